/*
 * Fills the data search tab with hot words followed by stored search records, and passes taps on a
 * word to the search bar or search container of the hosting activity. A ListPresenter is built in
 * onCreateView with pull-to-refresh off, and a HotSearchItemListener is placed in the adapter's
 * context map under HotSearchNewsFragment.itemClickKey. refreshData either asks the presenter to
 * refresh, when the current time is past the home update time, or rebuilds the model's list in
 * place from cached hot words plus records. When a request finds no data or fails, the list is
 * replaced by two fixed entries followed by the search records.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.list.ListHostCallbacks;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.adapter.HotSearchAdapter;
import com.elveza.android.news.model.HotSearchDataModel;
import com.elveza.android.news.list.ListPresenter;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.news.interfaces.HotSearchItemListener;
import com.elveza.android.search.SearchBar;
import com.elveza.android.search.SearchContainer;
import com.elveza.android.search.SearchHandler;
import com.elveza.android.search.SearchTabHandler;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.HotSearchBean;

import java.util.List;

/**
 * 数据：热搜+搜索记录
 */
public class HotSearchDataFragment extends ContentBaseFragment implements ListHostCallbacks {
    private static final String TAG = "HotSearchDataFragment";

    /**
     * Null until onCreateView; refreshData returns early while it is null.
     */
    protected ListPresenter<HotSearchDataModel, HotSearchAdapter> listPresenter;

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

        // Uses the key declared in HotSearchNewsFragment, so both fragments register their
        // listener under the same key.
        listPresenter.getAdapter().getContextMap().put(HotSearchNewsFragment.itemClickKey, new HotSearchItemListener() {
            @Override
            public void onHotSearchClick(ItemViewHolder viewHolder, HotSearchBean entity, int position) {
                // Taps are ignored unless the host is a ContentBaseActivity, whose registry holds
                // the search components.
                if (getActivity() instanceof ContentBaseActivity) {
                    ContentBaseActivity baseActivity = (ContentBaseActivity) getActivity();
                    SearchBar searchBar = null;
                    // The SearchBar is looked up under SearchTabHandler's key, and the tapped word
                    // becomes its hint.
                    searchBar = ContentRegistry.getData(baseActivity)
                            .get(SearchTabHandler.$ISearchContainer);
                    if (searchBar != null) {
                        trackSearchClick(viewHolder.itemView, entity.getShowResult(), position);
                        searchBar.setHint2(entity.getShowResult());
                    }

                    SearchContainer searchContainer;
                    // This lookup is independent of the one above; if both components are
                    // registered, the tap is tracked once for each.
                    searchContainer = ContentRegistry.getData(baseActivity).get(SearchHandler.$ISearchContainer);
                    if (searchContainer != null) {
                        trackSearchClick(viewHolder.itemView, entity.getShowResult(), position);
                        searchContainer.onKeywordChanged(entity.getShowResult());
                    }
                }
            }

            @Override
            public void onHotSearchShow(ItemViewHolder viewHolder, HotSearchBean entity, int position) {
                // After the records are cleared, entries are removed from the end until at most
                // six remain: a list of 10 loses indices 9, 8, 7 and 6.
                NewsUtils.clearSearchRecords();
                while (listPresenter.getModel().getDataList().size() > 6) {
                    listPresenter.getModel().getDataList().remove(listPresenter.getModel().getDataList().size() - 1);
                }
                listPresenter.notifyDataChanged();
            }
        });
    }

    /**
     * The event suffix is "rm" when the position falls within the current hot-word list and "ls"
     * past it: with 8 hot words, position 3 sends "search.tab.sj.rm" and position 9 sends
     * "search.tab.sj.ls". Any exception is caught and printed, so tracking cannot break the tap.
     */
    private void trackSearchClick(View view, String title, int position) {
        try {
            String event = "search.tab.sj.";
            String positionStr = "rm";
            List<HotSearchBean> hotWords = NewsApiImpl.getInstance().getHotWords();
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

    public HotSearchDataModel createModel(ModelCallback callback) {
        HotSearchDataModel model = new HotSearchDataModel(false, callback);
        // Registering ties the model to this fragment's request-model manager before the presenter
        // uses it.
        getReqModelManager().register(model);
        return model;
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
    }

    public HotSearchAdapter createAdapter() {
        return new HotSearchAdapter();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void refreshData(String hint) {
        if (listPresenter == null) {
            return;
        }
        // Past the home update time a full refresh is requested; otherwise the cached hot words
        // are reused without a request.
        if (System.currentTimeMillis() > NewsApiImpl.getInstance().getHomeUpdateTime()) {
            listPresenter.refresh();
        } else {
            // The model's own list is edited in place, so the adapter sees the change once
            // notified.
            List<HotSearchBean> dataList = listPresenter.getModel().getDataList();
            dataList.clear();
            dataList.addAll(NewsApiImpl.getInstance().getHotWords());
            NewsUtils.appendSearchRecords(dataList);
            listPresenter.notifyDataChanged();
        }
    }

    /**
     * Sends the data-tab event with no view attached; this fragment never calls it itself.
     */
    public void trackShujuClick() {
        Tracking.newEvent("ss.dhl.ryq", (View) null)
                .addParam("LocModuleKey", "shuju")
                .send();
    }

    /**
     * Nothing extra is needed on success.
     */
    @Override
    public void onListRequestSuccess(boolean hasData, boolean hasMore, boolean refresh) {
    }

    @Override
    public void onListRequestNoData() {
        // Appends the records to the fallback entries that now fill the model's list.
        NewsUtils.appendSearchRecords(buildFallbackList());
        listPresenter.notifyDataChanged();
    }

    @Override
    public void onListRequestError(int type, String errorMsg, boolean showDialog) {
        NewsUtils.appendSearchRecords(buildFallbackList());
        listPresenter.notifyDataChanged();
    }

    @NonNull
    private List<HotSearchBean> buildFallbackList() {
        List<HotSearchBean> dataList = listPresenter.getModel().getDataList();
        dataList.clear();
        dataList.add(new HotSearchBean(0, StringResUtil.getString3(R.string.news_search_result)));
        dataList.add(new HotSearchBean(4, StringResUtil.getString3(R.string.news_search_no_result)));
        return dataList;
    }

    @Override
    public String onGetNoDateHint() {
        return null;
    }
}
