/*
 * Lets the host screen react when the audiobook back button is tapped.
 */
package com.rentalio.bookreader.views.audiobook.controllers

interface IHDKitabooAudioControllerCallBack {
    fun didTapOnBackButton()
}
