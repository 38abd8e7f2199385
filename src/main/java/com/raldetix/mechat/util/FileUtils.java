package com.raldetix.mechat.util;

import android.os.Environment;

import java.io.File;

/**
 * Pictures are kept in the app's folder on external storage.
 */
public class FileUtils {

    /**
     * Returns null when external storage is not mounted or the folder can't be made.
     */
    public static File getExternalDir() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "mechat");
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }

    /**
     * The file the crop screen writes to; one file, overwritten by each crop.
     */
    public static File getExternalTempFile() {
        File dir = getExternalDir();
        return new File(dir != null ? dir : Environment.getDownloadCacheDirectory(), "crop_temp.jpg");
    }
}
