/*
 * Reports a bookmark dialog's result: cancel, or add with title and time.
 */
package com.rentalio.bookreader.views.audiobook.controllers

interface IBookMarkCallBacks {
    fun didTapOnCancel()
    fun didTapOnAdd(title: String, timeInString: String, timeInInt: Int)
}
