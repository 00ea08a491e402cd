/*
 * A serializable, mutable holder for one logged reading: a time string, temperature and humidity
 * as doubles, and seven int fields. The fields are public and also have plain getters and setters,
 * so callers can use either. DataDetailDto's copying constructor reads an instance through these
 * getters.
 */
package com.torritro.f.ch.bleLogger.data.model;

import java.io.Serializable;

/**
 * @description: 原始数据详情
 * @formatter: on
 */
public class DataDetail implements Serializable {
    public String logTime;
    public double temperature;
    public double humidity;
    public int pause;
    public int mark;
    public int stop;
    public int symbol;
    public int dataId;
    public int error;
    /**
     * id is the one field that DataDetailDto's copying constructor does not carry over.
     */
    public int id;

    public DataDetail() {
    }

    public int getDataId() {
        return dataId;
    }

    public int getError() {
        return error;
    }

    public double getHumidity() {
        return humidity;
    }

    public int getId() {
        return id;
    }

    public String getLogTime() {
        return logTime;
    }

    public int getMark() {
        return mark;
    }

    public int getPause() {
        return pause;
    }

    public int getStop() {
        return stop;
    }

    public int getSymbol() {
        return symbol;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setHumidity(double humidity) {
        this.humidity = humidity;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public void setPause(int pause) {
        this.pause = pause;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }

    public void setSymbol(int symbol) {
        this.symbol = symbol;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    /**
     * Sets only the time, temperature and humidity. The seven int fields stay at 0 until their
     * setters are called, so a DataDetailDto copied from such an object also holds zeros.
     */
    public DataDetail(String logTime, double temperature, double humidity) {
        this.logTime = logTime;
        this.temperature = temperature;
        this.humidity = humidity;
    }
}
