/*
 * Holds the template list read-only; each entry carries just an id and a name, and data stays null
 * if the reply has none.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * Reply of selectModelList: the saved permission templates.
 */
public class PermissionModelListResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String modelName;

        public int getId() {
            return id;
        }

        public String getModelName() {
            return modelName;
        }
    }
}
