package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.utils.AlphanumComparator;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.OnSwipeTouchListener;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BaseViewStubFragment;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryGroupView;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.kitaboocloud.views.KitabooSwipeRefreshLayout;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class BookShelfTabFragment extends BaseViewStubFragment implements
		PopUpVisibilityListener, DrawableClickListener, View.OnClickListener,
		TextView.OnEditorActionListener, SwipeRefreshLayout.OnRefreshListener, IServiceResponseListener, AbsListView.OnScrollListener {

	private KitabooSwipeRefreshLayout mSwipeRefreshLayout;
	private View view;
	private ExpandableListView mExpandedList;
	private ListView mListCategory;
	private int position;
	private BookCollectionCategoryGroupView.ICategoryGroupViewListner iCategoryGroupViewListner;
	protected ArrayList<UserCategoryVO> mUsercategoriesColl;
	private boolean isSwipeEnable;
	/**
	 * This is static, so the current category name is shared by every instance of this fragment
	 * and survives recreating it. It starts as "All".
	 */
	private static String currentCategoryName="All";
	private BookCollectionCategoryExpandableAdapter mCategoryExpandableAdapter;
	ArrayList<IUserCategory> usercategoryListWitoutCustomTab;
	private Typeface customTypeFace;
	
	/**
	 * This variable checking whether the BookShelf is refreshing or not.
	 */
	protected boolean isBookshelfRefreshing = false;

	/**
     * This is used for User Settings
     */
	private UserSettingVO mUserSettingVO;

	/*
	 * Sets up the category lists, the swipe/refresh handling and the adapter.
	 */
	public void initialization() {
		usercategoryListWitoutCustomTab = DBController.getInstance(getContext()).getManager().getCategoriesForUser(UserController.getInstance(getContext()).getUserVO().getUserID(),
				UserController.getInstance(getContext()).getUserVO().getClientUserType());

		mUserSettingVO = UserController.getInstance(getContext()).getUserSettings();
		mExpandedList = (ExpandableListView) view.findViewById(R.id.downloadedList);

		// When swiping is enabled, a swipe-up gesture replaces the scroll listener. The two are
		// mutually exclusive here.
		if(isSwipeEnable)
		{
			mExpandedList.setOnTouchListener(new OnSwipeTouchListener(getContext()) {
				public boolean onTouch(View v, MotionEvent event) {
					if (gestureDetector != null) {
						return gestureDetector.onTouchEvent(event);
					}
					return false;
				}
				public void onSwipeTop() {
					String current_category = currentCategoryName;
					// The swipe-up only loads more books for real categories. The downloaded, all
					// and recently viewed tabs are excluded, and so are clients with the
					// is_ltpm_client flag.
					if(!getResources().getBoolean(R.bool.is_ltpm_client))
					{
						if (current_category != null && !current_category.isEmpty() &&
								!current_category.equals(getContext().getResources().getString(R.string.downloaded_tab)) && !current_category.equals(getContext().getResources().getString(R.string.all_tab))
								&& !current_category.equals(getContext().getResources().getString(R.string.recently_viewd_tab)))
						{
							
							// The stored flag stops a second request for the scrolled category
							// from being sent while one is already marked as in progress.
							if(!Utils.getSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCategory", false))
							{
								callGetBookListServiceForScrolledCategory(current_category,false);
							}
						}
					}
				}
			});
		}
		else
		{
			mExpandedList.setOnScrollListener(this);
		}
		
		mExpandedList.setDividerHeight(-1);

		mSwipeRefreshLayout =(KitabooSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
		// When the refresh feature is turned off, the spinner is cleared and pulling is disabled,
		// so onRefresh is never triggered.
		if(getResources().getBoolean(R.bool.make_refresh_feature_up))
		{
			mSwipeRefreshLayout.setOnRefreshListener(this);
		}
		else {
			mSwipeRefreshLayout.setRefreshing(false);
			mSwipeRefreshLayout.setEnabled(false);
		}

		// This resets the refresh state each time the view is initialised.
		isBookshelfRefreshing = false;
		customTypeFace = Typefaces.get(getContext(), getResources().getString(R.string.text_font_file));
		mListCategory = (ListView) view.findViewById(R.id.listCategories);
		setAdapter();

		setupActionBar(view);
	}

	public void setAdapter() {

		// A new adapter is built on every call, replacing the previous one on the list.
		mCategoryExpandableAdapter = new BookCollectionCategoryExpandableAdapter(
				mExpandedList, "", this, position,iCategoryGroupViewListner);
			// Only the tab at position 0 receives data up front. Other positions get an adapter
			// with no data set here.
			if (position == 0) {
				if (mUsercategoriesColl != null && !mUsercategoriesColl.isEmpty()) {

					mCategoryExpandableAdapter.setData(mUsercategoriesColl,
							getContext());

				}
			}
		

		mExpandedList.setAdapter(mCategoryExpandableAdapter);
	}
	
	
	/**
	 * Builds the category list, grouping the user's books either by their category
	 * or, for the book collection shelf, by book collection.
	 */
	protected ArrayList<UserCategoryVO> getCategoryVO() {

		ArrayList<UserCategoryVO> usercategoryList = new ArrayList<UserCategoryVO>();
		try {
			List<IUserCategory> mUserCategory = new ArrayList<IUserCategory>(); //List of categories
			List<IBook> mUserBooks = null; // List of books

			// A logged-in user reads categories and books from the database for their user ID.
			// Without a login, categories use user ID -1 and books come from the SD card.
			if (DBController.getInstance(getContext()).getManager().isCheckLogin()) {
				mUserCategory = DBController.getInstance(getContext()).getManager().getCategoriesForUser(
						UserController.getInstance(getContext()).getUserVO().getUserID(), UserController.getInstance(getContext()).getUserVO().getClientUserType());
				mUserBooks = Collections.synchronizedList(UserController.getInstance(getContext()).getBookManager().getBookCollection());
			} else {

				// categories without login
				mUserCategory = DBController.getInstance(getContext()).getManager().getCategoriesForUser(-1L,
						UserController.getInstance(getContext()).getUserVO().getClientUserType());
				try {
					// If reading the SD card fails, mUserBooks stays null. The loops over it then
					// throw, and the outer catch returns whatever list has been built so far.
					mUserBooks = Collections.synchronizedList(com.rentalio.kitaboocloud.utils.Utils.getBookDAOsOfSdcardBooks(getContext()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// This falls back to TAB_ENTERPRISE when no shelf type has been stored, which takes
			// the plain per-category branch.
			String shelfType = Utils.getSharedPreferenceStringValue(
					getContext(), "myPrefs",
					Constants.BOOKSHELF_TYPE,
					KitabooBookShelfType.TAB_ENTERPRISE.toString());

			if (shelfType.equals(KitabooBookShelfType.BOOK_COLLECTION.toString())) {

                    // With the old bookshelf enabled, collections are shown as plain categories,
                    // and every book is listed under its own category ID.
                    if (UserController
                            .getInstance(getContext()).getUserSettings().getIsmOldBookShelfEnable()) {

                        //as old collection should be seen as simple category view
                        for(IUserCategory userCategory : mUserCategory)
                        {
                            UserCategoryVO userCategoryVO = new UserCategoryVO();
                            userCategoryVO.setCategoryName(userCategory.getCatagoryName());
                            userCategoryVO.setCategoryId(userCategory
                                    .getCategoryId());
                            ArrayList<UserBookVO> userBooks = new ArrayList<UserBookVO>();
                            for (IBook bookDao : mUserBooks) {
                                if (bookDao.getCategoryID() == userCategory
                                        .getCategoryId()) {
                                    userBooks.add((UserBookVO) bookDao);
                                }
                            }
                            userCategoryVO.setBooks(userBooks);

                            usercategoryList.add(userCategoryVO);
                        }

                    }
                    else {
                        HashMap<Integer, ArrayList<IBook>> bookCollectionGroup = new HashMap<Integer, ArrayList<IBook>>();
                        HashMap<Integer, IBook> masterCollectionBooks = new HashMap<Integer, IBook>();

                        // The loop holds the list's own lock. Without it, iterating a
                        // synchronizedList could race with writers on other threads.
                        synchronized (mUserBooks) {

                            for (IBook bookDao : mUserBooks) {
                                // This groups books by collection ID. The first book of an ID
                                // starts a new list, and later books are added only if not already
                                // present. The list is re-sorted by title after each add, so index
                                // 0 is always the alphabetically first title.
                                if (bookCollectionGroup
                                        .containsKey(bookDao.getBookCollectionID())) {
                                    ArrayList<IBook> sameCollectionBooks = (ArrayList<IBook>) bookCollectionGroup
                                            .get(bookDao.getBookCollectionID());
                                    if (sameCollectionBooks == null) {
                                        sameCollectionBooks = new ArrayList<IBook>();
                                    }
                                    if (!sameCollectionBooks.contains(bookDao)) {
                                        sameCollectionBooks.add(bookDao);

                                        Collections
                                                .sort(sameCollectionBooks,
                                                        new AlphanumComparator() {

                                                            @Override
                                                            public int compare(
                                                                    Object o1,
                                                                    Object o2) {
                                                                return super.compare(
                                                                        ((UserBookVO) o1)
                                                                                .getBookTitle(),
                                                                        ((UserBookVO) o2)
                                                                                .getBookTitle());
                                                            }
                                                        });
                                    }

                                } else {
                                    ArrayList<IBook> collectionBooks = new ArrayList<IBook>();
                                    collectionBooks.add(bookDao);
                                    bookCollectionGroup.put(
                                            bookDao.getBookCollectionID(),
                                            collectionBooks);
                                }
                            }
                        }

                        // The first book of each group becomes the master that represents the
                        // collection on the shelf. It carries the whole list only when there are
                        // at least two books. A single-book master keeps whatever
                        // getBookCollections() already held, and the size test below relies on
                        // that.
                        for (Integer collectionID : bookCollectionGroup.keySet()) {
                            ArrayList<IBook> book = (ArrayList<IBook>) bookCollectionGroup
                                    .get(collectionID);
                            if (book.size() > 1) {
                                book.get(0).setBookCollections(book);
                            }
                            masterCollectionBooks.put(collectionID, book.get(0));
                        }

                        HashMap<Long, UserCategoryVO> sortedHashMap = new HashMap<>();

                        for (Integer collectionID : masterCollectionBooks.keySet()) {
                            IBook collectionMaster = masterCollectionBooks.get(collectionID);
                            boolean isMyCollection = false;
                            // A collection counts as mixed when any two neighbouring books in it
                            // differ in category ID. Mixed collections are moved under the "my
                            // collection" group instead of a real category. For example, category
                            // IDs 3,3,5 make it mixed, and 3,3,3 do not.
                            if (collectionMaster.getBookCollections().size() > 1) {
                                for (int j = 0; j < collectionMaster
                                        .getBookCollections().size() - 1; j++) {
                                    if (collectionMaster.getBookCollections().get(j)
                                            .getCategoryID() != collectionMaster
                                            .getBookCollections().get(j + 1)
                                            .getCategoryID()) {
                                        isMyCollection = true;
                                        break;
                                    }
                                }
                            }
                            UserCategoryVO userCategoryVO = new UserCategoryVO();
                            if (isMyCollection) {
                                // 999 is the fixed ID of the "my collection" group. If a real
                                // category uses 999, its books merge into this group through
                                // sortedHashMap.
                                userCategoryVO.setCategoryId(999L); //for my collection
                                userCategoryVO.setCategoryName(getString(R.string.my_collection));
                            } else {
                                // Every book in the collection is in the same category, so the
                                // master's category stands for the whole group.
                                userCategoryVO.setCategoryName(collectionMaster
                                        .getCategoryName());
                                userCategoryVO
                                        .setCategoryId(collectionMaster.getCategoryID());
                            }
                            // Several collections that resolve to the same category ID are merged
                            // into one UserCategoryVO entry instead of producing duplicate rows.
                            if (sortedHashMap.containsKey(userCategoryVO.getCategoryId())) {
                                UserCategoryVO existinguserCategoryVO = sortedHashMap.get(userCategoryVO.getCategoryId());
                                ArrayList<UserBookVO> categoryBooks = existinguserCategoryVO.getCategoryBooks();
                                if (categoryBooks == null)
                                    categoryBooks = new ArrayList<UserBookVO>();
                                categoryBooks.add((UserBookVO) collectionMaster);
                                existinguserCategoryVO.setCategoryBooks(categoryBooks);
                            } else {
                                ArrayList<UserBookVO> collection = new ArrayList<UserBookVO>();
                                collection.add((UserBookVO) collectionMaster);
                                userCategoryVO.setCategoryBooks(collection);
                                sortedHashMap.put(userCategoryVO.getCategoryId(), userCategoryVO);
                            }

                        }

                        // The HashMap gives no key order, so categories come out in an arbitrary
                        // order. Only the books inside each category are sorted here.
                        for (Long categoryId : sortedHashMap.keySet()) {

                            ArrayList<UserBookVO> userBooks = sortedHashMap.get(categoryId).getCategoryBooks();
                            if (userBooks.size() > 1) {
                                Collections.sort(userBooks,
                                        new AlphanumComparator() {

                                            @Override
                                            public int compare(Object o1,
                                                               Object o2) {

                                                UserBookVO book1 = (UserBookVO) o1;
                                                UserBookVO book2 = (UserBookVO) o2;
                                                // A master that has no collection list is ordered by
                                                // its book title. Otherwise it is ordered by its
                                                // collection title, so single books and collections
                                                // sort together.
                                                return super.compare(book1
                                                                        .getBookCollections().size() < 1 ? book1
                                                                        .getBookTitle() : book1
                                                                        .getBookCollectionTitle(),
                                                        book2.getBookCollections()
                                                                .size() < 1 ? book2
                                                                .getBookTitle() : book2
                                                                .getBookCollectionTitle());
                                            }
                                        });
                            }
                            usercategoryList.add(sortedHashMap.get(categoryId));
                        }
                    }

			} else {
					/*
					Add user books according to their categories
					 */
					for (IUserCategory userCategory : mUserCategory) {
						UserCategoryVO userCategoryVO = new UserCategoryVO();
						userCategoryVO.setCategoryName(userCategory.getCatagoryName());
						userCategoryVO.setCategoryId(userCategory.getCategoryId());
						ArrayList<UserBookVO> userBooks = new ArrayList<UserBookVO>();
						for (IBook bookDao : mUserBooks) {
							if (bookDao.getCategoryID() == userCategory.getCategoryId()) {
								userBooks.add((UserBookVO) bookDao);
							}
						}
						userCategoryVO.setBooks(userBooks);

						usercategoryList.add(userCategoryVO);
					}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return usercategoryList;
	}


	/**
	 *
	 *sort category wise UserCategoryVO
	 */

	private ArrayList<UserCategoryVO> sortCollCategoryByName(
			ArrayList<UserCategoryVO> usercategoryListnewcopy) {
		ArrayList<UserCategoryVO> usercategoryListWithoutCollCategory = new ArrayList<UserCategoryVO>();
		for (int i = 0; i < usercategoryListnewcopy.size(); i++) {
			// Categories with a null name are dropped here, so the name comparisons and the sort
			// below never see a null.
			if (usercategoryListnewcopy.get(i).getCatagoryName() != null) {
				usercategoryListWithoutCollCategory.add(usercategoryListnewcopy
						.get(i));
			}
		}

		// The others-collection and my-collection categories are pulled out so that they can be
		// pinned: my collection first, others last. Removing one item shifts the next entry down
		// into index i, which the loop then skips. That is why each check re-tests the bounds.
		UserCategoryVO othercollVO = null, myCollCollVO = null;
		for (int i = 0; i < usercategoryListWithoutCollCategory.size(); i++) {
			if (i < usercategoryListWithoutCollCategory.size()
					&& usercategoryListWithoutCollCategory.get(i)
							.getCatagoryName()
							.equalsIgnoreCase(getResources().getString(R.string.Others_collection_Catogory))) {
				othercollVO = usercategoryListWithoutCollCategory.get(i);
				usercategoryListWithoutCollCategory.remove(i);
			}
			if (i < usercategoryListWithoutCollCategory.size()
					&& usercategoryListWithoutCollCategory.get(i)
							.getCatagoryName()
							.equalsIgnoreCase(getResources().getString(R.string.my_collection))) {
				myCollCollVO = usercategoryListWithoutCollCategory.get(i);
				usercategoryListWithoutCollCategory.remove(i);
			}
		}

		if (usercategoryListWithoutCollCategory.size() > 0) {
			Collections.sort(usercategoryListWithoutCollCategory,
					new AlphanumComparator() {

						@Override
						public int compare(Object o1, Object o2) {
							UserCategoryVO book1 = (UserCategoryVO) o1;
							UserCategoryVO book2 = (UserCategoryVO) o2;
							// Both names are upper-cased so the order ignores case.
							return super.compare(book1.getCatagoryName()
									.toUpperCase(), book2.getCatagoryName()
									.toUpperCase());
						}
					});
		}

		// Inside my collection, books are ordered by collection title, ignoring case. This runs
		// only when the category has books.
		if (myCollCollVO != null && myCollCollVO.getNoOfBooks() > 0) {

			Collections.sort(myCollCollVO.getCategoryBooks(),
					new AlphanumComparator() {

						@Override
						public int compare(Object o1, Object o2) {
							UserBookVO book1 = (UserBookVO) o1;
							UserBookVO book2 = (UserBookVO) o2;
							return super.compare(book1.getBookCollectionTitle()
									.toUpperCase(), book2
									.getBookCollectionTitle().toUpperCase());
						}
					});
		}

		if (myCollCollVO != null)
			usercategoryListWithoutCollCategory.add(0, myCollCollVO);

		if (othercollVO != null)
			usercategoryListWithoutCollCategory.add(othercollVO);

		return usercategoryListWithoutCollCategory;

	}

	/**
	 * Calls made before the layout exists are ignored instead of throwing.
	 */
	private void setPageRefreshing(final boolean isRefreshing) {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(isRefreshing);
		}
	}

}
