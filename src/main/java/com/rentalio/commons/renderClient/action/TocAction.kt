package com.rentalio.commons.renderClient.action

import com.rentalio.customui.datamodel.BookMarkVO
import java.util.ArrayList

/**
 * Carries the book's current bookmark list.
 */
data class TocAction(val bookmarks: ArrayList<BookMarkVO>)
