/*
 * Copies the device's logcat output, in threadtime format, into rolling UTF-8 files on a
 * background worker. The class initializer attaches the file appender once, and onHandleIntent
 * kills earlier logcat processes seen in ps, starts a new one and logs each line. The shared
 * running flag is set when handling starts and cleared in onDestroy to end the loop.
 */
package com.elveza.logservice;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.util.log.Log4jLogger;
import com.elveza.android.util.log.LogFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
 * 常驻后台抓取logcat日志并写入本地滚动文件（单个文件最大5128KB，保留5个备份）
 */
public class FullLogService extends IntentService {

    /**
     * Volatile so the value cleared by onDestroy is seen by the worker thread's read loop.
     */
    public static volatile boolean running = false;
    public static LogFactory.EmLogger logger;

    static {
        logger = LogFactory.getLogger("FullLogService");
        if(logger instanceof Log4jLogger){
            try{
                String logFile = LogFactory.logDir + "full_log/full_log.txt";
                Logger l = ((Log4jLogger) logger).getLogger();
                // Pattern %m%n writes each line as is, and true appends to an existing file rather
                // than truncating it.
                RollingFileAppender appender = new RollingFileAppender(new PatternLayout("%m%n"),logFile,true);
                appender.setName("FullLogService-appender");
                appender.setMaxBackupIndex(5);
                // Past 5128KB the file rolls over, keeping up to five older files.
                appender.setMaxFileSize("5128KB");
                appender.setEncoding("utf-8");
                appender.setImmediateFlush(true);
                // Without additivity off, the lines would also reach the root logger's appenders.
                l.setAdditivity(false);
                l.setLevel(Level.INFO);
                l.addAppender(appender);
            }catch (Exception e) {
                Logger.getLogger("FullLogService").error("FullLogService cinit error! ",e);
            }
        }
    }

    public FullLogService() {
        super("FullLogService");
        Log.i("FullLogService", "new instance");
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("FullLogService", "onCreate");
    }

    private void killLegacyLogcat(){
        // For a ps line like u0_a10 2345 ... /system/bin/logcat, group 1 is u0_a10 and group 2 is
        // 2345, the pid passed to kill.
        Pattern pattern = Pattern.compile("(u\\S+)\\s+(\\d+).+\\s/system/bin/logcat\\b");
        Process ps = null;
        BufferedReader reader = null;
        try {
            ps = Runtime.getRuntime().exec("ps");
            reader = new BufferedReader(new InputStreamReader(ps.getInputStream(),"utf-8"));
            String line = "";
            while((line=reader.readLine()) != null){
                Matcher m = pattern.matcher(line);
                if(m.find()){
                    String ownerName = m.group(1);
                    String processId = m.group(2);
                    // A failed kill is logged and the scan continues with the next line.
                    try {
                        Runtime.getRuntime().exec("kill " + processId);
                        Logger.getLogger("FullLogService").info("killed:("+ownerName+")"+processId);
                    }catch (Exception e){
                        Logger.getLogger("FullLogService").error("killLegacyLogcat error! ("+ownerName+")"+processId,e);
                    }
                }
            }
        }catch (Exception e){
            Logger.getLogger("FullLogService").error("killLegacyLogcat error! ",e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
            if (ps != null) {
                ps.destroy();
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        running = true;
        Process process = null;
        try {
            // Runs before the new logcat starts, so the scan cannot kill the process read below.
            killLegacyLogcat();
            process = new ProcessBuilder("/system/bin/logcat", "-v", "threadtime").start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(),"utf-8"));
            String line = "";
            // readLine blocks until logcat prints, so a cleared flag takes effect only after the
            // next line is logged; the loop also ends when the stream closes.
            while ((line = reader.readLine()) != null) {
                logger.info(line);
                if (!running) {
                    break;
                }
            }
        } catch (Exception e) {
            Logger.getLogger("FullLogService").error("onHandleIntent error! ",e);
        } finally {
            if (process != null) {
                // Stops the logcat child on every exit path.
                process.destroy();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        Log.i("FullLogService","onDestroy");
    }
}
