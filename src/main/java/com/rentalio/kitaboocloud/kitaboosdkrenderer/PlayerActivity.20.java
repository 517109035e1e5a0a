package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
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
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.service.Interface.IServiceResponseListener;

/**
 * Player screen that handles events from many reader components through the listener interfaces
 * below. The code here lays out the bottom action bar items.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
		CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick,
		OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener,
		KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
		ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
		AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener,
		AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener,
		OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener,
		IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners,
		ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener
{
	/**
	 * Selects the phone set of width divisors (8 and 7) instead of the tablet set (7 and 6) when
	 * laying out the bottom bar.
	 */
	boolean isMobile;

	KitabooActionItemView mEpubSettingPanel;

	/**
	 * Decides which bottom bar items are added for a generic account. FIXEDKITABOO leaves out the
	 * font settings item.
	 */
	private EBookType mReaderType;
	/**
	 * Applied as the colour of every bottom action bar item set up here.
	 */
	private int mBottomActionBarItemColor;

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

}
