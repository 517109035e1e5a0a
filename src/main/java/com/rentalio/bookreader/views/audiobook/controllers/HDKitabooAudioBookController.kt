/*
 * Holds audiobook session state in one shared object and routes UI actions outward. Playback
 * controls go to the registered HDAudioBookPlayer, back taps go to the registered callback, and
 * chapter and bookmark data go to HDAudioTOCController. Both addCallBack and addPlayerCallBack
 * must run before any action method, because those fields are lateinit and reading them unset
 * throws.
 */
package com.rentalio.bookreader.views.audiobook.controllers

import com.rentalio.customui.datamodel.BookMarkVO

object HDKitabooAudioBookController {
    lateinit var hdAudioBookPlayer : HDAudioBookPlayer
    lateinit var hdKitabooAudioBookCallBack: IHDKitabooAudioControllerCallBack
    /**
     * These four values keep their defaults until the matching setter runs, and the setters store
     * what they get without any checks.
     */
    var bookID : Long = 0
    var userId : Long = 0
    var bookVersions : String = ""
    var userToken : String = ""
    /**
     * A null model skips only the TOC step, while the player and speed steps still run.
     */
    fun initialize(hdAutoBookModel: HDAudioBookModel?){
        initializeHDAudioBookPlayer()
        if (hdAutoBookModel != null) {
            initializeHDAudioTOCController(hdAutoBookModel)
        }
        initializeHDNarrationSpeedController()
    }

    fun addCallBack(callbacks : IHDKitabooAudioControllerCallBack){
        hdKitabooAudioBookCallBack = callbacks
    }

    fun addPlayerCallBack(callback : HDAudioBookPlayer){
        hdAudioBookPlayer = callback
    }

    fun setUser(userID: Long){
        userId = userID
    }

    fun setToken(tokenValue : String){
        userToken = tokenValue
    }

    fun setBookId(bookId : Long){
        bookID = bookId
    }

    fun setBookVersion(bookVersion : String){
        bookVersions = bookVersion
    }

    private fun initializeHDAudioBookPlayer(){

    }

    private fun initializeHDAudioTOCController(hdAutoBookModel: HDAudioBookModel){
        HDAudioTOCController.setChapterData(hdAutoBookModel)
    }

    private fun initializeHDNarrationSpeedController(){

    }




    fun backButtonPressed(){
        // Throws UninitializedPropertyAccessException if addCallBack was never called.
        hdKitabooAudioBookCallBack.didTapOnBackButton()
    }

    /**
     * The list is passed on as given, so the TOC controller receives the caller's own instance.
     */
    fun initAllBookMarks(bookMarkVOs: ArrayList<BookMarkVO>){
        HDAudioTOCController.setBookMarkData(bookMarkVOs)
    }

    //Chapter related Controllers

    fun audioSeekBarDragged(progress: Int, fromUser: Boolean){
        // Progress and fromUser go through unchanged, so any range check or user-only filtering is
        // up to the player.
        hdAudioBookPlayer.seekBarDragged(progress, fromUser)
    }


    //action calls
    fun rewind(){
        // This method and the four below each forward one call to the player, which must already
        // be set through addPlayerCallBack.
        hdAudioBookPlayer.rewindAudio()
    }

    fun forward(){
        hdAudioBookPlayer.forwardAudio()
    }

    fun playNextChapter(){
        hdAudioBookPlayer.playNext()
    }

    fun playPreviousChapter(){
        hdAudioBookPlayer.playPrevious()
    }

    fun playAndPause(){
        hdAudioBookPlayer.playOrPause()
    }

}
