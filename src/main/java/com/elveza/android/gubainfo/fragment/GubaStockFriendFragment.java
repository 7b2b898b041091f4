/*
 * Hosts a single StockFriendParentFragment in R.id.stock_friend_content and lays a login prompt
 * over it while the user is not logged in. The view and the login and register buttons are built
 * in onCreateView. The child is added in onActivityCreated through the child fragment manager.
 * Every custom resume re-checks the login state, so the prompt hides once isLogin() reports true.
 * Activity results reaching this fragment are passed on to the child.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.constants.ModuleConstants;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubalib.R;
import com.elveza.android.lib.modules.ModuleLoader;
import com.elveza.android.util.DensityUtil;

import skin.lib.SkinManager;

public class GubaStockFriendFragment extends ParentFragment {

    private FragmentManager mFragmentManager;
    private String input;
    /**
     * Zero-based position; startFragment hands the child this value plus one.
     */
    private int mFragmentPosition = 0;
    private View mView;
    private Activity activity;
    private StockFriendParentFragment stockFriendParentFragment;
    private RelativeLayout mLoginLayout;
    private TextView mLogin;
    private TextView mRegister;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getBaseActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("text")) {
                input = bundle.getString("text");
            }
        }
        // Leaves input as an empty string rather than null when no "text" argument was given.
        if (input == null)
            input = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_stock_friend, container, false);
        mLoginLayout = (RelativeLayout) mView.findViewById(R.id.tab_main_no_login);
        mLoginLayout.setBackgroundColor(SkinManager.getTheme().getColor(R.color.em_skin_color_5_1));
        mLogin = (TextView) mView.findViewById(R.id.btn_login);
        // The login button gets a drawn background in the skin colour with a 2dp corner radius,
        // converted to pixels for the screen density.
        GradientDrawable bgLogin = new GradientDrawable();
        bgLogin.setColor(SkinManager.getTheme().getColor(R.color.em_skin_color_21_1));
        bgLogin.setCornerRadius(DensityUtil.dp2px(2.0F));
        mLogin.setBackgroundDrawable(bgLogin);
        mRegister = (TextView) mView.findViewById(R.id.btn_register);
        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModuleLoader.open(mActivity, ModuleConstants.MODULE_MAIN, "login");
            }
        });
        // Register opens the same login target as the login button, adding a "register" flag set
        // to true.
        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("register", true);
                ModuleLoader.open(mActivity, ModuleConstants.MODULE_MAIN, "login", bundle);
            }
        });
        return mView;
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // Checked on every custom resume, not just once, so the overlay follows login changes made
        // while this fragment was paused.
        if (!isLogin()) {
            mLoginLayout.setVisibility(View.VISIBLE);
        } else {
            mLoginLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mFragmentManager = getChildFragmentManager();
        // Looking up by tag first means a child restored by the fragment manager after recreation
        // is reused, instead of a second one being added on top.
        stockFriendParentFragment = (StockFriendParentFragment) mFragmentManager.findFragmentByTag("stockFriendParentFragment");
        if (stockFriendParentFragment == null) {
            startFragment(mFragmentPosition);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void startFragment(int position) {
        FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
        stockFriendParentFragment = new StockFriendParentFragment();
        Bundle args = new Bundle();
        // Shifts to one-based numbering: position 0 is sent as Fragment_position 1.
        int pos = position + 1;
        args.putInt("Fragment_position", pos);
        stockFriendParentFragment.setArguments(args);
        mTransaction.add(R.id.stock_friend_content, stockFriendParentFragment, "stockFriendParentFragment");
        // commitAllowingStateLoss lets the add go through even after state has been saved. The
        // cost is that this transaction may not be kept in the saved state.
        mTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check covers results that arrive before onActivityCreated has found or added
        // the child.
        if (stockFriendParentFragment != null) {
            stockFriendParentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
