package com.rentalio.commons.datamodel;

/**
 * A page a Renderer shows and reports to the reader screen.
 */
public interface IPage {
}
