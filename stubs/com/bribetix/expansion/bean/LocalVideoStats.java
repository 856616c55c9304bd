// Stand-in for the media engine's statistics bean of the same name (the maker's engine is not rebuilt).
// It carries no figures here; it is Parcelable because the app ships it inside a broadcast.
package com.bribetix.expansion.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalVideoStats implements Parcelable {

    public LocalVideoStats() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<LocalVideoStats> CREATOR = new Creator<LocalVideoStats>() {
        @Override
        public LocalVideoStats createFromParcel(Parcel in) {
            return new LocalVideoStats();
        }

        @Override
        public LocalVideoStats[] newArray(int size) {
            return new LocalVideoStats[size];
        }
    };
}
