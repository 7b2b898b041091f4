/*
 * Applies the home page recommend and news responses of one request batch to the HomePageManager
 * singleton, then signals the UI handler. A response counts only when its rc field is 1. Message
 * id 1000 carries the category list, and every other id is passed to parseNews as the news type.
 * When SimpleHttpListener reports the batch finished, an empty message 0 goes to the handler.
 */
package com.elveza.android.network;

import android.os.Handler;

import com.elveza.android.bean.home.RecommendDataList;
import com.elveza.android.util.JsonUtils;

import org.json.JSONObject;

public class HomeRecommendListener extends SimpleHttpListener {

    private Handler handler;
    private String tag = HomeRecommendListener.class.getSimpleName();

    public HomeRecommendListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected void onResponse(String content, int msg_id) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            if (jsonObject.optInt("rc") == 1) {
                HomePageManager homePageManager = HomePageManager.getInstance();
                if (msg_id == 1000) {
                    RecommendDataList datas = JsonUtils.fromJson(content, RecommendDataList.class);
                    // Categories are replaced and the raw text saved only when a list parsed;
                    // otherwise the previous state stays.
                    if (datas != null && datas.getRe() != null) {
                        homePageManager.setCategories(datas.getRe());
                        homePageManager.saveLastRecommend(content);
                        homePageManager.setSelectedTab(datas.getInterval());
                    }
                } else {
                    homePageManager.parseNews(content, false, msg_id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAllHandled() {
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }
}
