/*
 * Shows the logged-in account's profile settings (avatar, nickname, intro, phone, password,
 * logout) and sends each tap to a web page, an edit screen or a photo pick, crop and upload chain,
 * each started with startActivityForResult under its own request code. onActivityResult sends
 * those codes back: 1 (camera) and 2 (album) feed cropPhoto, 5 uploads the cropped bitmap, 3 and 4
 * update the shown texts, and 8 finishes a password change. Server calls through AccountLoginApi
 * return a request id that is stored in the single RequestCallback, and onEventMainThread ignores
 * any AccountEvent whose id differs, so only the latest request is handled. pendingView carries an
 * edit tap across the optional real-name check until selfEventHandler replays it.
 */
package com.elveza.android.account.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.account.login.AccountLoginApi;
import com.elveza.account.login2.AccountLoginHelper;
import com.elveza.account.login2.LoginCallback;
import com.elveza.account.result.AccountEvent;
import com.elveza.android.account.R;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.AccountExitHelper;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.privacy.PrivacyChecker;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.ui.view.SettingItemSingleLineView;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.FileUriUtil;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.UserAvatar;
import com.elveza.config.AccountConfig;
import com.elveza.home.config.AppConfigManager;
import com.elveza.passport.PassportDynConfigManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountManagerActivity extends BaseActivity implements View.OnClickListener {

    private EMTitleBar titleBar;

    private ViewGroup nickNameRoot;
    private View nickNameDivider;
    private ViewGroup briefRoot;
    private View introduceDivider;
    private ImageView photoView;
    private SettingItemSingleLineView nickNameItem;
    private SettingItemSingleLineView briefItem;
    private SettingItemSingleLineView applyAddItem;
    private SettingItemSingleLineView phoneItem;
    private SettingItemSingleLineView modifyPasswordItem;
    private SettingItemSingleLineView quitLoginItem;
    private TextView nickNameValue;
    private TextView briefValue;

    private boolean enabled = true;
    /**
     * Last cropped avatar, decoded in handleCropOrPick and handed to uploadAvatar.
     */
    public Bitmap avatarBitmap;
    /**
     * One callback object is reused for every server request; each new call overwrites its
     * requestId, so responses to earlier requests are dropped by the id check in
     * onEventMainThread.
     */
    private AccountManagerActivity.RequestCallback requestCallback;
    /**
     * The edit row (photo, nickname or intro) tapped last; it is kept while the user-status check
     * or the real-name flow runs and is cleared once replayed.
     */
    private View pendingView;
    protected ProgressDialog progressDialog;


    /**
     * Replays the deferred edit tap. It is called directly when no real-name check is needed and
     * from RequestCallback.success, and it is passed to BindPhoneHelper; clearing pendingView
     * afterwards stops the same tap from being replayed twice.
     */
    BindPhoneHelper.SelfEventListener selfEventHandler = new BindPhoneHelper.SelfEventListener() {
        @Override
        public void dealSelfEvent() {
            handleEditClick(pendingView);
            pendingView = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later step reads AccountManager.accountInfo, so a logged-out user gets a toast and
        // the activity closes before any layout is set.
        if (!AccountManager.isLoggedIn()) {
            EMToast.show("账号尚未登录，请先尝试登录账号", Gravity.CENTER, 0, 0);
            finish();
            return;
        }

        // Gives the base class the handler that turns message 0 into openCamera, used on the
        // camera-permission path from checkCameraPermission.
        setPermissinCameraHandler(messageHandler);
        setContentView(R.layout.account_activity_account_manager);
        initViews();
        // Must run after initViews, because photoView is only assigned there.
        UserAvatar.loadAvatar(photoView, 141, R.drawable.switchuser, AccountManager.accountInfo.getUID(),
                UserAvatar.getVipType(), 0);

        // Subscribes onEventMainThread to AccountEvent; undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Binds the rows, hides the phone row when the bind-mobile config is off and the password row
     * when no password is stored, fills the current values and routes every row's click to
     * onClick.
     */
    private void initViews() {
        titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleText(StringResUtil.getString3(R.string.account_manager_title));
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nickNameItem = findViewById(R.id.setting_nick_name);
        briefItem = findViewById(R.id.setting_brief);
        applyAddItem = findViewById(R.id.setting_apply_add);

        phoneItem = findViewById(R.id.setting_phone);
        modifyPasswordItem = findViewById(R.id.setting_modify_password);
        quitLoginItem = findViewById(R.id.setting_quit_login);

        // The right-side text of each row carries the current value and is made visible here.
        nickNameValue = nickNameItem.getRightText();
        nickNameValue.setVisibility(View.VISIBLE);
        briefValue = briefItem.getRightText();
        briefValue.setVisibility(View.VISIBLE);

        if (!AccountConfig.isShowBindMobile.get()) {
            phoneItem.setVisibility(View.GONE);
            findViewById(R.id.bindphone_divider).setVisibility(View.GONE);
        }

        phoneItem.setOnClickListener(this);

        // An account with a blank stored password gets no modify-password row.
        if (StringUtil.isBlank(AccountManager.accountInfo.getUserPswd())) {
            modifyPasswordItem.setVisibility(View.GONE);
        }

        modifyPasswordItem.setOnClickListener(this);
        quitLoginItem.setOnClickListener(this);

        refreshPhone();

        refreshPhone();

        photoView = findViewById(R.id.photo_iv);

        if (AccountManager.isLoggedIn()) {
            nickNameValue.setText(AccountManager.accountInfo.getNickName());
            briefValue.setText(AccountManager.accountInfo.getIntro());
        }

        // refreshView hides these root layouts together with their dividers for some vTypes.
        nickNameRoot = nickNameItem.getRootLayout();
        nickNameDivider = findViewById(R.id.nick_name_divider);
        briefRoot = briefItem.getRootLayout();
        introduceDivider = findViewById(R.id.introduce_divider);

        findViewById(R.id.user_photo_r1).setOnClickListener(this);
        nickNameRoot.setOnClickListener(this);
        briefRoot.setOnClickListener(this);
        applyAddItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // pendingView is reset on every tap, so an old edit row is never replayed after some other
        // action.
        int id = v.getId();
        pendingView = null;
        if (id == R.id.setting_apply_add) {
            Tracking.newEvent("zh.sqjv", v).send();
            // The apply page URL is the configured base plus ct, ut and uid query parameters taken
            // from the account, e.g. base?ct=C&ut=U&uid=42; request code 7 lets onActivityResult
            // call requestUpdate when the page returns 4096.
            openWebPage(new StringBuilder(AccountConfig.addV.get()).append("?ct=")
                    .append(AccountManager.accountInfo.getCToken())
                    .append("&ut=")
                    .append(AccountManager.accountInfo.getUToken())
                    .append("&uid=")
                    .append(AccountManager.accountInfo.getUID())
                    .toString(), 7);

        } else if (id == R.id.setting_modify_password) {
            Tracking.newEvent("manage.password", (View) null).send();
            // Request code 8 makes onActivityResult read the apiContext the password page returns.
            openWebPage(PassportDynConfigManager.getInstance().getUrl("UpdatePwd", null), 8);
        } else if (id == R.id.setting_quit_login) {
            showLogoutDialog();
        } else if (v.getId() == R.id.setting_phone) {
            openWebPage(AccountConfig.changePhone.get(), 6);
        } else if (id == R.id.user_photo_r1 || id == R.id.setting_nick_name || id == R.id.setting_brief) {
            // Profile edits need the network, so without it the tap ends with a toast and no
            // pending row.
            if (!NetworkUtil.isNetworkConnected(this)) {
                EMToast.show(R.string.network_error_hint);
                return;
            }
            // Remember the tapped row; it is replayed either right away or after the user-status
            // response.
            pendingView = v;
            // When the config requires real-name verification, the user status is fetched first
            // and the spinner stays up until RequestCallback handles the answer; otherwise the
            // edit opens at once.
            if (BindPhoneHelper.needsRealName(AccountConfig.changeNickNameOrIntroRealNameOptType.getCurrentConfig())) {
                showProgress(StringResUtil.getString3(R.string.get_user_info_hint));
                if (requestCallback == null) {
                    requestCallback = new AccountManagerActivity.RequestCallback();
                }
                // Storing the new request id makes onEventMainThread accept only this response.
                requestCallback.requestId = AccountLoginApi.getInstance().checkUserStatus().requestId;
            } else {
                selfEventHandler.dealSelfEvent();
            }
        }
    }

    /**
     * Opens the editor for row v. The photo row goes through the privacy check and then the source
     * picker, while nickname and intro open ModifyNickNameActivity with types 1 and 2 and request
     * codes 3 and 4, which onActivityResult maps back to the matching label.
     */
    private void handleEditClick(View v) {
        // Null when the pending row was already consumed.
        if (v == null) {
            return;
        }
        if (v.getId() == R.id.user_photo_r1) {
            PrivacyChecker.check(this, new PrivacyChecker.PrivacyResultCallback() {
                @Override
                public void onResult(boolean result) {
                    if (result) {
                        showPhotoDialog(v);
                    }
                }
            });
        } else if (v.getId() == R.id.setting_nick_name) {
            Tracking.newEvent("manage.nickname", v).send();
            openModifyNickName(StringResUtil.getString3(R.string.modify_alias_title), 1, nickNameValue.getText().toString(), 3);
        } else if (v.getId() == R.id.setting_brief) {
            Tracking.newEvent("manage.jianjie", v).send();
            openModifyNickName(StringResUtil.getString3(R.string.modify_intro_title), 2, briefValue.getText().toString(), 4);
        }
    }


    /**
     * @param url         网页
     */
    private void openWebPage(String url, int requestCode) {
        // The H5 host activity is obtained through ModuleRouter; requestCode tells
        // onActivityResult which page returned.
        Intent intent = ModuleRouter.getService(H5Host.class).createIntent((Context) this);
        Bundle bd = new Bundle();
        bd.putString("url", url);
        intent.putExtras(bd);
        startActivityForResult(intent, requestCode);
    }

    /**
     * modifyContent seeds the editor with the text currently shown in the row.
     */
    private void openModifyNickName(String titleName, int modifyType, String modifyContent, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, ModifyNickNameActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("modifyType", modifyType);
        intent.putExtra("modifyContent", modifyContent);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume picks up vType, avatar and phone changes made on the pages
        // opened from here.
        refreshView();
        refreshPhone();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新手机号码
     */
    private void refreshPhone() {
        phoneItem.getRightText().setVisibility(View.VISIBLE);
        // Shows the bound number, or the unbound placeholder text when the number is empty.
        if (phoneItem != null && !TextUtils.isEmpty(AccountManager.accountInfo.getuMobPhone())) {
            phoneItem.getRightText().setText(AccountManager.accountInfo.getuMobPhone());
        } else {
            phoneItem.getRightText().setText("未绑定");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every returning request is passed to BindPhoneHelper with selfEventHandler before any
        // other handling, so the real-name flow can continue the pending edit by request code.
        BindPhoneHelper.runIfRealNamed(requestCode, selfEventHandler);
        // A 4096 result ends handling here; only the apply page (request 7) then triggers
        // requestUpdate.
        if (resultCode == 4096) {
            if (requestCode == 7) {
                requestUpdate();
            }
            return;
        }
        // Photo codes 1, 2 and 5 are handled first; that method checks RESULT_OK itself.
        handleCropOrPick(requestCode, resultCode, data);
        // 操作成功
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 3:
                // ModifyNickNameActivity returns the saved value under nickname for code 3 and
                // under intro for code 4.
                nickNameValue.setText(data.getStringExtra("nickname"));
                break;
            case 4:
                briefValue.setText(data.getStringExtra("intro"));
                break;
            case 8:
                if (data != null) {
                    // A non-blank apiContext from the password page starts updatePasswordStep2,
                    // whose AccountEvent is then routed through completeAccountLogin with
                    // requestCallback.
                    String apiContext = data.getStringExtra("apiContext");
                    if (StringUtil.isNotBlank(apiContext)) {
                        EMToast.show(R.string.modify_password_success_hint);
                        showProgress(StringResUtil.getString3(R.string.get_user_info_hint));
                        if (requestCallback == null) {
                            requestCallback = new AccountManagerActivity.RequestCallback();
                        }
                        requestCallback.requestId = AccountLoginApi.getInstance().updatePasswordStep2(apiContext).requestId;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While finishing, every key is consumed; back simply finishes the activity.
        if (isFinishing()) {
            return true;
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
    }

    private Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Only message 0 does anything: it opens the camera.
            switch (msg.what) {
                case 0:
                    openCamera();
                    break;
                default:
                    break;
            }
        }
    };

    // 退出登录
    private void showLogoutDialog() {
        // One params map is shared by the three tracking calls, so the logout, confirm and cancel
        // events all carry pagename 2.
        final HashMap<String, Object> params = new HashMap<>();
        params.put("pagename", 2);
        Tracking.trackViewSimple(null, "manage.logout", params, "click", false);
        DialogUtils.showTwoButtonDialog(AccountManagerActivity.this, StringResUtil.getString3(R.string.warm_hint),
                StringResUtil.getString3(R.string.exit_account_hint), StringResUtil.getString3(R.string.sure),
                StringResUtil.getString3(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirm clears the login state and closes this screen before tracking
                        // the event.
                        AccountExitHelper.exitLoginStatus();
                        finish();
                        Tracking.trackViewSimple(null, "more.qhzh.exit", params, "click", false);
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Tracking.trackViewSimple(null, "more.qhzh.qx", params, "click", false);
                    }
                });
    }

    /**
     * Delivered on the main thread; only events whose id matches the request stored in
     * requestCallback go further.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountEvent event) {
        if (event == null) {
            return;
        }
        if (requestCallback == null || requestCallback.requestId != event.getRequestId()) {
            return;
        }

        // For result 1028 the data is a String array: when element 0 is not "0" the avatar is
        // reloaded, and element 1, if not empty, is shown as a toast.
        if (event.getResultCode() == 1028) {// 获取用户V值
            hideProgress();
            if (event.isFailed()) {
                EMToast.show(R.string.network_error_hint);
                UserAvatar.loadAvatar(photoView, 141, R.drawable.switchuser, AccountManager.accountInfo.getUID(),
                        UserAvatar.getVipType(), 0);
            } else {
                try {
                    String[] result = (String[]) event.getData();
                    if (result[0] != null && result[0].equals("0")) {
                    } else {
                        UserAvatar.loadAvatar(photoView, 141, R.drawable.switchuser, AccountManager.accountInfo.getUID(),
                                UserAvatar.getVipType(), 0);
                    }

                    String message = result[1];
                    if (!TextUtils.isEmpty(message)) {
                        EMToast.show(message);
                    }
                } catch (Exception e) {

                }
            }
        } else {
            // Other results store their code on the callback, then go to completeAccountLogin
            // together with it; RequestCallback.success branches on that stored code.
            requestCallback.resultCode = event.getResultCode();
            AccountLoginHelper.completeAccountLogin(event, requestCallback);
        }
    }

    /**
     * Only the request id is kept, so this call supersedes any request still pending.
     */
    public void requestUpdate() {
        if (requestCallback == null) {
            requestCallback = new AccountManagerActivity.RequestCallback();
        }
        requestCallback.requestId = AccountLoginApi.getInstance().getUserVType(AccountManager.accountInfo.getCToken(),
                AccountManager.accountInfo.getUToken(), AccountManager.accountInfo.getPI()).requestId;
    }

    /**
     * All four views are shown first and then hidden for vType 2 or 3, so each call resets the
     * earlier state; e.g. "3" hides the nickname and intro rows and their dividers, while "1", an
     * empty value or a non-number leaves them visible.
     */
    private void refreshView() {
        String vType = AccountManager.accountInfo.getvTypeStatus();
        nickNameRoot.setVisibility(View.VISIBLE);
        nickNameDivider.setVisibility(View.VISIBLE);
        briefRoot.setVisibility(View.VISIBLE);
        introduceDivider.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(vType)) {
            try {
                // A non-numeric vType throws here and is caught below, leaving the rows visible.
                int vip_type = Integer.parseInt(vType);
                switch (vip_type) {
                    case 2:
                    case 3:
                        nickNameRoot.setVisibility(View.GONE);
                        nickNameDivider.setVisibility(View.GONE);
                        briefRoot.setVisibility(View.GONE);
                        introduceDivider.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        UserAvatar.loadAvatar(photoView, 141, R.drawable.switchuser, AccountManager.accountInfo.getUID(),
                UserAvatar.getVipType(), 0);
    }

    /**
     * Runs on the UI thread and does nothing while finishing; the dialog is built once and then
     * reused, with only its message changed on later calls.
     */
    protected void showProgress(final String message) {
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                try {
                    if (isFinishing()) {
                        return;
                    }
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(AccountManagerActivity.this);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setTitle(StringResUtil.getString3(R.string.app_name));
                        progressDialog.setMessage(message);
                        progressDialog.setIndeterminate(false);
                        // Back does not cancel it, but the key listener below dismisses it on the
                        // first back press.
                        progressDialog.setCancelable(false);
                        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Only the first press of back dismisses the dialog, and
                                // returning false still lets the key propagate.
                                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                    progressDialog.dismiss();
                                }
                                return false;
                            }
                        });

                    }

                    // Both branches update the message; show is called only when the dialog is
                    // hidden.
                    if (progressDialog.isShowing()) {
                        progressDialog.setMessage(message);

                    } else {
                        progressDialog.setMessage(message);
                        progressDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Cancels the shared dialog on the UI thread and keeps the object, so showProgress can reuse
     * it.
     */
    protected void hideProgress() {
        if (progressDialog != null) {
            this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

    }

    /**
     * From API 23 (M) onward the base class permission wrapper runs first; older versions open the
     * camera directly.
     */
    private void checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            insertCameraPermissionWrapper();
        } else {
            openCamera();
        }
    }

    /**
     * 根据Uri图片地址获取系统返回图片真实路径
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String filePath = null;
        String scheme = uri.getScheme();
        if (scheme == null) {
            filePath = uri.getPath();
        } else if ("file".equals(scheme)) {
            filePath = uri.getPath();
        } else if ("content".equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA},
                    null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        filePath = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return filePath;
    }

    private void openCamera() {
        try {
            // The old em_temp.jpg is deleted first, so the existence check for request 1 in
            // handleCropOrPick only sees a fresh capture.
            File file = new File(getExternalCacheDir(), "em_temp.jpg");
            if (file.exists()) {
                file.delete();
            }
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtil.getFileUri(this, file));
            FileUriUtil.addUriGrantFlags(openCameraIntent);
            // Request 1 returns no data; handleCropOrPick reads the same temp file instead.
            startActivityForResult(openCameraIntent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void openAlbum() {
        try {
            // Picks one image from external media under request 2; if no app can handle the
            // intent, the exception shows a toast instead.
            Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, null);
            openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(openAlbumIntent, 2);
        } catch (Exception e) {
            EMToast.show(R.string.not_find_photo_album_hint);
        }

    }

    private void cropPhoto(Uri uri) {
        // CropActivity takes a file path rather than a URI, so the URI is resolved first; the
        // result comes back as request 5.
        Intent intent = new Intent(this, CropActivity.class);
        String filePath = AccountManagerActivity.getPathFromUri(this, uri);
        intent.putExtra("cropFilePath", filePath);
        startActivityForResult(intent, 5);
    }

    private void showPhotoDialog(View v) {
        Tracking.newEvent("manage.touxiang", v).send();
        // Item 0 opens the album and item 1 the camera; the camera needs mounted external storage
        // because the capture file is kept in the external cache.
        DialogUtils.showListDialogCancel(this, "",
                new String[]{StringResUtil.getString3(R.string.get_photo_from_album),
                        StringResUtil.getString3(R.string.get_photo_from_take)}, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface di, int which) {
                        switch (which) {
                            case 0:
                                openAlbum();
                                break;
                            case 1:
                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                    checkCameraPermission();
                                } else {
                                    EMToast.show(R.string.not_find_sd_card_hint);
                                    return;
                                }
                                break;
                        }
                    }
                });

    }

    /**
     * 结果处理
     */
    private void handleCropOrPick(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 2://获取相册中的图片
                if (data == null) {
                    return;
                }
                cropPhoto(data.getData());
                break;
            case 1:
                // The camera result carries no data, so the known temp file is used instead.
                File file = new File(getExternalCacheDir(), "em_temp.jpg");
                if (file.exists()) {
                    cropPhoto(Uri.fromFile(file));
                }
                break;
            case 5:// 剪切完图片
                // CropActivity reports success through CROP_RESULT_FLAG and the saved file through
                // CROP_SAVE_PATH_FLAG.
                if (data != null && data.getBooleanExtra("CROP_RESULT_FLAG", false)) {// 剪切成功
                    try {
                        String path = data.getStringExtra("CROP_SAVE_PATH_FLAG");
                        if (path == null || path.equals("")) {
                            return;
                        }
                        Uri saveUri = FileUriUtil.getFileUri(this, new File(path));
                        avatarBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), saveUri);
                        if (avatarBitmap == null) {
                            return;
                        }
                        // The rounded preview is shown before the upload, so the new avatar
                        // appears at once.
                        photoView.setBackgroundResource(0);
                        photoView.setImageBitmap(ImageUtil.roundCorners(avatarBitmap, 4));
                        photoView.setVisibility(View.VISIBLE);
                        // 提交修改
                        showProgress(StringResUtil.getString3(R.string.submitting_hint));
                        if (requestCallback == null) {
                            requestCallback = new AccountManagerActivity.RequestCallback();
                        }
                        // The upload response arrives as an AccountEvent and passes the same
                        // request-id filter.
                        requestCallback.requestId = AccountLoginApi.getInstance().uploadAvatar(avatarBitmap).requestId;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed decode or upload closes the spinner opened just above.
                        hideProgress();
                    }
                } else {// 剪切失败
                    EMToast.show(R.string.crop_photo_error_hint);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shared response handler; onEventMainThread sets resultCode before handing the event on.
     */
    private class RequestCallback extends LoginCallback {
        /**
         * -1 until the first non-1028 event arrives.
         */
        public int resultCode = -1;

        @Override
        public void dealNetworkError() {
            hideProgress();
            EMToast.show(R.string.network_error_hint);
        }

        @Override
        public void success() {
            hideProgress();
            // After result 1029 the rows and avatar are refreshed from the account data.
            if (resultCode == 1029) {
                refreshView();
            }
            // For 1030 with a pending edit, the real-name flow starts; when startRealNameFlow
            // returns false, the edit is replayed right away.
            if (resultCode == 1030 && pendingView != null && !BindPhoneHelper.startRealNameFlow(
                    AccountManagerActivity.this, AccountConfig.changeNickNameOrIntroRealNameOptType.getCurrentConfig(),
                    AppConfigManager.getInstance().getUserNameText(), selfEventHandler)) {
                selfEventHandler.dealSelfEvent();
            }

        }

        @Override
        public void fail(String resultCode, String errorMsg, String[] args) {
            // Failures only close the spinner; the next tap resets pendingView.
            hideProgress();
        }
    }
}
