package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.HtmlActivityPlayer;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/*@formatter:off*/
public class BookCollectionPreviewLayout extends FrameLayout implements
        DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, AbsHListView.OnScrollListener {
    /**
     * Static, so every instance of this layout shares one list; proceedDownloadBook scans it to
     * decide whether the delete-all control is enabled.
     */
    private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
    private TextView mBtnArchive;
    private BookShelfActivity mKitabooCorporateListener;
    private CircularProgressButton mBtnOpenDownload;
    private IBook mCurrBookSelected;
    File rootDir = null;
    private Button mTextDeleteAllText;
    private TextView mTvProgress;
    private Context mContext;
    private boolean isBookClicked = false;

    private void openHtmlBook(final IBook aBook) {
        final String htmlIndexFilePath = "file://" + Utils.getBookFolderPathCompat("" + aBook.getBookID(), aBook.getBookISBN()) + "/index.html";
        Bundle bun = new Bundle();
        bun.putBoolean("isOriantationLocked", false);
        bun.putString("path", htmlIndexFilePath);
        bun.putString("bookID", "" + aBook.getBookID());
        bun.putString("bookTitle", aBook.getBookTitle());
        Intent htmlIntent = new Intent(mContext, HtmlActivityPlayer.class);
        htmlIntent.putExtras(bun);
        mContext.startActivity(htmlIntent);
    }

    public void onBookClicked() {

        try {
            mTvProgress.setText("");
            final UserBookVO mCurrBookSelectedVo = ((UserBookVO) mCurrBookSelected);
            // True when the book's files are not on disk. The EPUB flag compares the asset type
            // ignoring case, but the VIDEO flag compares it exactly.
            boolean isPhysical = Utils.isPhysicalPackageMissing(mCurrBookSelectedVo.getBookID(), mCurrBookSelectedVo.getBookISBN(), mCurrBookSelectedVo.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()), mCurrBookSelectedVo.getBookAssetType().equals(EBookType.VIDEO.toString()));

            // the stored version differs from the latest one, so the book has to be downloaded again
            String downloadVersion = DBController.getInstance(getContext()).getManager().getAllBooksByUserIDAndBookId(UserController.getInstance(getContext()).getUserVO().getUserID(), mCurrBookSelectedVo.getBookID()).getPreviousBookVersion();
            boolean isNewVersionAvailable = false;
            // A stored version that differs from the updated version, including one that differs
            // only in letter case, forces a fresh download even when the files are present.
            if (!downloadVersion.equalsIgnoreCase(mCurrBookSelectedVo.getUpdatedBookVersion())) {
                isNewVersionAvailable = true;
            }

            if (isPhysical || isNewVersionAvailable) {
                // Only these resting states may start a download. Any other state on a missing or
                // outdated book means a download is in flight, so the final else stops it.
                if (mCurrBookSelectedVo.getCurrentState() == BookState.NOT_STARTED || mCurrBookSelectedVo.getCurrentState() == BookState.PAUSED ||
                        mCurrBookSelectedVo.getCurrentState() == BookState.DOWNLOAD_ERROR || mCurrBookSelectedVo.getCurrentState() == BookState.UNZIP_ERROR
                        || mCurrBookSelectedVo.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {
                    if (Utils.isOnline(mKitabooCorporateListener)) {
                        // Set before the permission check so that updatePermissionInPreview can
                        // call onBookClicked again after the user grants storage access.
                        isBookClicked = true;
                        // A book that is already downloaded and has no new version needs nothing
                        // more here, even though its files were reported missing.
                        if (mCurrBookSelectedVo.isBookDownloaded() && !isNewVersionAvailable) {
                            return;
                        }
                        if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED) {
                            if (rootDir == null) {
                                rootDir = new File(mContext.getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
                                if (!rootDir.exists()) {
                                    rootDir.mkdirs();
                                }
                            }
                            // The book's old folder is removed before the download is queued, so
                            // the new package does not mix with leftover files.
                            String bookrootpath = Constants.ALLBOOKROOTPATH + File.separator + mCurrBookSelected.getBookID();
                            File file = new File(bookrootpath);
                            if (file.exists()) {
                                try {
                                    delete(file);
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            }
                            downloadBookwithPermission(true, mCurrBookSelectedVo);
                        } else {
                            // Request code 1 is routed back through updatePermissionInPreview,
                            // which retries the click when both permissions are granted.
                            ActivityCompat.requestPermissions(mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE, 1);
                        }

                    } else {
                        DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), mKitabooCorporateListener);
                    }
                } else if (mCurrBookSelectedVo.getCurrentState() == BookState.NOT_STARTED || mCurrBookSelectedVo.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {
                } else {
                    DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().stopDownload(mCurrBookSelectedVo);
                }
            } else {
                // Only V2-encrypted books get the hashing step, and it runs before the book is
                // marked complete and opened.
                if(mCurrBookSelectedVo.isBookEncrypt()) {
                    if (mCurrBookSelectedVo.getEpubEncryptionType().equals("V2")) {
                        onUnzippedForHashing();
                    }
                }
                // Reports the book as complete before opening it, so the shelf state is current
                // when the reader starts.
                mKitabooCorporateListener.downloadCompleted(mCurrBookSelectedVo, true, mCurrBookSelectedVo);
                openBook();

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes files depth-first: each directory is emptied through recursion before its own delete
     * is tried. A failed child delete leaves the parent in place, because the second list() check
     * finds it non-empty. Return values of File.delete are ignored.
     */
    public void delete(File f) {
        if (f.isDirectory()) {
            if (f.list().length == 0) {
                f.delete();
            } else {
                for (String child : f.list()) {
                    delete(new File(f, child));
                }
                // The listing is taken again after the children are removed; the parent is deleted
                // only if every child actually went.
                if (f.list().length == 0) {
                    f.delete();
                }
            }
        } else {
            f.delete();
        }
    }

    /**
     * Each request code maps to its own retry: 1 repeats the book click and then continues the
     * queue, 3 repeats the archive tap, and 2 opens the book. The first two grant results must
     * both be granted, so the request must have covered at least two permissions.
     */
    public void updatePermissionInPreview(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                if (isBookClicked) onBookClicked();
                downloadNextBook();
            } else {
                // The alert appears only when the system will no longer show a rationale. A plain
                // first denial shows nothing.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(mKitabooCorporateListener,
                        Constants.PERMISSIONS_STORAGE[1])) {
                    DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener, getResources().getString(R.string.permission_request), getResources().getString(R.string.storage_permission_not_granted), null);
                }
            }
        } else if (requestCode == 3) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                onClick(mBtnArchive);
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(mKitabooCorporateListener,
                        Constants.PERMISSIONS_STORAGE[1])) {
                    DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener, getResources().getString(R.string.permission_request), getResources().getString(R.string.storage_permission_not_granted), null);
                }
            }
        } else if (requestCode == 2) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                openBook();

            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(mKitabooCorporateListener,
                        Constants.PERMISSIONS_STORAGE[1])) {
                    DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener, getResources().getString(R.string.permission_request), getResources().getString(R.string.storage_permission_not_granted), null);
                }
            }
        }
    }

    private void downloadBookwithPermission(final boolean forResume, final UserBookVO userbookVo) {
        final String erorString = getResources().getString(R.string.error_in_api_hash1);


        // The state is set twice in a row, leaving WAITING_TO_BE_IN_QUEUE as the final value.
        userbookVo.setCurrentState(BookState.INITIALIZE);
        userbookVo.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
        // The button stays disabled until the user answers the size dialog or the request fails.
        // The direct proceed paths do not enable it again here.
        DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(true);
        mBtnOpenDownload.setEnabled(false);
        mBtnOpenDownload.setClickable(false);

        ServiceHandler serviceObj = new ServiceHandler(mContext,getResources().getString(R.string.clientid));
        // The DEFAULT book type is sent to the service as ANDROID; every other type is sent under
        // its own name.
        serviceObj.getUserBookDownload(userbookVo.getBookID(),UserController.getInstance(getContext()).getUserVO().getToken(),mCurrBookSelected.getBookType().toString().equalsIgnoreCase("DEFAULT")?"ANDROID":mCurrBookSelected.getBookType().toString(), new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse aResponse) {
                // This cast succeeds on a null response, so the null check below still runs. On
                // the ACEP path a null response reaches proceedDownloadBook without a check.
                final BookDownloadServiceResponse responseObj = (BookDownloadServiceResponse) aResponse;
                if (!getResources().getBoolean(R.bool.is_ACEP_client)) {
                    if (aResponse == null) {
                        DialogUtils.showAlert(new View(getContext()), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);
                    } else if (!responseObj.getFileSize().isEmpty() && getResources().getBoolean(R.bool.show_download_file_size)) {
                        // When resuming, the size shown is the remaining amount: the reported size
                        // minus the bytes of the partial archive, formatted with at most two
                        // decimals. For example, a size of 120.5 with 40.25 already on disk shows
                        // 80.25. The archive extension follows the URL: .tar if the URL contains
                        // it, .zip otherwise. The message template is chosen by network type
                        // (mobile data or wifi) and by asset type (video or other).
                        String fileDownloadSize = Utils.isMobileData(mContext) ? mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) ? String.format(getResources().getString(R.string.video_download_alert), forResume ? (new DecimalFormat("##.##")).format(Double.parseDouble(responseObj.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), responseObj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : responseObj.getFileSize())
                                : String.format(getResources().getString(R.string.book_download_alert), forResume ? (new DecimalFormat("##.##")).format(Double.parseDouble(responseObj.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), responseObj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : responseObj.getFileSize())
                                : mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) ? String.format(getResources().getString(R.string.video_download_alert_wifi), forResume ? (new DecimalFormat("##.##")).format(Double.parseDouble(responseObj.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), responseObj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : responseObj.getFileSize())
                                : String.format(getResources().getString(R.string.book_download_alert_wifi), forResume ? (new DecimalFormat("##.##")).format(Double.parseDouble(responseObj.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), responseObj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : responseObj.getFileSize());
                        // The formatted message is expected to hold a title and a body separated
                        // by a newline. The length check passes with one part, so text without a
                        // newline would fail at arrStr[1].
                        String[] arrStr = fileDownloadSize.split("\n");

                        if (arrStr.length > 0) {
                            DialogUtils.showCancelDeleteAlert(mCurrBookSelected, mContext, arrStr[0].toString(), arrStr[1].toString(), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_ok), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), new OnDialogYesNoActionListner() {
                                @Override
                                public void onPostiveClick(Object aLinkedObject) {
                                    mBtnOpenDownload.setEnabled(true);
                                    mBtnOpenDownload.setClickable(true);
                                    proceedDownloadBook(responseObj);

                                }

                                @Override
                                public void onNegativeClick(Object aLinkedObject) {
                                    mBtnOpenDownload.setEnabled(true);
                                    mBtnOpenDownload.setClickable(true);
                                    // A user who cancels goes back to NOT_STARTED unless the book
                                    // was PAUSED or waiting in the queue. Those states are written
                                    // back unchanged.
                                    if (userbookVo != null && userbookVo.getCurrentState() != BookState.PAUSED && userbookVo.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE) {
                                        userbookVo.setCurrentState(BookState.NOT_STARTED);
                                    } else if (userbookVo != null) {
                                        userbookVo.setCurrentState(userbookVo.getCurrentState());
                                    }
                                }
                            });
                        }

                    } else {
                        proceedDownloadBook(responseObj);
                    }
                } else {
                    proceedDownloadBook(responseObj);

                }
            }

            // The delete-all control is enabled, with the download link colour, as soon as any
            // book in the shared list is downloaded. Otherwise it is disabled and shown with the
            // activated colour. The book is queued after this.
            private void proceedDownloadBook(BookDownloadServiceResponse responseObj) {
                userbookVo.setDownloadURI(responseObj.getBookURL());
                boolean isDownloadedfile = false;
                for (IBook bookshelfmodelvo : mCollectionArray) {
                    if(bookshelfmodelvo.isBookDownloaded()){
                        if(!isDownloadedfile) {
                            isDownloadedfile = true;
                            mTextDeleteAllText.setClickable(true);
                            mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));                        }
                    }
                }
                if(!isDownloadedfile){
                    mTextDeleteAllText.setClickable(false);
                    mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
                }

                DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().addToQue(userbookVo,UserController.getInstance(mContext).getUserVO().getUserID(), mKitabooCorporateListener);

            };

            @Override
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException aException) {
                // Any failure resets the book and the button and marks the download manager as not
                // running before the error is reported, so the shelf can start another download.
                userbookVo.setCurrentState(BookState.NOT_STARTED);
                mBtnOpenDownload.setEnabled(true);
                mBtnOpenDownload.setClickable(true);
                DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(false);
                mKitabooCorporateListener.refreshBooksInUnDownloadAdapter();
                try {

                    if (aException.getInvalidFields() != null && !aException.getInvalidFields().isEmpty()) {
                        Set<Map.Entry<String, Integer>> entrySet = aException.getInvalidFields().entrySet();
                        // Only the first invalid-field entry is examined. Code 103 either forces
                        // logout or triggers a token refresh, depending on the auto-log-off
                        // setting. Code 911 is handled as a book that is already available, so it
                        // is marked downloaded and the button switches to launch.
                        Map.Entry<String, Integer> entry = entrySet.iterator().next();

                        if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                            showSessionExpiredAlert();
                        } else if (entry.getValue() == 103) {
                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), aException.getResponseRequestType().toString(), BookCollectionPreviewLayout.this);
                        } else if (entry.getValue() == 911) {
                            mBtnOpenDownload.setText(getResources().getString(R.string.preview_launch_button));
                            userbookVo.setCurrentState(BookState.DOWNLOADED);
                            userbookVo.setBookDownloaded(true);

                        } else if (aException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT,
                                    Gravity.CENTER);

                        } else {
                            DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);

                        }
                    } else {
                        DialogUtils.displayToast(mContext, aException.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }

                } catch (Exception ex) {
                    // Anything thrown while reading the error falls back to a generic message
                    // about an unavailable video or book.
                    if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                        DialogUtils.displayToast(getContext(), getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                    } else {
                        DialogUtils.displayToast(getContext(), getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                    if (Constants.IS_DEBUG_ENABLED) {
                        ex.printStackTrace();
                    }
                }
            }
        });


    }
}
/*@formatter:on*/
