// Stand-in for XPopup (com.lxj.xpopup), written for this app from its callers.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.widget.EditText;

import com.lxj.xpopup.R;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;

/** Confirm popup with an input field (xpopup_et_input); confirm passes its text to the listener. */
public class InputConfirmPopupView extends ConfirmPopupView {
    private final CharSequence inputContent, hint;
    private final OnInputConfirmListener inputListener;

    public InputConfirmPopupView(Context context, CharSequence title, CharSequence content, CharSequence inputContent,
                                 CharSequence hint, OnInputConfirmListener listener, OnCancelListener cancelListener) {
        super(context, title, content, null, null, null, cancelListener, false);
        this.inputContent = inputContent;
        this.hint = hint;
        this.inputListener = listener;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        EditText et = getEditText();
        et.setVisibility(VISIBLE);
        et.setHint(hint);
        if (inputContent != null) {
            et.setText(inputContent);
            et.setSelection(et.getText().length());
        }
    }

    private EditText getEditText() {
        return findViewById(R.id.xpopup_et_input);
    }

    @Override
    void onConfirmClick() {
        if (inputListener != null) inputListener.onConfirm(getEditText().getText().toString());
        // This stub dismisses after every confirm, while XPopup skips the dismiss when the popup
        // was built with autoDismiss(false).
        dismiss();
    }
}
