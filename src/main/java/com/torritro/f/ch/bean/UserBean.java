/*
 * Holds one user's identity, contact details, support phone, address and preferences as read-only
 * fields. With no setters and only the default constructor, the values come from outside the
 * class, such as a parsed login or query reply. The int codes role, servicetype and
 * temperatureUnit and the permission string are kept raw; nothing here interprets them, so their
 * meaning lies with the code that reads them.
 */
package com.torritro.f.ch.bean;

import java.io.Serializable;

/**
 * A user of the old platform (login reply, user queries, sub-user rows).
 */
public class UserBean implements Serializable {

    private long id;
    private String username;
    private String password;
    private String phone;
    private String email;
    private int role;
    private int servicetype;
    private String supportPhone;
    private String address;
    private int temperatureUnit;
    private String timezone;
    private String timezonecity;
    private String permission;

    public long getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public int getRole() {
        return role;
    }

    public int getServicetype() {
        return servicetype;
    }

    public String getSupportPhone() {
        return supportPhone;
    }

    public String getAddress() {
        return address;
    }

    public int getTemperatureUnit() {
        return temperatureUnit;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getTimezonecity() {
        return timezonecity;
    }

    public String getPermission() {
        return permission;
    }

}
