/*
 * Handles Weibo social SDK results for the friend-follow flow and shares text to Weibo.
 * dealWeiboFriendBusEvent parses a completed event's JSON, stores the followed friends and a
 * comma-joined uid string through GubaSessionManager, then posts SINA_SUCCESS with that string to
 * the caller's Handler. Event types 1 and 2 post SINA_EXCEPTION with an empty string, and other
 * types are ignored. shareBlog builds share text from a title and the app name and hands it to the
 * SDK.
 */
package com.elveza.android.gubainfo.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.SinaFriend;
import com.elveza.android.gubainfo.network.resp.RespSinaFriend;
import com.elveza.android.share.ShareTextBuilder;
import com.elveza.android.util.log.Logger2;
import com.vellebex.android.socialsdk.SocialSdk;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.vellebex.android.socialsdk.otto.SocialOttoEvent;

import java.util.List;

/**
 * 新浪微博相关
 */
public class SinaUtil {
    /**
     * Exception
     */
    public static final int SINA_EXCEPTION = 100001;
    /**
     * success
     */
    public static final int SINA_SUCCESS = 100002;

    /**
     * 处理执行好友添加的bus事件
     * 
     * @param context 上下文环境
     * @param handler messageHandler
     * @param event bus事件
     */
    public static void dealWeiboFriendBusEvent(Context context, Handler handler, SocialOttoEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getType()) {
            case 0:// complete
                String json = event.getData();
                Logger2.e("TAG", "onComplete" + json);
                // The session manager is opened here and closed only after both inserts, before
                // the handler message is sent.
                GubaSessionManager gubaSessionManager = new GubaSessionManager(context);
                // 同时写入已关注的新浪好友列表
                String sinaFriendStr = "";
                // Collects each non-null friend's uid followed by a comma; null entries in the
                // list are skipped.
                StringBuffer friendList = new StringBuffer();
                BaseDTO respData = RespSinaFriend.getRespData(json);
                if (respData != null && respData.sinaToBeConcernedList != null
                        && respData.sinaToBeConcernedList.size() > 0) {
                    List<SinaFriend> followList = respData.sinaToBeConcernedList;
                    // 新浪已关注的好友插入数据库
                    gubaSessionManager.insert("SINA_FRIEND", followList, 1);
                    for (int j = 0; j < followList.size(); j++) {
                        SinaFriend sina = followList.get(j);
                        if (sina != null)
                            friendList.append(sina.uId).append(",");
                    }
                    String sinaFriendList = friendList.toString();
                    // Drops the trailing comma: uids a and b give "a,b," which becomes "a,b". With
                    // no uids appended, the string is empty and sinaFriendStr stays "".
                    if (!TextUtils.isEmpty(sinaFriendList) && sinaFriendList.length() >= 2) {
                        sinaFriendStr = sinaFriendList.substring(0, sinaFriendList.length() - 1);
                    }
                }
                // Written even when no friends came back, in which case the stored list is the
                // empty string.
                gubaSessionManager.insert("SINA_FRIEND_LIST", sinaFriendStr, 1);
                Logger2.e("TAG", "新浪用户uid>>>" + sinaFriendStr);
                gubaSessionManager.close(gubaSessionManager.getGubaDao());
                // Sent after the database work, so the handler sees the uid string only once it
                // has been stored.
                sendHandlerMsg(SINA_SUCCESS, sinaFriendStr, handler);

                break;
            // Both failure types post the same code with an empty payload, so the handler cannot
            // tell them apart.
            case 1:// 新浪微博跟新的认证已经过期了。
            case 2:// 执行异常
                sendHandlerMsg(SINA_EXCEPTION, "",
                        handler);
                break;
        }
    }

    /**
     * 发送消息
     * 
     * @param what 标记
     * @param obj 要绑定的对象
     * @param handler 回调
     */
    private static void sendHandlerMsg(int what, Object obj, Handler handler) {
        // The handler must be non-null. On success, msg.obj carries the comma-joined uid string.
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * 分享到微博
     *
     * @param title   文章标题
     */
    public static void shareBlog(final Activity context, String title) {
        String shareText = ShareTextBuilder.buildShareText(title, "", context.getString(R.string.app_name));

        // The activity's hashCode is passed as the scene's first argument, and no image is
        // attached.
        SocialShareScene scene = new SocialShareScene(context.hashCode(), shareText, (Bitmap) null);

        SocialSdk.shareToWeibo(context, scene);
    }

}
