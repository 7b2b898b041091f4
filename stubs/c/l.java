// Stand-in for the retrofit library's Response under its short name (no registry serves this name): an HTTP response with its converted body.
package c;

import okhttp3.Headers;
import okhttp3.ResponseBody;

public class l<T> {
    final okhttp3.Response raw;
    final T body;
    final ResponseBody errorBody;

    l(okhttp3.Response raw, T body, ResponseBody errorBody) {
        this.raw = raw;
        this.body = body;
        this.errorBody = errorBody;
    }

    /** The HTTP status code. */
    public int a() {
        return raw.code();
    }

    /** The HTTP status message. */
    public String b() {
        return raw.message();
    }

    /** The response headers. */
    public Headers c() {
        return raw.headers();
    }

    /** Whether the status code is 2xx. */
    public boolean d() {
        return raw.isSuccessful();
    }

    /** The converted body of a successful response, else null. */
    public T e() {
        return body;
    }

    /** The body of an unsuccessful response, else null. */
    public ResponseBody f() {
        return errorBody;
    }

    @Override
    public String toString() {
        return raw.toString();
    }
}
