/*
 * Builds intents for the app's screens and starts them, and opens links and files in other apps.
 * Extras come in as a map, and buildIntent copies each entry onto the intent by the value's
 * runtime class, so every startActivity variant shares that step. Finishing the current screen or
 * waiting for a result needs an Activity context; with any other context these variants just start
 * the screen. Opening a browser or a file catches ActivityNotFoundException, so when no app can
 * handle the intent the call prints the stack trace and returns.
 */
package com.torritro.f.ch.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

/**
 * Starts screens with their extras, opens a web page in the browser and a file in a viewer app.
 */
public class IntentUtil {

    /** Authority of the app's file provider (manifest). */
    public static final String FILE_PROVIDER_AUTHORITY = "com.torritro.f.ch.fileprovider";

    public static void startActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public static void startActivity(Context context, Class<?> cls, Map<String, ?> extras) {
        context.startActivity(buildIntent(context, cls, extras));
    }

    /**
     * With forResult the screen is started for requestCode (context must then be an Activity).
     */
    public static void startActivity(Context context, Class<?> cls, boolean forResult, int requestCode) {
        // Null extras make buildIntent add nothing, so this gives the same intent as the
        // two-argument variant.
        startActivity(context, cls, null, forResult, requestCode);
    }

    public static void startActivity(Context context, Class<?> cls, Map<String, ?> extras, boolean forResult, int requestCode) {
        Intent intent = buildIntent(context, cls, extras);
        // Both conditions must hold. With forResult false, or with a context that is not an
        // Activity (an Application, a Service), the screen starts normally, requestCode is ignored
        // and no result comes back.
        if (forResult && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    public static void startActivityAndFinish(Context context, Class<?> cls) {
        startActivityAndFinish(context, cls, null);
    }

    public static void startActivityAndFinish(Context context, Class<?> cls, Map<String, ?> extras) {
        context.startActivity(buildIntent(context, cls, extras));
        // The new screen is started before the current one finishes. A non-Activity context has
        // nothing to finish, so only the start happens.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Opens url in the phone's browser.
     */
    public static void toBrowserActivity(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets this start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the file at path in an app that views its type (PDF, Excel...), through the file
     * provider.
     */
    public static void toFileActivity(Context context, String path) {
        File file = new File(path);
        String name = file.getName();
        // Takes the text after the last dot, lower-cased with Locale.ROOT so the lookup does not
        // depend on the device language: "report.PDF" gives "pdf", "a.tar.gz" gives "gz", and a
        // name without a dot gives "".
        String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (type == null) {
            // An unknown or empty extension gets the wildcard type, so the chooser offers any app
            // that views files.
            type = "*/*";
        }
        // The file must lie under a path the provider shares, or getUriForFile throws
        // IllegalArgumentException, which is not caught here.
        Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        // The read grant lets the chosen app open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // The chooser, titled with the file name, is the intent actually started, so it needs
            // its own NEW_TASK flag.
            context.startActivity(Intent.createChooser(intent, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts each value with its own type, so the screen reads it with the matching getXxxExtra.
     */
    private static Intent buildIntent(Context context, Class<?> cls, Map<String, ?> extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            for (Map.Entry<String, ?> entry : extras.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (value instanceof String) {
                    intent.putExtra(key, (String) value);
                } else if (value instanceof Integer) {
                    intent.putExtra(key, (Integer) value);
                } else if (value instanceof Long) {
                    intent.putExtra(key, (Long) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra(key, (Boolean) value);
                } else if (value instanceof Double) {
                    intent.putExtra(key, (Double) value);
                } else if (value instanceof Float) {
                    intent.putExtra(key, (Float) value);
                } else if (value instanceof Short) {
                    intent.putExtra(key, (Short) value);
                } else if (value instanceof Byte) {
                    intent.putExtra(key, (Byte) value);
                } else if (value instanceof Character) {
                    intent.putExtra(key, (Character) value);
                } else if (value instanceof Parcelable) {
                    intent.putExtra(key, (Parcelable) value);
                } else if (value instanceof Serializable) {
                    intent.putExtra(key, (Serializable) value);
                } else if (value != null) {
                    // An entry with a null value adds no extra. Any other object that is neither
                    // Parcelable nor Serializable is stored as its toString text, so the screen
                    // must read it with getStringExtra.
                    intent.putExtra(key, value.toString());
                }
            }
        }
        return intent;
    }
}
