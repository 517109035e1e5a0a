package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.rentalio.bookreader.views.link.LinkSlideShowActivity;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.kitaboo.response.SaveUserSettingResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class BookCollectionPreviewLayout extends FrameLayout implements DownloadCompleteListener,
		View.OnClickListener, OnDialogOkActionListner, IServiceResponseListener,
		BookShelfViewHelper.OnDeleteFinishListener,DownloadPreviewListener,DownloadListener,View.OnTouchListener,AdapterView.OnItemClickListener, 	AbsHListView.OnScrollListener,OnDialogYesNoActionListner{

	private BookShelfViewHelper mShelfmodel;
	private ProgressDialog mDialog, mDialogDelete;
	private IBook mCurrBookSelected,vo;
	private int mSelectedPos;
	private StackAdapter mAdapter;
	private Context mContext;
	private Button mTextDownLoadAllText;
	private Button mTextDeleteAllText;
	private CircularProgressButton mBtnOpenDownload;
	
	private TextView mBtnStatistics;
	private TextView mBookFavouriteIcon;
	private TextView mDownloadprogressbaritem,mBtnArchive,mBtnopen;
	boolean isDownloadbtnClickable = true;
	private boolean isInnerViewClicked = false;
	private boolean startDownload = false;
	private MobileCircularProgressButton mCircularProgress;

	private MoreInfoDialogActionListener mListener;
	private BookShelfActivity mKitabooCorporateListener;
	private final BookShelfTabFragment mBookShelfFragmentListner;
	/**
	 * The list is static, so every instance of this layout shares one collection.
	 */
	private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();
	private Typeface customTypeFace;

	/**
	 * Called after each book deletion. It recomputes whether "delete all" and "download all" can
	 * be used from the current download flags of the shared collection list.
	 */
	@Override
	public void onDeleteFinish(IBook book) {

		if(this.getResources().getBoolean(R.bool.is_ltpm_client)){
		
			mBtnopen.setVisibility(View.GONE);
			mDownloadprogressbaritem.setVisibility(View.VISIBLE);
			mCircularProgress.setVisibility(View.GONE);
			
			
		}
		
		if (mDialog != null) {
			mDialog.dismiss();
			mBtnOpenDownload.setClickable(true);
		}
		
		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
		mBtnArchive.setText(getResources().getString(R.string.preview_download_button));
		
		// Check if collection books are download or not..
		boolean isBookDownload = false;
		for (IBook djvu : mCollectionArray) {
			if (djvu.isBookDownloaded()) {
				isBookDownload = true;
				break;
			}
		}

		// With no downloaded book left, "delete all" is made unclickable and shown in the
		// activated link colour.
		if (isBookDownload == false) {
			mTextDeleteAllText.requestFocus();
			mTextDeleteAllText.invalidate();
			mTextDeleteAllText.setClickable(false);
			mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));

		} else {
			mTextDeleteAllText.setClickable(true);
			mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));

		}
		
		// The category adapter is refreshed only when the delete did not start from an inner view.
		if(!isInnerViewClicked){
			mKitabooCorporateListener.notifyCategoryExpandableAdapter();
		}


		


		// Check if not collection books are download or not..
		boolean isBookNotDownload = false;
		for (IBook djvu : mCollectionArray) {
			if (djvu.isBookDownloaded() == false) {
				isBookNotDownload = true;
				break;
			}
		}

		// If every book is downloaded, "download all" is disabled. An empty collection also lands
		// here, because the loop never sets the flag.
		if (isBookNotDownload == false) {
			mTextDownLoadAllText.setClickable(false);
			mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));

		} else {
			mTextDownLoadAllText.setClickable(true);
			mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));

		}

		// A download requested during a delete is carried out only after the delete finishes. The
		// flag is cleared afterwards so it runs once.
		if (startDownload) {
			openOrDownload();
			startDownload = false;
		}
	}
	
	
	/**
	 * The button is disabled while the choice is made and is always re-enabled afterwards. Nothing
	 * happens while a reader is already open.
	 */
	private void openOrDownload()
	{
		isDownloadbtnClickable = false;
		mBtnOpenDownload.setEnabled(false);

		if(!BaseActivity.isReaderOpen)
		{
			// Online video books open directly without a download. Other books open only when
			// downloaded and when the previous and updated versions match, ignoring case.
			// Otherwise the download flow runs.
			if(mCurrBookSelected.getBookAssetType()!=null && mCurrBookSelected.getBookMode()!=null
					&& mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
					&& mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")){
				openBook();

			}else if(mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded())
			{
				openBook();
			}else{
				onBookClicked();
			}
		}


		
		isDownloadbtnClickable = true;
		mBtnOpenDownload.setEnabled(true);
	}

	private void callBookLicenceReleaseService(long BookID, String bookType)
	{

		ServiceHandler mServiceHandler = new ServiceHandler(mContext,mContext.getResources().getString(R.string.clientid));
		mServiceHandler.BookLicenceRelease(UserController.getInstance(mContext).getUserVO().getToken(), BookID, bookType, new com.rentalio.service.Interface.IServiceResponseListener() {
			@Override
			public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
				// On success this calls the release service again with the book held in vo, so the
				// request repeats for as long as each call succeeds.
				callBookLicenceReleaseService(vo.getBookID(), vo.getBookType().toString().equalsIgnoreCase("DEFAULT")?"ANDROID":vo.getBookType().toString());	

			}

			@Override
			public void requestErrorOccured(com.rentalio.service.exception.ServiceException exception) {

				if(mDialog!=null){
					mDialog.cancel();
				}

				DialogUtils.displayToast(mContext,mContext.getResources().getString(R.string.delete_all_error), Toast.LENGTH_SHORT,Gravity.CENTER);
			}
		});

	}

	private void openBookPreview() {


		// Previews need a non-empty preview URI and an adapter. A single-item collection opens
		// only when that item is not a dummy entry.
		if(mCurrBookSelected.getPreviewUri()!=null&&!mCurrBookSelected.getPreviewUri().isEmpty()&&mAdapter!=null){

			if(mAdapter.getCollection().size()==1)
			{
				if(!mAdapter.getCollection().get(0).isDummy())
				{
					// The flag is set before starting the slideshow, so openOrDownload ignores
					// clicks while it is showing.
					BaseActivity.isReaderOpen= true;
					Intent intent=new Intent(getContext(),LinkSlideShowActivity.class);
					String[] showImageList=new String[mAdapter.getCollection().size()];
					for (int index=0;index<mAdapter.getCollection().size();index++) {
						showImageList[index]=mAdapter.getCollection().get(index).getHighResThumb();
					}
					// The slideshow gets the high-resolution thumbnail of every collection item,
					// in adapter order, and starts at the selected position.
					intent.putExtra("position",mSelectedPos);
					intent.putExtra("imagelist", showImageList);
					intent.putExtra("isFullUrl",true);
					intent.putExtra("isPreviewPages", true);
					getContext().startActivity(intent);
				}
			}
			else
			{
				BaseActivity.isReaderOpen= true;
				Intent intent=new Intent(getContext(),LinkSlideShowActivity.class);
				String[] showImageList=new String[mAdapter.getCollection().size()];
				for (int index=0;index<mAdapter.getCollection().size();index++) {
					showImageList[index]=mAdapter.getCollection().get(index).getHighResThumb();
				}
				intent.putExtra("position",mSelectedPos);
				intent.putExtra("imagelist", showImageList);
				intent.putExtra("isFullUrl",true);
				intent.putExtra("isPreviewPages", true);
				getContext().startActivity(intent);
			}

		}
	}

	
	@Override
	public void requestCompleted(IServiceResponse response) {

		if (response.getResponseRequestType().equals(
				Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
			
			RefreshUserTokenResponse refreshUserTokenResponse=(RefreshUserTokenResponse)response;
			
			KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
			DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
			if(refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.DOWNLOADREQUEST.toString()))
			{
				onBookClicked();
			}
			else if(refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST.toString()))
			{
				try {
					onDeleteCollectionBooks();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if(refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST.toString()))
			{
				// The book type DEFAULT is sent to the release service as ANDROID. Other types are
				// sent as their own names.
				callBookLicenceReleaseService(vo.getBookID(), vo.getBookType().toString().equalsIgnoreCase("DEFAULT")?"ANDROID":vo.getBookType().toString());

				/**
				 * On book delete the view statistics button is hidden for ACEP clients.
				 * */
				if(this.getResources().getBoolean(R.bool.is_ACEP_client)){

					mBtnStatistics.setVisibility(View.GONE);
				}
			}
			else if(refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST.toString()))
			{
				mTextDownLoadAllText.callOnClick();
			}
			else if(refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.DELETE_ALL_BOOKS_REQUEST.toString()))
			{
				mTextDeleteAllText.callOnClick();
			}

		} else {
			if (response.getResponseRequestType().equals(
					Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST)) {
				try {
					onDeleteCollectionBooks();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if (response.getResponseRequestType().equals(
					Constants.SERVICETYPES.SAVE_USER_SETTING)) {
				SaveUserSettingResponse saveUserSettingResponse = (SaveUserSettingResponse) response;
				if (saveUserSettingResponse.isSuccess()) {
					// The stored setting is the negation of the audio mode in the response.
					DBController.getInstance(mContext).getManager().updateUserSetting(UserController.getInstance(mContext).getUserVO().getUserID(), !saveUserSettingResponse.isAudioMode());
				}


			}
			else if (response.getResponseRequestType().equals(
					Constants.SERVICETYPES.MARK_AS_FAVOURITE)&&response.isSuccess()) {
				mBookFavouriteIcon.setClickable(true);
				mCurrBookSelected.setFavourite("1");
				mBookFavouriteIcon.setTypeface(customTypeFace);
				mBookFavouriteIcon.setAllCaps(false);
				
				if(this.getResources().getBoolean(R.bool.is_ACEP_client)){

					mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
					mBookFavouriteIcon.setTextColor(this.getResources().getColor(R.color.acep_favourite_icon_color));

				}else {	
					mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
					mBookFavouriteIcon.setTextColor(Color.YELLOW);
				}
				mListener.favouriteBookStatus("1");
				DBController.getInstance(getContext()).getManager().updateBookAsFavourite(mCurrBookSelected.getBookID());
				mListener.changeBookFavouriteState();

			}
			else if (response.getResponseRequestType().equals(
					Constants.SERVICETYPES.UNMARK_AS_FAVOURITE)&&response.isSuccess()) {
				mBookFavouriteIcon.setClickable(true);
				mCurrBookSelected.setFavourite("0");
				mBookFavouriteIcon.setTypeface(customTypeFace);
				mBookFavouriteIcon.setAllCaps(false);
				
				if (this.getResources().getBoolean(R.bool.is_ACEP_client)) {

					mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
					mBookFavouriteIcon.setTextColor(this.getResources().getColor(R.color.acep_unfavourite_icon_color));

				}else{
					mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
					mBookFavouriteIcon.setTextColor(Color.WHITE);
				}


				DBController.getInstance(getContext()).getManager().updateBookAsUnFavourite(mCurrBookSelected.getBookID());
				mBookShelfFragmentListner.refreshAdapters();
				mListener.favouriteBookStatus("0");
				mListener.changeBookFavouriteState();

			}
			else {
				if (response.isSuccess()) {
					onDeleteClick(mCurrBookSelected);
				}

			}

		}
	}

	/**
	 * Clears the download state and user data of every downloaded book in the collection. Books
	 * that are not downloaded are skipped. The delete progress dialog is closed at the end even if
	 * nothing was deleted.
	 */
	private void onDeleteCollectionBooks() {

		for (IBook djvuBook : mCollectionArray) {
			
			if (djvuBook.isBookDownloaded()) {

				UserBookVO vo=(UserBookVO)djvuBook;
				int bookMapingCount=DBController.getInstance(getContext()).getManager().getBookMapingCount(vo.getBookID());
				// Resets the last visited page to 1, so a re-download opens from the start.
				// Database IDs are narrowed to int here.
				DBController.getInstance(getContext()).getManager().setLastVisitedPageID(
						1,
						(int) UserController.getInstance(getContext()).getUserVO().getUserID(),
						(int) vo.getBookID());
				DBController.getInstance(getContext()).getManager().setBookDownloaded(vo.getBookID(),UserController.getInstance(getContext()).getUserVO().getUserID(),false);
				vo.setBookDownloaded(false);
				vo.setisBookDownloading(false);
				vo.setCurrentState(BookState.NOT_STARTED);
				vo.setPhysicalPackageAvailable(false);
				DBController.getInstance(getContext()).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(getContext()).getUserVO().getUserID(),vo.getBookID());
				
				// A book mapped to at most one category is removed through the shelf model, which
				// later calls onDeleteFinish. Otherwise onDeleteFinish is called directly, so the
				// buttons refresh either way.
				if(bookMapingCount<=1)
					mShelfmodel.deleteBookFromCategory(vo,this);
				else
					onDeleteFinish(vo);

				// This runs once for every downloaded book, not once per collection, so the
				// activity is notified repeatedly during a multi-book delete.
				mKitabooCorporateListener.setDeletedCollectionBook(mCollectionArray,true);
				mKitabooCorporateListener.bookDeleted();

			}
		}
		if (mDialogDelete != null) {
			mDialogDelete.cancel();
			mDialogDelete.dismiss();
		}

	}
	

	
	@Override
	public void requestErrorOccured(ServiceException exception) {

		if(exception!=null&&exception.getInvalidFields()!=null&&!exception.getInvalidFields().isEmpty()){
			Iterator<Map.Entry<String, Integer>> it = exception.getInvalidFields().entrySet().iterator();
			Map.Entry<String,Integer> pair = it.next();
			// Only the first invalid-field entry is inspected. Code 103 with auto log-off enabled
			// ends the session instead of refreshing the token.
			if(UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && pair.getValue()==103){
				showSessionExpiredAlert();
			}
			else if(pair.getValue()==103 && exception.getResponseRequestType()!=Constants.SERVICETYPES.REFRESH_USER_TOKEN){
				KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(),exception.getResponseRequestType().toString(), this);
			}else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
				DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT,Gravity.CENTER);
			}else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST)) {
				if(mDialog!=null){
					mDialog.cancel();
				}
				DialogUtils.displayToast(mContext,mContext.getResources().getString(R.string.delete_all_error), Toast.LENGTH_SHORT,Gravity.CENTER);
			}
			else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST)) {
				if(mDialogDelete!=null){
					mDialogDelete.cancel();
				}
				DialogUtils.displayToast(mContext,mContext.getResources().getString(R.string.delete_all_error), Toast.LENGTH_SHORT,Gravity.CENTER);
			}

		}
	}


	public void showSessionExpiredAlert()
	{
		// On OK the user is logged out in the database and the launcher activity is started.
		DialogUtils.showOKAlert(new View(mContext), 1, mContext,
				getResources().getString(R.string.alert_title),
				getResources().getString(R.string.alert_session_expired),new OnDialogOkActionListner() {
					@Override
					public void onOKClick(View v) {
						DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserID());
						Utils.startLauncherActivity(mContext);
						GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
					}
				});
	}

	public void setFileSizeVisibility(String bookSizeStr)
	{
		mCurrBookSelected.setBookFileSize(bookSizeStr); 
	}

	
	public void checkBlowfishTextInSearchTable(){
		DBController.getInstance(mContext).getManager().getSearchBlowfistText();
	}

	/**
	 * Initiates the download of the given book programmatically.
	 * 
	 * @param vo book to download
	 * @param bookstatus not used
	 */


	public void initiateDownload(UserBookVO vo, int bookstatus) {

		selectBookForInfo(vo);
		mBtnOpenDownload.callOnClick();
		checkForDownLoadAll();


	}


	private void checkForDownLoadAll(){

		// Only re-enables the link. It is never disabled here, and null or empty collections are
		// ignored.
		if(mCollectionArray!=null&&mCollectionArray.size()>0)
		{
			boolean isBookNotDownload=false;
			for (IBook djvu : mCollectionArray) {
				if(djvu.isBookDownloaded()==false)
				{
					isBookNotDownload=true;
					break;
				}
			}

			if(isBookNotDownload==true&&mTextDownLoadAllText!=null)
			{
				mTextDownLoadAllText.setClickable(true);
				mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));

			}
		}
	}

	public void bookDownloadedInColl(boolean isDeleteAll) {
		// Passing false leaves the "delete all" link unchanged.
		if(isDeleteAll){

			mTextDeleteAllText.setClickable(true);
			mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));

		}
	}


	
}
