package com.elveza.android.sdk.net.socket.request;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.sdk.net.socket.address.SocketEndpoint;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.server.PendingPack;
import com.elveza.android.util.log.Logger3;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * One request of a protocol sent on a connection of its own to a given server (the endpoint), not
 * on the sockets EmSocketManager keeps; it is tried up to the given number of times, and the
 * decoded reply is the job's result.
 */
public class RequestJob extends Job {

    private static final String TAG = "RequestJob";
    private static final int TIMEOUT = 15000;

    @SuppressWarnings("rawtypes")
    private final PacketCodec codec;
    private final TypedDataMap request;
    private final TypedDataMap store = new TypedDataMap();
    private SocketEndpoint endpoint;
    private JobCallback startCallback;
    private long delayMillis;
    private int attempts = 1;

    @SuppressWarnings("rawtypes")
    public RequestJob(PacketCodec codec, TypedDataMap request) {
        super(codec.getClass().getSimpleName());
        this.codec = codec;
        this.request = request == null ? new TypedDataMap() : request;
    }

    public RequestJob endpoint(SocketEndpoint endpoint) {
        this.endpoint = endpoint;
        return this;
    }

    public RequestJob onSuccess(JobCallback2 callback) {
        runOnSuccess(callback);
        return this;
    }

    public RequestJob onFailure(JobCallback2 callback) {
        runOnFail(callback);
        return this;
    }

    /** Called on the job's thread before each try. */
    public RequestJob onStart(JobCallback callback) {
        this.startCallback = callback;
        return this;
    }

    /** Waits delayMillis before the first try. */
    @Override
    public RequestJob delay(long delayMillis) {
        this.delayMillis = delayMillis;
        return this;
    }

    /** Runs the job with up to attempts tries. */
    public RequestJob start(int attempts) {
        this.attempts = Math.max(1, attempts);
        start();
        return this;
    }

    /** Values kept across the tries of the job (such as a try count). */
    public TypedDataMap getInitialState() {
        return store;
    }

    public String describe() {
        return codec.getClass().getSimpleName() + "->" + endpoint;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected State doRequest() {
        Nature nature = codec.getClass().getAnnotation(Nature.class);
        if (nature == null || endpoint == null) {
            return State.fail("no Nature or endpoint: " + describe());
        }
        if (delayMillis > 0) {
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                return State.fail("interrupted");
            }
        }
        Exception last = null;
        for (int i = 0; i < attempts; i++) {
            if (startCallback != null) {
                startCallback.onStart(this);
            }
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(endpoint.host, endpoint.port), TIMEOUT);
                socket.setSoTimeout(TIMEOUT);
                SocketPacket packet = new SocketPacket();
                packet.put(PackageCodec.nature, nature);
                byte[] body = (byte[]) codec.encode(packet, request);
                OutputStream out = socket.getOutputStream();
                out.write(PackageCodec.INSTANCE.encode(packet, body));
                out.flush();
                short type = nature.type() >= 0 ? nature.type() : (short) nature.protocolId();
                InputStream in = socket.getInputStream();
                PendingPack reply;
                do {
                    reply = PackageCodec.readMessage(in);
                } while (reply.command != type);
                Object data = codec.decode(reply.connection, reply.body);
                setResult(data instanceof TypedDataMap ? (TypedDataMap) data : null);
                // the reply's package attributes go with the result, for the callers that read them
                if (data instanceof TypedDataMap && !((TypedDataMap) data).containsKey(PackageCodec.attr)) {
                    ((TypedDataMap) data).put(PackageCodec.attr, reply.connection.get(PackageCodec.attr));
                }
                // and so does the request, for the callers that check what they asked for
                if (data instanceof TypedDataMap && !((TypedDataMap) data).containsKey(SocketRequestKeys.requestData)) {
                    ((TypedDataMap) data).put(SocketRequestKeys.requestData, request);
                }
                return State.success();
            } catch (Exception e) {
                last = e;
                Logger3.warn(TAG, describe() + " try " + (i + 1) + "/" + attempts + " failed: " + e);
            } finally {
                try {
                    socket.close();
                } catch (Exception ignored) {
                }
            }
        }
        return State.fail(String.valueOf(last)).withError(last);
    }
}
