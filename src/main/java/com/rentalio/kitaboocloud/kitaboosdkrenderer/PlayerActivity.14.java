package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.EventName;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.action.FONT_STYLE;
import com.rentalio.commons.renderClient.bus.AssetTypeForReview;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.iconify.IconDrawable;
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
import com.rentalio.customui.popup.HighlightActionItem;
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
import com.rentalio.epubreader.database.DatabaseManager;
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
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity receives callbacks from the renderer, dialogs, panels and review components, so
 * each listener method shares the fields below.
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
 
	private Renderer renderView;
	private long bookId, userID;
	private View view;
	private boolean colorWithHash, clickOnSearchiconFromHighlightPopup;
	private PentoolHelper penHelper;
	private String currentFoliId;
	private UserPageVO mCurrentAnnotationpage;
	private EBookType mReaderType;
	private ArrayList<String> mCFIDArrayList;
	private HashMap<String, Integer> mHighlightColorCollection;
	private ArrayList<Integer> mHighlightIdCollection;
	HighlightActionView actionView;
	private String mHighlightedText;
	private ReaderThemeSettingVo readerThemeSettingVo;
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
}
