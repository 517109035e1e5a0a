package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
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
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.HtmlActivityPlayer;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.model.ThumbTuple;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.util.ArrayList;
import java.util.Map;

public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener, DownloadListener,
		OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener,View.OnClickListener,View.OnTouchListener, it.sephiroth.android.library.widget.AdapterView.OnItemClickListener,
		OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener,DrawableClickListener, it.sephiroth.android.library.widget.AbsHListView.OnScrollListener{

	private RelativeLayout mDownloadBookcontainer;
	private int mSelectedPos;
	/**
	 * This list is static, so it is shared by every instance of this activity and keeps its
	 * contents after the activity is destroyed.
	 */
	private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();
	private ProgressDialog mDialogDelete;
	private BookShelfViewHelper mShelfmodel;

	private BookshelfEditSerach mSearchBox;
	private Button mSearchButton;
	private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
	private StackAdapter mAdapter;

	boolean isDownloadbtnClickable = true;

	private String mBookFormat;
	private Context mContext;
	private IBook mCurrBookSelected;
	private boolean isDownloaded = false;
	String strSelectedBookPosition;

	/**
	 * Disables the download container while deciding, then enables it again; nothing happens while
	 * BaseActivity.isReaderOpen is true. Online video opens directly; a downloaded book whose
	 * previous and updated versions match (compared ignoring case) opens locally; anything else
	 * goes through onBookClicked.
	 */
	private void openOrDownload() {
		isDownloadbtnClickable = false;
		mDownloadBookcontainer.setEnabled(false);
		if (BaseActivity.isReaderOpen == false) {
			if (mCurrBookSelected.getBookAssetType() != null
					&& mCurrBookSelected.getBookMode() != null
					&& mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
					&& mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
				openBook();
			} else if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())
					&& mCurrBookSelected.isBookDownloaded() ) {
				openBook();
			} else  {
				onBookClicked();
			}
		}
		isDownloadbtnClickable = true;
		mDownloadBookcontainer.setEnabled(true);
	}

	private void callBookLicenceReleaseService(long bookID, String mBookFormat) {
		this.mBookFormat = mBookFormat;
		new ServiceHandler(mContext, mContext.getResources().getString(R.string.clientid)).BookLicenceRelease
				(UserController.getInstance(mContext).getUserVO().getToken(), bookID, mBookFormat,
						new com.rentalio.service.Interface.IServiceResponseListener() {
							@Override
							public void requestCompleted(IServiceResponse responseObj) {
								IBook currBook = mCurrBookSelected;
								onDeleteClick(currBook);
							}

							@Override
							public void requestErrorOccured(ServiceException exception) {
								if (exception != null) {
									if (exception.getInvalidFields() != null && !exception.getInvalidFields()
											.isEmpty()) {
										// Only the first invalid field is checked; with several
										// fields the one chosen depends on the map's iteration
										// order.
										Map.Entry<String, Integer> map = exception.getInvalidFields()
												.entrySet().iterator().next();
										// Error code 103 with auto log-off enabled ends the
										// session through the alert instead of refreshing the
										// token.
										if (UserController.getInstance(BookCollectionMobilePreviewActivity.this)
												.getUserSettings().getIsAutoLogOffEnabled() &&
												map.getValue() == 103) {
											showSessionExpiredAlert();
										} else {
											// The refresh is not retried when the failing request
											// was itself a token refresh, which keeps a failed
											// refresh from looping; in that case a session-expired
											// toast is shown instead.
											if (map.getValue() == 103 && !exception.getResponseRequestType()
													.equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
												KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exception.getResponseRequestType().toString(), BookCollectionMobilePreviewActivity.this);
											}
											if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
												DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.alert_session_expired), 0, Gravity.CENTER);
											}
										}
									}
								}
							}
						});
	}

	private void openBookPreview(){
		if(mCurrBookSelected.getPreviewUri()!=null && !mCurrBookSelected.getPreviewUri().isEmpty() && mAdapter!=null){
			// A single dummy entry means there are no real preview pages
			if(!(mAdapter.getCollection().size()==1 && ((ThumbTuple) mAdapter.getCollection().get(0)).isDummy())){
				// Set before starting the slideshow so openOrDownload and openDownloadedBook
				// ignore further taps while a reader is open.
				BaseActivity.isReaderOpen = true;
				Intent i = new Intent(this, LinkSlideShowActivity.class);
				// One URL per adapter entry in adapter order, so mSelectedPos indexes the same
				// page in the slideshow; e.g. three thumbs give a three-element array and position
				// 2 opens the last one.
				String[] imageurls = new String[mAdapter.getCollection().size()];
				for (int index = 0; index < mAdapter.getCollection().size(); index++) {
					String URL = ((ThumbTuple) mAdapter.getCollection().get(index)).getHighResThumb();
					imageurls[index] = URL;
				}
				i.putExtra("position", mSelectedPos);
				i.putExtra("imagelist", imageurls);
				i.putExtra("isFullUrl", true);
				i.putExtra("isPreviewPages", true);
				startActivity(i);
			}
		}

	}

	@Override
	public void requestErrorOccured(com.rentalio.services.exception.ServiceException exception) {
		if (exception != null) {
			if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
				Map.Entry<String, Integer> map = exception.getInvalidFields().entrySet().iterator().next();
				if (UserController.getInstance(this).getUserSettings().getIsAutoLogOffEnabled() && map.getValue() == 103) {
					showSessionExpiredAlert();
				} else {
					// Unlike the listeners inside the release calls, this compares the request
					// type by reference, which works because the values are enum constants.
					if (map.getValue() == 103 && exception.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
						KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exception.getResponseRequestType().toString(), this);
					}

					if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
						DialogUtils.displayToast(this, getResources().getString(R.string.alert_session_expired), 0, Gravity.CENTER);
					}
				}
			}
		}
	}

	@Override
	public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse responseObj) {

		Constants.SERVICETYPES requestType = responseObj.getResponseRequestType();

		// A token refresh finishes with a callback type naming the request that failed; that
		// request is replayed here with the new token, which is stored in the SDK model and the
		// database first.
		if (requestType.equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
			RefreshUserTokenResponse response = (RefreshUserTokenResponse) responseObj;
			KitabooSDKModel.getInstance().setUserToken(response.getUserVO().getToken());
			DBController.getInstance(mContext).getManager().updateUserToken(response.getUserVO());
			// The callback type is compared as text against the enum name, so it has to match the
			// string passed to refreshUserToken.
			if(response.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.DOWNLOADREQUEST.toString())) {
				onBookClicked();
			}
			if(response.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST.toString())) {
				try {
					onDeleteCollectionBooks();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if(response.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST.toString())) {
				// Replays the licence release for the current book, using its book type as the
				// format, after the refresh for a failed device release.
				new ServiceHandler(mContext, mContext.getResources().getString(R.string.clientid)).BookLicenceRelease
						(UserController.getInstance(mContext).getUserVO().getToken(), mCurrBookSelected.getBookID(),  mCurrBookSelected.getBookType().toString(),
								new com.rentalio.service.Interface.IServiceResponseListener() {
									@Override
									public void requestCompleted(IServiceResponse responseObj) {
										IBook currBook = mCurrBookSelected;
										onDeleteClick(currBook);
									}

									@Override
									public void requestErrorOccured(ServiceException exception) {
										if (exception != null) {
											if (exception.getInvalidFields() != null && !exception.getInvalidFields()
													.isEmpty()) {
												Map.Entry<String, Integer> map = exception.getInvalidFields()
														.entrySet().iterator().next();
												if (UserController.getInstance(BookCollectionMobilePreviewActivity.this)
														.getUserSettings().getIsAutoLogOffEnabled() &&
														map.getValue() == 103) {
													showSessionExpiredAlert();
												} else {
													if (map.getValue() == 103 && !exception.getResponseRequestType()
															.equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
														KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exception.getResponseRequestType().toString(), BookCollectionMobilePreviewActivity.this);
													}
													if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
														DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.alert_session_expired), 0, Gravity.CENTER);
													}
												}
											}
										}
									}
								});
			}
		} else if (requestType.equals(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST)) {
			onDeleteCollectionBooks();
		} else {
			if (responseObj.isSuccess()) {
				IBook currBook = mCurrBookSelected;
				onDeleteClick(currBook);
			}
		}
	}

	/**
	 * Resets every downloaded book in the collection to a not-downloaded state in the database and
	 * in memory, then closes the delete dialog if one exists.
	 */
	private void onDeleteCollectionBooks() {
		for (IBook iBook : mCollectionArray) {
			if (iBook.isBookDownloaded()) {
				UserBookVO book = (UserBookVO) iBook;

				// The mapping count is read before the category mapping row is deleted; a count of
				// 1 or less means this collection was the book's only category, so the book is
				// removed from the category as well.
				int iBookMapingCount = DBController.getInstance(mContext).getManager().getBookMapingCount(  book.getBookID());

				// The last visited page is reset to 1 so the book reopens from the start after it
				// is downloaded again.
				DBController.getInstance(mContext).getManager().setLastVisitedPageID(1, (int) UserController.getInstance(mContext).getUserVO().getUserID(), (int) book.getBookID());
				DBController.getInstance(mContext).getManager().setBookDownloaded(book.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID(), false);

				DBController.getInstance(mContext).getManager().deleteBookFromCategoryBookMappingTable(book.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID(), book.getCategoryID());

				book.setBookDownloaded(false);
				book.setisBookDownloading(false);
				book.setCurrentState(BookState.NOT_STARTED);
				book.setCategoryID(0);
				book.setPhysicalPackageAvailable(false);
				DBController.getInstance(mContext).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(mContext).getUserVO().getUserID() , book.getBookID());
				if (iBookMapingCount <= 1) {
					mShelfmodel.deleteBookFromCategory(book, this);

				} else {
					onDeleteFinish(book);
				}
				// A selected position of "1" closes this screen with result code 333 right after
				// the first downloaded book is handled, so later books in the list are not
				// processed. A non-numeric value throws NumberFormatException.
				if(strSelectedBookPosition != null && strSelectedBookPosition.isEmpty() == false &&
						Integer.parseInt(strSelectedBookPosition) == 1){
					setResult(333);
					BookCollectionMobilePreviewActivity.this.finish();
				}
			}

		}
		if (mDialogDelete != null)
			mDialogDelete.cancel();
	}
	/**
	 * Confirming the alert logs the user out of the local database and returns to the launcher.
	 */
	public void showSessionExpiredAlert() {
		View view = new View(mContext);
		DialogUtils.showOKAlert(view, 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
			@Override
			public void onOKClick(View view) {
				DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserID());
				Utils.startLauncherActivity(mContext);
			}
		});
	}
	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String query = mSearchBox.getText().toString().trim();

			if (query.length() > 0) {
				// The box is made non-focusable before the search, so it can't take focus again
				// until it is made focusable.
				mSearchBox.setFocusable(false);
				mSearchBox.clearFocus();
				searchForBooks(query);
			} else {
				showKeyboard(view);
			}
		}
		return true;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			showKeyboard(v);
		}else
			hideKeyboard(v);

	}

	@Override
	public void onClick(DrawableClickListener.DrawablePosition target) {
		switch (target) {
			case RIGHT:
				clearSearchBox();
				mSearchBox.clearFocus();
				mSearchBox.setFocusable(false);
				mSearchBox.setVisibility(View.GONE);
				exitSearchMode();
				com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(this,mSearchBox);
				mSearchButton.setBackgroundDrawable(null);
				mSearchButton.setBackgroundColor(Color.TRANSPARENT);
				mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
				mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
				break;
			default:
				break;

		}

	}


	/**
	 * The index argument is not used; when status is true the selected book is opened at once.
	 */
	public void initiateDownload(UserBookVO book, int i, boolean status) {
		isDownloaded = status;
		selectBookForInfo(book);
		mInnerBookCollectionAdapter.setSelectedItem(book);
		if (isDownloaded) {
			openDownloadedBook();
		}
	}

	private void openDownloadedBook() {
		isDownloadbtnClickable = false;
		mDownloadBookcontainer.setEnabled(false);
		if (BaseActivity.isReaderOpen == false) {
			if (mCurrBookSelected.getBookAssetType() != null
					&& mCurrBookSelected.getBookMode() != null
					&& mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
					&& mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
				openBook();
			} else if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())
					&& mCurrBookSelected.isBookDownloaded()) {
				// An "htmlwrap" asset type is opened from its local index.html in the HTML player;
				// all other downloaded books use openBook.
				if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("htmlwrap")) {
					openHtmlBook(mCurrBookSelected);
				} else {
					openBook();
				}
			} else {
				onBookClicked();
			}
		}

		isDownloadbtnClickable = true;
		mDownloadBookcontainer.setEnabled(true);
	}

	public void updateBookInfoOnscroll(UserBookVO mBook) {
		selectBookForInfo(mBook);
	}
	private void openHtmlBook(IBook book) {

		// The path is a file URL to index.html inside the book folder built from the book ID and
		// ISBN.
		String bookPath = "file://" + Utils.getBookFolderPathCompat("" + book.getBookID(),book.getBookISBN())
				+ "/index.html";

		Bundle bundle = new Bundle();

		bundle.putBoolean("isOriantationLocked",false);
		bundle.putString("path", bookPath);
		bundle.putString("bookID", "" + book.getBookID());
		bundle.putString("bookTitle", book.getBookTitle());

		Intent intent = new Intent(BookCollectionMobilePreviewActivity.this, HtmlActivityPlayer.class);
		intent.putExtras(bundle);

		startActivity(intent);

	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// -1 clears the remembered book position, and the flag records that this preview screen is
		// no longer open.
		GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
		GlobalDataManager.getInstance().setCollMobilePreviewOpen(false);
	}

	/**
	 * Bolds characters from 0 up to startIndex, exclusive; e.g. "Title: X" with 6 bolds "Title:".
	 * startIndex must not exceed the text length, or setSpan throws.
	 */
	public SpannableString customizeTextView(String inputText, int startIndex){
		SpannableString sb = new SpannableString(inputText);
		StyleSpan bss = new StyleSpan(Typeface.BOLD); // Span to
		// make text
		// bold
		sb.setSpan(bss, 0, startIndex, 0);
		return sb;
	}

}
