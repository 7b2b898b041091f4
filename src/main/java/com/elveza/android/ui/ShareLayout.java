/*
 * Builds a vertical panel of tappable icon-and-label items arranged in horizontally scrolling
 * rows, followed by a one-pixel divider and a cancel button. The constructor creates the first
 * row, the divider and the cancel button. Callers then fill that row with addShareItems, may
 * insert a second row with addMoreItems, and register the two listeners. Each row is a
 * RecyclerView whose ShareItemAdapter hands every int item id to bindItemView, which maps the id
 * to a label and icon and wires a click that reports the id back. Item spacing comes from the
 * static sidePadding, which the constructor sets and SpaceItemDecoration reads.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.base.R;
import com.elveza.android.util.ScreenUtils;

/**
 * @desc 分享弹层
 */
public class ShareLayout extends LinearLayout {
    /**
     * 更多
     */
    public final static int SHARE_ITEM_ID_MORE = 0;
    /**
     * 微信好友
     */
    public final static int SHARE_ITEM_ID_WX_FRIENDS = 1;
    /**
     * 微信朋友圈
     */
    public final static int SHARE_ITEM_ID_WX_PYQ = 2;
    /**
     * 新浪微博
     */
    public final static int SHARE_ITEM_ID_WB_SINA = 3;
    /**
     * QQ好友
     */
    public final static int SHARE_ITEM_ID_QQ_FRIENDS = 5;
    /**
     * QQ空间
     */
    public final static int SHARE_ITEM_ID_QQ_QZONE = 6;
    /**
     * 短信
     */
    public final static int SHARE_ITEM_ID_MESSAGE = 7;
    /**
     * 邮箱
     */
    public final static int SHARE_ITEM_ID_EMAIL = 8;
    /**
     * 首页
     */
    public final static int SHARE_ITEM_ID_HOMEPAGE = 9;
    /**
     * 讨论
     */
    public final static int SHARE_ITEM_ID_DISCUSS = 10;

    /**
     * 下载图片
     */
    public final static int SHARE_ITEM_DOWNLOAD_IMAGE = 12;
    /**
     * 屏幕录制
     */
    public final static int SHARE_ITEM_RECORDER_SCREEN = 13;
    /**
     * 收藏
     */
    public final static int SHARE_ITEM_ID_COLLECT = 14;
    /**
     * 取消收藏
     */
    public final static int SHARE_ITEM_ID_CANCEL_COLLECT = 15;
    /**
     * 字号
     */
    public final static int SHARE_ITEM_ID_FONT = 16;
    /**
     * 换肤
     */
    public final static int SHARE_ITEM_ID_SKIN = 17;
    /**
     * 举报
     */
    public final static int SHARE_ITEM_ID_REPORT = 18;
    /**
     * 刷新
     */
    public final static int SHARE_ITEM_ID_REFRESH = 19;
    /**
     * 只看楼主
     */
    public final static int SHARE_ITEM_ID_LOOK_AUTHOR = 20;
    /**
     * 查看所有评论
     */
    public final static int SHARE_ITEM_ID_LOOK_ALL = 21;
    /**
     * 关闭评论
     */
    public final static int SHARE_ITEM_ID_CLOSE_COMMENT = 22;
    /**
     * 打开评论
     */
    public final static int SHARE_ITEM_ID_OPEN_COMMENT = 23;
    /**
     * 编辑
     */
    public final static int SHARE_ITEM_ID_EDIT = 24;
    /**
     * 删除帖子
     */
    public final static int SHARE_ITEM_ID_DELETE = 25;
    /**
     * 设为已读
     */
    public final static int SHARE_ITEM_ID_READ = 26;
    /**
     * 设为未读
     */
    public final static int SHARE_ITEM_ID_UNREAD = 27;
    /**
     * 系统分享
     */
    public final static int SHARE_ITEM_ID_SYSTEMSHARE = 28;
    /**
     * 发帖
     */
    public final static int SHARE_ITEM_ID_PUBLISH_POST = 29;
    /**
     * 发长文
     */
    public final static int SHARE_ITEM_ID_PUBLISH_CFH = 30;

    /**
     * 我的草稿
     */
    public final static int SHARE_ITEM_ID_DRAFT = 31;

    /**
     * ---------------------------------------------------------------------
     ************************************************************************
     ******** 自定义的分享小图标，当添加时可使用以下ID来处理图标的显示样式 **********
     ---------------------------------------------------------------------
     */
    /**
     * 帖子不见了
     */
    public final static int SHARE_ITEM_ID_NO_POST = 32;
    /**
     * 发博客
     */
    public final static int SHARE_ITEM_ID_POST_BLOG = 33;
    /**
     * 屏蔽
     */
    public final static int SHARE_ITEM_ID_SHIELD = 34;
    /**
     * 取消屏蔽
     */
    public final static int SHARE_ITEM_ID_CANCEL_SHIELD = 35;
    /**
     * 更多吧
     */
    public final static int SHARE_ITEM_ID_MORE_GUBA = 36;
    /**
     * 生成卡片
     */
    public final static int SHARE_ITEM_ID_CARD = 37;
    /**
     * 浏览器中打开
     */
    public final static int SHARE_ITEM_ID_BROWSER = 38;
    /**
     * 取消
     */
    public final static int SHARE_ITEM_ID_CANCEL = -1;
    /**
     * 账号设置
     */
    public final static int SHARE_ITEM_ID_ACCOUNT_SET = 39;
    /**
     * 浮窗
     */
    public final static int SHARE_FLOAT_WINDOW = 40;
    /**
     * 取消浮窗
     */
    public final static int SHARE_CANCEL_FLOAT_WINDOW = 41;

    /**
     * 回复管理
     */
    public final static int SHARE_ITEM_REPLY_MANAGER = 42;

    /**
     * Static so the static SpaceItemDecoration can read it without an outer instance. Every
     * ShareLayout construction overwrites it with 15dp converted through that context. It is also
     * the vertical padding of the cancel button.
     */
    private static int sidePadding;
    /**
     * Vertical margin around the rows: 20dp above and below the first row, and below the second
     * row. It is computed by a field initializer, so it is ready before the constructor body runs.
     */
    protected int listMargin = ScreenUtils.dpToPx(20.0F);
    /**
     * 10dp; used as the cancel button's horizontal padding and as the top margin of the second
     * row.
     */
    protected int innerPadding;

    /**
     * First row, at child index 0; created in initLayout and filled later by addShareItems.
     */
    protected RecyclerView shareList;
    /**
     * Optional second row; stays null until addMoreItems is called with a non-empty array.
     */
    protected RecyclerView moreList;

    /**
     * Both paddings must be set before initLayout, because the views built there read them.
     */
    public ShareLayout(Context context) {
        super(context);
        sidePadding = ScreenUtils.dpToPx(context, 15.0F);
        innerPadding = ScreenUtils.dpToPx(context, 10.0F);
        initLayout(context);
    }

    /**
     * Adds the children in a fixed order: first row at index 0, divider at 1, cancel button at 2.
     * addMoreItems relies on this order when it inserts its row at index 1.
     */
    private void initLayout(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.white));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);

        //分享
        shareList = new RecyclerView(context);
        // The decoration supplies the horizontal spacing between items; without it adjacent icons
        // would sit edge to edge.
        shareList.addItemDecoration(new SpaceItemDecoration());
        // Horizontal and not reversed, so items run left to right and the row scrolls sideways
        // once they exceed the panel width.
        shareList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = listMargin;
        layoutParams.bottomMargin = listMargin;
        shareList.setLayoutParams(layoutParams);
        addView(shareList);

        //分割线
        ImageView lineView = new ImageView(context);
        lineView.setImageDrawable(getResources().getDrawable(R.drawable.line_divider));
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Height is in pixels, not dp, so the divider is one device pixel thick at any screen
        // density.
        layoutParams.height = 1;
        lineView.setLayoutParams(layoutParams);
        addView(lineView);

        //取消
        TextView cancelView = new TextView(context);
        cancelView.setText("取消");
        cancelView.setTextColor(getResources().getColor(R.color.em_skin_color_16_1_whitemode));
        // Horizontal padding is 10dp and vertical padding is 15dp, which gives the cancel button
        // its tap height.
        cancelView.setPadding(innerPadding, sidePadding, innerPadding, sidePadding);
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setTextSize(16);
        cancelView.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_cancel_bg_selector_whitemode));
        // Only forwards to the cancel listener; nothing here hides or removes the panel, and a
        // missing listener makes the tap do nothing.
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelClickListener != null) {
                    cancelClickListener.onCancel();
                }
            }
        });

        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        cancelView.setLayoutParams(layoutParams);
        addView(cancelView);
    }

    /**
     * Replaces the first row's adapter on each call, so a second call discards the earlier items
     * rather than appending. The array order is the display order.
     */
    public void addShareItems(@NonNull int[] items) {
        shareList.setAdapter(new ShareItemAdapter(items));
    }

    /**
     * Null or empty input returns without adding any view. Otherwise a new row is created and
     * inserted at index 1, after the first row and before the divider. Each further call inserts
     * another row at the same index and pushes earlier ones down. The first row's 20dp bottom
     * margin plus this row's 10dp top margin leaves 30dp between the two rows.
     */
    public void addMoreItems(@NonNull int[] items) {
        if (items == null || items.length == 0) {
            return;
        }
        // Uses getContext() because, unlike initLayout, this method receives no context parameter.
        moreList = new RecyclerView(getContext());
        moreList.addItemDecoration(new SpaceItemDecoration());
        moreList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = innerPadding;
        layoutParams.bottomMargin = listMargin;
        moreList.setLayoutParams(layoutParams);
        addView(moreList, 1);

        moreList.setAdapter(new ShareItemAdapter(items));
    }

    /**
     * The index follows LinearLayout child order. After the constructor, 0 is the first row, 1 the
     * divider and 2 the cancel button. A row added by addMoreItems shifts the divider and cancel
     * button up by one. A null view is ignored.
     */
    public void addCustomView(View view, int index) {
        if (view != null) {
            addView(view, index);
        }
    }

    /**
     * Receives the SHARE_ITEM_* constant of the tapped item, as it appeared in the array given to
     * addShareItems or addMoreItems.
     */
    public interface OnShareItemClickListener {
        void onShareItemClick(int type);
    }

    /**
     * Called only from the cancel button's click handler.
     */
    public interface OnShareCancelClickListener {
        void onCancel();
    }

    /**
     * Both listeners are read at click time rather than at bind time, so a listener set after the
     * rows are filled still receives clicks.
     */
    private OnShareItemClickListener shareItemClickListener;
    private OnShareCancelClickListener cancelClickListener;

    public void setOnShareItemClickListener(OnShareItemClickListener listener) {
        this.shareItemClickListener = listener;
    }

    public void setOnShareCancelClickListener(OnShareCancelClickListener listener) {
        this.cancelClickListener = listener;
    }

    /**
     * Every item gets sidePadding (15dp) on its right. Only the item at adapter position 0 also
     * gets 15dp on its left. A row of three items therefore reads 15, item, 15, item, 15, item,
     * 15, and gaps never double up between neighbours.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = sidePadding;
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = sidePadding;
            } else {
                outRect.left = 0;
            }
        }
    }

    /**
     * Bridges RecyclerView's raw adapter callbacks to CachedViewHolder. onCreateViewHolder always
     * builds a CachedViewHolder, which is why the cast in onBindViewHolder holds. Binding is
     * delegated per item id to the outer bindItemView.
     */
    private class ShareItemAdapter extends RecyclerView.Adapter {

        /**
         * The caller's array, kept as given; each element becomes one list item, and its length is
         * the item count.
         */
        private int[] items;

        public ShareItemAdapter(int[] items) {
            this.items = items;
        }

        public CachedViewHolder createHolder(ViewGroup parent, int viewType) {
            return new CachedViewHolder(createItemView(parent.getContext()));
        }

        public void bindHolder(CachedViewHolder holder, int position) {
            // Passes the id stored at this position, not the position itself, so bindItemView's
            // switch sees the SHARE_ITEM_* constant.
            bindItemView(holder, items[position]);
        }

        @Override
        public int getItemCount() {
            return items.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((CachedViewHolder) holder, position);
        }
    }

    /**
     * Sets the label and icon for one id and attaches a click that reports that id. Labels come
     * either from string resources or from inline text. An id with no case, such as 4 or 11, sets
     * no text and clears the image. Rows recycle their views, so the click listener is replaced on
     * every bind and a reused view reports its current id.
     */
    public void bindItemView(CachedViewHolder holder, final int type) {
        TextView textView = (TextView) holder.findViewCached(R.id.text);
        ImageView imageView = (ImageView) holder.findViewCached(R.id.image);
        // If the inflated item layout lacks either child, the view gets no label, no icon and no
        // click handler.
        if (textView == null || imageView == null) {
            return;
        }
        Drawable drawable = null;
        // Each case picks exactly one drawable, and some ids share an icon: MORE and SYSTEMSHARE
        // both use ic_share_more, and EDIT and PUBLISH_POST both use ic_share_edit.
        switch (type) {
            case SHARE_ITEM_ID_MORE:// 更多
                textView.setText(R.string.shares_text_more);
                drawable = getResources().getDrawable(R.drawable.ic_share_more);
                break;
            case SHARE_ITEM_ID_WX_FRIENDS:// 微信好友
                textView.setText(R.string.shares_text_wx);
                drawable = getResources().getDrawable(R.drawable.ic_share_wechat);
                break;
            case SHARE_ITEM_ID_WX_PYQ:// 微信朋友圈
                textView.setText(R.string.shares_text_wxpyq);
                drawable = getResources().getDrawable(R.drawable.ic_share_friends);
                break;
            case SHARE_ITEM_ID_WB_SINA:// 新浪微博
                textView.setText(R.string.shares_text_sinawb);
                drawable = getResources().getDrawable(R.drawable.ic_share_sina);
                break;
            case SHARE_ITEM_ID_QQ_FRIENDS:// QQ好友
                textView.setText(R.string.shares_text_qq_friend);
                drawable = getResources().getDrawable(R.drawable.ic_share_qq);
                break;
            case SHARE_ITEM_ID_QQ_QZONE:// QQ空间
                textView.setText(R.string.shares_text_qq_qzone);
                drawable = getResources().getDrawable(R.drawable.ic_share_qq_zone);
                break;
            case SHARE_ITEM_ID_MESSAGE:// 短信
                textView.setText(R.string.shares_text_message);
                drawable = getResources().getDrawable(R.drawable.ic_share_message);
                break;
            case SHARE_ITEM_ID_EMAIL:// 邮箱
                textView.setText(R.string.shares_text_email);
                drawable = getResources().getDrawable(R.drawable.ic_share_email);
                break;
            case SHARE_ITEM_ID_HOMEPAGE:// 首页
                textView.setText(R.string.shares_text_homepage);
                drawable = getResources().getDrawable(R.drawable.ic_share_home_page);
                break;
            case SHARE_ITEM_ID_DISCUSS:// 讨论
                textView.setText(R.string.shares_text_discuss);
                drawable = getResources().getDrawable(R.drawable.ic_share_home_page);
                break;
            case SHARE_ITEM_DOWNLOAD_IMAGE:// 下载
                textView.setText("保存");
                drawable = getResources().getDrawable(R.drawable.ic_share_download);
                break;
            case SHARE_ITEM_RECORDER_SCREEN:// 录屏
                textView.setText("录屏");
                drawable = getResources().getDrawable(R.drawable.ic_share_video);
                break;
            case SHARE_ITEM_ID_COLLECT:// 收藏
                textView.setText(R.string.shares_text_collect);
                drawable = getResources().getDrawable(R.drawable.ic_share_collect);
                break;
            case SHARE_ITEM_ID_CANCEL_COLLECT:// 取消收藏
                textView.setText(R.string.shares_text_cancel_collect);
                drawable = getResources().getDrawable(R.drawable.ic_share_cancel_collect);
                break;
            case SHARE_ITEM_ID_FONT:// 字号
                textView.setText(R.string.shares_text_font);
                drawable = getResources().getDrawable(R.drawable.ic_share_font);
                break;
            case SHARE_ITEM_ID_SKIN:// 换肤
                textView.setText(R.string.shares_text_skin);
                drawable = getResources().getDrawable(R.drawable.ic_share_reskin);
                break;
            case SHARE_ITEM_ID_REPORT:// 举报
                textView.setText(R.string.shares_text_report);
                drawable = getResources().getDrawable(R.drawable.ic_share_report);
                break;
            case SHARE_ITEM_ID_REFRESH:// 刷新
                textView.setText(R.string.shares_text_refresh);
                drawable = getResources().getDrawable(R.drawable.ic_share_refresh);
                break;
            case SHARE_ITEM_ID_LOOK_AUTHOR:// 只看楼主
                textView.setText(R.string.shares_text_look_author);
                drawable = getResources().getDrawable(R.drawable.ic_share_author);
                break;
            case SHARE_ITEM_ID_LOOK_ALL:// 查看所有评论
                textView.setText(R.string.shares_text_look_all);
                drawable = getResources().getDrawable(R.drawable.ic_share_all);
                break;
            case SHARE_ITEM_ID_CLOSE_COMMENT:// 关闭评论
                textView.setText(R.string.shares_text_open_comment);
                drawable = getResources().getDrawable(R.drawable.ic_share_close_comment);
                break;
            case SHARE_ITEM_ID_OPEN_COMMENT:// 打开评论
                textView.setText(R.string.shares_text_close_comment);
                drawable = getResources().getDrawable(R.drawable.ic_share_open_comment);
                break;
            case SHARE_ITEM_ID_EDIT:// 编辑
                textView.setText(R.string.shares_text_edit);
                drawable = getResources().getDrawable(R.drawable.ic_share_edit);
                break;
            case SHARE_ITEM_ID_DELETE:// 删除
                textView.setText(R.string.shares_text_delete);
                drawable = getResources().getDrawable(R.drawable.ic_share_delete);
                break;
            case SHARE_ITEM_ID_READ:// 设为已读
                textView.setText(R.string.shares_text_read);
                drawable = getResources().getDrawable(R.drawable.ic_share_read);
                break;
            case SHARE_ITEM_ID_UNREAD:// 设为未读
                textView.setText(R.string.shares_text_unread);
                drawable = getResources().getDrawable(R.drawable.ic_share_unread);
                break;
            case SHARE_ITEM_ID_SYSTEMSHARE:// 系统分享日志
                textView.setText("系统分享日志");
                drawable = getResources().getDrawable(R.drawable.ic_share_more);
                break;
            case SHARE_ITEM_ID_PUBLISH_POST://发帖
                textView.setText("发帖");
                drawable = getResources().getDrawable(R.drawable.ic_share_edit);
                break;
            case SHARE_ITEM_ID_PUBLISH_CFH:// 发长文
                textView.setText("发长文");
                drawable = getResources().getDrawable(R.drawable.ic_share_publish_cfh);
                break;
            case SHARE_ITEM_ID_DRAFT:
                textView.setText("我的草稿");
                drawable = getResources().getDrawable(R.drawable.ic_share_draft);
                break;
            /* 自定义Item*/
            case SHARE_ITEM_ID_NO_POST:// 帖子不见了
                textView.setText("帖子不见了");
                drawable = getResources().getDrawable(R.drawable.ic_share_no_post);
                break;
            case SHARE_ITEM_ID_POST_BLOG:// 发博客
                textView.setText("发博客");
                drawable = getResources().getDrawable(R.drawable.ic_share_publish_post_blog);
                break;
            case SHARE_ITEM_ID_SHIELD:// 屏蔽
                textView.setText("屏蔽");
                drawable = getResources().getDrawable(R.drawable.ic_share_shield);
                break;
            case SHARE_ITEM_ID_CANCEL_SHIELD:// 取消屏蔽
                textView.setText("取消屏蔽");
                drawable = getResources().getDrawable(R.drawable.ic_share_cancel_shield);
                break;
            case SHARE_ITEM_ID_CARD://生成卡片
                textView.setText("生成卡片");
                drawable = getResources().getDrawable(R.drawable.ic_share_card);
                break;
            case SHARE_ITEM_ID_BROWSER:// 浏览器打开
                textView.setText("浏览器打开");
                drawable = getResources().getDrawable(R.drawable.ic_share_browser);
                break;
            case SHARE_ITEM_ID_ACCOUNT_SET://账号设置
                textView.setText("账号设置");
                drawable = getResources().getDrawable(R.drawable.ic_share_account_set);
                break;
            case SHARE_FLOAT_WINDOW://浮窗
                textView.setText("浮窗");
                drawable = getResources().getDrawable(R.drawable.ic_share_read_float_window);
                break;
            case SHARE_CANCEL_FLOAT_WINDOW://取消浮窗
                textView.setText("取消浮窗");
                drawable = getResources().getDrawable(R.drawable.ic_share_cancel_read_float_window);
                break;
            case SHARE_ITEM_REPLY_MANAGER://回复管理
                textView.setText("评论管理");
                drawable = getResources().getDrawable(R.drawable.ic_reply_manager_window);
                break;
            default:
                break;
        }
        // Runs after the switch for every id, so an unmatched id ends with a null image.
        imageView.setImageDrawable(drawable);
        // type is final so the anonymous listener can capture it. The new listener overwrites the
        // one left from the view's previous position.
        holder.getItemView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareItemClickListener != null) {
                    shareItemClickListener.onShareItemClick(type);
                }
            }
        });
    }

    /**
     * Inflated without a parent; the RecyclerView attaches the returned view itself.
     */
    @NonNull
    private View createItemView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.base_item_share, null);
    }
}
