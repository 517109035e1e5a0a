package com.rentalio.bookreader.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.rentalio.bookreader.views.note.NoteView;
import com.rentalio.bookreader.views.note.NoteViewListener;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A page of a fixed-page book on screen: AbstractPageView draws it through the PageRenderer
 * stand-in, whole and centred in the view; the views of the page's links lie over it, each at its
 * link's box, an icon for each sticky note at its point, and the bookmark view at its corner.
 */
public class FixedPageView extends AbstractPageView {

    private final PageRenderer renderer = new PageRenderer();
    private final LinkedHashMap<View, LinkVO> linkViews = new LinkedHashMap<>();
    private final LinkedHashMap<NoteView, HighlightVO> noteViews = new LinkedHashMap<>();

    private final GestureDetector tapDetector;

    public FixedPageView(Context context) {
        super(context);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                if (getContext() instanceof OnPlayerEventsListener) {
                    ((OnPlayerEventsListener) getContext()).onTapofBookRenderer();
                }
                return true;
            }
        });
    }

    /**
     * The slice (sliceX, sliceY, sliceWidth x sliceHeight) of the page drawn at patchWidth x
     * patchHeight, in the order AbstractPageView passes them.
     */
    @Override
    protected Bitmap createTileBitmap(int patchWidth, int patchHeight, int sliceX, int sliceY, int sliceWidth,
                                      int sliceHeight, float sliceScale) {
        return getRenderer().renderPage(page, patchWidth, patchHeight, sliceX, sliceY, sliceWidth, sliceHeight);
    }

    @Override
    protected LinkInfo[] getLinkInfo() {
        return new LinkInfo[0];
    }

    /** The page's scale is known: the reader turns screen sizes into page units with it. */
    @Override
    protected void onRenderComplete() {
        SDKManager.getInstance().setCurrentScale(getCurrScale());
    }

    @Override
    protected void onFadeInFinished() {
    }

    @Override
    protected PageRenderer getRenderer() {
        return renderer;
    }

    /** The page shows one bookmark view: a new one takes the place of the one it had. */
    @Override
    public void setBookMarkView(View bookMarkView) {
        if (bookMarkContainer != null) {
            removeView(bookMarkContainer);
        }
        super.setBookMarkView(bookMarkView);
    }

    /** The page's bookmark view holds this bookmark of the page. */
    public void setBookmarkData(BookMarkVO bookmark) {
        if (bookMarkView != null) {
            bookMarkView.setData(bookmark);
        }
    }

    /** The page shows the views of these links (a link without a view shows nothing) in place of those it had. */
    public void setLinks(ArrayList<LinkVO> links) {
        for (View view : linkViews.keySet()) {
            removeView(view);
        }
        linkViews.clear();
        if (links == null) {
            return;
        }
        for (LinkVO link : links) {
            View view = link.getLinkView();
            if (view != null) {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                linkViews.put(view, link);
                addView(view);
            }
        }
    }

    /**
     * The page shows an icon for each of its sticky notes (a note with no highlighted text) in place
     * of those it had; a tap on one opens the note.
     */
    public void setNotes(ArrayList<HighlightVO> highlights) {
        for (View view : noteViews.keySet()) {
            removeView(view);
        }
        noteViews.clear();
        if (highlights == null) {
            return;
        }
        for (HighlightVO highlight : highlights) {
            if (highlight.getNoteData().isEmpty() || !highlight.getHighlightedText().isEmpty()) {
                continue;
            }
            NoteView icon = new NoteView(getContext());
            icon.setData(highlight, false);
            icon.setGravity(Gravity.CENTER);
            icon.setTextSize(TypedValue.COMPLEX_UNIT_PX, noteIconSize() * 0.7f);
            if (highlight.getColor() != null && !highlight.getColor().isEmpty()) {
                icon.setBackgroundColor(Color.parseColor(highlight.getColor()));
            }
            icon.setListener(new NoteViewListener() {
                @Override
                public void onNoteTapped(NoteView noteView) {
                    GlobalDataManager.getInstance().broadcastNotetaped(noteView.getData());
                }

                @Override
                public void onNoteDragStarted(NoteView noteView) {
                }
            });
            noteViews.put(icon, highlight);
            addView(icon);
        }
    }

    /** A note icon's side: the engine's note icon size at this screen's density. */
    private int noteIconSize() {
        return getResources().getInteger(R.integer.note_highlight_ic_size) * getResources().getDisplayMetrics().densityDpi
                / PlayerUIConstants.BASE_DPI;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float scale = shownScale(getMeasuredWidth(), getMeasuredHeight());
        for (Map.Entry<View, LinkVO> link : linkViews.entrySet()) {
            link.getKey().measure(MeasureSpec.makeMeasureSpec((int) (link.getValue().getWidth() * scale), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) (link.getValue().getHeight() * scale), MeasureSpec.EXACTLY));
        }
        int side = noteIconSize();
        for (NoteView icon : noteViews.keySet()) {
            icon.measure(MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float scale = shownScale(right - left, bottom - top);
        // The page image is centred in the view; a link's box is measured from the page's corner.
        int pageLeft = (int) ((right - left - getOrigPageSize().x * scale) / 2);
        int pageTop = (int) ((bottom - top - getOrigPageSize().y * scale) / 2);
        for (Map.Entry<View, LinkVO> link : linkViews.entrySet()) {
            int x = pageLeft + (int) (link.getValue().getX() * scale);
            int y = pageTop + (int) (link.getValue().getY() * scale);
            link.getKey().layout(x, y, x + link.getKey().getMeasuredWidth(), y + link.getKey().getMeasuredHeight());
        }
        // A note's icon is centred on its point.
        int side = noteIconSize();
        for (Map.Entry<NoteView, HighlightVO> note : noteViews.entrySet()) {
            int x = pageLeft + (int) (note.getValue().getX() * scale) - side / 2;
            int y = pageTop + (int) (note.getValue().getY() * scale) - side / 2;
            note.getKey().layout(x, y, x + side, y + side);
        }
    }

    /**
     * While the sticky note tool is on, the page takes a tap and hands its point on the page to
     * the reader, which places a note there. With no tool on, a tap is reported to the reader, as
     * a reflowable page reports it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE) {
            return super.onTouchEvent(event);
        }
        if (GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.STICKYNOTE) {
            return tapDetector.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float scale = shownScale(getWidth(), getHeight());
            GlobalDataManager.getInstance().closeStickyNoteOverLay((event.getX() - (getWidth() - getOrigPageSize().x * scale) / 2) / scale,
                    (event.getY() - (getHeight() - getOrigPageSize().y * scale) / 2) / scale);
        }
        return true;
    }

    /** The scale the whole page is shown at in a view of this size. */
    private float shownScale(int width, int height) {
        return Math.min(width / getOrigPageSize().x, height / getOrigPageSize().y);
    }
}
