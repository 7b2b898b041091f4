package com.elveza.android.info.util;

import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.StringUtils3;
import com.elveza.config.NewsConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 资讯接口地址
 */
public class TopicApi {

    /**
     * 专题: the news topic address with the topic name and the app's common parameters.
     */
    public static String getTopicUrl(String topicName) {
        String url = StringUtils3.ensureHttpPrefix(NewsConfig.newsTopicURL.get());
        return url + (url.contains("?") ? "&" : "?") + "topicname=" + encode(topicName)
                + "&source=app&sys=android&version=" + AppUtil2.getVersionCode();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
