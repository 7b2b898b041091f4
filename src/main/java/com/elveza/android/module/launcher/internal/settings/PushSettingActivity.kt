/*
 * Shows a list of push-notification switches parsed from a JSON config. Each switch state is
 * filled from local preferences and push flags, and trade switches are also updated from a
 * push-manager callback. onCreate parses the config into items, removing some entries outside QA,
 * then attaches the adapter and may show a cloud-sync recovery tip. onResume reloads switch states
 * into the same item objects the adapter was given and redraws once trade values arrive. Only
 * items of type 0 get a switch state, and items must be set in onCreate before onResume reads
 * them.
 */
package com.elveza.android.module.launcher.internal.settings

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import com.elveza.account.AccountManager
import com.elveza.android.base.BaseActivity
import com.elveza.android.berlin.R
import com.elveza.android.logevent.LogEventTracker
import com.elveza.android.lib.modules.ModuleRouter as ModuleManager
import com.elveza.android.module.launcher.internal.push.LauncherPushManager
import com.elveza.android.push.PushFlag
import com.elveza.android.push.PushSwitchListener
import com.elveza.android.trade.callback.TradeConfig
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration
import com.elveza.android.ui.titlebar.EMTitleBar
import com.elveza.android.util.JsonUtil
import com.elveza.android.util.PrefsHelper
import com.elveza.android.util.ScreenUtils
import com.elveza.cloudsync.CloudSyncManager
import com.elveza.config.AllAppConfig
import com.elveza.config.CloudSyncConfig
import com.elveza.config.QAConfig
import com.elveza.android.util.CustomURL
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class PushSettingActivity : BaseActivity() {

    private lateinit var items: List<PushSettingItem>
    private lateinit var adapter: PushSettingAdapter

    /**
     * The subclass captures the full List<PushSettingItem> type, so parsing keeps the element
     * type, which a plain List class would lose to erasure.
     */
    class PushSettingTypeToken : TypeToken<List<PushSettingItem>>()

    /**
     * Tapping the tip body hides it, then opens the cloud-sync recovery link; it logs the same
     * event key as the close button.
     */
    class CloudSyncTipListener(private val tipView: View) : View.OnClickListener {
        override fun onClick(view: View) {
            tipView.visibility = View.GONE
            CustomURL.handle(CustomURL.CloudSyncRecovery.getUrlPattern())
            LogEventTracker.trackViewEvent(view, "sz.tsxz")
        }
    }

    /**
     * Used for the close icon inside the tip; it only hides the tip and logs.
     */
    class CloseTipListener(private val tipView: View) : View.OnClickListener {
        override fun onClick(view: View) {
            tipView.visibility = View.GONE
            LogEventTracker.trackViewEvent(view, "sz.tsxz")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_push_setting)

        findViewById<EMTitleBar>(R.id.pushSettingTitleBar).setLeftCtvOnClickListener { finish() }
        findViewById<EMTitleBar>(R.id.pushSettingTitleBar).setTitleText("推送设置")

        val typeToken = PushSettingTypeToken()
        val listType: Type = typeToken.type
        // In QA mode the parsed config is used as is, with every entry kept.
        if (QAConfig.isQAOn.get()) {
            items = JsonUtil.fromJson(AllAppConfig.pushSettingConfig.get(), listType)
        } else {
            // Outside QA, drop the interactive-message and Q&A entries and the title right before the interactive-message entry
            val tempConfig: List<PushSettingItem> = JsonUtil.fromJson(AllAppConfig.pushSettingConfig.get(), listType)
            // Filters a mutable copy; positions for indexOf below come from that filtered copy.
            tempConfig.toMutableList().let { temp ->
                var iterator = temp.iterator()
                // Stays -1 unless an interactive-message entry is found; a later match would
                // overwrite an earlier one.
                var index = -1
                while (iterator.hasNext()) {
                    var pushSettingItem = iterator.next()
                    if (TextUtils.equals("互动消息", pushSettingItem.title)) {
                        // Position comes from the filtered list: an entry at 3 gives index 2,
                        // the entry just before it.
                        index = temp.indexOf(pushSettingItem) - 1
                        // Removing through the iterator keeps the loop valid; calling temp.remove
                        // here would make the next iterator call throw
                        // ConcurrentModificationException.
                        iterator.remove()
                    }else if (TextUtils.equals("问答推送", pushSettingItem.title)) {
                        iterator.remove()
                    }
                }
                // Rejects -1, from no match or a first-position match; only a type 2
                // entry is dropped.
                if (index >= 0 && index < temp.size && temp[index].type == 2) {
                    // Trace: [A(type 2), 互动消息, 问答推送, B] gives index 0 and shrinks to [A, B] after
                    // the loop; A is type 2, so the result is [B].
                    temp.removeAt(index)
                }
                items = temp
            }
        }

        findViewById<RecyclerView>(R.id.pushSettingList).apply {
            layoutManager = LinearLayoutManager(this@PushSettingActivity, RecyclerView.VERTICAL, false)
        }
        findViewById<RecyclerView>(R.id.pushSettingList).addItemDecoration(ListDividerDecoration().apply {
            setDividerColorRes(R.color.em_skin_color_10)
            setPadding(ScreenUtils.dpToPx(12f), ScreenUtils.dpToPx(12f))
        })
        // The adapter receives the same list, whose item objects refreshSwitches later changes in
        // place before calling notifyDataSetChanged.
        adapter = PushSettingAdapter(this@PushSettingActivity, items)
        findViewById<RecyclerView>(R.id.pushSettingList).adapter = adapter

        showCloudSyncTip()
    }

    /**
     * Runs on every return to this screen, so states changed elsewhere are read again.
     */
    override fun onResume() {
        super.onResume()
        if (adapter != null) {
            refreshSwitches()
        }
    }

    /**
     * States come from local storage first; the push manager's callback then overwrites trade
     * switches whenever the listener is called.
     */
    private fun refreshSwitches() {
        loadSwitchStates()

        LauncherPushManager.getInstance().run {
            this.handlePush(this@PushSettingActivity, object : PushSwitchListener {
                override fun onSwitchesChanged(configMap: MutableMap<Int, Boolean>) {
                    // Only trade switches (type 0 with a positive tradeAItemId) are matched, keyed
                    // by that id; an item with id 5 reads configMap[5].
                    val tradeSwitches = items.filter { it.type == 0 && it.tradeAItemId > 0 }
                    for (item in tradeSwitches) {
                        val on = configMap[item.tradeAItemId]
                        // An id missing from the map keeps the value loadSwitchStates set.
                        if (on != null) {
                            item.switchOn = on
                        }
                    }
                    adapter.notifyDataSetChanged()
                }
            })
        }
    }

    private fun showCloudSyncTip() {
        if (CloudSyncManager.getInstance().shouldShowRecoverTip()) {
            // A ViewStub can inflate only once; this method is called only from onCreate.
            val toggleView = findViewById<ViewStub>(R.id.stub_cloudsync_tip).inflate()
            LogEventTracker.trackViewEvent(toggleView, "sz.tsxz")
            val textView = toggleView.findViewById<TextView>(R.id.tv_tip)
            textView.text = CloudSyncConfig.downloadBakTip.get()
            toggleView.setOnClickListener(CloudSyncTipListener(toggleView))
            val closeView = toggleView.findViewById<ImageView>(R.id.iv_close)
            closeView.setOnClickListener(CloseTipListener(toggleView))
        }
    }

    /**
     * Each type 0 item takes its state from one source, checked in order: a positive tradeAItemId,
     * the key notification_ipo, the key xsjj, then a per-user push flag.
     */
    private fun loadSwitchStates() {
        val sharedPreferences = getSharedPreferences("eastmoney", Context.MODE_PRIVATE)
        val tradeEnabled = isTradeEnabled()

        for (item in items) {
            if (item.type == 0) {
                if (item.tradeAItemId > 0) {
                    // Keyed by the item title and defaulting to on; the switch shows on only if
                    // trade is also enabled, so a stored true with trade neither ready nor
                    // initialized shows off.
                    val localStatus = sharedPreferences.getBoolean(item.title, true)
                    item.switchOn = tradeEnabled && localStatus
                } else if ("notification_ipo" == item.key) {
                    item.switchOn = PrefsHelper.getBoolean("notification_ipo", true)
                } else if ("xsjj" == item.key) {
                    // Login-required items show off for a logged-out user; otherwise the value is
                    // stored under user id plus key, defaulting to on.
                    item.switchOn = if (item.needLogin && !AccountManager.isLoggedIn()) false
                    else PrefsHelper.getBoolean(AccountManager.mUser.uid + item.key, true)
                } else {
                    // Same login rule; the state comes from the push flag for this user and key.
                    item.switchOn = if (item.needLogin && !AccountManager.isLoggedIn()) false
                    else PushFlag.isFlagEnabled(AccountManager.mUser.uid, item.key)
                }
            }
        }
    }

    /**
     * Either flag alone counts as enabled: ready false with initialized true returns true.
     */
    private fun isTradeEnabled(): Boolean {
        val ready = ModuleManager.getService(TradeConfig::class.java).isReady
        val initialized = ModuleManager.getService(TradeConfig::class.java).isInitialized
        return ready || initialized
    }
}
