/*
 * HTTP body backed by a ChunkedByteBuffer. Instances come only from fromParser or wrap, and both
 * record the buffer's size as contentLength at creation. asString and wrap go through converters
 * found in the component factory's registry, forward from buffer to String and backward from an
 * object to a buffer.
 */
package com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection;

import com.elveza.android.module.launcher.internal.ecg.Converter;
import com.elveza.android.module.launcher.internal.ecg.EcgComponentFactory;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.ChunkedByteBuffer;

/**
 * http实体
 **/
public class HttpEntity {
    /**
     * Snapshot of parser.size() taken at creation; later calls to write do not update it.
     */
    private long contentLength;
    private ChunkedByteBuffer parser;

    private HttpEntity() {
    }

    public long getContentLength() {
        return this.contentLength;
    }

    /**
     * 交由底层缓冲区处理{@code bytes}
     *
     * @param bytes 字节数组
     * @return 底层缓冲区返回的字节数
     */
    int write(byte[] bytes) {
        // Hands the bytes to the buffer and returns whatever count the buffer reports.
        return parser.read(bytes);
    }

    public String asString(EcgComponentFactory context) {
        Converter<ChunkedByteBuffer, String> converter = context.getRegistry()
                .findConverter(ChunkedByteBuffer.class, String.class);
        return converter.convertForward(context, parser);
    }

    public static HttpEntity fromParser(ChunkedByteBuffer parser) {
        HttpEntity entity = new HttpEntity();
        entity.parser = parser;
        entity.contentLength = parser.size();
        return entity;
    }

    public static <Entity> HttpEntity wrap(EcgComponentFactory context, Entity entity) {
        // The converter is looked up by the object's runtime class; with none registered the
        // method throws IllegalStateException naming that class.
        Class cls = entity.getClass();
        Converter<ChunkedByteBuffer, Entity> converter = context.getRegistry()
                .findConverter(ChunkedByteBuffer.class, cls);
        if (converter == null) {
            throw new IllegalStateException(
                    String.format("Can not found %s entity parser", cls.getSimpleName()));
        }
        ChunkedByteBuffer parser = converter.convertBackward(context, entity);
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.parser = parser;
        httpEntity.contentLength = parser.size();
        return httpEntity;
    }
}
