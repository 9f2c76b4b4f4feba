package com.selvenex.mkmoney.ui.utils;

import java.math.BigDecimal;

public class NumberUtils {
    /** 保留2位小数，四舍五入 */
    public static double round2(double value) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675 (stored just below) rounds
        // to 2.67.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

}
