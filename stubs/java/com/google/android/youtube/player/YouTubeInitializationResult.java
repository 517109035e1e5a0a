// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (not served by any
// registry): called members only.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

public enum YouTubeInitializationResult {
    SUCCESS, SERVICE_MISSING;

    /** A missing YouTube app is one the user can install. */
    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return getErrorDialog(activity, requestCode, null);
    }

    public Dialog getErrorDialog(Activity activity, int requestCode, DialogInterface.OnCancelListener cancelListener) {
        return new AlertDialog.Builder(activity).setMessage("YouTube service missing")
                .setPositiveButton(android.R.string.ok, null).setOnCancelListener(cancelListener).create();
    }
}
