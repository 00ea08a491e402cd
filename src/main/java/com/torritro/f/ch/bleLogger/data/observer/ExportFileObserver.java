/*
 * Watches a directory through Android's FileObserver and tells an ExportFileListLoader when its
 * contents change, so the loader either reloads or marks itself for a reload. ExportFileListLoader
 * creates one with its export path and itself, and it starts and stops the watching.
 */
package com.torritro.f.ch.bleLogger.data.observer;

import android.os.FileObserver;

/**
 * @description: 导出文件目录观察者类
 * @formatter: on
 */
public class ExportFileObserver extends FileObserver {
    private static final String TAG = "ExportFileObserver";
    private int event_mask = FileObserver.CREATE | FileObserver.DELETE
            | FileObserver.DELETE_SELF | FileObserver.CLOSE_WRITE;//1800

    private ExportFileListLoader mLoader;

    /**
     * Should be constructed with the path which will be monitored.
     *
     * @param path The path to watch for changes
     */
    public ExportFileObserver(String path) {
        super(path);
    }

    public ExportFileObserver(String path, int mask) {
        super(path, mask);
    }

    /**
     * Only this constructor sets mLoader, which onEvent calls on every matching event.
     */
    public ExportFileObserver(String path, ExportFileListLoader loader) {
        super(path);
        this.mLoader = loader;
    }

    /**
     * 监听文件变化
     *
     * @param event
     * @param path
     */
    @Override
    public void onEvent(int event, String path) {
        // Masking with ALL_EVENTS keeps only the event-type bits, so the equality checks below
        // still match when extra flag bits are set on the event.
        int action = event & FileObserver.ALL_EVENTS;
        String message = "onEvent event:" + action + " path:" + path;

        if (action == FileObserver.MODIFY
                || action == FileObserver.CREATE
                || action == FileObserver.MOVED_FROM
                || action == FileObserver.MOVED_TO
                || action == FileObserver.DELETE
                || action == FileObserver.DELETE_SELF
                || action == FileObserver.MOVE_SELF) {
            mLoader.onContentChanged();
        }
    }
}
