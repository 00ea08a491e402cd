/*
 * Maps only the rows array to ProjectBean objects; getRows returns null when the reply has none.
 */
package com.torritro.f.ch.network.volley;

import com.torritro.f.ch.bean.ProjectBean;

import java.util.List;

/**
 * Reply of apiProjectAction getList.
 */
public class ProjectListModelOld {

    private List<ProjectBean> rows;

    public List<ProjectBean> getRows() {
        return rows;
    }
}
