/*
 * Runs a bound Android service that holds one java-websocket client at a time. onCreate starts the
 * first connect, and each close not caused by prepareShutdown schedules a fresh client on a
 * single-thread executor after two seconds. Socket callbacks arrive on the client's own thread, so
 * every listener notification is posted to the main looper, which is also where connected is
 * written. The shutdown flag, set by prepareShutdown or onDestroy, stops new connects, queued open
 * notices and the scheduling of reconnects.
 */
package com.ixdetia.educationroom.room.socket;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.gson.Gson;
import com.ixdetia.educationroom.constant.Constant;
import com.ixdetia.educationroom.room.messagebean.BaseMessage;
import com.ixdetia.educationroom.room.messagebean.ChatTransMsg;
import com.ixdetia.educationroom.util.LogAarUtil;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the room socket to {@link Constant#SOCKET_URL} while a room is bound: connects on create,
 * reconnects after a drop, and hands each server frame's inner message to the listeners on the main
 * thread.
 */
public class WebSocketService extends Service {

    private static final String TAG_CLASS = "WebSocketService";

    /**
     * The wait between a close and the next connect attempt; retries keep this fixed delay and go
     * on until shutdown.
     */
    private static final long RECONNECT_DELAY_MS = 2000;

    /** The current socket; replaced by a new client on each reconnect. */
    public WebSocketClient webSocket;

    /**
     * Copy-on-write, so the main-thread loops can iterate while a listener registers or the list
     * is cleared, without a ConcurrentModificationException.
     */
    private final List<WsListener> listeners = new CopyOnWriteArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final ServiceBinder binder = new ServiceBinder();

    private final Gson gson = new Gson();

    /**
     * Created in onCreate with a single thread, so scheduled reconnects run one after another.
     */
    private ScheduledExecutorService reconnectExecutor;

    /** Set on the main thread once the first open was told to the listeners. */
    private boolean connected;

    /**
     * Volatile because it is read on the socket thread, the executor thread and the main thread.
     */
    private volatile boolean shutdown;

    public static Intent createIntent(Context context) {
        return new Intent(context, WebSocketService.class);
    }

    public class ServiceBinder extends Binder {
        public WebSocketService getService() {
            return WebSocketService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The executor must exist before connect, because the first client's onClose schedules on
        // it.
        reconnectExecutor = Executors.newSingleThreadScheduledExecutor();
        connect();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        prepareShutdown();
        super.onDestroy();
    }

    public void registerListener(WsListener listener) {
        listeners.add(listener);
        // A room that registers after the first open still gets it, to start its join.
        if (connected && webSocket != null && webSocket.isOpen()) {
            listener.onSocketConnected();
        }
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    /** Stops reconnecting, closes the socket and stops the service. */
    public void prepareShutdown() {
        shutdown = true;
        if (reconnectExecutor != null) {
            // shutdownNow discards a reconnect that is still waiting out its delay.
            reconnectExecutor.shutdownNow();
        }
        if (webSocket != null) {
            // The close callback that follows returns early because shutdown is already true.
            webSocket.close();
        }
        stopSelf();
    }

    /** Sends one text frame; dropped while the socket is not open (the rooms repeat their joins). */
    public void sendRequest(String json) {
        // Reads the field once, so a reconnect replacing webSocket cannot swap the client between
        // the isOpen check and the send.
        WebSocketClient socket = webSocket;
        if (socket != null && socket.isOpen()) {
            socket.send(json);
        } else {
            LogAarUtil.w(TAG_CLASS, "socket not open, dropped: " + json);
        }
    }

    /**
     * Called on the main thread from onCreate and later on the executor thread; this shutdown
     * check is what ends the reconnect loop.
     */
    private void connect() {
        if (shutdown) {
            return;
        }
        webSocket = new WebSocketClient(URI.create(Constant.SOCKET_URL)) {
            // A per-client flag: a client that never opened sends no drop notice, so failed
            // attempts do not repeat webSocketDisIng every two seconds.
            private boolean opened;

            @Override
            public void onOpen(ServerHandshake handshake) {
                opened = true;
                mainHandler.post(() -> {
                    if (shutdown) {
                        return;
                    }
                    // The first open of the service's lifetime gives onSocketConnected; every
                    // later open, after a drop, gives webSocketDiSuccessful.
                    if (!connected) {
                        connected = true;
                        for (WsListener listener : listeners) {
                            listener.onSocketConnected();
                        }
                    } else {
                        for (WsListener listener : listeners) {
                            listener.webSocketDiSuccessful();
                        }
                    }
                });
            }

            @Override
            public void onMessage(String message) {
                // Parses the whole frame as BaseMessage and keeps only its chatTransMsg; sData and
                // sSeqID go to each listener unchanged.
                ChatTransMsg transMsg = gson.fromJson(message, BaseMessage.class).getChatTransMsg();
                if (transMsg == null) {
                    LogAarUtil.w(TAG_CLASS, "frame without chatTransMsg: " + message);
                    return;
                }
                mainHandler.post(() -> {
                    for (WsListener listener : listeners) {
                        listener.handleData(transMsg.getsData(), transMsg.getsSeqID());
                    }
                });
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                LogAarUtil.i(TAG_CLASS, "closed " + code + " " + reason);
                if (shutdown) {
                    return;
                }
                if (opened) {
                    mainHandler.post(() -> {
                        for (WsListener listener : listeners) {
                            listener.webSocketDisIng();
                        }
                    });
                }
                // Also scheduled when a connect fails before opening, so attempts repeat every two
                // seconds while the server cannot be reached.
                reconnectExecutor.schedule(WebSocketService.this::connect, RECONNECT_DELAY_MS, TimeUnit.MILLISECONDS);
            }

            @Override
            public void onError(Exception ex) {
                // Only logged here; retries are driven by onClose.
                LogAarUtil.e(TAG_CLASS, "socket error: " + ex);
            }
        };
        webSocket.connect();
    }
}
