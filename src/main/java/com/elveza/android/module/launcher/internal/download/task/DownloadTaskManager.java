/*
 * Keeps the active downloads keyed by URL and sends their events out to listeners. A task enters
 * through addTask, which stores it, announces it, attaches the shared taskListener and starts it.
 * Progress, success and error come back through taskListener, which removes finished tasks and
 * relays each event to every TaskStateListener. The first listener, internalListener, maps events
 * to the per-URL StatusCallback registered by requests, and the service and activity add their own
 * listeners. Static helpers create uniquely named target files in a cache tmp directory and clear
 * that directory.
 */
package com.elveza.android.module.launcher.internal.download.task;

import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.util.AppContextHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：下载任务管理
 */
public class DownloadTaskManager {
    // 临时文件目录：eastmoney/download/tmp
    private static final String TMP_DIR_NAME = "eastmoney" +
            File.separator + "download" +
            File.separator + "tmp";

    /**
     * One task per URL; the URL is both the duplicate check in addTask and the lookup key for
     * getProgress and callbacks.
     */
    private final Map<String, DownloadTask> tasks = new HashMap<>();

    /**
     * At most one StatusCallback per URL; registering again replaces the earlier one.
     */
    private final Map<String, StatusCallback> callbacks = new HashMap<>();
    /**
     * internalListener is added in the constructor, so it sits first and receives each event
     * before the service or activity listeners.
     */
    private final List<TaskStateListener> listeners = new ArrayList<>();

    private DownloadTaskManager() {
        // 内置一个状态监听，用以将状态改变事件分发给按url注册的回调
        listeners.add(internalListener);
    }

    public static DownloadTaskManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        /**
         * Holder idiom: the instance is created on the first getInstance() call, under the JVM's
         * class-initialization lock.
         */
        private static DownloadTaskManager instance = new DownloadTaskManager();
    }

    /**
     * 获取指定下载任务已获取的进度
     *
     * @param url 下载链接
     * @return 进度
     */
    public float getProgress(String url) {
        DownloadTask task = tasks.get(url);
        if (task != null) {
            return task.getProgress();
        }
        // Finished and cancelled tasks are removed from the map, so they also give -1.
        return -1;
    }

    boolean hasTasks() {
        return !tasks.isEmpty();
    }

    int getTaskCount() {
        return tasks.size();
    }

    /**
     * 获取总进度（百分比）
     *
     * @return 总进度百分比
     */
    int getOverallProgress() {
        List<DownloadTask> tasks = new ArrayList<>(this.tasks.values());
        int size = tasks.size();
        if (size == 0) {
            // No tasks counts as complete.
            return 100;
        }

        float overall = 0;
        for (DownloadTask task : tasks) {
            overall += task.getProgress();
        }
        // Averages the fractions as a percent: tasks at 0.5 and 0.25 give round(0.75 * 100 / 2) =
        // round(37.5) = 38.
        return Math.round(overall * 100 / size);
    }

    List<DownloadTask> getTasks() {
        return new ArrayList<>(tasks.values());
    }

    void addTask(@Nullable DownloadTask task) {
        if (task == null) {
            return;
        }
        // A task without a URL is reported as an error and is never stored or started; no
        // onTaskAdded is sent for it.
        if (TextUtils.isEmpty(task.getUrl())) {
            for (TaskStateListener listener : listeners) {
                listener.onTaskError(task);
            }
            return;
        }

        // 已存在相同url的任务时不再重复添加。
        boolean exists = tasks.containsKey(task.getUrl());
        // A task with a duplicate URL is ignored: no event is sent and it is not started, although
        // the service has already created its target file.
        if (!exists) {
            tasks.put(task.getUrl(), task);

            for (TaskStateListener listener : listeners) {
                listener.onTaskAdded(task);
            }

            // The listener is set before start() so that the first progress callback finds it.
            task.setListener(taskListener);

            task.start();
        }
    }

    void cancelTask(DownloadTask task) {
        if (task == null) {
            return;
        }
        // Cancels, then removes, then notifies, so listeners that call hasTasks or getTasks
        // already see the task gone.
        task.cancel();
        tasks.remove(task.getUrl());

        for (TaskStateListener listener : listeners) {
            listener.onTaskCancelled(task);
        }
    }

    /************************ State Listeners ************************/

    void addListener(@Nullable TaskStateListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    void removeListener(@Nullable TaskStateListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 注册回调，监听下载状态
     *
     * @param url      要监听的url
     * @param callback 回调
     */
    public void registerCallback(String url, StatusCallback callback) {
        // The callback stays until a success, error or cancel event for its URL removes it;
        // onAdded and onProgress leave it in place.
        if (internalListener != null) {
            callbacks.put(url, callback);
        }
    }

    /**
     * 清理下载缓存
     */
    public static void clearDownloadCache(){
        // The external tmp directory is only touched while external storage is mounted; the
        // internal one is always cleared.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteFiles(new File(getExternalTmpDir()));
        }
        deleteFiles(new File(getInternalTmpDir()));
    }

    /**
     * 清理下载缓存
     *
     * @param dir 缓存目录
     */
    private static void deleteFiles(File dir){
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        // Only plain files directly inside the directory are deleted; subdirectories are left.
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }


    /**
     * 创建目标文件
     */
    static File createTargetFile(String fileName) {
        // Goes to the external cache tmp dir when mounted, otherwise to the internal cache tmp dir.
        // Null when the file cannot be created.
        return createUniqueFile(new File(
                Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ?
                        getExternalTmpDir() : getInternalTmpDir(), toBaseName(fileName)));
    }

    /**
     * 仅保留文件名部分，去除其中的目录
     */
    private static String toBaseName(String fileName) {
        // getName() drops any directory part, e.g. "../x/a.apk" becomes "a.apk"; null, empty, "."
        // and ".." become "unknown".
        String name = fileName == null ? null : new File(fileName).getName();
        if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
            return "unknown";
        }
        return name;
    }

    /**
     * 根据文件名创建一个唯一的新文件
     */
    private static File createUniqueFile(@NonNull File file) {
        File parent = file.getParentFile();
        // Gives null when the tmp directory is missing and cannot be created.
        if (!parent.exists() && !parent.mkdirs()) {
            return null;
        }
        if (file.exists()) {
            String filename = file.getName();
            String extension = "";

            // Split filename between base and extension
            int dotIndex = filename.lastIndexOf('.');
            // dotIndex > 0 leaves names such as ".nomedia" or "file" whole, with no '-' separator,
            // so their numbers are appended directly.
            if (dotIndex > 0) {
                String base = filename.substring(0, dotIndex) + '-';
                extension = filename.substring(dotIndex);
                filename = base;
            }

            // Use the highest existing number plus one
            int filenameLength = filename.length();
            int extensionLength = extension.length();
            int value = 0;
            String[] children = parent.list();
            for (String child : children) {
                if (child.startsWith(filename)
                        && (child.endsWith(extension))) {
                    int end = child.length() - extensionLength;
                    if (end - filenameLength > 0) {
                        String number = child.substring(filenameLength, end);
                        try {
                            value = Math.max(Integer.parseInt(number), value);
                        } catch (NumberFormatException e) {
                            // ignored
                        }
                    }
                }
            }
            // Example: for a.apk with a.apk, a-1.apk and a-3.apk present, the prefix "a-" and
            // suffix ".apk" yield 1 and 3, so value becomes 4 and the file is a-4.apk; a middle
            // part that is not an integer is skipped.
            value++;
            file = new File(parent, filename + value + extension);
        }
        try {
            // createNewFile returns false if the name was taken in the meantime, which gives null
            // instead of reusing an existing file.
            if (!file.createNewFile()) {
                file = null;
            }
        } catch (IOException e) {
            file = null;
            e.printStackTrace();
        }
        return file;
    }

    private static String getExternalTmpDir() {
        return AppContextHolder.getContext().getExternalCacheDir() + File.separator + TMP_DIR_NAME;
    }

    private static String getInternalTmpDir() {
        return AppContextHolder.getContext().getCacheDir() + File.separator + TMP_DIR_NAME;
    }


    /**
     * 任务列表状态变更监听
     */
    interface TaskStateListener {
        /**
         * onTaskError covers both a URL-less task rejected by addTask and a failed download;
         * onTaskAdded is sent only for tasks that are stored and started.
         */
        void onTaskAdded(DownloadTask task);

        void onTaskProgress(DownloadTask task);

        void onTaskSuccess(DownloadTask task);

        void onTaskError(DownloadTask task);

        void onTaskCancelled(DownloadTask task);
    }

    /**
     * 状态回调监听
     */
    public interface StatusCallback {
        /**
         * Per-URL form of the same events without the task object, registered through
         * registerCallback.
         */
        void onAdded();

        void onProgress();

        void onSuccess();

        void onError();

        void onCancel();
    }

    /**
     * 内置的状态监听
     */
    private final TaskStateListener internalListener = new TaskStateListener() {

        @Override
        public void onTaskAdded(DownloadTask task) {
            // Each event reaches only the callback registered for that task's URL.
            if(callbacks.containsKey(task.getUrl())){
                callbacks.get(task.getUrl()).onAdded();
            }
        }

        @Override
        public void onTaskProgress(DownloadTask task) {
            if(callbacks.containsKey(task.getUrl())){
                callbacks.get(task.getUrl()).onProgress();
            }
        }

        @Override
        public void onTaskSuccess(DownloadTask task) {
            if(callbacks.containsKey(task.getUrl())){
                callbacks.get(task.getUrl()).onSuccess();
                // Terminal events remove the callback, so a later task on the same URL only
                // reports to a newly registered one.
                callbacks.remove(task.getUrl());
            }
        }

        @Override
        public void onTaskError(DownloadTask task) {
            if(callbacks.containsKey(task.getUrl())){
                callbacks.get(task.getUrl()).onError();
                callbacks.remove(task.getUrl());
            }
        }

        @Override
        public void onTaskCancelled(DownloadTask task) {
            if(callbacks.containsKey(task.getUrl())){
                callbacks.get(task.getUrl()).onCancel();
                callbacks.remove(task.getUrl());
            }
        }
    };

    /**
     * 单个任务状态监听
     */
    private final DownloadTask.TaskListener taskListener = new DownloadTask.TaskListener() {
        @Override
        public void onProgress(DownloadTask task) {
            for (TaskStateListener listener : listeners) {
                listener.onTaskProgress(task);
            }
        }

        @Override
        public void onSuccess(DownloadTask task) {
            // Removes before notifying so listeners see the updated set; e.g. the service's
            // refreshForeground leaves the foreground when this was the last task.
            removeTask(task);
            for (TaskStateListener listener : listeners) {
                listener.onTaskSuccess(task);
            }
        }

        @Override
        public void onError(DownloadTask task) {
            removeTask(task);
            for (TaskStateListener listener : listeners) {
                listener.onTaskError(task);
            }
        }

        private void removeTask(DownloadTask task) {
            // Empty URLs never enter the map, so there is nothing to remove for them.
            if (!TextUtils.isEmpty(task.getUrl())) {
                tasks.remove(task.getUrl());
            }
        }
    };

}
