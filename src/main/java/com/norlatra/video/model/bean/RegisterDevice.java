package com.norlatra.video.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The device registration the server stored for push; it is only logged.
 */
public class RegisterDevice {

    @SerializedName(value = "device_id")
    public String deviceId;
    public String channel;

    @Override
    public String toString() {
        return "RegisterDevice{deviceId='" + deviceId + "', channel='" + channel + "'}";
    }
}
