package com.elveza.android.lib.job.jobs;

import android.os.Handler;
import android.os.Looper;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.JobCallback2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 任务: start后在任务线程上反复推进(evaluateState), 直到返回成功,失败或被取消.
 * <p>
 * 未结束的状态(idle, inProgress ...)使任务稍后再次推进. 子类重写evaluateState, 或execute
 * (以及同义的doRequest, doWork, onRun, doMarch)之一.
 */
public class Job
{
    private static final AtomicInteger ID_GENERATOR = new AtomicInteger();

    /**
     * 推进未结束任务的间隔(毫秒)
     */
    private static final long MARCH_INTERVAL = 30;

    private static final ScheduledExecutorService EXECUTOR = new ScheduledThreadPoolExecutor(4, new ThreadFactory()
    {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r)
        {
            Thread thread = new Thread(r, "job-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private static Handler mainHandler;

    /**
     * 任务状态
     */
    public static class State
    {
        private static final int NEW = 0;
        private static final int IDLE = 1;
        private static final int RUNNING = 2;
        private static final int SUCCESS = 3;
        private static final int FAIL = 4;
        private static final int CANCELED = 5;

        private final int code;

        private final String message;

        private final Throwable error;

        private State(int code, String message, Throwable error)
        {
            this.code = code;
            this.message = message == null ? "" : message;
            this.error = error;
        }

        public static State success()
        {
            return new State(SUCCESS, "success", null);
        }

        public static State success(String message)
        {
            return new State(SUCCESS, message, null);
        }

        public static State sucess()
        {
            return success();
        }

        public static State sucess(String message)
        {
            return success(message);
        }

        public static State done()
        {
            return success("done");
        }

        public static State finish(String message)
        {
            return success(message);
        }

        public static State fail()
        {
            return new State(FAIL, "fail", null);
        }

        public static State fail(String message)
        {
            return new State(FAIL, message, null);
        }

        public static State abort(String message)
        {
            return fail(message);
        }

        public static State failure()
        {
            return fail();
        }

        public static State failure(String message)
        {
            return fail(message);
        }

        /**
         * 等待条件满足, 稍后再次推进
         */
        public static State idle()
        {
            return new State(IDLE, "idle", null);
        }

        public static State waiting()
        {
            return idle();
        }

        public static State waiting(String message)
        {
            return new State(IDLE, message, null);
        }

        /**
         * 进行中, 稍后再次推进
         */
        public static State inProgress(String message)
        {
            return new State(RUNNING, message, null);
        }

        public static State undone(String message)
        {
            return inProgress(message);
        }

        public static State repeat()
        {
            return inProgress("repeat");
        }

        public static State repeat(String message)
        {
            return inProgress(message);
        }

        /**
         * 本次完成(循环任务继续下一次)
         */
        public static State next()
        {
            return success("next");
        }

        public static State cancelled(String message)
        {
            return new State(CANCELED, message, null);
        }

        public static State copyOf(State state)
        {
            return new State(state.code, state.message, state.error);
        }

        public State withMessage(String message)
        {
            return new State(code, message, error);
        }

        public State withError(Throwable error)
        {
            return new State(code, message, error);
        }

        public State withCause(Throwable error)
        {
            return withError(error);
        }

        public boolean isSuccess()
        {
            return code == SUCCESS;
        }

        public boolean isFailed()
        {
            return code == FAIL;
        }

        public boolean isCanceled()
        {
            return code == CANCELED;
        }

        public boolean isRunning()
        {
            return code == RUNNING;
        }

        public boolean isIdling()
        {
            return code == IDLE;
        }

        public boolean isIdle()
        {
            return isIdling();
        }

        /**
         * 等待中, 同isIdling
         */
        public boolean isWaiting()
        {
            return isIdling();
        }

        /**
         * 成功,失败或取消
         */
        public boolean isFinished()
        {
            return code >= SUCCESS;
        }

        public String getDescription()
        {
            return message;
        }

        public String getMessage()
        {
            return message;
        }

        public Throwable getError()
        {
            return error;
        }

        @Override
        public String toString()
        {
            String[] names = {"NEW", "IDLE", "RUNNING", "SUCCESS", "FAIL", "CANCELED"};
            return names[code] + (message.isEmpty() ? "" : "(" + message + ")") + (error == null ? "" : "[" + error + "]");
        }
    }

    /**
     * 任务树中的节点: 取消,暂停和恢复传给子节点
     */
    public static final class Node
    {
        private final Job job;

        private Node parent;

        private final List<Node> children = new ArrayList<>(1);

        private Node(Job job)
        {
            this.job = job;
        }

        public void setParent(Node parent)
        {
            if (this.parent != null)
            {
                synchronized (this.parent.children)
                {
                    this.parent.children.remove(this);
                }
            }
            this.parent = parent;
            if (parent != null)
            {
                synchronized (parent.children)
                {
                    parent.children.add(this);
                }
            }
        }

        public Node getParent()
        {
            return parent;
        }

        public Job getJob()
        {
            return job;
        }

        private List<Job> childJobs()
        {
            List<Job> jobs = new ArrayList<>();
            synchronized (children)
            {
                for (Node child : children)
                {
                    jobs.add(child.job);
                }
            }
            return jobs;
        }
    }

    private final int id = ID_GENERATOR.incrementAndGet();

    private final Node node = new Node(this);

    private String name;

    private String description;

    private String tag;

    private volatile State state = new State(State.NEW, "new", null);

    private volatile TypedDataMap result;

    private volatile int startId;

    private volatile boolean suspended;

    private JobCallback syncCallback;

    /**
     * 同步回调运行时的结束状态, 只对运行回调的任务线程公开
     */
    private final ThreadLocal<State> finishingState = new ThreadLocal<>();

    private final List<JobCallback2> startCallbacks = new ArrayList<>(1);
    private final List<JobCallback2> successCallbacks = new ArrayList<>(1);
    private final List<JobCallback2> failCallbacks = new ArrayList<>(1);
    private final List<JobCallback2> finallyCallbacks = new ArrayList<>(1);

    public Job(String name)
    {
        this.name = name;
    }

    /**
     * 以类名为名称
     */
    public Job()
    {
        this.name = getClass().getSimpleName();
    }

    // ---------------------------------------------------------------- 组合

    /**
     * 顺序执行: 本任务成功后执行next, 返回代表整个序列的任务
     */
    public Job then(Job next)
    {
        return new SequenceJob(this, next);
    }

    /**
     * 并行执行全部任务, 全部成功才成功
     */
    public static Job batch(Job... jobs)
    {
        return new BatchJob(jobs);
    }

    public static Job parallel(Job... jobs)
    {
        return batch(jobs);
    }

    /**
     * 循环执行本任务, 直到生命周期结束
     */
    public LoopJob loop()
    {
        return new LoopJob(this, -1);
    }

    /**
     * 循环执行本任务count次
     */
    public LoopJob loop(int count)
    {
        return new LoopJob(this, count);
    }

    public LoopJob toLoopJob()
    {
        return loop();
    }

    /**
     * 重复执行本任务(同loop)
     */
    public LoopJob repeatable()
    {
        return loop();
    }

    /**
     * 延迟delayMillis毫秒后执行本任务
     */
    public Job delay(long delayMillis)
    {
        return new DelayedJob(getName(), this, DelayedJob.TimeSpec.ofRelative(delayMillis));
    }

    // ---------------------------------------------------------------- 属性

    public int getId()
    {
        return id;
    }

    /**
     * 启动次数
     */
    public int getStartId()
    {
        return startId;
    }

    public Node getNode()
    {
        return node;
    }

    public String getName()
    {
        return name;
    }

    public Job setName(String name)
    {
        this.name = name;
        return this;
    }

    public Job name(String name)
    {
        return setName(name);
    }

    public String getDescription()
    {
        return description != null ? description : name;
    }

    public Job setDescription(String description)
    {
        this.description = description;
        return this;
    }

    /**
     * 任务的简短描述(编号,描述,状态), 用于日志
     */
    public String describe()
    {
        return toString();
    }

    public String getTag()
    {
        return tag;
    }

    public Job setTag(String tag)
    {
        this.tag = tag;
        return this;
    }

    public Job tag(String tag)
    {
        return setTag(tag);
    }

    public State getState()
    {
        State finishing = finishingState.get();
        return finishing != null ? finishing : state;
    }

    public State getStatus()
    {
        return getState();
    }

    public boolean isRunning()
    {
        State s = state;
        return s.isRunning() || s.isIdling();
    }

    public boolean isFinished()
    {
        return state.isFinished() && !isSubJobIncomplete();
    }

    public TypedDataMap getResult()
    {
        return result;
    }

    public TypedDataMap getResponse()
    {
        return getResult();
    }

    public TypedDataMap getResponseData()
    {
        return getResult();
    }

    public TypedDataMap getResultData()
    {
        return getResult();
    }

    public TypedDataMap getData()
    {
        return getResult();
    }

    public TypedDataMap getDataMap()
    {
        return getResult();
    }

    public TypedDataMap response()
    {
        return getResult();
    }

    public void setResult(TypedDataMap result)
    {
        this.result = result;
    }

    public void setData(TypedDataMap data)
    {
        setResult(data);
    }

    // ---------------------------------------------------------------- 回调

    /**
     * 同步回调, 在结束状态公开之前于任务线程上调用; 回调中getState已是结束状态
     */
    public Job setSyncCallback(JobCallback callback)
    {
        this.syncCallback = callback;
        return this;
    }

    public Job runOnStart(JobCallback2 callback)
    {
        return addTo(startCallbacks, callback);
    }

    public Job onStart(JobCallback2 callback)
    {
        return runOnStart(callback);
    }

    public Job runOnSuccess(JobCallback2 callback)
    {
        return addTo(successCallbacks, callback);
    }

    public Job runOnFail(JobCallback2 callback)
    {
        return addTo(failCallbacks, callback);
    }

    public Job onSuccess(JobCallback2 callback)
    {
        return runOnSuccess(callback);
    }

    public Job onFail(JobCallback2 callback)
    {
        return runOnFail(callback);
    }

    public Job onFailure(JobCallback2 callback)
    {
        return runOnFail(callback);
    }

    /**
     * 成功,失败和取消后都调用
     */
    public Job runOnFinally(JobCallback2 callback)
    {
        return addTo(finallyCallbacks, callback);
    }

    public Job runOnDone(JobCallback2 callback)
    {
        return runOnFinally(callback);
    }

    public Job runOnFinish(JobCallback2 callback)
    {
        return runOnFinally(callback);
    }

    /**
     * 结束后调用, 同runOnFinally
     */
    public Job addCallback(JobCallback2 callback)
    {
        return runOnFinally(callback);
    }

    private Job addTo(List<JobCallback2> callbacks, JobCallback2 callback)
    {
        if (callback != null)
        {
            synchronized (callbacks)
            {
                callbacks.add(callback);
            }
        }
        return this;
    }

    // ---------------------------------------------------------------- 运行

    /**
     * 启动任务; 已结束的任务重置后再次运行, 运行中的任务不变
     */
    public Job start()
    {
        synchronized (this)
        {
            if (isRunning())
            {
                return this;
            }
            if (state.isFinished())
            {
                reset();
            }
            startId++;
            suspended = false;
            state = State.inProgress("started");
        }
        onStart();
        onActivate();
        fire(startCallbacks, false);
        final int runId = startId;
        EXECUTOR.execute(new Runnable()
        {
            @Override
            public void run()
            {
                march(runId);
            }
        });
        return this;
    }

    public Job schedule()
    {
        return start();
    }

    /**
     * 取消任务和子任务; 已结束的任务不变
     */
    public void cancel()
    {
        synchronized (this)
        {
            if (state.isFinished())
            {
                return;
            }
            state = State.cancelled("canceled");
        }
        for (Job child : node.childJobs())
        {
            child.cancel();
        }
        onCancel();
        onInactivate();
        fire(finallyCallbacks, true);
    }

    public void stop()
    {
        cancel();
    }

    /**
     * 暂停: 暂停期间任务不推进
     */
    public void suspend()
    {
        if (!suspended)
        {
            suspended = true;
            for (Job child : node.childJobs())
            {
                child.suspend();
            }
            onSuspend();
        }
    }

    public void resume()
    {
        if (suspended)
        {
            suspended = false;
            for (Job child : node.childJobs())
            {
                child.resume();
            }
            onResume();
        }
    }

    private void march(final int runId)
    {
        State next;
        synchronized (this)
        {
            if (runId != startId || state.isFinished())
            {
                return;
            }
        }
        if (suspended)
        {
            next = state;
        }
        else
        {
            try
            {
                next = evaluateState();
            }
            catch (Exception e)
            {
                next = State.fail("job error " + e).withError(e);
            }
            if (next == null)
            {
                next = State.inProgress("running");
            }
        }

        if (next.isFinished())
        {
            // The sync callback runs before the terminal state is published, so a parent that
            // waits on this job sees the values the callback has set; the callback itself reads
            // the terminal state.
            JobCallback callback = syncCallback;
            if (callback != null && !next.isCanceled())
            {
                finishingState.set(next);
                try
                {
                    callback.call(this);
                }
                catch (Exception e)
                {
                    next = State.fail("callback error " + e).withError(e);
                }
                finally
                {
                    finishingState.remove();
                }
            }
            synchronized (this)
            {
                if (runId != startId || state.isFinished())
                {
                    return;
                }
                state = next;
            }
            onInactivate();
            onFinish();
            if (next.isSuccess())
            {
                fire(successCallbacks, true);
            }
            else if (next.isFailed())
            {
                fire(failCallbacks, true);
            }
            fire(finallyCallbacks, true);
        }
        else
        {
            synchronized (this)
            {
                if (runId != startId || state.isFinished())
                {
                    return;
                }
                state = next;
            }
            EXECUTOR.schedule(new Runnable()
            {
                @Override
                public void run()
                {
                    march(runId);
                }
            }, MARCH_INTERVAL, TimeUnit.MILLISECONDS);
        }
    }

    private void fire(List<JobCallback2> callbacks, boolean onMainThread)
    {
        final boolean start = callbacks == startCallbacks;
        final List<JobCallback2> copy;
        synchronized (callbacks)
        {
            if (callbacks.isEmpty())
            {
                return;
            }
            copy = new ArrayList<>(callbacks);
        }
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                for (JobCallback2 callback : copy)
                {
                    if (callback instanceof JobCallback)
                    {
                        // A JobCallback is entered by call, or by onStart as a start callback.
                        if (start) ((JobCallback) callback).onStart(Job.this);
                        else ((JobCallback) callback).call(Job.this);
                    }
                    else
                    {
                        callback.run(Job.this);
                    }
                }
            }
        };
        if (onMainThread && Looper.myLooper() != Looper.getMainLooper())
        {
            mainHandler().post(runnable);
        }
        else
        {
            runnable.run();
        }
    }

    private static synchronized Handler mainHandler()
    {
        if (mainHandler == null)
        {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    // ---------------------------------------------------------------- 子类重写

    /**
     * 推进一步, 返回当前状态; 默认调用execute
     */
    protected State evaluateState()
    {
        return execute();
    }

    protected State execute()
    {
        return doRequest();
    }

    protected State doRequest()
    {
        return doWork();
    }

    protected State doWork()
    {
        return onRun();
    }

    protected State onRun()
    {
        return doMarch();
    }

    protected State doMarch()
    {
        return State.success();
    }

    protected void onStart()
    {
    }

    protected void onActivate()
    {
    }

    protected void onInactivate()
    {
    }

    protected void onFinish()
    {
    }

    protected void onCancel()
    {
    }

    protected void onSuspend()
    {
    }

    protected void onResume()
    {
    }

    protected void onReset()
    {
    }

    /**
     * 重置为未启动状态, 以便再次启动
     */
    protected void reset()
    {
        synchronized (this)
        {
            state = new State(State.NEW, "reset", null);
        }
        onReset();
    }

    /**
     * 尝试重置: 运行中的任务不能重置
     */
    protected boolean tryReset()
    {
        if (isRunning())
        {
            return false;
        }
        reset();
        return true;
    }

    /**
     * 重置(子)任务
     */
    protected final boolean resetJob(Job job)
    {
        return job.tryReset();
    }

    /**
     * 子任务是否尚未完成
     */
    protected boolean isSubJobIncomplete()
    {
        return false;
    }

    @Override
    public String toString()
    {
        return "Job#" + id + "[" + getDescription() + "]" + (tag == null ? "" : "{" + tag + "}") + state;
    }
}
