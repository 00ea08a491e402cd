/*
 * Holds a device's alarm push settings: on/off switches, channels, repeat count and interval, a
 * time window, three hourly push times, a plain delay and one per level, and the list of contacts.
 * Top-level settings have only getters apart from hourPushEnable, while each contact has setters
 * for its name, phone, e-mail, country code, level and status so it can be edited in place.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * Reply of selectDeviceSetting: the device's alarm push settings and contacts.
 * pushMode lists the channels, e.g. "1,3" (1 SMS, 2 WeChat, 3 e-mail, 4 voice); hourPush1..3 are hours 0-24.
 */
public class DevicePushSettingResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private long id;
        private boolean pushEnable;
        private boolean gradePushEnable;
        /**
         * Kept as one string; splitting on commas gives the channel codes.
         */
        private String pushMode;
        private int pushCount;
        private int pushIntervalMinute;
        /**
         * Start and end of the window as text in the server's format, null if absent.
         */
        private String pushTimeStart;
        private String pushTimeEnd;
        /**
         * Three separate int fields rather than a list; each reads 0 when absent, which cannot be
         * told apart from a real hour 0.
         */
        private int hourPush1;
        private int hourPush2;
        private int hourPush3;
        /**
         * The only top-level setting with a setter, so this switch can be flipped in place.
         */
        private boolean hourPushEnable;
        /**
         * Four delay fields, one plain and one each for levels 1 to 3; all are int and read 0 when
         * absent.
         */
        private int pushDelayMinute;
        private int pushLevel1DelayMinute;
        private int pushLevel2DelayMinute;
        private int pushLevel3DelayMinute;
        /**
         * The contacts; null if the reply omits the key.
         */
        private List<ItemsBean> items;

        public long getId() {
            return id;
        }

        public boolean isPushEnable() {
            return pushEnable;
        }

        public boolean isGradePushEnable() {
            return gradePushEnable;
        }

        public String getPushMode() {
            return pushMode;
        }

        public int getPushCount() {
            return pushCount;
        }

        public int getPushIntervalMinute() {
            return pushIntervalMinute;
        }

        public String getPushTimeStart() {
            return pushTimeStart;
        }

        public String getPushTimeEnd() {
            return pushTimeEnd;
        }

        public int getHourPush1() {
            return hourPush1;
        }

        public int getHourPush2() {
            return hourPush2;
        }

        public int getHourPush3() {
            return hourPush3;
        }

        public boolean isHourPushEnable() {
            return hourPushEnable;
        }

        public void setHourPushEnable(boolean hourPushEnable) {
            this.hourPushEnable = hourPushEnable;
        }

        public int getPushDelayMinute() {
            return pushDelayMinute;
        }

        public int getPushLevel1DelayMinute() {
            return pushLevel1DelayMinute;
        }

        public int getPushLevel2DelayMinute() {
            return pushLevel2DelayMinute;
        }

        public int getPushLevel3DelayMinute() {
            return pushLevel3DelayMinute;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {

            /**
             * Has a setter but no getter, so the id can be written in but only leaves the bean
             * through serialization.
             */
            private long pushSettingId;
            private boolean pushStatus;
            private String name;
            private String phone;
            private String email;
            /**
             * Primitive, so a contact without a code reads 0.
             */
            private int countryCode;
            /**
             * Boxed and nullable, unlike countryCode, so a contact without a level stays null and
             * setPushLevel(null) is allowed.
             */
            private Integer pushLevel;

            public void setPushSettingId(long pushSettingId) {
                this.pushSettingId = pushSettingId;
            }

            public boolean isPushStatus() {
                return pushStatus;
            }

            public void setPushStatus(boolean pushStatus) {
                this.pushStatus = pushStatus;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getEmail() {
                return email;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public int getCountryCode() {
                return countryCode;
            }

            public void setCountryCode(int countryCode) {
                this.countryCode = countryCode;
            }

            public Integer getPushLevel() {
                return pushLevel;
            }

            public void setPushLevel(Integer pushLevel) {
                this.pushLevel = pushLevel;
            }
        }
    }
}
