package com.rentalio.kitaboocloud.utils;

/** The bookshelf's alerts and toasts, under the name the collection book views import. */
public class DialogUtils extends com.rentalio.kitaboo.constants.dialog.DialogUtils {
}
