/*
 * Event report combining the signed DeviceInfo fields with an event name, data and extra text; the
 * event type defaults to 2 and the constructor leaves it unchanged.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

public final class EventRequest extends DeviceInfo {

    @SerialField(tag = 101)
    public String eventName;

    @SerialField(tag = 200)
    public int eventType = 2;

    @SerialField(tag = 201)
    public String eventData;

    @SerialField(tag = 5000)
    public String eventExtra;

    public EventRequest(String eventName, String eventData, String eventExtra) {
        this.eventName = eventName;
        this.eventData = eventData;
        this.eventExtra = eventExtra;
    }

}
