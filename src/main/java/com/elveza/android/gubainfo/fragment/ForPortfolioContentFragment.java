/*
 * Hosts the reply list for one portfolio: onAttach reads an id, a manager uid and display flags,
 * and onCreateView builds a header with two toggle labels (all replies and manager replies) and a
 * sort selector. Both the sort popup and the toggles go through changeSort. In the default layout
 * it swaps child reply-list fragments by sort index through changeFragmentManager. When
 * use_new_layout is set, it calls the empty refreshPages hook instead. Reply-count StateHolder
 * events matching the stored id update the header labels, and local broadcasts are forwarded to
 * the classic list child. Each time a child is built, its page index and a false share flag are
 * written to the activity's ContentRegistry data.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.manager.ChangeFragmentManager;
import com.elveza.android.gubainfo.replylist.classic.fragment.ClassicReplyListFragment;
import com.elveza.android.gubainfo.replylist.multilevel.fragment.MultiReplyListFragment;
import com.elveza.android.gubainfo.ui.SortReplyPopWindow;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtils3;
import com.elveza.bus.key.DataKeys;
import com.elveza.bus.key.TypedKey;
import com.elveza.d.navigation.PostListWrapper;
import com.elveza.event.StateHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinManager;

/**
 * 组合所有评论
 */
public class ForPortfolioContentFragment extends ParentFragment implements PostListWrapper
{

    /**
     * Inflated root view; every findViewById in initView and initTab goes through it, so those
     * must run after inflation in onCreateView.
     */
    protected View mRoot;

    private RelativeLayout rlTab;
    protected LinearLayout llSort;
    protected ImageView imgSortArrow;
    protected TextView tvSort;
    protected DsyTabLayout mDsyTabLayout;
    /**
     * Copied into each child's arguments as isLookAuthor only when the child is built, so a change
     * only takes effect after changeSort rebuilds the child.
     */
    protected boolean lookAuthor = false;
    private TextView mHeadTxtSort;
    private TextView mHeadTxtManager;

    /**
     * Read from the argument key tag_is_from_rpf_detail and forwarded to children under the key
     * TAG_IS_FROM_RPF_DETAIL.
     */
    protected boolean isRPfDetail;
    /**
     * When true, no child fragments are added or replaced, rlTab visibility is left alone, and
     * sort changes and the all-replies count go to the protected hooks refreshPages and
     * setAllReplyCount.
     */
    private boolean needUseNewLayout;

    /**
     * Handed to changeFragmentManager.init; getFragment below builds children only for positions 0
     * to 3 and returns null for any other position.
     */
    protected String[] fragTagNames = new String[]{"tab0", "tab1", "tab2", "tab3", "tab4", "tab5"};

    /**
     * Sort index: 0 hottest, 1 newest, 2 classic, 3 earliest. Defaults to 1 unless the host intent
     * carries "sort". It is also passed to the popup as the current choice.
     */
    protected int mSort = 1;
    /**
     * Set from full-count events (code 1) and incremented by single-reply events (code 4); both
     * start at 0.
     */
    private int mAllCount, mManagerCount;

    private String mCombieId;
    private String mUid;
    /**
     * Defaults to 1 when the argument is absent, and is forwarded to every child as
     * bundle_pf_type.
     */
    private int mPfType;
    /**
     * False only when mPfType is 2; forwarded to children as is_real.
     */
    private boolean mReferVisible;
    /**
     * Both default to "--" when their argument key is absent, and are forwarded unchanged to each
     * child built by getFragment.
     */
    private String netValue;
    private String profitRate;

    /**
     * Local broadcast action whose whole Intent is handed to classicReplyListFragment.addFakeData.
     */
    public static final String ACTION_ADD_FACK_DATA = "com.action.gubainfo.portfolio.addfackdata";
    /**
     * Argument keys read in onAttach; TAG_IS_PORTFOLIO_CONTENT is instead written into child
     * arguments.
     */
    public static final String TAG_COMBIEID = "bundle_combieid";
    public static final String TAG_UID = "bundle_uid";
    public static final String TAG_IS_PORTFOLIO_CONTENT = "is_portfolio_content";
    public static final String TAG_PF_TYPE = "bundle_pf_type";

    public boolean getIsLookAuthor()
    {
        return lookAuthor;
    }
    public void setLookAuthor(boolean lookAuthor)
    {
        this.lookAuthor = lookAuthor;
    }
    public int getSort()
    {
        return mSort;
    }

    @Override
    public void onAttach(final Activity activity)
    {
        // mSort comes from the host activity's intent, not from the arguments. Without arguments
        // the id stays null, so no StateHolder event ever matches and children receive a null
        // postid.
        super.onAttach(activity);
        if (getActivity() != null && getActivity().getIntent() != null)
        {
            mSort = getActivity().getIntent().getIntExtra("sort", 1);
        }
        Bundle bundle = getArguments();
        if (null != bundle)
        {
            mCombieId = bundle.getString(TAG_COMBIEID);
            mUid = bundle.getString(TAG_UID);
            mPfType = bundle.getInt(TAG_PF_TYPE, 1);
            // Example: mPfType 2 gives false; 1, or a missing key, gives true.
            mReferVisible = mPfType == 2 ? false : true;
            isRPfDetail = bundle.getBoolean("tag_is_from_rpf_detail", false);
            needUseNewLayout = bundle.getBoolean("use_new_layout", false);
            // Bundle.getString with a default returns "--" when the key is missing or maps to
            // null.
            profitRate = bundle.getString("recent_profit", "--");
            netValue = bundle.getString("net_value", "--");
        }
    }

    /**
     * Set only when position 2 is built. Nothing clears it, so the broadcast receiver and
     * onActivityResult keep targeting the last classic child even after another sort replaces it.
     */
    protected ClassicReplyListFragment classicReplyListFragment;
    private MultiReplyListFragment multiReplyListFragment;
    private SortReplyPopWindow sortPopWindow;
    /**
     * The child most recently created, kept through its PostListWrapper interface.
     */
    private PostListWrapper mCurrentFragment;
    /**
     * Index of the last child built by getFragment. Starts at 0 and is published by
     * setCurrentReplyPage.
     */
    private int mCurrentReplyPage;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        mRoot = inflater.inflate(R.layout.fragment_gubainfo_portfolio, container, false);
        initView();
        // Registration uses the application context and is paired with the unregister in
        // onDestroyView under the same mActivity check, so each created view registers the
        // receiver once.
        if (mActivity != null)
        {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.action.virtualtrade.refreshguba");
            intentFilter.addAction(ACTION_ADD_FACK_DATA);
            LocalBroadcastUtil.registerReceiver(mActivity.getApplicationContext(), mPortfolioReceiver, intentFilter);
        }
        return mRoot;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (mActivity != null)
        {
            LocalBroadcastUtil.unregisterReceiver(mActivity.getApplicationContext(), mPortfolioReceiver);
        }
    }

    /**
     * Skin colours are resolved when the fragment object is constructed, so all later toggle
     * redraws use these values.
     */
    private int textColorSelected = SkinManager.getSkinResources().getColor(R.color.em_skin_color_12_1);
    private int textColorUnSelected = SkinManager.getSkinResources().getColor(R.color.em_skin_color_17);
    private int bgColorSelected = SkinManager.getSkinResources().getColor(R.color.em_skin_color_21_1);
    private int bgColorUnSelected = SkinManager.getSkinResources().getColor(R.color.em_skin_color_5);
    private int strokeColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_10);
    /**
     * Unselected labels get a 1 px border; selected ones get none (width 0) and only a fill.
     */
    private int strokeWidthUnSelected = 1;
    private int strokeWidthSelected = 0;
    /**
     * Corner radius in pixels for the outer corners of the two-part toggle; for example, 3 dp is 9
     * px at a density of 3.
     */
    int cornerRadius = ScreenUtils.dpToPx(3.0F);

    /**
     * Views are looked up before listeners are attached. initTab runs before the registry writes.
     * Both registry writes cast mActivity to ContentBaseActivity, so any other host type throws
     * ClassCastException.
     */
    private void initView()
    {
        mHeadTxtSort = (TextView) mRoot.findViewById(R.id.txt_sort);
        mHeadTxtManager = (TextView) mRoot.findViewById(R.id.txt_manager);

        // The all-replies toggle: it clears the author filter and rebuilds the child at the
        // current sort, so the new isLookAuthor value reaches its arguments.
        mHeadTxtSort.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                Tracking.newEvent("tzzh.zjpl", (View) null).send();
                setTxtManagerUnSelected();
                lookAuthor = false;
                changeSort(mSort);
            }
        });
        // The manager toggle: it sets the author filter and rebuilds the child at the same sort
        // index, so only isLookAuthor changes in the new child's arguments.
        mHeadTxtManager.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                Tracking.newEvent("tzzh.glrpl", (View) null).send();
                setTxtManagerSelected();
                lookAuthor = true;
                changeSort(mSort);
            }
        });
        initTab();
        setCurrentReplyPage();
        setIsPageShare();
    }

    private void setCurrentReplyPage()
    {
        // Publishes the page index into activity-scoped shared data so other components on the
        // same activity can read which sort page is shown.
        ContentRegistry.getData((ContentBaseActivity) mActivity).put(DataKeys.currentReplyPage, mCurrentReplyPage);
    }

    private void setIsPageShare()
    {
        // Always writes false; called again each time getFragment builds a child.
        ContentRegistry.getData((ContentBaseActivity) mActivity).put(DataKeys.isPageShare, false);
    }

    private void initTab()
    {
        rlTab = (RelativeLayout) mRoot.findViewById(R.id.rl_tab);
        llSort = (LinearLayout) mRoot.findViewById(R.id.ll_sort);
        tvSort = (TextView) mRoot.findViewById(R.id.tv_sort);
        imgSortArrow = (ImageView) mRoot.findViewById(R.id.img_sort_arrow);
        llSort.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                showSortPop(v);
            }
        });
        mDsyTabLayout = (DsyTabLayout) mRoot.findViewById(R.id.dsy_tab);
        mDsyTabLayout.setTabTextSize(15);
        // A single tab, its title padded with spaces; setSelectedTab(0) below selects it.
        String[] titles = new String[]{" 评论 "};
        for (final String title : titles)
        {
            mDsyTabLayout.addTab(mDsyTabLayout.newTab().setText(title));
        }
        // Sets the sort label before any child exists, so the header matches the sort from the
        // intent.
        initTvSort(mSort);
        // Registers the child FragmentManager, the tag names and the container with
        // changeFragmentManager; its getFragment override below builds the children.
        changeFragmentManager.init(getChildFragmentManager(), fragTagNames, R.id.fragContent);
        mDsyTabLayout.setSelectedTab(0);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState)
    {
        // In the default layout the first child is added directly rather than through
        // changeFragmentManager. It gets sortType -1 and no sort, isLookAuthor, profit or pf-type
        // arguments, and mCurrentReplyPage keeps its initial value.
        super.onActivityCreated(savedInstanceState);
        if (!needUseNewLayout)
        {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            multiReplyListFragment = new MultiReplyListFragment();
            Bundle bundleArguments = new Bundle();
            bundleArguments.putString("postid", mCombieId);
            bundleArguments.putString("posttype", "9");
            bundleArguments.putBoolean("is_real", mReferVisible);
            bundleArguments.putBoolean(TAG_IS_PORTFOLIO_CONTENT, true);
            bundleArguments.putBoolean("is_portfolio", true);
            bundleArguments.putInt("sortType", -1);
            bundleArguments.putString("manager_uid", mUid);
            multiReplyListFragment.setArguments(bundleArguments);
            mCurrentFragment = multiReplyListFragment;
            transaction.add(R.id.fragContent, multiReplyListFragment);
            // commit is asynchronous; the child is attached later on the main thread.
            transaction.commit();
            if (multiReplyListFragment == null)
            {
                return;
            }
            // Draws the header with the all-replies side selected for the first display.
            setTxtManagerUnSelected();
        }
    }

    /**
     * Every call builds a fresh child from the current field values, so lookAuthor, mPfType and
     * the other flags are captured at the moment of each switch.
     */
    ChangeFragmentManager changeFragmentManager = new ChangeFragmentManager()
    {

        @Override
        public Fragment getFragment(final int position)
        {
            // Positions 0, 1 and 3 build a MultiReplyListFragment with sortType and sort both
            // equal to the position. Position 2 builds a ClassicReplyListFragment with
            // is_portfolio and without TAG_IS_PORTFOLIO_CONTENT or sortType. Each case then
            // records the page and republishes the page and share flag.
            switch (position)
            {
            case 0:
                //最热
                multiReplyListFragment = new MultiReplyListFragment();
                Bundle bundleArguments1 = new Bundle();
                bundleArguments1.putString("postid", mCombieId);
                bundleArguments1.putString("posttype", "9");
                bundleArguments1.putBoolean("is_real", mReferVisible);
                bundleArguments1.putBoolean(TAG_IS_PORTFOLIO_CONTENT, true);
                bundleArguments1.putInt("sortType", 0);
                bundleArguments1.putString("manager_uid", mUid);
                bundleArguments1.putBoolean("isLookAuthor", getIsLookAuthor());
                bundleArguments1.putBoolean("TAG_IS_FROM_RPF_DETAIL", isRPfDetail);
                bundleArguments1.putString("recent_profit", profitRate);
                bundleArguments1.putString("net_value", netValue);
                bundleArguments1.putInt("sort", 0);
                bundleArguments1.putInt("bundle_pf_type", mPfType);
                multiReplyListFragment.setArguments(bundleArguments1);
                mCurrentFragment = multiReplyListFragment;
                mCurrentReplyPage = 0;
                setCurrentReplyPage();
                setIsPageShare();
                return multiReplyListFragment;
            case 1:
                //最新
                multiReplyListFragment = new MultiReplyListFragment();
                Bundle bundleArguments2 = new Bundle();
                bundleArguments2.putString("postid", mCombieId);
                bundleArguments2.putString("posttype", "9");
                bundleArguments2.putBoolean("is_real", mReferVisible);
                bundleArguments2.putBoolean(TAG_IS_PORTFOLIO_CONTENT, true);
                bundleArguments2.putInt("sortType", 1);
                bundleArguments2.putString("manager_uid", mUid);
                bundleArguments2.putBoolean("isLookAuthor", getIsLookAuthor());
                bundleArguments2.putBoolean("TAG_IS_FROM_RPF_DETAIL", isRPfDetail);
                bundleArguments2.putString("recent_profit", profitRate);
                bundleArguments2.putString("net_value", netValue);
                bundleArguments2.putInt("sort", 1);
                bundleArguments2.putInt("bundle_pf_type", mPfType);
                multiReplyListFragment.setArguments(bundleArguments2);
                mCurrentFragment = multiReplyListFragment;
                mCurrentReplyPage = 1;
                setCurrentReplyPage();
                setIsPageShare();
                return multiReplyListFragment;
            case 2:
                //经典
                classicReplyListFragment = new ClassicReplyListFragment();
                Bundle bundleArguments3 = new Bundle();
                bundleArguments3.putString("postid", mCombieId);
                bundleArguments3.putString("posttype", "9");
                bundleArguments3.putBoolean("is_real", mReferVisible);
                bundleArguments3.putString("manager_uid", mUid);
                bundleArguments3.putBoolean("isLookAuthor", getIsLookAuthor());
                bundleArguments3.putBoolean("TAG_IS_FROM_RPF_DETAIL", isRPfDetail);
                bundleArguments3.putString("recent_profit", profitRate);
                bundleArguments3.putString("net_value", netValue);
                bundleArguments3.putBoolean("is_portfolio", true);
                bundleArguments3.putInt("sort", 2);
                bundleArguments3.putInt("bundle_pf_type", mPfType);
                classicReplyListFragment.setArguments(bundleArguments3);
                mCurrentFragment = classicReplyListFragment;
                mCurrentReplyPage = 2;
                setCurrentReplyPage();
                setIsPageShare();
                return classicReplyListFragment;
            case 3:
                //最早
                multiReplyListFragment = new MultiReplyListFragment();
                Bundle bundleArguments4 = new Bundle();
                bundleArguments4.putString("postid", mCombieId);
                bundleArguments4.putString("posttype", "9");
                bundleArguments4.putBoolean("is_real", mReferVisible);
                bundleArguments4.putBoolean(TAG_IS_PORTFOLIO_CONTENT, true);
                bundleArguments4.putInt("sortType", 3);
                bundleArguments4.putString("manager_uid", mUid);
                bundleArguments4.putBoolean("isLookAuthor", getIsLookAuthor());
                bundleArguments4.putBoolean("TAG_IS_FROM_RPF_DETAIL", isRPfDetail);
                bundleArguments4.putString("recent_profit", profitRate);
                bundleArguments4.putString("net_value", netValue);
                bundleArguments4.putInt("sort", 3);
                bundleArguments4.putInt("bundle_pf_type", mPfType);
                multiReplyListFragment.setArguments(bundleArguments4);
                mCurrentFragment = multiReplyListFragment;
                mCurrentReplyPage = 3;
                setCurrentReplyPage();
                setIsPageShare();
                return multiReplyListFragment;
            // changeSort asks only for positions 0 to 3.
            default:
                return null;
            }
        }
    };

    private void setTxtManagerSelected()
    {
        setTabStatus(true);
    }

    private void setTxtManagerUnSelected()
    {
        setTabStatus(false);
    }

    /**
     * Builds two new drawables on each call. setCornerRadii takes x,y pairs for top-left,
     * top-right, bottom-right and bottom-left. With a radius of 9 the left label gets
     * [9,9,0,0,0,0,9,9] and the right label the mirror, so together they form one pill.
     */
    private void setTabStatus(boolean isManagerSelected)
    {
        GradientDrawable shapeAll = new GradientDrawable();
        GradientDrawable shapeManager = new GradientDrawable();
        float[] rectAllArray = new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius};
        float[] rectManagerArray = new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0};
        shapeAll.setCornerRadii(rectAllArray);
        shapeManager.setCornerRadii(rectManagerArray);
        // The selected side gets the selected fill, no border and the selected text colour; the
        // other side gets the unselected fill, a 1 px border and the unselected text colour.
        if (isManagerSelected)
        {
            shapeAll.setColor(bgColorUnSelected);
            shapeAll.setStroke(strokeWidthUnSelected, strokeColor);
            mHeadTxtSort.setBackgroundDrawable(shapeAll);
            mHeadTxtSort.setTextColor(textColorUnSelected);

            shapeManager.setColor(bgColorSelected);
            shapeManager.setStroke(strokeWidthSelected, strokeColor);
            mHeadTxtManager.setBackgroundDrawable(shapeManager);
            mHeadTxtManager.setTextColor(textColorSelected);
        }
        else
        {
            shapeAll.setColor(bgColorSelected);
            shapeAll.setStroke(strokeWidthSelected, strokeColor);
            mHeadTxtSort.setBackgroundDrawable(shapeAll);
            mHeadTxtSort.setTextColor(textColorSelected);

            shapeManager.setColor(bgColorUnSelected);
            shapeManager.setStroke(strokeWidthUnSelected, strokeColor);
            mHeadTxtManager.setBackgroundDrawable(shapeManager);
            mHeadTxtManager.setTextColor(textColorUnSelected);
        }
    }

    /**
     * Both actions are ignored until a classic child has been built. A refresh also resets the
     * header toggle to all replies before calling sendRequest.
     */
    BroadcastReceiver mPortfolioReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            if (intent.getAction().equals("com.action.virtualtrade.refreshguba"))
            {
                if (classicReplyListFragment != null)
                {
                    setTxtManagerUnSelected();
                    classicReplyListFragment.sendRequest();
                }
            }
            else if (intent.getAction().equals(ACTION_ADD_FACK_DATA))
            {
                if (classicReplyListFragment != null)
                {
                    classicReplyListFragment.addFakeData(intent);
                }
            }
        }
    };

    /**
     * POSTING mode delivers on the poster's thread, so these view updates run on whatever thread
     * posted the event. Events whose id differs from mCombieId are ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(StateHolder stateHolder)
    {
        switch (stateHolder.getCode())
        {
        case 4:
            // a single new reply: bump the matching counter
            Bundle extras = stateHolder.getExtras();
            if (extras != null)
            {
                String id = extras.getString("id");
                if (this.mCombieId != null && this.mCombieId.equals(id))
                {
                    boolean isManager = extras.getBoolean("is_manager");
                    if (isManager)
                    {
                        // Example: a manager reply when mManagerCount is 4 makes it 5 and redraws
                        // the manager label with the new count.
                        this.mManagerCount++;
                        setHeadTxtManagerText(this.mManagerCount);
                    }
                    else
                    {
                        this.mAllCount++;
                        setHeadTxtSortText(this.mAllCount);
                    }
                }
            }
            break;

        case 1:
            // full reply counts
            Bundle bundle = stateHolder.getExtras();
            if (bundle != null)
            {
                String id = bundle.getString("id");
                if (mCombieId != null && mCombieId.equals(id))
                {
                    // getInt returns 0 when allCount is missing. managerCount arrives as a string;
                    // "12" gives 12, while a value that does not parse leaves the previous
                    // mManagerCount in place.
                    int allCount = bundle.getInt("allCount");
                    String managerCount = bundle.getString("managerCount", "0");
                    try
                    {
                        mManagerCount = Integer.parseInt(managerCount);
                    }
                    catch (Exception e)
                    {
                    }
                    setHeadTxtManagerText(mManagerCount);
                    mAllCount = allCount;
                    // A negative total hides the tab row in the default layout and leaves the
                    // label text unchanged. For example, -1 gives GONE, while 0 shows the row with
                    // a count of 0.
                    if (mAllCount >= 0)
                    {
                        if (!needUseNewLayout)
                        {
                            rlTab.setVisibility(View.VISIBLE);
                        }
                        setHeadTxtSortText(mAllCount);
                    }
                    else
                    {
                        if (!needUseNewLayout)
                        {
                            rlTab.setVisibility(View.GONE);
                        }
                    }
                }
            }
            break;
        default:
        }
    }

    private void setHeadTxtSortText(int num)
    {
        if (!needUseNewLayout)
        {
            // The count is shown only when the label exists, is clickable and num is not negative;
            // otherwise the plain title is set.
            if (mHeadTxtSort != null && mHeadTxtSort.isClickable() && num >= 0)
            {
                mHeadTxtSort.setText("所有评论 (" + StringUtils3.formatCount(num) + ")");
            }
            else
            {
                mHeadTxtSort.setText("所有评论");
            }
        }
        else
        {
            setAllReplyCount(num);
        }
    }

    /**
     * Empty hook for subclasses; called only in new-layout mode, with the all-replies count.
     */
    protected void setAllReplyCount(int count)
    {

    }

    private void setHeadTxtManagerText(int num)
    {
        if (!needUseNewLayout)
        {
            if (mHeadTxtManager != null && mHeadTxtManager.isClickable() && num >= 0)
            {
                mHeadTxtManager.setText("管理人评论 (" + StringUtils3.formatCount(num) + ")");
            }
            else
            {
                mHeadTxtManager.setText("管理人评论");
            }
        }
        // Unlike the all-replies count, the manager count reaches its hook in both layout modes.
        setManagerReplyCount(num);
    }

    protected void setManagerReplyCount(int count)
    {

    }

    /**
     * Results go only to classicReplyListFragment; if no classic child was ever built, the result
     * is dropped.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        if (classicReplyListFragment != null)
        {
            classicReplyListFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void showSortPop(View v)
    {
        // The popup and its listeners are built once and reused. Its three options map to sorts 0,
        // 1 and 3; sort 2 is not offered here.
        if (sortPopWindow == null)
        {
            sortPopWindow = new SortReplyPopWindow(getActivity());
            sortPopWindow.setIntelligentOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Tracking.newEvent("zh.pl.zr", (View) null).send();
                    sortPopWindow.dismiss();
                    tvSort.setText("最热");
                    changeSort(0);
                }
            });
            sortPopWindow.setTimeOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Tracking.newEvent("zh.pl.zx", (View) null).send();
                    sortPopWindow.dismiss();
                    tvSort.setText("最新");
                    changeSort(1);
                }
            });
            sortPopWindow.setEarlyOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Tracking.newEvent("zh.pl.zz", (View) null).send();
                    sortPopWindow.dismiss();
                    tvSort.setText("最早");
                    changeSort(3);
                }
            });
            sortPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
            {
                @Override
                public void onDismiss()
                {
                    // The arrow points up while the popup is showing and goes back down when it is
                    // dismissed, however that happens.
                    setSortArrow(true);
                }
            });
        }
        // Prevents showing the popup twice. The current mSort is passed so the popup can mark the
        // active choice.
        if (!sortPopWindow.isShowing())
        {
            setSortArrow(false);
            sortPopWindow.show(v, mSort);
        }
    }

    private void setSortArrow(boolean isDown)
    {
        if (isDown)
        {
            imgSortArrow.setImageDrawable(SkinManager.getSkinResources().getDrawable(R.drawable.ic_arrow_down));
        }
        else
        {
            imgSortArrow.setImageDrawable(SkinManager.getSkinResources().getDrawable(R.drawable.ic_arrow_up));
        }
    }

    protected void changeSort(int sort)
    {
        // mSort is stored first, so later toggle clicks rebuild the child at this sort.
        mSort = sort;
        if (!needUseNewLayout)
        {
            // Values 0 to 3 map to the changeFragmentManager position of the same number; any
            // other value only updates mSort.
            if (sort == 0)
            {
                changeFragmentManager.replaceFragment(0);
            }
            else if (sort == 1)
            {
                changeFragmentManager.replaceFragment(1);
            }
            else if (sort == 2)
            {
                changeFragmentManager.replaceFragment(2);
            }
            else if (sort == 3)
            {
                changeFragmentManager.replaceFragment(3);
            }
        }
        else
        {
            refreshPages();
        }
    }

    /**
     * Empty hook for subclasses; changeSort calls it instead of swapping children when the new
     * layout is used.
     */
    protected void refreshPages()
    {

    }

    protected void initTvSort(int sort)
    {
        // Values outside 0 to 3 leave the text set in the layout.
        if (sort == 0)
        {
            tvSort.setText("最热");
        }
        else if (sort == 1)
        {
            tvSort.setText("最新");
        }
        else if (sort == 2)
        {
            tvSort.setText("经典排序");
        }
        else if (sort == 3)
        {
            tvSort.setText("最早");
        }
    }

    @Override
    public <I, O> O invoke(TypedKey<I, O> token, I params)
    {
        // Returns null for every token and parameter.
        return null;
    }
}
