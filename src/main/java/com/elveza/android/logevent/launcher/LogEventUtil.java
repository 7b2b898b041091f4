/*
 * Times startup stages by name and reports them together once startup ends. begin creates a
 * timestamped Recorder per name in the shared, insertion-ordered recorders map; finish stamps its
 * end time and, for three named stages, runs a follow-up step; complete closes the cold or hot
 * boot record, sends every recorder as a JSON-like string through Tracking under one random
 * uniqueId, then clears all state for the next launch. Most other public methods forward to begin,
 * finish or complete, while logStart and logEnd time a single stage into the log only. Access to
 * recorders is guarded by locking the map itself.
 */
package com.elveza.android.logevent.launcher;

import android.support.annotation.NonNull;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.AppUtil2;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用来监控 Application 启动时间信息
 * 启动阶段开始时调用 begin，结束时调用 finish，启动完成时调用 complete 上报
 */
public class LogEventUtil {
    private static final Logger logger = LoggerFactory.getLogger("EMLauncherTimeAnalyzer");
    /**
     * Created by the first cold_boot or hot_boot begin and reset by complete; while it is null
     * complete sends nothing.
     */
    private static String uniqueId;

    private static Map<String, Recorder> recorders = new LinkedHashMap<String, Recorder>();
    /**
     * Suppresses only the next report, since complete resets it to false.
     */
    private static boolean ignoreReport = false;

    /**
     * 用于开始记录启动时间
     *
     * @param types 开始记录的类型
     */
    public static void begin(String... types) {
        try {
            for (String type : types) {
                if (uniqueId == null && ("cold_boot".equals(type) || "hot_boot".equals(type))) {
                    uniqueId = UUID.randomUUID().toString();
                }

                synchronized (recorders) {
                    // A hot_boot is skipped while a cold_boot record exists, so begin("cold_boot",
                    // "hot_boot") keeps only cold_boot.
                    if ("hot_boot".equals(type) && recorders.containsKey("cold_boot")) {
                        logger.info("skip hot boot record , because this is a cold boot");
                        continue;
                    }
                }

                Recorder recorder = new Recorder(type);
                recorder.start();

                synchronized (recorders) {
                    logger.info("record " + type + " begin");
                    // Beginning a name again replaces its recorder and restarts its clock.
                    recorders.put(type, recorder);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void finish(String... types) {
        try {
            for (String type : types) {
                Recorder recorder;
                synchronized (recorders) {
                    recorder = recorders.get(type);
                }

                // Finishing a name that was never begun only logs, yet the stage follow-up below
                // still runs; finishing twice moves the end time to the latest call.
                if (recorder != null) {
                    logger.info("record " + type + " end");
                    recorder.end();
                } else {
                    logger.info("recorder may be already invalid," + "type : " + type);
                }

                // application_on_create schedules the dirty check, main_activity_on_create marks
                // every recorder finished, home_activity_on_create calls an empty hook. A null
                // name makes this string switch throw, which the outer catch prints, skipping any
                // names after it.
                switch (type) {
                    case "application_on_create":
                        checkDirtyColdBoot();
                        break;
                    case "home_activity_on_create":
                        onHomeActivityCreate();
                        break;
                    case "main_activity_on_create":
                        markAllFinished();
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 延迟 10 秒检查冷启动记录，若仍未结束则标记为脏数据
     */
    private static void checkDirtyColdBoot() {
        // Runs 10000 ms later through AppUtil2.postDelayed; a cold_boot recorder not yet marked
        // finished by main_activity_on_create is flagged dirty, which appears as isDirty in its
        // report. If complete has already cleared the map, nothing is flagged.
        AppUtil2.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (recorders) {
                        for (Map.Entry<String, Recorder> item : recorders.entrySet()) {
                            if ("cold_boot".equals(item.getKey())) {
                                if (!item.getValue().finished) {
                                    logger.info("warning, dirty cold boot report exist");
                                    item.getValue().dirty = true;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000 * 10);
    }

    /**
     * Sets finished on the recorders present at that moment; ones begun later stay unfinished.
     */
    private static void markAllFinished() {
        try {
            synchronized (recorders) {
                for (Map.Entry<String, Recorder> item : recorders.entrySet()) {
                    item.getValue().finished = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void onHomeActivityCreate() {
    }

    public static void init(String[] types) {
        begin(types);
    }

    public static void logEvent(String type) {
        finish(type);
    }

    /**
     * 首页窗口获得焦点时启动完成，上报记录
     */
    public static void trackWindowFocus() {
        complete();
    }

    /**
     * 启动跟踪：开始记录整个流程 trace 及其中的阶段 section
     */
    public static void beginTrace(String trace, String section) {
        begin(trace, section);
    }

    public static void endTrace(String section) {
        finish(section);
    }

    /** begin and finish under the names some screens call. */
    public static void traceBegin(String... types) {
        begin(types);
    }

    public static void traceEnd(String... types) {
        finish(types);
    }

    public static void end(String... types) {
        finish(types);
    }

    private static long logStartTime;

    /** Marks the start of a stage whose name logEnd gives. */
    public static void logStart() {
        // One static field, so overlapping logStart calls overwrite each other and logEnd measures
        // from the latest; with no prior logStart the cost is measured from zero.
        logStartTime = System.currentTimeMillis();
    }

    /** Logs the time since the last logStart under type. */
    public static void logEnd(String type) {
        logger.info("record " + type + " cost " + (System.currentTimeMillis() - logStartTime) + "ms");
    }

    public static void beginEvent(String... types) {
        begin(types);
    }

    public static void beginEvents(String[] types) {
        begin(types);
    }

    public static void endEvent(String... types) {
        finish(types);
    }

    /**
     * 冷启动时开始记录 cold_boot
     */
    public static void setColdBoot(boolean coldBoot) {
        // False does nothing; no hot_boot is begun here.
        if (coldBoot) {
            begin("cold_boot");
        }
    }

    public static void setIgnoreReport(boolean ignoreReport) {
        LogEventUtil.ignoreReport = ignoreReport;
    }

    public static void complete() {
        try {
            // The nested finish call takes this same lock again, which Java monitors allow on the
            // same thread.
            synchronized (recorders) {
                if (ignoreReport) {
                    logger.info("ignore report");
                } else if (recorders.size() > 0 && uniqueId != null) {
                    logger.info("onLauncherCompleted");
                    if (recorders.containsKey("cold_boot")) {
                        finish("cold_boot");
                    } else {
                        finish("hot_boot");
                    }
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("uniqueId", uniqueId);
                    logger.info("uniqueId : " + uniqueId);
                    for (Map.Entry<String, Recorder> item : recorders.entrySet()) {
                        logger.info("recorder type : " + item.getKey() + " value: " + item.getValue().toString());
                        // Each stage becomes one parameter, e.g. a stage begun at 1000 and ended
                        // at 1450 gives
                        // {"beginTime":1000,"endTime":1450,"totalTime":450,"isDirty":false}.
                        params.put(item.getKey(), item.getValue().toString());
                    }
                    Tracking.trackViewSimple(null, "LauncherStatistics", params, "enter", false);
                }
                // State is reset whether or not a report was sent, including when ignoreReport was
                // set.
                if (recorders.size() > 0) {
                    recorders.clear();
                }
                uniqueId = null;
                ignoreReport = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class Recorder {
        private long beginTime;
        private long endTime;
        /**
         * dirty is set by the delayed cold boot check and finished by markAllFinished; end()
         * touches neither.
         */
        private boolean dirty;
        private boolean finished;
        private String type;

        Recorder(@NonNull String type) {
            this.type = type;
        }

        public void start() {
            this.beginTime = System.currentTimeMillis();
        }

        public void end() {
            this.endTime = System.currentTimeMillis();
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("{");
            builder.append("\"beginTime\":"); // json格式的记录
            builder.append(this.beginTime);
            builder.append(",");
            builder.append("\"endTime\":");
            builder.append(endTime);
            builder.append(",");
            builder.append("\"totalTime\":");
            // A recorder never ended keeps endTime 0, so its totalTime comes out negative.
            builder.append(endTime - beginTime);
            builder.append(",");
            builder.append("\"isDirty\":");
            builder.append(dirty);
            builder.append("}");
            return builder.toString();
        }
    }
}
