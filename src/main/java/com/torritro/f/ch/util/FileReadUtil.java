/*
 * Reads a whole text resource into one string, either from a raw resource ID or from an assets
 * path through the class loader. Each line is appended with no separator, so line breaks are lost.
 * Any exception is printed and gives an empty string.
 */
package com.torritro.f.ch.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileReadUtil {

    private static String getFileStremFromAsserts(Context context,
                                                 String exceptionName) {
        try {
            // A missing asset makes getResourceAsStream return null; the reader then throws, and
            // the catch returns "".
            ClassLoader classLoader = context.getClass().getClassLoader();
            InputStream in = classLoader
                    .getResourceAsStream(("assets/" + exceptionName));
            InputStreamReader inputStreamReader = new InputStreamReader(in);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so "a\nb" becomes "ab".
                sb.append(line);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String readFileFromRaw(Context context, int resourceId) {
        try {
            InputStream in = context.getResources().openRawResource(resourceId);
            InputStreamReader inputStreamReader = new InputStreamReader(in);
            // try-with-resources closes the reader and with it the raw resource stream, even when
            // reading fails.
            try (BufferedReader reader = new BufferedReader(inputStreamReader)) {
                String content = "";
                String line;
                while ((line = reader.readLine()) != null) {
                    content += line;
                }
                return content;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
