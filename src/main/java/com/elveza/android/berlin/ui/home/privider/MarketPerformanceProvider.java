/*
 * Binds the market performance card: a header, a tab strip and a view pager with one SeparatedView
 * page per card. onViewHolderCreated sizes the pager, attaches an empty CardPagerAdapter, links
 * the tabs to it and stores a TabSelectHelper as a tag on the tab layout. onBindViewHolder hands
 * the item's cards to that adapter and the item to that helper, so onTabSelected later gets the
 * bound data. The same bind restyles each tab through reflection. CardPagerAdapter keeps its own
 * copy of the cards and reuses page views that the pager removes.
 */
package com.elveza.android.berlin.ui.home.privider;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.ItemActionListener;
import com.elveza.android.berlin.ui.home.TabSelectHelper;
import com.elveza.android.berlin.ui.view.SeparatedView;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.ImageLoader;
import com.elveza.sdk.home.bean.MarketPerformanceCardItem;
import com.elveza.sdk.home.bean.MarketPerformanceCardItem.Card;
import com.elveza.sdk.home.bean.MarketPerformanceCardItem.CardItem;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 市场表现
 */
public class MarketPerformanceProvider extends ClosableItemProvider<MarketPerformanceCardItem> implements TabSelectHelper.OnTabSelectListener<MarketPerformanceCardItem> {
    /**
     * Replaced on every onViewHolderCreated. Each helper is also kept as a tag on its holder's
     * tab layout, and onBindViewHolder feeds data to that helper.
     */
    private TabSelectHelper myTabSelectListener;

    public MarketPerformanceProvider(ItemActionListener<? super MarketPerformanceCardItem> listener) {
        super(listener);
    }

    @Override
    protected void onViewHolderCreated(ViewGroup parent, CommonViewHolder holder) {
        super.onViewHolderCreated(parent, holder);
        ViewPager vp = holder.getView(R.id.vp);
        ViewGroup.LayoutParams layoutParams = vp.getLayoutParams();
        // The pager height is 45% of the screen width; a 1080 px wide screen gives 486 px.
        int height = (int) (ScreenUtils.getScreenWidth(vp.getContext()) * 0.45);
        layoutParams.height = height;
        vp.setLayoutParams(layoutParams);
        TabLayout tabLayout = holder.getView(R.id.tab_layout);
        vp.setAdapter(new CardPagerAdapter(vp.getContext(), null));
        // Tab titles come from CardPagerAdapter.getPageTitle, so the tabs follow the cards given
        // to the adapter.
        tabLayout.setupWithViewPager(vp);
        myTabSelectListener = new TabSelectHelper<>(this);
        tabLayout.addOnTabSelectedListener(myTabSelectListener);
        // The helper is stored on the tab layout itself because the field is overwritten for each
        // new holder; binds read it back from this tag.
        tabLayout.setTag(R.id.tab_layout, myTabSelectListener);
    }

    @Override
    protected void onBindViewHolder(CommonViewHolder holder, MarketPerformanceCardItem item) {
        super.onBindViewHolder(holder, item);
        ImageLoader.loadImage(item.getIconUrl(), (ImageView) holder.getView(R.id.icon), R.drawable.icon_card_recommend_market_perform);
        //title
        holder.setText(R.id.tv_title, item.getCardTitle());
        if (!item.isShowTime()) {
            holder.getView(R.id.tv_time).setVisibility(View.GONE);
        } else {
            holder.setText(R.id.tv_time, item.getPublishTime());
            // Drawable alpha runs from 0 to 255, so 178 leaves the time background at about 70%
            // opacity.
            holder.getView(R.id.tv_time).getBackground().setAlpha(178);
        }

        PagerAdapter adapter = ((ViewPager) holder.getView(R.id.vp)).getAdapter();
        if (adapter != null) {
            ((CardPagerAdapter) adapter).setCards(item.getRows());
        }
        ((TabSelectHelper) holder.getView(R.id.tab_layout).getTag(R.id.tab_layout)).setData(item);

        TabLayout tablayout = (TabLayout) holder.getView(R.id.tab_layout);

        try {
            Field mTextViewField;
            // The tab views are taken to be the children of the tab layout's first child. Each one
            // has its private "mTextView" field read through reflection to force a single line,
            // loses its padding and gets 15 dp side margins.
            LinearLayout mTabStrip = (LinearLayout) tablayout.getChildAt(0);
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                View child = mTabStrip.getChildAt(i);
                mTextViewField = child.getClass().getDeclaredField("mTextView");
                mTextViewField.setAccessible(true);
                TextView mTextView = (TextView) mTextViewField.get(child);
                mTextView.setSingleLine();
                child.setPadding(0, 0, 0, 0);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                params.leftMargin = DensityUtil.dp2px(15);
                params.rightMargin = DensityUtil.dp2px(15);
                child.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    int getLayoutId() {
        return R.layout.item_home_recycler_marketpreformance;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab, MarketPerformanceCardItem data) {
        //埋点统计
        int position = tab.getPosition();
        // The position is checked against the card list because a selection can arrive before data
        // is bound or after the rows change. Sub info types other than 3001 and 3002 log nothing.
        if (data != null && data.getRows() != null && position < data.getRows().size()) {
            MarketPerformanceCardItem.Card card = data.getRows().get(position);

            if (card.getSubInfoType() == 3001) {
                EMLogEvent.w((View) null, "jgg.scfg.dfzy");
            } else if (card.getSubInfoType() == 3002) {
                EMLogEvent.w((View) null, "jgg.scfg.kfzy");
            }
        }
    }

    /**
     * The pages are plain LinearLayouts, each holding one SeparatedView. The pager's container
     * owns the attached pages, and pages it removes wait in recycledViews for reuse.
     */
    static class CardPagerAdapter extends PagerAdapter {

        private LinkedList<View> recycledViews = null;
        private List<Card> cards = new LinkedList<>();

        private Context context;

        public CardPagerAdapter(Context context, List<Card> cards) {
            if (cards != null)
                this.cards.addAll(cards);
            recycledViews = new LinkedList<>();
            this.context = context;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return cards.get(position).getTitle();
        }

        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every page makes the pager destroy and recreate all
            // pages after notifyDataSetChanged, so new cards always redraw.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null && object instanceof View) {
                View cachedView = (View) object;
                container.removeView(cachedView);
                // Removed pages are queued here, and instantiateItem takes the oldest one first.
                recycledViews.add(cachedView);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = null;
            CardViewHolder cardViewHolder = null;
            // A new page gets 12 dp margins on the top and both sides with none at the bottom. Its
            // holder is kept as the view's tag, so a recycled page can be refilled without another
            // lookup.
            if (recycledViews.size() == 0) {
                LinearLayout ll = new LinearLayout(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(DensityUtil.dp2px(12), DensityUtil.dp2px(12), DensityUtil.dp2px(12), 0);
                SeparatedView separatedView = new SeparatedView(context);
                ll.addView(separatedView, params);
                itemView = ll;
                cardViewHolder = new CardViewHolder();
                cardViewHolder.separatedView = separatedView;
                cardViewHolder.separatedView.setOnItemClickListener(new SeparatedView.OnSeparatedItemClickListener() {
                    @Override
                    public void onClick(SeparatedView.SeparatedItem item) {
                        // Placeholder blocks ignore clicks. Real ones open the stock by its
                        // security code and log the item name.
                        if (!item.isPlaceholder()) {
                            CustomURL.handle("dfcft://stock?stockcode=" + ((CardItem) item.getData()).getSecurityCode());
                            EMLogEvent.logWithKeyValue(null, "jgg.scfg.bankuai", "BkName", ((CardItem) item.getData()).getName());
                        }
                    }
                });
                itemView.setTag(cardViewHolder);
            } else {
                itemView = recycledViews.removeFirst();
                cardViewHolder = (CardViewHolder) itemView.getTag();
            }
            List<CardItem> cardItems = cards.get(position).getList();
            List<SeparatedView.SeparatedItem> list = new ArrayList<>();
            for (final CardItem cardItem : cardItems) {
                list.add(new SeparatedView.SeparatedItem(cardItem, new SeparatedView.SeparatedItem.ItemValueProvider() {
                    @Override
                    public double getWeight() {
                        double value = 0;
                        try {
                            // An unparsable or zero amount falls back to a weight of 0.01, so
                            // every block keeps a positive share; a negative amount is returned as
                            // it is.
                            value = Double.parseDouble(cardItem.getAmountIn());
                        } catch (Exception e) {
                        }
                        return Math.abs(value) > 0 ? value : 0.01;
                    }

                    @Override
                    public double getRatio() {
                        double value = 0;
                        try {
                            // An unparsable ratio becomes 0.
                            value = Double.parseDouble(cardItem.getRatio());
                        } catch (Exception e) {
                        }
                        return value;
                    }

                    @Override
                    public String[] getTexts() {
                        String[] info = new String[3];
                        info[0] = cardItem.getName();
                        info[1] = cardItem.getRatio() + "%";
                        info[2] = formatAmount(cardItem.getAmountIn());
                        return info;
                    }
                }));
            }

            cardViewHolder.separatedView.setDatas(list);

            // A recycled view is already detached after destroyItem, so this normally adds it, at
            // index 0 of the container.
            if (itemView.getParent() == null) {
                container.addView(itemView, 0);
            }
            return itemView;
        }

        private static class CardViewHolder {
            SeparatedView separatedView;
        }

        public void setCards(List<Card> cards) {
            // Replaces and notifies only when the new list is not equal to the current one.
            // A null list counts as empty.
            if (cards == null ? !this.cards.isEmpty() : !this.cards.equals(cards)) {
                this.cards.clear();
                if (cards != null)
                    this.cards.addAll(cards);
                notifyDataSetChanged();
            }
        }

        /**
         * Scales the amount by 1e12, 1e8 or 1e4 and appends the matching unit, keeping two
         * decimals. For example "123456789" is above 1e8, so it becomes 1.23456789 and is
         * formatted as "1.23亿". Values up to 10000, and unparsable input (which parses as 0), are
         * returned as the original string unchanged.
         */
        private String formatAmount(String amountMi) {
            double amount = 0;
            try {
                amount = Double.parseDouble(amountMi);
            } catch (Exception e) {
            }
            DecimalFormat df = new DecimalFormat("#0.00");
            String resultStr = amountMi;
            if (Math.abs(amount) > 10000.0 * 10000.0 * 10000.0) {
                resultStr = df.format(amount / (10000.0 * 10000.0 * 10000.0)).toString() + "万亿";
            } else if (Math.abs(amount) > 10000.0 * 10000.0) {
                resultStr = df.format(amount / (10000.0 * 10000.0)).toString() + "亿";
            } else if (Math.abs(amount) > 10000) {
                resultStr = df.format(amount / 10000.0).toString() + "万";
            }
            return resultStr;
        }
    }
}
