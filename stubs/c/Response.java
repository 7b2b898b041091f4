// Stand-in for the retrofit library's Response under the short package c (no registry serves this name): the same response as c.l, with its plain method names.
package c;

import okhttp3.Headers;
import okhttp3.ResponseBody;

public class Response<T> extends l<T> {
    Response(okhttp3.Response raw, T body, ResponseBody errorBody) {
        super(raw, body, errorBody);
    }

    public okhttp3.Response raw() {
        return raw;
    }

    public int code() {
        return a();
    }

    public String message() {
        return b();
    }

    public Headers headers() {
        return c();
    }

    public boolean isSuccessful() {
        return d();
    }

    public T body() {
        return e();
    }

    public ResponseBody errorBody() {
        return f();
    }
}
