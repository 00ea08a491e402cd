/*
 * Row type for a sectioned list built on the adapter library's SectionEntity. A row is either a
 * header carrying only a title, or a content row wrapping one ScrollItemBean.
 */
package com.torritro.f.ch.bleController.model;

import com.chad.library.adapter.base.entity.SectionEntity;

public class ScrollBean extends SectionEntity<ScrollBean.ScrollItemBean> {

    /**
     * Passing true makes a header row that holds this text and no item.
     */
    public ScrollBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    /**
     * Content row: the header flag stays false and the item is wrapped.
     */
    public ScrollBean(ScrollItemBean scrollItemBean) {
        super(scrollItemBean);
    }

    public static class ScrollItemBean {
        private int id;
        private String low;
        private String text;
        private String type;
        private String up;

        /**
         * The argument order (id, text, type, low, up) is not the field order, so positional calls
         * must follow this signature.
         */
        public ScrollItemBean(int id, String text, String type, String low, String up) {
            this.id = id;
            this.text = text;
            this.type = type;
            this.low = low;
            this.up = up;
        }

        public int getId() {
            return id;
        }

        public String getLow() {
            return low;
        }

        public String getText() {
            return text;
        }

        public String getType() {
            return type;
        }

        public String getUp() {
            return up;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLow(String low) {
            this.low = low;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUp(String up) {
            this.up = up;
        }
    }
}
