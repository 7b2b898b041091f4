package eastmoney.lkvoicep2pchat;

/**
 * Fixed-size byte FIFO. The rules it keeps are 0 <= readIndex < capacity and 0 <= available <=
 * capacity. Stored bytes start at readIndex and wrap past the end to index 0. A write larger than
 * the free space is cut short; it does not block.
 */
public class RingBuffer {
    private int  capacity;    // 缓冲区的总容量
    private byte [] data;     // 用于充当缓冲区的字节数组
    private int  readIndex;   // 下一次读取元素的下标
    private int  available;   // 已存入缓冲区中的元素数量

    public RingBuffer(int capacity) {
        if (capacity <= 0) {
            throw new IllegalArgumentException();
        }

        this.capacity = capacity;
        data = new byte[this.capacity];
    }

    /**
     * 将长度为 length 的 buffer 中的数据写入缓冲区。
     * 并非必须将 buffer 中的所有数据均写入缓冲区。
     *
     * @param buffer 源字节数组
     * @param offset 开始读取的偏移量
     * @param length 希望写入缓冲区的元素的数量
     * @return 成功写入缓冲区中的元素数量。
     */
    public int write(byte[] buffer, int offset, int length) {
        if (length < 0) {
            throw new IllegalArgumentException();
        }

        // 如果缓冲区为空
        // 那么此时可以重置 readIndex 为 0
        if (available == 0) {
            // Resetting while empty lets the next write start at index 0, so it can fill the whole
            // array in one copy.
            readIndex = 0;
        }

        // 尝试若长度不够，则只填满即可。
        if ((readIndex + available) < capacity) {
            // 当 readIndex + available < capacity 时，说明可写的区域有两个。
            // 第一个区域的范围是从 readIndex + available 到数组的最后。
            int count1 = Math.min(length, capacity - (readIndex + available));
            // 写入到了数组的末尾

            copyIn(buffer, offset, count1);

            // 第二个区域的范围是从 0 到 readIndex。
            int count2 = Math.min(length - count1, readIndex);

            // Example: with capacity 8, readIndex 2 and available 3, the free space is 5..7, then
            // 0..1. A 6-byte write stores 3 bytes, then 2, and returns 5. copyIn finds index 0
            // here because readIndex + available now equals capacity.
            copyIn(buffer, offset + count1, count2);

            return count1 + count2;
        } else {
            // 当 readIndex + available >= capacity 时，说明可写的区域只有一个。
            // 可写的区域是从 readIndex + available - capacity 到 readIndex 的范围。
            int count = Math.min(length, capacity - available);

            copyIn(buffer, offset, count);
            return count;
        }
    }

    /**
     * 将元素从 buffer 的 offset 处读取 length 个添加到缓冲区。
     *
     * @param buffer   字节数组
     * @param offset   起始偏移量。
     * @param length   需要添加的元素个数。
     */
    private void copyIn(byte[] buffer, int offset, int length) {
        if (length == 0) return;
        if (length < 0) throw new AssertionError();

        // wrap subtracts capacity once, which is enough because readIndex < capacity and available
        // <= capacity.
        int writeIndex = wrap(readIndex + available);

        System.arraycopy(buffer, offset, data, writeIndex, length);
        available = available + length;
    }

    /**
     * 将长度为 length 的缓冲区中的数据读入 buffer 中。
     * 并非必须将缓冲区中的所有数据均读出到 buffer 中。
     * 读取的数据将会被删除。
     *
     * @param buffer 目标字节数组
     * @param offset 开始写入的偏移量
     * @param length 希望从缓冲区读取的元素的数量
     * @return 成功从缓冲区中读取的元素数量。
     */
    public int read(byte[] buffer, int offset, int length) {
        if (length < 0) {
            throw new IllegalArgumentException();
        }

        // 可读的区域最多有两个。
        // 第一个区域的范围是从 readIndex 到数组的最后。
        // 第二个区域的范围是从 0 开始的剩余数据。
        int count1 = Math.min(length, Math.min(available, capacity - readIndex));

        // count1 stops at the array end. If the read reaches it, copyOut wraps readIndex to 0 and
        // the second copy starts there. Example: with capacity 8, readIndex 6, available 4 and
        // length 3, count1 is 2 and count2 is 1.
        copyOut(buffer, offset, count1);

        int count2 = Math.min(length - count1, available);

        copyOut(buffer, offset + count1, count2);

        return count1 + count2;

    }

    /**
     * 将缓冲区中的前 length 个元素从 readIndex 位置开始读取到 buffer 中。
     * 同时并将这些数据从缓冲区中删除。
     *
     * @param buffer 目标字节数组
     * @param offset 开始写入的偏移量
     * @param length 从缓冲区中读取的元素个数。
     */
    private void copyOut(byte[] buffer, int offset, int length) {
        if (length == 0) return;
        if (length < 0) throw new AssertionError();

        System.arraycopy(data, readIndex, buffer, offset, length);
        readIndex = wrap(readIndex + length);
        available = available - length;
    }

    private int wrap(int i) {
        return i >= capacity ? i - capacity : i;
    }

}
