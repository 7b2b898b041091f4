package com.elveza.android.gubainfo.text;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.util.AppContextHolder;

/**
 * What a tap on a span of SpannableUtil opens. The spans hand no view over, so each page starts
 * from the application context as a new task.
 */
public class MySpanableStringListener implements SpannableUtil.SpanableStringListener {

    @Override
    public void onGubaListener(String gubaName, String gubaCode) {
        StartActivityUtils.openStock2GubaActivity(context(), gubaCode, gubaName);
    }

    @Override
    public void onAtListener(String resid) {
        StartActivityUtils.startUserHome(context(), resid);
    }

    @Override
    public void onStockQuoteListener(String stockCode, String stockName) {
        StartActivityUtils.openStockActivity(context(), stockCode, stockName);
    }

    @Override
    public void onMultiReplyUserListener(String userId) {
        StartActivityUtils.startUserHome(context(), userId);
    }

    @Override
    public void onUrlListener(String url) {
        StartActivityUtils.startWebUrl(context(), url);
    }

    /**
     * The picture of a reply opens alone in the image viewer.
     */
    @Override
    public void onReplyImgListener(String imgUrl) {
        Context context = context();
        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.android.news.activity.NewsImageViewerActivity");
        intent.putExtra("imageUrls", new String[]{imgUrl});
        intent.putExtra("pos", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onQAAtListener(String url, String atName) {
        StartActivityUtils.startQAWebUrl(context(), url);
    }

    private static Context context() {
        return AppContextHolder.getContext();
    }
}
