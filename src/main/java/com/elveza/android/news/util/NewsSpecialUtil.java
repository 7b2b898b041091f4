/*
 * Reads the special-topic entries attached to a news list item, using only the first entry. Every
 * method returns null or false when the bean, its list or that first entry is missing.
 */
package com.elveza.android.news.util;

import com.elveza.service.news.bean.NewsListItemBean;

import java.util.List;

/**
 * Util to parse specials info in one NewsListItem
 */

public final class NewsSpecialUtil {

    public static NewsListItemBean.SimpleSpecialBean getFirstSpecial(NewsListItemBean bean) {
        if (bean == null) return null;
        List<NewsListItemBean.SimpleSpecialBean> specialBeanList = bean.getAppSpecial();
        if (specialBeanList == null) return null;
        if (specialBeanList.size() <= 0) return null;
        return specialBeanList.get(0);
    }

    public static boolean isSpecialJump(NewsListItemBean bean) {
        NewsListItemBean.SimpleSpecialBean specialbean = getFirstSpecial(bean);
        if (specialbean == null) return false;
        // Needs a non-empty name and a clazz that matches one of the codes checked by
        // NewsVoteUtil.
        return NewsVoteUtil.isSpecialVoteType(specialbean.getName(), specialbean.getClazz());
    }

    public static String getSpecialName(NewsListItemBean bean) {
        NewsListItemBean.SimpleSpecialBean specialbean = getFirstSpecial(bean);
        if (specialbean == null) return null;
        return specialbean.getName();
    }

}
