// Stand-in for the Fabric crash-reporting library, which no registry here serves: it reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {
    /**
     * Does nothing; the real Fabric.with takes any number of kits and starts them.
     */
    public static void with(Context context, Crashlytics crashlytics) {
    }
}
