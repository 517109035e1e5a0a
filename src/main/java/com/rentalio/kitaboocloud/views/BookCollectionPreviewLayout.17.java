package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rentalio.bookreader.views.audiovideo.MediaTocParser;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce;
import com.rentalio.service.response.FetchBooksForCollectionResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookCollectionPreviewLayout extends FrameLayout implements
		DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner,
		BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener,
		DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
		OnDialogOkActionListner, AbsHListView.OnScrollListener {

	private String EPUB_ENCR_TYPE;

	/**
	 * The list is static, so every instance of this layout shares it.
	 */
	private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();

	private Context mContext;
	private IBook mCurrBookSelected;
	private IBook vo;
	private FetchBooksForCollectionResponse responseBookVo;
	private Context mSearchContext;
	private Button mTextDeleteAllText;
	private boolean mIsAudioPlaying;
	private TextView mAudioplay;
	private TextView mBtnArchive;
	private Gson gson;
	private MediaTocParser mediaTocParser;
	public void bookFromSearchMoreInfoDeleted() {
		mBtnArchive.setText(getResources()
				.getString(R.string.preview_download_button));
	}

	public void searchMoreInfoDownloadIntrrupted(
			IDownloadable mCurrentSearchBook) {
		mBtnArchive.setText(getResources().getString(
				R.string.preview_resume_button));

	}

	public void setSearchListener(Context mContext) {
		this.mSearchContext = mContext;
	}

	// Enables the "delete all" link as soon as one book of the collection is downloaded
	public void checkFordeleteAll() {

		// The link is enabled on the first downloaded book found. If no book is downloaded, the
		// button is left in whatever state it already had.
		if (mCollectionArray != null && mCollectionArray.size() > 0) {

			for (IBook vo : mCollectionArray) {
				if (vo.isBookDownloaded()) {
					if (mTextDeleteAllText != null) {
						mTextDeleteAllText.setClickable(true);
						mTextDeleteAllText
								.setTextColor(Color.parseColor(GlobalDataManager
										.getInstance()
										.getTheme()
										.getBookshelf()
										.getCollection().getLinkTextColorDownload()));
					}
					return;
				}
			}
		}
	}

	public interface MoreInfoDialogActionListener {
		void bookFromSearchMoreInfoDeleted();

		void searchMoreInfoDownloadIntrrupted(
				final IDownloadable mCurrentSearchBook);

		void downloadInBookshelfSearchCompleted(IBook downloadedBook);

		void onMoreInfoDialogBookStatus();

		void favouriteBookStatus(String result);

		void changeBookFavouriteState();

	}

	// Makes the first characters of the text bold
	public SpannableString customizeTextView(String str, int start) {
		SpannableString ss = new SpannableString(str);
		StyleSpan style = new StyleSpan(Typeface.BOLD);
		// The first start characters become bold. start must lie between 0 and str.length(), or
		// setSpan throws.
		ss.setSpan(style, 0, start, 0);
		return ss;
	}

	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Playing audio is paused when the view leaves the window, so it does not continue after
		// the view is gone.
		if (mIsAudioPlaying)
			PlayOrPauseAudio(false);
	}

	
	class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Taps are ignored while a reader is already open. The method always returns false.
			if(!BaseActivity.isReaderOpen){
				// Online video books open on a single tap
				if(mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() !=null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
					openBook();
				}else if (mCurrBookSelected.isBookDownloaded() && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()) {
					// The launched flag is set before any open path runs, so a second confirmed
					// tap on a downloaded book skips this branch until the flag is cleared
					// elsewhere.
					GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);
					// A downloaded book whose stored version differs from the server version goes
					// to the preview instead of opening, so an outdated copy is not launched
					// directly.
					if (!(mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected
							.getUpdatedBookVersion()))) {
						openBookPreview();
					} else {
						// Only EPUB books fetch the last visited folio before opening, and only
						// while online. The open is delayed 700 ms so the request has a head
						// start, but nothing here waits for its answer; the book opens on the
						// timer either way.
						if(Utils.isOnline(mContext) && mCurrBookSelected.getBookAssetType().equalsIgnoreCase(EBookType.EPUB .toString())){
							getLastVistedPageFolioIdOnbooklaunch();
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									openBook();
								}
							}, 700);
						}else if(mCurrBookSelected.getBookAssetType().equalsIgnoreCase("htmlwrap")){
							openHtmlBook(mCurrBookSelected);	
						}else
							openBook();
					}
				} else {
					openBookPreview();
				}
			}
			return false;
		}
	}

	public void getLastVistedPageFolioIdOnbooklaunch() {
		ServiceHandler handler = new ServiceHandler(mContext, KitabooSDKModel.getInstance().getClientID());
		handler.fetchBookLastVisitedFolio(new com.rentalio.service.Interface.IServiceResponseListener() {
			@Override
			public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {
				// A null exception is treated as an expired session.
				if(e == null){
					DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT,Gravity.CENTER);
				}else if(e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()){
					// Only the first invalid field is examined; any further entries are ignored.
					Map.Entry<String, Integer> msgMap = e.getInvalidFields().entrySet().iterator().next();
					// With auto log-off enabled, error code 103 shows the session-expired alert
					// instead of refreshing the token.
					if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && msgMap.getValue() == 103){
						showSessionExpiredAlert();
					}else{
						// Code 103 on any request other than the token refresh itself triggers one
						// refresh, with the failed request type passed along. A 103 on the refresh
						// request falls through to the session-expired toast, so refresh failures
						// do not loop.
						if (msgMap.getValue() == 103 && e.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN ) {
							KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(),e.getResponseRequestType().toString(), (IServiceResponseListener)mContext);
						}else{
							if(e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
								DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT,Gravity.CENTER);	
							}else{
								DialogUtils.displayToast(mContext,Utils.getMessageForError(mContext,msgMap.getValue()), Toast.LENGTH_LONG,Gravity.CENTER);
							}
						}
					}
				}
			}
			@Override
			public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
				// The cast is done only after checking the response type, so other response types
				// are ignored. The cast result is not used further here.
				if(response.getResponseRequestType().equals(SERVICETYPES.FETCHBOOKLASTVISITEDFOLIO)){
					FetchBookLastVisitedFolioResponce bookmarkresponse = (FetchBookLastVisitedFolioResponce) response;
				}
			}
		},UserController.getInstance(mContext).getUserVO().getToken(), mCurrBookSelected.getBookID());
	}


	
	/**
	 * Builds the book list from the "category" string of the given JSON. Any JSONException stops
	 * parsing and returns the books parsed so far, so the result may be partial or empty but is
	 * never null.
	 */
	private ArrayList<IBook> getBookListVoFetchBooksForCollectionRequest(JSONObject student) {
		ArrayList<IBook> mArray = new ArrayList<IBook>();
		try {
			if(student.has("category")){

				String stringbookDetailJSONArray = student.getString("category");
				if(stringbookDetailJSONArray!= null && !stringbookDetailJSONArray.isEmpty()){
					//passing the category fields from student json.
					JSONObject mainDetailsObject = new JSONObject(stringbookDetailJSONArray);
					// book count of a group collection
					if(mainDetailsObject.has("numberOfBooks") && responseBookVo != null){
						String countOfGroupcollection = mainDetailsObject.getString("numberOfBooks");
						if (countOfGroupcollection!=null &&!countOfGroupcollection.isEmpty()) {
							// Long.parseLong throws NumberFormatException on a non-numeric count,
							// and JSONException does not catch it. The count is stored only when
							// responseBookVo already exists.
							responseBookVo.setCollectionCountIfGroupColl(Long.parseLong(countOfGroupcollection));
						}
					}
					if(mainDetailsObject.has("bookList")) {
						//Get booklist from category fields
						String stringbookArray = mainDetailsObject.getString("bookList");
						JSONArray bookDetailJSONArray;
						bookDetailJSONArray = new JSONArray(stringbookArray);
						for (int i = 0; i < bookDetailJSONArray.length(); i++) {
						UserBookVO bookVO = new UserBookVO();

						// Every book gets the outer object's timestamp, not a per-book value.
						if(student.has("timestamp")) {
							bookVO.setBookTimestamp( student.getString("timestamp") );
						}

						JSONObject mainBookDetailJSONArray =	bookDetailJSONArray.getJSONObject(i);
						// Encryption can be set from the list entry and again from the nested
						// "book" object further down. The book-level value wins when both are
						// present.
						if(mainBookDetailJSONArray.has("encryption")) {
							bookVO.setBookEncrypt(mainBookDetailJSONArray.getBoolean("encryption"));
						}
						
						JSONObject bookDetailsObject =	bookDetailJSONArray.getJSONObject(i).getJSONObject("book");
						if(bookDetailsObject.has("id"))
							bookVO.setId(bookDetailsObject.getLong("id"));
						if(bookDetailsObject.has("isbn"))
							bookVO.setBookISBN(bookDetailsObject.getString("isbn"));
						if(bookDetailsObject.has("favourite"))
							bookVO.setFavourite(bookDetailsObject.getString("favourite"));
						if(bookDetailsObject.has("title"))
							bookVO.setBookTitle(bookDetailsObject.getString("title"));
						if(bookDetailsObject.has("thumbURL"))
							bookVO.setThumbURI(bookDetailsObject.getString("thumbURL"));
						if(bookDetailsObject.has("pages"))
							bookVO.setBookPages(bookDetailsObject.getInt("pages")); //Bookpages SET
						if(bookDetailsObject.has("author"))
							bookVO.setAuthorName(bookDetailsObject.getString("author"));
						// EPUB_ENCR_TYPE is never assigned in this class, so it is null here
						// unless set elsewhere.
						if(bookDetailsObject.has(EPUB_ENCR_TYPE)){
							bookVO.setEpubEncryptionType(bookDetailsObject.getString(EPUB_ENCR_TYPE));

						}


						if(bookDetailsObject.has("formats")){
							JSONArray formatArray = bookDetailsObject.getJSONArray("formats");
							// Only the first format is read. An empty "formats" array makes
							// getJSONObject(0) throw, and that ends parsing for all remaining
							// books.
							JSONObject object = (JSONObject) formatArray.getJSONObject(0);
							if(object.has("name")){ 
								// The literal string "null" leaves the book type unset. Any other
								// name must match an EBookType constant exactly, or valueOf throws
								// IllegalArgumentException, which the catch below does not handle.
								if(!object.getString("name").equals("null"))
									bookVO.setBookType(EBookType.valueOf(object.getString("name")));
							}else{
								bookVO.setBookType(EBookType.DEFAULT);
							}

						}else{
							bookVO.setBookType(EBookType.DEFAULT);
						}

						if(bookDetailsObject.has("description"))
							bookVO.setDescription(bookDetailsObject.getString("description"));
						if(bookDetailsObject.has("category"))
							bookVO.setCategoryName(bookDetailsObject.getString("category"));
						// Both versions start equal. The tap handler opens the preview only when
						// they differ.
						if(bookDetailsObject.has("version")) {
							bookVO.setUpdatedBookVersion(bookDetailsObject.getString("version"));
							bookVO.setPreviousBookVersion(bookDetailsObject.getString("version"));
						}

						if(bookDetailsObject.has("type")){
							int type = bookDetailsObject.getInt("type");
							// Type 1 means not prepacked and type 2 means prepacked. Any other
							// value leaves the flag unchanged.
							if(type ==1){
								bookVO.setPrepackedBook(false);
							}else if(type == 2){
								bookVO.setPrepackedBook(true);
							}
						}

						if(bookDetailsObject.has("classList")){
							JSONArray bookClassArray = bookDetailsObject.getJSONArray("classList");
							bookVO.setClassJsonList(bookClassArray.toString());
							ArrayList<IClass> classList = new ArrayList<IClass>();

							for (int k = 0; k < bookClassArray.length(); k++) {
								UserClassVO classVO = new UserClassVO();
								if(bookClassArray.getJSONObject(k).has("classID")) 
									classVO.setID(bookClassArray.getJSONObject(k).getString("classID"));
								if(bookClassArray.getJSONObject(k).has("roleID")) 
									classVO.setRoleID(bookClassArray.getJSONObject(k).getString("roleID"));
								if(bookClassArray.getJSONObject(k).has("roleName")) 
									classVO.setRoleName(bookClassArray.getJSONObject(k).getString("roleName"));
								if(bookClassArray.getJSONObject(k).has("suspendData")) 
									classVO.setSuspendData(bookClassArray.getJSONObject(k).getString("suspendData"));

								classList.add(classVO);
							}

							// An empty class array still stores its JSON text, but no class list
							// is set.
							if(classList.size() > 0)
								bookVO.setClassList(classList); 
						}


						if(bookDetailsObject.has("assetType")){
							bookVO.setBookAssetType(bookDetailsObject.getString("assetType")
									);
						}

						if(bookDetailsObject.has("collectionType")){
							bookVO.setBookCollectionType(bookDetailsObject.getString("collectionType")
									);
						}

						//setting collection id title thumb
						if(bookDetailsObject.has("collectionID")){
							bookVO.setBookCollectionID(bookDetailsObject.getInt("collectionID")
									);
						}else{
							// Without a collection ID, the book's own ID narrowed to int stands
							// in. This runs after setId, so it depends on that value already being
							// set.
							bookVO.setBookCollectionID((int)bookVO.getBookID());
						}
						if(bookDetailsObject.has("collectionTitle")){
							bookVO.setBookCollectionTitle(bookDetailsObject.getString("collectionTitle")
									);
						}
						if(bookDetailsObject.has("collectionThumbnail")){
							bookVO.setBookCollectionThumbnail(bookDetailsObject.getString("collectionThumbnail")
									);
						}

						

						// Client settings of the book
						if(bookDetailsObject.has("clientBookMetaData")) {
							JSONObject ClientSettingsObject = bookDetailsObject.getJSONObject("clientBookMetaData");
							if(ClientSettingsObject.has("max-highlight"))
								bookVO.setMaxHighlight(Integer.parseInt(ClientSettingsObject.getString("max-highlight")));
							if(ClientSettingsObject.has("max-selectable-words"))
								bookVO.setMaxWords(Integer.parseInt(ClientSettingsObject.getString("max-selectable-words")));
							if(ClientSettingsObject.has("mathkeyboard"))
								bookVO.setMathkeyboardEnable(ClientSettingsObject.getString("mathkeyboard"));
							if(ClientSettingsObject.has("protractor"))
								bookVO.setProtractorEnable(ClientSettingsObject.getString("protractor"));
						}

						// "classAssociation" is read without a has() check. If it is missing,
						// JSONException ends the whole parse.
						bookVO.setClassAssociated(bookDetailJSONArray
								.getJSONObject(i).getBoolean("classAssociation"));

						if(bookDetailsObject.has("encryption")) {
							bookVO.setBookEncrypt(bookDetailsObject.getBoolean("encryption"));
						}
						// Default values for the fetched books
						bookVO.setIsRecentlyViewed(false);
						bookVO.setIsFromElasticSearch(false);
						bookVO.setCurrentState(BookState.NOT_STARTED);
						mArray.add(bookVO);
					}
					}

				}

			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}


		return mArray;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	public void onResume()
	{
		
	}

	
	public void onPause(){
		//if audio exists and its playing then save the State of seek
		if(mIsAudioPlaying){
			PlayOrPauseAudio(false);
			mAudioplay.setText(CustomPlayerUIConstants.SOUND_OFF);
		}

	}

	public void onseletctionoffavouritebook() {

	}

	@Override
	public void onOKClick(View view) {

	}
	@Override
	public void onNegativeClick(Object object) {

	}
	/**
	 * Parse the video toc
	 * @param student book whose toc file is read
	 */
	private void parseVideoToc(UserBookVO student) {
		
		student.getBookFilePath();
			// The path is built from mCurrBookSelected, not from the parameter. toc.json is
			// preferred, and videoTOC.json is used only when toc.json is absent.
			File file = new File(Utils.getBookFolderPathCompat(
					"" + mCurrBookSelected.getBookID(),mCurrBookSelected.getBookISBN())
					+ "/toc.json");
			if (!file.exists()) {
				file = new File(Utils.getBookFolderPathCompat(
						"" + mCurrBookSelected.getBookID(),mCurrBookSelected.getBookISBN())
						+ "/videoTOC.json");
			}
			// getAbsolutePath never returns null, so this branch always runs. If neither file
			// exists, getAssetsJSON returns null and Gson yields null for the parser.
			if (file.getAbsolutePath().toString() != null) {
			String videotoc = getAssetsJSON(file.getAbsolutePath().toString()); 
					mediaTocParser = gson.fromJson(videotoc, MediaTocParser.class);
		}
	}
	public String getAssetsJSON(String path_bookMedia) {
		FileInputStream is=null;
		String line = null;
		try {
			is = new FileInputStream(path_bookMedia);
			// available() is taken as the file size, and a single read() fills the buffer. Any
			// IOException is logged and null is returned.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			line = new String(buffer, "UTF-8");
			return line;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	/* (non-Javadoc)
	 * @see it.sephiroth.android.library.widget.AbsHListView.OnScrollListener#onScrollStateChanged(it.sephiroth.android.library.widget.AbsHListView, int)
	 */
	@Override
	public void onScrollStateChanged(AbsHListView view, int scrollState) {
		
	}

	
	
}
