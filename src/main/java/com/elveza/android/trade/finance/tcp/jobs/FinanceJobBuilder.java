/*
 * Assembles a tagged asynchronous job that sends one finance protocol request and waits for its
 * response, and can repeat that in a loop. Callers set the request, callbacks, timeout, loop
 * settings and lifecycle lives through chained setters, then call build. For a single request,
 * build chains a FinanceRequestJob to a FinanceResponseJob, copies the response data to the root
 * job and attaches the success, fail and finish callbacks. A static weak map from tag to job makes
 * a newly started job cancel an earlier job under the same tag, and each job removes its own entry
 * when it finishes. A batch path runs sub-builders in parallel and gathers their response data by
 * tag.
 */
package com.elveza.android.trade.finance.tcp.jobs;

import android.support.v4.app.Fragment;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.sdk.net.socket.lifecycle.FragmentLife;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseRequest;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseResponse;
import com.elveza.android.trade.finance.tcp.protocol.function.FinanceBaseProtocol;
import com.elveza.android.trade.finance.tcp.server.FinanceSocketToken;
import com.elveza.android.util.TradeLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

/**
 *
 * 功能：交易后台异步调用的Job - finance
 *
 */
public class FinanceJobBuilder<REQ extends FinanceBaseRequest, RESP extends FinanceBaseResponse<?>> {

    /**
     * Required before build in the single-job path, which throws a RuntimeException while this is
     * still null.
     */
    private REQ requestParam;
    private JobCallback2 successCallback;
    private JobCallback2 failCallback;
    private JobCallback responseCallback;
    private JobCallback requestCallback;
    private JobCallback2 finishCallback;
    private boolean loop;
    /**
     * -1 means loop without a count: build calls job.loop() for any negative value and
     * job.loop(loopCount) for zero or more.
     */
    private int loopCount = -1;
    private boolean batch;
    /**
     * Loop interval in ms. Both loop methods set it to 5000, and setInterval only overrides it
     * with a positive value.
     */
    private long interval;
    /**
     * Handed to the request job in build; timeout ignores zero or negative values, so the 30000
     * default stays in that case.
     */
    private long timeoutMillis = 30000L;
    private String tag;
    private FinanceRequestJob.RequestHook<REQ> requestHook;

    /**
     * Lives given to the loop job. In the single-job path each call to build appends its own
     * refresh life to this same list before converting it to an array.
     */
    private List<LoopJob.Life> lifeList = new ArrayList<>();

    private FinanceJobBuilder<?, ?>[] subBuilders;

    private FinanceBaseProtocol<REQ, RESP> protocol;
    /**
     * Both fields are set by each build. buildBatch reads a sub-builder's responseJob after that
     * sub-builder's build, so it gets the job from that latest build.
     */
    private FinanceRequestJob<REQ, RESP> requestJob;
    private FinanceResponseJob<REQ, RESP> responseJob;

    /**
     * Shared by all builders. Maps a tag to the job most recently started under it, and is guarded
     * by synchronizing on the map itself. Keys are held weakly, so an entry can also vanish once
     * its tag string is referenced nowhere else.
     */
    private static final WeakHashMap<String, Job> jobsByTag = new WeakHashMap<String, Job>();

    /**
     * Throws NullPointerException with the parameter's name, so a bad argument fails at
     * configuration time rather than while the job runs.
     */
    private static void requireNonNull(Object param, String paramName) {
        if (param == null) {
            throw new NullPointerException(paramName + " can not be null!");
        }
    }

    /**
     * Only way to get a builder. Protocol and tag must both be non-null, or the constructor
     * throws.
     */
    public static <REQ extends FinanceBaseRequest, RESP extends FinanceBaseResponse<?>>
    FinanceJobBuilder<REQ, RESP> create(FinanceBaseProtocol<REQ, RESP> protocol, String tag) {
        return new FinanceJobBuilder<>(protocol, tag);
    }

    private FinanceJobBuilder(FinanceBaseProtocol<REQ, RESP> protocol, String tag) {
        requireNonNull(protocol, "protocol");
        requireNonNull(tag, "tag");
        this.protocol = protocol;
        this.tag = tag;
    }

    public FinanceJobBuilder<REQ, RESP> setRequestParam(REQ requestParam) {
        requireNonNull(requestParam, "requestParam");
        this.requestParam = requestParam;
        return this;
    }

    /**
     * 设置 请求最终成功时回调
     */
    public FinanceJobBuilder<REQ, RESP> setSuccessCallback(JobCallback2 successCallback) {
        // The message names runOnSuccess, the job method this callback is later passed to in
        // build.
        requireNonNull(successCallback, "runOnSuccess");
        this.successCallback = successCallback;
        return this;
    }

    /**
     * 设置 请求最终失败时回调
     */
    public FinanceJobBuilder<REQ, RESP> setFailCallback(JobCallback2 failCallback) {
        requireNonNull(failCallback, "runOnFail");
        this.failCallback = failCallback;
        return this;
    }

    /**
     * 设置 请求应答处理后立即回调
     */
    public FinanceJobBuilder<REQ, RESP> setResponseCallback(JobCallback responseCallback) {
        requireNonNull(responseCallback, "responseSyncCallback");
        this.responseCallback = responseCallback;
        return this;
    }

    /**
     * 设置 请求发出后立即回调
     */
    public FinanceJobBuilder<REQ, RESP> setRequestCallback(JobCallback requestCallback) {
        requireNonNull(requestCallback, "requestSyncCallback");
        this.requestCallback = requestCallback;
        return this;
    }

    /**
     * 设置 循环请求
     */
    public FinanceJobBuilder<REQ, RESP> loop() {
        // Starts an unbounded loop at the default interval. Call setInterval after this, because
        // loop resets the interval to 5000.
        interval = 5000;
        loop = true;
        return this;
    }

    /**
     * A count of zero or more goes to job.loop(loopCount), while a negative count falls back to
     * the unbounded loop. Like loop(), this resets the interval to 5000.
     */
    public FinanceJobBuilder<REQ, RESP> loop(int loopCount) {
        interval = 5000;
        loop = true;
        this.loopCount = loopCount;
        return this;
    }

    /**
     * 设置 循环请求间隔，单位：毫秒
     */
    public FinanceJobBuilder<REQ, RESP> setInterval(long interval) {
        // Zero or negative values are ignored, so the previous interval is kept.
        if (interval > 0)
            this.interval = interval;
        return this;
    }

    public FinanceJobBuilder<REQ, RESP> setRequestHook(FinanceRequestJob.RequestHook<REQ> requestHook) {
        this.requestHook = requestHook;
        return this;
    }

    /**
     * Wraps the fragment in a FragmentLife and adds it to lifeList. The list is only consulted
     * when loop has been set.
     */
    public FinanceJobBuilder<REQ, RESP> addLifecycleFragment(Fragment fragment) {
        lifeList.add(new FragmentLife(fragment));
        return this;
    }

    public FinanceJobBuilder<REQ, RESP> addLife(LoopJob.Life life) {
        lifeList.add(life);
        return this;
    }

    /**
     * The names the handshake, heartbeat and position callers use for the setters above.
     */
    public FinanceJobBuilder<REQ, RESP> withRequest(REQ requestParam) {
        return setRequestParam(requestParam);
    }

    public FinanceJobBuilder<REQ, RESP> withRequestHook(FinanceRequestJob.RequestHook<REQ> requestHook) {
        return setRequestHook(requestHook);
    }

    public FinanceJobBuilder<REQ, RESP> onRequestJob(JobCallback requestCallback) {
        return setRequestCallback(requestCallback);
    }

    public FinanceJobBuilder<REQ, RESP> onResponseJob(JobCallback responseCallback) {
        return setResponseCallback(responseCallback);
    }

    /**
     * Checks for null before wrapping, because the wrapper itself is never null. The adapter takes
     * the same response slot, so it replaces any callback set by setResponseCallback or
     * onResponseJob.
     */
    public FinanceJobBuilder<REQ, RESP> onResponse(final JobCallback2 responseCallback) {
        requireNonNull(responseCallback, "onResponse");
        return setResponseCallback(new JobCallback() {
            @Override
            public void call(Job job) {
                responseCallback.run(job);
            }
        });
    }

    public FinanceJobBuilder<REQ, RESP> onSuccess(JobCallback2 successCallback) {
        return setSuccessCallback(successCallback);
    }

    public FinanceJobBuilder<REQ, RESP> onFail(JobCallback2 failCallback) {
        return setFailCallback(failCallback);
    }

    public FinanceJobBuilder<REQ, RESP> bindLife(LoopJob.Life life) {
        return addLife(life);
    }

    /**
     * How long the response may take after the request is sent, in ms (30000 unless set).
     */
    public FinanceJobBuilder<REQ, RESP> timeout(long timeoutMillis) {
        // Zero or negative values are ignored.
        if (timeoutMillis > 0)
            this.timeoutMillis = timeoutMillis;
        return this;
    }

    public Job build() {
        // A batch builder creates no request or response job of its own; requestParam, the hook,
        // the timeout and the request and response callbacks are not used on this path.
        if (batch) {
            return buildBatch();
        }

        final REQ requestParam = this.requestParam;
        if (requestParam == null)
            throw new RuntimeException("requestParam cannot be null!");

        // Fresh request and response jobs are created on each build and stored in fields, which
        // the response callback and the refresh life below read.
        requestJob = new FinanceRequestJob<>(protocol, requestParam);
        responseJob = new FinanceResponseJob<>(requestJob);

        // then links the response job after the request job. The returned job is the one the
        // callbacks, the loop and the tag are attached to.
        Job rootJob = requestJob.then(responseJob);

        requestJob.setSyncCallback(requestCallback);
        requestJob.setRequestHook(requestHook);
        requestJob.setTimeout(timeoutMillis);

        final Job rootJob0 = rootJob;
        // Sync callback of the response job. It copies the response job's data, the decoded
        // response map, onto the root job so that the success and fail callbacks find it there,
        // and then runs the caller's response callback.
        responseJob.setSyncCallback(new JobCallback() {
            @Override
            public void call(Job job) {
                rootJob0.setData(job.getData());
                if (responseCallback != null)
                    responseCallback.call(job);
                // 登录成功则将token置为已登录状态
                if (requestJob.getProtocolContext().tokenState() == FinanceSocketToken.TokenState.LOGGING) {
                    if (responseJob.getState().isSuccess()) {
                        requestJob.getToken().setState(FinanceSocketToken.TokenState.LOGGED_IN);
                    }
                }
            }
        });

        rootJob.runOnSuccess(successCallback).runOnFail(failCallback).runOnFinish(finishCallback);
        Job job = rootJob;

        job.setSyncCallback(new JobCallback() {
            @Override
            public void call(Job job) {
                FinanceSynchronizerJob sync = null;
                if (sync != null) {
                    sync.releaseTicket();
                }
            }
        });

        if (loop) {
            // Ends the loop once the request job or the response job of the current round has
            // failed, and keeps it alive otherwise. It reads the requestJob and responseJob fields
            // set by this build.
            LoopJob.Life refreshLife = new LoopJob.Life() {
                @Override
                public State checkState(LoopJob loopJob) {
                    if (requestJob.getState().isFailed() || responseJob.getState().isFailed()) {
                        return State.STATE_DEAD;
                    } else {
                        return State.STATE_ALIVE;
                    }
                }

                @Override
                protected void onStart(LoopJob loopJob) {

                }

                @Override
                protected void onStop(LoopJob loopJob) {

                }
            };
            lifeList.add(refreshLife);
            // The loop job replaces job, so the tag and the start and finish hooks below are
            // attached to the loop job rather than to a single round.
            job = (loopCount >= 0 ? job.loop(loopCount) : job.loop())
                    .setInterval(interval).setLives(lifeList.toArray(new LoopJob.Life[0]));
        }

        // On start the new job takes the tag's slot in jobsByTag. An earlier, different job
        // registered under the same tag is cancelled; a verbose log is written only if that job
        // was still running or waiting. The new job is then recorded.
        return job.setTag(tag).runOnStart(new JobCallback2(){
            @Override
            public void run(final Job job) {
                if (tag == null || tag.isEmpty()) {
                    return;
                }
                synchronized (jobsByTag) {
                    Job last = jobsByTag.remove(tag);
                    // The job != last check keeps a job from cancelling itself when the same job
                    // object starts again.
                    if (last != null && job != last) {
                        if (last.getState().isRunning() || last.getState().isWaiting()) {
                            TradeLog.logVerbose("FinanceSocketJobBuilder",
                                    "a same tag job started：[" + tag + "]" + job + ", cancel the old job: " + last);
                        }
                        last.cancel();
                    }
                    jobsByTag.put(tag, job);
                }
            }
        }).runOnFinish(untagOnFinish(tag));

    }

    /**
     * Builds each sub-builder into its own job and runs them all with Job.parallel. On success it
     * collects each sub-builder's response data into a map keyed by the sub-builder's tag, stores
     * the map under DATA_KEY_RESULT and then calls successCallback.
     */
    private Job buildBatch() {
        // Rejects an empty sub-builder list, and any sub-builder that loops or is itself a batch,
        // before anything is built.
        checkSubBuilders();
        final Job[] jobs = new Job[subBuilders.length];
        for (int i = 0; i < subBuilders.length; i++) {
            jobs[i] = subBuilders[i].build();
        }
        final Job rootJob = Job.parallel(jobs).runOnFinish(finishCallback).runOnFail(failCallback).runOnSuccess(new JobCallback2() {
            @Override
            public void run(Job currentJob) {
                TypedDataMap dataMap = new TypedDataMap();
                HashMap<String, TypedDataMap> resultMap = new HashMap<>();
                // Reads each builder's responseJob, which its build call above has just set. If
                // two sub-builders share a tag, only the data of the later one stays in the map.
                for (FinanceJobBuilder<?, ?> builder : subBuilders)
                    resultMap.put(builder.tag, builder.responseJob.getData());
                dataMap.put2(DATA_KEY_RESULT, resultMap);
                currentJob.setData(dataMap);

                successCallback.run(currentJob);
            }
        });

        // Looping applies to the whole parallel group; checkSubBuilders has already refused any
        // sub-builder that loops.
        Job finalJob = loop
                ? (loopCount >= 0 ? rootJob.loop(loopCount) : rootJob.loop())
                        .setInterval(interval).setLives(lifeList.toArray(new LoopJob.Life[0]))
                : rootJob;

        // Applies the same tag rule as the single-job path: an earlier, different job under this
        // tag is cancelled and this one is recorded.
        return finalJob.setTag(tag).runOnStart(new JobCallback2(){
            @Override
            public void run(final Job job) {
                if (tag == null || tag.isEmpty()) {
                    return;
                }
                synchronized (jobsByTag) {
                    Job last = jobsByTag.remove(tag);
                    if (last != null && job != last) {
                        if (last.getState().isRunning() || last.getState().isWaiting()) {
                            TradeLog.logVerbose("FinanceSocketJobBuilder",
                                    "a same tag batch-job started：[" + tag + "]" + job + ", cancel the old job: " + last);
                        }
                        last.cancel();
                    }
                    jobsByTag.put(tag, job);
                }
            }
        }).runOnFinish(untagOnFinish(tag));
    }

    /**
     * Removes the tag entry only while it still points at this job. A job that finishes after a
     * newer job has taken its tag therefore leaves the newer entry in place.
     */
    private static JobCallback2 untagOnFinish(final String tag) {
        return new JobCallback2() {
            @Override
            public void run(Job job) {
                synchronized (jobsByTag) {
                    if (jobsByTag.get(tag) == job) {
                        jobsByTag.remove(tag);
                    }
                }
            }
        };
    }

    private void checkSubBuilders() {
        if (this.subBuilders.length == 0) {
            throw new RuntimeException("no job builder found!");
        } else {
            for (FinanceJobBuilder<?, ?> builder : subBuilders) {
                if (builder.loop) {
                    throw new RuntimeException("this nested sub-job can not be looper job in batch job builder! tag: " + builder.tag);
                }
                if (builder.batch) {
                    throw new RuntimeException("this nested sub-job can not be batch job in batch job builder! tag: " + builder.tag);
                }
            }
        }
    }

    /**
     * Key under which a successful batch job's data holds the map from tag to each sub-job's
     * response data.
     */
    private static final DataKey<HashMap<String, TypedDataMap>> DATA_KEY_RESULT = DataKey.of("BATCH_RESULT");
}
