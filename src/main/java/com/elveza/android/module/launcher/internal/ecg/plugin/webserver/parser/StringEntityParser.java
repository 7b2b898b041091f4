/*
 * Converts between ChunkedByteBuffer and String using UTF-8. The forward direction collects every
 * buffered byte and decodes them together. The backward direction encodes the string into a pooled
 * buffer. Empty input in either direction gives an empty result instead of an error.
 */
package com.elveza.android.module.launcher.internal.ecg.plugin.webserver.parser;

import com.elveza.android.module.launcher.internal.ecg.Converter;
import com.elveza.android.module.launcher.internal.ecg.EcgComponentFactory;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.ChunkedByteBuffer;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public class StringEntityParser implements Converter<ChunkedByteBuffer, String> {

    public StringEntityParser() {
    }

    @Override
    public String convertForward(EcgComponentFactory fetcher, ChunkedByteBuffer buffer) {
        // An empty buffer returns "" without allocating the 8192-byte copy array.
        if (buffer.size() == 0) {
            return "";
        }
        int len;
        byte[] arr = new byte[8192];
        // decode all bytes at once so multi-byte characters split between chunks stay whole
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The loop stops at the first read that returns 0 or less.
        while ((len = buffer.read(arr)) > 0) {
            out.write(arr, 0, len);
        }
        try {
            return out.toString("UTF-8");
        } catch (UnsupportedEncodingException ignored) {
            // Every Java platform is required to support UTF-8, so this fallback is not expected
            // to run.
            return "";
        }
    }

    @Override
    public ChunkedByteBuffer convertBackward(EcgComponentFactory fetcher, String s) {
        // Null is treated like "", so the caller gets a pooled buffer with no bytes instead of a
        // NullPointerException.
        if (s == null) {
            s = "";
        }
        ChunkedByteBuffer cbb = fetcher.getRegistry()
                .getObjPool(ChunkedByteBuffer.class)
                .acquire(fetcher);

        try {
            cbb.write(s.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException ignored) {

        }
        return cbb;
    }

}
