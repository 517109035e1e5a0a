/*
 * Holds the state of the book open in the reader as a lazily created process-wide singleton. That
 * state covers book and layout data, the page, chapter and table-of-contents lists, annotations,
 * bookmark, position and display settings. It also keeps a list of resource paths that the
 * decryption helpers append to when they overwrite a file in place. releaseInstance and clear drop
 * the singleton, so the next getInstance builds a fresh session. setCurrentPage and
 * setCurrentChapter also push the page to SDKManager, while setCurrentPageQuietly changes only
 * this object.
 */
package com.rentalio.epubreader.Utility;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.datamodel.AnnotationVO;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.ChapterPage;
import com.rentalio.epubreader.datamodel.LayoutVO;
import com.rentalio.epubreader.datamodel.ReflowablePageVO;

import java.util.ArrayList;

public class ReaderSession {

    /**
     * Public and non-final, so other code can replace or clear it directly; getInstance recreates
     * it only when it is null.
     */
    public static ReaderSession instance;
    private ArrayList<ReflowablePageVO> pages;
    private ArrayList<AnnotationVO> annotations;
    public ArrayList<TableOfContentVO> tableOfContents;
    private LayoutVO layout;
    private UserVO user;
    private String bookDirectory;
    private String contentPath;
    private String locator;
    private String bookTitle;
    private String chapterId;
    private int pageIndex;
    private int scale;
    private boolean ready;
    private BookMarkVO bookmark;
    private ReflowablePageVO currentPage;
    private ArrayList<String> recentFiles;
    private BookVO book;

    /**
     * Only the table of contents, annotations, recent files and book start non-null, and
     * bookDirectory and bookTitle start empty. Pages, chapters, layout, user, bookmark and current
     * page stay null until set.
     */
    private ReaderSession() {
        tableOfContents = new ArrayList<TableOfContentVO>();
        annotations = new ArrayList<AnnotationVO>();
        bookDirectory = "";
        bookTitle = "";
        recentFiles = new ArrayList<String>();
        book = new BookVO();
    }

    public static ReaderSession getInstance() {
        // A new session is built on first use and on the first call after releaseInstance or
        // clear.
        if (instance == null) {
            instance = new ReaderSession();
        }
        return instance;
    }


    public void setPages(ArrayList<ReflowablePageVO> pages) {
        this.pages = pages;
    }

    public void setTableOfContents(ArrayList<TableOfContentVO> tableOfContents) {
        this.tableOfContents = tableOfContents;
    }

    public void setContentPath(String contentPath) {
        this.contentPath = contentPath;
    }

    public ArrayList<AnnotationVO> getAnnotations() {
        // Never returns null: a missing list is replaced by an empty one first.
        if (annotations == null)
            annotations = new ArrayList<AnnotationVO>();
        return annotations;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public ReflowablePageVO getCurrentPage() {
        return currentPage;
    }

    /**
     * Reads the same field as getCurrentPage.
     */
    public ReflowablePageVO getCurrentReflowablePage() {
        return currentPage;
    }

    public String getLocator() {
        return locator;
    }

    public String getBookDirectory() {
        return bookDirectory;
    }

    public String getContentPath() {
        return contentPath;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public String getChapterId() {
        return chapterId;
    }

    public ArrayList<ReflowablePageVO> getPages() {
        return pages;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public ArrayList<TableOfContentVO> getTableOfContents() {
        return tableOfContents;
    }

    public LayoutVO getLayout() {
        return layout;
    }

    public UserVO getUser() {
        return user;
    }

    public ArrayList<String> getRecentFiles() {
        // This is the live list, not a copy. Nothing here removes entries, so a path decrypted in
        // place twice appears twice.
        return recentFiles;
    }

    public boolean isReady() {
        return ready;
    }

    public void setCurrentPage(ReflowablePageVO currentPage) {
        this.currentPage = currentPage;

        // Mirrors the page into SDKManager; setCurrentPageQuietly updates only this session.
        SDKManager.getInstance().setCurrentReflowablePageVO(currentPage);
    }

    public void ignoreLabel(String label) {
    }

    public BookVO getBook() {
        // Not null right after construction, since the constructor creates an empty BookVO, but
        // setBook or setBookVO can set null.
        return book;
    }

    public BookMarkVO getBookmark() {
        return bookmark;
    }

    public int getScale() {
        return scale;
    }

    public void setCurrentPageQuietly(ReflowablePageVO currentPage) {
        this.currentPage = currentPage;
    }

    public void setUser(UserVO user) {
        this.user = user;
    }

    public void setBookDirectory(String bookDirectory) {
        this.bookDirectory = bookDirectory;
    }

    public void setBook(BookVO book) {
        this.book = book;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public void ignoreCount(int count) {
    }

    public void ignoreFlag(boolean toggle) {
    }

    public void releaseInstance() {
        // Only the static reference is dropped; code still holding the old session keeps using it
        // and sees none of the next session's state.
        instance = null;
    }

    public void ignoreToggle(boolean enabled) {
    }

    public void setLocator(String locator) {
        this.locator = locator;
    }

    public void ignoreInt(int duration) {
    }

    public void setBookmark(BookMarkVO bookmark) {
        this.bookmark = bookmark;
    }

    public void ignoreText(String text) {
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    private int screenWidth;
    private int screenHeight;
    private int deviceOrientation;
    private String openTime;
    private ArrayList<ChapterPage> chapters;
    private String selectedRange;
    private String selectedText;
    private String highlightChapter;
    private String highlightRange;

    /**
     * Alias of getBook; both read the same field that setBook and setBookVO write.
     */
    public BookVO getBookVO() {
        return book;
    }

    public void setBookVO(BookVO book) {
        this.book = book;
    }


    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }


    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setDeviceOrientation(int deviceOrientation) {
        this.deviceOrientation = deviceOrientation;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }


    /**
     * A reflowable book's pages are its chapters, so the chapter shown is the current page.
     */
    public void setCurrentChapter(ChapterPage currentChapter) {
        // Passing a ChapterPage compiles because it is a ReflowablePageVO, and the call also
        // updates SDKManager.
        setCurrentPage(currentChapter);
    }


    public ArrayList<ChapterPage> getChapters() {
        return chapters;
    }

    public void setChapters(ArrayList<ChapterPage> chapters) {
        this.chapters = chapters;
    }

    public void setSelectedRange(String selectedRange) {
        this.selectedRange = selectedRange;
    }

    public void setSelectedText(String selectedText) {
        this.selectedText = selectedText;
    }

    public void setHighlightChapter(String highlightChapter) {
        this.highlightChapter = highlightChapter;
    }

    public void setHighlightRange(String highlightRange) {
        this.highlightRange = highlightRange;
    }

    /**
     * The bookmark being opened is the session's bookmark.
     */
    public void setCurrentBookmark(BookMarkVO bookmark) {
        // Writes the same field as setBookmark, so each replaces the other's value.
        this.bookmark = bookmark;
    }

    /**
     * Forgets the closed book, so the next one starts from an empty session.
     */
    public void clear() {
        // Same effect as releaseInstance.
        instance = null;
    }
}
