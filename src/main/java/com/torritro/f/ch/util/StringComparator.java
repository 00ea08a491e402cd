/*
 * Compares two users by user name, ignoring case, so that lists of UserSortModel sort
 * alphabetically.
 */
package com.torritro.f.ch.util;

import com.torritro.f.ch.unit.model.UserSortModel;

import java.util.Comparator;

/**
 * Orders users by user name, ignoring case.
 */
public class StringComparator implements Comparator<UserSortModel> {

    @Override
    public int compare(UserSortModel o1, UserSortModel o2) {
        // The result is negative when o1's name sorts first, for example "adam" before "Bob".
        return o1.getUserName().compareToIgnoreCase(o2.getUserName());
    }
}
