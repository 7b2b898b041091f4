/*
 * Fills the combined search tab with trending words followed by search history, and writes a
 * tapped word into the activity's search bar input. It declares itemClickKey, the context-map key
 * under which both hot-search fragments store their HotSearchItemListener for the adapter.
 * refreshData asks the presenter to refresh once the current time passes the update time; before
 * then it rebuilds the list in place from cached trending words plus history. When a request finds
 * no data or fails, the list becomes two fixed entries followed by the history. The keyboard is
 * hidden whenever the list is touched and when the fragment pauses.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.content.R;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.list.ListHostCallbacks;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.adapter.HotSearchAdapter;
import com.elveza.android.news.interfaces.HotSearchItemListener;
import com.elveza.android.news.model.HotSearchNewsModel;
import com.elveza.android.news.list.ListPresenter;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.search.SearchBar;
import com.elveza.android.search.SearchTabHandler;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.HotSearchBean;

import java.util.List;

/**
 * 综合：热搜+历史搜索
 */

public class HotSearchNewsFragment extends ContentBaseFragment implements ListHostCallbacks {
    private static final String TAG = "HotSearchNewsFragment";
    /**
     * Shared key: HotSearchDataFragment also registers its own listener under it in its own
     * adapter.
     */
    public static final DataKey<HotSearchItemListener> itemClickKey = DataKey.of("$SearchNewsItemClick");

    /**
     * Null until onCreateView; refreshData returns early while it is null.
     */
    protected ListPresenter<HotSearchNewsModel, HotSearchAdapter> listPresenter;

    @Override
    public DataListAdapter onCreateAdapter() {
        return createAdapter();
    }

    @Override
    public ListRequest onCreateAndRegisterModel(ModelCallback callback) {
        return createModel(callback);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_search_list_base, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        listPresenter = new ListPresenter<>(this);
        listPresenter.initView(view);
        listPresenter.setPullEnabled(false);

        listPresenter.getAdapter().getContextMap().put(itemClickKey, new HotSearchItemListener() {
            @Override
            public void onHotSearchClick(ItemViewHolder viewHolder, HotSearchBean entity, int position) {
                // Taps are ignored unless the host is a ContentBaseActivity, whose registry holds
                // the search bar.
                if (getActivity() instanceof ContentBaseActivity) {
                    ContentBaseActivity baseActivity = (ContentBaseActivity) getActivity();
                    SearchBar searchBar = ContentRegistry.getData(baseActivity).get(SearchTabHandler.$ISearchContainer);
                    if (searchBar != null) {
                        trackSearchClick(viewHolder.itemView, entity.getShowResult(), position);
                        // The word is set as input text, not as a hint as in the data tab.
                        searchBar.setInputText(entity.getShowResult());
                    }
                }
            }

            // The suffix is "rm" inside the trending-word list and "ls" past it: with 5 trending
            // words, position 2 sends "search.tab.zx.rm" and position 7 sends "search.tab.zx.ls".
            // Any exception is caught and printed, so tracking cannot break the tap.
            private void trackSearchClick(View view, String title, int position) {
                try {
                    String event = "search.tab.zx.";
                    String positionStr = "rm";
                    List<HotSearchBean> hotWords = NewsApiImpl.getInstance().getTrendingWords();
                    if (position >= hotWords.size()) {
                        positionStr = "ls";
                    }
                    event += positionStr;
                    Tracking.newEvent(event, view)
                            .addParam("searchKeyWord", title)
                            .send();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHotSearchShow(ItemViewHolder viewHolder, HotSearchBean entity, int position) {
                // After the keywords are cleared, entries are removed from the end until at most
                // six remain: 9 entries become 6.
                NewsUtils.clearSearchKeywords();
                while (listPresenter.getModel().getDataList().size() > 6) {
                    listPresenter.getModel().getDataList().remove(listPresenter.getModel().getDataList().size() - 1);
                }
                listPresenter.notifyDataChanged();
            }
        });
    }

    public HotSearchNewsModel createModel(ModelCallback callback) {
        HotSearchNewsModel model = new HotSearchNewsModel(false, callback);
        // Registering ties the model to this fragment's request-model manager before the presenter
        // uses it.
        getReqModelManager().register(model);
        return model;
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the list still scrolls and items
                // still get their taps.
                NewsUtils.hideKeyboard(getView(),getActivity());
                return false;
            }
        });
    }

    public HotSearchAdapter createAdapter() {
        return new HotSearchAdapter();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard so it does not stay open once the tab is no longer in front.
        NewsUtils.hideKeyboard(getView(), getActivity());
    }

    public void refreshData(String hint) {
        if (listPresenter == null) {
            return;
        }
        // Past the update time a full refresh is requested; otherwise the cached trending words
        // are reused without a request.
        if (System.currentTimeMillis() > NewsApiImpl.getInstance().getUpdateTime()) {
            if (listPresenter != null) {
                listPresenter.refresh();
            }
        } else {
            // The model's own list is edited in place, so the adapter sees the change once
            // notified.
            List<HotSearchBean> dataList = listPresenter.getModel().getDataList();
            dataList.clear();
            dataList.addAll(NewsApiImpl.getInstance().getTrendingWords());
            NewsUtils.appendSearchHistory(dataList);
            listPresenter.notifyDataChanged();
        }
    }

    @Override
    public void onListRequestSuccess(boolean hasData, boolean hasMore, boolean refresh) {
    }

    @Override
    public void onListRequestNoData() {
        // Appends the history to the fallback entries that now fill the model's list.
        NewsUtils.appendSearchHistory(buildFallbackList());
        listPresenter.notifyDataChanged();
    }

    @NonNull
    private List<HotSearchBean> buildFallbackList() {
        // Returns the model's own list after clearing it, so callers that append to it change what
        // is shown.
        List<HotSearchBean> dataList = listPresenter.getModel().getDataList();
        dataList.clear();
        dataList.add(new HotSearchBean(0, StringResUtil.getString3(R.string.news_search_result)));
        dataList.add(new HotSearchBean(4, StringResUtil.getString3(R.string.news_search_no_result)));
        return dataList;
    }

    @Override
    public void onListRequestError(int type, String errorMsg, boolean showDialog) {
        // An error is shown the same way as an empty result.
        NewsUtils.appendSearchHistory(buildFallbackList());
        listPresenter.notifyDataChanged();
    }

    @Override
    public String onGetNoDateHint() {
        return null;
    }
}
