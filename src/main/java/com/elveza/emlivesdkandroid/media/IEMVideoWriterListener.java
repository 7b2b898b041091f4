package com.elveza.emlivesdkandroid.media;

/**
 * 视音频录制接口
 */
public interface IEMVideoWriterListener {
    /**
     * 进度回调
     * @param timeMs 当前时间
     */
    public void onVideoRecordProcess(int timeMs);

    /**
     * rtmp connect success!
     */
    public void onRtmpConnectSuccess();

    /**
     * rtmp connect failed!
     */
    public void onRtmpConnectFailed();

    /**
     * rtmp disconnected
     */
    public void onRtmpDisconnected();

      /**
     * rtmp 推流掉帧
     */
    public void onRtmpDropFrames();

    /**
     * open encoder failed
     * @param errorCode the error code when open codec failed
     */
    public void onOpenEncoderFailed(int errorCode);

    /**
     * open audio input failed
     */
    public void onOpenAudioInputFailed();

    /**
     * encode video frame too slow
     */
    public void onEncodeVideoFrameTooSlow();

    /**
     * 将采集完成的音频数据提供给编码接口
     * @param data 输入的音频数据
     * @param dataLen 输入的音频数据大小
     * @param ptsUs 采样PTS值
     */
    public void encodeAudioFrame(byte[] data, int dataOffset, int dataLen, long ptsUs);
}
