/*
 * Builds in code a vertical list of three tappable text rows, one per read aloud type, and reports
 * taps to a ReadAloudController. A tap marks its row, calls the controller method for that type,
 * then dismisses. The dismiss listener set in the constructor then calls readDialogDismiss. So a
 * choice is followed by both calls in that order, while closing without a tap gives only
 * readDialogDismiss.
 */
package com.rentalio.kitaboocloud.readaloud;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.kitaboo.cloudreader.R;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;

/**
 * The read aloud choices: read to me, let me read, auto play. The current one is marked; a tap
 * reports the choice to the controller and closes the dialog, and closing it tells the controller.
 */
public class ReadAloudDialog extends Dialog {

    private final ReadAloudController mController;
    private final TextView mReadToMe;
    private final TextView mLetMeRead;
    private final TextView mAutoPlay;

    public ReadAloudDialog(Context context, final ReadAloudController controller) {
        super(context);
        mController = controller;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Rows are added to root as they are built, so this call order is the on-screen order from
        // top to bottom.
        mReadToMe = option(root, R.string.read_aloud_read_to_me, KitabooFixedBook.ReadAloudType.READTOME);
        mLetMeRead = option(root, R.string.read_aloud_let_me_read, KitabooFixedBook.ReadAloudType.LETMEREAD);
        mAutoPlay = option(root, R.string.read_aloud_auto_play, KitabooFixedBook.ReadAloudType.AUTOPLAY);
        setContentView(root);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                controller.readDialogDismiss();
            }
        });
    }

    /** Marks the option of the given type; null marks none. */
    public void selectIcon(KitabooFixedBook.ReadAloudType type) {
        // All three rows are set on each call, so the row marked before is cleared when another
        // type is chosen.
        mark(mReadToMe, type == KitabooFixedBook.ReadAloudType.READTOME);
        mark(mLetMeRead, type == KitabooFixedBook.ReadAloudType.LETMEREAD);
        mark(mAutoPlay, type == KitabooFixedBook.ReadAloudType.AUTOPLAY);
    }

    private TextView option(LinearLayout root, int textRes, final KitabooFixedBook.ReadAloudType type) {
        TextView view = new TextView(getContext());
        view.setText(textRes);
        view.setTextSize(18);
        // 16 dp in pixels at the screen density: at density 2.0 this is 32 px on each side.
        int pad = Math.round(16 * getContext().getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marking before dismissing leaves the views showing the choice if this same
                // dialog is shown again.
                selectIcon(type);
                if (type == KitabooFixedBook.ReadAloudType.READTOME) {
                    mController.readToMeClicked(type);
                } else if (type == KitabooFixedBook.ReadAloudType.LETMEREAD) {
                    mController.letMeReadClicked(type);
                } else {
                    mController.autoPlayClicked(type);
                }
                dismiss();
            }
        });
        root.addView(view);
        return view;
    }

    private static void mark(TextView view, boolean selected) {
        // The selected state is kept in step with the grey background, so both show the same
        // choice.
        view.setSelected(selected);
        view.setBackgroundColor(selected ? Color.LTGRAY : Color.TRANSPARENT);
    }
}
