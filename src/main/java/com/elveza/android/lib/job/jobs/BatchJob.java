package com.elveza.android.lib.job.jobs;

/**
 * 并行执行的任务: 全部成功才成功, 任何一个失败则整体失败(其余的取消)
 */
final class BatchJob extends Job
{
    private final Job[] jobs;

    private boolean started;

    BatchJob(Job... jobs)
    {
        super("BatchJob");
        this.jobs = jobs;
        for (Job job : jobs)
        {
            job.getNode().setParent(getNode());
        }
    }

    @Override
    protected State evaluateState()
    {
        if (!started)
        {
            started = true;
            for (Job job : jobs)
            {
                job.start();
            }
            return State.inProgress("batch started");
        }
        int done = 0;
        for (Job job : jobs)
        {
            State state = job.getState();
            if (state.isFailed() || state.isCanceled())
            {
                for (Job other : jobs)
                {
                    other.cancel();
                }
                return State.copyOf(state).withMessage("batch sub-job " + job.getId() + ": " + state.getDescription());
            }
            if (state.isSuccess())
            {
                done++;
            }
        }
        if (done == jobs.length)
        {
            return State.success("batch done");
        }
        return State.inProgress("batch " + done + "/" + jobs.length);
    }

    @Override
    protected void reset()
    {
        super.reset();
        started = false;
        for (Job job : jobs)
        {
            resetJob(job);
        }
    }

    @Override
    protected boolean isSubJobIncomplete()
    {
        for (Job job : jobs)
        {
            if (job.isRunning())
            {
                return true;
            }
        }
        return false;
    }
}
