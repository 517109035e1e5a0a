package com.rentalio.commons.listener;

/** Yes/No dialog callbacks; the object is the one the dialog was shown for. */
public interface OnDialogYesNoActionListner {
	void onPostiveClick(Object object);

	void onNegativeClick(Object object);
}
