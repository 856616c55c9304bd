// Stand-in for the media engine's per-user device record (the maker's engine is not rebuilt); each
// user has one device, named by the uid's text.
package com.bribetix.library;

public class UserDeviceConfig {
    private final String mDeviceID;

    public UserDeviceConfig(String deviceID) {
        mDeviceID = deviceID;
    }

    public String getmDeviceID() {
        return mDeviceID;
    }
}
