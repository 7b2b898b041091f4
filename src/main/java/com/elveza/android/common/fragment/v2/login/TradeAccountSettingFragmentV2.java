/*
 * Shows settings for one trading account passed in the arguments, covering quick login and the
 * online session timeout. The user is either an A-share User or an HkUser, decided once in
 * onActivityCreated. A-share users go through UserInfo and HK users go through
 * HkTradeAccountManager. Switching quick login off asks for confirmation, then closes quick login
 * and finishes the activity. Picking a timeout sends an update request. The A-share reply arrives
 * in completed with message id 114, and the HK reply arrives as an HkTradeEvent of type 26. On
 * success, both copy the new timeout into the user and persist the chosen position through
 * saveOnlineTimeout.
 */
package com.elveza.android.common.fragment.v2.login;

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
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.home.config.HkTradeConfig;
import com.elveza.service.hk.trade.api.TradeApiImpl;
import com.elveza.service.hk.trade.param.HkTradeEvent;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.request.HkTimeoutUpdateRequest;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.util.CryptoUtil;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.service.trade.req.login.TimeoutUpdateRequest;
import com.elveza.service.trade.response.TradeResponse;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 交易账户设置
 **/
public class TradeAccountSettingFragmentV2 extends TradeBaseFragment {
    private View rootView;
    private CommonItemView onlineTimeItem;
    private ToggleItemView quickLoginToggle;
    private User user;
    /**
     * Timeout value sent with the last update request. It is written into the user only after the
     * reply reports success.
     */
    private int selectedTimeout;
    /**
     * Request id returned by the HK update call. onEvent matches it against incoming events, so
     * replies to other requests are ignored.
     */
    private int timeoutRequestId;
    /**
     * Set as soon as an option is picked, before the reply. saveOnlineTimeout clamps it to 0 if it
     * is out of range.
     */
    private int timeoutIndex;    // 最终选择的超时时间对应的index
    /**
     * Defaults to true and is cleared only when the argument user is an HkUser, so a missing user
     * is treated as A-share.
     */
    private boolean isAShare = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against the container with attach set to false; the fragment framework adds the
        // returned view itself.
        rootView = inflater.inflate(R.layout.fragment_trade_account_setting, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            user = (User) bundle.getSerializable("funcid");
        }

        //判断是否是港股账户
        if (null != user && user instanceof HkUser) {
            isAShare = false;
        }
        // Runs before any view reads the user, so the name, quick-login flag and timeout come from
        // the manager's current copy rather than the serialized argument.
        refreshUser();
        EMTitleBar titleBar = (EMTitleBar) rootView.findViewById(R.id.tradeTitleBar);
        TextView nameTv = (TextView) rootView.findViewById(R.id.account_name);
        onlineTimeItem = (CommonItemView) rootView.findViewById(R.id.online_time);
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
        if (null != user) {
            nameTv.setText(TradeSettings.maskPrivacyName(user.getKhmc()) + " " + user.getUserId());
        } else {
            nameTv.setText("");
        }
        // Starts checked regardless of the user's flag. The listener is set afterwards, so this
        // initial setChecked does not trigger it.
        quickLoginToggle.setChecked(true);
        quickLoginToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only switching off is handled. Cancelling the dialog sets the toggle back on,
                // which calls this listener again with isChecked true, and that call does nothing.
                if (!isChecked) {
                    showConfirmDialog("您确定关闭该账号的快捷登录吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (user instanceof HkUser) {
                                HkTradeAccountManager.getInstance().closeQuickLogin((HkUser) user);
                            } else {
                                UserInfo.getInstance().closeQuickLogin(user);
                            }
                            // The screen closes right after quick login is turned off, so the
                            // toggle is never left showing off.
                            mActivity.finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            quickLoginToggle.setChecked(true);
                        }
                    });
                }
            }
        });

        updateOnlineTimeItem();
    }

    /**
     * Swaps the argument user for the manager's current instance with the same user id when one
     * exists; otherwise it keeps the argument copy.
     */
    private void refreshUser() {
        if (null != user) {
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
     * Builds a two-button dialog that touches outside cannot dismiss. Each button dismisses the
     * dialog before calling its listener, and either listener may be null.
     */
    private void showConfirmDialog(String title, final View.OnClickListener listener, final View.OnClickListener cancelListener) {
        final MessageDialog dialog = new MessageDialog(mActivity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(title)
                .setLeftText("取消")
                .setLeftTextColor(mActivity.getResources().getColor(R.color.gray))
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.dismissDialogSafely(mActivity, dialog);
                        if (cancelListener != null) {
                            cancelListener.onClick(v);
                        }
                    }
                })
                .setRightText("确定")
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.dismissDialogSafely(mActivity, dialog);
                        if (listener != null) {
                            listener.onClick(v);
                        }
                    }
                });
        DialogUtils.showDialogSafely(mActivity, dialog);
    }

    private void updateOnlineTimeItem() {
        // The timeout row becomes tappable only with a user whose quick login is enabled.
        // Otherwise it drops its right image, shows a fixed string and gets no click handler.
        if (null != user && isQuickLoginEnabled()) {
            String[] valuesArr = mActivity.getResources().getStringArray(R.array.trade_login_setting_online_times);
            //设置成界面上对应的值
            int index = findTimeoutIndex();
            // findTimeoutIndex indexes MarketCodeConstants.refreshIntervals, while the labels come
            // from a resource array. An index outside the labels therefore falls back to the first
            // label.
            if (index >= valuesArr.length || index < 0) {
                index = 0;
            }

            //将数据呈现列表
            onlineTimeItem.setRightText(valuesArr[index]);
            onlineTimeItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTimeoutPicker();
                }
            });
        } else {
            //不允许设置快捷登录时间，右侧不允许有数据展示
            onlineTimeItem.setRightImageResId(0);
            onlineTimeItem.setRightText(StringResUtil.getString(R.string.trade_setting_after_login));
        }
    }

    /**
     * Returns false when the relevant manager has an active id (getKeyFunc for A-share,
     * getCurrentFundId for HK) that differs from this user's id. With no active id, or a matching
     * one, it returns the user's own quick-login flag. user must not be null here.
     */
    protected boolean isQuickLoginEnabled() {
        if (isAShare) {
            if (UserInfo.getInstance().getKeyFunc() != null && !UserInfo.getInstance().getKeyFunc().equals(user.getUserId())) {
                return false;
            }
        } else {
            if (HkTradeAccountManager.getInstance().getCurrentFundId() != null && !HkTradeAccountManager.getInstance().getCurrentFundId().equals(user.getUserId())) {
                return false;
            }
        }
        return user.ismQuickLogin();
    }

    /**
     * 查找超时时间对应的index
     */
    protected int findTimeoutIndex() {
        // Returns the position of the user's timeout in refreshIntervals, or 0 when there is no
        // user or no entry matches. For example, a timeout equal to the third entry gives 2.
        int ret = 0;
        if (null != user) {
            //获取mTimeout在刷新时间里对应的索引值
            int timeout = user.getmTimeout();
            int[] timerSettingArr = MarketCodeConstants.refreshIntervals;
            for (int i = 0; i < timerSettingArr.length; i++) {
                if (timeout == timerSettingArr[i]) {
                    ret = i;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * 选择超时时间
     */

    private void showTimeoutPicker() {
        // The picker opens on the label array with the current position preselected. The picked
        // label is mapped back to its position by string equality, and that position indexes
        // refreshIntervals. The labels and refreshIntervals must therefore be in the same order;
        // for example, picking the second label sends refreshIntervals[1].
        final String[] options = mActivity.getResources().getStringArray(R.array.trade_login_setting_online_times);
        int currFundIndex = findTimeoutIndex();
        OnlineTimePickerDialog dialog = new OnlineTimePickerDialog(mActivity, options, currFundIndex);
        dialog.setOnOptionSelectedListener(new BottomPopDialog.OnOptionSelectedListener() {
            @Override
            public void onSelected(String value) {
                //查找index
                int optionIndex = -1;
                for (int i = 0; i < options.length; i++) {
                    if (options[i].equals(value)) {
                        optionIndex = i;
                        break;
                    }
                }
                // Stored before the request is sent, because saveOnlineTimeout reads it later to
                // persist and display the chosen label.
                TradeAccountSettingFragmentV2.this.timeoutIndex = optionIndex;
                //查找连接时间
                final int timeout = MarketCodeConstants.refreshIntervals[optionIndex];
                requestTimeoutUpdate(timeout);
            }
        });

        dialog.show();
    }

    /**
     * Both branches set selectedTimeout first so the success handlers can copy it into the user.
     * A-share sends a TimeoutUpdateRequest through sendRequest, and its reply comes back through
     * completed. The HK branch requires an HkUser. It sends the user's quKey, the timeout as a
     * string, the user id, "1" and the Base64-encoded secure Android id, and keeps the returned
     * request id.
     */
    protected void requestTimeoutUpdate(int timeout) {
        //A股和港股请求方式不同
        if (isAShare) {
            this.selectedTimeout = timeout;
            TradeRequest request = new TimeoutUpdateRequest(this.selectedTimeout).build();
            sendRequest(new TradeRequestTask(request, 0, null));
        } else {
            this.selectedTimeout = timeout;
            String quKey = ((HkUser) user).getmQuKey();
            HkTimeoutUpdateRequest request = new HkTimeoutUpdateRequest(quKey, timeout + "", user.getUserId(), "1",
                    CryptoUtil.Base64Util.encode(DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext()).getBytes()));
            timeoutRequestId = TradeApiImpl.getInstance().getTimeOutUpdateResult(HkTradeConfig.getInstance().getUrl(), request).requestId;
        }
    }

    /**
     * Runs on the posting thread. Only an event whose request id equals timeoutRequestId and whose
     * type is 26 is handled: success updates the user and saves, and failure shows a short toast.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(HkTradeEvent event) {

        if (timeoutRequestId == event.requestId) {
            if (event.type == 26) {
                if (event.success) {
                    //更新成功后保存会话保持时间
                    user.setmTimeout(selectedTimeout);
                    saveOnlineTimeout();
                } else {
                    Toast.makeText(mActivity, "更新超时时间失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Handles only replies with message id 114. Success sets the user's timeout here and then
     * saves on the UI thread; failure shows a short toast, also on the UI thread.
     */
    @Override
    protected void completed(Processor processor) {
        super.completed(processor);
        if (processor instanceof TradeResponseParser) {
            TradeResponseParser parser = (TradeResponseParser) processor;
            if (parser.getResponse().getmMsgId() == 114) {
                TradeResponse.Checker checker = new TradeResponse.Checker(parser);
                if (checker.isSuccess()) {
                    //更新成功后保存会话保持时间
                    user.setmTimeout(selectedTimeout);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            saveOnlineTimeout();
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
    protected void exception(Exception error, HttpHandler handler) {
        super.exception(error, handler);
    }

    /**
     * Persists the index into the labels array, not the timeout value, under the user's id through
     * TradeLocalManager. It then shows that label on the timeout row. An out-of-range index, for
     * example -1, is saved and shown as 0.
     */
    protected void saveOnlineTimeout() {
        String[] valuesArr = mActivity.getResources().getStringArray(R.array.trade_login_setting_online_times);
        if (timeoutIndex >= valuesArr.length || timeoutIndex < 0) {
            timeoutIndex = 0;
        }
        TradeLocalManager.saveTradeOnlineTimePosition(mActivity, user.getUserId(), timeoutIndex);
        onlineTimeItem.setRightText(valuesArr[timeoutIndex]);
    }
}
