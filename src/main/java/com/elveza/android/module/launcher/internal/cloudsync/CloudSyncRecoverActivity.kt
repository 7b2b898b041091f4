/*
 * Shows the user's cloud backups in a pull-to-refresh list, lets them pick one, and restores it
 * after a confirmation dialog. onCreate builds the views through initViews. setupViews wires the
 * list and starts an automatic refresh that calls loadBackupList, and startArrowAnimation builds
 * the download animator and hooks the sync button to restoreConfig. configList and selectedIndex
 * hold the list and its single selection, and refreshSyncButtonState derives the button's enabled
 * state from them. objectAnimator is assigned in startArrowAnimation and later started by
 * showRestoringState and ended by showRestoreResult.
 */
package com.elveza.android.module.launcher.internal.cloudsync

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import retrofit2.Call
import retrofit2.Response
import com.elveza.account.AccountManager
import com.elveza.android.berlin.R
import com.elveza.android.logevent.LogEventTracker
import com.elveza.android.module.launcher.internal.cloudsync.adapter.CloudConfigAdapter
import com.elveza.android.module.launcher.internal.cloudsync.adapter.CloudConfigItemDecoration
import com.elveza.android.network.connect.EMCallback
import com.elveza.android.network.connect.EMRequest
import com.elveza.android.ui.ptrlayout.EMPtrLayout
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout
import com.elveza.android.util.DialogUtils
import com.elveza.android.util.EMToast
import com.elveza.cloudsync.CloudSyncManager
import com.elveza.cloudsync.bean.BaseResponse2
import com.elveza.cloudsync.bean.CloudConfigBrief
import com.elveza.cloudsync.bean.CloudConfigDetail
import com.elveza.cloudsync.bean.ConfigListResponse
import com.elveza.config.CloudSyncConfig
import skin.lib.SkinManager

class CloudSyncRecoverActivity : BaseCloudSyncActivity() {

    lateinit var adapter: CloudConfigAdapter

    private var arrowTranslationY: Float = 0f
    private lateinit var objectAnimator: ObjectAnimator

    /**
     * Read once when the activity is constructed and used for restore requests; loadBackupList
     * reads the account uid again on each call.
     */
    private val uid = AccountManager.mUser.uid
    /**
     * Replaced wholesale by intent data or a loaded list. At most one item has checked set, and it
     * is the one at selectedIndex.
     */
    private var configList: ArrayList<CloudConfigBrief> = arrayListOf()
    /**
     * -1 means nothing is selected, and refreshSyncButtonState keeps the sync button disabled
     * while it holds.
     */
    private var selectedIndex = -1
    /**
     * Kept so a new restore can cancel the one still pending, and so onDestroy can cancel it.
     */
    private var restoreRequest: EMRequest? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cloudsync_recover)
        initViews()
    }

    fun initViews() {
        findViewById<CloudSyncTitleBar>(R.id.title_bar).setLeftCtvOnClickListener {
            finish()
        }
        findViewById<CloudSyncTitleBar>(R.id.title_bar).setTitle("备份下载")
        setupViews()
        startArrowAnimation()
    }

    private fun startArrowAnimation() {
        val ivArrow = findViewById<ImageView>(R.id.iv_arrow)
        // Saved as the baseline for the keyframe offsets and restored by showRestoreResult once
        // the animation ends.
        arrowTranslationY = ivArrow.translationY
        // Arrow moves from above its resting place to below it while fading out near the end
        val translationYKeyframe1 = Keyframe.ofFloat(0f, arrowTranslationY - 110f)
        // With the 1588 ms duration, the arrow starts 110 px above the baseline, reaches it at
        // fraction 0.3 (about 476 ms), and ends 120 px below it.
        val translationYKeyframe2 = Keyframe.ofFloat(0.3f, arrowTranslationY)
        val translationYKeyframe3 = Keyframe.ofFloat(1f, arrowTranslationY + 120f)
        val translationKyeFrame =
            PropertyValuesHolder.ofKeyframe("translationY", translationYKeyframe1, translationYKeyframe2, translationYKeyframe3)
        val alphaKeyframe1 = Keyframe.ofFloat(1f, 1f)
        // Alpha holds at 1 until fraction 0.6 (about 953 ms), falls to 0.05 by 0.9 (about 1429
        // ms), and reaches 0 at the end.
        val alphaKeyframe2 = Keyframe.ofFloat(0.6f, 1f)
        val alphaKeyframe3 = Keyframe.ofFloat(0.9f, 0.05f)
        val alphaKeyframe4 = Keyframe.ofFloat(1f, 0f)
        val alphaKeyframe =
            PropertyValuesHolder.ofKeyframe("alpha", alphaKeyframe1, alphaKeyframe2, alphaKeyframe3, alphaKeyframe4)
        objectAnimator = ObjectAnimator.ofPropertyValuesHolder(findViewById<ImageView>(R.id.iv_arrow), translationKyeFrame, alphaKeyframe)
        // The animation restarts from the first keyframe with no limit, so it runs until
        // showRestoreResult calls end().
        objectAnimator.repeatMode = ValueAnimator.RESTART
        objectAnimator.repeatCount = ValueAnimator.INFINITE
        objectAnimator.duration = 1588
        findViewById<TextView>(R.id.tv_sync).setOnClickListener {
            try {
                LogEventTracker.trackViewEvent(it, "bfhy.hfszsj")
                DialogUtils.createMessageDialogTwo(
                    this,
                    CloudSyncConfig.restoreBakTipsTitle.get(),
                    CloudSyncConfig.restoreBakTipsContent.get(),
                    "立即恢复",
                    { _, _ ->
                        LogEventTracker.trackClickLegacy(this, "bfhy.ljhf")
                        // selectedIndex is read when the confirm button is tapped, so a selection
                        // changed while the dialog is open would be the one restored.
                        restoreConfig(selectedIndex)
                    },
                    "取消",
                    null
                ).show()
            } catch (e: Exception) {

            }
        }
    }


    /**
     * i must index configList. The button that leads here is enabled only when the list is
     * non-empty and a selection exists.
     */
    private fun restoreConfig(i: Int) {
        showRestoringState()
        // Cancels a previous restore still in flight so that only the latest request's result
        // updates the screen.
        restoreRequest?.cancel()
        restoreRequest = CloudSyncManager.getInstance()
            .getConfig(uid, configList[i].configId, object : EMCallback<BaseResponse2<CloudConfigDetail>>() {
                override fun onSuccess(
                    call: Call<BaseResponse2<CloudConfigDetail>>?,
                    response: Response<BaseResponse2<CloudConfigDetail>>?
                ) {
                    val result = response?.body()
                    val configDetail = result?.data
                    // A null body, null data or null conversion leaves requestParams null, and the
                    // result is then shown as a failure.
                    val requestParams = configDetail?.toRequestParams()
                    CloudSyncManager.getInstance().recovery(requestParams)
                    showRestoreResult(requestParams != null)
                }

                override fun onFail(call: Call<BaseResponse2<CloudConfigDetail>>?, t: Throwable?) {
                    showRestoreResult(false)
                }
            })
    }

    private fun setupViews() {
        findViewById<EMPtrLayout>(R.id.ptr_layout).setLastUpdateTimeRelateObject(this)
        findViewById<EMPtrLayout>(R.id.ptr_layout).setRefreshHandler(object : ScrollCheckHandler() {
            // Each pull-to-refresh and each autoRefresh call reloads the whole backup list.
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                loadBackupList()
            }
        })
        findViewById<EMPtrLayout>(R.id.ptr_layout).setLoadMoreEnabled(false)

        // SELECT mode makes the adapter report taps on rows through onSelect.
        adapter = CloudConfigAdapter(CloudConfigAdapter.Type.SELECT)
        adapter.setListener(object : CloudConfigAdapter.Listener {
            override fun onSelect(index: Int) {
                val selectedItem = configList[index]
                // Tapping the already-checked item changes nothing. Otherwise all checks are
                // cleared first to keep a single selection; for example, with item 0 checked,
                // tapping item 2 unchecks 0, checks 2 and sets selectedIndex to 2.
                if (!selectedItem.checked) {
                    configList.forEach {
                        if (it.checked) {
                            it.checked = false
                        }
                    }
                    selectedIndex = index
                    configList[index].checked = true
                    findViewById<TextView>(R.id.tv_sync).isEnabled = true
                }
                adapter.notifyDataSetChanged()
                refreshSyncButtonState()
            }

            // Opens the detail screen for one backup and passes its configId in the extras.
            override fun onDetail(configId: String) {
                val intent =
                    Intent(this@CloudSyncRecoverActivity, CloudSyncConfigDetailActivity::class.java)
                val bundle = Bundle()
                bundle.putString("extra_key_ID", configId)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        })
        findViewById<RecyclerView>(R.id.rcv_data).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcv_data).itemAnimator = null
        findViewById<RecyclerView>(R.id.rcv_data).adapter = adapter
        findViewById<RecyclerView>(R.id.rcv_data).addItemDecoration(CloudConfigItemDecoration())
        // The list passed in the intent is shown first, then autoRefresh fetches a fresh list from
        // the server that replaces it.
        handleIntentData()
        findViewById<EMPtrLayout>(R.id.ptr_layout).autoRefresh()
    }

    private fun handleIntentData() {
        val intent = intent
        val bundle = intent.extras
        if (bundle != null) {
            val arrayList = bundle.getParcelableArrayList<CloudConfigBrief>("extra_key_data")
            if (arrayList != null) {
                // The first backup is preselected so the button can be enabled right away; an
                // empty list leaves selectedIndex unchanged.
                if (arrayList.isNotEmpty()) {
                    arrayList[0].checked = true
                    selectedIndex = 0
                }
                this.configList = arrayList
                adapter.submitList(arrayList)
            }
        }
        refreshSyncButtonState()
    }

    fun loadBackupList() {
        CloudSyncManager.getInstance()
            .list(AccountManager.mUser.uid, object : EMCallback<BaseResponse2<ConfigListResponse>>() {
                override fun onSuccess(
                    call: Call<BaseResponse2<ConfigListResponse>>?,
                    response: Response<BaseResponse2<ConfigListResponse>>?
                ) {
                    val result = response?.body()
                    val data = result?.data
                    // The local val shadows the field, which is why the assignment below names the
                    // outer instance explicitly.
                    val configList = data?.configList
                    // A null list keeps whatever list was shown before, such as one taken from the
                    // intent.
                    if (configList != null) {
                        if (configList.size > 0) {
                            configList[0].checked = true
                            selectedIndex = 0
                        }
                        this@CloudSyncRecoverActivity.configList = configList
                        // Reset the adapter before submitting the new list
                        adapter.submitList(null)
                        adapter.submitList(configList)
                    }
                    // Stops the refresh indicator on both the success and failure paths before the
                    // empty check may close the screen.
                    findViewById<EMPtrLayout>(R.id.ptr_layout).refreshComplete()
                    showNoBackupAndFinish()
                    refreshSyncButtonState()
                }

                override fun onFail(call: Call<BaseResponse2<ConfigListResponse>>?, t: Throwable?) {
                    findViewById<EMPtrLayout>(R.id.ptr_layout).refreshComplete()
                    // After a failure the screen stays open only if an earlier list, for example
                    // from the intent, is still present.
                    showNoBackupAndFinish()
                    refreshSyncButtonState()
                }
            })
    }


    /**
     * Disables the button during the download so a second restore cannot be started from it,
     * starts the arrow animation and switches the status text and colour.
     */
    private fun showRestoringState() {
        try {
            val tvSync = findViewById<TextView>(R.id.tv_sync)
            tvSync.isEnabled = false
            objectAnimator.start()
            findViewById<TextView>(R.id.tv_status).text = "正从云端下载"
            findViewById<TextView>(R.id.tv_status).setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_21))
        } catch (e: Exception) {

        }
    }

    fun showRestoreResult(success: Boolean) {
        try {
            // Handler() posts to the calling thread's Looper. The result stays hidden for 2000 ms,
            // then is shown for another 2000 ms before the idle text returns, about 4 s in total.
            Handler().postDelayed({
                objectAnimator.end()
                val ivArrow = findViewById<ImageView>(R.id.iv_arrow)
                // ValueAnimator.end() jumps the arrow to its last keyframe values, so position and
                // alpha are reset by hand to the baseline.
                ivArrow.translationY = arrowTranslationY
                ivArrow.alpha = 1f
                findViewById<TextView>(R.id.tv_status).text =
                    if (success) "恢复数据成功" else "恢复数据失败"
                Handler().postDelayed({
                    findViewById<TextView>(R.id.tv_status).text = "从云端下载"
                    findViewById<TextView>(R.id.tv_status).setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1))
                    // Re-enables the button only if a valid selection still exists.
                    refreshSyncButtonState()
                }, 2000)
            }, 2000)
        } catch (e: Exception) {

        }
    }

    private fun refreshSyncButtonState() {
        // Both conditions are checked because selectedIndex can stay at 0 while configList is
        // empty.
        findViewById<TextView>(R.id.tv_sync).isEnabled = configList.isNotEmpty() && selectedIndex != -1
    }

    private fun showNoBackupAndFinish() {
        // Shows a toast and closes the screen when there is nothing to restore, whether the load
        // succeeded with no items or failed.
        if (configList.isEmpty()) {
            EMToast.show("云端无备份", Gravity.CENTER, 0, 0)
            this@CloudSyncRecoverActivity.finish()
        }
    }

    override fun onDestroy() {
        // Cancels a pending restore before the activity is torn down.
        restoreRequest?.cancel()
        super.onDestroy()
    }

    companion object
}
