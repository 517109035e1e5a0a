package com.rentalio.commons.interfaces;

/**
 * An object that holds listeners, tasks or views and releases them when its owner goes away.
 */
public interface IDestroyable {

    void destroy();
}
