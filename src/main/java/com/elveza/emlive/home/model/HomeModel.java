package com.elveza.emlive.home.model;

import android.net.Uri;
import android.text.TextUtils;

import com.elveza.android.util.PrefUtil;
import com.elveza.emlive.sdk.ApiClient;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * The live module's start-up data: the start page (its picture, the web page the picture opens
 * and that page's title), kept for the next start. The picture is fetched into the image disk
 * cache, where the start screen looks it up; with no start page the kept one is cleared.
 */
public class HomeModel {

    static class StartPage {
        String imageUrl;
        String pageUrl;
        String title;
    }

    static class StartPageResult {
        int code;
        StartPage data;
    }

    public void loadData() {
        ApiClient.post("config/startpage", ApiClient.params(), StartPageResult.class,
                new ApiClient.ResultCallback<StartPageResult>() {
                    @Override
                    public void onResult(boolean ok, StartPageResult result) {
                        if (!ok || result.code != 0) {
                            return;
                        }
                        StartPage page = result.data;
                        boolean shown = page != null && !TextUtils.isEmpty(page.imageUrl);
                        PrefUtil.putString("cached_start_image_url", shown ? page.imageUrl : "");
                        PrefUtil.putString("cached_start_page_url", shown && page.pageUrl != null ? page.pageUrl : "");
                        PrefUtil.putString("cached_start_title", shown && page.title != null ? page.title : "");
                        if (shown) {
                            Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(Uri.parse(page.imageUrl)), null);
                        }
                    }
                });
    }
}
