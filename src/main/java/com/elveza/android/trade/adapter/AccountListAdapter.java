/*
 * Binds a list of User accounts to rows that show the key, a masked name, a selected marker, a
 * quick-login flag and a delete control. Users come from a UserProvider: callers set the provider,
 * then call refresh, which copies the provider's list into the adapter's own list and redraws. Row
 * taps and delete taps go to the OnAccountClickListener given at construction. selectedKey decides
 * which row shows the marker and whether a tap counts as a selection.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.service.trade.bean.User;

import java.util.ArrayList;

public class AccountListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<User> users;
    /**
     * When true, getView sets each row's delete view to GONE.
     */
    private boolean hideDelete;
    private boolean thunderStyle = false;
    private UserProvider dataProvider;
    private OnAccountClickListener listener;
    /**
     * Key of the current account. getView compares it with User.getKey to place the marker and to
     * filter taps; when it is null or empty, no row is marked and row taps do nothing.
     */
    private String selectedKey;

    public AccountListAdapter(Context context, OnAccountClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * @param thunderStyle 是否采用迅雷版样式
     */
    public AccountListAdapter(Context context, OnAccountClickListener listener, boolean thunderStyle) {
        this.context = context;
        this.listener = listener;
        this.thunderStyle = thunderStyle;
    }

    public void setDataProvider(UserProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    /**
     * Clears and refills the same users list from the provider, creating the list on first use,
     * then notifies the view. With no provider set, the list is left as it is but
     * notifyDataSetChanged still runs. The provider must return a non-null list, since
     * ArrayList.addAll throws on null.
     */
    public void refresh() {
        if (null != dataProvider) {
            if (this.users == null) {
                this.users = new ArrayList<User>();
            }
            this.users.clear();
            ArrayList<? extends User> userlist = dataProvider.getUsers();
            this.users.addAll(userlist);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Removes the user, matched by equals, from the adapter's copy only. The provider's list is
     * untouched, so a later refresh brings the user back if the provider still returns it.
     */
    public void removeUser(User u) {
        if (users != null) {
            users.remove(u);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero until the first refresh with a provider creates the list.
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int arg0) {
        // getView reads users directly by position, so rows do not go through this method.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    public void setHideDelete(boolean hideDelete) {
        this.hideDelete = hideDelete;
    }

    public void setSelectedKey(String selectedKey) {
        this.selectedKey = selectedKey;
    }

    public String getSelectedKey() {
        return this.selectedKey;
    }

    /**
     * Holds a row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    private class AccountHolder {
        public ImageView iconView;
        public TextView nameView;
        public TextView codeView;
        public TextView deleteView;
        public ImageView selectView;
        public ImageView quickLoginFlag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountHolder holder = null;
        if (null == convertView) {
            holder = new AccountHolder();
            // thunderStyle picks one of two row layouts; each must contain every id looked up
            // below.
            if (thunderStyle) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_account_list_thunder,
                    null);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_account_list,
                    null);
            }
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.account_name);
            holder.codeView = (TextView) convertView.findViewById(R.id.account_code);
            holder.deleteView = (TextView) convertView.findViewById(R.id.delete);
            holder.selectView = (ImageView) convertView.findViewById(R.id.select);
            holder.quickLoginFlag = (ImageView) convertView.findViewById(R.id.quickLoginOpenFlag);
            convertView.setTag(holder);
        } else {
            holder = (AccountHolder) convertView.getTag();
        }
        // position stays below users.size() because getCount reports that size to the list view.
        final User user = this.users.get(position);
        holder.codeView.setText(user.getKey());
        holder.nameView.setText(TradeSettings.maskPrivacyName(user.getKhmc()));

        // The marker and the quick-login flag are set both ways on every bind, because convertView
        // may come from another user's row.
        if (!TextUtils.isEmpty(selectedKey) && selectedKey.equals(user.getKey())) {
            holder.selectView.setVisibility(View.VISIBLE);
        } else {
            holder.selectView.setVisibility(View.GONE);
        }

        if (this.hideDelete) {
            holder.deleteView.setVisibility(View.GONE);
        }

        if (user.isQuickLoginOpen()) {
            holder.quickLoginFlag.setVisibility(View.VISIBLE);
        } else {
            holder.quickLoginFlag.setVisibility(View.GONE);
        }

        // Handlers are created again on each bind so that each one captures this row's user. With
        // no listener, no handlers are set.
        if (listener != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a different account counts as a selection. With selectedKey "A",
                    // tapping row "B" calls onSelect, tapping row "A" does nothing, and with no
                    // selectedKey nothing fires.
                    if (!TextUtils.isEmpty(selectedKey) && !selectedKey.equals(user.getKey())) {
                        listener.onSelect(user);
                    }
                }
            });

            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDelete(user);
                }
            });
        }

        return convertView;
    }

    /**
     * Source of the accounts that refresh copies.
     */
    public interface UserProvider {
        ArrayList<? extends User> getUsers();
    }

    /**
     * Callbacks for a row tap (onSelect) and a delete tap (onDelete). The adapter itself changes
     * neither its list nor selectedKey here.
     */
    public interface OnAccountClickListener {
        void onSelect(User user);

        void onDelete(User user);
    }
}
