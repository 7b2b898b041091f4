/*
 * Concrete portfolio message list for the "group" type. It supplies PortfolioListAdapter, a
 * PortfolioDataLoader whose isVirtual flag comes from the fragment arguments, and transparent 15dp
 * item spacing. It turns on read-state refresh on resume and replaces the base title bar setup
 * with an empty one, leaving the bar to the enclosing tab fragment.
 */
package com.elveza.android.msg.list.portfolio;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.msg.list.base.MsgListBaseFragment;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ScreenUtils;
import com.elveza.service.news.bean.PortfolioData;

public class PortfolioListFragment extends MsgListBaseFragment<PortfolioData> {

    @Override
    public void setupRecyclerView(RecyclerView recyclerView) {
        ListDividerDecoration decoration = new ListDividerDecoration();
        // A transparent divider used only as 15dp spacing between cards.
        decoration.setDividerSize(ScreenUtils.dpToPx(15.0F));
        decoration.setDividerColorRes(R.color.transparent);
        recyclerView.addItemDecoration(decoration);
    }

    @NonNull
    @Override
    public DataListAdapter<PortfolioData, ?> createAdapter() {
        return new PortfolioListAdapter();
    }

    /**
     * Stays false when there are no arguments or the "tag_is_virtual" key is absent.
     */
    private boolean isVirtual = false;

    @NonNull
    @Override
    public ListRequest<?, PortfolioData> createDataSource(ModelCallback modelCallback) {
        Bundle arg = getArguments();
        if(arg != null){
            // PortfolioTabFragment sets this key per tab before the fragment is attached.
            isVirtual = arg.getBoolean("tag_is_virtual",false);
        }

        PortfolioDataLoader dataLoader = new PortfolioDataLoader(true, modelCallback, isVirtual);
        // Registered with the fragment's request manager before being handed to the segment.
        this.getReqModelManager().add(dataLoader);
        return dataLoader;
    }

    /**
     * Left empty so this list does not overwrite the title bar that PortfolioTabFragment
     * configures.
     */
    @Override
    protected void setupTitleBar(EMTitleBar bar) {

    }

    @Override
    protected String getMsgType() {
        return "group";
    }

    @Override
    public boolean marksReadOnResume() {
        return true;
    }
}
