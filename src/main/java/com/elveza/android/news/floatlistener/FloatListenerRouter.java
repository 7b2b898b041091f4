/*
 * Static helpers for the floating player: a check for whether a service class is running, and
 * navigation from the page identifier and current item to a screen opened through app URLs.
 * Navigation first matches the page identifier against two list fragments. Otherwise it uses the
 * item's numeric type, with optional keys in the item's extra map adding parameters.
 */
package com.elveza.android.news.floatlistener;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.news.fragment.Tab7X24KXFragment;
import com.elveza.android.news.fragment.TabHome7X24GroupFragment;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.util.ActivityLauncher;

import java.util.List;

public class FloatListenerRouter {
    /**
     * 用来判断服务是否运行.
     *
     * @param context
     * @param className 判断的服务名字
     * @return true 在运行 false 不在运行
     */
    public static boolean isServiceRunning(Context context, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 40 running services are returned, so a matching service that is not among
        // them is reported as not running.
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(40);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            // Matches by substring of the class name, not equality, so any service whose name
            // contains the given text counts as running.
            if (serviceList.get(i).service.getClassName().contains(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * The second parameter is the page identifier the manager stores for the current playlist; it
     * is compared with fragment class names, and any other value falls through to routing by the
     * item's type.
     */
    public static void openTarget(Context context, String className, ListenerData data) {
        if (Tab7X24KXFragment.class.getName().equals(className)) {
            // Opens the list for a specific code only when the extra map holds a non-empty String
            // under "code"; a missing, empty or non-String value falls back to the general live
            // list URL below.
            if (data != null && data.getExtMap() != null && data.getExtMap().get("code") instanceof String) {
                String code = (String) data.getExtMap().get("code");
                if (!TextUtils.isEmpty(code)) {
                    ActivityLauncher.openUrl(context, "dfcft://newsListListen?id=" + code);
                    return;
                }
            }
            ActivityLauncher.openUrl(context, "dfcft://newsinfolive");
        } else if (TabHome7X24GroupFragment.class.getName().equals(className)) {
            ActivityLauncher.openUrl(context, "dfcft://home/kuaixun");
        } else {
            // Routing by type needs a non-empty id, so without one nothing opens.
            if (data == null || TextUtils.isEmpty(data.getId())) {
                return;
            }
            // Types 1 and 3 open the same detail URL with newstype 1 and 2 respectively; type 4
            // and any unlisted type reach default and open nothing.
            switch (data.getType()) {

                case 1:
                    ActivityLauncher.openUrl(context, String.format("dfcft://newsdetail?newsid=%s&newstype=%s", data.getId(), 1));
                    break;
                case 2:
                    ActivityLauncher.openUrl(context, String.format("dfcft://newscfhdetail?artcode=%s", data.getId()));
                    break;
                case 3:
                    ActivityLauncher.openUrl(context, String.format("dfcft://newsdetail?newsid=%s&newstype=%s", data.getId(), 2));
                    break;
                case 5:
                    ActivityLauncher.openUrl(context, String.format("dfcft://gubacontent?postid=%s&posttype=%s&tocomment=%s", data.getId(), 0, 0));
                    break;
                case 6:
                    String market = "";
                    String stock = "";
                    // Both market and stock must be Strings in the extra map and both non-empty to
                    // be added. For example, market "1" with stock "" gives the URL with postId
                    // only.
                    if (data.getExtMap() != null && data.getExtMap().get("market") instanceof String
                            && data.getExtMap().get("stock") instanceof String) {

                        market = (String) data.getExtMap().get("market");
                        stock = (String) data.getExtMap().get("stock");
                    }
                    if (!TextUtils.isEmpty(market) && !TextUtils.isEmpty(stock)) {
                        ActivityLauncher.openUrl(context, String.format("dfcft://router/news/noticeDetail?postId=%s&market=%s&stock=%s", data.getId(), market, stock));
                        return;
                    }
                    ActivityLauncher.openUrl(context, String.format("dfcft://router/news/noticeDetail?postId=%s", data.getId()));
                    break;
                case 7:
                    market = "";
                    stock = "";
                    if (data.getExtMap() != null && data.getExtMap().get("market") instanceof String
                            && data.getExtMap().get("stock") instanceof String) {

                        market = (String) data.getExtMap().get("market");
                        stock = (String) data.getExtMap().get("stock");
                    }
                    if (!TextUtils.isEmpty(market) && !TextUtils.isEmpty(stock)) {
                        ActivityLauncher.openUrl(context, String.format("dfcft://router/news/reportDetail?infoCode=%s&market=%s&stock=%s", data.getId(), market, stock));
                        return;
                    }
                    ActivityLauncher.openUrl(context, String.format("dfcft://router/news/reportDetail?infoCode=%s", data.getId()));
                    break;
                case 8:
                    NewsNavigator.openDouGuDetail(context, data.getId());
                    break;
                default:
                    break;
            }
        }
    }

}
