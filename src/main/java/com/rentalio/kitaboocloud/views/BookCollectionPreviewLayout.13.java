package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.analytics.AnalyticsActivity;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class BookCollectionPreviewLayout extends FrameLayout
    implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener,
    DownloadCompleteListener, View.OnClickListener,
    View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner,
    AbsHListView.OnScrollListener {

    private static ArrayList<IBook> mBookCollectionArray;
    private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();
    private MoreInfoDialogActionListener mListener;
    private Context mContext;
    private BookShelfActivity mKitabooCorporateListener;
    private Button mTextDownLoadAllText;
    private Button mTextDeleteAllText;
    private RelativeLayout mDownloadLayout; // For LTPM
    private ImageView mStackImages;
    private TextView mBookFavouriteIcon;
    private TextView mAudioplay;
    private TextView btnColletionClose;
    private boolean mIsAudioPlaying;
    private TextView mBtnArchive;
    private CircularProgressButton mBtnOpenDownload;
    private boolean isInnerViewClicked = false;

    boolean isDownloadbtnClickable = true;

    private BookCollectionCategoryExpandableAdapter adapter;
    private Button mPreviewClose, mClose;

    private IBook mCurrBookSelected;

    private InnerBookCollectionAdapter mInnerBookCollectionAdapter;

    private IBook mOriginalCollectionBook;

    private ProgressDialog mDialogDelete;

    private final BookShelfTabFragment mBookShelfFragmentListner;

    private MoreInfoDialogFragment dialog;

    private TextView mBtnStatistics;

    /*LTPM client variable*/
    private TextView mBtnopen;
    private IBook mRootBook;


   @Override
    public void onClick(View view) {

        // Branches compare view identity, so each listener target must be the exact widget
        // instance held in the matching field; only the first matching branch runs.
        if (view == mAudioplay) {

            if (mIsAudioPlaying) {

                mAudioplay.setText(CustomPlayerUIConstants.SOUND_OFF);
                PlayOrPauseAudio(false);
                mIsAudioPlaying = false;

            } else {

                mAudioplay.setText(CustomPlayerUIConstants.SOUND_ON);
                PlayOrPauseAudio(true);
                mIsAudioPlaying = true;
            }

            JSONObject mainObject = new JSONObject();

            JSONObject mUserSettings = new JSONObject();
            try {
                // The server receives the new state as the string "true" or "false", not a JSON
                // boolean.
                mUserSettings.put("audioMute", "" + mIsAudioPlaying);

                mainObject.put("userSyncSettings", mUserSettings);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The save request carries the state just toggled; this view is the response listener,
            // so the result arrives through its IServiceResponseListener callbacks.
            KitabooServiceAPI.getObject().getServiceAdapter().saveUserSettings(UserController.getInstance(mContext).getUserVO().getToken(), mainObject.toString(), mIsAudioPlaying, this);

        } else if (view == mPreviewClose) {
            // Audio is paused before the dialog closes so playback does not continue after the
            // preview is gone.
            if (mIsAudioPlaying) {
                PlayOrPauseAudio(false);
            }

            if (dialog != null)
                dialog.dismiss();

        } else if (view == mStackImages) {

            // A book that is not downloaded opens only when it is a video or audio asset in
            // "Online" mode; any other undownloaded book, or one with a null asset type or mode,
            // makes the tap do nothing.
            if (!mCurrBookSelected.isBookDownloaded() && (!((mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null)
                    && ((mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) || mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio"))
                    && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online"))))) {
                return;
            }
            openBook();
            if (mIsAudioPlaying) {
                PlayOrPauseAudio(false);
            }

        } else if (getResources().getBoolean(R.bool.is_ltpm_client) && (view == mDownloadLayout || view == mBtnArchive)) {

           // This check is the negation of the enclosing condition, so inside this branch the
           // adapter selection is never updated.
           if (!getResources().getBoolean(R.bool.is_ltpm_client) && !GlobalDataManager.getInstance().isSearchItemClicked())
                adapter.mSelBook = mCurrBookSelected;
            // The open/download button is disabled while the open-or-download decision runs and
            // re-enabled afterwards, so a second tap cannot start the same action twice.
            isDownloadbtnClickable = false;
            mBtnOpenDownload.setEnabled(false);


        if (!BaseActivity.isReaderOpen) {
            if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {

                openBook();
            } else if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded()) {

                if (dialog != null)
                    dialog.dismiss();
                openBook();
            } else if (GlobalDataManager.getInstance().isLtifirstlaunch()) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        onBookClicked();
                        GlobalDataManager.getInstance().setLtifirstlaunch(false);
                    }
                }, 3000l);
            } else {
                onBookClicked();
            }
        }
        // Re-enabled right away, before any posted 3000 ms task has run, so the button is usable
        // again while that task is still pending.
        isDownloadbtnClickable = true;
        mBtnOpenDownload.setEnabled(true);
        } else if (view == mBtnStatistics) {

                // For the ACEP build the statistics button opens a downloaded book instead, and
                // only if the current selection is not already launched; an undownloaded book does
                // nothing.
                if(getResources().getBoolean(R.bool.is_ACEP_client))

                {

                    if (!mCurrBookSelected.isBookDownloaded()) {

                    }

                    else
                    {
                        if (!GlobalDataManager.getInstance().isCurrentSelectedBookLaunched())
                        {
                            openBook();
                        }
                    }

                }

                else {

                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Analytics is offered only online; offline the user gets the no-internet OK
                    // alert instead.
                    if (Utils.isOnline(mContext)) {
                        Intent mAnalyticsIntent = new Intent(getContext(), AnalyticsActivity.class);
                        mAnalyticsIntent.putExtra("BookID", mCurrBookSelected.getBookID());
                        mAnalyticsIntent.putExtra("BookIsbn", mCurrBookSelected.getBookISBN());
                        mAnalyticsIntent.putExtra("BookName", mCurrBookSelected.getBookTitle());
                        mAnalyticsIntent.putExtra("BookThumbUrl", mCurrBookSelected.getThumbURI());
                        // Missing book type or asset type is sent as "DEFAULT" so the analytics
                        // screen always receives a non-null value.
                        mAnalyticsIntent.putExtra("book_type", mCurrBookSelected.getBookType() == null ? "DEFAULT" : mCurrBookSelected.getBookType().toString());
                        mAnalyticsIntent.putExtra("asset_type", mCurrBookSelected.getBookAssetType() != null ? mCurrBookSelected.getBookAssetType() : "DEFAULT");
                        mAnalyticsIntent.putExtra("author_name", mCurrBookSelected.getAuthorName());
                        // Uses the first class of the book; the class list is expected to be
                        // non-empty here.
                        mAnalyticsIntent.putExtra("classID", ((IClass) mCurrBookSelected.getClassList().get(0)).getID());
                        if (mCurrBookSelected.getBookAssetType() != null) {
                            if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) { // Check for video
                                mAnalyticsIntent.putExtra("isVideo", true);
                            }
                        }
                        getContext().startActivity(mAnalyticsIntent);
                    } else {
                        DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener,
                                getResources().getString(R.string.alert_title),
                                getResources().getString(R.string.no_internet), mKitabooCorporateListener);
                    }
                }

        }


        else if (getResources().getBoolean(R.bool.is_ltpm_client) && view == mBtnopen) {

            performBtnClickFromMoreInfoDialogWhileSearch();
        }

        else if (view == mClose) {
            // The close buttons clear the stored selection with -1 and persist
            // innerViewClicked=false so the shelf does not restore the inner collection view after
            // a refresh.
            GlobalDataManager.getInstance().setIsBookClicked(true);
            GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
            isInnerViewClicked = false;
            Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", isInnerViewClicked);
            mBookShelfFragmentListner.refreshAdapters();

        } else if (view == btnColletionClose) {
            GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
            isInnerViewClicked = false;
            Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", isInnerViewClicked);
            mBookShelfFragmentListner.refreshAdapters();

        } else if (view == mTextDownLoadAllText) {


            if (Utils.isOnline(mContext)) {
                GlobalDataManager.getInstance().setDownloadAllClicked(true);
                try {
                    // Download-all starts from a fresh list, and its button is made unclickable
                    // and shown in the activated colour so it cannot be tapped again mid-run.
                    mBookCollectionArray = new ArrayList<>();
                    mTextDownLoadAllText.setClickable(false);
                    mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));

                    boolean isAnyBookDownloaded = false;
                    // Delete-all stays enabled once at least one book in the collection is
                    // downloaded; the loop stops at the first downloaded book.
                    for (IBook mCollectionBookObj : mCollectionArray) {

                        if (mCollectionBookObj.isBookDownloaded()) {
                            mTextDeleteAllText.setClickable(true);
                            mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                            isAnyBookDownloaded = true;
                            break;
                        }
                    }

                    if (!isAnyBookDownloaded) {
                        mTextDeleteAllText.setClickable(false);
                        mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
                    }

                    if (mCollectionArray != null)
                        startDownloadOfAllCollectionBooksWithinPagination(mCollectionArray);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener,
                        getResources().getString(R.string.alert_title),
                        getResources().getString(R.string.no_internet), mKitabooCorporateListener);
            }


        } else if (view == mTextDeleteAllText) {

            // Delete-all asks for confirmation first, and connectivity is checked again when Yes
            // is tapped because the network may have dropped while the dialog was open.
            if (Utils.isOnline(mContext)) {
                OnDialogYesNoActionListner listner = new OnDialogYesNoActionListner() {

                    @Override
                    public void onPostiveClick(Object object) {

                        if (Utils.isOnline(mContext)) {
                            if (mCurrBookSelected != null) {
                                mDialogDelete = new ProgressDialog(getContext());
                                mDialogDelete.setMessage(getContext().getResources().getString(R.string.please_wait));
                                // The spinner cannot be cancelled by the user, so it stays up
                                // until the paginated delete finishes.
                                mDialogDelete.setCancelable(false);
                                mDialogDelete.setIndeterminate(true);
                                mDialogDelete.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                mDialogDelete.show();

                                if (mCollectionArray != null) {
                                    deleteAllCollectionBooksWithinPagination(mCollectionArray);
                                }

                            }
                        } else {
                            DialogUtils.showOKAlert(mBtnOpenDownload, 1, mContext,
                                getResources().getString(R.string.alert_title),
                                getResources().getString(R.string.no_internet), null);

                        }

                    }

                    @Override
                    public void onNegativeClick(Object object) {

                    }
                };
                DialogUtils.showYesNoAlert(new View(mContext), mContext, getResources().getString(R.string.delete_all_books), getResources().getString(R.string.delete_conformation), listner);
            }
        } else if (view.getId() == R.id.book_heighlight_icon || view.getId() == R.id.book_heighlight_icon_acep || view.getId() == R.id.favourite_text) {

            // Toggle the favourite state locally and on the server
            if (Utils.isOnline(mContext)) {

                    // The favourite control is made unclickable until the server replies, so
                    // repeated taps cannot send overlapping mark and unmark requests.
                    mBookFavouriteIcon.setClickable(false);

                    // A book counts as favourite if the flag is "1" or "true", ignoring case, or
                    // the local database state is non-zero; only when all three say no is it
                    // marked, otherwise it is unmarked.
                    if (!mCurrBookSelected.isFavourite().equalsIgnoreCase("1") && !mCurrBookSelected.isFavourite().equalsIgnoreCase("true")
                            && DBController.getInstance(getContext()).getManager().getBookFavouriteState(mCurrBookSelected.getBookID()) == 0) {

                        // The local state is updated before the server call, so the UI reflects
                        // the toggle without waiting for the response.
                        GlobalDataManager.getInstance().updateFavorite(mContext, mCurrBookSelected, "1");
                        KitabooServiceAPI.getObject().getServiceAdapter().markFavouriteBookslist(UserController.getInstance(getContext()).getUserVO().getToken(), mCurrBookSelected.getBookID(), this);
                    } else {

                        GlobalDataManager.getInstance().updateFavorite(mContext, mCurrBookSelected, "0");
                        KitabooServiceAPI.getObject().getServiceAdapter().unMarkFavouriteBooklist(mCurrBookSelected.getBookID(), UserController.getInstance(getContext()).getUserVO().getToken(), this);
                    }
                } else {
                DialogUtils.displayToast(getContext(), getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        } else if (view == mBtnOpenDownload) {

            if (Utils.isOnline(mContext)) {
                // The archive label switches to the downloading text only when online, since no
                // download can start offline.
                mBtnArchive.setText(getResources().getString(R.string.preview_downloading_button));
            }

            if (!GlobalDataManager.getInstance().isSearchItemClicked())
                adapter.mSelBook = mCurrBookSelected;
            isDownloadbtnClickable = false;
            mBtnOpenDownload.setEnabled(false);

            if (!BaseActivity.isReaderOpen) {
                if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null &&
                        mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {

                    openBook();
                } else if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded()) {

                    // Downloaded books with the "htmlwrap" asset type go through openHtmlBook;
                    // others use openBook. A null asset type here would throw.
                    if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("htmlwrap")) {
                        openHtmlBook(mCurrBookSelected);
                    }else {
                        openBook();
                    }

                } else if (GlobalDataManager.getInstance().isLtifirstlaunch()) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            onBookClicked();
                            GlobalDataManager.getInstance().setLtifirstlaunch(false);
                        }
                    }, 3000l);
                } else {
                    onBookClicked();
                }
            }
            isDownloadbtnClickable = true;
            mBtnOpenDownload.setEnabled(true);
        }
        else if (view == mBtnArchive) {


            // During a search the archive button acts like the dialog's own button; otherwise the
            // dialog closes and the listener is told the book status changed.
            if (GlobalDataManager.getInstance().isSearchItemClicked()) {
                performBtnClickFromMoreInfoDialogWhileSearch();

            } else
                {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (mListener != null) {
                        mListener.onMoreInfoDialogBookStatus();
                    }
                }

        }

    }

    /**
     * A downloaded, non-prepacked book offers deletion, which needs read-storage permission;
     * without it the permission is requested with code 3. Prepacked books do nothing, and
     * undownloaded books trigger the open/download button.
     */
    private void performBtnClickFromMoreInfoDialogWhileSearch() {
        if (mCurrBookSelected.isBookDownloaded()) {

            if (!mCurrBookSelected.IsPrepackedBook()) {
                int permissionRead = ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]);

                if (permissionRead == PackageManager.PERMISSION_GRANTED) {
                    String alertTitle = getContext().getResources().getString(R.string.al_book_delete_title);
                    String alertMsg = getResources().getString(R.string.alert_book_delete);

                    if (mCurrBookSelected.getBookAssetType() != null) {
                        // Video assets use the video-specific delete title and message; all other
                        // or null asset types keep the book wording.
                        if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) { // Check for video
                            alertTitle = getResources().getString(R.string.al_video_delete_title);
                            alertMsg = getResources().getString(R.string.alert_video_delete);
                        }
                    }
                    DialogUtils.showYesNoAlert(mCurrBookSelected, mContext, alertTitle, alertMsg, this);
                } else {
                    ActivityCompat.requestPermissions(mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE, 3);
                }

            }

        } else {
            mBtnOpenDownload.callOnClick();
        }
    }

private void callCollectionLicenceReleaseService(long classId){

    KitabooServiceAPI.getObject().getServiceAdapter().CollectionLicenceRelease(UserController.getInstance(mContext).getUserVO().getToken(), classId, this);

}


    public void setRootBook(IBook rootBook) {
        this.mRootBook = rootBook;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Asks each HListView or TextView ancestor not to steal the gesture so the touched child
        // keeps receiving the move events; returning false leaves normal click handling on the
        // view itself.
        requestDisallowParentInterceptTouchEvent(v, true);
        return false;
    }

    private void requestDisallowParentInterceptTouchEvent(View vv, Boolean isDisallow) {
        View v = vv;
        // Walks up until the parent is no longer a View (the root's parent is not a View), so
        // every qualifying ancestor at any depth is reached, not only the direct parent.
        while (v.getParent() != null && v.getParent() instanceof View) {
            if (v.getParent() instanceof HListView || v.getParent() instanceof TextView) {
                v.getParent().requestDisallowInterceptTouchEvent(isDisallow);
            }

            v = (View) v.getParent();
        }
    }

    /**
     * Marks the inner collection view as open and persists that flag before selecting the item, so
     * a reload can restore the same state.
     */
    public void initiatePreviewOpen(int position) {

        isInnerViewClicked = true;
        Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", isInnerViewClicked);
        // The root collection is re-sent to the activity only when known, so a null does not
        // overwrite an existing root.
        if (mOriginalCollectionBook != null)
            mKitabooCorporateListener.setRootBook(mOriginalCollectionBook);

        IBook tmpBook = mInnerBookCollectionAdapter.getItem(position);

        selectBookForInfo(tmpBook);

        mKitabooCorporateListener.setInnerBook(tmpBook);
        mInnerBookCollectionAdapter.setSelectedItem(tmpBook);

    }

    public interface MoreInfoDialogActionListener {
        void downloadInBookshelfSearchCompleted(IBook mCurrBook);

        void changeBookFavouriteState();

        void onMoreInfoDialogBookStatus();

        void searchMoreInfoDownloadIntrrupted(IDownloadable mDownloadable);

        void bookFromSearchMoreInfoDeleted();
        void favouriteBookStatus(String status);

    }

}
