/*
 * Web page fragment for a live-topic screen hosted by NewsLiveTopicActivity. Links that CustomURL
 * can route are handed to it, and the host screen is then closed. The presenter is set up to
 * supply app and device details to the page and to intercept a few page schemes that scroll to
 * replies or open a comment list through the activity. JavaScript helpers scroll the page, and
 * turning on the web error layout switches the activity's UI state to 1.
 */
package com.elveza.android.news.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.elveza.account.util.AccountNetworkHelper;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.h5.BaseWebH5Fragment;
import com.elveza.android.h5.WebFragmentHost;
import com.elveza.android.h5.log.H5Logger;
import com.elveza.android.lib.h5.jsbridge.CommonWebPresenter;
import com.elveza.android.logevent.helper.PhoneInfoHelper;
import com.elveza.android.news.activity.NewsDetailBaseActivity;
import com.elveza.android.news.activity.NewsLiveTopicActivity;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.AppUtils;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.LogHelper;
import com.elveza.android.util.haitunutil.UniqueIdHelper;
import com.elveza.helper.PhoneNumberHelper;
import com.elveza.service.news.cache.NewsCacheManager;

public class NewsLiveTopicFragment extends BaseWebH5Fragment {
    private NewsLiveTopicActivity activity;
    public final static String TAG = NewsLiveTopicFragment.class.getSimpleName();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a NewsLiveTopicActivity host is stored. The interceptors and enableWebErrorLayout
        // use this field without a null check, so they expect such a host.
        if (context instanceof NewsLiveTopicActivity) {
            activity = (NewsLiveTopicActivity) context;
        }
    }

    @Override
    protected void openUrl(String url) {
        H5Logger.log("url:" + url);
        // Ordinary URLs load in the web view. Routable ones are dispatched and the host is closed,
        // with superFinish when the activity is a BaseActivity and plain finish otherwise.
        if (!CustomURL.canHandle(url)) {
            super.openUrl(url);
        } else {
            CustomURL.handle(url);
            if (getActivity() != null && getActivity() instanceof BaseActivity) {
                ((BaseActivity) getHostActivity()).superFinish();
            } else {
                getHostActivity().finish();
            }
        }
    }

    @Override
    public void initPresenter(WebFragmentHost host) {
        // Copies the nested "bundle" extras and the "trade_uesrinfo" string from the arguments
        // when they are present; with no arguments, newBundle stays empty.
        Bundle oldBundle = getArguments();
        Bundle newBundle = new Bundle();
        if (oldBundle != null) {

            if (oldBundle.getBundle("bundle") != null) {
                newBundle.putAll(oldBundle.getBundle("bundle"));
            }
            if (oldBundle.getString("trade_uesrinfo") != null) {
                newBundle.putString("trade_uesrinfo", oldBundle.getString("trade_uesrinfo"));
            }
        }

        CommonWebPresenter presenter = host.getPresenter();
        presenter.setOnGetAppInfoListener(new CommonWebPresenter.OnGetAppInfoListener() {
            @Override
            public AppInfo getAppInfo() {
                // A new AppInfo is built on every call, from the app and device helper classes.
                AppInfo appInfo = new AppInfo();
                appInfo.appname = activity.getPackageName();
                appInfo.appversion = AppUtils.getVersionName();
                appInfo.mobileimei = PhoneInfoHelper.getImei(AppContext.get());
                appInfo.mobilemac = PhoneInfoHelper.getMac(AppContext.get());
                appInfo.mobile = PhoneNumberHelper.getPhoneNumber(AppContext.get());
                appInfo.ProductType = AccountNetworkHelper.getProductType();
                appInfo.uniqueId = UniqueIdHelper.getUniqueId();
                appInfo.network = "";
                return appInfo;
            }
        });

        presenter.setOnUrlInterceptListener(new CommonWebPresenter.OnUrlInterceptListener() {
            @Override
            public boolean shouldIntercept(String url) {
                // The checks run in order: routable CustomURL links first, then exact matches for
                // the base-info and show-comment schemes, then the to-comment prefix. Any other
                // URL returns false.
                boolean isIntercept = false;
                if (CustomURL.canHandle(url)) {
                    // The result of CustomURL.handle decides the interception. The listener stores
                    // the app context under the activity key, reports the action, and returns
                    // false from onHandle.
                    isIntercept = CustomURL.handle(url, new CustomURL.OnUrlHandleListener() {
                        @Override
                        public boolean onHandle(CustomURL sender, String redirectUrl, CustomURL.UrlContext context) {
                            context.put("CONTEXT_KEY_ACTIVITY_INSTANCE", AppContext.get());
                            ActionEvent.report(sender, redirectUrl);
                            return false;
                        }
                    });
                } else if (url.equals("requestjsgetbaseinfo:")) {
                    //此协议直接拦截，不做处理
                    isIntercept = true;
                } else if (url.equals("emh5://emshowcomment")) {
                    //滚动至评论位置
                    activity.scrollToReply();
                    isIntercept = true;
                } else if (url.startsWith("emh5://emh5tocomment?")) {
                    //跳至评论页面界面
                    /**
                     * @params newsid 文章id
                     */
                    Uri uriGotNewsDetail = Uri.parse(url);
                    String newsId = (uriGotNewsDetail.getQueryParameter("newsid") == null) ? "" : uriGotNewsDetail.getQueryParameter("newsid");

                    if (StringUtil.isNotEmpty(newsId)) {
                        NewsCacheManager.getInstance().saveNewsId(newsId);
                        NewsCacheManager.getInstance().setCurrentNewsId(newsId);
                        activity.setUIState(2);
                        Bundle bundle = new Bundle();
                        bundle.putString("mainpostid", newsId);
                        bundle.putString("type", "1");
                        bundle.putInt("sort", 1);
                        bundle.putBoolean("isnewscontent", true);
                        activity.commitCommentListFragment(bundle);
                    }
                    isIntercept = true;
                }
                return isIntercept;
            }

            @Override
            public void onShare(String title, String content, String url, String image_url, long wechatId) {
            }
        });

    }

    /**
     * 最简单的处理方法，执行JS把页面滚动到底部，根据实际情况微调
     */
    public void scrollToBottom() {
        // Scrolls to the document's full offset height, which puts the viewport at the bottom of
        // the page.
        String scrollString = "var currentHeight = document.documentElement.offsetHeight;" + "\n" +
                "window.scrollTo(0, currentHeight);";
        executeJs(scrollString);
    }

    /**
     * 最简单的处理方法，执行JS把页面滚动到顶部，根据实际情况微调
     */
    public void scrollToTop() {
        String scrollString = "window.scrollTo(0, 0);";
        executeJs(scrollString);
    }

    @Override
    public void enableWebErrorLayout(boolean isEnabled) {
        super.enableWebErrorLayout(isEnabled);
        LogHelper.debug(NewsDetailBaseActivity.TAG, "enableWebErrorLayout enable=" + isEnabled);
        // Only enabling the error layout changes the activity state; disabling it leaves the state
        // as it was.
        if (isEnabled) {
            activity.setUIState(1);
        }

    }

    @Override
    public void refresh() {
        super.refresh();
    }

}
