// Stand-in for the NIM UIKit (com.netease.nim.uikit.business.session.module.list), not served by
// the registry: the session's messages (the store of the account signed in when it was made) in the messageListView
// RecyclerView found in the root view, oldest first.
package com.netease.nim.uikit.business.session.module.list;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageListPanelEx {

    private Container container;
    /** The account whose store is shown: the one signed in when the panel was made. */
    private final String owner = NimServer.current();
    private final RecyclerView messageListView;
    private final List<IMMessage> items = new ArrayList<>();
    private final BaseMultiItemFetchLoadAdapter adapter;

    /**
     * The anchor, recordOnly and remote arguments are ignored and the whole stored session is
     * always loaded, where the kit uses them to load history around an anchor, or from the server.
     */
    public MessageListPanelEx(Container container, View rootView, IMMessage anchor, boolean recordOnly, boolean remote) {
        this.container = container;
        messageListView = (RecyclerView) rootView.findViewById(R.id.messageListView);
        messageListView.setLayoutManager(new LinearLayoutManager(container.activity));
        adapter = new BaseMultiItemFetchLoadAdapter(items);
        messageListView.setAdapter(adapter);
        load();
    }

    public void reload(Container container, IMMessage anchor) {
        this.container = container;
        load();
    }

    private void load() {
        items.clear();
        items.addAll(NimServer.messages(owner, container.account));
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    public RecyclerView getMessageListView() {
        return messageListView;
    }

    public void refreshMessageList() {
        adapter.notifyDataSetChanged();
    }

    /** Tells the peer that its messages have been read. */
    public void sendReceipt() {
        if (!items.isEmpty() && items.get(items.size() - 1).getDirect() == MsgDirectionEnum.In) {
            NIMClient.getService(MsgService.class).sendMessageReceipt(container.account, items.get(items.size() - 1));
        }
    }

    public void receiveReceipt() {
        adapter.notifyDataSetChanged();
    }

    public void onMsgSend(IMMessage message) {
        if (container.account.equals(message.getSessionId()) && indexOf(message) < 0) {
            items.add(message);
            adapter.notifyItemInserted(items.size() - 1);
            scrollToBottom();
        }
    }

    public void onIncomingMessage(List<IMMessage> messages) {
        for (IMMessage m : messages) {
            if (container.account.equals(m.getSessionId()) && indexOf(m) < 0) {
                items.add(m);
                adapter.notifyItemInserted(items.size() - 1);
            }
        }
        scrollToBottom();
    }

    public void replaceMsg(IMMessage message) {
        int i = indexOf(message);
        if (i >= 0) {
            items.set(i, message);
            adapter.notifyItemChanged(i);
        }
    }

    public IMMessage getLastSendMessage() {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getDirect() == MsgDirectionEnum.Out) {
                return items.get(i);
            }
        }
        return null;
    }

    public void scrollToBottom() {
        if (!items.isEmpty()) {
            messageListView.scrollToPosition(items.size() - 1);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Does nothing here, whereas the kit's panel unregisters its message observers at this point.
     */
    public void onDestroy() {
    }

    private int indexOf(IMMessage message) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getUuid().equals(message.getUuid())) {
                return i;
            }
        }
        return -1;
    }
}
