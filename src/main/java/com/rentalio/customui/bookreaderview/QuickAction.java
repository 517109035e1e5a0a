package com.rentalio.customui.bookreaderview;

/**
 * A popup of actions shown over the page.
 */
public class QuickAction {
}
