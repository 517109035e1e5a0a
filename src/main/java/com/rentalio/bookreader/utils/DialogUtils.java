/*
 * Offers the reader its own OK-alert and toast calls, each passing every argument unchanged to the
 * commons DialogUtils of the same name.
 */
package com.rentalio.bookreader.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.rentalio.commons.listener.OnDialogOkActionListner;

/**
 * The reader's alert and toast helpers; they hand on to the commons DialogUtils.
 */
public class DialogUtils {

	/**
	 * Lets reader code pass its own listener type wherever the commons alert expects an
	 * OnDialogOkActionListner.
	 */
	public interface OnOkClickListener extends OnDialogOkActionListner {
	}

	public static AlertDialog showAlertDialog(View anchor, int type, Context context, String title,
			String message, OnOkClickListener listener) {
		return com.rentalio.commons.utils.DialogUtils.showOKAlert(anchor, type, context, title, message,
				listener);
	}

	/**
	 * The duration and gravity values reach the commons displayToast as given.
	 */
	public static void showToast(Context context, String message, int duration, int gravity) {
		com.rentalio.commons.utils.DialogUtils.displayToast(context, message, duration, gravity);
	}
}
