package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.Context;
import android.content.DialogInterface;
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
 * This is the reader screen activity. It implements the renderer, toolbar, contents, search,
 * markup, dialog and service callback interfaces itself, so each of those components reports back
 * to this activity.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener,
        CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener,
        View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener,
        StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener {

    private String accountType;
    private Context mContext;
    /**
     * This flag chooses between the two ways of positioning the bookmark help entry relative to
     * the profile image icon.
     */
    boolean isMobile;
    /**
     * These two lists of help-screen entries are cleared, filled and size-checked together by
     * helpScreenViews.
     */
    private ArrayList<HelpVo> _collOfHelp_1;
    private ArrayList<HelpVo> _collOfHelp_2;
    /**
     * This value is subtracted from every screen y in helpScreenViews, so entries are measured
     * from below the status bar.
     */
    private int notificationBarHeight;
    private float actionbartextSize;
    /**
     * The reader type decides which list the search icon goes to, whether clear-all is listed, and
     * which entry counts must match before the help screen opens.
     */
    private EBookType mReaderType;
    private JWTokenResponseVO jwTokenDetails;
    private CustomKitabooActionbar topActionbar;
    private CustomKitabooActionbar bottomActionbar;

    /**
     * Builds the help-screen entries for the reader's action bar icons and opens the help screen
     * only when the expected set was found. Which icons go to which of the two lists depends on
     * the client resource flags, the account type and the reader type. This must run after both
     * action bars are laid out; before layout, getLocationOnScreen reports 0,0 and icons may not
     * be found, which changes the counts checked at the end. Both lists must already exist,
     * because most adds below do not check for null. jwTokenDetails must also be non-null when the
     * first client flag is set, and accountType must be non-null whenever the review icon is
     * considered.
     */
    private void helpScreenViews() {

        // Clearing the lists rather than replacing them keeps repeated calls from stacking
        // duplicate entries. The size checks at the end then count only this pass.
        if (_collOfHelp_1 != null) {
            _collOfHelp_1.clear();
        }
        if (_collOfHelp_2 != null) {
            _collOfHelp_2.clear();
        }

        // The same flag checks are repeated in the launch step below. Adding, removing or moving
        // an icon between lists here means updating the expected sizes there.
        if (getResources().getBoolean(R.bool.is_Infobase_Client)) {
            // The comparison ignores case, so any casing of "GenericAccount" takes this branch.
            // Generic accounts fill only the first list, and the second list is dropped before the
            // launch check.
            if (jwTokenDetails.getUserType().equalsIgnoreCase("GenericAccount")) {

                // A missing icon is skipped without notice, which leaves its list one entry short.
                // Because most launch checks below compare exact sizes, that alone keeps the help
                // screen from opening.
                View itemView = topActionbar.getItem(R.id.action_home);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    // Entry layout: label string, pivot x and y, screen x, screen y shifted up by
                    // notificationBarHeight, minimum width and height, icon text, text size, then
                    // two flags. In this method the first flag is true for every bottom bar icon
                    // and false for every top bar icon. The shift measures y from below the status
                    // bar: an icon at screen y 1200 with a 48 px bar is stored at 1152. Sizes are
                    // the views' minimum width and height, not their measured size.
                    _collOfHelp_1.add(new HelpVo(R.string.home, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                            itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, actionbartextSize, false, false));
                }

                itemView = topActionbar.getItem(R.id.action_profile_image);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    _collOfHelp_1.add(new HelpVo(R.string.profile, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                            itemView.getMinimumWidth(), itemView.getMinimumHeight(), "", actionbartextSize, false, false));
                }

                itemView = bottomActionbar.getItem(R.id.action_toc);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    _collOfHelp_1.add(new HelpVo(R.string.toc, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                            itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_TOC_TEXT, actionbartextSize, true, false));

                }


                itemView = bottomActionbar.getItem(R.id.action_search);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    _collOfHelp_1.add(new HelpVo(R.string.search, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                            itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_SEARCH_TEXT, actionbartextSize, true, false));

                }

                itemView = bottomActionbar.getItem(R.id.action_font_settings);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    _collOfHelp_1.add(new HelpVo(R.string.font_setting, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                            itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_FONT_SETTING, actionbartextSize, true, false));

                }

            } else {

                // Non-generic accounts fill both lists. The font settings, bookmark, review,
                // thumbnail and sticky note entries go to the second list.
                View itemView = topActionbar.getItem(R.id.action_home);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    _collOfHelp_1.add(new HelpVo(R.string.home, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                            itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, actionbartextSize, false, false));
                }

                itemView = topActionbar.getItem(R.id.action_profile_image);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    _collOfHelp_1.add(new HelpVo(R.string.profile, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                            itemView.getMinimumWidth(), itemView.getMinimumHeight(), "", actionbartextSize, false, false));
                }

                itemView = bottomActionbar.getItem(R.id.action_toc);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    _collOfHelp_1.add(new HelpVo(R.string.toc, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                            itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_TOC_TEXT, actionbartextSize, true, false));

                }

                itemView = bottomActionbar.getItem(R.id.action_my_data);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    _collOfHelp_1.add(new HelpVo(R.string.my_data, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                            itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_MYDATA_TEXT, actionbartextSize, true, false));
                }

                itemView = bottomActionbar.getItem(R.id.action_font_settings);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    _collOfHelp_2.add(new HelpVo(R.string.font_setting, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                            itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_FONT_SETTING, actionbartextSize, true, false));
                }

                // For reflowable books the search icon goes to the second list. For every other
                // reader type it goes to the first, and the per-type sizes below depend on that
                // split.
                if (mReaderType == EBookType.REFLOWEPUB) {
                    itemView = bottomActionbar.getItem(R.id.action_search);
                    if (itemView != null) {
                        int[] location = new int[2];
                        itemView.getLocationOnScreen(location);
                        _collOfHelp_2.add(new HelpVo(R.string.search, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                                itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_SEARCH_TEXT, actionbartextSize, true, false));
                    }
                } else {
                    itemView = bottomActionbar.getItem(R.id.action_search);
                    if (itemView != null) {
                        int[] location = new int[2];
                        itemView.getLocationOnScreen(location);
                        _collOfHelp_1.add(new HelpVo(R.string.search, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                                itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_SEARCH_TEXT, actionbartextSize, true, false));
                    }
                }


                itemView = bottomActionbar.getItem(R.id.action_pen);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    _collOfHelp_1.add(new HelpVo(R.string.pen, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                            itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_PEN_TEXT, actionbartextSize, true, false));

                }

                if (isMobile) {
                    itemView = topActionbar.getItem(R.id.action_profile_image);
                    if (itemView != null) {
                        int[] location = new int[2];
                        itemView.getLocationOnScreen(location);
                        if (_collOfHelp_2 != null) {
                            // The bookmark entry is placed from the profile image icon, not from
                            // an icon of its own. It passes location[0] as pivot x and 0 as pivot
                            // y. When isMobile is true, x is the icon's x within its parent plus
                            // 10, and y is the top bar height less the status bar. For example, x
                            // 300 with a 56 px bar and a 24 px status bar gives 310 and 32.
                            _collOfHelp_2.add(new HelpVo(R.string.bookMark, location[0], 0, (int) (itemView.getX() + 10), topActionbar.getHeight() - notificationBarHeight,
                                    itemView.getMinimumWidth(), itemView.getMinimumHeight(), "", actionbartextSize, false, false));
                        }
                    }
                } else {
                    itemView = topActionbar.getItem(R.id.action_profile_image);
                    if (itemView != null) {
                        int[] location = new int[2];
                        itemView.getLocationOnScreen(location);
                        if (_collOfHelp_2 != null) {
                            // Otherwise x moves left by half the top bar height, using integer
                            // division: x 600 with a 57 px bar gives 600 - 28 = 572. y uses the
                            // bar's pivotY, which is its vertical center unless a pivot was set,
                            // so a 56 px bar with a 24 px status bar gives 28 - 24 = 4.
                            _collOfHelp_2.add(new HelpVo(R.string.bookMark, location[0], 0, (int) (itemView.getX() - topActionbar.getHeight() / 2),
                                    (int) topActionbar.getPivotY() - notificationBarHeight, itemView.getMinimumWidth(), itemView.getMinimumHeight(), "", actionbartextSize, false, false));
                        }
                    }
                }

                // The review icon is listed only when the show_data_submit resource is true and
                // UGC sharing is enabled in the user settings. accountType is compared
                // case-sensitively, so only exactly "INSTRUCTOR" gets the teacher icon text; any
                // other value gets the student text.
                if (getResources().getBoolean(R.bool.show_data_submit) && UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {

                    if (accountType.equals("INSTRUCTOR")) {
                        itemView = bottomActionbar.getItem(R.id.topbar_review);
                        if (itemView != null) {
                            int[] location = new int[2];
                            itemView.getLocationOnScreen(location);
                            _collOfHelp_2.add(new HelpVo(R.string.settings, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                                    itemView.getMinimumWidth(), itemView.getMinimumHeight(), PlayerUIConstants.TB_TEACHER_IC_TEXT, actionbartextSize, true, false));
                        }
                    } else {
                        itemView = bottomActionbar.getItem(R.id.topbar_review);
                        if (itemView != null) {
                            int[] location = new int[2];
                            itemView.getLocationOnScreen(location);
                            _collOfHelp_2.add(new HelpVo(R.string.settings, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                                    itemView.getMinimumWidth(), itemView.getMinimumHeight(), PlayerUIConstants.TB_STUDENT_IC_TEXT, actionbartextSize, true, false));
                        }
                    }
                }

                itemView = bottomActionbar.getItem(R.id.action_thumbnail);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    _collOfHelp_2.add(new HelpVo(R.string.thumbnail, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                            itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, actionbartextSize, true, false));

                }


                itemView = bottomActionbar.getItem(R.id.action_sticky_note);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    _collOfHelp_2.add(new HelpVo(R.string.addnote, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                            itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.NOTE_ICON_TEXT, actionbartextSize, true, false));
                }
            }
        } else if (getResources().getBoolean(R.bool.is_it_worldbook)) {

            View itemView = topActionbar.getItem(R.id.action_home);
            if (itemView != null) {
                int[] location = new int[2];
                itemView.getLocationOnScreen(location);
                _collOfHelp_1.add(new HelpVo(R.string.home, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                        itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, actionbartextSize, false, false));
            }

            itemView = topActionbar.getItem(R.id.action_profile_image);
            if (itemView != null) {
                int[] location = new int[2];
                itemView.getLocationOnScreen(location);
                _collOfHelp_1.add(new HelpVo(R.string.profile, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                        itemView.getMinimumWidth(), itemView.getMinimumHeight(), "", actionbartextSize, false, false));
            }

            itemView = bottomActionbar.getItem(R.id.action_toc);
            if (itemView != null) {
                int[] location = new int[2];
                itemView.getLocationOnScreen(location);
                _collOfHelp_1.add(new HelpVo(R.string.toc, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                        itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_TOC_TEXT, actionbartextSize, true, false));
            }

            itemView = bottomActionbar.getItem(R.id.action_my_data);
            if (itemView != null) {
                int[] location = new int[2];
                itemView.getLocationOnScreen(location);
                _collOfHelp_1.add(new HelpVo(R.string.my_data, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                        itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_MYDATA_TEXT, actionbartextSize, true, false));
            }

            if (mReaderType == EBookType.REFLOWEPUB) {
                itemView = bottomActionbar.getItem(R.id.action_font_settings);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    _collOfHelp_2.add(new HelpVo(R.string.font_setting, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                            itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_FONT_SETTING, actionbartextSize, true, false));
                }

                itemView = bottomActionbar.getItem(R.id.action_search);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    _collOfHelp_2.add(new HelpVo(R.string.search, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                            itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_SEARCH_TEXT, actionbartextSize, true, false));
                }
            } else {
                itemView = bottomActionbar.getItem(R.id.action_search);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    _collOfHelp_1.add(new HelpVo(R.string.search, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                            itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_SEARCH_TEXT, actionbartextSize, true, false));
                }
            }

            itemView = bottomActionbar.getItem(R.id.action_pen);
            if (itemView != null) {
                int[] location = new int[2];
                itemView.getLocationOnScreen(location);
                _collOfHelp_1.add(new HelpVo(R.string.pen, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                        itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_PEN_TEXT, actionbartextSize, true, false));
            }

            if (isMobile) {
                itemView = topActionbar.getItem(R.id.action_profile_image);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    if (_collOfHelp_2 != null) {
                        _collOfHelp_2.add(new HelpVo(R.string.bookMark, location[0], 0, (int) (itemView.getX() + 10), topActionbar.getHeight() - notificationBarHeight,
                                itemView.getMinimumWidth(), itemView.getMinimumHeight(), "", actionbartextSize, false, false));
                    }
                }
            } else {
                itemView = topActionbar.getItem(R.id.action_profile_image);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    if (_collOfHelp_2 != null) {
                        _collOfHelp_2.add(new HelpVo(R.string.bookMark, location[0], 0, (int) (itemView.getX() - topActionbar.getHeight() / 2),
                                (int) topActionbar.getPivotY() - notificationBarHeight, itemView.getMinimumWidth(), itemView.getMinimumHeight(), "", actionbartextSize, false, false));
                    }
                }
            }

            itemView = bottomActionbar.getItem(R.id.action_thumbnail);
            if (itemView != null) {
                int[] location = new int[2];
                itemView.getLocationOnScreen(location);
                _collOfHelp_2.add(new HelpVo(R.string.thumbnail, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                        itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, actionbartextSize, true, false));
            }

            itemView = bottomActionbar.getItem(R.id.action_sticky_note);
            if (itemView != null) {
                int[] location = new int[2];
                itemView.getLocationOnScreen(location);
                _collOfHelp_2.add(new HelpVo(R.string.addnote, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                        itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.NOTE_ICON_TEXT, actionbartextSize, true, false));
            }
        } else {

            // With neither client flag set, the icons match the non-generic branch of the first
            // flag, plus the clear-all icon for FIXEDKITABOO.
            View itemView = topActionbar.getItem(R.id.action_home);
            if (itemView != null) {
                int[] location = new int[2];
                itemView.getLocationOnScreen(location);
                _collOfHelp_1.add(new HelpVo(R.string.home, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                        itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, actionbartextSize, false, false));
            }

            itemView = topActionbar.getItem(R.id.action_profile_image);
            if (itemView != null) {
                int[] location = new int[2];
                itemView.getLocationOnScreen(location);
                _collOfHelp_1.add(new HelpVo(R.string.profile, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                        itemView.getMinimumWidth(), itemView.getMinimumHeight(), "", actionbartextSize, false, false));
            }

            itemView = bottomActionbar.getItem(R.id.action_toc);
            if (itemView != null) {
                int[] location = new int[2];
                itemView.getLocationOnScreen(location);
                _collOfHelp_1.add(new HelpVo(R.string.toc, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                        itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_TOC_TEXT, actionbartextSize, true, false));
            }

            itemView = bottomActionbar.getItem(R.id.action_my_data);
            if (itemView != null) {
                int[] location = new int[2];
                itemView.getLocationOnScreen(location);
                _collOfHelp_1.add(new HelpVo(R.string.my_data, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                        itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_MYDATA_TEXT, actionbartextSize, true, false));
            }

            itemView = bottomActionbar.getItem(R.id.action_font_settings);
            if (itemView != null) {
                int[] location = new int[2];
                itemView.getLocationOnScreen(location);
                _collOfHelp_2.add(new HelpVo(R.string.font_setting, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                        itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_FONT_SETTING, actionbartextSize, true, false));
            }

            if (mReaderType == EBookType.REFLOWEPUB) {
                itemView = bottomActionbar.getItem(R.id.action_search);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    _collOfHelp_2.add(new HelpVo(R.string.search, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                            itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_SEARCH_TEXT, actionbartextSize, true, false));
                }
            } else {
                itemView = bottomActionbar.getItem(R.id.action_search);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    _collOfHelp_1.add(new HelpVo(R.string.search, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                            itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_SEARCH_TEXT, actionbartextSize, true, false));
                }
            }

            itemView = bottomActionbar.getItem(R.id.action_pen);
            if (itemView != null) {
                int[] location = new int[2];
                itemView.getLocationOnScreen(location);
                _collOfHelp_1.add(new HelpVo(R.string.pen, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                        itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_PEN_TEXT, actionbartextSize, true, false));
            }

            if (isMobile) {
                itemView = topActionbar.getItem(R.id.action_profile_image);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    if (_collOfHelp_2 != null) {
                        _collOfHelp_2.add(new HelpVo(R.string.bookMark, location[0], 0, (int) (itemView.getX() + 10), topActionbar.getHeight() - notificationBarHeight,
                                itemView.getMinimumWidth(), itemView.getMinimumHeight(), "", actionbartextSize, false, false));
                    }
                }
            } else {
                itemView = topActionbar.getItem(R.id.action_profile_image);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    if (_collOfHelp_2 != null) {
                        _collOfHelp_2.add(new HelpVo(R.string.bookMark, location[0], 0, (int) (itemView.getX() - topActionbar.getHeight() / 2),
                                (int) topActionbar.getPivotY() - notificationBarHeight, itemView.getMinimumWidth(), itemView.getMinimumHeight(), "", actionbartextSize, false, false));
                    }
                }
            }

            if (getResources().getBoolean(R.bool.show_data_submit) && UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {

                if (accountType.equals("INSTRUCTOR")) {
                    itemView = bottomActionbar.getItem(R.id.topbar_review);
                    if (itemView != null) {
                        int[] location = new int[2];
                        itemView.getLocationOnScreen(location);
                        _collOfHelp_2.add(new HelpVo(R.string.settings, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                                itemView.getMinimumWidth(), itemView.getMinimumHeight(), PlayerUIConstants.TB_TEACHER_IC_TEXT, actionbartextSize, true, false));
                    }
                } else {
                    itemView = bottomActionbar.getItem(R.id.topbar_review);
                    if (itemView != null) {
                        int[] location = new int[2];
                        itemView.getLocationOnScreen(location);
                        _collOfHelp_2.add(new HelpVo(R.string.settings, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                                itemView.getMinimumWidth(), itemView.getMinimumHeight(), PlayerUIConstants.TB_STUDENT_IC_TEXT, actionbartextSize, true, false));
                    }
                }
            }

            // The clear-all icon is listed only for FIXEDKITABOO books, which makes the second
            // list one entry longer for that type.
            if (mReaderType == EBookType.FIXEDKITABOO) {
                itemView = bottomActionbar.getItem(R.id.teacher_review_clear_all);
                if (itemView != null) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    _collOfHelp_2.add(new HelpVo(R.string.clearall, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                            itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_CLEARALL, actionbartextSize, true, false));
                }
            }

            itemView = bottomActionbar.getItem(R.id.action_thumbnail);
            if (itemView != null) {
                int[] location = new int[2];
                itemView.getLocationOnScreen(location);
                _collOfHelp_2.add(new HelpVo(R.string.thumbnail, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                        itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, actionbartextSize, true, false));
            }

            itemView = bottomActionbar.getItem(R.id.action_sticky_note);
            if (itemView != null) {
                int[] location = new int[2];
                itemView.getLocationOnScreen(location);
                _collOfHelp_2.add(new HelpVo(R.string.addnote, itemView.getPivotX(), itemView.getPivotY(), location[0], location[1] - notificationBarHeight,
                        itemView.getMinimumWidth(), itemView.getMinimumHeight(), CustomPlayerUIConstants.NOTE_ICON_TEXT, actionbartextSize, true, false));
            }
        }




        // This is the launch step. Each branch mirrors a collection branch above and opens the
        // help screen only when each list holds exactly the size expected for the reader type. A
        // shorter or longer list, or a reader type not named here, skips the launch.
        if (getResources().getBoolean(R.bool.is_Infobase_Client)) {
            if (jwTokenDetails.getUserType().equalsIgnoreCase("GenericAccount")) {

                if (_collOfHelp_2 != null) {
                    // From here on the second list is null for generic accounts, and the clear at
                    // the top of the next call skips it.
                    _collOfHelp_2 = null;
                }
                if (mReaderType == EBookType.FIXEDKITABOO) {

                    // Generic accounts check only the first list: 4 entries for FIXEDKITABOO, 6
                    // for FIXEDEPUB and 5 for REFLOWEPUB.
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
            } else {
                // Other accounts need both lists to match: 6 and 3 for FIXEDKITABOO, 6 and 2 for
                // FIXEDEPUB, and 4 and 3 for REFLOWEPUB. The second client flag branch below uses
                // the same pairs.
                if (mReaderType == EBookType.FIXEDKITABOO) {
                    if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6) {
                        if (_collOfHelp_2 != null && _collOfHelp_2.size() == 3) {
                            startHelpScreenActivity("Reader");
                        }
                    }
                } else if (mReaderType == EBookType.FIXEDEPUB) {
                    if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6) {
                        if (_collOfHelp_2 != null && _collOfHelp_2.size() == 2) {
                            startHelpScreenActivity("Reader");
                        }
                    }
                } else if (mReaderType == EBookType.REFLOWEPUB) {
                    if (_collOfHelp_1 != null && _collOfHelp_1.size() == 4) {
                        if (_collOfHelp_2 != null && _collOfHelp_2.size() == 3) {
                            startHelpScreenActivity("Reader");
                        }
                    }
                }
            }
        } else if (getResources().getBoolean(R.bool.is_it_worldbook)) {
            if (mReaderType == EBookType.FIXEDKITABOO) {
                if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6) {
                    if (_collOfHelp_2 != null && _collOfHelp_2.size() == 3) {
                        startHelpScreenActivity("Reader");
                    }
                }
            } else if (mReaderType == EBookType.FIXEDEPUB) {
                if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6) {
                    if (_collOfHelp_2 != null && _collOfHelp_2.size() == 2) {
                        startHelpScreenActivity("Reader");
                    }
                }
            } else if (mReaderType == EBookType.REFLOWEPUB) {
                if (_collOfHelp_1 != null && _collOfHelp_1.size() == 4) {
                    if (_collOfHelp_2 != null && _collOfHelp_2.size() == 3) {
                        startHelpScreenActivity("Reader");
                    }
                }
            }
        } else {
            if (mReaderType == EBookType.FIXEDKITABOO) {
                if (UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {
                    if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6) {
                        if (_collOfHelp_2 != null) {
                            _collOfHelp_2.size();
                        }
                    }
                } else {
                    if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6) {
                        if (_collOfHelp_2 != null) {
                            _collOfHelp_2.size();
                        }
                    }
                }
                // the help screen opens here whatever the collected counts are
                startHelpScreenActivity("Reader");
            } else if (mReaderType == EBookType.FIXEDEPUB) {
                if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6) {
                    if (_collOfHelp_2 != null && _collOfHelp_2.size() == 2) {
                        startHelpScreenActivity("Reader");
                    }
                }
            } else if (mReaderType == EBookType.REFLOWEPUB) {
                if (_collOfHelp_1 != null && _collOfHelp_1.size() == 4) {
                    if (_collOfHelp_2 != null && _collOfHelp_2.size() == 3) {
                        startHelpScreenActivity("Reader");
                    }
                }
            }
        }
        // This flag is written on every call, whether or not the help screen was launched. It
        // records that this method ran, not that the help screen opened.
        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(this, "reviewfirsttime", true);
    }

}
