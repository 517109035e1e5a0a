package com.rentalio.kitaboocloud.ltpmSDKRenderer;

import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.rentalio.bookreader.interfaces.MPOLayoutSizeChangeCallback;
import com.rentalio.bookreader.renderer.MPOFragment;
import com.rentalio.bookreader.views.link.InlineVideoPlayer;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.bookreader.views.link.LinkDropDownViewer;
import com.rentalio.bookreader.views.link.LinkEditFIBView;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.bookreader.views.link.MultiLinkPopup;
import com.rentalio.bookreader.views.link.youtube.YoutubeCustomView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.iconify.ClearableEditText;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.note.NoteView;
import com.rentalio.customui.pentool.PentoolHelper;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.sharingSetting.UGCEnterpriseItemCommentsScreen;
import com.rentalio.customui.teacherassesment.TeacherAssessmentFragment;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightProvider;
import com.rentalio.customui.textAnnotation.TextAnnotationMenuAdapter;
import com.rentalio.customui.textAnnotation.TextAnnotationTextColorPickerDialog;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.customui.views.PageDetailsSeekBarHint;
import com.rentalio.epubreader.views.ImageViewer;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.DeleteTextAnnotationDialog;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomBookmarkActionHandler;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomBottomSettingPanel;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomColorPickerDialogDash;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomCompoundView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataTabDialogFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomNoteView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomSearchAdapter;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomStickyNoteShareScreen;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTabThumbnailFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomUGCEnterpriseItemSharingScreen;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomUGCSharingSettingsScreen;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightProvider;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.TOCBottomDialogFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.UGCDataAcceptRejectView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.ExternalSecureUrlResponse;
import com.rentalio.service.response.FetchClientSecureUrlResponse;
import com.rentalio.service.response.FetchVimeoUrlResponse;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Player screen that adds its own fields on top of PlayerActivity and takes callbacks both for MPO
 * layout size changes and from AddSenseCallBack.
 */
public class LTPMPlayerActivity extends PlayerActivity implements MPOLayoutSizeChangeCallback, AddSenseCallBack {

    private String accountType;
    private long bookId;
    private String bookMode;
    private String mLastpageSync;
    private long userID;
    private String isbn;
    private String bookVersion;
    /**
     * Public key, so other classes can read or write the book mode under the same string.
     */
    public static final String BOOK_MODE = "booktype";
    /**
     * Public so callers and the result handler compare against one shared value. It must not equal
     * any other request value this activity checks.
     */
    public static final int REQ_YOUTUBE_PLAYER = 3;
    private String clientUserType;
    private EBookType mReaderType;
    private IPage[] mLastPage;
    /**
     * The wildcard type lets any IPage subtype list be assigned, but nothing except null can be
     * added through this field.
     */
    private ArrayList<? extends IPage> mTotalPage;
    private Bitmap mBitmap;
    private String WAIT_TIME;
    private ExternalSecureUrlResponse externalSecureUrlResponse;
    private ServiceException serviceException;
    private FetchClientSecureUrlResponse fetchClientSecureUrlResponse;
    private FetchVimeoUrlResponse fetchVimeoUrlResponse;
    // Receives the bitmap loaded by Picasso and draws it
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The bitmap is stored before drawImage runs, so drawImage draws the newly loaded one.
            mBitmap = bitmap;
            drawImage();
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {}

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {}
    };
    private boolean IsClassAccociated;
    private YoutubeCustomView youtubeCustomView;
    private InlineVideoPlayer inlineVideoPlayer;
    private LinkVO torlink;
    private LinkVO.LinkType torType;
    private Intent htmlIntent;
    private PageDetailsSeekBarHint seekBar;
    private Dialog dialog;
    private PopupWindow popupWindow;
    private PopupWindow mPopupWindow;
    HighlightActionView actionView;
    private LinkView linkView;
    private HighlightVO mHighlight;
    private Dialog mProgressDialog;
    private LinkVO linkVO;
    private ArrayList<BookMarkVO> mListOfCurrentBookmark;
    private boolean mIsMPOButtonClicked = false;
    private FrameLayout mMPOLayout;
    private ShowAdSenseThread showAdSencethread;
    private LinearLayout mParentContainer;
    private boolean isMpolayoutVisible;
    private TextView mOpenSearchListIcon;
    private PentoolHelper penHelper;
    private Typeface typeface;
    private boolean isPentoolSizeCliced;
    private boolean isPentoolColorStateCliced;
    private CustomCompoundView mColorPopupButton;
    private boolean colorWithHash;
    private int[] colors;
    private Point point;
    private int mPenSelectedSize;
    private int mPenSelectedColor;
    private boolean isNextMPOClicked;
    private boolean isPrevMPOClicked;
    private LinkDropDownViewer mLinkDropDownViewer;
    private LinkEditFIBView mLinkEditFIBView;
    private FrameLayout mainview;
    private boolean isPentoolBarOpen;
    private boolean isNextClicked;
    private boolean isPreviousClicked;
    private ArrayList<SearchItemVO> mSeachdata;
    private ArrayList<TableOfContentVO> mTocdata;
    private String mClassId;
    private TextAnnotationMenuAdapter textAnnotationMenuAdapter;
    private TextAnnotationKeyboardHeightProvider textAnnotationKeyboardHeightProvider;
    private TextAnnotationTextColorPickerDialog textAnnotationColorPickerDialog;
    private ArrayList<UserChapterVO> mTorData;
    /**
     * Unlike the keys below it, this one is neither final nor static, so it can be changed per
     * instance.
     */
    private String EPUB_ENCR_TYPE = "encryptionType";
    /**
     * These strings are compared as exact values, so "shared", "add" and "deleted" must match the
     * text the other side sends.
     */
    private final String TYPE_SHARED="shared";
    private final String TYPE_INCREASE="add";
    private final String TYPE_DECREASE="deleted";
    private final String INSTRUCTION = "instruction";
    /**
     * The prefix ends with the "v=" query key, so only a video id should be appended to build a
     * full watch link.
     */
    private String youtubeUrl="https://www.youtube.com/watch?v=";
    KitabooActionItemView mPentoolDone;
    KitabooActionItemView mPentoolEraser;
    KitabooActionItemView mPentoolSize;
    KitabooActionItemView mPentoolColor;
    KitabooActionItemView mPentoolClearAll;
    KitabooActionItemView mPentoolUndo;
    /**
     * Starts as an empty string, not null, so it can be compared before any search runs.
     */
    private String mLastSearchedtext="";
    private int mTopActionbarBackGroundColor;
    private int mBottomActionBarBackGroundColor;
    private int mTopActionBarItemColor;
    private int mBottomActionBarItemColor;
    private int mPentoolToolbarBackgroundColor;
    private int mPentoolToolbarItemColor;
    private TextView mTextChapterTitle;
    private TextView mNextIcon;
    private TextView mPrevIcon;
    NoteView notepopup;
    private ThemeUserSettingVo themeUserSettingVo;
    private CustomTocView toc=null;
    private EpubSettingPanelAction epubSettingPanelAction = null;
    private boolean isActionBarVisible = true;
    private boolean isBottombarVisible = false;
    /**
     * Public, static and not final, so a write from any class changes the zoom limit for every
     * instance in the process. The value 4 allows up to four times the base scale.
     */
    public static float MAX_ZOOM_SCALE = 4;
    private RecyclerView mTextAnnotationBottomBar;
    private TOCBottomDialogFragment mBottomBookmarkFragment;
    CustomMyDataTabDialogFragment tabMyDataFragment;
    private int[] mTxtAnnotationTextColors;
    private int[] mTextAnnotationTextColors;
    private int[] mTextAnnotationBackgroundColors;
    private LinearLayout mTextAnnotationParent;
    KitabooActionItemView mEpubSettingPanel;
    boolean isMobile=false;
    private HighlightVO highlightVo;
    private HashMap<String, Integer> mHighlightColorCollection;
    private CustomMyDataFragment mydata;
    private ImageView mProfileImage;
    private UGCDataAcceptRejectView mTabAcceptRejectView;
    private String mHighlightedText;
    RelativeLayout mSearchTxtConatiner;
    private RelativeLayout mSearchRightcontainer;
    private boolean mIsSearchOpen=false;
    private TextView tvPageNumber;
    private UGCDataAcceptRejectView mMobileAcceptRejectView;
    private LinearLayout mSearchEmptyView;
    private ImageViewer mImageViewer;
    private String mthumbnailpath;
    private ArrayList<IClass> arrayListforSharingSetting = null;
    private LinearLayout mTabSearchLayout;
    /**
     * Starts null, so it must be created before first use.
     */
    private ServiceHandler mServicehandler=null;
    /**
     * Created when declared, so it is never null before the first search fills it.
     */
    private ArrayList<SearchItemVO> mSearchArrayList=new ArrayList<SearchItemVO>();
    private TextView mTabSearchCancelButton;
    private ListView mTabSearchList;
    private KitabooSearchView mSearchview;
    private CustomColorPickerDialogDash colorcalendar=null;
    private DeleteTextAnnotationDialog deleteTextAnnotationDialog;
    private PopupWindow mInstructionPopup;
    private boolean isEpubSettingPanelClicked;
    private MultiLinkPopup mPopup;
    private SwitchCompat mNightSwitchCompat, mPageSwitchCompact;
    private SeekBar mSetFontSize;
    private long mCurrentMPOLinkId;
    private int mCurrentMPOPosition;
    private LinkAudioView mAudioManager;
    /**
     * These two flags track MPO playback and MPO audio separately, and both start false.
     */
    private boolean isMPOPlaying=false;
    private boolean isMPOAudioPlaying=false;
    private LinearLayout mPageThumbnailcontainer;
    private boolean isThumbnailVisible=false;
    private CustomTabThumbnailFragment tabThumbnailFragment=null;
    private FragmentManager fragmentManager;
    private TextView mTabSearchIcon;
    private ClearableEditText mTabSearchEditText;
    private ProgressBar mPageLoader;
    /**
     * AndroidX transaction, kept apart from the platform one used for MPOFragment.
     */
    private androidx.fragment.app.FragmentTransaction mThumbnailFragmentTransaction;
    private ArrayList<ThumbnailVO> mThumbnailColl;
    private ArrayList<ThumbnailVO> mPageDetailsSeekBarColl;
    private ArrayList<ThumbnailVO> gotopagecollection;
    /**
     * Pager positions start at the first page, and the collection size starts at zero until pages
     * are loaded.
     */
    private int currentviewpagerindex = 0;
    private int currentviewpagerindexl1 = 0;
    private int currentviewpagerindexl2 = 0;
    private int pagecollsize = 0;
    private LinearLayout mElasticSearchPanel;
    private TextView mElasticSearchCancelIcon;
    private LinearLayout mElasticSearchCancel;
    private RelativeLayout mGreyLayout;
    private String token;
    KitabooActionItemView mAnnotationDoneText;
    private CustomNoteView mStickyNotePopup;
    /**
     * Starts true while isPenclicked starts false, so the eraser flag begins set before any
     * pentool interaction.
     */
    private boolean mPentoolEraserClicked = true;
    private boolean isPenclicked = false;
    CustomBookmarkActionHandler mBookmarkActionHandler;
    private PopupWindow mAudioPopup;
    private DialogFragment mDialog;
    private TextView mAddSenceCloseIcon;
    private WebView mAddContentWebView;
    private CustomUGCSharingSettingsScreen _ugcSharingSettingScreen;
    private Dialog ugcShareSettingDialog;
    private CustomStickyNoteShareScreen _stickyNoteShareDialog;
    private CustomUGCEnterpriseItemSharingScreen _ugcEnterpriseItemSharingScreen;
    private UGCEnterpriseItemCommentsScreen _ugcEnterpriseItemCommentsScreen;
    private ArrayList<Integer> mHighlightIdCollection;
    private PopupWindow mSignOutShowPopup;

    private MPOFragment fragment;
    /**
     * This is the platform android.app transaction type, while mThumbnailFragmentTransaction is
     * the AndroidX one. A transaction is committed only to the manager that created it, so the two
     * cannot be swapped.
     */
    private FragmentTransaction MPOFragmentTransaction;
    private CustomSearchAdapter mSearchAdapter;
    private boolean mIsKeyboardOpen;
    private KeyboardHeightProvider keyboardHeightProvider;
    private CustomBottomSettingPanel bottomSettingPanel;
    private CustomKitabooActionbar topActionbar;
    private CustomKitabooActionbar bottomActionbar;
    private Renderer renderView;
    private Snackbar snackbar;
    private TeacherAssessmentFragment mTeacherHolder;
    private boolean clickOnSearchiconFromHighlightPopup;
    public boolean isAdShowing = false;
    private String exturl = "";

    private String currentFoliId = "";
    private String currentFoliIdPrev = "";
    private String torFoliId = "";
    private IPage pageVo = null;
    /**
     * Boxed Boolean. If it is ever set to null, any read that unboxes it throws
     * NullPointerException.
     */
    private Boolean mIsLocalSessionEnable = false;
    private long clikedTorResourceId = 0L;
    private IPage mCurrentPageData = null;
    private IPage mCurrentPageDataPrev = null;
    private boolean mIsElasticSearch = false;
    private String mSearchQuery = "";
    /**
     * Search cursors start at the first page-wise and word-wise result and must stay inside the
     * bounds of their result lists.
     */
    private int searchPageWiseIterationPosition = 0;
    private int searchWordWiseIterationPosition = 0;

    private ReaderThemeSettingVo readerThemeSettingVo;
    /**
     * Menu action ids 1001 to 1012 are not grouped by kind: colours, search, delete, text styles
     * and note are mixed. Each value must stay unique so a handler can tell the actions apart.
     */
    private static final int ACTION_ID_HIGHLIGHT_GREEN = 1001;
    private static final int ACTION_ID_HIGHLIGHT_BLUE = 1002;
    private static final int ACTION_ID_SEARCH = 1003;
    private static final int ACTION_ID_DELETE = 1004;
    private static final int ACTION_ID_HIGHLIGHT_PURPLE = 1005;
    private static final int ACTION_ID_HIGHLIGHT_ORANGE = 1006;
    private static final int ACTION_ID_HIGHLIGHT_RED = 1007;
    private static final int ACTION_ID_HIGHLIGHT_YELLOW = 1008;
    private static final int ACTION_ID_BOLD = 1009;
    private static final int ACTION_ID_ITALIC = 1010;
    private static final int ACTION_ID_UNDERLINE = 1011;
    private static final int ACTION_ID_NOTE = 1012;

    private SearchAsyncTask mSearchAsync;

    /**
     * Page-wise results start as an empty list, not null.
     */
    private ArrayList<SearchItemVO> mSearchArrayListPageWise = new ArrayList<>();
    /**
     * Key strings are matched exactly, mixed case included, such as "UserID" and "Rolename".
     * Changing the text breaks lookups by any code still using the old key.
     */
    private static final String BOOK_ID = "book_id";
    private static final String IS_CLASSACCOCIATED = "classAssociated";
    private static final String TOKEN = "token";
    private static final String USER_ID = "UserID";
    private static final String ISBN = "ISBN";
    private static final String BOOK_VERSION = "version";
    private static final String MEDIA_PATH = "media_path";
    private static final String ROLE_NAME = "Rolename";
    private static final String IS_BOOK_ENCRYPT = "isEncrypt";
    /**
     * Static, so the flag outlives this activity instance and stays set across a recreation in the
     * same process until code resets it.
     */
    private static boolean FLAG_IS_SUBMIT_CLICKED = false;
}
