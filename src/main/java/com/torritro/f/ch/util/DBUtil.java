/*
 * Copies a database bundled as a raw resource into the app's database directory as food_temper.db.
 * The caller picks between always overwriting the file and copying only when no file exists yet.
 * After a failed copy the file is deleted, so the next non-forced import tries again.
 */
package com.torritro.f.ch.util;

import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBUtil {

    public final static String DATABASE_FOOD_TEMPER_FILENAME = "food_temper.db";

    /**
     * @Desc 将数据库文件拷贝到databases目录下
     */
    private static void copyDbFiles() {
        // getDatabasePath gives the path only; the directory and the file may not exist yet.
        File desDbFile = ApplicationEx.getInstance().getDatabasePath(DATABASE_FOOD_TEMPER_FILENAME);
        try {
            if (!desDbFile.getParentFile().exists()) {
                // mkdir creates just one missing level of directories.
                desDbFile.getParentFile().mkdir();
            }

            if (!desDbFile.exists()) {
                desDbFile.createNewFile();
            }
            // The streams are closed in nested finally blocks, so out is closed before in even
            // when a read or write fails.
            InputStream in = ApplicationEx.getInstance().getResources().openRawResource(
                    R.raw.food_temper);
            try {
                FileOutputStream out = new FileOutputStream(desDbFile);
                try {
                    // Copies in 8192-byte chunks, writing only len bytes each time so a short last
                    // read adds no stale bytes.
                    byte[] buftest = new byte[8192];
                    int len;
                    while ((len = in.read(buftest)) != -1) {
                        out.write(buftest, 0, len);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }

        } catch (IOException ioe) {
            // Failures are printed and the incomplete file is removed so a later import copies again.
            ioe.printStackTrace();
            desDbFile.delete();
        }
    }

    /**
     * @param force 是否强制拷贝数据库文件
     * @Desc 导入数据库文件
     */
    public static void importData(boolean force) {
        // A forced import overwrites any existing file; otherwise an existing file is kept even if
        // its content differs from the resource.
        if (force) {
            copyDbFiles();
        } else {
            if (!isDbExist()) {
                copyDbFiles();
            }
        }
    }

    /**
     * Checks only that the file exists, not its size or content.
     */
    public static boolean isDbExist() {
        String dbPath = ApplicationEx.getInstance().getDatabasePath(DATABASE_FOOD_TEMPER_FILENAME).getAbsolutePath();
        File file = new File(dbPath);
        return file.exists();
    }

}
