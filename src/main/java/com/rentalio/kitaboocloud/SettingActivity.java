package com.rentalio.kitaboocloud;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Account settings opened from the sign-out popup: the change-password entry
 * (ChangePasswordPreferences).
 */
public class SettingActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.account_settings);
    }
}
