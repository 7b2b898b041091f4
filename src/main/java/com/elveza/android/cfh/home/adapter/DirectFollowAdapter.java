/*
 * Shows suggested users as cards with avatar, badge, name, reason and a follow button, and sends
 * every follow change through one GubaFollowRequest registered with the host fragment. A button
 * tap stores the tapped user in clickedUser and its current state in pendingFollow, then starts
 * the request. The shared callback flips pendingFollow on success and writes it back through
 * updateFollowState, which rebinds that row. The followInFlight flag is shared by all rows, so
 * only one follow request runs at a time, and either callback branch clears it.
 */
package com.elveza.android.cfh.home.adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.cfh.request.GubaFollowRequest;
import com.elveza.android.cfh.util.CfhViewUtils;
import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.cfh.util.GuanzhuTracker;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.UserAvatar;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.service.follow.bean.HomeFollowItem;
import com.elveza.service.guba.bean.SimpleResponse;
import skin.lib.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class DirectFollowAdapter extends RecyclerView.Adapter<DirectFollowAdapter.DirectCardViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list reference, so getItemCount
     * and updateFollowState read whatever that list holds.
     */
    private List<HomeFollowItem.FollowUser> users = new ArrayList<>();
    private Activity activity;
    private GubaFollowRequest followRequest;
    /**
     * These backgrounds are single instances shared by every bound row; onBindViewHolder recolours
     * them from the current skin before each use, so a recolour shows on every row holding the
     * same drawable.
     */
    private GradientDrawable followedDrawable;
    private GradientDrawable followDrawable;
    private GradientDrawable strokeDrawable;

    /**
     * The follow state sent with the current request: it holds the tapped user's isFollow until a
     * successful response flips it to the new state.
     */
    private boolean pendingFollow;
    /**
     * This is set from the holder on tap, but updateFollowState recomputes it from clickedUser,
     * because rows may have moved while the request ran.
     */
    private int clickedPosition;
    private HomeFollowItem.FollowUser clickedUser;
    /**
     * True from request() until onSuccess or onError; while it is set, follow taps on any row are
     * ignored.
     */
    private boolean followInFlight;

    private RequestCallback<SimpleResponse> followCallback = new RequestCallback<SimpleResponse>() {
        @Override
        public void onSuccess(SimpleResponse response) {
            followInFlight = false;
            onFollowResponse(response);
        }

        public void onFollowResponse(SimpleResponse response) {
            // Only rc 1 counts as success; on any other value the row stays as it was, but the
            // server message is still toasted. Example: isFollow false is sent as false, success
            // flips pendingFollow to true, and the row rebinds as followed.
            if (response.rc == 1) {
                pendingFollow = !pendingFollow;
                updateFollowState();
            }
            EMToast.fastShow(response.me);
        }

        @Override
        public void onError(int code, String message) {
            followInFlight = false;
            EMToast.fastShow(message);
        }
    };


    /**
     * Creates one follow request bound to the shared callback and registers it with the fragment's
     * request manager, so all rows use that single request.
     */
    public DirectFollowAdapter(Activity activity, ContentBaseFragment fragment, List<HomeFollowItem.FollowUser> users) {
        this.users = users;
        this.activity = activity;
        this.followRequest = new GubaFollowRequest(followCallback);
        fragment.getReqModelManager().register(followRequest);
        this.followDrawable = DrawableUtils.createRoundRect(16,
                SkinColors.getSkinColor(R.color.em_skin_color_3));
        this.followedDrawable = DrawableUtils.createRoundRect(16,
                SkinColors.getSkinColor(R.color.em_skin_color_9));
        this.strokeDrawable = DrawableUtils.createCircleStroke(62, 1,
                SkinColors.getSkinColor(R.color.em_skin_color_10));
    }

    @NonNull
    @Override
    public DirectCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_follow_direct_card_view,
                parent, false);
        return new DirectCardViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull DirectCardViewHolder holder, int position) {
        final HomeFollowItem.FollowUser user = users.get(position);
        // Null entries are skipped: no text, drawables or listeners are set for that row.
        if (user == null) {
            return;
        }
        strokeDrawable.setStroke(1, SkinManager.getInstance().getColor(R.color.em_skin_color_10));
        holder.avatarBg.setBackgroundDrawable(strokeDrawable);
        UserAvatar.loadAvatar(holder.avatar, 0, R.drawable.ic_head_default, user.uid, 0, 0);
        CfhViewUtils.setVipBadge(holder.vIcon, user.userV);
        holder.nickName.setText(user.uAlias);
        holder.content.setText(user.reason);
        // The label and colour follow user.isFollow: followed users get "已关注" on skin colour 9,
        // and others get "关注" on skin colour 3.
        if (user.isFollow) {
            holder.followButton.setText("已关注");
            followedDrawable.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_9));
            holder.followButton.setBackgroundDrawable(followedDrawable);
        } else {
            holder.followButton.setText("关注");
            followDrawable.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_3));
            holder.followButton.setBackgroundDrawable(followDrawable);
        }
        holder.nickName.setTextColor(
                SkinManager.getInstance().getColor(R.color.em_skin_color_15_1));
        holder.content.setTextColor(
                SkinManager.getInstance().getColor(R.color.em_skin_color_17));
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap proceeds only when no request is pending and
                // BaseActivity.openLoginDialog returns false.
                if (!followInFlight && !BaseActivity.openLoginDialog(activity)) {
                    // The current isFollow is sent as it is; the success handler, not this
                    // listener, turns it into the new state.
                    pendingFollow = user.isFollow;
                    clickedUser = user;
                    clickedPosition = holder.getAdapterPosition();
                    followRequest.setParams(user.uid, pendingFollow);
                    followInFlight = true;
                    followRequest.request();
                }
            }
        });

        // Opens the user's home from the avatar or nickname: a non-empty organizationType opens
        // the H5 user home and otherwise the native one, both with 0 as the last argument.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuanzhuTracker.trackRecommend(v);
                if (!TextUtils.isEmpty(user.organizationType)) {//机构嘉宾
                    ModuleRouter.getService(GubaActionHandler.class)
                            .startUserHomeCFHH5Activity(activity, user.uid, 0);
                } else {
                    ModuleRouter.getService(GubaActionHandler.class).
                            startUserHomeActivity(activity, user.uid,0);
                }
            }
        };

        holder.nickName.setOnClickListener(listener);
        holder.avatar.setOnClickListener(listener);
    }

    /**
     * Writes the new state into the tapped user object, then finds that object again with indexOf
     * in case the list changed during the request. If it is gone (-1), no row is refreshed, but
     * the object still keeps the new state.
     */
    private void updateFollowState() {
        clickedUser.isFollow = pendingFollow;
        clickedPosition = users.indexOf(clickedUser);
        if (clickedPosition >= 0) {
            notifyItemChanged(clickedPosition);
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Looks up each child view once when the holder is created; the bind code then reads these
     * fields.
     */
    public class DirectCardViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout avatarBg;
        private ImageView avatar;
        private RoundedImageView vIcon;
        private TextView nickName;
        private TextView content;
        private TextView followButton;

        public DirectCardViewHolder(View itemView) {
            super(itemView);
            avatarBg = (RelativeLayout) itemView.findViewById(R.id.avator_bg);
            avatar = (ImageView) itemView.findViewById(R.id.avator);
            vIcon = (RoundedImageView) itemView.findViewById(R.id.v_icon);
            nickName = (TextView) itemView.findViewById(R.id.nick_name);
            content = (TextView) itemView.findViewById(R.id.content);
            followButton = (TextView) itemView.findViewById(R.id.follow);
        }
    }
}
