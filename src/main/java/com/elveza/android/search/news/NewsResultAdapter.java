/*
 * Renders news-style search results in a recycler list and opens the matching detail page when a
 * row is tapped. resolveViewType sorts each entry into view type 0 or 1. onCreateItemViewAdapter
 * turns 0 into a NewsItemViewAdapter and any other value into an empty item. The news adapter then
 * picks one of three bind methods by the entry's SearchType. All three fill the same layout
 * (title, content, source line, time) and attach a click listener that calls trackItemClick, which
 * reads the outer locModule and source fields, so their setters affect only clicks made after they
 * are called.
 */
package com.elveza.android.search.news;

import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.content.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.EmptyItemAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.android.manager.RecentSearchRecordManager;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.search.sdk.bean.SearchArticle;
import com.elveza.android.search.sdk.bean.SearchResponse;
import com.elveza.android.search.sdk.bean.SearchType;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;

public class NewsResultAdapter
    extends MultiRecyclerViewAdapter<SearchResponse.SearchResultEntry> {

  /**
   * Sent as the LocModuleKey attribute of every click event; it starts empty rather than null.
   */
  private String locModule = "";

  /**
   * Binds the entry types that resolveViewType maps to 0. Every bind rewrites all four text views
   * and replaces the click listener of the reused holder.
   */
  private class NewsItemViewAdapter
      extends ItemViewAdapter<SearchResponse.SearchResultEntry> {

    @Override
    public void bindData(ItemViewHolder vh, SearchResponse.SearchResultEntry data, int position) {
      bindSearchItem(vh, data, position);
    }

    @Override
    protected int onGetLayoutId() {
      return R.layout.item_search_news;
    }

    /**
     * Returns without binding when the entry has no article or its type string is not recognised;
     * resolveViewType already routes such entries to the empty view. A type outside the three case
     * groups also leaves the holder unbound.
     */
    public void bindSearchItem(ItemViewHolder vh, final SearchResponse.SearchResultEntry entry, final int position) {
      final SearchArticle data = entry.getData();
      if (data == null) return;
      final SearchType type = SearchType.fromValue(entry.getType());
      if (type == null) return;
      switch (type) {
        case fortuneArticle:
        case researchReport:
        case notice:
        case cmsArticle:
          bindNewsItem(vh, type, data, position);
          break;
        case gubaArticle:
        case blog:
          bindGubaItem(vh, type, data, position);
          break;
        case wenDongMi:
          bindWenDongMiItem(vh, type, data, position);
          break;
      }
    }

    /**
     * Serves the four article types. Title and content may carry the highlight markers requested
     * by NewsSearchList, so both go through Html.fromHtml, and a blank value clears its view.
     */
    private void bindNewsItem(CachedViewHolder cvh, @NonNull final SearchType type, @NonNull final SearchArticle data, final int position) {
      RelativeLayout layout = (RelativeLayout) cvh.findViewCached(R.id.layout_search_news);
      TextView title = (TextView) cvh.findViewCached(R.id.tv_news_title);
      TextView content = (TextView) cvh.findViewCached(R.id.tv_news_content);
      TextView news_source = (TextView) cvh.findViewCached(R.id.tv_news_source);
      TextView news_time = (TextView) cvh.findViewCached(R.id.tv_news_time);

      String st = data.getTitle();
      title.setText(StringUtil.isBlank(st) ? "" : Html.fromHtml(st));
      String sc = data.getContent();
      content.setText(StringUtil.isBlank(sc) ? "" : Html.fromHtml(sc));
      // Each type names its publisher in a different field: source, organisation name, security
      // name or CMS source. A null value is treated as blank on the next line.
      String source = null;
      switch (type) {
        case fortuneArticle:
          source = data.getSource();
          break;
        case researchReport:
          source = data.getOrgName();
          break;
        case notice:
          source = data.getSecurityName();
          break;
        case cmsArticle:
          source = data.getCmsSource();
          break;
      }
      // Builds the source line as the type label, then the blank string resource, then the
      // publisher. For example, label L and publisher P give L + blank + P, while a blank
      // publisher gives just L.
      String s_label = SearchTypeLabels.getLabel(type).concat(StringUtil.isBlank(source) ? "" : (StringResUtil.getString3(R.string.blank) + source));
      news_source.setText(StringUtil.isBlank(s_label) ? "" : Html.fromHtml(s_label));
      String timeStr = data.getTime();
      // Values longer than 10 characters are cut to their first 10. For example, a
      // 19-character value shows characters 0 to 9. Shorter values show whole; blank values clear the view.
      news_time.setText(StringUtil.isBlank(timeStr) ? "" : timeStr.substring(0, Math.min(10, timeStr.length())));

      // The listener captures the type, data and position from this bind. It records the click
      // with the info code and then opens the detail screen for that type.
      layout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          switch (type) {
            case fortuneArticle:
              trackItemClick(v, data.getInfoCode(), position);
              NewsNavigator.openCfhDetailWithSource(v, data.getInfoCode(), data.getArticleCode(), "search");
              break;
            case researchReport:
              trackItemClick(v, data.getInfoCode(), position);
              NewsNavigator.openReportDetail(v, data.getInfoCode(), false, false, "", "");
              break;
            case cmsArticle:
              trackItemClick(v, data.getInfoCode(), position);
              NewsNavigator.openNewsDetail(v.getContext(), v, data.getInfoCode(), String.valueOf(1), false);
              break;
            case notice:
              trackItemClick(v, data.getInfoCode(), position);
              NewsNavigator.openNoticeDetailByCode(v, false, data.getInfoCode(), "", "");
              break;
          }
        }
      });
    }

    /**
     * Serves post-style entries. The title comes from getPostTitle, and the source line is the
     * user name followed by the bar name from getSource, with no type label.
     */
    private void bindGubaItem(CachedViewHolder cvh, @NonNull SearchType type, @NonNull final SearchArticle data, final int position) {
      RelativeLayout layout = (RelativeLayout) cvh.findViewCached(R.id.layout_search_news);
      TextView title = (TextView) cvh.findViewCached(R.id.tv_news_title);
      TextView content = (TextView) cvh.findViewCached(R.id.tv_news_content);
      TextView news_source = (TextView) cvh.findViewCached(R.id.tv_news_source);
      TextView news_time = (TextView) cvh.findViewCached(R.id.tv_news_time);

      String st = data.getPostTitle();
      title.setText(StringUtil.isBlank(st) ? "" : Html.fromHtml(st));
      String sc = data.getContent();
      content.setText(StringUtil.isBlank(sc) ? "" : Html.fromHtml(sc));
      String user = data.getUserName();
      String bar = data.getSource();
      // If only the bar name is present, the line starts with the blank separator. If both names
      // are blank, the view is cleared.
      String s_label = (StringUtil.isBlank(user) ? "" : user).concat(StringUtil.isBlank(bar) ? "" : (StringResUtil.getString3(R.string.blank) + bar));
      news_source.setText(StringUtil.isBlank(s_label) ? "" : Html.fromHtml(s_label));
      String timeStr = data.getTime();
      // Uses the same 10-character date cut as bindNewsItem.
      news_time.setText(StringUtil.isBlank(timeStr) ? "" : timeStr.substring(0, Math.min(10, timeStr.length())));

      layout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Tracking and navigation use the post id, not the info code.
          trackItemClick(v, data.getPostId(), position);
          NewsNavigator.openGubaPost(v, data.getPostId(), String.valueOf(0));
        }
      });
    }

    /**
     * Works like bindNewsItem, but the source line always uses the security name and a click opens
     * a post rather than a detail page.
     */
    private void bindWenDongMiItem(CachedViewHolder cvh, @NonNull SearchType type, @NonNull final SearchArticle data, final int position) {
      RelativeLayout layout = (RelativeLayout) cvh.findViewCached(R.id.layout_search_news);
      TextView title = (TextView) cvh.findViewCached(R.id.tv_news_title);
      TextView content = (TextView) cvh.findViewCached(R.id.tv_news_content);
      TextView news_source = (TextView) cvh.findViewCached(R.id.tv_news_source);
      TextView news_time = (TextView) cvh.findViewCached(R.id.tv_news_time);

      String st = data.getTitle();
      title.setText(StringUtil.isBlank(st) ? "" : Html.fromHtml(st));
      String sc = data.getContent();
      content.setText(StringUtil.isBlank(sc) ? "" : Html.fromHtml(sc));
      String dwm = data.getSecurityName();
      String s_label = SearchTypeLabels.getLabel(type).concat(StringUtil.isBlank(dwm) ? "" : (StringResUtil.getString3(R.string.blank) + dwm));
      news_source.setText(StringUtil.isBlank(s_label) ? "" : Html.fromHtml(s_label));
      String timeStr = data.getTime();
      news_time.setText(StringUtil.isBlank(timeStr) ? "" : timeStr.substring(0, Math.min(10, timeStr.length())));

      layout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The click is always tracked, but navigation happens only when the post id is
          // non-empty.
          trackItemClick(v, data.getPostId(), position);
          if (!TextUtils.isEmpty(data.getPostId())) {
            NewsNavigator.openGubaPost(v, data.getPostId(), String.valueOf(0));
          }
        }
      });
    }

    /**
     * Sends the click event with a 1-based location, so position 0 is reported as 1. It then adds
     * the adapter's source field, as set by setSource, to the recent keyword records.
     */
    private void trackItemClick(View v, String infoCode, int position) {
      Tracking.newEvent("ss.ryq.rynr", v)
              .attr("LocModuleKey", locModule)
              .attr("Location", position + 1)
              .attr("infoCode", infoCode)
              .send();
      RecentSearchRecordManager.getInstance().addKeywordRecord(source);
    }

  }

  @Override
  public int getViewType(SearchResponse.SearchResultEntry data, int position) {
    return resolveViewType(data, position);
  }

  /**
   * Read by trackItemClick on every click; it stays null until setSource is called.
   */
  private String source;

  public void setSource(String source) {
    this.source = source;
  }

  public void setLocModule(String locModule) {
    this.locModule = locModule;
  }

  // 0: news item view, 1: empty item view
  public int resolveViewType(SearchResponse.SearchResultEntry entry, int position) {
    // Returns 1 for a null article or an unrecognised type string. newsMix is not among the listed
    // cases, so an entry whose own type is newsMix also falls through to 1.
    final SearchArticle data = entry.getData();
    if (data == null) return 1;
    final SearchType type = SearchType.fromValue(entry.getType());
    if (type == null) return 1;
    switch (type) {
      case fortuneArticle:
      case researchReport:
      case gubaArticle:
      case blog:
      case notice:
      case wenDongMi:
      case cmsArticle:
        return 0;
    }
    return 1;
  }

  /**
   * Type 0 gets a news item adapter; every other value, including 1, gets an empty item adapter.
   */
  @Override
  public ItemViewAdapter<? extends SearchResponse.SearchResultEntry> onCreateItemViewAdapter(int viewType) {
    switch (viewType) {
      case 0:
        return new NewsItemViewAdapter();
      default:
        return new EmptyItemAdapter<>();
    }
  }
}
