package com.torritro.f.ch.network.newModel;

/**
 * Reply of getAccountInfoByEamil; data is null when no account has that address.
 */
public class QueryUserResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String userName;

        public String getUserName() {
            return userName;
        }
    }
}
