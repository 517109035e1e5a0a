package com.rentalio.customui.textAnnotation;

import android.content.Context;

import com.rentalio.customui.pentool.ColorPickerDialogDash;

/**
 * The colour swatches for the text of a text annotation.
 */
public class TextAnnotationTextColorPickerDialog extends ColorPickerDialogDash {

    public TextAnnotationTextColorPickerDialog(Context context, int[] colors, int selectedColor, int columns) {
        super(context, 0, colors, selectedColor, columns);
    }
}
