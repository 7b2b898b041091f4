/*
 * Account management screen for the logged-in user. It shows the avatar, nickname, introduction
 * and V-certification status, and it has list items to change the password, log out and change the
 * phone number. Each edit starts another activity, and onActivityResult handles the result by
 * request code: 1 camera, 2 album, 3 nickname, 4 introduction, 5 crop, 100 apply-V page. A camera
 * or album image goes through CropActivity. The cropped bitmap is shown at once and then uploaded
 * by UploadAvatarTask. Many methods read and write AccountManager.currentUser, and a user-info
 * AccountEvent received on EventBus refreshes the V status.
 */
package com.elveza.android.account.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.account.api.AccountApiService;
import com.elveza.account.callback.AccountCallback;
import com.elveza.account.event.AccountEvent;
import com.elveza.account.helper.AccountNetworkHelper;
import com.elveza.android.account.R;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.AccountExitHelper;
import com.elveza.android.h5.module.H5WebActivity;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.network.http.NetworkRequest;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.ui.MoreListItemView;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.android.util.AvatarPathUtil;
import com.elveza.android.util.ConfirmDialogUtil;
import com.elveza.android.util.BitmapUtil;
import com.elveza.android.util.image.BitmapScaler;
import com.elveza.config.AccountConfig;
import com.elveza.config.GubaLegacyConfig;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Hashtable;

@SuppressLint({"WorldWriteableFiles"})
public class CountManagerActivity extends BaseActivity implements View.OnClickListener {
    // Filled from the cropped file when request 5 returns. UploadAvatarTask reads it on a
    // background thread, and it is saved to the avatar path only after the upload succeeds.
    public Bitmap avatarBitmap;
    private TitleBar titleBar;
    private RelativeLayout nickNameLayout;
    private View nickNameDivider;
    private RelativeLayout introLayout;
    private View introDivider;
    private TextView vStatusText;
    private ImageView photoImage;
    private ImageView vFlagImage;
    private TextView nickNameText;
    private TextView introText;
    // Read from the "pageshowflag" extra. When it is true, initViews hides all three list items.
    public boolean pageShowFlag = false;
    // The order of this array matters: index 0 is change password, 1 is logout and 2 is change
    // phone. initViews hides items[0] by position and writes the phone number into items[2].
    private int[] itemIds = {R.id.change_password_item, R.id.quit_login_item, R.id.change_phone_item};
    private MoreListItemView[] items = new MoreListItemView[this.itemIds.length];
    private boolean normalScreen = true;
    // Handed to the base class in onCreate. A message with what 0 opens the camera, and any other
    // code is ignored.
    private Handler cameraPermissionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    CountManagerActivity.this.openCamera();
                    return;
                default:
                    return;
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // When no user is logged in, the screen shows a notice and finishes before it sets a
        // layout. Nothing below runs, and the code below relies on currentUser.
        if (!AccountManager.isLogin()) {
            ConfirmDialogUtil.show("账号尚未登录，请先尝试登录账号", 17, 0);
            finish();
            return;
        }
        setPermissinCameraHandler(this.cameraPermissionHandler);
        setContentView(R.layout.account_activity_count_manager);
        Bundle intentExtras = getIntent().getExtras();
        // The extra must be read before initViews, because initViews uses pageShowFlag to hide the
        // list items.
        if (intentExtras != null && intentExtras.containsKey("pageshowflag")) {
            this.pageShowFlag = intentExtras.getBoolean("pageshowflag");
        }
        initViews();
        // Runs after initViews, because photoImage is assigned there. R.drawable.switchuser is
        // passed as the fallback image resource.
        loadAvatar(this.photoImage, R.drawable.switchuser);
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        this.titleBar = (TitleBar) findViewById(R.id.titleBar);
        this.titleBar.setTitleName(ResourceUtil.getString(R.string.account_manager_title));
        this.titleBar.setActivity(this);
        this.titleBar.showBackButton();
        this.nickNameText = (TextView) findViewById(R.id.nick_name_tv);
        this.introText = (TextView) findViewById(R.id.introduction_tv);
        for (int i2 = 0; i2 < this.itemIds.length; i2++) {
            this.items[i2] = (MoreListItemView) findViewById(this.itemIds[i2]);
            if (this.pageShowFlag) {
                this.items[i2].setVisibility(View.GONE);
            }
            this.items[i2].setOnClickListener(this);
        }
        // The change-password item is hidden when the stored password is blank. This is checked
        // after the pageShowFlag loop, so both rules can hide it.
        if (StringUtil.isBlank(AccountManager.currentUser.getUserPswd())) {
            this.items[0].setVisibility(View.GONE);
        }
        // The current phone number is shown on the change-phone item only when one is stored.
        if (!TextUtils.isEmpty(AccountManager.currentUser.getuMobPhone())) {
            this.items[2].setRightText(AccountManager.currentUser.getuMobPhone());
        }
        this.photoImage = (ImageView) findViewById(R.id.photo_iv);
        this.vFlagImage = (ImageView) findViewById(R.id.v_flag_iv);
        // This first call runs once vFlagImage is bound. updateVStatus calls updateVFlag again
        // whenever the status changes.
        updateVFlag();
        if (AccountManager.isLogin()) {
            this.nickNameText.setText(AccountManager.currentUser.getNickName());
            this.introText.setText(AccountManager.currentUser.getIntro());
        }
        this.nickNameLayout = (RelativeLayout) findViewById(R.id.user_nick_name_r1);
        this.nickNameDivider = findViewById(R.id.nick_name_divider);
        this.introLayout = (RelativeLayout) findViewById(R.id.user_introduction_r1);
        this.introDivider = findViewById(R.id.introduce_divider);
        this.vStatusText = (TextView) findViewById(R.id.add_v_status_tv);
        findViewById(R.id.user_photo_r1).setOnClickListener(this);
        this.nickNameLayout.setOnClickListener(this);
        this.introLayout.setOnClickListener(this);
        findViewById(R.id.apply_add_v_r1).setOnClickListener(this);
    }

    // Loads the avatar file stored for the current user's UID as a rounded image into the given
    // view, and passes imgRes along as the fallback resource. The same loader restores the old
    // avatar when an upload fails.
    public static void loadAvatar(ImageView imageView, int imgRes) {
        BitmapUtil.loadRoundImage(AvatarPathUtil.getAvatarPath(AccountManager.currentUser.getUID()), imageView, imgRes, 4);
    }

    @Override
    public void onClick(View v) {
        // This shared intent is used only by the password, nickname and introduction branches. The
        // web branches build their own intents through ModuleRouter.
        Intent intent = new Intent();
        int viewId = v.getId();
        if (viewId == R.id.apply_add_v_r1) {
            EMLogEvent.logClick(v, "zh.sqjv");
            Intent intent2 = ModuleRouter.get(H5WebActivity.class).createIntent(this);
            Bundle bundle = new Bundle();
            bundle.putString("url", AccountNetworkHelper.getApplyVUrl());
            intent2.putExtras(bundle);
            // Request code 100 marks the apply-V page. onActivityResult refreshes user info when
            // this request returns with result code 4096.
            startActivityForResult(intent2, 100);
        } else if (viewId == R.id.change_password_item) {
            EMLogEvent.logEvent(this, "manage.password");
            intent.setClass(this, ModifyPasswordActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.quit_login_item) {
            EMLogEvent.logEvent(this, "manage.logout");
            // Dialog type 2 is the logout action in showConfirmDialog.
            showConfirmDialog(ResourceUtil.getString(R.string.exit_account_hint), 2, ResourceUtil.getString(R.string.sure), ResourceUtil.getString(R.string.cancel));
        } else if (v.getId() == R.id.change_phone_item) {
            Intent intent2 = ModuleRouter.get(H5WebActivity.class).createIntent(this);
            Bundle bundle = new Bundle();
            // With no phone number stored, the page to bind a phone opens. Otherwise the
            // change-phone page opens. onActivityResult has no case for request code 6, so this
            // result falls to its default branch.
            if (TextUtils.isEmpty(AccountManager.currentUser.getuMobPhone())) {
                bundle.putString("url", AccountConfig.bindmobile.get());
            } else {
                bundle.putString("url", AccountConfig.changePhone.get());
            }
            intent2.putExtras(bundle);
            startActivityForResult(intent2, 6);
        } else if (viewId == R.id.user_photo_r1 || viewId == R.id.user_nick_name_r1 || viewId == R.id.user_introduction_r1) {
            if (viewId == R.id.user_photo_r1) {
                EMLogEvent.logClick(v, "manage.touxiang");
                // Changing the photo needs a network connection. In the chooser, index 0 picks
                // from the album and index 1 takes a photo. Taking a photo also needs external
                // storage in the "mounted" state, because openCamera writes the image there. The
                // dialog is dismissed after any choice.
                if (NetworkUtil.isConnected(this)) {
                    new AlertDialog.Builder(this).setTitle("").setItems(new String[]{ResourceUtil.getString(R.string.get_photo_from_album), ResourceUtil.getString(R.string.get_photo_from_take)}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    CountManagerActivity.this.pickFromAlbum();
                                    break;
                                case 1:
                                    if (Environment.getExternalStorageState().equals("mounted")) {
                                        CountManagerActivity.this.takePhoto();
                                        break;
                                    } else {
                                        Toast.makeText(CountManagerActivity.this, R.string.not_find_sd_card_hint, Toast.LENGTH_LONG).show();
                                        break;
                                    }
                                default:
                                    break;
                            }
                            dialog.dismiss();
                        }
                    }).create().show();
                } else {
                    Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
                }
            } else if (v.getId() == R.id.user_nick_name_r1) {
                EMLogEvent.logClick(v, "manage.nickname");
                // Nickname and introduction share ModifyNickNameActivity. modifyType 1 with
                // request code 3 edits the nickname, and modifyType 2 with request code 4 edits
                // the introduction. The current text is passed in as the starting content, and the
                // edited value comes back in the "nickname" or "intro" extra.
                intent.setClass(this, ModifyNickNameActivity.class);
                intent.putExtra("titleName", ResourceUtil.getString(R.string.modify_alias_title));
                intent.putExtra("modifyType", 1);
                intent.putExtra("modifyContent", this.nickNameText.getText().toString());
                startActivityForResult(intent, 3);
            } else if (v.getId() == R.id.user_introduction_r1) {
                EMLogEvent.logClick(v, "manage.jianjie");
                intent.setClass(this, ModifyNickNameActivity.class);
                intent.putExtra("titleName", ResourceUtil.getString(R.string.modify_intro_title));
                intent.putExtra("modifyType", 2);
                intent.putExtra("modifyContent", this.introText.getText().toString());
                startActivityForResult(intent, 4);
            }
        }
    }

    // dialogType picks what the positive button does: 1 opens LoginActivity by class name with
    // request code 0, 2 logs out, and any other value just closes the dialog. The negative button
    // cancels the dialog.
    private void showConfirmDialog(String message, final int dialogType, String backMes, String canelMes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.warm_hint);
        builder.setMessage(message).setCancelable(true).setPositiveButton(backMes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                switch (dialogType) {
                    case 1: {
                        Intent intent = new Intent();
                        intent.setClassName(CountManagerActivity.this, "com.elveza.android.account.activity.LoginActivity");
                        CountManagerActivity.this.startActivityForResult(intent, 0);
                        return;
                    }
                    case 2: {
                        // After logging out, the screen returns RESULT_OK with NFinish=true
                        // so the caller can close too, then finishes.
                        AccountExitHelper.exitLoginStatus();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("NFinish", true);
                        CountManagerActivity.this.setResult(RESULT_OK, new Intent().putExtras(bundle));
                        CountManagerActivity.this.finish();
                        return;
                    }
                    default:
                        return;
                }
            }
        }).setNegativeButton(canelMes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onResume() {
        updateNewTags();
        // On API level 3 (SDK string "3"), each list item gets a fixed layout of match-parent
        // width and 50 pixels height.
        if (Build.VERSION.SDK.equals("3")) {
            for (int i2 = 0; i2 < this.items.length; i2++) {
                this.items[i2].setLayoutParams(new LinearLayout.LayoutParams(-1, 50));
            }
        }
        super.onResume();
        // Runs on every resume, so the status label and the visible rows follow currentUser after
        // returning from other screens.
        updateVStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void updateVStatus() {
        // First all four nickname and introduction views are set visible, then the numeric status
        // picks a label: 0 certified, 1 not audited, 2 in audit, 3 passed, 9 cancelled. Statuses 2
        // and 3 hide the nickname and introduction rows again. For example, "2" shows the in-audit
        // text with those rows gone. A non-numeric value such as "abc" throws
        // NumberFormatException, which is caught, so the label stays empty and the rows stay
        // visible. An empty status gives the same result.
        String vTypeStatus = AccountManager.currentUser.getvTypeStatus();
        String vTypeStatusName = "";
        this.nickNameLayout.setVisibility(View.VISIBLE);
        this.nickNameDivider.setVisibility(View.VISIBLE);
        this.introLayout.setVisibility(View.VISIBLE);
        this.introDivider.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(vTypeStatus)) {
            try {
                switch (Integer.parseInt(vTypeStatus)) {
                    case 0:
                        vTypeStatusName = ResourceUtil.getString(R.string.v_certified);
                        break;
                    case 1:
                        vTypeStatusName = ResourceUtil.getString(R.string.v_not_audit);
                        break;
                    case 2:
                        vTypeStatusName = ResourceUtil.getString(R.string.v_in_audit);
                        this.nickNameLayout.setVisibility(View.GONE);
                        this.nickNameDivider.setVisibility(View.GONE);
                        this.introLayout.setVisibility(View.GONE);
                        this.introDivider.setVisibility(View.GONE);
                        break;
                    case 3:
                        vTypeStatusName = ResourceUtil.getString(R.string.v_pass_audit);
                        this.nickNameLayout.setVisibility(View.GONE);
                        this.nickNameDivider.setVisibility(View.GONE);
                        this.introLayout.setVisibility(View.GONE);
                        this.introDivider.setVisibility(View.GONE);
                        break;
                    case 9:
                        vTypeStatusName = ResourceUtil.getString(R.string.v_cancel);
                        break;
                    default:
                        break;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        this.vStatusText.setText(vTypeStatusName);
        updateVFlag();
    }

    private void updateNewTags() {
        // The screen size is checked again on each resume. Normal screens get new_tag1 and the two
        // small sizes get new_tag.
        this.normalScreen = isNormalScreen();
        for (int i2 = 0; i2 < this.items.length; i2++) {
            if (this.normalScreen) {
                this.items[i2].setNewImageResource(R.drawable.new_tag1);
            } else {
                this.items[i2].setNewImageResource(R.drawable.new_tag);
            }
        }
    }

    // False only for the small 240x320 and 320x480 screens.
    private boolean isNormalScreen() {
        // Only exact portrait pixel sizes match. A 320x480 screen reports 480x320 in landscape and
        // counts as normal.
        DisplayMetrics displayMetric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetric);
        float screenHeight = (float) displayMetric.heightPixels;
        float screenWidth = (float) displayMetric.widthPixels;
        if (screenWidth == 240.0f && screenHeight == 320.0f) {
            return false;
        }
        if (screenWidth == 320.0f && screenHeight == 480.0f) {
            return false;
        }
        return true;
    }

    private void takePhoto() {
        // From Android M on, the camera opens only after the permission wrapper in the base class.
        // Older versions open it directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            insertCameraPermissionWrapper();
        } else {
            openCamera();
        }
    }

    private void openCamera() {
        try {
            // The photo goes to a fixed em_temp.jpg at the root of external storage. An old copy
            // is deleted first, so the existence check for request 1 in onActivityResult only sees
            // a file from the new capture.
            File f2 = new File(Environment.getExternalStorageDirectory(), "em_temp.jpg");
            if (f2.exists()) {
                f2.delete();
            }
            Intent openCameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            // "output" is the capture intent's extra for a target file, so the full image is
            // written to that file rather than returned in the result intent.
            openCameraIntent.putExtra("output", Uri.fromFile(f2));
            startActivityForResult(openCameraIntent, 1);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void pickFromAlbum() {
        try {
            // Asks a picker for any image type from external media. Request code 2 sends the
            // chosen Uri to cropping. If starting the picker throws, a toast reports that no album
            // was found.
            Intent intent = new Intent("android.intent.action.PICK", (Uri) null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 2);
        } catch (Exception e2) {
            Toast.makeText(this, R.string.not_find_photo_album_hint, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 4096 is checked before RESULT_OK and is handled only for the apply-V request.
        if (resultCode == 4096) {
            // Returned from the apply-V web page: refresh the user info
            if (requestCode == 100) {
                requestUserInfo();
            }
        } else if (resultCode == RESULT_OK) {
            // A result other than RESULT_OK or 4096, such as a cancel, leaves the screen
            // unchanged.
            switch (requestCode) {
                case 1: {
                    // The camera result is read from the same fixed file that openCamera passed as
                    // output, not from the intent data.
                    File f2 = new File(Environment.getExternalStorageDirectory(), "em_temp.jpg");
                    if (f2.exists()) {
                        startCrop(Uri.fromFile(f2));
                        return;
                    }
                    return;
                }
                case 2:
                    if (data != null) {
                        startCrop(data.getData());
                        return;
                    }
                    return;
                case 3: {
                    String nickName = data.getStringExtra("nickname");
                    this.nickNameText.setText(nickName);
                    AccountManager.currentUser.setNickName(nickName);
                    return;
                }
                case 4: {
                    String introduction = data.getStringExtra("intro");
                    this.introText.setText(introduction);
                    AccountManager.currentUser.setIntro(introduction);
                    return;
                }
                case 5:
                    // A crop counts only when CROP_RESULT_FLAG is true and CROP_SAVE_PATH_FLAG
                    // holds a non-empty path. The bitmap is then loaded, shown with rounded
                    // corners at once, and uploaded. The preview appears before the server
                    // answers. Exceptions are printed, and the old image stays.
                    if (data != null && data.getBooleanExtra("CROP_RESULT_FLAG", false)) {
                        try {
                            String cropFilePath = data.getStringExtra("CROP_SAVE_PATH_FLAG");
                            if (cropFilePath != null && !cropFilePath.equals("")) {
                                Uri cropImageUri = Uri.fromFile(new File(cropFilePath));
                                this.avatarBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), cropImageUri);
                                if (this.avatarBitmap != null) {
                                    this.photoImage.setBackgroundResource(0);
                                    this.photoImage.setImageBitmap(BitmapUtil.toRoundCorner(this.avatarBitmap, 4));
                                    this.photoImage.setVisibility(View.VISIBLE);
                                    uploadAvatar();
                                    return;
                                }
                                return;
                            }
                            return;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            return;
                        }
                    } else {
                        Toast.makeText(this, R.string.crop_photo_error_hint, Toast.LENGTH_SHORT).show();
                        return;
                    }
                default:
                    return;
            }
        }
    }

    // The source Uri is turned into a file path for CropActivity, and the path may be null. The
    // answer comes back as request code 5.
    private void startCrop(Uri srcImgUri) {
        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra("cropFilePath", getImagePath(this, srcImgUri));
        startActivityForResult(intent, 5);
    }

    public static String getImagePath(Context context, Uri uri) {
        String imagePath = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme == null) {
                imagePath = uri.getPath();
            } else if ("file".equals(scheme)) {
                imagePath = uri.getPath();
            } else if ("content".equals(scheme)) {
                Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex("_data");
                        if (columnIndex > -1) {
                            imagePath = cursor.getString(columnIndex);
                        }
                    }
                    cursor.close();
                }
            }
        }
        return imagePath;
    }

    public void uploadAvatar() {
        Logger3.debug("doImageUpdate...");
        // The empty-string argument is passed through to doUpload, which ignores it and reads
        // avatarBitmap instead.
        new UploadAvatarTask().execute(new String[]{""});
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses are consumed while finishing. Back finishes directly instead of
        // going to the base class.
        if (isFinishing()) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // EventBus calls this method on the main thread, so the views can be updated directly. Only
    // request type 1015 is handled. Success rereads the V status, and failures and network errors
    // are ignored.
    public void onEventMainThread(AccountEvent accountEvent) {
        if (accountEvent != null && accountEvent.getRequestType() == 1015) {
            AccountNetworkHelper.handleUserInfoResponse(accountEvent, new AccountCallback() {
                @Override
                public void success() {
                    CountManagerActivity.this.updateVStatus();
                }

                @Override
                public void fail(String errorCode, String errorMsg) {
                }

                @Override
                public void dealNetworkError() {
                }
            });
        }
    }

    // Progress is shown on the UI thread before the work starts, the upload runs in
    // doInBackground, and onPostExecute receives 1 for success or 0 for failure.
    class UploadAvatarTask extends AsyncTask {
        /**
         * The parsed response is kept in this field so onUploadResult can show the server message
         * after the background step ends.
         */
        NetworkResponse response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CountManagerActivity.this.startProgress();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return doUpload((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onUploadResult((Integer) result);
        }

        /**
         * Sends the form fields uptype "0", pi, CToken and UToken together with the avatar bitmap.
         * The bitmap is passed through BitmapScaler.scale with 1024 by 1024 and then converted to
         * bytes. The result is 1 only when a response is parsed and its code is 0. A null
         * response, a non-zero code or any exception gives 0.
         */
        protected Integer doUpload(String... fileName) {
            String url = GubaLegacyConfig.uploadHeadImg.get();
            Hashtable<String, String> table = new Hashtable<>();
            try {
                table.put("uptype", "0");
                table.put("pi", AccountManager.currentUser.getPI());
                table.put("CToken", AccountManager.currentUser.getCToken());
                table.put("UToken", AccountManager.currentUser.getUToken());
                this.response = NetworkResponse.parse(NetworkRequest.upload(url, table, BitmapUtil.toBytes(BitmapScaler.scale(CountManagerActivity.this.avatarBitmap, 1024, 1024))));
                if (this.response == null || this.response.getCode() != 0) {
                    return 0;
                }
                return 1;
            } catch (Exception e) {
                return 0;
            }
        }

        protected void onUploadResult(Integer result) {
            super.onPostExecute(result);
            CountManagerActivity.this.closeProgress();
            // On success, the uploaded bitmap is saved to the avatar path, so later loadAvatar
            // calls show it. On failure, the earlier avatar is reloaded from disk and replaces the
            // preview set in onActivityResult.
            if (result.intValue() == 1) {
                try {
                    BitmapUtil.saveBitmap(AvatarPathUtil.getAvatarPath(AccountManager.currentUser.getUID()), CountManagerActivity.this.avatarBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                CountManagerActivity.loadAvatar(CountManagerActivity.this.photoImage, R.drawable.switchuser);
            }
            // The server message is shown after both success and failure, whenever it is not
            // empty.
            if (this.response != null && !TextUtils.isEmpty(this.response.getMessage())) {
                Toast.makeText(CountManagerActivity.this, this.response.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void requestUserInfo() {
        // Sends the current user's CToken, UToken and PI. Nothing is returned here. The screen
        // changes only if a matching AccountEvent reaches onEventMainThread.
        AccountApiService.getInstance().requestUserInfo(AccountManager.currentUser.getCToken(), AccountManager.currentUser.getUToken(), AccountManager.currentUser.getPI());
    }

    private void updateVFlag() {
        // Does nothing until vFlagImage is bound. A personal V is checked first and shows the
        // yellow flag, an enterprise V shows the blue flag, and otherwise the flag is hidden, as
        // it is when no user is logged in.
        if (this.vFlagImage != null) {
            if (AccountManager.isLogin()) {
                if (AccountManager.currentUser.isPersonalV()) {
                    this.vFlagImage.setVisibility(View.VISIBLE);
                    this.vFlagImage.setImageResource(R.drawable.v_yellow);
                } else if (AccountManager.currentUser.isEnterpriseV()) {
                    this.vFlagImage.setVisibility(View.VISIBLE);
                    this.vFlagImage.setImageResource(R.drawable.v_blue);
                } else {
                    this.vFlagImage.setVisibility(View.GONE);
                }
            } else {
                this.vFlagImage.setVisibility(View.GONE);
            }
        }
    }
}
