package com.torritro.f.ch.network.newModel;

import java.io.Serializable;

/**
 * Envelope of every new-platform reply: code 0 means success, message is the server's text.
 */
public class BaseResponse implements Serializable {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
