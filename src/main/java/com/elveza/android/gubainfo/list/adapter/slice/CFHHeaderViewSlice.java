/*
 * Binds the header row of a post list item: the author name, avatar, time, source, last reply time
 * and an optional introduction. The avatar and the name share one click listener. It first offers
 * the click to an OnItemContentClickListener from the slice context and falls back to
 * defaultImageProfileClick when none handles it. For items that have a user id and whose
 * isUser_is_majia is false, isFackData swaps the time and source for the txt_fake_post label.
 */
package com.elveza.android.gubainfo.list.adapter.slice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.StringUtil;

public class CFHHeaderViewSlice extends HeaderViewSlice {

    public CFHHeaderViewSlice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CFHHeaderViewSlice(Context context) {
        super(context);
    }

    public CFHHeaderViewSlice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_slice_cfh_list_header;
    }

    @Override
    protected void onBindData(final ItemViewHolder viewHolder, final GInfoData data, final int position) {
        final Context context = viewHolder.itemView.getContext();
        data.getSourceData();

        final TextView txtName = (TextView) viewHolder.findView(R.id.txt_name);
        txtName.setText(data.getUserName());

        final ImageView imgProfile = (ImageView) viewHolder.findView(R.id.img_profile);
        //加载头像，失败时显示默认头像，并按V等级显示认证标识
        AvatarLoader.loadAvatar(context, data.getProfileImageUrl(), imgProfile, 141, R.drawable.guba_icon_default_head, R.color.transparent, 0, GubaUtils
                .getVLevel(data.getvUser1()));

        final TextView txtTime = (TextView) viewHolder.findView(R.id.txt_time);

        final TextView txtFrom = (TextView) viewHolder.findView(R.id.txt_from);
        final TextView fakePostTxt = (TextView) viewHolder.findView(R.id.txt_fake_post);
        //有user_id且不是马甲用户时，审核中的帖子只显示审核提示
        if (!StringUtil.isEmpty(data.getUser_id()) && !data.isUser_is_majia()) {
            // Each branch sets the visibility of all three views, because a reused row may still
            // hold the state of the item it showed before.
            if (data.isFackData()) {
                txtFrom.setVisibility(View.GONE);
                txtTime.setVisibility(View.GONE);
                fakePostTxt.setVisibility(View.VISIBLE);
            } else {
                txtFrom.setVisibility(View.VISIBLE);
                txtTime.setVisibility(View.VISIBLE);
                fakePostTxt.setVisibility(View.GONE);
                txtFrom.setText(data.getFrom());
                txtTime.setText(data.getPublishTime());
            }

        } else {
            // Items with no user id, or with isUser_is_majia set, always show the time and source,
            // even when isFackData is true.
            txtFrom.setVisibility(View.VISIBLE);
            txtTime.setVisibility(View.VISIBLE);
            fakePostTxt.setVisibility(View.GONE);
            txtFrom.setText(data.getFrom());
            txtTime.setText(data.getPublishTime());
        }


        // Built on each bind, so it captures this item's data and position.
        final View.OnClickListener mListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemContentClickListener onItemContentClickListener = viewHolder.getSliceContext().get($onItemContentClickListener);
                // A listener returns true to claim the click; a missing listener or a false return
                // runs defaultImageProfileClick with false and true as its last two arguments.
                if (onItemContentClickListener == null || !onItemContentClickListener.onClickImageProfile(v, data, position)) {
                    defaultImageProfileClick(v, data, position, false, true);
                }
            }
        };
        imgProfile.setOnClickListener(mListener);
        txtName.setOnClickListener(mListener);

        TextView lastReplyTime = (TextView) viewHolder.findView(R.id.txt_last_reply_time);
        // Set with no empty check, unlike LastReplyTimeItemViewSlice, so an empty value just
        // leaves the text blank here.
        lastReplyTime.setText(data.getLastReplyTime());

        TextView introTxt = (TextView) viewHolder.findView(R.id.tv_introduce);
        String userCFHIntro = data.getUserCFHIntro();
        // The introduction view is GONE when there is no intro, so rows without one reserve no
        // space for it.
        if (StringUtil.isNotEmpty(userCFHIntro)) {
            introTxt.setVisibility(View.VISIBLE);
            introTxt.setText(data.getUserCFHIntro());
        } else {
            introTxt.setVisibility(View.GONE);
        }
    }
}
