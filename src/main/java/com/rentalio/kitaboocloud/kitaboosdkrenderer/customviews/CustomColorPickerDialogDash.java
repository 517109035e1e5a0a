/*
 * Passes the title, colours, selected colour and column count unchanged to the swatch dialog. When
 * the theme has a pen tool section, the background is replaced with a white frame stroked in that
 * section's popup border colour. newInstance builds the same object as the constructor.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

/**
 * The pen colour popup of the reader: the swatch popup of ColorPickerDialogDash, framed in the
 * theme's pen tool popup border colour.
 */
public class CustomColorPickerDialogDash extends ColorPickerDialogDash {

    /**
     * This empty sub-interface lets callers name the listener through this class; it adds no
     * methods.
     */
    public interface OnColorSelectedListener extends ColorPickerDialogDash.OnColorSelectedListener {
    }

    public CustomColorPickerDialogDash(Context context, int titleResId, int[] colors, int selectedColor,
                                       int columns, ReaderThemeSettingVo readerTheme) {
        super(context, titleResId, colors, selectedColor, columns);
        // Without a reader theme or a pen tool section, the parent's own background stays.
        if (readerTheme != null && readerTheme.getReader() != null
                && readerTheme.getReader().getDayMode().getPentool() != null) {
            GradientDrawable frame = new GradientDrawable();
            frame.setColor(Color.WHITE);
            // The stroke width is 2 pixels, not dp.
            frame.setStroke(2, Color.parseColor(readerTheme.getReader().getDayMode().getPentool()
                    .getThickness().getPopupBorder()));
            setBackgroundDrawable(frame);
        }
    }

    public static CustomColorPickerDialogDash newInstance(Context context, int titleResId, int[] colors,
                                                          int selectedColor, int columns,
                                                          ReaderThemeSettingVo readerTheme) {
        return new CustomColorPickerDialogDash(context, titleResId, colors, selectedColor, columns, readerTheme);
    }
}
