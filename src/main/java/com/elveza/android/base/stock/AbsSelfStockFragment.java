/*
 * Base fragment that defines run state as resumed with a true user-visible hint, and turns
 * platform callbacks into three hooks for subclasses. onResume calls actionOnRunState(true) in run
 * state and loadLocalData(false) otherwise; onPause always calls actionOnPauseState.
 * setUserVisibleHint rechecks run state and calls actionOnRunState(false) or actionOnPauseState.
 * The hooks are empty here, so all behavior comes from overrides.
 */
package com.elveza.android.base.stock;

import android.app.Activity;
import android.view.View;

import com.elveza.android.base.EmBaseFragment;

/**
 * 暴露给外部的实现自选股处理
 * 处理onResume的过程，初始化本地数据
 * 处理当屏幕出现和隐藏调自选股操作
 */
public abstract class AbsSelfStockFragment extends EmBaseFragment {
    public Activity mActivity;

    public AbsSelfStockFragment() {
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        actionOnPauseState();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isRunState()) {
            actionOnRunState(true);
        } else {
            // 加载本地数据
            loadLocalData(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the hint turns true before the fragment is resumed, isRunState is still false, so
        // this lands in actionOnPauseState and the run hook waits for onResume.
        actionOnChangeState();
    }

    /**
     * 判断当前是否处在运行状态 先判断当前fragment是否处于resumed状态，再判断当前fragment是否当前可见
     */
    public boolean isRunState() {
        return isResumed() && getUserVisibleHint();
    }

    public void actionOnChangeState() {
        if (isRunState()) {
            actionOnRunState(false);
        } else {
            actionOnPauseState();
        }
    }

    /**
     * Beyond run state it requires not detached, not hidden, added, and a non-null view whose
     * visibility is VISIBLE; a null view gives false.
     */
    public boolean isFragmentVisible() {
        if (!isRunState()) {
            return false;
        }
        if (isDetached() || isHidden()) {
            return false;
        }
        return isAdded() && getView() != null
                && (getView() == null || getView().getVisibility() == View.VISIBLE);
    }

    /**
     * 当处于in run 状态的时候 加载数据，展示界面
     *
     * @param isPause onResume 中调用时为 true，可见性变化时为 false
     */
    public void actionOnRunState(boolean isPause) {

    }

    /**
     * 当处于pause状态的时候调用
     */
    public void actionOnPauseState() {

    }

    /**
     * 加载本地数据
     *
     * @param isPause onResume 中调用时为 false
     */
    public void loadLocalData(boolean isPause) {

    }

}
