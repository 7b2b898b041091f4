/*
 * Binds question-and-answer rows whose itemData is a TypeAskDongMi, on top of the common binding
 * done by BaseDynamicHolder. The question becomes the title, and the first answer, if any, is
 * shown beneath it with a "董秘：" prefix and coloured by the row's infoCode. Row clicks open the
 * related post through postId. Stock clicks open the stock page from the item's market and
 * security code. The other overrides feed comment count, update time, stock name and the fixed
 * source label to the base binding.
 */
package com.elveza.android.module.launcher.internal.home.renew.dynamic.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.module.launcher.internal.home.StockHighlightHelper;
import com.elveza.android.module.launcher.internal.home.renew.a.NewsRouter;
import com.elveza.android.util.CollectionUtils;
import com.elveza.sdk.home.bean.dynamic.HomeFollowItem;
import com.elveza.sdk.home.bean.dynamic.TypeAskDongMi;
import com.elveza.service.news.bean.News7x24HQData;

import java.util.HashMap;

public class AskDongMiItemAdapter extends BaseDynamicHolder {

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        bindItem(holder, (HomeFollowItem) data, position);
    }

    public AskDongMiItemAdapter(HashMap<String, News7x24HQData> news7x24Map) {
        super(news7x24Map);
    }

    @Override
    public void bindItem(ItemViewHolder holder, HomeFollowItem item, int position) {
        super.bindItem(holder, item, position);
        // The cast assumes this adapter is used only for rows whose itemData is a TypeAskDongMi.
        TypeAskDongMi dongMi = (TypeAskDongMi) item.itemData;

        TextView tvAnswer = holder.findViewCached(R.id.dongmi_answer);
        // Only the first answer is shown. The view is hidden when there is none, so a recycled row
        // does not keep an earlier answer.
        if (!CollectionUtils.isEmpty(dongMi.answerList)) {
            tvAnswer.setVisibility(View.VISIBLE);
            tvAnswer.setText("董秘：" + dongMi.answerList.get(0).answerContent);
        } else {
            tvAnswer.setVisibility(View.GONE);
        }
        // Coloured by infoCode, the same key used to mark a row as highlighted when it is clicked.
        StockHighlightHelper.applyValueColor(tvAnswer, item.infoCode);
    }

    @Override
    public String getTitle(HomeFollowItem item) {
        return ((TypeAskDongMi) item.itemData).questionContent;
    }

    @Override
    public int getCommentCount(HomeFollowItem item) {
        return ((TypeAskDongMi) item.itemData).commentCount;
    }

    @Override
    public void onItemClick(View view, HomeFollowItem item) {
        TypeAskDongMi dongMi = (TypeAskDongMi) item.itemData;
        NewsRouter.openGubaPost(dongMi.postId);
    }

    @Override
    public boolean hasStockInfo(HomeFollowItem item) {
        TypeAskDongMi dongMi = (TypeAskDongMi) item.itemData;
        // Stock info counts as present only when both the security code and the name are
        // non-empty.
        return !TextUtils.isEmpty(dongMi.getSecurityCode())
                && !TextUtils.isEmpty(dongMi.getSecurityName());
    }

    @Override
    public void onStockClick(View view, HomeFollowItem item) {
        TypeAskDongMi dongMi = (TypeAskDongMi) item.itemData;
        NewsRouter.openStockActivity(view, dongMi.getMarket(), dongMi.getSecurityCode());
    }

    @Override
    public long getUpdateTime(HomeFollowItem item) {
        return ((TypeAskDongMi) item.itemData).updateTime;
    }

    @Override
    public String getStockName(HomeFollowItem item) {
        return ((TypeAskDongMi) item.itemData).getSecurityName();
    }

    @Override
    public String getSourceName() {
        return "问董秘";
    }
}
