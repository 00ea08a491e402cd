package com.torritro.f.ch.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Price of a service tier (ServiceFeeVosBean's original/recent price JSON), keyed by number of
 * months; the screens read the 12-month entry's average monthly price in cents.
 */
public class ServicePriceBean implements Serializable {

    @SerializedName(value = "12", alternate = {"_$12"})
    private _$12Bean _$12;

    public _$12Bean get_$12() {
        return _$12;
    }

    public static class _$12Bean implements Serializable {

        private double avgMoney;

        public double getAvgMoney() {
            return avgMoney;
        }
    }
}
