package com.elveza.android.lib7z;

/**
 * Told how an extraction of {@link Z7Extractor} goes: each entry written, a failure, the end.
 */
public abstract class ExtractCallback {

    /** A failure; errorCode is one of Z7Extractor's ERROR_ codes. */
    public abstract void onError(int errorCode, String message);

    /** An entry written, with its uncompressed size. */
    public abstract void onProgress(String name, long size);

    /** Every entry was written. */
    public void onSucceed() {
    }
}
