package com.torritro.f.ch.bleLogger.data.observer;

import android.content.Context;

import com.torritro.f.ch.bleLogger.data.model.FileModel;
import com.torritro.f.ch.bleLogger.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import androidx.loader.content.AsyncTaskLoader;

/**
 * @description: 搜索本地文件的loader
 * @formatter: on
 */
public class ExportFileListLoader extends AsyncTaskLoader<List<FileModel>> {

    private static final String TAG = "ExportFileListLoader";
    private String mPath;
    private List<FileModel> mApps;
    private ExportFileObserver mExportFileObserver;

    /**
     * When external storage is unavailable, getExternalFilesDir returns null and mPath stays null.
     * The observer is still built with that path.
     */
    public ExportFileListLoader(Context context) {
        super(context);
        File filesDir = getContext().getExternalFilesDir(null);
        if (filesDir != null) {
            mPath = filesDir.getPath() + "/Export";
            String message = "generate file dir :" + mPath;
        }
        // Watching starts at construction, so changes made before the first load are still
        // reported through onContentChanged.
        mExportFileObserver = new ExportFileObserver(mPath, this);
        mExportFileObserver.startWatching();
    }

    @Override
    public void onReset() {
        super.onReset();
        // Cancel first so a running load cannot deliver into the state cleared below.
        onStopLoading();
        if (mApps != null) {
            onReleaseResources(mApps);
            mApps = null;
        }
        if (mExportFileObserver != null) {
            // Stopped and nulled on reset. onStartLoading builds a new observer when it finds null
            // here.
            mExportFileObserver.stopWatching();
            mExportFileObserver = null;
        }
    }

    @Override
    public void onStartLoading() {
        // Hand back the cached list at once so the UI is not empty while a reload runs.
        if (mApps != null) {
            deliverResult(mApps);
        }
        if (mExportFileObserver == null) {
            mExportFileObserver = new ExportFileObserver(mPath, this);
            mExportFileObserver.startWatching();
        }
        // Reloads only when the observer flagged a change or nothing is cached. A cached,
        // unchanged list is reused.
        if (takeContentChanged() || mApps == null) {
            forceLoad();
        }
    }

    @Override
    public void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    public void deliverResult(List<FileModel> apps) {
        if (isReset()) {
            // An async query came in while the loader is stopped.  We
            // don't need the result.
            if (apps != null) {
                onReleaseResources(apps);
            }
        }
        // Swap in the new list before releasing the old one, so the released list is never the one
        // just delivered.
        List<FileModel> oldApps = mApps;
        mApps = apps;

        if (isStarted()) {
            // If the Loader is currently started, we can immediately
            // deliver its results.
            super.deliverResult(apps);
        }

        // At this point we can release the resources associated with
        // 'oldApps' if needed; now that the new result is delivered we
        // know that it is no longer in use.
        if (oldApps != null) {
            onReleaseResources(oldApps);
        }
    }

    @Override
    public List<FileModel> loadInBackground() {
        // Only PDF, XLS and XLSX exports are listed. A null result yields an empty list.
        List<File> files = FileUtils.listFilesInDirWithFilter(mPath, "PDF", "XLS", "XLSX");

        List<FileModel> fileModelList = new ArrayList<>();
        if (files != null) {
            // Newest first by lastModified. Files with equal times compare as equal.
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {
                    return Long.compare(file2.lastModified(), file1.lastModified());
                }
            });

            for (File file : files) {
                // Path is absolute, so the model stays valid regardless of working directory.
                fileModelList.add(new FileModel(file.getName(), file.length(), file.getAbsolutePath()));
            }
        }

        return fileModelList;
    }

    @Override
    public void onCanceled(List<FileModel> apps) {
        super.onCanceled(apps);

        // At this point we can release the resources associated with 'apps'
        // if needed.
        onReleaseResources(apps);
    }

    /**
     * Helper function to take care of releasing resources associated
     * with an actively loaded data set.
     */
    public void onReleaseResources(List<FileModel> apps) {
    }
}
