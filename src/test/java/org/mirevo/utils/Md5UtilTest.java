package org.mirevo.utils;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

/** A file's checksum is the same 32 hex digits that md5 gives for its text. */
public class Md5UtilTest {

    @Test
    public void fileChecksumKeepsItsLeadingZero() throws Exception {
        File file = File.createTempFile("md5", ".txt");
        file.deleteOnExit();
        // its MD5 is 0745e47b…
        Files.write(file.toPath(), "task11".getBytes(StandardCharsets.UTF_8));
        assertEquals(Md5Util.md5("task11"), Md5Util.fileMd5(file));
    }
}
