/*
 * Confirmation dialog for deleting an item: the base dialog wires the title and both buttons from
 * the given ids, and setDeleteName shows the guide string followed by the name.
 */
package com.rallario.equalizer.custom;

import android.content.Context;
import android.widget.TextView;

import com.rallario.dialog.DoodleDialog;
import com.rallario.equalizer.R;

public class DeleteDialog extends DoodleDialog {
    private TextView mDeleteName;

    public DeleteDialog(Context context) {
        super(context, R.layout.dialog_delete, R.id.delete_title, R.id.delete_positive_btn, R.id.delete_negative_btn);
    }

    @Override
    protected void initUI() {
        super.initUI();
        mDeleteName = (TextView) findViewById(R.id.delete_name);
    }

    /**
     * Works only after initUI has bound the name view; a call before that is silently ignored.
     */
    public void setDeleteName(String name) {
        if (mDeleteName != null)
            mDeleteName.setText(getContext().getResources().getString(R.string.dialog_delete_guide) + name);
    }
}
