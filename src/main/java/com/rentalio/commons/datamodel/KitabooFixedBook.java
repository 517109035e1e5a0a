package com.rentalio.commons.datamodel;

import com.rentalio.commons.listener.PopUpVisibilityListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.kitaboocloud.interfaces.IClass;

import java.util.ArrayList;

/**
 * The book the reader has open, as far as the SDK keeps it.
 */
public class KitabooFixedBook {

    public enum ReadAloudType {AUTOPLAY, READTOME, LETMEREAD}

    private long bookID;

    public long getBookID() {
        return bookID;
    }

    public void setBookID(long bookID) {
        this.bookID = bookID;
    }

    private ArrayList<? extends IPage> allPageColl = new ArrayList<IPage>();

    public ArrayList<? extends IPage> getAllPageColl() {
        return allPageColl;
    }

    /** When the reader (or player) opened the book, and when the current page came up. */
    private String openTimeStamp;
    private String startTimeOnPage;

    public void setOpenTimeStamp(String openTimeStamp) {
        this.openTimeStamp = openTimeStamp;
    }

    public String getStartTimeOnPage() {
        return startTimeOnPage;
    }

    public void setStartTimeOnPage(String startTimeOnPage) {
        this.startTimeOnPage = startTimeOnPage;
    }

    private String isbnNO;

    public String getIsbnNO() {
        return isbnNO;
    }

    public void setIsbnNO(String isbnNO) {
        this.isbnNO = isbnNO;
    }

    /** The book's audio kind from its eBook.xml, e.g. "Auto Read Aloud". */
    private String audioBookType;

    public String getAudioBookType() {
        return audioBookType;
    }

    public void setAudioBookType(String audioBookType) {
        this.audioBookType = audioBookType;
    }

    /** The assessment the teacher is reviewing; 0 when none. */
    private int currentTeacherAssesment;

    public int getCurrentTeacherAssesment() {
        return currentTeacherAssesment;
    }

    public void setCurrentTeacherAssesment(int currentTeacherAssesment) {
        this.currentTeacherAssesment = currentTeacherAssesment;
    }

    /** Whoever shows the book's open local popup (the page's link manager). */
    private PopUpVisibilityListener popUpVisibilityListener;

    public void setPopUpVisibilityListener(PopUpVisibilityListener popUpVisibilityListener) {
        this.popUpVisibilityListener = popUpVisibilityListener;
    }

    /** Closes the local popup open on the book, if any. */
    public void closePopUp() {
        if (popUpVisibilityListener != null) {
            popUpVisibilityListener.closePopUp();
        }
    }

    /** The classes the book is assigned to for the user, and those highlights are shared in. */
    private ArrayList<IClass> classList = new ArrayList<IClass>();
    private ArrayList<IClass> highlightClassList = new ArrayList<IClass>();

    public ArrayList<IClass> getClassList() {
        return classList;
    }

    public ArrayList<IClass> getHighlightClassList() {
        return highlightClassList;
    }

    /** Keeps the classes the class service returned for the given user. */
    public void setClassListFromResponse(long userID, ArrayList<IClass> classes) {
        classList = classes == null ? new ArrayList<IClass>() : classes;
        highlightClassList = new ArrayList<IClass>(classList);
    }

    /** Whether read aloud is on in that mode: chosen on the reader's toolbar (SDKManager keeps the mode) and not closed since. */
    public boolean isIsReadAloudAutoPlay() {
        return SDKManager.getInstance().isReadAloudPlaying() && SDKManager.getInstance().getReadAloudType() == ReadAloudType.AUTOPLAY;
    }

    public boolean isReadToMe() {
        return SDKManager.getInstance().isReadAloudPlaying() && SDKManager.getInstance().getReadAloudType() == ReadAloudType.READTOME;
    }

    /** Whether the last fill-in answer checked on the page was right. */
    private boolean correctAnswer;

    public void setCorrectAnswer(boolean correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    private boolean pentoolBarOpen;
    private boolean toolbarOpen;

    public boolean getPentoolBarOpen() {
        return pentoolBarOpen;
    }

    public void setPentoolBarOpen(boolean pentoolBarOpen) {
        this.pentoolBarOpen = pentoolBarOpen;
    }

    public boolean isToolbarOpen() {
        return toolbarOpen;
    }

    public void setToolbarOpen(boolean toolbarOpen) {
        this.toolbarOpen = toolbarOpen;
    }
}
