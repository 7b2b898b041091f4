/*
 * Shows the details of one cloud backup as tabbed, swipeable pages. setupViews wires the title bar
 * and ties the tab strip to the pager. It then calls loadBackupDetail, which requests the backup
 * named by the "extra_key_ID" extra. On success the returned config info list goes to a new page
 * adapter; on failure a toast is shown and the screen closes.
 */
package com.elveza.android.module.launcher.internal.cloudsync

import android.os.Bundle
import com.elveza.account.AccountManager
import retrofit2.Call
import retrofit2.Response
import com.elveza.android.berlin.R
import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout
import com.elveza.android.module.launcher.internal.cloudsync.adapter.CloudDetailFragmentPageAdapter
import com.elveza.android.module.launcher.internal.home.HomeTabView
import com.elveza.android.network.connect.EMCallback
import com.elveza.android.ui.FixedViewPager
import com.elveza.android.util.EMToast
import com.elveza.cloudsync.CloudSyncManager
import com.elveza.cloudsync.bean.BaseResponse2
import com.elveza.cloudsync.bean.CloudConfigDetail
import com.elveza.cloudsync.bean.CloudConfigInfo

class CloudSyncConfigDetailActivity : BaseCloudSyncActivity() {
    private lateinit var pageAdapter: CloudDetailFragmentPageAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cloudsync_config_detail)
        setupViews()
    }

    fun setupViews() {
        findViewById<CloudSyncTitleBar>(R.id.title_bar).setLeftCtvOnClickListener {
            finish()
        }
        findViewById<CloudSyncTitleBar>(R.id.title_bar).setTitle("\u5907\u4efd\u8be6\u60c5")
        findViewById<DsyTabLayout>(R.id.tab_layout).setTabViewFactory(HomeTabView.HomeTabViewFactory())
        // The tab strip is bound to the pager before the pager has an adapter; the pager only gets
        // one later, from the network callback.
        findViewById<DsyTabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<FixedViewPager>(R.id.view_pager))
        loadBackupDetail()
    }

    /**
     * Reads the id from the launching intent. When the extras or the id are missing, no request is
     * made and the screen stays empty with no message.
     */
    private fun loadBackupDetail() {
        val bundle: Bundle? = intent.extras
        if(bundle != null) {
            val configID = bundle.getString("extra_key_ID")
            if(configID != null) {
                CloudSyncManager.getInstance().updateConfig(AccountManager.mUser.uid, configID, object: EMCallback<BaseResponse2<CloudConfigDetail>>() {
                    override fun onSuccess(
                        call: Call<BaseResponse2<CloudConfigDetail>>?,
                        response: Response<BaseResponse2<CloudConfigDetail>>?
                    ) {
                        // A null anywhere along response, body, data or configInfo leaves the
                        // pager without an adapter, and the screen stays open.
                        val data: ArrayList<CloudConfigInfo>? = response?.body()?.data?.configInfo
                        if(data != null) {
                            pageAdapter = CloudDetailFragmentPageAdapter(supportFragmentManager, data)
                            findViewById<FixedViewPager>(R.id.view_pager).adapter = pageAdapter
                        }
                    }

                    override fun onFail(
                        call: Call<BaseResponse2<CloudConfigDetail>>?,
                        throwable: Throwable?
                    ) {
                        // Uses the throwable's message when there is one, else a fixed fallback
                        // text, then closes the screen.
                        EMToast.fastShow(throwable?.message ?: "请求异常")
                        finish()
                    }
                })
            }
        }
    }
}
