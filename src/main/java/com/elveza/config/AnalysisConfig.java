/*
 * Lists the endpoints that receive analytics and log data: first visit, session, crash, detail and
 * snapshot. Each item pairs a production URL with a test URL in define().
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class AnalysisConfig {

    public static ConfigurableItem<String> analysisFirstVisitUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "分析和日志_首次投递";
            // This is the only default here with an explicit port, unlike the session and crash
            // defaults on the same host.
            defaultConfig = "https://userlog.example:9090/mcas/app_firstvisit.jsp";
            // The first three test values share one test-service path prefix and differ only in
            // the final script name.
            testConfig = "http://alpha-userlog.example/bd-blink-server/asynctapi/mcas/app_firstvisit.jsp";
        }
    };

    public static ConfigurableItem<String> analysisSessionUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "分析和日志_会话";
            defaultConfig = "https://userlog.example/app_loginsession.php";
            testConfig = "http://alpha-userlog.example/bd-blink-server/asynctapi/app_loginsession.php";
        }
    };

    public static ConfigurableItem<String> analysisCrashUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "分析和日志_崩溃";
            defaultConfig = "https://userlog.example/app_logcrash.php";
            testConfig = "http://alpha-userlog.example/bd-blink-server/asynctapi/app_logcrash.php";
        }
    };

    public static ConfigurableItem<String> analysisDetailUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "明细";
            defaultConfig = "https://dclogs.example/api/logs/applogscollector";
            testConfig = "http://203.0.113.3:8085/api/logs/applogscollector";
        }
    };

    public static ConfigurableItem<String> analysisSimpleUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "快照";
            defaultConfig = "https://probe.example/api/logs/applogcollector";
            // The test value equals the default, so snapshot logs go to the same endpoint in both
            // configurations.
            testConfig = "https://probe.example/api/logs/applogcollector";
        }
    };
}
