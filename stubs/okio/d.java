// Stand-in for okio's BufferedSink under its short name (no registry serves this name): hands each call on to a served okio.BufferedSink.
package okio;

import java.io.Closeable;
import java.io.IOException;

public final class d implements Closeable {
    private final BufferedSink sink;

    d(BufferedSink sink) {
        this.sink = sink;
    }

    /** writeUtf8(String) */
    public d b(String text) throws IOException {
        sink.writeUtf8(text);
        return this;
    }

    @Override
    public void close() throws IOException {
        sink.close();
    }
}
