/*
 * Builds its layout in code rather than from XML. It is a centered vertical column with the app
 * name at 22sp above the installed version, which is read from the package manager.
 */
package com.rentalio.kitaboocloud.views;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rentalio.kitaboocloud.R;

/** The About Us screen: the app's name and the installed version. */
public class AboutUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.AboutUs);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        TextView name = new TextView(this);
        name.setText(R.string.app_name);
        name.setTextSize(22);
        TextView version = new TextView(this);
        version.setText(versionName());
        content.addView(name);
        content.addView(version);
        setContentView(content);
    }

    /**
     * If the package lookup throws NameNotFoundException, the version line is shown empty instead
     * of the screen failing.
     */
    private String versionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
