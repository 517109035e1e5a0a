/*
 * Builds the base size popup with SPEED_STEPS steps and adapts its own listener type to the base
 * one.
 */
package com.rentalio.customui.readaloud;

import android.content.Context;

import com.rentalio.customui.pentool.ColorSizeDialogDash;

/**
 * The read aloud speed popup: the size slider with SPEED_STEPS steps, reported to its own listener.
 */
public class ColorSizeDialogDashReadAloud extends ColorSizeDialogDash {

    public interface OnSizeChangedListener {
        void OnSizeChanged(int size);

        void onSizeDismiss();
    }

    public static final int SPEED_STEPS = 5;

    public ColorSizeDialogDashReadAloud(Context context, int currentStep) {
        super(context, currentStep, SPEED_STEPS);
    }

    public void setOnSizeChangedListener(final OnSizeChangedListener listener) {
        // A null listener clears the base listener; otherwise each call is forwarded unchanged
        // with the same size value.
        super.setOnSizeChangedListener(listener == null ? null : new ColorSizeDialogDash.OnSizeChangedListener() {
            @Override
            public void OnSizeChanged(int size) {
                listener.OnSizeChanged(size);
            }

            @Override
            public void onSizeDismiss() {
                listener.onSizeDismiss();
            }
        });
    }
}
