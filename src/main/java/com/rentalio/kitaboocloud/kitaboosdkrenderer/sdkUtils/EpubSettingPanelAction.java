package com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils;

import android.view.View;

import com.rentalio.customui.interfaces.IEpubSettingPanelListner;

/**
 * The reader's settings panel actions.
 */
public class EpubSettingPanelAction {

    /**
     * The reader side of the settings panel (CustomBottomSettingDialogPanel): it builds each tab's
     * content and hears when the panel closes.
     */
    public interface AddEpubSettingPanelListener {

        View returnSettingPanelView(String tabName, IEpubSettingPanelListner listener);

        void onSettingPanelDismiss();
    }
}
