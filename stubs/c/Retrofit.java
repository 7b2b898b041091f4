// Stand-in for the retrofit library's Retrofit under the short package c (no registry serves the renamed annotations): makes HTTP services from interfaces annotated with c.b.*, and hands interfaces annotated with retrofit2.http.* to the real retrofit2.
package c;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public final class Retrofit {
    final HttpUrl baseUrl;
    final okhttp3.Call.Factory callFactory;
    final Gson gson;
    final Executor callbackExecutor;
    private final Map<Method, ServiceMethod> methods = new ConcurrentHashMap<>();

    Retrofit(Builder b) {
        baseUrl = b.baseUrl;
        callFactory = b.callFactory != null ? b.callFactory : new OkHttpClient();
        gson = b.gson != null ? b.gson : new Gson();
        callbackExecutor = b.callbackExecutor != null ? b.callbackExecutor : mainThread();
    }

    public HttpUrl baseUrl() {
        return baseUrl;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        if (usesRetrofit2(service)) {
            okhttp3.Call.Factory factory = callFactory;
            retrofit2.Retrofit.Builder real = new retrofit2.Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .callFactory(factory)
                    .addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create())
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson));
            if (callbackExecutor != null) {
                real.callbackExecutor(callbackExecutor);
            }
            return real.build().create(service);
        }
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        ServiceMethod m = methods.get(method);
                        if (m == null) {
                            m = new ServiceMethod(Retrofit.this, method);
                            methods.put(method, m);
                        }
                        return new OkCall<Object>(Retrofit.this, m, args != null ? args : new Object[0]);
                    }
                });
    }

    private static boolean usesRetrofit2(Class<?> service) {
        for (Method m : service.getDeclaredMethods()) {
            if (retrofit2.Call.class.isAssignableFrom(m.getReturnType())) {
                return true;
            }
        }
        return false;
    }

    private static Executor mainThread() {
        try {
            final Handler handler = new Handler(Looper.getMainLooper());
            return new Executor() {
                @Override
                public void execute(Runnable r) {
                    handler.post(r);
                }
            };
        } catch (RuntimeException e) {
            return null; // not on Android: callbacks run on the network thread
        }
    }

    public static final class Builder {
        HttpUrl baseUrl = HttpUrl.parse("http://localhost/");
        okhttp3.Call.Factory callFactory;
        Gson gson;
        Executor callbackExecutor;

        public Builder baseUrl(String url) {
            return baseUrl(HttpUrl.get(url));
        }

        public Builder baseUrl(HttpUrl url) {
            baseUrl = url;
            return this;
        }

        public Builder client(OkHttpClient client) {
            callFactory = client;
            return this;
        }

        public Builder callFactory(okhttp3.Call.Factory factory) {
            callFactory = factory;
            return this;
        }

        public Builder gson(Gson gson) {
            this.gson = gson;
            return this;
        }

        public Builder callbackExecutor(Executor executor) {
            callbackExecutor = executor;
            return this;
        }

        public Retrofit build() {
            return new Retrofit(this);
        }
    }
}
