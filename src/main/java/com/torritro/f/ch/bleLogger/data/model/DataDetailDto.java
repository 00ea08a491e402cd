/*
 * A serializable bean with private fields, getters and setters, built either empty or from a
 * DataDetail. It mirrors DataDetail's time, temperature, humidity and six of its int fields, and
 * adds status and humStatus, which only their setters fill. The copying constructor is the bridge
 * between the two types; DataDetail's id has no counterpart here.
 */
package com.torritro.f.ch.bleLogger.data.model;

import java.io.Serializable;

/**
 * @description:原始数据组成的json数组的数据实体对象
 * @formatter: on
 */
public class DataDetailDto implements Serializable {
    private String logTime;
    private double temperature;
    private double humidity;
    private int pause;
    private int mark;
    private int stop;
    private int symbol;
    private int dataId;
    private int error;
    /**
     * status and humStatus have no source in DataDetail, so after the copying constructor both are
     * 0 until they are set.
     */
    private int status;
    private int humStatus;

    public DataDetailDto() {
    }

    public int getDataId() {
        return dataId;
    }

    public int getError() {
        return error;
    }

    public int getHumStatus() {
        return humStatus;
    }

    public double getHumidity() {
        return humidity;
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

    public int getStatus() {
        return status;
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

    public void setHumStatus(int humStatus) {
        this.humStatus = humStatus;
    }

    public void setHumidity(double humidity) {
        this.humidity = humidity;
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

    public void setStatus(int status) {
        this.status = status;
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
     * Copies nine fields through DataDetail's getters; logTime shares the same String reference,
     * which is harmless because strings are immutable. A null argument throws NullPointerException
     * at the first getter call.
     */
    public DataDetailDto(DataDetail dataDetail) {
        this.logTime = dataDetail.getLogTime();
        this.temperature = dataDetail.getTemperature();
        this.humidity = dataDetail.getHumidity();
        this.dataId = dataDetail.getDataId();
        this.mark = dataDetail.getMark();
        this.pause = dataDetail.getPause();
        this.stop = dataDetail.getStop();
        this.symbol = dataDetail.getSymbol();
        this.error = dataDetail.getError();
    }

}
