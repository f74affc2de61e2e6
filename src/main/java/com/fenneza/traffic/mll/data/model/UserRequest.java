/*
 * Request sending a single user id on tag 102 alongside the BaseRequest session fields.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

public final class UserRequest extends BaseRequest {


    @SerialField(tag = 102)
    public String userId;


    public UserRequest(String userId) {
        this.userId = userId;
    }

}
