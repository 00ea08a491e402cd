/*
 * Mutable row model holding a sub-user's id, name, phone and two display flags. Primitive fields
 * start at 0 or false and strings at null until set.
 */
package com.torritro.f.ch.unit.model;

/**
 * A sub-user row of the assign/user lists, sorted by the first letter of its name.
 */
public class UserSortModel {

    private long userId;
    private String userName;
    private String phone;
    /**
     * Has a setter but no getter, so the value cannot be read back through this class.
     */
    private String permission;
    /**
     * Holds whatever the caller sets. Nothing here derives it from the name.
     */
    private String sortLetters;
    /**
     * Two independent flags, with no logic tying one to the other.
     */
    private boolean show;
    private boolean check;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
