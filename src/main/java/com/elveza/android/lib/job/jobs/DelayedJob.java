/*
 * Wraps another job and starts it only once a time point is reached, checking that time each time
 * the state is evaluated. The first evaluateState call fixes startedAt, either now plus the delay
 * or the given absolute instant. Later calls compare the clock against it, start the sub-job
 * exactly once, and from then on report the sub-job's own state. tryReset clears the timing only
 * after the sub-job was reset, so the wait begins again from the next evaluation.
 */
package com.elveza.android.lib.job.jobs;

/**
 * 延迟启动的job
 */
public final class DelayedJob extends Job
{
    /**
     * 延迟启动子job(绝对时间或相对首次状态判断时的时间)
     */
    public static class TimeSpec
    {
        private final boolean relative;

        private final long delayMillis;

        /**
         * @param relative    是延时时间,还是绝对时间(System.currentTimeMillis)
         * @param delayMillis 延迟时长或绝对时间点(单位:毫秒)
         */
        public TimeSpec(boolean relative, long delayMillis)
        {
            this.relative = relative;
            this.delayMillis = delayMillis;
        }


        @Override
        public String toString()
        {
            return (relative ? "RTime" : "ATime") + ":" + delayMillis;
        }

        public static TimeSpec ofRelative(long delayMillis)
        {
            return new TimeSpec(true, delayMillis);
        }
    }

    private final TimeSpec delay;

    private final Job subJob;

    /**
     * -1 means the start instant is not fixed yet; evaluateState sets it and tryReset puts it back
     * to -1.
     */
    private volatile long startedAt = -1;

    /**
     * Keeps subJob.start() to a single call per reset cycle and switches evaluateState to
     * mirroring the sub-job.
     */
    private boolean started;

    /**
     * @param subJob 子任务
     * @param delay  启动时间设定
     */
    public DelayedJob(String name, Job subJob, TimeSpec delay)
    {
        // A null name becomes empty and the TimeSpec text is appended, e.g. name "sync" with a
        // 5000 ms relative delay gives "DelayedJob-sync|RTime:5000".
        super("DelayedJob-" + (name == null ? "" : name) + "|" + delay);


        if (subJob == null)
        {
            throw new IllegalArgumentException("DelayedJob need a subjob!");
        }
        this.subJob = subJob;
        this.delay = delay;

        // Makes the sub-job a child of this job's node in the job tree.
        this.subJob.getNode().setParent(getNode());
    }


    /**
     * 重写获取任务状态的方法,将子任务的状态一同返回判断.
     * <p>
     * 未到启动时间点 -> 返回等待信息<br> 已到启动时间点 -> 启动子任务<br> 子任务启动后 -> 返回子任务状态值<br>
     */
    @Override
    protected State evaluateState()
    {
        if (!this.started)
        {
            long timeNow = System.currentTimeMillis();
            if (startedAt == -1)
            {
                // 首次进入状态判断时固定启动时间点
                if (delay.relative)
                {
                    // 是相对时间要叠加
                    startedAt = delay.delayMillis + timeNow;
                }
                else
                {
                    // 绝对时间
                    startedAt = delay.delayMillis;
                }
            }

            // Example: relative 5000 with the first evaluation at T gives startedAt = T+5000;
            // evaluated at T+3000 the difference is 2000, so the job keeps waiting.
            long started_diff = startedAt - timeNow;

            if (started_diff <= 0)
            {
                // The start happens inside state evaluation, so the state returned right away is
                // inProgress whatever the sub-job does; its real state appears from the next call.
                subJob.start();

                started = true;
                return State.inProgress("started! time-diff: " + started_diff + "[" + delay.delayMillis + "]");
            }
            else
            {
                // Integer division truncates, e.g. 125400 ms becomes 125 s and is shown as
                // "2m:5s".
                long diffSeconds = started_diff / 1000;
                return State.inProgress("waitting to start after " + diffSeconds / 60 + "m:" + diffSeconds % 60 + "s" + "[" + delay.delayMillis + "]");
            }
        }
        else
        {
            // Copies the sub-job's state and only replaces its message.
            return State.copyOf(subJob.getState()).withMessage("delayed-subjob state->" + subJob.getState().getDescription());
        }
    }


    @Override
    protected void onSuspend()
    {
        super.onSuspend();

        // The sub-job is a child node, so Job.suspend and Job.resume already pass to it, started
        // or not; these calls then change nothing further.
        if (started)
        {
            subJob.suspend();
        }
    }


    @Override
    protected void onResume()
    {
        super.onResume();

        if (started)
        {
            subJob.resume();
        }
    }


    @Override
    protected boolean tryReset()
    {
        // Timing is cleared only when resetting the sub-job succeeds; otherwise started stays true
        // and the old state keeps being mirrored.
        if (this.resetJob((subJob)))
        {
            started = false;
            startedAt = -1;
            return true;
        }
        return false;
    }

    @Override
    protected boolean isSubJobIncomplete()
    {
        // Also true while still waiting, since the sub-job has not run yet.
        return !subJob.isFinished();
    }
}
