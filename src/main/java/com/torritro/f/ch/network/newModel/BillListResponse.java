/*
 * Holds the user's invoice profiles as a plain list with no paging wrapper. Each bean carries the
 * profile's id, name, type, default mark and its personal or company details.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of selectBillList: the user's invoice profiles (invoiceType 1 personal, 2 company, 3 other).
 */
public class BillListResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable so a single profile can be handed on as one object; every field is a string,
     * number or boolean, so nothing nested blocks serialization.
     */
    public static class DataBean implements Serializable {

        /**
         * A long id, unlike the int ids in several sibling replies.
         */
        private long billId;
        private String billName;
        private int invoiceType;
        private boolean billDefaultStatus;
        private String personalName;
        private String companyName;
        private String taxNumber;

        public long getBillId() {
            return billId;
        }

        public String getBillName() {
            return billName;
        }

        public int getInvoiceType() {
            return invoiceType;
        }

        public boolean isBillDefaultStatus() {
            return billDefaultStatus;
        }

        public String getPersonalName() {
            return personalName;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getTaxNumber() {
            return taxNumber;
        }
    }
}
