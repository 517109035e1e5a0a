package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener {

    private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
    private IBook mCurrBookSelected;
    private TextView mBtnBookStatus, mTvProgress, mdownloadAll, mdeleteAll;
    String strSelectedBookPosition;
    private RelativeLayout mDownloadBookcontainer;
    private Context mContext;
    File rootDir = null;


    /**
     * Asks the service for a download link for one book, optionally confirms with the user
     * (showing remaining size when ifDownloadedPause is true), then adds the book to the download
     * queue with this activity as listener.
     */
    private void downloadBookwithPermission(boolean ifDownloadedPause, final UserBookVO userbookVo) {
        // The book is marked queued and the shared download manager is flagged running before the
        // request is sent, so other callers see it as busy at once.
        userbookVo.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
        DownloadController.getInstance(this).getDownloadManager().setIsRunning(true);
        // The download container stays disabled until the confirmation dialog is answered or the
        // request fails. The early path with no dialog does not re-enable it here.
        mDownloadBookcontainer.setEnabled(false);
        mDownloadBookcontainer.setClickable(false);
        final String erorString = getResources().getString(R.string.error_in_api_hash1);
        ServiceHandler handler = new ServiceHandler(mContext, getResources().getString(R.string.clientid));
        // The service has no "DEFAULT" book type, so that type is sent as "ANDROID"; any other
        // type goes as its enum name. The type comes from mCurrBookSelected, not from userbookVo.
        handler.getUserBookDownload(userbookVo.getBookID(), UserController.getInstance(this).getUserVO().getToken(), mCurrBookSelected.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : mCurrBookSelected.getBookType().toString(), new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse serviceResponse) {
                // A null response ends the flow after an alert; the container stays disabled and
                // the running flag stays set.
                if (serviceResponse == null) {
                    DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);
                    return;
                }
                final BookDownloadServiceResponse responseObj = (BookDownloadServiceResponse) serviceResponse;
                // The confirmation dialog is skipped when the service sends no size or the build
                // turns size display off; the download then starts without asking.
                if (responseObj.getFileSize().isEmpty() || !getResources().getBoolean(R.bool.show_download_file_size)) {
                    proceedDownloadBook(responseObj);
                } else {
                    String[] str;
                    if (Utils.isMobileData(mContext)) {
                        if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()))
                            str = String.format(getResources().getString(R.string.video_download_alert), ifDownloadedPause ? new DecimalFormat("##.##").format(Double.parseDouble(responseObj.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), responseObj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : responseObj.getFileSize()).split("\n");
                        else
                            str = String.format(getResources().getString(R.string.book_download_alert), ifDownloadedPause ? String.format("%.2f", Double.parseDouble(responseObj.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), responseObj.getBookURL().contains(".zip") ? ".zip" : ".tar")) : responseObj.getFileSize()).split("\n");
                    } else {
                        if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()))
                            str = String.format(getResources().getString(R.string.video_download_alert_wifi), ifDownloadedPause ? new DecimalFormat("##.##").format(Double.parseDouble(responseObj.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), responseObj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : responseObj.getFileSize()).split("\n");
                        else
                            str = String.format(getResources().getString(R.string.book_download_alert_wifi), ifDownloadedPause ? String.format("%.2f", Double.parseDouble(responseObj.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), responseObj.getBookURL().contains(".zip") ? ".zip" : ".tar")) : responseObj.getFileSize()).split("\n");
                    }
                    if (str.length > 0) {
                        DialogUtils.showCancelDeleteAlert(mCurrBookSelected, mContext, str[0].toString(), str[1].toString(), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_ok), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), new OnDialogYesNoActionListner() {
                            @Override
                            public void onPostiveClick(Object object) {
                                proceedDownloadBook(responseObj);
                                mDownloadBookcontainer.setEnabled(true);
                                mDownloadBookcontainer.setClickable(true);
                            }

                            @Override
                            public void onNegativeClick(Object object) {
                                mDownloadBookcontainer.setEnabled(true);
                                mDownloadBookcontainer.setClickable(true);
                                // On cancel, a paused or queued book keeps its state so a partial
                                // download can be resumed; any other state goes back to
                                // NOT_STARTED.
                                if (userbookVo != null && (userbookVo.getCurrentState() != BookState.PAUSED && userbookVo.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE))
                                    userbookVo.setCurrentState(BookState.NOT_STARTED);
                                else if (userbookVo != null)
                                    userbookVo.setCurrentState(userbookVo.getCurrentState());
                            }
                        });
                    }
                }
            }

            // Refreshes the "delete all" link from the current collection before queueing: it is
            // enabled with the download color if any book is already downloaded, otherwise
            // disabled.
            private void proceedDownloadBook(BookDownloadServiceResponse serviceResponse) {
                userbookVo.setDownloadURI(serviceResponse.getBookURL());
                boolean isSomeBookDownloaded = false;
                for (IBook object : mCollectionArray) {
                    if (object.isBookDownloaded()) {
                        isSomeBookDownloaded = true;
                        mdeleteAll.setClickable(true);
                        mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                        break;
                    }
                }
                if (!isSomeBookDownloaded) {
                    mdeleteAll.setClickable(false);
                    mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
                }
                DownloadController.getInstance(mContext).getDownloadManager().addToQue(userbookVo, UserController.getInstance(mContext).getUserVO().getUserID(), BookCollectionMobilePreviewActivity.this);
            }

            @Override
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {
                // Any failure undoes the queued state and the running flag and re-enables the
                // container before the error is reported.
                userbookVo.setCurrentState(BookState.NOT_STARTED);
                mDownloadBookcontainer.setEnabled(true);
                mDownloadBookcontainer.setClickable(true);
                DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);
                try {
                    if (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
                        // Only the first invalid-field entry is used; its integer value is the
                        // service error code.
                        Map.Entry<String, Integer> errorEntry = (Map.Entry<String, Integer>) e.getInvalidFields().entrySet().iterator().next();

                        // Code 103 logs the user out with an alert when auto log-off is on;
                        // otherwise it tries a token refresh, with this activity as the listener.
                        if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && errorEntry.getValue() == 103) {
                            showSessionExpiredAlert();

                        } else if (errorEntry.getValue() == 103) {
                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), e.getResponseRequestType().toString(), BookCollectionMobilePreviewActivity.this);

                        } else if (errorEntry.getValue() == 911) {
                            mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
                            userbookVo.setCurrentState(BookState.DOWNLOADED);
                            userbookVo.setBookDownloaded(true);

                        } else if (e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);

                        } else {
                            String error = Utils.getMessageForError(mContext, errorEntry.getValue());
                            DialogUtils.displayToast(mContext, error, Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                    } else {
                        DialogUtils.displayToast(mContext, e.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                } catch (Exception ex) {
                    if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                        DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, BookCollectionMobilePreviewActivity.this.getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                    } else {
                        DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, BookCollectionMobilePreviewActivity.this.getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                    if (Constants.IS_DEBUG_ENABLED) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    //start download of all books in collection

    private void startAllDownLoadOfCollectionBooks() {

        // Handles one book at a time from the "download all" queue. Each later step ends by
        // calling this method again, queueing the book, or clearing the queue. A null means the
        // queue is empty, so only the link text is refreshed.
        UserBookVO userbookVo = DownloadController.getInstance(mContext).getDownloadAllManager().getNextDownloadBook();
        final String error = getResources().getString(R.string.error_in_api_hash1);
        if (userbookVo == null) {
            updateDownloadAllTxt();
            return;
        }
        mTvProgress.setText("");
        // Despite its name, isBookExists is true when the files on disk are missing. A book whose
        // files are present and whose version did not change is reported as completed at once,
        // with no network call.
        boolean isBookExists = Utils.isPhysicalPackageMissing(userbookVo.getBookID(), userbookVo.getBookISBN(), (userbookVo.getBookType() == EBookType.EPUB) ? true : false, (userbookVo.getBookAssetType().equals(EBookType.VIDEO.toString())) ? true : false);

        // Any difference between the stored and updated version string counts as an update, and an
        // update forces a new download.
        boolean isBookUpdate = userbookVo.getPreviousBookVersion().equalsIgnoreCase(userbookVo.getUpdatedBookVersion()) ? false : true;
        if (!isBookExists && !isBookUpdate) {
            userbookVo.setBookDownloaded(true);
            downloadCompleted(userbookVo, true, userbookVo);
            return;
        }

        if ((userbookVo.getCurrentState() == BookState.NOT_STARTED || userbookVo.getCurrentState() == BookState.PAUSED || userbookVo.getCurrentState() == BookState.INITIALIZE || userbookVo.getCurrentState() == BookState.DOWNLOAD_ERROR)) {


            if (Utils.isOnline(mContext)) {

                if (userbookVo.isBookDownloaded() && !isBookUpdate) {
                    // A book that is marked downloaded but whose files are missing only triggers a
                    // storage permission request; nothing is queued for it here.
                    ActivityCompat.requestPermissions(this, Constants.PERMISSIONS_STORAGE, 1);
                } else {
                    // Index 1 of PERMISSIONS_STORAGE is the permission checked before writing.
                    if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED) {

                        // The root download folder under the app's external files dir is created
                        // once and cached in rootDir.
                        if (rootDir == null) {
                            rootDir = new File(getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
                            if (!rootDir.exists()) {
                                rootDir.mkdirs();
                            }
                        }


                        userbookVo.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
                        DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(true);

                        ServiceHandler handler = new ServiceHandler(mContext, getResources().getString(R.string.clientid));

                        handler.getUserBookDownload(userbookVo.getBookID(), UserController.getInstance(mContext).getUserVO().getToken(), userbookVo.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : userbookVo.getBookType().toString(), new com.rentalio.service.Interface.IServiceResponseListener() {
                            @Override
                            public void requestCompleted(IServiceResponse serviceResponse) {
                                if (serviceResponse == null) {
                                    DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), error, null);
                                    return;
                                }
                                BookDownloadServiceResponse responseObj = (BookDownloadServiceResponse) serviceResponse;
                                proceedDownloadBook(responseObj);
                            }

                            private void proceedDownloadBook(BookDownloadServiceResponse serviceResponse) {
                                userbookVo.setDownloadURI(serviceResponse.getBookURL());
                                DownloadController.getInstance(mContext).getDownloadManager().addToQue(userbookVo, UserController.getInstance(mContext).getUserVO().getUserID(), BookCollectionMobilePreviewActivity.this);
                            }

                            @Override
                            public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {
                                userbookVo.setCurrentState(BookState.NOT_STARTED);
                                DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);
                                try {
                                    // An exception with no invalid fields leaves no toast and does
                                    // not advance the queue; the batch stops with this book set to
                                    // NOT_STARTED.
                                    if (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
                                        Map.Entry<String, Integer> errorEntry = (Map.Entry<String, Integer>) e.getInvalidFields().entrySet().iterator().next();

                                        if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && errorEntry.getValue() == 103) {
                                            showSessionExpiredAlert();
                                            // After a session-expired logout, "download all" stays
                                            // disabled only when the selected position is exactly
                                            // "1". A value that is not a number throws, which
                                            // drops into the catch below.
                                            if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1) {
                                                mdownloadAll.setClickable(false);
                                                mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
                                            } else {
                                                mdownloadAll.setClickable(true);
                                                mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                                            }
                                            for (IBook object : mCollectionArray) {
                                                if (object.isBookDownloaded()) {
                                                    mdeleteAll.setClickable(true);
                                                    break;
                                                }
                                            }
                                            // Session expiry stops the whole batch: the queue is
                                            // cleared and no next book is tried.
                                            DownloadController.getInstance(mContext).getDownloadAllManager().clearDownloadAllQueue();
                                            return;
                                        } else {
                                            // Any other coded error skips this book, shows its
                                            // message and goes on to the next book through
                                            // recursion.
                                            String error = Utils.getMessageForError(mContext, errorEntry.getValue());

                                            DialogUtils.displayToast(mContext, error, Toast.LENGTH_LONG, Gravity.CENTER);
                                            startAllDownLoadOfCollectionBooks();
                                            return;
                                        }
                                    }
                                } catch (Exception ex) {
                                    if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                        DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, BookCollectionMobilePreviewActivity.this.getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                                    } else {
                                        DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, BookCollectionMobilePreviewActivity.this.getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                                    }
                                    // The catch also moves on to the next book. Its toast is
                                    // chosen by mCurrBookSelected, not by the failed book.
                                    startAllDownLoadOfCollectionBooks();
                                    if (Constants.IS_DEBUG_ENABLED) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        });
                    } else {
                        // Without storage permission the book goes back into the batch queue
                        // before the request, so it can be retried once permission is granted.
                        DownloadController.getInstance(this).getDownloadAllManager().resetDownloadBook(userbookVo);
                        ActivityCompat.requestPermissions(this, Constants.PERMISSIONS_STORAGE, 1);
                    }
                }
            } else {
                // When offline, the batch stops: an alert is shown, "delete all" is re-enabled if
                // any book is downloaded, and the queue is cleared.
                DialogUtils.showOKAlert(mBtnBookStatus, 1, mContext,
                        getResources().getString(R.string.alert_title),
                        getResources().getString(R.string.no_internet), this);

                for (IBook object : mCollectionArray) {
                    if (object.isBookDownloaded()) {
                        mdeleteAll.setClickable(true);
                        mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                        break;
                    }
                }

                DownloadController.getInstance(mContext).getDownloadAllManager().clearDownloadAllQueue();
                return;
            }

        } else if (userbookVo.getCurrentState() != BookState.NOT_STARTED && userbookVo.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE) {

            // A book already queued or in progress (any state other than NOT_STARTED or queued) is
            // stopped. A book already waiting in the queue is left untouched.
            DownloadController.getInstance(mContext).getDownloadManager().stopDownload(userbookVo);
        }

    }


}
