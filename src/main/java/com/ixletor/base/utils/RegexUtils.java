package com.ixletor.base.utils;

import java.util.regex.Pattern;

public class RegexUtils {
    /**
     * 15 digits: area, yymmdd birth date, sequence.
     */
    private static final String ID_CARD15 = "^[1-9]\\d{7}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}$";
    /**
     * 18 characters: area, yyyymmdd birth date (1800-2099), sequence, check digit 0-9 or X.
     */
    private static final String ID_CARD18 = "^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]$";

    public static boolean isIDCard15(String input) {
        return input != null && Pattern.matches(ID_CARD15, input);
    }

    public static boolean isIDCard18(String input) {
        return input != null && Pattern.matches(ID_CARD18, input);
    }
}
