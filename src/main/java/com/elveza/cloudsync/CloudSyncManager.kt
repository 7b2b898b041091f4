/*
 * Backs up app settings to the cloud and restores them through registered SyncListener objects.
 * Listeners fill one shared map before each upload and get each downloaded map on recovery, while
 * the network calls pass straight to CloudSyncApi. getInstance and register share one lazily
 * created instance, whose state lives in a private SharedPreferences file: the backup count, the
 * next auto-sync time, three flags, and an intro-status bit field. A login observer lists configs
 * and schedules auto-sync, which starts a looping CloudSyncJob; the job's start callback cancels
 * any earlier job. Every tip and sync path first checks isSyncEnabled.
 */
package com.elveza.cloudsync

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import com.elveza.account.AccountManager
import com.elveza.account.bean.User
import com.elveza.account.observer.Observer2
import com.elveza.android.lib.job.jobs.Job
import com.elveza.android.lib.job.jobs.LoopJob
import com.elveza.android.logevent.LogEventTracker
import com.elveza.android.network.connect.EMCallback
import com.elveza.android.network.connect.EMRequest
import com.elveza.android.util.ContextUtil
import com.elveza.android.util.DateUtils
import com.elveza.android.util.DensityUtil2
import com.elveza.android.util.EMToast
import com.elveza.android.util.PrefsHelper
import com.elveza.android.util.log.Logger3
import com.elveza.cloudsync.api.CloudSyncApi
import com.elveza.cloudsync.bean.BaseResponse2
import com.elveza.cloudsync.bean.CloudConfigDetail
import com.elveza.cloudsync.bean.ConfigListResponse
import com.elveza.config.CloudSyncConfig
import com.elveza.home.config.MeConfigManager
import java.util.WeakHashMap

class CloudSyncManager {

    /**
     * The observer stays for the instance's lifetime; after an account change with a non-empty UID
     * and sync enabled, it fires list with no callback and schedules auto-sync, and it logs any
     * exception instead of passing it to the account manager.
     */
    init {
        Logger3.debug(TAG, "init()")
        AccountManager.getInstance().addObserver(object : Observer2<User> {
            override fun before(user: User) {}
            override fun after(user: User) {
                try {
                    if (user.getUID().isNotEmpty()) {
                        if (isSyncEnabled()) {
                            Logger3.debug(TAG, "call list() after login with uid ${user.getUID()}")
                            list(user.getUID(), null)
                            startAutoSync()
                        }
                    }
                } catch (e: Exception) {
                    Logger3.error(TAG, "afterHook catch error: ${e.message}")
                }

            }
        })
    }

    val syncListeners = ArrayList<SyncListener>()

    /**
     * The getter never yields null, since getInt defaults to 0; assigning null stores 0.
     */
    var backupCount: Int?
        get() = prefs.getInt(BACKUP_COUNT, 0)
        set(value) = prefs.edit().putInt(BACKUP_COUNT, value ?: 0).apply()

    /**
     * A time compared against DateUtils.now() in startAutoSync; 0 or null means the next auto sync
     * may run at once.
     */
    var nextAutoSyncTime: Long?
        get() = prefs.getLong(NEXT_AUTOSYNC_TIME, 0)
        set(value) = prefs.edit().putLong(NEXT_AUTOSYNC_TIME, value ?: 0).apply()

    var isAutoBackup: Boolean
        get() { return prefs.getBoolean(IS_AUTO_BACK_UP, false)}
        set(value) {prefs.edit().putBoolean(IS_AUTO_BACK_UP, value).apply()}

    /**
     * Auto-sync stays off until this is true; it is only read in the code shown here.
     */
    var isPageFirstExited: Boolean
        get() { return prefs.getBoolean(IS_PAGE_FIRST_EXITED, false)}
        set(value) {prefs.edit().putBoolean(IS_PAGE_FIRST_EXITED, value).apply()}

    var isEverRecovered: Boolean
        get() { return prefs.getBoolean(IS_EVER_RECOVERED, false)}
        set(value) {prefs.edit().putBoolean(IS_EVER_RECOVERED, value).apply()}

    /**
     * Only runs when sync is on, a user is logged in and nothing is backed up yet; otherwise
     * callback is never called. Example: flag offset 1 and stored status 5 (binary 101) give (5
     * shr 1) and 1 = 0, so 5 or 2 = 7 is saved, the toast shows and the callback gets false. A
     * second call finds the bit set and reports true without showing anything.
     */
    private fun showIntroTip(flag: IntroFlag, callback: IntroCallback?) {
        if (!isSyncEnabled()) return
        if (AccountManager.isLogin()) {
            // The null test never fails, because the getter always returns a value.
            if (backupCount != null && backupCount == 0) {
                // each IntroFlag is one bit of the stored intro status
                val showFlags = prefs.getInt(INTRO_STATUS, 0)
                val alreadyShown = ((showFlags shr flag.offset) and 0x01) == 1
                if (!alreadyShown) {
                    prefs.edit().putInt(INTRO_STATUS, showFlags or (0x01 shl flag.offset)).apply()
                    showBackupTip()
                }
                callback?.onResult(alreadyShown)
            }
        }
    }

    @JvmOverloads
    fun showQuoteIntro(callback: IntroCallback? = null) {
        showIntroTip(IntroFlag.BIT_SETTINGS_QUOTE, callback)
    }

    @JvmOverloads
    fun showSelfStockIntro(callback: IntroCallback? = null) {
        showIntroTip(IntroFlag.BIT_SETTINGS_SELFSTOCK, callback)
    }

    fun showPushIntro(callback: IntroCallback? = null) {
        showIntroTip(IntroFlag.BIT_SETTINGS_PUSH, callback)
    }

    /**
     * Has a side effect: when it returns true it sets the BIT_RECOVER_TIP bit, so it returns true
     * at most once per preferences file. The window is 3 × 24 × 3600 × 1000 = 259200000 ms after
     * the stored first-launch time. A missing first-launch time (0) always gives false.
     */
    fun shouldShowRecoverTip(): Boolean {
        if (!isSyncEnabled()) return false
        val appLaunchedAt = PrefsHelper.getLong("KEY_FIRST_LAUNCH_AFTER_FRESH_INSTALL", 0L)
        val now = DateUtils.now()
        val showFlags = prefs.getInt(INTRO_STATUS, 0)
        val alreadyPrompted = ((showFlags shr IntroFlag.BIT_RECOVER_TIP.offset) and 0x01) == 1
        // only within three days after the first launch
        val shouldShow = appLaunchedAt > 0L &&
            (now - appLaunchedAt < 259200000L) &&
            AccountManager.isLogin() &&
            backupCount!! > 0 &&
            !isEverRecovered &&
            !alreadyPrompted
        if(shouldShow) {
            prefs.edit().putInt(INTRO_STATUS, showFlags or (0x01 shl IntroFlag.BIT_RECOVER_TIP.offset)).apply()
        }
        return shouldShow
    }

    /** The restore tip check under the settings page's name. */
    fun needShowRestoreTip(): Boolean = shouldShowRecoverTip()

    /** A synced local setting changed: schedule the auto backup (startAutoSync checks whether it applies). */
    fun markLocalChanged() {
        startAutoSync()
    }

    /**
     * Builds a white text view on black at alpha 200 with 20 dp padding, shows it as a centered
     * toast and logs a view event; any failure is silently dropped.
     */
    private fun showBackupTip() {
        try {
            val textView = TextView(ContextUtil.getContext())
            textView.setTextColor(-0x1)
            textView.setBackgroundColor(Color.argb(200, 0, 0, 0))
            textView.setPadding(DensityUtil2.dpToPx(20F), DensityUtil2.dpToPx(20F), DensityUtil2.dpToPx(20F), DensityUtil2.dpToPx(20F))
            textView.text = CloudSyncConfig.uploadBakTip.get()
            EMToast.show(textView, Gravity.CENTER, 0, 0)
            LogEventTracker.trackViewEvent(textView, "sz.tssc")
        } catch (e: Exception) {
        }
    }

    /**
     * onResult receives true when the tip had already been shown before this call.
     */
    interface IntroCallback {
        fun onResult(result: Boolean)
    }

    /**
     * Reused across uploads, so its contents are only valid between one upload's collection and
     * the next call's clear.
     */
    private val collectedData = com.elveza.android.data.TypedDataMap()

    /**
     * Each registered listener, in registration order, writes into the cleared map, and the map
     * goes out with the type's CODE. Returns the request so callers can track it; callback may be
     * null.
     */
    fun upload(uid: String, uploadType: UploadType, callback: EMCallback<BaseResponse2<ConfigListResponse>>?): EMRequest {
        collectedData.clear()
        for (listener in syncListeners) {
            listener.onCollect(collectedData)
        }
        Logger3.info(TAG, "upload(type = ${uploadType.CODE})")
        return CloudSyncApi.lazyInstance.uploadConfig(uid, uploadType.CODE, collectedData, callback)
    }

    fun list(uid: String, callback: EMCallback<BaseResponse2<ConfigListResponse>>?): EMRequest {
        return CloudSyncApi.lazyInstance.listConfigs(uid, callback)
    }

    fun getConfig(uid: String, configId: String, callback: EMCallback<BaseResponse2<CloudConfigDetail>>?): EMRequest {
        return CloudSyncApi.lazyInstance.downloadConfig(uid, configId, callback)
    }

    fun deleteConfig(uid: String, configId: String, callback: EMCallback<BaseResponse2<ConfigListResponse>>?) {
        CloudSyncApi.lazyInstance.deleteConfig(uid, configId, callback)
    }

    /**
     * Despite its name, it only fetches config info through getConfigInfo and sends no local data.
     */
    fun updateConfig(uid: String, configId: String, callback: EMCallback<BaseResponse2<CloudConfigDetail>>?) {
        CloudSyncApi.lazyInstance.getConfigInfo(uid, configId, callback)
    }

    /**
     * Every listener receives the same map in registration order. If one throws, the rest are
     * skipped and isEverRecovered stays unchanged; the error is only logged.
     */
    fun recovery(data: com.elveza.android.data.TypedDataMap?) {
        if (data == null) return
        try {
            for (listener in syncListeners) {
                listener.onRecovery(data)
            }
            isEverRecovered = true
        } catch (e: Exception) {
            Logger3.error(TAG, "recovery() catch exception: ${e.message}")
        }
    }

    /**
     * Needs every gate at once: sync enabled, logged in, auto backup on, page exited once.
     * Example: nextAutoSyncTime = now + 60000 gives a 60000 ms delay, while a past or 0 time gives
     * a negative value that is clamped to 0. Each successful call starts a new looping job, and
     * the start callback replaces the previous one.
     */
    fun startAutoSync() {
        Logger3.debug(TAG, "execute startAutoSync()")
        try {
            if (!isSyncEnabled() || !AccountManager.isLogin() || !isAutoBackup || !isPageFirstExited) return
            val delay = (nextAutoSyncTime ?: 0L) - DateUtils.now()
            CloudSyncJob().loop()
                .lives(*arrayOf(LoopJob.DEFAULT_LIFE))
                .delay(if (delay > 0) delay else 0L)
                .onStart(JobRegistryCallback)
                .start()
        } catch (e: Exception) {
            Logger3.error(TAG, "startAutoSync() catch exception: ${e.message}")
        }
    }

    private fun isSyncEnabled(): Boolean {
        return MeConfigManager.getInstance().isCloudSyncEnabled()
    }

    companion object {
        @JvmStatic
        fun getInstance(): CloudSyncManager = resolveManager()

        /**
         * Adds only listeners not already present, so registering the same list twice adds no
         * duplicates; returns the shared instance.
         */
        fun register(syncListeners: ArrayList<SyncListener>): CloudSyncManager {
            for (listener in syncListeners) {
                if (!resolveManager().syncListeners.contains(listener)) {
                    resolveManager().syncListeners.add(listener)
                }
            }
            return resolveManager()
        }

        /**
         * Synchronized lazy init makes concurrent first calls build a single instance.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CloudSyncManager() }
        private fun resolveManager(): CloudSyncManager = instanceLazy.value

        private const val TAG = "Log-CloudSyncManager"

        // simple name of this companion object, used as the preferences file name
        private val SP_NAME = CloudSyncManager.javaClass.simpleName

        /**
         * Created when the companion initialises, so ContextUtil must already hold a context by
         * then.
         */
        private val prefs: SharedPreferences = ContextUtil.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        private const val BACKUP_COUNT = "em_cloud_backup_count"
        private const val NEXT_AUTOSYNC_TIME = "em_next_autosync_time"
        private const val IS_AUTO_BACK_UP = "em_cloud_auto_backup"
        private const val IS_PAGE_FIRST_EXITED = "em_cloud_page_first_exited"
        private const val IS_EVER_RECOVERED = "em_cloud_ever_recovered"
        private const val INTRO_STATUS = "em_cloud_intro_status"

        /**
         * Holds at most one entry, keyed by JOB_TAG: the most recently started sync job.
         */
        private val runningJobs: WeakHashMap<String, Job> = WeakHashMap()
        private const val JOB_TAG = "Log-CloudSyncJob"

        // cancels a previously registered sync job and keeps the new one
        private object JobRegistryCallback : com.elveza.android.lib.job.JobCallback2 {
            /**
             * The old job is cancelled and dropped before the new one is stored, so only the
             * latest started loop stays registered.
             */
            override fun run(job: Job) {
                if (runningJobs[JOB_TAG] != null) {
                    runningJobs[JOB_TAG]?.cancel()
                }

                runningJobs.remove(JOB_TAG)?.cancel()
                runningJobs[JOB_TAG] = job
            }
        }
    }
}
