package com.torritro.f.ch.network.volley;

import com.torritro.f.ch.unit.model.ApiDeviceTypeParamVo;

import java.util.List;

/**
 * Reply of apiDeviceParamAction getDeviceTypeGroupParamList: the parameter definitions of a device
 * type in groups (ResultBean, one a group).
 */
public class GroupParamModel {

    public static class ResultBean {
        private String groupName;
        private List<ApiDeviceTypeParamVo> deviceParamList;

        public String getGroupName() {
            return groupName;
        }

        public List<ApiDeviceTypeParamVo> getDeviceParamList() {
            return deviceParamList;
        }

        public void setDeviceParamList(List<ApiDeviceTypeParamVo> deviceParamList) {
            this.deviceParamList = deviceParamList;
        }
    }
}
