/*
 * One downloadable resource in ResourceListResponse, with a name, url, md5 string, local path,
 * file key, integer type and remark on tags 117294 to 117300.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

import java.io.Serializable;

public final class ResourceItem implements Serializable {

    @SerialField(tag = 117294)
    public String name;

    @SerialField(tag = 117295)
    public String url;

    @SerialField(tag = 117296)
    public String md5;

    @SerialField(tag = 117297)
    public String localPath;

    @SerialField(tag = 117298)
    public String fileKey;

    @SerialField(tag = 117299)
    public int type;

    @SerialField(tag = 117300)
    public String remark;
}
