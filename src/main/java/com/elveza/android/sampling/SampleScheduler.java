/*
 * Runs the sampling module's three repeating background jobs: a control request, clock sync and
 * log upload. The control job posts a JSON description of the device and app to the control URL.
 * Each successful reply applies the returned settings, then reschedules the control job, the NTP
 * sync loop and the log-commit loop. Every job's start callback swaps itself into jobMap under a
 * fixed key and cancels the job that held that key before, so repeated successes replace loops
 * rather than stacking them. The commit job's first run queues cached "sample" files from the last
 * week. Later runs also queue dated log files from the log directory, pack them into size-limited
 * JSON batches, upload each batch and delete the packed files.
 */
package com.elveza.android.sampling;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.httpcache.CacheUtils;
import com.elveza.android.sampling.response.ControlResponse;
import com.elveza.android.sampling.response.SampleMsgResponse;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.log.Logger3;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.WeakHashMap;

import okhttp3.Request;

import static com.elveza.config.SpeedMeasureConfig.ctrlFileName;
import static com.elveza.config.SpeedMeasureConfig.ctrlInterval;
import static com.elveza.config.SpeedMeasureConfig.ctrlUrl;
import static com.elveza.config.SpeedMeasureConfig.isGetControlMsg;
import static com.elveza.config.SpeedMeasureConfig.isOpenSampling;
import static com.elveza.config.SpeedMeasureConfig.logFilePath;
import static com.elveza.config.SpeedMeasureConfig.ntpInterval;
import static com.elveza.config.SpeedMeasureConfig.ntps;
import static com.elveza.config.SpeedMeasureConfig.postInterval;
import static com.elveza.config.SpeedMeasureConfig.uploadLogFileUrl;
import static com.elveza.config.SpeedMeasureConfig.uploadMaxSize;
import static java.util.concurrent.TimeUnit.DAYS;

/**
 * 启动控制消息请求、Ntp服务同步和定期采集网络请求日志提交服务器任务
 */
class SampleScheduler {
    /**
     * One entry per job kind, keyed by the control job's class simple name, "NtpJob" or the commit
     * job's class simple name; it holds the job that started last.
     */
    private static final WeakHashMap<String, Job> jobMap = new WeakHashMap<>();
    /**
     * Counts upload failures; see the onFailure callback in uploadBatch for how it cycles between
     * 0 and 3.
     */
    private static int retryCount = 0;  //文件提交重试次数
    /**
     * Resolved once at class load from logFilePath; scanOldSampleFiles and the cache file paths
     * read logFilePath again on each call instead.
     */
    private static File logDir = new File(logFilePath.get());
    /**
     * Formats epoch milliseconds divided by 1000 as seconds with three decimals, e.g.
     * 1700000000123 ms becomes "1700000000.123".
     */
    private static DecimalFormat timeFormat = new DecimalFormat("###.000");
    /**
     * Cleared when the control job starts its work and set again by every callback of its request;
     * while false the control loop's life reports sleeping instead of running.
     */
    private static boolean controlEnabled = true;  //防止控制消息连续调用标志
    /**
     * While true, the next commit run only scans cached sample files; an upload failure sets it
     * again so the following run rescans.
     */
    private static boolean initialScanPending = true;
    /**
     * Upload queue shared by both scans and emptied at the end of each upload pass; files left on
     * disk are found again by the next scan.
     */
    private static List<File> pendingFiles = new ArrayList<>();

    /**
     * The duration in milliseconds is both the loop interval and, unless immediate is set, the
     * first delay. The loop dies once isGetControlMsg turns false.
     */
    static void scheduleControlMsg(long duration, boolean immediate) {
        try {
            ControlMsgJob.create().loop().setLives(new LoopJob.Life[]{new LoopJob.IntervalLife(duration) {
                @Override
                public LoopJob.Life.State getState(LoopJob loopJob) {
                    if (isGetControlMsg.get()) {
                        // Sleeping while a request is in flight keeps a new control request from
                        // starting before the previous one has answered.
                        return controlEnabled ? super.getState(loopJob) : LoopJob.Life.State.STATE_SLEEPING;
                    }
                    return LoopJob.Life.State.STATE_DEAD;
                }
            }}).setDelay(immediate ? 0 : duration).onStart(new JobCallback2() {
                @Override
                public void run(Job job) {
                    // Remove, cancel and put happen under one lock, so two jobs of the same kind
                    // starting together still leave a single entry.
                    synchronized (jobMap) {
                        Job toDestroy = jobMap.remove(
                                ControlMsgJob.class.getSimpleName());
                        if (toDestroy != null) {
                            toDestroy.cancel();
                        }

                        jobMap.put(ControlMsgJob.class.getSimpleName(), job);
                    }
                }
            }).start();
        } catch (Exception e) {
            // Any failure while building or starting the loop is only logged; the caller is not
            // told.
            Logger3.logException(e);
        }
    }

    /**
     * 按ntpInterval配置的分钟间隔进行Ntp同步
     */
    private static void scheduleNtpSync() {
        try {
            NtpClock ntpClock = NtpClock.getInstance();
            // Builds a sync job over the configured NTP servers and wraps it in a loop; the
            // wrapper may be null, in which case nothing is scheduled.
            LoopJob job = ntpClock.createLoopJob(ntpClock.createSyncJob(ntps.get(), 4000));
            if (job != null) {
                // ntpInterval is in minutes, so 10 becomes 10 * 1000 * 60 = 600000 ms.
                job.setLives(new LoopJob.Life[]{new LoopJob.IntervalLife(ntpInterval.get() * 1000 * 60) {
                    @Override
                    public LoopJob.Life.State getState(LoopJob loopJob) {
                        if (isGetControlMsg.get()) {
                            LoopJob.Life.State result = super.getState(loopJob);
                            // Each time the interval fires, the clock is marked unsynchronized
                            // before the sync job runs again.
                            if (result == LoopJob.Life.State.STATE_ALIVE) {
                                NtpClock.synced = false;
                            }
                            return result;
                        }
                        return LoopJob.Life.State.STATE_DEAD;
                    }
                }})
                        .setTag("NtpJob")
                        .onStart(new JobCallback2() {
                            @Override
                            public void run(Job job) {
                                synchronized (jobMap) {
                                    Job toDestroy = jobMap.remove("NtpJob");
                                    if (toDestroy != null) {
                                        toDestroy.cancel();
                                    }

                                    jobMap.put("NtpJob", job);
                                }
                            }
                        })
                        .start();
            }
        } catch (Exception e) {
            Logger3.logException(e);
        }
    }

    /**
     * 按postInterval配置的秒间隔运行批量打包上传Job
     */
    private static void scheduleCommitLog() {
        try {
            // postInterval is in seconds, e.g. 30 becomes 30000 ms. Unlike the other two loops,
            // this life never checks isGetControlMsg and no first delay is set.
            CommitLogFileJob.create().loop().setLives(new LoopJob.Life[]{new LoopJob.IntervalLife(postInterval.get() * 1000)})
                    .onStart(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            synchronized (jobMap) {
                                Job toDestroy = jobMap.remove(CommitLogFileJob.class.getSimpleName());
                                if (toDestroy != null) {
                                    toDestroy.cancel();
                                }

                                jobMap.put(CommitLogFileJob.class.getSimpleName(), job);
                            }
                        }
                    })
                    .start();
        } catch (Exception e) {
            Logger3.logException(e);
        }
    }

    /**
     * Returns true only when both the response and its sampling config are present. The sampling
     * switch is applied even when the config is missing.
     */
    private static boolean applyControlResponse(ControlResponse controlResp) {
        if (controlResp != null) {
            //控制开关状态
            isOpenSampling.update(controlResp.getEnableSampling());

            ControlResponse.SamplingConfig conf = controlResp.getSamplingConfig();
            if (conf != null) {
                // The control interval is in minutes. Values above 4 are stored, 1 to 4 leave the
                // previous value, and 0 or less stops control polling and sampling; e.g. 3 changes
                // nothing.
                if (conf.getCtrlInterval() > 4) {
                    ctrlInterval.update(conf.getCtrlInterval());
                } else if (conf.getCtrlInterval() <= 0) {
                    //停止定期请求服务器的控制消息
                    isGetControlMsg.update(false);
                    //停止数据采集服务
                    isOpenSampling.update(0);
                }

                // NTP interval values of 4 or less are ignored, with no shutdown branch.
                if (conf.getNtpInterval() > 4) {
                    ntpInterval.update(conf.getNtpInterval());
                }

                // A post interval of 0 or less turns sampling off but leaves control polling
                // running.
                if (conf.getPostInterval() > 4) {
                    postInterval.update(conf.getPostInterval());
                } else if (conf.getPostInterval() <= 0) {
                    isOpenSampling.update(0);
                }

                //更新采集的网络链接配置
                SpeedSampler.getInstance().setSamplingItems(conf.getItems());
                return true;
            }
        }

        return false;
    }

    //控制消息请求任务
    static class ControlMsgJob extends Job {
        /**
         * Name and tag are the same simple name that scheduleControlMsg uses as its jobMap key.
         */
        private ControlMsgJob() {
            setName(ControlMsgJob.class.getSimpleName());
            setTag(ControlMsgJob.class.getSimpleName());
        }

        public static ControlMsgJob create() {
            return new ControlMsgJob();
        }

        private static void sendControlRequest() {
            byte[] body = buildControlBody();

            if (body != null) {
                // The cache file lives in the log directory; collectPendingFiles skips names
                // starting with ctrlFileName, so it is never uploaded as a log.
                File cacheFile = new File(logFilePath.get(), ctrlFileName.get());
                CacheUtils.requestWithCache(ctrlUrl.get(), body, cacheFile,
                        new CacheUtils.ResponseCallback<ControlResponse>() {
                            @Override
                            public boolean shouldCache() {
                                return true;
                            }

                            // Each success reschedules all three loops. The control loop restarts
                            // with a full ctrlInterval delay, e.g. 5 minutes gives 300000 ms, and
                            // the start callbacks cancel the loops being replaced.
                            @Override
                            public void onSuccess(ControlResponse result) {
                                //应用配置
                                applyControlResponse(result);
                                //定期向服务器请求控制消息
                                scheduleControlMsg(ctrlInterval.get() * 60 * 1000, false);
                                //开始定期同步ntp服务器时间
                                scheduleNtpSync();
                                //开始定期批量打包上传文件
                                scheduleCommitLog();
                                controlEnabled = true;
                            }

                            @Override
                            public void onFailure(Request request, File file, Exception e) {
                                controlEnabled = true;
                                Logger3.logException(e);
                            }

                            @Override
                            public void onError(Exception e) {
                                controlEnabled = true;
                            }
                        });
            }
        }

        /**
         * Builds the JSON by string concatenation. Only the user name and app label go through
         * escapeJson; the other values are appended as they come. Here "time" is a quoted string,
         * while packLogFiles writes it as a bare number.
         */
        private static byte[] buildControlBody() {
            StringBuilder singleControlBuilder = new StringBuilder();
            try {
                singleControlBuilder
                        .append("{").append("\"version\":\"phone_1000\",")
                        .append("\"time\":\"").append(timeFormat.format(NtpClock.getInstance().currentTimeMillis() * 1.0 / 1000)).append("\",")
                        .append("\"data\":").append("{")

                        .append("\"device_id\":\"").append(deviceId()).append("\",")
                        .append("\"uid\":\"").append(uid()).append("\",")
                        .append("\"uname\":\"").append(escapeJson(uname())).append("\",")
                        .append("\"network\":\"").append(networkType()).append("\",")
                        .append("\"app_name\":\"").append(escapeJson(appName())).append("\",")
                        .append("\"app_version\":\"").append(appVersion()).append("\",")
                        .append("\"device_type\":\"").append(deviceType()).append("\",")
                        .append("\"os_type\":\"").append(osType()).append("\",")
                        .append("\"prison_break\":\"").append(prisonBreakStatus()).append("\"")

                        .append("}}");

                // UTF-8 is a charset every Java platform must support, so the catch branch is not
                // expected in practice.
                return singleControlBuilder.toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger3.logException(e);
                return null;
            }
        }

        @Override
        protected Job.State doWork() {
            // Cleared before the request so the loop sleeps until a callback resets it. The job
            // reports success straight away; the reply is handled only in the callbacks.
            controlEnabled = false;
            sendControlRequest();
            return Job.State.success();
        }

        static String deviceId() {
            return DeviceIdFacade.getDeviceIdCompat(AppContextHolder.getContext());
        }

        /**
         * Maps types 1 to 4 to names, with anything else "UNKNOWN", then appends the SIM operator
         * code. E.g. type 1 with no operator gives "WIFI_UNKNOWN".
         */
        private static String networkType() {
            int type = NetworkUtil.getNetWorkType(AppContextHolder.getContext()).value;
            String netType = "UNKNOWN";
            if (type == 1) {
                netType = "WIFI";
            } else if (type == 2) {
                netType = "GPRS";
            } else if (type == 3) {
                netType = "3G";
            } else if (type == 4) {
                netType = "4G";
            }

            String netCompany = "";
            try {
                // Any exception here, such as a missing service, leaves the operator empty, which
                // becomes "UNKNOWN" below.
                TelephonyManager manager = (TelephonyManager) AppContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                netCompany = manager.getSimOperator();
            } catch (Exception e) {
                //获取失败时运营商保持为空
            }

            return netType + "_" + (TextUtils.isEmpty(netCompany) ? "UNKNOWN" : netCompany);
        }

        /**
         * Reads the display label of the app's own package and falls back to "default" on any
         * exception.
         */
        private static String appName() {
            String name = "default";
            try {
                name = AppContextHolder.getContext().getPackageManager()
                        .getPackageInfo(AppContextHolder.getContext().getApplicationContext().getPackageName(), 0)
                        .applicationInfo
                        .loadLabel(AppContextHolder.getContext().getPackageManager()).toString();
            } catch (Exception e) {
                Logger3.logException(e);
            }

            return name;
        }

        private static int appVersion() {
            return AppUtil2.getVersionCode();
        }

        private static String deviceType() {
            return DeviceUtils.getModel();
        }

        private static String osType() {
            // Joins the model, the SDK string and the release version with commas.
            return Build.MODEL + "," + Build.VERSION.SDK + "," + Build.VERSION.RELEASE;
        }

        /**
         * Reads the static field mUser of a class found by name through reflection, then that
         * object's UID field. It returns "guest" when the value is empty or any step throws,
         * including a null mUser.
         */
        private static String uid() {
            String uid = "guest";
            try {
                Class cls = Class.forName("com.elveza.account.a");
                Field clsField = cls.getDeclaredField("mUser");
                clsField.setAccessible(true);
                Object obj = clsField.get(null);
                Field field = obj.getClass().getDeclaredField("UID");
                field.setAccessible(true);
                String temp = (String) field.get(obj);
                uid = TextUtils.isEmpty(temp) ? uid : temp;
            } catch (Exception e) {
                Logger3.logException(e);
            }
            return uid;
        }

        /**
         * Same reflective path as uid, reading the UName field, with the same "guest" fallback.
         */
        private static String uname() {
            String name = "guest";
            try {
                Class cls = Class.forName("com.elveza.account.a");
                Field clsField = cls.getDeclaredField("mUser");
                clsField.setAccessible(true);
                Object obj = clsField.get(null);
                Field field = obj.getClass().getDeclaredField("UName");
                field.setAccessible(true);
                String temp = (String) field.get(obj);
                name = TextUtils.isEmpty(temp) ? name : temp;
            } catch (Exception e) {
                Logger3.logException(e);
            }
            return name;
        }

        private static int prisonBreakStatus() {
            return 0;
        }

        /**
         * Backslashes are replaced before quotes so the backslashes added for quotes are not
         * doubled again; a"b\ becomes a\"b\\.
         */
        private static String escapeJson(String value) {
            return value.replace("\\", "\\\\").replace("\"", "\\\"");
        }
    }

    private static class CommitLogFileJob extends Job {
        /**
         * One 8 KB buffer is shared by every file read in packLogFiles.
         */
        private static final byte[] copyBuffer = new byte[8 * 1024];
        /**
         * Incremented on every batch so cache names with the same last sample time stay distinct.
         */
        private static int batchSeq = 0;

        private CommitLogFileJob() {
            setName(CommitLogFileJob.class.getSimpleName());
            setTag(CommitLogFileJob.class.getSimpleName());
        }

        public static CommitLogFileJob create() {
            return new CommitLogFileJob();
        }

        /**
         * A file that cannot be deleted is only logged; it stays on disk, and a later
         * collectPendingFiles pass can queue it again.
         */
        private static void deleteFiles(List<File> toBeDelFiles) {
            if (toBeDelFiles != null) {
                for (File file : toBeDelFiles) {
                    if (!file.delete()) {
                        Logger3.e(file.getName() + "clear failed");
                    }
                }
            }
        }

        //check pending log files, if some exist, pack and upload them
        private static void uploadPendingFiles() {
            // Returns early when the queue is empty after collecting, which covers a missing or
            // empty log directory.
            if (collectPendingFiles()) {
                List<File> files = new ArrayList<>();
                int totalSize = 0;
                // Walks from the last index down, batching files while the running total stays
                // under uploadMaxSize KB. A file that pushes the total to the limit is left out:
                // the current batch is sent, the total restarts at 0, and that file stays on disk
                // for a later pass. A file that reaches the limit by itself is sent alone. With a
                // limit of 100 (102400 bytes) and files of 61440 then
                // 51200 bytes, the second file brings the total to 112640, so only the first is
                // sent.
                for (int i = pendingFiles.size() - 1; i >= 0; --i) {  //单次上传可以适当限制一下大小,防止一次打包太多流量大
                    File file = pendingFiles.get(i);
                    totalSize += file.length();
                    if (totalSize < uploadMaxSize.get() * 1024) {
                        files.add(file);
                        // Reaching index 0 with the total still under the limit sends the last
                        // open batch.
                        if (i == 0) {
                            uploadBatch(packLogFiles(files), files);
                        }
                    } else {
                        // If the very first file examined already reaches the limit, files is
                        // empty here; packLogFiles then returns null and uploadBatch does nothing.
                        uploadBatch(packLogFiles(files), files);
                        files.clear();
                        totalSize = 0;
                        if (file.length() >= uploadMaxSize.get() * 1024) {
                            files.add(file);
                            uploadBatch(packLogFiles(files), files);
                            files.clear();
                        }
                    }
                }
                // The whole queue is cleared, including files left out of a batch; they are still
                // on disk and get queued again by the next scan.
                pendingFiles.clear();
            }
        }

        /**
         * The cache file is named sample_<lastSampleTime>_<seq>, the pattern scanOldSampleFiles
         * parses. The listed files are deleted once the request call returns, without waiting for
         * the callbacks.
         */
        private static void uploadBatch(byte[] body, List<File> files) {
            if (body != null) {
                File cacheFile = new File(logFilePath.get(),
                        String.format("sample_%s_%d", SpeedSampler.getInstance().getLastSampleTime(), batchSeq++));
                CacheUtils.requestWithCache(uploadLogFileUrl.get(), body, cacheFile,
                        new CacheUtils.ResponseCallback<SampleMsgResponse>() {
                            @Override
                            public boolean shouldCache() {
                                return true;
                            }

                            @Override
                            public void onSuccess(SampleMsgResponse result) {

                            }

                            @Override
                            public void onFailure(Request request, File file, Exception e) {
                                // Failures at counts 0, 1 and 2 raise the count and request a
                                // rescan; the fourth failure in a row resets it to 0 without a
                                // rescan.
                                if (retryCount < 3) {
                                    ++retryCount;
                                    initialScanPending = true;
                                } else {
                                    retryCount = 0;
                                }
                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });
            }

            if (files != null && files.size() > 0) {
                deleteFiles(files);
            }
        }

        /**
         * Each file's raw content becomes one array element. E.g. files holding {"a":1} and
         * {"b":2} give {"version":"phone_1000","time":1700000000.123,"data":[{"a":1},{"b":2}]}.
         * Any I/O exception is logged and null is returned.
         */
        private static byte[] packLogFiles(List<File> files) {
            if (files != null && files.size() > 0) {
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    baos.write(
                            String.format("{\"version\":\"phone_1000\",\"time\":%s,\"data\":[",
                                    timeFormat.format(NtpClock.getInstance().currentTimeMillis() * 1.0 / 1000)).getBytes("UTF-8"));
                    for (int i = 0; i < files.size(); ++i) {
                        File file = files.get(i);
                        if (i != 0) {
                            baos.write(",".getBytes("UTF-8"));
                        }

                        FileInputStream fis = new FileInputStream(file);
                        int len;
                        while ((len = fis.read(copyBuffer)) != -1) {
                            baos.write(copyBuffer, 0, len);
                        }
                        fis.close();
                    }
                    baos.write("]}".getBytes("UTF-8"));
                    byte[] body = baos.toByteArray();
                    baos.close();
                    return body;
                } catch (Exception e) {
                    Logger3.logException(e);
                }
            }

            return null;
        }

        /**
         * Creates the directory if it is missing. Returns true whenever the queue is non-empty, so
         * sample files queued earlier by scanOldSampleFiles also count.
         */
        private static boolean collectPendingFiles() {
            if (logDir.exists() || logDir.mkdir()) {
                File[] files = logDir.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        String fileName = file.getName();
                        //控制消息缓存文件或请求采集文件
                        if (!fileName.startsWith(ctrlFileName.get()) && !fileName.startsWith("sample")) {
                            //其他文件
                            String[] parts = fileName.split("_");
                            // Names with more than four "_" parts are read as
                            // year_month_day_hour_minute. Other names are deleted, apart from the
                            // control cache and sample files skipped above.
                            if (parts.length > 4) {  //xxxx_xx_xx_xx_xx
                                // The deprecated Date constructor takes the year minus 1900 and a
                                // zero-based month, hence the two subtractions; time is local.
                                long fileTime = new Date(Integer.parseInt(parts[0]) - 1900,
                                        Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]),
                                        Integer.parseInt(parts[3]), Integer.parseInt(parts[4])).getTime();

                                // Age is measured from the last sample time, not from the current
                                // time. Files more than 604800000 ms older are deleted; exactly
                                // seven days is kept.
                                if (SpeedSampler.getInstance().getLastSampleTime() - fileTime > DAYS.toMillis(7)) {
                                    //超过一周没上传给删除
                                    if (!file.delete()) {
                                        Logger3.e(file.getAbsolutePath() + " delete failed");
                                    }
                                } else {
                                    //未超过一周的继续上传
                                    if (!pendingFiles.contains(file)) {
                                        // The contains check stops a file that is still queued
                                        // from being added twice.
                                        pendingFiles.add(file);
                                    }
                                }
                            } else {
                                //不符合命名规则的日志文件
                                if (!file.delete()) {
                                    Logger3.e("Other file(" + file.getAbsolutePath()
                                            + ") delete failed");
                                }
                            }
                        }
                    }
                }

                return pendingFiles.size() > 0;
            }
            return false;
        }

        /**
         * Reads parts[1] of names like sample_<time>_<seq> as milliseconds. Files strictly newer
         * than seven days are queued with no duplicate check; older ones and names without "_" are
         * deleted. A file whose time does not parse is logged and left alone.
         */
        private static void scanOldSampleFiles() {
            try {
                File dir = new File(logFilePath.get());
                if (dir.exists()) {
                    File[] files = dir.listFiles();
                    if (files != null && files.length > 0) {
                        for (File file : files) {
                            try {
                                String name = file.getName();
                                if (name.startsWith("sample")) {
                                    String[] parts = name.split("_");
                                    if (parts.length > 1) {
                                        long fileTime = Long.valueOf(parts[1]);
                                        if (SpeedSampler.getInstance().getLastSampleTime() - fileTime < DAYS.toMillis(7)) {
                                            pendingFiles.add(file);
                                        } else if (!file.delete()) {
                                            Logger3.e(file.getAbsolutePath() + "delete failed");
                                        }
                                    } else {
                                        if (!file.delete()) {
                                            Logger3.e("A week ago file _"
                                                    + file.getAbsolutePath() + "_ delete failed");
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Logger3.logException(e);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger3.logException(e);
            }
        }

        @Override
        protected Job.State doWork() {
            // The first run only queues old sample files; they are uploaded on the next interval
            // together with whatever collectPendingFiles finds.
            if (initialScanPending) {
                initialScanPending = false;
                //启动时首先扫描一周内的缓存请求采集数据
                scanOldSampleFiles();
            } else {
                //判断是否存在需要上传的文件
                uploadPendingFiles();
            }

            return Job.State.success();
        }
    }
}
