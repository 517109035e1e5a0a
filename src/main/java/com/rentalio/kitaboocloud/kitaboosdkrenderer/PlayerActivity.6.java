package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.link.GlossaryView;
import com.rentalio.bookreader.views.link.InlineVideoPlayer;
import com.rentalio.bookreader.views.link.LinkDropDownViewer;
import com.rentalio.bookreader.views.link.LinkEditFIBView;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.bookreader.views.link.youtube.YoutubeCustomView;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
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
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

/**
 * Reader screen that also handles the toolbar, table of contents, search, pen tool, sticky note,
 * text annotation, read-aloud and service callbacks through the interfaces it implements. The part
 * shown here gives each link markup on a page a view and an icon style.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener {
    /**
     * Page whose folio ID keys the markup list stored at the end of initLinkView. It must be set
     * before that method runs with a non-null list.
     */
    private IPage pageVo;

    private LinkVO linkVO;
    private LinkView linkView;
    private YoutubeCustomView youtubeCustomView;
    private InlineVideoPlayer inlineVideoPlayer;
    /**
     * The OUP-client branches style icons with mTORResourcesTypeface. Every other branch uses
     * typeface.
     */
    private Typeface mTORResourcesTypeface, typeface;
    private LinkDropDownViewer mLinkDropDownViewer;
    private LinkEditFIBView mLinkEditFIBView;
    /**
     * Compared case-insensitively with "INSTRUCTOR" and "LEARNER". It must be non-null whenever a
     * link reaches those checks, because equalsIgnoreCase is called on it directly.
     */
    private String accountType;

    /**
     * Attaches a view and icon styling to every link on the current page, then stores the list for
     * that page. Branches are tested in a fixed order, and more than one can apply to the same
     * link. The flexible-icon, teacher-exclusive and hidden blocks run after the type dispatch and
     * customize the same link again. A null list does nothing and stores nothing. An empty list is
     * stored as is under the page's folio ID.
     */
    private void initLinkView(ArrayList<LinkVO> linkVOArray) {
        // Runs before the loop, which reads typeface and mTORResourcesTypeface on every pass.
        getReaderTyface();
        ArrayList<LinkVO> items = linkVOArray;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {

                // This test reads the list's string form and the linkVO field, not the current
                // item. The current item is read only through the local declared below.
                if (linkVOArray.toString().equalsIgnoreCase(LinkVO.LinkType.YOUTUBESTREAMING.toString())) {
                    if (linkVO.isInline()) {

                        youtubeCustomView = new YoutubeCustomView(PlayerActivity.this, false, linkVO.getLinkID());

                    }
                } else {
                    // When the test above fails, a new LinkView is made on every pass, typed from
                    // the first element of the list. Every branch below that binds linkView uses
                    // this instance.
                    linkView = new LinkView(PlayerActivity.this, linkVOArray.get(0).getType());
                }
                // From here to the end of the pass, this local shadows the linkVO field of the
                // same name.
                LinkVO linkVO = items.get(i);
                LinkVO.LinkMarkupType linkMarkupType = linkVO.getLinkMarkupType();
                LinkVO.LinkType linkType = linkVO.getType();
                String tooltip = linkVO.getTooltip();
                int visibility;

                // && binds tighter than ||, so the null check guards only the first contains call,
                // and getAlpha() and getTooltip() must be non-null. The tooltip test is
                // case-sensitive, so only "Hiden" and "hiden" match. The same test is repeated at
                // the end of the pass.
                if ((linkVO.getIconUrl() != null && linkVO.getIconUrl().contains("flexibleicon.png") || linkVO.isFlexible() || linkVO.getAlpha().equalsIgnoreCase("0") || linkVO.getTooltip().contains("Hiden") || linkVO.getTooltip().contains("hiden"))) {
                    visibility = View.INVISIBLE;
                } else {
                    visibility = View.VISIBLE;
                }

                // Size and font size come from integer resources and are set on every link before
                // any branch, so no branch has to set them.
                linkVO.setMarkupsize(getResources().getInteger(R.integer.link_ic_size));
                linkVO.setFontSize(getResources().getInteger(R.integer.link_ic_font_size));


                // Both "comments" checks compare the type's string form case-insensitively. They
                // are independent ifs, not else-ifs.
                if (linkType.toString().equalsIgnoreCase("comments")) {
                    linkVO.setLinkView(linkView, null, null, null, null, null);
                    customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_COMMENT_TEXT, PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC, 0, visibility);

                }
                // For a comments link whose tooltip is exactly "heirarchy" (case-sensitive), this
                // runs after the block above. It customizes the same link again with no typeface,
                // no background and empty text.
                if (linkType.toString().equalsIgnoreCase("comments")) {
                    if (tooltip.equals("heirarchy")) {
                        linkVO.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(linkVO, null, null, "", 0, 0, visibility);
                    }
                }


                // For the OUP client, links are dispatched by markup type first and fall back to
                // link type only when the markup type is NONE. A null markup type gets no view
                // from this block.
                if (getResources().getBoolean(R.bool.is_Oup_client)) {
                    if (linkMarkupType != null) {
                        // Instructors get the teacher-resource types below in addition to the
                        // shared list that follows. Any other account type gets only the shared
                        // list.
                        if(accountType.equalsIgnoreCase("INSTRUCTOR")) {
                            // TEST_GENERATOR uses markup_icon_bg. The other teacher-resource types
                            // in this chain use custom_markup_background.
                            if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.TEST_GENERATOR.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_TEST_GENERATOR, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.TEST_PAPER.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.custom_markup_background), PlayerUIConstants.RESOURCE_TEST_PAPER, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.ANSWER_KEYS.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.custom_markup_background), PlayerUIConstants.RESOURCE_ANSWER_KEYS, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.COMPREHENSIVE_LESSON_PLAN.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.custom_markup_background), PlayerUIConstants.RESOURCE_COMPREHENSIVE_LESSON_PLAN, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.SUMMARY_LESSON_PLAN.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.custom_markup_background), PlayerUIConstants.RESOURCE_SUMMARY_LESSON_PLAN, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.LESSON_PLAN.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.custom_markup_background), PlayerUIConstants.RESOURCE_LESSON_PLAN, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.WORKSHEET.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.custom_markup_background), PlayerUIConstants.RESOURCE_WORKSHEET, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.APPENDICES.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.custom_markup_background), PlayerUIConstants.RESOURCE_APPENDICES, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            }
                            // This if chain is separate from the teacher-only chain above, and
                            // their types do not overlap, so a markup type matches at most once.
                            // Its entries repeat the non-instructor chain below one for one, so
                            // change both together.
                            if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.EMBEDDED_INTERACTIVITY.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_EMBEDDED_INTERACTIVITY, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.INTERACTIVITY.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_INTERACTIVITY, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.ANIMATION.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_ANIMATION, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.VIDEO.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_VIDEO, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.AUDIO.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_AUDIO_OUP, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.POEM_AUDIO.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_POEM_AUDIO, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.PROSE_AUDIO.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_PROSE_AUDIO, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.SLIDE_SHOW.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_SLIDE_SHOW, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.WEB_LINK.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_WEB_LINK, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.GLOSSARY.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_GLOSSARY, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.PRONUNCIATION.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_PRONUNCIATION, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.LEARNING_NUGGETS.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_LEARNING_NUGGETS, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.GAME.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_GAME, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.GEOME_TOOL.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_GEOME_TOOL, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.ABACUS.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_ABACUS, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.GEOMETRY_BOX.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_GEOMETRY_BOX, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.PDF.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_PDF, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.TOOL.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_TOOL, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.ADDITIONAL_RESOURCES.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_ADDITIONAL_RESOURCES, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.ADDITIONAL_RHYMES.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_ADDITIONAL_RHYMES, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.STUDENT_ANSWER_KEYS.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_STUDENT_ANSWER_KEYS, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.EXERCISE.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_EXERCISE, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.STUDENT_WORK_SHEET.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_STUDENT_WORK_SHEET, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            }

                        }else{
                            // Same types and styling as the instructor's shared chain above.
                            if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.EMBEDDED_INTERACTIVITY.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_EMBEDDED_INTERACTIVITY, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.INTERACTIVITY.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_INTERACTIVITY, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.ANIMATION.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_ANIMATION, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.VIDEO.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_VIDEO, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.AUDIO.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_AUDIO_OUP, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.POEM_AUDIO.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_POEM_AUDIO, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.PROSE_AUDIO.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_PROSE_AUDIO, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.SLIDE_SHOW.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_SLIDE_SHOW, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.WEB_LINK.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_WEB_LINK, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.GLOSSARY.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_GLOSSARY, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.PRONUNCIATION.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_PRONUNCIATION, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.LEARNING_NUGGETS.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_LEARNING_NUGGETS, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.GAME.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_GAME, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.GEOME_TOOL.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_GEOME_TOOL, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.ABACUS.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_ABACUS, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.GEOMETRY_BOX.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_GEOMETRY_BOX, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.PDF.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_PDF, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.TOOL.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_TOOL, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.ADDITIONAL_RESOURCES.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_ADDITIONAL_RESOURCES, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.ADDITIONAL_RHYMES.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_ADDITIONAL_RHYMES, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.STUDENT_ANSWER_KEYS.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_STUDENT_ANSWER_KEYS, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.EXERCISE.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_EXERCISE, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);

                            } else if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.STUDENT_WORK_SHEET.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_STUDENT_WORK_SHEET, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            }

                        }



                        // Reached for every account type. A NONE markup type means the icon
                        // follows the link type, using the resources typeface. INTERNAL links
                        // match an empty statement in this chain and get no view or styling. A
                        // type that isn't listed also gets nothing here.
                        if (linkMarkupType.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.NONE.toString())) {

                            // Every link-type comparison in this chain matches the enum's string
                            // form case-insensitively.
                            if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.AUDIO.toString())) {
                                // When markup reading is not allowed and the book's audio type is
                                // exactly "Auto Read Aloud" (case-sensitive), the link gets a view
                                // but no typeface, background or icon text. The SDK book data is
                                // read only when the flag is false. In that case the book data and
                                // its audio book type must be non-null.
                                if (!getResources().getBoolean(com.rentalio.epubreader.R.bool.show_markup_read_allowed) && ((SDKManager.getInstance().getGetLocalBookData().getAudioBookType().equals("Auto Read Aloud")))) {
                                    linkVO.setLinkView(linkView, null, null, null, null, null);
                                    customizeLinkMarkups(linkVO, null, null, null, 0, 0, visibility);

                                } else {
                                    linkVO.setLinkView(linkView, null, null, null, null, null);
                                    customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_AUDIO, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                                }
                            } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.AUDIO_SYNC.toString())) {
                                if (!getResources().getBoolean(com.rentalio.epubreader.R.bool.show_markup_read_allowed) && ((SDKManager.getInstance().getGetLocalBookData().getAudioBookType().equals("Auto Read Aloud")))) {
                                    linkVO.setLinkView(linkView, null, null, null, null, null);
                                    customizeLinkMarkups(linkVO, null, null, null, 0, 0, visibility);
                                } else {
                                    linkVO.setLinkView(linkView, null, null, null, null, null);
                                    customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESORCE_CUSTOMIZED_AUDIO_SYNC, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);

                                }
                            }  else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.VIDEO.toString())) {
                                if (linkVO.isInline()) {
                                    // Binds the inlineVideoPlayer field as it stands. Unlike the
                                    // non-OUP branch, this path creates no player of its own.
                                    linkVO.setLinkView(null, null, inlineVideoPlayer, null, null, null);
                                    customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);

                                } else {
                                    linkVO.setLinkView(linkView, null, null, null, null, null);
                                    customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);

                                }
                            } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.VIMEO_VIDEO.toString())) {
                                if (linkVO.isInline()) {
                                    linkVO.setLinkView(null, null, inlineVideoPlayer, null, null, null);
                                    customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                                } else {
                                    linkVO.setLinkView(linkView, null, null, null, null, null);
                                    customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                                }
                            }else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.KALTURASTREAMING.toString())) {
                                if (linkVO.isInline()) {
                                    linkVO.setLinkView(null, null, inlineVideoPlayer, null, null, null);
                                    customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                                } else {
                                    linkVO.setLinkView(linkView, null, null, null, null, null);
                                    customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                                }
                            }
                            else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.WEB_ADDRESSES.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_WEB_LINK, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.HTML_WRAP.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_ACTIVITY_TEXT, PlayerUIConstants.OS_LINK_IC_ACTIVITY_UNSELECTED_FC, 0, visibility);
                            } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.KITABOO_WIDGET.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_KITABOO_ACTIVITY_TEXT, PlayerUIConstants.OS_LINK_IC_KITABOO_ACTIVITY_UNSELECTED_FC, 0, visibility);
                            } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.DOCUMENTS.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_CUSTOMIZED_DOUCUMENT, PlayerUIConstants.OS_LINK_IC_DOCUMENT_UNSELECTED_FC, 0, visibility);
                            } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.INTERNAL.toString()))
                                ;
                            else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.IMAGE.toString())) {

                                linkVO.setLinkView(linkView, null, null, null, null, null);

                                // isZoomImage picks the zoom icon text over the plain image text.
                                // Background and color are the same either way.
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg),linkVO.isZoomImage()?PlayerUIConstants.OS_LINK_IC_ZOOMIMAGE_TEXT:PlayerUIConstants.OS_LINK_IC_IMAGE_TEXT,  PlayerUIConstants.OS_LINK_IC_ACTIVITY_UNSELECTED_FC, 0, visibility);
                            }  else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.TOC.toString())) {

                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_TOCGOTO_TEXT, PlayerUIConstants.OS_LINK_IC_TOCGOTO_UNSELECTED_FC, 0, visibility);

                            } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.SLIDESHOW.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_SLIDESHOW_TEXT, PlayerUIConstants.OS_LINK_IC_SLIDESHOW_UNSELECTED_FC, 0, visibility);

                            } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.YOUTUBESTREAMING.toString())) {

                                // Inline and non-inline YouTube links are treated alike here. Both
                                // bind the youtubeCustomView field as it stands and use
                                // new_linkicon_bg.
                                if (linkVO.isInline()) {
                                    linkVO.setLinkView(null, youtubeCustomView, null, null, null, null);
                                    customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.new_linkicon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                                } else {
                                    linkVO.setLinkView(null, youtubeCustomView, null, null, null, null);
                                    customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.new_linkicon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                                }
                            } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.SURVEY.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.BD_RESOURCES_SURVEY_IC_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                            } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.MULTIPLE_LINK.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_MULTILINK_TEXT, PlayerUIConstants.OS_LINK_IC_MULTILINK_UNSELECTED_FC, 0, visibility);
                            } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.JUMP_TO_BOOK.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_JUMP_TO_BOOK_TEXT, PlayerUIConstants.OS_LINK_IC_JUMP_TO_BOOK_UNSELECTED_FC, 0, visibility);
                            } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.STANDALONE_INSTRUCTION.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_Standalone_Instruction_TEXT, PlayerUIConstants.OS_LINK_IC_Standalone_Instruction_UNSELECTED_FC, 0, visibility);
                            } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.EXTERNAL_WEB_LINK.toString())) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_WEBLINK_TEXT, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.ACTIVITY_INJECTION.toString())) {
                                // "dropdown" is matched case-insensitively. Any other value,
                                // including an empty one, gets the fill-in-the-blank view.
                                // getActivityInjectionType() must be non-null. These links get no
                                // customizeLinkMarkups call.
                                if (linkVO.getActivityInjectionType().equalsIgnoreCase("dropdown"))
                                    linkVO.setLinkView(null, null, null, mLinkDropDownViewer, null, null);
                                else {
                                    linkVO.setLinkView(null, null, null, null, mLinkEditFIBView, null);
                                }
                            } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.GLOSSARY.toString())) {
                                // Each glossary link gets its own GlossaryView and no icon
                                // customization.
                                linkVO.setLinkView(null, null, null, null, null, new GlossaryView(PlayerActivity.this));
                            }


                        }

                    }
                } else {
                    // For non-OUP clients, dispatch is by link type only, styled with typeface.
                    // INTERNAL links match an empty statement below and get no view or styling. A
                    // type that isn't listed also gets nothing from this chain.
                    if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.AUDIO.toString())) {
                        if (!getResources().getBoolean(com.rentalio.epubreader.R.bool.show_markup_read_allowed) && ((SDKManager.getInstance().getGetLocalBookData().getAudioBookType().equals("Auto Read Aloud")))) {
                            linkVO.setLinkView(linkView, null, null, null, null, null);
                            customizeLinkMarkups(linkVO, null, null, null, 0, 0, visibility);
                        } else {
                            linkVO.setLinkView(linkView, null, null, null, null, null);
                            customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_AUDIO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                        }
                    }else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.AUDIO_SYNC.toString())) {
                        if (!getResources().getBoolean(com.rentalio.epubreader.R.bool.show_markup_read_allowed) && ((SDKManager.getInstance().getGetLocalBookData().getAudioBookType().equals("Auto Read Aloud")))) {
                            linkVO.setLinkView(linkView, null, null, null, null, null);
                            customizeLinkMarkups(linkVO, null, null, null, 0, 0, visibility);
                        } else {
                            linkVO.setLinkView(linkView, null, null, null, null, null);
                            customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_AUDIO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                        }
                    }else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.VIDEO.toString())) {
                        if (linkVO.isInline()) {
                            // A new inline player is made for each inline video link. The field
                            // ends up holding the player made for the last such link.
                            inlineVideoPlayer = new InlineVideoPlayer(PlayerActivity.this, false);
                            linkVO.setLinkView(null, null, inlineVideoPlayer, null, null, null);
                            customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);

                        } else {
                            linkVO.setLinkView(linkView, null, null, null, null, null);
                            customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);

                        }
                    } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.VIMEO_VIDEO.toString())) {
                        if (linkVO.isInline()) {
                            inlineVideoPlayer = new InlineVideoPlayer(PlayerActivity.this, false);
                            linkVO.setLinkView(null, null, inlineVideoPlayer, null, null, null);
                            customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                        } else {
                            linkVO.setLinkView(linkView, null, null, null, null, null);
                            customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                        }
                    }else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.KALTURASTREAMING.toString())) {
                        if (linkVO.isInline()) {
                            inlineVideoPlayer = new InlineVideoPlayer(PlayerActivity.this, false);
                            linkVO.setLinkView(null, null, inlineVideoPlayer, null, null, null);
                            customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                        } else {
                            linkVO.setLinkView(linkView, null, null, null, null, null);
                            customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                        }
                    }
                    else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.WEB_ADDRESSES.toString())) {
                        linkVO.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_WEBLINK_TEXT, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                    } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.HTML_WRAP.toString())) {
                        linkVO.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_ACTIVITY_TEXT, PlayerUIConstants.OS_LINK_IC_ACTIVITY_UNSELECTED_FC, 0, visibility);
                    } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.KITABOO_WIDGET.toString())) {
                        linkVO.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_KITABOO_ACTIVITY_TEXT, PlayerUIConstants.OS_LINK_IC_KITABOO_ACTIVITY_UNSELECTED_FC, 0, visibility);
                    } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.DOCUMENTS.toString())) {
                        linkVO.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_DOCUMENT_TEXT, PlayerUIConstants.OS_LINK_IC_DOCUMENT_UNSELECTED_FC, 0, visibility);
                    } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.INTERNAL.toString()))
                        ;
                    else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.IMAGE.toString())) {

                        linkVO.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),linkVO.isZoomImage()?PlayerUIConstants.OS_LINK_IC_ZOOMIMAGE_TEXT:PlayerUIConstants.OS_LINK_IC_IMAGE_TEXT, PlayerUIConstants.OS_LINK_IC_ACTIVITY_UNSELECTED_FC, 0, visibility);

                    }else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.TOC.toString())) {
                        linkVO.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_TOCGOTO_TEXT, PlayerUIConstants.OS_LINK_IC_TOCGOTO_UNSELECTED_FC, 0, visibility);
                    } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.SLIDESHOW.toString())) {
                        linkVO.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_SLIDESHOW_TEXT, PlayerUIConstants.OS_LINK_IC_SLIDESHOW_UNSELECTED_FC, 0, visibility);

                    } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.YOUTUBESTREAMING.toString())) {

                        // The new YoutubeCustomView is kept only in the field. This branch binds
                        // the link to an inline player or to linkView.
                        youtubeCustomView = new YoutubeCustomView(PlayerActivity.this, false, linkVO.getLinkID());

                        if (linkVO.isInline()) {
                            inlineVideoPlayer = new InlineVideoPlayer(PlayerActivity.this, false);
                            linkVO.setLinkView(null, null, inlineVideoPlayer, null, null, null);
                            customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                        } else {

                            linkVO.setLinkView(linkView, null, null, null, null, null);
                            customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);

                        }
                    } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.SURVEY.toString())) {
                        linkVO.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.BD_RESOURCES_SURVEY_IC_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                    } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.MULTIPLE_LINK.toString())) {
                        linkVO.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_MULTILINK_TEXT, PlayerUIConstants.OS_LINK_IC_MULTILINK_UNSELECTED_FC, 0, visibility);
                    }else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.JUMP_TO_BOOK.toString())) {
                        linkVO.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_JUMP_TO_BOOK_TEXT, PlayerUIConstants.OS_LINK_IC_JUMP_TO_BOOK_UNSELECTED_FC, 0, visibility);
                    } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.STANDALONE_INSTRUCTION.toString())) {
                        linkVO.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_Standalone_Instruction_TEXT, PlayerUIConstants.OS_LINK_IC_Standalone_Instruction_UNSELECTED_FC, 0, visibility);
                    }else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.EXTERNAL_WEB_LINK.toString())) {
                        linkVO.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_WEBLINK_TEXT, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                    } else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.ACTIVITY_INJECTION.toString())) {
                        // Same rule as the OUP branch: "dropdown" in any case selects the
                        // drop-down viewer, and anything else gets the fill-in-the-blank view.
                        if (linkVO.getActivityInjectionType().equalsIgnoreCase("dropdown"))
                            linkVO.setLinkView(null, null, null, mLinkDropDownViewer, null, null);
                        else {
                            linkVO.setLinkView(null, null, null, null, mLinkEditFIBView, null);
                        }
                    }else if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.GLOSSARY.toString())) {
                        linkVO.setLinkView(null, null, null, null, null, new GlossaryView(PlayerActivity.this));
                    }
                }
                // getIconUrl() is called here with no null check, so every link reaching this
                // point must have a non-null icon URL. Flexible-icon links are customized with no
                // typeface, background or text.
                if (linkVO.getIconUrl().contains("flexibleicon.png")) {
                    // An alpha of exactly "100" keeps whatever view the earlier branches bound.
                    // Any other alpha rebinds linkView first.
                    if (linkVO.getAlpha().equals("100")) {

                        customizeLinkMarkups(linkVO, null, null, "", 0, 0, visibility);
                    } else {
                        linkVO.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(linkVO, null, null, "", 0, 0, visibility);

                    }
                }


                // Runs after the type dispatch, so for teacher-exclusive books these branches
                // customize the link again.
                if (SDKManager.getInstance().isTeacherExclusive()) {
                    if (linkType.toString().equalsIgnoreCase(LinkVO.LinkType.MULTIPLE_LINK.toString())) {
                        // getIconType() must be non-null for multi-link items here. TEACHER_ICON
                        // gets the teacher icon and INVISIBLE gets a transparent background with
                        // empty text. NORMAL gets the multi-link icon on link_icon_bg. Any other
                        // icon type is left as set above.
                        if (linkVO.getIconType().toString().equalsIgnoreCase(LinkVO.Icon_Type.TEACHER_ICON.toString())) {

                            if (getResources().getBoolean(R.bool.is_Oup_client)) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.custom_markup_background), PlayerUIConstants.TEACHER_ICON, PlayerUIConstants.OS_LINK_IC_DOCUMENT_UNSELECTED_FC, 0, visibility);

                            } else {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.TEACHER_ICON, PlayerUIConstants.OS_LINK_IC_DOCUMENT_UNSELECTED_FC, 0, visibility);
                            }
                        } else if (linkVO.getIconType().toString().equalsIgnoreCase(LinkVO.Icon_Type.INVISIBLE.toString())) {
                            linkVO.setLinkView(linkView, null, null, null, null, null);
                            customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.transparent), "", 0, 0, visibility);
                        } else if (linkVO.getIconType().toString().equalsIgnoreCase(LinkVO.Icon_Type.NORMAL.toString())) {


                            linkVO.setLinkView(linkView, null, null, null, null, null);
                            customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.link_icon_bg), PlayerUIConstants.OS_LINK_IC_MULTILINK_TEXT, PlayerUIConstants.OS_LINK_IC_MULTILINK_UNSELECTED_FC, 0, visibility);
                        }
                    } else if (linkVO.getIconUrl().contains(LinkVO.Icon_Type.TEACHER_ICON.toString())) {

                        // Applies to non-multi-link items whose icon URL contains the TEACHER_ICON
                        // name. Instructors get the teacher icon, and learners get a transparent
                        // background with empty text. Any other account type is left as earlier
                        // branches set it.
                        if(accountType.equalsIgnoreCase("INSTRUCTOR")) {
                            if (getResources().getBoolean(R.bool.is_Oup_client)) {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.custom_markup_background), PlayerUIConstants.TEACHER_ICON, PlayerUIConstants.OS_LINK_IC_DOCUMENT_UNSELECTED_FC, 0, visibility);

                            } else {
                                linkVO.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.link_icon_bg), PlayerUIConstants.TEACHER_ICON, PlayerUIConstants.OS_LINK_IC_DOCUMENT_UNSELECTED_FC, 0, visibility);
                            }
                        }else if(accountType.equalsIgnoreCase("LEARNER")){
                            linkVO.setLinkView(linkView, null, null, null, null, null);
                            customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.transparent), "", 0, 0, visibility);
                        }

                    }
                }

                // Same test as the visibility test at the top of the pass, so visibility is always
                // INVISIBLE when this runs. It comes after every branch above and gives hidden
                // links a transparent background and empty text.
                if ((linkVO.getIconUrl() != null && linkVO.getIconUrl().contains("flexibleicon.png") || linkVO.isFlexible() || linkVO.getAlpha().equalsIgnoreCase("0") || linkVO.getTooltip().contains("Hiden") || linkVO.getTooltip().contains("hiden"))) {
                    customizeLinkMarkups(linkVO, typeface, getResources().getDrawable(R.drawable.transparent), "", 0, 0, visibility);
                }
            }
            // The list passed in is stored, keyed by this page's folio ID, once all links are
            // processed. pageVo must be non-null here.
            SDKManager.getInstance().setAllMarkupsVO(pageVo.getFolioID(), linkVOArray);
        }

    }
}
