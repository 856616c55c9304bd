// Stand-in for the media engine's statistics bean of the same name (the maker's engine is not rebuilt).
// It carries no figures here; it is Parcelable because the app ships it inside a broadcast.
package com.bribetix.expansion.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RemoteVideoStats implements Parcelable {

    public RemoteVideoStats() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<RemoteVideoStats> CREATOR = new Creator<RemoteVideoStats>() {
        @Override
        public RemoteVideoStats createFromParcel(Parcel in) {
            return new RemoteVideoStats();
        }

        @Override
        public RemoteVideoStats[] newArray(int size) {
            return new RemoteVideoStats[size];
        }
    };
}
