package com.norlatra.common.util;

import java.nio.charset.Charset;

public final class StringUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** True for null, empty, or whitespace only. */
    public static boolean isTrimEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** Replaces every emoji (a supplementary-plane code point, or one in the symbol blocks) by replacement. */
    public static String filterEmoji(String source, String replacement) {
        if (source == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(source.length());
        for (int i = 0; i < source.length(); ) {
            int cp = source.codePointAt(i);
            i += Character.charCount(cp);
            boolean emoji = cp > 0xFFFF || (cp >= 0x2600 && cp <= 0x27BF) || cp == 0xFE0F || cp == 0x200D;
            if (emoji) {
                sb.append(replacement);
            } else {
                sb.appendCodePoint(cp);
            }
        }
        return sb.toString();
    }

    /** The longest prefix whose UTF-8 encoding fits in maxBytes, never splitting a character. */
    public static String truncateTextByByteLimit(String text, int maxBytes) {
        if (text == null || text.getBytes(UTF_8).length <= maxBytes) {
            return text;
        }
        int bytes = 0;
        int end = 0;
        while (end < text.length()) {
            int cp = text.codePointAt(end);
            int len = new String(Character.toChars(cp)).getBytes(UTF_8).length;
            if (bytes + len > maxBytes) {
                break;
            }
            bytes += len;
            end += Character.charCount(cp);
        }
        return text.substring(0, end);
    }
}
