package com.rentalio.customui.textAnnotation;

/**
 * Changes chosen in the text annotation popups (text colour, background colour, alignment) and
 * the annotation's clean-up steps.
 */
public interface AddTextAnnotationEventListener {

    void onTextAnnotationTextColorChanged(int color);

    void onTextAnnotationBackgroundColorChanged(int color);

    void onTextAnnotationAlignmentChanged(int action);

    void onTextAnnotationPopupDismiss();

    void removeActiveEmptyAnnotation();

    void drawAnnotationAfterRemoveEmptyView();
}
