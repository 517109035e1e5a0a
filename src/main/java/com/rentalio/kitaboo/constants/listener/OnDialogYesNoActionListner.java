package com.rentalio.kitaboo.constants.listener;

/** The bookshelf's name for the reader's Yes/No-dialog callbacks. */
public interface OnDialogYesNoActionListner extends com.rentalio.commons.listener.OnDialogYesNoActionListner {
}
