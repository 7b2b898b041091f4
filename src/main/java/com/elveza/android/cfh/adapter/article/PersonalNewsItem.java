/*
 * Binds a CFHItemNewsBean into the same text-only layout that NoImageArticleItem uses, always with
 * the plain name line and the compact header hidden. It sets only avatar, badge, name, title, read
 * count and time. It does no follow handling, no read colouring and no header click. A row tap
 * opens the article's detail page with a fixed source code.
 */
package com.elveza.android.cfh.adapter.article;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.cfh.util.CfhViewUtils;
import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.UserAvatar;
import com.elveza.service.cfh.bean.CFHItemNewsBean;

public class PersonalNewsItem extends ItemViewAdapter {

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        // The cast throws ClassCastException for any item that is not a CFHItemNewsBean.
        CFHItemNewsBean item = (CFHItemNewsBean) data;
        bindPersonalNews(holder, item, position);
    }

    @Override
    protected int onGetLayoutId() {
        // This layout is shared with NoImageArticleItem, so every view id looked up below must
        // exist in it.
        return R.layout.item_article_no_image_view;
    }

    public void bindPersonalNews(ItemViewHolder holder, CFHItemNewsBean item, int position) {
        TextView name = holder.findView(R.id.name);
        RelativeLayout layout_head = holder.findView(R.id.layout_head);
        // The header block is hidden on every bind because this row never uses the compact header.
        name.setVisibility(View.VISIBLE);
        layout_head.setVisibility(View.GONE);

        ImageView avator = holder.findView(R.id.avator);
        CfhViewUtils.setVipBadge(holder.findView(R.id.v_icon), item.userV);
        TextView nickName = holder.findView(R.id.nick_name);
        TextView content = holder.findView(R.id.content);
        TextView viewNumber = holder.findView(R.id.view_number_three);
        TextView time = holder.findView(R.id.time_three);

        UserAvatar.loadAvatarByUrl(item.portrait, avator, 141, R.drawable.ic_head_default, 0);
        nickName.setText(item.nickName);
        name.setText(item.nickName);
        content.setText(item.title);

        StringBuilder commentNum = new StringBuilder();
        int num = item.readCount;
        // Zero reads yields an empty label instead of "0阅".
        if (num != 0) {
            commentNum.append(num).append("阅");
        }
        viewNumber.setText(commentNum.toString());
        time.setText(DateUtils.friendlyTime(item.updateTime));

        // Unlike the other article rows, a tap here neither tracks the click nor marks the article
        // read; it only navigates, with the source fixed to "cfh_grzy_dt".
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsNavigator.openCfhDetailWithSource(v, item.code, item.postId, "cfh_grzy_dt");
            }
        });
    }
}
