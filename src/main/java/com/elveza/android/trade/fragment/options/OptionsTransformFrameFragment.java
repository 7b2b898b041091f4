/*
 * Hosts two tabbed child fragments for positions that can be converted, under a custom title bar
 * with pull-to-refresh. The base class builds the tabs from createFragments and createTabTitles,
 * then calls initViewLastChance to set up the title bar and the refresh layout. On each resume,
 * initViewPager checks the login on the UI thread and closes the screen if no user is available;
 * otherwise it sets the titles and calls refresh. refreshBlocked refreshes only the selected tab
 * and marks the others invisible.
 */
package com.elveza.android.trade.fragment.options;

import android.support.v7.widget.AppCompatCheckedTextView;
import android.view.View;
import android.widget.RelativeLayout;

import com.elveza.android.common.fragment.TradeSwitchTabBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.service.trade.common.UserInfo;

import java.util.Arrays;
import java.util.List;

public class OptionsTransformFrameFragment extends TradeSwitchTabBaseFragment {

    private AppCompatCheckedTextView mainTitleView;
    private AppCompatCheckedTextView subTitleView;

    /**
     * 获取Fragment对应xml布局文件ID
     *
     * @return xml布局文件ID
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trade_options_frame;
    }

    /**
     * 创建Fragment列表
     *
     * @return Fragment列表
     */
    @Override
    protected List<TradeBaseFragment> createFragments() {
        // Order must match createTabTitles: index 0 pairs with the first title and index 1 with
        // the second.
        return Arrays.asList(
                new OptionsTabToReserveFragment(),
                new OptionsTabToCommonFragment()
        );
    }

    /**
     * 创建tab标题
     *
     * @return tab标题列表
     */
    @Override
    protected List<String> createTabTitles() {
        return Arrays.asList("可转备兑持仓",
                "可转普通持仓");
    }

    /**
     * 初始化view最后一步
     */
    @Override
    protected void initViewLastChance() {
        // init titlebar
        EMTitleBar titleBar = (EMTitleBar) rootView.findViewById(R.id.frame_titlebar_layout);
        RelativeLayout contentLayout = (RelativeLayout) titleBar
                .addCustomTitleBarView(R.layout.ui_custom_trade_frame_titlebar);
        // Refresh and settings buttons are hidden; reloading happens only by pulling down or on
        // resume.
        contentLayout.findViewById(R.id.titlebar_button_refresh).setVisibility(View.GONE);
        contentLayout.findViewById(R.id.text_trade_title_setting).setVisibility(View.GONE);
        mainTitleView = (AppCompatCheckedTextView) contentLayout.findViewById(R.id.ctv_em_titlebar_maintitle);
        mainTitleView.setVisibility(View.VISIBLE);
        subTitleView = (AppCompatCheckedTextView) contentLayout.findViewById(R.id.ctv_em_titlebar_subtitle);
        contentLayout.findViewById(R.id.layout_trade_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping onBackPressed while the activity is finishing avoids a second back
                // action during shutdown.
                if (!mActivity.isFinishing())
                    mActivity.onBackPressed();
            }
        });
        // create pull to refresh layout
        mPtrLayout = (EMPtrLayout) rootView.findViewById(R.id.ptr_frame_layout);
        // Pulling down calls the same refresh path as onResume, which ends in refreshBlocked.
        mPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });
        updateSkinColors();
    }

    /**
     * 界面显示
     */
    @Override
    public void onResume() {
        super.onResume();
        initViewPager();
    }

    /**
     * 校验登录状态，更新标题并刷新数据
     */
    public void initViewPager() {
        // The title views are filled on the UI thread, and refresh is reached only when a user is
        // logged in.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 当前无交易账户登录，关闭页面
                if (!UserInfo.getInstance().isUserAvailable()) {
                    mActivity.finish();
                } else {
                    mainTitleView.setText(mActivity.getResources().getString(R.string.options_display_name_transform));
                    // The display name is masked by TradeSettings before it appears in the
                    // subtitle.
                    subTitleView.setText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getDisplayName()));
                    // 可以刷新了，调用refresh方法
                    refresh();
                }
            }
        });
    }

    /**
     * 设定Fragment加载之后，界面显示，刷新数据
     */
    @Override
    public void refreshBlocked() {
        if (null != fragments) {
            int count = fragments.size();
            // 设置当前位置的Fragment数据刷新
            for (int k = 0; k < count; k++) {
                TradeBaseFragment fragment = fragments.get(k);
                if (null != fragment) {
                    // Only the tab at tabPosition reloads and gets the pull-to-refresh layout, so
                    // stopRefresh can end its spinner; every other tab is told it is invisible.
                    if (k == tabPosition) {
                        fragment.refresh();
                        fragment.setmPtrLayout(mPtrLayout);
                    } else {
                        fragment.fragmentInvisible();
                    }
                }
            }
        }
    }

    public void stopRefresh() {
        // This does nothing if called before initViewLastChance has assigned mPtrLayout.
        if (mPtrLayout != null)
            mPtrLayout.refreshComplete();
    }
}
