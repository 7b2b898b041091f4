/*
 * Shows a block of related videos as a two-column grid of MixContentEntity items. onFinishInflate
 * builds the grid and the presenter, so the inflated layout must contain rec_video_view.
 * getRelatedVideoList asks the presenter for page 1 with six items. The callbacks show the block
 * only for a non-empty list, and hide it on an empty result, a failure or a network error. The
 * presenter is destroyed when the view is detached.
 */
package com.elveza.emlive.svod;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseGridLayoutManager;
import com.elveza.emlive.sdk.channel.model.MixContentEntity;
import com.elveza.live.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RecVideoView extends ConstraintLayout implements RecVideoListView {

    public RecVideoView(Context context) {
        super(context);
    }

    public RecVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private RecyclerView recyclerView;
    private RecVideoAdapter adapter;
    private RelatedVideoPresenter presenter;


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        initPresenter();
    }



    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The presenter exists only once inflation has finished, because it is created in
        // onFinishInflate.
        presenter.destroy();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rec_video_view);
        // Uses a grid with two columns.
        BaseGridLayoutManager layoutManager = new BaseGridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecVideoAdapter(getContext(), R.layout.item_rec_video, new ArrayList<MixContentEntity>());
        recyclerView.setAdapter(adapter);
    }

    private void initPresenter() {
        presenter = new RelatedVideoPresenterImpl(this);
    }


    public void getRelatedVideoList(String topicId) {
        presenter.loadRelatedVideos(topicId, 1, 6);//只获取六条数据
    }

    @Override
    public void onGetRecVideoListFailed(String msg) {
        // A failure shows the message and hides the whole block.
        ToastUtil.showText(msg);
        setVisibility(GONE);
    }

    @Override
    public void onGetRecVideoListNetworkErr() {
        ToastUtil.showNetworkError();
        setVisibility(GONE);
    }

    @Override
    public void onGetRecVideoListSucceed(List<MixContentEntity> mixContentEntityList) {
        // A null or empty list hides the block instead of showing an empty grid.
        if (mixContentEntityList != null && mixContentEntityList.size() > 0) {
            setVisibility(VISIBLE);
            // Replaces the adapter's list and redraws all rows.
            adapter.setData(mixContentEntityList);
            adapter.notifyDataSetChanged();
        } else {
            setVisibility(GONE);
        }
    }
}
