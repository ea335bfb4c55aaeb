/*
 * Formats an amount with exactly two decimals, rounding half up first, e.g. 3.456 gives "3.46" and
 * 2 gives "2.00".
 */
package com.ixletor.base.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberUtils {

    public static String totalMoney(double money) {
        BigDecimal bigDecimal = new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP);
        double price = bigDecimal.doubleValue();
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(price);
    }
}
