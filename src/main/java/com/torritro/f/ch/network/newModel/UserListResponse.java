/*
 * Maps data.list, with one entry per receiver (e-mail, user name, phone), and data.isLastPage,
 * which tells whether more pages follow.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * Reply of queryShareMember/queryTransferMember: one page of earlier receivers.
 */
public class UserListResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;
        /**
         * The field isLastPage is read through isIsLastPage; it is also false, the default, when
         * the reply omits it.
         */
        private boolean isLastPage;

        public List<ListBean> getList() {
            return list;
        }

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public static class ListBean {

            private String email;
            private String userName;
            /**
             * phone, like the other fields, is null when absent.
             */
            private String phone;

            public String getEmail() {
                return email;
            }

            public String getUserName() {
                return userName;
            }

            public String getPhone() {
                return phone;
            }
        }
    }
}
