/*
 * Binds one CFHColumnItemsBean into a row layout without a cover image. The row shows author
 * header or name, follow button, title, read count and time, and has follow, row and author click
 * handlers. Unlike the image binders it does no line counting or video handling, and fills a
 * single footer. The follow listener and Activity come from the holder's context map under
 * ListenerKeys keys and are captured by the handlers.
 */
package com.elveza.android.cfh.adapter.article;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.cfh.adapter.CfhItemAdapter;
import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.cfh.adapter.listener.OnFollowListener;
import com.elveza.android.cfh.util.CfhViewUtils;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.UserAvatar;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.service.cfh.bean.CFHColumnBean;
import com.elveza.service.cfh.cache.CfhCacheStore;
import skin.lib.SkinManager;

public class NoImageArticleBinder extends ItemViewAdapter {
    /**
     * Zero disables the read/unread title color; the value is also passed to click tracking and to
     * the detail page's tab code.
     */
    private int sourceType;
    /**
     * Chooses between the avatar header block and the plain name line.
     */
    private boolean showHead;
    public NoImageArticleBinder(boolean showHead, int sourceType) {
        this.showHead = showHead;
        this.sourceType = sourceType;
    }

    @Override
    protected int onGetLayoutId() {
        // This layout must contain the same header, follow and content ids as the image rows, plus
        // the three-line footer views.
        return R.layout.item_article_no_image_view;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        // Takes the same bean type as ColumnArticleBinder, so the caller decides which binder a
        // column item uses.
        CFHColumnBean.CFHColumnDataBean.CFHColumnItemsBean itemData = (CFHColumnBean.CFHColumnDataBean.CFHColumnItemsBean) data;
        bindNoImageItem(holder, itemData, position);
    }

    public void bindNoImageItem(ItemViewHolder holder, CFHColumnBean.CFHColumnDataBean.CFHColumnItemsBean data, int position){
        OnFollowListener listener =  holder.getContextMap().get(ListenerKeys.itemClickKey);
        // Looked up once per bind and captured by the handlers, together with this bind's data and
        // position.
        Activity mActivity = holder.getContextMap().get(ListenerKeys.activityKey);
        TextView name = (TextView)holder.findView(R.id.name);
        RelativeLayout headLayout = (RelativeLayout) holder.findView(R.id.layout_head);
        // Both views are set in each branch so a holder bound again keeps no previous state.
        if(showHead){
            name.setVisibility(View.GONE);
            headLayout.setVisibility(View.VISIBLE);
        }else {
            name.setVisibility(View.VISIBLE);
            headLayout.setVisibility(View.GONE);
        }

        RelativeLayout head =  (RelativeLayout)holder.findView(R.id.head_layout);
        TextView nickname =  (TextView) holder.findView(R.id.nick_name);
        TextView desc =  (TextView) holder.findView(R.id.desc);
        TextView follow =  (TextView) holder.findView(R.id.follow);
        ImageView head_icon =  (ImageView) holder.findView(R.id.avator);
        RoundedImageView v_icon = (RoundedImageView)holder.findView(R.id.v_icon);
        // The badge is set from userV before the text fields are filled.
        CfhViewUtils.setVipBadge(v_icon, data.userV);
        TextView content =  (TextView) holder.findView(R.id.content);

        TextView view_number_tree =  (TextView) holder.findView(R.id.view_number_three);
        TextView time_three =  (TextView) holder.findView(R.id.time_three);

        UserAvatar.loadAvatarByUrl(data.portrait, head_icon, 141, R.drawable.ic_head_default, 0);
        nickname.setText(data.accountName);
        name.setText(data.accountName);
        desc.setText(data.accountSummary);
        // Followed items get the followed label, color and filled background; others the follow
        // label, secondary color and stroke background.
        if(data.isFollow){
            follow.setText("已关注");
            follow.setTextColor(CfhItemAdapter.textColorId);
            follow.setBackgroundResource(CfhItemAdapter.followBgId);

        }else {
            follow.setText("关注");
            follow.setTextColor(CfhItemAdapter.secondaryColorId);
            follow.setBackgroundResource(CfhItemAdapter.strokeBgId);
        }
        // With sourceType 0 the title keeps the layout's color.
        if(sourceType != 0) {
            if (CfhCacheStore.isNewsRead(data.code)) {
                content.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
            } else {
                content.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_13));
            }
        }
        content.setText(data.title);
        StringBuilder num = new StringBuilder();
        int readCount = data.readCount;
        // An empty label is shown for zero reads; 42 reads show "42阅".
        if (readCount != 0) {
            num.append(readCount).append("阅");
        }

        // There is no cover beside the title, so the ll_bottom-style footer views are always used
        // and no title width is measured.
        view_number_tree.setText(num.toString());
        time_three.setText(DateUtils.friendlyTime(data.updateTime));

        // A click does nothing without a uid or without a listener.
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(data.uid)) return;
                //关注点击事件回掉
                if(listener != null) {
                    listener.onFollow(data, position);
                }
            }
        });

        // Records the click, marks the item read, then opens the detail page; the read color shows
        // on the next bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CfhViewUtils.trackInfoClick(v, data.code, position, sourceType);
                CfhCacheStore.markNewsRead(data.code);
                NewsNavigator.openCfhDetailWithSource(v, data.code, data.postId, CfhViewUtils.getTabPageCode(sourceType));
            }
        });


        // Opens the author's page when the item has a uid.
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(data.uid)) return;
                ModuleRouter.getService(GubaActionHandler.class).startUserHomeCFHH5Activity(mActivity, data.uid, 0);

            }
        });

    }
}
