/*
 * Base activity for a flow that shows one fragment at a time in kaihu_fragment_container.
 * replaceFragment stores the shown fragment's tag in the static KaihuDefaults.token, and onKeyDown
 * uses that tag to give the fragment the first chance at back; if the fragment declines, the
 * activity finishes.
 */
package com.elveza.android.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.data.KaihuDefaults;
import com.elveza.android.util.FragmentUtils;

public class KaihuBaseActivity extends BaseActivity {
    /**
     * Holds the application context; it is null until onCreate runs.
     */
    protected Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
    }

    /*
     * 进入某个fragment
     * 
     * @param fragmentClass
     */
    public void showFragment(Class<? extends Fragment> fragmentClass) {
        // The tag is the class's simple name, so the same class always gets the same tag.
        replaceFragment(R.id.kaihu_fragment_container, fragmentClass, fragmentClass.getSimpleName());
    }

    /*
     * 进入某个Fragment，带参数
     * 
     * @param fragmentClass
     * 
     * @param arguments 参数
     */
    protected void showFragmentWithArguments(Class<? extends Fragment> fragmentClass, Bundle arguments) {
        // New keys are merged into existing arguments. If there are none, the arguments are set
        // only while the fragment is not added; otherwise they are not applied.
        Fragment f = replaceFragment(R.id.kaihu_fragment_container, fragmentClass, fragmentClass.getSimpleName());

        Bundle args = f.getArguments();
        if (args != null) {
            args.putAll(arguments);
        } else if (!f.isAdded()) {
            f.setArguments(arguments);
        }
    }

    /*
     * 替换容器fragment
     * 
     * @param containerId容器ID
     * 
     * @param fragmentClass将被放入容器的fragment
     * 
     * @param tag标签名
     */
    public Fragment replaceFragment(int containerId, Class<? extends Fragment> fragmentClass, String tag) {
        hideKeyboard();
        // The token is stored before the swap, so the back key finds the new fragment.
        KaihuDefaults.token = tag;
        return FragmentUtils.replaceFragment(getSupportFragmentManager(), containerId, fragmentClass, tag, -1, -1, true);
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The keyboard is hidden only when the IME is active and some view has focus.
            if (imm.isActive() && getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The fragment under the stored tag must be a KaihuBaseFragment, or this cast throws.
            KaihuBaseFragment fragment = (KaihuBaseFragment) getSupportFragmentManager().findFragmentByTag(KaihuDefaults.token);
            if (fragment != null && fragment.isAdded()) {
                if (fragment.onBackPressed()) {
                    return true;
                }
            }
            // A back press that is not consumed always finishes the activity and never reaches
            // super.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
