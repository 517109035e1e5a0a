package com.rentalio.kitaboocloud.ltpmSDKRenderer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.EventName;
import com.rentalio.bookreader.interfaces.MPOLayoutSizeChangeCallback;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMobileBackEnabledActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataTabDialogFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTabThumbnailFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomUGCEnterpriseItemSharingScreen;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomUGCSharingSettingsScreen;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.TOCBottomDialogFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.UGCDataAcceptRejectView;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import java.util.ArrayList;

/**
 * Reader activity. Among other things it handles the thumbnail strip,
 * the my-data and notes panels, the sharing and accept/reject screens, and
 * table-of-contents and go-to page navigation.
 */
public class LTPMPlayerActivity extends PlayerActivity implements MPOLayoutSizeChangeCallback, AddSenseCallBack {

	private CustomTocView toc;

	private CustomUGCSharingSettingsScreen _ugcSharingSettingScreen;
	private CustomUGCEnterpriseItemSharingScreen _ugcEnterpriseItemSharingScreen;

	private Dialog ugcShareSettingDialog;

	private UGCDataAcceptRejectView mMobileAcceptRejectView;
	private UGCDataAcceptRejectView mTabAcceptRejectView;

	CustomMyDataTabDialogFragment tabMyDataFragment;
	private FragmentManager fragmentManager;

	private CustomTabThumbnailFragment tabThumbnailFragment;
	private boolean isThumbnailVisible;

	private HighlightVO highlightVo;
	private TOCBottomDialogFragment mBottomBookmarkFragment;

	private FragmentTransaction mThumbnailFragmentTransaction;
	private LinearLayout mPageThumbnailcontainer;
	private ArrayList<ThumbnailVO> mThumbnailColl;
	boolean isMobile;
	private String mthumbnailpath;
	private ReaderThemeSettingVo readerThemeSettingVo;
	private ThemeUserSettingVo themeUserSettingVo;
	private ServiceHandler mServicehandler;
	private String accountType;
	private CustomMyDataFragment mydata;
	private long userID;
	private long bookId;
	private int currentviewpagerindex;
	private int currentviewpagerindexl2;
	private int currentviewpagerindexl1;
	private ArrayList<IClass> arrayListforSharingSetting;
	private DialogFragment mDialog;
	private ArrayList<? extends IPage> mTotalPage;
	private EBookType mReaderType;
	private Renderer renderView;
	private LinkAudioView mAudioManager;
	private boolean isMPOPlaying;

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
}
