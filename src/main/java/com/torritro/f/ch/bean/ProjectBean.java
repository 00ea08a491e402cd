package com.torritro.f.ch.bean;

import java.io.Serializable;

/**
 * A project of the old platform (apiProjectAction); type is a key of Const.DeviceType.
 */
public class ProjectBean implements Serializable {

    private long id;
    private String name;
    private String type;
    private String creatorName;
    private Date createTime;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public Date getCreateTime() {
        return createTime;
    }
}
