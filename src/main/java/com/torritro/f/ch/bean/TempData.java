package com.torritro.f.ch.bean;

import java.io.Serializable;

/**
 * One day of the accumulated-temperature list: the day, its average temperature and its cooling
 * hours.
 */
public class TempData implements Serializable {

    private String time;
    private float temperature;
    private float duration;

    public TempData(String time, float temperature, float duration) {
        this.time = time;
        this.temperature = temperature;
        this.duration = duration;
    }

    public String getTime() {
        return time;
    }

    public float getTemperature() {
        return temperature;
    }

    public float getDuration() {
        return duration;
    }
}
