package com.torritro.f.ch.unit.model;

/**
 * A sub-user row of the pinyin-sorted user lists: the user, its index letter (A-Z or #) and, in
 * multi-select mode, whether its check box is shown and checked.
 */
public class UserSortModel {

    private long userId;
    private String userName;
    private String phone;
    private int permission;
    private String sortLetters;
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

    public void setPermission(int permission) {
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
