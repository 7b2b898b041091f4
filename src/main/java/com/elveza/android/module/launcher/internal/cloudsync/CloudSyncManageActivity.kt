/*
 * Lists the user's cloud backups and lets them open or delete one. initList sets up
 * pull-to-refresh and the list, then shows any briefs passed in "extra_key_data". It then triggers
 * a refresh whose handler calls loadBriefs to fetch the current list from the server. briefList
 * holds the last list shown, and finishIfEmpty checks it after each refresh, closing the screen
 * when there are no backups. Tapping an item can open CloudSyncConfigDetailActivity. Deleting goes
 * through a confirmation dialog to deleteConfig, whose response replaces the list.
 */
package com.elveza.android.module.launcher.internal.cloudsync

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import com.elveza.account.AccountManager
import retrofit2.Call
import retrofit2.Response
import com.elveza.android.berlin.R
import com.elveza.android.logevent.LogEventTracker
import com.elveza.android.module.launcher.internal.cloudsync.adapter.CloudConfigAdapter
import com.elveza.android.module.launcher.internal.cloudsync.adapter.CloudConfigItemDecoration
import com.elveza.android.network.connect.EMCallback
import com.elveza.android.ui.ptrlayout.EMPtrLayout
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout
import com.elveza.android.util.DialogUtils
import com.elveza.android.util.EMToast
import com.elveza.cloudsync.CloudSyncManager
import com.elveza.cloudsync.bean.BaseResponse2
import com.elveza.cloudsync.bean.CloudConfigBrief
import com.elveza.cloudsync.bean.ConfigListResponse
import com.elveza.config.CloudSyncConfig
import skin.lib.SkinManager

class CloudSyncManageActivity : BaseCloudSyncActivity() {
    private lateinit var adapter: CloudConfigAdapter
    /**
     * Starts empty and is replaced only by a non-null list from the intent or a server response,
     * so a failed or empty-bodied request keeps the previous contents.
     */
    private var briefList = arrayListOf<CloudConfigBrief>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cloudsync_manage)
        setupViews()
    }


    fun setupViews() {
        findViewById<CloudSyncTitleBar>(R.id.title_bar).setLeftCtvOnClickListener {
            finish()
        }

        findViewById<CloudSyncTitleBar>(R.id.title_bar).setTitle("备份管理")

        findViewById<CloudSyncTitleBar>(R.id.title_bar).setDividerColor(
            SkinManager.getInstance().getColor(
                R.color.em_skin_color_10
            )
        )

        initList()
    }

    private fun initList() {
        findViewById<EMPtrLayout>(R.id.ptr_layout).setLastUpdateTimeRelateObject(this)
        findViewById<EMPtrLayout>(R.id.ptr_layout).setRefreshHandler(object : ScrollCheckHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                loadBriefs()
            }
        })
        findViewById<EMPtrLayout>(R.id.ptr_layout).setLoadMoreEnabled(false)
        adapter = CloudConfigAdapter()

        findViewById<RecyclerView>(R.id.rcv_data).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcv_data).itemAnimator = null
        findViewById<RecyclerView>(R.id.rcv_data).adapter = adapter
        findViewById<RecyclerView>(R.id.rcv_data).addItemDecoration(CloudConfigItemDecoration())
        adapter.setListener(object: CloudConfigAdapter.Listener{
            override fun onSelect(position: Int) {
                super.onSelect(position)
            }

            override fun onDetail(configId: String) {
                // The detail screen opens only when the CloudSyncConfig.isBakDetailDisplay flag is
                // true; otherwise the tap does nothing.
                val isBakDetailDisplay: Boolean = CloudSyncConfig.isBakDetailDisplay.get()
                if (isBakDetailDisplay) {
                    val intent =
                        Intent(this@CloudSyncManageActivity, CloudSyncConfigDetailActivity::class.java)
                    val bundle = Bundle()
                    // This key must match the one CloudSyncConfigDetailActivity reads, or the
                    // detail screen makes no request.
                    bundle.putString("extra_key_ID", configId)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }

            override fun onDelete(config: CloudConfigBrief) {
                showDeleteDialog(config)
            }
        })

        // The intent's list is shown first, so the screen has content while autoRefresh runs the
        // refresh handler, which calls loadBriefs.
        loadFromIntent()
        findViewById<EMPtrLayout>(R.id.ptr_layout).autoRefresh()
    }



    private fun loadFromIntent() {
        val bundle: Bundle? = intent.extras
        if(bundle != null) {
            val list: ArrayList<CloudConfigBrief>? = bundle.getParcelableArrayList(
                "extra_key_data"
            )
            if(list != null) {
                briefList = list
                adapter.submitList(list)
            }
        }
    }

    /**
     * Both callbacks end the pull-to-refresh animation and then check for an empty list. For
     * example, if two briefs came from the intent and the request fails, briefList still holds two
     * and the screen stays open. If there was no intent list and the request fails, briefList is
     * empty, so a toast shows and the screen closes.
     */
    fun loadBriefs() {
        CloudSyncManager.getInstance().list(AccountManager.mUser.uid, object: EMCallback<BaseResponse2<ConfigListResponse>>() {
            override fun onSuccess(
                call: Call<BaseResponse2<ConfigListResponse>>?,
                response: Response<BaseResponse2<ConfigListResponse>>?
            ) {
               val data: ArrayList<CloudConfigBrief>? = response?.body()?.data?.configList
                if(data != null) {
                    briefList = data
                    // Clears the adapter before submitting the new list; deleteConfig updates the
                    // list in the same way.
                    adapter.submitList(null)
                    adapter.submitList(data)
                }
                findViewById<EMPtrLayout>(R.id.ptr_layout).refreshComplete()
                finishIfEmpty()
            }

            override fun onFail(
                call: Call<BaseResponse2<ConfigListResponse>>?,
                throwable: Throwable?
            ) {
                findViewById<EMPtrLayout>(R.id.ptr_layout).refreshComplete()
                finishIfEmpty()
            }
        })
    }

    // 弹出对话框，提示用户是否确认删除备份
    private fun showDeleteDialog(configBrief: CloudConfigBrief) {
        try {
            // Returning early avoids showing a dialog on a window that is closing. Any exception
            // thrown while building or showing the dialog is swallowed.
            if (this.isFinishing) {
                return
            }
            // The label depends only on whether the remarks contain 自动. Remarks that contain it
            // put 自动备份 in the message, and any other remarks put 手动备份.
            val content =
                if (configBrief.remarks.contains("自动")) "自动备份" else "手动备份"
            DialogUtils.createMessageDialogTwo(
                this, "", "确认删除上传时间为\n" + configBrief.uploadTime + "的" + content + "吗？\n",
                "删除", { _, _ ->
                    LogEventTracker.trackClickLegacy(this, "bfgl.qrsc")
                    deleteConfig(configBrief.configId)
                }, "取消", null
            ).show()
        } catch (e: Exception) {
            // ignore
        }
    }

    //删除云端备份
    private fun deleteConfig(configID: String) {
        // Unlike loadBriefs, these callbacks do not call finishIfEmpty, so the screen stays open
        // even if the returned list is empty. On failure only a toast is shown.
        CloudSyncManager.getInstance().deleteConfig(AccountManager.mUser.uid, configID, object: EMCallback<BaseResponse2<ConfigListResponse>>(){
            override fun onSuccess(
                call: Call<BaseResponse2<ConfigListResponse>>?,
                response: Response<BaseResponse2<ConfigListResponse>>?
            ) {
                val data: ArrayList<CloudConfigBrief>? = response?.body()?.data?.configList
                if(data != null) {
                    briefList = data
                    adapter.submitList(null)
                    adapter.submitList(data)
                }
            }

            override fun onFail(
                call: Call<BaseResponse2<ConfigListResponse>>?,
                throwable: Throwable?
            ) {
                EMToast.show(throwable?.message ?: "请求异常")
            }
        })
    }

    private fun finishIfEmpty() {
        if(briefList.isEmpty()) {
            EMToast.show("云端无备份", Gravity.CENTER, 0, 0)
            finish()
        }
    }
}
