package com.selvenex.mkmoney.ui.utils;

import java.math.BigDecimal;

public class NumberUtils {
    /** 保留2位小数，四舍五入 */
    public static double round2(double value) {
        // BigDecimal.valueOf takes the double's shortest decimal form, so 2.675 rounds to 2.68.
        return BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

}
