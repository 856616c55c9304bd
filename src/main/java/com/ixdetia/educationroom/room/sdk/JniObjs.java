/*
 * Carries one engine event inside a broadcast Intent by being Parcelable. It is one flat set of
 * public fields; each event type fills only the few it needs and leaves the rest at their
 * defaults. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, because a Parcel stores no field names. Android uses CREATOR to rebuild the object when
 * the extra is read.
 */
package com.ixdetia.educationroom.room.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.bribetix.expansion.bean.LocalAudioStats;
import com.bribetix.expansion.bean.LocalVideoStats;
import com.bribetix.expansion.bean.RemoteAudioStats;
import com.bribetix.expansion.bean.RemoteVideoStats;

/**
 * One engine event as MyTTTRtcEngineEventHandler broadcasts it to RoomLiveHelp; mJniType says which
 * (0 error, 1 member in, 2 member out, 6 joined, 8 first remote frame, 11-14 statistics, 16 first
 * remote frame decoded, 25 message result, 28 mixer created, 30 video on/off, 31 first local frame,
 * 32 role changed).
 */
public class JniObjs implements Parcelable {
    public int mJniType;
    public int mErrorType;
    public int mIdentity;
    public long mUid;
    public String mDeviceID;
    public int mVideoType;
    public boolean mIsEnableVideo;
    public int mWidth;
    public int mHeight;
    public String msSeqID;
    public int error;
    public int mRole;
    public RemoteAudioStats mRemoteAudioStats;
    public RemoteVideoStats mRemoteVideoStats;
    public LocalVideoStats mLocalVideoStats;
    public LocalAudioStats mLocalAudioStats;

    /**
     * Sets only the type. The sender fills whichever fields that type uses.
     */
    public JniObjs(int jniType) {
        mJniType = jniType;
    }

    protected JniObjs(Parcel in) {
        mJniType = in.readInt();
        mErrorType = in.readInt();
        mIdentity = in.readInt();
        mUid = in.readLong();
        mDeviceID = in.readString();
        mVideoType = in.readInt();
        // The boolean travels as one byte, 1 for true and 0 for false, matching writeToParcel.
        mIsEnableVideo = in.readByte() != 0;
        mWidth = in.readInt();
        mHeight = in.readInt();
        msSeqID = in.readString();
        error = in.readInt();
        mRole = in.readInt();
        // Each stats object can be null, because writeParcelable records a null and readParcelable
        // returns it. Events without stats therefore still round-trip. Passing each class's loader
        // lets the Parcel find that class's CREATOR.
        mRemoteAudioStats = in.readParcelable(RemoteAudioStats.class.getClassLoader());
        mRemoteVideoStats = in.readParcelable(RemoteVideoStats.class.getClassLoader());
        mLocalVideoStats = in.readParcelable(LocalVideoStats.class.getClassLoader());
        mLocalAudioStats = in.readParcelable(LocalAudioStats.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor field for field. A new field has to be
        // added at the same place in both.
        dest.writeInt(mJniType);
        dest.writeInt(mErrorType);
        dest.writeInt(mIdentity);
        dest.writeLong(mUid);
        dest.writeString(mDeviceID);
        dest.writeInt(mVideoType);
        dest.writeByte((byte) (mIsEnableVideo ? 1 : 0));
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeString(msSeqID);
        dest.writeInt(error);
        dest.writeInt(mRole);
        dest.writeParcelable(mRemoteAudioStats, flags);
        dest.writeParcelable(mRemoteVideoStats, flags);
        dest.writeParcelable(mLocalVideoStats, flags);
        dest.writeParcelable(mLocalAudioStats, flags);
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    /**
     * Required by Parcelable. Android calls createFromParcel when the extra is taken back out of
     * the Intent.
     */
    public static final Creator<JniObjs> CREATOR = new Creator<JniObjs>() {
        @Override
        public JniObjs createFromParcel(Parcel in) {
            return new JniObjs(in);
        }

        @Override
        public JniObjs[] newArray(int size) {
            return new JniObjs[size];
        }
    };
}
