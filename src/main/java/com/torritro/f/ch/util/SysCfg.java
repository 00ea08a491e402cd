package com.torritro.f.ch.util;

/**
 * System configuration: the old platform's server address (the same host APIActionOld calls).
 */
public class SysCfg {

    private static final SysCfg INSTANCE = new SysCfg();

    public static SysCfg get() {
        return INSTANCE;
    }

    public String getServerUrl() {
        return "http://www.monitor-platform.example";
    }
}
