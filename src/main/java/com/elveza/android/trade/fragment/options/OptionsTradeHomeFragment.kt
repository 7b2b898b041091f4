/*
 * Builds the options trading home screen from fragment_option_home_entry. It styles the title bar
 * with a centred main title and a back action, then places OptionTradeEntryFragment in the content
 * area. When that child reports a non-empty display name, the title bar switches to the reported
 * prefix plus a subtitle, and the title is recentred horizontally only.
 */
package com.elveza.android.trade.fragment.options

import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import com.elveza.android.trade.R
import com.elveza.android.trade.fragment.TradeBaseFragment
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle
import skin.lib.SkinManager

class OptionsTradeHomeFragment : TradeBaseFragment() {



    override fun getLayoutId(): Int {
        return R.layout.fragment_option_home_entry
    }

    override fun initViewLastChance() {
        super.initViewLastChance()

        view!!.findViewById<EMTitleBarWithSubTitle>(R.id.layout_titlebar).setBackgroundColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_43))
        val titleBar = view!!.findViewById<EMTitleBarWithSubTitle>(R.id.layout_titlebar)
        val mainTitle = titleBar.mainTitleCtv
        mainTitle.setText(R.string.options_display_name_common_prefix)
        // Fresh wrap-content params centre the main title in the bar while no subtitle is shown.
        val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        mainTitle.layoutParams = layoutParams
        mainTitle.visibility = View.VISIBLE
        view!!.findViewById<EMTitleBarWithSubTitle>(R.id.layout_titlebar).setLeftCtvOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Skips the back call once the activity is already finishing.
                if (!mActivity.isFinishing)
                    mActivity.onBackPressed()
            }
        })


        // The child is tagged with its class's simple name. The listener below is attached only if
        // the returned fragment really is an OptionTradeEntryFragment.
        val fragment = showOrCreateFragment(R.id.content,
                OptionTradeEntryFragment::class.java, OptionTradeEntryFragment::class.java.simpleName)
        if (fragment is OptionTradeEntryFragment) {
            (fragment).setDisplayNameListener(object : OptionTradeEntryFragment.DisplayNameListener{
                override fun onDisplayNameChanged(prefix: String?, displayName: String?) {
                    // A null or empty display name leaves the title exactly as set above.
                    if (!TextUtils.isEmpty(displayName)) {
                        // the view may already be gone when the name arrives
                        if (view?.findViewById<View>(R.id.layout_titlebar) != null) {
                            val titleBar = view!!.findViewById<EMTitleBarWithSubTitle>(R.id.layout_titlebar)
                            val mainTitle = titleBar.mainTitleCtv
                            val layoutParams = RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                            // Switches from centre-in-parent to horizontal centring only, once the
                            // prefix and the subtitle are both shown.
                            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                            mainTitle.layoutParams = layoutParams
                            // setTitleText returns the title bar, so the subtitle is set on the
                            // same bar in one chain.
                            view!!.findViewById<EMTitleBarWithSubTitle>(R.id.layout_titlebar).setTitleText(prefix)
                                    .setSubTitleText(displayName)
                        }
                    }
                }
            })
        }
    }






}
