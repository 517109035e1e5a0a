package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener,
        DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
        IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, OnDialogOkActionListner, TextView.OnEditorActionListener,
        View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener {

	private static ArrayList<IBook> mBookCollectionArray;
	private static ArrayList<IBook> mCollectionArray= new ArrayList<IBook>();
	String strSelectedBookPosition;

	private Context mContext;

	private TextView mBtnBookStatus;
    private TextView mDownloadprogressbaritem;

	private IBook mCurrBookSelected;
	private boolean startDownload = false;
	private boolean isInnerViewClicked = false;
	private boolean searchItemCliecked;
	private ProgressDialog mDialog;

	private MobileCircularProgressButton mCircularProgress;

	private TextView mTvProgress;

    private BookshelfEditSerach mSearchBox;

    private Button mSearchButton;
    private TextView mTxtErrorMessage;
    private TextView mdeleteAll;
    private TextView mdownloadAll;
    //  Rel Container for Download
    private RelativeLayout mDownloadBookcontainer;
    private ProgressBar mProgressPreview;
    private BookShelfViewHelper mShelfmodel;

	/**
	 * Rebuilds mBookCollectionArray from mCollectionArray without the books whose mode matches
	 * book_mode_Online, then sets the "download all" and "delete all" links from the result.
	 * Enabled links use getLinkTextColorDownload and disabled ones use getLinkTextColorActivated.
	 */
	private void updateDownloadAllTxt()
	{
		//Remove book mapping with ONLINE Book Mode from objBook Collection Array
		if(mCollectionArray!=null)
		{
			mBookCollectionArray = new ArrayList<IBook>();
			for (IBook mBook : mCollectionArray) {
				// Every entry in mCollectionArray must be a UserBookVO, or this cast throws
				// ClassCastException.
				UserBookVO mBookVO = (UserBookVO) mBook;
				if(mBookVO.getBookMode()!=null && (mBookVO.getBookMode()).equalsIgnoreCase(getResources().getString(R.string.book_mode_Online)))
					continue;
				mBookCollectionArray.add(mBook);
			}
		}
		
		// IsAllBookDownloaded is called before the size check, so it also receives an empty list.
		// If mCollectionArray were null, mBookCollectionArray would keep its previous static
		// value, which may be null.
		if(IsAllBookDownloaded(mBookCollectionArray) && mBookCollectionArray.size()>0)
		{
			mdownloadAll.setClickable(false);
			mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
					.getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
			
			mdeleteAll.setClickable(true);
			mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
		}
		else
		{
			//Check for download all already in queue...
			if(mBookCollectionArray.size()>0 && DownloadController.getInstance(mContext).getDownloadAllManager().isInDownloadAllQueue(mBookCollectionArray.get(0).getCategoryName() +
					mBookCollectionArray.get(0).getBookCollectionID())) 
			{
				mdownloadAll.setClickable(false);
				mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));

				// Although the flag is named isAllBookDeleted, it becomes true when at least one
				// book is still downloaded, and that is what keeps "delete all" enabled.
				boolean isAllBookDeleted = false;
				// This scans mCollectionArray, which still includes online-mode books, whereas the
				// download-all check above used the filtered list.
				for (Iterator<IBook> iterator = mCollectionArray.iterator(); iterator
						.hasNext();) {
					IBook mTempBook = iterator.next();
					if(mTempBook.isBookDownloaded())
					{
						isAllBookDeleted = true;
						mdeleteAll.setClickable(true);
						mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
						break;
					}
				}

				if(!isAllBookDeleted)
				{
					mdeleteAll.setClickable(false);
					mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
				}
			}
			else
			{
				mdownloadAll.setVisibility(View.VISIBLE);
				// A selected position of "1" always disables "download all". A value that is not
				// numeric makes Integer.parseInt throw NumberFormatException.
				if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition)==1) {
					mdownloadAll.setClickable(false);
					mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
				}else {
					mdownloadAll.setClickable(true);
					mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
				}
				boolean isAllBookDeleted = false;
				for (Iterator<IBook> iterator = mCollectionArray.iterator(); iterator
						.hasNext();) {
					IBook mTempBook = iterator.next();
					if(mTempBook.isBookDownloaded())
					{
						isAllBookDeleted = true;
						mdeleteAll.setClickable(true);
						mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
						break;
					}
				}
				
				if(!isAllBookDeleted)
				{
					mdeleteAll.setClickable(false);
					mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
				}
				
				// With no offline books there is nothing to download, so this overrides the
				// clickable state set above.
				if(mBookCollectionArray.size() == 0)
				{
					mdownloadAll.setClickable(false);
					mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
				}

			}
		}
	}

	@Override
	public void downloadPreviewCompleted(IPreviewDownloadable book) {
		// Uses == on the IDs, so this is a reference comparison if getBookID returns a boxed type.
		// Throws NullPointerException if no book is selected yet.
		if (mCurrBookSelected.getBookID() == book.getBookID()) {
			try {
				checkForBookPreviews(mCurrBookSelected);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

		@Override
	public void downloadPreviewError(IPreviewDownloadable book) {
					mProgressPreview.setVisibility(View.GONE);
					mTxtErrorMessage.setVisibility(View.GONE);
	}


	/**
	 * Returns the first direct text child of the first element named name. Returns "" when no such
	 * element exists or it has no text child.
	 */
	public String getValue(Element item, String name) {
		String value = "";
		NodeList nodes = item.getElementsByTagName(name);
		value = this.getTextNodeValue(nodes.item(0));
		return value;
	}

	private final String getTextNodeValue(Node elem) {
		Node child;
		if (elem != null) {
			if (elem.hasChildNodes()) {
				// Only the first TEXT_NODE child is returned, so text that follows a nested
				// element or comment is ignored.
				for (child = elem.getFirstChild(); child != null; child = child.getNextSibling()) {
					if (child.getNodeType() == Node.TEXT_NODE) {
						return child.getNodeValue();
					}
				}
			}
		}
		return "";
	}

	/**
	 * Returns null on any configuration, parse or I/O error, so callers must check for null. The
	 * stream is not closed here.
	 */
	public Document getDocument(InputStream input) {
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
				.newInstance();
		// Do not resolve external entities while parsing
		documentBuilderFactory.setExpandEntityReferences(false);
		try {
			// Each setFeature call can throw on parsers that do not support it, which is why the
			// exception is swallowed and parsing still goes ahead.
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException ignored) {
			// Feature not supported by this parser
		}
		Document document;
		DocumentBuilder documentBuilder;

		try {
			documentBuilder = documentBuilderFactory.newDocumentBuilder();
			document = documentBuilder.parse(new InputSource(input));
			return document;
		} catch (ParserConfigurationException e) {
			if (Constants.IS_DEBUG_ENABLED) {
				Log.e("Error: ", e.getMessage(), e);
			}
			return null;
		} catch (SAXException e) {
			if (Constants.IS_DEBUG_ENABLED) {
				Log.e("Error: ", e.getMessage(), e);
			}
			return null;
		} catch (IOException e) {
			if (Constants.IS_DEBUG_ENABLED) {
				Log.e("Error: ", e.getMessage(), e);
			}
			return null;
		}

	}

	@Override
	public void stateUpdated(BookState state, IBook book) {

		// Updates for books other than the current selection are ignored, so one activity tracks
		// only one book. The book argument must be non-null, because equals is called on it.
		if (state == null) {
			return;
		}

		if (!book.equals(mCurrBookSelected)) {
			return;
		}

		// Records the selected book as downloading in the shared map on every state change,
		// including error and completed states.
		GlobalDataManager.getInstance().getCollectionbookdownloading().put(mCurrBookSelected.getBookID(), (UserBookVO) mCurrBookSelected);

		switch (state) {
		case PAUSED:
			onDownloadingPause();
			break;
		case DOWNLOADING:
			onDownloading();
			break;
		case DOWNLOADED:
			onDownloaded();
			break;
		case DOWNLOAD_ERROR:
			onDownloadingError();
			break;
		case UNZIPPING:
			onUnzipping();
			break;
		case UNZIPPED:
			onUnzipped();
			break;
		case UNZIP_ERROR:
			onUnzippingError();
			break;
		case WAITING_TO_BE_IN_QUEUE:
			onWaitingToBeInQueue();
			break;
		case IN_QUEUE:
			onInQueue();
			break;
		case NOT_STARTED:
			onDownloadingNotStarted();
			break;
		case STARTED:
			onDownloadingStarted();
			break;
		case COMPLETED:
			onDownloadCompleted();
			break;

		default:
			break;
		}
	}

	private void onWaitingToBeInQueue() {
		mTvProgress.setVisibility(View.GONE);
		mCircularProgress.setIndeterminateProgressMode(true);
	}

	private void onInQueue() {
		mTvProgress.setText("");
		// 8 is the value of View.GONE.
		mTvProgress.setVisibility(8);
		mCircularProgress.setIndeterminateProgressMode(true);
	}

	private void onDownloadCompleted() {
		try
		{
			this.mCircularProgress.setIndeterminateProgressMode(false);
			mCircularProgress.setVisibility(View.GONE);
			mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
			mDownloadprogressbaritem.setVisibility(View.VISIBLE);
			mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
		}catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Shows the download percentage of the selected book on the circular progress. For example, 25
	 * MB of 100 MB gives 25.0, shown as "25%".
	 */
	private void onDownloading() {

		float progress = 0.0f;
		float maxProgress = 0.0f;
		if (mCurrBookSelected != null) {
			progress = ((UserBookVO) mCurrBookSelected).getCurrSize();
			maxProgress = ((UserBookVO) mCurrBookSelected).getTotalSize();
			// Reads the same getters again with no change in between, so when the first read
			// returns 0 this gives the same result.
			if (progress == 0) {
				progress = ((UserBookVO) mCurrBookSelected).getCurrSize();
				maxProgress = ((UserBookVO) mCurrBookSelected).getTotalSize();
			}
		}
		if (mCurrBookSelected != null) {
			GlobalDataManager.getInstance().setCurrentDownloadingBook((UserBookVO) mCurrBookSelected);
		}

		mDownloadprogressbaritem.setVisibility(View.GONE);
		mCircularProgress.setVisibility(View.VISIBLE);

		mCircularProgress.invalidate();
		mCircularProgress.requestFocus();

		// If the total size is 0, this division gives NaN or Infinity. The text label is updated
		// only when progress is above 0.
		float currentProgress = (float) progress / maxProgress * 100;
		mCircularProgress.setProgress(currentProgress);
		if (progress > 0) {
			mCircularProgress.setProgress(currentProgress);
			mTvProgress.setText(String.format("%.0f", currentProgress) + "%");
		}
		this.mCircularProgress.setIndeterminateProgressMode(false);
		mDownloadprogressbaritem.setVisibility(View.GONE);
		mCircularProgress.setVisibility(View.VISIBLE);
		mBtnBookStatus.setText(getResources().getString(R.string.preview_downloading_button));
	}

	private void onDownloadingError() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(8);
		// A negative progress value appears to select a special display mode of
		// MobileCircularProgressButton. -2 is used for the paused and error states.
		mCircularProgress.setProgress(-2.0F);
		mCircularProgress.setVisibility(View.GONE);
		mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
		mDownloadprogressbaritem.setVisibility(View.VISIBLE);
		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
		DialogUtils.showOKAlert(mTvProgress, 1, mContext,getResources().getString(R.string.alert_title), "Download Fail",null);
	}

	private void onDownloaded() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(8);
	}

	private void onDownloadingNotStarted() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
		// An outdated downloaded version shows -3, an available package shows -2, and anything
		// else shows 0. getPreviousBookVersion must not be null.
		if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded()) {
			setProgress(-3.0F,100);
		} else if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
			setProgress(-2.0F,100);
		} else {
			setProgress(0, 100);
		}
	}

	private void onDownloadingStarted() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
	}

	private void onDownloadingPause() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
		mCircularProgress.setProgress(-2.0F);
		mCircularProgress.setVisibility(View.GONE);
		mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
		mDownloadprogressbaritem.setVisibility(View.VISIBLE);
		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
	}

	private void onUnzipping() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mBtnBookStatus.setVisibility(View.GONE);
		mTvProgress.setVisibility(View.GONE);
	}

	private void onUnzipped() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
		mBtnBookStatus.setVisibility(View.GONE);
		setProgress(100, 100);
		mCircularProgress.setVisibility(View.GONE);
		mDownloadprogressbaritem.setVisibility(View.VISIBLE);
		mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
		// Refreshes the collection links once the book is unpacked, because it now counts as
		// downloaded.
		updateDownloadAllTxt();

	}

	private void callFetchCollectionCBMIdRequest() {
		// Requests the collection CBM ID only when none is stored for this user and book. The
		// request result is discarded.
		if(DBController.getInstance(mContext).getManager().fetchCBMDetails(UserController.getInstance(mContext).getUserVO().getUserID(), mCurrBookSelected.getBookID()) == null) {
			ServiceHandler mServiceHandler = new ServiceHandler(mContext, getResources().getString(R.string.clientid));
			mServiceHandler.fetchCollectionCBMIdRequest(mCurrBookSelected.getBookID(), UserController.getInstance(this).getUserVO().getToken(), new com.rentalio.service.Interface.IServiceResponseListener() {
				@Override
				public void requestCompleted(IServiceResponse response) {
				}

				@Override
				public void requestErrorOccured(ServiceException serviceException) {
				}
			});
		}
	}

	private void onUnzippingError() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPostiveClick(Object obj) 
	{
		mDownloadBookcontainer.setClickable(false);
		IBook mCurrBookCollectionBook = ((IBook) obj);

		// Books of type DEFAULT are reported to the licence release service as "ANDROID". Other
		// types are passed by name.
		callBookLicenceReleaseService(mCurrBookCollectionBook.getBookID(), (mCurrBookCollectionBook.getBookType().toString().equalsIgnoreCase("DEFAULT"))?"ANDROID":
											mCurrBookCollectionBook.getBookType().toString());

	}



	
	/**
	 * The database rows and the in-memory flags are reset before the package is removed, so the UI
	 * shows the book as not downloaded even while deletion is still running.
	 */
	public void onDeleteClick(IBook book) {

		mDownloadBookcontainer.setClickable(false);
		UserBookVO mCurrentBook = (UserBookVO)book;
		// The mapping count is read before the category mapping is deleted. The files are removed
		// only when this book has at most one mapping, and otherwise the delete finishes at once.
		int mMapingCount = DBController.getInstance(this).getManager().getBookMapingCount(mCurrentBook.getBookID());
		DBController.getInstance(this).getManager().setLastVisitedPageID(1,(int)UserController.getInstance(this).getUserVO().getUserID(), (int)mCurrentBook.getBookID());
		DBController.getInstance(this).getManager().setBookDownloaded(mCurrentBook.getBookID(),UserController.getInstance(this).getUserVO().getUserID(),false);
		DBController.getInstance(this).getManager().deleteBookFromCategoryBookMappingTable(mCurrentBook.getBookID(),UserController.getInstance(this).getUserVO().getUserID(), mCurrentBook.getCategoryID());
		mCurrentBook.setBookDownloaded(false);
		mCurrentBook.setisBookDownloading(false);
		mCurrentBook.setCurrentState(BookState.NOT_STARTED);
		// The category ID is cleared after deleteBookFromCategoryBookMappingTable has already used
		// the old value.
		mCurrentBook.setCategoryID(0);
		mCurrentBook.setPhysicalPackageAvailable(false);

		DBController.getInstance(this).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(this).getUserVO().getUserID(),mCurrentBook.getBookID());
		
		if(mMapingCount<=1){
			mDialog = new ProgressDialog(this);
			mDialog.setMessage(getResources().getString(R.string.please_wait));
			mDialog.setCancelable(false);
			mDialog.setIndeterminate(true);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.show();
			mShelfmodel.deleteBookFromCategory(mCurrentBook, this);
		}else{
			onDeleteFinish(mCurrentBook);
		}
		
		if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1){
			filterDeletedDownlodedBooks(mCurrentBook);
			// Result code 333 tells the caller that the filtered collection is now empty, and the
			// screen closes.
			if(mCollectionArray.size()==0){
				setResult(333);
				finish();
			}else if(searchItemCliecked) {
				if(mSearchBox.getVisibility()==View.VISIBLE) {
					clearSearchBox();
					exitSearchMode();
					com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(BookCollectionMobilePreviewActivity.this, mSearchBox);
					mSearchButton.setBackgroundDrawable(null);
					mSearchButton.setBackgroundColor(Color.TRANSPARENT);
					mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
					mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));

				}
				searchItemCliecked = false;
			}
		}
	}

	@Override
	public void onDeleteFinish(IBook book) {
		mCircularProgress.setVisibility(View.GONE);
		mDownloadprogressbaritem.setVisibility(View.VISIBLE);
		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);

		// Re-enables the download container only when a progress dialog was shown. A later call
		// still finds the old mDialog and dismisses it again.
		if (mDialog != null) {
			mDialog.dismiss();
			mDownloadBookcontainer.setClickable(true);
		}
		boolean isAllBookDeleted = false;
		for (Iterator<IBook> iterator = mCollectionArray.iterator(); iterator
				.hasNext();) {
			IBook mTempBook = iterator.next();
			if(mTempBook.isBookDownloaded())
			{
				isAllBookDeleted = true;
				break;
			}
		}

		if(!isAllBookDeleted)
		{
			mdeleteAll.setClickable(false);
			mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
		}

		// startDownload defers an open-or-download until the delete finishes. The flag is cleared
		// afterwards, so this runs once per request.
		selectBookForInfo(mCurrBookSelected);

		if (startDownload) {
			openOrDownload();
			startDownload = false;
		}
	}
}
