/*
 * Feeds a RecyclerView with login-method entries, each row showing a name, a skinned icon and a
 * last-login hint. Each view holder remembers the entry it was last bound to. When its row is
 * tapped, it passes that entry to OnAccountClickListener, so clicks report the data of the
 * recycled row as currently bound.
 */
package com.elveza.android.account.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.account.R;
import com.elveza.android.account.bean.LoginWayItem;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ViewFinder;

import java.util.List;

/**
 * 登录方式列表适配器
 */
public class LoginAccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private List<LoginWayItem> accounts;
    private OnAccountClickListener listener;

    public LoginAccountAdapter(Activity context, List<LoginWayItem> accounts, OnAccountClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        // The list is held by reference; after changing it, the owner must call a notify method
        // before the RecyclerView shows the change.
        this.accounts = accounts;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AccountViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AccountViewHolder accountViewHolder = (AccountViewHolder) holder;
        accountViewHolder.bind(getAccount(position));
    }

    /**
     * Returns null for a null list or an out-of-range position, so a stale position cannot throw
     * here.
     */
    public LoginWayItem getAccount(int position) {
        if (accounts == null || position < 0 || position >= accounts.size()) {
            return null;
        }
        return accounts.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return accounts != null ? accounts.size() : 0;
    }

    /**
     * A non-static inner class, so it can reach the adapter's inflater and listener.
     */
    class AccountViewHolder extends RecyclerView.ViewHolder {
        public ImageView logoView;
        public TextView nameView;
        public TextView hintView;

        private LoginWayItem account;

        public AccountViewHolder(ViewGroup parent) {
            super(inflater.inflate(R.layout.account_view_login_item, parent, false));
            logoView = (ImageView) ViewFinder.findViewCached(itemView, R.id.img_logo);
            nameView = (TextView) ViewFinder.findViewCached(itemView, R.id.tv_name);
            hintView = (TextView) ViewFinder.findViewCached(itemView, R.id.tv_last_hint);

            // The listener field is read at click time, and it receives the account stored by the
            // most recent non-null bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAccountClick(v, account);
                    }
                }
            });
        }

        public void bind(LoginWayItem account) {
            // A null entry leaves the row's views and its stored account unchanged.
            if (account == null) {
                return;
            }
            this.account = account;
            nameView.setText(account.getName());
            logoView.setImageDrawable(SkinColors.getSkinDrawable(account.getIconRes()));
            // The hint shows only for the entry flagged as the last login; GONE also removes it
            // from the layout.
            hintView.setVisibility(account.isLastLogin() ? View.VISIBLE : View.GONE);
        }
    }

    public interface OnAccountClickListener {
        void onAccountClick(View view, LoginWayItem account);
    }
}
