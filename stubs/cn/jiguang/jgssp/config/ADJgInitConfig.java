/*
 * Stand-in for cn.jiguang.jgssp.config.ADJgInitConfig of the JiGuang ad aggregation SDK (not
 * served by any registry): the values the app sets when it starts the ad SDK.
 */
package cn.jiguang.jgssp.config;

public class ADJgInitConfig {
    private final String appId;
    private final boolean debug;
    private final boolean canUseLocation;
    private final boolean canUsePhoneState;
    private final boolean canUseWifiState;

    private ADJgInitConfig(Builder builder) {
        appId = builder.appId;
        debug = builder.debug;
        canUseLocation = builder.canUseLocation;
        canUsePhoneState = builder.canUsePhoneState;
        canUseWifiState = builder.canUseWifiState;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isCanUseLocation() {
        return canUseLocation;
    }

    public boolean isCanUsePhoneState() {
        return canUsePhoneState;
    }

    public boolean isCanUseWifiState() {
        return canUseWifiState;
    }

    public static class Builder {
        private String appId;
        private boolean debug;
        private boolean canUseLocation;
        private boolean canUsePhoneState;
        private boolean canUseWifiState;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder isCanUseLocation(boolean canUseLocation) {
            this.canUseLocation = canUseLocation;
            return this;
        }

        public Builder isCanUsePhoneState(boolean canUsePhoneState) {
            this.canUsePhoneState = canUsePhoneState;
            return this;
        }

        public Builder isCanUseWifiState(boolean canUseWifiState) {
            this.canUseWifiState = canUseWifiState;
            return this;
        }

        public ADJgInitConfig build() {
            return new ADJgInitConfig(this);
        }
    }
}
