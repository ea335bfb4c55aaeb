// Stand-in for the NIM UIKit (com.netease.nim.uikit.business.session.viewholder), not served by
// the registry: a text message, or the text of another message with no registered holder (a
// voice message shows its length).
package com.netease.nim.uikit.business.session.viewholder;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;

public class MsgViewHolderText extends MsgViewHolderBase {

    private TextView body;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_text;
    }

    @Override
    protected void inflateContentView() {
        body = (TextView) view.findViewById(R.id.nim_message_item_text_body);
    }

    @Override
    protected void bindContentView() {
        String text = message.getContent();
        if (message.getAttachment() instanceof AudioAttachment) {
            text += " " + Math.max(1, ((AudioAttachment) message.getAttachment()).getDuration() / 1000) + "\"";
        }
        SpannableStringBuilder s = new SpannableStringBuilder(text == null ? "" : text);
        MoonUtil.replaceEmoticons(context, s, 0, s.length());
        body.setText(s);
    }
}
