package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BaseViewStubFragment;
import com.rentalio.kitaboocloud.controller.UserController;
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
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class BookShelfTabFragment extends BaseViewStubFragment implements PopUpVisibilityListener, DrawableClickListener, View.OnClickListener, TextView.OnEditorActionListener,
		SwipeRefreshLayout.OnRefreshListener, IServiceResponseListener, AbsListView.OnScrollListener {

	protected ArrayList<UserCategoryVO> mUsercategoriesColl;
	private int catRequestHitCount = 0;
	/**
	 * Static, so the selected tab index is shared across every instance of this fragment.
	 * Refreshes below run only when it is 0.
	 */
	private static int currentTabosition = 0;
	private HashMap<String, Boolean> bookCountUpdate;

	private int bookCategoryCount;

	private HashMap<String, Object> bookMap;

	private ExpandableListView mExpandedList;

	private ViewGroup footerView;

	private ServiceHandler mServicehandler;

	private void startFetchingBooksPerCategorySerice(final ArrayList<IUserCategory> categoryObjList, int start , final int toCategory) {
		// Resets the shared progress counter to the first index of this range. Every category in
		// the range must raise it by one, from a callback or directly, before the footer can be
		// removed.
		catRequestHitCount=start; 
		final String erorString = getResources().getString(R.string.error_in_api_hash1);
		for (int fromCategory = start; fromCategory < toCategory ; fromCategory++) {
			// An index past the list or a null category ends the whole range here rather than
			// skipping that one entry.
			if (fromCategory < categoryObjList.size() && categoryObjList.get(fromCategory) != null) {
				String catName =  categoryObjList.get(fromCategory).getCatagoryName().trim();
				ArrayList<IBook> list = DBController.getInstance(getContext()).getManager().getAllBooksByCategoryNameANDUserID(
						UserController.getInstance(getContext()).getUserVO().getUserID(), catName,UserController.getInstance(getContext()).getUserVO().getClientUserType());

				int totalBookCount = DBController.getInstance(getContext()).getManager()
						.getTotalNoOfBooksForCategory(UserController.getInstance(getContext()).getUserVO().getUserID(), catName);
				// Category has more books on the server than stored locally: fetch the next batch
				if (list.size() < totalBookCount && !(GlobalDataManager.getInstance().isFetchAllBookRequired())) {
					// The footer is added at most once per range, for its first category and only
					// if none is already shown. Later categories reuse it.
					if (fromCategory == start && footerView == null) {
						if (mExpandedList != null) {
							LayoutInflater inflater2 = (LayoutInflater) (getContext())
									.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

							footerView = (ViewGroup) inflater2.inflate(R.layout.footer_progressbar, mExpandedList,
									false);
							mExpandedList.addFooterView(footerView);
						}
					}
					// Batch size comes from a string resource. An empty resource falls back to
					// "0", and a non-numeric value makes parseInt throw.
					String countString = "0";
					if (!getContext().getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory)
							.isEmpty()) {
						countString = getContext().getResources()
								.getString(R.string.noofbooks_tobefetched_within_groupcategory);
					}
					int createGrpCategory = Integer.parseInt(countString);

					// Requests the next window after what is stored locally. With 12 local books
					// and a batch of 10, this asks for offsets 12 to 22.
					int optlimit = list.size();
					int fromlimit = list.size() + createGrpCategory;
					mServicehandler = new ServiceHandler(getContext(), getContext().getString(R.string.clientid).toString());
					mServicehandler.fetchBooklistAsPerCategory(
							UserController.getInstance(getContext()).getUserVO().getToken(), catName, optlimit, fromlimit, getContext().getString(R.string.clientid),
							new com.rentalio.service.Interface.IServiceResponseListener() {
								@Override
								public void requestCompleted(IServiceResponse response) {
									// Stores the counter under the user id before it is raised, so
									// the saved value is the index of the category just answered.
									Utils.insertSharedPrefernceIntValues(getContext(), "kitabooSDKPreference",
											String.valueOf(UserController.getInstance(getContext()).getUserVO().getUserID()),
											catRequestHitCount);

									// Raised before the response is checked, so a null or
									// unparseable reply still counts toward the end of the range.
									catRequestHitCount++;
									// Only takes effect once the counter equals toCategory, so the
									// footer and flag are cleared after the last category in the
									// range.
									setFisrtBunchBookServiceDone(catRequestHitCount, toCategory);
									if (response == null) {
										DialogUtils.showAlert(new View(getContext()), 1,getContext(),
												getResources().getString(R.string.api_error_hash), erorString, null);
										return;

									} else if (response != null
											&& response.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST)) {
										BooklistPerCategoryResponse bookResponse = (BooklistPerCategoryResponse) response;
										if (bookResponse != null && bookResponse.getmBookResponse() != null) {
											JSONObject object;
											ArrayList<IBook> bookListVoArr = null;
											try {
												object = new JSONObject(bookResponse.getmBookResponse());
												bookListVoArr = getBookListVoBooklistAsPerCategory(object);
											} catch (JSONException e) {
												e.printStackTrace();
											}
											if (bookListVoArr != null && bookListVoArr.size() > 0) {
												DBController.getInstance(getContext()).getManager().insertBooksWithBookParentCategoryName(bookListVoArr, "");
												DBController.getInstance(getContext()).getManager().insertUserBookMapping(
														UserController.getInstance(getContext()).getUserVO().getUserID(), bookListVoArr, false);

												ArrayList<IBook> mBooksCollPerUserId =
														DBController.getInstance(getContext()).getManager().updatetedGetAllBooksByUserID(
																UserController.getInstance(getContext()).getUserVO().getUserID());
												mUsercategoriesColl = DBController.getInstance(getContext()).getManager()
														.getAllBooksByCategoryVoOfUserID(categoryObjList, 
																mBooksCollPerUserId);
												BookShelfFragmentController.getInstance(getContext()).addToGlobalInstance(mUsercategoriesColl, catName);
											}
											// The adapter is refreshed on tab 0 even when this
											// response added no books, as long as a category
											// collection already exists.
											if (currentTabosition == 0 && mUsercategoriesColl != null) {
												getCuttrentFragment().refreshCategoryAdapter(BookShelfFragmentController.getInstance(getContext())
														.getAllCategory(getContext(), categoryObjList));
											}

										} else {
											DialogUtils.showAlert(new View(getContext()), 1,getContext(),
													getResources().getString(R.string.api_error_hash), erorString, null);
											return;
										}
									}
								}

								@Override
								public void requestErrorOccured(ServiceException exception) {
									// Takes only the first invalid-field entry. Its integer value
									// selects the message that is shown.
									Map.Entry<String, Integer> entry = (Map.Entry) exception.getInvalidFields().entrySet().iterator().next();

									// With the session-error flag set, only a toast is shown.
									// Otherwise the shared per-category error handling runs.
									if (Utils.getSharedPreferenceBooleanValue(getContext(),
											"sessionErrorOccurForBookListService", false)) {
										DialogUtils.displayToast(getContext(), Utils.getMessageForError(getContext(), entry.getValue()),
												Toast.LENGTH_LONG, Gravity.CENTER);
									} else {

										requestErrorOccuredWhileFetchingBooksPerCategory(exception);
									}
									setFisrtBunchBookServiceDone(catRequestHitCount, toCategory);

								}
							});
				} else if (GlobalDataManager.getInstance().isFetchAllBookRequired()) {
					// The fetch-all path always starts from offset 0, ignoring any books already
					// stored, and requests one batch per category.
					chechBookforDataAfterForEpub();

					if (fromCategory == start && footerView == null) {
						if (mExpandedList != null) {
							LayoutInflater inflater2 = (LayoutInflater) (getContext())
									.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

							footerView = (ViewGroup) inflater2.inflate(R.layout.footer_progressbar, mExpandedList, false);
							mExpandedList.addFooterView(footerView);
						}
					}
					String countString = "0";
					if (!getContext().getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory)
							.isEmpty()) {
						countString = getContext().getResources()
								.getString(R.string.noofbooks_tobefetched_within_groupcategory);
					}
					int createGrpCategory = Integer.parseInt(countString);

					// With a batch of 10, this requests offsets 0 to 10 whatever the local count
					// is.
					int defaultInt = 0;
					int optlimit = defaultInt;
					int fromlimit = defaultInt + createGrpCategory;

					mServicehandler = new ServiceHandler(getContext(), getContext().getString(R.string.clientid).toString());
					mServicehandler.fetchBooklistAsPerCategory(
							UserController.getInstance(getContext()).getUserVO().getToken(), catName, optlimit, fromlimit, getContext().getString(R.string.clientid),
							new com.rentalio.service.Interface.IServiceResponseListener() {
								@Override
								public void requestCompleted(IServiceResponse response) {
									Utils.insertSharedPrefernceIntValues(getContext(), "kitabooSDKPreference",
											String.valueOf(UserController.getInstance(getContext()).getUserVO().getUserID()),
											catRequestHitCount);

									catRequestHitCount++;
									setFisrtBunchBookServiceDone(catRequestHitCount, toCategory);
									if (response == null) {
										DialogUtils.showAlert(new View(getContext()), 1,getContext(),
												getResources().getString(R.string.api_error_hash), erorString, null);
										return;

									} else if (response != null
											&& response.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST)) {
										BooklistPerCategoryResponse bookResponse = (BooklistPerCategoryResponse) response;
										if (bookResponse != null && bookResponse.getmBookResponse() != null) {
											JSONObject object;
											ArrayList<IBook> bookListVoArr = null;
											try {
												object = new JSONObject(bookResponse.getmBookResponse());
												bookListVoArr = getBookListVoBooklistAsPerCategory(object);
											} catch (JSONException e) {
												e.printStackTrace();
											}
											if (bookListVoArr != null && bookListVoArr.size() > 0) {
												DBController.getInstance(getContext()).getManager().insertBooksWithBookParentCategoryName(bookListVoArr, "");
												DBController.getInstance(getContext()).getManager().insertUserBookMapping(
														UserController.getInstance(getContext()).getUserVO().getUserID(), bookListVoArr, false);

												// Counts categories that returned books. This is
												// compared below with the category list size to
												// decide when to refresh after an update.
												bookCategoryCount = bookCategoryCount + 1;
												if (bookCountUpdate == null)
													bookCountUpdate = new HashMap<>();

												// A category is marked as updated only when the name
												// of the first returned book is a key in bookMap.
												if (bookMap != null && bookMap.containsKey(bookListVoArr.get(0).getCategoryName()))
													bookCountUpdate.put(bookListVoArr.get(0).getCategoryName(), true);

												if (currentTabosition == 0) {
													// Once every category in bookMap has been marked,
													// the global category list is rebuilt from the
													// database and the adapter gets the after-update
													// refresh.
													if (bookCountUpdate.size() >= bookMap.size()
															&& GlobalDataManager.getInstance().isFetchAllCategoryAfterUpdateRequired()) {
														if (mUsercategoriesColl == null)
															mUsercategoriesColl = new ArrayList<>();

														ArrayList<IBook> mBooksCollPerUserId =
																DBController.getInstance(getContext()).getManager().updatetedGetAllBooksByUserID(
																		UserController.getInstance(getContext()).getUserVO().getUserID());
														mUsercategoriesColl = DBController.getInstance(getContext()).getManager()
																.getAllBooksByCategoryVoOfUserID(categoryObjList, 
																		mBooksCollPerUserId);
														// Clears the shared global list and refills it so
														// other readers see the same contents as
														// mUsercategoriesColl.
														GlobalDataManager.getInstance().getCateList().clear();
														GlobalDataManager.getInstance().getCateList().addAll(mUsercategoriesColl);
														getCuttrentFragment().refreshCategoryAdapterAfterUpdate(
																BookShelfFragmentController.getInstance(getContext()).getAllCategory(getContext(),
																		DBController.getInstance(getContext()).getManager().getCategoriesForUser(
																				UserController.getInstance(getContext()).getUserVO().getUserID(),
																				UserController.getInstance(getContext()).getUserVO().getClientUserType())));
													} else {
														if (mUsercategoriesColl == null)
															mUsercategoriesColl = new ArrayList<>();

														ArrayList<IBook> mBooksCollPerUserId =
																DBController.getInstance(getContext()).getManager().updatetedGetAllBooksByUserID(
																		UserController.getInstance(getContext()).getUserVO().getUserID());
														mUsercategoriesColl = DBController.getInstance(getContext()).getManager()
																.getAllBooksByCategoryVoOfUserID(categoryObjList, 
																		mBooksCollPerUserId);

														// When an after-update refresh is pending, the
														// adapter is refreshed only when every category has
														// reported books. Otherwise it refreshes after each
														// response.
														if (GlobalDataManager.getInstance().isFetchAllCategoryAfterUpdateRequired()) {
															if (bookCategoryCount == mUsercategoriesColl.size()) {
																GlobalDataManager.getInstance().getCateList().clear();
																GlobalDataManager.getInstance().getCateList().addAll(mUsercategoriesColl);
																getCuttrentFragment().refreshCategoryAdapterAfterUpdate(
																		BookShelfFragmentController.getInstance(getContext()).getAllCategory(getContext(),
																				DBController.getInstance(getContext()).getManager().getCategoriesForUser(
																						UserController.getInstance(getContext()).getUserVO().getUserID(),
																						UserController.getInstance(getContext()).getUserVO().getClientUserType())));
															}
														} else {
															GlobalDataManager.getInstance().getCateList().clear();
															GlobalDataManager.getInstance().getCateList().addAll(mUsercategoriesColl);
															getCuttrentFragment().refreshCategoryAdapter(BookShelfFragmentController.getInstance(getContext())
																	.getAllCategory(getContext(),
																			DBController.getInstance(getContext()).getManager().getCategoriesForUser(
																					UserController.getInstance(getContext()).getUserVO().getUserID(),
																					UserController.getInstance(getContext()).getUserVO().getClientUserType())));
														}
													}
												}
											}

										} else {
											DialogUtils.showAlert(new View(getContext()), 1,getContext(),
													getResources().getString(R.string.api_error_hash), erorString, null);
											return;
										}
									}
								}

								@Override
								public void requestErrorOccured(ServiceException exception) {
									Map.Entry<String, Integer> entry = (Map.Entry) exception.getInvalidFields().entrySet().iterator().next();
									// On this path a failed request also counts toward the range,
									// so the range can still complete.
									catRequestHitCount++;

									if (Utils.getSharedPreferenceBooleanValue(getContext(),
											"sessionErrorOccurForBookListService", false)) {
										DialogUtils.displayToast(getContext(), Utils.getMessageForError(getContext(), entry.getValue()),
												Toast.LENGTH_LONG, Gravity.CENTER);
									} else {

										requestErrorOccuredWhileFetchingBooksPerCategory(exception);
									}
									// The fetch-all flag is read when the error arrives. While it
									// is set, the footer and flag are not cleared from here.
									if (!GlobalDataManager.getInstance().isFetchAllBookRequired())
										setFisrtBunchBookServiceDone(catRequestHitCount, toCategory);

								}
							});
				} else {
					// Nothing is requested for this category, but it still counts toward the range
					// so completion is reached.
					if (currentTabosition == 0 && mUsercategoriesColl != null) {
						getCuttrentFragment().refreshCategoryAdapter(BookShelfFragmentController.getInstance(getContext())
								.getAllCategory(getContext(), categoryObjList));
					}

					Utils.insertSharedPrefernceIntValues(getContext(), "kitabooSDKPreference",
							String.valueOf(UserController.getInstance(getContext()).getUserVO().getUserID()),
							catRequestHitCount);
					// Raised synchronously here, while networked categories raise it only when
					// their callbacks arrive. The order of the counts therefore does not follow
					// the order of the indexes.
					catRequestHitCount++;
					setFisrtBunchBookServiceDone(catRequestHitCount, toCategory);
				}
			} else {


				// Clears the progress footer on early exit, because setFisrtBunchBookServiceDone
				// will not reach toCategory for the categories never visited.
				if (footerView != null) {
					System.out.println("footer view removed 1");
					mExpandedList.removeFooterView(footerView);
					footerView = null;
				}

				// Returns from the method, so no later category in the range is requested.
				return;
			}
		}
	}


	/**
	 * Range completion check: catNumber must equal toCategory exactly. A counter that skips past
	 * it never clears the footer or the flag.
	 */
	private void setFisrtBunchBookServiceDone(int catNumber, int toCategory) {
		if (catNumber == toCategory) {

			System.out.println("footer view removed 2");
			if (footerView != null) {
				mExpandedList.removeFooterView(footerView);
				footerView = null;
			}

			// Records that the first batch for every category in the range has been handled.
			Utils.insertSharedPreferenceBooleanValue(getContext(), "getFirstBunchOfBooksForEachCat", false);
		}
	}
}
