package com.rentalio.customui.toc.tob;

import com.rentalio.customui.datamodel.BookMarkVO;

/**
 * A tap on a bookmark in the table of bookmarks.
 */
public interface OnTOBItemClick {

    void onTobitemClick(BookMarkVO vo);
}
