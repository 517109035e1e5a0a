package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.rentalio.database.controller.DBController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Signs the user out once the end of the sign-in period has passed: checks the clock every
 * minute, and at the end logs all users out and restarts the app on the sign-in screen as an
 * expired session.
 */
public class AutoLogOutThread extends Thread {

    /** Format of the end date, as Utils.getNext30days gives it. */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final long CHECK_INTERVAL = 60 * 1000;

    private final Context mContext;
    private final String mEndDate;
    private volatile boolean stop = false;

    public AutoLogOutThread(Context context, String endDate) {
        mContext = context.getApplicationContext();
        mEndDate = endDate;
    }

    @Override
    public void run() {
        Date end;
        try {
            end = new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(mEndDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        while (!stop) {
            if (System.currentTimeMillis() >= end.getTime()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        logOut();
                    }
                });
                return;
            }
            try {
                Thread.sleep(CHECK_INTERVAL);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void logOut() {
        if (stop) {
            return;
        }
        DBController.getInstance(mContext).getManager().logoutAllUsers();
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        intent.putExtra("isSessionExpired", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
    }

    public synchronized void stopThread() {
        stop = true;
        interrupt();
    }
}
