/*
 * Switches a content area between a history fragment and a network search-result fragment, driven
 * by the search box. onCreate sends a user who is not logged in to the login route and finishes;
 * otherwise initView wires the title bar, search field, search icon and clear button. Text edits,
 * keyboard actions and clicks all lead to changeFragment. It shows the requested fragment and
 * hides the other in one transaction, creating a fragment under its tag on first use. Each time
 * the result fragment is shown it receives the current query text.
 */
package com.elveza.android.gubainfo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.fragment.GubaPostSearchAtFollowFragment;
import com.elveza.android.gubainfo.fragment.GubaPostSearchNetFragment;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.router.Router;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.SkinColors;

import skin.lib.SkinManager;

public class GubaInfoSearchAtFollowActivity extends ContentBaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    private EditText mEtSearch;
    private ImageView mIvClear;
    /**
     * These strings serve both as FragmentManager tags and as the type argument of changeFragment;
     * hideFragment relies on there being exactly these two so it can pick the opposite one.
     */
    private static final String TYPE_HISTORY = "history";
    private static final String TYPE_RESULT = "result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guba_post_search_at_follow_view);
        // The login check runs after setContentView but before initView, so a user who is not
        // logged in gets no listeners and no fragments before the activity finishes.
        if(!isLogin()) {
            Router.newBuilder("account","login").navigate(this);
            this.finish();
            return;
        }
        initView();
    }
    private void initView() {
        //标题
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.setTitleText("选择股友");

        //搜索
        RelativeLayout searchLayout = (RelativeLayout) findViewById(R.id.search_layout);
        searchLayout.setBackgroundDrawable(DrawableUtils.createCircleWithStroke(16.0F, SkinColors.getSkinColor(R.color.em_skin_color_6), 1, SkinColors.getSkinColor(R.color.em_skin_color_6)));
        mEtSearch = (EditText) findViewById(R.id.edit_query);
        mEtSearch.setOnEditorActionListener(this);
        ImageView searchBtn = (ImageView) findViewById(R.id.iv_title_query);
        searchBtn.setOnClickListener(this);
        mIvClear = (ImageView) findViewById(R.id.btn_clear);
        mIvClear.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.cfh_ic_search_clear));
        mIvClear.setOnClickListener(this);
        //搜索框
        mEtSearch.addTextChangedListener(textWatcher);
        changeFragment(TYPE_HISTORY);

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.iv_title_query) {
            // An empty query is ignored, so the result fragment is only created or updated when
            // there is text.
            if(!TextUtils.isEmpty(mEtSearch.getText())) {
                changeFragment(TYPE_RESULT);
            }
        } else if (id == R.id.btn_clear){
            // setText("") also triggers textWatcher, which hides the icon and switches to history
            // as well, so these two following steps repeat that work.
            mEtSearch.setText("");
            mIvClear.setVisibility(View.INVISIBLE);
            changeFragment(TYPE_HISTORY);
        }
    }

    private void changeFragment(String type){
        FragmentManager fragmentManager = getSupportFragmentManager();
        if(fragmentManager == null){
            return;
        }
        // Show and hide share one transaction, so the switch applies as a single step;
        // commitNowAllowingStateLoss runs it at once, so the next findFragmentByTag already sees a
        // newly added fragment, and it does not throw after state has been saved.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        showFragment(fragmentManager,type,fragmentTransaction);
        hideFragment(fragmentManager,fragmentTransaction,type);
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    private void showFragment(FragmentManager fragmentManager,String type,FragmentTransaction fragmentTransaction){
        Fragment fragment = fragmentManager.findFragmentByTag(type);
        // The first request for a tag creates the fragment and adds it to the container under that
        // tag; later calls find it by tag and reuse the same instance.
        if (fragment == null) {
            if (TYPE_HISTORY.equals(type)) {
                fragment = new GubaPostSearchAtFollowFragment();
            } else if (TYPE_RESULT.equals(type)) {
                fragment = new GubaPostSearchNetFragment();
            }
            fragmentTransaction.add(R.id.fl_guba_at_follow_search, fragment, type);
        }
        // The query is pushed on every show, so searching again with new text updates the existing
        // result fragment instead of adding a second one.
        if (fragment instanceof GubaPostSearchNetFragment) {
            GubaPostSearchNetFragment searchNetFragment = (GubaPostSearchNetFragment) fragment;
            searchNetFragment.setSearchText(mEtSearch.getText().toString());
        }
        // A fragment added in this same transaction is not yet attached, so show is skipped for
        // it; a freshly added fragment is visible anyway.
        if (fragment != null && fragment.isAdded()) {
            fragmentTransaction.show(fragment);
        }

    }

    private void hideFragment(FragmentManager fragmentManager,FragmentTransaction fragmentTransaction,String type){
        // Maps the requested type to the other tag, e.g. "result" hides "history"; if the other
        // fragment was never created, nothing is hidden.
        if(TYPE_HISTORY.equals(type)){
            type = TYPE_RESULT;
        }else if(TYPE_RESULT.equals(type)){
            type = TYPE_HISTORY;
        }

        Fragment oldFragment = fragmentManager.findFragmentByTag(type);
        if(oldFragment != null){
            fragmentTransaction.hide(oldFragment);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Search, next and done are all treated as submit; the event is consumed only when the
        // query is non-empty, otherwise false lets the default handling run.
        if(actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_DONE){
            if(!TextUtils.isEmpty(mEtSearch.getText())) {
                //直接点击搜索调服务器查询
                changeFragment(TYPE_RESULT);
                return true;
            }
        }
        return false;
    }
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String searchText = editable.toString();
            // Emptying the text, by deleting or by the clear button, returns to history; non-empty
            // text only shows the clear icon and does not search, which needs an explicit action.
            if (TextUtils.isEmpty(searchText)) {
                mIvClear.setVisibility(View.INVISIBLE);
                changeFragment(TYPE_HISTORY);
            } else {
                if (mIvClear.getVisibility() != View.VISIBLE) {
                    mIvClear.setVisibility(View.VISIBLE);
                }
            }
        }
    };

}
