// Stand-in for okio's Okio under its short name (no registry serves this name): hands each call on to the served okio.Okio.
package okio;

import java.io.File;
import java.io.FileNotFoundException;

public final class k {
    private k() {
    }

    /** source(File) */
    public static Source a(File file) throws FileNotFoundException {
        return Okio.source(file);
    }

    /** sink(File) */
    public static Sink b(File file) throws FileNotFoundException {
        return Okio.sink(file);
    }

    /** buffer(Source) */
    public static e a(Source source) {
        return new e(Okio.buffer(source));
    }

    /** buffer(Sink) */
    public static d a(Sink sink) {
        return new d(Okio.buffer(sink));
    }
}
