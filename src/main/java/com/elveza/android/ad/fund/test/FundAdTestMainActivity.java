package com.elveza.android.ad.fund.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elveza.android.base.BaseActivity;

/**
 * 基金广告测试入口：三种卡片（3901 单卡、3902 竖排、3903 横排）的列表页，以及按页面加载广告的页面
 */
public class FundAdTestMainActivity extends BaseActivity {

    private static final String[] LIST_TYPES = {"3901", "3902", "3903"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (final String type : LIST_TYPES) {
            addButton(layout, "列表 " + type, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // FundAdTestListActivity reads the card type from the "type" extra.
                    startActivity(new Intent(FundAdTestMainActivity.this, FundAdTestListActivity.class)
                            .putExtra("type", type));
                }
            });
        }
        addButton(layout, "页面广告", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FundAdTestMainActivity.this, FundAdTestViewActivity.class));
            }
        });
        setContentView(layout);
    }

    private void addButton(LinearLayout layout, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button);
    }
}
