/*
 * Stand-in for com.ta.utdid2.android.utils.a, a keyed cipher missing from the sources: a plain
 * symmetric cipher, each char XORed with the key's char at the same place (the key repeated).
 * It is not the original cipher and turns nothing hidden in the sources back into text.
 */
package com.ta.utdid2.android.utils;

public class a {

    public static String b(String key, String data) {
        if (data == null || key == null || key.length() == 0) {
            return null;
        }
        char[] out = new char[data.length()];
        for (int i = 0; i < out.length; i++) {
            out[i] = (char) (data.charAt(i) ^ key.charAt(i % key.length()));
        }
        return new String(out);
    }
}
