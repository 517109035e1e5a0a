/*
 * Pairs a chapter title with its audio duration, and both fields can be changed.
 */
package com.rentalio.bookreader.views.audiobook.model

data class ChaptersModel(
    var chapterTitle : String,
    var chapterAudioDuration : Int
)
