// Stand-in for the retrofit library's Call under the short package c (no registry serves this name): the same call as c.b_2, with its plain method names.
package c;

import java.io.IOException;

import okhttp3.Request;

public interface Call<T> extends b_2<T> {
    Response<T> execute() throws IOException;

    void enqueue(Callback<T> callback);

    void cancel();

    boolean isCanceled();

    Request request();
}
