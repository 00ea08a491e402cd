package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * New-platform unit dictionary (e.g. temperature units): id and unit code of each unit.
 */
public class DictUnitListResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String unitCode;

        public int getId() {
            return id;
        }

        public String getUnitCode() {
            return unitCode;
        }
    }
}
