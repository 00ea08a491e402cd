package com.torritro.f.ch.bleLogger.main.model;

/**
 * A report file stored on the cloud for a logger: record id, file name (the part after the id's
 * underscore, also the download key), creation time ("yyyy-MM-dd-HH-mm-ss") and extension.
 */
public class PdfFile {

    private String id;
    private String fileName;
    private String createTime;
    private String fileType;

    public PdfFile(String id, String fileName, String createTime, String fileType) {
        this.id = id;
        this.fileName = fileName;
        this.createTime = createTime;
        this.fileType = fileType;
    }

    public String getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFileType() {
        return fileType;
    }
}
