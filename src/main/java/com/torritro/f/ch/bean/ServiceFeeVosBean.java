package com.torritro.f.ch.bean;

import java.io.Serializable;

/**
 * A service tier a device can buy (3 Standard, 4 Advanced, 8 Professional): prices as JSON
 * (ServicePriceBean) and the tier's items as a JSON list of ServiceDetail.
 */
public class ServiceFeeVosBean implements Serializable {

    private int serviceType;
    private boolean simultaneously;
    private String originalPriceJson;
    private String recentPriceJson;
    private String serviceContent;

    public int getServiceType() {
        return serviceType;
    }

    public boolean isSimultaneously() {
        return simultaneously;
    }

    public String getOriginalPriceJson() {
        return originalPriceJson;
    }

    public String getRecentPriceJson() {
        return recentPriceJson;
    }

    public String getServiceContent() {
        return serviceContent;
    }
}
