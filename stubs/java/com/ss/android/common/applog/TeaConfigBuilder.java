/*
 * Stand-in for the ad tracker's SDK (com.ss.android.common.*), an ad and analytics service that
 * is not rebuilt.
 */
package com.ss.android.common.applog;

import android.content.Context;

public class TeaConfigBuilder {
    private String appName;
    private String channel;
    private int aid;

    public static TeaConfigBuilder create(Context context) {
        return new TeaConfigBuilder();
    }

    public TeaConfigBuilder setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public TeaConfigBuilder setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public TeaConfigBuilder setAid(int aid) {
        this.aid = aid;
        return this;
    }

    public TeaConfig createTeaConfig() {
        return new TeaConfig(appName + "/" + channel + "/" + aid);
    }

    public static class TeaConfig {
        private final String description;

        TeaConfig(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return description;
        }
    }
}
