/*
 * Shows the Q&A home list: a pull-to-refresh RecyclerView whose rows come from three sources, the
 * top ad response, the native section data and the paged hot list. Each source's callback stores
 * its result and calls mergeList, which clears mList and re-adds everything in a fixed order, so
 * rows from one source survive updates from another. A pull refresh starts all three requests, and
 * reaching the footer asks the hot list model for the next page. Skin colors are copied into the
 * adapter's context map under the DataKeys and refreshed on reSkin.
 */
package com.elveza.android.gubainfo.qa.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.ad.AdConverter;
import com.elveza.android.ad.AdEntry;
import com.elveza.android.ad.AdRequester;
import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.content.R;
import com.elveza.android.data.DataKey;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.qa.adapter.QAHomeAdapter;
import com.elveza.android.gubainfo.qa.bean.HeadData;
import com.elveza.android.gubainfo.qa.bean.Label;
import com.elveza.android.gubainfo.qa.bean.ListQATag;
import com.elveza.android.gubainfo.qa.bean.TopAdData;
import com.elveza.android.gubainfo.qa.module.HotListReqModel;
import com.elveza.android.gubainfo.qa.module.NativeListV2ReqModel;
import com.elveza.android.gubainfo.qa.ui.QALinearLayoutItemDecoration;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.message.MessageCounter;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.CollectionUtils;
import com.elveza.sdk.home.ad.MarketAdEvent;
import com.elveza.sdk.home.ad.MarketAdResponse;
import com.elveza.sdk.home.ad.NormalAdPosition;
import com.elveza.service.guba.bean.qa.QATag;
import com.elveza.service.guba.bean.qa.V2.AnswerListV2;
import com.elveza.service.guba.bean.qa.V2.Invite;
import com.elveza.service.guba.bean.qa.V2.NativeDataV2;
import com.elveza.service.guba.bean.qa.V2.QANativeListV2;
import com.elveza.service.guba.bean.qa.V2.QuestionListV2;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class QAHomeFragment extends ParentFragment {

    private View mRootView;
    private EMPtrLayout mPtrLayout;
    private QAHomeAdapter mAdapter;
    private HotListReqModel mHotListReqModel;
    private NativeListV2ReqModel mNativeListReqModel;
    PtlWrapperAdapter mWrapperAdapter;
    /**
     * The single backing list shared with QAHomeAdapter. It holds mixed row objects (ad block,
     * head, labels, question, answer, tag and invite items, hot list items) and is refilled only
     * by mergeList.
     */
    private List<Object> mList = new ArrayList<>();
    /**
     * Holds the last successful native response. An error keeps the earlier value, so a failed
     * refresh still shows the old sections.
     */
    private NativeDataV2 mNativeData;
    /**
     * Holds the converted ads from the last response whose top ad position had entries. It stays
     * unchanged when a later response has none.
     */
    private List<AdEntry> mImageAds;


    /**
     * These initial values let the fields be read before setColor runs; setColor reassigns all
     * seven from the current skin.
     */
    public int tagColor = Color.parseColor("#fe7801");
    public int tagBgColor = SkinManager.getResources().getColor(R.color.em_skin_color_7);
    public int tagColorClosed = SkinManager.getResources().getColor(R.color.em_skin_color_17);
    public int answerValueTagColor = SkinManager.getResources().getColor(R.color.em_skin_color_15_1);
    public int labelMoreColor = SkinManager.getResources().getColor(R.color.em_skin_color_17_4);
    public int tagBgColorBest = SkinManager.getResources().getColor(R.color.em_skin_color_24);
    public int tagBgColorLike = SkinManager.getResources().getColor(R.color.em_skin_color_21);

    /**
     * Keys under which setColor publishes the colors in the adapter's context map, so item
     * adapters can read them by key.
     */
    public static final DataKey<Integer> $TAGCOLOR = DataKey.of("$TAGCOLOR");
    public static final DataKey<Integer> $TAGBGCOLOR = DataKey.of("$TAGBGCOLOR");
    public static final DataKey<Integer> $TAGCOLORCLOSED = DataKey.of("$TAGCOLORCLOSED");
    public static final DataKey<Integer> $ANSWERVALUETAGCOLOR = DataKey.of("$ANSWERVALUETAGCOLOR");
    public static final DataKey<Integer> $LABELMORECOLOR = DataKey.of("$LABELMORECOLOR");
    public static final DataKey<Integer> $TAGBGCOLORBEST = DataKey.of("$TAGBGCOLORBEST");
    public static final DataKey<Integer> $TAGBGCOLORLIKE = DataKey.of("$TAGBGCOLORLIKE");
    public static final DataKey<Context> $CONTEXT = DataKey.of("上下文对象");

    /**
     * A single vertical divider kept for the fragment's lifetime, so that reSkin can set its color
     * again.
     */
    QALinearLayoutItemDecoration decoration = new QALinearLayoutItemDecoration(LinearLayoutManager.VERTICAL);
    //  请求
    private RequestCallback<QANativeListV2> nativeListIReqModelCallback = new RequestCallback<QANativeListV2>() {
        // Both success and error merge, so the list is rebuilt even when this request fails, using
        // whatever mNativeData held before.
        @Override
        public void onSuccess(QANativeListV2 response) {
            mNativeData = response.getData();
            mergeList();
        }

        @Override
        public void onError(int errorType, String message) {
            mergeList();
        }
    };


    private ModelCallback hotListIReqModelCallback = new ModelCallback() {

        @Override
        public void onSuccess(boolean hasData, boolean hasMore, boolean fromCache) {
            // Cache results can arrive while a pull refresh is still running, so only a network
            // result stops the refresh indicator.
            if (!fromCache) {
                mPtrLayout.refreshComplete();
            }
            mergeList();
            // The footer keeps offering load-more only while the model reports more pages;
            // otherwise it shows a fixed end-of-list message.
            mWrapperAdapter.setLoading(hasMore);
            if (!hasMore) {
                mWrapperAdapter.showFooterMessage("到底了");
            }
        }

        @Override
        public void onError(int errorType, String errorMessage, boolean fromCache) {
            // The error message goes into the footer. No merge runs, so the rows already shown
            // stay in place.
            mPtrLayout.refreshComplete(false);
            mWrapperAdapter.showFooterHint(errorMessage);
        }


        @Override
        public void onNoData(String responseMsg) {
            mPtrLayout.refreshComplete();
            // An empty server message is replaced by a fixed default text.
            if (TextUtils.isEmpty(responseMsg)) {
                responseMsg = "没有更多数据了";
            }
            mWrapperAdapter.showFooterMessage(responseMsg);
        }
    };


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so the list, adapter and request
        // models are set up only once.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.gb_frag_qa_home, container, false);
            initView();
        }

        // A reused root may still be attached to the old container. Android refuses to add a view
        // that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();

        // Loading starts only when the adapter is empty: cached data is shown first, then
        // autoRefresh triggers the refresh handler, which requests ads, native data and the hot
        // list.
        if (mAdapter != null && mAdapter.isEmpty()) {
            mHotListReqModel.loadCache();
            mNativeListReqModel.loadCache();
            mPtrLayout.autoRefresh();
        }

    }

    @Override
    public void onResume() {
        MessageCounter.refresh(this);
        super.onResume();
    }


    private void initView() {

        // Both models are registered with the fragment's request model manager. Their callbacks
        // use mPtrLayout and mWrapperAdapter, which initRecyclerView creates next.
        mNativeListReqModel = new NativeListV2ReqModel(nativeListIReqModelCallback);
        mHotListReqModel = new HotListReqModel(true, hotListIReqModelCallback);

        getReqModelManager().add(mNativeListReqModel);
        getReqModelManager().add(mHotListReqModel);

        initRecyclerView();
    }

    private void initRecyclerView() {
        mPtrLayout = (EMPtrLayout) mRootView.findViewById(R.id.fl_ptr);
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        mPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshAd();
                mNativeListReqModel.request();
                mHotListReqModel.request();
            }
        });

        RecyclerView recyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        decoration.setDividerColor(R.color.em_skin_color_10);
        decoration.setDrawFirstDivider(false);
        decoration.setDrawLastDivider(false);
        recyclerView.addItemDecoration(decoration);
        //实例化
        mAdapter = new QAHomeAdapter();
        // The activity and the skin colors go into the adapter's context map before the data is
        // set, so item adapters can read them while binding.
        mAdapter.getContextMap().put($CONTEXT, mActivity);
        setColor();
        mAdapter.setData(mList);
        recyclerView.setAdapter(mAdapter);

        // 设置可以使用上拉加载更多的功能
        mWrapperAdapter = new PtlWrapperAdapter(mAdapter);
        // The wrapper adds the load-more footer around mAdapter and replaces it as the
        // RecyclerView's adapter, which is why list changes are notified through the wrapper.
        mWrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // mergeList always adds a head row, so mList is empty only before the first merge;
                // in that case the native sections are requested as well.
                if (mList.size() == 0) mNativeListReqModel.request();
                // With no hot items yet, the first page is requested. Otherwise the next page is
                // appended and a tracking event is sent.
                if (mHotListReqModel.getDataList().size() == 0) {
                    mHotListReqModel.request();
                } else {
                    Tracking.newEvent("info.wenda.index.more", (View) null).send();
                    mHotListReqModel.requestMore();
                }


            }
        });
        recyclerView.setAdapter(mWrapperAdapter);
    }

    /**
     * 合并列表
     */
    private void mergeList() {
        // Rebuilding from scratch keeps the order fixed no matter which source finished last.
        // Example: one ad list, two questions, an empty answer list and no other lists give
        // TopAdData, HeadData, label 0, both questions, label 4, then the hot list items.
        mList.clear();
        if (mImageAds != null && mImageAds.size() > 0) {
            TopAdData topAdData = new TopAdData(mImageAds);
            mList.add(topAdData);
        }
        HeadData headData = new HeadData();
        mList.add(headData);
        if (mNativeData != null) {
            List<QuestionListV2> questionList = mNativeData.getQuestionList();
            List<AnswerListV2> answerList = mNativeData.getAnswerList();
            List<Invite> inviteList = mNativeData.getInviteList();
            List<QATag> tagList = mNativeData.getTagList();

            if (questionList != null && questionList.size() > 0) {
                Label label = new Label(0, "热门问题", "全部问题");
                mList.add(label);
                mList.addAll(questionList);
            }

            if (answerList != null && answerList.size() > 0) {
                Label label = new Label(1, "精选回答", "查看更多");
                mList.add(label);
                mList.addAll(answerList);
            }

            if (tagList != null && tagList.size() > 0) {
                Label label = new Label(2, "问答专题", null);
                mList.add(label);
                // All tags share one row, wrapped in a ListQATag, rather than getting one row per
                // tag.
                ListQATag listQATag = new ListQATag();
                listQATag.setList(tagList);
                mList.add(listQATag);
            }

            if (inviteList != null && inviteList.size() > 0) {
                Label label = new Label(5, "定向问答", "查看更多");
                mList.add(label);
                mList.addAll(inviteList);
            }

            // This label is added when any of the four lists is non-null, even if every one of
            // them is empty.
            if (questionList != null || answerList != null || tagList != null || inviteList != null) {
                Label label = new Label(4, "最新内容", null);
                mList.add(label);
            }
        }

        if (mHotListReqModel.getDataList() != null && mHotListReqModel.getDataList().size() > 0) {
            mList.addAll(mHotListReqModel.getDataList());
        }
        // The wrapper is notified because it, not mAdapter, is the adapter attached to the
        // RecyclerView.
        mWrapperAdapter.notifyDataSetChanged();
    }


    /**
     * 请求广告数据刷新 广告
     */
    private void refreshAd() {
        // The result arrives later as a MarketAdEvent, handled in onHandleHomeModuleEvent and
        // matched by the same page string.
        AdRequester.request("app_qa", 0);
    }


    @Override
    public void onHandleHomeModuleEvent(MarketAdEvent event) {
        super.onHandleHomeModuleEvent(event);

        // Only successful events for this page that have entries at the top ad position replace
        // mImageAds and rebuild the list; any other event keeps the current ads.
        if (event.type == 609 && "app_qa".equals(event.ext)) {
            if (event.success && event.data != null) {
                MarketAdResponse adResponse = (MarketAdResponse) event.data;
                NormalAdPosition adPosition = adResponse.getAdPosition("qa_top_ad");
                if (adPosition != null && !CollectionUtils.isEmpty(adPosition.getAdlist())) {
                    mImageAds = AdConverter.toAdEntries(adPosition, adPosition.getAdlist());
                    mergeList();
                }
            }
        }

    }

    /**
     * Reads every color again from the current skin and overwrites the adapter's context map
     * entries, so each call replaces the previous values. It needs mAdapter to exist, and it is
     * called only after the adapter is created.
     */
    public void setColor() {
        tagColor = Color.parseColor("#fe7801");
        tagBgColor = SkinManager.getResources().getColor(R.color.em_skin_color_7);
        tagColorClosed = SkinManager.getResources().getColor(R.color.em_skin_color_17);
        answerValueTagColor = SkinManager.getResources().getColor(R.color.em_skin_color_15_1);
        labelMoreColor = SkinManager.getResources().getColor(R.color.em_skin_color_17_4);
        tagBgColorBest = SkinManager.getResources().getColor(R.color.em_skin_color_24);
        tagBgColorLike = SkinManager.getResources().getColor(R.color.em_skin_color_21);

        mAdapter.getContextMap().put($TAGCOLOR, tagColor);
        mAdapter.getContextMap().put($TAGBGCOLOR, tagBgColor);
        mAdapter.getContextMap().put($TAGCOLORCLOSED, tagColorClosed);
        mAdapter.getContextMap().put($ANSWERVALUETAGCOLOR, answerValueTagColor);
        mAdapter.getContextMap().put($LABELMORECOLOR, labelMoreColor);
        mAdapter.getContextMap().put($TAGBGCOLORBEST, tagBgColorBest);
        mAdapter.getContextMap().put($TAGBGCOLORLIKE, tagBgColorLike);
    }


    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        // The divider color, the context map colors and a full notify are all needed so that rows
        // already bound redraw with the new skin.
        decoration.setDividerColor(R.color.em_skin_color_10);
        setColor();
        mWrapperAdapter.notifyDataSetChanged();
    }
}
