/*
 * Shows the current account's search history, a login prompt for signed-out users, and entry
 * points that open other screens or a share chooser. History is read from SearchHistoryCache under
 * the account UID when the view is first built and again on each custom resume, then passed to
 * GubaSearchHistoryAdapter, which calls back here to delete one entry or clear them all.
 * setViewVisState is the one place that shows or hides the divider, title and list together. A
 * shared touch listener and the share-chooser click both hide the soft keyboard through
 * mInputMethodManager.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.callback.DialogItemClickListener;
import com.elveza.android.gubainfo.activity.InvestmentMasterActivity;
import com.elveza.android.gubainfo.activity.PhoneAddressBookActivityNew;
import com.elveza.android.gubainfo.activity.SinaFriendActivityNew;
import com.elveza.android.gubainfo.adapter.GubaSearchHistoryAdapter;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.network.bean.SearchUser;
import com.elveza.android.gubainfo.util.GubaDialogUtil;
import com.elveza.android.gubainfo.util.db.SearchHistoryCache;
import com.elveza.android.lib.router.Router;
import com.elveza.android.share.ShareUtils;
import com.elveza.android.ui.ListDialogUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;

import java.util.List;

import skin.lib.SkinManager;

public class GubaSearchHistoryFragment extends ParentFragment implements View.OnClickListener,
        GubaSearchHistoryAdapter.OnSearchClickListener {
    /**
     * Inflated root, kept across onCreateView calls so the fragment reuses one view tree and its
     * listeners instead of inflating again.
     */
    private View mView;
    private RelativeLayout mLoginLayout;
    private View line1;
    private TextView title;
    private RecyclerView mRecyclerView;
    private GubaSearchHistoryAdapter mAdapter;
    /**
     * Taken from the application context in onCreate; may be null, so both places that hide the
     * keyboard check it first.
     */
    private InputMethodManager mInputMethodManager;
    private AppBarLayout mAppBarLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInputMethodManager = (InputMethodManager) AppContextHolder.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // Login state can change while the fragment is paused, so the prompt's visibility is
        // recomputed on every resume.
        mLoginLayout.setVisibility(isLogin() ? View.GONE : View.VISIBLE);
        // mAdapter is only assigned in initView, so the history reload is skipped until a view has
        // been built.
        if (mAdapter !=null) {
            List<SearchUser> listHis = SearchHistoryCache.getSearchTextHistory(AccountManager.accountInfo.getUID());
            setViewVisState(listHis);
        }
    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_guba_search_history, container, false);
            initView();
        }
        // A view can have only one parent; detaching the cached view from its old container lets
        // the new container add it without an IllegalStateException.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void initView() {
        CoordinatorLayout coordinator = (CoordinatorLayout) mView.findViewById(R.id.coordinator);
        mAppBarLayout = (AppBarLayout) mView.findViewById(R.id.appbar);
        // Touches on the coordinator and on the list go through the same listener, which hides the
        // keyboard.
        coordinator.setOnTouchListener(onTouchListener);
        // 未登录时的布局
        mLoginLayout = (RelativeLayout) mView.findViewById(R.id.tab_main_no_login);
        mLoginLayout.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_5_1));
        TextView btnLogin = (TextView) mView.findViewById(R.id.btn_login);
        GradientDrawable backGround = new GradientDrawable();
        backGround.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_21_1));
        // Converts 2dp to pixels so the login button's corner rounding looks the same on every
        // screen density.
        backGround.setCornerRadius(ScreenUtils.dpToPx(2.0F));
        btnLogin.setBackgroundDrawable(backGround);
        TextView btnRegister = (TextView) mView.findViewById(R.id.btn_register);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.newBuilder("account", "login").navigate(mActivity);
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same route as the login button, with the extra register parameter.
                Router.newBuilder("account", "login").withParam("register", true).navigate(mActivity);
            }
        });

        RelativeLayout phoneLayout = (RelativeLayout) mView.findViewById(R.id.stock_friend_phone_num);
        RelativeLayout sinaLayout = (RelativeLayout) mView.findViewById(R.id.stock_friend_sina_blog);
        LinearLayout wxLayout = (LinearLayout) mView.findViewById(R.id.stock_friend_wechat_friend);
        LinearLayout investmentMaster = (LinearLayout) mView.findViewById(R.id.stock_friend_guba_person);
        // All four entry rows share this fragment's onClick, which dispatches on the view id.
        phoneLayout.setOnClickListener(this);
        sinaLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        investmentMaster.setOnClickListener(this);

        line1 = mView.findViewById(R.id.line1);
        title = (TextView) mView.findViewById(R.id.title);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
        mRecyclerView.setOnTouchListener(onTouchListener);
        LinearLayoutManager lm = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(lm);
        mAdapter = new GubaSearchHistoryAdapter();
        mAdapter.setOnSearchClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        // First load of the history for the current UID; an empty or null result hides the list
        // section right away.
        List<SearchUser> listHis = SearchHistoryCache.getSearchTextHistory(AccountManager.accountInfo.getUID());
        setViewVisState(listHis);
    }

    /**
     * Removes one entry chosen in the adapter. Emptiness is checked again after removeTxt runs, so
     * if that call leaves the list empty, the cached history is cleared and the section hidden
     * instead of one row being removed. For example, with the list [A, B], deleting A at position
     * 0 removes one row and saves [B]; deleting the last remaining entry clears the cache. If
     * removeTxt returns false on a non-empty list, neither the views nor the cache change.
     */
    @Override
    public void onDelete(SearchUser user, int position) {
        List<SearchUser> listHis = mAdapter.getData();
        if (listHis == null || listHis.isEmpty() || SearchHistoryCache.removeTxt(user, listHis)) {
            if (listHis == null || listHis.isEmpty()) {
                SearchHistoryCache.clearSearchTextHistory(AccountManager.accountInfo.getUID());
                setViewVisState(listHis);
            } else {
                // Only the single row is animated out, using the position the adapter reported,
                // and then the shortened list is written back under the same UID.
                mAdapter.notifyItemRemoved(position);
                SearchHistoryCache.saveSearchTextHistory(AccountManager.accountInfo.getUID(), listHis);
            }
        }
    }

    /**
     * Empty or null hides the divider, title and list as INVISIBLE, which keeps their layout
     * space; otherwise it shows them and replaces the adapter's data.
     */
    private void setViewVisState(List<SearchUser> listHis) {
        if (listHis == null || listHis.isEmpty()) {
            line1.setVisibility(View.INVISIBLE);
            title.setVisibility(View.INVISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);

            // In the empty case the adapter's data is not touched. The app bar is expanded so it
            // does not stay collapsed over a hidden list.
            mAppBarLayout.setExpanded(true);
        } else {
            line1.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            // The whole list is replaced, so a full refresh is used rather than item-level
            // notifications.
            mAdapter.setData(listHis);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter callback for clearing all entries. It asks for confirmation first, and only the
     * positive button deletes anything.
     */
    @Override
    public void clearSearchText() {
        final GubaDialogUtil.DialogClikListener dialogClikListener = new GubaDialogUtil.DialogClikListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog, int which) {
                super.onPositiveClick(dialog, which);
                SearchHistoryCache.clearSearchTextHistory(AccountManager.accountInfo.getUID());
                // Passing null takes the empty branch and hides the section without a new cache
                // read.
                setViewVisState(null);
                dialog.dismiss();
            }

            @Override
            public void onNeutralClick(DialogInterface dialog, int which) {
                super.onNeutralClick(dialog, which);
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick(DialogInterface dialog, int pos) {
                super.onNegativeClick(dialog, pos);
                dialog.dismiss();
            }
        };

        GubaDialogUtil.getInstance().showDialog(getContext(), "", "清除搜索记录？", "确定", "取消",
                dialogClikListener);
    }

    /**
     * Picks the action by view id. Ids not listed here do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.stock_friend_sina_blog) {
            sinaFriendOperate();
        } else if (v.getId() == R.id.stock_friend_phone_num) {
            Intent i = new Intent();
            i.setClass(mActivity, PhoneAddressBookActivityNew.class);
            this.startActivity(i);
        } else if (v.getId() == R.id.stock_friend_wechat_friend) {
            // Hides the keyboard before the share chooser opens, so the chooser is not shown with
            // the keyboard still up.
            if (mInputMethodManager != null && mInputMethodManager.isActive()) {
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            weChatFriendOperate();
        } else if (v.getId() == R.id.stock_friend_guba_person) {
            Intent i = new Intent();
            i.setClass(mActivity, InvestmentMasterActivity.class);
            this.startActivity(i);
        }
    }


    private void sinaFriendOperate() {
        Intent i = new Intent();
        i.setClass(mActivity, SinaFriendActivityNew.class);
        mActivity.startActivity(i);
    }

    /**
     * ListDialogUtil is given the ids 1 and 2 and reports the chosen one back to onClick(int).
     */
    private void weChatFriendOperate() {
        int[] idArray = new int[] { 1, 2 };
        ListDialogUtil.show(mActivity, idArray, new DialogItemClickListener() {

            @Override
            public void onClick(int method) {
                switch (method) {
                case 1:
                    // Shares the same link for either choice. Case 2 swaps the two string
                    // arguments and passes true instead of false as the first flag.
                    ShareUtils.shareText(mActivity, "http://d.example/xz.aspx",
                            getStrResoure(R.string.app_name),
                            getStrResoure(R.string.guba_info_wx_share),
                            false, true);
                    break;
                case 2:
                    ShareUtils.shareText(mActivity, "http://d.example/xz.aspx",
                            getStrResoure(R.string.guba_info_wx_share),
                            getStrResoure(R.string.app_name),
                            true, true);
                    break;
                default:
                    break;
                }
            }
        });

    }

    /**
     * Hides the soft keyboard on any touch event on the views it is attached to.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mInputMethodManager != null && mInputMethodManager.isActive()) {
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            // Returning false leaves the event unconsumed, so scrolling and clicks still work
            // normally.
            return false;
        }

    };
}
