/*
 * Reports table-of-contents taps: bookmark taps carry the BookMarkVO, and play/pause carries the
 * child item, its position and selected flag.
 */
package com.rentalio.bookreader.views.audiobook.controllers

import com.rentalio.customui.datamodel.BookMarkVO

interface IHDAudioTOCControllerCallBacks {
    fun tapOnChapter()
    fun tapOnTranscript()
    fun tapOnBookMark(chapter: BookMarkVO)
    fun tapOnBookMarkDelete(chapter: BookMarkVO)
    fun tapOnPlayPause(
        content: HDAudioBookModel.Children,
        position: Int,
        isSelected: Boolean
    )
}
