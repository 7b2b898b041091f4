package com.elveza.avemlivesdkandroid;

/**
 * The push SDK's fixed values: its version as major, minor and patch numbers.
 */
public final class AVEMLiveConstants {

    public static final int[] sdkVersion = {1, 0, 0};

    private AVEMLiveConstants() {
    }
}
