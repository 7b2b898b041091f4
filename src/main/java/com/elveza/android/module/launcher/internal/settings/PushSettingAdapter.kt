/*
 * Shows a RecyclerView list of push-notification settings built from a list of PushSettingItem.
 * Each item's type picks both its view and how it is bound: switch rows, group headers, dividers,
 * and a row showing whether the system allows this app's notifications. Switch toggles go through
 * SwitchDelegate, which routes them by trade id and key to a local preference write, a server
 * upload, a push-registration update or a trade-config change. Each item's isSwitchOn is the
 * shared state: handlers update it only when the change goes through, and otherwise call
 * notifyDataSetChanged, so rebinding puts the switch back to its stored value.
 */
package com.elveza.android.module.launcher.internal.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.NotificationManagerCompat
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import retrofit2.Call
import retrofit2.Response

import com.elveza.account.AccountManager
import com.elveza.android.berlin.R
import com.elveza.android.lib.modules.ModuleRouter as ModuleManager
import com.elveza.android.lib.router.Router
import com.elveza.android.logevent.LogEventTracker
import com.elveza.android.module.launcher.internal.push.LauncherPushHelper
import com.elveza.android.network.connect.EMCallback
import com.elveza.android.push.PushFlag
import com.elveza.android.push.PushManager
import com.elveza.android.push.sdk.api.DingPanServiceImpl
import com.elveza.android.push.sdk.bean.DingPanResponse
import com.elveza.android.router.RouteCallback
import com.elveza.android.trade.callback.TradeConfig
import com.elveza.android.ui.UISwitch
import com.elveza.android.ui.view.SettingItemSingleLineView
import com.elveza.android.util.ActivityLauncher
import com.elveza.android.util.CustomURL
import com.elveza.android.util.EMToast
import com.elveza.android.util.PrefsHelper
import com.elveza.cloudsync.CloudSyncManager

import skin.lib.SkinManager

/**
 * 推送设置列表适配器。
 */
class PushSettingAdapter(
    val context: Context,
    private val items: List<PushSettingItem>
) : RecyclerView.Adapter<PushSettingViewHolder>() {

    /**
     * Type 0 builds a SettingItemSingleLineView in code instead of inflating a layout, which
     * bindSwitchItem relies on through its cast; every other type is inflated from getLayoutRes,
     * which throws for an unknown type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PushSettingViewHolder {
        val view: View = if (viewType == 0) {
            SettingItemSingleLineView(parent.context)
        } else {
            LayoutInflater.from(parent.context).inflate(getLayoutRes(viewType), parent, false)
        }
        return PushSettingViewHolder(view)
    }

    /**
     * Type 2 (divider) matches no branch and has nothing to bind.
     */
    override fun onBindViewHolder(holder: PushSettingViewHolder, position: Int) {
        val item = items[position]
        when (item.type) {
            0 -> bindSwitchItem(holder, item)
            1 -> bindGroupItem(holder, item)
            3 -> bindNotifyStatus(holder)
        }
    }

    override fun getItemCount(): Int = items.size
    /**
     * The item's type is passed through unchanged, so it must be 0 to 3 or onCreateViewHolder
     * throws for the inflated types.
     */
    override fun getItemViewType(position: Int): Int = items[position].type

    private fun getLayoutRes(viewType: Int): Int = when (viewType) {
        0 -> R.layout.item_push_setting
        1 -> R.layout.item_push_setting_group
        2 -> R.layout.item_push_setting_divider
        3 -> R.layout.item_push_setting_notify_status
        else -> throw IllegalArgumentException("Invalid view type $viewType")
    }

    private fun bindSwitchItem(holder: PushSettingViewHolder, item: PushSettingItem) {
        // The row is skipped without error if its view is not the single-line setting view.
        val view = holder.itemView as? SettingItemSingleLineView ?: return
        view.setLeftText(item.title)
        view.showIcon(false)
        view.showUISwitch(true)
        view.showArrow(false)
        // The switch is set from the item on every bind, which is what lets notifyDataSetChanged
        // undo a rejected toggle.
        view.uiSwitch.setSwitchState(item.isSwitchOn)
        // A new delegate on each bind ties the recycled view to the item now shown in it.
        view.uiSwitch.setOnUISwitchDelegate(SwitchDelegate(view, this, item))
    }

    private fun bindGroupItem(holder: PushSettingViewHolder, item: PushSettingItem) {
        val groupName = holder.itemView.findViewById<TextView>(R.id.groupName)
        groupName.text = item.title
    }

    private fun bindNotifyStatus(holder: PushSettingViewHolder) {
        // The system setting is read on every bind, so a later rebind shows the current permission
        // state.
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        val areNotificationEnable: Boolean = notificationManagerCompat.areNotificationsEnabled()
        if (areNotificationEnable) {
            (holder.itemView.findViewById<View>(R.id.notifyStatus) as TextView).text = "已开启"
            (holder.itemView.findViewById<View>(R.id.notifyCloseTips) as TextView).visibility = View.GONE
        } else {
            (holder.itemView.findViewById<View>(R.id.notifyStatus) as TextView).text = "未开启"
            (holder.itemView.findViewById<View>(R.id.notifyCloseTips) as TextView).visibility = View.VISIBLE

            val string = context.getText(R.string.push_notify_close_tips)
            val ssb = SpannableStringBuilder(string)

            val color = SkinManager.getInstance().getColor(R.color.em_skin_color_3)
            // Only this phrase is made clickable; if the resource text lacks it, the tips stay
            // plain text.
            val index = string.indexOf("前往开启")

            if (index >= 0) {
                // The span runs from index to index + 4, which covers exactly the four characters
                // of the searched phrase.
                ssb.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // Opens this app's details page in system settings, where its
                        // notifications can be turned on.
                        val uri = Uri.parse("package:${context.packageName}")
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri).also {
                            context.startActivity(it)
                        }
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = color
                        // Keeps the skin colour but drops the default link underline.
                        ds.isUnderlineText = false
                    }
                }, index, index + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            val tips = holder.itemView.findViewById<TextView>(R.id.notifyCloseTips)
            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            tips.movementMethod = LinkMovementMethod.getInstance()
            tips.text = ssb
        }
    }

    /**
     * 打开/关闭 新股申购 通知
     */
    private fun setIpoNotification(checked: Boolean) {
        // Stored only on the device; this switch makes no server call.
        PrefsHelper.putBoolean("notification_ipo", checked)
        LogEventTracker.trackEventWithContent(context, "more.tuisong.yjdx", checked.toString())
    }

    /**
     * 开关状态变化处理
     */
    private fun onSwitchChanged(uis: UISwitch, item: PushSettingItem, checked: Boolean) {
        LogEventTracker.trackEventWithContent(context, item.key, checked.toString())
        // For a guest the switch is rolled back at once; the login callback uploads the original
        // choice only if the user is logged in when it runs.
        if (item.needLogin && !AccountManager.isLogin()) {
            // 需要登录
            // 设置开关回滚
            uis.updateSwitchState(!checked)

            //    跳转到登录
            Router.newBuilder("account", "login")
                    .putParam("callback", object : RouteCallback {
                        override fun callBack(bundle: Bundle?) {
                            if (AccountManager.isLogin()) {
                                uploadDingPanSwitch(item, checked)
                            }
                        }
                    })
                    .navigate(context)
        } else {
            uploadDingPanSwitch(item, checked)
        }
    }

    /**
     * 上传盯盘设置开关设置到服务器
     */
    private fun uploadDingPanSwitch(item: PushSettingItem, checked: Boolean) {
        // Sends a nested map such as zndp → {xsjj → true} when the xsjj switch is turned on.
        val jsonData = mapOf("zndp" to mapOf(item.key to checked))
        DingPanServiceImpl.getInstance().updateDingPanSettings(AccountManager.mUser.uid, jsonData,
                object : EMCallback<DingPanResponse>() {
                    override fun onSuccess(call: Call<DingPanResponse>?, response: Response<DingPanResponse>?) {
                        // State and the per-user preference, keyed by uid + key, change only after
                        // the server call succeeds.
                        item.isSwitchOn = checked
                        PrefsHelper.putBoolean(AccountManager.mUser.uid + item.key, item.isSwitchOn)
                        notifyDataSetChanged()
                    }

                    override fun onFail(call: Call<DingPanResponse>?, e: Throwable?) {
                        // item.isSwitchOn was left unchanged, so rebinding returns the switch to
                        // its previous position.
                        notifyDataSetChanged()

                        EMToast.show("设置失败，请稍后重试")
                    }
                })
    }

    /**
     * 推送开关生效
     */
    private fun applyPushSwitch(item: PushSettingItem, isChecked: Boolean) {
        // Rebinding the untouched item reverts the toggle; unlike onSwitchChanged, the change is
        // not applied again after login.
        if (item.needLogin && !AccountManager.isLogin()) {

            notifyDataSetChanged()
            // 跳转到登录
            Router.newBuilder("account", "login").navigate(context)
            return
        }

        item.isSwitchOn = isChecked
        // The flag is stored under the user's uid, and the push registration is then rebuilt from
        // the user so the push service gets the new settings.
        PushFlag.setFlag(AccountManager.mUser.uid, item.key, isChecked)

        PushManager.updateRegistration(LauncherPushHelper.buildPushInfo(AccountManager.mUser))

        LogEventTracker.trackClickLegacy(context, if (isChecked) item.logEventOn else item.logEventOff)
    }

    /**
     * 快速交易 开关设置
     */
    private fun applyTradeSwitch(item: PushSettingItem, isChecked: Boolean) {
        // 检查登录状态
        val service = ModuleManager.getService(TradeConfig::class.java)
        // Without a ready trade service the toggle is reverted by rebinding and the quick-trade
        // login URL is opened instead.
        if (!service.isReady) {
            // 未登录快速交易，直接到登录界面
            notifyDataSetChanged()
            ActivityLauncher.openUrl(context, CustomURL.QuickTradeLogin.urlPattern)
            return
        }

        item.isSwitchOn = isChecked
        // Passes 1 for on and 0 for off for this item's trade id.
        ModuleManager.getService(TradeConfig::class.java).setColors(item.tradeAItemId, if (isChecked) 1 else 0)

        // The value is keyed by the item's title and written synchronously with commit.
        context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit()
                .putBoolean(item.title, isChecked)
                .commit()

        LogEventTracker.trackClickLegacy(context, if (isChecked) item.logEventOn else item.logEventOff)
    }

    private class SwitchDelegate(
        private val view: SettingItemSingleLineView,
        private val adapter: PushSettingAdapter,
        private val item : PushSettingItem
    ) : UISwitch.SwitchDelegate {
        /**
         * Order matters: a positive tradeAItemId wins over any key, then the IPO key, then xsjj,
         * and any other key is handled as a plain push flag. Every branch except the trade one
         * shows the push intro first.
         */
        override fun onUISwitchDelegate(isChecked: Boolean) {
            // 快速交易推送设置
            if (item.tradeAItemId > 0) {
                adapter.applyTradeSwitch(item, isChecked)
            } else if ("notification_ipo" == item.key) {
                CloudSyncManager.getInstance().showPushIntro()
                adapter.setIpoNotification(isChecked)
                // The IPO branch updates item state right away because its handler has no failure
                // path.
                item.isSwitchOn = isChecked
            } else if ("xsjj" == item.key) {
                CloudSyncManager.getInstance().showPushIntro()
                adapter.onSwitchChanged(view.uiSwitch, item, isChecked)
            } else {
                CloudSyncManager.getInstance().showPushIntro()
                adapter.applyPushSwitch(item, isChecked)
            }
        }
    }
}
