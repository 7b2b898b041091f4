package com.elveza.emlive.user.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.R;
import com.elveza.emlive.sdk.user.model.UserSimple;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Users found for the room managers: each row has a button that makes the user a manager or
 * stops them being one; while the request runs the button waits.
 */
public class AddManagerAdapter extends UserListAdapter {

    private final List<String> managerIds;
    private final Set<Integer> pending = new HashSet<>();
    private OnManagerActionListener listener;

    public interface OnManagerActionListener {
        void addManager(String userId, String userName, int position);

        void cancelManager(String userId, String userName, int position);
    }

    public AddManagerAdapter(Context context, int layoutResId, List<UserSimple> data, List<String> managerIds) {
        super(context, layoutResId, data);
        this.managerIds = managerIds == null ? new ArrayList<String>() : managerIds;
    }

    public void setOnManagerActionListener(OnManagerActionListener listener) {
        this.listener = listener;
    }

    /** Shows the state of each user of a new search against the managers now known. */
    public void checkManagers(List<UserSimple> users) {
        pending.clear();
        notifyDataSetChanged();
    }

    @Override
    protected void convert(final BaseViewHolder helper, final UserSimple item) {
        super.convert(helper, item);
        final int position = helper.getAdapterPosition() - getHeaderLayoutCount();
        TextView action = helper.getView(R.id.row_action);
        action.setVisibility(View.VISIBLE);
        final boolean manager = managerIds.contains(item.getId());
        action.setEnabled(!pending.contains(position));
        action.setText(pending.contains(position) ? "..." : (manager ? "取消管理" : "设为管理"));
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = helper.getAdapterPosition() - getHeaderLayoutCount();
                if (listener == null || pos < 0 || pending.contains(pos)) {
                    return;
                }
                pending.add(pos);
                notifyItemChanged(pos + getHeaderLayoutCount());
                if (manager) {
                    listener.cancelManager(item.getId(), item.getNickname(), pos);
                } else {
                    listener.addManager(item.getId(), item.getNickname(), pos);
                }
            }
        });
    }

    public void setManagerAdded(String managerId, int position) {
        if (!managerIds.contains(managerId)) {
            managerIds.add(managerId);
        }
        done(position);
    }

    public void setManagerCancelled(String managerId, int position) {
        managerIds.remove(managerId);
        done(position);
    }

    public void resetAddState(int position) {
        done(position);
    }

    public void resetCancelState(int position) {
        done(position);
    }

    /** Takes the row away (a manager list where the user is no longer one). */
    public void removeManagerAt(int position) {
        pending.remove(position);
        if (position >= 0 && position < getData().size()) {
            getData().remove(position);
            Set<Integer> moved = new HashSet<>();
            for (int p : pending) {
                moved.add(p > position ? p - 1 : p);
            }
            pending.clear();
            pending.addAll(moved);
            notifyItemRemoved(position + getHeaderLayoutCount());
        }
    }

    private void done(int position) {
        pending.remove(position);
        notifyItemChanged(position + getHeaderLayoutCount());
    }
}
