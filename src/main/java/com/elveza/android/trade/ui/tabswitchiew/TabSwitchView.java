/*
 * Builds a row of tab views from a TabConfig and recolors them when a tab is clicked. Builder
 * collects settings into a TabConfig, and build passes it to buildTabs. buildTabs clears the view,
 * creates a TabRenderer, routes its select and click callbacks to the config's listeners, and
 * attaches it. On a click, updateTabColors restyles every tab from the config's style bundles
 * before the click listener runs. The renderer and config are also kept on the view for
 * setPerformClickPosition.
 */
package com.elveza.android.trade.ui.tabswitchiew;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Builds a row of tabs from a TabConfig through Builder. Builder also keeps the config and renderer
 * in static fields, while setPerformClickPosition acts on the tabs last built on this instance.
 */
public class TabSwitchView extends LinearLayout {

    /**
     * Renderer and config from the latest successful buildTabs call; both stay null until a build
     * runs.
     */
    private TabRenderer mRenderer;
    private TabConfig mConfig;

    public TabSwitchView(Context context) {
        super(context);
    }

    public TabSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构建选项卡
     */
    private TabRenderer buildTabs(final TabConfig config) {
        // 检查参数
        int tabCount = config.getTabCount();
        // The check runs before removeAllViews, so a config with no tabs throws and leaves the
        // current tabs in place.
        if (tabCount == 0) {
            throw new IllegalArgumentException("参数有错误");
        }
        // 清除原有的视图
        removeAllViews();
        // 设置背景
        setBackgroundResource(config.getBackgroundResId());
        // 创建渲染器
        final TabRenderer tabRenderer = new TabRenderer(getContext(), config);
        // Each callback reads its listener from the config when it fires, so a listener set later
        // on the same config object is still used.
        tabRenderer.setRenderListener(new TabRenderer.TabRenderListener() {

            @Override
            public void onTabSelected(TabItem tabItem, int index) {
                Builder.OnTabSelectListener listener = config.getOnTabSelectListener();
                if (listener != null) {
                    listener.onTabSelect(tabItem, config, index);
                }
            }


            @Override
            public void onTabClicked(TabItem tabItem, int index) {
                Builder.OnTabClickListener listener = config.getOnTabClickListener();
                // Colors are updated only when a click listener is set, so without one a click
                // restyles nothing. The recolor runs before the listener, so the listener sees the
                // new colors and enabled states.
                if (listener != null) {
                    // 更新视图的颜色
                    updateTabColors(tabRenderer, config, index);
                    listener.onTabClick(tabItem, config, index);
                }
            }

        });
        tabRenderer.attachTo(this);
        mRenderer = tabRenderer;
        mConfig = config;
        return tabRenderer;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the shared renderer only if it still belongs to this view, so detaching an older
        // view does not drop a newer view's renderer.
        if (Builder.sRenderer == mRenderer) {
            Builder.sRenderer = null;
        }
    }


    /**
     * 设置默认点击的位置
     */
    public void setPerformClickPosition(int position) {
        // These come from this view's last build; if no build has run, this does nothing.
        TabRenderer tabRenderer = mRenderer;
        TabConfig tabConfig = mConfig;
        if (tabRenderer == null || tabConfig == null) {
            return;
        }
        List<TabItem> tabItems = tabRenderer.getTabItems();
        if (tabItems != null && tabItems.size() > 0) {
            // get throws IndexOutOfBoundsException for a position outside 0 to size-1. The click
            // goes to the view with the config's tab view id, so it behaves like a tap on that
            // view.
            TabItem tabItem = tabItems.get(position);
            tabItem.findView(tabConfig.getTabViewId()).performClick();
        }
    }

    /**
     * 更新视图的颜色
     */
    private void updateTabColors(TabRenderer tabRenderer, TabConfig config, int selectedPosition) {
        if (config == null) {
            return;
        }
        List<Bundle> bundles = config.getViewStyles();
        if (bundles == null || bundles.size() <= 0) {
            return;
        }
        List<TabItem> tabItems = tabRenderer.getTabItems();
        if (tabItems == null || tabItems.size() <= 0) {
            return;
        }
        // Every style bundle is applied to every tab. The tab at selectedPosition gets
        // VIEW_SELECTED and its tab view is disabled, while the others get VIEW_SELECT and are
        // enabled. With three tabs and selectedPosition 1, tab 1 is highlighted and disabled, and
        // tabs 0 and 2 are reset and enabled.
        for (int i = 0; i < tabItems.size(); i++) {
            TabItem item = tabItems.get(i);
            View tabView = item.findView(config.getTabViewId());
            if (bundles != null && bundles.size() > 0) {
                for (int k = 0; k < bundles.size(); k++) {
                    Bundle bundle = bundles.get(k);
                    // These keys match the ones written by Builder.addViewStyle. The two color
                    // values are resource ids, resolved through getColor.
                    int viewId = bundle.getInt("VIEW_ID");
                    int viewType = bundle.getInt("VIEW_TYPE");
                    int viewSelect = bundle.getInt("VIEW_SELECT");
                    int viewSelected = bundle.getInt("VIEW_SELECTED");
                    // A bundle whose type is neither TYPE_TEXT nor TYPE_BACKGROUND is skipped and
                    // leaves the enabled state alone.
                    if (viewType == Builder.TYPE_TEXT) {
                        TextView textView = item.findTextView(viewId);
                        if (i == selectedPosition) {
                            textView.setTextColor(getResources().getColor(viewSelected));
                            tabView.setEnabled(false);
                        } else {
                            textView.setTextColor(getResources().getColor(viewSelect));
                            tabView.setEnabled(true);
                        }
                    } else if (viewType == Builder.TYPE_BACKGROUND) {
                        View lineView = item.findView(viewId);
                        if (i == selectedPosition) {
                            lineView.setBackgroundColor(getResources().getColor(viewSelected));
                            tabView.setEnabled(false);
                        } else {
                            lineView.setBackgroundColor(getResources().getColor(viewSelect));
                            tabView.setEnabled(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * 选项卡构造器
     */
    public static class Builder {
        public static final int TYPE_BACKGROUND = 0;
        public static final int TYPE_TEXT = 1;
        public static TabConfig sConfig;
        public static TabRenderer sRenderer;
        private TabSwitchView tabSwitchView;

        public Builder(TabSwitchView tabSwitchView) {
            this.tabSwitchView = tabSwitchView;
            // Replaces the shared config, so every Builder's setters write to the config of
            // whichever Builder was created last.
            this.sConfig = new TabConfig();
        }

        /**
         * 设置方向
         */
        public Builder setOrientation(int orientation) {
            // Applied to the view at once rather than stored in the config.
            tabSwitchView.setOrientation(orientation);
            return this;
        }

        /**
         * 设置选项卡宽高
         */
        public Builder setTabDimensions(int height, int width) {
            // Height comes before width in this method's parameters.
            sConfig.setHeight(height);
            sConfig.setWidth(width);
            return this;
        }

        /**
         * 设置选项卡宽度
         */
        public Builder setTabWidth(int width) {
            sConfig.setTabWidth(width);
            return this;
        }

        /**
         * 设置选项卡高度
         */
        public Builder setTabHeight(int height) {
            sConfig.setTabHeight(height);
            return this;
        }

        /**
         * 设置标签颜色
         */
        public Builder addViewStyle(int viewId, int viewSelectColor, int viewSelectedColor,
                                    int viewType) {
            // Packs one style under the keys updateTabColors reads. viewType should be TYPE_TEXT
            // or TYPE_BACKGROUND, and the two colors are resource ids for the unselected and
            // selected states.
            Bundle bundle = new Bundle();
            bundle.putInt("VIEW_ID", viewId);
            bundle.putInt("VIEW_TYPE", viewType);
            bundle.putInt("VIEW_SELECT", viewSelectColor);
            bundle.putInt("VIEW_SELECTED", viewSelectedColor);
            sConfig.addViewStyle(bundle);
            return this;
        }

        /**
         * 设置标签选中监听器
         */
        public Builder setTabSelectListener(OnTabSelectListener listener) {
            sConfig.setOnTabSelectListener(listener);
            return this;
        }

        /**
         * 设置标签点击监听器
         */
        public Builder setTabClickListener(OnTabClickListener listener) {
            sConfig.setOnTabClickListener(listener);
            return this;
        }

        /**
         * Throws IllegalArgumentException when the config has no tabs.
         */
        public void build() {
            // Also stored statically; setPerformClickPosition uses the view's own copy.
            Builder.sRenderer = tabSwitchView.buildTabs(sConfig);
        }

        /**
         * 标签选中监听器
         */
        public interface OnTabSelectListener {
            void onTabSelect(TabItem tab, TabConfig config, int position);
        }

        /**
         * 标签点击监听器
         */
        public interface OnTabClickListener {
            void onTabClick(TabItem tab, TabConfig config, int position);
        }

    }

}
