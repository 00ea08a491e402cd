package com.torritro.f.ch.network.volley;

/**
 * Old-platform advertisement reply: the splash ad's image file name, title and link.
 */
public class AdvResponseModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String imageAppName;
        private String title;
        private String appUrl;

        public String getImageAppName() {
            return imageAppName;
        }

        public String getTitle() {
            return title;
        }

        public String getAppUrl() {
            return appUrl;
        }
    }
}
