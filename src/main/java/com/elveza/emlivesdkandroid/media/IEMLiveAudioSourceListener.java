package com.elveza.emlivesdkandroid.media;

import java.nio.ByteBuffer;

/**
 * 音频采集接口
 */
public interface IEMLiveAudioSourceListener {
    /**
     * 将采集完的数据提供给编码接口
     * @param dataBuffer     输入的音频数据
     * @param dataBufferSize 输入的音频数据大小
     * @param ptsUs          采样PTS值
     */
    public void encodeAudioFrame(byte[] dataBuffer, int offsetInBytes, int dataBufferSize, long ptsUs);

    /**
     * 将采集完的数据提供给编码接口
     * @param buffer           输入的音频数据ByteBuffer
     * @param dataBufferSize   输入的音频数据大小
     * @param ptsUs            采样PTS值
     */
    public void encodeAudioFrame(ByteBuffer buffer, int dataBufferSize, long ptsUs);

    /**
     * 音频采集出错，将错误通知上层
     * @param errorCode
     */
    public void audioCaptureError(int errorCode);
}
