package com.rentalio.kitaboocloud.common;

import java.io.Serializable;

/**
 * One entry of a help overlay: the label (string resource), the icon glyph with its text size, and
 * where the control sits on screen, so HelpScreenActivity can draw the glyph over it.
 */
public class HelpVo implements Serializable {

    private final int textId;
    private final float pivotX;
    private final float pivotY;
    private final float screenX;
    private final float screenY;
    private final int width;
    private final int height;
    private final String iconText;
    private final float textSize;
    /** true for controls of a bottom bar: the label is drawn above the icon, not below. */
    private final boolean isBottom;
    /** true when the label is shown; false leaves only the icon. */
    private final boolean showText;

    public HelpVo(int textId, float pivotX, float pivotY, float screenX, float screenY, int width, int height,
                  String iconText, float textSize, boolean isBottom, boolean showText) {
        this.textId = textId;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.screenX = screenX;
        this.screenY = screenY;
        this.width = width;
        this.height = height;
        this.iconText = iconText;
        this.textSize = textSize;
        this.isBottom = isBottom;
        this.showText = showText;
    }

    public int getTextId() {
        return textId;
    }

    public float getScreenX() {
        return screenX;
    }

    public float getScreenY() {
        return screenY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getIconText() {
        return iconText;
    }

    public float getTextSize() {
        return textSize;
    }

    public boolean isBottom() {
        return isBottom;
    }

    public boolean isShowText() {
        return showText;
    }
}
