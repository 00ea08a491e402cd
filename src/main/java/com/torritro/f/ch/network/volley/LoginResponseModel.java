/*
 * Maps only data.token; getData returns null when the reply carries no data object.
 */
package com.torritro.f.ch.network.volley;

/**
 * New-platform login/register/binding reply: {code, message, data: {token}}.
 */
public class LoginResponseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
