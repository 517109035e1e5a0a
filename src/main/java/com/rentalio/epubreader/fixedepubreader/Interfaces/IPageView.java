package com.rentalio.epubreader.fixedepubreader.Interfaces;

/**
 * A page view of a fixed-layout book.
 */
public interface IPageView {
}
