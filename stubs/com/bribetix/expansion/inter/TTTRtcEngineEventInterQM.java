// Stand-in for the media engine's extra callbacks of one customer branch (the maker's engine is not
// rebuilt); only delivered when GlobalConfig.mBranch is that branch, which this stand-in never sets.
package com.bribetix.expansion.inter;

public abstract class TTTRtcEngineEventInterQM extends TTTRtcEngineEventInter {

    public void onBufferingStart() {
    }

    public void onBufferingEnd() {
    }

    public void onVideoConnectFailed(long uid) {
    }

    public void onRequestIFrame() {
    }

    public void onChangeEncParam(int bitrate, int fps) {
    }

    public void onUserJoined(long uid, int identity, boolean flag) {
    }
}
