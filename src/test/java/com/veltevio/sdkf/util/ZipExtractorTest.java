/*
 * Plain JUnit tests for ZipExtractor that need no Android runtime, with a TemporaryFolder holding
 * the zip files.
 */
package com.veltevio.sdkf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipExtractorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void compareVersionComparesNumberByNumber() {
        // Segments compare as numbers, so 9 below 10 gives -1 where text order would not; ""
        // splits into one non-numeric segment counted as 0, and the third segment 0 against 1
        // makes it lower than "0.0.1".
        assertEquals(-1, ZipExtractor.compareVersion("1.0.9", "1.0.10"));
        assertEquals(0, ZipExtractor.compareVersion("1.2.0", "1.2.0"));
        assertEquals(-1, ZipExtractor.compareVersion("", "0.0.1"));
    }

    @Test
    public void extractFailsForMissingEntry() throws IOException {
        File zip = folder.newFile("plugin.apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("other.json"));
        }
        // The zip holds only other.json, so getEntry finds nothing and success stays false.
        assertFalse(ZipExtractor.extract(zip, folder.getRoot().getPath(), "plugin_info.json", false).success);
    }
}
