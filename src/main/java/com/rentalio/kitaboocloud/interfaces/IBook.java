/*
 * Declares the contract for a book record, adding to the download and preview contracts it
 * extends. Members come mostly as getter and setter pairs covering catalogue metadata, per-user
 * state such as favourite, like and recently viewed, storage details, encryption, reader settings
 * and nested collections of further books. Several yes-or-no properties are typed as String rather
 * than boolean, so implementations and callers must agree on their text values. A few values are
 * read-only here, with no setter declared.
 */
package com.rentalio.kitaboocloud.interfaces;

import com.rentalio.kitaboocloud.enums.EBookType;

import java.util.ArrayList;
import java.util.Date;

public interface IBook extends IDownloadable,IPreviewDownloadable {

	boolean IsClassAssociated();

	boolean IsPrepackedBook();

	boolean IsUgcChanged();

	/**
	 * Inherited as a getter only; the matching setter is added just below.
	 */
	@Override
	long getBookID();

	void setBookID(long bookID);

	/**
	 * Kept apart from getBookID, with its own setter setEbookID further down.
	 */
	long getEbookID();

	boolean IsPhysicalPackageAvailable();

	public void setBookTitle(String title);

	public void setAuthorName(String authorName);

	public void setBookSubject(String bookSubject);

	public void setBookISBN(String bookISBN);

	public void setCopyRightYear(String copyRightYear);

	public void setEbookID(long ebookID);

	public void setKeywords(String keywords);

	public void setCategoryName(String categoryName);

	public void setSeriesTitle(String seriesTitle);

	@Override
	public String getBookTitle();

	public String getAuthorName();

	public String getBookSubject();

	@Override
	public String getBookISBN();

	public String getCopyRightYear();

	public String getKeywords();

	public long getCategoryID();

	public void setCategoryID(long categoryID);

	public String getCategoryName();

	public String getSeriesTitle();

	public String getDescription();

	public String getThumbURI();

	public void setIsRecentlyViewed(boolean isRecentlyViewed);

	public void setRecentlyViewTimeStamp(String recentlyViewTimeStamp);

	public void setRecentlyAdded(String recentlyAdded);

	public void setFavourite(String favourite);

	/**
	 * Returns a String despite the is prefix, matching setFavourite(String), so callers compare
	 * its text rather than test a boolean.
	 */
	public String isFavourite();

	public boolean isRecentlyViewed();

	public String getRecentlyViewTimeStamp();

	/**
	 * Unlike isRecentlyViewed, which is boolean, recently-added state is a String set through
	 * setRecentlyAdded.
	 */
	public String isRecentlyAdded();

	/**
	 * Neither download-state value has a setter in this interface, so implementations decide how
	 * these two values are produced.
	 */
	public boolean isBookDownloading();

	public boolean isBookDownloaded();

	public void setLike(String like);

	public String isLike();

	public void setBookLikeCount(String bookLikeCount);

	public String getBookLikeCount();

	public void setReadItemId(String readItemId);

	public String getReadItemId();

	public void setBookFileSize(String bookFileSize);

	public String getBookFileSize();

	public void setBookFilePath(String bookFilePath);

	public String getBookFilePath();

	public void setBookSource(String bookSource);

	public String getBookSource();

	public void setMoreInfoVisited(String moreInfoVisited);

	public String isMoreInfoVisited();

	public String getBookshelfSearchText();

	public void setBookshelfSearchText(String searchText);

	public void setClassJsonList(String classJsonList);

	public String getClassJsonList();

	public void setBookActive(boolean isBookActive);

	public boolean isBookActive();

	public void setClientReferenceId(String clientReferenceId);

	public String getClientReferenceId();

	public void setClientSkillLevel(String clientSkillLevel);

	/**
	 * Read-only here: the type is an EBookType value with no matching setter.
	 */
	public EBookType getBookType();

	public String getClientSkillLevel();

	public void setClientSeries(String clientSeries);

	public String getClientSeries();

    public void setClientPublisher(String clientPublisher);

    public String getClientPublisher();

    public void setHasPreview(boolean hasPreview);

    public boolean isHasPreview();

    public void setPreviewUri(String previewUri);

    @Override
    public String getPreviewUri();

	public void setClientAudioPreviewUrl(String clientAudioPreviewUrl);

	public String getClientAudioPreviewUrl();

	public boolean isBookEncrypt();

	public void setBookEncrypt(boolean bookEncrypt);

	public void setBookAssetType(String bookAssetType);

	public String getBookAssetType();

	public void setPublicationDate(String publicationDate);

	public String getPublicationDate();

	public String getPublishedDate();

	public void setPublishedDate(String publishedDate);

    public void setHasPrint(boolean hasPrint);

    public boolean isHasPrint();

    public void setMetaDataPages(String metaDataPages);

    public String getMetaDataPages();

    /**
     * No setter is declared for this list. The only class-related setter here takes text, through
     * setClassJsonList.
     */
    public ArrayList<IClass> getClassList();

    /**
     * Writes the state read back by IsUgcChanged.
     */
    public void setUgcChangedStatus(boolean isModified);

	public void setBookChapterAccess(String bookChapterAccess);

	public String getBookChapterAccess();

	void setMaxWords(int maxWords);

	int getMaxWords();

	public void setMaxHighlight(int maxHighlight);

	int getMaxHighlight();

    long getBookCode();

    void setBookCode(long bookCode);

    boolean isBookOpend();

    void setIsBookOpend(boolean isBookOpend);

    boolean isDragging();

    void setDragging(boolean isDragging);

	public String getEpubEncryptionType();

	public void setEpubEncryptionType(String encryptionType);

	public String getPublisherName();

	public void setPublisherName(String publisherName);

	void setPublisherLogo(String logoUrl);

	String getPublisherLogo();

	int getBookPages();

	public void setBookPages(int bookPage);

	public void setLanguage(String bookLang);

	public String getLanguage();

	/**
	 * Read-only here, like the version and timestamp getters further down.
	 */
	public String getLastSyncDate();

	public String getDirection();

	public void setDirection(String direction);

	public String getBookMode();

	public void setBookMode(String bookMode);

    void setSubCategoryName(String subCategoryName);

    String getSubCategoryName();

    void setLexileMeasure(String lexileMeasure);

    void setARLevel(String arLevel);

    String getLexileMeasure();

    String getARLevel();

    String getInterestLevel();

    void setInterestLevel(String interestLevel);

	public int getBookCollectionID();
	public void setBookCollectionID(int id);

	public String getBookCollectionType();
	public void setBookCollectionType(String type);

	public String getBookCollectionTitle();
	public void setBookCollectionTitle(String title);

	public String getBookCollectionThumbnail();
	public void setBookCollectionThumbnail(String thumbnailURI);

	/**
	 * A book can hold a list of other IBook items, and each of those may itself carry collections.
	 */
	public ArrayList<IBook> getBookCollections();
	public void setBookCollections(ArrayList<IBook> bookCollections);

    String getUpdatedBookVersion();

    String getPreviousBookVersion();

    void setShowFolio(boolean showFolio);

    boolean isShowFolio();

    String  getAssignedOn();

    void setAssignedOn(String assignedOn);

    /**
     * Exposes the book timestamp both as a Date and as a String; neither has a setter here.
     */
    Date getBookTimestampInDate();

    String getBookTimestamp();

    void setDictionaryId(String dictionaryId);

    String getDictionaryId();

	String getTestMode();

	void setTestMode(String testMode);

	/**
	 * Both math tool switches, this one and the protractor, are Strings that are set and read in
	 * pairs like the other text flags.
	 */
	void setMathkeyboardEnable(String mathoperatorEnable);

	String getMathkeyboardEnable();

	void setProtractorEnable(String mathoperatorEnable);

	String getProtractorEnable();

	/**
	 * The reflow setting is also held as a String, paired with setReflow.
	 */
	String getReflow();

	void setReflow(String reflow);
}
