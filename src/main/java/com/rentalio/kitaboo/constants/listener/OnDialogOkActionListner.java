package com.rentalio.kitaboo.constants.listener;

import android.view.View;

public interface OnDialogOkActionListner {
	void onOKClick(View view);
}
