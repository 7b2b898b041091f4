/*
 * Shows a dropdown popup under an anchor view that lists the saved trade accounts and lets the
 * user pick one or remove one. The account list is built from two parallel arrays from
 * TradeLocalManager. The constructor inflates the layout, builds the list and adapter, and sizes
 * the list. showDelayed posts a message that 200 ms later reloads the accounts, refreshes the
 * adapter and shows the popup if the activity is still alive. One adapter callback confirms a
 * removal in a dialog, takes the user out of the shared users list and notifies
 * UserDeleteListener. The other hands the picked key back through the anchor view's tag and closes
 * the popup.
 */
package com.elveza.android.trade.widget;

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
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.manager.TradeLocalManager;

import java.util.ArrayList;

public class UserAccountPopup {

    private static final String TAG = UserAccountPopup.class.getSimpleName();
    private View anchorView;
    private Activity activity;

    private PopupWindow popupWindow;
    private ViewGroup contentView;
    private ListView listView;

    private SavedAccountAdapter adapter;
    /**
     * The same list object is passed to the adapter. loadUsers clears and refills it in place
     * rather than replacing it.
     */
    private ArrayList<User> users = new ArrayList<>();

    /**
     * When false, the popup is dismissed as soon as the removal dialog is shown.
     */
    private boolean keepOpen;

    /**
     * Cleared when an account is picked through the adapter, and set back to true by every
     * successful reload.
     */
    private boolean selectable = true;

    private UserDeleteListener deleteListener;

    public interface UserDeleteListener {
        void onUserDelete(User user);
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that creates this popup.
     * Message 0 is the delayed show sent by showDelayed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (0 == msg.what) {
                loadUsers();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Skips showing when the popup is already visible, or when the activity is gone or
                // finishing.
                if (!popupWindow.isShowing() && activity != null && !activity.isFinishing()) {
                    popupWindow.showAsDropDown(anchorView);
                }
            }
        }
    };

    public UserAccountPopup(Activity context, View anchorView, PopupWindow.OnDismissListener dismissListener, UserDeleteListener listener, boolean keepOpen) {
        this.anchorView = anchorView;
        this.activity = context;
        this.deleteListener = listener;
        this.keepOpen = keepOpen;
        // Runs after the fields are assigned, because initPopup and the adapter callbacks read
        // activity, keepOpen and deleteListener.
        initPopup(dismissListener);
    }

    private void initPopup(PopupWindow.OnDismissListener dismissListener) {
        contentView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.ui_popup_more_account_view_a_stock_login, null);
        contentView.setBackgroundColor(activity.getResources().getColor(R.color.general_white));
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        initList(contentView);
        popupWindow.setOnDismissListener(dismissListener);
        popupWindow.setFocusable(false);
        // A non-null background drawable, together with outside touchable, lets touches outside
        // the popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
    }

    public void showDelayed() {
        // The message code 0 matches the only case the handler acts on.
        handler.sendEmptyMessageDelayed(0, 200);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    private void loadUsers() {
        // Entry i of numbers becomes the user's key and entry i of khhs the name. If either array
        // is null, the previous list and selectable are left unchanged.
        String[] numbers = TradeLocalManager.getTradeFuncNumberArray(activity);
        String[] khhs = TradeLocalManager.getTradeFuncKhmcArray(activity);
        if (numbers == null || khhs == null) {
            return;
        }
        users.clear();

        // Iterates over numbers.length, so khhs must be at least as long. For example, two numbers
        // and two names give two users.
        for (int i = 0; i < numbers.length; i++) {
            User u = new User();
            u.setKhmc(khhs[i]);
            u.setKey(numbers[i]);
            users.add(u);
        }
        selectable = true;
        TradeLog.logDebug(TAG, "list " + users.size());
    }

    private void initList(ViewGroup view) {
        listView = (ListView) view.findViewById(R.id.listview);
        // Loads before the adapter is built, so the first height calculation already covers the
        // saved accounts.
        loadUsers();
        adapter = new SavedAccountAdapter(activity, users, new SavedAccountAdapter.OnAccountActionListener() {

            // This callback asks before removing the account. Unless keepOpen is set, the popup is
            // dismissed right away while the dialog stays on screen.
            @Override
            public void onAccountSelected(final User user) {
                if (user == null) {
                    return;
                }
                TradeLog.logDebug(TAG, "delUser " + user.getKey());
                // Shown as name(key) above the confirmation question.
                final String message = String.format("用户:%s(%s)", user.getKhmc(), user.getKey());

                DialogUtils.createMessageDialogTwo(activity, "删除用户",
                        message + "<br/>" + "确定删除该资金账号？", "确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // If the user is no longer in the list, indexOf gives -1 and
                                // nothing is removed, but the listener below is still told about
                                // the user.
                                int index = users.indexOf(user);
                                if (users != null && users.size() > index && index > -1) {
                                    users.remove(index);
                                    updateListHeight();
                                }
                                dialog.dismiss();
                                if (deleteListener != null) {
                                    deleteListener.onUserDelete(user);
                                }
                            }
                        }, "取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();
                if (!keepOpen) {
                    dismiss();
                }
            }

            @Override
            public void onAccountDeleted(User user) {
                if (user == null) {
                    return;
                }
                TradeLog.logDebug(TAG, "selectUser " + user.getKey());

                // The picked key goes back to the owner through the anchor view's tag, and
                // selectable stays false until the next reload.
                selectable = false;
                anchorView.setTag(user.getKey());

                dismiss();
            }
        }, false);
        listView.setAdapter(adapter);
        updateListHeight();
    }

    /**
     * Adds up the measured heights of at most the first five rows, so the list shows up to five
     * rows and scrolls beyond that. For example, seven 48px rows give 240px. An empty adapter
     * gives height 0. measure(0, 0) measures each row unconstrained in both directions.
     */
    private void updateListHeight() {
        int totalHeight = 0;
        int count = adapter.getCount();
        for (int i = 0; (i < count) && (i < 5); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = totalHeight;
        TradeLog.logDebug(TAG, "listViewHeight " + totalHeight);
        listView.setLayoutParams(params);
    }

    public boolean isSelectable() {
        return selectable;
    }
}
