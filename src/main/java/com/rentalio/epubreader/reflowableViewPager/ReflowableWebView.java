/*
 * A WebView that shows reflowable EPUB content and routes touch input according to the reading
 * direction reported by SDKManager. prepare() must run after the view has a parent and before any
 * touch or page request: it creates the Handler, looks up the pager in the parent, reads display
 * density and picks a horizontal or vertical gesture listener. In horizontal mode every touch is
 * also passed to the pager. In vertical mode, flings in the lower half fire the audio/video stop
 * callback and scrolls report scrollY. In both modes, taps go to the page event listener. showPage
 * and loadPage hand page requests to the pager through the Handler, and text selection gets an
 * empty action mode.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.EpubEngine;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.interfaces.AudioVideoStopCallback;

public class ReflowableWebView extends WebView {
    private enum ScrollSource {USER, PROGRAMMATIC,}
    private ScrollSource scrollSource;
    private GestureDetectorCompat gestureDetector;
    private Handler handler;
    private AudioVideoStopCallback audioVideoStopCallback;
    private ReflowableWebViewPager viewPager;
    private MotionEvent lastDownEvent;

    /**
     * Set from display metrics in setup(), and 0 until prepare() runs.
     */
    private float density;
    private int pageCount;
    /**
     * Last index passed to showPage or loadPage, which the posted runnables read when they
     * execute.
     */
    private int pageIndex = 0;
    private TextView productLogo;
    private ProgressBar progressBar;
    private EpubEngine engine;
    private EpubPageEventListener pageEventListener;
    public String loadedFileName;

    public ReflowableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EpubEngine getEngine() {
        return engine;
    }

    public String getLoadedFileName() {
        return loadedFileName;
    }

    public TextView getProducLogo() {
        return productLogo;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public ReflowableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReflowableWebView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Measured width in pixels divided by density, rounded up. For example, 1080 px at density
        // 2.75 gives 392.7, which becomes 393. While density is still 0, the float division yields
        // infinity, and the cast turns that into Integer.MAX_VALUE.
        pageCount = (int) Math.ceil((float) getMeasuredWidth() / density);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The direction is read again on every event. Any value other than HORIZONTAL, in any
        // letter case, takes the vertical path.
        if (SDKManager.getInstance().getReflowableEpubDirection().equalsIgnoreCase("HORIZONTAL")) {
            return onHorizontalTouch(event);
        } else {
            return onVerticalTouch(event);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        ScrollSource source = ScrollSource.PROGRAMMATIC;
    }

    @JavascriptInterface
    public void scrollX(int x) {
        scrollTo(x, 0);
    }

    public void setAudioVideoStopCallback(AudioVideoStopCallback audioVideoStopCallback) {
        this.audioVideoStopCallback = audioVideoStopCallback;
    }

    public void setEngine(EpubEngine engine) {
        this.engine = engine;
    }

    public void setEpubPageEventListener(EpubPageEventListener listener) {
        this.pageEventListener = listener;
    }

    public void setLoadedFileName(String loadedFileName) {
        this.loadedFileName = loadedFileName;
    }

    public interface ScrollListener {
        void onScrolled(int scrollY);
    }

    public void setParentFragment(ReflowablePageFragment fragment) {

    }

    public void setProductLogo(TextView productLogo) {
        this.productLogo = productLogo;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    private ScrollListener scrollListener;

    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        // Returning an empty mode means the caller's callback is never invoked, so no selection
        // menu appears; the two-argument overload below does the same.
        return createEmptyActionMode();
    }

    private void setup() {
        // The no-argument Handler binds to the Looper of the calling thread, so prepare() must run
        // on a thread that has one. The posts in showPage and loadPage run on that same thread.
        handler = new Handler();
        // Find your ViewPager by ID
        if (viewPager == null) {
            // The parent is cast to View and searched by ID, and only if no pager was already
            // found. A parent without that ID leaves viewPager null.
            viewPager = ((View) getParent()).findViewById(R.id.webViewPager);
        }
        density = getResources().getDisplayMetrics().density;
        // The listener is chosen once here, while onTouchEvent checks the direction on every
        // event.
        if (SDKManager.getInstance().getReflowableEpubDirection().equalsIgnoreCase("HORIZONTAL")) {
            gestureDetector = new GestureDetectorCompat(getContext(), new HorizontalGestureListener());
        } else {
            gestureDetector = new GestureDetectorCompat(getContext(), new VerticalGestureListener());
        }
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        return createEmptyActionMode();
    }

    public void prepare() {
        setup();
    }

    private boolean onHorizontalTouch(MotionEvent event) {
        // The pager sees every event first, including those the gesture detector then consumes, so
        // it can track horizontal swipes across pages.
        viewPager.dispatchTouchEvent(event);
        boolean handled = gestureDetector.onTouchEvent(event);
        // The detector reports true for a down event, because onDown returns true, and for a
        // fling. A down event already reached the WebView inside onDown, so returning here keeps
        // it from being delivered twice.
        if (handled) {
            return true;
        }
        boolean rezultat = super.onTouchEvent(event);
        return rezultat;
    }

    private boolean onVerticalTouch(MotionEvent event) {
        // The detector's result is ignored, so the WebView always handles the event and scrolls
        // normally.
        gestureDetector.onTouchEvent(event);
        boolean rezultat = super.onTouchEvent(event);
        return rezultat;
    }

    private class HorizontalGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            scrollSource = ScrollSource.USER;
            // Returning true makes onHorizontalTouch finish the gesture without passing the up
            // event to the WebView.
            return true;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            // obtain() takes a copy, since the framework recycles the original event after
            // dispatch.
            lastDownEvent = MotionEvent.obtain(event);
            // Calls WebView's own handler directly, which skips this class's direction check.
            ReflowableWebView.super.onTouchEvent(event);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (pageEventListener != null) {
                pageEventListener.onPageTapped();
            }
            // Returning false lets the up event continue to the WebView, so links and selection
            // inside the page still work.
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            scrollSource = ScrollSource.USER;
            // Returning false lets the move event reach the WebView.
            return false;
        }

    }

    private class VerticalGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            scrollSource = ScrollSource.USER;
            // A fling starting in the lower half of the screen stops audio/video playback
            if (e1.getY() > getContext().getResources().getDisplayMetrics().heightPixels / 2) {
                if (audioVideoStopCallback != null) audioVideoStopCallback.edit();
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (pageEventListener != null) {
                pageEventListener.onPageTapped();
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            scrollSource = ScrollSource.USER;
            if (scrollListener != null) {
                // Reports the vertical position at each scroll step. Returning false keeps the
                // WebView scrolling the content itself.
                scrollListener.onScrolled(getScrollY());
            }
            return false;
        }
    }

    public void showPage(int pageIndex, String fileName) {
        this.pageIndex = pageIndex;
        // The runnable reads the field when it runs rather than the argument. If another call
        // changes pageIndex before then, the newer index is passed, but with this call's file
        // name.
        handler.post(new Runnable() {
            @Override
            public void run() {
                viewPager.showPage(ReflowableWebView.this.pageIndex, fileName);
            }
        });
    }

    public int pageToScrollX(int pageIndex) {
        // Page 3 at a measured width of 1080 px gives an x offset of 3240.
        return pageIndex * getMeasuredWidth();
    }

    /**
     * Stores the page index and forwards it with the file name to the view pager.
     */
    public void loadPage(int pageIndex, String fileName) {
        this.pageIndex = pageIndex;
        // Posting defers the call to the Handler's thread after any events already queued there.
        handler.post(new Runnable() {
            @Override
            public void run() {
                viewPager.loadPage(ReflowableWebView.this.pageIndex, fileName);
            }
        });
    }

    /**
     * Returns an empty, non-functional ActionMode to disable built-in selection menu.
     */
    public ActionMode createEmptyActionMode() {
        return new ActionMode() {
            @Override
            public void setTitle(CharSequence title) {
            }

            @Override
            public void setTitle(int resId) {
            }

            @Override
            public void setSubtitle(CharSequence subtitle) {
            }

            @Override
            public void setSubtitle(int resId) {
            }

            @Override
            public void setCustomView(View view) {
            }

            @Override
            public void invalidate() {
            }

            @Override
            public void finish() {
            }

            @Override
            public Menu getMenu() {
                // Every getter returns null, so any code that queries this mode for a menu or
                // title receives null.
                return null;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public CharSequence getSubtitle() {
                return null;
            }

            @Override
            public View getCustomView() {
                return null;
            }

            @Override
            public MenuInflater getMenuInflater() {
                return null;
            }
        };
    }
}
