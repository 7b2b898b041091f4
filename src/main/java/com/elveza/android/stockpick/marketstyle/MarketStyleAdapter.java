/*
 * Picks a row layout for each MarketStyle by how many themes it has, and sends theme taps to a
 * theme detail page. getViewType turns the theme count into a type from 0 to 7, and
 * onCreateItemViewAdapter maps each type to an item adapter that gets the shared ThemeViewFactory.
 * Each item adapter remembers the MarketStyle it last bound. Views registered through
 * setItemClickListeners are tagged with their index. A tap turns that index into a ThemeItem of
 * the remembered model, reports a tracking event and navigates.
 */
package com.elveza.android.stockpick.marketstyle;

import android.view.View;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.android.stockpick.navigation.StockPickNavigator;
import com.elveza.service.bean.MarketStyle;

import java.util.List;

/**
 * 市场风格，适配器
 *
 */
public class MarketStyleAdapter extends MultiRecyclerViewAdapter {
    /**
     * 各主题条目适配器共用的对象
     */
    private final ThemeViewFactory viewFactory = new ThemeViewFactory();

    @Override
    public int getViewType(Object data, int index) {
        MarketStyle model = (MarketStyle) data;
        return getTypeByThemeCount(model, index);
    }

    /**
     * A null or empty theme list gives 0, counts 1 to 6 map to themselves, and any larger count is
     * capped at 7; e.g. nine themes give type 7.
     */
    public int getTypeByThemeCount(MarketStyle model, int index) {
        int themeCount = 0;
        List<MarketStyle.ThemeItem> themeList = model.getThemeList();
        if (themeList != null) {
            themeCount = themeList.size();
        }

        if (themeCount <= 0) {
            return 0;
        } else if (1 == themeCount) {
            return 1;
        } else if (2 == themeCount) {
            return 2;
        } else if (3 == themeCount) {
            return 3;
        } else if (4 == themeCount) {
            return 4;
        } else if (5 == themeCount) {
            return 5;
        } else if (6 == themeCount) {
            return 6;
        } else {
            return 7;
        }
    }

    @Override
    public ItemViewAdapter<MarketStyle> onCreateItemViewAdapter(int viewType) {
        switch (viewType) {
            case 1:
                return new OneThemeAdapter(viewFactory);
            case 2:
                return new TwoThemeAdapter(viewFactory);
            case 3:
                return new ThreeThemeAdapter(viewFactory);
            case 4:
                return new FourThemeAdapter(viewFactory);
            case 5:
                return new FiveThemeAdapter(viewFactory);
            case 6:
                return new SixThemeAdapter(viewFactory);
            case 7:
                return new SevenThemeAdapter(viewFactory);
        }
        // Type 0, and any value outside 1 to 7, falls back to the no-theme layout.
        return new NoThemeAdapter(viewFactory);
    }

    /**
     * Base for the per-count adapters. Subclasses bind their views and register the clickable ones
     * in theme order.
     */
    public static abstract class BaseThemeItemAdapter extends ItemViewAdapter<MarketStyle> {
        /**
         * 各主题条目适配器共用的对象
         */
        protected ThemeViewFactory factory;

        /**
         * 当前holder绑定的市场风格数据
         */
        private MarketStyle marketStyle;

        public BaseThemeItemAdapter(ThemeViewFactory factory) {
            this.factory = factory;
        }

        @Override
        public void bindData(ItemViewHolder holder, MarketStyle model, int position) {
            bindTheme(holder, model, position);
        }

        /**
         * A subclass that overrides bindTheme must call super, or marketStyle stays null and every
         * theme click is ignored. The field holds only the last model bound through this adapter
         * instance, and clicks are resolved against it.
         */
        public void bindTheme(ItemViewHolder holder, MarketStyle model, int position) {
            marketStyle = model;
        }

        /**
         * 批量为view设置主题点击监听，view的tag为其在参数中的下标
         *
         * @param views 要设置点击的view
         */
        protected void setItemClickListeners(View... views) {
            // Tags start at 0 in argument order, so views must be passed in theme-list order; e.g.
            // the third view gets tag 2 and opens themeList.get(2).
            int pos = 0;
            for (View view : views) {
                view.setTag(pos++);
                view.setOnClickListener(themeClickListener);
            }
        }

        private View.OnClickListener themeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取点击的是第几个
                Object tag = v.getTag();
                // Views without an Integer tag are ignored.
                if (tag == null || !(tag instanceof Integer)) {
                    return;
                }
                int pos = (int) tag;

                // 将position转换为对应的主题
                if (marketStyle != null) {
                    List<MarketStyle.ThemeItem> themeList = marketStyle.getThemeList();
                    if (themeList == null) {
                        return;
                    }
                    // positon是从0到themeList.size()-1的
                    if (pos < 0 || pos >= themeList.size()) {
                        // An index past the bound list is ignored rather than throwing; e.g. tag 3
                        // when three themes are bound.
                        return;
                    }

                    onThemeClicked(v, themeList.get(pos));
                }
            }
        };

        /**
         * 点击了主题时，会将这个主题传递到{@link BaseThemeItemAdapter#onThemeClicked(View, MarketStyle.ThemeItem)}
         *
         * @param v         被点击的view
         * @param themeItem 被点击的对应的item
         */
        protected void onThemeClicked(View v, MarketStyle.ThemeItem themeItem) {
            // The tracking event is reported with the clicked view before navigating to the
            // theme's code, name and top name.
            Tracking.newEvent("zndp.scfg.zt", v).report();
            StockPickNavigator.openThemeDetailScheme(themeItem.getCode(), themeItem.getName(), themeItem.getTopName());
        }
    }
}
