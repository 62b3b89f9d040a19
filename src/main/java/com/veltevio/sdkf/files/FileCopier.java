/*
 * Copies one file to another by path through FileUtils, which logs failures instead of throwing.
 */
package com.veltevio.sdkf.files;

import com.veltevio.sdkf.util.FileUtils;

import java.io.File;

public class FileCopier {

    public static void copy(File from, File to) {
        FileUtils.copy(from.getPath(), to.getPath());
    }
}
