// Stand-in for com.google.android.youtube.player.YouTubeInitializationResult (the YouTube player
// API is not served by Maven Central): why the player could not start, with the dialog telling so.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

public enum YouTubeInitializationResult {
    SUCCESS, SERVICE_MISSING, SERVICE_VERSION_UPDATE_REQUIRED, SERVICE_DISABLED;

    public Dialog getErrorDialog(Activity activity, int requestCode, DialogInterface.OnCancelListener cancelListener) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage("The YouTube app is needed to play this video.")
                .create();
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }
}
