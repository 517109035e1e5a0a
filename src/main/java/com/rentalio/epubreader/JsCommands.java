package com.rentalio.epubreader;

import org.json.JSONObject;

/**
 * Builds a call of a function of the reader's page script. Strings are quoted as JSON so any
 * text can be passed; numbers and booleans go as they are. For example
 * build("setFontSize", "textSizeTwo") gives setFontSize("textSizeTwo").
 */
public final class JsCommands {

    private JsCommands() {
    }

    public static String build(String function, Object... args) {
        StringBuilder call = new StringBuilder(function).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                call.append(',');
            }
            Object arg = args[i];
            if (arg == null) {
                call.append("null");
            } else if (arg instanceof Number || arg instanceof Boolean) {
                call.append(arg);
            } else {
                call.append(JSONObject.quote(arg.toString()));
            }
        }
        return call.append(')').toString();
    }
}
