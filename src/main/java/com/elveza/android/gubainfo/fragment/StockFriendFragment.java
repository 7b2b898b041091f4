/*
 * Builds the "my stock friends" page: a pull-to-refresh list whose header holds three tabs, a
 * search bar and entry rows for finding or inviting friends. onCreateView inflates the layout and
 * adds the header. onActivityCreated then stores the parent StockFriendParentFragment, which owns
 * the current tab, so each tab click asks that parent to switch. The other entry rows share one
 * click listener that branches on the view id to open an activity or a share flow. Pull-to-refresh
 * is enabled on each custom resume only while the user is logged in, and reSkin recolours the
 * frame, the tab border and the divider lines.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.listener.OnItemIndexClickListener;
import com.elveza.android.gubainfo.activity.FollowEachSearchActivity;
import com.elveza.android.gubainfo.activity.InvestmentMasterActivity;
import com.elveza.android.gubainfo.activity.PhoneAddressBookActivityNew;
import com.elveza.android.gubainfo.activity.SinaFriendActivityNew;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.ui.LoginLayout;
import com.elveza.android.gubalib.R;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.share.ShareUtils;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.ui.ShareDialogUtil;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 关注-我的股友
 */
public class StockFriendFragment extends ParentFragment {

    /**
     * 根view
     */
    protected View mView;
    protected EMPtrLayout mPtrLayout;
    protected GListView mGListView;

    /**
     * Receives the host activity in initView.
     */
    protected LoginLayout mLoginLayout;

    //以下是headview中的内容
    protected RelativeLayout mTabLeftLayout;
    protected TextView mTabLeftTv;
    protected RelativeLayout mTabCenterLayout;
    protected TextView mTabCenterTv;
    protected RelativeLayout mTabRightLayout;
    protected TextView mTabRightTv;
    protected TextView mSinaCount;
    protected TextView mPhoneCount;
    protected TextView mFansCount;
    protected LinearLayout mTabBorder;
    protected RelativeLayout mSearchLayout;
    protected LinearLayout mLoading;
    protected LinearLayout mHintLayout;
    protected TextView mHint;
    /**
     * headview 最下面的线
     */
    protected View mLine;
    protected View line1;
    protected View line2;
    /**
     * Set in onActivityCreated from getParentFragment and null until then. The three tab listeners
     * dereference it, so they depend on clicks arriving after that callback.
     */
    private StockFriendParentFragment fragment;
    /**
     * Kept from onCreateView so that addHeadView can inflate the header with the same inflater;
     * onCreateView stores it before calling initView.
     */
    private LayoutInflater inflater;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        mView = inflater.inflate(R.layout.activity_gubainfo_stock_friend, container, false);
        initView();
        return mView;
    }

    /**
     * Looks up views in mView, so mView must already be inflated. addHeadView runs last because it
     * adds the header to mGListView, which must be found first.
     */
    private void initView() {
        //登陆界面
        mLoginLayout = (LoginLayout) mView.findViewById(R.id.gubainfo_login_layout);
        mLoginLayout.setActivity(mActivity);
        //下拉刷新界面
        mPtrLayout = (EMPtrLayout) mView.findViewById(R.id.ptr_frame_layout);
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        //加载为列表形式的Listview界面
        mGListView = (GListView) mView.findViewById(R.id.follow_each_listview);
        addHeadView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast assumes this fragment sits inside a StockFriendParentFragment. With any other
        // parent it throws ClassCastException; with no parent fragment, getParentFragment returns
        // null and the field stays null.
        fragment = (StockFriendParentFragment) getParentFragment();
        initChildView();
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // Checked again on every custom resume, so pull-to-refresh follows the current login state
        // rather than the state at creation.
        if (isLogin()) {
            mPtrLayout.setRefreshEnabled(true);
        } else {
            mPtrLayout.setRefreshEnabled(false);
        }
    }

    /**
     * Empty hook called from onActivityCreated after the parent reference is stored. Subclasses
     * can override it to set up views that need that parent.
     */
    protected void initChildView() {

    }


    /**
     * 进行添加head各种操作。
     */
    private void addHeadView() {
        // Inflated with a null root, so the header view is detached until addHeaderView attaches
        // it to the list below.
        LinearLayout headView = (LinearLayout) inflater.inflate(R.layout.item_gubainfo_stock_friend_headview, null);
        //tab按钮获取
        mTabLeftLayout = (RelativeLayout) headView.findViewById(R.id.guba_friend_tab_left);
        mTabCenterLayout = (RelativeLayout) headView.findViewById(R.id.guba_friend_tab_center);
        mTabRightLayout = (RelativeLayout) headView.findViewById(R.id.guba_friend_tab_right);
        //点击事件
        //新浪好友
        RelativeLayout sinaBlogLayout = (RelativeLayout) headView.findViewById(R.id.stock_friend_sina_blog);
        //qq 好友
        LinearLayout qqFriendLayout = (LinearLayout) headView.findViewById(R.id.stock_friend_qq_friend);
        //手机通讯录
        RelativeLayout phoneNumLayout = (RelativeLayout) headView.findViewById(R.id.stock_friend_phone_num);
        //微信好友分享
        LinearLayout wechatFriendLayout = (LinearLayout) headView.findViewById(R.id.stock_friend_wechat_friend);
        mTabLeftTv = (TextView) headView.findViewById(R.id.guba_friend_tab_left_tv);
        mTabCenterTv = (TextView) headView.findViewById(R.id.guba_friend_tab_center_tv);
        mTabRightTv = (TextView) headView.findViewById(R.id.guba_friend_tab_right_right);
        mTabBorder = (LinearLayout) headView.findViewById(R.id.ll_guba_friend_tab_border);
        line1 = headView.findViewById(R.id.line1);
        line2 = headView.findViewById(R.id.line2);

        //新浪股友数目
        mSinaCount = (TextView) headView.findViewById(R.id.guba_friend_sina_right_num);
        //手机通讯录数目
        mPhoneCount = (TextView) headView.findViewById(R.id.guba_friend_phone_right_num);
        //粉丝数目
        mFansCount = (TextView) headView.findViewById(R.id.guba_friend_tab_right_num);

        mLoading = (LinearLayout) headView.findViewById(R.id.loading);
        mHintLayout = (LinearLayout) headView.findViewById(R.id.hint_layout);
        // The hint row starts hidden.
        mHintLayout.setVisibility(View.GONE);
        mHint = (TextView) headView.findViewById(R.id.hint);
        mLine = headView.findViewById(R.id.line);
        //投资达人
        LinearLayout gubaPersonLayout = (LinearLayout) headView.findViewById(R.id.stock_friend_guba_person);
        //headview中的searchlayout
        mSearchLayout = (RelativeLayout) headView.findViewById(R.id.rlSearchLayout);
        mSearchLayout.setOnClickListener(new SearchClickListener());

        headView.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_6_1));
        // Attached as a list header, so the tabs, search bar and entry rows scroll together with
        // the list rows.
        mGListView.addHeaderView(headView);

        // All five entry rows get the same listener type. A new instance per row keeps the same
        // behaviour because the listener holds no state and branches only on the clicked view's
        // id.
        sinaBlogLayout.setOnClickListener(new StockFriendClickListener());
        qqFriendLayout.setOnClickListener(new StockFriendClickListener());
        phoneNumLayout.setOnClickListener(new StockFriendClickListener());
        wechatFriendLayout.setOnClickListener(new StockFriendClickListener());
        gubaPersonLayout.setOnClickListener(new StockFriendClickListener());

        mTabLeftLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Tab positions are 1 for the left tab, 2 for the centre and 3 for the right,
                // matching the cases in StockFriendParentFragment.setTabPosition. Clicking the tab
                // that is already current does nothing: no event is logged and the child fragment
                // is not replaced again.
                if (fragment.getTabPosition() != 1) {
                    EMLogEvent.legacyClick(mActivity, "guyou.huxiang");
                    fragment.setTabPosition(1);
                }
            }
        });

        mTabCenterLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (fragment.getTabPosition() != 2) {
                    EMLogEvent.legacyClick(mActivity, "guyou.guanzhu");
                    fragment.setTabPosition(2);
                }
            }
        });

        mTabRightLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (fragment.getTabPosition() != 3) {
                    EMLogEvent.legacyClick(mActivity, "guyou.fans");
                    fragment.setTabPosition(3);
                }
            }
        });
    }

    /**
     * Restyles the header for the given tab. The selected tab's layout gets colour 11_1 and the
     * other two get 5_1, while all three labels get 13_1 in every case. The search bar is visible
     * only for tab 1; for example, position 3 hides search and highlights mTabRightLayout.
     * Positions other than 1 to 3 change nothing.
     */
    protected void setTabPosition(int position) {
        switch (position) {
            case 1:
                mSearchLayout.setVisibility(View.VISIBLE);
                mTabLeftLayout.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_11_1));
                mTabCenterLayout.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_5_1));
                mTabRightLayout.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_5_1));
                mTabLeftTv.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_13_1));
                mTabCenterTv.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_13_1));
                mTabRightTv.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_13_1));
                break;
            case 2:
                mSearchLayout.setVisibility(View.GONE);
                mTabLeftLayout.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_5_1));
                mTabCenterLayout.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_11_1));
                mTabRightLayout.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_5_1));

                mTabLeftTv.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_13_1));
                mTabCenterTv.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_13_1));
                mTabRightTv.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_13_1));
                break;
            case 3:
                mSearchLayout.setVisibility(View.GONE);
                mTabLeftLayout.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_5_1));
                mTabCenterLayout.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_5_1));
                mTabRightLayout.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_11_1));

                mTabLeftTv.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_13_1));
                mTabCenterTv.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_13_1));
                mTabRightTv.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_13_1));
                break;
        }
    }

    /**
     * Logs the click, then opens FollowEachSearchActivity from the header search bar.
     */
    private class SearchClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            EMLogEvent.legacyClick(mActivity, "guyou.search.huxiang");
            Intent search = new Intent();
            search.setClass(mActivity, FollowEachSearchActivity.class);
            startActivity(search);
        }
    }

    /**
     * Routes clicks from the header entry rows by view id, and each branch logs its own event name
     * before acting. A view whose id matches none of the five branches is ignored.
     */
    private class StockFriendClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.stock_friend_qq_friend) {
                EMLogEvent.legacyClick(mActivity, "guyou.qq");
                qqFriendOperate();
            } else if (v.getId() == R.id.stock_friend_sina_blog) {
                EMLogEvent.legacyClick(mActivity, "guyou.sina");
                sinaFriendOperate();
            } else if (v.getId() == R.id.stock_friend_phone_num) {
                EMLogEvent.legacyClick(mActivity, "guyou.list");
                Intent phoneIntent = new Intent();
                phoneIntent.setClass(mActivity, PhoneAddressBookActivityNew.class);
                startActivity(phoneIntent);
            } else if (v.getId() == R.id.stock_friend_wechat_friend) {
                EMLogEvent.legacyClick(mActivity, "guyou.weixin");
                // The soft keyboard is hidden using the clicked view's window token before the
                // share dialog opens. The service lookup can return null, hence the check.
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                weChatFriendOperate();
            } else if (v.getId() == R.id.stock_friend_guba_person) {
                EMLogEvent.legacyClick(mActivity, "guyou.interest");
                Intent guba = new Intent();
                guba.setClass(mActivity, InvestmentMasterActivity.class);
                startActivity(guba);
            }
        }
    }

    /**
     * Builds a share scene from the app name, a fixed title, the share text resource, a default
     * image and a fixed link, and hands it to ShareHelper.shareMerged.
     */
    private void qqFriendOperate() {

        SocialShareScene socialShareScene = new SocialShareScene(getStrResoure(R.string.app_name),
                "股吧",
                getStrResoure(R.string.guba_info_wx_share),
                R.drawable.wx_default_image,
                "http://www.forum.example");
        // The scene id is derived from the host activity's hashCode.
        socialShareScene.setId(mActivity.hashCode());  //设置id

        ShareHelper.shareMerged(mActivity, socialShareScene);
    }

    private void sinaFriendOperate() {

        Intent inSina = new Intent();
        inSina.setClass(mActivity, SinaFriendActivityNew.class);
        // Unlike the other entries, this starts the activity through mActivity instead of the
        // fragment's own startActivity.
        mActivity.startActivity(inSina);
    }

    /**
     * Shows a share dialog offering items 1 and 2. For either choice the callback sends the same
     * download link. Choice 2 swaps the order of the app-name and share-text strings and flips the
     * first boolean flag compared with choice 1. Any other position does nothing.
     */
    private void weChatFriendOperate() {
        int ids[] = {1, 2};
        ShareDialogUtil.showShareDialog(mActivity, ids, new OnItemIndexClickListener() {
            @Override
            public void onClick(int position) {
                switch (position) {
                    case 1:
                        ShareUtils.shareText(mActivity, "http://download.example/xz.aspx", getStrResoure(R.string.app_name),
                                getStrResoure(R.string.guba_info_wx_share), false, true);
                        break;
                    case 2:
                        ShareUtils.shareText(mActivity, "http://download.example/xz.aspx", getStrResoure(R.string.guba_info_wx_share),
                                getStrResoure(R.string.app_name), true, true);
                        break;

                }
            }
        });
    }

    /**
     * Runs after the base restyling. The refresh frame gets colour 6_1, and the tab border and
     * both divider lines get 10_1 from the current skin.
     */
    @Override
    public void reSkin(SkinTheme newSkin) {
        super.reSkin(newSkin);
        mPtrLayout.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_6_1));
        mTabBorder.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_10_1));
        line1.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_10_1));
        line2.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_10_1));
    }
}
