package project.android.avimageprocessing.output;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;

import project.android.avimageprocessing.H264Encoder;
import project.android.avimageprocessing.IEncodeDataCallback;

/**
 * The H.264 encoder of the device (MediaCodec "video/avc"), opened with the first frame. Each
 * output buffer goes to the callback as the codec configuration (SPS and PPS), a key frame or an
 * ordinary frame.
 */
@TargetApi(18)
public class MediaCodecH264Encoder extends H264Encoder {

    private static final String TAG = "MediaCodecH264Encoder";
    private static final long TIMEOUT_US = 10000L;

    private MediaCodec codec;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    private boolean open() {
        if (codec != null) {
            return true;
        }
        if (width <= 0 || height <= 0) {
            return false;
        }
        try {
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, gop);
            codec = MediaCodec.createEncoderByType("video/avc");
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "open encoder failed", e);
            release();
            return false;
        }
    }

    @Override
    public synchronized boolean encodeFrame(byte[] yuv, long ptsUs) {
        if (yuv == null || !open()) {
            return false;
        }
        int inputIndex = codec.dequeueInputBuffer(TIMEOUT_US);
        if (inputIndex < 0) {
            return false;
        }
        ByteBuffer input = codec.getInputBuffer(inputIndex);
        input.clear();
        int length = Math.min(yuv.length, input.remaining());
        input.put(yuv, 0, length);
        codec.queueInputBuffer(inputIndex, 0, length, ptsUs, 0);
        drain();
        return true;
    }

    private void drain() {
        int outputIndex;
        while ((outputIndex = codec.dequeueOutputBuffer(bufferInfo, 0)) >= 0) {
            ByteBuffer output = codec.getOutputBuffer(outputIndex);
            if (output != null && bufferInfo.size > 0 && callback != null) {
                byte[] data = new byte[bufferInfo.size];
                output.position(bufferInfo.offset);
                output.get(data, 0, bufferInfo.size);
                IEncodeDataCallback.EncodeFrameType type;
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    type = IEncodeDataCallback.EncodeFrameType.EncodeFrameConfig;
                } else if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                    type = IEncodeDataCallback.EncodeFrameType.EncodeFrameKeyFrame;
                } else {
                    type = IEncodeDataCallback.EncodeFrameType.EncodeFrameNormalFram;
                }
                callback.onEncodeFrame(data, data.length, type, bufferInfo.presentationTimeUs);
            }
            codec.releaseOutputBuffer(outputIndex, false);
        }
    }

    @Override
    public synchronized void release() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception e) {
                Log.w(TAG, "stop encoder failed", e);
            }
            codec.release();
            codec = null;
        }
    }
}
