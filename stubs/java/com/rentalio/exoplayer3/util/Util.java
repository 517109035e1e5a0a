// Stand-in for ExoPlayer 2's Util (renamed as com.rentalio.exoplayer3, which no registry serves).
package com.rentalio.exoplayer3.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class Util {

    private Util() {
    }

    /** "appName/versionName (Linux;Android release) ExoPlayerLib", as ExoPlayer builds it. */
    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib";
    }
}
