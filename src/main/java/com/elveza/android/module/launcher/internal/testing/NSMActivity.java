/*
 * Hosts an in-app diagnostics screen. onCreate wires every button: a popup that dumps version,
 * device, stock-code table, account and third-party values as coloured HTML; a popup of the socket
 * manager's server history; launchers for other test activities; and five buttons that each open
 * ServerGroupSettingCallback's dialog for one static ServerGroup. Below these, an expandable list
 * shows the socket manager's current servers split into eight groups by its filters. Edits made in
 * the group dialog flow back through ServerGroupSettingClickListener, which reaches the adapter
 * field via owner.outer and rewrites both the list and the socket manager's server source.
 */
package com.elveza.android.module.launcher.internal.testing;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellebex.android.socialsdk.SocialConfig;
import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.startup.SecurityTokenManager;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib7z.Z7Extractor;
import com.elveza.android.module.launcher.internal.ecg.a.EcgEnv;
import com.elveza.android.network.nsm.NetworkSpeedMeasurement;
import com.elveza.android.push.PushManager;
import com.elveza.android.push.channel.ChannelInfo;
import com.elveza.android.push.util.PushHelper;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.server.ServerInfo;
import com.elveza.android.sdk.net.socket.server.filter.ServerFilter;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.AppVersionManager;
import com.elveza.android.util.CodecHolder;
import com.elveza.android.util.DeviceUtils2;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.MemoryUtil;
import com.elveza.android.util.ProxyUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.ManualServerListConfig;
import com.elveza.config.ServerListConfig;
import com.elveza.config.TradeGlobalConfig;
import com.elveza.config.base.ConfigurableItem;
import com.elveza.home.config.AppConfigManager;
import com.elveza.stock.panel.PanelHost;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.threadpool.EMThreadFactory;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NSMActivity extends BaseActivity implements ExpandableListView.OnChildClickListener {
    /**
     * The five groups are static and shared by every instance of this screen. Fields filled in by
     * the settings dialog (servers, defaultServers, inUseServers) therefore carry over from one
     * dialog opening to the next for the life of the process.
     */
    public static final ServerGroup LINUX_SERVER_GROUP = new ServerGroup();
    public static final ServerGroup WINDOWS_SERVER_GROUP = new ServerGroup();
    public static final ServerGroup HISTORY_SERVER_GROUP = new ServerGroup();
    public static final ServerGroup SUPER_L2_SERVER_GROUP = new ServerGroup();
    public static final ServerGroup EXTENSION_SERVER_GROUP = new ServerGroup();
    /**
     * Package-private so ServerGroupSettingClickListener can reach it through owner.outer and push
     * an edited group into the list.
     */
    ServerListAdapter adapter;
    private TextView urlText;
    private Button fundenvSwitchButton;
    /**
     * Shared singleton; the title bar's right-hand action starts its measurement again.
     */
    private NetworkSpeedMeasurement nsmClient;
    private AEListView serverListView;
    private Button linuxServerButton;
    private Button windowsServerButton;
    private Button historyServerButton;
    private Button superL2ServerButton;
    private Button extensionServerButton;
    private Button serverIpInfoButton;
    private Button memorySystemButton;

    static {
        // Each group ties together a title label, a shortName, a groupKey, a filter and a manual
        // config item. The shortName equals one of the adapter map keys built in onCreate. The
        // groupKey is given to servers parsed in the dialog and is compared with listName when the
        // group's old servers are removed. The filter picks the group's servers out of a full
        // list. The config item stores user overrides.
        LINUX_SERVER_GROUP.displayName = "沪深服务器组";
        LINUX_SERVER_GROUP.shortName = "内盘";
        LINUX_SERVER_GROUP.groupKey = "lvs2";
        LINUX_SERVER_GROUP.source = EmSocketManager.lvs2ServerConfig;
        LINUX_SERVER_GROUP.configItem = ManualServerListConfig.manualLinuxServerList;

        // The group with groupKey lvs9 gets a looser rule in parseServers: one paid server is
        // enough, and no free one is required.
        SUPER_L2_SERVER_GROUP.displayName = "沪深(超级L2)服务器组";
        SUPER_L2_SERVER_GROUP.shortName = "内盘超级L2";
        SUPER_L2_SERVER_GROUP.groupKey = "lvs9";
        SUPER_L2_SERVER_GROUP.source = EmSocketManager.superL2ServerConfig;
        SUPER_L2_SERVER_GROUP.configItem = ManualServerListConfig.manualLinuxSuperL2ServerList;

        WINDOWS_SERVER_GROUP.displayName = "外盘服务器组";
        WINDOWS_SERVER_GROUP.shortName = "外盘";
        WINDOWS_SERVER_GROUP.groupKey = "lvs1";
        WINDOWS_SERVER_GROUP.source = EmSocketManager.windowsServerConfig;
        WINDOWS_SERVER_GROUP.configItem = ManualServerListConfig.manualWindowsServerList;

        HISTORY_SERVER_GROUP.displayName = "历史服务器组";
        HISTORY_SERVER_GROUP.shortName = "历史";
        HISTORY_SERVER_GROUP.groupKey = "lvs4";
        HISTORY_SERVER_GROUP.source = EmSocketManager.historyServerConfig;
        HISTORY_SERVER_GROUP.configItem = ManualServerListConfig.manualHistoryServerList;

        EXTENSION_SERVER_GROUP.displayName = "扩展行情服务器组";
        EXTENSION_SERVER_GROUP.shortName = "扩展";
        EXTENSION_SERVER_GROUP.groupKey = "lvs10";
        EXTENSION_SERVER_GROUP.source = EmSocketManager.lvs10ServerConfig;
        EXTENSION_SERVER_GROUP.configItem = ManualServerListConfig.manualLinuxExtensionServerList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nsm);
        // Views are looked up right after setContentView, and the listeners set below all use
        // these fields.
        nsmClient = NetworkSpeedMeasurement.getInstance();
        urlText = (TextView) findViewById(R.id.url);

        fundenvSwitchButton = (Button) findViewById(R.id.fundenv_switch);
        linuxServerButton = (Button) findViewById(R.id.btn_configure_server_linux);
        windowsServerButton = (Button) findViewById(R.id.btn_configure_server_windows);
        historyServerButton = (Button) findViewById(R.id.btn_configure_server_history);
        superL2ServerButton = (Button) findViewById(R.id.btn_configure_server_linux_superL2);
        extensionServerButton = (Button) findViewById(R.id.btn_configure_server_linux_extension);
        serverIpInfoButton = (Button) findViewById(R.id.btn_server_ip_info);

        // Opens ConfigListActivity on top of this screen; this activity stays on the back stack
        // beneath it.
        fundenvSwitchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(NSMActivity.this, ConfigListActivity.class);
                startActivity(intent);

            }
        });

        // 设备信息弹窗
        findViewById(R.id.weiyishebei_switch).setOnClickListener(new View.OnClickListener() {

            // Wraps a value in a fixed-colour font tag so that values stand apart from their keys
            // once Html.fromHtml renders the text.
            private String wrapFont(String text) {
                return "<font color=\"#6666AA\">" + text + "</font>";
            }

            @Override
            public void onClick(View v) {
                // The whole report is rebuilt on every click, so a second click shows values as
                // they are at that moment.
                LinearLayout layout = new LinearLayout(NSMActivity.this);
                final TextView textView = new TextView(NSMActivity.this);
                ScrollView scrollView = new ScrollView(NSMActivity.this);
                layout.setBackgroundColor(0xFFF7F7F7);
                // The scroll area is the screen height minus 150 dp, leaving room for the three
                // buttons that bindView later appends to this vertical layout. For instance, if
                // dpToPx(150) yields 450 px on a 2000 px tall screen, the text area is 1550 px
                // tall.
                layout.addView(scrollView, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(150.0F));
                layout.setOrientation(LinearLayout.VERTICAL);
                scrollView.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                scrollView.setFillViewport(true);
                textView.setTextColor(0xFF000000);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                // LinkedHashMap keeps insertion order, so rows appear in the order they are put. A
                // key put twice keeps its first position but shows only the later value.
                Map<String, Object> values = new LinkedHashMap<>();

                // Section headers are ordinary entries whose value is a dashed line. Each header
                // key must therefore differ from every data key, or it would overwrite that row.
                values.put("版本信息", "---------------------------------------");
                values.put("appName", StringResUtil.getString3(R.string.app_name));
                values.put("packageName", AppUtil2.getPackageName3());
                values.put("VersionName", AppUtil2.getVersionName());
                values.put("VersionCode", AppUtil2.getVersionCode());
                values.put("构建时间", "2020-11-24 15:21");
                values.put("构建版本Git", "fded0e1ce");
                values.put("正式签名", AppVersionManager.isFormalSign() ? "正式" : "测试");
                values.put("内测授权", "正式");
                values.put("交易配置index", TradeGlobalConfig.getURLDesc());
                values.put("编译类型", (AppUtil2.isDebuggable() ? "debug" : "release"));
                values.put("渠道号", AppUtil2.getChannelId());
                values.put("华为移动服务版本", PushHelper.getHuaweiVersion(v.getContext()));

                // This row is added only on devices that PushHelper reports as that vendor family,
                // so the number of rows varies by device.
                if (PushHelper.isOppoOrOnePlus()) {
                    values.put("是否支持oppo推送", PushHelper.isHeytapPush(NSMActivity.this));
                }


                // Adds one row per push channel currently reported; two channels with the same
                // name would collapse into a single row.
                for (ChannelInfo channel : PushManager.currentChannelInfos()) {
                    values.put(channel.getName() + "推送", channel.toString());
                }

                values.put("升级的时间", AppVersionManager.getUpdateTime());
                values.put("升级的上一个版本", AppVersionManager.getUpdateFromVersionCode());
                values.put("上一次启动时的版本", AppVersionManager.getLastVersionCode());

                values.put("设备信息", "---------------------------------------");
                values.put("IMEI", DeviceIdFacade.getImei(AppContextHolder.getContext()));
                values.put("EMAndroidId", DeviceIdFacade.getAppDeviceId(AppContextHolder.getContext()));
                values.put("IMEICompat", DeviceIdFacade.getDeviceIdCompat(AppContextHolder.getContext()));
                values.put("Euid", DeviceUtils2.getDeviceIdFor(AppContextHolder.getContext()));
                // The same device id is read three separate times, once each for the raw, Base64
                // and MD5 rows.
                values.put("Euid-Base64", CodecHolder.Base642.encode(DeviceUtils2.getDeviceIdFor(AppContextHolder.getContext()).getBytes()));
                values.put("Euid-MD5", StringUtils.md5(DeviceUtils2.getDeviceIdFor(AppContextHolder.getContext())));
                values.put("UniqueId", DeviceUtils2.getDeviceId());

                values.put("GTOKEN", SecurityTokenManager.getInstance().getGToken());
                values.put("Build.MANUFACTURER", Build.MANUFACTURER);
                values.put("Build.BRAND", Build.BRAND);
                values.put("Build.BOARD", Build.BOARD);
                values.put("Build.MODEL", Build.MODEL);
                values.put("Build.PRODUCT", Build.PRODUCT);
                values.put("Build.DEVICE", Build.DEVICE);
                values.put("Build.DISPLAY", Build.DISPLAY);
                values.put("Build.HARDWARE", Build.HARDWARE);
                values.put("Build.VERSION.SDK_INT", Build.VERSION.SDK_INT);

                values.put("可用内存情况", MemoryUtil.getAvailMemory(NSMActivity.this));
                values.put("是否是低内存", MemoryUtil.isLowMemory(NSMActivity.this));
                // The proxy host:port row appears only when a proxy is set, so its absence means
                // none was detected.
                boolean hasProxy = ProxyUtils.isProxySet();
                values.put("hasWifiProxy", hasProxy);
                if (hasProxy) {
                    values.put("HttpProxy", ProxyUtils.getProxyHost() + ":" + ProxyUtils.getProxyPort());
                }

                // Density values are read from this activity's resources at the time of the click.
                DisplayMetrics display = NSMActivity.this.getResources().getDisplayMetrics();
                values.put("screen dpi", display.densityDpi);
                values.put("screen width and height", display.widthPixels + "," + display.heightPixels);
                values.put("density", display.density);

                values.put("码表信息", "---------------------------------------");
                values.put("码表版本号", StockDataBaseHelper.getInstance().getCurrentIncrementId());
                values.put("股票总数", StockDataBaseHelper.getInstance().getStockCount());
                values.put("曾用名版本号", StockDataBaseHelper.getInstance().getUsedNameIncrementId());
                values.put("曾用名股票总数", StockDataBaseHelper.getInstance().getUsedNameCount());
                values.put("是否正在升级中", StockDataBaseHelper.getInstance().stockUpdating);
                values.put("是否成功获取升级数据", StockDataBaseHelper.getInstance().allDataUpdating);
                values.put("升级是否成功", StockDataBaseHelper.getInstance().rebuildNeeded);

                values.put("交易信息", "---------------------------------------");
                values.put("交易用户客户号", getCurrentTradeCustomID());
                values.put("是否有交易用户登录", isTradeUserAvailable());

                // The whole user section depends on accountInfo being non-null; otherwise a single
                // row with an empty key is added in its place.
                if (AccountManager.accountInfo != null) {
                    values.put("用户信息", "---------------------------------------");
                    values.put("状态", AccountManager.isLoggedIn() ? "已登录" : "未登录");
                    values.put("UserName", AccountManager.accountInfo.getUserName());
                    values.put("NickName", AccountManager.accountInfo.getNickName());

                    values.put("沪深Level2权限", PermissionManager.hasHsPermission());
                    values.put("港股Level2权限", PermissionManager.hasHkPermission());
                    values.put("决策版权限", PermissionManager.hasHsPermissionType3());
                    values.put("投资大师权限", PermissionManager.hasHsPermissionType4());

                    values.put("351权限|DK=3", AccountManager.accountInfo.getPermissionStatus());
                    values.put("美股实时权限", ModuleRouter.getService(PanelHost.class).isLoading());

                    values.put("UID", AccountManager.accountInfo.getUID());
                    values.put("CID", AccountManager.accountInfo.getCID());
                    values.put("CToken", AccountManager.accountInfo.getCToken());
                    values.put("UToken", AccountManager.accountInfo.getUToken());
                    values.put("PI", AccountManager.accountInfo.getPI());
                    values.put("SSO", AccountManager.accountInfo.getSSO());
                    values.put("自选股GroupId", AccountManager.accountInfo.getStockGroupId());
                    values.put("mSSOCookie1-C1", AccountManager.accountInfo.getC1());
                    values.put("mSSOCookie2-C2", AccountManager.accountInfo.getC2());

                    values.put("是否绑定手机号", AccountManager.accountInfo.isBindPhone());
                    // The phone number row depends on bindPhoneState(), a separate call from the
                    // isBindPhone() value shown just above it.
                    if (AccountManager.accountInfo.bindPhoneState()) {
                        values.put("账户绑定手机号码", AccountManager.accountInfo.getuMobPhone());
                    }
                    values.put("是否绑定QQ号", AccountManager.accountInfo.isBindQQ());
                    values.put("是否绑定微信号", AccountManager.accountInfo.getIsBindWX());
                    values.put("是否绑定新浪微博", AccountManager.accountInfo.isBindSinaMicroBlog());
                    values.put("是否绑定淘宝", AccountManager.accountInfo.isHasTaoBao());
                    values.put("是否禁言", AccountManager.accountInfo.isBanned());
                    values.put("是否企业加V用户", AccountManager.accountInfo.isEnterpriseV());
                    values.put("是否个人加V用户", AccountManager.accountInfo.isPersonalV());
                } else {
                    values.put("", "无");
                }

                values.put("三方信息", "---------------------------------------");
                // These identifiers are stored as string resources and passed through
                // CodecHolder.Codec.decode before display, except SRU, which is shown as stored.
                values.put("WID", CodecHolder.Codec.decode(StringResUtil.getString3(R.string.emkey_wid)));
                values.put("WPID", CodecHolder.Codec.decode(StringResUtil.getString3(R.string.emkey_w_pid)));
                // A loginType of 1 or 2 selects one of the first two labels; any other value,
                // including 0, falls through to the third.
                values.put(
                    "小程序版本",
                    SocialConfig.loginType == 1 ? "测试版" : SocialConfig.loginType == 2
                        ? "体验版" : "正式版"
                );
                values.put("QID", CodecHolder.Codec.decode(StringResUtil.getString3(R.string.emkey_qid)));
                values.put("SID", CodecHolder.Codec.decode(StringResUtil.getString3(R.string.emkey_sid)));
                values.put("SRU", StringResUtil.getString3(R.string.emkey_sru));
                values.put("MID", CodecHolder.Codec.decode(StringResUtil.getString3(R.string.emkey_mid)));
                values.put("MIK", CodecHolder.Codec.decode(StringResUtil.getString3(R.string.emkey_mik)));
                values.put("CT_ID", CodecHolder.Codec.decode(StringResUtil.getString3(R.string.emkey_ct_appid)));
                values.put("CM_ID", CodecHolder.Codec.decode(StringResUtil.getString3(R.string.emkey_cm_appid)));
                values.put("CU_ID", CodecHolder.Codec.decode(StringResUtil.getString3(R.string.emkey_cu_key)));

                // productFlag gets its 0 up front because the catch block resets only the other
                // two; without that initial value the compiler would reject its later use as
                // possibly unassigned.
                String eastmoneyKey;
                int productVersion;
                int productFlag = 0;

                // Any exception here, including a missing meta-data bundle, falls back to an empty
                // key and version 0. productFlag is read last, so it is still 0 when the catch
                // block runs.
                try {
                    ApplicationInfo appInfo = NSMActivity.this.getPackageManager().getApplicationInfo(NSMActivity
                        .this.getPackageName(), PackageManager.GET_META_DATA);
                    eastmoneyKey = appInfo.metaData.getString("EASTMONEY_APPKEY");
                    productVersion = appInfo.metaData.getInt("com.elveza.android.berlin.productVersion");
                    productFlag = appInfo.metaData.getInt("com.elveza.android.berlin.productFlag");
                } catch (Exception ex) {
                    eastmoneyKey = "";
                    productVersion = 0;
                }

                values.put("EMP", eastmoneyKey);
                values.put("PV", String.valueOf(productVersion));
                values.put("PF", String.valueOf(productFlag));
                values.put("7zUnzip", Z7Extractor.getSDKVersion());

                // A null whitelist is shown as the literal text NULL; otherwise Arrays.toString
                // gives its bracketed, comma-separated form.
                String[] whiteList = AppConfigManager.getInstance().getWhitelist();
                values.put("WhiteList", whiteList != null ? Arrays.toString(whiteList) : "NULL");

                // formatEntries turns the map into one HTML line per entry, which Html.fromHtml
                // renders into styled text.
                textView.setText(Html.fromHtml(formatEntries(values)));
                // The bindView callback appends three action buttons, stacked full-width, to the
                // root view it is given.
                DialogUtils.showPopupWindow(NSMActivity.this, layout, new DialogUtils.ViewCallback<PopupWindow>() {

                    @Override
                    public void bindView(View rootView, final PopupWindow window) {
                        Button copyUidButton = new Button(NSMActivity.this);
                        Button copyLogButton = new Button(NSMActivity.this);
                        Button closeButton = new Button(NSMActivity.this);
                        copyUidButton.setText("复制UID");
                        copyLogButton.setText("复制&打印日志");
                        closeButton.setText("关闭");
                        ((ViewGroup) rootView).addView(copyUidButton, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        ((ViewGroup) rootView).addView(copyLogButton, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        ((ViewGroup) rootView).addView(closeButton, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        copyUidButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ClipboardManager cm = (ClipboardManager) NSMActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                                // With no account loaded, the clipboard gets an empty string. The
                                // same value is also written to the error log under the
                                // device-info tag and shown in a toast.
                                CharSequence content = String.valueOf(AccountManager.accountInfo != null ? AccountManager.accountInfo.getUID() : "");
                                cm.setText(content);
                                Logger3.e("device-info", content.toString());
                                EMToast.show("已复制!\nUID=" + content);
                            }

                        });

                        copyLogButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ClipboardManager cm = (ClipboardManager) NSMActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                                // Copies the text as displayed, after Html.fromHtml has turned the
                                // tags into styling, so the clipboard holds the keys and values
                                // without markup.
                                CharSequence content = textView.getText();
                                cm.setText(content);
                                Logger3.e("device-info", content.toString());
                                EMToast.show("已复制!");
                            }

                        });

                        closeButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Dismisses only this popup; the activity stays open.
                                window.dismiss();
                            }

                        });
                    }

                });
            }

            // Produces one line per entry: the key in brackets, then the coloured value, then a
            // break tag; a null value becomes an empty string. Example: key VersionCode with value
            // 100 yields [VersionCode] <font color=...>100</font><br />.
            private String formatEntries(Map<String, Object> map) {
                StringBuilder sb = new StringBuilder();

                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    sb.append("[").append(entry.getKey()).append("] ").append(wrapFont(entry.getValue() == null ? ""
                        : entry.getValue().toString()));
                    sb.append("<br />");
                }

                return sb.toString();
            }

        });

        // The label shows the server-list URL, then a status of whether ProguardTestBean's runtime
        // class name differs from its source name, then the actual current name.
        urlText.setText(ServerListConfig.getRealServerListURL() + "\n 混淆监控[" + (ProguardTestBean.isNameAsExpected()
            ? "OK"
            : "未混淆！") + "] " + ProguardTestBean.describeName());

        // Green when the runtime simple name differs from the literal class name; red when the two
        // are equal.
        if (ProguardTestBean.isNameAsExpected()) {
            urlText.setBackgroundColor(Color.GREEN);
        } else {
            urlText.setBackgroundColor(Color.RED);
        }

        // The adapter is filled once here from a snapshot of the socket manager's list. Later
        // group edits reach it through updateServers in ServerGroupSettingClickListener.
        adapter = new ServerListAdapter(this);

        List<ServerInfo> servers = EmSocketManager.getInstance().getServerList();

        // Each filter picks its group's servers out of the same full list, and the insertion order
        // of this map is the display order. The first five keys equal the shortName values of the
        // static ServerGroup constants, which is how applyServers addresses a group in the
        // adapter.
        LinkedHashMap<String, List<ServerInfo>> map = new LinkedHashMap<>();
        map.put("内盘", EmSocketManager.lvs2ServerConfig.filter(servers));
        map.put("内盘超级L2", EmSocketManager.superL2ServerConfig.filter(servers));
        map.put("外盘", EmSocketManager.windowsServerConfig.filter(servers));
        map.put("历史", EmSocketManager.historyServerConfig.filter(servers));
        map.put("扩展", EmSocketManager.lvs10ServerConfig.filter(servers));
        map.put("推送", EmSocketManager.lvs5ServerConfig.filter(servers));
        map.put("通行证", EmSocketManager.lvs6ServerConfig.filter(servers));
        map.put("资讯", EmSocketManager.lvs3ServerConfig.filter(servers));

        adapter.setServerData(map);

        serverListView = (AEListView) findViewById(R.id.list);
        serverListView.setAdapter(adapter);

        // Every group starts expanded. getGroupCount is read after setServerData, so the count
        // covers the data just set.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            serverListView.expandGroup(i);
        }

        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.TitleBar);
        titleBar.setTitleText("测试页");
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar.setRightText("刷新");
        // Refresh does not rebuild the list; it only asks the shared measurement client to start
        // measuring again.
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nsmClient.startMeasuring();
            }
        });

        // These five buttons differ only in which static group they pass to openServerGroupDialog.
        linuxServerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openServerGroupDialog(LINUX_SERVER_GROUP);
            }
        });

        windowsServerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openServerGroupDialog(WINDOWS_SERVER_GROUP);
            }
        });

        historyServerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openServerGroupDialog(HISTORY_SERVER_GROUP);
            }
        });

        superL2ServerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openServerGroupDialog(SUPER_L2_SERVER_GROUP);
            }
        });

        extensionServerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openServerGroupDialog(EXTENSION_SERVER_GROUP);
            }
        });

        serverIpInfoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A bare TextView is the popup root; bindView gives it small text on a translucent
                // black background.
                DialogUtils.showPopupWindow(NSMActivity.this, new TextView(NSMActivity.this), new DialogUtils.ViewCallback<PopupWindow>() {

                    @Override
                    public void bindView(View rootView, PopupWindow window) {
                        TextView textView = (TextView) rootView;
                        textView.setTextSize(10);
                        textView.setBackgroundColor(0x99000000);
                        // Shows one block per log object, each run through highlight. A null dump
                        // is concatenated as the text null.
                        String text = "<font color=\"#FFFF00\">服务器历史信息</font>"
                            + "<p><font color=\"#FFFF88\">内盘：</font><br>" + highlight(EmSocketManager.linuxLog
                            .dump());
                        text += "<p><font color=\"#FFFF88\">外盘：</font><br>" + highlight(EmSocketManager.windowsLog
                            .dump());
                        textView.setText(Html.fromHtml(text));
                    }

                    // 时间戳换行并着色，IP 地址高亮
                    private String highlight(String log) {
                        // Runs three passes in a fixed order. First, bracketed timestamps with
                        // milliseconds are coloured and followed by a break. Next, remaining
                        // newlines become break tags. Last, dotted groups of four numbers are
                        // coloured. So a line holding a timestamp and then an address becomes a
                        // coloured timestamp, a break, and the rest of the line with the address
                        // coloured.
                        if (log != null) {
                            return log.replaceAll(
                                "(\\[\\d{4}\\-\\d{2}\\-\\d{2} \\d{2}:\\d{2}:\\d{2}\\.\\d{3}\\])", "<font color=\"#6688FF\">$1</font><br>"
                            )
                                .replace("\n", "<br>").replaceAll(
                                    "(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})", "<font color=\"#FFFF66\">$1</font>"
                                );
                        }
                        // Null input is returned unchanged.
                        return log;
                    }
                });
            }
        });

        serverListView.setOnChildClickListener(this);

        // These helpers only attach click listeners; no page opens until its button is pressed.
        openTestPage();
        openHybridPage();
        openMemorySystemPage();
        findViewById(R.id.develop_kit).setOnClickListener(
            new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), DevelopKitActivity.class);
                    startActivity(intent);
                }
            }
        );

        // ECG environment setup runs on a new thread, so onCreate does not wait for it. The
        // activity is passed in, so that thread holds a reference to this screen while it runs.
        initEcgInBackground();
        Tracking.setSource("apptest");
    }

    private void openTestPage() {
        Button goTestPageButton = (Button) findViewById(R.id.go_test_page);
        goTestPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), TestActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The target is named by a string rather than a class reference, so it is resolved only when
     * the button is pressed. If no such activity is declared, startActivity throws
     * ActivityNotFoundException.
     */
    private void openHybridPage() {
        findViewById(R.id.go_hybrid_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(NSMActivity.this, "com.elveza.android.hybrid.internal.test.TestReactActivity");
                startActivity(intent);
            }
        });
    }

    /**
     * Unlike the other two helpers, this one stores its button in a field; the intent is built
     * from the application context.
     */
    private void openMemorySystemPage() {
        memorySystemButton = (Button) findViewById(R.id.memory_system_button);
        memorySystemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), NSM_MemoryAndSystemActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Result of parseServers. It always carries valid and a message, and it carries the parsed
     * list only on success. The two-argument constructor leaves servers null, so callers read
     * servers only when valid is true.
     */
    static class ServerCheckResult {

        final boolean valid;
        final String message;
        final List<ServerInfo> servers;

        ServerCheckResult(boolean valid, String message) {
            this.valid = valid;
            this.message = message;
            this.servers = null;
        }

        ServerCheckResult(boolean valid, String message, List<ServerInfo> servers) {
            this.valid = valid;
            this.message = message;
            this.servers = servers;
        }
    }

    /**
     * Mutable holder shared by the activity and the settings dialog. servers holds the list parsed
     * from getOriginalDefaultConfig and is loaded once. defaultServers holds the list from the
     * current server-list data, and inUseServers the socket manager's live list; both are reloaded
     * each time a dialog is opened.
     */
    public static class ServerGroup {

        public String displayName;
        public String shortName;
        public List<ServerInfo> servers;
        public List<ServerInfo> defaultServers;
        public List<ServerInfo> inUseServers;
        public String groupKey;
        public ServerFilter source;
        public ConfigurableItem<ManualServerListConfig.ManualServerInfo[]> configItem;
        /**
         * Every group uses this same prefix. The cache entry key is this value joined with
         * groupKey, for example CACHE_KEY_LAST_SERVER_GROUPlvs2 for the first group.
         */
        public final String cacheKey = "CACHE_KEY_LAST_SERVER_GROUP";
    }

    /**
     * The settings dialog runs as a dialog activity whose layout is bound by a new
     * ServerGroupSettingCallback; constructing that callback reloads the group's server lists.
     */
    private void openServerGroupDialog(ServerGroup group) {
        DialogUtils.openDialogActivity(R.layout.dialog_nsm_hs_server_group_setting, new ServerGroupSettingCallback(this, group));
    }

    private void initEcgInBackground() {
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                EcgEnv.initEcg(NSMActivity.this);
            }
        });
    }

    /**
     * Returns false so the click is not consumed and the list keeps its default handling.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int
        childPosition, long id) {
        return false;
    }

    // 混淆后类名改变，据此判断是否已混淆
    private static class ProguardTestBean {

        /**
         * True when the simple name read at runtime no longer equals the literal written in
         * source, which is the case the label shows as OK.
         */
        public static boolean isNameAsExpected() {
            return !"ProguardTestBean".equals(ProguardTestBean.class.getSimpleName());
        }

        /**
         * Example output when the name is unchanged: ProguardTestBean -> ProguardTestBean.
         */
        public static String describeName() {
            return "ProguardTestBean -> " + ProguardTestBean.class.getSimpleName();
        }
    }
}
