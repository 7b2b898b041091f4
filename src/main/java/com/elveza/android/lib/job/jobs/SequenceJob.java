package com.elveza.android.lib.job.jobs;

/**
 * 顺序执行的任务: 前一个成功后启动下一个, 任何一个失败或取消则整体失败或取消
 */
final class SequenceJob extends Job
{
    private final Job[] jobs;

    private int index;

    SequenceJob(Job... jobs)
    {
        super("SequenceJob");
        this.jobs = jobs;
        for (Job job : jobs)
        {
            job.getNode().setParent(getNode());
        }
    }

    @Override
    protected State evaluateState()
    {
        Job current = jobs[index];
        State state = current.getState();
        if (!current.isRunning() && !state.isFinished())
        {
            current.start();
            return State.inProgress("step " + index + " started");
        }
        if (state.isSuccess())
        {
            if (index == jobs.length - 1)
            {
                if (getResult() == null)
                {
                    setResult(current.getResult());
                }
                return State.copyOf(state);
            }
            index++;
            return State.inProgress("step " + (index - 1) + " done");
        }
        if (state.isFinished())
        {
            return State.copyOf(state);
        }
        return State.inProgress("step " + index + ": " + state.getDescription());
    }

    /**
     * 当前一步已失败时不取消: 本任务下次推进即以失败结束, 失败回调照常运行
     */
    @Override
    public void cancel()
    {
        if (jobs[index].getState().isFailed())
        {
            return;
        }
        super.cancel();
    }

    @Override
    protected void reset()
    {
        super.reset();
        index = 0;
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
