package com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection;

import com.elveza.android.module.launcher.internal.ecg.EcgComponentFactory;
import com.elveza.android.module.launcher.internal.ecg.EcgManager;
import com.elveza.android.module.launcher.internal.ecg.Task;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.Connection2;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.Interceptor2;

import java.io.IOException;
import java.util.List;

/**
 * 一个连接的处理任务: runs the connection's interceptors in order (each one's writeResponse goes
 * on to the next), then closes the socket and gives the connection's component back.
 */
final class ConnectionTask extends Task {

    private static final String TAG = "EcgConnection";

    private final EcgComponentFactory env;
    private final Connection2 connection;

    ConnectionTask(EcgComponentFactory env, Connection2 connection) {
        super(TAG);
        this.env = env;
        this.connection = connection;
    }

    @Override
    public void run() {
        try {
            List<Interceptor2> interceptors = env.read(Interceptor2.interceptorKey);
            new Chain(interceptors, 0).writeResponse(env);
        } catch (Throwable e) {
            EcgManager.getLogger().error(TAG, "[exec]", e);
        } finally {
            try {
                connection.close();
            } catch (IOException e) {
                // ignored
            }
            EcgManager.getRegistry().releaseComponent(env);
        }
    }

    private final class Chain implements Interceptor2.Exchange {

        private final List<Interceptor2> interceptors;
        private final int index;

        Chain(List<Interceptor2> interceptors, int index) {
            this.interceptors = interceptors;
            this.index = index;
        }

        @Override
        public EcgComponentFactory getRequest() {
            return env;
        }

        @Override
        public void writeResponse(EcgComponentFactory response) throws IOException {
            if (interceptors != null && index < interceptors.size()) {
                interceptors.get(index).intercept(new Chain(interceptors, index + 1));
            }
        }

        @Override
        public Connection2 getConnection() {
            return connection;
        }
    }
}
