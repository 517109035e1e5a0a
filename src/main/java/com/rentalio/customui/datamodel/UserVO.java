package com.rentalio.customui.datamodel;

/**
 * A reader user as the reader SDK knows it.
 */
public class UserVO {

    private long userID;
    private String displayName;

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
