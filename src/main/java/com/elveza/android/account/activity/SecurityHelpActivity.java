/*
 * Shows a fixed list of security questions and answers. Four items are built in code, handed to
 * SecurityHelpAdapter and laid out in a vertical RecyclerView with gray spacing between the cards.
 */
package com.elveza.android.account.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.account.R;
import com.elveza.android.account.adapter.SecurityHelpAdapter;
import com.elveza.android.account.adapter.SecurityHelpAdapter.HelpItem;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ScreenUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 安全中心相关问题列表页面，目前全部在静态形式展示。
 * 
 */
public class SecurityHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_activity_security_help);
        initTitleBar();
        RecyclerView helpList = (RecyclerView) findViewById(R.id.help_list);
        helpList.setAdapter(new SecurityHelpAdapter(this, buildFaqItems()));
        // Each divider is 10 dp high in the gray background colour. None is drawn above the first
        // item or below the last, so the dividers appear only between items.
        ListDividerDecoration decoration = new ListDividerDecoration(LinearLayout.VERTICAL);
        decoration.setDividerSize(ScreenUtils.dpToPx(10.0f));
        decoration.setDividerColorRes(R.color.background_gray);
        decoration.setDrawFirstTop(false);
        decoration.setDrawLast(false);
        helpList.addItemDecoration(decoration);
        helpList.setLayoutManager(new LinearLayoutManager(this));
        // Turning off nested scrolling lets the list scroll together with its enclosing layout
        // instead of handling the scroll itself.
        helpList.setNestedScrollingEnabled(false);
        helpList.setHasFixedSize(true);
    }

    private void initTitleBar() {
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.TitleBar);
        titleBar.setTitleText("");
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获取问题列表数据，目前为静态写死
     */
    private List<HelpItem> buildFaqItems() {
        // The order items are added here is the order the adapter shows them. The first question's
        // answer is an empty string.
        List<HelpItem> items = new LinkedList<SecurityHelpAdapter.HelpItem>();
        HelpItem item1 = new HelpItem("Q：移除设备，对我有什么影响？", "");
        HelpItem item2 = new HelpItem("Q：为什么会设备名称显示未知手机？", "A：很抱歉，系统有低概率无法获取到您的登录设备信息。您可以通过最近登录时间，结合登录日志内对应的登录记录来判断是否需要下线该设备。");
        HelpItem item3 = new HelpItem("Q：下线失败是什么原因？", "A：可能有以下原因：\n1. 无网络或网络不给力，请联网后重新尝试\n2. 系统超时原因，请稍后再尝试一次");
        HelpItem item4 = new HelpItem("Q：为什么设备列表里，出现两个登录设备都是同一个设备？",
                "A：您可以检查下是否在同一设备中登录过其他示例系APP，如果是且设备型号是您的常用设备，可以不做移除");

        items.add(item1);
        items.add(item2);
        items.add(item3);
        items.add(item4);
        return items;
    }

}
