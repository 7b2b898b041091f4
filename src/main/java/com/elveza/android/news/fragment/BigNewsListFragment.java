/*
 * Shows a news list on top of TabBaseFragment by supplying a request model, an adapter that drops
 * items NewsFilter rejects, and a date decoration that groups rows by the first ten characters of
 * each item's show time. Data is loaded on resume only while the model holds nothing, and push
 * delivery is started once the activity is created.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.adapter.ListAdapter;
import com.elveza.android.lib.content.model.params.ModelParams;
import com.elveza.android.lib.content.model.ContentModel;
import com.elveza.android.news.adapter.NewsListAdapter;
import com.elveza.android.news.decoration.DateItemDecoration;
import com.elveza.android.news.model.NewsListRequestModel;
import com.elveza.android.news.ui.NewsFilter;
import com.elveza.android.push.core.PushManager;
import com.elveza.android.push.channel.eastmoney.EastmoneyPushChannel;
import com.elveza.service.news.bean.PushNews;

import java.util.List;

import skin.lib.SkinTheme;

public class BigNewsListFragment extends TabBaseFragment {

    private static final String TAG = "BigNewsListFragment";

    private DateItemDecoration itemDecoration;

    @Override
    public ListAdapter onCreateAdapter() {
        return createAdapter();
    }

    @Override
    public ContentModel onCreateAndRegisterModel(ModelParams mp) {
        return createRequestModel(mp);
    }

    @Override
    public String onGetNoDateHint() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPushAndAccount();
    }

    public NewsListRequestModel createRequestModel(ModelParams mp) {
        // The model is registered with the request manager before being handed back to the base
        // class.
        NewsListRequestModel requestModel = new NewsListRequestModel(true, mp);
        getReqModelManager().register(requestModel);
        return requestModel;
    }

    public NewsListAdapter createAdapter() {
        NewsListAdapter adapter = new NewsListAdapter() {
            @Override
            protected boolean filter(String source) {
                return NewsFilter.shouldFilter(source);
            }
        };
        return adapter;
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        // The date key is the first ten characters of showtime, and rows with the same key share a
        // group; null is returned for a position past the data or a time string that is null or
        // shorter than ten characters.
        itemDecoration = new DateItemDecoration(new DateItemDecoration.DateProvider() {
            @Override
            public String getDateKey(int pos) {
                List<PushNews> dataList = listPresenter.getListRequestModel().getDataList();
                if (!dataList.isEmpty() && pos < dataList.size()) {
                    try {
                        return dataList.get(pos).getShowtime().substring(0, 10);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        });
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        // Declares that changes in list content do not change the RecyclerView's own size.
        recyclerView.setHasFixedSize(true);
    }

    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        // Loading only when empty keeps already fetched items across repeated resumes.
        if (listPresenter.getListRequestModel().isEmpty()) {
            listPresenter.loadData();
        }
    }

    /**
     * Logged-out users get their UID cleared. The push channel starts only when the activity was
     * launched without a "from" extra, while PushManager is initialised whenever an activity is
     * attached.
     */
    private void initPushAndAccount() {
        if (!AccountManager.isLogin()) {
            AccountManager.currentUser.setUID("");
        }
        if (getActivity() == null) return;

        if (getActivity().getIntent() != null && TextUtils.isEmpty(getActivity().getIntent().getStringExtra("from"))) {
            EastmoneyPushChannel.getInstance().start();
        }
        PushManager.init(getActivity());
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        itemDecoration.reSkin();
    }
}
