package com.elveza.android.base.customlifecycle;

/**
 * Must be implemented by the host fragment. The helper's constructor throws otherwise, and parents
 * reach child helpers through getCustomLifecycleHelper.
 */
public interface CustomLifecycleOwner  {

    /**
     * fragment 自定义生命周期 resume 时的调用，使用前须先调用 {@link CustomLifecycleHelper#dispatchCreate()}
     * 初始化好 {@link CustomLifecycleHelper#getLifecycle()} 的状态，以便 target fragment
     * 的内部逻辑可以使用此类型 lifecycle 相关逻辑
     */
    void onCustomResumed();

    /**
     * fragment 自定义生命周期 pause 时的调用，使用前须先调用 {@link CustomLifecycleHelper#dispatchCreate()}
     * 初始化好 {@link CustomLifecycleHelper#getLifecycle()} 的状态，以便 target fragment
     * 的内部逻辑可以使用此类型 lifecycle 相关逻辑
     */
    void onCustomPaused();

    /**
     * 获取对象实例
     */
    CustomLifecycleHelper getCustomLifecycleHelper();
}
