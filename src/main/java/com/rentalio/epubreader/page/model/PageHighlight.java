package com.rentalio.epubreader.page.model;

/**
 * A highlight drawn on a fixed-layout page.
 */
public class PageHighlight {
}
