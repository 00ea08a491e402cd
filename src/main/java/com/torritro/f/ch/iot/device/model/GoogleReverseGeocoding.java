package com.torritro.f.ch.iot.device.model;

import java.util.List;

/**
 * Reply of the Google Geocoding API (maps/api/geocode/json): status "OK" when results were found,
 * each result with its formatted address.
 */
public class GoogleReverseGeocoding {
    private String status;
    private List<ResultsBean> results;

    public String getStatus() {
        return status;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {
        private String formatted_address;

        public String getFormatted_address() {
            return formatted_address;
        }
    }
}
