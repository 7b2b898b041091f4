/*
 * Guba-picking screen built on the shared stock search: it sets a fixed title and its own list
 * adapter, and when a stock is chosen it passes that stock, together with the extras it was
 * launched with, to the share-to-guba flow and then closes.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Intent;

import com.elveza.android.gubainfo.adapter.AddGubaAdapter;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.stock.bean.Stock;

public class AddGubaActivity extends AddStockParentActivity {
    private static final String TITLE = "更多股吧";
    /**
     * Appended to the user ID to form the cache key for this screen's search history, so it is
     * stored apart from other pickers' history.
     */
    public static final String CACHE_KEY = "AddGubaActivity";

    @Override protected void initTitleBar(GTitleBar titleBar) {
        titleBar.setActivity(this);
        titleBar.setTitleName(TITLE);
    }

    @Override protected MultiRecyclerViewAdapter getAdapter() {
        return new AddGubaAdapter();
    }

    @Override protected void selectStock(Stock stock) {
        Intent intent = getIntent();
        PostArticle postArticle = (PostArticle) intent.getSerializableExtra("intent_share_post_article");
        // Each value is read from the intent that opened this screen. Missing strings arrive as
        // null and a missing guide flag as false, and they are passed on as they are.
        StartActivityUtils.startShare2Guba(this, intent.getBooleanExtra("intent_show_guide_modify", false),
                intent.getStringExtra("intent_guba_code"),
                intent.getStringExtra("intent_arti_yid"), intent.getStringExtra("intent_at_text"),
                intent.getStringExtra("intent_post_title"), intent.getStringExtra("intent_post_text"),
                intent.getStringExtra("intent_img_url"), stock, intent.getStringExtra("intent_share_source"),
                postArticle, intent.getStringExtra("intent_reply_img_url"));
        this.finish();
    }

    @Override protected String getCacheKey() {
        return CACHE_KEY;
    }
}
