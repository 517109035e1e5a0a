package com.rentalio.kitaboocloud.readaloud;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog of read aloud options the reader keeps a reference to.
 */
public class ReadAloudOptionDialog extends Dialog {

    public ReadAloudOptionDialog(Context context) {
        super(context);
    }
}
