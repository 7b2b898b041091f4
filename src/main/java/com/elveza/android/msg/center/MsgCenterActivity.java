/*
 * Runs the message center screen: it reads the configured items, fetches the user's message list,
 * merges at-me, reply and praise summaries when logged in, and shows the result in a
 * pull-to-refresh list. Each onResume calls loadData, and the list loader's callback either
 * requests interaction messages or rebuilds the list directly; both paths end in refreshList,
 * which rebuilds msgItems from the loader's data. Row actions save the tapped row in position and
 * fire one of the registered requests, whose callbacks edit msgItems locally and notify the
 * affected rows. The title bar offers mark-all-read and a settings screen, and a banner asks for
 * notification permission.
 */
package com.elveza.android.msg.center;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.InteractMsgResp;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.TopToast;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.msg.center.item.MsgCenterItemHelper;
import com.elveza.android.msg.center.request.MsgCenterDetailRequest;
import com.elveza.android.msg.center.request.MsgCenterListLoader;
import com.elveza.android.msg.center.request.MsgCenterListRequest;
import com.elveza.android.msg.center.request.MsgCenterSwitchRequest;
import com.elveza.android.msg.center.request.MsgCenterTypeRequest;
import com.elveza.android.msg.center.request.MsgGubaRequest;
import com.elveza.android.msg.list.util.TimeFormatter;
import com.elveza.android.msg.sdk.bean.MsgCenterBean;
import com.elveza.android.msg.sdk.bean.MsgCenterResp;
import com.elveza.android.ui.recyclerview.EMRecyclerView;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeUtils;
import com.elveza.config.MsgCenterConfig;
import com.elveza.home.bean.MsgCenterItemConfig;
import com.elveza.launcher.spi.LauncherFactory;
import skin.lib.SkinManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 我的消息中心页面
 */
public class MsgCenterActivity extends ContentBaseActivity implements View.OnClickListener {
    // 消息中心所有条目的配置
    List<MsgCenterItemConfig> items;

    /* ---- Item Data ---*/
    // item数据更新之后更新
    private List<MsgCenterItemData> msgItems = new ArrayList<MsgCenterItemData>();

    /* ---- View --- */
    private TopToast tipToast;
    private EMTitleBar titleBar;
    private ConstraintLayout pushTipLayout;
    /**
     * Built in initViews and handed msgItems; refreshList hands it each newly built list.
     */
    private MsgCenterItemDelegate adapter;
    private EMRecyclerView recyclerView;
    private LoadingView loadingView;

    /* ---- 需要请求的数据 --- */
    private MsgCenterListLoader msgListRequest;
    /**
     * Shared by onRead and onOpen, so both clear the same badge; handleBadge reads back the type
     * set on it to find the row.
     */
    private MsgCenterTypeRequest badgeRequest;
    private MsgCenterListRequest readAllRequest;
    private MsgCenterSwitchRequest dndRequest;
    /**
     * handleDelete matches rows by the code set on this request, so the code must be set before
     * request() is called.
     */
    private MsgCenterDetailRequest deleteRequest;
    private MsgGubaRequest interactMsgRequest;

    // 一些临时变量
    private int position; // 当前点击操作Item的位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_center);

        // 没有条目配置时直接关闭页面
        items = MsgCenterConfig.msgCenterItems.get();
        // The check comes after setContentView but before any request or view is set up, so a
        // screen with no configured items closes without registering requests.
        if (null == items || items.size() == 0) {
            finish();
            // Returning here matters: without it the requests and listeners below would be set up
            // for an activity that is already finishing.
            return;
        }
        // 初始化各种Request
        msgListRequest = new MsgCenterListLoader(false, contentListener);
        // 红点request
        badgeRequest = new MsgCenterTypeRequest(badgeCallback);
        // 全部已读
        readAllRequest = new MsgCenterListRequest(readAllCallback);
        // dnd request
        dndRequest = new MsgCenterSwitchRequest(dndCallback);
        // 删除消息
        deleteRequest = new MsgCenterDetailRequest(deleteCallback);
        // 互动消息
        interactMsgRequest = new MsgGubaRequest(interactMsgCallback);

        // Each request is registered with the base activity's request manager before any of them
        // is sent.
        getReqModelManager().register(msgListRequest);
        getReqModelManager().register(badgeRequest);
        getReqModelManager().register(readAllRequest);
        getReqModelManager().register(dndRequest);
        getReqModelManager().register(deleteRequest);
        getReqModelManager().register(interactMsgRequest);

        // initViews must run before initTitleBar, because initTitleBar uses the titleBar field
        // that initViews assigns.
        initViews();
        initTitleBar();
    }

    @Override
    protected void onResume() {
        super.onResume();

        NotificationManagerCompat manager = NotificationManagerCompat.from(this);
        boolean areNotificationsEnabled = manager.areNotificationsEnabled();
        // Re-checked on every resume, so after the user grants permission in system settings and
        // comes back, the banner hides; one closed with the delete icon comes back on the next
        // resume if permission is still off.
        pushTipLayout.setVisibility(areNotificationsEnabled ? View.GONE : View.VISIBLE);

        // 每次回到页面时拉取消息列表数据
        loadData();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    /**
     * 加载数据
     */
	private void loadData() {
        // 数据为空时显示loading，有数据刷新时候则直接刷新
        if (this.msgItems.size() == 0) {
            // The loading view covers only an empty list; a pull-to-refresh over existing rows
            // keeps the rows visible while the request runs.
            loadingView.load();
        }
        // 请求我的消息
		this.msgListRequest.request();
	}

	/**
     * 初始化View
     */
    private void initViews() {
        loadingView = (LoadingView) findViewById(R.id.v_loading);
        loadingView.setOnHintClickListener(new LoadingController.HintClickListener() {
        	@Override
        	public void onHintClicked() {
        		// Tapping the hint on an error or empty page restarts the loading view and fetches
        		// again.
        		loadingView.load();
        		loadData();
        	}
        });
        // Toasts are anchored to the message frame, not the whole window.
        tipToast = TopToast.create(findViewById(R.id.fl_msg));
        titleBar = (EMTitleBar) findViewById(R.id.title_bar);

        pushTipLayout = (ConstraintLayout) findViewById(R.id.cl_push_on_tip);
        findViewById(R.id.tv_turn_on_push).setOnClickListener(this);
        findViewById(R.id.iv_push_delete).setOnClickListener(this);

        recyclerView = (EMRecyclerView) findViewById(R.id.v_recycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,  LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Pull-to-refresh goes through loadData, the same path as onResume.
        recyclerView.setPullToRefreshEnabled(true);

        adapter = new MsgCenterItemDelegate();
        adapter.setListener(new MsgCenterItemDelegate.ItemActionListener() {
            @Override
            public void onDelete(String msgType, int pos) {
                // Each action overwrites the single position field, so the callback that finishes
                // later notifies whatever row was tapped most recently.
                position = pos;
                // The delete request gets the type as its message code; handleDelete later matches
                // that code against each row's config code.
                deleteRequest.setMsgCode(msgType);
                deleteRequest.request();
            }

            @Override
            public void onRead(String msgType, int pos) {
                position = pos;
                badgeRequest.setMsgType(msgType);
                badgeRequest.request();
            }

            @Override
            public void onDndChanged(String msgType, boolean status, int pos) {
                position = pos;
                // The requested status goes to the server, but on success handleDnd flips the
                // row's local flag instead of using this value.
                dndRequest.setSwitch(msgType, status);
                dndRequest.request();
            }

            @Override
            public void onOpen(String msgType, int pos) {
                // Opening a row sends the same request as marking it read, so its badge clears
                // once the request succeeds.
                position = pos;
                badgeRequest.setMsgType(msgType);
                badgeRequest.request();
            }
        });

        adapter.setDataList(msgItems);
        recyclerView.setAdapter(adapter);

        recyclerView.setOnRefreshListener(new EMRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // The custom title layout is inflated into the bar first, so the findViewById calls for
        // the title and clear-all icon below can find their views.
        titleBar.addCustomTitleBarView(R.layout.title_msg_center);
        titleBar.hiddenTitleCtv();
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        ImageView iv_clear_all = (ImageView) findViewById(R.id.iv_clear_all);
        tv_title.setText("我的消息");
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Mark-all-read goes through the activity's shared onClick, which shows a confirmation
        // dialog first.
        iv_clear_all.setOnClickListener(this);

        titleBar.setRightDrawable(SkinManager.getInstance().getId(R.drawable.ic_msg_setting), 25, 25);
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracking event is sent before the settings screen opens.
                Tracking.newEvent("wdxx.db.sz", v).send();
                // The target intent comes from the launcher service found through the module
                // router, not from a fixed activity class.
                Intent intent = ModuleRouter.getService(LauncherFactory.class).createIntent(MsgCenterActivity.this);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放Requests
        getReqModelManager().unregister(msgListRequest);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_turn_on_push) {
            // 打开系统的消息推送权限
            Uri uri = Uri.parse("package:" + getPackageName());
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
            startActivity(intent);
        } else if (id == R.id.iv_push_delete) {
            // 隐藏推送提示
            pushTipLayout.setVisibility(View.GONE);
        } else if (id == R.id.iv_clear_all) {
            Tracking.newEvent("wdxx.db.qbyd", v).send();
            // The confirmation dialog has an empty title; nothing is sent until the user confirms.
            TradeUtils.showTwoButtonDialog((Activity) v.getContext(),
                    "",
                    v.getResources().getString(R.string.msg_center_all_read_tip),
                    "标为已读",
                    "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 全部已读
                            readAllRequest.request();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }
            );
        }
    }

    // 应用新返回的交互消息
    private void applyInteractMsg(InteractMsgResp resp) {
        // 返回的item列表
        List<MsgCenterBean> msgList = this.msgListRequest.getDataList();

        // These flags record which of the three interaction types already have a row in the
        // loader's list, so the later blocks add a row only where one is missing.
        boolean hasAtMe = false;
        boolean hasReply = false;
        boolean hasPraiseMe = false;

        // Null or empty texts from the server become "", so rows never hold a null last message.
        String atMsg = TextUtils.isEmpty(resp.getAtMsg()) ? "" : resp.getAtMsg();
        String replyMsg = TextUtils.isEmpty(resp.getReplyMsg()) ? "" : resp.getReplyMsg();
        String praiseMsg = TextUtils.isEmpty(resp.getLikeMsg()) ? "" : resp.getLikeMsg();
        // Existing interaction rows are updated in place; the times go through
        // TimeFormatter.toEpochSeconds before being stored.
        for (MsgCenterBean item : msgList) {
            if ("guba_atme_zt".equals(item.getMsgType())) {
                // 已经有互动消息
                item.setLastContent(atMsg);
                item.setTime(TimeFormatter.toEpochSeconds(resp.getAtTime()));
                hasAtMe = true;
            } else if ("guba_praiseme".equals(item.getMsgType())) {
                item.setLastContent(praiseMsg);
                item.setTime(TimeFormatter.toEpochSeconds(resp.getLikeTime()));
                hasPraiseMe = true;
            } else if ("guba_pl".equals(item.getMsgType())) {
                item.setLastContent(replyMsg);
                item.setTime(TimeFormatter.toEpochSeconds(resp.getReplyTime()));
                hasReply = true;
            }
        }
        // 新增
        if (!hasAtMe && MsgCenterItemHelper.findItemConfig(
                "guba_atme_zt").isFixed()) {
            MsgCenterBean msgCenterBean = new MsgCenterBean();
            msgCenterBean.setMsgType("guba_atme_zt");
            msgCenterBean.setLastContent(atMsg);
            msgCenterBean.setTime(TimeFormatter.toEpochSeconds(resp.getAtTime()));
            // New beans are appended to the list returned by getDataList, which refreshList reads
            // again right after this method.
            msgList.add(msgCenterBean);
        }
        if (!hasReply && MsgCenterItemHelper.findItemConfig(
                "guba_pl").isFixed()) {
            MsgCenterBean msgCenterBean = new MsgCenterBean();
            msgCenterBean.setMsgType("guba_pl");
            msgCenterBean.setLastContent(replyMsg);
            msgCenterBean.setTime(TimeFormatter.toEpochSeconds(resp.getReplyTime()));
            msgList.add(msgCenterBean);
        }
        if (!hasPraiseMe && MsgCenterItemHelper.findItemConfig(
                "guba_praiseme").isFixed()) {
            MsgCenterBean msgCenterBean = new MsgCenterBean();
            msgCenterBean.setMsgType("guba_praiseme");
            msgCenterBean.setLastContent(praiseMsg);
            msgCenterBean.setTime(TimeFormatter.toEpochSeconds(resp.getLikeTime()));
            msgList.add(msgCenterBean);
        }
    }

    // 获取列表信息成功
    private ModelCallback contentListener = new ModelCallback() {
        @Override
        public void onNoData(String url) {
            // Passing true ends the pull-to-refresh animation for a successful load.
            recyclerView.completeRefresh(true);
            // 有用户登录则拉取互动消息，没有则刷新列表
            if (AccountManager.isLoggedIn()) {
                interactMsgRequest.request();
            } else {
                // 停止load
                loadingView.hide();
                // Without a login there is nothing to merge, so the list is rebuilt at once from
                // the loader's data.
                refreshList();
            }
        }

        @Override
        public void onSuccess(boolean b, boolean b1, boolean b2) {
            // A successful load follows the same path as an empty one, since refreshList handles
            // both through buildItemList.
            onNoData("");
        }

        @Override
        public void onError(int i, String s, boolean b) {
            // Passing false ends the pull-to-refresh animation for a failed load.
            recyclerView.completeRefresh(false);
            // 停止load
            loadingView.hide();
            // Only an empty adapter gets fallback content; if rows are already shown they stay,
            // and only the toast appears.
            if (adapter.isEmpty()) {
                // Building from null still yields rows when the helper creates items without
                // server data; only an empty result shows the network-error page.
                msgItems = MsgCenterItemHelper.buildItemList(null);
                if (msgItems.size() == 0) {
                    // 显示加载错误页面
                    loadingView.hint(R.drawable.ic_network_error, StringResUtil.getString(R.string.con_tip_network_error));
                } else {
                    adapter.setDataList(msgItems);
                    adapter.notifyDataSetChanged();
                }
            }
            // 检查网络
            tipToast.showMessage(StringResUtil.getString(R.string.con_tip_network_error));
        }
    };

    // 互动消息返回结果
    private RequestCallback<InteractMsgResp> interactMsgCallback = new RequestCallback<InteractMsgResp>() {
        @Override
        public void onSuccess(InteractMsgResp interactMsgResp) {
            // 停止load
            loadingView.hide();
            // 应用互动消息
            if (interactMsgResp != null) {
                applyInteractMsg(interactMsgResp);
            }
            refreshList();
        }

        @Override
        public void onError(int i, String s) {
            // 停止load
            loadingView.hide();
            // 刷新列表数据
            refreshList();
            // 检查网络
            tipToast.showMessage(StringResUtil.getString(R.string.con_tip_network_error));
        }
    };

    // 请求未读消息
    private RequestCallback<MsgCenterResp> badgeCallback = new RequestCallback<MsgCenterResp>() {
        @Override
        public void onSuccess(MsgCenterResp msgCenterResp) {
            handleBadge(msgCenterResp);
        }

        public void handleBadge(MsgCenterResp resp) {
            // handleBadge, handleReadAll, handleDnd and handleDelete each return when the adapter
            // is null and do nothing else.
            if (adapter == null) {
                return;
            }
            for (MsgCenterItemData item : msgItems) {
                // Rows without a server bean have no badge to clear and are skipped.
                if (item.getBean() == null) {
                    continue;
                }
                // Every row whose config code matches the requested type is zeroed, but only the
                // tapped row is redrawn.
                if (badgeRequest.getMsgType().equals(item.getConfig().getCode())) {
                    // 更新此项为0
                    item.getBean().setBadge("0");
                }
            }
            adapter.notifyItemChanged(position);
        }

        @Override
        public void onError(int i, String s) {
            // 提示
            tipToast.showMessage(s);
        }
    };

    // 全部已读成功
    private RequestCallback<MsgCenterResp> readAllCallback = new RequestCallback<MsgCenterResp>() {
        @Override
        public void onSuccess(MsgCenterResp msgCenterResp) {
            // 处理设置全部已读刷新
            handleReadAll(msgCenterResp);
        }

        public void handleReadAll(MsgCenterResp resp) {
            if (adapter == null) {
                return;
            }
            for (MsgCenterItemData item : msgItems) {
                // Every row with a bean is zeroed locally, and then the whole list is redrawn at
                // once.
                if (item.getBean() != null) {
                    item.getBean().setBadge("0");
                }
            }
            adapter.notifyDataSetChanged();
            // The success toast shows even if no row had a bean.
            tipToast.showMessage("全部已读");
        }

        @Override
        public void onError(int i, String s) {
            tipToast.showMessage(s);
        }
    };

    // dnd result
    private RequestCallback<MsgCenterResp> dndCallback = new RequestCallback<MsgCenterResp>() {
        @Override
        public void onSuccess(MsgCenterResp msgCenterResp) {
            handleDnd(msgCenterResp);
        }

        public void handleDnd(MsgCenterResp resp) {
            if (adapter == null) {
                return;
            }
            for (MsgCenterItemData item : msgItems) {
                if (item.getBean() == null) {
                    continue;
                }
                // The matching row's flag is flipped from its current local value, so a second
                // success on the same row flips it back.
                if (dndRequest.getMsgCode().equals(item.getConfig().getCode())) {
                    // 切换此项的免打扰状态
                    item.getBean().setDnd(!item.getBean().isDnd());
                }
            }
            // Only the tapped row is redrawn, and the toast confirms the change.
            adapter.notifyItemChanged(position);
            tipToast.showMessage("设置成功");
        }

        @Override
        public void onError(int i, String s) {
            tipToast.showMessage(s);
        }
    };


    // 删除结果
    private RequestCallback<MsgCenterResp> deleteCallback = new RequestCallback<MsgCenterResp>() {
        @Override
        public void onSuccess(MsgCenterResp msgCenterResp) {
            handleDelete(msgCenterResp);
        }

        public void handleDelete(MsgCenterResp resp) {
            if (adapter == null) {
                return;
            }
            Iterator<MsgCenterItemData> iterator = msgItems.iterator();
            while (iterator.hasNext()) {
                MsgCenterItemData item = iterator.next();
                // Rows without a config cannot be matched by code and are skipped.
                if (item.getConfig() == null) {
                    continue;
                }
                // Only the first row whose config code matches is removed, since the loop breaks
                // right after.
                if (deleteRequest.getMsgCode().equals(item.getConfig().getCode())) {
                    // 移除此项
                    iterator.remove();
                    // The removal is announced at the tapped position, not at the index where the
                    // loop found the match.
                    adapter.notifyItemRemoved(position);
                    if (position < msgItems.size()) {
                        // Rows after the removed one are redrawn. For example, with 5 rows and
                        // position 2, the list shrinks to 4 and rows 2 and 3 are refreshed.
                        adapter.notifyItemRangeChanged(position, msgItems.size() - position);
                    }
                    if (position == msgItems.size()) {// 最后一个
                        // When the last row was removed, position equals the new size, so the row
                        // before it is redrawn. For example, with 5 rows and position 4, the size
                        // becomes 4 and row 3 is refreshed.
                        adapter.notifyItemChanged(position - 1);
                    }
                    break;
                }
            }
        }

        @Override
        public void onError(int i, String s) {
            tipToast.showMessage(s);
        }
    };

    // 刷新列表
    private void refreshList() {
        // msgItems is replaced, not edited, so the badge, dnd and delete handlers afterwards work
        // on this new list.
        msgItems = MsgCenterItemHelper.buildItemList(msgListRequest.getDataList());
        // The empty page appears only when the new list and the adapter are both empty; if the new
        // list is empty but rows are shown, the adapter still gets the empty list below.
        if (msgItems.size() == 0 && adapter.isEmpty()) {
            // 列表无消息且原本也没有数据
            loadingView.hint(R.drawable.ic_empty, StringResUtil.getString(R.string.con_tip_no_content));
            return;
        }
        // The new list is handed to the adapter and the whole list is redrawn, since rows may have
        // been added, removed or reordered.
        adapter.setDataList(msgItems);
        adapter.notifyDataSetChanged();
    }
}
