/*
 * Builds the view for a one-button reward prompt from prompt_message_layout, with chainable
 * setters for the message text, the button text and the click handler. newInstance keeps the
 * context in a static field and returns one shared instance. create must run before setRewardStr
 * or setButtonText, which write into the views it looked up.
 */
package com.ixletor.qupei.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletor.qupei.R;

public class DialogRewardPromptView {
    private static Context mContext;
    private static DialogRewardPromptView instance = new DialogRewardPromptView();
    private TextView lblRewardNum;
    private ImageView picRewardIcon;
    private Button btnTrue;

    private onTrueClickEventListener trueClickEvent;


    public static DialogRewardPromptView newInstance(Context context) {
        mContext = context;
        return instance;
    }

    public View create() {
        View view = View.inflate(mContext, R.layout.prompt_message_layout, null);
        lblRewardNum = (TextView) view.findViewById(R.id.prompt_message_text);
        picRewardIcon = (ImageView) view.findViewById(R.id.prompt_message_image);
        btnTrue = (Button) view.findViewById(R.id.prompt_message_single_btn);
        btnTrue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler is looked up on every click, so setTrueClickEvent can be called
                // after create; without a handler, clicks do nothing.
                if (trueClickEvent != null) {
                    trueClickEvent.onClick(v);
                }
            }
        });
        return view;
    }

    public DialogRewardPromptView setRewardStr(String rewardStr) {
        lblRewardNum.setText(rewardStr);
        return this;
    }

    public DialogRewardPromptView setButtonText(String text) {
        btnTrue.setText(text);
        return this;
    }

    /**
     * Returns this so it can be chained with the text setters.
     */
    public DialogRewardPromptView setTrueClickEvent(onTrueClickEventListener clickListener) {
        trueClickEvent = clickListener;
        return this;
    }

    public interface onTrueClickEventListener {
        void onClick(View v);
    }
}
