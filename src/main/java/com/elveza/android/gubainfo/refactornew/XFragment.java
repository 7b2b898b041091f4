/*
 * Builds a list page from two models, an ADataModel and a hot-list BListModel. Both are registered
 * with one ReqModelManager and report to one XModelObserver. The observer supplies the page list
 * that a TypedItemAdapter renders, choosing an item adapter by each item's class; a
 * LoadMoreWrapperAdapter wraps it. Pull-to-refresh requests both models, and load-more pages the
 * hot list. The observer's listeners end the refresh and set the footer. Skin colours are read
 * into fields, pushed into the adapter's context map, and reread on reSkin.
 */
package com.elveza.android.gubainfo.refactornew;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.adapter.LoadMoreWrapperAdapter;
import com.elveza.android.display.adapter.multitype.ItemAdapter;
import com.elveza.android.display.adapter.multitype.MultiTypeAdapter;
import com.elveza.android.display.adapter.multitype.TypedItemAdapter;
import com.elveza.android.gubainfo.fragment.base.BaseFragment;
import com.elveza.android.gubainfo.qa.adapter.item.AnswerItemAdapter;
import com.elveza.android.gubainfo.qa.adapter.item.HeadItemAdapter;
import com.elveza.android.gubainfo.qa.adapter.item.HotItemAdapter;
import com.elveza.android.gubainfo.qa.adapter.item.HotReplierItemAdapter;
import com.elveza.android.gubainfo.qa.adapter.item.LabelAdapter;
import com.elveza.android.gubainfo.qa.adapter.item.QATagAdapter;
import com.elveza.android.gubainfo.qa.adapter.item.QuestionItemAdapter;
import com.elveza.android.gubainfo.qa.bean.HeadData;
import com.elveza.android.gubainfo.qa.bean.Label;
import com.elveza.android.gubainfo.qa.bean.ListQATag;
import com.elveza.android.gubainfo.qa.fragment.QAHomeFragment;
import com.elveza.android.gubainfo.qa.ui.QALinearLayoutItemDecoration;
import com.elveza.android.gubainfo.refactornew.model.ADataModel;
import com.elveza.android.gubainfo.refactornew.model.BListModel;
import com.elveza.android.gubainfo.refactornew.model.ModelObserver;
import com.elveza.android.gubainfo.refactornew.model.ReqModelManager;
import com.elveza.android.gubainfo.refactornew.model.XModelObserver;
import com.elveza.android.gubalib.R;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.ptrlayout.RefreshHandler;
import com.elveza.service.guba.bean.qa.HotList;
import com.elveza.service.guba.bean.qa.V2.AnswerListV2;
import com.elveza.service.guba.bean.qa.V2.DZInfo;
import com.elveza.service.guba.bean.qa.V2.QuestionListV2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import skin.lib.SkinTheme;
import skin.lib.SkinManager;

public class XFragment extends BaseFragment {

    QALinearLayoutItemDecoration decoration;
    ReqModelManager manager;
    XModelObserver observer;
    ADataModel nativeDataModel;
    BListModel hotListModel;
    MultiTypeAdapter<Object> adapter;
    LoadMoreWrapperAdapter wrapperAdapter;
    /**
     * Colours read when the fragment is constructed; setColor reads them again and copies them
     * into the adapter's context map.
     */
    public int tagColor = SkinManager.getInstance().getColor(R.color.em_skin_color_3_3);
    public int tagColorClosed = SkinManager.getInstance().getColor(R.color.em_skin_color_17_2);
    public int answerValueTagColor = SkinManager.getInstance().getColor(R.color.em_skin_color_15_1);
    public int labelMoreColor = SkinManager.getInstance().getColor(R.color.em_skin_color_17_4);
    private EMPtrLayout emPtrLayout;
    private RecyclerView recyclerView;
    private View rootView;
    private List<Object> mList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Observer and models are created and wired here, before any view exists, because initView
     * reads the observer's page list.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        observer = new XModelObserver();
        nativeDataModel = new ADataModel();
        hotListModel = new BListModel(true);

        nativeDataModel.registerModelObserver(observer);
        hotListModel.registerModelObserver(observer);
        manager = new ReqModelManager();
        manager.registerModel(nativeDataModel);
        manager.registerModel(hotListModel);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Detaches the observer from both models before the manager is destroyed, reversing
        // onAttach.
        nativeDataModel.removeModelObserver(observer);
        hotListModel.removeModelObserver(observer);

        manager.destroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is built once and reused, and it is removed from an old parent before
        // being returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_b, container, false);
            initView();

        }
        final ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        emPtrLayout = (EMPtrLayout) rootView.findViewById(R.id.emPtrLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // Item adapters are chosen by the item's class: for example, a HotList row uses
        // HotItemAdapter and a DZInfo row uses HotReplierItemAdapter.
        adapter = new TypedItemAdapter<Object>() {
            @Override
            protected void initItemViewAdapterMap(Map<Class<?>, ItemAdapter<?>> map) {
                map.put(HeadData.class, new HeadItemAdapter());
                map.put(Label.class, new LabelAdapter());
                map.put(QuestionListV2.class, new QuestionItemAdapter());
                map.put(AnswerListV2.class, new AnswerItemAdapter());
                map.put(ListQATag.class, new QATagAdapter());
                map.put(HotList.class, new HotItemAdapter());
                map.put(DZInfo.class, new HotReplierItemAdapter());
            }
        };
        // mList is taken from the observer instead of keeping its own empty list, so the adapter
        // shows the observer's page list.
        mList = observer.getPageList();
        adapter.setData(mList);
        adapter.getContextMap().put(QAHomeFragment.$CONTEXT, mActivity);
        // setColor writes into the adapter's context map, so it must run after the adapter is
        // created.
        setColor();

        wrapperAdapter = new LoadMoreWrapperAdapter(adapter);
        wrapperAdapter.setLoadMoreListener(new LoadMoreWrapperAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // When the page list holds exactly one item, the native data model is requested as
                // well. The hot list then loads its first page if it has no data, or its next page
                // otherwise.
                if (mList.size() == 1) {
                    nativeDataModel.request();
                }
                if (hotListModel.getDataList().size() == 0) {
                    hotListModel.request();
                } else {
                    hotListModel.requestMore();
                }

            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        decoration = new QALinearLayoutItemDecoration(LinearLayoutManager.VERTICAL);
        // The divider colour is given as a resource id, and reSkin sets it again.
        decoration.setDividerColor(R.color.em_skin_color_10);
        decoration.setDrawFirstDivider(false);
        decoration.setDrawLastDivider(false);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        // The wrapper, holding adapter, is the adapter the list finally displays.
        recyclerView.setAdapter(wrapperAdapter);
        // A pull-to-refresh restarts both models from their first request.
        emPtrLayout.setRefreshHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                nativeDataModel.request();
                hotListModel.request();
            }
        });
        observer.setNoDataListener(new ModelObserver.NoDataListener() {
            @Override
            public void onNoData(String s) {
                // Ends the refresh and shows msg, or "没有更多数据了" when msg is empty, in the footer.
                emPtrLayout.refreshComplete();
                if (TextUtils.isEmpty(s)) {
                    s = "没有更多数据了";
                }
                wrapperAdapter.setFooterText(s);
            }
        });
        observer.setSuccessListener(new ModelObserver.SuccessListener() {
            @Override
            public void onSuccess(boolean isRefresh, boolean canLoadMore, boolean hasMore) {
                if (isRefresh) {
                    emPtrLayout.refreshComplete();
                }
                // Load-more follows canLoadMore; when it is off, the footer shows the hot list
                // model's response message.
                wrapperAdapter.setHasMore(canLoadMore);
                if (!canLoadMore) {
                    String msg = hotListModel.getRespMsg();
                    wrapperAdapter.setFooterText(msg);
                }
            }
        });
        observer.setErrorListener(new ModelObserver.ErrorListener() {
            @Override
            public void onError(int errorCode, String errorMsg, boolean isRefresh) {
                // Ends the refresh with false and puts the error text in the footer.
                emPtrLayout.refreshComplete(false);
                wrapperAdapter.setErrorText(errorMsg);
                wrapperAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load comes from the pull-to-refresh layout's automatic refresh, posted to the
        // UI thread after the activity is created; this fragment sends no other first request.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emPtrLayout.autoRefresh();
            }
        });
    }

    /**
     * Rereads the four skin colours and stores them in the adapter's context map under
     * QAHomeFragment's keys, where item adapters can read them.
     */
    public void setColor() {
        tagColor = SkinManager.getInstance().getColor(R.color.em_skin_color_3_3);
        tagColorClosed = SkinManager.getInstance().getColor(R.color.em_skin_color_17_2);
        answerValueTagColor = SkinManager.getInstance().getColor(R.color.em_skin_color_15_1);
        labelMoreColor = SkinManager.getInstance().getColor(R.color.em_skin_color_17_4);

        adapter.getContextMap().put(QAHomeFragment.$TAGCOLOR, tagColor);
        adapter.getContextMap().put(QAHomeFragment.$TAGCOLORCLOSED, tagColorClosed);
        adapter.getContextMap().put(QAHomeFragment.$ANSWERVALUETAGCOLOR, answerValueTagColor);
        adapter.getContextMap().put(QAHomeFragment.$LABELMORECOLOR, labelMoreColor);

    }

    /**
     * On a skin change, resets the divider colour and tag colours, then rebinds every row so the
     * new colours show.
     */
    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        decoration.setDividerColor(R.color.em_skin_color_10);
        setColor();
        wrapperAdapter.notifyDataSetChanged();
    }
}
