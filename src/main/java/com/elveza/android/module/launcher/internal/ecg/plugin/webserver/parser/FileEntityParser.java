package com.elveza.android.module.launcher.internal.ecg.plugin.webserver.parser;

import com.elveza.android.module.launcher.internal.ecg.Converter;
import com.elveza.android.module.launcher.internal.ecg.EcgComponentFactory;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.ChunkedByteBuffer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileEntityParser implements Converter<File, ChunkedByteBuffer> {

    public FileEntityParser() {
    }

    @Override
    public ChunkedByteBuffer serialize(EcgComponentFactory fetcher, File file) {
        FileInputStream fis = null;
        ChunkedByteBuffer result = fetcher.getRegistry()
                .getProvider(ChunkedByteBuffer.class)
                .create(fetcher);
        try {
            fis = new FileInputStream(file);
            byte[] bytes = fetcher.getRegistry()
                    .getSizedProvider(byte[].class, result.getChunkSize())
                    .create(fetcher);

            int readSize;
            while ((readSize = fis.read(bytes)) > 0) {
                result.write(bytes, 0, readSize);
            }
        } catch (IOException e) {
            fetcher.getLogger().log("EcgFileEntityParser",
                    "[downFlow]",
                    e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }
        return result;
    }

    @Override
    public File parse(EcgComponentFactory fetcher, ChunkedByteBuffer buffer) {
        return null;
    }

}
