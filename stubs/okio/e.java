// Stand-in for okio's BufferedSource under its short name (no registry serves this name): hands each call on to a served okio.BufferedSource.
package okio;

import java.io.Closeable;
import java.io.IOException;

public final class e implements Closeable {
    private final BufferedSource source;

    e(BufferedSource source) {
        this.source = source;
    }

    /** read(byte[]) */
    public int a(byte[] sink) throws IOException {
        return source.read(sink);
    }

    /** readUtf8() */
    public String s() throws IOException {
        return source.readUtf8();
    }

    @Override
    public void close() throws IOException {
        source.close();
    }
}
