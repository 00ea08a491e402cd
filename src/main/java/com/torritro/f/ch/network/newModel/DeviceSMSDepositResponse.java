/*
 * Holds the SMS and voice packages on offer as two lists whose beans have the same fields: package
 * id, fee, discount, count and a selected flag. selected is the only field with a setter, so
 * choosing a package is recorded in the bean itself.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * Reply of selectSmsDepositView: the SMS and voice packages (fees in cents, discount in percent).
 */
public class DeviceSMSDepositResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<SmsListBean> smsList;
        private List<VoiceListBean> voiceList;

        public List<SmsListBean> getSmsList() {
            return smsList;
        }

        public List<VoiceListBean> getVoiceList() {
            return voiceList;
        }

        public static class SmsListBean {

            private int packageId;
            /**
             * Cents, e.g. 1999 is 19.99; dividing by 100 in int arithmetic would drop the cents
             * and give 19.
             */
            private int packageFee;
            private int discount;
            private int smsCount;
            /**
             * Starts false for each parsed package; nothing here keeps only one package selected,
             * which is left to the caller.
             */
            private boolean selected;

            public int getPackageId() {
                return packageId;
            }

            public int getPackageFee() {
                return packageFee;
            }

            public int getDiscount() {
                return discount;
            }

            public int getSmsCount() {
                return smsCount;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }

        /**
         * Same shape as SmsListBean but a separate type, so code handling both lists must treat
         * them apart; its count is also named smsCount.
         */
        public static class VoiceListBean {

            private int packageId;
            private int packageFee;
            private int discount;
            private int smsCount;
            private boolean selected;

            public int getPackageId() {
                return packageId;
            }

            public int getPackageFee() {
                return packageFee;
            }

            public int getDiscount() {
                return discount;
            }

            public int getSmsCount() {
                return smsCount;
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
