/*
 * Holds the host app's context, id, name, channel and debug flag, filled through
 * TurboConfigBuilder, which starts with create(context) and chains each setter.
 */
package com.kwai.monitor.log;

import android.content.Context;

/**
 * Host-app settings handed to SdkInfo.init.
 */
public class TurboConfig {
    public Context mContext;
    public String mAppId;
    public String mAppName;
    public String mChannel;
    public boolean mEnableDebug;

    public static class TurboConfigBuilder {
        /**
         * One config per builder: build returns this same object rather than a copy, so setters
         * called after build still change it.
         */
        private final TurboConfig config = new TurboConfig();

        public static TurboConfigBuilder create(Context context) {
            TurboConfigBuilder builder = new TurboConfigBuilder();
            // create is where the context is set; a builder made with new leaves mContext null.
            builder.config.mContext = context;
            return builder;
        }

        public TurboConfigBuilder setAppId(String appId) {
            config.mAppId = appId;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            config.mAppName = appName;
            return this;
        }

        public TurboConfigBuilder setAppChannel(String channel) {
            config.mChannel = channel;
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean enableDebug) {
            config.mEnableDebug = enableDebug;
            return this;
        }

        public TurboConfig build() {
            return config;
        }
    }
}
