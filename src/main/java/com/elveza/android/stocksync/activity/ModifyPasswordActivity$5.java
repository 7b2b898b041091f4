package com.elveza.android.stocksync.activity;

/**
 * A failed change-password request: closes the progress and tells the user to check the network.
 */
class ModifyPasswordActivity$5 implements Runnable
{

    /**
     * Outer class instance.
     */
    final ModifyPasswordActivity activity;

    final Exception exception;

    ModifyPasswordActivity$5(ModifyPasswordActivity activity, Exception exception)
    {
        this.activity = activity;
        this.exception = exception;
    }

    @Override
    public void run()
    {
        this.activity.closeProgress();
        this.activity.showToast("修改失败，请检查网络是否正常");
    }
}
