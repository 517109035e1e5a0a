package com.rentalio.commons.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Toast;

import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;

/** Alerts and toasts of the reader and the bookshelf. */
public class DialogUtils {

	/** The alert on show, so a screen can close it when its layout changes. */
	private static AlertDialog sCustomDialog;

	public static AlertDialog getCustomDialog() {
		return sCustomDialog;
	}

	public static void displayToast(Context context, String message) {
		displayToast(context, message, Toast.LENGTH_SHORT);
	}

	public static void displayToast(Context context, String message, int duration) {
		Toast.makeText(context, message, duration).show();
	}

	public static void displayToast(Context context, String message, int duration, int gravity) {
		Toast toast = Toast.makeText(context, message, duration);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}

	/**
	 * Shows a one-button alert; the listener gets the anchor view when OK is pressed. The int is
	 * the caller's alert kind and does not change the dialog.
	 */
	public static AlertDialog showOKAlert(final View anchor, int type, Context context, String title,
			String message, final OnDialogOkActionListner listener) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
						if (listener != null)
							listener.onOKClick(anchor);
					}
				}).create();
		dialog.show();
		sCustomDialog = dialog;
		return dialog;
	}

	public static AlertDialog showYesNoAlert(Object linkedObject, Context context, String title, String message,
			OnDialogYesNoActionListner listener) {
		return showOKCancelAlert(linkedObject, context, title, message, context.getString(android.R.string.yes),
				context.getString(android.R.string.no), listener);
	}

	public static AlertDialog showCancelDeleteAlert(Object linkedObject, Context context, String title,
			String message, String positiveText, String negativeText, OnDialogYesNoActionListner listener) {
		return showOKCancelAlert(linkedObject, context, title, message, positiveText, negativeText, listener);
	}

	/** Two-button alert; both callbacks get back the object it was shown for. */
	public static AlertDialog showOKCancelAlert(final Object linkedObject, Context context, String title,
			String message, String positiveText, String negativeText, final OnDialogYesNoActionListner listener) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setCancelable(false)
				.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
						if (listener != null)
							listener.onPostiveClick(linkedObject);
					}
				}).setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
						if (listener != null)
							listener.onNegativeClick(linkedObject);
					}
				}).create();
		dialog.show();
		sCustomDialog = dialog;
		return dialog;
	}

	/** An OK alert whose title and message use the given typeface. */
	public static AlertDialog showAlertWithCloseButton(View anchor, int type, Context context, String title,
			String message, Typeface typeface, OnDialogOkActionListner listener) {
		AlertDialog dialog = showOKAlert(anchor, type, context, title, message, listener);
		android.widget.TextView text = dialog.findViewById(android.R.id.message);
		if (text != null && typeface != null)
			text.setTypeface(typeface);
		return dialog;
	}
}
