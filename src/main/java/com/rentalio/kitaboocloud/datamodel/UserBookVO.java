/*
 * Holds one book's data for the shelf screens and the download flow. Most fields are plain server
 * values with getter and setter pairs and defaults of "" or 0, so an unfilled book reads as empty
 * rather than null. The download path goes through setCurrentState and updateProgress, which store
 * the new state or sizes and then call the attached DownloadListener with this book, while
 * downloadCompleted and downloadError only change the downloaded flags. Serialization writes the
 * server fields and the two lists; readObject puts the transient state back to NOT_STARTED, and
 * listeners must be attached again after reading.
 */
package com.rentalio.kitaboocloud.datamodel;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * A book of the signed-in user: the server's book fields, the user's own flags (favourite,
 * recently viewed, downloaded) and its download state, which is passed on to the screen's
 * DownloadListener. Listeners, state and progress are not stored.
 */
public class UserBookVO implements IBook, Serializable {

	private long mBookID;
	/**
	 * This is also the fallback that setBookType(String) uses, so the type is null only if
	 * setBookType(EBookType) is given null.
	 */
	private EBookType mBookType = EBookType.DEFAULT;
	private boolean mIsPrepackedBook;
	private boolean mIsUgcChanged;
	private boolean mIsClassAssociated;
	private boolean mIsBookDownloaded;
	private boolean mIsPhysicalPackageAvailable;
	private boolean mIsFromElasticSearch;
	private boolean mIsBookDownloading;
	private int mCollectionCountIfGroupColl;
	private long mNoOfInstances;
	private String mDownloadURI = "";
	/**
	 * Serializing the book also writes these two lists, so each element must itself be
	 * serializable or writing fails with NotSerializableException.
	 */
	private ArrayList<IClass> mClassList = new ArrayList<IClass>();
	private ArrayList<IBook> mBookCollections = new ArrayList<IBook>();
	/**
	 * Transient, so it is not written; readObject resets it when a book is read back.
	 */
	private transient BookState mCurrentState = BookState.NOT_STARTED;
	/**
	 * After a serialized book is read back, both listeners are null, so state and progress changes
	 * notify nobody until a screen attaches a listener again.
	 */
	private transient DownloadListener mListener;
	private transient DownloadPreviewListener mPreviewListener;
	/**
	 * Progress and total start at 0, and they are 0 again after deserialization because transient
	 * floats are not written.
	 */
	private transient float mProgress;
	private transient float mTotal;
	private String mARLevel = "";
	private String mAssignedOn = "";
	private String mAuthorName = "";
	private boolean mBookActive;
	private String mBookAssetType = "";
	private String mBookChapterAccess = "";
	private long mBookCode;
	private int mBookCollectionID;
	private String mBookCollectionThumbnail = "";
	private String mBookCollectionTitle = "";
	private String mBookCollectionType = "";
	private boolean mBookEncrypt;
	private String mBookFilePath = "";
	private String mBookFileSize = "";
	private String mBookISBN = "";
	private String mBookLikeCount = "";
	private String mBookMode = "";
	private boolean mBookOpend;
	private int mBookPages;
	private String mBookSource = "";
	private String mBookSubject = "";
	private String mBookTimestamp = "";
	private String mBookTitle = "";
	private String mBookshelfSearchText = "";
	private long mCategoryID;
	private String mCategoryName = "";
	private String mClassJsonList = "";
	private String mClientAudioPreviewUrl = "";
	private String mClientPublisher = "";
	private String mClientReferenceId = "";
	private String mClientSeries = "";
	private String mClientSkillLevel = "";
	private String mCopyRightYear = "";
	private String mDescription = "";
	private String mDictionaryId = "";
	private String mDirection = "";
	private boolean mDragging;
	private long mEbookID;
	private String mEpubEncryptionType = "";
	private String mFavourite = "";
	private boolean mHasPreview;
	private boolean mHasPrint;
	private String mInterestLevel = "";
	private String mKeywords = "";
	private String mLanguage = "";
	private String mLastSyncDate = "";
	private String mLexileMeasure = "";
	private String mLike = "";
	private String mMathkeyboardEnable = "";
	private int mMaxHighlight;
	private int mMaxWords;
	private String mMetaDataPages = "";
	private String mMoreInfoVisited = "";
	private String mPreviewUri = "";
	private String mPreviousBookVersion = "";
	private String mProtractorEnable = "";
	private String mPublicationDate = "";
	private String mPublisherLogo = "";
	private String mPublisherName = "";
	private String mReadItemId = "";
	private String mRecentlyAdded = "";
	private String mRecentlyViewTimeStamp = "";
	private boolean mRecentlyViewed;
	private String mReflow = "";
	private String mSeriesTitle = "";
	private boolean mShowFolio;
	private String mSubCategoryName = "";
	private String mTestMode = "";
	private String mThumbURI = "";
	private String mUpdatedBookVersion = "";
	/**
	 * Field initializers give every string "", both lists an empty instance and the type DEFAULT,
	 * so a new book returns no null from these getters until a setter is given null.
	 */
	public UserBookVO() {
	}

	@Override
	public long getBookID() {
		return mBookID;
	}

	@Override
	public void setBookID(long bookID) {
		mBookID = bookID;
	}

	@Override
	public EBookType getBookType() {
		return mBookType;
	}

	/**
	 * Takes the enum directly, so no fallback applies here; a null passed in is stored as it is.
	 */
	public void setBookType(EBookType bookType) {
		mBookType = bookType;
	}

	/** The server names the format; an unknown name leaves the book DEFAULT. */
	public void setBookType(String bookType) {
		// EBookType.valueOf matches a constant's exact, case-sensitive name, so a name that
		// differs only in case also falls back; a null name throws NullPointerException, which the
		// same catch turns into DEFAULT.
		try {
			mBookType = EBookType.valueOf(bookType);
		} catch (Exception e) {
			mBookType = EBookType.DEFAULT;
		}
	}

	@Override
	public boolean IsClassAssociated() {
		return mIsClassAssociated;
	}

	public void setClassAssociated(boolean isClassAssociated) {
		mIsClassAssociated = isClassAssociated;
	}

	@Override
	public boolean IsPrepackedBook() {
		return mIsPrepackedBook;
	}

	public void setPrepackedBook(boolean isPrepackedBook) {
		mIsPrepackedBook = isPrepackedBook;
	}

	@Override
	public boolean IsUgcChanged() {
		return mIsUgcChanged;
	}

	@Override
	public void setUgcChangedStatus(boolean isModified) {
		// Only a flag here; nothing in this class resets it.
		mIsUgcChanged = isModified;
	}

	/** True when the flag was set or the unpacked folder is on disk. */
	@Override
	public boolean IsPhysicalPackageAvailable() {
		// The flag is checked first, so the disk is touched only when the flag is false. The path
		// is ALLBOOKROOTPATH with the ID appended and no separator added, so ID 1234 looks for
		// ALLBOOKROOTPATH + "1234"; only a directory counts, not a plain file at that path.
		return mIsPhysicalPackageAvailable || new File(Constants.ALLBOOKROOTPATH + mBookID).isDirectory();
	}

	public void setPhysicalPackageAvailable(boolean available) {
		// Setting false does not hide a folder already on disk, because IsPhysicalPackageAvailable
		// then checks the disk.
		mIsPhysicalPackageAvailable = available;
	}

	@Override
	public boolean isBookDownloading() {
		// True when the manual flag is set or the state is IN_QUEUE, DOWNLOADING or UNZIPPING. So
		// after setisBookDownloading(false) this still reads true while the state is DOWNLOADING;
		// it gives false only when the flag is false and the state is outside these three.
		return mIsBookDownloading || mCurrentState == BookState.IN_QUEUE || mCurrentState == BookState.DOWNLOADING
				|| mCurrentState == BookState.UNZIPPING;
	}

	/**
	 * Sets only the manual flag; isBookDownloading also looks at the state, so this alone cannot
	 * make it read false.
	 */
	public void setisBookDownloading(boolean isBookDownloading) {
		mIsBookDownloading = isBookDownloading;
	}

	@Override
	public boolean isBookDownloaded() {
		return mIsBookDownloaded;
	}

	/**
	 * Set directly, this leaves the package flag alone, unlike downloadCompleted.
	 */
	public void setBookDownloaded(boolean isBookDownloaded) {
		mIsBookDownloaded = isBookDownloaded;
	}

	/** The server's book id. */
	public void setId(long id) {
		// Writes the same field as setBookID, so the two are interchangeable.
		mBookID = id;
	}

	public void setBookLike(String like) {
		// Writes the same field as setLike; isLike returns the value from whichever was called
		// last.
		mLike = like;
	}

	/** How many places in the book a search hit was found. */
	public void setNoOfInstances(long noOfInstances) {
		mNoOfInstances = noOfInstances;
	}

	public boolean isFromElasticSearch() {
		return mIsFromElasticSearch;
	}

	public void setIsFromElasticSearch(boolean isFromElasticSearch) {
		mIsFromElasticSearch = isFromElasticSearch;
	}

	public int getCollectionCountIfGroupColl() {
		return mCollectionCountIfGroupColl;
	}

	public void setCollectionCountIfGroupColl(int count) {
		mCollectionCountIfGroupColl = count;
	}

	@Override
	public ArrayList<IClass> getClassList() {
		// Returns the live list, so a caller's changes show here; setClassList replaces the
		// reference rather than copying.
		return mClassList;
	}

	public void setClassList(ArrayList<IClass> classList) {
		mClassList = classList;
	}

	@Override
	public ArrayList<IBook> getBookCollections() {
		return mBookCollections;
	}

	@Override
	public void setBookCollections(ArrayList<IBook> bookCollections) {
		// Replaces the reference without clearing the previous list, so another holder of the old
		// list keeps the old books.
		mBookCollections = bookCollections;
	}

	/** The timestamp as the server writes it (UTC, "yyyy-MM-dd HH:mm:ss"); null if it has none. */
	@Override
	public Date getBookTimestampInDate() {
		if (mBookTimestamp == null || mBookTimestamp.isEmpty())
			return null;
		// A new formatter is made on each call, so no formatter state is shared between threads
		// calling this at once.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		// Without this, the text would be read in the default time zone, and the result would
		// shift by that zone's offset.
		format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		try {
			// parse reads from the start and ignores trailing text, so extra characters after the
			// seconds still parse. The formatter is lenient by default, so a minute of 75 rolls
			// into the next hour instead of failing.
			return format.parse(mBookTimestamp);
		} catch (ParseException e) {
			return null;
		}
	}

	// Download

	@Override
	public String getDownloadURI() {
		return mDownloadURI;
	}

	@Override
	public void setDownloadURI(String downloadURI) {
		mDownloadURI = downloadURI;
	}

	@Override
	public BookState getCurrentState() {
		return mCurrentState;
	}

	@Override
	public void setCurrentState(BookState state) {
		// The state is stored before the listener runs, so a listener that calls getCurrentState
		// on this book sees the new value. The listener runs on whatever thread called this.
		mCurrentState = state;
		if (mListener != null)
			mListener.stateUpdated(state, this);
	}

	@Override
	public void updateProgress(float progress, float total) {
		// Neither value is checked: a total of 0 is stored as it is, and the state passed on below
		// is the unchanged current one.
		mProgress = progress;
		mTotal = total;
		// The listener reads the new sizes from the book.
		if (mListener != null)
			mListener.stateUpdated(mCurrentState, this);
	}

	/** Bytes (or, while unzipping, entries) done so far. */
	public float getCurrSize() {
		return mProgress;
	}

	public float getTotalSize() {
		// The fraction done is getCurrSize() / getTotalSize(), so 512 of 2048 gives 0.25; before
		// the first updateProgress both are 0, and float 0/0 gives NaN.
		return mTotal;
	}

	@Override
	public void downloadError() {
		// Only the downloaded flag is cleared; the package flag and mCurrentState are left as they
		// were, and no listener is called.
		mIsBookDownloaded = false;
	}

	@Override
	public void downloadCompleted() {
		// Sets both flags, so IsPhysicalPackageAvailable returns true without the disk check; like
		// downloadError, it leaves mCurrentState alone and calls no listener.
		mIsBookDownloaded = true;
		mIsPhysicalPackageAvailable = true;
	}

	public void setDownloadStateListener(DownloadListener listener) {
		// Only one download listener is held; setting another replaces it, and null stops
		// notifications.
		mListener = listener;
	}

	public DownloadListener getmListener() {
		return mListener;
	}

	public void setDownloadPreviewStateListener(DownloadPreviewListener listener) {
		// Only stored here; no method of this class calls the preview listener.
		mPreviewListener = listener;
	}

	public DownloadPreviewListener getDownloadPreviewStateListener() {
		return mPreviewListener;
	}

	@Override
	public long getEbookID() {
		return mEbookID;
	}

	@Override
	public String getBookTitle() {
		return mBookTitle;
	}

	@Override
	public String getAuthorName() {
		return mAuthorName;
	}

	@Override
	public String getBookSubject() {
		return mBookSubject;
	}

	@Override
	public String getBookISBN() {
		return mBookISBN;
	}

	@Override
	public String getCopyRightYear() {
		return mCopyRightYear;
	}

	@Override
	public String getKeywords() {
		return mKeywords;
	}

	@Override
	public long getCategoryID() {
		return mCategoryID;
	}

	@Override
	public String getCategoryName() {
		return mCategoryName;
	}

	@Override
	public String getSeriesTitle() {
		return mSeriesTitle;
	}

	@Override
	public String getDescription() {
		return mDescription;
	}

	@Override
	public String getThumbURI() {
		return mThumbURI;
	}

	@Override
	public String isFavourite() {
		return mFavourite;
	}

	@Override
	public boolean isRecentlyViewed() {
		return mRecentlyViewed;
	}

	@Override
	public String getRecentlyViewTimeStamp() {
		return mRecentlyViewTimeStamp;
	}

	@Override
	public String isRecentlyAdded() {
		return mRecentlyAdded;
	}

	@Override
	public String isLike() {
		return mLike;
	}

	@Override
	public String getBookLikeCount() {
		return mBookLikeCount;
	}

	@Override
	public String getReadItemId() {
		return mReadItemId;
	}

	@Override
	public String getBookFileSize() {
		return mBookFileSize;
	}

	@Override
	public String getBookFilePath() {
		return mBookFilePath;
	}

	@Override
	public String getBookSource() {
		return mBookSource;
	}

	@Override
	public String isMoreInfoVisited() {
		return mMoreInfoVisited;
	}

	@Override
	public String getBookshelfSearchText() {
		return mBookshelfSearchText;
	}

	@Override
	public String getClassJsonList() {
		return mClassJsonList;
	}

	@Override
	public boolean isBookActive() {
		return mBookActive;
	}

	@Override
	public String getClientReferenceId() {
		return mClientReferenceId;
	}

	@Override
	public String getClientSkillLevel() {
		return mClientSkillLevel;
	}

	@Override
	public String getClientSeries() {
		return mClientSeries;
	}

	@Override
	public String getClientPublisher() {
		return mClientPublisher;
	}

	@Override
	public boolean isHasPreview() {
		return mHasPreview;
	}

	@Override
	public String getPreviewUri() {
		return mPreviewUri;
	}

	@Override
	public String getClientAudioPreviewUrl() {
		return mClientAudioPreviewUrl;
	}

	@Override
	public boolean isBookEncrypt() {
		return mBookEncrypt;
	}

	@Override
	public String getBookAssetType() {
		return mBookAssetType;
	}

	@Override
	public String getPublicationDate() {
		return mPublicationDate;
	}

	@Override
	public String getPublishedDate() {
		// Reads the same field as getPublicationDate; setPublishedDate and setPublicationDate
		// likewise share that field.
		return getPublicationDate();
	}

	@Override
	public boolean isHasPrint() {
		return mHasPrint;
	}

	@Override
	public String getMetaDataPages() {
		return mMetaDataPages;
	}

	@Override
	public String getBookChapterAccess() {
		return mBookChapterAccess;
	}

	@Override
	public int getMaxWords() {
		return mMaxWords;
	}

	@Override
	public int getMaxHighlight() {
		return mMaxHighlight;
	}

	@Override
	public long getBookCode() {
		return mBookCode;
	}

	@Override
	public boolean isBookOpend() {
		return mBookOpend;
	}

	@Override
	public boolean isDragging() {
		return mDragging;
	}

	@Override
	public String getEpubEncryptionType() {
		return mEpubEncryptionType;
	}

	@Override
	public String getPublisherName() {
		return mPublisherName;
	}

	@Override
	public String getPublisherLogo() {
		return mPublisherLogo;
	}

	@Override
	public int getBookPages() {
		return mBookPages;
	}

	@Override
	public String getLanguage() {
		return mLanguage;
	}

	@Override
	public String getLastSyncDate() {
		return mLastSyncDate;
	}

	@Override
	public String getDirection() {
		return mDirection;
	}

	@Override
	public String getBookMode() {
		return mBookMode;
	}

	@Override
	public String getSubCategoryName() {
		return mSubCategoryName;
	}

	@Override
	public String getLexileMeasure() {
		return mLexileMeasure;
	}

	@Override
	public String getARLevel() {
		return mARLevel;
	}

	@Override
	public String getInterestLevel() {
		return mInterestLevel;
	}

	@Override
	public int getBookCollectionID() {
		return mBookCollectionID;
	}

	@Override
	public String getBookCollectionType() {
		return mBookCollectionType;
	}

	@Override
	public String getBookCollectionTitle() {
		return mBookCollectionTitle;
	}

	@Override
	public String getBookCollectionThumbnail() {
		return mBookCollectionThumbnail;
	}

	@Override
	public String getUpdatedBookVersion() {
		return mUpdatedBookVersion;
	}

	@Override
	public String getPreviousBookVersion() {
		return mPreviousBookVersion;
	}

	@Override
	public boolean isShowFolio() {
		return mShowFolio;
	}

	@Override
	public String getAssignedOn() {
		return mAssignedOn;
	}

	@Override
	public String getBookTimestamp() {
		return mBookTimestamp;
	}

	@Override
	public String getDictionaryId() {
		return mDictionaryId;
	}

	@Override
	public String getTestMode() {
		return mTestMode;
	}

	@Override
	public String getMathkeyboardEnable() {
		return mMathkeyboardEnable;
	}

	@Override
	public String getProtractorEnable() {
		return mProtractorEnable;
	}

	@Override
	public String getReflow() {
		return mReflow;
	}

	@Override
	public void setBookTitle(String value) {
		mBookTitle = value;
	}

	@Override
	public void setAuthorName(String value) {
		mAuthorName = value;
	}

	@Override
	public void setBookSubject(String value) {
		mBookSubject = value;
	}

	@Override
	public void setBookISBN(String value) {
		mBookISBN = value;
	}

	@Override
	public void setCopyRightYear(String value) {
		mCopyRightYear = value;
	}

	@Override
	public void setEbookID(long value) {
		mEbookID = value;
	}

	@Override
	public void setKeywords(String value) {
		mKeywords = value;
	}

	@Override
	public void setCategoryName(String value) {
		mCategoryName = value;
	}

	@Override
	public void setSeriesTitle(String value) {
		mSeriesTitle = value;
	}

	@Override
	public void setCategoryID(long value) {
		mCategoryID = value;
	}

	@Override
	public void setIsRecentlyViewed(boolean value) {
		mRecentlyViewed = value;
	}

	@Override
	public void setRecentlyViewTimeStamp(String value) {
		mRecentlyViewTimeStamp = value;
	}

	@Override
	public void setRecentlyAdded(String value) {
		mRecentlyAdded = value;
	}

	@Override
	public void setFavourite(String value) {
		mFavourite = value;
	}

	@Override
	public void setLike(String value) {
		mLike = value;
	}

	@Override
	public void setBookLikeCount(String value) {
		mBookLikeCount = value;
	}

	@Override
	public void setReadItemId(String value) {
		mReadItemId = value;
	}

	@Override
	public void setBookFileSize(String value) {
		mBookFileSize = value;
	}

	@Override
	public void setBookFilePath(String value) {
		mBookFilePath = value;
	}

	@Override
	public void setBookSource(String value) {
		mBookSource = value;
	}

	@Override
	public void setMoreInfoVisited(String value) {
		mMoreInfoVisited = value;
	}

	@Override
	public void setBookshelfSearchText(String value) {
		mBookshelfSearchText = value;
	}

	@Override
	public void setClassJsonList(String value) {
		mClassJsonList = value;
	}

	@Override
	public void setBookActive(boolean value) {
		mBookActive = value;
	}

	@Override
	public void setClientReferenceId(String value) {
		mClientReferenceId = value;
	}

	@Override
	public void setClientSkillLevel(String value) {
		mClientSkillLevel = value;
	}

	@Override
	public void setClientSeries(String value) {
		mClientSeries = value;
	}

	@Override
	public void setClientPublisher(String value) {
		mClientPublisher = value;
	}

	@Override
	public void setHasPreview(boolean value) {
		mHasPreview = value;
	}

	@Override
	public void setPreviewUri(String value) {
		mPreviewUri = value;
	}

	@Override
	public void setClientAudioPreviewUrl(String value) {
		mClientAudioPreviewUrl = value;
	}

	@Override
	public void setBookEncrypt(boolean value) {
		mBookEncrypt = value;
	}

	@Override
	public void setBookAssetType(String value) {
		mBookAssetType = value;
	}

	@Override
	public void setPublicationDate(String value) {
		mPublicationDate = value;
	}

	@Override
	public void setPublishedDate(String value) {
		setPublicationDate(value);
	}

	@Override
	public void setHasPrint(boolean value) {
		mHasPrint = value;
	}

	@Override
	public void setMetaDataPages(String value) {
		mMetaDataPages = value;
	}

	@Override
	public void setBookChapterAccess(String value) {
		mBookChapterAccess = value;
	}

	@Override
	public void setMaxWords(int value) {
		mMaxWords = value;
	}

	@Override
	public void setMaxHighlight(int value) {
		mMaxHighlight = value;
	}

	@Override
	public void setBookCode(long value) {
		mBookCode = value;
	}

	@Override
	public void setIsBookOpend(boolean value) {
		mBookOpend = value;
	}

	@Override
	public void setDragging(boolean value) {
		mDragging = value;
	}

	@Override
	public void setEpubEncryptionType(String value) {
		mEpubEncryptionType = value;
	}

	@Override
	public void setPublisherName(String value) {
		mPublisherName = value;
	}

	@Override
	public void setPublisherLogo(String value) {
		mPublisherLogo = value;
	}

	@Override
	public void setBookPages(int value) {
		mBookPages = value;
	}

	@Override
	public void setLanguage(String value) {
		mLanguage = value;
	}

	@Override
	public void setDirection(String value) {
		mDirection = value;
	}

	@Override
	public void setBookMode(String value) {
		mBookMode = value;
	}

	@Override
	public void setSubCategoryName(String value) {
		mSubCategoryName = value;
	}

	@Override
	public void setLexileMeasure(String value) {
		mLexileMeasure = value;
	}

	@Override
	public void setARLevel(String value) {
		mARLevel = value;
	}

	@Override
	public void setInterestLevel(String value) {
		mInterestLevel = value;
	}

	@Override
	public void setBookCollectionID(int value) {
		mBookCollectionID = value;
	}

	@Override
	public void setBookCollectionType(String value) {
		mBookCollectionType = value;
	}

	@Override
	public void setBookCollectionTitle(String value) {
		mBookCollectionTitle = value;
	}

	@Override
	public void setBookCollectionThumbnail(String value) {
		mBookCollectionThumbnail = value;
	}

	@Override
	public void setShowFolio(boolean value) {
		mShowFolio = value;
	}

	@Override
	public void setAssignedOn(String value) {
		mAssignedOn = value;
	}

	@Override
	public void setDictionaryId(String value) {
		mDictionaryId = value;
	}

	@Override
	public void setTestMode(String value) {
		mTestMode = value;
	}

	@Override
	public void setMathkeyboardEnable(String value) {
		mMathkeyboardEnable = value;
	}

	@Override
	public void setProtractorEnable(String value) {
		mProtractorEnable = value;
	}

	@Override
	public void setReflow(String value) {
		mReflow = value;
	}

	public void setDescription(String value) {
		mDescription = value;
	}

	public void setThumbURI(String value) {
		mThumbURI = value;
	}

	public void setRecentlyViewed(boolean value) {
		mRecentlyViewed = value;
	}

	public void setBookOpend(boolean value) {
		mBookOpend = value;
	}

	public void setLastSyncDate(String value) {
		mLastSyncDate = value;
	}

	public void setUpdatedBookVersion(String value) {
		mUpdatedBookVersion = value;
	}

	public void setPreviousBookVersion(String value) {
		mPreviousBookVersion = value;
	}

	/**
	 * Any text is accepted here; its form is checked only when getBookTimestampInDate parses it,
	 * which returns null on a mismatch.
	 */
	public void setBookTimestamp(String value) {
		mBookTimestamp = value;
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// The non-transient fields are restored first. Field initializers do not run when an
		// object is read back, so without the next line the state would be null. The reset to
		// NOT_STARTED means isBookDownloading reads false unless the stored mIsBookDownloading
		// flag is true.
		in.defaultReadObject();
		mCurrentState = BookState.NOT_STARTED;
	}

	/** What the shelf refresh says happened to the book on the server (ADD, UPDATE, DELETE). */
	private String mOperation = "";

	/**
	 * Only stored; this class has no getter for it.
	 */
	public void setOperation(String operation) {
		mOperation = operation;
	}
}
