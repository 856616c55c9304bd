package com.ixdetia.educationroom.net;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.ixdetia.educationroom.RoomManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import server.ServerMain;

/**
 * For tests: starts the replacement server on free ports and points the app at it; waits while
 * the main looper runs; records the calls a presenter makes on its UI interface.
 */
public final class LocalServer {

    public static ServerMain start() throws IOException {
        // Ports 0 and 0 ask for free ports, and the stub data path is relative to the working
        // directory.
        ServerMain server = ServerMain.start(0, 0, new File("stubs/server/data.json"));
        // The app is pointed at the server before any screen builds a request.
        RoomManager.getInstance().setBaseUrl(server.baseUrl());
        return server;
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        await(10, done);
    }

    public static void await(int seconds, BooleanSupplier done) throws InterruptedException {
        // The 1000L keeps the product a long, so large timeouts do not overflow int.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // AssertionError makes a timeout a test failure.
                throw new AssertionError("timed out");
            }
            // Idling between checks runs callbacks that other threads posted to the main looper.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** The times, in seconds, of the online-time reports the server has with this enter flag. */
    public static List<Long> reportTimes(ServerMain server, String enter) {
        List<Long> times = new ArrayList<>();
        // A copy is iterated, so later additions to the server's list do not affect the loop.
        for (JsonObject report : new ArrayList<>(server.onlineReports())) {
            if (enter.equals(report.get("enter").getAsString())) {
                times.add(report.get("time").getAsLong());
            }
        }
        return times;
    }

    /** A picker's result: a small picture written to the cache. */
    public static Intent pickedPicture() throws IOException {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            // An 8 × 8 ARGB picture is written as PNG, which ignores the quality of 100.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent().setData(Uri.fromFile(picture));
    }

    /** Records each call on the interface it stands for, by method name. */
    public static class Ui {
        public final Map<String, Object[]> calls = new ConcurrentHashMap<>();

        public <T> T as(Class<T> type) {
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                // Object methods are answered directly, so the proxy works in sets and maps and
                // prints as "ui", with equals meaning identity.
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0]
                            : method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : "ui";
                }
                // A repeated call replaces the earlier record, and a call without arguments is
                // stored as one null so arg() can still read index 0.
                calls.put(method.getName(), args == null ? new Object[1] : args);
                return null;
            }));
        }

        /** Waits for the call and gives its first argument. */
        @SuppressWarnings("unchecked")
        public <T> T arg(String method) throws InterruptedException {
            await(() -> calls.containsKey(method));
            // Removing the record makes the next arg() for this method wait for a new call.
            return (T) calls.remove(method)[0];
        }
    }
}
