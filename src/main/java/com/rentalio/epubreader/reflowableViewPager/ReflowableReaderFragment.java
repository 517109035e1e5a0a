/*
 * Hosts a reflowable EPUB reader: a custom pager shows one page fragment per spine chapter, and
 * commands from the app arrive as objects on an RxBus, handled on the main thread by handleEvent.
 * A ClientInfoAction starts book extraction; the onBookExtracted callback parses the table of
 * contents, builds the pager adapter, restores the last chapter and starts ChapterLoadTask to list
 * chapters, bookmarks and search text. In vertical mode a hidden WebView loads chapters one after
 * another to measure their heights. The heights are stacked into per-chapter ranges on one
 * book-wide scale, cached per book and font size, and these ranges drive the seek bar and percent
 * label. Static fields (pager, adapter, seek bar, bookmark view, seek offset, scroll source) are
 * shared with the page fragments.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.logging.LogManager;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.action.SliderAction;
import com.rentalio.commons.renderClient.action.BookmarkAction;
import com.rentalio.commons.renderClient.action.ReloadAction;
import com.rentalio.commons.renderClient.action.ReaderModeAction;
import com.rentalio.commons.renderClient.action.LineSpacingAction;
import com.rentalio.commons.renderClient.action.PageMarginAction;
import com.rentalio.commons.renderClient.action.ChapterAction;
import com.rentalio.commons.renderClient.action.ElasticSearchAction;
import com.rentalio.commons.renderClient.action.NextPageAction;
import com.rentalio.commons.renderClient.action.PreviousPageAction;
import com.rentalio.commons.renderClient.action.GotoChapterAction;
import com.rentalio.commons.renderClient.action.SearchAction;
import com.rentalio.commons.renderClient.action.NightModeAction;
import com.rentalio.commons.renderClient.action.FontSizeAction;
import com.rentalio.commons.renderClient.action.SepiaModeAction;
import com.rentalio.commons.renderClient.action.AlignValueAction;
import com.rentalio.commons.renderClient.action.ScrollModeAction;
import com.rentalio.commons.renderClient.action.TocAction;
import com.rentalio.commons.renderClient.action.ScrollToPositionAction;
import com.rentalio.commons.renderClient.action.HighlightAction;
import com.rentalio.commons.renderClient.action.WordHighlightAction;
import com.rentalio.commons.renderClient.action.ReaderModeChangeAction;
import com.rentalio.commons.renderClient.action.ClientInfoAction;
import com.rentalio.commons.renderClient.bus.RxBus;
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.bookmark.BookMarkView;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.interfaces.IPageScrollSeekbarListner;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.pagescrollseekbar.PageScrollSeekbar;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.BackgroundWorker.ReflowBookParser;
import com.rentalio.epubreader.BookLoadTask;
import com.rentalio.epubreader.JsBridge;
import com.rentalio.epubreader.JsBridgeFactory;
import com.rentalio.epubreader.JsCommands;
import com.rentalio.epubreader.content.ContentLoader;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.ChapterPage;
import com.rentalio.epubreader.datamodel.PageViewerPage;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;
import com.rentalio.epubreader.reflowableViewPager.ReflowablePlayerViewpager.Orientation;
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.jsoup.Jsoup;

public class ReflowableReaderFragment extends Fragment implements BookLoadTask.ReaderCallbacks, SeekBar.OnSeekBarChangeListener, IPageScrollSeekbarListner, PageScrollListener {
	/**
	 * Offset inside a chapter chosen from the seek bar, set by seekToPosition. updateSeekProgress
	 * adds it to the chapter start while scrollSource is "seekBarScroll", and
	 * scrollToChapterOffset puts it back to -1 once the shown page has scrolled there.
	 */
	public static float seekOffset = -1.0F;
	public static boolean reverseScroll;
	/**
	 * Either "webViewScroll" (set by onWebPageScroll) or "seekBarScroll" (set by seekToPosition);
	 * updateSeekProgress checks it to decide where in a chapter the bar goes.
	 */
	public static String scrollSource = "";
	/**
	 * Scroll direction of the pager. It starts horizontal, then openClientBook loads the saved one
	 * and ScrollModeAction changes it. Vertical is the mode in which chapters are measured and the
	 * seek bar is shown.
	 */
	private Orientation direction;
	/**
	 * Static so page fragments and getViewPager can reach the pager; bindViews sets it each time a
	 * view is made.
	 */
	private static ReflowablePlayerViewpager viewPager;
	private ProgressBar progressBar;
	private Context context;
	private OnPlayerEventsListener playerListener;
	private BookVO bookInfo;
	private TableOfContent tableOfContent;
	private ArrayList<ChapterPage> spineList;
	private ArrayList<PageViewerPage> pageList;
	private ArrayList<PageViewerPage[]> pageCollections;
	private ChapterPage currentChapter;
	/**
	 * Recreated when direction, chapter or configuration changes so the pager rebuilds its pages;
	 * static like the pager.
	 */
	private static ReflowablePagerAdapter pagerAdapter;
	/**
	 * True until openClientBook starts loading a book; onDestroy sets it back so a later
	 * ClientInfoAction loads again.
	 */
	private boolean firstLoad;
	private ContentLoader contentLoader;
	private ArrayList<String> chapterList;
	private RxBus eventBus;
	private CompositeDisposable disposables;
	/**
	 * Spine position of the chapter the hidden WebView is measuring. advanceScrollLoad moves it
	 * on, and startPageScrollLoad or updateScrollHeight jump it past chapters already in the
	 * cache.
	 */
	private int spineIndex;
	/**
	 * Hidden WebView used to lay chapters out and read their heights.
	 */
	private WebView dummyWebView;
	/**
	 * Height of the whole book on the seek bar scale: the end of the last spine entry's range once
	 * measuring is done, and the seek bar maximum. ScrollHeightBridge also uses it as its running
	 * total.
	 */
	private float contentHeight;
	/**
	 * Running end of the stacked ranges while updateScrollHeight adds a chapter.
	 */
	private float accumulatedHeight;
	/**
	 * Maps a chapter name (spine entry) to its start and end on the book-wide scale, in the order
	 * the chapters were measured. Code treats it as complete only when its size equals the spine
	 * count. It is null while nothing has been measured.
	 */
	private LinkedHashMap<String, PageRange> pageOffsets;
	/**
	 * Latest chapter measuring task, kept so onDestroy can cancel it.
	 */
	private AsyncTask<String, Void, String> chapterLoadTask;
	/**
	 * The server's last visited chapter, read in onViewCreated; onBookExtracted prefers it over
	 * the locally saved chapter.
	 */
	private FetchBookLastVisitedFolioResponce lastVisitedPage;
	private ReaderModeChangeAction pendingAction;
	private static AppCompatSeekBar seekBar;
	/**
	 * Maps a spine entry to its display title and is filled by ChapterLoadTask;
	 * notifySliderChapter does nothing while it is null.
	 */
	private Map<String, String> chapterTitles;
	private TextView percentText;
	private static BookMarkView bookMarkView;
	/**
	 * Last position reported by onPageSelected; updateSeekProgress uses it to spot the first and
	 * last chapters.
	 */
	private int currentPosition;
	/**
	 * Pager position restored when the adapter is rebuilt. When a page change comes in it still
	 * holds the previous position, which tells forward moves from backward ones.
	 */
	private int currentPageIndex;
	/**
	 * Receives the chapter title and number while the seek bar moves; set from a SliderAction.
	 */
	private ISliderChangeListner sliderListener;
	/**
	 * Set when cached ranges are found before any chapter is current, so the first onPageSelected
	 * syncs the percent label once.
	 */
	private boolean restoreScroll;
	private LinearLayout bookmarkContainer;
	private LinearLayout seekBarContainer;
	private LinearLayout seekBarLayout;
	private JsBridge jsBridge;
	/**
	 * True when ranges are ready before the seek bar exists; bindViewsSeekBar then calls
	 * refreshSeekBar instead of zeroing the maximum.
	 */
	private boolean needsSeekBarInit;

	public ReflowableReaderFragment() {
		direction = Orientation.HORIZONTAL;
		this.firstLoad = true;
		this.spineIndex = 0;
		this.contentHeight = 0.0F;
		this.accumulatedHeight = 0.0F;
		this.pageOffsets = null;
		this.chapterTitles = null;
		this.percentText = null;
		needsSeekBarInit = false;
	}

	@Override
	public void onAttach(Context attachedContext) {
		super.onAttach(attachedContext);
		this.context = attachedContext;
		// The host activity has to implement OnPlayerEventsListener; any other host fails here
		// with a ClassCastException.
		setPlayerEventsListener((OnPlayerEventsListener) attachedContext);
	}

	@Override
	public void onAttachFragment(Fragment childFragment) {
		super.onAttachFragment(childFragment);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Sets the start-orientation flag that onBookExtracted reads while search is active, and
		// clears two flags on the SDK manager.
		GlobalDataManager.getInstance().setStartOrientation(true);
		SDKManager.getInstance().setOnTobitemclick(false);
		SDKManager.getInstance().setmIsReaderModeChanged(false);

		viewPager.setDirection(direction);
		// A fresh adapter makes the pager rebuild its pages for the new screen. Before the table
		// of contents is parsed, the existing static adapter, which may be null, is set again. The
		// saved position is restored after that.
		if (tableOfContent != null) {
			pagerAdapter = new ReflowablePagerAdapter(this.getFragmentManager(), tableOfContent.getSpines(), SDKManager.getInstance().getBaseUrlReflowableEpub(), bookInfo.getBookID(), this);
		}
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentPageIndex);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The subscription starts in onCreate, before the view exists. Events are handled on the
		// main thread until onDestroy clears the disposables.
		this.disposables = new CompositeDisposable();
		this.eventBus = RxBus.getInstance();
		subscribeToEvents();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.reflow_player_view, container, false);
	}

	@Override
	public void onDestroy() {
		// The measuring WebView is torn down only when page scroll is on. The cached ranges and
		// titles are dropped, and measuring starts again from the first spine entry next time.
		if (SDKManager.getInstance().isPageScrollFeatureOn()&&dummyWebView!=null) {
			this.pageOffsets = null;
			this.chapterTitles = null;
			this.spineIndex = 0;
			dummyWebView.removeAllViews();
			dummyWebView.destroy();
		}
		if ((this.pagerAdapter != null) && (this.viewPager != null)) {
			// Lets the visible page fragment free its resources.
			ReflowablePageFragment pageFragment = (ReflowablePageFragment) this.pagerAdapter.getItem(this.viewPager.getCurrentItem());
			if (pageFragment != null) {
				pageFragment.release();
			}
		}
		this.firstLoad = true;
		// Stops event handling: later bus events no longer reach this fragment.
		this.disposables.clear();
		SDKManager.getInstance().setCustomHighlightView(null);
		SDKManager.getInstance().setmIsReaderModeChanged(false);
		// Clears the shared reading session. The static bookmark view is nulled so addBookmarkView
		// accepts a new one.
		ReaderSession.getInstance().clear();
		bookMarkView = null;
		bookmarkContainer.removeAllViews();
		// Cancels the latest measuring task, if there is one.
		if (this.chapterLoadTask != null) {
			this.chapterLoadTask.cancel(true);
			this.chapterLoadTask = null;
		}
		forceGarbageCollect();
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The measuring chain checks this for null before loading, so a callback after the view is
		// gone loads nothing.
		this.dummyWebView = null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Handles every seek bar change, both from drags and from setProgress calls in this class. The
	 * SDK manager's touch motion value decides the work: 1 seeks the pager to the new place, and 2
	 * only reports the chapter under the thumb. Each path then sets the value to 3, after which
	 * changes only update the label until other code sets it again.
	 */
	@Override
	public void onProgressChanged(SeekBar changedSeekBar, int progress, boolean perc) {
		// Until every spine entry has a range the bar cannot be mapped to chapters, so it shows
		// "Loading" at a smaller size and holds at 0.
		if ((this.pageOffsets != null) && (this.tableOfContent != null) && (this.pageOffsets.size() == this.tableOfContent.getSpines().size())) {
			this.percentText.setTextSize(12.0F);
			seekBar.setMax((int) this.contentHeight);
			changedSeekBar.getThumb().mutate().setAlpha(255);
			int realProgress = progress;
			// In motion 2 the progress is taken one lower before use.
			if(SDKManager.getInstance().getSeekbarTouchMotion()==2){
				realProgress--;
			}
			if ((this.percentText != null) && (this.contentHeight > 0.0F)) {
				// Integer progress times 100, divided by the float total: progress 2500 of 5000
				// gives 50.
				int percentage = (int) ((realProgress * 100) / contentHeight);
				// In motion 2, anything from 98% up is shown as 100%.
				if (SDKManager.getInstance().getSeekbarTouchMotion()==2&&percentage>=98) {
					percentage = 100;
				}
				// Values above 100 leave the label unchanged.
				if (percentage <= 100) {
					this.percentText.setText(String.valueOf(percentage) + "%");
				}
			}
			// Acts only when the motion is not 3 and the progress lies within 0..contentHeight.
			if (SDKManager.getInstance().getSeekbarTouchMotion() != 3 && (realProgress >= 0 && realProgress <= (int) contentHeight)) {
				if (SDKManager.getInstance().getSeekbarTouchMotion()==1 &&(pageOffsets!=null && pageOffsets.size() > 0) && contentHeight!=0) {
					// Motion goes to 3 before seeking, so progress changes caused by the seek
					// itself are not handled as a new seek.
					SDKManager.getInstance().setSeekbarTouchMotion(3);
					seekToPosition(realProgress);
				} else if (SDKManager.getInstance().getSeekbarTouchMotion()==2) {
					if ((pageOffsets!=null && pageOffsets.size() > 0) && contentHeight != 0) {
						// Entries are in spine order, and the first range whose end reaches the
						// progress names the chapter. With a:[0,1200] and b:[1200,3000], progress
						// 1500 reports b and progress 1200 reports a. A null range returns at once
						// and leaves the motion value unchanged.
						Iterator<Map.Entry<String, PageRange>> offsetIterator = this.pageOffsets.entrySet().iterator();
						while (offsetIterator.hasNext()) {
							Map.Entry<String, PageRange> offsetEntry = offsetIterator.next();
							PageRange pageRange = offsetEntry.getValue();
							if (pageRange == null) {
								return;
							}
							if (realProgress <= (pageRange.getEnd())) {
								notifySliderChapter(offsetEntry.getKey());
								break;
							}
						}
					}
				}
				SDKManager.getInstance().setSeekbarTouchMotion(3);
			}
		} else {
			this.percentText.setTextSize(8.0F);
			this.percentText.setText("Loading");
			changedSeekBar.setProgress(0);
			SDKManager.getInstance().setSeekbarTouchMotion(3);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views are bound before the host hears that the reader is attached.
		bindViews(view);
		playerListener.onReaderAttached();
		// Read here and used once the book is extracted to choose the opening chapter.
		this.lastVisitedPage = GlobalDataManager.getInstance().getLastVisitedPageVO();
	}

	/**
	 * Turns a page's scroll offset within its chapter into a book-wide position for the percent
	 * label and seek bar. Page fragments call it through PageScrollListener. refreshSeekBar,
	 * onPageSelected and bindViewsSeekBar call it with offset 0 to put the bar at the current
	 * chapter's start.
	 */
	@Override
	public void onWebPageScroll(float scrollOffset, String chapterPath) {
		// An offset of -1 means no position and is ignored, as is any call while the fragment is
		// detached.
		if (chapterPath != null && scrollOffset != -1.0F && getContext() != null) {
			// Works only once every spine entry has a measured range.
			if ((this.pageOffsets != null) && (this.tableOfContent != null) && (this.pageOffsets.size() == this.tableOfContent.getSpines().size())) {
				scrollSource = "webViewScroll";
				File chapterFile = new File(chapterPath);
				if (chapterFile.getName() != null) {
					// Chapter files may be temporary copies whose names start with "tmp_". The
					// prefix is stripped so such a file still matches the current chapter.
					String tempString = chapterFile.getName().replace("tmp_", "");
					// Accepts the call when the path contains the current chapter's name, or that
					// name contains the stripped file name; scrolls reported for other chapters
					// are ignored.
					if ((chapterPath != null) && (this.currentChapter != null) && (chapterPath.contains(this.currentChapter.getChapterName()) || this.currentChapter.getChapterName().contains(tempString))) {
						if ((this.pageOffsets != null) && (this.pageOffsets.size() >= 0) && (this.currentChapter != null) && (seekBar != null)) {
							PageRange pageRange = (PageRange) this.pageOffsets.get(this.currentChapter.getChapterName());
							if (pageRange == null) {
								return;
							}
							float chapterEnd = pageRange.getEnd();
							float chapterStart = pageRange.getStart();
							float start = pageRange.getStart();
							// The book-wide position is the chapter start plus the offset. Range
							// [1200,3000] with offset 300 gives 1500, and with a total of 5000 the
							// label shows round(30.0) = 30%.
							float newProgress = start + scrollOffset;
							// Offsets that land past the chapter's end change nothing.
							if ((start <= newProgress) && (newProgress <= chapterEnd)) {
								int perc = Math.round(newProgress / this.contentHeight * 100.0F);
								if(perc > 100) {
									return;
								}
								DisplayMetrics checkMetrics = new DisplayMetrics();
								((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(checkMetrics);
								// Screen height in density-independent units, e.g. 1920 px at
								// density 3.0 gives 640; updateScrollHeight uses the same unit for
								// its minimum chapter height.
								Float validViewPortHeight = Float.valueOf((float) checkMetrics.heightPixels / this.getResources().getDisplayMetrics().density);
								if(percentText != null) {
									if(percentText != null) {
										percentText.setText(perc + "%");
									}
									// From 98% up, the bar jumps to its maximum and the label to
									// 100% only when this chapter ends within one screen of the
									// book's end, so the last screen reads as finished. At 98% or
									// more in an earlier chapter, the bar is not moved.
									if(percentText != null && perc >= 98) {
										if (pageRange.getEnd() >= contentHeight - validViewPortHeight) {
											seekBar.setProgress((int) this.contentHeight);
											if (seekBar instanceof PageScrollSeekbar) {
												((PageScrollSeekbar) seekBar).updateThumb();
											}
											perc = 100;
										}
									}else {
										// Below 98% the bar follows the position directly.
										seekBar.setProgress((int)newProgress);
										if (seekBar instanceof PageScrollSeekbar) {
											((PageScrollSeekbar) seekBar).updateThumb();
										}
									}

								}
								// Written again with perc, which may have been raised to 100
								// above.
								if(percentText!=null) {
									percentText.setText(perc + "%");
								}

								// Posted so the thumb is also redrawn on a later pass of the
								// message loop, after the new progress is laid out.
								seekBar.post(new Runnable() {
									@Override
									public void run() {
										if (seekBar instanceof PageScrollSeekbar) {
											((PageScrollSeekbar) seekBar).updateThumb();
										}
									}
								});
							}
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Sets up the vertical seek bar from cached ranges, or starts measuring when the cache cannot
	 * be used. Does nothing in horizontal mode.
	 */
	private void initPageScroll() {
		if (direction.equals(Orientation.VERTICAL)) {
			needsSeekBarInit = false;
			if(seekBarContainer!=null) {
				// The bar stays hidden while ranges load.
				seekBarContainer.setVisibility(View.GONE);
			}
			//Get font size selected
			String fontSizeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size";
			// Chapter heights depend on text size, so each size has its own cached ranges under
			// the book ID plus the size name. For example, book 42 at "textSizeThree" uses
			// "42textSizeThree".
			String prevFontSize = "";
			if(getContext()!=null) {
				prevFontSize = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", fontSizeKey, "textSizeOne");
			}
			//Fetch page offsets map from Shared preferences
			LinkedHashMap<String, PageRange> offsetMap = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookInfo.getBookID() + prevFontSize);
			if ((offsetMap != null && offsetMap.size()>0) && tableOfContent != null) {
				this.pageOffsets = offsetMap;
				// The cache counts as usable when it holds a range for the last spine entry;
				// otherwise measuring resumes from where the cache ends.
				PageRange pageRange = offsetMap.get(tableOfContent.getSpines().get(tableOfContent.getSpines().size() - 1));
				if (pageRange != null) {
					needsSeekBarInit = true;
					// With a chapter current, the bar is updated now. Otherwise the total is kept
					// and restoreScroll makes the first selected page sync the label.
					if(currentChapter!=null) {
						updateSeekBarMax();
					}else {
						restoreScroll = true;
						this.contentHeight = pageRange.getEnd();
					}

				}else {
					startPageScrollLoad();
				}
			}else {
				startPageScrollLoad();
			}
		}
	}

	/**
	 * Called when measuring completes, or when the seek bar is bound after that. It sets the bar
	 * maximum to the end of the last spine entry's range and moves the bar and label to the
	 * current chapter.
	 */
	private void refreshSeekBar() {
		if (direction.equals(Orientation.VERTICAL)) {
			seekBarContainer.setVisibility(View.VISIBLE);
		}
		if ((this.pageOffsets != null) && (this.tableOfContent != null) && (this.pageOffsets.size() == this.tableOfContent.getSpines().size())) {
			PageRange pageRange = (PageRange) this.pageOffsets.get((String) this.tableOfContent.getSpines().get(this.tableOfContent.getSpines().size() - 1));
			this.contentHeight = ((float) pageRange.getEnd());
			if (this.seekBar != null) {
				this.seekBar.setMax((int) this.contentHeight);
			}
			if ((this.currentChapter != null) && (this.pageOffsets.get(this.currentChapter.getChapterName()) != null)) {
				PageRange currentRange = (PageRange) this.pageOffsets.get(this.currentChapter.getChapterName());
				// Offset 0 with the chapter name as the path puts the label at this chapter's
				// start.
				this.onWebPageScroll(0.0F, this.currentChapter.getChapterName());

			}else {
				// With no range for the current chapter, the bar goes to the start.
				this.seekBar.setProgress(0);
			}
		}
		if (this.currentChapter != null) {
			// updateSeekProgress then picks the place inside the chapter.
			updateSeekProgress(this.currentChapter.getChapterName(), "");

		}
	}

	/**
	 * Starts measuring one chapter with a render task that is given this fragment as its
	 * callbacks. The chapter reaches the hidden WebView through onChapterContentLoaded, and
	 * onPageFinished reads its height and moves on.
	 */
	private void measureChapter(String chapterName) {
		if (this.context != null) {
			try {
				((Activity) this.context).runOnUiThread(new Runnable() {
					@Override
					public void run() {

						//Run chapter load task
						chapterLoadTask = new ChapterRenderTask(context, ReflowableReaderFragment.this, SDKManager.getInstance().getCurrentBookISBN()).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[]{chapterName});
					}
				});
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * Tells the slider listener which chapter the thumb is over, numbered from 1: "ch03.xhtml" at
	 * index 2 gives "3", and a chapter missing from the list gives "0". Without a title, the name
	 * with ".xhtml" removed is shown. Does nothing before ChapterLoadTask has filled the titles.
	 */
	private void notifySliderChapter(String chapterName) {
		if (this.chapterTitles != null) {
			int chapterIndex = 0;
			if (this.chapterList != null) {
				chapterIndex = 1 + this.chapterList.indexOf(chapterName);
			}

			String chapterTitle = (String) this.chapterTitles.get(chapterName);
			if ((chapterTitle == null) || (chapterTitle.isEmpty())) {
				if (chapterName != null) {
					chapterTitle = chapterName.replace(".xhtml", "");
				} else {
					chapterTitle = "";
				}
			} else {
				chapterTitle = chapterTitle.replace(".xhtml", "");
			}
			if (this.sliderListener != null) {
				String chapterNo = "";
				chapterNo = "" + (chapterIndex);
				this.sliderListener.pageScrollSeekBarProgresChanged(chapterTitle, chapterNo, SDKManager.getInstance().getSeekbarTouchMotion());
			}
		}
	}


	/**
	 * Static access for page fragments and event handling; null before a view has been bound.
	 */
	public static ReflowablePlayerViewpager getViewPager() {
		return viewPager;
	}

	private void subscribeToEvents() {
		this.disposables.add(this.eventBus.
				toObservable().
				observeOn(AndroidSchedulers.mainThread()).
				subscribeWith(createEventObserver()));
	}

	/**
	 * Fills two SDK-wide lookups on a background thread: spine entry to its name without ".xhtml",
	 * and the reverse, e.g. "Text/ch1.xhtml" and "Text/ch1". getBaseUrl reads both.
	 */
	private void indexChapterMaps() {
		ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
		singleExecutor.execute(new Runnable() {
			@Override
			public void run() {
				if ((tableOfContent != null) && (tableOfContent.getSpines().size() > 0)) {
					Iterator spineIterator = tableOfContent.getSpines().iterator();
					while (spineIterator.hasNext()) {
						String spine = (String) spineIterator.next();
						if (!spine.isEmpty()&&spine.split(".xhtml").length>0) {
							SDKManager.getInstance().getChapMap().put(spine, spine.split(".xhtml")[0]);
							SDKManager.getInstance().getBaseUrlMap().put(spine.split(".xhtml")[0], spine);
						}
					}
				}
			}
		});
	}
	/**
	 * Like refreshSeekBar, but without the label sync and without zeroing the bar when the current
	 * chapter has no range.
	 */
	private void updateSeekBarMax() {
		if (direction.equals(Orientation.VERTICAL)) {
			seekBarContainer.setVisibility(View.VISIBLE);
		}
		if ((this.pageOffsets != null) && (this.tableOfContent != null) && (this.pageOffsets.size() == this.tableOfContent.getSpines().size())) {
			PageRange pageRange = (PageRange) this.pageOffsets.get((String) this.tableOfContent.getSpines().get(this.tableOfContent.getSpines().size() - 1));
			this.contentHeight = ((float) pageRange.getEnd());
			if (this.seekBar != null) {
				this.seekBar.setMax((int) this.contentHeight);
			}
		}
		if (this.currentChapter != null) {
			updateSeekProgress(this.currentChapter.getChapterName(), "");
		}
	}
	/**
	 * Starts or resumes measuring. Cached ranges for the current font size are kept, and measuring
	 * goes on from the first spine entry they lack; with no cache it begins at the first entry,
	 * from zero.
	 */
	private void startPageScrollLoad(){
		//Get font size selected
		String fontSizeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size";
		String prevFontSize = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", fontSizeKey, "textSizeOne");
		//Fetch page offsets map from Shared preferences
		LinkedHashMap<String, PageRange> offsetMap = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookInfo.getBookID() + prevFontSize);
		if ((offsetMap !=null&&offsetMap.size()>0)&& tableOfContent != null) {
			this.pageOffsets = offsetMap;
		} else {
			this.pageOffsets = null;
			this.spineIndex = 0;
			this.accumulatedHeight = 0.0F;
		}
		needsSeekBarInit = false;
		if (seekBarContainer != null) {
			seekBarContainer.setVisibility(View.VISIBLE);
		}
		if(SDKManager.getInstance().isPageScrollFeatureOn()) {
			// Resumes after the cache: with 4 of 10 entries cached, spineIndex becomes 4 and spine
			// entry 4 is measured next.
			if (this.pageOffsets != null && this.spineIndex < this.pageOffsets.size()) {
				this.spineIndex = this.pageOffsets.size();
			}
			// Reset because ScrollHeightBridge adds each chapter's height to it.
			this.contentHeight = 0.0F;
			if (this.spineIndex < this.tableOfContent.getSpines().size()) {
				measureChapter((String) this.tableOfContent.getSpines().get(this.spineIndex));
			}
		}
	}
	/**
	 * Title of a spine entry from the table of contents, matched by href ignoring case. The SDK's
	 * TOC map is consulted only when the chapter list is empty. Returns "" when nothing matches.
	 */
	private String getChapterTitle(String spineName) {
		String str = "";
		if ((this.tableOfContent != null) && (this.tableOfContent.getChapterList() != null) && (this.tableOfContent.getChapterList().size() > 0)) {
			Iterator chapterIterator = this.tableOfContent.getChapterList().iterator();
			while (chapterIterator.hasNext()) {
				TableOfContent.ChapterEntry chapterEntry = (TableOfContent.ChapterEntry) chapterIterator.next();
				if (chapterEntry.getHref().equalsIgnoreCase(spineName)) {
					str = chapterEntry.getTitle();
					break;
				}
			}
		} else if (SDKManager.getInstance().getMaptocdata() != null && SDKManager.getInstance().getMaptocdata().get(spineName) != null) {
			return SDKManager.getInstance().getMaptocdata().get(spineName).getTitle();
		}
		return str;
	}

	/**
	 * Position of a chapter in the spine, ignoring case. Returns 0 when the chapter is not found,
	 * so an unknown chapter opens the first one.
	 */
	private int getSpineIndex(String chapterName) {
		int chapterIndex = 0;
		if ((this.tableOfContent != null) && (this.tableOfContent.getSpines() != null) && (this.tableOfContent.getSpines().size() > 0)) {
			for (int j = 0; ; j++) {
				if (j >= this.tableOfContent.getSpines().size()) {
					break;
				}
				if (this.tableOfContent.getSpines().get(j).equalsIgnoreCase(this.tableOfContent.getSpines().get(j)) && this.tableOfContent.getSpines().get(j).equalsIgnoreCase(chapterName)) {
					chapterIndex = j;
					break;
				}
			}
		}
		return chapterIndex;
	}

	/**
	 * Same lookup as getSpineIndex, used by scrollToChapterOffset.
	 */
	private int getChapterIndex(String chapterName) {
		int chapterIndex = 0;
		if ((tableOfContent != null) && (tableOfContent.getSpines() != null) && (tableOfContent.getSpines().size() > 0)) {
			int i = 0;
			for (; ; ) {
				if (i >= tableOfContent.getSpines().size()) {
					break;
				}
				if (tableOfContent.getSpines().get(i).equalsIgnoreCase(tableOfContent.getSpines().get(i)) && tableOfContent.getSpines().get(i).equalsIgnoreCase(chapterName)) {
					chapterIndex = i;
					break;
				}
				i += 1;
			}
		}
		return chapterIndex;
	}

	/**
	 * Fallback chapter title, tried in order: the SDK's chapter-to-base map entry, then the spine
	 * path up to ".xhtml" ("Text/ch1.xhtml" gives "Text/ch1"), then "".
	 */
	private String getChapterBaseName(String chapterName) {
		String baseFolder = "";
		if ((SDKManager.getInstance().getBaseUrlChapter() != null) && (SDKManager.getInstance().getBaseUrlChapter().get(chapterName) != null)) {
			return (String) SDKManager.getInstance().getBaseUrlChapter().get(chapterName);
		}
		if ((tableOfContent != null) && (tableOfContent.getSpines() != null) && (tableOfContent.getSpines().size() > 0)) {
			int i = 0;
			for (; ; ) {
				if (i >= tableOfContent.getSpines().size()) {
					break;
				}
				if (tableOfContent.getSpines().get(i).equalsIgnoreCase(tableOfContent.getSpines().get(i)) && tableOfContent.getSpines().get(i).equalsIgnoreCase(chapterName) && tableOfContent.getSpines().get(i).contains(".xhtml")&&tableOfContent.getSpines().get(i).split(".xhtml").length>0) {
					baseFolder = tableOfContent.getSpines().get(i).split(".xhtml")[0];
					break;
				}
				i += 1;
			}
		}
		return baseFolder;
	}

	/**
	 * Adopts the host's seek bar layout (child 0 is the bar, child 1 the percent label) when no
	 * bar is bound yet or the container is empty. Later calls only redo the visibility logic
	 * below.
	 */
	private void bindViewsSeekBar(View seekBarView) {
		if ((seekBar == null) || (seekBarContainer.getChildCount() == 0)) {
			seekBarLayout = (LinearLayout) seekBarView;
			if (seekBarLayout.getChildCount() >= 1) {
				percentText = (TextView) this.seekBarLayout.getChildAt(1);
				this.percentText.setTextSize(8.0F);
				if (this.currentChapter != null) {
					if ((pageOffsets == null) || (tableOfContent == null) || (pageOffsets.size() != tableOfContent.getSpines().size())) {
						this.percentText.setText("Loading");
					} else {
						// Half a second later, the label is synced to the current chapter's start.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								ReflowableReaderFragment.this.onWebPageScroll(0.0F, ReflowableReaderFragment.this.currentChapter.getChapterName());
							}
						}, 500L);
					}
				}
			}
			if (seekBarLayout.getChildAt(0) instanceof AppCompatSeekBar) {
				AppCompatSeekBar childSeekBar = (AppCompatSeekBar) this.seekBarLayout.getChildAt(0);
				if(childSeekBar!=null){
					childSeekBar.setThumb(context.getResources().getDrawable(R.drawable.scrollbar_thumb));
				}
				if (seekBarContainer != null) {
					seekBarContainer.removeAllViews();
					seekBarContainer.addView(seekBarView);
				}
				// Hidden here; the orientation check below decides whether to show it.
				seekBarContainer.setVisibility(View.GONE);
				seekBar = childSeekBar;
				// Progress changes now reach onProgressChanged.
				this.seekBar.setOnSeekBarChangeListener(this);
				if (needsSeekBarInit) {
					refreshSeekBar();
				} else {
					// A zero maximum keeps the bar hidden until measuring sets the real total.
					this.seekBar.setMax(0);
				}
				if (this.contentHeight != 0.0F && currentChapter != null) {
					updateSeekProgress(currentChapter.getChapterName(), "");
				}
			}

		}
		// In vertical mode the bar is shown once it has a maximum. Otherwise any partial ranges
		// are saved to the cache, initPageScroll reruns to load or resume measuring, and the check
		// is repeated after two seconds. Horizontal mode hides the bar.
		if (this.direction.equals(Orientation.VERTICAL)) {
			if ((seekBar != null && seekBar.getMax() != 0) && (seekBar != null && seekBar.getMax() != 0)) {
				seekBarContainer.setVisibility(View.VISIBLE);
			} else {
				if (pageOffsets != null) {
					String fontSizeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size";
					String prevFontSize = Utils.
							getSharedPreferenceStringValue(getContext(), "setting_panel_pref", fontSizeKey, "textSizeOne");
					Utils.insertMapObjToSP(getContext(), "fontPrefs", bookInfo.getBookID() + prevFontSize, pageOffsets);
				}
				initPageScroll();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if ((ReflowableReaderFragment.seekBar != null) && (ReflowableReaderFragment.seekBar.getMax() != 0) && (ReflowableReaderFragment.seekBar.getMax() != 0)) {
							ReflowableReaderFragment.this.seekBarContainer.setVisibility(View.VISIBLE);
						}
					}
				}, 2000L);
			}
		} else if (this.direction.equals(Orientation.HORIZONTAL)) {
			this.seekBarContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Puts the seek bar inside the given chapter's range. A seek bar jump uses start + seekOffset.
	 * A first chapter shorter than the page fragment's edge threshold goes to its start, and a
	 * short last chapter to its end. Moving upward with reverseScroll set goes to the end, and
	 * anything else goes to the start.
	 */
	private void updateSeekProgress(String chapterName, String scrollDirection) {
		if (!SDKManager.getInstance().isPageScrollFeatureOn() || seekBar == null || pageOffsets == null || chapterName.isEmpty()) {
			return;
		}
		PageRange range = pageOffsets.get(chapterName) != null ? pageOffsets.get(chapterName) : null;
		if (range == null) {
			return;
		}
		float pageHeight = range.getEnd() - range.getStart();
		float newProgress;
		if (scrollSource.equalsIgnoreCase("seekBarScroll")) {
			newProgress = seekOffset + range.getStart();
		} else if (currentPosition == 0 && pageHeight < ReflowablePageFragment.edgeThreshold) {
			newProgress = range.getStart();
		} else if (currentPosition == spineList.size() - 1 && pageHeight < ReflowablePageFragment.edgeThreshold) {
			newProgress = range.getEnd();
		} else if (scrollDirection.equalsIgnoreCase("move_upward") && reverseScroll) {
			newProgress = range.getEnd();
		} else {
			newProgress = range.getStart();
		}

		// Only a value inside the range is applied: range [1200,3000] with seekOffset 400 gives
		// 1600, but an offset of -1 gives 1199 and the bar stays where it is.
		if (range.getStart() <= newProgress && newProgress <= range.getEnd()) {
			seekBar.setProgress((int) newProgress);
			seekBar.post(new Runnable() {
				@Override
				public void run() {
					if (seekBar instanceof PageScrollSeekbar) {
						((PageScrollSeekbar) seekBar).updateThumb();
					}
				}
			});
		}
	}


	/**
	 * Asks the VM to run finalizers and collect garbage; called from onDestroy.
	 */
	public static void forceGarbageCollect() {
		System.runFinalization();
		Runtime.getRuntime().gc();
		System.gc();
	}

	public void setPlayerEventsListener(OnPlayerEventsListener eventsListener) {
		this.playerListener = eventsListener;
	}

	private void bindViews(View rootView) {
		this.progressBar = ((ProgressBar) rootView.findViewById(R.id.progressBar));
		this.progressBar.getIndeterminateDrawable().setColorFilter(this.context.getResources().getColor(R.color.grey), PorterDuff.Mode.MULTIPLY);
		this.progressBar.setVisibility(View.VISIBLE);
		this.viewPager = ((ReflowablePlayerViewpager) rootView.findViewById(R.id.directional_pager));
		this.bookmarkContainer = ((LinearLayout) rootView.findViewById(R.id.bookmarkviewlayout));
		this.seekBarContainer = ((LinearLayout) rootView.findViewById(R.id.ll_page_scroll_seekbar));
		this.dummyWebView = ((WebView) rootView.findViewById(R.id.dummy_web_view));
		// The hidden WebView gets DOM storage, JavaScript and no caching, so each measuring load
		// renders the chapter afresh.
		dummyWebView.getSettings().setDomStorageEnabled(true);
		dummyWebView.setWebChromeClient(new WebChromeClient());
		dummyWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The "AndroidFunction" bridge receives heights on devices older than KitKat, from the
		// script that onPageFinished runs.
		this.dummyWebView.addJavascriptInterface(new ScrollHeightBridge(), "AndroidFunction");
		this.dummyWebView.addJavascriptInterface(this, "ReflowablePlayerView");
		this.dummyWebView.setWebViewClient(new ReaderWebViewClient());
		this.dummyWebView.getSettings().setJavaScriptEnabled(true);
		// Bridge for sending script commands to the hidden WebView; onPageStarted uses it to set
		// the font size.
		this.jsBridge = JsBridgeFactory.create(this.dummyWebView);

		// The bookmark area follows the SDK's bookmark setting.
		if (SDKManager.getInstance().isBookmarkEnable()) {
			bookmarkContainer.setVisibility(View.VISIBLE);
		} else {
			bookmarkContainer.setVisibility(View.GONE);
		}
	}

	public static BookMarkView getBookMarkView() {
		return bookMarkView;
	}

	/**
	 * Reverse of getChapterTitle: returns the href of the first TOC entry whose title equals the
	 * name, ignoring case. Blank titles are skipped, and "" means no match.
	 */
	private String getHrefForTitle(String chapterName) {
		String trimmedData = "";
		if ((this.tableOfContent != null) && (this.tableOfContent.getChapterList() != null) && (this.tableOfContent.getChapterList().size() > 0)) {
			Iterator chapterIterator = this.tableOfContent.getChapterList().iterator();
			while (chapterIterator.hasNext()) {
				TableOfContent.ChapterEntry chapterEntry = (TableOfContent.ChapterEntry) chapterIterator.next();
				if (chapterEntry.getTitle() != null&&!chapterEntry.getTitle().replace("\n", "").isEmpty() && chapterEntry.getTitle().equalsIgnoreCase(chapterName)) {
					trimmedData = chapterEntry.getHref();
					break;
				}
			}
		}
		return trimmedData;
	}


	/**
	 * Callback from BookLoadTask once the book is unpacked. It sets up the parser, table of
	 * contents, pager and listeners, then opens the starting chapter.
	 */
	@Override
	public void onBookExtracted() {
		try {
			this.progressBar.setVisibility(View.GONE);
			this.bookInfo = new BookVO();
			this.tableOfContent = new TableOfContent();
			this.pageCollections = new ArrayList();
			this.bookInfo = ReaderSession.getInstance().getBookVO();
			ReaderSession.getInstance().setScreenWidth(getResources().getDisplayMetrics().widthPixels);
			ReaderSession.getInstance().setScreenHeight(getResources().getDisplayMetrics().heightPixels);
			ReaderSession.getInstance().setDeviceOrientation(Utils.getDeviceOrientation(getActivity()));
			ReaderSession.getInstance().setOpenTime(Utils.getDateTime());
			Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
			Point displaySize = new Point();
			defaultDisplay.getSize(displaySize);
			int width = displaySize.x;
			int height = displaySize.y;
			ReflowBookParser.getInstance().setScreenHeight(height);
			ReflowBookParser.getInstance().setScreenWidth(width);
			// The parser gets the book's own type before bookInfo is marked as EPUB.
			ReflowBookParser.getInstance().setBookType(bookInfo.getBookType().toString());
			this.bookInfo.setBookType(BOOK_TYPE.EPUB);
			this.tableOfContent = ReflowBookParser.getInstance().parseTableOfContent(this.bookInfo, this.context);
			// The lookups are built in the background while setup continues.
			indexChapterMaps();
			// A base URL saved for this book in the "EpubPlayer" preferences replaces the SDK's
			// current one; the adapter built below uses it.
			SharedPreferences lastVisitedChapterPref = this.context.getSharedPreferences("EpubPlayer", 0);
			if (lastVisitedChapterPref.contains(this.bookInfo.getBookID() + "baseUrl")) {
				SDKManager.getInstance().setBaseUrlReflowableEpub(lastVisitedChapterPref.getString(this.bookInfo.getBookID() + "baseUrl", ""));
			}
			// Needs bookInfo and the table of contents set above.
			initPageScroll();
			SDKManager.getInstance().setReflowableTOC(this.tableOfContent);
			// ChapterLoadTask's onPostExecute reads the pager adapter, which is created further
			// down in this method.
			new ChapterLoadTask().execute(new Void[0]);
			this.viewPager.setDirection(this.direction);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				this.viewPager.setOnScrollChangeListener(new View.OnScrollChangeListener() {
					@Override
					public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
					}
				});
			}
			this.viewPager.setOnPageChangeListener(new ReflowablePlayerViewpager.PageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					// While scrolling, the page at this position becomes the current chapter and
					// is told it is visible. Arriving from a higher index makes it open at its
					// end, so going back lands on the previous chapter's last part.
					if ((spineList != null) && (spineList.size() > 0) && (spineList.size() > position)) {
						currentChapter = spineList.get(position);
						ReaderSession.getInstance().setCurrentChapter(currentChapter);
						ReflowablePageFragment pageFragment = (ReflowablePageFragment) pagerAdapter.getItem(position);
						if (pageFragment != null) {
							pageFragment.onPageVisible();
							if(currentPageIndex>position) {
								pageFragment.openFromEnd();
							}
						}
						currentPageIndex = position;
					}
				}

				@Override
				public void onPageSelected(int position) {
					// Makes the selected chapter current, moves the seek bar, saves the position
					// as the last page and tells the host.
					currentChapter = ((ChapterPage) spineList.get(position));
					// The deferred label sync from initPageScroll runs once, here.
					if (restoreScroll) {
						onWebPageScroll(0.0F, currentChapter.getChapterName());
						restoreScroll = false;
					}
					currentPosition = position;
					if (currentChapter != null) {
						// Only "move_upward" changes anything in updateSeekProgress, where it
						// sends the bar to the chapter end if reverseScroll is set.
						if(currentPageIndex<position) {
							updateSeekProgress(currentChapter.getChapterName(), "move_downword");
						}else {
							updateSeekProgress(currentChapter.getChapterName(), "move_upward");
						}
					}
					ReaderSession.getInstance().setCurrentChapter(currentChapter);
					currentPageIndex = position;
					// The chapter shown is the book's last page, which the next opening restores.
					Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", lastPageKey(), "{\"chapter_id\":\"" + position + "\"}");
					if (playerListener != null) {
						IPage[] pageArray = new IPage[1];
						pageArray[0] = ReaderSession.getInstance().getCurrentPage();
						playerListener.saveLastVisitedPage(currentChapter);
						playerListener.onPageChanged(position, pageArray);
						// After the host is told, the shown page updates its page count and is
						// notified that it is shown.
						ReflowablePageFragment pageFragment = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
						if (pageFragment != null) {
							pageFragment.updatePageCount(false);
							pageFragment.onPageShown();
						}
					}

				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			SharedPreferences lastVisitedChapterPreference = this.context.getSharedPreferences("EpubPlayer", 0);
			if (lastVisitedChapterPreference.contains(this.bookInfo.getBookID() + "baseUrl")) {
				SDKManager.getInstance().setBaseUrlReflowableEpub(lastVisitedChapterPreference.getString(this.bookInfo.getBookID() + "baseUrl", ""));
			}
			this.pagerAdapter = new ReflowablePagerAdapter(this.getFragmentManager(), this.tableOfContent.getSpines(), SDKManager.getInstance().getBaseUrlReflowableEpub(), this.bookInfo.getBookID(), this);
			this.viewPager.setAdapter(this.pagerAdapter);
			String storedData = "";
			if(getContext()!=null) {
				storedData = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", lastPageKey(), "");
			}
			// The starting chapter is the server's last visited one if it was fetched and is 0 or
			// more; otherwise the locally saved JSON ({"chapter_id":"3"} gives 3); otherwise 0.
			if (this.lastVisitedPage != null&&this.lastVisitedPage.getmChapterid()>=0&&SDKManager.getInstance().isBookLastVisitedSuccess()) {
				currentPageIndex = this.lastVisitedPage.getmChapterid();
			} else if (!storedData.isEmpty()) {
				currentPageIndex = Integer.parseInt(new JSONObject(storedData).getString("chapter_id"));
			}
			// With elastic search active, the pager opens at item 0 unless the start-orientation
			// flag is set. In every other case it opens at the chosen chapter.
			if (GlobalDataManager.getInstance().isElasticSearchActive()&& GlobalDataManager.getInstance().isStartOrientation()) {
				viewPager.setCurrentItem(currentPageIndex);
			} else if (GlobalDataManager.getInstance().isElasticSearchActive()) {
				viewPager.setCurrentItem(0);
			} else {
				viewPager.setCurrentItem(currentPageIndex);
			}
		} catch (Exception e) {
			// Any failure during setup is only printed; whatever was set up before it stays.
			e.printStackTrace();
		}
	}

	/** The preference key of the user's last page in this book: JSON with the chapter index as "chapter_id". */
	private static String lastPageKey() {
		return KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_last_page_reflowable";
	}

	/**
	 * Finds the chapter whose range holds the progress and scrolls there: progress 1500 with
	 * b:[1200,3000] gives seekOffset 300. A value on a shared boundary goes to the earlier
	 * chapter. With no match the slider gets a null chapter, shown as an empty title, and a null
	 * range returns without notifying.
	 */
	private void seekToPosition(int progress) {
		int i = progress;
		seekOffset = 0.0F;
		Iterator<Map.Entry<String, PageRange>> offsetIterator = this.pageOffsets.entrySet().iterator();
		String str;
		while (true) {
			if (!offsetIterator.hasNext()) {
				str = null;
				break;
			}
			Map.Entry<String, PageRange> offsetEntry = offsetIterator.next();
			PageRange pageRange = offsetEntry.getValue();
			if (pageRange == null) {
				return;
			}
			if ((i >= pageRange.getStart()) && (i <= pageRange.getEnd())) {
				str = offsetEntry.getKey();
				seekOffset = i - pageRange.getStart();
				reverseScroll = false;
				scrollSource = "seekBarScroll";
				scrollToChapterOffset(str, null, seekOffset);
				break;
			}
		}
		notifySliderChapter(str);
	}


	/**
	 * Observer for the bus: each event goes to handleEvent, and errors are swallowed. Under RxJava
	 * an error ends the subscription, so no later events arrive.
	 */
	public DisposableObserver<Object> createEventObserver() {
		return new DisposableObserver<Object>() {
			@Override
			public void onComplete() {

			}

			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onNext(Object o) {
				handleEvent(o);
			}
		};
	}

	/**
	 * Opens a chapter by spine path and can highlight a range given as "startId_endId". For
	 * another chapter, or the same chapter without a range, the adapter is rebuilt and the page
	 * reloads with the URL. The same chapter with a range is only highlighted.
	 */
	public void openChapter(String chapterUrl, String highlightRange) {
		int i = getSpineIndex(chapterUrl);
		if (!highlightRange.isEmpty()) {
			ReaderSession.getInstance().setSelectedRange(highlightRange);
		}

		if (i != viewPager.getCurrentItem()) {
			viewPager.setDirection(direction);
			pagerAdapter = new ReflowablePagerAdapter(getFragmentManager(), tableOfContent.getSpines(), SDKManager.getInstance().getBaseUrlReflowableEpub(), bookInfo.getBookID(), this);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(i);
			if ((pagerAdapter != null) && (viewPager != null)) {
				ReflowablePageFragment rpf = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
				if(!chapterUrl.isEmpty()) {
					rpf.setChapterUrl(chapterUrl);
				}
				if (rpf != null) {
					rpf.loadChapter();
				}
			}
			// Four seconds later the range is highlighted on whatever page is current at that
			// time, giving the new chapter time to load.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if ((highlightRange != null) && (!highlightRange.isEmpty()) && (pagerAdapter != null) && (viewPager != null)) {
						ReflowablePageFragment rpfForHighlight = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
						if (rpfForHighlight != null) {
							rpfForHighlight.highlightRangeAfterLoad(highlightRange, rpfForHighlight.getWebView());
						}
					}
				}
			}, 4000L);

		} else if ((highlightRange != null) && (!highlightRange.isEmpty())) {
			if ((pagerAdapter != null) && (viewPager != null)) {
				ReflowablePageFragment reflowablePageFragment = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
				if (reflowablePageFragment != null) {
					reflowablePageFragment.highlightRange(highlightRange, reflowablePageFragment.getWebView());
				}
			}
		} else if (i == viewPager.getCurrentItem()) {
			viewPager.setDirection(direction);
			pagerAdapter = new ReflowablePagerAdapter(getFragmentManager(), tableOfContent.getSpines(), SDKManager.getInstance().getBaseUrlReflowableEpub(), bookInfo.getBookID(), this);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(i);
			if ((pagerAdapter != null) && (viewPager != null)) {
				ReflowablePageFragment rpf = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
				if(!chapterUrl.isEmpty()) {
					rpf.setChapterUrl(chapterUrl);
				}
				if (rpf != null) {
					rpf.loadChapter();
				}
			}
		}
	}

	/**
	 * Base URL for a chapter name, tried in order: the SDK's TOC map, the name-to-spine map, the
	 * spine-to-name map, then the first TOC entry whose title contains the name. Returns "" when
	 * all of them fail.
	 */
	public String getBaseUrl(String chapterName) {
		if ((SDKManager.getInstance().getMaptocdata() != null && SDKManager.getInstance().getMaptocdata().size() > 0 && SDKManager.getInstance().getMaptocdata().get(chapterName) != null)) {
			return SDKManager.getInstance().getMaptocdata().get(chapterName).getmBaseUrl();
		} else if ((SDKManager.getInstance().getBaseUrlMap() != null && SDKManager.getInstance().getBaseUrlMap().size() > 0 && SDKManager.getInstance().getBaseUrlMap().get(chapterName) != null)) {
			return (String) SDKManager.getInstance().getBaseUrlMap().get(chapterName);
		} else if ((SDKManager.getInstance().getChapMap() != null && SDKManager.getInstance().getChapMap().size() > 0 && SDKManager.getInstance().getChapMap().get(chapterName) != null)) {
			return (String) SDKManager.getInstance().getChapMap().get(chapterName);
		} else if ((SDKManager.getInstance().getTocdata() != null)) {
			for (int i = 0; i < SDKManager.getInstance().getTocdata().size(); i++) {
				if (SDKManager.getInstance().getTocdata().get(i).getTitle().contains(chapterName)) {
					return SDKManager.getInstance().getTocdata().get(i).getmBaseUrl();
				}
			}
		}
		return "";
	}

	/**
	 * Moves measuring to the next spine entry and skips any entry that already has a range. Once
	 * the spine is exhausted, the ranges are saved for the current font size and the seek bar
	 * refreshed. If no bar is bound yet, needsSeekBarInit is set for bindViewsSeekBar instead.
	 */
	private void advanceScrollLoad(float totalHeight, final TableOfContent tableOfContent) {
		int tempSpineIndex = this.spineIndex;
		this.spineIndex = (tempSpineIndex + 1);
		if (this.spineIndex < tableOfContent.getSpines().size()) {
			// Already measured entries are skipped by recursion, at most one level per remaining
			// spine entry.
			if (pageOffsets.get(tableOfContent.getSpines().get(spineIndex)) != null) {
				advanceScrollLoad(totalHeight, tableOfContent);
			}else {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread because the JavaScript bridge can reach this
						// method from its own thread; a view destroyed in the meantime stops
						// measuring.
						if (dummyWebView != null) {
							dummyWebView.clearCache(true);
							if (spineIndex < tableOfContent.getSpines().size()) {
								measureChapter(tableOfContent.getSpines().get(spineIndex));
							}
						}
					}
				});
			}
		} else {
			// Saving here keeps the complete ranges for the next opening at this font size.
			if (seekBar != null) {
				//Get font size from shared preferences
				String fontSizeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size";
				String prevfontSize = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", fontSizeKey, "textSizeOne");
				//Store/save page offsets to shared Preferences
				Utils.insertMapObjToSP(getContext(), "fontPrefs", bookInfo.getBookID() + prevfontSize, pageOffsets);
				refreshSeekBar();
			}else {
				needsSeekBarInit = true;
			}
		}
	}

	@Override
	public void onChapterContentLoaded(String chapterData, String chapterName) {
		if (!chapterData.isEmpty()) {
			if (dummyWebView != null) {
				String[] namesArr = chapterData.split("BASE_PATH");
				final String baseUrl = "file://" + namesArr[1];
				final String chapterContent = namesArr[0];
				// The font size is applied before the chapter loads, so measuring uses it.
				String fontSizeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size";
				dummyWebView.getSettings().setTextZoom(ReflowablePageFragment.textZoom(Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", fontSizeKey, "textSizeOne")));
				dummyWebView.loadDataWithBaseURL(baseUrl, chapterContent, "text/html", "UTF-8", null);
			}
		}
	}

	/**
	 * Maps a size index to its name: 0 to 4 give textSizeOne to textSizeFive, and any other value
	 * gives textSizeOne. The name is saved for this user and book, the ranges for it are loaded or
	 * measured, and it is applied to the shown page, which reloads, and to the pages on either
	 * side.
	 */
	private void applyFontSize(int fontSizeValue) {

		String fontSizeValueText;
		switch (fontSizeValue) {
			case 0:
				fontSizeValueText = "textSizeOne";
				break;
			case 1:
				fontSizeValueText = "textSizeTwo";
				break;
			case 2:
				fontSizeValueText = "textSizeThree";
				break;
			case 3:
				fontSizeValueText = "textSizeFour";
				break;
			case 4:
				fontSizeValueText = "textSizeFive";
				break;
			default:
				fontSizeValueText = "textSizeOne";
				break;
		}
		String fontSizeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size";
		Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", fontSizeKey, fontSizeValueText);
		SDKManager.getInstance().setCurrentFontSize(fontSizeValueText);
		// Ranges depend on text size, so the cache for the new size is loaded, or measuring
		// starts.
		initPageScroll();
		viewPager.setDirection(direction);

		ReflowablePageFragment reflowablePageFragmentFocussed = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
		if (reflowablePageFragmentFocussed != null) {
			reflowablePageFragmentFocussed.setFontSize(reflowablePageFragmentFocussed.getWebView(), fontSizeValueText);
			reflowablePageFragmentFocussed.reloadPage(reflowablePageFragmentFocussed.getWebView());
			reflowablePageFragmentFocussed.updatePageCount(true);
		}
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			ReflowablePageFragment reflowablePageFragment = (ReflowablePageFragment) pagerAdapter.getItem(i);
			//Set font size on the neighbouring pages
			if (reflowablePageFragment != null && (i == viewPager.getCurrentItem() + 1 || i == viewPager.getCurrentItem() - 1 )) {
				reflowablePageFragment.setFontSize(reflowablePageFragment.getWebView(), fontSizeValueText);
			}
		}

	}

	/**
	 * Handles one bus event by type, on the main thread. Settings events are saved for this user
	 * and book and applied to the shown page, some of them to every page as well; navigation
	 * events move the pager.
	 */
	private void handleEvent(Object event) {
		if ((event instanceof ClientInfoAction)) {
			ClientInfoAction clientInfoAction = (ClientInfoAction) event;
			if (clientInfoAction.getBookInfo() != null) {
				openClientBook(clientInfoAction.getBookInfo());
			}

		} else if ((event instanceof ScrollModeAction)) {
			// Switching direction saves the mode, turns page scroll on for vertical and off for
			// horizontal, and rebuilds the adapter at the saved position. In vertical mode the bar
			// is shown only if it already has a maximum.
			SDKManager.getInstance().setSetttingPanelClicked(true);
			String horizontalScrollModeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_scroll_mode_H_V";
			if (((ScrollModeAction) event).isVertical()) {
				if(SDKManager.getInstance().isPageScrollFeatureOn()&& seekBar.getMax()!=0) {
					seekBarContainer.setVisibility(View.VISIBLE);
				}
				direction = Orientation.VERTICAL;
				Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", horizontalScrollModeKey, "VERTICAL");
				SDKManager.getInstance().setReflowableEpubDirection("VERTICAL");
				SDKManager.getInstance().setPageScrollFeatureOn(true);
			} else {
				if(SDKManager.getInstance().isPageScrollFeatureOn()){
					seekBarContainer.setVisibility(View.GONE);
				}
				direction = Orientation.HORIZONTAL;
				Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", horizontalScrollModeKey, "HORIZONTAL");
				SDKManager.getInstance().setReflowableEpubDirection("HORIZONTAL");
				SDKManager.getInstance().setPageScrollFeatureOn(false);
			}
			viewPager.setDirection(direction);
			pagerAdapter = new ReflowablePagerAdapter(getFragmentManager(), tableOfContent.getSpines(), SDKManager.getInstance().getBaseUrlReflowableEpub(), bookInfo.getBookID(), this);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(currentPageIndex);
		} else if ((event instanceof HighlightAction)) {
			if (SDKManager.getInstance().getHighlightView() == null) {
				// Only the first highlight view is kept.
				SDKManager.getInstance().setCustomHighlightView(((HighlightAction) event).getHighlightView());
			}
		} else if ((event instanceof GotoChapterAction)) {
			// This action carries a font size index, which applyFontSize handles.
			applyFontSize(((GotoChapterAction) event).getFontSizeIndex());
		} else if ((event instanceof ChapterAction)) {
			notifyFirstCfi(((ChapterAction) event).getCfi());
		} else if ((event instanceof WordHighlightAction)) {
			WordHighlightAction wordHighlightAction = (WordHighlightAction) event;

			// The range key is the start and end word IDs joined by "_", e.g. "12_40".
			String range = wordHighlightAction.getHighlight().getStartWordId() + "_" + wordHighlightAction.getHighlight().getEndWordId();
			// The chapter is found through its TOC title first, then through getBaseUrl.
			String baseUrl = getHrefForTitle(wordHighlightAction.getHighlight().getChapterName());
			if (baseUrl.isEmpty()) {
				baseUrl = getBaseUrl(wordHighlightAction.getHighlight().getChapterName());
			}
			openChapter(baseUrl, range);
			ReaderSession.getInstance().setHighlightChapter(baseUrl);
			ReaderSession.getInstance().setHighlightRange(range);
		} else if ((event instanceof SearchAction)) {
			try {
				SearchAction searchAction = (SearchAction) event;
				GlobalDataManager.getInstance().setElasticSearchActive(searchAction.isElasticSearch());
				if (searchAction.getSearchResult() != null) {
					// Stored counting from 1: search index 0 becomes 1.
					GlobalDataManager.getInstance().setCurrentElasticSearchPositionReflow(1 + searchAction.getSearchResult().getSearchIndex());
				}
				if ((searchAction.getSearchResult() != null) && (!searchAction.getSearchText().isEmpty())) {
					// For a plain search, the query and the chapter text are stored globally;
					// elastic search skips this.
					if (!searchAction.isElasticSearch()) {
						GlobalDataManager.getInstance().setSearchText(searchAction.getSearchText());
						GlobalDataManager.getInstance().setSearchInput(searchAction.getSearchResult().get_pageTextData());
					}
					int chapterPosition = getSpineIndex(searchAction.getSearchResult().getChapterName());
					// The pager moves only when the result lies in another chapter.
					if (chapterPosition != viewPager.getCurrentItem()) {
						viewPager.setCurrentItemForSearch(chapterPosition);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ((event instanceof ReaderModeChangeAction)) {
			pendingAction = (ReaderModeChangeAction) event;
			SDKManager.getInstance().setmIsReaderModeChanged(false);
			openChapter(pendingAction.getChapterUrl(), pendingAction.getHighlightRange());
		} else if ((event instanceof NightModeAction)) {
			NightModeAction nightModeAction = (NightModeAction) event;
			// Saved as "nightMode" or "Day" but announced as "Night" or "Day"; openClientBook maps
			// "nightMode" back to "Night". Applied to the shown page, then to every page in the
			// adapter.
			String modeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_day_night_mode";
			String readerMode = "Day";
			if (nightModeAction.isNightMode()) {
				Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", modeKey, "nightMode");
				readerMode = "Night";
			} else {
				Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", modeKey, "Day");
			}
			SDKManager.getInstance().setCurrentReaderMode(readerMode);
			viewPager.setDirection(direction);
			ReflowablePageFragment pageFragment = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
			pageFragment.setReaderMode(pageFragment.getWebView(), readerMode);
			for (int j = 0; j < pagerAdapter.getCount(); j++) {
				pageFragment = (ReflowablePageFragment) pagerAdapter.getItem(j);
				if (pageFragment != null) {
					pageFragment.setReaderMode(pageFragment.getWebView(), readerMode);
				}
			}
		} else if ((event instanceof ScrollToPositionAction)) {
			ScrollToPositionAction scrollToPositionAction = (ScrollToPositionAction) event;
			addBookmarkView(scrollToPositionAction.getView(), scrollToPositionAction.getTitle());
		} else if ((event instanceof SliderAction)) {
			SliderAction sliderAction = (SliderAction) event;
			sliderListener = sliderAction.getSliderListener();
			// Binds the host's seek bar layout and its listener.
			bindViewsSeekBar(sliderAction.getSeekBarView());
		} else if ((event instanceof TocAction)) {

			updateBookmarks(((TocAction) event).getBookmarks());

		} else if ((event instanceof BookmarkAction)) {
			BookmarkAction bookmarkAction = (BookmarkAction) event;
			// Folio IDs are chapter indexes as text, set by ChapterLoadTask. A bookmark in another
			// chapter moves the pager first and opens with false; one in the shown chapter opens
			// with true.
			if (!bookmarkAction.getBookmark().getFolioID().equalsIgnoreCase("" + ReflowableReaderFragment.getViewPager().getCurrentItem())) {
				ReaderSession.getInstance().setCurrentBookmark(bookmarkAction.getBookmark());
				try {
					viewPager.setCurrentItem(Integer.parseInt(bookmarkAction.getBookmark().getFolioID()));
					ReflowablePageFragment pageFragment = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
					if (pageFragment != null) {
						pageFragment.openBookmark(bookmarkAction, false);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				ReflowablePageFragment pageFragment = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
				if (pageFragment != null) {
					pageFragment.openBookmark(bookmarkAction, true);
				}
			}
		} else if ((event instanceof AlignValueAction)) {

			AlignValueAction alignValueAction = (AlignValueAction) event;
			String alignModeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_text_alignment_mode";
			// Alignment is saved, then applied to the shown page and to every page.
			Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", alignModeKey, alignValueAction.getAlignment());
			ReflowablePageFragment currentReflowablePageFragment = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
			currentReflowablePageFragment.setTextAlignment(currentReflowablePageFragment.getWebView(), alignValueAction.getAlignment());
			for (int j = 0; j < pagerAdapter.getCount(); j++) {
				ReflowablePageFragment tempReflowablePageFragment = (ReflowablePageFragment) pagerAdapter.getItem(j);
				if (tempReflowablePageFragment != null) {
					tempReflowablePageFragment.setTextAlignment(tempReflowablePageFragment.getWebView(), alignValueAction.getAlignment());
				}
			}
		} else if ((event instanceof SepiaModeAction)) {
			String modeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_day_night_mode";
			String readerMode = "Day";
			if (((SepiaModeAction) event).isSepiaMode()) {
				// Sepia is stored and announced as "Sepia"; turning it off saves "Day".
				Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", modeKey, "Sepia");
				readerMode = "Sepia";
			} else {
				Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", modeKey, "Day");
			}
			SDKManager.getInstance().setCurrentReaderMode(readerMode);
			viewPager.setDirection(direction);
			ReflowablePageFragment pageFragment = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
			pageFragment.setReaderMode(pageFragment.getWebView(), readerMode);
			for (int j = 0; j < pagerAdapter.getCount(); j++) {
				pageFragment = (ReflowablePageFragment) pagerAdapter.getItem(j);
				if (pageFragment != null) {
					pageFragment.setReaderMode(pageFragment.getWebView(), readerMode);
				}
			}
		} else if ((event instanceof NextPageAction)) {
			try {
				ReflowablePageFragment pageFragment = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
				// Past the chapter's last page, the pager moves to the next chapter that has
				// pages, skipping counts of 0. On page 5 of 5 in chapter 3, with chapter 4 empty,
				// it goes to chapter 5. On the last chapter nothing happens.
				if (pageFragment.getCurrentPage() + 1 > pageFragment.getPageCount()) {
					int j = 1 + viewPager.getCurrentItem();
					if (j < viewPager.getAdapter().getCount()) {
						for (; ((ReflowablePageFragment) pagerAdapter.getItem(j)).getPageCount() == 0; j++) {
						}
						viewPager.setCurrentItem(j);
					}
				} else {
					pageFragment.nextPage();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ((event instanceof PreviousPageAction)) {
			try {

				ReflowablePageFragment pageFragment = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
				// On page 1, it goes back to the nearest earlier chapter that has pages, opens it
				// from its end and jumps to its last page. On the first chapter nothing happens.
				if (pageFragment.getCurrentPage() - 1 == 0) {
					int k = viewPager.getCurrentItem() - 1;
					if (k >= 0) {
						if (((ReflowablePageFragment) pagerAdapter.getItem(k) != null)) {
							for (; ((ReflowablePageFragment) pagerAdapter.getItem(k)).getPageCount() == 0; k--) {
							}
						}
						pageFragment = (ReflowablePageFragment) pagerAdapter.getItem(k);
						if (pageFragment != null) {
							pageFragment.openFromEnd();
							viewPager.setCurrentItem(k);
							pageFragment.goToPage(pageFragment.getPageCount());
						}
					}
				} else {
					pageFragment.previousPage();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if ((event instanceof ReloadAction)) {

			// Every live page fragment reloads.
			Iterator fragmentIterator = this.pagerAdapter.getFragments().iterator();
			for (; ; ) {
				if (!fragmentIterator.hasNext()) {
					break;
				}
				Fragment fragment = (Fragment) fragmentIterator.next();
				if (fragment != null) {
					((ReflowablePageFragment) fragment).reload();
				}
			}
		} else if ((event instanceof FontSizeAction)) {

			int j = ((FontSizeAction) event).getFontSize();

			ReflowablePageFragment pageFragment = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
			// Only the shown page changes size here; applyFontSize is what saves the size and
			// updates the neighbouring pages.
			pageFragment.changeFontSize(j);

		} else if ((event instanceof ElasticSearchAction)) {
			GlobalDataManager.getInstance().setElasticSearchActive(((ElasticSearchAction) event).isActive());
		} else if ((event instanceof ReaderModeAction)) {
			ReaderModeAction readerModeAction = (ReaderModeAction) event;
			// Theme, margin and line spacing go to the shown page only, and only when a value is
			// given.
			if (readerModeAction.getTheme() != null) {
				ReflowablePageFragment pageFragment = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
				pageFragment.applyTheme(pageFragment.getWebView(), readerModeAction.getTheme());
			}
		} else if ((event instanceof PageMarginAction)) {
			PageMarginAction pageMarginAction = (PageMarginAction) event;
			if (pageMarginAction.getMargin() != null) {
				ReflowablePageFragment pageFragment = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
				pageFragment.setPageMargin(pageFragment.getWebView(), pageMarginAction.getMargin());
			}
		} else if ((event instanceof LineSpacingAction)) {
			LineSpacingAction lineSpacingAction = (LineSpacingAction) event;
			if (lineSpacingAction.getLineSpacing() != null) {
				ReflowablePageFragment pageFragment = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
				pageFragment.setLineSpacing(pageFragment.getWebView(), lineSpacingAction.getLineSpacing());
			}
		}
	}

	/**
	 * Adds the host's bookmark view once; later views are ignored until onDestroy clears the
	 * static field.
	 */
	private void addBookmarkView(View view, String title) {
		if (bookMarkView == null) {
			bookmarkContainer.addView(view);
			bookMarkView = (BookMarkView) view;
		}
	}

	/**
	 * For another chapter, the pager switches (creating an adapter if none exists), and the offset
	 * is left in seekOffset for updateSeekProgress to read when the page is selected. In the shown
	 * chapter, the bar is updated and the page scrolls to the offset at once, then seekOffset goes
	 * back to -1.
	 */
	public void scrollToChapterOffset(String chapterName, String SeekByPosition, float seekOffset) {
		int index = getChapterIndex(chapterName);
		//Offset/Scroll to position in selected page of epub
		if (index != this.viewPager.getCurrentItem()) {
			this.viewPager.setDirection(direction);
			if (pagerAdapter == null) {
				this.pagerAdapter = new ReflowablePagerAdapter(this.getFragmentManager(), tableOfContent.getSpines(), SDKManager.getInstance().getBaseUrlReflowableEpub(), this.bookInfo.getBookID(), this);
				this.viewPager.setAdapter(this.pagerAdapter);
			}
			this.viewPager.setCurrentItem(index);
		} else {
			updateSeekProgress(chapterName,"");
			ReflowablePageFragment myPage = (ReflowablePageFragment) this.pagerAdapter.getItem(this.viewPager.getCurrentItem());
			if (myPage != null) {
				myPage.scrollToOffset(seekOffset, this.contentHeight);
				ReflowableReaderFragment.seekOffset = -1.0F;
			}
		}
	}


	/**
	 * Runs only once per fragment. It starts extracting the book and reads the saved scroll
	 * direction, which defaults to vertical with page scroll on, and the saved font size and
	 * reader mode, which become the ones in use.
	 */
	private void openClientBook(ClientBookInfoInterface clientBookInfo) {
		if (this.firstLoad) {
			ReaderSession.getInstance().getBookVO().setEncrypt(clientBookInfo.isEncrypt());
			ReaderSession.getInstance().getBookVO().setEpubEncryptionType(clientBookInfo.encryptType());
			SDKManager.getInstance().setEpubEncryptionType(clientBookInfo.encryptType());
			SDKManager.getInstance().getGetLocalBookData().setBookID(clientBookInfo.getBookID());
			// BookLoadTask reports back through this fragment's ReaderCallbacks methods, such as
			// onBookExtracted.
			new BookLoadTask(this.context, this, clientBookInfo.getBookID(), clientBookInfo.getBookPath(), clientBookInfo.isEncrypt()).execute(new Void[0]);
			// Later ClientInfoActions are ignored until onDestroy resets the flag.
			this.firstLoad = false;
			String verticalOdHorizontalkey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_scroll_mode_H_V";
			String orientationValue = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", verticalOdHorizontalkey, "VERTICAL");
			if (orientationValue.equalsIgnoreCase("HORIZONTAL")) {
				direction = Orientation.HORIZONTAL;
				SDKManager.getInstance().setPageScrollFeatureOn(false);
			} else {
				direction = Orientation.VERTICAL;
				SDKManager.getInstance().setPageScrollFeatureOn(true);
			}
			SDKManager.getInstance().setReflowableEpubDirection(direction.toString());
			String fontSizeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size";
			SDKManager.getInstance().setCurrentFontSize(Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", fontSizeKey, "textSizeOne"));
			String modeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_day_night_mode";
			String readerMode = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", modeKey, "Day");
			// Night mode is saved as "nightMode" but used as "Night".
			SDKManager.getInstance().setCurrentReaderMode(readerMode.equals("nightMode") ? "Night" : readerMode);
		}
	}

	/**
	 * Passes the CFIs found in a chapter to the host, if one is set.
	 */
	public void notifyCfidReceived(ArrayList<String> cfiList, String chapterName) {
		if (playerListener != null) {
			playerListener.onCfidReceived(cfiList, chapterName);
		}
	}

	/**
	 * Passes the first CFI of the shown page to the host, if one is set.
	 */
	public void notifyFirstCfi(String cfi) {
		if (playerListener != null) {
			playerListener.getFirstCFIOnCurrentPage(cfi);
		}
	}

	private void updateBookmarks(ArrayList<BookMarkVO> bookmarks) {
		// The page's bookmark icon holds the chapter's bookmark (the reader always sends one).
		if (bookMarkView != null && bookmarks != null && !bookmarks.isEmpty()) {
			bookMarkView.setData(bookmarks.get(0));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar trackedSeekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar trackedSeekBar) {
	}

	/**
	 * Builds the chapter list off the main thread. Each spine entry gets one ChapterPage, with
	 * title, folio ID and bookmarks, and one PageViewerPage; the search text is collected too,
	 * then the book goes to the host.
	 */
	private class ChapterLoadTask extends AsyncTask<Void, Void, Void> {

		/**
		 * The lists are created in the constructor, on the creating thread, before the background
		 * work fills them.
		 */
		public ChapterLoadTask() {
			spineList = new ArrayList();
			pageList = new ArrayList();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				contentLoader = new ContentLoader(getActivity());
				chapterList = new ArrayList();
				chapterTitles = new LinkedHashMap();
				contentLoader.load(bookInfo);
				for (int i = 0; i < tableOfContent.getSpines().size(); i++) {
					ChapterPage chapterPage = new ChapterPage();
					chapterPage.setChapterID(i);
					// The title comes from the TOC, otherwise from the path without ".xhtml".
					if (!getChapterTitle((String) tableOfContent.getSpines().get(i)).isEmpty()) {
						chapterPage.setChapterTitle(getChapterTitle((String) tableOfContent.getSpines().get(i)));
					} else {
						chapterPage.setChapterTitle(getChapterBaseName((String) tableOfContent.getSpines().get(i)));
					}
					chapterPage.setPageID(i);
					// The folio ID is the index as text; BookmarkAction compares it with the pager
					// position.
					chapterPage.setFolioID("" + i);
					chapterPage.setChapterName((String) tableOfContent.getSpines().get(i));
					chapterPage.setOpenTimeStamp(Utils.getDateTime());
					// Bookmarks are read from the database for this user, folio and book.
					chapterPage.setBookmarks(DatabaseManager.
							getInstance(getActivity()).
							getBookMarkOnPage(ReaderSession.getInstance().getUser().getUserID(), "" + i, ReaderSession.getInstance().getBookVO().getBookID()));
					spineList.add(chapterPage);
					chapterList.add(tableOfContent.getSpines().get(i));
					PageViewerPage pageViewerPage = new PageViewerPage();
					pageViewerPage.setPageIndex(i);
					pageViewerPage.setChapterIndex(i);
					pageList.add(pageViewerPage);
					chapterTitles.put(tableOfContent.getSpines().get(i), chapterPage.getChaptertittle());
				}
				PageViewerPage[] pageCollsSpine = new PageViewerPage[pageList.size()];
				pageCollsSpine = pageList.toArray(pageCollsSpine);
				// All pages go into one collection.
				pageCollections.add(pageCollsSpine);
				ReaderSession.getInstance().getBookVO().setPageViewerPageColl(pageCollections);
				ReaderSession.getInstance().setSelectedText("");
				// The chapter at the pager's current item becomes current.
				currentChapter = ((ChapterPage) spineList.get(viewPager.getCurrentItem()));
				ReaderSession.getInstance().setCurrentChapter(currentChapter);
				bookInfo.setAllPageColl(spineList);
				ReaderSession.getInstance().setBookVO(bookInfo);
				// The reader's search goes through the chapters' text (read once the chapters are
				// listed, so the pages need not wait for it): one entry a chapter.
				ArrayList<SearchItemVO> chapterTexts = new ArrayList<>();
				for (ChapterPage chapter : spineList) {
					SearchItemVO chapterText = new SearchItemVO();
					// Each chapter file is read from the session's chapter folder and reduced to
					// its body text.
					chapterText.set_pageTextData(Jsoup.parse(new File(ReaderSession.getInstance().getChapterId(), chapter.getChapterName()), "UTF-8").body().text());
					chapterText.setChapterName(chapter.getChapterName());
					chapterText.setChapterTitleEpub(chapter.getChaptertittle());
					chapterText.set_pageNumber(chapter.getFolioID());
					chapterText.set_displayNumber("" + (chapter.getPageID() + 1));
					chapterTexts.add(chapterText);
				}
				bookInfo.setSearchlist(chapterTexts);
				LogManager.getInstance().log("KitabooSDK", getResources().getString(R.string.openbook_msg_tag) +
						getResources().getString(R.string.epub_loaded_msg));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			// The pages name their chapters once the host knows the book; the chapter shown may
			// have finished loading before.
			ReaderSession.getInstance().setChapters(spineList);
			if (playerListener != null) {
				playerListener.onBookLoaded(bookInfo);
			}
			// The shown page is notified after the host has the book.
			ReflowablePageFragment pageFragment = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
			if (pageFragment != null) {
				pageFragment.onPageShown();
			}
		}
	}

	/**
	 * Client of the hidden WebView: once a chapter has loaded, it reads the page height and stacks
	 * it onto the ranges.
	 */
	private class ReaderWebViewClient extends WebViewClient {
		private ReaderWebViewClient() {

		}

		/**
		 * Adds the chapter just measured to the ranges, saves them, and moves on to the next spine
		 * entry.
		 */
		public void updateScrollHeight(float webViewContentHeight) {
			String fontSizeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size";
			String prevfontSize = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", fontSizeKey, "textSizeOne");
			LinkedHashMap<String, PageRange> offsetMap = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookInfo.getBookID() + prevfontSize);
			// On the first chapter, a cache for this size is adopted and measuring skips past it.
			if (spineIndex == 0 && offsetMap!=null && offsetMap.size()>0) {
				if (pageOffsets == null) {
					pageOffsets = new LinkedHashMap();
				}
				pageOffsets = offsetMap;
				spineIndex = pageOffsets.size();
			}
			DisplayMetrics checkMetrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(checkMetrics);
			Float validViewPortHeight = Float.valueOf((float) checkMetrics.heightPixels / getResources().getDisplayMetrics().density);

			// A chapter shorter than one screen counts as one screen, e.g. 400 becomes 640, so
			// every chapter gets some room on the bar.
			if (webViewContentHeight < validViewPortHeight) {
				webViewContentHeight = validViewPortHeight;
			}

			// The first range starts at 0.
			if (pageOffsets == null) {
				pageOffsets = new LinkedHashMap();
				PageRange range = new PageRange();
				range.setStart(0.0F);
				range.setEnd(webViewContentHeight);
				accumulatedHeight = webViewContentHeight;
				if (spineIndex < tableOfContent.getSpines().size()) {
					pageOffsets.put(tableOfContent.getSpines().get(spineIndex), range);
				}
			} else {
				// The next range starts at the largest end so far: with ends up to 3000 and a
				// height of 1800 it is [3000,4800].
				accumulatedHeight = 0.0F;
				for (PageRange cachedRange : pageOffsets.values()) {
					if (cachedRange != null) {
						accumulatedHeight = Math.max(accumulatedHeight, cachedRange.getEnd());
					}
				}
				PageRange nextRange = new PageRange();
				nextRange.setStart(accumulatedHeight);
				nextRange.setEnd(accumulatedHeight + webViewContentHeight);
				accumulatedHeight = accumulatedHeight + webViewContentHeight;
				if (spineIndex < tableOfContent.getSpines().size()) {
					pageOffsets.put(tableOfContent.getSpines().get(spineIndex), nextRange);
				}
			}
			// Saved after each chapter, so a later run resumes from here.
			if (pageOffsets != null) {
				Utils.insertMapObjToSP(getContext(), "fontPrefs", bookInfo.getBookID() + prevfontSize, pageOffsets);
			}
			advanceScrollLoad(contentHeight, tableOfContent);
		}

		/**
		 * On KitKat and later, the height comes back through evaluateJavascript; a "null" or empty
		 * result, or a detached fragment, stops measuring here. Older versions call the resize
		 * bridge through a javascript: URL instead.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			DisplayMetrics checkMetrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(checkMetrics);
			final int viewPortHeight = checkMetrics.heightPixels;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				view.evaluateJavascript("document.body.scrollHeight", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String s) {
						if(s!=null &&!s.isEmpty()&&!s.equalsIgnoreCase("null")&&getContext()!=null){
							float webViewContentHeight = Float.parseFloat(s);
							updateScrollHeight(webViewContentHeight);
						}
					}
				});
			}else {
				view.loadUrl("javascript:AndroidFunction.resize(" + viewPortHeight + ",document.body.scrollHeight,document.body.getClientHeight,document.body.scrollHeight/window.innerHeight)");
			}
		}

		/**
		 * Records the saved font size and, one second later, sends it to the page as a setFontSize
		 * command.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			String fontSizeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size";
			String fontSize = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", fontSizeKey, "textSizeOne");
			SDKManager.getInstance().setCurrentFontSize(fontSize);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					jsBridge.execute(JsCommands.build("setFontSize", fontSize));

				}
			}, 1000);

		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
		}

		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
			super.onReceivedHttpError(view, request, errorResponse);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// An empty URL is consumed; any other URL is loaded in this same view.
			if (url.isEmpty()) {
				return true;
			}
			view.loadUrl(url);
			return false;
		}
	}

	/**
	 * Receives heights from the script on devices older than KitKat, on the WebView's JavaScript
	 * thread. It appends [contentHeight, contentHeight + height] for the chapter being measured: a
	 * total of 3000 and a height of 1800 give [3000,4800] and a new total of 4800. Unlike
	 * updateScrollHeight, it applies no minimum and does not save; advanceScrollLoad saves once
	 * the spine is done.
	 */
	public class ScrollHeightBridge {

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void resize(double viewportHeight, float webViewContentHeight, String innerHeight, int value) {
			if (spineIndex < tableOfContent.getSpines().size()) {
				System.out.println("resize current chap : " + tableOfContent.getSpines().get(spineIndex) + " webViewContentHeight " + webViewContentHeight);
			}

			if (pageOffsets == null) {
				pageOffsets = new LinkedHashMap<>();
			}
			PageRange pageRange = new PageRange();
			pageRange.setStart(contentHeight);
			contentHeight = contentHeight + webViewContentHeight;
			pageRange.setEnd(contentHeight);
			if (spineIndex < tableOfContent.getSpines().size()) {
				pageOffsets.put(tableOfContent.getSpines().get(spineIndex), pageRange);
			}
			advanceScrollLoad(contentHeight, tableOfContent);
		}
	}
}
