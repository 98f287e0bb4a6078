/*
 * Full-screen translucent dialog that shows an info line above a text field prefilled with the
 * given text, and ends through its Cancel or Modify button. Either button hides the keyboard,
 * reports to the caller's callback and then dismisses the dialog; Modify also passes the field's
 * current text.
 */
package com.talvidor.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputFilter;
import android.view.View;

import com.talvidor.TypefaceLibrary.EditText;
import com.talvidor.TypefaceLibrary.TextView;
import com.talvidor.talvidor2.R;
import com.talvidor.utils.CommonUtils;

/**
 * 
 * Dialog for viewing or editing a description, with cancel and modify actions.
 * 
 */
public class EnterDescriptionDialog extends Dialog {

	private Activity activity;

	public interface EnterDialogInterface {
		public void doOnModifyClick(String data);

		public void doOnCancelClick();
	}

	/**
	 * One listener serves both buttons and picks the action by view id.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.cancelTv:
				CommonUtils.hideKeyboard(activity, dataEt);
				enterDialogInterface.doOnCancelClick();
				dismiss();
				break;
			case R.id.modifytv:
				CommonUtils.hideKeyboard(activity, dataEt);
				enterDialogInterface.doOnModifyClick(dataEt.getText().toString());
				dismiss();
				break;
			}
		}

	};

	private EnterDialogInterface enterDialogInterface;

	private EditText dataEt;

	public EnterDescriptionDialog(Activity activity, EnterDialogInterface enterDialogInterface, String info, String data, boolean isActive) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);
		// The back key cannot close the dialog, so the two buttons are the way out.
		setCancelable(false);
		setContentView(R.layout.layout_parts_description);

		TextView message = ((TextView) findViewById(R.id.info));
		message.setText(info);
		this.activity = activity;

		dataEt = (EditText) findViewById(R.id.commentaire);
		dataEt.setText(data);
		// Puts the cursor at the end of the prefilled text, e.g. "abc" gives position 3.
		if (data != null && dataEt.length() > 0) {
			dataEt.setSelection(data.length());
		}

		View cancelTv = findViewById(R.id.cancelTv);
		cancelTv.setOnClickListener(onClickListener);

		View modifyTv = findViewById(R.id.modifytv);
		modifyTv.setOnClickListener(onClickListener);

		// When inactive, the text is read-only and Modify is disabled; Cancel stays usable.
		dataEt.setEnabled(isActive);
		dataEt.setFocusable(isActive);
		modifyTv.setEnabled(isActive);
		// Caps typed input at 12 * 1024 = 12288 characters; it is set after setText, so it does
		// not trim the prefilled text.
		dataEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12 * 1024) });
		this.enterDialogInterface = enterDialogInterface;
	}

}
