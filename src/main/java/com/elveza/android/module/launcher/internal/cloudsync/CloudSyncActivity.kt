/*
 * Runs the cloud backup screen: it toggles automatic backup, opens the manage and recover screens
 * with the cached backup list, and performs manual uploads. onResume refreshes the list through
 * loadBackupList. The submit button goes through queryBackups, which counts the manual backups and
 * then either uploads at once via uploadManually or first asks through showOverwriteDialog. The
 * backups list is shared by every callback. uploadCall and manualUploadCall are cancelled before
 * being replaced and again in onDestroy.
 */
package com.elveza.android.module.launcher.internal.cloudsync

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import retrofit2.Call
import retrofit2.Response
import com.elveza.account.AccountManager
import com.elveza.android.berlin.R
import com.elveza.android.logevent.LogEventTracker
import com.elveza.android.network.connect.EMCallback
import com.elveza.android.network.connect.EMRequest
import com.elveza.android.ui.MoreListItemView
import com.elveza.android.util.DialogUtils
import com.elveza.android.util.EMToast
import com.elveza.android.util.ViewClickUtil
import com.elveza.cloudsync.CloudSyncManager
import com.elveza.cloudsync.UploadType
import com.elveza.cloudsync.bean.BaseResponse2
import com.elveza.cloudsync.bean.CloudConfigBrief
import com.elveza.cloudsync.bean.ConfigListResponse
import com.elveza.config.CloudSyncConfig

internal class CloudSyncActivity : BaseCloudSyncActivity() {

  /**
   * Shared by loadBackupList and queryBackups, so a submit press cancels a refresh still pending
   * from onResume.
   */
  private var uploadCall: EMRequest? = null
  private var manualUploadCall: EMRequest? = null
  /**
   * Kept so onDestroy can dismiss a dialog that is still showing.
   */
  private var dialog: AlertDialog? = null
  /**
   * Replaced only when a response carries a non-null list. The manage and recover screens receive
   * it as it is at click time, so it is empty until the first list response arrives.
   */
  private val backups = ArrayList<CloudConfigBrief>()
  private lateinit var objectAnimator: ObjectAnimator
  /**
   * Resting offset from the layout, read before animating and restored after each upload.
   */
  private var arrowTranslationY = 0f
  /**
   * Number of manual backups found by the last queryBackups.
   */
  private var backupCount = 0

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_cloudsync)
    initViews()
  }

  private fun initViews() {
    findViewById<CloudSyncTitleBar>(R.id.title_bar).setLeftCtvOnClickListener {
      finish()
    }
    findViewById<CloudSyncTitleBar>(R.id.title_bar).setTitle("云备份")

    findViewById<MoreListItemView>(R.id.switch_auto).hideArrowView()
    findViewById<MoreListItemView>(R.id.switch_auto).showUiSwitch(CloudSyncManager.getInstance().isAutoBackup)
    // Writes the switch state back to the manager; the event is logged only when the switch is
    // turned on.
    findViewById<MoreListItemView>(R.id.switch_auto).setUiSwitchsetOnUISwitchDelegate {
        it ->
      CloudSyncManager.getInstance().isAutoBackup = it
      if(it){
        LogEventTracker.trackViewEvent(findViewById<MoreListItemView>(R.id.switch_auto), "ybf.zdbf")
      }
    }
    findViewById<MoreListItemView>(R.id.switch_auto).setTipText("7天更新自动备份")

    // Placeholder count until the first list response replaces it.
    findViewById<MoreListItemView>(R.id.nav2manage).setTipText("0个备份")
    findViewById<MoreListItemView>(R.id.nav2manage).setOnClickListener {
      LogEventTracker.trackViewEvent(findViewById<MoreListItemView>(R.id.nav2manage), "ybf.zbgl")
      val intent = Intent(this, CloudSyncManageActivity::class.java)
      val bundle = Bundle()
      bundle.putParcelableArrayList("extra_key_data", backups)
      intent.putExtras(bundle)
      startActivity(intent)
    }

    findViewById<MoreListItemView>(R.id.nav2recovery).setTipText("从备份中恢复设置数据")
    findViewById<MoreListItemView>(R.id.nav2recovery).setOnClickListener {
      LogEventTracker.trackViewEvent(findViewById<MoreListItemView>(R.id.nav2recovery), "ybf.bfhy")
      val intent = Intent(this, CloudSyncRecoverActivity::class.java)
      val bundle = Bundle()
      bundle.putParcelableArrayList("extra_key_data", backups)
      intent.putExtras(bundle)
      startActivity(intent)
    }

    findViewById<TextView>(R.id.tv_notice).run {
      text = CloudSyncConfig.cloudBakTip.get()
    }

    initArrowAnimation()
  }

  private fun initArrowAnimation() {
    arrowTranslationY = findViewById<ImageView>(R.id.iv_arrow).translationY
    // Keyframes are offsets from the resting value. With a base of 0 the arrow starts 120 below,
    // is at 40 by 20%, at rest by 40%, and 110 above at the end.
    val translationY = PropertyValuesHolder.ofKeyframe("translationY",
        Keyframe.ofFloat(0f, arrowTranslationY + 120f),
        Keyframe.ofFloat(0.2f, arrowTranslationY + 40f),
        Keyframe.ofFloat(0.4f, arrowTranslationY),
        Keyframe.ofFloat(1f, arrowTranslationY - 110f))
    // Alpha drops to 0 by 90%, so the arrow is hidden for the last tenth before each restart jumps
    // it back to the bottom.
    val alpha = PropertyValuesHolder.ofKeyframe("alpha",
        Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(0.7f, 0.9f),
        Keyframe.ofFloat(0.8f, 0.05f), Keyframe.ofFloat(0.9f, 0f))
    // One cycle lasts 1588 ms and repeats until showUploadResult ends it.
    objectAnimator = ObjectAnimator.ofPropertyValuesHolder(findViewById<ImageView>(R.id.iv_arrow), translationY, alpha).apply {
      repeatMode = ObjectAnimator.RESTART
      repeatCount = ObjectAnimator.INFINITE
      duration = 1588
    }

    findViewById<TextView>(R.id.tv_submit).setOnClickListener {
      // Blocks a second tap for 500 ms so one press does not start two queries.
      ViewClickUtil.disableClickTemporarily(findViewById<TextView>(R.id.tv_submit), 500)
      queryBackups()
      LogEventTracker.trackViewEvent(it, "ybf.ljbf")
    }
  }

  private fun loadBackupList() {
    uploadCall?.cancel()
    val uid = AccountManager.mUser.uid
    uploadCall = CloudSyncManager.getInstance().list(uid, object : EMCallback<BaseResponse2<ConfigListResponse>>() {
      override fun onSuccess(call: Call<BaseResponse2<ConfigListResponse>>?, response: Response<BaseResponse2<ConfigListResponse>>?) {
        val list = response?.body()?.data?.configList
        if (list != null) {
          backups.clear()
          backups.addAll(list)
        }
        // When the list is null, this shows the previous count; onFail leaves the tip unchanged.
        findViewById<MoreListItemView>(R.id.nav2manage).setTipText("${backups.size}个备份")
      }

      override fun onFail(call: Call<BaseResponse2<ConfigListResponse>>?, error: Throwable?) {
      }

    })
  }

  private fun startUploadAnimation() {
    // objectAnimator is assigned in onCreate through initViews, so it exists before any click;
    // exceptions here are swallowed.
    try {
      objectAnimator.start()

      findViewById<TextView>(R.id.tv_submit).visibility = View.INVISIBLE
      findViewById<TextView>(R.id.tv_status).visibility = View.VISIBLE
      findViewById<TextView>(R.id.tv_status).text = "正在上传"
    } catch (ignored: Exception) {
    }
  }

  private fun showUploadResult(success: Boolean) {
    try {
      // The result text appears 2000 ms after the response, and the submit button returns 2000 ms
      // after that, about 4 s in total.
      Handler().postDelayed({
        objectAnimator.end()
        findViewById<ImageView>(R.id.iv_arrow).translationY = arrowTranslationY
        findViewById<ImageView>(R.id.iv_arrow).alpha = 1f

        findViewById<TextView>(R.id.tv_status).text = if (success) "备份成功" else "备份失败"
        Handler().postDelayed({
          findViewById<TextView>(R.id.tv_submit).visibility = View.VISIBLE
          findViewById<TextView>(R.id.tv_status).visibility = View.INVISIBLE
        }, 2000)

        if (success) {
          // Uses the list that uploadManually stored from the upload response.
          findViewById<MoreListItemView>(R.id.nav2manage).setTipText("${backups.size}个备份")
        }
      }, 2000)
    } catch (ignored: Exception) {
    }
  }

  override fun onResume() {
    super.onResume()
    // Runs on every return to this screen, including from the manage and recover screens, where
    // the backups may have changed.
    loadBackupList()

  }

  private fun queryBackups() {
    uploadCall?.cancel()
    val uid = AccountManager.mUser.uid
    uploadCall = CloudSyncManager.getInstance().list(uid, object : EMCallback<BaseResponse2<ConfigListResponse>>() {
      override fun onSuccess(call: Call<BaseResponse2<ConfigListResponse>>?, response: Response<BaseResponse2<ConfigListResponse>>?) {
        val list = response?.body()?.data?.configList
        if (list != null) {
          backups.clear()
          backups.addAll(list)
        }
        // Only entries whose remarks contain the manual marker count toward the limit. With a
        // limit of 3, two manual and four other entries give 2, so the upload starts; three manual
        // entries show the dialog instead. A null list counts as 0.
        backupCount = list?.filter { it.remarks.contains("手动") }?.count() ?: 0
        findViewById<MoreListItemView>(R.id.nav2manage).setTipText("${backups.size}个备份")
        if (backupCount < CloudSyncConfig.bakMaxNum.get()) {
          uploadManually()
        } else {
          showOverwriteDialog()
        }
      }

      override fun onFail(call: Call<BaseResponse2<ConfigListResponse>>?, error: Throwable?) {
        // No animation or upload starts on failure.
        EMToast.show("网络请求异常，请稍后重试", Gravity.CENTER, 0, 0)
      }
    })
  }

  private fun uploadManually() {
    // Started before the request, so the arrow moves for the whole call.
    startUploadAnimation()
    manualUploadCall?.cancel()
    val uid = AccountManager.mUser.uid
    manualUploadCall = CloudSyncManager.getInstance().upload(uid, UploadType.MANUAL, object : EMCallback<BaseResponse2<ConfigListResponse>>() {
      override fun onSuccess(call: Call<BaseResponse2<ConfigListResponse>>?, response: Response<BaseResponse2<ConfigListResponse>>?) {
        // The upload response carries the updated list, which replaces the cache.
        val list = response?.body()?.data?.configList
        if (list != null) {
          backups.clear()
          backups.addAll(list)
        }
        showUploadResult(true)
      }

      override fun onFail(call: Call<BaseResponse2<ConfigListResponse>>?, error: Throwable?) {
        showUploadResult(false)
      }
    })
  }

  /**
   * 弹出覆盖dialog
   */
  private fun showOverwriteDialog() {
    // The list response can arrive after the user has left; no dialog is shown then.
    if (isFinishing) {
      return
    }

    val bakMaxNum = CloudSyncConfig.bakMaxNum.get()
    // A limit of exactly one gets a fixed prompt; any other value uses the configured text.
    val uploadBakNumTip = if(bakMaxNum != null && bakMaxNum==1) "是否覆盖云端手动备份？" else CloudSyncConfig.uploadBakNumTip.get()

    val inflate = layoutInflater.inflate(R.layout.dialog_cloud_sync_upload_alert_content, null)
    inflate.findViewById<TextView>(R.id.tv_content)?.text = uploadBakNumTip
    // Confirming runs the same upload as the under-limit path.
    val confirmListener = DialogInterface.OnClickListener { _, _ ->
      LogEventTracker.trackViewEvent(inflate, "ybf.jxbf")
      uploadManually()
    }
    inflate.apply {
      dialog = DialogUtils.createViewDialog(this@CloudSyncActivity, null, this,
          "确定", confirmListener,
          "取消",
          CancelClickListener(this@apply)
      )
      dialog?.show()
    }
  }

  /**
   * Only logs the cancel event for the dialog's content view.
   */
  private class CancelClickListener(private val view: View): DialogInterface.OnClickListener{
    override fun onClick(dialog: DialogInterface?, which: Int) {
      LogEventTracker.trackViewEvent(view, "ybf.fqbf")
    }

  }

  override fun onDestroy() {
    // Pending requests and the dialog are cleared so that no callback touches this screen after it
    // is destroyed.
    uploadCall?.cancel()
    manualUploadCall?.cancel()
    dialog?.dismiss()
    // The first exit of this screen per manager instance starts automatic sync; after that the
    // flag stays true, so later exits skip it.
    if(!CloudSyncManager.getInstance().isPageFirstExited){
      CloudSyncManager.getInstance().isPageFirstExited = true
      CloudSyncManager.getInstance().startAutoSync()
    }
    super.onDestroy()
  }
}
