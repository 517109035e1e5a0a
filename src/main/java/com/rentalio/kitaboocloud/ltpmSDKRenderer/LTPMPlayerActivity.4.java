package com.rentalio.kitaboocloud.ltpmSDKRenderer;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import com.rentalio.bookreader.interfaces.MPOLayoutSizeChangeCallback;
import com.rentalio.bookreader.views.link.GlossaryView;
import com.rentalio.bookreader.views.link.InlineVideoPlayer;
import com.rentalio.bookreader.views.link.LinkDropDownViewer;
import com.rentalio.bookreader.views.link.LinkEditFIBView;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.bookreader.views.link.youtube.YoutubeCustomView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import java.util.ArrayList;

/**
 * Player screen that builds link markups and bookmarks for a page and hands them to the SDK and
 * renderer.
 */
public class LTPMPlayerActivity extends PlayerActivity implements MPOLayoutSizeChangeCallback, AddSenseCallBack {


    private IPage pageVo;
    private LinkDropDownViewer mLinkDropDownViewer;
    private LinkEditFIBView mLinkEditFIBView;
    private String accountType;
    private EBookType mReaderType;
    private long userID;
    private long bookId;

    private YoutubeCustomView youtubeCustomView;
    private InlineVideoPlayer inlineVideoPlayer;
    private LinkView linkView;
    private Typeface typeface;
    private Renderer renderView;


    /**
     * Configures the view, glyph, colours and visibility of every link on the page, then registers
     * the list for the page. A null list does nothing, not even the registration.
     */
    private void initLinkView(ArrayList<LinkVO> mearkUpsVOList) {
        // Loads the typeface first, so every markup configured below uses the same font.
        getReaderTyface();
        if (mearkUpsVOList != null) {
            for (int i = 0; i < mearkUpsVOList.size(); i++) {
                // A fresh LinkView and InlineVideoPlayer are made on each pass, so no two markups
                // share a view instance.
                linkView = new LinkView(this, mearkUpsVOList.get(0).getType());
                inlineVideoPlayer = new InlineVideoPlayer(this, false);
                LinkVO vo = mearkUpsVOList.get(i);
                final LinkVO.LinkType type = vo.getType();
                final String tooltip = vo.getTooltip();
                int visibility;
                // A link is hidden if its icon URL names flexibleicon.png, it is flagged flexible,
                // its alpha is "0", or its tooltip contains "Hiden" or "hiden". The tooltip match
                // is case-sensitive, so only those two spellings count. The value is passed to
                // every customizeLinkMarkups call below.
                if (vo.getIconUrl() != null && vo.getIconUrl().contains("flexibleicon.png") || vo.isFlexible() || vo.getAlpha().equalsIgnoreCase("0") || vo.getTooltip().contains("Hiden") || vo.getTooltip().contains("hiden")) {
                    visibility = View.INVISIBLE;
                } else {
                    visibility = View.VISIBLE;
                }
                // Size and font size come from resources and are applied to every link before the
                // type branches, including types that get no other setup.
                vo.setMarkupsize(getResources().getInteger(R.integer.link_ic_size));
                vo.setFontSize(getResources().getInteger(R.integer.link_ic_font_size));
                youtubeCustomView = new YoutubeCustomView(this, false, vo.getLinkID());

                //setting comment link markup
                if (type.toString().equalsIgnoreCase("comments")) {
                    vo.setLinkView(linkView, null, null, null, null, null);
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                            PlayerUIConstants.OS_LINK_IC_COMMENT_TEXT, PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC, 0, visibility);
                }
                /*Comment markup with hierarchy tooltip gets no icon*/
                if (type.toString().equalsIgnoreCase("comments") && tooltip.equals("heirarchy")) {
                    vo.setLinkView(linkView, null, null, null, null, null);
                    customizeLinkMarkups(vo, null, null,
                            "", 0x00000000, 0, visibility);
                }
                //setting audio link markup
                if (type.toString().equalsIgnoreCase(LinkVO.LinkType.AUDIO.toString())) {
                    // for Auto Read Aloud books the markup gets no icon unless read markups are allowed
                    if (!getResources().getBoolean(com.rentalio.epubreader.R.bool.show_markup_read_allowed) && SDKManager.getInstance().getGetLocalBookData().getAudioBookType().equals("Auto Read Aloud")) {
                        vo.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(vo, null, null,
                                null, 0x00000000, 0, visibility);

                    } else {
                        vo.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                                PlayerUIConstants.OS_LINK_IC_AUDIO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                    }
                }
                //setting video link markup
                else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.VIDEO.toString())) {

                    // Inline videos are shown by the InlineVideoPlayer, and non-inline ones by the
                    // shared LinkView. The icon is the same in both cases.
                    if (vo.isInline()) {
                        vo.setLinkView(null, null, inlineVideoPlayer, null, null, null);
                        customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                                PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                    } else {
                        vo.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                                PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                    }

                }

                //setting vimeo video link markup
                else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.VIMEO_VIDEO.toString())) {

                    if (vo.isInline()) {
                        vo.setLinkView(null, null, inlineVideoPlayer, null, null, null);
                        customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                                PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                    } else {
                        vo.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                                PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                    }

                }
                //setting kaltura video link markup
                else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.KALTURASTREAMING.toString())) {

                    if (vo.isInline()) {
                        vo.setLinkView(null, null, inlineVideoPlayer, null, null, null);
                        customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                                PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                    } else {
                        vo.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                                PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                    }

                }

                //setting web address link markup
                else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.WEB_ADDRESSES.toString())) {
                    vo.setLinkView(linkView, null, null, null, null, null);
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                            PlayerUIConstants.OS_LINK_IC_WEBLINK_TEXT, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                }

                //setting html wrap markup
                else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.HTML_WRAP.toString())) {
                    vo.setLinkView(linkView, null, null, null, null, null);
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                            PlayerUIConstants.OS_LINK_IC_ACTIVITY_TEXT, PlayerUIConstants.OS_LINK_IC_ACTIVITY_UNSELECTED_FC, 0, visibility);
                }
                //setting Kitaboo widget markup
                else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.KITABOO_WIDGET.toString())) {
                    vo.setLinkView(linkView, null, null, null, null, null);
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                            PlayerUIConstants.OS_LINK_IC_KITABOO_ACTIVITY_TEXT, PlayerUIConstants.OS_LINK_IC_KITABOO_ACTIVITY_UNSELECTED_FC, 0, visibility);
                }

                //setting document markup
                else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.DOCUMENTS.toString())) {
                    vo.setLinkView(linkView, null, null, null, null, null);
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                            PlayerUIConstants.OS_LINK_IC_DOCUMENT_TEXT, PlayerUIConstants.OS_LINK_IC_DOCUMENT_UNSELECTED_FC, 0, visibility);
                }

                //internal links get no markup setup here
                else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.INTERNAL.toString())) {
                }
                //setting image markup
                else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.IMAGE.toString())) {

                    vo.setLinkView(linkView, null, null, null, null, null);

                    // Zoomable images get a different glyph from plain images but share the
                    // activity colour.
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                            vo.isZoomImage() ? PlayerUIConstants.OS_LINK_IC_ZOOMIMAGE_TEXT : PlayerUIConstants.OS_LINK_IC_IMAGE_TEXT, PlayerUIConstants.OS_LINK_IC_ACTIVITY_UNSELECTED_FC, 0, visibility);
                }
                //setting TOC markup
                else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.TOC.toString())) {
                    vo.setLinkView(linkView, null, null, null, null, null);
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                            PlayerUIConstants.OS_LINK_IC_TOCGOTO_TEXT, PlayerUIConstants.OS_LINK_IC_TOCGOTO_UNSELECTED_FC, 0, visibility);
                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.SLIDESHOW.toString())) {
                    vo.setLinkView(linkView, null, null, null, null, null);
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                            PlayerUIConstants.OS_LINK_IC_SLIDESHOW_TEXT, PlayerUIConstants.OS_LINK_IC_SLIDESHOW_UNSELECTED_FC, 0, visibility);
                }
                //setting youtube video link markup
                else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.YOUTUBESTREAMING.toString())) {

                    // Both YouTube branches are identical: the link always uses its
                    // YoutubeCustomView and the new_linkicon_bg background, inline or not.
                    if (vo.isInline()) {
                        vo.setLinkView(null, youtubeCustomView, null, null, null, null);
                        customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.new_linkicon_bg),
                                PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                    } else {
                        vo.setLinkView(null, youtubeCustomView, null, null, null, null);
                        customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.new_linkicon_bg),
                                PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                    }

                }
                //setting survey link markup
                else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.SURVEY.toString())) {
                    // Survey links use the survey glyph with the video link colour.
                    vo.setLinkView(linkView, null, null, null, null, null);
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                            PlayerUIConstants.BD_RESOURCES_SURVEY_IC_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);

                }
                //setting Multi link markup
                else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.MULTIPLE_LINK.toString())) {
                    vo.setLinkView(linkView, null, null, null, null, null);
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                            PlayerUIConstants.OS_LINK_IC_MULTILINK_TEXT, PlayerUIConstants.OS_LINK_IC_MULTILINK_UNSELECTED_FC, 0, visibility);

                }
                //setting jump to book link markup
                else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.JUMP_TO_BOOK.toString())) {
                    vo.setLinkView(linkView, null, null, null, null, null);
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                            PlayerUIConstants.OS_LINK_IC_JUMP_TO_BOOK_TEXT, PlayerUIConstants.OS_LINK_IC_JUMP_TO_BOOK_UNSELECTED_FC, 0, visibility);
                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.STANDALONE_INSTRUCTION.toString())) {
                    vo.setLinkView(linkView, null, null, null, null, null);
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                            PlayerUIConstants.OS_LINK_IC_Standalone_Instruction_TEXT, PlayerUIConstants.OS_LINK_IC_Standalone_Instruction_UNSELECTED_FC, 0, visibility);
                } else if(type.toString().equalsIgnoreCase(LinkVO.LinkType.EXTERNAL_WEB_LINK.toString())){
                    vo.setLinkView(linkView,null,null,null,null,null);
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                            PlayerUIConstants.OS_LINK_IC_WEBLINK_TEXT, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                }
                else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.ACTIVITY_INJECTION.toString())) {


                    // The match on "dropdown" ignores case, and every other injection type gets a
                    // fill-in-the-blank editor. No markup text or drawable is set for injections.
                    if (vo.getActivityInjectionType().equalsIgnoreCase("dropdown")) {
                        mLinkDropDownViewer = new LinkDropDownViewer(this);
                        vo.setLinkView(null, null, null, mLinkDropDownViewer, null, null);
                    } else {
                        mLinkEditFIBView = new LinkEditFIBView(this);
                        vo.setLinkView(null, null, null, null, mLinkEditFIBView, null);
                    }
                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.MPO_PLAYER.toString())) {
                    // MPO links set text, colour and drawable directly instead of through
                    // customizeLinkMarkups, so their typeface, background colour and visibility
                    // are not set in this branch.
                    vo.setLinkView(linkView, null, null, null, null, null);
                    vo.setMarkupText(PlayerUIConstants.ONLINE_VIDIEO_PLAY_IC_TEXT);
                    vo.setMarkupTextColor(getResources().getColor(R.color.black));
                    vo.setDrawable(getMPOUnSelectedBackground());
                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.GLOSSARY.toString())) {
                    GlossaryView glossaryView = new GlossaryView(this);
                    vo.setLinkView(null, null, null, null, null, glossaryView);
                }


                // Flexible-icon links lose their glyph and colour here. With alpha "100" the view
                // chosen by the type branch is kept. Any other alpha forces the shared LinkView.
                if (vo.getIconUrl().contains("flexibleicon.png")) {
                    if (vo.getAlpha().equals("100")) {
                        customizeLinkMarkups(vo, null, null,
                                "", 0x00000000, 0, visibility);

                    } else {
                        vo.setLinkView(linkView, null, null, null, null, null);
                        customizeLinkMarkups(vo, null, null,
                                "", 0x00000000, 0, visibility);

                    }

                }
                // Teacher-exclusive books apply a second pass over the type-specific setup. A
                // multi-link picks its icon from its icon type: teacher icon, transparent with no
                // text, or the normal multi-link icon. Any other icon type keeps its earlier
                // setup.
                if (SDKManager.getInstance().isTeacherExclusive()) {
                    if (type.toString().equalsIgnoreCase(LinkVO.LinkType.MULTIPLE_LINK.toString())) {
                        if (vo.getIconType().toString().equalsIgnoreCase(LinkVO.Icon_Type.TEACHER_ICON.toString())) {
                            vo.setLinkView(linkView, null, null, null, null, null);
                            customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                                    PlayerUIConstants.TEACHER_ICON, PlayerUIConstants.OS_LINK_IC_DOCUMENT_UNSELECTED_FC, 0, visibility);

                        } else if (vo.getIconType().toString().equalsIgnoreCase(LinkVO.Icon_Type.INVISIBLE.toString())) {
                            vo.setLinkView(linkView, null, null, null, null, null);
                            customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.transparent),
                                    "", 0, 0, visibility);
                        } else if (vo.getIconType().toString().equalsIgnoreCase(LinkVO.Icon_Type.NORMAL.toString())) {
                            vo.setLinkView(linkView, null, null, null, null, null);
                            customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.link_icon_bg),
                                    PlayerUIConstants.OS_LINK_IC_MULTILINK_TEXT, PlayerUIConstants.OS_LINK_IC_MULTILINK_UNSELECTED_FC, 0, visibility);

                        }
                    } else {
                        // For other links, only icon URLs naming the teacher icon are changed.
                        // Instructors see the teacher glyph and learners get a transparent, empty
                        // markup. Other account types keep the markup from the type branch.
                        if (vo.getIconUrl().contains(LinkVO.Icon_Type.TEACHER_ICON.toString())) {
                            if (accountType.equalsIgnoreCase("INSTRUCTOR")) {
                                vo.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.link_icon_bg),
                                        PlayerUIConstants.TEACHER_ICON, PlayerUIConstants.OS_LINK_IC_DOCUMENT_UNSELECTED_FC, 0, visibility);
                            } else if (accountType.equalsIgnoreCase("LEARNER")) {
                                vo.setLinkView(linkView, null, null, null, null, null);
                                customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.transparent),
                                        "", 0, 0, visibility);
                            }
                        }
                    }
                }
                // Runs after every type branch and the teacher overrides, so hidden links always
                // end up with a transparent drawable, empty text and color 0. It uses the same
                // test as the visibility flag, so a hidden link is both blanked and marked
                // INVISIBLE. Moving it earlier would let a later step bring the icon back.
                if (vo.getIconUrl() != null && vo.getIconUrl().contains("flexibleicon.png") || vo.isFlexible() || vo.getAlpha().equalsIgnoreCase("0") || vo.getTooltip().contains("Hiden") || vo.getTooltip().contains("hiden")) {
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.transparent),
                            "", 0, 0, visibility);
                }
            }
            // Stored only after every entry has been configured in place, keyed by the page's
            // folio ID, so readers of this map see the finished markup setup.
            SDKManager.getInstance().setAllMarkupsVO(pageVo.getFolioID(), mearkUpsVOList);
        }
    }


    /**
     * Selected MPO background: filled rectangle with 5 px corners and a 2 px black_grey border.
     */
    private GradientDrawable getMPOSelectedBackground() {
        GradientDrawable mMPOBackground = new GradientDrawable();
        mMPOBackground.setColor(getResources().getColor(R.color.ltpm_mpo_icon_selected_background));
        mMPOBackground.setShape(GradientDrawable.RECTANGLE);
        // Eight values are x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners. Equal values give evenly rounded corners.
        mMPOBackground.setCornerRadii(new float[]{5f, 5f, 5f, 5f, 5f, 5f, 5f, 5f});
        mMPOBackground.setStroke(2, getResources().getColor(R.color.black_grey));
        return mMPOBackground;
    }

    /**
     * Unselected MPO background: white with larger 15 px corners and the same 2 px border as the
     * selected one.
     */
    private GradientDrawable getMPOUnSelectedBackground() {
        GradientDrawable mMPOBackground = new GradientDrawable();
        mMPOBackground.setColor(getResources().getColor(R.color.white));
        mMPOBackground.setShape(GradientDrawable.RECTANGLE);
        mMPOBackground.setCornerRadii(new float[]{15f, 15f, 15f, 15f, 15f, 15f, 15f, 15f});
        mMPOBackground.setStroke(2, getResources().getColor(R.color.black_grey));

        return mMPOBackground;
    }

    /**
     * A null or empty font path falls back to kitabooread.ttf, so the typeface field is always set
     * from one of the two sources.
     */
    private void getReaderTyface() {
        String fontFilePath = Utils.getFontFilePath();
        if (fontFilePath == null || fontFilePath.isEmpty()) {
            typeface = Typefaces.get(this, "kitabooread.ttf");
        } else {
            typeface = Typefaces.get(this, fontFilePath);
        }
    }

    /**
     * Overwrites all six markup fields in one go. A later call on the same link fully replaces an
     * earlier one, which is why the flexible, teacher and hidden passes after the type branches
     * decide the final look.
     */
    private void customizeLinkMarkups(LinkVO linkVO, Typeface typeface,
                                      Drawable drawable, String markupText,
                                      int markupTextColor, int markupBackgroundColor
            , int visiblity) {

        linkVO.setTypeface(typeface);
        linkVO.setDrawable(drawable);
        linkVO.setMarkupText(markupText);
        linkVO.setMarkupTextColor(markupTextColor);
        linkVO.setMarkupBackgroundColor(markupBackgroundColor);
        linkVO.setMarkupVisibility(visiblity);
    }



    /**
     * Loads the bookmarks of the page from db and passes them to the renderer.
     *
     * @param pageVo the page vo
     */
    private void getBookmarkDataFromDB(IPage pageVo) {
        ArrayList<BookMarkVO> bookmarkVOList = DatabaseManager.getInstance(this).getBookMarkOnPage(userID, pageVo.getFolioID(), bookId);
        // add an entry for the current page when it has no bookmark
        if (bookmarkVOList.size() == 0) {
            BookMarkVO bookmarkVO = new BookMarkVO();
            bookmarkVO.setBookmarkPageID(pageVo.getPageID());
            bookmarkVO.setFolioID(pageVo.getFolioID());
            bookmarkVO.setChapterID(pageVo.getChapterID());
            if (mReaderType == EBookType.FIXEDKITABOO) {
                bookmarkVO.setChaptername(pageVo.getChapterName());
            } else if (mReaderType == EBookType.FIXEDEPUB) {
                // For fixed EPUB the page number is appended. Title "Intro" on folio 12 gives
                // "Intro,Page -12", and no title gives "Page -12".
                if (pageVo.getChaptertittle() == null) {
                    bookmarkVO.setChaptername("Page -" + pageVo.getFolioID());
                } else {
                    bookmarkVO.setChaptername(pageVo.getChaptertittle() + ",Page -" + pageVo.getFolioID());
                }
            } else {
                // Other reader types use the chapter title as is, with no page suffix.
                bookmarkVO.setChaptername(pageVo.getChaptertittle());
            }
            bookmarkVOList.add(bookmarkVO);
        }
        // Without a renderer the list is built but not delivered anywhere.
        if (renderView != null) {
            renderView.setBookmarkData(bookmarkVOList);

        }
    }

}
