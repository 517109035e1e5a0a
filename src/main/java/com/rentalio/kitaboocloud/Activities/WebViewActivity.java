package com.rentalio.kitaboocloud.Activities;

import com.rentalio.bookreader.views.link.LinkWebViewPlayer;

/**
 * The reader's in-app browser for a web link: the same screen as LinkWebViewPlayer, taking the
 * "path" and "isOriantationLocked" extras.
 */
public class WebViewActivity extends LinkWebViewPlayer {
}
