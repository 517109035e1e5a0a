/*
 * Shows reading analytics for one book, either averaged over a class or for a single student, in a
 * themed layout of cards. onCreate reads the book's details from the launching intent, picks a
 * phone or tablet layout and an EPUB or page-based variant, binds and styles the views, then asks
 * the service for the classes that hold the book. Each service reply comes back through
 * requestCompleted, which chains the analytics request for the first class and fills the cards.
 * Picking a student comes back through onStudentSelected, which raises the userClicked flag so the
 * next analytics reply is read as per-student data. The chosen user and class id are also kept in
 * the shared GlobalDataManager singleton, and expired-token errors start a token refresh that then
 * replays the failed request.
 */
package com.rentalio.kitaboocloud.analytics;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.AnalyticsDataVo;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IDestroyable;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchAnalyticsServiceResponse;
import com.rentalio.services.kitaboo.response.FetchbookClassesServieResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener, spinner listener, student-selection callback and service
 * listener. Every network reply for this screen, whatever request started it, therefore arrives in
 * requestCompleted or requestErrorOccured, and those methods tell the replies apart only by their
 * request type.
 */
public class AnalyticsActivity extends AppCompatActivity implements OnItemClickListener, AddAnalyticsStudentSelectCallback,OnItemSelectedListener, IDestroyable,
        IServiceResponseListener, OnClickListener {

    /**
     * Each icon view shows one glyph from the custom font set in setUpfontIcon and takes its
     * colour from the theme in setThemeColor.
     */
    private TextView avgTimeIcon;
    private TextView mAvgHighIcon;
    private TextView mAvgNotesIcon;
    private TextView mAvgSessionIcon;
    private TextView mAvgReadIcon;
    private TextView mCompleteSessionIcon;
    private TextView mCompletionIcon;
    private TextView mpageReadIcon;
    private TextView mAvgPageIcon;
    private TextView mbookTypeIcon;
    private TextView mBookAssgndIcon;
    private TextView mTextAnylatics;
    private TextView mkitabooLogo;
    private TextView mTextviewPowerBy;
    private TextView mErrorMsg;
    private TextView mBacktoBookshelf;
    private TextView mEbookType;
    private TextView mTextBookAuthor;
    private TextView mBookName;
    private ImageView mBookThumbnail;
    private TextView mAnalyticsHeading;
    private TextView mBookOpenPerAssignedText;
    private TextView mTextBookOpen;
    private CircularImageView mTopCircularImage;
    private LinearLayout mAnalyticsComponentHolder;
    /**
     * Loads the book cover into mBookThumbnail, keyed by the book id; it is created in initView
     * before setBookThumbnail uses it.
     */
    LrImageLoader mLrImageLoader;

    /**
     * Card views come in groups: a header text, a value text, often a "/total" text, and a
     * progress bar whose max is that total. setOverAllDataAtFirstLunch refills all of them on each
     * update.
     */
    private ProgressBar mBookOpenPerAssignedProgressBar;
    private TextView mTextBookAssigned;
    private TextView mHeaderTextAvgReadingTime;
    private TextView mTextAvgReadingTimeValue;
    private TextView mHeaderTextAvgReadingSession;
    private TextView mTextAvgReadingSession;
    private TextView mHeaderTextAvgReadingTimePerSession;
    private TextView mTextAvgReadingTimePerSessionValue;
    private TextView mHeaderTextAvgNoteSharedPerCreated;
    private ProgressBar mProgressbarAvgNoteSharedPerCreated;
    private TextView mTextAvgNoteShared;
    private TextView mTextAvgNoteCreated;
    private TextView mHeaderTextAvgHighlightCreatedPerShared;
    private ProgressBar mProgressbarAvgHighlightCreatedPerShared;
    private TextView mtextAvgHighlightShared;
    private TextView mTextAvgHighlightCreated;
    private TextView mHeaderTextAvgResourceViewedPerAvailable;
    private TextView mTextAvgResourceViewed;
    private TextView mTextTotalResourceAvailable;
    private ProgressBar mProgresbarAvgResourceViewPerAvailable;

    private TextView mHeaderTextAvgPagesReadPerSession;
    private TextView mTextAvgPagesReadPerSessionValue;
    /**
     * The completion views are bound only when the asset type is EPUB, and the pages-read views
     * only for other asset types. Those not bound stay null, so code that touches them checks
     * mAssetType first.
     */
    private ProgressBar mCompleteListenerProgressBar;
    private TextView mCompletionText;
    private TextView mCompletionPercentage;
    private TextView mCompletionSessionText;
    private TextView mCompletionSessionPercentage;
    private TextView mTextPagesRead;
    private TextView mTextTotalPages;
    private TextView mHeaderTextAvgPagesRead;
    private TextView mCompletionSessionUnit;
    private ProgressBar mAvgPagesReadProgressBar;
    private TextView mTextAvgPagesReadPerSessionUnit;
    private TextView mTextAvgReadingTimeUnit;
    private TextView mTextAvgReadingTimePerSessionUnit;
    private TextView mbackArrow;
    private LinearLayout mClassAndStudentHolder;
    private TextView mTvPoweredbyLogo;
    private RelativeLayout mClassDetailsLayout;
    private TextView mTextClassOrStudentName;
    /**
     * Card containers that setThemeColor paints with the theme's card colour; the pages-read
     * containers exist only in page-based layouts and the completion ones only in EPUB layouts.
     */
    RelativeLayout mAvgReadingTime;
    RelativeLayout mCompletionStatus;
    RelativeLayout mCompletionSession;
    RelativeLayout mAvgPagesRead;
    RelativeLayout mAvgPageRead;
    RelativeLayout mTextBookAssigned1;
    RelativeLayout mAvgReadingSession;
    RelativeLayout mAvgReadingSessionTime;
    RelativeLayout mAvgNotesShared;
    RelativeLayout mAvgHighlightShared;
    RelativeLayout mAvgResourceViewed;
    private TextView mResourceIcon;
    LinearLayout mMainParent;
    /**
     * Classes that hold this book, from the FETCHBOOKCLASSES reply. The list is null until that
     * reply arrives, which is why onClick will not open the student sheet before then; index 0 is
     * the class shown by default.
     */
    private ArrayList<IClass> mClasslist;
    /**
     * Class-level analytics list from the last non-student reply; only its first entry is
     * displayed.
     */
    private ArrayList<AnalyticsDataVo> mClassAnalyticsDataVo;
    /**
     * Book id from the "BookID" extra, 0 when absent. It is sent with every classes and analytics
     * request and is also the key for the cover image.
     */
    private long mBookid;
    /**
     * Per-student analytics keyed by user id, filled from the userColl of student-level replies
     * and by createEmptyData. It is created on the first such reply, and this class only adds or
     * overwrites entries and never removes them, so a student seen once stays cached while the
     * activity lives.
     */
    private HashMap<Long, AnalyticsDataVo> studendataList;
    /**
     * Asset type from the "asset_type" extra. A case-insensitive match with "EPUB" selects the
     * reflow layouts and the completion cards; any other value selects the page-based cards.
     */
    private String mAssetType;
    private boolean mIsVideoStatistics;
    /**
     * Cover URL; setBookThumbnail shows the placeholder instead when it is null or empty.
     */
    private String mBookThumbUrl;
    private String mBookType;
    private String mAuthorName;
    private String mCurrentClassName;
    private String mCurrentClassId;
    /**
     * Set when a student is picked by the user and cleared after the resulting analytics reply is
     * shown. While it is true, an analytics reply is read as per-student data rather than as class
     * averages.
     */
    private boolean userClicked;
    private String mExtractFolder = Constants.ALLBOOKROOTPATH + File.separator + "thumbnailcache";

    private ScrollView mScrollViewContents;
    /**
     * Class id used by onItemSelected requests and by the analytics retry after a token refresh.
     * It starts as the "classID" extra and changes only in onItemSelected.
     */
    private String classid = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content view is set, so this call and
        // the fullscreen flag come ahead of setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        Intent mIntent = getIntent();
        // Extras are read only when present; BookID defaults to 0 and isVideo to false.
        if (mIntent.getExtras() != null) {
            mBookid = mIntent.getLongExtra("BookID", 0);
            mAssetType = mIntent.getStringExtra("asset_type");
            mIsVideoStatistics = mIntent.getBooleanExtra("isVideo",false);
            mBookThumbUrl = mIntent.getStringExtra("BookThumbUrl");
            classid=mIntent.getStringExtra("classID");
            mBookType = mIntent.getStringExtra("book_type");
            mAuthorName = mIntent.getStringExtra("author_name");
        }
        // Phones get a portrait-locked layout: EPUB books use the reflow layout whatever the
        // starting orientation, and other books the page layout. Tablets get the matching tablet
        // layout with no orientation lock. The chosen layout decides which view ids exist for
        // initView to find.
        if (Utils.isMobile(this)) {
            if (mAssetType.equalsIgnoreCase("EPUB")) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setContentView(R.layout.analytics_mobile_reflow);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setContentView(R.layout.analytics_mobile_reflow);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else {
                setContentView(R.layout.analytics_moblie);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            if (mAssetType.equalsIgnoreCase("EPUB")) {
                setContentView(R.layout.analytics_reflow_tablet);
            } else {
                setContentView(R.layout.analytics_tablet);
            }
        }

        // initView has to run before anything below, since every later step writes to the views it
        // binds.
        initView();
        mBookName.setText(mIntent.getStringExtra("BookName"));
        // A book type equal to "default", in any letter case, is shown as the localized book_type
        // string; any other value is shown as it was sent.
        if (mBookType.equalsIgnoreCase("default"))
            mEbookType.setText(getResources().getText(R.string.book_type));
        else
            mEbookType.setText(mBookType);
        mTextBookAuthor.setText(mAuthorName);
        // Starts the request chain: the reply comes back to requestCompleted as FETCHBOOKCLASSES,
        // and that branch sends the first analytics request.
        KitabooServiceAPI.getObject().getServiceAdapter().getClassesOfBook(UserController.getInstance(this).getUserVO().getUserID(), mBookid,
                UserController.getInstance(this).getUserVO().getToken(), this);
        // The bool resource chooses between keeping the cover's aspect ratio (FIT_CENTER) and
        // stretching it to the view bounds (FIT_XY).
        if (getResources().getBoolean(R.bool.show_thumbnail_landscape)) {
            mBookThumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            mBookThumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        // These four steps read the views bound by initView, and the theme and font steps also
        // read GlobalDataManager and resources. Their order among themselves does not matter, but
        // all of them need initView done.
        setListner();
        setThemeColor();
        setUpfontIcon();
        setBookThumbnail();

    }

    @Override
    public void onClick(View view) {
        // Both the class name text and the layout around it open the student picker, but only once
        // mClasslist has arrived; before that a tap does nothing. The sheet gets the class list
        // and the book id through its arguments bundle.
        if ((view == mClassDetailsLayout || view == mTextClassOrStudentName) && mClasslist != null) {
            StudentBottomSwipeDialogFragment myBottomSheetFragment = new StudentBottomSwipeDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("classList", mClasslist);
            bundle.putLong("bookId", mBookid);
            myBottomSheetFragment.setArguments(bundle);
            myBottomSheetFragment.show(getSupportFragmentManager(), "analytic_bottom_fragment");
        } else if (view == mbackArrow) {
            onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home item finishes the activity directly, and the superclass result is
        // still returned for every item.
        if (item.getItemId() == android.R.id.home ) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        // Hands this activity to GlobalDataManager as its analytics callback; the callback method
        // this class implements is onStudentSelected.
        GlobalDataManager.getInstance().setAnalyticCallback(this);
        mTopCircularImage = (CircularImageView) findViewById(R.id.topCircularImage);
        mMainParent = (LinearLayout) this.findViewById(R.id.contentsRelativeLayout);
        mLrImageLoader = new LrImageLoader(this);
        mEbookType = (TextView) this.findViewById(R.id.txtBookType);
        mTextBookAuthor = (TextView) this.findViewById(R.id.txtBookAuthor);
        mBookName = (TextView) this.findViewById(R.id.txtBookName);
        mBookThumbnail = (ImageView) this.findViewById(R.id.bookThumbnail);
        mTextClassOrStudentName = (TextView) this.findViewById(R.id.txtClasses);
        mBookOpenPerAssignedText = (TextView) this.findViewById(R.id.txtBookAssigned1);
        mBookOpenPerAssignedProgressBar = (ProgressBar) this.findViewById(R.id.pbBookAssigned);
        mTextBookOpen = (TextView) this.findViewById(R.id.txtBookAssigned2);
        mTextBookAssigned = (TextView) this.findViewById(R.id.txtBookAssigned3);
        mHeaderTextAvgReadingTime = (TextView) this.findViewById(R.id.txtAvgReadingTime1);
        mTextAvgReadingTimeValue = (TextView) this.findViewById(R.id.txtAvgReadingTime2);
        mTextAvgReadingTimeUnit = (TextView) this.findViewById(R.id.txtAvgReadingTime3);
        mHeaderTextAvgReadingSession = (TextView) this.findViewById(R.id.txtAvgReadingSession1);
        mTextAvgReadingSession = (TextView) this.findViewById(R.id.txtAvgReadingSession2);
        mHeaderTextAvgReadingTimePerSession = (TextView) this.findViewById(R.id.txtAvgReadingSessionTime1);
        mTextAvgReadingTimePerSessionValue = (TextView) this.findViewById(R.id.txtAvgReadingSessionTime2);
        mTextAvgReadingTimePerSessionUnit = (TextView) this.findViewById(R.id.txtAvgReadingSessionTime3);
        mHeaderTextAvgNoteSharedPerCreated = (TextView) this.findViewById(R.id.txtAvgNotesShared1);
        mProgressbarAvgNoteSharedPerCreated = (ProgressBar) this.findViewById(R.id.pgAvgNotesShared);
        mTextAvgNoteShared = (TextView) this.findViewById(R.id.txtAvgNotesShared2);
        mTextAvgNoteCreated = (TextView) this.findViewById(R.id.txtAvgNotesShared3);
        mHeaderTextAvgHighlightCreatedPerShared = (TextView) this.findViewById(R.id.txtAvgHighlightShared1);
        mProgressbarAvgHighlightCreatedPerShared = (ProgressBar) this.findViewById(R.id.pbAvgHighlightShared);
        mtextAvgHighlightShared = (TextView) this.findViewById(R.id.txtAvgHighlightShared2);
        mTextAvgHighlightCreated = (TextView) this.findViewById(R.id.txtAvgHighlightShared3);
        mHeaderTextAvgResourceViewedPerAvailable = (TextView) this.findViewById(R.id.txtAvgResourceView1);
        mTextAvgResourceViewed = (TextView) this.findViewById(R.id.txtAvgResourceView2);
        mTextTotalResourceAvailable = (TextView) this.findViewById(R.id.txtAvgResourceView3);
        mProgresbarAvgResourceViewPerAvailable = (ProgressBar) this.findViewById(R.id.pbhAvgResourceView);
        mAvgReadIcon = (TextView) this.findViewById(R.id.avgReadIcon);
        mBookAssgndIcon = (TextView) this.findViewById(R.id.bookAsgnIcon);
        mAvgSessionIcon = (TextView) this.findViewById(R.id.avgSessIcon);
        avgTimeIcon = (TextView) this.findViewById(R.id.avgTimeIcon);
        mAvgNotesIcon = (TextView) this.findViewById(R.id.avgNotesicon);
        mAvgHighIcon = (TextView) this.findViewById(R.id.avgHighIcon);
        mResourceIcon = (TextView) this.findViewById(R.id.resourceIcon);
        mbookTypeIcon = (TextView) this.findViewById(R.id.bookTypeIcon);
        mbackArrow = (TextView) this.findViewById(R.id.imagebackArrow);
        mkitabooLogo = (TextView) this.findViewById(R.id.poweredby_logo);
        mClassAndStudentHolder = (LinearLayout) this.findViewById(R.id.classandstudentholder);
        mTextviewPowerBy = (TextView) this.findViewById(R.id.tvPowerByID);
        mTextBookAssigned1 = (RelativeLayout) this.findViewById(R.id.bookAssigned);
        mClassDetailsLayout = (RelativeLayout) this.findViewById(R.id.class_details_layout);
        mAvgReadingTime = (RelativeLayout) this.findViewById(R.id.AvgReadingTime);
        mAvgReadingSession = (RelativeLayout) this.findViewById(R.id.AvgReadingSession);
        mAvgReadingSessionTime = (RelativeLayout) this.findViewById(R.id.AvgReadingSessionTime);
        mAvgNotesShared = (RelativeLayout) this.findViewById(R.id.AvgNotesShared);
        mAvgHighlightShared = (RelativeLayout) this.findViewById(R.id.AvgHighlightShared);
        mAvgResourceViewed = (RelativeLayout) this.findViewById(R.id.AvgResourceViewed);
        mScrollViewContents = (ScrollView) this.findViewById(R.id.scrollViewContents);


        // Each layout carries only one card set: EPUB layouts have the completion cards and the
        // others have the pages-read cards. Only those ids are looked up, and the fields of the
        // other set stay null.
        if (mAssetType.equalsIgnoreCase("EPUB")) {
            mCompletionStatus = (RelativeLayout) this.findViewById(R.id.completionStatus);
            mCompletionIcon = (TextView) this.findViewById(R.id.completionIcon);
            mCompletionText = (TextView) this.findViewById(R.id.completiontext);
            mCompletionPercentage = (TextView) this.findViewById(R.id.completionPercentage);
            mCompleteListenerProgressBar = (ProgressBar) this.findViewById(R.id.completeListenerBar);
            mCompletionSession = (RelativeLayout) this.findViewById(R.id.completionSession);
            mCompleteSessionIcon = (TextView) this.findViewById(R.id.completeSessionIcon);
            mCompletionSessionText = (TextView) this.findViewById(R.id.completionSessionText);
            mCompletionSessionPercentage = (TextView) this.findViewById(R.id.completeSessionPercentage);
            mCompletionSessionUnit = (TextView) this.findViewById(R.id.completeSessionUnit);
        } else {
            // For page-based books the resources-viewed card is forced visible.
            mAvgResourceViewed.setVisibility(View.VISIBLE);
            mAvgPagesRead = (RelativeLayout) this.findViewById(R.id.AvgPagesRead);
            mAvgPageIcon = (TextView) this.findViewById(R.id.avgPageIcon);
            mHeaderTextAvgPagesRead = (TextView) this.findViewById(R.id.txtAvgPagesRead1);
            mTextPagesRead = (TextView) this.findViewById(R.id.txtAvgPagesRead2);
            mTextTotalPages = (TextView) this.findViewById(R.id.txtAvgPagesRead3);
            mAvgPagesReadProgressBar = (ProgressBar) this.findViewById(R.id.pbhAvgPageRead);
            mAvgPageRead = (RelativeLayout) this.findViewById(R.id.AvgPageRead);
            mpageReadIcon = (TextView) this.findViewById(R.id.readPageIcon);
            mHeaderTextAvgPagesReadPerSession = (TextView) this.findViewById(R.id.txtAvgPageRead1);
            mTextAvgPagesReadPerSessionValue = (TextView) this.findViewById(R.id.txtAvgPageRead2);
            mTextAvgPagesReadPerSessionUnit = (TextView) this.findViewById(R.id.avg_pages_read_per_seesion_unit);
        }
    }

    private void setBookThumbnail() {
        try {
            // A null or empty URL goes straight to the placeholder; otherwise
            // LrImageLoader.display gets the book id, the URL, the target view and the placeholder
            // resource. Any exception is printed and swallowed, leaving the view as it was.
            if (mBookThumbUrl != null && !mBookThumbUrl.isEmpty()) {
              mLrImageLoader.display(mBookid, mBookThumbUrl, mBookThumbnail, R.drawable.placeholder);

            } else {
                mBookThumbnail.setImageResource(R.drawable.placeholder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner position is used directly as an index into mClasslist. The class id is kept
        // in classid so that a retry after a token refresh asks for the same class, and the
        // last-sync time is that of the logged-in user. userClicked is left as it is, so the reply
        // is shown as class data unless a student click is still pending.
        classid = mClasslist.get(position).getID();
        String lastSyncedDateTime = Utils.escapeString(getLastSyncedDateTime(mBookid, UserController.getInstance(this).getUserVO().getUserID()));
        KitabooServiceAPI.getObject().getServiceAdapter().getAnalytics(mBookid, classid, UserController.getInstance(this).getUserVO().getToken(), lastSyncedDateTime, this);

    }

    /**
     * Ignored; a cleared selection keeps the last analytics on screen.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int which, long id) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onStudentSelected(String profileImage, AnalyticsDataVo analyticsDataVo, IClass iclass, boolean isAllStudent, boolean isUserClicked) {
        // The avatar is loaded with Picasso, which shows default_user until the image arrives.
        Picasso.with(this).load(profileImage).placeholder(R.drawable.default_user).into(mTopCircularImage);
        // The "all students" label replaces the student's name when the whole class is chosen.
        if (isAllStudent) {
            mTextClassOrStudentName.setText(getResources().getString(R.string.all_students_text));
        } else {
            mTextClassOrStudentName.setText(analyticsDataVo.getName());
        }
        // Without a user click, the supplied data is shown at once, and isAllStudent chooses
        // between average and individual headings. A click instead records the choice, raises
        // userClicked and fetches fresh analytics for the chosen class, using the last-sync time
        // of the chosen student rather than of the logged-in user. requestCompleted then looks up
        // that student by the user id saved here.
        if (!isUserClicked) {
            GlobalDataManager.getInstance().setCurrentActivatedAnalyticUserId(analyticsDataVo.getUserID());
            GlobalDataManager.getInstance().setCurrentActivatedAnalyticClassid(iclass.getID());
            setOverAllDataAtFirstLunch(analyticsDataVo, isAllStudent);
        } else if (isUserClicked) {
            GlobalDataManager.getInstance().setCurrentActivatedAnalyticUserId(analyticsDataVo.getUserID());
            GlobalDataManager.getInstance().setCurrentActivatedAnalyticClassid(iclass.getID());
            userClicked = true;
            String lastSyncedDateTime = Utils.escapeString(getLastSyncedDateTime(mBookid, analyticsDataVo.getUserID()));
            if (analyticsDataVo != null)
                KitabooServiceAPI.getObject().getServiceAdapter().getAnalytics(mBookid, iclass.getID(), UserController.getInstance(this).getUserVO().getToken(), lastSyncedDateTime, this);
        }
    }

    @Override
    public void onBackPressed() {
        // After the superclass handles back, the shared analytics selection is reset to user 0 and
        // an empty class id.
        super.onBackPressed();
        GlobalDataManager.getInstance().setCurrentActivatedAnalyticUserId(0);
        GlobalDataManager.getInstance().setCurrentActivatedAnalyticClassid("");
    }

    /**
     * Every colour is a theme string passed through Color.parseColor, which accepts forms such as
     * #RRGGBB or #AARRGGBB and throws IllegalArgumentException for anything else, so one bad theme
     * value throws out of onCreate. All cards share one card colour, icons one icon colour and
     * headers one title colour, while each metric's value text has its own theme entry.
     */
    private void setThemeColor() {
        mClassAndStudentHolder.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getAnalytics().getAnalyticsTopPanel().getBackground()));
        // The powered-by logo takes the bookshelf top panel icon colour, not an analytics one.
        mkitabooLogo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getBookshelf().getTopPanel().getIconsColor()));
        mMainParent.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getAnalytics().getBackground()));
        mTextBookAssigned1.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getAnalytics().getCard()));
        mAvgReadingTime.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getAnalytics().getCard()));
        mAvgReadingSession.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getAnalytics().getCard()));
        mAvgReadingSessionTime.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getAnalytics().getCard()));
        mAvgNotesShared.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getAnalytics().getCard()));
        mAvgHighlightShared.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getAnalytics().getCard()));
        mAvgResourceViewed.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getAnalytics().getCard()));
        mbookTypeIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getAnalytics().getAnalyticsTopPanel().getIconsColor()));
        mBookAssgndIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getAnalytics().getIconsColor()));
        mAvgReadIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getAnalytics().getIconsColor()));
        mAvgSessionIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getAnalytics().getIconsColor()));
        avgTimeIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getAnalytics().getIconsColor()));
        mAvgNotesIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getAnalytics().getIconsColor()));
        mAvgHighIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getAnalytics().getIconsColor()));
        mResourceIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getAnalytics().getIconsColor()));

        mBookOpenPerAssignedText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getAnalytics().getTitleTextColor()));
        mHeaderTextAvgReadingTime.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getAnalytics().getTitleTextColor()));
        mHeaderTextAvgReadingSession.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getAnalytics().getTitleTextColor()));
        mHeaderTextAvgReadingTimePerSession.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getAnalytics().getTitleTextColor()));
        mHeaderTextAvgNoteSharedPerCreated.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getAnalytics().getTitleTextColor()));
        mHeaderTextAvgHighlightCreatedPerShared.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getAnalytics().getTitleTextColor()));
        mHeaderTextAvgResourceViewedPerAvailable.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getAnalytics().getTitleTextColor()));
        mTextBookOpen.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getAnalytics().getBookOpenedAssigned()));
        mTextAvgReadingTimeValue.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getAnalytics().getAverageReadingTime()));
        mTextAvgReadingSession.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getAnalytics().getAverageReadingSessions()));
        mTextAvgReadingTimePerSessionValue.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getAnalytics().getAverageReadingTimeSession()));
        mTextAvgNoteShared.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getAnalytics().getAverageNotesSharedCreated()));
        mTextAvgHighlightCreated.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getAnalytics().getAverageHighlightsSharedCreated()));
        mTextAvgResourceViewed.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getAnalytics().getAverageResourcesViewedAvailable()));
        mBookName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getAnalytics().getAnalyticsSidePanel().getTitleTextColor()));
        mEbookType.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getAnalytics().getAnalyticsSidePanel().getTypeTextColor()));
        mTextBookAuthor.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getAnalytics().getAnalyticsSidePanel().getMetadataTextColor()));
        mTextClassOrStudentName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getAnalytics().getAnalyticsSidePanel().getClassTextColor()));
        mbackArrow.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getAnalytics().getAnalyticsSidePanel().getArrowColor()));

        // The scroll area and the main parent share the analytics background colour.
        mScrollViewContents.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getAnalytics().getBackground()));
        // Colours only the card set that initView bound for this asset type. The completion
        // percentage reuses the average-pages-read colour, and the per-session completion reuses
        // the pages-per-session colour.
        if (mAssetType.equalsIgnoreCase("EPUB")) {
            mCompletionStatus.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                    .getAnalytics().getCard()));
            mCompletionIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                    .getAnalytics().getIconsColor()));
            mCompletionText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                    .getAnalytics().getTitleTextColor()));
            mCompletionPercentage.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                    .getAnalytics().getAveragePagesRead()));
            mCompletionSession.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                    .getAnalytics().getCard()));
            mCompleteSessionIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                    .getAnalytics().getIconsColor()));
            mCompletionSessionText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                    .getAnalytics().getTitleTextColor()));
            mCompletionSessionPercentage.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                    .getAnalytics().getAveragePagesReadSession()));
        } else {
            mAvgPagesRead.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                    .getAnalytics().getCard()));
            mAvgPageIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                    .getAnalytics().getIconsColor()));
            mHeaderTextAvgPagesRead.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                    .getAnalytics().getTitleTextColor()));
            mTextPagesRead.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                    .getAnalytics().getAveragePagesRead()));
            mAvgPageRead.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                    .getAnalytics().getCard()));
            mpageReadIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                    .getAnalytics().getIconsColor()));
            mHeaderTextAvgPagesReadPerSession.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                    .getAnalytics().getTitleTextColor()));
            mTextAvgPagesReadPerSessionValue.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                    .getAnalytics().getAveragePagesReadSession()));
        }
    }


    /**
     * onClick tells these three views apart by identity.
     */
    private void setListner() {
        mTextClassOrStudentName.setOnClickListener(this);
        mClassDetailsLayout.setOnClickListener(this);
        mbackArrow.setOnClickListener(this);
    }

    @Override
    public void requestCompleted(IServiceResponse response) {
        // Dispatches on the request type carried by the reply; a reply of any other type is
        // ignored here.
        if (response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCHBOOKCLASSES)) {
            FetchbookClassesServieResponse mFetchbookClassesServieResponse = (FetchbookClassesServieResponse) response;
            // An empty class list hides the whole content area, since there is no class to report
            // on.
            if (mFetchbookClassesServieResponse != null && !mFetchbookClassesServieResponse.getClassesList().isEmpty()) {
                mMainParent.setVisibility(View.VISIBLE);
                // The first class is the default: its name labels the picker and its id is used
                // for the first analytics request. highlightSettingOfUser is sent along with the
                // whole list and the book id as a string.
                mClasslist = mFetchbookClassesServieResponse.getClassesList();
                mCurrentClassName = mClasslist.get(0).getName();
                mTextClassOrStudentName.setText(mCurrentClassName);
                mCurrentClassId = mClasslist.get(0).getID();
                KitabooServiceAPI.getObject().getServiceAdapter().highlightSettingOfUser(mClasslist, UserController.getInstance(this).getUserVO().getToken(), mBookid + "", this);
                String lastSyncedDateTime = Utils.escapeString(getLastSyncedDateTime(mBookid, UserController.getInstance(this).getUserVO().getUserID()));
                KitabooServiceAPI.getObject().getServiceAdapter().getAnalytics(mBookid, mClasslist.get(0).getID(), UserController.getInstance(this).getUserVO().getToken(), lastSyncedDateTime, this);
            } else {
                mMainParent.setVisibility(View.GONE);
            }
        } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCHANALYTICSREQUEST)) {
            FetchAnalyticsServiceResponse mFetchAnalyticsServiceResponse = (FetchAnalyticsServiceResponse) response;
            // With no pending student click, the reply is class-level data and goes to
            // updateAnalytics. After a click, only the first entry's userColl is read: each
            // student in it is cached in studendataList by user id, replacing an older entry with
            // the same id. The student saved in GlobalDataManager is then shown, or a zero-filled
            // row when the reply holds nothing for that id.
            if (!userClicked) {
                updateAnalytics(mFetchAnalyticsServiceResponse.getListOfdata());
            } else if (userClicked) {
                if (mFetchAnalyticsServiceResponse.getListOfdata().get(0) != null) {
                    if (studendataList == null)
                        studendataList = new HashMap<>();
                    // The null and size checks skip the loop for a reply without students, and
                    // such a reply still falls through to the lookup below.
                    if (mFetchAnalyticsServiceResponse.getListOfdata().get(0) != null && mFetchAnalyticsServiceResponse.getListOfdata().get(0).getUserColl() != null && mFetchAnalyticsServiceResponse.getListOfdata().get(0).getUserColl().size() > 0) {
                        for (AnalyticsDataVo VO : mFetchAnalyticsServiceResponse.getListOfdata().get(0).getUserColl()) {
                            studendataList.put(VO.getUserID(), VO);
                        }
                    }
                    // The lookup key is the id that onStudentSelected saved, so the other students
                    // in the reply only update the cache.
                    if (studendataList.containsKey(GlobalDataManager.getInstance().getCurrentActivatedAnalyticUserId())) {
                        setOverAllDataAtFirstLunch(studendataList.get(GlobalDataManager.getInstance().getCurrentActivatedAnalyticUserId()), false);
                    } else {
                        // The zero-filled row takes the name GlobalDataManager reports as current
                        // and is cached by createEmptyData, so a later pick of the same student
                        // finds it.
                        setOverAllDataAtFirstLunch(createEmptyData(new AnalyticsDataVo(), GlobalDataManager.getInstance().getCurrentUserName(), GlobalDataManager.getInstance().getCurrentActivatedAnalyticUserId()), false);
                    }
                    // Clearing the flag sends later analytics replies back to the class path; it
                    // stays set if the reply's first entry is null.
                    userClicked = false;
                }
            }
        } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
            // The refreshed token is saved both in the SDK model and in the database, then the
            // request named in callbackRequestType is sent again. That name is the enum string
            // that requestErrorOccured passed to refreshUserToken, and only the classes and
            // analytics types are replayed.
            RefreshUserTokenResponse mRefreshUserTokenResponse = (RefreshUserTokenResponse) response;
            KitabooSDKModel.getInstance().setUserToken(mRefreshUserTokenResponse.getUserVO().getToken());
            DBController.getInstance(this).getManager().updateUserToken(mRefreshUserTokenResponse.getUserVO());
            if(mRefreshUserTokenResponse.getCallbackRequestType().equals(SERVICETYPES.FETCHBOOKCLASSES.toString()))
            {
                KitabooServiceAPI.getObject().getServiceAdapter().getClassesOfBook(UserController.getInstance(this).getUserVO().getUserID(), mBookid, UserController.getInstance(this).getUserVO().getToken(), this);
            }else if(mRefreshUserTokenResponse.getCallbackRequestType().equals(SERVICETYPES.FETCHANALYTICSREQUEST.toString())){
                String lastSyncedDateTime = Utils.escapeString(getLastSyncedDateTime(mBookid, UserController.getInstance(this).getUserVO().getUserID()));
                // Replays the analytics request with the classid field and the logged-in user's
                // last-sync time.
                KitabooServiceAPI.getObject().getServiceAdapter().getAnalytics(mBookid, classid, UserController.getInstance(this).getUserVO().getToken(), lastSyncedDateTime, this);
            }
        }
    }

    /**
     * Fills the given object with zeroes for one student, stores it in studendataList under that
     * user id and returns it. studendataList must already exist, and the only caller runs after
     * the map has been created. Counts are set as the string "0", and the two times go through
     * Utils.Donullcheck.
     */
    private AnalyticsDataVo createEmptyData(AnalyticsDataVo analyticsDataVo, String name, long userId) {
        analyticsDataVo.setName(name);
        analyticsDataVo.setUserId(userId);
        analyticsDataVo.setTotalPages("0");
        analyticsDataVo.setbookOpened("0");
        analyticsDataVo.setbookAssigned("0");
        analyticsDataVo.settotalSession("0");
        analyticsDataVo.setnoteCreated("0");
        analyticsDataVo.setnoteShared("0");
        analyticsDataVo.settotalTime(Utils.Donullcheck("0"));
        analyticsDataVo.setavgSessionTime(Utils.Donullcheck("0"));
        analyticsDataVo.sethighLightCreated("0");
        analyticsDataVo.sethighLightShared("0");
        analyticsDataVo.setpagesRead("0");
        analyticsDataVo.setavgPageReadPerSession("0");
        analyticsDataVo.setresourcesViewed("0");
        analyticsDataVo.setresourcesCreated("0");
        studendataList.put(analyticsDataVo.getUserID(), analyticsDataVo);
        return analyticsDataVo;
    }

    /**
     * Each icon view gets the bundled icon font and one glyph character. All-caps is switched off
     * so that the text transform cannot change the character, and with it the glyph. The two
     * reading-time icons share a character, and the EPUB completion icons reuse the characters of
     * the page-based page icons.
     */
    private void setUpfontIcon() {
        Typeface font = Typefaces.get(this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        mAvgReadIcon.setTypeface(font);
        mAvgReadIcon.setAllCaps(false);
        mAvgReadIcon.setText("\u00A8");
        mBookAssgndIcon.setTypeface(font);
        mBookAssgndIcon.setAllCaps(false);
        mBookAssgndIcon.setText("\u015E");
        mAvgSessionIcon.setTypeface(font);
        mAvgSessionIcon.setAllCaps(false);
        mAvgSessionIcon.setText("\u00A6");
        avgTimeIcon.setTypeface(font);
        avgTimeIcon.setAllCaps(false);
        avgTimeIcon.setText("\u00A8");
        mAvgNotesIcon.setTypeface(font);
        mAvgNotesIcon.setAllCaps(false);
        mAvgNotesIcon.setText("\u1E4B");
        mAvgHighIcon.setTypeface(font);
        mAvgHighIcon.setAllCaps(false);
        mAvgHighIcon.setText("\u1E2A");
        mResourceIcon.setTypeface(font);
        mResourceIcon.setAllCaps(false);
        mResourceIcon.setText("\u1EA3");
        mbookTypeIcon.setTypeface(font);
        mbookTypeIcon.setAllCaps(false);
        mbookTypeIcon.setText("\u1F1D");
        mbackArrow.setTypeface(font);
        mbackArrow.setAllCaps(false);
        mbackArrow.setText("\u1ECC");
        mkitabooLogo.setTypeface(font);
        mkitabooLogo.setAllCaps(false);
        mkitabooLogo.setText("\u00D9");

        // Only the icons of the card set bound for this asset type are set, because the others are
        // null.
        if (mAssetType.equalsIgnoreCase("EPUB")) {
            mCompletionIcon.setTypeface(font);
            mCompletionIcon.setAllCaps(false);
            mCompletionIcon.setText("\u00AA");
            mCompleteSessionIcon.setTypeface(font);
            mCompleteSessionIcon.setAllCaps(false);
            mCompleteSessionIcon.setText("\u0104");
        } else {
            mAvgPageIcon.setTypeface(font);
            mAvgPageIcon.setAllCaps(false);
            mAvgPageIcon.setText("\u00AA");
            mpageReadIcon.setTypeface(font);
            mpageReadIcon.setAllCaps(false);
            mpageReadIcon.setText("\u0104");
        }
    }

    private void updateAnalytics(ArrayList<AnalyticsDataVo> listOfdata) {
        // Keeps the whole class-level list but shows only its first entry, with the average
        // headings.
        this.mClassAnalyticsDataVo = listOfdata;
        setOverAllDataAtFirstLunch(mClassAnalyticsDataVo.get(0), true);
    }


    /**
     * Fills the analytics cards from the given data.
     *
     * @param mOverAllDataVo data to show
     * @param setData true for class-wide averages, false for a single student
     */
    private void setOverAllDataAtFirstLunch(AnalyticsDataVo mOverAllDataVo, boolean setData) {
        // setData picks the wording: average headings for class data and individual ones for a
        // single student. The EPUB layout titles its completion card, and the others title their
        // pages-read card.
        if (setData) {
            if (mAssetType.equalsIgnoreCase("EPUB"))
                mCompletionText.setText(getResources().getString(R.string.text_average_completion_status));
            else
                mHeaderTextAvgPagesRead.setText(getResources().getString(R.string.text_avg_pages_read));
            mHeaderTextAvgReadingTime.setText(getResources().getString(R.string.text_avg_reading_time));
            mHeaderTextAvgReadingSession.setText(getResources().getString(R.string.avg_reading_session));
            mHeaderTextAvgNoteSharedPerCreated.setText(getResources().getString(R.string.avg_notes_share_per_create));
            mHeaderTextAvgHighlightCreatedPerShared.setText(getResources().getString(R.string.avg_highlight_shared_per_create));
            mHeaderTextAvgResourceViewedPerAvailable.setText(getResources().getString(R.string.avg_resource_viewed_per_available));
        } else {
            if (mAssetType.equalsIgnoreCase("EPUB"))
                mCompletionText.setText(getResources().getString(R.string.text_completion_status));
            else
                mHeaderTextAvgPagesRead.setText(getResources().getString(R.string.text_pages_read));
            mHeaderTextAvgReadingTime.setText(getResources().getString(R.string.text_reading_time));
            mHeaderTextAvgReadingSession.setText(getResources().getString(R.string.reading_session));
            mHeaderTextAvgNoteSharedPerCreated.setText(getResources().getString(R.string.notes_share_per_create));
            mHeaderTextAvgHighlightCreatedPerShared.setText(getResources().getString(R.string.highlight_shared_per_create));
            mHeaderTextAvgResourceViewedPerAvailable.setText(getResources().getString(R.string.resource_viewed_per_available));
        }

        mBookOpenPerAssignedText.setText(getResources().getString(R.string.header_text_open_book_per_assign));
        // The bar's max is the assigned count, but a missing, empty or zero count gives a max of
        // 100; the || short-circuits, so parseInt only sees non-empty text. For example, assigned
        // "25" with opened "10" fills 10 of 25, and assigned "0" with opened "0" shows an empty
        // bar out of 100.
        if (mOverAllDataVo.getbookAssigned() != null && !mOverAllDataVo.getbookAssigned().isEmpty()) {
            mBookOpenPerAssignedProgressBar.setMax(Integer.parseInt(mOverAllDataVo.getbookAssigned()));
        }
        if (mOverAllDataVo.getbookAssigned() == null || mOverAllDataVo.getbookAssigned().isEmpty()
                || Integer.parseInt(mOverAllDataVo.getbookAssigned()) == 0) {
            mBookOpenPerAssignedProgressBar.setMax(100);
        }
        // Progress is the opened count, parsed as an integer, so bookOpened has to be numeric
        // text.
        mBookOpenPerAssignedProgressBar.setProgress(Integer.parseInt(mOverAllDataVo.getbookOpened()));

        // Class data shows "opened/assigned", for example "10" and "/25". A student sees only
        // "Yes" if the book was opened at least once, otherwise "No", and the total is hidden.
        if (setData) {
            mTextBookAssigned.setVisibility(View.VISIBLE);
            mTextBookOpen.setText(mOverAllDataVo.getbookOpened());
            mTextBookAssigned.setText("/"+mOverAllDataVo.getbookAssigned());
        } else {
            if(Integer.parseInt(mOverAllDataVo.getbookOpened())>0){
                mTextBookOpen.setText("Yes");
                mTextBookAssigned.setVisibility(View.GONE);
            }else {
                mTextBookOpen.setText("No");
                mTextBookAssigned.setVisibility(View.GONE);
            }
        }


        // Times are in seconds: from a minute on they are shown rounded to minutes, below ten seconds as 0
        int time = mOverAllDataVo.gettotalTime();
        // Minutes are rounded half up after dividing by 60.0: 150 s gives 2.5 and shows 3, while
        // 89 s gives about 1.48 and shows 1, so 60 to 89 s all show 1 with the singular unit
        // string. Below a minute, 10 to 59 s are shown as seconds and 0 to 9 s as 0.
        if (time >= 60) {
            long minutes = Math.round(time / 60.0);
            mTextAvgReadingTimeValue.setText("" + minutes);
            mTextAvgReadingTimeUnit.setText((minutes == 1)?getResources().getString(R.string.avg_reading_time_per_session_unit):getResources().getString(R.string.text_avg_reading_time_unit));

        } else {
            time = (10 <= time) ? time : 0;
            mTextAvgReadingTimeValue.setText("" + time);
            mTextAvgReadingTimeUnit.setText((time == 1) ? getResources().getString(R.string.text_avg_reading_time_unit_in_sec) : getResources().getString(R.string.text_avg_reading_time_unit_in_seconds));
        }
        if (mAssetType.equalsIgnoreCase("EPUB")) {
            // The bar runs from 0 to the total page count, with a max of 100 when the total is 0.
            // The percentage is pages read over total pages times 100; for example, 45 of 120
            // pages gives 37.5.
            mCompleteListenerProgressBar.setMax(Integer.parseInt(mOverAllDataVo.getTotalPages()));
            if (Integer.parseInt(mOverAllDataVo.getTotalPages()) == 0)
                mCompleteListenerProgressBar.setMax(100);
            mCompleteListenerProgressBar.setProgress(Integer.parseInt(mOverAllDataVo.getpagesRead()));
            float completionStatus = (Float.parseFloat(mOverAllDataVo.getpagesRead()) / Float.parseFloat(mOverAllDataVo.getTotalPages())) * 100;

            // Round the percentage to the nearest whole number
            float fReuslt = completionStatus + 0.5f;
            // Adding 0.5 and truncating rounds to the nearest whole number, so 37.6 becomes 38.1
            // and then 38. For a non-negative percentage fFinal is the fraction left over, always
            // below 1, so the % 2 test is true only when that fraction is exactly 0, that is, when
            // the percentage ends in .5. In that case plain truncation is kept, so 37.5 shows 37
            // while 37.6 shows 38.
            int temp = (int) fReuslt;
            float fFinal = fReuslt - temp;
            int iReuslt = 0;
            if (fFinal % 2 == 0f)
                iReuslt = (int) completionStatus;
            else
                iReuslt = (int) fReuslt;
            mCompletionPercentage.setText(iReuslt + "%");
        } else {
            // Page-based books show the raw counts instead, for example "45" and "/120" with the
            // bar at 45 of 120; a total of 0 again gives a max of 100.
            mAvgPagesReadProgressBar.setMax(Integer.parseInt(mOverAllDataVo.getTotalPages()));
            if (Integer.parseInt(mOverAllDataVo.getTotalPages()) == 0)
                mAvgPagesReadProgressBar.setMax(100);
            mAvgPagesReadProgressBar.setProgress(Integer.parseInt(mOverAllDataVo.getpagesRead()));
            mTextPagesRead.setText(mOverAllDataVo.getpagesRead());
            mTextTotalPages.setText("/" + mOverAllDataVo.getTotalPages());
        }

        // Reading sessions are shown exactly as the string held in the data object.
        mTextAvgReadingSession.setText(mOverAllDataVo.gettotalSession());
        mHeaderTextAvgReadingTimePerSession.setText(getResources().getString(R.string.avg_reading_time_per_session));
        int sessionTime = mOverAllDataVo.getavgSessionTime();
        // Follows the same minute and second rules as total reading time; for example, 600 s shows
        // 10 with the plural unit string.
        if(sessionTime>=60){
            long minutes = Math.round(sessionTime / 60.0);
            mTextAvgReadingTimePerSessionValue.setText("" + minutes);
            mTextAvgReadingTimePerSessionUnit.setText((minutes ==1)?getResources().getString(R.string.avg_reading_time_per_session_unit):getResources().getString(R.string.text_avg_reading_time_unit));
        }else{
            sessionTime =(10 <= sessionTime) ? sessionTime : 0;
            mTextAvgReadingTimePerSessionValue.setText(""+sessionTime);
            mTextAvgReadingTimePerSessionUnit.setText((sessionTime==1)?getResources().getString(R.string.text_avg_reading_time_unit_in_sec):getResources().getString(R.string.text_avg_reading_time_unit_in_seconds));
        }
        if (mAssetType.equalsIgnoreCase("EPUB")) {
            // EPUB shows the per-session value with the completion unit string.
            // mTextAvgPagesReadPerSessionUnit is bound only for page-based layouts, so the null
            // check skips its unit here.
            mCompletionSessionPercentage.setText(mOverAllDataVo.getavgPageReadPerSession());
            mCompletionSessionText.setText(getResources().getString(R.string.average_cfid_read_per_session));
            mCompletionSessionUnit.setText(getResources().getString(R.string.text_completion_status_unit));
            if (mTextAvgPagesReadPerSessionUnit != null)
                mTextAvgPagesReadPerSessionUnit.setText((Integer.parseInt(mOverAllDataVo.getavgPageReadPerSession()) <= 1) ? getResources().getString(R.string.average_pages_read_per_session_unit) : getResources().getString(R.string.average_pages_read_per_session_unit_multiple));
        } else {
            // The unit wording follows the integer value: 0 or 1 takes the singular string, and 2
            // or more the plural.
            mTextAvgPagesReadPerSessionValue.setText(mOverAllDataVo.getavgPageReadPerSession());
            mHeaderTextAvgPagesReadPerSession.setText(getResources().getString(R.string.average_pages_read_per_session));
            mTextAvgPagesReadPerSessionUnit.setText((Integer.parseInt(mOverAllDataVo.getavgPageReadPerSession()) <= 1) ? getResources().getString(R.string.average_pages_read_per_session_unit) : getResources().getString(R.string.average_pages_read_per_session_unit_multiple));
        }

        // The notes bar uses notes created as its max and notes shared as its progress, so 3
        // shared of 8 created shows "3" and "/8". When none were created, the max becomes 100, so
        // a shared count of 0 shows an empty bar.
        mProgressbarAvgNoteSharedPerCreated.setMax(Integer.parseInt(mOverAllDataVo.getnoteCreated()));
        if (Integer.parseInt(mOverAllDataVo.getnoteCreated()) == 0)
            mProgressbarAvgNoteSharedPerCreated.setMax(100);
        mProgressbarAvgNoteSharedPerCreated.setProgress(Integer.parseInt(mOverAllDataVo.getnoteShared()));
        mTextAvgNoteShared.setText(mOverAllDataVo.getnoteShared());
        mTextAvgNoteCreated.setText("/" + mOverAllDataVo.getnoteCreated());

        // Highlights follow the same rule, with highlights created as the max and highlights
        // shared as the progress.
        mProgressbarAvgHighlightCreatedPerShared.setMax(Integer.parseInt(mOverAllDataVo.gethighLightCreated()));
        if (Integer.parseInt(mOverAllDataVo.gethighLightCreated()) == 0)
            mProgressbarAvgHighlightCreatedPerShared.setMax(100);
        mProgressbarAvgHighlightCreatedPerShared.setProgress(Integer.parseInt(mOverAllDataVo.gethighLightShared()));
        mtextAvgHighlightShared.setText(mOverAllDataVo.gethighLightShared());
        mTextAvgHighlightCreated.setText("/" + mOverAllDataVo.gethighLightCreated());

        // Resources viewed are measured against resources created, with the same fallback max of
        // 100 when none were created.
        mProgresbarAvgResourceViewPerAvailable.setMax(Integer.parseInt(mOverAllDataVo.getresourcesCreated()));
        if (Integer.parseInt(mOverAllDataVo.getresourcesCreated()) == 0)
            mProgresbarAvgResourceViewPerAvailable.setMax(100);
        mProgresbarAvgResourceViewPerAvailable.setProgress(Integer.parseInt(mOverAllDataVo.getresourcesViewed()));
        mTextAvgResourceViewed.setText(mOverAllDataVo.getresourcesViewed());
        mTextTotalResourceAvailable.setText("/" + mOverAllDataVo.getresourcesCreated());
    }

    @Override
    public void requestErrorOccured(ServiceException exception) {
        // Only the first entry of the invalid-fields map is examined. Code 103 ends the session
        // when auto log-off is on; otherwise it starts a token refresh that names the failed
        // request type so that requestCompleted can replay it. A failing refresh outside that case
        // shows the session-expired toast, any other code shows its mapped message, and a null
        // exception shows the message for 400. An exception with no invalid fields shows nothing.
        if (exception != null) {
            if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
                Map.Entry<String, Integer> firstEntry = exception.getInvalidFields().entrySet().iterator().next();
                if (UserController.getInstance(this).getUserSettings().getIsAutoLogOffEnabled() && (firstEntry.getValue() == 103)) {
                    showSessionExpiredAlert();
                } else if ((firstEntry.getValue() == 103) && !exception.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(this).getUserVO().getToken(), exception.getResponseRequestType().toString(), this);
                } else if (exception.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                    DialogUtils.displayToast(this, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                } else
                    DialogUtils.displayToast(this, Utils.getMessageForError(this, firstEntry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
            }
        } else
            DialogUtils.displayToast(this, Utils.getMessageForError(this, 400), Toast.LENGTH_LONG, Gravity.CENTER);
    }


    public void showSessionExpiredAlert() {
        // Confirming the alert logs the current user out in the database by user id and then
        // starts the launcher activity.
        DialogUtils.showOKAlert(new View(this), 1, this, getResources().getString(R.string.alert_title), getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
            @Override
            public void onOKClick(View mView) {
                DBController.getInstance(AnalyticsActivity.this).getManager().logoutUserByID(UserController.getInstance(AnalyticsActivity.this).getUserVO().getUserID());
                Utils.startLauncherActivity(AnalyticsActivity.this);
            }
        });
    }


    // Falls back to the epoch start when nothing has been synced yet
    private String getLastSyncedDateTime(long mBookId, long mUserId) {
        // A stored value that is null, empty or a single character counts as never synced. Callers
        // pass the result, in "yyyy-MM-dd HH:mm:ss" form when the fallback is used, through
        // Utils.escapeString before sending it.
        String sLastNewDate = DatabaseManager.getInstance(getApplicationContext()).getLastSyncedDateTime(mUserId, mBookId);
        if (sLastNewDate == null || sLastNewDate.length() <= 1)
            sLastNewDate = "1970-01-01 00:00:01";
        return sLastNewDate;
    }
}
