/*
 * Shows the quick-login guide dialog for one account and fetches its protocol text alongside.
 * show() builds the dialog, wires its buttons to a QuickLoginCallback and starts the protocol
 * request; the answer comes back as an EventBus TradeEvent2 and is stored in protocolResult, which
 * both the protocol link and the confirm button read. The instance has to be registered on the
 * default EventBus to receive that answer, and dismiss() unregisters it and drops the activity and
 * callback, so show() must run again before reuse.
 */
package com.elveza.android.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.common.activity.ProtocolContentActivity;
import com.elveza.android.gif.GifView;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.trade.R;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.DialogUtils;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.api.TradeApiImpl;
import com.elveza.service.trade.bean.QuickLoginProtocolResult;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.event.TradeEvent2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * 快速登录引导
 *
 */
public class QuickLoginGuideDialog {
    /**
     * Stays null until a successful type-129 event brings data, and survives dismiss(), so a later
     * show() can open the link before its new request returns.
     */
    protected QuickLoginProtocolResult protocolResult;

    private Activity activity;
    private Dialog dialog;
    private String accountId;
    /**
     * Starts true and the check-box area flips it; when false, confirm leaves the dialog open but
     * still calls onAgree.
     */
    private boolean agreed = true;
    private QuickLoginCallback callback;

    /**
     * Request still in flight; requestProtocol() cancels it before sending another, and the event
     * handler clears it.
     */
    private EMRequest protocolRequest;
    private boolean pendingOpen; // 当请求刚发出后，就点击连接，则认为需要在请求完成后马上启动打开协议界面

    public QuickLoginGuideDialog() {
        // Registered here and again in show() when needed; only dismiss() unregisters.
        EventBus.getDefault().register(this);
    }

    public boolean isAgreed() {
        return agreed;
    }

    /**
     * Returns silently when activity is null or account is empty; callback may be null. A dialog
     * left from an earlier call is dismissed first, and the EventBus registration is restored if
     * dismiss() removed it.
     */
    public void show(String account, Activity activity, QuickLoginCallback callback) {
        if (activity == null || TextUtils.isEmpty(account)) {
            return;
        }
        this.activity = activity;
        this.accountId = account;
        this.callback = callback;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        DialogUtils.dismissDialogSafely(this.activity, dialog);

        View view = LayoutInflater.from(this.activity).inflate(R.layout.ui_quick_login_guide_v2, null);
        ImageView close = (ImageView) view.findViewById(R.id.iv_close); // 关闭按钮
        TextView protocol = (TextView) view.findViewById(R.id.fast_login_protocol_text); //免密登录协议链接
        final ImageView checkBox = (ImageView) view.findViewById(R.id.check_box_iv); //勾选框
        View checkBoxLayout = view.findViewById(R.id.check_box_layout); // 可点击文字文字区域
        TextView confirm = (TextView) view.findViewById(R.id.btn_confirm); // 确认按钮
        GifView gifView = (GifView) view.findViewById(R.id.CustomDlgContentDescText); // Gif动画
        gifView.setGifResource(R.drawable.trade_quick_login_guide_icon_v2);

        dialog = DialogUtils.createDialogWithTheme(this.activity, view, R.style.EMTradeDialogTheme);
        // Back and outside touches do nothing, leaving closing to the close button, confirm while
        // agreed, or dismiss().
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Skips the dismissal of a dialog this instance has already replaced, so it
                // neither reports onDismiss2 nor tears the instance down.
                if (dialog != QuickLoginGuideDialog.this.dialog) {
                    return;
                }
                if (QuickLoginGuideDialog.this.callback != null) {
                    QuickLoginGuideDialog.this.callback.onDismiss2();
                }
                // After reporting onDismiss2, unregisters from EventBus and clears activity and
                // callback.
                dismiss();
            }
        });
        // Window size is set after showing: 304 dp converted to pixels by DensityUtil, height
        // wrapping content.
        DialogUtils.showDialogSafely(this.activity, dialog);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams windowParams = win.getAttributes();
        windowParams.width = DensityUtil.dip2px(this.activity, 304f);
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(windowParams);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onAgree below runs whether or not agreed is set, and protocolResult may still be
                // null if no answer has arrived.
                if (agreed) {
                    DialogUtils.dismissDialogSafely(QuickLoginGuideDialog.this.activity, QuickLoginGuideDialog.this.dialog);
                }
                if (QuickLoginGuideDialog.this.callback != null) {
                    QuickLoginGuideDialog.this.callback.onAgree(protocolResult);
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissDialogSafely(QuickLoginGuideDialog.this.activity, QuickLoginGuideDialog.this.dialog);
                if (QuickLoginGuideDialog.this.callback != null) {
                    QuickLoginGuideDialog.this.callback.onClose();
                }
            }
        });
        protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no result yet the click is remembered in pendingOpen and the request
                // restarted, so handleTradeEvent opens the page once content arrives; otherwise it
                // opens now.
                if (protocolResult == null) {
                    pendingOpen = true;
                    requestProtocol();
                } else {
                    openProtocol();
                }
            }
        });

        checkBoxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreed = !agreed;
                checkBox.setImageResource(agreed ? R.drawable.trade_login_check_box_selected
                        : R.drawable.trade_login_check_box_normal);
            }
        });

        // The fetch starts as soon as the dialog is up, ahead of any click on the link.
        requestProtocol();
    }

    /**
     * Unregisters, closes the dialog and clears activity and callback; protocolResult and
     * accountId are kept for the next show().
     */
    public void dismiss() {
        EventBus.getDefault().unregister(this);
        DialogUtils.dismissDialogSafely(activity, dialog);
        activity = null;
        callback = null;
    }

    /**
     * Callers reach this only with protocolResult non-null; it also needs the activity set by
     * show().
     */
    private void openProtocol() {
        Intent intent = new Intent(activity, ProtocolContentActivity.class);
        intent.putExtra("PROTOCOL_CONTENT", protocolResult.Content);
        intent.putExtra("PROTOCOL_TITLE", protocolResult.Protocalname);
        activity.startActivity(intent);
    }

    /**
     * Cancels any running request so at most one is outstanding, then sends a quick-login request
     * for accountId with the user's mobile and hardware info from UserInfo, a device string and
     * TradeRule's branch code. The result comes back through onTradeEvent, not as a return value.
     */
    protected void requestProtocol() {
        if (protocolRequest != null) {
            protocolRequest.cancel();
            protocolRequest = null;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Sblx", "1");
        params.put("Sjhm", UserInfo.getInstance().getUser().getMobile());
        params.put("Yjxx", UserInfo.getInstance().getUser().getHardwareinfo());
        // Model and release are joined with no space after Android: model ABC-1 on release 11
        // gives "ABC-1 Android11".
        params.put("Czxt", Build.MODEL + " Android" + Build.VERSION.RELEASE);
        params.put("Version", 100226);
        params.put("User_id", accountId);
        params.put("Type", "113");
        params.put("Yybdm", TradeRule.getBranchCode(accountId));
        params.put("Protocalid", "10016");
        protocolRequest = TradeApiImpl.getInstance().requestQuickLogin(TradeGlobalConfigManager.tradeBaseUrl, accountId,
                "10016", params);
    }


    /**
     * POSTING runs the handler on the thread that posted the event, so openProtocol may start the
     * activity from that thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public final void onTradeEvent(TradeEvent2 event) {
        handleTradeEvent(event);
    }

    private void handleTradeEvent(TradeEvent2 event) {
        // Only type 129 is handled; the request field is cleared on any such event, success or
        // not.
        if (event.type == 129) {
            protocolRequest = null;
            if (event.isSuccess()) {
                List<QuickLoginProtocolResult> data = (List<QuickLoginProtocolResult>) event.data;
                // A null or empty list keeps the previous protocolResult instead of clearing it.
                if (data != null && data.size() > 0) {
                    protocolResult = data.get(0);
                }
                // pendingOpen is cleared only when content is present, so after a failed or empty
                // answer a pending link click waits for the next successful one.
                if (protocolResult != null && protocolResult.Content != null) {
                    if (pendingOpen) {
                        pendingOpen = false;
                        openProtocol();
                    }
                }
            }
        }
    }

    /**
     * onAgree comes from confirm, onClose from the close button, onDismiss2 from the current
     * dialog's dismiss listener.
     */
    public interface QuickLoginCallback {
        /**
         *  点击同意按钮
         */
        void onAgree(QuickLoginProtocolResult protocolResult);

        /**
         *  关闭
         */
        void onClose();

        /**
         *  隐藏
         */
        void onDismiss2();
    }
}
