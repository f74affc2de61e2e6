/*
 * Device and signature fields sent with every request that extends this class, such as
 * EventRequest and SessionRequest. The constructor reads the stored channel code, product key and
 * channel id from preferences, builds a signature and encoded tokens from them and the current
 * time, then adds location, carrier, SIM and device ids, the session id and the app id. All values
 * are captured once at construction, so a request built before a preference changes carries the
 * old values.
 */
package com.fenneza.traffic.mll.data.model;

import android.text.TextUtils;

import com.fenneza.lib.device.DeviceIds;
import com.fenneza.lib.device.StringCodec;
import com.fenneza.lib.device.TimeFormatter;
import com.fenneza.lib.pref.PrefHelper;
import com.fenneza.lib.serial.SerialField;
import com.fenneza.traffic.mll.SurfaceApplication;
import com.fenneza.traffic.mll.app.AppSession;

public class DeviceInfo {
    @SerialField(tag = 82)
    public int platform = SurfaceApplication.platform;

    @SerialField(tag = 2003)
    public String appId;


    /**
     * the number of sessionId
     */
    @SerialField(tag = 100)
    public String sessionId = null;

    /**
     * the device type, always 0
     */
    @SerialField(tag = 48)
    public byte deviceType;


    /**
     * the imsi of device
     */
    @SerialField(tag = 59)
    public String imsi;

    /**
     * the imei of device
     */
    @SerialField(tag = 60)
    public String imei;

    /**
     * the operator type, unless overridden by the session
     */
    @SerialField(tag = 66)
    public short carrier;


    /**
     * the request signature
     */
    @SerialField(tag = 99)
    public String channelCode;


    @SerialField(tag = 112039)
    public int province;

    @SerialField(tag = 112040)
    public int city;

    /**
     * the encoded channel id
     */
    @SerialField(tag = 112000)
    public String deviceToken = null;


    /**
     * the encoded channel code
     */
    @SerialField(tag = 112006)
    public String deviceId;

    /**
     * the encoded request time
     */
    @SerialField(tag = 112008)
    public String timeCode;

    public DeviceInfo() {
        String sn = null;
        // One timestamp feeds both the signature and timeCode, so the two always describe the same
        // instant.
        long now = System.currentTimeMillis();
        // the signature covers the channel id only when one is stored
        if (TextUtils.isEmpty(AppSession.normalizeChannelId(PrefHelper.getString("user_channelId", null)))) {
            String ts = TimeFormatter.formatTime(now);
            // Without a channel id the signed text is channelCode&pdKey&time; with channel code A,
            // key B and time T it is A&B&T.
            sn = StringCodec.sign(PrefHelper.getString("channelCode", "") + "&" + PrefHelper.getString("pdKey", "") + "&" + ts);

        } else {
            String ts = TimeFormatter.formatTime(now);
            // With a channel id, the normalised id goes before the time: A, B, id 7 and time T
            // give A&B&7&T.
            sn = StringCodec.sign(PrefHelper.getString("channelCode", "") + "&" + PrefHelper.getString("pdKey", "") + "&" + AppSession.normalizeChannelId(PrefHelper.getString("user_channelId", null))
                    + "&" + ts);
        }

        String channelId = AppSession.normalizeChannelId(PrefHelper.getString("user_channelId", null));
        if (!TextUtils.isEmpty(channelId)) {
            channelId = StringCodec.encode(channelId);
        }
        String initSN = StringCodec.encode(PrefHelper.getString("channelCode", ""));

        if (!TextUtils.isEmpty(sn)) {
            this.channelCode = sn;
        }

        if (!TextUtils.isEmpty(channelId)) {
            this.deviceToken = channelId;
        }
        if (!TextUtils.isEmpty(initSN)) {
            this.deviceId = initSN;
        }
        this.timeCode = StringCodec.encode(TimeFormatter.formatTime(now));

        // Province and city are stored per IMSI; missing entries fall back to 0 and 9999.
        province = PrefHelper.getInt("province_info" + DeviceIds.getImsi(), 0);
        city = PrefHelper.getInt("city_info" + DeviceIds.getImsi(), 9999);

        // An override of -1 means none is set, so the operator type is read from the device
        // instead.
        if (AppSession.getCarrierOverride() == -1) {
            this.carrier = (short) com.fenneza.lib.device.DeviceInfo.getOperatorType();
        } else {
            this.carrier = AppSession.getCarrierOverride();

        }

        this.imsi = DeviceIds.getImsi();
        this.imei = DeviceIds.getImei();

        this.deviceType = 0x00;


        this.sessionId = AppSession.getSessionId();

        this.appId = SurfaceApplication.appId;


    }

}
