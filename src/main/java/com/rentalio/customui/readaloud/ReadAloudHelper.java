/*
 * Follows the pen size popup flow for read aloud speed: each open dismisses a showing popup,
 * builds a new one from the stored visibility and seekbar settings, and starts it at the stored
 * step. The step lives in a static field, so every helper in the process shares it.
 */
package com.rentalio.customui.readaloud;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.rentalio.customui.playerTheme.ThemeUserSettingVo;

/**
 * Opens the read aloud speed popup. The chosen speed step (1 to SPEED_STEPS, 3 is normal speed)
 * is kept for the next popup.
 */
public class ReadAloudHelper {

    /**
     * Static, so a helper created later still opens at the last chosen step; it returns to 3 only
     * when the process starts again.
     */
    private static int sSpeedStep = 3;

    private final Context mContext;
    private ColorSizeDialogDashReadAloud mSizePopup;
    private int mSeparatorLineVisibility = View.VISIBLE;
    private int mImagePenSizeVisibility = View.VISIBLE;
    private Drawable mSeekbarDrawable;

    public ReadAloudHelper(Context context, ThemeUserSettingVo themeUserSettingVo) {
        mContext = context;
    }

    /**
     * Read when the next popup is built; it is not applied to a popup already showing.
     */
    public void openSizePopupSeparatorLineVisibility(int visibility) {
        mSeparatorLineVisibility = visibility;
    }

    public void openSizePopupImagePenSizeVisibility(int visibility) {
        mImagePenSizeVisibility = visibility;
    }

    public void openSizePopupSeekbarDrawable(Drawable drawable) {
        mSeekbarDrawable = drawable;
    }

    public void openSizePopup(View anchor, FragmentManager fragmentManager, final ColorSizeDialogDashReadAloud.OnSizeChangedListener listener) {
        if (mSizePopup != null && mSizePopup.isShowing()) {
            mSizePopup.dismiss();
        }
        mSizePopup = new ColorSizeDialogDashReadAloud(mContext, sSpeedStep);
        mSizePopup.setSeparatorLineVisibility(mSeparatorLineVisibility);
        mSizePopup.setImagePenSizeVisibility(mImagePenSizeVisibility);
        if (mSeekbarDrawable != null) {
            mSizePopup.setSeekbarDrawable(mSeekbarDrawable);
        }
        mSizePopup.setOnSizeChangedListener(new ColorSizeDialogDashReadAloud.OnSizeChangedListener() {
            @Override
            public void OnSizeChanged(int size) {
                // Stored before forwarding, so the step is kept even with a null listener.
                sSpeedStep = size;
                if (listener != null) {
                    listener.OnSizeChanged(size);
                }
            }

            @Override
            public void onSizeDismiss() {
                if (listener != null) {
                    listener.onSizeDismiss();
                }
            }
        });
        mSizePopup.showAsDropDown(anchor);
    }

    public void setOpenSizePopupBackgroundColor(String color) {
        // Affects only the latest popup and does nothing before the first open.
        if (mSizePopup != null) {
            mSizePopup.setBorderColor(color);
        }
    }

    public ColorSizeDialogDashReadAloud getSizePopup() {
        return mSizePopup;
    }
}
