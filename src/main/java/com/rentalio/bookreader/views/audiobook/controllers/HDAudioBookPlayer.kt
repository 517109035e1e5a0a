/*
 * Declares the playback controls a player exposes: play/pause, track skipping, skipping forward or
 * back, and seek-bar drags.
 */
package com.rentalio.bookreader.views.audiobook.controllers

interface HDAudioBookPlayer
{
   fun playOrPause()
   fun playNext()
   fun playPrevious()
   fun forwardAudio()
   fun rewindAudio()
   fun seekBarDragged(progress : Int, fromUser: Boolean)

}
