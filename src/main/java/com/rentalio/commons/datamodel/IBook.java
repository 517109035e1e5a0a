package com.rentalio.commons.datamodel;

import com.rentalio.customui.Standard.TableOfELPSVo;
import com.rentalio.customui.Standard.TableOfExternalResourcesVo;
import com.rentalio.customui.Standard.TableOfTEKSVo;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.thumbnails.ThumbnailVO;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.customui.toc.TableOfContentVO;

import java.util.ArrayList;

/**
 * A book a Renderer has opened, as reported to the reader screen in onBookLoaded.
 */
public interface IBook {

    /**
     * The table of contents, top-level entries with their children.
     */
    ArrayList<TableOfContentVO> getTocdata();

    void setBookTitle(String bookTitle);

    /**
     * Which kind of reader shows the book.
     */
    EBookType getReaderType();

    /**
     * The book's pages in reading order (for a reflowable book, its chapters).
     */
    ArrayList<? extends IPage> getAllPageColl();

    /** The chapters of the book with the user's progress in each. */
    ArrayList<UserChapterVO> getBookTorUserVoList();

    /** The search index of the book's text. */
    ArrayList<SearchItemVO> getSearchlist();

    /** Page thumbnails for the thumbnail panel. */
    ArrayList<ThumbnailVO> getmThumbnailColl();

    /** Page thumbnails for the page seek bar on phones. */
    ArrayList<ThumbnailVO> getmThumbnailCollformobile();

    /** The TEKS standards the book covers. */
    ArrayList<TableOfTEKSVo> getTableOfTEKSVo();

    /** The ELPS standards the book covers. */
    ArrayList<TableOfELPSVo> getTableOfELPSVo();

    /** The external resources listed with the book. */
    ArrayList<TableOfExternalResourcesVo> getExternalResourcesVocoll();

    /** Whether the book is assigned to a class of the user. */
    boolean IsClassAssociated();
}
