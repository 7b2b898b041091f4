/*
 * Asks the user to confirm deleting one post, sends the delete request and reacts to its result
 * delivered over EventBus. The constructor registers the helper, so the owner must call unregister
 * when done. The activity is held weakly and re-checked before every use. The request id stored by
 * deletePost ties the incoming result event to this helper's own request, and a successful delete
 * returns RESULT_OK to the caller and finishes the activity.
 */
package com.elveza.android.news.model;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.errors.GubaNetworkTask;
import com.elveza.service.guba.api.GubaApiImpl;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PostDeleteHelper {
    /**
     * Held weakly so that this helper, while registered on EventBus, does not keep a closed
     * activity alive.
     */
    private WeakReference<Activity> activityRef;
    private String postId;
    /**
     * Stays zero until deletePost runs; it is compared with each result event's id.
     */
    private int requestId;

    public PostDeleteHelper(Activity activity, String postId) {
        EventBus.getDefault().register(this);
        this.activityRef = new WeakReference<>(activity);
        this.postId = postId;
    }

    public void showDeleteConfirm() {
        final Activity activity = activityRef.get();
        // Nothing is shown for a missing or finishing activity, or when there is no post id to
        // delete.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(postId)) {
            return;
        }
        String title = StringResUtil.getString(com.elveza.android.content.R.string.ac_alter_personal_remind_title);
        String message = StringResUtil.getString(com.elveza.android.content.R.string.frg_content_delete_makesure);
        String positiveButtonText = StringResUtil.getString(com.elveza.android.content.R.string.gubainfo_double_dialog_tv_sure);
        String negativeButtonText = StringResUtil.getString(com.elveza.android.content.R.string.cancel);
        DialogInterface.OnClickListener doPositiveClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deletePost();
            }


        };
        final DialogInterface.OnClickListener doNegativeClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        };
        DialogUtils.showTwoButtonDialog(activity, title, message, positiveButtonText, negativeButtonText, doPositiveClickListener, doNegativeClickListener);
    }

    protected void deletePost(){
        // Keeps only the id of the latest request, so results for earlier ones are ignored.
        requestId = GubaApiImpl.getInstance().requestDeletePost(postId).requestId;
    }

    /**
     * POSTING runs the handler on the thread that posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public final void onGubaEvent(GubaNetworkTask gubaNetworkTask){
        int type = gubaNetworkTask.type;
        boolean isSuccess = gubaNetworkTask.success;
        String message = gubaNetworkTask.msg;
        switch (type){
            // delete-post result
            case 78:
                // Results for other requests, including other helpers' deletions, are skipped.
                if (requestId != gubaNetworkTask.requestId)
                    return;
                final Activity activity = activityRef.get();
                if (activity == null || activity.isFinishing()){
                    return;
                }
                // The server message is shown whether the deletion succeeded or failed.
                if (StringUtil.isNotBlank(message)) {
                    EMToast.show(message);
                }
                if(isSuccess){
                    Intent intent = new Intent();
                    // The caller can read the boolean "isSuccess" extra in its activity result.
                    intent.putExtra("isSuccess", true);
                    activity.setResult(Activity.RESULT_OK, intent);
                    if (!activity.isFinishing()){
                        activity.finish();
                    }
                }
                break;
        }
    }

    /**
     * Must be called by the owner; without it, EventBus keeps this helper registered.
     */
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

}
