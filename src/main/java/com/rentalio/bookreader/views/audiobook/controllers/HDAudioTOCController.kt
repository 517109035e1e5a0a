/*
 * Holds table-of-contents, bookmark and callback state for the audiobook screens in a singleton
 * and relays chapter, play/pause and bookmark taps to one IHDAudioTOCControllerCallBacks.
 * setChapterData, setBookMarkData and addCallBack must run before the matching getters or tap
 * methods, since each reads a lateinit field that throws when unset. Chapter rows come only from
 * the first toc entry's children.
 */
package com.rentalio.bookreader.views.audiobook.controllers

import com.rentalio.bookreader.views.audiobook.model.ChaptersModel
import com.rentalio.customui.datamodel.BookMarkVO

object HDAudioTOCController
{
    private lateinit var audioTOCCallBack: IHDAudioTOCControllerCallBacks
    private lateinit var mediaToc: HDAudioBookModel
    private lateinit var chapterBookMarksList: ArrayList<ChaptersModel>
    private lateinit var bookMarkList : ArrayList<BookMarkVO>
    fun setChapterData(hdAutoBookModel: HDAudioBookModel?)
    {
        // A null model fails here with NullPointerException instead of keeping the previous one.
        mediaToc = hdAutoBookModel!!
    }

    fun setBookMarkData(bookMarkVOs: ArrayList<BookMarkVO>)
    {
        bookMarkList = bookMarkVOs
    }
    // returns a fixed set of sample chapter bookmarks
    fun getBookMarkList() : ArrayList<ChaptersModel>
    {
        // Each call builds a new list and replaces the stored one, so lists returned earlier are
        // not changed.
        chapterBookMarksList = ArrayList()
        chapterBookMarksList.clear()
        chapterBookMarksList.add(ChaptersModel("chapter 1", 10000))
        chapterBookMarksList.add(ChaptersModel("chapter 2", 20000))
        chapterBookMarksList.add(ChaptersModel("chapter 3", 40000))
        chapterBookMarksList.add(ChaptersModel("chapter 4", 60000))
        return chapterBookMarksList;
    }

    fun getBookMArkData() : ArrayList<BookMarkVO>
    {
        // Returns the same list object passed to setBookMarkData, so changes made by either side
        // are shared.
        return bookMarkList
    }
    fun setTranscriptData()
    {

    }

    fun getChapterData() : List<HDAudioBookModel.Children>
    {
         // Throws IndexOutOfBoundsException when toc is empty.
         var tocItem = mediaToc.toc[0]
        return tocItem.children;
    }

    fun getBookId()
    {

    }

    fun addCallBack(ihc: IHDAudioTOCControllerCallBacks)
    {
        audioTOCCallBack = ihc;
    }

    fun playPause(content: HDAudioBookModel.Children, position : Int, isSelected : Boolean )
    {
        audioTOCCallBack.tapOnPlayPause(content, position, isSelected)
    }

    fun tapOnChapter()
    {
        audioTOCCallBack.tapOnChapter()
    }

    fun playBookMark(chapter: BookMarkVO)
    {
        audioTOCCallBack.tapOnBookMark(chapter)
    }

    fun deleteBookMark(chapter: BookMarkVO)
    {
        audioTOCCallBack.tapOnBookMarkDelete(chapter)
    }

}
