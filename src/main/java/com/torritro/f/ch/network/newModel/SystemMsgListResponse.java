/*
 * Nests the reply twice: data holds a DataBeanX with the page's messages and its paging state, and
 * each message is a DataBean. Server fields are read-only, and only msgTypeStr and showMore have
 * setters, so screens can attach a label and toggle expansion on the same objects they display.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * Reply of sysMsg/page/record: one page of system messages, paged by row keys.
 * msgTypeStr (the type's label) and showMore (expanded row) are filled on screen only.
 */
public class SystemMsgListResponse {

    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {

        /**
         * The messages of this page; the list is null when the reply lacks it.
         */
        private List<DataBean> data;
        /**
         * These paging fields match the fields of the same name in PageInfoBean.
         */
        private boolean hasNext;
        private int pageIndex;
        private int pageSize;
        private String startRowKey;
        private String endRowKey;

        public List<DataBean> getData() {
            return data;
        }

        public boolean isHasNext() {
            return hasNext;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public int getPageSize() {
            return pageSize;
        }

        public String getStartRowKey() {
            return startRowKey;
        }

        public String getEndRowKey() {
            return endRowKey;
        }

        public static class DataBean {

            /**
             * msgType is the server's numeric type; msgTypeStr stays null until a screen fills in
             * its label.
             */
            private int msgType;
            private String msgTypeStr;
            private String msgTime;
            private String msgContent;
            private int state;
            private String timeStamp;
            /**
             * showMore starts false, so each row is collapsed until setShowMore(true) is called.
             */
            private boolean showMore;

            public int getMsgType() {
                return msgType;
            }

            public String getMsgTypeStr() {
                return msgTypeStr;
            }

            public void setMsgTypeStr(String msgTypeStr) {
                this.msgTypeStr = msgTypeStr;
            }

            public String getMsgTime() {
                return msgTime;
            }

            public String getMsgContent() {
                return msgContent;
            }

            public int getState() {
                return state;
            }

            public String getTimeStamp() {
                return timeStamp;
            }

            public boolean isShowMore() {
                return showMore;
            }

            public void setShowMore(boolean showMore) {
                this.showMore = showMore;
            }
        }
    }
}
