package com.torritro.f.ch.bean;

/**
 * A device's QR code of '#'-separated fields, the 20-character device GUID first.
 */
public class QrCodeBean {

    private String guid;

    public static QrCodeBean generateQRCode(String code) {
        String[] fields = code.split("#");
        if (fields.length == 0 || fields[0].trim().length() != 20) {
            return null;
        }
        QrCodeBean bean = new QrCodeBean();
        bean.guid = fields[0].trim();
        return bean;
    }

    public String getGuid() {
        return guid;
    }
}
