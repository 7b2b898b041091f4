package com.elveza.avemlivesdkandroid.media;

public class AVEMAudioCodecService {

    public static void start() {
    }
}
