/*
 * Collects a feedback report made of free text, a required RTX field, a type code and an optional
 * photo, and hands it to FeedbackPresenter. initViews binds the widgets, then initListeners
 * creates the presenter, wires the clicks and fills the RTX field from preferences, so initViews
 * must run first. A tap on the photo view starts a chooser, and onActivityResult records the
 * chosen file in photoPath and shows a thumbnail of it. A tap on the commit button checks the
 * inputs, shows a loading state and submits them. The presenter reports back through
 * onFeedbackSuccess or onFeedbackFailure.
 */
package com.elveza.emlive.user.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.BitmapUtil;
import com.elveza.android.util.haitunutil.BitmapUtil2;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.h5.util.FileUriUtils;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.navigation.PermissionNavigator;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.user.presenter.impl.FeedbackPresenter;
import com.elveza.emlive.user.view.FeedbackView;
import com.elveza.live.ui.ToastUtil;

public class InFeedBackActivity extends BaseActivity implements View.OnClickListener, FeedbackView {

    private EditText contentEdit;

    private EditText rtxEdit;

    private RadioGroup feedbackTypeGroup;

    private ImageView photoView;

    private View commitButton;

    /**
     * Stays null until a photo result arrives, and is passed as is to commitFeedback, so a report
     * can be sent without a photo.
     */
    private String photoPath;

    /*反馈问题类型  2是对使用的建议，3是问题与故障*/
    private String feedbackType = "3";

    /**
     * Created in initListeners and released in onDestroy.
     */
    private FeedbackPresenter presenter;

    @Override
    public void initTitle() {
        setTitleText("用户反馈");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_in);
    }

    @Override
    public void initViews() {
        contentEdit = (EditText) findViewById(R.id.feedBackContent);
        rtxEdit = (EditText) findViewById(R.id.et_rtx);
        feedbackTypeGroup = (RadioGroup) findViewById(R.id.fb_rg);
        photoView = (ImageView) findViewById(R.id.iv_photo);
        commitButton = findViewById(R.id.feedback_commit);
    }


    @Override
    public void initListeners() {
        presenter = new FeedbackPresenter(this);
        photoView.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        // Prefills the RTX value that was saved under FB_RTX on the last commit that passed
        // validation, or an empty string if none was saved.
        rtxEdit.setText(PrefUtil.getString("FB_RTX", ""));
        feedbackTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only these two ids change the type, and any other id leaves the last value in
                // place.
                if (checkedId == R.id.fb_rg_wt) {
                    feedbackType = "3";
                } else if (checkedId == R.id.fb_rg_jy) {
                    feedbackType = "2";
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        // The branch below does not look at requestCode or grantResults. It reads the current
        // CAMERA permission instead, so it runs the same way for any permission request made by
        // this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // If the permission is still denied, a dialog offers to open the permission settings; if
        // it is granted, the camera capture is started right away.
        if (PackageManager.PERMISSION_GRANTED
                != ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)) {
            new MaterialDialog.Builder(context)
                    .title(R.string.permission_request)
                    .titleColor(ContextCompat.getColor(context, R.color.black))
                    .content(R.string.permission_camera_shot_content)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            PermissionNavigator.openPermissionSettings(context);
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
            // for camera permission back
            BitmapUtil2.takePhoto(this, UserManager.getCameraImagePath());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_photo:
                BitmapUtil2.showPhotoChooser(this, UserManager.getImagePath());
                break;
            case R.id.feedback_commit:
                // Content is checked with isEmpty, so text made only of spaces passes; the RTX
                // value is checked next with TextUtils.isEmpty.
                String content = contentEdit.getText().toString();
                String rtx = rtxEdit.getText().toString();
                if (content.isEmpty()) {
                    ToastUtil.show(R.string.feedback_content_empty);
                } else if (TextUtils.isEmpty(rtx)) {
                    ToastUtil.show("请留下你的RTX号码");
                } else {
                    // The RTX value is saved before the request is sent, so it is kept for next
                    // time even if the commit fails.
                    PrefUtil.putString("FB_RTX", rtx);
                    // The loading state is cleared only by onFeedbackSuccess or onFeedbackFailure,
                    // so the presenter must call one of them for every commit.
                    showLoading();
                    presenter.commitFeedback(rtx, content, feedbackType, photoPath);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5002:
                // Any result code other than RESULT_CANCELED is treated as success. The Uri in
                // data is saved to the image path first, and only then is the Uri held by
                // BitmapUtil2 read and resolved to a file path.
                if (resultCode != RESULT_CANCELED) {
                    BitmapUtil2.saveUriToFile(this, data.getData(), UserManager.getImagePath());
                    Uri selectedImage = BitmapUtil2.getImageUri();
                    if (null != selectedImage) {
                        photoPath = FileUriUtils.getFilePath(AppContext.getContext(), selectedImage);
                        // The 80dp size is converted to pixels and used as both the width and
                        // height bound, so the decoded thumbnail is sampled to fit a square view.
                        int width = DensityUtil.dp2px(80.0F);
                        Bitmap photoBitmap = BitmapUtil.decodeSampledBitmap(photoPath, width, width);
                        photoView.setImageBitmap(photoBitmap);
                    }
                }
                break;
            case 5001:
                // This branch does not read data. It uses the Uri kept by BitmapUtil2 when the
                // capture was started, so a null Uri leaves photoPath and the preview unchanged.
                if (resultCode != RESULT_CANCELED) {
                    Uri takeUri = BitmapUtil2.getImageUri();
                    if (null != takeUri) {
                        photoPath = FileUriUtils.getFilePath(AppContext.getContext(), takeUri);
                        int width = DensityUtil.dp2px(80.0F);
                        Bitmap photoBitmap = BitmapUtil.decodeSampledBitmap(photoPath, width, width);
                        photoView.setImageBitmap(photoBitmap);
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onFeedbackSuccess() {
        // Posted to the UI thread so the presenter can call back from any thread; on success the
        // toast is shown, the loading state is cleared and the screen closes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(R.string.feedback_commit_success);
                hideLoading();
                finish();
            }
        });
    }

    @Override
    public void onFeedbackFailure() {
        // On failure the screen stays open with the input kept, so the user can commit again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(R.string.feedback_commit_fail);
                hideLoading();
            }
        });
    }

}
