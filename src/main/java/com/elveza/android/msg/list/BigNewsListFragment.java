/*
 * Shows the bignews message list on top of MsgListBaseFragment, supplying a 15 dp transparent gap
 * between rows, BigNewsItemBinder as the adapter and a BigNewsListModel as the data source.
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
import com.elveza.service.news.bean.PushNews;

public class BigNewsListFragment extends MsgListBaseFragment<PushNews> {

    @Override
    public void setupRecyclerView(RecyclerView recyclerView) {
        ListDividerDecoration decoration = new ListDividerDecoration();
        // The transparent colour makes the divider act only as spacing.
        decoration.setDividerSize(ScreenUtils.dpToPx(15.0F));
        decoration.setDividerColorRes(R.color.transparent);
        recyclerView.addItemDecoration(decoration);
    }

    @NonNull
    @Override
    public DataListAdapter<PushNews, ?> createAdapter() {
        return new BigNewsItemBinder();
    }

    @NonNull
    @Override
    public ListRequest<?, PushNews> createDataSource(ModelCallback callback) {
        // The model is registered with the fragment's request manager before it is returned.
        BigNewsListModel model = new BigNewsListModel(true, callback);
        getReqModelManager().register(model);
        return model;
    }

    @Override
    protected String getMsgType() {
        // Same key as the bignews cases in MsgCenterItemHelper, which choose its icon and default
        // config.
        return "bignews";
    }

    @Override
    public boolean marksReadOnResume() {
        // Returns true, as the activity and stock_info lists do, while the three Guba lists return
        // false.
        return true;
    }
}
