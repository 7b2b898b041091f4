/*
 * Shows one day-entrust record as a detail page and handles revoking it. populateDetail turns
 * currentItem into twelve index-paired left/right texts for a MultiRowsTabLayout, and it enables
 * the revoke button only when TradeRule.isRevokeable accepts mWtzt. A click on that button opens a
 * confirm dialog built from the same entrust, and confirming calls presenter.revokeEntrusts; this
 * fragment is registered as the presenter's view, and the overridden DailyEntrustView callbacks
 * below handle the outcome. Two shared flags choose the flow. With mNormalRevoke true the fragment
 * uses a progress dialog and toasts; the confirm-then-operate path sets it false and instead shows
 * a loading dialog, queries the entrust status and offers a jump to a quick-trade screen, while
 * mInnormalRevokeCancelling records that the user closed that loading dialog.
 */
package com.elveza.android.trade.fragment

import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.elveza.android.common.presenter.DailyEntrustRevokePresenter
import com.elveza.android.common.presenter.DailyEntrustRevokePresenter2
import com.elveza.android.common.view.DailyEntrustView
import com.elveza.android.logevent.LogEventTracker
import com.elveza.android.trade.R
import com.elveza.android.trade.util.DecimalMath as DecimalUtil
import com.elveza.android.trade.widget.FullScreenDialog
import com.elveza.android.trade.widget.MultiRowsTabLayout
import com.elveza.android.util.CustomURL
import com.elveza.android.util.DensityUtil
import com.elveza.android.util.DialogUtils
import com.elveza.android.util.StringResUtil as StringResourceUtil
import com.elveza.android.util.TradeLog
import com.elveza.service.trade.bean.DailyEntrust
import com.elveza.service.trade.bean.DailyEntrustC
import com.elveza.service.trade.bean.RevokeResult
import com.elveza.service.trade.common.TradeRule
import com.elveza.service.trade.common.UserInfo
import com.elveza.stock.stockquery.StockDataBaseHelper
import com.elveza.stock.util.StockMarketUtil
import skin.lib.SkinManager

class TradeDailyEntrustDetailFragment : TradeBaseDetailFragment<DailyEntrust>(), DailyEntrustView {

    /**
     * Created in onCreate and detached in onDestroy; every revoke and status query goes through
     * it, and the ?. calls turn them into no-ops while it is null.
     */
    private var presenter: DailyEntrustRevokePresenter? = null
    /**
     * Built lazily by loadArguments on its first call and reused afterwards, so its close-icon
     * listener is attached only once.
     */
    private var loadingDialog: FullScreenDialog? = null

    /**
     * True selects the plain revoke flow (progress dialog, toast). Only the confirm-then-operate
     * button sets it false, and each callback that finishes the other flow sets it back to true.
     */
    private var mNormalRevoke = true
    /**
     * Set true only when the user taps the loading dialog's close icon; the next callback in the
     * confirm-then-operate flow consumes it, shows nothing and resets it to false.
     */
    private var mInnormalRevokeCancelling: Boolean = false
    /**
     * Bound to the main looper so the delayed status query in showRevokeList runs on the UI
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override val title: String
        get() = StringResourceUtil.getString(R.string.trade_entrust_detail_title)

    /**
     * The presenter is created for this fragment instance and given the fragment as its view
     * before the revoke button is wired up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = DailyEntrustRevokePresenter2()
        presenter?.setView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    /**
     * Shows the revoke button and wires its click. populateDetail later decides whether it is
     * enabled from the entrust status, and Android delivers no clicks to a disabled view.
     */
    override fun initViewLastChance() {
        super.initViewLastChance()
        requireView().findViewById<TextView>(R.id.layout_revoke).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.layout_revoke).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // The confirm dialog and the revoke request take a DailyEntrustC, so one is
                    // filled through copyValue from whichever currentItem is current at click
                    // time.
                    val entrustC: DailyEntrustC = DailyEntrustC()
                    entrustC.copyValue(currentItem)
                    showRevokeConfirmDialog(entrustC)
                }
            })
    }

    /**
     * Does nothing when currentItem is null. leftItems and rightItems line up by index, so a row
     * added to one needs its partner at the same index in the other.
     */
    override fun populateDetail() {
        if (currentItem != null) {
            val leftItems = arrayOfNulls<String>(12)
            leftItems[0] = currentItem?.mZqmc
            // Index 1 has no left text; its right side holds mMmsm, and the tab at index 1 is
            // marked hideEmpty below.
            leftItems[1] = null
            leftItems[2] = StringResourceUtil.getString(R.string.trade_entrust_detail_title_entrust_time)
            leftItems[3] = StringResourceUtil.getString(R.string.trade_entrust_detail_title_entrust_price)
            leftItems[4] = StringResourceUtil.getString(R.string.trade_entrust_detail_title_entrust_amount)
            leftItems[5] = StringResourceUtil.getString(R.string.trade_entrust_detail_title_entrust_status)
            leftItems[6] = StringResourceUtil.getString(R.string.trade_entrust_detail_title_deal_price)
            leftItems[7] = StringResourceUtil.getString(R.string.trade_entrust_detail_title_deal_amount)
            leftItems[8] = StringResourceUtil.getString(R.string.trade_entrust_detail_title_deal_total)
            leftItems[9] = StringResourceUtil.getString(R.string.trade_entrust_detail_title_mark)
            leftItems[10] = StringResourceUtil.getString(R.string.trade_entrust_detail_title_mstock_holder)
            leftItems[11] = StringResourceUtil.getString(R.string.trade_entrust_detail_title_market_type)
            val rightItems = arrayOfNulls<String>(12)
            rightItems[0] = currentItem?.mZqdm
            rightItems[1] = currentItem?.mMmsm
            rightItems[2] = currentItem?.mWtsj
            // mWtjg, mCjjg and mCjje go through DecimalUtil.roundScale with scale 3; the quantity
            // fields are passed on as received.
            rightItems[3] = DecimalUtil.roundScale(currentItem?.mWtjg, 3)
            rightItems[4] = currentItem?.mWtsl
            rightItems[5] = currentItem?.mWtzt
            rightItems[6] = DecimalUtil.roundScale(currentItem?.mCjjg, 3)
            rightItems[7] = currentItem?.mCjsl
            rightItems[8] = DecimalUtil.roundScale(currentItem?.mCjje, 3)
            rightItems[9] = currentItem?.mBzxx
            rightItems[10] = currentItem?.mGddm
            rightItems[11] = TradeRule.convertMarketToDesc(
                currentItem?.mMarket
            )
            // createTabs may return null; then no tab is styled, and the null list is still handed
            // to setmListTab.
            val layout: List<MultiRowsTabLayout.TabInfo>? =
                MultiRowsTabLayout.TabFactory.createTabs(leftItems, rightItems, null)
            if (layout != null) {
                for ((i, tab) in layout.withIndex()) {
                    // Tabs 0 and 1 form the vertical header: 65dp tall, with tab 0 left-aligned
                    // and tab 1 right-aligned. Every other tab is a 50dp horizontal row with 15dp
                    // left and 10dp right padding.
                    if (i != 0 && i != 1) {
                        tab.horizontal = true
                        tab.rowPaddingLeft = DensityUtil.dip2px(mActivity, 15.0f)
                        tab.rowPaddingRight = DensityUtil.dip2px(mActivity, 10.0f)
                        tab.cellWidth = ViewGroup.LayoutParams.WRAP_CONTENT
                        tab.cellHeight = DensityUtil.dip2px(mActivity, 50.0f)
                    } else {
                        tab.horizontal = false
                        if (i == 0) {
                            tab.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                            tab.topMargin = DensityUtil.dip2px(mActivity, 5.0f)
                        } else {
                            tab.hideEmpty = true
                            tab.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                        }
                        tab.cellWidth = ViewGroup.LayoutParams.WRAP_CONTENT
                        tab.cellHeight = DensityUtil.dip2px(mActivity, 65.0f)
                    }
                    if (i == 0) {
                        tab.subtitleColor = SkinManager.getSkin().getColor(R.color.em_skin_color_17)
                        tab.titleColor = SkinManager.getSkin().getColor(R.color.em_skin_color_15_1)
                        tab.titleTextSize = DensityUtil.dip2px(mActivity, 16.0f)
                        tab.subtitleTextSize = DensityUtil.dip2px(mActivity, 13.0f)
                    } else if (i == 1) {
                        // The header subtitle colour follows the side given by mMmlb: one skin
                        // colour for BS.B, another for BS.S, and the neutral text colour for
                        // anything else.
                        if (TradeRule.isBuyOrSellRuleAsMmlb(currentItem?.mMmlb) === TradeRule.BS.B) {
                            tab.subtitleColor =
                                SkinManager.getSkin().getColor(R.color.em_kb_skin_color_20)
                        } else if (TradeRule.isBuyOrSellRuleAsMmlb(currentItem?.mMmlb) === TradeRule.BS.S) {
                            tab.subtitleColor =
                                SkinManager.getSkin().getColor(R.color.em_kb_skin_color_19_1)
                        } else {
                            tab.subtitleColor =
                                SkinManager.getSkin().getColor(R.color.em_skin_color_15_1)
                        }
                        tab.subtitleTextSize = DensityUtil.dip2px(mActivity, 14.0f)
                    } else {
                        tab.titleColor = SkinManager.getSkin().getColor(R.color.em_skin_color_17)
                        tab.subtitleColor = SkinManager.getSkin().getColor(R.color.em_skin_color_15_1)
                        tab.titleTextSize = DensityUtil.dip2px(mActivity, 16.0f)
                        tab.subtitleTextSize = DensityUtil.dip2px(mActivity, 16.0f)
                    }
                    // Tab 9 pairs the mark title with mBzxx; tapping its value opens that same
                    // text in showToastDialog under the mark title.
                    if (i == 9) {
                        tab.subtitleClickListener = object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                showToastDialog(
                                    StringResourceUtil.getString(R.string.trade_entrust_detail_title_mark),
                                    tab.subtitle,
                                    null,
                                    true
                                )
                            }
                        }
                    }
                }
            }
            //Row参数
            val listRowParams =
                ArrayList<MultiRowsTabLayout.RowParams>()
            // Eleven RowParams (rows 0 through 10) are built for the twelve tabs; how tabs map
            // onto rows is left to MultiRowsTabLayout.
            for (row in 0..10) {
                val rowParam = MultiRowsTabLayout.RowParams()
                rowParam.showDivider = true
                rowParam.backgroundColor = SkinManager.getSkin().getColor(R.color.em_skin_color_5)
                rowParam.bottomDividerHeight = 1
                rowParam.bottomDividerColor = SkinManager.getSkin().getColor(R.color.em_skin_color_10)
                //设置分隔线
                if (row == 1 || row == 9) {
                    rowParam.dividerHeight = 1
                    rowParam.dividerMarginTop = DensityUtil.dip2px(mActivity, 10f)
                    rowParam.dividerColor = SkinManager.getSkin().getColor(R.color.em_skin_color_10)
                }
                // Row 0 alone gets 15dp side padding and rowWeight 2.
                if (row == 0) {
                    rowParam.paddingLeft = DensityUtil.dip2px(mActivity, 15f)
                    rowParam.paddingRight = DensityUtil.dip2px(mActivity, 15f)
                    rowParam.rowWeight = 2
                }
                listRowParams.add(rowParam)
            }
            requireView().findViewById<MultiRowsTabLayout>(R.id.content_detail).setmListTab(layout).setmListRowParams(listRowParams).show()
            // The button is enabled and given the normal text colour only for statuses
            // TradeRule.isRevokeable accepts; otherwise it is disabled and given em_skin_color_17.
            if (TradeRule.isRevokeable(currentItem?.mWtzt)) {
                requireView().findViewById<TextView>(R.id.layout_revoke).isEnabled = true
                requireView().findViewById<TextView>(R.id.layout_revoke).setTextColor(SkinManager.getSkin().getColor(R.color.em_skin_color_15_1))
            } else {
                requireView().findViewById<TextView>(R.id.layout_revoke).isEnabled = false
                requireView().findViewById<TextView>(R.id.layout_revoke).setTextColor(SkinManager.getSkin().getColor(R.color.em_skin_color_17))
            }
        }
    }

    /**
     * Returns at once on a null item. mMmlx chooses the dialog style: if
     * TradeRule.isAEntrustBuyOrSell rejects it, a two-button message dialog is shown; otherwise a
     * custom view adds a confirm-then-operate button whose label follows isAEntrustBuy(mMmlb).
     */
    private fun showRevokeConfirmDialog(item: DailyEntrustC?) {
        val entrust = item ?: return
        val bNeitherStockBuyNorStockSell = !TradeRule.isAEntrustBuyOrSell(entrust.mMmlx)
        val bRevokeBuy = TradeRule.isAEntrustBuy(item.mMmlb)
        TradeLog.logDebug(TAG, "showRevokeViewWhenClick:" + item.toString()
                + ",bNeitherStockBuyNorStockSell=" + bNeitherStockBuyNorStockSell + ",bRevokeBuy=" + bRevokeBuy)

        // The message is built as HTML lines joined by <br/>: account, code, name, then price and
        // amount. The side taken from mMmlb picks buy strings with one colour argument, sell
        // strings with another, or neutral strings with no colour.
        val revokeRule = TradeRule.isBuyOrSellRuleAsMmlb(entrust.mMmlb)
        val accountSb = StringBuilder()
        // The account line reads khmc and userId from the current UserInfo user at the time the
        // dialog opens.
        accountSb.append(mActivity.resources.getString(R.string.trade_common_dialog_content_trade_account,
            UserInfo.getInstance().getUser().khmc, UserInfo.getInstance().getUser().userId))
        accountSb.append("<br/>")
        accountSb.append(mActivity.resources.getString(R.string.trade_common_dialog_content_stock_code, entrust.mZqdm))
        accountSb.append("<br/>")
        accountSb.append(mActivity.resources.getString(R.string.trade_common_dialog_content_stock_name, entrust.mZqmc))
        accountSb.append("<br/>")
        if(revokeRule === TradeRule.BS.B){
            accountSb.append(mActivity.resources.getString(R.string.trade_common_dialog_content_buy_price, "#FF0000",
                DecimalUtil.roundScale(entrust.mWtjg, 3)))
            accountSb.append("<br/>")
            accountSb.append(mActivity.resources.getString(R.string.trade_common_dialog_content_buy_amount, "#FF0000", entrust.mWtsl))
        }else if(revokeRule === TradeRule.BS.S){
            accountSb.append(mActivity.resources.getString(R.string.trade_common_dialog_content_sell_price, "#56a924",
                DecimalUtil.roundScale(entrust.mWtjg, 3)))
            accountSb.append("<br/>")
            accountSb.append(mActivity.resources.getString(R.string.trade_common_dialog_content_sell_amount, "#56a924", entrust.mWtsl))
        }else{
            accountSb.append(mActivity.resources.getString(R.string.trade_common_dialog_content_price,
                DecimalUtil.roundScale(entrust.mWtjg, 3)))
            accountSb.append("<br/>")
            accountSb.append(mActivity.resources.getString(R.string.trade_common_dialog_content_amount, entrust.mWtsl))
        }
        // Here accountSb is passed on as a raw string, while the other branch runs it through
        // Html.fromHtml itself before putting it into the TextView.
        if (bNeitherStockBuyNorStockSell) {
            DialogUtils.showDialogSafely(
                mActivity, DialogUtils.createMessageDialogGravityTwo(
                    mActivity,
                    mActivity.getString(R.string.trade_revoke_dialog_title),
                    accountSb.toString(),
                    Gravity.LEFT,
                    mActivity.getString(R.string.trade_revoke_dialog_right_btn_text),
                    object : DialogInterface.OnClickListener {
                        // Confirm dismisses the dialog first and then sends a one-element list,
                        // leaving mNormalRevoke true so the plain flow handles the result.
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            TradeLog.logDebug(TAG, "showRevokeViewWhenClick onClick confirm1")
                            LogEventTracker.trackClickLegacy(mActivity, "cd.tc.qd")
                            dialog.dismiss()
                            val entrustCs: MutableList<DailyEntrustC> =
                                ArrayList()
                            entrustCs.add(entrust)
                            presenter?.revokeEntrusts(entrustCs)
                        }
                    },
                    mActivity.getString(R.string.trade_revoke_dialog_left_btn_text),
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            TradeLog.logDebug(TAG, "showRevokeViewWhenClick onClick cancel1")
                            LogEventTracker.trackClickLegacy(mActivity, "cd.tc.qx")
                            dialog.dismiss()
                        }
                    })
            )
        } else {
            // This layout is the dialog's content, and the dialog itself gets an empty positive
            // text with a null listener. Both confirm actions therefore come from the two buttons
            // inside the layout, and the dialog keeps only its cancel button.
            val revokeConfirmDialogView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_revoke_confirm, null)
            val revokeConfirmDialog = DialogUtils.createViewDialog(
                    mActivity,
                    mActivity.getString(R.string.trade_revoke_dialog_title),
                    revokeConfirmDialogView, "", null, mActivity.getString(R.string.trade_revoke_dialog_left_btn_text), object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            TradeLog.logDebug(TAG, "showRevokeViewWhenClick onClick cancel2")
                            LogEventTracker.trackClickLegacy(mActivity, "cd.tc.qx")
                            dialog.dismiss()
                        }
                    })

            val contentTv = revokeConfirmDialogView.findViewById(R.id.content) as TextView
            val btn_confirm = revokeConfirmDialogView.findViewById(R.id.btn_confirm) as Button
            val btn_operate_first = revokeConfirmDialogView.findViewById(R.id.btn_confirm_then_operate) as Button
            contentTv.text = Html.fromHtml(accountSb.toString())
            // Plain confirm sends the same revoke request as the message-dialog branch and leaves
            // mNormalRevoke untouched.
            btn_confirm.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    TradeLog.logDebug(TAG, "showRevokeViewWhenClick onClick confirm2")
                    LogEventTracker.trackClickLegacy(mActivity, "cd.tc.qd")
                    DialogUtils.dismissDialogSafely(mActivity, revokeConfirmDialog)
                    val entrustCs: MutableList<DailyEntrustC> = ArrayList()
                    entrustCs.add(item)
                    presenter?.revokeEntrusts(entrustCs)
                }
            })
            // Confirm-then-operate sends the same request and then flips mNormalRevoke to false.
            // The later callbacks then run the loading-dialog, status-query and jump flow.
            btn_operate_first.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    TradeLog.logDebug(TAG, "showRevokeViewWhenClick onClick confirmThenOperate")
                    DialogUtils.dismissDialogSafely(mActivity, revokeConfirmDialog)
                    val entrustCs: MutableList<DailyEntrustC> = ArrayList()
                    entrustCs.add(item)
                    presenter?.revokeEntrusts(entrustCs)
                    mNormalRevoke = false
                }
            })
            // Example: when bRevokeBuy is true this picks the confirm-then-buy label, and the
            // later result dialog, using the same isAEntrustBuy(mMmlb) test, jumps to tab_position
            // 0.
            btn_operate_first.text = mActivity.resources.getString(if (bRevokeBuy)
                R.string.a_revoke_confrim_dialog_btn_confirm_then_buy else
                R.string.a_revoke_confrim_dialog_btn_confirm_then_sell)
            DialogUtils.showDialogSafely(mActivity, revokeConfirmDialog)
        }
    }

    /**
     * Builds the loading dialog on its first call and shows it on every call. Its only caller,
     * showEmpty, ignores the returned dialog.
     */
    private fun loadArguments(): FullScreenDialog? {
        TradeLog.logDebug(TAG, "showRevokeLoadingDialog")
        if (loadingDialog == null) {
            loadingDialog = FullScreenDialog(mActivity)
            // Touches outside the dialog do not close it, but it stays cancelable; only the close
            // icon sets mInnormalRevokeCancelling.
            loadingDialog!!.setCanceledOnTouchOutside(false)
            loadingDialog!!.setCancelable(true)
            val revokeLoadingDialogView =
                LayoutInflater.from(mActivity).inflate(R.layout.dialog_intermediate_loading, null)
            val titleTv = revokeLoadingDialogView.findViewById(R.id.title) as TextView
            val contentTv = revokeLoadingDialogView.findViewById(R.id.content) as TextView
            val tipsTv = revokeLoadingDialogView.findViewById(R.id.tips) as TextView
            val closeImg = revokeLoadingDialogView.findViewById(R.id.dialog_close) as ImageView
            closeImg.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    TradeLog.logDebug(TAG, "showRevokeLoadingDialog onClick close")
                    // Hides the dialog and marks the flow as closed, so the next result callback
                    // in this flow shows nothing.
                    hideLoadingDialog()
                    mInnormalRevokeCancelling = true
                }
            })
            titleTv.text = mActivity.getString(R.string.a_revoke_loding_title)
            contentTv.text = mActivity.getString(R.string.a_revoke_loding_content)
            tipsTv.text = mActivity.getString(R.string.a_revoke_loding_tips)
            loadingDialog!!.setContentView(revokeLoadingDialogView)
        }
        DialogUtils.showDialogSafely(mActivity, loadingDialog)
        return loadingDialog
    }

    private fun hideLoadingDialog() {
        DialogUtils.dismissDialogSafely(mActivity, loadingDialog)
    }

    /**
     * Result dialog for the statuses that showEntrustResult routes here. Empty wtsl or cjsl leaves
     * both restAmount and the tip blank. Otherwise restAmount is DecimalUtil.subtract(wtsl, cjsl),
     * and the tip is the all-complete text when mWtztbz is "6" or the detail text formatted with
     * restAmount and cjsl, so a "5" gets the detail text.
     */
    private fun showQueryStatusSucDialog(wtsl: String?, cjsl: String?, item: DailyEntrust?) {
        val entrust = item ?: return
        TradeLog.logDebug(TAG, "showQueryEntrustStatusSucDialog:" + item.toString())
        val bRevokeBuy = TradeRule.isAEntrustBuy(entrust.mMmlb)
        var restAmount = ""
        var bottomTipsTvString = ""
        if (TextUtils.isEmpty(wtsl) || TextUtils.isEmpty(cjsl)) {
            restAmount = ""
            bottomTipsTvString = ""
        } else {
            // An exception from subtract or from the formatting blanks only the tip; restAmount
            // keeps what subtract returned, or stays empty if subtract threw.
            try {
                restAmount = DecimalUtil.subtract(wtsl, cjsl)
                if ("6" == entrust.mWtztbz) {
                    bottomTipsTvString =
                        StringResourceUtil.getString(R.string.a_revoke_result_dialog_content_all_complete)
                } else {
                    bottomTipsTvString = StringResourceUtil.getFormattedString(
                        R.string.a_revoke_result_dialog_content_detail,
                        restAmount,
                        cjsl
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                bottomTipsTvString = ""
            }
        }
        val dialogView = View.inflate(mActivity, R.layout.dialog_revoke_result_suc, null)
        val bottomTipsTv = dialogView.findViewById(R.id.bottom_tips_tv) as TextView
        bottomTipsTv.text = Html.fromHtml(bottomTipsTvString)

        // The positive label and the jump target follow isAEntrustBuy(mMmlb). Both buttons call
        // refresh, and only the positive one jumps, passing restAmount as the stock count.
        val dialog =
            DialogUtils.createViewDialog(mActivity, StringResourceUtil.getString(R.string.a_revoke_result_dialog_title),
                dialogView,
                if (bRevokeBuy) StringResourceUtil.getString(R.string.a_revoke_result_dialog_right_btn_buy) else StringResourceUtil.getString(
                    R.string.a_revoke_result_dialog_right_btn_sell
                ),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        TradeLog.logDebug(TAG, "showQueryEntrustStatusSucDialog:onClick confirm")
                        dialog.dismiss()
                        refresh()
                        jumpToStockBuyOrSell(bRevokeBuy, entrust, restAmount)
                    }
                },
                StringResourceUtil.getString(R.string.a_revoke_result_dialog_left_btn),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        TradeLog.logDebug(TAG, "showQueryEntrustStatusSucDialog:onClick cancel")
                        dialog.dismiss()
                        refresh()
                    }
                })
        DialogUtils.showDialogSafely(mActivity, dialog)
    }

    /**
     * Used for every other mWtztbz. It shows mWtzt in a formatted message with an empty title, and
     * it jumps with an empty stock count because no remaining amount is worked out here.
     */
    private fun showOtherQueryStatusSucDialog(item: DailyEntrust?) {
        val entrust = item ?: return
        TradeLog.logDebug(TAG, "showOtherQueryEntrustStatusSucDialog:" + item.toString())
        val bRevokeBuy = TradeRule.isAEntrustBuy(entrust.mMmlb)
        val contentStr =
            StringResourceUtil.getFormattedString(R.string.a_revoke_result_dialog_content_detail_neither_all_nor_part, entrust.mWtzt)
        val dialog = DialogUtils.createMessageDialogGravityTwo(
            mActivity,
            "",
            contentStr,
            Gravity.LEFT,
            if (bRevokeBuy) StringResourceUtil.getString(R.string.a_revoke_result_dialog_right_btn_buy) else StringResourceUtil.getString(
                R.string.a_revoke_result_dialog_right_btn_sell
            ),
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    TradeLog.logDebug(TAG, "showOtherQueryEntrustStatusSucDialog:onClick confirm")
                    dialog.dismiss()
                    refresh()
                    jumpToStockBuyOrSell(bRevokeBuy, entrust, "")
                }
            },
            StringResourceUtil.getString(R.string.a_revoke_result_dialog_left_btn),
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    TradeLog.logDebug(TAG, "showOtherQueryEntrustStatusSucDialog:onClick cancel")
                    dialog.dismiss()
                    refresh()
                }
            })
        DialogUtils.showDialogSafely(mActivity, dialog)
    }

    /**
     * The negative side gets empty text and no listener; the positive button dismisses the dialog
     * and calls refresh.
     */
    private fun showQueryStatusFailDialog() {
        TradeLog.logDebug(TAG, "showQueryEntrustStatusFailDialog:")
        val dialogView = View.inflate(mActivity, R.layout.dialog_revoke_result_fail, null)
        val bottomTipsTv = dialogView.findViewById(R.id.bottom_tips_tv) as TextView
        bottomTipsTv.text = mActivity.getString(R.string.a_revoke_result_fail_dialog_content)
        val dialog =
            DialogUtils.createViewDialog(mActivity,
                mActivity.getString(R.string.a_revoke_result_fail_dialog_title),
                dialogView,
                mActivity.getString(R.string.a_revoke_result_fail_dialog_bottom_btn),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        TradeLog.logDebug(TAG, "showQueryEntrustStatusFailDialog:onClick confirm")
                        dialog.dismiss()
                        refresh()
                    }
                },
                "",
                null)
        DialogUtils.showDialogSafely(mActivity, dialog)
    }

    /**
     * Builds the quick-trade URI. Code and market come from StockDataBaseHelper's best match for
     * mZqmc/mZqdm when that match is non-empty, and otherwise fall back to mZqdm and
     * TradeRule.getQuoteMarket. A null item does nothing.
     */
    private fun jumpToStockBuyOrSell(
        buy: Boolean,
        currentItem: DailyEntrust?,
        restAmount: String
    ) {
        TradeLog.logDebug(TAG, buy.toString() + ">>>>>>>>jumpToStockBuyOrSell>>>>>>>>" + restAmount)
        if (currentItem != null) {
            val matchName =
                StockDataBaseHelper.getBestMatchStockName(currentItem.mZqmc, currentItem.mZqdm)
            var stockCode = currentItem.mZqdm
            var quoteMarket = TradeRule.getQuoteMarket(currentItem.mZqdm)
            if (!TextUtils.isEmpty(matchName)) {
                stockCode = StockMarketUtil.getDisplayCode(matchName)
                quoteMarket = StockMarketUtil.getMarket(matchName)
            }
            // tab_position is "0" for buy and "1" for sell; stock_count carries restAmount, which
            // may be empty.
            var uriBuilder =
                Uri.parse("dfcft://quicktrade").buildUpon()
                    .appendQueryParameter("stock_code", stockCode)
                    .appendQueryParameter("stock_name", currentItem.mZqmc)
                    .appendQueryParameter("stock_market", quoteMarket)
                    .appendQueryParameter("tab_position", if (buy) "0" else "1")
                    .appendQueryParameter("stock_count", restAmount)
            // A sell jump also carries the entrust's market and holder code
            if (!buy) {
                uriBuilder =
                    uriBuilder.appendQueryParameter("MIDGATE_MARKET", currentItem.mMarket)
                        .appendQueryParameter("MIDGATE_GDDM", currentItem.mGddm)
            }
            val uri = uriBuilder.build()
            // The URI is handled only when CustomURL.canHandle accepts it; otherwise no jump
            // happens.
            if (CustomURL.canHandle(uri.toString())) {
                CustomURL.handle(uri.toString())
            }
        }
    }

    /**
     * Returns early if the activity is finishing. Otherwise, in both flows, the item replaces the
     * dataList entry at currentIndex and the switch buttons are updated; result dialogs appear
     * only in the confirm-then-operate flow, and not after the user closed the loading dialog.
     */
    override fun showEntrustResult(wtsl: String, cjsl: String, item: DailyEntrust) {
        if (mActivity.isFinishing()) {
            return;
        }
        dataList?.set(currentIndex, item)
        updateSwitchButtons()
        if (!mNormalRevoke) {
            if (!mInnormalRevokeCancelling) {
                hideLoadingDialog()
                // A status flag of "5" or "6" leads to the dialog with the remaining amount; any
                // other value, null included, leads to the generic dialog.
                if ("5" == item.mWtztbz || "6" == item.mWtztbz)
                {
                    showQueryStatusSucDialog(wtsl, cjsl, item)
                } else {
                    showOtherQueryStatusSucDialog(item);
                }
            } else {
                // Example: the user taps close, so the flag is true; when the result arrives
                // nothing is shown, the flag goes back to false and mNormalRevoke to true, ready
                // for the next revoke.
                mInnormalRevokeCancelling = false;
            }
            mNormalRevoke = true
        }
    }

    /**
     * Uses the same gating as showEntrustResult but shows the failure dialog; the plain flow makes
     * no use of this callback.
     */
    override fun showListError(msg: String) {
        if (mActivity.isFinishing()) {
            return;
        }
        if (!mNormalRevoke) {
            if (!mInnormalRevokeCancelling) {
                hideLoadingDialog()
                showQueryStatusFailDialog();
            } else {
                mInnormalRevokeCancelling = false;
            }
            mNormalRevoke = true
        }
    }

    /**
     * Logged as the revoke start. The plain flow shows the generic progress dialog, and the
     * confirm-then-operate flow shows the loading dialog from loadArguments.
     */
    override fun showEmpty() {
        TradeLog.logDebug(TAG, "revokeStart,mNormalRevoke=" + mNormalRevoke)
        if (mNormalRevoke) {
            showProgressDialog(R.string.dlg_progress_revoking)
        } else {
            loadArguments()
        }
    }

    /**
     * Logged as revoke success. If the list is non-empty, both flows query the status of the first
     * entrust by mWtbh: the plain flow after the toast is dismissed, the other after a 1000 ms
     * delay without hiding the loading dialog.
     */
    override fun showRevokeList(
        revokeResults: MutableList<RevokeResult>?,
        entrusts: MutableList<DailyEntrustC>?,
        msg: String?
    ) {
        TradeLog.logDebug(TAG, "revokeSuc,mNormalRevoke=" + mNormalRevoke)
        if (mNormalRevoke) {
            hideProgressDialog()
            showToastDialog(msg, object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface) {
                    TradeLog.logDebug(TAG, "revokeSuc,onDismiss")
                    if (entrusts?.size ?: 0 > 0) {
                        presenter?.queryEntrustStatus(entrusts!![0].mWtbh)
                    }
                }
            }, true)
        } else {
            // mNormalRevoke is not reset here; it stays false, so the later status callbacks still
            // run the loading-dialog handling.
            mainHandler.postDelayed(object : Runnable {
                override fun run() {
                    if (entrusts?.size ?: 0 > 0) {
                        presenter?.queryEntrustStatus(entrusts!![0].mWtbh)
                    }
                }
            }, 1000);
        }
    }

    /**
     * Logged as revoke failure. Every branch still queries the first entrust's status when the
     * list is non-empty; the branches differ only in which dialog is hidden and whether a toast
     * comes first.
     */
    override fun showEntrustList(entrusts: MutableList<DailyEntrustC>?, msg: String) {
        TradeLog.logDebug(
            TAG,
            "revokeFail,mNormalRevoke=" + mNormalRevoke + ",mInnormalRevokeCancelling=" + mInnormalRevokeCancelling
        )
        if (mNormalRevoke) {
            hideProgressDialog()
            showToastDialog(msg, object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface) {
                    TradeLog.logDebug(TAG, "revokeFail,onDismiss1")
                    if (entrusts?.size ?: 0 > 0) {
                        presenter?.queryEntrustStatus(entrusts!![0].mWtbh)
                    }
                }
            }, true)
        } else {
            // If the user closed the loading dialog, no toast is shown; the query runs at once and
            // the close flag is cleared.
            if (!mInnormalRevokeCancelling) {
                hideLoadingDialog()
                showToastDialog(msg, object : DialogInterface.OnDismissListener {
                    override fun onDismiss(dialog: DialogInterface) {
                        TradeLog.logDebug(TAG, "revokeFail,onDismiss2")
                        if (entrusts?.size ?: 0 > 0) {
                            presenter?.queryEntrustStatus(entrusts!![0].mWtbh)
                        }
                    }
                }, true)
            } else {
                if (entrusts?.size ?: 0 > 0) {
                    presenter?.queryEntrustStatus(entrusts!![0].mWtbh)
                }
                mInnormalRevokeCancelling = false
            }
            // Because of this reset, a status result that arrives afterwards is handled as the
            // plain flow: showEntrustResult only updates the list and opens no result dialog.
            mNormalRevoke = true
        }
    }

    /**
     * Handled the same way as showEntrustList.
     */
    override fun appendEntrustList(entrusts: MutableList<DailyEntrustC>?, msg: String) {
        showEntrustList(entrusts, msg);
    }

    override fun hideEmpty() {

    }
}
