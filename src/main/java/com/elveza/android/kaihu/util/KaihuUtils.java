package com.elveza.android.kaihu.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.elveza.android.kaihu.data.KaihuDialogs;
import com.elveza.android.openacc.activity.AnyChatLoginActivity;
import com.elveza.android.openacc.config.AnyChatConfig;
import com.elveza.android.util.FileUriUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.lkvideo.util.HttpUploader;
import com.elveza.server.kaihu.params.CommonParams;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.File;
import java.util.HashMap;

/**
 * 开户页面的提示、拨号与网络判断
 */
public class KaihuUtils {

    /** 开户样式的提示, 见 {@link KaihuDialogs#showMessageDialog(Context, String)} */
    public static void showMessage(Context context, String message) {
        KaihuDialogs.showMessageDialog(context, message);
    }

    public static void showToast(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开拨号界面(不直接拨出)
     */
    public static void callPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    /**
     * 打开系统相机, 照片写到 path, 结果以 requestCode 回到 fragment 的 onActivityResult
     */
    public static void startCapture(Context context, Fragment fragment, String path, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtil.getFileUri(context, new File(path)));
        FileUriUtil.addUriGrantFlags(intent);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开视频录制界面, 录好的视频上传到 uploadUrl; hint 为录制时的提示语。结果以 requestCode 回到
     * fragment 的 onActivityResult, 视频路径见 AnyChatConfig#getVideoPath
     */
    public static void startVideoCapture(Context context, Fragment fragment, String uploadUrl, String hint, int requestCode) {
        AnyChatConfig.getInstance().setUploadUrl(uploadUrl);
        AnyChatConfig.getInstance().setRecordActive(true);
        Intent intent = new Intent(context, AnyChatLoginActivity.class);
        intent.putExtra("mHint", hint);
        fragment.startActivityForResult(intent, requestCode);
    }

    /** uploadBitmap 回复消息的 what; 数据里 content 为回复文本(失败为空), type 为调用方给的类型 */
    public static final int MSG_UPLOAD_RESULT = 100;

    /**
     * 在后台线程把图片以 JPEG 上传到 url(带开户 cookie), 回复经 handler 送回
     */
    public static void uploadBitmap(final Bitmap bitmap, final String url, final int type, final Handler handler) {
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                String reply = null;
                try {
                    reply = HttpUploader.upload(url, new HashMap<String, String>(),
                            KaihuDialogs.bitmapToJpegBytes(bitmap), CommonParams.getCookie());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message message = handler.obtainMessage(MSG_UPLOAD_RESULT);
                Bundle data = new Bundle();
                data.putString("content", reply == null ? "" : reply);
                data.putInt("type", type);
                message.setData(data);
                handler.sendMessage(message);
            }
        });
    }
}
