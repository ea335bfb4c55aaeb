// Stand-in for the NIM UIKit (com.netease.nim.uikit.common.ui.recyclerview.adapter), not served
// by the registry: the message list's adapter. A message whose attachment class has a holder
// registered (NimUIKit.registerMsgItemViewHolder) shows through it, any other as text.
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderText;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fetch-more or load-more paging, unlike the kit's adapter of this name, which loads older
 * or newer items as the list scrolls to an end.
 */
public class BaseMultiItemFetchLoadAdapter extends RecyclerView.Adapter<BaseMultiItemFetchLoadAdapter.Holder> {

    private final List<IMMessage> items;
    private final List<Class<? extends MsgViewHolderBase>> types = new ArrayList<>();

    public BaseMultiItemFetchLoadAdapter(List<IMMessage> items) {
        this.items = items;
    }

    public List<IMMessage> getData() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        IMMessage m = items.get(position);
        Class<? extends MsgViewHolderBase> c = m.getAttachment() == null ? null : NimUIKit.getViewHolder(m.getAttachment().getClass());
        if (c == null) {
            return 0;
        }
        if (!types.contains(c)) {
            types.add(c);
        }
        return types.indexOf(c) + 1;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        MsgViewHolderBase h;
        if (viewType == 0) {
            h = new MsgViewHolderText(this);
        } else {
            try {
                h = types.get(viewType - 1).getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return new Holder(h.create(parent), h);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.h.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final MsgViewHolderBase h;

        Holder(View itemView, MsgViewHolderBase h) {
            super(itemView);
            this.h = h;
        }
    }
}
