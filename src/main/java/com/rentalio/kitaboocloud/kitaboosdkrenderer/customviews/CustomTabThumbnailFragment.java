/*
 * Builds the tablet page-navigation panel in code each time its view is created. newInstance and
 * the setters put data and settings on the fragment, and only onCreateView reads them, so they
 * must be set before the view is built. Tile taps, the seek bar, the go-to field and the history
 * buttons each call CustomThumbnailsListner. Once built, the panel hands its history buttons, seek
 * bar and root view to that listener.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import java.util.ArrayList;

/**
 * The tablet page strip: one tile per page (its page number, and the chapter on the chapter's
 * first page), a seek bar over the pages, a go-to-page field and, when shown, the page history
 * buttons. Every choice goes to the reader (CustomThumbnailsListner).
 */
public class CustomTabThumbnailFragment extends Fragment {

    /**
     * Index i is both tile i and seek bar position i.
     */
    private ArrayList<ThumbnailVO> mThumbnails = new ArrayList<>();
    /**
     * Index into mThumbnails of the page being read; it sets the bold tile and the seek bar's
     * start.
     */
    private int mCurrentIndex;
    private boolean mShowHistoryButtons;
    private CustomThumbnailsListner mListener;
    private ReaderThemeSettingVo mTheme;

    /**
     * @param thumbnailPath  the book's media folder
     * @param currentIndex   index of the page being read
     * @param totalPages     number of pages of the book
     */
    public static CustomTabThumbnailFragment newInstance(String tag, ArrayList<ThumbnailVO> thumbnails,
                                                         String thumbnailPath, int currentIndex,
                                                         int currentIndexL1, int currentIndexL2, int totalPages) {
        CustomTabThumbnailFragment fragment = new CustomTabThumbnailFragment();
        // A null list becomes empty so onCreateView can loop over it and size the seek bar.
        fragment.mThumbnails = thumbnails == null ? new ArrayList<ThumbnailVO>() : thumbnails;
        fragment.mCurrentIndex = currentIndex;
        return fragment;
    }

    public void setThemeColor(ReaderThemeSettingVo theme) {
        mTheme = theme;
    }

    public void showHistoryButtons(boolean show) {
        mShowHistoryButtons = show;
    }

    public void setThumbListener(CustomThumbnailsListner listener) {
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The background comes from the theme's side-bottom toolbar colour when the theme has a
        // main section, else white.
        if (mTheme != null && mTheme.getReader() != null && mTheme.getReader().getDayMode().getMain() != null) {
            root.setBackgroundColor(Color.parseColor(mTheme.getReader().getDayMode().getMain()
                    .getToolbar().getSideBottom().getBackground()));
        } else {
            root.setBackgroundColor(Color.WHITE);
        }

        LinearLayout tiles = new LinearLayout(context);
        for (int i = 0; i < mThumbnails.size(); i++) {
            // One tile per thumbnail, bold when its index equals mCurrentIndex.
            tiles.addView(tile(context, mThumbnails.get(i), i == mCurrentIndex));
        }
        HorizontalScrollView strip = new HorizontalScrollView(context);
        strip.addView(tiles);
        root.addView(strip);

        final SeekBar seekBar = new SeekBar(context);
        // One step per thumbnail, so positions run from 0 to size-1. An empty list gives a max of
        // 0.
        seekBar.setMax(Math.max(0, mThumbnails.size() - 1));
        // Clamps into the seek bar's range: with 10 thumbnails, an index of 15 starts at 9 and a
        // negative index at 0. An empty list also starts at 0, since min gives -1 and max lifts it
        // to 0.
        seekBar.setProgress(Math.max(0, Math.min(mCurrentIndex, mThumbnails.size() - 1)));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Navigates only when the thumb is released, not while dragging. The size check
                // keeps an empty list from being read at position 0.
                if (mListener != null && bar.getProgress() < mThumbnails.size()) {
                    mListener.ThumbnailpageNavigation(mThumbnails.get(bar.getProgress()).getPageID());
                }
            }
        });
        root.addView(seekBar);

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        Button previous = button(context, R.string.thumbnail_previous);
        Button next = button(context, R.string.thumbnail_next);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.NavigatePreviousPage();
                }
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.NavigateNextPage();
                }
            }
        });
        // The history buttons are always created and handed to the listener, but they are visible
        // only if showHistoryButtons(true) was called before the view was built.
        previous.setVisibility(mShowHistoryButtons ? View.VISIBLE : View.GONE);
        next.setVisibility(mShowHistoryButtons ? View.VISIBLE : View.GONE);
        final EditText gotoPage = new EditText(context);
        gotoPage.setHint(R.string.thumbnail_goto_hint);
        // Plain text input, so page labels that are not digits can be typed. The trimmed text is
        // passed on unchanged.
        gotoPage.setInputType(InputType.TYPE_CLASS_TEXT);
        Button go = button(context, R.string.thumbnail_goto);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String page = gotoPage.getText().toString().trim();
                // Blank input is ignored.
                if (mListener != null && !page.isEmpty()) {
                    mListener.onGotoClick(page);
                }
            }
        });
        bottom.addView(previous);
        // Weight 1 with zero width lets the go-to field take all the room the buttons leave.
        bottom.addView(gotoPage, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bottom.addView(go);
        bottom.addView(next);
        root.addView(bottom);

        // These callbacks run only if a listener was set before the view was built. They run after
        // every view exists, so the listener can adjust them.
        if (mListener != null) {
            mListener.onPageHistoryButtonsCreated(previous, next);
            mListener.onSeekbarViewCreated(seekBar);
            mListener.onThumbnailViewCreated(root);
        }
        return root;
    }

    private View tile(Context context, final ThumbnailVO thumbnail, boolean current) {
        TextView tile = new TextView(context);
        String chapter = thumbnail.getChapterName() == null || thumbnail.getChapterName().isEmpty()
                ? "" : "\n" + thumbnail.getChapterName();
        // The tile label is the folio ID, or the numeric page ID when there is none. The chapter
        // name goes on a second line if it is non-empty.
        tile.setText((thumbnail.getFolioID() == null ? String.valueOf(thumbnail.getPageID()) : thumbnail.getFolioID()) + chapter);
        tile.setGravity(Gravity.CENTER);
        tile.setPadding(24, 32, 24, 32);
        tile.setTypeface(null, current ? Typeface.BOLD : Typeface.NORMAL);
        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.ThumbnailpageNavigation(thumbnail.getPageID());
                }
            }
        });
        return tile;
    }

    /**
     * Creates a button titled by a string resource id.
     */
    private static Button button(Context context, int title) {
        Button button = new Button(context);
        button.setText(title);
        return button;
    }
}
