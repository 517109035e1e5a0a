package com.rentalio.kitaboocloud.bookshelf_5_0;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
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
import com.rentalio.service.response.RecentlyViewedBookshelfResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class BookShelfTabFragment extends BaseViewStubFragment implements
        PopUpVisibilityListener,
		DrawableClickListener, View.OnClickListener,
		TextView.OnEditorActionListener,
		SwipeRefreshLayout.OnRefreshListener,
		IServiceResponseListener,
		AbsListView.OnScrollListener

{

	private static String currentCategoryName="All";
	private ServiceHandler mServicehandler;
	ArrayList<IUserCategory> usercategoryListWitoutCustomTab;

	@Override
	public void requestCompleted(final com.rentalio.services.interfaces.IServiceResponse pResponse) {
		if (pResponse != null) {
			if (pResponse.getResponseRequestType().equals(
					Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST)) {
				FetchCategoryResponse response = (FetchCategoryResponse) pResponse;

				if (response.isSuccess()) {
					final ArrayList<UserCategoryVO> categoryObjList = response.getCategoryObjList();
					if(response.getCategoryObjIUserCatList()!=null && response.getCategoryObjIUserCatList().size()>0){
						usercategoryListWitoutCustomTab  = response.getCategoryObjIUserCatList();
					}
					// Categories are saved before the tabs are refreshed so that refreshTabs reads
					// the new set from the database.
					DBController.getInstance(getContext())
							.getManager()
							.insertCategories(categoryObjList, UserController.getInstance(getContext()).getUserVO().getUserID(), UserController.getInstance(getContext()).getUserVO().getClientUserType());
					((BookShelfActivity)getActivity()).refreshTabs();
					// The saved value is this user's last category index, keyed by the user ID
					// under "kitabooSDKPreference"; it defaults to 0 when nothing was saved.
					int actualValue = Utils.getSharedPreferenceIntValue(getContext(), "kitabooSDKPreference",
							String.valueOf(UserController.getInstance(getContext()).getUserVO().getUserID()), 0);

					// End index of the first batch of categories whose books are fetched
					if (actualValue == 0) {
						// A stored 0 means no batch was fetched yet, so the batch starts at index
						// 0; any other value is the last index already done, so the next batch
						// starts one past it.
						actualValue+=0;
					} else
						actualValue+=1;
					// Example: a stored value of 4 becomes 5, and with a pagination count of 10
					// the end index is 15.
					int toCategory= actualValue +Integer.parseInt(getContext().getResources().getString(R.string.on_scroll_category_pagintion_count));

					// With fewer categories than one page, the whole list is requested. This
					// dereferences usercategoryListWitoutCustomTab, which is only assigned when a
					// response carries a non-empty list, so it is null if no such response has
					// arrived yet.
					if (usercategoryListWitoutCustomTab.size()<Integer.parseInt(getContext().getResources().getString(R.string.on_scroll_category_pagintion_count))) {
						toCategory=usercategoryListWitoutCustomTab.size();
					}else
					if (toCategory==usercategoryListWitoutCustomTab.size()) {
						toCategory--;
					}
					// Sets the flag before any book request starts, so the first per-category
					// batch is marked as fetched.
					Utils.insertSharedPreferenceBooleanValue(getContext(),"getFirstBunchOfBooksForEachCat",true);
					// When every book is needed, the page limit is ignored and the end index
					// becomes the count of categories stored for this user. The categories were
					// inserted just above, so that count includes them.
					if (GlobalDataManager.getInstance().isFetchAllBookRequired()) {
						toCategory = DBController.getInstance(getContext()).getManager().getCategoriesForUser(UserController.getInstance(getContext()).getUserVO().getUserID(),
								UserController.getInstance(getContext()).getUserVO().getClientUserType())
								.size();
					}
					startFetchingBooksPerCategorySerice(usercategoryListWitoutCustomTab, 0,toCategory);
				}

			}
			else if (pResponse.getResponseRequestType().equals(
					Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
				RefreshUserTokenResponse response = (RefreshUserTokenResponse) pResponse;

				// The new token goes to both the SDK model and the database before the original
				// request is sent again. The retry reads the token back from UserController.
				KitabooSDKModel.getInstance().setUserToken(response.getUserVO().getToken());
				DBController.getInstance(getContext()).getManager().updateUserToken(response.getUserVO());
				// Only a token refresh started by a failed recently-viewed request is retried
				// here. Refreshes for other request types only store the token.
				if(response.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.RECENTLY_VIEWED_BOOKLIST_REQUEST.toString())){
					mServicehandler = new ServiceHandler(
							getContext(),
							getContext().getString(R.string.clientid)
									.toString());
					mServicehandler.recentlyViewedBooksOnBookshelf(
							UserController.getInstance(getContext()).getUserVO() .getToken(),getContext().getString(R.string.clientid),  new com.rentalio.service.Interface.IServiceResponseListener() {
								
								@Override
								public void requestCompleted(IServiceResponse mResponse) {
									String errorMessage= getResources().getString(R.string.error_in_api_hash1);
									// A null response and a response without a book payload both
									// show the same API error alert.
									if (null==mResponse) {
										
										DialogUtils.showAlert(
												new View(getContext()),
												1,getContext(),getResources().getString(R.string.api_error_hash),errorMessage,null);
									} else {
										RecentlyViewedBookshelfResponse response = ((RecentlyViewedBookshelfResponse) mResponse);
										ArrayList<IBook> mBookVOList = null;
										if(null!=response && null!=response.getmBookResponse()){
											
											JSONObject bookGetURLTicketJson = null;
											try {
												bookGetURLTicketJson = new JSONObject(response.getmBookResponse());
												mBookVOList = getBookListVoRecently(
														bookGetURLTicketJson);
											} catch (JSONException e) {
												e.printStackTrace();
											}
											DBController.getInstance(getContext()).getManager().insertRecentlyViewedBooks(mBookVOList);
											DBController.getInstance(getContext()).getManager().insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), mBookVOList, true);
										}
										else{
											DialogUtils.showAlert(
													new View(getContext()),
													1,getContext(),getResources().getString(R.string.api_error_hash),errorMessage,null);
										}
									}
									// This branch looks the tab up by the literal "Recently
									// Viewed", while the direct branch below uses the
									// recently_viewd_tab string resource. The two only find the
									// same fragment if that resource equals the literal.
									BookShelfTabFragment fragmentInstance = (BookShelfTabFragment) GlobalDataManager.getInstance()
											.getFragmentInstance("Recently Viewed");
									getCuttrentFragment();

									// Get book shelf data of the tab from
									// DB and refresh view with the list
									if (fragmentInstance != null && getActivity()!=null)
									{
										// DB call to fetch all recently viewed books
										ArrayList<IBook> usersRecentlyViewedBooks = DBController.getInstance(getContext()).getManager()
												.getAllRecentlyViewedBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());
										// The database groups the books into rows whose size is
										// books_in_a_row_count.
										ArrayList<UserCategoryVO> categoryVOArrayListRecentlyViewBooks = DBController.getInstance(getContext())
												.getManager().getRecentlyViewedNDownloadedBooksInCategoryVO(usersRecentlyViewedBooks,getResources().getInteger(
														R.integer.books_in_a_row_count));
										fragmentInstance.refreshCategoryAdapter(categoryVOArrayListRecentlyViewBooks);
									

									}

								}
								
								@Override
								public void requestErrorOccured(com.rentalio.service.exception.ServiceException pServiceException) {
									// Only ELASTIC_SEARCH_REQUEST failures are handled; errors
									// from every other request type are dropped without a message.
									if (pServiceException != null
											&& pServiceException
													.getResponseRequestType()
													.equals(SERVICETYPES.ELASTIC_SEARCH_REQUEST)) {

										if (!pServiceException
												.getInvalidFields().isEmpty()) {

											// Only the first invalid-field entry is checked, and
											// its value is the error code.
											Map.Entry<String, Integer> entry = pServiceException
													.getInvalidFields().entrySet()
													.iterator().next();

											// Code 103 leads to a session-expired alert when auto
											// log-off is on. Otherwise it triggers a token
											// refresh, unless the failed request was itself a
											// token refresh.
											if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled()
													&& entry.getValue() == 103) {
												showSessionExpiredAlert();
											} else {

												if (entry.getValue() == 103&& !pServiceException .getResponseRequestType() .equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
													// The failed request type is passed as the callback
													// type, and requestCompleted uses it to decide
													// whether to retry.
													KitabooServiceAPI.getObject().getServiceAdapter()
															.refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(),
																	pServiceException.getResponseRequestType().toString(), BookShelfTabFragment.this);
												} else if (pServiceException
														.getResponseRequestType()
														.equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
													DialogUtils.displayToast(getContext(), getContext().getResources().getString(R.string.alert_session_expired),
															0, Gravity.CENTER);
												} else {
													DialogUtils.displayToast(getContext(),Utils.getMessageForError(getContext(), entry.getValue()),
															1, Gravity.CENTER);
												}
											}
										}
									}
								};
							});
					
				}
			}else
			if (pResponse.getResponseRequestType().equals(
					Constants.SERVICETYPES.RECENTLY_VIEWED_BOOKLIST_REQUEST)) {
				// This direct response carries a parsed book list, so no JSON handling is needed
				// here.
				com.rentalio.services.kitaboo.response.RecentlyViewedBookshelfResponse response = (com.rentalio.services.kitaboo.response.RecentlyViewedBookshelfResponse) pResponse;
				if(response!=null){
					ArrayList<IBook> mBookVOList = response.getmBookArrayList();
					DBController.getInstance(getContext()).getManager().insertRecentlyViewedBooks(mBookVOList);
					DBController.getInstance(getContext()).getManager().insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), mBookVOList, true);
				}
				BookShelfTabFragment fragmentInstance = (BookShelfTabFragment) GlobalDataManager.getInstance()
						.getFragmentInstance(getContext().getResources().getString(R.string.recently_viewd_tab));
				getCuttrentFragment();
					if (fragmentInstance != null && getActivity()!=null){				
					// DB call to fetch all recently viewed books
					ArrayList<IBook> usersRecentlyViewedBooks = DBController.getInstance(getContext()).getManager()
							.getAllRecentlyViewedBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());
					ArrayList<UserCategoryVO> categoryVOArrayListRecentlyViewBooks = DBController.getInstance(getContext())
							.getManager().getRecentlyViewedNDownloadedBooksInCategoryVO(usersRecentlyViewedBooks,getResources().getInteger(
									R.integer.books_in_a_row_count));
						
					fragmentInstance.refreshCategoryAdapter(categoryVOArrayListRecentlyViewBooks);
				
			}
			
		}

	}
	}

	@Override
	public void requestErrorOccured(com.rentalio.services.exception.ServiceException pServiceException) {

		// This mirrors the inner listener's handling, but for codes other than 103 no toast is
		// shown.
		if (pServiceException != null
				&& pServiceException
						.getResponseRequestType()
						.equals(SERVICETYPES.ELASTIC_SEARCH_REQUEST)) {

			if (!pServiceException
					.getInvalidFields().isEmpty()) {

				Map.Entry<String, Integer> entry = pServiceException
						.getInvalidFields().entrySet()
						.iterator().next();

				// Auto log-off takes priority, so no token refresh is tried when it is enabled.
				if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled()
						&& entry.getValue() == 103) {
					showSessionExpiredAlert();
				} else {

					if (entry.getValue() == 103&& !pServiceException .getResponseRequestType() .equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
						KitabooServiceAPI.getObject().getServiceAdapter()
								.refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(),
										pServiceException.getResponseRequestType().toString(), BookShelfTabFragment.this);
					} else if (pServiceException
							.getResponseRequestType()
									.equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
						DialogUtils.displayToast(getContext(), getContext().getResources().getString(R.string.alert_session_expired),
								0, Gravity.CENTER);
					} 
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();

		// currentCategoryName is static, so it is shared by every tab instance. Only the
		// recently-viewed tab is reloaded on resume.
		if (currentCategoryName.equals(getContext().getResources().getString(R.string.recently_viewd_tab))) {
			BookShelfTabFragment fragmentInstance = (BookShelfTabFragment) GlobalDataManager.getInstance()
					.getFragmentInstance("Recently Viewed");

			if (fragmentInstance != null && getActivity()!=null) {
				// The data is built from the cached category list and the database. The cached
				// list may still be null if no category response has arrived yet.
				ArrayList<UserCategoryVO> categoryVOArrayListRecentlyViewed = BookShelfFragmentController
						.getInstance(getContext())
						.getDataFromInstanceAndDB(
								getContext(),
								usercategoryListWitoutCustomTab,
								getResources().getString(R.string.recently_viewd_tab));

				fragmentInstance
						.refreshCategoryAdapter(categoryVOArrayListRecentlyViewed);
			}
		}
		
	}

}
