package com.elveza.android.common;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Runs DataTasks as jobs. A single task's job holds the task's data as its result. combine runs
 * several batches in parallel; its job holds each batch's data under the batch's tag, read back
 * with getResult or extractResults. Callbacks run on the main thread and are dropped once the
 * attached activity or fragment is gone.
 */
public class JobBatch {

    private static final DataKey<HashMap<String, TypedDataMap>> RESULTS_KEY = DataKey.of("JobBatch.results");

    private final Job job;

    private final String tag;

    private final List<JobCallback2> successCallbacks = new ArrayList<>();

    private final List<JobCallback2> failureCallbacks = new ArrayList<>();

    private final List<JobCallback2> completeCallbacks = new ArrayList<>();

    private WeakReference<Object> owner;

    private JobBatch(Job job, String tag) {
        this.job = job;
        this.tag = tag;
    }

    /**
     * 单个任务, tag为读取其结果的标记, groupTag为任务名
     */
    public static JobBatch create(final DataTask task, String tag, String groupTag) {
        Job job = new Job(groupTag) {
            @Override
            protected State execute() {
                TypedDataMap data = task.load();
                setResult(data != null ? data : new TypedDataMap());
                return State.success();
            }
        };
        job.setTag(tag);
        return new JobBatch(job, tag);
    }

    public static JobBatch of(DataTask task, String tag, String groupTag) {
        return create(task, tag, groupTag);
    }

    public static JobBatch task(DataTask task, String tag, String groupTag) {
        return create(task, tag, groupTag);
    }

    /**
     * 并行运行各批次(null的跳过), 全部成功才成功
     */
    public static JobBatch combine(JobBatch[] batches, String tag) {
        final List<JobBatch> parts = new ArrayList<>();
        if (batches != null) {
            for (JobBatch batch : batches) {
                if (batch != null) {
                    parts.add(batch);
                }
            }
        }
        Job[] jobs = new Job[parts.size()];
        for (int i = 0; i < jobs.length; i++) {
            jobs[i] = parts.get(i).job;
        }
        final Job combined = Job.batch(jobs);
        combined.setName(tag).setTag(tag);
        combined.setSyncCallback(new JobCallback() {
            @Override
            public void call(Job job) {
                HashMap<String, TypedDataMap> results = new HashMap<>();
                for (JobBatch part : parts) {
                    results.put(part.tag, part.job.getResult());
                }
                job.setResult(new TypedDataMap().put2(RESULTS_KEY, results));
            }
        });
        return new JobBatch(combined, tag);
    }

    public static JobBatch group(JobBatch[] batches, String tag) {
        return combine(batches, tag);
    }

    /**
     * 各批次的结果(按标记), 不是combine的结果时为null
     */
    public static HashMap<String, TypedDataMap> extractResults(TypedDataMap data) {
        return data != null ? data.get(RESULTS_KEY) : null;
    }

    public static HashMap<String, TypedDataMap> toResultMap(TypedDataMap data) {
        return extractResults(data);
    }

    /**
     * 标记为tag的批次的结果; 单个任务的job直接返回其结果
     */
    public static TypedDataMap getResult(String tag, Job job) {
        if (job == null) {
            return null;
        }
        HashMap<String, TypedDataMap> results = extractResults(job.getResult());
        return results != null ? results.get(tag) : job.getResult();
    }

    public static TypedDataMap result(String tag, Job job) {
        return getResult(tag, job);
    }

    public JobBatch onSuccess(JobCallback2 callback) {
        successCallbacks.add(callback);
        return this;
    }

    public JobBatch onFailure(JobCallback2 callback) {
        failureCallbacks.add(callback);
        return this;
    }

    public JobBatch onError(JobCallback2 callback) {
        return onFailure(callback);
    }

    /**
     * 成功或失败都回调
     */
    public JobBatch onComplete(JobCallback2 callback) {
        completeCallbacks.add(callback);
        return this;
    }

    /**
     * 绑定页面(Activity或Fragment): 页面结束后不再回调
     */
    public JobBatch attach(Object owner) {
        this.owner = new WeakReference<>(owner);
        return this;
    }

    public JobBatch bindTo(Object owner) {
        return attach(owner);
    }

    public JobBatch bindLifecycle(Object owner) {
        return attach(owner);
    }

    public Runner build() {
        for (JobCallback2 callback : successCallbacks) {
            job.onSuccess(guard(callback));
        }
        for (JobCallback2 callback : failureCallbacks) {
            job.onFailure(guard(callback));
        }
        for (JobCallback2 callback : completeCallbacks) {
            job.runOnFinally(guard(callback));
        }
        return new Runner(job);
    }

    private JobCallback2 guard(final JobCallback2 callback) {
        return new JobCallback2() {
            @Override
            public void run(Job job) {
                if (isOwnerAlive()) {
                    callback.run(job);
                }
            }
        };
    }

    private boolean isOwnerAlive() {
        if (owner == null) {
            return true;
        }
        Object target = owner.get();
        if (target instanceof Activity) {
            return !((Activity) target).isFinishing();
        }
        if (target instanceof Fragment) {
            return ((Fragment) target).isAdded();
        }
        return target != null;
    }

    /**
     * 构建好的批次, start(或execute)启动
     */
    public static final class Runner {
        private final Job job;

        private Runner(Job job) {
            this.job = job;
        }

        public Job start() {
            return job.start();
        }

        public Job execute() {
            return start();
        }
    }
}
