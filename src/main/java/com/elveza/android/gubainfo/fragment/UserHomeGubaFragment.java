/*
 * Hosts a user's forum posts and replies as two child fragments, switched through a popup on the
 * label. onAttach reads the uid and picks the tab names depending on whether it is the viewer's
 * own home. onActivityCreated sets up changeFragmentManager, and lazyLoadData shows the posts
 * child once the view exists and is visible. The popup switches children and resets the count text
 * until the shown child reports a new total through the ReceiverCount stored under $receiverCount.
 * Refreshes pass down to the current child, and completions pass up to mUserHomeParent.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.data.DataKey;
import com.elveza.android.gubainfo.fragment.base.BaseFragment;
import com.elveza.android.gubainfo.manager.ChangeFragmentManager;
import com.elveza.android.gubainfo.pages.userpostlist.UserPostListFragment;
import com.elveza.android.gubainfo.pages.userreplylist.UserReplyFragment;
import com.elveza.android.gubainfo.ui.UserHomeGubaPopWindow;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.StringUtils3;

import skin.lib.SkinManager;

/***
 * 股吧
 */
public class UserHomeGubaFragment extends BaseFragment implements RefreshChild, RefreshParent {
    private View mRoot;
    private String mUid;
    /**
     * Index 0 labels posts and index 1 replies; showPop reads both, so the array needs at least
     * two entries.
     */
    private String fragTagNames[];
    private RefreshParent mUserHomeParent;
    private TextView tvCount;
    private TextView tvLabel;
    /**
     * Guards lazyLoadData so the first child is placed only once.
     */
    private boolean mHasLoadedOnce;

    /**
     * change fragment holder
     */
    ChangeFragmentManager changeFragmentManager = new ChangeFragmentManager() {
        @Override
        public Fragment getFragment(int position) {
            // Each call builds a new child with this fragment as its refresh parent, so child
            // completions reach onRefreshCompleted. Any position other than 0 or 1 yields null.
            switch (position) {
                case 0: // 帖子
                    RefreshChild fragment = new UserPostListFragment();
                    fragment.onSetRefreshParent(UserHomeGubaFragment.this);
                    Fragment f = fragment.getFragment();
                    Bundle bd = new Bundle();
                    bd.putString("uid", mUid);
                    f.setArguments(bd);
                    return f;
                case 1: // 评论
                    RefreshChild fragment2 = UserReplyFragment.newUserReplyFragment(mUid);
                    fragment2.onSetRefreshParent(UserHomeGubaFragment.this);
                    return fragment2.getFragment();
            }
            return null;
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mUid = arguments.getString(ARG_UID);
        }

        // The "me" and "other" arrays supply different labels for the same two positions.
        if (UserHomeHelper.isMe(mUid)) {
            fragTagNames = getArrayResoure(R.array.guba_user_home_guba_me);
        } else {
            fragTagNames = getArrayResoure(R.array.guba_user_home_guba_other);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is reused across view recreation so that initView and the count callback are
        // set up only once.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.guba_fragment_user_home_guba, container, false);
            initView();
        }
        // A view can have only one parent, so the reused root is detached from its old container
        // before being returned.
        ViewGroup p = (ViewGroup) mRoot.getParent();
        if (p != null) {
            p.removeView(mRoot);
        }
        return mRoot;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs fragTagNames from onAttach and the child manager, which is why this happens here
        // and not in the constructor.
        changeFragmentManager.init(getChildFragmentManager(), fragTagNames, R.id.vg_content);
        lazyLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // May arrive before the view exists; lazyLoadData's guards then wait for
        // onActivityCreated.
        if (isVisibleToUser) {
            lazyLoadData();
        }
    }

    /**
     * 懒加载
     */
    protected void lazyLoadData() {

        // Both callers come here, and whichever runs once the view exists and the fragment is
        // visible does the single load.
        if (mHasLoadedOnce || !getUserVisibleHint() || getView() == null) {
            return;
        }

        mHasLoadedOnce = true;

        changeFragmentManager.replaceFragment(0);
        tvLabel.setText(fragTagNames[0]);
    }

    private void initView() {
        tvCount = mRoot.findViewById(R.id.tv_count);
        tvLabel = mRoot.findViewById(R.id.tv_label);
        setArrow(false);
        tvLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop(v);
            }
        });

        // Stored in this fragment's ContentRegistry data; each reported count is written as "共%s个"
        // using StringUtils3.formatCount.
        ContentRegistry.getData(this).put($receiverCount, new ReceiverCount() {
            @Override
            public void onReceiverCount(int count) {
                tvCount.setText(String.format("共%s个", StringUtils3.formatCount(count)));
            }
        });
    }

    /**
     * Arrow up while the popup is open and down otherwise, tinted with em_skin_color_21_1.
     */
    private void setArrow(boolean isUp) {
        Drawable d;
        if (isUp) {
            d = SkinManager.getResources().getDrawable(R.drawable.guba_user_home_arrow_up);
        } else {
            d = SkinManager.getResources().getDrawable(R.drawable.guba_user_home_arrow_down);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        d.setColorFilter(SkinManager.getResources().getColor(R.color.em_skin_color_21_1), PorterDuff.Mode.SRC_ATOP);
        tvLabel.setCompoundDrawables(null, null, d, null);
    }

    /**
     * 显示切换pop
     *
     * @param view
     */
    private void showPop(View view) {
        // A new popup is built on each click, with its labels taken from fragTagNames.
        final UserHomeGubaPopWindow popWindow = new UserHomeGubaPopWindow(getContext());
        popWindow.getTxtPost().setText(fragTagNames[0]);
        popWindow.getTxtReply().setText(fragTagNames[1]);
        popWindow.setPostOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 埋点
                String scm = UserHomeHelper.isMe(mUid) ? "wdtl.guba.tdzt" : "trzy.guba.tdzt"; // 他人主页和个人主页埋点不同
                Tracking.newEvent(scm, v).report();

                popWindow.dismiss();
                changeFragmentManager.replaceFragment(0);
                tvLabel.setText(fragTagNames[0]);
                // Shows "共--个" until the newly shown child reports its total.
                resetTvCount();

            }
        });
        popWindow.setReplyOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 埋点
                String scm = UserHomeHelper.isMe(mUid) ? "wdtl.guba.tdpl" : "trzy.guba.tdpl"; // 他人主页和个人主页埋点不同
                Tracking.newEvent(scm, v).report();
                popWindow.dismiss();
                changeFragmentManager.replaceFragment(1);
                tvLabel.setText(fragTagNames[1]);
                resetTvCount();
            }
        });
        // However the popup closes, the arrow points down again.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setArrow(false);
            }
        });

        // The second argument is true when the posts child is current.
        popWindow.show(view, changeFragmentManager.getmCurrent() == 0);
        setArrow(true);
    }

    private void resetTvCount() {
        tvCount.setText("共--个");
    }

    @Override
    public void onRefresh() {
        // Only the child currently shown is refreshed, and only if it implements RefreshChild.
        Fragment f = changeFragmentManager.getFragmentHasAdd(changeFragmentManager.getmCurrent());
        if (f instanceof RefreshChild) {
            ((RefreshChild) f).onRefresh();
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void onSetRefreshParent(RefreshParent refreshParent) {
        this.mUserHomeParent = refreshParent;
    }

    @Override
    public void onRefreshCompleted(RefreshChild refreshChild, boolean hasChanged) {
        if (mUserHomeParent != null) {
            // Reports this fragment as the child, so the parent never sees the inner posts or
            // replies fragment.
            mUserHomeParent.onRefreshCompleted(UserHomeGubaFragment.this, hasChanged);
        }
    }

    /***
     * 接收当前列表的条目总数
     */
    public interface ReceiverCount {
        void onReceiverCount(int count);
    }

    public static final String ARG_UID = "uid";
    /**
     * Key for the count callback registered in initView.
     */
    public static final DataKey<ReceiverCount> $receiverCount = DataKey.of("$receiverCount");
}
