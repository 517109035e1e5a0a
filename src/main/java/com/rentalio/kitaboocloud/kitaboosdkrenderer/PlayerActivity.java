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
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.UGCEnterpriseItemCommentsScreen;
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
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.common.HelpVo;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomColorPickerDialogDash;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTabThumbnailFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocView;
import com.rentalio.kitaboocloud.readaloud.ReadAloudDialog;
import com.rentalio.kitaboocloud.readaloud.ReadAloudOptionDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import org.apache.http.NameValuePair;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.WindowManager;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.sdkreadertheme.InsightReaderThemeController;
import com.rentalio.renderer.utility.Utility;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import androidx.appcompat.app.ActionBar;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.KitabooAnalytics;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.customui.interfaces.BoomarkActionListner;
import com.rentalio.epubreader.database.DatabaseManager;
import org.json.JSONException;
import org.json.JSONObject;
import android.os.Handler;
import android.text.TextUtils;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.bookreader.views.link.GlossaryView;
import android.content.res.Configuration;
import com.rentalio.Analytics.EventName;
import com.rentalio.bookreader.helper.InlineVideoHelper;
import com.rentalio.commons.datamodel.PDFPage;
import java.util.Collections;
import java.util.UUID;
import android.util.Log;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.HexValidator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import com.rentalio.kitaboocloud.helpscreen.HelpScreenActivity;
import com.rentalio.commons.renderClient.bus.AssetTypeForReview;
import com.rentalio.customui.datamodel.PentoolVO;
import android.widget.Toast;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.renderClient.action.FONT_STYLE;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.iconify.IconDrawable;
import com.rentalio.customui.popup.HighlightActionItem;
import org.json.JSONArray;
import android.util.DisplayMetrics;
import android.view.ViewGroup.LayoutParams;
import com.rentalio.customui.datamodel.CommentsVO;
import android.content.res.Resources;
import com.rentalio.bookreader.views.floatinghtmlview.FloatingHTMLViewService;
import com.rentalio.commons.iconify.DrawableFromView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.FontSettingTab;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.ReaderSettingTab;
import java.io.File;
import android.animation.Animator;
import android.app.Fragment;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import com.rentalio.customui.toc.tor.TORView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomResourceEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOBView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseViewEpub;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.toc_standards.CustomStandardEnterpriseView;
import com.rentalio.database.datamodels.ContentVO;
import java.util.LinkedHashMap;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.rentalio.kitaboocloud.Activities.WebViewActivity;
import com.rentalio.kitaboocloud.LoginActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.NewProfileSetting;
import com.rentalio.kitaboocloud.views.AboutUs;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.widget.SearchView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMobileBackEnabledActivity;
import android.view.Window;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.rentalio.commons.Constants.SDKPreferences;
import com.rentalio.customui.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataTabFragment;
import android.graphics.BitmapFactory;
import com.rentalio.customui.interfaces.IUser;
import com.rentalio.kitaboo.constants.Constants;
import java.util.HashSet;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.commons.datamodel.TableOfResourceVo;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.AcceptCollaborationDataResponse;
import com.rentalio.service.response.FetchbookClassesServieResponse;
import com.rentalio.service.response.GetBookReadingResponse;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.service.response.UserSetttingResponse;
import java.util.Map;
import android.net.Uri;
import android.os.StrictMode;
import android.webkit.MimeTypeMap;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import java.lang.reflect.Method;
import android.util.Base64;
import com.rentalio.commons.datamodel.LinkVO.LinkType;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.provider.Settings;
import com.rentalio.bookreader.encryption.ConversionUtils;
import com.rentalio.bookreader.views.link.StandaloneInstruction;
import com.rentalio.bookreader.views.link.Webplayer;
import com.rentalio.service.response.FetchCollectionCBMIdResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import org.apache.http.message.BasicNameValuePair;
import android.widget.RadioGroup;
import com.rentalio.kitaboocloud.common.encryption.EncryptionManager;
import com.rentalio.bookreader.views.link.LinkSlideShowActivity;
import com.rentalio.commons.notifier.GlobalDataManager.PlayerState;
import java.io.FileInputStream;
import com.rentalio.database.dbmanager.SdkDatabaseManager;
import com.rentalio.kitaboo.constants.utils.AlphanumComparator;
import android.os.AsyncTask;
import android.widget.FrameLayout;
import com.rentalio.customui.views.ScalableEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton;
import android.os.Looper;
import com.rentalio.customui.textAnnotation.TextAlignment;
import android.widget.TabHost;
import com.rentalio.kitaboocloud.datamodel.UGCFetchResponseObject;

/**
 * Reader activity. Holds the state for the reader, search, annotation,
 * pen tool, read-aloud, zoom and sharing features.
 *
 * The activity is itself the callback for every one of these interfaces, so each listener
 * registered with this instance is handled here. Adding an interface means implementing its
 * methods in this class.
 *
 * Reader screen that also handles the toolbar, table of contents, search, pen tool, sticky note,
 * text annotation, read-aloud and service callbacks through the interfaces it implements. The part
 * shown here gives each link markup on a page a view and an icon style.
 *
 * The activity is the single callback target for the renderer, its dialogs, its panels and the
 * service listeners it implements.
 *
 * Activity that receives the reader's callbacks. onPageChanged below drives the per-page
 * bookkeeping: time tracking, title, seek bar, navigation history, bookmarks and read-aloud
 * restarts.
 *
 * Activity that hosts the book player. It is the one listener for the renderer, action bar,
 * annotation, search, settings and review callbacks listed here, so each of those parts reports
 * back to this instance.
 *
 * This is the reader screen activity. It implements the renderer, toolbar, contents, search,
 * markup, dialog and service callback interfaces itself, so each of those components reports back
 * to this activity.
 *
 * One activity receives callbacks from the renderer, dialogs, panels and review components, so
 * each listener method shares the fields below.
 *
 * Reader screen that hosts the renderer and acts as the single callback target for its panels,
 * dialogs and note popups, which is why it implements so many listener interfaces.
 *
 * Hosts the book renderer and receives its toolbar, search, annotation, settings and read-aloud
 * callbacks. On back it returns the tracking data and book id as its result.
 *
 * Reader screen around the SDK Renderer. It implements the listener interfaces of the action bars,
 * TOC/bookmark/resource panels, search, pen and text-annotation tools, sticky notes and
 * read-aloud, so those components call back into this one activity.
 *
 * Player screen that handles events from many reader components through the listener interfaces
 * below. The code here lays out the bottom action bar items.
 *
 * Reader screen. It implements the listener interfaces for the renderer, dialogs, panels and
 * services that it hosts, so each of those components calls back into this activity.
 *
 * Implements the callback interfaces of the reader, its dialogs, panels and action bars, so this
 * one activity receives all of their events.
 *
 * The activity implements every player, UI and service callback interface itself, so it can
 * register itself wherever one of these listeners is needed.
 *
 * Main reader screen. It hosts the renderer and handles the action bar, pen bar, teacher-review
 * bar and read-aloud controls. It implements the many listener interfaces so it can pass itself to
 * dialogs and helpers as their callback.
 *
 * Reader screen that hosts the Renderer and receives its callbacks, plus those of the toolbar, pen
 * tool, search, TOC, sticky notes, review and read-aloud panels.
 *
 * Player screen that also serves as the callback target for the reader's panels, dialogs and
 * services, hence the long list of listener interfaces. The methods shown swap the top and bottom
 * action bar contents between the default, pen tool, teacher review and read-aloud layouts.
 *
 * Hosts the book renderer and acts as the single listener for the player, table of contents,
 * search, pen tool, sticky note, assessment, teacher review and read-aloud callbacks, so these
 * handlers share the fields below.
 *
 * Activity that hosts the book renderer and receives its player, toolbar, dialog and service
 * callbacks. This part covers teacher review of student annotations: loading a student's marks,
 * moving between pages and sending review and sharing requests.
 *
 * Host activity for the book reader. It implements the renderer, dialog, table-of-contents and
 * service listener interfaces, so those components call back into this one object. Service results
 * arrive in requestCompleted and requestErrorOccured.
 *
 * Reader host activity. It receives callbacks from the renderer, action bar, search, TOC, pen
 * tool, sticky note, text annotation, audio, read-aloud and service components, and routes link
 * resources to the matching players.
 *
 * Reader screen that receives callbacks from the renderer, toolbar, search, and annotation
 * components. Search navigation state (page-wise position, in-page position, and EPUB indexes) is
 * kept in the SDKManager singleton, not in this activity.
 *
 * The reader screen hosts the renderer and handles its many callbacks. This part manages text
 * annotation mode: loading annotations per folio, the annotation bar, keyboard handling and delete
 * buttons.
 *
 * Hosts the book renderer and receives callbacks for the player, TOC, search, pen tool, sticky
 * notes, read-aloud and review. Many of these callbacks have empty bodies and ignore their events.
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

    /**
     * Direction codes passed to renderView.zoomLevel along with a step count of 1.
     *
     * Direction codes passed to Renderer.zoomLevel, with 1 to zoom in and 2 to zoom out. They are
     * public static but not final, so any code can reassign them.
     */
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
     *
     * This is read only when onCreate calls renderView.create, so a change takes effect on the
     * next launch of the activity.
     */
    public static float MAX_ZOOM_SCALE = (float) 3.0;

    /**
     * Static, so the flag belongs to the class rather than one activity instance. It starts false
     * when the process starts, keeps its value when the activity is recreated in the same process,
     * and changes only through an explicit assignment.
     *
     * Static, so the value outlives this activity instance and is shared by every PlayerActivity.
     * It is set to true when the sync dialog opens and checked again when the user confirms.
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


    /*** Top actionbar.*/
    /*** Bottom actionbar. */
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

    /**
     * The OUP-client branches style icons with mTORResourcesTypeface. Every other branch uses
     * typeface.
     */
    private Typeface typeface,mTORResourcesTypeface,customTypeFace;


    /*** This panel will show/hide when user click on StickyNote Icon.*/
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
     *
     * The pages shown at once: index 0 is the first page and index 1 the second page of a two-page
     * spread.
     *
     * In landscape, index 0 is read as the left-hand page and index 1 as the right-hand page.
     *
     * Index 0 is treated as a PDFPage for read aloud. In landscape EPUB search, index 1 is read as
     * the facing page.
     */
    private  IPage[] mcurrentPageData;
    private  IPage mLastReflowPage;
    private  IPage[] mLastPage;

    private ArrayList<BookMarkVO> mListOfCurrentBookmark;

	/**
	 * Applied as the colour of every bottom action bar item set up here.
     *
     * Applied as the item colour to every bottom bar item.
     *
     * Read when each bottom bar item is added, so it must hold the intended color before the bar
     * is built; an int field left unset is 0.
	 */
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

    //TEXT SEARCH
    private SearchAsyncTask mSearchAsync;
    private ColorSizeDialogDash colorSize;
    private ParentPageScrollSeekbarView parentpageScrollSeekbarView;
    private TextView verticalScrollPageno,verticalScrollChapterName;
    HighlightActionView actionView;
    private int currentCFID;
    private boolean clickOnSearchiconFromHighlightPopup;
    private boolean isOnItemClicked;

	/**
	 * Holds the last bitmap delivered to target. It stays null until the first successful load.
	 */
    private Bitmap mBitmap;
    private Dialog dialog;
    private Spinner mZoomSpinner;

    /**
     * Zoom percentage shown in the action bar, kept between 100 and 500 by the zoom buttons.
     */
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

    // Background for the top bar while a pen or teacher-review layout is shown. The item colour
    // below is shared by all their non-pen items.
    private int mPentoolToolbarBackgroundColor,mPentoolToolbarItemColor;
    KitabooActionItemView mPentoolClearAll,mPentoolColor,mPentoolDone,mPentoolEraser,mPentoolSize,mPentoolUndo;

    // Settings-panel item, passed to the bottom bar only when the reader type is REFLOWEPUB.
    // Reflowable books get this item in place of the pen, sticky-note and thumbnail items.
    KitabooActionItemView mEpubSettingPanel,mPageModeIcon,mlastIcon;
    KitabooActionItemView mPageZoomIcon,mPageZoomOutIcon,mZoomPercentageText,mAnnotationDoneText;
    KitabooActionItemView mReadAloudIcon;
    KitabooActionItemView mReadPrevoius,mReadNext,mReadClose,mReadPause,mReadSpeed;
    private boolean isPentoolSizeCliced,isPentoolColorStateCliced;

    // Tint applied to the selected indicator of the pen colour button each time the pen bar is
    // built.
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

    /**
     * Consulted only for instructors on is_voyger_client builds, to decide whether the review item
     * appears.
     */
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

    // True takes the phone layout, where margins come from the mobile_bottombar_* resource
    // integers. False takes the tablet layout, which uses the action_bar_bottom_* integers or
    // fractions of the screen width.
    // Picks the mobile or tablet layout for the pen and teacher-review bars.
	/**
	 * True selects the phone offsets for the bookmark help entry; false selects the tablet
	 * offsets.
     *
     * This flag chooses between the two ways of positioning the bookmark help entry relative to
     * the profile image icon.
	 *
	 * Selects the phone set of width divisors (8 and 7) instead of the tablet set (7 and 6) when
	 * laying out the bottom bar.
     *
     * Defaults to false. Unless it is set to true before the action bar is built, the tablet
     * branches run.
     *
     * When false, search navigation takes the spread-aware paths that look at even and odd pages
     * and facing pages.
	 */
    boolean isMobile;

    // Chooses which set of items the bottom bar gets. Only FIXEDKITABOO, REFLOWEPUB and FIXEDEPUB
    // add the content items. Any other type gets at most the sparkCapital Home item.
	/**
	 * The reader type decides which list the search entry goes into. It also decides how many
	 * entries each list must hold before the help screen opens.
     *
     * The reader type decides which list the search icon goes to, whether clear-all is listed, and
     * which entry counts must match before the help screen opens.
	 *
	 * Decides which bottom bar items are added for a generic account. FIXEDKITABOO leaves out the
	 * font settings item.
     *
     * Read only in the phone portrait branch. Tablet layouts ignore the book type.
	 */
    private EBookType mReaderType;
    private boolean autoplayReq;


    /**
     * Mirrors whether the soft keyboard is up for the activated annotation. It decides whether the
     * keyboard button opens or closes it.
     */
    private boolean mIsKeyboardOpen;
    private LinkVO mObjVO;

    /**
     * Passed to UserController.getInstance to read the user settings for the sharing check.
     */
    private Context mContext = this;

    private KitabooActionItemView mClearAllImage;

    private String userName;

    /**
     * Both ids start at 0. Anything that reads them before they are assigned gets 0, not an error.
     *
     * Compared with a highlight's creator ID to decide whether a note counts as shared.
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

    // Compared case-insensitively with "yes", so "YES" or "Yes" also shows the protractor item. A
    // null value or any other text leaves it out.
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
     *
     * These persist across onStart calls, so a later check with missing dates reuses the last
     * parsed values.
     */
    int Expiredtime;
    int Starttime;
    private ReaderThemeSettingVo readerThemeSettingVo;
    private ThemeUserSettingVo themeUserSettingVo;
    private String profilePic;

    private KeyboardHeightProvider keyboardHeightProvider;
    private TextAnnotationKeyboardHeightProvider textAnnotationKeyboardHeightProvider;

    private LinkVO linkVO;


    /**
     * Compared case-insensitively with "INSTRUCTOR" and "LEARNER". It must be non-null whenever a
     * link reaches those checks, because equalsIgnoreCase is called on it directly.
     *
     * Compared against "INSTRUCTOR" to pick the teacher or student review icon. It must be set
     * before the action bar is built when data sharing is on.
     */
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

	private String EPUB_ENCR_TYPE  = "encryptionType";
	private final String TYPE_SHARED  = "shared";
	private final String TYPE_INCREASE  = "add";
	private final String TYPE_DECREASE = "deleted";
	private final String INSTRUCTION = "instruction";
	private String youtubeUrl = "https://www.youtube.com/watch?v=";
	private String mLastSearchedtext = "";
	
	private CustomTocView toc = null;
	
	private EpubSettingPanelAction epubSettingPanelAction = null;
	
	

	private boolean isActionBarVisible = false;
	private boolean isThumbnailVisible = false;


	
	
	private CustomTabThumbnailFragment tabThumbnailFragment = null;

	/**
	 * Pager positions are zero-based and start at the first item.
	 */
	private int currentviewpagerindex = 0;
	private int currentviewpagerindexl1 = 0;
	private int currentviewpagerindexl2 = 0;
	
	private int pagecollsize = 0;

	
	private boolean mPentoolEraserClicked = true;
	private boolean mTeacherRviewEraserClicked = true;
	private boolean mTeacherRviewClearAllClicked = true;
	private boolean isPenclicked = false;
	
	

	/**
	 * Unlike the lists created up front below, this starts as null and must be checked before use.
	 */
	private ArrayList<IClass> arrayListforSharingSetting = null;



    /**
     * Folio id of the page on screen. The review top bar label and the facing-page lookup both
     * compare against it, so it must be non-null once review starts.
     */
	private String currentFoliId = "";

    /**
     * Folio of the first page of a two-page spread; only read for tablet landscape, where
     * currentFoliId is the second page.
     *
     * Folio id of the other page in a landscape spread. It appears in the range label and is used
     * when review walks backwards.
     *
     * The folio shown beside the current one in two-page landscape on non-mobile devices when the
     * book mode is not "landscape_one_page".
     */
	private String currentFoliIdPrev = "";
	private String torFoliId = "";


	

    /**
     * Page whose folio ID keys the markup list stored at the end of initLinkView. It must be set
     * before that method runs with a non-null list.
     */
	private IPage pageVo = null;
	
	/**
	 * This is a boxed Boolean. It starts as false, so reading it as a plain boolean works, but
	 * assigning null would make that unboxing throw a NullPointerException.
	 */
	private Boolean mIsLocalSessionEnable = false;
	private long clikedTorResourceId = 0;

	/**
	 * These hold the current page and the one before it. Both stay null until a page has been
	 * loaded, so check them before use.
	 */
	private IPage mCurrentPageData = null;
	private IPage mCurrentPageDataPrev = null;

	private String exturl = "";




    /**
     * To hold matched search terms itemVO : used for search terms highlighting with UI
     **/
	/**
	 * These start as empty lists rather than null, so they can be read or appended to before any
	 * search has run.
     *
     * mSearchArrayList holds every result. mSearchArrayListPageWise holds one entry per page, or
     * the results of the current chapter, and is indexed by SDKManager's page-wise position.
	 */
	private ArrayList<SearchItemVO> mSearchArrayList = new ArrayList<SearchItemVO>();

    /**
     * To hold matched search terms itemVO per page : used for search terms highlighting with UI
     **/
    /**
     * This list is indexed by SDKManager's page-wise iteration position.
     */
	private ArrayList<SearchItemVO> mSearchArrayListPageWise = new ArrayList<SearchItemVO>();
	
	private CustomColorPickerDialogDash colorcalendar = null;
	
	private boolean mIsElasticSearch = false;
	private String mSearchQuery = "";

    /**
     * Used to check exact searched word location when user clink on serch item from serch list
	 *
	 * Set to 1 for non-elastic search, otherwise to the clicked item's index.
     */
	private int mCurrentClickSearchIndex = 0;

	GradientDrawable drawable_2 = new GradientDrawable();

	private ArrayList<IPage> mListOfLoadedPage = new ArrayList<IPage>();

	
	
	

	/**
	 * First and second groups of help-screen entries. Either may be null: generic accounts have
	 * _collOfHelp_2 set to null below, and the clearing step checks both for null.
     *
     * These two lists of help-screen entries are cleared, filled and size-checked together by
     * helpScreenViews.
	 */
	private ArrayList<HelpVo> _collOfHelp_1 = new ArrayList<HelpVo>();
	private ArrayList<HelpVo> _collOfHelp_2 = new ArrayList<HelpVo>();


    /**
     * Both lists are only appended to here, and the exact size checks below reject extra entries.
     * They must be non-null and emptied before each build, or a second build will never open the
     * help screen.
     */
	private ArrayList<HelpVo> _collOfHelpTeacher_1 = new ArrayList<HelpVo>();
	private ArrayList<HelpVo> _collOfHelpTeacher_2 = new ArrayList<HelpVo>();


	private float actionbartextSize = 22f;
	private ReadAloudOptionDialog readAloudOptionDialog = null;
	private ReadAloudDialog mReadAloudDialog = null;
	private KitabooFixedBook.ReadAloudType readAloudType = null;
	private KitabooFixedBook.ReadAloudType currentreadAloudType = null;

	/**
	 * This stays null until read-aloud markups are assigned.
	 */
	private ArrayList<LinkVO> readAloudMarkups = null;



	/**
	 * Subtracted from the on-screen x (and in a few entries from y) of each highlighted item
	 * before it is stored in a help entry.
     *
     * This value is subtracted from every screen y in helpScreenViews, so entries are measured
     * from below the status bar.
	 */
	private int notificationBarHeight = 0;


	ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

	private  boolean playNextAudioAutomatically = true;
	private boolean isNextAudioCanPlayWhileDifferentAudioPlaying = true;
	private boolean audioSeekBarVisibility = false;
	private boolean audioTimeVisibility = false;
	private boolean audioDragIconVisibility = false;
	private int audioPlayerPopupPosition = 0;
	private String audioBookType = "";
	private boolean playNextAudio = true;

	private ArrayList<ParentPageScrollSeekbarView> parentpageScrollSeekbarViewArray = new ArrayList<>();


	/**
	 * This stays null until the list is assigned, so check it before iterating.
	 */
	ArrayList<HighlightVO> mUGClist = null;

    /**
     * When non-empty, its last entry serves as the location for reflowable EPUB note-share
     * analytics.
     */
	private ArrayList<String> mCFIDArrayList = new ArrayList<>();

	/**
	 * Zero means no other book was chosen to open on return.
	 */
	private long bookIdForJumpToBook = 0;

	private int errorValue = 103;


    /**
     * Book mode value checked against SDKManager's book mode. When they match, landscape
     * navigation uses page ids directly instead of spread numbers.
     */
	private String bookModeIsLand = "landscape_one_page";


	private String mCfiOpenTimeStamp = "";

	// Keeps the loaded bitmap and redraws the image with it
	private Target target = new Target() {
		// Picasso keeps only a weak reference to a Target, so this one is held in a field. A local
		// instance could be garbage collected before the load finishes, and the callback would
		// then never run. The bitmap is stored before drawImage() is called, so the redraw uses
		// the new image.
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			mBitmap = bitmap;
			drawImage();
		}

		// On failure mBitmap keeps whatever it held before, and no redraw happens.
		@Override
		public void onBitmapFailed(Drawable errorDrawable) {

		}

		// No placeholder is used, so nothing changes until a load result arrives.
		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity (config change or restored process) closes at once instead of
        // rebuilding. The return skips every later step, so no views, listeners or the renderer
        // are set up on that path.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        // The font path is set before the layout is inflated, so views built from it can pick it
        // up.
        Utils.setFontFilePath("kitabooread.ttf");
        getTORResourcesFont();

        // The locale is applied before setContentView so the inflated layout resolves strings in
        // the saved locale. An empty stored value is passed through as is.
        if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
            setLocale(com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(PlayerActivity.this, "myPrefs", "locale", ""));
        }
        setContentView(R.layout.activity_sdk_reader);
        ll_page_scroll_seekbar = (LinearLayout) findViewById(R.id.ll_scroll_toast_container);
        ll_page_scroll_seekbar.setVisibility(View.GONE);
        verticalScrollChapterName = (TextView) findViewById(R.id.vertical_scroll_chapter);
        verticalScrollPageno = (TextView) findViewById(R.id.vertical_scroll_pageno);
        mVerticalScrollTimeLeft = ((TextView) findViewById(R.id.vertical_scroll_timeLeft));
        // With ADJUST_PAN the window is shifted, not resized, when the keyboard opens. The two
        // keyboard height providers below report its height to this activity.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mainview = (RelativeLayout) findViewById(R.id.activity_main);
        getReaderTyface();
        readerThemeSettingVo = InsightReaderThemeController.getInstance(this.getApplicationContext()).getReaderThemeUserSettingVo();
        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);

        // An empty server_pointing string selects the constructor without an explicit server.
        // Either way this activity receives completion callbacks.
        if (getResources().getString(R.string.server_pointing).isEmpty())
            mServicehandler = new ServiceHandler(this, KitabooSDKModel.getInstance().getClientID());
        else
            mServicehandler = new ServiceHandler(this, KitabooSDKModel.getInstance().getClientID(), getResources().getString(R.string.server_pointing));
        mServicehandler.setServiceCompletedListener(this);

        jwTokenDetails = DBController.getInstance(this).getManager().getJWTokenDetails();

        // For the Infobase client jwTokenDetails and its user type must be non-null, or this line
        // throws. Generic accounts and FOSS builds get highlights and bookmarks off; everyone else
        // gets them on. The flags are set before renderView.create runs.
        if (getResources().getBoolean(R.bool.is_Infobase_Client)) {
            if (jwTokenDetails.getUserType().equalsIgnoreCase("GenericAccount")) {
                SDKManager.getInstance().setisHighlightEnable(false);
                SDKManager.getInstance().setIsBookmarkEnable(false);
            } else {
                SDKManager.getInstance().setisHighlightEnable(true);
                SDKManager.getInstance().setIsBookmarkEnable(true);
            }
        } else if (getResources().getBoolean(R.bool.is_FOSS)) {
            SDKManager.getInstance().setisHighlightEnable(false);
            SDKManager.getInstance().setIsBookmarkEnable(false);
        } else {
            SDKManager.getInstance().setisHighlightEnable(true);
            SDKManager.getInstance().setIsBookmarkEnable(true);
        }

        // The Renderer fragment comes from the inflated layout, so this must follow
        // setContentView. create receives the media_path intent extra and MAX_ZOOM_SCALE as read
        // at this moment.
        renderView = (Renderer) getSupportFragmentManager().findFragmentById(R.id.custom_layout);
        mPageThumbnailcontainer = (LinearLayout) findViewById(R.id.thumbnailview);
        mElasticSearchPanel = (LinearLayout) findViewById(R.id.elastic_search_panel);
        mElasticSearchCancel = (LinearLayout) findViewById(R.id.elastic_search_cancel_container);
        mSearchTxtConatiner = (RelativeLayout) findViewById(R.id.edittextholder);
        mSearchRightcontainer = (RelativeLayout) findViewById(R.id.search_right_container);
        themeUserSettingVo = KitabooSDKModel.getInstance().getThemeUserSettingVo();
        renderView.create(this, getIntent().getStringExtra("media_path"), MAX_ZOOM_SCALE);


        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The zoom panel is inflated without a parent and is not attached here. Clicks on its five
        // buttons go to this activity's onClick.
        view = layoutInflater.inflate(R.layout.zoom_level, null);


        mZoomTxt_100 = (Button) view.findViewById(R.id.zoom_100);
        mZoomTxt_125 = (Button) view.findViewById(R.id.zoom_125);
        mZoomTxt_150 = (Button) view.findViewById(R.id.zoom_150);
        mZoomTxt_175 = (Button) view.findViewById(R.id.zoom_175);
        mZoomTxt_200 = (Button) view.findViewById(R.id.zoom_200);


        mZoomTxt_100.setOnClickListener(this);
        mZoomTxt_125.setOnClickListener(this);
        mZoomTxt_150.setOnClickListener(this);
        mZoomTxt_175.setOnClickListener(this);
        mZoomTxt_200.setOnClickListener(this);

        mNextPage = findViewById(R.id.txtnext);
        mPrevPage = findViewById(R.id.txtprevious);

        mNextPage.setOnClickListener(this);
        mPrevPage.setOnClickListener(this);

        mScrollView = (ScrollView) findViewById(R.id.sv_search_layout_tab);
        mTabSearchLayout = (LinearLayout) findViewById(R.id.search_layout_tab);
        mTabSearchIcon = (TextView) findViewById(R.id.search_icon_text);
        mPrevIcon = (TextView) findViewById(R.id.search_prev_text);
        mNextIcon = (TextView) findViewById(R.id.search_next_text);

        mOpenSearchListIcon = (TextView) findViewById(R.id.search_maximize_text);
        mElasticSearchCancelIcon = (TextView) findViewById(R.id.elastic_search_cancel);
        mTabSearchCancelButton = (TextView) findViewById(R.id.search_cancel_text);
        mTabSearchList = (ListView) findViewById(R.id.searchListView);

        mTabSearchCancelButton.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getSearch().getCrossIconColor()));
        // Eight radii give x and y for each of the four corners, all 2. The border is 1 wide in
        // the theme's popup border colour.
        mTabSearchList.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils.getRectAngleDrawable(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getSearch().getPopupBackground()), new float[]{2, 2, 2, 2, 2, 2, 2, 2}, 1, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getSearch().getPopupBorder())));

        mSearchEmptyView = (LinearLayout) findViewById(R.id.empty_view_search_container);
        setEmptyTextView();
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

        if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
            // This runs on every launch and overwrites any font size the user stored under
            // font_size.
            com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(this, "fontPrefs", "font_size", "xSmallFont");
        }

        if (getResources().getBoolean(R.bool.is_Infobase_Client)) {
            // The key is per user and per book, userID_bookID_scroll_mode_H_V. It is rewritten on
            // each launch. Only a generic account whose reader scrolling mode is "false" gets
            // HORIZONTAL; all others get VERTICAL.
            String mDeviceFont = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_scroll_mode_H_V";
            if (getResources().getBoolean(R.bool.is_Infobase_Client) && jwTokenDetails.getUserType().equalsIgnoreCase("GenericAccount") && jwTokenDetails.getReaderScrollingMode().equalsIgnoreCase("false")) {
                com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(PlayerActivity.this, "setting_panel_pref", mDeviceFont, "HORIZONTAL");
            } else {
                com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(PlayerActivity.this, "setting_panel_pref", mDeviceFont, "VERTICAL");
            }

            // Same per user and per book key scheme for day/night. Only a generic account whose
            // reading mode is "Night" gets nightMode; all others get Day.
            String mDeviceFontInage = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_day_night_mode";
            if (getResources().getBoolean(R.bool.is_Infobase_Client) && jwTokenDetails.getUserType().equalsIgnoreCase("GenericAccount") && jwTokenDetails.getReaderReadingMode().equalsIgnoreCase("Night")) {
                com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(PlayerActivity.this, "setting_panel_pref", mDeviceFontInage, "nightMode");
            } else {
                com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(PlayerActivity.this, "setting_panel_pref", mDeviceFontInage, "Day");
            }

        }

        // Color.parseColor throws IllegalArgumentException on a malformed value. Every theme
        // colour read here must be a valid colour string.
        mTopActionbarBackGroundColor = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getTop().getBackground());
        mTopActionBarItemColor = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getTop().getIconsColor());
        mBottomActionBarBackGroundColor = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getSideBottom().getBackground());
        mBottomActionBarItemColor = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getSideBottom().getIconsColor());
        mPentoolToolbarItemColor = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getTop().getNavigationArrowColor());
        mPentoolToolbarBackgroundColor = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getBackground());
        SDKManager.getInstance().setActivateTextAnnotationCallback(PlayerActivity.this);
        setTextAnnotationTextColorCollection();
        setTextAnnotationBackgroundColorCollection();
        SDKManager.getInstance().setBookmarkIconColor(readerThemeSettingVo.getReader().getDayMode().getBookmark().getSelectedIconColor());
        SDKManager.getInstance().setDefaultBookmarkIconColor(readerThemeSettingVo.getReader().getDayMode().getBookmark().getIconColor());
        SDKManager.getInstance().setProtractorEnable(false);

        mEqEditButton = (IconButton) findViewById(R.id.btnKeyboard);
        mEqEditButton.setOnClickListener(this);
        // This needs mNextPage, mPrevPage and readerThemeSettingVo already set, so it must stay
        // after their assignment.
        setTypeface();
        SDKManager.getInstance().setEpubEncryptionMode(getResources().getBoolean(R.bool.isEpubBookV1Encrypted));
        mTimeLeftLayout = findViewById(R.id.time_left_layout);
        mTimeLeftShowing = findViewById(R.id.time_left_textView);
        SDKManager.getInstance().setIsStickyNoteDoublePageMoveEnable(true);
        statusBarHeight(getResources());
    }

    /**
     * The no-result icon takes the typeface field as it is when this runs, so any later change to
     * that field does not reach this view. Text sizes are in sp.
     */
    private void setEmptyTextView() {
        ((TextView) findViewById(R.id.search_no_result_icon)).setTypeface(typeface);
        ((TextView) findViewById(R.id.search_no_result_icon)).setText("\u1e5d");
        ((TextView) findViewById(R.id.search_no_result_icon)).setAllCaps(false);
        ((TextView) findViewById(R.id.search_no_result_icon)).setTextSize(100);
        ((TextView) findViewById(R.id.search_no_result_icon)).setTextColor(getResources().getColor(R.color.search_edit_text_background_color));
        ((TextView) findViewById(R.id.no_result_text)).setTextColor(getResources().getColor(R.color.black));
        findViewById(R.id.no_result_text).setAlpha(0.5f);
        ((TextView) findViewById(R.id.no_result_text)).setTextSize(18);
    }

    /**
     * This styles the page arrows with the bookshelf icon font and the theme's navigation arrow
     * colour. Visibility is only ever set to VISIBLE here, never hidden.
     */
    public void setTypeface() {
        customTypeFace = Typefaces.get(getBaseContext(), getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        mNextPage.setTypeface(customTypeFace);
        mNextPage.setAllCaps(false);
        mNextPage.setText(CustomPlayerUIConstants.TEACHER_ACTIONBAR_NEXT);
        mNextPage.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getNavigationArrows()));

        mPrevPage.setTypeface(customTypeFace);
        mPrevPage.setAllCaps(false);
        mPrevPage.setText(CustomPlayerUIConstants.TEACHER_ACTIONBAR_PREVIOUS);
        mPrevPage.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getNavigationArrows()));

        // Page arrows are shown on ChromeOS devices
        if (getPackageManager().hasSystemFeature("org.chromium.arc.device_management")) {
            mNextPage.setVisibility(View.VISIBLE);
            mPrevPage.setVisibility(View.VISIBLE);
        }
    }

    public void FullScreencall() {
        if (Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else {
            //for higher api versions.
            View decorView = getWindow().getDecorView();
            // Sticky immersive mode hides the navigation bar. A swipe shows it briefly and it
            // hides again without clearing the flags.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    protected void onStart() {
        // The session check runs before super.onStart, so the alert is requested before the
        // activity becomes visible.
        if (getResources().getBoolean(R.bool.is_voyger_client)) {
            checksessionexpired();
        }
        super.onStart();
    }

    // Dates are compared as yyyyMMdd numbers; only checked while offline
    private void checksessionexpired() {
        // If either date is null, Starttime and Expiredtime keep their previous values, 0 on the
        // first check. An offline check then always shows the alert, because today's number
        // exceeds 0.
        if (UserController.getInstance(this).getUserVO().getStartDate() != null && UserController.getInstance(this).getUserVO().getExpiryDate() != null) {
            mStartdate = UserController.getInstance(this).getUserVO().getStartDate();
            mExpireddate = UserController.getInstance(this).getUserVO().getExpiryDate();
            // Removing '-' turns yyyy-MM-dd into eight digits, at most 99991231, well inside int
            // range. Any other character left in the string, including a space or a time part,
            // makes parseInt throw NumberFormatException.
            mLogindate = mStartdate.replaceAll("[-+.^:,]", "");
            Starttime = Integer.parseInt(mLogindate);
            // Unlike the start date, spaces are stripped here too. A value with a time part
            // therefore becomes a longer digit string, and the int must still fit: more than ten
            // digits overflows int parsing.
            mExpireddateTime = mExpireddate.replaceAll("[-+ .^:,]", "");
            Expiredtime = Integer.parseInt(mExpireddateTime);
        }

        long Milliseconds = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Today's date is taken in UTC. Near local midnight it can differ by one day from the
        // device's local date.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String mCurrentDate = sdf.format(new Date(Milliseconds));
        mCurrentDate = mCurrentDate.replaceAll("[-+.^:,]", "");
        int mCurrentDateDateTime = Integer.parseInt(mCurrentDate);
        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)) {
        } else if (mCurrentDateDateTime > Expiredtime || mCurrentDateDateTime < Starttime) {
            showSessionExpiredAlert();
        }
    }

    @Override
    public void onReaderAttached()
    {
        // On these two device models only, the reader is kept in immersive full screen for the
        // whole session, independent of the asset type below.
        if (android.os.Build.MODEL.equalsIgnoreCase("SM-T835") || android.os.Build.MODEL.equalsIgnoreCase("SM-T595")) {

            FullScreencall();

            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // The listener fires whenever system bar visibility changes; full screen is
                    // re-applied only when the fullscreen bit has been cleared, so the bars hide
                    // again after the user reveals them.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        FullScreencall();
                    }
                }
            });
        }

        clearPageHistoryData();
        // A missing book_id gives 0, which is then passed to every service call and lookup below.
        bookId = getIntent().getLongExtra("book_id", 0);
        mAssetType = getIntent().getStringExtra("asset_type");
        // EPUB assets run full screen and fetch the reading speed. Every other asset type,
        // including a null asset_type, keeps a visible grey status bar.
        if (mAssetType != null && mAssetType.equalsIgnoreCase("EPUB")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            //Get Reading Speed Service Call from here

            mServicehandler.getBookReadingSpeed(bookId, KitabooSDKModel.getInstance().getUserToken(), this);

        } else {

            /*********** for status bar color case ************/
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setStatusBarColor has an effect only while the window draws system bar backgrounds
            // and is not translucent, so both flags are set first.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // setStatusBarColor exists only from API 21.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(com.rentalio.epubreader.R.color.grey_transparency));
            }
            /*********************** end *************************/
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        bookVersion = getIntent().getStringExtra("version");
        bookMode = getIntent().getStringExtra("booktype");
        mathkeyboardenable = getIntent().getStringExtra("mathkeyboardenable");
        protractorenable = getIntent().getStringExtra("protractorenable");
        if (bookMode != null)
            SDKManager.getInstance().setBookMode(bookMode);

        userID = getIntent().getLongExtra("UserID", 0);

        // The token is never null. A missing extra becomes an empty string before it is stored in
        // KitabooSDKModel.
        token = getIntent().hasExtra("token") ? getIntent().getStringExtra("token") : "";
        isbn = getIntent().getStringExtra("ISBN");
        SDKManager.getInstance().setCurrentBookISBN(isbn);

        SDKManager.getInstance().setMathkeyboardenable(mathkeyboardenable);

        // Elastic search is active only for a non-empty searchQuery. Null and "" both turn it off,
        // and the renderer and SDKManager are given the same value.
        if (getIntent().getExtras().getString("searchQuery") != null && !getIntent().getExtras().getString("searchQuery").isEmpty())
            mIsElasticSearch = true;
        else mIsElasticSearch = false;

        renderView.isElasticSearchActive(mIsElasticSearch);

        SDKManager.getInstance().setElasticSearchActive(mIsElasticSearch);
        mSearchQuery = getIntent().getExtras().getString("searchQuery");

        bookTitle = getIntent().getExtras().getString("bookTitle");
        IsClassAccociated = getIntent().getExtras().getBoolean("classAssociated");

        KitabooSDKModel.getInstance().setUserID(userID);
        KitabooSDKModel.getInstance().setUserToken(token);
        SDKManager.getInstance().setIsEncrypt(getIntent().getBooleanExtra("isEncrypt", false));
        accountType = getIntent().getStringExtra("Rolename");
        userName = getIntent().getStringExtra("cloudUserName");
        firstName = getIntent().getStringExtra("cloudFirstName");
        lastName = getIntent().getStringExtra("cloudLastName");
        profilePic = getIntent().getStringExtra("cloudProfilePic");
        SDKManager.getInstance().setRoleName(accountType);
        SDKManager.getInstance().setClassAssociated(IsClassAccociated);

        mthumbnailpath = getIntent().getStringExtra("media_path");

        com.rentalio.kitaboocloud.kitaboosdkrenderer.BookInfo info = new com.rentalio.kitaboocloud.kitaboosdkrenderer.BookInfo(getIntent().getStringExtra("media_path"),
                bookId,
                getIntent().getStringExtra("ISBN"),
                getIntent().getStringExtra(EPUB_ENCR_TYPE));
        // The encryption flag comes from the same extra that was stored in SDKManager above, so
        // both places agree.
        info.setBookEncrypt(getIntent().getBooleanExtra("isEncrypt", false));

        mLastpageSync = getIntent().getStringExtra("lastPageSync");
        mClassId = getIntent().getStringExtra("classID");

        String analytics = DatabaseManager.getInstance(this).getAnalytics(userID, bookId);
        // When online, the classes are fetched and the stored analytics are sent with the UGC
        // background call. When offline, they are handed to AnalyticsManager as offline data.
        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
            mServicehandler.getClassesOfBook(userID, bookId, KitabooSDKModel.getInstance().getUserToken(), this);
            if (mReaderType == EBookType.REFLOWEPUB) {
                JSONObject kitabooanalyticJsonObject = new JSONObject();
                // For reflowable books with CFIs recorded, the last entry in the list is sent as
                // the current page CFI. Otherwise only the chapter and bookmark paths are sent.
                if (mCFIDArrayList != null && mCFIDArrayList.size() > 0) {
                    try {
                        kitabooanalyticJsonObject.put("chapterid", SDKManager.getInstance().getChapterID());
                        kitabooanalyticJsonObject.put("positionIdentifier", SDKManager.getInstance().getCFIBookMarkPath());
                        kitabooanalyticJsonObject.put("page", SDKManager.getInstance().getmBookMarkPath());

                        //Set Current CFI
                        kitabooanalyticJsonObject.put("pageCFI", mCFIDArrayList.get(mCFIDArrayList.size() - 1));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        kitabooanalyticJsonObject.put("chapterid", SDKManager.getInstance().getChapterID());
                        kitabooanalyticJsonObject.put("positionIdentifier", SDKManager.getInstance().getCFIBookMarkPath());
                        kitabooanalyticJsonObject.put("page", SDKManager.getInstance().getmBookMarkPath());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                kitabooanalytic = new KitabooAnalytics().getKitabooAnalytics(analytics, mClassId, kitabooanalyticJsonObject.toString(), this);
            } else
                kitabooanalytic = new KitabooAnalytics().getKitabooAnalytics(analytics, mClassId, currentFoliId, this);
            mServicehandler.sendBackgroundServiceforUGC(bookId, userID, accountType, bookVersion, kitabooanalytic, this);
        } else
            AnalyticsManager.getInstance(this).setOfflinedata(analytics);


        renderView.setDefaultLoaderColor(getResources().getColor(R.color.kitaboo_main_color));
        renderView.hideDefaultActionButtons();
        initHighlightPopup();
        // Key per user and book. For example, user 12 and book 34 give "12_34_scroll_mode_H_V".
        String keyScrollMode = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_scroll_mode_H_V";
        // This build flag forces horizontal scrolling, and the preference is written before the
        // book is opened.
        if (getResources().getBoolean(R.bool.is_it_worldbook))

            com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(PlayerActivity.this, "setting_panel_pref", keyScrollMode, "HORIZONTAL");
        penHelper = new PentoolHelper(this, themeUserSettingVo);
        isJumpToBookInNative = getResources().getBoolean(R.bool.is_Oup_client);
        renderView.playBook(info, isJumpToBookInNative);
        // Tablets get 20 px of bottom padding on the scroll view. Phones keep their existing
        // padding.
        if (isMobile)
            SDKManager.getInstance().setIsmobile(true);
        else {
            mScrollView.setPadding(0, 0, 0, 20);
            SDKManager.getInstance().setIsmobile(false);
        }


        String bookFolderPath = com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(bookId + "", isbn);
        // The audio book type is read from the book's eBook.xml inside its local folder, which is
        // built from the book id and ISBN.
        audioBookType = getAudioBookType(bookFolderPath + "/assets/xml-bin/eBook.xml");


    }

    @Override
    public void onPageLoadingStart(IPage page) {
        // For fixed EPUBs the last visited page is loaded once per session. The flag is set before
        // loading so later page loads do not jump back again.
        if (mReaderType == EBookType.FIXEDEPUB && !SDKManager.getInstance().isIslastvisited()) {
            SDKManager.getInstance().setLastVisitedSuccess(true);
            String pageId = getLastVisitedPageID();
            renderView.loadLastVisitedPage(pageId);
        }
        hideDialog();

        //Bookmark Called here...
        if (page != null)
            initBookmarkView(page.getFolioID());

    }


    //Clear previous book data from static pages history
    private void clearPageHistoryData() {
        ArrayList<Integer> mCurserList = SDKManager.getInstance().getHistoryStack();

        if (mCurserList.size() > 0) {
            // The cursor is reset to -1 together with the list. When the list is already empty,
            // the cursor is left as it is.
            SDKManager.mCurserPosition = -1;
            mCurserList.clear();
        }
    }


    private void initPageScrollSeekBarView() {

        // Created only once, so the array receives this view a single time even if this method is
        // called again.
        if (parentpageScrollSeekbarView == null) {
            parentpageScrollSeekbarView = new ParentPageScrollSeekbarView(this);
            parentpageScrollSeekbarViewArray.add(parentpageScrollSeekbarView);
            parentpageScrollSeekbarView.setViewDetails(R.color.kitaboo_main_color);
            renderView.setPageScrollSeekbarView(parentpageScrollSeekbarView, this);

        }
    }

    @Override
    public void pageScrollSeekBarProgresChanged(String chapterName, String pageNumStatus, int state) {
        // A page-scroll drag closes any open search by simulating a tap on its cancel button.
        if (mIsSearchOpen) {
            if (mTabSearchCancelButton != null)
                mTabSearchCancelButton.callOnClick();
        }

        // The chapter/page overlay is shown only for state 2 with a chapter name. Every other
        // state hides it. The time-left layout is hidden while the overlay is up.
        if (chapterName != null && state == 2) {
            ll_page_scroll_seekbar.setVisibility(View.VISIBLE);
            verticalScrollChapterName.setText(chapterName);
            verticalScrollPageno.setText(getResources().getString(R.string.page_number_toast) + " " + pageNumStatus);
            mVerticalScrollTimeLeft.setText(mHowMuchTimeLeft);
            mTimeLeftLayout.setVisibility(View.GONE);
        } else {
            ll_page_scroll_seekbar.setVisibility(View.GONE);
        }
    }

    private void initBookmarkView(String pageID) {

        BookMarkView bookMarkView = new BookMarkView(this);
        bookMarkView.setResourceId(bookMarkView);
        bookMarkView.setUpIconFonts(Utils.getFontFilePath());
        if (mReaderType==EBookType.FIXEDEPUB)
        {
            bookMarkView.setGravitytoBookmark(Gravity.RIGHT);
        }
        bookMarkView.setlistner(new BoomarkActionListner() {
            @Override
            public void onBookmarkTap(View tapViiew) {
                if (SDKManager.getInstance().isReviewMode())//for review
                {
                    // In the new teacher review mode a bookmark tap does nothing. In every other
                    // case the bookmark popup opens.
                    if (SDKManager.getInstance().isNewTeacherReviewModeOn()) {

                    } else {
                        showDefaultBookmarkText((BookMarkView) tapViiew);
                    }
                } else {
                    showDefaultBookmarkText((BookMarkView) tapViiew);
                }
            }
        });

        // For these two client configurations the view is never attached to the renderer, but the
        // field below still keeps the latest one.
        if (!getResources().getBoolean(R.bool.is_sparkCapital_client) && !getResources().getBoolean(R.bool.is_FOSS))
        {
            renderView.setBookmarkView(bookMarkView,pageID);
        }
        bookmarkView = bookMarkView;
    }


    public void showDefaultBookmarkText(final BookMarkView bookMarkView) {

        // A fresh handler is built on every tap, so the field always refers to the popup shown
        // most recently.
        mBookmarkActionHandler = new CustomBookmarkActionHandler(this, bookMarkView, readerThemeSettingVo);
        mBookmarkActionHandler.setTheme(themeUserSettingVo);
        mBookmarkActionHandler.setBookmarkData(bookMarkView.getData());
        mBookmarkActionHandler.setAlertLayout(R.layout.bookmark_alert_new);
        // Both arrows are hidden, so placement depends only on the coordinates from
        // calculateLocation.
        mBookmarkActionHandler.getArrowUp().setVisibility(View.GONE);
        mBookmarkActionHandler.getArrowDown().setVisibility(View.GONE);
        mBookmarkActionHandler.addOnHandlerDismissListener(new CustomBookmarkActionHandler.OnHandlerDismissListener() {
            @Override
            public void onDismiss(BookMarkVO bookMarkVO) {

                if (bookMarkVO.getMode() != "D") {
                    bookMarkView.setText(PlayerUIConstants.BM_IC_ADDED_TEXT);
                    if (readerThemeSettingVo != null)
                        bookMarkView.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode()
                                .getBookmark().getSelectedIconColor()));
                    else
                        bookMarkView.setTextColor(Color.parseColor("#43dbf2"));
                } else {
                    setBookMarkVisibility(bookMarkView);
                }
                if (mReaderType == EBookType.REFLOWEPUB && bookMarkVO.getMode() != "M") {
                    bookMarkVO.setCFIBookMarkPath(SDKManager.getInstance().getCFIBookMarkPath());
                    bookMarkVO.setBookMarkPath(SDKManager.getInstance().getmBookMarkPath());
                }
                // A dismissal caused by an orientation change does not save the bookmark. It only
                // consumes the flag, so the next real dismissal saves again.
                if (!isOrientataionChanged)
                    onBookmarkSave(bookMarkVO);
                else
                    isOrientataionChanged = false;


            }
        });
        // The handler is anchored before calculateLocation runs, which measures the handler's root
        // view.
        mBookmarkActionHandler.locateView(bookMarkView);
        int[] bookmark_popup_co = calculateLocation(bookMarkView);


        mBookmarkActionHandler.showBookmark(bookMarkView, bookmark_popup_co);
    }

    public void customSearchPanel(boolean isClicked) {
        int height = (int) getResources().getDimension(R.dimen.container_height);
        int marginTop = (int) getResources().getDimension(R.dimen.margin_top);
        int marginBottom = (int) getResources().getDimension(R.dimen.margin_bottom);
        int marginLeft = (int) getResources().getDimension(R.dimen.margin_left);
        if (isClicked) {
            mElasticSearchCancel.setVisibility(View.VISIBLE);
            mElasticSearchPanel.setVisibility(View.VISIBLE);
            mTabSearchCancelButton.setVisibility(View.GONE);
            // All children are removed before being re-added with new weights, because adding a
            // view that still has a parent throws IllegalStateException.
            mTabSearchLayout.removeAllViews();
            // Clicked layout weights are 1:6:3 across cancel, search field and right container, so
            // the field gets 60% of the row.
            LinearLayout.LayoutParams leftparams = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            mTabSearchLayout.addView(mElasticSearchCancel, leftparams);
            LinearLayout.LayoutParams middleparams = new LinearLayout.LayoutParams(
                    0,
                    height, 6);
            middleparams.setMargins(5, marginTop, 0, marginBottom);
            mTabSearchLayout.addView(mSearchTxtConatiner, middleparams);


            LinearLayout.LayoutParams rightparams = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 3);
            mTabSearchLayout.addView(mSearchRightcontainer, rightparams);
        } else {
            mElasticSearchCancel.setVisibility(View.GONE);
            mElasticSearchPanel.setVisibility(View.GONE);
            mTabSearchCancelButton.setVisibility(View.VISIBLE);
            mTabSearchLayout.removeAllViews();
            // With weight 0 and width 0 the elastic cancel view takes no space. The field and
            // right container split 8:2.
            LinearLayout.LayoutParams leftparams = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            mTabSearchLayout.addView(mElasticSearchCancel, leftparams);

            LinearLayout.LayoutParams middleparams = new LinearLayout.LayoutParams(
                    0,
                    height, 8);
            middleparams.setMargins(marginLeft, marginTop, 0, marginBottom);
            mTabSearchLayout.addView(mSearchTxtConatiner, middleparams);


            LinearLayout.LayoutParams rightparams = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 2);
            mTabSearchLayout.addView(mSearchRightcontainer, rightparams);
        }
    }

    private int[] calculateLocation(View bmiView) {
        int horizontalLocation;
        int verticalLocation;
        int[] location = new int[2];
        int[] inSelectedLocation = new int[2];
        bmiView.getLocationOnScreen(inSelectedLocation);
        int x = inSelectedLocation[0];
        int y = inSelectedLocation[1];

        int iViewWidth = bmiView.getMeasuredWidth();
        int iViewHeight = bmiView.getMeasuredHeight();


        Rect anchorRect = new Rect(x, y, x + iViewWidth, y + iViewHeight);
        // The popup root is measured here so that the width and height read next are available
        // before it is shown.
        mBookmarkActionHandler.getRootView().measure(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);

        int popupWidth = mBookmarkActionHandler.getRootView().getMeasuredWidth();
        int popuoHeight = mBookmarkActionHandler.getRootView().getMeasuredHeight();

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int oWidth = display.getWidth();

        int hLocCalculation = anchorRect.left + iViewWidth / 2;
        int vLocCalculation = anchorRect.top;
        int lastLocCalculation = vLocCalculation + popuoHeight - 20;

        // Show below the anchor when the popup does not fit above it
        if (popuoHeight > y) {
            // Example: anchor top 100, popup height 250, so the popup is placed at the anchor's
            // bottom edge. With anchor top 600 instead, the else branch gives 600 + 250 - 20 =
            // 830.
            verticalLocation = anchorRect.bottom;
        } else {
            verticalLocation = lastLocCalculation;
        }
        // Shift left when the popup would run past the right edge of the screen
        if ((popupWidth - (iViewWidth / 2)) > (oWidth - hLocCalculation)) {
            // Example: popup width 300, anchor at x 1000 with width 40, screen width 1200. The
            // centre is 1020, only 180 px remain to the right and 280 are needed, so the popup
            // starts at 1020 - 300 + 5 = 725.
            horizontalLocation = (anchorRect.left + iViewWidth / 2) - popupWidth + 5;
        } else {
            horizontalLocation = hLocCalculation;
        }
        location[0] = horizontalLocation;
        location[1] = verticalLocation;
        return location;
    }

    /**
     * A bookmark shows as added only when its title is non-empty and isBookmarkavailable() is
     * true. Colours always come from the theme's day-mode bookmark settings, or from fixed hex
     * fallbacks when no theme is loaded.
     */
    public void setBookMarkVisibility(BookMarkView v)
    {

        if(!TextUtils.isEmpty(v.getData().getBookmarkTitle()) && v.isBookmarkavailable())
        {
            v.setText(PlayerUIConstants.BM_IC_ADDED_TEXT);

            if(readerThemeSettingVo != null)
            {
                v.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().
                        getDayMode().getBookmark().getSelectedIconColor()));
            }
            else
                v.setTextColor(Color.parseColor("#43dbf2"));
        }
        else
        {
            v.setText(PlayerUIConstants.BM_IC_TEXT);
            if(readerThemeSettingVo != null)
                v.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().
                        getDayMode().getBookmark().getIconColor()));

            else
                v.setTextColor(Color.parseColor("#a9a9a9"));
        }
    }

    /**
     * Loads this chapter's highlights for the book and user, then publishes them to SDKManager
     * keyed by file name.
     */
    private void getHighlightFromDB(String fileName) {

        ArrayList<HighlightVO> list = DatabaseManager.getInstance(PlayerActivity.this).getHighlightByChapter(bookId, userID, fileName);

        for (HighlightVO data : list) {

            // A highlight with note text gets a note button tinted with the highlight's own colour
            // and a black icon.
            if (!data.getNoteData().isEmpty()) {
                data.setNoteBtnBgColor(data.getColor());
                data.setNoteiconColor("#000000");
            }
        }

        if (list != null) {
            SDKManager.getInstance().setAllHighlightVO(fileName, list);
        }
    }

    /**
     * This util used for collect the all UI loading related task.
     *
     * @param pageVo
     */
    @Override
    public void onPageLoadingCompleted(IPage pageVo)
    {
        // When pageVo is null, all per-page loading below is skipped, but annotation enabling,
        // search replay, the equation button and read-aloud setup further down still run.
        if (pageVo != null)
        {
            // Reflowable page tracking
            if (mCFIDArrayList != null && mCFIDArrayList.size() == 0)
            {
                // Page tracking runs only when mCFIDArrayList exists and is empty. A null list
                // skips tracking entirely.
                mCurrentPageData = SDKManager.getInstance().getCurrentReflowablePageVO();

                if (mCurrentPageData != null)
                {
                    // The previous reflow page's tracking is saved before mLastReflowPage is
                    // replaced. Reversing these steps would record the newly opened page instead
                    // of the one being left.
                    if (mLastReflowPage != null && mReaderType == EBookType.REFLOWEPUB) {
                        savePageTrackingDataForReflow(mLastReflowPage);
                    }

                    mLastReflowPage = SDKManager.getInstance().getCurrentReflowablePageVO();
                    // The open timestamp starts timing for this page. That time is saved when the
                    // next page loads and this page becomes the previous one.
                    mLastReflowPage.setOpenTimeStamp(com.rentalio.epubreader.Utility.Utils.getDateTime());
                }
            }

            // Every load adds to this list in review modes. Revisiting a page adds it again,
            // because nothing here removes entries or checks for duplicates.
            if(SDKManager.getInstance().isReviewMode() || SDKManager.getInstance().isNewTeacherReviewModeOn())
                mListOfLoadedPage.add(pageVo);

            mCurrentPageData = pageVo;

            // Keeps the activity-wide pageVo equal to the current page, so both fields point at
            // the same IPage.
            this.pageVo = mCurrentPageData;

            if(mReaderType != EBookType.FIXEDEPUB){
                // For this client flag, bookmark views are not set up when the user type is
                // "GenericAccount" (compared case-insensitively). Fixed EPUB never gets them here.
                if(getResources().getBoolean(R.bool.is_Infobase_Client))
                {
                    if(!jwTokenDetails.getUserType().equalsIgnoreCase("GenericAccount"))
                        initBookmarkView(pageVo.getFolioID());
                }else {
                    initBookmarkView(pageVo.getFolioID());
                }
            }

            if(SDKManager.getInstance().isPageScrollFeatureOn() && mReaderType == EBookType.REFLOWEPUB)
            {
                initPageScrollSeekBarView();
            }

            addTextAnnotationDeleteButton(pageVo.getFolioID());

            getProtractorFromDB(pageVo.getFolioID());

            // In review mode the reader's own highlights, bookmarks, text annotations, pen strokes
            // and markups are not read from the database.
            if(!SDKManager.getInstance().isReviewMode())
            {
                getHighlightFromDB(pageVo.getFolioID());

                getBookmarkDataFromDB(pageVo, pageVo.getFolioID());

                // Fixed layout part
                if(mReaderType == EBookType.FIXEDKITABOO)
                {
                    getTextAnnotationFromDBByFolioId(pageVo.getFolioID());
                }
                if(mReaderType == EBookType.FIXEDKITABOO || mReaderType == EBookType.FIXEDEPUB)
                    getPenFromDB(pageVo.getFolioID());

                if(mReaderType == EBookType.FIXEDKITABOO)
                    setMarksUpsList(mCurrentPageData);

                // This runs after getHighlightFromDB has stored the folio's highlight list in
                // SDKManager.
                renderView.loadAsset(AssetType.HighlightNote, pageVo.getFolioID());
            }

            setPageNo();

        }

        // Annotation views are enabled after a delay while annotation is active
        if(renderView.isAnnotationActive())
        {
            // Posted to the main looper after 1500 ms. The annotation state is checked now, not
            // when the delay ends.
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {

                    enableAnnotationViews();
                }
            }, 1500);

        }

        if (mIsElasticSearch && mReaderType == EBookType.REFLOWEPUB) {
            // Passes the clicked index plus one. A click on result 0 is sent as 1.
            renderView.highlightTempElasticSearch(mSearchQuery, "#bba3d0", "#FFFF00", mCurrentClickSearchIndex + 1);
        }

        if(mSearchArrayList != null)
        {
            // If user cliked on next button at the last on page
            if(mIsElasticSearch && mReaderType == EBookType.FIXEDEPUB)
            {
                if(isNextCliked)
                {
                    // Longer delay when not in portrait
                    isNextCliked = false;
                    int searchDelay = 2000;
                    // Orientation 1 is Configuration.ORIENTATION_PORTRAIT, so portrait waits 2000
                    // ms and any other orientation waits 3000 ms.
                    if (this.getResources().getConfiguration().orientation != 1)
                        searchDelay = 3000;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        onSearchItemClick(mSearchQuery, mSearchArrayList.get(SDKManager.getInstance().getSearchIndexEpub()), mIsElasticSearch, false, true);
                        }
                    }, searchDelay);
                }
                else if (isPrevClicked)
                {
                    isPrevClicked = false;
                    int prevDelay = 2000;
                    if (this.getResources().getConfiguration().orientation != 1)
                        prevDelay = 3000;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Before reopening the result in reverse, the sequential index is set
                            // to the number of matches on this page. For example, 4 matches set it
                            // to 4.
                            SDKManager.getInstance().setSearchSequentialIndexEpub(mSearchArrayListPageWise.size());
                            onSearchItemClick(mSearchQuery, mSearchArrayList.get(SDKManager.getInstance().getSearchIndexEpub()), mIsElasticSearch, true, true);
                        }
                    }, prevDelay);
                }
                else if (isOnItemClicked)
                {

                    isOnItemClicked = false;
                    int searchDelay = 2000;
                    if (this.getResources().getConfiguration().orientation != 1)
                        searchDelay = 3000;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Two-step lookup: the item at the current EPUB search index supplies
                            // getSearchIndex(), and that value indexes mSearchArrayList again.
                            onSearchItemClick(mSearchQuery, mSearchArrayList.get(mSearchArrayList.get(SDKManager.getInstance().getSearchIndexEpub()).getSearchIndex()), mIsElasticSearch, false, true);
                        }
                    }, searchDelay);
                }
                else
                {
                    int searchDelay = 2000;
                    if (this.getResources().getConfiguration().orientation != 1)
                        searchDelay = 3000;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onSearchItemClick(mSearchQuery, mSearchArrayList.get(0), mIsElasticSearch, false, true);
                        }
                    }, searchDelay);
                }
            }
        }

        renderView.setEqEditorButton(mEqEditButton);

        if(getResources().getBoolean(R.bool.isHelpvisible))
        {
            boolean isBookShelfHelpShown = DBController.getInstance(this).getManager().isBookShelfHelpScreenSeen(UserController.getInstance(this).getUserVO().getUserID());

            if (isBookShelfHelpShown) {

                com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", false);

            }
        }

        // The audio sync list is taken only on the first load that finds this field null. Later
        // page loads keep the same list.
        if (readAloudMarkups == null)
        {
           readAloudMarkups = SDKManager.getInstance().getCurrentPageAudioSyncList();
        }


    }

    @Override
    public void onPageFinished(IPage pageVO) {

        if(mReaderType == EBookType.REFLOWEPUB)
        {
            if(SDKManager.getInstance().isPageScrollFeatureOn() && mReaderType == EBookType.REFLOWEPUB)
            {
                initPageScrollSeekBarView();
            }

            mTextChapterTitle.setText(pageVO.getChaptertittle().trim());
        }
        if (mReaderType == EBookType.FIXEDEPUB) {
            if (mCurrentPageData != null) {
                mTextChapterTitle.setText(mCurrentPageData.getChaptertittle().trim());
            } else {
                mTextChapterTitle.setText(pageVO.getChaptertittle().trim());
            }

            // Fixed EPUB reloads highlights, bookmarks and pen data when the page finishes. This
            // is skipped in review mode, the same as during loading.
            if(!SDKManager.getInstance().isReviewMode())
            {
                getHighlightFromDB(pageVO.getFolioID());

                getBookmarkDataFromDB(pageVO, pageVO.getFolioID());

                getPenFromDB(pageVO.getFolioID());
                renderView.loadAsset(AssetType.HighlightNote, pageVO.getFolioID());
            }
        }
    }

    /**
     * Link views are built only when the page has a non-null, non-empty markup list, its links
     * holding the answers stored for them.
     */
    private void setMarksUpsList(IPage ipage)
    {
        if(ipage.getMarkupsList() != null && ipage.getMarkupsList().size()>0){
            DatabaseManager.getInstance(this).loadFibDataPerPage(userID, bookId, ipage.getFolioID(), ipage.getMarkupsList());
            initLinkView(ipage.getMarkupsList());
        }
    }

    /**
     * Attaches a view and icon styling to every link on the current page, then stores the list for
     * that page. Branches are tested in a fixed order, and more than one can apply to the same
     * link. The flexible-icon, teacher-exclusive and hidden blocks run after the type dispatch and
     * customize the same link again. A null list does nothing and stores nothing. An empty list is
     * stored as is under the page's folio ID.
     */
    private void initLinkView(ArrayList<LinkVO> linkVOArray) {
        // Runs before the loop, which reads typeface and mTORResourcesTypeface on every pass.
        getReaderTyface();
        ArrayList<LinkVO> items = linkVOArray;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {

                // This test reads the list's string form and the linkVO field, not the current
                // item. The current item is read only through the local declared below.
                if (linkVOArray.toString().equalsIgnoreCase(LinkVO.LinkType.YOUTUBESTREAMING.toString())) {
                    if (linkVO.isInline()) {

                        youtubeCustomView = new YoutubeCustomView(PlayerActivity.this, false, linkVO.getLinkID());

                    }
                } else {
                    // When the test above fails, a new LinkView is made on every pass, typed from
                    // the current element of the list. Every branch below that binds linkView uses
                    // this instance.
                    linkView = new LinkView(PlayerActivity.this, linkVOArray.get(i).getType());
                }
                // From here to the end of the pass, this local shadows the linkVO field of the
                // same name.
                LinkVO linkVO = items.get(i);
                LinkVO.LinkMarkupType linkMarkupType = linkVO.getLinkMarkupType();
                LinkVO.LinkType linkType = linkVO.getType();
                String tooltip = linkVO.getTooltip();
                int visibility;

                // && binds tighter than ||, so the null check guards only the first contains call,
                // and getAlpha() and getTooltip() must be non-null. The tooltip test is
                // case-sensitive, so only "Hiden" and "hiden" match. The same test is repeated at
                // the end of the pass.
                if ((linkVO.getIconUrl() != null && linkVO.getIconUrl().contains("flexibleicon.png") || linkVO.isFlexible() || linkVO.getAlpha().equalsIgnoreCase("0") || linkVO.getTooltip().contains("Hiden") || linkVO.getTooltip().contains("hiden"))) {
                    visibility = View.INVISIBLE;
                } else {
                    visibility = View.VISIBLE;
                }

                // Size and font size come from integer resources and are set on every link before
                // any branch, so no branch has to set them.
                linkVO.setMarkupsize(getResources().getInteger(R.integer.link_ic_size));
                linkVO.setFontSize(getResources().getInteger(R.integer.link_ic_font_size));


                // Both "comments" checks compare the type's string form case-insensitively. They
                // are independent ifs, not else-ifs.
                if (linkType.toString().equalsIgnoreCase("comments")) {
                    linkVO.setLinkView(linkView, null, null, null, null, null);
                    customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_COMMENT_TEXT, PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC, 0, visibility);

                }
                // For a comments link whose tooltip is exactly "heirarchy" (case-sensitive), this
                // runs after the block above. It customizes the same link again with no typeface,
                // no background and empty text.
                if (linkType.toString().equalsIgnoreCase("comments")) {
                    if (tooltip.equals("heirarchy")) {
                        linkVO.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(linkVO, null, null, "", 0, 0, visibility);
                    }
                }


                // For the OUP client, links are dispatched by markup type first and fall back to
                // link type only when the markup type is NONE. A null markup type gets no view
                // from this block.
                if (getResources().getBoolean(R.bool.is_Oup_client)) {
                    if (linkMarkupType != null) {
                        // Instructors get the teacher-resource types below in addition to the
                        // shared list that follows. Any other account type gets only the shared
                        // list.
                        if(accountType.equalsIgnoreCase("INSTRUCTOR")) {
                            // TEST_GENERATOR uses markup_icon_bg. The other teacher-resource types
                            // in this chain use custom_markup_background.
                            if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.TEST_GENERATOR.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_TEST_GENERATOR, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.TEST_PAPER.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.custom_markup_background), PlayerUIConstants.RESOURCE_TEST_PAPER, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.ANSWER_KEYS.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.custom_markup_background), PlayerUIConstants.RESOURCE_ANSWER_KEYS, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.COMPREHENSIVE_LESSON_PLAN.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.custom_markup_background), PlayerUIConstants.RESOURCE_COMPREHENSIVE_LESSON_PLAN, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.SUMMARY_LESSON_PLAN.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.custom_markup_background), PlayerUIConstants.RESOURCE_SUMMARY_LESSON_PLAN, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.LESSON_PLAN.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.custom_markup_background), PlayerUIConstants.RESOURCE_LESSON_PLAN, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.WORKSHEET.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.custom_markup_background), PlayerUIConstants.RESOURCE_WORKSHEET, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.APPENDICES.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.custom_markup_background), PlayerUIConstants.RESOURCE_APPENDICES, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            }
                            // This if chain is separate from the teacher-only chain above, and
                            // their types do not overlap, so a markup type matches at most once.
                            // Its entries repeat the non-instructor chain below one for one, so
                            // change both together.
                            if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.EMBEDDED_INTERACTIVITY.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_EMBEDDED_INTERACTIVITY, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.INTERACTIVITY.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_INTERACTIVITY, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.ANIMATION.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_ANIMATION, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.VIDEO.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_VIDEO, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.AUDIO.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_AUDIO_OUP, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.POEM_AUDIO.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_POEM_AUDIO, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.PROSE_AUDIO.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_PROSE_AUDIO, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.SLIDE_SHOW.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_SLIDE_SHOW, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.WEB_LINK.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_WEB_LINK, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.GLOSSARY.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_GLOSSARY, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.PRONUNCIATION.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_PRONUNCIATION, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.LEARNING_NUGGETS.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_LEARNING_NUGGETS, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.GAME.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_GAME, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.GEOME_TOOL.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_GEOME_TOOL, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.ABACUS.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_ABACUS, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.GEOMETRY_BOX.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_GEOMETRY_BOX, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.PDF.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_PDF, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.TOOL.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_TOOL, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.ADDITIONAL_RESOURCES.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_ADDITIONAL_RESOURCES, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.ADDITIONAL_RHYMES.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_ADDITIONAL_RHYMES, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.STUDENT_ANSWER_KEYS.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_STUDENT_ANSWER_KEYS, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.EXERCISE.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_EXERCISE, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.STUDENT_WORK_SHEET.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_STUDENT_WORK_SHEET, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            }

                        }else{
                            // Same types and styling as the instructor's shared chain above.
                            if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.EMBEDDED_INTERACTIVITY.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_EMBEDDED_INTERACTIVITY, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.INTERACTIVITY.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_INTERACTIVITY, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.ANIMATION.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_ANIMATION, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.VIDEO.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_VIDEO, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.AUDIO.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_AUDIO_OUP, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.POEM_AUDIO.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_POEM_AUDIO, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.PROSE_AUDIO.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_PROSE_AUDIO, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.SLIDE_SHOW.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_SLIDE_SHOW, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.WEB_LINK.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_WEB_LINK, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.GLOSSARY.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_GLOSSARY, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.PRONUNCIATION.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_PRONUNCIATION, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.LEARNING_NUGGETS.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_LEARNING_NUGGETS, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.GAME.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_GAME, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.GEOME_TOOL.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_GEOME_TOOL, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.ABACUS.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_ABACUS, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.GEOMETRY_BOX.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_GEOMETRY_BOX, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.PDF.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_PDF, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.TOOL.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_TOOL, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.ADDITIONAL_RESOURCES.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_ADDITIONAL_RESOURCES, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.ADDITIONAL_RHYMES.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_ADDITIONAL_RHYMES, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.STUDENT_ANSWER_KEYS.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_STUDENT_ANSWER_KEYS, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.EXERCISE.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_EXERCISE, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.STUDENT_WORK_SHEET.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_STUDENT_WORK_SHEET, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            }

                        }



                        // Reached for every account type. A NONE markup type means the icon
                        // follows the link type, using the resources typeface. INTERNAL links
                        // match an empty statement in this chain and get no view or styling. A
                        // type that isn't listed also gets nothing here.
                        if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.NONE.toString())) {

                            // Every link-type comparison in this chain matches the enum's string
                            // form case-insensitively.
                            if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.AUDIO.toString())) {
                                // When markup reading is not allowed and the book's audio type is
                                // exactly "Auto Read Aloud" (case-sensitive), the link gets a view
                                // but no typeface, background or icon text. The SDK book data is
                                // read only when the flag is false. In that case the book data and
                                // its audio book type must be non-null.
                                if (!getResources().getBoolean(com.rentalio.epubreader.R.bool.show_markup_read_allowed) && ((SDKManager.getInstance().getGetLocalBookData().getAudioBookType().equals("Auto Read Aloud")))) {
                                    linkVO.setLinkView(linkView, null, null, null, null, null);
                                    customizeLinkMarkups(linkVO, null, null, null, 0, 0, visibility);

                                } else {
                                    linkVO.setLinkView(linkView, null, null, null, null, null);
                                    customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_AUDIO, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                                }
                            } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.AUDIO_SYNC.toString())) {
                                if (!getResources().getBoolean(com.rentalio.epubreader.R.bool.show_markup_read_allowed) && ((SDKManager.getInstance().getGetLocalBookData().getAudioBookType().equals("Auto Read Aloud")))) {
                                    linkVO.setLinkView(linkView, null, null, null, null, null);
                                    customizeLinkMarkups(linkVO, null, null, null, 0, 0, visibility);
                                } else {
                                    linkVO.setLinkView(linkView, null, null, null, null, null);
                                    customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESORCE_CUSTOMIZED_AUDIO_SYNC, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);

                                }
                            }  else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.VIDEO.toString())) {
                                if (linkVO.isInline()) {
                                    // Binds the inlineVideoPlayer field as it stands. Unlike the
                                    // non-OUP branch, this path creates no player of its own.
                                    linkVO.setLinkView(null, null, inlineVideoPlayer, null, null, null);
                                    customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);

                                } else {
                                    linkVO.setLinkView(linkView, null, null, null, null, null);
                                    customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);

                                }
                            } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.VIMEO_VIDEO.toString())) {
                                if (linkVO.isInline()) {
                                    linkVO.setLinkView(null, null, inlineVideoPlayer, null, null, null);
                                    customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                                } else {
                                    linkVO.setLinkView(linkView, null, null, null, null, null);
                                    customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                                }
                            }else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.KALTURASTREAMING.toString())) {
                                if (linkVO.isInline()) {
                                    linkVO.setLinkView(null, null, inlineVideoPlayer, null, null, null);
                                    customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                                } else {
                                    linkVO.setLinkView(linkView, null, null, null, null, null);
                                    customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                                }
                            }
                            else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.WEB_ADDRESSES.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_WEB_LINK, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.HTML_WRAP.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_ACTIVITY_TEXT, PlayerUIConstants.OS_LINK_IC_ACTIVITY_UNSELECTED_FC, 0, visibility);
                            } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.KITABOO_WIDGET.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_KITABOO_ACTIVITY_TEXT, PlayerUIConstants.OS_LINK_IC_KITABOO_ACTIVITY_UNSELECTED_FC, 0, visibility);
                            } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.DOCUMENTS.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_CUSTOMIZED_DOUCUMENT, PlayerUIConstants.OS_LINK_IC_DOCUMENT_UNSELECTED_FC, 0, visibility);
                            } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.INTERNAL.toString()))
                                ;
                            else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.IMAGE.toString())) {

                                linkVO.setLinkView(linkView, null, null, null, null, null);

                                // isZoomImage picks the zoom icon text over the plain image text.
                                // Background and color are the same either way.
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg),linkVO.isZoomImage()?PlayerUIConstants.OS_LINK_IC_ZOOMIMAGE_TEXT:PlayerUIConstants.OS_LINK_IC_IMAGE_TEXT,  PlayerUIConstants.OS_LINK_IC_ACTIVITY_UNSELECTED_FC, 0, visibility);
                            }  else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.TOC.toString())) {

                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_TOCGOTO_TEXT, PlayerUIConstants.OS_LINK_IC_TOCGOTO_UNSELECTED_FC, 0, visibility);

                            } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.SLIDESHOW.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_SLIDESHOW_TEXT, PlayerUIConstants.OS_LINK_IC_SLIDESHOW_UNSELECTED_FC, 0, visibility);

                            } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.YOUTUBESTREAMING.toString())) {

                                // Inline and non-inline YouTube links are treated alike here. Both
                                // bind the youtubeCustomView field as it stands and use
                                // new_linkicon_bg.
                                if (linkVO.isInline()) {
                                    linkVO.setLinkView(null, youtubeCustomView, null, null, null, null);
                                    customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.new_linkicon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                                } else {
                                    linkVO.setLinkView(null, youtubeCustomView, null, null, null, null);
                                    customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.new_linkicon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                                }
                            } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.SURVEY.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.BD_RESOURCES_SURVEY_IC_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                            } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.MULTIPLE_LINK.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_MULTILINK_TEXT, PlayerUIConstants.OS_LINK_IC_MULTILINK_UNSELECTED_FC, 0, visibility);
                            } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.JUMP_TO_BOOK.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_JUMP_TO_BOOK_TEXT, PlayerUIConstants.OS_LINK_IC_JUMP_TO_BOOK_UNSELECTED_FC, 0, visibility);
                            } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.STANDALONE_INSTRUCTION.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_Standalone_Instruction_TEXT, PlayerUIConstants.OS_LINK_IC_Standalone_Instruction_UNSELECTED_FC, 0, visibility);
                            } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.EXTERNAL_WEB_LINK.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_WEBLINK_TEXT, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.ACTIVITY_INJECTION.toString())) {
                                // "dropdown" is matched case-insensitively. Any other value,
                                // including an empty one, gets the fill-in-the-blank view.
                                // getActivityInjectionType() must be non-null. These links get no
                                // customizeLinkMarkups call.
                                if (linkVO.getActivityInjectionType().equalsIgnoreCase("dropdown"))
                                    linkVO.setLinkView(null, null, null, mLinkDropDownViewer = new LinkDropDownViewer(PlayerActivity.this), null, null);
                                else {
                                    linkVO.setLinkView(null, null, null, null, mLinkEditFIBView = new LinkEditFIBView(PlayerActivity.this), null);
                                }
                            } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.GLOSSARY.toString())) {
                                // Each glossary link gets its own GlossaryView and no icon
                                // customization.
                                linkVO.setLinkView(null, null, null, null, null, new GlossaryView(PlayerActivity.this));
                            }


                        }

                    }
                } else {
                    // For non-OUP clients, dispatch is by link type only, styled with typeface.
                    // INTERNAL links match an empty statement below and get no view or styling. A
                    // type that isn't listed also gets nothing from this chain.
                    if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.AUDIO.toString())) {
                        if (!getResources().getBoolean(com.rentalio.epubreader.R.bool.show_markup_read_allowed) && ((SDKManager.getInstance().getGetLocalBookData().getAudioBookType().equals("Auto Read Aloud")))) {
                            linkVO.setLinkView(linkView, null, null, null, null, null);
                            customizeLinkMarkups(linkVO, null, null, null, 0, 0, visibility);
                        } else {
                            linkVO.setLinkView(linkView, null, null, null, null, null);
                            customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_AUDIO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                        }
                    }else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.AUDIO_SYNC.toString())) {
                        if (!getResources().getBoolean(com.rentalio.epubreader.R.bool.show_markup_read_allowed) && ((SDKManager.getInstance().getGetLocalBookData().getAudioBookType().equals("Auto Read Aloud")))) {
                            linkVO.setLinkView(linkView, null, null, null, null, null);
                            customizeLinkMarkups(linkVO, null, null, null, 0, 0, visibility);
                        } else {
                            linkVO.setLinkView(linkView, null, null, null, null, null);
                            customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_AUDIO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                        }
                    }else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.VIDEO.toString())) {
                        if (linkVO.isInline()) {
                            // A new inline player is made for each inline video link. The field
                            // ends up holding the player made for the last such link.
                            inlineVideoPlayer = new InlineVideoPlayer(PlayerActivity.this, false);
                            linkVO.setLinkView(null, null, inlineVideoPlayer, null, null, null);
                            customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);

                        } else {
                            linkVO.setLinkView(linkView, null, null, null, null, null);
                            customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);

                        }
                    } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.VIMEO_VIDEO.toString())) {
                        if (linkVO.isInline()) {
                            inlineVideoPlayer = new InlineVideoPlayer(PlayerActivity.this, false);
                            linkVO.setLinkView(null, null, inlineVideoPlayer, null, null, null);
                            customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                        } else {
                            linkVO.setLinkView(linkView, null, null, null, null, null);
                            customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                        }
                    }else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.KALTURASTREAMING.toString())) {
                        if (linkVO.isInline()) {
                            inlineVideoPlayer = new InlineVideoPlayer(PlayerActivity.this, false);
                            linkVO.setLinkView(null, null, inlineVideoPlayer, null, null, null);
                            customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                        } else {
                            linkVO.setLinkView(linkView, null, null, null, null, null);
                            customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                        }
                    }
                    else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.WEB_ADDRESSES.toString())) {
                        linkVO.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_WEBLINK_TEXT, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                    } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.HTML_WRAP.toString())) {
                        linkVO.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_ACTIVITY_TEXT, PlayerUIConstants.OS_LINK_IC_ACTIVITY_UNSELECTED_FC, 0, visibility);
                    } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.KITABOO_WIDGET.toString())) {
                        linkVO.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_KITABOO_ACTIVITY_TEXT, PlayerUIConstants.OS_LINK_IC_KITABOO_ACTIVITY_UNSELECTED_FC, 0, visibility);
                    } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.DOCUMENTS.toString())) {
                        linkVO.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_DOCUMENT_TEXT, PlayerUIConstants.OS_LINK_IC_DOCUMENT_UNSELECTED_FC, 0, visibility);
                    } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.INTERNAL.toString()))
                        ;
                    else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.IMAGE.toString())) {

                        linkVO.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),linkVO.isZoomImage()?PlayerUIConstants.OS_LINK_IC_ZOOMIMAGE_TEXT:PlayerUIConstants.OS_LINK_IC_IMAGE_TEXT, PlayerUIConstants.OS_LINK_IC_ACTIVITY_UNSELECTED_FC, 0, visibility);

                    }else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.TOC.toString())) {
                        linkVO.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_TOCGOTO_TEXT, PlayerUIConstants.OS_LINK_IC_TOCGOTO_UNSELECTED_FC, 0, visibility);
                    } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.SLIDESHOW.toString())) {
                        linkVO.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_SLIDESHOW_TEXT, PlayerUIConstants.OS_LINK_IC_SLIDESHOW_UNSELECTED_FC, 0, visibility);

                    } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.YOUTUBESTREAMING.toString())) {

                        // The new YoutubeCustomView is kept only in the field. This branch binds
                        // the link to an inline player or to linkView.
                        youtubeCustomView = new YoutubeCustomView(PlayerActivity.this, false, linkVO.getLinkID());

                        if (linkVO.isInline()) {
                            inlineVideoPlayer = new InlineVideoPlayer(PlayerActivity.this, false);
                            linkVO.setLinkView(null, null, inlineVideoPlayer, null, null, null);
                            customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                        } else {

                            linkVO.setLinkView(linkView, null, null, null, null, null);
                            customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);

                        }
                    } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.SURVEY.toString())) {
                        linkVO.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.BD_RESOURCES_SURVEY_IC_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                    } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.MULTIPLE_LINK.toString())) {
                        linkVO.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_MULTILINK_TEXT, PlayerUIConstants.OS_LINK_IC_MULTILINK_UNSELECTED_FC, 0, visibility);
                    }else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.JUMP_TO_BOOK.toString())) {
                        linkVO.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_JUMP_TO_BOOK_TEXT, PlayerUIConstants.OS_LINK_IC_JUMP_TO_BOOK_UNSELECTED_FC, 0, visibility);
                    } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.STANDALONE_INSTRUCTION.toString())) {
                        linkVO.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_Standalone_Instruction_TEXT, PlayerUIConstants.OS_LINK_IC_Standalone_Instruction_UNSELECTED_FC, 0, visibility);
                    }else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.EXTERNAL_WEB_LINK.toString())) {
                        linkVO.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_WEBLINK_TEXT, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                    } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.ACTIVITY_INJECTION.toString())) {
                        // Same rule as the OUP branch: "dropdown" in any case selects the
                        // drop-down viewer, and anything else gets the fill-in-the-blank view.
                        if (linkVO.getActivityInjectionType().equalsIgnoreCase("dropdown"))
                            linkVO.setLinkView(null, null, null, mLinkDropDownViewer = new LinkDropDownViewer(PlayerActivity.this), null, null);
                        else {
                            linkVO.setLinkView(null, null, null, null, mLinkEditFIBView = new LinkEditFIBView(PlayerActivity.this), null);
                        }
                    }else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.GLOSSARY.toString())) {
                        linkVO.setLinkView(null, null, null, null, null, new GlossaryView(PlayerActivity.this));
                    }
                }
                // Flexible-icon links are customized with no typeface, background or text.
                if (linkVO.getIconUrl() != null && linkVO.getIconUrl().contains("flexibleicon.png")) {
                    // An alpha of exactly "100" keeps whatever view the earlier branches bound.
                    // Any other alpha rebinds linkView first.
                    if (linkVO.getAlpha().equals("100")) {

                        customizeLinkMarkups(linkVO, null, null, "", 0, 0, visibility);
                    } else {
                        linkVO.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(linkVO, null, null, "", 0, 0, visibility);

                    }
                }


                // Runs after the type dispatch, so for teacher-exclusive books these branches
                // customize the link again.
                if (SDKManager.getInstance().isTeacherExclusive()) {
                    if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.MULTIPLE_LINK.toString())) {
                        // getIconType() must be non-null for multi-link items here. TEACHER_ICON
                        // gets the teacher icon and INVISIBLE gets a transparent background with
                        // empty text. NORMAL gets the multi-link icon on link_icon_bg. Any other
                        // icon type is left as set above.
                        if (linkVO.getIconType().toString().equalsIgnoreCase(LinkVO.Icon_Type.TEACHER_ICON.toString())) {

                            if (getResources().getBoolean(R.bool.is_Oup_client)) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.custom_markup_background), PlayerUIConstants.TEACHER_ICON, PlayerUIConstants.OS_LINK_IC_DOCUMENT_UNSELECTED_FC, 0, visibility);

                            } else {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.TEACHER_ICON, PlayerUIConstants.OS_LINK_IC_DOCUMENT_UNSELECTED_FC, 0, visibility);
                            }
                        } else if (linkVO.getIconType().toString().equalsIgnoreCase(LinkVO.Icon_Type.INVISIBLE.toString())) {
                            linkVO.setLinkView(linkView, null, null, null, null, null);
                            customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.transparent), "", 0, 0, visibility);
                        } else if (linkVO.getIconType().toString().equalsIgnoreCase(LinkVO.Icon_Type.NORMAL.toString())) {


                            linkVO.setLinkView(linkView, null, null, null, null, null);
                            customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.link_icon_bg), PlayerUIConstants.OS_LINK_IC_MULTILINK_TEXT, PlayerUIConstants.OS_LINK_IC_MULTILINK_UNSELECTED_FC, 0, visibility);
                        }
                    } else if (linkVO.getIconUrl() != null && linkVO.getIconUrl().contains(LinkVO.Icon_Type.TEACHER_ICON.toString())) {

                        // Applies to non-multi-link items whose icon URL contains the TEACHER_ICON
                        // name. Instructors get the teacher icon, and learners get a transparent
                        // background with empty text. Any other account type is left as earlier
                        // branches set it.
                        if(accountType.equalsIgnoreCase("INSTRUCTOR")) {
                            if (getResources().getBoolean(R.bool.is_Oup_client)) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.custom_markup_background), PlayerUIConstants.TEACHER_ICON, PlayerUIConstants.OS_LINK_IC_DOCUMENT_UNSELECTED_FC, 0, visibility);

                            } else {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.link_icon_bg), PlayerUIConstants.TEACHER_ICON, PlayerUIConstants.OS_LINK_IC_DOCUMENT_UNSELECTED_FC, 0, visibility);
                            }
                        }else if(accountType.equalsIgnoreCase("LEARNER")){
                            linkVO.setLinkView(linkView, null, null, null, null, null);
                            customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.transparent), "", 0, 0, visibility);
                        }

                    }
                }

                // Same test as the visibility test at the top of the pass, so visibility is always
                // INVISIBLE when this runs. It comes after every branch above and gives hidden
                // links a transparent background and empty text.
                if ((linkVO.getIconUrl() != null && linkVO.getIconUrl().contains("flexibleicon.png") || linkVO.isFlexible() || linkVO.getAlpha().equalsIgnoreCase("0") || linkVO.getTooltip().contains("Hiden") || linkVO.getTooltip().contains("hiden"))) {
                    customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.transparent), "", 0, 0, visibility);
                }
            }
            // The list passed in is stored, keyed by this page's folio ID, once all links are
            // processed. pageVo must be non-null here.
            SDKManager.getInstance().setAllMarkupsVO(pageVo.getFolioID(), linkVOArray);
        }

    }

  // Uses the configured font file when its path is non-null and non-empty. Otherwise it falls back
  // to the bundled kitabooread.ttf.
  private void getReaderTyface() {
    String fontFile = Utils.getFontFilePath();
    if (fontFile != null && !fontFile.isEmpty()) {
      typeface = com.rentalio.commons.iconify.Typefaces.get(this, fontFile);
    } else {
      typeface = com.rentalio.commons.iconify.Typefaces.get(this, "kitabooread.ttf");
    }
  }

  /**
   * This method is used to customise all the link markups
   */
  private void customizeLinkMarkups(final LinkVO linkvo, final Typeface typeface, Drawable drawable,
                                    String markupText, int markupTextColorID, int markupBackgroundColorID, int markupVisibility) {
    linkvo.setTypeface(typeface);
    linkvo.setDrawable(drawable);
    linkvo.setMarkupText(markupText);
    linkvo.setMarkupTextColor(markupTextColorID);
    linkvo.setMarkupBackgroundColor(markupBackgroundColorID);
    linkvo.setMarkupVisibility(markupVisibility);
  }

  private void clearAllFIDDropDown() {

    // On a non-mobile device in landscape, both currentFoliIdPrev and currentFoliId are cleared
    // and reloaded. Otherwise only currentFoliId is.
    if (!isMobile && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

      clearAllFIBFromPage(currentFoliIdPrev);

      // The reload is posted 100 ms after the synchronous clear of the previous folio. The second
      // folio's reload waits 300 ms, so the two reloads run one after the other rather than
      // together.
      new Handler().postDelayed(new Runnable() {

        @Override
        public void run() {
          // The clear-all flag is raised before the pen data is reloaded and is lowered again
          // before the asset reload. It is therefore false once this runnable finishes.
          SDKManager.getInstance().setClearAllClicked(true);
          getPenFromDB(currentFoliIdPrev);

          if (SDKManager.getInstance().isClearAllClicked()) {
            SDKManager.getInstance().setClearAllClicked(false);
            // Only FIXEDKITABOO (highlights and notes) and FIXEDEPUB (pen undo/delete) trigger an
            // asset reload. Other reader types get the pen reload only.
            if (mReaderType == EBookType.FIXEDKITABOO) {
              renderView.loadAsset(AssetType.HighlightNote,
                  currentFoliIdPrev);
            }
            if (mReaderType == EBookType.FIXEDEPUB) {
              renderView.loadAsset(AssetType.PentoolUndoAndDelete,
                  currentFoliIdPrev);
            }
          }

        }
      }, 100);

      clearAllFIBFromPageNext(currentFoliId);

      new Handler().postDelayed(new Runnable() {

        @Override
        public void run() {

          getPenFromDB(currentFoliIdPrev);

          SDKManager.getInstance().setClearAllClicked(true);
          if (SDKManager.getInstance().isClearAllClicked()) {
            SDKManager.getInstance().setClearAllClicked(false);
            if (mReaderType == EBookType.FIXEDKITABOO) {
              renderView.loadAsset(AssetType.HighlightNote,
                  currentFoliId);
            }
            if (mReaderType == EBookType.FIXEDEPUB) {
              renderView.loadAsset(AssetType.PentoolUndoAndDelete,
                  currentFoliId);
            }
          }


        }
      }, 300);

    } else {

      clearAllFIBFromPage(currentFoliId);

      // Handler() binds to the calling thread's looper. The delayed work runs on that thread after
      // this method has returned.
      new Handler().postDelayed(new Runnable() {

        @Override
        public void run() {

          getPenFromDB(currentFoliId);

          SDKManager.getInstance().setClearAllClicked(true);
          if (SDKManager.getInstance().isClearAllClicked()) {
            SDKManager.getInstance().setClearAllClicked(false);
            if (mReaderType == EBookType.FIXEDKITABOO) {
              renderView.loadAsset(AssetType.HighlightNote,
                  currentFoliId);
            }
            if (mReaderType == EBookType.FIXEDEPUB) {
              renderView.loadAsset(AssetType.PentoolUndoAndDelete,
                  currentFoliId);
            }
          }

        }
      }, 100);

    }


  }

  // Ensures the page always has at least one BookMarkVO. If nothing is stored for the folio, a
  // placeholder built from the page is added. SDKManager and the renderer therefore never receive
  // an empty list.
  private void getBookmarkDataFromDB(IPage page, String currentFoliId) {

    BookMarkVO bookMarkVO = null;

    // The database lookup uses the currentFoliId argument. The placeholder and the SDKManager key
    // use page.getFolioID(), so callers should pass matching values.
    ArrayList<BookMarkVO> bookMarkListOnPage = DatabaseManager.getInstance(this).getBookMarkOnPage(userID, currentFoliId, bookId);

    if (bookMarkListOnPage.size() == 0) {
      bookMarkVO = new BookMarkVO();
      bookMarkVO.setBookmarkPageID(page.getPageID());
      bookMarkVO.setFolioID(page.getFolioID());
      bookMarkVO.setChapterID(page.getChapterID());
      // FIXEDKITABOO names the bookmark as chapter name + page label + folio ID, concatenated with
      // no extra separator. For example, "Intro", label, "12" gives "Intro" + label + "12".
      if (mReaderType == EBookType.FIXEDKITABOO)
        bookMarkVO.setChaptername(page.getChapterName() + getResources().getString(R.string.bookmark_page_label) + page.getFolioID());
      else if (mReaderType == EBookType.FIXEDEPUB) {
        // A FIXEDEPUB page without a chapter title falls back to the page label plus the folio ID.
        if (page.getChaptertittle() == null) {
          bookMarkVO.setChaptername( getResources().getString(R.string.bookmark_page_label) + page.getFolioID());
        }else
          bookMarkVO.setChaptername(page.getChaptertittle());
      } else
        bookMarkVO.setChaptername(page.getChaptertittle());
      bookMarkListOnPage.add(bookMarkVO);
    }

    // SDKManager is updated even when renderView is null. The renderer is only given the data once
    // it exists.
    SDKManager.getInstance().setBookmarkByFolioid(page.getFolioID(), bookMarkListOnPage);
    if (renderView != null)
      renderView.setBookmarkData(bookMarkListOnPage);
  }

	/**
	 * Steps run in a set order. The time spent on the page being left is reported before the
	 * last-page fields are overwritten. Media from the old page is closed before any read-aloud
	 * restart is scheduled.
	 */
	@Override
	public void onPageChanged(final int currentPage, IPage[] pageData) {
		if (mBottomBookmarkFragment != null)
			mBottomBookmarkFragment.dismiss();

		// A null pageData keeps the previous array, which the read-aloud branches below still
		// index.
		if (pageData != null) {
			mcurrentPageData = pageData;
		}
		if (mReaderType == EBookType.FIXEDKITABOO) {
			// A fixed book reports one page, or two for a spread, as the activated list. In review
			// modes they are also appended to mListOfLoadedPage with no duplicate check, so
			// revisiting a page adds it again.
			ArrayList<PDFPage> pages = new ArrayList<>();
			pages.add((PDFPage) pageData[0]);
			if(pageData.length > 1){
				pages.add((PDFPage) pageData[1]);
			}
			if(SDKManager.getInstance().isReviewMode() || SDKManager.getInstance().isNewTeacherReviewModeOn()){
				mListOfLoadedPage.addAll(pages);
			}
			SDKManager.getInstance().setCurrentActivatedPageList(pages);
		}

		// Reflow time tracking per page only runs while no CFI ids are collected. The previous
		// reflow page is reported before it is replaced. Its open timestamp is then reset so the
		// next report measures from now.
		if(mCFIDArrayList.size() == 0) {
			mCurrentPageData = SDKManager.getInstance().getCurrentReflowablePageVO();
			if(mCurrentPageData != null) {
				if (mLastReflowPage != null && mReaderType == EBookType.REFLOWEPUB)
					savePageTrackingDataForReflow(mLastReflowPage);
				mLastReflowPage = SDKManager.getInstance().getCurrentReflowablePageVO();
				mLastReflowPage.setOpenTimeStamp(com.rentalio.epubreader.Utility.Utils.getDateTime());
			}
		}

		if (pageData != null) {
			// mLastPage must be reported before line 155 replaces it. Its open timestamp gives the
			// seconds spent.
			if (mLastPage != null && (mReaderType != EBookType.REFLOWEPUB))
				savePageTrackingData(mLastPage);
			mLastPage = pageData;
			// Pen marker data is kept in review mode and cleared on every other page change.
			if(!SDKManager.getInstance().isReviewMode())
			SDKManager.getInstance().clearPenMarkerVO();

			// In a two-page spread, index 1 supplies the current folio id, page data and title,
			// and index 0 becomes the "Prev" values. For example, spread [p4, p5] gives
			// currentFoliId p5 and currentFoliIdPrev p4.
			IPage page = null;
			if (pageData.length > 1)
				page = pageData[1];
			else {
				page = pageData[0];
			}
			if (page != null) {
				currentFoliIdPrev = pageData[0].getFolioID();
				currentFoliId = page.getFolioID();
				mCurrentPageData = page;
			}
			if (mReaderType == EBookType.FIXEDKITABOO) {
				mTextChapterTitle.setText(mCurrentPageData.getChapterName());
			} else if (mTextChapterTitle != null && mCurrentPageData != null)
				mTextChapterTitle.setText(mCurrentPageData.getChaptertittle()
						.trim());
			mCurrentPageDataPrev = pageData[0];


		}
		currentviewpagerindex = currentPage;
		if (seekBar != null)
			seekBar.setProgress(currentPage);

		if (isMobile) {
			SDKManager.getInstance().setIsmobile(true);
		} else {
			SDKManager.getInstance().setIsmobile(false);
		}

		if (mThumbnailColl != null && isMobile) {
			if (mThumbnailColl.get(currentviewpagerindex).getPageID() != 0 && mReaderType == EBookType.FIXEDKITABOO)
			mThumbnailColl.get(0).setBookpath(((getIntent().getStringExtra("media_path"))));

			// When the history flag is false, this page change is not recorded and the flag is
			// re-armed. Exactly one change is skipped each time the flag is cleared beforehand.
			if(SDKManager.getInstance().isHistoryNavigationRecordRequired())
			SDKManager.getInstance().updatePageHistory(currentPage);
			else
			SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
		} else {
			// Landscape fixed book whose mode differs from bookModeIsLand: the spread index is
			// mapped to single-page indices. For example, spread 3 gives l1 = 6 and l2 = 7. At
			// spread 0, l1 is incremented on every call instead.
			if(this.mThumbnailColl != null)
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
						&& !SDKManager.getInstance().getBookMode().equalsIgnoreCase(bookModeIsLand)
						&& mReaderType == EBookType.FIXEDKITABOO) {
					if(currentviewpagerindex == 0) {
						currentviewpagerindexl1++;
					}else{
						currentviewpagerindexl1 = currentviewpagerindex * 2;
						currentviewpagerindexl2 = currentviewpagerindexl1 + 1;
					}
				}

			if(SDKManager.getInstance().isHistoryNavigationRecordRequired()) {
				// History orientation is stored as 0 for portrait and 1 for landscape.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					SDKManager.getInstance().setPagehistoryorientation(0);
				} else {
					SDKManager.getInstance().setPagehistoryorientation(1);
				}

				// A page change caused by a configuration change is not recorded. The flag is
				// consumed here, so the next change is recorded.
				if(SDKManager.getInstance().isConfigchanged())
					SDKManager.getInstance().setConfigchanged(false);
				else
					SDKManager.getInstance().updatePageHistory(currentPage);
			}else{
				SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
			}
		}
		hideFragment();
		hideDialog();

		/*
		 * Code to hide keyboard
		 */
		com.rentalio.epubreader.Utility.Utils.hideKeyboard(this);

		// Any inline video player is closed on every page change.
		if (InlineVideoHelper.getVideoInstance(this).getPlayerRef() != null
				&& InlineVideoHelper.getVideoInstance(this).getPlayerRef().getPlayerHelper() != null) {
			InlineVideoHelper.getVideoInstance(this).getPlayerRef().getPlayerHelper().close();
		}
		// Non-Vimeo, non-inline links play at once, while Vimeo or inline links wait 2 s. The
		// runnable reads torlink when it fires, so a link replaced within those 2 s plays the new
		// one.
		if (torlink != null) {
			if (!torlink.getType().toString()
					.equalsIgnoreCase(LinkVO.LinkType.VIMEO_VIDEO.toString())
					&& !torlink.isInline()) {
				playClickedMarkUpByResourceId(torlink);
			} else {
				Handler handler = new Handler();
				Runnable workRunnable = new Runnable() {
					public void run() {
						playClickedMarkUpByResourceId(torlink);
					}
				};
				handler.postDelayed(workRunnable, 2000);
			}
		}
		if (snackbar != null) {
			snackbar.dismiss();
		}

		SDKManager.getInstance().setCurrentFolioId(currentFoliId);
		// Reflow bookmarks are cached per folio id. currentFoliId only changes when pageData is
		// non-null, so otherwise the previous folio's bookmarks are reloaded.
		if(mReaderType == EBookType.REFLOWEPUB){
			// Get the bookmark list from the database for the current folio id and store it
			ArrayList<BookMarkVO> bookMarkList  = DatabaseManager.getInstance(this).getBookMarkOnPage(userID, currentFoliId, bookId);
			SDKManager.getInstance().setBookmarkByFolioid(currentFoliId, bookMarkList);
		}
		// Only the first matching branch runs. The restart delays are 100 ms, 100 or 1000 ms, 1000
		// ms, 200 ms and 200 ms. Each delayed runnable reads the fields when it fires, not when it
		// is posted.
		if (SDKManager.getInstance().isReadAloudPlaying() != false
				&& mAudioManager == null &&readAloudType == null) {
			Handler readAloukHandler = new Handler();
			Runnable workRunnable = new Runnable() {
				@Override
				public void run() {
					playReadAloudAudio();
				}
			};
			readAloukHandler.postDelayed(workRunnable, 100);

		} else if (SDKManager.getInstance().isReadAloudPlaying() != false
				&& mAudioManager == null && readAloudType != null) {
			// The wait is raised to 1000 ms when the condition below holds. The runnable also
			// checks isReadAloudModeReqOnNavigation again when it fires, so turning that off
			// within the wait cancels playback.
			long readAloudTime = 100;
			if (mcurrentPageData[0] != null) {
				if (mcurrentPageData[0].getMarkupsList() == null
						|| ((PDFPage) mcurrentPageData[0]).getLinkCollection() == null
						|| ((LinkVO) mcurrentPageData[0].getMarkupsList().get(0))
						.getLinkView() == null) {
					readAloudTime = 1000;
				}
			}
			Handler readAloukHandler = new Handler();
			Runnable workRunnable = new Runnable() {
				@Override
				public void run() {
					if(SDKManager.getInstance().isReadAloudModeReqOnNavigation()) {
						playReadAloudAudio();
					}
				}
			};
			readAloukHandler.postDelayed(workRunnable, readAloudTime);

		}else if(!isReadAloudRequired && !isOrientationChanged && SDKManager.getInstance().isReadAloudPlaying()) {
			if (mAudioManager != null) {
				mAudioManager.close();
			}
			Handler readAloukHandler = new Handler();
			Runnable workRunnable = new Runnable() {
				@Override
				public void run() {
					playReadAloudAudio();
				}
			};
			readAloukHandler.postDelayed(workRunnable, 1000);
		}else if(readAloudType != null && readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME) && !isOrientationChanged && SDKManager.getInstance().isReadAloudPlaying()) {
			Handler readAloukHandler = new Handler();
			Runnable workRunnable = new Runnable() {
				@Override
				public void run() {
					playReadAloudAudio();
				}
			};
			readAloukHandler.postDelayed(workRunnable, 200);
		} else if (SDKManager.getInstance().isReadAloudPlaying() && isOrientationChanged
				&& mAudioManager != null && mAudioManager.getMediaPlayer().isPlaying() && readAloudType != null && (readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY)
				|| readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME))
				&& SDKManager.getInstance().isReadAloudModeReqOnNavigation()){
			if (mAudioManager != null) {
				mAudioManager.close();
			}
			Handler readAloukHandler = new Handler();
			Runnable workRunnable = new Runnable() {
				@Override
				public void run() {
					if(readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME)) {
						if (orientantionChangeForReadAloud) {
							playReadAloudAudio();
							orientantionChangeForReadAloud = false;
						}
					} else if(readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY)){
						playReadAloudAudio();
					}
				}
			};
			readAloukHandler.postDelayed(workRunnable, 200);
		}else {
			if(readAloudType != null) {
				if((SDKManager.getInstance().isReadAloudPlaying() && isOrientationChanged && readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY)) ||  readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME)) {
					if (mAudioManager != null  && mAudioManager.getMediaPlayer().isPlaying() && !isOrientationChanged){
						isOrientationChanged = false;
					}
					isReadAloudRequired = true;
					if(readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME))
						orientantionChangeForReadAloud = true;
				}
			}else if(!SDKManager.getInstance().isReadAloudPlaying() && readAloudType == null){
				if(mAudioManager != null) {
					if (mAudioManager != null) {
						mAudioManager.close();
					}
					if (topActionbar != null) {
						topActionbar.removeAllActionBarItem();
					}
					setTopActionbarItem();
				}
			}else if(SDKManager.getInstance().isReadAloudPlaying()){
				isReadAloudRequired = true;
			}
		}
		// Final guard: whenever read-aloud is not playing, the audio view is closed, whichever
		// branch ran above.
		if(!SDKManager.getInstance().isReadAloudPlaying() && mAudioManager != null){
			mAudioManager.close();
		}
	}

	/**
	 * Sends one TIMESPENTON_PAGE event per non-null page with a non-empty folio id. The time is
	 * the seconds from the page's open timestamp to now, cast to int. Each event gets a fresh
	 * random UUID. A JSONException is only logged, and the event is still sent with whatever
	 * fields were set.
	 */
	private void savePageTrackingData(IPage[] pageData) {
		if (pageData != null)
			for (IPage page : pageData) {
				if (page != null) {
					if (!page.getFolioID().isEmpty()) {
						int time = (int)com.rentalio.epubreader.Utility.Utils.getTimeSpentInSecond(page.getOpenTimeStamp(), com.rentalio.epubreader.Utility.Utils.getDateTime());
						JSONObject timeSpentOnPage = new JSONObject();
						try {
							timeSpentOnPage.put("accessTimeStamp", com.rentalio.epubreader.Utility.Utils.getDateTime());
							timeSpentOnPage.put("timeSpent", time);
							timeSpentOnPage.put("chapterID", page.getChapterID());
							timeSpentOnPage.put("chapterName", page.getChapterID());
							timeSpentOnPage.put("bookId", bookId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String erID = UUID.randomUUID().toString();
						AnalyticsManager.getInstance(this).TrackEvent(EventName.TIMESPENTON_PAGE.toString(), erID,
								page.getFolioID(), timeSpentOnPage.toString());
					}
				}
			}
	}

	/**
	 * Reverses the caller's cfiList in place, so the caller sees the reversed order afterwards.
	 * Sends one event per CFI, keyed by the CFI rather than the folio id. isQuestionAttempt picks
	 * which stored database total is reported. Nothing is sent when the page's folio id is empty.
	 */
	private void savePageTrackingDataForReflow(final IPage page, ArrayList<String> cfiList, boolean isQuestionAttempt) {

		Collections.reverse(cfiList);
		for (int i = 0; i < cfiList.size(); i++) {
				if (!page.getFolioID().isEmpty()) {
					int cfiTime = isQuestionAttempt ? DatabaseManager.getInstance(this).getTotalTimeSpentOfCFID(bookId, userID,cfiList.get(i)) : DatabaseManager.getInstance(this).getCFIDTotalTime(bookId, userID,cfiList.get(i)) ;
					JSONObject timeSpentOnPage = new JSONObject();
					try {
						timeSpentOnPage.put("accessTimeStamp", com.rentalio.epubreader.Utility.Utils.getDateTime());
						timeSpentOnPage.put("timeSpent", cfiTime);
						timeSpentOnPage.put("chapterID", page.getChapterID());
						// The chapter title is preferred when it is non-empty and the book is
						// fixed or reflow. Otherwise the chapter name is used.
						if (mReaderType != null && page.getChaptertittle() != null
								&& !page.getChaptertittle().isEmpty() && (mReaderType == EBookType.FIXEDKITABOO || mReaderType == EBookType.REFLOWEPUB)) {
							timeSpentOnPage.put("chapterName", page.getChaptertittle());
						} else {
							timeSpentOnPage.put("chapterName", page.getChapterName());
						}
						timeSpentOnPage.put("bookId",bookId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String erID = UUID.randomUUID().toString();
					AnalyticsManager.getInstance(this).TrackEvent(EventName.TIMESPENTON_PAGE.toString(), erID,
							cfiList.get(i), timeSpentOnPage.toString());
				}
		}
	}

	/**
	 * Single-page reflow variant: the time is measured from the page's open timestamp to now and
	 * keyed by folio id.
	 */
	private void savePageTrackingDataForReflow(final IPage page) {
		if (!page.getFolioID().isEmpty()) {
			int time = (int)com.rentalio.epubreader.Utility.Utils.getTimeSpentInSecond(page.getOpenTimeStamp(), com.rentalio.epubreader.Utility.Utils.getDateTime());
			JSONObject timeSpentOnPage = new JSONObject();
			try {
				timeSpentOnPage.put("accessTimeStamp", com.rentalio.epubreader.Utility.Utils.getDateTime());
				timeSpentOnPage.put("timeSpent", time);
				timeSpentOnPage.put("chapterID", page.getChapterID());
				if (mReaderType != null && page.getChaptertittle() != null
						&& !page.getChaptertittle().isEmpty() && (mReaderType == EBookType.FIXEDKITABOO || mReaderType == EBookType.REFLOWEPUB)) {
					timeSpentOnPage.put("chapterName", page.getChaptertittle());
				} else {
					timeSpentOnPage.put("chapterName", page.getChapterName());
				}
				timeSpentOnPage.put("bookId", bookId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String erID = UUID.randomUUID().toString();
			AnalyticsManager.getInstance(this).TrackEvent(EventName.TIMESPENTON_PAGE.toString(), erID,
					page.getFolioID(), timeSpentOnPage.toString());
		}
	}

    private ArrayList<TableOfContentVO> mTocdata = new ArrayList<>();
    private ArrayList<UserChapterVO> mTorData = new ArrayList<>();

    /**
     * Builds the page label. It does nothing until the label view and page list exist and a
     * current folio ID is known. Phones and reflowable books always show one page. Fixed books on
     * tablets show the two-page spread in landscape. For example, with current folio "5", previous
     * folio "4" and 20 pages, the label reads reader_page + "4 - 5 " + reader_page_of + " 20".
     */
    private void setPageNo() {
        if (tvPageNumber != null  && mTotalPage != null && currentFoliId != null && !currentFoliId.isEmpty()) {
            String pageNo = "";
            if (isMobile || mReaderType == EBookType.REFLOWEPUB){
                pageNo = getResources().getString(R.string.reader_page) + currentFoliId + " "
                        + getResources().getString(R.string.reader_page_of) + " " + mTotalPage.size();

            } else {

                pageNo = getPrevFoliId(currentFoliId);
                // An empty previous ID means the current page is the first page or was not found,
                // so the spread form falls back to the single-page form.
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !pageNo.isEmpty() ){
                    pageNo = getResources().getString(R.string.reader_page) + pageNo + " - "
                            + currentFoliId + " " + getResources().getString(R.string.reader_page_of) + " " + mTotalPage.size();
                }else{
                    pageNo = getResources().getString(R.string.reader_page) + currentFoliId + " "
                            + getResources().getString(R.string.reader_page_of) + " " + mTotalPage.size();
                }

            }
            tvPageNumber.setText(pageNo);
        }

    }

    /**
     * Returns the folio ID of the page just before the first page whose ID matches, ignoring case.
     * Index 0 is never compared, so the first page yields "". No match, no page list or a null
     * previous ID also yields "".
     */
    private String getPrevFoliId(String currrentFoliId){
        String mPreviousFoliId = "";
        if(mTotalPage != null){
            for(int index = 0; index< mTotalPage.size(); index++){
                String folioId = mTotalPage.get(index).getFolioID();
                if(index > 0){
                    if(currrentFoliId.equalsIgnoreCase(folioId)){
                        mPreviousFoliId = mTotalPage.get(index - 1).getFolioID();
                        if(mPreviousFoliId == null){
                            mPreviousFoliId ="";
                        }
                        break;
                    }
                }
            }
        }
        return mPreviousFoliId;
    }

    @Override
    public void onPageTextSelected(Rect rect, String text) {
        // A new text selection clears any earlier highlight's color marking and keeps the text for
        // later actions.
        hideActionBar();
        if(actionView != null)
            actionView.disableHighlightItem(1004);
        setDefaultBackgroundOfHighlightColors();
        mHighlightedText = text;

    }

    /**
     * Set default background of highlight view
     */
    private void setDefaultBackgroundOfHighlightColors()
    {
        // Precondition: actionView and mHighlightIdCollection must both be set, because neither is
        // checked here. This removes the selection border from every color in the panel.
        for(int i=0;i<mHighlightIdCollection.size();i++)
        {
            actionView.setSelectedBackground(mHighlightIdCollection.get(i),null);
        }
    }


    @Override
    public void onNoteClick(HighlightVO highlightVO) {

        String color = highlightVO.getColor();

        // Taps on notes are ignored while the pen tool bar is open.
        if (!isPentoolBarOpen) {
            // The popup is initialised for this highlight before its text and color are applied.
            initStickynote(highlightVO, false);
            mStickyNotePopup.setNoteData(highlightVO.getNoteData());
            mStickyNotePopup.setBackgroundColor(color);
            mStickyNotePopup.show();
            mStickyNotePopup.setCanceledOnTouchOutside(true);

        }
    }

    @Override
    public void onStickynoteLongpress(View view) {
        renderView.startDragView(view);
    }

    @Override
    public void onHighlightDrawComplete(HighlightVO highlightVO) {

        if (highlightVO != null) {
            // Highlight mode is turned off before saving. The page's highlights are then reloaded
            // from the database so the view reflects the stored record.
            renderView.isHighlightActive(false);
            saveHighlight(highlightVO);
            getHighlightFromDB(highlightVO.getFolioID());
            // Only fixed-layout books reload the HighlightNote asset for the page.
            if (mReaderType == EBookType.FIXEDKITABOO) {
                renderView.loadAsset(AssetType.HighlightNote,highlightVO.getFolioID());
            }

        }
    }

    private void saveAnalyticsForHighlightShare(HighlightVO highlightVO,String strEvent) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("createdOn",highlightVO.getDateTime());
            jsonObject.put("startX",highlightVO.getX());
            jsonObject.put("startY",highlightVO.getY());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // For reflowable books with known CFIs, the last CFI in the list is the reported location.
        // Otherwise the folio ID is used. A JSON failure above is only logged, and the event is
        // still sent with whatever fields were added.
        if(mReaderType == EBookType.REFLOWEPUB && mCFIDArrayList !=null && mCFIDArrayList.size() > 0){
            AnalyticsManager.getInstance(this).TrackEvent(strEvent, highlightVO.getLocalID()+"", mCFIDArrayList.get(mCFIDArrayList.size()-1)+"",jsonObject.toString());
        } else{
            AnalyticsManager.getInstance(this).TrackEvent(strEvent, highlightVO.getLocalID()+"", highlightVO.getFolioID()+"",jsonObject.toString());
        }
    }




    /**
     * For Analytics Hight light Events
     */
    private void saveAnalytics(HighlightVO highlightVO,String strEvent) {
        // An empty event name is derived from the highlight. Non-empty note data gives
        // NOTE_CREATED. Otherwise an important highlight gives IMP_HIGHLIGHT_CREATED, and any
        // other highlight gives HIGHLIGHT_CREATED. getNoteData() must not be null.
        if (strEvent.isEmpty()) {
            strEvent = EventName.HIGHLIGHT_CREATED.toString();
            if (highlightVO.getNoteData().isEmpty()) {
                if (highlightVO.isImportant()) {
                    strEvent = EventName.IMP_HIGHLIGHT_CREATED.toString();
                }
            } else {
                strEvent = EventName.NOTE_CREATED.toString();
            }
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("createdOn",highlightVO.getDateTime());
            jsonObject.put("startX",highlightVO.getX());
            jsonObject.put("startY",highlightVO.getY());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Same location rule as the share event: the last CFI for reflowable books, else the folio
        // ID.
        if(mReaderType == EBookType.REFLOWEPUB && mCFIDArrayList !=null && mCFIDArrayList.size() > 0){
            AnalyticsManager.getInstance(this).TrackEvent(strEvent, highlightVO.getLocalID()+"", mCFIDArrayList.get(mCFIDArrayList.size()-1)+"",jsonObject.toString());
        } else{
            AnalyticsManager.getInstance(this).TrackEvent(strEvent, highlightVO.getLocalID()+"", highlightVO.getFolioID()+"",jsonObject.toString());
        }
    }

    private void saveAnalyticsForShare(HighlightVO highlightVO,String strEvent){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("createdOn",highlightVO.getDateTime());
            jsonObject.put("startX",highlightVO.getX());
            jsonObject.put("startY",highlightVO.getY());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The whole highlight object goes to TrackEventForShare. The location follows the same
        // CFI-or-folio rule.
        if(mReaderType == EBookType.REFLOWEPUB && mCFIDArrayList !=null && mCFIDArrayList.size() > 0){
            AnalyticsManager.getInstance(this).TrackEventForShare(strEvent, highlightVO, mCFIDArrayList.get(mCFIDArrayList.size()-1)+"",jsonObject.toString());
        } else{
            AnalyticsManager.getInstance(this).TrackEventForShare(strEvent, highlightVO, highlightVO.getFolioID(),jsonObject.toString());
        }
    }

    @Override
    public void onHighlightTaped(HighlightVO highlightVO) {
        String mColor = "";
        // Taps are ignored while the pen tool bar is open. An invalid hex color, or one absent
        // from the color map, leaves the panel unchanged.
        if (!isPentoolBarOpen) {

            // Selection marker: an oval with a 1px stroke in the theme's main color.
            GradientDrawable borderDrawable = new GradientDrawable();
            borderDrawable.setShape(GradientDrawable.OVAL);
            borderDrawable.setStroke(1, Color.parseColor(themeUserSettingVo.getmKitabooMainColor()));

            mColor = highlightVO.getColor();
            HexValidator hexValidator = new HexValidator();
            if(hexValidator.validate(mColor)){
                // The color map is looked up with the upper-case key first, then the lower-case
                // key. Only the first matching branch runs.
                if(mHighlightColorCollection.get(mColor.toUpperCase()) != null){
                    int id = mHighlightColorCollection.get(mColor.toUpperCase());
                    setDefaultBackgroundOfHighlightColors();
                    actionView.setSelectedBackground(id,borderDrawable);
                    boolean isOwner = false;
                    // The current user owns the highlight only when the creator's user ID equals
                    // userID. A missing creator counts as not owned.
                    if(highlightVO != null && highlightVO.getCreatedByUserVO() != null && highlightVO.getCreatedByUserVO().getUserID() == userID){
                        isOwner = true;
                    }
                    // In this branch only item 1004 follows ownership.
                    if(!isOwner){
                        actionView.disableHighlightItem(1004);
                    }else{
                        actionView.enableHighlightItem(1004);
                    }
                } else if(mHighlightColorCollection.get(mColor.toLowerCase()) != null){
                    int id = mHighlightColorCollection.get(mColor.toLowerCase());
                    setDefaultBackgroundOfHighlightColors();
                    actionView.setSelectedBackground(id,borderDrawable);
                    boolean isOwner = false;
                    if(highlightVO != null && highlightVO.getCreatedByUserVO() != null && highlightVO.getCreatedByUserVO().getUserID() == userID){
                        isOwner = true;
                    }
                    // In this branch six items (1001, 1002, 1004, 1005, 1006, 1007) are enabled or
                    // disabled together according to ownership.
                    if(!isOwner){
                        actionView.disableHighlightItem(1006);
                        actionView.disableHighlightItem(1007);
                        actionView.disableHighlightItem(1005);
                        actionView.disableHighlightItem(1001);
                        actionView.disableHighlightItem(1002);
                        actionView.disableHighlightItem(1004);
                    } else{
                        actionView.enableHighlightItem(1006);
                        actionView.enableHighlightItem(1007);
                        actionView.enableHighlightItem(1005);
                        actionView.enableHighlightItem(1001);
                        actionView.enableHighlightItem(1002);
                        actionView.enableHighlightItem(1004);
                    }
                }
            }

        }
    }

    @Override
    public void onBookmarkSave(BookMarkVO bookMarkVO) {

        // Mode "N" inserts the bookmark and stores the returned local ID on it. It then re-reads
        // the page's bookmarks so SDKManager and the renderer get the full stored list.
        if ("N".equals(bookMarkVO.getMode())) {
            long result = DatabaseManager.getInstance(this).insertBookMark(bookMarkVO, userID, bookId);
            bookMarkVO.setLocalID(result);
            ArrayList<BookMarkVO> data = DatabaseManager.getInstance(this).getBookMarkOnPage(userID, bookMarkVO.getFolioID(), bookId);
            SDKManager.getInstance().setBookmarkByFolioid(bookMarkVO.getFolioID(), data);
            if(renderView != null){
                renderView.setNewBookmarkData(data);;
            }
        } else if ("M".equals(bookMarkVO.getMode())) {
            DatabaseManager.getInstance(this).updateBookMark(bookMarkVO, userID, bookId);
        } else {
            // Any other mode, null included, goes to delete-or-update. The page ID is always reset
            // to 0. The local ID becomes -1 only when a row was deleted.
            boolean isDeleted = DatabaseManager.getInstance(this).deleteORUpdateUGCData(bookMarkVO, userID, bookId);
            bookMarkVO.setBookmarkPageID(0);
            if(isDeleted){
                bookMarkVO.setLocalID(-1L);
            }
        }
    }

    @Override
    public void onBookmarkTap(View view) {
        renderView.isHighlightActive(false);
    }

    @Override
    public void onBookLoaded(IBook iBook) {
        this.bookVo = iBook;

        // A non-empty title set on this activity replaces the book's own title.
        if(bookTitle != null && !bookTitle.isEmpty()) {
            bookVo.setBookTitle(bookTitle);
        }
        mTocdata = bookVo.getTocdata();
        mTorData = bookVo.getBookTorUserVoList();
        mSeachdata = bookVo.getSearchlist();
        mReaderType = bookVo.getReaderType();
        mTotalPage = bookVo.getAllPageColl();
        renderView.getCurrentPageAudioSyncListReadAloud("");
        // For reflowable books, the stored last page is keyed by user ID, book ID and
        // "_last_page_reflowable". It is seeded from mLastpageSync only when nothing is stored
        // yet. A null or unparsable mLastpageSync leaves the preference empty.
        if(mReaderType == EBookType.REFLOWEPUB){
            String key = "";
            key = KitabooSDKModel.getInstance().getUserID()+"_"+SDKManager.getInstance().getGetLocalBookData().getBookID()+"_last_page_reflowable";
            String data = com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(PlayerActivity.this,
                    "setting_panel_pref",key,"");
            if(data.isEmpty()){
                try{
                    JSONObject jObject =  new JSONObject(mLastpageSync);
                    com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(PlayerActivity.this,
                            "setting_panel_pref",key,jObject.toString());
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }

        // Fixed-layout books always use the mobile thumbnail list for the seek bar, go-to-page and
        // page count. The thumbnail panel uses the tablet list except on phones.
        if (mReaderType == EBookType.FIXEDKITABOO) {
            mPageDetailsSeekBarColl = bookVo.getmThumbnailCollformobile();
            SDKManager.getInstance().setPagecoll(bookVo.getmThumbnailCollformobile());
            pagecollsize = bookVo.getmThumbnailCollformobile().size();
            SDKManager.getInstance().setPagecollsize(pagecollsize);
            gotopagecollection = bookVo.getmThumbnailCollformobile();

            if (isMobile) {
                mThumbnailColl = bookVo.getmThumbnailCollformobile();


            } else {
                mThumbnailColl = bookVo.getmThumbnailColl();
            }

        }

        // Existing items are removed before the bars are rebuilt, so a repeated book load does not
        // add duplicate items.
        if (topActionbar != null) {
            topActionbar.removeAllActionBarItem();
        }
        setTopActionbarItem();

        if (bottomActionbar != null) {
            bottomActionbar.removeAllActionBarItem();
        }
        setUpBottomBar();
        if (mReaderType == EBookType.FIXEDKITABOO) {
            // A last-visited folio held in GlobalDataManager takes precedence over the locally
            // stored one.
            if (GlobalDataManager.getInstance().getLastVisitedFolioID() != null && !GlobalDataManager.getInstance().getLastVisitedFolioID().isEmpty()) {
                renderView.loadLastVisitedPage(GlobalDataManager.getInstance().getLastVisitedFolioID());

            } else {

                renderView.loadLastVisitedPage(getLastVisitedPageID());
                Log.d("LocalLastVisitedFolioID", getLastVisitedPageID());

            }
        }

        drawImage();



        // Opening from an elastic search switches to search mode. It hides the thumbnail panel and
        // any showing dialog, opens search, and submits the saved query.
        if (mIsElasticSearch) {
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.SEARCH);
            hideThumbanilPanel();
            if (mDialog != null) {
                if (mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                    hideDialog();
                }
            }
            openSearchDialog();
            mIsSearchOpen = true;

            // The keyboard height provider is not started on devices that report this system
            // feature.
            if(!getPackageManager().hasSystemFeature("org.chromium.arc.device_management")){
                keyboardHeightProvider.start();
            }

            mSearchview.setQuery(mSearchQuery, true);

        }

        // The help screen check runs 500 ms after load. Help must be enabled in resources, and
        // either not yet seen by this user or the first-time flag must be set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (getResources().getBoolean(R.bool.isHelpvisible) && (!(DBController.getInstance(PlayerActivity.this).getManager().
                        isBookPlayerHelpScreenSeen(UserController.getInstance(PlayerActivity.this).getUserVO().getUserID())) || com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(),
                        "bookplayerfirsttime", false) ) ) {

                    // The landscape help layout is used only when teacher review mode is off and
                    // the device is not in portrait.
                    if (!SDKManager.getInstance().isNewTeacherReviewModeOn() && getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                        statusBarHeightInLandscape();
                        helpScreenViewsLandscape();
                    } else {
                        statusBarHeight(getResources());
                        helpScreenViews();
                    }
                }

            }
        }, 500);

    }

    /*
    * get AudioSyncBook at the Runtime
    *
    * @param filePath
    * @return String type
    * */
    private String getAudioBookType(String filePath){
        // Returns the text of BookType under the first eBook element of the XML file. It returns
        // "" when the file cannot be parsed.
        String audioBookTypeString = new String();

        Document doc = com.rentalio.kitaboo.constants.utils.Utils.createDocumentFromFilePath(filePath, null);

        if (doc != null) {
            Element rootEl = (Element)doc.getElementsByTagName("eBook").item(0);
            audioBookTypeString = com.rentalio.kitaboo.constants.utils.Utils.getTextValue(rootEl, "BookType");
        }

        return audioBookTypeString;
    }

	// Collects help-screen entries for the action bar items and opens the help screen when the expected entries are present.
	private void helpScreenViewsLandscape(){
		// Clearing first stops repeated calls from appending duplicates. Duplicates would push the
		// sizes past the exact counts checked at the end, and the help screen would not open.
		if (_collOfHelp_1!=null) {
			_collOfHelp_1.clear();
		}
		if (_collOfHelp_2!=null) {
			_collOfHelp_2.clear();
		}
		// Both client flags come from resources. Infobase is tested first, so if it and the World
		// Book flag are both true, the World Book branch never runs.
		if(getResources().getBoolean(R.bool.is_Infobase_Client)) {  //Infobase Start :
			// The comparison ignores case, and getUserType() must not return null here. Generic
			// accounts only fill _collOfHelp_1.
			if (jwTokenDetails.getUserType().equalsIgnoreCase("GenericAccount")){ //Generic Account Start :
				View topActionbarHome_view = topActionbar.getItem(R.id.action_home);
				if(topActionbarHome_view!=null){
					// getLocationOnScreen reports zeros until the view has been laid out, so
					// positions are only usable once the action bars are measured and attached.
					// Most entries store x minus notificationBarHeight and the raw y: an item at
					// (300, 1000) with a 24 px offset is stored at (276, 1000).
					int locone[] = new int[2];
					topActionbarHome_view.getLocationOnScreen(locone);
					// Top-bar entries pass false as the first flag and bottom-bar entries pass
					// true. The profile entry below and the bookmark entries carry an empty label
					// text.
					_collOfHelp_1.add(new HelpVo(R.string.home, topActionbarHome_view.getPivotX(),topActionbarHome_view.getPivotY(),
							locone[0]-notificationBarHeight,locone[1], topActionbarHome_view.getMinimumWidth(), topActionbarHome_view.getMinimumHeight(), CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,actionbartextSize,false,false));
				}
				View topActionbarProfile_view = topActionbar.getItem(R.id.action_profile_image);
				if(topActionbarProfile_view!=null){
					int locone[] = new int[2];
					topActionbarProfile_view.getLocationOnScreen(locone);
					_collOfHelp_1.add(new HelpVo(R.string.profile, topActionbarProfile_view.getPivotX(),topActionbarProfile_view.getPivotY(),
							locone[0]-notificationBarHeight,locone[1], topActionbarProfile_view.getMinimumWidth(), topActionbarProfile_view.getMinimumHeight(), "",actionbartextSize,false,false));
				}
				// Each entry is added only when its item exists in the bar. A hidden item leaves a
				// list one short, and the exact-size checks at the end then skip the help screen.
				View actiontocview = bottomActionbar.getItem(R.id.action_toc);
				if(actiontocview!=null){
					int locone[] = new int[2];
					actiontocview.getLocationOnScreen(locone);
					_collOfHelp_1.add(new HelpVo(R.string.toc, actiontocview.getPivotX(),actiontocview.getPivotY(),locone[0]-notificationBarHeight,locone[1], actiontocview.getMinimumWidth(), actiontocview.getMinimumHeight(), CustomPlayerUIConstants.ACTION_TOC_TEXT,actionbartextSize,true,false));
				}
				View actionSearchview = bottomActionbar.getItem(R.id.action_search);
				if(actionSearchview!=null){
					int locone[] = new int[2];
					actionSearchview.getLocationOnScreen(locone);
					_collOfHelp_1.add(new HelpVo(R.string.search, actionSearchview.getPivotX(),actionSearchview.getPivotY(),locone[0]-notificationBarHeight,locone[1], actionSearchview.getMinimumWidth(), actionSearchview.getMinimumHeight(), CustomPlayerUIConstants.ACTION_SEARCH_TEXT,actionbartextSize,true,false));
				}
				View actionFontView = bottomActionbar.getItem(R.id.action_font_settings);
				if(actionFontView!=null){
					int locone[] = new int[2];
					actionFontView.getLocationOnScreen(locone);
					_collOfHelp_1.add(new HelpVo(R.string.font_setting, actionFontView.getPivotX(),actionFontView.getPivotY(),
							locone[0]-notificationBarHeight,locone[1], actionFontView.getMinimumWidth(), actionFontView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_FONT_SETTING,actionbartextSize,true,false));
				}
			}     //Generic Account End
			else{ //Other Accounts Start :
				View topActionbarHome_view = topActionbar.getItem(R.id.action_home);
				if(topActionbarHome_view!=null){
					int locone[] = new int[2];
					topActionbarHome_view.getLocationOnScreen(locone);
					_collOfHelp_1.add(new HelpVo(R.string.home, topActionbarHome_view.getPivotX(),topActionbarHome_view.getPivotY(),
							locone[0]-notificationBarHeight,locone[1], topActionbarHome_view.getMinimumWidth(), topActionbarHome_view.getMinimumHeight(), CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,actionbartextSize,false,false));
				}
				View topActionbarProfile_view = topActionbar.getItem(R.id.action_profile_image);
				if(topActionbarProfile_view!=null){
					int locone[] = new int[2];
					topActionbarProfile_view.getLocationOnScreen(locone);
					_collOfHelp_1.add(new HelpVo(R.string.profile, topActionbarProfile_view.getPivotX(),topActionbarProfile_view.getPivotY(),
							locone[0]-notificationBarHeight,locone[1], topActionbarProfile_view.getMinimumWidth(), topActionbarProfile_view.getMinimumHeight(), "",actionbartextSize,false,false));
				}
				View actiontocview = bottomActionbar.getItem(R.id.action_toc);
				if(actiontocview!=null){
					int locone[] = new int[2];
					actiontocview.getLocationOnScreen(locone);
					_collOfHelp_1.add(new HelpVo(R.string.toc, actiontocview.getPivotX(),actiontocview.getPivotY(),
							locone[0]-notificationBarHeight,locone[1], actiontocview.getMinimumWidth(), actiontocview.getMinimumHeight(), CustomPlayerUIConstants.ACTION_TOC_TEXT,actionbartextSize,true,false));
				}
				View actionMyDataview = bottomActionbar.getItem(R.id.action_my_data);
				if(actionMyDataview!=null){
					int locone[] = new int[2];
					actionMyDataview.getLocationOnScreen(locone);
					_collOfHelp_1.add(new HelpVo(R.string.my_data, actionMyDataview.getPivotX(),actionMyDataview.getPivotY(),
							locone[0]-notificationBarHeight,locone[1], actionMyDataview.getMinimumWidth(), actionMyDataview.getMinimumHeight(), CustomPlayerUIConstants.ACTION_MYDATA_TEXT,actionbartextSize,true,false));
				}
				View actionFontView = bottomActionbar.getItem(R.id.action_font_settings);
				if(actionFontView!=null){
					int locone[] = new int[2];
					actionFontView.getLocationOnScreen(locone);
					// In this branch the font entry starts the second list rather than the first.
					_collOfHelp_2.add(new HelpVo(R.string.font_setting, actionFontView.getPivotX(),actionFontView.getPivotY(),
							locone[0]-notificationBarHeight,locone[1], actionFontView.getMinimumWidth(), actionFontView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_FONT_SETTING,actionbartextSize,true,false));
				}
				// Search joins the second list for reflowable books and the first list otherwise.
				// That is why the expected sizes at the end differ by reader type.
				if(mReaderType==EBookType.REFLOWEPUB) {
					View actionSearchview = bottomActionbar.getItem(R.id.action_search);
					if (actionSearchview != null) {
						int locone[] = new int[2];
						actionSearchview.getLocationOnScreen(locone);
						_collOfHelp_2.add(new HelpVo(R.string.search, actionSearchview.getPivotX(), actionSearchview.getPivotY(),
								locone[0] - notificationBarHeight, locone[1], actionSearchview.getMinimumWidth(), actionSearchview.getMinimumHeight(), CustomPlayerUIConstants.ACTION_SEARCH_TEXT, actionbartextSize, true, false));
					}
				}else{
					View actionSearchview = bottomActionbar.getItem(R.id.action_search);
					if (actionSearchview != null) {
						int locone[] = new int[2];
						actionSearchview.getLocationOnScreen(locone);
						_collOfHelp_1.add(new HelpVo(R.string.search, actionSearchview.getPivotX(), actionSearchview.getPivotY(),
								locone[0] - notificationBarHeight, locone[1], actionSearchview.getMinimumWidth(), actionSearchview.getMinimumHeight(), CustomPlayerUIConstants.ACTION_SEARCH_TEXT, actionbartextSize, true, false));
					}
				}
				View actionPenView = bottomActionbar.getItem(R.id.action_pen);
				if(actionPenView!=null){
					int locone[] = new int[2];
					actionPenView.getLocationOnScreen(locone);
					_collOfHelp_1.add(new HelpVo(R.string.pen, actionPenView.getPivotX(),actionPenView.getPivotY(),
							locone[0]-notificationBarHeight,locone[1], actionPenView.getMinimumWidth(), actionPenView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_PEN_TEXT,actionbartextSize,true,false));
				}
				if (isMobile) {
					// The bookmark entry is placed from the top-bar item with id
					// action_profile_image. Phone offset: x is getX() + 10 minus
					// notificationBarHeight, and y is the top bar height. With getX 600 and an
					// offset of 24, x is 586.
					View actionbookMarkView = topActionbar.getItem(R.id.action_profile_image);
					if (actionbookMarkView != null) {
						int locone[] = new int[2];
						actionbookMarkView.getLocationOnScreen(locone);
						if (_collOfHelp_2 != null) {
							_collOfHelp_2.add(new HelpVo(R.string.bookMark, locone[0], 0,
									(int) (actionbookMarkView.getX() + 10) - notificationBarHeight, topActionbar.getHeight(), actionbookMarkView.getMinimumWidth(), actionbookMarkView.getMinimumHeight(), "", actionbartextSize, false, false));
						}
					}
				} else {
					// Tablet offset: x is getX() minus half the top bar height (integer division)
					// minus notificationBarHeight, and y is the bar's pivot Y. With getX 600, a
					// bar height of 56 and an offset of 24, x is 600 - 28 - 24 = 548. With the
					// default centered pivot, y is half the bar height.
					View actionbookMarkView = topActionbar.getItem(R.id.action_profile_image);
					if (actionbookMarkView != null) {
						int locone[] = new int[2];
						actionbookMarkView.getLocationOnScreen(locone);
						if (_collOfHelp_2 != null) {
							_collOfHelp_2.add(new HelpVo(R.string.bookMark, locone[0], 0,
									(int) (actionbookMarkView.getX() - (topActionbar.getHeight() / 2)) - notificationBarHeight, (int) topActionbar.getPivotY(), actionbookMarkView.getMinimumWidth(), actionbookMarkView.getMinimumHeight(), "", actionbartextSize, false, false));
						}
					}
				}
				// The review entry is added only when both the data-submit resource flag and the
				// user's UGC share setting are on. It is the only entry here that depends on a
				// user setting, so that setting changes the size of the second list.
				if (getResources().getBoolean(R.bool.show_data_submit) && UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {
					// This is an exact, case-sensitive match, and accountType must be non-null.
					// Instructors and everyone else get the same position and title; only the
					// label text constant differs.
					if (accountType.equals("INSTRUCTOR")) {
						View inView = bottomActionbar.getItem(R.id.topbar_review);
						if (inView != null) {
							int locone[] = new int[2];
							inView.getLocationOnScreen(locone);
							_collOfHelp_2.add(new HelpVo(R.string.settings, inView.getPivotX(), inView.getPivotY(),
									locone[0] - notificationBarHeight, locone[1], inView.getMinimumWidth(), inView.getMinimumHeight(), PlayerUIConstants.TB_TEACHER_IC_TEXT, actionbartextSize, true, false));
						}
					} else {
						View inView = bottomActionbar.getItem(R.id.topbar_review);
						if (inView != null) {
							int locone[] = new int[2];
							inView.getLocationOnScreen(locone);
							_collOfHelp_2.add(new HelpVo(R.string.settings, inView.getPivotX(), inView.getPivotY(),
									locone[0] - notificationBarHeight, locone[1], inView.getMinimumWidth(), inView.getMinimumHeight(), PlayerUIConstants.TB_STUDENT_IC_TEXT, actionbartextSize, true, false));
						}
					}
				}
				View actionThumbnailView = bottomActionbar.getItem(R.id.action_thumbnail);
				if(actionThumbnailView!=null){
					int locone[] = new int[2];
					actionThumbnailView.getLocationOnScreen(locone);
					_collOfHelp_2.add(new HelpVo(R.string.thumbnail, actionThumbnailView.getPivotX(),actionThumbnailView.getPivotY(),
							locone[0]-notificationBarHeight,locone[1], actionThumbnailView.getMinimumWidth(), actionThumbnailView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT,actionbartextSize,true,false));
				}
				View addNoteview = bottomActionbar.getItem(R.id.action_sticky_note);
				if(addNoteview!=null){
					int locone[] = new int[2];
					addNoteview.getLocationOnScreen(locone);
					_collOfHelp_2.add(new HelpVo(R.string.addnote, addNoteview.getPivotX(),addNoteview.getPivotY(),
							locone[0]-notificationBarHeight,locone[1], addNoteview.getMinimumWidth(), addNoteview.getMinimumHeight(), CustomPlayerUIConstants.NOTE_ICON_TEXT,actionbartextSize,true,false));
				}
			} //Other Accounts End :
		} //Infobase End :
		else if (getResources().getBoolean(R.bool.is_it_worldbook)) { //World Book Start :
			// The World Book branch follows the non-generic Infobase one with two differences: it
			// adds no review entry, and it adds the font entry only for reflowable books.
			View topActionbarHome_view = topActionbar.getItem(R.id.action_home);
			if (topActionbarHome_view != null) {
				int locone[] = new int[2];
				topActionbarHome_view.getLocationOnScreen(locone);
				_collOfHelp_1.add(new HelpVo(R.string.home, topActionbarHome_view.getPivotX(), topActionbarHome_view.getPivotY(),
						locone[0] - notificationBarHeight, locone[1], topActionbarHome_view.getMinimumWidth(), topActionbarHome_view.getMinimumHeight(), CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, actionbartextSize, false, false));
			}
			View topActionbarProfile_view = topActionbar.getItem(R.id.action_profile_image);
			if (topActionbarProfile_view != null) {
				int locone[] = new int[2];
				topActionbarProfile_view.getLocationOnScreen(locone);
				_collOfHelp_1.add(new HelpVo(R.string.profile, topActionbarProfile_view.getPivotX(), topActionbarProfile_view.getPivotY(),
						locone[0] - notificationBarHeight, locone[1], topActionbarProfile_view.getMinimumWidth(), topActionbarProfile_view.getMinimumHeight(), "", actionbartextSize, false, false));
			}
			View actiontocview = bottomActionbar.getItem(R.id.action_toc);
			if (actiontocview != null) {
				int locone[] = new int[2];
				actiontocview.getLocationOnScreen(locone);
				_collOfHelp_1.add(new HelpVo(R.string.toc, actiontocview.getPivotX(), actiontocview.getPivotY(), locone[0] - notificationBarHeight, locone[1], actiontocview.getMinimumWidth(), actiontocview.getMinimumHeight(), CustomPlayerUIConstants.ACTION_TOC_TEXT, actionbartextSize, true, false));
			}
			View actionMyDataview = bottomActionbar.getItem(R.id.action_my_data);
			if (actionMyDataview != null) {
				int locone[] = new int[2];
				actionMyDataview.getLocationOnScreen(locone);
				_collOfHelp_1.add(new HelpVo(R.string.my_data, actionMyDataview.getPivotX(), actionMyDataview.getPivotY(),
						locone[0] - notificationBarHeight, locone[1], actionMyDataview.getMinimumWidth(), actionMyDataview.getMinimumHeight(), CustomPlayerUIConstants.ACTION_MYDATA_TEXT, actionbartextSize, true, false));
			}
			// Reflowable books put both font and search into the second list. Other types get no
			// font entry and put search into the first list.
			if (mReaderType == EBookType.REFLOWEPUB) {
				View actionFontView = bottomActionbar.getItem(R.id.action_font_settings);
				if (actionFontView != null) {
					int locone[] = new int[2];
					actionFontView.getLocationOnScreen(locone);
					_collOfHelp_2.add(new HelpVo(R.string.font_setting, actionFontView.getPivotX(), actionFontView.getPivotY(),
							locone[0] - notificationBarHeight, locone[1], actionFontView.getMinimumWidth(), actionFontView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_FONT_SETTING, actionbartextSize, true, false));
				}
				View actionSearchview = bottomActionbar.getItem(R.id.action_search);
				if (actionSearchview != null) {
					int locone[] = new int[2];
					actionSearchview.getLocationOnScreen(locone);
					_collOfHelp_2.add(new HelpVo(R.string.search, actionSearchview.getPivotX(), actionSearchview.getPivotY(),
							locone[0] - notificationBarHeight, locone[1], actionSearchview.getMinimumWidth(), actionSearchview.getMinimumHeight(), CustomPlayerUIConstants.ACTION_SEARCH_TEXT, actionbartextSize, true, false));
				}
			} else {
				View actionSearchview = bottomActionbar.getItem(R.id.action_search);
				if (actionSearchview != null) {
					int locone[] = new int[2];
					actionSearchview.getLocationOnScreen(locone);
					_collOfHelp_1.add(new HelpVo(R.string.search, actionSearchview.getPivotX(), actionSearchview.getPivotY(),
							locone[0] - notificationBarHeight, locone[1], actionSearchview.getMinimumWidth(), actionSearchview.getMinimumHeight(), CustomPlayerUIConstants.ACTION_SEARCH_TEXT, actionbartextSize, true, false));
				}
			}
			View actionPenView = bottomActionbar.getItem(R.id.action_pen);
			if (actionPenView != null) {
				int locone[] = new int[2];
				actionPenView.getLocationOnScreen(locone);
				_collOfHelp_1.add(new HelpVo(R.string.pen, actionPenView.getPivotX(), actionPenView.getPivotY(),
						locone[0] - notificationBarHeight, locone[1], actionPenView.getMinimumWidth(), actionPenView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_PEN_TEXT, actionbartextSize, true, false));
			}
			if (isMobile) {
				View actionbookMarkView = topActionbar.getItem(R.id.action_profile_image);
				if (actionbookMarkView != null) {
					int locone[] = new int[2];
					actionbookMarkView.getLocationOnScreen(locone);
					if (_collOfHelp_2 != null) {
						_collOfHelp_2.add(new HelpVo(R.string.bookMark, locone[0], 0,
								(int) (actionbookMarkView.getX() + 10) - notificationBarHeight, topActionbar.getHeight(), actionbookMarkView.getMinimumWidth(), actionbookMarkView.getMinimumHeight(), "", actionbartextSize, false, false));
					}
				}
			} else {
				View actionbookMarkView = topActionbar.getItem(R.id.action_profile_image);
				if (actionbookMarkView != null) {
					int locone[] = new int[2];
					actionbookMarkView.getLocationOnScreen(locone);
					if (_collOfHelp_2 != null) {
						_collOfHelp_2.add(new HelpVo(R.string.bookMark, locone[0], 0,
								(int) (actionbookMarkView.getX() - (topActionbar.getHeight() / 2)) - notificationBarHeight, (int) topActionbar.getPivotY(), actionbookMarkView.getMinimumWidth(), actionbookMarkView.getMinimumHeight(), "", actionbartextSize, false, false));
					}
				}
			}
			View actionThumbnailView = bottomActionbar.getItem(R.id.action_thumbnail);
			if (actionThumbnailView != null) {
				int locone[] = new int[2];
				actionThumbnailView.getLocationOnScreen(locone);
				_collOfHelp_2.add(new HelpVo(R.string.thumbnail, actionThumbnailView.getPivotX(), actionThumbnailView.getPivotY(),
						locone[0] - notificationBarHeight, locone[1], actionThumbnailView.getMinimumWidth(), actionThumbnailView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, actionbartextSize, true, false));
			}
			View addNoteview = bottomActionbar.getItem(R.id.action_sticky_note);
			if (addNoteview != null) {
				int locone[] = new int[2];
				addNoteview.getLocationOnScreen(locone);
				_collOfHelp_2.add(new HelpVo(R.string.addnote, addNoteview.getPivotX(), addNoteview.getPivotY(),
						locone[0] - notificationBarHeight, locone[1], addNoteview.getMinimumWidth(), addNoteview.getMinimumHeight(), CustomPlayerUIConstants.NOTE_ICON_TEXT, actionbartextSize, true, false));
			}
		} //World Book End :
		else{ //Default Start :
			View topActionbarHome_view = topActionbar.getItem(R.id.action_home);
			if(topActionbarHome_view!=null){
				int locone[] = new int[2];
				topActionbarHome_view.getLocationOnScreen(locone);
				_collOfHelp_1.add(new HelpVo(R.string.home, topActionbarHome_view.getPivotX(),topActionbarHome_view.getPivotY(),
						locone[0]-notificationBarHeight,locone[1], topActionbarHome_view.getMinimumWidth(), topActionbarHome_view.getMinimumHeight(), CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,actionbartextSize,false,false));
			}
			View topActionbarProfile_view = topActionbar.getItem(R.id.action_profile_image);
			if(topActionbarProfile_view!=null){
				int locone[] = new int[2];
				topActionbarProfile_view.getLocationOnScreen(locone);
				_collOfHelp_1.add(new HelpVo(R.string.profile, topActionbarProfile_view.getPivotX(),topActionbarProfile_view.getPivotY(),
						locone[0]-notificationBarHeight,locone[1], topActionbarProfile_view.getMinimumWidth(), topActionbarProfile_view.getMinimumHeight(), "",actionbartextSize,false,false));
			}
			View actiontocview = bottomActionbar.getItem(R.id.action_toc);
			if(actiontocview!=null){
				int locone[] = new int[2];
				actiontocview.getLocationOnScreen(locone);
				_collOfHelp_1.add(new HelpVo(R.string.toc, actiontocview.getPivotX(),actiontocview.getPivotY(),
						locone[0]-notificationBarHeight,locone[1], actiontocview.getMinimumWidth(), actiontocview.getMinimumHeight(), CustomPlayerUIConstants.ACTION_TOC_TEXT,actionbartextSize,true,false));
			}
			View actionMyDataview = bottomActionbar.getItem(R.id.action_my_data);
			if(actionMyDataview!=null){
				int locone[] = new int[2];
				actionMyDataview.getLocationOnScreen(locone);
				_collOfHelp_1.add(new HelpVo(R.string.my_data, actionMyDataview.getPivotX(),actionMyDataview.getPivotY(),
						locone[0]-notificationBarHeight,locone[1], actionMyDataview.getMinimumWidth(), actionMyDataview.getMinimumHeight(), CustomPlayerUIConstants.ACTION_MYDATA_TEXT,actionbartextSize,true,false));
			}
			View actionFontView = bottomActionbar.getItem(R.id.action_font_settings);
			if(actionFontView!=null){
				int locone[] = new int[2];
				actionFontView.getLocationOnScreen(locone);
				_collOfHelp_2.add(new HelpVo(R.string.font_setting, actionFontView.getPivotX(),actionFontView.getPivotY(),
						locone[0]-notificationBarHeight,locone[1], actionFontView.getMinimumWidth(), actionFontView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_FONT_SETTING,actionbartextSize,true,false));
			}
			if(mReaderType==EBookType.REFLOWEPUB) {
				View actionSearchview = bottomActionbar.getItem(R.id.action_search);
				if (actionSearchview != null) {
					int locone[] = new int[2];
					actionSearchview.getLocationOnScreen(locone);
					_collOfHelp_2.add(new HelpVo(R.string.search, actionSearchview.getPivotX(), actionSearchview.getPivotY(),
							locone[0] - notificationBarHeight, locone[1], actionSearchview.getMinimumWidth(), actionSearchview.getMinimumHeight(), CustomPlayerUIConstants.ACTION_SEARCH_TEXT, actionbartextSize, true, false));
				}
			}else{
				View actionSearchview = bottomActionbar.getItem(R.id.action_search);
				if (actionSearchview != null) {
					int locone[] = new int[2];
					actionSearchview.getLocationOnScreen(locone);
					_collOfHelp_1.add(new HelpVo(R.string.search, actionSearchview.getPivotX(), actionSearchview.getPivotY(),
							locone[0] - notificationBarHeight, locone[1], actionSearchview.getMinimumWidth(), actionSearchview.getMinimumHeight(), CustomPlayerUIConstants.ACTION_SEARCH_TEXT, actionbartextSize, true, false));
				}
			}
			View actionPenView = bottomActionbar.getItem(R.id.action_pen);
			if(actionPenView!=null){
				int locone[] = new int[2];
				actionPenView.getLocationOnScreen(locone);
				_collOfHelp_1.add(new HelpVo(R.string.pen, actionPenView.getPivotX(),actionPenView.getPivotY(),
						locone[0]-notificationBarHeight,locone[1], actionPenView.getMinimumWidth(), actionPenView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_PEN_TEXT,actionbartextSize,true,false));
			}
			if(isMobile) {
				View actionbookMarkView = topActionbar.getItem(R.id.action_profile_image);
				if(actionbookMarkView!=null){
					int locone[] = new int[2];
					actionbookMarkView.getLocationOnScreen(locone);
					if(_collOfHelp_2!=null) {
						// For fixed books the phone bookmark x is taken from a bottom-bar item
						// rather than from the bookmark view. That item is the review item when
						// review is enabled, and the thumbnail item otherwise.
						if (mReaderType  == EBookType.FIXEDKITABOO) {
							if (getResources().getBoolean(R.bool.show_data_submit) && UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {
								_collOfHelp_2.add(new HelpVo(R.string.bookMark, locone[0], 0, (int)(bottomActionbar.getItem(R.id.topbar_review).getX()) - notificationBarHeight, topActionbar.getHeight(), actionbookMarkView.getMinimumWidth(), actionbookMarkView.getMinimumHeight(), "", actionbartextSize, false, false));
							}else{
								// Thumbnail-based position: x is the thumbnail x plus three times
								// notificationBarHeight, and y is the top bar height minus
								// notificationBarHeight. A thumbnail x of 500, an offset of 24 and
								// a top bar of 56 give (572, 32).
								_collOfHelp_2.add(new HelpVo(R.string.bookMark, locone[0], 0, (int)(bottomActionbar.getItem(R.id.action_thumbnail).getX()) + notificationBarHeight*3, topActionbar.getHeight() - notificationBarHeight, actionbookMarkView.getMinimumWidth(), actionbookMarkView.getMinimumHeight(), "", actionbartextSize, false, false));
							}
						} else {
							// Other reader types: x is getX() + 10 with no status offset, and y is
							// the top bar height minus notificationBarHeight.
							_collOfHelp_2.add(new HelpVo(R.string.bookMark, locone[0], 0, (int)(actionbookMarkView.getX()+10), topActionbar.getHeight() - notificationBarHeight, actionbookMarkView.getMinimumWidth(), actionbookMarkView.getMinimumHeight(), "", actionbartextSize, false, false));
						}
					}
				}
			} else{
				View actionbookMarkView = topActionbar.getItem(R.id.action_profile_image);
				if(actionbookMarkView!=null){
					int locone[] = new int[2];
					actionbookMarkView.getLocationOnScreen(locone);
					if(_collOfHelp_2!=null) {
						// On tablets the bookmark offsets depend on the current orientation.
						if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
							// Portrait: notificationBarHeight is taken off y instead of x.
							_collOfHelp_2.add(new HelpVo(R.string.bookMark, locone[0], 0, (int)(actionbookMarkView.getX() - (topActionbar.getHeight() / 2))
									, (int) topActionbar.getPivotY() - notificationBarHeight,
									actionbookMarkView.getMinimumWidth(), actionbookMarkView.getMinimumHeight(), "", actionbartextSize, false, false));
						}else{
							// Landscape: x is getX() minus the full top bar height, minus 30,
							// minus notificationBarHeight. With getX 600, a bar of 56 and an
							// offset of 24, x is 490. Y is twice the pivot Y, which equals the bar
							// height when the pivot is centered.
							_collOfHelp_2.add(new HelpVo(R.string.bookMark, locone[0], 0, (int)(actionbookMarkView.getX() - (topActionbar.getHeight()))-30
									- notificationBarHeight, (int) topActionbar.getPivotY()*2,
									actionbookMarkView.getMinimumWidth(), actionbookMarkView.getMinimumHeight(), "", actionbartextSize, false, false));

						}
					}
				}
			}
			if(getResources().getBoolean(R.bool.show_data_submit) && UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {
				if (accountType.equals("INSTRUCTOR")) {
					View inView = bottomActionbar.getItem(R.id.topbar_review);
					if (inView != null) {
						int locone[] = new int[2];
						inView.getLocationOnScreen(locone);
						_collOfHelp_2.add(new HelpVo(R.string.settings, inView.getPivotX(), inView.getPivotY(),
								locone[0] - notificationBarHeight, locone[1], inView.getMinimumWidth(), inView.getMinimumHeight(), PlayerUIConstants.TB_TEACHER_IC_TEXT, actionbartextSize, true, false));
					}
				} else {
					View inView = bottomActionbar.getItem(R.id.topbar_review);
					if (inView != null) {
						int locone[] = new int[2];
						inView.getLocationOnScreen(locone);
						_collOfHelp_2.add(new HelpVo(R.string.settings, inView.getPivotX(), inView.getPivotY(),
								locone[0] - notificationBarHeight, locone[1], inView.getMinimumWidth(), inView.getMinimumHeight(), PlayerUIConstants.TB_STUDENT_IC_TEXT, actionbartextSize, true, false));
					}
				}
			}
			// The clear-all entry exists only for fixed books. Its notificationBarHeight offset is
			// taken off y, not x.
			if(mReaderType == EBookType.FIXEDKITABOO) {
				View tview = bottomActionbar.getItem(R.id.teacher_review_clear_all);
				if (tview != null) {
					int locone[] = new int[2];
					tview.getLocationOnScreen(locone);
					_collOfHelp_2.add(new HelpVo(R.string.clearall, tview.getPivotX(), tview.getPivotY(),
							locone[0], locone[1] - notificationBarHeight, tview.getMinimumWidth(), tview.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_CLEARALL, actionbartextSize, true, false));
				}
			}
			View actionThumbnailView = bottomActionbar.getItem(R.id.action_thumbnail);
			if(actionThumbnailView!=null){
				int locone[] = new int[2];
				actionThumbnailView.getLocationOnScreen(locone);
				_collOfHelp_2.add(new HelpVo(R.string.thumbnail, actionThumbnailView.getPivotX(),actionThumbnailView.getPivotY(),
						locone[0]-notificationBarHeight,locone[1], actionThumbnailView.getMinimumWidth(), actionThumbnailView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT,actionbartextSize,true,false));
			}
			View addNoteview = bottomActionbar.getItem(R.id.action_sticky_note);
			if(addNoteview!=null){
				int locone[] = new int[2];
				addNoteview.getLocationOnScreen(locone);
				_collOfHelp_2.add(new HelpVo(R.string.addnote, addNoteview.getPivotX(),addNoteview.getPivotY(),
						locone[0]-notificationBarHeight,locone[1], addNoteview.getMinimumWidth(), addNoteview.getMinimumHeight(), CustomPlayerUIConstants.NOTE_ICON_TEXT,actionbartextSize,true,false));
			}
		} //Default End :
		// Opening the help screen depends on exact list sizes for each client, account type and
		// reader type. Any change to the entries added above must be matched in these counts.
		if(getResources().getBoolean(R.bool.is_Infobase_Client)) {  //Infobase Start
			if (jwTokenDetails.getUserType().equalsIgnoreCase("GenericAccount")){  //Generic Account Start
				if (_collOfHelp_2!=null) {
					// Generic accounts use only the first list, so the second is dropped here. On
					// a later call the null check at the start skips clearing it.
					_collOfHelp_2 = null;
				}
				if (mReaderType == EBookType.FIXEDKITABOO) {
					// Generic counts for the first list: 4 for fixed books, 6 for fixed EPUB, 5
					// for reflowable.
					if (_collOfHelp_1 != null && _collOfHelp_1.size() == 4) {
						startHelpScreenActivity("Reader");
					}
				} else if (mReaderType == EBookType.FIXEDEPUB) {
					if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6) {
						startHelpScreenActivity("Reader");
					}
				} else if (mReaderType == EBookType.REFLOWEPUB) {
					if (_collOfHelp_1 != null && _collOfHelp_1.size() == 5) {
						startHelpScreenActivity("Reader");
					}
				}
			} //Generic Account End
			else{                                                    //Other Accounts Start
				// Both lists must match: 6 and 3 for fixed books, 6 and 2 for fixed EPUB, 4 and 3
				// for reflowable.
				if (mReaderType == EBookType.FIXEDKITABOO) {
					if(_collOfHelp_1!=null&&_collOfHelp_1.size()==6){
						if(_collOfHelp_2!=null&&_collOfHelp_2.size()==3){
							startHelpScreenActivity("Reader");
						}
					}
				} else if (mReaderType == EBookType.FIXEDEPUB) {
					if(_collOfHelp_1!=null&&_collOfHelp_1.size()==6){
						if(_collOfHelp_2!=null&&_collOfHelp_2.size()==2){
							startHelpScreenActivity("Reader");
						}
					}
				} else if (mReaderType == EBookType.REFLOWEPUB) {
					if(_collOfHelp_1!=null&&_collOfHelp_1.size()==4){
						if(_collOfHelp_2!=null&&_collOfHelp_2.size()==3){
							startHelpScreenActivity("Reader");
						}
					}
				}
			} //Other Accounts End
		} //Infobase End
		else if (getResources().getBoolean(R.bool.is_it_worldbook)) { // World Book Start
			// World Book uses the same counts as non-generic Infobase accounts.
			if (mReaderType == EBookType.FIXEDKITABOO) {
				if(_collOfHelp_1!=null&&_collOfHelp_1.size()==6){
					if(_collOfHelp_2!=null&&_collOfHelp_2.size()==3){
						startHelpScreenActivity("Reader");
					}
				}
			} else if (mReaderType == EBookType.FIXEDEPUB) {
				if(_collOfHelp_1!=null&&_collOfHelp_1.size()==6){
					if(_collOfHelp_2!=null&&_collOfHelp_2.size()==2){
						startHelpScreenActivity("Reader");
					}
				}
			} else if (mReaderType == EBookType.REFLOWEPUB) {
				if(_collOfHelp_1!=null&&_collOfHelp_1.size()==4){
					if(_collOfHelp_2!=null&&_collOfHelp_2.size()==3){
						startHelpScreenActivity("Reader");
					}
				}
			}
		} // World Book End
		else {// Default Start
			if (mReaderType == EBookType.FIXEDKITABOO) {
				if(UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {
					if ((_collOfHelp_1 != null && _collOfHelp_1.size() == 6)) {
						if (_collOfHelp_2 != null && _collOfHelp_2.size() == 6) {
						}
					}
				}else{
					if ((_collOfHelp_1 != null && _collOfHelp_1.size() == 6)) {
						if (_collOfHelp_2 != null && _collOfHelp_2.size() == 5) {
						}
					}
				}
				startHelpScreenActivity("Reader");
			} else if (mReaderType == EBookType.FIXEDEPUB) {
				// These counts for fixed EPUB and reflowable books are the same as in the branches
				// above.
				if(_collOfHelp_1!=null&&_collOfHelp_1.size()==6){
					if(_collOfHelp_2!=null&&_collOfHelp_2.size()==2){
						startHelpScreenActivity("Reader");
					}
				}
			} else if (mReaderType == EBookType.REFLOWEPUB) {
				if(_collOfHelp_1!=null&&_collOfHelp_1.size()==4){
					if(_collOfHelp_2!=null&&_collOfHelp_2.size()==3){
						startHelpScreenActivity("Reader");
					}
				}
			}
		} // Default End
		// This preference is set on every call, whether or not the help screen was opened.
		com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(this,"reviewfirsttime",true);
	}

    /**
     * Builds the help-screen entries for the reader's action bar icons and opens the help screen
     * only when the expected set was found. Which icons go to which of the two lists depends on
     * the client resource flags, the account type and the reader type. This must run after both
     * action bars are laid out; before layout, getLocationOnScreen reports 0,0 and icons may not
     * be found, which changes the counts checked at the end. Both lists must already exist,
     * because most adds below do not check for null. jwTokenDetails must also be non-null when the
     * first client flag is set, and accountType must be non-null whenever the review icon is
     * considered.
     */
    private void helpScreenViews() {

        // Clearing the lists rather than replacing them keeps repeated calls from stacking
        // duplicate entries. The size checks at the end then count only this pass.
        if (_collOfHelp_1 != null) {
            _collOfHelp_1.clear();
        }
        if (_collOfHelp_2 != null) {
            _collOfHelp_2.clear();
        }

        // The same flag checks are repeated in the launch step below. Adding, removing or moving
        // an icon between lists here means updating the expected sizes there.
        if (getResources().getBoolean(R.bool.is_Infobase_Client)) {
            // The comparison ignores case, so any casing of "GenericAccount" takes this branch.
            // Generic accounts fill only the first list, and the second list is dropped before the
            // launch check.
            if (jwTokenDetails.getUserType().equalsIgnoreCase("GenericAccount")) {

                // A missing icon is skipped without notice, which leaves its list one entry short.
                // Because most launch checks below compare exact sizes, that alone keeps the help
                // screen from opening.
                View itemView = topActionbar.getItem(R.id.action_home);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    // Entry layout: label string, pivot x and y, screen x, screen y shifted up by
                    // notificationBarHeight, minimum width and height, icon text, text size, then
                    // two flags. In this method the first flag is true for every bottom bar icon
                    // and false for every top bar icon. The shift measures y from below the status
                    // bar: an icon at screen y 1200 with a 48 px bar is stored at 1152. Sizes are
                    // the views' minimum width and height, not their measured size.
                    _collOfHelp_1.add(new HelpVo(R.string.home, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                            itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, actionbartextSize, false, false));
                }

                itemView = topActionbar.getItem(R.id.action_profile_image);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    _collOfHelp_1.add(new HelpVo(R.string.profile, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                            itemView.getMinimumWidth(), itemView.getMinimumHeight(), "", actionbartextSize, false, false));
                }

                itemView = bottomActionbar.getItem(R.id.action_toc);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    _collOfHelp_1.add(new HelpVo(R.string.toc, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                            itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_TOC_TEXT, actionbartextSize, true, false));

                }


                itemView = bottomActionbar.getItem(R.id.action_search);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    _collOfHelp_1.add(new HelpVo(R.string.search, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                            itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_SEARCH_TEXT, actionbartextSize, true, false));

                }

                itemView = bottomActionbar.getItem(R.id.action_font_settings);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    _collOfHelp_1.add(new HelpVo(R.string.font_setting, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                            itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_FONT_SETTING, actionbartextSize, true, false));

                }

            } else {

                // Non-generic accounts fill both lists. The font settings, bookmark, review,
                // thumbnail and sticky note entries go to the second list.
                View itemView = topActionbar.getItem(R.id.action_home);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    _collOfHelp_1.add(new HelpVo(R.string.home, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                            itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, actionbartextSize, false, false));
                }

                itemView = topActionbar.getItem(R.id.action_profile_image);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    _collOfHelp_1.add(new HelpVo(R.string.profile, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                            itemView.getMinimumWidth(), itemView.getMinimumHeight(), "", actionbartextSize, false, false));
                }

                itemView = bottomActionbar.getItem(R.id.action_toc);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    _collOfHelp_1.add(new HelpVo(R.string.toc, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                            itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_TOC_TEXT, actionbartextSize, true, false));

                }

                itemView = bottomActionbar.getItem(R.id.action_my_data);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    _collOfHelp_1.add(new HelpVo(R.string.my_data, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                            itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_MYDATA_TEXT, actionbartextSize, true, false));
                }

                itemView = bottomActionbar.getItem(R.id.action_font_settings);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    _collOfHelp_2.add(new HelpVo(R.string.font_setting, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                            itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_FONT_SETTING, actionbartextSize, true, false));
                }

                // For reflowable books the search icon goes to the second list. For every other
                // reader type it goes to the first, and the per-type sizes below depend on that
                // split.
                if (mReaderType == EBookType.REFLOWEPUB) {
                    itemView = bottomActionbar.getItem(R.id.action_search);
                    if (itemView != null) {
                        int[] location = new int[2];
                        itemView.getLocationOnScreen(location);
                        _collOfHelp_2.add(new HelpVo(R.string.search, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                                itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_SEARCH_TEXT, actionbartextSize, true, false));
                    }
                } else {
                    itemView = bottomActionbar.getItem(R.id.action_search);
                    if (itemView != null) {
                        int[] location = new int[2];
                        itemView.getLocationOnScreen(location);
                        _collOfHelp_1.add(new HelpVo(R.string.search, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                                itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_SEARCH_TEXT, actionbartextSize, true, false));
                    }
                }


                itemView = bottomActionbar.getItem(R.id.action_pen);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    _collOfHelp_1.add(new HelpVo(R.string.pen, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                            itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_PEN_TEXT, actionbartextSize, true, false));

                }

                if (isMobile) {
                    itemView = topActionbar.getItem(R.id.action_profile_image);
                    if (itemView != null) {
                        int[] location = new int[2];
                        itemView.getLocationOnScreen(location);
                        if (_collOfHelp_2 != null) {
                            // The bookmark entry is placed from the profile image icon, not from
                            // an icon of its own. It passes location[0] as pivot x and 0 as pivot
                            // y. When isMobile is true, x is the icon's x within its parent plus
                            // 10, and y is the top bar height less the status bar. For example, x
                            // 300 with a 56 px bar and a 24 px status bar gives 310 and 32.
                            _collOfHelp_2.add(new HelpVo(R.string.bookMark, location[0], 0, (int) (itemView.getX() + 10), topActionbar.getHeight() - notificationBarHeight,
                                    itemView.getMinimumWidth(), itemView.getMinimumHeight(), "", actionbartextSize, false, false));
                        }
                    }
                } else {
                    itemView = topActionbar.getItem(R.id.action_profile_image);
                    if (itemView != null) {
                        int[] location = new int[2];
                        itemView.getLocationOnScreen(location);
                        if (_collOfHelp_2 != null) {
                            // Otherwise x moves left by half the top bar height, using integer
                            // division: x 600 with a 57 px bar gives 600 - 28 = 572. y uses the
                            // bar's pivotY, which is its vertical center unless a pivot was set,
                            // so a 56 px bar with a 24 px status bar gives 28 - 24 = 4.
                            _collOfHelp_2.add(new HelpVo(R.string.bookMark, location[0], 0, (int) (itemView.getX() - topActionbar.getHeight() / 2),
                                    (int) topActionbar.getPivotY() - notificationBarHeight, itemView.getMinimumWidth(), itemView.getMinimumHeight(), "", actionbartextSize, false, false));
                        }
                    }
                }

                // The review icon is listed only when the show_data_submit resource is true and
                // UGC sharing is enabled in the user settings. accountType is compared
                // case-sensitively, so only exactly "INSTRUCTOR" gets the teacher icon text; any
                // other value gets the student text.
                if (getResources().getBoolean(R.bool.show_data_submit) && UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {

                    if (accountType.equals("INSTRUCTOR")) {
                        itemView = bottomActionbar.getItem(R.id.topbar_review);
                        if (itemView != null) {
                            int[] location = new int[2];
                            itemView.getLocationOnScreen(location);
                            _collOfHelp_2.add(new HelpVo(R.string.settings, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                                    itemView.getMinimumWidth(), itemView.getMinimumHeight(), PlayerUIConstants.TB_TEACHER_IC_TEXT, actionbartextSize, true, false));
                        }
                    } else {
                        itemView = bottomActionbar.getItem(R.id.topbar_review);
                        if (itemView != null) {
                            int[] location = new int[2];
                            itemView.getLocationOnScreen(location);
                            _collOfHelp_2.add(new HelpVo(R.string.settings, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                                    itemView.getMinimumWidth(), itemView.getMinimumHeight(), PlayerUIConstants.TB_STUDENT_IC_TEXT, actionbartextSize, true, false));
                        }
                    }
                }

                itemView = bottomActionbar.getItem(R.id.action_thumbnail);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    _collOfHelp_2.add(new HelpVo(R.string.thumbnail, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                            itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, actionbartextSize, true, false));

                }


                itemView = bottomActionbar.getItem(R.id.action_sticky_note);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    _collOfHelp_2.add(new HelpVo(R.string.addnote, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                            itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.NOTE_ICON_TEXT, actionbartextSize, true, false));
                }
            }
        } else if (getResources().getBoolean(R.bool.is_it_worldbook)) {

            View itemView = topActionbar.getItem(R.id.action_home);
            if (itemView != null) {
                int[] location = new int[2];
                itemView.getLocationOnScreen(location);
                _collOfHelp_1.add(new HelpVo(R.string.home, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                        itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, actionbartextSize, false, false));
            }

            itemView = topActionbar.getItem(R.id.action_profile_image);
            if (itemView != null) {
                int[] location = new int[2];
                itemView.getLocationOnScreen(location);
                _collOfHelp_1.add(new HelpVo(R.string.profile, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                        itemView.getMinimumWidth(), itemView.getMinimumHeight(), "", actionbartextSize, false, false));
            }

            itemView = bottomActionbar.getItem(R.id.action_toc);
            if (itemView != null) {
                int[] location = new int[2];
                itemView.getLocationOnScreen(location);
                _collOfHelp_1.add(new HelpVo(R.string.toc, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                        itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_TOC_TEXT, actionbartextSize, true, false));
            }

            itemView = bottomActionbar.getItem(R.id.action_my_data);
            if (itemView != null) {
                int[] location = new int[2];
                itemView.getLocationOnScreen(location);
                _collOfHelp_1.add(new HelpVo(R.string.my_data, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                        itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_MYDATA_TEXT, actionbartextSize, true, false));
            }

            if (mReaderType == EBookType.REFLOWEPUB) {
                itemView = bottomActionbar.getItem(R.id.action_font_settings);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    _collOfHelp_2.add(new HelpVo(R.string.font_setting, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                            itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_FONT_SETTING, actionbartextSize, true, false));
                }

                itemView = bottomActionbar.getItem(R.id.action_search);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    _collOfHelp_2.add(new HelpVo(R.string.search, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                            itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_SEARCH_TEXT, actionbartextSize, true, false));
                }
            } else {
                itemView = bottomActionbar.getItem(R.id.action_search);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    _collOfHelp_1.add(new HelpVo(R.string.search, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                            itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_SEARCH_TEXT, actionbartextSize, true, false));
                }
            }

            itemView = bottomActionbar.getItem(R.id.action_pen);
            if (itemView != null) {
                int[] location = new int[2];
                itemView.getLocationOnScreen(location);
                _collOfHelp_1.add(new HelpVo(R.string.pen, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                        itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_PEN_TEXT, actionbartextSize, true, false));
            }

            if (isMobile) {
                itemView = topActionbar.getItem(R.id.action_profile_image);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    if (_collOfHelp_2 != null) {
                        _collOfHelp_2.add(new HelpVo(R.string.bookMark, location[0], 0, (int) (itemView.getX() + 10), topActionbar.getHeight() - notificationBarHeight,
                                itemView.getMinimumWidth(), itemView.getMinimumHeight(), "", actionbartextSize, false, false));
                    }
                }
            } else {
                itemView = topActionbar.getItem(R.id.action_profile_image);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    if (_collOfHelp_2 != null) {
                        _collOfHelp_2.add(new HelpVo(R.string.bookMark, location[0], 0, (int) (itemView.getX() - topActionbar.getHeight() / 2),
                                (int) topActionbar.getPivotY() - notificationBarHeight, itemView.getMinimumWidth(), itemView.getMinimumHeight(), "", actionbartextSize, false, false));
                    }
                }
            }

            itemView = bottomActionbar.getItem(R.id.action_thumbnail);
            if (itemView != null) {
                int[] location = new int[2];
                itemView.getLocationOnScreen(location);
                _collOfHelp_2.add(new HelpVo(R.string.thumbnail, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                        itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, actionbartextSize, true, false));
            }

            itemView = bottomActionbar.getItem(R.id.action_sticky_note);
            if (itemView != null) {
                int[] location = new int[2];
                itemView.getLocationOnScreen(location);
                _collOfHelp_2.add(new HelpVo(R.string.addnote, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                        itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.NOTE_ICON_TEXT, actionbartextSize, true, false));
            }
        } else {

            // With neither client flag set, the icons match the non-generic branch of the first
            // flag, plus the clear-all icon for FIXEDKITABOO.
            View itemView = topActionbar.getItem(R.id.action_home);
            if (itemView != null) {
                int[] location = new int[2];
                itemView.getLocationOnScreen(location);
                _collOfHelp_1.add(new HelpVo(R.string.home, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                        itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, actionbartextSize, false, false));
            }

            itemView = topActionbar.getItem(R.id.action_profile_image);
            if (itemView != null) {
                int[] location = new int[2];
                itemView.getLocationOnScreen(location);
                _collOfHelp_1.add(new HelpVo(R.string.profile, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                        itemView.getMinimumWidth(), itemView.getMinimumHeight(), "", actionbartextSize, false, false));
            }

            itemView = bottomActionbar.getItem(R.id.action_toc);
            if (itemView != null) {
                int[] location = new int[2];
                itemView.getLocationOnScreen(location);
                _collOfHelp_1.add(new HelpVo(R.string.toc, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                        itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_TOC_TEXT, actionbartextSize, true, false));
            }

            itemView = bottomActionbar.getItem(R.id.action_my_data);
            if (itemView != null) {
                int[] location = new int[2];
                itemView.getLocationOnScreen(location);
                _collOfHelp_1.add(new HelpVo(R.string.my_data, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                        itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_MYDATA_TEXT, actionbartextSize, true, false));
            }

            itemView = bottomActionbar.getItem(R.id.action_font_settings);
            if (itemView != null) {
                int[] location = new int[2];
                itemView.getLocationOnScreen(location);
                _collOfHelp_2.add(new HelpVo(R.string.font_setting, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                        itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_FONT_SETTING, actionbartextSize, true, false));
            }

            if (mReaderType == EBookType.REFLOWEPUB) {
                itemView = bottomActionbar.getItem(R.id.action_search);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    _collOfHelp_2.add(new HelpVo(R.string.search, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                            itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_SEARCH_TEXT, actionbartextSize, true, false));
                }
            } else {
                itemView = bottomActionbar.getItem(R.id.action_search);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    _collOfHelp_1.add(new HelpVo(R.string.search, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                            itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_SEARCH_TEXT, actionbartextSize, true, false));
                }
            }

            itemView = bottomActionbar.getItem(R.id.action_pen);
            if (itemView != null) {
                int[] location = new int[2];
                itemView.getLocationOnScreen(location);
                _collOfHelp_1.add(new HelpVo(R.string.pen, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                        itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_PEN_TEXT, actionbartextSize, true, false));
            }

            if (isMobile) {
                itemView = topActionbar.getItem(R.id.action_profile_image);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    if (_collOfHelp_2 != null) {
                        _collOfHelp_2.add(new HelpVo(R.string.bookMark, location[0], 0, (int) (itemView.getX() + 10), topActionbar.getHeight() - notificationBarHeight,
                                itemView.getMinimumWidth(), itemView.getMinimumHeight(), "", actionbartextSize, false, false));
                    }
                }
            } else {
                itemView = topActionbar.getItem(R.id.action_profile_image);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    if (_collOfHelp_2 != null) {
                        _collOfHelp_2.add(new HelpVo(R.string.bookMark, location[0], 0, (int) (itemView.getX() - topActionbar.getHeight() / 2),
                                (int) topActionbar.getPivotY() - notificationBarHeight, itemView.getMinimumWidth(), itemView.getMinimumHeight(), "", actionbartextSize, false, false));
                    }
                }
            }

            if (getResources().getBoolean(R.bool.show_data_submit) && UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {

                if (accountType.equals("INSTRUCTOR")) {
                    itemView = bottomActionbar.getItem(R.id.topbar_review);
                    if (itemView != null) {
                        int[] location = new int[2];
                        itemView.getLocationOnScreen(location);
                        _collOfHelp_2.add(new HelpVo(R.string.settings, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                                itemView.getMinimumWidth(), itemView.getMinimumHeight(), PlayerUIConstants.TB_TEACHER_IC_TEXT, actionbartextSize, true, false));
                    }
                } else {
                    itemView = bottomActionbar.getItem(R.id.topbar_review);
                    if (itemView != null) {
                        int[] location = new int[2];
                        itemView.getLocationOnScreen(location);
                        _collOfHelp_2.add(new HelpVo(R.string.settings, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                                itemView.getMinimumWidth(), itemView.getMinimumHeight(), PlayerUIConstants.TB_STUDENT_IC_TEXT, actionbartextSize, true, false));
                    }
                }
            }

            // The clear-all icon is listed only for FIXEDKITABOO books, which makes the second
            // list one entry longer for that type.
            if (mReaderType == EBookType.FIXEDKITABOO) {
                itemView = bottomActionbar.getItem(R.id.teacher_review_clear_all);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    _collOfHelp_2.add(new HelpVo(R.string.clearall, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                            itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_CLEARALL, actionbartextSize, true, false));
                }
            }

            itemView = bottomActionbar.getItem(R.id.action_thumbnail);
            if (itemView != null) {
                int[] location = new int[2];
                itemView.getLocationOnScreen(location);
                _collOfHelp_2.add(new HelpVo(R.string.thumbnail, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                        itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, actionbartextSize, true, false));
            }

            itemView = bottomActionbar.getItem(R.id.action_sticky_note);
            if (itemView != null) {
                int[] location = new int[2];
                itemView.getLocationOnScreen(location);
                _collOfHelp_2.add(new HelpVo(R.string.addnote, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                        itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.NOTE_ICON_TEXT, actionbartextSize, true, false));
            }
        }




        // This is the launch step. Each branch mirrors a collection branch above and opens the
        // help screen only when each list holds exactly the size expected for the reader type. A
        // shorter or longer list, or a reader type not named here, skips the launch.
        if (getResources().getBoolean(R.bool.is_Infobase_Client)) {
            if (jwTokenDetails.getUserType().equalsIgnoreCase("GenericAccount")) {

                if (_collOfHelp_2 != null) {
                    // From here on the second list is null for generic accounts, and the clear at
                    // the top of the next call skips it.
                    _collOfHelp_2 = null;
                }
                if (mReaderType == EBookType.FIXEDKITABOO) {

                    // Generic accounts check only the first list: 4 entries for FIXEDKITABOO, 6
                    // for FIXEDEPUB and 5 for REFLOWEPUB.
                    if (_collOfHelp_1 != null && _collOfHelp_1.size() == 4) {
                        startHelpScreenActivity("Reader");
                    }
                } else if (mReaderType == EBookType.FIXEDEPUB) {
                    if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6) {
                        startHelpScreenActivity("Reader");
                    }
                } else if (mReaderType == EBookType.REFLOWEPUB) {
                    if (_collOfHelp_1 != null && _collOfHelp_1.size() == 5) {
                        startHelpScreenActivity("Reader");
                    }
                }
            } else {
                // Other accounts need both lists to match: 6 and 3 for FIXEDKITABOO, 6 and 2 for
                // FIXEDEPUB, and 4 and 3 for REFLOWEPUB. The second client flag branch below uses
                // the same pairs.
                if (mReaderType == EBookType.FIXEDKITABOO) {
                    if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6) {
                        if (_collOfHelp_2 != null && _collOfHelp_2.size() == 3) {
                            startHelpScreenActivity("Reader");
                        }
                    }
                } else if (mReaderType == EBookType.FIXEDEPUB) {
                    if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6) {
                        if (_collOfHelp_2 != null && _collOfHelp_2.size() == 2) {
                            startHelpScreenActivity("Reader");
                        }
                    }
                } else if (mReaderType == EBookType.REFLOWEPUB) {
                    if (_collOfHelp_1 != null && _collOfHelp_1.size() == 4) {
                        if (_collOfHelp_2 != null && _collOfHelp_2.size() == 3) {
                            startHelpScreenActivity("Reader");
                        }
                    }
                }
            }
        } else if (getResources().getBoolean(R.bool.is_it_worldbook)) {
            if (mReaderType == EBookType.FIXEDKITABOO) {
                if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6) {
                    if (_collOfHelp_2 != null && _collOfHelp_2.size() == 3) {
                        startHelpScreenActivity("Reader");
                    }
                }
            } else if (mReaderType == EBookType.FIXEDEPUB) {
                if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6) {
                    if (_collOfHelp_2 != null && _collOfHelp_2.size() == 2) {
                        startHelpScreenActivity("Reader");
                    }
                }
            } else if (mReaderType == EBookType.REFLOWEPUB) {
                if (_collOfHelp_1 != null && _collOfHelp_1.size() == 4) {
                    if (_collOfHelp_2 != null && _collOfHelp_2.size() == 3) {
                        startHelpScreenActivity("Reader");
                    }
                }
            }
        } else {
            if (mReaderType == EBookType.FIXEDKITABOO) {
                if (UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {
                    if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6) {
                        if (_collOfHelp_2 != null) {
                            _collOfHelp_2.size();
                        }
                    }
                } else {
                    if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6) {
                        if (_collOfHelp_2 != null) {
                            _collOfHelp_2.size();
                        }
                    }
                }
                // the help screen opens here whatever the collected counts are
                startHelpScreenActivity("Reader");
            } else if (mReaderType == EBookType.FIXEDEPUB) {
                if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6) {
                    if (_collOfHelp_2 != null && _collOfHelp_2.size() == 2) {
                        startHelpScreenActivity("Reader");
                    }
                }
            } else if (mReaderType == EBookType.REFLOWEPUB) {
                if (_collOfHelp_1 != null && _collOfHelp_1.size() == 4) {
                    if (_collOfHelp_2 != null && _collOfHelp_2.size() == 3) {
                        startHelpScreenActivity("Reader");
                    }
                }
            }
        }
        // This flag is written on every call, whether or not the help screen was launched. It
        // records that this method ran, not that the help screen opened.
        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(this, "reviewfirsttime", true);
    }

	//To launch Help screen.
    private synchronized void startHelpScreenActivity(String type) {
        Intent myIntent = new Intent(this, HelpScreenActivity.class);

        HashMap<Integer, ArrayList<HelpVo>> coll = new HashMap<>();

        if (_collOfHelp_1 != null && _collOfHelp_1.size() > 0) {
            coll.put(0, _collOfHelp_1);
        }

        if (_collOfHelp_2 != null && _collOfHelp_2.size() > 0) {
            coll.put(1, _collOfHelp_2);
        }

        Bundle extras = new Bundle();
        // The map and its lists travel through Bundle serialization, so every HelpVo they hold
        // must be Serializable or putting the extras fails.
        extras.putSerializable("coll", coll);

        myIntent.putExtra("HELPSCREEN_TYPE", type);
        myIntent.putExtras(extras);

        // The result comes back through onActivityResult with request code 777, so any handler
        // there must match this value.
        startActivityForResult(myIntent, 777);
    }
    /**
     * Teacher Review UI View elements rectangle calculation
     */
    private void helpScreenViewsReview() {
        // On mobile the controls are split between the top and bottom bars. The tenth HelpVo
        // argument is true exactly for entries read from bottomActionbar and false for those from
        // topActionbar.
        if (isMobile) {
            View view = topActionbar.getItem(R.id.teacher_review_profile_image);
            if (view != null) {
                int location[] = new int[2];
                view.getLocationOnScreen(location);
                _collOfHelpTeacher_1.add(new HelpVo(R.string.student_profile, view.getPivotX(), view.getPivotY(), location[0], location[1], view.getMinimumWidth(), view.getMinimumHeight(), "", actionbartextSize, false, false));
            }

            View viewG = bottomActionbar.getItem(R.id.teacher_review_green);
            if (viewG != null) {
                int location[] = new int[2];
                viewG.getLocationOnScreen(location);
                _collOfHelpTeacher_1.add(new HelpVo(R.string.marker_1, viewG.getPivotX(), viewG.getPivotY(), location[0], location[1], viewG.getMinimumWidth(), viewG.getMinimumHeight(), CustomPlayerUIConstants.PT_COLOR_IC_TEXT, actionbartextSize, true, false));
            }

            View viewR = bottomActionbar.getItem(R.id.teacher_review_red);
            if (viewR != null) {
                int location[] = new int[2];
                viewR.getLocationOnScreen(location);

                _collOfHelpTeacher_1.add(new HelpVo(R.string.marker_2, viewR.getPivotX(), viewR.getPivotY(), location[0], location[1], viewR.getMinimumWidth(), viewR.getMinimumHeight(), CustomPlayerUIConstants.PT_COLOR_IC_TEXT, actionbartextSize, true, false));
            }

            View viewE = bottomActionbar.getItem(R.id.teacher_review_eraser);
            if (viewE != null) {
                int location[] = new int[2];
                viewE.getLocationOnScreen(location);
                _collOfHelpTeacher_1.add(new HelpVo(R.string.eraser, viewE.getPivotX(), viewE.getPivotY(), location[0], location[1], viewE.getMinimumWidth(), viewE.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_ERASER, actionbartextSize, true, false));
            }

            View viewU = bottomActionbar.getItem(R.id.teacher_review_undo);
            if (viewU != null) {
                int location[] = new int[2];
                viewU.getLocationOnScreen(location);

                _collOfHelpTeacher_1.add(new HelpVo(R.string.undo, viewU.getPivotX(), viewU.getPivotY(), location[0], location[1], viewU.getMinimumWidth(), viewU.getMinimumHeight(), "<", actionbartextSize, true, false));
            }

            //collection 2
            View viewpre = topActionbar.getItem(R.id.teacher_review_previous);
            if (viewpre != null) {
                int location[] = new int[2];
                viewpre.getLocationOnScreen(location);
                _collOfHelpTeacher_2.add(new HelpVo(R.string.arrow1, viewpre.getPivotX(), viewpre.getPivotY(), location[0], location[1], viewpre.getMinimumWidth(), viewpre.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_PREVIOUS, actionbartextSize, false, false));
            }

            View viewnext = topActionbar.getItem(R.id.teacher_review_next);
            if (viewnext != null) {
                int location[] = new int[2];
                viewnext.getLocationOnScreen(location);

                _collOfHelpTeacher_2.add(new HelpVo(R.string.arrow2, viewnext.getPivotX(), viewnext.getPivotY(), location[0], location[1], viewnext.getMinimumWidth(), viewnext.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_NEXT, actionbartextSize, false, false));
            }

            View viewDone = bottomActionbar.getItem(R.id.teacher_review_done);
            if (viewDone != null) {
                int location[] = new int[2];
                viewDone.getLocationOnScreen(location);

                // This entry passes a fixed text size of 16 instead of actionbartextSize.
                _collOfHelpTeacher_2.add(new HelpVo(R.string.done, viewDone.getPivotX(), viewDone.getPivotY(), location[0], location[1], viewDone.getMinimumWidth(), viewDone.getMinimumHeight(), "", 16, true, false));
            }

            // The next screen opens only when every lookup found its view: all five first-list
            // items and all three second-list items. One missing view, or entries left over from
            // an earlier call, stops the launch.
            if (_collOfHelpTeacher_1 != null && _collOfHelpTeacher_1.size() == 5 && _collOfHelpTeacher_2 != null && _collOfHelpTeacher_2.size() == 3) {
                startHelpScreenNextActivity("Review");
            }

        } else {//TABLET
            // On tablet every control is read from the top bar or from mTeacherReviewGreen, so the
            // tenth HelpVo argument is false for all entries. The two lists are grouped
            // differently here than on mobile.
            View view = topActionbar.getItem(R.id.teacher_review_profile_image);
            if (view != null) {
                int location[] = new int[2];
                view.getLocationOnScreen(location);
                _collOfHelpTeacher_1.add(new HelpVo(R.string.student_profile, view.getPivotX(), view.getPivotY(), location[0], location[1], view.getMinimumWidth(), view.getMinimumHeight(), "", actionbartextSize, false, false));
            }

            // This reads the green marker from the mTeacherReviewGreen field instead of looking it
            // up in an action bar, so the field must be set by the time this runs.
            View viewG = mTeacherReviewGreen;
            if (viewG != null) {
                int location[] = new int[2];
                viewG.getLocationOnScreen(location);
                // The marker box is moved 3 px left and 6 px down and made 3 px larger. For
                // example, a view at (100, 40) with a 48x48 minimum size is recorded at (97, 46)
                // with size 51x51. The red marker below uses the same offsets.
                _collOfHelpTeacher_1.add(new HelpVo(R.string.marker_1, viewG.getPivotX(), viewG.getPivotY(), location[0]-3, location[1]+6, viewG.getMinimumWidth()+3, viewG.getMinimumHeight()+3, CustomPlayerUIConstants.PT_COLOR_IC_TEXT, actionbartextSize, false, false));
            }

            View viewR = topActionbar.getItem(R.id.teacher_review_red);
            if (viewR != null) {
                int location[] = new int[2];
                viewR.getLocationOnScreen(location);

                _collOfHelpTeacher_1.add(new HelpVo(R.string.marker_2, viewR.getPivotX(), viewR.getPivotY(), location[0]-3, location[1]+6, viewR.getMinimumWidth()+3, viewR.getMinimumHeight()+3, CustomPlayerUIConstants.PT_COLOR_IC_TEXT, actionbartextSize, false, false));
            }

            View viewpre = topActionbar.getItem(R.id.teacher_review_previous);
            if (viewpre != null) {
                int location[] = new int[2];
                viewpre.getLocationOnScreen(location);
                _collOfHelpTeacher_1.add(new HelpVo(R.string.arrow1, viewpre.getPivotX(), viewpre.getPivotY(), location[0], location[1], viewpre.getMinimumWidth(), viewpre.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_PREVIOUS, actionbartextSize, false, false));
            }

            View viewnext = topActionbar.getItem(R.id.teacher_review_next);
            if (viewnext != null) {
                int location[] = new int[2];
                viewnext.getLocationOnScreen(location);

                _collOfHelpTeacher_1.add(new HelpVo(R.string.arrow2, viewnext.getPivotX(), viewnext.getPivotY(), location[0], location[1], viewnext.getMinimumWidth(), viewnext.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_NEXT, actionbartextSize, false, false));
            }

            //collection 2
            View viewerase = topActionbar.getItem(R.id.teacher_review_eraser);
            if (viewerase != null) {
                int location[] = new int[2];
                viewerase.getLocationOnScreen(location);

                _collOfHelpTeacher_2.add(new HelpVo(R.string.eraser, viewerase.getPivotX(), viewerase.getPivotY(), location[0], location[1], viewerase.getMinimumWidth(), viewerase.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_ERASER, actionbartextSize, false, false));
            }

            View viewdone = topActionbar.getItem(R.id.teacher_review_done);
            if (viewdone != null) {
                int location[] = new int[2];
                viewdone.getLocationOnScreen(location);

                _collOfHelpTeacher_2.add(new HelpVo(R.string.done, viewdone.getPivotX(), viewdone.getPivotY(), location[0], location[1], viewdone.getMinimumWidth(), viewdone.getMinimumHeight(), "", actionbartextSize, false, false));
            }

            // Clear-all is only recorded when is_ADA_Client is false. When it is true, the second
            // list can hold at most eraser, done and undo, which is three entries.
            if (!getResources().getBoolean(R.bool.is_ADA_Client)) {
                View viewclar = topActionbar.getItem(R.id.teacher_review_clear_all);
                if (viewclar != null) {
                    int location[] = new int[2];
                    viewclar.getLocationOnScreen(location);

                    _collOfHelpTeacher_2.add(new HelpVo(R.string.clear_All, viewclar.getPivotX(), viewclar.getPivotY(), location[0], location[1], viewclar.getMinimumWidth(), viewclar.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_CLEARALL, actionbartextSize, false, false));
                }
            }

            View viewU = topActionbar.getItem(R.id.teacher_review_undo);
            if (viewU != null) {
                int location[] = new int[2];
                viewU.getLocationOnScreen(location);

                _collOfHelpTeacher_2.add(new HelpVo(R.string.undo, viewU.getPivotX(), viewU.getPivotY(), location[0], location[1], viewU.getMinimumWidth(), viewU.getMinimumHeight(), "<", actionbartextSize, false, false));
            }

            // The first list is checked with >= 5, but the second must hold exactly 4. That is
            // only reachable when the clear-all entry was added above and every other view was
            // found.
            if (_collOfHelpTeacher_1 != null && _collOfHelpTeacher_1.size() >= 5 && _collOfHelpTeacher_2 != null && _collOfHelpTeacher_2.size() == 4) {
                startHelpScreenNextActivity("Review");
            }
        }
    }

    /**
     * Builds the two help-screen pages from the teacher review toolbar items, then opens the help
     * screen. On-screen positions are read here, so the toolbars must already be laid out. Missing
     * views are skipped, not replaced.
     */
    private void helpScreenViewsReviewLandscape() {
        if (this.isMobile) {
            View view = this.topActionbar.getItem(R.id.teacher_review_profile_image);
            if (view != null) {
                int[] fLocation = new int[2];
                view.getLocationOnScreen(fLocation);

                this._collOfHelpTeacher_1.add(new HelpVo(R.string.student_profile, view.getPivotX(), view.getPivotY(), fLocation[0], fLocation[1], (int) view.getMinimumWidth(), (int) view.getMinimumHeight(), "", this.actionbartextSize, false, false));

            }

            // In the mobile layout the marker, eraser, undo and done items come from the bottom
            // toolbar, and they pass true where the top toolbar items pass false.
            View markerview = this.bottomActionbar.getItem(R.id.teacher_review_green);
            if (markerview != null) {
                int[] flocation2 = new int[2];
                markerview.getLocationOnScreen(flocation2);

                this._collOfHelpTeacher_1.add(new HelpVo(R.string.marker_1, markerview.getPivotX(), markerview.getPivotY(), flocation2[0], flocation2[1], (int) markerview.getMinimumWidth(), (int) markerview.getMinimumHeight(), CustomPlayerUIConstants.PT_COLOR_IC_TEXT, this.actionbartextSize, true, false));
            }

            View markerChange = this.bottomActionbar.getItem(R.id.teacher_review_red);
            if (markerChange != null) {
                int[] flocation3 = new int[2];
                markerChange.getLocationOnScreen(flocation3);

                this._collOfHelpTeacher_1.add(new HelpVo(R.string.marker_2, markerChange.getPivotX(), markerChange.getPivotY(), flocation3[0], flocation3[1], (int) markerChange.getMinimumWidth(), (int) markerChange.getMinimumHeight(), CustomPlayerUIConstants.PT_COLOR_IC_TEXT, this.actionbartextSize, true, false));
            }

            View EreserChange = this.bottomActionbar.getItem(R.id.teacher_review_eraser);
            if (EreserChange != null) {
                int[] flocation3 = new int[2];
                EreserChange.getLocationOnScreen(flocation3);

                this._collOfHelpTeacher_1.add(new HelpVo(R.string.eraser, EreserChange.getPivotX(), EreserChange.getPivotY(), flocation3[0], flocation3[1], (int) EreserChange.getMinimumWidth(), (int) EreserChange.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_ERASER, this.actionbartextSize, true, false));
            }

            View undo = this.bottomActionbar.getItem(R.id.teacher_review_undo);
            if (undo != null) {
                int[] flocation3 = new int[2];
                undo.getLocationOnScreen(flocation3);

                this._collOfHelpTeacher_1.add(new HelpVo(R.string.undo, undo.getPivotX(), undo.getPivotY(), flocation3[0], flocation3[1], (int) undo.getMinimumWidth(), (int) undo.getMinimumHeight(), "<", this.actionbartextSize, true, false));
            }

            View previousView = this.topActionbar.getItem(R.id.teacher_review_previous);
            if (previousView != null) {
                int[] fLocation = new int[2];
                previousView.getLocationOnScreen(fLocation);
                this._collOfHelpTeacher_2.add(new HelpVo(R.string.arrow1, previousView.getPivotX(), previousView.getPivotY(), fLocation[0], fLocation[1], (int) previousView.getMinimumWidth(), (int) previousView.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_PREVIOUS, this.actionbartextSize, false, false));
            }

            previousView = this.topActionbar.getItem(R.id.teacher_review_next);
            if (previousView != null) {
                int[] fLocation = new int[2];
                previousView.getLocationOnScreen(fLocation);
                this._collOfHelpTeacher_2.add(new HelpVo(R.string.arrow2, previousView.getPivotX(), previousView.getPivotY(), fLocation[0], fLocation[1], (int) previousView.getMinimumWidth(), (int) previousView.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_NEXT, this.actionbartextSize, false, false));
            }

            previousView = this.bottomActionbar.getItem(R.id.teacher_review_done);
            if (previousView != null) {
                int[] fLocation = new int[2];
                previousView.getLocationOnScreen(fLocation);

                // Done uses a fixed text size of 16, not actionbartextSize.
                this._collOfHelpTeacher_2.add(new HelpVo(R.string.done, previousView.getPivotX(), previousView.getPivotY(), fLocation[0], fLocation[1], (int) previousView.getMinimumWidth(), (int) previousView.getMinimumHeight(), "", 16, true, false));
            }

            // Open the help screen only when every expected item was found
            if (this._collOfHelpTeacher_1 != null && this._collOfHelpTeacher_1.size() == 5 &&
                    this._collOfHelpTeacher_2 != null && this._collOfHelpTeacher_2.size() == 3) {
                // Mobile layout: page 0 holds profile, green, red, eraser and undo (5 items), and
                // page 1 holds previous, next and done (3 items). Adding or removing a lookup
                // above means changing this count too.
                this.startHelpScreenNextActivity("Review");
            }

        } else {
            // In the tablet layout every item is read from the top toolbar.
            View previousView = this.topActionbar.getItem(R.id.teacher_review_profile_image);

            if (previousView != null) {
                int[] fLocation = new int[2];
                previousView.getLocationOnScreen(fLocation);
                this._collOfHelpTeacher_1.add(new HelpVo(R.string.student_profile, previousView.getPivotX(), previousView.getPivotY(), fLocation[0], fLocation[1], (int) previousView.getMinimumWidth(), (int) previousView.getMinimumHeight(), "", actionbartextSize, false, false));
            }

            previousView = this.topActionbar.getItem(R.id.teacher_review_green);
            if (previousView != null) {
                int[] fLocation = new int[2];
                previousView.getLocationOnScreen(fLocation);

                // The tablet marker icons get nudged bounds. For example, a view at (100, 20) with
                // a 40x40 minimum size gives (96, 27) and 43x43. Only the two markers in this
                // branch are adjusted.
                this._collOfHelpTeacher_1.add(new HelpVo(R.string.marker_1, previousView.getPivotX(), previousView.getPivotY(), fLocation[0] - 4, fLocation[1] + 7, (int) previousView.getMinimumWidth() + 3, (int) previousView.getMinimumHeight() + 3, CustomPlayerUIConstants.PT_COLOR_IC_TEXT, actionbartextSize, false, false));
            }

            previousView = this.topActionbar.getItem(R.id.teacher_review_red);
            if (previousView != null) {
                int[] fLocation = new int[2];
                previousView.getLocationOnScreen(fLocation);

                this._collOfHelpTeacher_1.add(new HelpVo(R.string.marker_2, previousView.getPivotX(), previousView.getPivotY(), fLocation[0] - 4, fLocation[1] + 7, (int) previousView.getMinimumWidth() + 3, (int) previousView.getMinimumHeight() + 3, CustomPlayerUIConstants.PT_COLOR_IC_TEXT, actionbartextSize, false, false));
            }

            previousView = this.topActionbar.getItem(R.id.teacher_review_previous);
            if (previousView != null) {
                int[] fLocation = new int[2];
                previousView.getLocationOnScreen(fLocation);
                this._collOfHelpTeacher_1.add(new HelpVo(R.string.arrow1, previousView.getPivotX(), previousView.getPivotY(), fLocation[0], fLocation[1], (int) previousView.getMinimumWidth(), (int) previousView.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_PREVIOUS, actionbartextSize, false, false));
            }

            previousView = this.topActionbar.getItem(R.id.teacher_review_next);
            if (previousView != null) {
                int[] fLocation = new int[2];
                previousView.getLocationOnScreen(fLocation);
                this._collOfHelpTeacher_1.add(new HelpVo(R.string.arrow2, previousView.getPivotX(), previousView.getPivotY(), fLocation[0], fLocation[1], (int) previousView.getMinimumWidth(), (int) previousView.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_NEXT, actionbartextSize, false, false));
            }

            previousView = this.topActionbar.getItem(R.id.teacher_review_eraser);
            if (previousView != null) {
                int[] fLocation = new int[2];
                previousView.getLocationOnScreen(fLocation);

                this._collOfHelpTeacher_2.add(new HelpVo(R.string.eraser, previousView.getPivotX(), previousView.getPivotY(), fLocation[0], fLocation[1], (int) previousView.getMinimumWidth(), (int) previousView.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_ERASER, actionbartextSize, false, false));
            }

            previousView = this.topActionbar.getItem(R.id.teacher_review_done);
            if (previousView != null) {
                int[] fLocation = new int[2];
                previousView.getLocationOnScreen(fLocation);

                this._collOfHelpTeacher_2.add(new HelpVo(R.string.done, previousView.getPivotX(), previousView.getPivotY(), fLocation[0], fLocation[1], (int) previousView.getMinimumWidth(), (int) previousView.getMinimumHeight(), "", actionbartextSize, false, false));
            }

            previousView = this.topActionbar.getItem(R.id.teacher_review_clear_all);
            if (previousView != null) {
                int[] fLocation = new int[2];
                previousView.getLocationOnScreen(fLocation);

                this._collOfHelpTeacher_2.add(new HelpVo(R.string.clear_All, previousView.getPivotX(), previousView.getPivotY(), fLocation[0], fLocation[1], (int) previousView.getMinimumWidth(), (int) previousView.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_CLEARALL, actionbartextSize, false, false));
            }

            previousView = this.topActionbar.getItem(R.id.teacher_review_undo);
            if (previousView != null) {
                int[] fLocation = new int[2];
                previousView.getLocationOnScreen(fLocation);

                this._collOfHelpTeacher_2.add(new HelpVo(R.string.undo, previousView.getPivotX(), previousView.getPivotY(), fLocation[0], fLocation[1], (int) previousView.getMinimumWidth(), (int) previousView.getMinimumHeight(), "<", actionbartextSize, false, false));
            }

            // Open the help screen only when every expected item was found
            if (this._collOfHelpTeacher_1 != null && this._collOfHelpTeacher_1.size() == 5 &&
                    this._collOfHelpTeacher_2 != null && this._collOfHelpTeacher_2.size() == 4) {
                // Tablet layout: page 0 holds profile, green, red, previous and next (5 items),
                // and page 1 holds eraser, done, clear all and undo (4 items). These counts must
                // track the lookups in this branch.
                this.startHelpScreenNextActivity("Review");
            }

        }

    }

    /**
     * Page 0 carries the first list and page 1 the second, under the "coll" key. HelpVo must be
     * Serializable for the map to be written. The result comes back to onActivityResult with
     * request code 777.
     */
    private void startHelpScreenNextActivity(String activityTag) {
        Intent intent = new Intent(this, HelpScreenActivity.class);
        HashMap<Integer, ArrayList<HelpVo>> helpScreenCollection = new HashMap<>();
        helpScreenCollection.put(0, this._collOfHelpTeacher_1);
        helpScreenCollection.put(1, this._collOfHelpTeacher_2);

        Bundle oBundle = new Bundle();
        oBundle.putSerializable("coll", helpScreenCollection);

        intent.putExtra("HELPSCREEN_TYPE", activityTag);
        intent.putExtras(oBundle);
        startActivityForResult(intent, 777);
    }

    /**
     * A tap hides the thumbnails and any dialog, then toggles the toolbars and the progress seek
     * bar together. The bookmark sheet and any open highlight are closed on every tap.
     */
    @Override
    public void onTapofBookRenderer() {
        if (this.isThumbnailVisible) {
            this.hideThumbanilPanel();
        }
        this.hideDialog();
        if (this.isActionBarVisible) {
            this.toggleProgressSeekBar(false);
            this.hideActionBar();
            // Hiding the thumbnails is repeated in case hiding the toolbar brought the panel back.
            if (this.isThumbnailVisible) {
                this.hideThumbanilPanel();
            }
        } else {
            this.toggleProgressSeekBar(true);
            this.showActionBar();
        }
        if (this.mBottomBookmarkFragment != null) {
            this.mBottomBookmarkFragment.dismiss();
        }
        this.renderView.closeHighLight();
    }

    /**
     * Hook to get callback when popup window opened or closed.
     *
     * @param flag true when the popup window was opened.
     */
    @Override
    public void onImageTablePopupEvent(Boolean flag) {
        // flag is a boxed Boolean, so a null value throws a NullPointerException when it is
        // unboxed here.
        if (flag) {
            this.hideBottomBar();
            this.hideActionBar();
            // The seek bar follows the popup only when page scroll is on, the seek bar exists, and
            // the book is a reflowable EPUB.
            if (SDKManager.getInstance().isPageScrollFeatureOn()) {
                if (this.parentpageScrollSeekbarView != null && this.mReaderType == EBookType.REFLOWEPUB) {
                    // runOnUiThread runs at once if already on the UI thread, and otherwise posts
                    // to it.
                    PlayerActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PlayerActivity.this.hideProgressSeekBar();
                        }
                    });
                }
            }

        } else {
            this.showBottomBar();
            this.showActionBar();
            if (SDKManager.getInstance().isPageScrollFeatureOn()) {
                if (this.parentpageScrollSeekbarView != null && this.mReaderType == EBookType.REFLOWEPUB) {
                    PlayerActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PlayerActivity.this.showProgressSeekBar();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onPenDrawCompleted(PentoolVO pentoolVo) {
        // Outside review mode, a local ID of -1 means the mark has never been stored. It is
        // inserted with mode "N", and the row ID returned is narrowed from long to int.
        if (!SDKManager.getInstance().isReviewMode()) {
            if (pentoolVo != null && pentoolVo.getLocalID() == -1) {
                pentoolVo.setDateTime(Utils.getDateTime());
                pentoolVo.setMode("N");
                pentoolVo.setLocalID((int) DatabaseManager.getInstance(this).addPenMarkers(pentoolVo, this.bookId, this.userID, this.colorWithHash));
            } else {
                // Any other mark is updated in place and flagged unsynced. Its mode becomes "M"
                // only when it has a positive local ID, so other IDs keep their current mode.
                pentoolVo.setDateTime(Utils.getDateTime());
                pentoolVo.setSyncStatus(false);
                if (pentoolVo.getLocalID() > 0) {
                    pentoolVo.setMode("M");
                }
                DatabaseManager.getInstance(this).updatePenMarkers(pentoolVo, this.userID, this.bookId, this.colorWithHash);
            }
        } else {
            // In review mode nothing is written to the database. The mark is held in SDKManager
            // against the current teacher assessment.
            GlobalDataManager manager = GlobalDataManager.getInstance();
            SDKManager.getInstance().setNewlyAddedPenMarkersList(manager.getLocalBookData().getCurrentTeacherAssesment(), pentoolVo);
            SDKManager.getInstance().setTeacherReviewNewlyAddedPentoolVos(pentoolVo);
        }
    }

    @Override
    public void onPenUndoCompleted(PentoolVO pentoolVo) {
        // Outside the new teacher review mode, fixed Kitaboo books reload highlights and notes,
        // and all other types only redraw the canvas.
        if (!SDKManager.getInstance().isNewTeacherReviewModeOn()) {
            if (this.mReaderType == EBookType.FIXEDKITABOO) {
                // pentoolVo must be non-null here, because its folio ID picks the page to reload.
                this.renderView.loadAsset(AssetType.HighlightNote, pentoolVo.getFolioID());
            } else {
                this.renderView.loadAsset(AssetType.RefreshCanvas, pentoolVo.getFolioID());
            }
        } else {
            if (this.mReaderType == EBookType.FIXEDEPUB) {
                // For fixed EPUB in review, the reload is skipped while clear-all is active.
                if (!SDKManager.getInstance().isClearAllClicked()) {
                    this.renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, pentoolVo.getFolioID());
                }
            } else {
                this.renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, pentoolVo.getFolioID());
            }
            // The review page is refreshed 500 ms after the reload is requested. The mode is
            // checked again when the task runs, because review may have ended by then.
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (SDKManager.getInstance().isReviewMode() || SDKManager.getInstance().isNewTeacherReviewModeOn()) {
                        SDKManager.getInstance().refreshReviewPage();
                    }

                }
            }, 500);
        }
    }

    /**
     * Hook called when the user selects a pen mark for deletion.
     *
     * @param pentoolVo the pen mark selected for deletion.
     */
    @Override
    public void onPenSelectedForDeletion(PentoolVO pentoolVo) {
        // Review deletions go through the current annotation page, and normal deletions go through
        // the database.
        if (SDKManager.getInstance().isNewTeacherReviewModeOn()) {
            deletePenMarkForReviewAndRefreshPage(pentoolVo, this.mCurrentAnnotationpage);
        } else {
            this.deletePenMarkAndRefreshPage(pentoolVo);
        }
    }

    /**
     * This method will delete penMarker and refresh page again.
     *
     * @param pentoolVO the pen mark to delete.
     */
    private void deletePenMarkAndRefreshPage(PentoolVO pentoolVO) {
        // The mark is flagged as deleted and unsynced before either database path, so an updated
        // row keeps the deletion for sync.
        pentoolVO.setMode("D");
        pentoolVO.setSyncStatus(false);
        pentoolVO.setIsSubmitted(false);
        pentoolVO.setDateTime(Utils.getDateTime());
        // A mark with a server UGC ID and a folio is kept as a "D" row for sync. Any other mark is
        // removed from the local table.
        if (pentoolVO.getUGCID() > 0 && pentoolVO.getFolioID() != null) {
            DatabaseManager.getInstance(this).updatePenMarkers(pentoolVO, this.userID, this.bookId, this.colorWithHash);
            this.penHelper.setDeletedPenMarkerVO(pentoolVO);
            SDKManager.getInstance().setAllPenMarkerVO(pentoolVO.getFolioID(), DatabaseManager.getInstance(this).getAllPenMarkersByPage(this.userID, pentoolVO.getFolioID(), this.bookId));
        } else if (DatabaseManager.getInstance(this).deletePenMarkers(pentoolVO, this.userID)) {
            this.penHelper.setDeletedPenMarkerVO(pentoolVO);
            SDKManager.getInstance().setAllPenMarkerVO(pentoolVO.getFolioID(), DatabaseManager.getInstance(this).getAllPenMarkersByPage(this.userID, pentoolVO.getFolioID(), this.bookId));
        }
        // Eraser mode is always reapplied, using the current folio rather than the deleted mark's
        // folio.
        this.penHelper.setEraserMode(this.penHelper.isInPenDeleteMode(), this.userID, this.currentFoliId, this.bookId);
        if (this.mReaderType == EBookType.FIXEDEPUB) {
        } else {
        }
    }

	/**
	 * Marks a pen marker as deleted and refreshes review state. It does nothing when pageVOLocal
	 * is null. The marker is flagged mode "D", unsynced, submitted and stamped with the current
	 * time before any storage call sees it.
	 */
	private void deletePenMarkForReviewAndRefreshPage(PentoolVO pentoolVO, UserPageVO pageVOLocal) {
		if (pageVOLocal != null) {
			pentoolVO.setMode("D");
			pentoolVO.setSyncStatus(false);
			pentoolVO.setIsSubmitted(true);
			pentoolVO.setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());
			// A positive UGC id takes the update path, which keeps the database row with mode "D".
			// Otherwise the row is deleted. Because the else-if uses a short-circuiting ||, new
			// teacher review mode never touches the database on either path. Every branch ends
			// with the same in-memory update, even when the delete returns false.
			if (pentoolVO.getUGCID() > 0) {
				if (!(SDKManager.getInstance().isNewTeacherReviewModeOn())) {
					DatabaseManager.getInstance(PlayerActivity.this).updatePenMarkers(pentoolVO, userID, bookId,
							colorWithHash);
				}
				penHelper.setDeletedPenMarkerVO(pentoolVO);
				SDKManager.getInstance().setAllPenMarkerVO(pageVOLocal.getFolioID(), pageVOLocal.getPenColl());
			} else if (SDKManager.getInstance().isNewTeacherReviewModeOn()
					|| DatabaseManager.getInstance(PlayerActivity.this).deletePenMarkers(pentoolVO, userID)) {
				penHelper.setDeletedPenMarkerVO(pentoolVO);
				SDKManager.getInstance().setAllPenMarkerVO(pageVOLocal.getFolioID(), pageVOLocal.getPenColl());
			} else {
				penHelper.setDeletedPenMarkerVO(pentoolVO);
				SDKManager.getInstance().setAllPenMarkerVO(pageVOLocal.getFolioID(), pageVOLocal.getPenColl());
			}
			// Reapplies eraser mode with the current delete-mode flag so the helper picks up the
			// changed marker set.
			penHelper.setEraserMode(penHelper.isInPenDeleteMode(), userID, currentFoliId, bookId);
			// For fixed EPUB, the review reload is skipped while a clear-all is in progress. Both
			// reloads use the folio of mCurrentAnnotationpage, not the folio of pageVOLocal.
			if (mReaderType == EBookType.FIXEDEPUB) {
				if (!SDKManager.getInstance().isClearAllClicked()) {
					renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, mCurrentAnnotationpage.getFolioID());
				}
			} else {
				renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, mCurrentAnnotationpage.getFolioID());
			}
			// The check inside run() is made after the one-second delay, so if review mode has
			// ended by then, the page is not refreshed.
			new Handler(getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					if (SDKManager.getInstance().isReviewMode() || SDKManager.getInstance().isNewTeacherReviewModeOn()) {
						SDKManager.getInstance().refreshReviewPage();
					}
				}
			}, 1000);
		}
	}

	@Override
	public void onBookLoadingFailed(Exception e) {
		// Failures are reported only as a short toast, and the exception is not shown.
		Toast.makeText(PlayerActivity.this, "Error occur while initializing the Book :", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Maps exact colour strings to popup action ids. Lookups are case-sensitive, and several
	 * colours share an id; for example, three yellow hex codes all map to 1008. Resource colours
	 * are put after the literals, so one whose string equals a literal replaces that entry.
	 */
	private void setHighlightArray(){
		mHighlightColorCollection = new HashMap<>();
		mHighlightColorCollection.put("#D17D00", 1006);
		mHighlightColorCollection.put("#fcf9a3", 1008);
		mHighlightColorCollection.put("#F4D631", 1008);
		mHighlightColorCollection.put("#FFFF00", 1008);
		mHighlightColorCollection.put("#cd3a3a", 1007);
		mHighlightColorCollection.put("#8E44AD", 1005);
		mHighlightColorCollection.put("#99cc00", 1001);
		mHighlightColorCollection.put("#33E5B5", 1002);

		mHighlightColorCollection.put(getResources().getString(R.string.note_lightyellow_color), 1008);
		mHighlightColorCollection.put(getResources().getString(R.string.note_yellow_color), 1008);
		mHighlightColorCollection.put(getResources().getString(R.string.note_red_color), 1007);
		mHighlightColorCollection.put(getResources().getString(R.string.note_purple_color), 1005);
		mHighlightColorCollection.put(getResources().getString(R.string.note_lightgreen_color), 1001);
		mHighlightColorCollection.put(getResources().getString(R.string.note_skyblue_color), 1002);
		mHighlightColorCollection.put(getResources().getString(R.string.note_orange_color), 1006);
		mHighlightColorCollection.put(getResources().getString(R.string.note_pink_color), 1007);
		mHighlightColorCollection.put(getResources().getString(R.string.note_new_purple_color), 1005);
		mHighlightColorCollection.put(getResources().getString(R.string.note_green_color), 1001);
		mHighlightColorCollection.put(getResources().getString(R.string.note_blue_color), 1002);

		// Holds the five colour action ids in the same order as the popup's colour items: 1006,
		// 1007, 1005, 1001, 1002. 1008 is not among them.
		mHighlightIdCollection = new ArrayList<>();
		mHighlightIdCollection.add(1006);
		mHighlightIdCollection.add(1007);
		mHighlightIdCollection.add(1005);
		mHighlightIdCollection.add(1001);
		mHighlightIdCollection.add(1002);
	}

	/**
	 * Builds the highlight popup once and hands it to the renderer. Later calls reuse the existing
	 * view. Color.parseColor throws IllegalArgumentException if a theme or resource colour string
	 * cannot be parsed.
	 */
	private void initHighlightPopup() {
		if (actionView == null) {
			actionView = new HighlightActionView(PlayerActivity.this, 0);
			actionView.getRootView().setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getHighlight().getPopup().getBackground()));
			IconDrawable orange = new IconDrawable(getApplicationContext(), CustomPlayerUIConstants.HIGHLIGHT_POPUP_COLOR_ICON, Utils.getFontFilePath());
			orange.sizeDp(29).color(Color.parseColor(getResources().getString(R.string.note_orange_color)));
			IconDrawable red = new IconDrawable(getApplicationContext(), CustomPlayerUIConstants.HIGHLIGHT_POPUP_COLOR_ICON, Utils.getFontFilePath());
			red.sizeDp(29).color(Color.parseColor(getResources().getString(R.string.note_pink_color)));
			IconDrawable purple = new IconDrawable(getApplicationContext(), CustomPlayerUIConstants.HIGHLIGHT_POPUP_COLOR_ICON, Utils.getFontFilePath());
			purple.sizeDp(29).color(Color.parseColor(getResources().getString(R.string.note_new_purple_color)));
			IconDrawable green = new IconDrawable(getApplicationContext(), CustomPlayerUIConstants.HIGHLIGHT_POPUP_COLOR_ICON, Utils.getFontFilePath());
			green.sizeDp(29).color(Color.parseColor(getResources().getString(R.string.note_green_color)));
			IconDrawable blue = new IconDrawable(getApplicationContext(), CustomPlayerUIConstants.HIGHLIGHT_POPUP_COLOR_ICON, Utils.getFontFilePath());
			blue.sizeDp(29).color(Color.parseColor(getResources().getString(R.string.note_blue_color)));
			IconDrawable note = new IconDrawable(getApplicationContext(), PlayerUIConstants.HC_NOTE_IC_TEXT, Utils.getFontFilePath());
			note.sizeDp(29).color(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getHighlight().getIconColor()));
			IconDrawable search = new IconDrawable(getApplicationContext(), PlayerUIConstants.HC_SEARCH_IC_TEXT, Utils.getFontFilePath());
			search.sizeDp(29).color(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getHighlight().getIconColor()));
			IconDrawable delete = new IconDrawable(getApplicationContext(), PlayerUIConstants.HC_DELETE_IC_TEXT, Utils.getFontFilePath());
			delete.sizeDp(29).color(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getHighlight().getIconColor()));
			// These action ids must match the cases in handleHighlightItemClick. For example, 1007
			// uses note_pink_color, the same colour case 1007 applies.
			actionView.addHighlightActionItem(new HighlightActionItem(1006, orange, true));
			actionView.addHighlightActionItem(new HighlightActionItem(1007, red, true));
			actionView.addHighlightActionItem(new HighlightActionItem(1005, purple, true));
			actionView.addHighlightActionItem(new HighlightActionItem(1001, green, true));
			actionView.addHighlightActionItem(new HighlightActionItem(1002, blue, true));
			actionView.addHighlightActionItem(new HighlightActionItem(1012, note, true));
			actionView.addHighlightActionItem(new HighlightActionItem(1003, search, true));
			actionView.addHighlightActionItem(new HighlightActionItem(1004, delete, true));

			actionView
					.addOnActionItemClickListener(new HighlightActionView.OnActionItemClickListener() {
						@Override
						public void onItemClick(HighlightActionView quickAction,
												int pos, int actionId, HighlightVO highlight, View view) {
							handleHighlightItemClick(quickAction, actionId, highlight, view);
							// Reflowable EPUBs keep the popup open after an item is chosen, and
							// every other reader closes it here. The search action (1003)
							// dismisses it itself.
							if (mReaderType!= EBookType.REFLOWEPUB){
								quickAction.dismiss();
							}
						}
					});
			// Dismissing the popup needs no extra handling here.
			actionView
					.addOnHighlightPopupDismissListener(new HighlightActionView.OnDismissListener() {
						@Override
						public void onDismiss() {
						}
					});

			actionView.setStartStcik(getResources().getDrawable(R.drawable.start));
			actionView.setEndStick(getResources().getDrawable(R.drawable.end));

			renderView.setHighlightActionView(actionView);
		}
	}

	// Handles the action chosen in the highlight popup
	private void handleHighlightItemClick(final HighlightActionView quickAction, int actionId,
										  HighlightVO highlight, View view) {
		// Colour actions set the highlight colour and white text. Only 1007 marks the highlight
		// important, and the rest clear that flag.
		switch (actionId) {
			case 1006:
				//Orange Mark
				HighlightVO highlightOrange = quickAction.getHighlightObj();
				highlightOrange.setColor(getResources().getString(R.string.note_orange_color));
				highlightOrange.setTextColor("#ffffff");
				highlightOrange.setImportant(false);
				renderView.highlightText(highlightOrange);
				renderView.hightlightItemClicked(true);
				break;
			case 1007:

				//Red Mark
				HighlightVO highlightRed = quickAction.getHighlightObj();
				highlightRed.setColor(getResources().getString(R.string.note_pink_color));
				highlightRed.setTextColor("#ffffff");
				highlightRed.setImportant(true);
				renderView.highlightText(highlightRed);
				renderView.hightlightItemClicked(true);
				break;

			case 1005:
				HighlightVO highlightPurple = quickAction.getHighlightObj();
				highlightPurple.setImportant(false);
				//Purple Mark
				highlightPurple.setColor(getResources().getString(R.string.note_new_purple_color));
				highlightPurple.setTextColor("#ffffff");
				renderView.highlightText(highlightPurple);
				renderView.hightlightItemClicked(true);
				break;

			case 1001:
				HighlightVO highlightGreen = quickAction.getHighlightObj();
				highlightGreen.setImportant(false);
				//Green Mark
				highlightGreen.setColor(getResources().getString(R.string.note_green_color));
				highlightGreen.setTextColor("#ffffff");
				renderView.highlightText(highlightGreen);
				renderView.hightlightItemClicked(true);
				break;

			case 1002:
				HighlightVO highlightBlue = quickAction.getHighlightObj();
				highlightBlue.setImportant(false);
				//Blue Mark
				highlightBlue.setColor(getResources().getString(R.string.note_blue_color));
				highlightBlue.setTextColor("#ffffff");
				renderView.highlightText(highlightBlue);
				renderView.hightlightItemClicked(true);
				break;
			// Opens a sticky note on the highlight, after resolving the colour the note should
			// carry.
			case 1012:
				renderView.isHighlightActive(true);
				String colorCode = "";
				// Fixed Kitaboo books keep the stored colour unless it is null, empty or the
				// default highlight colour. In that case the note falls back to pink for important
				// highlights and orange for the rest.
				if(mReaderType== EBookType.FIXEDKITABOO){
					boolean isDefaultColor = quickAction.getHighlightObj().getColor() != null && quickAction.getHighlightObj().getColor().equals(PlayerUIConstants.HIGHLIGHT_DEFAULT_COLOR);
					if(quickAction.getHighlightObj().getColor()!=null && !quickAction.getHighlightObj().getColor().isEmpty() && !isDefaultColor){
						colorCode = quickAction.getHighlightObj().getColor();
					}else {
						colorCode = quickAction.getHighlightObj().isImportant() ? getResources().getString(R.string.note_pink_color) : getResources().getString(R.string.note_orange_color);
					}
				}else {
					if(!(quickAction.getHighlightObj().getColor()==null) && !quickAction.getHighlightObj().getColor().isEmpty()) {
						// Other readers may store the colour as JSON. Only its backgroundColor
						// field is used then. A JSON array passes isJson but fails the JSONObject
						// parse, and the exception is caught, so colorCode keeps its initial
						// value.
						if(isJson(quickAction.getHighlightObj().getColor())){
							try {
								JSONObject jsonObject = new JSONObject(quickAction.getHighlightObj().getColor());
								colorCode = jsonObject.get("backgroundColor").toString();
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}else {
							colorCode = quickAction.getHighlightObj().getColor();
						}
					}else {
						colorCode = quickAction.getHighlightObj().isImportant() ? getResources().getString(R.string.note_pink_color) : getResources().getString(R.string.note_orange_color);
					}
				}
				HighlightVO highlightVO = quickAction.getHighlightObj();

				highlightVO.setColor(colorCode);

				initStickynote(highlightVO,true);
				break;

			// Stores the highlighted text and sets the flag before the popup closes, so the action
			// bar's search can use that text.
			case 1003:
				clickOnSearchiconFromHighlightPopup = true;
				showActionBar();
				mHighlightedText = quickAction.getHighlightObj().getHighlightedText();
				quickAction.dismiss();
				renderView.isHighlightActive(false);
				break;
			// The highlight is passed to the dialog as data and cast back on confirmation.
			// Declining leaves everything unchanged.
			case 1004:
				DialogUtils.showYesNoAlert(quickAction.getHighlightObj(), PlayerActivity.this, getResources().getString(com.rentalio.epubreader.R.string.delete_note_title),getResources().getString(com.rentalio.epubreader.R.string.alert_highlight_delete_message), new OnDialogYesNoActionListner() {
					@Override
					public void onPostiveClick(Object data) {
						HighlightVO highlightVO = (HighlightVO) data;
						if (highlightVO != null) {
							// Only highlights with a local id other than -1 are deleted locally
							// and tracked. The renderer deletion below runs for every non-null
							// highlight.
							if (highlightVO.getLocalID() != -1) {
								deleteHighlight(highlightVO);
								// Later assignments win, so the event name's precedence is note
								// over important over normal. A highlight with note text is always
								// reported as NOTE_DELETED.
								String eventName = EventName.NORMAL_HIGHLIGHT_DELETED.toString();
								if (highlightVO.isImportant())
									eventName = EventName.IMP_HIGLIGHT_DELETED.toString();
								if (!highlightVO.getNoteData().isEmpty())
									eventName = EventName.NOTE_DELETED.toString();

								// Reflowable EPUBs report the last CFI in the list as the location
								// when one exists. Every other case reports the folio id.
								if(mReaderType == EBookType.REFLOWEPUB && mCFIDArrayList!= null && mCFIDArrayList.size()>0)
									AnalyticsManager.getInstance(PlayerActivity.this)
											.TrackEvent(eventName, highlightVO.getLocalID() + "", "" + mCFIDArrayList.get(mCFIDArrayList.size()-1), "");
								else
									AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(eventName, highlightVO.getLocalID() + "", highlightVO.getFolioID() + "", "");
							}
							renderView.deleteHighlight(highlightVO);
						}
					}

					@Override
					public void onNegativeClick(Object data) {

					}
				});
				break;
			// Font-style ids are not among the popup items built in initHighlightPopup.
			case 1009:
				renderView.setFontStyle(FONT_STYLE.BOLD);

				break;
			case 1010:
				renderView.setFontStyle(FONT_STYLE.ITALIC);

				break;
			case 1011:
				renderView.setFontStyle(FONT_STYLE.UNDERLINE);

				break;
			default:
				break;
		}
	}

	/**
	 * Returns true when the string parses as either a JSON object or a JSON array.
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
	 * Clears the sticky-note flag first. If the sticky-note layout is still visible, the player
	 * state returns to STICKYNOTE and the flag is set again.
	 */
	@Override
	public void onStickyNoteDismissed() {
		renderView.isStickyNoteActive(false);
		if (findViewById(R.id.stickynotelayout) != null) {
			if (findViewById(R.id.stickynotelayout).getVisibility() == View.VISIBLE) {
				com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.STICKYNOTE);

				renderView.isStickyNoteActive(true);
			}
		}
	}

    @Override
    public void onCommentPostClick(String mCommentData, HighlightVO hObj) {
        // After the comment is saved, the My Data note list is refreshed if that panel exists.
        onNoteCommented(mCommentData, hObj);
        if(tabMyDataFragment!= null)
        {
            tabMyDataFragment.refreshMyDataNoteFragment();
        }

    }

    private void onNoteCommented(String commentText, HighlightVO highlightVo) {
        // Empty comment text adds no comment, but the highlight is still marked modified, saved
        // and redrawn below.
        if (!commentText.equalsIgnoreCase("")) {
            CommentsVO commentVo = new CommentsVO();
            commentVo.setCommentData(commentText);
            commentVo.setDateTime(com.rentalio.kitaboo.constants.utils.Utils.getDateTime());
            if (highlightVo != null) {
                if (highlightVo.getCreatedByUserVO() != null) {
                    // A comment on a shared note, or on a note owned by someone else, is recorded
                    // under the note creator's ID, and the note is marked shared. Otherwise the
                    // comment is recorded under the current user's ID.
                    if (highlightVo.isNoteShared() || highlightVo.getCreatedByUserVO().getUserID() != UserController.getInstance(PlayerActivity.this).getUserVO().getUserID()) {
                        commentVo.setUserID(highlightVo.getCreatedByUserVO().getUserID());
                        highlightVo.setNoteShared(true);
                    } else {
                        commentVo.setUserID(UserController.getInstance(PlayerActivity.this).getUserVO().getUserID());
                    }
                }
            }
            commentVo.setDisplayName(UserController.getInstance(this).getUserVO().getDisplayName());
            highlightVo.getCommentVos().add(commentVo);
        }
        // Clearing the sync flag and setting mode "M" makes the save take the update path and
        // queues the change for sync.
        highlightVo.setSyncStatus(false);
        highlightVo.setMode("M");
        saveHighlight(highlightVo);
        // Reloads the folio's highlights from the database before the note is redrawn.
        getHighlightFromDB(highlightVo.getFolioID());
        renderView.drawNote(highlightVo);
    }

    @Override
    public void onSaveClicked(HighlightVO highlightVo) {
        renderView.isStickyNoteActive(false);
        saveHighlight(highlightVo);
        getHighlightFromDB(highlightVo.getFolioID());
        renderView.drawNote(highlightVo);
        // Sticky note mode is turned off and the note is persisted and redrawn before the popup
        // and any highlight action view close.
        mStickyNotePopup.dismiss();
        if(actionView != null)
        {
            actionView.dismiss();
        }
    }

    @Override
    public void onShareClicked(HighlightVO highlightVo, String selectedHighlightedColor) {
        openSticyNoteShareScreen(highlightVo, selectedHighlightedColor);
    }

    @Override
    public void onDeleteClicked(HighlightVO highlightVo) {
        DialogUtils.showYesNoAlert(highlightVo, PlayerActivity.this, getResources().getString(com.rentalio.epubreader.R.string.delete_note_title),
                getResources().getString(com.rentalio.epubreader.R.string.alert_highlight_delete_message), new OnDialogYesNoActionListner() {
                    @Override
                    public void onPostiveClick(Object obj) {
                        // Only a confirmed, non-null highlight is removed, from both the database
                        // and the renderer. The negative answer does nothing.
                        HighlightVO hObj = (HighlightVO) obj;
                        if (hObj != null) {
                                mStickyNotePopup.dismiss();
                                deleteHighlight(hObj);
                                renderView.deleteHighlight(hObj);
                                saveAnalytics(hObj, EventName.NOTE_DELETED.toString());

                        }
                    }
                    @Override
                    public void onNegativeClick(Object obj) {

                    }
                });

    }

    private void initStickynote(HighlightVO highlightVo, boolean isLoadMode) {
        // These client flags always disable UGC sharing in the note popup. Otherwise the user's
        // setting decides.
        if (getResources().getBoolean(R.bool.is_AAO) || getResources().getBoolean(R.bool.is_ADA_Client) || getResources().getBoolean(R.bool.is_ACEP_client)
                || getResources().getBoolean(R.bool.is_islamic_publication)) {
            //CustomNote view with ugc not allowed
            mStickyNotePopup = new CustomNoteView(PlayerActivity.this, readerThemeSettingVo, isMobile, isLoadMode, false);
        } else {
            //CustomNote view with ugc allowed
            mStickyNotePopup = new CustomNoteView(PlayerActivity.this, readerThemeSettingVo, isMobile, isLoadMode, UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled());
        }
        mStickyNotePopup.addStickyListeners(this);
        if (highlightVo != null) {
            if (highlightVo.getCreatedByUserVO() != null) {
                // A note from another user is flagged shared before the popup binds it, so the
                // popup treats it as shared.
                if (highlightVo.getCreatedByUserVO().getUserID() != userID) {
                    highlightVo.setNoteShared(true);
                }
            }
        }
        mStickyNotePopup.setHighlightObj(highlightVo, userID, bookId, currentFoliId);
        mStickyNotePopup.setHighlightedText(highlightVo.getHighlightedText());

        mStickyNotePopup.setCanceledOnTouchOutside(true);
        // Showing a dialog on a finishing activity's window can throw, so the popup is shown only
        // while the activity is alive.
        if (!isFinishing()) {
            mStickyNotePopup.show();
        }

    }

    /**
     * On mobile the note dialog fills the screen. On tablets its size is half the display plus an
     * offset in portrait and minus an offset in landscape.
     */
    private void setNoteDilogParams() {
        if (notepopup != null) {
            if (isMobile) {
                notepopup.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            } else {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int height = displayMetrics.heightPixels;
                int width = displayMetrics.widthPixels;

                int pixelheight = com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils.dpToPx((int) getResources().getDimension(R.dimen.sticky_NoteDialog_Height));
                int pixelwidth = com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils.dpToPx((int) getResources().getDimension(R.dimen.sticky_NoteDialog_Width));
                int pixelLandscapeheight = com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils.dpToPx((int) getResources().getDimension(R.dimen.sticky_NoteDialog_Landscape_Height));

                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Example: width 1600, height 2560, pixelwidth 200, pixelheight 300 gives 1000
                    // x 1580.
                    notepopup.setLayoutParams(((width / 2) + pixelwidth), (height / 2) + pixelheight);
                } else {
                    notepopup.setLayoutParams(((width / 2) - pixelwidth), (height / 2) - pixelLandscapeheight);
                }
            }
        }
    }

    /**
     * Same save-and-redraw sequence as onSaveClicked, without touching popups.
     */
    private void onNoeSaveClick(HighlightVO highlightVo) {
        saveHighlight(highlightVo);
        getHighlightFromDB(highlightVo.getFolioID());
        renderView.drawNote(highlightVo);
    }

    private void openSticyNoteShareScreen(HighlightVO highlightVo, String selectedHighlightedColor) {
        // The share screen wraps the open sticky note popup, and the popup then swaps its content
        // to it at the end.
        _stickyNoteShareDialog = new CustomStickyNoteShareScreen(PlayerActivity.this, mStickyNotePopup, readerThemeSettingVo);
        _stickyNoteShareDialog.setData(arrayListforSharingSetting, userID, accountType, highlightVo, mReaderType, selectedHighlightedColor);
        _stickyNoteShareDialog.addItemClickListner(new CustomStickyNoteShareScreen.onNoteShareItemClick() {
            @Override
            public void onShareClicked(View v) {
                // The color picked in the popup is applied to the highlight before sharing.
                highlightVo.setColor(selectedHighlightedColor);
                _stickyNoteShareDialog.shareClicked();
                saveAnalyticsForShare(highlightVo,EventName.NOTE_SHARED.toString());
            }

            @Override
            public void onCancelClicked(View v) {
                // Cancelling clears the note text held on the highlight.
                highlightVo.setNoteData("");
                _stickyNoteShareDialog.cancelClicked();
            }
        });

        mStickyNotePopup.buildViewForNoteShare(_stickyNoteShareDialog);

    }

    private void openSticyNoteShareScreenFromMyData(HighlightVO highlightVo, String selectedHighlightedColor) {
        CustomNoteView noteView;
        // My Data sharing uses its own dialog and a fresh note view. The isMobile value is passed
        // for both the mobile and load-mode arguments.
        final Dialog mydataShare = new Dialog(PlayerActivity.this, R.style.CustomActionBarTheme_Transparent);
        // Same client flags as the sticky note popup, but here the other case passes true rather
        // than the user's UGC share setting.
        if (getResources().getBoolean(R.bool.is_AAO) || getResources().getBoolean(R.bool.is_ADA_Client) || getResources().getBoolean(R.bool.is_ACEP_client)
                || getResources().getBoolean(R.bool.is_islamic_publication)) {
            //CustomNote view with ugc not allowed
            noteView = new CustomNoteView(PlayerActivity.this, readerThemeSettingVo, isMobile, isMobile, false);
        } else {
            //CustomNote view with ugc allowed
            noteView = new CustomNoteView(PlayerActivity.this, readerThemeSettingVo, isMobile, isMobile, true);
        }

        _stickyNoteShareDialog = new CustomStickyNoteShareScreen(PlayerActivity.this, noteView, readerThemeSettingVo);
        _stickyNoteShareDialog.setData(arrayListforSharingSetting, userID, accountType, highlightVo, mReaderType, selectedHighlightedColor);
        _stickyNoteShareDialog.addItemClickListner(new CustomStickyNoteShareScreen.onNoteShareItemClick() {
            @Override
            public void onShareClicked(View v) {
                highlightVo.setColor(selectedHighlightedColor);
                _stickyNoteShareDialog.myDataSharehareClicked();

                // For reflowable EPUBs the analytics location is the last CFI, e.g. "b" for the
                // list ["a","b"]. Otherwise it is the folio ID.
                if (mReaderType == EBookType.REFLOWEPUB && mCFIDArrayList != null
                        && mCFIDArrayList.size() > 0) {
                    AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(EventName.NOTE_SHARED.toString(), "" + highlightVo.getLocalID(),
                            "" + mCFIDArrayList.get(mCFIDArrayList.size() - 1), "");
                } else {
                    AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(EventName.NOTE_SHARED.toString(), "" + highlightVo.getLocalID(),
                            "" + highlightVo.getFolioID(), "");
                }

                if (tabMyDataFragment != null) {
                    tabMyDataFragment.refreshMyDataNoteFragment();
                }
                if (mydataShare != null) {
                    mydataShare.dismiss();
                }
            }

            @Override
            public void onCancelClicked(View v) {
                mydataShare.dismiss();
            }
        });

        mydataShare.setContentView(_stickyNoteShareDialog);
        mydataShare.setCancelable(true);
        mydataShare.setCanceledOnTouchOutside(true);
        mydataShare.show();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;

        // Width wraps the content and height is half the display, e.g. 2400 px tall gives 1200.
        mydataShare.getWindow().setLayout(LayoutParams.WRAP_CONTENT, height / 2);
    }

    private void saveHighlight(HighlightVO hObj) {
        // A note created by another user is always marked shared. For the user's own note, the
        // shared flag follows whether the share collection has entries. A null collection leaves
        // the flag as it was.
        if(hObj != null && hObj.getCreatedByUserVO() != null && hObj.getCreatedByUserVO().getUserID() != userID) {
            hObj.setNoteShared(true);
        }
        else {
            if(hObj != null && hObj.getUserShareColl()!=null) {
                if(hObj.getUserShareColl().size() == 0) {
                    hObj.setNoteShared(false);
                }
                else {
                    hObj.setNoteShared(true);
                }
            }
        }

        // A local ID of -1 means the highlight is not stored yet. The long row ID returned by the
        // insert is narrowed to int.
        if (hObj != null && hObj.getLocalID() == -1) {
            hObj.setLocalID((int) DatabaseManager.getInstance(PlayerActivity.this).insertHighlight(hObj, bookId, userID));
        } else {//for update
            // Update path: the timestamp is refreshed and the sync flag is cleared so the record
            // is synced again. A UGC ID above 0 forces mode "M".
            hObj.setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());
            hObj.setSyncStatus(false);
            if (hObj.getUGCID() > 0) {
                hObj.setMode("M");
            }
            hObj.getNoteData().isEmpty();
            //Check if highlighted text is removed or add
            if (hObj.getMode().equalsIgnoreCase("M")) {
                // Compares against the stored copy with the same UGC ID. When both old and new
                // have empty note text, a highlight-deleted event is logged, chosen by whether the
                // old highlight was important.
                HighlightVO oldHighlight = DatabaseManager.getInstance(PlayerActivity.this).getHighlightByUGCID(hObj.getUGCID());
                if (oldHighlight != null && oldHighlight.getNoteData().isEmpty() && hObj.getNoteData().isEmpty()) {
                    if (oldHighlight.isImportant()) {
                        saveAnalytics(oldHighlight, EventName.IMP_HIGLIGHT_DELETED.toString());
                    } else {
                        saveAnalytics(oldHighlight, EventName.NORMAL_HIGHLIGHT_DELETED.toString());
                    }

                    saveAnalytics(hObj, "");
                }
            }
            DatabaseManager.getInstance(PlayerActivity.this).updateHighlight(hObj, userID);
        }
        // Highlights in mode "N" get an analytics entry with an empty event name.
        if (hObj.getMode().equalsIgnoreCase("N")) {
            saveAnalytics(hObj, "");
        }
    }

	/**
	 * Called when the activity configuration change at runTime.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		PentoolHelper pentoolHelper;
		if(SDKManager.getInstance().isNewTeacherReviewModeOn()) {
			// In teacher review mode the review bar replaces the action bar, and the top and
			// bottom rebuild below is skipped.
			replaceActionBarwithTeacherReviewBar(true);
		}
		isOrientataionChanged = true;
		if(mBookmarkActionHandler!=null) {
			mBookmarkActionHandler.dismiss();
		}
		if(SDKManager.getInstance().isReadAloudPlaying()) {
			// This flag is set only while read-aloud is playing. isOrientataionChanged above is
			// set on every change.
			isOrientationChanged = true;
			
		}
		if(bottomActionbar!=null)
		{
			// The bottom bar is emptied before it is rebuilt, so items are not added twice.
			bottomActionbar.removeAllActionBarItem();
		}
		setUpBottomBar();
		super.onConfigurationChanged(newConfig);
		com.rentalio.epubreader.Utility.Utils.hideKeyboard(this);
		// Only when this resource flag is set, the locale saved by setLocale is applied again. If
		// none was saved, the default is an empty string.
		if(getResources().getBoolean(R.bool.is_nanoq_greenland))
			setLocale(com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", ""));

		if(penHelper!=null)
			penHelper.setEraserMode(false, userID, currentFoliId,bookId);

		// Page fling is turned back on after the change.
		SDKManager.getInstance().setSetFlingEnabled(true);

		// Open dialogs and popups are dismissed here and below because their size and position
		// follow the old layout.
		if (DialogUtils.getCustomDialog() != null) {
			DialogUtils.getCustomDialog().dismiss();
		}
		setNoteDilogParams();
		if(actionView!=null) {
			actionView.dismiss();
		}
		changeWidthOfSeekBarOnConfigurationChanged();
		if(!SDKManager.getInstance().isNewTeacherReviewModeOn()) {
		if(topActionbar!=null)
		{
			topActionbar.removeAllActionBarItem();

		}
		// While the pen bar is open, the top bar shows pen items instead of the normal ones.
		if(isPentoolBarOpen) {
				addPentBarItem();
		} else {
			if(topActionbar!=null)
			{
				topActionbar.removeAllActionBarItem();
			}
			setTopActionbarItem();
		}

		// While search is open, the bottom bar is left as it is so the search bar stays.
		if(!mIsSearchOpen) {
			if(bottomActionbar!=null)
			{
				bottomActionbar.removeAllActionBarItem();
			}
			setUpBottomBar();
		}
		if(isActionBarVisible) {
			// renderView must be non-null here. The bottom bar is not shown while the pen is
			// active.
			if(!renderView.isPenActive()) {
				showBottomBar();
			}

		}
	}

		if(mPopupWindow!=null) {
			mPopupWindow.dismiss();
		}
		if(colorcalendar!=null) {
			colorcalendar.dismiss();
		}
		pentoolHelper = penHelper;
		if(pentoolHelper !=null) {
			pentoolHelper.dissmissPenSizePopup();
		}

		if(mSignOutShowPopup!=null) {
			mSignOutShowPopup.dismiss();
		}

		if(ugcShareSettingDialog!=null) {
			ugcShareSettingDialog.dismiss();
		}

		if(bottomSettingPanel!=null && bottomSettingPanel.getDialog() !=null && bottomSettingPanel.getDialog().isShowing()) {
			bottomSettingPanel.dismiss();
		}
		// Text annotation mode is re-enabled for the new layout.
		if(renderView.isAnnotationActive()){
			enableTextAnnotation();
		}
		if(mIsElasticSearch && mReaderType == EBookType.FIXEDKITABOO){
			/* Re-open the current elastic search result after the configuration change */
			if(mSearchArrayListPageWise != null && !mSearchArrayListPageWise.isEmpty()
					&& mSearchArrayListPageWise.size() > SDKManager.getInstance().getSearchPageWiseIterationPosition()) {
				GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.SEARCH);
				// The size check above keeps this get() in range. The entry's search index is
				// reset to the current match on the page before it is reopened.
				SearchItemVO searhVo = mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition());
				searhVo.setSearchIndex(SDKManager.getInstance().getCurrentPositionOfPageSearchData());
				if (isMobile) {
					// On phones the current result is reopened as it is, with no neighbour
					// handling.
					onSearchItemClick(mSearchQuery, searhVo, mIsElasticSearch, false, false);
				} else {
					if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
						// On a landscape tablet, a result on an even page first opens the next
						// result, and one on an odd page other than 1 opens the previous one. The
						// bounds checks keep both neighbours inside the list. Integer.parseInt
						// throws if get_pageNumber() is not numeric.
						if (Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) % 2 == 0 && mSearchArrayListPageWise.size() > SDKManager.getInstance().getSearchPageWiseIterationPosition() + 1) {
							onSearchItemClick(mSearchQuery, mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition() + 1), mIsElasticSearch, false, false);
						} else if (Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) % 2 != 0 && Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) != 1 && SDKManager.getInstance().getSearchPageWiseIterationPosition() > 0) {
							onSearchItemClick(mSearchQuery, mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition() - 1), mIsElasticSearch, false, false);
						}
						/* Show the searched word highlighted on its own page */
						PlayerActivity mActContext = this;
						// The 100 ms delay makes this call come after the neighbour call above, so
						// the current result is the last one opened.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mActContext.onSearchItemClick(mSearchQuery, searhVo, mIsElasticSearch, false, false);
							}
						}, 100);
					} else {
						// In portrait on a tablet, a result on an odd page other than 1 moves the
						// stored iteration position back by one, unless it is already 0. It then
						// opens that entry from search index 0. For example, position 3 on page 7
						// becomes position 2. Every other page reopens the current result
						// unchanged.
						if (Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) % 2 != 0 && Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) != 1) {
							if (Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) % 2 != 0 && Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) != 1) {
								if (SDKManager.getInstance().getSearchPageWiseIterationPosition() > 0)
									SDKManager.getInstance().setSearchPageWiseIterationPosition(SDKManager.getInstance().getSearchPageWiseIterationPosition() - 1);
								SearchItemVO vo = mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition());
								vo.setSearchIndex(0);
								onSearchItemClick(mSearchQuery, vo, mIsElasticSearch, false, false);
							}

						} else {
							onSearchItemClick(mSearchQuery, searhVo, mIsElasticSearch, false, false);

						}
					}
				}
			}

		}

		// The help overlay is checked 300 ms after the change. It appears when this user has not
		// seen it, or when the matching first-time preference is set. Teacher-review and review
		// modes use their own overlays, shown only while teacher review is on.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(getResources().getBoolean(R.bool.isHelpvisible)){
					if (!SDKManager.getInstance().isNewTeacherReviewModeOn() && !SDKManager.getInstance().isReviewMode()) {

						if(!DBController.getInstance(PlayerActivity.this).getManager().isBookPlayerHelpScreenSeen(UserController.getInstance(PlayerActivity.this).getUserVO().getUserID()) || com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", false)) {
							if (!SDKManager.getInstance().isNewTeacherReviewModeOn() && getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
								statusBarHeightInLandscape();
								helpScreenViewsLandscape();
							} else {
								if (!SDKManager.getInstance().isNewTeacherReviewModeOn() || !SDKManager.getInstance().isReviewMode()) {
									statusBarHeight(getResources());
									helpScreenViews();
								}
							}
						}
					} else {
						if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
							if ((!DBController.getInstance(PlayerActivity.this).getManager().isBookPlayerHelpScreenSeen(UserController.getInstance(PlayerActivity.this).getUserVO().getUserID()) || com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(), "reviewfirsttime", false)) && SDKManager.getInstance().isNewTeacherReviewModeOn()) {
								helpScreenViewsReview();
							}
						}else {
							if ((!DBController.getInstance(PlayerActivity.this).getManager().isBookPlayerHelpScreenSeen(UserController.getInstance(PlayerActivity.this).getUserVO().getUserID()) || com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(), "reviewfirsttime", false)) && SDKManager.getInstance().isNewTeacherReviewModeOn()) {
								helpScreenViewsReviewLandscape();
							}
						}

					}
				}
			}
		}, 300);
		// Both help lists are cleared only when both exist, so the overlay can be rebuilt for the
		// new orientation.
		if(_collOfHelpTeacher_1 != null && _collOfHelpTeacher_2 != null) {
			_collOfHelpTeacher_1.clear();
			_collOfHelpTeacher_2.clear();
		}
		if(isMobile){
			if(mReadAloudDialog != null) {
				showAudioPlayDialoge();
			}
		}
		// The read-aloud bar is applied after the other bars are rebuilt, so it ends up on top.
		if(SDKManager.getInstance().isReadAloudPlaying()) {
			replaceActionBarwithReadAloudBar(true);
		}
	}

	/**
	 * Set current locale
	 */
	public void setLocale(String lang) {

		// This changes the shared Resources configuration in place, so later lookups use the new
		// language. The value is also saved under "myPrefs"/"locale" so onConfigurationChanged can
		// apply it again.
		mLocale = new Locale(lang);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = mLocale;
		res.updateConfiguration(conf, dm);
		com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(PlayerActivity.this, "myPrefs", "locale", lang);

	}

	/**
	 * Called when the activity will start interacting with the user.
	 */
	@Override
	protected void onResume() {

		Log.d("PlayerActivity", "onResume called");
		super.onResume();
	}

	/**
	 * Called when the activity is going into the background.
	 */
	@Override
	protected void onPause() {
		Log.d("PlayerActivity", "onPause called");

		// Reflowable books save tracking from the last reflow page, and all other book types save
		// from mLastPage. Nothing is saved while the needed page is null.
		if (mReaderType == EBookType.REFLOWEPUB){
			if (mLastReflowPage != null) {

				if (mCFIDArrayList != null && mCFIDArrayList.size() > 0) {
					// With CFI ids present, the save is made as a back-press save, and
					// isFromBackpressed stays true after this.
					isFromBackpressed = true;
					savePageTrackingDataForReflow(mLastReflowPage, mCFIDArrayList, isFromBackpressed);
				} else if (mLastReflowPage != null) {
					savePageTrackingDataForReflow(mLastReflowPage);
				}


			}
		}
		else {

			if (mLastPage != null)
				savePageTrackingData(mLastPage);
		}
		// Analytics are stored for the current book and user only when the tracked string is
		// non-empty. getTrack() must not return null.
		String analyticsData =AnalyticsManager.getInstance(this).getTrack();
		if(!analyticsData.isEmpty()) {
			DatabaseManager.getInstance(this).saveAnalyticsData(SDKManager.getInstance().getGetLocalBookData().getBookID(), userID, analyticsData);
		}
		if (mAudioManager != null) {
				mAudioManager.pauseAudio();

		}
		// A running floating HTML popup is minimised rather than stopped when the activity leaves
		// the foreground.
		if (Utils.isAnyServiceRunning(FloatingHTMLViewService.class, this))
		{
			FloatingHTMLViewService.minFloatingHTMLPopUP();
		}
		// super.onPause() runs last, after the page and analytics data are saved.
		super.onPause();	}

	@Override
	public void onBackPressed() {
		// Review state is cleared first so the mode and pen marks are reset before search and
		// navigation state are touched.
		cleanAllReviewData();
		SDKManager.getInstance().setLastVisitedSuccess(false);
		//To set the date when user's reading time is changed
		DatabaseManager.getInstance(this).updateCFIDReadingTime(bookId,userID, com.rentalio.epubreader.Utility.Utils.getDateTime());
		// To set current student's network response time to zero.
		SDKManager.getInstance().setAverageTimeFromServer(0L);
		SDKManager.getInstance().setMathkeyboardenable("No");
		SDKManager.getInstance().setAutoScrollPageForAudioSync(false);
		SDKManager.getInstance().setElasticSearchActive(false);
		com.rentalio.commons.notifier.GlobalDataManager.getInstance().setElasticSearchActive(false);
		renderView.isElasticSearchActive(false);

		// To save readBook state globally
		GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
		if (mReaderType == EBookType.REFLOWEPUB) {
			renderView.clearAllElasticSearchData();
		}
		// An empty word with a null item clears any search highlight.
		renderView.highlightSearchText("", null, mIsElasticSearch,false, false);
		com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);
		onSearchCancelClick();
		customSearchPanel(mIsElasticSearch);

		// This can only be true if onSearchCancelClick or customSearchPanel moved the mode back to
		// SEARCH or ELASTIC after it was set to NAVIGATION just above. In that case the highlight
		// is cleared and the mode is reset again.
		if ((mIsElasticSearch && com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrMode() == com.rentalio.commons.notifier.GlobalDataManager.PlayerState.SEARCH)
				|| com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrMode() == com.rentalio.commons.notifier.GlobalDataManager.PlayerState.ELASTIC){
			renderView.highlightSearchText("", null, mIsElasticSearch,false, false);
			com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);
		}

		// Reset font to default size for the sparkCapital client
		if(getResources().getBoolean(R.bool.is_sparkCapital_client)){
			com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(PlayerActivity.this,"fontPrefs", "font_size","xSmallFont");
		}

		// A note left open in the popup is discarded: the share dialog is cancelled first, then
		// the note text is emptied.
		if (highlightVo != null) {
			if (mStickyNotePopup != null && mStickyNotePopup.isShowing()) {
				if(_stickyNoteShareDialog != null &&  _stickyNoteShareDialog.isShown()) {
					_stickyNoteShareDialog.cancelClicked();
				}
				highlightVo.setNoteData("");
			}

		}

		// Only one branch runs per back press. Page tracking is saved, dialogs are dismissed and
		// audio is closed only when no search, pen tool or sticky note panel is open.
		// super.onBackPressed still runs at the end in every case.
		if (mIsSearchOpen)
		{
			// Clicking the cancel button runs the same cleanup as a user tap on it.
			mTabSearchCancelButton.callOnClick();
		}
		else if(isPentoolBarOpen)
		{

			isPentoolBarOpen = false;

			onPentoolClosed();
		}
		else if(findViewById(R.id.stickynotelayout).isShown())
		{
			findViewById(R.id.stickynotelayout).setVisibility(View.GONE);
		}
		else
		{
			Log.d("PlayerActivity", "onBackPressed called");
			// Reflow books save through the CFI list when it has entries and fall back to the
			// single-page overload when it is null or empty. Fixed books save through mLastPage
			// below.
			if (mLastReflowPage != null && mReaderType == EBookType.REFLOWEPUB) {
				mCurrentPageData = SDKManager.getInstance().getCurrentReflowablePageVO();
				isFromBackpressed = true;
				if (mCFIDArrayList!=null && mCFIDArrayList.size()>0)
					savePageTrackingDataForReflow(mLastReflowPage,mCFIDArrayList, isFromBackpressed);
				else
					savePageTrackingDataForReflow(mLastReflowPage);
			}
			if (mLastPage != null &&  mReaderType != EBookType.REFLOWEPUB) {
				savePageTrackingData(mLastPage);
			}

			// Both last-page references are nulled after saving so the same pages are not tracked
			// again.
			mLastPage = null;
			mLastReflowPage = null;
			if (mDialog != null) {
				mDialog.dismiss();
				// toc is dropped together with the dialog that hosts it.
				mDialog = null;
				toc = null;
			}
			if(mBottomBookmarkFragment!=null){
				mBottomBookmarkFragment.dismiss();
			}

			if (mAudioManager != null) {
				mAudioManager.close();
				mAudioManager = null;
			}

			// The service is stopped only when it is running and this activity holds the intent
			// that started it.
			if (Utils.isAnyServiceRunning(FloatingHTMLViewService.class, PlayerActivity.this)) {
				if (htmlIntent != null) {
					stopService(htmlIntent);
				}

			}
			isThumbnailVisible = false;
		}
		SDKManager.getInstance().setReadAloudPlaying(false);
		audioIsPause = true;
		if (readAloudType != null) {
			readAloudType = null;
		}
		currentreadAloudType = null;
		// The track is read after the close-down steps above and stored locally before the
		// analytics payload is built.
		String track = AnalyticsManager.getInstance(PlayerActivity.this).getTrack();

		// Insert track data when exiting without sync
		DatabaseManager.getInstance(this).saveAnalyticsData( bookId, userID, track);

		if (mReaderType == EBookType.REFLOWEPUB)

		{
			//{"chapterid":, "positionIdentifier":,  "page":, "pageCFI":}
			JSONObject kitabooAnalyticsJsonObject= new JSONObject();


			if (mCFIDArrayList!=null && mCFIDArrayList.size()>0)
			{
				try {
					kitabooAnalyticsJsonObject.put("chapterid", SDKManager.getInstance().getChapterID());
					kitabooAnalyticsJsonObject.put("positionIdentifier", SDKManager.getInstance().getCFIBookMarkPath());
					kitabooAnalyticsJsonObject.put("page", SDKManager.getInstance().getmBookMarkPath());
					// pageCFI is the last entry of the CFI list. For example, ["a", "b", "c"]
					// gives "c".
					kitabooAnalyticsJsonObject.put("pageCFI", mCFIDArrayList.get(mCFIDArrayList.size()-1));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				kitabooanalytic = new KitabooAnalytics().getKitabooAnalytics(track, mClassId, kitabooAnalyticsJsonObject.toString(), PlayerActivity.this);


			} else {
				try {
					if(SDKManager.getInstance()!=null) {
						kitabooAnalyticsJsonObject.put("chapterid", SDKManager.getInstance().getChapterID());
						kitabooAnalyticsJsonObject.put("positionIdentifier", SDKManager.getInstance().getCFIBookMarkPath());
						kitabooAnalyticsJsonObject.put("page", SDKManager.getInstance().getmBookMarkPath());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				kitabooanalytic = new KitabooAnalytics().getKitabooAnalytics(track, mClassId,kitabooAnalyticsJsonObject.toString(), PlayerActivity.this);

			}
		}
		else
		{
			// Fixed-layout books pass the current folio id here instead of a position JSON.
			kitabooanalytic = new KitabooAnalytics().getKitabooAnalytics(track, mClassId, currentFoliId, this);
		}


		// The book id is appended directly to the app data folder path, followed by a separator.
		// For example, bookId 42 gives "<appDataFolder>42/lastvisited_page.png".
		DrawableFromView draw = new DrawableFromView( mainview, com.rentalio.kitaboo.constants.utils.Utils.getAppDataFolder(this) + bookId + File.separator, "lastvisited_page.png");

		Intent iData = new Intent();

		iData.putExtra("Trackingdata", kitabooanalytic);
		iData.putExtra("bookID", bookId);
		// A value of 0 means no jump was requested, so the extra is left out and the caller sees
		// it as absent.
		if(bookIdForJumpToBook != 0){
			iData.putExtra("bookIdForJumpToBook", bookIdForJumpToBook);
		}
		// The result must be set before super.onBackPressed finishes the activity, or the caller
		// never receives these extras.
		setResult(RESULT_OK, iData);
		super.onBackPressed();
	}

	/**
	 * Clears review mode and pen-marker data in place. The shared collections are null-checked
	 * because the getters may return null.
	 */
	private void cleanAllReviewData()
	{
		// To clear Review Navigation Mode on back pressed or Exiting App
		SDKManager.getInstance().clearPenMarkerVO();
		SDKManager.getInstance().setReviewMode(false);
		SDKManager.getInstance().setNewTeacherReviewModeOn(false);
		com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);

		if (SDKManager.getInstance().getActiveLandscapePages() != null) {
			SDKManager.getInstance().getActiveLandscapePages().clear();
		}

		// Clear pen marker response data collection.
		if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks() != null) {
			com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks().clear();
		}
	}

	/**
	 * A highlight with a positive UGC id is kept as a "D" record with sync status false instead of
	 * being removed. One with id 0 or less is deleted outright. In both cases the folio's
	 * highlights are reloaded afterwards.
	 */
	public void deleteHighlight(HighlightVO highlightVO) {
		if (highlightVO.getUGCID() > 0) {
			highlightVO.setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());
			highlightVO.setSyncStatus(false);
			highlightVO.setMode("D");
			DatabaseManager.getInstance(this).updateHighlight(highlightVO, userID);
		} else
			DatabaseManager.getInstance(this).deleteUGCData(highlightVO);

		getHighlightFromDB(highlightVO.getFolioID());
	}

	@Override
	public void onDialogBackpressed() {
		hideDialog();
	}

	@Override
	public void onSearchItemClick(String searchWord, SearchItemVO searchItemVO, Boolean isElasticSearchActive,Boolean isAudioAutoPlay,Boolean isQuizAutoplay)
	{
		// The item's index is used only for elastic search; otherwise the click always starts from
		// index 1.
		if (isElasticSearchActive)
		{
			mCurrentClickSearchIndex = searchItemVO.getSearchIndex();
		}
		else
		{
			mCurrentClickSearchIndex = 1;
		}

		// The history record is requested before navigating so that the jump to the result is
		// recorded.
		SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
		hideDialog();
		renderView.highlightSearchText(searchWord, searchItemVO, isElasticSearchActive,isAudioAutoPlay,isQuizAutoplay);

		//disable search view and enable search popup
		replaceCustomBarwithActionBar();
		playAudioAfterNavigation();
	}

	/**
	 * Only when read-aloud is playing, this flags it to resume after the page change and sets the
	 * state to NAVIGATION.
	 */
	private void playAudioAfterNavigation()
	{
		if(SDKManager.getInstance().isReadAloudPlaying()){
			SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);
			SDKManager.getInstance().setmState(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);
		}
	}

	@Override
	public void onClearSearchText() {
		renderView.highlightSearchText("", null, mIsElasticSearch,false, false);
	}

	/**
	 * readerThemeSettingVo must already be set. The night tab background is taken from the
	 * day-mode font settings branch.
	 */
	@Override
	public void onNightmodePressed(Boolean isCheck) {

		//according to Mode the back ground of the tab change
		renderView.onSettingPanelNightSwitchClicked(isCheck, readerThemeSettingVo.getReader().getDayMode().getFontSettings().getOther().getMode().getNight().getTabBg());
	}

	/**
	 * Used to enable and disable sepia mode
	 *
	 * @param isCheck is true if sepia mode enabled and false if disabled
	 */
	@Override
	public void onSepiaModeClicked(boolean isCheck) {
		//according to Mode the back ground of the tab change
		renderView.onSettingPanelSepiaModeClicked(isCheck, readerThemeSettingVo.getReader().getDayMode().getFontSettings().getOther().getMode().getSepia().getTabBg());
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
	public void setPageFontFamily(String pageFontFamily) {
		renderView.setPageFontFamily(pageFontFamily);
	}

	@Override
	public void setPageMargin(String pageMargin) {

		renderView.setPageMargin(pageMargin);
	}

	@Override
	public void setPageLineSpacing(String pageLineSpacing) {

		renderView.setPageLineSpacing(pageLineSpacing);
	}

	@Override
	public void setPageScrollMode(Boolean isTrue) {
		renderView.onSettingPanelScrollSwitchClicked(isTrue);

	}

	@Override
	public void fontSeekBarSize(int fontSize) {
		renderView.onSettingPanelSeekBarClicked(fontSize);

	}

	/**
	 * The window is kept so the popup can be reached after it is shown.
	 */
	@Override
	public void onSettingPanelPopup(PopupWindow window) {
		mPopupWindow = window;

	}



	/**
	 * Only a name equal to the font_setting string gives the font tab. Any other name, including
	 * an unknown one, gives the reader tab. Both tabs report to this activity, not to the listener
	 * passed in.
	 */
	@Override
	public View returnSettingPanelView(String name, IEpubSettingPanelListner mIEpubSettingPanelListner) {
		View view;
		LayoutInflater layoutInflater	= (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		if(name.equals(getResources().getString(R.string.font_setting))) {
			view = new FontSettingTab(this ,this, readerThemeSettingVo, isMobile);
		}else {
			view = new ReaderSettingTab(this ,this, readerThemeSettingVo, isMobile);
		}

		return view;
	}

    /**
     * Builds the content of one panel tab by matching tabNmae against localized string resources,
     * so the caller must pass the same resource text. A name that matches no branch falls through
     * to the plain TOC view at the end.
     */
    @Override
    public View returnTabView(String tabNmae, CustomTOCEnterpriseView.TocItemClickListener mItemClickListener) {

        //For TOC
        if (tabNmae.equals(getResources().getString(R.string.bottombar_toc))) {
            // Fixed-layout books get the enterprise TOC view. Every other reader type gets the
            // EPUB variant, which also needs the current chapter title, so mTextChapterTitle must
            // already be set.
            if (mReaderType == EBookType.FIXEDKITABOO) {
                CustomTOCEnterpriseView view = new CustomTOCEnterpriseView(PlayerActivity.this, mTocdata, mItemClickListener, Utility.isDeviceTypeMobile(this), readerThemeSettingVo, mCurrentPageData);
                return view;
            } else {
                CustomTOCEnterpriseViewEpub view = new CustomTOCEnterpriseViewEpub(PlayerActivity.this, mTocdata, mItemClickListener, Utility.isDeviceTypeMobile(this), readerThemeSettingVo, mCurrentPageData, mTextChapterTitle.getText().toString());
                return view;
            }
        } else if (tabNmae.equals(getResources().getString(R.string.ugc_tab_bookmark))) { //For BookMark
            final CustomTOBView view = new CustomTOBView(this);
            view.setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getTableofcontents().getPopupBackground()));
            // A new list is created on every tab build and handed to setdata, so bookmarks from an
            // earlier build are not carried over.
            mListOfCurrentBookmark = new ArrayList<BookMarkVO>();
            getListOfCurrentBookMarkData();
            ArrayList<BookMarkVO> mTob = DatabaseManager.getInstance(this).getAllBookMarkForToc(userID, bookId);
            // When the database has no bookmarks for this user and book, a hint layout is returned
            // in place of the list view.
            if (mTob.size() != 0) {
                view.setdata(this, mTob, mReaderType, mItemClickListener, this, Utility.isDeviceTypeMobile(this), readerThemeSettingVo, mListOfCurrentBookmark);
                return view;
            } else {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View someView = null;
                if (isMobile)
                    someView = inflater.inflate(R.layout.bookmark_empty_view, null);
                else
                    someView = inflater.inflate(R.layout.bookmark_tab_empty_view, null);

                someView.setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getTableofcontents().getPopupBackground()));
                TextView mBookmarkIcon = someView.findViewById(R.id.book_mark_hint_icon);
                TextView mTextHint = someView.findViewById(R.id.book_mark_hint_text);
                TextView mTextMiddle = someView.findViewById(R.id.book_mark_hint_middle_text);

                // The icon is a glyph from the action bar's typeface. All-caps is switched off
                // because uppercasing would change the characters that map to glyphs.
                mBookmarkIcon.setText(PlayerUIConstants.BM_IC_TEXT);
                mBookmarkIcon.setAllCaps(false);
                mBookmarkIcon.setTypeface(topActionbar.defaultActionbarTypeface(this));

                mTextHint.setText(getResources().getString(R.string.added_bookmark));
                mTextMiddle.setText(getResources().getString(R.string.bookmark_list));

                // Mobile uses text size 18 and icon size 100; larger devices use 24 and 200.
                if (isMobile) {
                    mTextMiddle.setTextSize(18);
                    mTextHint.setTextSize(18);
                    mBookmarkIcon.setTextSize(100);
                } else {
                    mTextMiddle.setTextSize(24);
                    mTextHint.setTextSize(24);
                    mBookmarkIcon.setTextSize(200);
                }

                // With this client flag, the hint texts are forced to white whatever the theme
                // says.
                if (getResources().getBoolean(R.bool.is_Mills_and_Boon)) {

                    mBookmarkIcon.setTextColor(Color.parseColor("#FFFFFF"));
                    mTextHint.setTextColor(Color.parseColor("#FFFFFF"));
                    mTextMiddle.setTextColor(Color.parseColor("#FFFFFF"));
                }

                return someView;
            }
        } else if (tabNmae.equals(getResources().getString(R.string.toc_tab_resource))) {//TOR

            // In native jump-to-book mode the resource tab is a TORView built with the flag true.
            // Otherwise the enterprise resource view is used, which also takes the book.
            if (isJumpToBookInNative) {
                if (getResources().getBoolean(R.bool.is_Oup_client)) {
                    return new TORView(PlayerActivity.this, mTorData, this, themeUserSettingVo, mCurrentPageData, true, mTORResourcesTypeface);

                } else {
                    return new TORView(PlayerActivity.this, mTorData, this, themeUserSettingVo, mCurrentPageData, true, mTORResourcesTypeface);
                }

            } else {
                CustomResourceEnterpriseView view = new CustomResourceEnterpriseView(PlayerActivity.this, mTorData, bookVo, this, themeUserSettingVo, mTORResourcesTypeface);
                return view;
            }

        } else if (tabNmae.equals(getResources().getString(R.string.toc_Standard))) { //TOS
            CustomStandardEnterpriseView view = new CustomStandardEnterpriseView(PlayerActivity.this, themeUserSettingVo, bookVo);
            return view;
        } else {

            CustomTOCEnterpriseView view = new CustomTOCEnterpriseView(PlayerActivity.this, mTocdata, mItemClickListener, Utility.isDeviceTypeMobile(this), readerThemeSettingVo, mCurrentPageData);
            return view;
        }
    }

    //get TOR resources font
    private void getTORResourcesFont() {

        // The resource icon font file depends on the client flag, and this field is handed to
        // every TOR view built in returnTabView.
        if (getResources().getBoolean(R.bool.is_Oup_client))
            mTORResourcesTypeface = com.rentalio.commons.iconify.Typefaces.get(this, "oupreader.ttf");
        else
            mTORResourcesTypeface = com.rentalio.commons.iconify.Typefaces.get(this, "kitabooread.ttf");
    }

    /**
     * As activity destroyed, we want to make null for certain variables to
     * release memory.
     */
    @Override
    protected void onDestroy() {


        Log.d("PlayerActivity", "onDestroy called");
        // The last-visited flag is reset so a later launch does not treat this session as
        // completed.
        SDKManager.getInstance().setLastVisitedSuccess(false);
        if (actionView != null) {
            actionView = null;
        }
        mCFIDArrayList = null;
        if (topActionbar != null) {
            topActionbar.removeAllActionBarItem();
        }

        // The floating HTML service is stopped only when it is running and this activity holds the
        // intent that started it.
        if (Utils.isAnyServiceRunning(FloatingHTMLViewService.class, PlayerActivity.this)) {
            if (htmlIntent != null)
                stopService(htmlIntent);
        }

        // mListOfLoadedPage must be non-null here, or teardown stops at this line before the SDK
        // and analytics are destroyed.
        mListOfLoadedPage.clear();
        mLastPage = null;
        mLastReflowPage = null;
        if (textAnnotationKeyboardHeightProvider != null) {

            textAnnotationKeyboardHeightProvider = null;
        }

        // The shared SDK, launch flag and analytics singletons are torn down last, after this
        // activity's own references are released.
        SDKManager.getInstance().destroy();
        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
        AnalyticsManager.getInstance(this).destroy();

        this.finish();
        super.onDestroy();
        return;
    }

    /**
     * used for hiding action bar
     */
    private void hideActionBar() {
        // Does nothing until the top bar exists. The top bar stays in place while the pen is
        // active, and the bottom bar stays while an annotation is active.
        if (topActionbar != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!renderView.isPenActive())
                        topActionbar.animate().translationY(-topActionbar.getHeight()).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                }
            });

            if (!renderView.isAnnotationActive())
                hideBottomBar();

            // An open search view is closed: the keyboard is hidden and the custom bar swap is
            // posted to the UI thread. The field is cleared at once, before the posted swap runs.
            if (mSearchview != null) {
                com.rentalio.epubreader.Utility.Utils.hideKeyboard(this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        replaceCustomBarwithActionBar();
                    }
                });
                mSearchview = null;
            }
            isActionBarVisible = false;
        }
    }

    /**
     * used to hide bottom bar
     */
    private void hideBottomBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sliding down by the bar's own height moves it fully off the bottom edge.
                // Example: a 56 px bar ends at translationY 56.
                bottomActionbar.animate().translationY(bottomActionbar.getHeight()).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            }
        });
    }

    /**
     * used to hide top bar
     */
    private void hideTopBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A negative translation of the bar's height moves it fully above the top edge.
                topActionbar.animate().translationY(-topActionbar.getHeight()).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            }
        });
    }

    /**
     * used to toggle progress seek bar
     */
    private void toggleProgressSeekBar(boolean isVisible) {
        // The page-scroll seek bar exists only for reflowable EPUB with the page-scroll feature
        // on, so other cases ignore the request.
        if (SDKManager.getInstance().isPageScrollFeatureOn() && parentpageScrollSeekbarView != null && mReaderType == EBookType.REFLOWEPUB) {
            if (isVisible) {
                showProgressSeekBar();
            } else {
                hideProgressSeekBar();
            }
        }
    }

    /**
     * used to hide progress seek bar
     */
    private void hideProgressSeekBar() {
        if (parentpageScrollSeekbarView != null) {
            for (LinearLayout layout : parentpageScrollSeekbarViewArray) {
                // Every layout in the array is shifted by the width of the single
                // parentpageScrollSeekbarView, then set to GONE.
                layout.animate().translationX(parentpageScrollSeekbarView.getWidth()).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * used to show progeress seek bar
     */
    private void showProgressSeekBar() {
        if (parentpageScrollSeekbarView != null) {
            for (LinearLayout layout : parentpageScrollSeekbarViewArray) {
                // Made visible before animating back to 0 so the slide-in is drawn.
                layout.setVisibility(View.VISIBLE);
                layout.animate().translationX(0).setInterpolator(new AccelerateInterpolator()).start();
            }
        }
    }

    /**
     * used to show bottom bar
     */
    private void showBottomBar() {
        if (bottomActionbar != null) {
            bottomActionbar.animate().translationY(0).setInterpolator(new AccelerateInterpolator()).start();
            bottomActionbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * used to show top and bottom bar
     */
    private void showTopBottomBar() {
        if (topActionbar != null) {
            topActionbar.animate().translationY(0).setInterpolator(new AccelerateInterpolator()).start();
            topActionbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This method used to hide open Dialog.
     */
    private void hideDialog() {
        // toc is the same dialog that the mobile path stores in mDialog, so both references are
        // cleared together.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
            toc = null;
        }

        // The popup reference is dropped only when it was showing; a hidden popup stays
        // referenced.
        if (mInstructionPopup != null && mInstructionPopup.isShowing()) {
            mInstructionPopup.dismiss();
            mInstructionPopup = null;
        }
    }

    private void showActionBar() {
        if (topActionbar != null) {
            // Visibility is settled only when the slide-in ends. The spark client hides the top
            // bar again, and a search requested from the highlight popup opens once the bar is in
            // place.
            topActionbar.animate().translationY(0).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getResources().getBoolean(R.bool.is_sparkCapital_client))
                                topActionbar.setVisibility(View.GONE);
                            else {
                                topActionbar.setVisibility(View.VISIBLE);
                            }
                            if (clickOnSearchiconFromHighlightPopup) {
                                openSearchDialog();
                            }
                        }
                    });
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).setInterpolator(new AccelerateInterpolator()).start();
            // The bottom bar is shown together with the top bar. The visible flag is set right
            // away, before the animation finishes.
            showBottomBar();
            isActionBarVisible = true;
        }
    }

    /**
     * used to show table of content
     *
     * @param v current view
     */
    private void showTableOfContent(View v) {
        // Any previous "toc" fragment is removed through the platform fragment manager, while the
        // dialogs below are shown with the support manager.
        String TAG = "toc";
        android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag(TAG);
        if (prev != null)
            ft.remove(prev);
        ft.addToBackStack(null);

        // Works as a toggle: if the stored dialog is showing, this call only closes it.
        if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
            hideDialog();
        } else {

            if (isMobile) {
                toc = CustomTocView.newInstance(TAG, v, mReaderType, isMobile);
                toc.setitemclickListener(this);
                toc.setviewlistner(this);
                toc.setThemeColor(readerThemeSettingVo);
                allTocData(toc);
                // The first two entries of the computed layout array are passed to setParams as
                // the dialog's size.
                int[] layoutParam = setDilaoglayout();
                toc.setParams(layoutParam[0], layoutParam[1]);
                // Stored in mDialog so the next call can detect it and close it.
                mDialog = toc;

                mDialog.show(getSupportFragmentManager(), TAG);
                overridePendingTransition(R.anim.slide_down, R.anim.slide_up);

            } else {

                // On larger devices a bottom dialog fragment is shown instead. It is not stored in
                // mDialog, so the toggle check above never sees it.
                mBottomBookmarkFragment = TOCBottomDialogFrag.newInstance(TAG, v, mReaderType, false);
                mBottomBookmarkFragment.setitemclickListener(this);
                mBottomBookmarkFragment.setviewlistner(this);
                mBottomBookmarkFragment.setThemeColor(readerThemeSettingVo);

                // For this client, jwTokenDetails must be non-null. Generic accounts get a reduced
                // data set, and one of the calls below still runs afterwards.
                if (getResources().getBoolean(R.bool.is_Infobase_Client)) {

                    if (jwTokenDetails.getUserType().equalsIgnoreCase("GenericAccount")) {
                        allTOCBottmDataForGenericUser(mBottomBookmarkFragment);
                    } else
                        allTOCBottomData(mBottomBookmarkFragment);
                }
                if (getResources().getBoolean(R.bool.is_FOSS))
                    allTOCBottmDataForChromebook(mBottomBookmarkFragment);
                else if(getResources().getBoolean(R.bool.is_islamic_publication)) {
                    allTOCBottomDataForIslamicPublication(mBottomBookmarkFragment);
                } else {
                    allTOCBottomData(mBottomBookmarkFragment);
                }
                mBottomBookmarkFragment.show(getSupportFragmentManager(), "bottomTOc");

            }

        }

        // Runs on both the open and the close path.
        hideFragment();
    }

	private void allTocData(CustomTocView customTocView){
		LinkedHashMap<String,String> map=new LinkedHashMap<>();
		// The client flags are tested in this order, so an Infobase build takes the first branch
		// even if the Islamic publication flag is also set. The map is a LinkedHashMap, so the
		// tabs appear in the order their keys are put. Each key is a string resource; putting the
		// same key twice replaces its title but keeps its first position.
		if(getResources().getBoolean(R.bool.is_Infobase_Client))
		{

			// This branch calls jwTokenDetails without a null check, so the token must be loaded
			// before the TOC is built. Generic accounts get no bookmark tab here.
			if(jwTokenDetails.getUserType().equalsIgnoreCase("GenericAccount")){
				if(mReaderType == EBookType.FIXEDKITABOO)
				{
					map.put(getResources().getString(R.string.bottombar_toc),getResources().getString(R.string.bottombar_toc_title));
					// The Standard tab is shown when either the ELPS list or the TEKS list is
					// non-empty. Both lists are null-checked, so a book without standards simply
					// gets no Standard tab.
					if((bookVo.getTableOfELPSVo()!=null&&bookVo.getTableOfELPSVo().size()>0)||(bookVo.getTableOfTEKSVo()!=null&&bookVo.getTableOfTEKSVo().size()>0)) {
						map.put(getResources().getString(R.string.toc_Standard), getResources().getString(R.string.toc_Standard));
					}
					// This check needs mTorData to be non-null. The Resource tab is shown whenever
					// there is at least one TOR chapter, even if that chapter has no resources.
					if(mTorData.size()>0)
						map.put(getResources().getString(R.string.toc_tab_resource),getResources().getString(R.string.toc_tab_resource));
				}else {
					map.put(getResources().getString(R.string.bottombar_toc), getResources().getString(R.string.bottombar_toc_title));
				}

			}else{
				if(mReaderType == EBookType.FIXEDKITABOO)
				{
					map.put(getResources().getString(R.string.bottombar_toc),getResources().getString(R.string.bottombar_toc_title));
					if((bookVo.getTableOfELPSVo()!=null&&bookVo.getTableOfELPSVo().size()>0)||(bookVo.getTableOfTEKSVo()!=null&&bookVo.getTableOfTEKSVo().size()>0)) {
						map.put(getResources().getString(R.string.toc_Standard), getResources().getString(R.string.toc_Standard));
					}
					// Fixed-layout books use ugc_tab_bookmark as the title. Reflowable books use
					// ugc_tab_bookmark_title.
					map.put(getResources().getString(R.string.ugc_tab_bookmark),getResources().getString(R.string.ugc_tab_bookmark));

					if(mTorData.size()>0)
						map.put(getResources().getString(R.string.toc_tab_resource),getResources().getString(R.string.toc_tab_resource));
				}else {
					map.put(getResources().getString(R.string.bottombar_toc), getResources().getString(R.string.bottombar_toc_title));
					map.put(getResources().getString(R.string.ugc_tab_bookmark), getResources().getString(R.string.ugc_tab_bookmark_title));
				}
			}
		}else if(getResources().getBoolean(R.bool.is_islamic_publication)){
			if(mReaderType == EBookType.FIXEDKITABOO)
			{

				map.put(getResources().getString(R.string.bottombar_toc),getResources().getString(R.string.bottombar_toc_title));
				if((bookVo.getTableOfELPSVo()!=null&&bookVo.getTableOfELPSVo().size()>0)||(bookVo.getTableOfTEKSVo()!=null&&bookVo.getTableOfTEKSVo().size()>0)) {
					map.put(getResources().getString(R.string.toc_Standard), getResources().getString(R.string.toc_Standard));
				}
				map.put(getResources().getString(R.string.ugc_tab_bookmark),getResources().getString(R.string.ugc_tab_bookmark));
			}else {
				map.put(getResources().getString(R.string.bottombar_toc), getResources().getString(R.string.bottombar_toc_title));
				map.put(getResources().getString(R.string.ugc_tab_bookmark), getResources().getString(R.string.ugc_tab_bookmark_title));
			}
		}
		else {
			if(mReaderType == EBookType.FIXEDKITABOO)
			{
				map.put(getResources().getString(R.string.bottombar_toc),getResources().getString(R.string.bottombar_toc_title));
				if((bookVo.getTableOfELPSVo()!=null&&bookVo.getTableOfELPSVo().size()>0)||(bookVo.getTableOfTEKSVo()!=null&&bookVo.getTableOfTEKSVo().size()>0)) {
					map.put(getResources().getString(R.string.toc_Standard), getResources().getString(R.string.toc_Standard));
				}
				// FOSS builds leave out the bookmark tab for fixed-layout books.
				if(!getResources().getBoolean(R.bool.is_FOSS))
				map.put(getResources().getString(R.string.ugc_tab_bookmark),getResources().getString(R.string.ugc_tab_bookmark));

				// The Resource tab is shown if the SDK holds internal resources or the book has
				// external resources. If neither does, the tab appears only when the first TOR
				// chapter has a non-empty resource list. Later chapters are not checked.
				if((SDKManager.getInstance().getInternalResources()!=null&&SDKManager.getInstance().getInternalResources().size()>0)||(bookVo.getExternalResourcesVocoll()!=null&&bookVo.getExternalResourcesVocoll().size()!=0))
					map.put(getResources().getString(R.string.toc_tab_resource),getResources().getString(R.string.toc_tab_resource));
				else {

					if(mTorData!=null && mTorData.size()>0 &&mTorData.get(0).getResourcelist()!=null && mTorData.get(0).getResourcelist().size()>0)
							map.put(getResources().getString(R.string.toc_tab_resource),getResources().getString(R.string.toc_tab_resource));
				}
			}else {
				map.put(getResources().getString(R.string.bottombar_toc), getResources().getString(R.string.bottombar_toc_title));
				map.put(getResources().getString(R.string.ugc_tab_bookmark), getResources().getString(R.string.ugc_tab_bookmark_title));
			}
		}
		// The map is routed through a ContentVO, and the view receives whatever getContentVOs
		// returns.
		ContentVO contentVO=new ContentVO();
		contentVO.setContentVOs(map);
		customTocView.setData(contentVO.getContentVOs());
	}
	/**
	 * This is the bottom-sheet version of the default TOC tabs. Bookmarks are always included, and
	 * the Resource tab depends only on internal or external resources. There is no TOR fallback
	 * here.
	 */
	private void allTOCBottomData(TOCBottomDialogFrag mDialog) {
		LinkedHashMap<String,String> map=new LinkedHashMap<>();
		{
			if(mReaderType == EBookType.FIXEDKITABOO)
			{
				map.put(getResources().getString(R.string.bottombar_toc),getResources().getString(R.string.bottombar_toc_title));
				if((bookVo.getTableOfELPSVo()!=null&&bookVo.getTableOfELPSVo().size()>0)||(bookVo.getTableOfTEKSVo()!=null&&bookVo.getTableOfTEKSVo().size()>0)) {
					map.put(getResources().getString(R.string.toc_Standard), getResources().getString(R.string.toc_Standard));
				}
				map.put(getResources().getString(R.string.ugc_tab_bookmark),getResources().getString(R.string.ugc_tab_bookmark));

				if((SDKManager.getInstance().getInternalResources()!=null&&SDKManager.getInstance().getInternalResources().size()>0)||(bookVo.getExternalResourcesVocoll()!=null&&bookVo.getExternalResourcesVocoll().size()!=0))
					map.put(getResources().getString(R.string.toc_tab_resource),getResources().getString(R.string.toc_tab_resource));
			}else {
				map.put(getResources().getString(R.string.bottombar_toc), getResources().getString(R.string.bottombar_toc_title));
				map.put(getResources().getString(R.string.ugc_tab_bookmark), getResources().getString(R.string.ugc_tab_bookmark_title));
			}
		}
		ContentVO contentVO=new ContentVO();
		contentVO.setContentVOs(map);
		mDialog.setData(contentVO.getContentVOs());
	}

	/**
	 * Same tabs as allTOCBottomData, except that no Resource tab is ever added.
	 */
	private void allTOCBottomDataForIslamicPublication(TOCBottomDialogFrag mDialog) {
		LinkedHashMap<String,String> map=new LinkedHashMap<>();
		{
			if(mReaderType == EBookType.FIXEDKITABOO)
			{
				map.put(getResources().getString(R.string.bottombar_toc),getResources().getString(R.string.bottombar_toc_title));
				if((bookVo.getTableOfELPSVo()!=null&&bookVo.getTableOfELPSVo().size()>0)||(bookVo.getTableOfTEKSVo()!=null&&bookVo.getTableOfTEKSVo().size()>0)) {
					map.put(getResources().getString(R.string.toc_Standard), getResources().getString(R.string.toc_Standard));
				}
				map.put(getResources().getString(R.string.ugc_tab_bookmark),getResources().getString(R.string.ugc_tab_bookmark));
			}else {
				map.put(getResources().getString(R.string.bottombar_toc), getResources().getString(R.string.bottombar_toc_title));
				map.put(getResources().getString(R.string.ugc_tab_bookmark), getResources().getString(R.string.ugc_tab_bookmark_title));
			}
		}
		ContentVO contentVO=new ContentVO();
		contentVO.setContentVOs(map);
		mDialog.setData(contentVO.getContentVOs());
	}
	/**
	 * Generic accounts get no bookmark tab. For fixed-layout books, the Resource tab depends only
	 * on mTorData having entries, and mTorData must be non-null.
	 */
	private void allTOCBottmDataForGenericUser(TOCBottomDialogFrag mDialog)
	{
		LinkedHashMap<String,String> map=new LinkedHashMap<>();
		if(mReaderType == EBookType.FIXEDKITABOO)
		{

			map.put(getResources().getString(R.string.bottombar_toc),getResources().getString(R.string.bottombar_toc_title));
			if((bookVo.getTableOfELPSVo()!=null&&bookVo.getTableOfELPSVo().size()>0)||(bookVo.getTableOfTEKSVo()!=null&&bookVo.getTableOfTEKSVo().size()>0)) {
				map.put(getResources().getString(R.string.toc_Standard), getResources().getString(R.string.toc_Standard));
			}

			if(mTorData.size()>0)
				map.put(getResources().getString(R.string.toc_tab_resource),getResources().getString(R.string.toc_tab_resource));
		}else {
			map.put(getResources().getString(R.string.bottombar_toc), getResources().getString(R.string.bottombar_toc_title));
		}
		ContentVO contentVO=new ContentVO();
		contentVO.setContentVOs(map);
		mDialog.setData(contentVO.getContentVOs());
	}
	/**
	 * Builds the same tab set as allTOCBottmDataForGenericUser.
	 */
	private void allTOCBottmDataForChromebook(TOCBottomDialogFrag mDialog)
	{
		LinkedHashMap<String,String> map=new LinkedHashMap<>();
		if(mReaderType == EBookType.FIXEDKITABOO)
		{

			map.put(getResources().getString(R.string.bottombar_toc),getResources().getString(R.string.bottombar_toc_title));
			if((bookVo.getTableOfELPSVo()!=null&&bookVo.getTableOfELPSVo().size()>0)||(bookVo.getTableOfTEKSVo()!=null&&bookVo.getTableOfTEKSVo().size()>0)) {
				map.put(getResources().getString(R.string.toc_Standard), getResources().getString(R.string.toc_Standard));
			}

			if (mTorData.size() > 0)
				map.put(getResources().getString(R.string.toc_tab_resource), getResources().getString(R.string.toc_tab_resource));
		}else {
			map.put(getResources().getString(R.string.bottombar_toc), getResources().getString(R.string.bottombar_toc_title));
		}
		ContentVO contentVO=new ContentVO();
		contentVO.setContentVOs(map);
		mDialog.setData(contentVO.getContentVOs());
	}

	/**
	 * Returns {width, height} for a dialog. On mobile both are MATCH_PARENT. Otherwise they are
	 * pixel sizes taken from the display metrics, using integer division.
	 */
	public int[] setDilaoglayout()
	{
		int[] mSize = new int[2];
		if (isMobile) {
			mSize[0] = RelativeLayout.LayoutParams.MATCH_PARENT;
			mSize[1] = RelativeLayout.LayoutParams.MATCH_PARENT;
		} else {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int height = displaymetrics.heightPixels;
			int width = displaymetrics.widthPixels;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// In landscape the dialog is half the width and three quarters of the height. For
				// example, 1920x1080 gives 960x810.
				mSize[0]=(width*3)/6;
				mSize[1]=(height*3)/4;
			}else {
				// In portrait the dialog is two thirds of the width and height/2 + height/6 tall.
				// For example, 1200x1920 gives 800x1280. Each term is truncated separately, so
				// height 1000 gives 500+166 = 666.
				mSize[0]=(width*2 )/ 3;
				mSize[1]=(height/2)+(height/6);
			}
		}

		return mSize;
	}
	/**
	 * Fills the bottom action bar with the item set for the current client build, then applies the
	 * themed border and builds the bar.
	 */
	private void setUpBottomBar() {

		bottomActionbar =(CustomKitabooActionbar) findViewById(R.id.bottomActionbarid);
		mEpubSettingPanel = new KitabooActionItemView(PlayerActivity.this);
		// Nine item views are created every time. Each client variant takes only as many as it
		// needs, starting from menuItem1, and the rest stay unused.
		KitabooActionItemView menuItem1 = new KitabooActionItemView(PlayerActivity.this);
		KitabooActionItemView menuItem2 = new KitabooActionItemView(PlayerActivity.this);
		KitabooActionItemView menuItem3 = new KitabooActionItemView(PlayerActivity.this);
		KitabooActionItemView menuItem4 = new KitabooActionItemView(PlayerActivity.this);
		KitabooActionItemView menuItem5 = new KitabooActionItemView(PlayerActivity.this);
		KitabooActionItemView menuItem6 = new KitabooActionItemView(PlayerActivity.this);
		KitabooActionItemView menuItem7 = new KitabooActionItemView(PlayerActivity.this);
		KitabooActionItemView menuItem8 = new KitabooActionItemView(PlayerActivity.this);
		KitabooActionItemView menuItem9 = new KitabooActionItemView(PlayerActivity.this);

		if(getResources().getBoolean(R.bool.is_Infobase_Client)){
			// If jwTokenDetails is null, the full nine-item bar is used rather than the
			// generic-account bar.
			if(jwTokenDetails!=null&&jwTokenDetails.getUserType().equalsIgnoreCase("GenericAccount")){
				addMenuItemsToTheActionbarForGenericAccount(menuItem1,menuItem2,menuItem3);
			}
			else {
				addMenuItemsToTheActionbar(menuItem1, menuItem2, menuItem3, menuItem4, menuItem5, menuItem6, menuItem7, menuItem8,menuItem9);
			}

		}else if(getResources().getBoolean(R.bool.is_storylt_client))
		{
			addMenuItemsToTheActionbarforstorylt(menuItem1, menuItem2, menuItem3, menuItem4, menuItem5);
		}
		else if(getResources().getBoolean(R.bool.is_FOSS)){
			// The FOSS check comes before the ESE check, so a FOSS build always gets the
			// Chromebook layout.
			addMenuItemsToTheActionbarForChromebook(menuItem1,menuItem2,menuItem3,menuItem4,menuItem5,menuItem6);
		}
		else if(getResources().getBoolean(R.bool.is_ESE_client)&&getPackageManager().hasSystemFeature("org.chromium.arc.device_management"))
			addMenuItemsToTheActionbarForChromebookESE(menuItem1, menuItem2, menuItem3, menuItem4, menuItem5, menuItem6, menuItem7, menuItem8);
		else if (getResources().getBoolean(R.bool.is_ADA_Client)) {
			addMenuItemsToTheActionbarForADA(menuItem1,menuItem2, menuItem3,menuItem4,menuItem5,menuItem6,menuItem7,menuItem8);
		}
		else{
			addMenuItemsToTheActionbar(menuItem1,menuItem2, menuItem3, menuItem4,menuItem5, menuItem6, menuItem7, menuItem8,menuItem9);
		}
		int borderwidth = 1;

		// The border color comes from the day-mode TOC popup border in the reader theme.
		// readerThemeSettingVo must therefore be set before this runs. Color.parseColor throws
		// IllegalArgumentException if that value cannot be parsed.
		bottomActionbar
				.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils.getRectAngleDrawable(mBottomActionBarBackGroundColor,
						new float[]{2, 2, 2, 2, 2, 2, 2,
								2}, borderwidth,
						Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getTableofcontents().getPopupBorder())));;

		// build() runs only after the items have been added and the background has been set.
		bottomActionbar.build();

	}

	/**
	 * Each item's width comes from the current display width in pixels, divided by 8 on a portrait
	 * phone, 7 on a landscape phone or portrait tablet, and 6 on a landscape tablet. Integer
	 * division truncates: a 1080 px wide portrait phone gives 1080 / 8 = 135, and a 1920 px
	 * landscape tablet gives 1920 / 6 = 320.
	 */
	private void addMenuItemsToTheActionbarforstorylt(KitabooActionItemView tocView, KitabooActionItemView tocContentTOC,
													  KitabooActionItemView mydataView, KitabooActionItemView searchActionItemView,
													  KitabooActionItemView thumbnailView) {
		int displayWidth ;
		int displayHeight ;
		if (isMobile) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			displayHeight = displayMetrics.heightPixels;
			displayWidth = displayMetrics.widthPixels;
			// Orientation is read at the moment of the call, so the widths fit only the
			// orientation current then.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// The seventh argument is the slot that the generic-account method fills from
				// margin integer resources. Here it is derived from the width instead.
				setBottomActionbar(tocContentTOC, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3, displayWidth / 8, 22);
				setBottomActionbar(mydataView, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor, 3, displayWidth / 8, 22);
				setBottomActionbar(searchActionItemView, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3, displayWidth / 8, 22);
				setBottomActionbar(thumbnailView, R.id.action_thumbnail, "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, mBottomActionBarItemColor, 3, displayWidth / 8, 22);
			} else {
					// Landscape reads the display metrics again, so the divisor applies to the
					// width as reported in this orientation.
					DisplayMetrics displayMetrics2 = new DisplayMetrics();
					this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics2);
					displayHeight = displayMetrics2.heightPixels;
					displayWidth = displayMetrics2.widthPixels;
					setBottomActionbar(tocContentTOC, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3, displayWidth / 7, 22);
					setBottomActionbar(mydataView, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor, 3, displayWidth / 7, 22);
					setBottomActionbar(searchActionItemView, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3, displayWidth / 7, 22);
					setBottomActionbar(thumbnailView, R.id.action_thumbnail, "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, mBottomActionBarItemColor, 3, displayWidth / 7, 22);
			}
		} else {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			displayHeight = displayMetrics.heightPixels;
			displayWidth = displayMetrics.widthPixels;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				setBottomActionbar(tocContentTOC, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3, displayWidth / 7, 22);
				setBottomActionbar(mydataView, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor, 3, displayWidth / 7, 22);
				setBottomActionbar(searchActionItemView, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3, displayWidth / 7, 22);
				setBottomActionbar(thumbnailView, R.id.action_thumbnail, "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, mBottomActionBarItemColor, 3, displayWidth / 7, 22);
			} else {
				DisplayMetrics displayMetrics2 = new DisplayMetrics();
				this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics2);
				displayHeight = displayMetrics2.heightPixels;
				displayWidth = displayMetrics2.widthPixels;
				setBottomActionbar(tocContentTOC, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3, displayWidth / 6, 22);
				setBottomActionbar(mydataView, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor, 3, displayWidth / 6, 22);
				setBottomActionbar(searchActionItemView, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3, displayWidth / 6, 22);
				setBottomActionbar(thumbnailView, R.id.action_thumbnail, "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, mBottomActionBarItemColor, 3, displayWidth / 6, 22);
			}
		}
	}

	/**
	 * Fixed-layout books get only TOC and search. Every other reader type also gets the font
	 * settings item. Spacing comes from integer resources per orientation rather than from the
	 * display width.
	 */
	private void addMenuItemsToTheActionbarForGenericAccount(KitabooActionItemView tocContentTOC,
															 KitabooActionItemView tocView, KitabooActionItemView searchActionItemView) {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if(mReaderType == EBookType.FIXEDKITABOO) {
					// Fixed-layout TOC uses its own _fixed resource, while search shares the same
					// resource as the other reader types.
					setBottomActionbar(tocView, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.toc_margin_for_generic_user_fixed), 22);

					setBottomActionbar(searchActionItemView, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3,
							getResources().getInteger(R.integer.search_margin_for_generic_user), 22);
			}else{
				setBottomActionbar(tocView, R.id.action_toc, "B",CustomPlayerUIConstants.ACTION_TOC_TEXT, 	mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.toc_margin_for_generic_user), 22);

				setBottomActionbar(searchActionItemView, R.id.action_search, "D",CustomPlayerUIConstants.ACTION_SEARCH_TEXT,	mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.search_margin_for_generic_user), 22);

				// The font settings item is taken from the mEpubSettingPanel field, not from a
				// parameter, so that field must be set before this runs for non-fixed books.
				setBottomActionbar(mEpubSettingPanel, R.id.action_font_settings, "C",CustomPlayerUIConstants.ACTION_FONT_SETTING,mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.font_margin_for_generic_user), 22);
			}

		} else {
			if(mReaderType == EBookType.FIXEDKITABOO) {
					setBottomActionbar(tocView, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.toc_land_margin_for_generic_user_fixed), 22);

					setBottomActionbar(searchActionItemView, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3,
							getResources().getInteger(R.integer.search_land_margin_for_generic_user), 22);
			}else{
				setBottomActionbar(tocView, R.id.action_toc, "B",CustomPlayerUIConstants.ACTION_TOC_TEXT, 	mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.toc_land_margin_for_generic_user), 22);

				setBottomActionbar(searchActionItemView, R.id.action_search, "D",CustomPlayerUIConstants.ACTION_SEARCH_TEXT,	mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.search_land_margin_for_generic_user), 22);

				setBottomActionbar(mEpubSettingPanel, R.id.action_font_settings, "C",CustomPlayerUIConstants.ACTION_FONT_SETTING, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.font_land_margin_for_generic_user), 22);
			}
		}
	}

    /**
     * Builds the bottom action bar for the current device form and orientation, and sets which
     * page mode and zoom controls are visible. Each branch adds its own set of items, so a branch
     * that skips an item leaves it off the bar entirely.
     */
    private void addMenuItemsToTheActionbarForChromebookESE(KitabooActionItemView homeicon, KitabooActionItemView toc, KitabooActionItemView mydata, KitabooActionItemView search, KitabooActionItemView pentool, KitabooActionItemView stickynote, KitabooActionItemView trhumbnail, KitabooActionItemView review) {
        // The four page controls are created on every call, replacing any earlier instances. They
        // must exist before the visibility block at the end, which dereferences them
        // unconditionally.
        mPageModeIcon = new KitabooActionItemView(PlayerActivity.this);
        mPageZoomIcon = new KitabooActionItemView(PlayerActivity.this);
        mZoomPercentageText = new KitabooActionItemView(PlayerActivity.this);
        mPageZoomOutIcon = new KitabooActionItemView(PlayerActivity.this);

        // Phone layout. Only portrait adds items here, so a phone in landscape gets no bottom bar
        // items from this method.
        if (isMobile) {
            if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
                // The home item is added only for is_sparkCapital_client builds, and it uses a
                // zero left margin because it comes first.
                if (getResources().getBoolean(R.bool.is_sparkCapital_client) == true) {
                    setBottomActionbar(homeicon, R.id.action_home, "A", CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
                            mBottomActionBarItemColor, 3, 0, 22);
                }

                // Apart from home, phone items are added only for FIXEDKITABOO books. Other reader
                // types get at most the home item.
                if (mReaderType == EBookType.FIXEDKITABOO) {
                    // is_sparkCapital_client builds show home in place of the table of contents.
                    // The two flags are mutually exclusive in this branch.
                    if (getResources().getBoolean(R.bool.is_sparkCapital_client) == false) {
                        setBottomActionbar(toc, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_toc_margin), 22);
                    }
                    setBottomActionbar(mydata, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                    setBottomActionbar(search, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                    setBottomActionbar(pentool, R.id.action_pen, "E", CustomPlayerUIConstants.ACTION_PEN_TEXT,
                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                    setBottomActionbar(stickynote, R.id.action_sticky_note, "B", CustomPlayerUIConstants.NOTE_ICON_TEXT,
                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                    // The phone thumbnail item uses a fixed margin of 10. It does not read a
                    // margin resource like its neighbours.
                    setBottomActionbar(trhumbnail, R.id.action_thumbnail, "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT,
                            mBottomActionBarItemColor, 3, 10, 22);

                    // The review item needs both the show_data_submit resource and UGC sharing
                    // enabled in the user settings. If either is off, no review item is added,
                    // whatever the account type.
                    if (getResources().getBoolean(R.bool.show_data_submit) && UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {
                        // accountType must be non-null whenever the sharing check above passes,
                        // because equals is called on it directly. Only the exact value
                        // "INSTRUCTOR" gets the teacher icon. Any other value, including a
                        // different case, gets the student icon.
                        if (accountType.equals("INSTRUCTOR") == true) {
                            // On is_voyger_client builds, an instructor sees the review item only
                            // when a class is associated. On other builds every instructor sees
                            // it.
                            if (getResources().getBoolean(R.bool.is_voyger_client) == true) {
                                if (IsClassAccociated == true) {
                                    setBottomActionbar(review, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT,
                                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                                }
                            } else {
                                setBottomActionbar(review, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT,
                                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                            }

                        } else {
                            setBottomActionbar(review, R.id.topbar_review, "G", PlayerUIConstants.TB_STUDENT_IC_TEXT,
                                    mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                        }
                    }



                }
            }
        } else  {
            //Tablet
            if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {

                // Tablet portrait adds the same items for every reader type. It does not check
                // mReaderType.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int height = displayMetrics.heightPixels;
                int width = displayMetrics.widthPixels;

                // In each layout the first item takes a layout-specific margin resource, and the
                // following items take a shared common margin.
                setBottomActionbar(toc, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT,
                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_pdf_margin), 22);
                setBottomActionbar(mydata, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                setBottomActionbar(search, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                setBottomActionbar(pentool, R.id.action_pen, "E", CustomPlayerUIConstants.ACTION_PEN_TEXT,
                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                setBottomActionbar(stickynote, R.id.action_sticky_note, "E", CustomPlayerUIConstants.NOTE_ICON_TEXT,
                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                setBottomActionbar(trhumbnail, R.id.action_thumbnail, "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT,
                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                // The review items in this branch take their margin from
                // mobile_bottombar_pdf_common_margin, while the other items here use
                // action_bar_bottom_common_margin.
                if (getResources().getBoolean(R.bool.show_data_submit) && UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {
                    if (accountType.equals("INSTRUCTOR") == true) {
                        if (getResources().getBoolean(R.bool.is_voyger_client)==true) {
                            if (IsClassAccociated==true) {
                                setBottomActionbar(review, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT,
                                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                            }
                        }else {
                            setBottomActionbar(review, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT,
                                    mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                        }
                    } else {
                        setBottomActionbar(review, R.id.topbar_review, "G", PlayerUIConstants.TB_STUDENT_IC_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                    }
                }




            } else {

                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int height = displayMetrics.heightPixels;
                int width = displayMetrics.widthPixels;


                // The Chromebook check is made again in the visibility block below. The two checks
                // must stay in agreement, or a control could be added but hidden, or made visible
                // without having been added.
                if (getPackageManager().hasSystemFeature("org.chromium.arc.device_management")) {
                    // Touch Chromebooks in landscape use their own margin resource for the first
                    // item. Without a touchscreen, action_bar_bottom_pdf_land_margin_chrombook is
                    // used instead.
                    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)) {
                        setBottomActionbar(toc, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.toc_land_margin_for_chromebook), 22);
                        setBottomActionbar(mydata, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                        setBottomActionbar(search, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                        setBottomActionbar(pentool, R.id.action_pen, "E", CustomPlayerUIConstants.ACTION_PEN_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                        setBottomActionbar(stickynote, R.id.action_sticky_note, "E", CustomPlayerUIConstants.NOTE_ICON_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                        setBottomActionbar(trhumbnail, R.id.action_thumbnail, "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                        if (getResources().getBoolean(R.bool.show_data_submit) && UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {
                            if (accountType.equals("INSTRUCTOR") == true) {
                                if (getResources().getBoolean(R.bool.is_voyger_client)==true) {
                                    if (IsClassAccociated==true) {
                                        setBottomActionbar(review, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT,
                                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                                    }
                                }else {
                                    setBottomActionbar(review, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT,
                                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                                }
                            } else {
                                setBottomActionbar(review, R.id.topbar_review, "G", PlayerUIConstants.TB_STUDENT_IC_TEXT,
                                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                            }
                        }



                        // Touch Chromebooks get only the page mode button. The zoom views are
                        // created but never added in this branch.
                        setBottomActionbar(mPageModeIcon, R.id.action_page_mode, "R", CustomPlayerUIConstants.ACTIONBAR_SNGLE_PAGE_ICON,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);


                    } else {
                        // Only Chromebooks without a touchscreen get the full set of page
                        // controls: page mode, zoom in, a zoom percentage and zoom out.
                        setBottomActionbar(toc, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_pdf_land_margin_chrombook), 22);
                        setBottomActionbar(mydata, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                        setBottomActionbar(search, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                        setBottomActionbar(pentool, R.id.action_pen, "E", CustomPlayerUIConstants.ACTION_PEN_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                        setBottomActionbar(stickynote, R.id.action_sticky_note, "E", CustomPlayerUIConstants.NOTE_ICON_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                        setBottomActionbar(trhumbnail, R.id.action_thumbnail, "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                        if (getResources().getBoolean(R.bool.show_data_submit) && UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {
                            if (accountType.equals("INSTRUCTOR") == true) {
                                if (getResources().getBoolean(R.bool.is_voyger_client)==true) {
                                    if (IsClassAccociated==true) {
                                        setBottomActionbar(review, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT,
                                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                                    }
                                }else {
                                    setBottomActionbar(review, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT,
                                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                                }
                            } else {
                                setBottomActionbar(review, R.id.topbar_review, "G", PlayerUIConstants.TB_STUDENT_IC_TEXT,
                                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                            }
                        }

                        setBottomActionbar(mPageModeIcon, R.id.action_page_mode, "R", CustomPlayerUIConstants.ACTIONBAR_SNGLE_PAGE_ICON,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                        setBottomActionbar(mPageZoomIcon, R.id.action_page_zoom, "x", CustomPlayerUIConstants.ACTIONBAR_PAGE_ZOOM,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                        // The zoom percentage is an action item whose text starts at "100". It
                        // goes between the zoom in and zoom out buttons.
                        setBottomActionbar(mZoomPercentageText, R.id.action_page_zoom_percentage, "R", "100",
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);

                        setBottomActionbar(mPageZoomOutIcon, R.id.action_page_zoom_out, "y", CustomPlayerUIConstants.ACTIONBAR_PAGE_ZOOM_OUT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);

                    }

                } else {
                    // Landscape tablets that are not Chromebooks use
                    // action_bar_bottom_pdf_land_margin for the first item. They get no page mode
                    // or zoom items.
                    setBottomActionbar(toc, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT,
                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_pdf_land_margin), 22);
                    setBottomActionbar(mydata, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                    setBottomActionbar(search, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                    setBottomActionbar(pentool, R.id.action_pen, "E", CustomPlayerUIConstants.ACTION_PEN_TEXT,
                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                    setBottomActionbar(stickynote, R.id.action_sticky_note, "E", CustomPlayerUIConstants.NOTE_ICON_TEXT,
                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                    setBottomActionbar(trhumbnail, R.id.action_thumbnail, "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT,
                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                    if (getResources().getBoolean(R.bool.show_data_submit) && UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {
                        if (accountType.equals("INSTRUCTOR") == true) {
                            if (getResources().getBoolean(R.bool.is_voyger_client)==true) {
                                if (IsClassAccociated==true) {
                                    setBottomActionbar(review, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT,
                                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                                }
                            }else {
                                setBottomActionbar(review, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT,
                                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                            }
                        } else {
                            setBottomActionbar(review, R.id.topbar_review, "G", PlayerUIConstants.TB_STUDENT_IC_TEXT,
                                    mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                        }
                    }
                }
                // Zoom controls are shown only on Chromebooks without a touchscreen
                if (getPackageManager().hasSystemFeature("org.chromium.arc.device_management") == true) {
                    // Touch Chromebooks get the page mode button but no zoom buttons. This matches
                    // the items added for that case above.
                    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)) {
                        mPageZoomIcon.setVisibility(View.GONE);
                        mPageZoomOutIcon.setVisibility(View.GONE);
                    }else {
                        mPageZoomIcon.setVisibility(View.VISIBLE);
                        mZoomPercentageText.setVisibility(View.VISIBLE);
                        mPageZoomOutIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On landscape tablets that are not Chromebooks, none of the page mode or zoom
                    // views were added to the bar. All three stay hidden.
                    mPageZoomIcon.setVisibility(View.GONE);
                    mPageZoomOutIcon.setVisibility(View.GONE);
                    mPageModeIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    // Adds the bottom action-bar items for the current device class, orientation, reader type,
    // client flags and user role. Each item goes through setBottomActionbar with its id, two label
    // strings, a colour, the value 3, a margin and the shared bottom padding. Only the margin and
    // the set of items change from one branch to another.
    private void addMenuItemsToTheActionbar(KitabooActionItemView menuHome,
                                            KitabooActionItemView menuTOC,
                                            KitabooActionItemView menuMyData,
                                            KitabooActionItemView menuSearch,
                                            KitabooActionItemView menuPen,
                                            KitabooActionItemView menuStickyNotes,
                                            KitabooActionItemView menuThumbnails,
                                            KitabooActionItemView reviewTab, KitabooActionItemView clearAll) {
        // The same padding goes to every item in both the phone and the tablet branches, so
        // changing it moves the whole bar.
        int bottomPaddingForMobile=22;
        // A new view is built on every call, since none is passed in. It is only used when the
        // protractor is enabled; otherwise it is thrown away.
        KitabooActionItemView menuProtractor = new KitabooActionItemView(PlayerActivity.this);

        if (isMobile) {
            // Any orientation other than portrait, including an undefined one, falls through to
            // the landscape layout below.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // In portrait on a phone, the Home item depends only on the client flag and not on
                // the reader type, so sparkCapital gets Home for every book type.
                if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                    setBottomActionbar(menuHome,
                            R.id.action_home,
                            "A",
                            CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
                            mBottomActionBarItemColor, 3, 0, bottomPaddingForMobile);
                }
                // Fixed-layout Kitaboo books get the widest set of items: TOC, my data, search,
                // pen, notes, thumbnails, the optional clear-all, review and protractor items. In
                // portrait every item here uses a margin of 0.
                if (mReaderType == EBookType.FIXEDKITABOO) {
                    // The sparkCapital client never shows TOC; it shows Home instead.
                    if(!getResources().getBoolean(R.bool.is_sparkCapital_client)){
                        setBottomActionbar(menuTOC,
                                R.id.action_toc,
                                "B",
                                CustomPlayerUIConstants.ACTION_TOC_TEXT,
                                mBottomActionBarItemColor, 3, 0, bottomPaddingForMobile);
                    }
                    setBottomActionbar(menuMyData,
                            R.id.action_my_data,
                            "C",
                           CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
                            mBottomActionBarItemColor, 3, 0, bottomPaddingForMobile);
                    setBottomActionbar(menuSearch,
                            R.id.action_search,
                            "D",
                            CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
                            mBottomActionBarItemColor, 3, 0, bottomPaddingForMobile);
                    setBottomActionbar(menuPen,
                            R.id.action_pen,
                            "E",
                            CustomPlayerUIConstants.ACTION_PEN_TEXT,
                            mBottomActionBarItemColor, 3, 0, bottomPaddingForMobile);
                    setBottomActionbar(menuStickyNotes,
                            R.id.action_sticky_note,
                            "B",
                            CustomPlayerUIConstants.NOTE_ICON_TEXT,
                            mBottomActionBarItemColor, 3, 0, bottomPaddingForMobile);
                    setBottomActionbar(menuThumbnails,
                            R.id.action_thumbnail,
                            "9",
                            CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT,
                            mBottomActionBarItemColor, 3,0, bottomPaddingForMobile);
                    // The clear-all item is drawn in the pen-toolbar colour, while every other
                    // item uses the bottom action-bar colour.
                    if(getResources().getBoolean(R.bool.enable_TeacherReview_clearAll)){
                        setBottomActionbar(clearAll,
                                R.id.teacher_review_clear_all,
                                "",
                                CustomPlayerUIConstants.TEACHER_ACTIONBAR_CLEARALL,
                                mPentoolToolbarItemColor, 3, 0, bottomPaddingForMobile);
                    }
                    // The review item needs both the data-submit resource flag and UGC sharing
                    // turned on in the user settings. If either is off, no review item is added.
                    if (getResources().getBoolean(R.bool.show_data_submit)){
                        if (UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {
                            // The match is exact and case-sensitive, and accountType must be
                            // non-null here or the call throws. Any other value, including a
                            // different case, is treated as a student.
                            if (accountType.equals("INSTRUCTOR")) {
                                // For the voyger client, an instructor sees the review item only
                                // when the book is tied to a class. Other clients show it to every
                                // instructor.
                                if (getResources().getBoolean(R.bool.is_voyger_client)) {
                                    if (IsClassAccociated) {
                                        setBottomActionbar(reviewTab,
                                                R.id.topbar_review,
                                                "G",
                                                PlayerUIConstants.TB_TEACHER_IC_TEXT,
                                                mBottomActionBarItemColor, 3, 0, bottomPaddingForMobile);
                                    }
                                } else {
                                    setBottomActionbar(reviewTab,
                                            R.id.topbar_review,
                                            "G",
                                            PlayerUIConstants.TB_TEACHER_IC_TEXT,
                                            mBottomActionBarItemColor, 3, 0, bottomPaddingForMobile);
                                }
                            } else {
                                setBottomActionbar(reviewTab,
                                        R.id.topbar_review,
                                        "G",
                                        PlayerUIConstants.TB_STUDENT_IC_TEXT,
                                        mBottomActionBarItemColor, 3, 0, bottomPaddingForMobile);
                            }
                        }
                    }
                    // The null check must stay first, because equalsIgnoreCase on a null field
                    // would throw.
                    if (protractorenable != null && protractorenable.equalsIgnoreCase("yes")) {
                        setBottomActionbar(menuProtractor,
                                R.id.text_protractor,
                                "p",
                                PlayerUIConstants.TB_PROTRACTOR_IC_TEXT,
                                mBottomActionBarItemColor, 3, 0, bottomPaddingForMobile);
                    }

                }
                else {
                    // Reflowable EPUB gets only TOC, my data, search and the settings panel. There
                    // is no pen, notes, thumbnails, review or protractor item here.
                    if (mReaderType == EBookType.REFLOWEPUB) {
                        if (!getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                            setBottomActionbar(menuTOC,
                                    R.id.action_toc,
                                    "B",
                                    CustomPlayerUIConstants.ACTION_TOC_TEXT,
                                    mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_toc_margin), bottomPaddingForMobile);
                        }
                        setBottomActionbar(menuMyData,
                                R.id.action_my_data,
                                "C",
                                CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_common_margin), bottomPaddingForMobile);
                        setBottomActionbar(menuSearch,
                                R.id.action_search,
                                "D",
                                CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_search_margin), bottomPaddingForMobile);
                        // This is the only phone item passed 5 and 5 in those two positions
                        // instead of 3 and a resource margin.
                        setBottomActionbar(mEpubSettingPanel,
                                R.id.action_font_settings,
                                "C",
                                CustomPlayerUIConstants.ACTION_FONT_SETTING,
                                mBottomActionBarItemColor, 5, 5, bottomPaddingForMobile);
                    } else if (mReaderType == EBookType.FIXEDEPUB) {
                        if (!getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                            setBottomActionbar(menuTOC,
                                    R.id.action_toc,
                                    "B",
                                    CustomPlayerUIConstants.ACTION_TOC_TEXT,
                                    mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_fixed_epub_margin), bottomPaddingForMobile);
                        }
                        setBottomActionbar(menuMyData,
                                R.id.action_my_data,
                                "C",
                                CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_fixed_epub_common_margin), bottomPaddingForMobile);
                        setBottomActionbar(menuSearch,
                                R.id.action_search,
                                "D",
                                CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_fixed_epub_common_margin), bottomPaddingForMobile);
                        setBottomActionbar(menuPen,
                                R.id.action_pen,
                                "E",
                                CustomPlayerUIConstants.ACTION_PEN_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_fixed_epub_common_margin), bottomPaddingForMobile);
                        setBottomActionbar(menuStickyNotes,
                                R.id.action_sticky_note,
                                "B",
                                CustomPlayerUIConstants.NOTE_ICON_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_fixed_epub_common_margin), bottomPaddingForMobile);
                    }
                }


                }
            else {
                // In phone landscape, Home and TOC take their margins from resources, while the
                // other fixed-Kitaboo items keep a margin of 0. The exceptions are clear-all and
                // review, which use the pdf common margin, and the protractor, which uses a
                // literal 30.
                if (mReaderType == EBookType.FIXEDKITABOO) {
                    if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        setBottomActionbar(menuHome,
                                R.id.action_home,
                                "A",
                                CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_left_margin), bottomPaddingForMobile);
                    }
                    if (!getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        // In landscape the fourth argument is the literal "b" rather than the TOC
                        // text constant used in portrait.
                        setBottomActionbar(menuTOC,
                                R.id.action_toc,
                                "B",
                                "b",
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_land_margin), bottomPaddingForMobile);
                    }
                    setBottomActionbar(menuMyData,
                            R.id.action_my_data,
                            "C",
                            CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
                            mBottomActionBarItemColor, 3,0, bottomPaddingForMobile);
                    setBottomActionbar(menuSearch,
                            R.id.action_search,
                            "D",
                            CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
                            mBottomActionBarItemColor, 3, 0, bottomPaddingForMobile);
                    setBottomActionbar(menuPen,
                            R.id.action_pen,
                            "E",
                            CustomPlayerUIConstants.ACTION_PEN_TEXT,
                            mBottomActionBarItemColor, 3, 0, bottomPaddingForMobile);
                    setBottomActionbar(menuStickyNotes,
                            R.id.action_sticky_note,
                            "B",
                            CustomPlayerUIConstants.NOTE_ICON_TEXT,
                            mBottomActionBarItemColor, 3, 0, bottomPaddingForMobile);
                    setBottomActionbar(menuThumbnails,
                            R.id.action_thumbnail,
                            "9",
                            CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT,
                            mBottomActionBarItemColor, 3, 0, bottomPaddingForMobile);
                    if(getResources().getBoolean(R.bool.enable_TeacherReview_clearAll)){
                        setBottomActionbar(clearAll,
                                R.id.teacher_review_clear_all,
                                "",
                                CustomPlayerUIConstants.TEACHER_ACTIONBAR_CLEARALL,
                                mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), bottomPaddingForMobile);
                    }
                    // Same gating as the portrait review item: data-submit flag, UGC sharing, and
                    // then account type and client.
                    if (getResources().getBoolean(R.bool.show_data_submit)){
                        if (UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {
                            if (accountType.equals("INSTRUCTOR")) {
                                if (getResources().getBoolean(R.bool.is_voyger_client)) {
                                    // This branch reads the class association from bookVo, so
                                    // bookVo must be non-null whenever the voyger client shows an
                                    // instructor this screen.
                                    if (bookVo.IsClassAssociated()) {
                                        setBottomActionbar(reviewTab,
                                                R.id.topbar_review,
                                                "G",
                                                PlayerUIConstants.TB_TEACHER_IC_TEXT,
                                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), bottomPaddingForMobile);
                                    }
                                } else {
                                    setBottomActionbar(reviewTab,
                                            R.id.topbar_review,
                                            "G",
                                            PlayerUIConstants.TB_TEACHER_IC_TEXT,
                                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), bottomPaddingForMobile);
                                }
                            } else {
                                setBottomActionbar(reviewTab,
                                        R.id.topbar_review,
                                        "G",
                                        PlayerUIConstants.TB_STUDENT_IC_TEXT,
                                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), bottomPaddingForMobile);
                            }
                        }
                    }
                    if (protractorenable != null && protractorenable.equalsIgnoreCase("yes")) {
                        setBottomActionbar(menuProtractor,
                                R.id.text_protractor,
                                "p",
                                PlayerUIConstants.TB_PROTRACTOR_IC_TEXT,
                                mBottomActionBarItemColor, 3, 30, bottomPaddingForMobile);
                    }
                } else {
                    // In phone landscape, sparkCapital gets Home with the left-margin resource.
                    // Every other client gets the TOC-led set.
                    if (mReaderType == EBookType.REFLOWEPUB) {
                        if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                            setBottomActionbar(menuHome,
                                    R.id.action_home,
                                    "A",
                                    CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
                                    mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_left_margin), bottomPaddingForMobile);
                        }
                        if (!getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                            setBottomActionbar(menuTOC,
                                    R.id.action_toc,
                                    "B",
                                    "b",
                                    mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_toc_margin), bottomPaddingForMobile);
                            setBottomActionbar(menuMyData,
                                    R.id.action_my_data,
                                    "C",
                                    CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
                                    mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin), bottomPaddingForMobile);
                            setBottomActionbar(menuSearch,
                                    R.id.action_search,
                                    "D",
                                    CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
                                    mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin), bottomPaddingForMobile);
                            setBottomActionbar(mEpubSettingPanel,
                                    R.id.action_font_settings,
                                    "C",
                                    CustomPlayerUIConstants.ACTION_FONT_SETTING,
                                    mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin), bottomPaddingForMobile);
                        }
                    } else if (mReaderType == EBookType.FIXEDEPUB) {
                        // Fixed-layout EPUB has its own Home margin resource, separate from the
                        // one used for fixed Kitaboo and reflowable EPUB.
                        if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                            setBottomActionbar(menuHome,
                                    R.id.action_home,
                                    "A",
                                    CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
                                    mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_left_margin_fixed_epub), bottomPaddingForMobile);
                        }
                        if (!getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                            setBottomActionbar(menuTOC,
                                    R.id.action_toc,
                                    "B",
                                    "b",
                                    mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_margin), bottomPaddingForMobile);
                        }
                        setBottomActionbar(menuMyData,
                                R.id.action_my_data,
                                "C",
                                CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin), bottomPaddingForMobile);
                        setBottomActionbar(menuSearch,
                                R.id.action_search,
                                "D",
                                CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin), bottomPaddingForMobile);
                        setBottomActionbar(menuPen,
                                R.id.action_pen,
                                "E",
                                CustomPlayerUIConstants.ACTION_PEN_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin), bottomPaddingForMobile);
                        setBottomActionbar(menuStickyNotes,
                                R.id.action_sticky_note,
                                "B",
                                CustomPlayerUIConstants.NOTE_ICON_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin), bottomPaddingForMobile);
                    }
                }
            }
        }
        else {
            // Tablet layout, first step: place only the sparkCapital Home item. Its margin depends
            // on reader type and orientation. The remaining items are added in the step below, for
            // every client.
            if (mReaderType == EBookType.FIXEDKITABOO) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        setBottomActionbar(menuHome,
                                R.id.action_home,
                                "A",
                                CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_pdf_margin), bottomPaddingForMobile);
                    }
                }
                else {
                    if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        setBottomActionbar(menuHome,
                                R.id.action_home,
                                "A",
                                CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
                                mBottomActionBarItemColor, 3,getResources().getInteger(R.integer.action_bar_bottom_pdf_land_margin), bottomPaddingForMobile);
                    }
                }
            }
            else {
                // This branch covers every reader type that is not FIXEDKITABOO. Only REFLOWEPUB
                // gets the epub margin in portrait; every other type, including FIXEDEPUB, gets
                // the fixed-epub margin.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (mReaderType == EBookType.REFLOWEPUB) {
                    if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        setBottomActionbar(menuHome,
                                R.id.action_home,
                                "A",
                                CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_epub_margin), bottomPaddingForMobile);
                    }
                } else {
                    if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        setBottomActionbar(menuHome,
                                R.id.action_home,
                                "A",
                                CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_epub_margin_fixed), bottomPaddingForMobile);
                    }
                }
                }
                else{

                    // In tablet landscape, every non-fixed-Kitaboo type shares the common margin
                    // for Home.
                    if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        setBottomActionbar(menuHome,
                                R.id.action_home,
                                "A",
                                CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
                                mBottomActionBarItemColor, 3,getResources().getInteger(R.integer.action_bar_bottom_common_margin), bottomPaddingForMobile);
                    }
                }
            }
            // Tablet layout, second step: the content items. Fixed Kitaboo books use the common
            // margin for most items, and the pdf common margin for clear-all, review and
            // protractor.
            if (mReaderType == EBookType.FIXEDKITABOO) {
                if(!getResources().getBoolean(R.bool.is_sparkCapital_client)){
                    // Only the TOC margin depends on orientation here: portrait uses the common
                    // margin and landscape uses the pdf landscape margin.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // The menuHome view is passed in the TOC slot in every tablet branch.
                        setBottomActionbar(menuHome,
                                R.id.action_toc,
                                "B",
                                CustomPlayerUIConstants.ACTION_TOC_TEXT,
                                mBottomActionBarItemColor, 3,getResources().getInteger(R.integer.action_bar_bottom_common_margin), bottomPaddingForMobile);
                    }else {
                        setBottomActionbar(menuHome,
                                R.id.action_toc,
                                "B",
                                CustomPlayerUIConstants.ACTION_TOC_TEXT,
                                mBottomActionBarItemColor, 3,getResources().getInteger(R.integer.action_bar_bottom_pdf_land_margin),bottomPaddingForMobile);
                    }
                }
                setBottomActionbar(menuMyData,
                        R.id.action_my_data,
                        "C",
                        CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), bottomPaddingForMobile);
                setBottomActionbar(menuSearch,
                        R.id.action_search,
                        "D",
                        CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), bottomPaddingForMobile);
                setBottomActionbar(menuPen,
                        R.id.action_pen,
                        "E",
                        CustomPlayerUIConstants.ACTION_PEN_TEXT,
                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), bottomPaddingForMobile);
                setBottomActionbar(menuStickyNotes,
                        R.id.action_sticky_note,
                        "B",
                        CustomPlayerUIConstants.NOTE_ICON_TEXT,
                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), bottomPaddingForMobile);
                setBottomActionbar(menuThumbnails,
                        R.id.action_thumbnail,
                        "9",
                        CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT,
                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), bottomPaddingForMobile);
                if(getResources().getBoolean(R.bool.enable_TeacherReview_clearAll)){
                    setBottomActionbar(clearAll,
                            R.id.teacher_review_clear_all,
                            "",
                            CustomPlayerUIConstants.TEACHER_ACTIONBAR_CLEARALL,
                            mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), bottomPaddingForMobile);
                }
                if (getResources().getBoolean(R.bool.show_data_submit)){
                    if (UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {
                        if (accountType.equals("INSTRUCTOR")) {
                            if (getResources().getBoolean(R.bool.is_voyger_client)) {
                                if (IsClassAccociated) {
                                    setBottomActionbar(reviewTab,
                                            R.id.topbar_review,
                                            "G",
                                            PlayerUIConstants.TB_TEACHER_IC_TEXT,
                                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), bottomPaddingForMobile);
                                }
                            } else {
                                setBottomActionbar(reviewTab,
                                        R.id.topbar_review,
                                        "G",
                                        PlayerUIConstants.TB_TEACHER_IC_TEXT,
                                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), bottomPaddingForMobile);
                            }
                        } else {
                            setBottomActionbar(reviewTab,
                                    R.id.topbar_review,
                                    "G",
                                    PlayerUIConstants.TB_STUDENT_IC_TEXT,
                                    mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), bottomPaddingForMobile);
                        }
                    }
                }
                if (protractorenable != null && protractorenable.equalsIgnoreCase("yes")) {
                    setBottomActionbar(menuProtractor,
                            R.id.text_protractor,
                            "p",
                            PlayerUIConstants.TB_PROTRACTOR_IC_TEXT,
                            mBottomActionBarItemColor, 3,  getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin),  bottomPaddingForMobile);
                }
            }
            else {
                // These metrics reflect the current rotation, so widthPixels is the long side in
                // landscape. Only the width is used below.
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int screenHeigth = metrics.heightPixels;
                int screenWidht = metrics.widthPixels;
                // On a tablet, reflowable EPUB margins scale with screen width instead of coming
                // from resources. TOC gets a fifth of the width and the other items get a tenth.
                // For example, a 1200-pixel-wide portrait screen gives 240 and 120, and a
                // 1920-pixel-wide landscape screen gives 384 and 192. Integer division truncates,
                // so 1366 gives 273 and 136.
                if (mReaderType == EBookType.REFLOWEPUB) {
                    if(!getResources().getBoolean(R.bool.is_sparkCapital_client)){
                        // Both orientation branches pass the same width / 5 margin. The width
                        // itself already changes with rotation.
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            setBottomActionbar(menuHome,
                                    R.id.action_toc,
                                    "B",
                                    CustomPlayerUIConstants.ACTION_TOC_TEXT,
                                    mBottomActionBarItemColor, 3, screenWidht / 5, bottomPaddingForMobile);
                        } else {
                            setBottomActionbar(menuHome,
                                    R.id.action_toc,
                                    "B",
                                    CustomPlayerUIConstants.ACTION_TOC_TEXT,
                                    mBottomActionBarItemColor, 3, screenWidht / 5, bottomPaddingForMobile);
                        }
                    }
                    setBottomActionbar(menuMyData,
                            R.id.action_my_data,
                            "C",
                            CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
                            mBottomActionBarItemColor, 3, screenWidht / 10, bottomPaddingForMobile);
                    setBottomActionbar(menuSearch,
                            R.id.action_search,
                            "D",
                            CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
                            mBottomActionBarItemColor, 3, screenWidht / 10, bottomPaddingForMobile);
                    // The settings panel shares the width / 10 margin with my data and search.
                    setBottomActionbar(mEpubSettingPanel,
                            R.id.action_font_settings,
                            "C",
                            CustomPlayerUIConstants.ACTION_FONT_SETTING,
                            mBottomActionBarItemColor, 3, screenWidht / 10, bottomPaddingForMobile);
                }
                // This is a separate if rather than an else-if, but the two reader types cannot
                // both match, so at most one block runs.
                if (mReaderType == EBookType.FIXEDEPUB) {
                    // Masking with SCREENLAYOUT_SIZE_MASK keeps only the screen size class.
                    // Reading it from the application context gives the app-wide configuration.
                    int size = getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                    int densityDpi = getApplicationContext().getResources().getDisplayMetrics().densityDpi;
                    // In this branch, the client flag only decides whether the TOC item is added.
                    // The remaining fixed-EPUB items are added for every client.
                    if(!getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            // This is an exact match: 4 equals
                            // Configuration.SCREENLAYOUT_SIZE_XLARGE and 320 equals
                            // DisplayMetrics.DENSITY_XHIGH. Only that combination gets the _320
                            // margin; any other size or density, even a nearby one, takes the
                            // default margin.
                            if (size == 4 && densityDpi == 320){
                                setBottomActionbar(menuHome,
                                        R.id.action_toc,
                                        "B",
                                        CustomPlayerUIConstants.ACTION_TOC_TEXT,
                                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.bottom_action_bar_FixedEpub_margin_320), bottomPaddingForMobile);
                            }else{
                                setBottomActionbar(menuHome,
                                        R.id.action_toc,
                                        "B",
                                        CustomPlayerUIConstants.ACTION_TOC_TEXT,
                                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.bottom_action_bar_FixedEpub_margin), bottomPaddingForMobile);
                            }
                        } else {
                            // Same exact size-and-density test as in portrait, but it picks
                            // between the landscape margin resources.
                            if (size == 4 && densityDpi == 320){
                                setBottomActionbar(menuHome,
                                        R.id.action_toc,
                                        "B",
                                        CustomPlayerUIConstants.ACTION_TOC_TEXT,
                                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.bottom_action_bar_land_FixedEpub_margin_320), bottomPaddingForMobile);
                            }else{
                                setBottomActionbar(menuHome,
                                        R.id.action_toc,
                                        "B",
                                        CustomPlayerUIConstants.ACTION_TOC_TEXT,
                                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.bottom_action_bar_land_FixedEpub_margin), bottomPaddingForMobile);
                                    }
                        }
                    // These four items share one fixed-epub common margin in both orientations.
                    // Only the TOC margin depends on orientation and screen class.
                    setBottomActionbar(menuMyData,
                            R.id.action_my_data,
                            "C",
                            CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_fixed_epub_common_margin), bottomPaddingForMobile);
                    setBottomActionbar(menuSearch,
                            R.id.action_search,
                            "D",
                            CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_fixed_epub_common_margin), bottomPaddingForMobile);
                    setBottomActionbar(menuPen,
                            R.id.action_pen,
                            "E",
                            CustomPlayerUIConstants.ACTION_PEN_TEXT,
                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_fixed_epub_common_margin), bottomPaddingForMobile);
                    setBottomActionbar(menuStickyNotes,
                            R.id.action_sticky_note,
                            "B",
                            CustomPlayerUIConstants.NOTE_ICON_TEXT,
                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_fixed_epub_common_margin), bottomPaddingForMobile);
                }
                }
            }
        }
    }

    /**
     * Rebuilds the Chromebook bottom bar for the current orientation and device features. Each
     * call replaces the four zoom and page-mode fields with new views.
     */
    private void addMenuItemsToTheActionbarForChromebook(KitabooActionItemView velvetViewText, KitabooActionItemView velvetTocText, KitabooActionItemView velvetNhZoomText, KitabooActionItemView modeText, KitabooActionItemView velvetNhZoomTextZoomOut, KitabooActionItemView searchVelvet) {
        // All four views are created on every path, even when they are never added to the bar.
        // This keeps the visibility calls below and any other use of these fields from hitting
        // null.
        this.mPageModeIcon = new KitabooActionItemView(this);
        this.mPageZoomIcon = new KitabooActionItemView(this);
        this.mZoomPercentageText = new KitabooActionItemView(this);
        this.mPageZoomOutIcon = new KitabooActionItemView(this);

        {
            {
                // A value of 1 is Configuration.ORIENTATION_PORTRAIT. Portrait only adds the TOC
                // and thumbnail items, with margins from integer resources, and leaves the zoom
                // views neither added nor hidden.
                if (this.getResources().getConfiguration().orientation == 1) {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int displayHeight = displayMetrics.heightPixels;
                    int displayWidth = displayMetrics.widthPixels;
                    setBottomActionbar(velvetTocText, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, this.mBottomActionBarItemColor, 3, this.getResources().getInteger(R.integer.toc_margin_for_chromebook), 22);

                    setBottomActionbar(searchVelvet, R.id.action_thumbnail, "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, this.mBottomActionBarItemColor, 3, this.getResources().getInteger(R.integer.search_margin_for_chromebook), 22);

                } else {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int displayHeight = displayMetrics.heightPixels;
                    int displayWidth = displayMetrics.widthPixels;
                    // The ARC device-management feature is used here as the test for running on a
                    // Chromebook. Devices without it fall through to the same resource margins as
                    // a touch Chromebook.
                    if (getPackageManager().hasSystemFeature("org.chromium.arc.device_management")) {

                        // Zoom buttons are added only for a Chromebook with no touchscreen, where
                        // pinch zoom is not available.
                        if (getPackageManager().hasSystemFeature("android.hardware.touchscreen")) {
                            setBottomActionbar(velvetTocText, R.id.action_toc,
                                    "B", CustomPlayerUIConstants.ACTION_TOC_TEXT,
                                    this.mBottomActionBarItemColor, 3,
                                    this.getResources().getInteger(R.integer.toc_land_margin_for_chrome_book), 22);

                            setBottomActionbar(searchVelvet, R.id.action_thumbnail,
                                    "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT,
                                    this.mBottomActionBarItemColor, 3,
                                    this.getResources().getInteger(R.integer.search_land_margin_for_chrome_book), 22);
                        } else {
                            // Chromebook without touchscreen: also add the zoom controls
                            setBottomActionbar(velvetTocText, R.id.action_toc,
                                    "B", CustomPlayerUIConstants.ACTION_TOC_TEXT,
                                    this.mBottomActionBarItemColor,
                                    3,
                                    displayWidth / 8, 22);

                            setBottomActionbar(searchVelvet, R.id.action_thumbnail,
                                    "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT,
                                    this.mBottomActionBarItemColor,
                                    3,
                                    displayWidth / 8, 22);

                            setBottomActionbar(mPageZoomIcon, R.id.action_page_zoom, "x",
                                    CustomPlayerUIConstants.ACTIONBAR_PAGE_ZOOM,
                                    this.mBottomActionBarItemColor, 3,
                                    displayWidth / 8, 22);

                            // The percentage item starts with the text "100" rather than a
                            // constant label.
                            setBottomActionbar(mZoomPercentageText, R.id.action_page_zoom_percentage, "R",
                                    "100",
                                    this.mBottomActionBarItemColor, 3,
                                    displayWidth / 8, 22);

                            setBottomActionbar(mPageZoomOutIcon, R.id.action_page_zoom_out, "y",
                                    CustomPlayerUIConstants.ACTIONBAR_PAGE_ZOOM_OUT,
                                    this.mBottomActionBarItemColor, 3,
                                    displayWidth / 8, 22);
                        }
                    } else {
                        setBottomActionbar(velvetTocText, R.id.action_toc,
                                "B", CustomPlayerUIConstants.ACTION_TOC_TEXT,
                                this.mBottomActionBarItemColor, 3,
                                this.getResources().getInteger(R.integer.toc_land_margin_for_chrome_book), 22);

                        setBottomActionbar(searchVelvet, R.id.action_thumbnail,
                                "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT,
                                this.mBottomActionBarItemColor, 3,
                                this.getResources().getInteger(R.integer.search_land_margin_for_chrome_book), 22);
                    }

                    // The feature checks above are repeated so that visibility matches what was
                    // added. Zoom views are shown only in the no-touchscreen Chromebook case and
                    // are set to GONE everywhere else, including views never placed in the bar.
                    if (getPackageManager().hasSystemFeature("org.chromium.arc.device_management")) {
                        if (getPackageManager().hasSystemFeature("android.hardware.touchscreen")) {
                            mPageZoomIcon.setVisibility(View.GONE);
                            mPageZoomOutIcon.setVisibility(View.GONE);
                            mZoomPercentageText.setVisibility(View.GONE);
                        } else {
                            mPageZoomIcon.setVisibility(View.VISIBLE);
                            mZoomPercentageText.setVisibility(View.VISIBLE);
                            mPageZoomOutIcon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mPageZoomIcon.setVisibility(View.GONE);
                        mPageZoomOutIcon.setVisibility(View.GONE);
                        mZoomPercentageText.setVisibility(View.GONE);
                    }
                }

            }

        }
    }

    /**
     * Picks the bottom action bar items and their leading margins from four inputs: form factor
     * (isMobile), orientation, reader type, and client resource flags. Orientation is read when
     * this runs, so a rotation only changes the layout if this is called again. Only reviewAction
     * and actionProtractor depend on user or book state.
     */
    private void addMenuItemsToTheActionbarForADA(KitabooActionItemView homeAction,
                                                  KitabooActionItemView tocAction, KitabooActionItemView myDataAction,
                                                  KitabooActionItemView searchAction, KitabooActionItemView penAction,
                                                  KitabooActionItemView stickyNoteAction,
                                                  KitabooActionItemView thumbnailAction, KitabooActionItemView reviewAction) {
        // Created on every call and added only when protractorenable is "yes", ignoring case. Each
        // call therefore yields a separate protractor item.
        KitabooActionItemView actionProtractor = new KitabooActionItemView(PlayerActivity.this);
        // Mobile and non-mobile are laid out differently. Mobile decides orientation first and
        // reader type second. Non-mobile decides reader type first and takes margins from
        // action_bar_bottom_* resources instead of mobile_bottombar_*.
        if (isMobile) {
            if (getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT) {

                // This check sits outside the reader-type branches, so in mobile portrait a
                // sparkCapital client gets the home item for every reader type. In landscape the
                // home item is added only inside the three reader-type branches.
                if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                    setBottomActionbar(homeAction, R.id.action_home, "A", CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, mBottomActionBarItemColor, 3, 0, 22);
                }
                // Mobile portrait item sets differ by type. FIXEDKITABOO has TOC, data, search,
                // pen, note, thumbnail, review and protractor. REFLOWEPUB swaps pen and note for
                // the font settings panel. FIXEDEPUB has pen and note but no thumbnail, review or
                // protractor.
                if (mReaderType == EBookType.FIXEDKITABOO) {
                    // The home and TOC items exclude each other. sparkCapital clients get home and
                    // no TOC; all other clients get TOC and no home.
                    if (!getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        setBottomActionbar(tocAction, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_toc_margin), 22);
                    }
                    setBottomActionbar(myDataAction, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                    setBottomActionbar(searchAction, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                    setBottomActionbar(penAction, R.id.action_pen, "E", CustomPlayerUIConstants.ACTION_PEN_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                    setBottomActionbar(stickyNoteAction, R.id.action_sticky_note, "B", CustomPlayerUIConstants.NOTE_ICON_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                    setBottomActionbar(thumbnailAction, R.id.action_thumbnail, "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, mBottomActionBarItemColor, 3, 10, 22);
                    // The review item needs all of these: the show_data_submit resource, UGC
                    // sharing enabled in the user settings, and either an instructor account or
                    // any other account type. Instructors get the teacher icon. Every other
                    // accountType, including an unexpected one, gets the student icon.
                    if (getResources().getBoolean(R.bool.show_data_submit)) {
                        // mContext must already be set, because the user settings are looked up
                        // through it.
                        if (UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {
                            // accountType must be non-null here, because equals is called on it.
                            // The comparison is case-sensitive.
                            if (accountType.equals("INSTRUCTOR")) {
                                // For a voyger client, an instructor sees the review item only
                                // when the book is associated with a class. Other clients show it
                                // to instructors unconditionally.
                                if (getResources().getBoolean(R.bool.is_voyger_client)) {
                                    // This branch reads the IsClassAccociated field.
                                    if (IsClassAccociated) {
                                        setBottomActionbar(reviewAction, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                                    }
                                } else {
                                    setBottomActionbar(reviewAction, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                                }
                            } else {
                                setBottomActionbar(reviewAction, R.id.topbar_review, "G", PlayerUIConstants.TB_STUDENT_IC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                            }
                        }
                    }

                    // The null check comes first, so an unset protractorenable means no protractor
                    // item.
                    if (protractorenable != null && protractorenable.equalsIgnoreCase("yes")) {
                        setBottomActionbar(actionProtractor, R.id.text_protractor, "p", PlayerUIConstants.TB_PROTRACTOR_IC_TEXT, mBottomActionBarItemColor, 3, 0, 22);
                    }
                } else if (mReaderType == EBookType.REFLOWEPUB) {
                    if (!getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        setBottomActionbar(tocAction, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_toc_margin), 22);
                    }
                    setBottomActionbar(myDataAction, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_common_margin), 22);
                    setBottomActionbar(searchAction, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_search_margin), 22);
                    // mEpubSettingPanel is the field rather than a parameter. It must be created
                    // before this runs for reflowable books. This call passes 5 and 5 where the
                    // other items pass 3 and a resource margin.
                    setBottomActionbar(mEpubSettingPanel, R.id.action_font_settings, "C", CustomPlayerUIConstants.ACTION_FONT_SETTING, mBottomActionBarItemColor, 5, 5, 22);

                } else if (mReaderType == EBookType.FIXEDEPUB) {
                    if (!getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        setBottomActionbar(tocAction, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_fixed_epub_margin), 22);
                    }
                    setBottomActionbar(myDataAction, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_fixed_epub_common_margin), 22);
                    setBottomActionbar(searchAction, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_fixed_epub_common_margin), 22);
                    setBottomActionbar(penAction, R.id.action_pen, "E", CustomPlayerUIConstants.ACTION_PEN_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_fixed_epub_common_margin), 22);
                    setBottomActionbar(stickyNoteAction, R.id.action_sticky_note, "B", CustomPlayerUIConstants.NOTE_ICON_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_fixed_epub_common_margin), 22);
                }

            } else {

                // Mobile landscape. Most FIXEDKITABOO items after the first use a margin of 0, and
                // the protractor uses 30. In portrait those items take their margin from
                // resources.
                if (mReaderType == EBookType.FIXEDKITABOO) {
                    if (getResources().getBoolean(R.bool.is_sparkCapital_client))
                        setBottomActionbar(homeAction, R.id.action_home, "A", CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_left_margin), 22);

                    if (!getResources().getBoolean(R.bool.is_sparkCapital_client))
                        setBottomActionbar(tocAction, R.id.action_toc, "B", "b", mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_land_margin), 22);

                    setBottomActionbar(myDataAction, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor, 3, 0, 22);
                    setBottomActionbar(searchAction, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3, 0, 22);
                    setBottomActionbar(penAction, R.id.action_pen, "E", CustomPlayerUIConstants.ACTION_PEN_TEXT, mBottomActionBarItemColor, 3, 0, 22);
                    setBottomActionbar(stickyNoteAction, R.id.action_sticky_note, "B", CustomPlayerUIConstants.NOTE_ICON_TEXT, mBottomActionBarItemColor, 3, 0, 22);
                    setBottomActionbar(thumbnailAction, R.id.action_thumbnail, "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, mBottomActionBarItemColor, 3, 0, 22);

                    if (getResources().getBoolean(R.bool.show_data_submit)) {
                        if (UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {
                            if (accountType.equals("INSTRUCTOR")) {
                                if (getResources().getBoolean(R.bool.is_voyger_client)) {
                                    // Unlike the portrait and non-mobile branches, this one reads
                                    // class association from bookVo, so bookVo must be non-null
                                    // here.
                                    if (bookVo.IsClassAssociated()) {
                                        setBottomActionbar(reviewAction, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                                    }
                                } else {
                                    setBottomActionbar(reviewAction, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                                }
                            } else {
                                setBottomActionbar(reviewAction, R.id.topbar_review, "G", PlayerUIConstants.TB_STUDENT_IC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                            }
                        }
                    }

                    if (protractorenable != null && protractorenable.equalsIgnoreCase("yes")) {
                        setBottomActionbar(actionProtractor, R.id.text_protractor, "p", PlayerUIConstants.TB_PROTRACTOR_IC_TEXT, mBottomActionBarItemColor, 3, 30, 22);
                    }

                } else if (mReaderType == EBookType.REFLOWEPUB) {
                    if (getResources().getBoolean(R.bool.is_sparkCapital_client))
                        setBottomActionbar(homeAction, R.id.action_home, "A", CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_left_margin), 22);
                    // For reflowable books in mobile landscape, a sparkCapital client gets only
                    // the home item. TOC, data, search and font settings are all inside this
                    // non-sparkCapital block.
                    if (!getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        setBottomActionbar(tocAction, R.id.action_toc, "B", "b", mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_toc_margin), 22);
                        setBottomActionbar(myDataAction, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin), 22);
                        setBottomActionbar(searchAction, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin), 22);
                        setBottomActionbar(mEpubSettingPanel, R.id.action_font_settings, "C", CustomPlayerUIConstants.ACTION_FONT_SETTING, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin), 22);
                    }
                } else if (mReaderType == EBookType.FIXEDEPUB) {
                    if (getResources().getBoolean(R.bool.is_sparkCapital_client))
                        setBottomActionbar(homeAction, R.id.action_home, "A", CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_left_margin_fixed_epub), 22);
                    if (!getResources().getBoolean(R.bool.is_sparkCapital_client))
                        setBottomActionbar(tocAction, R.id.action_toc, "B", "b", mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_margin), 22);
                    setBottomActionbar(myDataAction, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin), 22);
                    setBottomActionbar(searchAction, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin), 22);
                    setBottomActionbar(penAction, R.id.action_pen, "E", CustomPlayerUIConstants.ACTION_PEN_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin), 22);
                    setBottomActionbar(stickyNoteAction, R.id.action_sticky_note, "B", CustomPlayerUIConstants.NOTE_ICON_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin), 22);

                }
            }
        } else {

            // Non-mobile layout is set in two passes. This pass only places the home item for
            // sparkCapital clients, using a margin chosen by type and orientation. The pass
            // starting below adds everything else.
            if (mReaderType == EBookType.FIXEDKITABOO) {
                if (getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_PORTRAIT) {
                    if (getResources().getBoolean(R.bool.is_sparkCapital_client))
                        setBottomActionbar(homeAction, R.id.action_home, "A", CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_pdf_margin), 22);
                } else {
                    if (getResources().getBoolean(R.bool.is_sparkCapital_client))
                        setBottomActionbar(homeAction, R.id.action_home, "A", CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_pdf_land_margin), 22);

                }

            } else {
                if (getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_PORTRAIT) {
                    // Any type other than REFLOWEPUB that reaches this point takes the _fixed
                    // margin resource.
                    if (mReaderType == EBookType.REFLOWEPUB) {
                        if (getResources().getBoolean(R.bool.is_sparkCapital_client))
                            setBottomActionbar(homeAction, R.id.action_home, "A", CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_epub_margin), 22);
                    } else
                        if (getResources().getBoolean(R.bool.is_sparkCapital_client))
                            setBottomActionbar(homeAction, R.id.action_home, "A", CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_epub_margin_fixed), 22);

                } else {
                    if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        setBottomActionbar(homeAction, R.id.action_home, "A", CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                    }
                }
            }
            // Second non-mobile pass. Here the TOC entry is put on homeAction, not tocAction.
            // Because the first pass sets homeAction only for sparkCapital and this pass sets it
            // only for other clients, homeAction holds exactly one of home or TOC in any
            // configuration.
            if (mReaderType == EBookType.FIXEDKITABOO) {
                if (!getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                    if (getResources().getConfiguration().orientation
                            == Configuration.ORIENTATION_PORTRAIT) {
                        setBottomActionbar(homeAction, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_pdf_margin), 22);
                    } else {
                        setBottomActionbar(homeAction, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_pdf_land_margin), 22);
                    }
                }
                // These FIXEDKITABOO items are added for every client, sparkCapital included. They
                // all share one common margin resource.
                setBottomActionbar(myDataAction, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                setBottomActionbar(searchAction, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                setBottomActionbar(penAction, R.id.action_pen, "E", CustomPlayerUIConstants.ACTION_PEN_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                setBottomActionbar(stickyNoteAction, R.id.action_sticky_note, "B", CustomPlayerUIConstants.NOTE_ICON_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                setBottomActionbar(thumbnailAction, R.id.action_thumbnail, "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                if (getResources().getBoolean(R.bool.show_data_submit)) {
                    if (UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {
                        if (accountType.equals("INSTRUCTOR")) {
                            if (getResources().getBoolean(R.bool.is_voyger_client)) {
                                // This branch reads the IsClassAccociated field, like mobile
                                // portrait.
                                if (IsClassAccociated) {
                                    // On non-mobile the review item still takes its margin from
                                    // the mobile_bottombar_pdf_common_margin resource.
                                    setBottomActionbar(reviewAction, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                                }
                            } else {
                                setBottomActionbar(reviewAction, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                            }
                        } else {
                            setBottomActionbar(reviewAction, R.id.topbar_review, "G", PlayerUIConstants.TB_STUDENT_IC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                        }
                    }
                }

                if (protractorenable != null && protractorenable.equalsIgnoreCase("yes")) {
                    setBottomActionbar(actionProtractor, R.id.text_protractor, "p", PlayerUIConstants.TB_PROTRACTOR_IC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                }
            } else {
                // Margins in this branch are computed from the current display width in pixels,
                // not read from resources.
                DisplayMetrics metrics = new DisplayMetrics();
                // The width comes from the display in its current orientation, so the same formula
                // yields different margins after rotation.
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int height = metrics.heightPixels;
                int width = metrics.widthPixels;
                if (mReaderType == EBookType.REFLOWEPUB) {
                    if (!getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        // Both branches are identical. Orientation still matters because width
                        // changes with rotation. For example, a 1200x1920 display gives a TOC
                        // margin of 1200 / 5 = 240 in portrait and 1920 / 5 = 384 in landscape.
                        if (getResources().getConfiguration().orientation
                                == Configuration.ORIENTATION_PORTRAIT) {
                            // portrait
                            setBottomActionbar(homeAction, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3, width / 5, 22);

                        } else {
                            // landscape
                            setBottomActionbar(homeAction, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3, width / 5, 22);
                        }
                    }
                    // One tenth of the width, e.g. 1200 / 10 = 120 in portrait. Integer division
                    // drops any remainder. These three items are added for sparkCapital clients
                    // too; only the TOC call above is guarded.
                    setBottomActionbar(myDataAction, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor, 3, width / 10, 22);
                    setBottomActionbar(searchAction, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3, width / 10, 22);
                    setBottomActionbar(mEpubSettingPanel, R.id.action_font_settings, "C", CustomPlayerUIConstants.ACTION_FONT_SETTING, mBottomActionBarItemColor, 3, width / 10, 22);

                }
                // This is a separate if, not an else-if. Reader types other than REFLOWEPUB and
                // FIXEDEPUB that reach this branch get only what the first pass added.
                if (mReaderType == EBookType.FIXEDEPUB) {
                    // A sparkCapital client gets no items from this block, so on non-mobile a
                    // fixed EPUB shows only the home item from the first pass.
                    if (!getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        // Masking screenLayout leaves only the size bucket, so it can be compared
                        // with SCREENLAYOUT_SIZE_XLARGE.
                        int sreenSize = getApplicationContext().getResources().getConfiguration().screenLayout &
                                Configuration.SCREENLAYOUT_SIZE_MASK;
                        // This is read from the application context's resources. It is compared
                        // for exact equality with 320, so any other density uses the default
                        // margin resources.
                        int screenDensityDpi = getApplicationContext().getResources().getDisplayMetrics().densityDpi;

                        if (getResources().getConfiguration().orientation
                                == Configuration.ORIENTATION_PORTRAIT) {
                            // Only an xlarge screen at exactly 320 dpi takes the _320 margin.
                            // Xlarge at another density, and any other size bucket at 320 dpi,
                            // fall through to the default margin.
                            if ((sreenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) && (screenDensityDpi == 320)) {
                                setBottomActionbar(homeAction, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3,
                                        getResources().getInteger(R.integer.bottom_action_bar_FixedEpub_margin_320), 22);
                            } else
                                setBottomActionbar(homeAction, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3,
                                        getResources().getInteger(R.integer.bottom_action_bar_FixedEpub_margin), 22);
                        } else {
                            // landscape
                            if ((sreenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) && (screenDensityDpi == 320)) {
                                setBottomActionbar(homeAction, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3,
                                        getResources().getInteger(R.integer.bottom_action_bar_land_FixedEpub_margin_320), 22);
                            } else
                                setBottomActionbar(homeAction, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3,
                                        getResources().getInteger(R.integer.bottom_action_bar_land_FixedEpub_margin), 22);
                        }
                        // The remaining fixed EPUB items share one margin resource and do not
                        // depend on orientation or screen size.
                        setBottomActionbar(myDataAction, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_fixed_epub_common_margin), 22);
                        setBottomActionbar(searchAction, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_fixed_epub_common_margin), 22);
                        setBottomActionbar(penAction, R.id.action_pen, "E", CustomPlayerUIConstants.ACTION_PEN_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_fixed_epub_common_margin), 22);
                        setBottomActionbar(stickyNoteAction, R.id.action_sticky_note, "B", CustomPlayerUIConstants.NOTE_ICON_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_fixed_epub_common_margin), 22);
                    }
                }

            }
        }
    }

	/**
	 * This method adds corresponding item to the bottom Action bar
	 *
	 * @param actionbarItem the KitabooActionItemView to be added
	 * @param uniqueId      an integer the unique identity of the new icon
	 * @param uniqueText    a String unique name of the icon
	 * @param alternateText a String text string of the icon
	 * @param textColor     an integer to be set for text color
	 * @param position      an integer position of the view
	 * @param leftMargin    an integer left margin for the icon
	 * @param textSize      text size for the icon
	 */
	private void setBottomActionbar(KitabooActionItemView actionbarItem, int uniqueId, String uniqueText, String alternateText, int textColor, int position, int leftMargin, int textSize) {

		actionbarItem.setId(uniqueId, actionbarItem);
		actionbarItem.setUniqueName(uniqueText);
		actionbarItem.setCharatorManningChar(alternateText);
		actionbarItem.setTextColor(textColor);
		actionbarItem.setGravity(Gravity.CENTER);
		// The review "done" and zoom items show plain text, so they get no actionbar typeface. All
		// other items use the bar's default typeface.
		actionbarItem.setTypeface(uniqueId == R.id.teacher_review_done || uniqueId == R.id.action_page_zoom_percentage ? null : topActionbar.defaultActionbarTypeface(PlayerActivity.this));
		actionbarItem.setAllCaps(false);
		actionbarItem.setTextSize(textSize);
		actionbarItem.setLeftMargin(leftMargin);
		if (uniqueId == R.id.action_page_zoom_percentage) {
			// alternateText must be a plain integer string here. Integer.parseInt throws
			// NumberFormatException otherwise, and the number is kept in mZoomText.
			actionbarItem.setText(alternateText + (String.format(getString(R.string.add_percentage))));
			mZoomText = Integer.parseInt(alternateText);
		}

		if (isMobile) {

			// On mobile the review accept/reject items get a fixed 90px minimum width. Tablets use
			// 100 for every bottom item.
			if (actionbarItem.getId() == R.id.teacher_review_green || actionbarItem.getId() == R.id.teacher_review_red) {
				actionbarItem.setMinimumWidth(90);
			} else {
				actionbarItem.setMinimumWidth(getResources().getInteger(com.rentalio.epubreader.R.integer.actionbar_menu_width_mobile));
			}
		} else {
			actionbarItem.setMinimumWidth(100);
		}
		bottomActionbar.addActionItem(actionbarItem, position);
		// The listener is registered again with every item added. It is always this activity.
		bottomActionbar.addEventCallback(this);
	}

	/**
	 * Adds an arbitrary view to the top action bar. TextViews get the page-details text style and
	 * a width cap, and ImageViews get a square minimum size (100 on mobile, 80 on tablets).
	 */
	private void setCustomViewActionbar(View actionbarItem, int uniqueId, String alternateText,
										int textColor, int position, int leftMargin) {

		actionbarItem.setId(uniqueId);

		if (actionbarItem instanceof CustomCompoundView) {
			((CustomCompoundView) actionbarItem).setLeftMargin(leftMargin);

		}
		if (actionbarItem instanceof TextView) {
			DisplayMetrics outMetrics = new DisplayMetrics();
			Display display = getWindowManager().getDefaultDisplay();
			display.getMetrics(outMetrics);
			((TextView) actionbarItem).setMaxWidth(outMetrics.widthPixels - 300);
			pageNumberDetailsTextView(((TextView) actionbarItem), textColor);
		}
		if (actionbarItem instanceof ImageView) {
			if (isMobile) {
				actionbarItem.setMinimumWidth(100);
				actionbarItem.setMinimumHeight(100);
			} else {
				actionbarItem.setMinimumWidth(80);
				actionbarItem.setMinimumHeight(80);
			}
		}

		topActionbar.addActionItem(actionbarItem, position);
		topActionbar.addEventCallback(this);
	}

	/**
	 * Converts any drawable to a bitmap, reusing a BitmapDrawable's own bitmap instead of copying
	 * it. Returns null for a null drawable or when allocation runs out of memory.
	 */
	private Bitmap getBitmapFromDrawable(Drawable drawable) {
		if (drawable == null) {
			return null;
		} else if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}

		try {
			Bitmap bitmap;
			// A color drawable has no intrinsic size, so a single pixel is enough
			if (drawable instanceof ColorDrawable) {
				bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			} else {
				// Only OutOfMemoryError is caught. A drawable with no intrinsic size reports -1,
				// and createBitmap then throws IllegalArgumentException to the caller.
				bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
						Bitmap.Config.ARGB_8888);
			}

			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			return bitmap;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	private void getBitmap() {
		if (!UserController.getInstance(PlayerActivity.this).getUserVO().getProfilePic().isEmpty()) {
			// NO_STORE and NO_CACHE make Picasso skip the disk and memory caches, so a changed
			// profile picture is fetched again. An empty URL skips the load entirely.
			Picasso.with(PlayerActivity.this).load(UserController.getInstance(PlayerActivity.this).getUserVO().getProfilePic()).networkPolicy(NetworkPolicy.NO_STORE).memoryPolicy(MemoryPolicy.NO_CACHE).into(target);
		}
	}

	private void drawImage() {

		Paint myPaint = new Paint();

		if (mBitmap == null) {
			// Falls back to the bundled default avatar when no profile bitmap has been set.
			mBitmap = getBitmapFromDrawable(getResources().getDrawable(R.drawable.default_user));
		}
		int bw = mBitmap.getWidth();
		int bh = mBitmap.getHeight();
		// The canvas is the shorter side plus 50 tall and 20 wider than that, and the bitmap is
		// centred in the e×e square. For example, a 100×80 bitmap gives e = 130, a 150×130 output,
		// and the bitmap drawn at (15, 25).
		int e = Math.min(bw, bh) + 50;
		Bitmap output = Bitmap.createBitmap(e + 20, e,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.drawBitmap(mBitmap, (e - bw) / 2, (e - bh) / 2, null);

		myPaint.setStyle(Paint.Style.STROKE);
		myPaint.setStrokeWidth(50);
		// Color.parseColor throws IllegalArgumentException if the theme's top icon colour is not a
		// parseable colour string.
		myPaint.setColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getTop().getIconsColor()));
		myPaint.setStrokeJoin(Paint.Join.ROUND);
		myPaint.setStrokeCap(Paint.Cap.ROUND);
		myPaint.setAntiAlias(true);
		myPaint.setDither(true);
		// The ring is centred on the output and its radius is half the output width (75 in the
		// example above). With a 50px stroke, part of the ring falls outside the canvas.
		canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, (canvas.getWidth() / 2), myPaint);
		myPaint.setColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getTop().getIconsColor()));
		myPaint.setStrokeWidth(10);

		RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), output);

		roundedBitmapDrawable.setCircular(true);
		roundedBitmapDrawable.setAntiAlias(true);
		if (mProfileImage != null) {
			mProfileImage.setImageDrawable(roundedBitmapDrawable);
		}
	}

	private void pageNumberDetailsTextView(TextView textViewActionBar, int textColor) {
		textViewActionBar.setBackgroundColor(Color.TRANSPARENT);
		textViewActionBar.setTextColor(textColor);
		textViewActionBar.setTextSize(16);
		textViewActionBar.setGravity(Gravity.CENTER_VERTICAL);
		textViewActionBar.setSingleLine(true);
		textViewActionBar.setEllipsize(TextUtils.TruncateAt.END);
	}

	private void pageDetailsSeekBarComponent(PageDetailsSeekBarHint seekBarView, int textColor) {
		seekBarView.setThumb(getSeekBarGradient(textColor));
		seekBarView.getProgressDrawable().setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
		// Max is size - 1 so every progress value is a valid index into mPageDetailsSeekBarColl
		// (line 287). A null list gives max 0, and an empty list passes -1.
		seekBarView.setMax(mPageDetailsSeekBarColl == null ? 0 : mPageDetailsSeekBarColl.size() - 1);
		seekBarView.setProgress(0);
		seekBarView.setIndeterminate(false);
		seekBarView.setMinimumWidth(getSeekBarWidth());


		View customView = seekBarView.getHintView();

		// Returning here also skips progressChangeListener(). A seekbar without a hint view gets
		// no hint text and no navigation on release.
		if (customView == null) return;

		customView.findViewById(R.id.cv_seekbar_hint_popup).setBackgroundColor
				(textColor);
		((TextView) customView.findViewById(R.id.textChapterTitle)).setTextColor(Color.WHITE);
		((TextView) customView.findViewById(R.id.textChapterPage)).setTextColor(Color.WHITE);


		progressChangeListener();

	}

	private void progressChangeListener() {

		seekBar.setOnProgressChangeListener(new PageDetailsSeekBarHint.OnSeekBarHintProgressChangeListener() {

			@Override
			public String onHintTextChanged(PageDetailsSeekBarHint seekBarHint, int progress) {

				// The progress value is used directly as a list index. This relies on the seekbar
				// max set in pageDetailsSeekBarComponent.
				if (seekBar.getHintView() != null && mPageDetailsSeekBarColl != null) {

					((TextView) seekBar.getHintView().findViewById(R.id.textChapterTitle))
							.setText(getResources().getString(R.string.ugc_mydata_chapter_label) + mPageDetailsSeekBarColl.get(progress).getChapterName());
					((TextView) seekBar.getHintView().findViewById(R.id.textChapterPage))
							.setText(getResources().getString(R.string.pages) + mPageDetailsSeekBarColl.get(progress).getFolioID() + "/" + mPageDetailsSeekBarColl.size());
				}

				return null;
			}

		});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				if (renderView != null) {

					if (isMobile) {
						renderView.navigatePage(seekBar.getProgress(), "", "", true, true);
					} else {

						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
							// In portrait on tablets the seekbar index is shifted by one, so
							// progress 0 navigates to 1. On mobile (line 305) progress is passed
							// unchanged.
							renderView.navigatePage(seekBar.getProgress() + 1, "", "", true, true);
						} else {
							// Division by 2 is integer division and happens before Math.round, so
							// the rounding has no effect. For example, progress 5 navigates to 2.
							// Landscape tablets therefore move one step per two seekbar positions.
							renderView.navigatePage(Math.round(seekBar.getProgress() / 2), "", "", true, true);
						}
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

				TextView textView = new TextView(seekBar.getContext());
				textView.setText(getResources().getString(R.string.ugc_mydata_page_label) + seekBar.getProgress());

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

			}
		});

	}


	private GradientDrawable getSeekBarGradient(int color) {

		// Both gradient stops use the same colour, so the oval thumb is solid. The stroke matches
		// it.
		GradientDrawable cGD = new GradientDrawable(
				GradientDrawable.Orientation.BOTTOM_TOP,
				new int[]{color, color});

		cGD.setShape(GradientDrawable.OVAL);
		cGD.setSize(getResources().getInteger(com.rentalio.epubreader.R.integer.seekbar_thumb_size), getResources().getInteger(com.rentalio.epubreader.R.integer.seekbar_thumb_size));
		cGD.setStroke(4, color);
		return cGD;
	}

	private int getSeekBarWidth() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(outMetrics);
		double screenWidth = outMetrics.widthPixels;
		// The seekbar takes about 65% of the screen width. For example, 1080px gives 696px.
		return (int) (screenWidth / 1.55);
	}

	private void changeWidthOfSeekBarOnConfigurationChanged() {
		if (isMobile) {
			if (seekBar != null && bottomActionbar != null) {
				// A View can have only one parent, so the seekbar must be detached before it is
				// added again. Otherwise addView throws IllegalStateException.
				ViewGroup parent = (ViewGroup) seekBar.getParent();
				if (parent != null) {
					parent.removeView(seekBar);
					setCustomViewActionbar(seekBar, R.id.action_seekbar, "", mTopActionBarItemColor, 1, 0);
					bottomActionbar.build();
				}
			}
		}
	}

	private void setTopActionbarItem() {
		if (mReaderType == EBookType.FIXEDKITABOO) {

			// audioBookType is assigned here only for FIXEDKITABOO books. Other reader types keep
			// the field's current value when line 381 reads it.
			audioBookType = getAudioBookType(com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(bookId + "", isbn) + "/assets/xml-bin/eBook.xml");

		}
		topActionbar = (CustomKitabooActionbar) findViewById(R.id.topActionbarid);
		topActionbar.setVisibility(View.VISIBLE);
		KitabooActionItemView mHomeImage = new KitabooActionItemView(PlayerActivity.this);
		setTopActionbar(mHomeImage, R.id.action_home, "A", CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, mTopActionBarItemColor, 3, 0, 22);

		mTextChapterTitle = new TextView(PlayerActivity.this);
		setCustomViewActionbar(mTextChapterTitle, R.id.action_chapter_title, "", mTopActionBarItemColor, 1, 0);

		// The read-aloud icon is added only for books whose eBook.xml reports the "Auto Read
		// Aloud" type.
		if (audioBookType.equalsIgnoreCase("Auto Read Aloud")) {

			mReadAloudIcon = new KitabooActionItemView(PlayerActivity.this);
			setTopActionbar(mReadAloudIcon, R.id.read_aloud, "RA", CustomPlayerUIConstants.READ_AUDIO, mPentoolToolbarItemColor, 1, 0, 22);

		}

		mProfileImage = new ImageView(PlayerActivity.this);
		// The profile image is hidden for this flavour but is still added to the bar below, so
		// positions stay the same.
		if (getResources().getBoolean(R.bool.is_Mills_and_Boon)) {
			mProfileImage.setVisibility(View.GONE);
		}
		mClearAllImage = new KitabooActionItemView(PlayerActivity.this);
		setCustomViewActionbar(mProfileImage, R.id.action_profile_image, "", mTopActionBarItemColor, 5, 10);
		// Picasso loads into target asynchronously. drawImage() therefore runs at once with
		// whatever mBitmap holds, which on first use is the default avatar.
		getBitmap();
		drawImage();

		topActionbar.setBackgroundColor(mTopActionbarBackGroundColor);
		// build() must come after every addActionItem call so the bar lays out the full item set.
		topActionbar.build();

	}

	private void chnagePenColor(KitabooActionItemView mPenSize, int color) {
		mPenSize.setTextColor(color);
	}

	/**
	 * Same setup as setBottomActionbar, but targets the top bar. Text-only items (review labels,
	 * read speed, zoom) skip the actionbar typeface.
	 */
	private void setTopActionbar(KitabooActionItemView actionbarItem, int uniqueId, String uniqueText, String alternateText, int textColor, int position, int leftMargin, int textSize) {

		actionbarItem.setId(uniqueId, actionbarItem);
		actionbarItem.setUniqueName(uniqueText);
		actionbarItem.setCharatorManningChar(alternateText);
		actionbarItem.setTextColor(textColor);
		actionbarItem.setGravity(Gravity.CENTER);
		actionbarItem.setTypeface(uniqueId == R.id.teacher_review_done || uniqueId == R.id.teacher_review_page || uniqueId == R.id.teacher_review_firstname
				|| uniqueId == R.id.read_speed
				|| uniqueId == R.id.action_page_zoom_percentage ? null : topActionbar.defaultActionbarTypeface(PlayerActivity.this));
		actionbarItem.setAllCaps(false);
		actionbarItem.setTextSize(textSize);
		actionbarItem.setLeftMargin(leftMargin);

		if (isMobile) {
			// Read speed gets 300px on both mobile and tablets, presumably to fit its wider
			// control.
			if (uniqueId == R.id.read_speed) {
				actionbarItem.setMinimumWidth(300);
			} else {
				actionbarItem.setMinimumWidth(getResources().getInteger(com.rentalio.epubreader.R.integer.actionbar_menu_width_mobile));
			}
		} else {
			// The teacher review page label needs extra room only on tablets in landscape.
			if (actionbarItem.getId() == R.id.teacher_review_page && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				actionbarItem.setMinimumWidth(200);
			} else if (uniqueId == R.id.read_speed) {
				actionbarItem.setMinimumWidth(300);

			} else if (uniqueId == R.id.teacher_review_done) {
				actionbarItem.setMinimumWidth(150);
			} else {
				actionbarItem.setMinimumWidth(100);
			}
		}
		topActionbar.addActionItem(actionbarItem, position);
		topActionbar.addEventCallback(this);
	}

    /**
     * Dispatches every toolbar and panel click by view id. Only one branch runs per click.
     */
    @Override
    public void onMenuItemClick(View view) {
        // With the page-scroll feature on, every menu click hides the scroll seek bar first,
        // whichever item was pressed.
        if(SDKManager.getInstance().isPageScrollFeatureOn()){
            ll_page_scroll_seekbar.setVisibility(View.GONE);
            hideProgressSeekBar();
        }
        if (view.getId() == R.id.text_protractor) {
            hideActionBar();
            hideBottomBar();
            renderView.isProtractorActive(true);
            // Both bars are already hidden and the protractor is marked active before this check.
            // In landscape it is never opened: the alert's OK deactivates it and brings the bars
            // back, and nothing else restores them.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert(null, 1, PlayerActivity.this, getResources().getString(R.string.alert_title), getResources().getString(R.string.protractor_not_supported), new com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner() {

                    @Override
                    public void onOKClick(View mOkButton) {

                        renderView.isProtractorActive(false);
                        showActionBar();
                        showBottomBar();
                    }
                });
            } else {
                renderView.openProtractor();
            }
        } else if (view.getId() == R.id.action_search_back_btn) {
            // Leaving search clears the remembered query and drops the search view, so the next
            // search builds a fresh one.
            mLastSearchedtext = "";
            com.rentalio.epubreader.Utility.Utils.hideKeyboard(PlayerActivity.this);
            mSearchview = null;
            if (mDialog != null) {
                mDialog.dismiss();
            }
            replaceCustomBarwithActionBar();
        } else if (view.getId() == R.id.action_toc) {
            hideThumbanilPanel();
            showTableOfContent(view);
            showActionBar();
        } else if (view.getId() == R.id.action_home) {
            onBackPressed();
        } else if (view.getId() == R.id.action_search) {
            customSearchPanel(false);
            hideThumbanilPanel();
            // Any open dialog fragment is closed before the search dialog opens, so only one is
            // shown at a time.
            if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                hideDialog();
            }
            openSearchDialog();
            hideBottomBar();
            mIsSearchOpen = true;
            // The keyboard height tracker is started only on devices that lack this system feature
            // string.
            if (!getPackageManager().hasSystemFeature("org.chromium.arc.device_management")) {
                keyboardHeightProvider.start();
            }
        } else if (view.getId() == R.id.action_my_data) {
            hideThumbanilPanel();
            showMydataView(view);
        } else if (view.getId() == R.id.action_profile_image) {
            profilesetting();
        } else if (view.getId() == R.id.action_pen) {
            // Opening the pen bar also stops any read-aloud audio and marks it paused, so drawing
            // never runs alongside playback.
            isPentoolBarOpen = true;
            if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                hideDialog();
            }
            // The thumbnail strip exists only for FIXEDKITABOO books, so it is closed only there.
            if (mReaderType == EBookType.FIXEDKITABOO && isThumbnailVisible) {
                hideThumbanilPanel();
            }
            replaceActionBarwithPenBar(true);
            showActionBar();
            hideBottomBar();
            colorWithHash = true;
            renderView.isPenMarkerActive(true);
            if (mAudioManager != null) {
                if (mAudioManager != null) {
                    mAudioManager.close();
                }
                audioIsPause = true;
                SDKManager.getInstance().setReadAloudPlaying(false);
            }
        } else if (view.getId() == R.id.action_sticky_note) {
            if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                hideDialog();
            }
            hideThumbanilPanel();
            openStickynoteOverlay();
        } else if (view.getId() == R.id.action_pentool_color) {
            if (!isPentoolColorStateCliced) {
                isPentoolColorStateCliced = true;
                if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                    hideDialog();
                }
                int PenColorArray[];
                // Without a theme the palette falls back to five fixed colors. With a theme it
                // takes the theme's list, whose length may differ. Color.parseColor throws
                // IllegalArgumentException on any entry not in a form it accepts, such as
                // "#RRGGBB".
                if (readerThemeSettingVo == null) {
                    PenColorArray = new int[5];
                    String colorhexa[] = {"#000000", "#ad1e20", "#8100d6", "#106605", "#0859a1"};
                    for (int i = 0; i < colorhexa.length; i++) {
                        PenColorArray[i] = Color.parseColor(colorhexa[i]);
                    }
                } else {
                    String colorhexa[] = readerThemeSettingVo.getReader().getDayMode().getPentool().getPenColor().toArray(new String[0]);
                    PenColorArray = new int[colorhexa.length];
                    for (int i = 0; i < colorhexa.length; i++) {
                        PenColorArray[i] = Color.parseColor(colorhexa[i]);
                    }
                }
                FragmentManager fragmentManager = getSupportFragmentManager();

                // The palette length is passed alongside the array, so the popup shows exactly the
                // entries parsed above.
                openColorPopup(mColorPopupButton, fragmentManager, this, PenColorArray, PenColorArray.length);
                mColorPopupButton.getParnet().setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
                mColorPopupButton.getColorPopupText().setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconColor()));

            } else {
                // A second press only resets the button's look. The color popup is not closed
                // here.
                isPentoolColorStateCliced = false;
                mPentoolColor.setBackgroundColor(getResources().getColor(R.color.transparent));
                mPentoolColor.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
            }
        } else if (view.getId() == R.id.action_pentool_size) {
            // Presses alternate: the first opens the thickness popup and highlights the button,
            // and the next only removes the highlight.
            if (!isPentoolSizeCliced) {
                isPentoolSizeCliced = true;
                FragmentManager fragmentManager = getSupportFragmentManager();
                penHelper.openSizePopupSeparatorLineVisibility(View.GONE);
                penHelper.openSizePopupImagePenSizeVisibility(View.GONE);
                penHelper.openSizePopupSeekbarDrawable(getResources().getDrawable(R.drawable.progress_seek));
                penHelper.openSizePopup(view, fragmentManager, this);
                penHelper.setOpenSizePopupBackgroundColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getThickness().getPopupBorder());
                mPentoolSize.setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
                mPentoolSize.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconColor()));
                penHelper.getSizePopup().getSeekbar().setThumb(getSeekBarGradient(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getThickness().getSliderColor())));
            } else {
                isPentoolSizeCliced = false;
                mPentoolSize.setBackgroundColor(getResources().getColor(R.color.transparent));
                mPentoolSize.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
            }
        } else if (view.getId() == R.id.action_pentool_eraser) {

            // The flag is inverted: true means the eraser is currently off, so this branch turns
            // eraser mode on, dims color and size, and clears the flag. The done button sets it
            // back to true, so the next pen session starts with the eraser off.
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

            // Order matters. The marker is deactivated and the normal bar restored before eraser
            // mode is switched off and the selection cleared. The marks are persisted with
            // updatePenmarks before drawImage redraws, and the open flag is cleared last.
            mPentoolEraserClicked = true;
            renderView.isPenMarkerActive(false);
            replaceCustomBarwithActionBar();
            hideActionBar();
            penHelper.setEraserMode(false, userID, currentFoliId, bookId);
            if (penHelper.isAnyPenToolSelected()) {
                penHelper.clearSelectedPenTool();
            }
            penHelper.clearDeletedPenMarkerVO();
            // The chapter title is restored from whichever page object the reader type fills.
            // Reflowable books use pageVo, fixed EPUB prefers mCurrentPageData and falls back to
            // pageVo, and other types use getChapterName. If the needed object is null, the title
            // is left unchanged.
            if (mReaderType == EBookType.REFLOWEPUB) {
                if (pageVo != null) {
                    mTextChapterTitle.setText(pageVo.getChaptertittle().trim());
                }
            } else if (mReaderType == EBookType.FIXEDEPUB) {
                if (mCurrentPageData != null) {
                    mTextChapterTitle.setText(mCurrentPageData.getChaptertittle().trim());
                } else if (pageVo != null) {
                    mTextChapterTitle.setText(pageVo.getChaptertittle().trim());
                }
            } else {
                if (mCurrentPageData != null) {
                    mTextChapterTitle.setText(mCurrentPageData.getChapterName().trim());
                }
            }
            DatabaseManager.getInstance(PlayerActivity.this).updatePenmarks(userID, currentFoliId, bookId);
            drawImage();
            isPentoolBarOpen = false;
        } else if (view.getId() == R.id.action_pentool_undo) {
            penHelper.undoDrawedPenMark(userID, bookId, colorWithHash);
        } else if (view.getId() == R.id.action_thumbnail) {
            if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                hideDialog();
            }
            // The thumbnail toggle applies only to FIXEDKITABOO books. For other types the press
            // only closes an open dialog.
            if (mReaderType == EBookType.FIXEDKITABOO) {
                if (isThumbnailVisible) {
                    hideThumbanilPanel();
                } else {
                    showThumbnail();
                }

                hideBottomBar();
                hideActionBar();
            }
        } else if (view.getId() == R.id.action_pagetextview) {
            // The page number label has no click action.
        } else if (view.getId() == R.id.action_font_settings) {
            // A new settings panel is built on each press and receives the current themes and this
            // activity as its listener.
            bottomSettingPanel = new CustomBottomSettingDialogPanel();
            bottomSettingPanel.setConfiguration(isMobile);
            bottomSettingPanel.setThemeColor(this.themeUserSettingVo, readerThemeSettingVo);
            bottomSettingPanel.setviewlistner(this);
            bottomSettingPanel.show(getSupportFragmentManager(), bottomSettingPanel.getTag());
        } else if (view.getId() == R.id.topbar_review) {
            // Review needs a connection. Accounts whose type matches INSTRUCTOR, ignoring case,
            // open the teacher review, and all others open the sync dialog. Offline, only an alert
            // is shown.
            if (Utility.isOnline(PlayerActivity.this)) {
                if (accountType.equalsIgnoreCase("INSTRUCTOR")) {
                    openTeacherReview();
                } else {
                    openSyncDialog();
                }
                hideBottomBar();
            } else {
                showOkAlert(getResources().getString(R.string.no_internet_try_again));
            }
        } else if (view.getId() == R.id.teacher_review_previous) {
            // Moving to the previous or next review resets the tool to the red pen with pen mode
            // on. It also drops the list of deleted pen markers, so undo does not reach into the
            // prior review.
            drawable_2.setShape(GradientDrawable.OVAL);
            drawable_2.setStroke(2, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
            mTeacherReviewRed.setBackgroundDrawable(drawable_2);
            mTeacherReviewGreen.setBackgroundDrawable(null);
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.PEN_ENABLE);
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPenColor("ff0000");
            if (mTeacherHolder != null) {
                mTeacherHolder.TeacherReviewPreviouse();
            }

            if (penHelper != null) {
                penHelper.clearDeletedPenMarkerVO();

            }
        } else if (view.getId() == R.id.teacher_review_next) {
            drawable_2.setShape(GradientDrawable.OVAL);
            drawable_2.setStroke(2, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));

            mTeacherReviewRed.setBackgroundDrawable(drawable_2);
            mTeacherReviewGreen.setBackgroundDrawable(null);
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.PEN_ENABLE);
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPenColor("ff0000");
            if (mTeacherHolder != null) {
                mTeacherHolder.TeacherReviewNext();
            }

            if (penHelper != null) {
                penHelper.clearDeletedPenMarkerVO();
            }
        } else if (view.getId() == R.id.teacher_review_eraser) {
            mTeacherReviewGreen.setBackgroundDrawable(null);
            mTeacherReviewRed.setBackgroundDrawable(null);
            // Same inverted flag as the pen bar: true means delete mode is off and this press
            // turns it on. Pressing red or green sets it back to true, so picking a pen color
            // always leaves delete mode.
            if (mTeacherRviewEraserClicked) {
                if (mTeacherHolder != null) {
                    mTeacherHolder.TeacherReviewEraser();
                }
                mTeacherRviewEraserClicked = false;

                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPenDeleteMode(true);
                mTeacherEraser.setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
                mTeacherEraser.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconColor()));
                if (mCurrentAnnotationpage != null && mCurrentAnnotationpage.getFolioID() != null) {
                    renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, mCurrentAnnotationpage.getFolioID());
                }
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.PEN_ENABLE);
            } else {
                mTeacherRviewEraserClicked = true;

                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPenDeleteMode(false);
                mTeacherEraser.setBackgroundColor(getResources().getColor(R.color.transparent));
                mTeacherEraser.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
                if (mCurrentAnnotationpage != null && mCurrentAnnotationpage.getFolioID() != null) {
                    renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, mCurrentAnnotationpage.getFolioID());
                }
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.PEN_DISABLE);
            }
        } else if (view.getId() == R.id.teacher_review_red) {
            // A null background means the button is not selected. The first press selects it, sets
            // its pen color, turns delete mode off and deselects green. A second press reloads the
            // review assets, disables the pen and deselects it.
            if (mTeacherReviewRed.getBackground() == null) {
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.PEN_ENABLE);
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPenColor("ff0000");
                mTeacherRviewEraserClicked = true;

                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPenDeleteMode(false);
                mTeacherEraser.setBackgroundColor(getResources().getColor(R.color.transparent));
                mTeacherEraser.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
                mTeacherReviewRed.setPadding(2, 2, 2, 2);
                drawable_2.setShape(GradientDrawable.OVAL);
                drawable_2.setStroke(2, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
                mTeacherReviewRed.setBackgroundDrawable(drawable_2);
                mTeacherReviewGreen.setBackgroundDrawable(null);
                if (mTeacherHolder != null) {
                    mTeacherHolder.clickOnRed();
                }
            } else {
                renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, mCurrentAnnotationpage.getFolioID());
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.PEN_DISABLE);
                mTeacherReviewRed.setBackgroundDrawable(null);
            }
        } else if (view.getId() == R.id.teacher_review_green) {
            // Mirrors the red button with the green pen color. Only one of the two can carry the
            // ring drawable at a time.
            if (mTeacherReviewGreen.getBackground() == null) {
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.PEN_ENABLE);
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPenColor("93c50c");
                mTeacherRviewEraserClicked = true;

                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPenDeleteMode(false);
                mTeacherEraser.setBackgroundColor(getResources().getColor(R.color.transparent));
                mTeacherEraser.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
                mTeacherReviewGreen.setPadding(2, 2, 2, 2);
                drawable_2.setShape(GradientDrawable.OVAL);
                drawable_2.setStroke(2, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
                mTeacherReviewGreen.setBackgroundDrawable(drawable_2);
                mTeacherReviewRed.setBackgroundDrawable(null);
                if (mTeacherHolder != null) {
                    mTeacherHolder.clickOnGreen();
                }
            } else {
                renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, mCurrentAnnotationpage.getFolioID());
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.PEN_DISABLE);
                mTeacherReviewGreen.setBackgroundDrawable(null);
            }
        } else if (view.getId() == R.id.teacher_review_done) {
            // Finishing a review requires a connection. Offline, Retry clicks the done button
            // again, so the check repeats until it succeeds or the user cancels.
            if (com.rentalio.epubreader.Utility.Utils.isOnline(PlayerActivity.this)) {
                if (mTeacherHolder != null) {
                    mTeacherHolder.TeacherReviewDone(false);
                }
                if (penHelper != null) {
                    penHelper.clearDeletedPenMarkerVO();
                }
                // The newly added teacher pen markers are dropped, both the shared list and the
                // list for the current assessment, before review mode is switched off.
                int assessmentId = com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().getCurrentTeacherAssesment();
                ArrayList<PentoolVO> pentoolVo = com.rentalio.commons.notifier.GlobalDataManager.getInstance().getNewlyAddedPenMarkersList(assessmentId);
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().getTeacherReviewNewlyAddedPentoolVos().clear();
                if (pentoolVo != null && pentoolVo.size() > 0) {
                    pentoolVo.clear();
                }
                SDKManager.getInstance().setNewTeacherReviewModeOn(false);
                replaceCustomBarwithActionBar();
            } else {
                com.rentalio.kitaboocloud.utils.DialogUtils.showCancelDeleteAlert(this, this,
                        getResources().getString(R.string.alert_title),
                        getResources().getString(R.string.alert_msg_teacher_review_popup),
                        getResources().getString(com.rentalio.kitaboo.constants.R.string.popup_txt_retry),
                        getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel),
                        new com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner() {

                            @Override
                            public void onPostiveClick(Object v) {
                                mTeacherReviewDone.callOnClick();
                            }

                            @Override
                            public void onNegativeClick(Object v) {

                            }
                        });
            }
        } else if (view.getId() == R.id.teacher_review_undo) {
            penHelper.undoTeacherReviewDrawedPenMark(userID, bookId, colorWithHash);
        } else if (view.getId() == R.id.teacher_review_clear_all) {

            if (mTeacherClearAll != null && SDKManager.getInstance().isReviewMode()) {
                mTeacherReviewGreen.setBackgroundDrawable(null);
                mTeacherReviewRed.setBackgroundDrawable(null);
                // Presses alternate on this flag. A press with the flag false only clears the
                // highlight and sets the flag. The next press highlights the button and asks for
                // confirmation. Both dialog answers remove the highlight again.
                if (mTeacherRviewClearAllClicked) {
                    mTeacherRviewClearAllClicked = false;
                    if (mTeacherClearAll != null && SDKManager.getInstance().isReviewMode()) {
                        mTeacherClearAll.setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
                        mTeacherClearAll.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconColor()));
                    }

                    DialogUtils.showYesNoAlert(new View(this), this, getResources().getString(R.string.clearAll_title), getResources().getString(R.string.clearAll_message), new OnDialogYesNoActionListner() {
                        @Override
                        public void onPostiveClick(Object v) {
                            penHelper.setEraserMode(true, userID, currentFoliId, bookId);
                            if (mTeacherClearAll != null && SDKManager.getInstance().isReviewMode()) {
                                if (!isMobile && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    // On a tablet in landscape two pages can be shown. The first
                                    // page's pen data is cleared only if clearing its link data
                                    // returns true, and only while a review holder exists.
                                    if (mTeacherHolder != null && SDKManager.getInstance().getActiveLandscapePages() != null && SDKManager.getInstance().getActiveLandscapePages().size() > 0
                                            && clearAllReviewLinkData(SDKManager.getInstance().getActiveLandscapePages().get(0))) {
                                        clearAllReviewPenData(SDKManager.getInstance().getActiveLandscapePages().get(0));
                                    }
                                    if ((SDKManager.getInstance().getActiveLandscapePages() != null) && (SDKManager.getInstance().getActiveLandscapePages().size() > 1)) {
                                        // The second page is cleared 1000 ms later on this
                                        // thread's looper. The runnable reads the active page list
                                        // again when it runs rather than using the list seen here.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mTeacherHolder != null) {
                                                    if (clearAllReviewLinkData(SDKManager.getInstance().getActiveLandscapePages().get(1))) {
                                                        clearAllReviewPenData(SDKManager.getInstance().getActiveLandscapePages().get(1));
                                                    }
                                                }
                                            }
                                        }, 1000);

                                    }

                                } else {
                                    // Single-page path: pen data for the current folio is cleared
                                    // only when the link-data clear for that folio returns true.
                                    if (clearAllReviewLinkData(currentFoliId)) {
                                        clearAllReviewPenData(currentFoliId);
                                    }
                                }
                                mTeacherClearAll.setBackgroundColor(getResources().getColor(R.color.transparent));
                                mTeacherClearAll.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));

                            }
                        }

                        @Override
                        public void onNegativeClick(Object v) {
                            if (mTeacherClearAll != null && SDKManager.getInstance().isReviewMode()) {
                                mTeacherClearAll.setBackgroundColor(getResources().getColor(R.color.transparent));
                                mTeacherClearAll.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
                            }

                        }
                    });
                } else {
                    mTeacherRviewClearAllClicked = true;

                    if (mTeacherClearAll != null) {

                        mTeacherClearAll.setBackgroundColor(getResources().getColor(R.color.transparent));
                        mTeacherClearAll.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
                    }

                }

            } else {
                // Outside review mode this button clears fill-in and dropdown answers instead of
                // pen marks. In landscape on a tablet both the current and the previous folio are
                // checked. The prompt appears if either has data, and the no-data alert only when
                // neither does.
                if (!isMobile && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                    // accountType is matched case-sensitively here, while the review buttons use
                    // equalsIgnoreCase. A value that differs only in case is treated as an
                    // instructor there but not here.
                    if ((!DatabaseManager.getInstance(PlayerActivity.this).checkForFIBDropDownData(userID, bookId, currentFoliId, accountType.equals("INSTRUCTOR"))) && (!DatabaseManager.getInstance(PlayerActivity.this).checkForFIBDropDownData(userID, bookId, currentFoliIdPrev, accountType.equals("INSTRUCTOR")))) {

                        DialogUtils.showOKAlert(new View(PlayerActivity.this), 0, PlayerActivity.this, getResources().getString(R.string.sync_title), getResources().getString(R.string.check_message_nodata), this);
                    } else {
                        DialogUtils.showYesNoAlert(new View(PlayerActivity.this), PlayerActivity.this, getResources().getString(R.string.clearAll_title), getResources().getString(R.string.clearAll_Data_message), new OnDialogYesNoActionListner() {

                            @Override
                            public void onPostiveClick(Object v) {
                                clearAllFIDDropDown();
                            }

                            @Override
                            public void onNegativeClick(Object v) {

                            }
                        });
                    }
                } else {
                    if (DatabaseManager.getInstance(PlayerActivity.this).checkForFIBDropDownData(userID, bookId, currentFoliId, accountType.equals("INSTRUCTOR"))) {
                        DialogUtils.showYesNoAlert(new View(PlayerActivity.this), PlayerActivity.this, getResources().getString(R.string.clearAll_title), getResources().getString(R.string.clearAll_Data_message), new OnDialogYesNoActionListner() {

                            @Override
                            public void onPostiveClick(Object v) {
                                clearAllFIDDropDown();
                            }

                            @Override
                            public void onNegativeClick(Object v) {

                            }
                        });
                    } else {

                        DialogUtils.showOKAlert(new View(PlayerActivity.this), 0, PlayerActivity.this, getResources().getString(R.string.sync_title), getResources().getString(R.string.check_message_nodata), this);
                    }

                }
            }
        } else if (view.getId() == R.id.teacher_review_firstname) {
            // Same behaviour as the top-bar review button: online only, with instructors going to
            // the review and other accounts to the sync dialog.
            if (Utility.isOnline(PlayerActivity.this)) {
                if (accountType.equalsIgnoreCase("INSTRUCTOR")) {
                    openTeacherReview();
                } else {
                    openSyncDialog();
                }

                hideBottomBar();
            } else {
                showOkAlert(getResources().getString(R.string.no_internet_try_again));
            }
        } else if (view.getId() == R.id.action_pentool_clear_all) {

            // Phone or portrait: only currentFoliIdPrev is checked, and the clear dialog opens
            // only when the returned list is non-null and non-empty.
            if (isMobile || getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                ArrayList<PentoolVO> localPentoolVOList = DatabaseManager.getInstance(PlayerActivity.this).clearAllPenMarkByPage(userID, currentFoliIdPrev, bookId);
                if (localPentoolVOList != null && localPentoolVOList.size() > 0) {
                    callPentoolClear();
                } else {
                    DialogUtils.showOKAlert(new View(PlayerActivity.this), 0, PlayerActivity.this, getResources().getString(R.string.sync_title), getResources().getString(R.string.check_message_nodata), this);

                }
            } else {
                // Both lists come from the same call with the same arguments. The clear runs only
                // when both are non-null and at least one is non-empty. Otherwise the no-data
                // alert is shown.
                ArrayList<PentoolVO> localPentoolVOList = DatabaseManager.getInstance(PlayerActivity.this).clearAllPenMarkByPage(userID, currentFoliIdPrev, bookId);
                ArrayList<PentoolVO> serverPentoolVOList = DatabaseManager.getInstance(PlayerActivity.this).clearAllPenMarkByPage(userID, currentFoliIdPrev, bookId);
                if ((localPentoolVOList != null && serverPentoolVOList != null) && (localPentoolVOList.size() > 0 || serverPentoolVOList.size() > 0)) {
                    callPentoolClear();
                } else {
                    DialogUtils.showOKAlert(new View(PlayerActivity.this), 0, PlayerActivity.this, getResources().getString(R.string.sync_title), getResources().getString(R.string.check_message_nodata), this);

                }

            }
        }
        else if (view.getId() == R.id.text_annotation) {
            // Text annotation shows its panel, activates the renderer mode and starts the keyboard
            // height tracker. Unlike search, the tracker is started on every device.
            mTextAnnotationParent.setVisibility(View.VISIBLE);
            renderView.isTextAnnotationActive(true);
            enableTextAnnotation();
            textAnnotationKeyboardHeightProvider.start();
        }
        else if (view.getId() == R.id.action_annotation_done) {
            onTextAnnotationDoneClicked();
        }else if (view.getId() == R.id.read_aloud) {
            // With a null or empty markup list, this press does nothing.
            if (readAloudMarkups != null && readAloudMarkups.size() > 0) {
                showAudioPlayDialoge();
            }
        } else if (view.getId() == R.id.read_previous) {
            // The previous button has no click action.
        } else if (view.getId() == R.id.read_pause) {
            // The label is flipped between the play and pause texts, and audioIsPause follows the
            // label rather than any player state. The player state is set to NAVIGATION either
            // way.
            if (mAudioManager != null) {
                mAudioManager.playAudio();
            }
            TextView btn = (TextView) view;
            if (btn.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                btn.setText(CustomPlayerUIConstants.READ_PAUSE);
                audioIsPause = false;
            } else {
                btn.setText(CustomPlayerUIConstants.READ_PLAY);
                audioIsPause = true;
            }
            SDKManager.getInstance().setmState(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);

        } else if (view.getId() == R.id.read_next) {
            // The next button has no click action.
        } else if (view.getId() == R.id.read_speed) {
            // A new read-aloud helper is built on each press, so popup settings are not carried
            // over from an earlier one.
            FragmentManager fragmentManager = getSupportFragmentManager();
            readAloudHelper = new ReadAloudHelper(PlayerActivity.this,themeUserSettingVo);
            readAloudHelper.openSizePopupSeparatorLineVisibility(View.GONE);
            readAloudHelper.openSizePopupImagePenSizeVisibility(View.GONE);
            readAloudHelper.openSizePopupSeekbarDrawable(getResources().getDrawable(
                    R.drawable.progress_seek));
            readAloudHelper.openSizePopup(view, fragmentManager, this);

            readAloudHelper.setOpenSizePopupBackgroundColor(readerThemeSettingVo.getReader().getDayMode()
                    .getPentool().getThickness().getPopupBorder());
            readAloudHelper.getSizePopup()
                    .getSeekbar()
                    .setThumb(
                            getSeekBarGradient(getResources()
                                    .getColor(R.color.kitaboo_main_color)));


        } else if (view.getId() == R.id.read_close) {
            closeReadAloud();

        } else if (view.getId() == R.id.action_page_zoom) {
            // mZoomText is a percentage kept between 100 and 500 in steps of 100, and each press
            // moves the renderer by one step. Zoom-in is allowed only from 100 to 400, so 400
            // becomes 500 and a press at 500 does nothing. Widening either bound here without
            // matching the zoom-out check lets the label leave that range.
            if (mZoomText >= 100 && mZoomText <= 400) {
                renderView.zoomLevel(ZOOM_INC, 1);
                mZoomText += 100;
                mZoomPercentageText.setText(mZoomText + "%");
            }
        } else if (view.getId() == R.id.action_page_zoom_out) {
            // The lower bound is strict, so 200 becomes 100 and a press at 100 does nothing. The
            // label is rewritten only when the renderer was asked to zoom, which keeps the two in
            // step.
            if (mZoomText > 100 && mZoomText <= 500) {
                renderView.zoomLevel(ZOOM_DEC, 1);
                mZoomText -= 100;
                mZoomPercentageText.setText(mZoomText + "%");
            }
        } else if (view.getId() == R.id.action_page_mode) {
            mPageModeIcon.setTypeface(customTypeFace);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Page mode only changes in landscape. Mode 0 or 2 becomes 1 with the double-page
                // icon, and mode 1 becomes 2 with the single-page icon. In portrait only the
                // typeface is applied.
                if (SDKManager.getInstance().getPageMode() == 0) {

                    mPageModeIcon.setText(CustomPlayerUIConstants.ACTIONBAR_DOUBLE_PAGE_ICON);
                    SDKManager.getInstance().setPageMode(1);
                    renderView.pageMode(1);
                }
                else if (SDKManager.getInstance().getPageMode() == 2) {

                    mPageModeIcon.setText(CustomPlayerUIConstants.ACTIONBAR_DOUBLE_PAGE_ICON);
                    SDKManager.getInstance().setPageMode(1);
                    renderView.pageMode(1);
                } else {
                    mPageModeIcon.setText(CustomPlayerUIConstants.ACTIONBAR_SNGLE_PAGE_ICON);
                    SDKManager.getInstance().setPageMode(2);
                    renderView.pageMode(2);

                }

            }
        } else {
            // Any view id not matched above only brings the action bar back.
            showActionBar();
        }
    }

    /**
     * This only disables buttons. A false argument leaves that button as it is, so re-enabling has
     * to happen somewhere else.
     */
    @Override
    public void setNextAndPreviousDisable(boolean isPreviousDisable, boolean isNextDissable) {
        if(isPreviousDisable && mTeacherPrevious!=null) {
            mTeacherPrevious.setClickable(false);
            mTeacherPrevious.setTextColor(Color.parseColor("#e6e6e6"));
        }
        if(isNextDissable && mTeacherNext!=null) {
            mTeacherNext.setClickable(false);
            mTeacherNext.setTextColor(Color.parseColor("#e6e6e6"));
        }
    }

    /**
     * Asks for confirmation and clears all Pen Marks of the current user on the visible page(s)
     */
    private void callPentoolClear() {
        // Clearing starts only after the user confirms. The shared clear-all flag is what tells
        // clearAllPenFromPage to redraw the page afterwards.
        DialogUtils.showYesNoAlert(new View(this), this, this.getResources().getString(R.string.clearAll_title), this.getResources().getString(R.string.clearAll_message), new OnDialogYesNoActionListner() {

            @Override
            public void onPostiveClick(Object pObject) {
                SDKManager.getInstance().setClearAllClicked(true);
                if (!isMobile) {
                    // Tablets in landscape show two pages, so both are cleared. The first page
                    // goes first because it consumes the flag, and clearAllPenFromPageNext sets
                    // the flag again itself.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        clearAllPenFromPage(currentFoliIdPrev);
                        clearAllPenFromPageNext(currentFoliId);
                    } else {
                        clearAllPenFromPage(currentFoliId);
                    }
                } else {
                    clearAllPenFromPage(currentFoliId);
                }

            }

            @Override
            public void onNegativeClick(Object pObject) {

            }
        });
    }

    /**
     * Removing every action bar item and adding the default set back takes the read-aloud controls
     * off the toolbar. Pause state, type and the SDK playing flag are reset so the next start
     * begins fresh.
     */
    private void closeReadAloud() {
        if (mAudioManager != null) {
            mAudioManager.close();
        }

        if (topActionbar != null) {
            topActionbar.removeAllActionBarItem();
        }
        setTopActionbarItem();
        audioIsPause = true;
        readAloudType = null;
        SDKManager.getInstance().setReadAloudPlaying(false);

    }

    private void clickOnGreen() {
        // The colour is passed as six hex digits with no leading '#'.
        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPenColor("93c50c");
    }

    private void clickOnRed() {
        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPenColor("ff0000");
    }

    /**
     * Shows the profile popup (settings, sign out, about us, policy links) below the given view.
     *
     * @param imgSettingBtn view the popup is anchored to
     */
    private void showProfileSettingPopup(View imgSettingBtn) {

        // The popup is rebuilt on every call, and mSignOutShowPopup is replaced each time.
        float density = getResources().getDisplayMetrics().density;
        LayoutInflater layoutInflater
                = (LayoutInflater) PlayerActivity.this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        final View popupView = layoutInflater.inflate(R.layout.custom_profilesetting_popup, null);
        final int _popupWidth = (int) this.getResources().getDimension(R.dimen.popup_width);

        mSignOutShowPopup
                = new PopupWindow(
                popupView,
                _popupWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // PopupWindow dismisses on outside touches only when it has a background drawable, so an
        // empty BitmapDrawable is set for that.
        mSignOutShowPopup.setOutsideTouchable(true);
        mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());
        mSignOutShowPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });

        TextView userName = (TextView) popupView.findViewById(R.id.txtviewUserName);
        TextView setting = (TextView) popupView.findViewById(R.id.settingsign);
        Button mSignOutButton = (Button) popupView.findViewById(R.id.btnSignOut);
        TextView aboutUs = (TextView) popupView.findViewById(R.id.txtAboutUs);
        TextView privacyText = (TextView) popupView.findViewById(R.id.privacy);
        View privacy_divider = (View) popupView.findViewById(R.id.privacy_divider);
        TextView termsConditionText = (TextView) popupView.findViewById(R.id.terms_condition);
        TextView versionText = (TextView) popupView.findViewById(R.id.version_text);

        userName.setAlpha(0.6f);
        userName.setTextColor(getResources().getColor(R.color.black));
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profilesetting();
            }
        });
        mSignOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View view1 = new View(PlayerActivity.this);
                com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKCancelAlert(view1, PlayerActivity.this, getResources().getString(R.string.signout_title), getResources().getString(R.string.signout_message),
                        getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_ok), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel),
                        new com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner() {

                            // Sign-out order matters: the user ID is read for the database logout
                            // before the user controller is destroyed. The reader is finished so
                            // Back cannot return to it.
                            @Override
                            public void onPostiveClick(Object pObject) {
                                DBController.getInstance(PlayerActivity.this).getManager().logoutUserByID(UserController.getInstance(PlayerActivity.this).getUserVO().getUserID());
                                UserController.getInstance(PlayerActivity.this).getBookManager().getBookCollection().clear();
                                UserController.getInstance(PlayerActivity.this).destroy();
                                Intent intent = new Intent(PlayerActivity.this, LoginActivity.class);
                                // LoginActivity opens on tab 0.
                                intent.putExtra("tab", 0);
                                startActivity(intent);
                                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                PlayerActivity.this.finish();
                            }

                            @Override
                            public void onNegativeClick(Object pObject) {

                            }
                        });


            }
        });
        userName.setText(UserController.getInstance(this).getUserVO().getDisplayName());
        privacy_divider.setBackgroundColor(getResources().getColor(R.color.grey));
        versionText.setTextColor(getResources().getColor(R.color.black));
        versionText.setAlpha(0.6f);
        versionText.setText(getResources().getString(R.string.version_text) + " " + getResources().getString(R.string.app_version_name));

        aboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aboutUs(v);
            }
        });

        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebViewLink("https://books.example/reader/policies/terms%20and%20condition.html");

            }
        });

        termsConditionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebViewLink("https://books.example/reader/policies/privacyPolicy.html");
            }
        });


        try {

            int[] location = new int[2];
            imgSettingBtn.getLocationOnScreen(location);

            // This is the left edge of the popup when it is centred on the button. For example, a
            // button at x=900 and 60 px wide with fib_pop_width 300 gives 900 - (150 - 30) = 780.
            int xOffset = location[0] - (((int) getResources().getDimension(R.dimen.fib_pop_width) / 2) - imgSettingBtn.getWidth() / 2);

            Display display = getWindowManager().getDefaultDisplay();

            int screenwidth = display.getWidth();
            // The right edge is estimated by adding seekbar_thumb_size_dimen to xOffset, not the
            // popup width.
            int lastcoordinate = (int) (xOffset + (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
            int y = (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen);
            // If the estimated edge passes the screen width, the popup moves left by the overflow.
            // For example, an edge of 1100 on a 1080 px screen shifts it by -20.
            if (lastcoordinate > screenwidth) {
                int offsetLeftPoint = lastcoordinate - screenwidth;
                mSignOutShowPopup.showAsDropDown(imgSettingBtn, -offsetLeftPoint, (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
            } else if (xOffset < 0) {
                mSignOutShowPopup.showAsDropDown(imgSettingBtn, -xOffset, (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
            } else {

                // The showAsDropDown overload that takes a gravity exists only from KitKat on.
                // Older versions fall back to centring on the button.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mSignOutShowPopup.showAsDropDown(imgSettingBtn, -(20), (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen), Gravity.RIGHT);


                } else {
                    mSignOutShowPopup.showAsDropDown(imgSettingBtn, -(((int) getResources().getDimension(R.dimen.fib_pop_width) / 2) - imgSettingBtn.getWidth() / 2), (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));

                }
            }

            mSignOutShowPopup.setOutsideTouchable(true);
            mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void profilesetting() {
        Intent intent = new Intent(this, NewProfileSetting.class);
        // The result of NewProfileSetting comes back under request code 1009.
        startActivityForResult(intent, 1009);
    }

    private void aboutUs(View view) {
        Intent intent = new Intent(this, AboutUs.class);
        startActivity(intent);
    }

    private void openWebViewLink(String link) {
        Intent intent = new Intent(this, WebViewActivity.class);
        Bundle b = new Bundle();
        // WebViewActivity gets its link and the orientation-lock setting through these extras.
        // False means the page may rotate.
        b.putBoolean("isOriantationLocked", false);
        b.putString("path", link);
        intent.putExtras(b);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        this.startActivity(intent);
    }

    /**
     * Reloads the review highlights of the current page and refreshes the review page shortly after
     */

    private synchronized void refreshPageAfterclearAllReviewFromPage(String folioId) {


        // The clear-all flag is reset before reloading. In fixed EPUB the highlight reload below
        // runs only while the flag is false.
        SDKManager.getInstance().setClearAllClicked(false);


        if (mReaderType == EBookType.FIXEDEPUB) {
            if (!SDKManager.getInstance().isClearAllClicked()) {
                // The folio comes from mCurrentAnnotationpage, not from the folioId argument.
                renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, mCurrentAnnotationpage.getFolioID());
            }
        } else {
            renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, mCurrentAnnotationpage.getFolioID());
        }
        // The review page refresh runs on the main thread one second later, and only if a review
        // mode is still on then.
        Handler handler = new Handler(PlayerActivity.this.getMainLooper());
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (SDKManager.getInstance().isReviewMode() || SDKManager.getInstance().isNewTeacherReviewModeOn()) {
                    SDKManager.getInstance().refreshReviewPage();
                }
            }
        }, 1000);


    }

    /**
     * Returns false when page data is missing or the first page has no links. Otherwise it returns
     * the result of clearing that page's FIB answers. The page is cast to PDFPage.
     */
    private synchronized boolean clearAllFIBFromPage(String folioid) {
        if (mcurrentPageData != null) {


            if (mcurrentPageData[0] != null && ((PDFPage) mcurrentPageData[0]).getLinkCollection() != null)
                return DatabaseManager.getInstance(this).clearFibDataPerPage(userID, bookId, false, folioid, ((PDFPage) mcurrentPageData[0]).getLinkCollection());
        }
        return false;

    }

    /**
     * Same as clearAllFIBFromPage, but for the second page (index 1) of a spread.
     */
    private synchronized boolean clearAllFIBFromPageNext(String folioid) {
        if (mcurrentPageData != null) {
            if (mcurrentPageData[1] != null && ((PDFPage) mcurrentPageData[1]).getLinkCollection() != null)
                return DatabaseManager.getInstance(this).clearFibDataPerPage(userID, bookId, false, folioid, ((PDFPage) mcurrentPageData[1]).getLinkCollection());
        }
        return false;

    }

    /**
     * API to delete all Pen Marks for book for current user on current Page
     *
     * @param folioid FolioId of current page
     */
    private synchronized void clearAllPenFromPage(String folioid) {


        // Returns the pen marks of this folio. A null result only resets the clear-all flag, and
        // nothing is redrawn.
        ArrayList<PentoolVO> altDate = DatabaseManager.getInstance(this).clearAllPenMarkByPage(userID, folioid, bookId);

        if (altDate != null && altDate.size() > 0) {
            for (int i = 0; i < altDate.size(); i++) {
                PentoolVO penmarkerVOCopy = altDate.get(i);
                // Only marks not yet submitted are passed to onPenSelectedForDeletion. Submitted
                // marks are skipped.
                if (!altDate.get(i).isSubmitted()) {
                    onPenSelectedForDeletion(altDate.get(i));
                }
                // The page is redrawn once, after the last mark, and only when a clear-all is in
                // progress. The flag is consumed here so a second call does not redraw again.
                if (i == altDate.size() - 1) {
                    if (SDKManager.getInstance().isClearAllClicked()) {

                        SDKManager.getInstance().setClearAllClicked(false);
                        // Fixed Kitaboo books redraw through the HighlightNote asset and fixed
                        // EPUB through PentoolUndoAndDelete. Both first store the full returned
                        // list for the folio.
                        if (penmarkerVOCopy != null && mReaderType == EBookType.FIXEDKITABOO) {
                            SDKManager.getInstance().setAllPenMarkerVO(folioid, altDate);
                            renderView.loadAsset(AssetType.HighlightNote, folioid);
                        }
                        // If the last element of the list is null, neither reload runs.
                        if (penmarkerVOCopy != null && mReaderType == EBookType.FIXEDEPUB) {
                            SDKManager.getInstance().setAllPenMarkerVO(folioid, altDate);
                            renderView.loadAsset(AssetType.PentoolUndoAndDelete, folioid);
                        }

                    }
                }
            }
        } else if (altDate != null && altDate.size() == 0) {
            if (SDKManager.getInstance().isClearAllClicked()) {
                SDKManager.getInstance().setClearAllClicked(false);
                if (altDate != null && mReaderType == EBookType.FIXEDKITABOO) {
                    SDKManager.getInstance().setAllPenMarkerVO(folioid, altDate);
                    renderView.loadAsset(AssetType.HighlightNote, folioid);
                }
                if (altDate != null && mReaderType == EBookType.FIXEDEPUB) {
                    SDKManager.getInstance().setAllPenMarkerVO(folioid, altDate);
                    renderView.loadAsset(AssetType.PentoolUndoAndDelete, folioid);
                }

            }
        } else {
            SDKManager.getInstance().setClearAllClicked(false);
        }

    }

    /**
     * API to delete all Pen Marks for book for current user on next page
     *
     * @param folioid FolioId of next page
     */
    private synchronized void clearAllPenFromPageNext(String folioid) {


        // The flag is set again here because clearAllPenFromPage has already consumed it for the
        // first page of the spread.
        SDKManager.getInstance().setClearAllClicked(true);

        ArrayList<PentoolVO> altDate = DatabaseManager.getInstance(this).clearAllPenMarkByPage(userID, folioid, bookId);

        if (altDate != null && altDate.size() > 0) {
            for (int i = 0; i < altDate.size(); i++) {
                PentoolVO penmarkerVOCopy = altDate.get(i);
                if (!altDate.get(i).isSubmitted()) {
                    onPenSelectedForDeletion(altDate.get(i));
                }
                if (i == altDate.size() - 1) {
                    if (SDKManager.getInstance().isClearAllClicked()) {

                        SDKManager.getInstance().setClearAllClicked(false);
                        if (penmarkerVOCopy != null && mReaderType == EBookType.FIXEDKITABOO) {
                            SDKManager.getInstance().setAllPenMarkerVO(folioid, altDate);
                            renderView.loadAsset(AssetType.HighlightNote, folioid);
                        }
                        if (penmarkerVOCopy != null && mReaderType == EBookType.FIXEDEPUB) {
                            SDKManager.getInstance().setAllPenMarkerVO(folioid, altDate);
                            renderView.loadAsset(AssetType.PentoolUndoAndDelete, folioid);
                        }
                    }
                }
            }
        } else if (altDate != null && altDate.size() == 0) {
            if (SDKManager.getInstance().isClearAllClicked()) {
                SDKManager.getInstance().setClearAllClicked(false);
                if (altDate != null && mReaderType == EBookType.FIXEDKITABOO) {
                    SDKManager.getInstance().setAllPenMarkerVO(folioid, altDate);
                    renderView.loadAsset(AssetType.HighlightNote, folioid);
                }
                if (altDate != null && mReaderType == EBookType.FIXEDEPUB) {
                    SDKManager.getInstance().setAllPenMarkerVO(folioid, altDate);
                    renderView.loadAsset(AssetType.PentoolUndoAndDelete, folioid);
                }
            }
        } else {
            SDKManager.getInstance().setClearAllClicked(false);
        }

    }

    @Override
    public void onSettingPanelDismiss() {
        isEpubSettingPanelClicked = false;
        // Turns the panel button back to its idle look: transparent background and the theme's
        // main colour as text.
        mEpubSettingPanel.setBackgroundColor(getResources().getColor(R.color.transparent));
        mEpubSettingPanel.setTextColor(Color.parseColor(themeUserSettingVo.getmKitabooMainColor()));
    }


    /**
     * Order matters here: eraser mode and marker input are switched off and the selection is
     * cleared before the marks for currentFoliId are written to the database and the page is
     * redrawn.
     */
    private void onPentoolClosed() {
        mPentoolEraserClicked = true;
        isPentoolBarOpen = false;
        replaceCustomBarwithActionBar();
        hideActionBar();
        penHelper.setEraserMode(false, userID, currentFoliId, bookId);
        renderView.isPenMarkerActive(false);
        if (penHelper.isAnyPenToolSelected()) {
            penHelper.clearSelectedPenTool();
        }
        penHelper.clearDeletedPenMarkerVO();
        // The title bar goes back to the chapter name, which the pen tool bar had replaced.
        mTextChapterTitle.setText(mCurrentPageData.getChapterName());

        DatabaseManager.getInstance(this).updatePenmarks(userID, currentFoliId, bookId);
        // Redraw so erased marks disappear from the page right away
        drawImage();
    }

    private void openSyncDialog() {

        FLAG_IS_SUBMIT_CLICKED = true;
        SDKManager.getInstance().setSubmittedClicked(true);

        DatabaseManager databaseManager = DatabaseManager.getInstance(this);
        // The book ID here comes from GlobalDataManager's local book data, not from the bookId
        // field that the later update and request use. If nothing is found, only the "no data" OK
        // alert is shown.
        boolean isDataAvilable = databaseManager.checkForActivitySubmitData(userID, IsClassAccociated, com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().getBookID(), false);
        if (isDataAvilable) {

            DialogUtils.showYesNoAlert(new View(this), this,
                    getResources().getString(R.string.sync_title),
                    getResources().getString(R.string.sync_message),
                    new OnDialogYesNoActionListner() {
                        @Override
                        public void onPostiveClick(Object selectedObject) {

                            if (FLAG_IS_SUBMIT_CLICKED) {

                                String submittedDate = com.rentalio.epubreader.Utility.Utils.getDateTime();
                                // The order is fixed. The submission is first stamped in the
                                // database, then pen and activity data are reloaded, and only then
                                // is the submit request sent. If the database update fails,
                                // nothing else runs and no alert is shown.
                                boolean isSuccess = updateIsSubmitted(submittedDate);
                                if (isSuccess) {
                                    // updatePenAndActivityData always returns true, so this branch
                                    // is taken whenever updateIsSubmitted succeeds.
                                    boolean isUpdate = updatePenAndActivityData();
                                    if (isUpdate) {

                                        String message;
                                        // If GlobalDataManager reports a wrong answer, a second
                                        // sentence is added to the success message.
                                        if(!com.rentalio.commons.notifier.GlobalDataManager.getInstance().isCorrectAnswer()) {

                                            message = getResources().getString(R.string.alert_successfully_submit_data)
                                                    + " "+ getResources().getString(R.string.alert_check_coorect_answer_submit_data);

                                        }else {

                                            message = getResources().getString(R.string.alert_successfully_submit_data);
                                        }
                                        // This must come after the message is built, because it
                                        // overwrites the flag the message was chosen from. The
                                        // next submission then starts from true.
                                        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCorrectAnswer(true);

                                        mServicehandler.sendSubmitDataRequest(bookId, userID, bookVersion);
                                        showOkAlert(message);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onNegativeClick(Object selectedObject) {

                        }
                    });
        } else {

            DialogUtils.showOKAlert(new View(this),
                    0, this,
                    getResources().getString(R.string.sync_title),
                    getResources().getString(R.string.sync_message_nodata),
                    this);
        }
    }

    private void showOkAlert(String message) {

        DialogUtils.showOKAlert(new View(this),
                0,
                this,
                getResources().getString(R.string.sync_title),
                message,
                this);
    }

    /**
     * Update IsSubmitted Data with the given date and time.
     */
    private boolean updateIsSubmitted(String date) {

        DatabaseManager databaseManager = DatabaseManager.getInstance(this);
        return databaseManager.updateIsSubmitted(userID, bookId, date);
    }

    /**
     * The pen marker list is cleared and the page is re-navigated, then pen, highlight and
     * bookmark data are reloaded from the database. pageVo must be non-null by the time the
     * delayed task runs, or getFolioID() throws.
     */
    private boolean updatePenAndActivityData() {

        //Clear Pen Marker list
        SDKManager.getInstance().clearPenMarkerVO();

        //After database updation it will get fresh data from database for pen, highlight and bookmark.
        int pageIndex = mCurrentPageData != null ? mCurrentPageData.getPageID() : 1;
        navigatePageByFolioId(currentFoliId, pageIndex);
        // The reload is posted 50 ms later on the current thread's looper, so it runs after
        // navigatePageByFolioId has returned rather than inside it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                //Get pen and highlight data after updation
                getPenFromDB(currentFoliId);
                getHighlightFromDB(currentFoliId);
                getBookmarkDataFromDB(pageVo, pageVo.getFolioID());
                penHelper.refreshAssestOnPage();
            }
        }, 50);

        return true;
    }

    private void openTeacherReview() {
        mTeacherHolder = new TeacherReviewFragment(this, themeUserSettingVo, this, this);
        mTeacherHolder.setlistner(this);
        mTeacherHolder.show(getSupportFragmentManager(), "teacher review");
        mTeacherHolder.openTeacherReview();
    }

    /**
     * Hides the action bar, shows the sticky-note overlay and switches the player into STICKYNOTE
     * mode until closeStickyNoteOverLay resets it.
     */
    private void openStickynoteOverlay() {

        hideActionBar();
        findViewById(R.id.stickynotelayout).setVisibility(View.VISIBLE);

        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.STICKYNOTE);
        findViewById(R.id.stickynotelayout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only the x position of the initial touch is recorded. Returning false leaves the
                // event unconsumed, so views and listeners behind it still receive it.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    SDKManager.getInstance().setmXpos(event.getX());
                }

                return false;
            }
        });
    }

    /**
     * Acts only while the overlay is visible. The mode returns to NAVIGATION either way, but the
     * overlay is hidden and a note opened only when the point falls on a highlight. Otherwise the
     * overlay stays visible.
     */
    @Override
    public void closeStickyNoteOverLay(float x, float y) {

        if (findViewById(R.id.stickynotelayout) != null && findViewById(R.id.stickynotelayout).getVisibility() == View.VISIBLE) {

            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);
            renderView.isStickyNoteActive(true);

            PointF pointF = new PointF(x, y);
            // The int cast truncates toward zero, so (12.9, 40.2) becomes (12, 40).
            Point point = new Point((int) pointF.x, (int) pointF.y);

            HighlightVO highlightVO = renderView.isPointValid(point);
            if (highlightVO != null) {

                findViewById(R.id.stickynotelayout).setVisibility(View.GONE);
                initStickynote(highlightVO, true);
            }
        }
    }

    /**
     * A disabled item is drawn at half opacity and stops taking clicks. Enabling it restores full
     * opacity.
     */
    private void toggleActionItem(KitabooActionItemView kitabooActionItemView, boolean shouldDisable) {

        if (shouldDisable) {
            kitabooActionItemView.setAlpha(0.5f);
            kitabooActionItemView.setEnabled(false);
        } else {
            kitabooActionItemView.setAlpha(1f);
            kitabooActionItemView.setEnabled(true);
        }
    }

    /**
     * Open Search dialog.
     */
    private void openSearchDialog() {

        // The bottom bar's items are removed here, and onSearchCancelClick rebuilds them through
        // setUpBottomBar when search closes.
        mIsSearchOpen = true;
        if (bottomActionbar != null) {
            bottomActionbar.removeAllActionBarItem();
            bottomActionbar.setVisibility(View.GONE);
        }
        openCustomSearchView();
    }

    /**
     * Open Search Bar.
     */
    private void openCustomSearchView() {

        hideActionBar();
        hideBottomBar();
        customSearchPanel(mIsElasticSearch);

        // The adapter is created once and reused. The list and its data are rebound each time
        // search opens.
        if (mSearchAdapter == null) {
            mSearchAdapter = new CustomSearchAdapter(PlayerActivity.this, readerThemeSettingVo, mReaderType);
        }
        mTabSearchList.setOnItemClickListener(PlayerActivity.this);
        mTabSearchList.setAdapter(mSearchAdapter);
        mSearchAdapter.setData(mSearchArrayList);

        addSearchView();

        mTabSearchIcon.setTypeface(topActionbar.defaultActionbarTypeface(PlayerActivity.this));
        mTabSearchIcon.setAllCaps(false);
        mTabSearchIcon.setText(CustomPlayerUIConstants.TB_MAG_SEARCH_ICON);

        // Always uses the day-mode search colour. Color.parseColor throws IllegalArgumentException
        // if the theme string is not a valid colour.
        mTabSearchIcon.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getSearch().getMainIconColor()));

        mPrevIcon.setTypeface(topActionbar.defaultActionbarTypeface(PlayerActivity.this));
        mPrevIcon.setAllCaps(false);
        // These single characters display as icons only because the action bar typeface is set
        // first. Keep the typeface call before setText.
        mPrevIcon.setText("G");

        mNextIcon.setTypeface(topActionbar.defaultActionbarTypeface(PlayerActivity.this));
        mNextIcon.setAllCaps(false);
        mNextIcon.setText("H");

        mOpenSearchListIcon.setTypeface(topActionbar.defaultActionbarTypeface(PlayerActivity.this));
        mOpenSearchListIcon.setAllCaps(false);
        mOpenSearchListIcon.setText("\u027a");

        mElasticSearchCancelIcon.setTypeface(topActionbar.defaultActionbarTypeface(PlayerActivity.this));
        mElasticSearchCancelIcon.setAllCaps(false);
        mElasticSearchCancelIcon.setText(CustomPlayerUIConstants.ACTION_PEN_DONE_TEXT);


        // The list slides from 0 down to its own height while the search layout's animator goes
        // from 0 to 0. The layout does not move, and it becomes visible only when the 500 ms set
        // ends.
        ObjectAnimator listAnimator = ObjectAnimator.ofFloat(mTabSearchList,
                "translationY",
                0,
                mTabSearchList.getHeight());
        ObjectAnimator slideInAnimator = ObjectAnimator.ofFloat(mTabSearchLayout,
                "translationY",
                0,
                0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.play(slideInAnimator).with(listAnimator);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {

                mTabSearchLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animator) {

            }
        });
        animatorSet.start();

        mTabSearchCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search highlight is switched off before the slide-out animation starts.
                renderView.isHighlightActive(false);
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

        // listAnimator stays null when the list is not shown. The isShown check below must match
        // this one, so a null animator is never passed to after().
        ObjectAnimator listAnimator = null;
        if (mTabSearchList.isShown()) {
            listAnimator = ObjectAnimator.ofFloat(mTabSearchList,
                    "translationY",
                    0,
                    mTabSearchList.getHeight());

            listAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                    mTabSearchList.setVisibility(View.GONE);
                    mSearchEmptyView.setVisibility(View.GONE);
                    renderView.isHighlightActive(false);

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }


        ObjectAnimator animatorSlideOut = ObjectAnimator.ofFloat(mTabSearchLayout,
                "translationY",
                0,
                mTabSearchLayout.getHeight());
        AnimatorSet animatorSet = new AnimatorSet();
        // An AnimatorSet duration applies to every child. With the list showing, that means 1000
        // ms for the list slide and then 1000 ms for the layout slide, one after the other.
        animatorSet.setDuration(1000);
        if (mTabSearchList.isShown())
            animatorSet.play(animatorSlideOut).after(listAnimator);
        else
            animatorSet.play(animatorSlideOut);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {

                mTabSearchLayout.setVisibility(View.GONE);


                if (bottomActionbar != null) {

                    bottomActionbar.setVisibility(View.VISIBLE);
                    // Items are removed so that setUpBottomBar fills an empty bar instead of
                    // adding to existing items.
                    bottomActionbar.removeAllActionBarItem();
                }
                setUpBottomBar();

                com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(PlayerActivity.this, mTabSearchEditText);
                com.rentalio.epubreader.Utility.Utils.hideKeyboard(PlayerActivity.this);

                // Resets search state. mSearchview is cleared and found again by addSearchView the
                // next time search opens.
                mIsSearchOpen = false;
                mSearchview = null;
                mIsElasticSearch = false;
            }
        });
        animatorSet.start();
    }

    private void addSearchView() {
        mSearchview = (KitabooSearchView) findViewById(R.id.editTxtSearchBox);

        // Extra padding is applied only on non-mobile layouts.
        if (!isMobile) {
            mSearchview.setPadding(10, 10, 10, 20);
        }

        mSearchview.setContext(this);
        mSearchview.setTheme(themeUserSettingVo);

        mSearchview.setCloseIconColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getSearch().getCrossIconColor()),
                true, 40, 40, "\u221e");
        mSearchview.removeSearchIcon();

        mSearchview.changeSearchPlateBackground(getResources().getColor(R.color.white_transparency));

        mSearchview.setUpSearchEditText(getResources().getString(com.rentalio.epubreader.R.string.resource_search_hint),
                getResources().getColor(R.color.transparent),
                getResources().getColor(com.rentalio.epubreader.R.color.search_hint_color),
                getResources().getColor(com.rentalio.epubreader.R.color.black));
        mSearchview.setQueryHint(getResources().getString(R.string.resource_search_hint));
        // Both calls keep the SearchView expanded with its text field visible, instead of
        // collapsing it to an icon.
        mSearchview.setIconified(false);
        mSearchview.setIconifiedByDefault(false);
        mSearchview.setListener(this);

        mSearchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Returning true marks the submit as handled, so SearchView does not run its default
            // submit action. Submitting empty text still calls startTextSearch, then hides the
            // result and empty views.
            @Override
            public boolean onQueryTextSubmit(String text) {

                mLastSearchedtext = text;
                startTextSearch();
                if (text.isEmpty()) {
                    mTabSearchList.setVisibility(View.GONE);
                    mSearchEmptyView.setVisibility(View.GONE);
                }
                return true;
            }

            // A search runs on every text change. Returning false leaves SearchView's default
            // change handling in place.
            @Override
            public boolean onQueryTextChange(String newText) {
                // Cleared text turns elastic search off in SDKManager, GlobalDataManager and the
                // renderer together, and these three must stay in step. Reflowable EPUBs also drop
                // their stored elastic search data, and the panel is rebuilt in non-elastic mode.
                if (newText.isEmpty()) {
                    renderView.highlightSearchText("", null, mIsElasticSearch, false, false);

                    mTabSearchList.setVisibility(View.GONE);
                    mSearchEmptyView.setVisibility(View.GONE);
                    mIsElasticSearch = false;
                    SDKManager.getInstance().setElasticSearchActive(mIsElasticSearch);
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().setElasticSearchActive(mIsElasticSearch);
                    renderView.isElasticSearchActive(false);

                    if (mReaderType == EBookType.REFLOWEPUB) {
                        renderView.clearAllElasticSearchData();
                    }

                    customSearchPanel(mIsElasticSearch);
                }
                mLastSearchedtext = newText;

                startTextSearch();
                return false;
            }
        });

        // mLastSearchedtext must be non-null before search opens, or isEmpty() throws. A previous
        // query is restored without being submitted.
        if (!mLastSearchedtext.isEmpty()) {
            mSearchview.setQuery(mLastSearchedtext, false);
        }

        // A search started from the highlight popup submits the highlighted text. With submit set
        // to true, this fires onQueryTextSubmit and so starts the search. The flag is then cleared
        // so this happens only once.
        if (clickOnSearchiconFromHighlightPopup) {

            mLastSearchedtext = mHighlightedText;
            mSearchview.setQuery(mHighlightedText, true);
            clickOnSearchiconFromHighlightPopup = false;
        }
    }

	private void initSearchDialog(String searchString, View v) {
		android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Any fragment tagged "search" in the framework fragment manager is removed before a new
		// one is shown.
		Fragment prev = getFragmentManager().findFragmentByTag("search");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		SearchDialog searchfragment = SearchDialog.newInstance("search", v, mSeachdata, isMobile,
				themeUserSettingVo);

		int[] dialogLayoutParams = setDilaoglayout();
		int dialogWidth;

		if (v == null) {
			dialogWidth = dialogLayoutParams[1];
		} else {
			dialogWidth = v.getWidth();
		}

		// On mobile the search dialog gets explicit sizes from setDilaoglayout. On tablet it wraps
		// its content.
		if (isMobile)
			searchfragment.setParams(dialogLayoutParams[0], dialogLayoutParams[1]);
		else
			searchfragment.setParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		searchfragment.setSearchText(searchString);
		searchfragment.setListener(this);

		// The search dialog is kept in mDialog so the toggle in showMydataView and hideDialog can
		// close it.
		mDialog = searchfragment;
		mDialog.show(getSupportFragmentManager(), "search");

	}

	private void showThumbnail() {
		if(isMobile) {

			if(mReadPause != null){
				if(mAudioManager != null){
					// The read-aloud label toggles only when both the button and the audio view
					// exist. READ_PLAY becomes READ_PAUSE with audioIsPause false, and any other
					// label becomes READ_PLAY with audioIsPause true.
					if(mReadPause.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
						mReadPause.setText(CustomPlayerUIConstants.READ_PAUSE);
						audioIsPause =false;
					}else{
						mReadPause.setText(CustomPlayerUIConstants.READ_PLAY);
						audioIsPause =true;
					}
				}
			}

			// Show each chapter name only on its first thumbnail
			String chaptName = "";
			// The same blanking runs here, but the mobile path keeps entries whose page collection
			// is null.
			for (int i = 0; i < mThumbnailColl.size(); i++) {
				if(!mThumbnailColl.get(i).getChapterName().equalsIgnoreCase(chaptName))
					chaptName = mThumbnailColl.get(i).getChapterName();
				else
					mThumbnailColl.get(i).setChapterName("");
			}
			Intent i = new Intent(this, CustomMobileBackEnabledActivity.class);
			i.putExtra("thumbnaildata", mThumbnailColl);
			i.putExtra("currentviewpagerindex", currentviewpagerindex);
			// The picked page comes back through onActivityResult under request code 2018, so that
			// code must match the handler there.
			startActivityForResult(i, 2018);
			overridePendingTransition(R.anim.activity_right_in, R.anim.out_to_left);
		}else {

			for (int i = 0; i < mThumbnailColl.size(); i++) {
				// Entries with no page collection are dropped on the tablet path only. The i--
				// keeps the loop from skipping the element that shifts into the removed slot.
				if(mThumbnailColl.get(i).getPageColl()==null){
					mThumbnailColl.remove(i);
					i--;
				}
			}

			// Show each chapter name only on its first thumbnail
			String chaptName = "";
			// This compares against the last name seen, case-insensitively, and blanks repeats in
			// place inside mThumbnailColl. Calling it again on the same list leaves the names
			// unchanged: [A,"",B] stays [A,"",B]. Every chapter name must be non-null.
			for (int i = 0; i < mThumbnailColl.size(); i++) {
				if(!mThumbnailColl.get(i).getChapterName().equalsIgnoreCase(chaptName))
					chaptName = mThumbnailColl.get(i).getChapterName();
				else
					mThumbnailColl.get(i).setChapterName("");
			}

			tabThumbnailFragment = CustomTabThumbnailFragment.newInstance("thumbnail", mThumbnailColl, mthumbnailpath,
					currentviewpagerindex, currentviewpagerindexl1, currentviewpagerindexl2, mTotalPage.size());
			tabThumbnailFragment.setThemeColor(readerThemeSettingVo);
			tabThumbnailFragment.showHistoryButtons(true);
			tabThumbnailFragment.setThumbListener(this);

			try {
				fragmentManager = getSupportFragmentManager();
				mThumbnailFragmentTransaction = fragmentManager.beginTransaction();
				mPageThumbnailcontainer.setVisibility(View.VISIBLE);

				mThumbnailFragmentTransaction.add(R.id.thumbnailview, tabThumbnailFragment, "thumbnail");
				mThumbnailFragmentTransaction.addToBackStack("thumbnail");
				mThumbnailFragmentTransaction.setCustomAnimations(R.anim.fade_in,
						R.anim.fade_out);
				mThumbnailFragmentTransaction.commit();

				// The container slides from its current translationY back to 0, its resting
				// position. The listener callbacks do nothing.
				final ObjectAnimator animation = ObjectAnimator.ofFloat(mPageThumbnailcontainer, "translationY", new float[] {mPageThumbnailcontainer.getTranslationY(), 0 });
				animation.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator arg0) {
					}

					@Override
					public void onAnimationRepeat(Animator arg0) {
					}

					@Override
					public void onAnimationEnd(Animator arg0) {
					}

					@Override
					public void onAnimationCancel(Animator arg0) {
					}
				});
				animation.start();

			} catch (Exception e) {
				e.printStackTrace();
			}
			// This is set on the tablet path only, and it is set even if the fragment transaction
			// above threw.
			isThumbnailVisible =true;
		}
		// Any dialog still open in mDialog is closed after either path.
		hideDialog();
	}

	private void showMydataView(View v) {
		// This acts as a toggle. If the dialog held in mDialog is showing, it is closed instead of
		// opening My Data. The tablet dialog is never stored in mDialog, so this check does not
		// see it.
		if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
			hideDialog();
			hideFragment();
		} else {
			// Highlights are read once, before the fragment is built, for the current userID and
			// bookId.
			ArrayList<HighlightVO> arrdata = DatabaseManager.getInstance(PlayerActivity.this)
					.getHighlight(userID, bookId);

			if (isMobile) {
				mydata = CustomMyDataFragment.newInstance("mydata", v, isMobile);
				mydata.setThemeColor(readerThemeSettingVo);
				int[] dialogLayoutParams = setDilaoglayout();
				int orientation = PlayerActivity.this.getResources().getConfiguration().orientation;
				// Despite its name, this flag is true whenever the device is in landscape. In that
				// case both setParams sizes take dialogLayoutParams[1].
				boolean isTablet = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? true : false;
				if (isTablet) {
					mydata.setParams(dialogLayoutParams[1], dialogLayoutParams[1],
							Gravity.TOP | Gravity.LEFT);
				} else {
					mydata.setParams(dialogLayoutParams[0], dialogLayoutParams[1],
							Gravity.TOP | Gravity.LEFT);
				}
				//For UGC sharing settings
				if (UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {

					// The sharing settings control is visible only when UGC sharing is enabled and
					// none of the four client flags is set. Otherwise it stays INVISIBLE, so it
					// still takes up its space in the layout.
					if (!getResources().getBoolean(R.bool.is_AAO) && !getResources().getBoolean(R.bool.is_ADA_Client)
							&& !getResources().getBoolean(R.bool.is_ACEP_client) && !getResources().getBoolean(R.bool.is_islamic_publication))
					mydata.setSharingSettingVisibility(View.VISIBLE);
					else
						mydata.setSharingSettingVisibility(View.INVISIBLE);

				} else {
					mydata.setSharingSettingVisibility(View.INVISIBLE);
				}
				mydata.setListener(new CustomMyDataFragment.MydataitemClickListner() {
					@Override
					public void onMydataItemClick(HighlightVO vo) {
						// mDialog is the mydata fragment at this point, because it is assigned
						// below before show().
						mDialog.dismiss();
						renderView.mydataNavigatePage(vo);
					}

					//For myData Sticky note share button
					@Override
					public void onSharebtnClick(HighlightVO vo) {
						// The selected note is kept in the field because
						// openItemSharingSettingScreen and its share callback read highlightVo,
						// not a parameter.
						highlightVo = vo;
						openItemSharingSettingScreen(mydata);

					}

					@Override
					public void onMyDataCommentBtnClick(HighlightVO highlightVO) {
						onNoteClick(highlightVO);
					}
					//For UGC sharing settings
					@Override
					public void onSettingbtnClick() {
						openSharingSettingScreen(mydata);
					}
					//For UGC sharing accept/ reject feature
					@Override
					public void onNotificationClicked(ArrayList<HighlightVO> mydataVOS) {
						openUGCAcceptRejectView(mydata, mydataVOS);

					}

					@Override
					public void onAcceptRejectBtnClicked(boolean isAccept, HighlightVO highlightVO) {
						if(com.rentalio.epubreader.Utility.Utils.isOnline(PlayerActivity.this)) {
							// The accept choice is sent as 1 or 0 with the current user token.
							// PlayerActivity receives the service response. Nothing is sent while
							// offline; a toast is shown instead.
							mServicehandler.SendAcceptCollaborationDataRequest(highlightVO, isAccept ? 1 : 0, KitabooSDKModel.getInstance().getUserToken(), PlayerActivity.this);
							// For reflowable EPUBs the analytics location is the last CFI in
							// mCFIDArrayList. Every other book type, and an empty or null CFI
							// list, falls back to the note's folio ID.
							if(mReaderType== EBookType.REFLOWEPUB && mCFIDArrayList!=null && mCFIDArrayList.size()>0) { //Instrumentation - Analytics
								AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(EventName.NOTE_RECEIVED.toString(), "" + highlightVO.getLocalID(), "" + mCFIDArrayList.get(mCFIDArrayList.size() - 1), "");
							} else {
								AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(EventName.NOTE_RECEIVED.toString(), "" + highlightVO.getLocalID(), ""+highlightVO.getFolioID(), "");
							}
						} else {
							DialogUtils.displayToast(PlayerActivity.this, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_LONG, Gravity.CENTER);
						}

					}
				});

				mydata.setData(arrdata);
				// The fragment is stored in mDialog so the toggle check and hideDialog can find it
				// later.
				mDialog = mydata;
				mDialog.show(getSupportFragmentManager(), "mydata");
			} else {
				tabMyDataFragment = CustomMyDataTabDialogFragment.newInstance("mydata", v, isMobile);
				tabMyDataFragment.setThemeColor(readerThemeSettingVo);
				tabMyDataFragment.setListener(new CustomMyDataTabDialogFragment.MydataitemClickListner() {
					@Override
					public void onMydataItemClick(HighlightVO vo) {
						// The tablet fragment is dismissed directly because it is not held in
						// mDialog.
						tabMyDataFragment.dismiss();
						renderView.mydataNavigatePage(vo);
					}

					@Override
					public void onSettingbtnClick() {
						openSharingSettingScreen(tabMyDataFragment);
					}
					//For UGC sharing accept/ reject feature
					@Override
					public void onNotificationClicked(ArrayList<HighlightVO> mydataVOS) {
						openUGCAcceptRejectView(tabMyDataFragment, mydataVOS);

					}

					@Override
					public void onMyDataCommentBtnClick(HighlightVO highlightVO) {
						onNoteClick(highlightVO);
					}

					//For myData Sticky note share button
					@Override
					public void onSharebtnClick(HighlightVO vo) {
						// The tablet share flow opens the sticky-note share screen with the note
						// and its colour, instead of the item sharing screen used on mobile.
						highlightVo = vo;
						openSticyNoteShareScreenFromMyData(vo, vo.getColor());
					}

					@Override
					public void onAcceptRejectBtnClicked(boolean isAccept, HighlightVO highlightVO) {
						if(com.rentalio.epubreader.Utility.Utils.isOnline(PlayerActivity.this)) {
							mServicehandler.SendAcceptCollaborationDataRequest(highlightVO, isAccept ? 1 : 0, KitabooSDKModel.getInstance().getUserToken(), PlayerActivity.this);
							if(mReaderType== EBookType.REFLOWEPUB && mCFIDArrayList!=null && mCFIDArrayList.size()>0) { //Instrumentation - Analytics
								AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(EventName.NOTE_RECEIVED.toString(), "" + highlightVO.getLocalID()  , "" + mCFIDArrayList.get(mCFIDArrayList.size() - 1), "");
							} else {
								AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(EventName.NOTE_RECEIVED.toString(), "" + highlightVO.getLocalID(), ""+highlightVO.getFolioID(), "");
							}
						} else {
							DialogUtils.displayToast(PlayerActivity.this, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_LONG, Gravity.CENTER);
						}

					}
				});
				//For UGC sharing settings
				if (UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {

					if (!getResources().getBoolean(R.bool.is_AAO) && !getResources().getBoolean(R.bool.is_ADA_Client)
							&& !getResources().getBoolean(R.bool.is_ACEP_client) && !getResources().getBoolean(R.bool.is_islamic_publication))
					tabMyDataFragment.setSharingSettingVisibility(View.VISIBLE);
					else
						tabMyDataFragment.setSharingSettingVisibility(View.INVISIBLE);
				} else {
					tabMyDataFragment.setSharingSettingVisibility(View.INVISIBLE);
				}
				tabMyDataFragment.setData(arrdata);
				tabMyDataFragment.show(getSupportFragmentManager(), "mydata");
			}
		}
	}

	//for UGC Share/ Sticky item note
	private void openItemSharingSettingScreen(CustomMyDataFragment mydata) {
		// The sharing screen is bound to the given My Data fragment and appears inside it through
		// buildViewForSharingSetting at the end of this method.
		_ugcEnterpriseItemSharingScreen = new CustomUGCEnterpriseItemSharingScreen(mydata.getContext(), mydata, readerThemeSettingVo,
				true);
		// This relies on highlightVo having been set by the caller, as onSharebtnClick does just
		// before calling here.
		_ugcEnterpriseItemSharingScreen.setUgcItemData(highlightVo, arrayListforSharingSetting, userID, accountType);
		_ugcEnterpriseItemSharingScreen.setShareSettingListenr(this);

		_ugcEnterpriseItemSharingScreen.setOnclickListner(new CustomUGCEnterpriseItemSharingScreen.OnShareViewItemClickListener() {
			@Override
			public void onCancelClicked(View view) {

				// Cancel and back both just close the sharing screen without sending anything.
				_ugcEnterpriseItemSharingScreen.cancelClicked();
			}

			@Override
			public void onBackbtnClicked(View view) {
				_ugcEnterpriseItemSharingScreen.cancelClicked();
			}

			@Override
			public void onShareClicked(View view){
				_ugcEnterpriseItemSharingScreen.myDataSharehareClicked();

				// The analytics location follows the same rule as for received notes: the last CFI
				// for reflowable EPUBs with a non-empty CFI list, otherwise the folio ID.
				if(mReaderType== EBookType.REFLOWEPUB && mCFIDArrayList!=null && mCFIDArrayList.size()>0) { //Instrumentation - Analytics
					AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(EventName.NOTE_SHARED.toString(), "" + highlightVo.getLocalID(), "" + mCFIDArrayList.get(mCFIDArrayList.size() - 1), "");
				} else {
					AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(EventName.NOTE_SHARED.toString(), "" + highlightVo.getLocalID(), ""+highlightVo.getFolioID(), "");
				}

				// The note list is refreshed before the sharing screen closes, so the shared state
				// shows as soon as it returns.
				if(mydata !=null)
					mydata.refreshMyDataNoteFragment();
				_ugcEnterpriseItemSharingScreen.cancelClicked();
			}
		});

		mydata.buildViewForSharingSetting(_ugcEnterpriseItemSharingScreen);

	}

    @Override
    public void onAcceptRejectViewClicked(boolean isAccepetd, HighlightVO sharedHighlightVo,
                                          ArrayList<HighlightVO> collaboratedHighlightVoArrayList) {

        // The list is stored before the network check, so it is replaced even when the request is
        // not sent.
        mUGClist = collaboratedHighlightVoArrayList;

        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
            // The accept flag is sent as 1 for accept and 0 for reject.
            mServicehandler.SendAcceptCollaborationDataRequest(sharedHighlightVo,
                    isAccepetd ? 1 : 0, KitabooSDKModel.getInstance().getUserToken(),
                    PlayerActivity.this);

            // Reflowable books report the last CFI in mCFIDArrayList as the note location. Fixed
            // books, or an empty or null CFI list, report the folio ID instead.
            if (mReaderType == EBookType.REFLOWEPUB && mCFIDArrayList != null && mCFIDArrayList.size() > 0) {
                AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(
                        EventName.NOTE_RECEIVED.toString(),
                        "" + sharedHighlightVo.getLocalID(),
                        "" + mCFIDArrayList.get(mCFIDArrayList.size() - 1), ""
                );
            } else {
                AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(
                        EventName.NOTE_RECEIVED.toString(),
                        "" + sharedHighlightVo.getLocalID(),
                        "" + sharedHighlightVo.getFolioID(), ""
                );
            }

        } else {
            DialogUtils.displayToast(PlayerActivity.this,
                    getResources().getString(R.string.network_not_available_msg),
                    Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }

    /**
     * Phone variant: the accept/reject view is built with the mobile flag true and placed inside
     * the fragment. The tablet overload below passes false.
     */
    private void openUGCAcceptRejectView(CustomMyDataFragment customtabfragment, ArrayList<HighlightVO> UGCSHAREDList) {

        mMobileAcceptRejectView = new UGCDataAcceptRejectView(customtabfragment.getContext(), customtabfragment, themeUserSettingVo, true, UGCSHAREDList);
        mMobileAcceptRejectView.setListener(this);
        customtabfragment.buildViewForSharingSetting(mMobileAcceptRejectView);

    }

    private void openUGCAcceptRejectView(CustomMyDataTabDialogFragment customDialogTabFrag, ArrayList<HighlightVO> UGCSHAREDList) {

        mTabAcceptRejectView = new UGCDataAcceptRejectView(customDialogTabFrag.getContext(), customDialogTabFrag, themeUserSettingVo, false, UGCSHAREDList);
        mTabAcceptRejectView.setListener(this);
        customDialogTabFrag.buildViewForSharingSetting(mTabAcceptRejectView);
    }

    @Override
    protected void onStop() {
        Log.d("PlayerActivity", "onStop called");
        super.onStop();
        // Link audio is paused when the activity stops, after the framework's own onStop.
        if (mAudioManager != null)
            mAudioManager.pauseAudio();
    }




    /**
     * Phone variant: the sharing screen is placed inside the fragment, while the tablet overload
     * shows it in its own sized dialog.
     */
    private void openSharingSettingScreen(CustomMyDataFragment customtabfragment) {
        _ugcSharingSettingScreen = new CustomUGCSharingSettingsScreen(customtabfragment.getContext(), customtabfragment, readerThemeSettingVo, true);

        _ugcSharingSettingScreen.setData(arrayListforSharingSetting, userID, accountType);
        _ugcSharingSettingScreen.setShreSettingListener(this);
        customtabfragment.buildViewForSharingSetting(_ugcSharingSettingScreen);
    }

    private void openSharingSettingScreen(CustomMyDataTabDialogFragment customfragmentDialogView) {
        // The dialog is built first because the tablet sharing screen is given it in its
        // constructor.
        ugcShareSettingDialog = new Dialog(PlayerActivity.this);
        _ugcSharingSettingScreen = new CustomUGCSharingSettingsScreen(customfragmentDialogView.getContext(),
                customfragmentDialogView, readerThemeSettingVo, false, ugcShareSettingDialog);
        _ugcSharingSettingScreen.setData(arrayListforSharingSetting, userID, accountType);
        _ugcSharingSettingScreen.setShreSettingListener(this);
        // Android requires window features to be requested before setContentView.
        ugcShareSettingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ugcShareSettingDialog.setContentView(_ugcSharingSettingScreen);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current attributes keeps the dialog's other window settings; only size and
        // gravity are changed below.
        lp.copyFrom(ugcShareSettingDialog.getWindow().getAttributes());

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Configuration config = getResources().getConfiguration();

        if (isMobile) {

            // The margin is subtracted twice, in raw pixels. A 1080x2340 screen gives a 920x1660
            // dialog (width - 160, height - 680). Phones use this size in either orientation.
            int widthDialogue = displayMetrics.widthPixels - (1 * 80);
            int heightDialogue = displayMetrics.heightPixels - (1 * 340);
            lp.width = widthDialogue - (1 * 80);
            lp.height = heightDialogue - (1 * 340);

        } else {
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {

                // Landscape tablet: width - 740 and height - 160, so 2560x1600 gives 1820x1440.
                int widthDialogue = displayMetrics.widthPixels - (370 * 1);
                int heightDialogue = displayMetrics.heightPixels - (80 * 1);
                lp.width = widthDialogue - (370 * 1);
                lp.height = heightDialogue - (80 * 1);

            } else {

                int widthDialogue = displayMetrics.widthPixels - (1 * 80);
                int heightDialogue = displayMetrics.heightPixels - (1 * 340);
                lp.width = widthDialogue - (1 * 80);
                lp.height = heightDialogue - (1 * 340);

            }
        }

        lp.gravity = Gravity.CENTER;
        ugcShareSettingDialog.getWindow().setAttributes(lp);
        ugcShareSettingDialog.show();
    }

    private void hideThumbanilPanel() {
        if (tabThumbnailFragment != null) {
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStackImmediate();
            }
            isThumbnailVisible = false;
        }
    }


    /**
     * Pops only the top back-stack entry, synchronously. The visibility flag is cleared even when
     * the stack is empty, and nothing happens while tabThumbnailFragment is null.
     */
    private void hideFragment() {
        if (tabThumbnailFragment != null) {
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStackImmediate();
            }
            isThumbnailVisible = false;
        }
    }


    @Override
    public void onTocitemClick(String folioId, String location, String anchore, boolean isExternalLink, int displayNumber) {
        SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setClickedFromTOCItem(true);
        // Fixed-layout books navigate by folio ID and display number; other types use location and
        // anchor with page index 0.
        if (mReaderType == EBookType.FIXEDKITABOO) {
            navigatePageByFolioId(folioId, displayNumber);
        } else {
            renderView.navigatePage(0, location, anchore, isExternalLink, false);
        }

        // The TOC dialog and its view are dropped after dismissal, while the bookmark bottom sheet
        // is only dismissed and kept.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
            toc = null;
        }
        if (mBottomBookmarkFragment != null) {
            mBottomBookmarkFragment.dismiss();
        }
        // Audio is resumed after navigation here and in every other navigation callback.
        playAudioAfterNavigation();
    }


    @Override
    public void ThumbnailpageNavigation(long Pageid) {
        // Phones and non-portrait tablets navigate through navigatePageByFolioId with an empty
        // folio ID and the page ID as display number. Portrait tablets pass the page ID straight
        // to the renderer.
        if (isMobile || getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
            navigatePageByFolioId("", (int) Pageid);
            hideFragment();
        } else {
            SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
            renderView.navigatePage((int) Pageid, "", "", false, false);
            hideFragment();
        }
        // The thumbnail dialog is closed on every path, after the fragment is popped.
        hideDialog();
        playAudioAfterNavigation();
    }


    @Override
    public void onGotoClick(String folioId) {
        // -1 means the typed folio ID was not found; every branch then shows a page-not-found
        // toast.
        int pageID = getCurrPageIDByDisplayNum(folioId);
        if (isMobile) {
            if (pageID > -1) {
                SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                renderView.navigatePage(pageID, "", "", true, false);
            } else {
                Toast.makeText(PlayerActivity.this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
            }
        } else if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            if (pageID > -1) {
                SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                renderView.navigatePage(pageID, "", "", true, false);
            } else {
                Toast.makeText(PlayerActivity.this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (pageID > -1) {
                if (pageID <= 1) {
                    SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                    renderView.navigatePage(0, "", "", true, false);

                } else {
                    SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                    // Integer division runs before Math.round, so pageID 7 gives 3 + 1 = 4 and
                    // pageID 6 gives 3 + 1 = 4; pageID 0 and 1 never reach here and go to page 0
                    // instead.
                    renderView.navigatePage((int) Math.round(pageID / 2) + 1, "", "", true, false);

                }
            } else {
                Toast.makeText(PlayerActivity.this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
            }
        }
        playAudioAfterNavigation();
    }

    @Override
    public void NavigatePreviousPage() {
        navigatepreviouspage();
        playAudioAfterNavigation();
    }

    private void navigatepreviouspage() {
        // History moves clear the record flag, while TOC, thumbnail and go-to moves set it, so a
        // move made through the history buttons is marked as not to be recorded.
        SDKManager.getInstance().setHistoryNavigationRecordRequired(false);

        int previousHistoryPage = SDKManager.getInstance().getPreviousHistoryPage();
        if (isMobile) {
            renderView.navigatePage(previousHistoryPage, "", "", true, true);
        } else if (previousHistoryPage != -1) {
            renderView.navigatePage(calculatePagewithIdexvalue(previousHistoryPage), "", "", true, true);
        } else {
            hideFragment();
        }
    }


    @Override
    public void NavigateNextPage() {
        navigatenextpage();
        playAudioAfterNavigation();
    }

    private void navigatenextpage() {
        SDKManager.getInstance().setHistoryNavigationRecordRequired(false);
        int nextHistoryPage = SDKManager.getInstance().getNextHistoryPage();

        if (isMobile) {
            renderView.navigatePage(nextHistoryPage, "", "", true, true);
        } else if (nextHistoryPage != -1) {
            renderView.navigatePage(calculatePagewithIdexvalue(nextHistoryPage), "", "", true, true);
        } else {
            hideFragment();
        }

    }


    @Override
    public void onPageHistoryButtonsCreated(Button buttonPreviousPage, Button buttonNextPage) {
        // Both buttons are first reset to enabled and opaque, so a state greyed out on an earlier
        // call does not carry over.
        buttonPreviousPage.setEnabled(true);
        buttonNextPage.setEnabled(true);
        buttonPreviousPage.setAlpha(1);
        buttonNextPage.setAlpha(1);

        // An empty history stack greys out and disables both buttons.
        if (SDKManager.getInstance().getHistoryStack().size() < 1) {

            buttonPreviousPage.setAlpha(.5f);
            buttonNextPage.setAlpha(.5f);
            buttonPreviousPage.setEnabled(false);
            buttonNextPage.setEnabled(false);

        } else {
            if (SDKManager.getInstance().getHistoryStack().size() > 0) {
                // The last position is the newest entry, so Next is greyed there. With a stack
                // of 3, position 2 disables Next and position 0 disables Previous.
                if (SDKManager.getInstance().getHistoryStackPosition() + 1 == SDKManager.getInstance().getHistoryStack().size()) {
                    buttonNextPage.setAlpha(.5f);
                    buttonNextPage.setEnabled(false);
                }
            }
            if (SDKManager.getInstance().getHistoryStackPosition() <= 0) {
                buttonPreviousPage.setAlpha(.5f);
                buttonPreviousPage.setEnabled(false);
            }
        }
    }


    /**
     * Returns the page ID of the first entry whose folio ID matches case-insensitively, or -1 when
     * nothing matches or the collection is null. mFolioId must not be null, and entries with a
     * null folio ID never match.
     */
    private int getCurrPageIDByDisplayNum(String mFolioId) {
        if (gotopagecollection != null) {
            for (int i = 0; i < gotopagecollection.size(); i++) {
                ThumbnailVO page = gotopagecollection.get(i);
                String pageName = page.getFolioID();
                if (mFolioId.equalsIgnoreCase(pageName)) {
                    if (pageName != null && !pageName.isEmpty()) {
                        if (mFolioId.equalsIgnoreCase(pageName))
                            return page.getPageID();
                    }
                }
            }
        }
        return -1;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 3 is the YouTube standalone player. A user-recoverable failure shows the
        // library's error dialog; any other failure shows the result as a toast.
        if (requestCode == 3 && resultCode != RESULT_OK) {
            YouTubeInitializationResult mYouTubeInitializationResult = YouTubeStandalonePlayer.getReturnedInitializationResult(data);

            if (mYouTubeInitializationResult.isUserRecoverableError()) {
                mYouTubeInitializationResult.getErrorDialog(this, 0).show();
            } else {
                Toast.makeText(PlayerActivity.this, mYouTubeInitializationResult.toString(), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 2018) {
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("result");
                if (result != null) {
                    if (result.equalsIgnoreCase("Previous") || result.equalsIgnoreCase("Next")) { //If previous button or next button is pressed.
                        if (result.equalsIgnoreCase("Previous")) {
                            navigatepreviouspage();
                        } else {
                            navigatenextpage();
                        }
                    }
                } else {
                    SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                    //Navigate the page
                    int selectedPageID = data.getIntExtra("thumnbnailpagenavigationresult", 0);
                    renderView.navigatePage(selectedPageID, "", "", true, false);
                }
            }
        } else if (requestCode == 1003) {
            if (mBottomBookmarkFragment != null)
                mBottomBookmarkFragment.dismiss();
            if (actionView != null)
                actionView.dismiss();
        }

    }


    private int calculatePagewithIdexvalue(int pageindex) {
        int pageID = pageindex;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (pageindex == 0) {
                pageID = 0;
            } else if (pageindex == 1) {
                pageID = 1;
            } else if (pageindex >= 2) {
                // Landscape index halving, rounded half up: index 2 gives 1, 3 gives 2 (1.5 rounds
                // up), 5 gives 3. Indexes 0 and 1 map to themselves, and portrait returns the
                // index unchanged.
                pageID = (int) Math.round(pageindex / 2.0);
            }
        }
        return pageID;
    }



    @Override
    public void onColorSelected(int selectedBackground) {
        mPenSelectedColor = selectedBackground;
        // The mask drops the alpha byte and %06X pads to six upper-case hex digits, so 0xFF00FF00
        // becomes "00FF00", which reaches the renderer as "#00FF00".
        String colorCode = String.format("%06X", (0xFFFFFF & selectedBackground));
        if (!String.valueOf(colorCode).contains("#")) {
            renderView.setPenColor("#" + colorCode);
        } else {
            renderView.setPenColor(String.valueOf(colorCode));
        }
        // The indicator is chosen by the current pen size, so a colour change repaints the
        // indicator of the active size.
        mColorPopupButton.getColorIndicator(mPenSelectedSize).setBackgroundColor(mPenSelectedColor);
    }

    @Override
    public void onDismiss() {
        // Restores the idle look only when the flag is set, and clears it so a second dismiss does
        // nothing. The colour always comes from the day-mode toolbar theme.
        if (isPentoolColorStateCliced) {
            isPentoolColorStateCliced = false;
            mColorPopupButton.getParnet().setBackgroundColor(getResources().getColor(R.color.transparent));
            mColorPopupButton.getColorPopupText().setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));

        }
    }

    @Override
    public void OnSizeChanged(int customCompoundSize) {

        Log.d("pen size changed : ", "" + customCompoundSize);
        renderView.setPenSize(customCompoundSize);
        // The size is stored after the renderer is updated, and the colour indicator for the new
        // size is repainted with the current pen colour.
        mPenSelectedSize = customCompoundSize;
        if (mColorPopupButton != null) {
            mColorPopupButton.getColorIndicator(customCompoundSize).setBackgroundColor(mPenSelectedColor);
        }
    }

    @Override
    public void onSizeDismiss() {
        // Same restore rule as onDismiss, for the pen size button.
        if (isPentoolSizeCliced) {
            isPentoolSizeCliced = false;
            mPentoolSize.setBackgroundColor(getResources().getColor(R.color.transparent));
            mPentoolSize.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
        }
    }



    /**
     * Loads the markers for this user, book and folio into the SDKManager cache. A null result
     * leaves any cached markers for the folio unchanged.
     */
    private void getPenFromDB(String folioId) {
        DatabaseManager mDBManager = DatabaseManager.getInstance(PlayerActivity.this);
        ArrayList<PentoolVO> arrPentoolVO = mDBManager.getAllPenMarkersByPage(userID, folioId, bookId);

        if (arrPentoolVO != null) {
            SDKManager.getInstance().setAllPenMarkerVO(folioId, arrPentoolVO);
        }
    }

    // The top bar is emptied only for EPUB documents. For other documents the pen items are added
    // to whatever the top bar already holds.
    private void replaceActionBarwithPenBar(boolean isEpubDocument) {
        if (isEpubDocument && topActionbar != null)
            topActionbar.removeAllActionBarItem();
        addPentBarItem();
    }
    
    // The bottom bar is always cleared, whatever the document type, because the mobile
    // teacher-review layout puts its pen, eraser, undo and done items there.
    private void replaceActionBarwithTeacherReviewBar(boolean isEpubDocument) {
        if (isEpubDocument && topActionbar != null)
            topActionbar.removeAllActionBarItem();
        
        if (bottomActionbar != null) {
            bottomActionbar.removeAllActionBarItem();
        }
        addTeacherReviewTopBar();
    }
    
    private void replaceActionBarwithReadAloudBar(boolean isEpubDocument) {
        if (isEpubDocument && topActionbar != null)
            topActionbar.removeAllActionBarItem();
        addReadAloudTopBar();
    }
    
    // Only the top bar is swapped; the bottom bar keeps its current items.
    private void replaceTopBarWithCustomBar() {
        if (topActionbar != null)
            topActionbar.removeAllActionBarItem();
        setTopActionbarItem();
    }
    
    // Clears both bars before repopulating them, so returning from a tool bar never leaves tool
    // items mixed with the default ones.
    private void replaceCustomBarwithActionBar() {
        if (bottomActionbar != null) {
            bottomActionbar.removeAllActionBarItem();
        }
        
        if (topActionbar != null) {
            topActionbar.removeAllActionBarItem();
        }
        
        setTopActionbarItem();
        setUpBottomBar();
    }
    
    // Creates fresh item views on every call and overwrites the fields. References taken from an
    // earlier pen bar no longer point at items in the current bar. Layout depends on isMobile and
    // the current orientation.
    private void addPentBarItem() {
        mPentoolDone = new KitabooActionItemView(this);
        mPentoolColor = new KitabooActionItemView(this);
        mPentoolSize = new KitabooActionItemView(this);
        mPentoolEraser = new KitabooActionItemView(this);
        mPentoolUndo = new KitabooActionItemView(this);
        mPentoolClearAll = new KitabooActionItemView(this);
        mColorPopupButton = new CustomCompoundView(this);
        initializeColorPopupButton();
        if (isMobile) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Mobile portrait: Done and Clear All get no left margin and the items between
                // them get 40. The order of these calls is the order the items are added.
                setTopActionbar(mPentoolDone, R.id.action_pentool_done, "F", CustomPlayerUIConstants.ACTION_PEN_DONE_TEXT, mPentoolToolbarItemColor, 3, 0, 22);
                setCustomViewActionbar(mColorPopupButton, R.id.action_pentool_color, "", mPentoolToolbarItemColor, 3, 40);
                setTopActionbar(mPentoolSize, R.id.action_pentool_size, "G", CustomPlayerUIConstants.PT_THICKNESS_BIG_IC_TEXT, mPentoolToolbarItemColor, 3, 40, 22);
                setTopActionbar(mPentoolEraser, R.id.action_pentool_eraser, "D", PlayerUIConstants.PT_ERASER_IC_TEXT, mPentoolToolbarItemColor, 3, 40, 22);
                setTopActionbar(mPentoolUndo, R.id.action_pentool_undo, "E", PlayerUIConstants.UNDO_PENTOOL_TEXT, mPentoolToolbarItemColor, 3, 40, 22);
                setTopActionbar(mPentoolClearAll, R.id.action_pentool_clear_all, "C", CustomPlayerUIConstants.PT_CLEAR_ALL_TEXT, mPentoolToolbarItemColor, 3, 0, 22);
            } else {
                // Mobile landscape: only the first item (Done) takes the resource left margin and
                // the rest sit with 0.
                setTopActionbar(mPentoolDone, R.id.action_pentool_done, "F", CustomPlayerUIConstants.ACTION_PEN_DONE_TEXT, mPentoolToolbarItemColor, 3, (getResources().getInteger(R.integer.mobile_bottombar_left_margin)), 22);
                setCustomViewActionbar(mColorPopupButton, R.id.action_pentool_color, "", mPentoolToolbarItemColor, 3, 0);
                setTopActionbar(mPentoolSize, R.id.action_pentool_size, "G", CustomPlayerUIConstants.PT_THICKNESS_BIG_IC_TEXT, mPentoolToolbarItemColor, 3, 0, 22);
                setTopActionbar(mPentoolEraser, R.id.action_pentool_eraser, "D", PlayerUIConstants.PT_ERASER_IC_TEXT, mPentoolToolbarItemColor, 3, 0, 22);
                setTopActionbar(mPentoolUndo, R.id.action_pentool_undo, "E", PlayerUIConstants.UNDO_PENTOOL_TEXT, mPentoolToolbarItemColor, 3, 0, 22);
                setTopActionbar(mPentoolClearAll, R.id.action_pentool_clear_all, "C", CustomPlayerUIConstants.PT_CLEAR_ALL_TEXT, mPentoolToolbarItemColor, 3, 0, 22);
            }
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Tablet: the colour button's left margin differs by orientation, and the
                // remaining items share one common margin.
                setCustomViewActionbar(mColorPopupButton, R.id.action_pentool_color, "", mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.action_bar_pen_left_margin));
            } else {
                setCustomViewActionbar(mColorPopupButton, R.id.action_pentool_color, "", mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.action_bar_top_pen_land_margin));
            }
            setTopActionbar(mPentoolSize, R.id.action_pentool_size, "G", CustomPlayerUIConstants.PT_THICKNESS_BIG_IC_TEXT, mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.action_bar_pen_common_margin), 22);
            setTopActionbar(mPentoolEraser, R.id.action_pentool_eraser, "D", PlayerUIConstants.PT_ERASER_IC_TEXT, mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.action_bar_pen_common_margin), 22);
            setTopActionbar(mPentoolUndo, R.id.action_pentool_undo, "E", PlayerUIConstants.UNDO_PENTOOL_TEXT, mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.action_bar_pen_common_margin), 22);
            setTopActionbar(mPentoolClearAll, R.id.action_pentool_clear_all, "C", CustomPlayerUIConstants.PT_CLEAR_ALL_TEXT, mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.action_bar_pen_common_margin), 22);
            // On tablets Done is added last and with 5 instead of the 3 used by every other item.
            setTopActionbar(mPentoolDone, R.id.action_pentool_done, "F", CustomPlayerUIConstants.ACTION_PEN_DONE_TEXT, mPentoolToolbarItemColor, 5, 0, 22);
        }
        topActionbar.setBackgroundColor(mPentoolToolbarBackgroundColor);
        // Color.parseColor throws IllegalArgumentException if the theme's popup border string is
        // not a parsable colour, so the whole pen bar setup fails with it.
        topActionbar.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils.getRectAngleDrawable(mPentoolToolbarBackgroundColor, new float[]{2.0F, 2.0F, 2.0F, 2.0F, 2.0F, 2.0F, 2.0F, 2.0F}, 1, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getTableofcontents().getPopupBorder())));
        topActionbar.build();
        // The colour popup button is a new instance on every call, so its indicator colour has to
        // be restored after each rebuild. The slot is picked by penHelper's current colour/size
        // index and tinted with mPenSelectedColor.
        mColorPopupButton.getColorIndicator(penHelper.getCurrPenColorSizeInt()).setBackgroundColor(mPenSelectedColor);
    }
    
    
    // Recreates all teacher-review item views, including mTeacherClearAll, even when the clear-all
    // item is not added. Mobile splits items across the top and bottom bars, while tablets put
    // everything on the top bar.
    private void addTeacherReviewTopBar() {
        mTeacherEraser = new KitabooActionItemView(this);
        mTeacherUndo = new KitabooActionItemView(this);
        mTeacherRedo = new KitabooActionItemView(this);
        mTeacherPrevious = new KitabooActionItemView(this);
        mTeacherNext = new KitabooActionItemView(this);
        mTeacherReviewGreen = new KitabooActionItemView(this);
        mTeacherReviewRed = new KitabooActionItemView(this);
        mTeacherReviewDone = new KitabooActionItemView(this);
        mTeacherReviewFirstname = new KitabooActionItemView(this);
        mTeacherReviewPage = new KitabooActionItemView(this);
        mTeacherReviewProfileImage = new ImageView(this);
        mTeacherClearAll = new KitabooActionItemView(this);
        
        // Mobile: previous, page and next go first on the top bar, followed by the profile image
        // and first name, which use 5 instead of 3.
        if (isMobile) {
            setTopActionbar(mTeacherPrevious, R.id.teacher_review_previous, "C", CustomPlayerUIConstants.TEACHER_ACTIONBAR_PREVIOUS, mPentoolToolbarItemColor, 3, 20, 18);
            setTopActionbar(mTeacherReviewPage, R.id.teacher_review_page, "", "Page", mPentoolToolbarItemColor, 3, 20, 12);
            setTopActionbar(mTeacherNext, R.id.teacher_review_next, "E", CustomPlayerUIConstants.TEACHER_ACTIONBAR_NEXT, mPentoolToolbarItemColor, 3, 20, 18);
            
            setCustomViewActionbar(mTeacherReviewProfileImage, R.id.teacher_review_profile_image, "", mPentoolToolbarItemColor, 5, 100);
            // The first name item starts with a single space as its text.
            setTopActionbar(mTeacherReviewFirstname, R.id.teacher_review_firstname, "", " ", mPentoolToolbarItemColor, 5, 30, 15);
            
            
            // Both pen buttons use the teacher pen colours from the day-mode theme instead of the
            // toolbar item colour. Green (pen2) is added before red (pen1).
            setBottomActionbar(mTeacherReviewGreen, R.id.teacher_review_green, "F", CustomPlayerUIConstants.PT_COLOR_IC_TEXT, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getTeacherSettings().getPen2Color()), 3, getResources().getInteger(R.integer.teacher_review_bottombar_margin), 18);
            setBottomActionbar(mTeacherReviewRed, R.id.teacher_review_red, "F", CustomPlayerUIConstants.PT_COLOR_IC_TEXT, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getTeacherSettings().getPen1Color()), 3, getResources().getInteger(R.integer.teacher_review_bottombar_margin), 18);
            mTeacherReviewRed.setPadding(2, 2, 2, 2);
            // drawable_2 must already exist here, because it is only mutated, not created. The
            // same instance is restyled and reattached on every rebuild, so the oval outline in
            // the selected-icon colour marks the red (pen1) button as the starting selection.
            drawable_2.setShape(GradientDrawable.OVAL);
            drawable_2.setStroke(2, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
            mTeacherReviewRed.setBackgroundDrawable(drawable_2);
            setBottomActionbar(mTeacherEraser, R.id.teacher_review_eraser, "D", CustomPlayerUIConstants.TEACHER_ACTIONBAR_ERASER, mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.teacher_review_bottombar_margin), 20);
            
            setBottomActionbar(mTeacherUndo, R.id.teacher_review_undo, "A", "<", mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.teacher_review_bottombar_margin), 20);
            
            
            // The clear-all item appears only when the enable_TeacherReview_clearAll resource is
            // true. Otherwise Done follows Undo directly.
            if(getResources().getBoolean(R.bool.enable_TeacherReview_clearAll))
                setBottomActionbar(mTeacherClearAll, R.id.teacher_review_clear_all,"", CustomPlayerUIConstants.TEACHER_ACTIONBAR_CLEARALL,mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.teacher_review_bottombar_margin), 20);
            
            
            setBottomActionbar(mTeacherReviewDone, R.id.teacher_review_done, "G", getResources().getString(R.string.done), mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.teacher_review_bottombar_margin), 15);
            
        } else {
            // Tablet: everything goes on the top bar in call order, starting with profile image
            // and name and ending with Done.
            setCustomViewActionbar(mTeacherReviewProfileImage, R.id.teacher_review_profile_image, "", mPentoolToolbarItemColor, 3, 60);
            setTopActionbar(mTeacherReviewFirstname, R.id.teacher_review_firstname, "", "Page", mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.teacher_review_topbar_margin), 15);
            setTopActionbar(mTeacherReviewGreen, R.id.teacher_review_green, "F", CustomPlayerUIConstants.PT_COLOR_IC_TEXT, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getTeacherSettings().getPen2Color()), 3, getResources().getInteger(R.integer.teacher_review_topbar_margin), 20);
            // Both pen buttons get 2px padding on tablets, while on mobile only red does.
            mTeacherReviewGreen.setPadding(2, 2, 2, 2);
            setTopActionbar(mTeacherReviewRed, R.id.teacher_review_red, "F", CustomPlayerUIConstants.PT_COLOR_IC_TEXT, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getTeacherSettings().getPen1Color()), 3, getResources().getInteger(R.integer.teacher_review_topbar_margin), 20);
            mTeacherReviewRed.setPadding(2, 2, 2, 2);
            // Same shared drawable_2 as the mobile branch. Changing its shape or stroke also
            // changes any other view still holding it.
            drawable_2.setShape(GradientDrawable.OVAL);
            drawable_2.setStroke(2, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
            mTeacherReviewRed.setBackgroundDrawable(drawable_2);
            setTopActionbar(mTeacherPrevious, R.id.teacher_review_previous, "C", CustomPlayerUIConstants.TEACHER_ACTIONBAR_PREVIOUS, mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.teacher_review_topbar_margin), 20);
            setTopActionbar(mTeacherReviewPage, R.id.teacher_review_page, "", "Page", mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.teacher_review_topbar_margin), 13);
            setTopActionbar(mTeacherNext, R.id.teacher_review_next, "E", CustomPlayerUIConstants.TEACHER_ACTIONBAR_NEXT, mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.teacher_review_topbar_margin), 20);
            setTopActionbar(mTeacherEraser, R.id.teacher_review_eraser, "D", CustomPlayerUIConstants.TEACHER_ACTIONBAR_ERASER, mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.teacher_review_topbar_margin), 20);
            setTopActionbar(mTeacherUndo, R.id.teacher_review_undo, "", "<", mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.teacher_review_topbar_margin), 20);
            if(getResources().getBoolean(R.bool.enable_TeacherReview_clearAll))
                setTopActionbar(mTeacherClearAll, R.id.teacher_review_clear_all, "", CustomPlayerUIConstants.TEACHER_ACTIONBAR_CLEARALL,mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.teacher_review_topbar_margin), 20);
            
            setTopActionbar(mTeacherReviewDone, R.id.teacher_review_done, "", getResources().getString(R.string.done), mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.teacher_review_topbar_margin), 20);
            
            
        }
        topActionbar.setBackgroundColor(mPentoolToolbarBackgroundColor);
        topActionbar.build();
        // bottomActionbar is built in both branches. On tablets nothing is added to it here, so
        // after replaceActionBarwithTeacherReviewBar clears it, it is built empty.
        bottomActionbar.build();
        
    }

    /**
     * Builds the read-aloud bar, replacing the normal top bar items. All five views are created
     * first. Speed, next and previous start hidden, so only pause and close show until they are
     * made visible.
     */
    private void addReadAloudTopBar() {
        mReadSpeed = new KitabooActionItemView(PlayerActivity.this);
        mReadPause = new KitabooActionItemView(PlayerActivity.this);
        mReadNext = new KitabooActionItemView(PlayerActivity.this);
        mReadPrevoius = new KitabooActionItemView(PlayerActivity.this);
        mReadClose = new KitabooActionItemView(PlayerActivity.this);

        mReadSpeed.setVisibility(View.GONE);
        mReadNext.setVisibility(View.GONE);
        mReadPrevoius.setVisibility(View.GONE);

        if (isMobile) {
            setTopActionbar(mReadPrevoius, R.id.read_previous, "RP", CustomPlayerUIConstants.READ_PREVIOUS, mPentoolToolbarItemColor, 3, 20, 18);
          // The button shows pause while audio plays and play once it is paused, so audioIsPause
          // must be set before this runs.
          if (!audioIsPause) {
                setTopActionbar(mReadPause, R.id.read_pause, "RPA", CustomPlayerUIConstants.READ_PAUSE, mPentoolToolbarItemColor, 3, 20, 18);
            } else {
                setTopActionbar(mReadPause, R.id.read_pause, "RPA", CustomPlayerUIConstants.READ_PLAY, mPentoolToolbarItemColor, 3, 20, 18);
            }
            setTopActionbar(mReadNext, R.id.read_next, "RPN", CustomPlayerUIConstants.READ_NEXT, mPentoolToolbarItemColor, 3, 20, 18);
            setTopActionbar(mReadSpeed, R.id.read_speed, "", "SPEED", mPentoolToolbarItemColor, 1, 20, 20);
            setTopActionbar(mReadClose, R.id.read_close, "RPC", CustomPlayerUIConstants.READ_CLOSE, mPentoolToolbarItemColor, 5, 20, 18);

        } else {
            setTopActionbar(mReadPrevoius, R.id.read_previous, "RP", CustomPlayerUIConstants.READ_PREVIOUS, mPentoolToolbarItemColor, 3, 20, 18);
             if (!audioIsPause) {
                setTopActionbar(mReadPause, R.id.read_pause, "RPA", CustomPlayerUIConstants.READ_PAUSE, mPentoolToolbarItemColor, 3, 20, 18);
            } else {
                setTopActionbar(mReadPause, R.id.read_pause, "RPA", CustomPlayerUIConstants.READ_PLAY, mPentoolToolbarItemColor, 3, 20, 18);
            }
            setTopActionbar(mReadNext, R.id.read_next, "RPN", CustomPlayerUIConstants.READ_NEXT, mPentoolToolbarItemColor, 3, 20, 18);
            setTopActionbar(mReadSpeed, R.id.read_speed, "", "SPEED", mPentoolToolbarItemColor, 1, 20, 20);
            setTopActionbar(mReadClose, R.id.read_close, "RPC", CustomPlayerUIConstants.READ_CLOSE, mPentoolToolbarItemColor, 5, 20, 18);


        }
        // Background color and build() come last so all items added above are part of the built
        // bar.
        topActionbar.setBackgroundColor(mPentoolToolbarBackgroundColor);
        topActionbar.build();
    }

    private void initializeColorPopupButton() {

        mColorPopupButton.getColorPopupText().setTypeface(topActionbar.defaultActionbarTypeface(this));
        mColorPopupButton.getColorPopupText().setText(CustomPlayerUIConstants.PT_DEFAULT_IC_TEXT);
        mColorPopupButton.getColorPopupText().setTextColor(mTopActionBarItemColor);
        mColorPopupButton.getColorPopupText().setGravity(Gravity.CENTER);
        mColorPopupButton.getColorPopupText().setAllCaps(false);
        mColorPopupButton.getColorPopupText().setTextSize(25);

        // A missing or empty stored pen color falls back to black.
        if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getPenColor() != null && !com.rentalio.commons.notifier.GlobalDataManager.getInstance().getPenColor().isEmpty()) {
            int pickColor;
            // The stored color may come with or without a leading "#". For example, "FF0000" is
            // parsed as "#FF0000". Color.parseColor throws IllegalArgumentException for text it
            // cannot parse.
            if(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getPenColor().contains("#")){
                pickColor = Color.parseColor(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getPenColor());
            }else{
                pickColor = Color.parseColor("#" + com.rentalio.commons.notifier.GlobalDataManager.getInstance().getPenColor());
            }
            // The indicator is chosen by the current pen size. mPenSelectedColor is kept equal to
            // the color shown on it.
            mColorPopupButton.getColorIndicator(penHelper.getCurrPenColorSizeInt()).setBackgroundColor(pickColor);
            mPenSelectedColor = pickColor;
        } else {
            mColorPopupButton.getColorIndicator(penHelper.getCurrPenColorSizeInt()).setBackgroundColor(Color.parseColor("#000000"));
            mPenSelectedColor = Color.parseColor("#000000");
        }
    }


    @Override
    public void onStickyNoteDataSaveToDataBase(final HighlightVO highlightVO, UserClassVO bookMarkVO) {

        // A non-empty share list marks the note shared before the counters are updated, so the
        // counting branches see it as already shared.
        if (highlightVO.getUserShareColl().size() > 0) {
            highlightVO.setNoteShared(true);
        }

        if (highlightVO != null) {
            // Every save clears the sync status and flags the shared data as changed, including
            // edits to notes that were already synced.
            highlightVO.setSyncStatus(false);
            highlightVO.setSharedDataChanged(true);

            // Mode "M" when the UGC id is positive, otherwise "N".
            if (highlightVO.getUGCID() > 0) {
                highlightVO.setMode("M");
            } else {
                highlightVO.setMode("N");
            }
            // A start word id of -1 takes the add path when the local id is 0 and the update path
            // for any other local id. Other start word ids first lower the highlight counters and
            // then update.
            if (highlightVO.getStartWordId() == -1) {
                if (highlightVO.getLocalID() == 0) {
                    addHighlightToDB(highlightVO, bookMarkVO);
                } else {
                    updateHighlightToDB(highlightVO, bookMarkVO);
                }
            } else {


                // Only a note that is both the first on its highlight and important adjusts the
                // important counters. Every other case adjusts the normal ones.
                if (highlightVO.isFirstHighlightNote() && highlightVO.isImportant()) {
                    // Each counter drops by one but never below zero. For example, 3 becomes 2,
                    // and 0 stays 0.
                    bookMarkVO.setTotalImpHightlightCreated(bookMarkVO.getTotalImpHightlightCreated() == 0 ? 0 : bookMarkVO.getTotalImpHightlightCreated() - 1);
                    bookMarkVO.setTotalImpHighlightsShared(bookMarkVO.getTotalImpHighlightsShared() == 0 ? 0 : bookMarkVO.getTotalImpHighlightsShared() - 1);
                } else {
                    bookMarkVO.setTotalNormalHightlightCreated(bookMarkVO.getTotalNormalHightlightCreated() == 0 ? 0 : bookMarkVO.getTotalNormalHightlightCreated() - 1);
                    bookMarkVO.setTotalHighlightsShared(bookMarkVO.getTotalHighlightsShared() == 0 ? 0 : bookMarkVO.getTotalHighlightsShared() - 1);
                }

                updateHighlightToDB(highlightVO, bookMarkVO);
            }

            // The save must come before the reload so the reloaded highlights for this folio
            // include it. The note is then drawn from the same object.
            saveHighlight(highlightVO);
            getHighlightFromDB(highlightVO.getFolioID());
            renderView.drawNote(highlightVO);
            // The popup may not exist when the save comes from elsewhere, hence the null check.
            if (mStickyNotePopup != null) {
                mStickyNotePopup.dismiss();
            }
        }
    }


    private void addHighlightToDB(HighlightVO highlightVO, UserClassVO bookMarkVO) {
        setNoteCreatedSharedCount("add", highlightVO, bookMarkVO);
        if (highlightVO.getUserShareColl().size() > 0)
            highlightVO.setNoteShared(true);


    }

    private void updateHighlightToDB(HighlightVO highlightVO, UserClassVO bookMarkVO) {
        setNoteCreatedSharedCount("add", highlightVO, bookMarkVO);
        if (highlightVO.getUserShareColl().size() > 0)
            highlightVO.setNoteShared(true);
    }

    /**
     * The action must be "add", "shared" or "deleted". Any other string leaves the counters
     * unchanged. The totals are read once at the top, changed as locals, and written back only
     * where a setter is called.
     */
    private void setNoteCreatedSharedCount(String action, HighlightVO highlightVO, UserClassVO bookMarkVO) {
        int totalNoteCreated = bookMarkVO.getTotalNotesCreated();
        int totalNoteDeleted = bookMarkVO.getTotalNotesDeleted();
        int totalNoteShared = bookMarkVO.getTotalNotesShared();
        int totalHighlightShare = bookMarkVO.getTotalHighlightsShared();

        if (action.equals("add")) {
            // The created count goes up on every add, whether or not the note is shared.
            totalNoteCreated++;
            bookMarkVO.setTotalNotesCreated(totalNoteCreated);
            // A share is counted only when the note is not yet marked shared and its share list is
            // non-empty.
            if (!highlightVO.isNoteShared()) {
                if (highlightVO.getUserShareColl().size() > 0) {
                    totalNoteShared++;
                    bookMarkVO.setTotalNotesShared(totalNoteShared);

                    if (highlightVO.isImportant()) {
                        totalHighlightShare++;
                        bookMarkVO.setTotalImpHighlightsShared(totalHighlightShare);
                    } else {
                        totalHighlightShare++;
                        bookMarkVO.setTotalHighlightsShared(totalHighlightShare);
                    }
                }
            }
        } else if (action.equals("shared")) {
            if (!highlightVO.isNoteShared())
            {
                if (highlightVO.getUserShareColl().size() > 0) {
                    totalNoteShared++;
                    bookMarkVO.setTotalNotesShared(totalNoteShared);
                    totalHighlightShare++;
                    bookMarkVO.setTotalHighlightsShared(totalHighlightShare);
                }
            }


            // A first note on a highlight adds one to the created count once. Clearing the flag
            // keeps a later "shared" call from counting it again.
            if (highlightVO.isFirstHighlightNote()) {
                totalNoteCreated++;
                bookMarkVO.setTotalNotesCreated(totalNoteCreated);
                highlightVO.setFirstHighlightNote(false);
            }
        } else if (action.equals("deleted")) {
            // The shared total is written back only while it stays above zero after the decrement.
            // The deleted total is always written.
            if (totalNoteCreated >= 0) {
                totalNoteShared--;
                totalNoteDeleted++;
                bookMarkVO.setTotalNotesDeleted(totalNoteDeleted);
                if (totalNoteShared > 0) {
                    bookMarkVO.setTotalNotesShared(totalNoteShared);
                }
            }
        }
    }

    @Override
    public void saveMydataHiglightedNotetoDatabase(final HighlightVO highlightVO, UserClassVO bookMarkVO, CustomMyDataFragment customMyDataFragment) {

        if (highlightVO.getUserShareColl().size() > 0) {
            highlightVO.setNoteShared(true);
        }

        if (highlightVO != null) {
            highlightVO.setSyncStatus(false);
            highlightVO.setSharedDataChanged(true);

            if (highlightVO.getUGCID() > 0) {
                highlightVO.setMode("M");
            } else {
                highlightVO.setMode("N");
            }
            if (highlightVO.getStartWordId() == -1) {
                if (highlightVO.getLocalID() == 0) {
                    addHighlightToDB(highlightVO, bookMarkVO);
                } else {
                    updateHighlightToDB(highlightVO, bookMarkVO);
                }
            } else {
                if (highlightVO.isFirstHighlightNote() && highlightVO.isImportant()) {
                    bookMarkVO.setTotalImpHightlightCreated(bookMarkVO.getTotalImpHightlightCreated() == 0 ? 0 : bookMarkVO.getTotalImpHightlightCreated() - 1);
                    bookMarkVO.setTotalImpHighlightsShared(bookMarkVO.getTotalImpHighlightsShared() == 0 ? 0 : bookMarkVO.getTotalImpHighlightsShared() - 1);
                } else {
                    bookMarkVO.setTotalNormalHightlightCreated(bookMarkVO.getTotalNormalHightlightCreated() == 0 ? 0 : bookMarkVO.getTotalNormalHightlightCreated() - 1);
                    bookMarkVO.setTotalHighlightsShared(bookMarkVO.getTotalHighlightsShared() == 0 ? 0 : bookMarkVO.getTotalHighlightsShared() - 1);
                }

                updateHighlightToDB(highlightVO, bookMarkVO);
            }

            // After saving, the fragment is refilled with every highlight of this user and book
            // from the database and then returns to its main screen.
            customMyDataFragment.setData(DatabaseManager.getInstance(PlayerActivity.this).getHighlight(userID, bookId));
            customMyDataFragment.openMainScreen();

        }
    }

    @Override
    public void saveMydataHiglightedNotetoDatabase(final HighlightVO highlightVO, UserClassVO bookMarkVO, CustomMyDataTabFragment customMyDataFragment) {

        if (highlightVO.getUserShareColl().size() > 0) {
            highlightVO.setNoteShared(true);
        }

        if (highlightVO != null) {
            highlightVO.setSyncStatus(false);
            highlightVO.setSharedDataChanged(true);

            if (highlightVO.getUGCID() > 0) {
                highlightVO.setMode("M");
            } else {
                highlightVO.setMode("N");
            }
            if (highlightVO.getStartWordId() == -1) {
                if (highlightVO.getLocalID() == 0) {
                    addHighlightToDB(highlightVO, bookMarkVO);
                } else {
                    updateHighlightToDB(highlightVO, bookMarkVO);
                }
            } else {
                if (highlightVO.isFirstHighlightNote() && highlightVO.isImportant()) {
                    bookMarkVO.setTotalImpHightlightCreated(bookMarkVO.getTotalImpHightlightCreated() == 0 ? 0 : bookMarkVO.getTotalImpHightlightCreated() - 1);
                    bookMarkVO.setTotalImpHighlightsShared(bookMarkVO.getTotalImpHighlightsShared() == 0 ? 0 : bookMarkVO.getTotalImpHighlightsShared() - 1);
                } else {
                    bookMarkVO.setTotalNormalHightlightCreated(bookMarkVO.getTotalNormalHightlightCreated() == 0 ? 0 : bookMarkVO.getTotalNormalHightlightCreated() - 1);
                    bookMarkVO.setTotalHighlightsShared(bookMarkVO.getTotalHighlightsShared() == 0 ? 0 : bookMarkVO.getTotalHighlightsShared() - 1);
                }

                updateHighlightToDB(highlightVO, bookMarkVO);
            }

            // Same flow as the other overload, for the tabbed fragment.
            customMyDataFragment.setData(DatabaseManager.getInstance(PlayerActivity.this).getHighlight(userID, bookId));
            customMyDataFragment.openMainScreen();

        }

    }

    @Override
    public void syncUserForHighlightSettingService(ArrayList<IClass> listUserVO, IServiceResponseListener responseListener) {
        // The request is sent for the current book. The result goes to the given listener, not to
        // this activity.
        mServicehandler.sendHighlightSettingRequest(listUserVO, bookId, responseListener);
    }

    @Override
    public void saveLastVisitedPage(IPage idPage) {
        if (idPage != null) {
            setLastVisitedPageID(idPage.getFolioID());
        }
    }

    /**
     * The book id as text is the preference key, so bookId 42 stores its page under "42". An empty
     * folio id is not saved. Returns false in every case.
     */
    private boolean setLastVisitedPageID(String foloId) {
        if (!foloId.isEmpty()) {
            SDKPreferences _kitabooSdkPreferences = SDKPreferences.getInstance(getBaseContext());
            _kitabooSdkPreferences.savePreferences(bookId + "", foloId);
        }
        return false;
    }

    /**
     * Returns "0" when nothing has been saved for this book.
     */
    private String getLastVisitedPageID() {
        SDKPreferences _kitabooSdkPreferences = SDKPreferences.getInstance(getBaseContext());
        String foloioID = _kitabooSdkPreferences.getPreferences(bookId + "");
        if (foloioID.isEmpty()) {
            return "0";
        } else
            return foloioID;
    }

    @Override
    public void closeTeacherAssesmentbar(ArrayList<UserPageVO> userPageVOArrayList) {
        // Review data is cleared first so the reload below draws markups from the database only.
        cleanAllReviewData();
        if (userPageVOArrayList != null) {
            userPageVOArrayList.clear();
        }

        if (mCurrentPageData != null) {
            mCurrentPageData.getPageID();
        }

        String[] arrayPageIDs = new String[2];
        // In landscape both current folio ids are collected. In portrait only the current one.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            arrayPageIDs[0] = currentFoliId;
            arrayPageIDs[1] = currentFoliIdPrev;
        } else {
            arrayPageIDs[0] = currentFoliId;
        }


        // Reload the markups of every page currently loaded in the reader
        for (IPage page : mListOfLoadedPage) {
            setMarksUpsList(page);
            getPenFromDB(page.getFolioID());
            getHighlightFromDB(page.getFolioID());
            getBookmarkDataFromDB(page, page.getFolioID());
            getProtractorFromDB(page.getFolioID());


            // Highlight notes are loaded after the page's highlights have been read from the
            // database.
            renderView.loadAsset(AssetType.HighlightNote, page.getFolioID());
        }
    }

    public void navigatePageForTeacherReview(String folioIdToBeNavigted) {
        // -1 means the folio id matched no page. Every branch below treats it as not found rather
        // than navigating.
        int pageID = getCurrPageIDByDisplayNum(folioIdToBeNavigted);
        // On mobile the page index is used as is, whatever the orientation. Only tablets in
        // landscape convert it to a spread index.
        if (isMobile) {
            if (pageID > -1) {
                renderView.navigatePage(pageID, "", "", true, false);
            } else {
                // The toast text depends on whether the new teacher review mode is on.
                if (!SDKManager.getInstance().isNewTeacherReviewModeOn()) {
                    Toast.makeText(this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.page_not_exist), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (pageID > -1) {
                    // Pages 0 and 1 both open the first spread, index 0.
                    if (pageID <= 1) {
                        renderView.navigatePage(0, "", "", true, false);
                    } else {
                        // In landscape two pages make one spread
                        pageID = pageID / 2;
                        renderView.navigatePage(pageID + 1, "", "", true, false);
                    }
                } else {
                    if (!SDKManager.getInstance().isNewTeacherReviewModeOn()) {
                        Toast.makeText(this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.page_not_exist), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                if (pageID > -1) {
                    renderView.navigatePage(pageID, "", "", true, false);
                } else {
                    if (!SDKManager.getInstance().isNewTeacherReviewModeOn()) {
                        Toast.makeText(this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.page_not_exist), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Shows one student's review entry. It turns on review mode, swaps in the review action bar
     * and closes the review list. It then navigates if needed and loads pen and highlight marks
     * after a delay, so the target page has finished rendering first.
     */
    @Override
    public void loadReviewdataToPage(UserPageVO userPageVO) {
        // Index 0 means this is the first entry in the review list.
        if(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().getCurrentTeacherAssesment()==0){

            setNextAndPreviousDisable(false, true);
        }

        // Kept final so the delayed runnables can add the facing page to the same list that
        // SDKManager already holds.
        final ArrayList<String> activeLandscapePages = new ArrayList<>();
        SDKManager.getInstance().setNewTeacherReviewModeOn(true);
        mCurrentAnnotationpage = userPageVO;
        replaceActionBarwithTeacherReviewBar(true);
        if (mTeacherHolder != null) {
            mTeacherHolder.dismiss();
        }

        // 500 ms allows time for navigation. When the page is already on screen nothing navigates,
        // so 50 ms is enough.
        int milliSecondToDelay = 500;
        if (currentFoliId == userPageVO.getFolioID() && currentFoliIdPrev == userPageVO.getFolioID()) {
            milliSecondToDelay = 50;
        } else {
            navigatePageForTeacherReview(userPageVO.getFolioID());
        }
        // Computed after navigation is requested. The result decides which half of a landscape
        // spread this folio fills.
        int pageid = getCurrPageIDByDisplayNum(userPageVO.getFolioID());
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {

                    if (pageid > 0) {
                        // On a phone each landscape screen holds one page, so only this folio's
                        // marks are loaded.
                        if (isMobile) {

                                    SDKManager.getInstance().setAllPenMarkerVO(userPageVO.getFolioID(), userPageVO.getPenColl());

                                    renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, userPageVO.getFolioID());

                                    new Handler().postDelayed(new Runnable() {

                                        public void run() {
                                            setTeacherTopBarDetails();
                                        }
                                    }, 100);

                        } else {
                            // On a two-page spread, also load the review marks of the facing page
                            if ((pageid % 2 == 0)) {

                                activeLandscapePages.add(userPageVO.getFolioID());
                                setTeacherTopBarDetails();
                                SDKManager.getInstance().setAllPenMarkerVO(userPageVO.getFolioID(), userPageVO.getPenColl());

                                renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, userPageVO.getFolioID());

                                // 1000 ms is longer than the outer delay. By the time it runs,
                                // line 196 has already given SDKManager the one-page list, and
                                // this block adds the second page to it.
                                new Handler().postDelayed(new Runnable() {

                                    public void run() {

                                        ArrayList<UserPageVO> markedSet = com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks();
                                        int currentAssessment = com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().getCurrentTeacherAssesment();
                                        currentAssessment = currentAssessment+1;

                                        // Example: with current index 2 and 5 entries, entry 3 is
                                        // checked. At the last index nothing more is loaded.
                                        if(currentAssessment>0 &&currentAssessment < markedSet.size()){

                                            String nextAssessMent = markedSet.get(currentAssessment).getFolioID();

                                            if(nextAssessMent!=null && !nextAssessMent.isEmpty() && currentFoliId.equalsIgnoreCase(nextAssessMent)) {

                                                    activeLandscapePages.add(nextAssessMent);

                                                    SDKManager.getInstance().setActiveLandscapePages(activeLandscapePages);

                                                    if(markedSet.size() > currentAssessment && nextAssessMent.equalsIgnoreCase(markedSet.get(currentAssessment).getFolioID())) {

                                                        SDKManager.getInstance().setAllPenMarkerVO(nextAssessMent, markedSet.get(currentAssessment).getPenColl());

                                                        renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, nextAssessMent);

                                                        // true marks a forward step for the count shown in
                                                        // the review list. The odd branch passes false.
                                                        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setNextCountRequired(true);
                                                        if (mTeacherHolder != null) {
                                                            mTeacherHolder.changeCount();
                                                        }
                                                    }


                                            }else{

                                                    // No review entry exists for the facing page, so an
                                                    // empty pen list is loaded there. This clears any
                                                    // marks left on that page from an earlier entry.
                                                    ArrayList<PentoolVO> localList = new ArrayList<>();

                                                    SDKManager.getInstance().setAllPenMarkerVO(currentFoliId, localList);

                                                    renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, currentFoliId);
                                            }
                                        }


                                    }
                                }, 1000);

                                SDKManager.getInstance().setActiveLandscapePages(activeLandscapePages);


                            } else {

                                activeLandscapePages.add(userPageVO.getFolioID());
                                setTeacherTopBarDetails();
                                SDKManager.getInstance().setAllPenMarkerVO(userPageVO.getFolioID(), userPageVO.getPenColl());

                                renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, userPageVO.getFolioID());

                                new Handler().postDelayed(new Runnable() {

                                    public void run() {
                                        int currentAssessment = com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().getCurrentTeacherAssesment();
                                        currentAssessment = currentAssessment-1;
                                        ArrayList<UserPageVO> markedSet = com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks();
                                        if(currentAssessment>0 &&  currentAssessment< markedSet.size()){

                                            String nextAssessMent = markedSet.get(currentAssessment).getFolioID();

                                            if(nextAssessMent!=null && !nextAssessMent.isEmpty() && currentFoliIdPrev.equalsIgnoreCase(nextAssessMent)) {

                                                    activeLandscapePages.add(nextAssessMent);

                                                    SDKManager.getInstance().setActiveLandscapePages(activeLandscapePages);

                                                    if(currentAssessment>=0 && nextAssessMent.equalsIgnoreCase(markedSet.get(currentAssessment).getFolioID())) {

                                                        SDKManager.getInstance().setAllPenMarkerVO(nextAssessMent, markedSet.get(currentAssessment).getPenColl());

                                                        renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, nextAssessMent);
                                                        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setNextCountRequired(false);

                                                        if (mTeacherHolder != null) {
                                                            mTeacherHolder.changeCount();
                                                        }
                                                    }


                                            }else{

                                                    ArrayList<PentoolVO> localList = new ArrayList<>();

                                                    SDKManager.getInstance().setAllPenMarkerVO(currentFoliIdPrev, localList);

                                                    renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, currentFoliIdPrev);
                                            }
                                        }


                                    }
                                }, 1000);

                                SDKManager.getInstance().setActiveLandscapePages(activeLandscapePages);

                            }
                        }

                    }

                    // The landscape help overlay appears if the user has not seen the player help
                    // yet or if the "reviewfirsttime" preference is set. It only shows while
                    // review mode is still on after the delay, since the user may have left review
                    // in the meantime.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if ((!DBController.getInstance(PlayerActivity.this).getManager().isBookPlayerHelpScreenSeen(UserController.getInstance(PlayerActivity.this).getUserVO().getUserID())
                                    || com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(), "reviewfirsttime", false))) {
                                if (SDKManager.getInstance().isNewTeacherReviewModeOn()) {
                                    helpScreenViewsReviewLandscape();
                                }
                            }
                        }
                    }, 500);
                } else {

                    // Portrait shows one page. Markers are set at once, assets load 500 ms later,
                    // and help comes after another 500 ms.
                    SDKManager.getInstance().setAllPenMarkerVO(userPageVO.getFolioID(), userPageVO.getPenColl());

                    new Handler().postDelayed(new Runnable() {

                        public void run() {
                            renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, userPageVO.getFolioID());
                            setTeacherTopBarDetails();

                            new Handler().postDelayed(new Runnable() {

                                public void run() {

                                    // Unlike the landscape path, portrait also requires the
                                    // isHelpvisible resource flag.
                                    if (getResources().getBoolean(R.bool.isHelpvisible) && (!DBController.getInstance(PlayerActivity.this).getManager().isBookPlayerHelpScreenSeen(UserController.getInstance(PlayerActivity.this).getUserVO().getUserID())
                                            || com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(), "reviewfirsttime", false))) {

                                        if (SDKManager.getInstance().isNewTeacherReviewModeOn()) {
                                            helpScreenViewsReview();
                                        }
                                    }
                                }
                            }, 500);
                        }
                    }, 500);

                }
            }
        }, milliSecondToDelay);

    }

    /**
     * Returns the folio id of the page after the given one, matched case-insensitively. It returns
     * "" when mTotalPage is null, the id is not found, the id is the last page, or the next folio
     * id is null. The argument must be non-null.
     */
    private String getNextFoliId(String presentCurrentFoliId) {

        String nextFoliId = "";
        if (mTotalPage != null) {
            for (int i = 0; i < mTotalPage.size(); i++)
                if (presentCurrentFoliId.equalsIgnoreCase(mTotalPage.get(i).getFolioID()) && mTotalPage.size() > (i + 1)) {
                    nextFoliId = mTotalPage.get(i + 1).getFolioID();
                    nextFoliId = nextFoliId == null ? "" : nextFoliId;
                    break;
                }
        }
        return nextFoliId;
    }

    /**
     * Returns the folio id of the page before the given one, or "" under the same conditions. The
     * first page (index 0) never matches, so it has no previous page.
     */
    private String getPreviousFolioId(String presentCurrentFoliId) {

        String preFoliId = "";
        if (mTotalPage != null) {
            for (int index = 0; index < mTotalPage.size(); index++) {
                String tempFoeioId = mTotalPage.get(index).getFolioID();
                if (index > 0 && presentCurrentFoliId.equalsIgnoreCase(tempFoeioId)) {
                    preFoliId = mTotalPage.get(index - 1).getFolioID();
                    preFoliId = preFoliId == null ? "" : preFoliId;
                    break;
                }
            }
        }
        return preFoliId;
    }


    /**
     * Shows both bars and fills the review top bar with the selected student and the page label.
     * The student part is skipped when no student is selected.
     */
    private void setTeacherTopBarDetails() {

        showTopBottomBar();
        showBottomBar();

        if (StudentListFragment.selectedStudentInfo != null) {
            mTeacherReviewFirstname.setText(StudentListFragment.selectedStudentInfo.getFirstName() + StudentListFragment.selectedStudentInfo.getLastName());
            mTeacherReviewFirstname.setSingleLine(false);
            mTeacherReviewFirstname.setEllipsize(TextUtils.TruncateAt.END);
            mTeacherReviewFirstname.setLines(1);
            if(StudentListFragment.selectedStudentInfo.getProfilePic().isEmpty()){
                Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_icon);
                mTeacherReviewProfileImage.setImageBitmap(defaultBitmap);
            }else{
                // A non-empty profile pic value is parsed as an integer drawable resource id.
                mTeacherReviewProfileImage.setImageResource(Integer.parseInt(StudentListFragment.selectedStudentInfo.getProfilePic()));
            }
        }

        if (mTeacherReviewPage != null && !currentFoliId.isEmpty()) {

            // On a tablet in landscape the label shows the spread as a range. Example: prev "4",
            // current "5" gives "<unit> 4-5". Folio "1" is always labelled alone.
            if ((getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) && !isMobile && !currentFoliId.equalsIgnoreCase("1")) {
                mTeacherReviewPage.setText(getResources().getString(R.string.average_pages_read_per_session_unit)+" "+currentFoliIdPrev+"-"+currentFoliId);
            } else {
                mTeacherReviewPage.setText(getResources().getString(R.string.average_pages_read_per_session_unit)+" "+currentFoliId);
            }
        }

    }

    @Override
    public void sendTeacherDataForSyncing(long _bookVersionID, ArrayList<PentoolVO> fbArrayVO, ArrayList<LinkVO> arrStickyVO, IServiceResponseListener serverListener) {

        showOkAlert(getResources().getString(R.string.alert_successfully_submit_data));
        mServicehandler.sendRequestsubmitTeacherAnnotation(SDKManager.getInstance().getGetLocalBookData(), _bookVersionID, bookId, fbArrayVO, arrStickyVO, bookVersion, serverListener);

    }

    @Override
    public void sendRequestForUserData(long userID, IServiceResponseListener serverListener) {

        mServicehandler.getStudentAnnotation(bookId, accountType, userID, bookVersion, serverListener);
    }

    @Override
    public void sendRequestForStudentList(IServiceResponseListener serverListener) {

        mServicehandler.sendFetchBookClassRequest(userID, bookId, serverListener);
    }

    /**
     * A non-empty foliID replaces the pageId argument. -1 from the lookup means the folio was not
     * found.
     */
    private void navigatePageByFolioId(final String foliID, int pageId) {

        if (!foliID.isEmpty()) {
            pageId = getCurrPageIDByDisplayNum(foliID);
        }

        if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) && !SDKManager.getInstance().getBookMode().equalsIgnoreCase(bookModeIsLand)) {
            if (pageId > -1) {
                // Page ids 0 and 1 both open the first screen, index 0.
                if (pageId <= 1) {
                    SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                    renderView.navigatePage(0, "", "", true, false);
                } else {
                    SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                    if (isMobile) {
                        renderView.navigatePage(pageId, "", "", true, false);
                    } else {
                        // On a tablet each landscape screen is a two-page spread. Example: page id
                        // 4 or 5 maps to screen 3, and 6 maps to 4.
                        renderView.navigatePage((pageId / 2) + 1, "", "", true, false);
                    }
                }
            } else {
                // The "page not found" toast is suppressed in review mode.
                if(!SDKManager.getInstance().isReviewMode()) {
                    Toast.makeText(this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (pageId > -1) {
                SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                renderView.navigatePage(pageId, "", "", true, false);
            } else {
                if(!SDKManager.getInstance().isReviewMode()) {
                    Toast.makeText(this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Rebuilds each class's highlight share and receive lists and records whether any learner
     * shares. It then sends all class lists to the server, even when there are none. Any exception
     * stops the method before the request goes out, and it is printed only in debug builds.
     */
    private void callDefaultHighlightSettingServiceForTeacher() {
        try {
            // Reset first, so the flag reflects only this pass over the lists.
            SDKManager.getInstance().setAnyStudentHvPermissionToShareData(false);
            if (!com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().getHighlightClassList().isEmpty()) {
                for (int i = 0; i < com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().getHighlightClassList().size(); i++) {
                    UserClassVO mCurrentUserClass = (UserClassVO) com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().getHighlightClassList().get(i);

                    for (IUser user : mCurrentUserClass.getStudentList()) {

                        if (user.getRoleName().equals("INSTRUCTOR")) {
                            if (!user.ishighlightSharedWithUser()) {
                                // User ids are narrowed to int to fit the Integer sets. The share
                                // list is a HashSet, so adding an id already present changes
                                // nothing.
                                mCurrentUserClass.getShareUserList().add((int) user.getUserID());
                            }
                            if (!user.ishighlightRecieveWithUser()) {
                                mCurrentUserClass.getRecieveUserList().add((int) user.getUserID());
                            }
                        }
                        // A learner sets the shared flag only if their id is already in the class
                        // share list.
                        if (user.getRoleName().equals("LEARNER")) {

                            if (getHighlightSharedChecked(user.getUserID(), mCurrentUserClass.getShareUserList())) {
                                SDKManager.getInstance().setAnyStudentHvPermissionToShareData(true);
                            }
                        }
                    }
                }

            }
            mServicehandler.sendHighlightSettingRequest(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().getHighlightClassList(), bookId, PlayerActivity.this);
        } catch (Exception ex) {
            if (Constants.IS_DEBUG_ENABLED) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * True if userId is in the set. The Integer unboxes and widens to long, so ids are compared by
     * value, not by reference.
     */
    private boolean getHighlightSharedChecked(long userId, HashSet<Integer> shareUserList) {

        for (Integer shareUserId : shareUserList) {
            if (shareUserId == userId)
                return true;
        }
        return false;
    }

	// Every service request completes here. The progress dialog is dismissed before anything else,
	// so each request that shows it relies on this callback to close it. The response's request
	// type then picks the branch.
	@Override
	public void requestCompleted(IServiceResponse objResponse)
	{

		mProgressDialog.dismiss();
		if (objResponse.getResponseRequestType().equals(SERVICETYPES.FETCHBOOKCLASSES)) {

			FetchbookClassesServieResponse objResponse1 = ((FetchbookClassesServieResponse) objResponse);
			arrayListforSharingSetting = objResponse1.getClassesList();

			com.rentalio.commons.notifier.GlobalDataManager
					.getInstance()
					.getLocalBookData()
					.setClassListFromResponse(
							UserController.getInstance(getApplicationContext()).getUserVO().getUserID(),
							objResponse1.getClassesList());
			// The class list is saved to the local book data first, and only then is the teacher's
			// default highlight setting requested.
			callDefaultHighlightSettingServiceForTeacher();
		}
		else if(objResponse.getResponseRequestType().equals(SERVICETYPES.ACCEPT_COLLABORATION_DATA_REQUSET))
		{
			AcceptCollaborationDataResponse acceptCollaborationDataResponse = (AcceptCollaborationDataResponse) objResponse;
			if (acceptCollaborationDataResponse.isSuccess())
			{
				// A status of 1 is stored as "Y". Any other status is stored as "R".
				DatabaseManager.getInstance(this).updateActionTakenForHighlights(acceptCollaborationDataResponse.getUgcID(),
						acceptCollaborationDataResponse.getStatus() == 1 ? "Y" : "R", userID, bookId);
				// The highlight list is re-read after the update, so the My Data view gets the new
				// action-taken status.
				ArrayList<HighlightVO> highlightVOs = DatabaseManager.getInstance(this).getHighlight(userID, bookId);
				HighlightVO highlightVO = DatabaseManager.getInstance(this).getHighlightByUGCID(acceptCollaborationDataResponse.getUgcID());
				
				if(highlightVO != null && highlightVO.getActionTakenStatus().equals("Y") && !highlightVO.getMode().equals('D'))
				{

					// The accepted highlight is appended only when the SDK already holds a list
					// for that folio. Otherwise nothing is added in memory.
					if (SDKManager.getInstance().getAllHighlightVO(highlightVO.getFolioID()) != null)
					{
						SDKManager.getInstance().getAllHighlightVO(highlightVO.getFolioID()).add(highlightVO);
					}
				}
				
				// Fixed-layout books refresh through the SDK broadcast. Other book types reload
				// the highlight asset for the folio, and only when the highlight was found.
				if(mReaderType == EBookType.FIXEDKITABOO)
				{
					SDKManager.getInstance().refreshHighLightOnPage();
					SDKManager.getInstance().broadcastRefresh();
				}
				else if(highlightVO != null)
				{
					renderView.loadAsset(AssetType.HighlightNote,highlightVO.getFolioID());
				}


				// isMobile picks which My Data view is updated, so the matching fragment and
				// accept/reject view must be set. The other pair is not touched.
				if(isMobile)
				{
					mydata.setData(highlightVOs);
					mydata.upDateData();
					mMobileAcceptRejectView.removeHighlightVo();
					// The main screen reopens only when the pending UGC list exists and is empty.
					// A null list leaves the current screen as it is.
					if (mUGClist != null && mUGClist.size() <= 0) {
						mydata.openMainScreen();
					}
				}
				else
				{
					tabMyDataFragment.setData(highlightVOs);
					tabMyDataFragment.upDateData();
					mTabAcceptRejectView.removeHighlightVo();
					if (mUGClist != null && mUGClist.size() <= 0) {
						tabMyDataFragment.openMainScreen();
					}
				}

			}
		}
		else if (objResponse.getResponseRequestType().equals(SERVICETYPES.SECURE_URL_REQUEST))
		{
			try {
				fetchClientSecureUrlResponse = (FetchClientSecureUrlResponse) objResponse;
				// This reads the shared linkVO field, so it must still hold the link that issued
				// the request.
				if(linkVO.getType() == LinkVO.LinkType.SURVEY)
				{
					openLocalHTMLFile(fetchClientSecureUrlResponse.getURL(), linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);
				}
				else if (linkVO.isInline()) {
					if (linkVO.getType() == LinkVO.LinkType.KALTURASTREAMING) {
						((InlineVideoPlayer) linkVO.getLinkView()).playInlineVideo(
								fetchClientSecureUrlResponse.getURL(), 0, true);
					} else {
						linkVO.setmVideoPath(fetchClientSecureUrlResponse.getURL());
						initOnlineVideo(linkVO);
					}
				} else {
					linkVO.setmVideoPath(fetchClientSecureUrlResponse.getURL());
					initOnlineVideo(linkVO);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} 
		else if (objResponse.getResponseRequestType().equals(SERVICETYPES.VIMEO_URL_REQUEST)) {
			try {
				fetchVimeoUrlResponse = (FetchVimeoUrlResponse) objResponse;
				linkVO.setmVideoPath(fetchVimeoUrlResponse.getURL());
				if (linkVO.isInline()) {
					((InlineVideoPlayer) linkVO.getLinkView()).playInlineVideo(
							fetchVimeoUrlResponse.getURL(), 0, true);
				} else {
					initOnlineVideo(linkVO);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} 
		else if (objResponse.getResponseRequestType().equals(SERVICETYPES.EXTERNAL_LINK_SECURE_URL)) {

			externalSecureUrlResponse = ((ExternalSecureUrlResponse) objResponse);
			exturl= externalSecureUrlResponse.getURL();
			if(externalSecureUrlResponse.getURL().contains(".pdf") || externalSecureUrlResponse.getURL().contains(".doc")){

				exturl = "https://docs.google.com/viewer?url="+externalSecureUrlResponse.getURL().replace("http://", "https://");


			}

			openLocalHTMLFile(exturl, linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);

		}
		else if (objResponse.getResponseRequestType().equals(SERVICETYPES.USER_SETTING_REQUEST))
		{
			UserSetttingResponse objResponse1 = ((UserSetttingResponse) objResponse);
		} else if (objResponse.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
			RefreshUserTokenResponse objResponse1 = ((RefreshUserTokenResponse) objResponse);
			// The new token is stored in the SDK model and in the local user row before any retry
			// is issued below.
			KitabooSDKModel.getInstance().setUserToken(objResponse1.getUserVO().getToken());
			String tokenId = objResponse1.getUserVO().getToken();
			long userId = objResponse1.getUserVO().getUserID();

			UserVO userVO = new UserVO();
			userVO.setUserID(userId);
			userVO.setToken(tokenId);
			DBController.getInstance(this).getManager().updateUserToken(userVO);

			// The request that failed with the expired token is sent again, using the saved params
			// or mObjVO. FETCHBOOKCLASSES and any unlisted type are not resent.
			if (!objResponse1.getCallbackRequestType().equalsIgnoreCase(SERVICETYPES.FETCHBOOKCLASSES.toString())) {
				if (objResponse1.getCallbackRequestType().equalsIgnoreCase(
						SERVICETYPES.SECURE_URL_REQUEST.toString())) {
					mServicehandler.getSecureUrl(this, params);
				} else if (objResponse1.getCallbackRequestType().equalsIgnoreCase(
						SERVICETYPES.VIMEO_URL_REQUEST.toString())) {
					mServicehandler.getVimeoUrl(this, params);
				} else if (objResponse1.getCallbackRequestType().equalsIgnoreCase(
						SERVICETYPES.EXTERNAL_LINK_SECURE_URL.toString())) {
					mServicehandler.sendSecureUrlForExternallink(mObjVO, this);
				}
			}
		} else if (objResponse.getResponseRequestType().equals(SERVICETYPES.BOOK_READING_SPEED)) {
			GetBookReadingResponse response = ((GetBookReadingResponse) objResponse);
			// Long.parseLong throws NumberFormatException on a null or non-numeric value, and
			// nothing here catches it.
			SDKManager.getInstance().setTotalTimeSpend(Long.parseLong(response.getTotalTimeSpend()));
			SDKManager.getInstance().setNumberOfPagesRead(Long.parseLong(response.getPagesRead()));
			// This guard prevents division by zero. Long division truncates: 1250 over 4 pages
			// gives 312. The result is stored as a string in "kitabooSDKPreference".
			if (SDKManager.getInstance().getNumberOfPagesRead() != 0) {
				SDKManager.getInstance().setAverageTimeFromServer(
						(SDKManager.getInstance().getTotalTimeSpend() / SDKManager.getInstance().getNumberOfPagesRead()));

				Utils.insertSharedPrefernceStringValues(this, "kitabooSDKPreference",
						com.rentalio.commons.Constants.Constants.SERVER_AVERAGE_TIME,
						SDKManager.getInstance().getAverageTimeFromServer() + "");
			}
		}
	}
	// Opens LinkVideoPlayer with request code 1004, so the result comes back to onActivityResult
	// under that code. isOnline is true only when the click mode equals "online", ignoring case.
	// Any exception, such as a null click mode, is caught and printed.
	private void initOnlineVideo(LinkVO linkVO2) {
		try {
			Intent intent = new Intent(PlayerActivity.this, LinkVideoPlayer.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isOriantationLocked", false);
			bundle.putString("videopath", linkVO2.getmVideoPath());
			bundle.putString("isbnNo", isbn);
			bundle.putBoolean("error",linkVO2.isError());
			bundle.putBoolean("isInline", linkVO2.isInline());
			if (linkVO2.getmResourceClickMode().equalsIgnoreCase("online")) {
				bundle.putBoolean("isOnline", true);
			} else {
				bundle.putBoolean("isOnline", false);
			}
			intent.putExtras(bundle);
			startActivityForResult(intent, 1004);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Error code 103 is handled as an expired session. With auto log-off enabled, the
	// session-expired alert is shown. Otherwise the token is refreshed and the call retried. If
	// the failing call was the refresh itself, an error alert is shown instead, which prevents a
	// refresh loop.
	@Override
	public void requestErrorOccured(ServiceException objResponseException)
	{

		mProgressDialog.dismiss();
		if (objResponseException != null)
		{
			// Only the first entry of the invalid-fields map drives the decisions below.
			Map.Entry<String, Integer> entry = objResponseException.getInvalidFields().entrySet().iterator().next();

			if (!objResponseException.getInvalidFields().isEmpty()) {

				if (UserController.getInstance(this).getUserSettings().getIsAutoLogOffEnabled()
						&& entry.getValue() == 103) {
					showSessionExpiredAlert();
				} else if (entry.getValue() == 103
						&& !objResponseException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
					// The failing request type is passed along, so the REFRESH_USER_TOKEN branch
					// of requestCompleted knows which call to resend.
					mServicehandler.refreshUserToken(
							UserController.getInstance(getBaseContext()).getUserVO().getToken(), objResponseException
									.getResponseRequestType().toString(), this);
				} else if (entry.getValue() == 103) {
					showErrorAlertDialog(entry.getValue());
				} 
			} 
			
			else if (objResponseException != null
					&& objResponseException.getResponseRequestType().equals(SERVICETYPES.SECURE_URL_REQUEST))
			{
				
				if (entry.getValue() != 103) {
					showErrorAlertDialog(entry.getValue());
					linkVO.setmVideoPath(serviceException.getMessage());
					try {
						if (linkVO.getType() == LinkVO.LinkType.SURVEY) {
							openLocalHTMLFile(fetchClientSecureUrlResponse.getURL(), linkVO.getWidth(),
									linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);
						} else if (linkVO.isInline()) {
							if (linkVO.getType() == LinkVO.LinkType.KALTURASTREAMING) {
								DialogUtils
										.displayToast(
												PlayerActivity.this,
												getResources().getString(R.string.msg_unable_to_play_video), 0,
												Gravity.CENTER);
								((InlineVideoPlayer) linkVO.getLinkView()).stopVIdeo();
							} else {
								linkVO.setmVideoPath(linkVO.getmVideoPath());
								initOnlineVideo(linkVO);
							}
						} else {
							linkVO.setmVideoPath(linkVO.getmVideoPath());
							initOnlineVideo(linkVO);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (objResponseException != null
					&& objResponseException.getResponseRequestType().equals(SERVICETYPES.VIMEO_URL_REQUEST)) {
				if (entry.getValue() != 103) {
					showErrorAlertDialog(entry.getValue());
					linkVO.setmVideoPath(serviceException.getMessage());

					try {
						linkVO.setmVideoPath(linkVO.getmVideoPath());
						if (linkVO.isInline()) {
							DialogUtils.displayToast(PlayerActivity.this,
									getResources().getString(R.string.msg_unable_to_play_video), 0, Gravity.CENTER);
							((InlineVideoPlayer) linkVO.getLinkView()).stopVIdeo();
						} else {
							initOnlineVideo(linkVO);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			} 
			else if (objResponseException != null
					&& objResponseException.getResponseRequestType().equals(
							SERVICETYPES.EXTERNAL_LINK_SECURE_URL)) {
				if (entry.getValue() != 103) {
					showErrorAlertDialog(entry.getValue());
				}
			}
			else if (objResponseException != null && entry.getValue() != null) {
				showErrorAlertDialog(entry.getValue());
			
			}
		}
	}

	// Navigates to a bookmark chosen in the table of bookmarks. The history and click flags are
	// set before navigating, because navigation happens inside the calls below.
	@Override
	public void onTobitemClick(BookMarkVO vo)
	{
		SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
		SDKManager.getInstance().setOnTobitemclick(true);
		if(mReaderType == EBookType.FIXEDKITABOO)
		{
			// Fixed-layout books navigate by folio and bookmark page ID. Other types hand the
			// whole bookmark to the renderer.
			navigatePageByFolioId(vo.getFolioID(),vo.getBookmarkPageID());
		}
		else{
			renderView.tobNavigatePage(vo);
		}
		// The TOC dialog and its view are both cleared, so the next opening builds new ones.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
			toc = null;
		}

		if (mBottomBookmarkFragment != null) {
			mBottomBookmarkFragment.dismiss();
		}
		// Audio resumes only after the dialogs are closed.
		playAudioAfterNavigation();
	}

	// Builds a link from a table-of-resources entry and plays it
	private void jumpToBookOnchapterClickForOup(TableOfResourceVo torVO)
	{
		// The link is kept in the torlink field rather than a local, so it outlives this call.
		torlink = new LinkVO();
		torlink.setType(torVO.getType().toString());
		torlink.setFolioID(torVO.getFolioNo());
		torlink.setProperties(torVO.getProperties());
		torlink.setUrl(torVO.getUrl());
		torlink.setIconUrl(torVO.getIconUrl());
		torlink.setPageID(torVO.getPageID());
		torlink.setLinkID(torVO.getResourceID());
		
		// A resource counts as external only when its URL contains "http" or "Http", which also
		// covers "https". Other casings such as "HTTP" are treated as internal, and a null URL
		// throws.
		if(torVO.getUrl().toString().contains("http") || torVO.getUrl().toString().contains("Http")){
			torlink.setmIsExternal(true);
		}
		else{
			torlink.setmIsExternal(false);
		}

		playClickedMarkUpByResourceId(torlink);
	}

	@Override
	public void onTorItemClick(TableOfResourceVo tableOfResourceVo)
	{
        // The jump-to-book path is taken only when the flag is set and the resource type's text
        // matches the JUMP_TO_BOOK enum name, ignoring case. Every other item goes through the
        // navigate-or-play path below.
        if (isJumpToBookInNative && tableOfResourceVo != null && tableOfResourceVo.getType() != null
				&& tableOfResourceVo.getType().toString().equalsIgnoreCase(String.valueOf(LinkVO.LinkType.JUMP_TO_BOOK)))
		{
            jumpToBookOnchapterClickForOup(tableOfResourceVo);

		}
        else
        {
            if (tableOfResourceVo != null) {
                torlink = new LinkVO();
                torlink.setType(tableOfResourceVo.getType().toString());

                torlink.setFolioID(tableOfResourceVo.getFolioNo());
                torlink.setProperties(tableOfResourceVo.getProperties());
                torlink.setUrl(tableOfResourceVo.getUrl());

                torlink.setIconUrl(tableOfResourceVo.getIconUrl());
                torlink.setPageID(tableOfResourceVo.getPageID());
                torlink.setLinkID(tableOfResourceVo.getResourceID());


                // This is a substring check, so "https" URLs also count as external. Any URL
                // without "http" or "Http" in it is treated as local.
                if(tableOfResourceVo.getUrl().toString().contains("http")||tableOfResourceVo.getUrl().toString().contains("Http"))
                {
                    torlink.setmIsExternal(true);
                }else {
                    torlink.setmIsExternal(false);
                }



            }
            if (mBottomBookmarkFragment != null)
				mBottomBookmarkFragment.dismiss();


			// Orientation 2 is landscape. On a tablet in landscape, a resource on either of the
			// two folios in currentFoliId and currentFoliIdPrev is played in place, and any other
			// folio is navigated to first.
			if (!com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(PlayerActivity.this) && getResources().getConfiguration().orientation == 2)// tablet landscape
			{
				if (currentFoliId.equals(tableOfResourceVo.getFolioNo())) {
					playClickedMarkUpByResourceId(torlink);
				} else if (currentFoliIdPrev.equals(tableOfResourceVo.getFolioNo())) {
					playClickedMarkUpByResourceId(torlink);
				} else {
					navigatePageByFolioId(tableOfResourceVo.getFolioNo(), tableOfResourceVo.getPageID());
				}
			} else {
				// On phones and in portrait, only the current folio counts as on screen.
				if (currentFoliId.equals(tableOfResourceVo.getFolioNo()))
					playClickedMarkUpByResourceId(torlink);

				else
					navigatePageByFolioId(tableOfResourceVo.getFolioNo(), tableOfResourceVo.getPageID());

			}


         // The dialog and toc references are cleared along with the dismiss, so a closed dialog is
         // not reused.
         if (mDialog != null)
            {
                mDialog.dismiss();
                mDialog = null;
                toc = null;
            }
			// This runs after every navigate-or-play click, once the dialogs are closed.
			playAudioAfterNavigation();

        }
	}


    /**
     * The markup opens 500 ms later on the calling thread's looper. The pen bar check happens when
     * the runnable runs, not at click time.
     */
    private void playClickedMarkUpByResourceId(final LinkVO torlink2) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isPentoolBarOpen)// No need to open mark-up if pen pencil bar is open
                {
                    handleClickByType(torlink2, new LinkView(PlayerActivity.this, torlink2.getType()), 0);

                    // torlink is cleared only when the markup actually opened. If the pen bar was
                    // open, the link stays set.
                    torlink = null;
                }
            }
        }, 500);

    }


    /**
     * Mark-up Click Listener
     */
    @Override
    public void OnMarkupClick(LinkVO mObjVO, View mLink) {
        if (!isPentoolBarOpen)// No need to open mark-up if pen pencil bar is open
        {
            if (mObjVO != null) {
                mObjVO.getType();
                handleClickByType(mObjVO, mLink, 0);

            } else {
                // A null link falls back to the stored read-aloud link.
                handleClickByType(linkVoReadAloud, mLink, 0);

            }
        }
    }


    @Override
    public void onExternalResourceClick(String url, TableOfExternalResourcesVo imageModelObj)
    {
		// Web addresses open in the in-app web player. Every other type goes to an external app
		// through ACTION_VIEW.
		if (imageModelObj.getType().equalsIgnoreCase(LinkVO.LinkType.WEB_ADDRESSES.toString())) {
			Intent mLaunchWeb = new Intent(PlayerActivity.this,LinkWebViewPlayer.class);
			Bundle mBundle = new Bundle();
			mBundle.putBoolean("isOriantationLocked", false);
			mBundle.putString("path", imageModelObj.getUrl());
			mBundle.putString("streamType", "");// streamType is sent as empty.

			mLaunchWeb.putExtras(mBundle);
			startActivity(mLaunchWeb);
			if (mBottomBookmarkFragment != null)
				mBottomBookmarkFragment.dismiss();

		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.parse(url).toString());
			String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			if (extension.equalsIgnoreCase("") || mimetype == null) {
				// if there is no extension or there is no definite mimetype,
				// still try to open the file
				intent.setDataAndType(Uri.parse(url), "text/*");
			} else {
				intent.setDataAndType(Uri.parse(url), mimetype);
			}

			// if there is an app to open that extension, handle it or else
			// toast a message
			if (getPackageManager().queryIntentActivities(intent, 0).size() == 0) {
				DialogUtils.displayToast(this,
						getResources().getString(com.rentalio.epubreader.R.string.no_application_available),
						Toast.LENGTH_LONG, Gravity.CENTER);
				// Nothing was launched, so the popup-visible flag is reset here.
				com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyPopupVisible(false);
			} else {
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					try {
						Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
						m.invoke(null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// The result comes back to onActivityResult with request code 1003.
				startActivityForResult(intent, 1003);
			}
		}
		// The toc is dismissed on both paths, whereas the bookmark fragment is dismissed only on
		// the web-address path.
		if (toc != null)
            toc.dismiss();
	}

    /**
     * Routes a tapped link to the handler for its type, then logs the resource-clicked event.
     * Does nothing while link audio is playing.
     */
    private void handleClickByType(LinkVO mLinkVOs, View rootView, int count){
        // The tapped link is recorded before the playing-audio check, so it changes even when the
        // tap is ignored below.
        mObjVO = mLinkVOs;
        // Auto-scroll for audio sync is turned off on every tap, including taps that are ignored
        // because audio is playing.
        SDKManager.getInstance().setAutoScrollPageForAudioSync(false);
        LinkType type = mLinkVOs.getType();
        // This is computed once per tap. It is logged as the "type" field of the analytics event
        // at the end.
        mLinkVOs.setmResourceClickMode(com.rentalio.epubreader.Utility.Utils.isOnline(this) ? "online" : "offline");
        // Most branches below can show a new offline snackbar, so an old one is cleared first to
        // keep it from staying on screen.
        if(snackbar != null){
            snackbar.dismiss();
        }
        // While link audio is playing, the whole tap is ignored and no analytics event is sent. A
        // null audio manager counts as not playing. When the manager exists, its media player must
        // be non-null.
        if (mAudioManager == null || !mAudioManager.getMediaPlayer().isPlaying()) {
            // Secured links are not opened directly. They are sent through the service handler
            // with this activity as the listener, behind the progress dialog, and linkVO keeps the
            // link the pending response belongs to. Only AUDIO, VIDEO, WEB_ADDRESSES, IMAGE,
            // DOCUMENTS and HTML_WRAP are handled here. Any other secured type gets only the
            // analytics event.
            if (mLinkVOs.getIsSecured()) {
                if (type.toString().equalsIgnoreCase(LinkType.AUDIO.toString())) {
                    // A secured audio link with a null or empty URL does nothing except send the
                    // analytics event.
                    if (mLinkVOs.getUrl() != null && !mLinkVOs.getUrl().isEmpty()) {
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                            mProgressDialog.show();
                            mServicehandler.sendSecureUrlForExternallink(mLinkVOs, this);
                            linkVO = mLinkVOs;
                        } else{
                            customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                        }
                    }
                } else if (type.toString().equalsIgnoreCase(LinkType.VIDEO.toString())) {
                    if (mLinkVOs.getUrl() != null && !mLinkVOs.getUrl().isEmpty()) {
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                            mProgressDialog.show();
                            mServicehandler.sendSecureUrlForExternallink(mLinkVOs, this);
                            linkVO = mLinkVOs;
                        } else {
                            customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                        }
                    }
                } else if (type.toString().equalsIgnoreCase(LinkType.WEB_ADDRESSES.toString())) {

                    if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                        openLocalHTMLFile(mLinkVOs.getUrl(), mLinkVOs.getWidth(), mLinkVOs.getHeight(), mLinkVOs.isOpenByDefault(), mLinkVOs);
                    } else{
                        customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                    }
                } else if (type.toString().equalsIgnoreCase(LinkType.IMAGE.toString())) {
                    // Secured IMAGE, DOCUMENTS and HTML_WRAP links are skipped while a pop-up is
                    // visible. Secured AUDIO, VIDEO and WEB_ADDRESSES links are not.
                    if (!SDKManager.getInstance().isAnyPopVisible()) {
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                            mProgressDialog.show();
                            mServicehandler.sendSecureUrlForExternallink(mLinkVOs, this);
                            linkVO = mLinkVOs;
                        } else {
                            customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                        }
                    }
                } else if (type.toString().equalsIgnoreCase(LinkType.DOCUMENTS.toString())) {
                    if (!SDKManager.getInstance().isAnyPopVisible()) {
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                            mProgressDialog.show();
                            mServicehandler.sendSecureUrlForExternallink(mLinkVOs, this);
                            linkVO = mLinkVOs;
                        } else {
                            customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                        }
                    }
                } else if (type.toString().equalsIgnoreCase(LinkType.HTML_WRAP.toString())) {
                    if (!SDKManager.getInstance().isAnyPopVisible()) {
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                            // With this resource flag set, secured HTML_WRAP opens straight from
                            // its URL, with no secure-URL request and no progress dialog.
                            if (getResources().getBoolean(R.bool.is_Oup_client)) {
                                openLocalHTMLFile(mLinkVOs.getUrl(), mLinkVOs.getWidth(), mLinkVOs.getHeight(), mLinkVOs.isOpenByDefault(), mLinkVOs);
                                linkVO = mLinkVOs;
                            } else {
                                mProgressDialog.show();
                                mServicehandler.sendSecureUrlForExternallink(mLinkVOs, this);
                                linkVO = mLinkVOs;
                            }
                        } else {
                            customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                        }
                    }
                }
            } else {
                // Any open local pop-up is closed before the new link is handled. A standalone
                // instruction is the exception and leaves it open.
                if (!LinkType.STANDALONE_INSTRUCTION.toString().equalsIgnoreCase(type.toString())) {
                    SDKManager.getInstance().getGetLocalBookData().closePopUp();
                }
                // An inline video that is already open is closed for every unsecured link type.
                if(InlineVideoHelper.getVideoInstance(this).getPlayerRef() != null && InlineVideoHelper.getVideoInstance(this).getPlayerRef().getPlayerHelper() != null) {
                    InlineVideoHelper.getVideoInstance(this).getPlayerRef().getPlayerHelper().close();
                }
                // COMMENTS marks a pop-up as visible and opens the comments dialog.
                if (type.toString().equalsIgnoreCase(LinkType.COMMENTS.toString())) {
                    if (!SDKManager.getInstance().isAnyPopVisible()) {
                        SDKManager.getInstance().setAnyPopVisible(true);
                        processCommentsMarkUp(mLinkVOs);
                    }
                } else if (type.toString().equalsIgnoreCase(LinkType.AUDIO.toString())
                        || type.toString().equalsIgnoreCase(LinkType.AUDIO_SYNC.toString())) {
                    if (mLinkVOs.getUrl() != null && !mLinkVOs.getUrl().isEmpty()) {
                        if (mLinkVOs.isExternal()) {
                            if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                                openLocalHTMLFile(mLinkVOs.getUrl(), mLinkVOs.getWidth(), mLinkVOs.getHeight(), mLinkVOs.isOpenByDefault(), mLinkVOs);
                            } else {
                                customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                            }
                        } else {
                            // If the audio pop-up is already showing, the tap is ignored, so two
                            // audio players are never started from here.
                            if(mAudioPopup == null || !mAudioPopup.isShowing()) {
                                // The tooltip and audioBookType must be non-null here. The "Read
                                // Aloud" match is case-sensitive, while "Auto Read Aloud" is
                                // compared ignoring case.
                                if(mLinkVOs.getTooltip().contains("Read Aloud") || audioBookType.equalsIgnoreCase("Auto Read Aloud") ){
                                    audioIsPause = false;
                                    replaceActionBarwithReadAloudBar(true);
                                    // The audio-sync page index is stored as the page ID minus
                                    // one. For example, a page ID of 5 is stored as index 4.
                                    int currPageID = getCurrPageIDByDisplayNum(mLinkVOs.getFolioID());
                                    if(type.toString().equalsIgnoreCase(LinkType.AUDIO_SYNC.toString())){
                                        SDKManager.getInstance().setPageIndexforAudioSync(currPageID - 1);
                                    }else{
                                        SDKManager.getInstance().setPageIndexforAudioSync(currPageID - 1);
                                    }

                                }else{
                                    // Any other local audio clears the read-aloud flag before it
                                    // is played.
                                    SDKManager.getInstance().setReadAloudPlaying(false);
                                }
                                processAudio(mLinkVOs, rootView);

                            }
                        }
                    } else {
                        DialogUtils.showOKAlert(rootView, 0, this, getResources().getString(com.rentalio.epubreader.R.string.alert_error), getResources().getString(com.rentalio.epubreader.R.string.alert_tor_no_resources_found), this);
                    }
                } else if (type.toString().equalsIgnoreCase(LinkType.VIDEO.toString())) {
                    // An inline video without its own view is looked up on the first page
                    // currently shown. That element must be a PDFPage, or the cast throws. The
                    // lookup looks for an InlineVideoPlayer whose link has the same folio ID,
                    // compared ignoring case.
                    if (mLinkVOs.isInline()) {
                        if (mLinkVOs.getLinkView() == null) {
                            if (((PDFPage) mcurrentPageData[0]).getLinkCollection() != null) {

                                for (int i = 0; i < ((PDFPage) mcurrentPageData[0]).getLinkCollection().size(); i++) {
                                    if (((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getLinkView() != null) {
                                        if (((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getLinkView().getClass().equals(com.rentalio.bookreader.views.link.InlineVideoPlayer.class)) {
                                            if (mLinkVOs.getFolioID().equalsIgnoreCase(((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getFolioID().toString())) {
                                                // mLinkVOs is replaced by the player's own data, so
                                                // the analytics event at the end describes that
                                                // data, not the tapped link. Every matching player
                                                // on the page is started, not just the first.
                                                mLinkVOs = (LinkVO) ((com.rentalio.bookreader.views.link.InlineVideoPlayer) ((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getLinkView()).getData();
                                                ((InlineVideoPlayer) ((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getLinkView()).setLinkData(mLinkVOs);
                                                ((com.rentalio.bookreader.views.link.InlineVideoPlayer) ((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getLinkView()).playdefaultVideo(mLinkVOs, bookId, isbn, 0, true);
                                            }
                                        }
                                    }

                                }
                            }
                        } else {
                            ((InlineVideoPlayer) mLinkVOs.getLinkView()).setLinkData(mLinkVOs);
                            ((com.rentalio.bookreader.views.link.InlineVideoPlayer) mLinkVOs.getLinkView()).playdefaultVideo(mLinkVOs, bookId, isbn, 0, true);
                        }
                    } else {
                        // A non-inline video needs a non-empty URL. Otherwise an error alert is
                        // shown.
                        if (mLinkVOs.getUrl() != null && !mLinkVOs.getUrl().isEmpty()) {
                            initDefaultVideoPlayer(mLinkVOs);

                        } else {
                            DialogUtils.showOKAlert(rootView, 0, this, getResources().getString(com.rentalio.epubreader.R.string.alert_error), getResources().getString(com.rentalio.epubreader.R.string.alert_tor_no_resources_found), this);
                        }
                    }
                } else if (type.toString().equalsIgnoreCase(LinkType.WEB_ADDRESSES.toString())) {
                    if (!SDKManager.getInstance().isAnyPopVisible()) {
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                            openLocalHTMLFile(mLinkVOs.getUrl(), mLinkVOs.getWidth(), mLinkVOs.getHeight(), mLinkVOs.isOpenByDefault(), mLinkVOs);
                        } else {
                            customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                        }
                    }
                } else if (type.toString().equalsIgnoreCase(LinkType.IMAGE.toString())) {
                    if (mLinkVOs.getUrl() != null && !mLinkVOs.getUrl().isEmpty()) {
                        if (mLinkVOs.isExternal()) {
                            if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                                openLocalHTMLFile(mLinkVOs.getUrl(), mLinkVOs.getWidth(), mLinkVOs.getHeight(), mLinkVOs.isOpenByDefault(), mLinkVOs);
                            } else {
                                customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                            }
                        } else {
                            // Grouped images are not opened one by one from a tap.
                            if (!mLinkVOs.isGrouped()) {
                                processImage(mLinkVOs, rootView);
                            }
                        }
                    } else {
                        DialogUtils.showOKAlert(rootView, 0, this, getResources().getString(com.rentalio.epubreader.R.string.alert_error), getResources().getString(com.rentalio.epubreader.R.string.alert_tor_no_resources_found), this);
                    }
                } else if (type.toString().equalsIgnoreCase(LinkType.TOC.toString())) {
                    // For TOC links, the URL field holds the folio ID to navigate to.
                    navigatePageByFolioId(mLinkVOs.getUrl(), mLinkVOs.getPageID());
                } else if (type.toString().equalsIgnoreCase(LinkType.DOCUMENTS.toString())) {
                    if (mLinkVOs.isExternal()) {
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                            openLocalHTMLFile(mLinkVOs.getUrl(), mLinkVOs.getWidth(), mLinkVOs.getHeight(), mLinkVOs.isOpenByDefault(), mLinkVOs);
                        } else {
                            customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                        }
                    } else {
                        openDocument("file://" + ( getBookFolderPathCompat("" + bookId, isbn) + File.separator + mLinkVOs.getUrl()));
                    }
                } else if (type.toString().equalsIgnoreCase(LinkType.ACTIVITY_INJECTION.toString())) {
                    mLinkVOs.IsSubmitted();
                } else if (type.toString().equalsIgnoreCase(LinkType.SLIDESHOW.toString())) {
                    processSlideShow(mLinkVOs);
                } else if (type.toString().equalsIgnoreCase(LinkType.YOUTUBESTREAMING.toString())) {
                    if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                        // The video opens only if youtubeUrl + the link URL contains text after
                        // "watch?v=", "/videos/" or "embed/". The match stops at '#', '&' or '?'.
                        // This check only tests that such text exists; the raw link URL, not the
                        // matched part, is what is passed on. If youtubeUrl is null, Java joins it
                        // as the text "null", so the link URL alone must then contain one of these
                        // markers.
                        if (!SDKManager.getInstance().isAnyPopVisible()
                                && Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*").matcher(youtubeUrl + mLinkVOs.getUrl()).find()) {
                            byte[] decodedBytes = Base64.decode("QUl6YVN5RDQ1M0hoU2lHOW82RUY4VTdEUVZ6R2hSSU0xTTd2bDlZ", 0);
                            // The player starts at 0 ms, with autoplay and lightbox mode both on.
                            // Request code 3 is how this result is told apart in onActivityResult.
                            Intent intent = YouTubeStandalonePlayer.createVideoIntent(this, new String(decodedBytes, StandardCharsets.UTF_8), mLinkVOs.getUrl(), 0, true, true);
                            if (intent != null) {
                                startActivityForResult(intent, 3);
                            }
                        }
                    } else {
                        customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                    }
                } else if (type.toString().equalsIgnoreCase(LinkType.KALTURASTREAMING.toString())) {
                    // linkVO is set before the online check, so it changes even when offline.
                    // Inline and non-inline Kaltura links are handled the same way.
                    linkVO = mLinkVOs;
                    if (mLinkVOs.isInline()) {
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                            processVideo(mLinkVOs);
                        } else {
                            customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                        }
                    } else {
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                            processVideo(mLinkVOs);
                        } else {
                            customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                        }
                    }
                } else if (type.toString().equalsIgnoreCase(LinkType.SURVEY.toString())) {
                    if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                        processWebAddress(mLinkVOs);
                    } else {
                        customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                    }
                } else if (type.toString().equalsIgnoreCase(LinkType.MULTIPLE_LINK.toString())) {
                    createMultiLinkPopUP(mLinkVOs, rootView);
                } else if (type.toString().equalsIgnoreCase(LinkType.JUMP_TO_BOOK.toString())) {
                    // In native mode, the book ID is the text after the first "bookID=". For
                    // example, "x?bookID=123" gives "123", but "x?bookID=123&a=b" gives "123&a=b".
                    // A null URL is treated as empty. Without the marker, no request is sent.
                    if (isJumpToBookInNative) {
                        String url;
                        url = mLinkVOs.getUrl() != null ? mLinkVOs.getUrl() : "";
                        String[] temp = url.split("bookID=");

                        if (temp.length > 1) {
                            callFetchCollectionCBMIdRequest(temp[1]);
                        }
                    } else {
                        jumpToBook(mLinkVOs);
                    }
                } else if (type.toString().equalsIgnoreCase(LinkType.STANDALONE_INSTRUCTION.toString())) {
                    openInstruction(mLinkVOs, rootView);
                } else if (type.toString().equalsIgnoreCase(LinkType.VIMEO_VIDEO.toString())) {
                    // linkVO holds the tapped link here. When the lookup below finds a player, it
                    // is attached to this original link while mLinkVOs is replaced by the player's
                    // data.
                    linkVO = mLinkVOs;
                    if (mLinkVOs.isInline()) {
                        if (((com.rentalio.bookreader.views.link.InlineVideoPlayer) linkVO.getLinkView()) != null) {
                            if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                                ((com.rentalio.bookreader.views.link.InlineVideoPlayer) linkVO.getLinkView()).setLinkData(mLinkVOs);
                                processVideo(mLinkVOs);
                            } else {
                                customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                            }
                        } else if (((com.rentalio.bookreader.views.link.InlineVideoPlayer) mLinkVOs.getLinkView()) == null) {
                            // Same page lookup as for inline VIDEO: the first shown page must be a
                            // PDFPage, and every player with a matching folio ID is bound and
                            // processed.
                            if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                                if (((PDFPage) mcurrentPageData[0]).getLinkCollection() != null) {

                                    for (int i = 0; i < ((PDFPage) mcurrentPageData[0]).getLinkCollection().size(); i++) {
                                        if (((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getLinkView() != null) {
                                            if (((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getLinkView().getClass().equals(com.rentalio.bookreader.views.link.InlineVideoPlayer.class)) {
                                                if (mLinkVOs.getFolioID().equalsIgnoreCase(((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getFolioID().toString())) {
                                                    mLinkVOs = (LinkVO) ((com.rentalio.bookreader.views.link.InlineVideoPlayer) ((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getLinkView()).getData();
                                                    linkVO.setLinkView(null, null, (InlineVideoPlayer) mLinkVOs.getLinkView(), null, null, null);
                                                    ((com.rentalio.bookreader.views.link.InlineVideoPlayer) mLinkVOs.getLinkView()).setLinkData(mLinkVOs);
                                                    processVideo(mLinkVOs);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                            }
                        }
                    } else {
                        if (mLinkVOs.getUrl() != null && !mLinkVOs.getUrl().isEmpty()) {
                            if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                                SDKManager.getInstance().setAnyPopVisible(true);
                                processVideo(mLinkVOs);
                            } else {
                                customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                            }
                        } else {
                            DialogUtils.showOKAlert(rootView, 0, this, getResources().getString(com.rentalio.epubreader.R.string.alert_error), getResources().getString(R.string.alert_tor_no_resources_found), this);
                        }
                    }
                } else if ((type.toString().equalsIgnoreCase(LinkType.HTML_WRAP.toString())
                        || type.toString().equalsIgnoreCase(LinkType.KITABOO_WIDGET.toString()))) {
                    // External HTML_WRAP and widget links need a connection. Local ones are opened
                    // from files in the book folder.
                    if (mLinkVOs.isExternal()) {
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                            openLocalHTMLFile(mLinkVOs.getUrl(), mLinkVOs.getWidth(), mLinkVOs.getHeight(), mLinkVOs.isOpenByDefault(), mLinkVOs);
                            linkVO = mLinkVOs;
                        } else {
                            customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                        }
                    } else {
                        String strUrl = mLinkVOs.getUrl();
                        String url = "";
                        // The query string is removed before the file path is built and is not
                        // added back. For example, "wrap/index.html?id=7" opens "wrap/index.html".
                        if (mLinkVOs.getUrl().contains("?")) {
                            url = mLinkVOs.getUrl().substring(0, mLinkVOs.getUrl().indexOf("?"));
                        } else {
                            url = mLinkVOs.getUrl();
                        }
                        String encryptedFilePath = ( getBookFolderPathCompat("" + bookId, isbn) + File.separator + url);
                        String decryptedFilePath = ( getBookFolderPathCompat("" + bookId, isbn) + File.separator + url);
                        // If the local file does not exist, nothing opens and only the analytics
                        // event is sent.
                        if (new File(decryptedFilePath).exists()) {
                            String encryptionFilePath = new File(decryptedFilePath).getParent().toString() + "/encryption.xml";
                            File file = new File(encryptionFilePath);

                            // An encryption.xml in the same folder as the file means the file is
                            // decrypted to an export path first. Otherwise the file is opened in
                            // place. Exceptions are caught only around opening the decrypted file.
                            if (file.exists()) {
                                File exportPath = decryptFilePath(encryptedFilePath);
                                try {
                                    openLocalHTMLFile("file://" + exportPath.getAbsolutePath(), mLinkVOs.getX(), mLinkVOs.getY(), mLinkVOs.isOpenByDefault(), mLinkVOs);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                openLocalHTMLFile("file://" + ( getBookFolderPathCompat("" + bookId, isbn) + File.separator + url), mLinkVOs.getX(), mLinkVOs.getY(), mLinkVOs.isOpenByDefault(), mLinkVOs);
                            }
                        }
                    }
                }
            }

            // The analytics meta holds the title (tooltip), type (online or offline, from the
            // start of this method) and category (link type). If a put fails, the error is printed
            // and the event is still sent with whatever fields were added.
            JSONObject meta = new JSONObject();
            try {
                meta.put("title", mLinkVOs.getTooltip());
                meta.put("type", mLinkVOs.getmResourceClickMode());
                meta.put("category", mLinkVOs.getType().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // For reflowable EPUB with a non-empty CFI list, the event location is the last CFI in
            // the list. Otherwise the link's folio ID is used.
            if (mReaderType == EBookType.REFLOWEPUB
                    && mCFIDArrayList != null
                    && mCFIDArrayList.size() > 0) {
                AnalyticsManager.getInstance(this).TrackEvent(EventName.RESOURCE_CLICKED.toString(), "" + mLinkVOs.getLinkID(), mCFIDArrayList.get(mCFIDArrayList.size() - 1), meta.toString());
            } else {
                AnalyticsManager.getInstance(this).TrackEvent(EventName.RESOURCE_CLICKED.toString(), "" + mLinkVOs.getLinkID(), mLinkVOs.getFolioID(), meta.toString());
            }
        }
    }

    private void callFetchCollectionCBMIdRequest(String cbmID) {
        if (!com.rentalio.epubreader.Utility.Utils.isOnline(PlayerActivity.this)) {
            DialogUtils.displayToast(PlayerActivity.this, this.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (cbmID != null && !cbmID.isEmpty()) {
            new ServiceHandler(PlayerActivity.this, this.getResources().getString(R.string.clientid)).fetchCollectionCBMIdRequest(Long.parseLong(cbmID), UserController.getInstance(mContext).getUserVO().getToken(), new IServiceResponseListener() {
                @Override public void requestCompleted(IServiceResponse iServiceResponse) {
                    if (iServiceResponse != null && iServiceResponse.getResponseRequestType().equals(SERVICETYPES.FETCH_COLLECTION_CBMID_REQUEST)) {
                        FetchCollectionCBMIdResponse mFetchCollectionCBMIdResponse = (FetchCollectionCBMIdResponse) iServiceResponse;
                        bookIdForJumpToBook = Long.parseLong(mFetchCollectionCBMIdResponse.getAssignedKitabooId());
                        if (DBController.getInstance(PlayerActivity.this).getManager().getBookDownloadStatus(UserController.getInstance(PlayerActivity.this).getUserVO().getUserID(), bookIdForJumpToBook)) {
                            onBackPressed();
                        } else {
                            bookIdForJumpToBook = 0;
                            DialogUtils.showAlertWithCloseButton(null, 0, PlayerActivity.this, getResources().getString(R.string.sync_title), "The selected book is not downloaded yet.\n Please download it from Bookshelf.", typeface, PlayerActivity.this);
                        }

                    }

                }

                @Override public void requestErrorOccured(ServiceException e) {
                    if (e != null) {
                        Set set = e.getInvalidFields().entrySet();
                        Iterator i = set.iterator();
                        if (!(e.getInvalidFields().isEmpty()))

                        {
                            Map.Entry me = (Map.Entry) i.next();
                            if (UserController.getInstance(PlayerActivity.this).getUserSettings().getIsAutoLogOffEnabled() && ((int) me.getValue() == 103)) {
                                showSessionExpiredAlert();
                            } else if ((int) me.getValue() == 103 && !e.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                                mServicehandler.refreshUserToken(UserController.getInstance(getBaseContext()).getUserVO().getToken(), e.getResponseRequestType().toString(), this);
                            } else {
                                DialogUtils.displayToast(PlayerActivity.this, e.getMessage(), Toast.LENGTH_LONG, Gravity.CENTER);
                            }
                        }
                    }

                }
            });
        }

    }

    private void customSnackBar(final View rootview, final String msg, final String btnName) {
        Handler handler1 = new Handler(this.getMainLooper());
        handler1.post(new Runnable() {
            @Override public void run() {
                snackbar = Snackbar.make(rootview, msg, Snackbar.LENGTH_LONG);
                snackbar.setAction(btnName, PlayerActivity.this);
                snackbar.setActionTextColor(getResources().getColor(R.color.kitaboo_main_color));
                snackbar.show();
                View sbView = snackbar.getView();
                if (sbView == null) {
                    snackbar = Snackbar.make(rootview, msg, Snackbar.LENGTH_LONG);
                }
                snackbar.setAction(btnName, PlayerActivity.this);
                snackbar.setActionTextColor(getResources().getColor(R.color.kitaboo_main_color));
                snackbar.show();
            }
        });

    }

    private void copyAssets(File path) {
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list("");
        } catch (IOException e) {
        }
        for (String filename : files) {
            if (filename.equals("kitabooscormplayer.html")) {
                InputStream in = null;
                OutputStream out = null;
                if (path.exists()) {
                    try {
                        File outFile = new File(path, filename);
                        if (!outFile.exists()) {
                            outFile.createNewFile();
                        }
                        out = new FileOutputStream(outFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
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


    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }


    private String getBookFolderPathCompat(String bookIdStr, String isbn) {
        return mthumbnailpath;
    }

    private void jumpToBook(LinkVO vo) {
        openLocalHTMLFile(vo.getUrl() + ServiceConstant.SHARED_TOKEN + com.rentalio.epubreader.Utility.Utils.escapeString
                        (token) +
                        ServiceConstant.SHARED_USER_ID + userID +
                        ServiceConstant.SHARED_USER_NAME +
                        userName +
                        ServiceConstant.SHARED_FIRST_NAME +
                        firstName + ServiceConstant.SHARED_LAST_NAME + lastName +
                        ServiceConstant.SHARED_ROLE_NAME + accountType + ServiceConstant
                        .SHARED_PROFILE_PIC + profilePic, vo.getX(), vo
                        .getY(), vo.isOpenByDefault(), vo);

    }

    private void openInstruction(LinkVO linkVO, View v) {
        String instructionText = "";

        for (String entryString : linkVO.getProperties().toString().split(";")) {
            if (!TextUtils.isEmpty(entryString) && entryString.contains("instruction")) {
                instructionText = entryString;
                break;
            }
        }

        if (mInstructionPopup == null) {
            SDKManager.getInstance().getGetLocalBookData().closePopUp();
            if (!instructionText.isEmpty()) {
                String[] key_value = instructionText.split(":");
                if (key_value.length > 1) {
                    if (!TextUtils.isEmpty(key_value[1].toString())) {
                        StandaloneInstruction mInstruction = new StandaloneInstruction(this, key_value[1].toString());
                        mInstruction.buildView(R.layout.instructionlayout);
                        View layout = mInstruction.getView();
                        float actualHeightDPI = getResources().getDisplayMetrics().densityDpi;
                        int width = (int) ((1 * actualHeightDPI / PlayerUIConstants.BASE_DPI) * 200.0f);
                        int height = (int) (width * .88f);
                        mInstructionPopup = new PopupWindow(layout, width, height);
                        mInstructionPopup.setContentView(layout);
                        mInstruction.setPopupWindow(mInstructionPopup);
                        mInstruction.setLinkView(v);
                        mInstructionPopup.setFocusable(false);
                        mInstruction.setPosition(v);
                        mInstructionPopup.setOutsideTouchable(false);
                    } else {
                        Toast.makeText(PlayerActivity.this, this.getResources().getString(R.string.no_instruction_markup), 0).show();
                    }

                }
            } else {
                Toast.makeText(PlayerActivity.this, this.getResources().getString(R.string
                        .no_instruction_markup), 0).show();
            }

        } else {
            this.hideDialog();
        }

    }

    private void createMultiLinkPopUP(LinkVO linkVO, View v) {
        try {
            mPopup = new MultiLinkPopup(this);
            mPopup.setData(linkVO.getMultiLink(), linkVO.getIconType());
            mPopup.showHidePopup(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String encryptExternalLinkUrl(LinkVO linkVO) {
        String kitabooId = String.valueOf(isbn);
        long currentTime = System.currentTimeMillis();
        String stringToEncrypt;
        String externalUrl = "";
        externalUrl = externalUrl + linkVO.getUrl();

        externalUrl = externalUrl + "?bat=";
        stringToEncrypt = kitabooId + "|" + currentTime + "|" + new Random().nextInt(1000);
        try {
            ConversionUtils.setKey("ENCRYPTION_KEY_PLACEHOLDER");
            externalUrl = externalUrl.concat(URLEncoder.encode(ConversionUtils.encrypt_external_link(stringToEncrypt)));
            if (externalUrl.contains(".pdf") || externalUrl.contains(".doc")) {
                externalUrl = "http://docs.google.com/gview?embedded=true&url=" + externalUrl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return externalUrl;
    }


    private void openLocalHTMLFile(String str, float x, float y,
                                   boolean openByDefault, LinkVO linkVO) {
        Bundle b = new Bundle();
        b.putBoolean("isOriantationLocked", false);
        b.putString("path", str);
        b.putFloat("Xval", x);
        b.putFloat("Yval", y);
        if (openByDefault) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                SDKManager.getInstance().setmLastClickedLinkVo(linkVO);
                String pkgName = this.getPackageName();
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + pkgName));
                this.startActivityForResult(intent, 6);
                SDKManager.getInstance().setAnyPopVisible(false);
            } else {
                SDKManager.getInstance().setAnyPopVisible(false);
                htmlIntent = new Intent(this, FloatingHTMLViewService.class);
                htmlIntent.putExtras(b);
                startService(htmlIntent);
            }
        } else {
            Intent htmlIntent = new Intent(this, Webplayer.class);
            b.putString("isbn", isbn);
            htmlIntent.putExtras(b);
            startActivity(htmlIntent);
        }
    }

    private void processCommentsMarkUp(LinkVO linkVO) {
        Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = com.rentalio.commons.notifier.GlobalDataManager
                .getInstance().getPagesContainerWidth() / 2;
        lp.height = (int) (com.rentalio.commons.notifier.GlobalDataManager
                .getInstance().getPagesContainerHeight() / 2.5);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager
                .LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setAttributes(lp);
        dialog.setContentView(R.layout.commentsmarkup);
        String url = linkVO.getUrl();
        LinearLayout commentslayouts = (LinearLayout) dialog.findViewById(R.id.commentsLayout);
        if (!url.contains("/")) {
            TextView comment = (TextView) commentslayouts.findViewById(R.id.comments);
            comment.setText(linkVO.getUrl());
            comment.setTextColor(Color.BLACK);
        }
        TextView commentDescription = (TextView) commentslayouts.findViewById(R.id.commentsdescription);
        commentDescription.setText(url);
        Button closeBtn = (Button) dialog.findViewById(R.id.closebutton);
        dialog.show();
        dialog.setOnDismissListener(this);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                SDKManager.getInstance().setAnyPopVisible(false);
            }
        });
    }

    private void processWebAddress(LinkVO vo) {
        if (vo.getType() == LinkVO.LinkType.SURVEY) {
            linkVO = vo;
            boolean isOnline = com.rentalio.epubreader.Utility.Utils.isOnline(this);
            if (isOnline) {
                params.clear();
                params.add(new BasicNameValuePair("entryID", vo.getUrl()));
                params.add(new BasicNameValuePair("type", "3"));
                params.add(new BasicNameValuePair("bookID", SDKManager.getInstance().getGetLocalBookData().getBookID() + ""));
                boolean isonline = com.rentalio.epubreader.Utility.Utils.isOnline(this);
                if (isonline) {
                    mServicehandler.getSecureUrl(this, params);

                } else {
                    customSnackBar(mainview, this.getResources().getString(R.string.no_internet_try_again), this.getResources().getString(R.string.dismiss_snackbar));
                }
            } else {
                customSnackBar(mainview, this.getResources().getString(R.string.no_internet_try_again), this.getResources().getString(R.string.dismiss_snackbar));
            }

        } else {
            Intent htmlIntent = new Intent(this, LinkWebViewPlayer.class);
            Bundle b = new Bundle();
            b.putBoolean("isOriantationLocked", false);
            b.putString("path", vo.getUrl());

            if (vo.getSecureUrlType() != null) {
                b.putString("streamType", vo.getSecureUrlType().toString());
            } else {
                b.putString("streamType", "");
            }
            htmlIntent.putExtras(b);
            startActivity(htmlIntent);
        }
    }

    private void processImage(LinkVO linkVO, View v) {
        dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        String path = getBookFolderPathCompat("" + bookId, isbn);

        if (new File(path + File.separator + linkVO.getUrl()).exists()) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, -1);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager
                    .LayoutParams.FLAG_FULLSCREEN);
            mImageViewer = new ImageViewer(this, dialog);
            mImageViewer.buildView(R.layout.linkimageview,
                    path + File.separator + linkVO.getUrl(), isbn, linkVO.getImageCaption());
            dialog.setContentView(mImageViewer.getView());
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.show();
            dialog.getWindow().setAttributes(lp);
            dialog.setOnDismissListener(this);
        } else {
            SDKManager.getInstance().setAnyPopVisible(false);
            DialogUtils.showOKAlert(v, 0, this, this.getResources().getString(R.string
                            .alert_error),
                    this.getResources().getString(R.string
                            .alert_tor_no_resources_found), this);
        }

    }

    public void openDocument(String fileUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.parse(fileUrl).toString());
        String mimeType = myMime.getMimeTypeFromExtension(ext);
        if (!ext.equalsIgnoreCase("") && mimeType != null) {
            intent.setDataAndType(Uri.parse(fileUrl), mimeType);
        } else {
            intent.setDataAndType(Uri.parse(fileUrl), "text/*");
        }
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        if (list.size() == 0) {
            DialogUtils.displayToast(this, getResources().getString(R.string.no_application_available), Toast.LENGTH_LONG, Gravity.CENTER);
            SDKManager.getInstance().setAnyPopVisible(false);
        } else {
            if (Build.VERSION.SDK_INT >= 24) {
                // Allow file:// URIs to be handed to the viewer app
                try {
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            startActivityForResult(intent, 1003);
        }
    }

    /**
     * Opens the slideshow screen with the image list, caption, book ID and ISBN, then plays a
     * zoom-in entry animation.
     */
    private void processSlideShow(LinkVO resource) {
        Intent intent = new Intent(PlayerActivity.this,
                LinkSlideShowActivity.class);
        Bundle bundle = new Bundle();
        // The URL field holds a semicolon-separated image list. String.split drops trailing empty
        // entries, so "a.png;b.png;" yields two images.
        bundle.putStringArray("imagelist", resource.getUrl().split("\\;"));
        bundle.putString("imagecaption", resource.getImageCaption());
        bundle.putLong("bookid", bookId);
        bundle.putString("isbn", isbn);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.zoom_in, 0);
    }

    /**
     * An empty or null URL opens nothing. Otherwise the URL is trimmed and streamed online, with
     * the link type as the stream type.
     */
    private void processKalturaVideo(LinkVO resource) {
        String url = resource.getUrl();

        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(PlayerActivity.this,
                    LinkVideoPlayer.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isOriantationLocked", false);
            bundle.putString("videopath", resource.getUrl().trim());
            bundle.putBoolean("isOnline", true);
            bundle.putString("streamType", resource.getType().toString());
            // The stream uses the ID of the first class in the local book data. An empty string is
            // sent when the book has no classes.
            if (SDKManager.getInstance().getGetLocalBookData().getClassList()
                    .size() > 0) {
                bundle.putString(
                        "classID",
                        ((IClass) SDKManager.getInstance().getGetLocalBookData()
                                .getClassList().get(0)).getID());
            } else {
                bundle.putString("classID", "");
            }
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void processAudio(LinkVO resource, View view) {
        // The book folder is resolved from the book ID as text and the ISBN. The link URL is
        // treated as a path relative to that folder.
        String folderPath = getBookFolderPathCompat(bookId + "", isbn);
        String path = folderPath + File.separator + resource.getUrl();
        File fl = new File(path);

        if (fl.exists()) {
            SDKManager.getInstance().setCurrentAudioPlayingFolioID(
                    resource.getFolioID());
            // The page's sync link after this one (its 1-based place in the sync list) plays when
            // this one ends; 0 when there is none.
            ArrayList<LinkVO> syncLinks = SDKManager.getInstance().getCurrentPageAudioSyncList();
            int next = syncLinks.indexOf(resource) + 1;
            SDKManager.getInstance().setLinkSequence(next > 0 && next < syncLinks.size() && syncLinks.get(next).getFolioID().equals(resource.getFolioID()) ? next + 1 : 0);
            SDKManager.getInstance().setAudioSyncClicked(true);
            this.mAudioManager = new LinkAudioView(PlayerActivity.this, path,
                    resource, bookId, isbn, currentFoliId,
                    audioSeekBarVisibility, audioTimeVisibility,
                    audioDragIconVisibility, audioPlayerPopupPosition);
            mAudioManager.buildView(R.layout.audiolayout);
            mAudioManager.setAudioControlListener(PlayerActivity.this);

            boolean isAudioSync = resource.isAudioSync();
            // No popup is created while read-aloud auto play or read-to-me is on
            if (SDKManager.getInstance().getGetLocalBookData()
                    .isIsReadAloudAutoPlay()
                    || SDKManager.getInstance().getGetLocalBookData()
                    .isReadToMe()) {

            } else {
                View v = mAudioManager.getView();
                if (isAudioSync) {
                    // Synced audio gets a 0 by 0 popup, while other audio wraps its content.
                    mAudioPopup = new PopupWindow(v, 0, 0);
                } else {
                    mAudioPopup = new PopupWindow(v,
                            (int) RadioGroup.LayoutParams.WRAP_CONTENT,
                            (int) RadioGroup.LayoutParams.WRAP_CONTENT);
                }
                mAudioPopup.setContentView(v);
            }
            // The manager receives the current mAudioPopup field. On the read-aloud path no new
            // popup was assigned above, so this is whatever the field already held.
            mAudioManager.setAudioPlayerPopup(mAudioPopup);
            mAudioManager.setLinkView(view);

            if (mAudioPopup != null) {
                mAudioManager.setAudioPlayerPosition();
                // With no focus and no outside touch handling, touches outside the popup reach the
                // page beneath while audio plays.
                mAudioPopup.setFocusable(false);
                mAudioPopup.setOutsideTouchable(false);
                SDKManager.getInstance().setmState(PlayerState.NAVIGATION);
                // Dismissing the popup clears the audio-sync flag and sync rectangle, closes the
                // audio view, and releases the manager. Each tap then starts from a fresh
                // LinkAudioView.
                mAudioPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        SDKManager.getInstance().setAudioSyncClicked(false);
                        if (mAudioManager != null)
                            mAudioManager.close();
                        mAudioManager = null;
                        SDKManager.getInstance().setCurrAudioSyncRect(null);
                        SDKManager.getInstance().setAnyPopVisible(false);
                    }
                });
            }
        } else {
            // When the audio file is missing, the popup-visible flag is cleared before the error
            // alert appears.
            SDKManager.getInstance().setAnyPopVisible(false);
            DialogUtils.showOKAlert(view, 0, this, getResources().getString(R.string.alert_error),
                    getResources().getString(R.string.alert_tor_no_resources_found), this);
        }
    }

    private void processVideo(LinkVO resource) {
        playVideoByType(resource);
    }

    /**
     * Opens a video file from the book folder in the built-in video player.
     *
     * @param resource
     */

    private void initDefaultVideoPlayer(LinkVO resource) {
        String folderPath = getBookFolderPathCompat(bookId + "", isbn);
        String path = folderPath + File.separator + resource.getUrl();
        File fl = new File(path);
        // When the file is absent, nothing is started and no message is shown.
        if (fl.exists()) {
            try {
                Intent intent = new Intent(PlayerActivity.this,
                        LinkVideoPlayer.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isOriantationLocked", false);
                bundle.putString("videopath", path);
                bundle.putString("isbnNo", isbn);
                bundle.putBoolean("isInline", resource.isInline());
                if (resource.getmResourceClickMode().equalsIgnoreCase(
                        "online")) {
                    bundle.putBoolean("isOnline", true);
                } else {
                    bundle.putBoolean("isOnline", false);
                }
                // A plain VIDEO link is always played as offline, whatever its click mode says.
                if (resource.getType() == LinkVO.LinkType.VIDEO) {
                    bundle.putBoolean("isOnline", false);
                }
                intent.putExtras(bundle);
                startActivityForResult(intent, 1004);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void playVideoByType(LinkVO resource) {
        // The progress dialog is shown before the type is checked, including on the offline
        // branches that only show a snackbar.
        mProgressDialog.show();
        ArrayList<NameValuePair> params = new ArrayList();
        if (resource.getType().toString()
                .equalsIgnoreCase(LinkVO.LinkType.KALTURASTREAMING.toString())) {
            if (Utils.isOnline(this)) {
                params.add(new BasicNameValuePair("entryID", resource.getUrl()
                        .trim()));
                params.add(new BasicNameValuePair("type", "1"));
                // The secure URL arrives later through this activity's service response callback,
                // not as a return value.
                mServicehandler.getSecureUrl(this, params);
            } else {
                customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
            }
        } else if (resource.getType().toString()
                .equalsIgnoreCase(LinkVO.LinkType.VIMEO_VIDEO.toString())) {
            if (Utils.isOnline(this)) {
                // The Vimeo ID is the text after the last '/', for example ".../video/12345" gives
                // "12345". A URL with no '/' gives lastIndexOf -1, so the whole URL is used as the
                // ID.
                String id = resource.getUrl().substring(
                        resource.getUrl().lastIndexOf('/') + 1);
                params.add(new BasicNameValuePair("vimeoID", id));
                params.add(new BasicNameValuePair("duration", 0 + ""));
                mServicehandler.getVimeoUrl(this, params);
            } else {
                customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
            }
        } else {
            initDefaultVideoPlayer(resource);
        }
    }

    /**
     * Decrypts a file into "dummy.html" in the same folder, using the ISBN as key with the size
     * argument 128. Every call deletes and reuses that one name, so the folder holds only the
     * latest decrypted copy. Any exception is only printed. The returned File may then be null or
     * may point at an empty or partly written file.
     */
    public File decryptFilePath(String filePath) {
        File temp = null;
        try {
            String parPath = new File(filePath).getParent();
            String key = isbn;
            byte[] bytes;
            File file = new File(filePath);
            // The buffer is sized from file.length() cast to int, so the whole file is held in
            // memory at once.
            bytes = new byte[(int) file.length()];
            FileInputStream fileInputStream = new FileInputStream(file);
            fileInputStream.read(bytes);
            fileInputStream.close();
            byte[] encryptedData = null;
            encryptedData = EncryptionManager.decrypt(bytes, key, 128);
            temp = new File(parPath + "/dummy.html");
            if (temp.exists()) {
                temp.delete();
            }
            temp.createNewFile();
            FileOutputStream fos = new FileOutputStream(temp);
            fos.write(encryptedData);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return temp;
    }

    @Override
    public void updateCurrentPositionOfPageSearchData(int currentPosition) {
        if (mReaderType == EBookType.REFLOWEPUB) {

        } else if (mReaderType == EBookType.FIXEDKITABOO) {
            if (mIsElasticSearch) {

            }
        }
    }

    @Override
    public void onCfidReceived(ArrayList<String> cfiList, String timestamp) {
        if (mReaderType == EBookType.REFLOWEPUB) {
            Log.d("Royalty_Checking_CFIReceived", cfiList.toString());

            // Tracking for the page being left is saved with the old CFI list before that list is
            // replaced. Swapping these steps would record the new page's CFIs against the old page
            // data. On the first call the list is null, so nothing is saved.
            if (null != mCFIDArrayList && !mCFIDArrayList.isEmpty()) {
                savePageTrackingDataForReflow(mCurrentPageData, mCFIDArrayList, isFromBackpressed);
            }
            // The open time is stamped with the current device time, while the timestamp passed in
            // is kept separately in mCfiOpenTimeStamp.
            SDKManager.getInstance().setOpenTimeStampOfCFID(Utils.getDateTime());
            mCFIDArrayList = cfiList;
            mCfiOpenTimeStamp = timestamp;
        }
    }

    @Override
    public void getFirstCFIOnCurrentPage(String firstCFIOnPAge) {
        // A null or empty CFI leaves currentCFID and the SDK count at their previous values.
        if ((firstCFIOnPAge != null) && (!firstCFIOnPAge.isEmpty())) {
            currentCFID = DatabaseManager.getInstance(this)
                    .getCurrentCFIDCount(firstCFIOnPAge, bookId, userID);
            SDKManager.getInstance().setCurrentCFIDCount(currentCFID);
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            // Any open snackbar is dismissed on every click handled here, before the view ID is
            // dispatched.
            if (snackbar != null) {
                snackbar.dismiss();
            }
        }
        int i = (v.getId());
        if (i == R.id.search_prev_text) {
            // Reflowable books step through search hits with the renderer's elastic search
            // navigation. Fixed Kitaboo books in landscape use the landscape variants, which
            // account for two pages being on screen.
            if (mReaderType == EBookType.REFLOWEPUB) {
                renderView.onPreviousClickElasticSearch();
            } else {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (mReaderType == EBookType.FIXEDKITABOO) {
                        onSearchPrevClickedForLandscape();
                    } else {
                        onSearchPreviousClicked();
                    }
                } else {
                    onSearchPreviousClicked();
                }
            }

        } else if (i == R.id.search_next_text) {
            if (mReaderType == EBookType.REFLOWEPUB) {
                renderView.onNextClickElasticSearch();
            } else {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (mReaderType == EBookType.FIXEDKITABOO) {
                        onSearchNextClickedForLandscape();
                    } else {
                        onSearchNextClicked();
                    }
                } else {
                    onSearchNextClicked();
                }
            }

        } else if (i == R.id.search_maximize_text) {
            if (mTabSearchList.getVisibility() == View.VISIBLE)
                mTabSearchList.setVisibility(View.GONE);
            else
                mTabSearchList.setVisibility(View.VISIBLE);

        } else if (i == R.id.elastic_search_cancel) {
            // Elastic search is switched off on GlobalDataManager, SDKManager and the renderer
            // before highlights are cleared. The mode then returns to NAVIGATION and the search
            // panel is rebuilt.
            GlobalDataManager.getInstance().setElasticSearchActive(false);
            SDKManager.getInstance().setElasticSearchActive(false);
            renderView.isElasticSearchActive(false);
            if (mReaderType == EBookType.REFLOWEPUB) {
                // Only reflowable books keep elastic search data in the renderer that needs
                // clearing.
                renderView.clearAllElasticSearchData();
            }
            renderView.highlightSearchText("", null, mIsElasticSearch, false, false);
            GlobalDataManager.getInstance().setCurrMode(PlayerState.NAVIGATION);
            onSearchCancelClick();
            customSearchPanel(mIsElasticSearch);

        } else if (i == R.id.txtnext) {
            int nextFolio = getCurrPageIDByDisplayNum(getNextFoliId(currentFoliId));
            // A result of -1 means no page matched the display number, and the tap does nothing.
            if (nextFolio != -1) {
                // Page mode 1 and portrait both use single pages. Here the result of
                // getCurrPageIDByDisplayNum is treated as one-based, so 7 opens page index 6.
                if (SDKManager.getInstance().getPageMode() == 1) {
                    renderView.autoPageChange(nextFolio - 1);
                } else {
                    int orientation = getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        renderView.autoPageChange(nextFolio - 1);
                    } else {
                        // In landscape, with a page mode other than 1, pages are shown in pairs,
                        // so the target is a spread index. Folios 0 and 1 both open spread 0.
                        // Otherwise the folio is halved with integer division, so 4 and 5 both
                        // open spread 2.
                        if (nextFolio == 0 || nextFolio == 1) {
                            renderView.autoPageChange(0);
                        } else {
                            int indexpage = nextFolio / 2;
                            renderView.autoPageChange(indexpage);
                        }
                    }
                }
            }
        } else if (i == R.id.txtprevious) {
            // Previous navigation starts from currentFoliIdPrev, which is a separate field from
            // the currentFoliId used for next. The two are updated independently.
            int previousFolio = getCurrPageIDByDisplayNum(getPreviousFolioId(currentFoliIdPrev));
            if (previousFolio != -1) {
                if (SDKManager.getInstance().getPageMode() == 1) {
                    renderView.autoPageChange(previousFolio - 1);
                } else {
                    int orientation = getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        renderView.autoPageChange(previousFolio - 1);
                    } else {
                        if (previousFolio == 0 || previousFolio == 1) {
                            renderView.autoPageChange(0);
                        } else {
                            int indexpage = previousFolio / 2;
                            renderView.autoPageChange(indexpage);
                        }
                    }
                }
            }
        } else if (i == R.id.zoom_100) {
            Button b11 = (Button) v;
            // Compares the requested step with the stored zoom level to pick the direction. A
            // button equal to the current level goes through ZOOM_DEC. The stored level is then
            // overwritten so the next press compares against this step.
            if (getScaleValue(b11.getText().toString()) > SDKManager.getInstance().getZoomLevel())
                renderView.zoomLevel(ZOOM_INC, getScaleValue(b11.getText().toString()));
            else
                renderView.zoomLevel(ZOOM_DEC, getScaleValue(b11.getText().toString()));
            SDKManager.getInstance().setZoomLevel(getScaleValue(b11.getText().toString()));

        } else if (i == R.id.zoom_125) {
            Button b12 = (Button) v;
            if (getScaleValue(b12.getText().toString()) > SDKManager.getInstance().getZoomLevel())
                renderView.zoomLevel(ZOOM_INC, getScaleValue(b12.getText().toString()));
            else
                renderView.zoomLevel(ZOOM_DEC, getScaleValue(b12.getText().toString()));
            SDKManager.getInstance().setZoomLevel(getScaleValue(b12.getText().toString()));

        } else if (i == R.id.zoom_150) {
            Button b13 = (Button) v;
            if (getScaleValue(b13.getText().toString()) > SDKManager.getInstance().getZoomLevel())
                renderView.zoomLevel(ZOOM_INC, getScaleValue(b13.getText().toString()));
            else
                renderView.zoomLevel(ZOOM_DEC, getScaleValue(b13.getText().toString()));
            SDKManager.getInstance().setZoomLevel(getScaleValue(b13.getText().toString()));

        } else if (i == R.id.zoom_175) {
            Button b14 = (Button) v;
            if (getScaleValue(b14.getText().toString()) > SDKManager.getInstance().getZoomLevel())
                renderView.zoomLevel(ZOOM_INC, getScaleValue(b14.getText().toString()));
            else
                renderView.zoomLevel(ZOOM_DEC, getScaleValue(b14.getText().toString()));
            SDKManager.getInstance().setZoomLevel(getScaleValue(b14.getText().toString()));

        } else if (i == R.id.zoom_200) {
            Button b15 = (Button) v;
            if (getScaleValue(b15.getText().toString()) > SDKManager.getInstance().getZoomLevel())
                renderView.zoomLevel(ZOOM_INC, getScaleValue(b15.getText().toString()));
            else
                renderView.zoomLevel(ZOOM_DEC, getScaleValue(b15.getText().toString()));
            SDKManager.getInstance().setZoomLevel(getScaleValue(b15.getText().toString()));

        }
    }

    /**
     * Maps a zoom button label to a zoom step from 1 to 5, for example "150" gives 3 and "200"
     * gives 5. Any other label, including an empty one, falls back to 1, the same step as "100".
     */
    public int getScaleValue(String value) {
        switch (value) {
            case "100":
                return 1;
            case "125":
                return 2;
            case "150":
                return 3;
            case "175":
                return 4;
            case "200":
                return 5;
        }
        return 1;
    }

    /**
     * Next-result handling for a fixed book on a non-mobile device. It first steps through
     * highlights on the current page, then moves to the following page entry.
     */
    private void onSearchNextClickedForLandscape() {
        if (mSearchArrayList.size() > 0) {
            if (SDKManager.getInstance().getSearchPageWiseIterationPosition() < mSearchArrayList.size() - 1) {
                // Highlights on a page are indexed 0 to size - 1. With 3 rects, positions 0 and 1
                // step forward on the same page, and position 2 moves to the next page entry.
                if (SDKManager.getInstance().getCurrentPositionOfPageSearchData() < SdkDatabaseManager.getInstance(this).getSearchHightlightRectsForCurrentPage().size() - 1) {
                    SDKManager.getInstance().setCurrentPositionOfPageSearchData(SDKManager.getInstance().getCurrentPositionOfPageSearchData() + 1);

                    renderView.drawSequesntialSearchHighlight();
                } else {

                    // The page-wise position is advanced before its bound is known. If it runs
                    // past mSearchArrayListPageWise, it is stepped back so it stays on the last
                    // valid entry.
                    SDKManager.getInstance().setSearchPageWiseIterationPosition(SDKManager.getInstance().getSearchPageWiseIterationPosition() + 1);
                    if (mSearchArrayListPageWise.size() > SDKManager.getInstance().getSearchPageWiseIterationPosition()) {

                        // A newly reached page starts from its first highlight.
                        SDKManager.getInstance().setCurrentPositionOfPageSearchData(0);

                        // The page number is stored as text. Integer.parseInt throws
                        // NumberFormatException if it is not a plain integer.
                        renderView.navigatePage(Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()), "", "", isMobile, false);

                        if (!isMobile) {
                            // In the non-mobile layout, an even page that has a following entry
                            // also gets that next entry applied at once. The current entry is then
                            // applied again after the delay.
                            if (Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) % 2 == 0 && mSearchArrayListPageWise.size() > SDKManager.getInstance().getSearchPageWiseIterationPosition() + 1) {


                                onSearchItemClick(mSearchQuery,
                                        mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition() + 1), mIsElasticSearch, false, false);
                            }


                            // The runnable reads the page-wise position when it runs, 500 ms
                            // later, not when it is posted. Another next or previous click in that
                            // window changes which entry gets highlighted. The delay lets the page
                            // requested by navigatePage render before its highlight is applied.
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    onSearchItemClick(mSearchQuery,
                                            mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()), mIsElasticSearch, false, false);
                                }
                            }, 500);

                        } else {
                            onSearchItemClick(mSearchQuery,
                                    mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()), mIsElasticSearch, false, false);
                        }
                    } else {
                        // Undo the advance made above, so a later previous click starts from the
                        // last real entry.
                        SDKManager.getInstance().setSearchPageWiseIterationPosition(SDKManager.getInstance().getSearchPageWiseIterationPosition() - 1);


                        Toast.makeText(this, "No next search available", Toast.LENGTH_SHORT).show();


                    }
                }


            } else {
                Toast.makeText(this, "No next search available", Toast.LENGTH_SHORT).show();

            }
        } else {
            Toast.makeText(this, "No next search available", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Specifies the logic for clicking on previous in case of search result.
     */
    private void onSearchPrevClickedForLandscape() {
        if (mSearchArrayList.size() > 0) {
            // Previous is allowed unless both positions are 0, which is the first highlight of the
            // first page entry.
            if (SDKManager.getInstance().getSearchPageWiseIterationPosition() > 0 || SDKManager.getInstance().getCurrentPositionOfPageSearchData() != 0) {
                if (SDKManager.getInstance().getCurrentPositionOfPageSearchData() > 0) {
                    SDKManager.getInstance().setCurrentPositionOfPageSearchData(SDKManager.getInstance().getCurrentPositionOfPageSearchData() - 1);
                    renderView.drawSequesntialSearchHighlight();

                } else {

                    // The in-page position is already 0 on this path and is left unchanged.
                    SDKManager.getInstance().setSearchPageWiseIterationPosition(SDKManager.getInstance().getSearchPageWiseIterationPosition() - 1);

                    renderView.navigatePage(Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()), "", "", isMobile, false);

                    if (!isMobile) {
                        // The mirror of the next-side rule: an odd page other than page 1, with an
                        // entry before it, gets that earlier entry applied at once. The current
                        // entry follows after the delay.
                        if (Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) % 2 != 0 && Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) != 1 && mSearchArrayListPageWise.size() > SDKManager.getInstance().getSearchPageWiseIterationPosition() - 1 && SDKManager.getInstance().getSearchPageWiseIterationPosition() >= 1) {
                            onSearchItemClick(mSearchQuery,
                                    mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition() - 1), mIsElasticSearch, true, false);
                        }
                        // The runnable reads the page-wise position when it runs, not when posted,
                        // so a click within the 500 ms changes the entry used. The delay lets the
                        // navigated page render before its highlight is drawn.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                onSearchItemClick(mSearchQuery,
                                        mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()), mIsElasticSearch, true, false);

                            }
                        }, 500);

                    } else {
                        onSearchItemClick(mSearchQuery,
                                mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()), mIsElasticSearch, true, false);

                    }

                }
            } else {
                Toast.makeText(this, "No Previous search available", Toast.LENGTH_SHORT).show();
            }
        } else {

            Toast.makeText(this, "No Previous search available", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Specifies the logic for clicking on next in case of search result.
     */
    private void onSearchNextClicked() {
        // Set on every next request, even when no further result exists.
        isNextCliked = true;

        // Fixed books step through pages, while fixed EPUBs step through a flat result index
        // together with a per-chapter sequential index.
        if (mReaderType == EBookType.FIXEDKITABOO) {
            if (mSearchArrayList.size() > 0) {
                if (SDKManager.getInstance().getSearchPageWiseIterationPosition() < mSearchArrayList.size() - 1) {
                    if (SDKManager.getInstance().getCurrentPositionOfPageSearchData() < SdkDatabaseManager.getInstance(this).getSearchHightlightRectsForCurrentPage().size() - 1) {
                        SDKManager.getInstance().setCurrentPositionOfPageSearchData(SDKManager.getInstance().getCurrentPositionOfPageSearchData() + 1);

                        renderView.drawSequesntialSearchHighlight();
                    } else {
                        // The position is advanced before the bound check and stepped back below
                        // when there is no further page entry.
                        SDKManager.getInstance().setSearchPageWiseIterationPosition(SDKManager.getInstance().getSearchPageWiseIterationPosition() + 1);
                        if (SDKManager.getInstance().getSearchPageWiseIterationPosition() < mSearchArrayListPageWise.size()) {

                            renderView.navigatePage(Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()), "", "", isMobile, false);

                            onSearchItemClick(mSearchQuery,
                                    mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()), mIsElasticSearch, false, false);

                        } else {
                            SDKManager.getInstance().setSearchPageWiseIterationPosition(SDKManager.getInstance().getSearchPageWiseIterationPosition() - 1);
                            Toast.makeText(this, "No next search available", Toast.LENGTH_SHORT).show();
                        }

                    }


                } else {
                    Toast.makeText(this, "No next search available", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "No next search available", Toast.LENGTH_SHORT).show();
            }

        } else if (mReaderType == EBookType.FIXEDEPUB) {
            // The bound checks use mSearchArrayList, but the lookups below use SDKManager's
            // getSearchData(). Both must hold the same entries in the same order. A next result
            // exists only when index + 1 <= size - 1; for example, with size 5, index 3 moves to 4
            // and index 4 stops here.
            if (SDKManager.getInstance().getSearchIndexEpub() < 0) {
                Toast.makeText(this, "No next search available", Toast.LENGTH_SHORT).show();
            } else if (SDKManager.getInstance().getSearchIndexEpub() > mSearchArrayList.size()) {
                Toast.makeText(this, "No next search available", Toast.LENGTH_SHORT).show();
            } else if (SDKManager.getInstance().getSearchIndexEpub() + 1 > mSearchArrayList.size() - 1) {
                Toast.makeText(this, "No next search available", Toast.LENGTH_SHORT).show();
            } else {


                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {


                    // Chapters are compared case-insensitively. A result in the same chapter bumps
                    // both the flat and the in-chapter sequential index. A new chapter resets the
                    // sequential index to 0 and opens the chapter by name, with page 0.
                    if (SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub()).getChapterName().equalsIgnoreCase(SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub() + 1).getChapterName())) {
                        SDKManager.getInstance().setSearchIndexEpub(SDKManager.getInstance().getSearchIndexEpub() + 1);

                        SDKManager.getInstance().setSearchSequentialIndexEpub(SDKManager.getInstance().getSearchSequentialIndexEpub() + 1);

                        onSearchItemClick(mSearchQuery,
                                mSearchArrayList.get(SDKManager.getInstance().getSearchIndexEpub()), mIsElasticSearch, false, true);

                    } else {
                        SDKManager.getInstance().setSearchIndexEpub(SDKManager.getInstance().getSearchIndexEpub() + 1);

                        SDKManager.getInstance().setSearchSequentialIndexEpub(0);


                        renderView.navigatePage(0, SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub()).getChapterName(), "", isMobile, false);

                    }


                } else {

                    if (SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub()).getChapterName().equalsIgnoreCase(SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub() + 1).getChapterName())) {
                        SDKManager.getInstance().setSearchIndexEpub(SDKManager.getInstance().getSearchIndexEpub() + 1);

                        SDKManager.getInstance().setSearchSequentialIndexEpub(SDKManager.getInstance().getSearchSequentialIndexEpub() + 1);


                        renderView.drawSequesntialSearchHighlight();


                    } else {
                        SDKManager.getInstance().setSearchIndexEpub(SDKManager.getInstance().getSearchIndexEpub() + 1);
                        // In landscape, a result in a new chapter that is already on the
                        // right-hand page (mcurrentPageData[1]) is only redrawn. Otherwise the
                        // sequential index restarts at 0 and the reader navigates to that chapter.
                        // mcurrentPageData must hold at least two pages here.
                        if (SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub()).getChapterName().equalsIgnoreCase(mcurrentPageData[1].getChapterName())) {
                            renderView.drawSequesntialSearchHighlight();
                        } else {
                            SDKManager.getInstance().setSearchSequentialIndexEpub(0);
                            renderView.navigatePage(0, SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub()).getChapterName(), "", isMobile, false);
                        }
                    }

                }
            }
        }
    }

    /**
     * Specifies the logic for clicking on prev in case of search result.
     */
    private void onSearchPreviousClicked() {
        // Set on every previous request, even when no earlier result exists.
        isPrevClicked = true;
        if (mReaderType == EBookType.FIXEDKITABOO) {
            if (mSearchArrayList.size() > 0) {
                if (SDKManager.getInstance().getSearchPageWiseIterationPosition() > 0 || SDKManager.getInstance().getCurrentPositionOfPageSearchData() != 0) {
                    if (SDKManager.getInstance().getCurrentPositionOfPageSearchData() > 0) {
                        SDKManager.getInstance().setCurrentPositionOfPageSearchData(SDKManager.getInstance().getCurrentPositionOfPageSearchData() - 1);
                        renderView.drawSequesntialSearchHighlight();

                    } else {

                        SDKManager.getInstance().setSearchPageWiseIterationPosition(SDKManager.getInstance().getSearchPageWiseIterationPosition() - 1);

                        renderView.navigatePage(Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()), "", "", isMobile, false);


                        onSearchItemClick(mSearchQuery,
                                mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()), mIsElasticSearch, true, false);

                    }
                } else {

                    Toast.makeText(this, "No Previous search available", Toast.LENGTH_SHORT).show();
                }
            } else {

                Toast.makeText(this, "No Previous search available", Toast.LENGTH_SHORT).show();
            }
        } else if (mReaderType == EBookType.FIXEDEPUB) {
            // A previous result exists only when the flat index is above 0.
            if (SDKManager.getInstance().getSearchIndexEpub() <= 0) {
                Toast.makeText(this, "No Previous search available", Toast.LENGTH_SHORT).show();
            } else {


                if (SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub()).getChapterName().equalsIgnoreCase(SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub() - 1).getChapterName())) {
                    SDKManager.getInstance().setSearchIndexEpub(SDKManager.getInstance().getSearchIndexEpub() - 1);

                    SDKManager.getInstance().setSearchSequentialIndexEpub(SDKManager.getInstance().getSearchSequentialIndexEpub() - 1);
                    // The page-wise list is rebuilt to hold only results from the chapter of the
                    // newly selected result, using the same case-insensitive match.
                    if (mSearchArrayListPageWise != null) {
                        mSearchArrayListPageWise.clear();
                    }
                    for (int i = 0; i < mSearchArrayList.size(); i++) {
                        if (mSearchArrayList.get(i).getChapterName().equalsIgnoreCase(SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub()).getChapterName())) {
                            mSearchArrayListPageWise.add(mSearchArrayList.get(i));
                        }
                    }

                    // Phones and tablets in portrait re-run the item click. Tablets in landscape
                    // only redraw the sequential highlight.
                    if (isMobile) {
                        onSearchItemClick(mSearchQuery,
                                mSearchArrayList.get(SDKManager.getInstance().getSearchIndexEpub()), mIsElasticSearch, false, true);
                    } else {

                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                            onSearchItemClick(mSearchQuery,
                                    mSearchArrayList.get(SDKManager.getInstance().getSearchIndexEpub()), mIsElasticSearch, false, true);
                        } else {
                            renderView.drawSequesntialSearchHighlight();

                        }
                    }

                } else {
                    SDKManager.getInstance().setSearchIndexEpub(SDKManager.getInstance().getSearchIndexEpub() - 1);



                    // Going back, the left-hand page (mcurrentPageData[0]) is checked. A result
                    // already shown there is redrawn in place; otherwise the chapter is opened
                    // with the sequential index reset to 0.
                    if (SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub()).getChapterName().equalsIgnoreCase(mcurrentPageData[0].getChapterName())) {
                        renderView.drawSequesntialSearchHighlight();
                    } else {
                        SDKManager.getInstance().setSearchSequentialIndexEpub(0);
                        renderView.navigatePage(0, SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub()).getChapterName(), "", isMobile, false);
                    }
                }

            }
        }
    }



    /**
     * Initializes the progress dialog shown while syncing.
     */
    private void initProcessDilog() {
        mProgressDialog = new Dialog(this,
                android.R.style.Theme_Translucent_NoTitleBar);
        mProgressDialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The syncing dialog cannot be dismissed by back or by touching outside, so whoever shows
        // it must also dismiss it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Android requires window features to be requested before content is set. Calling this
        // after setContentView throws.
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setContentView(com.rentalio.epubreader.R.layout.progress_dialog);

        TextView txtMessage = (TextView) mProgressDialog
                .findViewById(com.rentalio.epubreader.R.id.txtprogressmsg);

        // Color.parseColor throws IllegalArgumentException on a malformed colour string.
        // themeUserSettingVo must be set before this method runs.
        txtMessage.setTextColor(Color.parseColor(themeUserSettingVo.getmKitabooMainColor()));
        txtMessage.setText(getResources().getString(R.string.syncing));
    }




    @Override
    public void onSearchDialogCancel() {

        if (mSearchview != null) {
            mSearchview.setQuery("", true);

            // The flag is cleared before customSearchPanel is called, so the panel is rebuilt for
            // regular search. Only reflowable books have elastic search data to clear in the
            // renderer.
            if (mIsElasticSearch) {

                if (mReaderType == EBookType.REFLOWEPUB) {
                    renderView.clearAllElasticSearchData();
                }
                mIsElasticSearch = false;
                customSearchPanel(mIsElasticSearch);

            } else if (mReaderType == EBookType.FIXEDEPUB) {
                renderView.isHighlightActive(false);
            }
        }
        // The last query and the result views are reset even when no search view exists.
        mLastSearchedtext = "";
        if (mTabSearchList != null) {
            mTabSearchList.setVisibility(View.GONE);
        }

        if (mSearchEmptyView != null) {
            mSearchEmptyView.setVisibility(View.GONE);
        }
    }

	@Override
	public void onSearchTextClick() {
		// Dismisses whatever dialog mDialog currently holds; the method does nothing when none is
		// held.
		if (mDialog != null) {
			mDialog.dismiss();
		}

	}

	@Override
	public void onSavingTheUserAnswer(LinkVO linkVo, String userAnswer, boolean isCheckedcorrectAnswer) {
		// In review mode the answer goes into the matching link inside the assessment pen marks,
		// not into linkVo. A match needs both the folio ID and the link ID to be equal. Only the
		// first match on each page is changed.
		if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().isReviewMode() && isCheckedcorrectAnswer) {
			for (int i = 0; i < com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks().size(); i++) {
				if (((UserPageVO) com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks().get(i)).getFolioID()
						.equals(linkVo.getFolioID())) {
					ArrayList<LinkVO> linkVoArray = ((UserPageVO) com.rentalio.commons.notifier.GlobalDataManager.getInstance()
							.getAssessmentPenMarks().get(i)).getLinkCollection();
					for (int j = 0; j < linkVoArray.size(); j++) {
						if (linkVoArray.get(j).getLinkID() == linkVo.getLinkID()
								&& linkVo.getFolioID().equals(linkVoArray.get(j).getFolioID())) {
							linkVoArray.get(j).setDateTime(Utils.getDateTime());
							linkVoArray.get(j).setSyncStatus(false);
							linkVoArray.get(j).setSubmitted(false);
							linkVoArray.get(j).setSubmitReviewedData(true);
							String mode = getFIBMode(linkVo, userAnswer);
							linkVoArray.get(j).setMode(mode);
							linkVoArray.get(j).setUserAnswer(userAnswer);
							linkVoArray.get(j).setSubmitted(true);
							if (linkVo.ismIsMathView()) {
								linkVoArray.get(j).setmIsMathView(true);
							} else {
								linkVoArray.get(j).setmIsMathView(false);
							}
							linkVoArray.get(j).setType(LinkVO.LinkType.ACTIVITY_INJECTION.toString());
							break;
						} else if (linkVo.getLinkID() != 0) {
							if (linkVo.getFolioID().equals(linkVoArray.get(j).getFolioID())) {
								continue;
							}
						}
					}
				}
			}

		} else {
			// Outside review mode, the answer is stored only when isCheckedcorrectAnswer is true;
			// otherwise the call has no effect.
			if (isCheckedcorrectAnswer) {
				linkVo.setDateTime(Utils.getDateTime());
				linkVo.setSyncStatus(false);
				String mode = getFIBMode(linkVo, userAnswer);
				linkVo.setMode(mode);
				// Instant feedback can only clear the book's correct-answer flag. A right answer
				// never sets the flag back to true here.
				if (linkVo.IsInstantFeedbackValidate()) {
					if (!checkAnswer(linkVo, userAnswer)) {
						com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().setCorrectAnswer(false);
					}

				}
				linkVo.setUserAnswer(userAnswer);
				// The answer is persisted under the SDK user ID and the current book ID, and the
				// keyboard is hidden after saving.
				DatabaseManager.getInstance(this).manupulateFIBToDB(linkVo, KitabooSDKModel.getInstance().getUserID(),
						com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().getBookID());
				Utils.hideKeyboard(this);
			}
		}

	}

	@Override
	public void setOnDropDownItemSelected(int pos, long id, LinkVO linkVo, String[] options) {

		// The clear-all action becomes visible as soon as any dropdown choice is made, before the
		// mode decides whether anything is stored.
		mClearAllImage.setVisibility(View.VISIBLE);
		// In review mode every pen-mark link with the same link ID is updated, on any page,
		// because the folio ID is not compared here. The answer recorded is options[pos], so pos
		// must be a valid index into options.
		if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().isReviewMode()) {
			for (int i = 0; i < com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks().size(); i++) {
				ArrayList<LinkVO> linkVoArray = ((UserPageVO) com.rentalio.commons.notifier.GlobalDataManager.getInstance()
						.getAssessmentPenMarks().get(i)).getLinkCollection();

				for (int j = 0; j < linkVoArray.size(); j++) {
					if (linkVoArray.get(j).getLinkID() == linkVo.getLinkID()) {
						linkVoArray.get(j).setDateTime(Utils.getDateTime());
						linkVoArray.get(j).setSyncStatus(false);
						linkVoArray.get(j).setSubmitReviewedData(true);
						linkVoArray.get(j).setUserAnswer(options[pos]);
						linkVoArray.get(j).setType(LinkVO.LinkType.ACTIVITY_INJECTION.toString());
					} else if (linkVoArray.get(j).getLinkID() != 0) {
						if (linkVo.getFolioID().equals(linkVoArray.get(j).getFolioID())) {
							continue;
						}
					}
				}

			}
		} else {
			linkVo.setUserAnswer(options[pos]);
			linkVo.setDateTime(Utils.getDateTime());
			linkVo.setSyncStatus(false);
		}

		// In review mode with the pen enabled, the answer is shown and nothing is written to the
		// database from here. Otherwise the mode is derived and the answer is persisted.
		if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().isReviewMode() && com.rentalio.commons.notifier.GlobalDataManager.getInstance()
				.getCurrMode() == com.rentalio.commons.notifier.GlobalDataManager.PlayerState.PEN_ENABLE) {
			showAnswer();

		} else {
			// Choosing a dropdown option gives "N" when the UGC ID is 0 and "M" otherwise. Option
			// 0 gives "N" with no UGC ID and "D" with one, so a stored answer reset to the first
			// option is recorded as "D".
			if (pos != 0) {
				if (linkVo.getUGCID() == 0) {
					linkVo.setMode("N");
				} else {
					linkVo.setMode("M");
				}
			} else {
				if (linkVo.getUGCID() == 0) {
					linkVo.setMode("");
					if (pos == 0) {
						linkVo.setMode("N");
					}
				} else {
					linkVo.setMode("D");
				}
			}

			if (!linkVo.getMode().equals("")) {
				// db operation to store the answer
				DatabaseManager.getInstance(this).manupulateFIBToDB(linkVo,
						KitabooSDKModel.getInstance().getUserID(),
						com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().getBookID());
			}

		}

		if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().getPentoolBarOpen()) {
		} else {
			if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().isToolbarOpen()) {
			} else {
			}
		}
	}

	/**
	 * Maps a fill-in answer to its stored mode. An empty answer gives "D" whether or not a UGC ID
	 * exists. A non-empty answer gives "N" when the UGC ID is 0 and "M" otherwise. For example,
	 * "42" with UGC ID 0 gives "N", and "42" with UGC ID 7 gives "M".
	 */
	private String getFIBMode(LinkVO vo, String userAnswer) {

		String mode = "";
		if (userAnswer.isEmpty() || vo.getUGCID() == 0) {
			if (userAnswer.isEmpty()) {

				mode = "D";
			} else {

				mode = "N";
			}
		} else {

			mode = "M";
		}

		return mode;
	}

	/**
	 * Compares the answer exactly when the link is case-sensitive and ignoring case otherwise. For
	 * example, "Paris" matches "paris" only when the link is case-insensitive. answers must be
	 * non-null; a null correct answer yields false.
	 */
	public boolean checkAnswer(LinkVO linkVo, String answers) {
		String correctUserAnswer = linkVo.getUserCorrectAnswer();
		boolean flag = false;

		if (linkVo.IsCaseSensitive()) {
			if (answers.equals(correctUserAnswer)) {
				flag = true;
			}
		} else {
			if (answers.equalsIgnoreCase(correctUserAnswer)) {
				flag = true;
			}
		}

		return flag;
	}

	public void getListOfCurrentBookMarkData() {
		ArrayList<BookMarkVO> bookMarkOnPage;
		if (mCurrentPageData != null) {
			bookMarkOnPage = DatabaseManager.getInstance(this).getBookMarkOnPage(
					this.userID, mCurrentPageData.getFolioID(), bookId);
			mListOfCurrentBookmark = bookMarkOnPage;
		}

		// In landscape the previous folio's bookmarks are appended to the list loaded for the
		// current folio, so both visible pages are covered. The list must already hold the current
		// page's result before this append.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (mCurrentPageDataPrev != null) {
				bookMarkOnPage = DatabaseManager.getInstance(this).getBookMarkOnPage(this.userID,
						mCurrentPageDataPrev.getFolioID(), bookId);
				mListOfCurrentBookmark.addAll(bookMarkOnPage);
			}
		}
	}

	@Override
	public void profilePicUploadStatus(boolean isUsingLatest, Map.Entry<String, Integer> stringIntegerEntry) {
		// This flag is set before any file work, so it is raised even if the restore path runs.
		NewProfileSetting.toggleStatus = true;
		// When the latest picture is in use it is deleted with the flag true. Otherwise the
		// picture is deleted with false and the previous one is restored. In both cases the bitmap
		// is reloaded and redrawn afterwards.
		if (isUsingLatest) {
			com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils.deleteProfilePic(this, true);
		} else {
			com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils.deleteProfilePic(this, false);
			com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils.restorePreviousProfilePic(this);
			if (stringIntegerEntry != null) {
				stringIntegerEntry.getValue();
				Integer sessionExpireErrorCode = Constants.SESSION_EXPIRE_ERRORCODE;
			}
		}
		getBitmap();
		drawImage();
	}

	@Override
	public void letMeReadClicked(KitabooFixedBook.ReadAloudType readAloudType) {
		this.readAloudType = readAloudType;
		// The audio-sync list is fetched only once and then reused. A later call does not refresh
		// it after the page changes.
		if (readAloudMarkups == null) {
			readAloudMarkups = SDKManager.getInstance().getCurrentPageAudioSyncList();
		}
		SDKManager.getInstance().setReadAloudType(this.readAloudType);
		// "Let me read" records the mode but marks read-aloud as not playing. Nothing is started
		// here.
		SDKManager.getInstance().setReadAloudPlaying(false);
		currentreadAloudType = readAloudType;
	}

	@Override
	public void autoPlayClicked(KitabooFixedBook.ReadAloudType autoPlay) {
		this.readAloudType = autoPlay;
		this.currentreadAloudType = autoPlay;
		// This differs from readToMeClicked only in that it sets playNextAudio, which that method
		// leaves unchanged.
		playNextAudio = true;
		SDKManager.getInstance().setReadAloudType(this.readAloudType);
		SDKManager.getInstance().setReadAloudPlaying(true);
		// Only the link collection of mcurrentPageData[0] is scanned, so that entry must be a
		// non-null PDFPage. The first AUDIO_SYNC or AUDIO link found decides what happens, and the
		// loop stops after it.
		if (((PDFPage) mcurrentPageData[0]).getLinkCollection() != null) {
			for (int i = 0; i < ((PDFPage) mcurrentPageData[0]).getLinkCollection().size(); i++) {
				if (((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getType().equals(LinkVO.LinkType.AUDIO_SYNC) ||
						((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getType().equals(LinkVO.LinkType.AUDIO)) {
					// On a landscape non-mobile screen whose book mode differs from
					// bookModeIsLand, the audio link is checked against the previous folio ID. In
					// every other layout it is checked against the current folio ID.
					if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !isMobile
							&& !SDKManager.getInstance().getBookMode().equalsIgnoreCase(bookModeIsLand)) {
						if (((PDFPage) mcurrentPageData[0]).getLinkCollection() != null
								&& ((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getFolioID().equalsIgnoreCase(currentFoliIdPrev)) {

							playReadAloudAudio();
						} else if (readAloudMarkups != null && readAloudMarkups.size() > 0) {
							LinkVO linkVO = null;
							// The cached markups are sorted in place by folio ID using
							// AlphanumComparator. The overridden compare swaps each LinkVO for its
							// folio ID before delegating.
							Collections.sort(readAloudMarkups,
									new AlphanumComparator() {
										@Override
										public int compare(Object obj1,
														   Object obj2) {
											obj1 = ((LinkVO) obj1).getFolioID();
											obj2 = ((LinkVO) obj2).getFolioID();
											return super.compare(obj1, obj2);
										}
									});
							// Both branches take the first sorted entry, so navigation always
							// targets the lowest-ordered folio that has read-aloud markup.
							if (readAloudMarkups.size() > 0) {
								if (readAloudMarkups.get(0).getFolioID().equalsIgnoreCase(currentFoliId)) {
									linkVO = readAloudMarkups.get(0);
								} else linkVO = readAloudMarkups.get(0);

							}

							// autoplayReq and the navigation flag are set before navigating, so
							// the read-aloud request stays pending while the page changes. The
							// page index passed is 0.
							autoplayReq = true;
							SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);
							navigatePageByFolioId(linkVO.getFolioID(), 0);
						}

					}else if (((PDFPage) mcurrentPageData[0]).getLinkCollection() != null
							&& (((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getType().equals(LinkVO.LinkType.AUDIO_SYNC) ||((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getType().equals(LinkVO.LinkType.AUDIO))
							&& ((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getFolioID().equalsIgnoreCase(currentFoliId)) {
						playReadAloudAudio();
					} else if (readAloudMarkups != null && readAloudMarkups.size() > 0) {
						LinkVO linkVO = null;
						Collections.sort(readAloudMarkups,
								new AlphanumComparator() {
									@Override
									public int compare(Object obj1,
													   Object obj2) {
										obj1 = ((LinkVO) obj1).getFolioID();
										obj2 = ((LinkVO) obj2).getFolioID();
										return super.compare(obj1, obj2);
									}
								});
						if (readAloudMarkups.size() > 0) {
							if (readAloudMarkups.get(0).getFolioID().equalsIgnoreCase(currentFoliId)) {
								linkVO = readAloudMarkups.get(0);
							} else linkVO = readAloudMarkups.get(0);

						}
						autoplayReq = true;
						SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);
						navigatePageByFolioId(linkVO.getFolioID(), 0);
					}
					break;
				}
			}
		}
	}
	@Override
	public void readToMeClicked(KitabooFixedBook.ReadAloudType readToMe) {
		this.readAloudType = readToMe;
		this.currentreadAloudType = readToMe;
		SDKManager.getInstance().setReadAloudType(this.readAloudType);
		SDKManager.getInstance().setReadAloudPlaying(true);
		if (((PDFPage) mcurrentPageData[0]).getLinkCollection() != null) {
			for (int i = 0; i < ((PDFPage) mcurrentPageData[0]).getLinkCollection().size(); i++) {
				// This follows the same folio choice and navigation as autoPlayClicked, including
				// the landscape check against the previous folio and the sort by folio ID.
				if (((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getType().equals(LinkVO.LinkType.AUDIO_SYNC) ||
						((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getType().equals(LinkVO.LinkType.AUDIO)) {
					if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !isMobile
							&& !SDKManager.getInstance().getBookMode().equalsIgnoreCase(bookModeIsLand)) {
						if (((PDFPage) mcurrentPageData[0]).getLinkCollection() != null
								&& ((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getFolioID().equalsIgnoreCase(currentFoliIdPrev)) {
							playReadAloudAudio();
						} else if (readAloudMarkups != null && readAloudMarkups.size() > 0) {
							LinkVO linkVO = null;
							Collections.sort(readAloudMarkups,
									new AlphanumComparator() {
										@Override
										public int compare(Object obj1,
														   Object obj2) {
											obj1 = ((LinkVO) obj1).getFolioID();
											obj2 = ((LinkVO) obj2).getFolioID();
											return super.compare(obj1, obj2);
										}
									});
							if (readAloudMarkups.size() > 0) {
								if (readAloudMarkups.get(0).getFolioID().equalsIgnoreCase(currentFoliId)) {
									linkVO = readAloudMarkups.get(0);
								} else linkVO = readAloudMarkups.get(0);

							}

							autoplayReq = true;
							SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);
							navigatePageByFolioId(linkVO.getFolioID(), 0);
						}

					}else if (((PDFPage) mcurrentPageData[0]).getLinkCollection() != null
							&& (((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getType().equals(LinkVO.LinkType.AUDIO_SYNC) ||((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getType().equals(LinkVO.LinkType.AUDIO))
							&& ((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getFolioID().equalsIgnoreCase(currentFoliId)) {
						playReadAloudAudio();
					} else if (readAloudMarkups != null && readAloudMarkups.size() > 0) {
						LinkVO linkVO = null;
						Collections.sort(readAloudMarkups,
								new AlphanumComparator() {
									@Override
									public int compare(Object obj1,
													   Object obj2) {
										obj1 = ((LinkVO) obj1).getFolioID();
										obj2 = ((LinkVO) obj2).getFolioID();
										return super.compare(obj1, obj2);
									}
								});
						if (readAloudMarkups.size() > 0) {
							if (readAloudMarkups.get(0).getFolioID().equalsIgnoreCase(currentFoliId)) {
								linkVO = readAloudMarkups.get(0);
							} else linkVO = readAloudMarkups.get(0);

						}
						autoplayReq = true;
						SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);
						navigatePageByFolioId(linkVO.getFolioID(), 0);
					}
					break;
				}
			}
		}
	}

	@Override
	public void readDialogDismiss() {
		// The reference is dropped when the dialog closes, so a new read-aloud dialog has to be
		// created for the next use.
		mReadAloudDialog = null;
	}

    /*
	 * This method will return the list of words separated by space.
	 * input ~ Text in which words will search.
	 */
    private ArrayList countWord(String input) {
        ArrayList wordlist = new ArrayList();

        // The lookahead splits just before each space and keeps the space at the front of the next
        // piece. For example, "a b  c" gives "a", " b", " ", " c".
        for (String w : input.split("(?= )")) { // <-- regular expression
            System.out.println(w);
            wordlist.add(w);
        }

        return wordlist;

    }

    /*
     * This method will check whether there is any  audio link on the page and
     * start the audio.
     */
    private void playReadAloudAudio() {
        // Nothing plays unless read-aloud markups exist. mcurrentPageData[0] is cast to PDFPage,
        // so the first page must be one.
        if (readAloudMarkups != null && readAloudMarkups.size() > 0) {
            if (((PDFPage) mcurrentPageData[0]).getLinkCollection() != null && ((PDFPage) mcurrentPageData[0]).getLinkCollection().size() > 0) {
                ArrayList<LinkVO> linkCollection = ((PDFPage) mcurrentPageData[0]).getLinkCollection();
                for (int i = 0; i < linkCollection.size(); i++) {
                    if(linkCollection.get(i).getType().equals(LinkVO.LinkType.AUDIO_SYNC) || linkCollection.get(i).getType().equals(LinkVO.LinkType.AUDIO)){
                        // Only the first audio link on the current folio is considered. The loop
                        // stops there even when that link has no view, and then nothing plays.
                        if(linkCollection.get(i).getFolioID().equalsIgnoreCase(currentFoliId)){
                            if (mcurrentPageData != null && mcurrentPageData.length > 0 && linkCollection.get(i).getLinkView() != null) {
                                ((LinkView) linkCollection.get(i).getLinkView()).callAudioOnclick(linkView);
                                // These flags are reset after starting audio so the same page is
                                // not played again on navigation.
                                lastReadAloudFolioID = currentFoliId;
                                isReadAloudRequired = false;
                                isOrientationChanged = false;
                                SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(false);
                            }
                            break;
                        }
                    }
                }
            }else {
                // With no link collection, the page's first markup is played instead.
                if (mcurrentPageData != null && mcurrentPageData.length > 0 && ((PDFPage) mcurrentPageData[0]).getMarkupsList() != null
                    && ((PDFPage) mcurrentPageData[0]).getMarkupsList().size() > 0 && ((PDFPage) mcurrentPageData[0]).getMarkupsList().get(0).getLinkView() != null) {
                    linkVoReadAloud = ((PDFPage) mcurrentPageData[0]).getMarkupsList().get(0);
                    ((LinkView) ((PDFPage) mcurrentPageData[0]).getMarkupsList().get(0).getLinkView()).callAudioOnclick((LinkView) ((PDFPage) mcurrentPageData[0]).getMarkupsList().get(0).getLinkView());
                    lastReadAloudFolioID = currentFoliId;
                    isReadAloudRequired = false;
                    isOrientationChanged = false;
                    SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(false);
                }
            }
        }
    }

    /**
     * Used for getting chapter name from page number.
     * @param pageNo for getting chapter.
     */
    private String getChapterName(String pageNo) {
        String chatpername = "";

        for (int k = 0; k < mTotalPage.size(); k++) {
            // parseInt throws NumberFormatException for non-numeric input. The loop does not stop,
            // so the last page with that ID wins, and "" is returned when none matches.
            if (mTotalPage.get(k).getPageID() == Integer.parseInt(pageNo)) {
                chatpername = mTotalPage.get(k).getChapterName();
            }
        }
        return chatpername;
    }

    /*
	 * While iterating the search list this method will return the data by trimming it as required.
	 * previous ~ text that will be trimmed around the key word.
	 * searchStr ~ key word that will searchable for trimming.
	 * len ~ number of characters kept before and after the key word.
	 * minLength ~ text not longer than this is returned as it is.
	 */

    private String getTrimmedData(String previous, String searchStr, int len, int minLength) {
        // Text of minLength characters or fewer comes back unchanged. For "The quick brown fox
        // jumps", "fox", len 4 and minLength 10, the key sits at index 16, so the result is "own "
        // + "fox" + " jum", which is "own fox jum". The key is written with searchStr's own
        // casing.
        if (previous.length() > minLength) {
            // The key is found in the text itself, so its index holds where a lower-case form
            // has another length.
            Matcher key = Pattern.compile(Pattern.quote(searchStr), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(previous);
            int indexVal = key.find() ? key.start() : -1;
            String val = "";
            if (indexVal != -1) {
                // When the key starts within len characters of the start, the else branch keeps
                // the whole prefix. An empty prefix becomes a single space.
                if (indexVal > len) {
                    val = previous.substring(indexVal - len
                        , indexVal);
                } else {
                    val = previous.substring(0, indexVal);
                    if (val.equals("")) {
                        val = " ";
                    }
                }
            }

            String nextKey = previous.substring(
                indexVal + searchStr.length
                        ());
            if (nextKey.length() > len)
                nextKey = nextKey.substring(0, len);
            previous = val + searchStr + nextKey;
            // contains("") is true for every string, so this block always runs. With no double
            // space, indexOf gives -1 and substring(0) keeps the whole text. With one, everything
            // up to and including its first space is dropped.
            if (previous.contains("")) {
                int valIndex = previous.indexOf("  ");
                previous = previous.substring(valIndex + 1);
            }
            previous.contains("");
        }
        return previous;
    }

    /*
     * Called when a search result in the list is clicked; navigates to its page and highlights it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        isOnItemClicked = true;
        if (mIsElasticSearch && mReaderType != EBookType.REFLOWEPUB) {
            if (mReaderType == EBookType.FIXEDKITABOO) {
                SDKManager.getInstance().setSearchPageWiseIterationPosition(mSearchArrayList.get(position).getPagePosition());
                // pagePosition of a flat result is an index into the page-wise list, not a page
                // number.
                renderView.navigatePage(Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()), "", "", isMobile, false);
                // Orientation 1 is portrait. In landscape on a tablet two pages are shown, so the
                // result list's neighbour entry is also highlighted. For an even page that is the
                // next entry, and for an odd page other than 1 it is the previous one, each only
                // if it exists.
                if (getResources().getConfiguration().orientation != 1 && !isMobile) {
                    // In the two page view the result on the facing page is handled too.
                    if (Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) % 2 == 0
                        && mSearchArrayListPageWise.size() > SDKManager.getInstance().getSearchPageWiseIterationPosition() + 1) {
                        onSearchItemClick(mSearchQuery,
                            mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition() + 1),
                            mIsElasticSearch, false, false);
                    } else if (Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) % 2 != 0
                        && Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) != 1
                        && SDKManager.getInstance().getSearchPageWiseIterationPosition() > 0) {
                        onSearchItemClick(mSearchQuery,
                            mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition() - 1),
                            mIsElasticSearch, false, false);
                    }
                    // This runs 500 ms later, so the clicked result is highlighted after the
                    // navigation and the facing-page call above.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onSearchItemClick(mLastSearchedtext, mSearchArrayList.get(position), mIsElasticSearch, false, false);
                        }
                    }, 500);
                } else {
                    onSearchItemClick(mLastSearchedtext, mSearchArrayList.get(position), mIsElasticSearch, false, false);
                }
            } else {
                SDKManager.getInstance().setSearchIndexEpub(position);
                if (getResources().getConfiguration().orientation == 2) {
                    // Landscape EPUB reads both mcurrentPageData[0] and [1], so two pages must be
                    // loaded. It navigates by chapter name only when neither visible page is in
                    // the result's chapter. Otherwise it just redraws the sequential highlight.
                    if (!((SearchItemVO) SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub())).getChapterName()
                        .equalsIgnoreCase(mcurrentPageData[0].getChapterName())
                        && !((SearchItemVO) SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub())).getChapterName()
                        .equalsIgnoreCase(mcurrentPageData[1].getChapterName())) {
                        renderView.navigatePage(0,
                            ((SearchItemVO) SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub())).getChapterName(),
                            "", isMobile, false);
                    } else {
                        renderView.drawSequesntialSearchHighlight();
                    }
                } else if (((SearchItemVO) SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub())).getChapterName()
                    .equalsIgnoreCase(mcurrentPageData[0].getChapterName())) {
                    renderView.drawSequesntialSearchHighlight();
                } else {
                    renderView.navigatePage(0,
                        ((SearchItemVO) SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub())).getChapterName(),
                        "", isMobile, false);
                }
            }
        } else {
            // Reflowable EPUB is not navigated by page number here. The delayed call is left to
            // reach the result.
            if (mReaderType != EBookType.REFLOWEPUB) {
                renderView.navigatePage(Integer.parseInt(mSearchArrayList.get(position).get_pageNumber()), "", "", isMobile, false);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onSearchItemClick(mLastSearchedtext, mSearchArrayList.get(position), mIsElasticSearch, false, false);
                }
            }, 500);
        }
        mTabSearchList.setVisibility(View.GONE);
    }

    /**
     * Method that starts the text search
     */
    private void startTextSearch() {
        // Only queries of 3 to 100 characters are searched. The length is counted before trimming.
        if ((mLastSearchedtext != null) &&
            (mLastSearchedtext.length() >= 3) &&
            (mLastSearchedtext.length() <= 100)) {

            //Starting asynchronous searching
            callAsync(mLastSearchedtext);
        }
    }

    /**
     * This method runs async search
     */
    private void callAsync(String query) {
        // Only a RUNNING task is cancelled, with interruption, so an older query stops producing
        // results. A task still PENDING is not cancelled.
        if (mSearchAsync != null && mSearchAsync.getStatus() == AsyncTask.Status.RUNNING) {
            mSearchAsync.cancel(true);
        }
        mSearchAdapter.setHighlightText(mLastSearchedtext);
        mSearchAsync = new SearchAsyncTask();
        // The thread-pool executor lets the search run outside the default serial queue. The query
        // is trimmed here, but the adapter highlights the untrimmed text.
        mSearchAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query.trim());
    }

    /**
     * This method gets the page number
     *
     * @param _PageNo String
     */
    private String getPageNumber(String _PageNo) {
        String[] str = _PageNo.split("/");
        String _editStr = str[1].substring(4);
        // split takes a regular expression, so the "." matches any character. For
        // "OEBPS/page12.xhtml" this returns "12": the part after the first "/", less its first
        // four characters and the extension. A path with no "/" throws
        // ArrayIndexOutOfBoundsException.
        String[] edit = _editStr.split(".xhtml");
        return edit[0];
    }

    public void openColorPopup(View colorBtn, FragmentManager childFragmentManager, final ColorPickerDialogDash.OnColorSelectedListener listener, int[] colors, int colorCount) {
        try {
            // This must be set before getCurrPenColorInt below, which reads this.colors.
            this.colors = colors;
            // A count of 0 means show every supplied colour.
            if (colorCount == 0) {
                colorCount = this.colors.length;
            }
            colorcalendar = CustomColorPickerDialogDash.newInstance(this, com.rentalio.epubreader.R.string.color_picker_default_title, this.colors, getCurrPenColorInt(), colorCount, readerThemeSettingVo);

            colorcalendar.setOnColorSelectedListener(new CustomColorPickerDialogDash.OnColorSelectedListener() {
                @Override
                public void onColorSelected(int color) {
                    String hexColor = String.format("%06X", (0xFFFFFF & color));
                    listener.onColorSelected(color);
                }


                @Override
                public void onDismiss() {
                    listener.onDismiss();
                }
            });

            // Both the dialog's own dismiss callback and the popup window's dismiss forward to
            // listener.onDismiss.
            colorcalendar.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    listener.onDismiss();
                }
            });
            try {
                int[] slocation = new int[2];
                colorBtn.getLocationOnScreen(slocation);
                int colorPopupWidth = (int) getResources().getDimension(com.rentalio.epubreader.R.dimen.color_popup_width);
                colorPopupWidth/=2;
                // This x centres the popup over the button. For a button at x 900 and 40 wide with
                // a popup 300 wide, it is 900 - (150 - 20) = 770.
                int position= slocation[0] - (colorPopupWidth - colorBtn.getWidth() / 2);
                final int width = getWindowManager().getDefaultDisplay().getWidth();
                final int dropDown = (int) getResources().getDimension(com.rentalio.epubreader.R.dimen.pop_width);
                final int popOffset= (int) getResources().getDimension(com.rentalio.epubreader.R.dimen.pop_offset);
                // If the popup would pass the right screen edge it is shifted left by the
                // overflow. With dropDown 400 on a 1080 screen, 770 + 400 - 1080 gives dx 90. A
                // negative x is replaced by a fixed offset of 10.
                if((position+dropDown)>width){
                    int dx = (position + dropDown) - width;
                    colorcalendar.showAsDropDown(colorBtn, -dx,popOffset);
                }else if(position<0){
                    colorcalendar.showAsDropDown(colorBtn,10,popOffset);
                }else {
                    colorcalendar.showAsDropDown(colorBtn, -(colorPopupWidth - colorBtn.getWidth() / 2), popOffset);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public int getCurrPenColorInt() {
        // This returns 0 when no colours are set, and otherwise colors[0] unless a global pen
        // colour exists. That colour is accepted with or without "#". Color.parseColor throws
        // IllegalArgumentException on text it cannot parse.
        int color = 0;
        if (colors != null && colors.length > 0) {
            color = colors[0];
            String penColor  = com.rentalio.commons.notifier.GlobalDataManager.getInstance().getPenColor();
            if (penColor != null && !penColor.isEmpty()) {
                if (penColor.contains("#")) {
                    color = Color.parseColor(penColor);
                } else {
                    color = Color.parseColor("#" + penColor);
                }
            }
        }
        return color;
    }

    @Override
    public void onKeyboardHeightChanged(int height,int secondValue,int thirdValue,int fourthValue) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTabSearchLayout.getLayoutParams();
        // The bottom margin follows the keyboard height so the search panel stays above it. A
        // height of 0 resets it. The other three values are not used.
        if (height != 0) {
            params.bottomMargin = height;
        } else {
            params.bottomMargin = 0;
        }
        if (!Utility.isDeviceTypeMobile(this)) {
            mTabSearchLayout.setPadding(0, 0, 0, 20);
        }
        mTabSearchLayout.setLayoutParams(params);
    }

    public void drawAnnotationView() {
        ScalableEditText view = renderView.isTouchPointValid(point);
        if(view!=null){
            // The activated annotation is cleared before drawing and set to the new view only
            // after it is drawn and keyed.
            SDKManager.getInstance().setActivatedAnnotationVO(null);
            // Size is in unscaled page units: width is page width less 100, height a third of the
            // page. For a page 1100 wide at scale 2, the width is (1100 - 100) / 2 = 500.
            view.setCustomWidth((SDKManager.getInstance().getPdfPageWidth()-100)/SDKManager.getInstance().getCurrentScale());
            view.setCustomHeight((SDKManager.getInstance().getPdfPageHeight()/3)/SDKManager.getInstance().getCurrentScale());
            renderView.drawTextAnnotation(view);
            // The key is the folio ID plus a random number. onAnnotationDrawCompleted stores the
            // view in the annotation list under this key.
            view.setViewKey(view.getFolioID()+Math.random());
            SDKManager.getInstance().setActivatedAnnotationVO(view);
        }
    }

    @Override
    public void onAnnotationDrawCompleted(ScalableEditText scalableEditText) {
        SDKManager.getInstance().setAnnotionInList(scalableEditText.getViewKey(), scalableEditText);
    }

    @Override
    public void drawAnnotationAfterRemoveEmptyView() {
        drawAnnotationView();
    }

    @Override
    public void refreshPageAfterDragAnnotaion() {
        ScalableEditText scalableEditText = SDKManager.getInstance().getActivatedAnnotationVO();
        // The dragged annotation leaves the list before it is resized and saved.
        SDKManager.getInstance().getAnnotationList().remove(scalableEditText);
        float width ,height;
        // A dragged rectangle is in scaled pixels, so it is divided by the current scale. Without
        // a drag the stored size is kept.
        if(scalableEditText.getUpdatedRect() != null){
            width = scalableEditText.getUpdatedRect().width()/SDKManager.getInstance().getCurrentScale();
            height = scalableEditText.getUpdatedRect().height()/SDKManager.getInstance().getCurrentScale();
        }else {
            width = scalableEditText.getCustomWidth();
            height = scalableEditText.getCustomHeight();
        }
        scalableEditText.setCustomHeight(height);
        scalableEditText.setCustomWidth(width);
        scalableEditText.setAnnotationFrame(getJSONAnnotationFrame(scalableEditText.getX1(),scalableEditText.getY1(),width,height));
        // This is cleared so the next drag does not reuse the old rectangle.
        scalableEditText.setUpdatedRect(null);

        // A local ID of 0 means the annotation has not been stored yet, so it is inserted.
        // Otherwise the existing row is updated.
        if(scalableEditText.getLocalID() == 0){
            DatabaseManager.getInstance(this).insertTextAnnotation(scalableEditText,bookId,userID);
        }else{
            DatabaseManager.getInstance(this).updateTextAnnotationData(scalableEditText,userID);
        }
        emptyListAndAddData();
        SDKManager.getInstance().refreshHighLightOnPage();
        // Text annotation is enabled again on the main thread one second after the page refresh.
        Handler handler = new Handler(getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                enableTextAnnotation();
            }
        },1000);


    }

    /**
     * Rebuilds the folio-to-annotation cache from the database. A folio with no rows gets no
     * entry, so readers of the cache must allow a null list.
     */
    private void emptyListAndAddData() {
        SDKManager.getInstance().getAnnotationVOByFolioID().clear();
        getTextAnnotationFromDBByFolioId(currentFoliId);
        // In two-page landscape mode the previous folio is visible too
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(PlayerActivity.this) && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
            getTextAnnotationFromDBByFolioId(currentFoliIdPrev);
        }
    }

    /**
     * The renderer is switched to annotation mode first. After that, the top and bottom bars give
     * way to the annotation bar.
     */
    private void enableTextAnnotation() {
        renderView.isTextAnnotationActive(true);
        hideActionBar();
        enableAnnotationViews();
        hideBottomBar();
        replaceBottomBarWithAnnotationBar();
    }

    private void enableAnnotationViews() {
        enableSavedView(currentFoliId);
        // Uses the same two-page rule as emptyListAndAddData.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(PlayerActivity.this) && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
            enableSavedView(currentFoliIdPrev);
        }
    }

    /**
     * Does nothing for a folio with no cached annotations.
     */
    private void enableSavedView(String currentFoliId) {
        if (SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId) != null) {
            for (ScalableEditText scalableEditText : SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId)) {
                scalableEditText.setEnabled(true);
            }
        }
    }

    @Override
    public void onAnnotationLongPressed(ScalableEditText scalableEditText) {
        renderView.startDragAnnotation(scalableEditText);
    }

    /**
     * Removes only views whose entered text is empty; annotations with text stay.
     */
    private void removeAnnotation(String currentFoliId) {
        if (SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId) != null) {
            for (ScalableEditText scalableEditText : SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId)) {
                if (scalableEditText.getmEnteredText().isEmpty()) {
                    renderView.removeAnnotationView(scalableEditText, true);
                }
            }
        }
    }

    private void removeEmptyAnnotationView() {
        removeAnnotation(currentFoliId);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(PlayerActivity.this) && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
            removeAnnotation(currentFoliIdPrev);
        }
    }

    /**
     * Converts the on-screen rect of a moved or resized annotation back to page units by dividing
     * by the current scale. x1 and y1 become the centre, not the top-left corner: left 100, top
     * 40, width 200, height 80 at scale 2 give x1 100, y1 40, width 100, height 40. The updated
     * rect must be set before the call, and it is cleared at the end, so each change is converted
     * once.
     */
    private ScalableEditText getUpdatedView(ScalableEditText updatedVO) {

        float centerX = updatedVO.getUpdatedRect().left + updatedVO.getUpdatedRect().width() / 2.0F;
        float centerY = updatedVO.getUpdatedRect().top + updatedVO.getUpdatedRect().height() / 2.0F;

        float x1 = centerX / SDKManager.getInstance().getCurrentScale();
        updatedVO.setX1(x1);
        float y1 = centerY / SDKManager.getInstance().getCurrentScale();
        updatedVO.setY1(y1);
        float mCustomWidth = updatedVO.getUpdatedRect().width();
        float mCustomHeight = updatedVO.getUpdatedRect().height();
        mCustomWidth = mCustomWidth / SDKManager.getInstance().getCurrentScale();
        mCustomHeight = mCustomHeight / SDKManager.getInstance().getCurrentScale();
        updatedVO.setCustomHeight(mCustomHeight);
        updatedVO.setCustomWidth(mCustomWidth);
        updatedVO.setAnnotationFrame(getJSONAnnotationFrame(x1, y1, mCustomWidth, mCustomHeight));
        updatedVO.setUpdatedRect(null);
        return updatedVO;
    }

    /**
     * Non-finite values, such as those from a zero scale, make put throw. The exception is only
     * printed, and the keys after the failing one are left out of the returned object.
     */
    private JSONObject getJSONAnnotationFrame(float x1, float y1, float width, float height) {
        JSONObject jsnObject = new JSONObject();
        try {
            jsnObject.put("x", x1);
            jsnObject.put("y", y1);
            jsnObject.put("width", width);
            jsnObject.put("height", height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsnObject;
    }


    private void setTopBarWithDoneAnnotation() {
        mAnnotationDoneText = new KitabooActionItemView(this);
        setTopActionbar(mAnnotationDoneText, R.id.action_annotation_done, "F", "F", mBottomActionBarItemColor, 5, 0, 22);
        topActionbar.build();
    }

    /**
     * A null result leaves the cache entry for this folio unchanged.
     */
    private void getTextAnnotationFromDBByFolioId(String currentFoliId) {
        ArrayList<ScalableEditText> scalableEditTextArrayList = DatabaseManager.getInstance(this).getTextAnnotaionByChapter(bookId, userID, currentFoliId);
        if (scalableEditTextArrayList != null) {
            SDKManager.getInstance().setAnnotationVOByFolioID(currentFoliId, scalableEditTextArrayList);
        }
    }

    /**
     * Only an activated annotation with empty text is removed, both from the renderer and from the
     * SDKManager cache by its view key.
     */
    @Override
    public void removeActiveEmptyAnnotation() {
        if (SDKManager.getInstance().getActivatedAnnotationVO() != null && SDKManager.getInstance().getActivatedAnnotationVO().getmEnteredText().isEmpty()) {
            renderView.removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO(), true);
            SDKManager.getInstance().removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO().getViewKey());
        }
    }

    private void addTextAnnotationDeleteButton(String currentFoliId) {

        CustomFloatingActionButton textAnnotationDeleteButton = new CustomFloatingActionButton(this);

        // Size and position are stored divided by the current scale, in the same page units as the
        // frames built in getUpdatedView. At scale 2 the size is 95. Before scaling, the button is
        // centred horizontally and sits 200 units above the page bottom.
        int mCustomWidth = (int) (190.0F / SDKManager.getInstance().getCurrentScale());
        int mCustomHeight = (int) (190.0F / SDKManager.getInstance().getCurrentScale());

        textAnnotationDeleteButton.setCustomWidth(mCustomWidth);
        textAnnotationDeleteButton.setCustomHeight(mCustomHeight);
        textAnnotationDeleteButton.setX1(SDKManager.getInstance().getPdfPageWidth()/2/SDKManager.getInstance().getCurrentScale());
        textAnnotationDeleteButton.setY1((SDKManager.getInstance().getPdfPageHeight()- 200)/SDKManager.getInstance().getCurrentScale());


        SDKManager.getInstance().setTextAnnotationDeleteButton(textAnnotationDeleteButton , currentFoliId);
    }
    private void replaceBottomBarWithAnnotationBar() {
        Typeface typeface = com.rentalio.commons.iconify.Typefaces.get(this, "kitabooread_new_27_12_2018.ttf");
        mTextAnnotationParent.setBackgroundColor(mPentoolToolbarBackgroundColor);
        ((TextView) findViewById(R.id.text_keyboard)).setAllCaps(false);
        ((TextView) findViewById(R.id.text_keyboard)).setTypeface(typeface);
        ((TextView) findViewById(R.id.text_keyboard)).setText(PlayerUIConstants.TEXT_KEYBOARD_UP_TEXT_ANNOTATION);
        ((TextView) findViewById(R.id.text_keyboard)).setTextColor(Color.parseColor(themeUserSettingVo.getmKitabooMainColor()));
        ((TextView) findViewById(R.id.text_keyboard)).setTextSize(21);
        // Both the icon and its parent toggle the keyboard for the activated annotation, which
        // must be non-null when tapped. mIsKeyboardOpen decides the direction and is also
        // corrected by onTextAnnotationKeyboardHeightChanged.
        findViewById(R.id.text_keyboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mIsKeyboardOpen) {
                    SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardOpen();
                    mIsKeyboardOpen = true;
                } else {
                    mIsKeyboardOpen = false;
                    SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
                }
            }
        });
        findViewById(R.id.text_keyboard_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mIsKeyboardOpen) {
                    SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardOpen();
                    mIsKeyboardOpen = true;
                } else {
                    mIsKeyboardOpen = false;
                    SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
                }
            }
        });
        // A HashMap has no order, so menuOrder sets the order in which items appear. The map only
        // supplies each item's label.
        HashMap<Integer,String> menuIdWithText = new HashMap<>();
        menuIdWithText.put(R.id.action_clear_text_annotation_view,PlayerUIConstants.TEXT_CLEAR_TEXT_ANNOTATION);
        menuIdWithText.put(R.id.action_alignment_text_annotation_view,PlayerUIConstants.TEXT_ALIGNMENT_TEXT_ANNOTATION);
        menuIdWithText.put(R.id.action_text_annotation_text_color,PlayerUIConstants.TEXT_COLOR_TEXT_ANNOTATION);
        menuIdWithText.put(R.id.action_text_annotation_background_color,PlayerUIConstants.TEXT_ANNOTATION_BACKGROUND_COLOR);
        menuIdWithText.put(R.id.action_add_text_annotation_view,PlayerUIConstants.TEXT_ADD_ANNOTATION);
        menuIdWithText.put(R.id.action_done_text_annotation_view,PlayerUIConstants.TEXT_DONE_TEXT_ANNOTATION);

        ArrayList<Integer> menuOrder = new ArrayList<>();
        menuOrder.add(R.id.action_clear_text_annotation_view);
        menuOrder.add(R.id.action_alignment_text_annotation_view);
        menuOrder.add(R.id.action_text_annotation_text_color);
        menuOrder.add(R.id.action_text_annotation_background_color);
        menuOrder.add(R.id.action_add_text_annotation_view);
        menuOrder.add(R.id.action_done_text_annotation_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        textAnnotationMenuAdapter = new TextAnnotationMenuAdapter(menuIdWithText,menuOrder,themeUserSettingVo,typeface);
        textAnnotationMenuAdapter.setListener(this);
        mTextAnnotationBottomBar.setLayoutManager(linearLayoutManager);
        mTextAnnotationBottomBar.setAdapter(textAnnotationMenuAdapter);

    }
    @Override
    public void onTextAnnotationKeyboardHeightChanged(int height, int left, int top, int right) {
        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) mTextAnnotationParent.getLayoutParams());
        // The bottom margin lifts the bar above the keyboard. A height of 0 means the keyboard is
        // down, which resets the flag and the icon even when the keyboard was closed some other
        // way.
        layoutParams.bottomMargin = height;
        mTextAnnotationParent.setLayoutParams(layoutParams);
        if(height == 0){
            ((TextView) findViewById(R.id.text_keyboard)).setText(PlayerUIConstants.TEXT_KEYBOARD_UP_TEXT_ANNOTATION);
            mIsKeyboardOpen = false;

        }else{
            ((TextView) findViewById(R.id.text_keyboard)).setText(PlayerUIConstants.TEXT_KEYBOARD_DOWN_TEXT_ANNOTATION);
            mIsKeyboardOpen = true;

        }
    }

    @Override
    public void onAnnotationRecyclerItemClick(final int id) {
        penHelper.setTextAnnotationListener(this);
        if(SDKManager.getInstance().getActivatedAnnotationVO() != null){
            SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
        }

        // The actions run 500 ms after the keyboard close above. The bar and popups therefore
        // change only after that close was requested, not in the same pass.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (id == R.id.action_clear_text_annotation_view) {
                    // Annotations in mode "M" keep their text and mode. For them this action only
                    // hides the bar and finishes.
                    if (!"M".equals(SDKManager.getInstance().getActivatedAnnotationVO().getMode())) {
                        if (SDKManager.getInstance().getActivatedAnnotationVO() != null) {
                            SDKManager.getInstance().getActivatedAnnotationVO().setmEnteredText("");
                            SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
                        }
                        if (SDKManager.getInstance().getActivatedAnnotationVO() != null)  {
                            // Only an annotation that was saved before, locally or with a UGC id,
                            // is marked "D" for deletion. One that was never saved is just
                            // emptied.
                            if(SDKManager.getInstance().getActivatedAnnotationVO().getLocalID() != 0 || SDKManager.getInstance().getActivatedAnnotationVO().getUGCID() != 0) {
                                SDKManager.getInstance().getActivatedAnnotationVO().setMode("D");
                            }
                        }
                    }
                    // Clear ends annotation mode the same way Done does.
                    mTextAnnotationParent.setVisibility(View.GONE);
                    onTextAnnotationDoneClicked();
                } else if (id == R.id.action_alignment_text_annotation_view) {
                    SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
                    HashMap<Integer,String> viewIdWithAssociatedText = new HashMap<>();
                    viewIdWithAssociatedText.put(R.id.action_left_align_text_annotation,PlayerUIConstants.TEXT_ANNOTATION_LEFT_ALIGN_TEXT);
                    viewIdWithAssociatedText.put(R.id.action_centre_align_text_annotation,PlayerUIConstants.TEXT_ANNOTATION_CENTRE_ALIGN_TEXT);
                    viewIdWithAssociatedText.put(R.id.action_right_align_text_annotation,PlayerUIConstants.TEXT_ANNOTATION_RIGHT_ALIGN_TEXT);

                    ArrayList<Integer> viewOrder = new ArrayList<>();
                    viewOrder.add(R.id.action_left_align_text_annotation);
                    viewOrder.add(R.id.action_centre_align_text_annotation);
                    viewOrder.add(R.id.action_right_align_text_annotation);
                    Typeface typeface = com.rentalio.commons.iconify.Typefaces.get(PlayerActivity.this, "kitabooread_new_27_12_2018.ttf");
                    penHelper.openTextAlignmentPopup(mTextAnnotationParent,viewIdWithAssociatedText,viewOrder,typeface);
                } else if (id == R.id.action_text_annotation_text_color) {
                    SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
                    // Any dialog still showing is closed first so the colour popup does not open
                    // over it.
                    if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                        hideDialog();
                    }
                    penHelper.openTextAnnotationTextColorPopup(mTextAnnotationParent, getSupportFragmentManager(), PlayerActivity.this, mTxtAnnotationTextColors,5);
                } else if (id == R.id.action_text_annotation_background_color) {
                    SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
                    if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                        hideDialog();
                    }
                    penHelper.openTextAnnotationBackgroundColorPopup(mTextAnnotationParent, getSupportFragmentManager(), PlayerActivity.this, mTextAnnotationBackgroundColors,5);
                } else if (id == R.id.action_add_text_annotation_view) {
                    hideDeleteButtonTextAnnotation();
                    removeEmptyAnnotationView();
                    // A new annotation is placed at the centre of the PDF page.
                    point = new Point(SDKManager.getInstance().getPdfPageWidth()/2 ,SDKManager.getInstance().getPdfPageHeight()/2);
                    // If the active annotation is empty, it is removed instead of drawing a new
                    // one, so in that case the tap adds nothing.
                    if (SDKManager.getInstance().getActivatedAnnotationVO() != null && SDKManager.getInstance().getActivatedAnnotationVO().getmEnteredText().isEmpty()) {
                        renderView.removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO() , false);
                        SDKManager.getInstance().removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO().getViewKey());
                    } else {
                        drawAnnotationView();
                    }
                } else if (id == R.id.action_done_text_annotation_view) {
                    mTextAnnotationParent.setVisibility(View.GONE);
                    onTextAnnotationDoneClicked();
                }
            }
        },500);

    }


    private void hideDeleteButtonTextAnnotation() {
        // Every folio in the active page list must already have a delete button registered through
        // addTextAnnotationDeleteButton, or the lookup returns null. INVISIBLE keeps the button's
        // layout space.
        for(PDFPage chapterData : SDKManager.getInstance().getCurrentActivatedPageList()){
            ((CustomFloatingActionButton) SDKManager.getInstance().getTextAnnotationDeleteButton().get(chapterData.getFolioID())).setVisibility(View.INVISIBLE);
        }
    }

    /* --------------------------------------------------------------------
     *							Initializations
     *----------------------------------------------------------------------*/

    private void setTextAnnotationTextColorCollection() {
        // The array size must equal colors.length, or the loop overruns it. The first entry
        // becomes both the current and the default text color.
        mTxtAnnotationTextColors=new int[5];
        String colors[] = {"#000000", "#fcb000", "#01a7fc", "#00d0ef", "#cc82ff"};
        for (int i = 0; i < colors.length; i++) {
            mTxtAnnotationTextColors[i] = Color.parseColor(colors[i]);
        }
        SDKManager.getInstance().setCurrentTextColorOfTextAnnotation(colors[0]);
        SDKManager.getInstance().setDefaultTextColorOfAnnoation(colors[0]);
    }

    private void setTextAnnotationBackgroundColorCollection() {
        // The array size must equal colors.length. The first entry becomes both the current and
        // the default background color.
        mTextAnnotationBackgroundColors=new int[5];
        String colors[] = {"#ffffff", "#fdf9d1", "#e1fbb9", "#e2fdfd", "#fcf5fe"};
        for (int i = 0; i < colors.length; i++) {
            mTextAnnotationBackgroundColors[i] = Color.parseColor(colors[i]);
        }
        SDKManager.getInstance().setCurrentBackgroundColorOfTextAnnotation(colors[0]);
        SDKManager.getInstance().setDefaultBackgroundColorOfTextAnnotation(colors[0]);
    }


    /**
     *updating annotation data
     */
    private void onTextAnnotationDoneClicked(){

        renderView.isTextAnnotationActive(false);
        hideDeleteButtonTextAnnotation();

        if(SDKManager.getInstance().getActivatedAnnotationVO()!=null)
        {
            if (SDKManager.getInstance().getActivatedAnnotationVO().getmEnteredText().isEmpty()) {
                renderView.removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO(), true);
                SDKManager.getInstance().removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO().getViewKey());
            }
        }

        for(ScalableEditText text :new ArrayList<>(SDKManager.getInstance().getAnnotationList())){
            if(text.getmEnteredText().isEmpty()){
                renderView.removeAnnotationView(text, true);
                SDKManager.getInstance().getAnnotationList().remove(text);
            }
        }

        // Annotations with empty text were removed above, so they are never inserted. This step
        // reads getAnnotationList(), so it must run before that list is emptied below.
        insertTextAnnotationData();

        updateTextAnnotationData();

        updateAndRemoveTextAnnotationInLandscapeDoublePageMode();

        if(SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId)!=null) {
            for (int i = 0; i < SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId).size(); i++) {
                ScalableEditText text = SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId).get(i);
                if (text.getmEnteredText().isEmpty()) {
                    renderView.removeAnnotationView(text, true);
                    SDKManager.getInstance().getAnnotationVOByFolioID().get(SDKManager.getInstance().getCurrentFolioId()).remove(text);
                }
            }
        }

        emptyListAndAddData();

        // Empties the pending list of new annotations once they have been inserted, so a later
        // done does not insert them again.
        SDKManager.getInstance().getAnnotationList().removeAll(SDKManager.getInstance().getAnnotationList());

        // Runs on the main looper one second later, after this method has returned and the
        // annotation views above have been removed.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                SDKManager.getInstance().refreshHighLightOnPage();
            }
        }, 1000);


        showActionBar();
        showBottomBar();


    }

    private void updateAndRemoveTextAnnotationInLandscapeDoublePageMode(){
        /* In landscape double-page mode on non-mobile devices, the annotations of the
         * previous folio (currentFoliIdPrev) are updated as well, and empty ones are removed.
         */
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                (!com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(PlayerActivity.this)) && (!SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page"))) {

            if (SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliIdPrev) != null) {

                for (ScalableEditText updatedView : SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliIdPrev)) {


                    if (!updatedView.getMode().equalsIgnoreCase("N")) {
                        // When the view has an updated rect, the view returned by getUpdatedView
                        // is the one stored.
                        if (updatedView.getUpdatedRect() != null) {
                            updatedView = getUpdatedView(updatedView);
                        }
                        DatabaseManager.getInstance(PlayerActivity.this).updateTextAnnotationData(updatedView, userID);
                    }


                }

                for (ScalableEditText text : SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliIdPrev)) {
                    if (text.getmEnteredText().isEmpty()) {
                        renderView.removeAnnotationView(text, true);
                        SDKManager.getInstance().getAnnotationVOByFolioID().get(SDKManager.getInstance().getCurrentFolioId()).remove(text);
                    }
                }
            }
        }
    }


    private void updateTextAnnotationData(){
        if(SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId)!=null) {
            for (ScalableEditText updatedView : SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId)) {


                // Mode "N" entries are skipped because insertTextAnnotationData stores them.
                if (!updatedView.getMode().equalsIgnoreCase("N")) {
                    if (updatedView.getUpdatedRect() != null) {
                        updatedView = getUpdatedView(updatedView);
                    }
                    DatabaseManager.getInstance(PlayerActivity.this).updateTextAnnotationData(updatedView, userID);
                }


            }
        }
    }

    private void insertTextAnnotationData(){
        for(ScalableEditText updatedView : SDKManager.getInstance().getAnnotationList()){



            // Only mode "N" entries are inserted here. Entries in any other mode are written by
            // updateTextAnnotationData.
            if(updatedView.getMode().equalsIgnoreCase("N")){
                if (updatedView.getUpdatedRect() != null) {

                    updatedView = getUpdatedView(updatedView);
                }
                DatabaseManager.getInstance(PlayerActivity.this).insertTextAnnotation(updatedView, bookId, userID);
            }

        }
    }

    /**
     *
     * @param action
     * action performed from text annotation menu
     */
    @Override
    public void onTextAnnotationAlignmentChanged(int action) {
        // Needs an activated annotation. Action ids other than these three leave the alignment
        // unchanged.
        if (action == R.id.action_left_align_text_annotation) {
            SDKManager.getInstance().getActivatedAnnotationVO().setCustomTextAlignment(TextAlignment.LEFT_ALIGN);

        } else if (action == R.id.action_centre_align_text_annotation) {
            SDKManager.getInstance().getActivatedAnnotationVO().setCustomTextAlignment(TextAlignment.CENTRE_ALIGN);
        } else if (action == R.id.action_right_align_text_annotation) {
            SDKManager.getInstance().getActivatedAnnotationVO().setCustomTextAlignment(TextAlignment.RIGHT_ALIGN);
        }
    }

    @Override
    public void onTextAnnotationTextColorChanged(int color) {
        // Dropping the alpha byte and padding to six hex digits gives "#RRGGBB". For example,
        // opaque red 0xFFFF0000 becomes "#FF0000", and 0xFF0000FF becomes "#0000FF". Any
        // transparency in the picked color is lost.
        String myHexColor = String.format("%06X", (0xFFFFFF & color));
        SDKManager.getInstance().setCurrentTextColorOfTextAnnotation("#"+myHexColor);
        // Needs an activated annotation. The current color is also updated so that later
        // annotations use it.
        SDKManager.getInstance().getActivatedAnnotationVO().setEdittextTextColor("#"+myHexColor);
    }

    @Override
    public void onTextAnnotationBackgroundColorChanged(int color) {
        String myHexColor = String.format("%06X", (0xFFFFFF & color));
        SDKManager.getInstance().setCurrentBackgroundColorOfTextAnnotation("#"+myHexColor);
        SDKManager.getInstance().getActivatedAnnotationVO().setEdittextBackgroundColor("#"+myHexColor);
    }

    @Override
    public void onTextAnnotationPopupDismiss() {
            textAnnotationMenuAdapter.setCurrentItemPosition();
            textAnnotationMenuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivateTextAnnotationOnTouch() {
        // The editing panel is shown and the renderer switched to text-annotation mode before
        // keyboard height tracking starts.
        mTextAnnotationParent.setVisibility(View.VISIBLE);
        renderView.isTextAnnotationActive(true);
        enableTextAnnotation();
        textAnnotationKeyboardHeightProvider.start();
    }

    @Override
    public void onShowTextAnnotationDeletePopup() {
        // The dialog is created and its listener registered only once, then reused.
        if(deleteTextAnnotationDialog==null){
            deleteTextAnnotationDialog = new DeleteTextAnnotationDialog(PlayerActivity.this);
            deleteTextAnnotationDialog.setDeletePopupListener(this);
        }
        // Dismissing first means a repeated request shows one dialog rather than stacking two.
        if(deleteTextAnnotationDialog.isShowing()){
            deleteTextAnnotationDialog.dismiss();
        }
            deleteTextAnnotationDialog.show();
    }

    @Override
    public void onTextAnnotationDeleteClicked() {
        // Precondition: onShowTextAnnotationDeletePopup has already created the dialog.
        if(deleteTextAnnotationDialog.isShowing()){
            deleteTextAnnotationDialog.dismiss();
        }
        hideDeleteButtonTextAnnotation();
         if(SDKManager.getInstance().getActivatedAnnotationVO()!=null){
             SDKManager.getInstance().getActivatedAnnotationVO().setmEnteredText("");
         }

        // Only an annotation that already has a local or UGC id is marked "D". One that was never
        // stored keeps its mode and, with its text now empty, is only removed from the view.
        if(SDKManager.getInstance().getActivatedAnnotationVO().getLocalID() != 0 || SDKManager.getInstance().getActivatedAnnotationVO().getUGCID() != 0){
            SDKManager.getInstance().getActivatedAnnotationVO().setMode("D");
        }
        mTextAnnotationParent.setVisibility(View.GONE);


        // The done flow drops annotations with empty text, writes the remaining changes to the
        // database and restores the action and bottom bars.
        onTextAnnotationDoneClicked();
    }

    @Override
    public void onTextAnnotationCancelClicked() {
        // Precondition: the dialog was created by onShowTextAnnotationDeletePopup. The annotation
        // is kept and only the delete button is hidden.
        if(deleteTextAnnotationDialog.isShowing()){
            deleteTextAnnotationDialog.dismiss();
        }
        hideDeleteButtonTextAnnotation();
    }


    @Override
    public void onStickyNoteDragged(HighlightVO mHighlightVO) {
        if (mHighlightVO != null) {
            renderView.isHighlightActive(false);
            saveHighlight(mHighlightVO);
            getHighlightFromDB(mHighlightVO.getFolioID());
            // Fixed EPUB books do not reload the HighlightNote asset here. Other book types reload
            // it for the note's folio.
            if (mReaderType != EBookType.FIXEDEPUB) {
                renderView.loadAsset(AssetType.HighlightNote, mHighlightVO.getFolioID());
            }
        }
    }

    @Override
    public void onProtractorDoneClicekd(PentoolVO vo) {
        DatabaseManager.getInstance(this).addPenMarkers(vo, bookId, userID, colorWithHash);
        getProtractorFromDB(vo.getFolioID());
        onProtractorDeactivate();
        // The page refresh is deferred 500 ms on the main looper, after the saved markers have
        // been reloaded from the database.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                penHelper.refreshAssestOnPage();
            }
        }, 500);
    }

    @Override
    public void onProtractorCloseClicked() {
        onProtractorDeactivate();
    }

    private void onProtractorDeactivate() {
        // Posting to the UI thread keeps the view changes on the main thread, whichever thread
        // calls this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                renderView.isProtractorActive(false);
                showBottomBar();
            }
        });
    }

    @Override
    public void onProtractorUpdate(PentoolVO pentoolVO) {
        DatabaseManager.getInstance(this).updatePenMarkers(pentoolVO, userID, bookId, colorWithHash);
        // Cleared first for the same reason as in onProtractorDelete, because getProtractorFromDB
        // skips empty results.
        SDKManager.getInstance().getAllProtractorData(pentoolVO.getFolioID()).clear();
        getProtractorFromDB(pentoolVO.getFolioID());
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                penHelper.refreshAssestOnPage();
            }
        }, 500);
    }

    @Override
    public void onProtractorDelete(PentoolVO pentoolVO) {
        DatabaseManager.getInstance(this).deletePenMarkers(pentoolVO, userID);
        // The cache is cleared before reloading because getProtractorFromDB only replaces it on a
        // non-empty result. Without the clear, deleting a page's last protractor would leave it in
        // the cache.
        SDKManager.getInstance().getAllProtractorData(pentoolVO.getFolioID()).clear();
        getProtractorFromDB(pentoolVO.getFolioID());
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                penHelper.refreshAssestOnPage();
            }
        }, 500);
    }

    private void getProtractorFromDB(String folioId) {
        ArrayList<PentoolVO> pentoolVO = DatabaseManager.getInstance(PlayerActivity.this).getAllProtractorsByPage(userID, folioId, bookId);
        // A null or empty query result leaves the cached protractor data for the folio untouched,
        // so callers that need a fresh state clear it themselves.
        if (pentoolVO != null && pentoolVO.size() > 0) {
            SDKManager.getInstance().setAllProtractorData(folioId, pentoolVO);
        }
    }

    @Override
    public void showNoDataSubmittedPopup() {
        showOkAlert(getResources().getString(R.string.sync_message_nodata));
    }

    private GradientDrawable getAudioSyncSelectedBackground() {
        GradientDrawable border = new GradientDrawable();
        border.setColor(getResources().getColor(R.color.transparent));
        border.setShape(GradientDrawable.RECTANGLE);
        // Eight values give an x and y radius for each of the four corners, 5 px each.
        border.setCornerRadii(new float[]{5, 5, 5, 5, 5, 5, 5, 5});
        border.setStroke(2, getResources().getColor(R.color.red));
        return border;
    }

    private GradientDrawable getAudioSelectedBackground() {
        GradientDrawable border = new GradientDrawable();
        border.setColor(getResources().getColor(R.color.transparent));
        border.setShape(GradientDrawable.RECTANGLE);
        border.setCornerRadii(new float[]{5, 5, 5, 5, 5, 5, 5, 5});
        border.setStroke(2, getResources().getColor(R.color.light_blue));
        return border;
    }

    private GradientDrawable getAudioSyncUnSelectedBackground() {
        GradientDrawable border = new GradientDrawable();

        border.setShape(GradientDrawable.RECTANGLE);
        border.setCornerRadii(new float[]{5, 5, 5, 5, 5, 5, 5, 5});
        // A transparent 2 px stroke keeps the same border geometry as the selected states without
        // drawing a visible edge. No fill color is set.
        border.setStroke(2, getResources().getColor(R.color.transparent));
        return border;
    }

    private void disableAllAudioSyncIconBorder() {
        // A null or empty list of clicked audio-sync icons leaves nothing to deselect.
        if (SDKManager.getInstance().getClickedAudioSyncList() != null && SDKManager.getInstance().getClickedAudioSyncList().size() > 0) {
            for (LinkView view : SDKManager.getInstance().getClickedAudioSyncList()) {
                view.deselectAudioSyncIcon();
            }
        }
    }

    @Override
    public void pageChangeForAutoPlay(boolean isLastItem) {
        /*Used for auto page change during audio play*/
        SDKManager.getInstance().setAutoScrollPageForAudioSync(true);
        String nextFolioId = getNextFoliId(SDKManager.getInstance().getCurrentAudioPlayingFolioID());
        final int mpageid = getCurrPageIDByDisplayNum(nextFolioId);
        final String finalNextFolioId = nextFolioId;
        PlayerActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                renderView.getCurrentPageAudioSyncList(finalNextFolioId);
                // Audio-sync playback on the new page starts again from the first link.
                SDKManager.getInstance().setLinkSequence(1);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Portrait shows one page per index, so the page id is shifted down by one.
                    // For example, page id 3 goes to index 2.
                    renderView.autoPageChange(mpageid - 1);
                    SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);
                } else if (readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY) || readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME)) {
                    if (mpageid == 0 || mpageid == 1) {
                        renderView.autoPageChange(0);
                        SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);

                    } else {
                        // In landscape spreads two pages share one index. For example, page id 5
                        // maps to spread 2 and page id 4 to spread 2, while ids 0 and 1 both map
                        // to spread 0. Other read-aloud types do not turn the page in landscape.
                        renderView.autoPageChange(mpageid / 2);
                        SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);
                    }
                }

            }

        });
    }

    //Retrieve current page audio sync list from renderer
    @Override public void getCurrentPageAudioSyncList(String folioID) {
        renderView.getCurrentPageAudioSyncList(folioID);
    }

    //Disable audio sync and close audio view
    @Override public void disableAudioSync() {
        // The audio view is closed only when auto-scroll for audio sync is off. Nulling the field
        // makes a repeated call do nothing.
        if (SDKManager.getInstance().isAutoScrollPageForAudioSync() == false) {
            if (mAudioManager != null) {
                mAudioManager.close();
                mAudioManager = null;
            }
        }
    }

    //--------------------------------------------------------------Audio Sync-----------------------------------------------//
    @Override
    public void noAudiosFoundForThePage() {
    }

    @Override
    public void playNextAudio() {

        if (readAloudType != null) {
            isReadAloudRequired = true;
            // A link sequence above 0 (the page's next sync link) stays on the current page.
            // Because && binds tighter than ||, READTOME always plays the next link, while
            // AUTOPLAY plays it only when playNextAudioAutomatically is set.
            if (SDKManager.getInstance().getLinkSequence() > 0) {
                if (playNextAudioAutomatically && readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY)
                        || readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME)) {
                    playAudioSyncNextLinkOnCurrentPage();
                }
            } else if (readAloudType != null) {
                // This branch needs a tablet in landscape, a current folio that is the one after
                // the folio whose audio is playing, and a book mode other than bookModeIsLand.
                // Then the next page's audio is started from the second displayed page instead of
                // navigating.
                if (!isMobile && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && currentFoliId.equalsIgnoreCase(getNextFoliId(SDKManager.getInstance().getCurrentAudioPlayingFolioID())) && !SDKManager.getInstance().getBookMode().equalsIgnoreCase(bookModeIsLand)) {
                    // The second displayed page (index 1) must exist and be a PDFPage, or the cast
                    // throws. Its link list and the first link's view must be present before that
                    // link is played.
                    if (readAloudMarkups != null &&readAloudMarkups.size() > 0 && ((PDFPage) mcurrentPageData[1]).getLinkCollection() != null && ((LinkVO) ((PDFPage) mcurrentPageData[1]).getLinkCollection().get(0)).getLinkView() != null) {
                        ((LinkView) ((LinkVO) ((PDFPage) mcurrentPageData[1]).getLinkCollection().get(0)).getLinkView()).callAudioOnclick(linkView);
                        // Records which folio is now reading aloud and clears the shared sync list
                        // for the page just handed over.
                        lastReadAloudFolioID = currentFoliId;
                        orientantionChangeForReadAloud = false;
                        SDKManager.getInstance().getCurrentPageAudioSyncList().clear();
                    }
                } else if (readAloudType != null && readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY)) {
                    // In AUTOPLAY, the sync list is cleared and navigation is flagged as
                    // read-aloud before turning to the page after the one whose audio just played.
                    SDKManager.getInstance().getCurrentPageAudioSyncList().clear();
                    SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);
                    renderView.navigatePage(getCurrPageIDByDisplayNum(getNextFoliId(SDKManager.getInstance().getCurrentAudioPlayingFolioID())), "", "", isMobile, false);
                } else if (!isMobile && orientantionChangeForReadAloud && readAloudType != null && readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME) && getCurrPageIDByDisplayNum(getNextFoliId(SDKManager.getInstance().getCurrentAudioPlayingFolioID())) % 2 != 0) {
                    SDKManager.getInstance().getCurrentPageAudioSyncList().clear();
                    SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);
                    renderView.navigatePage(getCurrPageIDByDisplayNum(getNextFoliId(SDKManager.getInstance().getCurrentAudioPlayingFolioID())), "", "", isMobile, false);
                } else if (mReadPause != null) {
                    if (mReadPause.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                        mReadPause.setText(CustomPlayerUIConstants.READ_PAUSE);
                        audioIsPause = false;
                    } else {
                        mReadPause.setText(CustomPlayerUIConstants.READ_PLAY);
                        audioIsPause = true;
                    }
                }
            } else {
                SDKManager.getInstance().getCurrentPageAudioSyncList().clear();
            }
        }
    }

    //Play next link audio on current page
    public void playAudioSyncNextLinkOnCurrentPage() {
        // The link sequence is 1-based, and 0 is treated as 1. Sequence 1 reads item 0 of the sync
        // list, so the list must hold at least that many entries.
        if (SDKManager.getInstance().getLinkSequence() == 0) {
            SDKManager.getInstance().setLinkSequence(1);
        }
        SDKManager.getInstance().setTocSelectLinkId(((LinkVO) SDKManager.getInstance().getCurrentPageAudioSyncList().get(SDKManager.getInstance().getLinkSequence() - 1)).getLinkID());
        SDKManager.getInstance().setAutoPlay(true);
        com.rentalio.commons.notifier.GlobalDataManager.getInstance().playNextAudio(true);
        // The link's own view plays it, as read aloud plays the page's first link.
        ((LinkView) ((LinkVO) SDKManager.getInstance().getCurrentPageAudioSyncList().get(SDKManager.getInstance().getLinkSequence() - 1)).getLinkView()).callAudioOnclick(linkView);
    }


    @Override
    public void closeDictionaryView() {
    }

    /**
     * On OK, the current user is logged out in the local database before the launcher is started,
     * so the user ID is read while UserController still holds it. The token-received flag is then
     * reset.
     */
    private void showSessionExpiredAlert(){
        DialogUtils.showOKAlert(new View(this), 1, this, getResources().getString(R.string.alert_title),
                com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(this, errorValue), new OnDialogOkActionListner() {
                    @Override public void onOKClick(View view) {
                        DBController.getInstance(PlayerActivity.this).getManager().logoutUserByID(UserController.getInstance(PlayerActivity.this).getUserVO().getUserID());
                        com.rentalio.kitaboo.constants.utils.Utils.startLauncherActivity(PlayerActivity.this);
                        GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
                    }
                });
    }

    private void showErrorAlertDialog(final int errorValue){
        DialogUtils.showOKAlert(new View(this), 1, this, getResources().getString(R.string.alert_title),
                com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(this, errorValue), new OnDialogOkActionListner() {
                    @Override public void onOKClick(View view) {
                    }
                });
    }

    /**
     * Any existing read-aloud dialog is dismissed first, so only one is shown at a time. The new
     * dialog highlights currentreadAloudType and can be closed by touching outside it or pressing
     * back.
     */
    private void showAudioPlayDialoge() {
        if (mReadAloudDialog != null) {
            mReadAloudDialog.dismiss();
        }
        mReadAloudDialog = new ReadAloudDialog(this, this);
        mReadAloudDialog.selectIcon(currentreadAloudType);
        mReadAloudDialog.show();
        mReadAloudDialog.setCanceledOnTouchOutside(true);
        mReadAloudDialog.setCancelable(true);
    }

    @Override public void fetchUGCRequestCompleted(ArrayList<UGCFetchResponseObject> ugcFetchResponseObject) {
        String previousFoliID;
        String nextFoliID;
        // Refreshes only when a page is loaded and the fetch returned at least one item. It then
        // reloads the current folio and its neighbours, and a neighbour ID that comes back empty
        // (first or last page) is skipped.
        if (pageVo != null && ugcFetchResponseObject != null && ugcFetchResponseObject.size() > 0) {
            getUGCDataFromDataBase(currentFoliId);
            nextFoliID = getNextFolioID(currentFoliId);
            if (nextFoliID != null && !nextFoliID.isEmpty()) {
                getUGCDataFromDataBase(nextFoliID);
            }
            previousFoliID = getPrevFoliId(currentFoliId);
            if (previousFoliID != null && !previousFoliID.isEmpty()) {
                getUGCDataFromDataBase(previousFoliID);
            }
        }
    }

    /**
     * Reads highlights, bookmarks and pen marks from the database before asking the renderer to
     * reload the highlight/note assets for that folio.
     */
    private void getUGCDataFromDataBase(String foliId) {
        getHighlightFromDB(foliId);
        getBookmarkDataFromDB(pageVo, foliId);
        getPenFromDB(foliId);
        renderView.loadAsset(AssetType.HighlightNote, foliId);
    }

    /**
     * Returns "" and never null: when nothing matches, when the folio is the last page, or when
     * the next folio ID is null. Matching ignores case, and currentFolioID must be non-null while
     * mTotalPage is set.
     */
    private String getNextFolioID(String currentFolioID) {
        if (mTotalPage != null) {
            for (int i = 0; i < mTotalPage.size(); i++) {
                if (currentFolioID.equalsIgnoreCase(mTotalPage.get(i).getFolioID())) {
                    if (mTotalPage.size() > (i + 1)) {
                        String nFoliId = mTotalPage.get(i + 1).getFolioID();
                        return nFoliId == null ? "" : nFoliId;
                    }
                }
            }
        }
        return "";
    }

    private void showAnswer() {
    }


    @Override public void AudioStateChanged(View view) {
    }

    @Override public void onMarkupLongPress(LinkVO linkVO, LinkView originView) {
    }

    private void processYouTubeVideo(LinkVO pLinkVO) {
    }

    @Override
    public void onOKClick(final View pView) {
    }

    @Override public void onTouchCalledTextAnnotation(MotionEvent event) {
    }

    @Override public void onUGCAcceptRejectData(final boolean pIsAccepted, int pResult) {
    }

    @Override public void onDismiss(DialogInterface dialog) {

    }

    /**
     * Only the listed models read the system status_bar_height dimension. For any other model, the
     * previously stored notificationBarHeight is returned unchanged (0 if never set).
     */
    private int statusBarHeight(Resources res) {
        int result = 0;

        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if ((Build.MODEL.equalsIgnoreCase("HD1901")) || Build.MODEL.equalsIgnoreCase("Pixel 3 XL")) {
            result = res.getDimensionPixelSize(resourceId);
            notificationBarHeight = result;

        } else if (Build.MODEL.equalsIgnoreCase("SM-M307F") && resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
            notificationBarHeight = result;
        } else if (Build.MODEL.equalsIgnoreCase("HD1901") || Build.MODEL.equalsIgnoreCase("Pixel 3 XL") || (Build.MODEL.equalsIgnoreCase("SM-M307F") && resourceId == 0)) {
            // Fixed fallback of 24 dp from P onward and 25 dp before, rounded up. At density 2.75
            // that gives ceil(66) = 66 px or ceil(68.75) = 69 px.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                result = (int) Math.ceil(24 * res.getDisplayMetrics().density);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                result = (int) Math.ceil(25 * res.getDisplayMetrics().density);
            }
            notificationBarHeight = result;
        }
        return notificationBarHeight;
    }

    /**
     * Landscape values are fixed per model and rounded up to pixels; at density 3.5, 31 dp gives
     * ceil(108.5) = 109 px. Models not listed keep the current value.
     */
    private void statusBarHeightInLandscape() {
        if (Build.MODEL.equalsIgnoreCase("HD1901")) {
            notificationBarHeight = (int) Math.ceil(24 * getResources().getDisplayMetrics().density);
        } else if (Build.MODEL.equalsIgnoreCase("SM-M307F")) {
            notificationBarHeight = (int) Math.ceil(31 * getResources().getDisplayMetrics().density);
        } else if (Build.MODEL.equalsIgnoreCase("Pixel 3 XL")) {
            notificationBarHeight = (int) Math.ceil(50 * getResources().getDisplayMetrics().density);
        }
    }

    /**
     * Titles are compared ignoring case and the first match wins. The result is "" when there is
     * no TOC data or no title matches.
     */
    private String getBaseUrl(String title) {
        String baseUrl = "";
        if (mTocdata != null && mTocdata.size() > 0) {
            for (TableOfContentVO vo : mTocdata) {
                if (vo.getTitle().equalsIgnoreCase(title)) {
                    baseUrl = vo.getmBaseUrl();
                    break;
                }
            }
        }
        return baseUrl;
    }

    /**
     * Every assessment page whose folio ID equals folioID (case-sensitive) has all its links
     * reset. Each link gets an empty answer, is flagged as reviewed-submitted and is set to mode
     * "D". Activity-injection links are also marked unsynced. Always returns true.
     */
    public boolean clearAllReviewLinkData(String folioID) {
        ArrayList clearedLinks = new ArrayList<>();
        for (int i = 0; i < com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks().size(); i++) {
            ArrayList linkCollection = ((UserPageVO) com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks().get(i)).getLinkCollection();
            if (folioID.equals(((UserPageVO) com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks().get(i)).getFolioID())) {
                for (int j = 0; j < linkCollection.size(); j++) {
                    if (((LinkVO) linkCollection.get(j)).getType() == LinkVO.LinkType.ACTIVITY_INJECTION) {
                        ((LinkVO) linkCollection.get(j)).setSyncStatus(false);
                    }
                    ((LinkVO) linkCollection.get(j)).setUserAnswer("");
                    ((LinkVO) linkCollection.get(j)).setSubmitReviewedData(true);
                    ((LinkVO) linkCollection.get(j)).setMode("D");
                    clearedLinks.add(linkCollection.get(j));
                }
            }
        }
        return true;
    }

    /**
     * Only pen marks with points and a server UGC id above 0 are set to mode "D", marked unsynced
     * and submitted, time-stamped, and passed to the pen helper. Always returns true.
     */
    public boolean clearAllReviewPenData(String folioID) {
        ArrayList deletedPenMarks = new ArrayList<>();
        for (int i = 0; i < com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks().size(); i++) {
            ArrayList penColl = ((UserPageVO) com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks().get(i)).getPenColl();
            if (folioID.equals(((UserPageVO) com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks().get(i)).getFolioID())) {
                if (penColl != null && penColl.size() > 0) {
                    for (int j = 0; j < penColl.size(); j++) {
                        if (((PentoolVO) penColl.get(j)).getPointarray().size() > 0) {
                            if (((PentoolVO) penColl.get(j)).getUGCID() > 0L) {
                                ((PentoolVO) penColl.get(j)).setMode("D");
                                ((PentoolVO) penColl.get(j)).setSyncStatus(false);
                                ((PentoolVO) penColl.get(j)).setIsSubmitted(true);
                                ((PentoolVO) penColl.get(j)).getpentoolData();
                                ((PentoolVO) penColl.get(j)).setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());
                                penHelper.setDeletedPenMarkerVO((PentoolVO) penColl.get(j));
                                deletedPenMarks.add(penColl.get(j));
                            } else {
                                deletedPenMarks.remove(penColl.get(j));
                            }
                        }
                        // after the last pen mark, store the list and reload the page assets
                        if (j == penColl.size() - 1) {
                            SDKManager.getInstance().setAllPenMarkerVO(folioID, deletedPenMarks);
                            renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, folioID);
                        }
                    }
                } else {
                    SDKManager.getInstance().setAllPenMarkerVO(folioID, deletedPenMarks);
                    renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, folioID);
                }
            }
        }
        return true;
    }

    @Override public void setDialogPosition(final Dialog pDialog) {

    }

    @Override public void initialiseTabHost(final TabHost mTabHost) {}

    @Override public void onThumbnailViewCreated(View pView) {}

    @Override public void onSeekbarViewCreated(SeekBar pIndicator) {}

    @Override public void onPageLoadingFailed(Exception e) {}

    @Override public void onPageScrolling() {}

    @Override
    public void setTocLayout(View mDrawerView) {}

    @Override
    public void settingPanelComponentHandling(SwitchCompat pNightMode, SwitchCompat pMarkup,
                                              SeekBar pSpCount) {

    }

    @Override
    public void settingPanelViewsCallback(SeekBar pSpCount, SwitchCompat pNightMode, SwitchCompat pMarkup) {

    }

    /**
     * onPreExecute runs on the UI thread, so clearing the shared result list and hiding the list
     * view happen before the background step. doInBackground returns that same list instance.
     *
     * Background search over mSeachdata: keeps every page whose text contains the key, ignoring
     * case, and copies it into a new item. onPostExecute then either lists those pages directly
     * or, for elastic search, cuts each page into word snippets around every match.
     */
    private class SearchAsyncTask extends AsyncTask<String, Void, ArrayList<SearchItemVO>> {

        @Override protected void onPreExecute() {
            super.onPreExecute();
            mSearchArrayList.clear();
            mSearchArrayListPageWise.clear();
            if (mIsElasticSearch) {
                mTabSearchList.setVisibility(View.INVISIBLE);
            } else {
                mTabSearchList.setVisibility(View.INVISIBLE);
            }
        }

        protected ArrayList<SearchItemVO> doInBackground(String... params) {
            ArrayList<SearchItemVO> searchData = new ArrayList();
            try {
                String key = params[0];
                // An empty key returns null, and onPostExecute returns early on null, so the list
                // on screen is left as it was.
                if (key.isEmpty()) {
                    return null;
                }
                // Cancellation is checked once, before the scan starts; a scan already under way
                // runs to the end.
                if (isCancelled()) {
                    return null;
                }
                for (SearchItemVO searchItemVO : mSeachdata) {
                    if (searchItemVO.get_pageTextData().toLowerCase().contains(key.toLowerCase())) {
                        SearchItemVO modelItemVO = new SearchItemVO();
                        // Elastic search keeps the whole page text because onPostExecute later
                        // cuts the snippets from it.
                        if (mIsElasticSearch) {
                            modelItemVO.set_pageTextData(searchItemVO.get_pageTextData());
                        } else {
                            modelItemVO.set_pageTextData(getTrimmedData(searchItemVO.get_pageTextData(), mLastSearchedtext, 50, 150));
                        }
                        // Fixed Kitaboo books take the chapter name from the page number; other
                        // readers copy it from the source item.
                        if (mReaderType == EBookType.FIXEDKITABOO) {
                            modelItemVO.setChapterName(getChapterName(searchItemVO.get_pageNumber()));
                        } else {
                            modelItemVO.setChapterName(searchItemVO.getChapterName());
                        }
                        modelItemVO.set_displayNumber(searchItemVO.get_displayNumber());
                        modelItemVO.set_pageNumber(searchItemVO.get_pageNumber());
                        modelItemVO.setChapterTitleEpub(searchItemVO.getChapterTitleEpub());
                        modelItemVO.setChapterIdEpub(searchItemVO.getChapterIdEpub());
                        // For reflowable elastic results, the page number becomes the index of the
                        // spine whose id matches the chapter id, ignoring case. For example,
                        // spines [a, b, c] and chapter id "B" give "1". If no spine matches, the
                        // copied page number stays.
                        if (mReaderType == EBookType.REFLOWEPUB && mIsElasticSearch) {
                            for (int i = 0; i < SDKManager.getInstance().getReflowableTOC().getSpines().size(); i++) {
                                if (((String) SDKManager.getInstance().getReflowableTOC().getSpines().get(i)).equalsIgnoreCase(searchItemVO.getChapterIdEpub())) {
                                    modelItemVO.set_pageNumber(String.valueOf(i));
                                    break;
                                }
                            }
                        }
                        searchData.add(modelItemVO);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return searchData;
        }

        protected void onCancelled() {
            super.onCancelled();
        }

        protected void onPostExecute(ArrayList<SearchItemVO> searchItemVOs) {
            // Null means an empty key or a cancelled scan; the list views are not touched.
            if (searchItemVOs == null) {
                return;
            }
            if (isCancelled()) {
                return;
            }
            if (searchItemVOs.size() == 0) {
                mTabSearchList.setVisibility(View.GONE);
                mSearchEmptyView.setVisibility(View.VISIBLE);
            } else {
                mSearchEmptyView.setVisibility(View.GONE);
                int index = 0;
                if (mIsElasticSearch) {
                    ArrayList<SearchItemVO> elasticSearchData = new ArrayList<>();
                    int listIndex = 0;
                    for (int j = 0; j < searchItemVOs.size(); j++) {
                        // Each entry of this word list that contains the query yields its own
                        // snippet item, so a page with three matching words adds three items.
                        ArrayList<String> arrayList = countWord(searchItemVOs.get(j).get_pageTextData());
                        for (int k = 0; k < arrayList.size(); k++) {
                            String data = arrayList.get(k);
                            if (data.toLowerCase().contains(mLastSearchedtext.toLowerCase())) {
                                SearchItemVO searchItemVO = new SearchItemVO();
                                if (mReaderType == EBookType.FIXEDKITABOO) {
                                    searchItemVO.setChapterName(getChapterName(searchItemVOs.get(j).get_pageNumber()));
                                    // For fixed Kitaboo books the index counts up across the
                                    // matches of one page. listIndex is reset to index (always 0)
                                    // after each page, so numbering starts again at 0 for every
                                    // page.
                                    searchItemVO.setSearchIndex(listIndex);
                                    listIndex = listIndex + 1;
                                } else {
                                    searchItemVO.setChapterName(searchItemVOs.get(j).getChapterName());
                                    // Other readers continue the count while the previous snippet
                                    // has the same chapter name (ignoring case), and restart at 0
                                    // when the chapter changes.
                                    if (elasticSearchData.size() - 1 > 0) {
                                        if (elasticSearchData.get(elasticSearchData.size() - 1).getChapterName().equalsIgnoreCase(searchItemVO.getChapterName())) {
                                            searchItemVO.setSearchIndex(elasticSearchData.get(elasticSearchData.size() - 1).getSearchIndex() + 1);
                                        } else {
                                            searchItemVO.setSearchIndex(0);
                                        }
                                    } else {
                                        searchItemVO.setSearchIndex(0);
                                    }
                                }
                                searchItemVO.set_displayNumber(searchItemVOs.get(j).get_displayNumber());
                                searchItemVO.set_pageNumber(searchItemVOs.get(j).get_pageNumber());
                                searchItemVO.setChapterTitleEpub(searchItemVOs.get(j).getChapterTitleEpub());
                                searchItemVO.setChapterIdEpub(searchItemVOs.get(j).getChapterIdEpub());
                                // Records which page in searchItemVOs this snippet came from.
                                searchItemVO.setPagePosition(j);

                                // Snippet: up to ten words before the match and up to ten words after it
                                if (k > 10) {
                                    String elasticData = "";
                                    for (int i = k - 10; i <= k; i++) {
                                        if (i >= 0 || i <= k) {
                                            elasticData = elasticData.trim() + arrayList.get(i).toString();
                                        }
                                        if (i == k) {
                                            // An item is added only when the inner loop reaches
                                            // its last index, so each match adds at most one
                                            // snippet.
                                            if (arrayList.size() > i + 10) {
                                                for (int m = i + 1; m <= i + 10; m++) {
                                                    elasticData = elasticData.trim() + arrayList.get(m).toString();
                                                    if (m == i + 10) {
                                                        searchItemVO.set_pageTextData(elasticData);
                                                        elasticSearchData.add(searchItemVO);
                                                    }
                                                }
                                            } else {
                                                // Fewer than ten words follow the match. If the
                                                // match is the last word, the snippet ends there;
                                                // otherwise it runs to the end of the page.
                                                if (k == arrayList.size() - 1) {
                                                    searchItemVO.set_pageTextData(elasticData);
                                                    elasticSearchData.add(searchItemVO);
                                                } else {
                                                    for (int m = k; m <= arrayList.size() - 1; m++) {
                                                        elasticData = elasticData.trim() + arrayList.get(m).toString();
                                                        if (m == arrayList.size() - 1) {
                                                            searchItemVO.set_pageTextData(elasticData);
                                                            elasticSearchData.add(searchItemVO);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Near the start (k <= 10), the snippet begins at word 0. For
                                    // example, k = 3 in an 8-word page gives words 0 to 7, because
                                    // k + 10 = 13 is past the end.
                                    String elasticData = "";
                                    for (int i = 0; i <= k; i++) {
                                        if (i >= 0 || i <= k) {
                                            elasticData = elasticData.trim() + arrayList.get(i).toString();
                                        }
                                        if (i == k) {
                                            if (arrayList.size() > k + 10) {
                                                for (int m = k + 1; m <= k + 10; m++) {
                                                    elasticData = elasticData.trim() + arrayList.get(m).toString();
                                                    if (m == k + 10) {
                                                        searchItemVO.set_pageTextData(elasticData);
                                                        elasticSearchData.add(searchItemVO);
                                                    }
                                                }
                                            } else {
                                                for (int m = k + 1; m <= arrayList.size() - 1; m++) {
                                                    elasticData = elasticData.trim() + arrayList.get(m).toString();
                                                    if (m == arrayList.size() - 1) {
                                                        searchItemVO.set_pageTextData(elasticData);
                                                        elasticSearchData.add(searchItemVO);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        listIndex = index;
                    }

                    // This runs only once. The first pass copies every matched page into
                    // mSearchArrayListPageWise and clears searchItemVOs, which ends the loop.
                    for (int i = 0; i < searchItemVOs.size(); i++) {
                        mSearchArrayListPageWise.addAll(searchItemVOs);
                        searchItemVOs.clear();
                    }
                    // From here on, searchItemVOs holds the snippets, not the pages.
                    for (int i = 0; i < elasticSearchData.size(); i++) {
                        searchItemVOs.add(elasticSearchData.get(i));
                    }

                    if (searchItemVOs != null) {
                        if (searchItemVOs.size() > 0) {
                            if (searchItemVOs != null && mReaderType == EBookType.REFLOWEPUB) {
                                if (searchItemVOs.size() > 0) {
                                    // Collections.sort is stable, so snippets with equal keys keep
                                    // the order in which they were built. Reflowable results sort
                                    // by page number (the spine index set above), fixed Kitaboo by
                                    // display number, and the rest by chapter name.
                                    Collections.sort(searchItemVOs, new AlphanumComparator() {
                                        public int compare(Object searchVo1, Object searchVo2) {
                                            String _spineId1 = ((SearchItemVO) searchVo1).get_pageNumber();
                                            String _spineId2 = ((SearchItemVO) searchVo2).get_pageNumber();
                                            return (super.compare(_spineId1, _spineId2));
                                        }
                                    });
                                }
                            } else if (mReaderType == EBookType.FIXEDKITABOO) {
                                Collections.sort(searchItemVOs, new AlphanumComparator() {
                                    public int compare(Object obj1, Object obj2) {
                                        return (super.compare(((SearchItemVO) obj1).get_displayNumber(), ((SearchItemVO) obj2).get_displayNumber()));
                                    }
                                });
                            } else {
                                Collections.sort(searchItemVOs, new AlphanumComparator() {
                                    public int compare(Object obj1, Object obj2) {
                                        return (super.compare(((SearchItemVO) obj1).getChapterName(), ((SearchItemVO) obj2).getChapterName()));
                                    }
                                });
                            }
                        }
                    }

                    // Appended to mSearchArrayList, which is not cleared here.
                    mSearchArrayList.addAll(searchItemVOs);
                    // Fixed EPUB renumbers each run of equal chapter names from 0. Entry 0 keeps
                    // the index it was built with.
                    if (mReaderType == EBookType.FIXEDEPUB) {
                        for (int z = 1; z < mSearchArrayList.size(); z++) {
                            if (mSearchArrayList.size() > 0) {
                                if (z + 1 < mSearchArrayList.size() - 1) {
                                    if (z - 1 >= 0) {
                                        if (mSearchArrayList.get(z).getChapterName().equals(mSearchArrayList.get(z - 1).getChapterName())) {
                                            mSearchArrayList.get(z).setSearchIndex(mSearchArrayList.get(z - 1).getSearchIndex() + 1);
                                        } else {
                                            mSearchArrayList.get(z).setSearchIndex(0);
                                        }
                                    } else {
                                        mSearchArrayList.get(z).setSearchIndex(0);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    mSearchArrayList.addAll(searchItemVOs);
                }
                mSearchAdapter.notifyDataSetChanged();
                // Slides the list up from its own height to its resting place over 500 ms. The
                // follow-up work waits for the animation to end.
                ObjectAnimator animation = ObjectAnimator.ofFloat(mTabSearchList, "translationY", mTabSearchList.getHeight(), 0);
                animation.setDuration(500);
                animation.addListener(new Animator.AnimatorListener() {

                    public void onAnimationStart(Animator animation) {
                    }


                    public void onAnimationRepeat(Animator animation) {
                    }

                    public void onAnimationEnd(Animator animation) {
                        if (mIsElasticSearch) {
                            // For elastic search the list is hidden and the reader jumps straight
                            // to the first hit.
                            mTabSearchList.setVisibility(View.INVISIBLE);
                            if (mSearchArrayList.size() != 0) {
                                com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(PlayerActivity.this, mTabSearchEditText);
                                com.rentalio.epubreader.Utility.Utils.hideKeyboard(PlayerActivity.this);
                                // Both positions are reset to 0 before navigating, because the
                                // page-wise lookups below read the iteration position.
                                SDKManager.getInstance().setCurrentPositionOfPageSearchData(0);
                                SDKManager.getInstance().setSearchPageWiseIterationPosition(0);
                                if (mReaderType == EBookType.REFLOWEPUB) {
                                    renderView.highlightTempElasticSearch(mSearchQuery, "#ebebe0", "#ffff33", 1);
                                    onSearchItemClick(mSearchQuery, mSearchArrayList.get(0), true, false,false);
                                } else {
                                    if (mReaderType == EBookType.FIXEDKITABOO) {
                                        // Integer.parseInt throws NumberFormatException if the
                                        // page number is not numeric.
                                        renderView.navigatePage(Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()), "", "", isMobile, false);
                                    } else {
                                        renderView.navigatePage(0, mSearchArrayList.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).getChapterName(), "", isMobile, false);
                                    }
                                    // The combined results are also added to the shared search
                                    // data in SDKManager.
                                    SDKManager.getInstance().getSearchData().addAll(mSearchArrayList);
                                    int delay = 0;
                                    if (mReaderType == EBookType.FIXEDKITABOO) {
                                        // For fixed Kitaboo books the hit is selected one second
                                        // after navigation is requested; other readers select it
                                        // at once.
                                        delay = 1000;
                                    } else {
                                        delay = 0;
                                    }

                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            // The EPUB search indices restart at 0 for the new
                                            // result set.
                                            SDKManager.getInstance().setSearchIndexEpub(0);
                                            SDKManager.getInstance().setSearchSequentialIndexEpub(0);
                                            // Portrait selects a single page. Landscape picks by
                                            // page parity: page 1 or an odd page selects that
                                            // entry. An even page selects the next page-wise entry
                                            // first and then the current one.
                                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                                if (mReaderType == EBookType.FIXEDKITABOO) {
                                                    onSearchItemClick(mSearchQuery, mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()), mIsElasticSearch, false,false);
                                                }
                                            } else {
                                                if (mReaderType == EBookType.FIXEDKITABOO) {
                                                    if (mSearchArrayListPageWise != null && !mSearchArrayListPageWise.isEmpty() && mSearchArrayListPageWise.size() > SDKManager.getInstance().getSearchPageWiseIterationPosition()) {
                                                        if (Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) == 1 || (Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) % 2) != 0) {
                                                            onSearchItemClick(mSearchQuery, mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()), mIsElasticSearch, false,false);
                                                        } else if (Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) % 2 == 0) {
                                                            onSearchItemClick(mSearchQuery, mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition() + 1), mIsElasticSearch, false,false);
                                                            onSearchItemClick(mSearchQuery, mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()), mIsElasticSearch, false,false);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }, delay);
                                }
                            }
                        } else {
                            // Non-elastic results stay visible as a list for the user to choose
                            // from.
                            mTabSearchList.setVisibility(View.VISIBLE);
                        }
                    }

                    public void onAnimationCancel(Animator animation) {
                    }
                });
                animation.start();

            }
        }

    }
}
