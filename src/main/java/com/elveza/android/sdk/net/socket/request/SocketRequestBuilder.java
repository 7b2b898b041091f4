package com.elveza.android.sdk.net.socket.request;

import com.elveza.android.data.DataMap;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.server.PendingPack;
import com.elveza.android.sdk.net.socket.server.SocketToken;
import com.elveza.android.util.log.Logger3;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 行情 socket 请求: a Job that sends one request of a quote protocol (its codec, annotated with
 * Nature) on the socket that EmSocketManager keeps for the protocol's server, and takes the reply
 * of the same type as its result. The builder calls (request data, owner, lives, loop, callbacks)
 * all return the builder itself, which is the job; start (submit, send...) runs it, in a
 * LoopJob when a loop or a life was given. One request at a time goes over a socket.
 */
public class SocketRequestBuilder extends SocketRequest {

    private static final String TAG = "SocketRequestBuilder";
    private static final int DEFAULT_TIMEOUT = 15000;
    private static final int DEFAULT_RETRIES = 2;
    private static final AtomicInteger NEXT_REQUEST_ID = new AtomicInteger();
    private static final AtomicLong NEXT_SEQUENCE = new AtomicLong();

    /** The latest job of each tag, for result(tag, job). */
    private static final Map<String, WeakReference<SocketRequestBuilder>> BY_TAG = new HashMap<>();

    /** The started jobs of each owner (bindTo), for cancelByOwner(owner). */
    private static final Map<Object, List<Job>> BY_OWNER = new WeakHashMap<>();

    @SuppressWarnings("rawtypes")
    private final PacketCodec codec;
    private final DataMap request = new TypedDataMap();
    private final List<LoopJob.Life> lives = new ArrayList<>();
    private LoopJob.LoopConfig loopConfig;
    private Long interval;
    /** interceptUnSocketConnected: send nothing while the socket of the codec's server is not open. */
    private boolean skipWhenUnconnected;
    private Object owner;
    private int timeoutMillis = DEFAULT_TIMEOUT;
    private int retries;
    private SocketRequest.ServerChecker serverChecker;
    private SocketRequest.ParamModifier paramModifier;
    private final long sequence = NEXT_SEQUENCE.incrementAndGet();

    @SuppressWarnings("rawtypes")
    protected SocketRequestBuilder(PacketCodec codec, String tag) {
        super(tag);
        this.codec = codec;
        setTag(tag);
        synchronized (BY_TAG) {
            BY_TAG.put(tag, new WeakReference<>(this));
        }
    }

    @SuppressWarnings("rawtypes")
    public static SocketRequestBuilder create(PacketCodec codec, String tag) {
        return new SocketRequestBuilder(codec, tag);
    }

    @SuppressWarnings("rawtypes")
    public static SocketRequestBuilder create(PacketCodec codec) {
        return create(codec, codec.getClass().getSimpleName());
    }

    @SuppressWarnings("rawtypes")
    public static SocketRequestBuilder request(PacketCodec codec, String tag) {
        return create(codec, tag);
    }

    public static SocketRequestBuilder of(PacketCodec codec, String tag) {
        return create(codec, tag);
    }

    /** The result of the job of the tag: job itself when it has the tag, else the latest one. */
    public static TypedDataMap result(String tag, Job job) {
        if (job != null && tag.equals(job.getTag())) {
            return job.getResult();
        }
        SocketRequestBuilder b;
        synchronized (BY_TAG) {
            WeakReference<SocketRequestBuilder> ref = BY_TAG.get(tag);
            b = ref == null ? null : ref.get();
        }
        return b == null ? null : b.getResult();
    }

    public static TypedDataMap findResult(String tag, Job job) { return result(tag, job); }
    public static TypedDataMap getResponse(String tag, Job job) { return result(tag, job); }

    /**
     * One job that runs the builders' requests side by side: it succeeds when all of them have,
     * and fails (cancelling the others) when one fails. Each request keeps its own tag and
     * callbacks; read its reply with result(itsTag, batchJob).
     */
    public static SocketRequestBuilder batch(SocketRequestBuilder[] builders, String tag) {
        return new Batch(builders, tag);
    }

    /** The requests of a batch(builders, tag). */
    private static final class Batch extends SocketRequestBuilder {
        private final SocketRequestBuilder[] builders;
        private boolean started;

        Batch(SocketRequestBuilder[] builders, String tag) {
            super(null, tag);
            this.builders = builders;
        }

        @Override
        protected State doRequest() {
            if (!started) {
                started = true;
                for (SocketRequestBuilder b : builders) {
                    b.start();
                }
                return State.inProgress("batch started");
            }
            int done = 0;
            for (SocketRequestBuilder b : builders) {
                State state = b.getState();
                if (state.isFailed() || state.isCanceled()) {
                    for (SocketRequestBuilder other : builders) {
                        other.cancel();
                    }
                    return State.copyOf(state).withMessage("batch request " + b.getTag() + ": " + state.getDescription());
                }
                if (state.isSuccess()) {
                    done++;
                }
            }
            return done == builders.length ? State.success("batch done")
                    : State.inProgress("batch " + done + "/" + builders.length);
        }

        @Override
        protected void reset() {
            super.reset();
            started = false;
            for (SocketRequestBuilder b : builders) {
                resetJob(b);
            }
        }

        @Override
        protected boolean isSubJobIncomplete() {
            for (SocketRequestBuilder b : builders) {
                if (b.isRunning()) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public SocketRequest.Protocol getProtocol() {
            return new SocketRequest.Protocol() {
                @Override
                public short getCommand() {
                    return -1;
                }
            };
        }

        @Override
        public String getTokenName() {
            return null;
        }
    }

    // ---------------------------------------------------------------- request data

    public SocketRequestBuilder withRequest(DataMap data) {
        if (data != null) {
            request.putAll(data);
        }
        return this;
    }

    public SocketRequestBuilder request(DataMap data) { return withRequest(data); }
    public SocketRequestBuilder setRequest(DataMap data) { return withRequest(data); }
    public SocketRequestBuilder setRequestData(DataMap data) { return withRequest(data); }
    public SocketRequestBuilder withRequestData(DataMap data) { return withRequest(data); }
    public SocketRequestBuilder requestData(DataMap data) { return withRequest(data); }
    public SocketRequestBuilder params(DataMap data) { return withRequest(data); }
    public SocketRequestBuilder withParams(DataMap data) { return withRequest(data); }
    public SocketRequestBuilder setParams(DataMap data) { return withRequest(data); }
    public SocketRequestBuilder withData(DataMap data) { return withRequest(data); }
    public SocketRequestBuilder data(DataMap data) { return withRequest(data); }
    public SocketRequestBuilder setData(DataMap data) { return withRequest(data); }
    public SocketRequestBuilder addFields(DataMap data) { return withRequest(data); }

    public DataMap getRequestData() {
        return request;
    }

    // ---------------------------------------------------------------- stages (the builder is the job)

    public SocketRequestBuilder build() { return this; }
    public SocketRequestBuilder toJobBuilder() { return this; }
    public SocketRequestBuilder jobBuilder() { return this; }
    public SocketRequestBuilder createJobBuilder() { return this; }
    public SocketRequestBuilder prepare() { return this; }
    public SocketRequestBuilder dispatch() { return this; }
    /** Replies are never cached here, so this keeps the default. */
    public SocketRequestBuilder noCache() { return this; }
    public SocketRequestBuilder toJob() { return this; }
    public SocketRequestBuilder createJob() { return this; }
    public SocketRequestBuilder asJob() { return this; }
    public SocketRequestBuilder buildJob() { return this; }
    public SocketRequestBuilder buildRequest() { return this; }
    public SocketRequestBuilder buildRequestJob() { return this; }
    public SocketRequestBuilder job() { return this; }
    public SocketRequestBuilder withDefaults() { return this; }
    public SocketRequestBuilder defaults() { return this; }
    public SocketRequestBuilder withDefaultOptions() { return this; }
    public SocketRequestBuilder applyDefaults() { return this; }
    public SocketRequestBuilder useDefaultConfig() { return this; }
    public SocketRequestBuilder withDefaultHeaders() { return this; }
    public SocketRequestBuilder configure() { return this; }

    // ---------------------------------------------------------------- owner

    /** The screen or view the request is for; its life is given with the lives. */
    public SocketRequestBuilder bindTo(Object owner) {
        this.owner = owner;
        return this;
    }

    public Object getOwner() { return owner; }

    public SocketRequestBuilder bindFragment(Object owner) { return bindTo(owner); }
    public SocketRequestBuilder withOwner(Object owner) { return bindTo(owner); }
    public SocketRequestBuilder owner(Object owner) { return bindTo(owner); }
    public SocketRequestBuilder bind(Object owner) { return bindTo(owner); }
    public SocketRequestBuilder attach(Object owner) { return bindTo(owner); }
    public SocketRequestBuilder attachTo(Object owner) { return bindTo(owner); }
    public SocketRequestBuilder setOwner(Object owner) { return bindTo(owner); }
    public SocketRequestBuilder bindOwner(Object owner) { return bindTo(owner); }
    public SocketRequestBuilder withFragment(Object owner) { return bindTo(owner); }
    public SocketRequestBuilder bindView(Object owner) { return bindTo(owner); }
    public SocketRequestBuilder bindTarget(Object owner) { return bindTo(owner); }
    public SocketRequestBuilder bindHost(Object owner) { return bindTo(owner); }
    public SocketRequestBuilder withHost(Object owner) { return bindTo(owner); }
    public SocketRequestBuilder setLifeOwner(Object owner) { return bindTo(owner); }
    public SocketRequestBuilder requestFor(Object owner) { return bindTo(owner); }

    // ---------------------------------------------------------------- lives: while the job runs again

    /** The job repeats while every life is alive (screen shown, market open...). */
    public SocketRequestBuilder addLife(LoopJob.Life... lives) {
        if (lives != null) {
            for (LoopJob.Life l : lives) {
                if (l != null) {
                    this.lives.add(l);
                }
            }
        }
        return this;
    }

    public SocketRequestBuilder withLife(LoopJob.Life... l) { return addLife(l); }
    public SocketRequestBuilder life(LoopJob.Life... l) { return addLife(l); }
    public SocketRequestBuilder bindLifecycle(LoopJob.Life... l) { return addLife(l); }
    public SocketRequestBuilder lifecycle(LoopJob.Life... l) { return addLife(l); }
    public SocketRequestBuilder lifeCycle(LoopJob.Life... l) { return addLife(l); }
    public SocketRequestBuilder setLife(LoopJob.Life... l) { return addLife(l); }
    public SocketRequestBuilder withLifecycle(LoopJob.Life... l) { return addLife(l); }
    public SocketRequestBuilder setLifecycle(LoopJob.Life... l) { return addLife(l); }
    public SocketRequestBuilder bindLife(LoopJob.Life... l) { return addLife(l); }
    public SocketRequestBuilder withAliveLife(LoopJob.Life... l) { return addLife(l); }
    public SocketRequestBuilder setAliveLife(LoopJob.Life... l) { return addLife(l); }
    public SocketRequestBuilder aliveLife(LoopJob.Life... l) { return addLife(l); }
    public SocketRequestBuilder alive(LoopJob.Life... l) { return addLife(l); }
    public SocketRequestBuilder withAliveCheck(LoopJob.Life... l) { return addLife(l); }
    public SocketRequestBuilder withAliveCondition(LoopJob.Life... l) { return addLife(l); }
    public SocketRequestBuilder withRestriction(LoopJob.Life... l) { return addLife(l); }
    public SocketRequestBuilder session(LoopJob.Life... l) { return addLife(l); }
    public SocketRequestBuilder withSession(LoopJob.Life... l) { return addLife(l); }
    public SocketRequestBuilder withSessionLife(LoopJob.Life... l) { return addLife(l); }
    public SocketRequestBuilder setSessionLife(LoopJob.Life... l) { return addLife(l); }
    public SocketRequestBuilder addSessionLife(LoopJob.Life... l) { return addLife(l); }
    public SocketRequestBuilder sessionLife(LoopJob.Life... l) { return addLife(l); }
    public SocketRequestBuilder setMarketSession(LoopJob.Life... l) { return addLife(l); }
    public SocketRequestBuilder onMarketSession(LoopJob.Life... l) { return addLife(l); }
    public SocketRequestBuilder marketLife(LoopJob.Life... l) { return addLife(l); }
    public SocketRequestBuilder addSession(LoopJob.Life... l) { return addLife(l); }
    public SocketRequestBuilder setSession(LoopJob.Life... l) { return addLife(l); }
    public SocketRequestBuilder scope(LoopJob.Life... l) { return addLife(l); }
    public SocketRequestBuilder withScope(LoopJob.Life... l) { return addLife(l); }
    public SocketRequestBuilder withServer(LoopJob.Life... l) { return addLife(l); }
    /** Keeps the request repeating, with the given lives if any. */
    public SocketRequestBuilder keepAlive(LoopJob.Life... l) { return withLoop(LoopJob.DEFAULT_LOOP).addLife(l); }

    // ---------------------------------------------------------------- loop

    public SocketRequestBuilder withLoop(LoopJob.LoopConfig config) {
        this.loopConfig = config;
        return this;
    }

    public SocketRequestBuilder loop(LoopJob.LoopConfig config) { return withLoop(config); }
    public SocketRequestBuilder loop(LoopJob.Life life) { return withLoop(LoopJob.DEFAULT_LOOP).addLife(life); }
    public SocketRequestBuilder setLoop(LoopJob.LoopConfig config) { return withLoop(config); }
    public SocketRequestBuilder setLoopPolicy(LoopJob.LoopConfig config) { return withLoop(config); }
    public SocketRequestBuilder loopMode(LoopJob.LoopConfig config) { return withLoop(config); }
    public SocketRequestBuilder setLoopMode(LoopJob.LoopConfig config) { return withLoop(config); }
    public SocketRequestBuilder mode(LoopJob.LoopConfig config) { return withLoop(config); }
    public SocketRequestBuilder repeatPolicy(LoopJob.LoopConfig config) { return withLoop(config); }
    public SocketRequestBuilder policy(LoopJob.LoopConfig config) { return withLoop(config); }
    public SocketRequestBuilder asLoop() { return withLoop(LoopJob.DEFAULT_LOOP); }
    public SocketRequestBuilder enableLoop() { return withLoop(LoopJob.DEFAULT_LOOP); }
    public SocketRequestBuilder once() { return withLoop(LoopJob.ONCE); }

    public SocketRequestBuilder interval(long millis) {
        this.interval = millis;
        if (loopConfig == null) {
            loopConfig = LoopJob.DEFAULT_LOOP;
        }
        return this;
    }

    public SocketRequestBuilder interval(LoopJob.LoopConfig config) { return withLoop(config); }

    public SocketRequestBuilder timeout(long millis) {
        this.timeoutMillis = (int) millis;
        return this;
    }

    public SocketRequestBuilder setTimeout(long millis) { return timeout(millis); }

    // ---------------------------------------------------------------- callbacks (on the main thread)

    public SocketRequestBuilder onSuccess(JobCallback2 callback) {
        runOnSuccess(callback);
        return this;
    }

    public SocketRequestBuilder onFailure(JobCallback2 callback) {
        runOnFail(callback);
        return this;
    }

    public SocketRequestBuilder onFail(JobCallback2 callback) { return onFailure(callback); }
    public SocketRequestBuilder onError(JobCallback2 callback) { return onFailure(callback); }
    public SocketRequestBuilder callback(JobCallback2 callback) { return onSuccess(callback); }
    public SocketRequestBuilder withCallback(JobCallback2 callback) { return onSuccess(callback); }
    public SocketRequestBuilder setCallback(JobCallback2 callback) { return onSuccess(callback); }
    public SocketRequestBuilder setSuccessCallback(JobCallback2 callback) { return onSuccess(callback); }
    public SocketRequestBuilder onResult(JobCallback2 callback) { return onSuccess(callback); }
    public SocketRequestBuilder onResponse(JobCallback2 callback) { return onSuccess(callback); }
    public SocketRequestBuilder listener(JobCallback2 callback) { return onSuccess(callback); }

    /** A failed request is sent again, up to DEFAULT_RETRIES more times, before the job fails. */
    public SocketRequestBuilder withRetry() {
        this.retries = DEFAULT_RETRIES;
        return this;
    }

    public SocketRequestBuilder serverChecker(SocketRequest.ServerChecker checker) {
        this.serverChecker = checker;
        return this;
    }

    public SocketRequestBuilder setParamModifier(SocketRequest.ParamModifier modifier) {
        this.paramModifier = modifier;
        return this;
    }

    public SocketRequestBuilder beforeSend(final RequestHooks.BeforeSend hook) {
        return setParamModifier(new SocketRequest.ParamModifier() {
            @Override
            public void onModifyParamBeforeSend(TypedDataMap request) {
                hook.prepare(request);
            }
        });
    }

    public SocketRequestBuilder beforeSend(final RequestHooks.PreSendListener listener) {
        return setParamModifier(new SocketRequest.ParamModifier() {
            @Override
            public void onModifyParamBeforeSend(TypedDataMap request) {
                listener.onPreSend(request);
            }
        });
    }

    /**
     * Called with the request before each send (the chart screens' name for RequestHooks).
     */
    public interface PrepareSendCallBack {
        void onBeforeSend(TypedDataMap param);
    }

    /**
     * Sets the request's values before each send (OneDayChartFragment's name for RequestHooks).
     */
    public interface ParamSetter {
        void setParams(TypedDataMap param);
    }

    public SocketRequestBuilder withParamSetter(final ParamSetter setter) {
        return setParamModifier(new SocketRequest.ParamModifier() {
            @Override
            public void onModifyParamBeforeSend(TypedDataMap request) {
                setter.setParams(request);
            }
        });
    }

    public SocketRequestBuilder beforeSend(final PrepareSendCallBack callBack) {
        return setParamModifier(new SocketRequest.ParamModifier() {
            @Override
            public void onModifyParamBeforeSend(TypedDataMap request) {
                callBack.onBeforeSend(request);
            }
        });
    }

    @Override
    public PushType getPushType() {
        PushType type = request.get(NatureProtocol.pushType);
        return type == null ? PushType.REQUEST : type;
    }

    @Override
    public SocketRequest.Protocol getProtocol() {
        return new SocketRequest.Protocol() {
            @Override
            public short getCommand() {
                Nature nature = codec.getClass().getAnnotation(Nature.class);
                if (nature == null) {
                    return -1;
                }
                return nature.type() >= 0 ? nature.type() : (short) nature.protocolId();
            }
        };
    }

    @Override
    public long getSequence() {
        return sequence;
    }

    @Override
    public String getTokenName() {
        Nature nature = codec.getClass().getAnnotation(Nature.class);
        return nature == null ? null : nature.serverType().name();
    }

    public SocketRequestBuilder onFinish(JobCallback2 callback) {
        runOnFinish(callback);
        return this;
    }

    // ---------------------------------------------------------------- run

    /** Runs the request, in a LoopJob when a loop or a life was given; returns the job started. */
    @Override
    public Job start() {
        if (skipWhenUnconnected && !isSocketOpen()) {
            return this;
        }
        if (getNode().getParent() != null || loopConfig == null && lives.isEmpty()) {
            return keepForOwner(super.start());
        }
        LoopJob loop = toLoopJob();
        loop.setLoopConfig(loopConfig != null ? loopConfig : LoopJob.DEFAULT_LOOP);
        if (interval != null) {
            loop.setInterval(interval);
        }
        loop.addLives(lives.toArray(new LoopJob.Life[0]));
        return keepForOwner(loop.start());
    }

    /** Sends the request only while the socket of the codec's server type is open (else start() sends nothing). */
    public SocketRequestBuilder interceptUnSocketConnected() {
        skipWhenUnconnected = true;
        return this;
    }

    private boolean isSocketOpen() {
        Nature nature = codec.getClass().getAnnotation(Nature.class);
        SocketToken token = nature == null ? null : EmSocketManager.getInstance().getTokenForType(nature.serverType());
        return token != null && token.isOpen();
    }

    /** Notes the started job under its owner (finished ones are dropped), for cancelByOwner. */
    private Job keepForOwner(Job job) {
        if (owner != null) {
            synchronized (BY_OWNER) {
                Iterator<List<Job>> it = BY_OWNER.values().iterator();
                while (it.hasNext()) {
                    List<Job> kept = it.next();
                    for (int i = kept.size() - 1; i >= 0; i--) {
                        if (kept.get(i).isFinished()) {
                            kept.remove(i);
                        }
                    }
                    if (kept.isEmpty()) {
                        it.remove();
                    }
                }
                List<Job> jobs = BY_OWNER.get(owner);
                if (jobs == null) {
                    jobs = new ArrayList<>();
                    BY_OWNER.put(owner, jobs);
                }
                if (!jobs.contains(job)) {
                    jobs.add(job);
                }
            }
        }
        return job;
    }

    /** Cancels every started job bound to the owner (bindTo); finished ones stay as they are. */
    public static void cancelByOwner(Object owner) {
        List<Job> jobs;
        synchronized (BY_OWNER) {
            jobs = BY_OWNER.remove(owner);
        }
        if (jobs != null) {
            for (Job job : jobs) {
                job.cancel();
            }
        }
    }

    public Job submit() { return start(); }
    public Job send() { return start(); }
    public SocketRequestBuilder async() { return this; }

    /**
     * Sends the request and reads the reply of the same type on the protocol's socket (other
     * packages that arrive first are skipped); the decoded reply is the job's result.
     */
    @Override
    protected State doRequest() {
        State state = requestOnce();
        for (int i = 0; i < retries && state.isFailed(); i++) {
            Logger3.logMessage(TAG + " " + getTag() + " retry " + (i + 1));
            state = requestOnce();
        }
        return state;
    }

    @SuppressWarnings("unchecked")
    private State requestOnce() {
        Nature nature = codec.getClass().getAnnotation(Nature.class);
        if (nature == null) {
            return State.fail("no Nature on " + codec.getClass().getName());
        }
        try {
            SocketToken token = EmSocketManager.getInstance().getSocketToken(nature);
            if (serverChecker != null) {
                serverChecker.check(token);
            }
            if (paramModifier != null && request instanceof TypedDataMap) {
                paramModifier.onModifyParamBeforeSend((TypedDataMap) request);
            }
            if (codec instanceof NatureProtocol) {
                // the shared header's request id, and a one-off request when no request type is given
                // a header the caller set (a request index or protocol id it checks in the reply) is kept
                if (request.get(NatureProtocol.requestId) == null) {
                    request.put(NatureProtocol.requestId, NEXT_REQUEST_ID.incrementAndGet());
                }
                if (request.get(NatureProtocol.pushType) == null) {
                    request.put(NatureProtocol.pushType, PushType.REQUEST);
                }
            }
            SocketPacket packet = new SocketPacket();
            packet.put(PackageCodec.nature, nature);
            byte[] body = (byte[]) codec.encode(packet, request);
            byte[] frame = PackageCodec.INSTANCE.encode(packet, body);
            short type = nature.type() >= 0 ? nature.type() : (short) nature.protocolId();
            PendingPack reply;
            synchronized (token) {
                Socket socket = token.getSocket();
                socket.setSoTimeout(timeoutMillis);
                OutputStream out = socket.getOutputStream();
                out.write(frame);
                out.flush();
                InputStream in = socket.getInputStream();
                long deadline = System.currentTimeMillis() + timeoutMillis;
                do {
                    if (timeoutMillis > 0 && System.currentTimeMillis() > deadline) {
                        throw new SocketTimeoutException("no reply of type " + type);
                    }
                    reply = PackageCodec.readMessage(in);
                } while (reply.command != type);
            }
            Object data = codec.decode(reply.connection, reply.body);
            setResult(data instanceof TypedDataMap ? (TypedDataMap) data : null);
            // the reply's package attributes go with the result, for the callers that read them
            if (data instanceof TypedDataMap && !((TypedDataMap) data).containsKey(PackageCodec.attr)) {
                ((TypedDataMap) data).put(PackageCodec.attr, reply.connection.get(PackageCodec.attr));
            }
            // and so does the request, for the callers that check what they asked for (as RequestJob does)
            if (data instanceof TypedDataMap && !((TypedDataMap) data).containsKey(SocketRequestKeys.requestData)) {
                ((TypedDataMap) data).put(SocketRequestKeys.requestData, (TypedDataMap) request);
            }
            return State.success();
        } catch (Exception e) {
            Logger3.error(TAG, getTag() + " request failed", e);
            return State.fail(String.valueOf(e.getMessage())).withError(e);
        }
    }
}
