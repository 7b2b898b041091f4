/*
 * Binds a CFHItemDataBean into the text-only article row: author header, follow button, title,
 * read count and relative time. bindData casts the list item and delegates to bindNoImageArticle.
 * That method takes the follow listener and Activity from the holder's context map, so the adapter
 * must register them before binding. The two constructor values choose the header style and
 * whether the title colour follows the read flag kept in CfhCacheStore. Row, follow and header
 * taps are wired separately; the row tap also marks the article read so later binds recolour it.
 */
package com.elveza.android.cfh.adapter.article;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.cfh.adapter.CfhItemAdapter;
import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.cfh.adapter.listener.OnFollowListener;
import com.elveza.android.cfh.util.CfhViewUtils;
import com.elveza.android.content.R;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.UserAvatar;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.service.cfh.bean.CFHItemDataBean;
import com.elveza.service.cfh.cache.CfhCacheStore;

import skin.lib.SkinManager;

/**
 * 无图布局
 */
public class NoImageArticleItem extends ItemViewAdapter {
    /**
     * When true the avatar header block is shown and the bare name line hidden; when false the
     * reverse. The value is fixed for this adapter instance.
     */
    private boolean compactHead;
    /**
     * Zero disables read/unread colouring; any value is also forwarded to click tracking and to
     * CfhViewUtils.getTabPageCode.
     */
    private int colorMode;

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        // The cast throws ClassCastException if data is not a CFHItemDataBean.
        CFHItemDataBean item = (CFHItemDataBean) data;
        bindNoImageArticle(holder, item, position);
    }

    public NoImageArticleItem(boolean compactHead, int colorMode) {
        this.compactHead = compactHead;
        this.colorMode = colorMode;
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_article_no_image_view;
    }

    public void bindNoImageArticle(ItemViewHolder holder, CFHItemDataBean item, int position) {
        // Either value is null when the adapter registered nothing under its key; only the
        // listener is null-checked before use.
        OnFollowListener listener = holder.getContextMap().get(ListenerKeys.itemClickKey);
        Activity activity = holder.getContextMap().get(ListenerKeys.activityKey);

        final OnFollowListener followListener = listener;

        TextView name = holder.findView(R.id.name);
        RelativeLayout layout_head = holder.findView(R.id.layout_head);
        // Both views get an explicit visibility on each bind so recycled holders can't keep the
        // other header mode.
        if (compactHead) {
            name.setVisibility(View.GONE);
            layout_head.setVisibility(View.VISIBLE);
        } else {
            name.setVisibility(View.VISIBLE);
            layout_head.setVisibility(View.GONE);
        }
        RelativeLayout headLayout = holder.findView(R.id.head_layout);
        TextView desc = holder.findView(R.id.desc);
        TextView follow = holder.findView(R.id.follow);
        ImageView avator = holder.findView(R.id.avator);
        CfhViewUtils.setVipBadge(holder.findView(R.id.v_icon), item.userV);
        TextView nickName = holder.findView(R.id.nick_name);
        TextView content = holder.findView(R.id.content);
        // The counters use the "_three" ids of this layout rather than view_number and time.
        TextView viewNumber = holder.findView(R.id.view_number_three);
        TextView time = holder.findView(R.id.time_three);

        UserAvatar.loadAvatarByUrl(item.portrait, avator, 141, R.drawable.ic_head_default, 0);
        nickName.setText(item.accountName);
        name.setText(item.accountName);
        desc.setText(item.accountSummary);

        // Each branch sets text, colour and background together, so a recycled view fully switches
        // between followed and not-followed looks.
        if (item.isFollow) {
            follow.setText("已关注");
            follow.setTextColor(CfhItemAdapter.textColorId);
            follow.setBackgroundResource(CfhItemAdapter.followBgId);
        } else {
            follow.setText("关注");
            follow.setTextColor(CfhItemAdapter.secondaryColorId);
            follow.setBackgroundResource(CfhItemAdapter.strokeBgId);
        }

        // The read flag is keyed by item.code, the same key the row click stores, so a tapped
        // article binds with colour 17.
        if (colorMode != 0) {
            if (CfhCacheStore.isNewsRead(item.code)) {
                content.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
            } else {
                content.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_13));
            }
        }
        content.setText(item.title);

        final int comment = item.commentCount;
        StringBuilder commentNum = new StringBuilder();
        int num = item.readCount;
        // A read count of 0 produces an empty label; for example, 87 becomes "87阅".
        if (num != 0) {
            commentNum.append(num).append("阅");
        }
        viewNumber.setText(commentNum.toString());
        time.setText(DateUtils.friendlyTime(item.updateTime));

        // The tap reaches the listener only if the item has a non-empty uid and a listener is
        // registered; the item and position go along so the listener can update that row.
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(item.uid)) {
                    if (followListener != null) {
                        followListener.onFollow(item, position);
                    }
                }
            }
        });
        // Marking the article read happens before navigation, so the colour check on any later
        // bind already sees it as read.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CfhViewUtils.trackInfoClick(v, item.code, position, colorMode);
                CfhCacheStore.markNewsRead(item.code);
                NewsNavigator.openCfhDetailWithSource(v, item.code, item.postId, CfhViewUtils.getTabPageCode(colorMode));
            }
        });

        // Items without a uid ignore header taps; others open the author's home page through the
        // routed GubaActionHandler service, using the Activity from the context map.
        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(item.uid)) {
                    return;
                }
                ModuleRouter.getService(GubaActionHandler.class).startUserHomeCFHH5Activity(activity, item.uid, 0);
            }
        });
    }
}
