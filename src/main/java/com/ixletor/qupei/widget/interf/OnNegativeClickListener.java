/*
 * Callback taking the clicked View, for the negative-button action.
 */
package com.ixletor.qupei.widget.interf;

import android.view.View;

public interface OnNegativeClickListener {
    void onClick(View v);
}
