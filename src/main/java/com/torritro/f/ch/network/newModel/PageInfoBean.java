/*
 * Bundles the paging values for a request: all six fields have setters, but hasNext is the only
 * one that can be read back, so the values are filled in before the request is sent.
 */
package com.torritro.f.ch.network.newModel;

/**
 * Paging part of the sysMsg/page/record request.
 */
public class PageInfoBean {

    private int pageSize;
    private int pageMode;
    private int pageIndex;
    private boolean hasNext;
    /**
     * The two row keys mirror startRowKey and endRowKey in SystemMsgListResponse.DataBeanX.
     */
    private String startRowKey;
    private String endRowKey;

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageMode(int pageMode) {
        this.pageMode = pageMode;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setStartRowKey(String startRowKey) {
        this.startRowKey = startRowKey;
    }

    public void setEndRowKey(String endRowKey) {
        this.endRowKey = endRowKey;
    }
}
