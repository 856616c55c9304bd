// Stand-in for the media engine's conference API (the maker's engine is not rebuilt).
package com.bribetix.api;

public abstract class EnterConfApi {

    public static EnterConfApi getInstance() {
        return EnterConfApiImpl.getInstance();
    }

    public abstract boolean localVideoMuted();

    public abstract boolean localAudioMuted();
}
