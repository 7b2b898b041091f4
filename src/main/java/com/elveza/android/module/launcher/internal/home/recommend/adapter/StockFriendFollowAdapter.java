/*
 * Shows the follow-news entries of one StockFriendFollowItem as rows with an image, title,
 * nickname and a count line. Both the item count and the binding read followItem's list, so
 * setData swaps the whole source and refreshes. The constructor stores the data without notifying.
 * A row click opens the news detail route for that entry, then passes the entry's code to the
 * optional OnFollowItemClickListener.
 */
package com.elveza.android.module.launcher.internal.home.recommend.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.module.launcher.internal.home.helpers.ViewCacheHolder;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendViewBinder;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.sdk.home.bean.StockFriendFollowItem;

public class StockFriendFollowAdapter extends RecyclerView.Adapter {

    private OnFollowItemClickListener listener;
    private StockFriendFollowItem followItem;

    public void setData(StockFriendFollowItem data){
        this.followItem = data;
        // Needed because the list is read through followItem on every count and bind, so replacing
        // the data must trigger a rebind.
        notifyDataSetChanged();
    }

    public StockFriendFollowAdapter(StockFriendFollowItem data){
        this.followItem = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewCacheHolder)holder, position);
    }

    public ViewCacheHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's XML layout attributes are not applied, and the
        // RecyclerView's layout manager supplies the layout params instead.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_stock_friend_follow_item, null, false);
        return new ViewCacheHolder(view);
    }

    public void bindItem(ViewCacheHolder holder, int position) {
        // The position stays in range because getItemCount returns the size of this same list.
        final StockFriendFollowItem.FollowNewsItem item = followItem.getFollowNewsItemList().get(position);
        RoundedImageView ivNews = (RoundedImageView) holder.findView(R.id.news_img);
        ImageUtil.loadImageWithPlaceholder(item.getImgUrl(), ivNews, R.drawable.ic_news_default);
        TextView tvTitle = (TextView) holder.findView(R.id.news_title);
        tvTitle.setText(item.getTitle());
        TextView tvTag = (TextView) holder.findView(R.id.tag);
        tvTag.setText(item.getNickname());
        TextView comment = (TextView) holder.findView(R.id.comment);
        // An empty result hides the comment view on the next line; the text is set either way.
        String commentStr = buildCountText(item.getCommentCount(), item.getReadCount());
        ViewClickUtil.setVisible(comment, StringUtil.isNotBlank(commentStr));
        comment.setText(commentStr);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation runs first and the listener second. The code is read at click time
                // from the entry captured at bind.
                String code = item.getCode();
                Router.newBuilder("news", "cfhDetail")
                    .withParam("artCode", code)
                    .withParam("postId", item.getPostId())
                    .withParam("from", "cfh_sydt")
                    .navigate(AppContextHolder.getContext());
                if(listener != null){
                    listener.onFollowItemClick(v, code);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Null data or a null list both count as zero rows, so bindItem is never reached for them.
        return followItem == null ? 0 : followItem.getFollowNewsItemList() == null ? 0 : followItem.getFollowNewsItemList().size();
    }

    private String buildCountText(int commentCnt, int browsCount){
        // The comment count wins when there are at least 20 comments; otherwise a positive read
        // count is shown. Example: 25 comments and 900 reads show the comment count, 5 comments
        // and 300 reads show the read count, and 0 and 0 give an empty string, which hides the
        // view.
        if(commentCnt >= 20){
            return RecommendViewBinder.formatCount(commentCnt) + "评";
        }else if(browsCount > 0){
            return RecommendViewBinder.formatCount(browsCount) + "阅";
        }
        return "";
    }

    public void setOnFollowItemClickListener(OnFollowItemClickListener listener){
        this.listener = listener;
    }

    public interface OnFollowItemClickListener{
        void onFollowItemClick(View view, String code);
    }
}
