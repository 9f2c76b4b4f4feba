/*
 * Static string helpers: a 31-multiplier hash over a string's characters, a null-or-empty test,
 * and conversion of boxed primitives and other objects to text.
 */
package com.ta.utdid2.android.utils;

public class f {

    /* calculate string's real hashcode with using 31-driver  */
    public static int b(String str) {
        int hash = 0;
        // Multiplies the running hash by 31 and adds each char, wrapping on int overflow, the same
        // formula as String.hashCode; "ab" gives 97*31+98 = 3105, an empty string gives 0, and a
        // null argument throws.
        if (hash == 0 && str.length() > 0) {     
            char val[] = str.toCharArray();
            for (int i = 0; i < val.length; i++) {                            
                hash = 31*hash + val[i];
            }   
        }   
        return hash;
    }
    
    public static boolean a(String str) {
        return str == null || str.length() <= 0;
    }

    /**
     * Returns "" for null, the string itself for a String, and otherwise the value's decimal or
     * toString text, so Integer 7 gives "7".
     */
    public static String a(Object value) {
        if (null != value) {
            if (value instanceof String) {
                return (String)value;
            } else if (value instanceof Integer) {
                return ""+((Integer)value).intValue();
            } else if (value instanceof Long) {
                return ""+((Long)value).longValue();
            } else if (value instanceof Double) {
                return ""+((Double)value).doubleValue();
            } else if (value instanceof Float) {
                return ""+((Float)value).floatValue();
            } else if (value instanceof Short) {
                return ""+((Short)value).shortValue();
            } else if (value instanceof Byte) {
                return ""+((Byte)value).byteValue();
            } else if (value instanceof Boolean) {
                return ((Boolean)value).toString();
            } else if (value instanceof Character) {
                return ((Character)value).toString();
            } else {
                return value.toString();
            }
        } else {
            return "";
        }

    }

}
