/*
 * Drops a list of locally saved trading accounts below an anchor view, and lets the user pick one
 * or delete one after confirming. The window, list and adapter are built once in the constructor
 * over a single users list. show2 later reloads that list in place through a delayed handler
 * message, then shows the window. Picking an account stores its key in the anchor's tag and
 * dismisses the window, which runs the dismiss listener given to the constructor, and clears the
 * flag that isLoaded reports.
 */
package com.elveza.android.hk.trade.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.SavedAccountAdapter;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.TradeLog;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.trade.bean.User;

import java.util.ArrayList;

/**
 * 已保存资金账号的下拉列表popup
 */

public class MoreAccountPopup {
    private final static String TAG = "d";

    private PopupWindow popupWindow;
    private ViewGroup contentView;

    private ListView listView;
    /**
     * 关联的View
     */
    private View anchorView;

    private ArrayList<User> users = new ArrayList<>();
    private SavedAccountAdapter adapter;
    /**
     * Starts true, is set true by every load that finds both arrays, and is set false only when an
     * account is picked.
     */
    private boolean loaded = true;
    private Activity activity;

    public MoreAccountPopup(Activity activity, View anchorView, PopupWindow.OnDismissListener dismissListener) {
        this.anchorView = anchorView;
        this.activity = activity;
        initPopup(dismissListener);
    }

    private void initPopup(PopupWindow.OnDismissListener dismissListener) {
        contentView = (ViewGroup) LayoutInflater.from(this.activity).inflate(R.layout.ui_popup_more_account_view, null);
        contentView.setBackgroundColor(this.activity.getResources().getColor(R.color.general_white));

        // The window is created focusable, but setFocusable(false) below overrides that before it
        // can be shown.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        initList(contentView);

        popupWindow.setOnDismissListener(dismissListener);
        popupWindow.setFocusable(false);

        // 设置背景，配合setOutsideTouchable使点击外部可关闭
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setOutsideTouchable(true);
    }

    public void show2() {
        // Posts message 0 with a 200 ms delay instead of showing at once, so the window appears
        // only when the handler runs.
        handler.sendEmptyMessageDelayed(0, 200);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * message 0 is handled on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loadAccounts();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // Repeated show2 calls reload the data each time, but the window is shown only
                    // once while it is already up.
                    if (!popupWindow.isShowing()) {
                        popupWindow.showAsDropDown(anchorView);
                    }
                    break;
            }
        }
    };

    /**
     * 加载列表
     */
    private void loadAccounts() {
        // Both arrays are read together by index, so entry i of the number array pairs with entry
        // i of the name array. The loop length comes from the number array.
        String[] funcNumberArray = HkTradeLocalManager.getTradeFuncNumberArray(this.activity);
        String[] funcKhmcArray = HkTradeLocalManager.getTradeFuncKhmcArray(this.activity);

        // If either array is null, the previous users contents and the loaded flag stay as they
        // were.
        if (funcNumberArray == null || funcKhmcArray == null) {
            return;
        }
        // Cleared and refilled in place because the adapter holds this same list instance.
        users.clear();
        for (int i = 0; i < funcNumberArray.length; i++) {
            User user = new User();
            user.setKhmc(funcKhmcArray[i]);
            user.setKey(funcNumberArray[i]);
            users.add(user);
        }

        loaded = true;

        TradeLog.logDebug(TAG, "list " + users.size());
    }

    /**
     * 初始化 列表
     */
    private void initList(ViewGroup contentView) {
        listView = (ListView) contentView.findViewById(R.id.listview);
        // Loads before the adapter is created, so the first height measurement sees the saved
        // accounts.
        loadAccounts();
        adapter = new SavedAccountAdapter(activity, users, new SavedAccountAdapter.OnAccountActionListener() {
            @Override
            public void onAccountDeleted(final User user) {
                if (user == null) {
                    return;
                }
                TradeLog.logDebug(TAG, "delUser " + user.getKey());
                // Shows the name, then the key in brackets; for example, name A with key 123 gives
                // 用户:A(123).
                String message = String.format("用户:%s(%s)", user.getKhmc(), user.getKey());
                // The confirmation dialog is shown and the account list is dismissed straight
                // after it, so the user confirms the delete with the popup already closed.
                DialogUtils.createMessageDialogTwo(activity, "删除用户",
                        message + "<br/>确定删除该资金账号？", "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                try {
                                	// The stored account is removed first. If that call throws,
                                	// the catch skips both the row removal and the height update.
                                	HkTradeAccountManager.getInstance().removeFunc(user.getKey());
                                    int index = users.indexOf(user);
                                    if (users != null && users.size() > index) {
                                        users.remove(index);
                                    }
                                    updateListHeight();
                                } catch (Exception e) {
                                }
                            }
                        }, "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                //关闭账号列表弹出框
                dismiss();
            }

            @Override
            public void onAccountSelected(User user) {
                if (user == null) {
                    return;
                }
                TradeLog.logDebug(TAG, "selectUser " + user.getKey());
                loaded = false;
                // The chosen key leaves through the anchor view's tag. The dismiss below then
                // fires the constructor's dismiss listener.
                anchorView.setTag(user.getKey());
                dismiss();
            }
        });
        listView.setAdapter(adapter);
        updateListHeight();
    }

    /**
     * 根据前5个Item的高度，设置listview的高度
     */
    private void updateListHeight() {
        // Sums the measured heights of at most the first five rows, each measured with unspecified
        // size. For example, three 60 px rows give 180, eight such rows still give 300, and no
        // rows give a height of 0.
        int adapterCount = adapter.getCount();
        int height = 0;
        for (int i = 0; i < adapterCount && i < 5; i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = height;
        TradeLog.logDebug(TAG, "listViewHeight " + height);
        listView.setLayoutParams(params);
    }

    public boolean isLoaded() {
        return this.loaded;
    }
}
