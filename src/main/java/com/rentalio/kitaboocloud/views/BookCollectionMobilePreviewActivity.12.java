package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.SafeAsyncTask;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.CalculateSizeCompleteListener;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.task.CalculateFileSize;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONException;

public class BookCollectionMobilePreviewActivity extends AppCompatActivity
		implements DownloadPreviewListener, DownloadListener,
		OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
		IServiceResponseListener, DownloadCompleteListener,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
		OnDialogOkActionListner,
        TextView.OnEditorActionListener, View.OnFocusChangeListener,
		DrawableClickListener, AbsHListView.OnScrollListener {

	private View view;
	private TextView mBtnBookStatus;
	private TextView mTxtSize;
	private IBook mOriginalCollectionBook;
	private long totalNoOfCollCountForSelectedBook;
	private TextView mTextCollectioHeader;
	private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();
	private static ArrayList<IBook> mAllBook;
	private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
	private boolean isInnerViewClicked = false;
	private InputMethodManager mInputMethodManager;
	private BookshelfEditSerach mSearchBox;
	String strSelectedBookPosition;
	private Context mContext;
	private IBook mRootBook;
	private PerformPostDownloadTask mPerformPostDownloadTask;
	private CalculateFileSize mCalculateFileSize;
	private Button mSearchButton;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		requestDisallowParentInterceptTouchEvent(view, true);
		return false;
	}

	/**
	 * This method handles scrollview individual touch events and prevents the
	 * scroll pane to handle other parent's touch events
	 *
	 * @param view
	 * @param disallowIntercept
	 */
	private void requestDisallowParentInterceptTouchEvent(View view,
			Boolean disallowIntercept) {
		while ((view.getParent() != null)
				&& (view.getParent() instanceof View)) {

			if((view.getParent() instanceof HListView) || (view.getParent() instanceof TextView)){
				view.getParent().requestDisallowInterceptTouchEvent(
                        disallowIntercept);
			}
            view = (View) view.getParent();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		openPreview(position);
	}

    /**
     * Method to select the tapped book of the collection and show its info
     * @param position
     */
    void openPreview(int position) {

        isInnerViewClicked = true;
        Utils.insertSharedPreferenceBooleanValue(mContext,
                "innerViewClicked",
                isInnerViewClicked);
        Animation anim = AnimationUtils.loadAnimation(
                mContext,
                R.anim.in_from_right);
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
            }
        });

        IBook book = (IBook) mInnerBookCollectionAdapter
                .getItem(position);
        selectBookForInfo(book);
        mInnerBookCollectionAdapter.setSelectedItem(book);
    }

	@Override
	public void downloadCompleted(final IDownloadable downloadable, boolean consumeLicence , IBook book) {
		try {
			updateDownloadAllTxt();
			downloadNextBook();
			final UserBookVO tmpBook = (UserBookVO) downloadable;

			// Report the consumed licence first, then finish the download bookkeeping
			if(consumeLicence) {
				if(!Utils.isOnline(BookCollectionMobilePreviewActivity.this)){
					DialogUtils.showOKAlert(new View(BookCollectionMobilePreviewActivity.this), 1, BookCollectionMobilePreviewActivity.this,
							this.getResources().getString(R.string.alert_title), this.getResources().getString(R.string.no_internet) , BookCollectionMobilePreviewActivity.this);
				}else{
					KitabooServiceAPI.getObject().getServiceAdapter().bookLicenceConsumed(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(), tmpBook.getBookID(),
							tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : tmpBook.getBookType().toString(), new IServiceResponseListener() {
								@Override
								public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse iServiceResponse) {
									tmpBook.setCurrentState(BookState.UNZIPPED);
									mPerformPostDownloadTask = new PerformPostDownloadTask();
									mPerformPostDownloadTask.execute(tmpBook);

									mCalculateFileSize = new CalculateFileSize(BookCollectionMobilePreviewActivity.this, new CalculateSizeCompleteListener() {

										@Override
										public void filesSizeCalculated(String bookSize) {
											if (!getResources().getBoolean(R.bool.is_it_worldbook)) {
												mTxtSize.setText(bookSize);
											} else {
												mTxtSize.setVisibility(View.GONE);
											}

										}
									});
									mCalculateFileSize.execute(tmpBook);
								}

								@Override
								public void requestErrorOccured(com.rentalio.services.exception.ServiceException e) {
									tmpBook.setCurrentState(BookState.UNZIPPED);
									mPerformPostDownloadTask = new PerformPostDownloadTask();
									mPerformPostDownloadTask.execute(tmpBook);

									mCalculateFileSize = new CalculateFileSize(BookCollectionMobilePreviewActivity.this, new CalculateSizeCompleteListener() {

										@Override
										public void filesSizeCalculated(String bookSize) {
											if (!getResources().getBoolean(R.bool.is_it_worldbook)) {
												mTxtSize.setText(bookSize);
											} else {
												mTxtSize.setVisibility(View.GONE);
											}

										}
									});
									mCalculateFileSize.execute(tmpBook);
									if (e != null && e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {

										Iterator<Map.Entry<String, Integer>> errorEntries = e.getInvalidFields().entrySet().iterator();
										Map.Entry<String, Integer> entry = errorEntries.next();

										if(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103){
											showSessionExpiredAlert();
										} else if (entry.getValue() == 103
												&& !e.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
												KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), e.getResponseRequestType().toString(), new IServiceResponseListener() {
													@Override
													public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) throws JSONException {
															RefreshUserTokenResponse refreshServiceResponse = (RefreshUserTokenResponse)response;

															KitabooSDKModel.getInstance().setUserToken(refreshServiceResponse.getUserVO().getToken());
															DBController.getInstance(mContext).getManager().updateUserToken(refreshServiceResponse.getUserVO());

															KitabooServiceAPI.getObject().getServiceAdapter().bookLicenceConsumed(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(), tmpBook.getBookID(),
																	tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : tmpBook.getBookType().toString(), this);
													}

													@Override
													public void requestErrorOccured(com.rentalio.services.exception.ServiceException e) {
														showSessionExpiredAlert();
													}
												});
                                            }else if(entry.getValue() == 911){
                                                mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
                                                tmpBook.setCurrentState(BookState.DOWNLOADED);
                                                tmpBook.setBookDownloaded(true);

                                            }
                                            else {
											DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, Utils.getMessageForError(BookCollectionMobilePreviewActivity.this, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
										}
									}

								}
							});
				}

			} else {
				mPerformPostDownloadTask = new PerformPostDownloadTask();
				mPerformPostDownloadTask.execute(tmpBook);

				mCalculateFileSize = new CalculateFileSize(BookCollectionMobilePreviewActivity.this, new CalculateSizeCompleteListener() {

					@Override
					public void filesSizeCalculated(String bookSize) {
						if (!getResources().getBoolean(R.bool.is_it_worldbook)) {
							mTxtSize.setText(String.format(getResources().getString(R.string.download_package_filesize), bookSize));
							mTxtSize.setVisibility(View.VISIBLE);
						} else {
							mTxtSize.setVisibility(View.GONE);
						}

					}
				});
				mCalculateFileSize.execute(tmpBook);
			}
		} catch (Exception e) {
            e.printStackTrace();
		}
	}

	@Override
	public void downloadIntrrupted(IDownloadable downloadable) {
		downloadNextBook();
	}

	private class PerformPostDownloadTask extends SafeAsyncTask<UserBookVO, Void, UserBookVO> {
		public int getPriority() {
			return 1;
		}

		@Override
		protected UserBookVO doInBackground(UserBookVO... param) {
			if (param[0].getCurrentState() != BookState.DOWNLOAD_ERROR) {
				param[0].setPreviousBookVersion(param[0].getUpdatedBookVersion());
			}
			return param[0];
		}

		@Override
		protected void onPostExecute(UserBookVO param) {
			super.onPostExecute(param);
			DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().setBookDownloaded(param.getBookID(), UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(), true);
			mInnerBookCollectionAdapter.notifyDataSetChanged();
		}
	}

	public PopupWindow popupDisplay() {

		final PopupWindow popupWindow = new PopupWindow(this);

		popupWindow.setFocusable(true);
		popupWindow.setWidth((int)getResources().getDimension(R.dimen.popup_width));
		popupWindow.setHeight((int)getResources().getDimension(R.dimen.popup_height));

		popupWindow.setContentView(view);

		return popupWindow;
	}
	private void callCollectionLicenceReleaseService(long collectionID) {
		KitabooServiceAPI.getObject().getServiceAdapter().CollectionLicenceRelease(UserController.getInstance(mContext).getUserVO().getToken(), collectionID, this);
	}

	private void toggleSearchView() {
		if(mSearchBox.getVisibility() == View.VISIBLE) {
			clearSearchBox();
			exitSearchMode();
			com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(this, mSearchBox);
			mSearchButton.setBackgroundDrawable(null);
			mSearchButton.setBackgroundColor(Color.TRANSPARENT);
			mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
			mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
		} else if(mSearchBox.getVisibility() == View.GONE) {
			mSearchBox.setVisibility(View.VISIBLE);
			mSearchBox.setFocusable(true);
			mSearchBox.requestFocusFromTouch();
			showKeyboard(mSearchBox);
			mSearchButton.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(
					UserController.getInstance(this).getUserSettings().get_reader_icon_color()),
					new float[]{
							2, 2, 2, 2,
							2, 2, 2, 2 },
					3, Color.parseColor(
							UserController.getInstance(this).getUserSettings().get_reader_icon_color())));
			mSearchButton.setTextColor(Color.WHITE);

		}
	}
	/**
	 * Method to clear search box
	 */
	public void clearSearchBox() {
		if (mSearchBox != null) {
			if (mAllBook != null) {
				mCollectionArray = null;
				mCollectionArray = mAllBook;
			}
			if(strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition)==1)
				mCollectionArray= downloadedCollectionList;
			mSearchBox.setFocusable(false);
			com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(this, mSearchBox);

			mInnerBookCollectionAdapter.setData(mCollectionArray);
			mInnerBookCollectionAdapter.notifyDataSetChanged();
			mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : "
					+ totalNoOfCollCountForSelectedBook);
			mSearchBox.setText("");

		}
	}
	/**
	 * Method to exit search mode from edit box
	 */
	private void exitSearchMode() {
		mSearchBox.clearFocus();
		mSearchBox.setFocusable(false);
		mSearchBox.setVisibility(View.GONE);
		searchForBooks("");
	}
	/**
	 * Method to hide key board from views
	 *
	 * @param view
	 */
	protected void hideKeyboard(View view) {

		if (mInputMethodManager != null && view != null) {
			mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	/**
	 * Method to show key board from views
	 *
	 * @param view
	 */
	protected void showKeyboard(View view) {

		if (mInputMethodManager != null && view != null) {
			mInputMethodManager.showSoftInput(view,
					InputMethodManager.SHOW_IMPLICIT);
		}
	}
	/**
	 * @param rootBook The rootBook to set.
	 */
	public void setRootBook(IBook rootBook) {
		this.mRootBook = rootBook;
	}

	File rootDir = null;
	ArrayList<IBook> downloadedCollectionList = new ArrayList<IBook>();
	private void downloadNextBook() {

		UserBookVO bookvo = DownloadController.getInstance(this).getDownloadAllManager().getNextDownloadBook();
		if(bookvo ==  null)
			return;

		Utils.isPhysicalPackageMissing(bookvo.getBookID(),
				bookvo.getBookISBN(), bookvo.getBookAssetType() != null ? bookvo.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()) : false,
				bookvo.getBookAssetType() != null ? bookvo.getBookAssetType().equals(EBookType.VIDEO.toString()) : false);

		boolean isVersionUpdated = !bookvo.getPreviousBookVersion().equalsIgnoreCase(bookvo.getUpdatedBookVersion());

		if((bookvo.getCurrentState()  == BookState.NOT_STARTED || bookvo.getCurrentState()  == BookState.PAUSED || bookvo.getCurrentState()  == BookState.INITIALIZE) && Utils.isOnline(this) && (!bookvo.isBookDownloaded() || isVersionUpdated)
				&& ContextCompat.checkSelfPermission( mContext, Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED ){

			if ( rootDir == null ) {
				rootDir = new File(mContext.getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
				if (!rootDir.exists()) {
					rootDir.mkdirs();
				}
			}

			bookvo.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
			DownloadController.getInstance(this).getDownloadManager().setIsRunning(true);

			if (bookvo != null) {
				DownloadController.getInstance(this).getDownloadManager().addToQue(bookvo, UserController.getInstance(mContext).getUserVO().getUserID(), this);
			}
		}
	}
	public void notifyInnerLisAdapter() {
		if (mInnerBookCollectionAdapter != null) {
			mInnerBookCollectionAdapter.notifyDataSetChanged();
		}
	}
}
