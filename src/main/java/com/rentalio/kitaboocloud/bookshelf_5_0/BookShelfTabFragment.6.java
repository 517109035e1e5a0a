package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BaseViewStubFragment;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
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
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class BookShelfTabFragment extends BaseViewStubFragment
        implements PopUpVisibilityListener,DrawableClickListener,View.OnClickListener,
        TextView.OnEditorActionListener,SwipeRefreshLayout.OnRefreshListener,
        IServiceResponseListener, AbsListView.OnScrollListener {

    /**
     * This is static, so the selected category is shared across every instance of this fragment;
     * it starts as "All".
     */
    private static String currentCategoryName = "All";
    private PopupWindow mSignOutShowPopup;

    private ServiceHandler mServicehandler;

    private BookCollectionCategoryExpandableAdapter mCategoryExpandableAdapter;


    /**
     * This is passed to getDataFromInstanceAndDB when the recently-viewed tab is rebuilt; it may
     * still be null if nothing has set it.
     */
    ArrayList<IUserCategory> usercategoryListWitoutCustomTab;


    /**
     * Sends any unsynced recently-viewed entries for the current user and then reloads the
     * recently-viewed shelf from the server; with nothing unsynced, it only reloads. LTPM clients
     * never fetch the shelf.
     */
    public void callSaveSessionOrRecentlyViewedRequest() {
        // The error text is read only while the fragment is attached, because getResources()
        // throws otherwise; when detached the alert gets an empty message.
        String errorString = "";
        if (isAdded()) {
            errorString = getResources().getString(R.string.error_in_api_hash1);
        }
        // A final copy is needed so the anonymous listeners below can capture the message.
        final String finalErorString = errorString;
        // Books viewed while offline, or whose upload failed, are kept as unsynced rows per user;
        // when there are any, they are uploaded first and the shelf is fetched afterwards, so the
        // server list already includes them.
        ArrayList unSyncedRecentlyViewedBooks = DBController.getInstance(getContext()).getManager().getAllUnSyncedRecentlyViewedBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());
        if (unSyncedRecentlyViewedBooks.size() > 0) {
            try {
                JSONObject mainJsonObject = new JSONObject();
                JSONArray sessionHistory = new JSONArray();
                final ArrayList<IBook> unsyncedRecentlyViewedBookList = unSyncedRecentlyViewedBooks;

                for (IBook book : unsyncedRecentlyViewedBookList) {
                    JSONObject recentlyViewedJsonObj = new JSONObject();
                    // The book ID is sent as a string by concatenating it with "", so a numeric ID
                    // such as 42 goes out as "42".
                    recentlyViewedJsonObj.put("collection_book_id", "" + book.getBookID());
                    recentlyViewedJsonObj.put("time", book.getRecentlyViewTimeStamp());
                    sessionHistory.put(recentlyViewedJsonObj);
                }

                mainJsonObject.put("sessionHistory", sessionHistory);
                final JSONObject sessionHistoryMainJSONObj = mainJsonObject;
                // This check always passes because the key was put just above; the upload is sent
                // whenever there is at least one unsynced book.
                if (mainJsonObject.has("sessionHistory")) {
                    KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(getContext()).getUserVO().getToken(), sessionHistoryMainJSONObj, new IServiceResponseListener() {

                        @Override
                        public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) {

                            // Rows are marked as synced only after the server accepts the upload,
                            // so a failed or dropped request leaves them unsynced and they are
                            // sent again on the next call.
                            DBController.getInstance(getContext()).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), unsyncedRecentlyViewedBookList, true);
                            // LTPM clients stop after the upload and do not fetch the
                            // recently-viewed shelf.
                            if (!getContext().getResources().getBoolean(R.bool.is_ltpm_client)) {
                                mServicehandler = new ServiceHandler(getContext(), getContext().getString(R.string.clientid).toString());
                                mServicehandler.recentlyViewedBooksOnBookshelf(UserController.getInstance(getContext()).getUserVO().getToken(), getContext().getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {
                                    @Override
                                    public void requestCompleted(IServiceResponse response) {

                                        if (response == null) {
                                            DialogUtils.showAlert(new View(getContext()), 1, getContext(), getResources().getString(R.string.api_error_hash), finalErorString, null);
                                        } else {
                                            RecentlyViewedBookshelfResponse recentlyViewedBookshelfResponse = (RecentlyViewedBookshelfResponse) response;
                                            ArrayList<IBook> bookCollection = null;
                                            // If parsing fails, bookCollection stays null and is
                                            // still passed to the DB inserts and to
                                            // updateRecentView, so those must accept null.
                                            if (recentlyViewedBookshelfResponse != null && recentlyViewedBookshelfResponse.getmBookResponse() != null) {
                                                JSONObject jsonObject = null;
                                                try {
                                                    jsonObject = new JSONObject(recentlyViewedBookshelfResponse.getmBookResponse());
                                                    bookCollection = getBookListVoRecently(jsonObject);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                DBController.getInstance(getContext()).getManager().insertRecentlyViewedBooks(bookCollection);
                                                DBController.getInstance(getContext()).getManager().insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), bookCollection, true);
                                                updateRecentView(bookCollection);
                                            } else {
                                                DialogUtils.showAlert(new View(getContext()), 1, getContext(), getResources().getString(R.string.api_error_hash), finalErorString, null);
                                            }
                                        }
                                        // The refresh goes to the fragment registered under
                                        // "Recently Viewed", which may differ from this instance;
                                        // it is skipped when that tab is not registered or this
                                        // fragment has no activity.
                                        BookShelfTabFragment recentTabFragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance("Recently Viewed");

                                        if (recentTabFragment != null && getActivity() != null) {
                                            recentTabFragment.refreshCategoryAdapter(BookShelfFragmentController.getInstance(getContext()).getDataFromInstanceAndDB(getContext(), usercategoryListWitoutCustomTab, getResources().getString(R.string.recently_viewd_tab)));
                                        }

                                    }

                                    @Override
                                    public void requestErrorOccured(ServiceException serviceException) {

                                        if (serviceException != null) {
                                            // This path only reacts to failures tagged
                                            // ELASTIC_SEARCH_REQUEST; a failure of any other
                                            // request type is ignored here.
                                            if (serviceException.getResponseRequestType().equals(SERVICETYPES.ELASTIC_SEARCH_REQUEST)) {
                                                if (!serviceException.getInvalidFields().isEmpty()) {
                                                    // Only the first invalid-field entry is looked at;
                                                    // its integer value chooses between the
                                                    // session-expired alert, a token refresh, or a
                                                    // toast.
                                                    Map.Entry<String, Integer> message = serviceException.getInvalidFields().entrySet().iterator().next();
                                                    // With automatic log-off enabled, error value 103
                                                    // ends the session instead of trying a token
                                                    // refresh.
                                                    if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && message.getValue() == 103) {
                                                        showSessionExpiredAlert();
                                                    } else if (message.getValue() == 103 && !serviceException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                        // The failed request type is passed to the refresh
                                                        // call so it can be linked back to it; the result
                                                        // arrives in this fragment's own requestCompleted.
                                                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), BookShelfTabFragment.this);
                                                    } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                        DialogUtils.displayToast(getContext(), getContext().getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);

                                                    } else {
                                                        DialogUtils.displayToast(getContext(), Utils.getMessageForError(getContext(), message.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void requestErrorOccured(com.rentalio.services.exception.ServiceException serviceException) {

                            // On failure each book keeps its recently-viewed flag and its original
                            // timestamp, and the DB is updated with sync status false, so the next
                            // call still picks these books up.
                            ArrayList<IBook> unSyncedRecentlyViewedsBookList = new ArrayList<>();
                            for (IBook book : unsyncedRecentlyViewedBookList) {
                                book.setIsRecentlyViewed(true);
                                book.setRecentlyViewTimeStamp(book.getRecentlyViewTimeStamp());
                                unSyncedRecentlyViewedsBookList.add(book);
                            }
                            DBController.getInstance(getContext()).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), unSyncedRecentlyViewedsBookList, false);
                            if (serviceException != null) {
                                // Unlike the shelf-fetch handlers, this one checks
                                // getInvalidFields() for null before using it.
                                if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                                    Map.Entry<String, Integer> message = serviceException.getInvalidFields().entrySet().iterator().next();
                                    if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && message.getValue() == 103) {
                                        showSessionExpiredAlert();
                                    } else if (message.getValue() == 103 && serviceException.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {

                                        // When the upload fails with error value 103 and automatic
                                        // log-off is off, the token is refreshed and this listener
                                        // resends the same session-history payload; the refresh
                                        // listener then passes itself along as the callback for
                                        // that resend.
                                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), new IServiceResponseListener() {

                                            @Override
                                            public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) throws JSONException {

                                                if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                    RefreshUserTokenResponse tokenResponse = (RefreshUserTokenResponse) response;
                                                    KitabooSDKModel.getInstance().setUserToken(tokenResponse.getUserVO().getToken());
                                                    DBController.getInstance(getContext()).getManager().updateUserToken(tokenResponse.getUserVO());
                                                    // Retry the session history upload with the refreshed token
                                                    KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(getContext()).getUserVO().getToken(), sessionHistoryMainJSONObj, this);
                                                }
                                            }

                                            @Override
                                            public void requestErrorOccured(com.rentalio.services.exception.ServiceException serviceException) {

                                            }
                                        });
                                    } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                        DialogUtils.displayToast(getContext(), getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                    }
                                }
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Without unsynced books, the shelf is fetched only while the fragment is attached to
            // an activity.
            if (getActivity() != null && !getResources().getBoolean(R.bool.is_ltpm_client)) {
                mServicehandler = new ServiceHandler(getContext(), getContext().getString(R.string.clientid).toString());
                mServicehandler.
                        recentlyViewedBooksOnBookshelf(UserController.getInstance(getContext()).getUserVO().getToken(), getContext().getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {
                            @Override
                            public void requestCompleted(IServiceResponse response) {
                                if (isAdded()) {
                                    // The looked-up string is discarded; the alerts below use
                                    // finalErorString, captured when the outer method began.
                                    getResources().getString(R.string.error_in_api_hash1);
                                }
                                if (response == null) {
                                    DialogUtils.showAlert(new View(getContext()), 1, getContext(), getResources().getString(R.string.api_error_hash), finalErorString, null);
                                } else {
                                    RecentlyViewedBookshelfResponse recentlyViewedBookshelfResponse = (RecentlyViewedBookshelfResponse) response;
                                    ArrayList<IBook> bookCollection = null;
                                    if (recentlyViewedBookshelfResponse != null && recentlyViewedBookshelfResponse.getmBookResponse() != null) {
                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = new JSONObject(recentlyViewedBookshelfResponse.getmBookResponse());
                                            bookCollection = getBookListVoRecently(jsonObject);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        DBController.getInstance(getContext()).getManager().insertRecentlyViewedBooks(bookCollection);
                                        DBController.getInstance(getContext()).getManager().insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), bookCollection, true);
                                        updateRecentView(bookCollection);
                                    } else {
                                        DialogUtils.showAlert(new View(getContext()), 1, getContext(), getResources().getString(R.string.api_error_hash), finalErorString, null);
                                    }
                                }
                                BookShelfTabFragment recentTabFragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance("Recently Viewed");

                                if (recentTabFragment != null && getActivity() != null) {
                                    recentTabFragment.refreshCategoryAdapter(BookShelfFragmentController.getInstance(getContext()).getDataFromInstanceAndDB(getContext(), usercategoryListWitoutCustomTab, getResources().getString(R.string.recently_viewd_tab)));
                                }
                            }

                            @Override
                            public void requestErrorOccured(ServiceException serviceException) {
                                if (serviceException != null) {
                                    // Only failures of the recently-viewed book list request are
                                    // handled; any other type is dropped without feedback.
                                    if (serviceException.getResponseRequestType().equals(SERVICETYPES.RECENTLY_VIEWED_BOOKLIST_REQUEST)) {
                                        if (!serviceException.getInvalidFields().isEmpty()) {
                                            Map.Entry<String, Integer> message = serviceException.getInvalidFields().entrySet().iterator().next();
                                            if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && message.getValue() == 103) {

                                                showSessionExpiredAlert();
                                            } else if (message.getValue() == 103 && !serviceException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), BookShelfTabFragment.this);
                                            } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                DialogUtils.displayToast(getContext(), getContext().getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);

                                            } else {
                                                DialogUtils.displayToast(getContext(), Utils.getMessageForError(getContext(), message.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                            }
                                        }
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Does nothing until the category adapter has been created.
     */
    public void openBookFromSearch(UserBookVO userBookVo) {
        if (mCategoryExpandableAdapter != null) {
            mCategoryExpandableAdapter.openBookFromSearch(userBookVo);
        }
    }

    /**
     * Does nothing until the category adapter has been created.
     */
    public void openBookFromJumpToBook(UserBookVO userBookVO){
        if (mCategoryExpandableAdapter != null)
            mCategoryExpandableAdapter.openBookFromJumpToBook(userBookVO);
    }

    @Override
    public void closePopUp() {
        if (this.mSignOutShowPopup != null) {
            if (mSignOutShowPopup.isShowing()) {
                this.mSignOutShowPopup.dismiss();
                mSignOutShowPopup = null;
            }
        }
    }


    /**
     * Reloads the shelf only while the Downloaded tab is selected, rebuilding its rows from the
     * user's downloaded books using the configured books-per-row count.
     */
    public void onDeleteFinish(IBook book) {
        if (getActivity() != null) {
            if (getCuttrentFragment() != null && (currentCategoryName != null && currentCategoryName.equals(getContext().getResources().getString(R.string.downloaded_tab)))) {
                ArrayList<IBook> downloadedBookVOList = DBController.getInstance(getActivity()).getManager().getAllDownloadedBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());
                ArrayList<UserCategoryVO> usercategoryListFromDB = DBController.getInstance(getActivity()).getManager().getRecentlyViewedNDownloadedBooksInCategoryVO(downloadedBookVOList, getResources().getInteger(R.integer.books_in_a_row_count));
                getCuttrentFragment().refreshCategoryAdapter(usercategoryListFromDB);
            }

        }
    }

    public BookShelfTabFragment getCuttrentFragment() {
        // A null category name is looked up as "", so with no selection the result depends on what
        // is registered under the empty key, which may be nothing.
        return (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(currentCategoryName == null ? "" : currentCategoryName);
    }

    /**
     * Refreshes the list only when the selected tab is one of the favourites labels or My
     * Bookshelf, the last matched ignoring case; on any other tab the dialog is left open.
     */
    public void unmarkAsFavouite(MoreInfoDialogFragment dialogFragment) {
        if (getActivity() != null) {
            if (getCuttrentFragment() != null && (currentCategoryName != null && (currentCategoryName.equals(getContext().getResources().getString(R.string.favourites_book_tab)) || currentCategoryName.equals(getContext().getResources().getString(R.string.favourites)) || currentCategoryName.equals(getContext().getResources().getString(R.string.favorites)) || currentCategoryName.equalsIgnoreCase(getResources().getString(R.string.My_Bookshelf))))) {
                if (dialogFragment != null) {
                    dialogFragment.dismiss();
                }
                ArrayList<UserCategoryVO> recentAndFavouriteList = BookShelfFragmentController.getInstance(getContext()).getFavoriteAndRecentView(true);
                getCuttrentFragment().refreshCategoryAdapter(recentAndFavouriteList);
            }
        }
    }
}
