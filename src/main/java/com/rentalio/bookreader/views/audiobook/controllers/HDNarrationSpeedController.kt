/*
 * Supplies a fixed set of seven narration speeds and relays the user's apply or cancel choice to
 * one registered IHDNarrationSpeedCallBack. applySpeed sends a list position rather than a rate,
 * so the receiver indexes into audioNarrationSpeedList to get the speed.
 */
package com.rentalio.bookreader.views.audiobook.controllers

import android.graphics.Color
import unnamed.AudioNarrationSpeedModel

object HDNarrationSpeedController {
    private val narrationSpeedList = ArrayList<AudioNarrationSpeedModel>()
    /**
     * This must be set through addCallBack before applySpeed or cancelSpeed runs, or the lateinit
     * read throws.
     */
    private lateinit var speedNarrationCallBack: IHDNarrationSpeedCallBack

    fun addCallBack(speedCallBack : IHDNarrationSpeedCallBack){
        speedNarrationCallBack = speedCallBack
    }

    fun initializer(currentSpeed: Float, color: Color){

    }

    /**
     * Rebuilds the shared list on each read and returns that same instance, so earlier references
     * see it cleared and refilled. Index 2 is 1x.
     */
    val audioNarrationSpeedList: ArrayList<AudioNarrationSpeedModel> get() {
        // Clearing first keeps repeated reads at seven entries instead of adding duplicates.
        narrationSpeedList.clear()
        narrationSpeedList.add(AudioNarrationSpeedModel("0.5x",0.50f))
        narrationSpeedList.add(AudioNarrationSpeedModel("0.8x",0.80f))
        narrationSpeedList.add(AudioNarrationSpeedModel("1x",1.0f))
        narrationSpeedList.add(AudioNarrationSpeedModel("1.2x",1.20f))
        narrationSpeedList.add(AudioNarrationSpeedModel("1.5x",1.5f))
        narrationSpeedList.add(AudioNarrationSpeedModel("2x",2f))
        narrationSpeedList.add(AudioNarrationSpeedModel("3x",3f))
        return narrationSpeedList
    }

    /**
     * For example, position 4 stands for the 1.5x entry.
     */
    fun applySpeed(speedPosition: Int){
        speedNarrationCallBack.didTapOnApply(speedPosition)
    }

    fun cancelSpeed(){
        speedNarrationCallBack.didTapOnCancelSpeed()
    }



}
