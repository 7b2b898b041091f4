/*
 * Shows the long-article draft box as an H5 page inside fl_container, but only for a logged-in
 * user. The ChangeFragmentManager is set up in onActivityCreated with a single tab. On each custom
 * resume, a logged-in user gets the already-added H5 fragment reloaded; if it is not there yet,
 * index 0 is shown. A logged-out user sees the login prompt instead.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.fragment.base.BaseFragment;
import com.elveza.android.gubainfo.manager.ChangeFragmentManager;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.h5.base.EastmoenyBaseH5Fragment;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.util.SkinColors;
import com.elveza.config.CFHConfig;

/**
 * 长文草稿箱
 *
 */
public class DraftBoxArticleFragment extends BaseFragment{
    private TextView mLoginText;
    /**
     * One entry only, so the manager handles a single page at index 0.
     */
    private String[] tabStr = new String[]{"tab1"};

    private ChangeFragmentManager fragmentManager = new ChangeFragmentManager() {
        @Override
        public Fragment getFragment(int index) {
            // Builds the H5 page for index 0 with the draft box URL and its title bar turned off.
            EastmoenyBaseH5Fragment fragment = ModuleRouter.getService(H5Host.class).getFragment();
            Bundle bundle = new Bundle();
            String url = CFHConfig.getArticleDraftBoxUrl();
            bundle.putString("url",url);
            bundle.putBoolean("isShowTitle",false);
            fragment.setArguments(bundle);
            return fragment;
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_article_draft_box, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        mLoginText = (TextView)view.findViewById(R.id.text_login);
        SpannableString spanLoginText = new SpannableString("使用长文草稿，请先登录");
        // The color span runs from index 7 to the end of this 11-character prompt, which covers
        // the last four characters "请先登录". The start offset has to be changed if the text is
        // edited.
        spanLoginText.setSpan(new ForegroundColorSpan(SkinColors.getColor(R.color.em_skin_color_21_3)),7,spanLoginText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mLoginText.setText(spanLoginText);
        mLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the account login route; after login, the next custom resume hides this
                // prompt and loads the page.
                Router.newBuilder("account","login").navigate(getBaseActivity());
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child fragment manager is only used while the fragment is attached.
        if (isAdded()){
            fragmentManager.init(getChildFragmentManager(), tabStr, R.id.fl_container);
        }
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        if (isLogin()){
            mLoginText.setVisibility(View.GONE);
            // If a fragment already exists at index 0, it is reloaded in place so the draft list
            // updates; otherwise changeFragment(0) is expected to create it through getFragment.
            Fragment fragment = fragmentManager.getFragmentHasAdd(0);
            if (fragment instanceof EastmoenyBaseH5Fragment){
                EastmoenyBaseH5Fragment eastmoenyBaseH5Fragment = (EastmoenyBaseH5Fragment)fragment;
                eastmoenyBaseH5Fragment.reload();
            }else{
                fragmentManager.changeFragment(0);
            }
        }else{
            mLoginText.setVisibility(View.VISIBLE);
        }

    }
}
