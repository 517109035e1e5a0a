/*
 * Holds one open book for the reader. Part of it is what the package document declares: manifest
 * items in the order they are added, spine idrefs, the stylesheet path, the fixed-layout flag, the
 * layout type and encryption. The rest is reader-side collections that other code fills and reads
 * through IBook: contents, pages, user chapter data, search hits, thumbnails, standards tables and
 * external resources. Only getReaderType derives anything, from the fixed-layout flag alone, so
 * that flag must be set before the reader type is asked for. Each getter hands out the live field,
 * so changes made through a returned list change the book itself.
 */
package com.rentalio.epubreader.datamodel;

import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.customui.Standard.TableOfELPSVo;
import com.rentalio.customui.Standard.TableOfExternalResourcesVo;
import com.rentalio.customui.Standard.TableOfTEKSVo;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.thumbnails.ThumbnailVO;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;
import com.rentalio.epubreader.fixedepubreader.enums.LayoutType;

import java.util.ArrayList;

/**
 * An EPUB book as read from its OPF: manifest items, spine order, layout and encryption.
 */
public class BookVO implements IBook {

    /**
     * Zero until setBookID is called.
     */
    private long bookID;
    /**
     * Items stay in the order addManifest receives them, and nothing rejects a second item with an
     * id already present.
     */
    private ArrayList<ManifestItem> manifest = new ArrayList<ManifestItem>();
    /**
     * Holds idrefs as given, one per addSpine call, with repeats kept; their order is the order of
     * the calls.
     */
    private ArrayList<String> spine = new ArrayList<String>();
    private String cssPath;
    private boolean mIsFixedLayout;
    private LayoutType epubType;
    private boolean encrypt;
    /**
     * Starts as an empty string rather than null, so reading it before setEpubEncryptionType never
     * yields null.
     */
    private String epubEncryptionType = "";

    public long getBookID() {
        return bookID;
    }

    public void setBookID(long bookID) {
        this.bookID = bookID;
    }

    public void addManifest(ManifestItem item) {
        manifest.add(item);
    }

    /**
     * Returns the list itself, not a copy: adding to or clearing the result changes this book's
     * manifest.
     */
    public ArrayList<ManifestItem> getManifest() {
        return manifest;
    }

    public void addSpine(String idref) {
        spine.add(idref);
    }

    public ArrayList<String> getSpine() {
        return spine;
    }

    public String getCssPath() {
        return cssPath;
    }

    public void setCssPath(String cssPath) {
        this.cssPath = cssPath;
    }

    /**
     * This flag alone decides getReaderType; epubType is not consulted there.
     */
    public boolean ismIsFixedLayout() {
        return mIsFixedLayout;
    }

    public void setmIsFixedLayout(boolean mIsFixedLayout) {
        this.mIsFixedLayout = mIsFixedLayout;
    }

    public LayoutType getEpubType() {
        return epubType;
    }

    public void setEpubType(LayoutType epubType) {
        this.epubType = epubType;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public String getEpubEncryptionType() {
        return epubEncryptionType;
    }

    public void setEpubEncryptionType(String epubEncryptionType) {
        this.epubEncryptionType = epubEncryptionType;
    }

    /**
     * One item tag of the OPF manifest; the media overlay id travels as duration.
     */
    public class ManifestItem {
        /**
         * As a non-static inner class, a ManifestItem can only be made through a BookVO instance,
         * as book.new ManifestItem(id, href, mediaType, duration); its fields are public and can
         * be changed after creation.
         */
        public String id;
        public String href;
        public String mediaType;
        public String duration;

        public ManifestItem(String id, String href, String mediaType, String duration) {
            this.id = id;
            this.href = href;
            this.mediaType = mediaType;
            this.duration = duration;
        }
    }

    /**
     * Defaults to EPUB; the kind of layout is held apart from this, in epubType and
     * mIsFixedLayout.
     */
    private BOOK_TYPE bookType = BOOK_TYPE.EPUB;
    private ArrayList<TableOfContentVO> tocdata = new ArrayList<TableOfContentVO>();
    /**
     * Unlike the other collections, this one and allPageColl start null and stay null until their
     * setters run.
     */
    private ArrayList<PageViewerPage[]> pageViewerPageColl;
    /**
     * The wildcard lets a list of PageItem or of ReflowablePageVO be stored; callers can read
     * IPage elements but cannot add to the list through this type.
     */
    private ArrayList<? extends IPage> allPageColl;
    private String bookTitle;

    public BOOK_TYPE getBookType() {
        return bookType;
    }

    public void setBookType(BOOK_TYPE bookType) {
        this.bookType = bookType;
    }

    @Override
    public ArrayList<TableOfContentVO> getTocdata() {
        return tocdata;
    }

    public void setTocdata(ArrayList<TableOfContentVO> tocdata) {
        // Replaces the list reference outright; passing null makes getTocdata return null.
        this.tocdata = tocdata;
    }

    public void setPageViewerPageColl(ArrayList<PageViewerPage[]> pageViewerPageColl) {
        this.pageViewerPageColl = pageViewerPageColl;
    }

    @Override
    public ArrayList<? extends IPage> getAllPageColl() {
        return allPageColl;
    }

    public void setAllPageColl(ArrayList<? extends IPage> allPageColl) {
        this.allPageColl = allPageColl;
    }

    @Override
    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    /**
     * A pre-paginated book is read page by page, any other one as reflowing chapters.
     */
    @Override
    public EBookType getReaderType() {
        // Example: after setmIsFixedLayout(true) the reader type is FIXEDEPUB; with the default
        // false it is REFLOWEPUB, whatever epubType holds.
        return mIsFixedLayout ? EBookType.FIXEDEPUB : EBookType.REFLOWEPUB;
    }

    /**
     * Starts as an empty list, so getBookTorUserVoList returns an empty list, not null, before any
     * setter call.
     */
    private ArrayList<UserChapterVO> bookTorUserVoList = new ArrayList<UserChapterVO>();

    @Override
    public ArrayList<UserChapterVO> getBookTorUserVoList() {
        return bookTorUserVoList;
    }

    public void setBookTorUserVoList(ArrayList<UserChapterVO> bookTorUserVoList) {
        this.bookTorUserVoList = bookTorUserVoList;
    }

    private ArrayList<SearchItemVO> searchlist = new ArrayList<SearchItemVO>();

    @Override
    public ArrayList<SearchItemVO> getSearchlist() {
        return searchlist;
    }

    public void setSearchlist(ArrayList<SearchItemVO> searchlist) {
        this.searchlist = searchlist;
    }

    /**
     * There are two thumbnail lists, this one and the one for mobile; each is set and read
     * separately, and neither is derived from the other.
     */
    private ArrayList<ThumbnailVO> mThumbnailColl = new ArrayList<ThumbnailVO>();

    @Override
    public ArrayList<ThumbnailVO> getmThumbnailColl() {
        return mThumbnailColl;
    }

    public void setMThumbnailColl(ArrayList<ThumbnailVO> mThumbnailColl) {
        this.mThumbnailColl = mThumbnailColl;
    }

    private ArrayList<ThumbnailVO> mThumbnailCollformobile = new ArrayList<ThumbnailVO>();

    @Override
    public ArrayList<ThumbnailVO> getmThumbnailCollformobile() {
        return mThumbnailCollformobile;
    }

    public void setMThumbnailCollformobile(ArrayList<ThumbnailVO> mThumbnailCollformobile) {
        this.mThumbnailCollformobile = mThumbnailCollformobile;
    }

    private ArrayList<TableOfTEKSVo> tableOfTEKSVo = new ArrayList<TableOfTEKSVo>();

    @Override
    public ArrayList<TableOfTEKSVo> getTableOfTEKSVo() {
        return tableOfTEKSVo;
    }

    public void setTableOfTEKSVo(ArrayList<TableOfTEKSVo> tableOfTEKSVo) {
        this.tableOfTEKSVo = tableOfTEKSVo;
    }

    private ArrayList<TableOfELPSVo> tableOfELPSVo = new ArrayList<TableOfELPSVo>();

    @Override
    public ArrayList<TableOfELPSVo> getTableOfELPSVo() {
        return tableOfELPSVo;
    }

    public void setTableOfELPSVo(ArrayList<TableOfELPSVo> tableOfELPSVo) {
        this.tableOfELPSVo = tableOfELPSVo;
    }

    private ArrayList<TableOfExternalResourcesVo> externalResourcesVocoll = new ArrayList<TableOfExternalResourcesVo>();

    @Override
    public ArrayList<TableOfExternalResourcesVo> getExternalResourcesVocoll() {
        return externalResourcesVocoll;
    }

    public void setExternalResourcesVocoll(ArrayList<TableOfExternalResourcesVo> externalResourcesVocoll) {
        this.externalResourcesVocoll = externalResourcesVocoll;
    }

    /**
     * False until setClassAssociated(true) is called; IsClassAssociated returns it unchanged.
     */
    private boolean classAssociated;

    @Override
    public boolean IsClassAssociated() {
        return classAssociated;
    }

    public void setClassAssociated(boolean classAssociated) {
        this.classAssociated = classAssociated;
    }
}
