// Stand-in for the retrofit library's Call under its short name (no registry serves this name): one HTTP request of a service made by c.Retrofit.
package c;

import java.io.IOException;

import okhttp3.Request;

public interface b_2<T> {
    /** Runs the request now (execute). */
    l<T> a() throws IOException;

    /** Runs the request in the background and reports to {@code callback} (enqueue). */
    void a(d<T> callback);

    /** Cancels the request (cancel). */
    void b();

    /** The HTTP request (request). */
    Request e();
}
