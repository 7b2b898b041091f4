package com.elveza.avemlivesdkandroid.media;

import java.io.ByteArrayOutputStream;

/**
 * The sound of a two-way (P2P) live: mixes the other side's PCM into the local PCM, and converts
 * between the local format and the 48 kHz mono PCM that the P2P link carries. All PCM is 16-bit
 * little-endian.
 */
public class AVEMLiveP2pMixPCM {

    private static final int LINK_SAMPLE_RATE = 48000;

    /** The other side's PCM (in the local format) not mixed in yet. */
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private int sampleRate = LINK_SAMPLE_RATE;
    private int channels = 1;

    /** The local format that the mixed sound is in. */
    public void startP2pMixPcm(int sampleRate, int channels) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        synchronized (received) {
            received.reset();
        }
    }

    /** Keeps the other side's PCM until it is mixed in. */
    public void setRecvData(byte[] data, int size) {
        if (data == null || size <= 0) {
            return;
        }
        synchronized (received) {
            received.write(data, 0, Math.min(size, data.length));
        }
    }

    /**
     * Mixes as much of the other side's PCM as there is into the first size bytes of local and
     * returns the mixed PCM; samples that overflow are clipped.
     */
    public byte[] mixPcmDirectAndOut(byte[] local, int size) {
        int length = Math.min(size, local.length) & ~1;
        byte[] out = new byte[length];
        System.arraycopy(local, 0, out, 0, length);
        byte[] remote;
        synchronized (received) {
            byte[] all = received.toByteArray();
            int used = Math.min(all.length, length) & ~1;
            remote = new byte[used];
            System.arraycopy(all, 0, remote, 0, used);
            received.reset();
            received.write(all, used, all.length - used);
        }
        for (int i = 0; i + 1 < remote.length; i += 2) {
            int mixed = sample(out, i) + sample(remote, i);
            put(out, i, Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, mixed)));
        }
        return out;
    }

    /** Local PCM (sampleRate, channels) to the link's 48 kHz mono; returns the bytes written. */
    public int resamplePcm48kIn(byte[] in, byte[] out, int sampleRate, int channels) {
        return resample(in, in.length, sampleRate, channels, out, LINK_SAMPLE_RATE, 1);
    }

    /** The link's 48 kHz mono PCM to the local format (sampleRate, channels); returns the bytes written. */
    public int resamplePcm48kOut(byte[] in, byte[] out, int sampleRate, int channels) {
        return resample(in, in.length, LINK_SAMPLE_RATE, 1, out, sampleRate, channels);
    }

    /**
     * Linear resampling with channel mixing (down to mono: the average; up from mono: copied to
     * each channel). Stops when out is full.
     */
    static int resample(byte[] in, int inLength, int inRate, int inChannels,
                        byte[] out, int outRate, int outChannels) {
        int inFrames = inLength / (2 * inChannels);
        if (inFrames == 0 || inRate <= 0 || outRate <= 0) {
            return 0;
        }
        int outFrames = (int) ((long) inFrames * outRate / inRate);
        outFrames = Math.min(outFrames, out.length / (2 * outChannels));
        for (int f = 0; f < outFrames; f++) {
            double pos = (double) f * inRate / outRate;
            int i0 = Math.min((int) pos, inFrames - 1);
            int i1 = Math.min(i0 + 1, inFrames - 1);
            double frac = pos - i0;
            for (int c = 0; c < outChannels; c++) {
                double v0 = frameValue(in, i0, inChannels, c, outChannels);
                double v1 = frameValue(in, i1, inChannels, c, outChannels);
                put(out, 2 * (f * outChannels + c), (int) Math.round(v0 + (v1 - v0) * frac));
            }
        }
        return outFrames * 2 * outChannels;
    }

    /** The value of channel c of an output frame taken from input frame i. */
    private static double frameValue(byte[] in, int frame, int inChannels, int c, int outChannels) {
        if (inChannels == outChannels) {
            return sample(in, 2 * (frame * inChannels + c));
        }
        if (outChannels == 1) {
            double sum = 0;
            for (int k = 0; k < inChannels; k++) {
                sum += sample(in, 2 * (frame * inChannels + k));
            }
            return sum / inChannels;
        }
        return sample(in, 2 * (frame * inChannels + Math.min(c, inChannels - 1)));
    }

    private static int sample(byte[] pcm, int offset) {
        return (short) ((pcm[offset] & 0xff) | (pcm[offset + 1] << 8));
    }

    private static void put(byte[] pcm, int offset, int value) {
        pcm[offset] = (byte) value;
        pcm[offset + 1] = (byte) (value >> 8);
    }
}
