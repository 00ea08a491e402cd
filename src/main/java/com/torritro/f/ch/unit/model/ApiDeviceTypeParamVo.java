package com.torritro.f.ch.unit.model;

/**
 * A parameter definition of a device type (apiDeviceParamAction getDeviceTypeParamList): type is
 * INT, BIT, ENUM or NULL, key is the controller's register address, names are the bit names of a
 * BIT register (bit 0 first), scale the number of decimals of an INT register.
 */
public class ApiDeviceTypeParamVo extends ApiDeviceParamVo {
}
