/*
 * Holds one tier item's display texts, icon reference, enabled flag and time as read-only fields.
 * With no setters and only the default constructor, the values come from outside the class, such
 * as the tier's JSON item list.
 */
package com.torritro.f.ch.bean;

import java.io.Serializable;

/**
 * One item of a service tier as the tier list shows it.
 */
public class ServiceDetail implements Serializable {

    private String comment;
    private String supplement;
    private String label;
    private String icon;
    private boolean enabled;
    private String time;

    public String getComment() {
        return comment;
    }

    public String getSupplement() {
        return supplement;
    }

    public String getLabel() {
        return label;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getTime() {
        return time;
    }
}
