/*
 * Lists recommended users with every bound row starting out selected, and keeps the selected uids
 * in selectedUids for the caller to read through getSelectedUids. Binding a row adds its uid to
 * the selection. Tapping the row's select area toggles both the check marks and the uid, then
 * reports the new count to an optional OnSelectCountListener. Tapping elsewhere on the row opens
 * that user's home page.
 */
package com.elveza.android.cfh.home.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.cfh.util.CfhViewUtils;
import com.elveza.android.content.R;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.service.follow.bean.HomeRecommendFollowBean;

import java.util.ArrayList;
import java.util.List;

public class RecommendFollowAdapter extends RecyclerView.Adapter<RecommendFollowAdapter.RecommendViewHolder> {


    private OnSelectCountListener listener;
    private List<HomeRecommendFollowBean.RecommendFollow.RecommendFollowList> recommends = new ArrayList<>();
    /**
     * Holds the uids of rows that have been bound and not since deselected. Rows never bound are
     * not in it, so it can be shorter than recommends.
     */
    private List<String> selectedUids = new ArrayList<>();
    /**
     * Clears the selection before swapping the list and calls no notify method, so the
     * RecyclerView is not told about the new rows here.
     */
    public void setRecommends(List<HomeRecommendFollowBean.RecommendFollow.RecommendFollowList> recommends) {
        selectedUids.clear();
        this.recommends = recommends;
    }

    @NonNull
    @Override
    public RecommendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_recommend_follow,
                parent, false);

        return new RecommendViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecommendViewHolder holder,
                                 int position) {
        final HomeRecommendFollowBean.RecommendFollow.RecommendFollowList recommend =
                recommends.get(position);
        final String uid = recommend.uid;
        // Each bind selects its row: the uid is added once, and both marks are made visible below.
        // A row the user deselected is therefore selected again whenever it is rebound.
        if (!selectedUids.contains(uid)) {
            selectedUids.add(uid);
        }
        UserAvatar.loadAvatar(holder.avatar, 141, R.drawable.ic_head_default, uid, 0, 0);
        CfhViewUtils.setVipBadge(holder.vIcon, recommend.userV);
        holder.nameText.setText(recommend.uAlias);
        String desc = !TextUtils.isEmpty(recommend.reason) ? recommend.reason : recommend.uIntroduce;
        holder.descText.setText(desc);
        holder.selectArrow.setVisibility(View.VISIBLE);
        holder.selectedBg.setVisibility(View.VISIBLE);
        holder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow's visibility serves as the row's selection state. When it is visible,
                // a tap removes the uid and hides both marks; otherwise the tap adds the uid and
                // shows them.
                if (holder.selectArrow.getVisibility() == View.VISIBLE) {
                    selectedUids.remove(uid);
                    holder.selectArrow.setVisibility(View.GONE);
                    holder.selectedBg.setVisibility(View.GONE);
                } else {
                    selectedUids.add(uid);
                    holder.selectArrow.setVisibility(View.VISIBLE);
                    holder.selectedBg.setVisibility(View.VISIBLE);
                }
                // The listener receives the list size after the change; without a listener, a tap
                // only updates the list and the views.
                if (listener != null){
                    listener.onSelectCountChanged(selectedUids.size());
                }
                Tracking.newEvent("tjguanzhu.select",v).send();
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                Tracking.newEvent("tjguanzhu.select",holder.itemView).send();
                // The user home is opened with 1 and an organizationType of 1 when the field is
                // empty or 2 when it is set. For example, a recommend with any organizationType
                // text opens with 2.
                int organizationType = TextUtils.isEmpty(recommend.organizationType) ? 1 : 2;
                ModuleRouter.getService(GubaActionHandler.class).startUserHomeActivity(v.getContext(), recommend.uid,
                        1,organizationType);

            }
        });

    }

    @Override
    public int getItemCount() {
        return recommends.size();
    }

    /**
     * Returns the live list, not a copy, so later binds, taps and setRecommends change what the
     * caller holds.
     */
    public List<String> getSelectedUids() {
        return selectedUids;
    }

    public void setOnSelectCountListener(OnSelectCountListener listener) {
        this.listener = listener;
    }

    public class RecommendViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private RoundedImageView vIcon;
        private TextView nameText;
        private TextView descText;
        private ImageView selectArrow;
        private ImageView selectedBg;
        private FrameLayout selectLayout;

        public RecommendViewHolder(View itemView) {
            super(itemView);

            avatar = (ImageView) itemView.findViewById(R.id.avator);
            vIcon = (RoundedImageView) itemView.findViewById(R.id.v_icon);
            nameText = (TextView) itemView.findViewById(R.id.name);
            descText = (TextView) itemView.findViewById(R.id.desc);
            selectArrow = (ImageView) itemView.findViewById(R.id.select_arrow);
            selectedBg = (ImageView) itemView.findViewById(R.id.selected_bg);
            selectLayout = (FrameLayout) itemView.findViewById(R.id.select_layout);
        }
    }

    /**
     * Called with the selected count after each toggle in a row's select area; it is not called on
     * bind or from setRecommends.
     */
    public interface OnSelectCountListener {
        void onSelectCountChanged(int count);
    }
}
