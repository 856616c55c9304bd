// Stand-in for the media engine's constants (the maker's engine is not rebuilt); values only need
// to differ within each group.
package com.bribetix.library;

public class LocalSDKConstants {
    public static final int BRANCH_CLIENT_QUANMIN = 1;
    public static final int BRANCH_CLIENT_MOMO = 2;

    public static final int PHONE_NETWORK_WIFI = 1;
    public static final int PHONE_NETWORK_3G = 2;
    public static final int PHONE_NETWORK_4G = 3;
    public static final int PHONE_NETWORK_5G = 4;

    public static final int TTT_ACTIVITY_SHOW = 1;

    public static final int TTT_PERMISSION_LOW_VERSION = 0;
    public static final int TTT_PERMISSION_GRANTED = 1;
    public static final int TTT_PERMISSION_DENIED = 2;
}
