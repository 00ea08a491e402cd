package com.torritro.f.ch.bean;

import java.io.Serializable;

/**
 * Old-platform login reply: the user, the session id, the current Android version code and the notice id.
 */
public class UserBeanResponseOld implements Serializable {

    private UserBean user;
    private String JSESSIONID;
    private int androidVersion;
    private long informationId;

    public UserBean getUser() {
        return user;
    }

    public String getJSESSIONID() {
        return JSESSIONID;
    }

    public int getAndroidVersion() {
        return androidVersion;
    }

    public long getInformationId() {
        return informationId;
    }

}
