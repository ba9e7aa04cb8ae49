// Small working replacement for Play services' task scheduler (not served here): what a run is told.
package com.google.android.gms.gcm;

public class TaskParams {
    private final String tag;

    /**
     * Only a tag; the real class also carries extras.
     */
    public TaskParams(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
