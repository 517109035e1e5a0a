/*
 * Builds a two-button confirmation alert whose title, message and button texts come from string
 * resources, and forwards each button press to the one callback given through
 * setDeletePopupListener. A press made while no listener is set is ignored, and either button
 * closes the dialog as AlertDialog buttons do.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.rentalio.kitaboocloud.R;

/**
 * Asks whether the active text annotation is to be deleted and reports the answer.
 */
public class DeleteTextAnnotationDialog extends AlertDialog {

    /**
     * Told which button of the dialog was pressed.
     */
    public interface AddTextAnnotationDeletePopupCallback {

        void onTextAnnotationDeleteClicked();

        void onTextAnnotationCancelClicked();
    }

    /**
     * Read when a button is pressed, not when the dialog is built, so the listener may be set or
     * replaced at any time before the press.
     */
    private AddTextAnnotationDeletePopupCallback mListener;

    public DeleteTextAnnotationDialog(Context context) {
        super(context);
        setTitle(R.string.delete_note_title);
        setMessage(context.getString(R.string.delete_text_annotation_message));
        setButton(BUTTON_POSITIVE, context.getString(R.string.delete_popup_ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    mListener.onTextAnnotationDeleteClicked();
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.delete_popup_cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    mListener.onTextAnnotationCancelClicked();
                }
            }
        });
    }

    public void setDeletePopupListener(AddTextAnnotationDeletePopupCallback listener) {
        mListener = listener;
    }
}
