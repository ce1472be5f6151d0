package com.belveto.model;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage: one sub-folder of pictures per snapped video.
 */
public class FileUtils {
    public static final File APP_DIRECTORY = new File(Environment.getExternalStorageDirectory(), "Video2Pic");
    /**
     * The folder of the video being snapped; set by createImageDirectory.
     */
    public static File IMAGE_DIR;

    public static void createImageDirectory(String videoName) {
        IMAGE_DIR = new File(APP_DIRECTORY, videoName);
        IMAGE_DIR.mkdirs();
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFile(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
