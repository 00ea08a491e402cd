/*
 * Holds the old platform's app version reply in read-only fields; with no setters or constructor,
 * values arrive only by filling the fields directly, so renaming a field breaks its mapping.
 */
package com.torritro.f.ch.bean;

import java.io.Serializable;

/**
 * Old-platform app version reply (field names as the server spells them).
 */
public class AppBean implements Serializable {

    private boolean forceUpgrade;
    private int andriod;
    private String andrioddlurl;
    private String andriodupdatedes;

    public boolean isForceUpgrade() {
        return forceUpgrade;
    }

    public int getAndriod() {
        return andriod;
    }

    public String getAndrioddlurl() {
        return andrioddlurl;
    }

    public String getAndriodupdatedes() {
        return andriodupdatedes;
    }

}
