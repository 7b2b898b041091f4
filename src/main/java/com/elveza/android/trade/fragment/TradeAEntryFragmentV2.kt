/*
 * Builds the A-share trading entry screen: a login header or an account bar, a four-column menu
 * grid, grouped menu lists, a two-column ad grid, a top banner image, a scrolling tip line and the
 * exit and spare-entry actions. initViewLastChance wires the views and adapters once, and
 * refreshBlocked and refreshAccountState later re-sync them with UserInfo. The adapters hold the
 * shared mutable lists mGridItems, mTopItemGroups, mBottomItemGroups and mQrqmAdItems, so refresh
 * code clears and refills those lists in place and then notifies the adapters. Ad data from
 * TradeQrqmAdController and one quote request over the socket protocol both write display text
 * into those list items. mShowTradeEntries, decided first, gates nearly all of the account and ad
 * work.
 */
package com.elveza.android.trade.fragment

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.elveza.android.common.activity.v2.login.TradeLoginSettingActivityV2
import com.elveza.android.common.view.QuickLoginGuideDialog
import com.elveza.android.data.DataFormatter
import com.elveza.android.data.TypedDataMap
import com.elveza.android.device.DeviceIdFacade
import com.elveza.android.trade.menu.HsTradeMenuProcessor
import com.elveza.android.trade.menu.TradeMenuProcessor
import com.elveza.android.b.a.a.route.CommonTradeEntry
import com.elveza.android.lib.job.JobCallback
import com.elveza.android.lib.job.JobCallback2
import com.elveza.android.lib.job.jobs.Job
import com.elveza.android.lib.tracking.Tracking
import com.elveza.android.message.layerednotic.NoticeUtils
import com.elveza.android.message.messagecenetr.contents.cons.MessageConst
import com.elveza.android.message.messagecenetr.contents.factory.MessageSourceFactory
import com.elveza.android.message.messagecenetr.fragments.TradeMessageCenterFragment
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType
import com.elveza.android.sdk.net.socket.protocol.stocklist.StockListProtocol
import com.elveza.android.sdk.net.socket.protocol.p5059.dto.RequestType
import com.elveza.android.sdk.net.socket.protocol.p5059.dto.SortType
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder
import com.elveza.android.sdk.net.socket.lifecycle.FragmentLife
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife
import com.elveza.android.trade.activity.TradeFrameActivity
import com.elveza.android.trade.adapter.AccountListAdapter
import com.elveza.android.trade.adapter.TradeEntryGridAdapter2
import com.elveza.android.trade.adapter.TradeEntryListAdapter
import com.elveza.android.trade.adapter.TradeQrqmGridAdapter
import com.elveza.android.trade.adapter.TradeQrqmGridAdapter.TradeQrqmGridItem
import com.elveza.android.trade.controller.TradeQrqmAdController
import com.elveza.android.trade.network.TradeNetManager
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry
import com.elveza.android.trade.util.TradeModuleNavigator
import com.elveza.android.trade.util.TradeUtils
import com.elveza.android.trade.widget.CustomerHelpView
import com.elveza.android.trade.widget.QrqmMarqueeTextView
import com.elveza.android.trade.widget.TradeAdView
import com.elveza.android.trade.widget.TradeEntryHeadView
import com.elveza.android.trade.widget.TradePopupAccountViewV3
import com.elveza.android.tradefp.helper.FingerprintGestureHelper
import com.elveza.android.util.AppContextHolder
import com.elveza.android.util.ActivityLauncher
import com.elveza.android.util.CustomURL
import com.elveza.android.util.DialogUtils
import com.elveza.android.util.EMToast
import com.elveza.android.util.ImageUtil
import com.elveza.android.util.ScreenUtils
import com.elveza.android.util.StringResUtil
import com.elveza.android.util.StringUtil
import com.elveza.android.util.TradeLog
import com.elveza.android.util.ViewClickUtil
import com.elveza.config.AppConfig
import com.elveza.home.config.TradeConfigManager
import com.elveza.home.config.TradeGlobalConfigManager
import com.elveza.my.TradeEntryCommonItem
import com.elveza.my.TradeEntryGridItem
import com.elveza.my.TradeEntryListItem
import com.elveza.service.trade.bean.QuickLoginProtocolResult
import com.elveza.service.trade.bean.User
import com.elveza.service.trade.common.UserInfo
import com.elveza.service.trade.util.CryptoUtil
import com.elveza.service.trade.event.TradeEvent2
import com.elveza.service.trade.manager.TradeLocalManager
import com.elveza.android.trade.R
import org.json.JSONObject
import skin.lib.SkinManager
import skin.lib.SkinTheme
import skin.lib.Skinnable
import java.nio.charset.Charset

/**
 * Implements Skinnable so reSkin can swap the ad images cached per SkinTheme when the theme
 * changes.
 */
class TradeAEntryFragmentV2 : TradeBaseFragment(), Skinnable {

    /**
     * Assigned only when trade entries are shown; the ad callbacks that use it are reached only
     * through refreshAccountState, which returns early when they are hidden.
     */
    private lateinit var mAdView: TradeAdView

    companion object {
        /**
         * Menu names whose import text comes from ads; index i pairs with textKeys[i] in
         * applyListItemTexts, so both arrays must keep the same length (17) and order.
         */
        val listKeys = arrayOf("list_rzrq", "list_ggt", "list_tzlc",
                "list_ttb", "grid_newstock", "list_gdlc", "list_cfd", "list_newbond", "list_stib",
                "list_accountana", "list_qqjy", "list_jysgg", "list_hktrade", "list_mnjy",
                "list_zntjd", "list_xsb", "list_jysz")
        /**
         * Ad-list keys whose first ad title becomes the import text of the menu at the same index
         * in listKeys.
         */
        private val textKeys = arrayOf("trade_rzrq_text", "trade_hkthrough_text", "trade_otc_text",
                "trade_ttb_text", "trade_jggxgsgxf_text", "trade_sm_text", "trade_cfd_text",
                "trade_xzsg_text", "trade_kcb_text", "trade_zhfx_text", "trade_qqjy_text",
                "trade_ggtz_text", "trade_gmjy_text", "trade_jjjy_text", "trade_tjd_text",
                "trade_xsbxgsg_text", "trade_jysz_text")
        /**
         * Codes sent in the quote request; index i pairs with stockDays[i] when requestStockQuotes
         * builds its code-to-days map, so both arrays hold 18 entries.
         */
        private val stockCodes = arrayOf("SH204001", "SH204002", "SH204003", "SH204004",
                "SH204007", "SH204014", "SH204028", "SH204091", "SH204182",
                "SZ131810", "SZ131811", "SZ131800", "SZ131809", "SZ131801",
                "SZ131802", "SZ131803", "SZ131805", "SZ131806")
        /**
         * Day counts shown next to the chosen code's price; stockCodes[0] maps to 1 and
         * stockCodes[9] also maps to 1.
         */
        private val stockDays = arrayOf(1, 2, 3, 4, 7, 14, 28, 91, 182, 1, 2, 3, 4, 7, 14, 28, 91, 182)

    }

    // Views of fragment_a_entry_v2, looked up in the root view
    private val hv_head get() = mRootView.findViewById<TradeEntryHeadView>(R.id.hv_head)
    /**
     * Like hv_head above, each of these getters calls findViewById on every access, so each one
     * reads whatever mRootView holds at that moment.
     */
    private val av_account get() = mRootView.findViewById<TradePopupAccountViewV3>(R.id.av_account)
    private val rv_grid get() = mRootView.findViewById<RecyclerView>(R.id.rv_grid)
    private val fl_ad get() = mRootView.findViewById<FrameLayout>(R.id.fl_ad)
    private val rv_qrqm_grid get() = mRootView.findViewById<RecyclerView>(R.id.rv_qrqm_grid)
    private val rv_list_top get() = mRootView.findViewById<RecyclerView>(R.id.rv_list_top)
    private val rv_list_bottom get() = mRootView.findViewById<RecyclerView>(R.id.rv_list_bottom)
    private val tv_standby get() = mRootView.findViewById<TextView>(R.id.tv_standby)
    private val tv_exit get() = mRootView.findViewById<TextView>(R.id.tv_exit)
    private val chv_help get() = mRootView.findViewById<CustomerHelpView>(R.id.chv_help)
    private val iv_top_ad get() = mRootView.findViewById<ImageView>(R.id.iv_top_ad)
    private val tv_tips get() = mRootView.findViewById<TextView>(R.id.tv_tips)
    private val mtv_qrqm_tips get() = mRootView.findViewById<QrqmMarqueeTextView>(R.id.mtv_qrqm_tips)

    override fun getLayoutId() = R.layout.fragment_a_entry_v2

    /**
     * Runs the one-time setup. The list adapters and the quote request are set up before the
     * mShowTradeEntries check, so the menu lists appear even when the rest of the screen is
     * hidden.
     */
    override fun initViewLastChance() {
        // The decision comes from the global config, queried with the Base64 form of the device
        // EUID encoded as UTF-8 bytes.
        mShowTradeEntries = TradeGlobalConfigManager.getInstance().isNativeTrade(
                CryptoUtil.Base64Util.encode(
                        DeviceIdFacade.getEUID(mActivity).toByteArray(Charset.forName("UTF-8"))))
        //初始化List Layout
        rv_list_top.layoutManager = LinearLayoutManager(mActivity)
        // The adapter is given the mTopItemGroups list object itself, so refreshListMenus can
        // clear and refill it in place and then notify.
        rv_list_top.adapter = TradeEntryListAdapter(mTopItemGroups).apply {
            setOnItemClickListener(object : TradeEntryListAdapter.OnItemClickListener {
                override fun onItemClick(item: TradeEntryListItem) {
                    // Each click first dispatches the item through CommonTradeEntry and then
                    // reports it to TradeModuleNavigator by menu name; the grid and bottom lists
                    // use the same pair of calls.
                    CommonTradeEntry(item as TradeEntryCommonItem).enableHandlers().build().dispatch(mActivity)
                    TradeModuleNavigator.openModule(item.mMenuName)
                }
            })
        }
        rv_list_bottom.layoutManager = LinearLayoutManager(mActivity)
        rv_list_bottom.adapter = TradeEntryListAdapter(mBottomItemGroups).apply {
            setOnItemClickListener(object : TradeEntryListAdapter.OnItemClickListener {
                override fun onItemClick(item: TradeEntryListItem) {
                    CommonTradeEntry(item as TradeEntryCommonItem).enableHandlers().build().dispatch(mActivity)
                    TradeModuleNavigator.openModule(item.mMenuName)
                }
            })
        }
        // Fills the list groups from config before the early return below, so the menus show in
        // both modes.
        refreshListMenus()
        requestStockQuotes()

        // When entries are hidden, every trade-only view is set to GONE and the trade connection
        // is closed. mAdView stays uninitialized, and the grid and ad setup below is skipped.
        if (!mShowTradeEntries) {
            hv_head.visibility = View.GONE
            av_account.visibility = View.GONE
            rv_grid.visibility = View.GONE
            fl_ad.visibility = View.GONE
            rv_qrqm_grid.visibility = View.GONE
            tv_standby.visibility = View.GONE
            tv_exit.visibility = View.GONE
            chv_help.visibility = View.GONE

            TradeNetManager.getInstance().closeConnection()
            return
        }
        // The ad view is created in code and added to fl_ad. Its asset-click hook asks the
        // controller for fund info, which comes back through onAdAndFundLoaded.
        mAdView = TradeAdView(mActivity).apply {
            setIsReSkin(true)
            setmHeightForViewPager(ScreenUtils.dpToPx(80f))
            setmTopMarginForViewPager(ScreenUtils.dpToPx(10f))
            setClickLogEventStr("jy.ad.med.0")
            initQRQMAdDefaultView()
            setmAssetsListener(object : TradeAdView.AssetsListener {
                override fun onAssetsClick() {
                    mAdController.queryFundInfo()
                }
            })
        }
        fl_ad.addView(mAdView)
        // The login button opens TradeFrameEntry with a bundle flag asking for a post-setting
        // event. It then disables clicks on the fragment's own view for 1000 ms.
        hv_head.showTradeLoginButton(View.OnClickListener {
            Tracking.newEvent("jy.hs.login", view).report()

            val postSettingEvent = Bundle()
            postSettingEvent.putBoolean("BUNDLE_KEY_POST_SETTING_EVENT", true)
            TradeFrameEntry().entry(mActivity, false, null, postSettingEvent)
            ViewClickUtil.disableClickTemporarily(view, 1000)
        })
        // The open-account button takes its name, icon and URL from TradeConfigManager.
        hv_head.showTradeOpenaccButton(TradeConfigManager.getInstance().fetchListMenuEntryName(),
                TradeConfigManager.getInstance().fetchListMenuEntryIcon(), View.OnClickListener {
            Tracking.newEvent("jy.hs.kaihu", view).report()

            var url: String? = TradeConfigManager.getInstance().fetchListMenuEntryUrl()

            // An empty config URL falls back to a fixed custom URL. Otherwise the ad_id parameter
            // is rewritten or appended.
            if (TextUtils.isEmpty(url)) {
                TradeUtils.openCustomUrl("dfcft://kaihu?url=http%3A%2F%2Fpromo.example%2F11071")
            } else {
                // The URL is lowercased and split on the encoded "ad_id=" marker. For example
                // "x%3fad_id%3dold" splits into ["x%3f", "old"], and the part after the marker is
                // replaced by the fixed id.
                var urls = url!!.toLowerCase().split("ad_id%3d")

                // With exactly two parts the lowercased prefix is kept. With any other count the
                // original, un-lowercased URL gets "&ad_id=" plus the fixed id appended in encoded
                // form.
                TradeUtils.openCustomUrl(
                        if (urls.size == 2) {
                            "${urls[0]}ad_id%3dapptg_hskh_dc6ijyy_wzl_01_01_01_1"
                        } else {
                            "$url%26ad_id%3Dapptg_hskh_dc6ijyy_wzl_01_01_01_1"
                        })
            }
        })

        // Kotlin class delegation forwards every AccountActionListener call to the view's
        // AccountActionAdapter except onLogoClick, which is overridden here. tv_exit later calls
        // onLogout on this object, so logout goes through the adapter.
        mPopupListener = object : TradePopupAccountViewV3.AccountActionListener by av_account.AccountActionAdapter() {

            // The logo opens the message center fragment inside TradeFrameActivity, passing the
            // fragment's class name and the A market type as extras.
            override fun onLogoClick() {
                Tracking.newEvent("jy.hs.xxzx", null).report()

                val intent = Intent(mActivity, TradeFrameActivity::class.java)
                intent.putExtra("KEY_CONTENT_FRAGMENT_CLASS_NAME",
                        TradeMessageCenterFragment::class.java.canonicalName)
                intent.putExtra("mark_type", MessageConst.MessageMarketType.A)
                mActivity.startActivity(intent)
            }

        }

        // Hands the cached count to the view, because updateMessageCount may have run before the
        // view was wired.
        av_account.updateMessageIconView(mMessageCount)
        av_account.setmPostSettingEvent(true)
        av_account.setmListener(mPopupListener)
        // On an account switch the badge count is reset to 0 before refreshAccountState reloads
        // ads, tips and messages; any exception there is printed and does not propagate.
        av_account.setAccountListener(object : TradePopupAccountViewV3.AccountStateListener {
            override fun onAccountChanged() {
                try {
                    updateMessageCount(0)
                    refreshAccountState()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun showLoading(stringId: Int) {
                showProgressDialog(stringId)
            }

            override fun hideLoading() {
                hideProgressDialog()
            }

        })

        // The account popup lists the users from UserInfo's cached popup data through
        // DataSourceProvider.
        av_account.setmDataSourceListener(DataSourceProvider)
        av_account.resumeView(UserInfo.getInstance().user)

        // Exactly one of the login header and the account bar is visible, chosen by whether a user
        // is available; refreshAccountState applies the same rule later.
        if (UserInfo.getInstance().isUserAvailable) {
            hv_head.visibility = View.GONE
            av_account.visibility = View.VISIBLE
        } else {
            hv_head.visibility = View.VISIBLE
            av_account.visibility = View.GONE
        }
        //初始化Grid Layout
        rv_grid.layoutManager = GridLayoutManager(mActivity, 4)
        // Four grid columns; the adapter shares mGridItems, which refreshGridMenus fills at the
        // end of this method.
        rv_grid.adapter = TradeEntryGridAdapter2(mGridItems).apply {
            setOnItemClickListener(object : TradeEntryGridAdapter2.OnItemClickListener {
                override fun onItemClick(item: TradeEntryGridItem) {
                    CommonTradeEntry(item as TradeEntryCommonItem).enableHandlers().build().dispatch(mActivity)
                    TradeModuleNavigator.openModule(item.mMenuName)
                }
            })
        }
        //初始化广告视图
        rv_qrqm_grid.layoutManager = GridLayoutManager(mActivity, 2)
        // Two-column ad grid backed by mQrqmAdItems; a click logs the jump URL and passes it to
        // CustomURL.handle.
        rv_qrqm_grid.adapter = TradeQrqmGridAdapter(mQrqmAdItems, mActivity).apply {
            setOnItemClickListener(object : TradeQrqmGridAdapter.OnItemClickListener {
                override fun onItemClick(item: TradeQrqmGridItem?) {
                    TradeLog.logDebug(TAG, "trade_sgg_ad -> jumpurl:" + item?.jumpUrl)
                    CustomURL.handle(item?.jumpUrl)
                }
            })
        }
        // Spacing for the two-column ad grid: outer edges get 12dp on top and bottom and 7dp at
        // the sides, and the gaps between cells get 2dp.
        rv_qrqm_grid.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildAdapterPosition(view)
                // Returns without setting offsets if the adapter is not attached yet.
                val itemCount = rv_qrqm_grid.adapter?.itemCount ?: return
                // Positions 0 and 1 form the first row.
                outRect.top = if (position < 2) ScreenUtils.dpToPx(12f) else ScreenUtils.dpToPx(2f)
                // Marks the last row. With 5 items, 5 % 2 = 1, so position + 1 >= 5 picks only
                // position 4. With 6 items, position + 2 >= 6 picks positions 4 and 5.
                outRect.bottom = if (position + 2 - itemCount % 2 >= itemCount)
                    ScreenUtils.dpToPx(12f) else ScreenUtils.dpToPx(2f)
                // Even positions are the left column, with 7dp outside and 2dp toward the middle;
                // odd positions mirror that.
                outRect.left = if (position % 2 == 0) ScreenUtils.dpToPx(7f) else ScreenUtils.dpToPx(2f)
                outRect.right = if (position % 2 == 0) ScreenUtils.dpToPx(2f) else ScreenUtils.dpToPx(7f)
            }
        })

        tv_standby.setOnClickListener(SpareEntryClickListener)
        // Exit asks for confirmation first; only the positive button logs out through
        // mPopupListener and reports the event, and the negative button just dismisses.
        tv_exit.setOnClickListener(View.OnClickListener {
            val dialog = DialogUtils.createMessageDialogTwo(mActivity, "", "确定退出当前账户？",
                    "确定", DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                mPopupListener?.onLogout()
                Tracking.newEvent("jy.hs.logout", null).report()

            }, "取消", DismissClickListener
            )
            // The dialog is shown through DialogUtils.showDialogSafely.
            DialogUtils.showDialogSafely(mActivity, dialog)
        })
        // Runs last, after rv_grid has its adapter, so the notify in refreshGridMenus reaches it.
        refreshGridMenus()
    }

    @Suppress("DEPRECATION")
    override fun onResume() {
        super.onResume()
        // Once the user has logged into trade, the top ad stays hidden on every resume;
        // applyAdState and refreshAccountState apply the same rule.
        if (TradeLocalManager.hasLoginToTrade(mActivity)) {
            iv_top_ad.visibility = View.GONE
        }
    }

    /**
     * Created on first use, which happens only in the shown-entries path or on release.
     */
    private val mAdController by lazy { TradeQrqmAdController(mActivity) }
    /**
     * True from the moment the quick-login guide is shown until its onDismiss2 callback; read
     * through isQuickLoginShown.
     */
    private var mQuickLoginShown = false
    private var mShowTradeEntries = false
    private var mMessageCount = 0
    /**
     * Top-ad image URLs per theme, kept so reSkin can reload the banner without new ad data.
     */
    private val mGridAdImgUrls = hashMapOf<SkinTheme, String>()
    /**
     * One theme-to-URL map per ad-grid item, in the same order as mQrqmAdItems; reSkin indexes
     * into it by the item index.
     */
    private val mGridAdImgUrlHistory = mutableListOf<HashMap<SkinTheme, String>>()
    private val mQuickLoginGuideWindow: QuickLoginGuideDialog by lazy { QuickLoginGuideDialog() }
    /**
     * Created on first use, with CommonItemMapper applied to each config item as it is mapped.
     */
    private val mConfigDataMapper by lazy { HsTradeMenuProcessor().setTransformer(CommonItemMapper) }
    private var mPopupListener: TradePopupAccountViewV3.AccountActionListener? = null
    /**
     * Snapshot of login availability and user id taken at construction; isUserChanged compares
     * against and then updates these values.
     */
    private var mUserAvailable = UserInfo.getInstance().isUserAvailable
    private var mUserId = UserInfo.getInstance().user?.userId ?: ""
    private val mGridItems = mutableListOf<TradeEntryGridItem>()
    private val mTopItemGroups = mutableListOf<MutableList<TradeEntryListItem>>()
    private val mBottomItemGroups = mutableListOf<MutableList<TradeEntryListItem>>()
    private val mQrqmAdItems = mutableListOf<TradeQrqmGridItem>()
    /**
     * Last built quote text, kept so refreshListMenus can reapply it to freshly rebuilt list
     * items.
     */
    private var mGznhgText = ""

    /* 获取A股交易入口的广告 */
    private fun loadQrqmAds() {
        // The listener is set again on every call, so only the latest registration receives
        // results.
        mAdController.setListener(object : TradeQrqmAdController.AdListener {
            // Fills the ad view only when data exists, but applyAdState runs even for null, so a
            // null result hides the grid ads and clears the list texts.
            override fun onAdLoaded(adData: TradeQrqmAdController.AdData?) {
                if (adData != null) {
                    mAdView.assembleQRQMAdView(false, null, adData)
                }
                applyAdState(adData)
            }

            // Reached after queryFundInfo; the ad view is rebuilt with fund info only when both
            // parts are present.
            override fun onAdAndFundLoaded(adData: TradeQrqmAdController.AdData?, fundInfo: TradeQrqmAdController.FundInfo?) {
                if (adData != null && fundInfo != null) {
                    mAdView.assembleQRQMAdView(true, fundInfo, adData)
                }
            }
        })
        // Requests the ads for the A market with the placement code shown.
        mAdController.loadAd("001", TradeQrqmAdController.Market.A)
    }

    /**
     * Chooses at most one of the top image and the marquee tips, then always refreshes the grid
     * ads and the list texts.
     */
    private fun applyAdState(adData: TradeQrqmAdController.AdData?) {
        val hasTips = tv_tips?.visibility == View.VISIBLE
        // The top ad needs both "not yet logged into trade" and a "trade_top_ad" entry; a null
        // adData or adLists counts as absent.
        val hasTopAd = !TradeLocalManager.hasLoginToTrade(mActivity)
                && adData?.adLists?.containsKey("trade_top_ad") ?: false
        // The marquee is a candidate only when neither the account tip text nor the top ad is
        // showing.
        var hasQrqm = !(hasTips || hasTopAd) && (adData?.adLists?.containsKey("001004") ?: false)
        // The last close recorded by QrqmCloseCallback can suppress the marquee for a while.
        if (hasQrqm) {
            val prefs = AppContextHolder.getContext().getSharedPreferences("qrqm_config_name_a", Context.MODE_PRIVATE)
            val lastTime = prefs.getLong("qrqm_failure_time", 0)
            // Close type 1 hides the marquee for the rest of that day. Type 2 keeps it hidden
            // until more than 3 days have passed since the close, and type 3 until more than 7. No
            // record (-1) or any other type shows it.
            hasQrqm = when (prefs.getInt("qrqm_last_close_type", -1)) {
                1 -> !TradeQrqmAdController.isSameDay(lastTime, System.currentTimeMillis())
                2 -> TradeQrqmAdController.daysBetween(lastTime, System.currentTimeMillis()) > 3
                3 -> TradeQrqmAdController.daysBetween(lastTime, System.currentTimeMillis()) > 7
                else -> true
            }
        }

        // 指定广告
        if (hasTopAd) {
            // The top ad takes priority over the marquee.
            applyTopAdImage(adData?.adLists?.get("trade_top_ad"))
        } else if (hasQrqm) {
            applyMarqueeTips(adData)
        }

        // RecyclerGrid广告
        val gridItems = adData?.adLists?.get("trade_sgg_ad")
        // A null or empty list hides the ad grid.
        applyGridAds(gridItems)

        // RecyclerList广告文案
        applyListItemTexts(adData)
    }

    /**
     * Uses only the first ad and records its three theme URLs so reSkin can swap them later.
     */
    private fun applyTopAdImage(topAd: List<TradeQrqmAdController.AdItem>?) {
        // A null or empty list leaves the banner unchanged.
        topAd?.takeIf { it.isNotEmpty() }?.let {
            val item = it[0]
            item?.let {
                mGridAdImgUrls[SkinTheme.DEFAULT] = it.imageUrl
                mGridAdImgUrls[SkinTheme.WHITE] = it.imageUrl2
                mGridAdImgUrls[SkinTheme.BLACK] = it.imageUrl3
                // The placeholder depends on the theme: BLACK has its own drawable, and DEFAULT
                // and WHITE share one.
                val skinDrawableId = when (SkinManager.getTheme()) {
                    SkinTheme.DEFAULT -> R.drawable.trade_top_ad_default
                    SkinTheme.WHITE -> R.drawable.trade_top_ad_default
                    SkinTheme.BLACK -> R.drawable.trade_top_ad_default_blackmode
                }
                // If the current theme's URL is empty, the banner is not loaded, shown or made
                // clickable.
                val imgUrl = mGridAdImgUrls[SkinManager.getTheme()]
                if (!TextUtils.isEmpty(imgUrl)) {
                    ImageUtil.loadImageWithPlaceholder(imgUrl!!, iv_top_ad, skinDrawableId)
                    iv_top_ad?.visibility = View.VISIBLE
                    iv_top_ad?.setOnClickListener(AdClickListener(it))
                }
            }
        }
    }

    /**
     * Hides the marquee first, so it stays hidden when there is no "001004" list or no close
     * config for it.
     */
    private fun applyMarqueeTips(adData: TradeQrqmAdController.AdData?) {
        mtv_qrqm_tips?.visibility = View.GONE

        // Each ad becomes a map with its title under "text_k" and its jump URL under "url_k" for
        // the marquee; an empty URL is not opened on click.
        adData?.adLists?.get("001004")?.let {
            mtv_qrqm_tips?.setQrqmContentText(
                    it.map { hashMapOf("text_k" to it.title, "url_k" to it.jumpUrl) })
            mtv_qrqm_tips?.setOnSkipClick(object : QrqmMarqueeTextView.OnSkipClickListener {
                override fun onUrlClick(url: String?) {
                    if (!TextUtils.isEmpty(url)) {
                        ActivityLauncher.openUrl(mActivity, url)
                    }
                }
            })

            // Both icons get bounds equal to their minimum size, which setCompoundDrawables needs
            // in order to draw them.
            val icAtt = SkinManager.getTheme().getDrawable(R.drawable.top_qrqm_att_ic_whitemode)
            icAtt.setBounds(0, 0, icAtt.minimumWidth, icAtt.minimumHeight)
            val icClose = SkinManager.getTheme().getDrawable(R.drawable.top_qrqm_close_ic_whitemode)
            icClose.setBounds(0, 0, icClose.minimumWidth, icClose.minimumHeight)

            // The close config decides the icon layout; without a config the marquee ends up
            // hidden at the end of this block.
            adData?.closeConfigs?.get("001004")?.let {
                // Close type 0 shows only the leading icon with no close action. Any other type
                // adds a close icon whose click records that type for applyAdState.
                when (it.closeType) {
                    0 -> {
                        // can access all the time
                        mtv_qrqm_tips?.setCompoundDrawables(icAtt, null, null, null)
                        mtv_qrqm_tips?.setPadding(ScreenUtils.dpToPx(10f), 0, ScreenUtils.dpToPx(5f), 0)
                    }
                    else -> {
                        val prefs = AppContextHolder.getContext().getSharedPreferences("qrqm_config_name_a", Context.MODE_PRIVATE)
                        mtv_qrqm_tips?.setCompoundDrawables(icAtt, null, icClose, null)
                        mtv_qrqm_tips?.setPadding(ScreenUtils.dpToPx(10f), 0, ScreenUtils.dpToPx(10f), 0)
                        // The click handler writes the close type and time to the same preference
                        // file that applyAdState reads.
                        mtv_qrqm_tips?.setOnRightDrawableClick(QrqmCloseCallback(prefs, it.closeType,
                                this, icAtt, icClose))
                    }
                }
                // Returns straight after showing, so the GONE below runs only when there is no
                // close config.
                mtv_qrqm_tips?.visibility = View.VISIBLE
                return
            }
            mtv_qrqm_tips?.visibility = View.GONE
        }
    }

    /**
     * Rebuilds the ad grid from at most six ads and keeps each ad's theme URLs for reSkin.
     */
    private fun applyGridAds(gridItems: List<TradeQrqmAdController.AdItem>?) {
        val items = gridItems?.takeIf { it.isNotEmpty() }
        if (items == null) {
            rv_qrqm_grid?.visibility = View.GONE
        } else {
            // The history is cleared and refilled together with mQrqmAdItems below, so the two
            // lists stay the same length and order for reSkin.
            mGridAdImgUrlHistory.clear()
            // Ads at index 6 and beyond are dropped, so a list of 9 gives 6 cells.
            val requests = items.withIndex()
                    .filter { it.index < 6 }
                    .map { it.value }
                    .map {
                        mGridAdImgUrlHistory.add(hashMapOf(SkinTheme.DEFAULT
                                to it.imageUrl, SkinTheme.WHITE to it.imageUrl2, SkinTheme.BLACK to it.imageUrl3))
                        // Each cell starts with the URL for the theme active now.
                        val imgUrl = mGridAdImgUrlHistory.last().get(SkinManager.getTheme())!!
                        TradeQrqmGridItem(imgUrl, it.jumpUrl)
                    }
            // Replaces the adapter's backing list in place, since the adapter holds this same list
            // object.
            mQrqmAdItems.clear()
            mQrqmAdItems.addAll(requests)
            rv_qrqm_grid?.adapter?.notifyDataSetChanged()
            rv_qrqm_grid?.visibility = View.VISIBLE
        }
    }

    /**
     * Copies ad titles into the import text of menu items matched by name; a missing ad sets empty
     * text, which clears earlier text.
     */
    private fun applyListItemTexts(adData: TradeQrqmAdController.AdData?) {
        adData?.apply {
            // Builds (menu name, title) pairs, using textKeys' index to read listKeys.
            textKeys.mapIndexed { index, key ->
                Pair(listKeys[index], adLists[key]?.firstOrNull()?.title ?: "")
            }.forEach { pair ->
                for (group in mTopItemGroups) {
                    // The return@forEach ends the work for the current pair, so only the first
                    // match gets the text: top groups first, then bottom groups, then the grid.
                    for (item in group) {
                        if (pair.first == item.mMenuName) {
                            item.setmImportText(pair.second)
                            return@forEach
                        }
                    }
                }
                for (group in mBottomItemGroups) {
                    for (item in group) {
                        if (pair.first == item.mMenuName) {
                            item.setmImportText(pair.second)
                            return@forEach
                        }
                    }
                }
                // The grid is searched last, and only when no list item matched.
                for (item in mGridItems) {
                    if (pair.first == item.mMenuName) {
                        item.setmImportText(pair.second)
                        break
                    }
                }
            }
            // All three adapters are notified because any of them may hold a changed item.
            rv_list_top?.adapter?.notifyDataSetChanged()
            rv_list_bottom?.adapter?.notifyDataSetChanged()
            rv_grid?.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Always refreshes the account state; the quick-login guide and notices are handled only for a
     * logged-in user with entries shown.
     */
    override fun refreshBlocked() {
        refreshAccountState()
        // Entries must be shown and a user must be available for the guide check and the notice
        // start below.
        if (mShowTradeEntries && UserInfo.getInstance().isUserAvailable) {
            val keyFunc = UserInfo.getInstance().keyFunc
            // The guide is offered only when quick login is enabled in config, it has not been
            // shown before for this keyFunc, quick login is not open for it, and fingerprint is
            // available.
            if (TradeGlobalConfigManager.getInstance().isQuickLoginEnabled()
                    && !TradeLocalManager.isQuickLoginShow(mActivity, keyFunc)
                    && !UserInfo.getInstance().isQuickLoginOpen(keyFunc)
                    && FingerprintGestureHelper.isFingerprintAvailable(mActivity)) {
                // Even when all conditions hold, the dialog appears only while the parent
                // TradeBaseFragment reports itself active.
                if (parentFragment is TradeBaseFragment
                        && (parentFragment as TradeBaseFragment).ismActiveFlag()) {
                    showQuickLoginGuide()
                }
                // The flag is saved in both branches, so the first check for a keyFunc is the only
                // one that can show the guide.
                TradeLocalManager.saveQuickLoginFlag(mActivity, keyFunc)
            } else {
                TradeLocalManager.saveQuickLoginFlag(mActivity, keyFunc)
            }
            //消息中心
            NoticeUtils.getInstance().startWithContext(mActivity, 19, true, NoticeUtils.MarketType.A)
        }
    }

    /* 刷新组件基本状态 */
    fun refreshAccountState() {
        // With entries hidden nothing here runs: no ads load and no account views change.
        if (!mShowTradeEntries) {
            return
        }
        // The ad result arrives through the listener and reads tv_tips visibility when it does, so
        // the tip text set below can suppress the top ad and the marquee.
        loadQrqmAds()

        if (UserInfo.getInstance().isUserAvailable) {
            UserInfo.getInstance().user?.let {
                // A random code of "-1" shows the user's extra tip text in place of the marquee;
                // any other value hides the tip line.
                when (it.getmRandomCode()) {
                    "-1" -> {
                        tv_tips?.text = it.getmExtraMsgTips()
                        tv_tips?.visibility = View.VISIBLE
                        mtv_qrqm_tips?.visibility = View.GONE
                    }
                    else -> {
                        tv_tips?.visibility = View.GONE
                    }
                }

                av_account?.resumeView(it)

                // When the time since the last stored request exceeds requestMaxTime, the message
                // count is requested again; otherwise the user's cached unread count is shown.
                if (System.currentTimeMillis() - TradeLocalManager.getRequestLastStoreTime(mActivity) > TradeGlobalConfigManager.requestMaxTime) {
                    requestMessageCenter()
                } else {
                    updateMessageCount(it.unReadMessageNumber)
                }
            }

            // Logged in: show the exit link and account bar, and hide the login header and top ad.
            tv_exit?.visibility = View.VISIBLE
            av_account?.visibility = View.VISIBLE
            hv_head?.visibility = View.GONE
            iv_top_ad?.visibility = View.GONE
        } else {
            tv_exit?.visibility = View.GONE
            av_account?.visibility = View.GONE
            hv_head?.visibility = View.VISIBLE

            if (!TradeLocalManager.hasLoginToTrade(mActivity)) {
                iv_top_ad?.visibility = View.VISIBLE
            } else {
                iv_top_ad?.visibility = View.GONE
            }
        }
        // The list menus are rebuilt only when login state or user id differ from the last
        // snapshot.
        if (isUserChanged()) {
            refreshListMenus()
        }
    }

    /* 更新列表视图缓存数据 */
    private fun refreshListMenus() {
        // Maps the config content list into grouped list items; the cast yields null for any other
        // type, and then nothing changes.
        val configList = TradeConfigManager.getInstance().getmContentItemList()
        // The mapping runs CommonItemMapper on each item, which clears the import text of
        // ad-driven items until ads fill it again.
        val entryList = mConfigDataMapper.filterGroups(configList, true) as? ArrayList<ArrayList<TradeEntryListItem>>

        if (entryList != null) {
            // The isJinNiuAPP build drops seven menus and the isZhengQuanAPP build drops two;
            // other builds keep all of them.
            if (AppConfig.isJinNiuAPP()) {
                removeItems(entryList, arrayOf("list_hktrade", "list_mnjy",
                        "list_tzlc", "list_gznhg", "list_gdlc", "list_cfd",
                        "list_creditloan"))
            } else if (AppConfig.isZhengQuanAPP()) {//证券版，去除 list_hktrade 和 list_mnjy 菜单
                removeItems(entryList, arrayOf("list_hktrade", "list_mnjy"))
            }

            // The first three groups go to the top list and the rest to the bottom; with 5 groups,
            // indexes 0-2 go top and 3-4 go bottom.
            mTopItemGroups.clear()
            mBottomItemGroups.clear()
            for ((index, group) in entryList.withIndex()) {
                if (index < 3) {
                    mTopItemGroups.add(group)
                } else {
                    mBottomItemGroups.add(group)
                }
            }
            // Reapplies the cached quote text, because the rebuilt items come without it.
            updateStockPricesText(mGznhgText)

            rv_list_top?.adapter?.notifyDataSetChanged()
            rv_list_bottom?.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Removes matching items from each group in place; an emptied group stays in the list.
     */
    private fun removeItems(groups: ArrayList<ArrayList<TradeEntryListItem>>, ids: Array<String>) {
        groups.forEach { group ->
            val itr = group.iterator()
            // Removal goes through the iterator, which avoids a ConcurrentModificationException
            // while walking the list.
            while (itr.hasNext()) {
                if (ids.contains(itr.next().mMenuName)) {
                    itr.remove()
                }
            }
        }
    }

    /**
     * Writes the quote text into every list item named "list_gznhg", in both the top and bottom
     * groups.
     */
    private fun updateStockPricesText(gznhgText: String) {
        sequenceOf(mTopItemGroups, mBottomItemGroups)
                .map { it.flatten() }
                .forEach {
                    it.forEach {
                        if (it.mMenuName == "list_gznhg") {
                            it.setmImportText(gznhgText)
                        }
                    }
                }
    }

    /**
     * Returns true and stores the new snapshot when availability or user id changed; the next call
     * then returns false until another change.
     */
    private fun isUserChanged(): Boolean {
        val userAvailable = UserInfo.getInstance().isUserAvailable
        val userId = UserInfo.getInstance().user?.userId ?: ""

        // A missing user counts as id "", so two logged-out states compare equal.
        if (mUserAvailable == userAvailable && mUserId == userId) {
            return false
        }
        mUserAvailable = userAvailable
        mUserId = userId
        return true
    }

    /**
     * Shows the quick-login guide for the current user and tracks its visibility in
     * mQuickLoginShown.
     */
    private fun showQuickLoginGuide() {
        val userId = UserInfo.getInstance().getUser().userId
        // getUser() is called without a null check; refreshBlocked reaches here only when a user
        // is available.
        mQuickLoginGuideWindow.show(userId, mActivity, object : QuickLoginGuideDialog.QuickLoginCallback {
            override fun onAgree(result: QuickLoginProtocolResult) {
                // Agreeing opens the login settings screen only when the protocol checkbox is
                // agreed; otherwise a toast asks for agreement and nothing opens.
                if (mQuickLoginGuideWindow.isAgreed()) {
                    val bundle = Bundle().apply {
                        putString("sourceType", "agu")
                        putString("funcid", UserInfo.getInstance().getUser().userId)
                        putBoolean("isFromHomePage", true)
                        putSerializable("PROTOCOL_RESULT_QUICK_LOGIN", result)
                    }
                    val intentSetting = Intent(mActivity, TradeLoginSettingActivityV2::class.java)
                            .putExtras(bundle)
                    mActivity.startActivity(intentSetting)
                } else {
                    EMToast.show(StringResUtil.getString(R.string.trade_verify_account_tips_agree_protocol_v2))
                }

            }

            override fun onClose() {
                EMToast.show(StringResUtil.getString(R.string.trade_login_fingerpirnt_guide_close_tips),
                        Gravity.CENTER, 0, 0)
            }

            override fun onDismiss2() {
                mQuickLoginShown = false
            }

        })
        // Set after show() returns; onDismiss2 clears it when the dialog goes away.
        mQuickLoginShown = true
    }

    /**
     * Handles only event type 106; every other type is ignored.
     */
    override fun onHandleTradeEvent(event: TradeEvent2?) {
        when (event?.type) {
            // Only a positive parsed count updates the user and the badge, so a count of 0 leaves
            // the old value. The request time is stored in every case, which throttles
            // requestMessageCenter in refreshAccountState.
            106 -> {
                val msg = event!!.msg
                val count = parseMessageCount(msg)
                if (count > 0) {
                    UserInfo.getInstance().getUser().setUnReadMessageNumber(count)
                    updateMessageCount(count)
                }
                TradeLocalManager.saveRequestLastStoreTime(mActivity)
            }
            else -> {
            }
        }
    }

    /**
     * Asks the A-market message source for a count with the arguments shown.
     */
    private fun requestMessageCenter() {
        MessageSourceFactory.createSource(MessageConst.MessageMarketType.A).queryMessageCount("", 7)
    }

    /**
     * Returns the integer under key "6" of "Result" when "Status" is 1; empty text, any other
     * status, or any JSON or parsing error gives 0.
     */
    private fun parseMessageCount(msg: String): Int {
        try {
            if (TextUtils.isEmpty(msg)) {
                return 0
            }

            val json = JSONObject(msg)
            if (json.getInt("Status") == 1) {
                return json.getJSONObject("Result").getInt("6")
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }

        return 0
    }

    /**
     * The count is always cached, but it is pushed to the account bar only while entries are shown
     * and a user is available.
     */
    private fun updateMessageCount(iMsgCount: Int) {
        mMessageCount = iMsgCount
        if (mShowTradeEntries && UserInfo.getInstance().isUserAvailable) {
            av_account?.updateMessageIconView(mMessageCount)
        }
    }

    // 页面释放
    private fun releaseViews() {
        // Releases the account bar, the notice registration and the ad controller, and dismisses
        // the guide dialog; onDestroyView calls this before super.
        av_account?.onDestroy()
        NoticeUtils.getInstance().releaseFragment(this)

        // Accessing mAdController here creates it if it was never used.
        mAdController.unregister()
        mQuickLoginGuideWindow.dismiss()
    }

    /**
     * Fills the grid from the trade menu config; if the mapped result is not a List the grid keeps
     * its old items.
     */
    private fun refreshGridMenus() {
        val configList = TradeConfigManager.getInstance().getmTradeMenuList()
        // filterItems also applies CommonItemMapper to each item.
        val entryList = mConfigDataMapper.filterItems(configList, true) as? List<TradeEntryGridItem>

        if (entryList != null) {
            mGridItems.clear()
            mGridItems.addAll(entryList)
            
            rv_grid.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Supplies the account popup with UserInfo's cached popup user list on each request.
     */
    private object DataSourceProvider : AccountListAdapter.UserProvider {
        override fun getUsers(): ArrayList<User> {
            val userInfo = UserInfo.getInstance()
            return userInfo.fetchCacheDataForPopWin()
        }
    }

    /**
     * Opens the ad item's jump URL through CustomURL when the banner is clicked.
     */
    private class AdClickListener(private var adItem: TradeQrqmAdController.AdItem): View.OnClickListener{
        override fun onClick(v: View?) {
            CustomURL.handle(adItem.jumpUrl)
        }
    }

    /**
     * Click handler for the marquee's close icon, created in applyMarqueeTips for any close type
     * other than 0.
     */
    class QrqmCloseCallback(private val preferences: SharedPreferences, private val closeType: Int,
                            private val fragment: TradeAEntryFragmentV2, private val drawable: Drawable,
                            private val drawable1: Drawable) : QrqmMarqueeTextView.OnRightDrawableClickListener {
        /**
         * Stores the close time and type that applyAdState reads on the next ad load, then hides
         * the marquee at once.
         */
        override fun onClick() {
            preferences.edit()
                    .putLong("qrqm_failure_time", System.currentTimeMillis())
                    .putInt("qrqm_last_close_type", closeType)
                    .apply()

            fragment.mtv_qrqm_tips.visibility = View.GONE
        }
    }

    /**
     * Failure callback for the quote request; it only logs an error.
     */
    private object ErrorJobCallback : JobCallback2 {
        override fun run(it: Job) {
            TradeLog.logErrorDefault("error!!!!@@@@@@@@@@@@@!")
        }
    }

    /**
     * Applied to every config item during menu mapping; items named in listKeys get empty import
     * text, and all other items pass through unchanged.
     */
    private object CommonItemMapper : TradeMenuProcessor.ItemTransformer {
        override fun transform(dataHolder: TradeEntryCommonItem): TradeEntryCommonItem {
            if (listKeys.contains(dataHolder.mMenuName)) {
                dataHolder.setmImportText("")
            }
            return dataHolder
        }
    }

    fun isQuickLoginShown(): Boolean = mQuickLoginShown

    /**
     * Releases resources before the base class tears down the view.
     */
    override fun onDestroyView() {
        releaseViews()
        super.onDestroyView()
    }

    /**
     * Negative button of the exit dialog; it only dismisses.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

    }

    /**
     * Requests last price, name, code and decimal count for the codes in stockCodes in one
     * request, and hands the rows to updateStockPrices.
     */
    private fun requestStockQuotes() {
        val fields = arrayOf(StockListProtocol.marketCode, StockListProtocol.stockName,
                StockListProtocol.priceLast, StockListProtocol.decimalNum)
        val dataMap = hashMapOf<String, Int>()
        // Maps each code to its day count by index, for example "SH204007" to 7.
        stockCodes.forEachIndexed { index, s -> dataMap[s] = stockDays[index] }
        // The request uses start position 0 and a count equal to the number of codes (18), sorted
        // descending by the field id of marketCode.
        SocketRequestBuilder.create(StockListProtocol(), "TradeFra-P5059")
                .withData(TypedDataMap().run {
                    put(StockListProtocol.stockType, RequestType.T3_SELF_STOCK)
                    put(NatureProtocol.pushType, PushType.REQUEST)
                    put(StockListProtocol.fieldIdList, fields)
                    put(StockListProtocol.startPosition, 0)
                    put(StockListProtocol.selfStockCodeArray, stockCodes)
                    put(StockListProtocol.requestCount, stockCodes.size)
                    put(StockListProtocol.sortFieldId, StockListProtocol.fieldRegistry.idOf(fields[0]))
                    put(StockListProtocol.sortType, SortType.DESC)
                    this
                })
                .onSuccess(JobCallback2 {
                    val stockQuotes = it.getResponse().get(StockListProtocol.tableData)
                    updateStockPrices(stockQuotes, dataMap)
                })
                .onFailure(ErrorJobCallback)
                .bindLifecycle(FragmentLife(this))
                .withSession(MarketSessionLife.DEFAULT)
                .build()
                .schedule()
                .start()
    }

    /**
     * Picks the row with the highest last price among rows with a non-blank code, then builds
     * mGznhgText from that code's day count and price.
     */
    private fun updateStockPrices(stockQuotes: List<TypedDataMap>?, m: HashMap<String, Int>) {
        var stockCode = ""
        // Starting at Long.MIN_VALUE makes the first valid row win. Ties keep the earlier row,
        // because price <= stockPrice skips it: for prices 1500, 2300 and 2300 the second row is
        // chosen.
        var stockPrice = Long.MIN_VALUE
        var decimalNum: Short = 2
        try {
            stockQuotes?.forEach {
                val code = it.get(StockListProtocol.marketCode) as String?
                val price = it.get(StockListProtocol.priceLast) as Long
                decimalNum = (it.get(StockListProtocol.decimalNum) as Number).toShort()
                // decimalNum is read before this check, so it comes from the last row processed.
                if (StringUtil.isBlank(code) || price <= stockPrice) {
                    return@forEach
                }

                stockPrice = price
                stockCode = code!!
            }

            // With no valid row the text and the lists stay unchanged.
            if (stockCode.isNotEmpty()) {
                // A price of 0 gives the default text. Otherwise the day count and the price,
                // formatted with decimalNum, fill the tips string, and "%" is appended.
                mGznhgText = when (stockPrice) {
                    0L -> mActivity.resources.getString(R.string.trade_gznhg_default_text)
                    else -> mActivity.resources.getString(R.string.trade_gznhg_tips, m[stockCode].toString(),
                            DataFormatter.formatWithDecimal(stockPrice.toDouble(), decimalNum.toInt(), 2)) + "%"
                }

                // The item update and the adapter notifies are posted through runOnUiThread. Any
                // exception in parsing or formatting is caught below and only printed.
                runOnUiThread(Runnable {
                    updateStockPricesText(mGznhgText)
                    rv_list_top?.adapter?.notifyDataSetChanged()
                    rv_list_bottom?.adapter?.notifyDataSetChanged()
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reloads the cached theme URLs for ads that are visible; a hidden banner or grid is not
     * touched.
     */
    override fun reSkin(theme: SkinTheme) {
        // The banner uses the theme passed in, with the matching placeholder drawable.
        if (iv_top_ad?.visibility == View.VISIBLE) {
            val skinDrawableId = when (theme) {
                SkinTheme.DEFAULT -> R.drawable.trade_top_ad_default
                SkinTheme.WHITE -> R.drawable.trade_top_ad_default
                SkinTheme.BLACK -> R.drawable.trade_top_ad_default_blackmode
            }
            ImageUtil.loadImageWithPlaceholder(mGridAdImgUrls[theme], iv_top_ad,
                    skinDrawableId)
        }
        if (rv_qrqm_grid?.visibility == View.VISIBLE) {
            // Grid items take their URLs from mGridAdImgUrlHistory by index, using SkinManager's
            // current theme, then the adapter is notified.
            mQrqmAdItems.forEachIndexed { index, item ->
                item.imgUrl = mGridAdImgUrlHistory[index].get(SkinManager.getTheme())!!
            }
            rv_qrqm_grid?.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Handler for tv_standby; it reports the click and opens the spare-entry web page, whose URL
     * comes from the global config, through CustomURL.
     */
    private object SpareEntryClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            Tracking.newEvent("jy.btn.byjyfs", v).report()
            CustomURL.handle("dfcft://webh5?&rightbtn=刷新&url=" + TradeGlobalConfigManager.getInstance().resolveHttpUrl("/SpareTranEntry/Index_App"))
        }
    }
}
