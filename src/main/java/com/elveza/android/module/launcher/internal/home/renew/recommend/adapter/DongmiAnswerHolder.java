/*
 * Binds a TypeAskDongMi question into the text recommendation row. It gives the
 * TextRecommendAdapter base the title, comment count, stock and source text through overridden
 * getters, then adds a line with the first answer. onItemClick opens the post by postId, and
 * onStockClick opens the stock page by market and security code.
 */
package com.elveza.android.module.launcher.internal.home.renew.recommend.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.module.launcher.internal.home.StockHighlightHelper;
import com.elveza.android.module.launcher.internal.home.renew.a.NewsRouter;
import com.elveza.android.module.launcher.internal.home.renew.recommend.ItemClickListener;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.sdk.home.bean.dynamic.HomeRecommendItem;
import com.elveza.sdk.home.bean.dynamic.TypeAskDongMi;

import java.util.HashMap;

public class DongmiAnswerHolder extends TextRecommendAdapter {
    @Override
    public void bindData(ItemViewHolder holder, Object data, int pos) {
        bindContent(holder, (HomeRecommendItem) data, pos);
    }

    public DongmiAnswerHolder(ItemClickListener listener, HashMap map) {
        super(listener, map);
    }

    @Override
    public void bindContent(ItemViewHolder holder, HomeRecommendItem item, int position) {
        // The base binding runs first, so the answer text and color set below are applied after
        // it.
        super.bindContent(holder, item, position);

        TypeAskDongMi dongmiItem = (TypeAskDongMi) item.itemData;

        TextView answerView = (TextView) holder.findViewCached(R.id.dongmi_answer);
        // Only the first answer is shown, prefixed with "董秘："; an empty list hides the view.
        if (!CollectionUtils.isEmpty(dongmiItem.answerList)) {
            answerView.setVisibility(View.VISIBLE);
            answerView.setText("董秘：" + dongmiItem.answerList.get(0).answerContent);
        } else {
            answerView.setVisibility(View.GONE);
        }

        // The answer is colored by item.infoCode, not by the question's postId.
        StockHighlightHelper.applyValueColor(answerView, item.infoCode);
    }

    @Override
    public String getTitle(HomeRecommendItem item) {
        return ((TypeAskDongMi) item.itemData).questionContent;
    }

    @Override
    public int getCommentCount(HomeRecommendItem item) {
        return ((TypeAskDongMi) item.itemData).commentCount;
    }

    @Override
    public void onItemClick(View itemView, HomeRecommendItem item) {
        TypeAskDongMi investItem = (TypeAskDongMi) item.itemData;
        NewsRouter.openGubaPost(investItem.postId);
    }

    @Override
    public boolean hasStock(HomeRecommendItem item) {
        TypeAskDongMi investItem = (TypeAskDongMi) item.itemData;
        // The item counts as having a stock only when both the code and the name are non-empty.
        return !TextUtils.isEmpty(investItem.getSecurityCode()) && !TextUtils.isEmpty(investItem.getSecurityName());
    }

    @Override
    public void onStockClick(View v, HomeRecommendItem item) {
        TypeAskDongMi investItem = (TypeAskDongMi) item.itemData;
        NewsRouter.openStockActivity(v, investItem.getMarket(), investItem.getSecurityCode());
    }

    @Override
    public String getDisplayName(HomeRecommendItem item) {
        return ((TypeAskDongMi) item.itemData).getSecurityName();
    }

    @Override
    public String getSourceText() {
        return "问董秘";
    }
}
