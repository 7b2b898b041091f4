/*
 * Test screen that fills a vertical list with ten copies of a hard-coded fund ad. Each copy is
 * parsed from the JSON and has its AdType replaced by the "type" extra from the intent. The list
 * is then shown through FundAdTestAdapter, which also receives that type.
 */
package com.elveza.android.ad.fund.test

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.elveza.android.base.BaseActivity
import com.elveza.android.base.R
import com.elveza.android.util.JsonUtil2
import com.elveza.sdk.home.ad.FundAdPosition

class FundAdTestListActivity : BaseActivity() {

    /**
     * Sample payload with one fund entry; its AdType value is overwritten for each parsed copy.
     */
    private var mockAdJson = """{
			"AdPositionCode": "testpostition",
			"BuyBtnText": "立即申购",
			"MoreUrl": "http://baidu.com",
			"FundList": [{
				"FundLabel": "3",
				"FundUrl": "http://baidu.com",
				"FundDesc": "灵活取用",
				"FundName": "示例理财A",
				"FundId": "12345",
				"FundRateDesc": "7日年化",
				"RateType": "7日年化",
				"FundRate": "3.36"
			}],
			"IsShowMore": true,
			"ItemSource": "示例资讯平台",
			"AdType": "3903",
			"ItemName": "为您推荐",
			"IsShowBuyBtn": true,
			"ItemSubName": "gg",
			"ItemLabel": "广告"
		}"""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fund_ad_test_list)

        val type = intent.getStringExtra("type")

        findViewById<RecyclerView>(R.id.mainRecyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        val mockData = arrayListOf<FundAdPosition>()
        // Parsing ten times yields ten separate objects rather than ten references to one; a null
        // parse result is skipped by ?.run, so the list may hold fewer.
        for (i in 1..10) {
            JsonUtil2.parseObject(mockAdJson, FundAdPosition::class.java)?.run {
                // Makes each item's AdType match the type given to the adapter's binder.
                setAdType(type)
                mockData.add(this)
            }
        }

        findViewById<RecyclerView>(R.id.mainRecyclerView).adapter = FundAdTestAdapter(mockData, type)
    }

}
