package com.rentalio.kitaboocloud.utils;

/**
 * The collection book view's name for the shelf's dialogs and toasts: the same static methods
 * as kitaboo.constants.dialog.DialogUtils.
 */
public class DialogUtils extends com.rentalio.kitaboo.constants.dialog.DialogUtils {
}
