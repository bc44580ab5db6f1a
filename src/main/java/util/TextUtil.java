/*
 * A single static helper that prepares downloaded feed text for an XML parser.
 */
package util;

import app.billing.Logger;

public final class TextUtil {

    public static final String TAG = Logger.tag(TextUtil.class);

    /**
     * Makes downloaded text parseable as XML: anything before the first "<" (a byte order mark or
     * other leading junk) is dropped, and so is every character XML 1.0 does not allow. Text
     * without a "<" is only cleaned of such characters.
     */
    public static String sanitize(String text) {
        int start = text.indexOf('<');
        if (start > 0) {
            text = text.substring(start);
        }
        StringBuilder out = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            // A lone surrogate comes back as its own value, which lies in none of the allowed
            // ranges, so it is dropped and i moves one char. 0xFFFE and 0xFFFF are dropped the
            // same way.
            int c = text.codePointAt(i);
            if (c == 0x9 || c == 0xA || c == 0xD
                    || (c >= 0x20 && c <= 0xD7FF)
                    || (c >= 0xE000 && c <= 0xFFFD)
                    || (c >= 0x10000 && c <= 0x10FFFF)) {
                out.appendCodePoint(c);
            }
            i += Character.charCount(c);
        }
        return out.toString();
    }
}
