package com.ixdetia.educationroom.room.socket;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The room socket's service (filled in by the room socket issue).
 */
public class WebSocketService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
