package com.elveza.android.news;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.content.R;
import com.elveza.android.info.activitynew.InfoNewsTopicImgGroupDetail;
import com.elveza.android.news.activity.NewsOpinionMoreActivity;
import com.elveza.android.news.activity.NewsTopicActivity;
import com.elveza.android.news.activity.NewsTopicV2Activity;
import com.elveza.android.news.activity.OpinionLanMuDataListActivity;
import com.elveza.android.news.activity.school.ArticleContentActivity;
import com.elveza.android.porfolio.app.activity.PfSettingActivity;
import com.elveza.android.porfolio.app.activity.PfShellActivity;
import com.elveza.android.porfolio.app.fragment.PfDetailFragment;
import com.elveza.android.porfolio.app.segment.PfDetailAdjustSegment;
import com.elveza.android.porfolio.app.segment.PfDetailStockHoldSegment;
import com.elveza.service.gmxx.bean.GmxxArticle;
import com.elveza.service.gmxx.bean.GmxxArticleList;
import com.elveza.service.gmxx.bean.GmxxMenu;
import com.elveza.service.gmxx.manager.GmxxManager;
import com.elveza.service.portfolio.bean.CPfAdjustItem;
import com.elveza.service.portfolio.bean.PfAdjustItem;
import com.elveza.service.portfolio.bean.Position;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * More of the news part's screens laid out on a 1080x1920 screen: the topic pages, the opinion
 * columns, a school article, the picture viewer, a portfolio's settings and the adjust and holding
 * rows of its detail page each give their content and the views the user taps room on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTopicOpinionAndPortfolioLayoutTest {

    @Test
    public void topicAndOpinionPagesGiveTheirListsAndButtonsRoom() {
        Activity topic = open(NewsTopicActivity.class, new Intent().putExtra("topicName", "t-1"));
        hasRoom(topic.findViewById(R.id.title_bar));
        assertTrue(topic.findViewById(R.id.topicListView).getHeight() > 1000);

        Activity topic2 = open(NewsTopicV2Activity.class, new Intent().putExtra("topicName", "t-2"));
        for (int id : new int[]{R.id.app_bar, R.id.img_main, R.id.iv_back_btn, R.id.tv_share, R.id.tabs,
                R.id.tv_more, R.id.recycle_view}) {
            hasRoom(topic2.findViewById(id));
        }

        Activity column = open(OpinionLanMuDataListActivity.class,
                new Intent().putExtra("TOPIC_ID_KEY", "11").putExtra("TOPIC_TITLE", "Macro"));
        hasRoom(column.findViewById(R.id.left_button));
        hasRoom(column.findViewById(R.id.activity_title));
        assertTrue(column.findViewById(R.id.child_ptr_layout).getHeight() > 1000);

        Activity more = open(NewsOpinionMoreActivity.class, new Intent());
        hasRoom(more.findViewById(R.id.left_button));
        assertTrue(more.findViewById(R.id.classic_recycler_view).getHeight() > 1000);
    }

    @Test
    public void articleAndPicturePagesGiveTheirPageRoom() {
        Gson gson = new Gson();
        GmxxManager.getInstance().saveArticle("-42", gson.fromJson(
                "{\"title\":\"Reading a candle\",\"content\":\"line one\"}", GmxxArticle.class));
        Activity article = open(ArticleContentActivity.class, new Intent()
                .putExtra("ARTICLE_CATEGORY_DATA", gson.fromJson("{\"id\":5,\"name\":\"K lines\",\"level\":2}",
                        GmxxMenu.GmxxMenuItem.class))
                .putExtra("ARTICLE_LIST_DATA", gson.fromJson("{\"id\":42,\"title\":\"Reading a candle\"}",
                        GmxxArticleList.GmxxArticleItem.class)));
        hasRoom(article.findViewById(R.id.title_bar));
        hasRoom(article.findViewById(R.id.share_layout));
        // Robolectric's WebView keeps no layout bounds, so its measured size is what is asked.
        assertTrue(article.findViewById(R.id.web_view).getMeasuredHeight() > 1000);

        Activity viewer = open(InfoNewsTopicImgGroupDetail.class, new Intent()
                .putExtra("titles", new String[]{"one", "two"})
                .putExtra("imageUrls", new String[]{"http://localhost/1.jpg", "http://localhost/2.jpg"}));
        assertTrue(viewer.findViewById(R.id.view_pager).getHeight() > 1000);
        hasRoom(viewer.findViewById(R.id.imgTitle));
        hasRoom(viewer.findViewById(R.id.imgSort));
    }

    @Test
    public void portfolioSettingsAndDetailRowsGiveTheirRowsRoom() {
        Activity settings = open(PfSettingActivity.class, new Intent().putExtra("zjzh", "HK001"));
        for (int id : new int[]{R.id.title_bar, R.id.ll_name, R.id.ll_intro, R.id.v_switch_public,
                R.id.ll_trade_settings, R.id.tv_what_pf}) {
            hasRoom(settings.findViewById(id));
        }

        Gson gson = new Gson();
        Activity detail = open(PfShellActivity.class, new Intent().putExtra("title_name", "Detail")
                .putExtra("fragment_class", PfDetailFragment.class).putExtra("zjzh", "Z1").putExtra("pf_type", 0));
        Fragment page = ((FragmentActivity) detail).getSupportFragmentManager().getFragments().get(0);
        new PfDetailAdjustSegment(page, page.getView().findViewById(R.id.ll_detail_adjust)).showAdjustList(
                Arrays.asList(gson.fromJson("{\"mmbz\":\"买入\",\"stkName\":\"Bank\",\"stkMktCode\":\"600000\","
                        + "\"cjjg\":\"9.5\",\"tzrq\":\"20200102\",\"tzsj\":\"1030\"}", PfAdjustItem.class)), "Z1", "G", "U");
        RecyclerView adjusts = (RecyclerView) page.getView().findViewById(R.id.rv_recent_adjust);
        open(detail);
        adjusts.getChildAt(0).performClick();
        open(detail);
        for (int id : new int[]{R.id.tv_buy_icon, R.id.tv_stock_name, R.id.tv_price, R.id.tv_push_set,
                R.id.tv_cancel_follow, R.id.tv_markets}) {
            hasRoom(adjusts.getChildAt(0).findViewById(id));
        }

        Activity detail2 = open(PfShellActivity.class, new Intent().putExtra("title_name", "Detail")
                .putExtra("fragment_class", PfDetailFragment.class).putExtra("zjzh", "Z2").putExtra("pf_type", 1));
        Fragment page2 = ((FragmentActivity) detail2).getSupportFragmentManager().getFragments().get(0);
        new PfDetailStockHoldSegment(page2, page2.getView().findViewById(R.id.ll_detail_stock_position)).showPositions(
                new Position[]{gson.fromJson("{\"__name\":\"Bank\",\"__code\":\"600000\",\"cbj\":\"9\","
                        + "\"__zxjg\":\"9.5\",\"webYkRate\":\"5\",\"holdPos\":\"20\"}", Position.class)}, "U", "Z2");
        RecyclerView holds = (RecyclerView) page2.getView().findViewById(R.id.rv_position_hold);
        open(detail2);
        holds.getChildAt(0).findViewById(R.id.ll_operate).performClick();
        open(detail2);
        for (int id : new int[]{R.id.ll_operate, R.id.tv_stock_name, R.id.tv_rate, R.id.tv_detail_bottom_buy,
                R.id.tv_detail_bottom_sell, R.id.tv_detail_bottom_hq}) {
            hasRoom(holds.getChildAt(0).findViewById(id));
        }
        new PfDetailAdjustSegment(page2, page2.getView().findViewById(R.id.ll_detail_recent_adjust)).showSummary(
                new CPfAdjustItem[]{gson.fromJson("{\"stkName\":\"Bank\",\"stkMktCode\":\"600000\",\"tzrq\":\"20200102\","
                        + "\"lshj_mr\":\"2\",\"cwhj_mr\":\"10%\",\"cjjg_mr\":\"9.5\",\"lshj_mc\":\"0\"}", CPfAdjustItem.class)},
                "U", "Z2");
        RecyclerView summary = (RecyclerView) page2.getView().findViewById(R.id.rv_recent_adjust);
        open(detail2);
        summary.getChildAt(0).findViewById(R.id.ll_buy_click).performClick();
        open(detail2);
        for (int id : new int[]{R.id.ll_buy_click, R.id.tv_buy_stock_name, R.id.tv_buy_count,
                R.id.tv_buy_detail_bottom_buy, R.id.tv_buy_detail_bottom_sell, R.id.tv_buy_detail_bottom_hq}) {
            hasRoom(summary.getChildAt(0).findViewById(id));
        }
    }

    private static Activity open(Class<? extends Activity> type, Intent intent) {
        return open(Robolectric.buildActivity(type, intent).setup().get());
    }

    private static Activity open(Activity screen) {
        ShadowLooper.idleMainLooper();
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return screen;
    }

    private static void hasRoom(View view) {
        assertNotNull(view);
        assertTrue(view + " " + view.getWidth() + "x" + view.getHeight(),
                view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
    }
}
