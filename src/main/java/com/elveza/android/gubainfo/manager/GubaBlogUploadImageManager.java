/*
 * Publishes a blog post as an AsyncTask. It first saves the post as a draft, then uploads each
 * image item's file in the background, joins every item's text into one body and hands that body
 * to GubaPostBlogManager. One system notification is replaced at each stage to report the start,
 * progress and outcome, and tapping it opens MyDiscussActivity. An optional Handler set through
 * setCompletedHandler gets what 0 with the result bundle on success and what 1 on failure. The
 * draft is deleted only when the server returns rc 1, so a failed send leaves it in the cache.
 */
package com.elveza.android.gubainfo.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.elveza.android.content.R;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.gubainfo.activity.MyDiscussActivity;
import com.elveza.android.gubainfo.model.GubaInfoResult;
import com.elveza.android.gubainfo.network.bean.BlogPostData;
import com.elveza.android.gubainfo.network.bean.BlogPostListData;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.UploadImageResult;
import com.elveza.android.gubainfo.util.GubaUploadImageUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.db.DraftsCache;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.NotificationHelper;

import java.util.ArrayList;

/**
 * 上传博文中的图片，拼接正文后发博文
 */
public class GubaBlogUploadImageManager extends AsyncTask<String, String, Integer> {

    /**
     * Post items in display order. Image items get their uploaded URL written back into them
     * before each item's toString is appended to the body.
     */
    private ArrayList<BlogPostListData> mList;
    private String postid;
    private String title;
    private int replyauthority;
    private NotificationManager notificationManager;
    // 发送前保存的草稿，发送成功后删除
    private DraftsData draftsData;
    /**
     * Optional listener for the final outcome; every path that ends the send checks it for null
     * before using it.
     */
    private Handler mHander;
    PendingIntent contentIntent;

    /**
     * Fixed id shared by onPreExecute and onProgressUpdate, so each new notification replaces the
     * previous one instead of stacking.
     */
    private static final int notifyId = 8989;

    public GubaBlogUploadImageManager(String postid,
                                      ArrayList<BlogPostListData> mList, String title, int replyauthority) {
        this.postid = postid;
        this.mList = mList;
        this.title = title;
        this.replyauthority = replyauthority;
        // 系统通知
        notificationManager = (NotificationManager) AppContextHolder.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent();
        intent.setClass(AppContextHolder.getContext(), MyDiscussActivity.class);
        // The same PendingIntent is reused for every notification this task builds, so tapping any
        // of them opens MyDiscussActivity.
        contentIntent = PendingIntent.getActivity(AppContextHolder.getContext(), 0,
                intent, 0x8000000);
    }

    /**
     * The handler is read only when the outcome arrives, so it must be set before the send
     * finishes; with none set, outcomes only update the notification.
     */
    public void setCompletedHandler(Handler handler) {
        this.mHander = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Notification notification = NotificationHelper.createNotificationBuilder(AppContextHolder.getContext())
                .setContentIntent(contentIntent).setSmallIcon(R.drawable.notification)
                .setContentTitle("发博文").setContentText("发博文开始").setTicker("发博文开始")
                .setWhen(System.currentTimeMillis()).setAutoCancel(true)
                .build();

        notificationManager.notify(notifyId, notification);
    }

    @Override
    protected Integer doInBackground(String... params) {
        publishProgress("正在发博文");
        // The draft is written before any upload, so the post stays in DraftsCache if an upload or
        // the send fails. Its JSON is taken now, before any image URLs are filled in.
        saveDraft();
        boolean isSuccess = true;
        StringBuilder bodyBuilder = new StringBuilder();
        int mListSize = mList.size();
        for (int i = 0; i < mListSize; i++) {
            BlogPostListData temp = mList.get(i);
            if (null == temp) {
                continue;
            }
            String imgPath = temp.getImgPath();
            // Items with no image path skip uploading and contribute only their toString.
            if (!TextUtils.isEmpty(imgPath)) {
                // 同一图片已上传过则直接复用其地址
                boolean isUploaded = false;
                // Only earlier items are searched. For items A(path x), B(text), C(path x), C
                // copies A's URL and no second upload happens. If A has no URL, for example
                // because its upload failed, C is uploaded itself.
                for (int j = 0; j < i; j++) {
                    BlogPostListData tt = mList.get(j);
                    if (tt == null) {
                        continue;
                    }
                    if (imgPath.equals(tt.getImgPath()) && !TextUtils.isEmpty(tt.getImgUrl()) ) {
                        temp.setImgUrl(tt.getImgUrl());
                        isUploaded = true;
                        break;
                    }
                }
                if (!isUploaded) {
                    UploadImageResult result = GubaUploadImageUtil
                            .getInstance().uploadImg(imgPath);
                    // A failed upload marks the whole post as failed, but the loop carries on, so
                    // later images are still uploaded before sendBlog drops the send.
                    if (result == null || result.getResult() != 1) {
                        isSuccess = false;
                    } else {
                        temp.setImgUrl(result.getFilename());
                        Logger2.log(">>>>",
                                "upload filename:" + result.getFilename());
                    }
                }
            }
            // The item is appended whether or not its upload succeeded; the body is used only when
            // every upload succeeded.
            bodyBuilder.append(temp.toString());
        }
        sendBlog(isSuccess, bodyBuilder);
        // The return value is always 1 and onPostExecute ignores it; callers learn the outcome
        // only through mHander and the notification.
        return 1;
    }

    private void sendBlog(boolean isSuccess, StringBuilder bodyBuilder) {
        // The latest post time is saved and the body sent only when every image uploaded;
        // otherwise the listener gets what 1 at once.
        if (isSuccess) {
            GubaUtils.saveLatestPostTime();
            GubaPostBlogManager.getInatance(postid,
                    bodyBuilder.toString(), title, replyauthority).send(
                    new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            Bundle bundle = (Bundle) msg.obj;
                            if (bundle != null) {
                                GubaInfoResult result = (GubaInfoResult) bundle
                                        .getSerializable("GubaInfoResult");
                                if (result != null) {
                                    // On rc 1, the returned main_post is broadcast locally as
                                    // ARTICLE, the draft saved in saveDraft is removed and the
                                    // listener gets what 0 with the full bundle.
                                    if (result.rc == 1) {
                                        Intent b = new Intent(
                                                "com.eastmonet.android.gubainfo.success");
                                        b.putExtra("ARTICLE",
                                                getFakeArticle(result));
                                        LocalBroadcastUtil.sendBroadcast(
                                                AppContextHolder.getContext(), b);

                                        publishProgress("发博文成功");
                                        DraftsCache.getInstance().deleteDraft(draftsData);
                                        if (mHander != null) {
                                            Message m = new Message();
                                            m.what = 0;
                                            m.obj = bundle;
                                            mHander.sendMessage(m);
                                        }
                                        return;
                                    } else if (result.rc == 0) {
                                        // 0 发帖失败
                                        int i = result.errorCode;

                                        // For these three error codes the listener gets what 1
                                        // with the server bundle attached, so it can read the
                                        // result. Any other rc 0 falls through to an empty what 1
                                        // message with no bundle.
                                        if (19 == i || 20 == i || 45 == i) {
                                            Message m = new Message();
                                            m.what = 1;
                                            m.obj = bundle;
                                            if (mHander != null) {
                                                mHander.sendMessage(m);
                                            }
                                            publishProgress("发博文失败");
                                            return;
                                        }
                                    }

                                }
                            }
                            // Reached for a null bundle, a null result, an rc other than 1 or 0,
                            // or an rc 0 with another error code.
                            if (mHander != null)
                                mHander.sendEmptyMessage(1);

                            publishProgress("发博文失败");
                        }
                    });
        } else {
            if (mHander != null)
                mHander.sendEmptyMessage(1);

            publishProgress("发博文失败");
        }
    }

    protected PostArticle getFakeArticle(GubaInfoResult result) {
        return result.main_post;
    }

    /**
     * Packs postid, the items, the reply authority and the title into BlogPostData JSON and stores
     * it as a draft stamped with the current time. The DraftsData object is kept in draftsData so
     * a successful send deletes exactly this entry.
     */
    private void saveDraft() {
        BlogPostData draftPost = new BlogPostData();
        draftPost.setPostid(postid);
        draftPost.setmList(mList);
        draftPost.setReplyauthority(replyauthority);
        draftPost.setTitle(title);
        draftsData = new DraftsData();
        draftsData.setPublishTime(DataFormatter.getCurrentTime());
        draftsData.setPostType(10);
        draftsData.setText(draftPost.toJson());
        DraftsCache.getInstance().saveDraft(draftsData);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);

        // Each progress text becomes both the content text and the ticker of a rebuilt
        // notification, which replaces the one posted under notifyId.
        Bitmap bm = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(),
                R.drawable.notification);
        Notification notification = NotificationHelper.createNotificationBuilder(AppContextHolder.getContext())
                .setContentIntent(contentIntent).setSmallIcon(R.drawable.icon_notify_small)
                .setLargeIcon(bm).setContentTitle("发博文").setContentText(values[0])
                .setTicker(values[0]).setWhen(System.currentTimeMillis()).setAutoCancel(true)
                .build();
        notificationManager.notify(notifyId, notification);
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
    }

}
