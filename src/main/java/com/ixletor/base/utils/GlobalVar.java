package com.ixletor.base.utils;

public class GlobalVar {
    private static final int[] FIRST_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};

    /**
     * Zodiac sign of a birthday; month is 1-12. Before the month's first day of the next sign it is
     * still the previous sign, e.g. 1-19 is 摩羯座 and 1-20 is 水瓶座.
     */
    public static String getConstellation(int month, int day) {
        return day < FIRST_DAYS[month - 1] ? CONSTELLATIONS[month - 1] : CONSTELLATIONS[month];
    }
}
