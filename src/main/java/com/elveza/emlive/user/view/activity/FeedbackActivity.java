/*
 * Collects feedback text, a phone number and at most one picture at a time, and submits them
 * through FeedbackPresenter, which reports back through the FeedbackView methods. A picture chosen
 * from the album or taken by camera comes back through onActivityResult to loadPicture, which
 * decodes it, shows it and uploads it on a worker thread. The worker appends the returned path to
 * picUrls and posts a result to UploadResultHandler on the main thread, which toggles the commit
 * button. picUrls is shared across threads under its own lock, and picUploaded is volatile for the
 * same reason.
 */
package com.elveza.emlive.user.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.haitunutil.BitmapUtil;
import com.elveza.android.util.haitunutil.BitmapUtil2;
import com.elveza.android.h5.util.PhotoHelper;
import com.elveza.lkvideo.util.HttpUploader;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.AppConfig;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.navigation.PermissionNavigator;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.user.model.UploadFeedbackPicResult;
import com.elveza.emlive.user.presenter.impl.FeedbackPresenter;
import com.elveza.emlive.user.view.FeedbackView;
import com.elveza.live.ui.SimpleTextWatcher;
import com.elveza.live.ui.ToastUtil;
import com.elveza.threadpool.EMThreadFactory;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener, FeedbackView {

    private FeedbackPresenter presenter;
    private ImageView picView;
    private Button commitButton;
    private EditText contentInput;
    private EditText telInput;
    private Handler uploadHandler;
    /**
     * Becomes true once any picture is loaded and is never reset afterwards.
     */
    private boolean picSelected = false;
    /**
     * Uploaded paths, each followed by ";", for example "p1;p2;". Every successful upload appends,
     * so choosing two pictures in turn sends both paths.
     */
    private StringBuilder picUrls;
    /**
     * Written by the upload thread and read by onClick on the main thread, hence volatile.
     */
    private volatile boolean picUploaded = false;
    /**
     * Set after a successful upload; from then on clearing the text no longer disables the commit
     * button.
     */
    private boolean commitForced = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        if (uploadHandler != null) {
            // Drops any queued upload results so none are handled after the activity is destroyed.
            uploadHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_feedback);
    }

    @Override
    public void initTitle() {
        setTitleText("意见反馈");
    }

    @Override
    public void initView() {
        picView = (ImageView) findViewById(R.id.feedback_pic);
        commitButton = (Button) findViewById(R.id.feedback_commit);
        contentInput = (EditText) findViewById(R.id.feedback_text);
        telInput = (EditText) findViewById(R.id.feedback_tel);
    }

    @Override
    public void initData() {

        // onDestroy calls presenter.detachView, which relies on initData having created the
        // presenter.
        presenter = new FeedbackPresenter(this);
        picUrls = new StringBuilder();
        picView.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        contentInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Non-blank text enables commit; blank text disables it unless an upload already
                // forced it on.
                if (!contentInput.getText().toString().trim().isEmpty()) {
                    enableCommit();
                } else {
                    disableCommitIfNotForced();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rechecks the camera permission directly instead of reading grantResults, whatever the
        // request code. If it is still denied, a dialog offers the app settings screen; if
        // granted, the camera is launched to write to AppConfig.picturePath.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            new MaterialDialog.Builder(context)
                    .title(R.string.permission_request)
                    .content(R.string.permission_camera_shot_content)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            PermissionNavigator.openAppSettings(context);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .positiveText(R.string.go_set_permission)
                    .negativeColorRes(R.color.home_gray_8)
                    .negativeText(R.string.cancel)
                    .show();
        } else {
            BitmapUtil2.takePhoto(this, AppConfig.picturePath);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.feedback_pic) {
            PhotoHelper.openAlbum(this);
        } else if (id == R.id.feedback_commit) {
            // Blocks commit while the chosen picture is not uploaded, which includes after a
            // failed upload, until a later upload succeeds.
            if (picSelected && !picUploaded) {
                ToastUtil.show(R.string.waiting_upload);
            } else {
                String text = contentInput.getText().toString();
                String tel = telInput.getText().toString();
                String urls;
                synchronized (picUrls) {
                    // Takes the snapshot under the same lock the upload thread appends with, so a
                    // half-written path is never read.
                    urls = picUrls.toString();
                }
                // The text is not checked again here; the button's enabled state is the only gate
                // on content.
                presenter.commitFeedback(text, tel, urls);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // For both request codes, any result other than RESULT_CANCELED loads the picture from
            // AppConfig.picturePath; 5002 first copies the returned Uri into that path.
            case 5001:
                if (resultCode != Activity.RESULT_CANCELED) {
                    loadPicture(AppConfig.picturePath);
                }
                break;
            case 5002:
                if (resultCode != Activity.RESULT_CANCELED) {
                    Uri uri = data.getData();
                    String path = AppConfig.picturePath;
                    BitmapUtil2.saveUriToFile(this, uri, path);
                    loadPicture(AppConfig.picturePath);
                }

                break;
            default:
                break;
        }
    }

    private void loadPicture(String path) {
        // Decoded with 720 by 720 as the sample target; the same bitmap is shown and uploaded.
        Bitmap bitmap = BitmapUtil.decodeSampledBitmap(path, 720, 720);
        picView.setImageBitmap(bitmap);
        picSelected = true;
        // A new selection clears picUploaded, so commit waits for this picture's upload.
        picUploaded = false;
        uploadPicture(bitmap);
    }

    private void enableCommit() {
        commitButton.setEnabled(true);
    }

    private void forceCommitEnabled() {
        commitForced = true;
    }

    private void disableCommitIfNotForced() {
        if (!commitForced) {
            commitButton.setEnabled(false);
        }
    }

    private void uploadPicture(final Bitmap bitmap) {
        if (uploadHandler == null) {
            // Created once, on the first upload, from loadPicture, which runs from
            // onActivityResult, so its messages are handled on the main thread.
            uploadHandler = new UploadResultHandler(this);
        }
        // The upload runs off the main thread. Results come back as msg.obj 1 for success and 0
        // for failure. Exceptions are printed and reported as failure.
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                Hashtable<String, String> formfile = new Hashtable<>();
                try {
                    formfile.put("uptype", "0");
                    formfile.put("pi", "123");
                    String postResult = HttpUploader.upload(AppConfig.uploadUrl(), formfile, ImageUtil.bitmapToJpegBytes(bitmap));
                    LogUtil.i("postResult = ", postResult);
                    UploadFeedbackPicResult result = UploadFeedbackPicResult.parse(postResult);
                    Message msg = new Message();
                    // Success needs a parsed result, a result code of 0 and a non-null path;
                    // anything else is reported as 0.
                    if (result != null && result.getResult() == 0 && result.getPath() != null) {
                        synchronized (picUrls) {
                            picUrls.append(result.getPath() + ";");
                        }
                        LogUtil.i("picUrl = ", result.getPath() + " ");
                        msg.obj = 1;
                        // Set only after the path is appended, so once onClick sees true the path
                        // is already in picUrls.
                        picUploaded = true;
                    } else {
                        msg.obj = 0;
                    }
                    uploadHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message failMsg = new Message();
                    failMsg.obj = 0;
                    uploadHandler.sendMessage(failMsg);
                }
            }
        });
    }

    @Override
    public void onFeedbackSuccess() {
        ToastUtil.show(R.string.feedback_commit_success);
        finish();
    }

    @Override
    public void onFeedbackFailure() {
        ToastUtil.show(R.string.feedback_commit_fail);
    }

    private static class UploadResultHandler extends Handler {

        /**
         * A soft reference keeps the handler from holding the activity strongly; the object may be
         * cleared when memory runs low.
         */
        private SoftReference<FeedbackActivity> activityRef;

        private UploadResultHandler(FeedbackActivity feedbackActivity) {
            this.activityRef = new SoftReference<>(feedbackActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FeedbackActivity activity = activityRef.get();
            if (activity == null) {
                // Once the activity is gone, the remaining queued results are discarded.
                removeCallbacksAndMessages(null);
            } else {
                // Unboxes the Integer set by uploadPicture; only 1 and 0 are ever sent.
                switch ((Integer) msg.obj) {
                    case 1:
                        ToastUtil.show(R.string.feedback_pic_upload_success);
                        activity.enableCommit();
                        // Success both enables the button and marks it forced, so later blank text
                        // leaves it enabled.
                        activity.forceCommitEnabled();
                        break;
                    case 0:
                        ToastUtil.show(R.string.feedback_pic_upload_failed);
                        // A failure disables commit unless an earlier upload succeeded.
                        activity.disableCommitIfNotForced();
                        break;
                }
            }
        }
    }
}
