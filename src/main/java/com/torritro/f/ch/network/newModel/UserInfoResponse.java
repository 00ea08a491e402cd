/*
 * Maps a reply shaped as data.baseAccount and data.userProfile, and each getter returns its field
 * as parsed. A caller reaching timeZone therefore goes through three levels, and any of them may
 * be null.
 */
package com.torritro.f.ch.network.newModel;

/**
 * New-platform account info: the account (user name, e-mail) and its profile (time zone data code,
 * temperature unit id).
 */
public class UserInfoResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Either part may be missing from a reply and then stays null.
         */
        private BaseAccountBean baseAccount;
        private UserProfileBean userProfile;

        public BaseAccountBean getBaseAccount() {
            return baseAccount;
        }

        public UserProfileBean getUserProfile() {
            return userProfile;
        }

        public static class BaseAccountBean {
            private String userName;
            private String email;

            public String getUserName() {
                return userName;
            }

            public String getEmail() {
                return email;
            }
        }

        public static class UserProfileBean {
            private String timeZone;
            /**
             * temperatureUnit is an id, not a symbol; turning it into a unit is left to callers.
             */
            private int temperatureUnit;

            public String getTimeZone() {
                return timeZone;
            }

            public int getTemperatureUnit() {
                return temperatureUnit;
            }
        }
    }
}
