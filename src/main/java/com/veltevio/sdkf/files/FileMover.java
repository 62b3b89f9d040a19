/*
 * Renames a file by path; the boolean from renameTo is not passed back to the caller.
 */
package com.veltevio.sdkf.files;

import java.io.File;

public class FileMover {

    public static void move(String from, String to) {
        new File(from).renameTo(new File(to));
    }
}
