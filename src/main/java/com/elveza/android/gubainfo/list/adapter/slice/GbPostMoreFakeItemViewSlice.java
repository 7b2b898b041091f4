/*
 * Builds a one-TextView card that, for a flagged post, offers to expand a group of posts and shows
 * how many more there are. The group is the fake-data list or the checked-data list, as
 * PostArticleUtils classifies the source post. Shared state comes through the holder's context
 * map: a PostFakeData holding both lists and their unfold flags, plus an optional click listener.
 * A click marks the matching list unfolded, clears the item's show flag, then hands the click on
 * to that listener.
 */
package com.elveza.android.gubainfo.list.adapter.slice;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.content.R;
import com.elveza.android.data.DataKey;
import com.elveza.android.gubainfo.list.bean.PostFakeData;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.lib.content.slice.ItemViewSlice;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;

import java.util.List;
import java.util.Locale;

/**
 * 股吧帖子列表“查看更多假数据”
 */
public class GbPostMoreFakeItemViewSlice extends ItemViewSlice<PostArticleVo> {

    /**
     * Keys for the holder's context map. Neither value is put here, so binding relies on whoever
     * fills the map.
     */
    public static final DataKey<PostFakeData> $postFakeData = DataKey.of("$postFakeData");
    public static final DataKey<View.OnClickListener> $moreClickListener = DataKey.of("$moreClickListener");

    public GbPostMoreFakeItemViewSlice(Context context) {
        super(context);
    }

    public GbPostMoreFakeItemViewSlice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateView(ViewGroup parent, LayoutInflater inflater) {
        TextView text = new TextView(parent.getContext());
        text.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_17_1));
        text.setBackgroundDrawable(
                DrawableUtils.createRoundRect(4, SkinColors.getSkinColor(R.color.em_skin_color_6_1)));
        text.setHeight(ScreenUtils.dpToPx(38));
        text.setGravity(Gravity.CENTER_VERTICAL);
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set to 8 by
        // 6 dp first. The SRC_ATOP filter tints the arrow with the text color.
        Drawable drawable = getResources().getDrawable(R.drawable.gb_arrow_down);
        drawable.setBounds(0, 0, ScreenUtils.dpToPx(8), ScreenUtils.dpToPx(6));
        drawable.setColorFilter(SkinColors.getSkinColor(R.color.em_skin_color_17_1), PorterDuff.Mode.SRC_ATOP);
        text.setCompoundDrawables(null, null, drawable, null);
        text.setPadding(ScreenUtils.dpToPx(12), 0, ScreenUtils.dpToPx(12), 0);
        return text;
    }

    @Override
    protected int onGetLayoutId() {
        // No layout resource is given; the card is the TextView built in onCreateView.
        return 0;
    }

    @Override
    protected void onBindData(final ItemViewHolder holder, final PostArticleVo data, int pos) {
        // The card stays hidden unless the item asks for it, a PostFakeData sits in the context
        // map, and the item has source data.
        if (!data.isShowFakeMore()) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        final PostFakeData postFakeData = holder.getContextMap().get($postFakeData);
        if (postFakeData == null) {
            setVisibility(View.GONE);
            return;
        }

        final PostArticle sourceData = data.getSourceData();
        if (sourceData == null) {
            setVisibility(View.GONE);
            return;
        }

        final TextView text = (TextView) getView();
        if (PostArticleUtils.isFakeData(sourceData)) {
            final List<PostArticleVo> fakeList = postFakeData.getFakeList();
            if (fakeList != null && fakeList.size() > 1) {
                // One entry of the list is left out of the count, so a list of 4 reads (3). With
                // one entry or none, the text is not set here.
                text.setText(String.format(Locale.CHINA, "查看更多审核状态内容（%d）", fakeList.size() - 1));
            }
        } else if (PostArticleUtils.isCheckedData(sourceData)) {
            final List<PostArticleVo> checkedList = postFakeData.getCheckedList();
            if (checkedList != null && checkedList.size() > 1) {
                text.setText(String.format(Locale.CHINA, "查看更多内容（%d）", checkedList.size() - 1));
            }
        } else {
            setVisibility(View.GONE);
        }

        // The listener captures this bind's sourceData, postFakeData and data, and each bind
        // replaces it.
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PostArticleUtils.isFakeData(sourceData)) {
                    postFakeData.setFakeListUnfold(true);
                } else if (PostArticleUtils.isCheckedData(sourceData)) {
                    postFakeData.setCheckedListUnfold(true);
                }
                // The unfold flag and the cleared show flag are set before the outer listener
                // runs, so anything it triggers already sees the new state.
                data.setShowFakeMore(false);
                View.OnClickListener listener = holder.getContextMap().get($moreClickListener);
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
