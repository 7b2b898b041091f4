package com.elveza.avemlivesdkandroid.media;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AVEMLiveP2pMixPCMTest {

    private static byte[] pcm(int... samples) {
        byte[] out = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            out[2 * i] = (byte) samples[i];
            out[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        return out;
    }

    private static int sample(byte[] pcm, int index) {
        return (short) ((pcm[2 * index] & 0xff) | (pcm[2 * index + 1] << 8));
    }

    @Test
    public void stereoToMonoAveragesAndKeepsTheRate() {
        byte[] out = new byte[16];
        int written = AVEMLiveP2pMixPCM.resample(pcm(100, 300, -200, -400), 8, 48000, 2, out, 48000, 1);
        assertEquals(4, written);
        assertEquals(200, sample(out, 0));
        assertEquals(-300, sample(out, 1));
    }

    @Test
    public void upsamplingInterpolates() {
        byte[] out = new byte[16];
        int written = AVEMLiveP2pMixPCM.resample(pcm(0, 1000), 4, 24000, 1, out, 48000, 1);
        assertEquals(8, written);
        assertEquals(0, sample(out, 0));
        assertEquals(500, sample(out, 1));
        assertEquals(1000, sample(out, 2));
    }

    @Test
    public void mixingAddsTheOtherSideAndClips() {
        AVEMLiveP2pMixPCM mixer = new AVEMLiveP2pMixPCM();
        mixer.startP2pMixPcm(48000, 1);
        mixer.setRecvData(pcm(100, 30000), 4);
        byte[] mixed = mixer.mixPcmDirectAndOut(pcm(50, 10000, 7), 6);
        assertEquals(150, sample(mixed, 0));
        assertEquals(Short.MAX_VALUE, sample(mixed, 1));
        // nothing left of the other side for the third sample
        assertEquals(7, sample(mixed, 2));
    }
}
