/*
 * Holds a key string and uses it with a caller's string in utils.a.b. The constructor rewrites the
 * key once through utils.b.b, so both methods use the rewritten value. Method a returns the
 * utils.a.b output directly. Method b turns that output into bytes with utils.b.a and returns them
 * as a String.
 */
package com.ta.utdid2.device;

public class f {

    private String a = "XwYp8WL8bm6S4wu6yEYmLGy4RRRdJDIhxCBdk3CiNZTwGoj1bScVZEeVp9vBiiIsgwDtqZHP8QLoFM6o6MRYjW8QqyrZBI654mqoUk5SOLDyzordzOU5QhYguEJh54q3K1KqMEXpdEQJJjs1Urqjm2s4jgPfCZ4hMuIjAMRrEQluA7FeoqWMJOwghcLcPVleQ8PLzAcaKidybmwhvNAxIyKRpbZlcDjNCcUvsJYvyzEA9VUIaHkIAJ62lpA3EE3H";

    public f() {
        this.a = com.ta.utdid2.android.utils.b.b(this.a.getBytes(), 0);
    }

    public String a(String packedUtdid) {
        return com.ta.utdid2.android.utils.a.b(this.a, packedUtdid);
    }

    /**
     * Returns null when utils.f.a returns true for the utils.a.b output, or when utils.b.a throws
     * IllegalArgumentException.
     */
    public String b(String utdidWithBase64) {
        String deciphered = com.ta.utdid2.android.utils.a.b(this.a, utdidWithBase64);
        if (!com.ta.utdid2.android.utils.f.a(deciphered)) {
            try {
                byte[] utdidBytes = com.ta.utdid2.android.utils.b.a(deciphered, 0);
                return new String(utdidBytes);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return null;
    }
}
