/*
 * Renders one row per searched user: avatar, badge, HTML-formatted nickname, fan count, an
 * optional summary and a follow button styled by the following flag. Text colors and backgrounds
 * for both button states are resolved once from the skin in the constructor and shared by every
 * row. Follow clicks go to OnFollowClickListener with the row's current adapter position. Tapping
 * a row opens the user's home page through ModuleRouter.
 */
package com.elveza.android.cfh.search;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.cfh.util.CfhViewUtils;
import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.format.NumberFormatter;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.UserAvatar;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.service.cfh.bean.CFHSearchUser;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class SearchResultAdapter extends RecyclerView.Adapter {
    private Activity activity;
    /**
     * Kept by reference. setUsers does not notify, so the caller chooses which notify call to
     * make.
     */
    private List<CFHSearchUser.SearchUserInfo.SearchUserDetail> users = new ArrayList<>();
    private OnFollowClickListener followListener;
    /**
     * Resolved once in the constructor, so every bound row gets these same values and drawable
     * instances.
     */
    private int followingColor, unfollowColor;
    private Drawable followingBackground, unfollowBackground;

    public SearchResultAdapter(Activity activity) {
        this.activity = activity;
        followingColor = SkinManager.getResources().getColor(R.color.em_skin_color_17);
        followingBackground = SkinManager.getResources().getDrawable(R.drawable.shape_item_follow);
        unfollowColor = SkinManager.getResources().getColor(R.color.em_skin_color_21_3);
        unfollowBackground = SkinManager
                .getResources().getDrawable(R.drawable.shape_stroke_bg_color21_3_corners_2dp);
    }

    public void setUsers(List<CFHSearchUser.SearchUserInfo.SearchUserDetail> users) {
        this.users = users;
    }

    public void setFollowListener(OnFollowClickListener followListener) {
        this.followListener = followListener;
    }

    @NonNull
    @Override
    public ResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cfh_search_result_view, parent, false);
        return new ResultViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ResultViewHolder tempHolder = (ResultViewHolder) holder;
        bindItem(tempHolder, position);
    }

    public void bindItem(@NonNull final ResultViewHolder holder, int position) {
        final CFHSearchUser.SearchUserInfo.SearchUserDetail detail = users.get(position);
        final CFHSearchUser.SearchUserInfo.SearchUserDetail.SearchUser user = detail.itemData;
        UserAvatar.loadAvatarByUrl(user.portrait, holder.headView, 141, R.drawable.ic_head_default, 0);
        CfhViewUtils.setVipBadge(holder.iconView, user.userV);
        // The nickname passes through toSpanned, so any HTML markup in it is rendered as styled
        // text rather than shown as tags.
        holder.contentView.setText(toSpanned(user.nickName));
        String count = NumberFormatter.formatCountOrDefault(user.fansNum, 0L);
        holder.fansView.setText(count + "个粉丝");
        // Visibility is set both ways because a recycled holder may still carry the previous row's
        // state.
        if (TextUtils.isEmpty(user.summary)) {
            holder.descView.setVisibility(View.GONE);
        } else {
            holder.descView.setVisibility(View.VISIBLE);
            holder.descView.setText(user.summary);
        }
        // Only the value 1 counts as followed; any other value is drawn as not followed.
        if (user.following == 1) {
            holder.followView.setText("已关注");
            holder.followView.setTextColor(followingColor);
            holder.followView.setBackgroundDrawable(followingBackground);
        } else {
            holder.followView.setText("关注");
            holder.followView.setTextColor(unfollowColor);
            holder.followView.setBackgroundDrawable(unfollowBackground);
        }

        holder.followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (followListener != null) {
                    // The listener gets the detail captured when the row was bound, together with
                    // the position at click time.
                    followListener.onFollowClicked(detail, user.userId, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows without a userId do nothing on click.
                if (TextUtils.isEmpty(user.userId)) {
                    return;
                }
                ModuleRouter.getService(GubaActionHandler.class).startUserHomeCFHH5Activity(activity, user.userId, 5);
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * On API 24 and later, FROM_HTML_MODE_LEGACY gives the same parsing as the one-argument
     * fromHtml, which older versions still use.
     */
    public static Spanned toSpanned(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            // noinspection deprecation
            return Html.fromHtml(html);
        }
    }

    public class ResultViewHolder extends RecyclerView.ViewHolder {
        private ImageView headView;
        private RoundedImageView iconView;
        private TextView contentView, fansView, descView, followView;

        public ResultViewHolder(View itemView) {
            super(itemView);
            headView = (ImageView) itemView.findViewById(R.id.iv_head);
            iconView = (RoundedImageView) itemView.findViewById(R.id.v_icon);
            contentView = (TextView) itemView.findViewById(R.id.match_content);
            fansView = (TextView) itemView.findViewById(R.id.fans_count);
            descView = (TextView) itemView.findViewById(R.id.desc);
            followView = (TextView) itemView.findViewById(R.id.follow);
            // Gives the head frame a circular stroke border, 1dp wide, in skin color 10.
            itemView.findViewById(R.id.fl_head_img)
                    .setBackgroundDrawable(DrawableUtils.createCircleStroke(51.0F, ScreenUtils.dpToPx(1.0F),
                            SkinColors.getSkinColor(R.color.em_skin_color_10)));
        }
    }

    /**
     * Implemented by the fragment that owns the list, so it can send the follow request and redraw
     * the row.
     */
    public interface OnFollowClickListener {
        void onFollowClicked(CFHSearchUser.SearchUserInfo.SearchUserDetail detail, String uid, int position);
    }
}
