/*
 * Hosts one trade settings screen, chosen by a SETTING_TYPE passed in the launching intent under
 * extraKey. The matching fragment is added into trade_container, tagged with its class's simple
 * name. On back, the activity finishes while the fragment manager holds exactly one fragment;
 * otherwise the event goes to the default key handling.
 */
package com.elveza.android.trade.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.KeyEvent
import com.elveza.android.base.BaseActivity
import com.elveza.android.trade.R
import com.elveza.android.trade.fragment.TradeSetFragment
import com.elveza.android.trade.fragment.TradeSettingsFragment
import com.elveza.android.trade.fragment.credit.CreditSettingFragment
import com.elveza.android.trade.fragment.ggt.GGTTradeSettingsFragment
import com.elveza.android.trade.fragment.options.OptionsTradeSettingsFragment
import com.elveza.android.util.FragmentUtils

class TradeSettingsFrameActivity : BaseActivity() {

    enum class SETTING_TYPE {
        A, //沪深
        GGT, //港美股通
        RZRQ,  //融资融券
        OPTIONS,  //期权
        DEFAULT //默认
    }

    companion object {
        /**
         * Callers use this key when putting the SETTING_TYPE extra. The setter is private, so only
         * this class can change the key.
         */
        var extraKey = "type_k"
            get() = field
            private set
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trade_settings_frame)
        // The intent may be null. A missing extra, or one that is not a SETTING_TYPE, falls back
        // to DEFAULT, so onCreate always shows some settings fragment.
        val type = intent?.getSerializableExtra(extraKey)
        showSettingsFragment(if (type is SETTING_TYPE) type else SETTING_TYPE.DEFAULT)
    }

    /**
     * Each enum value maps to exactly one fragment class, and DEFAULT shows TradeSetFragment. The
     * null guard covers callers other than onCreate, which never passes null.
     */
    private fun showSettingsFragment(settingType: SETTING_TYPE?) {
        if (null === settingType) {
            return
        }
        when (settingType) {
            SETTING_TYPE.A -> {
                showFragment(TradeSettingsFragment::class.java, null)
            }
            SETTING_TYPE.GGT -> {
                showFragment(GGTTradeSettingsFragment::class.java, null)
            }
            SETTING_TYPE.RZRQ -> {
                showFragment(CreditSettingFragment::class.java, null)
            }
            SETTING_TYPE.OPTIONS -> {
                showFragment(OptionsTradeSettingsFragment::class.java, null)
            }
            SETTING_TYPE.DEFAULT -> {
                showFragment(TradeSetFragment::class.java, null)
            }
        }
    }

    /**
     * If the added fragment already has arguments, the given bundle is merged into them; otherwise
     * the bundle becomes its arguments.
     */
    private fun showFragment(c: Class<out Fragment>, bundle: Bundle?) {
        val itemFragment = FragmentUtils.addFragment(supportFragmentManager, R.id.trade_container, c, c.simpleName, -1, -1,
                true)
        val arguments = itemFragment.arguments
        if (arguments == null) {
            itemFragment.arguments = bundle
        } else {
            arguments.putAll(bundle)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val fm = supportFragmentManager
            val fragmentList = fm.fragments
            // fragments lists every fragment the manager holds. When it holds exactly one, back
            // closes the activity; when it holds more, the key event goes to the superclass.
            if (fragmentList!!.size == 1) {
                this.finish()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

}
