package com.rentalio.kitaboo.constants.listener;

/** The bookshelf's name for the reader's OK-dialog callback. */
public interface OnDialogOkActionListner extends com.rentalio.commons.listener.OnDialogOkActionListner {
}
