/*
 * Binds one child reply shown under a root reply in the multi-level reply list. Post, sort and
 * permission values come from the holder's shared context map. The text is capped at five lines
 * with a " …   展开" suffix; tapping it expands the text and records that on the bean, so a recycled
 * holder rebinds expanded. Padding, margins and the arrow depend on the item's position type, and
 * tapping the row opens the reply detail screen, either at this reply or, for the view-more row,
 * with no target reply.
 */
package com.elveza.android.gubainfo.replylist.multilevel.adapter.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.replylist.multilevel.bean.MultiChildReplyVo;
import com.elveza.android.gubainfo.replylist.multilevel.fragment.MultiReplyListFragment;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ScreenUtils;

import java.util.Map;

public class MultiChildReplyItemViewAdapter extends ItemViewAdapter<MultiChildReplyVo> {

    /**
     * Pixel sizes converted from dp once at class load and shared by every row; bindData combines
     * them per item type below.
     */
    private static int leftPadding = ScreenUtils.dpToPx(10.0F);
    private static int rightPadding = ScreenUtils.dpToPx(6.0F);
    private static int normalPadding = ScreenUtils.dpToPx(4.0F);
    private static int verticalPadding = ScreenUtils.dpToPx(8.0F);
    private static int topMargin = ScreenUtils.dpToPx(9.0F);
    private static int leftMargin = ScreenUtils.dpToPx(55.0F);
    private static int rightMargin = ScreenUtils.dpToPx(15.0F);

    /**
     * 显示文字宽度重用
     */
    private static int textWidth = 0;

    static {
        // textWidth is computed once here from the screen width minus the content's left margin, a
        // 12 text-size dimension and the 21dp avatar margin, and is not recomputed later, so every
        // bind measures child text against the same width.
        int avatarLeftMargin = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.Dimen_21dp);
        int left = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.guba_reply_list_content_margin_left) + AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.TextSize_12);
        textWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext()) - left - avatarLeftMargin;
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_item_multi_child_reply;
    }

    @Override
    public void bindData(final ItemViewHolder itemViewHolder, final MultiChildReplyVo data, int i) {
        final Context mContext = itemViewHolder.itemView.getContext();
        final String postId = itemViewHolder.getContextMap().get(MultiReplyListFragment.$PostId);
        final int postType = itemViewHolder.getContextMap().get(MultiReplyListFragment.$PostType);
        final int sortType = itemViewHolder.getContextMap().get(MultiReplyListFragment.$SortType);
        final String rootReplyId = data.getRootReplyId() + "";

        final PostArticle postArticle = itemViewHolder.getContextMap().get(MultiReplyListFragment.$PostArticle);
        final Boolean isPlsFromGbList = itemViewHolder.getContextMap().get(MultiReplyListFragment.$IsFromGb);
        final String gbFrom = itemViewHolder.getContextMap().get(MultiReplyListFragment.$GbFrom);

        // Unlike the plain get calls above, these keys fall back to false and -1 when the context
        // map lacks them.
        final boolean deleteReplyAuth = itemViewHolder.getContextMap().getOrDefault(MultiReplyListFragment.$DeleteReplyAuth, false);
        final String authorId = itemViewHolder.getContextMap().get(MultiReplyListFragment.$AuthorId);
        final int replyAuth = itemViewHolder.getContextMap().getOrDefault(MultiReplyListFragment.$ReplyAuth, -1);

        // Delete permission is passed on only when the flag is set and the logged-in user's UID
        // equals the post's author id; an empty author id always yields false.
        final boolean isAuthor = !TextUtils.isEmpty(authorId) && authorId.equals(AccountManager.currentUser.getUID());

        final View vLine = itemViewHolder.findView(R.id.v_line);
        final TextView tvChildContent = itemViewHolder.findView(R.id.tv_child_content);
        final TextView arrowTip = itemViewHolder.findView(R.id.tv_arrow_tip);

        // Rows start at five lines; once the user has expanded this reply, getIsClicked is true
        // and the cap is lifted, so rebinding a recycled holder keeps the full text.
        int maxLines = 5;
        if (data.getIsClicked()) {
            maxLines = Integer.MAX_VALUE;
        }

        tvChildContent.setMaxLines(maxLines);
        //子回复
        tvChildContent.setText(GubaUtils.getPostContent(tvChildContent, data.getChildReplyText(), textWidth, maxLines,
                false, " …   展开", new GubaUtils.SpannableStrListener() {
                    // Tapping the suffix drops the line cap, replaces the truncated text with the
                    // full reply text and marks the bean clicked, so the next bind starts
                    // uncapped.
                    @Override
                    public void onEndClicked(View view) {
                        tvChildContent.setMaxLines(Integer.MAX_VALUE);
                        tvChildContent.setText(data.getChildReplyText(), TextView.BufferType.SPANNABLE);
                        data.setClicked(true);
                    }
                }), TextView.BufferType.SPANNABLE);

        // The params object is edited in place by setMargins and set back on the view after the
        // type branches so the new margins take effect.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvChildContent.getLayoutParams();

        // Only first and only rows get the 9dp top margin and the arrow; the outer edges of a run
        // get 8dp padding instead of 4dp: first has 8 top and 4 bottom, last or more 4 top and 8
        // bottom, only 8 on both, normal 4 on both.
        if (data.getItemType() == MultiChildReplyVo.TYPE_FIRST) {
            tvChildContent.setPadding(leftPadding, verticalPadding, rightPadding, normalPadding);
            layoutParams.setMargins(leftMargin, topMargin, rightMargin, 0);
            arrowTip.setVisibility(View.VISIBLE);

        } else if (data.getItemType() == MultiChildReplyVo.TYPE_LAST || data.getItemType() == MultiChildReplyVo.TYPE_MORE) {
            tvChildContent.setPadding(leftPadding, normalPadding, rightPadding, verticalPadding);
            layoutParams.setMargins(leftMargin, 0, rightMargin, 0);
            arrowTip.setVisibility(View.GONE);


        } else if (data.getItemType() == MultiChildReplyVo.TYPE_ONLY) {
            tvChildContent.setPadding(leftPadding, verticalPadding, rightPadding, verticalPadding);
            layoutParams.setMargins(leftMargin, topMargin, rightMargin, 0);
            arrowTip.setVisibility(View.VISIBLE);


        } else if (data.getItemType() == MultiChildReplyVo.TYPE_NORMAL) {

            tvChildContent.setPadding(leftPadding, normalPadding, rightPadding, normalPadding);
            layoutParams.setMargins(leftMargin, 0, rightMargin, 0);
            arrowTip.setVisibility(View.GONE);
        }
        vLine.setVisibility(View.GONE);
        tvChildContent.setLayoutParams(layoutParams);

        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Share URL and title stay empty strings when getShareInfo returns null, and are
                // passed on to the detail screen either way.
                Map<String, String> shareInfo = GubaUtils.getShareInfo(mContext);
                String url = "";
                String title = "";
                if (shareInfo != null) {
                    url = shareInfo.get("ShareInfo_Article_Url");
                    title = shareInfo.get("ShareInfo_Article_Title");
                }

                // A replyId of -1 marks the view-more row: it sends a tracking event and opens the
                // detail with an empty immediate reply id, while other rows pass their own reply
                // id; both pass the author-only delete permission.
                if (data.getReplyId() == -1) {
                    // "查看更多"条目
                    Tracking.newEvent("gb.pl.viewmore", view).send();
                    String immediateReply = "";
                    StartActivityUtils.startMultiReplyDetailActivity(mContext, postId, postType, rootReplyId, immediateReply,
                            sortType, true, data.getSourceReplyDeleted(), url, title, postArticle, isPlsFromGbList, gbFrom, deleteReplyAuth && isAuthor, authorId, replyAuth);
                } else {
                    StartActivityUtils.startMultiReplyDetailActivity(mContext, postId, postType, rootReplyId, data.getReplyId() + "",
                            sortType, true, data.getSourceReplyDeleted(), url, title, postArticle, isPlsFromGbList, gbFrom, deleteReplyAuth && isAuthor, authorId, replyAuth);
                }
            }
        });
    }
}
