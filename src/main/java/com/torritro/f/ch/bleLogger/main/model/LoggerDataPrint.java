/*
 * Holds one logger's print-screen texts. The constructor sets all seven fields and only getters
 * follow, so an instance never changes after it is built, and it adds no formatting of its own.
 */
package com.torritro.f.ch.bleLogger.main.model;

import java.io.Serializable;

/**
 * What the print screen shows for one logger: sender, receiver, serial, limit and summary texts, unit and type.
 */
public class LoggerDataPrint implements Serializable {

    private String sender;
    private String receiver;
    private String serial;
    private String tempLimit;
    private String tempSummary;
    private String unit;
    private String loggerType;

    /**
     * All seven parameters are Strings, so passing two in the wrong order still compiles. Callers
     * must keep the order exactly: sender, receiver, serial, limit, summary, unit, type.
     */
    public LoggerDataPrint(String sender, String receiver, String serial, String tempLimit, String tempSummary,
                           String unit, String loggerType) {
        this.sender = sender;
        this.receiver = receiver;
        this.serial = serial;
        this.tempLimit = tempLimit;
        this.tempSummary = tempSummary;
        this.unit = unit;
        this.loggerType = loggerType;
    }

    public String getSender() {
        return sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getSerial() {
        return serial;
    }

    public String getTempLimit() {
        return tempLimit;
    }

    public String getTempSummary() {
        return tempSummary;
    }

    public String getUnit() {
        return unit;
    }

    public String getLoggerType() {
        return loggerType;
    }
}
