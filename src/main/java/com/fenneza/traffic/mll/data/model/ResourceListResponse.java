/*
 * Reply listing ResourceItem entries; the list uses tag 117296, which ResourceItem also uses for
 * md5.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

import java.util.List;

public class ResourceListResponse extends BaseResponse {


    @SerialField(tag = 117296)
    public List<ResourceItem> resources;


}
