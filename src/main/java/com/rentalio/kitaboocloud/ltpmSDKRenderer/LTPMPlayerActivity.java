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
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.customui.note.NoteView;
import com.rentalio.customui.pentool.PentoolHelper;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.UGCEnterpriseItemCommentsScreen;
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
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.KitabooAnalytics;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.bookmark.BookMarkView;
import com.rentalio.customui.interfaces.BoomarkActionListner;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.BookInfo;
import com.rentalio.kitaboocloud.sdkreadertheme.InsightReaderThemeController;
import com.rentalio.renderer.utility.Utility;
import com.rentalio.service.serviceconstant.ServiceConstant;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton;
import android.graphics.drawable.GradientDrawable;
import com.rentalio.bookreader.views.link.GlossaryView;
import com.rentalio.commons.iconify.Typefaces;
import android.content.res.Configuration;
import android.os.Looper;
import com.rentalio.Analytics.EventName;
import com.rentalio.bookreader.helper.InlineVideoHelper;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.HexValidator;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;
import android.util.DisplayMetrics;
import android.widget.Toast;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.renderClient.action.FONT_STYLE;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.datamodel.CommentsVO;
import com.rentalio.customui.iconify.IconDrawable;
import com.rentalio.customui.popup.HighlightActionItem;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import org.json.JSONArray;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import com.rentalio.bookreader.views.floatinghtmlview.FloatingHTMLViewService;
import com.rentalio.commons.iconify.DrawableFromView;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomLTPMTOBView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseViewEpub;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTORView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.FontSettingTab;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.ReaderSettingTab;
import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import android.app.Fragment;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.animation.AccelerateInterpolator;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import com.rentalio.database.datamodels.ContentVO;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import java.util.LinkedHashMap;
import android.widget.Button;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboocloud.LoginActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.NewProfileSetting;
import com.rentalio.kitaboocloud.views.AboutUs;
import android.animation.AnimatorSet;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.widget.SearchView;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.kitaboocloud.Activities.WebViewActivity;
import android.view.Window;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMobileBackEnabledActivity;
import com.rentalio.customui.datamodel.UserClassVO;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.commons.Constants.SDKPreferences;
import com.rentalio.commons.datamodel.LinkVO.LinkType;
import com.rentalio.commons.datamodel.TableOfResourceVo;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.renderClient.bus.AssetTypeForReview;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataTabFragment;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.AcceptCollaborationDataResponse;
import com.rentalio.service.response.FetchbookClassesServieResponse;
import com.rentalio.service.response.UserSetttingResponse;
import android.content.res.AssetManager;
import android.util.Base64;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.Settings;
import android.webkit.MimeTypeMap;
import com.rentalio.bookreader.encryption.ConversionUtils;
import com.rentalio.kitaboocloud.common.encryption.EncryptionManager;
import com.rentalio.bookreader.views.link.LinkSlideShowActivity;
import com.rentalio.bookreader.views.link.StandaloneInstruction;
import com.rentalio.bookreader.views.link.Webplayer;
import com.rentalio.database.dbmanager.SdkDatabaseManager;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.List;
import java.util.Random;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import android.os.AsyncTask;
import android.widget.AdapterView;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.views.ScalableEditText;
import java.util.Map;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.rentalio.customui.textAnnotation.TextAlignment;
import android.animation.Animator.AnimatorListener;
import android.content.DialogInterface;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TabHost;
import com.rentalio.kitaboo.constants.utils.AlphanumComparator;

/*
 * Reader screen activity: startup setup, theme colours, search panel layout,
 * bookmark handling and MPO fragment loading.
 */
// Player activity for the LTPM renderer: page-load handling, highlight and annotation
// loading, the bookmark and link views, and the add-sense web view with its MPO bar.
/*
 * Among other things, this activity handles text annotations: building the annotation bar and
 * its menus, colour choices, saving and removing annotation entries, and responding to menu and
 * keyboard events.
 */
/**
 * Player screen that adds its own fields on top of PlayerActivity and takes callbacks both for MPO
 * layout size changes and from AddSenseCallBack.
 *
 * Player screen that builds link markups and bookmarks for a page and hands them to the SDK and
 * renderer.
 *
 * Activity that hosts the highlight popup, sticky notes, note sharing and pen-marker deletion on
 * top of PlayerActivity; renderView and themeUserSettingVo must be set before any popup is built.
 *
 * Reader screen for LTPM books. It adds highlight storage, ad timing, settings and TOC/bookmark
 * tabs, MPO audio bar handling and back-key layering on top of PlayerActivity.
 *
 * Reader screen for this app flavour, built on PlayerActivity. It routes action bar clicks for
 * search, TOC, pen tool, sticky notes, thumbnails, text annotation and review, and shows the
 * profile and sign-out popup.
 *
 * Reader activity. Among other things it handles the thumbnail strip,
 * the my-data and notes panels, the sharing and accept/reject screens, and
 * table-of-contents and go-to page navigation.
 *
 * Reader activity that adds page-history navigation, the pen toolbar and note saving on top of
 * PlayerActivity.
 *
 * Reader activity that forwards user-data, teacher-review and link-resource requests to the
 * service handler. It handles every reply in requestCompleted or requestErrorOccured, both of
 * which branch on the response request type.
 *
 * Player activity that routes link taps to audio, video, image, document, HTML and MPO handlers.
 * It is the callback target for MPO layout changes and add-sense events.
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
    /**
     * Picasso keeps only a weak reference to a Target, so this field keeps the callback alive
     * until the load finishes.
     */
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
     *
     * Intent extra key for the book's encryption type.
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

    /**
     * Layout instances to support pentool actions
     */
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
     *
     * Declare the maximum limit for Zoom In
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
     *
     * Static, so the value is shared by every instance of this activity, not kept per screen.
     */
    private static boolean FLAG_IS_SUBMIT_CLICKED = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The font path is set before any view or helper that reads Utils.getFontFilePath(), such
        // as the bookmark view.
        Utils.setFontFilePath("kitabooread.ttf");
        setContentView(R.layout.activity_sdksample_ltpm_reader);
        mainview = (FrameLayout) findViewById(R.id.activity_main);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor exists only from API 21 (Lollipop).
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(com.rentalio.epubreader.R.color.grey_transparency));
        }

        getReaderTyface();
        // The window resizes for the soft keyboard; keyboard heights are also tracked by the
        // providers created below.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //hide the status bar of reader
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mServicehandler = new ServiceHandler(this, KitabooSDKModel.getInstance().getClientID());

        renderView = (Renderer) getSupportFragmentManager().findFragmentById(R.id.ltpm_custom_layout);

        mPageThumbnailcontainer = (LinearLayout) findViewById(R.id.thumbnailview);

        //Below views are used for search functionality
        mElasticSearchPanel = (LinearLayout) findViewById(R.id.elastic_search_panel);
        mElasticSearchCancel = (LinearLayout) findViewById(R.id.elastic_search_cancel_container);
        mSearchTxtConatiner = (RelativeLayout) findViewById(R.id.edittextholder);
        mSearchRightcontainer = (RelativeLayout) findViewById(R.id.search_right_container);
        themeUserSettingVo = KitabooSDKModel.getInstance().getThemeUserSettingVo();


        // This needs renderView from the fragment lookup above; MAX_ZOOM_SCALE is read here, so
        // later changes to it have no effect on this reader.
        renderView.create(this, getIntent().getStringExtra("media_path"), MAX_ZOOM_SCALE);


        mTabSearchLayout = (LinearLayout) findViewById(R.id.search_layout_tab);
        mTabSearchIcon = (TextView) findViewById(R.id.search_icon_text);
        mPrevIcon = (TextView) findViewById(R.id.search_prev_text);
        mNextIcon = (TextView) findViewById(R.id.search_next_text);
        mOpenSearchListIcon = (TextView) findViewById(R.id.search_maximize_text);
        mElasticSearchCancelIcon = (TextView) findViewById(R.id.elastic_search_cancel);
        mTabSearchCancelButton = (TextView) findViewById(R.id.search_cancel_text);
        mTabSearchList = (ListView) findViewById(R.id.searchListView);
        mTabSearchList.setVisibility(View.GONE);



        mSearchEmptyView = (LinearLayout) findViewById(R.id.empty_view_search_container);

        mSearchEmptyView.setVisibility(View.GONE);

        mMPOLayout = (FrameLayout) findViewById(R.id.mpo_layout);

        clientUserType = UserController.getInstance(this).getUserVO().getClientUserType();
        // isMobile is copied into SDKManager after the book starts playing.
        isMobile = Utility.isDeviceTypeMobile(this);
        UserController.getInstance(this).getUserVO().registerProfilePicStatus(this);

        setHighlightArray();

        mTextAnnotationBottomBar = (RecyclerView) findViewById(R.id.text_annotation_container);
        initProcessDilog();
        mTextAnnotationParent = (LinearLayout) findViewById(R.id.text_annotation_parent);
        textAnnotationKeyboardHeightProvider = new TextAnnotationKeyboardHeightProvider(this);
        textAnnotationKeyboardHeightProvider.setKeyboardHeightObserver(this);


        getBitmap();
        keyboardHeightProvider = new KeyboardHeightProvider(this);
        keyboardHeightProvider.setKeyboardHeightObserver(this);
        /**
         * Set the font size as extra small for this client build
         */

        if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
            // For this client the font size preference is forced to "xSmallFont" on every launch,
            // overwriting any user choice.
            com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(this, "fontPrefs", "font_size", "xSmallFont");

        }
        readerThemeSettingVo = InsightReaderThemeController.getInstance(getApplicationContext()).getReaderThemeUserSettingVo();

        // Toolbar theme Applied
        mTopActionbarBackGroundColor = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getTop().getBackground());
        mTopActionBarItemColor = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getTop().getIconsColor());
        mBottomActionBarBackGroundColor = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getSideBottom().getBackground());
        mBottomActionBarItemColor = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getSideBottom().getIconsColor());
        mPentoolToolbarItemColor = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor());
        mPentoolToolbarBackgroundColor = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getBackground());


        mAddContentWebView = (WebView) findViewById(R.id.linkwebview);
        mAddSenceCloseIcon = (TextView) findViewById(R.id.addSenceClose);
        mAddSenceCloseIcon.setTypeface(typeface);
        mAddSenceCloseIcon.setAllCaps(false);
        mAddSenceCloseIcon.setText("2");
        mAddSenceCloseIcon.setOnClickListener(this);
        mPageLoader = (ProgressBar) findViewById(R.id.webloader);
        mGreyLayout = (RelativeLayout) findViewById(R.id.grey_view);

        SDKManager.getInstance().setActivateTextAnnotationCallback(this);
        setTextAnnotationTextColorCollection();
        setTextAnnotationBackgroundColorCollection();
        // Any running ad thread is stopped before a new one may start.
        if (showAdSencethread != null) {
            showAdSencethread.stopThread();
        }
        // The ad thread runs only for these four client user types and only when a "time_interval"
        // preference is stored.
        if (clientUserType.equalsIgnoreCase("ADT") || clientUserType.equalsIgnoreCase("KIT") || clientUserType.equalsIgnoreCase("ADF") || clientUserType.equalsIgnoreCase("KIF")) {
            WAIT_TIME = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs",
                    "time_interval", "");
            if (!TextUtils.isEmpty(WAIT_TIME)) {
                // The interval must be numeric; Long.parseLong throws NumberFormatException
                // otherwise.
                showAdSencethread = new ShowAdSenseThread(this, Long.parseLong(WAIT_TIME));
                showAdSencethread.start();
            }
        }

    }

    private void setEmptyTextView() {


        ((TextView) findViewById(R.id.search_no_result_icon)).setTypeface(typeface);
        ((TextView) findViewById(R.id.search_no_result_icon)).setText("\u1e5d");
        ((TextView) findViewById(R.id.search_no_result_icon)).setAllCaps(false);
        ((TextView) findViewById(R.id.search_no_result_icon)).setTextSize(100);
        ((TextView) findViewById(R.id.search_no_result_icon)).setTextColor(getResources().getColor(R.color.search_edit_text_background_color));
        ((TextView) findViewById(R.id.no_result_text)).setTextColor(getResources().getColor(R.color.black));
        ((TextView) findViewById(R.id.no_result_text)).setAlpha(0.5f);
        ((TextView) findViewById(R.id.no_result_text)).setTextSize(18);


    }

    /**
     * Override the callback to hit service after reader have set the initial configuration.
     */
    @Override
    public void onReaderAttached() {

        // Page history is cleared before the book is opened so a previous session's back stack is
        // not reused.
        clearPageHistoryData();


        // Book and user ids default to 0 when their extras are absent.
        bookId = getIntent().getLongExtra("book_id", 0);
        bookVersion = getIntent().getStringExtra("version");
        bookMode = getIntent().getStringExtra("booktype");
        if (bookMode != null) {
            SDKManager.getInstance().setBookMode(bookMode);
        }
        userID = getIntent().getLongExtra("UserID", 0);
        // The token falls back to an empty string when the extra is absent, not null.
        token = getIntent().hasExtra("token") ? getIntent().getStringExtra("token") : "";

        isbn = getIntent().getStringExtra("ISBN");
        // Elastic search mode is on only when "searchQuery" is present and non-empty.
        mIsElasticSearch = (getIntent().getExtras().getString("searchQuery") != null && !getIntent().getExtras().getString("searchQuery").isEmpty()) ? true : false;
        mSearchQuery = getIntent().getExtras().getString("searchQuery");
        KitabooSDKModel.getInstance().setUserID(userID);
        KitabooSDKModel.getInstance().setUserToken(token);
        SDKManager.getInstance().setIsEncrypt(getIntent().getBooleanExtra("isEncrypt", false));
        accountType = getIntent().getStringExtra("Rolename");
        SDKManager.getInstance().setRoleName(accountType);
        IsClassAccociated = getIntent().getExtras().getBoolean("classAssociated", false);
        SDKManager.getInstance().setClassAssociated(IsClassAccociated);
        mthumbnailpath = getIntent().getStringExtra("media_path");

        // BookInfo takes the media path, id, ISBN and the extra named by EPUB_ENCR_TYPE.
        BookInfo mBook = new BookInfo(getIntent().getStringExtra("media_path"), bookId, getIntent().getStringExtra("ISBN"), getIntent().getStringExtra(EPUB_ENCR_TYPE));
        mBook.setBookEncrypt(getIntent().getBooleanExtra("isEncrypt", false));

        mLastpageSync = getIntent().getStringExtra("lastPageSync");
        mClassId = getIntent().getStringExtra("classID");
        String analyticData = DatabaseManager.getInstance(this).getAnalytics(userID, bookId);
        // When online, stored analytics are sent with the UGC background service; when offline
        // they are handed to AnalyticsManager instead.
        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
            KitabooAnalytics mAnalytics = new KitabooAnalytics();
            String mJsonORequestString = mAnalytics.getKitabooAnalytics(analyticData, mClassId, mLastpageSync, this);
            mServicehandler.sendBackgroundServiceforUGC(bookId, userID, accountType, bookVersion, mJsonORequestString, this);
        } else {


            AnalyticsManager.getInstance(this).setOfflinedata(analyticData);
        }


        renderView.setDefaultLoaderColor(getResources().getColor(R.color.kitaboo_main_color));
        renderView.hideDefaultActionButtons();
        initHighlightPopup();
        penHelper = new PentoolHelper(this, themeUserSettingVo);

        // The book is played only after the loader colour, default buttons, highlight popup and
        // pen helper are set up.
        renderView.playBook(mBook);

        if (isMobile) {
            SDKManager.getInstance().setIsmobile(true);


        } else {
            SDKManager.getInstance().setIsmobile(false);

        }
        if (SDKManager.getInstance().getBookMpoList() != null && SDKManager.getInstance().getBookMpoList().size() > 0) {

            if (SDKManager.getInstance().getBookMpoList() != null && SDKManager.getInstance().getBookMpoList().size() > 0) {
                // Each pass replaces the fragment in mpo_layout, so only the last MPO in the list
                // ends up attached. The layout stays hidden and the playing and clicked flags are
                // reset.
                for (LinkVO mpo_model : SDKManager.getInstance().getBookMpoList()
                ) {
                    mIsMPOButtonClicked = false;
                    isMPOPlaying = false;
                    String mpoUrl = String.format(ServiceConstant.MPO_PLAYER_URL, mpo_model.getUrl());
                    mMPOLayout.setVisibility(View.GONE);
                    isMpolayoutVisible = false;
                    fragment = new MPOFragment();
                    Bundle arguments = new Bundle();
                    arguments.putString("mpo_url", mpoUrl);
                    fragment.setArguments(arguments);
                    MPOFragmentTransaction = getFragmentManager().beginTransaction();
                    MPOFragmentTransaction.replace(R.id.mpo_layout, fragment, "MPO_Fragment");
                    // commitAllowingStateLoss does not throw if the activity state was already
                    // saved, but this transaction may then be lost on restore.
                    MPOFragmentTransaction.commitAllowingStateLoss();
                }
            }

        }


    }

    @Override
    public void onPageLoadingStart(IPage page) {
        // The progress dialog is hidden as soon as any page starts loading.
        hideDialog();
        Log.d("onPageLoadingStart", page.getPageID() + "");


    }

    /**
     * Clear Array list if SDk comes from search page and if previous array list data is available
     */
    private void clearPageHistoryData() {

        // The history cursor is reset to -1 only when the stack is non-empty; an empty stack
        // leaves it unchanged.
        ArrayList<Integer> historyStack = SDKManager.getInstance().getHistoryStack();
        if (historyStack.size() > 0) {
            SDKManager.mCurserPosition = -1;
            historyStack.clear();
        }
    }

    /**
     * This function will apply theme to bookmark view
     *
     * @param mpagebookmarkpath Path of the bookmark UI File
     */
    private void initBookmarkView(String mpagebookmarkpath) {
        BookMarkView bookMarkView = new BookMarkView(this);
        bookMarkView.setUpIconFonts(Utils.getFontFilePath());
        bookMarkView.setlistner(new BoomarkActionListner() {
            @Override
            public void onBookmarkTap(View paramView) {
                showDefaultBookmarkText((BookMarkView) paramView);
            }
        });
        // This client gets no bookmark view on the page.
        if (!getResources().getBoolean(R.bool.is_sparkCapital_client)) {
            renderView.setBookmarkView(bookMarkView, mpagebookmarkpath);
        }
    }

    @Override
    public void showDefaultBookmarkText(final BookMarkView v) {
        // A new handler is created on each tap, replacing the previous one in
        // mBookmarkActionHandler; calculateLocation reads that field.
        mBookmarkActionHandler = new CustomBookmarkActionHandler(this, v, readerThemeSettingVo);
        mBookmarkActionHandler.setTheme(themeUserSettingVo);
        mBookmarkActionHandler.setBookmarkData(v.getData());
        mBookmarkActionHandler.setAlertLayout(R.layout.bookmark_alert_new);
        mBookmarkActionHandler.getArrowUp().setVisibility(View.GONE);
        mBookmarkActionHandler.getArrowDown().setVisibility(View.GONE);
        mBookmarkActionHandler.addOnHandlerDismissListener(new CustomBookmarkActionHandler.OnHandlerDismissListener() {
            @Override
            public void onDismiss(BookMarkVO bookMarkVO) {
                if (bookMarkVO.getMode() != "D") {
                    v.setText(PlayerUIConstants.BM_IC_ADDED_TEXT);
                    if (themeUserSettingVo != null) {
                        v.setTextColor(Color.parseColor(themeUserSettingVo.get_reader_bookmark_selected_color()));
                    } else {
                        v.setTextColor(Color.parseColor("#43dbf2"));
                    }
                } else {
                    setBookMarkVisibility(v);
                }
                // The bookmark is saved after the icon is updated, whatever the mode.
                onBookmarkSave(bookMarkVO);

            }
        });
        // The view is located before the position is calculated, and calculateLocation measures
        // the handler's root view.
        mBookmarkActionHandler.locateView(v);
        mBookmarkActionHandler.showBookmark(v, calculateLocation(v));
    }

    /**
     * Lays out the search panel for elastic search mode or for normal search mode.
     *
     * @param isSearchMode true to show the elastic search panel, false for the normal search panel
     */
    @Override
    public void customSearchPanel(boolean isSearchMode) {


        // Dimensions are truncated to whole pixels by the int cast.
        int mContainerheight = (int) getResources().getDimension(R.dimen.container_height);
        int mMarginTop = (int) getResources().getDimension(R.dimen.margin_top);
        int mMarginBottom = (int) getResources().getDimension(R.dimen.margin_bottom);
        int mMarginLeft = (int) getResources().getDimension(R.dimen.margin_left);

        if (isSearchMode) {
            mElasticSearchCancel.setVisibility(View.VISIBLE);
            mElasticSearchPanel.setVisibility(View.VISIBLE);
            mTabSearchCancelButton.setVisibility(View.GONE);

            // The row is emptied first so the three views can be re-added in this order; addView
            // throws if a child still has a parent.
            mTabSearchLayout.removeAllViews();
            // Widths are 0 and split by weight, with a total of 10. Example: a 1000 px row gives
            // cancel 50, text field 650 and right container 300.
            LinearLayout.LayoutParams mElasticParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.5f);
            mTabSearchLayout.addView(mElasticSearchCancel, mElasticParam);

            LinearLayout.LayoutParams mEditTextparam = new LinearLayout.LayoutParams(0, mContainerheight, 6.5f);
            mEditTextparam.setMargins(mMarginLeft, mMarginTop, 0, mMarginBottom);
            mTabSearchLayout.addView(mSearchTxtConatiner, mEditTextparam);

            LinearLayout.LayoutParams mSearchRightParameters = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3.0f);
            mTabSearchLayout.addView(mSearchRightcontainer, mSearchRightParameters);
        } else {
            mElasticSearchCancel.setVisibility(View.GONE);
            mElasticSearchPanel.setVisibility(View.GONE);
            mTabSearchCancelButton.setVisibility(View.VISIBLE);

            mTabSearchLayout.removeAllViews();
            // Cancel is GONE and has weight 0, so text and right containers split 8:2. Example:
            // 800 and 200 px of a 1000 px row.
            LinearLayout.LayoutParams mElasticParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.0f);
            mTabSearchLayout.addView(mElasticSearchCancel, mElasticParam);

            LinearLayout.LayoutParams mEditTextparam = new LinearLayout.LayoutParams(0, mContainerheight, 8.0f);
            mEditTextparam.setMargins(mMarginLeft, mMarginTop, 0, mMarginBottom);
            mTabSearchLayout.addView(mSearchTxtConatiner, mEditTextparam);

            LinearLayout.LayoutParams mSearchRightParameters = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
            mTabSearchLayout.addView(mSearchRightcontainer, mSearchRightParameters);
        }

    }

    /**
     * This will calculate the position for bookmark view
     *
     * @param view BookmarkView
     * @return an array of integer that is containing left,top position of bookmark
     */
    private int[] calculateLocation(View view) {

        // Result is {x, y} in screen coordinates, passed to showBookmark.
        int[] location = new int[2];
        int[] location1 = new int[2];
        view.getLocationOnScreen(location1);

        int leftToScreen1 = location1[0];
        int topToScreen1 = location1[1];
        int width1 = view.getMeasuredWidth();
        int height1 = view.getMeasuredHeight();
        Rect rcLocation1 = new Rect(
                (leftToScreen1),
                (topToScreen1),
                (leftToScreen1 + width1),
                (topToScreen1 + height1));
        // The popup root is measured here because it has no measured size before it is shown;
        // popUpWidth and popUpHeight depend on this call.
        mBookmarkActionHandler.getRootView().measure(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int popUpWidth = mBookmarkActionHandler.getRootView().getMeasuredWidth();
        int popUpHeight = mBookmarkActionHandler.getRootView().getMeasuredHeight();
        Display display = ((WindowManager) this.getSystemService(this.WINDOW_SERVICE)).getDefaultDisplay();
        int screenWidth = display.getWidth();
        // Horizontal centre of the bookmark view, used as the anchor x when the popup fits to the
        // right.
        int left1 = rcLocation1.left + width1 / 2;
        // Popup top is the view top plus the popup height, minus 20 px. Example: 40 + 200 - 20 =
        // 220.
        int top1 = (rcLocation1.top + (popUpHeight)) - 20;//to display as actuall pop out

        // If the popup is taller than the space above the view, it is placed at the view's bottom
        // edge; otherwise it uses top1. Example: a 60x60 view at (900, 40) with a 300x200 popup
        // gives 200 > 40, so y = 40 + 60 = 100.
        int popOutTop = popUpHeight > topToScreen1 ? rcLocation1.bottom : top1;//calculate the popout handler y position

        // If the popup, less half the view width, does not fit to the right of the view centre, it
        // is shifted left so it ends about 5 px past the centre. Example: with screen width 1080,
        // left1 is 930; 300 - 30 = 270 > 150, so x = 900 + 30 - 300 + 5 = 635.
        int tempX = (popUpWidth - (width1) / 2) > (screenWidth - left1) ? rcLocation1.left + (width1) / 2 - popUpWidth + 5 : left1;

        location[0] = tempX;
        location[1] = popOutTop;
        return location;

    }

    @Override
    public void setBookMarkVisibility(BookMarkView v) {

        // The "added" icon is shown only when the bookmark has a non-empty title and is marked
        // available; otherwise the plain icon is shown.
        if ((!TextUtils.isEmpty(v.getData().getBookmarkTitle()))
                && (v.isBookmarkavailable())) {
            v.setText(PlayerUIConstants.BM_IC_ADDED_TEXT);
            // Theme colours are used when a theme is set; otherwise fixed fallback colours apply.
            if (themeUserSettingVo != null) {
                v.setTextColor(Color.parseColor(themeUserSettingVo.get_reader_bookmark_selected_color()));
            } else {
                v.setTextColor(Color.parseColor("#43dbf2"));
            }
        } else {
            v.setText(PlayerUIConstants.BM_IC_TEXT);
            if (themeUserSettingVo != null) {
                v.setTextColor(Color.parseColor(themeUserSettingVo.get_reader_bookmark_default_color()));
            } else {
                v.setTextColor(Color.parseColor("#a9a9a9"));
            }
        }
    }

    /**
     * This method is used to fetch highlight data from DB and set in list for particular page
     *
     * @param fileId chapter file id
     */
    private void getHighlightFromDB(String fileId) {
        ArrayList<HighlightVO> highlightVOArrayList = DatabaseManager.getInstance(this).getHighlightByChapter(bookId, userID, fileId);

        // Only highlights with non-empty note data get the note button in the highlight colour and
        // a black icon.
        for (HighlightVO p : highlightVOArrayList) {
            if (!p.getNoteData().isEmpty()) {
                p.setNoteBtnBgColor(p.getColor());
                p.setNoteiconColor("#000000");

            }
        }


        // The list is stored in SDKManager under the chapter file id.
        if (highlightVOArrayList != null)
            SDKManager.getInstance().setAllHighlightVO(fileId, highlightVOArrayList);
    }


    @Override
    public void onPageLoadingCompleted(IPage pageVo) {
        // All per-page loading below runs only when a page was delivered.
        if (pageVo != null) {
            /*Enable current playing MPO*/
            if (SDKManager.getInstance().getCurrentPageMpoList() != null && SDKManager.getInstance().getCurrentPageMpoList().size() > 0) {
                // Match the playing MPO by link ID rather than index. Its position can differ on
                // the new page, and mCurrentMPOPosition must be set before enableCurrentMPOIcon
                // runs.
                for (int mpo = 0; mpo < SDKManager.getInstance().getCurrentPageMpoList().size(); mpo++) {
                    if (SDKManager.getInstance().getCurrentPageMpoList().get(mpo).getLinkID() == mCurrentMPOLinkId) {
                        mCurrentMPOPosition=mpo;
                        enableCurrentMPOIcon();
                        break;
                    }
                }
            }

            this.pageVo = pageVo;
            initBookmarkView(this.pageVo.getFolioID());
            addTextAnnotationDeleteButton(this.pageVo.getFolioID());


            // FIXEDKITABOO books take the chapter name; other types take the trimmed chapter title
            // when page data exists.
            if (mReaderType == EBookType.FIXEDKITABOO) {
                mTextChapterTitle.setText(mCurrentPageData.getChapterName());
            } else {
                if (mCurrentPageData != null)
                    mTextChapterTitle.setText(mCurrentPageData.getChaptertittle().trim());
            }



            // In review mode no annotations are read from the database, but the page number is
            // still set.
            if (!SDKManager.getInstance().isReviewMode()) {

                // The database loads fill SDKManager before loadAsset renders HighlightNote, so
                // keep them ahead of that call.
                getHighlightFromDB(this.pageVo.getFolioID());
                getBookmarkDataFromDB(this.pageVo);
                getTextAnnotationFromDBByFolioId(this.pageVo.getFolioID());
                getPenFromDB(this.pageVo.getFolioID());

                setMarksUpsList(pageVo);
                renderView.loadAsset(AssetType.HighlightNote, this.pageVo.getFolioID());

            }
            setPageNo();
        }


        if (renderView.isAnnotationActive()) {
            // Annotation views are re-enabled 1500 ms later on the main looper, after this
            // callback has returned.
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    enableAnnotationViews();
                }
            }, 1500);
        }


        ((CustomFloatingActionButton) SDKManager.getInstance().getTextAnnotationDeleteButton().get(this.pageVo.getFolioID())).setVisibility(View.INVISIBLE);
    }



    private void setMarksUpsList(IPage pageVo) {
        // A null or empty markups list builds no link view.
        if (pageVo.getMarkupsList() != null && pageVo.getMarkupsList().size() > 0) {
            initLinkView(pageVo.getMarkupsList());
        }
    }

    private void loadWebview() {
        // Stop any running ad thread before the ad is shown. The showing flag is kept both here
        // and in SDKManager.
        if (showAdSencethread != null) showAdSencethread.stopThread();
        isAdShowing = true;
        SDKManager.getInstance().setAddShowing(true);
        mGreyLayout.setVisibility(View.VISIBLE);

        // The MPO bar is shown only while an MPO is playing.
        if (isMPOPlaying) {
            showMpoBar();
        }

        showBottomBar();

        // 0x88000000 is black with alpha 0x88, about 136 of 255, so roughly 53% opaque.
        mGreyLayout.setBackgroundColor(0x88000000);
        loadWebView();
    }

    private void loadWebView() {
        // The loader stays visible until onPageFinished hides it.
        mPageLoader.setVisibility(View.VISIBLE);
        mAddContentWebView.setVisibility(View.VISIBLE);

        mAddSenceCloseIcon.setVisibility(View.VISIBLE);
        mAddContentWebView.getSettings().setJavaScriptEnabled(true);
        mAddContentWebView.getSettings().setLoadWithOverviewMode(true);

        mAddContentWebView.setFocusable(true);
        mAddContentWebView.setFocusableInTouchMode(true);

        // File URLs may not read other files or other origins, while file and content access stay
        // enabled.
        mAddContentWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mAddContentWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mAddContentWebView.getSettings().setAllowContentAccess(true);
        mAddContentWebView.getSettings().setAllowFileAccess(true);


        mAddContentWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mAddContentWebView.getSettings().getJavaScriptCanOpenWindowsAutomatically();
        mAddContentWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mAddContentWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mAddContentWebView.getSettings().setLoadsImagesAutomatically(true);
        mAddContentWebView.getSettings().setDomStorageEnabled(true);
        mAddContentWebView.getSettings().setDatabaseEnabled(true);
        mAddContentWebView.getSettings().setAppCacheEnabled(true);

        mAddContentWebView.setVerticalScrollBarEnabled(true);
        mAddContentWebView.setHorizontalScrollBarEnabled(true);

        mAddContentWebView.getSettings().setUseWideViewPort(true);
        mAddContentWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mAddContentWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mAddContentWebView.setScrollbarFadingEnabled(true);
        mAddContentWebView.setInitialScale(1);
        mAddContentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation loads inside this same WebView; returning true stops the
                // WebView from loading the URL a second time itself.
                view.loadUrl(url);
                return true;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                mPageLoader.setVisibility(View.GONE);

            }

        });


        if (clientUserType.equalsIgnoreCase("ADT") || clientUserType.equalsIgnoreCase("KIT") || clientUserType.equalsIgnoreCase("ADF") || clientUserType.equalsIgnoreCase("KIF")) {


        }
    }

    /**
     * Configures the view, glyph, colours and visibility of every link on the page, then registers
     * the list for the page. A null list does nothing, not even the registration.
     */
    private void initLinkView(ArrayList<LinkVO> mearkUpsVOList) {
        // Loads the typeface first, so every markup configured below uses the same font.
        getReaderTyface();
        if (mearkUpsVOList != null) {
            for (int i = 0; i < mearkUpsVOList.size(); i++) {
                // A fresh LinkView and InlineVideoPlayer are made on each pass, so no two markups
                // share a view instance.
                linkView = new LinkView(this, mearkUpsVOList.get(i).getType());
                inlineVideoPlayer = new InlineVideoPlayer(this, false);
                LinkVO vo = mearkUpsVOList.get(i);
                final LinkVO.LinkType type = vo.getType();
                final String tooltip = vo.getTooltip();
                int visibility;
                // A link is hidden if its icon URL names flexibleicon.png, it is flagged flexible,
                // its alpha is "0", or its tooltip contains "Hiden" or "hiden". The tooltip match
                // is case-sensitive, so only those two spellings count. The value is passed to
                // every customizeLinkMarkups call below.
                if (vo.getIconUrl() != null && vo.getIconUrl().contains("flexibleicon.png") || vo.isFlexible() || vo.getAlpha().equalsIgnoreCase("0") || vo.getTooltip().contains("Hiden") || vo.getTooltip().contains("hiden")) {
                    visibility = View.INVISIBLE;
                } else {
                    visibility = View.VISIBLE;
                }
                // Size and font size come from resources and are applied to every link before the
                // type branches, including types that get no other setup.
                vo.setMarkupsize(getResources().getInteger(R.integer.link_ic_size));
                vo.setFontSize(getResources().getInteger(R.integer.link_ic_font_size));
                youtubeCustomView = new YoutubeCustomView(this, false, vo.getLinkID());

                //setting comment link markup
                if (type.toString().equalsIgnoreCase("comments")) {
                    vo.setLinkView(linkView, null, null, null, null, null);
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                            PlayerUIConstants.OS_LINK_IC_COMMENT_TEXT, PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC, 0, visibility);
                }
                /*Comment markup with hierarchy tooltip gets no icon*/
                if (type.toString().equalsIgnoreCase("comments") && tooltip.equals("heirarchy")) {
                    vo.setLinkView(linkView, null, null, null, null, null);
                    customizeLinkMarkups(vo, null, null,
                            "", 0x00000000, 0, visibility);
                }
                //setting audio link markup
                if (type.toString().equalsIgnoreCase(LinkVO.LinkType.AUDIO.toString())) {
                    // for Auto Read Aloud books the markup gets no icon unless read markups are allowed
                    if (!getResources().getBoolean(com.rentalio.epubreader.R.bool.show_markup_read_allowed) && SDKManager.getInstance().getGetLocalBookData().getAudioBookType().equals("Auto Read Aloud")) {
                        vo.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(vo, null, null,
                                null, 0x00000000, 0, visibility);

                    } else {
                        vo.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                                PlayerUIConstants.OS_LINK_IC_AUDIO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                    }
                }
                //setting video link markup
                else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.VIDEO.toString())) {

                    // Inline videos are shown by the InlineVideoPlayer, and non-inline ones by the
                    // shared LinkView. The icon is the same in both cases.
                    if (vo.isInline()) {
                        vo.setLinkView(null, null, inlineVideoPlayer, null, null, null);
                        customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                                PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                    } else {
                        vo.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                                PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                    }

                }

                //setting vimeo video link markup
                else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.VIMEO_VIDEO.toString())) {

                    if (vo.isInline()) {
                        vo.setLinkView(null, null, inlineVideoPlayer, null, null, null);
                        customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                                PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                    } else {
                        vo.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                                PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                    }

                }
                //setting kaltura video link markup
                else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.KALTURASTREAMING.toString())) {

                    if (vo.isInline()) {
                        vo.setLinkView(null, null, inlineVideoPlayer, null, null, null);
                        customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                                PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                    } else {
                        vo.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                                PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                    }

                }

                //setting web address link markup
                else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.WEB_ADDRESSES.toString())) {
                    vo.setLinkView(linkView, null, null, null, null, null);
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                            PlayerUIConstants.OS_LINK_IC_WEBLINK_TEXT, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                }

                //setting html wrap markup
                else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.HTML_WRAP.toString())) {
                    vo.setLinkView(linkView, null, null, null, null, null);
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                            PlayerUIConstants.OS_LINK_IC_ACTIVITY_TEXT, PlayerUIConstants.OS_LINK_IC_ACTIVITY_UNSELECTED_FC, 0, visibility);
                }
                //setting Kitaboo widget markup
                else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.KITABOO_WIDGET.toString())) {
                    vo.setLinkView(linkView, null, null, null, null, null);
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                            PlayerUIConstants.OS_LINK_IC_KITABOO_ACTIVITY_TEXT, PlayerUIConstants.OS_LINK_IC_KITABOO_ACTIVITY_UNSELECTED_FC, 0, visibility);
                }

                //setting document markup
                else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.DOCUMENTS.toString())) {
                    vo.setLinkView(linkView, null, null, null, null, null);
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                            PlayerUIConstants.OS_LINK_IC_DOCUMENT_TEXT, PlayerUIConstants.OS_LINK_IC_DOCUMENT_UNSELECTED_FC, 0, visibility);
                }

                //internal links get no markup setup here
                else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.INTERNAL.toString())) {
                }
                //setting image markup
                else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.IMAGE.toString())) {

                    vo.setLinkView(linkView, null, null, null, null, null);

                    // Zoomable images get a different glyph from plain images but share the
                    // activity colour.
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                            vo.isZoomImage() ? PlayerUIConstants.OS_LINK_IC_ZOOMIMAGE_TEXT : PlayerUIConstants.OS_LINK_IC_IMAGE_TEXT, PlayerUIConstants.OS_LINK_IC_ACTIVITY_UNSELECTED_FC, 0, visibility);
                }
                //setting TOC markup
                else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.TOC.toString())) {
                    vo.setLinkView(linkView, null, null, null, null, null);
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                            PlayerUIConstants.OS_LINK_IC_TOCGOTO_TEXT, PlayerUIConstants.OS_LINK_IC_TOCGOTO_UNSELECTED_FC, 0, visibility);
                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.SLIDESHOW.toString())) {
                    vo.setLinkView(linkView, null, null, null, null, null);
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                            PlayerUIConstants.OS_LINK_IC_SLIDESHOW_TEXT, PlayerUIConstants.OS_LINK_IC_SLIDESHOW_UNSELECTED_FC, 0, visibility);
                }
                //setting youtube video link markup
                else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.YOUTUBESTREAMING.toString())) {

                    // Both YouTube branches are identical: the link always uses its
                    // YoutubeCustomView and the new_linkicon_bg background, inline or not.
                    if (vo.isInline()) {
                        vo.setLinkView(null, youtubeCustomView, null, null, null, null);
                        customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.new_linkicon_bg),
                                PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                    } else {
                        vo.setLinkView(null, youtubeCustomView, null, null, null, null);
                        customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.new_linkicon_bg),
                                PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                    }

                }
                //setting survey link markup
                else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.SURVEY.toString())) {
                    // Survey links use the survey glyph with the video link colour.
                    vo.setLinkView(linkView, null, null, null, null, null);
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                            PlayerUIConstants.BD_RESOURCES_SURVEY_IC_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);

                }
                //setting Multi link markup
                else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.MULTIPLE_LINK.toString())) {
                    vo.setLinkView(linkView, null, null, null, null, null);
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                            PlayerUIConstants.OS_LINK_IC_MULTILINK_TEXT, PlayerUIConstants.OS_LINK_IC_MULTILINK_UNSELECTED_FC, 0, visibility);

                }
                //setting jump to book link markup
                else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.JUMP_TO_BOOK.toString())) {
                    vo.setLinkView(linkView, null, null, null, null, null);
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                            PlayerUIConstants.OS_LINK_IC_JUMP_TO_BOOK_TEXT, PlayerUIConstants.OS_LINK_IC_JUMP_TO_BOOK_UNSELECTED_FC, 0, visibility);
                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.STANDALONE_INSTRUCTION.toString())) {
                    vo.setLinkView(linkView, null, null, null, null, null);
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                            PlayerUIConstants.OS_LINK_IC_Standalone_Instruction_TEXT, PlayerUIConstants.OS_LINK_IC_Standalone_Instruction_UNSELECTED_FC, 0, visibility);
                } else if(type.toString().equalsIgnoreCase(LinkVO.LinkType.EXTERNAL_WEB_LINK.toString())){
                    vo.setLinkView(linkView,null,null,null,null,null);
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                            PlayerUIConstants.OS_LINK_IC_WEBLINK_TEXT, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                }
                else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.ACTIVITY_INJECTION.toString())) {


                    // The match on "dropdown" ignores case, and every other injection type gets a
                    // fill-in-the-blank editor. No markup text or drawable is set for injections.
                    if (vo.getActivityInjectionType().equalsIgnoreCase("dropdown")) {
                        mLinkDropDownViewer = new LinkDropDownViewer(this);
                        vo.setLinkView(null, null, null, mLinkDropDownViewer, null, null);
                    } else {
                        mLinkEditFIBView = new LinkEditFIBView(this);
                        vo.setLinkView(null, null, null, null, mLinkEditFIBView, null);
                    }
                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.MPO_PLAYER.toString())) {
                    // MPO links set text, colour and drawable directly instead of through
                    // customizeLinkMarkups, so their typeface, background colour and visibility
                    // are not set in this branch.
                    vo.setLinkView(linkView, null, null, null, null, null);
                    vo.setMarkupText(PlayerUIConstants.ONLINE_VIDIEO_PLAY_IC_TEXT);
                    vo.setMarkupTextColor(getResources().getColor(R.color.black));
                    vo.setDrawable(getMPOUnSelectedBackground());
                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.GLOSSARY.toString())) {
                    GlossaryView glossaryView = new GlossaryView(this);
                    vo.setLinkView(null, null, null, null, null, glossaryView);
                }


                // Flexible-icon links lose their glyph and colour here. With alpha "100" the view
                // chosen by the type branch is kept. Any other alpha forces the shared LinkView.
                if (vo.getIconUrl() != null && vo.getIconUrl().contains("flexibleicon.png")) {
                    if (vo.getAlpha().equals("100")) {
                        customizeLinkMarkups(vo, null, null,
                                "", 0x00000000, 0, visibility);

                    } else {
                        vo.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(vo, null, null,
                                "", 0x00000000, 0, visibility);

                    }

                }
                // Teacher-exclusive books apply a second pass over the type-specific setup. A
                // multi-link picks its icon from its icon type: teacher icon, transparent with no
                // text, or the normal multi-link icon. Any other icon type keeps its earlier
                // setup.
                if (SDKManager.getInstance().isTeacherExclusive()) {
                    if (type.toString().equalsIgnoreCase(LinkVO.LinkType.MULTIPLE_LINK.toString())) {
                        if (vo.getIconType().toString().equalsIgnoreCase(LinkVO.Icon_Type.TEACHER_ICON.toString())) {
                            vo.setLinkView(linkView, null, null, null, null, null);
                            customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                                    PlayerUIConstants.TEACHER_ICON, PlayerUIConstants.OS_LINK_IC_DOCUMENT_UNSELECTED_FC, 0, visibility);

                        } else if (vo.getIconType().toString().equalsIgnoreCase(LinkVO.Icon_Type.INVISIBLE.toString())) {
                            vo.setLinkView(linkView, null, null, null, null, null);
                            customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.transparent),
                                    "", 0, 0, visibility);
                        } else if (vo.getIconType().toString().equalsIgnoreCase(LinkVO.Icon_Type.NORMAL.toString())) {
                            vo.setLinkView(linkView, null, null, null, null, null);
                            customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.link_icon_bg),
                                    PlayerUIConstants.OS_LINK_IC_MULTILINK_TEXT, PlayerUIConstants.OS_LINK_IC_MULTILINK_UNSELECTED_FC, 0, visibility);

                        }
                    } else {
                        // For other links, only icon URLs naming the teacher icon are changed.
                        // Instructors see the teacher glyph and learners get a transparent, empty
                        // markup. Other account types keep the markup from the type branch.
                        if (vo.getIconUrl() != null && vo.getIconUrl().contains(LinkVO.Icon_Type.TEACHER_ICON.toString())) {
                            if (accountType.equalsIgnoreCase("INSTRUCTOR")) {
                                vo.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.link_icon_bg),
                                        PlayerUIConstants.TEACHER_ICON, PlayerUIConstants.OS_LINK_IC_DOCUMENT_UNSELECTED_FC, 0, visibility);
                            } else if (accountType.equalsIgnoreCase("LEARNER")) {
                                vo.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.transparent),
                                        "", 0, 0, visibility);
                            }
                        }
                    }
                }
                // Runs after every type branch and the teacher overrides, so hidden links always
                // end up with a transparent drawable, empty text and color 0. It uses the same
                // test as the visibility flag, so a hidden link is both blanked and marked
                // INVISIBLE. Moving it earlier would let a later step bring the icon back.
                if (vo.getIconUrl() != null && vo.getIconUrl().contains("flexibleicon.png") || vo.isFlexible() || vo.getAlpha().equalsIgnoreCase("0") || vo.getTooltip().contains("Hiden") || vo.getTooltip().contains("hiden")) {
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.transparent),
                            "", 0, 0, visibility);
                }
            }
            // Stored only after every entry has been configured in place, keyed by the page's
            // folio ID, so readers of this map see the finished markup setup.
            SDKManager.getInstance().setAllMarkupsVO(pageVo.getFolioID(), mearkUpsVOList);
        }
    }


    /**
     * Selected MPO background: filled rectangle with 5 px corners and a 2 px black_grey border.
     */
    private GradientDrawable getMPOSelectedBackground() {
        GradientDrawable mMPOBackground = new GradientDrawable();
        mMPOBackground.setColor(getResources().getColor(R.color.ltpm_mpo_icon_selected_background));
        mMPOBackground.setShape(GradientDrawable.RECTANGLE);
        // Eight values are x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners. Equal values give evenly rounded corners.
        mMPOBackground.setCornerRadii(new float[]{5f, 5f, 5f, 5f, 5f, 5f, 5f, 5f});
        mMPOBackground.setStroke(2, getResources().getColor(R.color.black_grey));
        return mMPOBackground;
    }

    /**
     * Unselected MPO background: white with larger 15 px corners and the same 2 px border as the
     * selected one.
     */
    private GradientDrawable getMPOUnSelectedBackground() {
        GradientDrawable mMPOBackground = new GradientDrawable();
        mMPOBackground.setColor(getResources().getColor(R.color.white));
        mMPOBackground.setShape(GradientDrawable.RECTANGLE);
        mMPOBackground.setCornerRadii(new float[]{15f, 15f, 15f, 15f, 15f, 15f, 15f, 15f});
        mMPOBackground.setStroke(2, getResources().getColor(R.color.black_grey));

        return mMPOBackground;
    }

    /**
     * A null or empty font path falls back to kitabooread.ttf, so the typeface field is always set
     * from one of the two sources.
     */
    private void getReaderTyface() {
        String fontFilePath = Utils.getFontFilePath();
        if (fontFilePath == null || fontFilePath.isEmpty()) {
            typeface = Typefaces.get(this, "kitabooread.ttf");
        } else {
            typeface = Typefaces.get(this, fontFilePath);
        }
    }

    /**
     * Overwrites all six markup fields in one go. A later call on the same link fully replaces an
     * earlier one, which is why the flexible, teacher and hidden passes after the type branches
     * decide the final look.
     */
    private void customizeLinkMarkups(LinkVO linkVO, Typeface typeface,
                                      Drawable drawable, String markupText,
                                      int markupTextColor, int markupBackgroundColor
            , int visiblity) {

        linkVO.setTypeface(typeface);
        linkVO.setDrawable(drawable);
        linkVO.setMarkupText(markupText);
        linkVO.setMarkupTextColor(markupTextColor);
        linkVO.setMarkupBackgroundColor(markupBackgroundColor);
        linkVO.setMarkupVisibility(visiblity);
    }



    /**
     * Loads the bookmarks of the page from db and passes them to the renderer.
     *
     * @param pageVo the page vo
     */
    private void getBookmarkDataFromDB(IPage pageVo) {
        ArrayList<BookMarkVO> bookmarkVOList = DatabaseManager.getInstance(this).getBookMarkOnPage(userID, pageVo.getFolioID(), bookId);
        // add an entry for the current page when it has no bookmark
        if (bookmarkVOList.size() == 0) {
            BookMarkVO bookmarkVO = new BookMarkVO();
            bookmarkVO.setBookmarkPageID(pageVo.getPageID());
            bookmarkVO.setFolioID(pageVo.getFolioID());
            bookmarkVO.setChapterID(pageVo.getChapterID());
            if (mReaderType == EBookType.FIXEDKITABOO) {
                bookmarkVO.setChaptername(pageVo.getChapterName());
            } else if (mReaderType == EBookType.FIXEDEPUB) {
                // For fixed EPUB the page number is appended. Title "Intro" on folio 12 gives
                // "Intro,Page -12", and no title gives "Page -12".
                if (pageVo.getChaptertittle() == null) {
                    bookmarkVO.setChaptername("Page -" + pageVo.getFolioID());
                } else {
                    bookmarkVO.setChaptername(pageVo.getChaptertittle() + ",Page -" + pageVo.getFolioID());
                }
            } else {
                // Other reader types use the chapter title as is, with no page suffix.
                bookmarkVO.setChaptername(pageVo.getChaptertittle());
            }
            bookmarkVOList.add(bookmarkVO);
        }
        // Without a renderer the list is built but not delivered anywhere.
        if (renderView != null) {
            renderView.setBookmarkData(bookmarkVOList);

        }
    }

	@Override
	public void onPageChanged(final int viewPagerIndex, IPage[] lastpage) {
		// Restores the position of the previously selected MPO by matching its link id on the new
		// page.
		if (SDKManager.getInstance().getCurrentPageMpoList() != null && SDKManager.getInstance().getCurrentPageMpoList().size() > 0) {
            for (int j = 0 ;j<SDKManager.getInstance().getCurrentPageMpoList().size();j++){
				if (((LinkVO) SDKManager.getInstance().getCurrentPageMpoList().get(j)).getLinkID() == mCurrentMPOLinkId) {
					mCurrentMPOPosition = j;
					break;
				}
			}
        }
		// Runs after this callback returns, so it sees the new page's MPO list; moving backward
		// selects that page's last MPO.
		if(isPrevMPOClicked){
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					mIsMPOButtonClicked = false;
					mCurrentMPOPosition = SDKManager.getInstance().getCurrentPageMpoList().size() - 1;
					disableAllMPOIcon();
					enableCurrentMPOIcon();
					// An empty MPO list leaves the position at -1, so nothing is played.
					if(mCurrentMPOPosition>=0) {
						playMPOData((LinkVO) SDKManager.getInstance().getCurrentPageMpoList().get(mCurrentMPOPosition));
					}
					isPrevMPOClicked = false;
				}
			});
		}
		// Moving forward starts at the first MPO of the new page.
		if(isNextMPOClicked) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					mIsMPOButtonClicked = false;
					if (SDKManager.getInstance().getCurrentPageMpoList() != null
							&& SDKManager.getInstance().getCurrentPageMpoList().size() > 0) {
						mCurrentMPOPosition = 0;
						playMPOData((LinkVO) SDKManager.getInstance().getCurrentPageMpoList().get(0));
						enableCurrentMPOIcon();
					}
					isNextMPOClicked = false;
				}
			});
		}
		// Fixed layout shows one or two pages; both are cast to PDFPage and become the activated
		// page list.
		if (mReaderType == EBookType.FIXEDKITABOO) {
			ArrayList<PDFPage> currentConfvoList = new ArrayList<PDFPage>();
			currentConfvoList.add((PDFPage) lastpage[0]);
			if (lastpage.length > 1) {
				currentConfvoList.add((PDFPage) lastpage[1]);
			}
			SDKManager.getInstance().setCurrentActivatedPageList(currentConfvoList);
		}

		// Time on the outgoing pages is tracked before mLastPage is replaced; reversing these
		// steps would lose it.
		if (lastpage != null){
			if (mLastPage != null) {
				savePageTrackingData(mLastPage);
			}
			mLastPage = lastpage;

			// Pen markups are cleared unless the SDK is in review mode
			if(!SDKManager.getInstance().isReviewMode()) {
				SDKManager.getInstance().clearPenMarkerVO();
			}

			// With two pages shown, the second entry becomes the current page and the first is
			// kept as the previous one, e.g. a spread [12, 13] gives currentFoliId "13" and
			// currentFoliIdPrev "12".
			IPage currentLeftPage = lastpage[0];
			if (lastpage.length > 1) {
				currentLeftPage = lastpage[1];
			}
			currentFoliIdPrev = lastpage[0].getFolioID();
			currentFoliId = currentLeftPage.getFolioID();
			mCurrentPageData = currentLeftPage;
			if (mReaderType == EBookType.FIXEDKITABOO) {

				if(mCurrentPageData!= null)
				mTextChapterTitle.setText(mCurrentPageData.getChapterName());
			} else{
				if(mCurrentPageData != null)
				mTextChapterTitle.setText(mCurrentPageData.getChaptertittle().trim());
			}
			mCurrentPageDataPrev = lastpage[0];
		}
		this.currentviewpagerindex = viewPagerIndex;
		if(seekBar!=null)
		seekBar.setProgress(viewPagerIndex);
		// The device type is copied into SDKManager on every page change.
		if(isMobile)
		{
			SDKManager.getInstance().setIsmobile(true);
		}else{
			SDKManager.getInstance().setIsmobile(false);
		}

		if (mThumbnailColl != null && isMobile) {
			// The view pager index must be valid in the thumbnail collection.
			if (mThumbnailColl.get(this.currentviewpagerindex).getPageID() != 0) {

				if (mReaderType == EBookType.FIXEDKITABOO) {
					mThumbnailColl.get(0).setBookpath(getIntent().getStringExtra("media_path"));
				}
			}

			// Clearing the flag skips exactly one history entry; it is re-armed here so the next
			// page change is recorded again.
			if(SDKManager.getInstance().isHistoryNavigationRecordRequired())
			{
				SDKManager.getInstance().updatePageHistory(viewPagerIndex);
			}else
			{
				SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
			}


		}
		else {
			if (mThumbnailColl != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (mReaderType == EBookType.FIXEDKITABOO) {
					// Landscape fixed-layout maps a spread index to two page indices, e.g. index 3
					// gives 6 and 7; index 0 only advances the first index by one.
					if (this.currentviewpagerindex == 0) {
						this.currentviewpagerindexl1 = this.currentviewpagerindexl1 + 1;
					} else {
						this.currentviewpagerindexl1 = this.currentviewpagerindex * 2;
						this.currentviewpagerindexl2 = this.currentviewpagerindexl1 + 1;
					}
				}
			}
			if (SDKManager.getInstance().isHistoryNavigationRecordRequired()) {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					SDKManager.getInstance().setPagehistoryorientation(0);
				} else {
					SDKManager.getInstance().setPagehistoryorientation(1);
				}
				// A pending configuration change consumes one page change without a history entry
				// and is then reset.
				if (SDKManager.getInstance().isConfigchanged()) {
					SDKManager.getInstance().setConfigchanged(false);
				} else {
					SDKManager.getInstance().updatePageHistory(viewPagerIndex);
				}
			} else {
				SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
			}
		}

		hideFragment();
		hideDialog();
		com.rentalio.epubreader.Utility.Utils.hideKeyboard(LTPMPlayerActivity.this);

		if(topActionbar != null){
		}
		if((InlineVideoHelper.getVideoInstance(this).getPlayerRef() != null )){
			if (InlineVideoHelper.getVideoInstance(this).getPlayerRef().getPlayerHelper()!=null){
				InlineVideoHelper.getVideoInstance(this).getPlayerRef().getPlayerHelper().close();
			}
		}
		

		if (torlink!=null){
			playClickedMarkUpByResourceId(torlink);
		}
		if(snackbar!=null){
		snackbar.dismiss();
		}
		// The current folio id is published only after all other page-change handling.
		SDKManager.getInstance().setCurrentFolioId(currentFoliId);

	}

	/*******
	 * This will save the time spend on pages
	 * **********/
	private void savePageTrackingData(IPage[] mLastViewedPage) {
		// Pages with an empty folio id are never tracked.
		for (IPage mLastViewedPageData : mLastViewedPage) {
			if (!mLastViewedPageData.getFolioID().isEmpty()) {
				// The seconds are truncated to int, and only visits longer than 2 seconds are
				// reported.
				int timespend = (int) com.rentalio.epubreader.Utility.Utils.getTimeSpentInSecond(mLastViewedPageData.getOpenTimeStamp(),
						com.rentalio.epubreader.Utility.Utils.getDateTime());
				if (timespend > 2) {
					JSONObject jsonobjectpagevalue = new JSONObject();
					try {
						jsonobjectpagevalue.put("accessTimeStamp", com.rentalio.epubreader.Utility.Utils.getDateTime());
						jsonobjectpagevalue.put("timeSpent", timespend);
						jsonobjectpagevalue.put("chapterID", mLastViewedPageData.getChapterID());
						jsonobjectpagevalue.put("chapterName", mLastViewedPageData.getChapterName());
						jsonobjectpagevalue.put("bookId", bookId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Each event gets a random id, so repeated visits to a page are logged as
					// separate events.
					UUID uniqueValue = UUID.randomUUID();
					AnalyticsManager.getInstance(this).TrackEvent(EventName.TIMESPENTON_PAGE.toString(), uniqueValue.toString(),
							mLastViewedPageData.getFolioID(), jsonobjectpagevalue.toString());
				}
			}
		}
	}

	/***
	 * This will update the page no details on top layout, if it is there
	 **/

	private void setPageNo() {
		if (tvPageNumber != null && mTotalPage != null && currentFoliId != null && !currentFoliId.isEmpty()) {
			// Mobile and reflowable books always show a single page number.
			if(isMobile || mReaderType == EBookType.REFLOWEPUB)
			{
				tvPageNumber.setText(getResources().getString(R.string.reader_page) + currentFoliId + " " + getResources().getString(R.string.reader_page_of)
						 + " " + mTotalPage.size());
			}
			else{
				String currentFoliIdPrev = getPrevFoliId(currentFoliId);
				// Tablet landscape shows a range such as "12 - 13" when a previous folio exists.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !currentFoliIdPrev.isEmpty()) {

					tvPageNumber.setText(getResources().getString(R.string.reader_page) + " " + currentFoliIdPrev + " - " + currentFoliId + " " + getResources().getString(R.string.reader_page_of)
							+ " " + mTotalPage.size());
				} else {
					tvPageNumber.setText(getResources().getString(R.string.reader_page) + currentFoliId + " " + getResources().getString(R.string.reader_page_of)
							+ " " + mTotalPage.size());
				}

				}


		}
	}

	/**
	 * Matching ignores case; the first page never has a previous folio, and a missing match or
	 * null folio gives "".
	 */
	private String getPrevFoliId(String currentFoliId2) {
		if(mTotalPage != null){			
		
		for (int i = 0; i < mTotalPage.size(); i++) {
			String value = mTotalPage.get(i).getFolioID();
			if(i > 0 && currentFoliId2.equalsIgnoreCase(value)){
				String prevFolioId = mTotalPage.get(i-1).getFolioID();
				return prevFolioId != null ? prevFolioId  : "";
			}
		}
		}
		return "";
	}

	@Override
	public void onPageTextSelected(Rect coordinate, String SelectedText) {
		hideActionBar();

		if (actionView != null) {
			actionView.disableHighlightItem(1004);
		}

		// No color is shown as selected for a new text selection.
		setDefaultBackgroundOfHighlightColors();
		mHighlightedText = SelectedText;

	}

	/**
	 * Requires mHighlightIdCollection and actionView to be set; every color loses its selection
	 * border.
	 */
	private void setDefaultBackgroundOfHighlightColors() {
		for (int i = 0; i < mHighlightIdCollection.size(); i++) {
			actionView.setSelectedBackground(mHighlightIdCollection.get(i), null);
		}
	}

	@Override
	public void onNoteClick(HighlightVO highlight) {
		String colorcode = highlight.getColor();

		// Notes do not open while the pen toolbar is open.
		if (!isPentoolBarOpen) {
			initStickynote(highlight,false);
			mStickyNotePopup.setNoteData(highlight.getNoteData());
			mStickyNotePopup.setBackgroundColor(colorcode);
			mStickyNotePopup.show();
		}

	}

	@Override
	public void onStickynoteLongpress(View v) {
		renderView.startDragView(v);
	}

	@Override
	public void onHighlightDrawComplete(HighlightVO highLightVO) {
		if (highLightVO != null) {

			renderView.isHighlightActive(false);

			// code to save highlight
			saveHighlight(highLightVO);
			// Reloads all Notes as Per Page
			getHighlightFromDB(highLightVO.getFolioID());


			// Only fixed-layout books reload the highlight asset for the page.
			if (mReaderType == EBookType.FIXEDKITABOO) {
				renderView.loadAsset(AssetType.HighlightNote, highLightVO.getFolioID());
			}

		}

	}

	private void saveAnalytics(HighlightVO highLightVO, String eventName) {

		// With no event name given, note text takes precedence over the important flag.
		if (eventName.isEmpty()) {
			eventName = EventName.HIGHLIGHT_CREATED.toString();
			if (!highLightVO.getNoteData().isEmpty()) {
				eventName = EventName.NOTE_CREATED.toString();
			} else if (highLightVO.isImportant()) {
				eventName = EventName.IMP_HIGHLIGHT_CREATED.toString();
			}
		}

		JSONObject jsonobject = new JSONObject();
		try {
			jsonobject.put("createdOn", highLightVO.getDateTime());
			jsonobject.put("startX", highLightVO.getX());
			jsonobject.put("startY", highLightVO.getY());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		AnalyticsManager.getInstance(this).TrackEvent(eventName, "" + highLightVO.getLocalID(), "" + highLightVO.getFolioID(), jsonobject.toString());

	}

	@Override
	public void onHighlightTaped(HighlightVO highlight) {

		// Marks the tapped highlight's color; edit actions are enabled only for its creator

		if (!isPentoolBarOpen) {

			GradientDrawable border = new GradientDrawable();
			border.setShape(GradientDrawable.OVAL);
			// Color.parseColor throws if the theme color string cannot be parsed.
			border.setStroke(1, Color.parseColor(themeUserSettingVo.getmKitabooMainColor()));

			String colorcode = highlight.getColor();
			// An invalid color code leaves the current selection untouched.
			if (!new HexValidator().validate(colorcode)) {
				return;
			}
			// The color is looked up upper-case first, then lower-case; the upper-case branch
			// toggles only item 1004, the lower-case branch toggles six items.
			if (mHighlightColorCollection.get(colorcode.toUpperCase()) != null) {
				int colorId = mHighlightColorCollection.get(colorcode.toUpperCase());

				setDefaultBackgroundOfHighlightColors();
				actionView.setSelectedBackground(colorId, border);

				boolean islocaluser = false;

				// A highlight with no creator is treated as belonging to another user, so its edit
				// items are disabled.
				if (highlight != null && highlight.getCreatedByUserVO() != null) {
					long userIdofinstence = highlight.getCreatedByUserVO().getUserID();
					if (userIdofinstence == userID) {
						islocaluser = true;
					} else {
						islocaluser = false;
					}
				}

				if (!islocaluser) {
					actionView.disableHighlightItem(1004);
				} else {
					actionView.enableHighlightItem(1004);
				}

			} else if (mHighlightColorCollection.get(colorcode.toLowerCase()) != null) {
				int colorId = mHighlightColorCollection.get(colorcode.toLowerCase());
				setDefaultBackgroundOfHighlightColors();
				actionView.setSelectedBackground(colorId, border);
				boolean islocaluser = false;

				if (highlight != null && highlight.getCreatedByUserVO() != null) {
					long userIdofinstence = highlight.getCreatedByUserVO().getUserID();
					if (userIdofinstence == userID) {
						islocaluser = true;
					} else {
						islocaluser = false;
					}
				}

				if (!islocaluser) {
					actionView.disableHighlightItem(1008);
					actionView.disableHighlightItem(1007);
					actionView.disableHighlightItem(1005);
					actionView.disableHighlightItem(1001);
					actionView.disableHighlightItem(1002);
					actionView.disableHighlightItem(1004);
				} else {
					actionView.enableHighlightItem(1008);
					actionView.enableHighlightItem(1007);
					actionView.enableHighlightItem(1005);
					actionView.enableHighlightItem(1001);
					actionView.enableHighlightItem(1002);
					actionView.enableHighlightItem(1004);
				}

			}

		}

	}

	@Override
	public void onBookmarkSave(BookMarkVO bookMarkVO) {

		if (bookMarkVO.getMode() == "N") {
			// The generated local id is stored on the bookmark, and the page's bookmarks are
			// re-read so the renderer shows the stored set.
			bookMarkVO.setLocalID(DatabaseManager.getInstance(this).insertBookMark(bookMarkVO, userID, bookId));
			ArrayList<BookMarkVO> bookMarks = DatabaseManager.getInstance(this).getBookMarkOnPage(userID, bookMarkVO.getFolioID(), bookId);
			if (renderView != null) {
				renderView.setBookmarkData(bookMarks);
			}

		}

		else if (bookMarkVO.getMode() == "M") {
			DatabaseManager.getInstance(this).updateBookMark(bookMarkVO, userID, bookId);
		}

		else {
			DatabaseManager.getInstance(this).deleteUGCData(bookMarkVO);
			// A deleted bookmark's page id is reset to 0.
			bookMarkVO.setBookmarkPageID(0);
		}
	}

	@Override
	public void onBookmarkTap(View view) {
		renderView.isHighlightActive(false);
	}

	@Override
	public void onBookLoaded(IBook pagerData) {
		mTocdata = pagerData.getTocdata();
		mTorData = pagerData.getBookTorUserVoList();
		mSeachdata = pagerData.getSearchlist();
		mReaderType = pagerData.getReaderType();
		mTotalPage = pagerData.getAllPageColl();
		if (mReaderType == EBookType.FIXEDKITABOO) {
			// Fixed layout always uses the mobile thumbnail list for the seek bar, page count and
			// go-to-page; only the thumbnail panel chooses by device.
			mPageDetailsSeekBarColl = pagerData.getmThumbnailCollformobile();
			pagecollsize=pagerData.getmThumbnailCollformobile().size();
			SDKManager.getInstance().setPagecollsize(pagecollsize);
			gotopagecollection = pagerData.getmThumbnailCollformobile();
			if (isMobile) {
				mThumbnailColl = pagerData.getmThumbnailCollformobile();
			}else{
				mThumbnailColl = pagerData.getmThumbnailColl();
			}
		}
		// Old items are removed before the action bars are rebuilt, so reloading a book adds no
		// duplicates.
		if(topActionbar!=null)
			topActionbar.removeAllActionBarItem();
		setTopActionbarItem();
		if(bottomActionbar!=null)
			bottomActionbar.removeAllActionBarItem();
		setUpBottomBar();
		renderView.loadLastVisitedPage(getLastVisitedPageID());

		drawImage();

		// An elastic search opened with the book enters search mode and submits the stored query
		// once the book is loaded.
		if (mReaderType == EBookType.FIXEDKITABOO && mIsElasticSearch) {
			GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.SEARCH);
			hideThumbanilPanel();
			if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
				hideDialog();
			}
			// Keyboard height tracking starts before the query is submitted.
			keyboardHeightProvider.start();
			mSearchview.setQuery(mSearchQuery, true);
		}

	}

	@Override
	public void onTapofBookRenderer() {


		hideDialog();
		// Thumbnails are always hidden; the action bar toggles.
		if (isThumbnailVisible) {
			hideThumbanilPanel();
		}
		if (isActionBarVisible) {

			hideActionBar();
			if (isThumbnailVisible) {
				hideThumbanilPanel();
			}

		} else {
			showActionBar();
		}

	}




	@Override
	public void onPenDrawCompleted(PentoolVO penItem) {

		// Pen marks are never stored in review mode.
		if(!SDKManager.getInstance().isReviewMode()) {
			// A local id of -1 marks a mark that is not yet stored; the returned id is truncated
			// to int.
			if (penItem != null && penItem.getLocalID() == -1) {
				long localID = DatabaseManager.getInstance(this).addPenMarkers(penItem, bookId, userID, colorWithHash);
				penItem.setLocalID((int) localID);
			} else {
				penItem.setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());
				// Updated marks are flagged unsynced; mode "M" is set only for marks with a
				// positive local id.
				penItem.setSyncStatus(false);
				if(penItem.getLocalID()>0)
					penItem.setMode("M");
				DatabaseManager.getInstance(this).updatePenMarkers(penItem, userID, bookId, colorWithHash);
			}
		}
	}

	@Override
	public void onPenUndoCompleted(PentoolVO penItem) {
		renderView.loadAsset(AssetType.HighlightNote, penItem.getFolioID());
	}

	/**
	 * Maps highlight colour strings to popup action ids, so several colours (literal and resource)
	 * resolve to the same action; keys are case-sensitive, so "#f4d631" would not match "#F4D631".
	 */
	private void setHighlightArray() {
        mHighlightColorCollection = new HashMap<>();
        mHighlightColorCollection.put("#fcf9a3", 1008);
        mHighlightColorCollection.put("#F4D631", 1008);
        mHighlightColorCollection.put("#FFFF00", 1008);
        mHighlightColorCollection.put("#cd3a3a", 1007);
        mHighlightColorCollection.put("#8E44AD", 1005);
        mHighlightColorCollection.put("#99cc00", 1001);
        mHighlightColorCollection.put("#33E5B5", 1002);

        // A resource string equal to one of the literals above replaces that entry, which is
        // harmless only while both carry the same id.
        mHighlightColorCollection.put(getResources().getString(R.string.note_lightyellow_color),
                1008);
        mHighlightColorCollection.put(getResources().getString(R.string.note_yellow_color),
                1008);
        mHighlightColorCollection.put(getResources().getString(R.string.note_red_color),
                1007);
        mHighlightColorCollection.put(getResources().getString(R.string.note_purple_color),
                1005);
        mHighlightColorCollection.put(getResources().getString(R.string.note_lightgreen_color),
                1001);
        mHighlightColorCollection.put(getResources().getString(R.string.note_skyblue_color),
                1002);

        // Same order as the colour buttons added in initHighlightPopup.
        mHighlightIdCollection = new ArrayList<>();
        mHighlightIdCollection.add(1008);
        mHighlightIdCollection.add(1007);
        mHighlightIdCollection.add(1005);
        mHighlightIdCollection.add(1001);
        mHighlightIdCollection.add(1002);
    }
	 /**
	  *Handle Condition According To Highlight Action View Item Click Listener Like Change Color, Font Style, Delete Highlight
	  * @param view
	  * @param item
	  * @param highlightObject
	  * @param highlightView
	  */
	private void handleHighlightItemClick(final HighlightActionView view, int item,
            final HighlightVO highlightObject, View highlightView) {
        // Every colour case sets a white text colour; only 1007 marks the highlight important, and
        // the other colour cases clear the flag, which the sticky-note colour fallback in 1012
        // relies on.
        switch (item) {
        case 1002:
            HighlightVO highlightVO = view.getHighlightObj();
            highlightVO.setImportant(false);
            highlightVO.setColor(getResources().getString(
                    R.string.note_skyblue_color));
            highlightVO.setTextColor("#ffffff");
            renderView.highlightText(highlightVO);
            renderView.hightlightItemClicked(true);
            break;

        case 1001:
        	 
            highlightVO = view.getHighlightObj();
            highlightVO.setImportant(false);
            highlightVO.setColor(getResources().getString(
                    R.string.note_lightgreen_color));
            highlightVO.setTextColor("#ffffff");
            renderView.highlightText(highlightVO);
            renderView.hightlightItemClicked(true);
            break;

        case 1005:
            highlightVO = view.getHighlightObj();
            highlightVO.setImportant(false);
            highlightVO.setColor(getResources().getString(
                    R.string.note_purple_color));
            highlightVO.setTextColor("#ffffff");
            renderView.highlightText(highlightVO);
            renderView.hightlightItemClicked(true);
            break;

        case 1007:
            highlightVO = view.getHighlightObj();
            highlightVO.setColor(getResources().getString(R.string.note_red_color));
            highlightVO.setTextColor("#ffffff");
            highlightVO.setImportant(true);
            renderView.highlightText(highlightVO);
            renderView.hightlightItemClicked(true);
            break;

        // Uses the renderer's colour-pair overload and does not touch the popup's highlight
        // object.
        case 1006:
            renderView.hightlightItemClicked(true);
            renderView.highlightText("#ffffff", "#F39C12");
            break;

        case 1008:
            highlightVO = view.getHighlightObj();
            highlightVO.setColor(getResources().getString(
                    R.string.note_yellow_color));
            highlightVO.setTextColor("#ffffff");
            highlightVO.setImportant(false);
            renderView.highlightText(highlightVO);
            renderView.hightlightItemClicked(true);
            break;

        case 1009:
            renderView.setFontStyle(FONT_STYLE.BOLD);
            break;

        case 1010:
            renderView.setFontStyle(FONT_STYLE.ITALIC);
            break;

        case 1011:
            renderView.setFontStyle(FONT_STYLE.UNDERLINE);
            break;

        // Open the sticky note for the highlight
        case 1012:
             	
            renderView.hightlightItemClicked(true);

            String color;
            /* Use the highlight's own colour if it has one,
             * else red for an important highlight and yellow otherwise */
            if(mReaderType== EBookType.FIXEDKITABOO){
            	boolean isDefaultColor = view.getHighlightObj().getColor()
                        .equals(PlayerUIConstants.HIGHLIGHT_DEFAULT_COLOR);
                String primaryColor="";
                
                
                if(view.getHighlightObj().getColor()!=null && 
                		!view.getHighlightObj().getColor().isEmpty() && 
                		!isDefaultColor){
                	
                    primaryColor = view.getHighlightObj().getColor();
                    
                } else if(view.getHighlightObj().isImportant()){
                	primaryColor = getResources().getString(
                            R.string.note_red_color);
                } else {
                	primaryColor = getResources().getString(
                            R.string.note_yellow_color);
                }
                color=primaryColor;
            }else {
            	String primaryColor="";
            	if(view.getHighlightObj().getColor()!=null && 
            			!view.getHighlightObj().getColor().isEmpty()){
            		
            		// Reflowable colours may be stored as JSON; only backgroundColor is used, and
            		// a JSON array or an object without that key leaves the colour as the empty
            		// string.
            		if(isJson(view.getHighlightObj().getColor())){
            			try {
            				primaryColor = new JSONObject(view.getHighlightObj().getColor()).get("backgroundColor").toString();
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
            		}else{
            			 primaryColor = view.getHighlightObj().getColor();
            		}
            		
            	}
            	else if(view.getHighlightObj().isImportant()){
            		primaryColor = getResources().getString(
                            R.string.note_red_color);
            	} else {
            		primaryColor = getResources().getString(
                            R.string.note_yellow_color);
            	}
            		
            		color =primaryColor;
            }
            
            // Written back before the note opens so the note shows the resolved colour; a JSON
            // colour is replaced here by its background colour.
            view.getHighlightObj().setColor(color);

            initStickynote(view.getHighlightObj(), false);
            break;

        // Search the highlighted text
        case 1003:
            // Set before showActionBar so the action bar can tell this search came from the
            // highlight popup; mHighlightedText keeps the text to search.
            clickOnSearchiconFromHighlightPopup = true;
            showActionBar();
            mHighlightedText = view.getHighlightObj().getHighlightedText();

            view.dismiss();
            renderView.isHighlightActive(false);
            break;
 //Delete Hightlight / Note Showing Confirmation Popup
        case 1004:
        	
        	DialogUtils.showYesNoAlert(view.getHighlightObj(), this, getResources().getString(com.rentalio.epubreader.R.string.delete_note_title), getResources().getString(com.rentalio.epubreader.R.string.alert_highlight_delete_message), new OnDialogYesNoActionListner() {
				
				@Override
				public void onPostiveClick(Object parentClassObj) {
					HighlightVO highlightObj= (HighlightVO)parentClassObj;
					if(highlightObj!=null)
					{
						// A local ID of -1 skips the database delete and analytics, but the
						// renderer still removes the highlight below.
						if(highlightObj.getLocalID()!=-1){
							deleteHighlight(highlightObj);
                            //Analytics entry
                            String event =  EventName.NORMAL_HIGHLIGHT_DELETED.toString();

                            // Later assignments win: a note outranks an important highlight, which
                            // outranks a normal one.
                            event = highlightObj.isImportant() ?EventName.IMP_HIGLIGHT_DELETED.toString() : event;
                            event =  !highlightObj.getNoteData().isEmpty() ?EventName.NOTE_DELETED.toString() : event;
                            AnalyticsManager.getInstance(LTPMPlayerActivity.this).TrackEvent(event,highlightObj.getLocalID()+"",highlightObj.getFolioID()+"","");

                        }
						renderView.deleteHighlight(highlightObj);

					}
				}
				
				@Override
				public void onNegativeClick(Object parentClassObj) {
					
				}
			});
        	
           break;

        default:
            break;
        }

    }

	 
	 /**
	  * True when the string parses as either a JSON object or a JSON array.
	  */
	 private boolean isJson(String Json) {
	        try {
	        	new JSONObject(Json);
	            
	        } catch (JSONException ex) {
	            try {
	            	new JSONArray(Json);
	                
	            } catch (JSONException ex1) {
	                return false;
	            }
	        }
	        return true;
	    }
	 /**
	  * Initate the Highlight Action View Object and set Icon With It
	  */
		private void initHighlightPopup() {
			
				// Built once and reused; later calls keep the first set of icons and listeners.
				if (actionView == null) {
					actionView = new HighlightActionView(this, 0);
					actionView.getRootView().setBackground(
							getResources().getDrawable(
									R.drawable.highlightpopup_background));

					IconDrawable yellowColor = new IconDrawable(getApplicationContext(),
				        CustomPlayerUIConstants.HIGHLIGHT_POPUP_COLOR_ICON,
				        Utils.getFontFilePath()).sizeDp(29).color(
				            Color.parseColor(getResources().getString(R.string.note_yellow_color)));

					IconDrawable firereColor = new IconDrawable(getApplicationContext(),
				        CustomPlayerUIConstants.HIGHLIGHT_POPUP_COLOR_ICON,
				        Utils.getFontFilePath()).sizeDp(29).color(
				            Color.parseColor(getResources().getString(R.string.note_red_color)));

					IconDrawable purpleColor = new IconDrawable(getApplicationContext(),
				        CustomPlayerUIConstants.HIGHLIGHT_POPUP_COLOR_ICON,
				        Utils.getFontFilePath()).sizeDp(29).color(
				        Color.parseColor(getResources().getString(R.string.note_purple_color)));

					IconDrawable greenColor = new IconDrawable(getApplicationContext(),
							CustomPlayerUIConstants.HIGHLIGHT_POPUP_COLOR_ICON,
							Utils.getFontFilePath()).sizeDp(29).color(
							Color.parseColor(getResources().getString(R.string.note_lightgreen_color)));

					IconDrawable blueColor = new IconDrawable(getApplicationContext(),
				        CustomPlayerUIConstants.HIGHLIGHT_POPUP_COLOR_ICON,
				        Utils.getFontFilePath()).sizeDp(29).color(
				            Color.parseColor(getResources().getString(
				                R.string.note_skyblue_color)));

					// Note, search and delete icons take the theme's main colour; Color.parseColor
					// throws if that value is not a parseable colour.
					IconDrawable noteIcon = new IconDrawable(getApplicationContext(),
							PlayerUIConstants.HC_NOTE_IC_TEXT, Utils.getFontFilePath())
							.sizeDp(29).color(
									Color.parseColor(themeUserSettingVo
											.getmKitabooMainColor()));

					IconDrawable searchIcon = new IconDrawable(getApplicationContext(),
                        PlayerUIConstants.HC_SEARCH_IC_TEXT,
                        Utils.getFontFilePath()).sizeDp(29)
                        .color(Color.parseColor(themeUserSettingVo.getmKitabooMainColor()));

					IconDrawable deleteIcon = new IconDrawable(getApplicationContext(),
							PlayerUIConstants.HC_DELETE_IC_TEXT, Utils.getFontFilePath())
							.sizeDp(29).color(
									Color.parseColor(themeUserSettingVo
											.getmKitabooMainColor()));

					// Buttons appear in insertion order: five colours, then note, search and
					// delete; each id must match a case in handleHighlightItemClick.
					actionView
							.addHighlightActionItem(new HighlightActionItem(
									1008,
									yellowColor, true));
					actionView.addHighlightActionItem(new HighlightActionItem(
							1007, firereColor,
							true));
					actionView.addHighlightActionItem(new HighlightActionItem(
							1005,
							purpleColor, true));

					actionView.addHighlightActionItem(new HighlightActionItem(
							1001, greenColor,
							true));

					actionView.addHighlightActionItem(new HighlightActionItem(
							1002, blueColor, true));

                    actionView.addHighlightActionItem(new HighlightActionItem(
                       1012, noteIcon, true));

					actionView.addHighlightActionItem(new HighlightActionItem(
							1003, searchIcon, true));

					actionView
							.addHighlightActionItem(new HighlightActionItem(
									1004, deleteIcon,
									true));

					actionView
							.addOnActionItemClickListener(new HighlightActionView.OnActionItemClickListener() {

								@Override
								public void onItemClick(
										HighlightActionView highlightActionView,
										int position, int actionId,
										HighlightVO highlightObject, View highlightView) {
									handleHighlightItemClick(highlightActionView,
											actionId, highlightObject, highlightView);

									if(mReaderType== EBookType.REFLOWEPUB){
									  
								   }
								}
							});
					 actionView.addOnHighlightPopupDismissListener(new HighlightActionView.OnDismissListener() {
			                @Override
			                public void onDismiss() {
			                }
			            });
					actionView.setStartStcik(getResources().getDrawable(R.drawable.start));
                    actionView.setEndStick(getResources().getDrawable(R.drawable.end));
                    renderView.setHighlightActionView(actionView);
				}

			
		}
		 
		
		@Override
		public void onPenSelectedForDeletion(PentoolVO penVO) {
	        // Marks the marker as a pending, unsubmitted delete with a fresh timestamp.
	        penVO.setMode("D");
	        penVO.setSyncStatus(false);
	        penVO.setIsSubmitted(false);
	        penVO.setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());

	        // A positive UGC ID keeps the row, updated with mode "D" so the delete can be synced;
	        // otherwise the row is removed locally and the page's marker cache is reloaded from
	        // the database.
	        if (penVO.getUGCID() > 0) {
	            DatabaseManager.getInstance(LTPMPlayerActivity.this).updatePenMarkers(penVO, userID, bookId, colorWithHash);
	        } else {
	            if (DatabaseManager.getInstance(LTPMPlayerActivity.this).deletePenMarkers(penVO, userID)) {
	                penHelper.setDeletedPenMarkerVO(penVO);

	                SDKManager.getInstance().setAllPenMarkerVO(penVO.getFolioID(), DatabaseManager
	                    .getInstance(LTPMPlayerActivity.this).getAllPenMarkersByPage(userID, penVO.getFolioID(), bookId));
	            }
	        }
	        // Redraws the page and re-applies the current eraser state after the marker list
	        // changes.
	        penHelper.refreshAssestOnPage();

	        penHelper.setEraserMode(penHelper.isInPenDeleteMode(), userID, currentFoliId, bookId);
		
			
		}
		
		 @Override
		    public void onBookLoadingFailed(Exception e) {
		        Toast.makeText(this, "Error occur while initializing the Book :", Toast.LENGTH_SHORT).show();
		    }

		@Override
		public void onCommentPostClick(String message, HighlightVO highlightObj) {
			
			onNoteCommented(message, highlightObj);
		}
		/**
		 * An empty message adds no comment, yet the highlight is still marked modified ("M"),
		 * unsynced and saved.
		 */
		private void onNoteCommented(String message, HighlightVO highlightObj) {
	        if (!message.equalsIgnoreCase("")) {
	            CommentsVO comment = new CommentsVO();
	            comment.setCommentData(message);
	            comment.setDateTime(com.rentalio.kitaboo.constants.utils.Utils.getDateTime());
	            comment.setUserID(UserController.getInstance(LTPMPlayerActivity.this).getUserVO().getUserID());
	            comment.setDisplayName(UserController.getInstance(LTPMPlayerActivity.this).getUserVO().getDisplayName());
	            highlightObj.getCommentVos().add(comment);
	        }

	        highlightObj.setSyncStatus(false);
	        highlightObj.setMode("M");
	        saveHighlight(highlightObj);
	        // Reloads the page's highlights from the database before drawing, so the view matches
	        // what was stored.
	        getHighlightFromDB(highlightObj.getFolioID());
	        renderView.drawNote(highlightObj);
	    }

		@Override
		public void onStickyNoteDismissed() {
			renderView.isStickyNoteActive(false);
	        if(isMPOPlaying)
	            showMpoBar();
		}

		@Override
		public void onSaveClicked(HighlightVO highlightObj) {
			renderView.isStickyNoteActive(false);
			saveHighlight(highlightObj);
			getHighlightFromDB(highlightObj.getFolioID());
			renderView.drawNote(highlightObj);
			
			 mStickyNotePopup.dismiss();
			 if (actionView != null) {
	                actionView.dismiss();
	            }
			 // Restores the MPO bar that initStickynote hid.
			 if(isMPOPlaying)
	            showMpoBar();
		}

		@Override
		public void onShareClicked(HighlightVO highlightObj,
				String selectedHighlightedColor) {
			openSticyNoteShareScreen(highlightObj,selectedHighlightedColor);
		}

		@Override
		public void onDeleteClicked(final HighlightVO highlightObj) {
			DialogUtils.showYesNoAlert(highlightObj, this, getResources().getString(com.rentalio.epubreader.R.string.delete_note_title), getResources().getString(com.rentalio.epubreader.R.string.alert_highlight_delete_message), new OnDialogYesNoActionListner() {
				
				@Override
				public void onPostiveClick(Object parentClassObj) {
					HighlightVO highlightObj= (HighlightVO)parentClassObj;
					if(highlightObj!=null)
					{
						// The note is dismissed before the highlight is deleted and removed from
						// the page.
						mStickyNotePopup.dismiss();
						deleteHighlight(highlightObj);
						renderView.deleteHighlight(highlightObj);
						saveAnalytics(highlightObj, EventName.NOTE_DELETED.toString());
					}
				}
				
				@Override
				public void onNegativeClick(Object parentClassObj) {
					
				}
			});
			
		}
		
		 /**
		  * A new note view is created on every call, replacing the previous mStickyNotePopup
		  * reference.
		  */
		 private void initStickynote(HighlightVO highlightObj, boolean openKeyboard) {
		        mStickyNotePopup = new CustomNoteView(this, readerThemeSettingVo, isMobile, isMobile, openKeyboard);
		        mStickyNotePopup.addStickyListeners(this);
		        mStickyNotePopup.setHighlightObj(highlightObj, userID, bookId, currentFoliId);
		        mStickyNotePopup.setHighlightedText(highlightObj.getHighlightedText());
		        // Showing a dialog on a finishing activity fails, so the note and the MPO-bar
		        // change are skipped then.
		        if (!isFinishing()) {
		            mStickyNotePopup.show();
		            if(isMPOPlaying)
		                hideMpoBar();
		        }

		    }
		 
		 /**
		  * Phones get a full-screen note; larger screens place it relative to the screen centre,
		  * e.g. width 1200 and popupwidth 300 give xpos 900 in portrait and 300 in landscape.
		  */
		 private void setNoteDilogParams() {
		        if (notepopup != null) {
		            if(isMobile)
		                notepopup.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		            else {
		                DisplayMetrics displayMetrics = new DisplayMetrics();
		                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		                int height = displayMetrics.heightPixels;
		                int width = displayMetrics.widthPixels;

		                int popupheight = com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils
		                    .dpToPx((int) (getResources().getDimension(R.dimen.sticky_NoteDialog_Height)));
		                int popupwidth = com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils
		                    .dpToPx((int) getResources().getDimension(R.dimen.sticky_NoteDialog_Width));
		                int popuplandscapeheight = com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils
		                    .dpToPx((int) getResources().getDimension(R.dimen.sticky_NoteDialog_Landscape_Height));
		                
		                // Portrait offsets away from the centre and landscape towards the origin,
		                // with landscape using its own height.
		                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		                    int xpos = width / 2 + popupwidth;
		                    int ypos = height / 2 + popupheight;
		                    notepopup.setLayoutParams(xpos, ypos);
		                } else {
		                    int xpos = width / 2 - popupwidth;
		                    int ypos = height / 2 - popuplandscapeheight;
		                    notepopup.setLayoutParams(xpos, ypos);
		                }
		            }
		        }
		    }
		
		 /**
		  * Same save, reload and redraw sequence as onSaveClicked, without touching popups or the
		  * MPO bar.
		  */
		 private void onNoeSaveClick(HighlightVO highlightObj){
				saveHighlight(highlightObj);
				getHighlightFromDB(highlightObj.getFolioID());
				renderView.drawNote(highlightObj);
		}
		 /**
		  * Both listener branches change highlightObj in place, so the note's highlight reflects
		  * the share outcome.
		  */
		 private void openSticyNoteShareScreen(final HighlightVO highlightObj, final String selectedHighlightedColor) {
		        _stickyNoteShareDialog = new CustomStickyNoteShareScreen(LTPMPlayerActivity.this, mStickyNotePopup, readerThemeSettingVo);
		        _stickyNoteShareDialog.setData(arrayListforSharingSetting, userID, accountType, highlightObj, mReaderType, selectedHighlightedColor);
		        _stickyNoteShareDialog.addItemClickListner(new CustomStickyNoteShareScreen.onNoteShareItemClick() {

		            @Override
		            public void onShareClicked(View view) {
		                // Applies the colour chosen in the note before sharing so the shared note
		                // carries it.
		                highlightObj.setColor(selectedHighlightedColor);
		                _stickyNoteShareDialog.shareClicked();
		                //Analytics entry
		                AnalyticsManager.getInstance(LTPMPlayerActivity.this).TrackEvent(EventName.NOTE_SHARED.toString(),highlightObj.getLocalID()+"",highlightObj.getFolioID()+"","");
		            }

		            @Override
		            public void onCancelClicked(View view) {
		                // Cancelling clears the note text on the highlight object.
		                highlightObj.setNoteData("");
		                _stickyNoteShareDialog.cancelClicked();
		            }
		        });

		        mStickyNotePopup.buildViewForNoteShare(_stickyNoteShareDialog);

		    }	

    /**
     * Stores a highlight. A local ID of -1 means it has no row yet, so it is inserted. Otherwise
     * the row is updated and marked unsynced.
     */
    private void saveHighlight(HighlightVO highlightVO) {
        // The shared flag follows the share list: an empty list means not shared, any entry means
        // shared. A null list leaves the flag unchanged.
        if (highlightVO != null && highlightVO.getUserShareColl() != null) {
            if (highlightVO.getUserShareColl().size() == 0) {
                highlightVO.setNoteShared(false);
            } else {
                highlightVO.setNoteShared(true);
            }
        }
        if (highlightVO != null && highlightVO.getLocalID() == -1) {
            long localID = DatabaseManager.getInstance(this).insertHighlight(highlightVO, bookId, userID);
            // The database returns a long ID, but the highlight keeps an int, so the value is
            // narrowed.
            highlightVO.setLocalID((int) localID);
        } else {
            highlightVO.setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());
            highlightVO.setSyncStatus(false);
            // A positive UGCID means the highlight already has a server copy, so the update is
            // recorded as mode "M" for the next sync.
            if (highlightVO.getUGCID() > 0) {
                highlightVO.setMode("M");
            }
            if (!highlightVO.getNoteData().isEmpty()) {
            }
            if (highlightVO.getMode().equalsIgnoreCase("M")) {
                HighlightVO oldHighligh =
                        DatabaseManager.getInstance(this).getHighlightByUGCID(highlightVO.getUGCID());
                // When a note is added to a highlight that had none, the analytics log the old
                // plain highlight as deleted, using the important or normal event, and then log
                // the new one.
                if (oldHighligh != null && oldHighligh.getNoteData().isEmpty() &&
                        !highlightVO.getNoteData().isEmpty()) {
                    if (oldHighligh.isImportant()) {
                        saveAnalytics(oldHighligh, EventName.IMP_HIGLIGHT_DELETED.toString());
                    } else {
                        saveAnalytics(oldHighligh, EventName.NORMAL_HIGHLIGHT_DELETED.toString());
                    }
                    saveAnalytics(highlightVO, "");

                }
            }
            DatabaseManager.getInstance(this).updateHighlight(highlightVO, userID);
        }
        // Mode "N" highlights are logged here, after the insert or update has finished.
        if (highlightVO.getMode().equalsIgnoreCase("N"))
            saveAnalytics(highlightVO, "");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        com.rentalio.epubreader.Utility.Utils.hideKeyboard(this);

        if (penHelper != null) {
            penHelper.setEraserMode(false, userID, currentFoliId, bookId);
        }

        // Fling is re-enabled and open popups are dismissed because their positions were computed
        // for the old screen size.
        SDKManager.getInstance().setSetFlingEnabled(true);
        if (DialogUtils.getCustomDialog() != null) {
            DialogUtils.getCustomDialog().dismiss();
        }
        setNoteDilogParams();
        if (actionView != null) {
            actionView.dismiss();
        }
        changeWidthOfSeekBarOnConfigurationChanged();
        if (bottomActionbar != null) {
            bottomActionbar.removeAllActionBarItem();
        }
        // The top bar is rebuilt only when search is closed; while search is open its items are
        // left unchanged.
        if (!mIsSearchOpen) {
            if (topActionbar != null) {
                topActionbar.removeAllActionBarItem();
            }

            setTopActionbarItem();
        }

        // The bottom bar shows either the pen tool items or the normal items, depending on which
        // mode was active before rotation.
        if (isPentoolBarOpen) {
            addPentBarItem();
        } else {
            if (bottomActionbar != null) {
                bottomActionbar.removeAllActionBarItem();
            }
            setUpBottomBar();
        }

        if (isActionBarVisible && !renderView.isPenActive()) {
            showBottomBar();
        }

        /*Setting the mpo bar on config change*/
        if (isMPOAudioPlaying) {
            showMpoBar();
            // The MPO bar is one and a half times the bottom bar height in both orientations. For
            // example, a 96 px bar gives 96 + 48 = 144 px.
            FrameLayout.LayoutParams relativeParam = (FrameLayout.LayoutParams) mMPOLayout.getLayoutParams();

            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                relativeParam.height = bottomActionbar.getHeight() + bottomActionbar.getHeight() / 2;
            } else {
                relativeParam.height = bottomActionbar.getHeight() + bottomActionbar.getHeight() / 2;
            }

            relativeParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
            relativeParam.gravity = Gravity.BOTTOM;
        }

        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }

        if (colorcalendar != null) {
            colorcalendar.dismiss();
        }
        if (penHelper != null) {
            penHelper.dissmissPenSizePopup();
        }

        if(mSignOutShowPopup!=null){
            mSignOutShowPopup.dismiss();
        }
        if(ugcShareSettingDialog!=null){
            ugcShareSettingDialog.dismiss();
        }

        if (bottomSettingPanel != null && bottomSettingPanel.getDialog() != null && bottomSettingPanel.getDialog().isShowing()) {
            bottomSettingPanel.dismiss();
        }


        // Text annotation mode is re-entered after the bars are rebuilt, so it stays on across
        // rotation.
        if (renderView.isAnnotationActive()) {
            enableTextAnnotation();
        }
    }


    @Override

    protected void onResume() {
        Log.d("LTPMPlayerActivity", "onResume called");
        // Any running ad thread is stopped before a new one starts, so only one timer runs. The
        // interval comes from "time_interval" in "myPrefs" and is parsed as a long.
        if (SDKManager.getInstance().isAddCountStart()) {

            if (showAdSencethread != null) {
                showAdSencethread.stopThread();
            }
            WAIT_TIME = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this,
                    "myPrefs",
                    "time_interval",
                    "");
            showAdSencethread =
                    new ShowAdSenseThread(this, Long.parseLong(WAIT_TIME));
            showAdSencethread.start();
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.d("LTPMPlayerActivity", "onPause called");

        // Page tracking is saved before the track is read, so the current page is included. An
        // empty track is not written.
        if (mLastPage != null) {
            savePageTrackingData(mLastPage);
            String trackedData = AnalyticsManager.getInstance(this).getTrack();
            if (!trackedData.isEmpty())
                DatabaseManager.getInstance(this).saveAnalyticsData(SDKManager.getInstance()
                                .getGetLocalBookData().getBookID(), userID,
                        trackedData);
        }

        if (mAudioManager != null) {
            mAudioManager.pauseAudio();
        }
        if (Utils.isAnyServiceRunning(FloatingHTMLViewService.class, this)) {
            FloatingHTMLViewService.minFloatingHTMLPopUP();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The ad timer is stopped on every back press, even when the press only closes a panel.
        if (showAdSencethread != null) {
            showAdSencethread.stopThread();
        }
        // Leaving elastic search clears its highlights and returns the player to navigation mode.
        if (mIsElasticSearch && GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.SEARCH) {

            renderView.highlightSearchText("", null, mIsElasticSearch, false, false);
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
        }
        if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
            com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(this,
                    "fontPrefs",
                    "font_size",
                    "xSmallFont");
        }
        // Closing an open sticky note popup with the back key discards its unsaved note text.
        if (highlightVo != null) {
            if (mStickyNotePopup != null && mStickyNotePopup.isShowing()) {
                if (_stickyNoteShareDialog != null && _stickyNoteShareDialog.isShown()) {
                    _stickyNoteShareDialog.cancelClicked();
                }
                highlightVo.setNoteData("");
            }
        }

        // Each back press closes one layer, in this order: search, pen tool, sticky note layout.
        // Only when none is open does the screen exit.
        if (mIsSearchOpen) {
            mTabSearchCancelButton.callOnClick();
        } else if (isPentoolBarOpen) {
            isPentoolBarOpen = false;
            onPentoolClosed();
        } else if (findViewById(R.id.stickynotelayout).isShown()) {
            findViewById(R.id.stickynotelayout).setVisibility(View.GONE);
        } else {

            if (isMPOPlaying) {
                onMPOClose();

            }
            Log.d("LTPMPlayerActivity", "onBackPressed called");
            if (mLastPage != null) {
                savePageTrackingData(mLastPage);
            }
            // mLastPage is cleared after saving, so onPause does not record the same page again.
            mLastPage = null;

            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
                toc = null;
            }
            if (mBottomBookmarkFragment != null) {
                mBottomBookmarkFragment.dismiss();
            }
            if (mAudioManager != null) {
                mAudioManager.close();
                mAudioManager = null;
            }

            if (Utils.isAnyServiceRunning(FloatingHTMLViewService.class, this)) {
                if (htmlIntent != null) {
                    stopService(htmlIntent);
                }
            }

            // The raw track is stored in the database. The result intent carries the version
            // converted by KitabooAnalytics.
            String trackedData = AnalyticsManager.getInstance(this).getTrack();
            DatabaseManager.getInstance(this).saveAnalyticsData(bookId, userID, trackedData);
            KitabooAnalytics mKbAnalytics = new KitabooAnalytics();
            trackedData = mKbAnalytics.getKitabooAnalytics(trackedData, mClassId,
                    currentFoliId, this);

            //Create Image of current page.
            DrawableFromView dfv = new DrawableFromView
                    (mainview, com.rentalio.kitaboo.constants.utils.Utils.getAppDataFolder(this) +
                            bookId + File.separator,
                            "lastvisited_page.png");
            Intent intent = new Intent();
            intent.putExtra("Trackingdata", trackedData);
            intent.putExtra("bookID", bookId);

            // The caller receives the tracking data and the book ID with RESULT_OK.
            setResult(Activity.RESULT_OK, intent);
            super.onBackPressed();
            isThumbnailVisible = false;

        }
    }

    @Override
    public void deleteHighlight(HighlightVO highlightVO) {
        // A highlight with a positive UGCID exists on the server, so it is kept as mode "D" and
        // unsynced, and the deletion can be synced. A local-only highlight is removed outright.
        if (highlightVO.getUGCID() > 0) {
            highlightVO.setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());
            highlightVO.setSyncStatus(false);
            highlightVO.setMode("D");
            DatabaseManager.getInstance(this).updateHighlight(highlightVO, userID);
        } else {
            DatabaseManager.getInstance(this).deleteUGCData(highlightVO);
        }
        // Highlights for the folio are reloaded so the page stops showing the deleted one.
        getHighlightFromDB(highlightVO.getFolioID());
    }

    @Override
    public void onDialogBackpressed() {
        hideDialog();
    }

    @Override
    public void onSearchItemClick(String query, SearchItemVO item, Boolean isGlobalSearch, Boolean isCaseSensitive, Boolean isWholeWord) {
        SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
        hideDialog();
        renderView.highlightSearchText(query, item, isGlobalSearch, isCaseSensitive, false);
        replaceCustomBarwithActionBar();
    }

    @Override
    public void onClearSearchText() {
        renderView.highlightSearchText("", null, mIsElasticSearch, false, false);
    }

    @Override
    public void onNightmodePressed(Boolean isNightmode) {
        renderView.onSettingPanelNightSwitchClicked(isNightmode, readerThemeSettingVo.getReader().getDayMode().getFontSettings().getOther().getMode().getNight().getTabBg());
    }

    @Override
    public void onSepiaModeClicked(boolean isNightmd) {
        renderView.onSettingPanelSepiaModeClicked(isNightmd, readerThemeSettingVo.getReader().getDayMode().getFontSettings().getOther().getMode().getSepia().getTabBg());
    }

    @Override
    public void setPageTextAlignment(String textAlignment) {

        renderView.setPageTextAlignment(textAlignment);
    }

    @Override
    public void setFontFamily(String fontFamily) {
        renderView.setFontFamily(fontFamily);

    }

    @Override
    public void setPageScrollMode(Boolean isVerticalScroll) {
        renderView.onSettingPanelScrollSwitchClicked(isVerticalScroll);
    }

    @Override
    public void fontSeekBarSize(int fontSize) {
        renderView.onSettingPanelSeekBarClicked(fontSize);
    }

    @Override
    public void onSettingPanelPopup(PopupWindow mPopupWindow) {
        this.mPopupWindow=mPopupWindow;
    }

    @Override
    public View returnSettingPanelView(String tabName, IEpubSettingPanelListner iEpubSettingPanelListner) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Any tab name other than the font setting tab gets the reader setting tab.
        if (tabName.equals(getResources().getString(R.string.font_setting))) {
            return new FontSettingTab(this, this, readerThemeSettingVo, isMobile);
        } else {
            return new ReaderSettingTab(this, this, readerThemeSettingVo, isMobile);
        }
    }

    @Override
    public View returnTabView(String tabName, CustomTOCEnterpriseView.TocItemClickListener itemClick) {
        if (tabName.equals(getResources().getString(R.string.bottombar_toc))) {
            // Fixed-layout books use the enterprise TOC view; all other reader types use the EPUB
            // variant.
            if (mReaderType == EBookType.FIXEDKITABOO) {
                return new CustomTOCEnterpriseView(this, mTocdata, itemClick, Utility.isDeviceTypeMobile(this), readerThemeSettingVo, mCurrentPageData);
            } else {
                return new CustomTOCEnterpriseViewEpub(this, mTocdata, itemClick, Utility.isDeviceTypeMobile(this), readerThemeSettingVo,mCurrentPageData,"");
            }
        } else if (tabName.equals(getResources().getString(R.string.ugc_tab_bookmark))) {
            ArrayList<UserChapterVO> bookmarkAll = DatabaseManager.getInstance(this).getAllBookMark(userID, bookId);
            // Each bookmark gets a page ID resolved from its folio display number. Each chapter's
            // bookmarks are then sorted by that ID in ascending order, so they appear in page
            // order.
            for (int userchpVo = 0; userchpVo < bookmarkAll.size(); userchpVo++) {
                for (int i = 0; i < bookmarkAll.get(userchpVo).getBookMarkList().size(); i++) {
                    int pageID = getCurrPageIDByDisplayNum(bookmarkAll.get(userchpVo).
                            getBookMarkList().get(i).getFolioID());
                    bookmarkAll.get(userchpVo).getBookMarkList().get(i).setBookmarkPageID(pageID);

                }
                synchronized (LTPMPlayerActivity.this) {
                    Collections.sort(bookmarkAll.get(userchpVo).getBookMarkList(), new Comparator<BookMarkVO>() {
                        @Override
                        public int compare(BookMarkVO bookMarkVO, BookMarkVO t1) {
                            return Integer.compare(bookMarkVO.getBookmarkPageID(), t1.getBookmarkPageID());

                        }
                    });
                }
            }


            // The current-page bookmark list is recreated before getListOfCurrentBookMarkData
            // fills it, so entries from an earlier call are not carried over.
            mListOfCurrentBookmark = new ArrayList<>();
            getListOfCurrentBookMarkData();
            return new CustomLTPMTOBView(this, bookmarkAll, mReaderType, itemClick, this, Utility.isDeviceTypeMobile(this), readerThemeSettingVo, mListOfCurrentBookmark,mCurrentPageData);
        } else if (tabName.equals(getResources().getString(R.string.toc_tab_resource))) {
            return new CustomTORView(this, mTorData, this, readerThemeSettingVo,mCurrentPageData);
        } else {
            return new CustomTOCEnterpriseView(this, mTocdata, itemClick, Utility.isDeviceTypeMobile(this), readerThemeSettingVo, mCurrentPageData);
        }

    }


    @Override
    protected void onDestroy() {
        Log.d("LTPMPlayerActivity", "onDestroy called");
        actionView = null;
        if (topActionbar != null) {
            topActionbar.removeAllActionBarItem();
        }
        if (Utils.isAnyServiceRunning(FloatingHTMLViewService.class, this)) {
            if (htmlIntent != null) {
                stopService(htmlIntent);
            }
        }
        mLastPage = null;
        textAnnotationKeyboardHeightProvider = null;
        // The SDK and analytics singletons are torn down here, so nothing from this book remains
        // for the next screen.
        SDKManager.getInstance().destroy();
        AnalyticsManager.getInstance(this).destroy();
        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);

        finish();

        super.onDestroy();
    }

    private void hideActionBar() {

        if (topActionbar != null) {
            // The animation is posted to the UI thread. It is skipped while the pen is active, so
            // the top bar stays in place during drawing.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!renderView.isPenActive()) {
                        topActionbar.animate().translationY(topActionbar.getHeight())
                                .setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    }
                }
            });

            // The bottom bar stays visible while text annotation is active.
            if (!renderView.isAnnotationActive()) {
                hideBottomBar();
            }

            if (isMPOPlaying) {
                hideMpoBar();
            }
            // The flag is cleared right away, before the animations finish.
            isActionBarVisible = false;
        }
    }


    private void hideBottomBar() {
        try {
            bottomActionbar.clearAnimation();
            // The bar slides from its current offset to minus its height. For a 96 px bar, the end
            // value is -96.
            ObjectAnimator expand =
                    ObjectAnimator.ofFloat(bottomActionbar, "translationY",
                            bottomActionbar.getTranslationY(),
                            -bottomActionbar.getHeight());
            expand.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator arg0) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    // The visibility flag changes only when the animation ends, not when it is
                    // cancelled.
                    isBottombarVisible = false;
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                }
            });
            expand.start();
        } catch (Exception e) {
            if (Constants.IS_DEBUG_ENABLED)
                e.printStackTrace();

        }
    }

    /**
     * Slides the bottom bar from its current offset back to 0. isBottombarVisible becomes true
     * only when the animation ends. Exceptions are swallowed and printed only in debug builds.
     */
    private void showBottomBar() {
        try {
            bottomActionbar.clearAnimation();
            ObjectAnimator translateAnimation = ObjectAnimator.ofFloat(bottomActionbar, "translationY", new float[]{bottomActionbar.getTranslationY(), 0.0f});
            translateAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isBottombarVisible = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            translateAnimation.start();
        } catch (Exception e) {
            if (Constants.IS_DEBUG_ENABLED)
                e.printStackTrace();
        }
    }



    /**
     * toc is cleared together with mDialog because, when set, both refer to the same
     * CustomTocView. The instruction popup is dismissed and released only if it is currently
     * showing.
     */
    private void hideDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
            toc = null;
        }

        if (mInstructionPopup != null && mInstructionPopup.isShowing()) {
            mInstructionPopup.dismiss();
            mInstructionPopup = null;
        }
    }


    /**
     * Does nothing until topActionbar exists. isActionBarVisible is set at once, while the bottom
     * bar flag is set only when its own animation ends.
     */
    private void showActionBar() {
        if (null != topActionbar) {
            topActionbar.animate().translationY(0f).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // When the is_sparkCapital_client flag is true, the top bar ends hidden even
                    // after sliding in.
                    if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        topActionbar.setVisibility(View.GONE);
                    } else {
                        topActionbar.setVisibility(View.VISIBLE);
                    }
                    // The search dialog is opened only after the bar has finished sliding in.
                    if (clickOnSearchiconFromHighlightPopup) {
                        openSearchDialog();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).setInterpolator(new AccelerateInterpolator()).start();
            showBottomBar();
            if (isMPOPlaying) {
                showMpoBar();
            }
            isActionBarVisible = true;
        }
    }



    /**
     * Acts as a toggle: if the TOC dialog is already showing, this call only hides it. Mobile gets
     * a full-screen CustomTocView kept in mDialog. Other devices get a bottom sheet tagged
     * "bottomTOc", which is not stored in mDialog, so hideDialog does not dismiss it.
     */
    private void showTableOfContent(View v) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        Fragment toc1 = getFragmentManager().findFragmentByTag("toc");
        if (null != toc1) {
            fragmentTransaction.remove(toc1);
        }
        fragmentTransaction.addToBackStack(null);

        if (mDialog != null && null != mDialog.getDialog() && mDialog.getDialog().isShowing()) {
            hideDialog();
        } else {
            int[] coordinate;
            if (isMobile) {
                toc = CustomTocView.newInstance("toc", v, mReaderType,
                        isMobile);
                toc.setitemclickListener(this);
                toc.setviewlistner(this);
                toc.setThemeColor(readerThemeSettingVo);
                allTocData(toc);
                coordinate = setDilaoglayout();
                toc.setParams(coordinate[0], coordinate[1]);
                mDialog = toc;
                mDialog.show(getSupportFragmentManager(), "toc");
                overridePendingTransition(R.anim.slide_down, R.anim.slide_up);
            } else {
                mBottomBookmarkFragment = TOCBottomDialogFragment.newInstance("toc", v
                        , mReaderType, false);
                mBottomBookmarkFragment.setitemclickListener(this);
                mBottomBookmarkFragment.setviewlistner(this);
                mBottomBookmarkFragment.setThemeColor(readerThemeSettingVo);
                allTOCBottomData(mBottomBookmarkFragment);
                mBottomBookmarkFragment.show(getSupportFragmentManager(),
                        "bottomTOc");
            }
        }
        // Runs whether the TOC was opened or closed.
        hideFragment();
    }

    /**
     * LinkedHashMap keeps insertion order, so the tabs appear as TOC, then resources, then
     * bookmarks. Entries with the same resolved key overwrite each other.
     */
    private void allTocData(CustomTocView customTocView) {
        LinkedHashMap<String, String> list = new LinkedHashMap<String, String>();
        if (mReaderType == EBookType.FIXEDKITABOO) {
            list.put(getResources().getString(R.string.bottombar_toc), getResources().getString(R.string.bottombar_toc_title));
            // For FIXEDKITABOO books mTorData must be non-null. The resources tab appears only
            // when it has at least one entry.
            if (mTorData.size() > 0)
                list.put(getResources().getString(R.string.toc_tab_resource), getResources().getString(R.string.toc_tab_resource));
            list.put(getResources().getString(R.string.ugc_tab_bookmark), getResources().getString(R.string.ugc_tab_bookmark));
        } else {
            list.put(getResources().getString(R.string.bottombar_toc), getResources().getString(R.string.bottombar_toc_title));
            list.put(getResources().getString(R.string.ugc_tab_bookmark), getResources().getString(R.string.ugc_tab_bookmark_title));
        }

        ContentVO contentVO = new ContentVO();
        contentVO.setContentVOs(list);

        customTocView.setData(((ContentVO) contentVO).getContentVOs());

    }

    /**
     * Builds the same tab list as allTocData, but for the bottom-sheet TOC.
     */
    private void allTOCBottomData(TOCBottomDialogFragment bottomFragment) {
        LinkedHashMap<String, String> list = new LinkedHashMap<String, String>();
        if (mReaderType == EBookType.FIXEDKITABOO) {
            list.put(getResources().getString(R.string.bottombar_toc), getResources().getString(R.string.bottombar_toc_title));
            if (mTorData.size() > 0)
                list.put(getResources().getString(R.string.toc_tab_resource), getResources().getString(R.string.toc_tab_resource));
            list.put(getResources().getString(R.string.ugc_tab_bookmark), getResources().getString(R.string.ugc_tab_bookmark));
        } else {
            list.put(getResources().getString(R.string.bottombar_toc), getResources().getString(R.string.bottombar_toc_title));
            list.put(getResources().getString(R.string.ugc_tab_bookmark), getResources().getString(R.string.ugc_tab_bookmark_title));
        }

        ContentVO contentVO = new ContentVO();
        contentVO.setContentVOs(list);

        bottomFragment.setData(((ContentVO) contentVO).getContentVOs());

    }

    /**
     * Returns the dialog {width, height}. On mobile both are MATCH_PARENT. On a 1920x1200
     * landscape tablet the result is 960x900 (half width, three quarters height). On a 1200x1920
     * portrait tablet it is 800x1280 (two thirds of each).
     */
    @Override
    public int[] setDilaoglayout() {
        int height, width;
        int[] coordinate = new int[2];
        if (isMobile) {
            coordinate[0] = FrameLayout.LayoutParams.MATCH_PARENT;
            coordinate[1] = FrameLayout.LayoutParams.MATCH_PARENT;
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            height = metrics.heightPixels;
            width = metrics.widthPixels;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                coordinate[0] = 3 * width / 6;
                coordinate[1] = 3 * height / 4;
            } else {
                coordinate[0] = 2 * width / 3;
                coordinate[1] = height / 2 + height / 6;
            }
        }
        return coordinate;
    }

    private void setUpBottomBar() {

        bottomActionbar = (CustomKitabooActionbar) findViewById(R.id.bottomActionbarid);
        KitabooActionItemView tocAction = new KitabooActionItemView(this);
        KitabooActionItemView myDataAction = new KitabooActionItemView(this);
        KitabooActionItemView searchAction = new KitabooActionItemView(this);
        KitabooActionItemView penAction = new KitabooActionItemView(this);
        KitabooActionItemView noteAction = new KitabooActionItemView(this);
        KitabooActionItemView thumbnail = new KitabooActionItemView(this);
        KitabooActionItemView homeAction = new KitabooActionItemView(this);
        KitabooActionItemView handbookNavigator = new KitabooActionItemView(this);

        mEpubSettingPanel = new KitabooActionItemView(this);


        int height, width;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;

        // Each item's minimum width is a seventh of the screen width, e.g. 1080 px -> 154. On
        // mobile setBottomActionbar replaces it with the actionbar_menu_width_mobile integer.
        setBottomActionbar(homeAction, R.id.action_home, "A", CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, mBottomActionBarItemColor, 3, width / 7);
        setBottomActionbar(tocAction, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3, width / 7);
        setBottomActionbar(myDataAction, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor, 3, width / 7);
        setBottomActionbar(searchAction, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3, width / 7);
        setBottomActionbar(penAction, R.id.action_pen, "E", CustomPlayerUIConstants.ACTION_PEN_TEXT, mBottomActionBarItemColor, 3, width / 7);
        setBottomActionbar(noteAction, R.id.action_sticky_note, "B", CustomPlayerUIConstants.NOTE_ICON_TEXT, mBottomActionBarItemColor, 3, width / 7);
        setBottomActionbar(thumbnail, R.id.action_thumbnail, "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, mBottomActionBarItemColor, 3, width / 7);

        bottomActionbar.setBackgroundColor(mBottomActionBarBackGroundColor);
        bottomActionbar.setBackground(getResources().getDrawable(R.drawable.ltpm_top_actionbar_background));
        bottomActionbar.build();
    }


    private void setBottomActionbar(KitabooActionItemView kitabooActionItemView, int id,
                                       String actionItemId, String action,
                                       int color, int position, int paddingValue) {
        kitabooActionItemView.setId(id);
        kitabooActionItemView.setUniqueName(actionItemId);
        kitabooActionItemView.setCharatorManningChar(action);
        kitabooActionItemView.setTextColor(color);
        kitabooActionItemView.setGravity(Gravity.CENTER);
        // Uses topActionbar's typeface, so topActionbar must be set before the bottom bar is
        // built.
        kitabooActionItemView.setTypeface(topActionbar.defaultActionbarTypeface(this));
        kitabooActionItemView.setAllCaps(false);
        kitabooActionItemView.setTextSize(22);
        kitabooActionItemView.setMinimumWidth(paddingValue);
        if (isMobile) {
            kitabooActionItemView
                    .setMinimumWidth(getResources().getInteger(com.rentalio.epubreader.R.integer.actionbar_menu_width_mobile));
        }
        // The callback is registered again for every item added.
        bottomActionbar.addActionItem(kitabooActionItemView, position);
        bottomActionbar.addEventCallback(this);
    }

    private void setCustomViewActionbar(View view, int id
            , String tag, int colorToApply, int isLeftAligned, int leftMargin) {
        view.setId(id);
        if (view instanceof CustomCompoundView)
            ((CustomCompoundView) view).setLeftMargin(leftMargin);

        if (view instanceof TextView) {
            int height, width;
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            height = metrics.heightPixels;
            width = metrics.widthPixels;
            ((TextView) view).setMaxWidth(width - 300);
            pageNumberDetailsTextView((TextView) view, colorToApply);
        }

        if (view instanceof ImageView) {
            // Image items get a square minimum size in pixels: 100 on mobile, 80 otherwise.
            if (isMobile) {
                ((ImageView) view).setMinimumWidth(100);
                ((ImageView) view).setMinimumHeight(100);
            } else {
                ((ImageView) view).setMinimumWidth(80);
                ((ImageView) view).setMinimumHeight(80);
            }
        }
        // isLeftAligned is passed through as the position argument of addActionItem.
        topActionbar.addActionItem(view, isLeftAligned);
        topActionbar.addEventCallback(this);
    }

    /**
     * Turns any drawable into a bitmap. Returns null for a null drawable or when allocation runs
     * out of memory; only OutOfMemoryError is caught.
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is returned, not a copy, so drawing on it would also
            // change the drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap mutableBitmap;
        try {
            // A ColorDrawable reports no intrinsic size (-1), and createBitmap rejects sizes below
            // 1, so a 1x1 bitmap is used and filled with the colour.
            if (drawable instanceof ColorDrawable) {
                mutableBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            } else {
                mutableBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(mutableBitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return mutableBitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }


    /**
     * Loads the profile picture into target only when a picture URL is set. NO_STORE and NO_CACHE
     * make each call fetch it again instead of reusing a cached copy.
     */
    private void getBitmap() {
        if (!UserController.getInstance(this).getUserVO().getProfilePic().isEmpty())
            Picasso.with(this).load(UserController.getInstance(this).getUserVO().getProfilePic()
            ).networkPolicy(NetworkPolicy.NO_STORE).memoryPolicy(MemoryPolicy.NO_CACHE).into(target);

    }

    /**
     * Builds the circular profile picture. It falls back to the default_user drawable when no
     * profile bitmap has been loaded yet.
     */
    private void drawImage() {
        Paint paint = new Paint();
        if (null == mBitmap)
            mBitmap = getBitmapFromDrawable(getResources().getDrawable(R.drawable.default_user));
        int padding = 50;
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        // The square canvas is the shorter side plus the padding. For example, a 200x300 bitmap
        // gives a 250x250 canvas and is drawn at (25, -25), so its longer side is cropped.
        int h = Math.min(width, height) + padding;
        int w = Math.min(width, height) + padding;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Bitmap output = bitmap;
        canvas.drawBitmap(mBitmap, (w - width) / 2, (h - height) / 2, null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth((float) padding);
        // Color.parseColor throws IllegalArgumentException if the theme's icon colour string is
        // not a valid colour.
        paint.setColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getTop().getIconsColor()));
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setDither(true);
        // The stroke is centred on a circle of radius w/2, so only its inner half (25 px of the
        // 50) lands on the canvas. That half forms a ring over the padding border.
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, canvas.getWidth() / 2, paint);
        paint.setColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getTop().getIconsColor()));
        paint.setStrokeWidth(10);
        // Only the canvas bitmap is wrapped. Stroke settings changed after drawCircle do not
        // affect it.
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(this.getResources(), output);
        roundedBitmapDrawable.setCircular(true);
        roundedBitmapDrawable.setAntiAlias(true);
        if (null != mProfileImage)
            mProfileImage.setImageDrawable(roundedBitmapDrawable);
    }

    private void pageNumberDetailsTextView(TextView view, int colorToApply) {
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setTextColor(colorToApply);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
    }

    private void pageDetailsSeekBarComponent(PageDetailsSeekBarHint view, int colorToApply) {
        view.setThumb(getSeekBarGradient(colorToApply));
        view.getProgressDrawable().setColorFilter(colorToApply, PorterDuff.Mode.SRC_ATOP);
        // Progress is used directly as an index into mPageDetailsSeekBarColl, so the maximum is
        // the last index. A null collection gives a maximum of 0.
        view.setMax(null == mPageDetailsSeekBarColl ? 0 : mPageDetailsSeekBarColl.size() - 1);
        view.setProgress(0);
        view.setIndeterminate(false);
        view.setMinimumWidth(getSeekBarWidth());
        View hintLayout = view.getHintView();
        // The progress listeners are attached only when the seek bar has a hint view.
        if (null != hintLayout) {
            View cview = hintLayout.findViewById(R.id.cv_seekbar_hint_popup);
            cview.setBackgroundColor(colorToApply);
            ((TextView) hintLayout.findViewById(R.id.textChapterTitle)).setTextColor(-1);
            ((TextView) hintLayout.findViewById(R.id.textChapterPage)).setTextColor(-1);
            progressChangeListener();
        }
    }

    private void progressChangeListener() {
        seekBar.setOnProgressChangeListener(new PageDetailsSeekBarHint.OnSeekBarHintProgressChangeListener() {
            @Override
            public String onHintTextChanged(PageDetailsSeekBarHint seekBarHint, int progress) {
                // The chapter and page text both come from the ThumbnailVO at the current
                // progress. The page label shows its folio ID over the total entry count.
                if (null != seekBar.getHintView() && null != mPageDetailsSeekBarColl) {
                    ((TextView) seekBar.getHintView().findViewById(R.id.textChapterTitle)).
                            setText(getResources().getString(R.string.ugc_mydata_chapter_label)
                                    + mPageDetailsSeekBarColl.get(progress).getChapterName());
                    ((TextView) seekBar.getHintView().findViewById(R.id.textChapterPage)).
                            setText(getResources().getString(R.string.pages) + mPageDetailsSeekBarColl.get(progress).getFolioID() + "/" + mPageDetailsSeekBarColl.size());
                }
                return null;
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                TextView tv = new TextView(seekBar.getContext());
                tv.setText(getResources().getString(R.string.ugc_mydata_page_label) +
                        seekBar.getProgress());
            }

            // Turns the slider position into a page request. On mobile the progress is passed as
            // is. On tablet portrait it is shifted by one. On tablet landscape it is halved with
            // integer division, e.g. 7 -> 3.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (null != renderView)
                    if (isMobile)
                        renderView.navigatePage(seekBar.getProgress(), "", "", true, true);
                    else {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                            renderView.navigatePage(seekBar.getProgress() + 1, "", "", true, true);
                        else
                            renderView.navigatePage(Math.round(seekBar.getProgress() / 2), "", "", true, true);
                    }
            }
        });
    }

    /**
     * Builds the seek bar thumb: an oval filled and outlined in one colour, with both sides sized
     * from seekbar_thumb_size.
     */
    private GradientDrawable getSeekBarGradient(int colorToApply) {
        GradientDrawable seekBarBackground = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{colorToApply, colorToApply});
        seekBarBackground.setShape(GradientDrawable.OVAL);
        seekBarBackground.setSize(getResources().getInteger(com.rentalio.epubreader.R.integer.seekbar_thumb_size),
                getResources().getInteger(com.rentalio.epubreader.R.integer.seekbar_thumb_size));
        seekBarBackground.setStroke(4, colorToApply);
        return seekBarBackground;
    }

    /**
     * The slider spans the screen width divided by 1.55, truncated, e.g. 1080 px -> 696.
     */
    private int getSeekBarWidth() {
        int width;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        return (int) ((double) width / 1.55);
    }

    private void setTopActionbarItem() {
        topActionbar = findViewById(R.id.topActionbarid);
        topActionbar.setVisibility(View.VISIBLE);
        new KitabooActionItemView(this);
        mTextChapterTitle = new TextView(this);
        mProfileImage = new ImageView(this);
        topActionbar.setBackgroundColor(mTopActionbarBackGroundColor);
        // setBackground replaces the plain color background set on the line above.
        topActionbar.setBackground(getResources().getDrawable(R.drawable.ltpm_bottom_actionbar_background));
        topActionbar.build();
    }

    /**
     * Runs only on mobile, and only once both the seek bar and the bottom bar exist. The seek bar
     * is detached from its current parent first because an Android view can have only one parent.
     * It is then re-added and the bottom bar is rebuilt so it takes the new width.
     */
    private void changeWidthOfSeekBarOnConfigurationChanged() {
        if (this.isMobile && seekBar != null && bottomActionbar != null) {
            ViewGroup parent = (ViewGroup) seekBar.getParent();
            if (parent != null) {
                parent.removeView(seekBar);
                setCustomViewActionbar(seekBar, R.id.action_seekbar, "", mTopActionBarItemColor, 1, 0);
                bottomActionbar.build();
            }
        }
    }

    private void chnagePenColor(KitabooActionItemView penColor, int fontColor) {
        penColor.setTextColor(fontColor);
    }


    /**
     * Configures an item and adds it to bottomActionbar at the given position. On mobile the
     * minimum width comes from an integer resource; otherwise it is 100 px.
     */
    private void setTopActionbar(KitabooActionItemView view, int id, String unicode, String charactorManningChar,
                                 int aColor, int position, int leftMargin
    ) {
        view.setId(id);
        view.setUniqueName(unicode);
        view.setCharatorManningChar(charactorManningChar);
        view.setTextColor(aColor);
        view.setGravity(Gravity.CENTER);
        view.setTypeface(topActionbar.defaultActionbarTypeface(this));
        view.setAllCaps(false);
        view.setTextSize(22);
        view.setLeftMargin(leftMargin);
        if (isMobile) {
            view.setMinimumWidth(getResources().getInteger(com.rentalio.epubreader.R.integer.actionbar_menu_width_mobile));
        } else {
            int min_width = 100;
            view.setMinimumWidth(min_width);
        }
        bottomActionbar.addActionItem(view, position);
        bottomActionbar.addEventCallback(this);
    }

    /**
     * Dispatches on the clicked view's id. The grey overlay is hidden on every click, before any
     * branch runs. Ids not listed below fall through to showing the action bar.
     */
    @Override
    public void onMenuItemClick(View view) {
        mGreyLayout.setVisibility(View.GONE);
        // Leaving search forgets the last query, hides the keyboard and drops the search view. Any
        // open dialog is closed before the normal action bar is restored.
        if (view.getId() == R.id.action_search_back_btn) {
            mLastSearchedtext = "";
            com.rentalio.epubreader.Utility.Utils.hideKeyboard(this);
            mSearchview = null;
            if (mDialog != null) {
                mDialog.dismiss();
            }
            replaceCustomBarwithActionBar();
        } else if (view.getId() == R.id.action_toc) {
            hideThumbanilPanel();
            showTableOfContent(view);
            hideBottomBar();
            hideActionBar();
            if (isMPOPlaying) {
                hideMpoBar();
            }

        } else if (view.getId() == R.id.action_home) {
            onBackPressed();

        } else if (view.getId() == R.id.action_search) {
            customSearchPanel(false);
            hideThumbanilPanel();
            // Only a dialog that exists and is currently showing is hidden. The fragment may be
            // set while its dialog is not yet created.
            if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                hideDialog();
            }
            openSearchDialog();
            hideBottomBar();
            hideActionBar();
            mIsSearchOpen = true;
            // Keyboard height tracking starts only after the search dialog is opened.
            keyboardHeightProvider.start();

        } else if (view.getId() == R.id.action_my_data) {
            hideThumbanilPanel();
            showMydataView(view);
            hideBottomBar();
            hideActionBar();
            if (isMPOPlaying) {
                hideMpoBar();
            }

        } else if (view.getId() == R.id.action_profile_image) {
            // Mobile goes straight to the full profile settings screen. Tablets get a popup
            // anchored to the profile icon.
            if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(this))
                profilesetting();
            else
                showProfileSettingPopup(view);

        } else if (view.getId() == R.id.action_pen) {
            // The pen bar flag is set before the bars are swapped. The thumbnail panel is closed
            // only for fixed-layout books, and only when it is visible.
            isPentoolBarOpen = true;
            if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                hideDialog();
            }
            if (mReaderType == EBookType.FIXEDKITABOO) {
                if (isThumbnailVisible) {
                    hideThumbanilPanel();
                }
            }
            replaceActionBarwithPenBar(true);
            // This value is later passed to undoDrawedPenMark.
            colorWithHash = true;
            renderView.isPenMarkerActive(true);
            if (isMPOPlaying) {
                hideMpoBar();
            }

        } else if (view.getId() == R.id.action_sticky_note) {

            if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                hideDialog();
            }
            hideThumbanilPanel();
            openStickynoteOverlay();
            hideBottomBar();
            hideActionBar();
            if (isMPOPlaying) {
                hideMpoBar();
            }

        } else if (view.getId() == R.id.action_pentool_color) {
            // Toggle: the first click opens the color popup and highlights the button. The next
            // click clears the flag and restores the idle icon colors.
            if (!isPentoolColorStateCliced) {
                isPentoolColorStateCliced = true;
                if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                    hideDialog();
                }
                // The array size, the palette length and the count of 5 passed to openColorPopup
                // must stay equal. Adding a color means changing all three.
                final int[] color = new int[5];

                // fixed palette offered in the pen color popup
                String mPenColorArray[] = new String[]{"#000000", "#fcb000", "#01a7fc", "#00d0ef",
                        "#cc82ff"};
                for (int i = 0; i < mPenColorArray.length; i++) {
                    {
                        color[i] = Color.parseColor(mPenColorArray[i]);
                    }
                }
                FragmentManager fm = getSupportFragmentManager();
                openColorPopup(mColorPopupButton, fm, this, color, 5);
                // Theme colors arrive as strings. Color.parseColor throws IllegalArgumentException
                // if a value is not a valid color string such as "#RRGGBB".
                mColorPopupButton.getParnet().setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
                mColorPopupButton.getColorPopupText().setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconColor()));
            } else {
                isPentoolColorStateCliced = false;
                mPentoolColor.setBackgroundColor(getResources().getColor(R.color.transparent));
                mPentoolColor.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
            }
        } else if (view.getId() == R.id.action_pentool_size) {
            // Same toggle pattern as the color button. The size popup is opened without its
            // separator line or pen size image.
            if (!isPentoolSizeCliced) {
                isPentoolSizeCliced = true;
                FragmentManager fm = getSupportFragmentManager();
                penHelper.openSizePopupSeparatorLineVisibility(View.GONE);
                penHelper.openSizePopupImagePenSizeVisibility(View.GONE);
                penHelper.openSizePopupSeekbarDrawable(getResources().getDrawable(R.drawable.progress_seek));
                penHelper.openSizePopup(view, fm, this);
                mPentoolSize.setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
                mPentoolSize.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconColor()));
            } else {
                isPentoolSizeCliced = false;
                mPentoolSize.setBackgroundColor(getResources().getColor(R.color.transparent));
                mPentoolSize.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
            }
        } else if (view.getId() == R.id.action_pentool_eraser) {
            // When the flag is true, this click turns eraser mode on and highlights the eraser.
            // When it is false, the click turns eraser mode off and shows the eraser as idle. The
            // flag flips on every click.
            if (mPentoolEraserClicked) {
                mPentoolEraserClicked = false;
                toggleActionItem(mPentoolColor, true);
                toggleActionItem(mPentoolSize, true);
                mPentoolEraser.setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
                mPentoolEraser.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconColor()));
                penHelper.setEraserMode(true, userID, currentFoliId, bookId);
            } else {
                mPentoolEraserClicked = true;
                toggleActionItem(mPentoolColor, false);
                toggleActionItem(mPentoolSize, false);
                mPentoolEraser.setBackgroundColor(getResources().getColor(R.color.transparent));
                mPentoolEraser.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
                penHelper.setEraserMode(false, userID, currentFoliId, bookId);

            }

        } else if (view.getId() == R.id.action_pentool_done) {
            // Leaves the pen tool. The flag is set to match eraser mode being switched off below.
            // Selections and the deleted-marker buffer are cleared before the current folio's pen
            // marks are saved and drawImage redraws.
            mPentoolEraserClicked = true;
            renderView.isPenMarkerActive(false);
            replaceCustomBarwithActionBar();
            hideActionBar();
            penHelper.setEraserMode(false, userID, currentFoliId, bookId);
            if (penHelper.isAnyPenToolSelected()) {
                penHelper.clearSelectedPenTool();
            }
            penHelper.clearDeletedPenMarkerVO();
            // mCurrentPageData must be set by now, or this throws. The chapter title replaces the
            // pen bar's title.
            mTextChapterTitle.setText(mCurrentPageData.getChapterName());
            DatabaseManager.getInstance(this).updatePenmarks(userID, currentFoliId, bookId);
            drawImage();
            isPentoolBarOpen = false;
        } else if (view.getId() == R.id.action_pentool_undo) {
            penHelper.undoDrawedPenMark(userID, bookId, colorWithHash);
        } else if (view.getId() == R.id.action_thumbnail) {
            if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                hideDialog();
            }

            // Thumbnails exist only for fixed-layout books. For other types this click just closes
            // any open dialog.
            if (mReaderType == EBookType.FIXEDKITABOO) {
                if (isThumbnailVisible) {
                    hideThumbanilPanel();
                } else {
                    showThumbnail();
                }
                hideActionBar();
            }
        } else if (view.getId() == R.id.action_pagetextview) {
            // the page title item has no action
        } else if (view.getId() == R.id.action_font_settings) {
            // A new settings panel is created and themed on every click.
            bottomSettingPanel = new CustomBottomSettingPanel();
            bottomSettingPanel.setConfiguration(isMobile);
            bottomSettingPanel.setThemeColor(themeUserSettingVo, readerThemeSettingVo);
            bottomSettingPanel.setviewlistner(this);
            bottomSettingPanel.show(getSupportFragmentManager(), bottomSettingPanel.getTag());

        } else if (view.getId() == R.id.topbar_review) {
            if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                hideDialog();
            }
            hideThumbanilPanel();
            // accountType must not be null. "INSTRUCTOR" is matched ignoring case. Every other
            // account needs a connection before a sync can start.
            if (accountType.equalsIgnoreCase("INSTRUCTOR")) {
                openTeacherReview();
            } else {
                if (Utility.isOnline(this)) {
                    openSyncDialog();
                } else {
                    showOkAlert(getResources().getString(R.string.no_internet_try_again));
                }
            }

        } else if (view.getId() == R.id.action_pentool_clear_all) {
            // Clearing all pen marks waits for the user to confirm. Cancelling does nothing.
            DialogUtils.showYesNoAlert(new View(this), this, getResources().getString(R.string.clearAll_title), getResources().getString(R.string.clearAll_message), new OnDialogYesNoActionListner() {
                @Override
                public void onPostiveClick(Object aObject) {
                    // tablets in landscape show two pages, so both are cleared
                    if (!isMobile && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        clearAllPenFromPage(currentFoliIdPrev);
                        clearAllPenFromPage(currentFoliId);
                    } else {
                        clearAllPenFromPage(currentFoliId);
                    }
                }

                @Override
                public void onNegativeClick(Object aObject) {

                }
            });
        } else if (view.getId() == R.id.text_annotation) {
            // The parent view is shown and annotation mode is enabled before keyboard height
            // tracking starts.
            mTextAnnotationParent.setVisibility(View.VISIBLE);
            renderView.isTextAnnotationActive(true);
            enableTextAnnotation();
            textAnnotationKeyboardHeightProvider.start();
        } else if (view.getId() == R.id.action_annotation_done) {
            onTextAnnotationDoneClicked();
        } else {
            showActionBar();
        }
    }

    /**
     * Builds the profile popup for tablets. It dismisses on outside touch and is positioned so it
     * stays on screen.
     */
    private void showProfileSettingPopup(View view) {
        float density = getResources().getDisplayMetrics().density;
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View inflate = layoutInflater.inflate(R.layout.custom_profilesetting_popup, null);
        int width = (int) getResources().getDimension(R.dimen.popup_width);
        mSignOutShowPopup = new PopupWindow(inflate, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSignOutShowPopup.setOutsideTouchable(true);
        mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());
        mSignOutShowPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        TextView mUserName = inflate.findViewById(R.id.txtviewUserName);
        TextView settings = inflate.findViewById(R.id.settingsign);
        Button signOutButton = inflate.findViewById(R.id.btnSignOut);
        TextView aboutUs = inflate.findViewById(R.id.txtAboutUs);
        TextView privacy = inflate.findViewById(R.id.privacy);
        View privacyDemarcation = inflate.findViewById(R.id.privacy_divider);
        TextView terms_condition = inflate.findViewById(R.id.terms_condition);
        TextView mVersionText = inflate.findViewById(R.id.version_text);
        mUserName.setAlpha(0.6f);
        mUserName.setTextColor(getResources().getColor(R.color.black));
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profilesetting();
            }
        });
        signOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = new View(LTPMPlayerActivity.this);
                com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKCancelAlert(view, LTPMPlayerActivity.this, getResources().getString(R.string.signout_title),
                        getResources().getString(R.string.signout_message), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_ok),
                        getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), new com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner() {
                            @Override
                            public void onPostiveClick(Object aObject) {
                                // Sign-out order matters: the user is logged out in the database
                                // using the current user id, then the book collection is cleared.
                                // Only then is the controller destroyed, since the id and
                                // collection are read from it.
                                DBController.getInstance(LTPMPlayerActivity.this).getManager().logoutUserByID(UserController.getInstance(LTPMPlayerActivity.this).getUserVO().getUserID());
                                UserController.getInstance(LTPMPlayerActivity.this).getBookManager().getBookCollection().clear();
                                UserController.getInstance(LTPMPlayerActivity.this).destroy();
                                Intent launchLgin = new Intent(LTPMPlayerActivity.this, LoginActivity.class);
                                launchLgin.putExtra("tab", 0);
                                // The login screen opens on tab 0. finish() removes this reader
                                // from the back stack.
                                startActivity(launchLgin);
                                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                finish();
                            }

                            @Override
                            public void onNegativeClick(Object aObject) {

                            }
                        });

            }
        });
        mUserName.setText(UserController.getInstance(this).getUserVO().getDisplayName());

        privacyDemarcation.setBackgroundColor(getResources().getColor(R.color.grey));
        mVersionText.setTextColor(getResources().getColor(R.color.black));
        mVersionText.setAlpha(0.6f);
        mVersionText.setText(getResources().getString(R.string.version_text) + " " + getResources().getString(R.string.app_version_name));
        aboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aboutUs(view);
            }
        });
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        terms_condition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // If positioning throws, the exception is printed and the popup may not be shown.
        try {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // Left edge for a fib_pop_width-wide box centred under the anchor. The int cast
            // applies before each division. Example: anchor at 900, width 60, fib_pop_width 300
            // gives x = 900 - (150 - 30) = 780.
            int x = location[0] - ((int) getResources().getDimension(R.dimen.fib_pop_width) / 2 - view.getWidth() / 2);
            int y = location[1];
            int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            // The overflow test adds seekbar_thumb_size_dimen to x. Example: screen 1080, x 1050,
            // dimension 48 gives 1098, so the popup is shifted 18 px left.
            int totalPopupWidth = x + (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen);
            int totalPopupheight = y + (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen);

            // keep the popup inside the screen horizontally
            if (totalPopupWidth > screenWidth) {
                int shiftRight = totalPopupWidth - screenWidth;
                mSignOutShowPopup.showAsDropDown(view, -shiftRight, (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
            } else if (x < 0) {
                mSignOutShowPopup.showAsDropDown(view, -x, (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
            } else {
                // The showAsDropDown overload with a gravity argument exists only from API 19.
                // Older versions fall back to the centring offset.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    mSignOutShowPopup.showAsDropDown(view, -20, (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen), Gravity.RIGHT);
                else
                    mSignOutShowPopup.showAsDropDown(view, -((int) getResources().getDimension(R.dimen.fib_pop_width) / 2 - view.getWidth() / 2), (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
            }
            mSignOutShowPopup.setOutsideTouchable(true);
            mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void profilesetting() {
        Intent profileSetting = new Intent(this, NewProfileSetting.class);
        // Request code 1009 identifies this launch when its result comes back.
        startActivityForResult(profileSetting, 1009);


    }

    private void aboutUs(View view) {
        Intent aboutUs = new Intent(this, AboutUs.class);
        startActivity(aboutUs);
    }

    private void openAddSenceWebView(String addSenseURL) {
        Intent intent = new Intent(this, LinkWebViewPlayer.class);
        Bundle b = new Bundle();
        b.putBoolean("isOriantationLocked", false);
        b.putString("path", addSenseURL);
        intent.putExtras(b);
        startActivity(intent);
    }

    private void openWebViewLink(String path) {

        Intent intent = new Intent(LTPMPlayerActivity.this, WebViewActivity.class);
        Bundle b = new Bundle();
        b.putBoolean("isOriantationLocked", false);
        b.putString("path", path);
        intent.putExtras(b);
        // FLAG_ACTIVITY_NEW_TASK lets the web view start as a separate task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        startActivity(intent);
    }

    private void clearAllPenFromPage(String folioId) {
        // The returned list holds the marks cleared for this user, folio and book. Each one is
        // passed to the deletion callback before the cache is replaced.
        ArrayList<PentoolVO> penmark = DatabaseManager.getInstance(this).clearAllPenMarkByPage(userID, folioId, bookId);

        if (penmark != null) {
            for (int i = 0; i < penmark.size(); i++) {
                onPenSelectedForDeletion(penmark.get(i));
            }
        }

        // When the list is null, neither the cache nor the rendered assets change. An empty list
        // still replaces the cache and reloads the page's HighlightNote assets.
        if (penmark != null) {
            SDKManager.getInstance().setAllPenMarkerVO(folioId, penmark);
            renderView.loadAsset(AssetType.HighlightNote, folioId);
        }
    }

    @Override
    public void onSettingPanelDismiss() {
        isEpubSettingPanelClicked = false;
        // Clears the panel's selected look. The theme main colour must be a string
        // Color.parseColor accepts, or it throws IllegalArgumentException.
        mEpubSettingPanel.setBackgroundColor(getResources().getColor(
                R.color.transparent));
        mEpubSettingPanel.setTextColor(Color.parseColor(themeUserSettingVo
                .getmKitabooMainColor()));
    }


    /**
     * Leaves pen mode: the eraser is turned off, the selection and deleted-mark list are cleared,
     * and the marks are saved for the current folio. mCurrentPageData must be set, since its
     * chapter name restores the title.
     */
    private void onPentoolClosed() {
        isPentoolBarOpen = false;
        mPentoolEraserClicked = true;
        replaceCustomBarwithActionBar();
        hideActionBar();
        penHelper.setEraserMode(false, userID, currentFoliId, bookId);
        renderView.isPenMarkerActive(false);
        if (penHelper.isAnyPenToolSelected()) {
            penHelper.clearSelectedPenTool();
        }
        penHelper.clearDeletedPenMarkerVO();
        mTextChapterTitle.setText(mCurrentPageData.getChapterName());
        DatabaseManager.getInstance(this).updatePenmarks(userID, currentFoliId, bookId);
        drawImage();
    }

    private void openSyncDialog() {
        FLAG_IS_SUBMIT_CLICKED = true;
        SDKManager.getInstance().setSubmittedClicked(true);
        // With nothing to submit for this user and book, no confirmation is shown; only the
        // no-data OK alert appears.
        if (DatabaseManager.getInstance(this).checkForActivitySubmitData(userID, IsClassAccociated, GlobalDataManager.getInstance().getLocalBookData().getBookID(), false)) {


            DialogUtils.showYesNoAlert(new View(this), this, getResources()
                    .getString(R.string.sync_title), getResources().getString(
                    R.string.sync_message), new OnDialogYesNoActionListner() {

                @Override
                public void onPostiveClick(Object obj) {
                    if (FLAG_IS_SUBMIT_CLICKED) {


                        String date = com.rentalio.epubreader.Utility.Utils.getDateTime();
                        // Order matters here. The submission date is written first, and the
                        // pen/activity refresh, server request and success alert happen only if
                        // that write succeeded.
                        if (updateIsSubmitted(date)) {
                            if (updatePenAndActivityData()) {
                                // Show message Alert
                                String mSyncMsgText;
                                if (!GlobalDataManager.getInstance().isCorrectAnswer()) {
                                    mSyncMsgText = getResources().getString(R.string.alert_successfully_submit_data) + " " + getResources().getString(R.string.alert_check_coorect_answer_submit_data);
                                } else {
                                    mSyncMsgText = getResources().getString(R.string.alert_successfully_submit_data);
                                }
                                // Resets the correct-answer flag only after the message text has
                                // been built from it, so the next submission starts from true.
                                GlobalDataManager.getInstance().setCorrectAnswer(true);
                                mServicehandler.sendSubmitDataRequest(bookId, userID, bookVersion);

                                showOkAlert(mSyncMsgText);
                            }
                        }

                    }
                }

                @Override
                public void onNegativeClick(Object obj) {

                }
            });

        } else {

            DialogUtils.showOKAlert(new View(this), 0, this, getResources()
                    .getString(R.string.sync_title), getResources().getString(
                    R.string.sync_message_nodata), this);
        }
    }


    private void showOkAlert(String text) {
        DialogUtils.showOKAlert(new View(this), 0, this,
                getResources().getString(R.string.sync_title), text, this);
    }

    private boolean updateIsSubmitted(String date) {
        boolean isDBUpdated = false;
        isDBUpdated = DatabaseManager.getInstance(this).updateIsSubmitted(userID, bookId,
                date);

        return isDBUpdated;
    }

    private boolean updatePenAndActivityData() {
        // Cached pen marker data is dropped before navigating, so the delayed reload below
        // rebuilds it from the database rather than from memory.
        SDKManager.getInstance().clearPenMarkerVO();
        // Falls back to page 1 when no current page data has been set.
        int currentPageNo = (mCurrentPageData != null) ? mCurrentPageData.getPageID() : 1;

        navigatePageByFolioId(currentFoliId, currentPageNo);
        // The page reload runs 50 ms after navigation is requested, on the looper of the calling
        // thread. Pen, highlight and bookmark data are read from the database only then, so they
        // apply to the page just navigated to.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getPenFromDB(currentFoliId);
                getHighlightFromDB(currentFoliId);
                getBookmarkDataFromDB(pageVo);
                penHelper.refreshAssestOnPage();
            }
        }, 50);

        // Always returns true, because the reload above is only scheduled here. In the submit
        // flow, the server request and alert depend only on updateIsSubmitted succeeding.
        return true;
    }

    private void openTeacherReview() {

        // A new fragment is created and added to mainview on every call.
        mTeacherHolder = new TeacherAssessmentFragment(this, themeUserSettingVo);
        mTeacherHolder.setlistner(this);
        mTeacherHolder.open();
        mainview.addView(mTeacherHolder);
    }


    private void openStickynoteOverlay() {
        hideActionBar();
        findViewById(R.id.stickynotelayout).setVisibility(View.VISIBLE);
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.STICKYNOTE);
        findViewById(R.id.stickynotelayout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                    SDKManager.getInstance().setmXpos(motionEvent.getX());
                }
                return false;
            }
        });
    }

    @Override
    public void closeStickyNoteOverLay(float xpos, float ypos) {
        // Acts only while the overlay is visible. The overlay is hidden and a sticky note opened
        // only when the point lands on a valid highlight; otherwise it stays visible in NAVIGATION
        // mode.
        if (findViewById(R.id.stickynotelayout) != null && (findViewById(R.id.stickynotelayout).getVisibility() == View.VISIBLE)) {
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
            renderView.isStickyNoteActive(true);
            PointF screenTouchPosition = new PointF(xpos, ypos);
            // The int cast truncates toward zero, e.g. a touch at 120.7, 45.2 becomes 120, 45.
            Point mMaginfiedTouchPointStickNote = new Point((int) screenTouchPosition.x, (int) screenTouchPosition.y);
            HighlightVO resultStickyNote = renderView.isPointValid(mMaginfiedTouchPointStickNote);
            if (resultStickyNote != null) {
                findViewById(R.id.stickynotelayout).setVisibility(View.GONE);
                initStickynote(resultStickyNote, true);
            }
        }
    }

    private void toggleActionItem(KitabooActionItemView actionItem, boolean shouldDisable) {
        if (shouldDisable) {
            // Disabled items are drawn at half opacity and ignore input; enabling restores full
            // opacity.
            actionItem.setAlpha((float) 0.5);
            actionItem.setEnabled(false);
        } else {
            actionItem.setAlpha((float) 1.0);
            actionItem.setEnabled(true);
        }
    }


    private void openSearchDialog() {
        mIsSearchOpen = true;
        if (this.bottomActionbar != null) {
            // The bottom bar items are removed and the bar is hidden while search is open;
            // setUpBottomBar rebuilds them when search is cancelled.
            bottomActionbar.removeAllActionBarItem();
            bottomActionbar.setVisibility(View.GONE);
        }

        openCustomSearchView();
    }


    private void openCustomSearchView() {
        hideActionBar();
        hideBottomBar();
        customSearchPanel(mIsElasticSearch);
        // The adapter is created once and reused across openings; only its data is replaced on
        // each call.
        if (mSearchAdapter == null) {
            mSearchAdapter = new CustomSearchAdapter(this, readerThemeSettingVo, mReaderType);
        }

        mTabSearchList.setOnItemClickListener(this);
        mTabSearchList.setAdapter(mSearchAdapter);
        mSearchAdapter.setData(mSearchArrayList);
        addSearchView();
        mTabSearchIcon.setTypeface(topActionbar.defaultActionbarTypeface(this));
        // These labels are glyphs drawn in the action bar typeface set just before each one, so
        // their appearance depends on that font.
        mTabSearchIcon.setAllCaps(false);
        mTabSearchIcon.setText(CustomPlayerUIConstants.TB_MAG_SEARCH_ICON);
        mPrevIcon.setTypeface(topActionbar.defaultActionbarTypeface(this));
        mPrevIcon.setAllCaps(false);
        mPrevIcon.setText("G");
        mNextIcon.setTypeface(topActionbar.defaultActionbarTypeface(this));
        mNextIcon.setAllCaps(false);
        mNextIcon.setText("H");
        mOpenSearchListIcon.setTypeface(topActionbar.defaultActionbarTypeface(this));
        mOpenSearchListIcon.setAllCaps(false);
        mOpenSearchListIcon.setText("\u027a");
        mElasticSearchCancelIcon.setTypeface(topActionbar.defaultActionbarTypeface(this));
        mElasticSearchCancelIcon.setAllCaps(false);
        mElasticSearchCancelIcon.setText("\u221e");

        // The result list slides down by its own height while the search layout stays at offset 0.
        // getHeight() is 0 before the first layout pass, and then the list does not move.
        ObjectAnimator resListAnim = ObjectAnimator.ofFloat(mTabSearchList, "translationY",
                0, mTabSearchList.getHeight());

        ObjectAnimator searchLayoutAnim = ObjectAnimator.ofFloat(mTabSearchLayout,
                "translationY", 0, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        // The 500 ms duration is given to both child animations, which start together.
        animatorSet.setDuration(500);
        animatorSet.play(searchLayoutAnim).with(resListAnim);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The search layout becomes visible only when the animation set ends, not when it
                // starts.
                mTabSearchLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
        mTabSearchCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSearchCancelClick();
            }
        });

        mElasticSearchCancelIcon.setOnClickListener(this);
        mOpenSearchListIcon.setOnClickListener(this);
        mNextIcon.setOnClickListener(this);
        mPrevIcon.setOnClickListener(this);

        mTabSearchLayout.setBackgroundColor(getResources().getColor(R.color.bottom_search_background_color));
        if (clickOnSearchiconFromHighlightPopup) {
            mLastSearchedtext = mHighlightedText;
            startTextSearch();
            clickOnSearchiconFromHighlightPopup = false;
        }
    }

    private void onSearchCancelClick() {
        mSearchEmptyView.setVisibility(View.GONE);

        ObjectAnimator resListAnim = null;
        if (mTabSearchList.isShown()) {
            resListAnim = ObjectAnimator.ofFloat(mTabSearchList, "translationY",
                    0, mTabSearchList.getHeight());
            resListAnim.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mTabSearchList.setVisibility(View.GONE);
                    mSearchEmptyView.setVisibility(View.GONE);
                    renderView.isHighlightActive(false);

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
        }


        ObjectAnimator searchLayoutAnim = ObjectAnimator.ofFloat(mTabSearchLayout,
                "translationY", 0, mTabSearchLayout.getHeight());

        AnimatorSet animatorSet = new AnimatorSet();
        // AnimatorSet.setDuration applies to every child animation, so with the result list shown
        // the two run back to back at 1000 ms each, about 2000 ms in all; with the list hidden
        // only the layout slide runs, for 1000 ms.
        animatorSet.setDuration(1000);

        if (mTabSearchList.isShown())
            animatorSet.play(searchLayoutAnim).after(resListAnim);
        else
            animatorSet.play(searchLayoutAnim);


        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mTabSearchLayout.setVisibility(View.GONE);
                bottomActionbar.setVisibility(View.VISIBLE);
                if (bottomActionbar != null) {
                    bottomActionbar.removeAllActionBarItem();
                }
                setUpBottomBar();
                com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(LTPMPlayerActivity.this, mTabSearchEditText);
                com.rentalio.epubreader.Utility.Utils.hideKeyboard(LTPMPlayerActivity.this);
                // Resets the search state. With mSearchview set to null, the next opening binds
                // the view again through addSearchView.
                mIsSearchOpen = false;
                mSearchview = null;
                mIsElasticSearch = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    private void addSearchView() {
        mSearchview = (KitabooSearchView) findViewById(R.id.editTxtSearchBox);
        mSearchview.setContext(LTPMPlayerActivity.this);
        mSearchview.setTheme(themeUserSettingVo);
        mSearchview.setCloseIconColor(Color.parseColor(themeUserSettingVo.get_reader_icon_color()), true, 40, 40, "\u221e");
        mSearchview.removeSearchIcon();
        mSearchview.changeSearchPlateBackground(getResources().getColor(R.color.white_transparency));
        mSearchview.setUpSearchEditText(getResources().getString(com.rentalio.epubreader.R.string.resource_search_hint), getResources().getColor(R.color.transparent), getResources().getColor(com.rentalio.epubreader.R.color.search_hint_color), getResources().getColor(com.rentalio.epubreader.R.color.black));
        mSearchview.setQueryHint(getResources().getString(R.string.resource_search_hint));
        mSearchview.setIconified(false);
        mSearchview.setIconifiedByDefault(false);
        mSearchview.setListener(this);
        mSearchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                mLastSearchedtext = query;
                startTextSearch();
                if (query.isEmpty()) {
                    mTabSearchList.setVisibility(View.GONE);
                    mSearchEmptyView.setVisibility(View.GONE);
                }
                return true;
            }

            // Returning false leaves SearchView to apply its default handling of the text change.
            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty query clears the on-page search highlight and hides both the result
                // list and the empty view before the search call below.
                if (newText.isEmpty()) {
                    renderView.highlightSearchText("", null, mIsElasticSearch, false, false);
                    mTabSearchList.setVisibility(View.GONE);
                    mSearchEmptyView.setVisibility(View.GONE);
                }

                mLastSearchedtext = newText;
                startTextSearch();
                return false;
            }
        });


        // Restores the previous query without submitting it, so mLastSearchedtext must be non-null
        // by this point.
        if (!mLastSearchedtext.isEmpty()) {
            mSearchview.setQuery(mLastSearchedtext, false);
        }

        if (clickOnSearchiconFromHighlightPopup) {
            mLastSearchedtext = mHighlightedText;
            // Passing true submits the query, which goes through onQueryTextSubmit and starts the
            // search for the highlighted text.
            mSearchview.setQuery(mLastSearchedtext, true);
            clickOnSearchiconFromHighlightPopup = false;
        }
    }

    private void initSearchDialog(String searchText, View popup) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        Fragment fragment = getFragmentManager().findFragmentByTag("search");
        // Any earlier "search" fragment is removed first, so only one copy is kept.
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }
        fragmentTransaction.addToBackStack(null);
        SearchDialog searchDialog = SearchDialog.newInstance("search", popup, mSeachdata, isMobile, themeUserSettingVo);
        int[] widthHeightArr = setDilaoglayout();
        int parentWidth, parentHeight;
        if (popup == null) {
            parentHeight = widthHeightArr[1];
        } else {
            parentWidth = popup.getWidth();
        }
        // On mobile the dialog gets the computed width and height; otherwise it wraps its content.
        if (isMobile) {
            searchDialog.setParams(widthHeightArr[0], widthHeightArr[1]);
        } else {
            searchDialog.setParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        searchDialog.setSearchText(searchText);
        searchDialog.setListener(this);
        mDialog = searchDialog;
        mDialog.show(getSupportFragmentManager(), "search");


    }

	private void showThumbnail() {
		if (isMobile) {
			String treeNodeName = "";
			// Blanks the chapter name of every thumbnail whose chapter matches the previous one,
			// ignoring case, so only the first page of each chapter shows a title. For example
			// "Ch1", "ch1", "Ch2" becomes "Ch1", "", "Ch2". The list is changed in place, so later
			// readers of mThumbnailColl see the blanked names.
			for (int i = 0; i < mThumbnailColl.size(); i++) {
				if (!mThumbnailColl.get(i).getChapterName().equalsIgnoreCase(treeNodeName)) {
					treeNodeName = mThumbnailColl.get(i).getChapterName();
				} else {
					mThumbnailColl.get(i).setChapterName("");
				}
			}
			Intent _intent = new Intent(this, CustomMobileBackEnabledActivity.class);
			_intent.putExtra("thumbnaildata", mThumbnailColl);
			_intent.putExtra("currentviewpagerindex", currentviewpagerindex);
			_intent.putExtra("themedata", readerThemeSettingVo);
			// Request code 2018 identifies the thumbnail screen's result when it returns to this
			// activity.
			startActivityForResult(_intent, 2018);
			overridePendingTransition(R.anim.activity_right_in, R.anim.out_to_left);

		} else {
			// On tablets, thumbnails without a page collection are dropped first. The i--
			// re-checks the index, because remove() shifts the next element into it.
			for (int i = 0; i < mThumbnailColl.size(); i++) {
				if (mThumbnailColl.get(i).getPageColl() == null) {
					mThumbnailColl.remove(i);
					i--;
				}
			}
			// Same chapter-name blanking as the mobile branch, run after the removals so runs are
			// judged on the remaining entries.
			String treeNodeName = "";
			for (int i = 0; i < mThumbnailColl.size(); i++) {
				if (!mThumbnailColl.get(i).getChapterName().equalsIgnoreCase(treeNodeName)) {
					treeNodeName = mThumbnailColl.get(i).getChapterName();
				} else {
					mThumbnailColl.get(i).setChapterName("");
				}
			}
			tabThumbnailFragment = CustomTabThumbnailFragment.newInstance("thumbnail", mThumbnailColl, mthumbnailpath, currentviewpagerindex, currentviewpagerindexl1,
					currentviewpagerindexl2, mTotalPage.size());
			tabThumbnailFragment.setThemeColor(readerThemeSettingVo);
			tabThumbnailFragment.showHistoryButtons(true);
			tabThumbnailFragment.setThumbListener(this);

			try {
				fragmentManager = getSupportFragmentManager();
				mThumbnailFragmentTransaction = fragmentManager.beginTransaction();
				mPageThumbnailcontainer.setVisibility(View.VISIBLE);
				mThumbnailFragmentTransaction.add(R.id.thumbnailview, tabThumbnailFragment, "thumbnail");

				// The "thumbnail" back-stack entry is what hideFragment() and hideThumbanilPanel()
				// later pop.
				mThumbnailFragmentTransaction.addToBackStack("thumbnail");
				mThumbnailFragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
				mThumbnailFragmentTransaction.commit();

				// Slides the container from its current offset back to 0, so it animates in from
				// wherever a previous hide left it.
				ObjectAnimator slideUpAnim = ObjectAnimator.ofFloat(mPageThumbnailcontainer, "translationY", mPageThumbnailcontainer.getTranslationY(), 0);

				slideUpAnim.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}
				});
				slideUpAnim.start();

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Every other branch closes the panel by popping the back stack and clearing this
			// flag.
			isThumbnailVisible = true;
		}
		hideDialog();
	}

	private void showMydataView(View view) {

		// A second tap while the phone dialog is open closes it instead of opening another one.
		// mDialog is assigned only in the mobile branch below.
		if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
			hideDialog();
			hideFragment();
		} else {
			ArrayList<HighlightVO> coll = DatabaseManager.getInstance(this).getHighlight(userID, bookId);
			if (isMobile) {
				mydata = CustomMyDataFragment.newInstance("mydata", view, isMobile);
				mydata.setThemeColor(readerThemeSettingVo);
				int[] layoutcoord = setDilaoglayout();
				// In landscape the second coordinate is passed for both size arguments; portrait
				// uses both coordinates.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					mydata.setParams(layoutcoord[1], layoutcoord[1], Gravity.TOP | Gravity.LEFT);
				} else {
					mydata.setParams(layoutcoord[0], layoutcoord[1], Gravity.TOP | Gravity.LEFT);
				}

				mydata.setSharingSettingVisibility(View.VISIBLE);
				mydata.setListener(new CustomMyDataFragment.MydataitemClickListner() {

					@Override
					public void onMydataItemClick(HighlightVO vo) {
						mDialog.dismiss();
						renderView.mydataNavigatePage(vo);
					}

					@Override
					public void onSettingbtnClick() {
						openSharingSettingScreen(mydata);
					}

					@Override
					public void onSharebtnClick(HighlightVO vo) {
						highlightVo = vo;
						openItemSharingSettingScreen(mydata);
					}

					@Override
					public void onMyDataCommentBtnClick(HighlightVO vo) {
						onNoteClick(vo);
					}

					@Override
					public void onNotificationClicked(ArrayList<HighlightVO> arrayList) {
						openUGCAcceptRejectView(mydata, arrayList);
					}

					@Override
					public void onAcceptRejectBtnClicked(boolean isAccept, HighlightVO selectedHighlight) {
						// An accept is sent as 1 and a reject as 0. The analytics event is logged
						// only when the request is actually sent.
						if (Utils.isOnline(LTPMPlayerActivity.this)) {
							mServicehandler.SendAcceptCollaborationDataRequest(selectedHighlight, isAccept ? 1 : 0, KitabooSDKModel.getInstance().getUserToken(), LTPMPlayerActivity.this);
							AnalyticsManager.getInstance(LTPMPlayerActivity.this).TrackEvent(EventName.NOTE_RECEIVED.toString(), selectedHighlight.getLocalID() + "", selectedHighlight.getFolioID() + "", "");
						} else {
							DialogUtils.displayToast(LTPMPlayerActivity.this, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_LONG, Gravity.CENTER);
						}
					}
				});
				mydata.setData(coll);
				// Kept in mDialog so the toggle check above and onTocitemClick() can dismiss this
				// dialog.
				mDialog = mydata;
				mDialog.show(getSupportFragmentManager(), "mydata");
			} else {
				tabMyDataFragment = CustomMyDataTabDialogFragment.newInstance("mydata", view, isMobile);
				tabMyDataFragment.setThemeColor(readerThemeSettingVo);
				tabMyDataFragment.setListener(new CustomMyDataTabDialogFragment.MydataitemClickListner() {
					@Override
					public void onMydataItemClick(HighlightVO vo) {
						tabMyDataFragment.dismiss();
						renderView.mydataNavigatePage(vo);
					}

					@Override
					public void onSettingbtnClick() {
						openSharingSettingScreen(tabMyDataFragment);
					}

					@Override
					public void onNotificationClicked(ArrayList<HighlightVO> arrayList) {
						openUGCAcceptRejectView(tabMyDataFragment, arrayList);
					}

					@Override
					public void onMyDataCommentBtnClick(HighlightVO vo) {
						onNoteClick(vo);
					}

					@Override
					public void onSharebtnClick(HighlightVO vo) {
						highlightVo = vo;
						openItemSharingSettingScreen(tabMyDataFragment);
					}

					@Override
					public void onAcceptRejectBtnClicked(boolean isAccept, HighlightVO selectedHighlight) {
						if (Utils.isOnline(LTPMPlayerActivity.this)) {
							mServicehandler.SendAcceptCollaborationDataRequest(selectedHighlight, isAccept ? 1 : 0, KitabooSDKModel.getInstance().getUserToken(), LTPMPlayerActivity.this);
							AnalyticsManager.getInstance(LTPMPlayerActivity.this).TrackEvent(EventName.NOTE_RECEIVED.toString(), selectedHighlight.getLocalID() + "", selectedHighlight.getFolioID() + "", "");
						} else {
							DialogUtils.displayToast(LTPMPlayerActivity.this, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_LONG, Gravity.CENTER);
						}
					}
				});
				tabMyDataFragment.setSharingSettingVisibility(View.VISIBLE);
				tabMyDataFragment.setData(coll);
				tabMyDataFragment.show(getSupportFragmentManager(), "mydata");
			}
		}
	}

	private void openItemSharingSettingScreen(CustomMyDataFragment fragment) {
		_ugcEnterpriseItemSharingScreen = new CustomUGCEnterpriseItemSharingScreen(fragment.getContext(), fragment, readerThemeSettingVo, true);
		_ugcEnterpriseItemSharingScreen.setUgcItemData(highlightVo, arrayListforSharingSetting, userID, accountType);
		_ugcEnterpriseItemSharingScreen.setShareSettingListenr(this);
		_ugcEnterpriseItemSharingScreen.setOnclickListner(new CustomUGCEnterpriseItemSharingScreen.OnShareViewItemClickListener() {
			@Override
			public void onShareClicked(View view) {
				_ugcEnterpriseItemSharingScreen.shareData();
			}

			@Override
			public void onCancelClicked(View view) {
				_ugcEnterpriseItemSharingScreen.cancelClicked();
			}

			@Override
			public void onBackbtnClicked(View view) {
				_ugcEnterpriseItemSharingScreen.cancelClicked();
			}
		});
		fragment.buildViewForSharingSetting(_ugcEnterpriseItemSharingScreen);
	}

	@Override
	public void onTocitemClick(String label, String cfi, String key, boolean closemode, int folioid) {
		// Marks the jump so it is recorded in navigation history before the renderer moves.
		SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
		// Fixed-layout books are located by folio id. Other books are located by cfi and key, with
		// the page index left at 0.
		if (mReaderType == EBookType.FIXEDKITABOO) {
			navigatePageByFolioId(label, folioid);
		} else {
			renderView.navigatePage(0, cfi, key, closemode, false);
		}
		// Clearing mDialog and toc lets the next open build fresh instances.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
			toc = null;
		}

		if (mBottomBookmarkFragment != null) {
			mBottomBookmarkFragment.dismiss();
		}

	}

	@Override
	public void ThumbnailpageNavigation(long pagenum) {
		if (!isMobile && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
			// The page number is narrowed from long to int.
			renderView.navigatePage((int) pagenum, "", "", false, false);

			hideFragment();
		} else {
			SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
			renderView.navigatePage((int) pagenum, "", "", false, false);
			hideFragment();
		}
		hideDialog();
		// The MPO bar is restored only while MPO playback is active. The bottom bar is always
		// restored.
		if (isMPOPlaying) {
			showMpoBar();
		}
		showBottomBar();
	}

	@Override
	public void onGotoClick(String displayPageNum) {

		int currPageID = getCurrPageIDByDisplayNum(displayPageNum);
		if (isMobile) {

			// getCurrPageIDByDisplayNum() signals an unknown display number with a negative id,
			// which shows a "page not found" toast.
			if (currPageID > -1) {
				SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
				renderView.navigatePage(currPageID, "", "", true, false);
			} else {
				Toast.makeText(this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
			}

		} else {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (currPageID > -1) {
					// Landscape tablets navigate by a spread index instead of a page id. Ids 0 and
					// 1 go to 0; otherwise the target is id/2 + 1. For example, ids 2 and 3 go to
					// 2, and ids 4 and 5 go to 3.
					if (currPageID <= 1) {
						SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
						renderView.navigatePage(0, "", "", true, false);
					} else {
						SDKManager.getInstance().setHistoryNavigationRecordRequired(true);

						int half = currPageID / 2;
						renderView.navigatePage(half + 1, "", "", true, false);
					}

				} else {
					Toast.makeText(this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
				}
			} else {
				if (currPageID > -1) {
					SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
					renderView.navigatePage(currPageID, "", "", true, false);
				} else {
					Toast.makeText(this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
				}
			}

		}

	}

	@Override
	public void onAcceptRejectViewClicked(boolean isAccept, HighlightVO item, ArrayList<HighlightVO> arrayList) {
		// Same accept/reject handling as the my-data listeners: 1 means accept, 0 means reject,
		// and nothing is sent while offline.
		if (Utils.isOnline(LTPMPlayerActivity.this)) {
			mServicehandler.SendAcceptCollaborationDataRequest(item, isAccept ? 1 : 0, KitabooSDKModel.getInstance().getUserToken(), LTPMPlayerActivity.this);
			AnalyticsManager.getInstance(LTPMPlayerActivity.this).TrackEvent(EventName.NOTE_RECEIVED.toString(), item.getLocalID() + "", item.getFolioID() + "", "");
		} else {
			DialogUtils.displayToast(LTPMPlayerActivity.this, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_LONG, Gravity.CENTER);
		}
	}

	private void openUGCAcceptRejectView(CustomMyDataFragment fragment, ArrayList<HighlightVO> arrayList) {
		// The true flag marks the phone layout. The view is shown inside the my-data fragment
		// rather than in its own dialog.
		mMobileAcceptRejectView = new UGCDataAcceptRejectView(fragment.getContext(), fragment, themeUserSettingVo, true, arrayList);
		mMobileAcceptRejectView.setListener(this);
		fragment.buildViewForSharingSetting(mMobileAcceptRejectView);
	}

	private void openUGCAcceptRejectView(CustomMyDataTabDialogFragment fragment, ArrayList<HighlightVO> arrayList) {
		// The false flag marks the tablet layout.
		mTabAcceptRejectView = new UGCDataAcceptRejectView(fragment.getContext(), fragment, themeUserSettingVo, false, arrayList);
		mTabAcceptRejectView.setListener(this);
		fragment.buildViewForSharingSetting(mTabAcceptRejectView);
	}

	private void openItemSharingSettingScreen(CustomMyDataTabDialogFragment fragment) {
		_ugcEnterpriseItemSharingScreen = new CustomUGCEnterpriseItemSharingScreen(fragment.getContext(), fragment, readerThemeSettingVo, false);
		_ugcEnterpriseItemSharingScreen.setUgcItemData(highlightVo, arrayListforSharingSetting, userID, accountType);
		_ugcEnterpriseItemSharingScreen.setShareSettingListenr(this);
		_ugcEnterpriseItemSharingScreen.setOnclickListner(new CustomUGCEnterpriseItemSharingScreen.OnShareViewItemClickListener() {

			@Override
			public void onShareClicked(View view) {
				_ugcEnterpriseItemSharingScreen.shareData();
			}

			@Override
			public void onCancelClicked(View view) {
				_ugcEnterpriseItemSharingScreen.cancelClicked();
			}

			@Override
			public void onBackbtnClicked(View view) {
				_ugcEnterpriseItemSharingScreen.cancelClicked();
			}
		});
		fragment.buildViewForSharingSetting(_ugcEnterpriseItemSharingScreen);
	}

	@Override
	protected void onStop() {
		Log.d("LTPMPlayerActivity", "onStop called");
		super.onStop();
		// Audio is paused when the activity is no longer visible. The null check covers sessions
		// where no audio view was created.
		if (mAudioManager != null) {
			mAudioManager.pauseAudio();
		}
	}

	private void openSharingSettingScreen(CustomMyDataFragment fragment) {
		// On phones the sharing settings are built into the my-data fragment. The tablet overload
		// opens them in a separate Dialog instead.
		_ugcSharingSettingScreen = new CustomUGCSharingSettingsScreen(fragment.getContext(), fragment, readerThemeSettingVo, true);
		_ugcSharingSettingScreen.setData(arrayListforSharingSetting, userID, accountType);
		_ugcSharingSettingScreen.setShreSettingListener(this);
		fragment.buildViewForSharingSetting(_ugcSharingSettingScreen);
		
	}

	private void openSharingSettingScreen(CustomMyDataTabDialogFragment fragment) {
		// The dialog is passed into the screen so the screen can refer to the dialog that hosts
		// it.
		ugcShareSettingDialog = new Dialog(this);
		_ugcSharingSettingScreen = new CustomUGCSharingSettingsScreen(fragment.getContext(), fragment, readerThemeSettingVo, false, ugcShareSettingDialog);
		_ugcSharingSettingScreen.setData(arrayListforSharingSetting, userID, accountType);
		_ugcSharingSettingScreen.setShreSettingListener(this);
		// Android requires window features to be requested before setContentView().
		ugcShareSettingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		ugcShareSettingDialog.setContentView(_ugcSharingSettingScreen);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// Copying the current attributes keeps everything except the size and gravity set below.
		lp.copyFrom(ugcShareSettingDialog.getWindow().getAttributes());

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// The margins are raw pixels, not dp. On a landscape tablet the dialog is 740 px narrower
		// and 160 px shorter than the display; a 1920x1200 display gives 1180x1040.
		if (!isMobile && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			lp.width = displayMetrics.widthPixels - 370 * 2;
			lp.height = displayMetrics.heightPixels - 80 * 2;
		} else {
			// Otherwise the width loses 160 px and the height loses 680 px. A 1200x1920 portrait
			// display gives 1040x1240.
			lp.width = displayMetrics.widthPixels - 75 * 2 - 5 * 2;
			lp.height = displayMetrics.heightPixels - 340 * 2;
		}
		lp.gravity = Gravity.CENTER;
		ugcShareSettingDialog.getWindow().setAttributes(lp);
		ugcShareSettingDialog.show();
	}

	/**
	 * Pops the top back-stack entry, which is the "thumbnail" transaction added in
	 * showThumbnail(). fragmentManager is assigned there too, so it is set whenever
	 * tabThumbnailFragment is non-null.
	 */
	private void hideThumbanilPanel() {
		if (tabThumbnailFragment != null) {
			// popBackStackImmediate() runs synchronously, so the panel is gone before the flag is
			// cleared.
			if (fragmentManager.getBackStackEntryCount() > 0) {
				fragmentManager.popBackStackImmediate();
			}
			isThumbnailVisible = false;
		}
	}

	/**
	 * Same effect as hideThumbanilPanel(). Phones never create tabThumbnailFragment, so on phones
	 * this does nothing.
	 */
	private void hideFragment() {
		if (tabThumbnailFragment != null) {
			if (fragmentManager.getBackStackEntryCount() > 0) {
				fragmentManager.popBackStackImmediate();
			}
			isThumbnailVisible = false;
		}
	}

    private void navigatepreviouspage() {
        int previousPage = 0;
        // Turned off before navigating so that stepping through history does not record the move
        // as a new history entry.
        SDKManager.getInstance().setHistoryNavigationRecordRequired(false);
        previousPage = SDKManager.getInstance().getPreviousHistoryPage();
        // On mobile the history page goes to the renderer unconverted. Otherwise -1 means there is
        // no entry in that direction, and the fragment is hidden instead of navigating.
        if (isMobile) {
            renderView.navigatePage(previousPage, "", "", true, true);
        } else {
            if (previousPage != -1) {
                previousPage = calculatePagewithIdexvalue(previousPage);
                renderView.navigatePage(previousPage, "", "", true, true);
            } else {
                hideFragment();
            }
        }
    }

    @Override
    public void NavigatePreviousPage() {
        navigatepreviouspage();
    }

    private void navigatenextpage() {
        int nextPage = 0;
        SDKManager.getInstance().setHistoryNavigationRecordRequired(false);
        nextPage = SDKManager.getInstance().getNextHistoryPage();
        if (isMobile) {
            renderView.navigatePage(nextPage, "", "", true, true);
        } else {
            if (nextPage != -1) {
                nextPage = calculatePagewithIdexvalue(nextPage);
                renderView.navigatePage(nextPage, "", "", true, true);
            } else {
                hideFragment();
            }
        }
    }

    @Override
    public void NavigateNextPage() {
        navigatenextpage();
    }


    @Override
    public void onPageHistoryButtonsCreated(Button mBackpagebutton, Button mnextpagebutton) {
        /**
         * Here we are checking for Historystack. If Historystack count is less than '1' then
         * we will disable the PageHistory Back and Forward button. Otherwise
         * we will check for StackPopsition which is the current position from the current stack.
         */
        mBackpagebutton.setEnabled(true);
        mnextpagebutton.setEnabled(true);
        mBackpagebutton.setAlpha((float) 1.0);
        mnextpagebutton.setAlpha((float) 1.0);
        if (SDKManager.getInstance().getHistoryStack().size() < 1) {
            mBackpagebutton.setAlpha((float) 0.5);
            mnextpagebutton.setAlpha((float) 0.5);
            mBackpagebutton.setEnabled(false);
            mnextpagebutton.setEnabled(false);

        } else {
            /**
             * Here we enabled and disabled back and forword button
             */
            if (SDKManager.getInstance().getHistoryStack().size() > 0) {
                // The last position is the newest entry, so there is nothing to go forward to.
                if (SDKManager.getInstance().getHistoryStackPosition() + 1 == SDKManager.getInstance().getHistoryStack().size()) {
                    mnextpagebutton.setAlpha((float) 0.5);
                    mnextpagebutton.setEnabled(false);
                }
            }

            // Position 0 is the oldest entry, so there is nothing further back.
            if (SDKManager.getInstance().getHistoryStackPosition() <= 0) {
                mBackpagebutton.setAlpha((float) 0.5);
                mBackpagebutton.setEnabled(false);
            }
        }
    }


    /**
     * Returns the page ID of the first thumbnail whose folio ID matches case-insensitively, or -1
     * when nothing matches or the collection is null. The argument must be non-null.
     */
    private int getCurrPageIDByDisplayNum(String pageNumToMatch) {
        if (gotopagecollection != null) {
            for (int ii = 0; ii < gotopagecollection.size(); ii++) {
                ThumbnailVO obj = gotopagecollection.get(ii);
                String pageDisplayNumber = obj.getFolioID();

                if (pageNumToMatch.equalsIgnoreCase(pageDisplayNumber) && pageDisplayNumber != null && !pageDisplayNumber.isEmpty()
                        && pageNumToMatch.equalsIgnoreCase(pageDisplayNumber)) {
                    return obj.getPageID();
                }
            }
        }
        return -1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A "result" extra of Previous or Next, matched case-insensitively, steps through history.
        // Any other non-null value does nothing, and a missing value means a direct page jump.
        if (requestCode == 2018 && resultCode == RESULT_OK) {
            String bookState = data.getStringExtra("result");
            if (bookState != null) {
                if (bookState.equalsIgnoreCase("Previous") || bookState.equalsIgnoreCase("Next")) {
                    if (bookState.equalsIgnoreCase("Previous")) {
                        navigatepreviouspage();
                    } else {
                        navigatenextpage();

                    }
                }
            } else {
                // A jump chosen from thumbnails is recorded in history, unlike the Previous/Next
                // steps above. The page ID defaults to 0 when the extra is absent.
                SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                int translatedPageID = data.getIntExtra("thumnbnailpagenavigationresult", 0);
                renderView.navigatePage(translatedPageID, "", "", true, false);
            }
        }
    }


    /**
     * Maps a page ID to a renderer index. In landscape, IDs from 2 up are halved and rounded half
     * up, e.g. 4 -> 2, 5 -> 3 (2.5 rounds to 3); 0 and 1 stay as they are. In portrait the ID is
     * returned unchanged.
     */
    private int calculatePagewithIdexvalue(int pageId) {
        int idexId = pageId;
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (pageId == 0) {
                idexId = 0;
            } else if (pageId == 1) {
                idexId = 1;
            }


            if (pageId >= 2) {
                idexId = (int) Math.round((double) pageId / 2);
            }
        }
        return idexId;
    }


    @Override
    public void onColorSelected(int color) {
        mPenSelectedColor = color;
        // Masking with 0xFFFFFF drops the alpha byte, so the string is always six uppercase hex
        // digits, e.g. 0xFF1A2B3C -> "1A2B3C", sent to the renderer as "#1A2B3C".
        String setColor = String.format("%06X", (0xFFFFFF & color));
        if (!String.valueOf(setColor).contains("#")) {
            renderView.setPenColor(("#" + setColor));
        } else {
            renderView.setPenColor(String.valueOf(setColor));
        }
        mColorPopupButton.getColorIndicator(mPenSelectedSize).setBackgroundColor(mPenSelectedColor);
    }

    @Override
    public void onDismiss() {

        // The button styling is reset only if the color popup was opened from this button, and the
        // flag is cleared so a second dismiss does nothing.
        if (isPentoolColorStateCliced) {
            isPentoolColorStateCliced = false;
            mColorPopupButton.getParnet().setBackgroundColor(getResources().getColor(R.color.transparent));
            mColorPopupButton.getColorPopupText().setTextColor(Color.parseColor(themeUserSettingVo.getmKitabooMainColor()));
        }

    }


    @Override
    public void OnSizeChanged(int size) {
        Log.d("pen size changed : ", "" + size);
        // The size is passed to the renderer and is also used as the index of the color indicator
        // to repaint.
        renderView.setPenSize(size);
        mPenSelectedSize = size;
        mColorPopupButton.getColorIndicator(mPenSelectedSize).setBackgroundColor(mPenSelectedColor);
    }


    @Override
    public void onSizeDismiss() {

        // Same one-shot reset for the size button.
        if (isPentoolSizeCliced) {
            isPentoolSizeCliced = false;
            mPentoolSize.setBackgroundColor(getResources().getColor(R.color.transparent));
            mPentoolSize.setTextColor(Color.parseColor(themeUserSettingVo.getmKitabooMainColor()));
        }

    }

    private void getPenFromDB(String folioId) {
        ArrayList<PentoolVO> markerColl = DatabaseManager.getInstance(
                this).getAllPenMarkersByPage(userID, folioId, bookId);
        // A null result leaves any cached markers for this folio unchanged.
        if (markerColl != null) {
            SDKManager.getInstance().setAllPenMarkerVO(folioId, markerColl);
        }

    }

    /**
     * When isRemove is false, the pen items are added after whatever items the bar already holds.
     */
    private void replaceActionBarwithPenBar(boolean isRemove) {

        if (isRemove && bottomActionbar != null) {
            bottomActionbar.removeAllActionBarItem();
        }
        addPentBarItem();
    }

    private void replaceCustomBarwithActionBar() {

        if (bottomActionbar != null) {
            bottomActionbar.removeAllActionBarItem();
        }
        setUpBottomBar();

    }


    /**
     * Creates fresh item views on every call. The color popup button has to be initialised before
     * it is placed in the bar. bottomActionbar must be non-null here, because it is styled and
     * built unconditionally.
     */
    private void addPentBarItem() {

        mPentoolDone = new KitabooActionItemView(LTPMPlayerActivity.this);
        mPentoolColor = new KitabooActionItemView(LTPMPlayerActivity.this);
        mPentoolSize = new KitabooActionItemView(LTPMPlayerActivity.this);
        mPentoolEraser = new KitabooActionItemView(LTPMPlayerActivity.this);
        mPentoolUndo = new KitabooActionItemView(LTPMPlayerActivity.this);
        mPentoolClearAll = new KitabooActionItemView(LTPMPlayerActivity.this);
        mColorPopupButton = new CustomCompoundView(LTPMPlayerActivity.this);

        initializeColorPopupButton();

        if (isMobile) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                setTopActionbar(mPentoolDone, R.id.action_pentool_done, "F",
                        CustomPlayerUIConstants.ACTION_PEN_DONE_TEXT, mPentoolToolbarItemColor, 3, 0);

                setCustomViewActionbar(mColorPopupButton, R.id.action_pentool_color, "",
                        mPentoolToolbarItemColor, 3, 40);

                setTopActionbar(mPentoolSize, R.id.action_pentool_size, "G",
                        CustomPlayerUIConstants.PT_THICKNESS_BIG_IC_TEXT, mPentoolToolbarItemColor, 3, 40);

                setTopActionbar(mPentoolEraser, R.id.action_pentool_eraser, "D",
                        PlayerUIConstants.PT_ERASER_IC_TEXT, mPentoolToolbarItemColor, 3, 40);

                setTopActionbar(mPentoolUndo, R.id.action_pentool_undo, "E",
                        PlayerUIConstants.UNDO_PENTOOL_TEXT, mPentoolToolbarItemColor, 3, 40);

                setTopActionbar(mPentoolClearAll, R.id.action_pentool_clear_all, "C",
                        CustomPlayerUIConstants.PT_CLEAR_ALL_TEXT, mPentoolToolbarItemColor, 3, 0);
            } else {

                setTopActionbar(mPentoolDone, R.id.action_pentool_done, "F",
                        CustomPlayerUIConstants.ACTION_PEN_DONE_TEXT, mPentoolToolbarItemColor,
                        3, getResources().getInteger(R.integer.mobile_bottombar_left_margin));

                setCustomViewActionbar(mColorPopupButton, R.id.action_pentool_color, "",
                        mPentoolToolbarItemColor, 3, 0);

                setTopActionbar(mPentoolSize, R.id.action_pentool_size, "G",
                        CustomPlayerUIConstants.PT_THICKNESS_BIG_IC_TEXT, mPentoolToolbarItemColor, 3, 0);

                setTopActionbar(mPentoolEraser, R.id.action_pentool_eraser, "D",
                        PlayerUIConstants.PT_ERASER_IC_TEXT, mPentoolToolbarItemColor, 3, 0);

                setTopActionbar(mPentoolUndo, R.id.action_pentool_undo, "E",
                        PlayerUIConstants.UNDO_PENTOOL_TEXT, mPentoolToolbarItemColor, 3, 0);

                setTopActionbar(mPentoolClearAll, R.id.action_pentool_clear_all, "C",
                        CustomPlayerUIConstants.PT_CLEAR_ALL_TEXT, mPentoolToolbarItemColor, 3, 0);

            }
        } else {

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setCustomViewActionbar(mColorPopupButton, R.id.action_pentool_color, "",
                        mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.action_bar_pen_common_margin));

            } else {
                setCustomViewActionbar(mColorPopupButton, R.id.action_pentool_color, "",
                        mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.action_bar_pen_common_margin));

            }

            setTopActionbar(mPentoolSize, R.id.action_pentool_size, "G",
                    CustomPlayerUIConstants.PT_THICKNESS_BIG_IC_TEXT, mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.action_bar_pen_common_margin));

            setTopActionbar(mPentoolEraser, R.id.action_pentool_eraser, "D",
                    PlayerUIConstants.PT_ERASER_IC_TEXT, mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.action_bar_pen_common_margin));

            setTopActionbar(mPentoolUndo, R.id.action_pentool_undo, "E",
                    PlayerUIConstants.UNDO_PENTOOL_TEXT, mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.action_bar_pen_common_margin));

            setTopActionbar(mPentoolClearAll, R.id.action_pentool_clear_all, "C",
                    CustomPlayerUIConstants.PT_CLEAR_ALL_TEXT, mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.action_bar_pen_common_margin));

            // On non-mobile layouts the Done item is added last and takes 5 where the others take
            // 3.
            setTopActionbar(mPentoolDone, R.id.action_pentool_done, "F",
                    CustomPlayerUIConstants.ACTION_PEN_DONE_TEXT, mPentoolToolbarItemColor, 5, 0);


        }
        bottomActionbar.setBackgroundColor(mPentoolToolbarBackgroundColor);
        bottomActionbar.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils
                .getRectAngleDrawable(
                        mPentoolToolbarBackgroundColor,
                        new float[]{2, 2, 2, 2, 2, 2, 2, 2}, 1,
                        Color.parseColor(themeUserSettingVo
                                .getmKitabooMainColor())));

        // The color indicator is painted after build() so that it uses the indicator slot for the
        // pen's current size.
        bottomActionbar.build();
        mColorPopupButton.getColorIndicator(penHelper.getCurrPenColorSizeInt()).setBackgroundColor(
                mPenSelectedColor);

    }


    private void initializeColorPopupButton() {


        mColorPopupButton.getColorPopupText().setTypeface(topActionbar.defaultActionbarTypeface(this));
        mColorPopupButton.getColorPopupText().setText(CustomPlayerUIConstants.PT_DEFAULT_IC_TEXT);
        mColorPopupButton.getColorPopupText().setTextColor(mTopActionBarItemColor);
        mColorPopupButton.getColorPopupText().setGravity(Gravity.CENTER);
        mColorPopupButton.getColorPopupText().setAllCaps(false);
        mColorPopupButton.getColorPopupText().setTextSize(25);
        int penColor;

        // A stored pen color is accepted with or without a leading "#". A null or empty value
        // falls back to black. Color.parseColor throws for any string it cannot parse.
        if (GlobalDataManager.getInstance().getPenColor() != null && !GlobalDataManager.getInstance().getPenColor().isEmpty()) {
            if (GlobalDataManager.getInstance().getPenColor().contains("#")) {
                penColor = Color.parseColor(GlobalDataManager.getInstance().getPenColor());
            } else {
                penColor = Color.parseColor("#" + GlobalDataManager.getInstance().getPenColor());
            }
            mColorPopupButton.getColorIndicator(penHelper.getCurrPenColorSizeInt()).setBackgroundColor(penColor);
            // Kept in sync so later size and color changes repaint the indicator with the same
            // color.
            mPenSelectedColor = penColor;
        } else {
            penColor = Color.parseColor("#" + "000000");
            mColorPopupButton.getColorIndicator(penHelper.getCurrPenColorSizeInt()).setBackgroundColor(penColor);
            mPenSelectedColor = penColor;
        }

    }

    @Override
    public void onStickyNoteDataSaveToDataBase(HighlightVO obj, UserClassVO userobj) {
        if (obj.getUserShareColl().size() > 0) {
            obj.setNoteShared(true);
        }
        if (obj != null) {
            obj.setSyncStatus(false);
            obj.setSharedDataChanged(true);
            // A positive UGC ID marks the record as modified ("M"); otherwise it is new ("N").
            if (obj.getUGCID() > 0) {
                obj.setMode("M");
            } else {
                obj.setMode("N");
            }
            // With a start word ID of -1, a local ID of 0 takes the add path and anything else
            // takes the update path. Both paths increment the created-notes count.
            if (obj.getStartWordId() == -1) {
                if (obj.getLocalID() == 0) {
                    addHighlightToDB(obj, userobj);
                } else {
                    updateHighlightToDB(obj, userobj);
                }
            } else {
                // Otherwise the matching highlight created/shared counters are decremented,
                // clamped so they never go below 0.
                if (obj.isFirstHighlightNote() && obj.isImportant()) {
                    userobj.setTotalImpHightlightCreated(userobj.getTotalImpHightlightCreated() == 0 ? 0 : (userobj.getTotalImpHightlightCreated() - 1));
                    userobj.setTotalImpHighlightsShared(userobj.getTotalImpHighlightsShared() == 0 ? 0 : (userobj.getTotalImpHighlightsShared() - 1));
                } else {
                    userobj.setTotalNormalHightlightCreated(userobj.getTotalNormalHightlightCreated() == 0 ? 0 : (userobj.getTotalNormalHightlightCreated() - 1));
                    userobj.setTotalHighlightsShared(userobj.getTotalHighlightsShared() == 0 ? 0 : (userobj.getTotalHighlightsShared() - 1));
                }
                updateHighlightToDB(obj, userobj);
            }
            saveHighlight(obj);
            getHighlightFromDB(obj.getFolioID());
            renderView.drawNote(obj);

            if (mStickyNotePopup != null) {
                mStickyNotePopup.dismiss();
            }
        }
    }


    private void addHighlightToDB(HighlightVO obj, UserClassVO userobj) {
        setNoteCreatedSharedCount("add", obj, userobj);
        if (obj.getUserShareColl().size() > 0) {
            obj.setNoteShared(true);
        }
    }

    private void updateHighlightToDB(HighlightVO obj, UserClassVO userobj) {
        setNoteCreatedSharedCount("add", obj, userobj);
        if (obj.getUserShareColl().size() > 0) {
            obj.setNoteShared(true);
        }
    }

    private void setNoteCreatedSharedCount(String curr, HighlightVO obj,
                                           UserClassVO userclassobj) {

        // Counters are read once, then written back only through the matching branch.
        int createdcount = userclassobj.getTotalNotesCreated();
        int deletedcount = userclassobj.getTotalNotesDeleted();
        int sharedcount = userclassobj.getTotalNotesShared();

        // "add" always increments the created count. The shared count rises only if the note is
        // not yet marked shared and has at least one share target.
        if (curr.equals("add")) {
            createdcount = createdcount + 1;
            userclassobj.setTotalNotesCreated(createdcount);
            if (!obj.isNoteShared()) {
                if (obj.getUserShareColl().size() > 0) {
                    userclassobj.setTotalNotesShared(sharedcount + 1);
                }
            }

        } else if (curr.equals("shared")) {

            if (!obj.isNoteShared()) {
                if (obj.getUserShareColl().size() > 0) {
                    userclassobj.setTotalNotesShared(sharedcount + 1);
                }
            }
            // A note counts as created under "shared" only once; the first-note flag is cleared so
            // later calls do not count it again.
            if (obj.isFirstHighlightNote()) {
                userclassobj.setTotalNotesCreated(createdcount + 1);
                obj.setFirstHighlightNote(false);
            }
        } else if (curr.equals("deleted")) {
            // The stored shared count is written only when the decremented value stays above zero;
            // the deleted count always rises by one.
            if (createdcount >= 0) {
                sharedcount = sharedcount - 1;
                userclassobj.setTotalNotesDeleted(deletedcount + 1);
                if (sharedcount > 0) {
                    userclassobj.setTotalNotesShared(sharedcount);
                }
            }
        }
    }

    @Override
    public void saveMydataHiglightedNotetoDatabase(HighlightVO obj, UserClassVO userobj, final CustomMyDataFragment objMyDataFragment) {
        if (obj.getUserShareColl().size() > 0) {
            obj.setNoteShared(true);
        }
        if (obj != null) {
            obj.setSyncStatus(false);
            obj.setSharedDataChanged(true);
            if (obj.getUGCID() > 0) {
                obj.setMode("M");
            } else {
                obj.setMode("N");
            }
            if (obj.getStartWordId() == -1) {
                if (obj.getLocalID() == 0) {
                    addHighlightToDB(obj, userobj);
                } else {
                    updateHighlightToDB(obj, userobj);
                }
            } else {
                if (obj.isFirstHighlightNote() && obj.isImportant()) {
                    userobj.setTotalImpHightlightCreated(userobj.getTotalImpHightlightCreated() == 0 ? 0 : (userobj.getTotalImpHightlightCreated() - 1));
                    userobj.setTotalImpHighlightsShared(userobj.getTotalImpHighlightsShared() == 0 ? 0 : (userobj.getTotalImpHighlightsShared() - 1));
                } else {
                    userobj.setTotalNormalHightlightCreated(userobj.getTotalNormalHightlightCreated() == 0 ? 0 : (userobj.getTotalNormalHightlightCreated() - 1));
                    userobj.setTotalHighlightsShared(userobj.getTotalHighlightsShared() == 0 ? 0 : (userobj.getTotalHighlightsShared() - 1));
                }
                updateHighlightToDB(obj, userobj);

            }
            ArrayList<HighlightVO> mingleColl = DatabaseManager.getInstance(this).getHighlight(userID, bookId);
            objMyDataFragment.setData(mingleColl);
            objMyDataFragment.openMainScreen();
        }
    }

	@Override
	public void saveMydataHiglightedNotetoDatabase(HighlightVO vo,
			UserClassVO objUser, CustomMyDataTabFragment dataFragment) {
		if (vo.getUserShareColl().size() > 0){
			vo.setNoteShared(true);
		}
		
		HighlightVO _highlightVO = vo;
		if (_highlightVO != null) {
			_highlightVO.setSyncStatus(false);
			_highlightVO.setSharedDataChanged(true);
			// A highlight with a positive UGC id is marked "M"; one without a UGC id is marked
			// "N".
			if (_highlightVO.getUGCID() > 0) {
				_highlightVO.setMode("M");
			} else {
				_highlightVO.setMode("N");
			}

			// With a start word id of -1, a local id of 0 means the highlight has no row yet, so
			// it is inserted; any other local id updates the existing row.
			if (_highlightVO.getStartWordId() == -1) {
				if (_highlightVO.getLocalID() == 0) {
					addHighlightToDB(_highlightVO, objUser);
				} else {
					updateHighlightToDB(_highlightVO, objUser);
				}
			} else {
				// Only a first note on an important highlight adjusts the important counters;
				// every other case adjusts the normal highlight counters.
				if (_highlightVO.isFirstHighlightNote()
						&& _highlightVO.isImportant()) {
					// The counters are decremented but held at zero, so a count of 0 stays 0
					// instead of becoming -1.
					objUser
							.setTotalImpHightlightCreated(objUser
									.getTotalImpHightlightCreated() == 0 ? 0
									: objUser.getTotalImpHightlightCreated() - 1);
					objUser
							.setTotalImpHighlightsShared(objUser
									.getTotalImpHighlightsShared() == 0 ? 0
									: objUser.getTotalImpHighlightsShared() - 1);
				} else {
					objUser
							.setTotalNormalHightlightCreated(objUser
									.getTotalNormalHightlightCreated() == 0 ? 0
									: objUser.getTotalNormalHightlightCreated() - 1);
					objUser
							.setTotalHighlightsShared(objUser
									.getTotalHighlightsShared() == 0 ? 0
									: objUser.getTotalHighlightsShared() - 1);
				}
				updateHighlightToDB(_highlightVO, objUser);
			}
			
			// The list is reloaded from the database for this user and book, so the fragment shows
			// the stored state rather than the edited object.
			dataFragment.setData(DatabaseManager.getInstance(this).getHighlight(userID, bookId));
			dataFragment.openMainScreen();
		}
	
		
	}


	@Override
	public void syncUserForHighlightSettingService(
			ArrayList<IClass> arrayListforSharingSetting,IServiceResponseListener listener) {
		mServicehandler.sendHighlightSettingRequest(arrayListforSharingSetting,bookId,listener);
		
	}
	
	@Override
	public void saveLastVisitedPage(IPage mCurrentPageData) {
		if (mCurrentPageData != null) {
			setLastVisitedPageID(mCurrentPageData.getFolioID());
		}
	}
	private boolean setLastVisitedPageID(String pageIdLastVisited) {

		// An empty folio id is not saved, which keeps any previously stored page. The method
		// always returns false.
		if (!pageIdLastVisited.isEmpty()) {
			SDKPreferences lastPreferences = SDKPreferences
					.getInstance(getBaseContext());

			// The key is the book id as text, so book 42 is stored under "42".
			lastPreferences.savePreferences(bookId + "", pageIdLastVisited);
		}
		return false;
	}

	private String getLastVisitedPageID() {

		SDKPreferences lastPreferences = SDKPreferences
				.getInstance(getBaseContext());

		// "0" is returned when nothing is stored for this book.
		if (lastPreferences.getPreferences(bookId + "").isEmpty()) {
			return "0";
		} else {
			return lastPreferences.getPreferences(bookId + "");
		}
	}

	

	@Override
	public void closeTeacherAssesmentbar(
			ArrayList<UserPageVO> mTeacherDetailCollection) {
		if (mTeacherDetailCollection != null) {
			mTeacherDetailCollection.clear();
		}
		SDKManager.getInstance().setReviewMode(false);
		SDKManager.getInstance().clearPenMarkerVO();
		// Without current page data, page 1 is used; it matters only when currentFoliId is empty.
		int pageId = 1;
		if (mCurrentPageData != null) {
			pageId = mCurrentPageData.getPageID();
		}
		navigatePageByFolioId(currentFoliId, pageId);
		
		// The reload runs 50 ms after the navigation request instead of inside the same call.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				getPenFromDB(currentFoliId);
				getHighlightFromDB(currentFoliId);
				getBookmarkDataFromDB(pageVo);
				penHelper.refreshAssestOnPage();
			}
		}, 50);
	
		
		
	}

	@Override
	public void loadReviewdataToPage(final UserPageVO mCurrentAnnotationpage) {
		// Pen markers for the reviewed page are set before navigating, so they are already present
		// when the page is shown.
		SDKManager.getInstance().setAllPenMarkerVO(mCurrentAnnotationpage.getFolioID(),mCurrentAnnotationpage.getPenColl());
		navigatePageByFolioId(mCurrentAnnotationpage.getFolioID(), mCurrentAnnotationpage.getPageID());
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Review highlights and notes are loaded 50 ms after navigation is requested.
				renderView.loadAssetForReview(AssetTypeForReview.HighlightNote,mCurrentAnnotationpage.getFolioID());
				penHelper.refreshAssestOnPage();
			}
		}, 50);
		
	}

	

	@Override
	public void sendTeacherDataForSyncing(long bookId, ArrayList<PentoolVO> penColl,
			ArrayList<LinkVO> linkColl,IServiceResponseListener listener) {
		// The bookId argument and the activity's own bookId are both passed.
		mServicehandler.sendRequestsubmitTeacherAnnotation(SDKManager.getInstance().getGetLocalBookData(), bookId, this.bookId, penColl, linkColl, bookVersion,listener);
	}

	@Override
	public void sendRequestForUserData(long classID,IServiceResponseListener listener) {
		
		mServicehandler.getStudentAnnotation(this.bookId, this.accountType,classID,this.bookVersion, listener);
	}

	@Override
	public void sendRequestForStudentList(IServiceResponseListener responselistener) {
		mServicehandler.sendFetchBookClassRequest(this.userID, this.bookId, responselistener);
	}


	/**
	 * A non-empty folioId is resolved through getCurrPageIDByDisplayNum; an empty one falls back
	 * to pageID. A negative result counts as not found: nothing navigates, and a toast shows
	 * unless review mode is on.
	 */
	private void navigatePageByFolioId(String folioId, int pageID) {
		int pageNumber;
		if (!folioId.isEmpty()) {
            pageNumber = getCurrPageIDByDisplayNum(folioId);
        }else{
            pageNumber = pageID;
        }
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape navigates by spread. Pages 0 and 1 go to spread 0; higher pages use
			// pageNumber / 2 + 1, so page 4 and page 5 both go to spread 3, and page 2 goes to
			// spread 2.
			if (pageNumber > -1) {
				if (pageNumber <= 1) {
					SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
					renderView.navigatePage(0, "", "", true, false);
				} else {
					SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
					renderView.navigatePage(pageNumber / 2 + 1, "", "", true, false);
				}

			} else {
				if (!SDKManager.getInstance().isReviewMode()) {
					Toast.makeText(LTPMPlayerActivity.this,getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			if (pageNumber > -1) {
				SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
				renderView.navigatePage(pageNumber, "", "", true, false);
			} else {
				if (!SDKManager.getInstance().isReviewMode()) {
					Toast.makeText(LTPMPlayerActivity.this,getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void requestCompleted(IServiceResponse response) {
		// The progress dialog is dismissed for every response type, including ones no branch below
		// handles.
		mProgressDialog.dismiss();
		if (response.getResponseRequestType().equals(SERVICETYPES.FETCHBOOKCLASSES)) {
			arrayListforSharingSetting=((FetchbookClassesServieResponse) response).getClassesList();
			
		}else if (response.getResponseRequestType().equals(SERVICETYPES.ACCEPT_COLLABORATION_DATA_REQUSET)) {
			AcceptCollaborationDataResponse res=(AcceptCollaborationDataResponse)response;
			if(res.isSuccess()){
				// A status of 1 stores action "Y"; any other status stores "R".
				DatabaseManager.getInstance(this).updateActionTakenForHighlights(res.getUgcID(), res.getStatus()==1?"Y":"R",userID, bookId);
				ArrayList<HighlightVO> highlights=DatabaseManager.getInstance(this).getHighlight(userID, bookId);
				
				HighlightVO vo=DatabaseManager.getInstance(this).getHighlightByUGCID(res.getUgcID());
				// The highlight joins the in-memory collection only if it was accepted, its mode
				// is not "D", and a collection already exists for its folio.
				if (vo != null
						&& vo.getActionTakenStatus().equals("Y")
						&& !"D".equals(vo.getMode())
						&& SDKManager.getInstance().getAllHighlightVO(vo.getFolioID()) != null) {
					SDKManager.getInstance().getAllHighlightVO(vo.getFolioID()).add(vo);
				}
				// Fixed-layout books refresh through SDKManager; other reader types reload
				// highlight assets for the highlight's folio only.
				if (mReaderType == EBookType.FIXEDKITABOO) {
					SDKManager.getInstance().refreshHighLightOnPage();
					SDKManager.getInstance().broadcastRefresh();
				}else{
					if(vo!=null)
					renderView.loadAsset(AssetType.HighlightNote, vo.getFolioID());
				}
				if(isMobile){
					mydata.setData(highlights);
					mydata.upDateData();
					mMobileAcceptRejectView.removeHighlightVo();
				}else{
					tabMyDataFragment.setData(highlights);
					tabMyDataFragment.upDateData();
					mTabAcceptRejectView.removeHighlightVo();
				}
				
			}
			
		}else if (response.getResponseRequestType().equals(SERVICETYPES.SECURE_URL_REQUEST)) {
			try {

				fetchClientSecureUrlResponse = (FetchClientSecureUrlResponse) response;
				// Every link branch reads linkVO as the link this response belongs to. Any
				// exception here is printed and swallowed, so nothing opens.
				if (linkVO.getType() == LinkType.SURVEY) {
					openLocalHTMLFile(fetchClientSecureUrlResponse.getURL(), linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);
				} else {
					if (linkVO.isInline()) {
						if (linkVO.getType() == LinkType.KALTURASTREAMING) {
							((InlineVideoPlayer) linkVO.getLinkView()).playInlineVideo(fetchClientSecureUrlResponse.getURL(), 0, true);
						} else {
							linkVO.setmVideoPath(fetchClientSecureUrlResponse.getURL());
							initOnlineVideo(linkVO);
						}
					} else {
						linkVO.setmVideoPath(fetchClientSecureUrlResponse.getURL());
						initOnlineVideo(linkVO);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}else if (response.getResponseRequestType().equals(SERVICETYPES.VIMEO_URL_REQUEST)) {
				
				try{
					fetchVimeoUrlResponse = (FetchVimeoUrlResponse) response;
					linkVO.setmVideoPath(fetchVimeoUrlResponse.getURL());
					
					if (linkVO.isInline()) {
						((InlineVideoPlayer)linkVO.getLinkView()).playInlineVideo(fetchVimeoUrlResponse.getURL(),0,true);
					}else{
						initOnlineVideo(linkVO);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			
		}else if (response.getResponseRequestType().equals(SERVICETYPES.EXTERNAL_LINK_SECURE_URL)) {
				
				externalSecureUrlResponse = (ExternalSecureUrlResponse) response;
				exturl = externalSecureUrlResponse.getURL();
				if(exturl.contains(".pdf") || exturl.contains(".doc")){
					openLocalHTMLFile(exturl, linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);
				}else{
					openLocalHTMLFile(exturl, linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);
				}
		} else if (response.getResponseRequestType().equals(SERVICETYPES.USER_SETTING_REQUEST)) {
            UserSetttingResponse userSetttingoResponse=(UserSetttingResponse)response;
			
		}
	}


	private void initOnlineVideo(LinkVO linkVO2) {

		try {

			Intent intent = new Intent(this,
					LinkVideoPlayer.class);

			Bundle data = new Bundle();
			data.putBoolean("isOriantationLocked", false);
			data.putString("videopath", linkVO2.getmVideoPath());
			data.putString("isbnNo", this.isbn);
			data.putBoolean("error", linkVO2.isError());
			data.putBoolean("isInline", linkVO2.isInline());
			// The click mode is compared case-insensitively, so "Online" also counts as online.
			if (linkVO2.getmResourceClickMode().equalsIgnoreCase(
					"online")) {
				data.putBoolean("isOnline", true);
			} else {
				data.putBoolean("isOnline", false);
			}

			intent.putExtras(data);
			// Request code 1004 identifies this player's result in onActivityResult.
			startActivityForResult(intent, 1004);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	
	@Override
	public void requestErrorOccured(ServiceException serviceException) {
		mProgressDialog.dismiss();
		if(serviceException!=null && serviceException.getResponseRequestType().equals(SERVICETYPES.SECURE_URL_REQUEST)){
			this.serviceException = serviceException;
			// The exception message replaces the video path, so the player below receives the
			// error text instead of a URL.
			linkVO.setmVideoPath(this.serviceException.getMessage());
			try {
				if (linkVO.getType() == LinkType.SURVEY){
				openLocalHTMLFile(fetchClientSecureUrlResponse.getURL(), linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(),linkVO);
				}else {
					if (linkVO.isInline()) {
						if (linkVO.getType() == LinkType.KALTURASTREAMING) {
							DialogUtils.displayToast(this, this.getResources().getString(R.string.msg_unable_to_play_video), Toast.LENGTH_SHORT, Gravity.CENTER);
							((InlineVideoPlayer) linkVO.getLinkView()).stopVIdeo();
						} else {
							linkVO.setmVideoPath(linkVO.getmVideoPath());
							initOnlineVideo(linkVO);
						}
					} else {
						linkVO.setmVideoPath(linkVO.getmVideoPath());
						initOnlineVideo(linkVO);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(serviceException!=null && serviceException.getResponseRequestType().equals(SERVICETYPES.VIMEO_URL_REQUEST)){
			this.serviceException = serviceException;
			linkVO.setmVideoPath(this.serviceException.getMessage());
			try {
				linkVO.setmVideoPath(linkVO.getmVideoPath());
				if (linkVO.isInline()) {
					DialogUtils.displayToast(this, this.getResources().getString(R.string.msg_unable_to_play_video), Toast.LENGTH_SHORT, Gravity.CENTER);
					((InlineVideoPlayer) linkVO.getLinkView()).stopVIdeo();
				} else {
					initOnlineVideo(linkVO);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(serviceException!=null && serviceException.getResponseRequestType().equals(SERVICETYPES.EXTERNAL_LINK_SECURE_URL)){
			this.serviceException = serviceException;
			DialogUtils.displayToast(this, this.getResources().getString(R.string.alert_webView_loading_error), Toast.LENGTH_LONG, Gravity.CENTER);
			
		}else{
			DialogUtils.displayToast(this, this.getResources().getString(R.string.alert_webView_loading_error), Toast.LENGTH_LONG, Gravity.CENTER);
		}
	}

	@Override
	public void onTobitemClick(BookMarkVO bookMarkData) {
		SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
		// Fixed-layout books navigate by folio id and page id; other reader types pass the
		// bookmark to the renderer.
		if (mReaderType == EBookType.FIXEDKITABOO) {
			navigatePageByFolioId(bookMarkData.getFolioID(),bookMarkData.getBookmarkPageID());
		}else{
			renderView.tobNavigatePage(bookMarkData);
		}
		
		// The dialog and toc references are cleared, so the next open builds them again.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
			toc = null;
		}
		
		if (mBottomBookmarkFragment != null) {
			mBottomBookmarkFragment.dismiss();
		}

	}

	@Override
	public void onTorItemClick(TableOfResourceVo tocitem) {

		if (tocitem != null) {
			torlink = new LinkVO();

			torlink.setType(tocitem.getType().toString());
			torlink.setFolioID(tocitem.getFolioNo());
			torlink.setProperties(tocitem.getProperties());
			torlink.setUrl(tocitem.getUrl());
			torlink.setIconUrl(tocitem.getIconUrl());
			torlink.setPageID(tocitem.getPageID());
			torlink.setLinkID(tocitem.getResourceID());
			torlink.setTooltip(tocitem.getTooltip());

			// A URL containing "http" or "Http" is treated as external; any other URL is local.
			if (tocitem.getUrl().toString().contains("http")
					|| tocitem.getUrl().toString().contains("Http")) {
				torlink.setmIsExternal(true);
			} else {
				torlink.setmIsExternal(false);
			}
		}
		if (mBottomBookmarkFragment != null) {
			mBottomBookmarkFragment.dismiss();
		}

		// In tablet landscape, a match against currentFoliIdPrev also plays the resource in place
		// instead of navigating.
		if (!com.rentalio.epubreader.Utility.Utils
				.isDeviceTypeMobile(LTPMPlayerActivity.this)) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (currentFoliId.equals(tocitem.getFolioNo())) {
					playClickedMarkUpByResourceId(torlink);
				} else if (this.currentFoliIdPrev.equals(tocitem.getFolioNo())) {
					playClickedMarkUpByResourceId(torlink);
				} else {
					navigatePageByFolioId(tocitem.getFolioNo(),tocitem.getPageID());
				}
			} else {
				if (currentFoliId.equals(tocitem.getFolioNo())) {
					playClickedMarkUpByResourceId(torlink);
				} else {
					navigatePageByFolioId(tocitem.getFolioNo(),tocitem.getPageID());
				}
			}

		} else {
			if (currentFoliId.equals(tocitem.getFolioNo())) {
				playClickedMarkUpByResourceId(torlink);
			} else {
				navigatePageByFolioId(tocitem.getFolioNo(),tocitem.getPageID());
			}
		}
		

		if (mDialog != null) {

			mDialog.dismiss();
			mDialog = null;
			toc = null;
		}

	}

	/**
	 * The resource plays 50 ms later, only if the pen tool bar is closed at that moment. torlink
	 * is cleared only after it has been handled.
	 */
	private void playClickedMarkUpByResourceId(final LinkVO _torlink) {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!isPentoolBarOpen) {
					handleClickByType(_torlink, new LinkView(
							LTPMPlayerActivity.this, _torlink.getType()), 0);
					
					torlink = null;
				}
			}
			
		}, 50);
		
	}


	@Override
	public void OnMarkupClick(LinkVO linkVO, View view) {
		// Markup clicks are ignored while the pen tool bar is open.
		if (!isPentoolBarOpen) {
			linkVO.getType();
			
			handleClickByType(linkVO, view, 0);
			
		}
	}

    /**
     * Dispatches a tapped link by its type. Secured links fetch a resolved URL first. Unsecured
     * links close other popups, then open the resource directly. Network-bound types show a retry
     * snackbar when offline.
     */
    private void handleClickByType(LinkVO linkVO,
                                   View linkview, int pos) {
        LinkVO.LinkType mLinkType = linkVO.getType();

        // The click mode is set before any branch runs because the analytics block at the end
        // reads it back as the "type" field. That happens even when the branch below does nothing.
        if (com.rentalio.epubreader.Utility.Utils.isOnline(this))
            linkVO.setmResourceClickMode("online");
        else linkVO.setmResourceClickMode("offline");

        if (snackbar != null)
            snackbar.dismiss();

        // A click is ignored while link audio is playing. Nothing is dispatched and no analytics
        // event is sent, so a second tap cannot start a competing resource over the running audio.
        if (mAudioManager == null || !mAudioManager.getMediaPlayer().isPlaying()) {

            // Secured links go through the service handler instead of opening directly. Each
            // branch shows the progress dialog first, then sends the request, then keeps the link
            // in the field as the latest link a secure URL was requested for.
            if (linkVO.getIsSecured()) {

                if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.AUDIO.toString())) {

                    // In the secured path, an AUDIO link with no URL is silently skipped. No alert
                    // is shown, unlike the unsecured path, but the click is still recorded in
                    // analytics.
                    if ((linkVO.getUrl() == null || linkVO.getUrl().isEmpty())) {

                    } else {
                        /**
                         * For Secured URL
                         */
                        if (com.rentalio.epubreader.Utility.Utils
                                .isOnline(LTPMPlayerActivity.this)) {
                            mProgressDialog.show();
                            mServicehandler
                                    .sendSecureUrlForExternallink(
                                            linkVO,
                                            LTPMPlayerActivity.this);
                            this.linkVO = linkVO;
                        } else {
                            customSnackBar(
                                    mainview,
                                    getResources()
                                            .getString(
                                                    R.string.no_internet_try_again),
                                    getResources().getString(
                                            R.string.dismiss_snackbar));

                        }
                    }

                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.VIDEO.toString())) {

                    if ((linkVO.getUrl() == null || linkVO.getUrl().isEmpty())) {

                    } else {

                        if (com.rentalio.epubreader.Utility.Utils
                                .isOnline(LTPMPlayerActivity.this)) {
                            mProgressDialog.show();
                            mServicehandler
                                    .sendSecureUrlForExternallink(
                                            linkVO,
                                            LTPMPlayerActivity.this);
                            this.linkVO = linkVO;

                        } else {
                            customSnackBar(
                                    mainview,
                                    getResources()
                                            .getString(
                                                    R.string.no_internet_try_again),
                                    getResources().getString(
                                            R.string.dismiss_snackbar));
                        }
                    }

                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.WEB_ADDRESSES.toString())) {

                    if (com.rentalio.epubreader.Utility.Utils
                            .isOnline(LTPMPlayerActivity.this)) {

                        openLocalHTMLFile(linkVO.getUrl(), linkVO.getWidth(),
                                linkVO.getHeight(),
                                linkVO.isOpenByDefault(), linkVO);

                    } else {
                        customSnackBar(
                                mainview,
                                getResources().getString(
                                        R.string.no_internet_try_again),
                                getResources().getString(
                                        R.string.dismiss_snackbar));
                    }

                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.IMAGE.toString())) {

                    // Secured IMAGE, DOCUMENTS and HTML_WRAP requests are not sent while any popup
                    // is flagged as visible.
                    if (!SDKManager.getInstance().isAnyPopVisible()) {

                        if (com.rentalio.epubreader.Utility.Utils
                                .isOnline(LTPMPlayerActivity.this)) {
                            mProgressDialog.show();
                            mServicehandler
                                    .sendSecureUrlForExternallink(
                                            linkVO,
                                            LTPMPlayerActivity.this);
                            this.linkVO = linkVO;

                        } else {
                            customSnackBar(
                                    mainview,
                                    getResources()
                                            .getString(
                                                    R.string.no_internet_try_again),
                                    getResources().getString(
                                            R.string.dismiss_snackbar));

                        }
                    }

                } else if (mLinkType.toString().equalsIgnoreCase(
                        LinkVO.LinkType.DOCUMENTS.toString())) {
                    if (!SDKManager.getInstance().isAnyPopVisible()) {

                        if (com.rentalio.epubreader.Utility.Utils
                                .isOnline(LTPMPlayerActivity.this)) {
                            mProgressDialog.show();
                            mServicehandler.sendSecureUrlForExternallink(linkVO,
                                    LTPMPlayerActivity.this);
                            this.linkVO = linkVO;
                        } else {
                            customSnackBar(
                                    mainview,
                                    getResources().getString(
                                            R.string.no_internet_try_again),
                                    getResources().getString(
                                            R.string.dismiss_snackbar));

                        }
                    }

                } else if (mLinkType.toString().equalsIgnoreCase(
                        LinkVO.LinkType.HTML_WRAP.toString())) {

                    if (!SDKManager.getInstance().isAnyPopVisible()) {

                        if (com.rentalio.epubreader.Utility.Utils
                                .isOnline(LTPMPlayerActivity.this)) {

                            mProgressDialog.show();
                            mServicehandler.sendSecureUrlForExternallink(linkVO,
                                    LTPMPlayerActivity.this);
                            this.linkVO = linkVO;

                        } else {
                            customSnackBar(
                                    mainview,
                                    getResources().getString(
                                            R.string.no_internet_try_again),
                                    getResources().getString(
                                            R.string.dismiss_snackbar));

                        }
                    }
                }
            } else {
                // Close all other popups
                if (!mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.STANDALONE_INSTRUCTION.toString()))
                    SDKManager.getInstance().getGetLocalBookData()
                            .closePopUp();

                // Any playing inline video is closed before the new link is handled. Both
                // references are checked because either can be absent.
                if (InlineVideoHelper.getVideoInstance(LTPMPlayerActivity.this).getPlayerRef() != null
                        && InlineVideoHelper.getVideoInstance(LTPMPlayerActivity.this).getPlayerRef().getPlayerHelper() != null)
                    InlineVideoHelper.getVideoInstance(LTPMPlayerActivity.this).getPlayerRef().getPlayerHelper().close();

                if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.COMMENTS.toString())) {
                    // Comments mark a popup as visible and open the comments dialog.
                    if (!SDKManager.getInstance().isAnyPopVisible()) {
                        SDKManager.getInstance().setAnyPopVisible(true);
                        processCommentsMarkUp(linkVO);


                    }

                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.AUDIO.toString())) {
                    if ((linkVO.getUrl() == null || linkVO.getUrl().isEmpty())) {
                        DialogUtils.showOKAlert(linkview, 0, this, getResources().getString(com.rentalio.epubreader.R.string.alert_error), getResources().getString(com.rentalio.epubreader.R.string.alert_tor_no_resources_found), this);
                    } else {
                        if (linkVO.isExternal()) {
                            if (com.rentalio.epubreader.Utility.Utils.isOnline(LTPMPlayerActivity.this)) {
                                openLocalHTMLFile(linkVO.getUrl(), linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);
                            } else {
                                customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                            }
                        } else {
                            // A new audio popup is not started while one is already showing.
                            if (mAudioPopup == null || !mAudioPopup.isShowing()) {
                                // A tooltip containing "Read Aloud" switches on read-aloud mode.
                                // The sync index stored is one less than the page ID looked up
                                // from the folio ID, so ID 5 stores 4. Any other audio clears the
                                // flag.
                                if (linkVO.getTooltip().contains("Read Aloud")) {
                                    SDKManager.getInstance().setReadAloudPlaying(true);
                                    int pageID = getCurrPageIDByDisplayNum(linkVO.getFolioID()) - 1;
                                    SDKManager.getInstance().setPageIndexforAudioSync(pageID);
                                } else {
                                    SDKManager.getInstance().setReadAloudPlaying(false);
                                }
                                processAudio(linkVO, linkview);
                            }
                        }
                    }
                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.VIDEO.toString())) {
                    // Inline videos play inside the link's own view, so that view must be an
                    // InlineVideoPlayer. Playback starts at position 0.
                    if (linkVO.isInline()) {
                        ((InlineVideoPlayer) linkVO.getLinkView()).setLinkData(linkVO);
                        ((InlineVideoPlayer) linkVO.getLinkView()).playdefaultVideo(linkVO,bookId,isbn, 0,true);

                    } else if ((linkVO.getUrl() == null || linkVO.getUrl().isEmpty())) {
                        DialogUtils.showOKAlert(linkview, 0, this, getResources().getString(com.rentalio.epubreader.R.string.alert_error), getResources().getString(com.rentalio.epubreader.R.string.alert_tor_no_resources_found), this);
                    } else {
                        initDefaultVideoPlayer(linkVO);
                    }

                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.WEB_ADDRESSES.toString())) {

                    if (!SDKManager.getInstance().isAnyPopVisible()) {
                        if (com.rentalio.epubreader.Utility.Utils
                                .isOnline(LTPMPlayerActivity.this)) {

                            openLocalHTMLFile(linkVO.getUrl(), linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);

                        } else {
                            customSnackBar(
                                    mainview,
                                    getResources().getString(
                                            R.string.no_internet_try_again),
                                    getResources().getString(R.string.dismiss_snackbar));
                        }
                    }
                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.IMAGE.toString())) {

                    if ((linkVO.getUrl() == null || linkVO.getUrl().isEmpty())) {
                        DialogUtils.showOKAlert(linkview, 0, this, getResources().getString(com.rentalio.epubreader.R.string.alert_error), getResources().getString(com.rentalio.epubreader.R.string.alert_tor_no_resources_found), this);
                    } else if (linkVO.isExternal()) {
                        if (com.rentalio.epubreader.Utility.Utils
                                .isOnline(LTPMPlayerActivity.this)) {
                            openLocalHTMLFile(linkVO.getUrl(), linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);
                        } else {
                            customSnackBar(
                                    mainview,
                                    getResources().getString(
                                            R.string.no_internet_try_again),
                                    getResources().getString(R.string.dismiss_snackbar));
                        }
                    } else if (!linkVO.isGrouped()) {
                        processImage(linkVO, linkview);
                    }
                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.TOC.toString())) {
                    // TOC links navigate using the URL as the folio ID together with the page ID.
                    navigatePageByFolioId(linkVO.getUrl(), linkVO.getPageID());
                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.DOCUMENTS.toString())) {
                    if (linkVO.isExternal()) {
                        if (com.rentalio.epubreader.Utility.Utils
                                .isOnline(LTPMPlayerActivity.this)) {
                            openLocalHTMLFile(linkVO.getUrl(), linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);

                        } else {
                            customSnackBar(
                                    mainview,
                                    getResources().getString(
                                            R.string.no_internet_try_again),
                                    getResources().getString(R.string.dismiss_snackbar));
                        }
                    } else {
                        openDocument("file://" + getBookFolderPathCompat(bookId + "", isbn) + File.separator + linkVO.getUrl());
                    }
                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.ACTIVITY_INJECTION.toString())) {
                    linkVO.IsSubmitted();
                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.SLIDESHOW.toString())) {
                    processSlideShow(linkVO);
                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.YOUTUBESTREAMING.toString())) {
                    if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                        if (!SDKManager.getInstance().isAnyPopVisible()) {
                            // The lookbehind keeps the prefix ("watch?v=", "/videos/" or "embed/")
                            // out of the match, so group() is just the video ID. The ID stops at
                            // the first '#', '&' or '?'. For example, "...watch?v=abc123&t=5"
                            // yields "abc123". Only the first match in the joined base URL and
                            // link URL is used.
                            Matcher matcher = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*").matcher(youtubeUrl + linkVO.getUrl());
                            if (matcher.find()) {
                                byte[] value = Base64.decode("QUl6YVN5RDQ1M0hoU2lHOW82RUY4VTdEUVZ6R2hSSU0xTTd2bDlZ", Base64.DEFAULT);
                                // The arguments are start time 0, autoplay on and lightbox mode
                                // on. The decoded bytes are passed as the string argument ahead of
                                // the video ID.
                                Intent ytservice = YouTubeStandalonePlayer.createVideoIntent(this, new String(value, StandardCharsets.UTF_8), matcher.group(), 0, true, true);
                                // createVideoIntent can return null, so the activity is only
                                // started for a non-null intent.
                                if (ytservice != null)
                                    startActivityForResult(ytservice, 3);
                            }
                        }
                    } else {
                        customSnackBar(
                                mainview,
                                getResources().getString(
                                        R.string.no_internet_try_again),
                                getResources().getString(R.string.dismiss_snackbar));
                    }

                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.KALTURASTREAMING.toString())) {
                    // The link is stored before the connectivity check, so it is kept even when
                    // offline. The inline and popup branches do the same thing.
                    this.linkVO = linkVO;
                    if (linkVO.isInline()) {

                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                            processVideo(linkVO);
                        } else {
                            customSnackBar(
                                    mainview,
                                    getResources().getString(
                                            R.string.no_internet_try_again),
                                    getResources().getString(R.string.dismiss_snackbar));
                        }

                    } else {
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                            processVideo(linkVO);
                        } else {
                            customSnackBar(
                                    mainview,
                                    getResources().getString(
                                            R.string.no_internet_try_again),
                                    getResources().getString(R.string.dismiss_snackbar));
                        }
                    }

                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.SURVEY.toString())) {
                    if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                        processWebAddress(linkVO);
                    } else {
                        customSnackBar(
                                mainview,
                                getResources().getString(
                                        R.string.no_internet_try_again),
                                getResources().getString(R.string.dismiss_snackbar));
                    }
                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.MULTIPLE_LINK.toString())) {
                    createMultiLinkPopUP(linkVO, linkview);
                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.JUMP_TO_BOOK.toString())) {

                    jumpToBook(linkVO);

                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.STANDALONE_INSTRUCTION.toString())) {

                    openInstruction(linkVO, linkview);

                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.VIMEO_VIDEO.toString())) {
                    this.linkVO = linkVO;
                    if (linkVO.isInline()) {

                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                            ((InlineVideoPlayer) this.linkVO.getLinkView()).setLinkData(linkVO);
                            processVideo(linkVO);
                        } else {
                            customSnackBar(
                                    mainview,
                                    getResources().getString(
                                            R.string.no_internet_try_again),
                                    getResources().getString(R.string.dismiss_snackbar));
                        }

                    } else if ((linkVO.getUrl() == null || linkVO.getUrl().isEmpty())) {
                        DialogUtils.showOKAlert(linkview, 0, this, getResources().getString(com.rentalio.epubreader.R.string.alert_error), getResources().getString(R.string.alert_tor_no_resources_found), this);
                    } else {
                        SDKManager.getInstance().setAnyPopVisible(true);
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                            processVideo(linkVO);
                        } else {
                            customSnackBar(
                                    mainview,
                                    getResources().getString(
                                            R.string.no_internet_try_again),
                                    getResources().getString(R.string.dismiss_snackbar));
                        }
                    }
                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.HTML_WRAP.toString())
                        || mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.KITABOO_WIDGET.toString())) {

                    String filePath;
                    if (linkVO.isExternal()) {
                        if (com.rentalio.epubreader.Utility.Utils
                                .isOnline(LTPMPlayerActivity.this)) {
                            openLocalHTMLFile(linkVO.getUrl(), linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);
                            this.linkVO = linkVO;
                        } else {
                            customSnackBar(
                                    mainview,
                                    getResources().getString(
                                            R.string.no_internet_try_again),
                                    getResources().getString(R.string.dismiss_snackbar));

                        }
                    } else {
                        linkVO.getUrl();
                        String linkURL;
                        // Drop any query string before resolving the local file
                        if (linkVO.getUrl().contains("?")) {
                            linkURL = linkVO.getUrl().substring(0, linkVO.getUrl().indexOf("?"));
                        } else {
                            linkURL = linkVO.getUrl();
                        }

                        String htmlWrapPath = getBookFolderPathCompat(bookId + "", isbn) + File.separator + linkURL;
                        String fontPath = getBookFolderPathCompat(bookId + "", isbn) + File.separator + linkURL;
                        // If the local file does not exist, nothing is opened and no message is
                        // shown.
                        if (new File(fontPath).exists()) {
                            File file = new File(fontPath);
                            String filePathWithname = file.getParent().toString();


                            // An "encryption.xml" file in the same folder as the HTML marks the
                            // content as encrypted. In that case a decrypted copy is opened
                            // instead of the packaged file.
                            File filePathtoCheckHtmlIsEncrypted = new File(filePathWithname + "/" + "encryption" + ".xml");
                            if (filePathtoCheckHtmlIsEncrypted.exists()) {
                                File file1 = decryptFilePath(htmlWrapPath);

                                // Any exception while building the path, including a null result
                                // from decryptFilePath, is caught and logged. The click still
                                // reaches the analytics block.
                                try {
                                    String filePathdec = "file://" + file1.getAbsolutePath();
                                    openLocalHTMLFile(filePathdec, linkVO.getX(), linkVO.getY(), linkVO.isOpenByDefault(), linkVO);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                filePath = "file://" + getBookFolderPathCompat(bookId + "", isbn) + File.separator + linkURL;
                                openLocalHTMLFile(filePath, linkVO.getX(), linkVO.getY(), linkVO.isOpenByDefault(), linkVO);
                            }

                        }
                    }
                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.MPO_PLAYER.toString())) {
                    onMPOMarkupClicked(linkVO, linkview);
                }
            }

            // Analytics run after every dispatch, including branches that showed an error or did
            // nothing. A JSONException is only logged, so the event is still sent with whatever
            // fields were added.
            JSONObject resourceClickObject = new JSONObject();
            try {
                resourceClickObject.put("title", linkVO.getTooltip());
                resourceClickObject.put("type", linkVO.getmResourceClickMode());
                resourceClickObject.put("category", linkVO.getType().toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }

            EventName eventName = EventName.RESOURCE_CLICKED;
            // The numeric link ID is sent as a string.
            AnalyticsManager.getInstance(this).TrackEvent(eventName.toString(), linkVO.getLinkID() + "", linkVO.getFolioID(), resourceClickObject.toString());
        }
    }

    /**
     * Opens an MPO markup. The thumbnail panel is hidden and any previous MPO fragment's webview
     * is closed and removed before the new one plays.
     */
    public void onMPOMarkupClicked(LinkVO linkVO, View view) {
        if (isThumbnailVisible) {
            hideThumbanilPanel();
        }

        if (fragment != null && MPOFragmentTransaction != null) {
            fragment.closeWebview();
            MPOFragmentTransaction.remove(fragment);
        }

        // The position is the first entry whose tooltip matches, ignoring case. If none matches,
        // the previous position is kept.
        for (int i = 0; i < SDKManager.getInstance().getCurrentPageMpoList().size(); i++) {
            if (SDKManager
                    .getInstance()
                    .getCurrentPageMpoList()
                    .get(i)
                    .getTooltip()
                    .equalsIgnoreCase(
                            linkVO.getTooltip())) {
                mCurrentMPOPosition = i;
                break;
            }
        }
        showActionBar();
        playMPOData(linkVO);
    }

    /**
     * Posting to the main looper lets this be called from any thread. The snackbar is always built
     * and shown on the UI thread.
     */
    private void customSnackBar(final View rootview, final String message, final String buttontext) {
        //Post handler on a UI thread to show the snackbar
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The field holds the latest snackbar so the next link click can dismiss it.
                snackbar = Snackbar.make(rootview, message, Snackbar.LENGTH_LONG);

                // The activity itself receives the action click.
                snackbar.setAction(buttontext, LTPMPlayerActivity.this);
                snackbar.setActionTextColor(getResources().getColor(R.color.kitaboo_main_color));
                snackbar.show();

                if (snackbar.getView() == null) {
                    snackbar = Snackbar.make(rootview, message, Snackbar.LENGTH_LONG);
                }
                snackbar.setAction(buttontext, LTPMPlayerActivity.this);
                snackbar.setActionTextColor(getResources().getColor(R.color.kitaboo_main_color));
                snackbar.show();
            }
        });
    }

    /**
     * Copies only the asset named "kitabooscormplayer.html" from the asset root into rootPath. The
     * loop stops after that file.
     */
    private void copyAssets(File rootPath) {
        AssetManager assetManager = getAssets();

        String files[] = null;  // files under assets folder
        try {
            files = assetManager.list("");
        } catch (IOException e) {
        }
        for (String filename : files) {
            if (filename.equals("kitabooscormplayer.html")) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    if (rootPath.exists()) {
                        File outFile = new File(rootPath, filename);
                        if (!outFile.exists())
                            outFile.createNewFile();
                        // FileOutputStream opens without append, so an existing copy is
                        // overwritten from the start.
                        out = new FileOutputStream(outFile);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    in = assetManager.open("kitabooscormplayer.html");
                    copyFile(in, out);
                    in.close();
                    out.flush();
                    out.close();
                } catch (IOException e) {
                }
                break;
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Only the bytes actually read are written,
     * so 2500 bytes go out as 1024, 1024 and 452. Neither stream is closed here; the caller owns
     * them.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Both arguments are ignored, and the result is always the stored thumbnail path. Every local
     * resource path in this class is built from it.
     */
    private String getBookFolderPathCompat(String bookId, String isbn) {
        return mthumbnailpath;
    }

    /**
     * Opens the link's URL in the HTML viewer, passing the link's X and Y where other callers pass
     * width and height.
     */
    private void jumpToBook(LinkVO linkVO) {
        String path = linkVO.getUrl();
        openLocalHTMLFile(path, linkVO.getX(), linkVO.getY(), linkVO.isOpenByDefault(), linkVO);
    }

	private void openInstruction(LinkVO linkVO, View view) {
		String url1 = "";
		String property = linkVO.getProperties().toString();
		String[] propertyStr = property.split(";");

		for (String url : propertyStr) {
			if (!TextUtils.isEmpty(url) && url.contains("instruction")) {
				url1 = url;
				break;
			}
		}

		// An open instruction popup makes a second tap hide it instead of building another one.
		if (mInstructionPopup == null) {
			// Any other open book popup is closed before the instruction popup is built.
			SDKManager.getInstance().getGetLocalBookData().closePopUp();

			if (!url1.isEmpty()) {
				String temp[] = url1.split(":");

				// String.split drops trailing empty strings, so "instruction:" gives one element
				// and returns here with no toast. "instruction::x" gives an empty temp[1] and
				// reaches the toast below. Anything after a second colon is never read.
				if (!(temp.length > 1)) {
					return;
				}

				if (!TextUtils.isEmpty(temp[1].toString())) {
					StandaloneInstruction instruction = new StandaloneInstruction(this, temp[1].toString());
					instruction.buildView(R.layout.instructionlayout);
					View instruView = instruction.getView();
					float density = getResources().getDisplayMetrics().densityDpi;
					// Width scales with densityDpi relative to BASE_DPI, and height is 88% of
					// width. At a density equal to BASE_DPI the popup is 200 by 176 px.
					int width = (int) ((density * 1.0F) / (PlayerUIConstants.BASE_DPI * 1.0F) * 200);
					int height = (int) (width * 0.88f);
					mInstructionPopup = new PopupWindow(instruView, width, height);
					mInstructionPopup.setContentView(instruView);
					instruction.setPopupWindow(mInstructionPopup);
					instruction.setLinkView(view);
					// The popup is neither focusable nor outside-touchable, so taps elsewhere
					// reach the page and do not dismiss it.
					mInstructionPopup.setFocusable(false);
					instruction.setPosition(view);
					mInstructionPopup.setOutsideTouchable(false);
				} else {
					Toast.makeText(this, this.getResources().getString(R.string.no_instruction_markup),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, this.getResources().getString(R.string.no_instruction_markup), Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			hideDialog();
		}
	}

	private void createMultiLinkPopUP(LinkVO vo, View view) {
		try {
			mPopup = new MultiLinkPopup(this);
			mPopup.setData(vo.getMultiLink(), vo.getIconType());
			mPopup.showHidePopup(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String encryptExternalLinkUrl(LinkVO vo) {
		String isbnNumber = String.valueOf(isbn);
		String timeStamp = "" + System.currentTimeMillis();
		String externalUrl = vo.getUrl() + "?bat=";
		// The token is isbn|millis|0-999 and is URL-encoded after encryption. A null isbn becomes
		// the text "null". If encryption throws, the URL is returned ending in "?bat=" with
		// nothing after it.
		String token = isbnNumber + "|" + timeStamp + "|" + new Random().nextInt(1000);

		try {
			ConversionUtils.setKey("YOUR_ENCRYPTION_KEY");
			externalUrl = externalUrl.concat(URLEncoder.encode(ConversionUtils.encrypt_external_link(token)));

			if (!externalUrl.contains(".pdf")) {
				externalUrl.contains(".doc");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return externalUrl;
	}

	private void openLocalHTMLFile(String path, float xVal, float yVal, boolean isFloating, LinkVO vo) {
		Bundle htmlBundle = new Bundle();

		htmlBundle.putBoolean("isOriantationLocked", false);
		htmlBundle.putString("path", path);
		htmlBundle.putFloat("Xval", xVal);
		htmlBundle.putFloat("Yval", yVal);

		if (isFloating) {
			// The floating view needs the overlay permission before the service can be started
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
				// The clicked link is kept on SDKManager while the overlay permission screen is
				// open. Request code 6 identifies that result.
				SDKManager.getInstance().setmLastClickedLinkVo(vo);
				String packageName = getPackageName();
				startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
						Uri.parse("package:" + packageName)), 6);
				SDKManager.getInstance().setAnyPopVisible(false);
			} else {
				SDKManager.getInstance().setAnyPopVisible(false);
				htmlIntent = new Intent(this, FloatingHTMLViewService.class);
				htmlIntent.putExtras(htmlBundle);
				startService(htmlIntent);
			}
		} else {
			Intent webPlayerIntent = new Intent(this, Webplayer.class);
			// Only the in-app Webplayer receives the isbn; the floating service bundle does not
			// carry it.
			htmlBundle.putString("isbn", isbn);
			webPlayerIntent.putExtras(htmlBundle);
			startActivity(webPlayerIntent);
		}
	}

	private void processCommentsMarkUp(LinkVO vo) {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

		// The dialog is half the container width and 1/2.5 of its height: a 1000 x 800 container
		// gives 500 x 320.
		wmlp.width = GlobalDataManager.getInstance().getPagesContainerWidth() / 2;
		wmlp.height = (int) (GlobalDataManager.getInstance().getPagesContainerHeight() / 2.5);

		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.getWindow().setAttributes(wmlp);

		dialog.setContentView(R.layout.commentsmarkup);

		String link = vo.getUrl();

		LinearLayout linearLayout = ((LinearLayout) dialog.findViewById(R.id.commentsLayout));

		// A URL with no '/' is also shown as the comment title. The description always shows the
		// raw link.
		if (!link.contains("/")) {
			TextView comments = (TextView) linearLayout.findViewById(R.id.comments);
			comments.setText(vo.getUrl());
			comments.setTextColor(Color.BLACK);
		}

		TextView commentsDescription = (TextView) linearLayout.findViewById(R.id.commentsdescription);
		commentsDescription.setText(link);

		Button button = (Button) dialog.findViewById(R.id.closebutton);

		dialog.show();

		dialog.setOnDismissListener(this);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				SDKManager.getInstance().setAnyPopVisible(false);
			}
		});
	}

	private void processWebAddress(LinkVO linkVO) {
		if (linkVO.getType() == LinkVO.LinkType.SURVEY) {
			this.linkVO = linkVO;

			if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
				ArrayList<NameValuePair> valuePair = new ArrayList<>();
				valuePair.add(new BasicNameValuePair("entryID", linkVO.getUrl()));
				// Surveys send type "3"; Kaltura streaming in playVideoByType sends type "1". The
				// link is kept in the field for when the secure URL request returns.
				valuePair.add(new BasicNameValuePair("type", "3"));
				valuePair.add(new BasicNameValuePair("bookID", SDKManager.getInstance().getGetLocalBookData().getBookID() + ""));

				if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
					mServicehandler.getSecureUrl(this, valuePair);
				} else {
					customSnackBar(mainview, this.getResources().getString(R.string.no_internet_try_again),
							this.getResources().getString(R.string.dismiss_snackbar));
				}
			} else {
				customSnackBar(mainview, this.getResources().getString(R.string.no_internet_try_again),
						this.getResources().getString(R.string.dismiss_snackbar));
			}
		} else {
			Intent weblinkintent = new Intent(this, LinkWebViewPlayer.class);
			Bundle weblinkbundle = new Bundle();

			weblinkbundle.putBoolean("isOriantationLocked", false);
			weblinkbundle.putString("path", linkVO.getUrl());

			// streamType is always present in the bundle, as "" when the link has no secure URL
			// type.
			if (linkVO.getSecureUrlType() != null) {
				weblinkbundle.putString("streamType", linkVO.getSecureUrlType().toString());
			} else {
				weblinkbundle.putString("streamType", "");
			}

			weblinkintent.putExtras(weblinkbundle);
			startActivity(weblinkintent);
		}
	}

	private void processImage(LinkVO mLink, View v) {
		dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		String filePath = getBookFolderPathCompat(bookId + "", isbn) + File.separator + mLink.getUrl();

		File file = new File(filePath);

		if (file.exists()) {
			// The mask of -1 overwrites every window flag with FLAG_NOT_TOUCH_MODAL alone, so
			// FULLSCREEN has to be added on the next line, after this call, or it would be
			// cleared.
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, -1);
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mImageViewer = new ImageViewer(this, dialog);
			mImageViewer.buildView(R.layout.linkimageview, filePath, isbn, mLink.getImageCaption());
			dialog.setContentView(mImageViewer.getView());
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.copyFrom(dialog.getWindow().getAttributes());
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			dialog.show();
			// The full-screen size is applied after show(), once the dialog window exists.
			dialog.getWindow().setAttributes(lp);
			dialog.setOnDismissListener(this);
		} else {
			SDKManager.getInstance().setAnyPopVisible(false);
			DialogUtils.showOKAlert(v, 0, this, this.getResources().getString(R.string.alert_error), this
					.getResources().getString(R.string.alert_tor_no_resources_found), this);
		}
	}

	@Override
	public void openDocument(String filepath) {
		Intent promptOpenFile = new Intent(Intent.ACTION_VIEW);
		Uri filePath = Uri.parse(filepath);

		String extension = MimeTypeMap.getFileExtensionFromUrl(filePath.toString());
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

		if (extension.equalsIgnoreCase("") || mimeType == null) {
			promptOpenFile.setDataAndType(Uri.parse(filepath), "text/*");
		} else {
			promptOpenFile.setDataAndType(Uri.parse(filepath), mimeType);
		}

		List<ResolveInfo> list = getPackageManager().queryIntentActivities(promptOpenFile, 0);

		// With no app able to open the file, the popup-visible flag is cleared here, because no
		// result will come back.
		if (list.size() == 0) {
			DialogUtils.displayToast(this, this.getResources().getString(R.string.no_application_available),
					Toast.LENGTH_LONG, Gravity.CENTER);
			SDKManager.getInstance().setAnyPopVisible(false);
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				try {
					Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
					m.invoke(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			startActivityForResult(promptOpenFile, 1003);
		}
	}

	private void processSlideShow(LinkVO vo) {
		Intent slideshowIntent = new Intent(this, LinkSlideShowActivity.class);
		Bundle slideShowBundle = new Bundle();

		// Image paths are separated by ';'. "a.jpg;b.jpg" gives two slides.
		slideShowBundle.putStringArray("imagelist", vo.getUrl().split("\\;"));
		slideShowBundle.putString("imagecaption", vo.getImageCaption());
		slideShowBundle.putLong("bookid", bookId);
		slideShowBundle.putString("isbn", isbn);

		slideshowIntent.putExtras(slideShowBundle);
		startActivity(slideshowIntent);
		overridePendingTransition(R.anim.zoom_in, 0);
	}

	private void processKalturaVideo(LinkVO linkVO) {
		if (!TextUtils.isEmpty(linkVO.getUrl())) {
			Intent linkvideointent = new Intent(this, LinkVideoPlayer.class);
			Bundle bundle = new Bundle();

			bundle.putBoolean("isOriantationLocked", false);
			bundle.putString("videopath", linkVO.getUrl().trim());
			bundle.putBoolean("isOnline", true);
			bundle.putString("streamType", linkVO.getType().toString());

			// The first class ID is sent, or "" when the user has no classes.
			if (SDKManager.getInstance().getGetLocalBookData().getClassList().size() > 0) {
				bundle.putString("classID",
						((IClass) SDKManager.getInstance().getGetLocalBookData().getClassList().get(0)).getID());
			} else {
				bundle.putString("classID", "");
			}

			linkvideointent.putExtras(bundle);
			startActivity(linkvideointent);
		}
	}

	private void processAudio(LinkVO vo, View view) {
		String filePath = getBookFolderPathCompat(bookId + "", isbn) + File.separator + vo.getUrl();

		File file = new File(filePath);

		if (file.exists()) {
			mAudioManager = new LinkAudioView(this, filePath, vo, bookId, isbn, currentFoliId);
			mAudioManager.buildView(R.layout.audiolayout);
			boolean isAudioSync = vo.isAudioSync();

			// The popup is only built when read-aloud autoplay and read-to-me are both off.
			// Otherwise mAudioPopup keeps whatever it held before, and the null check below
			// decides whether it gets positioned.
			if ((!SDKManager.getInstance().getGetLocalBookData().isIsReadAloudAutoPlay())
					&& !SDKManager.getInstance().getGetLocalBookData().isReadToMe()) {
				View audioView = mAudioManager.getView();

				if (isAudioSync) {
					mAudioPopup = new PopupWindow(audioView, WindowManager.LayoutParams.WRAP_CONTENT,
							WindowManager.LayoutParams.WRAP_CONTENT);
				} else {
					mAudioPopup = new PopupWindow(audioView, WindowManager.LayoutParams.WRAP_CONTENT,
							WindowManager.LayoutParams.WRAP_CONTENT);
				}

				mAudioPopup.setContentView(audioView);
			}

			mAudioManager.setAudioPlayerPopup(mAudioPopup);
			mAudioManager.setLinkView(view);

			if (mAudioPopup != null) {
				mAudioManager.setAudioPlayerPosition();
				mAudioPopup.setFocusable(false);
				mAudioPopup.setOutsideTouchable(false);

				// Dismissing the audio popup releases the player and clears the audio-sync rect
				// and the popup-visible flag.
				mAudioPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						mAudioManager.close();
						mAudioManager = null;
						SDKManager.getInstance().setCurrAudioSyncRect(null);
						SDKManager.getInstance().setAnyPopVisible(false);
					}
				});
			}
		} else {
			SDKManager.getInstance().setAnyPopVisible(false);
			DialogUtils.showOKAlert(view, 0, this, this.getResources().getString(R.string.alert_error), this
					.getResources().getString(R.string.alert_tor_no_resources_found), this);
		}
	}

	private void processVideo(LinkVO vo) {
		playVideoByType(vo);
	}

	private void initDefaultVideoPlayer(LinkVO lvo) {
		String filePath = getBookFolderPathCompat(bookId + "", isbn) + File.separator + lvo.getUrl();

		File file = new File(filePath);

		// A missing local video file does nothing: no alert and no player.
		if (file.exists()) {
			try {
				Intent videointent = new Intent(this, LinkVideoPlayer.class);
				Bundle bundle = new Bundle();

				bundle.putBoolean("isOriantationLocked", false);
				bundle.putString("videopath", filePath);
				bundle.putString("isbnNo", isbn);
				bundle.putBoolean("isInline", lvo.isInline());

				// A null click mode throws here and is caught below, so no player starts. Any mode
				// other than "online", in any letter case, counts as offline.
				if (lvo.getmResourceClickMode().equalsIgnoreCase("online")) {
					bundle.putBoolean("isOnline", true);
				} else {
					bundle.putBoolean("isOnline", false);
				}

				// Plain VIDEO links are always marked offline, whatever the click mode said above.
				if (lvo.getType() == LinkVO.LinkType.VIDEO) {
					bundle.putBoolean("isOnline", false);
				}

				videointent.putExtras(bundle);
				startActivityForResult(videointent, 1004);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void playVideoByType(LinkVO linkVO) {
		mProgressDialog.show();
		ArrayList<NameValuePair> valuePair = new ArrayList<NameValuePair>();

		if (linkVO.getType().toString().equalsIgnoreCase(LinkVO.LinkType.KALTURASTREAMING.toString())) {
			if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
				valuePair.add(new BasicNameValuePair("entryID", linkVO.getUrl().trim()));
				valuePair.add(new BasicNameValuePair("type", "1"));
				mServicehandler.getSecureUrl(this, valuePair);
			} else {
				customSnackBar(mainview, this.getResources().getString(R.string.no_internet_try_again),
						this.getResources().getString(R.string.dismiss_snackbar));
			}
		} else if (linkVO.getType().toString().equalsIgnoreCase(LinkVO.LinkType.VIMEO_VIDEO.toString())) {
			if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
				// Only the text after the last '/' is sent: "videos/12345" gives "12345". A URL
				// with no '/' is sent whole.
				valuePair.add(new BasicNameValuePair("vimeoID", linkVO.getUrl().substring(linkVO.getUrl().lastIndexOf('/') + 1)));
				valuePair.add(new BasicNameValuePair("duration", "0"));
				mServicehandler.getVimeoUrl(this, valuePair);
			} else {
				customSnackBar(mainview, this.getResources().getString(R.string.no_internet_try_again),
						this.getResources().getString(R.string.dismiss_snackbar));
			}
		} else {
			initDefaultVideoPlayer(linkVO);
		}
	}

	@Override
	public File decryptFilePath(String rootPath) {
		File f = null;

		try {
			String filename = "";
			File file = new File(rootPath);
			String path = file.getParent();
			// The decrypted copy is written next to the source as dummy.html, and any earlier copy
			// is deleted first.
			filename = path + "/dummy.html";

			file = new File(rootPath);
			// The whole file is read into one array sized from its length, so the file must fit in
			// an int-sized buffer.
			byte[] b = new byte[(int) file.length()];
			FileInputStream fileInputStream = new FileInputStream(file);
			fileInputStream.read(b);
			fileInputStream.close();

			b = EncryptionManager.decrypt(b, isbn, 128);

			f = new File(filename);

			if (f.exists()) {
				f.delete();
			}

			f.createNewFile();
			FileOutputStream fos = new FileOutputStream(f);
			fos.write(b);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// On any failure this still returns f: null if the failure came before line 514, otherwise
		// a file that may be missing or partly written.
		return f;
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			// Any click dismisses an open snackbar first.
			if (snackbar != null) {
				snackbar.dismiss();
			}
		}

		int id = v.getId();

		if (id == R.id.search_prev_text) {
			onSearchPreviousClicked();
		} else if (id == R.id.search_next_text) {
			onSearchNextClicked();
		} else if (id == R.id.search_maximize_text) {
			if (mTabSearchList.getVisibility() == View.VISIBLE) {
				mTabSearchList.setVisibility(View.GONE);

			} else {
				// Expanding the result list also resets the search panel with false.
				mTabSearchList.setVisibility(View.VISIBLE);
				customSearchPanel(false);

			}
		} else if (id == R.id.elastic_search_cancel) {
			// Cancelling clears the highlight with an empty query and returns the player to
			// NAVIGATION mode before the panel is reset.
			renderView.highlightSearchText("", null, mIsElasticSearch, false, false);
			GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
			onSearchCancelClick();
			customSearchPanel(mIsElasticSearch);

		}else if (id == R.id.addSenceClose) {
			// Closing the ad hides the web view, its close icon and the grey overlay, and clears
			// the showing flag both here and on SDKManager.
			mAddContentWebView.setVisibility(View.GONE);
			mAddSenceCloseIcon.setVisibility(View.GONE);
			mGreyLayout.setVisibility(View.GONE);
			isAdShowing=false;
			SDKManager.getInstance().setAddShowing(false);
			
		}

		
	}

	private void onSearchNextClicked() {
		Boolean isautoSearch = false;

		// Paging runs word by word through the current page's highlight rects, then moves to the
		// next result page. An empty result list gives -1 here, so only the toast shows. On the
		// last result page the toast also shows, even if that page has more words.
		if (searchPageWiseIterationPosition < mSearchArrayList.size() - 1) {
			if (searchWordWiseIterationPosition < SdkDatabaseManager.getInstance(this).getSearchHightlightRectsForCurrentPage()
					.size() - 1) {
				searchWordWiseIterationPosition++;
				SDKManager.getInstance().setCurrentPositionOfPageSearchData(searchWordWiseIterationPosition);
				renderView.drawSequesntialSearchHighlight();
			} else {
				searchPageWiseIterationPosition = searchPageWiseIterationPosition + 1;
				onSearchItemClick(mSearchQuery, mSearchArrayList.get(searchPageWiseIterationPosition), mIsElasticSearch,
						isautoSearch, isautoSearch);
			}
		} else {
			Toast.makeText(this, "No next search available", Toast.LENGTH_SHORT).show();
		}
	}

	private void onSearchPreviousClicked() {
		Boolean isautoSearch = true;

		// Going back stops only at the first word of the first result page.
		if (searchPageWiseIterationPosition <= 0 && searchWordWiseIterationPosition == 0) {
			Toast.makeText(this, "No Previous search available", Toast.LENGTH_SHORT).show();
		} else {
			if (searchWordWiseIterationPosition > 0) {
				searchWordWiseIterationPosition--;
				SDKManager.getInstance().setCurrentPositionOfPageSearchData(searchWordWiseIterationPosition);
				renderView.drawSequesntialSearchHighlight();
			} else {
				searchPageWiseIterationPosition = searchPageWiseIterationPosition - 1;
				onSearchItemClick(mSearchQuery, mSearchArrayList.get(searchPageWiseIterationPosition), mIsElasticSearch,
						isautoSearch, false);
			}
		}
	}

	private void initProcessDilog() {
		mProgressDialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		mProgressDialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		// requestWindowFeature must come before setContentView, or Android throws.
		mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mProgressDialog.setContentView(com.rentalio.epubreader.R.layout.progress_dialog);
		TextView progressMessageTV = (TextView) mProgressDialog
				.findViewById(com.rentalio.epubreader.R.id.txtprogressmsg);
		// themeUserSettingVo must be set before this runs.
		progressMessageTV.setTextColor(Color.parseColor(themeUserSettingVo
				.getmKitabooMainColor()));
		progressMessageTV.setText(getResources().getString(R.string.syncing));
	}

	@Override
	public void onSearchDialogCancel() {
		// Submitting an empty query clears the search. Elastic search is turned off and the panel
		// is rebuilt for a normal search. mTabSearchList and mSearchEmptyView are used even when
		// mSearchview is null.
		if (mSearchview != null) {
			mSearchview.setQuery("", true);
			if(mIsElasticSearch){
				mIsElasticSearch=false;
				customSearchPanel(mIsElasticSearch);
			}
		}

		mLastSearchedtext="";
		mTabSearchList.setVisibility(View.GONE);
		mSearchEmptyView.setVisibility(View.GONE);

	}
	@Override
	public void onSearchTextClick() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
	/**
	 * Nothing happens when isSave is false. In review mode only matching links in the pen marks
	 * are updated, and no database write happens.
	 */
	@Override
	public void onSavingTheUserAnswer(final LinkVO selLinkVO,
			final String userAnswer, boolean isSave) {

		if (GlobalDataManager.getInstance().isReviewMode() && isSave) {
			for (int i = 0; i < GlobalDataManager.getInstance()
					.getAssessmentPenMarks().size(); i++) {
				ArrayList<LinkVO> linkVoArrayList = ((UserPageVO) GlobalDataManager
						.getInstance().getAssessmentPenMarks().get(i))
						.getLinkCollection();

				for (int j = 0; j < linkVoArrayList.size(); j++) {
					if (linkVoArrayList.get(j).getLinkID() == selLinkVO
							.getLinkID()) {
						linkVoArrayList.get(j).setDateTime(Utils.getDateTime());
						linkVoArrayList.get(j).setSyncStatus(false);
						linkVoArrayList.get(j).setMode(
								getFIBMode(selLinkVO, userAnswer));
						linkVoArrayList.get(j).setUserAnswer(userAnswer);
						linkVoArrayList.get(j).setType(
								LinkVO.LinkType.ACTIVITY_INJECTION.toString());
					}

				}
			}
		} else if (isSave) {
			selLinkVO.setDateTime(Utils.getDateTime());
			selLinkVO.setSyncStatus(false);
			selLinkVO.setMode(getFIBMode(selLinkVO, userAnswer));
			// A wrong instant-feedback answer marks the book as not correct. Nothing in this
			// method sets it back to true.
			if (selLinkVO.IsInstantFeedbackValidate()) {
				if (!checkAnswer(selLinkVO, userAnswer)) {
					GlobalDataManager.getInstance().getLocalBookData()
							.setCorrectAnswer(false);
				}
			}
			selLinkVO.setUserAnswer(userAnswer);
			DatabaseManager.getInstance(this).manupulateFIBToDB(selLinkVO,
					KitabooSDKModel.getInstance().getUserID(),
					GlobalDataManager.getInstance().getLocalBookData()
							.getBookID());
			Utils.hideKeyboard(this);
		}
	}

	/**
	 * position indexes mFIBAnswer and must be within its bounds.
	 */
	@Override
	public void setOnDropDownItemSelected(int position, long id,
			LinkVO selLinkVO, String[] mFIBAnswer) {
		if (GlobalDataManager.getInstance().isReviewMode()) {
			for (int i = 0; i < GlobalDataManager.getInstance()
					.getAssessmentPenMarks().size(); i++) {
				ArrayList<LinkVO> linkVoArrayList = ((UserPageVO) GlobalDataManager
						.getInstance().getAssessmentPenMarks().get(i))
						.getLinkCollection();
				for (int j = 0; j < linkVoArrayList.size(); j++) {
					if (linkVoArrayList.get(j).getLinkID() == selLinkVO
							.getLinkID()) {

						linkVoArrayList.get(j).setDateTime(Utils.getDateTime());
						linkVoArrayList.get(j).setSyncStatus(false);
						linkVoArrayList.get(j).setUserAnswer(
								mFIBAnswer[position]);
						linkVoArrayList.get(j).setType(
								LinkVO.LinkType.ACTIVITY_INJECTION.toString());

					}
				}
			}

		} else {
			selLinkVO.setUserAnswer(mFIBAnswer[position]);
			selLinkVO.setDateTime(Utils.getDateTime());
			selLinkVO.setSyncStatus(false);
		}

		// In review mode with the pen enabled the answer is shown, and neither the mode nor the
		// database is updated.
		if (GlobalDataManager.getInstance().isReviewMode()
				&& GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE) {
			showAnswer();
		} else {
			if (position != 0) {
				if (selLinkVO.getUGCID() == 0) {
					selLinkVO.setMode("N");
				} else {
					selLinkVO.setMode("M");
				}
			} else {
				if (selLinkVO.getUGCID() == 0) {
					selLinkVO.setMode("");
					if (position == 0) {
						selLinkVO.setMode("N");
					}
				} else {
					selLinkVO.setMode("D");
				}
			}
			if (!selLinkVO.getMode().equals("")) {
				DatabaseManager.getInstance(this).manupulateFIBToDB(selLinkVO,
						KitabooSDKModel.getInstance().getUserID(),
						GlobalDataManager.getInstance().getLocalBookData()
								.getBookID());
			}
		}
		if (!GlobalDataManager.getInstance().getLocalBookData()
				.getPentoolBarOpen()) {
			GlobalDataManager.getInstance().getLocalBookData()
					.isToolbarOpen();
		}
	}

	/**
	 * An empty answer gives "D", a non-empty answer with a UGC ID gives "M", and any other
	 * non-empty answer gives "N".
	 */
	private String getFIBMode(LinkVO selLinkVO, String userAnswer) {
		if (!userAnswer.isEmpty() && selLinkVO.getUGCID() != 0) {
			return "M";
		} else if (userAnswer.isEmpty()) {
			return "D";
		} else {
			return "N";
		}
	}

	/**
	 * Case sensitivity is decided per link.
	 */
	@Override
	public boolean checkAnswer(LinkVO selLinkVO, String userAnswer) {

		if (selLinkVO.IsCaseSensitive()) {
			return userAnswer.equals((selLinkVO.getUserCorrectAnswer()));
		} else {
			return userAnswer
					.equalsIgnoreCase((selLinkVO.getUserCorrectAnswer()));

		}
	}

	@Override
	public void getListOfCurrentBookMarkData() {
		mListOfCurrentBookmark = DatabaseManager.getInstance(this)
				.getBookMarkOnPage(userID, mCurrentPageData.getFolioID(),
						bookId);
		// In landscape, bookmarks of the previous page are added as well, so mCurrentPageDataPrev
		// must be set. The mobile and book-mode checks used for annotations are not applied here.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ArrayList<BookMarkVO> listOfCurrentPrevBookmark = DatabaseManager
					.getInstance(this).getBookMarkOnPage(userID,
							mCurrentPageDataPrev.getFolioID(), bookId);
			mListOfCurrentBookmark.addAll(listOfCurrentPrevBookmark);
		}
	}

	@Override
	public void profilePicUploadStatus(boolean isDefaultImage,
			Map.Entry<String, Integer> uploadProfilePicResponseTds) {

		NewProfileSetting.toggleStatus = true;

		// A default image deletes the current picture. Otherwise the deleted picture is replaced
		// by the previous one, then the image is redrawn.
		if (isDefaultImage) {
			com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils.deleteProfilePic(this, true);
		} else {
			com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils.deleteProfilePic(this, false);
			com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils.restorePreviousProfilePic(this);
			if (uploadProfilePicResponseTds != null) {
				uploadProfilePicResponseTds.getValue();
			}

		}
		getBitmap();
		drawImage();
	}

	@Override
	public void showAddSenseScreen() {
		loadWebview();
	}

	/**
	 * The lookahead splits before each space and keeps the space on the next word, so "a b c"
	 * gives "a", " b", " c".
	 */
	private ArrayList countWord(String searchString) {

		// split before each space
		String[] words = searchString.split("(?= )");
		ArrayList<String> arrayWordList = new ArrayList<String>();
		for (String word : words) {
			System.out.println(word);
			arrayWordList.add(word);
		}
		return arrayWordList;
	}

	/**
	 * The last page whose ID matches wins; no match gives "". A non-numeric pageID throws
	 * NumberFormatException.
	 */
	private String getChapterName(String pageID) {
		String chapterName = "";
		for (IPage ipage : mTotalPage) {
			if (ipage.getPageID() == Integer.parseInt(pageID)) {
				chapterName = ipage.getChapterName();
			}
		}
		return chapterName;
	}

	/**
	 * Trims only when data is longer than maxLength, keeping up to length characters on each side
	 * of the first match. Example with length 4 and data "The quick brown fox jumps": "brown"
	 * starts at 10, so the prefix is substring(6, 10) = "ick ", the suffix is " fox", and the
	 * result is "ick brown fox".
	 */
	private String getTrimmedData(String data, String searchString, int length,
			int maxLength) {
		/*
		 * Trim the data to the search string with at most the given length of
		 * text on each side of it
		 */
		if (data.length() > maxLength) {
			// The match is found case-insensitively, but the text appended afterwards is
			// searchString in its own casing, not the casing used in data.
			// The match is found in data itself, so its index holds where a lower-case form has
			// another length.
			Matcher match = Pattern.compile(Pattern.quote(searchString), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(data);
			int i = match.find() ? match.start() : -1;
			String newString = "";
			if (i != -1) {
				if (i > length) {
					newString = data.substring(i
							- length, i);
				} else {
					newString = data.substring(0, i);
					// A match at index 0 leaves no prefix, so a single space stands in for it.
					if (newString.equals("")) {
						newString = " ";
					}
				}
			}

			newString += searchString;

			String remainingString = data.substring(i
					+ searchString.length());
			if (remainingString.length() > length) {
				remainingString = remainingString.substring(0, length);
			}

			newString += remainingString;

			if (newString.contains("")) {
				newString = newString.substring(newString.indexOf("  ") + 1,
						newString.length());
			}

			return newString;
		}
		return data;
	}

	// Search item click
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The page is navigated to before the item is reported, and the cancel button then resets
		// the search UI.
		renderView.navigatePage(Integer.parseInt(mSearchArrayList.get(position).get_pageNumber()),"","",isMobile,false);
		onSearchItemClick(mLastSearchedtext, mSearchArrayList.get(position),mIsElasticSearch, false, false);
		mTabSearchList.setVisibility(View.GONE);
		mTabSearchCancelButton.callOnClick();
	}

	private void startTextSearch() {
		// Searches run only for 3 to 100 characters inclusive; anything else is ignored without
		// feedback.
		if (mLastSearchedtext != null && mLastSearchedtext.length() >= 3
				&& mLastSearchedtext.length() <= 100) {
			callAsync(mLastSearchedtext);
		}
	}

	/**
	 * A running search is cancelled first, so results from an older query cannot land after a
	 * newer one. The thread-pool executor keeps this task from queuing behind other AsyncTasks on
	 * the default serial executor.
	 */
	private void callAsync(String searchString) {
		if (mSearchAsync != null
				&& mSearchAsync.getStatus() == AsyncTask.Status.RUNNING) {
			mSearchAsync.cancel(true);
		}

		/*
		 * Highlight the searched text in the results
		 */
		mSearchAdapter.setHighlightText(mLastSearchedtext);
		mSearchAsync = new LTPMPlayerActivity.SearchAsyncTask();
		mSearchAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				searchString.trim());
	}

	/**
	 * Takes the second path segment, drops its first four characters and keeps the part before
	 * ".xhtml". For example, "OPS/page12.xhtml" gives "12". A href without "/" throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String getPageNumber(String href) {
		String[] arr = href.split("/");
		String filename = arr[1];
		filename = filename.substring(4);
		String[] arraay = filename.split(".xhtml");
		return arraay[0];
	}

	@Override
	public void openColorPopup(View v, FragmentManager fragManager,
			final ColorPickerDialogDash.OnColorSelectedListener listener, int[] colorArray,
			int displayCount) {

		try {
			colors = colorArray;
			int colorCount = 0;

			// A displayCount of 0 means every color in colorArray is shown.
			if (displayCount == 0) {
				colorCount = colors.length;
			} else {
				colorCount = displayCount;
			}

			colorcalendar = CustomColorPickerDialogDash.newInstance(this,
					com.rentalio.epubreader.R.string.color_picker_default_title, colors,
					getCurrPenColorInt(), colorCount, readerThemeSettingVo);

			colorcalendar
					.setOnColorSelectedListener(new CustomColorPickerDialogDash.OnColorSelectedListener() {
						@Override
						public void onColorSelected(int color) {

							String.format("%06X", (0xFFFFFF & color));

							listener.onColorSelected(color);
						}

						@Override
						public void onDismiss() {
							listener.onDismiss();
						}
					});
			colorcalendar.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					listener.onDismiss();
				}
			});

			// Positioning errors are caught here so the listeners set above remain attached. All
			// exceptions in this method are only printed.
			try {
				int x = 0;
				int x1 = 0;
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				x = location[0];
				// Centers the popup over the anchor. Example: anchor at x=300, anchor width 40,
				// popup width 200 gives 300 - (100 - 20) = 220.
				int newX = x
						- (((int) getResources().getDimension(
								com.rentalio.epubreader.R.dimen.color_popup_width) / 2) - v
								.getWidth() / 2);
				Display display = getWindowManager().getDefaultDisplay();

				final int screenWidth = display.getWidth();
				int finalWidth = newX;
				finalWidth += (int) getResources().getDimension(
						com.rentalio.epubreader.R.dimen.pop_width);
				/*
				 * Callibrate position when point is in right side
				 */
				if (finalWidth > screenWidth) {
					int extraWidth = screenWidth - finalWidth;
					x1 = extraWidth;

					colorcalendar
							.showAsDropDown(
									v,
									x1,
									(int) getResources().getDimension(
											com.rentalio.epubreader.R.dimen.pop_offset));
				} else if (newX < 0) {
					colorcalendar.showAsDropDown(v, 10, (int) getResources()
							.getDimension(com.rentalio.epubreader.R.dimen.pop_offset));
				}

				else {
					colorcalendar
							.showAsDropDown(
									v,
									-(((int) getResources()
											.getDimension(com.rentalio.epubreader.R.dimen.color_popup_width) / 2) - v
											.getWidth() / 2),
									(int) getResources().getDimension(
											com.rentalio.epubreader.R.dimen.pop_offset));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Falls back to the first palette color when no pen color is stored. The stored color is
	 * accepted with or without a leading "#". With no palette this returns 0, even if a pen color
	 * is stored.
	 */
	@Override
	public int getCurrPenColorInt() {
		if (colors != null && colors.length > 0) {
			int pencolor = colors[0];

			String currPenCOlorString = GlobalDataManager.getInstance()
					.getPenColor();
			if (currPenCOlorString != null && !currPenCOlorString.isEmpty()) {
				if (currPenCOlorString.contains("#")) {
					pencolor = Color.parseColor(currPenCOlorString);
				} else {
					pencolor = Color.parseColor("#" + currPenCOlorString);
				}
			}

			return pencolor;
		} else {
			return 0;
		}
	}

	@Override
	public void onKeyboardHeightChanged(int left, int top, int right,
			int bottom) {
		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mTabSearchLayout
				.getLayoutParams();
		// The bottom margin follows the left argument, and 0 resets it.
		if (left != 0) {
			param.bottomMargin = left;
		} else {
			param.bottomMargin = 0;
		}

		mTabSearchLayout.setLayoutParams(param);
	}

	@Override
	public void drawAnnotationView() {
		ScalableEditText currentAnnotationView = renderView
				.isTouchPointValid(point);

		if (currentAnnotationView != null) {
			SDKManager.getInstance().setActivatedAnnotationVO(null);

			// New annotation box: width is the page width minus 100, height is a third of the page
			// height, both divided by the current scale. Example: width 1100 at scale 2 gives 500.
			currentAnnotationView
					.setCustomWidth((SDKManager.getInstance().getPdfPageWidth() - 100)
							/ SDKManager.getInstance().getCurrentScale());
			currentAnnotationView
					.setCustomHeight((SDKManager.getInstance()
							.getPdfPageHeight() / 3)
							/ SDKManager.getInstance().getCurrentScale());
			renderView.drawTextAnnotation(currentAnnotationView);
			// Adding a random value gives repeated drawings on the same folio distinct keys.
			// onAnnotationDrawCompleted stores the view under this key.
			currentAnnotationView.setViewKey(currentAnnotationView.getFolioID()
					+ Math.random());
			SDKManager.getInstance()
					.setActivatedAnnotationVO(currentAnnotationView);
		}
	}
	@Override
	public void onAnnotationDrawCompleted(ScalableEditText aScalaleEditText) {
		SDKManager.getInstance().setAnnotionInList(
				aScalaleEditText.getViewKey(), aScalaleEditText);

	}

	@Override
	public void drawAnnotationAfterRemoveEmptyView() {

		drawAnnotationView();
	}
	/**
	 * Assumes an activated annotation exists; a null one throws at getUpdatedRect.
	 */
	@Override
	public void refreshPageAfterDragAnnotaion() {
		ScalableEditText activatedAnnotationVO = SDKManager.getInstance()
				.getActivatedAnnotationVO();

		SDKManager.getInstance().getAnnotationList()
				.remove(activatedAnnotationVO);

		/*
		 * Change width and height in case of updated rect is not null else
		 * saved the custom height and width
		 */
		float mCustomWidth = 0;
		float mCustomHeight = 0;
		if (activatedAnnotationVO.getUpdatedRect() != null) {

			mCustomWidth = (activatedAnnotationVO.getUpdatedRect().width() / SDKManager
					.getInstance().getCurrentScale());
			mCustomHeight = (activatedAnnotationVO.getUpdatedRect().height() / SDKManager
					.getInstance().getCurrentScale());

		} else {
			mCustomWidth = activatedAnnotationVO.getCustomWidth();
			mCustomHeight = activatedAnnotationVO.getCustomHeight();
		}

		activatedAnnotationVO.setCustomHeight(mCustomHeight);
		activatedAnnotationVO.setCustomWidth(mCustomWidth);

		// Update the coordinates and update annotation in DB
		activatedAnnotationVO.setAnnotationFrame(
				getJSONAnnotationFrame(activatedAnnotationVO.getX1(),
						activatedAnnotationVO.getY1(), mCustomWidth,
						mCustomHeight));

		// Clearing the rect makes the next refresh fall back to the stored custom size.
		activatedAnnotationVO.setUpdatedRect(null);

		// Insert a new annotation or update the saved one
		if (activatedAnnotationVO.getLocalID() == 0)
			DatabaseManager.getInstance(this).insertTextAnnotation(
					activatedAnnotationVO, bookId, userID);
		else
			DatabaseManager.getInstance(this).updateTextAnnotationData(
					activatedAnnotationVO, userID);

		emptyListAndAddData();
		SDKManager.getInstance().refreshHighLightOnPage();
		// Editing is re-enabled on the main thread one second after the refresh.
		new Handler(getMainLooper()).postDelayed(new Runnable() {

			@Override
			public void run() {

				enableTextAnnotation();
			}
		}, 1000);

	}

	/**
	 * Empty the previos list and add new one
	 */
	private void emptyListAndAddData() {
		SDKManager.getInstance().getAnnotationVOByFolioID().clear();
		getTextAnnotationFromDBByFolioId(currentFoliId);
		// The previous folio is shown, and so handled, only in two-page landscape on a non-mobile
		// device outside "landscape_one_page" mode. The same rule is used in enableAnnotationViews
		// and removeEmptyAnnotationView.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				&& !com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(this)
				&& !SDKManager.getInstance().getBookMode()
						.equalsIgnoreCase("landscape_one_page")) {

			getTextAnnotationFromDBByFolioId(currentFoliIdPrev);

		}
	}

	/**
	 * Enable the all Enitity and Hide the layout which add the annotation
	 */

	private void enableTextAnnotation() {

		renderView.isTextAnnotationActive(true);
		hideActionBar();
		enableAnnotationViews();
		hideBottomBar();
		replaceBottomBarWithAnnotationBar();
	}

	/**
	 * Enable the annotation views of the shown pages
	 */
	private void enableAnnotationViews() {
		// Enable drawn views
		enableSavedView(currentFoliId);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				&& !com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(this)
				&& !SDKManager.getInstance().getBookMode()
						.equalsIgnoreCase("landscape_one_page")) {
			enableSavedView(currentFoliIdPrev);
		}
	}
	/**
	 * Enable the saved views
	 * 
	 * @param folioId
	 */
	private void enableSavedView(String folioId) {
		if (SDKManager.getInstance().getAnnotationVOByFolioID().get(folioId) != null) {
			ArrayList<ScalableEditText> eachPageAnnotations = (ArrayList<ScalableEditText>) (ArrayList) SDKManager
					.getInstance().getAnnotationVOByFolioID().get(folioId);
			if (eachPageAnnotations != null && eachPageAnnotations.size() > 0) {
				for (ScalableEditText mScalableEditText : eachPageAnnotations) {
					mScalableEditText.setEnabled(true);
				}
			}

		}
	}

	@Override
	public void onAnnotationLongPressed(ScalableEditText annotaionItem) {
		renderView.startDragAnnotation(annotaionItem);

	}

	/**
	 * Remove the Empty Annotation View
	 */
	private void removeEmptyAnnotationView() {
		// Check for current and prev folio id annotation
		removeAnnotation(currentFoliId);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				&& !com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(this)
				&& !SDKManager.getInstance().getBookMode()
						.equalsIgnoreCase("landscape_one_page")) {
			removeAnnotation(currentFoliIdPrev);
		}

	}

	/**
	 * Remove the empty annotation views of the given folio
	 * 
	 * @param folioId
	 */
	private void removeAnnotation(String folioId) {
		if (SDKManager.getInstance().getAnnotationVOByFolioID().get(folioId) != null) {
			ArrayList<ScalableEditText> eachPageAnnotations = (ArrayList<ScalableEditText>) (ArrayList) SDKManager
					.getInstance().getAnnotationVOByFolioID().get(folioId);
			if (eachPageAnnotations != null && eachPageAnnotations.size() > 0) {
				for (ScalableEditText mScalableEditText : eachPageAnnotations) {
					// remove annotations with empty text
					if (mScalableEditText.getmEnteredText().isEmpty()) {
						renderView.removeAnnotationView(mScalableEditText, true);
					}

				}
			}

		}
	}

	/**
	 * The center of the updated rect, divided by scale, becomes x1/y1. Example: left 100, width
	 * 200, scale 2 gives cx 200 and x1 100.
	 */
	private ScalableEditText getUpdatedView(ScalableEditText annotaionItem) {

		final float cx = (annotaionItem.getUpdatedRect().left + annotaionItem
				.getUpdatedRect().width() / 2f);
		final float cy = annotaionItem.getUpdatedRect().top + annotaionItem
				.getUpdatedRect().height() / 2f;

		final float x1 = cx / SDKManager.getInstance().getCurrentScale();
		annotaionItem.setX1(x1);
		final float y1 = cy / SDKManager.getInstance().getCurrentScale();
		annotaionItem.setY1(y1);
		final float mCustomWidth = (annotaionItem.getUpdatedRect().width() / SDKManager
				.getInstance().getCurrentScale());
		final float mCustomHeight = (annotaionItem.getUpdatedRect().height() / SDKManager
				.getInstance().getCurrentScale());

		annotaionItem.setCustomHeight(mCustomHeight);
		annotaionItem.setCustomWidth(mCustomWidth);

		annotaionItem.setAnnotationFrame(getJSONAnnotationFrame(x1, y1,
				mCustomWidth, mCustomHeight));

		annotaionItem.setUpdatedRect(null);

		return annotaionItem;
	}

    private void setTopBarWithDoneAnnotation() {
      //done button in actionbar
      mAnnotationDoneText = new KitabooActionItemView(LTPMPlayerActivity.this);
      // The done item is added before build(), so it is part of the action bar that gets built.
      setTopActionbar(mAnnotationDoneText, R.id.action_annotation_done, "F", "F", mBottomActionBarItemColor, 5, 0);
      topActionbar.build();
    }



  /**
   * A JSONException from put, which is thrown for NaN or infinite values, is caught. The frame is
   * then returned without that key and without any keys after it.
   */
  private JSONObject getJSONAnnotationFrame(float x,float y,float width,float height)
  {
    JSONObject frame=new JSONObject();
    try {
      frame.put("x",x);
      frame.put("y",y);
      frame.put("width",width);
      frame.put("height",height);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return frame;
  };

    private void getTextAnnotationFromDBByFolioId(String folioId) {
        DatabaseManager mannager = DatabaseManager.getInstance(this);
        // A null result leaves whatever is already stored for this folio untouched.
        ArrayList<ScalableEditText> textAnnotationVOs = mannager.getTextAnnotaionByChapter(bookId, userID, folioId);
        if (textAnnotationVOs != null) {
            SDKManager.getInstance().setAnnotationVOByFolioID(folioId, textAnnotationVOs);
        }
    }

    /*------------------------------------Text Annotation Start------------------------------------*/

    @Override public void removeActiveEmptyAnnotation() {
        // The active annotation is removed only when its text is empty. Here removeAnnotationView
        // gets true, while the add path passes false.
        if (SDKManager.getInstance().getActivatedAnnotationVO() != null
                && SDKManager.getInstance().getActivatedAnnotationVO().getmEnteredText().isEmpty()) {
            renderView.removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO(), true);
            SDKManager.getInstance().removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO().getViewKey());
        }
    }

    private void addTextAnnotationDeleteButton(String folioId) {
        CustomFloatingActionButton textAnnotationButton = new CustomFloatingActionButton(LTPMPlayerActivity.this);
        // The 190-unit button size is divided by the current scale, so a larger scale gives a
        // smaller stored size.
        textAnnotationButton.setCustomWidth((int) (190.0F / SDKManager.getInstance().getCurrentScale()));
        textAnnotationButton.setCustomHeight((int) (190.0F / SDKManager.getInstance().getCurrentScale()));
        // The button is centred horizontally and sits 200 units above the page bottom, with every
        // value divided by the current scale. For example, at scale 2 on a 1000x1400 page it is 95
        // wide, x1 is 250 and y1 is (1400-200)/2 = 600.
        textAnnotationButton.setX1((SDKManager.getInstance().getPdfPageWidth() / 2) / SDKManager.getInstance().getCurrentScale());
        textAnnotationButton.setY1((SDKManager.getInstance().getPdfPageHeight()
                - 200) / SDKManager.getInstance().getCurrentScale());
        SDKManager.getInstance().setTextAnnotationDeleteButton(textAnnotationButton, folioId);
    }

    private void replaceBottomBarWithAnnotationBar() {
        Typeface typefaceS = Typefaces.get(LTPMPlayerActivity.this, "kitabooread_new_27_12_2018.ttf");
        mTextAnnotationParent.setBackgroundColor(mPentoolToolbarBackgroundColor);
        ((TextView) findViewById(R.id.text_keyboard)).setAllCaps(false);
        ((TextView) findViewById(R.id.text_keyboard)).setTypeface(typefaceS);
        ((TextView) findViewById(R.id.text_keyboard)).setText(PlayerUIConstants.TEXT_KEYBOARD_UP_TEXT_ANNOTATION);
        ((TextView) findViewById(R.id.text_keyboard)).setTextColor(Color.parseColor(themeUserSettingVo.getmKitabooMainColor()));
        ((TextView) findViewById(R.id.text_keyboard)).setTextSize(21);
        ((TextView) findViewById(R.id.text_keyboard)).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The label and its parent share the same toggle, so any change to one handler
                // must be made in both.
                if (!mIsKeyboardOpen) {
                    SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardOpen();
                    mIsKeyboardOpen = true;
                } else {
                    mIsKeyboardOpen = false;
                    SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
                }
            }
        });
        ((LinearLayout) findViewById(R.id.text_keyboard_parent)).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!mIsKeyboardOpen) {
                    SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardOpen();
                    mIsKeyboardOpen = true;
                } else {
                    mIsKeyboardOpen = false;
                    SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
                }
            }
        });
        // A HashMap keeps no order, so menuResId carries the button sequence and arrTitles only
        // supplies each button's title.
        HashMap<Integer, String> arrTitles = new HashMap<>();
        arrTitles.put(R.id.action_clear_text_annotation_view, PlayerUIConstants.TEXT_CLEAR_TEXT_ANNOTATION);
        arrTitles.put(R.id.action_alignment_text_annotation_view, PlayerUIConstants.TEXT_ALIGNMENT_TEXT_ANNOTATION);
        arrTitles.put(R.id.action_text_annotation_text_color, PlayerUIConstants.TEXT_COLOR_TEXT_ANNOTATION);
        arrTitles.put(R.id.action_text_annotation_background_color, PlayerUIConstants.TEXT_ANNOTATION_BACKGROUND_COLOR);
        arrTitles.put(R.id.action_add_text_annotation_view, PlayerUIConstants.TEXT_ADD_ANNOTATION);
        arrTitles.put(R.id.action_done_text_annotation_view, PlayerUIConstants.TEXT_DONE_TEXT_ANNOTATION);

        ArrayList<Integer> menuResId = new ArrayList<>();
        menuResId.add(R.id.action_clear_text_annotation_view);
        menuResId.add(R.id.action_alignment_text_annotation_view);
        menuResId.add(R.id.action_text_annotation_text_color);
        menuResId.add(R.id.action_text_annotation_background_color);
        menuResId.add(R.id.action_add_text_annotation_view);
        menuResId.add(R.id.action_done_text_annotation_view);

        // The bar scrolls horizontally and is not reversed, so the first id in menuResId is at the
        // left.
        LinearLayoutManager llManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        textAnnotationMenuAdapter = new TextAnnotationMenuAdapter(arrTitles, menuResId, themeUserSettingVo, typefaceS);
        textAnnotationMenuAdapter.setListener(this);
        mTextAnnotationBottomBar.setLayoutManager(llManager);
        mTextAnnotationBottomBar.setAdapter(textAnnotationMenuAdapter);

    }

    @Override public void onTextAnnotationKeyboardHeightChanged(int bottom, int left, int right, int top) {
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mTextAnnotationParent.getLayoutParams();
        layoutParams1.bottomMargin = bottom;
        mTextAnnotationParent.setLayoutParams(layoutParams1);
        // A bottom margin of 0 means the keyboard is down. The label and mIsKeyboardOpen are set
        // here so the toggle handlers below start from the real keyboard state.
        if (bottom == 0) {
            ((TextView) findViewById(R.id.text_keyboard)).setText(PlayerUIConstants.TEXT_KEYBOARD_UP_TEXT_ANNOTATION);
            mIsKeyboardOpen = false;
        } else {
            ((TextView) findViewById(R.id.text_keyboard)).setText(PlayerUIConstants.TEXT_KEYBOARD_DOWN_TEXT_ANNOTATION);
            mIsKeyboardOpen = true;
        }
    }

    @Override public void onAnnotationRecyclerItemClick(final int id) {
        penHelper.setTextAnnotationListener(this);
        if (SDKManager.getInstance().getActivatedAnnotationVO() != null) {
            SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
        }
        // The keyboard close request is issued first, and the chosen menu action runs 500 ms later
        // on the main looper. The id is final so the runnable can read it.
        Handler handler = new Handler(getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                if (id == R.id.action_clear_text_annotation_view) {
                    if (SDKManager.getInstance().getActivatedAnnotationVO().getMode() != "M") {
                        if (SDKManager.getInstance().getActivatedAnnotationVO() != null) {
                            SDKManager.getInstance().getActivatedAnnotationVO().setmEnteredText("");
                            SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
                        }
                        // Only an annotation that already has a local or server id is marked "D".
                        // One that was never saved just keeps empty text, and the done step below
                        // removes empty entries.
                        if (SDKManager.getInstance().getActivatedAnnotationVO() != null
                                && (SDKManager.getInstance().getActivatedAnnotationVO().getLocalID() != 0
                                || SDKManager.getInstance().getActivatedAnnotationVO().getUGCID()
                                != 0)) {
                            SDKManager.getInstance().getActivatedAnnotationVO().setMode("D");
                        }
                    }
                    // Clear finishes the same way as done: the bar is hidden and the full done
                    // sequence runs.
                    mTextAnnotationParent.setVisibility(View.GONE);
                    onTextAnnotationDoneClicked();
                } else if (id == R.id.action_text_annotation_text_color) {
                    SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
                    // Any colour or alignment dialog still showing is dismissed before the next
                    // popup opens.
                    if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                        hideDialog();
                    }
                    penHelper.openTextAnnotationTextColorPopup(mTextAnnotationParent, getSupportFragmentManager(), LTPMPlayerActivity.this,
                            mTxtAnnotationTextColors, 5);
                } else if (id == R.id.action_text_annotation_background_color) {
                    SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
                    if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                        hideDialog();
                    }
                    penHelper.openTextAnnotationBackgroundColorPopup(mTextAnnotationParent, getSupportFragmentManager(), LTPMPlayerActivity.this,
                            mTextAnnotationBackgroundColors, 5);
                } else if (id == R.id.action_add_text_annotation_view) {
                    hideDeleteButtonTextAnnotation();
                    removeEmptyAnnotationView();
                    // The new annotation's point is the page centre in page units. For example, a
                    // 1000x1400 page gives (500, 700).
                    point = new Point(SDKManager.getInstance().getPdfPageWidth() / 2, SDKManager.getInstance().getPdfPageHeight() / 2);
                    // If the active annotation is still empty, pressing add removes it instead of
                    // drawing another one. Only a filled annotation leads to drawAnnotationView.
                    if (SDKManager.getInstance().getActivatedAnnotationVO() != null && SDKManager.getInstance().getActivatedAnnotationVO().getmEnteredText()
                            .isEmpty()) {
                        renderView.removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO(), false);
                        SDKManager.getInstance().removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO().getViewKey());
                    } else {
                        drawAnnotationView();
                    }
                } else if (id == R.id.action_done_text_annotation_view) {
                    mTextAnnotationParent.setVisibility(View.GONE);
                    onTextAnnotationDoneClicked();
                } else if (id == R.id.action_alignment_text_annotation_view) {
                    SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
                    HashMap<Integer, String> arrTitles = new HashMap<>();
                    arrTitles.put(R.id.action_left_align_text_annotation, PlayerUIConstants.TEXT_ANNOTATION_LEFT_ALIGN_TEXT);
                    arrTitles.put(R.id.action_centre_align_text_annotation, PlayerUIConstants.TEXT_ANNOTATION_CENTRE_ALIGN_TEXT);
                    arrTitles.put(R.id.action_right_align_text_annotation, PlayerUIConstants.TEXT_ANNOTATION_RIGHT_ALIGN_TEXT);
                    ArrayList<Integer> menuResId = new ArrayList<>();
                    menuResId.add(R.id.action_left_align_text_annotation);
                    menuResId.add(R.id.action_centre_align_text_annotation);
                    menuResId.add(R.id.action_right_align_text_annotation);
                    Typeface typeface = Typefaces.get(LTPMPlayerActivity.this, "kitabooread_new_27_12_2018.ttf");
                    penHelper.openTextAlignmentPopup(mTextAnnotationParent, arrTitles, menuResId, typeface);
                }
            }
        }, 500);

    }

    private void hideDeleteButtonTextAnnotation() {
        for (PDFPage pdfPage : SDKManager.getInstance().getCurrentActivatedPageList()) {
            SDKManager.getInstance().getTextAnnotationDeleteButton().get(pdfPage.getFolioID()).setVisibility(View.INVISIBLE);
        }
    }

    private void setTextAnnotationTextColorCollection() {
        // The array size must match the five colour strings, which is also the count of 5 passed
        // to the colour popup. The first entry becomes both the default and the current text
        // colour.
        mTxtAnnotationTextColors = new int[5];
        String[] colorTextAnnotationTextColors = new String[]{"#000000", "#fcb000", "#01a7fc", "#00d0ef", "#cc82ff"};
        for (int i = 0; i < colorTextAnnotationTextColors.length; i++) {
            mTxtAnnotationTextColors[i] = Color.parseColor(colorTextAnnotationTextColors[i]);
        }
        SDKManager.getInstance().setCurrentTextColorOfTextAnnotation(colorTextAnnotationTextColors[0]);
        SDKManager.getInstance().setDefaultTextColorOfAnnoation(colorTextAnnotationTextColors[0]);
    }

    private void setTextAnnotationBackgroundColorCollection() {
        // The same sizing rule applies here: five background strings, and the first one is set as
        // both default and current.
        mTextAnnotationBackgroundColors = new int[5];
        String[] colorStrings = new String[]{"#ffffff", "#fdf9d1", "#e1fbb9", "#e2fdfd", "#fcf5fe"};
        for (int i = 0; i < colorStrings.length; i++) {
            mTextAnnotationBackgroundColors[i] = Color.parseColor(colorStrings[i]);
        }
        SDKManager.getInstance().setCurrentBackgroundColorOfTextAnnotation(colorStrings[0]);
        SDKManager.getInstance().setDefaultBackgroundColorOfTextAnnotation(colorStrings[0]);
    }

    /**
     * Order matters here. Empty annotations are dropped first, then new entries are inserted from
     * the annotation list, then existing entries are updated, and only after that is the list
     * emptied. Emptying it earlier would leave nothing to insert.
     */
    private void onTextAnnotationDoneClicked() {
        renderView.isTextAnnotationActive(false);
        hideDeleteButtonTextAnnotation();
        if (SDKManager.getInstance().getActivatedAnnotationVO() != null && SDKManager.getInstance().getActivatedAnnotationVO().getmEnteredText()
                .isEmpty()) {
            renderView.removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO(), true);
            SDKManager.getInstance().removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO().getViewKey());
        }
        for (ScalableEditText editText : new ArrayList<>(SDKManager.getInstance().getAnnotationList())) {
            if (editText.getmEnteredText().isEmpty()) {
                renderView.removeAnnotationView(editText, true);
                SDKManager.getInstance().getAnnotationList().remove(editText);
            }
        }
        // insertTextAnnotationData reads getAnnotationList, so it must run before the removeAll
        // below.
        insertTextAnnotationData();
        updateTextAnnotationData();
        updateAndRemoveTextAnnotationInLandscapeDoublePageMode();
        // After saving, any annotation in the current folio whose text is still empty is removed
        // from the page.
        if (SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId) != null) {
            for (int i = 0; i < SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId).size(); i++) {
                ScalableEditText editText = SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId).get(i);
                if (editText.getmEnteredText().isEmpty()) {
                    renderView.removeAnnotationView(editText, true);
                    SDKManager.getInstance().getAnnotationVOByFolioID().get(SDKManager.getInstance().getCurrentFolioId()).remove(editText);
                }
            }
        }
        emptyListAndAddData();
        // Removing the list from itself empties it, so the next annotation session starts with no
        // pending entries.
        SDKManager.getInstance().getAnnotationList().removeAll(SDKManager.getInstance().getAnnotationList());
        // The page highlight refresh is deferred by 1000 ms, after the action bar and bottom bar
        // are shown again.
        Handler handler = new Handler(getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                SDKManager.getInstance().refreshHighLightOnPage();
            }
        }, 1000);
        showActionBar();
        showBottomBar();
    }

    private void updateAndRemoveTextAnnotationInLandscapeDoublePageMode() {
        // Saving the previous folio applies only in landscape on a non-mobile device and when the
        // book mode is not "landscape_one_page" (compared ignoring case). In that layout a second
        // page is on screen alongside the current one.
        if (LTPMPlayerActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(this)) {
            if (!SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
                if (SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliIdPrev) != null) {
                    for (ScalableEditText editText : SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliIdPrev)) {
                        // Entries in mode "N" are skipped here because insertTextAnnotationData
                        // stores them. Every other mode is written as an update for userID.
                        if (!editText.getMode().equalsIgnoreCase("N")) {
                            if (editText.getUpdatedRect() != null) {
                                editText = getUpdatedView(editText);
                            }
                            DatabaseManager.getInstance(this).updateTextAnnotationData(editText, userID);
                        }
                    }
                    for (ScalableEditText editText : (SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliIdPrev))) {
                        if (editText.getmEnteredText().isEmpty()) {
                            renderView.removeAnnotationView(editText, true);
                            SDKManager.getInstance().getAnnotationVOByFolioID().get(SDKManager.getInstance().getCurrentFolioId()).remove(editText);
                        }
                    }
                }
            }
        }
    }

    /**
     * This saves only the folio in currentFoliId. A missing map entry means nothing is written.
     */
    private void updateTextAnnotationData() {
        if (SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId) != null) {
            for (ScalableEditText editText : SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId)) {
                // As in the landscape pass, mode "N" is left to the insert step, so each entry is
                // written only once.
                if (!editText.getMode().equalsIgnoreCase("N")) {
                    // When a moved or resized rect exists, the entry is swapped for the result of
                    // getUpdatedView before it is saved.
                    if (editText.getUpdatedRect() != null) {
                        editText = getUpdatedView(editText);
                    }
                    DatabaseManager.getInstance(this).updateTextAnnotationData(editText, userID);
                }
            }
        }
    }

    /**
     * Only mode "N" entries from the pending annotation list are inserted, and each is tied to
     * both bookId and userID.
     */
    private void insertTextAnnotationData() {
        for (ScalableEditText editText : SDKManager.getInstance().getAnnotationList()) {
            if (editText.getMode().equalsIgnoreCase("N")) {
                if (editText.getUpdatedRect() != null) {
                    editText = getUpdatedView(editText);
                }
                DatabaseManager.getInstance(this).insertTextAnnotation(editText, bookId, userID);
            }
        }
    }



    /**
     * Ids that match none of the three alignment buttons leave the alignment unchanged.
     */
    @Override public void onTextAnnotationAlignmentChanged(int id) {
        if (id == R.id.action_left_align_text_annotation) {
            SDKManager.getInstance().getActivatedAnnotationVO().setCustomTextAlignment(TextAlignment.LEFT_ALIGN);
        } else if (id == R.id.action_centre_align_text_annotation) {
            SDKManager.getInstance().getActivatedAnnotationVO().setCustomTextAlignment(TextAlignment.CENTRE_ALIGN);
        } else if (id == R.id.action_right_align_text_annotation) {
            SDKManager.getInstance().getActivatedAnnotationVO().setCustomTextAlignment(TextAlignment.RIGHT_ALIGN);
        }
    }

    @Override public void onTextAnnotationTextColorChanged(int selectedColor) {
        // Masking with 0xFFFFFF drops the alpha byte and %06X zero-pads to six upper-case hex
        // digits. For example, 0xFF01A7FC becomes "#01A7FC" and opaque black becomes "#000000",
        // which matches the format of the palette strings.
        String colorCode = String.format("%06X", 0xFFFFFF & selectedColor);
        SDKManager.getInstance().setCurrentTextColorOfTextAnnotation("#" + colorCode);
        SDKManager.getInstance().getActivatedAnnotationVO().setEdittextTextColor("#" + colorCode);
    }

  /*------------------------------------Text Annotation End--------------------------------------*/


	@Override
	public void onTextAnnotationBackgroundColorChanged(int colorValue) {
		// Masks off the alpha byte and pads to six hex digits, so 0xFF00FF00 becomes "00FF00" and
		// the stored color is always "#RRGGBB".
		String hexColor = String.format("%06X", (0xFFFFFF & colorValue));
		SDKManager.getInstance().setCurrentBackgroundColorOfTextAnnotation("#" + hexColor);
		SDKManager.getInstance().getActivatedAnnotationVO().setEdittextBackgroundColor("#"+hexColor);
	}

	@Override
	public void onTextAnnotationPopupDismiss() {
		textAnnotationMenuAdapter.setCurrentItemPosition();
		textAnnotationMenuAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onActivateTextAnnotationOnTouch(){
		mTextAnnotationParent.setVisibility(View.VISIBLE);
		renderView.isTextAnnotationActive(true);
		enableTextAnnotation();
		textAnnotationKeyboardHeightProvider.start();
	}
	
	@Override
	public void onShowTextAnnotationDeletePopup() {
		
		// The dialog is created once and reused for later delete prompts.
		if (deleteTextAnnotationDialog == null) {
			deleteTextAnnotationDialog = new DeleteTextAnnotationDialog(LTPMPlayerActivity.this);
			deleteTextAnnotationDialog.setDeletePopupListener(LTPMPlayerActivity.this);
		}
		// Dismisses an already visible dialog first, so show() always starts from a fresh dismiss.
		if (deleteTextAnnotationDialog.isShowing()) {
			deleteTextAnnotationDialog.dismiss();
		}
		deleteTextAnnotationDialog.show();
	}
	
	@Override
	public void onTextAnnotationDeleteClicked() {
		if (deleteTextAnnotationDialog.isShowing()) {
			deleteTextAnnotationDialog.dismiss();
		}
		hideDeleteButtonTextAnnotation();
		
		if(SDKManager.getInstance().getActivatedAnnotationVO() != null){
			SDKManager.getInstance().getActivatedAnnotationVO().setmEnteredText("");
		}
	// Only an annotation that already has a local or server id is marked "D" for deletion; one
	// never saved just has its text cleared.
	if(SDKManager.getInstance().getActivatedAnnotationVO().getLocalID()!=0||SDKManager.getInstance().getActivatedAnnotationVO().getUGCID()!=0){
		SDKManager.getInstance().getActivatedAnnotationVO().setMode("D");
	}
		mTextAnnotationParent.setVisibility(View.GONE);
		// Deletion finishes through the same done path as a normal edit, after the panel is
		// hidden.
		onTextAnnotationDoneClicked();
	}

	@Override
	public void onTextAnnotationCancelClicked() {
		if (deleteTextAnnotationDialog.isShowing()) {
			deleteTextAnnotationDialog.dismiss();
		}
			hideDeleteButtonTextAnnotation();
	}

	private void playMPOData(final LinkVO link) {
		SDKManager.getInstance().setCurrentMPOLinkVO(link);
		// Choosing the link that is already playing closes the player instead of reloading it.
		if (mCurrentMPOLinkId != link.getLinkID())
		{
			disableAllMPOIcon();
			enableCurrentMPOIcon();
			mCurrentMPOLinkId = link.getLinkID();
			mIsMPOButtonClicked=true;
			SDKManager.getInstance().setActiveMPOToolTip(link.getTooltip());
			isMPOPlaying=true;
			String mpoUrl = String.format(ServiceConstant.MPO_PLAYER_URL ,link.getUrl());
			mMPOLayout.setVisibility(View.VISIBLE);
			isMpolayoutVisible=true;
			LayoutParams layoutParams = (LayoutParams) mMPOLayout
					.getLayoutParams();
			// Here we are setting the layout parameters to set the height and
			// width of the MPO layout.
			if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
				// The bar is 1.5 times the bottom action bar height, for example 96 px gives 144
				// px. Both orientations use the same value.
				layoutParams.height = bottomActionbar.getHeight()+bottomActionbar.getHeight()/2;
			}else{
				layoutParams.height = bottomActionbar.getHeight()+bottomActionbar.getHeight()/2;
			}
			layoutParams.width = LayoutParams.MATCH_PARENT;
			layoutParams.gravity = Gravity.BOTTOM;
			fragment = new MPOFragment();
			Bundle bundle = new Bundle();
			bundle.putString("mpo_url", mpoUrl);
			fragment.setArguments(bundle);
			MPOFragmentTransaction = getFragmentManager().beginTransaction();
			MPOFragmentTransaction.replace(R.id.mpo_layout, fragment,
					"MPO_Fragment");
			// Allows the commit after the state has been saved instead of throwing; the fragment
			// change may then be lost on restore.
			MPOFragmentTransaction.commitAllowingStateLoss();
			// isMPOPlaying was set just above, so the bar is always shown here.
			if (isMPOPlaying){
				showMpoBar();
			}
		} else {
			onMPOClose();
		}

}
	
	public void showMpoBar() {
		try{
			mMPOLayout.clearAnimation();
			ObjectAnimator animator = ObjectAnimator.ofFloat(mMPOLayout, "translationY",
			        mMPOLayout.getTranslationY(), 0);
			animator.addListener(new AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			animator.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		  
	}

	@Override
	public void onLayoutSizeIncrease() {
	
		// View changes are posted to the UI thread, so this callback may be called from any
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LayoutParams layoutParams = (LayoutParams) mMPOLayout
						.getLayoutParams();
				// Expands the player to fill the parent.
				layoutParams.height = LayoutParams.MATCH_PARENT;
				layoutParams.width = LayoutParams.MATCH_PARENT;
				mMPOLayout.setLayoutParams(layoutParams);
				isMPOAudioPlaying=false;
			}
		});
	}

	@Override
	public void onLayoutSizeDecrease() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isMPOAudioPlaying=true;
				LayoutParams layoutParams = (LayoutParams) mMPOLayout
						.getLayoutParams();
				if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
					layoutParams.height = bottomActionbar.getHeight()+bottomActionbar.getHeight()/2;
				}else{
					layoutParams.height = bottomActionbar.getHeight()+bottomActionbar.getHeight()/2;
				}
				
				layoutParams.width = LayoutParams.MATCH_PARENT;;
				layoutParams.gravity = Gravity.BOTTOM;
				mMPOLayout.setLayoutParams(layoutParams);
			}
		});
	}
	
	@Override
	public void onMPOClose() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Nothing has been played yet when either is null, so there is no webview to
				// close.
				if (fragment != null && MPOFragmentTransaction != null) {
					fragment.closeWebview();
					MPOFragmentTransaction.remove(fragment);
				}
				// Resetting the id lets the next playMPOData call for any link start playback
				// instead of closing.
				mCurrentMPOLinkId = 0L;
				mMPOLayout.setVisibility(View.GONE);
				isMpolayoutVisible=false;
				isMPOPlaying = false;
				mIsMPOButtonClicked = false;
				SDKManager.getInstance().setActiveMPOToolTip("");
				disableAllMPOIcon();
				showActionBar();
				
			}
		});
	}

	@Override
	public void onPrevNextCall(String PrevNextClick) {
		if (PrevNextClick.equalsIgnoreCase("prev")) {
			isPreviousClicked = true;
			isNextClicked = false;
			// Steps back within the current page list only while the previous index exists.
			if ((mCurrentMPOPosition - 1) >= 0
					&& SDKManager.getInstance().getCurrentPageMpoList().size() > 0 &&
					SDKManager.getInstance().getCurrentPageMpoList().size()>mCurrentMPOPosition-1) {
				mCurrentMPOPosition--;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						disableAllMPOIcon();
						enableCurrentMPOIcon();
						playMPOData(SDKManager.getInstance().getCurrentPageMpoList()
								.get(mCurrentMPOPosition));
					}
				});
			} else {
				String  currentMPOBelongToFolio ="";
				// First MPO of the page: move to the page of the previous MPO folio.
				if(mCurrentMPOPosition==0) {
					if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
						// Portrait uses the tracked folio id; landscape uses the folio of the
						// current list entry.
						currentMPOBelongToFolio = currentFoliId;
					}else {
						currentMPOBelongToFolio = SDKManager.getInstance().getCurrentPageMpoList().get(mCurrentMPOPosition).getFolioID();
					}
					String prevFolioID ="";
					for(int iCounter=0;iCounter<SDKManager.getInstance().getBookMPOFolioList().size();iCounter++)
					{
						if(SDKManager.getInstance().getBookMPOFolioList().get(iCounter).equalsIgnoreCase(currentMPOBelongToFolio))
						{
							// Takes the folio listed just before the current one. If none matches,
							// or the current one is the first, prevFolioID stays empty.
							prevFolioID =iCounter > 0 ? SDKManager.getInstance().getBookMPOFolioList().get(iCounter-1) : "";
							break;
						}
					}
					final int  mpageid = getCurrPageIDByDisplayNum(prevFolioID);
					if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								disableAllMPOIcon();
								// Portrait shows one page per item and page ids start at 1, so
								// page id 5 maps to item 4.
								renderView.setCurrentItem(mpageid-1);
								isPrevMPOClicked = true;
							}
						});
						
					}else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								disableAllMPOIcon();
								// Landscape shows two pages per item, so ids 0 and 1 go to item 0,
								// and any other id goes to id / 2, for example 4 and 5 both go to
								// item 2.
								if(mpageid == 0 || mpageid == 1){
									renderView.setCurrentItem(0);
								}else {
									
									renderView.setCurrentItem((mpageid)/2);
								}
								isPrevMPOClicked = true;
							}
						});
					}
					
				}
			}
		}
		else if (PrevNextClick.equalsIgnoreCase("next")) {
			isPreviousClicked = false;
			isNextClicked = true;
			// Last MPO of the page: move to the page of the next MPO folio.
			if ((SDKManager.getInstance().getCurrentPageMpoList().size()<=mCurrentMPOPosition+1))
			{
				String  currentMPOBelongToFolio ="";
					if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
						currentMPOBelongToFolio = currentFoliId;
					}else {
						currentMPOBelongToFolio = SDKManager.getInstance().getCurrentPageMpoList().get(mCurrentMPOPosition).getFolioID();
					}
					String nextFolioID ="";
					for(int iCounter=0;iCounter<SDKManager.getInstance().getBookMPOFolioList().size();iCounter++)
					{
						if(SDKManager.getInstance().getBookMPOFolioList().get(iCounter).equalsIgnoreCase(currentMPOBelongToFolio))
						{
							// Takes the folio listed right after the current one. If none matches,
							// or the current one is the last, nextFolioID stays empty.
							nextFolioID =iCounter + 1 < SDKManager.getInstance().getBookMPOFolioList().size() ? SDKManager.getInstance().getBookMPOFolioList().get(iCounter+1) : "";
							break;
						}
					}
					final int mpageid = getCurrPageIDByDisplayNum(nextFolioID);
					if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								disableAllMPOIcon();
								renderView.setCurrentItem(mpageid-1);
								isNextMPOClicked = true;
							}
						});
						
					}else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								disableAllMPOIcon();
								if(mpageid == 0 || mpageid == 1){
									renderView.setCurrentItem(0);
								}else {
									
									renderView.setCurrentItem((mpageid)/2);
								}
								isNextMPOClicked = true;
							}
						});
					}
				
			}
			else 
			{
				// The position is changed before posting, and the runnable reads the field when it
				// runs.
				mCurrentMPOPosition++;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						disableAllMPOIcon();
						enableCurrentMPOIcon();
						playMPOData(SDKManager.getInstance().getCurrentPageMpoList()
								.get(mCurrentMPOPosition));
					}
				});
			}
		}
	}

	@Override
	public void onJumpToPage(String roughCFI) {
		// The page id is read on the calling thread, before the page change is posted.
		final int mpageid = SDKManager.getInstance()
				.getCurrentMPOLinkVO().getPageID();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
						
					renderView.setCurrentItem(mpageid-1);
					
				}else {
						if(mpageid == 0 || mpageid == 1){
						renderView.setCurrentItem(0);
					}else {
						renderView.setCurrentItem((mpageid)/2);
					}
					
				}
			}
		});
	

	}

	/**
	 * Returns 0 both for the first entry and when no entry matches.
	 */
	public int getPageIndexFromPageID(int pageID) {
		for (int iCounter = 0; iCounter < gotopagecollection.size(); iCounter++) {
			ThumbnailVO vo = gotopagecollection.get(iCounter);
			int thumbVOPageID = vo.getPageID();
			if (thumbVOPageID == pageID) {
				
				return iCounter;
			}
		}

		return 0;
	}

	@Override
	public void onPageScrolling() {
		
	}

	@Override
	public void onPageLoadingFailed(Exception e) {
		
	}
	/**
	 * Returns the folio id of the matching thumbnail, or "" when the collection is null or has no
	 * match.
	 */
	private String getCurrPageDisplayNumByPageID(int mCurrentPage) {
		String pageNumber="";
		if(gotopagecollection!=null) {
			for (int iCounter = 0; iCounter < gotopagecollection.size(); iCounter++) {
				ThumbnailVO vo = gotopagecollection.get(iCounter);
				int thumbVOPageID = vo.getPageID();
				if (thumbVOPageID == mCurrentPage) {
					pageNumber = vo.getFolioID();
					break;
				}
			}
		}
		return pageNumber;
	}
	
	private void disableAllMPOIcon() {
		for (LinkView view : SDKManager.getInstance().getClickedMPOList()){
			view.setTextColor(getResources().getColor(R.color.black));
			view.setBackground(getMPOUnSelectedBackground());
		}
		
	}
	private void enableCurrentMPOIcon() {
		// Highlights only while the position indexes both the page list and the clicked view list.
		if (mCurrentMPOPosition >= 0 && SDKManager.getInstance().getCurrentPageMpoList().size()>mCurrentMPOPosition){
			ArrayList<LinkView> clickedMPOList = SDKManager.getInstance().getClickedMPOList();
			if(clickedMPOList.size() > mCurrentMPOPosition){
				for (LinkView view : clickedMPOList){
					LinkVO linkVO = (LinkVO) view.getData();
					LinkVO currentLinkVo = SDKManager.getInstance().getCurrentPageMpoList()
							.get(mCurrentMPOPosition);
					// Views are matched by folio id and tooltip, ignoring case, so every view
					// sharing both is highlighted.
					if(linkVO.getFolioID().equalsIgnoreCase(currentLinkVo.getFolioID()) && linkVO.getTooltip().equalsIgnoreCase(currentLinkVo.getTooltip())){
						view.setTextColor(getResources().getColor(R.color.white));
						view.setBackground(getMPOSelectedBackground());
					}
				}
			}
		}
	}

	public void hideMpoBar() {
		try{
			mMPOLayout.clearAnimation();
			ObjectAnimator animator = ObjectAnimator.ofFloat(mMPOLayout, "translationY",
			        mMPOLayout.getTranslationY(), mMPOLayout.getHeight());
			animator.addListener(new AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			animator.start();
		} catch (Exception e) {
			// The stack trace is printed only in debug builds.
			if (Constants.IS_DEBUG_ENABLED) {
				e.printStackTrace();
			}
		}
	}

	private void processYouTubeVideo(LinkVO selectedVideoLink) {

	}
	

	
	private void showAnswer() {
		
	}

	@Override
	public void onMarkupLongPress(LinkVO selectedLinkVO, LinkView selectedLinkView) {
		
	}

 	@Override
    public void onTouchCalledTextAnnotation(MotionEvent ev) {
    }

    @Override
    public void closeDictionaryView() {

    }
  @Override
    public void settingPanelComponentHandling(SwitchCompat previewSwithcompat, SwitchCompat odfSwithcompat, SeekBar settingsPanelSeekbar) {
        
    }
    @Override
    public void onSeekbarViewCreated(SeekBar seekbar) {
    }
    
	@Override
	public void onUGCAcceptRejectData(boolean mIsAccept, int pageStatePosition) {
		
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
		
	}

	@Override
	public void onOKClick(View arg0) {
		
	}

	@Override
    public void onThumbnailViewCreated(View thumbView) {
    }

    @Override
    public void initialiseTabHost(TabHost tabHost) {
    }
    
	@Override
	public void setTocLayout(View thumbView) {
		
	}

	@Override
	public void settingPanelViewsCallback(SeekBar brightnessSeekbar, SwitchCompat previewSwithcompat, SwitchCompat oddSwithcompat) {
		
	}

	@Override
	public void setDialogPosition(Dialog d) {
		
	}

	/**
	 * Runs the page-text search off the UI thread. Results are filtered per page in the
	 * background, then split into per-word snippets on the UI thread.
	 */
	private class SearchAsyncTask extends AsyncTask<String, Void, ArrayList<SearchItemVO>> {

		@Override protected void onPreExecute() {

			super.onPreExecute();
			// Clearing here runs on the UI thread before the background scan, so the
			// adapter-backed list is never changed from the worker thread.
			mSearchArrayList.clear();
			mSearchArrayListPageWise.clear();
			if(mIsElasticSearch){
				mTabSearchList.setVisibility(View.INVISIBLE);

			}
			else{
				mTabSearchList.setVisibility(View.INVISIBLE);
			}

		}

		@Override protected ArrayList<SearchItemVO> doInBackground(String... strings) {

			ArrayList<SearchItemVO> searchItemList = new ArrayList<>();
			String searchText = "";
			try {
				searchText = strings[0];
				// An empty query yields null, and onPostExecute then leaves every view as it is,
				// so the list stays invisible.
				if (searchText.isEmpty()) {
					return null;
				}

				if(isCancelled()){
					return null;
				}
				for (final SearchItemVO searchData : mSeachdata) {
					// This is a case-insensitive substring match on the whole page text; the
					// word-level match comes later in onPostExecute.
					if (searchData.get_pageTextData().toLowerCase().contains(searchText.toLowerCase())) {
						final SearchItemVO tempSearchItemVO = new SearchItemVO();
						tempSearchItemVO.set_pageTextData(searchData.get_pageTextData());
						// Fixed-layout books look up the chapter name from the page number; other
						// types keep the name stored on the page item.
						if (mReaderType == EBookType.FIXEDKITABOO) {
							tempSearchItemVO.setChapterName(getChapterName(searchData.get_pageNumber()));
						} else {
							tempSearchItemVO.setChapterName(searchData.getChapterName());
						}
						tempSearchItemVO.set_displayNumber(searchData.get_displayNumber());
						tempSearchItemVO.set_pageNumber(searchData.get_pageNumber());
						tempSearchItemVO.setChapterTitleEpub(searchData.getChapterTitleEpub());
						tempSearchItemVO.setChapterIdEpub(searchData.getChapterIdEpub());
						searchItemList.add(tempSearchItemVO);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return searchItemList;
		}

		@Override protected void onCancelled() {

			super.onCancelled();
		}

		@Override protected void onPostExecute(final ArrayList<SearchItemVO> searchItemList) {

			if(searchItemList == null){
				return;
			}
			if(isCancelled()){
				return;
			}
			// When no page matched, the list is removed and the empty-state view is shown in its
			// place.
			if (searchItemList.size() == 0) {
				mTabSearchList.setVisibility(View.GONE);
				mSearchEmptyView.setVisibility(View.VISIBLE);
			} else {
				mSearchEmptyView.setVisibility(View.GONE);
				final ArrayList<SearchItemVO> slipeObject = new ArrayList<>();

				for (int d = 0; d < searchItemList.size(); d++) {
					final ArrayList<String> temp = countWord(searchItemList.get(d).get_pageTextData());
					for (int a = 0; a < temp.size(); a++) {
						// Words are compared with mLastSearchedtext, not the task argument, so
						// both must hold the same query.
						if (temp.get(a).toLowerCase().contains(mLastSearchedtext.toLowerCase())) {
							SearchItemVO tempSearchItemVO = new SearchItemVO();

							if (mReaderType == com.rentalio.commons.Constants.EBookType.FIXEDKITABOO) {
								tempSearchItemVO.setChapterName(getChapterName(searchItemList.get(d).get_pageNumber()));
							} else {
								tempSearchItemVO.setChapterName(searchItemList.get(d).getChapterName());
							}
							tempSearchItemVO.set_displayNumber(searchItemList.get(d).get_displayNumber());
							tempSearchItemVO.set_pageNumber(searchItemList.get(d).get_pageNumber());
							tempSearchItemVO.setChapterTitleEpub(searchItemList.get(d).getChapterTitleEpub());
							tempSearchItemVO.setChapterIdEpub(searchItemList.get(d).getChapterIdEpub());
							// The search index is the matched word's position in this page's word
							// list.
							tempSearchItemVO.setSearchIndex(a);
							// Build a snippet of up to ten words before and after the matched word
							if (a > 10) {
								String s = "";
								for (int i = a - 10; i <= a; i++) {
									if (i >= 0 || i <= a) {
										s = s.trim() + temp.get(i).toString();
									}
									if (i == a) {
										if (temp.size() > i + 10) {
											for (int b = i + 1; b <= i + 10; b++) {
												s = s.trim() + temp.get(b).toString();
												if (b == i + 10) {
													tempSearchItemVO.set_pageTextData(s);
													slipeObject.add(tempSearchItemVO);
												}
											}
										} else if (a == temp.size() - 1) {
											tempSearchItemVO.set_pageTextData(s);
											slipeObject.add(tempSearchItemVO);
										} else {
											for (int b = a; b <= temp.size() - 1; b++) {
												s = s.trim() + temp.get(b).toString();
												if (b == temp.size() - 1) {
													tempSearchItemVO.set_pageTextData(s);
													slipeObject.add(tempSearchItemVO);
												}
											}
										}
									}
								}
							} else {
								String s = "";
								for (int i = 0; i <= a; i++) {
									if (i >= 0 || i <= a) {
										s = s.trim() + temp.get(i).toString();
									}
									if (i == a) {
										if (temp.size() > a + 10) {
											for (int b = a + 1; b <= a + 10; b++) {
												s = s.trim() + temp.get(b).toString();
												if (b == a + 10) {
													tempSearchItemVO.set_pageTextData(s);
													slipeObject.add(tempSearchItemVO);
												}
											}
										} else {
											for (int b = a + 1; b <= temp.size() - 1; b++) {
												s = s.trim() + temp.get(b).toString();
												if (b == temp.size() - 1) {
													tempSearchItemVO.set_pageTextData(s);
													slipeObject.add(tempSearchItemVO);
												}
											}
										}
									}
								}
							}
						}
					}
				}

				for (int i = 0; i < searchItemList.size(); i++) {
					mSearchArrayListPageWise.addAll(searchItemList);
					searchItemList.clear();
				}
				for (int i = 0; i < slipeObject.size(); i++) {
					searchItemList.add(slipeObject.get(i));
				}
				if (searchItemList != null && searchItemList.size() > 0) {
					Collections.sort(searchItemList, new AlphanumComparator() {
						@Override public int compare(Object item2, Object item3) {
							String item1 = ((SearchItemVO) item2).get_displayNumber();
							String item21 = ((SearchItemVO) item3).get_displayNumber();
							return super.compare(item1, item21);
						}
					});
				}
				mSearchArrayList.addAll(searchItemList);
				mSearchAdapter.notifyDataSetChanged();

				// The list slides up from its own height to its resting place over 500 ms.
				final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mTabSearchList, "translationY",
						mTabSearchList.getHeight(), 0);
				objectAnimator.setDuration(500);

				objectAnimator.addListener(new Animator.AnimatorListener() {
					@Override public void onAnimationStart(final Animator animation) {

					}

					@Override public void onAnimationEnd(final Animator animation) {

						// Elastic search keeps the list hidden and opens the result at
						// searchPageWiseIterationPosition directly. That position must be within
						// mSearchArrayList.
						if (mIsElasticSearch) {
							mTabSearchList.setVisibility(View.INVISIBLE);

							// The size check avoids get() on an empty list.
							if (mSearchArrayList.size() != 0) {
								com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(LTPMPlayerActivity.this, mTabSearchEditText);
								com.rentalio.epubreader.Utility.Utils.hideKeyboard(LTPMPlayerActivity.this);
								onSearchItemClick(mSearchQuery, mSearchArrayList.get(searchPageWiseIterationPosition), mIsElasticSearch, false, false);
							}
						} else {
							mTabSearchList.setVisibility(View.VISIBLE);
						}
					}

					@Override public void onAnimationCancel(final Animator animation) {

					}

					@Override public void onAnimationRepeat(final Animator animation) {

					}
				});

				objectAnimator.start();
			}
		}
	}
}
