/*
 * Mutable share payload with public fields. NewMasterFragment copies pic_sub_type into type and
 * sets share_type before passing it to SharePicPopup. setQrcodeImage loads qrcode_url into a view
 * through Glide.
 */
package com.ixletor.qupei.module.main.model;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ShareData {
    public int type;
    /*用户累计收益*/
    public double total_amount;
    public int battle_count;
    /*用户邀请码*/
    public String invite_code;
    /*二维码链接*/
    public String qrcode_url;
    public int pic_sub_type;

    public int share_type;

    public void setQrcodeImage(Context mContext, ImageView shareQrcode) {
        Glide.with(mContext).load(qrcode_url).into(shareQrcode);
    }
}
