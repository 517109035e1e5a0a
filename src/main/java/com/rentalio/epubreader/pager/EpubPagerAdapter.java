/*
 * Supplies ViewPager pages where each page is a spread of one or two page items. setPageData
 * stores the pairs and spine items, and buildSpreads turns them into the spread list that getCount
 * and instantiateItem read. notifyDataSetChanged then makes the pager rebuild every page. Each
 * instantiated EpubPageView is tracked by position for getViewAt, and destroyItem tears it down
 * before detaching it.
 */
package com.rentalio.epubreader.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.PageItem;
import com.rentalio.epubreader.fixedepubreader.Interfaces.PageListener;
import com.rentalio.epubreader.fixedepubreader.Views.EpubPageView;
import com.rentalio.epubreader.fixedepubreader.Views.PagerHelper;
import com.rentalio.epubreader.fixedepubreader.enums.Orientation;
import com.rentalio.epubreader.pagemodel.PageHolder;
import com.rentalio.epubreader.pagemodel.PagePair;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class EpubPagerAdapter extends PagerAdapter {

    ArrayList<PagePair> pagePairs;
    ArrayList<PageItem> spineItems;

    private final ArrayList<PageHolder> pageHolders;

    private PageListener listener;

    private Context context;

    private PageHolder pageHolder;

    private ArrayList<EpubPageView> activeViews;
    private LinkedHashMap<Integer, EpubPageView> viewsByPosition;

    private ArrayList<PageItem[]> pageSpreads;

    public EpubPagerAdapter(Context context) {
        new PagerHelper();

        pageHolders = new ArrayList<>();

        this.context = context;
        activeViews = new ArrayList<>();
        viewsByPosition = new LinkedHashMap<>();
        pageSpreads = new ArrayList<>();
    }

    public void setListener(PageListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return (view) == (object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        EpubPageView pageView = (EpubPageView) object;

        // Teardown order is: release the page, drop it from both lookups, clear and destroy each
        // inner page view that exists, then detach the outer view.
        pageView.release(pageView);

        activeViews.remove(object);
        // After this, getViewAt returns null for the position until the pager instantiates it
        // again.
        viewsByPosition.remove(position);

        if (pageView.getmFirstEpubPageView() != null) {
            pageView.getmFirstEpubPageView().clearHistory();
            pageView.getmFirstEpubPageView().clearCache(true);
            pageView.getmFirstEpubPageView().onPause();
            pageView.getmFirstEpubPageView().removeAllViews();
            pageView.getmFirstEpubPageView().destroyDrawingCache();
            pageView.getmFirstEpubPageView().destroy();
        }

        if (pageView.getmSecondEpubPageView() != null) {
            pageView.getmSecondEpubPageView().clearHistory();
            pageView.getmSecondEpubPageView().clearCache(true);
            pageView.getmSecondEpubPageView().onPause();
            pageView.getmSecondEpubPageView().removeAllViews();
            pageView.getmSecondEpubPageView().destroyDrawingCache();
            pageView.getmSecondEpubPageView().destroy();
        }

        pageView.removeAllViews();

        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Zero until buildSpreads has filled the spread list.
        return pageSpreads != null ? pageSpreads.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The current holder is appended on every call and destroyItem never removes it, so the
        // list grows with each page instantiation.
        pageHolders.add(pageHolder);

        // pageSpreads.get(position) requires buildSpreads to have run, and position must be below
        // getCount.
        EpubPageView pageView = new EpubPageView(container.getContext(), listener, container, pageHolders, pageSpreads.get(position), position, pageHolder);

        pageView.setPagePosition(position);

        activeViews.add(pageView);
        viewsByPosition.put(position, pageView);

        container.addView(pageView);
        return pageView;
    }

    public void setLayoutMode(Orientation mode) {

    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {

        // Returning POSITION_NONE for every page makes notifyDataSetChanged destroy and re-create
        // all live pages, which picks up a rebuilt spread list.
        return POSITION_NONE;
    }

    /**
     * Only stores references; call it before buildSpreads, which reads pagePairs or spineItems
     * depending on the layout mode.
     */
    public void setPageData(PageHolder pageHolder, ArrayList<PagePair> pagePairs, ArrayList<PageItem> spineItems, Long bookId, BookVO bookVO) {
        this.pageHolder = pageHolder;
        this.pagePairs = pagePairs;
        this.spineItems = spineItems;
    }

    /**
     * Rebuilds the spread list in place; call notifyDataSetChanged afterwards so the pager shows
     * it. Example: five pairs give five two-item spreads, while in single-page mode twelve spine
     * items give twelve one-item spreads.
     */
    public void buildSpreads() {

        if (pageSpreads != null) {
            pageSpreads.clear();
        }

        // Two-page spreads only on non-mobile devices in mode 2
        if (!Utils.isDeviceTypeMobile(context) && ReaderSession.getInstance().getPageIndex() == 2) {
            for (int i = 0; i < pagePairs.size(); i++) {
                PageItem[] tempPairs = new PageItem[]{pagePairs.get(i).getFirst(), pagePairs.get(i).getSecond()};
                pageSpreads.add(tempPairs);
            }

        } else {
            for (int i = 0; i < spineItems.size(); i++) {
                PageItem[] tempPairs = new PageItem[]{spineItems.get(i)};
                pageSpreads.add(tempPairs);
            }
        }
    }

    public EpubPageView getViewAt(final int position) {
        return viewsByPosition.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
