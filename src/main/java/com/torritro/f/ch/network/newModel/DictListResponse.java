/*
 * Holds one dictionary list; each entry pairs a display label with a text code and an int value,
 * and is Serializable so it can be handed on whole.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the dictionary queries (time zones, country codes, parameter classes, message types).
 */
public class DictListResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String label;
        private String dataCode;
        /**
         * Primitive int, so an entry without a value reads 0.
         */
        private int dataValue;

        public String getLabel() {
            return label;
        }

        public String getDataCode() {
            return dataCode;
        }

        public int getDataValue() {
            return dataValue;
        }
    }
}
