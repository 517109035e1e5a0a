// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase is not served by Maven
// Central): the app only obtains the instance, so it records nothing.
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
