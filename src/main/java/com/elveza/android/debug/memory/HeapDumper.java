package com.elveza.android.debug.memory;

import android.content.Context;
import android.os.Debug;
import android.util.Log;

import com.elveza.android.util.AppContextHolder;

import java.io.File;

/**
 * Writes the app's heap to an hprof file in the cache folder for the memory test screen.
 */
public class HeapDumper {

    private static final String TAG = "HeapDumper";

    public static boolean dumpHeap() {
        try {
            Context context = AppContextHolder.getContext();
            File file = new File(context.getCacheDir(), "heap_" + System.currentTimeMillis() + ".hprof");
            Debug.dumpHprofData(file.getAbsolutePath());
            return file.exists();
        } catch (Throwable e) {
            Log.e(TAG, "dump failed", e);
            return false;
        }
    }
}
