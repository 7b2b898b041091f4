/*
 * Debug screen for opening web pages in the app's H5 containers and detail screens. The user types
 * a URL or picks a row of urlTable. Each URL button records the typed URL in a recent-history
 * list, then routes it through Router, an H5Host intent or an activity named by class. The history
 * list is loaded from CommonCache in onCreate, edited in memory by addToHistory, shown by tapping
 * the edit box, and written back in onDestroy. Rows near the end of urlTable run non-URL actions
 * instead: a red-packet payment, a camera capture whose result onActivityResult uploads, or a
 * toggle of the event test-server flag.
 */
package com.elveza.android.module.launcher.internal.testing;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elveza.account.login2.AccountLoginHelper;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.config2.H5UrlBuilder;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.hybrid.api.emma.EmmaLauncher;
import com.elveza.android.hybrid.api.emma.bean.elribex.ElribexStartParams;
import com.elveza.android.lib.h5.log.H5Logger;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.logevent.EventConfig;
import com.elveza.android.module.launcher.internal.pay.RedPkPayListener;
import com.elveza.android.module.pay.PayRequester;
import com.elveza.android.module.pay.bean.RedPkReqInfo;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringUtil;
import com.elveza.config.AccountConfig;
import com.elveza.config.WebpagePayConfig;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.passport.PassportDynConfigManager;
import com.elveza.sdk.network.FileUploader;
import com.elveza.third.pay.wechat.util.WxPayUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TestWebActivity extends BaseActivity {
    /**
     * Built once when the class is loaded, from the application context rather than an activity.
     * Its only use here is feeding WxPayUtil.isWxPaySupported when the pay row of urlTable is
     * built.
     */
    private static IWXAPI wxApi = WXAPIFactory.createWXAPI(AppContextHolder.getContext(), null);
    private ListView testUrlListView;
    private ArrayAdapter<String> testUrlAdapter;
    private ArrayList<String> testTitles;
    private ListView historyListView;
    private ArrayAdapter<String> historyAdapter;
    private ArrayList<String> historyUrls;
    private EditText urlEdit;
    private Button setUrlButton;
    private Button setUrlPayButton;
    private LinearLayout textLayout;
    public int index = 0;
    /**
     * Each row is {url, title}. Titles fill the list in row order, so a list position is also a
     * row index. Entries are computed when the activity is constructed, so the config-driven URLs
     * are read once per instance. The click handler finds the tail rows by their distance from the
     * end. With the 49 rows here, positions 40, 42, 43, 44 and 46 run special actions, while 41,
     * 45, 47, 48 and row 0 do nothing. Inserting a row near the end shifts which action each tail
     * title triggers.
     */
    public final String[][] urlTable = {new String[]{"", "demo"}, new String[]{AppContextHolder.getContext().getExternalFilesDir(null).toString(), "file"}, new String[]{"http://www.pc-test.example", "pc测试本地测试地址"}, new String[]{"file:///android_asset/LocalH5Test.html", "assets"}, new String[]{"http://203.0.113.1:8899/color/1.html", "titlebar 变色"}, new String[]{"https://ceshi.securities.stockapp.example:7151/", "开户测试"}, new String[]{"http://gubawebcs.stockapp.example/topic/dist/", "话题测试"}, new String[]{"http://203.0.113.2:83/mobile/", "客服测试"}, new String[]{"http://203.0.113.3:8008/v/html/index.html", "悬赏问答测试"}, new String[]{"https://paytest.stockapp.example/PaymentPlatformV2/payment/Shopping", "支付新页面测试"}, new String[]{"http://203.0.113.4:18001/index.html?py=wkgddh", "单页跳评论"}, new String[]{"http://account2.stockapp.example/mobile/nbindmobile", "修改昵称"}, new String[]{"http://203.0.113.5:6585/login/login", "两融"}, new String[]{"http://203.0.113.6:7138/Regist/InterviewPicturea", "港股开户传照片"}, new String[]{"http://203.0.113.6:7138/Regist/interviewvideo", "港股开户"}, new String[]{"http://203.0.113.6:7000/Regist/Step1", "开户"}, new String[]{"http://account2.stockapp.example/d/Demo/goback.html", "返回测试"}, new String[]{"http://act.stockapp.example/Extension/app/Activity", "活动"}, new String[]{"http://203.0.113.7:18000/test/main.html", "h5方法"}, new String[]{"http://account2.stockapp.example/fundmobileapp/ChangePass_P.aspx", "找回密码"}, new String[]{"http://account2.stockapp.example/mobile/Demo/SetTitle.html", "标题测试"}, new String[]{"http://m.car-ad.example/v3/car_lacrosse.html", "君越广告"}, new String[]{"http://203.0.113.8:8074/XG/Index.html", "新股数据"}, new String[]{"https://jfzqmobtest.stockapp.example/", "基金test"}, new String[]{"http://203.0.113.6:7019/External/BindAccount", "绑定   这个账户测试"}, new String[]{"http://account2.stockapp.example/AddV/Home/TestUploadPage", "图片上传"}, new String[]{"http://webapp.stockapp.example/html/TestAppLogin.html", "登录跳转"}, new String[]{AccountConfig.addV.get(), "加V"}, new String[]{"http://203.0.113.6:7005/source/test/GetLocation.html", "地理位置"}, new String[]{"http://data.stockapp.example/webapp/list.html?versionShare=100", "新股ipo"}, new String[]{PassportDynConfigManager.getInstance().getUrl("Register", null), "注册"}, new String[]{PassportDynConfigManager.getInstance().getUrl("FindPwd", null), "找回密码"}, new String[]{"http://passport1.stockapp.example/apptest/pages/AppAllTest.aspx", "登陆等"}, new String[]{"http://passport1.stockapp.example/apptest/pages/AppUpdateTitle.aspx", "动态修改标题"}, new String[]{"http://passport1.stockapp.example/apptest/pages/AppLocationHref.aspx", "跳转页面"}, new String[]{"https://tradeh5.stockapp.example/LogIn/Transit#13800000000/1447224291132", "交易"}, new String[]{"http://webapp.stockapp.example/lhb/?versionShare=100", "龙虎榜"}, new String[]{H5UrlBuilder.buildH5Url(WebpagePayConfig.defaultUrl.get(), true, WxPayUtil.isWxPaySupported(wxApi)), "支付"}, new String[]{AccountLoginHelper.getHomeConfig(), "绑定"}, new String[]{"http://203.0.113.7:18000/test/openapp.html?t=201605051635", "APP跳转-直播跳转测试"}, new String[]{"", "收银台"}, new String[]{"", "7z解压"}, new String[]{"http://203.0.113.9:8012/Html/Share_ArticleDetail.html?artcode=201704270908518512045", "H5专题落地"}, new String[]{"", "日志上传测试地址切换"}, new String[]{"", "开户前置摄像头"}, new String[]{"", "今日必看"}, new String[]{"", "崩溃"}, new String[]{"", "扫描正面"}, new String[]{"", "扫描反面"}};
    private final String historyKey = "em_test_h5_histroy_urls";
    /**
     * Maximum number of history entries kept; addToHistory removes everything from index
     * historyLimit onward.
     */
    private int historyLimit = 30;
    /**
     * Request codes matched in onActivityResult. 124 is also passed by openImageEditor, so the
     * editor's result returns to the edit branch there.
     */
    private final int pickImageRequestCode = 123;
    private final int editImageRequestCode = 124;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webtest);
        this.testUrlListView = (ListView) findViewById(R.id.lv_testweb);
        this.historyListView = (ListView) findViewById(R.id.lv_histroy);
        this.textLayout = (LinearLayout) findViewById(R.id.textLayout);
        this.setUrlButton = (Button) findViewById(R.id.btn_seturl);
        // Each URL listener reads urlEdit only when clicked, so assigning urlEdit further down in
        // onCreate is still in time.
        this.setUrlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is not recorded by addToHistory but is still sent to the router
                // below.
                TestWebActivity.this.addToHistory(TestWebActivity.this.urlEdit.getText().toString());
                Router.newBuilder("h5", "")
                        .addParam("url", TestWebActivity.this.urlEdit.getText().toString())
                        .addParam("leftBtn", "关闭")
                        .addParam("rightBtn", "刷新")
                        .addParam("exceededInfo", "testExceededInfo")
                        .navigate(TestWebActivity.this, 0);
            }
        });
        this.setUrlPayButton = (Button) findViewById(R.id.btn_seturl_pay);
        this.setUrlPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestWebActivity.this.addToHistory(TestWebActivity.this.urlEdit.getText().toString());
                // Opens the H5 host's login intent with ispay set, passing extras through a Bundle
                // instead of Router parameters.
                Intent intent = ModuleRouter.getService(H5Host.class).getLoginIntent();
                Bundle bundle = new Bundle();
                bundle.putString("leftbtn", "关闭");
                bundle.putBoolean("ispay", true);
                bundle.putString("url", TestWebActivity.this.urlEdit.getText().toString());
                intent.putExtras(bundle);
                TestWebActivity.this.startActivityForResult(intent, 0);
            }
        });
        findViewById(R.id.btn_seturl_tran).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TestWebActivity.this.addToHistory(TestWebActivity.this.urlEdit.getText().toString());
                // Same flow, but with the share intent and the title bar type set to trans.
                Intent intent = ModuleRouter.getService(H5Host.class).getShareIntent();
                Bundle bundle = new Bundle();
                bundle.putString("titlebartype", "trans");
                bundle.putString("url", TestWebActivity.this.urlEdit.getText().toString());
                intent.putExtras(bundle);
                TestWebActivity.this.startActivityForResult(intent, 0);
            }
        });
        findViewById(R.id.btn_land_screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TestWebActivity.this.addToHistory(TestWebActivity.this.urlEdit.getText().toString());
                // Router variant that asks the h5 page to open in landscape with a share button on
                // the right.
                Router.RouterBuilder builder = Router.newBuilder("h5", "");
                builder.addParam("url", TestWebActivity.this.urlEdit.getText().toString())
                        .addParam("rightBtn", "分享")
                        .addParam("screenOrientation", "landscape");
                builder.navigate(TestWebActivity.this, 0);
            }
        });
        ((Button) findViewById(R.id.btn_testcfh)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TestWebActivity.this.addToHistory(TestWebActivity.this.urlEdit.getText().toString());
                // openCfhDetail rejects blank input with a toast; addToHistory has already skipped
                // it.
                TestWebActivity.this.openCfhDetail(TestWebActivity.this.urlEdit.getText().toString());
            }
        });
        ((Button) findViewById(R.id.btn_testnews)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TestWebActivity.this.addToHistory(TestWebActivity.this.urlEdit.getText().toString());
                TestWebActivity.this.openNewsDetail(TestWebActivity.this.urlEdit.getText().toString());
            }
        });
        ((Button) findViewById(R.id.btn_testguba)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TestWebActivity.this.addToHistory(TestWebActivity.this.urlEdit.getText().toString());
                TestWebActivity.this.openGubaDetail(TestWebActivity.this.urlEdit.getText().toString());
            }
        });
        ((Button) findViewById(R.id.btn_testqa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TestWebActivity.this.addToHistory(TestWebActivity.this.urlEdit.getText().toString());
                TestWebActivity.this.openQaDetail(TestWebActivity.this.urlEdit.getText().toString());
            }
        });
        findViewById(R.id.btn_testRN).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Launched by class name, so renaming that activity breaks this only at runtime,
                // not at compile time.
                intent.setClassName(TestWebActivity.this, "com.elveza.android.hybrid.internal.test.TestReactActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TestWebActivity.this.startActivity(intent);
            }
        });

        ((Button) findViewById(R.id.btn_quituser)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the emma.elribex hybrid module with a fixed video id; it neither reads
                // urlEdit nor touches history.
                EmmaLauncher.create("emma.elribex")
                        .setParams(ElribexStartParams.builder()
                                .videoId("3858281"))
                        .launch();
            }
        });
        this.urlEdit = (EditText) findViewById(R.id.et_seturl);
        this.urlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the edit box toggles the history list.
                if (TestWebActivity.this.historyListView.getVisibility() == View.VISIBLE) {
                    TestWebActivity.this.historyListView.setVisibility(View.GONE);
                    return;
                }
                // addToHistory changes historyUrls without notifying the adapter, so the list is
                // refreshed here just before it becomes visible. setSelection(0) then shows the
                // newest entry first.
                TestWebActivity.this.historyAdapter.notifyDataSetChanged();
                TestWebActivity.this.historyListView.setVisibility(View.VISIBLE);
                TestWebActivity.this.historyListView.setSelection(0);
            }
        });
        this.historyUrls = new ArrayList<>();
        // Restores the list saved by saveHistory under the same key; a missing entry leaves the
        // history empty. The unchecked ArrayList cast treats the stored elements as strings.
        ArrayList<String> savedUrls = CommonCache.where("em_test_h5_histroy_urls").get(ArrayList.class);
        if (savedUrls != null) {
            this.historyUrls.addAll(savedUrls);
        }
        // The adapter is bound to the historyUrls instance itself, which is why removeDuplicates
        // edits that list in place rather than replacing it.
        this.historyAdapter = new ArrayAdapter<>(this, 17367043, this.historyUrls);
        this.historyListView.setAdapter(this.historyAdapter);
        this.historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selecting an entry only fills the edit box; the user still presses a button to
                // open it.
                TestWebActivity.this.urlEdit.setText(TestWebActivity.this.historyUrls.get(position));
                TestWebActivity.this.historyListView.setVisibility(View.GONE);
            }
        });
        this.testTitles = new ArrayList<>();
        for (int i = 0; i < this.urlTable.length; i++) {
            this.testTitles.add(this.urlTable[i][1]);
        }
        this.testUrlAdapter = new ArrayAdapter<>(this, 17367043, this.testTitles);
        this.testUrlListView.setAdapter(this.testUrlAdapter);
        this.testUrlListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The last entries of urlTable are special actions, selected by their distance from the end.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                int length = TestWebActivity.this.urlTable.length;
                // Only positions 1 through length - 3 act; row 0 and the last two rows fall
                // through with no effect. The position >= length test never holds for a list built
                // from urlTable.
                if (position != 0 && (position < length - 2 || position >= length)) {
                    if (position == length - 3) {
                        // Deliberately throws to test crash handling
                        Integer.parseInt("stockapp");
                    } else if (position != length - 4) {
                        // Reached for every position except length - 3 and length - 4. With 49
                        // rows, position 44 opens the capture activity with request code 100,
                        // whose result onActivityResult uploads.
                        if (position == length - 5) {
                            Intent intent = new Intent();
                            intent.setClassName(TestWebActivity.this.getApplicationContext(), "com.elveza.android.kaihu.activity.KaihuTakePhotoActivity");
                            TestWebActivity.this.startActivityForResult(intent, 100);
                        } else if (position == length - 6) {
                            // Flips the shared static flag on each tap, so two taps restore the
                            // earlier setting; nothing here persists it.
                            EventConfig.useTestServer = !EventConfig.useTestServer;
                        } else if (position == length - 7) {
                            // Row length - 7 carries an artcode query parameter, which
                            // openCfhDetail forwards as an extra.
                            TestWebActivity.this.openCfhDetail(TestWebActivity.this.urlTable[position][0]);
                        } else if (position != length - 8) {
                            // Row length - 8 falls through with no action. Row length - 9 builds
                            // an ordinary red packet for one recipient with amount 0.01.
                            if (position == length - 9) {
                                RedPkReqInfo info = new RedPkReqInfo();
                                info.setAmount(0.01);
                                info.setRedPKContent("内容");
                                info.setSubject("subject");
                                info.setGubaCode("HK|01810");
                                info.setRedPKCount(1);
                                info.setRedPKType(RedPkReqInfo.RedPKType.ORDINARY);
                                // The anonymous listener calls super first, so RedPkPayListener's
                                // own handling still runs before the toast shows the result code.
                                ModuleRouter.getService(PayRequester.class).requestPay(new RedPkPayListener(info) {
                                    @Override
                                    public void onReceivePayResult(int resultCode, Bundle resultData) {
                                        super.onReceivePayResult(resultCode, resultData);
                                        EMToast.show("RedPKOnPayListenerImpl resultCode:" + resultCode);
                                    }

                                    @Override
                                    public String getPayShowContent() {
                                        return "显示支付标题（红包测试）";
                                    }
                                });
                            } else {
                                // Any other row opens its URL in the share intent with request
                                // code 0, which onActivityResult only logs. It also copies the URL
                                // into the edit box so other buttons can reopen it. These rows are
                                // not added to history.
                                Intent intent = ModuleRouter.getService(H5Host.class).getShareIntent();
                                Bundle bundle = new Bundle();
                                bundle.putString("url", TestWebActivity.this.urlTable[position][0]);
                                intent.putExtras(bundle);
                                TestWebActivity.this.startActivityForResult(intent, 0);
                                TestWebActivity.this.urlEdit.setText(TestWebActivity.this.urlTable[position][0]);
                                TestWebActivity.this.urlEdit.setTag(0);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Opens the launcher's image editor in paint mode on a local file; an empty path still
     * produces a file Uri. The result returns under editImageRequestCode.
     */
    private void openImageEditor(String imageSrcPath) {
        Router.newBuilder("launcher", "imageEditor")
                .addParam("opt", "paint")
                .addParam("titlebarType", "editor")
                .addParam("uri", Uri.fromFile(new File(imageSrcPath)).toString())
                .navigate(this, editImageRequestCode);
    }

    /**
     * Moves the URL to the front of historyUrls: inserting at index 0 and then dropping later
     * duplicates keeps only its newest position. For example, [a, b, c] plus b becomes [b, a, b,
     * c] and then [b, a, c]. Once the list exceeds historyLimit, items are cut from the end, so
     * adding a new URL to 30 entries drops the one at index 30. Only memory changes; saveHistory
     * persists it.
     */
    private void addToHistory(String h5Url) {
        // An empty edit box adds no entry.
        if (TextUtils.isEmpty(h5Url)) {
            return;
        }
        this.historyUrls.add(0, h5Url);
        removeDuplicates(this.historyUrls);
        int size = this.historyUrls.size();
        if (size > this.historyLimit) {
            // Walking from the end keeps the lower indices stable while removing.
            for (int k = size - 1; k >= this.historyLimit; k--) {
                this.historyUrls.remove(k);
            }
        }
    }

    /**
     * Keeps the first occurrence of each element in its original order, comparing with equals
     * through contains, which is quadratic in the list size.
     */
    private void removeDuplicates(List<String> list) {
        List setElements = new ArrayList(list.size());
        for (Object obj : list) {
            if (!setElements.contains(obj)) {
                setElements.add(obj);
            }
        }
        // Clearing and refilling the same list, instead of assigning a new one, keeps both the
        // adapter and the historyUrls field pointing at the updated data.
        list.clear();
        list.addAll(setElements);
    }

    /**
     * Writes the whole in-memory list under the key read in onCreate. It runs only from onDestroy,
     * so entries added in a session are stored when the activity is destroyed.
     */
    private void saveHistory() {
        CommonCache.where("em_test_h5_histroy_urls").put(this.historyUrls);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        saveHistory();
    }

    @Override
    public void onBackPressed() {
        // A visible history list takes the first back press and is hidden; only a second press
        // leaves the activity.
        if (this.historyListView.getVisibility() == View.VISIBLE) {
            this.historyListView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opens NewsCFHDetailActivity by class name, passing the full URL and, when present, the
     * artcode query value. A blank URL shows a toast and opens nothing. The URL is also echoed
     * into the edit box.
     */
    private void openCfhDetail(String url) {
        if (StringUtil.isBlank(url)) {
            EMToast.show("url不能为空");
            return;
        }
        // Uri.getQueryParameter throws UnsupportedOperationException for opaque URIs such as
        // mailto:x, so input like that fails here.
        Uri uri = Uri.parse(url);
        String artcode = uri.getQueryParameter("artcode") == null ? "" : uri.getQueryParameter("artcode");
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(artcode)) {
            intent.putExtra("artcode", artcode);
        }
        intent.setClassName(this, "com.elveza.android.news.activity.NewsCFHDetailActivity");
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.urlEdit.setText(url);
        startActivity(intent);
    }

    /**
     * Routes to news/qaAnswerDetail with only the url parameter and navigates from the application
     * context rather than this activity.
     */
    private void openQaDetail(String url) {
        if (StringUtil.isBlank(url)) {
            EMToast.show("url不能为空");
            return;
        }
        this.urlEdit.setText(url);
        Router.newBuilder("news", "qaAnswerDetail")
                .addParam("url", url)
                .navigate(AppContextHolder.getContext());
    }

    /**
     * Opens NewsDetailActivity. The id, a type of 1 and the market are attached only when the URL
     * has an id: ?id=5&market=x gives news_id 5 and news_market x, while a URL without id sends
     * just url.
     */
    private void openNewsDetail(String url) {
        if (StringUtil.isBlank(url)) {
            EMToast.show("url不能为空");
            return;
        }
        Uri uri = Uri.parse(url);
        String id = uri.getQueryParameter("id") == null ? "" : uri.getQueryParameter("id");
        // market defaults to an empty string, so news_market is sent empty when only id is
        // present.
        String market = uri.getQueryParameter("market") == null ? "" : uri.getQueryParameter("market");
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(id)) {
            intent.putExtra("news_id", id);
            intent.putExtra("news_type", "1");
            intent.putExtra("news_market", market);
        }
        intent.setClassName(this, "com.elveza.android.news.activity.NewsDetailActivity");
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.urlEdit.setText(url);
        startActivity(intent);
    }

    /**
     * Maps the query parameters postid, type and version to the postId, postType and version
     * extras of GubaDetailActivity, each only when non-empty. A URL ending ?postid=9&type=1 sends
     * postId 9 and postType 1.
     */
    private void openGubaDetail(String url) {
        if (StringUtil.isBlank(url)) {
            EMToast.show("url不能为空");
            return;
        }
        Uri uri = Uri.parse(url);
        String postid = uri.getQueryParameter("postid") == null ? "" : uri.getQueryParameter("postid");
        String type = uri.getQueryParameter("type") == null ? "" : uri.getQueryParameter("type");
        String version = uri.getQueryParameter("version") == null ? "" : uri.getQueryParameter("version");
        String theme = uri.getQueryParameter("theme") == null ? "" : uri.getQueryParameter("theme");
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(postid)) {
            intent.putExtra("postId", postid);
        }
        if (!TextUtils.isEmpty(type)) {
            intent.putExtra("postType", type);
        }
        if (!TextUtils.isEmpty(version)) {
            intent.putExtra("version", version);
        }
        intent.setClassName(this, "com.elveza.android.news.activity.GubaDetailActivity");
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.urlEdit.setText(url);
        startActivity(intent);
    }

    /**
     * Dispatches on request code. 100 uploads the captured file, and 101 and 102 toast the raw
     * result code. pickImageRequestCode (123) opens the picked image in the editor, and
     * editImageRequestCode (124) toasts the returned Uri. Other codes, including the 0 used by the
     * URL buttons, are only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        H5Logger.log("requestCode:" + requestCode + "  resultCode:" + resultCode + "   (RESULT_OK:" + RESULT_OK + ")");
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // The capture activity is expected to return its file path under the filepath extra;
            // the upload callback ignores both start and result.
            String filePath = data.getStringExtra("filepath");
            H5Logger.log("filePath:" + filePath);
            HashMap<String, Object> param = new HashMap<>();
            param.put("type", "type:60");
            param.put("hashcode", 2000000159);
            new FileUploader("http://203.0.113.6:7138/submit/SubmitSignaturePic", param, filePath, new FileUploader.UploadCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResult(boolean isSuccess, String sb) {
                }
            }).upload();
        } else if (requestCode == 101) {
            EMToast.show(resultCode + "");
        } else if (requestCode == 102) {
            EMToast.show(resultCode + "");
        } else if (requestCode == this.pickImageRequestCode) {
            if (data == null) {
                return;
            }
            // Reads the _data column of the first row of the picked content. When the cursor is
            // null or empty, srcImagePath stays empty and the editor is still opened.
            Cursor cursor = managedQuery(data.getData(), new String[]{"_data"}, null, null, null);
            String srcImagePath = "";
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    srcImagePath = cursor.getString(column_index);
                }
            }
            openImageEditor(srcImagePath);
        } else if (requestCode == this.editImageRequestCode) {
            if (data == null) {
                return;
            }
            // Shows the Uri the editor returned.
            EMToast.show(data.getData().toString());
        }
    }
}
