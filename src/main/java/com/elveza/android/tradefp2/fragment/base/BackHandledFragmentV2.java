/*
 * Fragment base that takes its host activity as a BackHandledRegistry when it implements one,
 * registers itself on every start, and leaves each subclass to answer through isBackHandled
 * whether it takes the back event.
 */
package com.elveza.android.tradefp2.fragment.base;

import android.os.Bundle;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.tradefp2.manager.BackHandledRegistry;

/**
 * 检查当前Fragment是否要处理返回事件
 */
public abstract class BackHandledFragmentV2 extends BaseFragment {
    protected BackHandledRegistry registry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity does not implement the interface, registry stays null and onStart
        // skips registration.
        if (getActivity() instanceof BackHandledRegistry) {
            this.registry = (BackHandledRegistry) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != registry) {
            registry.registerFragment(this);
        }
    }

    /**
     * @return 若当前Fragment要处理则true,反之false;
     */
    public abstract boolean isBackHandled();

}
