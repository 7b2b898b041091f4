/*
 * Binds a CFHItemDataBean into the three-image article row: author header, follow button, title,
 * three thumbnails, read count and relative time, plus three click handlers. bindData casts the
 * untyped list data and hands it to bindImageArticle. That method reads the follow listener and
 * the Activity from the holder's context map, so the hosting adapter must register both before
 * binding. The two constructor values are fixed per instance: one picks the compact avatar header
 * or the plain name line, the other turns read/unread title colouring on. A row tap marks the
 * article read in CfhCacheStore, and later binds read that flag to choose the title colour.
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
import com.elveza.android.news.util.NewsImageLoader;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.UserAvatar;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.service.cfh.bean.CFHItemDataBean;
import com.elveza.service.cfh.cache.CfhCacheStore;

import skin.lib.SkinManager;

/**
 * 三图布局
 */
public class ImageArticleItem extends ItemViewAdapter {
    /**
     * When true the avatar header block is shown and the bare name line hidden; when false it is
     * the other way round.
     */
    private boolean compactHead;
    /**
     * Zero leaves the title colour as the layout sets it; any other value turns on read/unread
     * colouring. The value is also passed to click tracking and to the tab page code lookup.
     */
    private int colorMode;


    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        // The cast throws ClassCastException if the adapter routes any other item type to this
        // view type.
        CFHItemDataBean item = (CFHItemDataBean) data;
        bindImageArticle(holder, item, position);
    }

    public ImageArticleItem(boolean compactHead, int colorMode) {
        this.compactHead = compactHead;
        this.colorMode = colorMode;
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_article_image_view;
    }

    public void bindImageArticle(ItemViewHolder holder, CFHItemDataBean item, int position) {
        // Both values come from the holder's shared context map and are null when nothing was
        // registered under the key. The follow click guards against a null listener, but the
        // header click passes the activity on unchecked.
        OnFollowListener listener = holder.getContextMap().get(ListenerKeys.itemClickKey);
        Activity activity = holder.getContextMap().get(ListenerKeys.activityKey);

        final OnFollowListener followListener = listener;
        ImageView image_1 = holder.findView(R.id.image_1);
        ImageView image_2 = holder.findView(R.id.image_2);
        ImageView image_3 = holder.findView(R.id.image_3);
        TextView name = holder.findView(R.id.name);
        RelativeLayout layout_head = holder.findView(R.id.layout_head);
        // Visibility is set in both branches on every bind, so a recycled holder never keeps the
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
        TextView viewNumber = holder.findView(R.id.view_number);
        TextView time = holder.findView(R.id.time);

        UserAvatar.loadAvatarByUrl(item.portrait, avator, 141, R.drawable.ic_head_default, 0);
        nickName.setText(item.accountName);
        name.setText(item.accountName);
        desc.setText(item.accountSummary);

        // Text, colour and background are all set in each branch, so a recycled view never keeps
        // the previous item's follow state.
        if (item.isFollow) {
            follow.setText("已关注");
            follow.setTextColor(CfhItemAdapter.textColorId);
            follow.setBackgroundResource(CfhItemAdapter.followBgId);
        } else {
            follow.setText("关注");
            follow.setTextColor(CfhItemAdapter.secondaryColorId);
            follow.setBackgroundResource(CfhItemAdapter.strokeBgId);
        }

        // The read flag is looked up by item.code, the same key the row click writes with
        // markNewsRead, so a tapped article binds in colour 17 afterwards.
        if (colorMode != 0) {
            if (CfhCacheStore.isNewsRead(item.code)) {
                content.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
            } else {
                content.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_13));
            }
        }

        content.setText(item.title);

        // Indexes 0, 1 and 2 are read unconditionally, so imgUrlList must hold at least three
        // URLs; with fewer, get throws IndexOutOfBoundsException.
        NewsImageLoader.loadImageWithDefault(item.imgUrlList.get(0), image_1, R.drawable.news_list_img_default, R.drawable.news_list_img_default);
        NewsImageLoader.loadImageWithDefault(item.imgUrlList.get(1), image_2, R.drawable.news_list_img_default, R.drawable.news_list_img_default);
        NewsImageLoader.loadImageWithDefault(item.imgUrlList.get(2), image_3, R.drawable.news_list_img_default, R.drawable.news_list_img_default);

        final int comment = item.commentCount;
        StringBuilder commentNum = new StringBuilder();
        int num = item.readCount;
        // A read count of 0 leaves the label empty rather than showing "0阅"; for example, 1520
        // becomes "1520阅".
        if (num != 0) {
            commentNum.append(num).append("阅");
        }

        viewNumber.setText(commentNum.toString());
        time.setText(DateUtils.friendlyTime(item.updateTime));

        // The tap is forwarded only when the item has a non-empty uid and a listener is
        // registered; the listener gets the item and its adapter position and is responsible for
        // the follow state.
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
        // Tracking runs first, then the article is marked read before navigating, so any later
        // bind of this item picks the read colour.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CfhViewUtils.trackInfoClick(v, item.code, position, colorMode);
                CfhCacheStore.markNewsRead(item.code);
                NewsNavigator.openCfhDetailWithSource(v, item.code, item.postId, CfhViewUtils.getTabPageCode(colorMode));
            }
        });

        // An empty uid makes the header tap do nothing; otherwise the routed GubaActionHandler
        // service opens the author's home page for that uid.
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
