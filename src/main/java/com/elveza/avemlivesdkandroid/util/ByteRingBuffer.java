package com.elveza.avemlivesdkandroid.util;

/**
 * A fixed-size byte FIFO: write adds what fits, read takes what is there.
 */
public class ByteRingBuffer {

    private final byte[] buffer;
    private int readPos;
    private int size;

    public ByteRingBuffer(int capacity) {
        buffer = new byte[capacity];
    }

    /** Adds up to len bytes; returns how many fitted. */
    public synchronized int write(byte[] data, int offset, int len) {
        int count = Math.min(len, buffer.length - size);
        int writePos = (readPos + size) % buffer.length;
        for (int i = 0; i < count; i++) {
            buffer[(writePos + i) % buffer.length] = data[offset + i];
        }
        size += count;
        return count;
    }

    /** Takes up to len bytes into data; returns how many were read. */
    public synchronized int read(byte[] data, int offset, int len) {
        int count = Math.min(len, size);
        for (int i = 0; i < count; i++) {
            data[offset + i] = buffer[(readPos + i) % buffer.length];
        }
        readPos = (readPos + count) % buffer.length;
        size -= count;
        return count;
    }

}
