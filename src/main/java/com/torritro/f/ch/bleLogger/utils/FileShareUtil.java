/*
 * Shares one file with other apps through a send chooser. The file becomes a content Uri from the
 * app's FileProvider. The MIME type comes from the file's extension, and the receiving app gets
 * read access to the Uri.
 */
package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

/**
 * Offers an exported file to other apps (mail, messengers, drives) through the app's FileProvider.
 */
public class FileShareUtil {

    /**
     * getUriForFile throws IllegalArgumentException when the file lies outside the paths
     * configured for this authority.
     */
    public static final String AUTHORITY = com.torritro.f.ch.util.IntentUtil.FILE_PROVIDER_AUTHORITY;

    public static void shareFile(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        String name = file.getName();
        // Takes the text after the last dot and lower-cases it, so "report.PDF" gives "pdf"; a
        // name without a dot yields the whole name.
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type == null ? "*/*" : type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, name);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
