package com.elveza.android.berlin.h5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.h5.calendar.UrlWhitelist;
import com.elveza.android.lib.router.Router;
import com.elveza.android.logevent.TrackUrlUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.EMToast;

import java.net.URLDecoder;

/**
 * 跳转中转页：解析url参数，校验通过后打开H5页面
 */
public class WebH5TransitPageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing data string or one without an accepted prefix shows a toast and closes the
        // activity.
        if (intent == null || intent.getDataString() == null
                || (!intent.getDataString().startsWith("dfcft://transith5?") && !intent.getDataString().startsWith(""))) {
            EMToast.show("");
            finish();
            return;
        }
        Uri uri = Uri.parse(intent.getDataString());
        String url = null;
        if (null != uri) {
            // Every parsed link is passed to TrackUrlUtil before its url is checked.
            TrackUrlUtil.trackUri(uri);
            String rawUrl = uri.getQueryParameter("url");
            if (!TextUtils.isEmpty(rawUrl)) {
                try {
                    // A decoding failure leaves url null, which ends in fail code 3.
                    url = URLDecoder.decode(rawUrl);
                } catch (Exception e) {
                    url = null;
                }
            }
        }
        // Fail codes: 1 means rejected by the whitelist, 2 means not an http or https link, and 3
        // means no url. 0 means the page was opened.
        int failCode = 0;
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                // 非法的web链接
                failCode = 2;
            } else if (UrlWhitelist.isUrlAllowed(url)) {
                openInRouter(url);
            } else {
                // url not allowed
                failCode = 1;
            }
        } else {
          failCode = 3;
        }
        if (0 != failCode) {
            EMToast.show("" + failCode + "");
        }
        finish();
    }

  private final void openInRouter(String url) {
    if (!TextUtils.isEmpty(url)) {
      // The url and flagClearTop set to true are sent to the router target, which is navigated
      // from the application context.
      Router.newBuilder("", "")
          .addParam("url", url).addParam("flagClearTop", true)
          .navigate(AppContextHolder.get());
    }
  }


}
