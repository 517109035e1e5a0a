package com.rentalio.epubreader.fixedepubreader.Views;

/**
 * Made with each EpubPagerAdapter; it holds nothing of its own.
 */
public class PagerHelper {
}
