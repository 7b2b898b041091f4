/*
 * Test screen that loads ads for the "app_news" position into a LinearLayout. AdLoader is started
 * in onCreate and stopped in onDestroy, so its work lasts only as long as the activity.
 */
package com.elveza.android.ad.fund.test

import android.os.Bundle
import android.widget.LinearLayout
import com.elveza.android.ad.fund.lib.AdLoader
import com.elveza.android.base.BaseActivity
import com.elveza.android.base.R

class FundAdTestViewActivity : BaseActivity() {

    private lateinit var fundAdPage: AdLoader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fund_ad_test_view)

        fundAdPage = AdLoader(findViewById<LinearLayout>(R.id.adContainer), "app_news")

        // start runs only after the container view exists, because setContentView comes first.
        fundAdPage.start()
    }

    override fun onDestroy() {
        super.onDestroy()

        // stop needs fundAdPage to have been set, which onCreate does before start.
        fundAdPage.stop()
    }

}
