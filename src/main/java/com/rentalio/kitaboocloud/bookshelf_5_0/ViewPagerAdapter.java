/*
 * Builds the bookshelf's category tabs from the local database, adds fixed tabs (All, Downloaded,
 * Recently viewed and a favourites variant), and supplies one BookShelfTabFragment per tab through
 * BookShelfFragmentController. Each fragment is cached in GlobalDataManager under its category
 * name, and most refresh paths find it again by the name at a pager position. As the pager's page
 * listener, it refreshes the All tab as soon as it is selected and other tabs once scrolling goes
 * idle, using getUserCategoryVoListForTab to pick a data source from the tab's name. The tab list
 * is static and shared, so every rebuild of it must be followed by a rebuild of categoryMap and a
 * notifyDataSetChanged call.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.rentalio.database.controller.DBController;
import com.rentalio.database.manager.sub.BookShelfDBManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryGroupView;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.RecentlyViewedBookshelfResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Registers itself on the pager in the constructor, so it receives that pager's page events; the
 * category group view listener interface brings in viewAllBooksUnderCategory.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter implements IServiceResponseListener, ViewPager.OnPageChangeListener, BookCollectionCategoryGroupView.ICategoryGroupViewListner {

    /**
     * Pager this adapter listens to; its current item decides which tab most refresh methods load
     * data for.
     */
    private final ViewPager mCategoryPager;
    private Context ctx;
    /**
     * Set from GlobalDataManager's selected language in onConfigurationChanged and applied to the
     * resources for one client flavour.
     */
    private Locale mLocale;

    /**
     * Maps a tab's category name to its index in userCategorylist; put overwrites, so if two tabs
     * share a name the later index wins. With tabs [All, Downloaded, Recently viewed, Favourites,
     * Art] the entry for Art is 4.
     */
    private HashMap<String, Integer> categoryMap;

    ArrayList<UserCategoryVO> mbooksPerUsercategoryVOList;

    private String currentSortingBookList;
    private String currentSortedCategoryList;
    private ArrayList<IUserCategory> userSubCategoryList;

    ArrayList<IUserCategory> usercategoryListWitoutCustomTab;
    private ArrayList<IBook> booksForUserAsPerDB;

    ArrayList<IUserCategory> userCategorylistSorted;

    private static String currentCategoryName;

    /**
     * Fragment most recently created or looked up. getItem, onPageSelected,
     * onPageScrollStateChanged and refreshAdapter all overwrite it, and the pager also creates
     * neighbouring pages through getItem, so it need not be the visible tab.
     */
    private BookShelfTabFragment bookShelfTabFragment;
    private BookShelfMobileFragment bookShelfMobileFragment;
    /**
     * Position passed to the latest getItem call.
     */
    private int currentPosition;
    /**
     * Position from the latest onPageSelected; it stays 0 until the first selection event.
     */
    private int lastTabPosition;
    private ArrayList<IUserCategory> mUsercategoryListWitoutCustomTab;

    /**
     * Static, so every adapter instance shares it and it outlives the adapter; each
     * formCategoryListTabs call replaces it with a fresh list.
     */
    private static ArrayList<IUserCategory> userCategorylist;
    private ArrayList<UserCategoryVO> categoriesColl;
    private BookShelfDBManager mBookShelfManager;

    @Override
    public void requestCompleted(IServiceResponse status) {
        // The cast assumes that only recently-viewed bookshelf responses are delivered to this
        // listener; any other response type throws ClassCastException.
        RecentlyViewedBookshelfResponse recentlyViewedBookshelfResponse = (RecentlyViewedBookshelfResponse) status;
        recentlyViewedBookshelfResponse.getmBookArrayList();
    }

    @Override
    public void requestErrorOccured(ServiceException se) {
    }

    public ViewPagerAdapter(Context ctx, FragmentManager fm, ViewPager mCategoryPager) {
        super(fm);
        this.ctx = ctx;
        this.mCategoryPager = mCategoryPager;
        this.mCategoryPager.addOnPageChangeListener(this);
        // Must run before the loop below, because the loop reads the list this call fills.
        formCategoryListTabs();
        categoryMap = new HashMap<String, Integer>();
        for (int i = 0; i < userCategorylist.size(); i++) {
            categoryMap.put(userCategorylist.get(i).getCatagoryName(),
                    i);
        }
        BookShelfFragmentController.getInstance(ctx).getAllCategory(this.ctx, userCategorylist);

    }

    /**
     * Loads the user's categories, sorts them by name unless the AAO flag is set, and then inserts
     * the fixed tabs at set indices. Non-ltpm example with database categories [Math, Art]: after
     * sorting [Art, Math], then All at 0, Downloaded at 1, Recently viewed at 2 and Favourites at
     * 3 give [All, Downloaded, Recently viewed, Favourites, Art, Math]. Fixed tabs therefore take
     * indices 0 to 3.
     */
    private void formCategoryListTabs() {
        // A logged-in user, or a voyager client with a nonzero user ID, gets categories for that
        // ID; otherwise -1 is passed as the user ID.
        if (DBController.getInstance(ctx).getManager().isCheckLogin()) {
            userCategorylist = DBController.getInstance(ctx).getManager().getCategoriesForUser(UserController.getInstance(ctx).getUserVO().getUserID(), UserController.getInstance(ctx).getUserVO().getClientUserType());
        } else {


            if (ctx.getResources().getBoolean(R.bool.is_voyger_client) && UserController.getInstance(ctx).getUserVO().getUserID() != 0) {
                userCategorylist = DBController.getInstance(ctx).getManager().getCategoriesForUser(UserController.getInstance(ctx).getUserVO().getUserID(), UserController.getInstance(ctx).getUserVO().getClientUserType());
            } else {
                userCategorylist = DBController.getInstance(ctx).getManager().getCategoriesForUser(-1, UserController.getInstance(ctx).getUserVO().getClientUserType());
            }

        }
        if (!ctx.getResources().getBoolean(R.bool.is_AAO)) {
            // String.compareTo is case-sensitive, so uppercase names sort first: "Zoo" comes
            // before "art".
            Collections.sort(userCategorylist, new Comparator<IUserCategory>() {
                public int compare(IUserCategory o1, IUserCategory o2) {
                    return o1.getCatagoryName().compareTo(o2.getCatagoryName());
                }
            });
        }

        if (!ctx.getResources().getBoolean(R.bool.is_ltpm_client)) {
            UserCategoryVO userCategoryVO = new UserCategoryVO();
            userCategoryVO.setCategoryName(ctx.getResources().getString(R.string.all_tab));
            if (ctx.getResources().getBoolean(R.bool.is_ltpm_client)) {
                userCategorylist.add(userCategorylist.size(), userCategoryVO);
            } else {
                // Each add in this branch uses an index that relies on the inserts before it.
                // add(3) is valid even when the database returns no categories, because three tabs
                // have already been inserted by then.
                userCategorylist.add(0, userCategoryVO);
            }

            UserCategoryVO downloadCategoryVO = new UserCategoryVO();
            downloadCategoryVO.setCategoryName(ctx.getResources().getString(R.string.downloaded_tab));
            if (ctx.getResources().getBoolean(R.bool.is_ltpm_client)) {
                userCategorylist.add(1, downloadCategoryVO);
            } else {
                userCategorylist.add(1, downloadCategoryVO);
            }
            if (!ctx.getResources().getBoolean(R.bool.is_ltpm_client)) {
                UserCategoryVO recentlyViewdCategoryVO = new UserCategoryVO();
                recentlyViewdCategoryVO.setCategoryName(ctx.getResources().getString(R.string.recently_viewd_tab));

                userCategorylist.add(2, recentlyViewdCategoryVO);
            }


            // Only one favourites tab is added. Its label comes from the first flag that matches,
            // checked in this order: ltpm, text_favorites, islamic publication; otherwise the
            // default favourites string is used.
            if (ctx.getResources().getBoolean(R.bool.is_ltpm_client)) {
                UserCategoryVO favoritesCategory = new UserCategoryVO();
                favoritesCategory.setCategoryName(ctx.getResources().getString(R.string.favourites_book_tab));

                userCategorylist.add(0, favoritesCategory);
            } else if (ctx.getResources().getBoolean(R.bool.text_favorites)) {
                UserCategoryVO favoritesCategory = new UserCategoryVO();
                favoritesCategory.setCategoryName(ctx.getResources().getString(R.string.favorites));

                userCategorylist.add(3, favoritesCategory);
            } else if (ctx.getResources().getBoolean(R.bool.is_islamic_publication)) {
                UserCategoryVO favoritesCategory = new UserCategoryVO();
                favoritesCategory.setCategoryName(ctx.getResources().getString(R.string.My_Bookshelf));

                userCategorylist.add(3, favoritesCategory);
            } else {
                UserCategoryVO favoritesCategory = new UserCategoryVO();
                favoritesCategory.setCategoryName(ctx.getResources().getString(R.string.favourites));

                userCategorylist.add(3, favoritesCategory);
            }


        } else {
            // ltpm order, from [Art, Math]: All is appended to give [Art, Math, All], Favourites
            // goes to 0 to give [Favourites, Art, Math, All], and Downloaded goes to 1 to give
            // [Favourites, Downloaded, Art, Math, All]. This flavour has no Recently viewed tab.
            UserCategoryVO userCategoryVO = new UserCategoryVO();
            userCategoryVO.setCategoryName(ctx.getResources().getString(R.string.all_tab));

            userCategorylist.add(userCategorylist.size(), userCategoryVO);

            UserCategoryVO favoritesCategory = new UserCategoryVO();
            favoritesCategory.setCategoryName(ctx.getResources().getString(R.string.favourites_book_tab));

            userCategorylist.add(0, favoritesCategory);


            UserCategoryVO downloadCategoryVO = new UserCategoryVO();
            downloadCategoryVO.setCategoryName(ctx.getResources().getString(R.string.downloaded_tab));

            userCategorylist.add(1, downloadCategoryVO);


        }
    }

    /**
     * Rebuilds the tab list and name map, then notifies. Because getItemPosition returns
     * POSITION_NONE, every page is destroyed and recreated afterwards.
     */
    public void refreshTabs() {
        formCategoryListTabs();
        categoryMap = new HashMap<String, Integer>();
        for (int i = 0; i < userCategorylist.size(); i++) {
            categoryMap.put(userCategorylist.get(i).getCatagoryName(),
                    i);
        }
        notifyDataSetChanged();
    }


    /**
     * Used by getItem for log timestamps; the pattern is formatted with the default locale.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * The cached fragment is removed when its page is destroyed, so lookups cannot return a
     * fragment that is no longer attached. The position may be one of a tab list since rebuilt.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        Log.e("getItem", "getdestroyItem " + position);


        // Removes a single cache entry whose value is this fragment, so a name lookup no longer
        // finds it. Other names mapped to the same fragment keep their entries.
        GlobalDataManager.getInstance().getStoreFragmentInstance().values().remove(object);

        Fragment fragment = (Fragment) object;
        // super.destroyItem only queues the removal in the adapter's pending transaction. This
        // commits a separate removal through the fragment's own manager.
        FragmentManager manager = fragment.getFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        trans.remove(fragment);
        trans.commit();
    }

    @Override
    public Fragment getItem(int position) {
        Log.e("getItem", "getItem " + position);
        Log.e("TAG", "Date: " + getDateTime());
        Fragment fragment=BookShelfFragmentController.getInstance(ctx).returnBookShelfFragment(ctx, userCategorylist, position, this);
        Log.e("TAG", "Date: " + getDateTime());
        this.bookShelfTabFragment=((BookShelfTabFragment)fragment);
        // Only the first tab receives its tab details at creation; other tabs receive them when
        // they are refreshed on selection or when scrolling goes idle.
        if(bookShelfTabFragment!=null&&position==((int)0)&&userCategorylist!=null)
            bookShelfTabFragment.currentTabDetails(position, userCategorylist.get(position).getCatagoryName());
        // Keyed by category name, so a fragment created again for the same tab replaces the
        // earlier entry.
        GlobalDataManager.getInstance().addFragmentInstance(userCategorylist.get(position).getCatagoryName(), bookShelfTabFragment);

        this.currentPosition = position;

        return bookShelfTabFragment;
    }


    @Override
    public int getCount() {
        // Includes the fixed tabs, so with four fixed tabs and two categories the count is 6.
        return userCategorylist.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return (userCategorylist.get(position).getCatagoryName());
    }

    public BookShelfTabFragment getCurrentFragment() {
        // Resolves through lastTabPosition rather than the pager's current item, and returns
        // whatever is cached under that name, including null.
        return (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(lastTabPosition).getCatagoryName());
    }


    /**
     * Returns an empty list when there is no pager. Otherwise it returns the dispatch result for
     * the current item, which can be null.
     */
    public ArrayList<UserCategoryVO> getUserCategoryVoListAsPerCurrentTab() {
        ArrayList<UserCategoryVO> userCategoryList = new ArrayList<>();
        if (this.mCategoryPager != null) {
            userCategoryList = getUserCategoryVoListForTab(this.mCategoryPager.getCurrentItem());
        }
        return userCategoryList;
    }

    /**
     * Chooses the data source by comparing the tab's name, ignoring case, with the fixed tab
     * strings; anything else is treated as a real category. Every branch fetches only when
     * bookShelfTabFragment is set and returns null otherwise. The favourites and recently viewed
     * branches also start a service request on that fragment, so calling this method has side
     * effects.
     */
    private ArrayList<UserCategoryVO> getUserCategoryVoListForTab(int position) {

        ArrayList<UserCategoryVO> categoryArrayList = null;
        if (userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.all_tab))) {
            if (bookShelfTabFragment != null) {
                bookShelfTabFragment.currentTabDetails(position, ctx.getResources().getString(R.string.all_tab));
                categoryArrayList = BookShelfFragmentController.getInstance(ctx).getAllCategory(ctx, userCategorylist);
            }

        } else if (userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.favourites_book_tab))
                || userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.favourites))
                || userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.favorites))
                || userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.My_Bookshelf))) {

            if (bookShelfTabFragment != null) {
                // All four favourites labels are reported to the fragment under the single
                // favourites_book_tab name.
                bookShelfTabFragment.currentTabDetails(position, ctx.getResources().getString(R.string.favourites_book_tab));
                bookShelfTabFragment.callFetchFavouriteServiceRequest();
                // The controller's flag selects favourites when true and recently viewed when
                // false, as the next branch shows.
                categoryArrayList = BookShelfFragmentController.getInstance(ctx).getFavoriteAndRecentView(true);
            }
        } else if (userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.downloaded_tab))) {
            if (bookShelfTabFragment != null) {
                bookShelfTabFragment.currentTabDetails(position, ctx.getResources().getString(R.string.downloaded_tab));
                categoryArrayList = BookShelfFragmentController.getInstance(ctx).getDownloadList(ctx);
            }
        } else if (userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.recently_viewd_tab))) {
            if (bookShelfTabFragment != null) {
                bookShelfTabFragment.currentTabDetails(position, ctx.getResources().getString(R.string.recently_viewd_tab));
                bookShelfTabFragment.callSaveSessionOrRecentlyViewedRequest();
                categoryArrayList = BookShelfFragmentController.getInstance(ctx).getFavoriteAndRecentView(false);
            }
        } else {
            if (bookShelfTabFragment != null) {
                bookShelfTabFragment.currentTabDetails(position, userCategorylist.get(position).getCatagoryName().trim());
                categoryArrayList = BookShelfFragmentController.getInstance(ctx).getDataFromInstanceAndDB(ctx, userCategorylist, userCategorylist.get(lastTabPosition).getCatagoryName());
            }
        }

        return categoryArrayList;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Only the All tab is refreshed on selection. Every other tab is refreshed once scrolling
     * settles, in onPageScrollStateChanged.
     */
    @Override
    public void onPageSelected(int position) {
        Log.e("TAG", "onPageSelected " + position);
        // Stored first so that the idle callback in onPageScrollStateChanged refreshes the same
        // tab.
        this.lastTabPosition = position;
        if (userCategorylist.get(lastTabPosition).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.all_tab))) {// "All" tab: refresh its category data
            // Looked up by name because the field may hold a neighbouring page that getItem
            // created.
            bookShelfTabFragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(lastTabPosition).getCatagoryName());
            if (bookShelfTabFragment != null) {
                bookShelfTabFragment.currentTabDetails(lastTabPosition, userCategorylist.get(lastTabPosition).getCatagoryName());

                ArrayList<UserCategoryVO> categoryArrayList = BookShelfFragmentController.getInstance(ctx).getAllCategory(ctx, userCategorylist);
                bookShelfTabFragment.refreshCategoryAdapter(categoryArrayList);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Runs only once the pager settles. If the user drags and then returns to the same page,
        // no selection event fires, and the tab recorded last is refreshed again.
        if (state == ViewPager.SCROLL_STATE_IDLE) {

            if (!userCategorylist.get(lastTabPosition).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.all_tab))) {
                // Assigned before the call below because getUserCategoryVoListForTab reads this
                // field; this makes its service calls and tab details go to the settled tab's
                // fragment.
                bookShelfTabFragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(lastTabPosition).getCatagoryName());

                if (bookShelfTabFragment != null) {

                    ArrayList<UserCategoryVO> categoryArrayList = getUserCategoryVoListForTab(lastTabPosition);
                    bookShelfTabFragment.refreshCategoryAdapter(categoryArrayList);
                }
            }
        }
    }

    /**
     * Forwarded to the fragment held in the field, which is the one last created or looked up, not
     * necessarily the visible one.
     */
    public void downloadIntrrupted(IDownloadable downloadable) {
        if (bookShelfTabFragment != null) {
            bookShelfTabFragment.downloadIntrrupted(downloadable);
        }
    }

    public void downloadCompleted(IBook book) {
        if (bookShelfTabFragment != null) {
            bookShelfTabFragment.downloadCompleted(book);
        }
    }

    /**
     * The fragment for this position must already be cached; otherwise the calls below throw
     * NullPointerException. Its data comes from the pager's current item through
     * getUserCategoryVoListAsPerCurrentTab, which also works through the fragment just stored in
     * the field.
     */
    public void refreshAdapter(int position) {
        bookShelfTabFragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(position).getCatagoryName());
        bookShelfTabFragment.currentTabDetails(position, userCategorylist.get(position).getCatagoryName());
        bookShelfTabFragment.setAdapter();
        ArrayList<UserCategoryVO> categoryArrayList = getUserCategoryVoListAsPerCurrentTab();
        bookShelfTabFragment.refreshCategoryAdapter(categoryArrayList);
    }


    public void setData() {
    }

    private void recentlyViewedBooksAPI() {


    }


    @Override
    public void viewAllBooksUnderCategory(final String categoryName) {
        if (mCategoryPager != null) {
            mCategoryPager.setCurrentItem(categoryMap.get(categoryName));
        }
    }

    public void openBookFromSearch(UserBookVO book) {
        // Goes through getCurrentFragment, so the target is the tab from the last selection event.
        if (getCurrentFragment() != null) {
            getCurrentFragment().openBookFromSearch(book);
        }
    }

    public void openBookFromJumpToBook(UserBookVO book) {
        // Unlike openBookFromSearch, this uses the fragment held in the field.
        if (bookShelfTabFragment != null) {
            bookShelfTabFragment.openBookFromSearch(book);
        }
    }

    /**
     * Works in three stages: refresh the current tab unless it is tab 0, refresh it again when a
     * language is selected, and re-sort when the AAO flag is set.
     */
    public void onConfigurationChanged(Configuration configuration) {
        if (this.bookShelfTabFragment != null) {
            if (mCategoryPager.getCurrentItem() != 0) {
                final ArrayList<UserCategoryVO> categoryArrayList = getUserCategoryVoListForTab(this.mCategoryPager.getCurrentItem());

                BookShelfTabFragment bookShelfTabFragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(this.mCategoryPager.getCurrentItem()).getCatagoryName());
                bookShelfTabFragment.refreshCategoryAdapter(categoryArrayList);
            }
        }
        if (GlobalDataManager.getInstance().getSelectedLanguage() != null && !(GlobalDataManager.getInstance().getSelectedLanguage().isEmpty())) {
            mLocale = new Locale(GlobalDataManager.getInstance().getSelectedLanguage());
            // Reads the pager's current item directly; tab 0 is included here, unlike the first
            // stage.
            final ArrayList<UserCategoryVO> categoryArrayList = getUserCategoryVoListForTab(this.mCategoryPager.getCurrentItem());
            final BookShelfTabFragment bookShelfTabFragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(this.mCategoryPager.getCurrentItem()).getCatagoryName());
            if (bookShelfTabFragment != null) {
                ((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(this.mCategoryPager.getCurrentItem()).getCatagoryName())).refreshCategoryAdapter(categoryArrayList);
            }
            if (ctx.getResources().getBoolean(R.bool.is_nanoq_greenland) && mLocale != null) {
                configuration.locale = mLocale;
                // Locale.setDefault changes the default for the whole process, not only this
                // adapter.
                Locale.setDefault(mLocale);
                ctx.getResources().updateConfiguration(configuration, ctx.getResources().getDisplayMetrics());
            }
        }
        if (ctx.getResources().getBoolean(R.bool.is_AAO)) {
            sortAllCategories();
            sortAllBooks();
        }
    }

    /**
     * Same lookup as viewAllBooksUnderCategory, with the same requirement that the name is in
     * categoryMap.
     */
    public void moveToAllCategory(String categoryName) {
        if (mCategoryPager != null) {
            mCategoryPager.setCurrentItem(categoryMap.get(categoryName));
        }
    }

    public void refreshCurrentTabFragment() {
        // Data is fetched only when a fragment is cached for the current tab, so the side effects
        // in getUserCategoryVoListForTab are skipped for tabs not yet created.
        if (mCategoryPager != null && userCategorylist != null) {
            BookShelfTabFragment bookShelfTabFragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName());
            if (bookShelfTabFragment != null) {
                ArrayList<UserCategoryVO> categoryArrayList = getUserCategoryVoListForTab(mCategoryPager.getCurrentItem());

                ((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName())).refreshCategoryAdapter(categoryArrayList);
            }
        }
    }

    public void sortAllBooks() {

        // The current tab's fragment must be cached, because refreshCategoryAdapter is called on
        // it without a null check.
        BookShelfTabFragment bookShelfTabFragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName());
        ArrayList<UserCategoryVO> categoryArrayList = getUserCategoryVoListForTab(mCategoryPager.getCurrentItem());
        bookShelfTabFragment.refreshCategoryAdapter(categoryArrayList);


        // For any tab other than All, the collection preview is closed on the fragment for
        // lastTabPosition.
        if (!userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.all_tab))) {
            if ((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(lastTabPosition).getCatagoryName()) != null) {
                ((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(lastTabPosition).getCatagoryName())).closeCollectionPreviewLayout();
            }
        }
    }

    public void sortAllCategories() {
        // The name is captured before the rebuild because the index can shift. If Math sat at 5
        // and a new category Art sorts before it, Math moves to 6, and restoring by name keeps the
        // user on Math.
        final String categoryNameBook = userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName();
        formCategoryListTabs();
        categoryMap = new HashMap<String, Integer>();
        for (int i = 0; i < userCategorylist.size(); i++) {
            categoryMap.put(userCategorylist.get(i).getCatagoryName(),
                    i);
        }
        notifyDataSetChanged();
        moveToOriginalCategory(categoryNameBook);

        // Reads the current item after moveToOriginalCategory, so it is the restored index.
        sortCategoryBooks(mCategoryPager.getCurrentItem());
        mCategoryPager.getAdapter().notifyDataSetChanged();

    }

    private void sortCategoryBooks(int currentcategoryID) {
        // When no fragment is cached, getItem creates and caches one; the fragment it returns is
        // not used here.
        if (GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(currentcategoryID).getCatagoryName()) == null) {
            getItem(currentcategoryID);
        } else {
            if (GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(currentcategoryID).getCatagoryName()) != null) {
                ArrayList<UserCategoryVO> categoryArrayList = getUserCategoryVoListForTab(currentcategoryID);
                // Outside ltpm, indices above 3 are real categories, since tabs 0 to 3 are fixed.
                // A real category with no rows asks the service for its book list instead of
                // showing an empty adapter.
                if (!ctx.getResources().getBoolean(R.bool.is_ltpm_client) && (currentcategoryID > 3) && categoryArrayList.size() == 0) {
                    ((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(currentcategoryID).getCatagoryName())).callGetBookListServiceForScrolledCategory(userCategorylist.get(currentcategoryID).getCatagoryName(), false);
                } else {

                    ((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(currentcategoryID).getCatagoryName())).refreshCategoryAdapter(categoryArrayList);
                    if ((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(lastTabPosition).getCatagoryName()) != null) {
                        ((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(lastTabPosition).getCatagoryName())).closeCollectionPreviewLayout();
                    }
                }
            }
        }
    }


    /**
     * Reads straight from the database and needs no fragment, unlike getUserCategoryVoListForTab.
     * Favourites, downloads and recently viewed books are grouped into rows of
     * books_in_a_row_count; ordinary categories use subcategory grouping for ltpm and row grouping
     * otherwise.
     */
    private ArrayList<UserCategoryVO> getUserCategorySortVoListForTab(int position) {

        ArrayList<UserCategoryVO> categoryArrayList = null;
        if (userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.all_tab))) {
            ArrayList<IBook> bookAndCategoryDetails = DBController.getInstance(ctx).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(ctx).getUserVO().getUserID());

            categoryArrayList = DBController.getInstance(ctx).getManager().getAllBooksByCategoryVoOfUserID(userCategorylist, bookAndCategoryDetails);

        } else if (userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.favourites_book_tab)) || userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.favourites)) || userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.favorites)) || userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.My_Bookshelf))) {
            ArrayList<IBook> favoriteList = DBController.getInstance(ctx).getManager().getAllFavouriteBookList(UserController.getInstance(ctx).getUserVO().getUserID());
            ArrayList<IBook> favoriteBookList = new ArrayList<>();
            // Skip consecutive entries with the same book id
            long bookId = 0;
            // Only adjacent repeats are dropped: book IDs [7, 7, 9, 7] become [7, 9, 7].
            for (int i = 0; i < favoriteList.size(); i++) {
                if (bookId != favoriteList.get(i).getBookID()) {
                    bookId = favoriteList.get(i).getBookID();
                    favoriteBookList.add(favoriteList.get(i));
                }
            }

            categoryArrayList = DBController.getInstance(ctx).getManager().getFavouriteBooklist(favoriteBookList, ctx.getResources().getInteger(R.integer.books_in_a_row_count));
        } else if (userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.downloaded_tab))) {
            ArrayList<IBook> downloadedBooksList = DBController.getInstance(ctx).getManager().getAllDownloadedBooksByUserID(UserController.getInstance(ctx).getUserVO().getUserID());
            categoryArrayList = DBController.getInstance(ctx).getManager().getRecentlyViewedNDownloadedBooksInCategoryVO(downloadedBooksList, ctx.getResources().getInteger(R.integer.books_in_a_row_count));
        } else if (userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.recently_viewd_tab))) {
            ArrayList<IBook> recentlyViewdBooksList = DBController.getInstance(ctx).getManager().getAllRecentlyViewedBooksByUserID(UserController.getInstance(ctx).getUserVO().getUserID());
            categoryArrayList = DBController.getInstance(ctx).getManager().getRecentlyViewedNDownloadedBooksInCategoryVO(recentlyViewdBooksList, ctx.getResources().getInteger(R.integer.books_in_a_row_count));
        } else {
            ArrayList<IBook> books = DBController.getInstance(ctx).getManager().getAllBooksByCategoryNameANDUserID(UserController.getInstance(ctx).getUserVO().getUserID(), userCategorylist.get(position).getCatagoryName(), UserController.getInstance(ctx).getUserVO().getClientUserType());
            userSubCategoryList = DBController.getInstance(ctx).getManager().getSubCategoriesForUser(UserController.getInstance(ctx).getUserVO().getUserID(), userCategorylist.get(position).getCatagoryName(), UserController.getInstance(ctx).getUserVO().getClientUserType());

            if (ctx.getResources().getBoolean(R.bool.is_ltpm_client)) {
                categoryArrayList = DBController.getInstance(ctx).getManager().getSubCategoryBooksByCategoryVoOfUserID(userCategorylist.get(position).getCatagoryName(), books, userSubCategoryList);


            } else {

                categoryArrayList = DBController.getInstance(ctx).getManager().getCategoryWiseBookshelfCategoryVO(userCategorylist, books, ctx.getResources().getInteger(R.integer.books_in_a_row_count));


            }


        }


        return categoryArrayList;
    }

    /**
     * Tells the fragment on the restored tab which category it shows. The name must be in
     * categoryMap, and the pager must exist for the lookup below.
     */
    public void moveToOriginalCategory(String selectedCategoryName) {
        if (mCategoryPager != null && categoryMap != null) {
            mCategoryPager.setCurrentItem(categoryMap.get(selectedCategoryName));
        }

        if ((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName()) != null) {
            ((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName())).currentTab(selectedCategoryName);
        }

    }


    /**
     * ***************************** Restore Fragments ********************************************
     **/
    public void restoreFragmentData(FragmentManager manager, Parcelable state) {
        // The state must be the Bundle produced by FragmentStatePagerAdapter.saveState, which
        // stores each fragment under "f" plus its position.
        Bundle bundle = (Bundle) state;

        for (String key : bundle.keySet()) {
            if (key.startsWith("f")) {
                // Key "f2" gives index 2, and the fragment is recached under the name at
                // userCategorylist[2]. This assumes the tab list has the same order it had when
                // the state was saved.
                int index = Integer.parseInt(key.substring(1));
                BookShelfTabFragment fragment = (BookShelfTabFragment) manager.getFragment(
                        bundle,
                        key);

                if (fragment != null) {
                    fragment.currentTabDetails(index, userCategorylist.get(index).getCatagoryName());
                    GlobalDataManager.getInstance().getStoreFragmentInstance().put(userCategorylist.get(index).getCatagoryName(), fragment);
                } else {
                    Log.w("TAG", "Bad fragment at key " + key);
                }
            }
        }

        Log.w("TAG", "fragment size: " + GlobalDataManager.getInstance().getStoreFragmentInstance().size());
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and recreate every page.
        // This refills the name cache through destroyItem and getItem after the tab list changes.
        return POSITION_NONE;
    }
}
