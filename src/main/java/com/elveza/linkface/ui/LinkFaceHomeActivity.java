/*
 * Runs a face-based account opening flow: on creation it reads an ID-card image URL from the
 * launching intent, asks for camera permission where the platform requires it, then starts
 * liveness detection with a random three-action sequence. When the detection screen returns
 * RESULT_OK under request code 1, a background thread loads the locally cached ID-card image and
 * the liveness file, posts both with credential fields as one multipart request, and parses the
 * JSON reply. Outcomes reach the main thread as messages on messageHandler, which shows a toast
 * when the match score is below 0.7. A non-OK result from the detection screen finishes the
 * activity.
 */
package com.elveza.linkface.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.elveza.android.util.ImageLoader;
import com.elveza.android.kaihu.ui.TitleBarView;
import com.elveza.linkface.R;
import com.elveza.linkface.util.LFConstants;
import com.elveza.linkface.util.ImageFiles;
import com.elveza.threadpool.EMThreadFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能 刷脸开户首页。
 */
public class LinkFaceHomeActivity extends Activity {
    public static final String TAG = "LinkFaceHomeActivity";
    /** 校验置信度得分 */
    public static final int MESSAGE_VERIFY_SCORE = 0;
    /** 校验请求结果 */
    public static final int MESSAGE_STATUS = 1;
    public static final int RESULT_CODE_OK = 0;
    public static final int RESULT_CODE_FAILED = 1;
    /** 声明 SDK 所需要的权限请求码 */
    private static final int REQUEST_CODE_CAMERA = 0;
    /** 解析视频地址 */
    private String livenessVideoPath;
    /** 身证正面url */
    private String idCardImageUrl;

    /** 系统默认 host 验证 */
    private static final HostnameVerifier PLATFORM_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    /** host 验证规则 */
    public final static HostnameVerifier ALLOW_ALL_HOSTNAME_VERIFIER = new HostnameVerifier() {

        @Override
        public boolean verify(final String hostname, final SSLSession session) {
            // Every check is passed to the platform verifier captured when the class loaded, so a
            // hostname passes here only when it passes the default check; because that reference
            // is fixed, installing this verifier as the default later would not make it call
            // itself.
            return PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session);
        }
    };

    /** 消息回调.主要用在从后台请求返回结果后,由主线程进行结果回调处理. */
    private Handler messageHandler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that builds the activity, the
        // main thread, so messages sent from the upload thread are handled where toasts may be
        // shown.
        @Override
        public void handleMessage(final Message message) {
            super.handleMessage(message);
            switch (message.what) {
            case MESSAGE_VERIFY_SCORE:
                String verifyScore = message.getData().getString("verify_score");
                // -1 stays as the score when verify_score is missing (optString then gives an
                // empty string) or is not a number, so those cases count as a low score.
                double score = -1;
                try {
                    score = Double.parseDouble(verifyScore);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "置信度得分：" + score);
                // Written as a negation so NaN, which fails every comparison, also gets the toast;
                // for example 0.65 or the fallback -1 shows it, while 0.7 and 0.82 do not.
                if (!(score >= 0.7)) {
                    Toast.makeText(LinkFaceHomeActivity.this, "识别置信度得分过低", Toast.LENGTH_SHORT).show();
                }
                break;
            case MESSAGE_STATUS:
                final Bundle data = message.getData();
                if (data != null) {
                    data.getString("status");
                }

                break;
            }
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.linkface_activity_start);
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar_layout);
        titleBarView.setTitle("刷脸开户");
        titleBarView.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // When the intent carries no URL, idCardImageUrl stays null and nothing is handed to
        // ImageLoader here.
        Intent intent = getIntent();
        if (intent != null) {
            idCardImageUrl = intent.getStringExtra("bound_key_id_card_image_url");
        }
        if (idCardImageUrl != null) {
            // The URL goes to ImageLoader with a throwaway ImageView that is never added to the
            // layout; verifyLiveness later asks ImageLoader.getLocalPath for a local file under
            // the same URL.
            ImageLoader.displayImage(idCardImageUrl, new ImageView(this));
        }
        /** 6.0 以上手动申请权限 */
        if (isMarshmallowOrAbove()) {
            // Runtime checks apply from API 23; below that the permission is granted at install
            // and detection starts at once. Without a grant, detection starts only from
            // onRequestPermissionsResult, which receives the answer under REQUEST_CODE_CAMERA.
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    // No rationale is shown; the permission is requested either way.
                }
                requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CODE_CAMERA);
            } else {
                startLivenessDetection();
            }

        } else {
            startLivenessDetection();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on; any other result, such as the user backing out of detection
        // with RESULT_CANCELED, finishes this activity.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            // Request code 1 is the only one handled; an OK result under another code is ignored.
            // data is read without a null check, so an OK result must carry an Intent.
            case 1:
                final String livenessPath = data.getStringExtra("bound_key_liveness_file_path");
                livenessVideoPath = data.getStringExtra("bound_key_liveness_video");
                Log.d(TAG, "livenessPath=" + livenessPath + "\nphoto_file_path=" + LFConstants.livenessEncryPhotoPath);
                // Decoding, file reading and the HTTP call run on a separate thread because
                // Android forbids network access on the main thread; their outcome returns through
                // messageHandler.
                EMThreadFactory.newThread().start(new Runnable() {
                    @Override
                    public void run() {
                        String idCardPath = ImageLoader.getLocalPath(idCardImageUrl);
                        verifyLiveness(idCardPath, livenessPath);
                    }
                });
                break;
            default:
                break;
            }
        } else {
            finish();
        }
    }

    /**
     * Hands the liveness video path stored by onActivityResult back to this activity's caller with
     * RESULT_OK and closes the screen; the path is null if no detection result has arrived.
     */
    private void returnResult() {
        Intent data = new Intent();
        data.putExtra("bound_key_liveness_video", livenessVideoPath);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 将身份证和视频检测文件上传到服务端进行校验
     * 
     * @param idCardImagePath
     *            获取的身份证照片存放在本地的路径
     * @param livenessFilePath
     *            视频检测文件存放在本地的路径
     */
    private void verifyLiveness(String idCardImagePath, String livenessFilePath) {
        // Missing input is reported the same way as a failed call, as an empty MESSAGE_STATUS.
        if (TextUtils.isEmpty(idCardImagePath) || TextUtils.isEmpty(livenessFilePath)) {
            messageHandler.sendEmptyMessage(MESSAGE_STATUS);
            return;
        }
        // These credentials become plain text parts that precede the two file parts in the request
        // body.
        Map<String, String> formDatas = new HashMap<>();
        String apiId = "YOUR_API_ID";
        String apiSecret = "YOUR_API_SECRET";
        formDatas.put("api_id", apiId);
        formDatas.put("api_secret", apiSecret);
        String url = "https://cloudapi.linkface.cn/identity/liveness_selfie_verification";
        String response = null;
        try {
            // decodeFile returns null for a missing or undecodable file; bitmapToJpegBytes then
            // returns null, postMultipartRequest sends an empty MESSAGE_STATUS and returns null,
            // and the else branch below sends a second one.
            Bitmap bitmap = BitmapFactory.decodeFile(idCardImagePath);
            byte[] imageBytes = bitmapToJpegBytes(bitmap);
            byte[] videoBytes = ImageFiles.readBytes(new File(livenessFilePath));
            // 发起请求
            response = postMultipartRequest(url, formDatas, imageBytes, videoBytes);
        } catch (IOException e) {
            // An I/O failure here leaves response null, which the branch below treats as a failed
            // call.
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(response)) {
            try {
                Log.d(TAG, "返回结果：" + response);
                JSONObject object = new JSONObject(response);
                // optString gives an empty string when status is absent, which falls into the
                // failure branch with an empty status.
                String status = object.optString("status");
                if ("OK".equals(status)) {// 比对成功,显示置信度得分
                    Log.d(TAG, "比对成功");
                    String verifyScore = object.optString("verify_score");
                    Bundle bundle = new Bundle();
                    bundle.putString("verify_score", verifyScore);
                    // Message.obtain sets messageHandler as the target, so sendMessage queues the
                    // message for the main thread.
                    Message message = Message.obtain(messageHandler, MESSAGE_VERIFY_SCORE);
                    message.setData(bundle);
                    messageHandler.sendMessage(message);
                } else {// 比对失败
                    Log.d(TAG, "比对失败：" + status);
                    Bundle bundle = new Bundle();
                    bundle.putString("status", status);
                    Message message = Message.obtain(messageHandler, MESSAGE_STATUS);
                    message.setData(bundle);
                    messageHandler.sendMessage(message);
                }
            } catch (JSONException e) {
                // A reply that is not valid JSON is only logged; no message reaches the handler in
                // that case.
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "接口调用失败");
            messageHandler.sendEmptyMessage(MESSAGE_STATUS);
        }
    }

    /**
     * 将图片转为Bytes数组，作为POST请求的图片参数
     * 
     * @param image
     *            图片
     * @return Bytes数组
     */
    public static byte[] bitmapToJpegBytes(Bitmap image) {
        // Null in, null out; the caller passes the result of decodeFile, which is null when the
        // image cannot be read.
        if (image == null) {
            return null;
        }
        // getByteCount gives the uncompressed pixel memory, not the JPEG size; for example
        // 1000×800 ARGB_8888 pixels report 3,200,000 bytes.
        Log.d(TAG, "图片大小为：" + image.getByteCount());
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        // 将bitmap压缩成Jpg，质量是50
        image.compress(Bitmap.CompressFormat.JPEG, 50, bao);
        try {
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the full
            // compressed data afterwards.
            bao.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bao.toByteArray();
    }

    /**
     * 发起 post 请求,并返回 response.
     *
     * @param path
     *            请求地址
     * @param formDatas
     *            基本参数键值对
     * @param frontImageData
     *            身份证正面照
     * @param videoData
     *            活体检测数据
     * @return response
     * @throws IOException
     */
    public String postMultipartRequest(String path, Map<String, String> formDatas, byte[] frontImageData, byte[] videoData)
            throws IOException {

        // Both file parts are required; if either is null the handler is told at once and null is
        // returned before any connection is opened.
        if (frontImageData == null || videoData == null) {
            messageHandler.sendEmptyMessage(MESSAGE_STATUS);
            Log.d(TAG, "读取本地文件为空！");
            return null;
        }
        final StringBuilder responseText = new StringBuilder();
        InputStream responseStream = null;

        final String newLine = "\r\n";
        final String encode = "UTF-8";
        final String postPrefix = "--";
        final String end = "--\r\n";
        // A random UUID, 36 characters of hex digits and dashes, serves as the boundary so it is
        // unlikely to occur inside the image or liveness bytes.
        String boundary = UUID.randomUUID().toString();

        URL url = new URL(path);
        HttpURLConnection connection;
        if (url.getProtocol().toUpperCase().equals("HTTPS")) {
            // Default certificate and hostname checks apply.
            HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
            connection = https;
        } else {
            connection = (HttpURLConnection) url.openConnection();
        }
        // Only the read timeout is set, 30,000 ms; connecting uses the connection's default.
        connection.setReadTimeout(30000);
        connection.setDoInput(true); // Allow Inputs
        connection.setDoOutput(true); // Allow Outputs
        connection.setUseCaches(false); // Don't use a cached Copy
        connection.setRequestMethod("POST");
        connection.setRequestProperty("connection", "keep-alive");
        connection.setRequestProperty("Charset", encode);
        // The boundary named in this header must match every --boundary line written into the body
        // below, or the server cannot split the parts.
        connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

        StringBuilder formData = new StringBuilder();
        // Each field becomes one part: --boundary, its headers, a blank line, then the value and
        // CRLF. HashMap gives no fixed field order, which multipart does not require.
        for (Map.Entry<String, String> entry : formDatas.entrySet()) {
            formData.append(postPrefix).append(boundary).append(newLine);
            formData.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n");
            formData.append("Content-Type: text/plain; charset=" + encode + newLine);
            formData.append("Content-Transfer-Encoding: 8bit" + newLine);
            formData.append(newLine);
            formData.append(entry.getValue()).append(newLine);
        }
        // getOutputStream connects, so request headers cannot be changed after this point.
        DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
        try {
        dataOutputStream.write(formData.toString().getBytes());

        StringBuilder frontImageFileBuilder = new StringBuilder();
        frontImageFileBuilder.append(postPrefix).append(boundary).append(newLine);
        frontImageFileBuilder
                .append("Content-Disposition: form-data; name=\"selfie_file\"; filename=\"livenessEncryPhoto.png\"")
                .append(newLine);
        frontImageFileBuilder.append("Content-Type: application/octet-stream; charset=" + encode + newLine).append(newLine);
        dataOutputStream.write(frontImageFileBuilder.toString().getBytes());
        // The JPEG bytes follow the blank line directly, and the CRLF after them ends the part
        // before the next boundary line.
        dataOutputStream.write(frontImageData);
        dataOutputStream.write(newLine.getBytes());

        StringBuilder dataFileBuilder = new StringBuilder();
        dataFileBuilder.append(postPrefix).append(boundary).append(newLine);
        dataFileBuilder
                .append("Content-Disposition: form-data; name=\"liveness_data_file\"; filename=\"livenessEncryFile\"")
                .append(newLine);
        dataFileBuilder.append("Content-Type: application/octet-stream; charset=" + encode + newLine).append(newLine);
        dataOutputStream.write(dataFileBuilder.toString().getBytes());
        dataOutputStream.write(videoData);
        dataOutputStream.write(newLine.getBytes());

        StringBuilder end_data = new StringBuilder();
        // The closing delimiter carries -- on both sides of the boundary, e.g. --<uuid>--CRLF; the
        // body is complete only after it.
        end_data.append(postPrefix).append(boundary).append(end);
        dataOutputStream.write(end_data.toString().getBytes());

        dataOutputStream.flush();

        // getResponseCode finishes sending the body if needed and blocks until the status line
        // arrives or the read timeout expires.
        int responseCode = connection.getResponseCode();
        // Both 200 and 400 have their bodies read, 400 from the error stream, so the caller can
        // parse the JSON status either way; any other code leaves responseStream null.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            responseStream = connection.getInputStream();
            byte[] bs = new byte[1024];
            int len;
            // With a non-empty buffer read returns -1 only at end of stream and never 0, so the
            // loop ends only when the body is fully read.
            while ((len = responseStream.read(bs)) > 0) {

                responseText.append(new String(bs, 0, len, "utf-8"));
            }
        } else if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
            responseStream = connection.getErrorStream();
            byte[] bs = new byte[1024];
            int len;
            while ((len = responseStream.read(bs)) > 0) {

                responseText.append(new String(bs, 0, len, "utf-8"));
            }
        } else {
            Log.d(TAG, "接口调用失败：" + responseCode);
        }
        // responseStream is null only when the status was neither 200 nor 400, which yields null
        // instead of an empty string.
        return responseStream == null ? null : responseText.toString();
        } finally {
            // The finally block runs on every exit, including exceptions while writing or reading,
            // so the streams are closed and the connection is released each time.
            try {
                if (responseStream != null) {
                    responseStream.close();
                }
                dataOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            connection.disconnect();
        }
    }

    /**
     * 使用系统默认的证书校验
     */
    public static void trustAllCertificates() {
        // Null key and trust managers make the context use the platform defaults; the factory is
        // then installed process-wide, so every HttpsURLConnection created afterwards uses it.
        // Failures are only logged.
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 判断 Android 版本是否是 6.0+ */
    private static boolean isMarshmallowOrAbove() {
        boolean is_marshmallow_or_above = false;
        int version = Build.VERSION.SDK_INT;
        // API level 23 is Android 6.0, the first release with runtime permissions.
        if (version >= 23) {
            is_marshmallow_or_above = true;
        }
        return is_marshmallow_or_above;
    }

    private void startLivenessDetection() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("uuid", "YOUR_UUID");
            jsonObject.put("userid", "YOUR_USER_ID");
            jsonObject.put("plan", "liveface");
            jsonObject.put("outType", "video");
            jsonObject.put("num", "55885875");
            jsonObject.put("action", "8");
            // If buildSequenceJson returns null, putting a null value removes the key, so the
            // config is sent without a sequence.
            jsonObject.put("sequence", buildSequenceJson());
            // JSONObject.put replaces the earlier outType entry with the same value, so the key
            // appears once.
            jsonObject.put("outType", "video");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The config travels as a JSON string with the number 8; exceptions from the task are only
        // logged and the activity stays open.
        LivenessUploadTask livenessUploadTask = new LivenessUploadTask(this);
        try {
            /** 此处传入用于传输数据的json字符串. */
            livenessUploadTask.start(jsonObject.toString(), 8);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private JSONArray buildSequenceJson() {
        Random random = new Random();
        // lessIndex, from 0 to 3, picks the omitted action, so the array always holds three
        // entries in BLINK, MOUTH, NOD, YAW order; for example 2 gives [BLINK, MOUTH, YAW].
        int lessIndex = random.nextInt(4);
        JSONArray array;
        try {
            array = new JSONArray();
            // Each action takes the entry at its own position, 0 to 3, from thresholds and from
            // lost.
            float[] thresholds = ImageFiles.parseFloatArray("0.5 0.5 0.5 0.5");
            boolean[] lost = ImageFiles.parseBooleanArray("false false false false");
            JSONObject action01 = new JSONObject();
            action01.put("action", "BLINK");
            action01.put("threshold", thresholds[0]);
            action01.put("lost", lost[0]);
            JSONObject action02 = new JSONObject();
            action02.put("action", "MOUTH");
            action02.put("threshold", thresholds[1]);
            action02.put("lost", lost[1]);
            JSONObject action03 = new JSONObject();
            action03.put("action", "NOD");
            action03.put("threshold", thresholds[2]);
            action03.put("lost", lost[2]);
            JSONObject action04 = new JSONObject();
            action04.put("action", "YAW");
            action04.put("threshold", thresholds[3]);
            action04.put("lost", lost[3]);
            // One randomly chosen action is left out of the sequence.
            int index = 0;
            if (lessIndex != 0) {
                // Putting at the current length appends, and index advances only after a put, so
                // the entries stay contiguous from 0 whichever action is skipped.
                array.put(index, action01);
                index++;
            }
            if (lessIndex != 1) {
                array.put(index, action02);
                index++;
            }
            if (lessIndex != 2) {
                array.put(index, action03);
                index++;
            }
            if (lessIndex != 3) {
                array.put(index, action04);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON error yields null rather than a partly filled array.
            return null;
        }
        return array;

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {

        if (requestCode == REQUEST_CODE_CAMERA) {
            // grantResults can be empty when the request is interrupted, hence the length check;
            // on denial only a toast is shown and detection does not start.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLivenessDetection();
            } else {
                Toast.makeText(this, "Camera 权限被拒绝, 不能启动活体检测.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
