/*
 * Stand-in for com.idlefish.flutterboost.FlutterBoostSetupOptions of FlutterBoost, which no
 * registry serves.
 */
package com.idlefish.flutterboost;

/**
 * Fixed once Builder.build runs: whether the app itself reports foreground and background, and the
 * shell arguments array, stored as given.
 */
public class FlutterBoostSetupOptions {
    private final boolean shouldOverrideBackForegroundEvent;
    private final String[] shellArgs;

    private FlutterBoostSetupOptions(Builder builder) {
        shouldOverrideBackForegroundEvent = builder.shouldOverrideBackForegroundEvent;
        shellArgs = builder.shellArgs;
    }

    /**
     * True when the app itself reports foreground and background (FlutterBoostPlugin).
     */
    public boolean shouldOverrideBackForegroundEvent() {
        return shouldOverrideBackForegroundEvent;
    }

    public String[] shellArgs() {
        return shellArgs;
    }

    public static class Builder {
        private boolean shouldOverrideBackForegroundEvent;
        private String[] shellArgs;

        public Builder shouldOverrideBackForegroundEvent(boolean override) {
            this.shouldOverrideBackForegroundEvent = override;
            return this;
        }

        public Builder shellArgs(String[] shellArgs) {
            this.shellArgs = shellArgs;
            return this;
        }

        public FlutterBoostSetupOptions build() {
            return new FlutterBoostSetupOptions(this);
        }
    }
}
