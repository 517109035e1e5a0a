package com.rentalio.commons.renderClient;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.views.ScalableEditText;

import java.util.ArrayList;

/**
 * Events a Renderer reports to the reader screen hosting it. The renderer fragment reaches the
 * listener through its activity, so the hosting activity implements this interface.
 */
public interface OnPlayerEventsListener {

    /**
     * The renderer's views exist; the host may now call playBook.
     */
    void onReaderAttached();

    void onBookLoaded(IBook book);

    void onBookLoadingFailed(Exception e);

    void onPageLoadingStart(IPage page);

    void onPageLoadingCompleted(IPage page);

    void onPageLoadingFailed(Exception e);

    void onPageFinished(IPage page);

    /**
     * The position is the pager index; the array holds the page or the two pages now shown.
     */
    void onPageChanged(int currentPage, IPage[] pageData);

    void onPageScrolling();

    void saveLastVisitedPage(IPage page);

    void onHighlightDrawComplete(HighlightVO highlightVO);

    void onHighlightTaped(HighlightVO highlightVO);

    void onNoteClick(HighlightVO highlightVO);

    void onStickyNoteDragged(HighlightVO highlightVO);

    void onStickynoteLongpress(View view);

    void onBookmarkSave(BookMarkVO bookMarkVO);

    void onBookmarkTap(View view);

    void onPenDrawCompleted(PentoolVO pentoolVO);

    void onPenSelectedForDeletion(PentoolVO pentoolVO);

    void onPenUndoCompleted(PentoolVO pentoolVO);

    void onAnnotationDrawCompleted(ScalableEditText scalableEditText);

    void onAnnotationLongPressed(ScalableEditText scalableEditText);

    void refreshPageAfterDragAnnotaion();

    void onPageTextSelected(Rect rect, String text);

    /**
     * CFIs of the words on the shown reflowable page, with the chapter they belong to.
     */
    void onCfidReceived(ArrayList<String> cfiList, String chapterName);

    void getFirstCFIOnCurrentPage(String firstCFIOnPage);

    void onTapofBookRenderer();

    void onSeekbarViewCreated(SeekBar seekBar);

    void onThumbnailViewCreated(View view);

    void onPageHistoryButtonsCreated(Button buttonPreviousPage, Button buttonNextPage);

    void setNextAndPreviousDisable(boolean isPreviousDisable, boolean isNextDisable);

    void noAudiosFoundForThePage();

    void onImageTablePopupEvent(Boolean flag);
    /** Asks for the audio sync markups of a page, the next one when the current page's end. */
    void getCurrentPageAudioSyncList(String folioID);
    void disableAudioSync();
    void closeDictionaryView();
    void AudioStateChanged(View view);
    void onMarkupLongPress(LinkVO linkVO, LinkView originView);
    void onTouchCalledTextAnnotation(MotionEvent event);
}
