package com.rentalio.epubreader.datamodel;

/**
 * An annotation made in the open book.
 */
public class AnnotationVO {
}
