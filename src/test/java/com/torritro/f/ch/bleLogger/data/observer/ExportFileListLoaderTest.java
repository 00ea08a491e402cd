/*
 * Tests that ExportFileListLoader lists only PDF and Excel files from the Export folder under the
 * app's external files directory. Matching ignores extension case, entries are sorted by
 * modification time with the newest first, and each reports its byte size. The loader runs
 * synchronously through loadInBackground, so no LoaderManager is involved.
 */
package com.torritro.f.ch.bleLogger.data.observer;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.torritro.f.ch.bleLogger.data.model.FileModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The exported-file list: only PDF and Excel files of the Export folder, newest first, with their sizes.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportFileListLoaderTest {

    private static void write(File dir, String name, int size, long modified) throws Exception {
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        // The timestamp is set after closing, since writing the file would otherwise overwrite it
        // with the current time.
        file.setLastModified(modified);
    }

    @Test
    public void listsReportsNewestFirst() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getExternalFilesDir(null), "Export");
        dir.mkdirs();
        write(dir, "a_2024-05-01-08-00-00.pdf", 10, 1_000_000L);
        write(dir, "b_2024-05-02-08-00-00.xls", 20, 3_000_000L);
        // An upper-case extension must still be accepted.
        write(dir, "c_2024-05-03-08-00-00.XLSX", 30, 2_000_000L);
        // This is the newest file yet it must not appear, so filtering by type happens regardless
        // of age.
        write(dir, "notes.txt", 5, 4_000_000L);

        List<FileModel> files = new ExportFileListLoader(context).loadInBackground();
        List<String> names = new ArrayList<>();
        for (FileModel file : files) {
            names.add(file.getName() + ":" + file.getSize());
        }
        // The order follows the set times (3, 2, then 1 million ms), not the dates in the names.
        assertEquals(Arrays.asList("b_2024-05-02-08-00-00.xls:20", "c_2024-05-03-08-00-00.XLSX:30",
                "a_2024-05-01-08-00-00.pdf:10"), names);
    }
}
