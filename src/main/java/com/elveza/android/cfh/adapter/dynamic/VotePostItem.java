/*
 * Binds a vote post into a list row when the post's extension is a GbVote. bindVote shows the vote
 * title, voter count, a stroked circular button, a stats line from the stock bar name, comment
 * count and click count, and the vote's creation time. A tap on the vote area opens the vote
 * detail page only if the real-name listener from the holder's context map is present and its
 * check passes. openVoteDetail then parses the post id to find that page. Tapping elsewhere in the
 * row opens the post.
 */
package com.elveza.android.cfh.adapter.dynamic;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.cfh.adapter.listener.RealNameAuthListener;
import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.PostBaseArticle;
import com.elveza.android.gubainfo.util.EMNumberUtils;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.service.guba.bean.GbVote;

/**
 * 我的动态投票Item
 */
public class VotePostItem extends ItemViewAdapter {

    @Override
    public void bindData(ItemViewHolder viewHolder, Object data, int position) {
        bindVote(viewHolder, (PostBaseArticle) data, position);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_guba_vote_post_view;
    }

    public void bindVote(ItemViewHolder viewHolder, final PostBaseArticle article, int position) {
        // Taken from the context map the list shares with its rows; it may be null, and then vote
        // area taps are ignored.
        final RealNameAuthListener realNameAuthListener = viewHolder.getContextMap().get(ListenerKeys.realNameAuthKey);
        // Posts whose extension is not a GbVote get no binding and no listeners.
        if (article.getGbExtend() instanceof GbVote) {
            final GbVote vote = (GbVote) article.getGbExtend();
            RelativeLayout rl_vote = (RelativeLayout) viewHolder.findViewCached(R.id.rl_vote);
            TextView tv_vote_title = (TextView) viewHolder.findViewCached(R.id.tv_vote_title);
            TextView tv_vote_count = (TextView) viewHolder.findViewCached(R.id.tv_vote_count);
            tv_vote_title.setText(vote.getShowTitle());
            tv_vote_count.setText(vote.getVoteUsers() + "");
            TextView btn_vote = (TextView) viewHolder.findViewCached(R.id.btn_vote);
            // The button background is rebuilt from the current skin colors on every bind, so it
            // follows skin changes when rows are rebound.
            btn_vote.setBackgroundDrawable(DrawableUtils.createCircleWithStroke(2f,
                    SkinColors.getSkinColor(R.color.em_skin_color_5),
                    1,SkinColors.getSkinColor(R.color.em_skin_color_10)));

            TextView viewNum = (TextView) viewHolder.findViewCached(R.id.view_number);
            TextView time = (TextView) viewHolder.findViewCached(R.id.time);

            int commentNum = EMNumberUtils.parseInteger(article.getPost_comment_count());
            Guba guba = article.getPost_guba();
            StringBuilder constList = new StringBuilder();
            if (guba != null && !TextUtils.isEmpty(guba.getStockbar_name())) {
                constList.append(guba.getStockbar_name()).append("   ");
            }
            if (commentNum > 0) {
                constList.append(commentNum).append("");
            }
            String clickCount = article.getPost_click_count();
            if (!StringUtils3.isEmpty(clickCount) && !TextUtils.equals(clickCount, "0")) {
                constList.append(clickCount).append("");
            }
            viewNum.setText(constList);
            // The time shown is the vote's creation time, not the post publish time used by the
            // other feed items.
            time.setText(vote.getVoteCreateTime());

            rl_vote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (realNameAuthListener == null) return;
                    if (!realNameAuthListener.checkRealNameAuth())
                    {
                        return;
                    }
                    // The post id is passed on as the vote id.
                    openVoteDetail(view, article.getPost_id());
                }
            });

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsNavigator.openGubaPost(v, article.post_id, String.valueOf(0));
                }
            });
        }
    }

    /**
     * A true result from interceptClick(v, 500) drops the tap. The id must parse to a positive
     * long: "12345" opens detail 12345. "abc" throws, leaves vid at 0 and shows the error toast,
     * and "0" or "-3" also show the toast.
     */
    private void openVoteDetail(View v, String voteId) {
        if (ViewClickUtil.interceptClick(v, 500)) {
            return;
        }
        long vid = 0;
        try {
            vid = Long.parseLong(voteId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (vid > 0) {
            ModuleRouter.getService(GubaActionHandler.class).startVoteDetail(v.getContext(), vid);
        } else {
            EMToast.show("无法打开详情页");
        }
    }
}
