/*
 * Decides which incoming quote updates to sample and writes sampled ones as JSON objects into
 * per-minute log files. The singleton constructor looks up three static lookup methods by
 * reflection and applies a built-in enable config, and applyControlConfig turns that config into
 * flags in SpeedMeasureConfig. A caller first calls shouldSample, whose match stores the stock
 * details in sampleData; submitSample then adds server and NTP times to a clone and starts a
 * LogWriteJob. The job writes only when server time reaches a threshold aligned to the item's
 * interval, and the shared configChanged, matched and resyncPending flags make it realign instead
 * after a stock or config change.
 */
package com.elveza.android.sampling;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.sampling.response.ControlResponse;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.SpeedMeasureConfig;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

public class SpeedSampler {

    /**
     * Keys of the per-sample record: matchItem fills the stock fields and sampling settings, and
     * submitSample adds the two times.
     */
    private static final DataKey<String> STOCK_CODE_KEY = DataKey.<String>of("STOCK_CODE");
    private static final DataKey<String> STOCK_MARKET_CODE_KEY = DataKey.<String>of("STOCK_MARKET_CODE");
    private static final DataKey<String> STOCK_MARKET_TYPE_KEY = DataKey.<String>of("STOCK_MARKET_TYPE");
    private static final DataKey<Integer> SAMPLE_TYPE_KEY = DataKey.<Integer>of("SAMPLE_TYPE");
    private static final DataKey<Integer> SAMPLE_INTERVAL_KEY = DataKey.<Integer>of("SAMPLE_INTERVAL");
    private static final DataKey<Date> NTP_TIME_KEY = DataKey.<Date>of("NTP_TIME");
    private static final DataKey<Date> SERVER_TIME_KEY = DataKey.<Date>of("SERVER_TIME");
    /**
     * Server time in milliseconds of the last written sample; starts at construction time and is
     * set by LogWriteJob after each write attempt.
     */
    private long lastSampleTime;

    /**
     * Record of the most recently matched stock; null until the first match, so submitSample does
     * nothing before then.
     */
    private TypedDataMap sampleData;
    /**
     * Set only when an existing item list is replaced; the next LogWriteJob re-matches its stock
     * against the new list and clears it.
     */
    private boolean configChanged;
    /**
     * Set when a match switches to a different code or market; the next shouldWriteNow clears it
     * and realigns the threshold without writing.
     */
    private boolean matched;
    /**
     * Set when a config change is handled; the next shouldWriteNow, in the same job if its stock
     * still matches, realigns the threshold instead of writing.
     */
    private boolean resyncPending;
    /**
     * Items that matchItem compares each quote against; it must be set before any quote is
     * checked.
     */
    private List<ControlResponse.SamplingConfig.SamplingItem> samplingItems;

    /**
     * Reflection handles resolved once in the constructor; if the switch is off or lookup fails,
     * checkSampled ends with false.
     */
    private Class controlClass;
    private Method getQueryCodeMethod;
    private Method getMarketFlagMethod;
    private Method getMarketValueMethod;

    /**
     * Eagerly created singleton; LogWriteJob reads and clears the shared flags through
     * getInstance.
     */
    private static final SpeedSampler instance = new SpeedSampler();

    public static SpeedSampler getInstance() {
        return instance;
    }

    private SpeedSampler() {
        lastSampleTime = new Date().getTime();
        configChanged = false;
        matched = false;
        resyncPending = false;

        // Runs only with the switch on; any exception from class or method lookup, or a false
        // result from applyControlConfig, turns the switch off.
        try {
            if (SpeedMeasureConfig.speedMeasureSwitcher.get()) {
                controlClass = Class.forName("com.elveza.stock.util.c");
                if (controlClass != null) {
                    // Each method is looked up as public with one String parameter and is later
                    // invoked with a null target, so it is static.
                    getQueryCodeMethod = controlClass.getMethod("getQueryCode", String.class);
                    getMarketFlagMethod = controlClass.getMethod("getMarketFlag", String.class);
                    getMarketValueMethod = controlClass.getMethod("getMarketValue", String.class);

                    // Built-in config: mode 2 with value 10 enables this device only when its id
                    // hash modulo 10 is 0.
                    if (!applyControlConfig(
                            "{\n" +
                                    "    \"enable_mode\": \"2\",\n" +
                                    "    \"enable_value\": \"10\"\n" +           //enable_mode规定了采样模式,enable_value的含义根据enable_mode有所不同
                                    "}")) {

                        SpeedMeasureConfig.speedMeasureSwitcher.update(false); //初始化失败,下次启动生效
                    }
                }
            }
        } catch (Exception e) {
            Logger3.error(e);
            SpeedMeasureConfig.speedMeasureSwitcher.update(false); //初始化失败,下次启动生效
        }
    }


    /**
     * 处理服配置文件
     */
    public boolean applyControlConfig(String result) {
        // Parses the JSON with Gson and sets isGetControlMsg: mode 1 turns it on, mode 2 with a
        // value above 4 turns it on only for devices whose hash remainder is 0, and anything else
        // turns it off. Whenever it ends up off, isOpenSampling is reset to 0. Returns false only
        // when something throws, for example on null JSON, where Gson gives null and the first
        // getter throws.
        try {
            Gson gson = new Gson();
            SpeedMeasureConfig.SpeedMeasureGlobalConfig info = gson.fromJson(result, SpeedMeasureConfig.SpeedMeasureGlobalConfig.class);

            if (info.getEnable_mode() == 1) {          //enable_mode=1情况下,直接开启速度测量
                SpeedMeasureConfig.isGetControlMsg.update(true);
            } else if (info.getEnable_mode() == 2 && info.getEnable_value() > 4) {   //enable_mode=2情况下,设备ID哈希值对enable_value取模为0的设备开启
                // The value > 4 check also keeps the divisor from being zero. Example with value
                // 10: a hash of -23 gives 23 % 10 = 3, so the device stays off; a hash of 40 gives
                // 0, so it is on.
                int deviceCodeMod = Math.abs(SampleScheduler.ControlMsgJob.deviceId().hashCode()) % info.getEnable_value(); //利用hashCode取模(%)的方式组成的开启算法

                SpeedMeasureConfig.isGetControlMsg.update(deviceCodeMod == 0);

                if (deviceCodeMod != 0) {
                    SpeedMeasureConfig.isOpenSampling.update(0);
                }
            } else {
                SpeedMeasureConfig.isGetControlMsg.update(false);    //默认情况不开启速度测量
                SpeedMeasureConfig.isOpenSampling.update(0);
            }

            // The control message job is scheduled only when this device ends up enabled.
            if (SpeedMeasureConfig.isGetControlMsg.get()) {
                SampleScheduler.scheduleControlMsg(125000L, true);
            }

        } catch (Exception e) {
            Logger3.error(e);
            return false;
        }
        return true;
    }

    public boolean shouldSample(TypedDataMap tdata) {
        // True only when the switch is on, isOpenSampling is 1 and the quote's code matches an
        // item. A match also rebuilds sampleData, so this call must come before submitSample. Any
        // exception gives false.
        try {
            return SpeedMeasureConfig.speedMeasureSwitcher.get()
                    && SpeedMeasureConfig.isOpenSampling.get() == 1
                    && tdata != null
                    && this.checkSampled(tdata.get(StockQuoteProtocol.codeKey));
        } catch (Exception e) {
            Logger3.error(e);
            return false;
        }
    }

    public void submitSample(TypedDataMap data) {
        try {
            // Needs an earlier successful match so that sampleData exists; each job gets its own
            // clone with the two times added.
            if (SpeedMeasureConfig.speedMeasureSwitcher.get() && sampleData != null && data != null) {
                Long time = data.get(StockQuoteProtocol.timeOfLastSale);
                // Quotes without a last-sale time are dropped.
                if (time != null) {
                    // The last-sale time is taken as seconds and multiplied by 1000 for Date; the
                    // NTP time comes from NtpClock.
                    new LogWriteJob(((TypedDataMap) sampleData.clone()).put2(SERVER_TIME_KEY, new Date(time * 1000))
                            .put2(NTP_TIME_KEY, new Date(NtpClock.getInstance().getTime()))).start();
                }
            }
        } catch (Exception e) {
            Logger3.error(e);
        }
    }

    void setSamplingItems(List<ControlResponse.SamplingConfig.SamplingItem> samplingItems) {
        // The first assignment does not set configChanged; only later replacements do.
        if (this.samplingItems != null) {
            this.configChanged = true;
        }
        this.samplingItems = samplingItems;
    }

    long getLastSampleTime() {
        return lastSampleTime;
    }

    private void setLastSampleTime(long lastSampleTime) {
        this.lastSampleTime = lastSampleTime;
    }

    /**
     * @param inputCode 行情中的股票代码
     * @return true 表示命中需采样的目标股票, false 未命中
     */
    private boolean checkSampled(String inputCode) {
        // Normalises the raw code through the three reflected methods, then matches. The market
        // value is turned into text by concatenation, so a non-String result is accepted. Any
        // exception, such as a null method handle, gives false.
        try {
            if (controlClass != null) {
                String code = (String) getQueryCodeMethod.invoke(null, inputCode);
                String marketFlag = (String) getMarketFlagMethod.invoke(null, inputCode);
                String marketValue = "" + getMarketValueMethod.invoke(null, inputCode);

                return matchItem(code, marketFlag, marketValue);
            }
        } catch (Exception e) {
            Logger3.error(e);
        }

        return false;
    }

    private boolean matchItem(String code, String stockMarketCode, String stockMarketType) {
        // Returns true on the first item whose code equals code and whose market equals the third
        // argument; the market flag is only stored. Each hit rebuilds sampleData with that item's
        // sampling type and interval.
        for (ControlResponse.SamplingConfig.SamplingItem item : samplingItems) {
            if (item.getCode().equals(code) && item.getMarket().equals(stockMarketType)) {
                TypedDataMap previous = this.sampleData;
                this.sampleData = new TypedDataMap()
                        .put2(STOCK_CODE_KEY, code)
                        .put2(STOCK_MARKET_CODE_KEY, stockMarketCode)
                        .put2(STOCK_MARKET_TYPE_KEY, stockMarketType)
                        .put2(SAMPLE_TYPE_KEY, item.getSamplingType())
                        .put2(SAMPLE_INTERVAL_KEY, item.getSamplingInterval());

                // When the matched stock changes, tells the next LogWriteJob to realign its
                // threshold instead of writing.
                if (previous == null
                        || !code.equals(previous.get(STOCK_CODE_KEY))
                        || !stockMarketType.equals(previous.get(STOCK_MARKET_TYPE_KEY))) {
                    matched = true;
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Background job that decides whether one sample is due and appends it to the log.
     * nextThreshold and logBuffer are static, so all jobs share one threshold and one buffer.
     */
    private static class LogWriteJob extends Job {

        /**
         * Second of the day that server time must reach for the next write; it starts below any
         * possible index.
         */
        private static long nextThreshold = -1;
        private static StringBuilder logBuffer = new StringBuilder();

        /**
         * Cleared when a config change leaves this job's stock without a matching item, so nothing
         * is written.
         */
        private boolean enabled;
        private TypedDataMap data;

        LogWriteJob(TypedDataMap data) {
            this.enabled = true;
            this.data = data;
            setName("WriteLogFileJob");
            setTag("WriteLogFileJob");
        }

        private String buildLogLine() throws Exception {
            // Clears the shared buffer, then builds one JSON object. skey joins the lowercased
            // market flag, the code and the sample type with underscores. index is the server
            // time's second of the day, for example 09:30:05 gives 9*3600 + 30*60 + 5 = 34205. The
            // object also holds the NTP time, the device id and the LINUX socket's remote address
            // with slashes removed.
            logBuffer.delete(0, logBuffer.length());

            // Each specifier uses its own argument, so the same date is passed four times;
            // 09:30:05.123 becomes 093005123.
            String time = String.format("%tH%tM%tS%tL",
                    data.get(NTP_TIME_KEY),
                    data.get(NTP_TIME_KEY),
                    data.get(NTP_TIME_KEY),
                    data.get(NTP_TIME_KEY));

            logBuffer.append("{")
                    .append("\"skey\":\"")
                    .append(data.get(STOCK_MARKET_CODE_KEY).toLowerCase())
                    .append("_")
                    .append(data.get(STOCK_CODE_KEY))
                    .append("_")
                    .append(data.get(SAMPLE_TYPE_KEY))
                    .append("\",")
                    .append("\"index\":")
                    .append(data.get(SERVER_TIME_KEY).getHours() * 60 * 60 +
                            data.get(SERVER_TIME_KEY).getMinutes() * 60 +
                            data.get(SERVER_TIME_KEY).getSeconds())
                    .append(",")
                    .append("\"time\":\"")
                    .append(time)
                    .append("\",")
                    .append("\"id\":\"")
                    .append(SampleScheduler.ControlMsgJob.deviceId())
                    .append("\",")
                    .append("\"server\":\"")
                    .append(EmSocketManager.getInstance()
                            .getSocketToken(Nature.ServerType.LINUX)
                            .getSocket()
                            .getRemoteSocketAddress()
                            .toString()
                            .trim()
                            .replaceAll("/", ""))
                    .append("\"}");
            return logBuffer.toString();
        }

        private void writeLogFile(String logContext) {
            // getYear counts from 1900 and getMonth from 0, hence the +1900 and +1. Parts are not
            // padded, so a sample at hour 9 and minute 5 goes into a file ending in _9_5, one file
            // per minute.
            String logFile = data.get(SERVER_TIME_KEY).getYear()
                    + 1900
                    + "_"
                    + (data.get(SERVER_TIME_KEY).getMonth() + 1)
                    + "_"
                    + data.get(SERVER_TIME_KEY).getDate()
                    + "_"
                    + data.get(SERVER_TIME_KEY).getHours()
                    + "_"
                    + data.get(SERVER_TIME_KEY).getMinutes();

            File dir = new File(SpeedMeasureConfig.logFilePath.get());
            // Only the last directory level is created. If that fails, the sample is skipped and
            // lastSampleTime stays unchanged.
            if (!dir.exists() && !dir.mkdir()) {
                return;
            }

            File file = new File(SpeedMeasureConfig.logFilePath.get(), logFile);

            FileOutputStream fos = null;
            try {
                // An existing file gets a comma before the new object, so a file holds
                // comma-separated JSON objects with no enclosing brackets.
                boolean append = file.exists();

                fos = new FileOutputStream(file, append);
                fos.write((append ? "," + logContext : logContext).getBytes("UTF-8"));
            } catch (IOException e) {
                Logger3.error(e);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        Logger3.error(e);
                    }
                }

                // Runs in finally, so it is set even when the write threw.
                SpeedSampler.getInstance().setLastSampleTime(data.get(SERVER_TIME_KEY).getTime());
            }
        }


        private boolean shouldWriteNow() {
            // index is the server time's second of the day. A fresh match or a pending resync
            // realigns the threshold and skips this sample. Otherwise a sample is written once
            // index reaches the threshold, which then moves to the next boundary.
            long index = data.get(SERVER_TIME_KEY).getHours() * 3600
                    + data.get(SERVER_TIME_KEY).getMinutes() * 60
                    + data.get(SERVER_TIME_KEY).getSeconds();

            if (SpeedSampler.getInstance().matched) {
                SpeedSampler.getInstance().matched = false;
                updateThreshold(index);
                SpeedSampler.getInstance().resyncPending = false;
                return false;
            } else if (SpeedSampler.getInstance().resyncPending) {
                updateThreshold(index);
                SpeedSampler.getInstance().resyncPending = false;
                return false;
            } else if (index >= nextThreshold) {
                updateThreshold(index);
                return true;
            }

            return false;
        }

        private void updateThreshold(long index) {
            // Next multiple of the interval strictly above index: with interval 60 and index
            // 34205, 34205 / 60 = 570, so the threshold becomes 571 * 60 = 34260. An interval of 0
            // throws, and execute catches that, so nothing is written.
            nextThreshold = (index / data.get(SAMPLE_INTERVAL_KEY) + 1) * data.get(SAMPLE_INTERVAL_KEY);
        }

        @Override
        protected State execute() {
            // After a config change, re-matches this job's stock against the new items, which also
            // rebuilds sampleData on a hit, then clears the flag and requests a resync. Exceptions
            // are logged and the job still reports success.
            try {
                if (SpeedSampler.getInstance().configChanged) {
                    this.enabled = SpeedSampler.getInstance()
                            .matchItem(data.get(STOCK_CODE_KEY),
                                    data.get(STOCK_MARKET_CODE_KEY),
                                    data.get(STOCK_MARKET_TYPE_KEY));

                    SpeedSampler.getInstance().configChanged = false;
                    SpeedSampler.getInstance().resyncPending = true;
                }

                if (this.enabled && shouldWriteNow()) {
                    String info = buildLogLine();
                    writeLogFile(info);
                }
            } catch (Exception e) {
                Logger3.error(e);
                e.printStackTrace();
            }

            return State.success();
        }

    }
}
