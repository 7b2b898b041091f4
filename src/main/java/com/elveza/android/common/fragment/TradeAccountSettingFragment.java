/*
 * Shows the settings screen for one trade account passed in the arguments, where the user can turn
 * off quick login and pick an online timeout. onActivityCreated reads the account, swaps it for
 * the matching manager's instance through refreshUser, binds the title bar, account label and
 * toggle, then fills the timeout row through updateOnlineTimeView. Choosing a timeout in the
 * picker calls updateTimeout, which stores pendingTimeout and sends either an OnlineTimeRequest
 * for a normal account or an UpdateTimeoutRequest for an HkUser, keeping the latter's id in
 * pendingRequestId. The reply comes back through completed for the first path and onEvent for the
 * second; on success each copies pendingTimeout into the user and redraws the row text, otherwise
 * it shows a toast.
 */
package com.elveza.android.common.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.common.util.MarketCodeConstants;
import com.elveza.android.common.view.CommonItemView;
import com.elveza.android.common.view.OnlineTimePickerDialog;
import com.elveza.android.common.view.ToggleItemView;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.trade.R;
import com.elveza.android.trade.base.HttpHandler;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.ui.BottomPopDialog;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.tradefp.view.MessageDialog;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.StringResUtil;
import com.elveza.home.config.HkTradeConfig;
import com.elveza.service.hk.trade.api.TradeApiImpl;
import com.elveza.service.hk.trade.param.HkTradeEvent;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.request.UpdateTimeoutRequest;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.util.CryptoUtil;
import com.elveza.service.trade.req.setting.OnlineTimeRequest;
import com.elveza.service.trade.response.setting.ResponseChecker;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * <p>
 * 功能描述 单个交易账户的设置界面
 * <p>
 */
public class TradeAccountSettingFragment extends TradeBaseFragment {
    /**
     * Account being edited; read from the arguments, then replaced by the instance its manager
     * returns for the same user id, when that lookup finds one.
     */
    private User user;
    private View rootView;
    private CommonItemView onlineTimeView;
    private ToggleItemView quickLoginToggle;

    /**
     * Set to false only when the passed account is an HkUser; it picks the manager, the request
     * type and the reply path. It stays true when no account was passed.
     */
    private boolean isNormalAccount = true;
    /**
     * Id returned when an HK timeout update is sent; onEvent ignores any event whose requestId
     * differs.
     */
    private int pendingRequestId;
    /**
     * Timeout last sent to the server; it is copied into the user only after a successful reply,
     * so the row shows it only once the server accepts it.
     */
    private int pendingTimeout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_trade_account_setting, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The account arrives serialized under the "funcid" key; a missing bundle or key leaves
        // user null, and the screen then shows an empty account label and the after-login hint.
        Bundle bd = getArguments();
        if (bd != null) {
            user = (User) bd.getSerializable("funcid");
        }
        if (user != null) {
            if (user instanceof HkUser) {
                isNormalAccount = false;
            }
        }
        // Done before any view is bound so the label and the timeout row are built from the
        // refreshed account.
        refreshUser();

        EMTitleBar titleBar = (EMTitleBar) rootView.findViewById(R.id.tradeTitleBar);
        TextView accountView = (TextView) rootView.findViewById(R.id.account_name);
        onlineTimeView = (CommonItemView) rootView.findViewById(R.id.online_time);
        quickLoginToggle = (ToggleItemView) rootView.findViewById(R.id.quick_login_toggle);
        titleBar.setTitleText(getString(R.string.trade_account_setting_title));
        titleBar.setVisibility(View.VISIBLE);
        titleBar.hiddenRightCtv();
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        // The label is the masked khmc, a space, then the user id.
        accountView.setText(user != null ? TradeSettings.maskPrivacyName(user.getKhmc()) + ' ' + user.getUserId() : "");
        quickLoginToggle.setChecked(true);
        // The toggle starts on, and only switching it off acts: confirming calls closeQuickLogin
        // on the manager for the account's type and closes the screen.
        quickLoginToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    showConfirmDialog("您确定关闭该账号的快捷登录吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (user instanceof HkUser) {
                                HkTradeAccountManager.getInstance().closeQuickLogin((HkUser) user);
                            } else {
                                UserInfo.getInstance().closeQuickLogin(user);
                            }
                            mActivity.finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel turns the toggle back on; this fires the listener again with
                            // isChecked true, which does nothing.
                            quickLoginToggle.setChecked(true);
                        }
                    });
                }
            }
        });
        // Runs last because it needs onlineTimeView, which is bound above.
        updateOnlineTimeView();
    }

    /**
     * Looks the user id up in the manager for the account's type and keeps the passed-in object
     * when the lookup returns null.
     */
    private void refreshUser() {
        if (user != null) {
            if (user instanceof HkUser) {
                if (HkTradeAccountManager.getInstance().getCurrentUser(user.getUserId()) != null) {
                    user = HkTradeAccountManager.getInstance().getCurrentUser(user.getUserId());
                }
            } else {
                if (UserInfo.getInstance().getCurrentUser(user.getUserId()) != null) {
                    user = UserInfo.getInstance().getCurrentUser(user.getUserId());
                }
            }
        }
    }

    /**
     * The dialog cannot be dismissed by touching outside it; cancel sits on the left and confirm
     * on the right, and each button dismisses the dialog before running its listener, so either
     * listener may be null.
     */
    private void showConfirmDialog(String message, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
        final MessageDialog dialog = new MessageDialog(mActivity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(message).setLeftText("取消")
                .setLeftTextColor(mActivity.getResources().getColor(R.color.gray)).setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        }).setRightText("确定").setRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }

            }
        });
        dialog.show();
    }

    private void updateOnlineTimeView() {
        // With a user whose quick login is active, the row shows the label for the stored timeout
        // and opens the picker on tap; otherwise it drops the right icon and shows the after-login
        // hint, and no click listener is set here.
        if (user != null && isQuickLoginEnabled()) {
            String[] items = mActivity.getResources().getStringArray(R.array.trade_login_setting_online_times);
            int index = getOnlineTimeIndex();
            // Falls back to the first label when the index is outside the labels array, for
            // example when refreshIntervals holds more entries than the labels.
            if (index >= items.length || index < 0) {
                index = 0;
            }

            onlineTimeView.setRightText(items[index]);
            onlineTimeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOnlineTimePicker();
                }
            });
        } else {
            onlineTimeView.setRightImageResId(0);
            onlineTimeView.setRightText(StringResUtil.getString3(R.string.trade_setting_after_login));
        }

    }

    /**
     * For a normal account the check fails when a key account is set and it is not this user; HK
     * accounts compare the current fund id the same way. When that check passes, the user's own
     * quick-login flag decides. user must not be null here.
     */
    protected boolean isQuickLoginEnabled() {
        if (isNormalAccount) {
            if (UserInfo.getInstance().getKeyFunc() != null
                    && !UserInfo.getInstance().getKeyFunc().equals(user.getUserId())) {
                return false;
            }
        } else {
            if (HkTradeAccountManager.getInstance().getCurrentFundId() != null
                    && !HkTradeAccountManager.getInstance().getCurrentFundId().equals(user.getUserId())) {
                return false;
            }
        }
        return user.ismQuickLogin();
    }

    /**
     * Finds the user's timeout in MarketCodeConstants.refreshIntervals and returns its position,
     * which callers use as an index into the online-time labels; an unknown timeout or a null user
     * gives 0. For example, with intervals {5, 10, 30} and a timeout of 30 the result is 2.
     */
    protected int getOnlineTimeIndex() {
        if (user != null) {
            int time = user.getmTimeout();
            int[] timeouts = MarketCodeConstants.refreshIntervals;

            for (int i = 0; i < timeouts.length; i++) {
                if (time == timeouts[i])
                    return i;
            }
        }
        return 0;
    }

    /**
     * The picker hands back the chosen label text, so the index is found again by matching that
     * text against the same array and is then used to look up refreshIntervals; this relies on the
     * labels and the intervals sharing one order.
     */
    private void showOnlineTimePicker() {
        final String[] onlineTimes = mActivity.getResources().getStringArray(R.array.trade_login_setting_online_times);
        int onlineTimeIndex = getOnlineTimeIndex();

        OnlineTimePickerDialog timePicker = new OnlineTimePickerDialog(mActivity, onlineTimes, onlineTimeIndex);
        timePicker.setOnOptionSelectedListener(new BottomPopDialog.OnOptionSelectedListener() {
            @Override
            public void onSelected(String value) {
                int selectedIndex = -1;
                for (int i=0; i<onlineTimes.length; i++) {
                    if (onlineTimes[i].equals(value)) {
                        selectedIndex = i;
                        break;
                    }
                }
                final int timeout = MarketCodeConstants.refreshIntervals[selectedIndex];
                updateTimeout(timeout);
            }
        });
        timePicker.show();
    }

    /**
     * Both paths record pendingTimeout before sending. The normal path goes through sendRequest
     * and is answered in completed. The HK path builds an UpdateTimeoutRequest from the user's
     * mQuKey, the timeout as a string, the user id, "1" and the Base64 of the secure Android id,
     * and keeps the returned requestId for onEvent.
     */
    protected void updateTimeout(int timeout) {
        if (isNormalAccount) {
            pendingTimeout = timeout;
            TradeRequest timeoutUpdate = new OnlineTimeRequest(pendingTimeout).createRequest();
            sendRequest(new TradeRequestTask(timeoutUpdate, 0, null));
        } else {
            pendingTimeout = timeout;
            UpdateTimeoutRequest request = new UpdateTimeoutRequest(((HkUser) user).getmQuKey(), pendingTimeout + "",
                    user.getUserId(), "1", CryptoUtil.Base64Util.encode(DeviceIdFacade.getSecureAndroidId(AppContextHolder
                    .getContext()).getBytes()));
            pendingRequestId = TradeApiImpl.getInstance().getTimeOutUpdateResult(HkTradeConfig.getInstance().getUrl(),
                    request).requestId;
        }
    }

    /**
     * Handled on the thread that posted the event, unlike completed, which moves its view work
     * onto the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(HkTradeEvent event) {
        // Only a type 26 event carrying the id of the last HK update sent from this screen is
        // handled; all other events are ignored.
        if (pendingRequestId == event.requestId) {
            if (event.type == 26) {
                if (event.success) {
                    user.setmTimeout(pendingTimeout);
                    refreshOnlineTimeText();
                } else {
                    Toast.makeText(mActivity, "更新超时时间失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void completed(Processor processor) {
        super.completed(processor);
        if (processor instanceof TradeResponseParser) {
            TradeResponseParser parser = (TradeResponseParser) processor;
            if (parser.getHeader().getmMsgId() == 114) {
                if (new ResponseChecker(parser).isSuccess()) {
                    user.setmTimeout(pendingTimeout);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshOnlineTimeText();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mActivity, "更新超时时间失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void exception(Exception exception, HttpHandler handler) {
        super.exception(exception, handler);
    }

    /**
     * Redraws only the label from the user's current timeout, using the same fallback to index 0
     * as updateOnlineTimeView, and leaves the click listener as it was.
     */
    protected void refreshOnlineTimeText() {
        String[] items = mActivity.getResources().getStringArray(R.array.trade_login_setting_online_times);
        int index = getOnlineTimeIndex();
        if (index >= items.length || index < 0) {
            index = 0;
        }
        onlineTimeView.setRightText(items[index]);
    }
}
