package org.ta.easy.utils;

/** Text helpers for labels. */
public class UIUtil {

    /** The text with its first character in upper case; null and "" stay as they are. */
    public static String UpFirstSymbol(String text) {
        if (text == null || text.isEmpty()) return text;
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }
}
