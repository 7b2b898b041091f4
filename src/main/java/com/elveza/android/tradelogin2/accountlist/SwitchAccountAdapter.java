/*
 * Lists the User logins kept on this device so the user can switch to one or delete one. In normal
 * mode a tap on a row is passed to SwitchAccountListener.onAccountSelected; setEditMode turns on
 * edit mode, where row taps are ignored and each row shows a delete button. Delete opens a
 * confirmation dialog, and on confirm the user is removed from the adapter's list and then passed
 * to onAccountDeleted. The editMode flag is shared with every holder and is read both when binding
 * and when clicking.
 */
package com.elveza.android.tradelogin2.accountlist;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.util.DialogUtils;
import com.elveza.service.trade.bean.User;

public class SwitchAccountAdapter extends DataListAdapter {
    /**
     * Read by bindUser to show or hide the delete button and by the row click to decide whether to
     * switch accounts.
     */
    private boolean                  editMode = false;
    /**
     * Also cast to Activity to build and show the delete dialog, so the adapter must be
     * constructed with an Activity context.
     */
    private Context                  context;
    private SwitchAccountListener    listener;

    public SwitchAccountAdapter(final Context context) {
        this.context = context;
    }

    /**
     * notifyDataSetChanged rebinds every row so each delete button's visibility follows the new
     * mode.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setListener(SwitchAccountListener listener) {
        this.listener = listener;
    }

    /** 删除账号回调接口 */
    public interface SwitchAccountListener {
        /** 点击进入该账户 */
        void onAccountSelected(final User user);

        /** 删除本地登录记录账户 */
        void onAccountDeleted(final User user);
    }

    @NonNull
    public SwitchAccountAdapter.SwitchAccountViewHolder createHolder(@NonNull final ViewGroup parent,
                                                                     final int viewType) {
        return new SwitchAccountAdapter.SwitchAccountViewHolder(LayoutInflater
                .from(context)
                .inflate(R.layout.item_trade_login_switch_account_view, parent, false));
    }

    public void bindHolder(@NonNull final SwitchAccountViewHolder holder, final int position) {
        // The user is looked up by position; a null result leaves the row untouched in bindUser.
        holder.bindUser(getUser(position));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only returns SwitchAccountViewHolder
        // instances.
        bindHolder((SwitchAccountViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Returns null when the list is null or the position is past its end.
     */
    private User getUser(final int position) {
        if (getDataList() != null && getDataList().size() > position) {
            return (User) getDataList().get(position);
        }
        return null;
    }

    public class SwitchAccountViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout accountLayout;
        private TextView       deleteText;
        private TextView       accountText;

        public SwitchAccountViewHolder(final View itemView) {
            super(itemView);
            accountLayout = (RelativeLayout) itemView.findViewById(R.id.rl_account);
            deleteText = (TextView) itemView.findViewById(R.id.tv_delete);
            accountText = (TextView) itemView.findViewById(R.id.tv_account);
            accountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // In edit mode row taps are deliberately ignored, so using the delete button
                    // never switches accounts.
                    if (editMode) { //若当前为编辑状态，则无须处理切换登录
                    } else {
                        if (listener != null) {
                            listener.onAccountSelected(getUser(getLayoutPosition()));
                        }
                    }
                }
            });
            deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position and user are captured when delete is tapped; the confirm handler
                    // removes by this captured index and reports this captured user.
                    final int position = getLayoutPosition();
                    final User user = getUser(position);
                    AlertDialog accountDeleteDialog = DialogUtils.createMessageDialogTwo((Activity) context,
                            "", "确定删除该账户在本设备的登录信息？", "", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // The size check keeps the removal from throwing if the list got
                            // shorter while the dialog was open.
                            if (getDataList() != null && getDataList().size() > position) {
                                getDataList().remove(position);
                                // The row is removed from the adapter's own list before the
                                // listener is told, so the listener gets the user object after it
                                // has left the list.
                                notifyDataSetChanged();
                            }
                            dialog.dismiss();
                            if (listener != null) {
                                listener.onAccountDeleted(user);
                            }
                        }
                    }, "", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // Cancelling only closes the dialog; the list and listener are left
                            // alone.
                            dialog.dismiss();
                        }
                    });
                    DialogUtils.showDialogSafely((Activity) context, accountDeleteDialog);
                }
            });
        }

        /**
         * Text is the user's key; the delete button shows only in edit mode, and a null user
         * leaves the row as it was.
         */
        public void bindUser(User user) {
            if (user != null) {
                accountText.setText(user.getKey());
                if (editMode) {
                    deleteText.setVisibility(View.VISIBLE);
                } else {
                    deleteText.setVisibility(View.GONE);
                }
            }
        }
    }
}
