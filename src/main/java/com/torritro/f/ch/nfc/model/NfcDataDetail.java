/*
 * Holds one temperature log entry as a Serializable bean with public fields and matching getters
 * and setters. Each constructor fills one shape of entry: a max/min/average summary, or a single
 * temperature reading. Fields a constructor does not take keep Java's defaults of 0.0 and 0.
 */
package com.torritro.f.ch.nfc.model;

import java.io.Serializable;

public class NfcDataDetail implements Serializable {

    /**
     * Kept as given; no parsing or format check happens here.
     */
    public String logTime;
    public double avgTemperature;
    public double maxTemperature;
    public double minTemperature;
    public int status;

    /**
     * Set only by the three-argument constructor or its setter; summary entries leave it at 0.0.
     */
    public double temperature;

    public double getAvgTemperature() {
        return avgTemperature;
    }

    public String getLogTime() {
        return logTime;
    }

    public double getMaxTemperature() {
        return maxTemperature;
    }

    public double getMinTemperature() {
        return minTemperature;
    }

    public int getStatus() {
        return status;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setAvgTemperature(double avgTemperature) {
        this.avgTemperature = avgTemperature;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public void setMaxTemperature(double maxTemperature) {
        this.maxTemperature = maxTemperature;
    }

    public void setMinTemperature(double minTemperature) {
        this.minTemperature = minTemperature;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    /**
     * The status stays 0 here, the same value an explicit status of 0 would give.
     */
    public NfcDataDetail(String logTime, double maxTemperature, double minTemperature, double avgTemperature) {
        this.logTime = logTime;
        this.maxTemperature = maxTemperature;
        this.minTemperature = minTemperature;
        this.avgTemperature = avgTemperature;
    }

    public NfcDataDetail(String logTime, double maxTemperature, double minTemperature, double avgTemperature, int status) {
        this.logTime = logTime;
        this.maxTemperature = maxTemperature;
        this.minTemperature = minTemperature;
        this.avgTemperature = avgTemperature;
        this.status = status;
    }

    /**
     * Max, min and average stay 0.0, so a real 0.0 reading cannot be told apart from an unset one.
     */
    public NfcDataDetail(String logTime, double temperature, int status) {
        this.logTime = logTime;
        this.temperature = temperature;
        this.status = status;
    }

    /**
     * Leaves every field at its default until the setters fill it.
     */
    public NfcDataDetail() {
    }
}
