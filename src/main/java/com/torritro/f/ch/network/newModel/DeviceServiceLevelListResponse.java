/*
 * Holds the service levels on offer as a plain list, one flat bean per level with id, name, icon,
 * package id and two fees. Serializable so a level can be handed on as one object.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of selectDeviceDepositInfo: the service levels on offer (fees in cents).
 */
public class DeviceServiceLevelListResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private int levelId;
        private String levelName;
        private String levelIcon;
        private int packageId;
        /**
         * Both fees are cents; e.g. serviceFee 2500 and dataFee 500 read 25.00 and 5.00.
         */
        private int serviceFee;
        private int dataFee;

        public int getLevelId() {
            return levelId;
        }

        public String getLevelName() {
            return levelName;
        }

        public String getLevelIcon() {
            return levelIcon;
        }

        public int getPackageId() {
            return packageId;
        }

        public int getServiceFee() {
            return serviceFee;
        }

        public int getDataFee() {
            return dataFee;
        }
    }
}
