package com.elveza.avemlivesdkandroid.util;

public class ByteRingBuffer {

    public ByteRingBuffer(int arg0) {
    }

    public void write(byte[] arg0, int arg1, int arg2) {
    }

    public int read(byte[] arg0, int arg1, int arg2) {
        return 0;
    }
}
