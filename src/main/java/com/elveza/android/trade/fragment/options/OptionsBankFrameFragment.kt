/*
 * Shows a three-page tab screen for the options bank account: bank-to-securities transfer,
 * securities-to-bank transfer, and the bank statement. onCreate reads the starting tab and an
 * optional Bundle from the arguments. onCreateView then builds the pages and tabs, and
 * onActivityCreated fills in the title bar. Each page change stores the index in tabPosition,
 * which refreshBlocked and onHiddenChanged use to reach the matching child. A back press is
 * consumed only to close an open keyboard on one of the two transfer pages.
 */
package com.elveza.android.trade.fragment.options

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import com.elveza.android.common.adapter.TabPagerAdapter
import com.elveza.android.logevent.LogEventTracker
import com.elveza.android.trade.R
import com.elveza.android.trade.fragment.TradeBaseFragment
import com.elveza.android.trade.util.TradeSettings
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle
import com.elveza.service.trade.common.UserInfo
import skin.lib.SkinManager

class OptionsBankFrameFragment : TradeBaseFragment() {

    /**
     * Holds a value from 0 to 2. It comes from the tab_position argument, is updated on every page
     * selection, and decides which child receives refresh and hidden-state calls.
     */
    private var tabPosition: Int = 0//当前的tab是第几个
    /**
     * The three child references are assigned by createFragment and kept so the frame can forward
     * refresh, visibility and keyboard calls to each page.
     */
    private var toStockFragment: OptionsBankToStockFragment? = null
    private var stockToBankFragment: OptionsStockToBankFragment? = null
    private var balanceFragment: OptionsBankBalanceFragment? = null
    private var titleBar: EMTitleBarWithSubTitle? = null
    /**
     * Given as arguments to the single page chosen by tabPosition when the tabs are built.
     */
    private var targetParams: Bundle? = null
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null
    var tabContainer: LinearLayout? = null
        private set


    /**
     * Kotlin binds && tighter than ||, so this is true when either transfer page has its keyboard
     * up. The statement page never makes it true.
     */
    fun canGoBack(): Boolean {
        return toStockFragment != null && toStockFragment!!.isKeyboardShown || stockToBankFragment != null && stockToBankFragment!!.isKeyboardVisible()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onCreateView, so tabPosition and targetParams are already set when initTabs
        // uses them.
        readArguments(this.arguments)//读取参数
    }

    /**
     * 读取参数
     */
    private fun readArguments(arguments: Bundle?) {
        if (arguments != null) {
            if (arguments.containsKey("tab_position")) {//初始化tab位置
                tabPosition = arguments.getInt("tab_position", 0)
            }
            if (arguments.containsKey("target_params_data")) {//目标参数
                targetParams = arguments.getBundle("target_params_data")
            }
        }
    }


    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.fragment_trade_bank_frame, container, false)
        initTabs()
        return mRootView
    }

    public override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initTitleBar()

    }

    /**
     * 初始化标题栏
     */
    private fun initTitleBar() {
        titleBar = mRootView.findViewById<View>(R.id.frame_titlebar_layout) as EMTitleBarWithSubTitle?
        if (titleBar != null) {
            // The subtitle is the current user's display name passed through
            // TradeSettings.maskPrivacyName. The right control is hidden and the left one forwards
            // to the activity's back handling.
            titleBar!!.setTitleText(R.string.display_name_option_bank_prefix).setSubTitleText(TradeSettings.maskPrivacyName(UserInfo.getInstance().user.displayName))
            titleBar!!.hiddenRightCtv().setLeftCtvOnClickListener(View.OnClickListener {
                if (mActivity != null)
                    mActivity!!.onBackPressed()
            })
        }
    }

    /**
     * 初始化tab
     */
    private fun initTabs() {
        this.viewPager = mRootView!!.findViewById<View>(R.id.viewPagerChild) as ViewPager?
        this.tabLayout = mRootView!!.findViewById<View>(R.id.tabLayout) as TabLayout?
        val fragmentDatas = ArrayList<Fragment>()
        // The creation order fixes each page's index: 0 to-stock, 1 stock-to-bank, 2 balance. The
        // tab texts, tracking events and tabPosition checks all assume this order.
        fragmentDatas.add(this.createFragment(0))
        fragmentDatas.add(this.createFragment(1))
        fragmentDatas.add(this.createFragment(2))

        val tabAdapter = TabPagerAdapter(childFragmentManager)
        tabAdapter.setFragments(fragmentDatas)
        this.viewPager!!.adapter = tabAdapter
        this.tabLayout!!.addTab(tabLayout!!.newTab())
        this.tabLayout!!.addTab(tabLayout!!.newTab())
        this.tabLayout!!.addTab(tabLayout!!.newTab())
        // setupWithViewPager rebuilds the tabs from the pager's adapter. That is why the texts are
        // applied only after this call.
        this.tabLayout!!.setupWithViewPager(viewPager)
        this.tabLayout!!.getTabAt(0)!!.setText("银行转证券")
        this.tabLayout!!.getTabAt(1)!!.setText("证券转银行")
        this.tabLayout!!.getTabAt(2)!!.setText("银行流水")
        this.tabLayout!!.tabGravity = TabLayout.GRAVITY_FILL
        this.tabLayout!!.tabMode = TabLayout.MODE_FIXED
        this.tabLayout!!.setSelectedTabIndicatorColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_21_3))
        this.tabLayout!!.setTabTextColors(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_13), SkinManager.getSkinTheme().getColor(R.color.em_skin_color_21_3))
        //tab背景颜色
        this.tabLayout!!.setBackgroundColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_1_1))


        // Only the starting page gets the extra parameters. For example, tab_position 1 attaches
        // targetParams to the securities-to-bank page.
        if (this.targetParams != null) {
            //区分参数data和tabPosition
            val fragment = fragmentDatas[tabPosition]
            fragment.arguments = targetParams
        }

        this.viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, weight: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Ignores a -1 position, which would not match any page.
                if (position == -1)
                    return
                //隐藏软键盘
                if (position == 2) {
                    hideSoftInput()
                }
                tabPosition = position
                selectTab(position)
            }

            override fun onPageScrollStateChanged(i: Int) {

            }
        })
        // The page listener is already registered here. So if tabPosition is not 0, this jump
        // reaches onPageSelected and runs selectTab for the starting page.
        this.viewPager!!.currentItem = tabPosition
        // With three pages the limit is 2, so all pages stay alive and the held child references
        // keep working views.
        this.viewPager!!.offscreenPageLimit = fragmentDatas.size - 1
    }

    /**
     * 根据position创建fragment
     */
    private fun createFragment(position: Int): Fragment {
        // Any position other than 0 or 1 produces the balance page.
        val fragment: Fragment
        if (position == 0) {//银证转证
            toStockFragment = OptionsBankToStockFragment()
            fragment = toStockFragment!!
        } else if (position == 1) {//证转银
            stockToBankFragment = OptionsStockToBankFragment()
            fragment = stockToBankFragment!!
        } else {//银行余额
            balanceFragment = OptionsBankBalanceFragment()
            fragment = balanceFragment!!
        }
        return fragment
    }

    /**
     * Stores the page and refreshes. It then forwards a visible state to the newly shown transfer
     * page and records one click event per tab.
     */
    private fun selectTab(position: Int) {
        this.tabPosition = position
        refresh()
        onHiddenChanged(false)
        if (position == 0) {

            LogEventTracker.trackClickLegacy(mActivity, "yzzz.dbdh.yhzzq")//银行转证券
        } else if (position == 1) {

            LogEventTracker.trackClickLegacy(mActivity, "yzzz.dbdh.zqzyh")//证券转银行

        } else if (position == 2) {

            LogEventTracker.trackClickLegacy(mActivity, "yzzz.dbdh.yhls")//银行流水

        }
    }

    /**
     * Only the two transfer pages receive this, and only while they are not hidden themselves. The
     * statement page never gets it.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (this.tabPosition == 0) {
            if (toStockFragment != null && !this.toStockFragment!!.isHidden) {
                this.toStockFragment!!.onHiddenChanged(hidden)
            }
        }
        if (this.tabPosition == 1) {
            if (stockToBankFragment != null && !this.stockToBankFragment!!.isHidden) {
                this.stockToBankFragment!!.onHiddenChanged(hidden)
            }
        }
    }


    /**
     * 刷新
     */
    override fun refreshBlocked() {
        if (this.tabPosition == 0) {
            if (toStockFragment != null) {
                toStockFragment!!.refresh()
            }
            return
        }

        if (this.tabPosition == 1) {
            if (stockToBankFragment != null) {
                stockToBankFragment!!.refresh()
            }
            return
        }

        if (this.tabPosition == 2) {
            if (balanceFragment != null) {
                balanceFragment!!.refresh()
            }
            return
        }
    }

    /**
     * Returns true to consume the back press only after closing a keyboard. Otherwise the caller
     * handles back as usual.
     */
    override fun onBackPressed(): Boolean {
        return if (canGoBack()) {
            popInnerPage()
            true
        } else {
            false
        }
    }

    fun popInnerPage() {
        // If both keyboards were open, one call closes only the to-stock page's keyboard. The next
        // back press closes the other.
        if (toStockFragment != null && toStockFragment!!.isKeyboardShown) {
            toStockFragment!!.dismissKeyboard()
        } else if (stockToBankFragment != null && stockToBankFragment!!.isKeyboardVisible()) {
            stockToBankFragment!!.hideKeyboard()
        }
    }

    public override fun onResume() {
        super.onResume()
        // Every return to this screen refreshes the current page.
        refresh()
    }


    public override fun onPause() {
        super.onPause()
    }

    public override fun onDestroy() {
        super.onDestroy()
    }

    //隐藏软键盘
    private fun hideSoftInput() {
        // Any failure, such as a null activity hitting !!, is printed and dropped, so hiding the
        // keyboard never interrupts the page change.
        try {
            val inputMethodManager = this.activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val view = this.activity!!.currentFocus
            if (view != null) {
                inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    public override fun onDestroyView() {
        super.onDestroyView()
    }


}
