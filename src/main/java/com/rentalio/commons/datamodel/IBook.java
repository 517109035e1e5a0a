package com.rentalio.commons.datamodel;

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
}
