package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BaseViewStubFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BooklistPerCategoryResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.BookListPerSubCategoryResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bookshelf tab fragment that pages books in per category as the list scrolls. currentTabosition
 * and currentCategoryName are static, so every instance of this fragment shares them.
 */
public class BookShelfTabFragment extends BaseViewStubFragment implements PopUpVisibilityListener, DrawableClickListener,
		android.view.View.OnClickListener, TextView.OnEditorActionListener, SwipeRefreshLayout.OnRefreshListener, IServiceResponseListener, AbsListView.OnScrollListener {
	/**
	 * Shared by all tab instances. 0 stands for the All tab, as used when refreshing after a
	 * category page arrives.
	 */
	private static int currentTabosition = 0;
	private ViewGroup footerView;
	private static String currentCategoryName ="All";
	private UserCategoryVO mData;

	private ExpandableListView mExpandedList;
	private ServiceHandler mServicehandler;

	ArrayList<IUserCategory> usercategoryListWitoutCustomTab ;

	protected ArrayList<UserCategoryVO> mUsercategoriesColl;

	/**
	 * Index of the next category in the current paging run. The response callbacks advance it, not
	 * the loop that sends the requests.
	 */
	private int catRequestHitCount = 0;
	/**
	 * Fetches the next page of books for one category, but only while fewer books are stored than
	 * the stored total for it. The "getBooklistServiceForScrolledCategory" preference is set true
	 * before the request and set false again on a matching response, on an error, or when nothing
	 * needs fetching and forSortByOrViewByChanged is false.
	 */
	public void callGetBookListServiceForScrolledCategory(final String categoryName,boolean forSortByOrViewByChanged) {
		final String error_in_api=getResources().getString(R.string.error_in_api_hash1);
		Utils.insertSharedPreferenceBooleanValue (getContext(), "getBooklistServiceForScrolledCategory",true);
		ArrayList<IBook> userBooksAll = DBController.getInstance(getContext()).getManager().getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(UserController.getInstance(getContext()).getUserVO().getUserID(),categoryName, "");
		ArrayList<IBook> allBooksByCategoryNameANDUserID = DBController.getInstance(getContext()).getManager().getAllBooksByCategoryNameANDUserID(UserController.getInstance(getContext()).getUserVO().getUserID(),categoryName,UserController.getInstance(getContext()).getUserVO().getClientUserType());
		int totalNumberOfBooksPerCategory  = DBController.getInstance(getContext()).getManager().getTotalNoOfBooksForCategory(UserController.getInstance(getContext()).getUserVO().getUserID(),categoryName);

		// Example: 20 books stored for the user and category, a total of 50, and a page size
		// resource of "10". The request then asks for items 20 to 30. The offsets come from
		// userBooksAll, not from the list used in this comparison.
		if(allBooksByCategoryNameANDUserID.size() < totalNumberOfBooksPerCategory) {
			// An empty page size resource becomes 0 rather than making parseInt throw. Any other
			// non-numeric value still throws NumberFormatException.
			int bookCountToBefetched = Integer.parseInt(getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory).isEmpty() ? "0":getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory));
			int numberofItemFetchedBySdkService = userBooksAll.size();
			int numberofItemToBeFetchedFromService = userBooksAll.size() + bookCountToBefetched;
			// fetch the next page of books for this category
			mServicehandler = new ServiceHandler(getContext(), getContext().getString(R.string.clientid).toString());
			mServicehandler.fetchBooklistAsPerCategory(UserController.getInstance(getContext()).getUserVO().getToken(), categoryName, numberofItemFetchedBySdkService,
					numberofItemToBeFetchedFromService, getContext().getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {
						@Override
						public void requestCompleted(IServiceResponse response) {
							if (response == null) {
								DialogUtils.showAlert(new View(getContext()), 1, getContext(), getResources().getString(R.string.book_error_hash), error_in_api, null);
							} else if (response != null && response.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST)) {
								Utils.insertSharedPreferenceBooleanValue (getContext(), "getBooklistServiceForScrolledCategory",false);

								BooklistPerCategoryResponse bookResponse = (BooklistPerCategoryResponse) response;
								if (bookResponse != null && bookResponse.getmBookResponse() != null) {
									Activity bookShelfActivity = getActivity();
									if (bookShelfActivity != null) {
										ArrayList<IBook> bookVOCollForCategory = null;
										try {
											JSONObject bookListJsonObject = new JSONObject(bookResponse.getmBookResponse());

											bookVOCollForCategory = getBookListVoBooklistAsPerCategory(bookListJsonObject);

										} catch (JSONException e) {
											e.printStackTrace();
										}
										if (bookVOCollForCategory != null && bookVOCollForCategory.size() > 0) {
											//Storing the books in the db
											DBController.getInstance(getContext()).getManager().insertBooksWithBookParentCategoryName(bookVOCollForCategory, bookVOCollForCategory.get(0).getCategoryName());
											DBController.getInstance(getContext()).getManager().insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), bookVOCollForCategory, false);

											ArrayList<IBook> localBooks = null;
											localBooks = DBController.getInstance(getContext()).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());

											// The category groups are rebuilt from all of the
											// user's local books, so the cached collection
											// includes the page just stored.
											mUsercategoriesColl = DBController.getInstance(getContext()).getManager().getAllBooksByCategoryVoOfUserID(usercategoryListWitoutCustomTab, localBooks);

											if (mUsercategoriesColl != null) {
												BookShelfFragmentController.getInstance(getContext()).addToGlobalInstance(mUsercategoriesColl, categoryName);
												// Downloaded and Recently Viewed are skipped here;
												// their lists are not refreshed from this response.
												if(!categoryName.equals("Downloaded") && !categoryName.equals("Recently Viewed")) {
													if (currentTabosition == 0) {// Here 0 is used for All tab which is the initial tab available in every client
														((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance("All")).refreshCategoryAdapter(mUsercategoriesColl);
													} else {
														BookShelfTabFragment fragment = ((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(categoryName));
														// No fragment may be registered under this category
														// name yet. In that case the refresh is skipped.
														if (fragment != null) {
															fragment.refreshCategoryAdapter(BookShelfFragmentController.getInstance(getContext()).getListFromObject(categoryName));
														}
													}
												}
											}
										}
									}
								} else {
									DialogUtils.showAlert(new View(getContext()), 1, getContext(), getResources().getString(R.string.book_error_hash), error_in_api, null);
								}
							}
						}

						@Override
						public void requestErrorOccured(ServiceException serviceexception) {

							Utils.insertSharedPreferenceBooleanValue (getContext(), "getBooklistServiceForScrolledCategory",false);
							requestErrorOccuredWhileFetchingBooksPerCategory(serviceexception);
						}
					});

		} else if(!forSortByOrViewByChanged) {
			Utils.insertSharedPreferenceBooleanValue (getContext(), "getBooklistServiceForScrolledCategory",false);
			Utils.getSharedPreferenceStringValue(getContext(), "myPrefs", "Category_sortBy", "");
		}


	}
	/**
	 * Marks the given books as favourites in the cached category lists.
	 * @param bookList list of books which has updated data
	 */
	private void updateFavoriteData1(ArrayList<IBook> bookList) {
		// An empty list returns before the cached categories are touched.
		if (bookList.isEmpty())
			return;
		ArrayList<UserBookVO> userBookVO = new ArrayList<>() ;
		for(IBook book:bookList){
			userBookVO.add((UserBookVO)book);
			BookShelfFragmentController.getInstance(getContext()).checkAndCategory(book.getCategoryName(), (UserBookVO)book);
		}

		for (int index = 0; index < GlobalDataManager.getInstance().getCateList().size(); index++) {
			UserCategoryVO userCategoryVO = (UserCategoryVO) GlobalDataManager.getInstance().getCateList().get(index);
			for (UserBookVO data : userCategoryVO.getCategoryBooks()) {
				// This only turns favourite "0" into "1" and never clears a favourite. Each cached
				// book is checked by a linear scan of bookList, so the cost is categories × books
				// × bookList size.
				if (checkListHasItem(userBookVO,data.getBookID()) && data.isFavourite().equalsIgnoreCase("0")) {
					data.setFavourite("1");
				}
			}

		}
	}

	/**
	 * Linear search by book ID that stops at the first match. It returns false for an empty list.
	 */
	private boolean checkListHasItem(ArrayList<UserBookVO> userBookVOList, long bookID) {
		boolean bookFound = false;
		for (int i=0;i<userBookVOList.size();i++){
			if(userBookVOList.get(i).getBookID()==bookID){
				bookFound = true;
				break;
			}
		}
		return bookFound;
	}

	/**
	 * Marks the given books as recently viewed in the cached category lists.
	 * @param bookList list of books which has updated data
	 */
	private void updateRecentView(ArrayList<IBook> bookList) {
		if (bookList.isEmpty())
			return;
		ArrayList<UserBookVO> userBookVO = new ArrayList<>() ;
		for(IBook book:bookList){
			userBookVO.add((UserBookVO)book);
		}

		for (int index = 0; index < GlobalDataManager.getInstance().getCateList().size(); index++) {
			UserCategoryVO userCategoryVO = (UserCategoryVO) GlobalDataManager.getInstance().getCateList().get(index);
			for (UserBookVO data : userCategoryVO.getCategoryBooks()) {
				// This only sets the recently viewed flag and never clears it. A book that appears
				// in several categories is marked in each of them.
				if (checkListHasItem(userBookVO,data.getBookID()) && !data.isRecentlyViewed()) {
					data.setIsRecentlyViewed(true);
				}
			}

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		String currentCategory = currentCategoryName;

		if(view.getAdapter() == null)
			return;
		if(view.getAdapter().getCount() ==0)
			return;
		// True once the last visible row reaches the last loaded row. Example: first 8, visible 5,
		// total 13 gives true.
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
		if (mData != null) {
			currentCategory = mData.getCatagoryName().trim();
		}
		/** Load the next categories once the list is scrolled to its end on the All tab **/
		if (loadMore && (totalItemCount < usercategoryListWitoutCustomTab.size()) && (currentCategory != null && !currentCategory.isEmpty()) && currentCategory.equals(getContext().getResources().getString(R.string.all_tab))
				&& !Utils.getSharedPreferenceBooleanValue(getContext(),"getFirstBunchOfBooksForEachCat", false)) {
			// These clients page by sub-category; all other clients page by category.
			if(!getResources().getBoolean(R.bool.is_ltpm_client)) {
				getFirstBunchOfBooksForEachCategory();
			}else{
				getFirstBunchOfBooksForEachSubCategory();
			}
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// The paging guard is kept in shared preferences, so it would outlive this fragment.
		// Clearing it lets a new instance start paging again.
		Utils.insertSharedPreferenceBooleanValue(getContext(), "getFirstBunchOfBooksForEachCat",false);
	}

	private void getFirstBunchOfBooksForEachSubCategory(){

			int index = 0;

			// The stored value is the index of the last category handled for this user, so paging
			// resumes at the next one. A stored 0 cannot be told apart from "nothing stored", so
			// both start at 0.
			index = Utils.getSharedPreferenceIntValue(getContext(), "kitabooSDKPreference", String.valueOf(UserController.getInstance(getContext()).getUserVO().getUserID()), 0);
			if(index != 0) {
				index = index + 1;
			}
			// Example: stored 4 and a page count of 5 give index 5 and to 10. With fewer
			// categories than the page count, to becomes the list size. If to equals the size
			// exactly, it drops by one.
			int to = index + (Integer.parseInt(getContext().getResources().getString(R.string.on_scroll_category_pagintion_count)));

			if (usercategoryListWitoutCustomTab.size() < Integer.parseInt(getContext().getResources().getString(R.string.on_scroll_category_pagintion_count))) {
				to = usercategoryListWitoutCustomTab.size();
			} else if (to == usercategoryListWitoutCustomTab.size()) {
				to = to - 1;
			}

			if (index < usercategoryListWitoutCustomTab.size()) {
				if(footerView != null && mExpandedList != null) {
					mExpandedList.addFooterView(footerView);
				}
				// Set before the requests go out so onScroll does not start an overlapping run
				// while this one is pending. onDestroy resets it.
				Utils.insertSharedPreferenceBooleanValue(getContext(), "getFirstBunchOfBooksForEachCat", true);
				startFetchingBooksPerSubCategoryService(usercategoryListWitoutCustomTab,index,to);
			}

	}


	private void getFirstBunchOfBooksForEachCategory() {
		int index = 0;

		// When a full fetch is required, the stored position is ignored and the run starts at 0.
		// The end then becomes the user's total category count.
		if (!GlobalDataManager.getInstance().isFetchAllBookRequired()) {
			index = Utils.getSharedPreferenceIntValue(getContext(), "kitabooSDKPreference", String.valueOf(UserController.getInstance(getContext()).getUserVO().getUserID()), 0);
		}

		if(index != 0) {
			index = index + 1;
		}
		int to = index + (Integer.parseInt(getContext().getResources().getString(R.string.on_scroll_category_pagintion_count)));

		if (usercategoryListWitoutCustomTab.size() < Integer.parseInt(getContext().getResources().getString(R.string.on_scroll_category_pagintion_count))) {
			to = usercategoryListWitoutCustomTab.size();
		} else if (to == usercategoryListWitoutCustomTab.size()) {
			to = to - 1;
		}

		if (index < usercategoryListWitoutCustomTab.size()) {
			Utils.insertSharedPreferenceBooleanValue(getContext(), "getFirstBunchOfBooksForEachCat", true);
			if (!GlobalDataManager.getInstance().isFetchAllBookRequired()) {
				startFetchingBooksPerCategorySerice(usercategoryListWitoutCustomTab, index, to);
			} else {
				to = DBController.getInstance(getContext()).getManager().getCategoriesForUser(UserController.getInstance(getContext()).getUserVO().getUserID(),UserController.getInstance(getContext()).getUserVO().getClientUserType()).size();
				startFetchingBooksPerCategorySerice(usercategoryListWitoutCustomTab, index, to);
			}
		}
	}

	/**
	 * Fetches the books of every sub-category of the categories in the given range,
	 * skipping the sub-categories whose books are already stored.
	 * @param categoryObjList list of categories
	 * @param i from index
	 * @param to to index
	 */
	private void startFetchingBooksPerSubCategoryService(final ArrayList<IUserCategory> categoryObjList, int i, final int to) {
		final String error_in_api=getResources().getString(R.string.error_in_api_hash1);
		// Requests are asynchronous. Their callbacks run after this loop has finished, so
		// catRequestHitCount counts completed categories rather than following index.
		catRequestHitCount = i;
		for (int index = catRequestHitCount; index < to; index++) {
			ArrayList<IUserCategory>  subCategoryListPerUser = DBController.getInstance(getContext()).getManager().getSubCategoriesForUser(UserController.getInstance(getContext()).getUserVO().getUserID(),categoryObjList.get(index).getCatagoryName(),UserController.getInstance(getContext()).getUserVO().getClientUserType());
			for(int j=0;j<subCategoryListPerUser.size();j++) {

				// Only sub-category rows whose category name matches the current category
				// (ignoring case) are fetched.
				if(subCategoryListPerUser.get(j).getCatagoryName().equalsIgnoreCase(categoryObjList.get(index).getCatagoryName())) {
					if ((index >= categoryObjList.size() || categoryObjList.get(index) == null) && (j >=subCategoryListPerUser.size() || subCategoryListPerUser.get(index) == null)) {
						// nothing left to fetch, drop the loading footer
						if (footerView != null) {
							mExpandedList.removeFooterView(footerView);
						}
						return;
					}

					String categoryName = categoryObjList.get(index).getCatagoryName().trim();
					String subCategoryName = subCategoryListPerUser.get(j).getSubCategoryName().trim();

					int totalNumberOfBooksPerSubCategory  = 0;
					ArrayList<IBook>  booksAlreadyFetchedPerSubCategory = DBController.getInstance(getContext()).getManager().getAllBooksBySubCategoryNameANDUserID(UserController.getInstance(getContext()).getUserVO().getUserID(),categoryName,subCategoryName,UserController.getInstance(getContext()).getUserVO().getClientUserType());
					totalNumberOfBooksPerSubCategory = DBController.getInstance(getContext()).getManager().getTotalNoOfBooksForSubCategory(UserController.getInstance(getContext()).getUserVO().getUserID(), categoryName,subCategoryName,UserController.getInstance(getContext()).getUserVO().getClientUserType());

					// The request is skipped when the stored count already equals the total. The
					// else branch still advances the counter, so the saved position and the
					// completion check stay in step.
					if (booksAlreadyFetchedPerSubCategory.size() != totalNumberOfBooksPerSubCategory) {

						KitabooServiceAPI.getObject().getServiceAdapter().fetchBookListAsPerSubCategory(UserController.getInstance(getContext()).getUserVO().getToken(), subCategoryName, categoryName, new IServiceResponseListener() {
							@Override
							public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse iServiceResponse) {
								// The index is saved before it is incremented, so the stored value
								// is the last category completed. The getFirstBunch methods add 1
								// to it when resuming.
								Utils.insertSharedPrefernceIntValues(getContext(), "kitabooSDKPreference", String.valueOf(UserController.getInstance(getContext()).getUserVO().getUserID()), catRequestHitCount);
								catRequestHitCount = catRequestHitCount + 1;
								setFisrtBunchBookServiceDone(catRequestHitCount, to);

								if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_BOOKLIST_PER_SUB_CATEGORY_REQUREST)) {

									BookListPerSubCategoryResponse bookResponse = (BookListPerSubCategoryResponse) iServiceResponse;

									if (bookResponse != null && bookResponse.getmBookArrayList() != null) {
										ArrayList<IBook> bookList = bookResponse.getmBookArrayList();
										if (bookList != null && bookList.size() > 0) {

											//Storing the books in the db
											DBController.getInstance(getContext()).getManager().insertBooksWithBookParentCategoryName(bookList, bookList.get(0).getCategoryName());
											DBController.getInstance(getContext()).getManager().insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), bookList, false);

											// The adapter is refreshed from the database only when
											// the shared tab position equals the category count.
											if (currentTabosition == categoryObjList.size()) {
												if(mUsercategoriesColl != null) {
													ArrayList<IBook> localBooks = DBController.getInstance(getContext()).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());
													mUsercategoriesColl = DBController.getInstance(getContext()).getManager().getAllBooksByCategoryVoOfUserID(categoryObjList, localBooks);
													refreshCategoryAdapter(mUsercategoriesColl);
												}
											}

										}
									} else {
										DialogUtils.showAlert(new View(getContext()), 1, getContext(), getResources().getString(R.string.book_error_hash), error_in_api, null);
									}

								}
							}

							@Override
							public void requestErrorOccured(com.rentalio.services.exception.ServiceException serviceexception) {
								// The error alert is suppressed while a session error is flagged.
								// On error the counter is not advanced, but completion is still
								// checked.
								if(!Utils.getSharedPreferenceBooleanValue(getContext(),"sessionErrorOccurForBookListService", false)) {
									requestErrorOccuredWhileFetchingBooksPerCategory(serviceexception);
								}
								setFisrtBunchBookServiceDone(catRequestHitCount, to);

							}
						});
					} else {
						Utils.insertSharedPrefernceIntValues(getContext(), "kitabooSDKPreference", String.valueOf(UserController.getInstance(getContext()).getUserVO().getUserID()), catRequestHitCount);
						catRequestHitCount = catRequestHitCount + 1;
						setFisrtBunchBookServiceDone(catRequestHitCount, to);
					}
				}
			}
		}

	}



}
