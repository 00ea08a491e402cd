/*
 * Mutable holder for one device's alarm push settings, edited through its setters before a save.
 * Its fields are switches (Boolean), counts and hours (Integer), five numbered contact slots per
 * channel, and push timestamps of the app's Date type. Every field is a wrapper or reference type,
 * so any of them can be null when the data omits it. Some fields have getters only, so screens can
 * show them but not change them through this class.
 */
package com.torritro.f.ch.unit.model;

import com.torritro.f.ch.bean.Date;

import java.io.Serializable;

/**
 * A device's alarm push settings on the old platform (apiAlarmPushConfigAction). The settings
 * screens send every field back under "alarmPushConfig.<field>" when saving, so the field names
 * are the form keys; id, guid and subuid say which record the save updates.
 */
public class ApiAlarmPushConfigVo implements Serializable {

    private Long id;
    private String guid;
    private String subuid;
    /**
     * Has a getter but no setter, so an edited object keeps the value it was loaded with.
     */
    private Integer connType;
    /**
     * Integer wrappers: an unset value is null, and unboxing it to int throws, so check for null
     * first.
     */
    private Integer pushInterval;
    private Integer pushLimit;
    /**
     * The three hours are Integer and have setters, unlike pushedHour1 to pushedHour3 below, which
     * are Date values with getters only.
     */
    private Integer pushHour1;
    private Integer pushHour2;
    private Integer pushHour3;
    /**
     * Getters only, so a save carries back the values that were loaded.
     */
    private Integer smsPushLimit;
    private Integer smsPushCount;
    /**
     * A missing switch stays null rather than false. Test with Boolean.TRUE.equals before
     * unboxing.
     */
    private Boolean pushSms;
    private Boolean pushEmail;
    private Boolean pushOnline;
    private Boolean pushOffline;
    /**
     * Each slot is a separate field with its own getter and setter, so code covering all five must
     * handle each slot by name. No index-based access exists.
     */
    private String smsUser1;
    private String smsUser2;
    private String smsUser3;
    private String smsUser4;
    private String smsUser5;
    /**
     * Setters store any string as given, null included. Nothing here checks the format.
     */
    private String smsPhone1;
    private String smsPhone2;
    private String smsPhone3;
    private String smsPhone4;
    private String smsPhone5;
    private String emailUser1;
    private String emailUser2;
    private String emailUser3;
    private String emailUser4;
    private String emailUser5;
    /**
     * Like the phones, addresses are stored exactly as passed to their setters.
     */
    private String emailAddress1;
    private String emailAddress2;
    private String emailAddress3;
    private String emailAddress4;
    private String emailAddress5;
    /**
     * These fields use the app's own Date type, not java.util.Date. Because the class is
     * Serializable, Java serialization of an object with a non-null value here needs that type to
     * be Serializable too.
     */
    private Date smsPushLatestTime;
    private Date pushTime;
    private Date powerDownPushTime;
    private Date sensorFaultPushTime;
    /**
     * Getters only, and typed Date, although they share numbers with the Integer pushHour fields.
     */
    private Date pushedHour1;
    private Date pushedHour2;
    private Date pushedHour3;

    public Integer getConnType() {
        return connType;
    }

    public Integer getPushInterval() {
        return pushInterval;
    }

    public void setPushInterval(Integer pushInterval) {
        this.pushInterval = pushInterval;
    }

    public Integer getPushLimit() {
        return pushLimit;
    }

    public void setPushLimit(Integer pushLimit) {
        this.pushLimit = pushLimit;
    }

    public Integer getPushHour1() {
        return pushHour1;
    }

    public void setPushHour1(Integer pushHour1) {
        this.pushHour1 = pushHour1;
    }

    public Integer getPushHour2() {
        return pushHour2;
    }

    public void setPushHour2(Integer pushHour2) {
        this.pushHour2 = pushHour2;
    }

    public Integer getPushHour3() {
        return pushHour3;
    }

    public void setPushHour3(Integer pushHour3) {
        this.pushHour3 = pushHour3;
    }

    public Integer getSmsPushLimit() {
        return smsPushLimit;
    }

    public Integer getSmsPushCount() {
        return smsPushCount;
    }

    public Boolean getPushSms() {
        return pushSms;
    }

    public void setPushSms(Boolean pushSms) {
        this.pushSms = pushSms;
    }

    public Boolean getPushEmail() {
        return pushEmail;
    }

    public void setPushEmail(Boolean pushEmail) {
        this.pushEmail = pushEmail;
    }

    public Boolean getPushOnline() {
        return pushOnline;
    }

    public void setPushOnline(Boolean pushOnline) {
        this.pushOnline = pushOnline;
    }

    public Boolean getPushOffline() {
        return pushOffline;
    }

    public void setPushOffline(Boolean pushOffline) {
        this.pushOffline = pushOffline;
    }

    public String getSmsUser1() {
        return smsUser1;
    }

    public void setSmsUser1(String smsUser1) {
        this.smsUser1 = smsUser1;
    }

    public String getSmsUser2() {
        return smsUser2;
    }

    public void setSmsUser2(String smsUser2) {
        this.smsUser2 = smsUser2;
    }

    public String getSmsUser3() {
        return smsUser3;
    }

    public void setSmsUser3(String smsUser3) {
        this.smsUser3 = smsUser3;
    }

    public String getSmsUser4() {
        return smsUser4;
    }

    public void setSmsUser4(String smsUser4) {
        this.smsUser4 = smsUser4;
    }

    public String getSmsUser5() {
        return smsUser5;
    }

    public void setSmsUser5(String smsUser5) {
        this.smsUser5 = smsUser5;
    }

    public String getSmsPhone1() {
        return smsPhone1;
    }

    public void setSmsPhone1(String smsPhone1) {
        this.smsPhone1 = smsPhone1;
    }

    public String getSmsPhone2() {
        return smsPhone2;
    }

    public void setSmsPhone2(String smsPhone2) {
        this.smsPhone2 = smsPhone2;
    }

    public String getSmsPhone3() {
        return smsPhone3;
    }

    public void setSmsPhone3(String smsPhone3) {
        this.smsPhone3 = smsPhone3;
    }

    public String getSmsPhone4() {
        return smsPhone4;
    }

    public void setSmsPhone4(String smsPhone4) {
        this.smsPhone4 = smsPhone4;
    }

    public String getSmsPhone5() {
        return smsPhone5;
    }

    public void setSmsPhone5(String smsPhone5) {
        this.smsPhone5 = smsPhone5;
    }

    public String getEmailUser1() {
        return emailUser1;
    }

    public void setEmailUser1(String emailUser1) {
        this.emailUser1 = emailUser1;
    }

    public String getEmailUser2() {
        return emailUser2;
    }

    public void setEmailUser2(String emailUser2) {
        this.emailUser2 = emailUser2;
    }

    public String getEmailUser3() {
        return emailUser3;
    }

    public void setEmailUser3(String emailUser3) {
        this.emailUser3 = emailUser3;
    }

    public String getEmailUser4() {
        return emailUser4;
    }

    public void setEmailUser4(String emailUser4) {
        this.emailUser4 = emailUser4;
    }

    public String getEmailUser5() {
        return emailUser5;
    }

    public void setEmailUser5(String emailUser5) {
        this.emailUser5 = emailUser5;
    }

    public String getEmailAddress1() {
        return emailAddress1;
    }

    public void setEmailAddress1(String emailAddress1) {
        this.emailAddress1 = emailAddress1;
    }

    public String getEmailAddress2() {
        return emailAddress2;
    }

    public void setEmailAddress2(String emailAddress2) {
        this.emailAddress2 = emailAddress2;
    }

    public String getEmailAddress3() {
        return emailAddress3;
    }

    public void setEmailAddress3(String emailAddress3) {
        this.emailAddress3 = emailAddress3;
    }

    public String getEmailAddress4() {
        return emailAddress4;
    }

    public void setEmailAddress4(String emailAddress4) {
        this.emailAddress4 = emailAddress4;
    }

    public String getEmailAddress5() {
        return emailAddress5;
    }

    public void setEmailAddress5(String emailAddress5) {
        this.emailAddress5 = emailAddress5;
    }

    public Date getSmsPushLatestTime() {
        return smsPushLatestTime;
    }

    public Date getPushTime() {
        return pushTime;
    }

    public Date getPowerDownPushTime() {
        return powerDownPushTime;
    }

    public Date getSensorFaultPushTime() {
        return sensorFaultPushTime;
    }

    public Date getPushedHour1() {
        return pushedHour1;
    }

    public Date getPushedHour2() {
        return pushedHour2;
    }

    public Date getPushedHour3() {
        return pushedHour3;
    }
}
