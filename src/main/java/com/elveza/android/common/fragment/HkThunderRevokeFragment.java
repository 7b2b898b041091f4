/*
 * Lists the current account's cancellable orders for the HK or US market and revokes one after the
 * user confirms. The "stock_market" argument, read in initView, decides both getTradeAccount() and
 * whether prices are formatted. Queries and revokes go through TradeApiImpl, and their results
 * return asynchronously in setPageCallback(HkTradeEvent), matched against the stored request ids;
 * loaded pages are appended to entrusts, which backs the adapter. Session timeouts arrive as an
 * EventBus RequestParam event: the fund is logged out and a re-login screen is offered, and if
 * that screen is cancelled the page may close through closeListener.
 */
package com.elveza.android.common.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.base.stock.StockBackHandler;
import com.elveza.android.common.adapter.RevocableEntrustAdapter;
import com.elveza.android.common.view.HkTradeLogoutDialogFragment;
import com.elveza.android.common.view.HkTradePopupAccountView;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.AccountListAdapter;
import com.elveza.android.trade.ui.TradeLogoutDialogFragment;
import com.elveza.android.trade.ui.hk.HkTradeFragment;
import com.elveza.android.trade.ui.entry.usa.UsaTradeFragment;
import com.elveza.android.trade.widget.TradeListView;
import com.elveza.android.trade.widget.TradePopupAccountViewV3;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.HkTradeConfig;
import com.elveza.service.hk.trade.api.TradeApiImpl;
import com.elveza.service.hk.trade.param.HkTradeEvent;
import com.elveza.service.hk.trade.param.RequestParam;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.bean.RevocableEntrust;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.common.TradeConfig;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.request.BaseRequest;
import com.elveza.service.hk.trade.request.RevocableEntrustRequest;
import com.elveza.service.hk.trade.request.RevokeRequest;
import com.elveza.service.trade.bean.User;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HkThunderRevokeFragment extends HkTradeBaseFragment implements View.OnClickListener,
        StockBackHandler {
    /**
     * Next page to request, starting at 1; onDataRefresh resets it, and only a full page of 10
     * rows advances it.
     */
    private int pageIndex = 1;
    private HkTradePopupAccountView accountView;

    private TradeListView listView;
    protected RevocableEntrustAdapter adapter;
    private TextView emptyView;

    private StockBackHandler.PageCallback closeListener;
    /**
     * Shared with the adapter and assigned only in initListView; it is cleared in place and
     * appended to, so the adapter always sees the same instance.
     */
    private ArrayList<RevocableEntrust> entrusts;

    // 股票市场
    private String stockMarket;
    /**
     * Ids of the latest query and revoke; ordinary responses carrying any other requestId are
     * ignored.
     */
    private int queryRequestId;
    private int revokeRequestId;

    /**
     * Kept so a new logout dialog can dismiss the previous one first.
     */
    private HkTradeLogoutDialogFragment logoutDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_thunder_revoke;
    }

    @Override
    protected void initView() {
        // The market must be read before bindViews, because initListView sets price formatting
        // from isHkMarket().
        readNavigatorId();
        bindViews();
    }

    private void readNavigatorId() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments stockMarket stays null, which isHkMarket treats as non-HK, so the
            // page then uses the USA account value.
            stockMarket = bundle.getString("stock_market");
        }
    }

    private boolean isHkMarket() {
        return stockMarket != null && stockMarket.startsWith("HK");
    }

    private void bindViews() {
        accountView = (HkTradePopupAccountView) rootView.findViewById(R.id.account);
        Button close = (Button) rootView.findViewById(R.id.close);
        listView = (TradeListView) rootView.findViewById(R.id.data_list);
        emptyView = (TextView) rootView.findViewById(R.id.no_revocable_entrust);

        close.setOnClickListener(this);

        initAccountView();
        initListView();
    }

    private void initAccountView() {
        accountView.setHideDeleteView(true);
        accountView.changeImageArrowLayout();
        // The popup's bottom action is relabelled as cancel and only closes the popup.
        accountView.setLoginOutAllView(appContext.getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        accountView.dismiss();
                    }
                });
        accountView.setAccountListener(new TradePopupAccountViewV3.AccountStateListener() {

            @Override
            public void hideLoading() {
                dismissProgressDialog();
            }

            @Override
            public void showLoading(int msgResId) {
                showProgressDialog(msgResId);
            }

            @Override
            public void onAccountChanged() {
                // No usable user after a switch asks the host to close the page; otherwise the
                // header shows the new user and the list reloads.
                if (!HkTradeAccountManager.getInstance().isUserAvailable()) {
                    if (closeListener != null) {
                        closeListener.onShow();
                    }
                } else {
                    accountView.resumeView(HkTradeAccountManager.getInstance().getUser());
                    refreshData();
                }
            }
        });

        accountView.setmDataSourceListener(new AccountListAdapter.UserProvider() {
            @Override
            public ArrayList<? extends User> getUsers() {
                return HkTradeAccountManager.getInstance().fetchCacheDataForPopWin();
            }
        });

        accountView.setAvaterImageVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-syncs the account header and reloads the list.
        accountView.resumeView(HkTradeAccountManager.getInstance().getUser());
        refreshData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // accountView is assigned only in bindViews, so it can still be null here.
        if (accountView != null) {
            accountView.onDestroy();
        }
    }

    private void initListView() {
        entrusts = new ArrayList<RevocableEntrust>();
        adapter = new RevocableEntrustAdapter(activity, entrusts);
        // Formatted prices are used only for HK markets.
        adapter.setUseFormattedPrice(isHkMarket());
        adapter.setItemListener(itemListener);
        listView.setAdapter(adapter);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        // Loading more starts enabled; onEntrustsLoaded turns it off after a short or empty page.
        listView.setGetMoreEnabled(true);
        listView.setAutoGetMoreEnabled(true);
        listView.setOnRefreshListener(new TradeListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Requests pageIndex as it stands without clearing entrusts, so the result is
                // appended to the rows already shown.
                queryEntrusts();
            }
        });
    }

    private void queryEntrusts() {
        // The current fund id is passed twice, then "", "0", "10" and the page number as strings;
        // the "10" matches the full-page size that onEntrustsLoaded checks.
        BaseRequest request = new RevocableEntrustRequest(HkTradeAccountManager.getInstance()
                .getCurrentFundId(), HkTradeAccountManager.getInstance().getCurrentFundId(), "", "0",
                "10", pageIndex + "");
        request.setTradeAccount(getTradeAccount());
        // Only the request id is kept here; the data arrives later in setPageCallback.
        queryRequestId = TradeApiImpl.getInstance()
                .getRevocableEntrust(HkTradeConfig.getInstance().getUrl(), request).requestId;
    }

    private void revokeEntrust(RevocableEntrust entrust) {
        // Reuses the row's getmWtbh, getmWtjg, getmWtsl and getmZqdm values with the wtlx_revoke
        // type; the fund id comes from TradeConfig, not from the account manager.
        BaseRequest request = new RevokeRequest(TradeConfig.getFundId(), entrust
                .getmWtbh(), entrust.getmWtjg(), entrust.getmWtsl(), HkTradeDict.wtlx_revoke
                .getValue(), entrust.getmZqdm());
        request.setTradeAccount(getTradeAccount());
        revokeRequestId = TradeApiImpl.getInstance()
                .getRevokeResult(HkTradeConfig.getInstance().getUrl(), request).requestId;
    }

    @Override
    public void setPageCallback(HkTradeEvent event) {
        //无连接
        if (event.code == -1 && event.type == 12) {
            if (listView != null) {
                resetListView();
                listView.showNoMoreData(activity.getResources().getString(R.string.network_connect_error_retry));
                finishRefresh();
            }
            return;
        }
        // Type 12 answers the latest query and type 7 the latest revoke; other types or stale ids
        // are ignored. A failed query only closes the progress dialog and leaves the list as it
        // was.
        if (event.type == 12
                && queryRequestId == event.requestId) {
            if (event.success) {
                onEntrustsLoaded((List<RevocableEntrust>) event.data);
                finishRefresh();
            } else {
                finishRefresh();
            }
        } else if (event.type == 7
                && revokeRequestId == event.requestId) {
            // Either outcome shows a result dialog whose button reloads the list.
            if (event.success) {
                showResultDialog(getString(R.string.hk_trade_revoke_entrust_success));
            } else {
                showResultDialog(event.msg);
            }
            finishRefresh();
        }
    }

    @Override
    protected void onDataRefresh() {
        TradeLog.logDebug(className, "refreshBlocked ");
        // Full reload: back to page 1, empty list, rebuilt footer, then a new query.
        pageIndex = 1;
        if (entrusts != null) {
            entrusts.clear();
        }
        resetListView();
        queryEntrusts();
    }

    private void showResultDialog(String message) {
        AlertDialog dialog = DialogUtils.createMessageDialog(activity, "", message, activity
                .getString(R.string.dialog_left_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                refreshData();
            }
        });
        // Outside touches cannot dismiss it, so the user has to press the button that reloads the
        // list.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void onEntrustsLoaded(List<RevocableEntrust> data) {
        // null data changes nothing. An empty page turns off loading more and shows the empty view
        // only when no earlier page had rows. A non-empty page is appended: 10 or more rows
        // advance pageIndex and keep loading on, fewer turn it off. For example, pages of 10 and
        // then 4 rows leave pageIndex at 2 with 14 rows shown.
        boolean hasNextPage = false;
        if (data != null) {
            if (data.size() == 0) {
                listView.setGetMoreEnabled(false);
                if (entrusts == null || entrusts.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            } else {
                entrusts.addAll(data);
                if (data.size() < 10) {
                    hasNextPage = false;
                } else {
                    pageIndex++;
                    hasNextPage = true;
                }

                if (hasNextPage) {
                    listView.setGetMoreEnabled(true);
                } else {
                    listView.setGetMoreEnabled(false);
                }

                adapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void finishRefresh() {
        // Only closes the progress dialog; the list is updated elsewhere.
        dismissProgressDialog();
    }

    private void resetListView() {
        // Does nothing until the list is bound; otherwise it restores the list view, empties
        // entrusts, rebuilds the footer and calls refreshStart.
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            entrusts.clear();
            adapter.notifyDataSetChanged();
            listView.removeFooter();
            listView.initFooterView();
            listView.refreshStart();
        }
    }

    /**
     * Created by a field initializer, so it already exists when initListView hands it to the
     * adapter; long clicks do nothing.
     */
    private RevocableEntrustAdapter.ItemListener itemListener = new RevocableEntrustAdapter.ItemListener() {
        @Override
        public void onItemLongClick(int position) {

        }

        @Override
        public void onRevokeClick(final int position) {
            // Builds the HTML confirmation text: account name and id when a user exists, then
            // code, name and direction, and finally price and quantity in a colour chosen from the
            // direction.
            StringBuilder msgBuilder = new StringBuilder();
            final RevocableEntrust entrust = (RevocableEntrust) adapter.getItem(position);
            HkUser user = HkTradeAccountManager.getInstance().getUser();
            if (user != null) {
                msgBuilder.append(StringResUtil.getFormattedString(
                        R.string.hk_change_order_trade_account, user.getKhmc(), user.getUserId()))
                        .append("<br/>");
            }
            msgBuilder.append(String.format("证券代码: %s", entrust.getmZqdm()))
                    .append("<br/>")
                    .append(String.format("证券名称: %s", entrust.getmZqjtmc()))
                    .append("<br/>")
                    .append(String
                            .format("委托方式: %s", entrust.getmMmfx()))
                    .append("<br/>");
            String colorTag;
            // Direction text equal to the buy string gets one colour, the sell string another, and
            // anything else a third.
            if(entrust.getmMmfx().equals(activity.getResources().getString(R.string.hk_direction_entrust_buy))){
                colorTag = "FF0000";
            }else if(entrust.getmMmfx().equals(activity.getResources().getString(R.string.hk_direction_entrust_sell))){
                colorTag = "56a924";
            }else {
                colorTag = "444444";
            }

            //委托价格
            String entrustPrice = String.format(
                    "委托价格: <font color=\"#%s\">", colorTag);
            //委托数量
            String entrustAmount = String.format(
                    "委托数量: <font color=\"#%s\">", colorTag);
            msgBuilder.append(entrustPrice)
                    .append(entrust.getmWtjg())
                    .append("</font><br/>")
                    .append(entrustAmount)
                    .append(entrust.getmWtsl())
                    .append("</font>");
            AlertDialog dialog = DialogUtils
                    .createMessageDialogGravityTwo(
                            activity,
                            activity.getString(R.string.dlg_title_revoke),
                            msgBuilder.toString(),
                            Gravity.LEFT,
                            activity.getString(R.string.dlg_btn_right_tips_revoke),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    // The progress dialog opens before the revoke is sent;
                                    // setPageCallback closes it when the result arrives.
                                    showProgressDialog(R.string.dlg_progress_revoking);
                                    revokeEntrust(entrust);
                                }
                            },
                            activity.getString(R.string.dialog_right_btn),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
            dialog.show();
        }
    };

    @Override
    protected String getTradeAccount() {
        // Any market not starting with "HK", including a missing one, maps to the USA value.
        return isHkMarket() ? HkTradeDict.scdm_hk.getValue() : HkTradeDict.scdm_usa.getValue();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {

            // The close button only notifies closeListener; with none set, it does nothing.
            if (closeListener != null) {
                closeListener.onShow();
            }
        }
    }

    @Override
    public void setPageCallback(PageCallback callback) {
        // Stores the host's close callback; the other overload receives request results.
        closeListener = callback;
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed and turned into a close request when a listener is set; otherwise the
        // base class decides.
        if (closeListener != null) {
            closeListener.onShow();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(RequestParam requestParam) {
        HkTradeAccountManager.getInstance().loginOutFunc(
                HkTradeAccountManager.getInstance().getCurrentFundId());
        // 只有当前界面活跃时候才处理
        if (isActive()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("istimeout", true);
            if (!TextUtils.isEmpty(requestParam.message)) {
                showLogoutDialog(requestParam.message, bundle);
            } else {
                showLogoutDialog("会话已超时，请重新登录!", bundle);
            }
        }
    }

    public void showLogoutDialog(String tip, final Bundle bundle) {

        // Dismisses any earlier dialog so that two never stack.
        if (logoutDialog != null) {
            logoutDialog.dismiss();
        }
        // Logging in again opens the HK or US trade screen for result with request code 100,
        // passing a timeout flag and the current user's id; onActivityResult handles its
        // cancellation.
        logoutDialog = HkTradeLogoutDialogFragment.newInstance("1", "", tip,
                new TradeLogoutDialogFragment.LogoutCallback() {
                    @Override
                    public void onLogout() {
                        Bundle extra = new Bundle();
                        extra.putBoolean("istimeout", true);
                        extra.putString("login_funcid", HkTradeAccountManager
                                .getInstance().getUser().getUserId());
                        if (isHkMarket()) {
                            HkTradeFragment fragment = new HkTradeFragment();
                            fragment.enterForResult(HkThunderRevokeFragment.this,
                                    100, false, null, extra);
                        } else {
                            UsaTradeFragment fragment = new UsaTradeFragment();
                            fragment.enterForResult(HkThunderRevokeFragment.this,
                                    100, false, null, extra);
                        }
                    }
                });
        logoutDialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When that screen returns cancelled, the manager switches users, and if no user is logged
        // in the page asks to be closed.
        if (requestCode == 100
                && resultCode == Activity.RESULT_CANCELED) {
            HkTradeAccountManager.getInstance().switchToNewUser();
            if (!HkTradeAccountManager.getInstance().isCurrentHasLoginUser()) {
                if (closeListener != null) {
                    closeListener.onShow();
                }
            }
        }
    }
}
