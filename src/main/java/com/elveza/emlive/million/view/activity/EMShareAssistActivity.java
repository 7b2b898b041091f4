/*
 * Hosts one share dialog per launch and closes itself when the share flow ends. Each static
 * launcher packs the invite code, share id, current place id, and the share text and link from
 * MillionShareConfig into an intent with a dialog type of 0, 1 or 2. onCreate unpacks them, writes
 * the text and link back into MillionShareConfig with fallbacks, and shows the dialog that type
 * selects with this activity as its callback. The activity finishes on a dialog cancel, on any
 * activity result, on any ShareBusEvent delivered through EventBus, or on restart after onShared
 * recorded action 2.
 */
package com.elveza.emlive.million.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.elveza.emlive.AppInit;
import com.elveza.emlive.R;
import com.elveza.emlive.AppConstants;
import com.elveza.emlive.million.MillionConfig;
import com.elveza.emlive.million.MillionShareConfig;
import com.elveza.emlive.million.view.fragment.GetMoreHpDialog;
import com.elveza.emlive.million.view.fragment.MillionShareDialog;
import com.elveza.emlive.sdk.SdkManager;
import com.elveza.emlive.sdk.million.model.MillionUserState;
import com.elveza.live.ui.SafeDialogFragment;
import com.vellebex.android.socialsdk.SocialSdk;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Transparent host activity that shows one of the share dialogs and finishes once sharing is done or cancelled.
 */
public class EMShareAssistActivity extends AppCompatActivity implements GetMoreHpDialog.ShareCallback {
    private static final String logTag = "EMShareAssistActivity";
    private static final String inviteCodeExtra = "extra_invite_code";
    private static final String placeIdExtra = "extra_place_id";
    private static final String shareIdExtra = "extra_share_id";
    private static final String userStateExtra = "extra_user_state";
    private static final String dialogTypeExtra = "extra_dialog_type";
    private static final String shareContentExtra = "extra_share_content";
    private static final String shareUrlExtra = "extra_share_url";
    private static final String shareRankExtra = "extra_share_rank";
    private static final String shareMoneyExtra = "extra_share_money";

    /**
     * Process-wide flag so AppInit.init runs once, on the first onCreate, before super.onCreate.
     */
    private static boolean initialized = false;

    private SafeDialogFragment dialog;
    private String inviteCode = null;
    private int shareId = 0;
    private MillionUserState userState = null;
    private int placeId = 0;
    /**
     * Last action reported through onShared; it stays -1 until then, and only 2 is acted on, in
     * onRestart.
     */
    private int dialogAction = -1;


    /**
     * Type 0 also carries the user state as a Serializable extra, which onCreate reads back with a
     * cast.
     */
    public static void launchWithUserState(Context context, String inviteCode, int shareId, MillionUserState userState) {
        Intent intent = new Intent(context, EMShareAssistActivity.class);
        intent.putExtra(inviteCodeExtra, inviteCode);
        intent.putExtra(shareIdExtra, shareId);
        intent.putExtra(userStateExtra, userState);
        intent.putExtra(placeIdExtra, MillionConfig.placeId);
        intent.putExtra(dialogTypeExtra, 0);
        intent.putExtra(shareContentExtra, MillionShareConfig.shareContent);
        intent.putExtra(shareUrlExtra, MillionShareConfig.shareUrl);
        context.startActivity(intent);
    }

    /**
     * Type 1 puts no user state, so onCreate reads null for it.
     */
    public static void launchMoreHp(Context context, String inviteCode, int shareId) {
        Intent intent = new Intent(context, EMShareAssistActivity.class);
        intent.putExtra(inviteCodeExtra, inviteCode);
        intent.putExtra(shareIdExtra, shareId);
        intent.putExtra(placeIdExtra, MillionConfig.placeId);
        intent.putExtra(dialogTypeExtra, 1);
        intent.putExtra(shareContentExtra, MillionShareConfig.shareContent);
        intent.putExtra(shareUrlExtra, MillionShareConfig.shareUrl);
        context.startActivity(intent);
    }

    /**
     * Type 2 adds rank and money extras that are passed to MillionShareDialog.showWithRank.
     */
    public static void launchWithRank(Context context, String inviteCode, int shareId, int rank, String money) {
        Intent intent = new Intent(context, EMShareAssistActivity.class);
        intent.putExtra(inviteCodeExtra, inviteCode);
        intent.putExtra(shareIdExtra, shareId);
        intent.putExtra(placeIdExtra, MillionConfig.placeId);
        intent.putExtra(dialogTypeExtra, 2);
        intent.putExtra(shareContentExtra, MillionShareConfig.shareContent);
        intent.putExtra(shareUrlExtra, MillionShareConfig.shareUrl);
        intent.putExtra(shareRankExtra, rank);
        intent.putExtra(shareMoneyExtra, money);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (!initialized) {
            initialized = true;
            AppInit.init(getApplication(), AppConstants.INIT_CONFIG, null);
        }

        // The enter animation slides in from the bottom; the overridden finish() pairs it with a
        // fall-out exit.
        overridePendingTransition(R.anim.slide_in_bottom, 0);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        inviteCode = getIntent().getStringExtra(inviteCodeExtra);
        shareId = getIntent().getIntExtra(shareIdExtra, 0);
        userState = (MillionUserState)getIntent().getSerializableExtra(userStateExtra);
        placeId = getIntent().getIntExtra(placeIdExtra, 0);
        // A missing type reads as 0 and selects the user-state dialog.
        int dialogType = getIntent().getIntExtra(dialogTypeExtra, 0);
        // Overwrites the static share text and link with the values the launcher copied from them;
        // a null or empty value is replaced by a fixed default, so the dialogs see non-empty text
        // and link.
        MillionShareConfig.shareUrl = getIntent().getStringExtra(shareUrlExtra);
        MillionShareConfig.shareContent = getIntent().getStringExtra(shareContentExtra);
        MillionShareConfig.shareUrl = TextUtils.isEmpty(MillionShareConfig.shareUrl) ? "http://www.portal.example" : MillionShareConfig.shareUrl;
        MillionShareConfig.shareContent = TextUtils.isEmpty(MillionShareConfig.shareContent) ? "此内容为示例公司配置" : MillionShareConfig.shareContent;
        int rank = getIntent().getIntExtra(shareRankExtra, 0);
        String money = getIntent().getStringExtra(shareMoneyExtra);

        // 2 selects the rank dialog, 1 the get-more dialog, and any other value the user-state
        // dialog; each one gets this activity as its listener.
        if (dialogType == 2) {
            dialog = MillionShareDialog.showWithRank(getSupportFragmentManager(), inviteCode, shareId, rank, money);
            ((MillionShareDialog)dialog).setResultListener(this);
        } else if (dialogType == 1) {
            dialog = GetMoreHpDialog.show(getSupportFragmentManager(), inviteCode, shareId);
            ((GetMoreHpDialog) dialog).setShareCallback(this);
        } else {
            dialog = MillionShareDialog.showWithState(getSupportFragmentManager(), inviteCode, shareId, userState);
            ((MillionShareDialog) dialog).setResultListener(this);
        }

        // A user cancel closes the host; the teardown paths clear this listener before dismissing
        // the dialog.
        dialog.setCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.anim_fall_out);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(logTag, "onStart: ");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(logTag, "onRestart: ");
        // When the activity restarts after onShared reported action 2, the dialog reference is
        // dropped so onDestroy won't dismiss it, and then the host closes.
        if (dialogAction == 2) {
            dialog = null;
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops share events from reaching a finishing activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Null when onRestart or onActivityResult has already released it.
        if (dialog != null) {
            dialog.setCancelListener(null);
            dialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two request codes are forwarded to SocialSdk.onShareResult. Any activity result closes the
        // host.
        if (requestCode == 10104 || requestCode == 10103) {
            SocialSdk.onShareResult(requestCode, resultCode, data);
        }

        // Cleared so onDestroy skips dismissing it.
        dialog = null;
        finish();
    }

    /**
     * POSTING delivers the event on the poster's thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onShareEvent(ShareBusEvent event) {
        Log.d(logTag, "onShareEvent: " + event.getType() + ", " + event.getPlatform() + ", " + event.getId());
        // Only type 0 events whose id MillionConfig recognizes are reported, with share and
        // platform ids mapped through MillionConfig and the place id from the intent; every event
        // still closes the host.
        if (event != null && MillionConfig.isMillionShare(event.getId()) && event.getType() == 0) {
            SdkManager.getMillionManager().reportShare(MillionConfig.getShareId(event.getId()), MillionConfig.getPlatformId(event.getPlatform()), placeId);
        }

        if (dialog != null) {
            dialog.setCancelListener(null);
            dialog.dismiss();
        }

        finish();
    }

    @Override
    public void onShared(int dialogAction) {
        this.dialogAction = dialogAction;
    }
}
