/*
 * Wraps the project list in data, giving each project's id, name, creation time string and device
 * count, all read-only.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of queryDeviceProjectInfo: the user's projects. The beans travel as an Intent extra.
 */
public class ProjectListResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Only this inner bean implements Serializable and the outer reply does not, so it is single
     * entries that go into an Intent.
     */
    public static class DataBean implements Serializable {

        private long projectId;
        private String projectName;
        private String gmtCreate;
        private int deviceNum;

        public long getProjectId() {
            return projectId;
        }

        public String getProjectName() {
            return projectName;
        }

        public String getGmtCreate() {
            return gmtCreate;
        }

        public int getDeviceNum() {
            return deviceNum;
        }
    }
}
