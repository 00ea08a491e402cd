package com.torritro.f.ch.bean;

import java.io.Serializable;

/**
 * A date as the old platform's JSON gives it: milliseconds since 1970 in "time".
 */
public class Date implements Serializable {

    public long time;

    public long getTime() {
        return time;
    }
}
