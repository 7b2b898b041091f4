/*
 * Hosts a user's home page: a collapsing app bar holding a head fragment (UserTitleFragment), a
 * tab strip bound to a ViewPager fed by UserHomePageAdapter, and a pull-to-refresh layout around
 * them. A pull refresh goes to the current page's child and to the head fragment, and the
 * top-right button turns into a rotating loading drawable; onRefreshCompleted or a page change
 * turns it back. Behaviour splits on whether the uid is the viewer's own (UserHomeHelper.isMe).
 * The own page gets a badge on the more button, kept off for good by a preference flag; other
 * users' pages get a floating follow button that appears once the head's own follow button scrolls
 * under the title bar. Other components can switch pages through a ChangePage callback stored in
 * ContentRegistry.
 */
package com.elveza.android.gubainfo.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.UserHomePageActivity;
import com.elveza.android.gubainfo.adapter.UserHomePageAdapter;
import com.elveza.android.gubainfo.adapter.UserHomeParentWrap;
import com.elveza.android.cfh.adapter.listener.AppBarStateChangeListener;
import com.elveza.android.gubainfo.ui.UserHomeTabView;
import com.elveza.android.gubainfo.ui.refresh.RotateBitmapDrawable;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;
import com.elveza.android.lib.ui.tab.scroll.Tab;
import com.elveza.android.message.MessageCounter;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.config.CFHConfig;
import com.elveza.config.NewsConfig;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import skin.lib.SkinManager;

/**
 * 个人主页
 */
public class UserHomePageFragment extends ContentBaseFragment implements RefreshParent {
    /**
     * Preference key recording that the viewer opened the more menu on their own page; once true,
     * the badge is neither set again nor shown.
     */
    public static final String IS_GB_HEAD_MORE_RED_DOT_CLICKED = "is_gb_head_more_red_dot_clicked";
    /**
     * MessageCounter key for the badge on the more button; it is also embedded in that button's
     * content description.
     */
    public static final String TYPE_GB_HEAD_MORE_RED_DOT = "gb_head_more_red_dot";
    private View mRootView;
    private ImageView mIvBack;
    private ImageView mIvShare;
    private ViewPager mViewPager;
    private DsyTabLayout mTabLayout;
    /**
     * Read from the "uid" argument; it drives every isMe branch and is passed to the head fragment
     * and into the share URL.
     */
    private String mUid;
    private UserHomePageAdapter mPageAdapter;
    private TextView mTvUserName;
    private EMPtrLayout mPtrLayout;
    /**
     * Anchor code from the arguments, default 0; getIndexItem turns it into the starting tab and
     * the adapter also receives it.
     */
    private int mAnchor;
    /**
     * Nested "bundle" argument, handed to the page adapter unchanged.
     */
    private Bundle bundle;
    private View mTitleView;
    private TextView mFollowText;

    /**
     * Built lazily on the first reselect of the matching tab, then reused for every later show.
     */
    private android.widget.PopupWindow popupWindow;

    private AppBarLayout mAppBarLayout;

    /**
     * Created by ensureRotateDrawable on the first refresh only, so it stays null until then;
     * hence the null checks before each use.
     */
    private RotateBitmapDrawable rotateBitmapDrawable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, because initView reads mUid, mAnchor and bundle.
        getIntentData();
    }

    /**
     * Without arguments the fields keep their defaults: mUid null, mAnchor 0, bundle null.
     */
    private void getIntentData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUid = bundle.getString("uid");
            mAnchor = bundle.getInt("anchor", 0);
            this.bundle = bundle.getBundle("bundle");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The root is inflated once and kept across view recreation, so views, listeners and the
        // adapter set up in initView survive. On reuse it is detached from its old parent first,
        // since a view can have only one parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.guba_activity_user_home, container, false);
            initView(mRootView);
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Own page: the nickname in the title bar appears once the app bar has collapsed past a
        // fifth of its scroll range. Example: range 500 gives threshold 100; an offset of -150
        // shows the name and -80 hides it.
        if (UserHomeHelper.isMe(mUid)) {
            mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    if (Math.abs(verticalOffset) > appBarLayout.getTotalScrollRange() / 5) {
                        if (mTvUserName.getVisibility() == View.GONE) {
                            mTvUserName.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (mTvUserName.getVisibility() == View.VISIBLE) {
                            mTvUserName.setVisibility(View.GONE);
                        }
                    }
                }
            });
            if (GubaUtils.shouldShowGuideModifyNickname()) {
                StartActivityUtils.startGuideModifyNickName(getActivity(), false);
            }
        } else {
            mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // Offset callbacks can still arrive while the fragment is not added to its
                    // host, so they are ignored then, before the child fragment manager is
                    // touched.
                    if (!UserHomePageFragment.this.isAdded()) {
                        return;
                    }
                    UserTitleFragment fragment = (UserTitleFragment) getChildFragmentManager().findFragmentByTag("TAG_FRAGMENT_HEAD");
                    if (fragment != null) {
                        Rect globalRect = new Rect();
                        mTitleView.getGlobalVisibleRect(globalRect);
                        // Compares the bottom Y that the head fragment reports for its follow
                        // button with the title bar's bottom edge in global coordinates. While
                        // that button still reaches below the bar, the floating follow text stays
                        // invisible; once it has scrolled up under the bar, the floating text is
                        // shown instead.
                        if (fragment.getFollowButtonBottomY() > globalRect.bottom) {
                            mFollowText.setVisibility(View.INVISIBLE);
                        } else {
                            mFollowText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        MessageCounter.bind(this);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the loading drawable's animator, if a refresh ever created the drawable.
        if (rotateBitmapDrawable != null)
            rotateBitmapDrawable.clearAnimator();
    }

    /**
     * Wires every view once per inflated root. The head fragment is added before the adapter is
     * created, and the ChangePage callback is registered last, after the pager and adapter exist.
     */
    private void initView(View v) {
        mTitleView = v.findViewById(R.id.rl_title);
        mIvBack = (ImageView) v.findViewById(R.id.back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();

            }
        });
        mIvShare = (ImageView) v.findViewById(R.id.btn_more);
        mTvUserName = (TextView) v.findViewById(R.id.tv_head_user_nickname);
        mFollowText = (TextView) v.findViewById(R.id.text_follow);
        // The floating follow text has no follow logic of its own; a tap is passed to the head
        // fragment, so both buttons act the same.
        mFollowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserTitleFragment fragment = (UserTitleFragment) getChildFragmentManager()
                        .findFragmentByTag("TAG_FRAGMENT_HEAD");
                if (fragment != null) {
                    fragment.onFollowClick();
                }
            }
        });

        mViewPager = (ViewPager) v.findViewById(R.id.container);
        mTabLayout = (DsyTabLayout) v.findViewById(R.id.tab_layout);
        mTabLayout.setTabTextSize(14.0f);
        mTabLayout.setTabViewFactory(new UserHomeTabView.UserHomeTabViewFactory());
        mPtrLayout = (EMPtrLayout) v.findViewById(R.id.home_refresh_layout);
        // Keys the stored last-update time by this class name.
        mPtrLayout.setLastUpdateTimeKey(getClass().getName());
        // Horizontal swipes between pages must not start a pull refresh.
        mPtrLayout.disableWhenHorizontalMove(true);
        mPtrLayout.setLoadMoreEnabled(false);
        mPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // The button is switched to the spinner and made unclickable first, so the more
                // menu cannot open while the page and the head are reloading.
                setTitleRightImg(true);

                RefreshChild child = mPageAdapter.getCurrentChildFragment();
                if (child != null) {
                    child.onRefresh();
                }

                UserTitleFragment headFragment = (UserTitleFragment) getChildFragmentManager()
                        .findFragmentByTag("TAG_FRAGMENT_HEAD");
                if (headFragment != null) {
                    headFragment.onRefresh();
                }

                // The spinner only turns if setTitleRightImg(true) above created the drawable.
                if (rotateBitmapDrawable != null)
                    rotateBitmapDrawable.startRotating();
            }
        });
        mAppBarLayout = (AppBarLayout) v.findViewById(R.id.appbar);
        // Pull refresh is allowed only while the app bar is fully expanded; in the collapsed and
        // intermediate states a pull would compete with the bar's own scrolling.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    //展开状态
                    mPtrLayout.setRefreshEnabled(true);
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    mPtrLayout.setRefreshEnabled(false);
                } else {
                    //中间状态
                    mPtrLayout.setRefreshEnabled(false);
                }
            }
        });

        // Starts in the idle state: the normal icon, clickable, with the own-page badge shown
        // unless the flag is set.
        setTitleRightImg(false);

        if (UserHomeHelper.isMe(mUid)) {
            // The 8dp right padding and the badge setup below apply to the viewer's own page only.
            mIvShare.setPadding(0, 0, ScreenUtils.dpToPx(8f), 0);

            mIvShare.setContentDescription("eastmoney://message/count?type=" + TYPE_GB_HEAD_MORE_RED_DOT + "#12,0");

            // Until the flag is stored, the badge count is set to 1 again each time this view is
            // built.
            if (!PrefsHelper.getBoolean(IS_GB_HEAD_MORE_RED_DOT_CLICKED, false)) {
                MessageCounter.setCount(TYPE_GB_HEAD_MORE_RED_DOT, 1);
                MessageCounter.notifyChange(TYPE_GB_HEAD_MORE_RED_DOT);
            }
        }

        // The share scene is built on the first tap and cached in mShareScene. The cast means the
        // host activity must be a UserHomePageActivity, whose registry data supplies the nickname.
        mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserTitleFragment fragment = (UserTitleFragment) getChildFragmentManager()
                        .findFragmentByTag("TAG_FRAGMENT_HEAD");
                if (fragment != null) {
                    // The nickname is read only when the scene is first built, so a later nickname
                    // change is not reflected in the share title.
                    if (mShareScene == null) {
                        String nickName = ContentRegistry.getData((UserHomePageActivity) getActivity()).get(
                                UserHomeHelper.$nickName);
                        String imgUrl = NewsConfig.URL_NEWS_SHARE_IMAGE;
                        String title = nickName;
                        String desp = "精选个股，走心组合，为您呈现最新观点策略。我的个人主页，期待你的关注与支持，快来看看吧！";
                        String url = CFHConfig.getPersonCFH5Url(mUid, 0);
                        mShareScene = new SocialShareScene(title, desp,
                                url);
                        mShareScene.setQqThumbnailUrl(imgUrl);
                        mShareScene.setThumbnail(imgUrl);
                    }
                    // On the own page the badge is cleared for good: the flag is stored, the count
                    // cleared, then listeners notified. This happens only while the count is above
                    // zero.
                    if (UserHomeHelper.isMe(mUid)) {
                        // 关闭我的个人主页消息中心的右上角红点
                        if (MessageCounter.getCount(TYPE_GB_HEAD_MORE_RED_DOT) > 0) {
                            PrefsHelper.putBoolean(IS_GB_HEAD_MORE_RED_DOT_CLICKED, true);
                            MessageCounter.clearCounts(new String[]{TYPE_GB_HEAD_MORE_RED_DOT});
                            MessageCounter.notifyChange(TYPE_GB_HEAD_MORE_RED_DOT);
                        }
                        Tracking.newEvent("trzy.tbdh.gd", v).send();
                        fragment.onMeHeadMoreClicked(mShareScene);
                    } else {
                        Tracking.newEvent("wdtl.tbdh.gd", v).send();
                        fragment.onHeadMoreClicked(mShareScene);
                    }
                }
            }
        });

        // The head is added only if the child manager does not already hold it, for example one
        // restored from saved state. commitNow makes it findable by tag straight away for the
        // listeners above.
        if (getChildFragmentManager().findFragmentByTag("TAG_FRAGMENT_HEAD") == null) {
            // initFragment gives the head a UserHomeParentWrap parent, so its refresh completions
            // come back to onRefreshCompleted.
            Fragment headFragment = initFragment(new UserTitleFragment());
            Bundle args = new Bundle();
            args.putString("uid", mUid);
            headFragment.setArguments(args);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.frag_head_container, headFragment, "TAG_FRAGMENT_HEAD")
                    .commitNowAllowingStateLoss();
        }

        mPageAdapter = new UserHomePageAdapter(getChildFragmentManager(), bundle, this, mAnchor);
        mViewPager.setAdapter(mPageAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

        // Only selecting the tab whose text equals the literal below sends a tracking event.
        mTabLayout.addOnTabSelectedListener(new DsyTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final Tab tab) {
                if (tab != null && tab.getView() != null && tab.getText() != null) {
                    if ("斗股".equals(tab.getText().toString())) {
                        Tracking.newEvent("wdxx-plwd.dtxx.dz", tab.getView().getView()).send();
                    }
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {

            }

            @Override
            public void onTabReselected(Tab tab) {
                // Reselecting a tab flips its arrow up. For the matching tab a sort popup then
                // drops down, and dismissing it flips the arrow back down.
                if (tab != null && tab.getView() != null && tab.getView().getView() != null) {
                    final View customView = tab.getView().getView();
                    ImageView arrow = (ImageView) customView.findViewById(R.id.img_arrow_down);
                    arrow.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.gb_userhome_dg_arrow_up));

                    if (tab.isSelected() && tab.getText() != null) {
                        if ("斗股".equals(tab.getText().toString())) {
                            Tracking.newEvent("wdxx-plwd.dtxx.dz", tab.getView().getView()).send();
                            // 弹出PopupWindow
                            if (popupWindow == null) {
                                // The popup offers three filters (all, not closed, closed); each
                                // highlights its own label, passes its type code to
                                // changeDouGuType and dismisses.
                                View v = View.inflate(customView.getContext(), R.layout.gb_user_home_dg_popup_window, null);
                                popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                                // 设置允许在外点击消失
                                popupWindow.setOutsideTouchable(true);
                                popupWindow.setBackgroundDrawable(customView.getResources().getDrawable(R.drawable.gb_sort_pop_bg));
                                final TextView txtAll = (TextView) v.findViewById(R.id.txt_all);
                                final TextView txtUnClose = (TextView) v.findViewById(R.id.txt_unclose);
                                final TextView txtClosed = (TextView) v.findViewById(R.id.txt_closed);
                                // 设置第0第一个为默认选中项
                                setTextViewColor(txtAll, txtClosed, txtUnClose);
                                txtAll.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (mPageAdapter == null) {
                                            return;
                                        }
                                        setTextViewColor(txtAll, txtClosed, txtUnClose);
                                        int type = 0;// 全部
                                        changeDouGuType(mPageAdapter, type);
                                        popupWindow.dismiss();
                                    }
                                });
                                txtUnClose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (mPageAdapter == null) {
                                            return;
                                        }
                                        setTextViewColor(txtUnClose, txtClosed, txtAll);
                                        int type = 2;// 未平仓
                                        changeDouGuType(mPageAdapter, type);
                                        popupWindow.dismiss();
                                    }
                                });
                                txtClosed.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (mPageAdapter == null) {
                                            return;
                                        }
                                        setTextViewColor(txtClosed, txtUnClose, txtAll);
                                        int type = 1;// 已平仓
                                        changeDouGuType(mPageAdapter, type);
                                        popupWindow.dismiss();
                                    }
                                });
                            }
                            // The dismiss listener is set again before every show, so it always
                            // resets the arrow in the tab view that opened the popup.
                            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    ((ImageView) customView.findViewById(R.id.img_arrow_down)).setImageDrawable(SkinColors.getSkinDrawable(R.drawable.gb_userhome_dg_arrow_down));
                                }
                            });
                            // Anchored below the tab and pulled up by 12dp.
                            popupWindow.showAsDropDown(customView, 0, -ScreenUtils.dpToPx(12f));
                        }
                    }
                }
            }
        });
        // Sets the starting tab before the page listener is attached, so this first jump does not
        // run that listener.
        mViewPager.setCurrentItem(getIndexItem());
        // A refresh belongs to the page that started it, so switching pages ends it and restores
        // the idle button.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                mPtrLayout.refreshComplete();
                if (rotateBitmapDrawable != null)
                    rotateBitmapDrawable.stopRotating();
                setTitleRightImg(false);
            }
        });

        // Lets other components switch pages by anchor code; the adapter's getPosition turns the
        // code into a pager index. Extra arguments are merged into the target child's arguments if
        // it already exists, and otherwise handed to the adapter through setOnceBundle. With a
        // null bundle the call only switches pages.
        ContentRegistry.getData(this).put(UserHomeHelper.$changePage,
                new UserHomeHelper.ChangePage() {
                    @Override
                    public void selectPage(int position, Bundle select) {
                        if (select != null) {
                            Fragment child = mPageAdapter.getFragmentByAnchorExist(position);
                            if (child != null) {
                                Bundle myArgs = child.getArguments();
                                if (myArgs != null) {
                                    myArgs.putAll(select);
                                }
                            } else {
                                mPageAdapter.setOnceBundle(select);
                            }
                        }

                        mViewPager.setCurrentItem(mPageAdapter.getPosition(position));
                    }

                    @Override
                    public void selectPage(int position) {
                        selectPage(position, null);
                    }
                });
    }

    /**
     * The first view gets the skin's highlight color; the other two get a fixed dark gray,
     * 0xFF333333.
     */
    private void setTextViewColor(TextView tvOne, TextView tvTwo, TextView tvThree) {
        tvOne.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_21_3));
        tvTwo.setTextColor(0xFF333333);
        tvThree.setTextColor(0xFF333333);
    }

    /**
     * Passes the filter type to the current page only if its fragment is a UserHomeDouGuFragment;
     * otherwise, or with no current page, nothing happens.
     */
    private void changeDouGuType(UserHomePageAdapter userHomePageAdapter, int type){
        RefreshChild currentPage = userHomePageAdapter.getCurrentChildFragment();
        if(currentPage == null){
            return;
        }
        Fragment frag = currentPage.getFragment();
        if(!(frag instanceof UserHomeDouGuFragment)){
            return;
        }
        ((UserHomeDouGuFragment) frag).onRefresh(type);
    }

    /**
     * Copies the follow state onto the floating follow text; the call is ignored on the viewer's
     * own page.
     */
    public void setFollowButtonState(boolean enable, String str, int textColor,
                                     Drawable background) {
        if (UserHomeHelper.isMe(mUid)) {
            return;
        }
        mFollowText.setEnabled(enable);
        mFollowText.setText(str);
        mFollowText.setTextColor(textColor);
        mFollowText.setBackgroundDrawable(background);
    }

    /**
     * Cached share scene, built on the first tap of the more button and reused afterwards.
     */
    private SocialShareScene mShareScene;

    /**
     * While loading, the badge is hidden and the button shows the spinner and ignores taps. When
     * idle it goes back to the skin's more icon, takes taps again, and shows the own-page badge
     * again while the flag is unset.
     */
    private void setTitleRightImg(boolean loading) {
        if (loading) {
            if (UserHomeHelper.isMe(mUid) && !PrefsHelper.getBoolean(IS_GB_HEAD_MORE_RED_DOT_CLICKED, false)) {
                MessageCounter.hideBadge(TYPE_GB_HEAD_MORE_RED_DOT);
            }
            ensureRotateDrawable();
            mIvShare.setImageDrawable(rotateBitmapDrawable);
            mIvShare.setClickable(false);
        } else {
            if (UserHomeHelper.isMe(mUid) && !PrefsHelper.getBoolean(IS_GB_HEAD_MORE_RED_DOT_CLICKED, false)) {
                MessageCounter.showBadge(TYPE_GB_HEAD_MORE_RED_DOT);
            }
            mIvShare.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ic_share_more_black));
            mIvShare.setClickable(true);
        }
    }

    /**
     * Decodes the loading bitmap once; later calls reuse the same drawable.
     */
    private void ensureRotateDrawable() {
        if (rotateBitmapDrawable == null) {
            Bitmap refreshBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.guba_user_home_loading);
            rotateBitmapDrawable = new RotateBitmapDrawable(getResources(), refreshBitmap);
        }
    }

    /**
     * Called when any child reports it has finished refreshing; it ends the pull, stops the
     * spinner and restores the button whatever `who` and `success` are.
     */
    @Override
    public void onRefreshCompleted(RefreshChild who, boolean success) {
        mPtrLayout.refreshComplete();
        if (rotateBitmapDrawable != null)
            rotateBitmapDrawable.stopRotating();
        setTitleRightImg(false);
    }

    /**
     * The child gets a UserHomeParentWrap around this fragment as its refresh parent before its
     * Fragment is returned for adding.
     */
    private Fragment initFragment(RefreshChild newsFragment) {
        RefreshParent newsParent = new UserHomeParentWrap(this);
        newsFragment.onSetRefreshParent(newsParent);
        return newsFragment.getFragment();
    }

    /**
     * Maps anchor codes to tab indices: 0→0, 1→1, 5→2, 4→3, 7→4; any other code, such as 2, falls
     * back to the first tab.
     */
    private int getIndexItem() {
        int item;
        switch (mAnchor) {
            case 0:
                item = 0;
                break;
            case 1:
                item = 1;
                break;
            case 4:
                item = 3;
                break;
            case 5:
                item = 2;
                break;
            case 7:
                item = 4;
                break;
            default:
                item = 0;
                break;
        }
        return item;
    }
}
