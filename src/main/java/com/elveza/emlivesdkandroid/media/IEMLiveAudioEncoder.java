package com.elveza.emlivesdkandroid.media;

/**
 * 音频编码接口
 */
public interface IEMLiveAudioEncoder {
    /**
     * 音频帧数据结构
     */
    public static class AudioFrame {
        /** pts */
        public int pts;
        /** frame data */
        public byte[] frameData;
        /** is config info */
        public boolean config;
    }

    /**
     * 编码一帧音频数据
     * @param src pcm data
     * @param len pcm data lenth
     * @param ptsUs time us
     * @param encFrames output encoded frames
     * @return true:success,false:failure
     */
    public boolean encodeFrame(byte[] src, int len, long ptsUs, AudioFrame[] encFrames);

    /**
     * 打开编码器
     * @param sampleRate sample rate
     * @param numChannels channel count
     * @param bitrate encode bitrate
     * @return true:success,false:failure
     */
    public boolean openEncoder(int sampleRate, int numChannels, int bitrate);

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
}
