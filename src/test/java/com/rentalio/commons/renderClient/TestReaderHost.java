/*
 * Test activity that hosts a RendererFragment and records what the renderer reports back through
 * OnPlayerEventsListener. onCreate puts the fragment in a FrameLayout and calls create with the
 * book path and this activity. When onReaderAttached comes back it starts the book with playBook.
 * The callbacks the tests check (book loaded, page changed, page loaded, last page saved) are
 * stored in package-private fields that the tests read; the rest are left empty.
 */
package com.rentalio.commons.renderClient;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.BookInfo;

import java.util.ArrayList;

/**
 * Hosts the Renderer as the reader screen does (until PlayerActivity compiles): the fragment in
 * the layout, create() from onCreate, playBook(BookInfo) from onReaderAttached.
 */
public class TestReaderHost extends FragmentActivity implements OnPlayerEventsListener {
    /**
     * One value serves as the FrameLayout's view id and as the id used to find the fragment again.
     */
    static final int CUSTOM_LAYOUT = 0x7f0f0001;

    /**
     * Set in onCreate and used by the tests to call Renderer methods directly.
     */
    Renderer renderView;
    /**
     * Null until onBookLoaded, so tests wait on it before reading the book.
     */
    IBook loadedBook;
    /**
     * changedPages and changedPageData each get one entry per onPageChanged call, so the same
     * index in both lists belongs to the same page change.
     */
    final ArrayList<Integer> changedPages = new ArrayList<>();
    final ArrayList<IPage> changedPageData = new ArrayList<>();
    /**
     * Filled by onPageLoadingCompleted; the fixed-layout test waits on it.
     */
    final ArrayList<IPage> loadedPages = new ArrayList<>();
    /**
     * Null until the renderer first calls saveLastVisitedPage.
     */
    String savedFolioID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        layout.setId(CUSTOM_LAYOUT);
        setContentView(layout);
        // commitNow attaches the fragment synchronously, so the lookup on the next line already
        // finds it.
        getSupportFragmentManager().beginTransaction().add(CUSTOM_LAYOUT, new RendererFragment()).commitNow();
        renderView = (Renderer) getSupportFragmentManager().findFragmentById(CUSTOM_LAYOUT);
        // The same "media_path" extra is read again in onReaderAttached, so it must be set on the
        // launching intent.
        renderView.create(this, getIntent().getStringExtra("media_path"), 3.0f);
    }

    @Override
    public void onReaderAttached() {
        // The 7 here matches the 7 in the last-page preference key that the reopen test writes.
        BookInfo info = new BookInfo(getIntent().getStringExtra("media_path"), 7L, "9780000000007", "");
        renderView.playBook(info, false);
    }

    @Override
    public void onBookLoaded(IBook book) {
        loadedBook = book;
    }

    @Override
    public void onPageChanged(int currentPage, IPage[] pageData) {
        changedPages.add(currentPage);
        // Only the first page in the array is kept, so this assumes the renderer never reports an
        // empty array.
        changedPageData.add(pageData[0]);
    }

    /**
     * Callbacks that no test checks are kept as no-ops.
     */
    @Override public void onBookLoadingFailed(Exception e) {}
    @Override public void onPageLoadingStart(IPage page) {}
    @Override public void onPageLoadingCompleted(IPage page) {
        loadedPages.add(page);
    }
    @Override public void onPageLoadingFailed(Exception e) {}
    @Override public void onPageFinished(IPage page) {}
    @Override public void onPageScrolling() {}
    @Override public void saveLastVisitedPage(IPage page) {
        // Keeps only the folio id of the most recently saved page.
        savedFolioID = page.getFolioID();
    }
    @Override public void onHighlightDrawComplete(HighlightVO highlightVO) {}
    @Override public void onHighlightTaped(HighlightVO highlightVO) {}
    @Override public void onNoteClick(HighlightVO highlightVO) {}
    @Override public void onStickyNoteDragged(HighlightVO highlightVO) {}
    @Override public void onStickynoteLongpress(View view) {}
    @Override public void onBookmarkSave(BookMarkVO bookMarkVO) {}
    @Override public void onBookmarkTap(View view) {}
    @Override public void onPenDrawCompleted(PentoolVO pentoolVO) {}
    @Override public void onPenSelectedForDeletion(PentoolVO pentoolVO) {}
    @Override public void onPenUndoCompleted(PentoolVO pentoolVO) {}
    @Override public void onAnnotationDrawCompleted(ScalableEditText scalableEditText) {}
    @Override public void onAnnotationLongPressed(ScalableEditText scalableEditText) {}
    @Override public void refreshPageAfterDragAnnotaion() {}
    @Override public void onPageTextSelected(Rect rect, String text) {}
    @Override public void onCfidReceived(ArrayList<String> cfiList, String chapterName) {}
    @Override public void getFirstCFIOnCurrentPage(String firstCFIOnPage) {}
    @Override public void onTapofBookRenderer() {}
    @Override public void onSeekbarViewCreated(SeekBar seekBar) {}
    @Override public void onThumbnailViewCreated(View view) {}
    @Override public void onPageHistoryButtonsCreated(Button buttonPreviousPage, Button buttonNextPage) {}
    @Override public void setNextAndPreviousDisable(boolean isPreviousDisable, boolean isNextDisable) {}
    @Override public void noAudiosFoundForThePage() {}
    @Override public void onImageTablePopupEvent(Boolean flag) {}
    @Override public void getCurrentPageAudioSyncList(String folioID) {}
    @Override public void disableAudioSync() {}
    @Override public void closeDictionaryView() {}
    @Override public void AudioStateChanged(View view) {}
    @Override public void onMarkupLongPress(com.rentalio.commons.datamodel.LinkVO linkVO, com.rentalio.bookreader.views.link.LinkView originView) {}
    @Override public void onTouchCalledTextAnnotation(android.view.MotionEvent event) {}
}
