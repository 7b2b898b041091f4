/*
 * Runs one automatic upload of the logged-in user's settings, collected by the shared sync
 * manager's listeners, each time the job fires, then reports success.
 */
package com.elveza.cloudsync

import com.elveza.account.AccountManager
import com.elveza.android.lib.job.jobs.Job
import com.elveza.android.util.log.Logger3

class CloudSyncJob : Job() {

    /**
     * Sends UploadType.AUTO with no callback, and returns success whatever the upload result.
     */
    override fun doMarch(): Job.State {
        Logger3.debug("Log-CloudSyncJob", "CloudSyncJob.doMarch()")
        val manager = CloudSyncManager.getInstance()
        val user = AccountManager.mUser
        manager.upload(user.getUID(), UploadType.AUTO, null)
        return Job.State.sucess()
    }
}
