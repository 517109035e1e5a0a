/*
 * Adapts the renderer's KeyboardHeightProvider to the text annotation observer type.
 * setKeyboardHeightObserver wraps the given observer in a KeyboardHeightObserver that passes
 * height and the frame's edges through unchanged, and start() hands off to the wrapped provider.
 */
package com.rentalio.customui.textAnnotation;

import android.app.Activity;

import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightProvider;

/**
 * Measures the soft keyboard (through KeyboardHeightProvider) while a text annotation is edited
 * and tells the text annotation observer.
 */
public class TextAnnotationKeyboardHeightProvider {

    private final KeyboardHeightProvider mProvider;

    public TextAnnotationKeyboardHeightProvider(Activity activity) {
        mProvider = new KeyboardHeightProvider(activity);
    }

    public void setKeyboardHeightObserver(final TextAnnotationKeyboardHeightObserver observer) {
        // A null observer is passed on as null instead of being wrapped, so the inner callback
        // never calls through a null reference.
        mProvider.setKeyboardHeightObserver(observer == null ? null : new KeyboardHeightObserver() {
            @Override
            public void onKeyboardHeightChanged(int height, int left, int top, int right) {
                observer.onTextAnnotationKeyboardHeightChanged(height, left, top, right);
            }
        });
    }

    public void start() {
        mProvider.start();
    }
}
