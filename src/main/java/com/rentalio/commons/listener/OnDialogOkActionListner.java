/*
 * Called when a dialog's OK button is clicked, with its view.
 */
package com.rentalio.commons.listener;

import android.view.View;

public interface OnDialogOkActionListner {
	void onOKClick(View view);
}
