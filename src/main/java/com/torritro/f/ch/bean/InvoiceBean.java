/*
 * Carries an invoice title's company name, tax number, e-mail and telephone as strings with
 * getters only; the class never sets them, so their values come from outside it, such as a parsed
 * reply.
 */
package com.torritro.f.ch.bean;

import java.io.Serializable;

/**
 * A saved invoice title (company, tax number, e-mail, phone).
 */
public class InvoiceBean implements Serializable {

    private String companyName;
    private String taxNumber;
    private String email;
    private String telephone;

    public String getCompanyName() {
        return companyName;
    }

    public String getTaxNumber() {
        return taxNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getTelephone() {
        return telephone;
    }

}
