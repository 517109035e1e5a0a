package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.link.InlineVideoPlayer;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.bookreader.views.link.LinkDropDownViewer;
import com.rentalio.bookreader.views.link.LinkEditFIBView;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.bookreader.views.link.MultiLinkPopup;
import com.rentalio.bookreader.views.link.youtube.YoutubeCustomView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.customui.Standard.TableOfCCVo;
import com.rentalio.customui.Standard.TableOfELPSVo;
import com.rentalio.customui.Standard.TableOfExternalResourcesVo;
import com.rentalio.customui.Standard.TableOfTEKSVo;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.bookmark.BookMarkView;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.iconify.ClearableEditText;
import com.rentalio.customui.iconify.IconButton;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.note.NoteView;
import com.rentalio.customui.pagescrollseekbar.ParentPageScrollSeekbarView;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.pentool.PentoolHelper;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.readaloud.ReadAloudHelper;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.sharingSetting.UGCEnterpriseItemCommentsScreen;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightProvider;
import com.rentalio.customui.textAnnotation.TextAnnotationMenuAdapter;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.textAnnotation.TextAnnotationTextColorPickerDialog;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.customui.views.PageDetailsSeekBarHint;
import com.rentalio.database.datamodel.JWTokenResponseVO;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.views.ImageViewer;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.TeacherReviewFragment;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomBookmarkActionHandler;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomBottomSettingDialogPanel;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomCompoundView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataTabDialogFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomNoteView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomSearchAdapter;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomStickyNoteShareScreen;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomUGCEnterpriseItemSharingScreen;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomUGCSharingSettingsScreen;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightProvider;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.TOCBottomDialogFrag;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.UGCDataAcceptRejectView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.ExternalSecureUrlResponse;
import com.rentalio.service.response.FetchClientSecureUrlResponse;
import com.rentalio.service.response.FetchVimeoUrlResponse;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Reader activity. Holds the state for the reader, search, annotation,
 * pen tool, read-aloud, zoom and sharing features.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener,
        KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener,
        IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner,
        AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener,
        OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner,
        AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener,
        KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,
        AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
        AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
        ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner,
        ServiceCompletedListener {
    /**
     * Compile-time constant: classes that read it get the value 3 copied in when they are
     * compiled, so changing it means rebuilding those classes too.
     */
    public static final int REQ_YOUTUBE_PLAYER = 3;
    /**
     * Not final, so both zoom values are read at run time and are never inlined into callers.
     * Being static, they are shared by every instance of this activity, and any class can reassign
     * them.
     */
    public static int ZOOM_DEC = 2;
    public static int ZOOM_INC = 1;
    /**
     * These key strings are matched exactly and case-sensitively, so "UserID" and "userId" are
     * different keys. Renaming a constant is harmless, but changing its text changes which entry
     * any reader finds.
     */
    private static final String BOOK_ID = "book_id";
    private static final String BOOK_VERSION = "version";
    /**
     * Public compile-time constant, like REQ_YOUTUBE_PLAYER. Code that uses it holds its own copy
     * of "booktype".
     */
    public static final String BOOK_MODE = "booktype";
    private final static String REVIEW = "Review";
    private final static String READER = "Reader";
    private static final String MEDIA_PATH = "media_path";
    private static final String USER_ID = "UserID";
    private static final String FIRST_NAME = "cloudFirstName";
    private static final String LAST_NAME = "cloudLastName";
    private static final String TOKEN = "token";
    private static final String IS_CLASSACCOCIATED = "classAssociated";
    private static final String USER_NAME = "cloudUserName";
    private static final String PROFILE_PIC = "cloudProfilePic";
    private static final String ISBN = "ISBN";
    private static final String ROLE_NAME = "Rolename";
    private static final String HELPSCREEN_TYPE = "HELPSCREEN_TYPE";
    private static final String IS_BOOK_ENCRYPT = "isEncrypt";
    private static final String IS_MATHKEYBOARD_ENABLE = "mathkeyboardenable";
    private static final String IS_PROTRACTOR_ENABLE = "protractorenable";
    /**
     * The value holds spaces and is matched as written. Because it is public and final, other
     * classes get a copy of the text when they are compiled.
     */
    public static final String READ_ALOUD_BOOK_="Auto Read Aloud";

    /**
     * The cast narrows the double literal 3.0 to float, the same as writing 3.0f. The field is
     * static and not final, so it is shared and can be changed by any class.
     */
    public static float MAX_ZOOM_SCALE = (float) 3.0;

    /**
     * Static, so the flag belongs to the class rather than one activity instance. It starts false
     * when the process starts, keeps its value when the activity is recreated in the same process,
     * and changes only through an explicit assignment.
     */
    private static boolean FLAG_IS_SUBMIT_CLICKED = false;

    // Action ids of the highlight popup
    private static final int ACTION_ID_HIGHLIGHT_GREEN = 1001;
    private static final int ACTION_ID_HIGHLIGHT_BLUE = 1002;
    private static final int ACTION_ID_SEARCH = 1003;
    private static final int ACTION_ID_DELETE = 1004;
    private static final int ACTION_ID_HIGHLIGHT_PURPLE = 1005;
    private static final int ACTION_ID_HIGHLIGHT_ORANGE = 1006;
    private static final int ACTION_ID_HIGHLIGHT_PINK = 1007;
    private static final int ACTION_ID_HIGHLIGHT_RED = 1007;
    private static final int ACTION_ID_HIGHLIGHT_YELLOW = 1008;
    private static final int ACTION_ID_BOLD = 1009;
    private static final int ACTION_ID_ITALIC = 1010;
    private static final int ACTION_ID_UNDERLINE = 1011;
    private static final int ACTION_ID_NOTE = 1012;

    private Intent htmlIntent;

    private CustomKitabooActionbar topActionbar, bottomActionbar;
    private TextView mTabSearchIcon, mOpenSearchListIcon, mTextChapterTitle, mPrevIcon, mNextIcon;
    private SeekBar mSetFontSize;

    private ArrayList<ThumbnailVO> mThumbnailColl;

    private CustomBottomSettingDialogPanel bottomSettingPanel;
    private PopupWindow mInstructionPopup;
    private BookMarkView bookmarkView;
    private boolean colorWithHash;
    private KitabooSearchView mSearchview;
    /**
     * Boolean fields start false until they are set, so each of these flags reads as "not
     * happened" on a fresh instance.
     */
    private boolean isNextCliked,isPrevClicked,isJumpToBookInNative;
    private boolean isFromBackpressed;
    private Typeface typeface,mTORResourcesTypeface,customTypeFace;

    private CustomNoteView mStickyNotePopup;
    private UGCDataAcceptRejectView mTabAcceptRejectView,mMobileAcceptRejectView;
    private TextView mPrevPage,mNextPage;
    private PageDetailsSeekBarHint seekBar;

    /**
     * Because of the wildcard, elements can be read as IPage, but nothing except null can be
     * added. To change the contents, the whole list is replaced.
     */
    private ArrayList<? extends IPage> mTotalPage;

    /**
     * Array fields start null. Code that reads these before they are assigned has to allow for
     * null, not an empty array.
     */
    private  IPage[] mcurrentPageData;
    private  IPage mLastReflowPage;
    private  IPage[] mLastPage;

    private ArrayList<BookMarkVO> mListOfCurrentBookmark;
    private int mBottomActionBarItemColor,
            mBottomActionBarBackGroundColor,
            mTopActionBarItemColor,
            mTopActionbarBackGroundColor;
    private  Locale mLocale;
    /**
     * With no access modifier, this field and the others like it can be read and written by any
     * class in this package.
     */
    NoteView notepopup;
    private ImageView mProfileImage;
    private RelativeLayout mTimeLeftLayout;
    private ListView mTabSearchList;
    private TextView mTabSearchCancelButton,tvPageNumber,mVerticalScrollTimeLeft,mTimeLeftShowing;
    private ClearableEditText mTabSearchEditText;

    CustomMyDataTabDialogFragment tabMyDataFragment;
    private FragmentTransaction mThumbnailFragmentTransaction;
    private ArrayList<SearchItemVO> mSeachdata;
    private CustomSearchAdapter mSearchAdapter;
    private SearchAsyncTask mSearchAsync;
    private ColorSizeDialogDash colorSize;
    private ParentPageScrollSeekbarView parentpageScrollSeekbarView;
    private TextView verticalScrollPageno,verticalScrollChapterName;
    HighlightActionView actionView;
    private int currentCFID;
    private boolean clickOnSearchiconFromHighlightPopup;
    private boolean isOnItemClicked;
    private Bitmap mBitmap;
    private Dialog dialog;
    private Spinner mZoomSpinner;
    private int mZoomText;
    /**
     * A long field starts at 0, so until an audio-sync link is recorded this holds 0 rather than
     * any "not set" marker.
     */
    private long mCurrAudioSyncLinkID;
    private String lastReadAloudFolioID;
    private LinkDropDownViewer mLinkDropDownViewer;
    private ArrayList<ThumbnailVO> gotopagecollection;
    private Button mZoomTxt_100, mZoomTxt_125, mZoomTxt_150, mZoomTxt_175, mZoomTxt_200;
    private Dialog mProgressDialog;
    private ScrollView mScrollView;
    private LinearLayout mElasticSearchPanel;
    private TextView mElasticSearchCancelIcon;
    private LinearLayout mElasticSearchCancel;
    private PopupWindow mPopupWindow;
    private boolean mIsSearchOpen;
    private SwitchCompat mPageSwitchCompact,mNightSwitchCompat;
    private MultiLinkPopup mPopup;
    private TOCBottomDialogFrag mBottomBookmarkFragment;
    private String kitabooanalytic;
    private String firstName;
    private String lastName;
    private ServiceHandler mServicehandler;
    private InlineVideoPlayer inlineVideoPlayer;
    private YoutubeCustomView youtubeCustomView;
    private PopupWindow popupWindow;
    private LinearLayout ll_page_scroll_seekbar;
    private LinearLayout mSearchEmptyView;
    private ArrayList<ThumbnailVO> mPageDetailsSeekBarColl;
    private RelativeLayout mainview;
    private View view;
    CustomBookmarkActionHandler mBookmarkActionHandler;
    /**
     * get() on a key that is not present returns null. Assigning that result straight to an int
     * unboxes it and throws NullPointerException, so a missing color has to be checked first.
     */
    private HashMap<String, Integer> mHighlightColorCollection;
    private int mPentoolToolbarBackgroundColor,mPentoolToolbarItemColor;
    KitabooActionItemView mPentoolClearAll,mPentoolColor,mPentoolDone,mPentoolEraser,mPentoolSize,mPentoolUndo;
    KitabooActionItemView mEpubSettingPanel,mPageModeIcon,mlastIcon;
    KitabooActionItemView mPageZoomIcon,mPageZoomOutIcon,mZoomPercentageText,mAnnotationDoneText;
    KitabooActionItemView mReadAloudIcon;
    KitabooActionItemView mReadPrevoius,mReadNext,mReadClose,mReadPause,mReadSpeed;
    private boolean isPentoolSizeCliced,isPentoolColorStateCliced;
    private int mPenSelectedColor;
    private int mPenSelectedSize;
    /**
     * The list holds boxed Integers, so remove() has two overloads. For example, remove(5) drops
     * the element at index 5, while remove(Integer.valueOf(5)) drops the first element equal to 5.
     */
    private ArrayList<Integer> mHighlightIdCollection;
    private boolean isPentoolBarOpen;
    /**
     * Null until assigned. Reading its length before then throws NullPointerException.
     */
    private int[] colors;

    private LinearLayout mParentContainer;
    private RelativeLayout mSearchRightcontainer;
    private ArrayList<TableOfCCVo> mCCCOLL;
    private boolean isReadAloudRequired;
    private boolean isEpubSettingPanelClicked;
    private LinkAudioView mAudioManager;
    private ArrayList<TableOfTEKSVo> mTEKSCOLL;
    private ArrayList<TableOfELPSVo> mELPSCOLL;
    private ArrayList<TableOfExternalResourcesVo> mExternalResourcesCOLL;
    private ArrayList<UserChapterVO> mInternalResourcesCOLL;


    private String mClassId,mLastpageSync;
    private boolean IsClassAccociated;

    private UserPageVO mCurrentAnnotationpage;
    private LinearLayout mTextAnnotationParent;
    private RecyclerView mTextAnnotationBottomBar;

    private int[] mTextAnnotationBackgroundColors;
    private int[] mTextAnnotationTextColors;
    private  String mAssetType;
    private TextAnnotationMenuAdapter textAnnotationMenuAdapter;
    private DeleteTextAnnotationDialog deleteTextAnnotationDialog;
    private boolean isOrientataionChanged;
    private ReadAloudHelper readAloudHelper;
    private LinkVO linkVoReadAloud;
    private int[] mTxtAnnotationTextColors;
    private TextAnnotationTextColorPickerDialog textAnnotationColorPickerDialog;
    private boolean isOrientationChanged;
    private boolean orientantionChangeForReadAloud;

    KitabooActionItemView mTeacherPrevious, mTeacherNext, mTeacherUndo, mTeacherRedo,
            mTeacherClearAll, mTeacherEraser, mTeacherReviewRed, mTeacherReviewGreen,
            mTeacherReviewPage, mTeacherReviewFirstname,mTeacherReviewDone;

    private ImageView mTeacherReviewProfileImage;


    private TeacherReviewFragment mTeacherHolder;

    private boolean audioIsPause;

    private UGCEnterpriseItemCommentsScreen _ugcEnterpriseItemCommentsScreen;
    private CustomUGCSharingSettingsScreen _ugcSharingSettingScreen;
    private CustomUGCEnterpriseItemSharingScreen _ugcEnterpriseItemSharingScreen;

    private CustomStickyNoteShareScreen _stickyNoteShareDialog;

    private boolean isAudioSyncPlaying;
    boolean isMobile;
    private EBookType mReaderType;
    private boolean autoplayReq;
    private ArrayList<TableOfContentVO> mTocdata;

    private boolean mIsKeyboardOpen;
    private LinkVO mObjVO;

    private ArrayList<UserChapterVO> mTorData;
    private Context mContext;

    private KitabooActionItemView mClearAllImage;

    private String userName;

    /**
     * Both ids start at 0. Anything that reads them before they are assigned gets 0, not an error.
     */
    private long userID;
    private String isbn;
    private long bookId;
    /**
     * These strings start null, not empty, until they are assigned.
     */
    private String bookVersion,bookTitle,mthumbnailpath;
    private LinearLayout mPageThumbnailcontainer;
    RelativeLayout mSearchTxtConatiner;
    private LinkVO torlink;
    private LinkVO.LinkType torType;
    private String mathkeyboardenable;
    private String protractorenable;
    private HighlightVO highlightVo;
    private HighlightVO mHighlight;
    private String mHighlightedText;
    private LinkEditFIBView mLinkEditFIBView;
    private IconButton mEqEditButton;
    private ImageViewer mImageViewer;
    private PopupWindow mAudioPopup;
    private IBook bookVo;
    private FetchClientSecureUrlResponse fetchClientSecureUrlResponse;
    private ExternalSecureUrlResponse externalSecureUrlResponse;
    private FetchVimeoUrlResponse fetchVimeoUrlResponse;
    private JWTokenResponseVO jwTokenDetails;
    private ServiceException serviceException;
    private LinkView linkView;
    private String token;
    private PentoolHelper penHelper;

    private String mHowMuchTimeLeft;

    private PopupWindow mSignOutShowPopup;
    /**
     * Package-private like notepopup. These date strings start null until they are assigned.
     */
    String mExpireddate;
    String mLogindate;
    String mExpireddateTime;
    String mStartdate;
    /**
     * Both ints start at 0 until they are assigned.
     */
    int Expiredtime;
    int Starttime;
    private ReaderThemeSettingVo readerThemeSettingVo;
    private ThemeUserSettingVo themeUserSettingVo;
    private String profilePic;

    private KeyboardHeightProvider keyboardHeightProvider;
    private TextAnnotationKeyboardHeightProvider textAnnotationKeyboardHeightProvider;

    private LinkVO linkVO;

    private String accountType;
    private String bookMode;
    private FragmentManager fragmentManager;
    private CustomCompoundView mColorPopupButton;
    private DialogFragment mDialog;
    private boolean mIsScrolled;
    private LinearLayout mTabSearchLayout;
    private CustomMyDataFragment mydata;
    /**
     * Null until assigned. Its coordinates are read through the object, so it has to be created
     * before use.
     */
    private Point point;
    private PopupWindow popupwindow_obj;
    private Renderer renderView;
    private Snackbar snackbar;
    private Dialog ugcShareSettingDialog;
}
