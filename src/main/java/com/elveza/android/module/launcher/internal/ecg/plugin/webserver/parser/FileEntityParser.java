/*
 * Loads a whole file into a pooled ChunkedByteBuffer in the backward direction; the forward
 * direction returns null. Reads go through a pooled byte array sized to the result's chunk size,
 * so each read fills at most one chunk, and the stream is closed on every path.
 */
package com.elveza.android.module.launcher.internal.ecg.plugin.webserver.parser;

import com.elveza.android.module.launcher.internal.ecg.Converter;
import com.elveza.android.module.launcher.internal.ecg.EcgComponentFactory;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.ChunkedByteBuffer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileEntityParser implements Converter<ChunkedByteBuffer, File> {

    public FileEntityParser() {
    }

    @Override
    public ChunkedByteBuffer convertBackward(EcgComponentFactory fetcher, File file) {
        FileInputStream fis = null;
        // Acquired before the try, so an empty file still returns this buffer with no bytes in it,
        // because the first read returns -1.
        ChunkedByteBuffer result = fetcher.getRegistry()
                .getObjPool(ChunkedByteBuffer.class)
                .acquire(fetcher);
        try {
            fis = new FileInputStream(file);
            byte[] bytes = fetcher.getRegistry()
                    .getObjArrayPool(byte[].class, result.getChunkSize())
                    .acquire(fetcher);

            int readSize;
            // Only the readSize bytes filled by this read are appended, so a short final read adds
            // no stale bytes from earlier passes.
            while ((readSize = fis.read(bytes)) > 0) {
                result.write(bytes, 0, readSize);
            }
        } catch (IOException e) {
            fetcher.getLogger().error("EcgFileEntityParser",
                    "[downFlow]",
                    e);
            // A missing or unreadable file is logged and ends in this exception; no partial buffer
            // is returned.
            throw new RuntimeException(e);
        } finally {
            if (fis != null) {
                try {
                    // Close failures are dropped so they cannot replace the result or the
                    // exception already being thrown.
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }
        return result;
    }

    @Override
    public File convertForward(EcgComponentFactory fetcher, ChunkedByteBuffer buffer) {
        return null;
    }

}
