/*
 * Carries the full read-out of one logger from the code that reads the device to the screens that
 * show it. It is a mutable bean: the no-arg constructor sets nothing, each field is filled through
 * its setter and read back through its getter. No method parses, validates or derives one field
 * from another. A field that no caller sets stays null, 0 or false, and screens must allow for
 * that. Several values appear in both text and int form under related names, and nothing here
 * keeps the two in step.
 */
package com.torritro.f.ch.bleLogger.main.model;

import com.torritro.f.ch.bleLogger.data.model.DataDetail;
import java.io.Serializable;
import java.util.List;

/**
 * A logger's state as read from it: configuration (BLE config memory / NFC tag config area), statistics
 * (start/end times, extremes, alarm levels with status, duration and count) and the records.
 * Passed between screens as intent extra {@code loggerStopData}.
 */
public class LoggerStopData implements Serializable {

    /**
     * The getters return these identity strings exactly as set, so any trimming or case handling
     * of the serial or MAC has to happen in the code that fills them.
     */
    private String loggerName;
    private String loggerType;
    private String loggerSerial;
    private String mac;
    /**
     * Live readings kept as display text. Nothing requires currentHum to be set, so it stays null
     * when a caller fills only the temperature.
     */
    private String currentTemp;
    private String currentHum;
    /**
     * Text form of the logging interval; the int form is loggerIntervalInt, which has its own
     * setter. Updating one leaves the other unchanged until the caller updates both.
     */
    private String loggerInterval;
    private String startDelay;
    /**
     * The only unit field in the object. The temperature values, limits and statistics have no
     * unit field of their own.
     */
    private String unit;
    /**
     * Held as a plain String beside the separate int passwordFlag. Nothing here links the two, so
     * code that reads one must not assume the other was set to match.
     */
    private String password;
    /**
     * Setting values kept as text. stopTypeSet is a separate field from the int stopType; each is
     * set and read on its own.
     */
    private String alarmType;
    private String stopTypeSet;
    private String protocolVersion;
    /**
     * Five temperature alarm levels, each stored as three Strings: the limit, its delay and its
     * type. None is converted or checked here, so an empty or null limit reaches the screen as is,
     * and nothing orders one level's limit against another's.
     */
    private String high3TempLimit;
    private String high3TempLimitDelay;
    private String high3TempLimitType;
    private String high2TempLimit;
    private String high2TempLimitDelay;
    private String high2TempLimitType;
    private String high1TempLimit;
    private String high1TempLimitDelay;
    private String high1TempLimitType;
    private String low1TempLimit;
    private String low1TempLimitDelay;
    private String low1TempLimitType;
    private String low2TempLimit;
    private String low2TempLimitDelay;
    private String low2TempLimitType;
    /**
     * Humidity has two levels, one high and one low. They use the same limit, delay and type
     * triple as the temperature levels.
     */
    private String high1HumLimit;
    private String high1HumLimitDelay;
    private String high1HumLimitType;
    private String low1HumLimit;
    private String low1HumLimitDelay;
    private String low1HumLimitType;
    /**
     * Trip identifier and free-text trip details. This class does not require either, and both
     * stay null if never set.
     */
    private String tripId;
    private String tripInformation;
    /**
     * Times are Strings, not parsed dates, so their format is whatever the filling code wrote.
     * Ordering them or computing a span needs parsing with the matching format and timeZone.
     */
    private String startTime;
    private String endTime;
    private String firstDataTime;
    private String timeZone;
    private String loggerDuration;
    /**
     * Summary statistics held as already-formatted text. Nothing here recalculates them from
     * dataDetails, so the two can disagree if only one is updated.
     */
    private String maxTemp;
    private String minTemp;
    private String avgTemp;
    private String mktTemp;
    private String maxHum;
    private String minHum;
    private String avgHum;
    /**
     * One duration per level named th3, th2, th1, tl1, tl2, hh1 and hl1, plus the time spent in
     * normal temperature and humidity. Each prefix pairs with the int Status and StatusCount
     * fields of the same prefix below.
     */
    private String th3StatusDuration;
    private String th2StatusDuration;
    private String th1StatusDuration;
    private String tl1StatusDuration;
    private String tl2StatusDuration;
    private String hh1StatusDuration;
    private String hl1StatusDuration;
    private String normalTempStatusDuration;
    private String normalHumStatusDuration;
    /**
     * samplingInterval has an int twin in samplingIntervalInt. As with the logging interval, the
     * two are set separately and can drift apart.
     */
    private String syncTime;
    private String samplingInterval;
    private String samplingDuration;
    private String lastSamplingTime;
    /**
     * Descriptive texts stored as given. None of them changes how any other field is read by this
     * class.
     */
    private String dataType;
    private String firmwareVersion;
    private String language;
    private String configTime;
    /**
     * Text form of the work status, set independently of the int workStatus. Display code may read
     * either, so a caller that changes the status should update both.
     */
    private String workStatusStr;
    private int workStatus;
    /**
     * Battery as a plain int with no range check. 0 is both the default and a value a setter may
     * receive.
     */
    private int battery;
    private int loggerIntervalInt;
    /**
     * Configuration codes stored as raw ints. Their meanings are not mapped here, and the setters
     * accept any int, negative included.
     */
    private int loggerProperty;
    private int startType;
    private int passwordFlag;
    private int probeType;
    private int stopType;
    /**
     * loggerCount and samplingCount are independent of the size of dataDetails. Nothing updates
     * them when the list changes.
     */
    private int loggerCount;
    private int samplingIntervalInt;
    /**
     * Storage and LED settings as raw ints, unvalidated.
     */
    private int storageCapacity;
    private int storageType;
    private int ledFlashing;
    private int samplingCount;
    /**
     * Per-level alarm state as int pairs, a status and a count, for the same seven prefixes as the
     * durations above. Both default to 0, so an unset level looks the same as one that was set to
     * zero.
     */
    private int th3Status;
    private int th3StatusCount;
    private int th2Status;
    private int th2StatusCount;
    private int th1Status;
    private int th1StatusCount;
    private int tl1Status;
    private int tl1StatusCount;
    private int tl2Status;
    private int tl2StatusCount;
    private int hh1Status;
    private int hh1StatusCount;
    private int hl1Status;
    private int hl1StatusCount;
    /**
     * Hardware and logging flags, false by default. A false value cannot be told apart from one
     * never set.
     */
    private boolean newModule;
    private boolean newPCB;
    private boolean logCycle;
    private boolean logMulSw;
    private boolean buttonPress;
    /**
     * The recorded samples; null if no caller sets it. For the object to pass as an intent extra,
     * the list and every DataDetail in it must be serializable, or serializing throws
     * NotSerializableException.
     */
    private List<DataDetail> dataDetails;

    /**
     * Leaves every field at its Java default. No constructor takes values, so each field must go
     * through its setter, and a forgotten one is not detected. No serialVersionUID is declared, so
     * the runtime derives one from the class shape; adding, removing or retyping a field changes
     * it, and an instance serialized before the change no longer deserializes.
     */
    public LoggerStopData() {
    }

    public String getLoggerName() {
        return loggerName;
    }

    public void setLoggerName(String loggerName) {
        this.loggerName = loggerName;
    }

    public String getLoggerType() {
        return loggerType;
    }

    public void setLoggerType(String loggerType) {
        this.loggerType = loggerType;
    }

    public String getLoggerSerial() {
        return loggerSerial;
    }

    public void setLoggerSerial(String loggerSerial) {
        this.loggerSerial = loggerSerial;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getCurrentTemp() {
        return currentTemp;
    }

    public void setCurrentTemp(String currentTemp) {
        this.currentTemp = currentTemp;
    }

    public String getCurrentHum() {
        return currentHum;
    }

    public void setCurrentHum(String currentHum) {
        this.currentHum = currentHum;
    }

    public String getLoggerInterval() {
        return loggerInterval;
    }

    public void setLoggerInterval(String loggerInterval) {
        this.loggerInterval = loggerInterval;
    }

    public String getStartDelay() {
        return startDelay;
    }

    public void setStartDelay(String startDelay) {
        this.startDelay = startDelay;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getStopTypeSet() {
        return stopTypeSet;
    }

    public void setStopTypeSet(String stopTypeSet) {
        this.stopTypeSet = stopTypeSet;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public String getHigh3TempLimit() {
        return high3TempLimit;
    }

    public void setHigh3TempLimit(String high3TempLimit) {
        this.high3TempLimit = high3TempLimit;
    }

    public String getHigh3TempLimitDelay() {
        return high3TempLimitDelay;
    }

    public void setHigh3TempLimitDelay(String high3TempLimitDelay) {
        this.high3TempLimitDelay = high3TempLimitDelay;
    }

    public String getHigh3TempLimitType() {
        return high3TempLimitType;
    }

    public void setHigh3TempLimitType(String high3TempLimitType) {
        this.high3TempLimitType = high3TempLimitType;
    }

    public String getHigh2TempLimit() {
        return high2TempLimit;
    }

    public void setHigh2TempLimit(String high2TempLimit) {
        this.high2TempLimit = high2TempLimit;
    }

    public String getHigh2TempLimitDelay() {
        return high2TempLimitDelay;
    }

    public void setHigh2TempLimitDelay(String high2TempLimitDelay) {
        this.high2TempLimitDelay = high2TempLimitDelay;
    }

    public String getHigh2TempLimitType() {
        return high2TempLimitType;
    }

    public void setHigh2TempLimitType(String high2TempLimitType) {
        this.high2TempLimitType = high2TempLimitType;
    }

    public String getHigh1TempLimit() {
        return high1TempLimit;
    }

    public void setHigh1TempLimit(String high1TempLimit) {
        this.high1TempLimit = high1TempLimit;
    }

    public String getHigh1TempLimitDelay() {
        return high1TempLimitDelay;
    }

    public void setHigh1TempLimitDelay(String high1TempLimitDelay) {
        this.high1TempLimitDelay = high1TempLimitDelay;
    }

    public String getHigh1TempLimitType() {
        return high1TempLimitType;
    }

    public void setHigh1TempLimitType(String high1TempLimitType) {
        this.high1TempLimitType = high1TempLimitType;
    }

    public String getLow1TempLimit() {
        return low1TempLimit;
    }

    public void setLow1TempLimit(String low1TempLimit) {
        this.low1TempLimit = low1TempLimit;
    }

    public String getLow1TempLimitDelay() {
        return low1TempLimitDelay;
    }

    public void setLow1TempLimitDelay(String low1TempLimitDelay) {
        this.low1TempLimitDelay = low1TempLimitDelay;
    }

    public String getLow1TempLimitType() {
        return low1TempLimitType;
    }

    public void setLow1TempLimitType(String low1TempLimitType) {
        this.low1TempLimitType = low1TempLimitType;
    }

    public String getLow2TempLimit() {
        return low2TempLimit;
    }

    public void setLow2TempLimit(String low2TempLimit) {
        this.low2TempLimit = low2TempLimit;
    }

    public String getLow2TempLimitDelay() {
        return low2TempLimitDelay;
    }

    public void setLow2TempLimitDelay(String low2TempLimitDelay) {
        this.low2TempLimitDelay = low2TempLimitDelay;
    }

    public String getLow2TempLimitType() {
        return low2TempLimitType;
    }

    public void setLow2TempLimitType(String low2TempLimitType) {
        this.low2TempLimitType = low2TempLimitType;
    }

    public String getHigh1HumLimit() {
        return high1HumLimit;
    }

    public void setHigh1HumLimit(String high1HumLimit) {
        this.high1HumLimit = high1HumLimit;
    }

    public String getHigh1HumLimitDelay() {
        return high1HumLimitDelay;
    }

    public void setHigh1HumLimitDelay(String high1HumLimitDelay) {
        this.high1HumLimitDelay = high1HumLimitDelay;
    }

    public String getHigh1HumLimitType() {
        return high1HumLimitType;
    }

    public void setHigh1HumLimitType(String high1HumLimitType) {
        this.high1HumLimitType = high1HumLimitType;
    }

    public String getLow1HumLimit() {
        return low1HumLimit;
    }

    public void setLow1HumLimit(String low1HumLimit) {
        this.low1HumLimit = low1HumLimit;
    }

    public String getLow1HumLimitDelay() {
        return low1HumLimitDelay;
    }

    public void setLow1HumLimitDelay(String low1HumLimitDelay) {
        this.low1HumLimitDelay = low1HumLimitDelay;
    }

    public String getLow1HumLimitType() {
        return low1HumLimitType;
    }

    public void setLow1HumLimitType(String low1HumLimitType) {
        this.low1HumLimitType = low1HumLimitType;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public String getTripInformation() {
        return tripInformation;
    }

    public void setTripInformation(String tripInformation) {
        this.tripInformation = tripInformation;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getFirstDataTime() {
        return firstDataTime;
    }

    public void setFirstDataTime(String firstDataTime) {
        this.firstDataTime = firstDataTime;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getLoggerDuration() {
        return loggerDuration;
    }

    public void setLoggerDuration(String loggerDuration) {
        this.loggerDuration = loggerDuration;
    }

    public String getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(String maxTemp) {
        this.maxTemp = maxTemp;
    }

    public String getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(String minTemp) {
        this.minTemp = minTemp;
    }

    public String getAvgTemp() {
        return avgTemp;
    }

    public void setAvgTemp(String avgTemp) {
        this.avgTemp = avgTemp;
    }

    public String getMktTemp() {
        return mktTemp;
    }

    public void setMktTemp(String mktTemp) {
        this.mktTemp = mktTemp;
    }

    public String getMaxHum() {
        return maxHum;
    }

    public void setMaxHum(String maxHum) {
        this.maxHum = maxHum;
    }

    public String getMinHum() {
        return minHum;
    }

    public void setMinHum(String minHum) {
        this.minHum = minHum;
    }

    public String getAvgHum() {
        return avgHum;
    }

    public void setAvgHum(String avgHum) {
        this.avgHum = avgHum;
    }

    public String getTh3StatusDuration() {
        return th3StatusDuration;
    }

    public void setTh3StatusDuration(String th3StatusDuration) {
        this.th3StatusDuration = th3StatusDuration;
    }

    public String getTh2StatusDuration() {
        return th2StatusDuration;
    }

    public void setTh2StatusDuration(String th2StatusDuration) {
        this.th2StatusDuration = th2StatusDuration;
    }

    public String getTh1StatusDuration() {
        return th1StatusDuration;
    }

    public void setTh1StatusDuration(String th1StatusDuration) {
        this.th1StatusDuration = th1StatusDuration;
    }

    public String getTl1StatusDuration() {
        return tl1StatusDuration;
    }

    public void setTl1StatusDuration(String tl1StatusDuration) {
        this.tl1StatusDuration = tl1StatusDuration;
    }

    public String getTl2StatusDuration() {
        return tl2StatusDuration;
    }

    public void setTl2StatusDuration(String tl2StatusDuration) {
        this.tl2StatusDuration = tl2StatusDuration;
    }

    public String getHh1StatusDuration() {
        return hh1StatusDuration;
    }

    public void setHh1StatusDuration(String hh1StatusDuration) {
        this.hh1StatusDuration = hh1StatusDuration;
    }

    public String getHl1StatusDuration() {
        return hl1StatusDuration;
    }

    public void setHl1StatusDuration(String hl1StatusDuration) {
        this.hl1StatusDuration = hl1StatusDuration;
    }

    public String getNormalTempStatusDuration() {
        return normalTempStatusDuration;
    }

    public void setNormalTempStatusDuration(String normalTempStatusDuration) {
        this.normalTempStatusDuration = normalTempStatusDuration;
    }

    public String getNormalHumStatusDuration() {
        return normalHumStatusDuration;
    }

    public void setNormalHumStatusDuration(String normalHumStatusDuration) {
        this.normalHumStatusDuration = normalHumStatusDuration;
    }

    public String getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(String syncTime) {
        this.syncTime = syncTime;
    }

    public String getSamplingInterval() {
        return samplingInterval;
    }

    public void setSamplingInterval(String samplingInterval) {
        this.samplingInterval = samplingInterval;
    }

    public String getSamplingDuration() {
        return samplingDuration;
    }

    public void setSamplingDuration(String samplingDuration) {
        this.samplingDuration = samplingDuration;
    }

    public String getLastSamplingTime() {
        return lastSamplingTime;
    }

    public void setLastSamplingTime(String lastSamplingTime) {
        this.lastSamplingTime = lastSamplingTime;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getConfigTime() {
        return configTime;
    }

    public void setConfigTime(String configTime) {
        this.configTime = configTime;
    }

    public String getWorkStatusStr() {
        return workStatusStr;
    }

    public void setWorkStatusStr(String workStatusStr) {
        this.workStatusStr = workStatusStr;
    }

    public int getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getLoggerIntervalInt() {
        return loggerIntervalInt;
    }

    public void setLoggerIntervalInt(int loggerIntervalInt) {
        this.loggerIntervalInt = loggerIntervalInt;
    }

    public int getLoggerProperty() {
        return loggerProperty;
    }

    public void setLoggerProperty(int loggerProperty) {
        this.loggerProperty = loggerProperty;
    }

    public int getStartType() {
        return startType;
    }

    public void setStartType(int startType) {
        this.startType = startType;
    }

    public int getPasswordFlag() {
        return passwordFlag;
    }

    public void setPasswordFlag(int passwordFlag) {
        this.passwordFlag = passwordFlag;
    }

    public int getProbeType() {
        return probeType;
    }

    public void setProbeType(int probeType) {
        this.probeType = probeType;
    }

    public int getStopType() {
        return stopType;
    }

    /**
     * Independent of setStopTypeSet; calling one does not touch the other.
     */
    public void setStopType(int stopType) {
        this.stopType = stopType;
    }

    public int getLoggerCount() {
        return loggerCount;
    }

    public void setLoggerCount(int loggerCount) {
        this.loggerCount = loggerCount;
    }

    public int getSamplingIntervalInt() {
        return samplingIntervalInt;
    }

    public void setSamplingIntervalInt(int samplingIntervalInt) {
        this.samplingIntervalInt = samplingIntervalInt;
    }

    public int getStorageCapacity() {
        return storageCapacity;
    }

    public void setStorageCapacity(int storageCapacity) {
        this.storageCapacity = storageCapacity;
    }

    public int getStorageType() {
        return storageType;
    }

    public void setStorageType(int storageType) {
        this.storageType = storageType;
    }

    public int getLedFlashing() {
        return ledFlashing;
    }

    public void setLedFlashing(int ledFlashing) {
        this.ledFlashing = ledFlashing;
    }

    public int getSamplingCount() {
        return samplingCount;
    }

    public void setSamplingCount(int samplingCount) {
        this.samplingCount = samplingCount;
    }

    public int getTh3Status() {
        return th3Status;
    }

    public void setTh3Status(int th3Status) {
        this.th3Status = th3Status;
    }

    public int getTh3StatusCount() {
        return th3StatusCount;
    }

    public void setTh3StatusCount(int th3StatusCount) {
        this.th3StatusCount = th3StatusCount;
    }

    public int getTh2Status() {
        return th2Status;
    }

    public void setTh2Status(int th2Status) {
        this.th2Status = th2Status;
    }

    public int getTh2StatusCount() {
        return th2StatusCount;
    }

    public void setTh2StatusCount(int th2StatusCount) {
        this.th2StatusCount = th2StatusCount;
    }

    public int getTh1Status() {
        return th1Status;
    }

    public void setTh1Status(int th1Status) {
        this.th1Status = th1Status;
    }

    public int getTh1StatusCount() {
        return th1StatusCount;
    }

    public void setTh1StatusCount(int th1StatusCount) {
        this.th1StatusCount = th1StatusCount;
    }

    public int getTl1Status() {
        return tl1Status;
    }

    public void setTl1Status(int tl1Status) {
        this.tl1Status = tl1Status;
    }

    public int getTl1StatusCount() {
        return tl1StatusCount;
    }

    public void setTl1StatusCount(int tl1StatusCount) {
        this.tl1StatusCount = tl1StatusCount;
    }

    public int getTl2Status() {
        return tl2Status;
    }

    public void setTl2Status(int tl2Status) {
        this.tl2Status = tl2Status;
    }

    public int getTl2StatusCount() {
        return tl2StatusCount;
    }

    public void setTl2StatusCount(int tl2StatusCount) {
        this.tl2StatusCount = tl2StatusCount;
    }

    public int getHh1Status() {
        return hh1Status;
    }

    public void setHh1Status(int hh1Status) {
        this.hh1Status = hh1Status;
    }

    public int getHh1StatusCount() {
        return hh1StatusCount;
    }

    public void setHh1StatusCount(int hh1StatusCount) {
        this.hh1StatusCount = hh1StatusCount;
    }

    public int getHl1Status() {
        return hl1Status;
    }

    public void setHl1Status(int hl1Status) {
        this.hl1Status = hl1Status;
    }

    public int getHl1StatusCount() {
        return hl1StatusCount;
    }

    public void setHl1StatusCount(int hl1StatusCount) {
        this.hl1StatusCount = hl1StatusCount;
    }

    public boolean isNewModule() {
        return newModule;
    }

    public void setNewModule(boolean newModule) {
        this.newModule = newModule;
    }

    public boolean isNewPCB() {
        return newPCB;
    }

    public void setNewPCB(boolean newPCB) {
        this.newPCB = newPCB;
    }

    public boolean isLogCycle() {
        return logCycle;
    }

    public void setLogCycle(boolean logCycle) {
        this.logCycle = logCycle;
    }

    public boolean isLogMulSw() {
        return logMulSw;
    }

    public void setLogMulSw(boolean logMulSw) {
        this.logMulSw = logMulSw;
    }

    public boolean isButtonPress() {
        return buttonPress;
    }

    public void setButtonPress(boolean buttonPress) {
        this.buttonPress = buttonPress;
    }

    /**
     * Returns the stored list itself, possibly null, so callers should check before iterating.
     */
    public List<DataDetail> getDataDetails() {
        return dataDetails;
    }

    /**
     * Stores the caller's list without copying, so edits through either reference are shared.
     * loggerCount, samplingCount and the statistic strings are not updated to match.
     */
    public void setDataDetails(List<DataDetail> dataDetails) {
        this.dataDetails = dataDetails;
    }

}
