/*
 * Displays one book page as a view group: a full-page bitmap rendered in the background at a scale
 * that fits the device screen, plus a sharper tile covering only the on-screen part of a zoomed
 * page. A link layer, a progress spinner and bookmark, print-icon and page-number overlays are
 * stacked on top. renderPage, or renderPageWhenFree, which first waits out low memory, sizes the
 * page, publishes its fit scale and margins to the shared SDKManager and GlobalDataManager
 * singletons, then runs a background task whose result is faded in; the subclass does the
 * rendering through createTileBitmap and getLinkInfo. setHQ records where the page sits on screen
 * and, through recoverMemory, triggers renderTile, which renders just the visible rectangle and
 * caches its geometry so repeats are skipped. Each new render or tile task cancels the previous
 * one of its kind, and reset or beginPageLoad clear state between pages.
 */
package com.rentalio.bookreader.renderer;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentalio.bookreader.listener.PageLoadListener;
import com.rentalio.bookreader.utils.ViewUtils;
import com.rentalio.bookreader.views.LinkHighlightLayer;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.bookmark.BookMarkView;
import com.rentalio.customui.printPage.PrintPageIconView;

public abstract class AbstractPageView extends ViewGroup implements ViewUtils.ImageLoadCallback {

    /**
     * Overlay containers and icons, created by setBookMarkView and setPrintPageIconView; onLayout
     * places them only when both container and icon are set.
     */
    FrameLayout bookMarkContainer;
    FrameLayout printIconContainer;
    BookMarkView bookMarkView;
    PrintPageIconView printPageIconView;

    public enum PagePlace {
        LEFT, RIGHT;
    }

    /**
     * Created when the view is constructed, so runnables posted to it run on that thread's looper;
     * renderPage uses it to start the spinner fade-in after onPreExecute returns.
     */
    private final Handler handler = new Handler();

    private PageLoadListener pageLoadListener;

    /**
     * Offset of this page inside the screen area; renderTile adds its left and top to the view
     * bounds to find the page's on-screen position, and returns at once while it is null.
     */
    private Rect parentRect = new Rect();
    /**
     * Extra zoom factor multiplied with the fit scale in getCurrScale.
     */
    private float scaleInfo = 1.0f;
    private PagePlace pagePlace = PagePlace.RIGHT;
    private boolean hasHoneycomb;
    private Context context;
    protected ImageView pageImage;
    protected ProgressBar progressBar;
    private ImageView tileImage;

    private TextView pageNumberView;

    /**
     * Latest full-page bitmap, either allocated in renderPage, produced by the render task, passed
     * in as an already loaded bitmap, or delivered through onImageLoaded.
     */
    private Bitmap bitmap;
    private LinkInfo[] linkInfo;

    /**
     * At most one of each task is kept; starting a new one cancels the old so a late result from a
     * previous page or position is not applied.
     */
    private ExecutorAsyncTask<Void, Void, LinkInfo[]> renderTask;
    private ExecutorAsyncTask<TileRequest, Void, TileRequest> tileTask;

    /**
     * Carries one tile job through the tile task: the bitmap to fill, the page's full on-screen
     * size and the visible rectangle in view-local coordinates. doInBackground replaces bitmap
     * with the rendered result.
     */
    class TileRequest {
        public Bitmap bitmap;
        public Point size;
        public Rect rect;

        public TileRequest(Bitmap bm, Point sz, Rect r) {
            bitmap = bm;
            size = sz;
            rect = r;
        }
    }

    /**
     * Size and rectangle of the tile currently shown; renderTile skips a request with identical
     * values, and onLayout uses them to keep the tile in place or drops them when the view size
     * changes.
     */
    private Point cachedSize;
    private Rect cachedRect;
    public LinkHighlightLayer linkLayer;
    private View linkView;

    /**
     * Page size as given to renderPage, before any scaling; onLayout and setHQ divide by it, so
     * both need renderPage to have run first.
     */
    private PointF origPageSize;
    /**
     * Page size after fitting to the device, in pixels; onMeasure falls back to it for UNSPECIFIED
     * specs, so it must be set by renderPage or beginPageLoad before measuring.
     */
    protected Point size;
    protected float scale;
    protected int page;

    public AbstractPageView(Context context) {
        super(context);
        this.context = context;
        setBackgroundColor(0x00FFFFFF);
        // Gates the bitmap reset in renderPage to API 11 and later.
        hasHoneycomb = (Build.VERSION.SDK_INT >= 11);
    }

    /**
     * Called from doInBackground of both the page task and the tile task, so it runs on a worker
     * thread whenever the executor accepts the task.
     */
    protected abstract Bitmap createTileBitmap(int maxTileSize, int patchWidth, int patchHeight, int pageSliceX, int pageSliceY,
                                               int flags, float sliceScale);

    /**
     * Called in the background right after the full page is rendered; the result is stored in
     * linkInfo when the task finishes.
     */
    protected abstract LinkInfo[] getLinkInfo();

    @Override
    public boolean isOpaque() {
        return true;
    }

    /**
     * Called once, right after the link layer is first created and added in renderPage.
     */
    protected abstract void onRenderComplete();

    /**
     * Called when the 500 ms fade-in of the page image ends, both after a background render and
     * after onImageLoaded.
     */
    protected abstract void onFadeInFinished();

    protected abstract PageRenderer getRenderer();

    public Bitmap getAllBitmap() {
        return bitmap;
    }

    /**
     * Scale the full page is rendered at; for example a fit scale of 1.7647 with scaleInfo 2.0
     * gives about 3.53.
     */
    public float getCurrScale() {
        return scaleInfo * scale;
    }

    public PointF getOrigPageSize() {
        return origPageSize;
    }

    public int getPage() {
        return page;
    }

    public PagePlace getPagePlace() {
        return pagePlace;
    }

    public Point getSize() {
        return size;
    }

    public Rect get_parentRect() {
        return parentRect;
    }

    /**
     * Besides cancelling any pending tile render, clearing the cached geometry makes the next
     * renderTile render again even for the same rectangle.
     */
    public void clearTileCache() {
        if (tileTask != null) {
            tileTask.cancel(true);
            tileTask = null;
        }

        cachedSize = null;
        cachedRect = null;
        if (tileImage != null) {
            tileImage.setImageBitmap(null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The page image and link view always fill the whole view.
        int w = right - left;
        int h = bottom - top;
        if (pageImage != null)
            pageImage.layout(0, 0, w, h);
        if (linkView != null)
            linkView.layout(0, 0, w, h);
        if (linkLayer != null) {
            // The link layer is scaled so the original page fits the view; for a 1000x1400 view
            // and a 500x800 page, min(2.0, 1.75) gives 1.75, which is also published as the shared
            // scale.
            float scale = (float) Math.min(w / getOrigPageSize().x, h / getOrigPageSize().y);
            linkLayer.setScale(scale);
            GlobalDataManager.getInstance().setScale(scale);
            linkLayer.layout(0, 0, w, h);
        }
        // A tile is only valid for the view size it was rendered for; a new size drops it and
        // clears the image, while the same size re-places it at its cached rectangle.
        if (cachedSize != null) {
            if (cachedSize.x != w || cachedSize.y != h) {
                cachedSize = null;
                cachedRect = null;
                if (tileImage != null) {
                    tileImage.setImageBitmap(null);
                }
            } else {
                tileImage.layout(cachedRect.left, cachedRect.top, cachedRect.right, cachedRect.bottom);
            }
        }

        if (progressBar != null) {
            int progressWidth = progressBar.getMeasuredWidth();
            int progressHeight = progressBar.getMeasuredHeight();
            // Centres the spinner; with w 1080 and a measured width of 200 its left edge is 440
            // and its right edge 640.
            progressBar.layout((w - progressWidth) / 2, (h - progressHeight) / 2, (w + progressWidth) / 2,
                    (h + progressHeight) / 2);
        }

        if (bookMarkContainer != null && bookMarkView != null) {
            // The containers are laid out at 0,0 and moved by their X position, so the bookmark
            // sits 180 px and the print icon 350 px from the right edge.
            bookMarkContainer.setX(w - 180);
            bookMarkView.setTextSize(48);
            bookMarkContainer.layout(0, 0, 150, 150);
        }

        if (printIconContainer != null && printPageIconView != null) {
            printIconContainer.setX(w - 350);
            printPageIconView.setTextSize(40);
            printPageIconView.setSize(getSize());
            printPageIconView.setWidthLeft(getWidth(), getLeft());
            printIconContainer.layout(0, 0, 250, 150);
        }
        if (pageNumberView != null) {
            // The page number gets a 200 px wide, 200 px tall box centred horizontally at the
            // bottom of the view.
            pageNumberView.setX(w / 2);
            pageNumberView.setY(h - 100);
            pageNumberView.layout(w / 2 - 100, h - 100 - 100, w / 2 + 100, h);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int pw, ph;

        // Any EXACTLY or AT_MOST spec takes the parent's size; only UNSPECIFIED falls back to the
        // fitted page size.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED)
            pw = MeasureSpec.getSize(widthMeasureSpec);
        else
            pw = size.x;

        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED)
            ph = MeasureSpec.getSize(heightMeasureSpec);
        else
            ph = size.y;

        setMeasuredDimension(pw, ph);
        if (linkLayer != null && linkLayer.getParent() != null)
            measureChild(linkLayer, pw, ph);

        if (progressBar != null) {
            if (context == null) {
                context = getContext();
            }
            // The spinner is capped at half the smaller device dimension; on a 1080x1920 screen
            // that is 540 px per side. OR-ing AT_MOST with the size forms the same spec as
            // makeMeasureSpec because the size fits in the low bits.
            int progresstmpsize = Math.min(Utils.getDeviceWidth(context), Utils.getDeviceHeight(context));
            progresstmpsize = progresstmpsize / 2;
            progressBar.measure(MeasureSpec.AT_MOST | progresstmpsize, MeasureSpec.AT_MOST | progresstmpsize);
        }
        // The bookmark's box is laid out at 150x150 px in onLayout; the icon fills it.
        if (bookMarkView != null)
            bookMarkContainer.measure(MeasureSpec.EXACTLY | 150, MeasureSpec.EXACTLY | 150);
        // The print icon and page number are measured against the page's own measured size.
        if (printPageIconView != null)
            measureChild(printPageIconView, pw, ph);
        if (pageNumberView != null)
            measureChild(pageNumberView, pw, ph);

    }

    /**
     * Fits the original page into the given rectangle to get the high-quality tile scale that
     * renderTile's background step reads from GlobalDataManager, stores the rectangle for
     * renderTile, then renders the tile, possibly after waiting for memory.
     */
    public void setHQ(Rect parentRect) {
        final int w = parentRect.right - parentRect.left;
        final int h = parentRect.bottom - parentRect.top;
        float scale = (float) Math.min(w / getOrigPageSize().x, h / getOrigPageSize().y);
        GlobalDataManager.getInstance().setScale(scale);
        this.parentRect = parentRect;
        recoverMemory();
    }

    /**
     * Only redraws the link view when one exists; the flag itself is not stored.
     */
    public void setLinkHighlighting(boolean f) {
        if (linkView != null) {
            linkView.invalidate();
        }
    }

    public void setPageLoadListener(PageLoadListener pll) {
        pageLoadListener = pll;
    }

    public void setPagePlace(PagePlace pagePlace) {
        this.pagePlace = pagePlace;
    }

    public void setScaleInfo(float scaleInfo) {
        this.scaleInfo = scaleInfo;

    }

    public void setSearchBoxes(RectF searchBoxes[]) {
        if (linkView != null)
            linkView.postInvalidate();
    }

    public void setSearchRectCollSet(boolean val) {

    }

    public void set_parentRect(Rect rect) {
        parentRect = rect;
    }

    /**
     * Starts loading a page: cancels any earlier render, fits the page to the device, publishes
     * scale and margins, then either renders in the background or shows an already loaded bitmap.
     * A negative page shows a blank bitmap and stops before any rendering or link setup.
     */
    public void renderPage(final int page, PointF pageSize, int columns, boolean hasLoaded, Bitmap objectBitmap) {

        if (renderTask != null) {
            renderTask.cancel(true);
            renderTask = null;
        }

        this.page = page;

        // The image view is created once and reused for later pages; without a context it is not
        // created.
        if (pageImage == null) {
            if (context != null) {
                pageImage = new PageImageView(context);
                pageImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                addView(pageImage);
            }
        }
        origPageSize = pageSize;
        // Calculate scaled size that fits within the screen size
        if (context == null) {
            context = getContext();
        }
        // Fits the page to the full screen; for a 612x792 page on 1080x1920 this is min(1.7647,
        // 2.4242) = 1.7647, giving about 1080x1397.
        scale = Math.min(Utils.getDeviceWidth(context) / pageSize.x, Utils.getDeviceHeight(context) / pageSize.y);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape with two columns each page gets half the width; on 1920x1080 that is
            // min(960/612, 1080/792) = about 1.364, so a page is about 834x1080.
            if (columns == 2) {
                scale = Math
                        .min((Utils.getDeviceWidth(context) / 2) / pageSize.x, Utils.getDeviceHeight(context) / pageSize.y);
            } else {
                scale = Math.min(Utils.getDeviceWidth(context) / pageSize.x, Utils.getDeviceHeight(context) / pageSize.y);
            }
        }
        GlobalDataManager.getInstance().setSourceScale(scale);
        SDKManager.getInstance().setMinimumScale(scale);
        // The size is truncated to whole pixels, and the margins below are computed from it, so it
        // must be set before those two calls.
        Point newSize = new Point((int) (pageSize.x * scale), (int) (pageSize.y * scale));
        size = newSize;
        updateHeightToBeReduced(size.y);
        updateWidthToBeReduced(size.x);

        // From API 11 the old image and bitmap are always dropped so a new bitmap is allocated at
        // the new size.
        if (hasHoneycomb && pageImage != null) {
            pageImage.setImageBitmap(null);
            bitmap = null;
        }

        if (bitmap == null || bitmap.getWidth() != newSize.x || bitmap.getHeight() != newSize.y) {
            // A zero-sized page would make createBitmap fail, so no bitmap is created then.
            if (newSize.x > 0 && newSize.y > 0) {
                bitmap = Bitmap.createBitmap(newSize.x, newSize.y, Bitmap.Config.ARGB_8888);
            }
        }

        if (page < 0) {
            pageImage.setImageBitmap(bitmap);
            if (progressBar != null) {
                removeView(progressBar);
            }
            return;
        }

        // Render the page in the background
        renderTask = new ExecutorAsyncTask<Void, Void, LinkInfo[]>() {
            // Written on the worker thread and read in onPostExecute, which runs after
            // doInBackground has returned.
            private Bitmap pageBitmap;

            protected LinkInfo[] doInBackground(Void... params) {
                // Tells the SDK the container size before rendering the whole page: the full width
                // and height, origin 0,0, and the same full size at the current render scale.
                SDKManager.getInstance().setmContainerWidth(size.x);
                SDKManager.getInstance().setmContainerHeight(size.y);
                pageBitmap = createTileBitmap(size.x, size.y, 0, 0, size.x, size.y, getCurrScale());

                return getLinkInfo();
            }

            @Override
            protected void onPreExecute() {
                if (pageLoadListener != null) {
                    pageLoadListener.onPageLoadStarted();
                }
                // The image is hidden through alpha rather than visibility so onPostExecute can
                // fade it back in.
                pageImage.setAlpha(0f);
                pageImage.setImageBitmap(null);

                if (progressBar == null) {
                    progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
                    progressBar.setIndeterminate(true);
                    addView(progressBar);
                    progressBar.setVisibility(View.INVISIBLE);

                    // Posting with zero delay defers the spinner fade-in until after this callback
                    // finishes; the null check skips it if the render already completed and
                    // removed the spinner.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (progressBar != null) {
                                progressBar.setAlpha(0);
                                progressBar.setVisibility(View.VISIBLE);
                                progressBar.animate().alpha(1).setDuration(500);
                                progressBar.bringToFront();
                            }
                        }
                    }, 0);
                }
            }

            @Override
            protected void onPostExecute(LinkInfo[] result) {
                // Runs on the main thread; the spinner is removed before the page fades in over
                // 500 ms.
                bitmap = pageBitmap;
                removeView(progressBar);
                progressBar = null;
                if (pageImage != null && bitmap != null) {
                    pageImage.setImageBitmap(bitmap);
                    pageImage.animate()
                            .alpha(1)
                            .setDuration(500)
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator arg0) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator arg0) {
                                }

                                @Override
                                public void onAnimationEnd(Animator arg0) {
                                    onFadeInFinished();

                                }

                                @Override
                                public void onAnimationCancel(Animator arg0) {
                                }
                            });
                }
                if (pageLoadListener != null) {
                    pageLoadListener.onPageLoadFinished();

                }

                linkInfo = result;
                if (linkLayer != null)
                    linkLayer.setVisibility(View.VISIBLE);

                if (bitmap != null) {
                    bitmap = null;
                }
                postInvalidate();
            }

            @Override
            public int getPriority() {
                // Tells the thread pool the page render's priority, 2, compared with 1 for tiles.
                return 2;
            }
        };

        // Not loaded yet means render in the background; before API 11 a null executor makes the
        // task use AsyncTask's default execute.
        if (!hasLoaded) {
            if (pageImage != null) {
                if (Build.VERSION.SDK_INT < 11)
                    renderTask.executeWithExecutor(null, new Void[]{null});
                else
                    renderTask.executeWithExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR_URGENT, new Void[]{null});
            }

        } else {
            // The caller already has the page bitmap, so it is shown directly and layout is
            // requested in a posted runnable so it runs after the current pass.
            bitmap = objectBitmap;
            pageImage.setImageBitmap(bitmap);
            if (pageLoadListener != null) {
                pageLoadListener.onPageLoadFinished();

            }
            if (linkLayer != null)
                linkLayer.setVisibility(View.VISIBLE);
            post(new Runnable() {
                public void run() {
                    pageImage.requestLayout();
                    requestLayout();
                    invalidate();
                }
            });
        }

        if (linkView == null) {
            if (context != null) {
                new Paint();
            }

        }

        // The link layer is created once, starts invisible and is added above the page image;
        // onRenderComplete is called right after it exists.
        if (linkLayer == null) {
            if (context != null && pageImage != null) {
                linkLayer = new LinkHighlightLayer(getContext());
                linkLayer.setWillNotDraw(false);
                linkLayer.setVisibility(View.INVISIBLE);
                addView(linkLayer);
                onRenderComplete();
            }
        }

        // In the already-loaded path the link layer created just above is still invisible, so it
        // is shown here.
        if (hasLoaded) {
            if (pageLoadListener != null) {
                pageLoadListener.onPageLoadFinished();
            }
            if (linkLayer != null)
                linkLayer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels any pending image load for the page image, then clears what it shows.
     */
    public void recycle() {
        ViewUtils.cancelImageLoad(pageImage);
        if (pageImage != null)
            pageImage.setImageBitmap(null);
    }

    public boolean isMemoryLow() {
        final Runtime runtime = Runtime.getRuntime();
        // Used memory is the heap the runtime currently holds, minus the free space in it. Both
        // values are truncated to whole MB. With a 256 MB max the limit is 243.2 MB, so 244 MB
        // counts as low.
        final long usedMemInMB = (runtime.totalMemory() - runtime.freeMemory()) / 1048576L;
        final long maxHeapSizeMB = runtime.maxMemory() / 1048576L;
        // Memory counts as low once the used heap exceeds 95% of the maximum heap
        final double MAX_USAGE_RATIO = 0.95;
        return usedMemInMB > maxHeapSizeMB * MAX_USAGE_RATIO;
    }

    public void recoverMemory() {
        // Created on the calling thread, so renderTile runs there, not on the polling thread; that
        // thread therefore needs a looper, normally the main thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message paramAnonymousMessage) {
                renderTile();
                super.handleMessage(paramAnonymousMessage);
            }
        };
        // Polls every 3 s, hinting a GC, until the used heap drops below the 95% threshold. As
        // a daemon thread it does not keep the process alive.
        Thread localThread = new Thread(new Runnable() {
            public void run() {
                while (isMemoryLow()) {
                    System.gc();
                    try {
                        Thread.sleep(3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                handler.sendEmptyMessage(100);
            }
        });
        localThread.setDaemon(true);
        if (isMemoryLow()) {
            localThread.start();
        } else {
            renderTile();
        }
    }

    /**
     * Returns the view to an empty state: cancels both tasks, clears images and the spinner, and
     * nulls parentRect so renderTile does nothing until set_parentRect or setHQ gives a new one.
     * The context is nulled too; later calls reload it from getContext.
     */
    public void reset() {
        if (renderTask != null) {
            renderTask.cancel(true);
            renderTask = null;
        }
        if (tileTask != null) {
            tileTask.cancel(true);
            tileTask = null;
        }
        page = 0;

        if (pageImage != null) {
            pageImage.setImageBitmap(null);
        }
        if (tileImage != null) {
            tileImage.setImageBitmap(null);
        }
        if (progressBar != null) {
            removeView(progressBar);
            progressBar = null;
        }
        parentRect = null;
        context = null;

    }

    /**
     * Publishes the fitted page width and half of the leftover screen width as a horizontal
     * margin. Landscape tablets in two-page mode double the width first; a 834 px page on a 1920
     * px screen becomes 1668, leaving 252, so the margin is 126.
     */
    private void updateWidthToBeReduced(int screenWidth) {
        SDKManager.getInstance().setPdfPageWidth(screenWidth);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && !Utils.IsDeviceTypeMobile(getContext())
                && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {

            screenWidth = screenWidth * 2;
        }

        int diff = (Utils.getDeviceWidth(context) - screenWidth);
        if (diff > 0) {
            diff = diff / 2;
            SDKManager.getInstance().setWidthToBeReduced(diff);
        } else {
            SDKManager.getInstance().setWidthToBeReduced(0);
        }

    }

    /**
     * Publishes the fitted page height and half of the leftover screen height; a 1397 px page on a
     * 1920 px screen leaves 523, so the margin is 261 after integer division. A page as tall as or
     * taller than the screen gets 0.
     */
    private void updateHeightToBeReduced(int screenHeight) {
        SDKManager.getInstance().setPdfPageHeight(screenHeight);
        int diff = (Utils.getDeviceHeight(context) - screenHeight);

        if (diff > 0) {
            diff = diff / 2;
            //Set the updated height to be reduced for the PDF drawing
            SDKManager.getInstance().setHeightToBeReduced(diff);
        } else {
            SDKManager.getInstance().setHeightToBeReduced(0);
        }
    }

    /**
     * Prepares the view for a page before it is rendered: cancels both tasks, clears shown images
     * and makes sure a spinner is on top. If no size is known yet, the device size is used so
     * onMeasure has one.
     */
    public void beginPageLoad(int page) {

        if (context == null) {
            context = getContext();
        }
        if (renderTask != null) {
            renderTask.cancel(true);
            renderTask = null;
        }
        if (tileTask != null) {
            tileTask.cancel(true);
            tileTask = null;
        }
        this.page = page;
        if (size == null) {
            size = new Point(Utils.getDeviceWidth(context), Utils.getDeviceHeight(context));
        }

        if (pageImage != null)
            pageImage.setImageBitmap(null);
        if (tileImage != null)
            tileImage.setImageBitmap(null);

        if (progressBar == null) {
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
            progressBar.setIndeterminate(true);
            progressBar.bringToFront();
            addView(progressBar);
        } else {
            progressBar.bringToFront();
        }
    }

    /**
     * Renders a sharper bitmap for the part of the page visible on screen. The view bounds are
     * shifted by parentRect into screen coordinates, clipped to the device screen, then moved back
     * into view-local coordinates.
     */
    public void renderTile() {
        if (parentRect == null)
            return;

        // Example: a view 2160 px wide at left 0 with parentRect.left -300 spans -300..1860 on
        // screen; clipped to a 1080 px screen that is 0..1080, and offsetting by +300 gives the
        // local tile 300..1380.
        Rect currentRect = new Rect(getLeft() + parentRect.left, getTop() + parentRect.top, getRight() + parentRect.left,
                getBottom() + parentRect.top);
        if (context == null) {
            context = getContext();
        }
        final Point newSize = new Point(currentRect.width(), currentRect.height());
        Rect newRect = new Rect(0, 0, Utils.getDeviceWidth(context), Utils.getDeviceHeight(context));
        // A page entirely off screen gets no tile.
        if (!newRect.intersect(currentRect))
            return;

        newRect.offset(-currentRect.left, -currentRect.top);
        // An identical request to the tile already shown is skipped.
        if (newRect.equals(cachedRect) && newSize.equals(cachedSize)) {
            return;
        }

        if (tileTask != null) {
            tileTask.cancel(true);
            tileTask = null;
        }
        // The tile image is created once and added above the page image; the link layer is brought
        // back to the top so links stay above the tile.
        if (tileImage == null) {

            tileImage = new PageImageView(context);
            tileImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(tileImage);

            if (linkLayer != null)
                linkLayer.bringToFront();
        }

        final Rect tileRect = newRect;
        Bitmap bm = null;
        try {
            System.gc();
            // Width and height are clamped to at least 1 because createBitmap fails on zero; an
            // allocation failure is caught and leaves the bitmap null.
            int width = tileRect.width() > 0 ? tileRect.width() : 1;
            int height = tileRect.height() > 0 ? tileRect.height() : 1;
            bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
        final Bitmap bitmap = bm;
        tileTask = new ExecutorAsyncTask<TileRequest, Void, TileRequest>() {
            @Override
            protected TileRequest doInBackground(TileRequest... params) {
                // Renders the visible rectangle of a page drawn at the full on-screen size, using
                // the shared high-quality scale set by setHQ or onLayout.
                params[0].bitmap = createTileBitmap(params[0].size.x, params[0].size.y, params[0].rect.left, params[0].rect.top,
                        params[0].rect.width(), params[0].rect.height(), GlobalDataManager.getInstance().getScale());
                return params[0];
            }

            @Override
            protected void onPostExecute(TileRequest result) {
                Rect currentRect = new Rect(getLeft() + parentRect.left, getTop() + parentRect.top, getRight() + parentRect.left,
                        getBottom() + parentRect.top);
                // The tile is applied only when the view's on-screen size differs from the fitted
                // page size, that is when the page is zoomed; its geometry is then cached for
                // renderTile and onLayout.
                if (currentRect.width() != size.x || currentRect.height() != size.y) {
                    cachedSize = result.size;
                    cachedRect = result.rect;
                    tileImage.setImageBitmap(result.bitmap);
                    tileImage.layout(cachedRect.left, cachedRect.top, cachedRect.right, cachedRect.bottom);
                    invalidate();
                    tileImage.invalidate();
                }
            }

            @Override
            public int getPriority() {
                // Tells the thread pool the tile's priority, 1, compared with 2 for full-page
                // renders.
                return 1;
            }
        };

        if (tileImage != null) {
            if (Build.VERSION.SDK_INT < 11)
                tileTask.executeWithExecutor(null, new TileRequest(bitmap, newSize, newRect));
            else
                tileTask.executeWithExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR_URGENT, new TileRequest(bitmap, newSize, newRect));
        }

    }

    /**
     * Like recoverMemory, but for renderPage: waits on a daemon thread polling every 3 s until
     * memory is no longer low, then renders through a handler created on the calling thread.
     * Without low memory it renders at once.
     */
    public void renderPageWhenFree(final int page, PointF pageSize, int columns, boolean hasLoaded, Bitmap objectBitmap) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message paramAnonymousMessage) {
                renderPage(page, pageSize, columns, hasLoaded, objectBitmap);
                super.handleMessage(paramAnonymousMessage);
            }
        };
        Thread localThread = new Thread(new Runnable() {
            public void run() {
                while (isMemoryLow()) {
                    System.gc();
                    try {
                        Thread.sleep(3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                handler.sendEmptyMessage(100);
            }
        });
        localThread.setDaemon(true);
        if (isMemoryLow()) {
            localThread.start();
        } else {
            renderPage(page, pageSize, columns, hasLoaded, objectBitmap);
        }
    }

    class PageImageView extends ImageView {

        public PageImageView(Context context) {
            super(context);
        }

    }

    @Override
    public void onImageLoaded(boolean fromCache, ImageView imageView, BitmapDrawable loadedDrawable) {
        if (loadedDrawable != null) {
            if (loadedDrawable.getBitmap() != null) {
                bitmap = loadedDrawable.getBitmap();
                removeView(progressBar);
                progressBar = null;
                if (linkLayer != null)
                    linkLayer.setVisibility(View.VISIBLE);
                pageImage.setVisibility(View.VISIBLE);
                pageImage.animate().alpha(1).setDuration(500).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        onFadeInFinished();
                    }

                    @Override
                    public void onAnimationCancel(Animator arg0) {
                    }
                });
                if (bookMarkView != null)
                    bookMarkView.bringToFront();
                if (printPageIconView != null)
                    printPageIconView.bringToFront();
                if (pageNumberView != null)
                    pageNumberView.bringToFront();
            }
        }

    }

    /**
     * Wraps the given view, which must be a BookMarkView or the cast fails, in a new container
     * added to this view; each call adds another container.
     */
    public void setBookMarkView(View bookMarkView) {
        bookMarkContainer = new FrameLayout(context);
        bookMarkContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        this.bookMarkView = (BookMarkView) bookMarkView;
        bookMarkContainer.addView(this.bookMarkView);
        addView(bookMarkContainer);

    }

    /**
     * Same as setBookMarkView for the print icon, which must be a PrintPageIconView.
     */
    public void setPrintPageIconView(View printPageIconView) {
        printIconContainer = new FrameLayout(context);
        printIconContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        this.printPageIconView = (PrintPageIconView) printPageIconView;
        printIconContainer.addView(this.printPageIconView);
        addView(printIconContainer);

    }
}
