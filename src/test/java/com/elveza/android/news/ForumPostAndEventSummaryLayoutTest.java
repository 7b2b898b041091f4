package com.elveza.android.news;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.news.activity.EventSummaryActivity;
import com.elveza.android.news.activity.GubaDetailActivity;
import com.elveza.config.ArticleConfig;
import com.elveza.config.GubaConfig;
import com.elveza.stock.bean.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * The forum post page and a stock's event summary laid out on a 1080x1920 screen: the post, the
 * reply area under it, the title and bottom bars, and the six worded type filters each get room.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumPostAndEventSummaryLayoutTest {

    @Test
    public void forumPostPageGivesThePostRepliesAndBarsRoom() {
        GubaConfig.gubaNewPrefixSwitch.update("http://127.0.0.1:9");
        ArticleConfig.GuBaArticleH5Url.update("http://127.0.0.1:9/gbzw/index.html");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GubaDetailActivity.class)
                .putExtra("postId", "900123").putExtra("postType", "0").putExtra("isComment", false);
        GubaDetailActivity page = Robolectric.buildActivity(GubaDetailActivity.class, intent).setup().get();
        page.onDataViewShown(View.VISIBLE);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        layOut(page);
        assertTrue(page.findViewById(R.id.scroll_view).getHeight() > 1000);
        for (int id : new int[]{R.id.title_bar, R.id.ctv_em_titlebar_left,
                R.id.ll_scroll_container, R.id.view_bottom, R.id.ll_write_comment, R.id.layout_comment,
                R.id.layout_like, R.id.layout_share}) {
            hasRoom(page.findViewById(id));
        }
    }

    @Test
    public void eventSummaryGivesItsFiltersAndListRoom() {
        Activity page = Robolectric.buildActivity(EventSummaryActivity.class, new Intent()
                .putExtra("STOCK", (Serializable) new Stock("SH600000", "Bank"))).setup().get();
        ShadowLooper.idleMainLooper();
        layOut(page);
        assertTrue(page.findViewById(R.id.rv_event_summary).getHeight() > 1000);
        hasRoom(page.findViewById(R.id.title_bar));
        for (int id : new int[]{R.id.btn_all, R.id.btn_imp, R.id.btn_pd, R.id.btn_share_profit,
                R.id.btn_trade, R.id.btn_trade_tips}) {
            hasRoom(page.findViewById(id));
            assertTrue(((TextView) page.findViewById(id)).getText().length() > 0);
        }
    }

    private static void layOut(Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static void hasRoom(View view) {
        assertNotNull(view);
        assertTrue(view + " " + view.getWidth() + "x" + view.getHeight(),
                view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
    }
}
