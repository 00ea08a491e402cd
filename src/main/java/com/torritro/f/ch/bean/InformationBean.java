package com.torritro.f.ch.bean;

import java.io.Serializable;

/**
 * A notice of the old platform: title and content are HTML.
 */
public class InformationBean implements Serializable {

    private long id;
    private String title;
    private String content;
    private long serialNumber;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getSerialNumber() {
        return serialNumber;
    }

}
