package com.rentalio.kitaboo.constants.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;

/** Alerts and toasts of the bookshelf screens; the same dialogs as the reader's. */
public class DialogUtils {

	public static void displayToast(Context context, String message) {
		com.rentalio.commons.utils.DialogUtils.displayToast(context, message);
	}

	public static void displayToast(Context context, String message, int duration) {
		com.rentalio.commons.utils.DialogUtils.displayToast(context, message, duration);
	}

	public static void displayToast(Context context, String message, int duration, int gravity) {
		com.rentalio.commons.utils.DialogUtils.displayToast(context, message, duration, gravity);
	}

	public static AlertDialog showOKAlert(View anchor, int type, Context context, String title, String message,
			OnDialogOkActionListner listener) {
		return com.rentalio.commons.utils.DialogUtils.showOKAlert(anchor, type, context, title, message, listener);
	}

	public static AlertDialog showAlert(View anchor, int type, Context context, String title, String message,
			OnDialogOkActionListner listener) {
		return com.rentalio.commons.utils.DialogUtils.showOKAlert(anchor, type, context, title, message, listener);
	}

	public static AlertDialog showYesNoAlert(Object linkedObject, Context context, String title, String message,
			OnDialogYesNoActionListner listener) {
		return com.rentalio.commons.utils.DialogUtils.showYesNoAlert(linkedObject, context, title, message, listener);
	}

	public static AlertDialog showCancelDeleteAlert(Object linkedObject, Context context, String title,
			String message, String positiveText, String negativeText, OnDialogYesNoActionListner listener) {
		return com.rentalio.commons.utils.DialogUtils.showOKCancelAlert(linkedObject, context, title, message,
				positiveText, negativeText, listener);
	}

	public static AlertDialog showOKCancelAlert(Object linkedObject, Context context, String title, String message,
			String positiveText, String negativeText, OnDialogYesNoActionListner listener) {
		return com.rentalio.commons.utils.DialogUtils.showOKCancelAlert(linkedObject, context, title, message,
				positiveText, negativeText, listener);
	}
}
