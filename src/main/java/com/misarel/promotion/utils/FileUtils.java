/*
 * Static file helpers for Android: pick a directory for downloads, expose the external storage
 * root, and rename, test or delete files by path. The rename and exists helpers catch exceptions
 * and return false; deleteFile also returns false on an exception.
 */
package com.misarel.promotion.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {

    public static String getDownloadPath(Context context) {
        // getExternalFilesDir returns null when external storage is not available, so the
        // app-private internal files directory is used instead.
        File downloadFolder = context.getExternalFilesDir(null);
        if (downloadFolder != null) {
            return downloadFolder.getAbsolutePath();
        } else return context.getFilesDir().getAbsolutePath();
    }

    public static File getSDKPath() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * File.renameTo reports failure by returning false; an exception thrown while renaming also
     * yields false.
     */
    public static boolean renameFile(String oldName, String newName) {
        boolean result = false;
        try {
            File file = new File(oldName);
            File newFile = new File(newName);
            result = file.renameTo(newFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isExist(String fileName) {
        boolean result = false;
        try {
            File file = new File(fileName);
            result = file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns false both when the file does not exist and when deletion fails, so callers cannot
     * tell those cases apart.
     */
    public static Boolean deleteFile(String filepath) {
        try {
            if (isExist(filepath)) {
                File file = new File(filepath);
                return file.delete();
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
