/*
 * Declares a single no-argument callback, onConfigChanged, for implementers that react to a
 * configuration change.
 */
package com.rentalio.bookreader.EquationEditor;

public interface MathKeyboardConfigurationCallback {

    void onConfigChanged();
}
