/*
 * Holds one page of downloadable files plus whether another page exists.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * New-platform page of downloadable files (exports): {data: {list: [{fileId, fileName, gmtCreate}], hasNextPage}}.
 */
public class FileListResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<FileBean> list;
        private boolean hasNextPage;

        public List<FileBean> getList() {
            return list;
        }

        public boolean isHasNextPage() {
            return hasNextPage;
        }
    }

    /**
     * Declared beside DataBean rather than inside it, so it is referred to as
     * FileListResponse.FileBean.
     */
    public static class FileBean {
        /**
         * The file id is text, not a number as in several sibling replies.
         */
        private String fileId;
        private String fileName;
        private String gmtCreate;

        public String getFileId() {
            return fileId;
        }

        public String getFileName() {
            return fileName;
        }

        public String getGmtCreate() {
            return gmtCreate;
        }
    }
}
