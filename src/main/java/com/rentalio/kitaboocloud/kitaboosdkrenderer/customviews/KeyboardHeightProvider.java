/*
 * Reports the soft keyboard's height to one observer. It shows a transparent popup, zero pixels
 * wide and full height, over the activity, and the popup resizes when the keyboard appears. Each
 * layout pass of the popup compares the bottom of its visible frame with the display height. The
 * observer is called only when that difference changes. start() must run for any measurement to
 * happen.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Measures the soft keyboard: an invisible, zero-width popup that resizes with the keyboard sits
 * over the activity, and every layout of it compares its visible area with the screen height.
 */
public class KeyboardHeightProvider extends PopupWindow {

    private final Activity activity;
    private final View popupView;
    private KeyboardHeightObserver observer;
    /**
     * Starts at -1, which no measured height can equal, so the first measurement after an observer
     * is set is always reported, even 0.
     */
    private int lastHeight = -1;

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;
        popupView = new View(activity);
        setContentView(popupView);
        // ADJUST_RESIZE makes the popup shrink above the keyboard, so the bottom of its visible
        // frame moves up by the keyboard's height.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // At zero width the popup covers no content and takes no touches, but it still lays out at
        // full height.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                handleOnGlobalLayout();
            }
        });
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    /**
     * Shows the measuring popup once the activity's window can hold it; later calls do nothing.
     */
    public void start() {
        final View parent = activity.findViewById(android.R.id.content);
        // Checked here and again inside the runnable, because two calls made before the first
        // posted run would otherwise both call showAtLocation.
        if (isShowing() || parent == null) {
            return;
        }
        parent.post(new Runnable() {
            @Override
            public void run() {
                // showAtLocation needs the parent attached to a window; if the token is still null
                // when the runnable runs, the popup stays hidden until start() is called again.
                if (!isShowing() && parent.getWindowToken() != null) {
                    showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
                }
            }
        });
    }

    private void handleOnGlobalLayout() {
        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        // For example, a display 2000 px high and a frame bottom at 1200 give 800. A frame bottom
        // below the display height would give a negative value, which is clamped to 0.
        int keyboardHeight = Math.max(0, screenHeight - rect.bottom);
        // With no observer, lastHeight is not updated, so the next layout after an observer is set
        // reports the current height.
        if (keyboardHeight != lastHeight && observer != null) {
            lastHeight = keyboardHeight;
            observer.onKeyboardHeightChanged(keyboardHeight, rect.left, rect.top, rect.right);
        }
    }
}
