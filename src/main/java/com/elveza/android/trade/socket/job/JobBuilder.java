/*
 * Assembles a send-then-await-reply pipeline from a set of chained options. build() pairs a
 * RequestJob with a TradeResponseJob chained after it and attaches the success, fail and finally
 * callbacks. It can wrap that chain in a LoopJob with a fixed interval and stop conditions, and it
 * registers the job under its tag when the job starts. A static tag registry shared by every
 * builder lets a newly started job cancel a still-registered older job with the same tag, and a
 * finish hook removes the entry only if it still points at that job. Setters must be called before
 * build(), although the response callback field is read again each time the installed callback
 * runs.
 */
package com.elveza.android.trade.socket.job;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.job.jobs.LoopJob.Life;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.trade.socket.server.TradeSocketToken;
import com.elveza.android.util.TradeLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

public class JobBuilder {
    /**
     * Key under which a batch job's result map is stored; the map holds each sub-builder's
     * response result, keyed by that sub-builder's tag.
     */
    private static final DataKey<HashMap<String, TypedDataMap>> batchResultKey = DataKey.of("BATCH_RESULT");//批量job,保存所有子job结果
    /**
     * Shared by all builders and locked by synchronizing on the map itself; with weak keys, an
     * entry can also disappear once its tag string is no longer strongly referenced anywhere else.
     */
    private static final WeakHashMap<String, Job> jobsByTag = new WeakHashMap<>();
    private TypedDataMap requestParam;
    private PacketCodec<TypedDataMap, byte[]> protocol;
    private JobCallback2 successJob; // 成功
    private JobCallback2 failJob; // 失败
    private JobCallback2 finallyJob; // 结束
    private JobCallback responseCallback; // responseJob的同步回调
    private JobCallback requestCallback; // requestJob的同步回调
    private boolean looping;
    /**
     * -1 means no count, and build() then calls loop() with no limit; any value from 0 upward is
     * passed to loop(count).
     */
    private int loopCount = -1;
    /**
     * Used as the loop interval in milliseconds, not as a deadline for one request; it stays 0
     * unless loop, loopWithCount or setTimeout changes it.
     */
    private long timeout;
    /**
     * Stop conditions handed to the LoopJob; when looping is on, build() appends its own life that
     * watches for cancellation.
     */
    private List<Life> lifes = new ArrayList<>();
    private RequestJob.RequestParamHook paramHook;
    private RequestJob.ServerTypeModifier natureModifier;
    private boolean batch;// 为true时构建批量job
    private JobBuilder[] subBuilders;
    private RequestJob requestJob;
    private TradeResponseJob responseJob;
    private String tag;// 同tag的旧job会在新job启动时被取消

    /**
     * Both arguments are required; an empty tag is accepted, but it turns off same-tag
     * cancellation in build().
     */
    private JobBuilder(PacketCodec<TypedDataMap, byte[]> requestProtocol, String tag) {
        checkNotNull(requestProtocol, "protocol");
        checkNotNull(tag, "tag");
        this.protocol = requestProtocol;
        this.tag = tag;
    }

    private static void checkNotNull(Object obj, String objName) {
        if (obj == null) {
            throw new NullPointerException(objName + " can not be null!");
        }
    }

    public static JobBuilder create(PacketCodec<TypedDataMap, byte[]> requestProtocol, String tag) {
        return new JobBuilder(requestProtocol, tag);
    }

    public JobBuilder setRequestParam(TypedDataMap param) {
        checkNotNull(param, "requestParam");
        this.requestParam = param;
        return this;
    }

    public JobBuilder setOnSuccess(JobCallback2 runOnSuccess) {
        checkNotNull(runOnSuccess, "runOnSuccess");
        this.successJob = runOnSuccess;
        return this;
    }

    public JobBuilder setOnFail(JobCallback2 runOnFail) {
        checkNotNull(runOnFail, "runOnFail");
        this.failJob = runOnFail;
        return this;
    }

    /**
     * 同 setOnSuccess(JobCallback2), 回调以 JobCallback.call 调用
     */
    public JobBuilder setOnSuccess(final JobCallback runOnSuccess) {
        checkNotNull(runOnSuccess, "runOnSuccess");
        // Adapts the JobCallback to JobCallback2 so both overloads store into the same field; a
        // later call to either overload replaces the earlier callback.
        return setOnSuccess(new JobCallback2() {
            @Override
            public void run(Job job) {
                runOnSuccess.call(job);
            }
        });
    }

    /**
     * 同 setOnFail(JobCallback2), 回调以 JobCallback.call 调用
     */
    public JobBuilder setOnFail(final JobCallback runOnFail) {
        checkNotNull(runOnFail, "runOnFail");
        return setOnFail(new JobCallback2() {
            @Override
            public void run(Job job) {
                runOnFail.call(job);
            }
        });
    }

    /**
     * 设置结束时回调, 无论成功或失败都会调用
     */
    public JobBuilder setOnFinish(final JobCallback runOnFinish) {
        checkNotNull(runOnFinish, "runOnFinish");
        // The finish callback has only a JobCallback overload, and it is wrapped the same way as
        // the success and fail adapters.
        this.finallyJob = new JobCallback2() {
            @Override
            public void run(Job job) {
                runOnFinish.call(job);
            }
        };
        return this;
    }

    public JobBuilder setResponseCallback(JobCallback responseSyncCallback) {
        checkNotNull(responseSyncCallback, "responseSyncCallback");
        this.responseCallback = responseSyncCallback;
        return this;
    }

    public JobBuilder setRequestCallback(JobCallback requestSyncCallback) {
        checkNotNull(requestSyncCallback, "requestSyncCallback");
        this.requestCallback = requestSyncCallback;
        return this;
    }

    public JobBuilder loop() {// 默认间隔5000
        // Overwrites any interval set earlier with setTimeout, so setTimeout must come after
        // loop() to take effect; loopCount is left as it is, so a count set earlier by
        // loopWithCount still applies.
        this.timeout = 5000;
        this.looping = true;
        return this;
    }

    public JobBuilder loopWithCount(int loopCount) {
        // Also resets the interval to 5000 ms, so call setTimeout afterwards if a different
        // interval is wanted.
        this.timeout = 5000;
        this.looping = true;
        this.loopCount = loopCount;
        return this;
    }

    /**
     * Sends the request up to retryCount times, one pass per loop interval (5000 ms, as
     * loopWithCount); a life added with addLife ends the loop sooner, e.g. once a reply arrived.
     */
    public JobBuilder setRetryCount(int retryCount) {
        return loopWithCount(retryCount);
    }

    public JobBuilder setTimeout(long timeout) { // 只接受大于0的值
        // A value of zero or less leaves the previous interval in place, which is 0 if no loop
        // method has been called.
        if (timeout > 0) {
            this.timeout = timeout;
        }
        return this;
    }

    public JobBuilder setParamHook(RequestJob.RequestParamHook paramHook) {
        this.paramHook = paramHook;
        return this;
    }

    public JobBuilder setNatureModifier(RequestJob.ServerTypeModifier natureModifier) {
        this.natureModifier = natureModifier;
        return this;
    }

    /**
     * Lives are passed on only when looping is on; a job that runs once ignores them.
     */
    public JobBuilder addLife(Life life) {
        this.lifes.add(life);
        return this;
    }

    /**
     * Each call creates a new RequestJob and TradeResponseJob and overwrites the requestJob and
     * responseJob fields, which the batch success callback later reads from sub-builders.
     */
    public Job build() {
        if (batch) {
            return buildBatch();//批量创建job
        }
        // Missing parameters become an empty map, so RequestJob can always clone them.
        if (requestParam == null) {//如果参数为空,new一个空的参数
            requestParam = new TypedDataMap();
        }
        // Constructing the RequestJob resolves its nature immediately, so an
        // IllegalArgumentException for a MUST_BE_SPECIFIED server type without a modifier is
        // thrown here, at build time.
        requestJob = new RequestJob(protocol, requestParam, natureModifier);
        responseJob = new TradeResponseJob(requestJob);
        // The chained job returned by then() is the one that receives the result and the
        // callbacks, and, when not looping, the tag and the start/finish hooks.
        Job currentJob = requestJob.then(responseJob);
        requestJob.setSyncCallback(requestCallback);
        requestJob.setParamHook(paramHook);
        final Job internal = currentJob;
        // When the response job completes, its result is copied onto the chain job and the user's
        // response callback runs. For a login-stage protocol (minimum token state LOGGING) whose
        // response succeeded, the token is promoted to LOGGED_IN. Later RequestJobs for other
        // protocols wait while a token is still LOGGING.
        responseJob.setSyncCallback(new JobCallback() {
            @Override
            public void call(Job job) {
                internal.setResult(job.getResult());
                if (responseCallback != null)
                    responseCallback.call(job);
                if (requestJob.getNature().minTokenState() == TradeSocketToken.TokenState.LOGGING
                        && responseJob.getState().isSuccess()) {
                    requestJob.getToken().setState(TradeSocketToken.TokenState.LOGGED_IN);
                }
            }
        });
        currentJob.runOnSuccess(successJob).runOnFail(failJob).runOnFinally(finallyJob);
        if (looping) {
            // Reports the loop dead once either half of the chain has been canceled; onAlive and
            // onDead do nothing.
            Life life = new Life() {
                @Override
                public State check(LoopJob job) {
                    if (requestJob.getState().isCanceled() || responseJob.getState().isCanceled()) {
                        // requestJob或responseJob已经被终止
                        return State.STATE_DEAD;
                    }
                    return State.STATE_ALIVE;
                }

                @Override
                protected void onAlive(LoopJob job) {
                }

                @Override
                protected void onDead(LoopJob job) {
                }
            };
            this.lifes.add(life);
            // A non-negative count limits the number of passes; the default of -1 loops without
            // limit.
            final Job lastNode = loopCount >= 0 ? currentJob.loop(this.loopCount) : currentJob.loop();

            // Each pass copies the chain's result up to the loop job, which is the job build()
            // returns.
            currentJob.setSyncCallback(new JobCallback() {
                @Override
                public void call(Job job) {
                    Job next = lastNode;
                    if (next != null) {
                        // 把结果带回循环job
                        next.setResult(job.getResult());
                    }
                }
            });

            // From here on, the loop job replaces the chain as the returned job, so the tag and
            // the start/finish hooks below are attached to it.
            currentJob = ((LoopJob) lastNode).setInterval(this.timeout)
                    .setLives(this.lifes.toArray(new Life[]{}));
        }

        else {
            // A chain that is not looping gets an empty sync callback; its result is set only by
            // the response callback above.
            currentJob.setSyncCallback(new JobCallback() {

                @Override
                public void call(Job job) {
                }
            });

        }
        // On start, any other job still registered under the same tag is removed and canceled, and
        // the cancellation is logged only if that job was running or idling. This job then takes
        // the slot. The whole swap happens while holding the map's lock.
        return currentJob.setTag(tag).runOnStart(new JobCallback2() {
            @Override
            public void run(Job job) {
                // tag is never null after the constructor, so only an empty tag skips
                // registration.
                if (tag != null && !tag.isEmpty()) {
                    // 启动时若jobsByTag里有同tag的旧job，则cancel旧job
                    synchronized (jobsByTag) {
                        Job oldJob = jobsByTag.remove(tag);
                        // A job that starts again and finds itself in the slot is not canceled.
                        if (oldJob != null && job != oldJob) {
                            if (oldJob.getState().isRunning() || oldJob.getState().isIdling()) {
                                TradeLog.logVerbose("TradeSocketJobBuilder",
                                        "a same tag job started：[" + tag + "]" + job + ", cancel the old job: " + oldJob);
                            }
                            oldJob.cancel();
                        }
                        jobsByTag.put(tag, job);
                    }
                }
            }
        }).runOnFinish(untagOnFinish(tag));
    }

    /**
     * Builds every sub-builder and runs them together as one batch job. On success, it collects
     * each sub-builder's response result into a map keyed by tag, stores that map as the batch
     * result, and then calls the success callback.
     */
    private Job buildBatch() {
        // 检查
        checkSubBuilders();

        Job[] subJobs = new Job[subBuilders.length];
        for (int i = 0; i < subBuilders.length; i++) {
            // Building the sub-builders here sets their requestJob and responseJob fields before
            // the success callback below reads them.
            subJobs[i] = subBuilders[i].build();
        }
        Job job = Job.batch(subJobs).runOnFinally(finallyJob).runOnFail(failJob).runOnSuccess(new JobCallback2() {
            @Override
            public void run(Job job) {
                TypedDataMap result = new TypedDataMap();
                HashMap<String, TypedDataMap> batchResultMap = new HashMap<>();
                for (JobBuilder builder : subBuilders) {
                    // Two sub-builders with the same tag overwrite each other in this map; the
                    // later one in the array wins.
                    batchResultMap.put(builder.tag, builder.responseJob.getResult());
                }
                result.put2(batchResultKey, batchResultMap);
                job.setResult(result);
                successJob.run(job);
            }
        });
        if (looping) {
            // Looping wraps the whole batch using this builder's count, interval and lives; the
            // cancellation-watching life from build() is not added on this path.
            job = (loopCount >= 0 ? job.loop(this.loopCount) : job.loop()).setInterval(this.timeout)
                    .setLives(this.lifes.toArray(new Life[]{}));
        }
        return job.setTag(tag).runOnStart(new JobCallback2() {
            @Override
            public void run(Job job) {
                if (tag != null && !tag.isEmpty()) {
                    // 启动时若jobsByTag里有同tag的旧job，则cancel旧job
                    synchronized (jobsByTag) {
                        Job oldJob = jobsByTag.remove(tag);
                        if (oldJob != null && job != oldJob) {
                            if (oldJob.getState().isRunning() || oldJob.getState().isIdling()) {
                                TradeLog.logVerbose("TradeSocketJobBuilder",
                                        "a same tag batch-job started：[" + tag + "]" + job + ", cancel the old job: " + oldJob);
                            }
                            oldJob.cancel();
                        }
                        jobsByTag.put(tag, job);
                    }
                }
            }
        }).runOnFinish(untagOnFinish(tag));
    }

    /**
     * Removes the tag entry only if it still maps to this job, so an old job that finishes cannot
     * remove the newer job that replaced it.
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
        // An empty sub-builder array is rejected; so is any sub-builder that loops or is itself a
        // batch, and those two errors name the offending tag.
        if (subBuilders.length == 0) {
            throw new RuntimeException("no job builder found!");
        }
        for (JobBuilder subBuilder : subBuilders) {
            if (subBuilder.looping) {
                throw new RuntimeException("this nested sub-job can not be looper job in batch job builder! tag: " + subBuilder.tag);
            }
            if (subBuilder.batch) {
                throw new RuntimeException("this nested sub-job can not be batch job in batch job builder! tag: " + subBuilder.tag);
            }
        }
    }
}
