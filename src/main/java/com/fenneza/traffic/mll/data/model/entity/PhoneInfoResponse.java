package com.fenneza.traffic.mll.data.model.entity;

import com.fenneza.lib.serial.SerialField;
import com.fenneza.traffic.mll.data.model.BaseResponse;
import com.fenneza.traffic.mll.data.model.ServiceInfo;

import java.util.List;

/**
 * Phone number lookup: the operator, its area code, a location (may be empty) and the packages.
 */
public class PhoneInfoResponse extends BaseResponse {


    /**
     * Tag 402 is not read by this class. Each tag must match the reply field of the same type.
     */
    @SerialField(tag = 400)
    public short operator;

    @SerialField(tag = 401)
    public int areaCode;

    @SerialField(tag = 403)
    public String location;

    @SerialField(tag = 11000)
    public List<ServiceInfo> services;
}
