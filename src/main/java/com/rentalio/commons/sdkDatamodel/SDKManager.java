/*
 * Holds one process-wide store of e-reader state: feature and search flags, user-type and
 * reading-time values, per-folio and per-page lists of highlights, bookmarks, pen markers and
 * markups, text-annotation views, and a page-navigation history driven by a cursor. Callers reach
 * it through getInstance. The private constructor creates the collections that most accessors use
 * without null checks. Several setters write a local field and also mirror the value into
 * GlobalDataManager or the ReaderSession book, and some getters read only from there, so those
 * values must be changed through the setter to stay in step. destroy empties many of the maps, but
 * the same instance is returned by getInstance afterwards.
 */
package com.rentalio.commons.sdkDatamodel;

import android.content.Context;
import android.graphics.RectF;
import android.util.Pair;
import android.view.View;

import com.rentalio.bookreader.EquationEditor.MathKeyboardConfigurationCallback;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.customui.Standard.TableOfExternalResourcesVo;
import com.rentalio.customui.bookreaderview.QuickAction;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.datamodel.ReflowablePageVO;
import com.rentalio.epubreader.datamodel.TableOfContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class SDKManager implements IDestroyable
{
	/**
	 * The single instance handed out by getInstance; it is created on the first call and is not
	 * reset by destroy.
	 */
	private static SDKManager instance=null;

	/**
	 * Static index into historyStack of the history entry currently shown; -1 means no entry has
	 * been recorded yet. The constructor sets it back to -1, the push methods advance it and the
	 * next/previous methods move it within the list.
	 */
	public static int mCurserPosition=-1;
	public KitabooFixedBook getLocalBookData;
	/**
	 * Visited page numbers in navigation order. New pages are inserted at the cursor position
	 * rather than appended, so entries beyond the cursor are kept and shift right.
	 */
	private ArrayList<Integer> historyStack;
	private boolean historyNavigationRecordRequired=true;
	/**
	 * Read by updatePageHistory: on non-mobile devices any value other than 0 switches history
	 * recording to doubled (spread) indices.
	 */
	private int  pageHistoryOrientation=0;
	private boolean autoFling=false;
	/**
	 * Upper bound for spread history entries in pushSpreadHistoryPage; a doubled page index above
	 * it is not recorded once the stack holds entries.
	 */
	private int pageCollectionSize=0;
	/**
	 * Chooses the history mode in updatePageHistory: when true, pages are always stored as passed,
	 * whatever the orientation.
	 */
	private boolean ismobile =false;
	/**
	 * Listener notified by callOnConfigChanged; while null, that call does nothing.
	 */
	private MathKeyboardConfigurationCallback configCallback;
	private boolean isbnChecked;
	private boolean authorChecked;
	private boolean publisherChecked;
	private boolean seriesTitleChecked;
	private boolean subjectChecked;
	private boolean categoryChecked;
	private boolean bookTitleChecked;
	private boolean bookContentChecked;
	/**
	 * Public counter changed only in steps by setCurrentPageAudioPlayedLinkCount: incremented by
	 * one or reset to zero.
	 */
	public int mCurrentPageAudioPlayedLinkCount;
	/**
	 * Public copy of the fling flag; setSetFlingEnabled also pushes it to GlobalDataManager, which
	 * a direct write to this field does not.
	 */
	public boolean setFlingEnabled;
	/**
	 * Written by setAnyPopVisible, but isAnyPopVisible reads GlobalDataManager instead of this
	 * field.
	 */
	private boolean isAnyPopVisible;
	private boolean isConfigchanged=false;
	private boolean  submittedClicked=false;
	private String currentReaderMode;
	private boolean teacherExclusive;
	private int zoomLevel;
	/**
	 * Starts at 1.0F until setmXpos stores another value.
	 */
	private float xPos=1.0F;
	private boolean readAloudPlaying=false;
	private  String userType="";
	private boolean readAloudModeRequestedOnNavigation;
	private  String clientUserType;
	private String mBookPath;
	private long averageTimeFromServer;
	private String currentBookISBN;
	private  String openTimeStampOfCFID;
	private  String currentFolioId;
	private String currentPageCFI;
	private String epubEncryptionType;
	private boolean epubEncryptionMode;
	private int totalNumberOfCFI;
	private int currentCFIDCount;
	private long totalTimeSpend;
	private long numberOfPagesRead;
	private boolean resetPressed;
	private boolean clearAllClicked=false;
	private String roleName;
	private int calculatedAverageTime;
	private int totalTimeSpent;
	private boolean doneClicked;
	private int linkSequence;
	private boolean onScrollCalled;
	private int numberOfCFIDRead;
	private boolean addCountStart;
	private boolean firstLaunch;
	private boolean bookLastVisitedSuccess;
	private String currentPageRange;
	private boolean settingPanelClicked;
	private int searchPageWiseIterationPosition=0;
	private float currentScale;
	private float minimumScale;
	/**
	 * Created by the constructor and never replaced, since there is no setter; getSearchData
	 * therefore always returns this same list, which callers fill and empty in place.
	 */
	private ArrayList<SearchItemVO> searchData=null;
	/**
	 * Also created by the constructor, but setSearchAllData can replace it with another list or
	 * with null.
	 */
	private ArrayList<SearchItemVO> searchAllData=null;
	private int searchIndex;
	/**
	 * Map of user page data that setUserDataMap replaces wholesale; getUserHashmap returns null
	 * until that has been called.
	 */
	private HashMap<String,UserPageVO>mmap;
	private int searchIndexEpub=0;
	private ReflowablePageVO currentReflowablePageVO;
	private String baseUrlReflowableEpub;
	private  String  currentFontSize;
	private ArrayList<PDFPage>currentActivatedPageList;
	private int pdfPageWidth;
	private int pdfPageHeight;
	private boolean lastVisited;
	private String activeMPOToolTip;
	private LinkVO currentMPOLinkVO;
	private View currentMPOLinkView;
	private ArrayList<LinkVO> bookMpoList;
	private ArrayList<String> bookMPOFolioList;
	private ArrayList<LinkVO> currentPageMpoList;
	private ArrayList<LinkView>currentclickedMPOList;
	private int selectedItemPosition;
	/**
	 * Zero until setTocSelectLinkId stores a link id.
	 */
	private long tocSelectLinkId=0L;
	/**
	 * Boxed flag starting at true; the setter accepts null and isBookmarkEnable returns it
	 * unchanged, so a caller unboxing it would get a NullPointerException after a null was stored.
	 */
	private Boolean bookmarkEnable=true;
	public void setIsBookmarkEnable(Boolean bookmarkEnable) {
		this.bookmarkEnable = bookmarkEnable;
	}
	private boolean autoScrollPageForAudioSync;
	private int pageIndexforaudioSync;
	/**
	 * Created lazily by getClickedAudioSyncList, so that getter never returns null.
	 */
	private ArrayList<LinkView> clickedAudioSyncList;
	private boolean audioSyncClicked;
	private String defaultBookmarkIconColor="";
	private float parentTouchEventX;
	private float parentTouchEventY;
	private HighlightActionView highlightActionView;
	private KitabooFixedBook.ReadAloudType readAloudType;
	/**
	 * Boxed flag defaulting to true; setisHighlightEnable can replace it with null, and
	 * isHighlightEnable returns the stored box as is.
	 */
	private Boolean highlightEnable=true;
	/**
	 * No initializer, so getmIsReaderModeChanged returns null until setmIsReaderModeChanged is
	 * called.
	 */
	private Boolean readerModeChanged;
	private boolean audioSyncCompleted;

	private ArrayList<TableOfExternalResourcesVo> externalResourcesCollection;

	private float horizontalY;
	private TableOfContent reflowableTOC;
	private String currentTextColorOfTextAnnotation;
	private String currentBackgroundColorOfTextAnnotation;
	private String defaultTextColorOfAnnotation;
	private String defaultBackgroundColorOfTextAnnotation;
	private String currentAudioPlayingFolioId;
	private boolean audioIconClicked=false;
	private boolean audioPlaying=false;
	private String cfiBookMarkPath;
	private boolean tampered;
	private RectF textAnnotationDeleteButtonRect;
	/**
	 * One delete button per folio id; setTextAnnotationDeleteButton replaces any button already
	 * stored for the same folio.
	 */
	private HashMap<String, CustomFloatingActionButton> textAnnotationDeleteButtons;
	private boolean anyStudentHvPermissionToShareData=false;
	private int pageMode=0;
	private EBookType readerType;
	private boolean elasticSearchActive;
	private boolean addShowing;
	private boolean stickyNoteDoublePageMoveEnable;
	private boolean autoPlay=false;
	private boolean newTeacherReviewModeOn=false;

	public int getCurrentPositionOfPageSearchData() {
		return currentPositionOfPageSearchData;
	}

	public void setCurrentPositionOfPageSearchData(
			int currentPositionOfPageSearchData) {
		this.currentPositionOfPageSearchData = currentPositionOfPageSearchData;
	}

	/**
	 * Starts at -1 and changes only through setCurrentPositionOfPageSearchData.
	 */
	private int currentPositionOfPageSearchData =-1;

	public boolean isTextAnnotationStarted() {
		return textAnnotationStarted;
	}

	public void setTextAnnotationStarted(boolean textAnnotationStarted) {
		this.textAnnotationStarted = textAnnotationStarted;
	}

	/**
	 * Index from tag to annotation view, kept beside annotationList so that removeAnnotationView
	 * can find by tag the exact view to drop from the list; LinkedHashMap keeps insertion order.
	 */
	private LinkedHashMap<String, ScalableEditText> annotationViewsByTag;
	private  ArrayList<ScalableEditText> annotationList;
	/**
	 * One list of annotation views per folio id, kept in insertion order; setAnnotationVOByFolioID
	 * replaces a folio's list rather than merging into it.
	 */
	private LinkedHashMap<String, ArrayList<ScalableEditText>> annotationVOByFolioId;

	/**
	 * Returns the live map itself; the lock is held only while the reference is read, not while
	 * the caller uses the map.
	 */
	public synchronized LinkedHashMap<String, ArrayList<ScalableEditText>> getAnnotationVOByFolioID()
	{
		return annotationVOByFolioId;
	}

	/**
	 * Stores the list under the folio id and drops any list already stored for it; the lock is the
	 * singleton itself, shared with the other annotation methods.
	 */
	public synchronized void setAnnotationVOByFolioID(String folioID_epub,ArrayList<ScalableEditText> customAnnotationWindowvo)
	{

		annotationVOByFolioId.put(folioID_epub, customAnnotationWindowvo);
	}

	public synchronized ArrayList<ScalableEditText> getAnnotationList()
	{
		return annotationList;
	}

	/**
	 * Adds to the list and the tag index under one lock so both stay in step. A second call with
	 * an existing tag replaces the index entry but leaves both views in the list, and only the
	 * newer one can then be removed by tag.
	 */
	public synchronized void setAnnotionInList(String tag, ScalableEditText annotationView)
	{
		annotationList.add(annotationView);
		annotationViewsByTag.put(tag, annotationView);
	}

	/**
	 * Does nothing when the tag index is empty. For an unknown tag get returns null, so
	 * list.remove(null) removes an element only if the list holds a null, and the map remove is
	 * then a no-op.
	 */
	public synchronized void removeAnnotationView(String tag)
	{
		if(annotationViewsByTag!=null && !annotationViewsByTag.isEmpty())
		{
			annotationList.remove(annotationViewsByTag.get(tag));
			annotationViewsByTag.remove(tag);
		}
	}

	/**
	 * Synchronized on the singleton like the other annotation accessors.
	 */
	public synchronized ScalableEditText getActivatedAnnotationVO()
	{
		return activatedAnnotationVO;
	}

	public synchronized void setActivatedAnnotationVO(ScalableEditText activatedAnnotationVO)
	{
		this.activatedAnnotationVO = activatedAnnotationVO;
	}

	public boolean isTampered() {
		return tampered;
	}

	public void setTampered(boolean tampered) {
		this.tampered = tampered;
	}

	public int getCurrentCFIDCount() {
		return currentCFIDCount;
	}

	public void setCurrentCFIDCount(int _currentCFIDCount) {
		currentCFIDCount = _currentCFIDCount;
	}

	public String getCFIBookMarkPath() {
		return cfiBookMarkPath;
	}

	public void setCFIBookMarkPath(String path) {
		cfiBookMarkPath = path;
	}

	public String getOpenTimeStampOfCFID() {
		return openTimeStampOfCFID;
	}

	public void setOpenTimeStampOfCFID(String _openTimeStampOfCFID) {
		openTimeStampOfCFID = _openTimeStampOfCFID;
	}

	public boolean getGradleSpinnerClicked() {
		return gradleSpinnerClicked;
	}

	public void setGradleSpinnerClicked(boolean gradleSpinnerClicked) {
		this.gradleSpinnerClicked = gradleSpinnerClicked;
	}
	private String mathKeyboardEnable="";

	/**
	 * Reads the flag from the ReaderSession book, whereas isEncrypt reads the local field; the two
	 * agree only when the value was set through setIsEncrypt.
	 */
	public boolean getIsEncrypt()
	{
		return  ReaderSession.getInstance().getBook().isEncrypt();
	}
	/**
	 * Writes the local field first and then the ReaderSession book, so both readers see the same
	 * value after the call.
	 */
	public void setIsEncrypt(boolean isEncrypt)
	{
		encrypted=isEncrypt;
		ReaderSession.getInstance().getBook().setEncrypt(isEncrypt);
	}

	public boolean isEncrypt()
	{
		return encrypted;
	}

	public String getIsMathkeyboardenable()
	{
		return mathKeyboardEnable;
	}

	public void setMathkeyboardenable(String mathKeyboardEnable)
	{
		this.mathKeyboardEnable = mathKeyboardEnable;
	}

	/**
	 * The student-to-student highlight and note flags are kept only in GlobalDataManager; this
	 * class holds no copy and only forwards reads and writes.
	 */
	public void set_isHighlightStudentStudentEnable(boolean enableDiseable)
	{
		GlobalDataManager.getInstance().set_isHighlightStudentStudentEnable(enableDiseable);
	}

	public boolean is_isHighlightStudentStudentEnable()
	{
		return GlobalDataManager.getInstance().is_isHighlightStudentStudentEnable();
	}
	public void set_NoteStudentStudentEnable(boolean enableDiseable)
	{
		GlobalDataManager.getInstance().set_NoteStudentStudentEnable(enableDiseable);
	}


	public boolean is_NoteStudentStudentEnable()
	{
		return GlobalDataManager.getInstance().is_NoteStudentStudentEnable();
	}

	public String getCurrentAudioPlayingFolioID() {
		return currentAudioPlayingFolioId;
	}


	public void setCurrentAudioPlayingFolioID(String _currentAudioPlayingFolioId) {
		currentAudioPlayingFolioId = _currentAudioPlayingFolioId;
	}

	public boolean isAudioIconClicked() {
		return audioIconClicked;
	}


	public void setAudioIconClicked(boolean _audioIconClicked) {
		this.audioIconClicked = _audioIconClicked;
	}

	public boolean isAudioPlaying() {
		return audioPlaying;
	}

	public void setAudioPlaying(boolean _audioPlaying) {
		this.audioPlaying = _audioPlaying;
	}

	/**
	 * @return the userType
	 */
	public String getUserType() {
		return userType;
	}
	/**
	 * @param userType the userType to set
	 */
	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getDefaultTextColorOfAnnoation() {
		return defaultTextColorOfAnnotation;
	}

	public void setDefaultTextColorOfAnnoation(
			String defaultTextColorOfAnnotation) {
		this.defaultTextColorOfAnnotation = defaultTextColorOfAnnotation;
	}

	public String getDefaultBackgroundColorOfTextAnnotation() {
		return defaultBackgroundColorOfTextAnnotation;
	}

	public void setDefaultBackgroundColorOfTextAnnotation(
			String defaultBackgroundColorOfTextAnnotation) {
		this.defaultBackgroundColorOfTextAnnotation = defaultBackgroundColorOfTextAnnotation;
	}

	public String getCurrentTextColorOfTextAnnotation() {
		return currentTextColorOfTextAnnotation;
	}

	public void setCurrentTextColorOfTextAnnotation(
			String _currentTextColorOfTextAnnotation) {
		currentTextColorOfTextAnnotation = _currentTextColorOfTextAnnotation;
	}

	public String getCurrentBackgroundColorOfTextAnnotation() {
		return currentBackgroundColorOfTextAnnotation;
	}

	public void setCurrentBackgroundColorOfTextAnnotation(
			String _currentBackgroundColorOfTextAnnotation) {
		currentBackgroundColorOfTextAnnotation = _currentBackgroundColorOfTextAnnotation;
	}
	/**
	 * Creates the instance on the first call and returns that same object on every later call;
	 * with a private constructor this is the only way to get one.
	 */
	public static SDKManager getInstance()
	{

		if(instance==null)
		{
			instance=new SDKManager();
		}
		return instance;
	}
	public boolean isBookContentChecked() {
		return bookContentChecked;
	}
	public void setBookContentChecked(boolean bookContentChecked) {
		this.bookContentChecked = bookContentChecked;
	}
	public boolean isBookTitleChecked() {
		return bookTitleChecked;
	}
	public void setBookTitleChecked(boolean bookTitleChecked) {
		this.bookTitleChecked = bookTitleChecked;
	}
	public boolean isCategoryChecked() {
		return categoryChecked;
	}
	public void setCategoryChecked(boolean categoryChecked) {
		this.categoryChecked = categoryChecked;
	}
	public boolean isSubjectChecked() {
		return subjectChecked;
	}
	public void setSubjectChecked(boolean subjectChecked) {
		this.subjectChecked = subjectChecked;
	}
	public boolean isSeriesTitleChecked() {
		return seriesTitleChecked;
	}
	public void setSeriesTitleChecked(boolean seriesTitleChecked) {
		this.seriesTitleChecked = seriesTitleChecked;
	}
	public boolean isPublisherChecked() {
		return publisherChecked;
	}
	public void setPublisherChecked(boolean publisherChecked) {
		this.publisherChecked = publisherChecked;
	}
	public boolean ismAuthorChecked() {
		return authorChecked;
	}
	public void setAuthorChecked(boolean authorChecked) {
		this.authorChecked = authorChecked;
	}
	public boolean isISBNChecked() {
		return isbnChecked;
	}
	public void setISBNChecked(boolean isbnChecked) {
		this.isbnChecked = isbnChecked;
	}
	/**
	 * Returns the list stored for the folio id, or null when nothing has been stored under it.
	 */
	public ArrayList<HighlightVO> getAllHighlightVO(String folioId)
	{
		return	highlightsByFolio.get(folioId);
	}
	public void setAllHighlightVO(String folioId,ArrayList<HighlightVO> highlightsvo)
	{
		highlightsByFolio.put(folioId, highlightsvo);
	}
	/**
	 * Empties the stored list in place, so any holder of that list sees it empty, and always
	 * returns null. For a folio id with no stored list, get returns null and the clear call throws
	 * a NullPointerException.
	 */
	public ArrayList<HighlightVO> clearHighlightVO(String folioId)
	{
		highlightsByFolio.get(folioId).clear();
	    return null;
	}

	/**
	 * Bookmarks here are keyed by page number; bookmarksByFolio is a separate map keyed by folio
	 * id and is not touched by these two methods.
	 */
	public ArrayList<BookMarkVO> getmBookmarktList(Integer page) {
		return bookmarksByPage.get(page);
	}
	public void setmBookmarktList(Integer page,ArrayList<BookMarkVO> bookmarktList) {
		bookmarksByPage.put(page, bookmarktList);
	}
	public ArrayList<PentoolVO> getAllPenMarkerVO(String folioId)
	{
		return	penMarkersByFolio.get(folioId);
	}
	public void setAllPenMarkerVO(String folioId,ArrayList<PentoolVO> pageMarkervo)
	{
		penMarkersByFolio.put(folioId, pageMarkervo);
	}
	/**
	 * Clears the pen markers of every folio at once; protractor data lives in its own map and is
	 * not cleared here.
	 */
	public void clearPenMarkerVO()
	{
		if(penMarkersByFolio!=null && penMarkersByFolio.size() > 0)
		{
			penMarkersByFolio.clear();
		}
	}

	/**
	 * Protractor data is kept as PentoolVO lists in a map of its own, keyed by folio id, so pen
	 * markers and protractor entries for the same folio do not overwrite each other.
	 */
	public ArrayList<PentoolVO> getAllProtractorData(String folioId)
	{
		return	protractorDataByFolio.get(folioId);
	}
	public void setAllProtractorData(String folioId,ArrayList<PentoolVO> pentoolList)
	{
		protractorDataByFolio.put(folioId, pentoolList);
	}

	public ThemeUserSettingVo getmThemeUserSettingVo() {
		return themeUserSettingVo;
	}
	public void setmThemeUserSettingVo(ThemeUserSettingVo themeVO) {
		this.themeUserSettingVo = themeVO;
	}


	/**
	 * Returns the markup links stored for the folio id, or null if none were stored.
	 */
	public ArrayList<LinkVO> getAllMarkupsVO(String folioId)
	{
		return	markupsByFolio.get(folioId);
	}
	public void setAllMarkupsVO(String folioId,ArrayList<LinkVO> linkVOsList)
	{
		markupsByFolio.put(folioId, linkVOsList);
	}
	public void setmXpos(float xPos)
	{
		this.xPos=xPos;
	}
	public float getmXpos()
	{
		return xPos;
	}
	public boolean ismobile() {
		return ismobile;
	}
	public void setIsmobile(boolean ismobile) {
		this.ismobile = ismobile;
	}
	public int getSearchIndex() {
		return searchIndex;
	}
	public void setSearchIndex(int searchIndex) {
		this.searchIndex = searchIndex;
	}
	public int getSearchIndexEpub() {
		return searchIndexEpub;
	}
	public void setSearchIndexEpub(int searchIndexEpub) {
		this.searchIndexEpub = searchIndexEpub;
	}
	public ReflowablePageVO getCurrentReflowablePageVO() {
		return currentReflowablePageVO;
	}
	public void setCurrentReflowablePageVO(ReflowablePageVO currentReflowablePageVO) {
		this.currentReflowablePageVO = currentReflowablePageVO;
	}

	public ArrayList<SearchItemVO> getSearchData() {
		return searchData;
	}
	public ArrayList<SearchItemVO> getSearchAllData() {
		return searchAllData;
	}
	public void setSearchAllData(ArrayList<SearchItemVO> searchAllData) {
		this.searchAllData = searchAllData;
	}
	public ArrayList<String> getActiveLandscapePages() {
		return activeLandscapePages;
	}
	public void setActiveLandscapePages(ArrayList<String> activeLandscapePages) {
		this.activeLandscapePages = activeLandscapePages;
	}
	public QuickAction getActiveProtractPopup1() {
		return activeProtractPopup1;
	}
	public void setActiveProtractPopup1(QuickAction _activeProtractPopup1) {
		this.activeProtractPopup1 = _activeProtractPopup1;
	}
	public QuickAction getActiveProtractPopup2() {
		return activeProtractPopup2;
	}
	public void setActiveProtractPopup2(QuickAction _activeProtractPopup2) {
		this.activeProtractPopup2 = _activeProtractPopup2;
	}

	public boolean isConfigchanged() {
		return isConfigchanged;
	}
	public void setConfigchanged(boolean isConfigchanged) {
		this.isConfigchanged = isConfigchanged;
	}

	public void setConfigCallback(MathKeyboardConfigurationCallback configCallback) {
		this.configCallback = configCallback;
	}

	/**
	 * Forwards to the math-keyboard listener if one was registered through setConfigCallback;
	 * otherwise nothing happens.
	 */
	public void callOnConfigChanged() {
		if (configCallback!=null) {
			configCallback.onConfigChanged();
		}
	}

	public boolean isSubmittedClicked() {
		return submittedClicked;
	}
	public void setSubmittedClicked(boolean submittedClicked) {
		this.submittedClicked = submittedClicked;
	}
	public boolean isReadAloudPlaying() {
		return readAloudPlaying;
	}
	public void setReadAloudPlaying(boolean isReadAloudPlaying) {
		this.readAloudPlaying = isReadAloudPlaying;
	}

	/**
	 * Reads the book from GlobalDataManager, not from the public field; the setter writes both, so
	 * they match unless the field is assigned directly.
	 */
	public KitabooFixedBook getGetLocalBookData() {
		return GlobalDataManager.getInstance().getLocalBookData();
	}
	public void setGetLocalBookData(KitabooFixedBook getLocalBookData) {
		this.getLocalBookData = getLocalBookData;
		GlobalDataManager.getInstance().setLocalBookData(getLocalBookData);
	}

	public String getClientUserType() {
		return clientUserType;
	}
	public void setClientUserType(String type) {
		this.clientUserType = type;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}
	public void setZoomLevel(int zoomLevel) {
		this.zoomLevel = zoomLevel;
	}
	public float getCurrentScale() {
		return currentScale;
	}
	public void setCurrentScale(float _currentScale) {
		this.currentScale = _currentScale;
	}
	public void setMinimumScale(float _minimumScale) {
		this.minimumScale = _minimumScale;
	}

	public float getMinimumScale() {
		return minimumScale;
	}

	public String getCurrentPageCFI() {
		return currentPageCFI;
	}
	public void setCurrentPageCFI(String _currentPageCFI) {
		currentPageCFI = _currentPageCFI;
	}
	public boolean isSetFlingEnabled() {
		return setFlingEnabled;
	}
	public void setSetFlingEnabled(boolean setFlingEnabled) {
		this.setFlingEnabled = setFlingEnabled;
		// Mirrors the flag into GlobalDataManager right after storing it locally, so readers of
		// either place see the same value.
		GlobalDataManager.getInstance().setFlingEnabled(this.setFlingEnabled);
	}
	public boolean isAnyPopVisible() {
		// The answer comes from GlobalDataManager, which setAnyPopVisible updates alongside the
		// local field.
		return GlobalDataManager.getInstance().IsAnyPopupVisible();
	}
	public void setAnyPopVisible(boolean _anyPopVisible) {


		this.isAnyPopVisible=_anyPopVisible;
		GlobalDataManager.getInstance().setAnyPopupVisible(this.isAnyPopVisible);
	}
	public boolean isTeacherExclusive() {
		return teacherExclusive;
	}
	public void setTeacherExclusive(boolean teacherExclusive) {
		this.teacherExclusive = teacherExclusive;
	}
	public String getCurrentReaderMode()
	{
		return currentReaderMode;
	}
	public void setCurrentReaderMode(String currentReaderMode)
	{
		this.currentReaderMode = currentReaderMode;
	}
	public String getEpubEncryptionType() {
		return epubEncryptionType;
	}
	public void setEpubEncryptionType(String epubEncryptionType) {
		this.epubEncryptionType = epubEncryptionType;
	}
	public boolean isEpubEncryptionMode() {
		return epubEncryptionMode;
	}
	public void setEpubEncryptionMode(boolean epubEncryptionMode) {
		this.epubEncryptionMode = epubEncryptionMode;
	}
	public int getTotalNumberOfCFI() {
		return totalNumberOfCFI;
	}
	public void setTotalNumberOfCFI(int totalNumberOfCFI) {
		this.totalNumberOfCFI = totalNumberOfCFI;
	}

	public String getCurrentFolioId() {
		return currentFolioId;
	}
	public void setCurrentFolioId(String currentFolioId) {
		this.currentFolioId = currentFolioId;
	}

	public long getTotalTimeSpend() {
		return totalTimeSpend;
	}
	public void setTotalTimeSpend(long totalTimeSpend) {
		this.totalTimeSpend = totalTimeSpend;
	}
	public long getNumberOfPagesRead() {
		return numberOfPagesRead;
	}
	public void setNumberOfPagesRead(long numberOfPagesRead) {
		this.numberOfPagesRead = numberOfPagesRead;
	}

	public long getAverageTimeFromServer() {
		return averageTimeFromServer;
	}
	public void setAverageTimeFromServer(long averageTimeFromServer) {
		this.averageTimeFromServer = averageTimeFromServer;
	}

	public boolean isResetPressed() {
		return resetPressed;
	}
	public void setResetPressed(boolean resetPressed) {
		this.resetPressed = resetPressed;
	}
	public boolean isClearAllClicked() {
		return clearAllClicked;
	}
	public void setClearAllClicked(boolean clearAllClicked) {
		this.clearAllClicked = clearAllClicked;
	}
	public String getRoleName() {
		return roleName;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	public int getCalculatedAverageTime() {
		return calculatedAverageTime;
	}
	public void setCalculatedAverageTime(int calculatedAverageTime) {
		this.calculatedAverageTime = calculatedAverageTime;
	}
	public int getTotalTimeSpent() {
		return totalTimeSpent;
	}
	public void setTotalTimeSpent(int totalTimeSpent) {
		this.totalTimeSpent = totalTimeSpent;
	}
	public String getCurrentBookISBN() {
		return currentBookISBN;
	}
	public void setCurrentBookISBN(String currentBookISBN) {
		this.currentBookISBN = currentBookISBN;
	}
	public boolean isDoneClicked() {
		return doneClicked;
	}
	public void setDoneClicked(boolean doneClicked) {
		this.doneClicked = doneClicked;
	}

	/**
	 * Moves forward through the history. Example: stack [3, 7, 9] with cursor 1 advances the
	 * cursor to 2 and returns 9; a further call finds 2 is not below size-1 and returns 0 without
	 * moving. Any exception, such as a cursor outside the list, gives -1.
	 */
	public int getNextHistoryPage()
	{

		try
	 	{
			if(mCurserPosition<historyStack.size()-1)
				{
					mCurserPosition++;
					return historyStack.get(mCurserPosition);
				}
		else
		{
			return 0;
		}
		}
		catch(Exception e)
		{
			return -1;
		}

	}

	/**
	 * Moves back through the history. Example: stack [3, 7, 9] with cursor 2 returns 7 and leaves
	 * the cursor at 1; at cursor 0 or -1 it returns 0 and does not move. Any exception during the
	 * lookup gives -1.
	 */
	public int getPreviousHistoryPage() {

		try
	 	{
			if(mCurserPosition>0)
				{
					mCurserPosition--;
					return historyStack.get(mCurserPosition);
				}
		else
		{
			return 0;
		}
		}
		catch(Exception e)
		{
			return -1;

		}


	}

	/**
	 * Chooses how the page is recorded and prints, without rethrowing, any exception from the push
	 * methods, such as an index the list cannot take.
	 */
	public void updatePageHistory(int page)
	{
		try
		{
			// on tablets outside orientation 0 the history keeps doubled (spread) page indices
			if(!ismobile() && getPagehistoryorientation()!=0)
			{
				pushSpreadHistoryPage(page);
			}
			else
			{
				pushHistoryPage(page);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Records a page unless it equals the last entry or the entry under the cursor. Example: stack
	 * [3, 7, 9] with cursor 0, push 5: neither 9 nor 3 equals 5, so the cursor becomes 1 and the
	 * list becomes [3, 5, 7, 9].
	 */
	private void pushHistoryPage(int page)
	{
		if(historyStack.size()!=0)
		{
			if(historyStack.size()<=0)
			{
				return;
			}
			// The Integer from the list is unboxed for the comparison, so matching values compare
			// equal; this guard stops the same page from being recorded twice in a row.
			if(historyStack.get(historyStack.size()-1)==page || historyStack.get(mCurserPosition)==page)
			{
				return;
			}
		}
		// On an empty stack the cursor goes from -1 to 0 and the page becomes the first entry; add
		// at an index requires the cursor plus one to be no larger than the list size.
		mCurserPosition++;
		historyStack.add(mCurserPosition, page);
	}

	/**
	 * Stores page*2 instead of the page, which is the index kept in spread mode. Example: page 5
	 * becomes 10 and is recorded when pageCollectionSize is 12, while page 7 becomes 14 and is
	 * skipped once the stack has entries.
	 */
	private void pushSpreadHistoryPage(int page)
	{
		int spreadPage=page*2;
		if(historyStack.size()!=0)
		{
			// The bound against getPagecollsize is checked only inside this non-empty branch, so
			// the first spread entry is stored without it.
			if(historyStack.size()<=0 || spreadPage>getPagecollsize())
			{
				return;
			}
			// Same duplicate guard as pushHistoryPage, applied to the doubled index.
			if(historyStack.get(historyStack.size()-1)==spreadPage || historyStack.get(mCurserPosition)==spreadPage)
			{
				return;
			}
		}
		mCurserPosition++;
		historyStack.add(mCurserPosition, spreadPage);
	}

	public boolean isHistoryNavigationRecordRequired() {
		return historyNavigationRecordRequired;
	}
	public void setHistoryNavigationRecordRequired(boolean historyNavigationRecordRequired) {
		this.historyNavigationRecordRequired = historyNavigationRecordRequired;
	}

	public boolean isAutoFling() {
		return autoFling;
	}
	public void setAutoFling(boolean autoFling) {
		this.autoFling = autoFling;
	}

	/**
	 * Plain accessor named like an event handler; it only returns the stored flag and triggers
	 * nothing.
	 */
	public boolean onLinkClick() {
		return onLinkClick;
	}
	public void setOnLinkClick(boolean onLinkClick) {
		this.onLinkClick = onLinkClick;
	}

	public int getLinkSequence() {
		return linkSequence;
	}
	public void setLinkSequence(int linkSequence) {
		this.linkSequence = linkSequence;
	}

	public boolean isOnScrollCalled() {
		return onScrollCalled;
	}
	public void setOnScrollCalled(boolean onScrollCalled) {
		this.onScrollCalled = onScrollCalled;
	}

	/**
	 * Used by pushSpreadHistoryPage as the largest doubled index it may record.
	 */
	public int getPagecollsize() {
		return pageCollectionSize;
	}
	public void setPagecollsize(int pageCollectionSize) {
		this.pageCollectionSize = pageCollectionSize;
	}

	public int getCurrentPageAudioPlayedLinkCount() {
		return mCurrentPageAudioPlayedLinkCount;
	}
	/**
	 * Despite the setter name, true adds one to the count and false resets it to zero. Example:
	 * three calls with true from zero give 3, then one call with false gives 0.
	 */
	public void setCurrentPageAudioPlayedLinkCount(boolean add) {
		if(add)
			{

				mCurrentPageAudioPlayedLinkCount++;
			}
		else
		{
			mCurrentPageAudioPlayedLinkCount=0;
		}


	}

	public Context getMainContext() {
		return mainContext;
	}
	public void setMainContext(Context _mainContext) {
		this.mainContext = _mainContext;
	}

	public int getNumberOfCFIDRead() {
		return numberOfCFIDRead;
	}

	public void setNumberOfCFIDRead(int numberOfCFIDRead) {
		this.numberOfCFIDRead = numberOfCFIDRead;
	}

	public boolean isAddCountStart() {
		return addCountStart;
	}

	public void setAddCountStart(boolean addCountStart) {
		this.addCountStart = addCountStart;
	}

	public String getCurrentPageRange() {
		return currentPageRange;
	}

	public void setCurrentPageRange(String currentPageRange) {
		this.currentPageRange = currentPageRange;
	}

	public boolean isSetttingPanelClicked() {
		return settingPanelClicked;
	}

	public void setSetttingPanelClicked(boolean settingPanelClicked) {
		this.settingPanelClicked = settingPanelClicked;
	}

	public int getSearchPageWiseIterationPosition() {
		return searchPageWiseIterationPosition;
	}

	public void setSearchPageWiseIterationPosition(
			int searchPageWiseIterationPosition) {
		this.searchPageWiseIterationPosition = searchPageWiseIterationPosition;
	}

	public String getActiveMPOToolTip() {
		return activeMPOToolTip;
	}
	public void setActiveMPOToolTip(String _activeMPOToolTip) {
		this.activeMPOToolTip = _activeMPOToolTip;
	}

	public LinkVO getCurrentMPOLinkVO() {
		return currentMPOLinkVO;
	}
	public void setCurrentMPOLinkVO(LinkVO _currentMPOLinkVO) {
		this.currentMPOLinkVO = _currentMPOLinkVO;
	}

	public View getCurrentMPOLinkView() {
		return currentMPOLinkView;
	}
	public void setCurrentMPOLinkView(View _currentMPOLinkView) {
		this.currentMPOLinkView = _currentMPOLinkView;
	}

	public ArrayList<LinkVO> getBookMpoList() {
		return bookMpoList;
	}
	public void setBookMpoList(ArrayList<LinkVO> bookMpoList) {
		this.bookMpoList = bookMpoList;
	}

	public ArrayList<LinkVO> getCurrentPageMpoList() {
		return currentPageMpoList;
	}
	public void setCurrentPageMpoList(ArrayList<LinkVO> currentPageMpoList) {
		this.currentPageMpoList = currentPageMpoList;
	}

	/**
	 * Creates the list on first use, so callers always get a non-null list they can add clicked
	 * link views to.
	 */
	public ArrayList<LinkView> getClickedMPOList() {
		if (currentclickedMPOList==null)
			{
				currentclickedMPOList=new ArrayList<LinkView>();
			}

		return currentclickedMPOList;
	}
	public int getSelectedItemPosition() {
		return selectedItemPosition;
	}
	public void setSelectedItemPosition(int _selectedItemPosition) {
		this.selectedItemPosition = _selectedItemPosition;
	}
	public ArrayList<String> getBookMPOFolioList() {
		return bookMPOFolioList;
	}
	public void setBookMPOFolioList(ArrayList<String> bookMPOFolioList) {
		this.bookMPOFolioList = bookMPOFolioList;
	}

	public long getTocSelectLinkId() {
		return tocSelectLinkId;
	}
	public void setTocSelectLinkId(long tocSelectLinkId) {
		this.tocSelectLinkId = tocSelectLinkId;
	}

	public int getPageIndexforAudioSync() {
		return pageIndexforaudioSync;
	}
	public void setPageIndexforAudioSync(int pageIndexforAudioSync) {
		this.pageIndexforaudioSync = pageIndexforAudioSync;
	}

	/**
	 * Same lazy creation as getClickedMPOList: the first call makes an empty list and later calls
	 * return it.
	 */
	public ArrayList<LinkView> getClickedAudioSyncList() {
		if (clickedAudioSyncList==null)
		{
			clickedAudioSyncList=new ArrayList<LinkView>();
		}
		return clickedAudioSyncList;
	}

	public boolean isAutoScrollPageForAudioSync() {
		return autoScrollPageForAudioSync;
	}
	public void setAutoScrollPageForAudioSync(boolean _autoScrollPageForAudioSync) {
		this.autoScrollPageForAudioSync = _autoScrollPageForAudioSync;
	}
	public String getDefaultBookmarkIconColor() {
		return defaultBookmarkIconColor;
	}
	public void setDefaultBookmarkIconColor(String _defaultBookmarkIconColor) {
		this.defaultBookmarkIconColor = _defaultBookmarkIconColor;
	}

	public float getParentTouchEventX() {
		return parentTouchEventX;
	}
	public void setParentTouchEventX(float parentTouchEventX) {
		this.parentTouchEventX = parentTouchEventX;
	}
	public float getParentTouchEventY() {
		return parentTouchEventY;
	}
	public void setParentTouchEventY(float parentTouchEventY) {
		this.parentTouchEventY = parentTouchEventY;
	}
	public void setCustomHighlightView(HighlightActionView highlightActionView) {
		this.highlightActionView = highlightActionView;
	}
	public HighlightActionView getHighlightView() {
		return highlightActionView;
	}
	public KitabooFixedBook.ReadAloudType getReadAloudType() {
		return readAloudType;
	}
	public void setReadAloudType(KitabooFixedBook.ReadAloudType _readAloudType) {
		this.readAloudType = _readAloudType;
	}
	public Boolean isHighlightEnable() {
		return highlightEnable;
	}
	public void setisHighlightEnable(Boolean isHighlightEnable) {
		this.highlightEnable = isHighlightEnable;
	}
	public Boolean getmIsReaderModeChanged() {
		return readerModeChanged;
	}

	public void setmIsReaderModeChanged(Boolean isReaderModeChanged) {
		this.readerModeChanged = isReaderModeChanged;
	}

	public boolean isAudioSyncCompleted() {
		return audioSyncCompleted;
	}
	public void setAudioSyncCompleted(boolean isAudioSyncComplited) {
		this.audioSyncCompleted = isAudioSyncComplited;
	}
	public float getHorizontalY() {
		return horizontalY;
	}
	public void setHorizontalY(float horizontalY) {
		this.horizontalY = horizontalY;
	}
	public TableOfContent getReflowableTOC() {
		return reflowableTOC;
	}
	public void setReflowableTOC(TableOfContent _reflowableTOC) {
		this.reflowableTOC = _reflowableTOC;
	}

	public void setIsStickyNoteDoublePageMoveEnable(boolean stickyNoteDoublePageMoveEnable) {
		this.stickyNoteDoublePageMoveEnable = stickyNoteDoublePageMoveEnable;
	}
	public boolean isStickyNoteDoublePageMoveEnable() {
		return stickyNoteDoublePageMoveEnable;
	}
	public boolean isTextAnnotationEnable() {
		return textAnnotationEnable;
	}
	public void setTextAnnotationEnable(boolean textAnnotationEnable) {
		this.textAnnotationEnable = textAnnotationEnable;
	}
	/**
	 * Asks the registered text-annotation listener to switch to annotation mode; without a
	 * listener the call is ignored.
	 */
	public void setActivateTextAnnotationMode()
	{
		if (activateTextAnnotationCallback!=null) {
			activateTextAnnotationCallback.onActivateTextAnnotationOnTouch();
		}
	}
	/**
	 * Forwards to the same listener to show the delete popup; also ignored when no listener is
	 * set.
	 */
	public void showTextAnnotationDeletePopup()
	{
		if (activateTextAnnotationCallback!=null) {
			activateTextAnnotationCallback.onShowTextAnnotationDeletePopup();
		}
	}
	public void setActivateTextAnnotationCallback(AddActivateTextAnnotationOnTouchListener callback) {
		this.activateTextAnnotationCallback = callback;
	}
	public RectF getTextAnnotationDelteButtonRect() {
		return textAnnotationDeleteButtonRect;
	}
	public void setTextAnnotationDelteButtonRect(
			RectF textAnnotationDeleteButtonRect) {
		this.textAnnotationDeleteButtonRect = textAnnotationDeleteButtonRect;
	}
	public boolean isAutoPlay() {
		return autoPlay;
	}
	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}
	public EBookType getReaderType() {
		return readerType;
	}
	public void setReaderType(EBookType readerType) {
		this.readerType = readerType;
	}
	public ArrayList<TableOfExternalResourcesVo> getExternalResourcesCollection() {
		return externalResourcesCollection;
	}
	public void setExternalResourcesCollection(
			ArrayList<TableOfExternalResourcesVo> externalResourceCollection) {
		this.externalResourcesCollection = externalResourceCollection;
	}
	public ArrayList<UserChapterVO> getInternalResources() {
		return internalResources;
	}
	public void setInternalResources(
			ArrayList<UserChapterVO> internalResources) {
		this.internalResources = internalResources;
	}


	public boolean isAddRemoveMarkups() {
		return addRemoveMarkups;
	}
	public void setAddRemoveMarkups(boolean addRemoveMarkups) {
		this.addRemoveMarkups = addRemoveMarkups;
	}


	/**
	 * Appends the marker to the page's list, creating the list when the page has no entry yet.
	 * Example: first call for page 3 stores [vo]; a second call fetches that same list, adds vo2
	 * and stores [vo, vo2] again.
	 */
	public void setNewlyAddedPenMarkersList(int currentPage,PentoolVO vo) {
		ArrayList<PentoolVO> list=null;
		if(newlyAddedPenMarkersByPage.containsKey(currentPage))
			{
				list=getNewlyAddedPenMarkersList(currentPage);
				list.add(vo);
				newlyAddedPenMarkersByPage.put(currentPage, list);
			}
		else
		{
			list=new ArrayList<PentoolVO>();
			list.add(vo);
			newlyAddedPenMarkersByPage.put(currentPage, list);
		}
		// Passes the updated list for the page to GlobalDataManager as well.
		GlobalDataManager.getInstance().setNewlyAddedPenMarkersList(currentPage,list);
	}

	/**
	 * Teacher-review pen markers are held only in GlobalDataManager; the setter below adds one
	 * marker there, and this getter returns its collection.
	 */
	public ArrayList<PentoolVO> getTeacherReviewNewlyAddedPentoolVos() {
		return GlobalDataManager.getInstance().getTeacherReviewNewlyAddedPentoolVos();
	}

	public void setTeacherReviewNewlyAddedPentoolVos(PentoolVO teacherReviewNewlyAddedPentoolVos) {
		GlobalDataManager.getInstance().setTeacherReviewNewlyAddedPentoolVos(teacherReviewNewlyAddedPentoolVos);
	}

	/**
	 * Returns null for a page on which no marker has been added since the singleton was created.
	 */
	public ArrayList<PentoolVO> getNewlyAddedPenMarkersList(int page) {
		return newlyAddedPenMarkersByPage.get(page);
	}

	public HashMap<String, CustomFloatingActionButton> getTextAnnotationDeleteButton() {
		return textAnnotationDeleteButtons;
	}
	/**
	 * The button comes first and the folio id second; a later call for the same folio replaces the
	 * stored button.
	 */
	public void setTextAnnotationDeleteButton(
			CustomFloatingActionButton floatingActionButton,String folioId) {
		textAnnotationDeleteButtons.put(folioId, floatingActionButton);
	}

	public boolean is_isHighlightTeacherStudentEnable()
	{
		return GlobalDataManager.getInstance().is_isHighlightTeacherStudentEnable();
	}
	public void set_isHighlightTeacherStudentEnable(boolean enableDiseable)
	{

		GlobalDataManager.getInstance().set_isHighlightTeacherStudentEnable(enableDiseable);
	}


	public boolean is_isNoteTeacherStudentEnable()
	{
		return GlobalDataManager.getInstance().is_isNoteTeacherStudentEnable();
	}
	public void set_isNoteTeacherStudentEnable(boolean enableDiseable)
	{
		GlobalDataManager.getInstance().set_isNoteTeacherStudentEnable(enableDiseable);
	}


	public boolean isProfileSettingClicked() {
		return profileSettingClicked;
	}
	public void setIsProfileSettingClicked(boolean profileSettingClicked) {
		this.profileSettingClicked = profileSettingClicked;
	}
	public boolean isAnyStudentHvPermissionToShareData() {
		return anyStudentHvPermissionToShareData;
	}
	public void setAnyStudentHvPermissionToShareData(
			boolean anyStudentHvPermissionToShareData) {
		this.anyStudentHvPermissionToShareData = anyStudentHvPermissionToShareData;
	}
	/**
	 * Reads GlobalDataManager; the local correctAnswer field is written by the setter but not read
	 * back here.
	 */
	public boolean isCorrecAnswer() {
		return GlobalDataManager.getInstance().isCorrectAnswer();
	}
	/**
	 * Stores locally and then mirrors into GlobalDataManager, which is what isCorrecAnswer reads.
	 */
	public void setCorrecAnswer(boolean correctAnswer) {
		this.correctAnswer = correctAnswer;
		GlobalDataManager.getInstance().setCorrectAnswer(this.correctAnswer);
	}
	/**
	 * Same pattern: the read goes to GlobalDataManager and the setter writes the local field and
	 * then mirrors it there.
	 */
	public boolean isClassAssociated() {
		return GlobalDataManager.getInstance().isClassAssociated();
	}
	public void setClassAssociated(boolean classAssociated) {
		this.classAssociated = classAssociated;
		GlobalDataManager.getInstance().setClassAssociated(this.classAssociated);
	} 
	public boolean isReviewMode() {
		return GlobalDataManager.getInstance().isReviewMode();
	} 
	/**
	 * Writes the local field, mirrors it into GlobalDataManager, and then calls
	 * setNewTeacherReviewModeOn on this same singleton, so the new-teacher-review flag ends up
	 * equal to reviewMode both here and in GlobalDataManager.
	 */
	public void setReviewMode(boolean reviewMode) {
		this.reviewMode = reviewMode;
		GlobalDataManager.getInstance().setisReviewMode(this.reviewMode);
		SDKManager.getInstance().setNewTeacherReviewModeOn(reviewMode);
	}
	public boolean isNewTeacherReviewModeOn() {
		return newTeacherReviewModeOn;
	}
	/**
	 * Stores the flag and mirrors it into GlobalDataManager; setReviewMode also arrives here.
	 */
	public void setNewTeacherReviewModeOn(boolean newTeacherReviewModeOn) {
		this.newTeacherReviewModeOn = newTeacherReviewModeOn;
		GlobalDataManager.getInstance().setNewTeacherReviewModeOn(this.newTeacherReviewModeOn);
	}
	/**
	 * The three refresh calls below forward directly to GlobalDataManager and keep no state here.
	 */
	public void refreshReviewPage() {
		GlobalDataManager.getInstance().refreshTeacherReviewPage();
	}
	public void refreshHighLightOnPage() {
		GlobalDataManager.getInstance().refreshHighLightOnPage();
	}
	public void broadcastRefresh() {
		GlobalDataManager.getInstance().broadcastRefresh();
	}
	public boolean isAddShowing() {
		return addShowing;
	}
	public void setAddShowing(boolean addShowing) {
		this.addShowing = addShowing;
	}


	private ArrayList<TableOfContentVO> tocData;
	private Context mainContext;
	private int seekbarTouchMotion;
	private  String reflowableEpubDirection;
	private boolean	encrypted;
	private boolean textAnnotationEnable;
	private ScalableEditText activatedAnnotationVO;
	private String mBookMode;
	private ArrayList<String> activeLandscapePages;
	private QuickAction activeProtractPopup1;
	private QuickAction activeProtractPopup2;
	private ArrayList<LinkVO>currentPageAudioLinkList;
	private boolean textAnnotationStarted;
	private AddActivateTextAnnotationOnTouchListener activateTextAnnotationCallback;
	private boolean gradleSpinnerClicked;
	private ThemeUserSettingVo themeUserSettingVo;
	private boolean onLinkClick;
	private ArrayList<UserChapterVO> internalResources;
	private boolean addRemoveMarkups;
	private boolean profileSettingClicked;
	private boolean correctAnswer;
	private boolean classAssociated;
	private boolean reviewMode;
	/**
	 * Defaults to true until setNavigationModeActivate changes it.
	 */
	private boolean navigationModeActivate=true;
	private int searchSequentialIndexEpub=0;
	private boolean prevClicked;
	private boolean protractorEnable;
	private boolean modalPopupOpen;
	private ArrayList<ThumbnailVO> thumbnailCollection;
	private int widthToBeReduced;
	private int heightToBeReduced;

	public boolean isElasticSearchActive() {
		return elasticSearchActive;
	}
	public void setElasticSearchActive(boolean elasticSearchActive) {
		this.elasticSearchActive = elasticSearchActive;
		GlobalDataManager.getInstance().setElasticSearchActive(this.elasticSearchActive);
	}


	/**
	 * Returns the live map created by the constructor; there is no setter, so callers fill it in
	 * place and destroy empties it.
	 */
	public HashMap<String, TableOfContentVO> getMaptocdata() {
		return maptocdata;
	}

	private HashMap<String,TableOfContentVO>maptocdata;

	/**
	 * chapMap and baseUrlMap are created by the constructor and have no setters; callers fill them
	 * through the getters, and destroy clears both.
	 */
	private HashMap<String,String>chapMap;
	private HashMap<String,String>baseUrlMap;
	public HashMap<String, String> getChapMap() {
		return chapMap;
	}

	public String getBaseUrlReflowableEpub() {
		return baseUrlReflowableEpub;
	}
	public void setBaseUrlReflowableEpub(String baseUrl) {
		this.baseUrlReflowableEpub = baseUrl;
	}

	public HashMap<String, String> getBaseUrlMap() {
		return baseUrlMap;
	}

	/**
	 * Returns the live map created by the constructor; like the maps above it has no setter and is
	 * cleared by destroy.
	 */
	public HashMap<String, String> getBaseUrlChapter() {
		return baseUrlChapter;
	}

	/**
	 * Read from the current page of the ReaderSession rather than from any field of this class.
	 */
	public int getChapterID()
	{
		return ReaderSession.getInstance().getCurrentPage().getChapterID();
	}

	/**
	 * Also read from the current ReaderSession page; the CFI bookmark path stored by
	 * setCFIBookMarkPath is a separate value.
	 */
	public String getmBookMarkPath()
	{
		return ReaderSession.getInstance().getCurrentPage().getBookmarkPath();
	}

	public ArrayList<TableOfContentVO> getTocdata() {
		return tocData;
	}

	public void setTocdata(ArrayList<TableOfContentVO> tocData) {
		this.tocData = tocData;
	}
	public void setCurrentPageAudioSyncList(ArrayList<LinkVO> currentPageAudioSyncList) {
		this.currentPageAudioSyncList = currentPageAudioSyncList;
	}

	public ArrayList<LinkVO> getCurrentPageAudioSyncList() {
		return currentPageAudioSyncList;
	}

	private ArrayList<LinkVO>currentPageAudioSyncList;

	/**
	 * Returns the static history cursor; -1 means nothing has been recorded.
	 */
	public int getHistoryStackPosition()
	{
		return mCurserPosition;
	}

	/**
	 * @return the mBookMode
	 */
	public String getBookMode()
	{
		return mBookMode;
	}

	/**
	 * Returns the live history list; a caller that changes it must keep the static cursor within
	 * its bounds for the next and previous lookups.
	 */
	public ArrayList<Integer> getHistoryStack()
	{
		return historyStack;
	}

	/**
	 * @param mBookMode the mBookMode to set
	 */
	public void setBookMode(String mBookMode)
	{
		this.mBookMode = mBookMode;
	}

	public String getBookPath() {
		return mBookPath;
	}
	public void setBookPath(String bookPath) {
		this.mBookPath = bookPath;
	}

	public String getCurrentFontSize() {
		return currentFontSize;
	}

	public void setCurrentFontSize(String currentFontSize) {
		this.currentFontSize = currentFontSize;
	}
	/**
	 * @return the seekbarTouchMotion
	 */
	public int getSeekbarTouchMotion() {
		return seekbarTouchMotion;
	}
	/**
	 * @param seekbarTouchMotion the seekbarTouchMotion to set
	 */
	public void setSeekbarTouchMotion(int seekbarTouchMotion) {
		this.seekbarTouchMotion = seekbarTouchMotion;
	}
	public int getSearchSequentialIndexEpub() {
		return searchSequentialIndexEpub;
	}
	public void setSearchSequentialIndexEpub(int searchSequentialIndexEpub) {
		this.searchSequentialIndexEpub = searchSequentialIndexEpub;
	}
	public String getReflowableEpubDirection() {
		return reflowableEpubDirection;
	}
	public void setReflowableEpubDirection(String reflowableEpubDirection) {
		this.reflowableEpubDirection = reflowableEpubDirection;
	}
	public boolean isPageScrollFeatureOn() {
		return pageScrollFeatureOn;
	}

	public void setPageScrollFeatureOn(boolean pageScrollFeatureOn) {
		this.pageScrollFeatureOn = pageScrollFeatureOn;
	}
	/**
	 * Taken from the book held in GlobalDataManager, the one setGetLocalBookData mirrors there.
	 */
	public ArrayList<? extends IPage> getPageCollection() {
		return GlobalDataManager.getInstance().getLocalBookData().getAllPageColl();
	}
	private boolean pageScrollFeatureOn;

	private String mBookmarkIconColor="";
	public String getBookmarkIconColor() {
		return mBookmarkIconColor;
	}
	public void setBookmarkIconColor(String mBookmarkIconColor) {
		this.mBookmarkIconColor = mBookmarkIconColor;
	}
	public int getPagehistoryorientation() {
		return pageHistoryOrientation;
	}

	public void setPagehistoryorientation(int pageHistoryOrientation) {
		this.pageHistoryOrientation = pageHistoryOrientation;
	}

	public int getPageMode() {
		return pageMode;
	}

	public void setPageMode(int pageMode) {
		this.pageMode = pageMode;
	}

	private boolean isOnTobitemclick;
	private HashMap<String,String>baseUrlChapter;
	public boolean isOnTobitemclick() {
		return isOnTobitemclick;
	}

	public void setOnTobitemclick(boolean isOnTobitemclick) {
		this.isOnTobitemclick = isOnTobitemclick;
	}

	/**
	 * The audio-sync rectangle is kept only in GlobalDataManager; getmCurrAudioSyncRect reads it
	 * back from there.
	 */
	public void setCurrAudioSyncRect(Pair<Long,RectF> rect) {
		GlobalDataManager.getInstance().setCurrAudioSyncRect(rect);
	}

	public Pair<Long,RectF> getmCurrAudioSyncRect() {
		return GlobalDataManager.getInstance().getCurrAudioSyncRect();
	}

	public ArrayList<LinkVO> getCurrentPageAudioLinkList() {
		return currentPageAudioLinkList;
	}

	/**
	 * The last clicked link is also kept only in GlobalDataManager; this pair just forwards.
	 */
	public LinkVO getmLastClickedLinkVo()
	{
		return GlobalDataManager.getInstance().getLastClickedLinkVo();
	}

	public  void setmLastClickedLinkVo(LinkVO lastClickedLinkVo)
	{
	    GlobalDataManager.getInstance().setLastClickedLinkVo(lastClickedLinkVo);
	}

	/**
	 * Read-only here; the pen colour comes from GlobalDataManager.
	 */
	public int getLastSelectedPenColor() {
		return GlobalDataManager.getInstance().getLastSelectedPenColor();
	}
	public boolean isNavigationModeActivate() {
		return navigationModeActivate;
	}
	public void setNavigationModeActivate(boolean navigationModeActivate) {
		this.navigationModeActivate = navigationModeActivate;
	}

	public Boolean isBookmarkEnable() {
		return bookmarkEnable;
	}

	public HashMap<String, UserPageVO> getUserHashmap() {
		return mmap;
	}

	public void setUserDataMap(HashMap<String, UserPageVO> mmap) {
		this.mmap = mmap;

	}
	public int getWidthToBeReduced()
	{
		return widthToBeReduced;
	}
	public void setWidthToBeReduced(int widthToBeReduced) 
	{
		this.widthToBeReduced=widthToBeReduced;
	}
	public int getHeightToBeReduced()
	{
		return heightToBeReduced;
	}
	public void setHeightToBeReduced(int heightToBeReduced)
	{
		this.heightToBeReduced=heightToBeReduced;
	}

	/**
	 * Container width and height are stored in GlobalDataManager; these four methods forward reads
	 * and writes to it.
	 */
	public int getmContainerWidth()
	{
		return GlobalDataManager.getInstance().getPagesContainerWidth();
	}
	public void setmContainerWidth(int containerWidth)
	{
		GlobalDataManager.getInstance().setPagesContainerWidth(containerWidth);
	}
	public int getmContainerHeight()
	{
		return GlobalDataManager.getInstance().getPagesContainerHeight();
	}
	public void setmContainerHeight(int containerHeight)
	{
		GlobalDataManager.getInstance().setPagesContainerHeight(containerHeight);
	}

	public boolean isAudioSyncClicked() {
		return audioSyncClicked;
	}
	public void setAudioSyncClicked(boolean audioSyncClicked) {
		this.audioSyncClicked = audioSyncClicked;
	}
	public ArrayList<PDFPage> getCurrentActivatedPageList()
	{
		return currentActivatedPageList;
	}
	public void setCurrentActivatedPageList(ArrayList<PDFPage> currentActivatedPageList)
	{
		this.currentActivatedPageList = currentActivatedPageList;
	}

	public int getPdfPageWidth() {
		return pdfPageWidth;
	}


	public void setPdfPageWidth(int pdfPageWidth) {
		this.pdfPageWidth = pdfPageWidth;
	}


	public int getPdfPageHeight() {
		return pdfPageHeight;
	}


	public void setPdfPageHeight(int pdfPageHeight) {
		this.pdfPageHeight = pdfPageHeight;
	}

	/**
	 * Returns the flag written by setLastVisitedSuccess; bookLastVisitedSuccess below is a
	 * separate flag with its own setter.
	 */
	public boolean isIslastvisited()
	{
		return lastVisited;
	}

	public void setLastVisitedSuccess(boolean islastvisited)
	{
		this.lastVisited = islastvisited;
	}

	public boolean isBookLastVisitedSuccess()
	{
		return bookLastVisitedSuccess;

	}

	public void setBookLastVisitedSuccess(boolean success)
	{
		bookLastVisitedSuccess = success;
	}

	public boolean isFirstLaunch()
	{
		return firstLaunch;
	}

	public void setFirstLaunch(boolean firstLaunch)
	{
		this.firstLaunch = firstLaunch;
	}

	public boolean isPrevClicked()
	{
		return prevClicked;
	}

	public void setPrevClicked(boolean prevClicked)
	{
		this.prevClicked = prevClicked;
	}

	public boolean isProtractorEnable()
	{
		return protractorEnable;
	}

	public void setProtractorEnable(boolean protractorEnable)
	{
		this.protractorEnable = protractorEnable;
	}

	public boolean isModalPopupOpen()
	{
		return modalPopupOpen;
	}

	public void setIsModalPopupOpen(boolean modalPopupOpen)
	{
		this.modalPopupOpen = modalPopupOpen;
	}

	public boolean isReadAloudModeReqOnNavigation()
	{
		return readAloudModeRequestedOnNavigation;
	}

	public void setIsReadAloudModeReqOnNavigation(boolean readAloudModeRequestedOnNavigation)
	{
		this.readAloudModeRequestedOnNavigation = readAloudModeRequestedOnNavigation;
	}

	public ArrayList<ThumbnailVO> getmThumbnailColl()
	{
		return thumbnailCollection;
	}

	/**
	 * Stores the thumbnail collection read by getmThumbnailColl; it does not affect
	 * getPageCollection, which reads the book in GlobalDataManager.
	 */
	public void setPagecoll(ArrayList<ThumbnailVO> thumbnailCollection)
	{
		this.thumbnailCollection = thumbnailCollection;
	}

	/**
	 * Forwards the player state to GlobalDataManager as its current mode; nothing is kept here.
	 */
	public void setmState(GlobalDataManager.PlayerState state)
	{
		GlobalDataManager.getInstance().setCurrMode(state);
	}

	/**
	 * Private so that getInstance is the only way to create the object. Creates every map and list
	 * the accessors use without null checks and resets the static history cursor.
	 */
	private SDKManager()
	{

		highlightsByFolio=new HashMap<String,ArrayList<HighlightVO>>();
		bookmarksByPage=new HashMap<Integer,ArrayList<BookMarkVO>>();
		historyStack=new ArrayList<Integer>();
		penMarkersByFolio=new HashMap<String,ArrayList<PentoolVO>>();
		protractorDataByFolio=new HashMap<String,ArrayList<PentoolVO>>();
		newlyAddedPenMarkersByPage=new HashMap<Integer, ArrayList<PentoolVO>>();
		markupsByFolio=new HashMap<String,ArrayList<LinkVO>>();
		annotationViewsByTag=new LinkedHashMap<String,ScalableEditText>();
		annotationList=new ArrayList<ScalableEditText>();
		annotationVOByFolioId=new LinkedHashMap<String, ArrayList<ScalableEditText>>();
		// The cursor is static, so this line resets the history position at the moment the
		// singleton is created.
		mCurserPosition=-1;
		bookmarksByFolio=new HashMap<String,ArrayList<BookMarkVO>>();
		textAnnotationDeleteButtons = new HashMap<String, CustomFloatingActionButton>();
		if(searchData==null)
		{	 
			searchData=new ArrayList<SearchItemVO>();
		}
		if(searchAllData==null)
		{
			searchAllData=new ArrayList<SearchItemVO>();
		}
		currentPageAudioLinkList=new ArrayList<LinkVO>();
		currentPageAudioSyncList=new ArrayList<LinkVO>();
		maptocdata = new HashMap<String, TableOfContentVO>();
		chapMap = new HashMap<String, String>();
		baseUrlMap = new HashMap<String, String>();
		baseUrlChapter = new HashMap<String, String>();
	}

	private HashMap<String, ArrayList<HighlightVO>> highlightsByFolio;
	private HashMap<Integer, ArrayList<BookMarkVO>> bookmarksByPage;
	private HashMap<String,ArrayList<PentoolVO>> penMarkersByFolio;
	private HashMap<String,ArrayList<PentoolVO>> protractorDataByFolio;
	private HashMap<Integer, ArrayList<PentoolVO>> newlyAddedPenMarkersByPage;
	private HashMap<String,ArrayList<LinkVO>> markupsByFolio;
	/**
	 * Bookmarks keyed by folio id, separate from bookmarksByPage; destroy does not clear this map.
	 */
	private HashMap<String, ArrayList<BookMarkVO>> bookmarksByFolio;

	/**
	 * Returns the live map; setBookmarkByFolioid replaces the list stored for a folio id.
	 */
	public 	HashMap<String,ArrayList<BookMarkVO>> getmListOfBookMarkByFolio()
	{
		return bookmarksByFolio;
	}
	public void setBookmarkByFolioid(String folioId, ArrayList<BookMarkVO> lists)
	{
		bookmarksByFolio.put(folioId, lists);
	}

	/**
	 * Empties ten collections in place: the highlight, pen-marker, page-bookmark, markup and
	 * protractor maps, the current-page audio-sync list, and the TOC, base-URL, chapter and
	 * base-URL-chapter maps. The history stack and cursor, bookmarksByFolio, the newly added pen
	 * markers, the annotation collections and the search lists keep their contents, and the
	 * instance itself is not released.
	 */
	@Override
	public void destroy() {

		// Drops the reference to the highlight popup view so the singleton no longer holds it.
		highlightActionView = null;
		if (highlightsByFolio!=null)
			{
				highlightsByFolio.clear();
			}
		if (penMarkersByFolio!=null)
			{
				penMarkersByFolio.clear();
			}
		if (bookmarksByPage!=null)
			{
				bookmarksByPage.clear();
			}
		if (markupsByFolio!=null)
		{
			markupsByFolio.clear();
		}
		if(protractorDataByFolio != null)
		{
			protractorDataByFolio.clear();
		}
		if(currentPageAudioSyncList!=null)
		{
			currentPageAudioSyncList.clear();
		}
		if(maptocdata!=null)
		{
			maptocdata.clear();
		}
		if(baseUrlMap!=null)
		{
			baseUrlMap.clear();
		}
		if(chapMap!=null)
		{
			chapMap.clear();
		}
		if(baseUrlChapter!=null)
		{
			baseUrlChapter.clear();
		}
	}

	public void setmCurrAudioSyncRect(Pair<Long,RectF> rect) {
	}
}
