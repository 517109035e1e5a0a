package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetTypeForReview;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.UserClassVO;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.IUser;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.TeacherReviewFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Activity that hosts the book renderer and receives its player, toolbar, dialog and service
 * callbacks. This part covers teacher review of student annotations: loading a student's marks,
 * moving between pages and sending review and sharing requests.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener,
        CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick,
        AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback,
        OnDialogOkActionListner, IServiceResponseListener,  OnMarkupIconClicked, DialogInterface.OnDismissListener,
        View.OnClickListener,IEpubSettingPanelListner,AddUGCAcceptRejectListener,AddStickcyNoteActionListeners, ProfilePicStatus , FIBCallbackListener,
        KeyboardHeightObserver,TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
        AddTextAnnotationEventListener,StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener,
        ReadAloudController ,ISliderChangeListner, ServiceCompletedListener {

    private ArrayList<? extends IPage> mTotalPage;
    /**
     * Folio id of the page on screen. The review top bar label and the facing-page lookup both
     * compare against it, so it must be non-null once review starts.
     */
    private String currentFoliId;
    /**
     * Folio id of the other page in a landscape spread. It appears in the range label and is used
     * when review walks backwards.
     */
    private String currentFoliIdPrev;
    private UserPageVO mCurrentAnnotationpage;
    private TeacherReviewFragment mTeacherHolder;
    private String accountType;
    private long userID;
    private long bookId;
    private String bookVersion;
    boolean isMobile;
    private ServiceHandler mServicehandler;
    private Renderer renderView;
    KitabooActionItemView mTeacherReviewFirstname;
    KitabooActionItemView mTeacherReviewPage;
    private ImageView mTeacherReviewProfileImage;
    /**
     * Book mode value checked against SDKManager's book mode. When they match, landscape
     * navigation uses page ids directly instead of spread numbers.
     */
    private String bookModeIsLand;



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

}
