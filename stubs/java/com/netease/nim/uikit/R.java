// Stand-in for the NIM UIKit's resource ids (com.netease.nim.uikit.R), not served by the
// registry: the kit's resources used here live in the app's res (strings_chat.xml, the nim_*
// drawables and layouts, the list ids in activity_bx_message).
package com.netease.nim.uikit;

public final class R {
    public static final class string {
        public static final int friend_remarks = com.ixletor.qupei.R.string.friend_remarks;
        public static final int cancel = com.ixletor.qupei.R.string.cancel;
        public static final int ok = com.ixletor.qupei.R.string.ok;
        public static final int input_panel_photo = com.ixletor.qupei.R.string.input_panel_photo;
        public static final int input_panel_video = com.ixletor.qupei.R.string.input_panel_video;
        public static final int input_panel_location = com.ixletor.qupei.R.string.input_panel_location;
    }

    public static final class drawable {
        public static final int nim_avatar_default = com.ixletor.qupei.R.drawable.nim_avatar_default;
        public static final int nim_action_photo = com.ixletor.qupei.R.drawable.nim_action_photo;
        public static final int nim_action_video = com.ixletor.qupei.R.drawable.nim_action_video;
        public static final int nim_action_location = com.ixletor.qupei.R.drawable.nim_action_location;
        public static final int nim_message_item_left_selector = com.ixletor.qupei.R.drawable.nim_message_item_left_selector;
        public static final int nim_message_item_right_selector = com.ixletor.qupei.R.drawable.nim_message_item_right_selector;
    }

    public static final class layout {
        public static final int nim_message_item_text = com.ixletor.qupei.R.layout.nim_message_item_text;
    }

    public static final class id {
        public static final int messageListView = com.ixletor.qupei.R.id.messageListView;
        public static final int nim_message_item_text_body = com.ixletor.qupei.R.id.nim_message_item_text_body;
    }
}
