/*
 * AlertDialog that can take its message from a string resource and its negative button as text
 * plus listener.
 */
package com.velvalia.tianxinginput;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CustomMessageDialog extends AlertDialog {

	public CustomMessageDialog(Context context) {
		super(context);
	}

	public void setMessage(int resId) {
		setMessage(getContext().getText(resId));
	}

	public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		setButton(BUTTON_NEGATIVE, text, listener);
	}
}
