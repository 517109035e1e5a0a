package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.floatinghtmlview.FloatingHTMLViewService;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.pentool.PentoolHelper;
import com.rentalio.customui.popup.HighlightActionView;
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
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.common.HelpVo;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomBookmarkActionHandler;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomBottomSettingDialogPanel;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomColorPickerDialogDash;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.readaloud.ReadAloudDialog;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Locale;

public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
		CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick,
		KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener,
		SearchDialog.SearchListener, KitabooSearchView.SearchActionListener,
		CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
		ColorSizeDialogDash.OnSizeChangedListener,
		EpubSettingPanelAction.AddEpubSettingPanelListener,
		IStickyNoteShareSettingListener, AdapterView.OnItemClickListener,
		CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback,
		OnDialogOkActionListner, IServiceResponseListener,
		OnMarkupIconClicked, DialogInterface.OnDismissListener,
		View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener,
		AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver,
		TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
		DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner,
		AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener {

	private Renderer renderView;
	private IPage mLastPage[];
	private IPage mLastReflowPage;

	private long userID;
	private long bookId;

	private PentoolHelper penHelper;
	HighlightActionView actionView;
	private boolean isPentoolBarOpen;
	private boolean isOrientationChanged;

	private ArrayList<String> mCFIDArrayList;
	private String currentFoliId;

	private boolean isFromBackpressed;
	private EBookType mReaderType;
	private CustomKitabooActionbar topActionbar;
	private LinkAudioView mAudioManager;
	private PopupWindow mPopupWindow;
	private Locale mLocale;
	private CustomKitabooActionbar bottomActionbar;
	private PopupWindow mSignOutShowPopup;
	boolean isMobile;
	private ArrayList<SearchItemVO> mSearchArrayListPageWise;
	private boolean mIsElasticSearch;
	private Dialog ugcShareSettingDialog;
	private CustomColorPickerDialogDash colorcalendar;
	private CustomBottomSettingDialogPanel bottomSettingPanel;
	CustomBookmarkActionHandler mBookmarkActionHandler;
	private boolean mIsSearchOpen;
	private boolean isOrientataionChanged;
	private String mSearchQuery;

	private ArrayList<HelpVo> _collOfHelpTeacher_2 = null;
	private ArrayList<HelpVo> _collOfHelpTeacher_1 = null;
	private boolean isActionBarVisible;
	private ReadAloudDialog mReadAloudDialog;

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


}
