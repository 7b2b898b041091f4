package com.elveza.emlivesdkandroid.media;

/**
 * 视频编码接口
 */
public interface IEMLiveH264Encoder {

    /**
     * 视频帧数据结构
     */
    public static class VideoFrame {
        /** pts */
        public long pts;

        /** dts */
        public long dts;

        /** frame data */
        public byte[] frameData;

        /** data len */
        public int length;

        /** is config info */
        public boolean config;
    }

    /**
     * 编码一帧YUV
     * @param frame frame data
     * @param len input raw data len
     * @param ptsUs pts time us
     * @param encFrames output frames
     * @return true:success,false:failure
     */
    public boolean encodeFrame(byte[] frame, int len, long ptsUs, VideoFrame [] encFrames);

    /**
     * 根据视频宽高创建编码器
     * @param videoWidth video width
     * @param videoHeight video height
     * @return true:success,false:failure
     */
    public boolean openEncoder(int videoWidth, int videoHeight);

    /**
     * 关闭编码器
     * @return true:success,false:failure
     */
    public boolean closeEncoder();

    /**
     * 动态设置编码码率
     * @param bps bitrate
     * @return true:success,false:failure
     */
    public boolean setEncodeBitrate(int bps);

    /**
     * 动态设置编码帧率
     * @param fps FPS
     * @return true:success,false:failure
     */
    public boolean setEncodeFPS(int fps);

    /**
     * 动态设置编码GOP
     * @param gop GOP
     * @return true:success,false:failure
     */
    public boolean setEncodeGOP(int gop);
}
