/*
 * Relays bookmark add and cancel actions to a single stored IBookMarkCallBacks; addCallBack must
 * run first, since the lateinit field throws when unset, and later calls replace it.
 */
package com.rentalio.bookreader.views.audiobook.controllers

object HDAudioBookMarkController
{
    private lateinit var iBookMarkCallBacks: IBookMarkCallBacks
    fun initializer()
    {

    }
    fun addCallBack(bookMarkCallBacks: IBookMarkCallBacks)
    {
        iBookMarkCallBacks = bookMarkCallBacks;
    }

    fun addBookMark(title: String, timeInString: String, timeInInt : Int)
    {
        iBookMarkCallBacks.didTapOnAdd(title, timeInString, timeInInt)
    }

    fun cancelBookMark()
    {
        iBookMarkCallBacks.didTapOnCancel()

    }
}
