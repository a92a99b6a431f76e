/*
 * Shows a styled dialog from a layout holding a title and two buttons, found by the ids given to
 * the constructor. A button click notifies the listener and then dismisses the dialog, and show
 * and dismiss notify the listener after the platform call.
 */
package com.rallario.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class DoodleDialog extends Dialog implements View.OnClickListener {

	public interface DialogListener {
		public void onPositiveButtonClick(DoodleDialog dialog, View positiveBtn);
		public void onNegativeButtonClick(DoodleDialog dialog, View negativeBtn);
		public void onDialogShow(DoodleDialog dialog);
		public void onDialogDismiss(DoodleDialog dialog);
	}

	protected int mResId;
	protected int mTitleId;
	protected int mPositiveBtnId;
	protected int mNegativeBtnId;
	protected TextView mTitle;
	protected View mPositiveBtn;
	protected View mNegativeBtn;
	protected DialogListener mDialogListener;

	public DoodleDialog(Context context) {
		this(context, R.layout.dialog_default);
	}

	/**
	 * Uses the default title and button ids, so a custom layout passed here must contain them.
	 */
	public DoodleDialog(Context context, int resId) {
		this(context, resId, R.id.title, R.id.positive_btn, R.id.negative_btn);
	}

	public DoodleDialog(Context context, int resId, int titleId, int positiveBtnId, int negativeBtnId) {
		super(context, R.style.Dialog);
		mResId = resId;
		mTitleId = titleId;
		mPositiveBtnId = positiveBtnId;
		mNegativeBtnId = negativeBtnId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mResId);
		initUI();
	}

	protected void initUI() {
		// The title view may be absent, but both buttons must exist because click listeners are
		// set on them without a null check.
		mTitle = (TextView) findViewById(mTitleId);
		mPositiveBtn = findViewById(mPositiveBtnId);
		mNegativeBtn = findViewById(mNegativeBtnId);
		mPositiveBtn.setOnClickListener(this);
		mNegativeBtn.setOnClickListener(this);
	}

	/**
	 * mTitle is assigned only in onCreate, which runs on first show, so a title set earlier is
	 * ignored.
	 */
	@Override
	public void setTitle(int resId) {
		if (mTitle != null) {
			mTitle.setText(resId);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		if (mTitle != null) {
			mTitle.setText(title);
		}
	}

	public void setDialogListener(DialogListener dialogListener) {
		mDialogListener = dialogListener;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (mDialogListener != null) {
			mDialogListener.onDialogDismiss(this);
		}
	}

	@Override
	public void show() {
		super.show();
		if (mDialogListener != null) {
			mDialogListener.onDialogShow(this);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both branches notify before dismissing, so onDialogDismiss always follows the button
		// callback.
		if (id == mPositiveBtnId) {
			if (mDialogListener != null) {
				mDialogListener.onPositiveButtonClick(this, v);
			}
			dismiss();
		} else if (id == mNegativeBtnId) {
			if (mDialogListener != null) {
				mDialogListener.onNegativeButtonClick(this, v);
			}
			dismiss();
		}
	}
}
