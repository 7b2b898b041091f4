/*
 * Decodes the first audio track of a media file into PCM on demand and hands it to a caller that
 * pulls fixed-size chunks through readMusicTrackSample. Call init or initAtOffsetMs before reading
 * and close afterwards; both init paths set up a MediaExtractor feeding a MediaCodec decoder that
 * later methods share. Decoded bytes left over in the held output buffer are tracked by
 * mPcmDataBytes and mCurOutputBufferIndex and used first on the next read. A playback position in
 * microseconds is kept per segment in mPosOffset, and the resume methods can open a new segment or
 * seek back to a recorded one. Chunks can also be played on an AudioTrack, with progress and
 * finish reported to a listener.
 */
package com.elveza.emlivesdkandroid.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * EMLive编码音源实现
 */

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class EMLiveMusicTrack {

    /** log tag */
    public static final String logTag = "EMLiveMusicTrack";

    /** audio track */
    AudioTrack audioTrack;

    private Context mContext;
    private String mMusicPath;
    private boolean mPlaySample;

    private MediaExtractor mMediaExtractor;
    private MediaCodec mMediaDecoder;

    private int mPcmBufferSize = 0;
    private byte[] mPcmData = null;
    private ByteBuffer mPcmBuffer = null;
    /**
     * Bytes not yet copied out of the decoder output buffer at mCurOutputBufferIndex; while above
     * zero that buffer has not been released to the decoder.
     */
    private int mPcmDataBytes = 0;

    private int mSampleRate = 44100;
    private int mChannels = 1;
    private int mSampleBits = 16;
    private long mMusicDuration = 0;

    private AudioTrack mSamplePlayTrack;

    private boolean mPaused = false;

    /**
     * Index of the decoder output buffer currently held; it is released once its bytes are used
     * up, or before a seek.
     */
    private int mCurOutputBufferIndex = 0;

    private ByteBuffer[] mDecoderInputBuffers = null;
    private ByteBuffer[] mDecoderOutputBuffers = null;
    /**
     * Describes the output buffer last dequeued; its presentationTimeUs and size are what the
     * position in mPosOffset is worked out from.
     */
    MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    /**
     * Set once the extractor has no more samples; the seek loop stops feeding input when it is
     * set.
     */
    private boolean mStooped = false;
    private boolean mEosQueued = false;
    private boolean mDecodeEnded = false;

    private int mCurSegmentIndex = 0;
    /**
     * Playback position in microseconds for each segment, indexed by mCurSegmentIndex and updated
     * on every read; the resume methods double its size when the index reaches its length.
     */
    private long[] mPosOffset = new long[1000];

    private IEMLiveMusicTrackListener mMusicLisenter = null;


    private EMLiveMusicTrack() {

    }

    /**
     * Stores settings only; nothing is opened until init or initAtOffsetMs.
     */
    public EMLiveMusicTrack(Context ctx, String filePath, boolean playSample) {
        mContext = ctx;
        mMusicPath = filePath;
        mPlaySample = playSample;
    }

    public void setEMLiveMusicLisenter(IEMLiveMusicTrackListener liener) {
        mMusicLisenter = liener;
    }

    /**
     * Only affects reads when a player track exists, and that track is created only during init,
     * so enabling it later does not start playback.
     */
    public void enablePlayAudioSamples(boolean enable) {
        mPlaySample = enable;
    }

    /**
     * Builds a streaming 16-bit AudioTrack for the decoded format and starts it; only mono and
     * stereo are accepted, and on any failure it returns false and mSamplePlayTrack is left null.
     */
    private boolean createSamplesPlayerTrack() {
        int channel;
        if (mChannels == 1) {
            channel = AudioFormat.CHANNEL_OUT_MONO;
        } else if (mChannels == 2) {
            channel = AudioFormat.CHANNEL_OUT_STEREO;
        } else {
            Log.w(logTag, "music player not support this channel count");
            return false;
        }

        // Uses the platform minimum buffer size, but never less than 10240 bytes.
        int minBufferSize = Math.max(AudioTrack.getMinBufferSize(mSampleRate, channel, AudioFormat.ENCODING_PCM_16BIT), 10240);
        mSamplePlayTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mSampleRate, channel, AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);

        if (mSamplePlayTrack == null) {
            Log.w(logTag, "create music track player failed.\n");
            return false;
        }

        mSamplePlayTrack.setPlaybackRate(mSampleRate);
        try {
            mSamplePlayTrack.play();
        } catch (IllegalStateException e) {
            Log.w(logTag, "start music track player failed.\n");
            e.printStackTrace();
            // Released on a failed start so that the null check in the write path skips playback.
            mSamplePlayTrack.release();
            mSamplePlayTrack = null;
            return false;
        }
        return true;
    }

    /**
     * Opens the file, picks the first track whose MIME type starts with "audio", reads its format
     * and starts a decoder for it; on every failure it releases what was opened and returns false.
     */
    public boolean init() {
        mMediaExtractor = new MediaExtractor();
        try {
            mMediaExtractor.setDataSource(mMusicPath);
        } catch (IOException e) {
            e.printStackTrace();
            releaseContext();
            return false;
        }

        int audioIndex = -1;
        int trackCount = mMediaExtractor.getTrackCount();

        String mime = "";
        for (int i = 0; i < trackCount; i++) {
            MediaFormat format = mMediaExtractor.getTrackFormat(i);
            mime = format.getString(MediaFormat.KEY_MIME);
            Log.e(logTag, mime);
            // Matches on the part of the MIME type before the slash, ignoring case, e.g.
            // "audio/mp4a-latm" gives "audio".
            if (mime.split("/")[0].compareToIgnoreCase("audio") == 0) {
                mMediaExtractor.selectTrack(i);
                audioIndex = i;
                break;
            }
        }
        if (audioIndex < 0) {
            Log.e(logTag, "could not find audio track.");
            releaseContext();
            return false;
        }

        MediaFormat audioFormat = mMediaExtractor.getTrackFormat(audioIndex);
        mSampleRate = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        mChannels = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        // The format reports duration in microseconds; dividing by 1000 keeps it in milliseconds.
        mMusicDuration = audioFormat.getLong(MediaFormat.KEY_DURATION)/1000;
        Log.i(logTag, "music samplerate:" + mSampleRate + " channel:" + mChannels + "Duration:" + mMusicDuration + "ms");

        try {
            mMediaDecoder = MediaCodec.createDecoderByType(mime);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(logTag, "create audio decoder failed.");
            releaseContext();
            return false;
        }

        // Configured with no surface, crypto or flags; the buffer arrays are fetched only after
        // start.
        mMediaDecoder.configure(audioFormat, null, null, 0);
        mMediaDecoder.start();
        mDecoderInputBuffers = mMediaDecoder.getInputBuffers();
        mDecoderOutputBuffers = mMediaDecoder.getOutputBuffers();

        // Segment 0 starts at position 0, and reads then update segment 1.
        mPosOffset[mCurSegmentIndex++] = 0;

        // The player's result is not checked, so init still returns true when playback cannot
        // start.
        if (mPlaySample) {
            createSamplesPlayerTrack();
        }

        return true;
    }


    /**
     * Moves decoding to offsetUs: drops held and queued output, flushes, seeks the extractor to
     * the previous sync sample, then decodes and discards PCM until the exact offset is reached.
     */
    private void seekMusicTrackTo(long offsetUs) {
        int inputBufIndex;
        // Hands a partly used output buffer back first, because flush is about to invalidate it.
        if (mPcmDataBytes > 0) {
            mPcmBuffer.position(0);
            mMediaDecoder.releaseOutputBuffer(mCurOutputBufferIndex, false);
            mPcmDataBytes = 0;
        }

        MediaCodec.BufferInfo bufInfo = new MediaCodec.BufferInfo();
        int tryReadCount = 0;
        // Drains ready output without waiting, stopping once the decoder has none left or after
        // eleven tries.
        while (true) {
            int ouIdx = mMediaDecoder.dequeueOutputBuffer(bufInfo, 0);
            if (ouIdx == MediaCodec.INFO_TRY_AGAIN_LATER) {
                Log.i(logTag, "read all left pcm buffer");
                break;
            } else if (ouIdx >= 0) {
                mMediaDecoder.releaseOutputBuffer(ouIdx, false);
            } else {
                Log.w(logTag, "Warning, other state.");
            }

            tryReadCount++;
            if (tryReadCount > 10) {
                Log.w(logTag, "after read 10 times, can not read all pcms.");
                break;
            }
        }

        mMediaDecoder.flush();
        // Seeking to the previous sync sample can land before the target, so the gap is decoded
        // and skipped below.
        mMediaExtractor.seekTo(offsetUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        long curPtsUs = 0;
        curPtsUs = mMediaExtractor.getSampleTime();
        int needMoreSampleLen = 0;
        long offsetDiffUs = 0;
        offsetDiffUs = offsetUs - curPtsUs;
        if (offsetDiffUs > 0) {
            // Bytes to skip for the gap, rounded down to whole 16-bit frames; e.g. 44100 Hz stereo
            // with a 30 us gap gives 5 bytes, which rounds down to 4.
            needMoreSampleLen = (int) (mSampleRate * offsetDiffUs * mChannels * 2 / 1000000);
            int frameSize = (mChannels * 2);
            needMoreSampleLen = needMoreSampleLen / frameSize;
            needMoreSampleLen *= frameSize;
            Log.w(logTag, "seek music track offset success,cur pts:" + curPtsUs + "offset diff:" + offsetDiffUs);

            int totalReadOffset = 0;
            do {
                if (!mStooped) {
                    inputBufIndex = mMediaDecoder.dequeueInputBuffer(10 * 1000);
                    if (inputBufIndex >= 0) {
                        ByteBuffer dstBuf = mDecoderInputBuffers[inputBufIndex];
                        dstBuf.clear();
                        int sampleSize = mMediaExtractor.readSampleData(dstBuf, 0);
                        if (sampleSize > 0) {
                            mMediaDecoder.queueInputBuffer(inputBufIndex, 0, sampleSize, mMediaExtractor.getSampleTime(), 0);
                        } else {
                            mMediaDecoder.queueInputBuffer(inputBufIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            mEosQueued = true;
                            Log.i(logTag, "read all audio frames.\n");
                            mStooped = true;
                        }
                        boolean ret = mMediaExtractor.advance();
                        if (!ret) {
                            Log.i(logTag, "read all audio frames.\n");
                            mStooped = true;
                        }
                    } else {
                        Log.w(logTag, "dequeue music decoder input buffer index failed.");
                    }
                }

                // Each pass feeds at most one input sample and takes at most one output buffer; in
                // a do-while, continue jumps straight to the exit test.
                mCurOutputBufferIndex = mMediaDecoder.dequeueOutputBuffer(mBufferInfo, 10 * 1000);
                if (mCurOutputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (mCurOutputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        mDecoderOutputBuffers = mMediaDecoder.getOutputBuffers();
                        continue;
                    } else if (mCurOutputBufferIndex < 0) {
                        continue;
                    }

                    mPcmBuffer = mDecoderOutputBuffers[mCurOutputBufferIndex];
                    int needSize = needMoreSampleLen - totalReadOffset;
                    if (needSize > mBufferInfo.size) {
                        needSize = mBufferInfo.size;
                    }

                    // The skipped bytes are copied into a scratch array and thrown away; any rest
                    // of the buffer stays held for the next read.
                    byte[] dstBuf = new byte[needSize];
                    mPcmBuffer.get(dstBuf, 0, needSize);
                    mPcmDataBytes = mBufferInfo.size - needSize;
                    int targetBytes = dstBuf.length;
                    totalReadOffset += targetBytes;
                    if (mPcmDataBytes <= 0) {
                        mMediaDecoder.releaseOutputBuffer(mCurOutputBufferIndex, false);
                    }

                    // Records where decoding now stands in the current segment: buffer start time
                    // plus the time the skipped bytes take.
                    mPosOffset[mCurSegmentIndex] = mBufferInfo.presentationTimeUs + ((targetBytes * 1000000L) / (mSampleRate * mChannels * 2));
                }

            } while (totalReadOffset < needMoreSampleLen && !mStooped);
        }

        Log.i(logTag, "accuracy seek to offset:" + offsetUs + " us");
    }


    /**
     * Like init, but starts reading at offset milliseconds; segment 0 records the start position
     * and reads then update segment 1.
     */
    public boolean initAtOffsetMs(long offset) {
        mMediaExtractor = new MediaExtractor();
        try {
            mMediaExtractor.setDataSource(mMusicPath);
        } catch (IOException e) {
            e.printStackTrace();
            releaseContext();
            return false;
        }

        int audioIndex = -1;
        int trackCount = mMediaExtractor.getTrackCount();

        String mime = "";
        for (int i = 0; i < trackCount; i++) {
            MediaFormat format = mMediaExtractor.getTrackFormat(i);
            mime = format.getString(MediaFormat.KEY_MIME);
            Log.e(logTag, mime);
            if (mime.split("/")[0].compareToIgnoreCase("audio") == 0) {
                mMediaExtractor.selectTrack(i);
                audioIndex = i;
                break;
            }
        }
        if (audioIndex < 0) {
            Log.e(logTag, "could not find audio track.");
            releaseContext();
            return false;
        }

        MediaFormat audioFormat = mMediaExtractor.getTrackFormat(audioIndex);
        mSampleRate = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        mChannels = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        mMusicDuration = audioFormat.getLong(MediaFormat.KEY_DURATION) / 1000;
        Log.i(logTag, "music samplerate:" + mSampleRate + " channel:" + mChannels + "Duration:" + mMusicDuration + "ms");

        try {
            mMediaDecoder = MediaCodec.createDecoderByType(mime);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(logTag, "create audio decoder failed.");
            releaseContext();
            return false;
        }

        mMediaDecoder.configure(audioFormat, null, null, 0);
        mMediaDecoder.start();
        mDecoderInputBuffers = mMediaDecoder.getInputBuffers();
        mDecoderOutputBuffers = mMediaDecoder.getOutputBuffers();

        // Converts the millisecond offset to microseconds for the extractor and the position
        // table.
        long offsetUs = offset * 1000;
        mPosOffset[mCurSegmentIndex] = offsetUs;
        if (offset > 0) {
            seekMusicTrackTo(offsetUs);
        }

        mCurSegmentIndex++;
        if (mPlaySample) {
            createSamplesPlayerTrack();
        }
        return true;
    }



    /**
     * Shared by close and by every failed init step; each resource is checked for null, so it can
     * run whatever state setup reached.
     */
    private void releaseContext() {
        if (mMediaExtractor != null) {
            mMediaExtractor.release();
            mMediaExtractor = null;
        }

        if (mMediaDecoder != null) {
            mMediaDecoder.stop();
            mMediaDecoder.release();
            mMediaDecoder = null;
        }

        if (mPcmBuffer != null) {
            mPcmBufferSize = 0;
            mPcmBuffer = null;
        }

        if (mSamplePlayTrack != null) {
            mSamplePlayTrack.stop();
            mSamplePlayTrack.release();
            mSamplePlayTrack = null;
        }
    }

    public void close() {
        releaseContext();
    }

    /**
     * Writes to the player only when it exists; the time arguments are not used here.
     */
    private void writeSampleToMusicPlayerTrack(byte[] data, int len, long timeMs, long ptsUs) {
        if (mSamplePlayTrack != null) {
            mSamplePlayTrack.write(data, 0, len);
        }
    }

    /**
     * Fills data with up to len bytes of PCM and returns the count; it returns 0 while paused, and
     * fewer than len only when the decoder has reached the end of its stream.
     */
    public int readMusicTrackSample(byte[] data, int len, long timeMs) {
        if (mPaused) {
            return 0;
        }

        int inputBufIndex;

        int totalReadOffset = 0;

        if (mPcmDataBytes >= len) {
            // ByteBuffer.get advances the buffer position, so the next read resumes where this one
            // stopped.
            mPcmBuffer = mPcmBuffer.get(data, 0, len);
            mPcmDataBytes -= len;
            if (mPcmDataBytes == 0) {
                // Rewinds this buffer object before giving its index back, since the same object
                // from the array is read again when that index is returned.
                mPcmBuffer.position(0);
                mMediaDecoder.releaseOutputBuffer(mCurOutputBufferIndex, false);
            }
            // Position after this chunk, e.g. at 44100 Hz stereo with 2048 bytes of a buffer used:
            // 2048 * 1000000 / 176400 gives 11609 us after its start time.
            mPosOffset[mCurSegmentIndex] = mBufferInfo.presentationTimeUs + ((mBufferInfo.size - mPcmDataBytes) * 1000000L / (mSampleRate * mChannels * 2));
            if (mPlaySample && mSamplePlayTrack != null) {
                writeSampleToMusicPlayerTrack(data, len, timeMs, mPosOffset[mCurSegmentIndex]);
            }

            if (mMusicLisenter != null) {
                mMusicLisenter.onMusicPlayProgress(this, mPosOffset[mCurSegmentIndex]/1000);
            }

            return len;
        } else if (mPcmDataBytes > 0) {
            mPcmBuffer = mPcmBuffer.get(data, 0, mPcmDataBytes);
            mPcmBuffer.position(0);
            mMediaDecoder.releaseOutputBuffer(mCurOutputBufferIndex, false);
            totalReadOffset += mPcmDataBytes;
            mPcmDataBytes = 0;
            mPosOffset[mCurSegmentIndex] = mBufferInfo.presentationTimeUs + ((mBufferInfo.size * 1000000L) / (mSampleRate * mChannels * 2));
        }

        // Each pass queues at most one input sample, unless input has ended, and takes at most one
        // output buffer. The loop stops when len bytes are filled or once the decoder has returned
        // its end of stream.
        do {
            // Input stops only once end of stream is queued; when advance reports no more samples
            // just mStooped is set, so the next pass reads no sample and queues the end-of-stream
            // flag.
            if (!mEosQueued) {
                inputBufIndex = mMediaDecoder.dequeueInputBuffer(10 * 1000);
                if (inputBufIndex >= 0) {
                    ByteBuffer dstBuf = mDecoderInputBuffers[inputBufIndex];
                    dstBuf.clear();
                    int sampleSize = mMediaExtractor.readSampleData(dstBuf, 0);
                    if (sampleSize > 0) {
                        mMediaDecoder.queueInputBuffer(inputBufIndex, 0, sampleSize, mMediaExtractor.getSampleTime(), 0);
                    } else {
                        mMediaDecoder.queueInputBuffer(inputBufIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        mEosQueued = true;
                        Log.i(logTag, "read all audio frames.\n");
                        if (!mStooped) {
                            mStooped = true;
                        }
                    }
                    boolean ret = mMediaExtractor.advance();
                    if (!ret) {
                        Log.i(logTag, "read all audio frames.\n");
                        mStooped = true;
                    }
                } else {
                    Log.w(logTag, "dequeue music decoder input buffer index failed.");
                }
            }

            mCurOutputBufferIndex = mMediaDecoder.dequeueOutputBuffer(mBufferInfo, 10 * 1000);
            if (mCurOutputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                // The old-style buffer array must be fetched again when the decoder says it
                // changed, or indexes would point at stale buffers.
                if (mCurOutputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    mDecoderOutputBuffers = mMediaDecoder.getOutputBuffers();
                    continue;
                } else if (mCurOutputBufferIndex < 0) {
                    continue;
                }

                mPcmBuffer = mDecoderOutputBuffers[mCurOutputBufferIndex];
                // Copies no more than the chunk still needs or the buffer holds; e.g. len 4096
                // with 1000 bytes from the leftover and an 8192-byte buffer copies 3096 and keeps
                // 5096.
                int needSize = len - totalReadOffset;
                if (needSize > mBufferInfo.size) {
                    needSize = mBufferInfo.size;
                }

                mPcmBuffer.get(data, totalReadOffset, needSize);
                mPcmDataBytes = mBufferInfo.size - needSize;
                totalReadOffset += needSize;
                if (mPcmDataBytes <= 0) {
                    mPcmBuffer.position(0);
                    mMediaDecoder.releaseOutputBuffer(mCurOutputBufferIndex, false);
                }
                // An empty buffer, such as a bare end-of-stream buffer, leaves the recorded
                // position as it was.
                if (mBufferInfo.size > 0) {
                    mPosOffset[mCurSegmentIndex] = mBufferInfo.presentationTimeUs + ((needSize * 1000000L) / (mSampleRate * mChannels * 2));
                }
                // The end-of-stream flag on output is what ends the read loop and leads to the
                // finished callback.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    mDecodeEnded = true;
                }
            }

        } while (totalReadOffset < len && !mDecodeEnded);

        if (totalReadOffset < len && mDecodeEnded) {
            Log.i(logTag, "music read finished.");
        }

        // Only the bytes actually filled are played.
        if (mPlaySample && mSamplePlayTrack != null) {
            writeSampleToMusicPlayerTrack(data, totalReadOffset, timeMs, mPosOffset[mCurSegmentIndex]);
        }

        if (mMusicLisenter != null) {
            // Progress is reported in milliseconds.
            mMusicLisenter.onMusicPlayProgress(this, (mPosOffset[mCurSegmentIndex] / 1000));
        }

        // Finished is reported only when the decoder has returned its end of stream and this call
        // came up short.
        if (totalReadOffset < len && mDecodeEnded) {
            if (mMusicLisenter != null) {
                mMusicLisenter.onMusicPlayFinished(this);
            }
        }

        return totalReadOffset;
    }

    public void pauseGetMusicSample() {
        mPaused = true;
    }

    /**
     * Starts a new segment so that later reads record their position in a fresh slot; e.g.
     * reaching index 1000 grows the table to 2000.
     */
    public void resumeGetMusicSample() {
        mPaused = false;
        mCurSegmentIndex++;
        if (mCurSegmentIndex >= mPosOffset.length) {
            mPosOffset = Arrays.copyOf(mPosOffset, mPosOffset.length * 2);
        }
    }

    /**
     * Resumes at a recorded segment; segIndex may range from 0 to the current index, and anything
     * else is refused without changing the segment.
     */
    public boolean resumeGetMusicSample(int segIndex) {
        mPaused = false;
        if (segIndex > mCurSegmentIndex || segIndex < 0) {
            Log.e(logTag, "resume segment index is out of range, index:" + segIndex + "curSegmentIndex:" + mCurSegmentIndex);
            return false;
        }

        // Going back to an earlier segment clears the end flags, since the decoder is flushed and
        // restarted, and seeks to the last position recorded for that segment.
        if (segIndex < mCurSegmentIndex) {
            mStooped = false;
            mEosQueued = false;
            mDecodeEnded = false;
            seekMusicTrackTo(mPosOffset[segIndex]);
        }

        // Reads then go to the slot after segIndex, so positions recorded for later segments are
        // overwritten as reading goes on.
        mCurSegmentIndex = segIndex + 1;
        if (mCurSegmentIndex >= mPosOffset.length) {
            mPosOffset = Arrays.copyOf(mPosOffset, mPosOffset.length * 2);
        }
        return true;
    }

    public int getSourceSampleRate() {
        return mSampleRate;
    }

    public int getSourceChannels() {
        return mChannels;
    }
}
