package com.elveza.service.feedback.api;

import android.os.Build;
import android.util.Base64;

import com.elveza.android.module.launcher.internal.logsalvage.LogSalvageUtil;
import com.elveza.android.network.log.NetworkLog;
import com.elveza.config.FeedbackConfig;
import com.elveza.service.feedback.event.FeedbackEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 内部反馈的两步上报(在后台线程执行, 结果以 FeedbackEvent 发出): 先把日志打成 zip 上传
 * (HandlerLogFile.ashx, FileName + Base64 的 FileStream), 再提交反馈内容 (HandlerTestInfo.ashx, 表单字段 JSON);
 * 地址取自 FeedbackConfig.EAInnerFeedbackURL。服务端回复 "1" 为成功。
 */
public class FeedbackApi {

    private static final FeedbackApi INSTANCE = new FeedbackApi();

    public static FeedbackApi getInstance() {
        return INSTANCE;
    }

    /** 打包日志并以 zipName 上传; 结果为 type 1 的 FeedbackEvent */
    public void uploadZip(final String zipName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    String fileStream = encodeBase64(createLogZip());
                    FormBody body = new FormBody.Builder()
                            .add("FileName", zipName)
                            .add("FileStream", fileStream)
                            .build();
                    ok = post(FeedbackConfig.EAInnerFeedbackURL.get() + "/HandlerLogFile.ashx", body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new FeedbackEvent(FeedbackEvent.TYPE_UPLOAD_ZIP, ok));
            }
        }, "FeedbackApi-zip").start();
    }

    /** 提交反馈内容, logBizId 为已上传的日志包名; 结果为 type 2 的 FeedbackEvent */
    public void submitFeedback(final String contact, final String state, final String content, final String product,
                               final String logBizId, final List<String> photoPaths) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    JSONObject json = new JSONObject();
                    json.putOpt("RTX", contact);
                    json.putOpt("Content", content);
                    json.putOpt("Protect", product);
                    json.putOpt("Version", Build.VERSION.RELEASE);
                    json.putOpt("System", "android");
                    json.putOpt("State", state);
                    json.putOpt("LogBizID", logBizId);
                    if (photoPaths != null && !photoPaths.isEmpty()) {
                        File photo = new File(photoPaths.get(0));
                        json.putOpt("FileName", photo.getName());
                        json.putOpt("FileStream", encodeBase64(photo));
                    }
                    json.putOpt("Time", String.valueOf(System.currentTimeMillis()));
                    FormBody body = new FormBody.Builder().add("JSON", json.toString()).build();
                    ok = post(FeedbackConfig.EAInnerFeedbackURL.get() + "/HandlerTestInfo.ashx", body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new FeedbackEvent(FeedbackEvent.TYPE_SUBMIT, ok));
            }
        }, "FeedbackApi-submit").start();
    }

    private static boolean post(String url, FormBody body) throws Exception {
        Request request = new Request.Builder().url(url).post(body).build();
        Response response = NetworkLog.getClient().newCall(request).execute();
        try {
            return response.isSuccessful() && response.body() != null && "1".equals(response.body().string().trim());
        } finally {
            response.close();
        }
    }

    /** 日志目录下的日志文件打成的 zip (the log salvage's archive); 没有日志目录时为 null */
    private static File createLogZip() throws Exception {
        return LogSalvageUtil.zipLogFiles();
    }

    private static String encodeBase64(File file) throws Exception {
        if (file == null || !file.exists()) {
            return "";
        }
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } finally {
            in.close();
        }
    }
}
