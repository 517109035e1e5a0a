package com.rentalio.kitaboocloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.YoutubeViewActivity;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This is a preview screen for a single selected book. Its status button downloads, stops or opens
 * that book, and it receives download, dialog, deletion and service callbacks.
 */
public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener,
		DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
		IServiceResponseListener, DownloadCompleteListener, View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, TextView.OnEditorActionListener,
		View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener {

	private Context mContext;
	private IBook mCurrBookSelected;
	private boolean startDownload = false;
	/**
	 * This is null until the first download that has storage permission.
	 */
	File rootDir = null;

	private TextView mBtnBookStatus;

	private View view;
	private ViewPager mStackImages;
	private TextView mTvProgress;
	/**
	 * This is true while a click that started a download is still waiting for storage permission.
	 */
	private boolean isBookClicked = false;

	private boolean activityWillClose;

	// Decide which activity to open - Kitaboo or epub or Video
	private void openBook() {
		// These flags are set before any launch, so they are in place even on paths that end up
		// opening nothing.
		activityWillClose = true;
		UserController.getInstance(mContext).setSelectedBook(mCurrBookSelected);
		BaseActivity.isReaderOpen = true;
		setBookAsRecentlyViewedBook(mCurrBookSelected);
		if (mCurrBookSelected.getBookAssetType() != null
				&& mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
			Intent lvpIntent = new Intent(mContext, LinkVideoPlayer.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isOriantationLocked", false);
			bundle.putBoolean("isBookshelfLaunch", true);
			bundle.putBoolean("isInline", false);
			bundle.putBoolean("isPlaying", true);
			String videoPath = null;
			String classID = null;
			// Any mode other than "Online", including null, is played from the local book folder.
			if (mCurrBookSelected.getBookMode() == null
					|| !mCurrBookSelected.getBookMode().equals("Online")) {
				File bookdirectory = new File(Utils.getBookFolderPathCompat(
						mCurrBookSelected.getBookID() + "",
						mCurrBookSelected.getBookISBN()));
				File[] list = bookdirectory.listFiles();
				// The first file whose MIME type contains "video" is taken as the media.
				for (File item : list) {
					final String mimeType = Utils.getMimeType(item
							.getAbsolutePath());
					if (mimeType.contains("video")) {
						videoPath = item.getAbsolutePath();
						break;
					}
				}
				// When no video file is found, the player is started without "videopath" or
				// "isOnline".
				if (videoPath != null) {
					bundle.putString("videopath", videoPath);
					bundle.putBoolean("isOnline", false);
				}
				bundle.putString("streamType", LinkVO.LinkType.VIDEO.toString());
				lvpIntent.putExtras(bundle);
				startActivity(lvpIntent);
			} else {
				if (mCurrBookSelected.getClassList() != null && mCurrBookSelected.getClassList().get(0) != null) {
					classID = ((IClass) mCurrBookSelected.getClassList().get(0)).getID();
					// A class ID that is missing or empty is sent as "0". If the class list or its
					// first entry is null, classID stays null.
					if(classID == null || classID.isEmpty()){
						classID = "0";
					}
				}
				if (mCurrBookSelected.getBookSource() != null &&
					mCurrBookSelected.getBookSource().equalsIgnoreCase("Youtube")) {
					// The lookbehind keeps only the ID after "watch?v=", "/videos/" or "embed/",
					// stopping at '#', '&' or '?'. For example, "watch?v=abc123&t=5" gives
					// "abc123". If nothing matches, no activity is started.
					String pattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
					Pattern compiledPattern = Pattern.compile(pattern);

					Matcher matcher = compiledPattern.matcher(mCurrBookSelected.getBookFilePath());
					if (matcher.find()) {
						Intent youtubeActivity = new Intent(mContext, YoutubeViewActivity.class);
						youtubeActivity.putExtra("VideoID", matcher.group());
						youtubeActivity.putExtra("classID", classID);
						youtubeActivity.putExtras(bundle);
						mContext.startActivity(youtubeActivity);
					}
				} else if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Kaltura")) {
					String filePath = mCurrBookSelected.getBookFilePath();
					bundle.putString("videopath", filePath);
					bundle.putBoolean("isOnline", true);
					bundle.putString("streamType", LinkVO.LinkType.KALTURASTREAMING.toString());
					bundle.putString("classID", classID);
					lvpIntent.putExtras(bundle);
					startActivityForResult(lvpIntent, 1);

				} else if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Vimeo")) {
					String filePath = mCurrBookSelected.getBookFilePath();
					Uri uri = new Uri.Builder().path(filePath).build();
					// Only the last path segment is kept, with a leading slash. For example,
					// "a/b/12345" becomes "/12345".
					String vimeoID = "/"+ uri.getLastPathSegment();
					bundle.putString("videopath", vimeoID);
					bundle.putBoolean("isOnline", true);
					bundle.putString("streamType", LinkVO.LinkType.VIMEO_VIDEO.toString());
					bundle.putString("classID", classID);
					lvpIntent.putExtras(bundle);
					startActivityForResult(lvpIntent, 1);

				}
			}
		} else {
			String bookPath = Utils.getBookFolderPathCompat(
					mCurrBookSelected.getBookID() + "",
					mCurrBookSelected.getBookISBN());
			final String eBookXmlFileName = bookPath
					+ "/assets/xml-bin/eBook.xml";
			final EBookType type = com.rentalio.kitaboocloud.utils.Utils
					.readBookTypeFromXMLFile(eBookXmlFileName);
			final File file = new File(bookPath);
			// Background sync runs only for a book whose folder exists, that is not EPUB and is
			// not prepacked.
			if (file.exists()
					&& !mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB")
					&& !mCurrBookSelected.IsPrepackedBook()) {
				// The sync is started before the reader opens and does not block the launch.
				KitabooServiceAPI
						.getObject()
						.getServiceAdapter()
						.backgroundSync(
								mCurrBookSelected.getBookID(),
								UserController.getInstance(this).getUserVO()
										.getUserID());
			}

			// The anonymous Runnable is called with run() directly rather than posted, so the
			// block runs at once on the current thread, before openBook() returns.
			new Runnable() {
				@Override
				public void run() {

					Rect bounds = new Rect();
					View viewS = mStackImages.findViewWithTag("stack_"
							+ mStackImages.getCurrentItem());
					if (viewS != null) {
						viewS.getGlobalVisibleRect(bounds);
					} else {
						mStackImages.getGlobalVisibleRect(bounds);
					}

					final File file = new File(bookPath);
					if (file.exists()) {
						// The flag set at the top of openBook() is cleared again before the reader
						// starts.
						BaseActivity.isReaderOpen = false;

						// The SDK model is filled with the current user's role, ID, token and
						// client auth before PlayerActivity reads it.
						KitabooSDKModel
								.getInstance()
								.setRoleName(
										UserController
												.getInstance(mContext)
												.getUserVO()
												.getRoleName());
						KitabooSDKModel.getInstance().setUserID(
								UserController.getInstance(mContext)
										.getUserVO().getUserID());
						KitabooSDKModel.getInstance().setUserToken(
								UserController.getInstance(mContext)
										.getUserVO().getToken());

						KitabooSDKModel.getInstance().setAuthUserToken(
								UserController.getInstance(mContext)
										.getUserVO().getClientAuth());
						Intent reader_int = new Intent(mContext, PlayerActivity.class);
						reader_int.putExtra("media_path", bookPath);
						reader_int.putExtra("bookDict",mCurrBookSelected.getDictionaryId());
						reader_int.putExtra("isEncrypt",mCurrBookSelected.isBookEncrypt());
						reader_int.putExtra("booktype", type.toString());
						reader_int.putExtra("book_id", mCurrBookSelected.getBookID());
						reader_int.putExtra("token", UserController.getInstance(mContext).getUserVO().getToken());
						reader_int.putExtra("encryptionType", mCurrBookSelected.getEpubEncryptionType());
						reader_int.putExtra("mathkeyboardenable",mCurrBookSelected.getMathkeyboardEnable());
						reader_int.putExtra("protractorenable",mCurrBookSelected.getProtractorEnable());
						reader_int.putExtra("ISBN", mCurrBookSelected.getBookISBN());
						reader_int.putExtra("UserID", UserController.getInstance(mContext).getUserVO().getUserID());
						reader_int.putExtra("version", mCurrBookSelected.getUpdatedBookVersion());
						reader_int.putExtra("Rolename", UserController.getInstance(mContext).getUserVO().getRoleName());
						reader_int.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
						// These two extras take the first class in the list without a null check,
						// unlike the video branch.
						reader_int.putExtra("classID", ((IClass) mCurrBookSelected.getClassList().get(0)).getID());
						reader_int.putExtra("lastPageSync", ((IClass) mCurrBookSelected.getClassList().get(0)).getLastPageSync());
						reader_int.putExtra("cloudUserName", UserController.getInstance(mContext).getUserVO().getEMail());
						reader_int.putExtra("cloudFirstName", UserController.getInstance(mContext).getUserVO().getFirstName());
						reader_int.putExtra("cloudLastName", UserController.getInstance(mContext).getUserVO().getLastName());
						reader_int.putExtra("cloudProfilePic", UserController.getInstance(mContext).getUserVO().getProfilePic());
						reader_int.putExtra("bookTitle", mCurrBookSelected.getBookTitle());
						// A null asset type is sent as "DEFAULT".
						reader_int.putExtra("asset_type", mCurrBookSelected.getBookAssetType() == null? "DEFAULT" : mCurrBookSelected.getBookAssetType());
						((Activity) mContext).startActivityForResult(reader_int, 1002);
						((Activity) mContext).overridePendingTransition(0, 0);
						// The launch flag is true only when the reader was actually started. Every
						// other outcome sets it to false.
						GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);
					} else {
						GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
						DialogUtils.showYesNoAlert(mCurrBookSelected,BookCollectionMobilePreviewActivity.this,
								getResources().getString(R.string.book_error),
								getResources().getString(R.string.error_in_open_book),
								new OnDialogYesNoActionListner() {
									@Override
									public void onPostiveClick(Object data) {
										// Both dialog buttons reset the book's stored state. Only
										// "yes" also sets startDownload before onDeleteFinish
										// runs.
										IBook book = (IBook) data;
										BaseActivity.isReaderOpen = false;
										startDownload = true;
										restoreBookState(book);
										// restoreBookState runs first, so onDeleteFinish sees a
										// book already marked as not downloaded.
										onDeleteFinish(book);
										GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
									}

									@Override
									public void onNegativeClick(Object data) {
										IBook book = (IBook) data;
										BaseActivity.isReaderOpen = false;
										restoreBookState(book);
										GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
									}
								});
					}
				}
			}.run();

		}
	}

	/**
	 * This resets the book to a not-downloaded state, both in the database and on the in-memory
	 * object. It sets the last page to 1, clears the download flag and removes the category
	 * mapping. It also resets the state to NOT_STARTED, sets the category to 0 and deletes the
	 * user's UGC data for the book.
	 */
	public void restoreBookState(IBook book) {
		// Only UserBookVO instances are expected. Any other IBook fails this cast.
		UserBookVO userBookVO = (UserBookVO) book;

		DBController
				.getInstance(this)
				.getManager()
				.setLastVisitedPageID(
						1,
						(int) UserController.getInstance(this).getUserVO()
								.getUserID(), (int) userBookVO.getBookID());

		DBController
				.getInstance(this)
				.getManager()
				.setBookDownloaded(userBookVO.getBookID(),
						UserController.getInstance(this).getUserVO()
								.getUserID(), false);

		DBController
				.getInstance(this)
				.getManager()
				.deleteBookFromCategoryBookMappingTable(
						userBookVO.getBookID(),
						UserController.getInstance(this).getUserVO()
								.getUserID(), userBookVO.getCategoryID());

		userBookVO.setBookDownloaded(false);
		userBookVO.setisBookDownloading(false);
		userBookVO.setCurrentState(BookState.NOT_STARTED);
		// The category ID is cleared only after the mapping row was deleted using the old value.
		userBookVO.setCategoryID(0L);
		userBookVO.setPhysicalPackageAvailable(false);

		DBController
				.getInstance(this)
				.getManager()
				.deleteBookUgcDataAfterBookDelete(
						UserController.getInstance(this).getUserVO()
								.getUserID(), userBookVO.getBookID());

	}

	public void onBookClicked() {
		mTvProgress.setText("");

		UserBookVO userbookVo = (UserBookVO) mCurrBookSelected;
		boolean isPhyPkgMissing = Utils.isPhysicalPackageMissing(userbookVo.getBookID(),
                    userbookVo.getBookISBN(),EBookType.EPUB == userbookVo.getBookType(), EBookType.VIDEO.toString().equals(userbookVo.getBookAssetType()));

		// Any difference between the previous and updated version strings (ignoring case) counts
		// as out of date. That forces the same download path as a missing package.
		boolean isBookVersionNotMatched = !userbookVo.getPreviousBookVersion().equalsIgnoreCase(userbookVo.getUpdatedBookVersion());

        // The book is opened only when the package is present and the version matches. Otherwise
        // the click starts, resumes or stops a download.
        if (isPhyPkgMissing || isBookVersionNotMatched) {
            if (userbookVo.getCurrentState() == BookState.NOT_STARTED ||
                    userbookVo.getCurrentState() == BookState.PAUSED ||
                    userbookVo.getCurrentState() == BookState.DOWNLOAD_ERROR ||
                    userbookVo.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {

                if (Utils.isOnline(this)) {
                    isBookClicked = true;

                    userbookVo.setCurrentState(BookState.INITIALIZE);
                    // An already downloaded book is fetched again only when its version changed.
                    if (!userbookVo.isBookDownloaded() || isBookVersionNotMatched) {
                        if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED) {
                            {
                                // The root folder is resolved and created only once per activity
                                // instance, on the first permitted download.
                                if ( rootDir == null) {
                                    rootDir = new File(getExternalFilesDir("") + "/"+ Constants.getROOTFOLDER());
                                    if (!rootDir.exists()) {
                                        rootDir.mkdirs();
                                    }
                                }
                                downloadBookwithPermission(true, userbookVo);
                            }
                        } else {
                            // The request code 1 here is matched in onRequestPermissionsResult.
                            // isBookClicked then lets the click replay once access is granted.
                            ActivityCompat.requestPermissions(BookCollectionMobilePreviewActivity.this,
                                    Constants.PERMISSIONS_STORAGE, 1);
                        }
                    }
                } else {
                    DialogUtils.showOKAlert(mBtnBookStatus, 1, mContext,
                            getResources().getString(R.string.alert_title),
                            getResources().getString(R.string.no_internet), this);

                }
                // Returning here keeps an idle or failed book out of the stop branch below.
                return;

            } else if (userbookVo.getCurrentState() != BookState.NOT_STARTED &&
                    userbookVo.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE) {
                // For any state other than the idle ones checked above, a second click stops the
                // running download.
                DownloadController.getInstance(mContext).getDownloadManager().stopDownload(userbookVo);
            }
        } else {
            // The package is present and current, so it goes straight to the completion handler,
            // which receives the book twice.
            downloadCompleted(userbookVo, true, userbookVo);
        }

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Request code 1 comes from onBookClicked and code 3 from the status button. Both codes
		// need the first two results granted.
		if (requestCode == 1) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				// This replays the click that was waiting for permission, and then the queue
				// continues with the next book.
				if (isBookClicked) {
					onBookClicked();
				}
				downloadNextBook();
			} else {
				// The alert appears only when the system will not show its own rationale for the
				// storage permission.
				if (!ActivityCompat.shouldShowRequestPermissionRationale(BookCollectionMobilePreviewActivity.this, Constants.PERMISSIONS_STORAGE[1])) {
					DialogUtils.showOKAlert(mBtnBookStatus, 1, this,
							getResources().getString(R.string.permission_request),
							getResources().getString(R.string.storage_permission_not_granted), null);
				}
			}

		} else if (requestCode == 3) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				// This re-runs the status button click now that storage access is granted.
				onClick(mBtnBookStatus);
			} else {
				if (!ActivityCompat.shouldShowRequestPermissionRationale(BookCollectionMobilePreviewActivity.this, Constants.PERMISSIONS_STORAGE[1])) {
					DialogUtils.showOKAlert(mBtnBookStatus, 1, this,
							getResources().getString(R.string.permission_request),
							getResources().getString(R.string.storage_permission_not_granted), null);
				}
			}
		}

	}

}
