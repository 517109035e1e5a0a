package com.rentalio.customui.popup;

import android.graphics.drawable.Drawable;

/**
 * One action of the highlight popup: its id, its icon and whether it can be chosen.
 */
public class HighlightActionItem {

    private final int actionId;
    private final Drawable icon;
    private boolean enabled;

    public HighlightActionItem(int actionId, Drawable icon, boolean enabled) {
        this.actionId = actionId;
        this.icon = icon;
        this.enabled = enabled;
    }

    public int getActionId() {
        return actionId;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
