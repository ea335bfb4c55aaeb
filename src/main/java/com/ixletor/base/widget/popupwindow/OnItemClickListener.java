/*
 * Callback contract reporting the position of a clicked item.
 */
package com.ixletor.base.widget.popupwindow;

public interface OnItemClickListener {
    void onItemClick(int position);
}
