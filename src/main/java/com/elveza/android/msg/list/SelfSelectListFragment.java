/*
 * Shows the stock_info message list on top of MsgListBaseFragment, with 15 dp transparent gaps,
 * StockMessageItem as the adapter and a SelfMsgModel data source.
 */
package com.elveza.android.msg.list;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.msg.list.base.MsgListBaseFragment;
import com.elveza.android.news.model.SelfMsgModel;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.ScreenUtils;
import com.elveza.service.mynews.bean.selfmsg.SelfMsgItem;

public class SelfSelectListFragment extends MsgListBaseFragment<SelfMsgItem> {

    @Override
    public void setupRecyclerView(RecyclerView recyclerView) {
        ListDividerDecoration decoration = new ListDividerDecoration();
        // The transparent colour makes the 15 dp divider act only as spacing.
        decoration.setDividerSize(ScreenUtils.dpToPx(15.0F));
        decoration.setDividerColorRes(R.color.transparent);
        recyclerView.addItemDecoration(decoration);
    }

    @NonNull
    @Override
    public DataListAdapter<SelfMsgItem, ?> createAdapter() {
        return new StockMessageItem();
    }

    @NonNull
    @Override
    public ListRequest<?, SelfMsgItem> createDataSource(ModelCallback callback) {
        SelfMsgModel model = new SelfMsgModel(true, callback);
        // The model is registered with the fragment's request manager before it is returned.
        getReqModelManager().register(model);
        return model;
    }

    @Override
    protected String getMsgType() {
        // stock_info's default config values are also the ones createDefaultConfig gives to
        // unlisted types.
        return "stock_info";
    }

    @Override
    public boolean marksReadOnResume() {
        // Returns true, as the bignews and activity lists do.
        return true;
    }
}
