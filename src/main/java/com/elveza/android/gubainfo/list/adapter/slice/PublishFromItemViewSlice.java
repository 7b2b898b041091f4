/*
 * Shows a "发表于：" line naming the stock bar a post belongs to, and opens that bar's home page when
 * tapped. Binding reads the hosting fragment from the holder's context map, and that fragment
 * decides which replace span styles the bar name. The line is hidden when there is no bar name or
 * the article's stock name is flagged gray. The click handler reads the same article again at tap
 * time, and for a referred post it navigates to the source post's bar.
 */
package com.elveza.android.gubainfo.list.adapter.slice;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.list.fragment.GubaCFHPostListFragment;
import com.elveza.android.gubainfo.list.fragment.GubaHotPostListFragment;
import com.elveza.android.gubainfo.list.fragment.GubaPostListFragment;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.text.span.AtReplaceSpan;
import com.elveza.android.gubainfo.text.span.MyReplaceSpan;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.content.slice.ItemViewSlice;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.msg.list.GubaAtMeListFragment;

/**
 * 帖子列表“来自xxx”的slice
 */
public class PublishFromItemViewSlice extends ItemViewSlice<PostArticleVo> {
    /**
     * All constructors chain down to the three-argument form, with null attributes and a default
     * style of 0.
     */
    public PublishFromItemViewSlice(@NonNull Context context) {
        this(context, null);
    }

    public PublishFromItemViewSlice(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublishFromItemViewSlice(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_slice_list_article_publish_from;
    }

    @Override
    protected void onBindData(@NonNull ItemViewHolder holder, PostArticleVo data, int position) {
        // The fragment stored under $thisFragment picks the span style below. If it is absent,
        // instanceof is false for every check and the last else branch applies.
        Fragment fragment = holder.getContextMap().get(PostItemBindHelper.$thisFragment);
        final PostArticle sourceData = data.getSourceData();
        final String stockBarName = sourceData.getStockBarNameFormat();

        // The slice's root view is itself the TextView, so getView() without an id is cast
        // directly.
        TextView tv_publish_from = (TextView) getView();
        if (TextUtils.isEmpty(stockBarName) || sourceData.getStockNameGray()) {
            tv_publish_from.setVisibility(View.GONE);
        } else {
            String publishStockString = "发表于：" + stockBarName;
            SpannableString spannable = new SpannableString(publishStockString);
            // 4 is the length of the "发表于：" prefix, so the span covers only the bar name. For a
            // 6-character name the string has 10 characters and the span runs from 4 to 10.
            int staticLength = 4;
            int substringLength = publishStockString.length();

            Object span;
            // The three post-list fragments get MyReplaceSpan with false. The at-me list gets
            // AtReplaceSpan with true. Any other host gets MyReplaceSpan with true.
            if (fragment instanceof GubaPostListFragment
                    || fragment instanceof GubaCFHPostListFragment
                    || fragment instanceof GubaHotPostListFragment) {
                span = new MyReplaceSpan(stockBarName, false);
            } else if (fragment instanceof GubaAtMeListFragment) {
                span = new AtReplaceSpan(getContext(), stockBarName, true);
            } else {
                span = new MyReplaceSpan(stockBarName, true);
            }
            // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the name is not added to
            // the span.
            spannable.setSpan(span, staticLength, substringLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_publish_from.setText(spannable);
            tv_publish_from.setVisibility(View.VISIBLE);
            // The item view's context is captured here for the click listener, which may run long
            // after binding.
            final Context context = holder.itemView.getContext();
            tv_publish_from.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing opens if there is no post guba or if the gray flag is set when the
                    // view is tapped.
                    Guba post_guba = sourceData.getPost_guba();
                    if (post_guba == null) {
                        return;
                    }

                    if (sourceData.getStockNameGray()) {
                        return;
                    }

                    // For a referred post the source post's guba is used instead. It may be null,
                    // and then the tap does nothing.
                    if (post_guba.isRefer()) {
                        post_guba = sourceData.getSource_post_guba();
                    }
                    if (post_guba != null) {
                        StartActivityUtils.startStockHome(context, post_guba);
                    }
                }
            });
        }
    }
}
