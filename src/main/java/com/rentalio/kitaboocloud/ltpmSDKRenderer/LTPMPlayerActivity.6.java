package com.rentalio.kitaboocloud.ltpmSDKRenderer;

import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.EventName;
import com.rentalio.bookreader.interfaces.MPOLayoutSizeChangeCallback;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.action.FONT_STYLE;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.CommentsVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.iconify.IconDrawable;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.note.NoteView;
import com.rentalio.customui.pentool.PentoolHelper;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.popup.HighlightActionItem;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomNoteView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomStickyNoteShareScreen;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that hosts the highlight popup, sticky notes, note sharing and pen-marker deletion on
 * top of PlayerActivity; renderView and themeUserSettingVo must be set before any popup is built.
 */
public class LTPMPlayerActivity  extends PlayerActivity implements MPOLayoutSizeChangeCallback, AddSenseCallBack {
	HighlightActionView actionView;
	private CustomNoteView mStickyNotePopup;
	NoteView notepopup;
	boolean isMobile;
	private PentoolHelper penHelper;
	private ArrayList<Integer> mHighlightIdCollection;
    private HashMap<String, Integer> mHighlightColorCollection;
    private EBookType mReaderType;
    private String mHighlightedText;
	private long bookId;
	private long userID;
	private boolean isMPOPlaying;
	private String currentFoliId;
	private String accountType;
	private CustomStickyNoteShareScreen _stickyNoteShareDialog;
	private ReaderThemeSettingVo readerThemeSettingVo;
	private ThemeUserSettingVo themeUserSettingVo;
	private boolean clickOnSearchiconFromHighlightPopup;
	private Renderer renderView;
	private ArrayList<IClass> arrayListforSharingSetting;

	private boolean colorWithHash=false;

	
	
	/**
	 * Maps highlight colour strings to popup action ids, so several colours (literal and resource)
	 * resolve to the same action; keys are case-sensitive, so "#f4d631" would not match "#F4D631".
	 */
	private void setHighlightArray() {
        mHighlightColorCollection = new HashMap<>();
        mHighlightColorCollection.put("#fcf9a3", 1008);
        mHighlightColorCollection.put("#F4D631", 1008);
        mHighlightColorCollection.put("#FFFF00", 1008);
        mHighlightColorCollection.put("#cd3a3a", 1007);
        mHighlightColorCollection.put("#8E44AD", 1005);
        mHighlightColorCollection.put("#99cc00", 1001);
        mHighlightColorCollection.put("#33E5B5", 1002);

        // A resource string equal to one of the literals above replaces that entry, which is
        // harmless only while both carry the same id.
        mHighlightColorCollection.put(getResources().getString(R.string.note_lightyellow_color),
                1008);
        mHighlightColorCollection.put(getResources().getString(R.string.note_yellow_color),
                1008);
        mHighlightColorCollection.put(getResources().getString(R.string.note_red_color),
                1007);
        mHighlightColorCollection.put(getResources().getString(R.string.note_purple_color),
                1005);
        mHighlightColorCollection.put(getResources().getString(R.string.note_lightgreen_color),
                1001);
        mHighlightColorCollection.put(getResources().getString(R.string.note_skyblue_color),
                1002);

        // Same order as the colour buttons added in initHighlightPopup.
        mHighlightIdCollection = new ArrayList<>();
        mHighlightIdCollection.add(1008);
        mHighlightIdCollection.add(1007);
        mHighlightIdCollection.add(1005);
        mHighlightIdCollection.add(1001);
        mHighlightIdCollection.add(1002);
    }
	 /**
	  *Handle Condition According To Highlight Action View Item Click Listener Like Change Color, Font Style, Delete Highlight
	  * @param view
	  * @param item
	  * @param highlightObject
	  * @param highlightView
	  */
	private void handleHighlightItemClick(final HighlightActionView view, int item,
            final HighlightVO highlightObject, View highlightView) {
        // Every colour case sets a white text colour; only 1007 marks the highlight important, and
        // the other colour cases clear the flag, which the sticky-note colour fallback in 1012
        // relies on.
        switch (item) {
        case 1002:
            HighlightVO highlightVO = view.getHighlightObj();
            highlightVO.setImportant(false);
            highlightVO.setColor(getResources().getString(
                    R.string.note_skyblue_color));
            highlightVO.setTextColor("#ffffff");
            renderView.highlightText(highlightVO);
            renderView.hightlightItemClicked(true);
            break;

        case 1001:
        	 
            highlightVO = view.getHighlightObj();
            highlightVO.setImportant(false);
            highlightVO.setColor(getResources().getString(
                    R.string.note_lightgreen_color));
            highlightVO.setTextColor("#ffffff");
            renderView.highlightText(highlightVO);
            renderView.hightlightItemClicked(true);
            break;

        case 1005:
            highlightVO = view.getHighlightObj();
            highlightVO.setImportant(false);
            highlightVO.setColor(getResources().getString(
                    R.string.note_purple_color));
            highlightVO.setTextColor("#ffffff");
            renderView.highlightText(highlightVO);
            renderView.hightlightItemClicked(true);
            break;

        case 1007:
            highlightVO = view.getHighlightObj();
            highlightVO.setColor(getResources().getString(R.string.note_red_color));
            highlightVO.setTextColor("#ffffff");
            highlightVO.setImportant(true);
            renderView.highlightText(highlightVO);
            renderView.hightlightItemClicked(true);
            break;

        // Uses the renderer's colour-pair overload and does not touch the popup's highlight
        // object.
        case 1006:
            renderView.hightlightItemClicked(true);
            renderView.highlightText("#ffffff", "#F39C12");
            break;

        case 1008:
            highlightVO = view.getHighlightObj();
            highlightVO.setColor(getResources().getString(
                    R.string.note_yellow_color));
            highlightVO.setTextColor("#ffffff");
            highlightVO.setImportant(false);
            renderView.highlightText(highlightVO);
            renderView.hightlightItemClicked(true);
            break;

        case 1009:
            renderView.setFontStyle(FONT_STYLE.BOLD);
            break;

        case 1010:
            renderView.setFontStyle(FONT_STYLE.ITALIC);
            break;

        case 1011:
            renderView.setFontStyle(FONT_STYLE.UNDERLINE);
            break;

        // Open the sticky note for the highlight
        case 1012:
             	
            renderView.hightlightItemClicked(true);

            String color;
            /* Use the highlight's own colour if it has one,
             * else red for an important highlight and yellow otherwise */
            if(mReaderType== EBookType.FIXEDKITABOO){
            	boolean isDefaultColor = view.getHighlightObj().getColor()
                        .equals(PlayerUIConstants.HIGHLIGHT_DEFAULT_COLOR);
                String primaryColor="";
                
                
                if(view.getHighlightObj().getColor()!=null && 
                		!view.getHighlightObj().getColor().isEmpty() && 
                		!isDefaultColor){
                	
                    primaryColor = view.getHighlightObj().getColor();
                    
                } else if(view.getHighlightObj().isImportant()){
                	primaryColor = getResources().getString(
                            R.string.note_red_color);
                } else {
                	primaryColor = getResources().getString(
                            R.string.note_yellow_color);
                }
                color=primaryColor;
            }else {
            	String primaryColor="";
            	if(view.getHighlightObj().getColor()!=null && 
            			!view.getHighlightObj().getColor().isEmpty()){
            		
            		// Reflowable colours may be stored as JSON; only backgroundColor is used, and
            		// a JSON array or an object without that key leaves the colour as the empty
            		// string.
            		if(isJson(view.getHighlightObj().getColor())){
            			try {
            				primaryColor = new JSONObject(view.getHighlightObj().getColor()).get("backgroundColor").toString();
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
            		}else{
            			 primaryColor = view.getHighlightObj().getColor();
            		}
            		
            	}
            	else if(view.getHighlightObj().isImportant()){
            		primaryColor = getResources().getString(
                            R.string.note_red_color);
            	} else {
            		primaryColor = getResources().getString(
                            R.string.note_yellow_color);
            	}
            		
            		color =primaryColor;
            }
            
            // Written back before the note opens so the note shows the resolved colour; a JSON
            // colour is replaced here by its background colour.
            view.getHighlightObj().setColor(color);

            initStickynote(view.getHighlightObj(), false);
            break;

        // Search the highlighted text
        case 1003:
            // Set before showActionBar so the action bar can tell this search came from the
            // highlight popup; mHighlightedText keeps the text to search.
            clickOnSearchiconFromHighlightPopup = true;
            showActionBar();
            mHighlightedText = view.getHighlightObj().getHighlightedText();

            view.dismiss();
            renderView.isHighlightActive(false);
            break;
 //Delete Hightlight / Note Showing Confirmation Popup
        case 1004:
        	
        	DialogUtils.showYesNoAlert(view.getHighlightObj(), this, getResources().getString(com.rentalio.epubreader.R.string.delete_note_title), getResources().getString(com.rentalio.epubreader.R.string.alert_highlight_delete_message), new OnDialogYesNoActionListner() {
				
				@Override
				public void onPostiveClick(Object parentClassObj) {
					HighlightVO highlightObj= (HighlightVO)parentClassObj;
					if(highlightObj!=null)
					{
						// A local ID of -1 skips the database delete and analytics, but the
						// renderer still removes the highlight below.
						if(highlightObj.getLocalID()!=-1){
							deleteHighlight(highlightObj);
                            //Analytics entry
                            String event =  EventName.NORMAL_HIGHLIGHT_DELETED.toString();

                            // Later assignments win: a note outranks an important highlight, which
                            // outranks a normal one.
                            event = highlightObj.isImportant() ?EventName.IMP_HIGLIGHT_DELETED.toString() : event;
                            event =  !highlightObj.getNoteData().isEmpty() ?EventName.NOTE_DELETED.toString() : event;
                            AnalyticsManager.getInstance(LTPMPlayerActivity.this).TrackEvent(event,highlightObj.getLocalID()+"",highlightObj.getFolioID()+"","");

                        }
						renderView.deleteHighlight(highlightObj);

					}
				}
				
				@Override
				public void onNegativeClick(Object parentClassObj) {
					
				}
			});
        	
           break;

        default:
            break;
        }

    }

	 
	 /**
	  * True when the string parses as either a JSON object or a JSON array.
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
	  * Initate the Highlight Action View Object and set Icon With It
	  */
		private void initHighlightPopup() {
			
				// Built once and reused; later calls keep the first set of icons and listeners.
				if (actionView == null) {
					actionView = new HighlightActionView(this, 0);
					actionView.getRootView().setBackground(
							getResources().getDrawable(
									R.drawable.highlightpopup_background));

					IconDrawable yellowColor = new IconDrawable(getApplicationContext(),
				        CustomPlayerUIConstants.HIGHLIGHT_POPUP_COLOR_ICON,
				        Utils.getFontFilePath()).sizeDp(29).color(
				            Color.parseColor(getResources().getString(R.string.note_yellow_color)));

					IconDrawable firereColor = new IconDrawable(getApplicationContext(),
				        CustomPlayerUIConstants.HIGHLIGHT_POPUP_COLOR_ICON,
				        Utils.getFontFilePath()).sizeDp(29).color(
				            Color.parseColor(getResources().getString(R.string.note_red_color)));

					IconDrawable purpleColor = new IconDrawable(getApplicationContext(),
				        CustomPlayerUIConstants.HIGHLIGHT_POPUP_COLOR_ICON,
				        Utils.getFontFilePath()).sizeDp(29).color(
				        Color.parseColor(getResources().getString(R.string.note_purple_color)));

					IconDrawable greenColor = new IconDrawable(getApplicationContext(),
							CustomPlayerUIConstants.HIGHLIGHT_POPUP_COLOR_ICON,
							Utils.getFontFilePath()).sizeDp(29).color(
							Color.parseColor(getResources().getString(R.string.note_lightgreen_color)));

					IconDrawable blueColor = new IconDrawable(getApplicationContext(),
				        CustomPlayerUIConstants.HIGHLIGHT_POPUP_COLOR_ICON,
				        Utils.getFontFilePath()).sizeDp(29).color(
				            Color.parseColor(getResources().getString(
				                R.string.note_skyblue_color)));

					// Note, search and delete icons take the theme's main colour; Color.parseColor
					// throws if that value is not a parseable colour.
					IconDrawable noteIcon = new IconDrawable(getApplicationContext(),
							PlayerUIConstants.HC_NOTE_IC_TEXT, Utils.getFontFilePath())
							.sizeDp(29).color(
									Color.parseColor(themeUserSettingVo
											.getmKitabooMainColor()));

					IconDrawable searchIcon = new IconDrawable(getApplicationContext(),
                        PlayerUIConstants.HC_SEARCH_IC_TEXT,
                        Utils.getFontFilePath()).sizeDp(29)
                        .color(Color.parseColor(themeUserSettingVo.getmKitabooMainColor()));

					IconDrawable deleteIcon = new IconDrawable(getApplicationContext(),
							PlayerUIConstants.HC_DELETE_IC_TEXT, Utils.getFontFilePath())
							.sizeDp(29).color(
									Color.parseColor(themeUserSettingVo
											.getmKitabooMainColor()));

					// Buttons appear in insertion order: five colours, then note, search and
					// delete; each id must match a case in handleHighlightItemClick.
					actionView
							.addHighlightActionItem(new HighlightActionItem(
									1008,
									yellowColor, true));
					actionView.addHighlightActionItem(new HighlightActionItem(
							1007, firereColor,
							true));
					actionView.addHighlightActionItem(new HighlightActionItem(
							1005,
							purpleColor, true));

					actionView.addHighlightActionItem(new HighlightActionItem(
							1001, greenColor,
							true));

					actionView.addHighlightActionItem(new HighlightActionItem(
							1002, blueColor, true));

                    actionView.addHighlightActionItem(new HighlightActionItem(
                       1012, noteIcon, true));

					actionView.addHighlightActionItem(new HighlightActionItem(
							1003, searchIcon, true));

					actionView
							.addHighlightActionItem(new HighlightActionItem(
									1004, deleteIcon,
									true));

					actionView
							.addOnActionItemClickListener(new HighlightActionView.OnActionItemClickListener() {

								@Override
								public void onItemClick(
										HighlightActionView highlightActionView,
										int position, int actionId,
										HighlightVO highlightObject, View highlightView) {
									handleHighlightItemClick(highlightActionView,
											actionId, highlightObject, highlightView);

									if(mReaderType== EBookType.REFLOWEPUB){
									  
								   }
								}
							});
					 actionView.addOnHighlightPopupDismissListener(new HighlightActionView.OnDismissListener() {
			                @Override
			                public void onDismiss() {
			                }
			            });
					actionView.setStartStcik(getResources().getDrawable(R.drawable.start));
                    actionView.setEndStick(getResources().getDrawable(R.drawable.end));
                    renderView.setHighlightActionView(actionView);
				}

			
		}
		 
		
		@Override
		public void onPenSelectedForDeletion(PentoolVO penVO) {
	        // Marks the marker as a pending, unsubmitted delete with a fresh timestamp.
	        penVO.setMode("D");
	        penVO.setSyncStatus(false);
	        penVO.setIsSubmitted(false);
	        penVO.setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());

	        // A positive UGC ID keeps the row, updated with mode "D" so the delete can be synced;
	        // otherwise the row is removed locally and the page's marker cache is reloaded from
	        // the database.
	        if (penVO.getUGCID() > 0) {
	            DatabaseManager.getInstance(LTPMPlayerActivity.this).updatePenMarkers(penVO, userID, bookId, colorWithHash);
	        } else {
	            if (DatabaseManager.getInstance(LTPMPlayerActivity.this).deletePenMarkers(penVO, userID)) {
	                penHelper.setDeletedPenMarkerVO(penVO);

	                SDKManager.getInstance().setAllPenMarkerVO(penVO.getFolioID(), DatabaseManager
	                    .getInstance(LTPMPlayerActivity.this).getAllPenMarkersByPage(userID, penVO.getFolioID(), bookId));
	            }
	        }
	        // Redraws the page and re-applies the current eraser state after the marker list
	        // changes.
	        penHelper.refreshAssestOnPage();

	        penHelper.setEraserMode(penHelper.isInPenDeleteMode(), userID, currentFoliId, bookId);
		
			
		}
		
		 @Override
		    public void onBookLoadingFailed(Exception e) {
		        Toast.makeText(this, "Error occur while initializing the Book :", Toast.LENGTH_SHORT).show();
		    }

		@Override
		public void onCommentPostClick(String message, HighlightVO highlightObj) {
			
			onNoteCommented(message, highlightObj);
		}
		/**
		 * An empty message adds no comment, yet the highlight is still marked modified ("M"),
		 * unsynced and saved.
		 */
		private void onNoteCommented(String message, HighlightVO highlightObj) {
	        if (!message.equalsIgnoreCase("")) {
	            CommentsVO comment = new CommentsVO();
	            comment.setCommentData(message);
	            comment.setDateTime(com.rentalio.kitaboo.constants.utils.Utils.getDateTime());
	            comment.setUserID(UserController.getInstance(LTPMPlayerActivity.this).getUserVO().getUserID());
	            comment.setDisplayName(UserController.getInstance(LTPMPlayerActivity.this).getUserVO().getDisplayName());
	            highlightObj.getCommentVos().add(comment);
	        }

	        highlightObj.setSyncStatus(false);
	        highlightObj.setMode("M");
	        saveHighlight(highlightObj);
	        // Reloads the page's highlights from the database before drawing, so the view matches
	        // what was stored.
	        getHighlightFromDB(highlightObj.getFolioID());
	        renderView.drawNote(highlightObj);
	    }

		@Override
		public void onStickyNoteDismissed() {
			renderView.isStickyNoteActive(false);
	        if(isMPOPlaying)
	            showMpoBar();
		}

		@Override
		public void onSaveClicked(HighlightVO highlightObj) {
			renderView.isStickyNoteActive(false);
			saveHighlight(highlightObj);
			getHighlightFromDB(highlightObj.getFolioID());
			renderView.drawNote(highlightObj);
			
			 mStickyNotePopup.dismiss();
			 if (actionView != null) {
	                actionView.dismiss();
	            }
			 // Restores the MPO bar that initStickynote hid.
			 if(isMPOPlaying)
	            showMpoBar();
		}

		@Override
		public void onShareClicked(HighlightVO highlightObj,
				String selectedHighlightedColor) {
			openSticyNoteShareScreen(highlightObj,selectedHighlightedColor);
		}

		@Override
		public void onDeleteClicked(final HighlightVO highlightObj) {
			DialogUtils.showYesNoAlert(highlightObj, this, getResources().getString(com.rentalio.epubreader.R.string.delete_note_title), getResources().getString(com.rentalio.epubreader.R.string.alert_highlight_delete_message), new OnDialogYesNoActionListner() {
				
				@Override
				public void onPostiveClick(Object parentClassObj) {
					HighlightVO highlightObj= (HighlightVO)parentClassObj;
					if(highlightObj!=null)
					{
						// The note is dismissed before the highlight is deleted and removed from
						// the page.
						mStickyNotePopup.dismiss();
						deleteHighlight(highlightObj);
						renderView.deleteHighlight(highlightObj);
						saveAnalytics(highlightObj, EventName.NOTE_DELETED.toString());
					}
				}
				
				@Override
				public void onNegativeClick(Object parentClassObj) {
					
				}
			});
			
		}
		
		 /**
		  * A new note view is created on every call, replacing the previous mStickyNotePopup
		  * reference.
		  */
		 private void initStickynote(HighlightVO highlightObj, boolean openKeyboard) {
		        mStickyNotePopup = new CustomNoteView(this, readerThemeSettingVo, isMobile, isMobile, openKeyboard);
		        mStickyNotePopup.addStickyListeners(this);
		        mStickyNotePopup.setHighlightObj(highlightObj, userID, bookId, currentFoliId);
		        mStickyNotePopup.setHighlightedText(highlightObj.getHighlightedText());
		        // Showing a dialog on a finishing activity fails, so the note and the MPO-bar
		        // change are skipped then.
		        if (!isFinishing()) {
		            mStickyNotePopup.show();
		            if(isMPOPlaying)
		                hideMpoBar();
		        }

		    }
		 
		 /**
		  * Phones get a full-screen note; larger screens place it relative to the screen centre,
		  * e.g. width 1200 and popupwidth 300 give xpos 900 in portrait and 300 in landscape.
		  */
		 private void setNoteDilogParams() {
		        if (notepopup != null) {
		            if(isMobile)
		                notepopup.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		            else {
		                DisplayMetrics displayMetrics = new DisplayMetrics();
		                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		                int height = displayMetrics.heightPixels;
		                int width = displayMetrics.widthPixels;

		                int popupheight = com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils
		                    .dpToPx((int) (getResources().getDimension(R.dimen.sticky_NoteDialog_Height)));
		                int popupwidth = com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils
		                    .dpToPx((int) getResources().getDimension(R.dimen.sticky_NoteDialog_Width));
		                int popuplandscapeheight = com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils
		                    .dpToPx((int) getResources().getDimension(R.dimen.sticky_NoteDialog_Landscape_Height));
		                
		                // Portrait offsets away from the centre and landscape towards the origin,
		                // with landscape using its own height.
		                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		                    int xpos = width / 2 + popupwidth;
		                    int ypos = height / 2 + popupheight;
		                    notepopup.setLayoutParams(xpos, ypos);
		                } else {
		                    int xpos = width / 2 - popupwidth;
		                    int ypos = height / 2 - popuplandscapeheight;
		                    notepopup.setLayoutParams(xpos, ypos);
		                }
		            }
		        }
		    }
		
		 /**
		  * Same save, reload and redraw sequence as onSaveClicked, without touching popups or the
		  * MPO bar.
		  */
		 private void onNoeSaveClick(HighlightVO highlightObj){
				saveHighlight(highlightObj);
				getHighlightFromDB(highlightObj.getFolioID());
				renderView.drawNote(highlightObj);
		}
		 /**
		  * Both listener branches change highlightObj in place, so the note's highlight reflects
		  * the share outcome.
		  */
		 private void openSticyNoteShareScreen(final HighlightVO highlightObj, final String selectedHighlightedColor) {
		        _stickyNoteShareDialog = new CustomStickyNoteShareScreen(LTPMPlayerActivity.this, mStickyNotePopup, readerThemeSettingVo);
		        _stickyNoteShareDialog.setData(arrayListforSharingSetting, userID, accountType, highlightObj, mReaderType, selectedHighlightedColor);
		        _stickyNoteShareDialog.addItemClickListner(new CustomStickyNoteShareScreen.onNoteShareItemClick() {

		            @Override
		            public void onShareClicked(View view) {
		                // Applies the colour chosen in the note before sharing so the shared note
		                // carries it.
		                highlightObj.setColor(selectedHighlightedColor);
		                _stickyNoteShareDialog.shareClicked();
		                //Analytics entry
		                AnalyticsManager.getInstance(LTPMPlayerActivity.this).TrackEvent(EventName.NOTE_SHARED.toString(),highlightObj.getLocalID()+"",highlightObj.getFolioID()+"","");
		            }

		            @Override
		            public void onCancelClicked(View view) {
		                // Cancelling clears the note text on the highlight object.
		                highlightObj.setNoteData("");
		                _stickyNoteShareDialog.cancelClicked();
		            }
		        });

		        mStickyNotePopup.buildViewForNoteShare(_stickyNoteShareDialog);

		    }	
	
}
