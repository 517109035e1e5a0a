package com.rentalio.customui.interfaces;

/**
 * A class the book is read in, as the reader's sharing settings see it.
 */
public interface IClass {

    String getID();
}
