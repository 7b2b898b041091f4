/*
 * Lists saved login users by their key so one can be picked quickly at login, each row with a
 * delete button that can be hidden. The caller's user list is held by reference and read on every
 * getCount and getView. Clicks on the row area and on the button are reported through
 * OnAccountActionListener with the user at that row's position.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.service.trade.bean.User;

import java.util.ArrayList;

/**
 * 保存用户的账户列表, 以供登陆时快速选择
 */
public class SavedAccountAdapter extends BaseAdapter {

    private Context                  context;
    private OnAccountActionListener listener;
    private ArrayList<User>          users;
    /**
     * Defaults to true, so the three-argument constructor always shows the delete button.
     */
    private boolean                  showDeleteButton = true;

    @Override
    public int getCount() {
        // The users list must not be null: size is called on it directly.
        return users.size();
    }

    @Override
    public Object getItem(int arg0) {
        // getItem and getItemId carry no data, so callers get users only through the listener
        // callbacks.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    public SavedAccountAdapter(Context context, ArrayList<User> users, OnAccountActionListener listener) {
        this.context = context;
        this.listener = listener;
        this.users = users;
    }

    public SavedAccountAdapter(Context context, ArrayList<User> users, OnAccountActionListener listener, boolean showDeleteButton) {
        this.context = context;
        this.listener = listener;
        this.users = users;
        this.showDeleteButton = showDeleteButton;
    }

    public interface OnAccountActionListener {
        void onAccountSelected(User user);

        void onAccountDeleted(User user);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AccountHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ui_login_save_item, null);

            holder = new AccountHolder();
            holder.accountView = (TextView) convertView.findViewById(R.id.textview_account);
            convertView.setTag(holder);
        } else {
            holder = (AccountHolder) convertView.getTag();
        }

        View view = convertView.findViewById(R.id.item);
        // Position tags are rewritten on each bind so a recycled row and its button carry their
        // current index.
        view.setTag(Integer.valueOf(position));
        holder.accountView.setText(users.get(position).getKey());
        ImageView button = (ImageView) convertView.findViewById(R.id.button_deleteAccount);
        button.setVisibility(showDeleteButton ? View.VISIBLE : View.GONE);
        button.setTag(Integer.valueOf(position));

        // Listeners are recreated on every bind and capture this call's position, so a recycled
        // row reports its current user; the listener is fixed at construction, so with null none
        // are ever attached.
        if (listener != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onAccountDeleted(users.get(position));
                }
            });
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onAccountSelected(users.get(position));
                }
            });
        }

        return convertView;
    }

    public class AccountHolder {
        public TextView accountView;
    }
}
