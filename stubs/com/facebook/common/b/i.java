// Stand-in for Fresco's CallerThreadExecutor under its short name (no registry serves this name): runs each task on the calling thread.
package com.facebook.common.b;

import java.util.concurrent.Executor;


public class i implements Executor {
    private static final i INSTANCE = new i();

    /** getInstance */
    public static i b() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
