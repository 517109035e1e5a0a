/*
 * Holds one highlight's or sticky note's fields as a mutable bean whose setters store values
 * unchecked. Getters hand back the stored objects themselves, not copies, so a list taken from
 * getUserShareColl() or getCommentVos() and then changed changes this object too. Numbers and
 * flags start at 0 and false, and the strings and createdByUserVO start as null.
 */
package com.rentalio.customui.datamodel;

import java.util.ArrayList;

/**
 * A highlight or sticky note on a page: the selected text, its colours, the note and where it sits,
 * who made it and with whom it is shared, and its sync state (mode N new, M modified, D deleted).
 */
public class HighlightVO {

    /**
     * A separate id from UGCID; each stays 0 until its own setter is called.
     */
    private long localID;
    private long UGCID;
    private String folioID;
    private int pageID;
    /**
     * The start and end word ids are plain ints, and nothing here checks that start comes before
     * end.
     */
    private int startWordId;
    private int endWordId;
    private String highlightedText;
    private String noteData;
    /**
     * The four colours are kept as strings and are not parsed here, so any text is accepted.
     */
    private String color;
    private String textColor;
    private String noteBtnBgColor;
    private String noteiconColor;
    /**
     * Position of the note on the page, 0,0 until set.
     */
    private float x;
    private float y;
    private boolean important;
    private boolean firstHighlightNote;
    /**
     * Each of these flags is independent, and setting one never changes another.
     */
    private boolean noteShared;
    private boolean sharedDataChanged;
    private boolean syncStatus;
    /**
     * Takes any string, including null.
     */
    private String mode;
    private String dateTime;
    private String actionTakenStatus;
    /**
     * Null until set; no default user is created.
     */
    private UserVO createdByUserVO;
    /**
     * Starts as an empty list rather than null, so callers can add sharers without calling the
     * setter first.
     */
    private ArrayList<UserVO> userShareColl = new ArrayList<UserVO>();
    /**
     * Also starts empty, so a new highlight reports zero comments rather than a null list.
     */
    private ArrayList<CommentsVO> commentVos = new ArrayList<CommentsVO>();

    public long getLocalID() {
        return localID;
    }

    public void setLocalID(long localID) {
        this.localID = localID;
    }

    public long getUGCID() {
        return UGCID;
    }

    public void setUGCID(long UGCID) {
        this.UGCID = UGCID;
    }

    public String getFolioID() {
        return folioID;
    }

    public void setFolioID(String folioID) {
        this.folioID = folioID;
    }

    public int getPageID() {
        return pageID;
    }

    public void setPageID(int pageID) {
        this.pageID = pageID;
    }

    public int getStartWordId() {
        return startWordId;
    }

    public void setStartWordId(int startWordId) {
        this.startWordId = startWordId;
    }

    public int getEndWordId() {
        return endWordId;
    }

    public void setEndWordId(int endWordId) {
        this.endWordId = endWordId;
    }

    public String getHighlightedText() {
        return highlightedText;
    }

    public void setHighlightedText(String highlightedText) {
        this.highlightedText = highlightedText;
    }

    public String getNoteData() {
        return noteData;
    }

    public void setNoteData(String noteData) {
        this.noteData = noteData;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getNoteBtnBgColor() {
        return noteBtnBgColor;
    }

    public void setNoteBtnBgColor(String noteBtnBgColor) {
        this.noteBtnBgColor = noteBtnBgColor;
    }

    public String getNoteiconColor() {
        return noteiconColor;
    }

    public void setNoteiconColor(String noteiconColor) {
        this.noteiconColor = noteiconColor;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public boolean isImportant() {
        return important;
    }

    public void setImportant(boolean important) {
        this.important = important;
    }

    public boolean isFirstHighlightNote() {
        return firstHighlightNote;
    }

    public void setFirstHighlightNote(boolean firstHighlightNote) {
        this.firstHighlightNote = firstHighlightNote;
    }

    public boolean isNoteShared() {
        return noteShared;
    }

    public void setNoteShared(boolean noteShared) {
        this.noteShared = noteShared;
    }

    public boolean isSharedDataChanged() {
        return sharedDataChanged;
    }

    public void setSharedDataChanged(boolean sharedDataChanged) {
        this.sharedDataChanged = sharedDataChanged;
    }

    public boolean isSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(boolean syncStatus) {
        this.syncStatus = syncStatus;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getActionTakenStatus() {
        return actionTakenStatus;
    }

    public void setActionTakenStatus(String actionTakenStatus) {
        this.actionTakenStatus = actionTakenStatus;
    }

    public UserVO getCreatedByUserVO() {
        return createdByUserVO;
    }

    public void setCreatedByUserVO(UserVO createdByUserVO) {
        this.createdByUserVO = createdByUserVO;
    }

    public ArrayList<UserVO> getUserShareColl() {
        return userShareColl;
    }

    /**
     * Keeps the caller's list itself. Later changes by the caller show here, and passing null
     * makes getUserShareColl() return null instead of an empty list.
     */
    public void setUserShareColl(ArrayList<UserVO> userShareColl) {
        this.userShareColl = userShareColl;
    }

    public ArrayList<CommentsVO> getCommentVos() {
        return commentVos;
    }

    /**
     * Like setUserShareColl, this stores the given list as is, and null replaces the initial empty
     * list.
     */
    public void setCommentVos(ArrayList<CommentsVO> commentVos) {
        this.commentVos = commentVos;
    }

    /**
     * Declared after the accessors, which Java allows with no effect on behaviour; it stays null
     * until setChapterName is called.
     */
    private String chapterName;

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }
}
