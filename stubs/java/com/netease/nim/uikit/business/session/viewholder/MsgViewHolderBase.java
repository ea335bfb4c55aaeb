// Stand-in for the NIM UIKit (com.netease.nim.uikit.business.session.viewholder), not served by
// the registry: one row of the message list. The kit builds the row (avatar, bubble, "已读"
// mark), received messages on the left and sent ones on the right; the subclass fills the bubble
// from getContentResId().
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public abstract class MsgViewHolderBase {

    protected final BaseMultiItemFetchLoadAdapter adapter;
    protected View view;
    protected IMMessage message;
    protected Context context;
    /** The item's adapter position. */
    protected int position;

    private LinearLayout row;
    private HeadImageView avatar;
    private FrameLayout content;
    private TextView receipt;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    protected void onItemClick() {
    }

    protected boolean shouldDisplayReceipt() {
        return true;
    }

    protected int leftBackground() {
        return R.drawable.nim_message_item_left_selector;
    }

    protected int rightBackground() {
        return R.drawable.nim_message_item_right_selector;
    }

    protected boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    /** Builds the row; view is its root. */
    public View create(ViewGroup parent) {
        // This stub builds the row in code from only an avatar, the bubble and the read mark,
        // unlike the kit, whose row is inflated from its own layout and also carries a time label,
        // a nickname and send-status views.
        context = parent.getContext();
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row = new LinearLayout(context);
        avatar = new HeadImageView(context);
        row.addView(avatar, new LinearLayout.LayoutParams(pad * 5, pad * 5));
        content = new FrameLayout(context);
        LayoutInflater.from(context).inflate(getContentResId(), content, true);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(pad, 0, pad, 0);
        row.addView(content, lp);
        root.addView(row);
        receipt = new TextView(context);
        receipt.setText("已读");
        receipt.setTextSize(11);
        root.addView(receipt);
        view = root;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        inflateContentView();
        return view;
    }

    public void bind(IMMessage message, int position) {
        this.message = message;
        this.position = position;
        boolean received = isReceivedMessage();
        row.removeView(avatar);
        row.addView(avatar, received ? 0 : 1);
        row.setGravity(received ? Gravity.START : Gravity.END);
        ((LinearLayout) view).setGravity(received ? Gravity.START : Gravity.END);
        avatar.loadBuddyAvatar(message.getFromAccount());
        content.setBackgroundResource(received ? leftBackground() : rightBackground());
        // In this stub the mark shows under every sent message the other side has read, unlike the
        // kit, which shows it only under the latest such message.
        receipt.setVisibility(!received && shouldDisplayReceipt() && message.isRemoteRead() ? View.VISIBLE : View.GONE);
        bindContentView();
    }
}
