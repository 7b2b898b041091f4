/*
 * Shows one auto-complete suggestion per row and colours the first occurrence of the current
 * keyword in the suggestion's name with a skin colour. The keyword is held on the adapter and
 * shared by every row, so setKeyword changes the highlight only for rows bound after the call.
 * Tapping a row sends the name to the activity's search bar hint and to its search container, both
 * looked up through ContentRegistry, and then records a tracking event.
 */
package com.elveza.android.news.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.search.SearchBar;
import com.elveza.android.search.SearchContainer;
import com.elveza.android.search.SearchHandler;
import com.elveza.android.search.SearchTabHandler;
import com.elveza.android.util.StringUtil;
import com.elveza.service.news.bean.SearchDataAutoCompleteResp;

import skin.lib.SkinManager;

/**
 * @Name: 搜索自动补全Adapter
 */
public class AutoCompleteItemAdapter extends SkinAwareItemAdapter {

    /**
     * Shared by all rows. When null or blank, names are shown without a highlight.
     */
    private String keyword;

    @Override
    public int onGetItemLayoutId() {
        return R.layout.news_item_search_data_auto_complete;
    }

    public void setKeyword(String keyword){
        this.keyword = keyword;
    }

    public AutoCompleteItemAdapter(String keyword){
        this.keyword = keyword;
    }

    /**
     * The data is cast to the suggestion item type, so the list must hold only that type.
     */
    @Override
    public void onFillItemView(final CachedViewHolder holder, Object data, int index) {
        fillItem(holder, (SearchDataAutoCompleteResp.DataBean.ItemsBean) data, index);
    }

    public void fillItem(CachedViewHolder cachedViewHolder, final SearchDataAutoCompleteResp.DataBean.ItemsBean item, int index){
        TextView textView = (TextView) cachedViewHolder.findViewCached(R.id.tv_search_data_auto_complete);
        LinearLayout container = (LinearLayout) cachedViewHolder.findViewCached(R.id.layout_search_data_auto_complete);
        String str = item.getName();
        // With either the name or the keyword blank there is nothing to match, so the plain name
        // is shown.
        if (StringUtil.isBlank(str) || StringUtil.isBlank(keyword)) {
            textView.setText(str);
        } else {
            // 匹配整个字符串，是否存在有keyword
            int strLength = str.length();
            // indexOf finds only the first case-sensitive match. For the name "abcabc" and the
            // keyword "bc", start is 1 and end is 3, so only characters 1 and 2 are coloured.
            int startIndex = str.indexOf(keyword);
            int keywordLength = keyword.length();
            int endIndex = startIndex + keywordLength;

            // A negative start means there is no match. The other two checks keep the span inside
            // the string's bounds.
            if (startIndex >= 0 && endIndex > startIndex && strLength >= endIndex) {
                SpannableStringBuilder ssb = new SpannableStringBuilder(str);
                int colorId = SkinManager.getSkin().getColor(R.color.em_skin_color_21_3);
                // INCLUSIVE_EXCLUSIVE colours from start up to, but not including, end.
                ssb.setSpan(new ForegroundColorSpan(colorId), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.setText(ssb);
            } else {
                textView.setText(str);
            }
        }
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The registry lookups need a ContentBaseActivity. In any other context the click
                // only records the tracking event.
                if(cachedViewHolder.itemView.getContext() instanceof ContentBaseActivity) {
                    // The bar is fetched with the tab handler's key and gets the tapped name as
                    // its hint.
                    SearchBar searchBar = ContentRegistry.getData((ContentBaseActivity) cachedViewHolder.itemView.getContext()).get(SearchTabHandler.$ISearchContainer);
                    if (searchBar != null) {
                        searchBar.setHint2(item.getName());
                    }
                    // The container, fetched with the search handler's key, is handed the tapped
                    // name as the new keyword.
                    SearchContainer searchContainer = ContentRegistry.getData((ContentBaseActivity) cachedViewHolder.itemView.getContext()).get(SearchHandler.$ISearchContainer);
                    if(searchContainer != null){
                        searchContainer.onKeywordChanged(item.getName());
                    }
                }
                // Recorded on every click, whether or not the search views were found.
                Tracking.event("ss.ryq.rynr", (View) null)
                        .put("LocModuleKey", "shuju")
                        .commit();
            }
        });
    }
}
