package com.rentalio.commons;

/**
 * The signed-in user the reader works for.
 */
public class KitabooSDKModel {
    private static KitabooSDKModel instance;
    private long userID;

    public static KitabooSDKModel getInstance() {
        if (instance == null) {
            instance = new KitabooSDKModel();
        }
        return instance;
    }

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }
}
