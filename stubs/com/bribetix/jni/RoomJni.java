// Stand-in for the media engine's native room bridge (the maker's engine is not rebuilt): plain Java,
// no native library; it keeps the media server address and logs the preferred audio codec.
package com.bribetix.jni;

import com.bribetix.utils.PviewLog;

public class RoomJni {
    private static final RoomJni INSTANCE = new RoomJni();

    private String mHost;
    private int mPort;

    public static RoomJni getInstance() {
        return INSTANCE;
    }

    public synchronized void setServerAddress(String host, int port) {
        mHost = host;
        mPort = port;
        PviewLog.tttCall("setServerAddress", host + ":" + port);
    }

    public synchronized String getServerHost() {
        return mHost;
    }

    public synchronized int getServerPort() {
        return mPort;
    }

    public synchronized void SetPreferAudioCodec(int codecLevel, int sampleRate, int channel) {
        PviewLog.tttCall("SetPreferAudioCodec", codecLevel + " | " + sampleRate + " | " + channel);
    }
}
