package com.rentalio.bookreader.views.link;

/**
 * Plays a link's HTML page (the "path" extra, usually a file of the book) full screen; the same
 * screen as LinkWebViewPlayer, under the name the readers start.
 */
public class Webplayer extends LinkWebViewPlayer {
}
