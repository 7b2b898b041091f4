package com.elveza.android.lib.im;

import java.util.concurrent.atomic.AtomicInteger;

public class IdGenerator {

    private static final AtomicInteger counter = new AtomicInteger(1);

    /**
     * 生成不重复的 id。
     * 均从 1 开始递增，最大到 Integer.MAX_VALUE == 2147483647 发生溢出。
     * 一般足够使用。
     *
     * 在同一次进程启动时，保证唯一；跨进程重复时，无法保证。
     */
    public static int nextId(){
        // getAndIncrement wraps to negative values after 2147483647 calls.
        return counter.getAndIncrement();
    }
}
