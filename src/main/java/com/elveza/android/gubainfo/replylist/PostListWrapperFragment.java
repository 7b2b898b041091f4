/*
 * Hosts the reply list under a post and keeps its header in step: a tab strip with a comment
 * count, and an optional share count. It also offers a sort popup and a pinned "all comments"
 * label, and swaps in a multilevel reply list inside R.id.fl_content. Post id, share-tab flag and
 * manager uid come from the fragment arguments in onAttach, before the view is built. Counts then
 * arrive from bus events, the typed invoke() channel and a local broadcast. The current page is
 * published to the activity's ContentRegistry so other components can read it.
 */
package com.elveza.android.gubainfo.replylist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.cfh.ui.ColorStrokeSpan;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.manager.ChangeFragmentManager;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.replylist.classic.fragment.ClassicReplyListFragment;
import com.elveza.android.gubainfo.replylist.multilevel.fragment.MultiReplyListFragment;
import com.elveza.android.gubainfo.ui.BlankIndicator;
import com.elveza.android.gubainfo.ui.GubaReplyTabView;
import com.elveza.android.gubainfo.ui.SortReplyPopWindow;
import com.elveza.android.gubainfo.util.EMNumberUtils;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.content.format.NumberFormatter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;
import com.elveza.android.lib.ui.tab.scroll.Tab;
import com.elveza.android.news.base.BundleResultListener;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.d.navigation.PostListWrapper;
import com.elveza.event.StateHolder;
import com.elveza.bus.key.DataKeys;
import com.elveza.bus.key.TypedKey;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinManager;

/**
 * 帖子列表容器
 */

public class PostListWrapperFragment extends ParentFragment implements PostListWrapper {

    /**
     * Indexes given to changeFragmentManager; they also line up with the three entries of
     * fragTagNames.
     */
    private static final int ZERO = 0;
    private static final int ONE = 1;
    private static final int TWO = 2;
    private static final String TAG_FORWARD = "分享";
    private static final String TAG_REPLY = "评论";

    /**
     * Number shown on the comment tab; unlike mReplyAllCount it can also be overwritten from a
     * pairEvent in invoke().
     */
    private int replyCount;

    private DsyTabLayout mDsyTabLayout;
    private LinearLayout llSort;
    private TextView tvSort;
    private ImageView imgSortArrow;
    private RelativeLayout rlTab;
    private View allReplyLabel;
    private Tab tabForward;
    private Tab tabReply;

    /**
     * Sort code of the current order: 0 hottest, 1 newest, 3 earliest. It starts at 1, the same
     * value as the sortType given to page ONE, which initView opens first.
     */
    private int mSort = 1;
    private SortReplyPopWindow sortPopWindow;

    /**
     * Set through invoke() with DataKeys.objectEvent; voidEvent4 calls are relayed to it and are
     * dropped while it is null.
     */
    private PostListWrapper mCallBackFragment;

    private MultiReplyListFragment multiReplyListFragment;
    private ClassicReplyListFragment classicReplyListFragment;

    /**
     * Child that receives the keys invoke() does not handle itself; it is reassigned each time
     * getFragment builds a page.
     */
    private PostListWrapper mCurrentFragment;
    private int mCurrentReplyPage ;//热帖0 全部回复1 经典回复2

    private boolean isShowTabShare;

    /**
     * 是否来自股吧
     */
    private boolean isFromGb;
    private String gbFrom;

    /**
     * Running total driven by bus events: code 1 replaces it and code 4 adds one to it.
     */
    private int mReplyAllCount;//全部回复总数

    private String mPostId;
    private PostArticle mPostArticle;


    private String managerUid;

    private String mUserId;
    /**
     * Filled only from a pairEvent and shown only when the share tab exists.
     */
    private int mInShareCount; //分享数

    /**
     * Reads the look-author flag from the activity-scoped registry and treats an absent entry as
     * false. This requires mActivity to be a ContentBaseActivity.
     */
    private boolean getIsLookAuthor() {
        Boolean value = ContentRegistry.getData((ContentBaseActivity) mActivity).get(DataKeys.isLookAuthor);
        return value != null ? value : false;
    }

    /**
     * Tags handed to the manager for the child fragments, one per page index.
     */
    private String[] fragTagNames = new String[]{"tab0", "tab1", "tab2"};
    /**
     * Builds the child page asked for by index. Indexes ZERO and ONE both create a new
     * MultiReplyListFragment. Their only difference is the sortType put into the argument bundle:
     * -1 for ZERO, 1 for ONE. Any other index, including TWO, yields null. Each build also records
     * the page and child and republishes the page, so mCurrentFragment always points at the latest
     * built child.
     */
    ChangeFragmentManager changeFragmentManager = new ChangeFragmentManager() {

        @Override
        public Fragment getFragment(int index) {
            switch (index) {
                case ZERO:
                    multiReplyListFragment = new MultiReplyListFragment();
                    // Writes the extra keys into the bundle returned by getArguments() and hands
                    // that bundle to the child. If this fragment has no arguments, the child gets
                    // none but still receives the article and guba info below.
                    Bundle bundle0 = getArguments();
                    if (bundle0 != null) {
                        bundle0.putBoolean("isLookAuthor", getIsLookAuthor());
                        bundle0.putInt("sortType", -1);
                        bundle0.putString("manager_uid", managerUid);
                        multiReplyListFragment.setArguments(bundle0);
                    }
                    // Passes the values cached by setPostArticle and setGubaInfo, so a child built
                    // after those calls still gets them.
                    multiReplyListFragment.setPostArticle(mPostArticle);
                    multiReplyListFragment.setGubaInfo(isFromGb, gbFrom);
                    mCurrentReplyPage = 0;
                    mCurrentFragment = multiReplyListFragment;
                    setCurrentReplyPage();
                    return multiReplyListFragment;
                case ONE:
                    multiReplyListFragment = new MultiReplyListFragment();
                    Bundle bundle1 = getArguments();
                    if (bundle1 != null) {
                        bundle1.putBoolean("isLookAuthor", getIsLookAuthor());
                        bundle1.putString("manager_uid", managerUid);
                        bundle1.putInt("sortType", 1);
                        multiReplyListFragment.setArguments(bundle1);
                    }
                    multiReplyListFragment.setPostArticle(mPostArticle);
                    multiReplyListFragment.setGubaInfo(isFromGb, gbFrom);
                    mCurrentReplyPage = 1;
                    mCurrentFragment = multiReplyListFragment;
                    setCurrentReplyPage();
                    return multiReplyListFragment;
                default:
                    break;
            }
            return null;
        }
    };

    /**
     * Takes a manager uid from a local broadcast, keeps it for children built later, and pushes it
     * into the existing multilevel child.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                managerUid = intent.getStringExtra("manager_uid");
                if (multiReplyListFragment != null) {
                    multiReplyListFragment.setMangerUid(managerUid);
                }
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        /************广播接收*************/
        IntentFilter filter = new IntentFilter("com.eastmonet.android.gubainfo.action.send.manager.uid");
        // Registered here and unregistered in onDetach, so updates arrive only while the fragment
        // is attached.
        LocalBroadcastUtil.registerReceiver(mActivity, receiver, filter);

        Bundle bundle = getArguments();
        // These reads must happen before onViewCreated, because initView decides from
        // isShowTabShare whether to add the share tab.
        if (bundle != null) {
            mPostId = bundle.getString("postid");
            isShowTabShare = bundle.getBoolean("isShowTabShare");
            managerUid = bundle.getString("manager_uid");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastUtil.unregisterReceiver(mActivity, receiver);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_post_list_wrapper, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }


    private void initView(View view) {
        llSort = (LinearLayout) view.findViewById(R.id.ll_sort);
        tvSort = (TextView) view.findViewById(R.id.tv_sort);
        imgSortArrow = (ImageView) view.findViewById(R.id.img_sort_arrow);
        allReplyLabel = view.findViewById(R.id.all_reply_label);
        TextView tvLabel = (TextView) view.findViewById(R.id.txt_label);
        // Text of the pinned label that updateSuspendLabel shows in place of the tab strip.
        tvLabel.setText("全部评论");

        llSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("gb.pl.index.sort", v).send();
                showSortPop(v);
            }
        });

        rlTab = (RelativeLayout) view.findViewById(R.id.rl_tab);
        mDsyTabLayout = (DsyTabLayout) view.findViewById(R.id.dsy_tab);


        mDsyTabLayout.setTabViewFactory(new GubaReplyTabView.GubaReplyTabViewFactory());

        mDsyTabLayout.setIndicator(new BlankIndicator());

        // With sharing shown there are two tabs, each starting with its label styled over both
        // characters. Without it there is one plain comment tab, and updateCount styles it later.
        // Minimum width is 150dp for two tabs and 60dp for one.
        if (isShowTabShare) {
            //切换tab
            tabForward = mDsyTabLayout.newTab().setText(setTextStyle(TAG_FORWARD, 2)).setTag(TAG_FORWARD);
            tabReply = mDsyTabLayout.newTab().setText(setTextStyle(TAG_REPLY, 2)).setTag(TAG_REPLY);

            mDsyTabLayout.addTab(tabForward);
            mDsyTabLayout.addTab(tabReply);

            mDsyTabLayout.setMinimumWidth(ScreenUtils.dpToPx(150.0F));
        } else {
            tabReply = mDsyTabLayout.newTab()
                    .setText(TAG_REPLY)
                    .setTag(TAG_REPLY);
            mDsyTabLayout.addTab(tabReply);

            mDsyTabLayout.setMinimumWidth(ScreenUtils.dpToPx(60.0F));
        }


        // The manager must be initialised with the child FragmentManager and container before
        // changeFragment. Opening ONE shows the multilevel list sorted with sortType 1.
        changeFragmentManager.init(getChildFragmentManager(), fragTagNames, R.id.fl_content);
        llSort.setVisibility(View.VISIBLE);
        changeFragmentManager.changeFragment(ONE);
        // Publishes the page again after the switch, so the registry holds the page set while the
        // child was being built.
        setCurrentReplyPage();
    }

    /**
     * 为前 index 个字符设置颜色样式
     */
    private SpannableStringBuilder setTextStyle(String label, int index) {
        // Applies a 1.0 stroke span in the theme colour over characters [0, index). Callers pass
        // 2, which covers exactly the two-character tab labels; for "评论 0" the span covers "评论"
        // and leaves " 0" unstyled. A label shorter than index would make setSpan fail.
        SpannableStringBuilder builder = new SpannableStringBuilder(label);
        ColorStrokeSpan blueColorSpan = new ColorStrokeSpan(SkinManager.getTheme().getColor(R.color.em_skin_color_15_1), 1.0f);
        builder.setSpan(blueColorSpan, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Stores the page as an Integer under DataKeys.currentReplyPage in the activity registry,
     * replacing the previous value.
     */
    private void setCurrentReplyPage() {
        ContentRegistry.getData((ContentBaseActivity) mActivity)
                .put(DataKeys.currentReplyPage, Integer.valueOf(mCurrentReplyPage));
    }


    /**
     * Rebuilds both tab captions from the current counts. It does nothing before initView has set
     * the views, and it skips the share tab when that tab was never created.
     */
    public void updateCount() {
        if (mDsyTabLayout == null || rlTab == null) {
            return;
        }

        if (tabForward != null) {
            // Zero or negative counts show as "0"; positive ones go through
            // NumberFormatter.formatCount.
            String inShareCountStr = mInShareCount <= 0 ? "0" : NumberFormatter.formatCount(mInShareCount);

            tabForward.setText(setTextStyle(TAG_FORWARD + " " + inShareCountStr, 2));
        }

        if (tabReply != null) {
            String replyCountStr = replyCount <= 0 ? "0" : NumberFormatter.formatCount(replyCount);
            tabReply.setText(setTextStyle(TAG_REPLY + " " + replyCountStr, 2));
        }
        // Tab text is changed on the Tab objects, so the layout must redraw its tabs to show it.
        mDsyTabLayout.updateAllTabs();

    }


    /**
     * Handles two event codes, each only for the post whose id matches mPostId; other posts'
     * events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(StateHolder event) {
        switch (event.getCode()) {
            case 1:
                /***********使用事件中的总数更新评论数**************/
                Bundle extras = event.getExtras();
                if (extras == null) {
                    return;
                }
                String id = extras.getString("id");
                if (mPostId != null && mPostId.equals(id)) {
                    // Bundle.getInt gives 0 when "allCount" is absent, so such an event shows zero
                    // comments. A negative value is stored in mReplyAllCount but neither displayed
                    // nor passed to the activity.
                    int allCount = extras.getInt("allCount");
                    this.mReplyAllCount = allCount;
                    if (this.mReplyAllCount >= 0) {
                        replyCount = this.mReplyAllCount;
                        updateCount();
                        notifyActivity(extras, 1);
                    }
                }

                break;
            case 4:
                /*************评论数加一************/
                Bundle bundle = event.getExtras();
                if (bundle == null) {
                    return;
                }
                String postId = bundle.getString("id");
                if (mPostId != null && mPostId.equals(postId)) {
                    // Example: after an event-1 total of 12, an event-4 raises both counts to 13
                    // and the tab reads "评论 " followed by the formatted 13.
                    mReplyAllCount++;
                    replyCount = mReplyAllCount;
                    updateCount();
                    notifyActivity(bundle, 4);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Hands the event bundle and its code to the host activity, but only when that activity
     * implements BundleResultListener.
     */
    private void notifyActivity(Bundle extras,int eventCode) {

        FragmentActivity activity = getActivity();
        if (activity instanceof BundleResultListener) {
            ((BundleResultListener) activity).onBundleResult(extras,eventCode);
        }

    }

    /**
     * Dispatches on the identity of the key. Keys handled here are consumed and return null,
     * except fragmentEvent, integerResultEvent and voidEvent4, which return a value. Unmatched
     * keys fall through to the current child, and that child's result is not returned.
     */
    @Override
    public <I, O> O invoke(TypedKey<I, O> key, I input) {
        if (key == DataKeys.objectEvent) {
            mCallBackFragment = DataKeys.objectEvent.castInput(input);
        } else if (key == DataKeys.fragmentEvent) {
            return key.castOutput(this);
        } else if (key == DataKeys.integerResultEvent) {
            return key.castOutput(mCurrentReplyPage);
        } else if (key == DataKeys.pairEvent) {
            // Pair value is the share count. Pair name is the reply count, and it is applied only
            // while mCurrentReplyPage equals 2.
            DataKeys.StringPair pair = DataKeys.pairEvent.castInput(input);

            if (mCurrentReplyPage == 2) {
                // 同时修改分享数和评论数
                mInShareCount = EMNumberUtils.parseInteger(pair.value);
                replyCount = EMNumberUtils.parseInteger(pair.name);
                updateCount();
            }else{
                // 只修改分享数 不修改评论数
                mInShareCount = EMNumberUtils.parseInteger(pair.value);
                updateCount();
            }

        } else if (key == DataKeys.voidEvent4) {
            //子Frag 回传的数据 回传给父Frag
            if (mCallBackFragment != null) {
                return mCallBackFragment.invoke(key, input);
            }
        } else if (key == DataKeys.voidEvent) {
            //刷新界面
            refreshContentFragment();

        } else {
            // The user id is kept here, and the same key is still forwarded to the current child
            // below.
            if (key == DataKeys.stringEvent) {
                mUserId = DataKeys.stringEvent.castInput(input);
            }

            if (key == DataKeys.intentResultEvent && mCurrentFragment instanceof PostShareList4GubaFragment) {

                switch (mCurrentReplyPage) {
                    case ZERO:
                    case ONE:
                        multiReplyListFragment.invoke(key, input);
                        break;
                    case TWO:
                        classicReplyListFragment.invoke(key, input);
                        break;
                    default:
                        break;

                }

            }

            //传递给当前子fragment
            if (mCurrentFragment != null) {
                mCurrentFragment.invoke(key, input);
            }
        }
        return null;

    }


    /**
     * Builds the popup once and reuses it afterwards. Each option debounces its view for 500 ms,
     * closes the popup, updates the sort label and applies the sort code. Dismissal flips the
     * arrow back down.
     */
    private void showSortPop(View anchor) {

        if (sortPopWindow == null) {
            sortPopWindow = new SortReplyPopWindow(getActivity());
            sortPopWindow.setIntelligentOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickUtil.disableClickTemporarily(v, 500);
                    sortPopWindow.dismiss();
                    tvSort.setText("最热");
                    changeSort(0);
                }
            });

            sortPopWindow.setTimeOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickUtil.disableClickTemporarily(v, 500);
                    sortPopWindow.dismiss();
                    tvSort.setText("最新");
                    changeSort(1);
                }
            });

            sortPopWindow.setEarlyOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickUtil.disableClickTemporarily(v, 500);
                    sortPopWindow.dismiss();
                    tvSort.setText("最早");
                    changeSort(3);
                }
            });

            sortPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setSortArrow(true);
                }
            });

        }

        // A second tap while the popup is open is ignored. Otherwise the arrow points up and mSort
        // tells the popup which option is current.
        if (!sortPopWindow.isShowing()) {
            setSortArrow(false);
            sortPopWindow.show(anchor, mSort);
        }
    }

    private void setSortArrow(boolean down) {
        if (down) {
            imgSortArrow.setImageDrawable(SkinManager.getTheme().getDrawable(R.drawable.ic_arrow_down));
        } else {
            imgSortArrow.setImageDrawable(SkinManager.getTheme().getDrawable(R.drawable.ic_arrow_up));
        }
    }


    /**
     * Choosing the order already in effect does nothing. Otherwise the code is stored, and only a
     * MultiReplyListFragment child is told to re-sort; any other child keeps its order.
     */
    private void changeSort(int sort) {
        if (mSort == sort) {
            return;
        }
        mSort = sort;
        if (mCurrentFragment instanceof MultiReplyListFragment) {
            ((MultiReplyListFragment) mCurrentFragment).replyLabelSortListener.onSort(sort);
        }
    }

    /**
     * The article is cached for children built later and also pushed into the current child if it
     * is one of the two known list types.
     */
    public void setPostArticle(PostArticle mPostArticle) {
        this.mPostArticle = mPostArticle;
        if (mCurrentFragment instanceof MultiReplyListFragment) {
            ((MultiReplyListFragment) mCurrentFragment).setPostArticle(mPostArticle);
        } else if (mCurrentFragment instanceof ClassicReplyListFragment) {
            ((ClassicReplyListFragment) mCurrentFragment).setPostArticle(mPostArticle);
        }
    }


    /**
     * Same pattern as setPostArticle: cache the values, then forward them to the current child.
     */
    public void setGubaInfo(boolean isFromGb, String gbFrom) {
        this.isFromGb = isFromGb;
        this.gbFrom = gbFrom;
        if (mCurrentFragment instanceof MultiReplyListFragment) {
            ((MultiReplyListFragment) mCurrentFragment).setGubaInfo(isFromGb, gbFrom);
        } else if (mCurrentFragment instanceof ClassicReplyListFragment) {
            ((ClassicReplyListFragment) mCurrentFragment).setGubaInfo(isFromGb, gbFrom);
        }
    }

    /**
     * State 1 swaps the tab strip for the pinned "all comments" label and state 0 swaps it back;
     * other values change nothing. Calls made before the views exist are ignored.
     */
    public void updateSuspendLabel(int state) {
        if (rlTab == null || allReplyLabel == null) {
            return;
        }
        if (state == 1) {
            rlTab.setVisibility(View.GONE);
            allReplyLabel.setVisibility(View.VISIBLE);
        } else if (state == 0) {
            rlTab.setVisibility(View.VISIBLE);
            allReplyLabel.setVisibility(View.GONE);
        }
    }


    /**
     * -1 leaves all state unchanged. Codes 0, 1 and 3 set the label text and mSort without calling
     * changeSort, so the child is not asked to re-sort. Any other value, such as 2, changes no
     * label.
     */
    public void updateSort(int order) {
        if (tvSort == null) {
            return;
        }
        if (order != -1) {
            mCurrentReplyPage = order;
            setCurrentReplyPage();

            switch (order) {
                case 0:
                    tvSort.setText("最热");
                    mSort = 0;
                    break;
                case 1:
                    tvSort.setText("最新");
                    mSort = 1;
                    break;
                case 3:
                    tvSort.setText("最早");
                    mSort = 3;
            }
        }

    }

    /**
     * Only the multilevel child reloads; the call does nothing until changeFragmentManager has
     * built it.
     */
    public void refreshContentFragment() {
        if (multiReplyListFragment != null)
            multiReplyListFragment.sendRequest();
    }

}
