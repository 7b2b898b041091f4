package com.elveza.android.lib.job.jobs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 循环任务: 按间隔重复执行子任务, 直到某个生命周期(Life)死亡, 或执行完指定次数.
 * 生命周期休眠时暂不执行下一次.
 */
public class LoopJob extends Job
{
    /**
     * 默认循环间隔(毫秒)
     */
    public static final long DEFAULT_INTERVAL = 5000;

    public static final long DEFAULT_TIMEOUT = DEFAULT_INTERVAL;

    /**
     * 受交易时间限制的默认循环
     */
    public static final LoopConfig DEFAULT_LOOP = new LoopConfig(DEFAULT_INTERVAL, true);

    public static final LoopConfig DEFAULT = DEFAULT_LOOP;
    public static final LoopConfig LOOP_FOREVER = DEFAULT_LOOP;
    public static final LoopConfig DEFAULT_LOOP_POLICY = DEFAULT_LOOP;
    public static final LoopConfig LOOP_POLICY = DEFAULT_LOOP;
    public static final LoopConfig DEFAULT_POLICY = DEFAULT_LOOP;
    public static final LoopConfig DEFAULT_REPEAT_POLICY = DEFAULT_LOOP;
    public static final LoopConfig POLLING = DEFAULT_LOOP;
    public static final LoopConfig DEFAULT_MODE = DEFAULT_LOOP;
    public static final LoopConfig DEFAULT_TYPE = DEFAULT_LOOP;
    public static final LoopConfig DEFAULT_CONFIG = DEFAULT_LOOP;

    /**
     * 只执行一次
     */
    public static final LoopConfig ONCE = new LoopConfig(DEFAULT_INTERVAL, false, 1);

    public static final LoopConfig SINGLE = ONCE;

    /**
     * 始终存活的生命周期
     */
    public static final Life ALWAYS = new Life()
    {
        @Override
        public String toString()
        {
            return "Life[ALWAYS]";
        }
    };

    public static final Life FOREVER = ALWAYS;

    public static final Life DEFAULT_LIFE = ALWAYS;

    public static final Life LOOP_LIFE = ALWAYS;

    public static final Life LOOP = ALWAYS;

    /**
     * 循环设定
     */
    public static class LoopConfig
    {
        private final long interval;

        private final boolean timeLimited;

        /**
         * 执行次数, 负数不限
         */
        private final int count;

        public LoopConfig(long interval, boolean timeLimited)
        {
            this(interval, timeLimited, -1);
        }

        public LoopConfig(long interval, boolean timeLimited, int count)
        {
            this.interval = interval;
            this.timeLimited = timeLimited;
            this.count = count;
        }

        public int getCount()
        {
            return count;
        }

        public long getInterval()
        {
            return interval;
        }

        /**
         * 是否只在交易时间内循环
         */
        public boolean isTimeLimited()
        {
            return timeLimited;
        }
    }

    public static class Config
    {
        private LoopConfig loopConfig = DEFAULT_LOOP;

        public LoopConfig getLoopConfig()
        {
            return loopConfig;
        }
    }

    /**
     * 循环任务的生命周期. 子类重写getState(或同义的checkState, check)之一, 以及需要的回调.
     */
    public abstract static class Life
    {
        public enum State
        {
            STATE_ALIVE, STATE_SLEEPING, STATE_DEAD
        }

        public State getState(LoopJob job)
        {
            return checkState(job);
        }

        public State checkState(LoopJob job)
        {
            return check(job);
        }

        public State check(LoopJob job)
        {
            return State.STATE_ALIVE;
        }

        /**
         * 循环任务启动时调用
         */
        protected void onAttach(LoopJob job)
        {
        }

        protected void onStart(LoopJob job)
        {
        }

        protected void onJobStart(LoopJob job)
        {
        }

        protected void onLoopStart(LoopJob job)
        {
        }

        protected void onBegin(LoopJob job)
        {
        }

        /**
         * 循环任务结束时调用
         */
        protected void onDetach(LoopJob job)
        {
        }

        protected void onStop(LoopJob job)
        {
        }

        protected void onJobStop(LoopJob job)
        {
        }

        protected void onLoopStop(LoopJob job)
        {
        }

        protected void onEnd(LoopJob job)
        {
        }

        /**
         * 状态变为存活时调用
         */
        protected void onAlive(LoopJob job)
        {
        }

        /**
         * 状态变为死亡时调用
         */
        protected void onDead(LoopJob job)
        {
        }

        private void dispatchStart(LoopJob job)
        {
            onAttach(job);
            onStart(job);
            onJobStart(job);
            onLoopStart(job);
            onBegin(job);
        }

        private void dispatchStop(LoopJob job)
        {
            onDetach(job);
            onStop(job);
            onJobStop(job);
            onLoopStop(job);
            onEnd(job);
        }

        @Override
        public String toString()
        {
            return "Life[" + getClass().getName() + "]";
        }
    }

    /**
     * 按时间间隔存活: 距上次存活已过interval毫秒时存活(并重新计时), 否则休眠
     */
    public static class IntervalLife extends Life
    {
        private final long interval;

        private long lastAliveAt = -1;

        public IntervalLife(long interval)
        {
            this.interval = interval;
        }

        @Override
        public State getState(LoopJob job)
        {
            long now = System.currentTimeMillis();
            if (lastAliveAt < 0 || now - lastAliveAt >= interval)
            {
                lastAliveAt = now;
                return State.STATE_ALIVE;
            }
            return State.STATE_SLEEPING;
        }
    }

    private final Job job;

    /**
     * 执行次数上限, 负数不限
     */
    private int count;

    private final Config config = new Config();

    private long interval = DEFAULT_INTERVAL;

    private final List<Life> lives = new ArrayList<>();

    private final Map<Life, Life.State> lifeStates = new HashMap<>();

    private int passes;

    private long lastPassAt;

    private boolean livesStarted;

    /**
     * 第一次执行前的延迟(毫秒)
     */
    private long delay;

    private long startedAt;

    LoopJob(Job job, int count)
    {
        super("LoopJob");
        this.job = job;
        this.count = count;
        job.getNode().setParent(getNode());
    }

    public Config getConfig()
    {
        return config;
    }

    public LoopJob setLoopConfig(LoopConfig loopConfig)
    {
        config.loopConfig = loopConfig;
        this.interval = loopConfig.getInterval();
        this.count = loopConfig.getCount();
        return this;
    }

    public LoopJob setInterval(long interval)
    {
        this.interval = interval;
        return this;
    }

    /**
     * 第一次执行前等待delay毫秒
     */
    public LoopJob setDelay(long delay)
    {
        this.delay = delay;
        return this;
    }

    public LoopJob interval(long interval)
    {
        return setInterval(interval);
    }

    public long getInterval()
    {
        return interval;
    }

    /**
     * 替换全部生命周期
     */
    public LoopJob setLives(Life... lives)
    {
        synchronized (this.lives)
        {
            this.lives.clear();
            this.lives.addAll(Arrays.asList(lives));
        }
        return this;
    }

    public LoopJob lives(Life... lives)
    {
        return setLives(lives);
    }

    public LoopJob addLives(Life... lives)
    {
        synchronized (this.lives)
        {
            this.lives.addAll(Arrays.asList(lives));
        }
        return this;
    }

    public LoopJob addLife(Life... lives)
    {
        return addLives(lives);
    }

    public Job getJob()
    {
        return job;
    }

    private List<Life> copyLives()
    {
        synchronized (lives)
        {
            return new ArrayList<>(lives);
        }
    }

    @Override
    protected State evaluateState()
    {
        List<Life> current = copyLives();
        if (!livesStarted)
        {
            livesStarted = true;
            startedAt = System.currentTimeMillis();
            for (Life life : current)
            {
                life.dispatchStart(this);
            }
        }

        boolean sleeping = false;
        for (Life life : current)
        {
            Life.State lifeState = life.getState(this);
            if (lifeState == null)
            {
                lifeState = Life.State.STATE_ALIVE;
            }
            Life.State last = lifeStates.put(life, lifeState);
            if (lifeState != last)
            {
                if (lifeState == Life.State.STATE_ALIVE)
                {
                    life.onAlive(this);
                }
                else if (lifeState == Life.State.STATE_DEAD)
                {
                    life.onDead(this);
                }
            }
            if (lifeState == Life.State.STATE_DEAD)
            {
                job.cancel();
                return State.cancelled("life dead: " + life);
            }
            if (lifeState == Life.State.STATE_SLEEPING)
            {
                sleeping = true;
            }
        }

        if (job.isRunning())
        {
            return State.inProgress("pass " + passes + " running");
        }
        if (count >= 0 && passes >= count)
        {
            return State.success("loop done: " + passes);
        }
        if (sleeping && passes > 0)
        {
            return State.idle();
        }
        long now = System.currentTimeMillis();
        if (passes == 0 && now - startedAt < delay)
        {
            return State.idle();
        }
        if (passes == 0 || now - lastPassAt >= interval)
        {
            resetJob(job);
            passes++;
            lastPassAt = now;
            job.start();
            return State.inProgress("pass " + passes + " started");
        }
        return State.idle();
    }

    @Override
    protected void onInactivate()
    {
        if (livesStarted)
        {
            livesStarted = false;
            for (Life life : copyLives())
            {
                life.dispatchStop(this);
            }
        }
    }

    @Override
    protected void reset()
    {
        super.reset();
        passes = 0;
        lastPassAt = 0;
        lifeStates.clear();
        resetJob(job);
    }

    @Override
    protected boolean isSubJobIncomplete()
    {
        return job.isRunning();
    }
}
