package com.rentalio.bookreader.views.audiobook.controllers

/**
 * Implemented by the host screen to take the narration speed chosen in the speed pop-up.
 */
interface IHDNarrationSpeedCallBack {
    // speedPosition is an index into HDNarrationSpeedController's speed list.
    fun didTapOnApply(speedPosition: Int)
    fun didTapOnCancelSpeed()
}
