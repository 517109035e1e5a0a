package com.rentalio.kitaboocloud.ltpmSDKRenderer;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TabHost;

import androidx.appcompat.widget.SwitchCompat;
import com.rentalio.bookreader.interfaces.MPOLayoutSizeChangeCallback;
import com.rentalio.bookreader.renderer.MPOFragment;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightProvider;
import com.rentalio.customui.textAnnotation.TextAnnotationMenuAdapter;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.DeleteTextAnnotationDialog;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.service.serviceconstant.ServiceConstant;
import java.util.ArrayList;

public class LTPMPlayerActivity extends PlayerActivity implements MPOLayoutSizeChangeCallback, AddSenseCallBack {

	private TextAnnotationKeyboardHeightProvider textAnnotationKeyboardHeightProvider;
	private LinearLayout mTextAnnotationParent;
	private TextAnnotationMenuAdapter textAnnotationMenuAdapter;
	
	private FragmentTransaction MPOFragmentTransaction;
	private MPOFragment fragment;
	private boolean isMPOPlaying=false;
	private boolean isNextClicked = false;
	private boolean isPreviousClicked=false;
	private boolean isMpolayoutVisible=false;
	private int mCurrentMPOPosition;
	private long mCurrentMPOLinkId;
	private FrameLayout mMPOLayout;
	private boolean mIsMPOButtonClicked;
	private Renderer renderView;
	private DeleteTextAnnotationDialog deleteTextAnnotationDialog;
	
	private boolean isNextMPOClicked = false;
	private boolean isPrevMPOClicked = false;
	private boolean isMPOAudioPlaying= false;
	
	private ArrayList<ThumbnailVO> gotopagecollection;
	private CustomKitabooActionbar bottomActionbar;
	private String currentFoliId;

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
							// prevFolioID stays empty.
							prevFolioID =SDKManager.getInstance().getBookMPOFolioList().get(iCounter-1);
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
							// nextFolioID stays empty.
							nextFolioID =SDKManager.getInstance().getBookMPOFolioList().get(iCounter+1);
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

    
}
