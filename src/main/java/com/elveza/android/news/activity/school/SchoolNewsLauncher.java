package com.elveza.android.news.activity.school;

import android.content.Context;
import android.content.Intent;

import com.elveza.service.gmxx.bean.GmxxArticleList.GmxxArticleItem;
import com.elveza.service.gmxx.bean.GmxxMenu.GmxxMenuItem;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Opens one school article from a route: the category is the sub menu under its main menu (the
 * main menu alone when there is no sub menu), as ArticleContentActivity reads them.
 */
public class SchoolNewsLauncher {

    public static void launch(Context context, int mainMenuId, int subMenuId, int articleId, String title) {
        Gson gson = new Gson();
        JsonObject menu = new JsonObject();
        menu.addProperty("id", subMenuId > 0 ? subMenuId : mainMenuId);
        GmxxMenuItem categoryItem = gson.fromJson(menu, GmxxMenuItem.class);
        if (subMenuId > 0) {
            categoryItem.setParentCategoryId(String.valueOf(mainMenuId));
        }
        JsonObject article = new JsonObject();
        article.addProperty("id", articleId);
        article.addProperty("title", title);
        GmxxArticleItem articleItem = gson.fromJson(article, GmxxArticleItem.class);

        Intent intent = new Intent(context, ArticleContentActivity.class);
        intent.putExtra("ARTICLE_CATEGORY_DATA", categoryItem);
        intent.putExtra("ARTICLE_LIST_DATA", articleItem);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
