package com.elveza.emlive.user.view.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.R;
import com.elveza.haitunlive.push.sdk.model.UserSetting;
import com.elveza.live.ui.switchbutton.SwitchButton;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * The followed anchors on the push settings screen, each with the switch for its live pushes.
 */
public class PushSettingAdapter extends BaseQuickAdapter<UserSetting, BaseViewHolder> {

    /**
     * Hears a row's switch: the anchor's pushes are set again on the server.
     */
    public interface OnRetryListener {
        void updateUserSetting(com.elveza.haitunlive.push.sdk.model.UserInfo user, boolean enable);
    }

    private OnRetryListener onRetryListener;

    public PushSettingAdapter(Context context, int layoutResId) {
        super(layoutResId, new ArrayList<UserSetting>());
    }

    public void setOnRetryListener(OnRetryListener listener) {
        onRetryListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final UserSetting item) {
        ((SimpleDraweeView) helper.getView(R.id.push_setting_avatar)).setImageURI(item.getUser().getAvatarUrl());
        ((TextView) helper.getView(R.id.push_setting_name)).setText(item.getUser().getNickname());
        SwitchButton switchButton = helper.getView(R.id.push_setting_switch);
        switchButton.setCheckedImmediately(item.getUserState() == 1);
        switchButton.setmOnUserCheckedChangeListener(new SwitchButton.OnUserCheckedChangeListener() {
            @Override
            public void onUserCheckedChanged(boolean checked) {
                item.setUserState(checked ? 1 : 0);
                if (onRetryListener != null) {
                    onRetryListener.updateUserSetting(item.getUser(), checked);
                }
            }
        });
    }
}
