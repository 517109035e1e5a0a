/*
 * Two callbacks: touch-to-activate a text annotation, and show its delete popup.
 */
package com.rentalio.customui.textAnnotation;

public interface AddActivateTextAnnotationOnTouchListener {

    void onActivateTextAnnotationOnTouch();

    void onShowTextAnnotationDeletePopup();
}
