/*
 * Shows a chooser anchored to the bottom of the screen that takes a photo with the camera or picks
 * one from the album, then can pass it to PhotoCropActivity before returning RESULT_OK to the
 * caller. Button clicks start the camera or album through PhotoHelper, and onActivityResult routes
 * each returning request code to the next step. Both sources use PhotoPaths.tempPhotoPath, the
 * same path the crop screen saves to. needCrop is read once in onCreate and decides whether a
 * finished capture or pick goes on to cropping or returns at once.
 */
package com.elveza.android.h5.view.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.elveza.android.h5.R;
import com.elveza.android.h5.util.FileUriUtils;
import com.elveza.android.h5.util.PermissionHelper;
import com.elveza.android.h5.util.PhotoHelper;
import com.elveza.android.h5.util.PhotoPaths;

import java.io.File;

/**
 * 拍照 选择图片 裁剪
 */

public class PhotoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Intent extra key for the crop flag. A caller that passes false skips cropping; a caller that
     * leaves it out gets cropping.
     */
    public static String cropTypeExtra = "type_crop";

    private ImageView closeView;
    private Button cameraButton;
    private Button albumButton;

    private boolean needCrop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        // Anchors the activity window to the bottom edge of the screen instead of the default
        // placement.
        getWindow().setGravity(Gravity.BOTTOM);

        initViews();
        readCropFlag();
    }

    private void readCropFlag() {
        // Defaults to true, so cropping is on unless the caller turns it off.
        needCrop = getIntent().getBooleanExtra(cropTypeExtra, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so every exit path in this class plays the same exit animation:
        // close, direct result and crop return.
        overridePendingTransition(0, R.anim.es_snack_out);
    }

    public void initViews() {
        closeView = (ImageView) findViewById(R.id.close);
        closeView.setOnClickListener(this);
        cameraButton = (Button) findViewById(R.id.from_camera);
        cameraButton.setOnClickListener(this);
        albumButton = (Button) findViewById(R.id.from_album);
        albumButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 拍照返回
            case 5001:
                // Any result other than cancel counts as success, and the captured image is then
                // expected at PhotoPaths.tempPhotoPath.
                if (resultCode != RESULT_CANCELED) {
                    if (needCrop) {
                        launchCrop(Uri.fromFile(new File(PhotoPaths.tempPhotoPath)));
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
                break;
            // 相册返回
            case 5002:
                if (resultCode != RESULT_CANCELED) {
                    // The picked image's Uri is copied into the temp path. Both sources then hand
                    // cropping the same local file location.
                    Uri uri = data.getData();
                    String scaledPath = PhotoPaths.tempPhotoPath;
                    PhotoHelper.copyAlbumImage(this, uri, scaledPath);
                    if (needCrop) {
                        launchCrop(Uri.fromFile(new File(scaledPath)));
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
                break;
            // 裁剪返回
            case 5003:
                // A cancelled crop leaves this chooser open so the user can pick again. Only a
                // crop that returns RESULT_OK closes it. The crop Intent's extras are not passed
                // on, so the caller gets RESULT_OK with no data.
                if (resultCode != RESULT_CANCELED) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // grantResults is not read. The camera permission is checked again directly, so any
        // permission callback leads either to the settings dialog or to a capture.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 权限遭拒绝
            new AlertDialog.Builder(this).setTitle(R.string.permission_request)
                                         .setMessage(R.string.permission_camera_content)
                                         .setPositiveButton(R.string.go_set_permission, new DialogInterface.OnClickListener() {
                                             @Override
                                             public void onClick(DialogInterface dialog, int which) {
                                                 dialog.dismiss();
                                                 // Dismisses first, then sends the user to the app's
                                                 // system settings page to grant the camera
                                                 // permission by hand.
                                                 PermissionHelper.openAppSettings(PhotoActivity.this);
                                             }
                                         })
                                         .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                             @Override
                                             public void onClick(DialogInterface dialog, int which) {
                                                 dialog.dismiss();
                                             }
                                         })
                                         .show();
        } else {
            // 拿到摄像头权限，拍照
            PhotoHelper.takePhoto(PhotoActivity.this, PhotoPaths.tempPhotoPath);
        }
    }

    private void launchCrop(Uri pictureUri) {
        Intent intent = new Intent(this, PhotoCropActivity.class);
        // The file Uri is turned back into a path because the crop screen takes a path string.
        // Request code 5003 routes its answer to the crop branch in onActivityResult.
        intent.putExtra(PhotoCropActivity.cropFilePathExtra, FileUriUtils.getFilePath(this, pictureUri));
        startActivityForResult(intent, 5003);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            // Sets an explicit cancel so the caller can tell a user dismissal apart from a
            // finished pick.
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.from_camera) {
            // The permission callback repeats this same call once it finds the camera permission
            // granted.
            PhotoHelper.takePhoto(PhotoActivity.this, PhotoPaths.tempPhotoPath);
        } else if (id == R.id.from_album) {
            PhotoHelper.openAlbum(PhotoActivity.this);
        }
    }

}
