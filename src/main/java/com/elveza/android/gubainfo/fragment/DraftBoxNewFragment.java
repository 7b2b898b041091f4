/*
 * Lists locally cached post drafts in a RecyclerView, last cached first, and shows an empty-state
 * prompt to write a new post when there are none. onResume reloads mLocalDraftList from
 * DraftsCache. That list is the same object given to DraftBoxAdapter, so it is refilled in place
 * and the wrapper adapter is notified. A tap reopens a draft in the editor that matches its post
 * type. A long press asks for confirmation before deleting, and the delete button removes the
 * draft from both the cache and the list.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.GubaInfoProjPostActivity;
import com.elveza.android.gubainfo.adapter.DraftBoxAdapter;
import com.elveza.android.gubainfo.fragment.base.BaseFragment;
import com.elveza.android.gubainfo.network.bean.BlogPostData;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.util.GubaDialogUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.db.DraftsCache;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 帖子草稿箱
 */

public class DraftBoxNewFragment extends BaseFragment {
    private LinearLayout mDraftNoData;
    private RecyclerView mRecyclerView;

    private PtlWrapperAdapter ptlWrapperAdapter;

    /**
     * 本地的草稿列表
     */
    private List<DraftsData> mLocalDraftList = new ArrayList<>();

    public DraftBoxNewFragment(){}

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gubainfo_draftbox, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadLocal();
    }

    private void initView(View view) {
        mDraftNoData = (LinearLayout)view.findViewById(R.id.gubainfo_draft_none);
        TextView mTextNoDraft = (TextView)view.findViewById(R.id.text_no_draft);
        SpannableString spanDraft = new SpannableString("暂无草稿，点击发帖");
        // The span starts at index 5 of this 9-character text, so only "点击发帖" gets the skin color.
        spanDraft.setSpan(new ForegroundColorSpan(SkinColors.getColor(R.color.em_skin_color_21_3)),5,spanDraft.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextNoDraft.setText(spanDraft);
        mDraftNoData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GubaInfoProjPostActivity.class);
                intent.putExtra("intent_post_only",true);
                intent.putExtra("intent_show_draft_box",false);
                startActivity(intent);
            }
        });

        mRecyclerView = (RecyclerView)view.findViewById(R.id.recycle_view);
        ListDividerDecoration itemDivider = new ListDividerDecoration();
        itemDivider.setDividerColorRes(R.color.em_skin_color_6);
        // A 2-unit divider is drawn between rows only, with none above the first row or below the
        // last.
        itemDivider.setDividerSize(2);
        itemDivider.setDrawFirstTop(false);
        itemDivider.setDrawLast(false);
        mRecyclerView.addItemDecoration(itemDivider);
        /**竖直排列且内容从上到下*/
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));

        DraftBoxAdapter draftBoxAdapter = new DraftBoxAdapter();
        draftBoxAdapter.setDataList(mLocalDraftList);
        draftBoxAdapter.setOnClickListener(new DraftBoxAdapter.OnClickListener() {
            @Override
            public void onItemClick(DraftsData item) {
                itemClick(item);
            }

            @Override
            public void onItemLongClick(DraftsData item) {
                itemLongClick(item);
            }

            @Override
            public void onDeleteClick(DraftsData item) {
                deleteDraft(item);
            }
        });
        // The wrapper adds a footer message, so notifications go through ptlWrapperAdapter rather
        // than the inner adapter.
        ptlWrapperAdapter = new PtlWrapperAdapter(draftBoxAdapter);
        ptlWrapperAdapter.showFooterMessage("没有更多内容");
        mRecyclerView.setAdapter(ptlWrapperAdapter);
    }
    private void itemLongClick(final DraftsData draftsData) {
        GubaDialogUtil.getInstance().showDialog(mActivity, getString(R.string.ac_draftbox_remind), getString(R.string.ac_draftbox_makesure),
                getString(R.string.gubainfo_btn_cancel), getString(R.string.gubainfo_double_dialog_tv_sure), new GubaDialogUtil.DialogClikListener() {
                    @Override
                    public void onNegativeClick(DialogInterface dialog, int which) {
                        super.onNegativeClick(dialog, which);
                        deleteDraft(draftsData);
                    }
                });
    }

    private void itemClick(DraftsData draftsData) {
        int postType = draftsData.getPostType();
        Stock draftStock = draftsData.getDraftStock();
        // Post types 0 and 12 reopen the normal draft editor. Type 2 goes to the share flow when
        // the draft has a stock and falls back to the draft editor when it does not. Type 10 opens
        // the blog editor with the draft text parsed as blog JSON. Any other type does nothing on
        // tap.
        if (postType == 0 || postType == 12) {
            StartActivityUtils.startPostDrafts(mActivity, draftsData);
        } else if (postType == 2) {
            if (draftStock != null) {
                StartActivityUtils.startShare2Guba(mActivity,draftStock.getCode(), draftsData.getYid(),draftsData.getAtText(),draftsData.getPostTitle(), draftsData.getPostText(), draftsData.getImgUrl(), draftStock, draftsData.getText(), draftsData.getPostArticle());
            } else {
                StartActivityUtils.startPostDrafts(mActivity, draftsData);
            }
        } else if (postType == 10) {
            Intent intent = new Intent(mActivity, GubaInfoProjPostActivity.class);
            intent.putExtra("intent_drafts_blog_data", BlogPostData.parseFromJson(draftsData.getText()));
            intent.putExtra("intent_drafts_data", draftsData);
            startActivity(intent);
        }
    }

    private void loadLocal(){
        List<DraftsData> list = DraftsCache.getInstance().getDraftList();
        if(list!=null){
            // The list returned by the cache is reversed in place, so its last entry is shown
            // first. A null result leaves the previous contents and only refreshes visibility.
            Collections.reverse(list);
            mLocalDraftList.clear();
            mLocalDraftList.addAll(list);
        }
        showView();
    }

    private void showView(){
        // When the list is empty, the empty-state prompt replaces the list. The adapter is
        // notified only when there are rows to show.
        if (CollectionUtils.isEmpty(mLocalDraftList)) {
            mDraftNoData.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mDraftNoData.setVisibility(View.GONE);
            ptlWrapperAdapter.notifyDataSetChanged();
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }
    private void deleteDraft(DraftsData draftsData){
        // The draft is removed from the cache first, then from the local list by equals. showView
        // switches to the empty state once the last draft is gone.
        DraftsCache.getInstance().deleteDraft(draftsData);
        mLocalDraftList.remove(draftsData);
        showView();
    }
}
