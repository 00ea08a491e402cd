// Stand-in for HF SmartLink SDK com.hiflying.smartlink.SmartLinkedModule (vendor SDK, not served):
// the module that joined the access point.
package com.hiflying.smartlink;

import java.io.Serializable;

public class SmartLinkedModule implements Serializable {

    private String mac;
    private String ip;

    public SmartLinkedModule(String mac, String ip) {
        this.mac = mac;
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public String getIp() {
        return ip;
    }

    @Override
    public String toString() {
        return "SmartLinkedModule{mac=" + mac + ", ip=" + ip + "}";
    }
}
