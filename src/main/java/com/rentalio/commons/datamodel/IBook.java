package com.rentalio.commons.datamodel;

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
}
