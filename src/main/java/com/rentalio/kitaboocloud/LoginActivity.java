package com.rentalio.kitaboocloud;

import android.os.Bundle;

import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;

/**
 * The sign-in screen as the shelf, the reader and the profile start it after a sign-out: the
 * "tab" extra picks the tab the screen opens on.
 */
public class LoginActivity extends NewLoginScreen
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        GlobalDataManager.getInstance().setCurrenttabPosition(getIntent().getIntExtra("tab",
                GlobalDataManager.getInstance().getCurrenttabPosition()));
        super.onCreate(savedInstanceState);
    }
}
