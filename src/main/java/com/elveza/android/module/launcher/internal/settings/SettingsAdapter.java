package com.elveza.android.module.launcher.internal.settings;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.bean.SystemSettingGroup;
import com.elveza.android.berlin.R;
import com.elveza.android.module.launcher.internal.home.ItemClickListener;
import com.elveza.android.util.PrefsHelper;

import java.util.List;

/**
 * Rows of the configured settings screen: group titles (type 1), spacers between groups (type 2),
 * the logout row (type 3) and the configured entries (any other type), each entry with its
 * subtitle on the right and a red point while its config asks for one.
 */
public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The logout row's two actions.
     */
    public interface AccountActionListener {
        void switchAccount(SystemSettingGroup.SettingItem item);

        void confirmLogout(SystemSettingGroup.SettingItem item);
    }

    private static final int TYPE_TITLE = 1;
    private static final int TYPE_SPACE = 2;
    private static final int TYPE_LOGOUT = 3;
    private static final int TYPE_ENTRY = 0;

    private static final String RED_POINT_SEEN = "setting_red_point_seen_";

    private final List<SystemSettingGroup.SettingItem> items;
    private AccountActionListener accountActionListener;
    private ItemClickListener<SystemSettingGroup.SettingItem> itemClickListener;

    public SettingsAdapter(List<SystemSettingGroup.SettingItem> items) {
        this.items = items;
    }

    public void setAccountActionListener(AccountActionListener listener) {
        this.accountActionListener = listener;
    }

    public void setItemClickListener(ItemClickListener<SystemSettingGroup.SettingItem> listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        int type = items.get(position).getType();
        return type == TYPE_TITLE || type == TYPE_SPACE || type == TYPE_LOGOUT ? type : TYPE_ENTRY;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int layout;
        switch (viewType) {
            case TYPE_TITLE:
                layout = R.layout.item_system_setting_title;
                break;
            case TYPE_SPACE:
                layout = R.layout.item_system_setting_space;
                break;
            case TYPE_LOGOUT:
                layout = R.layout.item_system_setting_logout;
                break;
            default:
                layout = R.layout.item_system_setting_entry;
                break;
        }
        return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SystemSettingGroup.SettingItem item = items.get(position);
        View view = holder.itemView;
        switch (getItemViewType(position)) {
            case TYPE_TITLE:
                ((TextView) view.findViewById(R.id.setting_title)).setText(item.getTitle());
                break;
            case TYPE_SPACE:
                break;
            case TYPE_LOGOUT:
                view.findViewById(R.id.setting_switch_account).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (accountActionListener != null) {
                            accountActionListener.switchAccount(item);
                        }
                    }
                });
                view.findViewById(R.id.setting_logout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (accountActionListener != null) {
                            accountActionListener.confirmLogout(item);
                        }
                    }
                });
                break;
            default:
                bindEntry(view, item);
                break;
        }
    }

    private void bindEntry(View view, final SystemSettingGroup.SettingItem item) {
        ((TextView) view.findViewById(R.id.setting_title)).setText(item.getTitle());
        TextView subtitle = (TextView) view.findViewById(R.id.setting_subtitle);
        subtitle.setText(item.getSubtitle());
        subtitle.setVisibility(TextUtils.isEmpty(item.getSubtitle()) ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.red_dot).setVisibility(showsRedPoint(item) ? View.VISIBLE : View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A red point that is not meant to stay is cleared by the first tap on its entry.
                if (showsRedPoint(item) && !item.isShowRedAlways()) {
                    PrefsHelper.putBoolean(RED_POINT_SEEN + item.getJumpurl(), true);
                    notifyItemChanged(items.indexOf(item));
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, item);
                }
            }
        });
    }

    private static boolean showsRedPoint(SystemSettingGroup.SettingItem item) {
        if (!"1".equals(item.getRedpoint())) {
            return false;
        }
        return item.isShowRedAlways() || !PrefsHelper.getBoolean(RED_POINT_SEEN + item.getJumpurl(), false);
    }
}
