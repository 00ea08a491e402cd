package com.torritro.f.ch.util;

import com.torritro.f.ch.unit.model.UserSortModel;

import java.util.Comparator;

/**
 * Orders users by their index letter, A to Z, with the "#" group (names not starting with a letter) last.
 */
public class PinyinComparator implements Comparator<UserSortModel> {

    @Override
    public int compare(UserSortModel o1, UserSortModel o2) {
        boolean other1 = "#".equals(o1.getSortLetters());
        boolean other2 = "#".equals(o2.getSortLetters());
        if (other1 || other2) {
            return Boolean.compare(other1, other2);
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
