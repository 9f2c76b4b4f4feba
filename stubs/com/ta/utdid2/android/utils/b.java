/*
 * Stand-in for com.ta.utdid2.android.utils.b, a Base64 helper missing from the sources: hands on to
 * android.util.Base64.
 */
package com.ta.utdid2.android.utils;

import android.util.Base64;

public class b {

    /** Encodes. */
    public static String b(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }

    /** Decodes; throws IllegalArgumentException on bad input. */
    public static byte[] a(String input, int flags) {
        return Base64.decode(input, flags);
    }
}
