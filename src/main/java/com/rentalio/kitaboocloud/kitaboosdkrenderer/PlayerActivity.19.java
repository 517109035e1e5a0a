package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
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
import com.rentalio.database.datamodel.JWTokenResponseVO;
import com.rentalio.database.datamodels.ContentVO;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.TOCBottomDialogFrag;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PlayerActivity extends AppCompatActivity
		implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner,
		OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick,
		AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener,
		CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
		EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
		AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener,
		AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener,
		OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener,
		IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners,
		ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver,
		TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,
		AddActivateTextAnnotationOnTouchListener,
		DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
		AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner,
		AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener,
		ReadAloudController, ISliderChangeListner, ServiceCompletedListener {

	private CustomKitabooActionbar bottomActionbar;
	private IBook bookVo;
	private JWTokenResponseVO jwTokenDetails;
	private ArrayList<UserChapterVO> mTorData;
	private ReaderThemeSettingVo readerThemeSettingVo;
	private int mTopActionbarBackGroundColor;
	private EBookType mReaderType;
	KitabooActionItemView mEpubSettingPanel;
	boolean isMobile;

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
				.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils.getRectAngleDrawable(mTopActionbarBackGroundColor,
						new float[]{2, 2, 2, 2, 2, 2, 2,
								2}, borderwidth,
						Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getTableofcontents().getPopupBorder())));;

		// build() runs only after the items have been added and the background has been set.
		bottomActionbar.build();

	}




}
