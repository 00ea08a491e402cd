package com.torritro.f.ch.network.newModel;

/**
 * One flag of a bit-field parameter: value "1"/"0" and its name.
 */
public class ParamBitBean {

    private String value;
    private String name;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
