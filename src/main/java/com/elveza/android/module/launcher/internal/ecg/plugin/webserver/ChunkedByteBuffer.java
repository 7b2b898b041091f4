/*
 * Keeps a growing byte stream as a list of 4096-byte arrays. write fills the last array and then
 * appends more, taking them from the registry's byte-array pool when one is registered. read
 * consumes from the front and drops arrays once they are passed. readPos, writePos and totalSize
 * are shared by these methods and guarded by the instance lock. indexOf searches only the unread
 * bytes, and onRelease hands every array back to the pool when the buffer itself is recycled.
 */
package com.elveza.android.module.launcher.internal.ecg.plugin.webserver;

import com.elveza.android.module.launcher.internal.ecg.EcgComponentFactory;
import com.elveza.android.module.launcher.internal.ecg.EcgManager;
import com.elveza.android.module.launcher.internal.ecg.b.ObjectPools.Lifecycle2;
import com.elveza.android.module.launcher.internal.ecg.b.Pool;

import java.util.ArrayList;
import java.util.List;

/**
 * 分块字节缓冲区
 */
public final class ChunkedByteBuffer implements Lifecycle2 {

    /**
     * Length of every chunk array; write, read and indexOf all assume each chunk has exactly this
     * size.
     */
    private final int chunkSize;

    /**
     * Offset of the next unread byte inside the first chunk.
     */
    private int readPos;

    /**
     * 尚未分配分块时为-1，否则为末块已写入的字节数（0~4096）
     */
    private int writePos;

    /**
     * Chunks in write order: index 0 is read from, and the last one is written to.
     */
    private final List<byte[]> chunks;

    /**
     * Count of unread bytes: raised by write, lowered by read, reset to 0 by onRelease.
     */
    private long totalSize;

    public ChunkedByteBuffer() {
        this.readPos = 0;
        this.writePos = -1;
        this.chunkSize = getChunkSize();
        this.chunks = new ArrayList<>();
        this.totalSize = 0;
    }

    public void write(byte[] buf) {
        write(buf, 0, buf.length);
    }

    /**
     * bytes array - chunks
     */
    public void write(byte[] bs, int off, int len) {
        synchronized (this) {
            // 尝试追加字节到链表末尾
            if (chunks.size() > 0) {
                byte[] last = chunks.get(chunks.size() - 1);
                // Space left in the last chunk is chunkSize minus writePos; when the chunk is
                // full, copy is 0 and the loop below starts a new chunk.
                int copy = Math.min(len, chunkSize - writePos);
                System.arraycopy(bs, off, last, writePos, copy);
                len -= copy;
                off += copy;
                writePos += copy;
                totalSize += copy;
            }
            // 逐块从对象池获取 byte 数组，写入剩余字节
            while (len > 0) {
                byte[] buffer = null;
                // The pool is looked up for each new chunk; if no pool is registered for this
                // size, a plain array is allocated instead.
                Pool<byte[]> objArrayPool = EcgManager.getRegistry().getObjArrayPool(byte[].class, chunkSize);
                if (objArrayPool == null) {
                    buffer = new byte[chunkSize];
                } else {
                    buffer = objArrayPool.acquire(null);
                }
                // A fresh chunk starts empty, so writePos restarts at 0 before the copy; e.g.
                // writing 5000 bytes into an empty buffer leaves two chunks with writePos 904.
                writePos = 0;
                int copy = Math.min(len, chunkSize - writePos);
                System.arraycopy(bs, off, buffer, writePos, copy);

                chunks.add(buffer);

                len -= copy;
                off += copy;
                writePos += copy;
                totalSize += copy;
            }
        }
    }

    public int read(final byte[] bs, int off, int len) {

        synchronized (this) {

            int toRead = len;
            byte[] buffer = null;
            int read = 0;

            // Each pass copies from the first chunk; only the last chunk is bounded by writePos,
            // and earlier ones are read in full.
            while (toRead > 0 && chunks.size() >= 1) {
                int size;
                if (chunks.size() == 1) {
                    // 单个链表情况下，可读取链表范围限定到 writePos
                    size = writePos;
                } else {
                    // 否则，可读取链表范围为整个链表
                    size = chunkSize;
                }
                // 获取链表
                if (buffer == null) {
                    buffer = chunks.get(0);
                } else {
                    // Once the current chunk is used up, it is dropped and readPos is carried into
                    // the next chunk, which becomes chunk 0.
                    if (readPos >= size) {
                        // 下一链表
                        chunks.remove(0);
                        readPos = readPos - size;
                        buffer = null;
                        continue;
                    }
                }
                // r never exceeds what the chunk still holds or what the caller still wants.
                int r = Math.min(size - readPos, toRead);
                System.arraycopy(buffer, readPos, bs, off, r);
                toRead -= r;
                off += r;
                read += r;
                readPos += r;
                totalSize -= r;
            }
            // 首块已读完时移除
            if (readPos >= chunkSize) {
                // A full chunk drained exactly at the end of the loop is removed here; e.g. with
                // 5000 bytes stored, reading 4096 ends with readPos 4096, so chunk 0 goes and
                // readPos returns to 0.
                chunks.remove(0);
                readPos = readPos - chunkSize;
            }

            // Can be less than len, and is 0 when nothing is buffered.
            return read;
        }
    }

    public int read(byte[] bs) {
        return read(bs, 0, bs.length);
    }

    public synchronized long size() {
        return this.totalSize;
    }

    public long indexOf(byte ch) {
        synchronized (ChunkedByteBuffer.this) {
            long index = -1;
            for (int i = 0; i < chunks.size(); i++) {
                byte[] buffer = chunks.get(i);
                // 首块从读位置开始查找
                int start = 0;
                if (i == 0) {
                    start = readPos;
                }
                // Only the last chunk stops at writePos, and only the first starts at readPos.
                for (int j = start; j < (i == chunks.size() - 1 ? writePos : buffer.length); j++) {
                    byte to = buffer[j];
                    if (to != ch) {
                        continue;
                    }
                    // The index counts from the first unread byte: with readPos 100 and a match at
                    // position 10 of chunk 1, 1*4096+10-100 gives 4006. The result stays -1 when
                    // there is no match.
                    index = i * chunkSize + j - readPos;
                    break;
                }
                if (index != -1) {
                    break;
                }
            }
            return index;
        }
    }

    @Override
    public void onRelease(EcgComponentFactory componentFactory) {
        // Without a pool the arrays are simply dropped; otherwise each goes back to the pool, such
        // as the plugin's byte pool, which zeroes it.
        Pool<byte[]> objArrayPool = EcgManager.getRegistry().getObjArrayPool(byte[].class, chunkSize);
        if (objArrayPool == null) {
            chunks.clear();
        } else {
            while (chunks.size() > 0) {
                objArrayPool.release(componentFactory, chunks.remove(0));
            }
        }
        // Restores the constructor state so a pooled buffer is empty when it is reused.
        readPos = 0;
        writePos = -1;
        totalSize = 0;
    }

    @Override
    public void onAcquire(EcgComponentFactory componentFactory) {

    }

    public int getChunkSize() {
        // 4 << 10 is 4096, the array size under which the plugin registers its byte pool.
        return 4 << 10;
    }
}
