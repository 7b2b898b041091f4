/*
 * Shows a pageable list of users, following or fans, for the account id passed in the "zjzh"
 * argument. The base list fragment drives loading through the ConcernUserLoader built in
 * registerListener. Each result reaches onDataLoaded or showEmpty, which refresh the adapter,
 * close the pull refresh and switch load-more on or off. When no more pages remain, a centered
 * footer with the total user count is attached to the list, and it is removed again while paging
 * continues. Tapping a row opens the account manager route for the logged-in user, or the user
 * home page for anyone else.
 */
package com.elveza.android.porfolio.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.BaseListAdapter;
import com.elveza.android.porfolio.app.base.PfListBaseFragment;
import com.elveza.android.porfolio.request.ConcernUserLoader;
import com.elveza.android.porfolio.util.PortfolioIntents;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.UserAvatar;
import com.elveza.service.portfolio.bean.PfConcernUserItem;

import skin.lib.SkinManager;

/**
 * <pre>
 * description: 我的关注列表与我的粉丝列表界面
 * </pre>
 */

public class PfFollowFansListFragment
        extends PfListBaseFragment<ConcernUserLoader, PfFollowFansListFragment.FollowFansAdapter> {

    /**
     * Account id read from the "zjzh" argument and handed to the loader in registerListener.
     */
    private String accountId;
    /**
     * Root view kept across view recreation, so the same inflated layout, list state and footer
     * are reused.
     */
    private View rootView;
    /**
     * Footer that shows the total user count; it is built in initViews and attached only when the
     * last page has loaded.
     */
    private TextView footerView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        // Without arguments there is no account to load, so the host activity is finished and
        // accountId stays null.
        if (b == null) {
            activity.finish();
            return;
        }
        accountId = b.getString("zjzh");
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflates and initializes only on the first call; later calls return the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.pf_fragment_follow_fans_list, null);
            initViews(rootView);
        }
        // The cached view can still be attached to its old container, and Android rejects adding a
        // view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Stops a divider from being drawn above the count footer.
        listView.setFooterDividersEnabled(false);
        footerView = new TextView(getContext());
        // -1 is MATCH_PARENT, so the footer spans the list width at a fixed 50dp height.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1, ScreenUtils.dpToPx(50));
        footerView.setLayoutParams(params);
        footerView.setGravity(Gravity.CENTER);
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        footerView.setTextColor(SkinManager.getSkin().getColor(R.color.em_skin_color_17));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the first load through the base class once the activity exists.
        refresh();
    }

    @Override
    protected void registerListener(ModelCallback callback) {
        model = new ConcernUserLoader(accountId, callback);
    }

    @Override
    protected void initAdapter() {
        adapter = new FollowFansAdapter(getContext());
    }

    /**
     * Called after each page arrives; isRefresh ends the pull refresh and hides the loading view,
     * and hasMore decides between load-more and the count footer.
     */
    @Override
    protected void onDataLoaded(boolean isRefresh, boolean hasMore) {
        adapter.notifyDataSetChanged();
        if (isRefresh) {
            refreshLayout.refreshComplete();
            loadingView.hide();
        }
        // On the last page, load-more is turned off and the footer shows the adapter count; for
        // example, 23 loaded users give a footer reading 共23位用户.
        if (!hasMore) {
            refreshLayout.setLoadMoreEnabled(false);
            footerView.setText("共" + adapter.getCount() + "位用户");
            // Prevents adding the footer twice when several last-page results arrive; the check
            // counts any footer on the list, not only this one.
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView);
            }
        } else {
            // More pages remain, so the count footer is taken off and load-more is enabled again.
            listView.removeFooterView(footerView);
            refreshLayout.setLoadMoreEnabled(true);
        }
    }

    /**
     * An empty result ends refresh and paging, redraws the emptied adapter and puts a no-followers
     * hint in the loading view.
     */
    @Override
    protected void showEmpty() {
        refreshLayout.refreshComplete();
        refreshLayout.setLoadMoreEnabled(false);
        adapter.notifyDataSetChanged();
        loadingView.hint("暂无关注我的人");
    }

    /**
     * Binds each PfConcernUserItem to a row with avatar, name and three count fields, and routes
     * taps to openUserPage.
     */
    class FollowFansAdapter extends BaseListAdapter<PfConcernUserItem> {

        FollowFansAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.pf_item_follow_fans_list;
        }

        @Override
        public void bindView(View view, final PfConcernUserItem item, int position) {
            RoundedImageView iv_user = (RoundedImageView) findView(view, R.id.iv_user);
            TextView tv_user_name = (TextView) findView(view, R.id.tv_user_name);
            TextView tv_concern_num = (TextView) findView(view, R.id.tv_concern_num);
            TextView tv_be_concerned_num = (TextView) findView(view, R.id.tv_be_concerned_num);
            TextView tv_hold_pf_num = (TextView) findView(view, R.id.tv_hold_pf_num);
            iv_user.setBorderColor(SkinManager.getSkin().getColor(R.color.em_skin_color_10));
            // Loads the avatar by user id, with the default head drawable as the fallback image.
            UserAvatar.loadAvatar(iv_user, 0, R.drawable.pf_ic_default_head,
                    item.getUserId(), 0, 0, false);
            tv_user_name.setText(item.getUidName());
            tv_concern_num.setText(item.getConcernNum());
            tv_be_concerned_num.setText(item.getBeConcernedNum());
            tv_hold_pf_num.setText(item.getHoldPfNum());
            // A new listener on every bind captures this row's item, so a recycled row always
            // opens the user it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserPage(item.getUserId());
                }
            });
        }

        private void openUserPage(String uid) {
            // Rows without a user id ignore taps.
            if (TextUtils.isEmpty(uid)) {
                return;
            }
            // The logged-in user's own row opens the account manager route instead of a public
            // home page.
            if (AccountManager.accountInfo.getUID().equals(uid)) {
                Router.newBuilder("account", "manager")
                        .navigate(getContext());
            } else {
                Intent intent = PortfolioIntents.createUserHomeIntent(uid);
                getContext().startActivity(intent);
            }
        }
    }
}
