/*
 * Lets the user edit an image passed in by URI, then either return the edited result to the caller
 * or share it. Each launch intent (in onCreate and onNewIntent) goes through
 * ImageEditorParams.fromIntent, which resolves a file path, decodes a screen-sized bitmap and
 * reads the extras; a null result ends onCreate but is ignored in onNewIntent. initEditor builds
 * the layout once and loads the image into ImageEditorPanel. The panel's edit-state callback
 * switches the two toolbar buttons between text-edit actions and either save or share actions.
 * Exports go through ScreenshotBitmaps.saveToFile, which hands back a file, or null on failure,
 * before the activity finishes.
 */
package com.elveza.android.module.launcher.internal.imageeditor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.listener.DialogItemClickListener;
import com.elveza.android.module.launcher.internal.imageeditor.bitmap.ScreenshotBitmaps;
import com.elveza.android.module.launcher.internal.imageeditor.dialog.FullScreenDialog;
import com.elveza.android.ui.ListDialogUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.log.Logger3;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.io.File;

public class ImageEditorActivity extends BaseActivity {

    private static final String TAG = "ImageEditorActivity";

    /**
     * Holds one launch request. fromIntent only returns an instance once the URI, the path and the
     * decoded bitmap are all present.
     */
    private static class ImageEditorParams {

        /**
         * The default applies only to a directly constructed instance, because fromIntent
         * overwrites it with the extra, which may be null. A null type is not "editor", so it
         * selects the share buttons.
         */
        String type = "share";
        Uri uri;
        String path, mimeType;
        Bitmap bitmap;
        String option;
        String qrCodeContent;

        /**
         * Returns null when the intent has no data URI, when no path can be resolved, or when
         * decoding fails; callers treat null as "nothing to edit".
         */
        static ImageEditorParams fromIntent(Context context, Intent intent) {
            Uri uri = intent.getData();
            if (uri == null) {
                return null;
            }
            String path = getImagePath(context, uri);
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            // The same Options object is passed through decoding, so outMimeType is filled in by
            // the decode and read back below.
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = decodeSampledBitmap(path, options);
            if (bitmap == null) {
                return null;
            }
            ImageEditorParams params = new ImageEditorParams();
            params.option = intent.getStringExtra("com.elveza.android.berlin.extra.opt");
            params.type = intent.getStringExtra("imageeditor.type");
            params.qrCodeContent = intent.getStringExtra("com.elveza.android.berlin.extra.qrcode_cotent");
            params.uri = uri;
            params.path = path;
            params.mimeType = options.outMimeType;
            params.bitmap = bitmap;
            return params;
        }


        /**
         * Returns null on a null cursor, an empty result or any Throwable, including query
         * failures, so fromIntent gets a single failure value.
         */
        private static String getImagePath(Context context, Uri uri) {
            try {
                String scheme = uri.getScheme();
                // File URIs are used directly; any other scheme is resolved through the content
                // resolver's DATA column.
                if ("file".equalsIgnoreCase(scheme)) {
                    return uri.getSchemeSpecificPart();
                } else {
                    Cursor cursor = context.getContentResolver().query(uri,
                            new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                return cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                            }
                        } finally {
                            // Runs even after the return in the try block, so the cursor is closed
                            // on every path.
                            cursor.close();
                        }
                    }
                }
            } catch (Throwable e) {
                Logger3.error(TAG, "Failed to get image path", e);
            }
            return null;
        }

        /**
         * Decodes in two passes: a bounds-only pass reads the image size without allocating
         * pixels, then a sampled pass does the real decode.
         */
        private static Bitmap decodeSampledBitmap(String path, BitmapFactory.Options options) {
            try {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                options.inJustDecodeBounds = false;
                // Each ratio is floored, so an image 3000 px tall on a 1920 px screen gives
                // floor(1.56) = 1. BitmapFactory treats a sample size below 1 as 1, so smaller
                // images decode at full size.
                double h = options.outHeight * 1.0D / DeviceUtils.getScreenHeight();
                int inSampleHeight = (int)Math.floor(h);
                double w = options.outWidth * 1.0D / DeviceUtils.getScreenWidth();
                int inSampleWidth = (int)Math.floor(w);
                // RGB_565 keeps no alpha and uses two bytes per pixel, which halves memory next to
                // ARGB_8888.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                // The larger of the two ratios wins, so the image is shrunk enough for its more
                // oversized side. For example, 2160x3840 on a 1080x1920 screen gives 2.
                options.inSampleSize = Math.max(inSampleHeight, inSampleWidth);
                return BitmapFactory.decodeFile(path, options);
            } catch (Throwable e) {
                Logger3.error(TAG, "Failed to decode bitmap", e);
            }
            return null;
        }

    }

    private ImageEditorParams params;
    private ImageEditorPanel editorView;
    /**
     * Guards initEditor so the layout, listeners and status bar are set up once, while later
     * intents only replace the image.
     */
    private boolean created;
    private FullScreenDialog loadingDialog;
    private TextView leftButton;
    private TextView rightButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no usable image, the activity closes straight away instead of showing an empty
        // editor.
        params = ImageEditorParams.fromIntent(this, getIntent());
        if (params != null) {
            initEditor();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog if an export is still pending when the activity goes away.
        dismissLoading();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates getIntent() so later reads see the newest request, even when its params fail to
        // parse and the old image stays.
        setIntent(intent);
        ImageEditorParams params = ImageEditorParams.fromIntent(this, intent);
        if (params != null) {
            this.params = params;
            initEditor();
        }
    }

    @Override
    public void onBackPressed() {
        // The panel handles back first, for example to leave an edit mode. Only when it declines
        // is the exit confirmation shown.
        if (editorView.handleBack()) {
            return;
        }
        showExitDialog();
    }

    private void initEditor() {
        if (!created) {
            created = true;
            setContentView(R.layout.app_activity_image_editor);
            // editorView must exist before any call that uses it, such as onBackPressed and the
            // click listeners.
            editorView = new ImageEditorPanel((AdjustKeyboardLayout) findViewById(R.id.image_editor_container));

            // params.type is read when the callback fires, so a type replaced by onNewIntent
            // decides which buttons appear once editing ends.
            editorView.setEditStateListener(new ImageEditorPanel.EditStateListener() {
                @Override
                public void onEditingChanged(boolean editing) {
                    if (editing) {
                        showEditButtons();
                    } else {
                        if ("editor".equals(params.type)) {
                            showSaveButtons();
                        } else {
                            showDefaultButtons();
                        }
                    }
                }
            });
            leftButton = (TextView) findViewById(R.id.tv_left);
            rightButton = (TextView) findViewById(R.id.tv_right);
            // Sets the initial buttons: "editor" requests get confirm and cancel buttons that
            // return a result, and every other type gets share and cancel.
            if ("editor".equals(params.type)) {
                showSaveButtons();
            } else {
                showDefaultButtons();
            }
            applyStatusBarColor();
        }

        // This runs on every call, including repeat intents, so a new request replaces the shown
        // image without rebuilding the layout.
        editorView.setImage(Bitmap.createBitmap(params.bitmap));
        // Tool selection is posted 200 ms later on a Handler created in this thread, so it runs
        // after setImage and after the current callback returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                editorView.selectTool(params.option);
            }
        }, 200L);
    }

    private void showLoading() {
        if (loadingDialog == null) {
            // Created lazily and reused, so repeated exports do not stack several dialogs.
            loadingDialog = new FullScreenDialog(this);
            loadingDialog.setContentView(R.layout.dialog_imageeditor_loding);
        }
        loadingDialog.show();
    }

    private void dismissLoading() {
        try {
            // Cancel is guarded and any exception is only printed, so teardown or a second
            // dismissal cannot crash the activity.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Share mode: cancel asks before exiting, and the right button opens the share channel list.
     */
    private void showDefaultButtons() {
        setCancelButton(leftButton);
        setShareButton(rightButton);
    }

    /**
     * Text-edit mode: the buttons discard or commit the text being edited, not the whole image.
     */
    private void showEditButtons() {
        setCancelEditButton(leftButton);
        setConfirmEditButton(rightButton);
    }

    /**
     * Result mode: the right button exports the image and returns it to the caller.
     */
    private void showSaveButtons() {
        setCancelButton(leftButton);
        setOkButton(rightButton);
    }

    private void setOkButton(TextView button) {
        button.setText("确定");
        button.setOnClickListener(confirmClickListener);
    }

    private void setCancelButton(TextView button) {
        button.setText("取消");
        button.setOnClickListener(exitClickListener);
    }

    private void setShareButton(TextView button) {
        button.setText("分享");
        button.setOnClickListener(shareClickListener);
    }

    private void setCancelEditButton(TextView button) {
        button.setText("取消");
        button.setOnClickListener(cancelEditClickListener);
    }

    private void setConfirmEditButton(TextView button) {
        button.setText("确认");
        button.setOnClickListener(saveClickListener);
    }

    private void applyStatusBarColor() {
        int statusBackground = getResources().getColor(R.color.image_editor_toolbar_bg);
        StatusBarUtil.setBackgroundColor(this, statusBackground);
        int flag = 0;
        // The flag stays 0 unless translucency is supported and setting a light status bar fails;
        // only then is the alternative flag value passed on.
        if (isTranslucentSupport() && !StatusBarUtil.setLightStatusBar(this, true)) {
            flag = 112;
        }
        StatusBarUtil.setStatusBarColor(this, statusBackground, flag);
    }

    /**
     * Saves the panel's output without the QR composite that the share paths add. The activity
     * stays open with a toast if saving fails.
     */
    private void exportAndFinish() {
        showLoading();
        ScreenshotBitmaps.saveToFile(this.editorView.save(), new ScreenshotBitmaps.SaveCallback() {
            @Override
            public void onSaved(File file) {
                dismissLoading();
                if (file == null) {
                    showSaveFailedToast();
                } else {
                    Intent data = new Intent();
                    data.setData(Uri.fromFile(file));
                    // The caller gets the saved file as a file URI in the result intent's data.
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
    }

    private void showExitDialog() {
        // The positive action finishes without setting a result; the negative listener does
        // nothing, so the dialog just closes.
        DialogUtils.showTwoButtonDialog(this, "", getString(R.string.image_editor_exit_dialog_title),
                getString(R.string.image_editor_exit_dialog_action_done),
                getString(R.string.image_editor_exit_dialog_action_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
    }

    private void showShareDialog() {
        // Records the click before the channel list opens; each chosen channel records its own
        // event below.
        Tracking.trackViewWithType(null, "screenshots.share.click", "click");
        // share channels: WeChat friends, WeChat moments, Weibo, QQ friends, save image
        int[] shareChannelIDs = new int[]{1, 2, 3, 5, 12};
        ListDialogUtil.show(this, shareChannelIDs, new DialogItemClickListener() {
            @Override
            public void onClick(int shareChannelID) {
                switch (shareChannelID) {
                    case 1:
                        Tracking.trackViewWithType(null, "screenshots.share.weixin", "click");
                        shareToWeChat(false);
                        break;
                    case 2:
                        Tracking.trackViewWithType(null, "screenshots.share.moments", "click");
                        shareToWeChat(true);
                        break;
                    case 3:
                        Tracking.trackViewWithType(null, "screenshots.share.weibo", "click");
                        shareToWeibo();
                        break;
                    case 5:
                        Tracking.trackViewWithType(null, "screenshots.share.qqfriends", "click");
                        shareToQq();
                        break;
                    case 12:
                        Tracking.trackViewWithType(null, "screenshots.share.download", "click");
                        // Saving to the gallery does not wait on a callback, so the activity
                        // finishes right after the call returns.
                        Bitmap shareBitmap = renderEditedBitmap();
                        ScreenshotBitmaps.saveToGallery(shareBitmap);
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private View.OnClickListener exitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showExitDialog();
        }
    };

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            exportAndFinish();
        }
    };

    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showShareDialog();
        }
    };

    /**
     * Bound to the confirm button in text-edit mode, it commits the typed text into the panel
     * rather than saving a file.
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            editorView.commitText();
        }
    };

    private View.OnClickListener cancelEditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            editorView.hideText();
        }
    };


    /**
     * addTitleDesc chooses the timeline target (true) or a chat share (false). Both write the
     * rendered image to a file first, then share by its path.
     */
    private void shareToWeChat(final boolean addTitleDesc) {
        showLoading();
        final Bitmap shareBitmap = renderEditedBitmap();
        ScreenshotBitmaps.saveToFile(shareBitmap, new ScreenshotBitmaps.SaveCallback() {
            @Override
            public void onSaved(File file) {
                dismissLoading();
                if (file == null) {
                    showSaveFailedToast();
                } else {
                    // The scene carries the app name as its title and no bitmap, since the image
                    // goes by path below.
                    SocialShareScene shareScene = new SocialShareScene(getString(R.string.app_name), "", "", (Bitmap) null, "");
                    shareScene.setId(ImageEditorActivity.this.hashCode());//代表此分享的唯一id值
                    shareScene.setImagePath(file.getAbsolutePath());
                    if (addTitleDesc) {
                        shareScene.setMergeTitleDesc(true);
                        com.vellebex.android.socialsdk.SocialSdk.shareToWechatTimeline(AppContextHolder.getContext(), shareScene);
                    } else {
                        com.vellebex.android.socialsdk.SocialSdk.shareToWechat(AppContextHolder.getContext(), shareScene);
                    }
                    // Finishes once the SDK share call has been made, without waiting for its
                    // outcome.
                    finish();
                }
            }
        });
    }

    private void shareToWeibo() {
        showLoading();
        final Bitmap shareBitmap = renderEditedBitmap();
        ScreenshotBitmaps.saveToFile(shareBitmap, new ScreenshotBitmaps.SaveCallback() {
            @Override
            public void onSaved(File file) {
                dismissLoading();
                if (file == null) {
                    showSaveFailedToast();
                } else {
                    // The shared bitmap is a half-size decode of the saved file, because
                    // inSampleSize 2 halves width and height.
                    Bitmap thumb = null;
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 2;
                        thumb = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    } catch (Throwable e) {
                        Logger3.error(TAG, "Failed to decode bitmap for sharing", e);
                    }
                    // If the thumbnail cannot be decoded, nothing is shared, but the activity
                    // still finishes.
                    if (thumb != null) {
                        try {
                            SocialShareScene scene = new SocialShareScene(hashCode(), "", thumb);
                            com.vellebex.android.socialsdk.SocialSdk.shareToWeibo(ImageEditorActivity.this, scene);
                        } catch (Throwable e) {
                            Logger3.error(TAG, "Failed to share to weibo", e);
                        }
                    }
                    finish();
                }
            }
        });
    }

    private void shareToQq() {
        showLoading();
        final Bitmap shareBitmap = renderEditedBitmap();

        ScreenshotBitmaps.saveToFile(shareBitmap, new ScreenshotBitmaps.SaveCallback() {
            @Override
            public void onSaved(final File file) {
                dismissLoading();
                // On save failure it returns early and stays open, matching the other share paths.
                if (file == null) {
                    showSaveFailedToast();
                    return;
                }
                Bitmap thumb = null;
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    thumb = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                } catch (Throwable e) {
                    Logger3.error(TAG, "Failed to decode bitmap for sharing", e);
                }
                // Unlike the Weibo path, this shares even when thumb is null, since the image also
                // goes by path.
                SocialShareScene shareScene = new SocialShareScene(getString(R.string.app_name), "", "", thumb, "");
                // Uses the same id scheme as the WeChat share, this activity's hash code.
                shareScene.setId(hashCode());
                shareScene.setImagePath(file.getAbsolutePath());
                com.vellebex.android.socialsdk.SocialSdk.shareToQq(ImageEditorActivity.this, shareScene);

                finish();
            }
        });
    }


    /**
     * Every share channel uses this image, which combines the panel's current output with
     * params.qrCodeContent through createShareImage.
     */
    private Bitmap renderEditedBitmap() {
        Bitmap original = editorView.save();
        return ScreenshotBitmaps.createShareImage(this, original, params.qrCodeContent);
    }

    private void showSaveFailedToast() {
        EMToast.show(getString(R.string.image_editor_message_save_failed));
    }

}
