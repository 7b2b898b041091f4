package com.elveza.android.news.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.config.AllAppConfig;
import com.elveza.home.config.HomePageConfigManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The news screens: opinion grids (from the home page config) and the column list they open, the image viewer. */
@RunWith(RobolectricTestRunner.class)
public class OpinionAndImageViewerScreensTest {

    @Test
    public void opinionGridsShowTheConfiguredColumnsAndOpenALevelledOne() throws Exception {
        JSONObject config = new JSONObject(AllAppConfig.indexConfig.get());
        config.getJSONObject("infoconfig").put("guandian", "{\"hotListConfig\":["
                + "{\"id\":\"11\",\"title\":\"Macro\",\"level\":\"1\"},{\"id\":\"12\",\"title\":\"Plain\"}],"
                + "\"classicListConfig\":[{\"id\":\"21\",\"title\":\"Classic\",\"level\":\"2\"}]}");
        AllAppConfig.indexConfig.updateCurrentConfig(config.toString());
        HomePageConfigManager.getInstance().reset();
        HomePageConfigManager.getInstance();

        NewsOpinionMoreActivity screen = Robolectric.buildActivity(NewsOpinionMoreActivity.class).setup().get();
        RecyclerView hot = (RecyclerView) screen.findViewById(R.id.hot_recycler_view);
        RecyclerView classic = (RecyclerView) screen.findViewById(R.id.classic_recycler_view);
        assertEquals(2, hot.getAdapter().getItemCount());
        assertEquals(1, classic.getAdapter().getItemCount());

        View macro = hot.getLayoutManager().findViewByPosition(0);
        assertEquals(true, showsText(macro, "Macro"));
        hot.getLayoutManager().findViewByPosition(1).performClick(); // no level
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        macro.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(OpinionLanMuDataListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("11", next.getStringExtra("TOPIC_ID_KEY"));

        OpinionLanMuDataListActivity column = Robolectric.buildActivity(OpinionLanMuDataListActivity.class, next).setup().get();
        assertEquals("Macro", ((TextView) column.findViewById(R.id.activity_title)).getText().toString());
    }

    @Test
    public void imageViewerOpensAtTheTappedImageFollowsSwipesAndClosesOnATap() {
        NewsImageViewerActivity viewer = Robolectric.buildActivity(NewsImageViewerActivity.class, new Intent()
                .putExtra("imageUrls", new String[] {"http://localhost/1.jpg", "http://localhost/2.jpg", "http://localhost/3.jpg"})
                .putExtra("titles", new String[] {"one", "two", null})
                .putExtra("pos", 1)).setup().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) viewer.findViewById(R.id.view_pager);
        TextView title = (TextView) viewer.findViewById(R.id.imgTitle);
        TextView place = (TextView) viewer.findViewById(R.id.imgSort);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("two", title.getText().toString());
        assertEquals("2/3", place.getText().toString());
        pager.setCurrentItem(2);
        assertEquals("", title.getText().toString());
        assertEquals("3/3", place.getText().toString());

        pager.getChildAt(0).findViewById(R.id.zoom_image).performClick();
        assertEquals(true, viewer.isFinishing());

        NewsImageViewerActivity single = Robolectric.buildActivity(NewsImageViewerActivity.class, new Intent()
                .putExtra("imageUrls", new String[] {"http://localhost/1.jpg"})).setup().get();
        assertEquals(View.GONE, single.findViewById(R.id.imgSort).getVisibility());
        assertEquals(true, Robolectric.buildActivity(NewsImageViewerActivity.class).setup().get().isFinishing());
    }

    @Test
    public void postImageViewerShowsLargeShareAndCommentCountsShortened() {
        com.elveza.android.gubainfo.network.bean.PostArticle post = new com.elveza.android.gubainfo.network.bean.PostArticle();
        post.setPost_id("9001");
        post.setPost_forward_count("15000");
        post.setPost_comment_count("123456");
        NewsImageViewerActivity viewer = Robolectric.buildActivity(NewsImageViewerActivity.class, new Intent()
                .putExtra("imageUrls", new String[] {"http://localhost/1.jpg"})
                .putExtra("type", 1)
                .putExtra("postArticle", post)).setup().get();
        assertEquals("1.5万", ((TextView) viewer.findViewById(R.id.tv_share)).getText().toString());
        assertEquals("12.3万", ((TextView) viewer.findViewById(R.id.tv_comment)).getText().toString());
    }

    @Test
    public void eventSummaryIsTitledWithTheStockAndFiltersByTheTappedType() {
        EventSummaryActivity screen = Robolectric.buildActivity(EventSummaryActivity.class, new Intent()
                .putExtra("STOCK", (java.io.Serializable) new com.elveza.stock.bean.Stock("SH600000", " Bank "))).setup().get();
        assertEquals("Bank-" + screen.getString(R.string.imp_summary),
                ((com.elveza.android.ui.titlebar.EMTitleBar) screen.findViewById(R.id.title_bar)).getTitleCtv().getText().toString());
        View all = screen.findViewById(R.id.btn_all);
        View shareProfit = screen.findViewById(R.id.btn_share_profit);
        assertEquals(true, all.isSelected());
        shareProfit.performClick();
        assertEquals(true, shareProfit.isSelected());
        assertEquals(false, all.isSelected());
        assertEquals(false, screen.findViewById(R.id.btn_imp).isSelected());

        assertEquals(true, Robolectric.buildActivity(EventSummaryActivity.class).setup().get().isFinishing());
    }

    @Test
    public void topicShowsTheRetryStateWhenItsRequestFails() throws Exception {
        NewsTopicActivity screen = Robolectric.buildActivity(NewsTopicActivity.class,
                new Intent().putExtra("topicName", "t-1")).setup().get();
        com.elveza.android.news.ui.NewsLoadingLayout loading =
                (com.elveza.android.news.ui.NewsLoadingLayout) screen.findViewById(R.id.news_loading_layout);
        for (int i = 0; i < 200 && loading.getStatus() != 1; i++) { // no server here: the request fails
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(1, loading.getStatus());
        assertEquals(View.GONE, ((com.elveza.android.ui.titlebar.EMTitleBar) screen.findViewById(R.id.title_bar))
                .getRightCtv().getVisibility());
        assertEquals(true, Robolectric.buildActivity(NewsTopicActivity.class).setup().get().isFinishing());
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
