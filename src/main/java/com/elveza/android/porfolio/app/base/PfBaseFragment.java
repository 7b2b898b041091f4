/*
 * Base fragment that keeps the hosting Activity from attach time and, once its view exists, passes
 * the shell activity's title bar to an overridable hook. refresh is a second empty hook that
 * subclasses fill in.
 */
package com.elveza.android.porfolio.app.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;

import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.PfShellActivity;
import com.elveza.android.ui.titlebar.EMTitleBar;

/**
 * Description : Fragment基类
 *
 */

public class PfBaseFragment extends ContentBaseFragment {

    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach can receive a Context that is not an Activity. In that case the field keeps its
        // previous value, which is null on first attach.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (activity != null) {
            // The title bar is looked up only inside PfShellActivity. Under any other host,
            // initTitleBar is never called.
            if (activity instanceof PfShellActivity) {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                // The search runs over the whole window decor view, so the title bar found here
                // belongs to the activity's layout, not to this fragment's view.
                EMTitleBar titleBar = (EMTitleBar) decorView.findViewById(R.id.title_bar);
                initTitleBar(titleBar);
            }
        }
    }

    /**
     * 刷新
     */
    public void refresh() {
        // 子类实现
    }

    /**
     * 初始化TitleBar
     *
     * @param titleBar
     */
    public void initTitleBar(EMTitleBar titleBar) {
        // 子类实现
    }
}
