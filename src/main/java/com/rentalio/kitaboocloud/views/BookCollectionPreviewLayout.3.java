package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.common.CirclePageIndicator;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;
import java.util.ArrayList;

/**
 * Preview panel for a book collection: binds the preview's widgets, lists the
 * collection's inner books and keeps the download/delete-all buttons in step
 * with their download state.
 */
public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener, DownloadListener,
		OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener,
		DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
		OnDialogOkActionListner, AbsHListView.OnScrollListener {
	/**
	 * Static, so the list outlives any single preview instance. It is replaced only when a book
	 * with a non-empty collection is passed to initView. An empty collection leaves the previous
	 * list in place.
	 */
	private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
	/**
	 * Static scroll state for the inner list, restored in initView once the adapter is set. It is
	 * shared by every instance of this layout.
	 */
	private static Parcelable state;
	private Button mClose;
	private Button mPreviewClose;
	private TextView btnColletionClose;
	private TextView mTxtBookTitle;
	private TextView mTextUnzipping;
	private TextView mTxtBookDescription;
	private TextView mBookSubject;
	private TextView mPublisherName;
	private TextView mReferenceID;
	private TextView mCopyRightYear;
	private TextView mTextISBN;
	private TextView mLanguage;
	private TextView mTextPages;
	private TextView mTextInterestLevel;
	private TextView mTextLexileMeasure;
	private TextView mTextArLevel;
	private TextView mCategoryName;
	private TextView mTxtSize;
	private ImageView mStackImages;

	private TextView mTextDescriptionHeader;
	private TextView mSeriesTitle;
	private TextView singleBookCollection;
	private Button mTextDownLoadAllText;
	private Button mTextDeleteAllText;
	private ImageView collectionSelectedBookImage;
	private TextView txtcollectionBookTitle;
	private View mDivider;
	private TextView mMoreinfotitletxt;
	private TextView mBookFavouriteIcon;
	private TextView mFavourite_text;
	private RelativeLayout mFavouriteContainer;
	private TextView mTextCollectioHeader;

	private TextView mSkilllevel;

	private RelativeLayout mShadowContainer;
	private RelativeLayout mpreviewLayout;
	private LinearLayout mPreviewListContainer;
	LinearLayout layoutDottedLine;
	LinearLayout layoutcollectionHeader;
	LinearLayout layoutcollectionInnerListView;

	private TextView mBtnArchive;
	private TextView mBtnopen;
	private TextView mBtnStatistics;
	private TextView mDownloadprogressbaritem;
	private RelativeLayout mDownloadLayout;
	private TextView mAudioplay;

	private CirclePageIndicator mPreviewIndicator;

	private ProgressBar mProgressPreview;

	private Context mContext;
	private CircularProgressButton mBtnOpenDownload;
	private TextView mTvProgress;
	private SharedPreferences _sharedpreferences;
	private Typeface customTypeFace;
	/**
	 * Static and recreated empty on each online call of checkInnerBookDownloadingStatus.
	 */
	private static ArrayList<IBook> mBookCollectionArray;
	private UserSettingVO mUserSettingVO;

	private TextView mTxtAuthorName;
	private TextView mTxtBookType;
	private TextView mTxtErrorMessage;
	HListView mInnerBookCollectionList;
	private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
	private BookShelfViewHelper mShelfmodel;
	private BookShelfActivity mKitabooCorporateListener;

	private MobileCircularProgressButton mCircularProgress;

	private String mIsAudioMuted;
	private IBook mRootBook;
	private IBook mCurrBookSelected;
	private String customBookID;
	private long totalNoOfCollCountForSelectedBook;

	private boolean isInnerViewClicked=false;

	/**
	 * Binds every child view, applies the client-specific visibility flags and fills the inner
	 * list from currBookObject's collection. Must run after the layout is inflated, because every
	 * field here comes from findViewById. A null currBookObject skips the list, adapter and
	 * download handling; the views are still bound.
	 */
	public void initView(BookShelfActivity listener, IBook currBookObject) {

		// mContext is dereferenced here and below, so it must be assigned before initView is
		// called.
		mIsAudioMuted = DBController.getInstance(mContext).getManager()
				.getUserSettings(UserController.getInstance(mContext).getUserVO().getUserID()).getIsAudioMute();

		// The collection count is read from the database first. When the database reports 0, the
		// size of the root book's in-memory collection is used instead.
		if(mRootBook!=null) {
		 totalNoOfCollCountForSelectedBook=DBController.getInstance(getContext()).getManager().getTotalNoOfCollCountOfBook(UserController.getInstance(getContext()).getUserVO().getUserID(),mRootBook.getBookID());

			if(totalNoOfCollCountForSelectedBook==0){
				totalNoOfCollCountForSelectedBook=	mRootBook.getBookCollections().size();

			}
		}
		// Stored for later use by this view; initView itself does not read it.
		_sharedpreferences = mContext.getSharedPreferences("myPrefs",
				Context.MODE_PRIVATE);

		this.setVisibility(VISIBLE);
		mKitabooCorporateListener = listener;
		mShelfmodel = new BookShelfViewHelper();
		mTxtBookTitle = (TextView) findViewById(R.id.txtbooktitle);
		mTextUnzipping = (TextView) findViewById(R.id.tvUnzipping);
		mBtnOpenDownload = (CircularProgressButton) findViewById(R.id.btnOpenDownload);
		mBtnopen = (TextView) findViewById(R.id.btnopen);
		mPreviewClose = (Button) findViewById(R.id.close);
		mTxtBookType = (TextView) findViewById(R.id.txtBookType);
		mBtnArchive = (TextView) findViewById(R.id.btnArchive);

		// These lookups depend on R.bool resource flags that vary per client build, so the same
		// layout shows different controls per build.
		if (mContext.getResources().getBoolean(R.bool.is_ltpm_client)) {
			mBtnArchive.setVisibility(GONE);
		} else {
			mBtnArchive.setVisibility(View.VISIBLE);
		}

		mDownloadprogressbaritem = (TextView) findViewById(R.id.downloadprogressbaritem);
		mDownloadLayout = (RelativeLayout) findViewById(R.id.download_icon_container);

		mAudioplay = (TextView) findViewById(R.id.icon1);
		mBtnStatistics = (TextView) findViewById(R.id.btnstatics);
		mTxtBookDescription = (TextView) findViewById(R.id.txtbookdescription);
		mStackImages = (ImageView) findViewById(R.id.stackImages);
		mDivider = (View) findViewById(R.id.divider);
		mMoreinfotitletxt=(TextView) findViewById(R.id.dialog_title);
		mMoreinfotitletxt.setText(getResources().getString(R.string.more_info));

		mFavourite_text = (TextView) findViewById(R.id.favourite_text);
		mFavouriteContainer = (RelativeLayout) findViewById(R.id.favourite_container);
		// The favourite icon comes from a different view id per client. It must be chosen before
		// the visibility and colour calls below use it.
		if (getResources().getBoolean(R.bool.is_ACEP_client)) {
			mBookFavouriteIcon = (TextView) findViewById(R.id.book_heighlight_icon_acep);
		} else {
			mBookFavouriteIcon = (TextView) findViewById(R.id.book_heighlight_icon);
		}

		if (getResources().getBoolean(R.bool.show_favourite_enable)) {
			mBookFavouriteIcon.setVisibility(View.VISIBLE);
		}

		if (getResources().getBoolean(R.bool.is_ACEP_client)) {
			mFavourite_text.setVisibility(View.VISIBLE);
			mFavouriteContainer.setVisibility(View.VISIBLE);
		} else {
			mFavourite_text.setVisibility(View.GONE);
			mFavouriteContainer.setVisibility(View.GONE);
		}

		mCircularProgress = (MobileCircularProgressButton) findViewById(R.id.circularProgress);
		// Both "1" and "true" count as favourite, and the flag is rewritten as "1" or "0" so later
		// checks see one form only. isFavourite() must not return null here.
		if (mCurrBookSelected != null &&(mCurrBookSelected.isFavourite().equalsIgnoreCase("1") || mCurrBookSelected.isFavourite().equalsIgnoreCase("true"))) {

			mCurrBookSelected.setFavourite("1");

			if (getResources().getBoolean(R.bool.is_ACEP_client)) {
				mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
			} else {
				mBookFavouriteIcon.setTextColor(Color.YELLOW);
			}
		} else if (mCurrBookSelected != null) {
			mCurrBookSelected.setFavourite("0");

			if (getResources().getBoolean(R.bool.is_ACEP_client)) {
				mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
			} else {
				mBookFavouriteIcon.setTextColor(Color.WHITE);
			}
		}
		mPreviewIndicator = (CirclePageIndicator) findViewById(R.id.previewIndicator);
		mTvProgress = (TextView) findViewById(R.id.tvProgress);
		mpreviewLayout = (RelativeLayout) findViewById(R.id.preview_layout);
		mPreviewListContainer = (LinearLayout) findViewById(R.id.ll_download_container);

		mSkilllevel = (TextView) findViewById(R.id.txtSkilllevel);

		mProgressPreview = (ProgressBar) findViewById(R.id.progressPreview);
		mTxtErrorMessage = (TextView) findViewById(R.id.txtErrorMessage);
		mShadowContainer = (RelativeLayout) findViewById(R.id.shadowContainer);
		mClose = (Button) findViewById(R.id.close);
		btnColletionClose = (TextView) findViewById(R.id.btnColletionClose);
		mTxtAuthorName = (TextView) findViewById(R.id.txtauthorname);
		mTextDescriptionHeader=(TextView) findViewById(R.id.tab_text_description_head);
		mSeriesTitle=(TextView) findViewById(R.id.tab_series_title);
		mBookSubject=(TextView) findViewById(R.id.tab_book_subject);
		singleBookCollection=(TextView) findViewById(R.id.singleBookCollection);
		mPublisherName = (TextView) findViewById(R.id.tab_text_publisher);
		mReferenceID = (TextView) findViewById(R.id.tab_text_reference_id);
		mCopyRightYear = (TextView) findViewById(R.id.tab_text_copy_right);
		mTextISBN = (TextView) findViewById(R.id.tab_text_isbn);
		mLanguage = (TextView) findViewById(R.id.tab_text_language);
		mTextPages = (TextView) findViewById(R.id.tab_text_pages);
		mTextInterestLevel = (TextView) findViewById(R.id.tab_text_interest);
		mTextLexileMeasure = (TextView) findViewById(R.id.tab_text_lexile);
		mTextArLevel = (TextView) findViewById(R.id.tab_text_ar);
		mCategoryName = (TextView) findViewById(R.id.tab_category_name);
		mTxtSize = (TextView) findViewById(R.id.txtsize);




		mTextDownLoadAllText = (Button) findViewById(R.id.txtDownloadAll);
		mTextDeleteAllText = (Button) findViewById(R.id.txtDeleteAll);
		mInnerBookCollectionList = (HListView) findViewById(R.id.collectionListView);
		layoutcollectionInnerListView = (LinearLayout)findViewById(R.id.layoutcollectionInnerListView);
		layoutcollectionHeader = (LinearLayout) findViewById(R.id.layoutcollectionHeader);

		layoutDottedLine=(LinearLayout)findViewById(R.id.layoutDottedLine);
		mTextCollectioHeader=(TextView) findViewById(R.id.txtCollectionHeader);
		collectionSelectedBookImage=(ImageView) findViewById(R.id.collectionSelectedBookImage);
		txtcollectionBookTitle=(TextView) findViewById(R.id.txtcollectionBookTitle);

		// customTypeFace and mUserSettingVO are read later by setCustomTypeFace and setThemeColor,
		// so they are loaded before those calls.
		customTypeFace = Typefaces.get(mContext,
				mContext.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
		mUserSettingVO = UserController.getInstance(mContext).getUserSettings();

		mTxtBookType.setAllCaps(true);
		mBtnArchive.setAllCaps(true);
		if(getResources().getBoolean(R.bool.is_Oup_client)){
			txtcollectionBookTitle.setSingleLine(false);
			txtcollectionBookTitle.setMaxLines(2);
			txtcollectionBookTitle.setTextSize(16);
		}
		else {
			txtcollectionBookTitle.setEllipsize(TextUtils.TruncateAt.END);
		}
		if(getResources().getBoolean(R.bool.is_ACEP_client)){
			mBtnStatistics.setAllCaps(true);
			mBtnStatistics.setText(getResources().getString(R.string.acep_view_book_text));
		}else{
			mBtnStatistics.setAllCaps(true);
			mBtnStatistics.setText(getResources().getString(R.string.preview_statistics_button));
		}

		mBtnOpenDownload.setAllCaps(true);
		// Runs after every view is bound, because theming touches the bound widgets.
		setThemeColor(currBookObject);

		setListner();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mTvProgress.setZ(5.0f);
		}
		// The flag is persisted in shared preferences, so its value carries over between previews.
		isInnerViewClicked=Utils.getSharedPreferenceBooleanValue(mContext, "innerViewClicked", false);
		// getLoginHeaderFontFace() must not return null; an empty value keeps the default fonts.
		if (!mUserSettingVO.getLoginHeaderFontFace().isEmpty())
			setCustomTypeFace();

		if(mContext.getResources().getBoolean(R.bool.show_thumbnail_landscape)){
			collectionSelectedBookImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mStackImages.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}else {
			collectionSelectedBookImage.setScaleType(ImageView.ScaleType.FIT_XY);
			mStackImages.setScaleType(ImageView.ScaleType.FIT_XY);

		}
		if (currBookObject != null) {
			if (currBookObject.getBookCollections().size() > 0) {
				mCollectionArray = currBookObject.getBookCollections();
			}
			// Button states are set before the adapter is created, from the list the adapter will
			// show.
			checkForButtonStatus(mCollectionArray);

			// When "download all" is active, every inner book is marked DOWNLOADING and registered
			// in the global downloading map before the adapter binds. Each entry is cast to
			// UserBookVO, so every IBook in the collection must be a UserBookVO.
			if (GlobalDataManager.getInstance().isDownloadAllclicked()) {
				for (IBook ubVO : mCollectionArray) {
					ubVO.setCurrentState(BookState.DOWNLOADING);
					GlobalDataManager.getInstance().getCollectionbookdownloading()
							.put(ubVO.getBookID(), (UserBookVO) ubVO);
				}
			}
			mInnerBookCollectionAdapter = new InnerBookCollectionAdapter(mCollectionArray,
					mContext, this, customBookID);
			mInnerBookCollectionList.setAdapter(mInnerBookCollectionAdapter);
			if (state != null) {
				mInnerBookCollectionList.onRestoreInstanceState(state);
			}

			// Stop the collection's books that are still downloading and continue them from this preview

			if(GlobalDataManager.getInstance().getCollectionbookdownloading()!=null){
				if (GlobalDataManager.getInstance().getCollectionbookdownloading().size()>0){

					ArrayList<IBook> booksPresentInCollToDownalod=new ArrayList<IBook>();
					// Only books whose global map entry is still DOWNLOADING are stopped. They are
					// then collected and handed to checkInnerBookDownloadingStatusSingle once, on
					// the last index. If none qualify, nothing is restarted.
					for(int i=0;i<mCollectionArray.size();i++){

						if(GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(i).getBookID())!=null) {
							if (((UserBookVO) GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(i).getBookID())).getCurrentState() == BookState.DOWNLOADING) {
								DownloadController.getInstance(mContext)
										.getDownloadManager().stopDownload(mCollectionArray.get(i));
								DownloadController.getInstance(mContext)
										.getDownloadManager().stopDownloadCurrentObj(mCollectionArray.get(i));
								booksPresentInCollToDownalod.add(mCollectionArray.get(i));
							}
						}
						if(i==mCollectionArray.size()-1){
							if(booksPresentInCollToDownalod.size()>0) {
								checkInnerBookDownloadingStatusSingle(booksPresentInCollToDownalod);
							}
						}
					}

				}
			}
		}
		// The world-book flag overrides several visibilities set earlier, so it must stay after
		// the other client-flag blocks.
		if(getResources().getBoolean(R.bool.is_it_worldbook)) {

				mTxtAuthorName.setVisibility(View.VISIBLE);
				mSeriesTitle.setVisibility(View.VISIBLE);
				mCopyRightYear.setVisibility(View.VISIBLE);
				mLanguage.setVisibility(GONE);
				mSeriesTitle.setVisibility(View.VISIBLE);
				mPublisherName.setVisibility(View.VISIBLE);
				mTextPages.setVisibility(View.VISIBLE);
				mBookSubject.setVisibility(View.VISIBLE);
				singleBookCollection.setVisibility(View.VISIBLE);
				mCategoryName.setVisibility(View.GONE);
				mTxtBookType.setVisibility(GONE);
				mTextArLevel.setVisibility(View.VISIBLE);
				mReferenceID.setVisibility(View.GONE);
				mTextInterestLevel.setVisibility(View.VISIBLE);
				mTextISBN.setVisibility(View.VISIBLE);
				mTxtSize.setVisibility(View.GONE);
				mTextLexileMeasure.setVisibility(View.VISIBLE);
				mTextDescriptionHeader.setVisibility(View.VISIBLE);

		}
	}
	/**
	 * Enables "download all" if any book is not downloaded, and enables "delete all" if any book
	 * is. With an empty list, only "delete all" is touched: it is disabled and given the activated
	 * colour. The parameter hides the static field of the same name.
	 */
	private void checkForButtonStatus(ArrayList<IBook> mCollectionArray){

         boolean isExists=false;
		for (IBook ubVO : mCollectionArray) {
			if (ubVO.isBookDownloaded()) {
				mTextDeleteAllText.setClickable(true);
                // Theme colours are hex strings parsed by Color.parseColor, which throws on a
                // malformed value.
                mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));

                isExists=true;
			} else {
				// mTextDeleteAllText is used without a null check, unlike mTextDownLoadAllText.
				if(mTextDownLoadAllText!=null) {
					mTextDownLoadAllText.setClickable(true);
					mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
				}
			}

		}

		if(!isExists) {

			 mTextDeleteAllText.setClickable(false);
			mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
		}
	}
	/**
	 * Runs only when online. It disables "download all", updates "delete all" from whether any
	 * book is already downloaded, then continues downloading the whole collection. Any exception
	 * is printed and swallowed, so the buttons may be left part-updated.
	 */
	private void checkInnerBookDownloadingStatus() {
		if (Utils.isOnline(mContext))
			try {
				mBookCollectionArray = new ArrayList<IBook>();

				mTextDownLoadAllText.setClickable(false);
				mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
				boolean isExists = false;
				if (mCollectionArray != null)
					for (IBook ubVO : mCollectionArray) {
						if (ubVO.isBookDownloaded()) {
							mTextDeleteAllText.setClickable(true);
							mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
							isExists = true;

							// One downloaded book is enough to enable "delete all", so the scan
							// stops at the first match.
							break;
						}

					}

				if (!isExists) {
					mTextDeleteAllText.setClickable(false);
					mTextDeleteAllText
							.setTextColor(Color.parseColor(GlobalDataManager
									.getInstance().getTheme().getBookshelf()
									.getCollection()
									.getLinkTextColorActivated()));
				}
				if (null != mCollectionArray) {
					startDownloadOfAllContinue(mCollectionArray);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

	}

}
