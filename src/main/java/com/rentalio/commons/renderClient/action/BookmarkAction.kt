/*
 * Wraps a single BookMarkVO as one read-only bookmark value.
 */
package com.rentalio.commons.renderClient.action

import com.rentalio.customui.datamodel.BookMarkVO

class BookmarkAction(val bookmark: BookMarkVO)
