package com.rentalio.kitaboocloud.sdkreadertheme;

import android.content.Context;

import com.google.gson.Gson;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps the reader theme: the theme file named by R.string.kitaboo_theme_file_name in the assets,
 * read once at application start.
 */
public class InsightReaderThemeController {

    private static InsightReaderThemeController sInstance;

    private final Context mContext;
    private ReaderThemeSettingVo mReaderThemeSettingVo;

    private InsightReaderThemeController(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized InsightReaderThemeController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new InsightReaderThemeController(context);
        }
        return sInstance;
    }

    /**
     * Reads the theme file and parses its reader part, whose colours the SDK's theme takes too; a
     * missing or unreadable file throws.
     */
    public void parseInsightReaderTheme() throws IOException {
        InputStream in = mContext.getAssets().open(mContext.getString(R.string.kitaboo_theme_file_name));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            mReaderThemeSettingVo = new Gson().fromJson(out.toString("UTF-8"), ReaderThemeSettingVo.class);
            // The SDK's own theme colours come from the same reader part.
            com.rentalio.customui.playerTheme.ThemeUserSettingVo sdkTheme = KitabooSDKModel.getInstance().getThemeUserSettingVo();
            sdkTheme.setmKitabooMainColor(mReaderThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getTop().getBackground());
            sdkTheme.set_reader_bookmark_selected_color(mReaderThemeSettingVo.getReader().getDayMode().getBookmark().getSelectedIconColor());
            sdkTheme.set_reader_bookmark_default_color(mReaderThemeSettingVo.getReader().getDayMode().getBookmark().getIconColor());
            sdkTheme.set_reader_icon_color(mReaderThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getSideBottom().getIconsColor());
        } finally {
            in.close();
        }
    }

    /**
     * The reader theme parsed at application start; null when the theme file was not read.
     */
    public ReaderThemeSettingVo getReaderThemeUserSettingVo() {
        return mReaderThemeSettingVo;
    }
}
