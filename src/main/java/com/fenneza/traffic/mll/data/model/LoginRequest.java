/*
 * Login request sending an account, a password and the app version from AppSession, alongside
 * BaseRequest's session fields.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;
import com.fenneza.traffic.mll.app.AppSession;

public final class LoginRequest extends BaseRequest {

    @SerialField(tag = 102)
    public String account;

    @SerialField(tag = 101)
    public String password;

    @SerialField(tag = 103)
    public int version;

    public LoginRequest(String account, String password) {
        // If either argument is null the constructor returns early, leaving account and password
        // null and version 0.
        if (account == null || password == null) {
            return;
        }
        this.account = account;
        this.password = password;
        this.version = AppSession.getVersion();
    }

}
