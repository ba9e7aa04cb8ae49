// Small working replacement for Play services' task scheduler (not served here): a task run once
// inside its execution window. This scheduler puts no network or charging condition on the run.
package com.google.android.gms.gcm;

public class OneoffTask {
    final Class<? extends GcmTaskService> service;
    final String tag;
    final long windowEndSeconds;

    private OneoffTask(Builder builder) {
        service = builder.service;
        tag = builder.tag;
        windowEndSeconds = builder.windowEndSeconds;
    }

    public static class Builder {
        private Class<? extends GcmTaskService> service;
        private String tag;
        private long windowEndSeconds;

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Keeps only the end; the start is ignored.
         */
        public Builder setExecutionWindow(long windowStartSeconds, long windowEndSeconds) {
            this.windowEndSeconds = windowEndSeconds;
            return this;
        }

        /**
         * Ignored here, unlike the real builder.
         */
        public Builder setRequiredNetwork(int requiredNetwork) {
            return this;
        }

        /**
         * Ignored here as well.
         */
        public Builder setRequiresCharging(boolean requiresCharging) {
            return this;
        }

        /**
         * No checks here; the real build throws without a service, tag or window.
         */
        public OneoffTask build() {
            return new OneoffTask(this);
        }
    }
}
