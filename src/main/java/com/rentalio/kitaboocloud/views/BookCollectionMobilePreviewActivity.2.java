package com.rentalio.kitaboocloud.views;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.rentalio.bookreader.views.link.CirclePageIndicator;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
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
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class BookCollectionMobilePreviewActivity extends AppCompatActivity
		implements  DownloadPreviewListener, DownloadListener,OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener,
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener {
	private BookShelfViewHelper mShelfmodel;
	PopupWindow popupwindow_obj;
	private int height;
	private int width;
	private CirclePageIndicator mPreviewIndicator;

	private ProgressBar mProgressPreview;

	private TextView mMoreOption;
	private TextView mBtnBookAnalytics;
	private TextView mBtnBookStatus;
	private Context mContext;
	private Button mBack;
	private Button mClose;
	private Button btnColletionClose;
	private UserSettingVO mUserSettingVO;
	private TextView mBackToshelf;
	private FrameLayout mMobileCollectionTopcontainer;

	private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();
	private boolean isInnerViewClicked = false;
	private IBook mCollBookSelected;
	private Button mSearchButton;
	private BookshelfEditSerach mSearchBox;
	LinearLayout layoutDottedLine;
	LinearLayout layoutcollectionHeader;
	LinearLayout layoutcollectionInnerListView;
	private TextView txtcollectionBookTitle;
	private ImageView collectionSelectedBookImage;
	private TextView mTextCollectioHeader;
	private InputMethodManager mInputMethodManager;
	private String customBookID;
	private Typeface customTypeFace;
	private TextView mBookType;

	private IBook mCurrBookSelected;

	private TextView mdownloadAll;

	ArrayList<IBook> downloadedCollectionList=new ArrayList<IBook>();

	private TextView mdeleteAll;
	private long totalNoOfCollCountForSelectedBook;
	private View view;
	String strSelectedBookPosition;
	public int currentLargedPosition = 0;
	public boolean userScrolled = false;
	private int enlargeView = 0;

	private RelativeLayout mAnalyticsContainer;
	private TextView mAnalyticsIcon;
	private LinearLayout mBookDetailContainerLayout;
	RelativeLayout mBtnContainer;
	private TextView mCategoryName;
	private MobileCircularProgressButton mCircularProgress;
	private TextView mCopyRightYear;
	private View mDivider;
	private RelativeLayout mDownloadBookcontainer;
	private TextView mDownloadprogressbaritem;
	private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
	HListView mInnerBookCollectionList;
	private LinearLayout mInnerShadowContainer;
	private TextView mLanguage;
	private TextView mPublisherName;
	private TextView mSeriesTitle;
	private RelativeLayout mShadowContainer;
	private ViewPager mStackImages;
	private TextView mTextArLevel;
	private TextView mTextDescriptionHeader;
	private TextView mTextISBN;
	private TextView mTextInterestLevel;
	private TextView mTextLexileMeasure;
	private TextView mTextPages;
	private TextView mTvProgress;
	private TextView mTxtAuthorName;
	private TextView mTxtBookDescription;
	private TextView mTxtBookTitle;
	private TextView mTxtErrorMessage;
	private TextView mTxtSize;


	public void initView() {
		long selectedBookId;
		try {
			// This throws if the intent has no extras; the catch below then leaves the rest of
			// this try block undone, and the code after it runs with unset views.
			selectedBookId = getIntent().getExtras().getLong("bookID");
			totalNoOfCollCountForSelectedBook = DBController.getInstance(this).
					getManager().getTotalNoOfCollCountOfBook(UserController.
					getInstance(this).getUserVO().getUserID(), selectedBookId);
			if (null != customBookID && !customBookID.isEmpty()) {
					mCurrBookSelected = UserController.getInstance(this).getBookManager().getBookByBookID(Long.parseLong(customBookID));
			}
			LayoutInflater inflater1 = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
			view = inflater1.inflate(R.layout.mobile_collection_preview_popup, null);
			mdownloadAll=(TextView)view.findViewById(R.id.downloadAll);
			mdownloadAll.setText(getResources().getString(R.string.text_download_all));
			mdeleteAll=(TextView)view.findViewById(R.id.deleteAll);
			mdeleteAll.setText(getResources().getString(R.string.text_delete_all));
			// The popup is built from a separately inflated layout, so the Download All and Delete
			// All views must be found before checkForButtonStatus() uses them.
			popupwindow_obj = popupDisplay();

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			mContext = this;
			mShelfmodel = new BookShelfViewHelper();
			mTxtBookTitle = (TextView) findViewById(R.id.txtbooktitle);
			mTxtBookDescription = (TextView) findViewById(R.id.txtbookdescription);
			mStackImages = (ViewPager) findViewById(R.id.stackImages);
			mPreviewIndicator = (CirclePageIndicator) findViewById(R.id.previewIndicator);
			mTvProgress = (TextView) findViewById(R.id.tvProgress);
			mDownloadBookcontainer = (RelativeLayout) findViewById(R.id.btnDownload);
			mAnalyticsContainer = (RelativeLayout) findViewById(R.id.analytics_container);
			mDivider = findViewById(R.id.or);
			mBookDetailContainerLayout = (LinearLayout) findViewById(R.id.shadowContainerLayout);
			mAnalyticsIcon = (TextView) findViewById(R.id.analytics_icon);
			mProgressPreview = (ProgressBar) findViewById(R.id.progressPreview);
			mTxtErrorMessage = (TextView) findViewById(R.id.txtErrorMessage);
			mShadowContainer = (RelativeLayout) findViewById(R.id.shadowContainer);
			mMobileCollectionTopcontainer = (FrameLayout) findViewById(R.id.mobile_collection_topcontainer);
			mInnerShadowContainer = (LinearLayout) findViewById(R.id.shadowContainerLayout);
			mClose = (Button) findViewById(R.id.close);
			btnColletionClose = (Button) findViewById(R.id.btnColletionClose);
			mBack = (Button) findViewById(R.id.back);
			mTxtAuthorName = (TextView) findViewById(R.id.txtauthorname);
			mTextDescriptionHeader = (TextView) findViewById(R.id.text_description_head);
			mSeriesTitle = (TextView) findViewById(R.id.text_series_title);
			mPublisherName = (TextView) findViewById(R.id.text_publisher);
			mCopyRightYear = (TextView) findViewById(R.id.text_copyright_year);
			mTextISBN = (TextView) findViewById(R.id.text_isbn);
			mLanguage = (TextView) findViewById(R.id.tab_text_language);
			mTextPages = (TextView) findViewById(R.id.text_pages);
			mTextInterestLevel = (TextView) findViewById(R.id.text_interest_level);
			mTextLexileMeasure = (TextView) findViewById(R.id.text_lexile_measure);
			mTextArLevel = (TextView) findViewById(R.id.text_ar_level);
			mCategoryName = (TextView) findViewById(R.id.text_category_name);
			mTxtSize = (TextView) findViewById(R.id.txtsize);
			mInnerBookCollectionList = (HListView) findViewById(R.id.collectionListView);
			mInnerBookCollectionList.setOnScrollListener(this);
			mBtnBookStatus = (TextView) findViewById(R.id.mBtnBookStatus);
			mBtnBookAnalytics = (TextView) findViewById(R.id.mBtnBookAnalytics);
			mDownloadprogressbaritem = (TextView) findViewById(R.id.downloadprogressbaritem);
			mCircularProgress = (MobileCircularProgressButton) findViewById(R.id.circularProgress);
			mBtnContainer = (RelativeLayout) findViewById(R.id.btnContainer);

			layoutcollectionInnerListView = (LinearLayout) findViewById(R.id.layoutcollectionInnerListView);
			layoutcollectionHeader = (LinearLayout) findViewById(R.id.layoutcollectionHeader);
			layoutDottedLine = (LinearLayout) findViewById(R.id.layoutDottedLine);
			mTextCollectioHeader = (TextView) findViewById(R.id.txtCollectionHeader);
			mBookType = (TextView) findViewById(R.id.txtbooktype);
			collectionSelectedBookImage = (ImageView) findViewById(R.id.collectionSelectedBookImage);
			txtcollectionBookTitle = (TextView) findViewById(R.id.txtcollectionBookTitle);
			if (getResources().getBoolean(R.bool.is_Oup_client)) {
				txtcollectionBookTitle.setSingleLine(false);
				txtcollectionBookTitle.setMaxLines(2);
				txtcollectionBookTitle.setTextSize(18);
			}


			customTypeFace = Typefaces.get(mContext, mContext.getResources().getString(R.string.text_font_file));
			mUserSettingVO = UserController.getInstance(mContext).getUserSettings();
			mSearchButton = (Button) findViewById(R.id.mobileimgserach);
			mBackToshelf = (TextView) findViewById(R.id.backToshelf);
			mMoreOption = (TextView) findViewById(R.id.more_option);
			mSearchBox = (BookshelfEditSerach) findViewById(R.id.mobileedtserachtext);
			mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			if (!getResources().getBoolean(R.bool.is_Oup_client)) {
				mBookType.setAllCaps(true);
			}

			mBtnBookStatus.setAllCaps(true);
			mBtnBookAnalytics.setAllCaps(true);
			mBtnBookAnalytics.setText(getResources().getString(R.string.preview_statistics_button));
			setUpIconFont();
			setThemeColor();
			setListner();

			try {
				// Sets the search box cursor drawable through reflection
				Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
				f.setAccessible(true);
				f.set(mSearchBox, R.drawable.cursor);
			} catch (Exception ignored) {
			}
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				mTvProgress.setZ(10);
			}
			isInnerViewClicked = Utils.getSharedPreferenceBooleanValue(mContext, "innerViewClicked", false);
			// The stored preference is read and then overwritten, so the inner view always starts
			// as not clicked.
			isInnerViewClicked = false;
			if (mContext.getResources().getBoolean(R.bool.show_thumbnail_landscape)) {
				collectionSelectedBookImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			} else {
				collectionSelectedBookImage.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			if (!mUserSettingVO.getLoginHeaderFontFace().isEmpty()) {
				setCustomTypeFace();
			}
			if (mCollBookSelected != null && mCollBookSelected.getBookCollections().size() > 0)
				mCollectionArray = mCollBookSelected.getBookCollections();
			// mCollBookSelected is not null-checked here. A null value throws, and the catch skips
			// the thumbnail sizes set below.
			if (mContext.getResources().getBoolean(R.bool.show_analytics) && mCollBookSelected.IsClassAssociated()
					&& (mCollBookSelected.getBookAssetType().equalsIgnoreCase("EPUB")
					|| mCollBookSelected.getBookAssetType().equalsIgnoreCase("BOOK"))) {
				mAnalyticsContainer.setVisibility(View.VISIBLE);
				mDivider.setVisibility(View.VISIBLE);
			} else {
				mAnalyticsContainer.setVisibility(View.GONE);
				mDivider.setVisibility(View.GONE);
			}

			height = (int) mContext.getResources().getDimension(R.dimen.innerbook_thumbnail_item_height);
			width = (int) mContext.getResources().getDimension(R.dimen.innerbook_thumbnail_item_width);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		checkForButtonStatus(mCollectionArray);

		// While Download All is active, every book in the collection is marked as downloading and
		// recorded in the global map before the adapter is built, so the list shows that state.
		if (GlobalDataManager.getInstance().isDownloadAllclicked()) {
			for (IBook book : mCollectionArray) {
				book.setCurrentState(BookState.DOWNLOADING);
				GlobalDataManager.getInstance().getCollectionbookdownloading().put(book.getBookID(), (UserBookVO) book);
			}
		}
		filterDownlodedBooks();
		mInnerBookCollectionAdapter = new InnerBookCollectionAdapter(mCollectionArray, mContext, this);
		mInnerBookCollectionAdapter.setData(mCollectionArray);
		mInnerBookCollectionList.setAdapter(mInnerBookCollectionAdapter);
		mInnerBookCollectionAdapter.setSelectedItem(mCurrBookSelected);
		selectBookForInfo(mCollBookSelected);
		if (GlobalDataManager.getInstance().getCollectionbookdownloading() != null
				&& GlobalDataManager.getInstance().getCollectionbookdownloading().size() > 0) {
			ArrayList<IBook> nonDownloadingbooks = new ArrayList<>();
			// Books the global map shows as still downloading are stopped and collected. The check
			// on the last index makes sure they are passed on only once, after the whole list has
			// been walked.
			for (int i = 0; i < mCollectionArray.size(); i++) {
				if (GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(i).getBookID()) != null) {
					if (((UserBookVO) GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(i).getBookID())).getCurrentState() == BookState.DOWNLOADING) {
						DownloadController.getInstance(mContext).getDownloadManager().stopDownload(mCollectionArray.get(i));
						DownloadController.getInstance(mContext).getDownloadManager().stopDownloadCurrentObj(mCollectionArray.get(i));
						nonDownloadingbooks.add(mCollectionArray.get(i));
					}
				}
				if (i == mCollectionArray.size() - 1) {
					if (nonDownloadingbooks.size() > 0) {
						checkInnerBookDownloadingStatusSingle(nonDownloadingbooks);
					}
				}
			}

		}


	}
	/**
	 * The Delete All link is enabled if at least one book is downloaded, and Download All if at
	 * least one is not. With an empty list, Delete All is disabled and Download All is left
	 * unchanged.
	 */
	private void checkForButtonStatus(ArrayList<IBook> mcollectionArray) {
		boolean flag =false;
		for (IBook book:mcollectionArray){
			if(book.isBookDownloaded()){
				mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
				mdeleteAll.setClickable(true);
				flag=true;
			} else {
				if (mdownloadAll != null) {
					mdownloadAll.setClickable(true);
					mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
				}
			}
		}
		if(!flag){
			mdeleteAll.setClickable(false);
			mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
		}
	}

	/**
	 * This runs only when the selected position string is "1". In that case the list shows just
	 * the downloaded books of the selected collection. downloadedCollectionList is appended to and
	 * never cleared, so calling this twice adds the same books again.
	 */
	private void filterDownlodedBooks() {

		// Integer.parseInt throws on a string that is not a number; this call is outside the try
		// in initView().
		if (null != strSelectedBookPosition && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1) {
			if (mCollBookSelected != null && mCollBookSelected.getBookCollections().size() > 0) {
				mCollectionArray = mCollBookSelected.getBookCollections();
				for (int count =0; count< mCollectionArray.size(); count ++){
					if(mCollectionArray.get(count).isBookDownloaded()){
						downloadedCollectionList.add(mCollectionArray.get(count));
					}
				}
				mCollectionArray = downloadedCollectionList;
		}
	}
	} @Override
	public void
	onScrollStateChanged(AbsHListView view, int scrollState) {
		// A value of 1 is the touch-scroll state; userScrolled stays true from then on and is
		// never reset in this class.
		if (scrollState == 1) {
			userScrolled = true;
		}
	}

	@Override
	public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		if(view.getAdapter() == null)
			return;
		if(view.getAdapter().getCount() == 0)
			return;
		// A collection with only one book never scrolls, so the middle-item logic below would not
		// enlarge it; it is enlarged here directly.
		if (mCollBookSelected != null && mCollBookSelected.getBookCollections().size() == 1 && mInnerBookCollectionList.getChildAt(0) != null) {
			FrameLayout imageParent = (FrameLayout) mInnerBookCollectionList.getChildAt(0).findViewById(R.id.imagecontainer);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width + (int) mContext.getResources().getDimension(R.dimen.enlarge_book_width),
					height + (int) mContext.getResources().getDimension(R.dimen.bookshelf_logo_height));
			imageParent.setLayoutParams(lp);


		}
		// Enlarges the item in the middle of the visible range
		int viewPosition = firstVisibleItem + visibleItemCount / 2;
		if (currentLargedPosition != viewPosition) {
			// Both arguments are child indexes, not adapter positions: the first visible item is
			// subtracted, and one more is taken off. With firstVisibleItem 4 and visibleItemCount
			// 5, viewPosition is 6, so child 1 is enlarged and the child at the old position is
			// shrunk back.
			enlargeView(currentLargedPosition - firstVisibleItem - 1, viewPosition - firstVisibleItem - 1);
			currentLargedPosition = viewPosition;
			// This field is only written here; enlargeView() works from currentLargedPosition, not
			// from this value.
			this.enlargeView = firstVisibleItem;
		}

		// The shared preference acts as a one-shot latch so that reaching the end of the list
		// starts only one fetch. It is cleared again in getAllCollFromServiceOrDBForSelectedBook()
		// when nothing is left to fetch. If the list scrolls to the end while offline, no fetch is
		// made and the latch stays clear.
		if (firstVisibleItem + visibleItemCount >= totalItemCount && !Utils.getSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this, "getBooklistServiceForScrolledCollection", false)) {
			if (Utils.isOnline(BookCollectionMobilePreviewActivity.this)) {
				// The latch is set before the fetch starts, so repeated onScroll calls at the end
				// of the list are ignored until it is cleared.
				Utils.insertSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this,
						"getBooklistServiceForScrolledCollection", true);
				if(mCurrBookSelected != null)
					getAllCollFromServiceOrDBForSelectedBook();
			}
		}
	}

	private void enlargeView(int previousLargedPosition, int newLargedPosition) {

		if (previousLargedPosition >= 0) {
			// Nothing is shrunk until the user has actually scrolled, so the item enlarged before
			// any scrolling keeps its size while layout calls onScroll.
			if (userScrolled) {
				// getChildAt returns null for an index outside the views that are currently
				// attached, for example one that has just scrolled out of view.
				if(mInnerBookCollectionList.getChildAt(previousLargedPosition) != null) {
					FrameLayout imageParent = (FrameLayout) mInnerBookCollectionList.getChildAt(previousLargedPosition).findViewById(R.id.imagecontainer);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
					imageParent.setLayoutParams(lp);
				}
			}
		}



		if (mInnerBookCollectionList.getChildAt(newLargedPosition) != null) {
			FrameLayout imageParent = (FrameLayout) mInnerBookCollectionList.getChildAt(newLargedPosition).findViewById(R.id.imagecontainer);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width + (int) mContext.getResources().getDimension(R.dimen.enlarge_book_width),
					height + (int) mContext.getResources().getDimension(R.dimen.bookshelf_logo_height));
			imageParent.setLayoutParams(lp);
			// The item index comes from the last visible position minus 2, not from
			// newLargedPosition, so it only matches the enlarged child when the visible window
			// keeps its usual width; near either end of the list this can pick a neighbour or an
			// index below zero.
			mCurrBookSelected = mCollectionArray.get((mInnerBookCollectionList.getLastVisiblePosition() - 2));
			updateBookInfoOnscroll((UserBookVO) mCurrBookSelected);

		}
}	private void getAllCollFromServiceOrDBForSelectedBook() {

			ArrayList<IBook> loadedCollBookList = DBController.getInstance(this).getManager().getAllBooksByUserIDHavingPerticulerParentName(UserController.
							getInstance(this).getUserVO().getUserID(),
					mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookCollectionTitle());
			ArrayList<IBook> allCollList = DBController.getInstance(this).getManager().getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(UserController.
							getInstance(this).getUserVO().getUserID(),
					mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookCollectionTitle());
			// If fewer books are stored locally than the total count read in initView(), the rest
			// is requested from the server. Otherwise the latch is released so a later scroll to
			// the end can check again.
			if (loadedCollBookList.size() < totalNoOfCollCountForSelectedBook) {
				FetchRemainingCollFromServerOnScroll(allCollList, totalNoOfCollCountForSelectedBook);
			} else {
				Utils.insertSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this,
						"getBooklistServiceForScrolledCollection", false);
			}
	}
}
