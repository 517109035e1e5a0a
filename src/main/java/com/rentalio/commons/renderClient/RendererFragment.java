package com.rentalio.commons.renderClient;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rentalio.bookreader.listener.PageLoadListener;
import com.rentalio.bookreader.renderer.FixedPageView;
import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.action.AlignValueAction;
import com.rentalio.commons.renderClient.action.BookmarkAction;
import com.rentalio.commons.renderClient.action.ClientInfoAction;
import com.rentalio.commons.renderClient.action.ElasticSearchAction;
import com.rentalio.commons.renderClient.action.FONT_STYLE;
import com.rentalio.commons.renderClient.action.FontSizeAction;
import com.rentalio.commons.renderClient.action.GotoChapterAction;
import com.rentalio.commons.renderClient.action.HighlightAction;
import com.rentalio.commons.renderClient.action.LineSpacingAction;
import com.rentalio.commons.renderClient.action.NightModeAction;
import com.rentalio.commons.renderClient.action.PageMarginAction;
import com.rentalio.commons.renderClient.action.ReaderFontFamily;
import com.rentalio.commons.renderClient.action.ReaderModeAction;
import com.rentalio.commons.renderClient.action.ReaderModeChangeAction;
import com.rentalio.commons.renderClient.action.ScrollModeAction;
import com.rentalio.commons.renderClient.action.ScrollToPositionAction;
import com.rentalio.commons.renderClient.action.SearchAction;
import com.rentalio.commons.renderClient.action.SepiaModeAction;
import com.rentalio.commons.renderClient.action.SliderAction;
import com.rentalio.commons.renderClient.action.TextAlignment;
import com.rentalio.commons.renderClient.action.TocAction;
import com.rentalio.commons.renderClient.action.WordHighlightAction;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.renderClient.bus.AssetTypeForReview;
import com.rentalio.commons.renderClient.bus.RxBus;
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.iconify.IconButton;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.BackgroundWorker.ReflowBookParser;
import com.rentalio.epubreader.BookLoadTask;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.PageItem;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.fixedepubreader.Interfaces.PageListener;
import com.rentalio.epubreader.pagemodel.PageHolder;
import com.rentalio.epubreader.pagemodel.PagePair;
import com.rentalio.epubreader.pager.EpubPagerAdapter;
import com.rentalio.epubreader.reflowableViewPager.ReflowablePlayerViewpager;
import com.rentalio.epubreader.reflowableViewPager.ReflowableReaderFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.BookInfo;

import org.jsoup.Jsoup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * The Renderer the reader screens hold at custom_layout (ltpm_custom_layout). create() looks at
 * the book in the given folder: a reflowable EPUB is shown by a ReflowableReaderFragment put in
 * this fragment's view, which the calls below drive through RxBus actions; that fragment tells
 * the host it is attached, and the host's playBook then opens the book. A fixed-layout EPUB is
 * shown a spread at a time by a ViewPager with an EpubPagerAdapter; this fragment tells the host
 * it is attached. A book of fixed pages (FixedPagesBook) is shown a page at a time by the same
 * pager, each page a FixedPageView, which holds the views the host makes for the page's links; on
 * a tablet in landscape it is shown in two-page spreads, the first page alone.
 * Events reach the host through its activity, the OnPlayerEventsListener.
 */
public class RendererFragment extends Fragment implements Renderer, BookLoadTask.ReaderCallbacks, PageListener {

    private static final String REFLOWABLE_TAG = "reflowable_reader";

    private boolean reflowable;
    private RxBus eventBus;
    private boolean created;
    private ViewPager fixedPager;
    private EpubPagerAdapter epubPagerAdapter;
    private ArrayList<PageItem> fixedPages;
    private boolean fixedPagesBook;
    /** The pager's pages, of either fixed kind. */
    private ArrayList<? extends IPage> pagerPages;
    /** The views and drawn pages of a book of fixed pages, by page index. */
    private final HashMap<Integer, FixedPageView> pageViews = new HashMap<>();
    private final HashSet<Integer> drawnPages = new HashSet<>();
    /** The index of the fixed page touched last, which takes a sticky note. */
    private int touchedPage;
    /** Whether the reader has its pen on. */
    private boolean penActive;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A <fragment> tag gives the root the tag's id, so the readers' container is a child.
        FrameLayout root = new FrameLayout(inflater.getContext());
        FrameLayout readers = new FrameLayout(inflater.getContext());
        readers.setId(R.id.renderer_container);
        root.addView(readers, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pages container's size, which pop-ups sized from it (the comments markup) read, as a
        // fixed page sets it when drawn.
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                SDKManager.getInstance().setmContainerWidth(right - left);
                SDKManager.getInstance().setmContainerHeight(bottom - top);
            }
        });
        if (created && !reflowable) {
            attachFixedPager();
        }
    }

    private OnPlayerEventsListener host() {
        return (OnPlayerEventsListener) getActivity();
    }

    @Override
    public void create(Context context, String htmlBuilderPath, float maxZoomScale) {
        this.eventBus = RxBus.getInstance();
        this.reflowable = !isFixedLayout(htmlBuilderPath);
        this.fixedPagesBook = htmlBuilderPath != null && !new File(htmlBuilderPath, "META-INF/container.xml").exists()
                && new File(htmlBuilderPath, Constants.XML_ROOT_BIN + "eBook.xml").exists();
        this.created = true;
        if (reflowable && getChildFragmentManager().findFragmentByTag(REFLOWABLE_TAG) == null) {
            // Added once the host's onCreate, which called create(), is over, and only if this
            // renderer is still on the screen (a host that sets a layout of its own after its
            // super's onCreate leaves the super's off it): the reader fragment tells the host it
            // is attached as soon as its view exists.
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (getView().getRootView() == getActivity().getWindow().getDecorView()
                            && getChildFragmentManager().findFragmentByTag(REFLOWABLE_TAG) == null) {
                        getChildFragmentManager().beginTransaction()
                                .add(R.id.renderer_container, new ReflowableReaderFragment(), REFLOWABLE_TAG)
                                .commitNow();
                    }
                }
            });
        } else if (!reflowable && getView() != null) {
            attachFixedPager();
        }
    }

    /**
     * Puts the spread pager in this fragment's view, then tells the host it may open the book.
     */
    private void attachFixedPager() {
        if (fixedPager != null) {
            return;
        }
        fixedPager = new ViewPager(getContext());
        fixedPager.setId(R.id.fixed_epub_pager);
        epubPagerAdapter = new EpubPagerAdapter(getContext());
        epubPagerAdapter.setListener(this);
        fixedPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                IPage[] pages = spreadPages(position);
                // the reader counts the time on a page from when it is shown
                for (IPage page : pages) {
                    page.setOpenTimeStamp(Utils.getDateTime());
                }
                host().onPageChanged(position, pages);
                host().saveLastVisitedPage(pages[0]);
                if (drawn(position)) {
                    pageLoaded(position);
                }
            }
        });
        ((ViewGroup) getView()).addView(fixedPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        GlobalDataManager.getInstance().setPlayerEventsListener(host());
        // The host hears of it once its own onCreate, which called create(), is over.
        fixedPager.post(new Runnable() {
            @Override
            public void run() {
                host().onReaderAttached();
            }
        });
    }

    /**
     * The pages of a spread: for a book of fixed pages those of its pager item (pagesAt);
     * otherwise two in two-page mode (ReaderSession page index 2 on a tablet), or one.
     */
    private IPage[] spreadPages(int position) {
        if (fixedPagesBook) {
            int[] indices = pagesAt(position);
            IPage[] pages = new IPage[indices.length];
            for (int i = 0; i < indices.length; i++) {
                pages[i] = pagerPages.get(indices[i]);
            }
            return pages;
        }
        if (!Utils.isDeviceTypeMobile(getContext()) && ReaderSession.getInstance().getPageIndex() == 2) {
            int first = position * 2;
            if (first + 1 < pagerPages.size()) {
                return new IPage[]{pagerPages.get(first), pagerPages.get(first + 1)};
            }
            return new IPage[]{pagerPages.get(first)};
        }
        return new IPage[]{pagerPages.get(position)};
    }

    /**
     * The fixed-layout book is unpacked: its OPF gives the pages in spine order and the table of
     * contents; the pages go to the pager one by one, or in pairs for two-page spreads.
     */
    @Override
    public void onBookExtracted() {
        BookVO book = ReaderSession.getInstance().getBookVO();
        TableOfContent tableOfContent;
        try {
            tableOfContent = ReflowBookParser.getInstance().parseTableOfContent(book, getContext());
        } catch (Exception e) {
            host().onBookLoadingFailed(e);
            return;
        }
        fixedPages = new ArrayList<>();
        for (int i = 0; i < tableOfContent.getSpines().size(); i++) {
            PageItem page = new PageItem(book.getSpine().get(i), tableOfContent.getSpines().get(i));
            page.setFolioID(String.valueOf(i));
            page.setPageID(i + 1);
            page.setChapterName(page.getHref());
            // A page takes the title of the table of contents entry at or before it.
            for (TableOfContent.ChapterEntry entry : tableOfContent.getChapterList()) {
                if (entry.getHref() != null && entry.getHref().split("#")[0].endsWith(page.getHref())) {
                    page.setChapterTitle(entry.getTitle());
                }
            }
            if (page.getChaptertittle() == null) {
                page.setChapterTitle(i > 0 ? fixedPages.get(i - 1).getChaptertittle() : "");
            }
            fixedPages.add(page);
        }
        ArrayList<PagePair> pagePairs = new ArrayList<>();
        for (int i = 0; i < fixedPages.size(); i += 2) {
            PagePair pair = new PagePair();
            pair.setFirst(fixedPages.get(i));
            if (i + 1 < fixedPages.size()) {
                pair.setSecond(fixedPages.get(i + 1));
            }
            pagePairs.add(pair);
        }
        book.setAllPageColl(fixedPages);
        pagerPages = fixedPages;
        // The thumbnails, page numbers and go-to-page list: one entry a page, numbered from 1.
        ArrayList<ThumbnailVO> thumbnails = new ArrayList<>();
        for (int i = 0; i < fixedPages.size(); i++) {
            ThumbnailVO thumbnail = new ThumbnailVO();
            thumbnail.setPageID(i + 1);
            thumbnail.setFolioID(fixedPages.get(i).getFolioID());
            thumbnail.setChapterName(fixedPages.get(i).getChapterName());
            thumbnail.setBookpath(ReaderSession.getInstance().getBookDirectory());
            ArrayList<IPage> pageColl = new ArrayList<>();
            pageColl.add(fixedPages.get(i));
            thumbnail.setPageColl(pageColl);
            thumbnails.add(thumbnail);
        }
        book.setMThumbnailColl(thumbnails);
        book.setMThumbnailCollformobile(thumbnails);
        // The reader searches the pages' text: one entry a page.
        ArrayList<SearchItemVO> pageTexts = new ArrayList<>();
        for (int i = 0; i < fixedPages.size(); i++) {
            SearchItemVO pageText = new SearchItemVO();
            try {
                pageText.set_pageTextData(Jsoup.parse(new File(ReaderSession.getInstance().getChapterId(), fixedPages.get(i).getHref()), "UTF-8").body().text());
            } catch (IOException e) {
                pageText.set_pageTextData("");
            }
            pageText.setChapterName(fixedPages.get(i).getHref());
            pageText.set_pageNumber(String.valueOf(i));
            pageText.set_displayNumber(String.valueOf(i + 1));
            pageTexts.add(pageText);
        }
        book.setSearchlist(pageTexts);
        epubPagerAdapter.setPageData(new PageHolder(), pagePairs, fixedPages, book.getBookID(), book);
        epubPagerAdapter.buildSpreads();
        // The host knows the book before the pager starts loading its pages.
        host().onBookLoaded(book);
        fixedPager.setAdapter(epubPagerAdapter);
        // The spread the book opens on counts as the page shown.
        host().onPageChanged(fixedPager.getCurrentItem(), spreadPages(fixedPager.getCurrentItem()));
    }

    @Override
    public void onChapterContentLoaded(String chapterData, String chapterName) {
    }

    /**
     * A book of fixed pages: its eBook.xml gives the pages, which go to the pager one by one. The
     * host, told of the book, asks for its last page; the page the book opens on otherwise counts
     * as shown.
     */
    private void openFixedPages(String bookPath) {
        FixedPagesBook book;
        try {
            book = new FixedPagesBook(bookPath);
        } catch (FileNotFoundException e) {
            host().onBookLoadingFailed(e);
            return;
        }
        SDKManager.getInstance().getGetLocalBookData().setAudioBookType(book.getBookTypeName());
        SDKManager.getInstance().setInternalResources(book.getBookTorUserVoList());
        pagerPages = book.getAllPageColl();
        fixedPager.setAdapter(new FixedPagesAdapter());
        host().onBookLoaded(book);
        if (fixedPager.getCurrentItem() == 0) {
            host().onPageChanged(0, spreadPages(0));
        }
    }

    /**
     * Whether a book of fixed pages is shown in two-page spreads: on a tablet in landscape, unless
     * the book's mode is "landscape_one_page".
     */
    private boolean spreads() {
        return fixedPagesBook && !Utils.isDeviceTypeMobile(getContext())
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && !"landscape_one_page".equalsIgnoreCase(SDKManager.getInstance().getBookMode());
    }

    /**
     * The indices of the fixed pages the pager item at this position shows: in spreads the first
     * page stands alone and item k holds the pages with PageIDs 2k and 2k + 1.
     */
    private int[] pagesAt(int position) {
        if (!spreads()) {
            return new int[]{position};
        }
        if (position == 0 || position * 2 >= pagerPages.size()) {
            return new int[]{Math.max(0, position * 2 - 1)};
        }
        return new int[]{position * 2 - 1, position * 2};
    }

    /** The pager item that shows the fixed page at this index. */
    private int itemOf(int pageIndex) {
        return spreads() ? (pageIndex + 1) / 2 : pageIndex;
    }

    /** Whether each page of the pager item at this position is drawn. */
    private boolean drawn(int position) {
        for (int index : pagesAt(position)) {
            if (!drawnPages.contains(index)) {
                return false;
            }
        }
        return true;
    }

    /** The pages of a fixed-page book, one a pager item or two in a spread, each drawn by a FixedPageView. */
    private class FixedPagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return itemOf(pagerPages.size() - 1) + 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            if (!spreads()) {
                FixedPageView page = newPageView(position, position);
                container.addView(page);
                return page;
            }
            LinearLayout spread = new LinearLayout(container.getContext());
            for (int index : pagesAt(position)) {
                spread.addView(newPageView(index, position), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            container.addView(spread);
            return spread;
        }

        /** The view of the fixed page at this index, shown by the pager item at this position. */
        private FixedPageView newPageView(final int index, final int position) {
            final FixedPageView page = new FixedPageView(getContext());
            page.setPageLoadListener(new PageLoadListener() {
                @Override
                public void onPageLoadStarted() {
                }

                @Override
                public void onPageLoadFinished() {
                    if (pageViews.get(index) == page) {
                        drawnPages.add(index);
                        if (fixedPager.getCurrentItem() == position && drawn(position)) {
                            pageLoaded(position);
                        }
                    }
                }
            });
            page.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    touchedPage = index;
                    return false;
                }
            });
            pageViews.put(index, page);
            page.renderPage(index, FixedPagesBook.PAGE_SIZE, 1, false, null);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            for (int index : pagesAt(position)) {
                pageViews.remove(index);
                drawnPages.remove(index);
            }
            container.removeView((View) object);
        }
    }

    /** The host hears of the fixed pages of an item once they are drawn and shown, as often as they are shown. */
    private void pageLoaded(int position) {
        for (IPage page : spreadPages(position)) {
            host().onPageLoadingStart(page);
            host().onPageLoadingCompleted(page);
        }
    }

    /** The view of the fixed page with this folio, while the pager holds one. */
    private FixedPageView pageView(String folioId) {
        if (pagerPages != null) {
            for (int i = 0; i < pagerPages.size(); i++) {
                if (pagerPages.get(i).getFolioID().equals(folioId)) {
                    return pageViews.get(i);
                }
            }
        }
        return null;
    }

    /**
     * The pager also loads the spreads beside the one shown; the host hears only of the pages
     * shown.
     */
    @Override
    public void onPageLoadStarted(PageItem page) {
        if (isShown(page)) {
            host().onPageLoadingStart(page);
        }
    }

    @Override
    public void onPageLoaded(PageItem page) {
        if (isShown(page)) {
            host().onPageLoadingCompleted(page);
        }
    }

    private boolean isShown(PageItem page) {
        for (IPage shown : spreadPages(fixedPager.getCurrentItem())) {
            if (shown == page) {
                return true;
            }
        }
        return false;
    }

    /**
     * A book is fixed layout when its OPF (found through container.xml) declares pre-paginated
     * rendition; an .epub file is taken as reflowable. A folder without container.xml holds no
     * EPUB: a book of fixed pages when it has an eBook.xml (playBook reports any other).
     */
    static boolean isFixedLayout(String bookPath) {
        if (bookPath == null) {
            return true;
        }
        File container = new File(bookPath, "META-INF/container.xml");
        if (!container.exists()) {
            return !bookPath.toLowerCase().endsWith(".epub");
        }
        try {
            String containerXml = new String(Files.readAllBytes(container.toPath()), StandardCharsets.UTF_8);
            int start = containerXml.indexOf("full-path=\"") + "full-path=\"".length();
            String opfPath = containerXml.substring(start, containerXml.indexOf('"', start));
            String opf = new String(Files.readAllBytes(new File(bookPath, opfPath).toPath()), StandardCharsets.UTF_8);
            return opf.contains("pre-paginated");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void post(Object action) {
        if (eventBus == null) {
            eventBus = RxBus.getInstance();
        }
        eventBus.send(action);
    }

    private ReflowablePlayerViewpager reflowablePager() {
        return reflowable ? ReflowableReaderFragment.getViewPager() : null;
    }

    @Override
    public void playBook(ClientBookInfoInterface book, boolean isJumpToBookInNative) {
        // A new book starts from an empty session.
        ReaderSession.getInstance().clear();
        // The reader keeps its bookmarks and settings per signed-in user and per book.
        UserVO user = new UserVO();
        user.setUserID(KitabooSDKModel.getInstance().getUserID());
        ReaderSession.getInstance().setUser(user);
        if (SDKManager.getInstance().getGetLocalBookData() == null) {
            SDKManager.getInstance().setGetLocalBookData(new KitabooFixedBook());
        }
        SDKManager.getInstance().getGetLocalBookData().setBookID(book.getBookID());
        SDKManager.getInstance().getGetLocalBookData().setIsbnNO(book.getBookISBN());
        SDKManager.getInstance().setCurrentBookISBN(book.getBookISBN());
        if (reflowable) {
            post(new ClientInfoAction(book));
        } else if (fixedPagesBook) {
            openFixedPages(book.getBookPath());
        } else if (!new File(book.getBookPath(), "META-INF/container.xml").exists()) {
            host().onBookLoadingFailed(new FileNotFoundException("No EPUB in " + book.getBookPath()));
        } else {
            ReaderSession.getInstance().getBookVO().setEpubEncryptionType(book.encryptType() == null ? "" : book.encryptType());
            new BookLoadTask(getContext(), this, book.getBookID(), book.getBookPath(), book.isEncrypt()).execute();
        }
    }

    @Override
    public void playBook(ClientBookInfoInterface book) {
        playBook(book, false);
    }

    @Override
    public void playBook(String path, long foreignID, String usertoken) {
        playBook(new BookInfo(path, foreignID, "", ""), false);
    }

    @Override
    public void playBook(String localPath, long bookForeignID) {
        playBook(new BookInfo(localPath, bookForeignID, "", ""), false);
    }

    @Override
    public void setOnTouchlistener(View.OnTouchListener onTouchListener) {
        if (getView() != null) {
            getView().setOnTouchListener(onTouchListener);
        }
    }

    @Override
    public void setReaderTextAlignment(TextAlignment alignment) {
        post(new AlignValueAction(alignment.name()));
    }

    @Override
    public void changeReaderMode(String readerMode) {
        post(new ReaderModeAction(readerMode));
    }

    @Override
    public void setReaderBackgroundColor(String backgroundColor) {
    }

    @Override
    public void setReaderFontColor(String fontColor) {
    }

    @Override
    public void setReaderFontFamily(ReaderFontFamily font) {
    }

    @Override
    public void setPageTextAlignment(String align) {
        post(new AlignValueAction(align));
    }

    @Override
    public void setPageLineSpacing(String pageLineSpacing) {
        post(new LineSpacingAction(pageLineSpacing));
    }

    @Override
    public void setPageMargin(String margin) {
        post(new PageMarginAction(margin));
    }

    @Override
    public void setPageFontFamily(String fontname) {
    }

    @Override
    public void setPageScrollSeekbarView(View pagescrollSeekbar, ISliderChangeListner iSliderChangeListner) {
        post(new SliderAction(pagescrollSeekbar, iSliderChangeListner));
    }

    @Override
    public void setHighlightActionView(HighlightActionView highlightActionView) {
        post(new HighlightAction(highlightActionView));
    }

    @Override
    public void onSettingPanelScrollSwitchClicked(boolean turnOn) {
        post(new ScrollModeAction(turnOn));
    }

    @Override
    public void onSettingPanelNightSwitchClicked(boolean turnOn, String nightBackgroundColor) {
        post(new NightModeAction(turnOn, nightBackgroundColor));
    }

    @Override
    public void onSettingPanelSepiaModeClicked(boolean turnOn, String sepiaBackgroundColor) {
        post(new SepiaModeAction(turnOn, sepiaBackgroundColor));
    }

    /**
     * The settings panel's font seek bar has five steps, 0 to 4.
     */
    @Override
    public void onSettingPanelSeekBarClicked(int fontSize) {
        post(new GotoChapterAction(fontSize));
    }

    @Override
    public void isElasticSearchActive(boolean isActive) {
        post(new ElasticSearchAction(isActive));
    }

    @Override
    public void onNextClickElasticSearch() {
    }

    @Override
    public void onPreviousClickElasticSearch() {
    }

    @Override
    public void clearAllElasticSearchData() {
        post(new ElasticSearchAction(false));
    }

    @Override
    public Observable<List<SearchItemVO>> searchText(final String searchedText) {
        return Observable.fromCallable(new Callable<List<SearchItemVO>>() {
            @Override
            public List<SearchItemVO> call() throws Exception {
                return findInBook(searchedText);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Every match of the text, ignoring case, in the text of the book's spine files in reading
     * order. A hit names its file (the chapter, or the page of a fixed-layout book), its spine
     * index, its index among the hits in that file and the words around it.
     */
    private List<SearchItemVO> findInBook(String searchedText) throws IOException {
        ArrayList<SearchItemVO> results = new ArrayList<>();
        ArrayList<String> spines = new ArrayList<>();
        if (reflowable && SDKManager.getInstance().getReflowableTOC() != null) {
            spines = SDKManager.getInstance().getReflowableTOC().getSpines();
        } else if (fixedPages != null) {
            for (PageItem page : fixedPages) {
                spines.add(page.getHref());
            }
        }
        if (searchedText == null || searchedText.trim().isEmpty()) {
            return results;
        }
        String query = searchedText.trim().toLowerCase();
        String opfFolder = ReaderSession.getInstance().getChapterId();
        for (int spineIndex = 0; spineIndex < spines.size(); spineIndex++) {
            File file = new File(opfFolder, spines.get(spineIndex));
            String text = Jsoup.parse(file, "UTF-8").body().text();
            String lower = text.toLowerCase();
            int hit = lower.indexOf(query);
            int hitIndex = 0;
            while (hit >= 0) {
                SearchItemVO item = new SearchItemVO();
                item.setChapterName(spines.get(spineIndex));
                item.setChapterIdEpub(String.valueOf(spineIndex));
                item.set_pageNumber(String.valueOf(spineIndex));
                item.set_displayNumber(String.valueOf(spineIndex + 1));
                item.setPagePosition(spineIndex);
                item.setSearchIndex(hitIndex++);
                item.set_pageTextData(text.substring(Math.max(0, hit - 40), Math.min(text.length(), hit + query.length() + 40)));
                results.add(item);
                hit = lower.indexOf(query, hit + query.length());
            }
        }
        return results;
    }

    @Override
    public void highlightTempElasticSearch(String searchedText, String tmpBackgroundColor, String searchHighlightedColor, int elasticsearchHighlightItemPosition) {
    }

    @Override
    public void setSearchHighlightColor(String backgroundColor) {
    }

    @Override
    public void setSearchHighlightColor(String textColor, String backgroundColor) {
    }

    @Override
    public void highlightSearchText(String searchedText, SearchItemVO currentSearchItemVO, boolean isFromSearch, boolean isPreviousFromSearch, boolean isIndexBasedHighlightRequired) {
        if (!fixedPagesBook) {
            post(new SearchAction(searchedText, currentSearchItemVO, false));
        } else if (currentSearchItemVO != null) {
            // A fixed page's hit names the page by its PageID; the pager shows the item that holds it.
            setCurrentItem(itemOf(Integer.parseInt(currentSearchItemVO.get_pageNumber()) - 1));
        }
    }

    @Override
    public void highlightText(String backgroundHexColor) {
    }

    @Override
    public void highlightText(String colorHexText, String bgColorHexCode) {
    }

    @Override
    public void closeHighLight() {
    }

    @Override
    public void isHighlightActive(boolean isActive) {
    }

    @Override
    public void setNewBookmarkData(ArrayList<BookMarkVO> bookMarkList) {
        post(new TocAction(bookMarkList));
    }

    @Override
    public boolean isPenActive() {
        return penActive;
    }

    @Override
    public void setPenColor(String penColor) {
    }

    @Override
    public void isPenMarkerActive(boolean isActive) {
        penActive = isActive;
    }

    @Override
    public void onStickyNoteCancelClick() {
    }

    @Override
    public void onDualPageModeClicked(String pageFormat) {
    }

    @Override
    public void isStickyNoteActive(boolean active) {
    }

    @Override
    public boolean isAnnotationActive() {
        return false;
    }

    @Override
    public void removeAnnotationView(ScalableEditText editTextOfAnnotation, boolean shouldSaveEditTextContent) {
    }

    /** A point on the fixed page shown, in the page's units, takes a new sticky note; one off the page none. */
    @Override
    public HighlightVO isPointValid(Point point) {
        if (point.x < 0 || point.y < 0 || point.x > FixedPagesBook.PAGE_SIZE.x || point.y > FixedPagesBook.PAGE_SIZE.y) {
            return null;
        }
        IPage page = pagerPages.get(touchedPage);
        HighlightVO note = new HighlightVO();
        note.setLocalID(-1);
        note.setMode("N");
        note.setFolioID(page.getFolioID());
        note.setPageID(page.getPageID());
        note.setHighlightedText("");
        note.setNoteData("");
        note.setX(point.x);
        note.setY(point.y);
        return note;
    }

    @Override
    public void clearAllHighlights() {
    }

    @Override
    public void changeReaderFontSize(int fontSize) {
        post(new FontSizeAction(fontSize));
    }

    /**
     * SDKManager's audio sync list, kept by the host, holds the audio sync links of the fixed page
     * with this folio, or of every page for an empty folio.
     */
    @Override
    public void getCurrentPageAudioSyncList(String folioId) {
        if (!fixedPagesBook) {
            return;
        }
        ArrayList<LinkVO> audioSync = SDKManager.getInstance().getCurrentPageAudioSyncList();
        audioSync.clear();
        for (IPage page : pagerPages) {
            for (LinkVO link : page.getMarkupsList()) {
                if (link.getType() == LinkVO.LinkType.AUDIO_SYNC && (folioId.isEmpty() || folioId.equals(page.getFolioID()))) {
                    audioSync.add(link);
                }
            }
        }
    }

    @Override
    public void getCurrentPageAudioSyncListReadAloud(String folioId) {
        getCurrentPageAudioSyncList(folioId);
    }

    /** A fixed page shows the views the host has made for its links, and its sticky notes. */
    @Override
    public void loadAsset(AssetType assetType, String folioId) {
        FixedPageView page = pageView(folioId);
        if (page != null) {
            page.setLinks(SDKManager.getInstance().getAllMarkupsVO(folioId));
            page.setNotes(SDKManager.getInstance().getAllHighlightVO(folioId));
        }
    }

    @Override
    public void loadAssetForReview(AssetTypeForReview assetType, String folioId) {
    }

    @Override
    public void loadLastVisitedPage(String folioId) {
        ArrayList<? extends IPage> pages = reflowable ? ReaderSession.getInstance().getChapters() : pagerPages;
        if (pages == null) {
            return;
        }
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).getFolioID().equals(folioId)) {
                boolean twoPages = !reflowable && !Utils.isDeviceTypeMobile(getContext()) && ReaderSession.getInstance().getPageIndex() == 2;
                setCurrentItem(fixedPagesBook ? itemOf(i) : twoPages ? i / 2 : i);
                return;
            }
        }
    }

    @Override
    public void setEqEditorButton(IconButton iconButton) {
    }

    @Override
    public void setCurrentItem(int currentItem) {
        ReflowablePlayerViewpager pager = reflowablePager();
        if (pager != null) {
            pager.setCurrentItem(currentItem);
        } else if (fixedPager != null) {
            fixedPager.setCurrentItem(currentItem);
        }
    }

    @Override
    public void setBookmarkView(View bookmarkView, String currentFolioId) {
        if (pageView(currentFolioId) != null) {
            pageView(currentFolioId).setBookMarkView(bookmarkView);
        } else {
            post(new ScrollToPositionAction(bookmarkView, currentFolioId));
        }
    }

    /** A fixed page's bookmark view holds the page's bookmark (the reader always sends one). */
    @Override
    public void setBookmarkData(ArrayList<BookMarkVO> bookMarkList) {
        if (pageView(bookMarkList.get(0).getFolioID()) != null) {
            pageView(bookMarkList.get(0).getFolioID()).setBookmarkData(bookMarkList.get(0));
        } else {
            post(new TocAction(bookMarkList));
        }
    }

    @Override
    public void setPrintPageView(View printView, String currentFolioId) {
    }

    @Override
    public void setDefaultLoaderColor(int defaultLoaderColor) {
    }

    @Override
    public void hideDefaultActionButtons() {
    }

    @Override
    public void openDefaultFontSettingsPopup() {
    }

    @Override
    public void hideDefaultLoader() {
    }

    @Override
    public void enableTextSelectionPopup() {
    }

    @Override
    public void disableTextSelectionPopup() {
    }

    @Override
    public void isProtractorActive(boolean isActive) {
    }

    @Override
    public void isTextAnnotationActive(boolean active) {
    }

    @Override
    public ScalableEditText isTouchPointValid(Point point) {
        return null;
    }

    @Override
    public void startDragView(View view) {
    }

    @Override
    public void addTextAnnotationDeleteButton(CustomFloatingActionButton deleteTextAnnotationButton, String currentFolioId) {
    }

    @Override
    public void pageMode(int pageMode) {
    }

    @Override
    public void highlightAtPosition(int highlightPosition) {
    }

    @Override
    public void drawSequesntialSearchHighlight() {
    }

    @Override
    public void tobNavigatePage(BookMarkVO bookMarkVo) {
        if (bookMarkVo != null) {
            post(new BookmarkAction(bookMarkVo));
        }
    }

    @Override
    public void clearSearchHighlight() {
    }

    @Override
    public void hightlightItemClicked(boolean shouldRemoveHighlight) {
    }

    /**
     * A highlight knows its page by folio: a fixed page is shown; the reflowable reader finds the
     * chapter (a folio's index) by its title.
     */
    @Override
    public void mydataNavigatePage(HighlightVO vo) {
        if (vo != null && reflowable) {
            vo.setChapterName(ReaderSession.getInstance().getChapters().get(Integer.parseInt(vo.getFolioID())).getChaptertittle());
            post(new WordHighlightAction(vo));
        } else if (vo != null) {
            loadLastVisitedPage(vo.getFolioID());
        }
    }

    @Override
    public void openProtractor() {
    }

    /** The note's fixed page shows its notes as the host now holds them. */
    @Override
    public void drawNote(HighlightVO drawNoteVO) {
        FixedPageView page = pageView(drawNoteVO.getFolioID());
        if (page != null) {
            page.setNotes(SDKManager.getInstance().getAllHighlightVO(drawNoteVO.getFolioID()));
        }
    }

    /** A deleted note's icon goes from its fixed page. */
    @Override
    public void deleteHighlight(HighlightVO highlightVO) {
        drawNote(highlightVO);
    }

    @Override
    public void startDragAnnotation(View view) {
    }

    @Override
    public void autoPageChange(int toPageNumber) {
        setCurrentItem(toPageNumber);
    }

    @Override
    public void setFontFamily(String fontFamilyName) {
    }

    /**
     * A table of contents entry names its chapter (or fixed-layout page) by base url, with an
     * anchor; other callers give the pager index, or a fixed page's PageID unless pageIndex says
     * it is an index.
     */
    @Override
    public void navigatePage(int pageId, String baseUrl, String anchor, boolean isMobile, boolean pageIndex) {
        if (baseUrl == null || baseUrl.isEmpty()) {
            setCurrentItem(fixedPagesBook && !pageIndex ? pageId - 1 : pageId);
        } else if (reflowable) {
            post(new ReaderModeChangeAction(baseUrl, ""));
        } else if (fixedPages != null) {
            for (PageItem page : fixedPages) {
                if (page.getHref().equals(baseUrl)) {
                    loadLastVisitedPage(page.getFolioID());
                    return;
                }
            }
        }
    }

    @Override
    public void setFontStyle(FONT_STYLE fontStyle) {
    }

    @Override
    public void pageSwipeOn() {
    }

    @Override
    public void pageSwipeOff() {
    }

    @Override
    public void onEqButtonClicked() {
    }

    @Override
    public void resetFontSettings() {
        post(new GotoChapterAction(0));
    }

    @Override
    public void setPenSize(int penSize) {
    }

    @Override
    public void drawTextAnnotation(ScalableEditText scalableEditText) {
    }

    @Override
    public void highlightText(HighlightVO highlightVO) {
    }

    @Override
    public void zoomLevel(int zoomType, int zoomLevel) {
    }
}
