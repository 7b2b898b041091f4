package com.elveza.android.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.startup.ActivityLifecycleManager;
import com.elveza.android.privacy.callback.PrivacyResultCallback;
import com.elveza.android.util.AppContextHolder;

/**
 * 隐私政策的同意状态：完整同意，或拒绝后进入的基本模式（只用不涉及个人信息的功能）
 */
public class PrivacyManager {

    private static final String PREFS = "privacy";
    private static final String KEY_AGREED = "agreed";
    private static final String KEY_BASIC = "basic_agreed";

    private static final PrivacyManager INSTANCE = new PrivacyManager();

    public static PrivacyManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isAgreed() {
        return prefs().getBoolean(KEY_AGREED, false);
    }

    public boolean isAgree() {
        return isAgreed();
    }

    public boolean isPrivacyAgreed() {
        return isAgreed();
    }

    public boolean isAuthorized() {
        return isAgreed();
    }

    public boolean isBasicAgreed() {
        return prefs().getBoolean(KEY_BASIC, false);
    }

    /**
     * 拒绝完整政策、只同意基本模式
     */
    public boolean isDownwardPolicy() {
        return !isAgreed() && isBasicAgreed();
    }

    /**
     * 覆盖安装（升级）而非首次安装
     */
    public boolean isCoverInstall() {
        Context context = AppContextHolder.getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime != info.lastUpdateTime;
        } catch (Exception e) {
            return false;
        }
    }

    void setAgreed(boolean agreed) {
        prefs().edit().putBoolean(KEY_AGREED, agreed).putBoolean(KEY_BASIC, !agreed).apply();
    }

    public void showPrivacyDialog(boolean mustSureAgree, boolean cancelable, PrivacyResultCallback callback) {
        showDialog(ActivityLifecycleManager.getInstance().getTopActivity(), mustSureAgree, cancelable, callback);
    }

    public void showPolicyDialog(boolean mustSureAgree, boolean cancelable, PrivacyResultCallback callback) {
        showPrivacyDialog(mustSureAgree, cancelable, callback);
    }

    /**
     * 同意则记为完整同意；不同意时，mustSureAgree 为 true 则进入基本模式，结果都为 false
     */
    void showDialog(Activity activity, final boolean mustSureAgree, boolean cancelable, final PrivacyResultCallback callback) {
        if (activity == null || activity.isFinishing()) {
            callback.onResult(isAgreed());
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.privacy_dialog_title)
                .setMessage(R.string.privacy_dialog_message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.privacy_dialog_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setAgreed(true);
                        callback.onResult(true);
                    }
                })
                .setNegativeButton(R.string.privacy_dialog_disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mustSureAgree) {
                            setAgreed(false);
                        }
                        callback.onResult(false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onResult(false);
                    }
                })
                .show();
    }
}
