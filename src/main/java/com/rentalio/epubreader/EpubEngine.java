package com.rentalio.epubreader;

/**
 * The reader engine a ReflowableWebView is given to run its page with; the page script does the
 * work, so nothing is kept here.
 */
public class EpubEngine {
}
