// Stand-in for the media engine's native loader (the maker's engine is not rebuilt): no native
// library is loaded; it names the stand-in's version.
package com.bribetix.jni;

public class NativeInitializer {
    private static final NativeInitializer INSTANCE = new NativeInitializer();

    public static NativeInitializer getIntance() {
        return INSTANCE;
    }

    public String getVersion() {
        return "stand-in 1.0";
    }
}
