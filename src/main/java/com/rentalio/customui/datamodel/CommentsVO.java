/*
 * Carries one comment's author id, display name, text and time. Setters store values unchecked,
 * and HighlightVO keeps a list of these for each note.
 */
package com.rentalio.customui.datamodel;

/**
 * A comment on a shared note.
 */
public class CommentsVO {

    private long userID;
    private String displayName;
    private String commentData;
    /**
     * Stored as given, with no date format parsed or checked here.
     */
    private String dateTime;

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

    public String getCommentData() {
        return commentData;
    }

    public void setCommentData(String commentData) {
        this.commentData = commentData;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
