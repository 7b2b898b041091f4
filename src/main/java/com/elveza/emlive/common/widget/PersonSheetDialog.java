package com.elveza.emlive.common.widget;

import com.elveza.emlive.user.presenter.UserPresenter;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.live.view.fragment.BaseLiveFragment;
import com.elveza.emlive.live.widget.ChatLayout;

public interface PersonSheetDialog {

    public static class OnAtPersonClickListener {
    private boolean added;
    private UserPresenter reportUserPresenter;
    private ChatLayout onAtPersonClickListener;
    private BaseLiveFragment onManagerClickListener;

    }

    public interface OnManagerClickListener {
    }

    void dismiss();

    void setReportUserPresenter(UserPresenter reportUserPresenter);

    void setOnAtPersonClickListener(ChatLayout onAtPersonClickListener);

    void setOnManagerClickListener(BaseLiveFragment onManagerClickListener);

    boolean isAdded();

    boolean isAtPersonForbid(boolean arg0);

    void setOnAtPersonClickListener(OnAtPersonClickListener onAtPersonClickListener);

    void setOnManagerClickListener(OnManagerClickListener onManagerClickListener);

    public static PersonSheetDialog newInstance(String arg0, String arg1, User arg2, int arg3) {
        return null;
    }

    Object added = null;
}
