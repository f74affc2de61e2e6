package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

import java.util.List;

/**
 * List of services together with a total, a notice and a short serviceType.
 */
public class ServiceListResponse extends BaseResponse {


    @SerialField(tag = 400)
    public short serviceType;

    @SerialField(tag = 401)
    public int total;

    @SerialField(tag = 403)
    public String notice;

    @SerialField(tag = 11000)
    public List<ServiceInfo> services;
}
