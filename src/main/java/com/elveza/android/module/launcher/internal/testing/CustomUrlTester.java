/*
 * Gathers deep-link strings to exercise and starts a PageJumpAnalyzer run over them. getTestUrls
 * walks every CustomURL value, drops a fixed set of types and any string that contains a '?', and
 * then appends the hand-written samples from getSampleUrls. run builds two jump callbacks that
 * behave the same and passes them to the analyzer along with the list. Each callback rejects
 * strings that CustomURL cannot handle by showing a toast. Otherwise it dispatches the string
 * through CustomURL.handle with an interceptor that can attach the current activity to the
 * handling context.
 */
package com.elveza.android.module.launcher.internal.testing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.elveza.account.AccountManager;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomUrlTester {

    private static final String TAG = "c";

    /**
     * The list is built before getInstance is called, so the uid lookup in getSampleUrls happens
     * once per run. restart() is then called on whatever instance getInstance returns.
     */
    public static void run(Context context) {
        // Unsupported strings stop at the toast and never reach CustomURL.handle. Supported ones
        // are handled with an interceptor bound to the activity that the analyzer passes in.
        PageJumpAnalyzer.JumpCallback jumpCallback = new PageJumpAnalyzer.JumpCallback() {
            @Override
            public void open(final Activity activity, String urlString) {
                if (!CustomURL.canHandle(urlString)) {
                    DialogUtils.showToast("不支持该url-->" + "  " + urlString);
                    return;
                }
                CustomURL.handle(urlString, new CustomURL.UrlInterceptor() {
                    @Override
                    public boolean onHandle(CustomURL customUrl, String urlString, CustomURL.HandleContext handleContext) {
                        if (activity != null) {
                            // Only these seven types receive the activity under the key
                            // CONTEXT_KEY_ACTIVITY_INSTANCE. A null activity leaves the context
                            // unchanged for every type.
                            if (customUrl == CustomURL.EMCoin || customUrl == CustomURL.MyGuFriendPage ||
                                    customUrl == CustomURL.VoteDetail || customUrl == CustomURL.GuBaPostDialog
                                    || customUrl == CustomURL.AppealDialog || customUrl == CustomURL.RedPacket
                                    || customUrl == CustomURL.OnlineService) {
                                handleContext.put("CONTEXT_KEY_ACTIVITY_INSTANCE", activity);
                            }
                        }
                        // The interceptor returns false for every type, including the seven that
                        // receive the activity. Its only effect here is the put above.
                        return false;
                    }
                });
            }
        };
        // Same logic as the first callback. Which of the two is invoked, and when, is decided
        // inside PageJumpAnalyzer.
        PageJumpAnalyzer.JumpCallback jumpCallback2 = new PageJumpAnalyzer.JumpCallback() {
            @Override
            public void open(final Activity activity, String urlString) {
                if (!CustomURL.canHandle(urlString)) {
                    DialogUtils.showToast("不支持该url-->" + "  " + urlString);
                    return;
                }
                CustomURL.handle(urlString, new CustomURL.UrlInterceptor() {
                    @Override
                    public boolean onHandle(CustomURL customUrl, String urlString, CustomURL.HandleContext handleContext) {
                        if (activity != null) {
                            if (customUrl == CustomURL.EMCoin || customUrl == CustomURL.MyGuFriendPage ||
                                    customUrl == CustomURL.VoteDetail || customUrl == CustomURL.GuBaPostDialog
                                    || customUrl == CustomURL.AppealDialog || customUrl == CustomURL.RedPacket
                                    || customUrl == CustomURL.OnlineService) {
                                handleContext.put("CONTEXT_KEY_ACTIVITY_INSTANCE", activity);
                            }
                        }
                        return false;
                    }
                });
            }
        };
        List<String> testUrls = getTestUrls();
        PageJumpAnalyzer.getInstance(context, testUrls, jumpCallback, jumpCallback2).restart();
    }

    /**
     * Returns a new mutable ArrayList. It holds generated entries in the order of
     * CustomURL.values(), followed by the fixed samples.
     */
    private static List<String> getTestUrls() {
        List<String> testUrls = new ArrayList<>();

        CustomURL[] values = CustomURL.values();
        for (int i = 0; i < values.length; i++) {
            CustomURL customURL = values[i];

            // Types matched here are logged with their URL pattern and never contribute a
            // generated entry. Some of them, such as Search or GubaUserHome, still appear through
            // the hand-written samples.
            if (customURL == CustomURL.Xgsg
                    || customURL == CustomURL.EmLiveChannel
                    || customURL == CustomURL.AppealDialog
                    || customURL == CustomURL.VoteDetail
                    || customURL == CustomURL.GubaUserHome
                    || customURL == CustomURL.ThematicInvestment
                    || customURL == CustomURL.StockPick
                    || customURL == CustomURL.MarketSpecialSubject
                    || customURL == CustomURL.WebH5
                    || customURL == CustomURL.PayWebH5
                    || customURL == CustomURL.Search
                    || customURL == CustomURL.SelfZuHe
                    || customURL == CustomURL.MyFollowing
                    || customURL == CustomURL.ThemeBarHome
                    || customURL == CustomURL.HisSelfStock
                    || customURL == CustomURL.OnlineService
                    || customURL == CustomURL.EmLiveChannel
                    || customURL == CustomURL.EmLogin
                    || customURL == CustomURL.GuBaPostDialog
                    || customURL == CustomURL.RedPacket
                    || customURL == CustomURL.Attachment
                    || customURL == CustomURL.EMReactNative
                    || customURL == CustomURL.Xgsg) {
                Log.d(TAG, "skip url : " + customURL.getUrlPattern());
                continue;
            }

            String urlString;

            // A redirect type is tested through the URL it redirects to, and every other type
            // through its toString() form. For example, a redirect whose getUrl() returns some
            // address adds that address rather than the enum's own string.
            if (customURL.getHandler() instanceof CustomURL.RedirectHandler) {
                urlString = ((CustomURL.RedirectHandler) customURL.getHandler()).getUrl();
            } else {
                urlString = customURL.toString();
            }

            // Any candidate containing a '?' is logged and left out, so generated entries never
            // carry a query string. Entries that need parameters come only from getSampleUrls.
            if (!urlString.contains("?")) {
                testUrls.add(urlString);
            } else {
                Log.d(TAG, "skip url : " + urlString);
            }
        }

        // Samples go after the generated entries. Because the list is an ArrayList, the fixed-size
        // list from Arrays.asList is copied into it and is not appended to.
        testUrls.addAll(getSampleUrls());

        return testUrls;
    }

    /**
     * 附加的测试url列表
     *
     * @return url list
     */
    private static List<String> getSampleUrls() {
        // The uid is read once and concatenated into four of the samples. If it is null, Java
        // string concatenation inserts the text null, for example selfzuhestock?uid=null.
        String uid = AccountManager.AccountInfo2.getUID();
        return Arrays.asList(
                "dfcft://homepage/hq?hqcode=10100",
                "dfcft://quotelist/hgtzhuanti",
                "dfcft://quotelist/guojihuilv",
                "dfcft://homepage/hq/bk/list?bkcode=123&bkname=123",
                "dfcft://fluctuation/stock",
                "dfcft://fluctuation/shangzhengindex",
                "dfcft://zuhehome?isMoniStock=1",
                "dfcft://zuherank?rank=10004",
                "dfcft://zuhedetailnew?account=4364662&type=3",
                "dfcft://gubathemebar?stockcode=300059&stockname=示例股份",
                "dfcft://gubacontent?postid=419809422&posttype=0&tocomment=0",
                "dfcft://kaihu?url=https%3a%2f%2fkhapp.broker.example%2f",
                "dfcft://virtualtrade?portfolioId=1568548&portfolioName=傻逼股市哦&index=1&subIndex=1&stock=SZ300059",
                "dfcft://selfportfolio?index=2",
                "dfcft://fundtrade?https://www.broker.example",
                "dfcft://newstopic?topicname=mlc2019",
                "dfcft://newscfhtopic?url=https://www.broker.example",
                "dfcft://newscfhdetail?artcode=20190321141216121628990&tocomment=1",
                "dfcft://qa/answer/detail?url=https://qah5.broker.example/v2/answer-detail.html?aid=156183944767868928&qid=156171422018965504&tocomment=1",
                "dfcft://newsdetail?newsid=20141205453957226&newstype=1",
                "dfcft://thematicinvestment/toptheme?themeid=008",
                "dfcft://thematicinvestment/deepesttheme?themeid=008&categoryname=test&parentname=test",
                "dfcft://stockpick/limitupsubject?anchor=1",
                "dfcft://stockpick/limitupexpose",
                "dfcft://stockpick/smartstare?anchor=0",
                "dfcft://stockpick/formtrend?pagetype=0",
                "dfcft://stockpickhk/dividendyieldratio",
                "dfcft://stockpickhk/industryleader",
                "dfcft://stockpickhk/valuegrowth",
                "dfcft://stockpickhk/newhighstage",
                "dfcft://stockpickhk/dkdecision",
                "dfcft://stockpickhk/hkactivedeal",
                "dfcft://stockpickhk/convertiblebond",
                "dfcft://marketspecialsubject?keycode=hk",
                "dfcft://selfstock/zuhe",
                "dfcft://selfstock?index=1",
                "dfcft://search?indexname=yh&sonindexname=qb&content=test&showkeyboard=1",
                "dfcft://selfzuhestock?uid=" + uid,
                "dfcft://gubauserhome?uid=" + uid,
                "dfcft://hisselfstock?uid=" + uid,
                "dfcft://myfollowing?uid=" + uid + "&type=1",
                "dfcft://themebarhome?code=123&name=test"
        );
    }
}
