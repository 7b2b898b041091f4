/*
 * Shows the social records for one label on top of the base social list, paged 20 at a time
 * through a second presenter, presenter4. It can also show a header image and a title bar.
 * newInstance packs the id, name and image URL into the arguments, and onCreate reads them and
 * sets hasImage before the base class builds the views. loadFirstPage and loadNextPage go to
 * presenter4. Its callbacks stop the spinner and pass results or errors to AdapterStateHelper.
 */
package com.elveza.emlive.svod;

import android.animation.ArgbEvaluator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.elveza.emlive.R;
import com.elveza.emlive.common.adapter.AdapterStateHelper;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.label.model.LabelSocialEntity;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.TitleBar;

import java.util.List;

public class LabelSocialSpecFragment extends BaseLabelStockSpecFragment implements View.OnClickListener, LabelSocialView {
    private static final String TAG = LabelSocialSpecFragment.class.getSimpleName();
    private int labelId;
    private String labelName;
    /**
     * Drives the paging for this screen alongside the base presenter, and is destroyed in
     * onDestroy after the base teardown.
     */
    private LabelSocialPresenter presenter4;

    private TitleBar titleBar;
    private View statusBarView;
    private TitleImage titleImage;
    private ArgbEvaluator argbEvaluator;
    /**
     * 标签的图片地址
     */
    private String labelImgUrl;

    public static LabelSocialSpecFragment newInstance(int labelId, String labelName, String labelImgUrl) {
        LabelSocialSpecFragment fragment = new LabelSocialSpecFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("label_id", labelId);
        bundle.putString("label_name", labelName);
        bundle.putString("label_img_url", labelImgUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Set only in onCreate, from a non-empty image URL. It decides whether a header image is added
     * and how the title bar is set up.
     */
    private boolean hasImage = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            labelId = bundle.getInt("label_id");
            labelName = bundle.getString("label_name");
            labelImgUrl = bundle.getString("label_img_url");
            hasImage = !TextUtils.isEmpty(labelImgUrl);
        }
    }

    @Override
    protected boolean matchesFilter(String filter) {
        return filter.contains(labelName);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_label_social_spec;
    }

    @Override
    protected void readArguments() {
        labelId = getArguments().getInt("label_id");
        labelName = getArguments().getString("label_name");
    }

    @Override
    protected void initViews() {
        // The adapter exists only after super.initViews, so the label id and title bar setup come
        // after it.
        super.initViews();
        adapter.setLabelId(labelId);
        setupTitleBar(labelName, titleBar, hasImage, statusBarView);
        bindTitleBar(titleBar, hasImage, argbEvaluator, statusBarView);
    }

    @Override
    protected void initAdapterExtras() {
        if (hasImage) {
            adapter.setHasTitleImage(true);
            titleImage = new TitleImage(getContext());
            adapter.addHeaderView(titleImage);
            adapter.setHeaderAndEmpty(true);
            titleImage.showImg(labelImgUrl);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends the label id to the adapter again each time the screen resumes.
        adapter.setLabelId(labelId);
    }


    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);
        statusBarView = rootView.findViewById(R.id.status_bar);
        titleBar = (TitleBar) rootView.findViewById(R.id.title_bar);
    }


    @Override
    protected void initPresenter() {
        // super schedules the first load with a 500 ms delay, so presenter4 is created here before
        // loadFirstPage needs it.
        super.initPresenter();
        presenter4 = new LabelSocialPresenter(this);
    }

    @Override
    protected void loadFirstPage() {
        // Requests pages of 20, while the adapter's load-more threshold stays at the base
        // PAGE_SIZE of 5.
        presenter4.refresh(20, labelId, labelName);
    }

    @Override
    protected void loadNextPage() {
        presenter4.loadMore(20, labelId, labelName);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onListReady(List<RecordEntity> recordEntityList) {
        // Passes presenter4's first-page flag, page size 20, and the empty-state text and image.
        AdapterStateHelper.handleLoadSuccess(presenter4.isFirstPage(), recordEntityList, 20,
                adapter, getString(R.string.empty_base), R.drawable.img_content_default, false, null, null, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter4 != null) {
            presenter4.destroy();
        }

    }

    @Override
    public void onSocialLoaded(LabelSocialEntity labelSocialEntity) {
        // Stops the spinner shown by onRefresh before the list is updated.
        swipeRefreshLayout.setRefreshing(false);

        AdapterStateHelper.handleLoadSuccess(presenter4.isFirstPage(), labelSocialEntity.getSocialList(),
                20, adapter, getString(R.string.empty_base), R.drawable.img_content_default, false, null, null, null);


    }


    @Override
    public void onLoadFailed(String msg) {
        swipeRefreshLayout.setRefreshing(false);
        // Shows the error state with the default image and also toasts the message.
        AdapterStateHelper.handleLoadError(adapter, presenter4.isFirstPage(), msg,
                R.drawable.img_content_default);
        ToastUtil.showText(msg);
    }

    @Override
    public void onNetworkError() {
        swipeRefreshLayout.setRefreshing(false);
        // Network errors use the signal image and the generic network_error text.
        AdapterStateHelper.handleLoadError(adapter, presenter4.isFirstPage(), getString(R.string.network_error),
                R.drawable.img_signal_default);
        ToastUtil.showNetworkError();
    }

    @Override
    protected boolean shouldShowEmptyView() {
        return true;
    }


    @Override
    public void onRecordClick(View itemView, RecordEntity recordEntity) {

    }

    @Override
    protected void onFilterChanged(String filter) {
        super.onFilterChanged(filter);
        // The adapter filters the rows it already has. Only when it holds no data is a new first
        // page requested.
        adapter.applyFilter(filter);
        //如果adapter中已经有内容，则滤掉
        //如果adapter中无内容，则刷新
        if (adapter.getData() == null || adapter.getData().size() <= 0) {
            onRefresh();
        }

    }
}
