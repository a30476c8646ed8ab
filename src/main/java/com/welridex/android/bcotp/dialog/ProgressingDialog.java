/*
 * Shows a wait dialog in one static call: the message becomes the title, a wrap-sized ProgressBar
 * is the content, and setCancelable(false) stops the back key from closing it, so the caller must
 * keep the returned dialog and dismiss it.
 */
package com.welridex.android.bcotp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.welridex.android.bcotp.R;

public class ProgressingDialog extends Dialog {
	private ProgressingDialog(Context context) {
		super(context, R.style.progressingDialog);
	}

	public static ProgressingDialog show(Context context, String message) {
		ProgressingDialog dialog = new ProgressingDialog(context);

		// Set Layout
		dialog.setTitle(message);
		dialog.setCancelable(false);
		dialog.addContentView(new ProgressBar(context), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// Show
		dialog.show();
		return dialog;
	}
}
