/*
 * Size text and existence checks for files, plus a flat listing of one directory filtered by file
 * extension. The listing does not recurse into subdirectories.
 */
package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * File helpers of the export screens.
 */
public class FileUtils {

    /** "1.2 MB" style size text. */
    public static String formatFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    /** Files directly in {@code dir} whose extension, upper-cased, is one of {@code extensions}. */
    public static List<File> listFilesInDirWithFilter(String dir, String... extensions) {
        List<File> result = new ArrayList<>();
        // A null dir, a path that is not a directory, or a listing error all give a null array,
        // which returns an empty list.
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) {
            return result;
        }
        for (File file : files) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            // Directories and names without a dot are skipped. ".nomedia" has its dot at index 0
            // and so counts as extension "NOMEDIA".
            if (!file.isFile() || dot < 0) {
                continue;
            }
            String extension = name.substring(dot + 1).toUpperCase(Locale.US);
            // The comparison is exact against the upper-cased extension, so callers must pass
            // upper-case values: "a.pdf" matches "PDF" but not "pdf".
            for (String wanted : extensions) {
                if (wanted.equals(extension)) {
                    result.add(file);
                    break;
                }
            }
        }
        return result;
    }
}
