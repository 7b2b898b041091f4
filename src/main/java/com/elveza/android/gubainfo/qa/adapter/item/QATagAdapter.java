/*
 * Hosts a horizontal RecyclerView of tags inside one row of the outer list, backed by a nested
 * TagRecyclerViewAdapter. onCreate builds the layout manager, the 15dp divider decoration and the
 * nested adapter once per holder, and bindData then decides whether the nested list needs a
 * refresh. The fields carry state between binds, so onCreate must run before bindData.
 */
package com.elveza.android.gubainfo.qa.adapter.item;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.qa.bean.ListQATag;
import com.elveza.android.gubainfo.qa.fragment.QAHomeFragment;
import com.elveza.android.gubainfo.qa.ui.QATagItemDecoration;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.ScreenUtils;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * @describe: 分类
 */
public class QATagAdapter extends ItemViewAdapter<ListQATag> {
    /**
     * This is the last bound list object, compared by identity. It is null after onCreate, so the
     * first bind always loads data.
     */
    private ListQATag mData;
    private TagRecyclerViewAdapter mAdapter;
    /**
     * The theme seen at the last refresh, used to redraw the tags after a skin switch.
     */
    private SkinTheme mCurrentTheme;

    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_item_qa_home_column;
    }

    @Override
    public void onCreate(ItemViewHolder holder) {
        super.onCreate(holder);
        mCurrentTheme = SkinManager.getCurrentTheme();
        Context context = holder.getContextMap().get(QAHomeFragment.$CONTEXT);
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.horizontalRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        QATagItemDecoration decoration = new QATagItemDecoration();
        decoration.setDividerHeight(ScreenUtils.dpToPx(15.0F));
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(decoration);
        mAdapter = new TagRecyclerViewAdapter();
        mData = null;
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void bindData(ItemViewHolder holder, ListQATag data, int position) {
        // A refresh happens only when a different ListQATag instance arrives or the skin theme has
        // changed; binding the same instance under the same theme does nothing.
        if (mData != data) {
            mData = data;
            mAdapter.setData(mData.getList());
            mAdapter.notifyDataSetChanged();
        } else {
            if (SkinManager.getCurrentTheme() != mCurrentTheme) {
                mCurrentTheme = SkinManager.getCurrentTheme();
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
