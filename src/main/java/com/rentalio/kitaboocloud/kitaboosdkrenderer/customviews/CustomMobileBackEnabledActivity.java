/*
 * Hosts a CustomTabThumbnailFragment in a frame built in code and acts as its listener. Each
 * navigation callback becomes an activity result with RESULT_OK, followed by finish(): either a
 * page id, or "Previous"/"Next" for the history buttons. The thumbnail list read from the intent
 * is kept so that a typed page number can be matched against it.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import java.util.ArrayList;

/**
 * The phone's page thumbnails, full screen: the thumbnail strip of the reader's pages
 * ("thumbnaildata", current "currentviewpagerindex"). Back, or a choice, returns to the reader:
 * the chosen page's id in "thumnbnailpagenavigationresult", or "result" = "Previous" / "Next" for
 * the page history buttons.
 */
public class CustomMobileBackEnabledActivity extends AppCompatActivity implements CustomThumbnailsListner {

    static final String EXTRA_RESULT = "result";
    static final String EXTRA_PAGE = "thumnbnailpagenavigationresult";

    /**
     * Never null after onCreate: an intent without "thumbnaildata" gives an empty list, so
     * onGotoClick can loop without a check.
     */
    private ArrayList<ThumbnailVO> mThumbnails;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The frame gets the id R.id.thumbnailview so that the fragment transaction below can add
        // the fragment into it.
        container.setId(R.id.thumbnailview);
        setContentView(container);
        mThumbnails = (ArrayList<ThumbnailVO>) getIntent().getSerializableExtra("thumbnaildata");
        if (mThumbnails == null) {
            mThumbnails = new ArrayList<>();
        }
        // Only on a fresh start. After recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            // The current index defaults to 0 when the intent lacks it. The last argument is the
            // number of thumbnails.
            CustomTabThumbnailFragment fragment = CustomTabThumbnailFragment.newInstance("thumbnail", mThumbnails, null,
                    getIntent().getIntExtra("currentviewpagerindex", 0), 0, 0, mThumbnails.size());
            fragment.setThemeColor((ReaderThemeSettingVo) getIntent().getSerializableExtra("themedata"));
            fragment.showHistoryButtons(true);
            fragment.setThumbListener(this);
            getSupportFragmentManager().beginTransaction().add(R.id.thumbnailview, fragment, "thumbnail").commit();
        }
    }

    @Override
    public void ThumbnailpageNavigation(long pageId) {
        Intent data = new Intent();
        // The long id is cast to int, so an id beyond int range keeps only its low 32 bits.
        data.putExtra(EXTRA_PAGE, (int) pageId);
        setResult(RESULT_OK, data);
        finish();
    }

    /** Goes to the page whose page number (folio) is folioId; an unknown number only tells so. */
    @Override
    public void onGotoClick(String folioId) {
        // Match is case-insensitive and the first hit wins; e.g. folioId "iv" finds a page whose
        // folio is "IV". folioId must not be null.
        for (ThumbnailVO thumbnail : mThumbnails) {
            if (folioId.equalsIgnoreCase(thumbnail.getFolioID())) {
                ThumbnailpageNavigation(thumbnail.getPageID());
                return;
            }
        }
        // Reached only when no thumbnail matched; the activity stays open so another number can be
        // tried.
        Toast.makeText(this, R.string.page_not_found, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void NavigatePreviousPage() {
        finishWith("Previous");
    }

    @Override
    public void NavigateNextPage() {
        finishWith("Next");
    }

    /**
     * Shared by both history buttons. The reader tells them apart by the "result" extra, which
     * carries no page id.
     */
    private void finishWith(String result) {
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, result);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Nothing is done here with the created views.
     */
    @Override
    public void onPageHistoryButtonsCreated(Button buttonPreviousPage, Button buttonNextPage) {
    }

    @Override
    public void onThumbnailViewCreated(View view) {
    }

    @Override
    public void onSeekbarViewCreated(SeekBar seekBar) {
    }
}
