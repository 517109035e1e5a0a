package app.common.device.info;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceUtils {

    /**
     * A phone is a device whose screen is below the large size class (under about 640x480 dp);
     * tablets get their own layouts.
     */
    public static boolean isPhone(Context context) {
        int screenSize = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
