/*
 * Extracts a 7z archive through the native Z7Extractor. A false result becomes an IOException that
 * carries the error reported through the callback, if one was reported.
 */
package com.elveza.android.lib.bundle;

import com.elveza.android.lib7z.ExtractCallback;
import com.elveza.android.lib7z.Z7Extractor;

import java.io.File;
import java.io.IOException;

class SevenZipExtractor implements Extractor {

    @Override
    public void extract(final File zipFile, final File distDir) throws IOException {
        final ErrorCapturingCallback extractCallback = new ErrorCapturingCallback();

        // Only the boolean result decides success. An error reported through the callback while
        // the call returns true is ignored.
        final boolean succeeded = Z7Extractor.extract7zFile(zipFile.getPath(), distDir.getPath(), extractCallback);
        if (!succeeded) {
            final IOException error = extractCallback.getError();
            if (error != null) {
                throw error;
            } else {
                throw new IOException("Failed to extract 7z file");
            }
        }
    }

    private static class ErrorCapturingCallback extends ExtractCallback {
        private IOException error;

        @Override
        public void onError(final int errorCode, final String errorMsg) {
            // Each call overwrites the previous error, so only the last reported error is thrown.
            error = new IOException("Failed to extract 7z file (code = " + errorCode + "; msg = " + errorMsg + ")");
        }

        @Override
        public void onProgress(final String name, final long size) {
        }

        IOException getError() {
            return error;
        }
    }
}
