/*
 * Runs registered startup tasks one at a time, group by group in registration order. Each task
 * reports back through onTaskStatusChanged. That call clears the task's timeout and then either
 * keeps waiting, drops the rest of the group, or moves on. executeNext takes the next task from
 * pollNextTask and arms a ten-second timeout for tasks that ask for one. A timeout or an exception
 * cancels the current task and continues with the next, and finished is set once pollNextTask
 * returns null.
 */
package com.elveza.android.berlin.startup.task;

import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;

import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 按序执行启动任务管理器
 * 依照注册顺序，整理成组，依次同步执行
 * <p>
 * 启动组间顺序执行，组内同步执行
 */
public class LauncherOrderTaskManager implements LauncherOrderTaskCallback {

    private Logger logger = LoggerFactory.getLogger("LauncherOrderTaskManager");

    /**
     * 启动任务组
     * 任务依组顺序执行
     */
    private List<List<LauncherOrderTask>> taskGroups = new ArrayList<>();

    private LauncherOrderTask currentTask;
    private List<LauncherOrderTask> pendingTasks;

    private static LauncherOrderTaskManager instance;
    private boolean finished = false;

    /**
     * Created with the no-argument Handler constructor when the instance is built, so getInstance
     * must first be called on a thread with a Looper; timeouts are then delivered on that thread.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (currentTask != null) {
                logger.info("launcher order task time out : " + currentTask.getName());
                currentTask.cancel();
            }
            executeNext();
        }
    };

    private LauncherOrderTaskManager() {
    }

    public static LauncherOrderTaskManager getInstance() {
        if (instance == null) {
            instance = new LauncherOrderTaskManager();
        }
        return instance;
    }

    public void start() {
        executeNext();
    }

    /**
     * Drops all groups and progress so that tasks can be registered and started again.
     */
    public void reset() {
        taskGroups.clear();
        finished = false;
        currentTask = null;
        pendingTasks = null;
    }

    /**
     * 注册启动任务
     * 同一组加入执行队列后，同步执行
     * <p>
     * 同一组任务中的某个任务回调状态0后，取消剩余任务
     */
    public void register(LauncherOrderTask... tasks) {
        List<LauncherOrderTask> list = new ArrayList<>();
        for (LauncherOrderTask task : tasks) {
            list.add(task);
            logger.info("register launcher order task : " + task.getName());
        }
        taskGroups.add(list);
    }

    @Override
    public void onTaskStatusChanged(LauncherOrderTask task, int status) {
        //不是期待的任务回调，仅只打印日志
        if (currentTask != task) {
            if (currentTask != null && task != null)
                logger.info("expect task " + currentTask.getName() + " but get task : " + task.getName());
            return;
        }

        // The timeout is cleared before the status is checked, so a task that reports 1 is then
        // waited on with no time limit until it reports again.
        timeoutHandler.removeCallbacksAndMessages(null);

        logger.info("launcher task >> " + task.getName() + " << changed,status: " + status);

        //状态为1时，不做其它任务执行
        if (status == 1) {
            return;
        }

        //状态为0时，取消组内剩余任务
        if (status == 0
                && !CollectionUtils.isEmpty(pendingTasks)) {
            // Status 0 cancels every task left in the current group and empties it, so executeNext
            // goes on with the first task of the next group.
            for (LauncherOrderTask pendingTask : pendingTasks) {
                pendingTask.cancel();
                logger.info("abandon task >> " + pendingTask.getName());
            }
            pendingTasks.clear();
        }

        //按序执行下一个任务
        executeNext();
    }

    /**
     * 执行下一个任务
     * 当前任务队列空，按序从任务组取任务等待执行
     * 若已无任务，则标记为完成
     */
    private void executeNext() {

        try {
            LauncherOrderTask task = pollNextTask();
            if (task != null) {
                logger.info("execute launcher order task >> : " + task.getName());

                //监听一次回调，否则无法判定是否结束
                currentTask = task;

                // Removing old messages keeps an earlier task's timeout from cancelling this one.
                // currentTask and the timeout are set before execute because a task may report
                // back synchronously from inside it, which re-enters executeNext.
                timeoutHandler.removeCallbacksAndMessages(null);
                if (task.hasTimeout()) {
                    Message msg = timeoutHandler.obtainMessage();
                    timeoutHandler.sendMessageDelayed(msg, 10 * DateUtils.SECOND_IN_MILLIS);
                }

                try {
                    task.execute(this);
                } catch (Exception e) {
                    logger.error("execute launcher order task failed", e);
                    if (currentTask != null)
                        currentTask.cancel();
                    timeoutHandler.removeCallbacksAndMessages(null);
                    // A task that throws from execute is cancelled and skipped, like a timed-out
                    // one.
                    executeNext();
                }
            } else {
                logger.info("execute launcher order task finished");
                finished = true;
            }
        } catch (Exception e) {
            logger.error("execute next order task error", e);
            if (currentTask != null)
                currentTask.cancel();

            timeoutHandler.removeCallbacksAndMessages(null);

            //不管如何，继续执行下一个任务，避免阻断任务队列
            executeNext();

            // The queue has already been advanced at this point; debug builds then rethrow so the
            // failure is visible.
            if (AppUtil2.isDebug()) {
                throw e;
            }
        }
    }

    /**
     * 弹出下一个任务
     * 依组顺序，遍历取出，直接返回可执行的任务
     * 若所有任务队列为空，则返回null
     */
    private LauncherOrderTask pollNextTask() {
        LauncherOrderTask task = null;
        if (!CollectionUtils.isEmpty(pendingTasks)) {
            // Takes from the current group first; only when that group is empty is the next group
            // removed from taskGroups and its first task taken.
            task = pendingTasks.remove(0);
        }
        //获取下组任务加入队列中
        else if (!CollectionUtils.isEmpty(taskGroups)) {
            pendingTasks = taskGroups.remove(0);
            if (!CollectionUtils.isEmpty(pendingTasks)) {
                task = pendingTasks.remove(0);
            }
        }
        return task;
    }

    public boolean isFinished() {
        return finished;
    }
}
