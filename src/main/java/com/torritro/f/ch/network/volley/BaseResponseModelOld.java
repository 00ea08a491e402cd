package com.torritro.f.ch.network.volley;

import java.io.Serializable;

/**
 * Envelope of every old-platform reply: success, and result, which is either the payload (an object
 * or list, read again with JsonUtils) or an error key string such as "login" or "error".
 */
public class BaseResponseModelOld implements Serializable {

    private boolean success;
    private Object result;

    public boolean isSuccess() {
        return success;
    }

    public Object getResult() {
        return result;
    }
}
