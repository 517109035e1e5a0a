package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.EventName;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMobileBackEnabledActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataTabDialogFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTabThumbnailFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomUGCEnterpriseItemSharingScreen;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

public class PlayerActivity extends AppCompatActivity
		implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick,
		KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener,
		KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
		EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener , AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener,
		AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener,
		View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus,
		FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick
		, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,  AddTextAnnotationEventListener,
		StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController,
ISliderChangeListner, ServiceCompletedListener {

	private ArrayList<ThumbnailVO> mThumbnailColl;
	private LinearLayout mPageThumbnailcontainer;
	private ArrayList<? extends IPage> mTotalPage;
	private String mthumbnailpath;
	private FragmentManager fragmentManager;
	private int currentviewpagerindex;
	private int currentviewpagerindexl1;
	private int currentviewpagerindexl2;

	private Context mContext;
	private Renderer renderView;
	private ArrayList<SearchItemVO> mSeachdata;

	private ServiceHandler mServicehandler;

	private boolean audioIsPause;
	private CustomTabThumbnailFragment tabThumbnailFragment;
	CustomMyDataTabDialogFragment tabMyDataFragment;

	private CustomUGCEnterpriseItemSharingScreen _ugcEnterpriseItemSharingScreen;
	private HighlightVO highlightVo;
	private ArrayList<IClass> arrayListforSharingSetting;
	private long bookId;
	private long userID;
	private String accountType;
	private EBookType mReaderType;
	private ArrayList<String> mCFIDArrayList;
	private DialogFragment mDialog;

	private CustomMyDataFragment mydata;
	private FragmentTransaction mThumbnailFragmentTransaction;
	boolean isMobile;

	private ThemeUserSettingVo themeUserSettingVo;
	private ReaderThemeSettingVo readerThemeSettingVo;

	private LinkAudioView mAudioManager;

	KitabooActionItemView mReadPause;
	private boolean isThumbnailVisible;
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



}
