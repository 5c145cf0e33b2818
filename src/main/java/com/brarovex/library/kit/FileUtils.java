/*
 * Creates and checks files under the app's external download directory, whose path is resolved
 * once when the class loads.
 */
package com.brarovex.library.kit;

import com.brarovex.library.BaseApplication;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    public static String rootFile = BaseApplication.getContext().getExternalFilesDir("download").getPath();

    public static boolean isFileExist(String fileName) {
        return new File(rootFile, fileName).exists();
    }

    public static File createFile(String fileName) {
        File file = new File(rootFile, fileName);
        // Parent folders are made first, so nested names like a/b.pdf work; an IOException is
        // printed, and the File is returned anyway.
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
