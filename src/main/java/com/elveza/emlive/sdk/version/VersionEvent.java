package com.elveza.emlive.sdk.version;

public class VersionEvent {

    public VersionEvent(int arg0) {
    }
}
