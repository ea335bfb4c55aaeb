/*
 * Builds the content view of a two-button confirm dialog from dialog_confirm and passes button
 * clicks to listeners that the caller sets. newInstance stores the context in a static field and
 * returns one shared instance. create must run before setNegative or setPositive, because those
 * methods use the views that create looks up. Every create call replaces those view references,
 * and the listeners stay on the shared instance until they are replaced.
 */
package com.ixletor.qupei.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletor.qupei.R;
import com.ixletor.qupei.widget.interf.OnNegativeClickListener;
import com.ixletor.qupei.widget.interf.OnPositiveClickListener;

public class DialogConfirmView {
    private static Context mContext;
    /**
     * Created eagerly and shared, so listeners set by one caller remain for the next caller that
     * does not replace them.
     */
    private static DialogConfirmView instance = new DialogConfirmView();
    private TextView confirm_content;
    private RelativeLayout negative, positive;
    private TextView btn_negative, btn_positive;

    private OnNegativeClickListener negativeClickListener;
    private OnPositiveClickListener positiveClickListener;

    private DialogConfirmView() {
    }

    public static DialogConfirmView newInstance(Context context) {
        mContext = context;
        return instance;
    }

    public View create(String content) {
        View view = View.inflate(mContext, R.layout.dialog_confirm, null);

        confirm_content = (TextView) view.findViewById(R.id.confirm_content);
        confirm_content.setText(content);

        negative = (RelativeLayout) view.findViewById(R.id.negative);
        positive = (RelativeLayout) view.findViewById(R.id.positive);

        btn_negative = (TextView) view.findViewById(R.id.btn_negative);
        btn_positive = (TextView) view.findViewById(R.id.btn_positive);

        // Listeners are read when the click happens, so they can be set after create and still
        // work; with no listener set, a click does nothing.
        btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeClickListener != null) {
                    negativeClickListener.onClick(v);
                }
            }
        });

        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveClickListener != null) {
                    positiveClickListener.onClick(v);
                }
            }
        });

        return view;
    }

    public DialogConfirmView setNegative(String negativestr) {
        // A null label hides the whole button container; any non-null label shows the container
        // and sets the button text.
        if (negativestr == null) {
            negative.setVisibility(View.GONE);
        } else {
            negative.setVisibility(View.VISIBLE);
            btn_negative.setText(negativestr);
        }
        return this;
    }

    public DialogConfirmView setPositive(String positivestr) {
        // Same rule as setNegative: null hides the positive container, any other value shows it
        // with that text.
        if (positivestr == null) {
            positive.setVisibility(View.GONE);
        } else {
            positive.setVisibility(View.VISIBLE);
            btn_positive.setText(positivestr);
        }
        return this;
    }

    public void setNegativeClickListener(OnNegativeClickListener clickListener) {
        negativeClickListener = clickListener;
    }

    public void setPositiveClickListener(OnPositiveClickListener clickListener) {
        positiveClickListener = clickListener;
    }
}
