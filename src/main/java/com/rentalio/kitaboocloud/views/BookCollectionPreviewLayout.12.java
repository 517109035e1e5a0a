package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.core.view.GestureDetectorCompat;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.adapters.LruStackAdapter;
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.common.CirclePageIndicator;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.model.ThumbTuple;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        OnDialogOkActionListner,AbsHListView.OnScrollListener {

    private ImageView mStackImages;
    private StackAdapter mAdapter;
    private LruStackAdapter mLruStackAdapter;
    private ProgressBar mProgressPreview;
    private TextView mTxtErrorMessage;
    private CirclePageIndicator mPreviewIndicator;
    private CircularProgressButton mBtnOpenDownload;
    private MobileCircularProgressButton mCircularProgress;
    private TextView mDownloadprogressbaritem, mBtnArchive;

    private TextView mTvProgress;
    private IBook mCurrBookSelected;
    private BookShelfActivity mKitabooCorporateListener;
    private Context mContext;
    private GestureDetectorCompat mTapGestureDetector;
    private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
    private boolean isInnerViewClicked=false;

    /**
     * The order matters: the collection becomes the root book first, then its first inner book is
     * focused. The adapter must hold at least one item.
     */
    private void selectCollectionInnerBookFirstTime(IBook collectionBook) {

        isInnerViewClicked=true;
        // Stored so the inner-view click state outlives this view.
        Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", isInnerViewClicked);
        // set collection Book as Root Book of Stack view
        mKitabooCorporateListener.setRootBook(collectionBook);
        /** Get the First Inner Book and select here as Focused Book */
        IBook iBook = mInnerBookCollectionAdapter.getItem(0);
        selectBookForInfo(iBook);
        mKitabooCorporateListener.setInnerBook(iBook);
        mInnerBookCollectionAdapter.setSelectedItem(iBook);
    }

    /**
     * Returns true for an empty list, since no book is found undownloaded.
     */
    private boolean IsAllBookDownloaded(ArrayList<IBook> iBooks) {
        boolean IsAllBookDownloaded = true;
        for (IBook iBook : iBooks) {
            if (!iBook.isBookDownloaded()) {
                IsAllBookDownloaded = false;
                break;
            }
        }
        return IsAllBookDownloaded;
    }

    @Override
    public void setProgress(float downloadBytes, float totalFilesBytes) {
        final float currentProgress;
        // Yields a 0 to 100 percentage, e.g. 2,500,000 of 10,000,000 bytes gives 25. A zero total
        // gives NaN or infinity, which fail both the <= 0 and == 100 tests and fall to the last
        // branch.
        currentProgress = ((downloadBytes / totalFilesBytes) * 100);
        float progress = currentProgress;
        // An online video has nothing to fetch, so it is shown as complete whatever the byte
        // counts say.
        if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null && (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
                && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online"))) {
            progress = 100;
        }

        mBtnOpenDownload.setProgress(progress);

        // Only exactly 0 and exactly 100 get their own state; any value in between falls to the
        // last branch, which shows the download label on the archive button.
        if (progress <= 0) {
            mTvProgress.setVisibility(View.GONE);
            mBtnArchive.setVisibility(View.VISIBLE);
            mBtnArchive.setText(getResources().getString(R.string.preview_download_button));

            if (mCurrBookSelected.getCurrentState() == BookState.PAUSED) {
                mBtnOpenDownload.setText(getResources().getString(R.string.preview_resume_button));

                if (getResources().getBoolean(R.bool.is_ltpm_client)) {
                    mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                }

                mBtnArchive.setVisibility(View.VISIBLE);
                mBtnArchive.setText(getResources().getString(R.string.preview_resume_button));

            } else if (!mCurrBookSelected.isBookDownloaded()) {

                // A physical package on disk without a finished download is treated as an
                // interrupted download and offered as resume.
                if(mCurrBookSelected.IsPhysicalPackageAvailable()){
                    mBtnOpenDownload.setText(getResources().getString(R.string.preview_resume_button));

                    mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
                    mBtnArchive.setText(getResources().getString(R.string.preview_resume_button));

                }else if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())) {
                    mBtnOpenDownload.setText(getResources().getString(R.string.preview_update_button));
                    mBtnArchive.setVisibility(View.VISIBLE);
                    mBtnArchive.setText(getResources().getString(R.string.preview_update_button));
                    mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
                } else {
                    if (getResources().getBoolean(R.bool.is_ltpm_client)) {
                        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                    }
                    mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                    mBtnOpenDownload.setText(getResources().getString(R.string.preview_download_button));
                    mBtnArchive.setText(getResources().getString(R.string.preview_download_button));
                }

                mBtnArchive.setVisibility(View.VISIBLE);

            }

            // Runs after the paused and not-downloaded checks, so an active download overrides
            // whatever label those branches set.
            if (mCurrBookSelected.getCurrentState() == BookState.DOWNLOADING) {
                mBtnOpenDownload.setText(getResources().getString(R.string.preview_downloading_button));
                mBtnArchive.setVisibility(View.VISIBLE);
                mBtnArchive.setText(getResources().getString(R.string.preview_downloading_button));
            }

        } else if (progress == 100) {
            if (mCurrBookSelected.getBookAssetType() != null
                    && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {

                if (mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {

                    mBtnArchive.setVisibility(View.GONE);
                } else {
                    mBtnArchive.setVisibility(View.VISIBLE);
                    mBtnArchive.setText(getResources().getString(R.string.preview_video_delete_button));
                }
                mBtnOpenDownload.setText(getResources().getString(R.string.preview_video_launch_button));
                mBtnOpenDownload.setCompleteText(getResources().getString(R.string.preview_video_launch_button));

            } else {
                mBtnArchive.setVisibility(View.VISIBLE);
                mBtnOpenDownload.setText(getResources().getString(R.string.preview_launch_button));
                mBtnOpenDownload.setCompleteText(getResources().getString(R.string.preview_launch_button));

                // On an LTPM client the circular progress is hidden and the archive button repeats
                // the launch label instead of offering archive.
                if (getResources().getBoolean(R.bool.is_ltpm_client)) {
                    mCircularProgress.setVisibility(View.GONE);

                    mBtnArchive.setText(getResources().getString(R.string.preview_launch_button));
                } else {
                    mBtnArchive.setText(getResources().getString(R.string.preview_archive_button));
                }
            }
            mTvProgress.setVisibility(View.GONE);

        } else {

            mTvProgress.setVisibility(View.GONE);
            mBtnArchive.setVisibility(View.VISIBLE);
            mBtnArchive.setText(getResources().getString(R.string.preview_download_button));
        }

    }

    /**
     * Shows the stored previews of the book, or queues them for download. Reading pages.xml can
     * throw IOException, which is passed to the caller.
     */
    public void checkForBookPreviews(final IBook book) throws IOException {
        mCurrBookSelected = book;

        mLruStackAdapter = new LruStackAdapter(mCurrBookSelected.getBookID(),
                mCurrBookSelected.getThumbURI(), getContext());

        // Versions compare case-insensitively; any difference counts as an update being available.
        boolean isBookUpdateAvailable = !mCurrBookSelected.getPreviousBookVersion()
                .equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion());

        // The indicator is hidden first and shown again below only if preview files exist on disk.
        if (!mCurrBookSelected.isBookDownloaded() || isBookUpdateAvailable) {
            mPreviewIndicator.setVisibility(View.GONE);
        }

        mStackImages.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch goes to the tap detector; only when the book is downloaded and
                // current is the event consumed, otherwise it passes on to the stack view.
                mTapGestureDetector.onTouchEvent(event);

                if (mCurrBookSelected.isBookDownloaded() && !isBookUpdateAvailable) {
                    return true;
                }

                return false;
            }
        });

        // Previews of each book live in their own folder named by book ID under this cache path.
        String filePath = Constants.ALLBOOKROOTPATH + "thumbnailcache" + File.separator + "preview";
        File bookIDPreviewFilePath = new File(filePath, mCurrBookSelected.getBookID() + "");
        ArrayList<ThumbTuple> thumbTupleObjectArrayList = new ArrayList<>();
        /**Here checking that, if preview flag is true, then check weather pages.xml is present(means previews are downloaded) or not,
         if present then show downloaded one, else download the previews and then show. */
        if (mCurrBookSelected.getPreviewUri() != null && !mCurrBookSelected.getPreviewUri().isEmpty()) {
            // An existing folder is taken as previews already downloaded; pages.xml inside it
            // lists the pages.
            if (bookIDPreviewFilePath.exists()) {
                /** Checking weather book is completely downloaded(Clean) for preview available on corporate unzipBook
                 * and also checking for update available*/
                if (!mCurrBookSelected.isBookDownloaded() || isBookUpdateAvailable) {
                    mPreviewIndicator.setRadius(6);
                    mPreviewIndicator.setVisibility(View.VISIBLE);
                }

                // The list is newly built and empty here, so this clear has no effect on the
                // result.
                thumbTupleObjectArrayList.clear();
                File pagesFile = new File(bookIDPreviewFilePath + File.separator + "pages.xml");
                if (pagesFile.exists()) {
                    FileInputStream fis = new FileInputStream(pagesFile);
                    Document dom = getDocument(fis);
                    // The stream is closed only after parsing succeeds; if getDocument throws, it
                    // stays open.
                    fis.close();
                    NodeList items = dom.getElementsByTagName("page");
                    for (int i = 0; i < items.getLength(); i++) {
                        Element item = (Element) items.item(i);
                        // Construct the Object here
                        String thumbURI = bookIDPreviewFilePath + File.separator
                                + getValue(item, "thumbnail");
                        String pageURI = bookIDPreviewFilePath
                                + File.separator + getValue(item, "url");

                        ThumbTuple thumbTupleObject = new ThumbTuple(thumbURI, pageURI, false);

                        thumbTupleObjectArrayList.add(thumbTupleObject);
                    }

                    // A new adapter replaces the old one on each call; an empty pages.xml gives an
                    // empty adapter.
                    mAdapter = new StackAdapter(thumbTupleObjectArrayList, mContext);
                    mAdapter.notifyDataSetChanged();

                    mProgressPreview.setVisibility(View.GONE);
                    mTxtErrorMessage.setVisibility(View.GONE);
                }
            } else {
                // Previews are fetched only for books not yet downloaded; a downloaded book with
                // no preview folder shows nothing new.
                if (!mCurrBookSelected.isBookDownloaded() && !TextUtils.isEmpty(mCurrBookSelected.getPreviewUri())) {
                    mTxtErrorMessage.setVisibility(View.GONE);
                    // This view is passed as the listener, so the preview download calls back into
                    // it when done.
                    DownloadController mDownloadController = DownloadController.getInstance(getContext());
                    /** Means we need to download the previews(zip) from specified url, add into que, and show after downloaded */
                    mDownloadController.getDownloadPreviewManager()
                            .addToQue(mCurrBookSelected, this);
                }
            }
        }
    }

}
