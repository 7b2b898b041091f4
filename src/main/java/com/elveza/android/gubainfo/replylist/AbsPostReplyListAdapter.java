/*
 * Binds a list of PostReplyPoint replies to ListView rows through ItemCommentViewHolder, leaving
 * the holder's creation and the per-user flags to subclasses. init must supply the context, list,
 * divide position and count texts before the adapter is used. getView reuses the holder kept in a
 * recycled view's tag, then applies the shared sort label and counts. It also applies the row's
 * reply, user title, content width and, for a quoted reply, a narrower inner content. The sort and
 * count setters change shared state, and only the count setters refresh the list.
 */
package com.elveza.android.gubainfo.replylist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elveza.android.gubainfo.network.bean.PostReplyList;
import com.elveza.android.gubainfo.network.bean.PostReplyPoint;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;

import java.util.ArrayList;

/**
 * 帖子评论adapter
 *
 *@deprecated 废弃
 */
@Deprecated
public abstract  class AbsPostReplyListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<PostReplyPoint> mList;        //显示的评论
    /**
     * Passed to each row's setView together with the row position; the holder decides how to use
     * it.
     */
    private int mDividePosition;
    /**
     * While empty, getView leaves the holder's sort label as it is.
     */
    private String sortText = "";
    private String mCommentCount;
    private String mForwardCount;
    private PostReplyList mPostReplyList;

    private ItemCommentViewHolder.OnItemViewClickListener mOnItemViewClickListener;

    /**
     * 适配器初始化
     * @param context 上下文
     * @param list 数据
     * @param dividePosition 分割位置
     */
   public final void init(Context context, ArrayList<PostReplyPoint> list,
                    int dividePosition, PostReplyList postReplyList,String mCommentCount,String mForwardCount) {
        // Must run before the adapter is attached, since getCount and getView read the list and
        // counts. It only stores references and triggers no refresh, and being final it cannot be
        // overridden.
        this.mContext = context;
        this.mList = list;
        this.mDividePosition = dividePosition;
        this.mPostReplyList = postReplyList;
        this.mCommentCount = mCommentCount;
        this.mForwardCount = mForwardCount;
    }

    /**
     *  设置点击事件接口
     */
    public void setOnViewClickListener(ItemCommentViewHolder.OnItemViewClickListener listener){
        this.mOnItemViewClickListener = listener;
    }

  /**
   * 刷新分割label位置
   */
    public void setDividePosition(int dividePosition) {
        // Only stored; rows pick it up the next time they are drawn.
        mDividePosition = dividePosition;
    }

    /**
     *  获取数据长度 mList.size()
     */
    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     *  获取指定位置数据
     * @param position 位置
     */
    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    /**
     * 获取模糊id
     */
    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever items are inserted or removed.
        return position;
    }

    /**
     * getView 中调用 ： VH = ItemCommentViewHolder
     */
    protected abstract ItemCommentViewHolder createViewHolder(Context context, ViewGroup parent);

    /**
     * 楼主权限
     */
    protected boolean canShowManager() {
        // Returning false here means getShowManager is never called unless a subclass overrides
        // this.
        return false;
    }

    /**
     * 获取该条评论楼主权限，
     * getView 中调用 ：调用 setUserTitle(canShowManager() ? getShowManager(mList.get(position).getUserId()) : false,...
     * @param userId 楼主id
     */
    protected abstract boolean getShowManager(String userId);

    /**
     * 是否从股吧来的
     * getView 中调用 ：调用 holder.initListeners(mContext,point,position, getIsFromGb() .........
     */
    protected abstract boolean getIsFromGb();
    /**
     * 股吧来源
     * getView 中调用 ：调用 holder.initListeners(mContext,point,position,getIsFromGb(), getGbFrom() );
     */
    protected abstract String getGbFrom();

    /**
     * 获取评论的view并设置数据
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ItemCommentViewHolder holder;
        View rootView = null;
        if(convertView == null){
            holder = createViewHolder(mContext,parent);
            // The click listener is attached only when a holder is created, so a listener set
            // later reaches only rows created after that.
            holder.setOnViewClickListener(mOnItemViewClickListener);
            rootView = holder.getRootView();
            rootView.setTag(holder);
        }else{
            rootView = convertView;
            // A recycled view carries the holder stored in its tag when it was created.
            holder = (ItemCommentViewHolder)rootView.getTag();
        }
        //评论text
        if (!sortText.isEmpty()) {
            holder.setSortName(sortText);       //设置排序
        }
        holder.setCommentText(mCommentCount);   //评论数
        holder.setForwardText(mForwardCount);    //转帖数
        PostReplyPoint point = mList.get(position);
        holder.setView(point,mDividePosition,position);

        //设置用户信息
        boolean isManager = canShowManager() ? getShowManager(mList.get(position).getUserId()) : false;
        // The second flag is true only for a point whose user id is not empty.
        holder.setUserTitle(isManager, point != null && !TextUtils.isEmpty(point.getUserId()), point.getReply_is_top(), point.getReply_is_author());
        //评论内容
        int maxW = ScreenUtils.getScreenWidth();
        // Content width is the parent's inner width minus 24dp. For a 1080px parent with no
        // padding at density 3, this is 1080 - 72 = 1008px. Screen width is used when there is no
        // parent or the parent has not been laid out yet.
        if (parent != null && parent.getWidth() > 0) {
            maxW = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight()
                    - ScreenUtils.dpToPx(24.0F);
        }

        holder.setContent(point,maxW);
        //图片
        holder.setReplyImage(point);
        //内层的评论
        if (StringUtil.isNotBlank(point.getSource_reply_id()) && !"0".equals(point.getSource_reply_id())) {
            // Quoted replies are narrowed by another 20dp; continuing the 1008px example at
            // density 3, that leaves 1008 - 60 = 948px.
            maxW -= ScreenUtils.dpToPx(20.0F);
            holder.setInnerContent(mContext,point,maxW);
        }
        // Called on every bind with this row's point and position, so a recycled view is given the
        // current row's values.
        holder.initListeners(mContext,point,position, getIsFromGb(), getGbFrom());



        return rootView;
    }

    /**
     * 控制排序显示的文字
     * @param footer view
     * @param sortText 文字
     */
    public void onSetSortText(View footer, String sortText) {
        // The footer's tag may hold a holder; without one, only the stored text changes.
        ItemCommentViewHolder sortHolder = (ItemCommentViewHolder) footer.getTag();
        if (sortHolder != null) {
            sortHolder.setSortName(sortText);
        }
        // Stored so that later getView calls apply it to rows as they are drawn.
        setSortText(sortText);
    }

    public void setSortText(String sortTxt) {
        this.sortText = sortTxt;
    }

    /**
     * 控制排序显示的箭头
     */
    public void onSetSortArrow(View footer, boolean isAscend) {
        // The arrow direction is not stored, so only the footer holder's arrow changes.
        ItemCommentViewHolder sortHolder = (ItemCommentViewHolder) footer.getTag();
        if (sortHolder != null) {
            sortHolder.setSortArrow(isAscend);
        }
    }

    /**
     * 设置评论数并刷新
     */
    public void setCommentText(String commentText) {
        mCommentCount = commentText;
        // Every row shows this shared count, so all rows are refreshed.
        notifyDataSetChanged();
    }

    /**
     * 设置转帖数并刷新
     */
    public void setForwardText(String forwardText) {
        mForwardCount = forwardText;
        // Like the comment count, the forward count is shared by all rows, so each one is
        // refreshed.
        notifyDataSetChanged();
    }
}
