/*
 * Checks pinyin conversion and the two-pass sort used for user lists. Each user gets an index
 * letter from the pinyin of the name, and the list is sorted by StringComparator and then by
 * PinyinComparator.
 */
package com.torritro.f.ch.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torritro.f.ch.unit.model.UserSortModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The sub-user list order (UserListActivity, AssignDeviceActivity): index letter from the pinyin of the name,
 * A to Z with the "#" group last, names in order within a letter.
 */
public class UserSortOrderTest {

    private static UserSortModel user(String name) {
        UserSortModel m = new UserSortModel();
        m.setUserName(name);
        // Example: "王五" gives pinyin "wangwu" and letter W, while "8bit" and "#tag" start with no
        // letter and fall into "#".
        String first = PinyinUtils.getPingYin(name).substring(0, 1).toUpperCase();
        m.setSortLetters(first.matches("[A-Z]") ? first : "#");
        return m;
    }

    @Test
    public void pinyinOfChineseAndOtherCharacters() {
        assertEquals("zhangsanabc", PinyinUtils.getPingYin("张三abc"));
        assertEquals("8bit", PinyinUtils.getPingYin("8bit"));
        // Surrounding spaces are dropped and ü is written as v.
        assertEquals("lv", PinyinUtils.getPingYin(" 吕 "));
    }

    @Test
    public void lettersAscendingHashGroupLastNamesOrderedWithinLetter() {
        List<UserSortModel> users = new ArrayList<>(Arrays.asList(
                user("zoe"), user("8bit"), user("王五"), user("bob"), user("Alice"), user("#tag"), user("amy")));
        // Collections.sort is stable, so this first pass decides the order among users
        // PinyinComparator treats as equal, such as "#tag" before "8bit" in the "#" group.
        Collections.sort(users, new StringComparator());
        Collections.sort(users, new PinyinComparator());
        List<String> names = new ArrayList<>();
        for (UserSortModel u : users) {
            names.add(u.getUserName());
        }
        assertEquals(Arrays.asList("Alice", "amy", "bob", "王五", "zoe", "#tag", "8bit"), names);
        assertTrue(new PinyinComparator().compare(user("#x"), user("#y")) == 0);
    }
}
