/*
 * Declares what a reader renderer exposes to its host: it is set up from a context, an HTML
 * builder path and a maximum zoom scale, given a book through one of four playBook overloads, and
 * then driven by display settings, search, highlight, bookmark, pen, annotation and navigation
 * commands. The interface holds no state, and nothing in it enforces an order of calls. Most
 * methods return Unit. Search hits come back only through the Observable returned by searchText.
 * The is-prefixed queries that return a value answer directly.
 */
package com.rentalio.commons.renderClient

import android.content.Context
import android.graphics.Point
import android.view.View
import com.rentalio.commons.renderClient.action.FONT_STYLE
import com.rentalio.commons.renderClient.action.ReaderFontFamily
import com.rentalio.commons.renderClient.action.TextAlignment
import com.rentalio.commons.renderClient.bus.AssetType
import com.rentalio.commons.renderClient.bus.AssetTypeForReview
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.customui.datamodel.HighlightVO
import com.rentalio.customui.datamodel.SearchItemVO
import com.rentalio.customui.iconify.IconButton
import com.rentalio.customui.interfaces.ISliderChangeListner
import com.rentalio.customui.popup.HighlightActionView
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton
import com.rentalio.customui.views.ScalableEditText
import io.reactivex.Observable
import java.util.ArrayList

interface Renderer {

    /**
     * Takes the Android Context, a path string and a Float upper bound for zoom; the interface
     * puts no range check on these values.
     */
    fun create(context: Context, htmlBuilderPath: String, maxZoomScale: Float)

    /**
     * This overload takes a book descriptor plus a flag; another takes the descriptor alone, and
     * two take a path string with a Long foreign ID.
     */
    fun playBook(book: ClientBookInfoInterface, isJumpToBookInNative: Boolean)

    /**
     * Needs a user token on top of the path and ID; the overload below takes no token.
     */
    fun playBook(path: String, foreignID: Long, usertoken: String)

    fun playBook(localPath: String, bookForeignID: Long)
    /**
     * The listener type is nullable, so implementers must accept null here.
     */
    fun setOnTouchlistener(onTouchListener: View.OnTouchListener?)

    /**
     * Takes the TextAlignment enum, while setPageTextAlignment takes a raw string.
     */
    fun setReaderTextAlignment(alignment: TextAlignment)

    fun changeReaderMode(readerMode: String)

    fun setReaderBackgroundColor(backgroundColor: String)

    fun setReaderFontColor(fontColor: String)

    fun setReaderFontFamily(font: ReaderFontFamily)

    fun setPageTextAlignment(align: String)

    fun setPageLineSpacing(pageLineSpacing: String)

    fun setPageMargin(margin: String)

    fun setPageFontFamily(fontname: String)

    /**
     * Both arguments are nullable, so either view or listener may be absent.
     */
    fun setPageScrollSeekbarView(pagescrollSeekbar: View?, iSliderChangeListner: ISliderChangeListner?)

    fun setHighlightActionView(highlightActionView: HighlightActionView?)

    fun onSettingPanelScrollSwitchClicked(turnOn: Boolean)

    /**
     * The colour string travels with the switch state, so the caller picks the night background.
     */
    fun onSettingPanelNightSwitchClicked(turnOn: Boolean, nightBackgroundColor: String)

    fun onSettingPanelSepiaModeClicked(turnOn: Boolean, sepiaBackgroundColor: String)

    fun onSettingPanelSeekBarClicked(fontSize: Int)

    fun isElasticSearchActive(isActive: Boolean)

    fun onNextClickElasticSearch()

    fun onPreviousClickElasticSearch()

    fun clearAllElasticSearchData()

    /**
     * The only member that returns search results; they arrive as a List<SearchItemVO> emitted by
     * an RxJava Observable, so nothing is delivered until a caller subscribes.
     */
    fun searchText(searchedText: String): Observable<List<SearchItemVO>>

    fun highlightTempElasticSearch(searchedText: String, tmpBackgroundColor: String, searchHighlightedColor: String, elasticsearchHighlightItemPosition : Int)

    fun setSearchHighlightColor(backgroundColor: String)

    /**
     * Overload of the one-argument version above, adding a text colour.
     */
    fun setSearchHighlightColor(textColor: String, backgroundColor: String)

    /**
     * The current item is nullable; the three Boolean flags are separate switches with no combined
     * type.
     */
    fun highlightSearchText(searchedText: String, currentSearchItemVO: SearchItemVO?, isFromSearch: Boolean, isPreviousFromSearch: Boolean, isIndexBasedHighlightRequired : Boolean)

    /**
     * One of three highlightText overloads: background only, text plus background, or a whole
     * HighlightVO.
     */
    fun highlightText(backgroundHexColor: String)

    fun highlightText(colorHexText: String, bgColorHexCode: String)

    fun closeHighLight()

    fun isHighlightActive(isActive: Boolean)

    fun setNewBookmarkData(bookMarkList: ArrayList<BookMarkVO>)

    fun isPenActive(): Boolean

    fun setPenColor(penColor: String)

    fun isPenMarkerActive(isActive: Boolean)

    fun onStickyNoteCancelClick()

    fun onDualPageModeClicked(pageFormat: String)

    fun isStickyNoteActive(active: Boolean)

    fun isAnnotationActive(): Boolean

    fun removeAnnotationView(editTextOfAnnotation: ScalableEditText, shouldSaveEditTextContent: Boolean)

    /**
     * Returns a HighlightVO or null for the point, so callers must handle null.
     */
    fun isPointValid(point: Point): HighlightVO?

    fun clearAllHighlights()

    fun changeReaderFontSize(fontSize: Int)

    fun getCurrentPageAudioSyncList(folioId: String)
    fun getCurrentPageAudioSyncListReadAloud(folioId: String)

    /**
     * folioId may be null here, unlike loadLastVisitedPage, which requires it.
     */
    fun loadAsset(assetType: AssetType, folioId: String?)
    fun loadAssetForReview(assetType: AssetTypeForReview, folioId: String?)
    fun loadLastVisitedPage(folioId: String)
    fun setEqEditorButton(iconButton: IconButton)

    fun setCurrentItem(currentItem: Int)

    fun setBookmarkView(bookmarkView: View, currentFolioId: String)

    fun setBookmarkData(bookMarkList: ArrayList<BookMarkVO>)

    fun setPrintPageView(printView: View, currentFolioId: String)

    fun setDefaultLoaderColor(defaultLoaderColor: Int)

    fun hideDefaultActionButtons()

    fun openDefaultFontSettingsPopup()

    fun hideDefaultLoader()

    fun enableTextSelectionPopup()

    fun disableTextSelectionPopup()
    fun isProtractorActive(isActive: Boolean)
    fun isTextAnnotationActive(active: Boolean)

    /**
     * Returns the matching ScalableEditText or null for the touched point.
     */
    fun isTouchPointValid(point: Point): ScalableEditText?

    fun startDragView(view: View)

    fun addTextAnnotationDeleteButton(
        deleteTextAnnotationButton: CustomFloatingActionButton,
        currentFolioId: String
    )

    fun pageMode(pageMode: Int)

    fun highlightAtPosition(highlightPosition: Int)

    fun drawSequesntialSearchHighlight()
    fun tobNavigatePage(bookMarkVo: BookMarkVO?)

    fun clearSearchHighlight()
    fun hightlightItemClicked(shouldRemoveHighlight: Boolean)

    /**
     * The HighlightVO argument is nullable.
     */
    fun mydataNavigatePage(
        vo: HighlightVO?
    )

    fun openProtractor()

    fun drawNote(drawNoteVO: HighlightVO?)

    fun deleteHighlight(highlightVO: HighlightVO?)

    fun startDragAnnotation(view: View)

    fun autoPageChange(toPageNumber: Int)

    fun setFontFamily(fontFamilyName: String)

    /**
     * baseUrl and anchor may be null, while pageId and both Booleans are required.
     */
    fun navigatePage(
        pageId: Int, baseUrl: String?, anchor: String?, isMobile: Boolean, pageIndex: Boolean)


    fun setFontStyle(fontStyle: FONT_STYLE)

    fun playBook(book: ClientBookInfoInterface)

    fun pageSwipeOn()
    fun pageSwipeOff()
    fun onEqButtonClicked()

    fun resetFontSettings()
    fun setPenSize(penSize: Int)


    fun drawTextAnnotation(scalableEditText: ScalableEditText?)

    fun highlightText(highlightVO: HighlightVO)

    /**
     * Takes two Ints, a zoom type and a level, with no range fixed by the interface.
     */
    fun zoomLevel(zoomType: Int, zoomLevel: Int)

}
