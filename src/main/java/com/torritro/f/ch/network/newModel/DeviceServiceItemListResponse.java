package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of selectAllServiceItemByDevice: the service items and the levels that include each.
 */
public class DeviceServiceItemListResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String itemName;
        private List<Integer> levelIds;

        public String getItemName() {
            return itemName;
        }

        public List<Integer> getLevelIds() {
            return levelIds;
        }
    }
}
