package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a single collection book and its inner books in a horizontal list. It also handles search
 * within the collection and reports the opened book as recently viewed.
 */
public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements
        DownloadPreviewListener, DownloadListener,
        OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener {

    /**
     * Static, so the list outlives any single activity instance. searchForBooks replaces it with
     * the filtered result.
     */
    private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
    /**
     * Keeps the unfiltered collection while a search result occupies mCollectionArray.
     */
    private static ArrayList<IBook> mAllBook;
    private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
    HListView mInnerBookCollectionList;
    RelativeLayout mBtnContainer;
    private Context mContext;
    LinearLayout layoutcollectionInnerListView;
    private TextView txtcollectionBookTitle, mDownloadprogressbaritem;
    private Button btnColletionClose;

    LinearLayout layoutcollectionHeader;
    private Button mClose;
    private Button mBack;
    private TextView mTvProgress;
    private LinearLayout mInnerShadowContainer;
    private TextView mTxtAuthorName;
    private TextView mBookType;
    private TextView mTxtSize;
    private TextView mLanguage;
    private TextView mTextISBN;
    private TextView mCategoryName;
    private TextView mTxtBookDescription;
    private FrameLayout mMobileCollectionTopcontainer;
    private TextView mTextCollectioHeader;
    private TextView mAnalyticsIcon;
    private TextView mBackToshelf;
    private TextView mTxtBookTitle;
    private TextView mBtnBookAnalytics;
    private TextView mBtnBookStatus;
    private TextView mdownloadAll;
    private TextView mdeleteAll;
    private View mDivider;
    private BookshelfEditSerach mSearchBox;
    private Button mSearchButton;
    private boolean activityWillClose;

    private long totalNoOfCollCountForSelectedBook;
    private boolean searchItemCliecked;
    String strSelectedBookPosition;


    ArrayList<IBook> downloadedCollectionList = new ArrayList<>();


    /**
     * Every colour comes from the global theme or user settings through Color.parseColor, which
     * throws IllegalArgumentException for a malformed colour string. The views must already be
     * bound before this runs.
     */
    private void setThemeColor(){
        Context baseContext = mContext;
        Typeface typeface = Typefaces.get(baseContext, this.mContext.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        this.mClose.setAllCaps(false);
        this.btnColletionClose.setAllCaps(false);
        this.btnColletionClose.setTypeface(typeface);
        this.mClose.setTypeface(typeface);
        this.mBack.setAllCaps(false);
        this.mBack.setTypeface(typeface);
        this.mTxtBookTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getTitleTextColor()));
        this.mBookType.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getTypeTextColor()));
        this.mTxtAuthorName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        this.mTxtSize.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        this.mTextISBN.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        this.mLanguage.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        this.mCategoryName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        this.mTxtBookDescription.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getDescriptionTextColor()));
        this.mMobileCollectionTopcontainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));
        this.mInnerShadowContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));
        this.layoutcollectionHeader.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));
        this.layoutcollectionInnerListView.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));
        this.txtcollectionBookTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getTitleTextColor()));
        this.mBtnContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getBackground()));
        this.mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
        this.mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
        this.mTextCollectioHeader.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getItemsTextColor()));
        this.mTvProgress.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
        this.mBackToshelf.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
        this.mBtnBookStatus.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
        this.mBtnBookAnalytics.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
        this.mDivider.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));
        this.mAnalyticsIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
        this.mDownloadprogressbaritem.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
    }


    /**
     * A blank or whitespace-only term does nothing. A term that matches nothing resets the search
     * UI and shows an alert, leaving the list unchanged.
     */
    private void searchForBooks(String searchTerm) {

        if (searchTerm.trim().length() != 0) {
            ArrayList<IBook> booklistBySearchTerm = new ArrayList<>();
            // A selected position of "1" rebuilds downloadedCollectionList before filtering; a
            // non-numeric value throws NumberFormatException.
            if(null!=strSelectedBookPosition && !strSelectedBookPosition.isEmpty() &&
                    Integer.parseInt(strSelectedBookPosition)==1){

                downloadedCollectionList.clear();
                filterDownlodedBooks();
            }

            // The match is a case-insensitive substring test on title, ISBN, description or
            // author; null fields are skipped. For example, "abc" matches a title of "The ABC
            // Book".
            for (IBook book : mCollectionArray) {
                boolean isAdd = book.getBookTitle() != null && book.getBookTitle().trim().toUpperCase().contains(searchTerm.trim().toUpperCase()) ||
                        book.getBookISBN() != null && book.getBookISBN().toUpperCase().trim().contains(searchTerm.trim().toUpperCase()) ||
                        book.getDescription() != null && book.getDescription().trim().toUpperCase().contains(searchTerm.trim().toUpperCase()) ||
                        book.getAuthorName() != null && book.getAuthorName().trim().toUpperCase().contains(searchTerm.trim().toUpperCase());
                if (isAdd) {
                    booklistBySearchTerm.add(book);
                    Utils.hideKeyboard(this);
                }
            }

            if (booklistBySearchTerm.isEmpty()) {
                mSearchBox.setText("");
                mSearchBox.setVisibility(View.GONE);
                Utils.hideKeyboard(this);
                mSearchButton.setBackgroundDrawable(null);
                mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
                mSearchButton.setBackgroundColor(0);
                mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this)
                        .getUserSettings().getBookShelfIconsColor()));

                DialogUtils.showOKAlert(mSearchBox, 1, this, this.getResources().getString(R.string.alert_bookshelf_no_search_found_title),
                        this.getResources().getString(R.string.alert_bookshelf_no_search_found_message_bookshelf), new OnDialogOkActionListner() {
                            @Override
                            public void onOKClick(View v) {

                            }
                        });

            } else {
                // The full list is saved only while it is non-empty. On a second search,
                // mCollectionArray already holds the previous result, so the saved list becomes
                // that filtered subset.
                if (mCollectionArray != null && mCollectionArray.size() > 0) {
                    mAllBook = mCollectionArray;
                }
                mCollectionArray = null;
                mCollectionArray = booklistBySearchTerm;

                mInnerBookCollectionAdapter.setData(booklistBySearchTerm);
                mInnerBookCollectionAdapter.notifyDataSetChanged();
                // Jumps back to the first item so the first match is visible, then selects it.
                mInnerBookCollectionList.setSelection(0);

                selectCollectionInnerBookFirstTime();

                String labelPrifix = getResources().getString(R.string.text_collection_lebel_mobile) + " : ";
                // The header shows totalNoOfCollCountForSelectedBook, not the number of matches.
                mTextCollectioHeader.setText(labelPrifix+ totalNoOfCollCountForSelectedBook );
                searchItemCliecked = true;
            }
        }
    }

    /**
     * Sends the chosen book plus all unsynced recently viewed books for the user in one
     * session-history request, then records their sync state.
     */
    private void setBookAsRecentlyViewedBook(final IBook mCurrBookSelected) {
        JSONObject sessionHistoryMainJSONObj = new JSONObject();
        JSONArray sessionHistoryJSONArray = new JSONArray();
        // Here add list of book from DB those are not synced.
        final ArrayList<IBook> unsyncedAndCurrentRecentlyViewedBookList = new ArrayList<>();
        ArrayList<IBook> recentlyViewedBookList = DBController.getInstance(this)
                .getManager().getAllUnSyncedRecentlyViewedBooksByUserID(UserController.getInstance(this)
                        .getUserVO().getUserID());
        for (int i = 0; i < recentlyViewedBookList.size(); i++) {
            // Comparing IDs with == relies on getBookID() returning a primitive; if it ever
            // returns a boxed Long, equal IDs outside the small cached range would not match and
            // the current book would be sent twice.
            if (recentlyViewedBookList.get(i).getBookID() == mCurrBookSelected.getBookID()) {
                // Removing by index shifts the next element into slot i, which the loop then
                // skips; two adjacent entries for the current book leave the second one in the
                // list.
                recentlyViewedBookList.remove(i);
            }
        }
        // The current book goes first so the request lists it ahead of the older unsynced entries.
        unsyncedAndCurrentRecentlyViewedBookList.add(mCurrBookSelected);
        unsyncedAndCurrentRecentlyViewedBookList.addAll(recentlyViewedBookList);
        try {
            for (IBook bookModel : unsyncedAndCurrentRecentlyViewedBookList) {
                JSONObject sessionHistoryJSONObj = new JSONObject();
                sessionHistoryJSONObj.put("collection_book_id", bookModel.getBookID() + "");

                // Only the current book gets a fresh timestamp; the others keep the time already
                // stored for them so their original view order is preserved.
                if (bookModel.getBookID() == mCurrBookSelected.getBookID()) {
                    TimeZone tz = TimeZone.getTimeZone("UTC");
                    Calendar c = Calendar.getInstance(tz);
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd hh:mm:ss.SSS");
                    sdf.format(c.getTime());
                    // The stored time comes from Utils.getDateTime(); the formatted UTC string
                    // above is never assigned, so it has no effect on the request.
                    sessionHistoryJSONObj.put("time", Utils.getDateTime());
                } else {
                    sessionHistoryJSONObj.put("time", bookModel.getRecentlyViewTimeStamp());
                }
                sessionHistoryJSONArray.put(sessionHistoryJSONObj);
            }
            sessionHistoryMainJSONObj.put("sessionHistory", sessionHistoryJSONArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The key is only present if every put succeeded; on a JSONException nothing is sent and
        // no sync status is written.
        if (sessionHistoryMainJSONObj.has("sessionHistory")) {
            KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(this).getUserVO()
                    .getToken(), sessionHistoryMainJSONObj, new IServiceResponseListener() {

                // On failure the books are still marked recently viewed, with sync flag false, so
                // a later call picks them up again through
                // getAllUnSyncedRecentlyViewedBooksByUserID.
                @Override
                public void requestErrorOccured(com.rentalio.services.exception.ServiceException serviceError) {
                    ArrayList<IBook> bookModelList = new ArrayList<IBook>();
                    for (IBook bookModel : unsyncedAndCurrentRecentlyViewedBookList) {
                        if (mCurrBookSelected.getBookID() == bookModel.getBookID()) {
                            bookModel.setRecentlyViewTimeStamp(Utils.getDateTime());
                        } else {
                            bookModel.setRecentlyViewTimeStamp(bookModel.getRecentlyViewTimeStamp());
                        }
                        bookModel.setIsRecentlyViewed(true);
                        bookModel.setRecentlyViewTimeStamp(bookModel.getRecentlyViewTimeStamp());
                        bookModelList.add(bookModel);
                    }

                    DBController.getInstance(mContext).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(mContext)
                            .getUserVO().getUserID(), bookModelList, false);
                    if (serviceError != null) {
                        if (serviceError.getInvalidFields() != null && !serviceError.getInvalidFields().isEmpty()) {
                            Set<Map.Entry<String, Integer>> set = serviceError.getInvalidFields().entrySet();
                            // Only the first invalid-field entry is inspected; with several
                            // entries the code that decides the branch depends on map iteration
                            // order.
                            Map.Entry<String, Integer> entry = set.iterator().next();

                            // Code 103 with auto log-off enabled ends the session instead of
                            // refreshing the token. A toast is shown when the activity is closing,
                            // because a dialog would need a live window.
                            if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled()
                                    && entry.getValue() == 103) {
                                if (activityWillClose) {
                                    DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                } else {
                                    showSessionExpiredAlert();
                                }
                            } else {
                                // The request-type check keeps a failed token refresh from
                                // triggering another refresh.
                                if (entry.getValue() == 103 && serviceError.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                                    // Make refresh user token call first then recall this method again
                                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceError.getResponseRequestType().toString(), new IServiceResponseListener() {
                                        @Override
                                        public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse serviceResponse) throws JSONException {
                                            if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                RefreshUserTokenResponse refreshTokenResponse = (RefreshUserTokenResponse) serviceResponse;
                                                //Update user token into sdk model as well as database
                                                KitabooSDKModel.getInstance().setUserToken(refreshTokenResponse.getUserVO().getToken());
                                                DBController.getInstance(mContext).getManager().updateUserToken(refreshTokenResponse.getUserVO());
                                                // Send the session history request again.
                                                KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(mContext).getUserVO()
                                                        .getToken(), sessionHistoryMainJSONObj, this);
                                            }
                                        }

                                        @Override
                                        public void requestErrorOccured(com.rentalio.services.exception.ServiceException serviceError) {

                                        }
                                    });

                                } else if (serviceError.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                }
                            }

                        }
                    }
                }

                // On success the same list is written with sync flag true, so these books no
                // longer come back as unsynced.
                @Override
                public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse serviceResponse) {
                    ArrayList<IBook> bookModelList = new ArrayList<IBook>();
                    for (IBook bookModel : unsyncedAndCurrentRecentlyViewedBookList) {
                        if (mCurrBookSelected.getBookID() == bookModel.getBookID()) {
                            bookModel.setRecentlyViewTimeStamp(Utils.getDateTime());
                        } else {
                            bookModel.setRecentlyViewTimeStamp(bookModel.getRecentlyViewTimeStamp());
                        }
                        bookModel.setIsRecentlyViewed(true);
                        bookModelList.add(bookModel);
                    }

                    DBController.getInstance(mContext).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(mContext)
                            .getUserVO().getUserID(), bookModelList, true);
                }

            });
        }
    }
}
