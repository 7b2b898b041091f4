package com.elveza.emlive.live.widget.vipentrance;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.im.bean.proto.LvbIM_UserInfo;
import com.elveza.android.util.AppContext;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class VipUserManager {
    private List<SpecialUserBean> mVipUserList = new ArrayList();
    private RelativeLayout mParaLinearLayout;
    private RelativeLayout mRelative;
    private boolean mIsReady = false;
    private int index = 0;
    private SpecialUserClickListener specialUserClickListener;

    private LiveDayTop mDayTopUser;

    private LiveWeekTop mWeekTopUser;

    public VipUserManager(RelativeLayout layout){
        mParaLinearLayout = layout;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void add(LvbIM_UserInfo info,String id, int type) {
        SpecialUserBean bean = new SpecialUserBean(info, id, type );

        mVipUserList.add(bean);
        playEntrance();
    }

    public void setPlayReady() {
        mIsReady = true;
        playEntrance();
    }

    private void playEntrance() {
        if (index < mVipUserList.size()) {
            playVipUser();
        } else {
            stopToDo();
        }
    }

    private void stopToDo() {
        index = 0;
        if (mVipUserList != null) {
            mVipUserList.clear();
        }
    }

    private void playVipUser() {
        if (mDayTopUser.isPlaying() || mWeekTopUser.isPlaying() || index >= mVipUserList.size() || !mIsReady) {
            return;
        }
        mRelative.setVisibility(View.VISIBLE);
        SpecialUserBean bean = mVipUserList.get(index++);
        switch (bean.getType()) {
            case 4:
                playByDayTop(bean);
                break;
            case 5:
            case 8:
            case 9:
            case 10:
                mDayTopUser.setVisibility(View.INVISIBLE);
                playByWeekTop(bean);
                break;

            default:
                break;
        }
    }

    private void playByWeekTop(SpecialUserBean bean) {
        int remian = Integer.parseInt(bean.getContent());

        mWeekTopUser.playWeekTopEntrance(bean, remian);
    }

    private void playByDayTop(SpecialUserBean bean){
        mDayTopUser.playDayTopEntrance(bean);
    }

    private void addView() {
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mRelative = new RelativeLayout(AppContext.getContext());
        relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mParaLinearLayout.addView(mRelative, relativeParams);
        mDayTopUser = new LiveDayTop(mRelative);
        mWeekTopUser = new LiveWeekTop(mRelative);
        mRelative.setVisibility(View.INVISIBLE);


        mWeekTopUser.setSpecialUserClickListener(specialUserClickListener);
        mDayTopUser.setSpecialUserClickListener(specialUserClickListener);

    }



    public void onEvent(SpecialUserEntranceEvent event){
        playEntrance();
    }

    public void registerVipManager(){
        EventBus.getDefault().register(this);
    }

    public void unRegisterVipManager(){
        EventBus.getDefault().unregister(this);
        mDayTopUser.onDestroy();
        stopToDo();
    }

    public void setChildVipListener(SpecialUserClickListener listener){
        this.specialUserClickListener =listener;
        addView();
    }


}
