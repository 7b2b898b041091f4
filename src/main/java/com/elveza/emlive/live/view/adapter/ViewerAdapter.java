package com.elveza.emlive.live.view.adapter;

import android.content.Context;
import android.app.FragmentManager;
import java.util.ArrayList;
import com.elveza.emlive.live.view.fragment.BaseLiveFragment;
import com.elveza.emlive.live.widget.ChatLayout;
import com.elveza.emlive.user.presenter.UserPresenter;
import java.util.List;

public class ViewerAdapter {
    private FragmentManager fragmentManager;

    private int itemCount;
    private int channelId;
    private String anchorId;
    private List users;
    private UserPresenter reportUserPresenter;
    private BaseLiveFragment onManagerClickListener;
    private ChatLayout atPersonClickListener;
    private List topUsers;
    private UserPresenter presenter;

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public void notifyDataSetChanged() {
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setUsers(List users) {
        this.users = users;
    }

    public void setReportUserPresenter(UserPresenter reportUserPresenter) {
        this.reportUserPresenter = reportUserPresenter;
    }

    public void setOnManagerClickListener(BaseLiveFragment onManagerClickListener) {
        this.onManagerClickListener = onManagerClickListener;
    }

    public void setAtPersonClickListener(ChatLayout atPersonClickListener) {
        this.atPersonClickListener = atPersonClickListener;
    }

    public void setTopUsers(List topUsers) {
        this.topUsers = topUsers;
    }

    public void setPresenter(UserPresenter presenter) {
        this.presenter = presenter;
    }

    public ViewerAdapter(Context arg0, ArrayList arg1) {
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
