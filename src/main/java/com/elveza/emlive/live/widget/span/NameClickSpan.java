package com.elveza.emlive.live.widget.span;

import android.support.v4.app.FragmentManager;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.elveza.emlive.TagSequence;
import com.elveza.emlive.common.widget.PersonSheetDialog;
import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.elveza.emlive.user.presenter.UserPresenter;

/**
 * A name in the chat that opens the user's card when tapped.
 */
public class NameClickSpan extends ClickableSpan {

    private final UserClickParam param;

    public NameClickSpan(UserClickParam param) {
        this.param = param;
    }

    /** The user behind a name, and the room it was said in. */
    public static class UserClickParam {
        final String userId;
        final int level;
        final String displayName;
        final String avatarUrl;
        final FragmentManager fragmentManager;
        int channelId;
        String channelCode;
        UserPresenter presenter;
        PersonSheetDialog.OnAtPersonClickListener atPersonClickListener;
        PersonSheetDialog.OnManagerClickListener managerClickListener;
        boolean managerMode;

        public UserClickParam(String userId, int level, String displayName, String avatarUrl, FragmentManager fragmentManager) {
            this.userId = userId;
            this.level = level;
            this.displayName = displayName;
            this.avatarUrl = avatarUrl;
            this.fragmentManager = fragmentManager;
        }

        public void setChannelData(int channelId, String channelCode, UserPresenter presenter,
                                   PersonSheetDialog.OnAtPersonClickListener atPersonClickListener,
                                   PersonSheetDialog.OnManagerClickListener managerClickListener, boolean managerMode) {
            this.channelId = channelId;
            this.channelCode = channelCode;
            this.presenter = presenter;
            this.atPersonClickListener = atPersonClickListener;
            this.managerClickListener = managerClickListener;
            this.managerMode = managerMode;
        }
    }

    @Override
    public void onClick(View widget) {
        if (param.fragmentManager == null) {
            return;
        }
        PersonSheetDialog dialog = PersonSheetDialog.newInstance(param.userId, param.channelCode,
                new UserHeadInfo(param.avatarUrl, 0, param.level, param.displayName), param.channelId);
        dialog.setReportUserPresenter(param.presenter);
        dialog.setOnAtPersonClickListener(param.atPersonClickListener);
        if (param.managerMode) {
            dialog.setOnManagerClickListener(param.managerClickListener);
        }
        dialog.show(param.fragmentManager, String.valueOf(TagSequence.value++));
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
