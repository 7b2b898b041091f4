/*
 * Maps a SearchType to its display label from string resources; the news adapter puts this label
 * at the start of an item's source line.
 */
package com.elveza.android.search.news;

import com.elveza.android.content.R;
import com.elveza.android.search.sdk.bean.SearchType;
import com.elveza.android.util.StringResUtil;

public class SearchTypeLabels {

  public static String getLabel(SearchType searchType) {
    // Types not covered by the switch return an empty string, and a null searchType throws
    // NullPointerException at the switch.
    String label = "";
    switch (searchType) {
      case fortuneArticle:
        label = StringResUtil.getString3(R.string.news_cfh);
        break;
      case researchReport:
        label = StringResUtil.getString3(R.string.report);
        break;
      case blog:
        label = StringResUtil.getString3(R.string.news_blog);
        break;
      case notice:
        label = StringResUtil.getString3(R.string.notice);
        break;
      case wenDongMi:
        label = StringResUtil.getString3(R.string.news_ask_dm);
        break;
      case gubaArticle:
        label = StringResUtil.getString3(R.string.news_guba);
        break;
      case cmsArticle:
        label = StringResUtil.getString3(R.string.news);
        break;
      case newsMix:
        label = StringResUtil.getString3(R.string.all);
        break;
    }
    return label;
  }
}
