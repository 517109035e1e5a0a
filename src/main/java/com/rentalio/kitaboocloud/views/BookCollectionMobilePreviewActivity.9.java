package com.rentalio.kitaboocloud.views;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.DeleteAllBooksResponse;
import com.rentalio.services.kitaboo.response.DownloadDeleteBookResponseVo;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener,
		DownloadListener,OnDialogYesNoActionListner,
		BookShelfViewHelper.OnDeleteFinishListener,IServiceResponseListener,DownloadCompleteListener,View.OnClickListener,View.OnTouchListener,AdapterView.OnItemClickListener,
		OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener,DrawableClickListener,AbsHListView.OnScrollListener
{

	private Context mContext;
	private ProgressDialog mDialogDelete;
	private static ArrayList<IBook> mBookCollectionArray;

	private BookShelfViewHelper mShelfmodel;
	private TextView mdownloadAll;
	private TextView mdeleteAll;

	private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();

	/**
	 * When online, disables download-all and enables delete-all only if some book in
	 * mCollectionArray is downloaded, then continues downloading the collection; offline it does
	 * nothing.
	 */
	private void checkInnerBookDownloadingStatus() {
		if (Utils.isOnline(mContext))
		{
			// Replaced with an empty list on each online call.
			mBookCollectionArray = new ArrayList<IBook>();

			mdownloadAll.setClickable(false);
			mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));

			boolean isBookDownloaded = false;
			for (IBook book : mCollectionArray) {
				if (book.isBookDownloaded()) {
					isBookDownloaded = true;
					mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
					mdeleteAll.setClickable(true);
					break;
				}
			}
			// No downloaded book leaves delete-all unclickable in the activated link colour.
			if(!isBookDownloaded)
			{
				mdeleteAll.setClickable(false);
				mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
			}

				// This null check comes after the loop above, which has already iterated the list.
				if (mCollectionArray != null) {
					startDownloadOfAllContinue(mCollectionArray);
				}
			}
	}

	/**
	 * Same as checkInnerBookDownloadingStatus, but works on the given list and leaves
	 * mBookCollectionArray as it is.
	 */
	private void checkInnerBookDownloadingStatusSingle(ArrayList<IBook> mGridBookCollectionArray) {
		if (Utils.isOnline(mContext))
		{

			mdownloadAll.setClickable(false);
			mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));

			boolean isBookDownloaded = false;
			for (IBook book : mGridBookCollectionArray) {
				if (book.isBookDownloaded()) {
					isBookDownloaded = true;
					mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
					mdeleteAll.setClickable(true);
					break;
				}
			}
			if(!isBookDownloaded)
			{
				mdeleteAll.setClickable(false);
				mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
			}

				// This null check comes after the loop above, which has already iterated the list.
				if (mGridBookCollectionArray != null) {
					startDownloadOfAllContinue(mGridBookCollectionArray);
				}
			}
	}
	/**
	 * Asks the server to delete every downloaded book in the given list, then clears each book the
	 * response names from the local state.
	 */
	private void deleteAllCollectionBooksWithinPagination(final ArrayList<IBook> booksPresentInColl)
	{
		// Only books that are non-null and already downloaded are sent; every entry is cast to
		// UserBookVO, so other IBook types throw here.
		JSONArray bookIdsOfBooksToBeDownload = new JSONArray();
		for (int i = 0; i < booksPresentInColl.size() ; i++) {
			UserBookVO book = (UserBookVO) booksPresentInColl.get(i);
			if(book != null && book.isBookDownloaded())
			{
				bookIdsOfBooksToBeDownload.put(book.getBookID());
			}
		}
		KitabooServiceAPI.getObject().getServiceAdapter().deleteAllBooksRequest(UserController.getInstance(this).getUserVO().getToken(),bookIdsOfBooksToBeDownload, new IServiceResponseListener() {
			@Override
			public void requestCompleted(IServiceResponse response)
			{
				deleteAllRequestCompleted(response);
			}

			private void deleteAllRequestCompleted(IServiceResponse response) {
				// Responses of any other request type are ignored and leave the delete dialog
				// open.
				if(response.getResponseRequestType().equals(Constants.SERVICETYPES.DELETE_ALL_BOOKS_REQUEST))
				{
					DeleteAllBooksResponse deleteAllBooksResponse = (DeleteAllBooksResponse) response;
					ArrayList<DownloadDeleteBookResponseVo> listOfDeleteResposne = deleteAllBooksResponse.getDeleteAllBooksResponseObj();

					for (DownloadDeleteBookResponseVo bookDeleteResponse : listOfDeleteResposne) {

						for (int i = 0; i < booksPresentInColl.size(); i++) {
							// Books are matched on book ID by reference comparison; every list
							// entry with a matching ID is deleted.
							if(((UserBookVO)booksPresentInColl.get(i)).getBookID() == bookDeleteResponse.getBookId())
							{
								onDeleteBookInCollection(booksPresentInColl.get(i));
							}
						}

					}
					if(mDialogDelete != null)
					{
						mDialogDelete.cancel();
						mDialogDelete.dismiss();
					}
				}
			}

			@Override
			public void requestErrorOccured(ServiceException exception)
			{
				if(exception != null)
				{
					if(mDialogDelete != null)
					{
						mDialogDelete.cancel();
						mDialogDelete.dismiss();
					}
					if (null != exception.getInvalidFields() && !exception.getInvalidFields().isEmpty()) {
						// Only the first entry of the invalid-field map is checked.
						final Map.Entry<String, Integer> map = exception.getInvalidFields().entrySet().iterator().next();

						// Code 103 in the first invalid field leads to the session-expired alert
						// when auto log-off is enabled; otherwise it triggers a token refresh,
						// unless the failed request was itself a refresh.
						if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && map.getValue().intValue() == 103) {

							showSessionExpiredAlert();

						}
						else if (map.getValue().intValue() == 103 && exception.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
							// Token expired: refresh it, then repeat the delete request
							KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exception.getResponseRequestType().toString(), new IServiceResponseListener() {

								@Override
								public void requestCompleted(IServiceResponse response) throws JSONException {
									// Only a refresh response stores the new token, first in the
									// SDK model and then in the database, before the delete is
									// sent again with the token the user controller returns.
									if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
										RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
										KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
										DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
										// Passing this listener again means the repeated delete's
										// response also arrives here; it is not a refresh
										// response, so it falls to deleteAllRequestCompleted.
										KitabooServiceAPI.getObject().getServiceAdapter().deleteAllBooksRequest(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(), bookIdsOfBooksToBeDownload, this);
									} else {
										deleteAllRequestCompleted(response);
									}
								}

								@Override
								public void requestErrorOccured(ServiceException ex) {
								}
							});
						}
						else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
							DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
						}
					}

				}
			}
		});

	}

	/**
	 * Does nothing for a book that is not downloaded, so a repeated response for the same book is
	 * harmless.
	 */
	private void onDeleteBookInCollection(IBook book)
	{
		if (book.isBookDownloaded())
		{

			// The mapping count is read before the book is marked as not downloaded; a count of 1
			// or less sends the book through the shelf model's category delete, and a higher count
			// only finishes the delete in this screen.
			int count2 = DBController.getInstance(this).getManager().getBookMapingCount(book.getBookID());

			// The last visited page is reset to 1 and user UGC is removed, so a later download
			// starts fresh.
			DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().setLastVisitedPageID(1, (int) UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(), (int) book.getBookID());

			DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().setBookDownloaded(book.getBookID(), UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(), false);

			UserBookVO ubook = ((UserBookVO) book);
			ubook.setBookDownloaded(false);
			ubook.setisBookDownloading(false);

			book.setCurrentState(BookState.NOT_STARTED);
			ubook.setPhysicalPackageAvailable(false);

			DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(), book.getBookID());

			// Dialog cancel and dismiss are both called on success and on error, and each is
			// skipped when the dialog is null.
			if (count2 <= 1) {

				mShelfmodel.deleteBookFromCategory(book, BookCollectionMobilePreviewActivity.this);
			} else {
				onDeleteFinish(book);
			}

		}
	}
}
