/*
 * Shows an avatar at full width and, when no URL is passed in, lets the user replace their own
 * avatar from the camera or the album. Either source ends as a local file that is handed to
 * AvatarCropActivity. The saved crop is uploaded through the account service, and the screen waits
 * for the result, which arrives as an AccountEvent on EventBus. The activity registers with
 * EventBus in onCreate and unregisters in onDestroy, so onEvent can only fire in between. A
 * successful upload finishes the screen after a short delay; any failure only hides the loading
 * dialog.
 */
package com.elveza.emlive.user.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.haitunutil.BitmapUtil2;
import com.elveza.android.h5.util.PhotoHelper;
import com.elveza.android.util.haitunutil.ScreenUtil;
import com.elveza.android.h5.util.FileUriUtils;
import com.elveza.android.util.StringUtils3;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.util.StatusBarUtil;
import com.elveza.emlive.common.navigation.PermissionNavigator;
import com.elveza.emlive.sdk.SdkManager;
import com.elveza.emlive.sdk.account.AccountEvent;
import com.elveza.emlive.sdk.account.model.UploadAvatarResponse;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.ToastUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import java.io.File;

public class AvatarActivity extends BaseActivity implements View.OnClickListener {

    private SimpleDraweeView avatarView;

    private Button cameraButton;

    private Button albumButton;

    /**
     * A null value shows the user's own avatar with the edit buttons. A non-empty URL shows that
     * image view-only. An empty string sets no image and leaves the buttons visible.
     */
    private String avatarUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        if (intent != null) {
            avatarUrl = intent.getStringExtra("avatarUrl");
            setContentView(R.layout.activity_avatar);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoading();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initStatusBar() {
        View view = findViewById(R.id.buttons);
        // The adjustment is applied only when the layout contains the buttons container.
        if (null != view) {
            StatusBarUtil.adjustForStatusBar(this, 0, view);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish path, including the delayed one after an upload, exits with the snack-out
        // animation and no enter animation for the screen below.
        overridePendingTransition(0, R.anim.es_snack_out);
    }

    @Override
    public void initTitle() {
        showTitleBar(false);
    }

    @Override
    public void initViews() {
        avatarView = (SimpleDraweeView) findViewById(R.id.avatar);
        ImageView closeButton = (ImageView) findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        cameraButton = (Button) findViewById(R.id.from_camera);
        cameraButton.setOnClickListener(this);
        albumButton = (Button) findViewById(R.id.from_album);
        albumButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Setting the height to the screen width makes the avatar a square that spans the full
        // width.
        avatarView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenWidth() ));
        if (!TextUtils.isEmpty(avatarUrl)) {
            avatarView.setImageURI(Uri.parse(StringUtils3.formatUrl(avatarUrl)));
            albumButton.setVisibility(View.GONE);
            cameraButton.setVisibility(View.GONE);
        } else if (null == avatarUrl) {
            avatarView.setImageURI(Uri.parse(StringUtils3.formatUrl(UserManager.getAvatarUrl())));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // camera shot
            case 5001:
                // Any result other than RESULT_CANCELED proceeds. The photo is read from the
                // same temp path passed to takePhoto, not from data.
                if (resultCode != RESULT_CANCELED) {
                    Uri shotUri = Uri.fromFile(new File(UserManager.getTempPhotoPath()));
                    startCrop(shotUri);
                }
                break;

            // album pick
            case 5002:
                if (resultCode != RESULT_CANCELED) {
                    // The picked content URI is copied into the same temp photo file the camera
                    // branch uses, so the crop screen always gets a plain file path.
                    Uri imageUri = data.getData();
                    String cropFilePath = UserManager.getTempPhotoPath();
                    BitmapUtil2.saveUriToFile(this, imageUri, cropFilePath);
                    Uri selectUri = Uri.fromFile(new File(cropFilePath));
                    startCrop(selectUri);
                }
                break;
            // crop result
            case 5003:
                if (resultCode != RESULT_CANCELED) {
                    // AvatarCropActivity returns RESULT_OK even when cropping fails, with this
                    // flag set to false, so the flag and not the result code signals success.
                    // Pressing cancel there returns no result, which the check above skips.
                    if (data != null && data.getBooleanExtra("CROP_RESULT_FLAG", false)) {
                        String cropFilePath = data.getStringExtra("CROP_SAVE_PATH_FLAG");
                        SdkManager.getAccountService().uploadAvatar(cropFilePath);
                        String avatarPath = "file://" + cropFilePath;
                        // Every crop is saved to the same path, so the cached image for that file
                        // URI is evicted. Otherwise a later load could show the previous crop.
                        Fresco.getImagePipeline().evictFromCache(Uri.parse(avatarPath));
                        // The dialog stays up until onEvent reports the upload result or the
                        // activity is destroyed.
                        showLoadingWithMessage(getString(R.string.tip_uploading), false);
                    } else {
                        ToastUtil.show("截取头像失败");
                    }
                }
                break;
        }
    }

    private void startCrop(Uri avatarUri) {
        Intent intent = new Intent(this, AvatarCropActivity.class);
        // The crop screen expects a file path, so the URI is resolved to one here. 5003 is the
        // request code that onActivityResult handles as the crop result.
        intent.putExtra("cropFilePath", FileUriUtils.getFilePath(AppContext.getContext(), avatarUri));
        startActivityForResult(intent, 5003);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Whatever the requestCode, the camera permission is checked again. If it is still denied,
        // a dialog offers to open the app settings; if it is granted, the photo is taken at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            new MaterialDialog.Builder(context)
                    .title(R.string.permission_request)
                    .content(R.string.permission_camera_shot_content)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            PermissionNavigator.openAppSettings(AvatarActivity.this.context);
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
            BitmapUtil2.takePhoto(this, UserManager.getTempPhotoPath());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                finish();
                break;

            case R.id.from_camera:
                // The photo is written to the temp path that the 5001 branch reads back.
                BitmapUtil2.takePhoto(this, UserManager.getTempPhotoPath());
                break;

            case R.id.from_album:
                PhotoHelper.openAlbum(this);
                break;

            default:
                break;
        }
    }

    public void onEvent(AccountEvent event) {
        switch (event.type) {
            // avatar upload result
            case 23:
                if (event.success) {
                    final UploadAvatarResponse response = (UploadAvatarResponse) event.data;
                    // A response code of 0 counts as success. The 1000 ms delay keeps the loading
                    // dialog up for a second before finish, and onDestroy then hides it.
                    if (null != response && 0 == response.getCode()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    } else {
                        // Hiding the dialog returns control to the screen so the user can pick or
                        // crop again.
                        hideLoading();
                    }
                } else {
                    hideLoading();
                }
                break;
            default:
                break;
        }
    }

}
