/*
 * Android service that receives logging commands through a Messenger and runs them one at a time
 * on a single HandlerThread, so the page map, caches and static session counters are touched from
 * that thread. Each message code selects one action: store the reply messenger, start or end a
 * session, push or pop a page, record a click, write a crash, record a first visit, forward a
 * simple-session payload, or upload. Page and click records collect in LogCache and spill to
 * temporary files at cacheLimit. At session end they are stitched into one session file after the
 * session JSON. Uploads are re-posted as message 36864 and run on an executor, which can rewrite
 * the file before LogUploader sends it.
 */
package com.elveza.android.logevent.session;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.logevent.EventConfig;
import com.elveza.android.logevent.EventNameMapper;
import com.elveza.android.logevent.LogEventDispatcher;
import com.elveza.android.logevent.LogEventLogger;
import com.elveza.android.logevent.bean.APPLOGCrash;
import com.elveza.android.logevent.bean.AppLogCrashInfo;
import com.elveza.android.logevent.bean.AppLogFirstVisitInfo;
import com.elveza.android.logevent.bean.AppLogPageInfo;
import com.elveza.android.logevent.bean.EmAppExceptionEventInfo;
import com.elveza.android.logevent.helper.LogDateFormatter;
import com.elveza.android.logevent.helper.LogFileHelper;
import com.elveza.android.logevent.helper.LogUploader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LogEventService extends Service {

    private Handler handler;
    private Messenger messenger;
    /**
     * Taken from replyTo of message 4096.
     */
    private Messenger replyMessenger;
    private HandlerThread handlerThread;
    private ExecutorService executor;

    /**
     * Set when a page is pushed while pageOrder is still 1. writeSessionEnd uses it as the session
     * start time and as the base for stay time.
     */
    private Long landPageTime = 0L;
    /**
     * Set by startSession and substituted for #serialNo# in simple-session payloads. It stays 0
     * until the first start message.
     */
    private Long sessionStartTime = 0L;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Clients talk to the service only through this Messenger, so every command lands on the
        // handler thread.
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogEventLogger.logError(EventConfig.logTag, "LogEventService onCreate");

        // 线程池初始化
        executor = new ThreadPoolExecutor(1, 3, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

        // 初始化 HandlerThread 和 Handler
        handlerThread = new HandlerThread("LogEventService");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                try {
                    // Catching Throwable keeps the looper alive when a single message fails, so
                    // later commands are still processed.
                    LogEventService.this.dispatchMessage(msg);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };

        // 初始化Messenger
        messenger = new Messenger(handler);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogEventLogger.logError(EventConfig.logTag, "LogEventService onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogEventLogger.logError(EventConfig.logTag, "LogEventService onDestroy");
    }

    /**
     * 消息分发
     * @param msg
     */
    private void dispatchMessage(Message msg){

        // Codes not listed fall through and are ignored.
        switch (msg.what){

            case 4096:
                LogEventLogger.logError(EventConfig.logTag, "EMLogEventHandler bind APP Messenger");
                replyMessenger = msg.replyTo;
                break;

            case 24576:
                startSession();
                break;

            case 32768:
                writeCrash(msg.getData());
                break;

            case 12288:
                onClickEvent(msg.getData());
                break;

            case 16384:
                pushPage(msg.getData());
                break;

            case 20480:
                popPage(msg.getData());
                break;

            case 65536:
                onSimpleSession(msg.getData());
                break;

            case 73728:
                writeFirstVisit(msg.getData());
                break;

            case 28672:
                onSessionDestroy(msg.getData());
                break;

            // Accepted and consumed without any effect.
            case 69632:
                noop();
                break;

            // Upload task, moved to the executor so sending does not block the handler thread. If
            // jsondata is non-empty, the file is recreated with exactly that text; otherwise the
            // existing file is sent unchanged.
            case 36864:
                final Bundle data = msg.getData();
                if(data != null){
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            String jsondata = data.getString("jsondata", "");
                            String url = data.getString("url", "");
                            String fileName = data.getString("fileName", LogFileHelper.defaultFile);
                            if(!TextUtils.isEmpty(jsondata)){
                                LogFileHelper.deleteFile(fileName);
                                LogFileHelper.appendToFile(jsondata,fileName);
                            }
                            LogEventLogger.logError(EventConfig.logTag, "EMLogEventHandler send to server " + "  " + "filename:"+fileName);
                            LogUploader.sendLogFile(url,fileName);
                        }
                    });
                }
                break;
        }
    }


    /**
     * Registers a page in PageSessionManager. Nothing is logged until popPage, so this method only
     * records start time and parent links.
     */
    private void pushPage(Bundle bundle){
        if(bundle != null){

            // 在session时间内 只要first页面被打开 就记录landPageTime时间
            if(PageSessionManager.pageOrder == 1){
                landPageTime = System.currentTimeMillis();
            }


            // getInt yields 0 when the key is missing, so such pages all share the key 0.
            int hashCode = bundle.getInt("page_hashcode");
            String pageName = bundle.getString("page_name", "");
            String parentPageName = bundle.getString("parent_page_name", "");
            ArrayList<Integer> parentHashcodes = bundle.getIntegerArrayList("parent_page_hashcodes");
            boolean isActive = bundle.getBoolean("page_isActive");

            // 父Hashocodes
            Set<Integer> pHashcodes = new HashSet<>();
            if(parentHashcodes != null && parentHashcodes.size() > 0){
                for(Integer p : parentHashcodes){
                    pHashcodes.add(p);
                }
            }

            // 压入Page
            PageSessionManager.getInstance().pushPage(isActive, hashCode, pageName, parentPageName,pHashcodes);
        }
    }

    /**
     * Only an active page that is still tracked produces a page record. removePage returns null
     * for an unknown hash code or an inactive page.
     */
    private void popPage(Bundle bundle){
        if(bundle != null){
            int hashcode = bundle.getInt("page_hashcode");
            boolean isActivity = bundle.getBoolean("page_isActivity",false);

            //弹出Page
            PageSession pageSession = PageSessionManager.getInstance().removePage(isActivity,hashcode);
            if(pageSession != null){
                //写入文件
                writePageData(pageSession);
            }

        }
    }

    /**
     * Skips the record when either name is empty, the page is ignored by the mapper, or less than
     * 150 ms have passed since the last written page. That last check drops near-simultaneous
     * pops. The counters at the end advance only when a record passes these checks, even when
     * logging is disabled.
     */
    private void writePageData(PageSession pageSession) {
        String pageName = pageSession.getPageName();
        String parentPageName = pageSession.getParentPageName();
        Long timestamp = System.currentTimeMillis();
        if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(parentPageName) && timestamp - PageSessionManager.lastPageTime > 150 && !EventNameMapper.getInstance().isIgnored(pageName)) {
            // 新的PageKey
            String pageKey = (pageName.equals(parentPageName) ? "" : parentPageName + "_") + pageName;


            LogEventLogger.logError(EventConfig.logTag, "PageEvent writePageData：" + pageKey + " PageName:" + EventNameMapper.getInstance().mapName(pageKey) + " order:" + PageSessionManager.pageOrder);

            if(!EventConfig.disabled){
                Long starttime = pageSession.getStartTime();
                // The cast applies to the millisecond difference, and the division then truncates.
                // A stay of 2999 ms gives 2.
                int staytime = (int) (timestamp - starttime) / 1000;
                AppLogPageInfo appLogPageInfo = new AppLogPageInfo(pageKey, LogDateFormatter.formatTimestamp(starttime), ""+staytime);
                {
                    //文件合并信息
                    appLogPageInfo.setPrePageKey(PageSessionManager.prePageKey);
                    appLogPageInfo.setPageOrder(PageSessionManager.pageOrder);
                    // The first page written after a reset is marked as the landing page.
                    appLogPageInfo.setIsLandPage(PageSessionManager.pageOrder == 1?1:0);
                    appLogPageInfo.setIsExitPage(LogEventDispatcher.isAppBackground(LogEventDispatcher.getAppContext())?10:0);

                    if(!LogEventDispatcher.isAppForeground(LogEventDispatcher.getAppContext())){
                        LogEventLogger.logError(EventConfig.logTag, "PageEvent writePageData 离开页面：" + pageKey);
                    }
                    else if(PageSessionManager.pageOrder == 1){
                        LogEventLogger.logError(EventConfig.logTag, "PageEvent writePageData 着落页面：" + pageKey);
                    }
                }

                LogCache.getInstance().addPageInfo(appLogPageInfo);

                // 写入文件
                writePageFileIfNeeded();
            }

            // These feed the next record's prePageKey, the 150 ms debounce and the next order
            // number.
            PageSessionManager.prePageKey = pageKey;
            PageSessionManager.lastPageTime = System.currentTimeMillis();
            PageSessionManager.pageOrder += 1;
        }
    }

    /**
     * The record that brings the count to cacheLimit (10 by default) triggers the spill. The text
     * is built before clearing, because getPageInfosJson reads the list and the existence of the
     * page file.
     */
    private void writePageFileIfNeeded() {
        final LogCache logCache = LogCache.getInstance();
        // 缓存超过上限则写入文件
        if (logCache.getPageInfoCount() >= LogCache.cacheLimit) {
            LogEventLogger.logError(EventConfig.logTag, "PageEvent write file");
            String personInfosJson = logCache.getPageInfosJson();
            LogFileHelper.appendToFile(personInfosJson, LogFileHelper.pageFile);
            // 清空缓存
            logCache.clearPageInfos();
        }
    }


    private void onClickEvent(Bundle bundle){
        if(bundle != null){
            // Type 1 is dropped. A missing type reads as -1 and is processed.
            int eventType = bundle.getInt("clickevent_type",-1);
            if(eventType != 1){
                if(!EventConfig.disabled){
                    writeClickEvent(bundle);
                }
            }
        }
    }

    /**
     * Spills all cached click events to the event file and empties the cache. The comma logic in
     * getClickEventsJson keeps consecutive spills joined.
     */
    private void writeClickEventFile(){
        LogEventLogger.logError(EventConfig.logTag, "clickEvent write file");
        LogCache logCache = LogCache.getInstance();

        String result = logCache.getClickEventsJson();

        //写入文件
        LogFileHelper.appendToFile(result,LogFileHelper.eventFile);
        // 清空缓存
        logCache.clearClickEvents();
    }

    /**
     * Old files are removed before counters reset. The new start time then becomes the serial
     * number for later simple-session payloads.
     */
    private void startSession(){
        LogEventLogger.logError(EventConfig.logTag, "LogSession onCreate");

        // 清除过期文件
        LogFileHelper.deleteOldFiles();
        // 初始化
        resetSession();

        // 记录时间
        sessionStartTime = System.currentTimeMillis();
    }

    /**
     * Recreates the first-visit file on every call, so it holds one wrapped object. The upload
     * passes null jsondata, so that file is sent as written.
     */
    private void writeFirstVisit(Bundle bundle){
        if(!EventConfig.disabled){
            LogFileHelper.deleteFile(LogFileHelper.firstVisitFile);
            String dateStr = LogDateFormatter.currentTimestamp();
            AppLogFirstVisitInfo appLogFirstVisitInfo = new AppLogFirstVisitInfo(dateStr);

            boolean getResult = LogFileHelper.appendToFile(EventConfig.firstVisitPrefix + appLogFirstVisitInfo.toJson() + EventConfig.objectClose, LogFileHelper.firstVisitFile);
            LogEventLogger.logError(EventConfig.logTag, "appLogFirstVisitInfo write :" + getResult);
            sendUpload(EventConfig.getFirstVisitUrl(), LogFileHelper.firstVisitFile, null);
        }
    }

    private void onSimpleSession(Bundle bundle){
        if(bundle != null){
            String simpleSessionJson = bundle.getString("simpleSessionJson","");
            writeSimpleSession(simpleSessionJson);
        }
    }

    /**
     * Empty payloads are dropped. Otherwise the payload goes with the upload message, so
     * sendUpload derives a fresh file name for it.
     */
    private void writeSimpleSession(String simplemsg){
        if(!TextUtils.isEmpty(simplemsg)){
            String jsondata = replaceSerialNo(simplemsg);
            sendUpload(EventConfig.probeUrl, LogFileHelper.simpleMsgFile, jsondata);
        }
    }

    public String replaceSerialNo(String jsondata){
        if(!TextUtils.isEmpty(jsondata)){
            // Replaces every occurrence with the start time in milliseconds, for example "0"
            // before any start message.
            jsondata = jsondata.replace("#serialNo#", String.valueOf(sessionStartTime));
        }
        return jsondata;
    }

    /**
     * A null bundle skips both the session write and the counter reset.
     */
    private void onSessionDestroy(Bundle bundle){
        LogEventLogger.logError(EventConfig.logTag, "LogSession onDestory ");
        if(bundle != null){
            if(!EventConfig.disabled){
                writeSessionEnd(bundle);
            }
            //重置Session
            resetSession();
        }
    }

    /**
     * Clears page and event counters for a new session. preEventName is left unchanged.
     */
    private void resetSession(){
        LogEventLogger.logError(EventConfig.logTag, "LogSession initSession");
        PageSessionManager.pageOrder = 1;
        LogCache.eventOrder = 1;
        PageSessionManager.prePageKey = "";
        PageSessionManager.lastPageTime = 0L;
    }

    /**
     * Builds a crash report whose events section includes the event file's contents plus any
     * still-cached click events. Those events are not cleared here, so they also appear in the
     * next session file. The probe exception event is sent even when EventConfig.disabled is set.
     */
    private void writeCrash(Bundle bundle){
        if(bundle != null){
            String log = bundle.getString("crashLog","");
            String title = bundle.getString("crashTitle", "");
            String uid = bundle.getString("uid", "");

            if (TextUtils.isEmpty(log)) {
                log = "";
            }
            else if (log.length() > EventConfig.timeoutMillis) {
                log = log.substring(0, EventConfig.timeoutMillis);
            }

            if(!EventConfig.disabled){
                StringBuilder eventbuf = new StringBuilder("{" + EventConfig.eventPrefix);
                eventbuf.append(LogFileHelper.readFile(LogFileHelper.eventFile));

                LogCache logCache = LogCache.getInstance();
                if (logCache.getClickEventCount() > 0) {
                    // The cached events get a leading comma when the event file exists, so they
                    // join the file's contents inside the same array.
                    eventbuf.append(logCache.getClickEventsJson());
                }
                eventbuf.append(EventConfig.arrayClose + "}");
                // The millisecond timestamp in the name keeps successive crash files apart.
                String crashfilename = LogFileHelper.crashFile + System.currentTimeMillis() + LogFileHelper.logExtension;

                APPLOGCrash crash = new APPLOGCrash(title, log, eventbuf);
                AppLogCrashInfo appLogCrashInfo = new AppLogCrashInfo(crash);

                LogFileHelper.appendToFile(appLogCrashInfo.toJson(), crashfilename);
                sendUpload(EventConfig.getCrashUrl(), crashfilename, null);
            }

            //如果 Exception中出现 APP Crash 写入探针异常事件
            EmAppExceptionEventInfo emAppExceptionEventInfo = new EmAppExceptionEventInfo(uid);
            emAppExceptionEventInfo.setExceptionMsg(log);
            writeSimpleSession(emAppExceptionEventInfo.toJson());
        }
    }

    private void writeSessionEnd(Bundle bundle) {
        String sessionjson = bundle.getString("sessioninfoJson", "");
        if (!TextUtils.isEmpty(sessionjson)) {
            // Stay time runs from the last landing-page push to now, in whole seconds.
            int sessionStaytime = (int) (System.currentTimeMillis() - landPageTime) / 1000;
            sessionjson = sessionjson.replace("#sessionStartTime#", LogDateFormatter.formatTimestamp(landPageTime)).replace("#sessionStayTime#", String.valueOf(sessionStaytime));
        }
        // Drops the final character of the session JSON so the object stays open while the page
        // and event arrays are appended.
        sessionjson = EventConfig.sessionPrefix + sessionjson.substring(0, sessionjson.length()-1);

        String filename = LogFileHelper.sessionFile + System.currentTimeMillis() + LogFileHelper.logExtension;

        //写入保存的文件中 先添加Session数据
        LogFileHelper.appendToFile(sessionjson+""+EventConfig.pagePrefix, filename);

        //然后添加页面事件
        {
            LogCache logCache = LogCache.getInstance();
            // Remaining cached pages go to the page file first, so the copy below holds every page
            // of the session.
            if (logCache.getPageInfoCount() > 0) {
                LogEventLogger.logError(EventConfig.logTag, "EMPageEvent stack commit write file");
                String personInfosJson = logCache.getPageInfosJson();
                LogFileHelper.appendToFile(personInfosJson, LogFileHelper.pageFile);
                logCache.clearPageInfos();
            }

            // 从缓存文件合并到保存的文件中
            LogFileHelper.copyFile(LogFileHelper.pageFile, filename);
            LogFileHelper.appendToFile(EventConfig.arrayClose, filename);
            // Deleting the temporary page file resets the comma rule, so the next session's first
            // page has no leading comma.
            LogFileHelper.deleteFile(LogFileHelper.pageFile);
        }

        //添加点击事件的前缀
        LogFileHelper.appendToFile(""+EventConfig.eventPrefix, filename);

        //最后添加点击事件
        {
            LogCache logCache = LogCache.getInstance();
            if (logCache.getClickEventCount() > 0) {
                LogEventLogger.logError(EventConfig.logTag, "EMLogEvent stack commit write file");
                String clickEventJson = logCache.getClickEventsJson();
                LogFileHelper.appendToFile(clickEventJson, LogFileHelper.eventFile);
                logCache.clearClickEvents();
            }

            // 从缓存文件合并到保存的文件中
            LogFileHelper.copyFile(LogFileHelper.eventFile, filename);
            // Same for the event file: the next session starts a fresh comma-separated list.
            LogFileHelper.deleteFile(LogFileHelper.eventFile);
        }

        //最后添加结束闭合
        LogFileHelper.appendToFile(EventConfig.arrayClose+EventConfig.objectClose+EventConfig.objectClose, filename);

        // 发送到服务器
        sendUpload(EventConfig.getSessionUrl(), filename, null);
    }

    /**
     * Fills the placeholders in a click event's JSON and caches it. Events with empty JSON are
     * ignored and do not advance the counters.
     */
    private void writeClickEvent(Bundle bundle){

        String jsonData = bundle.getString("clickeventJson", "");
        String event = bundle.getString("clickEvent", "");
        String pageKey = bundle.getString("sourcepage","");
        ArrayList<Integer> hashcodes = bundle.getIntegerArrayList("clickEvent_hashcodes");

        if (!TextUtils.isEmpty(jsonData)) {

            // 如果存在hashcodes 则取第一个已记录页面的PageKey
            if(hashcodes != null && !hashcodes.isEmpty()){
                // The first hash code in the list that is still tracked decides the page. If none
                // matches, the sourcepage value from the bundle is kept.
                String topPageKey = PageSessionManager.getInstance().getTopPageKey(hashcodes);
                if (!TextUtils.isEmpty(topPageKey)) {
                    pageKey = topPageKey;
                }
            }

            // 映射源页面名称
            String soursePage = EventNameMapper.getInstance().mapName(pageKey);

            LogEventLogger.logError(EventConfig.logTag, "clickEvent  event:" + event + "  soursePage:" + soursePage);

            // 替换前一个事件名、事件次序和 #sourcepage#
            String realJsonData = jsonData.replace("#preEventName#", LogCache.preEventName).replace("#eventorder#", String.valueOf(LogCache.eventOrder)).replace("#sourcepage#", soursePage);
            LogCache.preEventName = event;
            LogCache.eventOrder += 1;

            // 缓存
            LogCache logCache = LogCache.getInstance();
            logCache.addClickEvent(realJsonData);

            // 写本地文件
            if (logCache.getClickEventCount() >= LogCache.cacheLimit) {
                writeClickEventFile();
            }
        }
    }

    /**
     * Queues an upload by posting message 36864 to this service's own handler, behind any messages
     * already pending. With a payload, the file name becomes base plus payload hash, "_",
     * milliseconds and extension. Base "x" with hash -123 gives "x-123_" followed by the time, so
     * separate payloads get separate files. Without a payload, the name is used unchanged.
     */
    private void sendUpload(String url,String filename, String jsondata){
        try {
            if(!TextUtils.isEmpty(jsondata)){
                filename = TextUtils.isEmpty(filename)?LogFileHelper.defaultFile:filename;
                filename = filename + jsondata.hashCode() + "_" + System.currentTimeMillis() + LogFileHelper.logExtension;
            }

            Bundle data = new Bundle();
            data.putString("url",url);
            data.putString("fileName",filename);
            data.putString("jsondata",jsondata);

            Message msg = handler.obtainMessage();
            msg.what = 36864;
            msg.setData(data);
            handler.sendMessage(msg);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void noop(){

    }

}
