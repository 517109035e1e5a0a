package com.rentalio.kitaboocloud.views;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.view.GestureDetectorCompat;

import com.google.gson.Gson;
import com.rentalio.bookreader.views.audiovideo.MediaTocParser;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.adapters.LruStackAdapter;
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.common.CirclePageIndicator;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.service.response.FetchBooksForCollectionResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.util.ArrayList;

/**
 * Preview layout for a book collection shown on the bookshelf.
 */
public class BookCollectionPreviewLayout extends FrameLayout
		implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner,
		BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener,
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, AbsHListView.OnScrollListener {

	private ImageView collectionSelectedBookImage;
	private TextView mCategoryName, mTxtSize, mTxtBookDescription, mTxtBookTitle, mTxtBookType,
			mBookSubject, mTextCollectioHeader, mTxtAuthorName, mPublisherName, mTextPages,
			mBookFavouriteIcon, mAudioplay, mBtnopen, mReferenceID, mCopyRightYear,
			mSeriesTitle, mSkilllevel, mTextLexileMeasure, mTextArLevel,
			mTextInterestLevel, mLanguage, mTextISBN, txtcollectionBookTitle,
			mTextDescriptionHeader, mMoreinfotitletxt, btnColletionClose;
	private Button mClose, mPreviewClose, mTextDownLoadAllText, mTextDeleteAllText;

	private RelativeLayout mShadowContainer, mFavouriteContainer, mpreviewLayout;
	private RelativeLayout mDownloadLayout;

	private View mDivider;
	private MediaPlayer mMediaPlayer;
	private Typeface customTypeFace;
	private GestureDetectorCompat mTapGestureDetector;
	private StackAdapter mAdapter;
	private LruStackAdapter mLruStackAdapter;
	private ImageView mStackImages;
	private TextView mDownloadprogressbaritem;
	HListView mInnerBookCollectionList;
	LinearLayout mBtnContainer,layoutcollectionInnerListView, layoutcollectionHeader, layoutDottedLine;
	private BookShelfViewHelper mShelfmodel;
	private CirclePageIndicator mPreviewIndicator;
	private LinearLayout mPreviewListContainer;
	private ProgressBar mProgressPreview;
	private TextView mTextUnzipping;
	private MobileCircularProgressButton mCircularProgress;
	private TextView mBtnArchive, mBtnStatistics;
	private ProgressDialog mDialog;
	private ProgressDialog mDialogDelete;

	private CircularProgressButton mBtnOpenDownload;
	/**
	 * Download starts out clickable. Code that clears this flag must set it back, or the button
	 * stays inert.
	 */
	boolean isDownloadbtnClickable = true;

	private SharedPreferences _sharedpreferences;

	/**
	 * These flags start false on every new instance. They are not restored from saved state.
	 */
	private boolean isInnerViewClicked = false;
	private boolean startDownload = false;
	File rootDir = null;
	private boolean isBookClicked = false;
	private TextView mTvProgress;
	private LrImageLoader mLrImageLoader;
	/**
	 * This is static, so a saved list state carries over from one instance of this view to the
	 * next.
	 */
	private static Parcelable state;

	/**
	 * This initializer runs before either constructor body, so mContext is still null when it is
	 * read here. Both constructors then overwrite customBookID with the id they are passed.
	 */
	private String customBookID = Utils.getSharedPreferenceStringValue(this.mContext, "myPrefs", Constants.customBookID, "");

	/**
	 * These are the key names used to read book list and metadata entries. They must match the
	 * incoming data exactly, including case and hyphens.
	 */
	private final String BOOKLIST_MAIN_TAG = "bookList";
	private final String BOOKLIST_BOOK_TAG = "book";
	private final String BOOKLIST_ID_TAG = "id";
	private final String BOOKLIST_ISBN_TAG = "isbn";
	private final String BOOKLIST_CATEGORY_TAG = "category";
	private final String BOOKLIST_TITLE_TAG = "title";
	private final String BOOKLIST_DESCRIPTION_TAG = "description";
	private final String BOOKLIST_THUMBNAIL_TAG = "thumbURL";
	private final String BOOKLIST_PAGES_TAG = "pages";
	private final String FAVOURITE = "favourite";
	private final String BOOKLIST_CLASSASSOCIATION_TAG = "classAssociation";
	private final String BOOKLIST_ENCRYPTION_TAG = "encryption";
	private final String BOOKLIST_PREVIEWURL_TAG = "previewURL";
	private final String BOOKLIST_VERSION_TAG = "version";
	private final String BOOKLIST_TYPE_TAG = "type";
	/**
	 * These are the numeric book type codes matched against the type field: 2 means prepacked and
	 * 1 means licensed.
	 */
	private final int BOOK_TYPE_PREPACKED = 2;
	private final int BOOK_TYPE_LICENCED = 1;
	private final String BOOKLIST_AUTHOR_NAME_TAG = "author";
	private final String BOOKLST_META_DETA = "clientBookMetaData";
	private final String MATHKEYBOARD = "mathkeyboard";
	private final String PROTRACTOR = "protractor";

	private final String BOOKLIST_DICT_ID = "dictionaryId";
	private final String BOOKLIST_READ_ITEM_ID = "readItemId";
	private final String BOOKLIST_CATEGORY_ID = "categoryId";
	private final String BOOKLIST_ASSET_TYPE = "assetType";
	private final String BOOKLIST_BOOK_MODE = "MODE";
	private final String BOOKLIST_BOOK_FILE_PATH = "FILE_PATH";
	private final String BOOKLIST_BOOK_SOURCE = "SOURCE";

	private final String BOOKLIST_BOOK_COLLECTIONTYPE = "collectionType";
	private final String BOOKLIST_BOOK_COLLECTIONTITLE = "collectionTitle";
	private final String BOOKLIST_BOOK_COLLECTIONID = "collectionID";
	private final String BOOKLIST_BOOK_COLLECTIONTHUMBNAIL = "collectionThumbnail";

	private final String BOOK_CHAPTER_ACCESS_LIST = "chapterAccessIdsList";

	private final String BOOK_FORMAT_NAME = "name";

	private final String MAX_HIGHLIGHT = "max-highlight";
	private final String MAX_WORDS = "max-selectable-words";

	private final String COPYRIGHT_YEAR = "Copyright-Year";
	private final String Series_Title = "Series-Title";
	private final String DIRECTION = "direction";
	private final String LOCALE = "locale";
	private final String AR_Level = "AR-Level";
	private final String Lexile_Measure = "Lexile-Measure";
	private final String show_Folio = "showFolio";
	private final String Interest_Level = "Interest-Level";
	private final String PUBLISHER_NAME = "Publisher";
	private final String META_DATA_PAGES = "Pages";
	private final String NUMBER_OF_BOOKS = "numberOfBooks";
	private final String TIMESTAMP = "timestamp";
	/**
	 * This key is not final, unlike its neighbours, so its value can be reassigned at runtime.
	 */
	private String EPUB_ENCR_TYPE = "epubEncryptionType";
	private final String ENCR_TYPEV2 = "V2";

	private MediaTocParser mediaTocParser;

	private Context mContext;

	boolean checkFirstLaunch = false;
	private final BookShelfTabFragment mBookShelfFragmentListner;
	private UserSettingVO mUserSettingVO;

	private BookCollectionCategoryExpandableAdapter adapter;
	private IBook mCurrBookSelected;
	private MoreInfoDialogFragment dialog;

	private boolean activityWillClose;
	private BookCollectionBookView bookView;
	private TextView mFavourite_text;
	private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
	private BookShelfActivity mKitabooCorporateListener;
	private MoreInfoDialogActionListener mListener;
	private IBook mRootBook;
	private Context mSearchContext;
	private int mSelectedPos;
	private TextView singleBookCollection;
	private long totalNoOfCollCountForSelectedBook;
	/**
	 * One Gson instance per view is reused for every serialization this layout does.
	 */
	private Gson gson = new Gson();


	/**
	 * Always inflates the default collection layout and starts hidden, whatever the resource flags
	 * say.
	 */
	public BookCollectionPreviewLayout(Context context, AttributeSet attrs, int defStyle, String customId, BookShelfTabFragment bookShelfTabFragment) {
		super(context, attrs, defStyle);
		mContext = context;
		customBookID = customId;
		// This is final, so every constructor must assign it exactly once.
		mBookShelfFragmentListner = bookShelfTabFragment;
		LayoutInflater.from(getContext())
				.inflate(R.layout.bookcollection_previewlayout, this);
		// The preview stays hidden until a caller makes it visible.
		setVisibility(View.GONE);
	}

	/**
	 * Field initializers run before the constructor bodies, wherever they appear in the file, so
	 * this is already false when either constructor runs.
	 */
	private boolean isPLAYING = false;

	/**
	 * Chooses the layout from resource flags. The world flag is checked first, so it wins when
	 * both flags are set. Only the LTPM branch leaves the view visible; the other two start
	 * hidden, as the three-argument constructor does.
	 */
	public BookCollectionPreviewLayout(Context context, AttributeSet attrs, String customID, BookShelfTabFragment bookShelfTabFragment) {
		super(context, attrs);
		customBookID = customID;
		mContext = context;
		mBookShelfFragmentListner = bookShelfTabFragment;
		if(getResources().getBoolean(R.bool.world_bookcollection_previewlayout)){
			LayoutInflater.from(getContext()).inflate(R.layout.world_bookcollection_previewlayout, this);
			setVisibility(View.GONE);
		}else if(mContext.getResources().getBoolean(R.bool.is_ltpm_client)/*LTPM_CLIENT*/){
			LayoutInflater.from(getContext()).inflate(R.layout.ltpm_bookcollection_previewlayout, this);
		}else {
			LayoutInflater.from(getContext()).inflate(R.layout.bookcollection_previewlayout, this);
			setVisibility(View.GONE);
		}
	}

	private ServiceHandler mServicehandler;
	private String mIsAudioMuted;
	private boolean mIsAudioPlaying;

	/**
	 * This is the callback contract for the more-info dialog. It reports favourite changes, book
	 * status, interrupted or completed downloads from search, and deletions back to the host.
	 */
	public interface MoreInfoDialogActionListener {

		void changeBookFavouriteState();

		void onMoreInfoDialogBookStatus();

		void favouriteBookStatus(String status);

		void searchMoreInfoDownloadIntrrupted(IDownloadable vo);

		void downloadInBookshelfSearchCompleted(IBook vo);

		void bookFromSearchMoreInfoDeleted();
	}

	/**
	 * This is static, so one list is shared by every instance of this layout and outlives any
	 * single view. Changes made through one preview are seen by the others.
	 */
	private static ArrayList<IBook> mCollectionArray = new ArrayList<>();

	/**
	 * This is static and shared across instances, like the collection lists. It keeps the last
	 * selected id even after a new preview view is created.
	 */
	private static long collectionSelectedBookId;

	/**
	 * This is static and shared across all instances. It stays null until something assigns it, so
	 * readers must handle null.
	 */
	private static ArrayList<IBook> mBookCollectionArray;

	private IBook vo;
	private IBook mOriginalCollectionBook;

	private IBook mCurrBookCollectionBook;

	private FetchBooksForCollectionResponse responseBookVo;

	private TextView mTxtErrorMessage;

}
