package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

/**
 * The reader side of the thumbnail panel (CustomTabThumbnailFragment).
 */
public interface CustomThumbnailsListner {

    /** A thumbnail was chosen: go to the page with this id. */
    void ThumbnailpageNavigation(long pageId);

    /** The go-to-page field was submitted with this page number text. */
    void onGotoClick(String folioId);

    void NavigatePreviousPage();

    void NavigateNextPage();

    void onPageHistoryButtonsCreated(Button buttonPreviousPage, Button buttonNextPage);

    void onThumbnailViewCreated(View view);

    void onSeekbarViewCreated(SeekBar seekBar);
}
