// Small working replacement for Play services' task scheduler (not served here): it runs each task
// on the main looper at the end of its window by starting the task's service with its tag.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class GcmNetworkManager {
    public static final int RESULT_SUCCESS = 0;
    static final String EXTRA_TAG = "tag";

    private static GcmNetworkManager instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new GcmNetworkManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Always starts the service at the window end, on uptime; the real manager runs it anywhere in
     * the window once its conditions hold.
     */
    public void schedule(final OneoffTask task) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                context.startService(new Intent(context, task.service).putExtra(EXTRA_TAG, task.tag));
            }
        };
        // The service class is the token, so cancelAllTasks can remove what is pending for it.
        handler.postAtTime(run, task.service, SystemClock.uptimeMillis() + task.windowEndSeconds * 1000);
    }

    public void cancelAllTasks(Class<? extends GcmTaskService> service) {
        handler.removeCallbacksAndMessages(service);
    }
}
