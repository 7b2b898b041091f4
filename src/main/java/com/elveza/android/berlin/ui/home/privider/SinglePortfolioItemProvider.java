/*
 * Binds a news-layout card for a portfolio or a stock contest entry, chosen by InfoTypes.isContest
 * on the item's info type. The same flag picks the title prefix, the analytics event name, and
 * which PortfolioNavigator intent a tap launches with the item's zjzh value. The return rate is
 * coloured and formatted by HomeModuleHelper.
 */
package com.elveza.android.berlin.ui.home.privider;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.CardPositions;
import com.elveza.android.berlin.ui.home.HomeModuleHelper;
import com.elveza.android.berlin.ui.home.ItemActionListener;
import com.elveza.android.logevent.AnalyticsLogger;
import com.elveza.android.portfolio.PortfolioNavigator;
import com.elveza.sdk.home.InfoTypes;
import com.elveza.sdk.home.bean.PortfolioStyleItem;

public class SinglePortfolioItemProvider extends ClosableItemProvider<PortfolioStyleItem> {

    public SinglePortfolioItemProvider(ItemActionListener<? super PortfolioStyleItem> closeActionListener) {
        super(closeActionListener);
    }

    @Override
    int getLayoutId() {
        return R.layout.item_home_recycler_news;
    }

    @Override
    protected void onBindViewHolder(CommonViewHolder viewHolder, final PortfolioStyleItem item) {
        super.onBindViewHolder(viewHolder, item);
        // Brief and ratio are hidden together when totalRate is empty; the label is hidden when
        // its own text is empty.
        viewHolder.setVisible(R.id.brief, !TextUtils.isEmpty(item.getTotalRate()))
                .setVisible(R.id.ratio, !TextUtils.isEmpty(item.getTotalRate()))
                .setVisible(R.id.label, !TextUtils.isEmpty(item.getLabel()));
        final boolean contest = InfoTypes.isContest(item.getInfoType());
        StringBuilder title = new StringBuilder();
        // Example: a contest item with zuheName A, mmbz B and stkName C gets the title "炒股大赛: A B
        // C", with the three parts joined by single spaces.
        title.append(contest ? "炒股大赛: " : "模拟组合: ")
                .append(item.getZuheName()).append(" ")
                .append(item.getMmbz()).append(" ")
                .append(item.getStkName());

        viewHolder.setText(R.id.brief, "收益率")
                .setText(R.id.news_title, title.toString())
                .setText(R.id.label, item.getLabel());

        TextView textView = viewHolder.getView(R.id.ratio);
        HomeModuleHelper.setRateColor(textView, item.getTotalRate());
        textView.setText(HomeModuleHelper.formatRate(item.getTotalRate()));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View itemView) {
                // Read at click time, so the analytics position and card position match where the
                // card is when tapped.
                int position = viewHolder.getAdapterPosition();
                if(contest){
                    AnalyticsLogger.log("information", "contest.message",
                            position, CardPositions.getCardPosition(position));
                    itemView.getContext().startActivity(PortfolioNavigator.getContestIntent(item.getZjzh()));
                }else{
                    AnalyticsLogger.log("information", "portfolio.message",
                            position, CardPositions.getCardPosition(position));
                    itemView.getContext().startActivity(PortfolioNavigator.getPortfolioIntent(item.getZjzh()));
                }
            }
        });
    }
}
