/*
 * Collects photos of the front and back of a card. Tapping a side stores which one in isFrontSide
 * and opens a dialog to pick from the gallery (request 1) or shoot with the camera (request 0).
 * onActivityResult decodes the image into pendingBitmap. uploadPhoto then sends it with type 1 for
 * the front or 2 for the back. On a Status 0 reply, the bitmap is shown on that side and the
 * side's flag is set. updateNextButton enables the next button only when both flags are true, and
 * pressing it posts AccountStepEvent step 5.
 */
package com.elveza.android.account.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.account.event.AccountStepEvent;
import com.elveza.android.kaihu.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.ui.KaihuDialog;
import com.elveza.android.kaihu.util.KaihuUtils;
import com.elveza.kaihu.R;
import com.elveza.recognize.util.ImageFileUtil;
import com.elveza.server.kaihu.event.KaihuResultEvent;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传照片
 */
public class AccountUploadCardFragment extends KaihuBaseFragment implements View.OnClickListener {

    private View frontLayout, backLayout;
    private ImageView frontImage, backImage;
    private ImageView frontStatusImage, backStatusImage;

    /**
     * The side the next picked photo belongs to; it is set before the dialog opens and copied by
     * uploadPhoto when the send starts.
     */
    private boolean isFrontSide;
    /**
     * Set by updateFrontImage and updateBackImage, according to whether the server returned a
     * non-empty Result path for that side.
     */
    private boolean frontUploaded, backUploaded;

    /**
     * Photo picked but not yet sent. It is cleared once its upload starts, so it is never
     * recycled while uploading or on screen.
     */
    private Bitmap pendingBitmap;

    public AccountUploadCardFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_upload_card;
    }

    @Override
    protected void initView() {
        frontLayout = mParentView.findViewById(R.id.layout_account_upload_card_front);
        backLayout = mParentView.findViewById(R.id.layout_account_upload_card_back);
        frontImage = (ImageView) mParentView.findViewById(R.id.image_account_upload_front);
        backImage = (ImageView) mParentView.findViewById(R.id.image_account_upload_back);
        frontStatusImage = (ImageView) mParentView.findViewById(R.id.image_account_upload_status_front);
        backStatusImage = (ImageView) mParentView.findViewById(R.id.image_account_upload_status_back);

        frontLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    /**
     * Left empty; upload replies come through the Handler given in uploadPhoto instead of this
     * callback.
     */
    @Override
    protected void complete(KaihuResultEvent event) {
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored layouts and the base class's
        // mNextButton.
        if (v == backLayout) {
            isFrontSide = false;
            showPickerDialog();
        } else if (v == frontLayout) {
            isFrontSide = true;
            showPickerDialog();
        } else if (v == mNextButton) {
            EventBus.getDefault().post(new AccountStepEvent().setNeedRefresh(false).setStep(5));
        }

    }

    private void showPickerDialog() {
        KaihuDialog.show(mContext, R.layout.dialog_account_upload_card, true,
                new KaihuDialog.DialogViewListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onInflate(View view, final KaihuDialog dialog) {
                        TextView galleryText = (TextView) view.findViewById(R.id.text_account_dialog_gallery);
                        TextView cameraText = (TextView) view.findViewById(R.id.text_account_dialog_camera);
                        TextView cancelText = (TextView) view.findViewById(R.id.text_account_dialog_cancel);

                        galleryText.setOnClickListener(new View.OnClickListener() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void onClick(View v) {
                                // Request code 1 routes the chosen image to the file branch of
                                // onActivityResult.
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.setType("image/*");
                                startActivityForResult(intent, 1);
                                dialog.dismiss();
                            }
                        });

                        cameraText.setOnClickListener(new View.OnClickListener() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void onClick(View v) {
                                // Request code 0 marks a camera shot. The picture is written to
                                // ImageFileUtil.imagePrefix and decoded from there.
                                KaihuUtils.startCapture(mContext, AccountUploadCardFragment.this, ImageFileUtil.imagePrefix, 0);
                                dialog.dismiss();
                            }
                        });

                        cancelText.setOnClickListener(new View.OnClickListener() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 0: // camera
                    // Frees the pixels of a photo that was picked earlier but never sent.
                    if (pendingBitmap != null) {
                        pendingBitmap.recycle();
                    }
                    pendingBitmap = BitmapFactory.decodeFile(ImageFileUtil.imagePrefix);
                    break;

                case 1: // file
                    if (pendingBitmap != null) {
                        pendingBitmap.recycle();
                    }
                    // The Intent's data carries the chosen image's Uri. A read failure toasts and
                    // returns before any upload.
                    Uri uri = data.getData();
                    try {
                        pendingBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                        KaihuUtils.showToast(mContext, "读取图片失败");
                        return;
                    }
                    break;
            }

            // Runs after either branch, so a picked image is sent at once, with no confirmation
            // step.
            uploadPhoto();
        }
    }

    private void uploadPhoto() {
        // The bitmap and side are copied into finals, and pendingBitmap is cleared, before the
        // request starts. A new pick during the upload therefore neither recycles this bitmap nor
        // changes which side the reply updates.
        final Bitmap bitmap = pendingBitmap;
        final boolean frontSide = isFrontSide;
        pendingBitmap = null;
        KaihuUtils.uploadBitmap(bitmap,
                mBaseUrl + "api/Regist/UploadRecognizedPhoto?type=" + (frontSide ? "1" : "2"),
                30001, new Handler() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void handleMessage(Message msg) {
                        // A message with what 100 and a Bundle whose type is 30001 carries the
                        // reply body under "content"; all other messages just go to super.
                        switch (msg.what) {
                            case 100:
                                Bundle bundle = msg.getData();
                                if (bundle != null) {
                                    int type = bundle.getInt("type");
                                    switch (type) {
                                        case 30001:
                                            String json = bundle.getString("content");
                                            JSONObject object;
                                            String imagePath = "";
                                            // Status starts at -1, so unparsable JSON counts as a
                                            // failure. For example, {"Status":0,"Result":""}
                                            // toasts success but clears that side, because Result
                                            // is empty.
                                            int status = -1;
                                            String message = "";
                                            try {
                                                object = new JSONObject(json);
                                                status = object.optInt("Status");
                                                message = object.optString("Message");
                                                object.opt("OtherInfo");
                                                imagePath = object.optString("Result");

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            if (status == 0) {
                                                KaihuUtils.showToast(mContext, "上传成功");

                                                // The uploaded bitmap is put back into pendingBitmap
                                                // only for updateFrontImage or updateBackImage to
                                                // read; both clear it again.
                                                pendingBitmap = bitmap;
                                                if (frontSide) {
                                                    updateFrontImage(imagePath);
                                                } else {
                                                    updateBackImage(imagePath);
                                                }
                                            } else {
                                                KaihuUtils.showToast(mContext, "上传失败 " + message);
                                            }
                                            break;
                                    }
                                } else {
                                    return;
                                }
                                break;
                        }
                        super.handleMessage(msg);
                    }
                }
        );
    }

    private void updateFrontImage(String photoPath) {
        // A non-empty path shows the bitmap and marks the front as done; an empty one blanks the
        // image and unmarks it.
        if (!TextUtils.isEmpty(photoPath)) {
            frontImage.setImageBitmap(pendingBitmap);
            frontUploaded = true;
            frontStatusImage.setSelected(true);
        } else {
            frontImage.setImageBitmap(null);
            frontUploaded = false;
            frontStatusImage.setSelected(false);
        }
        updateNextButton();
        // Cleared so the next pick does not recycle the bitmap now shown in the ImageView.
        pendingBitmap = null;
    }

    private void updateBackImage(String photoPath) {
        if (!TextUtils.isEmpty(photoPath)) {
            backImage.setImageBitmap(pendingBitmap);
            backUploaded = true;
            backStatusImage.setSelected(true);
        } else {
            backImage.setImageBitmap(null);
            backUploaded = false;
            backStatusImage.setSelected(false);
        }
        updateNextButton();
        // Cleared for the same reason as in updateFrontImage: the bitmap is now on screen.
        pendingBitmap = null;
    }

    private void updateNextButton() {
        // Only when both sides have a successful upload is the next step allowed; a later empty
        // Result on either side disables it again.
        mNextButton.setEnabled(frontUploaded && backUploaded);
    }
}
