// Stand-in for the media engine's registry of room users (the maker's engine is not rebuilt): the
// users the engine's worker has seen join, with the streams muted locally.
package com.bribetix.library;

import android.util.LongSparseArray;

import java.util.HashSet;
import java.util.Set;

public class GlobalHolder {
    private static final GlobalHolder INSTANCE = new GlobalHolder();

    private final LongSparseArray<UserDeviceConfig> mUsers = new LongSparseArray<>();
    private final Set<Long> mVideoMuted = new HashSet<>();
    private final Set<Long> mAudioMuted = new HashSet<>();
    private UserDeviceConfig mLocalDevice;
    private long mLocalUid;

    public static GlobalHolder getInstance() {
        return INSTANCE;
    }

    public synchronized void addUser(long uid) {
        mUsers.put(uid, new UserDeviceConfig(String.valueOf(uid)));
    }

    public synchronized void removeUser(long uid) {
        mUsers.remove(uid);
        mVideoMuted.remove(uid);
        mAudioMuted.remove(uid);
    }

    public synchronized void setLocalUser(long uid) {
        mLocalUid = uid;
        mLocalDevice = new UserDeviceConfig(String.valueOf(uid));
    }

    public synchronized long getLocalUid() {
        return mLocalUid;
    }

    public synchronized void clear() {
        mLocalDevice = null;
        mUsers.clear();
        mVideoMuted.clear();
        mAudioMuted.clear();
    }

    /** Remote users currently in the room. */
    public synchronized long[] getUserIds() {
        long[] ids = new long[mUsers.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = mUsers.keyAt(i);
        }
        return ids;
    }

    public synchronized UserDeviceConfig getUserDefaultDevice(long uid) {
        if (mLocalDevice != null && uid == mLocalUid) {
            return mLocalDevice;
        }
        return mUsers.get(uid);
    }

    public synchronized void setVideoMuted(long uid, boolean muted) {
        if (muted) mVideoMuted.add(uid); else mVideoMuted.remove(uid);
    }

    public synchronized void setAudioMuted(long uid, boolean muted) {
        if (muted) mAudioMuted.add(uid); else mAudioMuted.remove(uid);
    }

    public synchronized boolean isVideoMuted(long uid) {
        return mVideoMuted.contains(uid);
    }

    public synchronized boolean isAudioMuted(long uid) {
        return mAudioMuted.contains(uid);
    }
}
