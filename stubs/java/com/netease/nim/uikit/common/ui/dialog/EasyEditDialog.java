// Stand-in for the NIM UIKit (com.netease.nim.uikit.common.ui.dialog), not served by the registry:
// a title, an edit box and two buttons (android.R.id.button1 positive, button2 negative) whose
// listeners decide what happens, including dismissing.
package com.netease.nim.uikit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EasyEditDialog extends Dialog {

    private final TextView title;
    private final EditText mEdit;
    private final LinearLayout buttons;

    public EasyEditDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 30, 40, 20);
        title = new TextView(context);
        title.setTextSize(18);
        root.addView(title);
        mEdit = new EditText(context);
        mEdit.setId(android.R.id.edit);
        root.addView(mEdit);
        buttons = new LinearLayout(context);
        root.addView(buttons);
        setContentView(root);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setEditHint(String hint) {
        mEdit.setHint(hint);
    }

    public void setEditTextMaxLength(int maxLength) {
        mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public EditText getmEdit() {
        return mEdit;
    }

    public String getEditMessage() {
        return mEdit.getText().toString();
    }

    public void addNegativeButtonListener(int textResId, View.OnClickListener listener) {
        addButton(android.R.id.button2, textResId, listener);
    }

    public void addPositiveButtonListener(int textResId, View.OnClickListener listener) {
        addButton(android.R.id.button1, textResId, listener);
    }

    private void addButton(int id, int textResId, View.OnClickListener listener) {
        Button b = new Button(getContext());
        b.setId(id);
        b.setText(textResId);
        b.setOnClickListener(listener);
        buttons.addView(b);
    }
}
