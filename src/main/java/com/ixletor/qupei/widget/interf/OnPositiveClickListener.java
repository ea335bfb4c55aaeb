/*
 * Callback taking the clicked View, for the positive-button action.
 */
package com.ixletor.qupei.widget.interf;

import android.view.View;

public interface OnPositiveClickListener {
    void onClick(View v);
}
