/*
 * Shows the activity message list on top of MsgListBaseFragment, with 15 dp transparent gaps,
 * ActivityMessageItem as the adapter and a ServiceMessageListModel data source.
 */
package com.elveza.android.msg.list;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.msg.list.base.MsgListBaseFragment;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.ScreenUtils;
import com.elveza.sdk.home.bean.old.ServiceMessageReply;

public class HotEventsListFragment extends MsgListBaseFragment<ServiceMessageReply.Item> {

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
    public DataListAdapter<ServiceMessageReply.Item, ?> createAdapter() {
        return new ActivityMessageItem();
    }

    @NonNull
    @Override
    public ListRequest<?, ServiceMessageReply.Item> createDataSource(ModelCallback callback) {
        ServiceMessageListModel model = new ServiceMessageListModel(true, callback);
        // The model is registered with the fragment's request manager before it is returned.
        getReqModelManager().register(model);
        return model;
    }

    @Override
    protected String getMsgType() {
        // Same key as the activity cases in MsgCenterItemHelper, which choose its icon and default
        // config.
        return "activity";
    }

    @Override
    public boolean marksReadOnResume() {
        // Returns true, as the bignews and stock_info lists do.
        return true;
    }
}
