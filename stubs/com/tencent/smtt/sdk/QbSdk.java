// Stand-in for the web engine's setup class (com.tencent.smtt.sdk.QbSdk): no X5 core is ever loaded, so
// the system WebView serves every page.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {
    private static boolean downloadWithoutWifi;

    public interface PreInitCallback {
        void onCoreInitFinished();

        /**
         * @param isX5Core true when the X5 core is used; always false here
         */
        void onViewInitFinished(boolean isX5Core);
    }

    /**
     * Reports on the main thread that the engine is ready, on the system core.
     */
    public static void initX5Environment(Context context, final PreInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            }
        });
    }

    /**
     * Whether the X5 core may be downloaded over mobile data; kept, though there is nothing to download.
     */
    public static void setDownloadWithoutWifi(boolean allowed) {
        downloadWithoutWifi = allowed;
    }
}
