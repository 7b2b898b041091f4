/*
 * Shows the captured signature bitmap, uploads it as JPEG on a background thread and finishes the
 * host activity with the URL the server returns. The upload thread packs the raw reply into a
 * Message with what 1001 and the request type. messageHandler then parses that reply as a
 * BaseMessage on its own thread, where dialogs and finish can run. The preview is loaded on
 * creation and again whenever the fragment is shown, and it is removed from the ImageView while
 * the fragment is hidden. Back returns to the signing fragment instead of closing the activity.
 */
package com.elveza.android.hk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.data.KaihuDialogs;
import com.elveza.android.kaihu.data.KaihuState;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.JsonUtil2;
import com.elveza.lkvideo.util.HttpUploader;
import com.elveza.server.kaihu.api.KaihuConfig;
import com.elveza.server.kaihu.bean.BaseMessage;
import com.elveza.server.kaihu.event.KaihuEvent;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.IOException;
import java.util.HashMap;

public class HkKaihuSignPrevFragment extends KaihuBaseFragment {

    private ImageView imageView;
    private Bitmap previewBitmap;

    /**
     * Created without a Looper, so it runs on the thread that constructs the fragment; the upload
     * thread posts here and does not touch views itself.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    Bundle bundle = msg.getData();
                    String content = bundle.getString("content");
                    int type = bundle.getInt("type");
                    switch (type) {
                        // Only the type sent by the next button is handled; any other what or type
                        // is ignored.
                        case 10047:
                            BaseMessage message = JsonUtil2.fromJson(content, BaseMessage.class);
                            if (message != null) {
                                // Status 1 with a non-empty String result finishes with that URL;
                                // an empty result leaves the page unchanged.
                                if (message.getStatus() == 1) {
                                    try {
                                        String url = (String) message.getResult();
                                        if (!TextUtils.isEmpty(url)) {
                                            finishWithVideoUrl(url);
                                        }
                                    } catch (ClassCastException e) {
                                        // Reached when the result is not a String.
                                        e.printStackTrace();
                                        KaihuDialogs.showMessageDialog(mActivity, "上传失败：返回数据错误");
                                    }
                                } else {
                                    KaihuDialogs.showMessageDialog(mActivity, "上传失败:" + message.getMessage());
                                }
                            } else {
                                // A null parse result is reported as a failed call, not as an
                                // upload error.
                                KaihuDialogs.showMessageDialog(mActivity, "接口调用失败");
                            }
                            break;
                    }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kaihu_hk_sign_pre;
    }

    @Override
    protected void initView() {
        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitleBarText("港美股开户");
        imageView = (ImageView) mParentView.findViewById(R.id.image_kaihu_hk_sign_pre);
        loadPreview();
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMRequest request = new EMRequest();
                // loadPreview enables the button only when a bitmap was found; a null or empty
                // byte array makes uploadVideo return without a request.
                final byte[] fileBytes = ImageUtil.bitmapToJpegBytes(previewBitmap);
                // The type is echoed back in the message, so the handler picks the matching
                // branch.
                uploadVideo(request, fileBytes, KaihuConfig.UPLOAD_URL, 10047);
            }
        });
    }

    /**
     * 上传完成后，带着返回的地址结束当前页面
     *
     * @param videoUrl 视频地址
     */
    private void finishWithVideoUrl(String videoUrl) {
        // Nothing is set when the activity is already finishing or the URL is empty.
        if (!mActivity.isFinishing()) {
            if (!TextUtils.isEmpty(videoUrl)) {
                Intent intent = new Intent();
                intent.putExtra("bundle_key_video_url", videoUrl);
                mActivity.setResult(Activity.RESULT_OK, intent);
                mActivity.finish();
            }
        }
    }

    /**
     * 加载刚才截取的手写图片
     */
    private void loadPreview() {
        Bundle bundle = (Bundle) getParameter("kaihu_para_key");
        if (bundle != null) {
            // The key matches the one HkKaihuSignFragment writes when confirming.
            previewBitmap = bundle.getParcelable("fragment_param_key_pre_image");
        }
        if (previewBitmap != null) {
            imageView.setImageBitmap(previewBitmap);
        } else {
            // Without a bitmap a placeholder image is shown, and the next button is disabled
            // below.
            imageView.setImageResource(R.drawable.bg_kaihu_id_card_example_back);
        }

        mNextButton.setEnabled(previewBitmap != null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // 设置为可见时候加载，否则释放内存
        if (!hidden) {
            loadPreview();
        } else {
            // Only the ImageView drops the bitmap while hidden; the field keeps it until
            // onDestroy.
            imageView.setImageBitmap(null);
        }
    }

    @Override
    public boolean onBackPressed() {
        backToFragment(HkKaihuSignFragment.class);
        // Returns true, marking the back press as handled by the fragment switch.
        return true;
    }

    @Override
    protected void complete(KaihuEvent event) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
    }

    private void uploadVideo(final EMRequest request, final byte[] imageBytes, final String uploadUrl, final int requestType) {
        // Null or empty bytes return quietly, with no thread, message or dialog.
        if (imageBytes == null || imageBytes.length == 0) {
            return;
        }
        final HashMap headers = new HashMap<>();
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                String content;
                try {
                    content = HttpUploader.upload(uploadUrl, headers, imageBytes, KaihuState.getInstance().getBannerTitle());
                } catch (IOException e) {
                    e.printStackTrace();
                    content = null;
                }
                // An IOException becomes an empty string, so the handler still gets a message and
                // treats it like any other reply.
                if (content == null) {
                    content = "";
                }
                Log.d(mLogTag, "上传视频的结果：" + content);
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("content", content);
                bundle.putInt("id", request.requestId);
                bundle.putInt("type", requestType);
                msg.setData(bundle);
                msg.what = 1001;
                messageHandler.sendMessage(msg);
            }
        });
    }
}
