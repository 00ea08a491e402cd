package com.torritro.f.ch.bleLogger.data.model;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * An exported file in the export folder: name, size in bytes and absolute path.
 */
public class FileModel {

    private String name;
    private long size;
    private String path;

    public FileModel(String name, long size, String path) {
        this.name = name;
        this.size = size;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    /**
     * The file's last-modified time, "yyyy-MM-dd HH:mm:ss".
     */
    public String getCreateDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date(new File(path).lastModified()));
    }
}
