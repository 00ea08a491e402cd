package com.torritro.f.ch.bean;

import java.io.Serializable;

/**
 * A date as the old platform sends it: an object whose "time" is milliseconds since the epoch.
 */
public class TimeBean implements Serializable {

    public long time;
}
