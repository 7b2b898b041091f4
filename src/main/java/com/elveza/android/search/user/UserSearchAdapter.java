/*
 * RecyclerView adapter that shows one row per UserInfo2, with nickname, introduction, avatar, VIP
 * badge and a follow button, from a list it shares with its owner. Each view holder keeps the user
 * and position it was last bound to, so that row clicks and follow clicks reach the
 * UserItemListener with that data. On bind, a row reads its follow state from the
 * FollowStateManager singleton and styles the button. It then hands a builder to the manager,
 * which can restyle the button later through the update callback.
 */
package com.elveza.android.search.user;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.handler.ActionEventCallBack;
import com.elveza.android.gubainfo.manager.BaseStateManger;
import com.elveza.android.gubainfo.manager.FollowStateManager;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.search.sdk.bean.UserInfo2;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.UserAvatar;
import com.elveza.d.navigation.StateViewUpdater;

import java.lang.ref.WeakReference;
import java.util.List;

public class UserSearchAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, not copied: the owner clears and appends to this same list, then calls
     * notifyDataSetChanged.
     */
    private List<UserInfo2> items = null;
    private UserItemListener listener;
    /**
     * Weak so the adapter does not keep the activity alive; once it is collected, the follow
     * builder receives null.
     */
    private WeakReference<Activity> activityRef;

    public interface UserItemListener {
        void onUserClick(View view, UserInfo2 user, int position);

        void onFollowClick(View view, UserInfo2 user, boolean isFollow, int position);
    }

    public UserSearchAdapter(Activity activity, List<UserInfo2> items, UserItemListener listener) {
        activityRef = new WeakReference<>(activity);
        this.items = items;
        this.listener = listener;
    }

    public void bindItemViewHolder(@NonNull UserSearchAdapter.UserViewHolder holder, int position) {
        // Guards against positions past the end, e.g. position 5 with 5 items binds nothing and
        // leaves the holder's old content.
        if (items != null && items.size() > position) {
            holder.bind(items.get(position), position);
        }
    }

    @NonNull
    public UserSearchAdapter.UserViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserSearchAdapter.UserViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder only ever creates UserViewHolder.
        bindItemViewHolder((UserSearchAdapter.UserViewHolder) holder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        return createItemViewHolder(parent, type);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0: items.size();
    }

    class UserViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView descView;
        private ImageView avatarView;
        private TextView followView;
        private UserInfo2 user;
        private int position;
        private ImageView vipView;

        private UserViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_search_user, parent, false));

            nameView = itemView.findViewById(R.id.tv_user_name);
            descView = itemView.findViewById(R.id.tv_user_desc);
            avatarView = itemView.findViewById(R.id.iv_user_avatar);
            followView = itemView.findViewById(R.id.tv_follow);
            vipView = itemView.findViewById(R.id.iv_vip);
            // Reads the holder's user and position at click time, so a recycled holder reports its
            // latest binding; before any bind, user is null.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUserClick(v, user, position);
                    }
                }
            });
        }

        private void bind(UserInfo2 user, int position) {
            // A null user leaves the holder's previous user, texts and click data unchanged.
            if(user == null) {
                return;
            }
            this.user = user;
            this.position = position;

            String nickname = user.getNickname();
            // Nickname and introduction are parsed as HTML, so any markup in them is rendered
            // rather than shown; blank values give empty text.
            nameView.setText(StringUtil.isBlank(nickname) ? "" : Html.fromHtml(nickname));

            String introduction = user.getIntroduction();
            descView.setText(StringUtil.isBlank(introduction) ? "" : Html.fromHtml(introduction));

            UserAvatar.loadAvatar(avatarView, 141, R.drawable.guba_icon_default_head,
                    user.getUid(), 0, 0, true, false);

            // A zero resource id means no badge; the image is cleared too, so a recycled row does
            // not keep the previous user's badge.
            int vipDrawable = UserAvatar.getVipDrawableRes(GubaUtils.getVLevel(user.getAccreditationTypes()));
            if (vipDrawable != 0) {
                vipView.setImageResource(vipDrawable);
                vipView.setVisibility(View.VISIBLE);
            } else {
                vipView.setImageResource(0);
                vipView.setVisibility(View.GONE);
            }

            // A new builder is made on every bind, and its click callback reads the holder fields
            // so it reports the current user and position.
            BaseStateManger.Builder builder =
                    new FollowStateManager.FollowBuilder(followView, user.getUid())
                    .setActivity(activityRef != null ? activityRef.get() : null)
                    .setClickCallBack(new ActionEventCallBack<Boolean>() {
                        @Override
                        public void click(View view, Boolean isFollow) {
                            if (listener != null) {
                                listener.onFollowClick(followView, UserViewHolder.this.user, isFollow, UserViewHolder.this.position);
                            }
                        }
                    }).setStateViewUpdateCallback(new StateViewUpdater<Boolean>() {
                        @Override
                        public void updateStateView(Boolean isFollow) {
                            updateFollowState(isFollow);
                        }
                    });

            // The current state is applied before the builder is handed to the manager, so the
            // button is styled at once; later changes arrive through updateStateView.
            boolean isFollow = FollowStateManager.getInstance().getStateByKey((FollowStateManager.FollowBuilder) builder);
            updateFollowState(isFollow);
            builder.build(FollowStateManager.getInstance());

        }

        /**
         * Both branches set text, color and background, so a recycled button never mixes the
         * followed ("已关注") and unfollowed ("关注") styles.
         */
        private void updateFollowState(boolean isFollow) {
            if (isFollow) {
                followView.setText("已关注");
                followView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
                followView.setBackgroundResource(
                        SkinColors.getSkinId(R.drawable.shape_bg_color17_alpha10_corners_12dp));
            } else {
                followView.setText("关注");
                followView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12_1));
                followView.setBackgroundResource(
                        SkinColors.getSkinId(R.drawable.shape_bg_color21_3_corners_12dp));
            }
        }
    }
}
