/*
 * Native operations a news detail view offers the bridge, each taking its payload as a string.
 */
package com.elveza.android.news.h5.cfh;

public interface NewsDetailWebView {
    void scrollToReply();

    void onPageInfo(String result);

    void onBackInfo(String result);

    void onTriggerPageAction(String result);

    void getPreloadDetail(String result);

    void updatePreloadDetail(String result);
}
