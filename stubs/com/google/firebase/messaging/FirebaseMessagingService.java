// Stand-in for Firebase's messaging service: it counts the intents it works on and stops itself
// once finishTask(intent) has ended the last one.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    private int running;
    private int lastStartId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        running++;
        lastStartId = startId;
        return START_NOT_STICKY;
    }

    public void finishTask(Intent intent) {
        if (--running == 0) {
            stopSelfResult(lastStartId);
        }
    }
}
