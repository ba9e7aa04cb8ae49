// Small working replacement for Play services' task scheduler (not served here): the service a
// task starts; each start runs onRunTask with the task's tag, then the service stops itself.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {
    public abstract int onRunTask(TaskParams params);

    /**
     * Runs onRunTask on the main thread, ignoring its result, unlike the real service's background
     * thread.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onRunTask(new TaskParams(intent.getStringExtra(GcmNetworkManager.EXTRA_TAG)));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
