/*
 * Binds a question-and-answer recommendation item onto the text layout that TextContentBinder
 * provides. The base class draws the title, stock row, source label, comment count and tap
 * handling by calling the overrides here, and each override reads fields from the item's itemData
 * cast to TypeAskDongMi. fillItem then adds the answer line on top. Every method therefore
 * requires itemData to be a TypeAskDongMi, or the cast throws ClassCastException.
 */
package com.elveza.android.module.launcher.internal.home.renew.dynamic.recommend.binder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.module.launcher.internal.home.StockHighlightHelper;
import com.elveza.android.module.launcher.internal.home.renew.a.NewsRouter;
import com.elveza.android.util.CollectionUtils;
import com.elveza.sdk.home.bean.dynamic.HomeRecommendItem;
import com.elveza.sdk.home.bean.dynamic.TypeAskDongMi;
import com.elveza.service.news.bean.News7x24HQData;

import java.util.HashMap;

public class AskDongMiItemBinder extends TextContentBinder<HomeRecommendItem> {

    public AskDongMiItemBinder(HashMap<String, News7x24HQData> newsByStockCode) {
        super(newsByStockCode);
    }

    @Override
    public void fillItem(ItemViewHolder holder, HomeRecommendItem item, int position) {
        // The base bind must run first because it fills the shared views; this method only adds
        // the answer line afterwards.
        super.fillItem(holder, item, position);
        final TypeAskDongMi data = (TypeAskDongMi) item.itemData;
        TextView view = (TextView) holder.findViewCached(R.id.dongmi_answer);
        // Only the first answer is shown, behind a fixed label. An empty list, as judged by
        // CollectionUtils.isEmpty, hides the view, so text from an earlier bind does not stay on
        // screen.
        if (!CollectionUtils.isEmpty(data.answerList)) {
            view.setVisibility(View.VISIBLE);
            view.setText("董秘：" + data.answerList.get(0).answerContent);
        } else {
            view.setVisibility(View.GONE);
        }
        StockHighlightHelper.applyValueColor(view, item.infoCode);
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
    public void onItemClick(View view, HomeRecommendItem item) {
        NewsRouter.openGubaPost(((TypeAskDongMi) item.itemData).postId);
    }

    @Override
    public boolean hasStock(HomeRecommendItem item) {
        TypeAskDongMi data = ((TypeAskDongMi) item.itemData);
        // The stock row needs both a code and a name. If either is empty, hasStock is false and
        // the base class hides the row.
        return !TextUtils.isEmpty(data.getSecurityCode()) && !TextUtils.isEmpty(data.getSecurityName());
    }

    @Override
    public void onStockClick(View view, HomeRecommendItem item) {
        TypeAskDongMi data = ((TypeAskDongMi) item.itemData);
        NewsRouter.openStockActivity(view, data.getMarket(), data.getSecurityCode());
    }

    @Override
    public String getSecurityName(HomeRecommendItem item) {
        return ((TypeAskDongMi) item.itemData).getSecurityName();
    }

    @Override
    public String getSourceName() {
        return "问董秘";
    }
}
