package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import java.util.regex.Pattern;

/**
 * Checks a colour code of the form #RGB or #RRGGBB (the '#' may be left out).
 */
public class HexValidator {

    private static final Pattern HEX_PATTERN = Pattern.compile("^#?([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$");

    public boolean validate(String hex) {
        return hex != null && HEX_PATTERN.matcher(hex).matches();
    }
}
