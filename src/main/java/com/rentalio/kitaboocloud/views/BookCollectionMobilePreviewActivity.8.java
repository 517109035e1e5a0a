package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.viewpager.widget.ViewPager;

import com.rentalio.bookreader.views.link.CirclePageIndicator;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.adapters.LruStackAdapter;
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.analytics.AnalyticsActivity;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.model.ThumbTuple;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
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

public class BookCollectionMobilePreviewActivity extends AppCompatActivity
		implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner,
		BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener,View.OnTouchListener,
		AdapterView.OnItemClickListener ,OnDialogOkActionListner,
		TextView.OnEditorActionListener ,View.OnFocusChangeListener,
		DrawableClickListener,AbsHListView.OnScrollListener{

	private Button btnColletionClose, mClose;
	private MobileCircularProgressButton mCircularProgress;
	private CircularProgressButton mBtnOpenDownload;
	private StackAdapter mAdapter;
	PopupWindow popupwindow_obj;
	boolean isDownloadbtnClickable = true;
	private ViewPager mStackImages;
	private TextView mBtnBookStatus, mTvProgress, mdownloadAll, mdeleteAll,
			mDownloadprogressbaritem ,mMoreOption;
	private ProgressBar mProgressPreview;
	private TextView mBackToshelf;
	private BookshelfEditSerach mSearchBox;
	private LruStackAdapter mLruStackAdapter;
	private IBook mCurrBookSelected,  mRootBook, mCurrBookCollectionBook;
	private RelativeLayout mDownloadBookcontainer;
	private ProgressDialog mDialogDelete;
	private Context mContext;	private boolean isInnerViewClicked = false;
	private static ArrayList<IBook> mBookCollectionArray ;
	private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
	private GestureDetectorCompat mTapGestureDetector;
	private CirclePageIndicator mPreviewIndicator;
	private Button mBack;
	public void setProgress(float progress, float max) {
		// Converts to a percentage, e.g. progress 25 of max 200 gives 12.5.
		float curProgress = (progress / max) * 100;

		// Online videos are streamed rather than downloaded, so they are treated as complete and
		// the status shows the launch state.
		if(mCurrBookSelected.getBookAssetType()!=null &&
				mCurrBookSelected.getBookMode()!=null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
				&& mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")){
			curProgress = 100;
		}

		mCircularProgress.setProgress(curProgress);
		// At zero or below the label depends on book state. The order matters: a book with a
		// physical package that is not marked downloaded shows Resume before the PAUSED state is
		// checked.
		if (curProgress <= 0f) {
			mTvProgress.setVisibility(View.GONE);
			mBtnBookStatus.setVisibility(View.VISIBLE);
			mBtnBookStatus.setText(getResources().getString(R.string.preview_download_button));
			if (!mCurrBookSelected.isBookDownloaded()
					&& mCurrBookSelected.IsPhysicalPackageAvailable()) {
				mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
				mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);

			} else if (mCurrBookSelected.getCurrentState() == BookState.PAUSED) {
				mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
				mBtnBookStatus.setVisibility(View.VISIBLE);
				mDownloadprogressbaritem.setVisibility(View.VISIBLE);
				mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
			}else if(!mCurrBookSelected.isBookDownloaded()){
				// Differing previous and updated versions, compared ignoring case, mean an update
				// is pending, so Update is shown instead of Download.
				if(!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())) {
					mBtnBookStatus.setText(getResources().getString(R.string.preview_update_button));
					mBtnBookStatus.setVisibility(View.VISIBLE);
					mDownloadprogressbaritem.setVisibility(View.VISIBLE);
					mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
				}else {
					mBtnBookStatus.setText(getResources().getString(R.string.preview_download_button));
					mBtnBookStatus.setVisibility(View.VISIBLE);
					mDownloadprogressbaritem.setVisibility(View.VISIBLE);
					mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
					mCircularProgress.setVisibility(View.GONE);
					mTvProgress.setVisibility(View.GONE);
				}
			}
		} else if(curProgress == 100f){

			if(mCurrBookSelected.getBookAssetType()!=null &&
					mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())){
				if(mCurrBookSelected.getBookMode()!=null && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")){
					mBtnBookStatus.setVisibility(View.GONE);
				}else{
					mBtnBookStatus.setVisibility(View.VISIBLE);
					mBtnBookStatus.setText(getResources().getString(R.string.preview_video_delete_button));
				}
				mBtnBookStatus.setText(getResources().getString(R.string.preview_video_launch_button));
				mCircularProgress.setCompleteText(getResources().getString(R.string.preview_video_launch_button));

			}else{
				mBtnBookStatus.setVisibility(View.VISIBLE);
				mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
				mCircularProgress.setVisibility(View.GONE);
				mDownloadprogressbaritem.setVisibility(View.VISIBLE);
				mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
			}

			mTvProgress.setVisibility(View.GONE);
		} else {
			mTvProgress.setVisibility(View.VISIBLE);
			mBtnBookStatus.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the preview pager for the given book and stores it as the current selection. Reading
	 * and closing pages.xml can throw IOException, which is passed to the caller.
	 */
	public void checkForBookPreviews(IBook currBookSelected) throws IOException {
		this.mCurrBookSelected = currBookSelected;
		mLruStackAdapter = new LruStackAdapter(mCurrBookSelected.getBookID(),
				mCurrBookSelected.getThumbURI(), this);
		// An update is available when the two version strings differ, ignoring case.
		boolean isBookUpdateAvailable =
				!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion());
		if (mCurrBookSelected.isBookDownloaded() && !isBookUpdateAvailable) {
			mStackImages.setAdapter(mLruStackAdapter);
		} else {
			mStackImages.setAdapter(mLruStackAdapter);
			mPreviewIndicator.setVisibility(View.INVISIBLE);
		}
		// Every touch reaches the gesture detector. Returning true for downloaded, up-to-date
		// books stops the pager from handling the swipe.
		mStackImages.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				// tell the gesture detector to look for gestures
				mTapGestureDetector.onTouchEvent(event);
				// consume the touch only for downloaded, up-to-date books
				return mCurrBookSelected.isBookDownloaded() && !isBookUpdateAvailable;
			}
		});
		// Previews are cached under ALLBOOKROOTPATH/thumbnailcache/preview/<bookID>.
		String path = Constants.ALLBOOKROOTPATH + "thumbnailcache"
				+ File.separator + "preview";
		File f = new File(path, "" + currBookSelected.getBookID());
		ArrayList<ThumbTuple> thumbs = new ArrayList<ThumbTuple>();
		// Nothing is loaded or queued when the book has no preview URI.
		if (currBookSelected.getPreviewUri() != null && !currBookSelected.getPreviewUri().isEmpty()) {
			if (f.exists()) {
				// The page indicator is only shown where previews are browsed, that is, for books
				// not downloaded or with an update pending.
				if (!mCurrBookSelected.isBookDownloaded() || isBookUpdateAvailable) {
					mPreviewIndicator.setViewPager(mStackImages);
					mPreviewIndicator.setRadius(6f);
					mPreviewIndicator.setVisibility(View.VISIBLE);
				}

				thumbs.clear();
				String filePpath = f + File.separator + "pages.xml";
				File myFile = new File(filePpath);
				if (myFile.exists()) {

					FileInputStream fis = new FileInputStream(myFile);
					// Create a new document from the input stream
					Document doc = getDocument(fis);
					fis.close();
					// Each page element gives a thumbnail and a url, both resolved relative to the
					// book's cache folder.
					NodeList nodeList = doc.getElementsByTagName("page");
					for (int s = 0; s < nodeList.getLength(); s++) {

						Element fstElmnt = (Element) nodeList.item(s);
						String preScnShotUrl = f + File.separator + getValue(
								fstElmnt, "thumbnail");
						String prePath = f + File.separator
								+ getValue(fstElmnt, "url");
						thumbs.add(new ThumbTuple(preScnShotUrl, prePath,
								false));

					}
					// The preview adapter replaces the LRU thumbnail adapter set above. This only
					// happens when pages.xml exists.
					mAdapter = new StackAdapter(thumbs, this);
					mStackImages.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
                    mProgressPreview.setVisibility(View.GONE);
				}
			} else {
				// If the cache folder is missing, a preview download is queued for books not yet
				// downloaded, with this activity as its listener.
				if (!mCurrBookSelected.isBookDownloaded() && !TextUtils.isEmpty(mCurrBookSelected.getPreviewUri())) {
					DownloadController.getInstance(this).getDownloadPreviewManager().addToQue(currBookSelected, this);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The label is read before any branch runs, because the download container's behaviour
		// depends on whether it shows the Archive text.
		String buttonStrStatus = mBtnBookStatus.getText().toString();
		if (v == mSearchBox) {
			showKeyboard(mSearchBox);
			mSearchBox.setFocusable(true);
			mSearchBox.requestFocusFromTouch();
		} else if (v == mMoreOption) {

			int xOffset = 40;
			int yOffset = 40;

			getResources().getDisplayMetrics();

			popupwindow_obj.showAtLocation(v, Gravity.TOP|Gravity.RIGHT, xOffset, yOffset);
		}else if(v == mBackToshelf){
			onBackPressed();
		}

		// This chain is separate from the one above, so a click on the search box, the menu or the
		// back link is tested here as well.
		if (v == mDownloadBookcontainer
				&& !buttonStrStatus.equalsIgnoreCase(getResources().getString(
						R.string.preview_archive_button))) {
			// The container is disabled while the open or download call runs and is enabled again
			// right after it.
			isDownloadbtnClickable = false;
			mDownloadBookcontainer.setEnabled(false);
			// Nothing is opened or downloaded while a reader is already open.
			if(!BaseActivity.isReaderOpen) {
				if(mCurrBookSelected.getBookAssetType()!=null &&
						mCurrBookSelected.getBookMode()!=null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
						&& mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
					openBook();
				} else if(mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())){
					if(mCurrBookSelected.isBookDownloaded()){
						openBook();
					}else{
						onBookClicked();
					}
				}else {
					onBookClicked();
				}
			}
			isDownloadbtnClickable = true;
			mDownloadBookcontainer.setEnabled(true);
		} else if(v.getId() == R.id.analytics_container){
			if (Utils.isOnline(mContext)) {
				Intent intent = new Intent(this, AnalyticsActivity.class);
				intent.putExtra("BookID",mCurrBookSelected.getBookID());
				intent.putExtra("asset_type",mCurrBookSelected.getBookAssetType());
				intent.putExtra("BookIsbn",mCurrBookSelected.getBookISBN());
				intent.putExtra("BookName",mCurrBookSelected.getBookTitle());
				intent.putExtra("BookThumbUrl",mCurrBookSelected.getThumbURI());
				intent.putExtra("book_type",mCurrBookSelected.getBookType().toString());
				intent.putExtra("author_name",mCurrBookSelected.getAuthorName());
				// Takes the first class of the book, so the class list must not be empty here.
				intent.putExtra("classID",((IClass) mCurrBookSelected.getClassList().get(0)).getID());

				if(mCurrBookSelected.getBookAssetType()!=null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())){
					intent.putExtra("isVideo",true);
				}
				startActivity(intent);
			} else {
				DialogUtils.displayToast(mContext, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
				DialogUtils.showOKAlert(mBtnOpenDownload, 1, this,
						getResources()
								.getString(
										R.string.alert_title), getResources().getString(R.string.no_internet),this);
			}
		}
		else if (v == mDownloadBookcontainer && buttonStrStatus.equalsIgnoreCase(getResources().getString(R.string.preview_archive_button))){
			// Deleting needs a connection. Prepacked books are never offered for deletion.
			if (Utils.isOnline(this)) {
				if (!mCurrBookSelected.IsPrepackedBook()) {
					// Check storage permission before deleting
					if (ContextCompat.checkSelfPermission(mContext,
							Constants.PERMISSIONS_STORAGE[1])
							== PackageManager.PERMISSION_GRANTED) {

						String msgBody = getResources().getString(
								R.string.al_book_delete_title);

						String message = getResources().getString(
								R.string.alert_book_delete);

						if(mCurrBookSelected.getBookAssetType()!=null &&
								mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())){
							msgBody = getResources().getString(R.string.al_video_delete_title);
							message = getResources().getString(R.string.alert_video_delete);
						}
						// The delete alert reports back through this activity's yes/no callbacks.
						DialogUtils
								.showCancelDeleteAlert(
										mCurrBookSelected,
										mContext,
										msgBody,
										message,
										getResources()
												.getString(
														com.rentalio.kitaboo.constants.R.string.delete_book),
										getResources()
												.getString(
														com.rentalio.kitaboo.constants.R.string.delete_popup_cancel),this
										);
					} else {
						ActivityCompat
								.requestPermissions(
										this,
										Constants.PERMISSIONS_STORAGE,
										3);
					}

				}
			} else {
				DialogUtils.showOKAlert(mBtnOpenDownload, 1, mContext, getResources()
						.getString(R.string.alert_title), getResources().getString(R.string.no_internet),this);
			}
		} else if (v == mClose) {
			// The close buttons and back all clear the inner-view flag in shared preferences.
			isInnerViewClicked = false;
			Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", isInnerViewClicked);

		} else if (v == btnColletionClose) {
			isInnerViewClicked = false;
			Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", isInnerViewClicked);

		} else if (v == mBack) {
			isInnerViewClicked = false;
			Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", isInnerViewClicked);

			Animation rightSwipe = AnimationUtils.loadAnimation(mContext,
					R.anim.in_from_left);
			rightSwipe.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}
			});
			// Goes back to the root book first, then the collection book, then the current
			// selection.
			if(mRootBook != null){
				selectBookForInfo(mRootBook);
			} else if (mCurrBookCollectionBook != null) {
				selectBookForInfo(mCurrBookCollectionBook);
			} else if(mCurrBookSelected != null){
				selectBookForInfo(mCurrBookSelected);
			}

		} else if (v == mdownloadAll) {
			if (Utils.isOnline(mContext)) {
				GlobalDataManager.getInstance().setDownloadAllClicked(true);
				// Replaces the static list on every Download All click.
				mBookCollectionArray = new ArrayList<>();
			mdownloadAll.setClickable(false);
			mdownloadAll.setTextColor(Color.parseColor(
					GlobalDataManager.getInstance().getTheme().getBookshelf()
							.getCollection().getLinkTextColorActivated()));

			boolean isEnabledDownload = false;

			// Delete All stays enabled only if at least one book in the collection is already
			// downloaded.
			for(IBook book : mCollectionArray){
				if(book.isBookDownloaded()){
					isEnabledDownload = true;
					mdeleteAll.setTextColor(Color.parseColor(
							GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection()
									.getLinkTextColorDownload()));
					mdeleteAll.setClickable(true);
					break;
				}
			}
			if(!isEnabledDownload){
				mdeleteAll.setClickable(false);
				mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
						.getCollection().getLinkTextColorActivated()));
			}
			if (mCollectionArray != null) {
				startDownloadOfAllCollectionBooksWithinPagination(mCollectionArray);
			}
			}else{
				DialogUtils.showOKAlert(mBtnBookStatus, 1, mContext, getResources()
						.getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);
			}
		}else if (v == mdeleteAll) {
			if (Utils.isOnline(mContext)) {
				// A new view acts only as the anchor that the dialog helper needs.
				final View mView = new View(mContext);
				DialogUtils.showYesNoAlert(
						mView,
						mContext,
						getResources().getString(R.string.delete_all_books),
						getResources().getString(R.string.delete_conformation),
						new OnDialogYesNoActionListner() {
							@Override
							public void onPostiveClick(Object object) {
								// Connectivity is checked again on confirm, because it may have
								// changed while the dialog was open.
								if (Utils.isOnline(mContext)) {
									if (mCurrBookSelected != null) {
										// A spinner that cannot be cancelled blocks input while
										// the collection is being deleted.
										mDialogDelete = new ProgressDialog(mContext);
										mDialogDelete.setMessage(mContext.getResources()
												.getString(R.string.please_wait));
										mDialogDelete.setCancelable(false);
										mDialogDelete.setIndeterminate(true);
										mDialogDelete
												.setProgressStyle(ProgressDialog.STYLE_SPINNER);
										mDialogDelete.show();
										if (mCollectionArray != null) {
											deleteAllCollectionBooksWithinPagination(mCollectionArray);
										}
									}
								} else {
									DialogUtils.showOKAlert(mBtnBookStatus, 1, mContext,
											getResources().getString(R.string.alert_title),
											getResources().getString(R.string.no_internet),
											null);
								}
							}

							@Override
							public void onNegativeClick(Object object) {
							}
						});
			}else{
				DialogUtils.showOKAlert(mBtnBookStatus, 1, mContext, getResources()
						.getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);
			}
		}
	}
}
