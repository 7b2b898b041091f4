/*
 * Base screen for settings where exactly one option is chosen. Subclasses supply the title, choice
 * count, item views, separators and which index starts checked; the base lays these out and keeps
 * one item marked. onCreate sets up the title bar and then calls initChoices, so the subclass
 * hooks run during onCreate. Clicks go through onClick, which moves the check mark and calls
 * onItemSelected only when the choice actually changes.
 */
package com.elveza.android.module.launcher.internal.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.ui.titlebar.EMTitleBar;

public abstract class SingleChoiceSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 标题栏
     */
    protected EMTitleBar titleBar;

    /**
     * 容器
     */
    protected LinearLayout container;

    /**
     * 已选项
     */
    protected SingleChoiceItem selectedItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_theme_setting);

        titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleText(getTitleText());
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        container = (LinearLayout) findViewById(R.id.ll_container);
        initChoices();
    }

    /**
     * 初始化选项
     */
    private void initChoices() {
        // Separators go only between items, so n choices get n-1 separators. If isChoiceChecked is
        // true for several indexes, all of them show checked and selectedItem ends up as the last
        // one.
        int choiceCount = getChoiceCount();
        for (int i = 0; i < choiceCount; i++) {
            if (i != 0) {
                container.addView(createSeparatorView());
            }
            SingleChoiceItem item = getChoiceItem(i);
            if (isChoiceChecked(i)) {
                item.setChecked(true);
                selectedItem = item;
            }
            View view = item.getView();
            view.setOnClickListener(this);
            container.addView(view);
        }
    }

    @Override
    public final void onClick(View v) {
        // The clicked view must itself implement SingleChoiceItem; clicks on any other view are
        // ignored.
        if (!(v instanceof SingleChoiceItem)) {
            return;
        }
        SingleChoiceItem item = (SingleChoiceItem) v;
        String key = item.getKey();
        if (selectedItem != null) {
            // Compares choices by key, not by reference. Tapping the current choice changes
            // nothing and fires no callback.
            if (selectedItem.getKey().equals(key)) {
                return;
            }
            selectedItem.setChecked(false);
        }
        item.setChecked(true);
        selectedItem = item;
        onItemSelected(selectedItem);
    }

    /**
     * 设置标题栏标题
     *
     * @return 标题
     */
    protected abstract String getTitleText();

    /**
     * 获取选择选项总数
     *
     * @return 数量
     */
    protected abstract int getChoiceCount();

    /**
     * 判断指定索引项是否是已选项
     */
    protected abstract boolean isChoiceChecked(int index);

    /**
     * 构建分割线
     *
     * @return View
     */
    protected abstract View createSeparatorView();

    /**
     * 根据索引获取对应选项
     *
     * @param index 选项索引
     * @return 选项
     */
    protected abstract SingleChoiceItem getChoiceItem(int index);

    /**
     * 单选项被选择后回调
     */
    protected void onItemSelected(SingleChoiceItem item) {

    }

    /**
     * Because onClick casts the clicked view, getView must return the item object itself for its
     * clicks to be handled.
     */
    protected interface SingleChoiceItem {

        /**
         * 获取选项索引key
         *
         * @return key
         */
        String getKey();

        /**
         * 设置选中 or 取消
         */
        void setChecked(boolean checked);

        /**
         * 获取选项对应View
         *
         * @return View
         */
        View getView();
    }
}
