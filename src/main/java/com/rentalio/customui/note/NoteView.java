package com.rentalio.customui.note;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * The note popup over the page; the reader moves it to a point of the screen on rotation.
 */
public class NoteView extends Dialog {

    public NoteView(Context context) {
        super(context);
    }

    /** Places the popup's top left corner at x, y of the screen. */
    public void setLayoutParams(int x, int y) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = x;
        params.y = y;
        getWindow().setAttributes(params);
    }
}
