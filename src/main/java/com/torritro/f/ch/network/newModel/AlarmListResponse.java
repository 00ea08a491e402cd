/*
 * Holds one parsed page of alarms: a page object with the row list and a last-page flag. Each row
 * carries the alarm's id, name, time and message, its handling state and content, the user name,
 * and one flag the client flips to expand or collapse the row.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * Reply of alarm/page and alarm/pageByUser: one page of alarms. showMore is the row's expanded state on screen only.
 */
public class AlarmListResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;
        /**
         * True on the final page; its getter reads isIsLastPage because the field's own name
         * already starts with "is".
         */
        private boolean isLastPage;

        public List<ListBean> getList() {
            return list;
        }

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public static class ListBean {

            private int id;
            private String alarmName;
            private String alarmTime;
            private String alarmMessage;
            private int handleState;
            private String handleContent;
            private String userName;
            /**
             * Each freshly parsed row starts collapsed (false), and setShowMore is the only way it
             * changes, so the state lasts only as long as this bean.
             */
            private boolean showMore;

            public int getId() {
                return id;
            }

            public String getAlarmName() {
                return alarmName;
            }

            public String getAlarmTime() {
                return alarmTime;
            }

            public String getAlarmMessage() {
                return alarmMessage;
            }

            public int getHandleState() {
                return handleState;
            }

            public String getHandleContent() {
                return handleContent;
            }

            public String getUserName() {
                return userName;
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
