package com.elveza.emlive.live.widget.userentrance;

import android.app.FragmentManager;
import com.elveza.emlive.user.presenter.UserPresenter;
import android.widget.RelativeLayout;
import com.elveza.emlive.live.view.fragment.BaseLiveFragment;
import com.elveza.emlive.live.widget.ChatLayout;

public class UserEnterManager {
    private UserPresenter reportUserPresenter;
    private ChatLayout onAtPersonClickListener;
    private BaseLiveFragment onManagerClickListener;

    public void start(int arg0, String arg1) {
    }

    public void reset(int arg0, String arg1) {
    }

    public void stop() {
    }

    public void setReportUserPresenter(UserPresenter reportUserPresenter) {
        this.reportUserPresenter = reportUserPresenter;
    }

    public void setOnAtPersonClickListener(ChatLayout onAtPersonClickListener) {
        this.onAtPersonClickListener = onAtPersonClickListener;
    }

    public void setOnManagerClickListener(BaseLiveFragment onManagerClickListener) {
        this.onManagerClickListener = onManagerClickListener;
    }

    public boolean isAtPersonForbid(boolean arg0) {
        return false;
    }

    public UserEnterManager(RelativeLayout arg0, FragmentManager arg1) {
    }

    public void add(UserEnter arg0) {
    }
}
