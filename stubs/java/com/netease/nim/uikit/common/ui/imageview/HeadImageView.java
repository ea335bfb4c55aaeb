// Stand-in for the NIM UIKit (com.netease.nim.uikit.common.ui.imageview), not served by the
// registry: an avatar image.
package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * A plain ImageView in this stub, unlike the UIKit's HeadImageView, which extends CircleImageView
 * and so draws the avatar round.
 */
public class HeadImageView extends ImageView {

    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadBuddyAvatar(String account) {
        NimUserInfo info = NimServer.userInfo(account);
        setImageResource(R.drawable.nim_avatar_default);
        if (info != null && info.getAvatar() != null) {
            Glide.with(getContext()).load(info.getAvatar())
                    .apply(new RequestOptions().placeholder(R.drawable.nim_avatar_default)).into(this);
        }
    }
}
