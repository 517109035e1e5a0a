package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.DownloadAllBooksResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class BookCollectionMobilePreviewActivity extends AppCompatActivity
        implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner,
        BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener,
        DownloadCompleteListener, View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, OnDialogOkActionListner,
        TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener,
        AbsHListView.OnScrollListener {
    private Context mContext;
    private RelativeLayout mDownloadBookcontainer;
    private IBook mCurrBookSelected;
    PopupWindow popupwindow_obj;

    /**
     * Asks the server for download URLs for every not-yet-downloaded book in the given list. The
     * accepted books are queued as one collection entry in the download-all manager, and then the
     * next download is started.
     */
    private void startDownloadOfAllCollectionBooksWithinPagination(ArrayList<IBook> booksPresentInCollToDownalod) {
        // The popup is dismissed before the request goes out, so it is already closed when any
        // result or error dialog appears.
        if (popupwindow_obj != null) {
            popupwindow_obj.dismiss();
        }

        final String erorString = getResources().getString(R.string.error_in_api_hash1);

        HashSet BookIDsOfBooksToBeDownload = new HashSet<>();

        // The JSONArray is built from the set while the set is still empty, so it starts with no
        // entries. It is filled by the explicit put() in the loop below, not by the later
        // additions to the set.
        org.json.JSONArray bookIds = new JSONArray(BookIDsOfBooksToBeDownload);

        // Only books that are non-null and not yet downloaded are marked INITIALIZE and sent. The
        // request therefore covers just the outstanding part of the collection, and the error
        // paths reset only those same books to NOT_STARTED.
        for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
            UserBookVO usrBookVO = (UserBookVO) booksPresentInCollToDownalod.get(i);
            if (usrBookVO != null && !usrBookVO.isBookDownloaded()) {
                usrBookVO.setCurrentState(BookState.INITIALIZE);
                BookIDsOfBooksToBeDownload.add(usrBookVO.getBookID());
                bookIds.put(usrBookVO.getBookID());
            }
        }

        // Each call builds a new ServiceHandler with the client ID. The same instance is captured
        // by the retry after a token refresh.
        ServiceHandler mServicehandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid).toString());
        mServicehandler.downloadAllBooksRequest(mContext.getString(R.string.clientid), UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(), bookIds, new com.rentalio.service.Interface.IServiceResponseListener() {

            @Override
            public void requestCompleted(IServiceResponse response) {
                if (response == null) {
                    DialogUtils.showAlert(new View(getApplicationContext()), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);
                } else {
                    downloadAllRequestCompleted(response);
                }
            }

            private void downloadAllRequestCompleted(IServiceResponse response) {

                if (response == null) {
                    DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);
                    return;
                }

                // Only responses tagged DOWNLOAD_ALL_BOOKS_REQUEST are handled; a response of any
                // other type is ignored silently, with no alert.
                if (response.getResponseRequestType().equals(SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST)) {

                    if (response == null) {
                        DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);
                    } else {
                        DownloadAllBooksResponse responseObj = (DownloadAllBooksResponse) response;

                        if (response == null || responseObj.getDownloadAllBooksResponseObj() == null) {
                            DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);
                            return;
                        }

                        //update collection object for book download status.
                        ArrayList<DownloadDeleteBookResponseVo> booksInfoVo = responseObj.getDownloadAllBooksResponseObj();
                        ArrayList<IBook> bookVoList = new ArrayList<IBook>();

                        for (DownloadDeleteBookResponseVo infoVo : booksInfoVo) {
                            for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
                                UserBookVO usrBookVO = (UserBookVO) booksPresentInCollToDownalod.get(i);
                                // IDs are compared with ==, so this match relies on both getters
                                // returning primitive IDs; if either were a boxed type, equal IDs
                                // outside the small cached range would not match and the book
                                // would be silently left out.
                                if (booksPresentInCollToDownalod.get(i).getBookID() == infoVo.getBookId()) {
                                    // Books whose mode matches the online-mode string, ignoring
                                    // case, are never given a download URI or queued. A null mode
                                    // counts as downloadable.
                                    if (usrBookVO.getBookMode() == null || !usrBookVO.getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online))) {
                                        usrBookVO.setDownloadURI((infoVo.getBookUrl()));
                                        bookVoList.add(usrBookVO);
                                    }
                                }
                            }
                        }

                        //add books to downloading List
                        HashMap<String, ArrayList<IBook>> dwnldList = new HashMap<String, ArrayList<IBook>>();
                        // The map holds a single entry keyed by the first accepted book's category
                        // name joined to its collection ID. If no returned book matched, or every
                        // match was in online mode, bookVoList is empty and get(0) throws
                        // IndexOutOfBoundsException.
                        dwnldList.put(bookVoList.get(0).getCategoryName() + bookVoList.get(0).getBookCollectionID(), bookVoList);
                        DownloadController.getInstance(mContext).getDownloadAllManager().updateCollectionDownloadList(dwnldList);

                        // The queue is updated before downloadNextBook runs, so the next download
                        // can take books from this collection.
                        downloadNextBook();

                    }
                }
            }

            @Override
            public void requestErrorOccured(ServiceException exception) {
                // The UI and the download manager are reset before any error is shown. This keeps
                // the container tappable again and the manager idle even if the error handling
                // below throws.
                for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
                    UserBookVO usrBookVO = (UserBookVO) booksPresentInCollToDownalod.get(i);
                    if (usrBookVO != null && !usrBookVO.isBookDownloaded()) {
                        usrBookVO.setCurrentState(BookState.NOT_STARTED);
                    }
                }
                mDownloadBookcontainer.setEnabled(true);
                mDownloadBookcontainer.setClickable(true);
                // Clears the running flag on the single-book download manager, not the
                // download-all manager, which received the list on success.
                DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);

                if (exception != null) {
                    try {

                        if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
                            // Only the first entry of the invalid-fields map is used as the error
                            // code. Its value is unboxed for the == 103 comparisons, so a null
                            // value throws and falls into the catch below.
                            final Map.Entry<String, Integer> errorDesc = (Map.Entry) exception.getInvalidFields().entrySet().iterator().next();
                            // error code 103: the session token has expired
                            if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && (errorDesc.getValue() == 103)) {
                                showSessionExpiredAlert();
                            } else if (errorDesc.getValue() == 103) {

                                // Refreshes the token and, on success, sends the same download-all
                                // request again with the same bookIds. The new token is read back
                                // through UserController when the retry is built, so the retry
                                // sees it only if that controller reflects the value stored just
                                // before.
                                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exception.getResponseRequestType().toString(),
                                        new com.rentalio.services.listener.IServiceResponseListener() {

                                            @Override
                                            public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) throws JSONException {
                                                if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {

                                                    RefreshUserTokenResponse respObj = (RefreshUserTokenResponse) response;

                                                    //update user token
                                                    KitabooSDKModel.getInstance().setUserToken(respObj.getUserVO().getToken());
                                                    //Update User VO token in database
                                                    DBController.getInstance(mContext).getManager().updateUserToken(respObj.getUserVO());

                                                    // retry the download request with the refreshed token
                                                    mServicehandler.downloadAllBooksRequest(mContext.getString(R.string.clientid), UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(), bookIds, new com.rentalio.service.Interface.IServiceResponseListener() {
                                                        @Override
                                                        public void requestCompleted(IServiceResponse response) {
                                                            if (response == null) {
                                                                DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.book_error_hash), erorString, null);
                                                            } else {
                                                                downloadAllRequestCompleted(response);
                                                            }
                                                        }

                                                        private void downloadAllRequestCompleted(IServiceResponse response) {
                                                            DownloadAllBooksResponse responseObj = (DownloadAllBooksResponse) response;

                                                            if (response == null || responseObj.getDownloadAllBooksResponseObj() == null) {
                                                                DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);
                                                                return;
                                                            }

                                                            //update collection object for book download status.
                                                            ArrayList<DownloadDeleteBookResponseVo> booksInfoVo = responseObj.getDownloadAllBooksResponseObj();
                                                            ArrayList<IBook> bookVoList = new ArrayList<IBook>();

                                                            for (DownloadDeleteBookResponseVo infoVo : booksInfoVo) {
                                                                for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
                                                                    UserBookVO usrBookVO = (UserBookVO) booksPresentInCollToDownalod.get(i);
                                                                    if (booksPresentInCollToDownalod.get(i).getBookID() == infoVo.getBookId()) {
                                                                        if (usrBookVO.getBookMode() == null || !usrBookVO.getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online))) {
                                                                            usrBookVO.setDownloadURI((infoVo.getBookUrl()));
                                                                            bookVoList.add(usrBookVO);
                                                                        }
                                                                    }
                                                                }
                                                            }

                                                            //add books to downloading List
                                                            HashMap<String, ArrayList<IBook>> dwnldList = new HashMap<String, ArrayList<IBook>>();
                                                            // Same single-entry key as the first attempt, built
                                                            // from the first accepted book. An empty bookVoList
                                                            // makes get(0) throw here as well.
                                                            dwnldList.put(bookVoList.get(0).getCategoryName() + bookVoList.get(0).getBookCollectionID(), bookVoList);
                                                            DownloadController.getInstance(mContext).getDownloadAllManager().updateCollectionDownloadList(dwnldList);

                                                            // The queue is updated before downloadNextBook runs,
                                                            // mirroring the first attempt.
                                                            downloadNextBook();

                                                        }

                                                        @Override
                                                        public void requestErrorOccured(ServiceException exception) {
                                                            for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
                                                                UserBookVO usrBookVO = (UserBookVO) booksPresentInCollToDownalod.get(i);
                                                                if (usrBookVO != null && !usrBookVO.isBookDownloaded()) {
                                                                    usrBookVO.setCurrentState(BookState.NOT_STARTED);
                                                                }
                                                            }
                                                            // The retry's failure path repeats the same UI and
                                                            // manager reset before reporting the error.
                                                            mDownloadBookcontainer.setEnabled(true);
                                                            mDownloadBookcontainer.setClickable(true);
                                                            DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);

                                                            if (exception != null) {
                                                                try {

                                                                    if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
                                                                        final Map.Entry<String, Integer> errorDesc = (Map.Entry) exception.getInvalidFields().entrySet().iterator().next();
                                                                        if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && (errorDesc.getValue() == 103)) {
                                                                            showSessionExpiredAlert();
                                                                        } else if (errorDesc.getValue() == 103) {

                                                                            // A 103 on the retry refreshes and stores the token
                                                                            // again but does not send the request a third time.
                                                                            // This caps the loop at one automatic retry, and the
                                                                            // user has to start the download again.
                                                                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exception.getResponseRequestType().toString(),
                                                                                    new com.rentalio.services.listener.IServiceResponseListener() {

                                                                                        @Override
                                                                                        public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) throws JSONException {
                                                                                            if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {

                                                                                                RefreshUserTokenResponse respObj = (RefreshUserTokenResponse) response;

                                                                                                //update user token
                                                                                                KitabooSDKModel.getInstance().setUserToken(respObj.getUserVO().getToken());
                                                                                                //Update User VO token in database
                                                                                                DBController.getInstance(mContext).getManager().updateUserToken(respObj.getUserVO());

                                                                                            }
                                                                                        }

                                                                                        @Override
                                                                                        public void requestErrorOccured(com.rentalio.services.exception.ServiceException exception) {

                                                                                        }
                                                                                    });
                                                                        } else {
                                                                            // A failure of the token refresh itself shows the
                                                                            // session-expired toast. Any other code is turned
                                                                            // into text by Utils.getMessageForError.
                                                                            if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                                                DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                                            } else {
                                                                                DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, errorDesc.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                                                            }
                                                                        }
                                                                    } else {
                                                                        DialogUtils.displayToast(mContext, exception.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                                    }
                                                                } catch (Exception e) {
                                                                    if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                                                        DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, BookCollectionMobilePreviewActivity.this.getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                                    } else {
                                                                        DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, BookCollectionMobilePreviewActivity.this.getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                                    }

                                                                    if (Constants.IS_DEBUG_ENABLED)
                                                                        e.printStackTrace();
                                                                }
                                                            }
                                                        }

                                                    });

                                                }
                                            }

                                            @Override
                                            public void requestErrorOccured(com.rentalio.services.exception.ServiceException exception) {

                                            }
                                        });
                            } else {
                                // A failure of the token refresh itself shows the session-expired
                                // toast. Any other code is turned into text by
                                // Utils.getMessageForError.
                                if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                } else {
                                    DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, errorDesc.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                }
                            }
                        } else {
                            // When no error code is present, the exception's own message is shown
                            // as it is.
                            DialogUtils.displayToast(mContext, exception.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                        }
                    } catch (Exception e) {
                        if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                            DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, BookCollectionMobilePreviewActivity.this.getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                        } else {
                            DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, BookCollectionMobilePreviewActivity.this.getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                        }

                        if (Constants.IS_DEBUG_ENABLED)
                            e.printStackTrace();

                    }
                }

            }
        });
    }

}
