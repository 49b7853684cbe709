package com.selnenia.pslschedule.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /**
     * Work folder for camera shots and edits. It differs from "PSL Schedule Photo Editor", the
     * folder that My Work lists, so these files are not shown there.
     */
    private static final String EDIT_FOLDER = "PSL Schedule Photo Frame";

    /**
     * Returns a .jpg file that does not exist yet in the work folder, or null when the folder can't
     * be made.
     */
    public static File genEditFile() {
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator + EDIT_FOLDER);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        long time = System.currentTimeMillis();
        File file = new File(folder, "IMG_" + time + ".jpg");
        while (file.exists()) {
            time++;
            file = new File(folder, "IMG_" + time + ".jpg");
        }
        return file;
    }
}
