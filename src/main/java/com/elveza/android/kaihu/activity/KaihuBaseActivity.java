/*
 * Base activity for screens that swap fragments into one container, tagging each fragment with its
 * class's simple name and storing that tag both in currentFragmentTag and in the static
 * FragmentTagHolder.currentTag. The back key goes to the fragment found under that tag; when the
 * fragment does not consume it or is not found, the activity finishes.
 */
package com.elveza.android.kaihu.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.BaseFragment;
import com.elveza.android.kaihu.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.util.FragmentTagHolder;
import com.elveza.android.util.FragmentHelper;
import com.elveza.kaihu.R;

public class KaihuBaseActivity extends BaseActivity {
    protected Context appContext;
    public String currentFragmentTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
    }

    /**
     * The tag is the class's simple name, so two classes with the same simple name share one tag.
     */
    public void showFragment(Class<? extends Fragment> clazz) {
        replaceFragment(R.id.kaihu_fragment_container, clazz, clazz
                .getSimpleName());
    }

    protected void showFragmentWithArgs(Class<? extends Fragment> clazz, Bundle args) {
        replaceFragment(R.id.kaihu_fragment_container, clazz, clazz
                .getSimpleName()).setArguments(args);
    }

    /**
     * 显示页面, 参数以"kaihu_para_key"交给页面(页面用getParameter读取)
     */
    protected void showFragmentWithArguments(Class<? extends Fragment> clazz, Bundle args) {
        // Arguments reach the fragment under "kaihu_para_key" only when it is a BaseFragment; any
        // other fragment gets none.
        Fragment fragment = replaceFragment(R.id.kaihu_fragment_container, clazz, clazz.getSimpleName());
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).setParameter("kaihu_para_key", args);
        }
    }

    public Fragment replaceFragment(int containerId,
                                    Class<? extends Fragment> clazz, String tag) {
        // The keyboard is closed before the switch so it does not stay open over the new page.
        hideKeyboard();
        currentFragmentTag = tag;
        // The static copy is shared by every instance of this activity in the process, and
        // onKeyDown falls back to it when currentFragmentTag is null.
        FragmentTagHolder.currentTag = tag;
        return FragmentHelper.switchFragment(getSupportFragmentManager(),
                containerId, clazz, tag, -1, -1, true);
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // With no focused view there is nothing to hide.
        if (getCurrentFocus() != null){
            imm.hideSoftInputFromWindow(KaihuBaseActivity.this
                    .getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 覆写按下物理按钮事件，判断按下的是否是返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        // For the back key the method always returns true, whether the fragment handled it or the
        // activity finished.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            KaihuBaseFragment fragment = (KaihuBaseFragment) getSupportFragmentManager()
                    .findFragmentByTag(currentFragmentTag != null
                            ? currentFragmentTag : FragmentTagHolder.currentTag);
            if (fragment != null && fragment.isAdded()
                    && fragment.onBackPressed()) {
                result = true;
            } else {
                finish();
                result = true;
            }
        } else {

            // Every other key goes to the base class.
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
