/*
 * Shows the guba_pl message list. It uses the shared Guba list layout, 10 dp transparent gaps,
 * ReplyMeItemBinder as the adapter and a ReplyMessageListModel data source.
 */
package com.elveza.android.msg.list;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.msg.list.base.MsgListBaseFragment;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.ScreenUtils;

public class GubaReplyMeListFragment extends MsgListBaseFragment<Object> {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Same layout as the at-me and like lists.
        return inflater.inflate(R.layout.gb_my_message_list_seg, container, false);
    }

    @Override
    public void setupRecyclerView(RecyclerView recyclerView) {
        ListDividerDecoration decoration = new ListDividerDecoration();
        // Start position, trailing offset and size match the at-me and like lists; the transparent
        // colour leaves only spacing.
        decoration.setStartPosition(1);
        decoration.setTrailingOffset(-1);
        decoration.setDividerSize(ScreenUtils.dpToPx(10.0F));
        decoration.setDividerColorRes(R.color.transparent);
        recyclerView.addItemDecoration(decoration);
    }

    @NonNull
    @Override
    public DataListAdapter<Object, ?> createAdapter() {
        return new ReplyMeItemBinder();
    }

    @NonNull
    @Override
    public ListRequest<?, Object> createDataSource(ModelCallback callback) {
        ReplyMessageListModel model = new ReplyMessageListModel(true, callback);
        // The model is registered with the fragment's request manager before it is returned.
        getReqModelManager().register(model);
        return model;
    }

    @Override
    protected String getMsgType() {
        // Same key as the guba_pl cases in MsgCenterItemHelper, which choose its icon and default
        // config.
        return "guba_pl";
    }

    @Override
    public boolean marksReadOnResume() {
        // False, as in the other Guba lists, while the bignews, activity and stock_info lists
        // return true.
        return false;
    }
}
