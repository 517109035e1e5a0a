/*
 * Holds reader state in one process-wide object that screens and the renderer reach through
 * getInstance, which creates it on the first call. Most members store whatever they are given, so
 * a value read back is the last one set, or the field's default. Pen marks gather in a per-page
 * map and in a teacher-review list that only grows. Note taps, note drags and sticky-note
 * placement go to the OnPlayerEventsListener given to setPlayerEventsListener, and are dropped
 * while none is set. The book-launch and web-login flags go to the cloud module's
 * GlobalDataManager and are not kept here.
 */
package com.rentalio.commons.notifier;

import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reader state shared between the SDK and the reader screens.
 */
public class GlobalDataManager {

    /**
     * currMode starts as null, not NAVIGATION, and stays null until setCurrMode is called, so
     * getCurrMode callers must allow for null.
     */
    public enum PlayerState {NAVIGATION, PEN_ENABLE, PEN_DISABLE, SEARCH, STICKYNOTE, ELASTIC}

    /**
     * Created lazily by getInstance and kept for the life of the process; nothing here resets it,
     * so one book's values stay until they are overwritten.
     */
    private static GlobalDataManager instance;
    private boolean anyPopupVisible;
    private boolean playNextAudio;
    private android.util.Pair<Long, android.graphics.RectF> currAudioSyncRect;
    private com.rentalio.commons.datamodel.LinkVO lastClickedLinkVo;
    private int lastSelectedPenColor;
    private FetchBookLastVisitedFolioResponce lastVisitedPageVO;
    private String lastVisitedFolioID;
    /** The open book; an empty one until a reader or player sets it, so screens can stamp times on it. */
    private KitabooFixedBook localBookData = new KitabooFixedBook();
    private int pagesContainerHeight;
    private int pagesContainerWidth;
    private boolean classAssociated;
    private boolean correctAnswer;
    private boolean elasticSearchActive;
    private boolean startOrientation;
    private boolean reviewMode;
    private boolean noteStudentStudentEnable;
    private boolean highlightStudentStudentEnable;
    private boolean highlightTeacherStudentEnable;
    private boolean noteTeacherStudentEnable;
    private PlayerState currMode;
    private boolean flingEnabled;
    private boolean newTeacherReviewModeOn;
    private int currentElasticSearchPositionReflow;
    private String searchInput;
    private String searchText;
    /**
     * Unsaved pen marks keyed by page number; setNewlyAddedPenMarkersList replaces a page's whole
     * list rather than adding to it, and nothing here clears the map.
     */
    private HashMap<Integer, ArrayList<PentoolVO>> newlyAddedPenMarkers = new HashMap<Integer, ArrayList<PentoolVO>>();
    /**
     * Pen marks added during teacher review, in the order they were added; entries only
     * accumulate, duplicates included.
     */
    private ArrayList<PentoolVO> teacherReviewNewlyAddedPentoolVos = new ArrayList<PentoolVO>();

    /**
     * Returns the same object on every call after the first; the first call also runs the field
     * initialisers, so localBookData and the pen-mark collections are non-null from the start.
     */
    public static GlobalDataManager getInstance() {
        if (instance == null) {
            instance = new GlobalDataManager();
        }
        return instance;
    }

    /**
     * The getter's name starts with a capital I; it reports the value last passed to
     * setAnyPopupVisible, false by default.
     */
    public boolean IsAnyPopupVisible() {
        return anyPopupVisible;
    }

    public void setAnyPopupVisible(boolean anyPopupVisible) {
        this.anyPopupVisible = anyPopupVisible;
    }

    public android.util.Pair<Long, android.graphics.RectF> getCurrAudioSyncRect() {
        return currAudioSyncRect;
    }

    public void setCurrAudioSyncRect(android.util.Pair<Long, android.graphics.RectF> currAudioSyncRect) {
        this.currAudioSyncRect = currAudioSyncRect;
    }

    public com.rentalio.commons.datamodel.LinkVO getLastClickedLinkVo() {
        return lastClickedLinkVo;
    }

    public void setLastClickedLinkVo(com.rentalio.commons.datamodel.LinkVO lastClickedLinkVo) {
        this.lastClickedLinkVo = lastClickedLinkVo;
    }

    public int getLastSelectedPenColor() {
        return lastSelectedPenColor;
    }

    public FetchBookLastVisitedFolioResponce getLastVisitedPageVO() {
        return lastVisitedPageVO;
    }

    public void setLastVisitedPageVO(FetchBookLastVisitedFolioResponce lastVisitedPageVO) {
        this.lastVisitedPageVO = lastVisitedPageVO;
    }

    public KitabooFixedBook getLocalBookData() {
        return localBookData;
    }

    /**
     * Replaces the shared book for every later caller of getLocalBookData; a null passed here is
     * stored as it is.
     */
    public void setLocalBookData(KitabooFixedBook localBookData) {
        this.localBookData = localBookData;
    }

    public int getPagesContainerHeight() {
        return pagesContainerHeight;
    }

    public void setPagesContainerHeight(int pagesContainerHeight) {
        this.pagesContainerHeight = pagesContainerHeight;
    }

    public int getPagesContainerWidth() {
        return pagesContainerWidth;
    }

    public void setPagesContainerWidth(int pagesContainerWidth) {
        this.pagesContainerWidth = pagesContainerWidth;
    }

    public boolean isClassAssociated() {
        return classAssociated;
    }

    public void setClassAssociated(boolean classAssociated) {
        this.classAssociated = classAssociated;
    }

    public boolean isCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(boolean correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public boolean isElasticSearchActive() {
        return elasticSearchActive;
    }

    public void setElasticSearchActive(boolean elasticSearchActive) {
        this.elasticSearchActive = elasticSearchActive;
    }

    public boolean isStartOrientation() {
        return startOrientation;
    }

    public void setStartOrientation(boolean startOrientation) {
        this.startOrientation = startOrientation;
    }

    public boolean isReviewMode() {
        return reviewMode;
    }

    /**
     * Sets the flag read back by isReviewMode; the setter's name differs from the getter's, which
     * matters when searching for callers.
     */
    public void setisReviewMode(boolean reviewMode) {
        this.reviewMode = reviewMode;
    }

    public boolean is_NoteStudentStudentEnable() {
        return noteStudentStudentEnable;
    }

    public void set_NoteStudentStudentEnable(boolean noteStudentStudentEnable) {
        this.noteStudentStudentEnable = noteStudentStudentEnable;
    }

    public boolean is_isHighlightStudentStudentEnable() {
        return highlightStudentStudentEnable;
    }

    public void set_isHighlightStudentStudentEnable(boolean highlightStudentStudentEnable) {
        this.highlightStudentStudentEnable = highlightStudentStudentEnable;
    }

    public boolean is_isHighlightTeacherStudentEnable() {
        return highlightTeacherStudentEnable;
    }

    public void set_isHighlightTeacherStudentEnable(boolean highlightTeacherStudentEnable) {
        this.highlightTeacherStudentEnable = highlightTeacherStudentEnable;
    }

    public boolean is_isNoteTeacherStudentEnable() {
        return noteTeacherStudentEnable;
    }

    public void set_isNoteTeacherStudentEnable(boolean noteTeacherStudentEnable) {
        this.noteTeacherStudentEnable = noteTeacherStudentEnable;
    }

    public void setCurrMode(PlayerState currMode) {
        this.currMode = currMode;
    }

    public void setFlingEnabled(boolean flingEnabled) {
        this.flingEnabled = flingEnabled;
    }

    public void setNewTeacherReviewModeOn(boolean newTeacherReviewModeOn) {
        this.newTeacherReviewModeOn = newTeacherReviewModeOn;
    }

    public void setCurrentElasticSearchPositionReflow(int currentElasticSearchPositionReflow) {
        this.currentElasticSearchPositionReflow = currentElasticSearchPositionReflow;
    }

    public void setSearchInput(String searchInput) {
        this.searchInput = searchInput;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    /**
     * Stores the given list itself under the page key, replacing any earlier list for that page; a
     * null list is stored as well.
     */
    public void setNewlyAddedPenMarkersList(int page, ArrayList<PentoolVO> penMarkers) {
        newlyAddedPenMarkers.put(page, penMarkers);
    }

    /**
     * Returns the live list, not a copy, so clearing or editing it changes the shared state
     * directly.
     */
    public ArrayList<PentoolVO> getTeacherReviewNewlyAddedPentoolVos() {
        return teacherReviewNewlyAddedPentoolVos;
    }

    /**
     * Despite its setter name, this appends one entry per call; calling it twice with the same
     * object lists that object twice.
     */
    public void setTeacherReviewNewlyAddedPentoolVos(PentoolVO pentoolVO) {
        teacherReviewNewlyAddedPentoolVos.add(pentoolVO);
    }

    // The refresh calls below redraw the pages of fixed-page books (their page views are not in
    // this build yet), so nothing listens for them.
    public void refreshHighLightOnPage() {
    }

    public void refreshTeacherReviewPage() {
    }

    public void broadcastRefresh() {
    }

    /**
     * Null until setPlayerEventsListener runs; each broadcast method checks it and does nothing
     * while it is unset.
     */
    private OnPlayerEventsListener playerEventsListener;

    public PlayerState getCurrMode() {
        return currMode;
    }

    /**
     * The reader screen the page overlays report note taps and drags to.
     */
    public void setPlayerEventsListener(OnPlayerEventsListener playerEventsListener) {
        // A later call replaces the earlier listener, so only one receives events.
        this.playerEventsListener = playerEventsListener;
    }

    public void broadcastNotetaped(HighlightVO highlightVO) {
        if (playerEventsListener != null) {
            playerEventsListener.onNoteClick(highlightVO);
        }
    }

    public void broadcastOnNoteDragListener(HighlightVO highlightVO) {
        if (playerEventsListener != null) {
            playerEventsListener.onStickyNoteDragged(highlightVO);
        }
    }

    /**
     * A tap on a page while the sticky note tool is on, at page point (x, y): the reader screen
     * places a note there.
     */
    public void closeStickyNoteOverLay(float x, float y) {
        // The listener must also implement AddFixedEpubStickyNoteCallback, or the cast below
        // throws ClassCastException; with no listener set, the tap is ignored.
        if (playerEventsListener != null) {
            ((AddFixedEpubStickyNoteCallback) playerEventsListener).closeStickyNoteOverLay(x, y);
        }
    }

    /**
     * Both scales start at 1, so a page counts as shown at its own size until a reader sets them;
     * a scale of 0.5, for example, shows the page at half that size.
     */
    private float scale = 1f;
    private float sourceScale = 1f;

    /**
     * Scale of the shown fixed page from its own size to its size on screen.
     */
    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Scale at which a fixed page just fits the screen.
     */
    public void setSourceScale(float sourceScale) {
        this.sourceScale = sourceScale;
    }

    public String getLastVisitedFolioID() {
        return lastVisitedFolioID;
    }

    public void setLastVisitedFolioID(String lastVisitedFolioID) {
        this.lastVisitedFolioID = lastVisitedFolioID;
    }

    /** The pages the teacher has marked in the assessment under review, with their pen marks. */
    private ArrayList<com.rentalio.commons.datamodel.UserPageVO> assessmentPenMarks = new ArrayList<com.rentalio.commons.datamodel.UserPageVO>();
    /**
     * Null until setPenColor is called, so getPenColor returns null before any colour has been
     * chosen.
     */
    private String penColor;
    private boolean penDeleteMode;
    private boolean clickedFromTOCItem;
    private boolean nextCountRequired;

    /**
     * Returns the live list, not a copy; the class has no other way to add to it.
     */
    public ArrayList<com.rentalio.commons.datamodel.UserPageVO> getAssessmentPenMarks() {
        return assessmentPenMarks;
    }

    /** The pen colour chosen in the pen tool, as hex text with or without '#'. */
    public String getPenColor() {
        return penColor;
    }

    public void setPenColor(String penColor) {
        this.penColor = penColor;
    }

    /** Whether a touch on the page erases pen marks instead of drawing. */
    public void setPenDeleteMode(boolean penDeleteMode) {
        this.penDeleteMode = penDeleteMode;
    }

    /** The pen marks drawn and not yet saved, for one page (or assessment). */
    public ArrayList<PentoolVO> getNewlyAddedPenMarkersList(int page) {
        // Returns null for a page never passed to setNewlyAddedPenMarkersList, or one whose list
        // was stored as null, so callers must check before iterating.
        return newlyAddedPenMarkers.get(page);
    }

    /** Set when a table-of-contents entry opened the page now shown. */
    public void setClickedFromTOCItem(boolean clickedFromTOCItem) {
        this.clickedFromTOCItem = clickedFromTOCItem;
    }

    public void setNextCountRequired(boolean nextCountRequired) {
        this.nextCountRequired = nextCountRequired;
    }

    // The book-launch and web-login flags belong to the bookshelf's state; the reader resets them there.
    public void setCurrentSelectedBookLaunch(boolean launched) {
        // Forwards the value unchanged; this object keeps no copy, so there is no matching getter
        // here.
        com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(launched);
    }

    public void setWebViewClosedAfterTokenReceived(boolean closed) {
        com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(closed);
    }

    /** Whether the audio sync goes on with the next markup when one ends. */
    public void playNextAudio(boolean playNextAudio) {
        // Only records the flag; it does not start or stop any audio itself.
        this.playNextAudio = playNextAudio;
    }
}
