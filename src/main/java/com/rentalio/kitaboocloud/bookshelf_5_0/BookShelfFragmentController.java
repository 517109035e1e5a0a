/*
 * Prepares the data behind the bookshelf tabs: it picks which BookShelfTabFragment to build for a
 * tab and supplies the category lists those tabs show. Category data is cached in the shared list
 * that GlobalDataManager holds. The "all" path fills that cache from the database the first time
 * and reads it afterwards. A single-category lookup queries the database only when the cache has
 * no match, then merges the results in. When the is_AAO flag is set, books and categories are
 * ordered by sort choices read from the "myPrefs" shared preferences. Lists longer than three
 * books are split into rows of three.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.utils.AlphanumComparator;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryGroupView;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BookShelfFragmentController {

    /**
     * The single instance, created on the first getInstance call and kept for the process,
     * together with the context it was built with.
     */
    private static BookShelfFragmentController bookShelfFragmentController;
    private final Context mContext;
    private String currentSortedList;

    private BookShelfFragmentController(Context context) {
        this.mContext = context;
        // Read once at construction from the "Category_sortBy" preference; the comparators below
        // read that preference again when they run.
        this.currentSortedList = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "Category_sortBy", "");
    }

    /**
     * The context given on the first call is the one kept; contexts passed on later calls are
     * ignored.
     */
    public static BookShelfFragmentController getInstance(Context mContextAAO) {
        if (bookShelfFragmentController == null) {
            bookShelfFragmentController = new BookShelfFragmentController(mContextAAO);
        }
        return bookShelfFragmentController;
    }

    /**
     * The choice depends on the name of the category at position, which must be a valid index. The
     * "all" tab gets every cached category and false. The special tabs matched by
     * hasUnwantedCategory get an empty list and false. Any other category gets an empty list and
     * true.
     */
    public Fragment returnBookShelfFragment(Context mContextAAO, ArrayList<IUserCategory> mUserCategoryList, int position, BookCollectionCategoryGroupView.ICategoryGroupViewListner iCategoryGroupViewListner) {
        if (mUserCategoryList.get(position).getCatagoryName().equalsIgnoreCase(mContext.getResources().getString(R.string.all_tab))) {
            return new BookShelfTabFragment(getAllCategory(mContextAAO, mUserCategoryList), position, iCategoryGroupViewListner, false);
        } else {
            if (hasUnwantedCategory(mUserCategoryList.get(position).getCatagoryName())) {
                return new BookShelfTabFragment(new ArrayList<UserCategoryVO>(), position, iCategoryGroupViewListner, false);
            } else {
                return new BookShelfTabFragment(new ArrayList<UserCategoryVO>(), position, iCategoryGroupViewListner, true);
            }
        }
    }

    /**
     * Case-insensitive match against six resource strings: the favourites variants, downloaded, my
     * bookshelf and recently viewed.
     */
    private boolean hasUnwantedCategory(String catagoryName) {
        return catagoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.favourites_book_tab))
                || catagoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.favourites))
                || catagoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.favorites))
                || catagoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.downloaded_tab))
                || catagoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.My_Bookshelf))
                || catagoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.recently_viewd_tab));

    }

    /**
     * Loads the current user's downloaded books, then has the database manager group them into
     * category objects sized by books_in_a_row_count.
     */
    public ArrayList<UserCategoryVO> getDownloadList(Context mContextAAO) {
        ArrayList<IBook> mDownloadedQueuedBooks = DBController.getInstance(mContextAAO).getManager().getAllDownloadedBooksByUserID(UserController.getInstance(mContextAAO).getUserVO().getUserID());
        return DBController.getInstance(mContextAAO).getManager().getRecentlyViewedNDownloadedBooksInCategoryVO(mDownloadedQueuedBooks, mContextAAO.getResources().getInteger(R.integer.books_in_a_row_count));
    }

    /**
     * Reads only from the cache. Books are re-sorted in every cached category visited, not only in
     * the matching ones. When more than three books match, only the first match's books and
     * metadata survive formatting. With three or fewer, every match is returned unchanged.
     */
    public ArrayList<UserCategoryVO> getListFromObject(String name) {
        ArrayList<UserCategoryVO> mList = new ArrayList<>();
        for (UserCategoryVO mCategoryVO : GlobalDataManager.getInstance().getCateList()) {
            sortBooksBy(mCategoryVO);
            if (mCategoryVO.getCatagoryName().equalsIgnoreCase(name)) {
                mList.add(mCategoryVO);
            }
        }
        if (mList.isEmpty()) {
            return mList;
        } else {
            return getFormattedList(mList, mList.get(0).getCategoryBooks());
        }
    }

    /**
     * Splits a list longer than three books into rows of three, each wrapped in a copy of the
     * first category. For example, 7 books give rows of 3, 3 and 1, so three category objects.
     * With three books or fewer, the input list itself is returned, not a copy.
     */
    public ArrayList<UserCategoryVO> getFormattedList(ArrayList<UserCategoryVO> mUserCategoryVOArrayList, ArrayList<UserBookVO> books) {
        if (books.size() > 3) {
            List<List<UserBookVO>> parts = choppedList(books, 3);
            ArrayList<UserCategoryVO> mFormattedCategoryList = new ArrayList<>();
            for (List<UserBookVO> mInsideParts : parts) {
                UserCategoryVO mUserCategoryVO = new UserCategoryVO();
                mUserCategoryVO.setCategoryName(mUserCategoryVOArrayList.get(0).getCatagoryName());
                mUserCategoryVO.setCategoryId(mUserCategoryVOArrayList.get(0).getCategoryId());
                // Each row carries the whole category's count, not its own row size, so for 7
                // books every row reports 7.
                mUserCategoryVO.setNumberOfBooks(mUserCategoryVOArrayList.get(0).getNumberOfBooks());

                // The cast holds because choppedList builds every part as an ArrayList.
                mUserCategoryVO.setCategoryBooks((ArrayList<UserBookVO>) mInsideParts);
                mFormattedCategoryList.add(mUserCategoryVO);
            }

            return mFormattedCategoryList;
        } else {
            return mUserCategoryVOArrayList;
        }
    }

    /**
     * Walks the list in steps of partSize. For size 7 and partSize 3 the slices are [0,3), [3,6)
     * and [6,7). An empty list yields no parts. partSize must be positive, since with zero the
     * index never advances.
     */
    static <T> List<List<T>> choppedList(List<T> list, final int partSize) {
        List<List<T>> parts = new ArrayList<List<T>>();
        final int size = list.size();
        for (int i = 0; i < size; i += partSize) {
            // Copying each subList into a new ArrayList detaches the part from the source. A later
            // change to the source list then does not affect the parts.
            List<T> toChop = new ArrayList<>(list.subList(i, Math.min(size, i + partSize)));
            parts.add(toChop);
        }
        return parts;
    }

    /**
     * The recently viewed tab skips the cache and reads the database each time. Any other category
     * is looked up in the cache first. The database is queried only on a miss, and its results are
     * merged into the cache.
     */
    public ArrayList<UserCategoryVO> getDataFromInstanceAndDB(Context mContextAAO, ArrayList<IUserCategory> mUserCategoryList, String catagoryName) {
        if (catagoryName.equalsIgnoreCase(mContextAAO.getString(R.string.recently_viewd_tab))) {
            return getFavoriteAndRecentView(false);
        } else {

            // This lookup also re-sorts cached books as a side effect; only its emptiness matters
            // here.
            if (getListFromObject(catagoryName).isEmpty()) {
                ArrayList<IBook> mCategoryCollection = DBController.getInstance(mContextAAO).getManager().getAllBooksByCategoryNameANDUserID(UserController.getInstance(mContextAAO).getUserVO().getUserID(), catagoryName, UserController.getInstance(mContextAAO).getUserVO().getClientUserType());
                ArrayList<UserCategoryVO> mBooksInUserCategoryList = null;
                // The is_ltpm_client setting chooses grouping by the user's subcategories of this
                // category instead of the generic row grouping.
                if (mContextAAO.getResources().getBoolean(R.bool.is_ltpm_client)) {
                    ArrayList<IUserCategory> mUserCategoryVO = DBController.getInstance(mContextAAO).getManager().getSubCategoriesForUser(UserController.getInstance(mContextAAO).getUserVO().getUserID(), catagoryName, UserController.getInstance(mContextAAO).getUserVO().getClientUserType());
                    mBooksInUserCategoryList = DBController.getInstance(mContextAAO).getManager().getSubCategoryBooksByCategoryVoOfUserID(catagoryName, mCategoryCollection, mUserCategoryVO);
                } else {
                    mBooksInUserCategoryList = DBController.getInstance(mContextAAO).getManager().getCategoryWiseBookshelfCategoryVO(mUserCategoryList, mCategoryCollection, mContextAAO.getResources().getInteger(R.integer.books_in_a_row_count));
                }


                // When the database has nothing either, the cache is left alone and the lookup
                // below returns an empty list.
                if (!mBooksInUserCategoryList.isEmpty()) {
                    addToGlobalInstance(mBooksInUserCategoryList, catagoryName);
                }
            }
            // Reading back through the cache gives database results the same sorting and row
            // splitting as a cache hit.
            return getListFromObject(catagoryName);

        }

    }

    /**
     * Only entries named like catagoryName, ignoring case, are used. The first one is added to the
     * cache as a new category. After that, hasCategory is true, so any later matching entries
     * merge their books into it.
     */
    public void addToGlobalInstance(ArrayList<UserCategoryVO> mArrayList, String catagoryName) {
        for (UserCategoryVO mUserCategoryVO : mArrayList) {
            if (mUserCategoryVO.getCatagoryName().equalsIgnoreCase(catagoryName)) {
                if (hasCategory(catagoryName)) {
                    addBooksToCategory(catagoryName, mUserCategoryVO.getCategoryBooks());
                } else {
                    GlobalDataManager.getInstance().getCateList().add(mUserCategoryVO);
                }
            }
        }
    }

    /**
     * Linear, case-insensitive scan of the cached category names.
     */
    private boolean hasCategory(String catagoryName) {
        for (UserCategoryVO mUserCategoryVO : GlobalDataManager.getInstance().getCateList()) {
            if (mUserCategoryVO.getCatagoryName().equalsIgnoreCase(catagoryName)) {
                return true;
            }
        }
        return false;
    }

    public void checkAndCategory(String catagoryName, UserBookVO mUserBook) {

    }

    /**
     * Appends each incoming book to every cached category of that name, unless a book with the
     * same ID is already there. Because the check runs after each append, duplicates inside
     * categoryBooks are dropped too. The cached lists are changed in place.
     */
    public void addBooksToCategory(String catagoryName, ArrayList<UserBookVO> categoryBooks) {
        for (int i = 0; i < GlobalDataManager.getInstance().getCateList().size(); i++) {
            if (GlobalDataManager.getInstance().getCateList().get(i).getCatagoryName().equalsIgnoreCase(catagoryName)) {
                for (UserBookVO userBookVO : categoryBooks) {
                    if (!checkListHasItem(GlobalDataManager.getInstance().getCateList().get(i).getCategoryBooks(), userBookVO.getBookID())) {
                        GlobalDataManager.getInstance().getCateList().get(i).getCategoryBooks().add(userBookVO);
                    }
                }

            }

        }
    }

    /**
     * Linear search by book ID. Calling it for every added book makes merges quadratic in list
     * size.
     */
    private boolean checkListHasItem(ArrayList<UserBookVO> booksInList, long bookID) {
        for (int i = 0; i < booksInList.size(); i++) {
            if (booksInList.get(i).getBookID() == bookID) {
                return true;
            }
        }
        return false;
    }

    /**
     * On a cache hit, special tabs are filtered out, each category's books are sorted, and the
     * categories are ordered. The returned list is new but holds the cached objects themselves. On
     * a miss, every book of the user is loaded, grouped by the categories in list, sorted by name
     * and stored as the new cache. That path skips the special-tab filter and the book sorting.
     */
    public ArrayList<UserCategoryVO> getAllCategory(Context mContextAAO, ArrayList<IUserCategory> list) {
        ArrayList<IBook> allBooksList = null;
        ArrayList<UserCategoryVO> mList = null;
        if (!GlobalDataManager.getInstance().getCateList().isEmpty()) {
            mList = new ArrayList<>();
            for (UserCategoryVO mUserCategoryVO : GlobalDataManager.getInstance().getCateList()) {
                if (!hasUnwantedCategory(mUserCategoryVO.getCatagoryName())) {
                    sortBooksBy(mUserCategoryVO);
                    mList.add(mUserCategoryVO);
                }

            }
            if (!mContextAAO.getResources().getBoolean(R.bool.is_AAO)) {
                Collections.sort(mList, new Comparator<UserCategoryVO>() {

                    @Override
                    public int compare(UserCategoryVO lhs, UserCategoryVO rhs) {

                        // Plain String.compareTo is case-sensitive, so upper-case names sort
                        // before lower-case ones.
                        return lhs.getCatagoryName().compareTo(rhs.getCatagoryName());
                    }

                });
            } else {
                // The overriding compare below is the only thing that decides the order here.
                Collections.sort(mList, new AlphanumComparator() {

                    @Override
                    public int compare(Object lhs, Object rhs) {

                        // The preference is read again on every comparison, so the current choice
                        // always applies. Names are lower-cased first, making A-to-Z and Z-to-A
                        // case-insensitive.
                        if (Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "Category_sortBy", "").equalsIgnoreCase(mContext.getResources().getString(R.string.category_sort_a_to_z))) {
                            return ((UserCategoryVO) lhs).getCatagoryName().toLowerCase().compareTo(((UserCategoryVO) rhs).getCatagoryName().toLowerCase());
                        } else if (Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "Category_sortBy", "").equalsIgnoreCase(mContext.getResources().getString(R.string.category_sort_z_to_a))) {
                            return ((UserCategoryVO) rhs).getCatagoryName().toLowerCase().compareTo(((UserCategoryVO) lhs).getCatagoryName().toLowerCase());
                        }
                        // For any other choice every pair compares equal. Collections.sort is
                        // stable, so the cache order is kept.
                        return 0;


                    }
                });
            }
        } else {
            allBooksList = DBController.getInstance(mContextAAO).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(mContextAAO).getUserVO().getUserID());
            mList = DBController.getInstance(mContextAAO).getManager().getAllBooksByCategoryVoOfUserID(list, allBooksList);
            Collections.sort(mList, new Comparator<UserCategoryVO>() {

                @Override
                public int compare(UserCategoryVO lhs, UserCategoryVO rhs) {

                    return lhs.getCatagoryName().compareTo(rhs.getCatagoryName());
                }

            });
            // Replacing the cache contents means later calls take the cached path above.
            GlobalDataManager.getInstance().getCateList().clear();
            GlobalDataManager.getInstance().getCateList().addAll(mList);
        }


        return mList;

    }

    /**
     * Sorts books only when is_AAO is set; otherwise the order is left untouched. The "sortBy"
     * choice is read once per call and fixed for the whole sort. The title A-to-Z choice matches
     * ignoring case, while the other choices must match exactly. An unrecognized choice compares
     * every pair as equal, and the stable sort then keeps the existing order. All field
     * comparisons use each value's own compareTo, so strings compare case-sensitively.
     */
    private void sortBooksBy(UserCategoryVO mUserCategoryVO) {
        if (mContext.getResources().getBoolean(R.bool.is_AAO)) {
            final String currentSortedList = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "sortBy", "");
            Collections.sort(mUserCategoryVO.getCategoryBooks(), new Comparator<IBook>() {
                @Override
                public int compare(IBook lhs, IBook rhs) {
                    if (currentSortedList != null) {
                        if (currentSortedList.equalsIgnoreCase(mContext.getResources().getString(R.string.title_sort_a_to_z))) {
                            return lhs.getBookTitle().compareTo(rhs.getBookTitle());
                        } else if (currentSortedList.equals(mContext.getResources().getString(R.string.title_sort_z_to_a))) {
                            return rhs.getBookTitle().compareTo(lhs.getBookTitle());
                        } else if (currentSortedList.equals(mContext.getResources().getString(R.string.author_a_to_z))) {
                            return lhs.getAuthorName().compareTo(rhs.getAuthorName());
                        } else if (currentSortedList.equals(mContext.getResources().getString(R.string.author_z_to_a))) {
                            return rhs.getAuthorName().compareTo(lhs.getAuthorName());
                        } else if (currentSortedList.equals(mContext.getResources().getString(R.string.isbn_ascending))) {
                            return lhs.getBookISBN().compareTo(rhs.getBookISBN());
                        } else if (currentSortedList.equals(mContext.getResources().getString(R.string.isbn_descending))) {
                            return rhs.getBookISBN().compareTo(lhs.getBookISBN());
                        } else if (currentSortedList.equals(mContext.getResources().getString(R.string.published_date_old_to_new))) {
                            return lhs.getPublicationDate().compareTo(rhs.getPublicationDate());
                        } else if (currentSortedList.equals(mContext.getResources().getString(R.string.published_date_new_to_old))) {
                            return rhs.getPublicationDate().compareTo(lhs.getPublicationDate());
                        }
                        return 0;
                    } else {
                        return lhs.getBookTitle().compareTo(rhs.getBookTitle());
                    }
                }
            });
        }
    }

    /**
     * Passing true collects favourites from the database through addData; false collects recently
     * viewed books through addRecentViewData. An empty result gives an empty list. Otherwise one
     * category named for the tab holds all the books, and getFormattedList splits it. For example,
     * 5 books give rows of 3 and 2, each reporting 5.
     */
    ArrayList<UserCategoryVO> getFavoriteAndRecentView(boolean isFavouriteNedded) {
        ArrayList<UserBookVO> mList = new ArrayList<>();
        if (isFavouriteNedded) {
            ArrayList<IBook> mFavouriteBook = DBController.getInstance(mContext).getManager().getAllFavouriteBookList(UserController.getInstance(mContext).getUserVO().getUserID());
            ArrayList<UserCategoryVO> mFavouriteList = DBController.getInstance(mContext).getManager().getFavouriteBooklist(mFavouriteBook, mContext.getResources().getInteger(R.integer.books_in_a_row_count));
            addData(mList, mFavouriteList, isFavouriteNedded);
        } else {
            ArrayList<IBook> mRecentListParsed = DBController.getInstance(mContext).getManager().getAllRecentlyViewedBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
            addRecentViewData(mList, mRecentListParsed, isFavouriteNedded);
        }
        if (mList.isEmpty()) {
            return new ArrayList<>();
        } else {
            ArrayList<UserCategoryVO> mUserCategoryVOs = new ArrayList<>();
            UserCategoryVO mUserCategoryVO = new UserCategoryVO();
            // The count is the flattened, de-duplicated size, not the number of rows the database
            // returned.
            mUserCategoryVO.setNumberOfBooks(mList.size());
            if (isFavouriteNedded) {
                if (mContext.getResources().getBoolean(R.bool.text_favorites)) {
                    mUserCategoryVO.setCategoryName(mContext.getResources().getString(R.string.favorites));
                } else {
                    mUserCategoryVO.setCategoryName(mContext.getResources().getString(R.string.favorites));
                }
            } else {
                mUserCategoryVO.setCategoryName(mContext.getResources().getString(R.string.recently_viewd_tab));
            }
            mUserCategoryVOs.add(mUserCategoryVO);
            // Filling the category's own book list matters because getFormattedList returns this
            // list as-is when there are three books or fewer.
            mUserCategoryVOs.get(0).getCategoryBooks().addAll(mList);
            return getFormattedList(mUserCategoryVOs, mList);
        }
    }

    /**
     * Flattens category rows into mList, de-duplicated by book ID. A book with a non-empty
     * collection contributes its collection members instead of itself. Members must be UserBookVO
     * instances for the cast to work. In favourite mode each row is sorted first, so mList follows
     * the preferred order.
     */
    private void addData(ArrayList<UserBookVO> mList, ArrayList<UserCategoryVO> mFavouriteList, boolean isFavouriteNedded) {
        for (UserCategoryVO mUserCategoryVO : mFavouriteList) {
            if (isFavouriteNedded) {
                sortBooksBy(mUserCategoryVO);
            }

            for (UserBookVO mUserBookVO : mUserCategoryVO.getCategoryBooks()) {
                if (mUserBookVO.getBookCollections() != null && !mUserBookVO.getBookCollections().isEmpty()) {
                    for (IBook mBook : mUserBookVO.getBookCollections()) {
                        if (isFavouriteNedded) {
                            // A favourite flag of "1" or "true", in any letter case, counts as
                            // favourite.
                            if ((mBook.isFavourite().equalsIgnoreCase("1") || mBook.isFavourite().equalsIgnoreCase("true")) && !checkListHasItem(mList, mBook.getBookID())) {
                                mList.add((UserBookVO) mBook);
                            }
                        } else {
                            // For collection members, the recently viewed test reads the
                            // containing book's flag, not the member's.
                            if (mUserBookVO.isRecentlyViewed() && !checkListHasItem(mList, mBook.getBookID())) {
                                mList.add((UserBookVO) mBook);
                            }
                        }
                    }
                } else {
                    if (isFavouriteNedded) {
                        if ((mUserBookVO.isFavourite().equalsIgnoreCase("1") || mUserBookVO.isFavourite().equalsIgnoreCase("true")) && !checkListHasItem(mList, mUserBookVO.getBookID())) {
                            mList.add(mUserBookVO);
                        }
                    } else {
                        if (mUserBookVO.isRecentlyViewed() && !checkListHasItem(mList, mUserBookVO.getBookID())) {
                            mList.add(mUserBookVO);
                        }
                    }
                }
            }
        }
    }

    /**
     * Does the same flattening as addData, but over a flat IBook list and without sorting, so the
     * order follows the database order. Each added item must be a UserBookVO for the cast to
     * succeed.
     */
    private void addRecentViewData(ArrayList<UserBookVO> mList, ArrayList<IBook> mBookList, boolean isFavour) {
        for (IBook mUserBookVO : mBookList) {
            if (mUserBookVO.getBookCollections() != null && !mUserBookVO.getBookCollections().isEmpty()) {
                for (IBook mBook : mUserBookVO.getBookCollections()) {
                    if (isFavour) {
                        if ((mBook.isFavourite().equalsIgnoreCase("1") || mBook.isFavourite().equalsIgnoreCase("true")) && !checkListHasItem(mList, mBook.getBookID())) {
                            mList.add((UserBookVO) mBook);
                        }
                    } else {
                        // As in addData, the containing book's recently viewed flag decides for
                        // every member of its collection.
                        if (mUserBookVO.isRecentlyViewed() && !checkListHasItem(mList, mBook.getBookID())) {
                            mList.add((UserBookVO) mBook);
                        }
                    }
                }
            } else {
                if (isFavour) {
                    if ((mUserBookVO.isFavourite().equalsIgnoreCase("1") || mUserBookVO.isFavourite().equalsIgnoreCase("true")) && !checkListHasItem(mList, mUserBookVO.getBookID())) {
                        mList.add((UserBookVO) mUserBookVO);
                    }
                } else {
                    if (mUserBookVO.isRecentlyViewed() && !checkListHasItem(mList, mUserBookVO.getBookID())) {
                        mList.add((UserBookVO) mUserBookVO);
                    }
                }
            }
        }
    }
}
