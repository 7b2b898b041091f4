/*
 * Manages downloaded replay files in two tiers: a static in-memory map of parsed results keyed by
 * absolute file path, and on-disk directories that are tracked for periodic cleanup. download()
 * prepares the target directory and fetches one file through ReplayFileLoader. DownloadToDiskJob
 * runs that download in the background, skips a URL another job already holds, and on success
 * evicts the memory entry and registers the file's directory. Registering a directory starts the
 * cleaner, which deletes files older than three days or dated more than five minutes ahead,
 * skipping files marked in use. All state is static and shared by every caller.
 */
package com.elveza.android.sdk.net.replay.cache;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.sdk.net.replay.market.file.ReplayFileLoader;
import com.elveza.android.util.log.Logger3;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReplayCache {
    /**
     * @return 下载状态
     */
    public static Job.State download(String TAG, ReplayFileLoader.OrderQueueRequestInfo task) throws Exception {
        Logger3.debug(TAG, "download start: " + task.url);
        File localDir = new File(task.localDir);
        // A regular file at the directory path would block mkdirs, so it is deleted first. If it
        // cannot be removed, the download is abandoned.
        if (localDir.exists() && localDir.isFile() && !localDir.delete()) {
            Logger3.debug(TAG, "download fail! (local dir is a file and not removable) ->" + task.localDir);
            return Job.State.failure("download fail!");
        } else if (!localDir.exists() && !localDir.mkdirs()) {
            Logger3.debug(TAG, "download fail! (local dir can't be created) ->" + task.localDir);
            return Job.State.failure("download fail!");
        }
        File localFile = ReplayFileLoader.download(task.url, task.localDir, task.fileName);
        if (localFile != null && localFile.exists()) {
            Logger3.debug(TAG, "download OK");
            return Job.State.success();
        } else {
            Logger3.debug(TAG, "download fail!");
            return Job.State.failure("download fail!");
        }
    }

    /**
     * runningTasks is shared by all instances and keys in-flight downloads by URL.
     */
    public static class DownloadToDiskJob extends Job {
        private static final ConcurrentHashMap<String, String> runningTasks = new ConcurrentHashMap<>();

        private final ReplayFileLoader.OrderQueueRequestInfo task;
        /**
         * ReplayJob passes its cache file here, not a directory. Its absolute path is the
         * memory-cache key, and its parent directory is the one that gets registered.
         */
        private final File localDir;

        public DownloadToDiskJob(ReplayFileLoader.OrderQueueRequestInfo task, File localDir) {
            super("ReplayCache.DownLoadToDiskJob");
            setName("ReplayCache.DownLoadToDiskJob");

            this.task = task;
            this.localDir = localDir;
        }

        @Override
        protected void onStart() {
            // putIfAbsent checks and claims the URL in one atomic step, so of two jobs started
            // together for the same URL only one proceeds, and the other cancels itself.
            if (runningTasks.putIfAbsent(task.url, "") != null) {
                // 已有任务在下载，取消当前任务
                Logger3.debug("ReplayCache.DownLoadToDiskJob", "download cancelled! (same task is running) ->" + task.url);
                cancel();
            } else {
                runningTasks.put(task.url, "");
                // Releasing the claim when the job finishes lets a later refresh of the same URL
                // run.
                addCallback(new JobCallback() {
                    @Override
                    public void onFinished(Job job) {
                        runningTasks.remove(task.url);
                        Logger3.debug("ReplayCache.DownLoadToDiskJob", "download complete! ->" + task.url);
                        super.onFinished(job);
                    }
                });
            }
        }

        @Override
        protected State doWork() {
            try {
                Job.State result = download("ReplayCache.DownLoadToDiskJob", task);
                if (result.isSuccess()) {
                    // Evicting the parsed entry makes the next ReplayJob re-parse the freshly
                    // written file instead of serving old data.
                    MemoryCache.remove(localDir.getAbsolutePath());
                    DiskCache.registerDir(localDir);
                }
                return result;
            } catch (Exception e) {
                return Job.State.failure("download fail!");
            }
        }
    }

    /**
     * cacheDirs holds the directories the cleaner scans. activeFiles holds the absolute paths of
     * files being read, and only its keys matter.
     */
    public static class DiskCache {
        private static final ConcurrentHashMap<String, File> cacheDirs = new ConcurrentHashMap<>();
        private static final ConcurrentHashMap<String, String> activeFiles = new ConcurrentHashMap<>();

        public static final Job cleaner = new Job() {
            {
                setName("ReplayCache.Disk.CLEANER");
            }

            @Override
            protected State doWork() {
                // chance sets two limits. A directory with 128 entries or fewer is dropped from
                // the registry instead of cleaned, and at most 128 / 20 + 1 = 7 files are deleted
                // per directory in one pass.
                long chance = 128;
                Iterator<Map.Entry<String, File>> iter = cacheDirs.entrySet().iterator();
                int cDir = 0, cFile = 0;
                long now = System.currentTimeMillis();
                Logger3.debug("ReplayCache.Disk.CLEANER", "clean start!");
                while (iter.hasNext()) {

                    File cacheDir = iter.next().getValue();

                    if (cacheDir != null && cacheDir.exists() && cacheDir.isDirectory()) {
                        int cFilePen = 0;
                        File[] files = cacheDir.listFiles();
                        // Dropping a directory only stops the scan of it; a later registerDir for
                        // a file inside it adds it back.
                        if (files.length <= chance) {
                            iter.remove();
                        } else {
                            cDir++;
                            for (int i = 0; i < files.length; i++) {
                                if (files[i].isFile() && files[i].exists()) {
                                    // For example, with now = 1 000 000 000 and lastModified = 1
                                    // 000 400 000, age is -400 000, which is below -300 000, so
                                    // the file counts as dated too far ahead.
                                    long age = now - files[i].lastModified();
                                    // 文件过旧或时间超前太多时可删除
                                    if (age >= CLEAN_THRESHOLD || age <= -TINY_THRESHOLD) {
                                        // Holding the activeFiles lock across the check and the
                                        // delete means markInUse, which takes the same lock,
                                        // cannot mark a file between the check and its deletion.
                                        synchronized (activeFiles) {
                                            if (!activeFiles.containsKey(files[i].getAbsolutePath())) {
                                                files[i].delete();
                                                cFile++;
                                                ++cFilePen;
                                                // 每个目录单次最多删除 chance / 20 + 1 个文件
                                                if (cFilePen > chance / 20) {
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                Logger3.debug("ReplayCache.Disk.CLEANER", "clean end! [dirs|files]=" + cDir + "|" + cFile);
                return Job.State.success();
            }
        }.repeatable().delay(60 * 1000);


        /**
         * 3 days = 259 200 000 ms.
         */
        private static final long CLEAN_THRESHOLD = 3L * 24L * 60L * 60L * 1000L;
        /**
         * 5 minutes = 300 000 ms. It is both the freshness window of isRecent and the tolerance
         * for future timestamps.
         */
        private static final long TINY_THRESHOLD = 5 * 60 * 1000;

        /**
         * Returns true only for an existing regular file modified strictly within five minutes
         * either side of now. For example, a file modified 299 999 ms ago is recent, but one
         * modified 300 000 ms ago is not.
         */
        public static boolean isRecent(File targetFile) {
            if (targetFile.exists() && targetFile.isFile()) {
                long now = System.currentTimeMillis();
                long lastModified = targetFile.lastModified();
                long i = now - lastModified;
                if (i < TINY_THRESHOLD && i > -TINY_THRESHOLD) {
                    return true;
                }
            }
            return false;
        }

        public static void markInUse(File file) {
            synchronized (activeFiles) {
                activeFiles.put(file.getAbsolutePath(), "");
            }
        }

        public static void markReleased(File file) {
            activeFiles.remove(file.getAbsolutePath());
        }

        /**
         * Takes a file, not a directory. It does nothing unless the file exists and is not a
         * directory, and its parent directory exists; then that parent is registered.
         */
        public synchronized static void registerDir(File file) {
            if (file == null || file.isDirectory() || !file.exists()) {
                return;
            }
            File dir = file.getParentFile();
            if (dir == null || !dir.isDirectory() || !dir.exists()) {
                return;
            }

            registerCleanupDir(dir);
        }

        /**
         * Returns the argument only when it exists and is not a directory, otherwise null.
         */
        public synchronized static File existingFile(File file) {
            if (file == null || file.isDirectory() || !file.exists()) {
                return null;
            }
            return file;
        }

        private static void registerCleanupDir(File dir) {
            // Each registration calls cleaner.start(). Directories are keyed by absolute path, so
            // registering the same one twice keeps one entry.
            cleaner.start();
            cacheDirs.put(dir.getAbsolutePath(), dir);
        }
    }

    /**
     * A least-recently-used cache of at most six parsed results. keyOrder runs from the least to
     * the most recently used key, and every method synchronizes on the class.
     */
    public static class MemoryCache {
        private static final LinkedList<String> keyOrder = new LinkedList<>();
        private static final HashMap<String, TypedDataMap> cache = new HashMap<>();

        private static final int capacity = 6;

        public static synchronized void put(String key, TypedDataMap data) {
            // Evicts only when the key is new and the cache is full. With A to F stored, putting G
            // polls A from the head and drops its data, while re-putting C evicts nothing and
            // moves C to the tail.
            if (!keyOrder.contains(key) && keyOrder.size() >= capacity) {
                String oldKey = keyOrder.poll();
                cache.remove(oldKey);
            }
            keyOrder.remove(key);
            keyOrder.offer(key);
            cache.put(key, data);
        }

        public static synchronized TypedDataMap get(String key) {
            TypedDataMap data = cache.get(key);
            // containsKey, not a null check, decides whether the key moves to the tail, so a key
            // stored with null data is still refreshed.
            if (cache.containsKey(key)) {
                keyOrder.remove(key);
                keyOrder.offer(key);
            }
            return data;
        }

        public static synchronized void remove(String file) {
            keyOrder.remove(file);
            cache.remove(file);
        }
    }

}
