/*
 * Stand-in for com.ta.utdid2.core.persistent.d, missing from the sources: a folder of key-value
 * files; a(name, mode) opens the file of that name in it as a b (mode is not used).
 */
package com.ta.utdid2.core.persistent;

import java.io.File;

public class d {

    private final File folder;

    public d(String folderPath) {
        folder = new File(folderPath);
    }

    public b a(String fileName, int mode) {
        return new b(new File(folder, fileName));
    }
}
