/*
 * Builds one trade socket request job and routes its reply to the caller's callbacks. addParams
 * can fill in the common session and device fields, then hands the map to the wrapped JobBuilder.
 * build sets retries and the success callback, adds a request callback that records the sent
 * RequestJob and a life rule, and attaches the internal dispatcher. The dispatcher and the life
 * rule both read the recorded job's token: while a logged-in token is handshaking the job stays
 * alive, and otherwise a reply carrying STATUS ends it. Status -99 goes to the timeout callback,
 * any other status to the result callback and a missing reply to the error callback, each posted
 * to the main thread.
 */
package com.elveza.android.common.request;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.trade.socket.job.JobBuilder;
import com.elveza.android.trade.socket.job.RequestJob;
import com.elveza.android.trade.socket.protocol.request.RequestFields;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.socket.server.TradeSocketToken;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.service.trade.common.UserInfo;

import java.util.UUID;

/**
 * 交易请求的构建器<br/>
 * 1. 组装公共请求参数，构建对应的异步任务<br/>
 * 2. 收到response以后，把结果分发到对应的回调<br/>
 * 3. 服务器返回超时状态时，发出登录超时广播<br/>
 */
public class TradeRequestBuilder {
    /**
     * Wrapped JobBuilder; build stores the result of setRetryCount back here before configuring
     * callbacks and life.
     */
    private JobBuilder request;

    // 返回结果回调
    private ResultCallback resultCallback = null;

    // 没有返回包时的错误回调
    private ErrorCallback errorCallback = null;

    // 请求超时的回调
    private TimeoutCallback timeoutCallback = new TimeoutCallback() {
        // Default used until setTimeoutCallback replaces it: sends a local broadcast marked as a
        // timeout and carrying the current user's id.
        @Override
        public void onTimeout(String message) {
            Intent intent = new Intent("com.elveza.trade.login.outtime.fragment.action");
            intent.putExtra("istimeout", true);
            intent.putExtra("login_funcid", UserInfo.getInstance().getUser().getUserId());
            intent.putExtra("isoptionstimeout", true);
            LocalBroadcastUtil.sendBroadcast(AppContextHolder.getContext(), intent);
        }
    };

    // 是否使用主线程进行回调
    private boolean mainThreadPost = true;

    /**
     * Bound to the main looper when the builder is created, so posts from socket threads run on
     * the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    // 用户回调
    private JobCallback2 userCallback = null;

    // 交易后台框架回调
    private JobCallback2 jobCallback = new JobCallback2() {
        @Override
        public void run(Job job) {
            // 拿到返回包，走正常的分发
            if (job.getResponse() != null && job.getResponse().get(TradePackCodec.STATUS) != null) {
                // 正常移除对应的异步任务
                TradeSocketToken token = requestJob == null ? null : requestJob.getToken();
                // Before the first send requestJob is null, so the request counts as not
                // reconnecting and a reply can end the job.
                boolean reconnecting = token != null && token.isLoggedIn() && token.getState() == TradeSocketToken.TokenState.HANDSHAKING;
                // Qualified to reach the job stored by build rather than the callback's own
                // parameter.
                if(TradeRequestBuilder.this.job != null && !reconnecting){
                    // Removal uses the same tests that make lifeRule report STATE_DEAD, so
                    // the job is dropped once a real reply arrives and no reconnect is under way.
                    TradeRequestBuilder.this.job.cancel();
                }

                // The outer check already made sure STATUS is present, so this read does not see
                // null.
                byte status = job.getResponse().get(TradePackCodec.STATUS);
                String message = job.getResponse().get(TradePackCodec.MESSAGE);
                String sessionId = job.getResponse().get(TradePackCodec.SESSION_ID);

                // -99 is routed to the timeout callback only; any other status, for example 0,
                // reaches onResult with the message and session id from the same reply.
                if (status == -99) {
                    if (timeoutCallback != null) {
                        timeoutCallback.onTimeout(message);
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.onResult(job, status, message, sessionId);
                    }
                }

            } else {
                // 没有拿到返回包
                if (errorCallback != null) {
                    // Reached when there is no response or the response lacks STATUS; the job is
                    // not cancelled on this path.
                    errorCallback.onError(job, "网络异常");
                }
            }
        }
    };

    /**
     * The rule of this builder's job. A reconnecting socket keeps the job alive even if a
     * response with STATUS is present; otherwise the job dies as soon as STATUS arrives.
     */
    private final LoopJob.Life lifeRule = new LoopJob.Life() {

        // Order matters: the reconnect test comes first, so a reply that arrives during a
        // handshake of a logged-in token does not end the job.
        @Override
        public LoopJob.Life.State checkState(LoopJob loopJob) {
            // 正在重连时保持存活: the request's token was reopened for a logged-in session and is
            // still handshaking (RequestJob waits on it); requestJob is set once a pass has sent.
            TradeSocketToken token = requestJob == null ? null : requestJob.getToken();
            if (token != null && token.isLoggedIn() && token.getState() == TradeSocketToken.TokenState.HANDSHAKING) {
                return LoopJob.Life.State.STATE_ALIVE;
            }
            if (loopJob.getResponse() != null && loopJob.getResponse().get(TradePackCodec.STATUS) != null) {
                return LoopJob.Life.State.STATE_DEAD;
            }

            // With no response yet, or a response without STATUS, the loop keeps the job running.
            return LoopJob.Life.State.STATE_ALIVE;
        }

        @Override
        protected void onAlive(LoopJob loopJob) {

        }

        @Override
        protected void onDead(LoopJob loopJob) {

        }
    };

    /**
     * Job returned by the latest build call; a second build overwrites it, and the dispatcher
     * cancels only this one.
     */
    private Job job;

    /**
     * The request of the built job, handed over by its request callback after each send.
     */
    private RequestJob requestJob;

    /**
     * 默认的重试次数
     */
    private static int maxRetries = 3;

    /**
     * Private, so instances come only from create, which wraps a fresh JobBuilder for the given
     * codec and ip.
     */
    private TradeRequestBuilder(JobBuilder request) {
        this.request = request;
    }

    public static TradeRequestBuilder create(PacketCodec<TypedDataMap, byte[]> codec, String ip) {
        return new TradeRequestBuilder(JobBuilder.create(codec, ip));
    }

    /**
     * 设置用户的自定义回调
     */
    public TradeRequestBuilder setUserCallback(JobCallback2 userCallback) {
        // Wrapped when it is set, and build reads it only once, so it must be set before build to
        // take effect.
        this.userCallback = wrapJobCallback(userCallback);
        return this;
    }

    /**
     * Alias of setUserCallback.
     */
    public TradeRequestBuilder setJobCallback(JobCallback2 userCallback) {
        return setUserCallback(userCallback);
    }

    /**
     * Alias of setUserCallback.
     */
    public TradeRequestBuilder setSuccessCallback(JobCallback2 userCallback) {
        return setUserCallback(userCallback);
    }

    /**
     * 设置返回结果回调
     */
    public TradeRequestBuilder setResultCallback(ResultCallback resultCallback) {
        // Even a null callback is wrapped, so the stored field is non-null and results are then
        // dropped on the main thread.
        this.resultCallback = wrapResultCallback(resultCallback);
        return this;
    }

    /**
     * 设置失败回调
     */
    public TradeRequestBuilder setErrorCallback(ErrorCallback errorCallback) {
        this.errorCallback = wrapErrorCallback(errorCallback);
        return this;
    }

    /**
     * 设置超时回调
     */
    public TradeRequestBuilder setTimeoutCallback(TimeoutCallback timeoutCallback) {
        this.timeoutCallback = wrapTimeoutCallback(timeoutCallback);
        return this;
    }

    /**
     * Writes the common fields into the caller's own map, replacing any values the caller put
     * under the same keys, then passes that map to the JobBuilder.
     */
    public TradeRequestBuilder addParams(TypedDataMap params, boolean addCommParams) {
        if(addCommParams){
            params.put(RequestFields.CLIENT_TYPE, (byte)0x31);
            params.put(RequestFields.MOBILE, UserInfo.getInstance().getUser().getMobile());
            params.put(RequestFields.HARDWARE_INFO, UserInfo.getInstance().getUser().getHardwareinfo());
            params.put(RequestFields.SMS_CODE, "");
            params.put(RequestFields.RESERVED_1, "");
            params.put(RequestFields.RESERVED_2, "");
            params.put(RequestFields.RESERVED_3, "");
            params.put(RequestFields.BRANCH_CODE, "");
            params.put(RequestFields.SESSION_ID, UserInfo.getInstance().getUser().getSessionId()); // sessionId
            params.put(RequestFields.USER_ID, UserInfo.getInstance().getUser().getUserId()); // 登录帐号
            // Model and release are joined with no space after "Android", e.g. "X1 Android13".
            params.put(RequestFields.DEVICE_MODEL, Build.MODEL + " Android" + Build.VERSION.RELEASE); // 设备型号
            params.put(RequestFields.VERIFY_CODE, "");
            // Four fields joined by '|': a 32-character dashless random UUID, the app version
            // name, the device id and the network type. A new UUID is made on every call.
            params.put(RequestFields.VERSION_INFO,
                    UUID.randomUUID().toString().replace("-", "") + "|" + AppUtil2.getVersionName() + "|" + AppUtil2
                            .getDeviceId(AppContextHolder.getContext()) + "|" + NetworkUtil.getNetworkType());
            params.put(RequestFields.DEVICE_INFO, Build.MODEL + " Android" + Build.VERSION.RELEASE); // 设备型号
            params.put(RequestFields.TIMEOUT, UserInfo.getInstance().getUser().getmTimeout());
            params.put(RequestFields.DEDICATED_TRADE, 0);
        }

        request.setRequestParam(params);
        return this;
    }

    public TradeRequestBuilder addParams(TypedDataMap params){
        // Uses the common fields by default.
        return addParams(params, true);
    }

    /**
     * 构建对应的异步任务
     */
    public Job build() {
        return build(false);
    }

    /**
     * 构建对应的异步任务
     */
    public Job build(boolean isNetworkSwitchCheck) {
        // Builds for a network switch check leave the JobBuilder's own retry setting unchanged.
        if (!isNetworkSwitchCheck) {
            // 网络切换发出的异步任务不重试
            request = request.setRetryCount(maxRetries);
        }

        if (userCallback != null) {
            request.setOnSuccess(userCallback);
        }

        // Called by the job after each send; the cast assumes the job passed in is a RequestJob,
        // and the token it holds drives both the life rule and the dispatcher.
        request.setRequestCallback(new JobCallback() {
            @Override
            public void call(Job job) {
                requestJob = (RequestJob) job;
            }
        });
        // 构造对应的JobLife
        job = request.addLife(lifeRule).build();

        // The dispatcher runs alongside the success callback set above and decides between
        // timeout, result and error.
        if (jobCallback != null) {
            job.addCallback(jobCallback);
        }

        return job;
    }

    /**
     * Unlike the other wrappers, this one returns null unchanged, so build then attaches no
     * success callback.
     */
    private JobCallback2 wrapJobCallback(final JobCallback2 callback) {
        if (mainThreadPost && callback != null) {
            return new JobCallback2() {
                @Override
                public void run(final Job job) {
                    // The callback runs later on the main thread, not inside the job's own
                    // callback.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.run(job);
                        }
                    });
                }
            };
        }
        return callback;
    }

    /**
     * The null check sits inside the Runnable, so a wrapped null callback just posts work that
     * does nothing.
     */
    private ResultCallback wrapResultCallback(final ResultCallback callback) {
        if (mainThreadPost) {
            return new ResultCallback() {
                @Override
                public void onResult(final Job job, final byte state, final String message, final String sessionId) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(job, state, message, sessionId);
                            }
                        }
                    });
                }
            };
        }
        return callback;
    }

    /**
     * Passing null here silences the default timeout broadcast, because the wrapper skips the null
     * callback.
     */
    private TimeoutCallback wrapTimeoutCallback(final TimeoutCallback callback) {
        if (mainThreadPost) {
            return new TimeoutCallback() {
                @Override
                public void onTimeout(final String message) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onTimeout(message);
                            }
                        }
                    });
                }
            };
        }
        return callback;
    }

    private ErrorCallback wrapErrorCallback(final ErrorCallback callback) {
        if (mainThreadPost) {
            return new ErrorCallback() {
                @Override
                public void onError(final Job job, final String error) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(job, error);
                            }
                        }
                    });
                }
            };
        }
        return callback;
    }

    public interface ErrorCallback {
        /**
         * 出错回调，没有拿到返回包时调用
         */
        void onError(Job job, String message);
    }

    public interface TimeoutCallback {
        /**
         * 超时回调，服务器返回超时状态时调用
         */
        void onTimeout(String message);
    }

    /**
     * When dispatched by this builder, state is the raw STATUS byte and is never -99, since that
     * value goes to the timeout callback.
     */
    public interface ResultCallback {
        /**
         * 返回结果回调
         */
        void onResult(Job job, byte state, String message, String sessionId);
    }
}
