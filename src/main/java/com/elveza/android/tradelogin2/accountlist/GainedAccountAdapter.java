/*
 * Shows a RecyclerView list of GainedAccount entries, one row per account with its fund code, and
 * reports a row tap to an optional OnAccountSelectListener with that code. The RecyclerView
 * overrides delegate to createHolder and bindHolder, which inflate the row layout through the
 * constructor's context and fetch the account by position through getAccount. A tap looks the
 * account up again from the holder's layout position at the moment of the click, not from the
 * position it was bound at.
 */
package com.elveza.android.tradelogin2.accountlist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.trade.R;
import com.elveza.server.kaihu.bean.GainedAccount;

public class GainedAccountAdapter extends DataListAdapter {

    /**
     * Used only to get the LayoutInflater that builds each row.
     */
    private Context                 context;
    /**
     * May be null, in which case taps do nothing; it is read when a tap happens, so it can be set
     * after holders already exist.
     */
    private OnAccountSelectListener listener;

    public GainedAccountAdapter(final Context context) {
        this.context = context;
    }

    public void setListener(OnAccountSelectListener listener) {
        this.listener = listener;
    }

    /** 点击选择账户回调接口 */
    public interface OnAccountSelectListener {
        /** 点击选择账户 */
        void onAccountSelected(String mFundCode);
    }

    @NonNull
    public AccountViewHolder createHolder(@NonNull final ViewGroup parent,
                                          final int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving the attaching to RecyclerView.
        return new AccountViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_trade_login_choose_account, parent,
                        false));
    }

    public void bindHolder(@NonNull final AccountViewHolder holder, final int position) {
        holder.bindAccount(getAccount(position));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever returns AccountViewHolder instances
        // from createHolder.
        bindHolder((AccountViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Returns null when the list is null or empty or the position is past its end; for example,
     * with three accounts, position 3 gives null.
     */
    private GainedAccount getAccount(final int position) {
        if (getDataList() != null && getDataList().size() > 0 && getDataList().size() > position) {
            return (GainedAccount) getDataList().get(position);
        }
        return null;
    }

    public class AccountViewHolder extends RecyclerView.ViewHolder {
        private TextView       accountText;
        private RelativeLayout accountLayout;

        public AccountViewHolder(View itemView) {
            super(itemView);
            accountText = (TextView) itemView.findViewById(R.id.tv_account);
            accountLayout = (RelativeLayout) itemView.findViewById(R.id.rl_account);
            accountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The position is read at tap time, so after the list changes the tap maps to
                    // the account now shown in this row.
                    GainedAccount account = getAccount(getLayoutPosition());
                    if (listener != null && account != null) {
                        listener.onAccountSelected(account.getmFundCode());
                    }
                }
            });
        }

        public void bindAccount(GainedAccount account) {
            // A null account, from an out-of-range position, leaves the row's views as they were.
            if (account == null) {
                return;
            }
            // A null or empty fund code is shown as blank text.
            if (TextUtils.isEmpty(account.getmFundCode())) {
                accountText.setText("");
            } else {
                accountText.setText(account.getmFundCode());
            }
        }
    }
}
