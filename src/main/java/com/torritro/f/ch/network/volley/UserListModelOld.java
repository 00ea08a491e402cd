/*
 * Maps only the rows array to UserBean objects; rows is null when absent.
 */
package com.torritro.f.ch.network.volley;

import com.torritro.f.ch.bean.UserBean;

import java.util.List;

/**
 * Old-platform sub-user list reply.
 */
public class UserListModelOld {

    private List<UserBean> rows;

    public List<UserBean> getRows() {
        return rows;
    }
}
