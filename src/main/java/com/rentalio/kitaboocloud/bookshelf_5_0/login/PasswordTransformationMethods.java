/*
 * Password text is shown through a wrapper that takes its length from the source but reports an
 * asterisk for every character, so the typed characters never reach the screen.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.login;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * Masks every character of the password field with an asterisk, the last one typed included.
 */
public class PasswordTransformationMethods extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new AsteriskSequence(source);
    }

    private static class AsteriskSequence implements CharSequence {
        private final CharSequence source;

        AsteriskSequence(CharSequence source) {
            this.source = source;
        }

        @Override
        public int length() {
            // Read from the source on each call, not fixed when the wrapper is made.
            return source.length();
        }

        @Override
        public char charAt(int index) {
            return '*';
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // Stays masked: the range 2 to 5 of any source gives three asterisks.
            return new AsteriskSequence(source.subSequence(start, end));
        }

        @Override
        public String toString() {
            // Built from length() so the string matches charAt; a four-character source gives
            // "****".
            char[] stars = new char[length()];
            java.util.Arrays.fill(stars, '*');
            return new String(stars);
        }
    }
}
