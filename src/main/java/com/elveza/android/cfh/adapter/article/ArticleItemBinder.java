/*
 * Binds one CFHItemDataBean into the shared article row: an author header or a plain name, the
 * follow button, the title, cover, read count and time, video or live badges, and three click
 * handlers. The constructor computes contentWidth once. bindItem hands that width to TextSpanUtils
 * to count title lines and pick one of two footer rows. The OnFollowListener and Activity come
 * from the holder's context map under ListenerKeys keys. The follow handler skips a missing
 * listener, and the Activity is used only by the author-page click.
 */
package com.elveza.android.cfh.adapter.article;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.cfh.adapter.CfhItemAdapter;
import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.cfh.adapter.listener.OnFollowListener;
import com.elveza.android.cfh.util.CfhViewUtils;
import com.elveza.android.cfh.util.TextSpanUtils;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.news.util.NewsImageLoader;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.UserAvatar;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.service.cfh.bean.CFHItemDataBean;
import com.elveza.service.cfh.cache.CfhCacheStore;
import skin.lib.SkinManager;

public class ArticleItemBinder extends ItemViewAdapter {
    /**
     * Zero turns off the read/unread title coloring; any value is also handed to click tracking
     * and mapped to the detail page's tab code.
     */
    private int sourceType;
    /**
     * True shows the avatar header block and hides the plain name line; false does the reverse.
     */
    private boolean showHead;
    private int contentWidth;

    public ArticleItemBinder(boolean showHead, int sourceType) {
        this.showHead = showHead;
        this.sourceType = sourceType;
        // Width left for the title beside the cover, e.g. screen 1080 px, 12dp = 36 px, 24dp = 72
        // px, image 330 px gives 1080 − 72 − 72 − 330 = 606 px; it is read once, so a later
        // screen-width change is not picked up.
        contentWidth = DeviceUtils.measureScreenWidth(AppContextHolder.get()) - AppContextHolder.get().getResources()
                .getDimensionPixelSize(R.dimen.dimen_12dp) * 2 - AppContextHolder.get().getResources()
                .getDimensionPixelSize(R.dimen.dimen_24dp)- AppContextHolder.get().getResources().getDimensionPixelSize(R.dimen.cfh_single_img_width);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_article_view;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        // Any other item type here throws ClassCastException, so this binder must only be
        // registered for CFHItemDataBean rows.
        CFHItemDataBean itemData = (CFHItemDataBean) data;
        bindItem(holder, itemData, position);
    }

    public void bindItem(ItemViewHolder holder, CFHItemDataBean data, int position) {

        //获取对应的监听事件
        OnFollowListener listener = holder.getContextMap().get(ListenerKeys.itemClickKey);
        // Both values are read once per bind and captured by the click handlers below, so a
        // handler keeps the listener, Activity, data and position from the bind that created it.
        Activity mActivity = holder.getContextMap().get(ListenerKeys.activityKey);
        TextView name = (TextView) holder.findView(R.id.name);
        RelativeLayout headLayout = (RelativeLayout) holder.findView(R.id.layout_head);
        // Each visibility is set in both branches so a holder bound again never keeps the previous
        // item's state.
        if (showHead) {
            name.setVisibility(View.GONE);
            headLayout.setVisibility(View.VISIBLE);
        } else {
            name.setVisibility(View.VISIBLE);
            headLayout.setVisibility(View.GONE);
        }

        RelativeLayout head = (RelativeLayout) holder.findView(R.id.head_layout);
        TextView desc = (TextView) holder.findView(R.id.desc);
        TextView follow = (TextView) holder.findView(R.id.follow);
        ImageView head_icon = (ImageView) holder.findView(R.id.avator);
        RoundedImageView v_icon = (RoundedImageView) holder.findView(R.id.v_icon);
        CfhViewUtils.setVipBadge(v_icon, data.userV);

        TextView nickname = (TextView) holder.findView(R.id.nick_name);
        TextView content = (TextView) holder.findView(R.id.content);
        ImageView cover = (ImageView) holder.findView(R.id.cover);
        LinearLayout bottom = (LinearLayout) holder.findView(R.id.bottom_two);
        TextView view_number = (TextView) holder.findView(R.id.view_number);
        TextView time = (TextView) holder.findView(R.id.time);

        LinearLayout bottom_three = (LinearLayout) holder.findView(R.id.ll_bottom);
        TextView view_number_tree = (TextView) holder.findView(R.id.view_number_three);
        TextView time_three = (TextView) holder.findView(R.id.time_three);

        // The default head drawable is handed in as the avatar's fallback image.
        UserAvatar.loadAvatarByUrl(data.portrait, head_icon, 141, R.drawable.ic_head_default, 0);
        nickname.setText(data.accountName);
        name.setText(data.accountName);
        desc.setText(data.accountSummary);

        // Followed state gets its own label, text color and filled background; otherwise the
        // follow label, secondary color and stroke background are used.
        if (data.isFollow) {
            follow.setText("已关注");
            follow.setTextColor(CfhItemAdapter.textColorId);
            follow.setBackgroundResource(CfhItemAdapter.followBgId);

        } else {
            follow.setText("关注");
            follow.setTextColor(CfhItemAdapter.secondaryColorId);
            follow.setBackgroundResource(CfhItemAdapter.strokeBgId);
        }

        content.setText(data.title);
        // When sourceType is 0 the title color is never assigned here, so it stays as the layout
        // gives it.
        if(sourceType != 0) {
            if (CfhCacheStore.isNewsRead(data.code)) {
                content.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
            } else {
                content.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_13));
            }
        }
        // The same default drawable is passed for both image fallbacks.
        NewsImageLoader.loadImageWithDefault(data.imgUrl, cover, R.drawable.news_list_img_default, R.drawable.news_list_img_default);
        StringBuilder num = new StringBuilder();
        int readCount = data.readCount;
        // A count of 0 leaves the label empty; 1523 becomes "1523阅".
        if (readCount != 0) {
            num.append(readCount).append("阅");
        }
        // The line count depends on contentWidth, so a width that is too large undercounts and
        // picks the shorter footer.
        int lines = TextSpanUtils.countLinesSeq(content, data.title, contentWidth);
        // Titles of 1 or 2 lines use the bottom_two row; 3 or more use the ll_bottom row; only the
        // chosen row gets fresh text.
        if (lines < 3) {
            bottom.setVisibility(View.VISIBLE);
            bottom_three.setVisibility(View.GONE);
            view_number.setText(num.toString());
            time.setText(DateUtils.friendlyTime(data.updateTime));
        } else {
            bottom.setVisibility(View.GONE);
            bottom_three.setVisibility(View.VISIBLE);
            view_number_tree.setText(num.toString());
            time_three.setText(DateUtils.friendlyTime(data.updateTime));
        }

        //设置视频时长及控件显示
        TextView video_time = (TextView) holder.findView(R.id.tv_video_time);
        RelativeLayout video_layout = (RelativeLayout) holder.findView(R.id.layout_video);
        RelativeLayout live_layout = (RelativeLayout) holder.findView(R.id.layout_live);
        ImageView maskImageView = (ImageView) holder.findView(R.id.mask_img);
        // Badges need both a video flag and a non-blank image URL; with no cover image all three
        // overlays are hidden.
        if(data.containVideo && StringUtil.isNotBlank(data.imgUrl)) {
            // videoType 0 shows the live badge with no duration; any other value shows the
            // formatted videoTime.
            if (data.videoType == 0){
                video_layout.setVisibility(View.GONE);
                live_layout.setVisibility(View.VISIBLE);
            } else {
                video_time.setText(DateUtils.formatDuration(data.videoTime));
                video_layout.setVisibility(View.VISIBLE);
                live_layout.setVisibility(View.GONE);
            }
            maskImageView.setVisibility(View.VISIBLE);
        } else {
            maskImageView.setVisibility(View.GONE);
            video_layout.setVisibility(View.GONE);
            live_layout.setVisibility(View.GONE);
        }

        // Nothing happens without a uid or without a listener in the context map.
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关注点击事件回掉
                if (!TextUtils.isEmpty(data.uid)){
                    if (listener != null) {
                        listener.onFollow(data, position);
                    }
                }
            }
        });

        // The click is tracked, then the item is marked read, then the detail page opens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CfhViewUtils.trackInfoClick(v, data.code, position, sourceType);
                // The read mark only recolors the title when this item is bound again.
                CfhCacheStore.markNewsRead(data.code);
                NewsNavigator.openCfhDetailWithSource(v, data.code, data.postId, CfhViewUtils.getTabPageCode(sourceType));
            }
        });

        // Opens the author's page with the Activity from the context map; an empty uid does
        // nothing.
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(data.uid)) return;
                ModuleRouter.getService(GubaActionHandler.class).startUserHomeCFHH5Activity(mActivity, data.uid, 0);
            }
        });

    }
}
