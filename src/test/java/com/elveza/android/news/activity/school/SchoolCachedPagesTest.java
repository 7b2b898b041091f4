package com.elveza.android.news.activity.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.elveza.android.content.R;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.service.gmxx.bean.GmxxArticle;
import com.elveza.service.gmxx.bean.GmxxArticleList;
import com.elveza.service.gmxx.bean.GmxxMenu;
import com.elveza.service.gmxx.manager.GmxxManager;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The investor school: the category tree, a category's article list and one article, each from the cache. */
@RunWith(RobolectricTestRunner.class)
public class SchoolCachedPagesTest {

    private static final Gson GSON = new Gson();

    private static GmxxMenu.GmxxMenuItem category() {
        return GSON.fromJson("{\"id\":5,\"name\":\"K lines\",\"level\":2,\"hasArticleList\":true}",
                GmxxMenu.GmxxMenuItem.class);
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void categoriesFlattenTheCachedTreeAndOpenAListingCategory() {
        GmxxManager.getInstance().saveMenu(GSON.fromJson("{\"data\":[{\"id\":1,\"name\":\"Basics\",\"level\":1,"
                + "\"subMenu\":[{\"id\":5,\"name\":\"K lines\",\"level\":2,\"hasArticleList\":true}]},"
                + "{\"id\":2,\"name\":\"Funds\",\"level\":1}]}", GmxxMenu.class));
        ArticleCategoryActivity screen = Robolectric.buildActivity(ArticleCategoryActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) screen.findViewById(R.id.list_view);
        assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
        GmxxMenu.GmxxMenuItem sub = (GmxxMenu.GmxxMenuItem) list.getAdapter().getItem(1);
        assertEquals("K lines", sub.getName());
        assertEquals("1", sub.getParentCategoryId());
        assertEquals(1, sub.getUiTreeLevel());

        row(list, 0).performClick(); // no article list: no listener
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        row(list, 1).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ArticleListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, ((GmxxMenu.GmxxMenuItem) next.getSerializableExtra("ARTICLE_CATEGORY_DATA")).getId());
    }

    @Test
    public void articleListShowsTheCachedArticlesAndOpensOne() {
        GmxxManager.getInstance().saveArticleList("-5|2", GSON.fromJson(
                "{\"data\":[{\"id\":42,\"title\":\"Reading a candle\"},{\"id\":43,\"title\":\"Volume\"}]}",
                GmxxArticleList.class));
        ArticleListActivity screen = Robolectric.buildActivity(ArticleListActivity.class,
                new Intent().putExtra("ARTICLE_CATEGORY_DATA", category())).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("K lines", ((EMTitleBar) screen.findViewById(R.id.title_bar)).getTitleCtv().getText().toString());
        ListView list = (ListView) screen.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
        row(list, 0).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ArticleContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(42, ((GmxxArticleList.GmxxArticleItem) next.getSerializableExtra("ARTICLE_LIST_DATA")).getId());
        assertEquals(5, ((GmxxMenu.GmxxMenuItem) next.getSerializableExtra("ARTICLE_CATEGORY_DATA")).getId());
    }

    @Test
    public void articleShowsTheCachedArticleInThePage() {
        GmxxManager.getInstance().saveArticle("-42", GSON.fromJson(
                "{\"title\":\"Reading a candle\",\"content\":\"line one\\nline two\"}", GmxxArticle.class));
        ArticleContentActivity screen = Robolectric.buildActivity(ArticleContentActivity.class, new Intent()
                .putExtra("ARTICLE_CATEGORY_DATA", category())
                .putExtra("ARTICLE_LIST_DATA", GSON.fromJson("{\"id\":42,\"title\":\"Reading a candle\"}",
                        GmxxArticleList.GmxxArticleItem.class))).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.share_layout).getVisibility());
        String html = shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<p class=\"mainTitle\">Reading a candle</p>"));
        assertTrue(html.contains("line one<br/>line two"));
    }

    @Test
    public void articleWithoutItsListItemCloses() {
        assertTrue(Robolectric.buildActivity(ArticleContentActivity.class,
                new Intent().putExtra("ARTICLE_CATEGORY_DATA", category())).setup().get().isFinishing());
    }
}
