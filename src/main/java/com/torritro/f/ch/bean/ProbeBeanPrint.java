package com.torritro.f.ch.bean;

/**
 * A probe line of a print report: the probe's name, type and limits, with the largest and
 * smallest value of the printed rows.
 */
public class ProbeBeanPrint extends ProbeBean {

    private String maxValue;
    private String minValue;

    public ProbeBeanPrint() {
    }

    public ProbeBeanPrint(ProbeBean probe) {
        super(probe.getCurrentValue(), probe.getState(), probe.getType());
        setName(probe.getName());
        setUpperLimit(probe.getUpperLimit());
        setLowerLimit(probe.getLowerLimit());
    }

    public String getMaxValue() {
        return maxValue;
    }

    public String getMinValue() {
        return minValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }
}
