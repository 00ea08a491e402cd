package com.torritro.f.ch.network.volley;

/**
 * Reply when the user may not see a device's data or chart: status "201" and a message.
 */
public class UnAuthModelOld {

    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
