package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.DownloadAllBooksResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class BookCollectionPreviewLayout extends FrameLayout implements
        View.OnTouchListener, BookShelfViewHelper.OnDeleteFinishListener,
        IServiceResponseListener, AbsHListView.OnScrollListener, AdapterView.OnItemClickListener,
        OnDialogYesNoActionListner, DownloadPreviewListener, DownloadListener, DownloadCompleteListener,
        OnDialogOkActionListner, View.OnClickListener {

    private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
    private Context mContext;
    private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
    private BookShelfActivity mKitabooCorporateListener;
    private ServiceHandler mServicehandler;
    private Button mTextDeleteAllText;
    private Button mTextDownLoadAllText;
    private IBook vo;
    File rootDir = null;

    /**
     * Sends one download-all request for the books in the collection that are not yet downloaded,
     * then starts the queue one book at a time. Each book sent is marked INITIALIZE and set as the
     * adapter's selected item before the request goes out.
     */
    private void startDownloadOfAllContinue(
            ArrayList<IBook> booksPresentInCollToDownalod) {
        // Book ids are sent in the order they are put here.
        JSONArray bookIdsArray = new JSONArray();
        String erorString = getResources().getString(R.string.error_in_api_hash1);
        for (int iPos = 0; iPos < booksPresentInCollToDownalod.size(); ++iPos) {
            UserBookVO bookVO = (UserBookVO) booksPresentInCollToDownalod.get(iPos);
            // First pass: only the book matching the current book DAO, so it goes first in the
            // array.
            if (bookVO != null && !bookVO.isBookDownloaded() && GlobalDataManager.getInstance().getBookDao() != null && GlobalDataManager.getInstance().getBookDao().getBookID() == bookVO.getBookID()) {
                if (mInnerBookCollectionAdapter != null)
                    mInnerBookCollectionAdapter.setSelectedItem(bookVO);
                bookVO.setCurrentState(BookState.INITIALIZE);
                bookIdsArray.put(bookVO.getBookID());
            }
        }
        // Second pass: every other undownloaded book follows. The id check skips the one already
        // added.
        if (GlobalDataManager.getInstance().getBookDao() != null) {
            for (int iPos = 0; iPos < booksPresentInCollToDownalod.size(); ++iPos) {
                UserBookVO bookVO = (UserBookVO) booksPresentInCollToDownalod.get(iPos);
                if (bookVO != null && !bookVO.isBookDownloaded() && GlobalDataManager.getInstance().getBookDao() != null && GlobalDataManager.getInstance().getBookDao().getBookID() != bookVO.getBookID()) {
                    if (mInnerBookCollectionAdapter != null)
                        mInnerBookCollectionAdapter.setSelectedItem(bookVO);
                    bookVO.setCurrentState(BookState.INITIALIZE);
                    bookIdsArray.put(bookVO.getBookID());
                }
            }
        } else if (GlobalDataManager.getInstance().getBookDao() == null) {
            for (int iPos = 0; iPos < booksPresentInCollToDownalod.size(); ++iPos) {
                UserBookVO bookVO = (UserBookVO) booksPresentInCollToDownalod.get(iPos);
                if (bookVO != null && !bookVO.isBookDownloaded()) {
                    if (mInnerBookCollectionAdapter != null)
                        mInnerBookCollectionAdapter.setSelectedItem(bookVO);
                    bookVO.setCurrentState(BookState.INITIALIZE);
                    bookIdsArray.put(bookVO.getBookID());
                }
            }
        }
        // A new handler is created on every call and replaces the previous one.
        mServicehandler = new ServiceHandler(getContext(), getContext().getString(R.string.clientid));
        // If every book is already downloaded, the array is empty and no request is sent.
        if (bookIdsArray.length() > 0) {
            mServicehandler.downloadAllBooksRequest(getContext().getString(R.string.clientid), UserController.getInstance(getContext()).getUserVO().getToken(), bookIdsArray, new com.rentalio.service.Interface.IServiceResponseListener() {

                @Override
                public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
                    // A null response gets the same generic error alert as a response with no book
                    // list.
                    if (response == null)
                        DialogUtils.showAlert(new View(BookCollectionPreviewLayout.this.getContext()), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);
                    else
                        downloadAllRequestCompleted(response);
                }

                private void downloadAllRequestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
                    if (response.getResponseRequestType().equals(SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST)) {
                        DownloadAllBooksResponse downloadAllResponse = (DownloadAllBooksResponse) response;
                        // This only runs for download-all responses. Any other request type is
                        // ignored without an alert.
                        if (response != null && downloadAllResponse.getDownloadAllBooksResponseObj() != null) {

                            ArrayList<com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo> downloadResposeVOs = downloadAllResponse.getDownloadAllBooksResponseObj();
                            ArrayList<IBook> downloadBook = new ArrayList<IBook>();
                            for (com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo reponseVo : downloadResposeVOs) {

                                for (int iPos = 0; iPos < booksPresentInCollToDownalod.size(); ++iPos) {
                                    UserBookVO bookVO = (UserBookVO) booksPresentInCollToDownalod.get(iPos);

                                    // Books are matched to the response by id. Books in online
                                    // mode are never queued, even if the server returned a URL for
                                    // them.
                                    if (booksPresentInCollToDownalod.get(iPos).getBookID() == reponseVo.getBookId() && (((bookVO).getBookMode() == null || !((bookVO).getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online)))))) {
                                        // The URL from the response becomes the book's download
                                        // URI for the queue.
                                        bookVO.setDownloadURI(reponseVo.getBookUrl());
                                        downloadBook.add(bookVO);
                                    }
                                }
                            }
                            HashMap<String, ArrayList<IBook>> allListToBeAddedInDownloadList = new HashMap<String, ArrayList<IBook>>();
                            // The whole batch is stored under one key: the first book's category
                            // name followed by its collection id. For example, category "Math"
                            // with collection 7 gives "Math7".
                            allListToBeAddedInDownloadList.put(downloadBook.get(0).getCategoryName() + downloadBook.get(0).getBookCollectionID(), downloadBook);
                            DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().updateCollectionDownloadList(allListToBeAddedInDownloadList);
                            // Starts the chain. Each later book is taken from the download-all
                            // manager through downloadNextBook.
                            downloadNextBook();
                        } else
                            DialogUtils.showAlert(new View(BookCollectionPreviewLayout.this.getContext()), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);
                    }
                }

                @Override
                public void requestErrorOccured(com.rentalio.service.exception.ServiceException exception) {
                    // Undownloaded books go back to NOT_STARTED, so the INITIALIZE set before the
                    // request does not linger and they can be started again.
                    for (int iPos = 0; iPos < booksPresentInCollToDownalod.size(); ++iPos) {
                        UserBookVO bookVO = (UserBookVO) booksPresentInCollToDownalod.get(iPos);
                        if (bookVO != null && !bookVO.isBookDownloaded()) {
                            bookVO.setCurrentState(BookState.NOT_STARTED);
                        }
                    }
                    // Marks the download manager as not running so a later request can start it.
                    DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(false);
                    mKitabooCorporateListener.refreshBooksInUnDownloadAdapter();
                    try {
                        if (exception != null) {
                            if (exception != null && exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
                                // Only the first invalid field's code decides the handling below.
                                Map.Entry<String, Integer> fieldError = exception.getInvalidFields().entrySet().iterator().next();
                                // 103 is the session-expired error code
                                if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && fieldError.getValue().intValue() == 103) {

                                    // With auto log-off on, the session code ends the session
                                    // instead of refreshing the token.
                                    showSessionExpiredAlert();
                                } else if (fieldError.getValue().intValue() == 103) {
                                    // Without auto log-off, the token is refreshed and this layout
                                    // receives the refresh result.
                                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exception.getResponseRequestType().toString(), BookCollectionPreviewLayout.this);

                                } else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    // A failed token refresh itself only shows a toast.
                                    DialogUtils.displayToast((mContext), getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                } else {
                                    // Any other error code shows its message and moves on to the
                                    // next queued book, so one failure does not stop the batch.
                                    DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, fieldError.getValue().intValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                    downloadNextBook();
                                }

                                // Download-all is made clickable again after every handled error.
                                mTextDownLoadAllText.setClickable(true);
                                mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                                // Delete-all is re-enabled only if at least one book in the
                                // collection is downloaded. The loop stops at the first one found.
                                for (IBook book : mCollectionArray) {

                                    if (book.isBookDownloaded()) {

                                        mTextDeleteAllText.setClickable(true);
                                        mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                                        break;

                                    }
                                }
                                // For the session code, the buttons are set again and the pending
                                // download-all queue is dropped, so no queued book continues on
                                // the old token.
                                if (fieldError.getValue().intValue() == 103) {
                                    mTextDownLoadAllText.setClickable(true);
                                    mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                                    for (IBook book : mCollectionArray) {

                                        if (book.isBookDownloaded()) {

                                            mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                                            mTextDeleteAllText.setClickable(true);
                                            break;

                                        }
                                    }

                                    DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().clearDownloadAllQueue();

                                }
                            }
                        } else
                            DialogUtils.showAlert(new View(BookCollectionPreviewLayout.this.getContext()), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);
                    } catch (Exception e) {
                        // Exceptions raised while handling the error are swallowed. They are
                        // printed only in debug builds.
                        if (Constants.IS_DEBUG_ENABLED) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Takes the next book from the download-all queue. It returns when the queue is empty.
     */
    private void downloadNextBook() {
        UserBookVO bookVo = DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().getNextDownloadBook();
        if (bookVo == null) {
            return;
        }
        // The book counts as EPUB or VIDEO only when its asset type is present and matches.
        boolean isPhysicalMissing = Utils.isPhysicalPackageMissing(bookVo.getBookID(), bookVo.getBookISBN(), bookVo.getBookAssetType() != null && bookVo.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()), bookVo.getBookAssetType() != null && bookVo.getBookAssetType().equals(EBookType.VIDEO.toString()));
        // Versions are compared ignoring case. Any difference means the book must be downloaded
        // again.
        boolean isBookVersionMismatching = !bookVo.getPreviousBookVersion().equalsIgnoreCase(bookVo.getUpdatedBookVersion()) ? true : false;
        // A book whose package is present and current is reported complete without a network call.
        // The method then recurses to the next queued book.
        if (!isPhysicalMissing && !isBookVersionMismatching) {
            mKitabooCorporateListener.downloadCompleted(bookVo, true, bookVo);
            bookVo.setBookDownloaded(true);
            downloadNextBook();
            return;
        }
        // A download is queued only if all of these hold: the book is not started, paused or
        // initialized; the device is online; the book is not downloaded or is outdated; and
        // storage permission is granted. If any of these fail, the book is skipped and the chain
        // stops here.
        if ((bookVo.getCurrentState() == BookState.NOT_STARTED || bookVo.getCurrentState() == BookState.PAUSED || bookVo.getCurrentState() == BookState.INITIALIZE)
                && Utils.isOnline(mKitabooCorporateListener)
                && (!bookVo.isBookDownloaded() || isBookVersionMismatching)
                && ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED) {
            // The root folder is resolved and created only once per layout instance. Later calls
            // reuse it.
            if (rootDir == null) {
                rootDir = new File(mContext.getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
                if (!rootDir.exists())
                    rootDir.mkdirs();
            }
            // The state is set before the book is added to the queue, so it is not picked up again
            // as NOT_STARTED while it waits.
            bookVo.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
            // The manager is marked running before the add, so it is already running when the book
            // arrives in the queue.
            DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(true);
            if (bookVo != null)
                DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().addToQue(bookVo, UserController
                        .getInstance(mContext).getUserVO()
                        .getUserID(), this);

        }
    }

}
