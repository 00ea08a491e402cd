/*
 * Holds the payment options for one service level as a list, each with id, service fee, data fee,
 * length and discount. Each option also has a selected flag, the only field with a setter.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * Reply of selectDepositView: the terms of one level (fees in cents, timeLength in months, discount in percent).
 */
public class DeviceServiceDepositResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<LevelYearListBean> levelYearList;

        public List<LevelYearListBean> getLevelYearList() {
            return levelYearList;
        }

        public static class LevelYearListBean {

            private int id;
            /**
             * Two fees per option, both in cents; e.g. serviceFee 1000 and dataFee 500 read 10.00
             * and 5.00.
             */
            private int serviceFee;
            private int dataFee;
            /**
             * Months, so 12 is one year and 24 two years.
             */
            private int timeLength;
            private int discount;
            /**
             * Client-side choice; nothing here limits selection to a single option.
             */
            private boolean selected;

            public int getId() {
                return id;
            }

            public int getServiceFee() {
                return serviceFee;
            }

            public int getDataFee() {
                return dataFee;
            }

            public int getTimeLength() {
                return timeLength;
            }

            public int getDiscount() {
                return discount;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
