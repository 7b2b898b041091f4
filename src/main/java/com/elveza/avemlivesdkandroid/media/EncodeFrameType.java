package com.elveza.avemlivesdkandroid.media;

public class EncodeFrameType {

    public static class EncodeFrameConfig {
    }

    public static class EncodeFrameKeyFrame {
    }

    public static class EncodeFrameNormalFram {
    }

    public static int EncodeFrameConfig;

    public static int EncodeFrameKeyFrame;

    public static int EncodeFrameNormalFram;
}
