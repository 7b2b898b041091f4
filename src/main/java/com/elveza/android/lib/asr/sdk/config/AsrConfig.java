package com.elveza.android.lib.asr.sdk.config;

import android.content.Context;

/**
 * Settings of the speech recognition module, set once at start:
 * {@code AsrConfig.with(app).appId(..).apiKey(..).secretKey(..).init()}. Recognition starts only
 * after init. The keys are those of the maker's cloud recognizer; the recognizer of this build
 * (AsrClient, on the device's speech service) keeps them but needs none.
 */
public final class AsrConfig {

    private static volatile AsrConfig current;

    private final Context context;
    private String appId;
    private String apiKey;
    private String secretKey;

    private AsrConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AsrConfig with(Context context) {
        return new AsrConfig(context);
    }

    public AsrConfig appId(String appId) {
        this.appId = appId;
        return this;
    }

    public AsrConfig apiKey(String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    public AsrConfig secretKey(String secretKey) {
        this.secretKey = secretKey;
        return this;
    }

    /**
     * Makes these settings the ones the recognizer uses.
     */
    public void init() {
        current = this;
    }

    /**
     * The settings passed to init, or null before init.
     */
    public static AsrConfig current() {
        return current;
    }
}
