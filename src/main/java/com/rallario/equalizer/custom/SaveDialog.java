/*
 * Dialog that asks for a name to save under, opening the soft keyboard when shown and refusing to
 * close on the positive button while the name is empty. Both show and onShow call showInput, so
 * the keyboard request is repeated once the window is actually on screen. onClick dismisses before
 * it notifies the listener, so the listener sees a dismissed dialog and reads the entered text
 * through getSaveName.
 */
package com.rallario.equalizer.custom;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.rallario.dialog.DoodleDialog;
import com.rallario.equalizer.R;

public class SaveDialog extends DoodleDialog implements
        DialogInterface.OnShowListener, DialogInterface.OnDismissListener{

    private EditText mSaveName;

    public SaveDialog(Context context) {
        super(context, R.layout.dialog_save, R.id.save_title, R.id.save_positive_btn, R.id.save_negative_btn);
        setOnShowListener(this);
        setOnDismissListener(this);
    }

    @Override
    protected void initUI() {
        super.initUI();
        mSaveName = (EditText) findViewById(R.id.save_name);
    }


    @Override
    public void show() {
        super.show();
        mSaveName.setFocusable(true);
        mSaveName.requestFocus();
        showInput();
    }

    public void showInput() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mSaveName, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideInput() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (mSaveName != null && imm != null
                    && imm.isActive(mSaveName)) {
                // Assumes the dialog was built with an Activity context; any other context throws
                // ClassCastException, which the catch only logs.
                Activity activity = (Activity) getContext();
                imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == mPositiveBtnId) {
            // An empty name keeps the dialog open and shows a toast, and the listener is not
            // called.
            if (!"".equals(getSaveName()) && getSaveName() != null) {
                dismiss();
                if (mDialogListener != null)
                    mDialogListener.onPositiveButtonClick(this, v);
            } else {
                Toast.makeText(getContext(),
                        R.string.dialog_save_alert, Toast.LENGTH_SHORT).show();
            }
        }
        else if (id == mNegativeBtnId) {
            dismiss();
            if (mDialogListener != null)
                mDialogListener.onNegativeButtonClick(this, v);
        }
    }

    public String getSaveName() {
        // Returns an empty string before initUI has bound the field, so callers get "" rather than
        // null.
        return mSaveName != null ? mSaveName.getText().toString() : "";
    }

    @Override
    public void onShow(DialogInterface dialog) {
        showInput();
    }

    @Override
    public void onDismiss(DialogInterface dialog){
    }
}
