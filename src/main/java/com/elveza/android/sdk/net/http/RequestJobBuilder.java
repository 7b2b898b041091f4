/*
 * Builds a Job that runs a ServiceRequest through a RequestWrapper, against a service found from
 * the request's ServiceBinding, and attaches the success, fail and done callbacks. With looping
 * enabled the job is turned into a LoopJob that repeats at the configured interval, guided by its
 * lives. Each built job gets tagReplacer as its start callback. Through the static taggedJobs
 * registry shared by all builders, tagReplacer cancels earlier jobs registered under the same tag
 * before registering the new one.
 */
package com.elveza.android.sdk.net.http;

import android.support.v4.app.Fragment;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.sdk.net.socket.lifecycle.FragmentLife;
import com.elveza.android.util.log.Logger3;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * &#x7F51;&#x7EDC;&#x8BF7;&#x6C42;Job&#x6784;&#x5EFA;&#x5668;
 */
public class RequestJobBuilder<Request extends HttpContracts.ServiceRequest> {

    /**
     * Guarded by synchronizing on the list itself. It holds jobs through weak references, and
     * entries whose job has been collected are pruned on the next start.
     */
    private static final LinkedList<TaggedJob> taggedJobs = new LinkedList<>();

    /**
     * Handed to the LoopJob, and only when withLoop was called.
     */
    private List<LoopJob.Life> lifeList = new ArrayList<>();

    private String tag;
    private long timeout;
    private boolean loopEnabled;
    private JobCallback2 successCallback;
    private JobCallback2 failCallback;
    private JobCallback2 doneCallback;
    private RequestWrapper requestWrapper;

    /**
     * Runs when a built job starts. For example, a second job tagged "DealInfo" walks the
     * registry, drops dead entries, cancels the first "DealInfo" job and removes its entry, then
     * registers itself. An empty tag skips all of this.
     */
    private final JobCallback2 tagReplacer = new JobCallback2() {
        @Override
        public void run(Job job) {
            if(tag == null || tag.isEmpty()) {
                return;
            }
            synchronized(taggedJobs) {
                Iterator<TaggedJob> iterator = taggedJobs.iterator();
                while(iterator.hasNext()) {
                    TaggedJob taggedJob = iterator.next();
                    // clear broken job
                    if(taggedJob == null || taggedJob.tag == null || taggedJob.jobRef == null || taggedJob.jobRef.get() == null) {
                        iterator.remove();
                        continue;
                    }
                    // find job which have same tag and cancel.
                    if (taggedJob.tag.equals(tag)) {
                        Job jobNeedCancel = taggedJob.jobRef.get();
                        // The starting job is never cancelled; if it is already registered, its
                        // old entry is just replaced.
                        if (jobNeedCancel != null && jobNeedCancel != job) {
                            // Only the log depends on the status; cancel is called either way.
                            if (jobNeedCancel.getStatus().isRunning() || jobNeedCancel.getStatus().isWaiting()) {
                                Logger3.d("EmWebQuotationBuilder", "a same tag job started：" + job + ", cancel the old job: " + jobNeedCancel);
                            }
                            jobNeedCancel.cancel();
                        }
                        iterator.remove();
                    }
                }
                // Added after the scan, so the new entry is never matched against itself in this
                // pass.
                taggedJobs.add(new TaggedJob(tag, new WeakReference<>(job)));
            }
        }
    };

    /**
     * The raw constructor call needs the unchecked suppression; the generic type comes from the
     * return type.
     */
    @SuppressWarnings("unchecked")
    public static <Request extends HttpContracts.ServiceRequest> RequestJobBuilder<Request> of(Request request, String tag) {
        return new RequestJobBuilder(request, tag);
    }

    /**
     * Both arguments are required, so a null tag or request throws NullPointerException here
     * rather than in build.
     */
    private RequestJobBuilder(Request request, String tag) {
        requireNonNull(tag, "tag");
        requireNonNull(request, "request");
        this.tag = tag;
        this.requestWrapper = new RequestWrapper<>(request);
    }

    public RequestJobBuilder<Request> setRequestListener(HttpContracts.RequestListener2<Request> listener2) {
        requestWrapper.setListener(listener2);
        return this;
    }

    public RequestJobBuilder<Request> setRequestHandler(HttpContracts.RequestHandler<Request> handler) {
        requestWrapper.setHandler(handler);
        return this;
    }

    /**
     * 默认为false
     */
    public RequestJobBuilder<Request> withLoop() {
        // Looping sets the interval to 5000 ms. Calling timeout afterwards overrides it, but
        // calling withLoop after timeout resets it to 5000.
        this.timeout = 5 * 1000L;
        this.loopEnabled = true;
        return this;
    }

    public RequestJobBuilder<Request> timeout(long timeout) {
        // Zero or negative values keep the previous interval. build reads it only when looping.
        if(timeout > 0) {
            this.timeout = timeout;
        }
        return this;
    }

    /**
     * Adds a FragmentLife to the loop lives. Lives are attached only when looping is enabled.
     */
    public RequestJobBuilder<Request> bindFragment(Fragment fragment) {
        lifeList.add(new FragmentLife(fragment));
        return this;
    }

    public RequestJobBuilder<Request> addLife(LoopJob.Life life) {
        lifeList.add(life);
        return this;
    }

    /**
     * 设置请求成功时的回调函数
     */
    public RequestJobBuilder<Request> onSuccess(JobCallback2 successCallback) {
        // These setters cannot clear a callback, because passing null throws.
        requireNonNull(successCallback, "runOnSuccess");
        this.successCallback = successCallback;
        return this;
    }

    /**
     * 设置请求失败时的回调函数
     */
    public RequestJobBuilder<Request> onFail(JobCallback2 failCallback) {
        requireNonNull(failCallback, "runOnFail");
        this.failCallback = failCallback;
        return this;
    }

    /**
     * The message is built from the parameter name, e.g. "tag can not be null!".
     */
    private static void requireNonNull(Object object, String paramName) {
        if (object == null) {
            throw new NullPointerException(paramName + " can not be null!");
        }
    }

    public Job build() {
        // Null when neither the request class nor any non-framework superclass carries
        // ServiceBinding.
        Object service = requestWrapper.createService();
        // Without a bound service the job gets the tag, tag replacement and callbacks; loop
        // settings are not attached.
        if (service == null) {
            Logger3.d("EmWebQuotationBuilder", "Request Service is null.");
            // The job still runs with a null service, so the request's invoke receives null unless
            // a handler supplies a result first.
            Job fetchQuotationJob = new RequestJob(tag, service, requestWrapper);
            return fetchQuotationJob
                    .runOnSuccess(successCallback)
                    .runOnFail(failCallback)
                    .runOnDone(doneCallback)
                    .tag(tag)
                    .runOnStart(tagReplacer);
        }
        Job requestJob = new RequestJob(tag, service, requestWrapper)
                .runOnSuccess(successCallback)
                .runOnFail(failCallback)
                .runOnDone(doneCallback);
        if (loopEnabled) {
            // Captures the plain request job before it is replaced by its loop wrapper, so the
            // life below checks the inner job's status.
            Job currentJob = requestJob;
            LoopJob.Life life = new LoopJob.Life() {
                @Override
                public State checkState(LoopJob loopJob) {
                    // The loop is reported dead once the inner job is cancelled, and alive
                    // otherwise.
                    if (currentJob.getStatus().isCanceled()) {
                        return State.STATE_DEAD;
                    }
                    return State.STATE_ALIVE;
                }

                @Override
                protected void onAlive(LoopJob loopJob) {

                }

                @Override
                protected void onDead(LoopJob loopJob) {

                }
            };
            // Appended after any lives from bindFragment or addLife, and all of them are passed to
            // the loop together.
            lifeList.add(life);
            requestJob = requestJob.toLoopJob()
                    .interval(timeout)
                    .lives(lifeList.toArray(new LoopJob.Life[0]));
        }
        // Applied last so the tag and start callback sit on the outermost job, which is the
        // LoopJob when looping. That outer job is the one tagReplacer registers and later cancels.
        requestJob = requestJob
                .tag(tag)
                .runOnStart(tagReplacer);
        return requestJob;
    }

    /**
     * Registry entry pairing a tag with a weakly held job.
     */
    private static class TaggedJob {
        private final String tag;
        private final WeakReference<Job> jobRef;

        private TaggedJob(String tag, WeakReference<Job> jobRef) {
            this.tag = tag;
            this.jobRef = jobRef;
        }
    }

    /**
     * Runs one request. Its description uses the request's own tag, e.g.
     * "WebQutationJob[DealInfo]".
     */
    private static final class RequestJob extends Job {

        private RequestWrapper wrapper;
        private Object service;

        RequestJob(String tag, Object service, RequestWrapper wrapper) {
            super(tag);
            setDescription(String.format("%s[%s]", "WebQutationJob", wrapper.getTag()));
            this.wrapper = wrapper;
            this.service = service;
        }

        @Override
        protected State doRequest() {
            try {
                // The wrapper runs its listener and handler before the request, and the returned
                // map becomes the job result.
                TypedDataMap result = wrapper.invoke(service);
                setResult(result);
                return State.success();
            } catch (Exception e) {
                Logger3.e("WebQutationJob", "[doMarch]", e);
                return State.fail();
            }
        }
    }
}
