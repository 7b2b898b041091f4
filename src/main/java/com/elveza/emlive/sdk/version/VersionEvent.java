package com.elveza.emlive.sdk.version;

/**
 * How an update download ended, told on the event bus: 2 the download failed, 3 the file did not
 * match its checksum.
 */
public class VersionEvent {

    public static final int TYPE_DOWNLOAD_FAILED = 2;
    public static final int TYPE_VERIFY_FAILED = 3;

    public final int type;

    public VersionEvent(int type) {
        this.type = type;
    }
}
