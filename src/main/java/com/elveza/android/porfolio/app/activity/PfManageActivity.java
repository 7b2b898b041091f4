/*
 * Lists the user's saved portfolios and lets them delete their own or stop following others, each
 * after a confirmation dialog. initModels registers a list loader plus six remove requests, and
 * initViews binds the loader's data list to the adapter, so models must be built first.
 * onItemRemove picks one request from ownership, market type and portfolio type. Each request
 * callback dismisses the loading dialog, removes the matching entry from the shared list and shows
 * a toast. The list is re-requested on every resume, keyed by the account UID when logged in and
 * by locally stored selected ids otherwise.
 */
package com.elveza.android.porfolio.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.elveza.account.AccountManager;
import com.elveza.android.config2.ActivityNames;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.PfManageAdapter;
import com.elveza.android.porfolio.request.PfItemListLoader;
import com.elveza.android.porfolio.delete.CancelFollowRequest;
import com.elveza.android.porfolio.delete.DeletePortfolioRequest;
import com.elveza.android.porfolio.delete.HkDeletePortfolioRequest;
import com.elveza.android.porfolio.delete.HkModifyPortfolioRequest;
import com.elveza.android.porfolio.delete.PortfolioExtDeleteRequest;
import com.elveza.android.porfolio.delete.PortfolioExtQueryRequest;
import com.elveza.android.porfolio.util.LocalPortfolioStore;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.util.PortfolioDialogs;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.service.portfolio.bean.HkPfDeleteResp;
import com.elveza.service.portfolio.bean.PfCancelFollow;
import com.elveza.service.portfolio.bean.PfDelete;
import com.elveza.service.portfolio.bean.PfItem;
import com.elveza.service.portfolio.bean.base.PfDR;
import com.elveza.service.portfolio.bean.base.PfExtDR;
import skin.lib.SkinManager;

import java.util.List;

/** 自选组合管理页面：删除自建组合或取消关注组合 */
public class PfManageActivity extends ContentBaseActivity implements PfManageAdapter.ItemActionListener {
    private StringBuilder textBuffer = new StringBuilder();
    private PfManageAdapter adapter;
    private PfLoadingView loadingView;
    /**
     * Its getDataList result is handed to the adapter and edited in place by removeFundFromList,
     * which then notifies the adapter instead of reloading.
     */
    private PfItemListLoader portfolioListModel;
    private CancelFollowRequest cancelFollowModel;
    private PortfolioExtQueryRequest removeExtModel;
    private DeletePortfolioRequest deleteModel;
    private PortfolioExtDeleteRequest deleteExtModel;
    private HkDeletePortfolioRequest hkDeleteModel;
    private HkModifyPortfolioRequest hkCancelModel;

    /**
     * Maps list results onto the loading view: no data shows the empty hint, success hides the
     * view, and an error shows the server message as the hint without notifying the adapter, so
     * rows already shown stay.
     */
    private final ModelCallback listCallback = new ModelCallback() {
        @Override
        public void onNoData(String s) {
            adapter.notifyDataSetChanged();
            loadingView.hint("尚未添加自选组合");
        }

        @Override
        public void onSuccess(boolean isFirst, boolean firstNewData, boolean noMoreData) {
            adapter.notifyDataSetChanged();
            loadingView.hide();
        }

        @Override
        public void onError(int statusCode, String statusMsg, boolean isMore) {
            loadingView.hint(statusMsg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pf_fragment_manage_list);
        // Order matters: initViews reads portfolioListModel.getDataList(), which is null-safe only
        // after initModels has built the loader.
        initModels();
        initViews();
    }

    /**
     * Every request is built with its callback and added to the activity's request manager.
     */
    private void initModels() {
        RequestManager requestManager = getReqModelManager();
        portfolioListModel = new PfItemListLoader(listCallback);
        requestManager.add(portfolioListModel);
        cancelFollowModel = new CancelFollowRequest(cancelFollowCallback);
        requestManager.add(cancelFollowModel);
        removeExtModel = new PortfolioExtQueryRequest(removeExtCallback);
        requestManager.add(removeExtModel);
        deleteModel = new DeletePortfolioRequest(deleteCallback);
        requestManager.add(deleteModel);
        deleteExtModel = new PortfolioExtDeleteRequest(deleteExtCallback);
        requestManager.add(deleteExtModel);
        // Both Hk requests share one callback class; the flag only selects delete or unfollow
        // wording for the toasts.
        hkDeleteModel = new HkDeletePortfolioRequest(new HkPfCallback(true));
        requestManager.add(hkDeleteModel);
        hkCancelModel = new HkModifyPortfolioRequest(new HkPfCallback(false));
        requestManager.add(hkCancelModel);
    }

    private void initViews() {
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.tb_title);
        titleBar.setTitleText("自选组合管理");
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks the button for 1000 ms so a double tap cannot run the action twice.
                ViewClickUtil.disableClickTemporarily(v, 1000);
                finish();
            }
        });
        titleBar.setRightDrawable(SkinManager.getSkinTheme().getId(R.drawable.em_search_button), 25, 25);
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 1000);
                // The right title-bar button opens the search screen.
                openAddPortfolio();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        ListDividerDecoration dividerDecoration = new ListDividerDecoration();
        dividerDecoration.setDividerColorRes(R.color.em_skin_color_9);
        dividerDecoration.setDrawFirstTop(false);
        dividerDecoration.setDrawLast(true);
        dividerDecoration.setPadding(ScreenUtils.dpToPx(15.0F), 0);
        recyclerView.addItemDecoration(dividerDecoration);

        adapter = new PfManageAdapter(this);
        adapter.setDataList(portfolioListModel.getDataList());
        recyclerView.setAdapter(adapter);

        loadingView = (PfLoadingView) findViewById(R.id.v_load);
        // The reload action reruns the same request as onResume.
        loadingView.setOnReloadListener(new PfLoadingView.ReloadListener() {
            @Override
            public void onReload() {
                refreshList();
            }
        });
    }

    /**
     * Refreshing on each resume makes the list reflect changes made while another screen, such as
     * search, was on top.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshList();
    }

    private void refreshList() {
        // Guards against running before initViews has built the adapter and loading view.
        if (adapter == null) {
            return;
        }
        // The loading state is shown only for an empty list, so a refresh of a filled list keeps
        // the current rows visible.
        if (adapter.isEmpty()) {
            loadingView.load();
        }
        portfolioListModel.setListType(0);
        // Logged-in users are queried by UID as search text; guests by the ids the local store
        // marks as selected. Only one of the two fields is set per call, and the other keeps any
        // earlier value.
        if (AccountManager.isLoggedIn()) {
            portfolioListModel.setSearchText(AccountManager.accountInfo.getUID());
        } else {
            portfolioListModel.setSearchCode(LocalPortfolioStore.getInstance().getSelectedIds(PfManageActivity.this));
        }
        portfolioListModel.request();
    }

    /**
     * The four plain request callbacks share one error path: dismiss the loading dialog and toast
     * the server message, falling back to pf_remove_error when it is empty.
     */
    private final RequestCallback<PfDR<PfCancelFollow>> cancelFollowCallback = new RequestCallback<PfDR<PfCancelFollow>>() {
        @Override
        public void onSuccess(PfDR<PfCancelFollow> result) {
            handleCancelFollow(result);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            PortfolioDialogs.dismissLoadingDialog();
            PortfolioDialogs.showToast(PfManageActivity.this,
                    TextUtils.isEmpty(errorMsg) ? getResources().getString(R.string.pf_remove_error) : errorMsg);
        }
    };
    private final RequestCallback<PfExtDR> removeExtCallback = new RequestCallback<PfExtDR>() {
        @Override
        public void onSuccess(PfExtDR result) {
            handleRemoveExt(result);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            PortfolioDialogs.dismissLoadingDialog();
            PortfolioDialogs.showToast(PfManageActivity.this,
                    TextUtils.isEmpty(errorMsg) ? getResources().getString(R.string.pf_remove_error) : errorMsg);
        }
    };
    private final RequestCallback<PfDR<PfDelete>> deleteCallback = new RequestCallback<PfDR<PfDelete>>() {
        @Override
        public void onSuccess(PfDR<PfDelete> result) {
            handleDelete(result);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            PortfolioDialogs.dismissLoadingDialog();
            PortfolioDialogs.showToast(PfManageActivity.this,
                    TextUtils.isEmpty(errorMsg) ? getResources().getString(R.string.pf_remove_error) : errorMsg);
        }
    };
    private final RequestCallback<PfExtDR> deleteExtCallback = new RequestCallback<PfExtDR>() {
        @Override
        public void onSuccess(PfExtDR result) {
            handleDeleteExt(result);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            PortfolioDialogs.dismissLoadingDialog();
            PortfolioDialogs.showToast(PfManageActivity.this,
                    TextUtils.isEmpty(errorMsg) ? getResources().getString(R.string.pf_remove_error) : errorMsg);
        }
    };

    /**
     * The response's info field is the portfolio id: it is used to clear a matching cached account
     * and then removed from the list. With null data nothing is removed, yet the server message or
     * pf_remove_success is still toasted.
     */
    private void handleCancelFollow(PfDR<PfCancelFollow> data) {
        PortfolioDialogs.dismissLoadingDialog();
        PfCancelFollow extend = data.getData();
        if (extend != null) {
            String pfId = extend.getInfo();
            clearCapAccount(pfId);
            removeFundFromList(pfId);
        }
        String msg = data.getMessage();
        PortfolioDialogs.showToast(PfManageActivity.this,TextUtils.isEmpty(msg)?getResources().getString(R.string.pf_remove_success):msg);
    }

    /**
     * The response's extend field is the fund account to remove; the toast is always the fixed
     * success string, ignoring any server message.
     */
    private void handleRemoveExt(PfExtDR data) {
        PortfolioDialogs.dismissLoadingDialog();
        removeFundFromList(data.getExtend());
        PortfolioDialogs.showToast(PfManageActivity.this,getResources().getString(R.string.pf_remove_success));
    }

    /**
     * Same flow as handleCancelFollow, reading the id from the delete response's info field.
     */
    private void handleDelete(PfDR<PfDelete> data) {
        PortfolioDialogs.dismissLoadingDialog();
        PfDelete extend = data.getData();
        if (extend != null) {
            String pfId = extend.getInfo();
            clearCapAccount(pfId);
            removeFundFromList(pfId);
        }
        String msg = data.getMessage();
        PortfolioDialogs.showToast(PfManageActivity.this,TextUtils.isEmpty(msg)?getResources().getString(R.string.pf_remove_success):msg);
    }

    /**
     * Same flow as handleRemoveExt for the delete request.
     */
    private void handleDeleteExt(PfExtDR data) {
        PortfolioDialogs.dismissLoadingDialog();
        removeFundFromList(data.getExtend());
        PortfolioDialogs.showToast(PfManageActivity.this,getResources().getString(R.string.pf_remove_success));
    }

    /**
     * Handles both Hk requests; isDelete is fixed at construction and only picks between delete
     * and unfollow strings.
     */
    private final class HkPfCallback implements RequestCallback<HkPfDeleteResp> {
        private final boolean isDelete;

        HkPfCallback(boolean isDelete) {
            this.isDelete = isDelete;
        }

        @Override
        public void onSuccess(HkPfDeleteResp result) {
            handleHkDeleteResult(result);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            // A transport error always shows the failure toast; the server's errorMsg is not shown
            // here.
            PortfolioDialogs.dismissLoadingDialog();
            PfManageActivity.this.showResultToast(false,isDelete);
        }

        /**
         * A success call counts as success only when the response is non-null and its extend
         * field, the fund account, is non-empty; otherwise the failure toast is shown and the list
         * is untouched.
         */
        public void handleHkDeleteResult(HkPfDeleteResp data) {
            PortfolioDialogs.dismissLoadingDialog();
            if (data != null) {
                String fundAccount = data.getExtend();
                if (!TextUtils.isEmpty(fundAccount)) {
                    removeFundFromList(fundAccount);
                    showResultToast(true,isDelete);
                    return;
                }
            }
            showResultToast(false,isDelete);
        }
    }

    /**
     * Picks one of four strings: success with delete gives pf_remove_success, success with
     * unfollow pf_cancel_follow_success, and failures pf_remove_error or pf_cancel_follow_error.
     */
    private void showResultToast(boolean isSuccess, boolean isDelete) {
        if(isSuccess) {
            PortfolioDialogs.showToast(PfManageActivity.this,isDelete?getResources().getString(R.string.pf_remove_success):getResources().getString(R.string.pf_cancel_follow_success));
        } else {
            PortfolioDialogs.showToast(PfManageActivity.this,isDelete?getResources().getString(R.string.pf_remove_error):getResources().getString(R.string.pf_cancel_follow_error));
        }
    }

    /**
     * Confirmation flow for one row: the title and question depend on isMyOwnPf, and confirming
     * leads either to a second irreversible-delete warning for own portfolios or straight to an
     * unfollow request.
     */
    @Override
    public void onItemRemove(final PfItem item) {
        String msg = "名称: " + item.getPfName();
        if (item.isMyOwnPf()) {
            msg += "\n\n" + "确定删除？";
        } else {
            msg += "\n\n" + "确定取消关注？";
        }
        PortfolioDialogs.showTwoButtonDialog(PfManageActivity.this, item.isMyOwnPf() ? "删除我的组合" : "取消关注组合",
                msg, "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tracking event fires on the first confirmation, before branching, so
                        // it is also sent when deletion is later blocked or cancelled.
                        Tracking.newEvent("zxzh.guanli.shanchu.queren", (View) null).send();
                        if (item.isMyOwnPf()) {
                            PortfolioDialogs.showTwoButtonDialog(PfManageActivity.this, "",
                                    "组合删除后，所有记录将删除且不能恢复，是否确认删除？", "确定", "取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Market type 1 chooses between deleteModel (portfolio
                                            // type 2) and deleteExtModel (any other type); both
                                            // are keyed by the item's fund account.
                                            if (item.getMarketType() == 1) {
                                                PortfolioDialogs.showLoadingDialog(PfManageActivity.this,
                                                        getResources().getString(R.string.pf_deleting), true);
                                                if (item.getPfType() == 2) {
                                                    deleteModel.setPortfolioId(item.getFundAcc());
                                                    deleteModel.request();
                                                } else {
                                                    deleteExtModel.setPortfolioId(item.getFundAcc());
                                                    deleteExtModel.request();
                                                }
                                            } else {
                                                // For other market types, portfolio types 3 and 4
                                                // get the "cannot delete during a contest" dialog
                                                // and no request is sent or loading dialog shown.
                                                if (item.getPfType() == 4 || item.getPfType() == 3) {
                                                    PortfolioDialogs.showOneButtonDialog(PfManageActivity.this, "",
                                                            "比赛期间，参赛组合不可删除", "确认",
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            });
                                                    return;
                                                }
                                                PortfolioDialogs.showLoadingDialog(PfManageActivity.this,
                                                        getResources().getString(R.string.pf_deleting), true);
                                                hkDeleteModel.setPortfolioId(item.getFundAcc());
                                                hkDeleteModel.request();
                                            }
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                        } else {
                            // The loading dialog is shown before the login check, so the guest
                            // path below must dismiss it itself.
                            PortfolioDialogs.showLoadingDialog(PfManageActivity.this,
                                    getResources().getString(R.string.pf_unfollowing), true);
                            // Guests have no server-side follow to cancel: the row is dropped
                            // locally and marked unselected in the local store, with the unfollow
                            // success toast.
                            if (!AccountManager.isLoggedIn()) {
                                PortfolioDialogs.dismissLoadingDialog();
                                showResultToast(true,false);
                                removeFundFromList(item.getFundAcc());
                                return;
                            }
                            // For market types other than 1, the Hk request gets the fund account
                            // as its name and the user id as its portfolio id; types 3 and 4 are
                            // sent as private.
                            if (item.getMarketType() != 1) {
                                hkCancelModel.setName(item.getFundAcc());
                                hkCancelModel.setPortfolioId(item.getUserId());
                                int pfType = item.getPfType();
                                if (pfType == 4 || pfType == 3) {
                                    hkCancelModel.setPrivate(true);
                                } else {
                                    hkCancelModel.setPrivate(false);
                                }
                                hkCancelModel.request();
                                return;
                            } else {
                                // Market type 1 unfollows use cancelFollowModel for portfolio type
                                // 2 and removeExtModel for every other type.
                                if (item.getPfType() == 2) {
                                    cancelFollowModel.setPortfolioId(item.getFundAcc());
                                    cancelFollowModel.request();
                                } else {
                                    removeExtModel.setPortfolioId(item.getFundAcc());
                                    removeExtModel.request();
                                }
                            }
                        }
                        // Reached by the own-portfolio branch and the market-type-1 unfollow
                        // branch; the two early returns above leave this call out.
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onOpenSettings(String portfolioCode, int marketId) {
        // Empty portfolio codes are ignored, so the settings page only opens with a code to show.
        if (!TextUtils.isEmpty(portfolioCode)) {
            PfNavigator.openOthersPfSettings(PfManageActivity.this, portfolioCode, marketId);
        }
    }

    private void openAddPortfolio() {
        Tracking.newEvent("zxzh.guanli.tianjia", (View) null).send();
        // The search screen's class is looked up by name and opened with selectAnchor set to 1.
        Intent intent = new Intent().setClassName(this, ActivityNames.getSearchActivityName())
                .putExtra("selectAnchor", 1);
        startActivity(intent);
    }

    /**
     * Removes the first row whose fund account equals fundCode; fundCode must be non-null because
     * equals is called on it, and null rows are skipped.
     */
    private void removeFundFromList(String fundCode) {
        List<PfItem> dataList = portfolioListModel.getDataList();
        int size = dataList.size();
        // size is read once, which is only sound because the loop breaks immediately after the
        // single removal.
        for (int i = 0; i < size; i++) {
            PfItem item = dataList.get(i);
            if (item != null && fundCode.equals(item.getFundAcc())) {
                dataList.remove(item);
                // Writes "0" for this code in the local store, so guest refreshes, which query by
                // selected ids, no longer return it.
                LocalPortfolioStore.getInstance().setSelected(PfManageActivity.this, fundCode, "0");
                break;
            }
        }
        // The adapter is notified even when no row matched; reaching zero rows swaps in the same
        // empty hint as listCallback.onNoData.
        adapter.notifyDataSetChanged();
        if (dataList.size() <= 0) {
            loadingView.hint("尚未添加自选组合");
        }
    }

    /**
     * Drops the cached SID and CAPACCOUNT when the removed portfolio is the cached capital account
     * of the current user. Example: cached user_id equals the UID, SID is set and CAPACCOUNT is
     * "A1"; removing "A1" deletes both keys, while removing "B2" leaves them.
     */
    private void clearCapAccount(String fundCode) {
        SharedPreferences preferences = getSharedPreferences("eastmoney_cache", Context.MODE_PRIVATE);
        // A cache written for a different user is left alone.
        if (!preferences.getString("user_id", "").equals(AccountManager.accountInfo.getUID())) {
            return;
        }
        String capAccount = preferences.getString("CAPACCOUNT", "");
        if (TextUtils.isEmpty(preferences.getString("SID", "")) || TextUtils.isEmpty(capAccount)) {
            return;
        }
        if (capAccount.equals(fundCode)) {
            // apply() writes the change asynchronously, but later reads in this process see it at
            // once.
            preferences.edit().remove("SID").remove("CAPACCOUNT").apply();
        }
    }
}
