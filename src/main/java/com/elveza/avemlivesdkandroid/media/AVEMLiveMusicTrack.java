/*
 * Decodes the first audio track of a local media file with MediaExtractor and MediaCodec, and
 * hands the decoded PCM out in chunks of whatever size the caller asks for, treating it as 16-bit
 * samples. After init or initAtOffsetMs, each readMusicTrackSample call feeds compressed frames
 * into the decoder and copies decoded bytes out. Any unread tail of a decoder output buffer stays
 * held across calls, tracked by its buffer, index, byte count and BufferInfo fields, until a later
 * call drains and releases it. Each read can report the stream position to a listener and echo the
 * same bytes to a local AudioTrack. Pause and resume split playback into numbered segments whose
 * end positions are recorded, so a resume can seek back to where an earlier segment stopped.
 */
package com.elveza.avemlivesdkandroid.media;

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
 * 本地音频文件解析器，解码音频文件并提供解码后的pcm数据，
 * 可选择同时在本地播放解码后的样本。
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AVEMLiveMusicTrack {
    public static final String logTag = "EMLiveMusicTrack";

    AudioTrack audioTrack;
    private Context mContext;
    private MediaExtractor mMediaExtractor;
    private MediaCodec mMediaDecoder;
    private int mPcmBufferSize = 0;
    private byte[] mPcmData = null;
    /**
     * Decoder output buffer currently being read; relative gets advance its position, so it points
     * at the first unread byte while mPcmDataBytes is positive.
     */
    private ByteBuffer mPcmBuffer = null;
    /**
     * Bytes still unread in the held output buffer. While this is positive, the buffer at
     * mCurOutputBufferIndex has not been released to the decoder; zero means nothing is held.
     */
    private int mPcmDataBytes = 0;
    /**
     * Defaults until init reads the track format. All position math divides by rate times channels
     * times 2, so both must be nonzero.
     */
    private int mSampleRate = 44100;
    private int mChannels = 1;
    private int mSampleBits = 16;
    private long mMusicDuration = 0; // ms
    /**
     * While set, readMusicTrackSample returns 0 without touching the decoder.
     */
    private boolean mPaused = false;
    /**
     * Index of the held decoder output buffer, or a negative INFO_ code after a dequeue that
     * produced no data.
     */
    private int mCurOutputBufferIndex = 0;
    /**
     * Checked at init to decide whether the playback track is created, and on every read.
     */
    private boolean mPlaySample;
    private String mMusicPath = null;
    private ByteBuffer[] mDecoderInputBuffers = null;
    private ByteBuffer[] mDecoderOutputBuffers = null;
    /**
     * BufferInfo of the most recently dequeued output buffer; its size and presentationTimeUs
     * drive the position math for bytes served from the held buffer.
     */
    MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    /**
     * Set once the extractor has no more samples; the seek loop stops feeding and stops dropping
     * when it is set.
     */
    private boolean mStooped = false;
    /**
     * Set once an end-of-stream input buffer has been queued, so the read loop stops asking for
     * input buffers.
     */
    private boolean mEosQueued = false;
    /**
     * Set when the decoder returns an output buffer flagged end of stream; the read loop then
     * stops and the finish callback can fire.
     */
    private boolean mDecodeEnded = false;
    private AudioTrack mSamplePlayTrack;
    /**
     * Index of the segment whose entry reads currently update; a first init leaves it at 1, with
     * entry 0 holding the start position.
     */
    private int mCurSegmentIndex = 0;
    /**
     * Entry k holds the stream position in microseconds last reached while k was the current
     * segment, so it is also where segment k + 1 starts. It starts with 1000 entries, and every init
     * and resume moves the index forward.
     */
    private long[] mPosOffset = new long[1000];

    /**
     * Cleared after onMusicPlayFinished, so the finish is reported once and no progress follows
     * it.
     */
    private IAVEMLiveMusicTrackListener mMusicLisenter = null;

    private AVEMLiveMusicTrack() {
    }

    /**
     * Only stores its arguments; nothing is opened until init or initAtOffsetMs.
     */
    public AVEMLiveMusicTrack(Context context, String audioFilePath, boolean playSample) {
        mContext = context;
        mMusicPath = audioFilePath;
        mPlaySample = playSample;
    }

    public void setEMLiveMusicLisenter(IAVEMLiveMusicTrackListener listener) {
        mMusicLisenter = listener;
    }

    /**
     * Later reads echo samples only if the playback track exists, and init creates it only when
     * this flag is already true.
     */
    public void enablePlayAudioSamples(boolean value) {
        mPlaySample = value;
    }

    /**
     * Creates and starts the AudioTrack that echoes decoded PCM at the file's rate and channel
     * count. It returns false for more than two channels or when play fails, leaving no track, and
     * reads then skip local playback.
     */
    private boolean createSamplesPlayerTrack() {
        int channelConfig = 0;
        if (mChannels == 1) {
            channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        } else if (mChannels == 2) {
            channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        } else {
            Log.w(logTag, "music player not support this channel count");
            return false;
        }

        // The platform minimum is raised to at least 10240 bytes below, so a reported minimum of
        // 4000 bytes becomes 10240.
        int minAudioBufSize = AudioTrack.getMinBufferSize(
                mSampleRate,
                channelConfig,
                AudioFormat.ENCODING_PCM_16BIT);
        // Use a new AudioTrack instance to play dynamically created samples
        minAudioBufSize = Math.max(minAudioBufSize, 10 * 1024);
        mSamplePlayTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                mSampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT,
                minAudioBufSize, AudioTrack.MODE_STREAM);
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
            // A failed start releases the track, so later reads see null and skip playback.
            mSamplePlayTrack.release();
            mSamplePlayTrack = null;
            return false;
        }

        return true;
    }

    /**
     * Opens the file, selects its first audio track, starts a decoder for it and records segment 0
     * as starting at position 0. On failure it releases whatever was opened and returns false. It
     * must succeed before readMusicTrackSample is called.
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

        int trackCount = mMediaExtractor.getTrackCount();
        int musicTrackIndex = -1;
        String mime = "";
        for (int i = 0;i < trackCount;i++) {
            MediaFormat format = mMediaExtractor.getTrackFormat(i);
            mime = format.getString(MediaFormat.KEY_MIME);
            Log.e(logTag, mime);
            // Matches when the MIME top-level type is audio in any letter case, so audio/mp4a-latm
            // splits to audio; video and other tracks are skipped.
            if (mime.split("/")[0].compareToIgnoreCase("audio") == 0) {
                mMediaExtractor.selectTrack(i);
                musicTrackIndex = i;
                break;
            }
        }
        if (musicTrackIndex < 0) {
            Log.e(logTag, "could not find audio track.");
            releaseContext();

            return false;
        }

        MediaFormat format = mMediaExtractor.getTrackFormat(musicTrackIndex);

        mSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        mChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        // KEY_DURATION is in microseconds, so dividing by 1000 stores milliseconds.
        mMusicDuration = format.getLong(MediaFormat.KEY_DURATION) / 1000;
        Log.i(logTag, "music samplerate:" +  mSampleRate + " channel:" +  mChannels
            + "Duration:" + mMusicDuration + "ms");
        try {
            mMediaDecoder = MediaCodec.createDecoderByType(mime);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(logTag, "create audio decoder failed.");
            releaseContext();
            return false;
        }
        // No surface and no crypto, so decoded output comes back in byte buffers read through
        // mDecoderOutputBuffers.
        mMediaDecoder.configure(format, null, null, 0);
        mMediaDecoder.start();
        // These arrays are indexed by the indices that dequeueInputBuffer and dequeueOutputBuffer
        // return; the output array is fetched again when the decoder reports that its buffers
        // changed.
        mDecoderInputBuffers = mMediaDecoder.getInputBuffers();
        mDecoderOutputBuffers = mMediaDecoder.getOutputBuffers();

        mPosOffset[mCurSegmentIndex] = 0;
        mCurSegmentIndex++;

        if (mPlaySample) {
            createSamplesPlayerTrack();
        }

        return true;
    }

    /**
     * Moves decoding to offsetUs with sample accuracy. It discards held and pending output,
     * flushes the decoder, seeks the extractor to a sync frame at or before the target, then
     * decodes and drops bytes until the gap between that frame and the target is used up. The
     * unread rest of the last decoded buffer stays held for the next read, and the current
     * segment's entry records where dropping stopped.
     */
    private void seekMusicTrackTo(long offsetUs) {
        // A held buffer goes back to the decoder before the flush. Its position is reset first
        // because the same ByteBuffer object is read again when the decoder reuses that index.
        if (mPcmDataBytes > 0) {
            mPcmBuffer.position(0);
            mMediaDecoder.releaseOutputBuffer(mCurOutputBufferIndex, false);
            mPcmDataBytes = 0;
        }
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int tryReadCount = 0;
        //读取尽可能多的pcm
        while (true) {
            // Drains already decoded output without waiting and returns it unread, stopping when
            // none is ready or after 11 dequeues.
            int ret = mMediaDecoder.dequeueOutputBuffer( bufferInfo, 0);
            if (ret == MediaCodec.INFO_TRY_AGAIN_LATER) {
                Log.i(logTag, "read all left pcm buffer");
                break;
            }
            if (ret >= 0) {
                mMediaDecoder.releaseOutputBuffer(ret, false);
            } else {
                Log.w(logTag, "Warning, other state.");
            }

            if (++tryReadCount > 10) {
                Log.w(logTag, "after read 10 times, can not read all pcms.");
                break;
            }
        }

        // Flushing drops queued input and output, so nothing decoded before the seek reaches the
        // caller.
        mMediaDecoder.flush();
        // The decoder can only start cleanly from a sync frame; getSampleTime then shows how far
        // short of the target the extractor landed.
        mMediaExtractor.seekTo(offsetUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        //前向寻帧，计算seek偏移
        long pos = mMediaExtractor.getSampleTime();
        long offset = offsetUs - pos;
        if (offset > 0) {
            // Converts the gap from microseconds to bytes at 2 bytes per sample, then rounds down
            // to whole frames. At 44100 Hz stereo, a gap of 10000 us gives 10000*44100*2*2/1000000
            // = 1764 bytes, already a multiple of 4. The product is computed in long because
            // offset is long.
            int offsetByte = (int) (offset * mSampleRate * mChannels * 2 / 1000000);
            offsetByte = offsetByte / (mChannels * 2) * (mChannels * 2);
            Log.w(logTag, "seek music track offset success,cur pts:" + pos + "offset diff:" + offset);
            int dropDone = 0;
            // Each pass feeds one compressed frame, unless the stream is exhausted, and takes at
            // most one output buffer.
            do {
                if (!mStooped) {
                    int inputBufInd = mMediaDecoder.dequeueInputBuffer(10000);
                    if (inputBufInd >= 0) {
                        ByteBuffer dstBuf = mDecoderInputBuffers[inputBufInd];
                        dstBuf.clear();
                        int sampleSize = mMediaExtractor.readSampleData(dstBuf, 0);
                        // A read of zero or fewer bytes means no samples remain, so an empty
                        // end-of-stream buffer is queued instead.
                        if (sampleSize > 0) {
                            mMediaDecoder.queueInputBuffer(inputBufInd, 0, sampleSize, mMediaExtractor.getSampleTime(), 0);
                        } else {
                            mMediaDecoder.queueInputBuffer(inputBufInd, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            mEosQueued = true;
                            Log.i(logTag, "read all audio frames.\n");
                            if (!mStooped) {
                                mStooped = true;
                            }
                        }

                        // advance returning false also marks the stream exhausted, which ends the
                        // drop loop after this pass.
                        if (!mMediaExtractor.advance()) {
                            Log.i(logTag, "read all audio frames.\n");
                            if (!mStooped) {
                                mStooped = true;
                            }
                        }
                    } else {
                        Log.w(logTag, "dequeue music decoder input buffer index failed.");
                    }
                }

                mCurOutputBufferIndex = mMediaDecoder.dequeueOutputBuffer(mBufferInfo, 10000);
                while (mCurOutputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (mCurOutputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        mDecoderOutputBuffers = mMediaDecoder.getOutputBuffers();
                        // no pcm data in this round
                        break;
                    } else if (mCurOutputBufferIndex < 0) {
                        // some error ...
                        break;
                    }

                    mPcmBuffer = mDecoderOutputBuffers[mCurOutputBufferIndex];
                    // Drops only what is still owed, capped at this buffer's size: owing 1764
                    // bytes from a 4096-byte buffer drops 1764 and leaves 2332 held for the next
                    // read.
                    int dropSize = offsetByte - dropDone;
                    if (dropSize > mBufferInfo.size) {
                        dropSize = mBufferInfo.size;
                    }

                    // The bytes are copied out only to move the buffer position past them.
                    byte []tmpbuff = new byte[dropSize];
                    mPcmBuffer.get(tmpbuff, 0, dropSize);
                    mPcmDataBytes = mBufferInfo.size - dropSize;

                    dropDone += dropSize;

                    // Only a fully consumed buffer is released; a partly consumed one stays held,
                    // and that can happen only on the pass that finishes dropping.
                    if (mPcmDataBytes <= 0) {
                        mMediaDecoder.releaseOutputBuffer(mCurOutputBufferIndex, false);
                    }

                    // Exact position after the dropped bytes: the buffer's pts plus dropSize
                    // converted back to microseconds.
                    mPosOffset[mCurSegmentIndex] = mBufferInfo.presentationTimeUs
                            + dropSize * 1000000L / (mSampleRate * mChannels * 2);
                    break; // read out 1 pcm buffer
                }
            } while (dropDone < offsetByte && !mStooped);
        }

        Log.i(logTag, "accuracy seek to offset:" + offsetUs + " us");
    }

    /**
     * Same setup as init, but the current segment starts at offsetMs and, when that is positive,
     * decoding is moved there before the first read.
     */
    public boolean initAtOffsetMs(long offsetMs) {
        mMediaExtractor = new MediaExtractor();
        try {
            mMediaExtractor.setDataSource(mMusicPath);
        } catch (IOException e) {
            e.printStackTrace();
            releaseContext();
            return false;
        }

        int trackCount = mMediaExtractor.getTrackCount();
        int musicTrackIndex = -1;
        String mime = "";
        for (int i = 0;i < trackCount;i++) {
            MediaFormat format = mMediaExtractor.getTrackFormat(i);
            mime = format.getString(MediaFormat.KEY_MIME);
            Log.e(logTag, mime);
            if (mime.split("/")[0].compareToIgnoreCase("audio") == 0) {
                mMediaExtractor.selectTrack(i);
                musicTrackIndex = i;
                break;
            }
        }
        if (musicTrackIndex < 0) {
            Log.e(logTag, "could not find audio track.");
            releaseContext();

            return false;
        }

        MediaFormat format = mMediaExtractor.getTrackFormat(musicTrackIndex);

        mSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        mChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        mMusicDuration = format.getLong(MediaFormat.KEY_DURATION) / 1000;
        Log.i(logTag, "music samplerate:" +  mSampleRate + " channel:" +  mChannels
                + "Duration:" + mMusicDuration + "ms");
        try {
            mMediaDecoder = MediaCodec.createDecoderByType(mime);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(logTag, "create audio decoder failed.");
            releaseContext();
            return false;
        }
        mMediaDecoder.configure(format, null, null, 0);
        mMediaDecoder.start();
        mDecoderInputBuffers = mMediaDecoder.getInputBuffers();
        mDecoderOutputBuffers = mMediaDecoder.getOutputBuffers();

        // Set before the seek, which may overwrite this entry with the decoded position it
        // actually reached.
        mPosOffset[mCurSegmentIndex] = offsetMs * 1000;
        if (offsetMs > 0) {
            //需要seek 针对关键帧进行前向搜索
            seekMusicTrackTo(offsetMs * 1000);
        }
        mCurSegmentIndex++;

        if (mPlaySample) {
            createSamplesPlayerTrack();
        }

        return true;
    }

    /**
     * Frees the extractor, decoder and playback track and nulls their fields, so it can run after
     * a partial init as well as from close.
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

        // Only clears the reference to the decoder's output buffer.
        if (mPcmBuffer != null) {
            mPcmBuffer = null;
            mPcmBufferSize = 0;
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
     * In MODE_STREAM, AudioTrack.write with a byte array blocks until the bytes are queued, so
     * local playback paces the caller.
     */
    private void writeSampleToMusicPlayerTrack(byte []sampleData, int len, long pts, long sourcePos) {
        if (mSamplePlayTrack != null) {
            mSamplePlayTrack
                    .write(sampleData, 0, len);
        }
    }

    //返回读取了多少字节
    public int readMusicTrackSample(byte []outBuffer, int bufferSize, long ptsMs) {
        // Fills outBuffer from index 0 with up to bufferSize bytes and returns the count, or 0
        // while paused. It serves the held buffer first, then decodes until the request is met or
        // the decoder reports end of stream, so a short count means the music has ended. ptsMs is
        // passed only to the playback write.
        if (mPaused) {
            return 0;
        }

        int readFromFile = 0;
        //如果pcm缓冲区buffer还够用
        if (mPcmDataBytes >= bufferSize) {
            // The held buffer alone covers the request, so no decoding is needed this call.
            mPcmBuffer = mPcmBuffer.get(outBuffer, 0, bufferSize);
            mPcmDataBytes -= bufferSize;
            if (mPcmDataBytes <= 0) {
                mPcmBuffer.position(0);
                mMediaDecoder.releaseOutputBuffer(mCurOutputBufferIndex, false);

            }

            // Position is the held buffer's pts plus the bytes consumed so far. At 44100 Hz
            // stereo, a 4096-byte buffer with 2048 bytes left gives 2048*1000000/176400 = 11609 us
            // after its pts.
            mPosOffset[mCurSegmentIndex] = mBufferInfo.presentationTimeUs
                    + (mBufferInfo.size - mPcmDataBytes) * 1000000L / (mSampleRate * mChannels * 2);

            if (mPlaySample && mSamplePlayTrack != null) {
                writeSampleToMusicPlayerTrack(outBuffer, bufferSize, ptsMs, mPosOffset[mCurSegmentIndex]);
            }

            if (mMusicLisenter != null) {
                // Progress is reported in milliseconds.
                mMusicLisenter.onMusicPlayProgress(this, mPosOffset[mCurSegmentIndex]/1000);
            }

            return bufferSize;
        }

        // A smaller remainder is copied first and its buffer released, and the position moves to
        // that buffer's end.
        if (mPcmDataBytes > 0) {
            //先取出当前buff中的
            mPcmBuffer = mPcmBuffer.get(outBuffer, 0, mPcmDataBytes);
            mPcmBuffer.position(0);
            mMediaDecoder.releaseOutputBuffer(mCurOutputBufferIndex, false);
            readFromFile += mPcmDataBytes;
            mPcmDataBytes = 0;

            mPosOffset[mCurSegmentIndex] = mBufferInfo.presentationTimeUs
                    + (mBufferInfo.size) * 1000000L / (mSampleRate * mChannels * 2);
        }

        // Each pass feeds at most one compressed frame and takes at most one output buffer,
        // appending to outBuffer after the bytes already placed there.
        do {
            // Once the end of stream is queued no more frames are queued, and the loop stops when the
            // decoder returns it.
            if (!mEosQueued) {
                // Waits up to 10 ms for a free input buffer; a miss only logs, and the output side
                // is still polled.
                int inputBufInd = mMediaDecoder.dequeueInputBuffer(10000);
                if (inputBufInd >= 0) {
                    ByteBuffer dstBuf = mDecoderInputBuffers[inputBufInd];
                    dstBuf.clear();
                    int sampleSize = mMediaExtractor.readSampleData(dstBuf, 0);
                    if (sampleSize > 0) {
                        mMediaDecoder.queueInputBuffer(inputBufInd, 0, sampleSize, mMediaExtractor.getSampleTime(), 0);
                    } else {
                        mMediaDecoder.queueInputBuffer(inputBufInd, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        mEosQueued = true;
                        Log.i(logTag, "read all audio frames.\n");
                        if (!mStooped) {
                            mStooped = true;
                        }
                    }

                    if (!mMediaExtractor.advance()) {
                        Log.i(logTag, "read all audio frames.\n");
                        if (!mStooped) {
                            mStooped = true;
                        }
                    }
                } else {
                    Log.w(logTag, "dequeue music decoder input buffer index failed.");
                }
            }

            // Also waits up to 10 ms. No buffer ready, a buffer change or another negative code
            // yields no bytes this pass, and the outer loop tries again.
            mCurOutputBufferIndex = mMediaDecoder.dequeueOutputBuffer(mBufferInfo, 10000);
            while (mCurOutputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (mCurOutputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    mDecoderOutputBuffers = mMediaDecoder.getOutputBuffers();
                    // no pcm data in this round
                    break;
                } else if (mCurOutputBufferIndex < 0) {
                    // some error ...
                    break;
                }

                mPcmBuffer = mDecoderOutputBuffers[mCurOutputBufferIndex];
                // Takes what the request still needs, capped by this buffer's size, so needing
                // 1500 bytes from a 4096-byte buffer leaves 2596 held for the next call.
                int readSize = bufferSize - readFromFile;
                if (readSize > mBufferInfo.size) {
                    readSize = mBufferInfo.size;
                }

                mPcmBuffer.get(outBuffer, readFromFile, readSize);

                mPcmDataBytes = mBufferInfo.size - readSize;
                readFromFile += readSize;

                if (mPcmDataBytes <= 0) {
                    mPcmBuffer.position(0);
                    mMediaDecoder.releaseOutputBuffer(mCurOutputBufferIndex, false);
                }

                // An empty buffer, such as a bare end-of-stream one, leaves the position
                // unchanged.
                if (mBufferInfo.size > 0) {
                    mPosOffset[mCurSegmentIndex] = mBufferInfo.presentationTimeUs
                    + readSize * 1000000L / (mSampleRate * mChannels * 2);
                }
                // The end-of-stream flag ends the loop even when the request is not filled.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    mDecodeEnded = true;
                }
                break; // read out 1 pcm buffer
            }
        } while (readFromFile < bufferSize && !mDecodeEnded);

        if (readFromFile < bufferSize) {
            //数据不足且已读完全部音频帧，表示音乐播放完毕
            if (mDecodeEnded) {
                Log.i(logTag, "music read finished.");
            }
        }

        // The echo gets exactly the bytes filled, which can be fewer than requested at the end.
        if (mPlaySample && mSamplePlayTrack != null) {
            writeSampleToMusicPlayerTrack(outBuffer, readFromFile, ptsMs, mPosOffset[mCurSegmentIndex]);
        }

        if (mMusicLisenter != null) {
            mMusicLisenter.onMusicPlayProgress(this, mPosOffset[mCurSegmentIndex]/1000);
        }

        // A short read after decoding ended means the music is over; the listener is told once and
        // then cleared.
        if (readFromFile < bufferSize) {
            //数据不足且已读完全部音频帧，表示音乐播放完毕
            if (mDecodeEnded) {
                if (mMusicLisenter != null) {
                    mMusicLisenter.onMusicPlayFinished(this);
                    mMusicLisenter = null;
                }
            }
        }

        return readFromFile;
    }

    /**
     * Decoder state and any held buffer are kept while paused.
     */
    public void pauseGetMusicSample() {
        mPaused = true;
    }

    /**
     * Continues where decoding stopped and opens a new segment whose entry the next read fills.
     * The array doubles when the index reaches its end, so 1000 entries become 2000.
     */
    public void resumeGetMusicSample() {
        mPaused = false;
        mCurSegmentIndex++;
        if (mCurSegmentIndex >= mPosOffset.length) {
            mPosOffset = Arrays.copyOf(mPosOffset, mPosOffset.length * 2);
        }
    }

    /**
     * Resumes from the end of segment machSegmentIndex, which must be from 0 up to the current
     * index, and returns false otherwise. The next segment is always machSegmentIndex + 1: with
     * current 3 and target 1, it seeks to entry 1 and continues as segment 2, and later entries
     * are rewritten as reading goes on.
     */
    public boolean resumeGetMusicSample(int machSegmentIndex) {
        mPaused = false;
        if (machSegmentIndex > mCurSegmentIndex || machSegmentIndex < 0) {
            Log.e(logTag, "resume segment index is out of range, index:" + machSegmentIndex + "curSegmentIndex:" + mCurSegmentIndex);
            return false;
        }

        // Only an earlier segment needs a seek. Its end-of-stream flags are cleared first so a
        // finished stream decodes again, and a target of 0 after init seeks to 0, the file start.
        if (machSegmentIndex < mCurSegmentIndex) {
            //需要seek
            long offset = mPosOffset[machSegmentIndex];
            mStooped = false;
            mEosQueued = false;
            mDecodeEnded = false;
            seekMusicTrackTo(offset);
        }
        mCurSegmentIndex = machSegmentIndex + 1;
        if (mCurSegmentIndex >= mPosOffset.length) {
            mPosOffset = Arrays.copyOf(mPosOffset, mPosOffset.length * 2);
        }
        return true;
    }

    /**
     * Source rate and channel count from the selected track's format; before init they are the
     * defaults 44100 and 1.
     */
    public int getSourceSampleRate() {
        return mSampleRate;
    }

    public int getSourceChannels() {
        return mChannels;
    }
}
