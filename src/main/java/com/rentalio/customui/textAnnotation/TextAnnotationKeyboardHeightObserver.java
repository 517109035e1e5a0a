package com.rentalio.customui.textAnnotation;

/**
 * Hears the soft keyboard's height while a text annotation is edited, with the visible frame's
 * left, top and right edges.
 */
public interface TextAnnotationKeyboardHeightObserver {

    void onTextAnnotationKeyboardHeightChanged(int height, int left, int top, int right);
}
