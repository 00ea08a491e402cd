package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of selectDevicePermission: what the user may view and set on one device.
 * The beans are sent back as the savePermission detailList, so the field names are the wire names.
 */
public class DevicePermissionResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String permissionCode;
        private String permissionName;
        private int viewStatus;
        private int setStatus;

        public String getPermissionCode() {
            return permissionCode;
        }

        public String getPermissionName() {
            return permissionName;
        }

        public int getViewStatus() {
            return viewStatus;
        }

        public void setViewStatus(int viewStatus) {
            this.viewStatus = viewStatus;
        }

        public int getSetStatus() {
            return setStatus;
        }

        public void setSetStatus(int setStatus) {
            this.setStatus = setStatus;
        }
    }
}
