package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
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
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.common.HelpVo;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

/**
 * Activity that hosts the book player. It is the one listener for the renderer, action bar,
 * annotation, search, settings and review callbacks listed here, so each of those parts reports
 * back to this instance.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener,
														CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick,
														AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener,
														CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,ColorSizeDialogDash.OnSizeChangedListener,
														EpubSettingPanelAction.AddEpubSettingPanelListener,IStickyNoteShareSettingListener,AdapterView.OnItemClickListener,
														CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner,
														IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener,
														IEpubSettingPanelListner,AddUGCAcceptRejectListener,AddStickcyNoteActionListeners,ProfilePicStatus,
														FIBCallbackListener,KeyboardHeightObserver,TextAnnotationKeyboardHeightObserver,TextAnnotationRecyclerItemClick,
														AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
														AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner,AudioAutoPlayControlListener,
														ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController,ISliderChangeListner,ServiceCompletedListener
{
	private Context mContext;
	/**
	 * True selects the phone offsets for the bookmark help entry; false selects the tablet
	 * offsets.
	 */
	boolean isMobile;
	/**
	 * First and second groups of help-screen entries. Either may be null: generic accounts have
	 * _collOfHelp_2 set to null below, and the clearing step checks both for null.
	 */
	private ArrayList<HelpVo> _collOfHelp_1;
	private ArrayList<HelpVo> _collOfHelp_2;
	private float actionbartextSize;
	/**
	 * Subtracted from the on-screen x (and in a few entries from y) of each highlighted item
	 * before it is stored in a help entry.
	 */
	private int notificationBarHeight;
	private JWTokenResponseVO jwTokenDetails;
	private CustomKitabooActionbar bottomActionbar,topActionbar;
	private String accountType;
	/**
	 * The reader type decides which list the search entry goes into. It also decides how many
	 * entries each list must hold before the help screen opens.
	 */
	private EBookType mReaderType;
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
}
