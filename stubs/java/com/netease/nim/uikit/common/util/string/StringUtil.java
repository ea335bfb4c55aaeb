// Stand-in for the NIM UIKit (com.netease.nim.uikit.common.util.string), not served by the
// registry.
package com.netease.nim.uikit.common.util.string;

public class StringUtil {

    /** Length with each non-ASCII character counted twice. */
    public static int counterChars(String str) {
        int n = 0;
        for (int i = 0; i < str.length(); i++) {
            n += str.charAt(i) < 0x80 ? 1 : 2;
        }
        return n;
    }

    public static String removeBlanks(String content) {
        return content == null ? null : content.replaceAll("\\s", "");
    }
}
