/*
 * Hosts two child list fragments, tagged "dynamic" and "subscribe", under a two-tab header, and
 * shows one while hiding the other. The starting tab comes from the "show_fragment" argument: 2
 * selects "subscribe", and any other value keeps "dynamic". A header tap sets currentTag, restyles
 * both labels, then runs one child transaction that shows the chosen child and hides the other.
 * Refresh requests go down to the visible child, and completion reports go up to refreshParent.
 * Each child is handed refreshParent when it is created, so onSetRefreshParent must be called
 * before the view is built or the children get null.
 */
package com.elveza.android.cfh.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.lib.tracking.EventTracker;
import com.elveza.android.util.DensityUtil;

import skin.lib.SkinManager;

public class CFHDynamicFragment extends ContentBaseFragment implements RefreshChild, RefreshParent {

    /**
     * Header labels whose icon and text color are rewritten by updateHeaderStyle each time the
     * selected tab changes.
     */
    private TextView tvDynamic;
    private TextView tvSubscribe;
    private LinearLayout llFind;
    private LinearLayout llSubscribe;
    /**
     * Outer refresh receiver. It is passed straight to each child when the child is created, and
     * it also receives the completions forwarded by onRefreshCompleted.
     */
    private RefreshParent refreshParent;

    /**
     * Tag of the visible child, also used as its FragmentManager tag, so
     * findFragmentByTag(currentTag) returns the visible child.
     */
    private String currentTag = "dynamic";

    /**
     * Stores showFragment under "show_fragment", which onCreate reads back to pick the initial
     * tab.
     */
    public static CFHDynamicFragment newInstance(int showFragment) {
        CFHDynamicFragment dynamicFragment = new CFHDynamicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("show_fragment", showFragment);
        dynamicFragment.setArguments(bundle);
        return dynamicFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is absent, so a missing key keeps the "dynamic" tab.
            int status = bundle.getInt("show_fragment");
            if (status == 2) {
                currentTag = "subscribe";
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cfh_dynamic, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        initHeader(view);
        // initHeader must run first, because it assigns the labels that updateHeaderStyle uses.
        // showCurrentFragment then adds the initial child.
        showCurrentFragment();
    }

    private void initHeader(View view) {
        llFind = view.findViewById(R.id.ll_find);
        llSubscribe = view.findViewById(R.id.ll_subscribe);
        llFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab("dynamic");
            }
        });
        llSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracking event is sent only for the subscribe tab, and it is sent before the
                // switch.
                EventTracker.create("cfh.dongtai.tuijiandingyue.btn", v).commit();
                switchTab("subscribe");
            }
        });
        tvDynamic = view.findViewById(R.id.tv_dynamic);
        tvSubscribe = view.findViewById(R.id.tv_subscribe);
        updateHeaderStyle();
    }

    private void switchTab(String type) {
        // Tapping the tab that is already selected returns without restyling or running a
        // transaction.
        if (currentTag == type) {
            return;
        }
        // The tag is updated first because both calls below read currentTag.
        currentTag = type;
        updateHeaderStyle();
        showCurrentFragment();
    }

    private void showCurrentFragment() {
        FragmentManager fm = getChildFragmentManager();
        if (fm == null) {
            return;
        }
        // Show and hide are applied in one transaction. commitNowAllowingStateLoss runs it at
        // once, so a later findFragmentByTag already sees the new child, and it does not fail
        // after state has been saved.
        FragmentTransaction ft = fm.beginTransaction();
        showFragment(fm, currentTag, ft);
        hideOtherFragment(fm, ft, currentTag);
        ft.commitNowAllowingStateLoss();
    }

    private void updateHeaderStyle() {
        Drawable left;
        Drawable right;
        // For "dynamic", the subscribe label gets the unselected icon and color 17_4, and the
        // dynamic label gets the selected icon and color 23. The next branch mirrors this. Both
        // icons are given 20dp square bounds because setCompoundDrawables uses the bounds as set.
        if ("dynamic".equals(currentTag)) {
            left = SkinManager.getResources().getDrawable(R.drawable.cfh_icon_dynamic_header_subscribe_unselected);
            left.setBounds(0, 0, DensityUtil.dp2px(20), DensityUtil.dp2px(20));
            right = SkinManager.getResources().getDrawable(R.drawable.cfh_icon_dynamic_header_dynamic_selected);
            right.setBounds(0, 0, DensityUtil.dp2px(20), DensityUtil.dp2px(20));
            tvSubscribe.setTextColor(SkinManager.getResources().getColor(R.color.em_skin_color_17_4));
            tvDynamic.setTextColor(SkinManager.getResources().getColor(R.color.em_skin_color_23));
        } else if ("subscribe".equals(currentTag)) {
            left = SkinManager.getResources().getDrawable(R.drawable.cfh_icon_dynamic_header_subscribe_selected);
            left.setBounds(0, 0, DensityUtil.dp2px(20), DensityUtil.dp2px(20));
            right = SkinManager.getResources().getDrawable(R.drawable.cfh_icon_dynamic_header_dynamic_unselected);
            right.setBounds(0, 0, DensityUtil.dp2px(20), DensityUtil.dp2px(20));
            tvSubscribe.setTextColor(SkinManager.getResources().getColor(R.color.em_skin_color_23));
            tvDynamic.setTextColor(SkinManager.getResources().getColor(R.color.em_skin_color_17_4));
        } else {
            // Any other tag clears both icons and leaves the text colors unchanged.
            left = null;
            right = null;
        }
        // "left" belongs to tvSubscribe and "right" to tvDynamic. Both are drawn at the start of
        // their text, with 4dp of padding.
        tvSubscribe.setCompoundDrawables(left, null, null, null);
        tvSubscribe.setCompoundDrawablePadding(DensityUtil.dp2px(4));
        tvDynamic.setCompoundDrawables(right, null, null, null);
        tvDynamic.setCompoundDrawablePadding(DensityUtil.dp2px(4));
    }

    private void showFragment(FragmentManager fm, String type, FragmentTransaction ft) {
        // An existing child is reused by its tag, so each child is created at most once per child
        // FragmentManager.
        Fragment fragment = fm.findFragmentByTag(type);
        if (fragment == null) {
            Bundle bundle = new Bundle();
            if ("dynamic".equals(type)) {
                fragment = bindRefreshParent(new CFHDynamicInDyFragment());
                // Only the dynamic child gets isNested=false. The subscribe child gets an empty
                // bundle.
                bundle.putBoolean("isNested", false);
            } else if ("subscribe".equals(type)) {
                fragment = bindRefreshParent(new CFHSubscribeInDyFragment());
            }
            fragment.setArguments(bundle);
            ft.add(R.id.frag_content, fragment, type);
        }
        // A child added in this same uncommitted transaction is not yet added, so show() is
        // applied only to children attached earlier. A newly added child is visible by default.
        if (fragment.isAdded()) {
            ft.show(fragment);
        }
    }

    /**
     * The child is given the outer parent, not this fragment, so its completions skip
     * onRefreshCompleted here. getFragment() supplies the Fragment to add.
     */
    private Fragment bindRefreshParent(RefreshChild refresh) {
        refresh.onSetRefreshParent(refreshParent);
        return refresh.getFragment();
    }

    private void hideOtherFragment(FragmentManager fm, FragmentTransaction ft, String keep) {
        String other;
        // Returns the opposite tag, so the hidden child is always the one that was not just shown.
        if ("dynamic".equals(keep)) {
            other = "subscribe";
        } else if ("subscribe".equals(keep)) {
            other = "dynamic";
        } else {
            other = keep;
        }
        Fragment fragment = fm.findFragmentByTag(other);
        if (fragment != null) {
            ft.hide(fragment);
        }
    }

    @Override
    public void onRefresh() {
        // Only the visible child is refreshed, and only if it implements RefreshChild.
        Fragment f = getChildFragmentManager().findFragmentByTag(currentTag);
        if (f instanceof RefreshChild) {
            ((RefreshChild) f).onRefresh();
        }
    }

    @Override
    public void onSetRefreshParent(RefreshParent parent) {
        this.refreshParent = parent;
    }

    @Override
    public void onRefreshCompleted(RefreshChild child, boolean success) {
        // Completions arriving before onSetRefreshParent has been called are dropped.
        if (refreshParent != null) {
            refreshParent.onRefreshCompleted(child, success);
        }
    }

    @Override
    public Fragment getFragment() {
        return CFHDynamicFragment.this;
    }

}
