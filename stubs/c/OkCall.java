// Part of the stand-in for the retrofit library under the short package c (no registry serves these names): one service call run through okhttp3.
package c;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Request;
import okhttp3.ResponseBody;

final class OkCall<T> implements Call<T> {
    private final Retrofit retrofit;
    private final ServiceMethod method;
    private final Object[] args;
    private okhttp3.Call raw;
    private volatile boolean canceled;

    OkCall(Retrofit retrofit, ServiceMethod method, Object[] args) {
        this.retrofit = retrofit;
        this.method = method;
        this.args = args;
    }

    private synchronized okhttp3.Call raw() throws IOException {
        if (raw == null) {
            raw = retrofit.callFactory.newCall(method.toRequest(args));
            if (canceled) {
                raw.cancel();
            }
        }
        return raw;
    }

    @SuppressWarnings("unchecked")
    private Response<T> parse(okhttp3.Response response) throws IOException {
        ResponseBody body = response.body();
        okhttp3.Response stripped = response.newBuilder().body(null).build();
        if (!response.isSuccessful()) {
            ResponseBody error = ResponseBody.create(body.contentType(), body.bytes());
            body.close();
            return new Response<T>(stripped, null, error);
        }
        return new Response<T>(stripped, (T) method.convert(body), null);
    }

    @Override
    public Response<T> execute() throws IOException {
        return parse(raw().execute());
    }

    @Override
    public l<T> a() throws IOException {
        return execute();
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        run(new Sink<T>() {
            @Override
            public void ok(Response<T> response) {
                callback.onResponse(OkCall.this, response);
            }

            @Override
            public void fail(Throwable t) {
                callback.onFailure(OkCall.this, t);
            }
        });
    }

    @Override
    public void a(final d<T> callback) {
        run(new Sink<T>() {
            @Override
            public void ok(Response<T> response) {
                callback.onResponse(OkCall.this, response);
            }

            @Override
            public void fail(Throwable t) {
                callback.onFailure(OkCall.this, t);
            }
        });
    }

    private interface Sink<T> {
        void ok(Response<T> response);

        void fail(Throwable t);
    }

    private void run(final Sink<T> sink) {
        okhttp3.Call call;
        try {
            call = raw();
        } catch (final Throwable t) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    sink.fail(t);
                }
            });
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call c, final IOException e) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        sink.fail(e);
                    }
                });
            }

            @Override
            public void onResponse(okhttp3.Call c, okhttp3.Response response) {
                Response<T> parsed;
                try {
                    parsed = parse(response);
                } catch (final Throwable t) {
                    onFailure(c, t instanceof IOException ? (IOException) t : new IOException(t));
                    return;
                }
                final Response<T> result = parsed;
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        sink.ok(result);
                    }
                });
            }
        });
    }

    private void deliver(Runnable r) {
        Executor executor = retrofit.callbackExecutor;
        if (executor != null) {
            executor.execute(r);
        } else {
            r.run();
        }
    }

    @Override
    public void cancel() {
        canceled = true;
        okhttp3.Call call;
        synchronized (this) {
            call = raw;
        }
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void b() {
        cancel();
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public Request request() {
        try {
            return raw().request();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Request e() {
        return request();
    }
}
