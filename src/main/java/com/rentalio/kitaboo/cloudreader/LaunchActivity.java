/*
 * Entry activity that picks the next screen and then finishes itself. If the launch extras hold
 * isSessionExpired as true, it opens one of two login screens, chosen by a boolean resource, in a
 * fresh cleared task. Otherwise it forwards to the splash screen and passes along any deep-link
 * URI as an ACTION_VIEW intent. When a launcher start arrives in a task that already exists, it
 * just finishes instead.
 */
package com.rentalio.kitaboo.cloudreader;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.rentalio.kitaboocloud.LoginActivity;
import com.rentalio.kitaboocloud.SplashScreenActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;

public class LaunchActivity extends Activity {

    private boolean sessionExpired;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent mainIntent = getIntent();

        mainIntent.getAction();

        // get deep link data
        Uri deeplinkUri = mainIntent.getData();

        // A missing extra reads as false, which leads to the normal splash path.
        try
        {
            if (mainIntent != null && mainIntent.getExtras() != null) {
                Bundle B = mainIntent.getExtras();
                sessionExpired = B.getBoolean("isSessionExpired");
            }

        }catch(Exception E)
        {
            E.printStackTrace();
        }

        if(sessionExpired) {

            Intent intent;
            // The LoginScreen_V2 resource selects NewLoginScreen when true and LoginActivity
            // otherwise.
            if(getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)) {
                intent = new Intent(LaunchActivity.this,
                        NewLoginScreen.class);
            }else{
                intent = new Intent(LaunchActivity.this,
                        LoginActivity.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // CLEAR_TASK combined with NEW_TASK empties the existing task, so Back cannot return
            // to screens from the expired session.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            startActivity(intent);

            LaunchActivity.this.finish();

        } else {

            // Make sure this is the initial activity start
            // (not a later task history re-entry due to the
            // app being relaunched from recent tasks)
            if (!isTaskRoot()) {

                Intent intent = getIntent();
                String action = intent.getAction();

                // A launcher MAIN intent while this isn't the task root means the app is already
                // running, so finishing just brings the existing task forward.
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                    finish();
                    return;

                }

            }

            Intent i = new Intent(LaunchActivity.this, SplashScreenActivity.class);
            // Only a deep-link launch clears the top of the stack and marks the splash intent as
            // ACTION_VIEW with the same URI.
            if (deeplinkUri != null) {
                i.setData(deeplinkUri);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.setAction(Intent.ACTION_VIEW);
            }
            startActivity(i);
            // Turns off the transition animation so the hand-off to the splash screen is not
            // visible.
            overridePendingTransition(0, 0);

            // start the app from SplashScreenActivity and destroy this activity
            finish();
        }
    }
}
