/*
 * Runs a debug page that shows the socket servers in use, grouped by market, and lets a tester
 * replace the server list of the domestic, foreign or history group at runtime. Each replacement
 * goes through a dialog that prefills text from the shared static ServerGroup objects, parses and
 * checks the edited text, and then updates three things in order: the on-screen list, the server
 * list held by EmSocketManager, and the group's manual config item. Other buttons open a popup
 * with app, device, code-table, trade and account details, start a network test, or open other
 * test screens.
 */
package com.elveza.android.update;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.activity.configactivity.NewConfigureActivity;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.channel.ChannelUtil;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.network.nsm.NetworkStateManager;
import com.elveza.android.network.nsm.ServerListReader;
import com.elveza.android.push.util.PushUtil;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.Level2Utils;
import com.elveza.android.sdk.net.socket.server.ServerInfo;
import com.elveza.android.sdk.net.socket.server.ServerListParser;
import com.elveza.android.sdk.net.socket.server.filter.ServerFilter;
import com.elveza.android.ui.AEListView;
import com.elveza.android.ui.ListPositionHolder;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.USRealtimeQuotePermission;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.AppUtils;
import com.elveza.android.util.haitunutil.UniqueIdHelper;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ConfirmDialogUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.android.util.CodecUtil;
import com.elveza.config.ManualServerListConfig;
import com.elveza.config.ServerListConfig;
import com.elveza.config.base.ConfigurableItem;
import com.elveza.library.cache.db.CacheDb;
import com.elveza.module.api.MoreApiService;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Debug activity built entirely in onCreate; the three ServerGroup constants below are the shared
 * state that the group dialogs read from and write into.
 */
public class NSMActivity extends BaseActivity implements OnChildClickListener {

    private Button    memorySystemButton;
    private Button    linuxServerButton;
    private Button    windowsServerButton;
    private Button    historyServerButton;
    private Button    envSwitchButton;
    private TextView  urlText;
    private AEListView        serverList;

    /**
     * Singleton network-state manager; used here only by the title bar "test" button.
     */
    private NetworkStateManager nsmManager;

    /**
     * Expandable-list adapter keyed by short group label. The label strings used in onCreate must
     * equal each ServerGroup.shortName so that applyServerList can replace the matching group with
     * setGroup.
     */
    ListPositionHolder serverListAdapter;

    /**
     * Static and shared by every instance of this activity, so server lists loaded or set in one
     * dialog are still there when the next dialog opens.
     */
    public static final ServerGroup insideGroup = new ServerGroup();
    public static final ServerGroup outsideGroup = new ServerGroup();
    public static final ServerGroup historyGroup = new ServerGroup();

    static {
        // Each group pairs a server filter with a cache suffix and a manual config item. The
        // suffix is part of the last-used cache key, is passed to every ServerInfo this page
        // builds, and is compared with groupTag when the group's old servers are removed, so the
        // three suffixes must stay distinct.
        insideGroup.name        = "沪深服务器组";
        insideGroup.shortName   = "内盘";
        insideGroup.cacheSuffix = "lvs2";
        insideGroup.serverSource= EmSocketManager.domesticFilter;
        insideGroup.configItem  = ManualServerListConfig.manualLinuxServerList;

        outsideGroup.name        = "外盘服务器组";
        outsideGroup.shortName   = "外盘";
        outsideGroup.cacheSuffix = "lvs1";
        outsideGroup.serverSource= EmSocketManager.foreignFilter;
        outsideGroup.configItem  = ManualServerListConfig.manualWindowsServerList;

        historyGroup.name        = "历史服务器组";
        historyGroup.shortName   = "历史";
        historyGroup.cacheSuffix = "lvs4";
        historyGroup.serverSource= EmSocketManager.historyFilter;
        historyGroup.configItem  = ManualServerListConfig.manualHistoryServerList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nsm);

        // Kept as a field because the title bar listener set later in onCreate calls startTest on
        // it.
        nsmManager = NetworkStateManager.getInstance();

        urlText = (TextView) findViewById(R.id.url);
        envSwitchButton = (Button) findViewById(R.id.fundenv_switch);
        linuxServerButton = (Button) findViewById(R.id.btn_configure_server_linux);
        windowsServerButton = (Button) findViewById(R.id.btn_configure_server_windows);
        historyServerButton = (Button) findViewById(R.id.btn_configure_server_history);

        // Opens the separate configuration screen; this page passes it no extras.
        envSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent();
                i.setClass(NSMActivity.this, NewConfigureActivity.class);
                startActivity(i);
            }
        });
        // Builds an HTML summary of diagnostic values and shows it in a popup with copy and close
        // buttons.
        findViewById(R.id.weiyishebei_switch).setOnClickListener(new View.OnClickListener() {

            // Colors only the value part of each row; the key stays in the default text color.
            private String wrapInFontTag(String str) {
                return "<font color=\"#6666AA\">" + str + "</font>";
            }

            // Turns every entry into one line of the form "[key] value" and ends it with a line
            // break, so a map of n entries gives n lines. A null value prints as nothing instead
            // of the text "null".
            private String formatInfoMap(Map<String, Object> map) {
                StringBuilder sb = new StringBuilder();

                for (Entry<String, Object> item : map.entrySet()) {
                    sb.append(("[" + item.getKey() + "] " + wrapInFontTag(item.getValue() == null ? "" : item.getValue().toString())))
                            .append("<br />");
                }

                return sb.toString();
            }

            @Override
            public void onClick(View view) {

                // The view tree is layout > scrollView > infoText, so long output scrolls inside a
                // fixed-height area.
                LinearLayout layout = new LinearLayout(NSMActivity.this);
                final TextView infoText = new TextView(NSMActivity.this);
                ScrollView scrollView = new ScrollView(NSMActivity.this);

                layout.setBackgroundColor(0xfff7f7f7);
                // The scroll area height is the screen height minus 150dp. On a 1920px screen at
                // density 3 that gives 1920 - 450 = 1470px, which leaves room for the buttons
                // added in onViewCreated.
                layout.addView(scrollView, LayoutParams.MATCH_PARENT, DensityUtil.getScreenHeight() -
                        DensityUtil.dp2px(150f));
                layout.setOrientation(LinearLayout.VERTICAL);
                scrollView.addView(infoText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                scrollView.setFillViewport(true);

                infoText.setTextColor(Color.BLACK);
                infoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);

                // LinkedHashMap keeps insertion order, so each dashed header row stays above the
                // rows of its section when rendered.
                LinkedHashMap<String, Object> infoMap = new LinkedHashMap<String, Object>();

                // Rows whose value is a dashed line act as section headers in the popup.
                infoMap.put("版本信息", "---------------------------------------");

                // 版本信息数据
                infoMap.put("appName", ResourceUtil.getString(R.string.app_name));
                infoMap.put("packageName", AppUtils.getPackageName());
                infoMap.put("VersionName", AppUtils.getVersionName());
                infoMap.put("VersionCode", AppUtils.getVersionCode());
                infoMap.put("构建时间", "2017-06-02 16:15");
                infoMap.put("GIT构建版本", "b58f42b63");
                infoMap.put("内测授权", "off");
                infoMap.put("渠道号", ChannelUtil.getChannel());
                infoMap.put("推送类型", PushUtil.isMiPush(NSMActivity.this) ? "小米推送" : "东财推送");

                infoMap.put("设备信息", "---------------------------------------");
                // 设备信息
                infoMap.put("Euid", UniqueIdHelper.getEuid(AppContext.getContext()));
                infoMap.put("Euid-Base64", CodecUtil.Base64Encoder.encode((UniqueIdHelper.getEuid(
                        AppContext.getContext())).getBytes()));
                infoMap.put("UniqueId", UniqueIdHelper.getUniqueId());
                infoMap.put("Build.MANUFACTURER", Build.MANUFACTURER);
                infoMap.put("Build.BRAND", Build.BRAND);
                infoMap.put("Build.BOARD", Build.BOARD);
                infoMap.put("Build.MODEL", Build.MODEL);
                infoMap.put("Build.PRODUCT", Build.PRODUCT);
                infoMap.put("Build.DEVICE", Build.DEVICE);
                infoMap.put("Build.DISPLAY", Build.DISPLAY);
                infoMap.put("Build.HARDWARE", Build.HARDWARE);
                infoMap.put("Build.VERSION.SDK_INT", Build.VERSION.SDK_INT);

                infoMap.put("码表信息", "---------------------------------------");
                // 码表信息
                infoMap.put("码表版本号", StockDataBaseHelper.getInstance().getCurrentUpdateVersion());
                infoMap.put("股票总数", StockDataBaseHelper.getInstance().getCurrentStockCount());
                infoMap.put("是否正在升级中", StockDataBaseHelper.getInstance().isUpdating);
                infoMap.put("是否成功获取升级数据", StockDataBaseHelper.getInstance().getDataCompleted);
                infoMap.put("升级是否成功", StockDataBaseHelper.getInstance().updateSuccess);

                infoMap.put("交易信息", "---------------------------------------");
                // 交易信息
                infoMap.put("交易用户客户号", getCurrentTradeCustomID());
                infoMap.put("是否有交易用户登录", isTradeUserAvailable());

                // 用户信息
                if (AccountManager.currentUser != null) {
                    // Account rows are added only when a current user object exists; a logged-out
                    // user object still shows here, with its status row reading not logged in.
                    infoMap.put("用户信息", "---------------------------------------");
                    infoMap.put("状态", AccountManager.isLogin() ? "已登录" : "未登录");
                    infoMap.put("UserName", AccountManager.currentUser.getUserName());
                    infoMap.put("NickName", AccountManager.currentUser.getNickName());
                    infoMap.put("沪深Level2权限", Level2Utils.hasHsLevel2Permission());
                    infoMap.put("港股Level2权限", Level2Utils.hasHkLevel2Permission());
                    infoMap.put("决策版权限", Level2Utils.hasDecisionPermission());
                    infoMap.put("投资大师权限", Level2Utils.hasMasterPermission());
                    infoMap.put("351权限|DK=3", AccountManager.currentUser.getPermissionStatus());
                    infoMap.put("美股实时权限", USRealtimeQuotePermission
                            .hasUSRealtimeQuotePermission());
                    infoMap.put("UID", AccountManager.currentUser.getUID());
                    infoMap.put("CID", AccountManager.currentUser.getCID());
                    infoMap.put("CToken", AccountManager.currentUser.getCToken());
                    infoMap.put("UToken", AccountManager.currentUser.getUToken());
                    infoMap.put("PI", AccountManager.currentUser.getPI());
                    infoMap.put("SSO", AccountManager.currentUser.getSSO());
                    infoMap.put("自选股GroupId", AccountManager.currentUser.getStockGroupId());
                    infoMap.put("mSSOCookie1-C1", AccountManager.currentUser.getC1());
                    infoMap.put("mSSOCookie2-C2", AccountManager.currentUser.getC2());
                    infoMap.put("是否绑定手机号", AccountManager.currentUser.isBindPhone());
                    // The phone number row is added only when bindPhoneState reports a bound
                    // phone; the separate isBindPhone row above is always present.
                    if (AccountManager.currentUser.bindPhoneState()) {
                        infoMap.put("账户绑定手机号码", AccountManager.currentUser.getuMobPhone());
                    }
                    infoMap.put("是否绑定QQ号", AccountManager.currentUser.isBindQQ());
                    infoMap.put("是否绑定微信号", AccountManager.currentUser.getIsBindWX());
                    infoMap.put("是否绑定新浪微博", AccountManager.currentUser.isBindSinaMicroBlog());
                    infoMap.put("是否绑定淘宝", AccountManager.currentUser.isHasTaoBao());
                    infoMap.put("是否禁言", AccountManager.currentUser.isBanned());
                    infoMap.put("是否企业加V用户", AccountManager.currentUser.isEnterpriseV());
                    infoMap.put("是否个人加V用户", AccountManager.currentUser.isPersonalV());
                } else {
                    // With no current user, a single placeholder row takes the place of the whole
                    // account section.
                    infoMap.put("", "无");
                }

                // Html.fromHtml turns the font tags into colored spans and the br tags into line
                // breaks.
                infoText.setText(Html.fromHtml(formatInfoMap(infoMap)));
                // ConfirmDialogUtil shows the layout in a PopupWindow and hands back the container
                // view and the window, so the action buttons can be added after the info text.
                ConfirmDialogUtil.showPopup(NSMActivity.this, layout, new ConfirmDialogUtil.Callback<PopupWindow>() {
                    @Override
                    public void onViewCreated(View arg0, final PopupWindow pw) {
                        // Both buttons are appended below the scroll area, each spanning the full
                        // width.
                        Button copyView = new Button(NSMActivity.this);
                        Button closeView = new Button(NSMActivity.this);
                        copyView.setText("复制&打印日志");
                        closeView.setText("关闭");

                        ((ViewGroup) arg0).addView(copyView, LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT);
                        ((ViewGroup) arg0).addView(closeView, LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT);

                        copyView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ClipboardManager mClipboardManager = (ClipboardManager) NSMActivity.this
                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                                // Reads the text as rendered, so the clipboard and the log get
                                // plain text without the font tags.
                                CharSequence text = infoText.getText();
                                mClipboardManager.setText(text);
                                // Writes the same text to the log under the tag "device-info" as
                                // well as copying it.
                                Logger3.e("device-info", text.toString());
                                Toast.makeText(NSMActivity.this, "已复制", Toast.LENGTH_LONG).show();
                            }
                        });

                        closeView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Uses the PopupWindow handed to onViewCreated; the popup has no
                                // other close button.
                                pw.dismiss();

                            }
                        });
                    }
                });
            }
        });

        // Shows the full server-list file location as the URL prefix from config followed by the
        // reader's file name prefix.
        urlText.setText(ServerListConfig.urlPrefix.get() + ServerListReader.FILENAME_PREFIX);

        // Each entry is the result of one filter applied to the same full server list. The filters
        // are independent, so a server could show under more than one label if more than one
        // filter accepts it.
        serverListAdapter = new ListPositionHolder(this);
        List<ServerInfo> allServers = EmSocketManager.getInstance().getServerList();
        LinkedHashMap<String, List<ServerInfo>> map = new LinkedHashMap<String, List<ServerInfo>>();
        map.put("内盘", EmSocketManager.domesticFilter.filter(allServers));
        map.put("外盘", EmSocketManager.foreignFilter.filter(allServers));
        map.put("历史", EmSocketManager.historyFilter.filter(allServers));
        map.put("推送", EmSocketManager.pushFilter.filter(allServers));
        map.put("通行证", EmSocketManager.passportFilter.filter(allServers));
        map.put("资讯", EmSocketManager.newsFilter.filter(allServers));
        serverListAdapter.setData(map);

        serverList = (AEListView) findViewById(R.id.list);
        serverList.setAdapter(serverListAdapter);
        // All groups start expanded, so every server is visible without tapping a header.
        for (int i = 0; i < serverListAdapter.getGroupCount(); i++) {
            serverList.expandGroup(i);
        }
        TitleBar titleBar = (TitleBar) findViewById(R.id.TitleBar);
        titleBar.setTitleName("测试页");
        titleBar.setActivity(this);
        // The title bar button starts the network state test; its results are not shown by this
        // activity.
        titleBar.setRightButtonWithText(R.drawable.titlebar_rightbutton
                , "测试", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        nsmManager.startTest();
                    }
                });

        // Each of the three configure buttons opens the same dialog, bound to a different static
        // ServerGroup.
        linuxServerButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showServerGroupDialog(insideGroup);
            }
        });

        windowsServerButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showServerGroupDialog(outsideGroup);
            }
        });

        historyServerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showServerGroupDialog(historyGroup);
            }
        });

        // The listener takes no action for child clicks; see onChildClick.
        serverList.setOnChildClickListener(this);

        bindTestPageButton();
        bindMemorySystemButton();
    }

    /**
     * Gets the test page intent through the module router, so this activity does not name the
     * target activity class.
     */
    private void bindTestPageButton(){
        Button testPageButton = (Button) findViewById(R.id.go_test_page);
        testPageButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // ModuleRouter returns the MoreApiService implementation, which builds the intent
                // from the application context.
                Intent intent = ModuleRouter.get(MoreApiService.class)
                        .getTestPageIntent(getApplicationContext());
                startActivity(intent);
            }
        });
    }

    /**
     * Stores the button in a field and opens the memory and system info screen.
     */
    private void bindMemorySystemButton(){
        memorySystemButton = (Button) findViewById(R.id.memory_system_button);
        memorySystemButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),
                        NSM_MemoryAndSystemActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Releases nothing of its own; the listeners and groups set up here are left as they are.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returning false marks the child click as not handled, so the list keeps its default
     * behavior.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        return false;
    }

    /**
     * Shows an activity-hosted dialog for one server group. Its callback loads the group's lists
     * when it is built, fills the editor in onViewCreated, and on confirm checks the text and
     * applies it.
     */
    private void showServerGroupDialog(final ServerGroup serverGroup) {
        ConfirmDialogUtil.showActivityDialog(R.layout.dialog_nsm_hs_server_group_setting, new ConfirmDialogUtil.Callback<Activity>() {
            {
                // This instance initializer runs when the callback is constructed, which is before
                // showActivityDialog receives it, so the group's lists are filled before
                // onViewCreated reads them.
                loadServerLists();
            }

            // Refreshes inUseServers from EmSocketManager and defaultServers from the current ini
            // config every time a dialog opens. packInServers is read from the original default
            // config only once, while it is null or empty.
            private void loadServerLists() {
                // Filtering the live list with the group's own filter keeps only the servers that
                // belong to this group.
                serverGroup.inUseServers  = serverGroup.serverSource.filter(EmSocketManager.getInstance().getServerList());
                ServerListParser parseResult = ServerListParser.parse(ServerListConfig.serverListIniData.get());
                // The default list comes from the current value of serverListIniData, which can
                // differ from the bundled original that packInServers reads.
                serverGroup.defaultServers = serverGroup.serverSource.filter(parseResult.getServers());

                // Because packInServers is static, after the first successful load later dialogs
                // reuse it without parsing again.
                if(serverGroup.packInServers == null || serverGroup.packInServers.size() == 0) {
                    parseResult = ServerListParser.parse(ServerListConfig.serverListIniData.getOriginalDefaultConfig());
                    serverGroup.packInServers = serverGroup.serverSource.filter(parseResult.getServers());
                }
            }


            // Writes one "ip:port,paid-or-free" line per server, the same shape parseServerList
            // accepts, so the text can be edited and applied again. A null or empty list gives an
            // empty string.
            String formatServerList(List<ServerInfo> serverList) {
                if (serverList == null || serverList.size() == 0) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                // Iterates over a copy, not over the list passed in.
                List<ServerInfo> defaultServers = new ArrayList<ServerInfo>(serverList);
                for (ServerInfo server : defaultServers) {
                    sb.append(server.ip + ":" + server.port + "," + (server.isPaid() ? "收费" : "免费") + "\n");
                }
                return sb.toString();
            }

            // Returns true only when both lists are non-null and hold the same number of servers;
            // their contents are not compared.
            boolean hasSameSize(List<ServerInfo> serverListA, List<ServerInfo> serverListB) {
                if (serverListA == null || serverListB == null) {
                    return false;
                }
                return serverListA != null && serverListB != null
                        && serverListA.size() == serverListB.size();
            }

            // Checks the edited text in two passes: every non-empty line must match the
            // ip:port,type format with values in range, and then the list as a whole must include
            // at least one paid and one free server. The first bad line stops the parse, and the
            // message quotes it.
            ParseResult parseServerList(String serverListStr) {
                if (!TextUtils.isEmpty(serverListStr)) {
                    // The character class splits on carriage return, newline and the pipe
                    // character, so CRLF line endings leave empty pieces, which are skipped below.
                    String[] lines = serverListStr.split("[\\r|\\n]");

                    List<ServerInfo> servers = new ArrayList<ServerInfo>();
                    for (String line : lines) {
                        // Blank pieces are ignored, so empty lines between entries do not make the
                        // list invalid.
                        if (TextUtils.isEmpty(line)) {
                            continue;
                        }
                        // 每行格式: ip:端口,收费|免费
                        Pattern r = Pattern.compile("(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3}):(\\d{1,5}),(\\S+)");
                        // matches() must match the whole line, so leading or trailing spaces, or a
                        // missing price field, fail the line.
                        Matcher m = r.matcher(line);
                        boolean valid = true;
                        // The regex allows up to three digits per octet and five for the port, so
                        // values such as 300 or 70000 pass the regex and are rejected by the range
                        // checks below.
                        if (m.matches()) {
                            String priceType;
                            String pp = "";
                            try {
                                int g1 = Integer.parseInt(m.group(1));
                                int g2 = Integer.parseInt(m.group(2));
                                int g3 = Integer.parseInt(m.group(3));
                                int g4 = Integer.parseInt(m.group(4));
                                int port = Integer.parseInt(m.group(5));
                                priceType = m.group(6);
                                // valid is combined with &= so that any one failed check marks the
                                // line as invalid.
                                valid &= isValidIpPart(g1);
                                valid &= isValidIpPart(g2);
                                valid &= isValidIpPart(g3);
                                valid &= isValidIpPart(g4);
                                valid &= isValidPort(port);

                                valid &= "收费".equals(priceType) || "免费".equals(priceType);
                                // Maps the label to the tag passed to ServerInfo; this runs before
                                // the valid check, but its result is used only when the line is
                                // valid.
                                pp = "收费".equals(priceType) ? "[yd_p]" : "[yd_f]";
                                if (valid) {
                                    ServerInfo server = new ServerInfo(
                                            g1 + "." + g2 + "." + g3 + "." + g4,
                                            (short) port, pp, serverGroup.cacheSuffix);
                                    servers.add(server);
                                }
                            } catch (Exception e) {
                                // Any exception while parsing the groups or building the server
                                // marks the line as invalid instead of ending the dialog.
                                valid = false;
                            }
                        } else {
                            valid = false;
                        }
                        // A single bad line makes the whole input invalid, and none of the servers
                        // parsed so far are returned.
                        if (!valid) {
                            return new ParseResult(false, "服务器格式非法: " + line);
                        }
                    }

                    // Second pass: makes sure the group includes both kinds of server, as
                    // ServerInfo reports them.
                    boolean hasPaid = false;
                    boolean hasFree = false;

                    for (ServerInfo server : servers) {
                        // Stops scanning once both kinds have been seen.
                        if (hasPaid && hasFree) {
                            break;
                        }

                        if (server.isPaid()) {
                            hasPaid = true;
                        } else if (server.isFree()) {
                            hasFree = true;
                        }
                    }

                    // Example: input with only paid lines gives hasPaid true and hasFree false, so
                    // the message names free servers as the missing kind. With neither kind found,
                    // the message names paid servers.
                    if (!(hasPaid && hasFree)) {
                        return new ParseResult(false, "服务器组至少要包含一个收费服务器和一个免费服务器。当前缺少" + (hasPaid ? "免费服务器!" : "收费服务器!"));
                    }

                    // Only this path fills servers, so callers may read parseResult.servers only
                    // after checking valid.
                    return new ParseResult(true, "OK", servers);
                }

                // Reached when the text is null or empty.
                return new ParseResult(false, "服务器列表不能为空!");
            }

            private boolean isValidIpPart(int g1) {
                return g1 >= 0 && g1 <= 255;
            }

            // Port 0 is rejected, and values above 65535 are rejected as well.
            private boolean isValidPort(int port) {
                return port > 0 && port <= 65535;
            }

            // Wires up the dialog view. The editor starts with the servers in use, and a single
            // listener handles every button by view id.
            @Override
            public void onViewCreated(View view, final Activity activity) {
                final TextView title = (TextView) view.findViewById(R.id.title);
                final Button defaultServerListBtn = (Button) view.findViewById(R.id.default_server_list);
                final Button inUseServerListBtn = (Button) view.findViewById(R.id.in_using_server_list);
                final Button packInServerListBtn = (Button) view.findViewById(R.id.pack_in_server_list);
                final Button lastUsedListBtn = (Button) view.findViewById(R.id.last_server_list);
                final Button clearServerListBtn = (Button) view.findViewById(R.id.clear_server_list);
                final Button remain2ServersBtn = (Button) view.findViewById(R.id.remain_2_servers);
                final EditText serverList = (EditText) view.findViewById(R.id.server_list);
                final Button confirmBtn = (Button) view.findViewById(R.id.confirm);
                final Button confirmPersistBtn = (Button) view.findViewById(R.id.confirm_persist);
                final Button cancelBtn = (Button) view.findViewById(R.id.cancel);

                // Stretches the dialog root to full height so the multi-line editor has room.
                LayoutParams params = view.getLayoutParams();
                params.height = LayoutParams.MATCH_PARENT;
                view.setLayoutParams(params);
                // Appends the group name to whatever title the layout defines.
                title.append(" - " + serverGroup.name);
                // Starts from the live servers so the tester edits what is in effect now.
                serverList.setText(formatServerList(serverGroup.inUseServers));

                // The three source buttons each swap a stored list into the editor without
                // applying it; only the confirm buttons change live state.
                OnClickListener listener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.cancel) {
                            activity.finish();
                        } else if (v.getId() == R.id.confirm) {
                            applyServerList(false);
                        } else if (v.getId() == R.id.confirm_persist) {
                            applyServerList(true);
                        } else if (v.getId() == R.id.in_using_server_list) {
                            serverList.setText(formatServerList(serverGroup.inUseServers));
                        } else if (v.getId() == R.id.default_server_list) {
                            serverList.setText(formatServerList(serverGroup.defaultServers));
                        } else if (v.getId() == R.id.pack_in_server_list) {
                            serverList.setText(formatServerList(serverGroup.packInServers));
                        } else if (v.getId() == R.id.last_server_list) {
                            // Loads the raw text saved for this group under cacheKey plus
                            // cacheSuffix; applyServerList writes that entry only on some applies,
                            // so it can be older than the current list or absent.
                            serverList.setText(CacheDb.of(serverGroup.cacheKey + serverGroup.cacheSuffix).get());
                    } else if (v.getId() == R.id.clear_server_list) {
                        serverList.setText("");
                    } else if (v.getId() == R.id.remain_2_servers) {
                        // Parses and checks the text first, so the trim below runs only on a list
                        // that already has at least one paid and one free server.
                        ParseResult parseResult = parseServerList(serverList.getText().toString());
                        if (!parseResult.valid) {
                            ConfirmDialogUtil.showAlert(activity, "警告", "非法数据! " + parseResult.message);
                            return;
                        }

                        // 只保留一个收费服务器和一个免费服务器
                        List<ServerInfo> servers = parseResult.servers;
                        // Keeps the last paid and last free server seen before both are set.
                        // Example: paid A, paid B, free C, paid D keeps B and C, because the loop
                        // stops at C.
                        ServerInfo free2Server = null;
                        ServerInfo paid2Server = null;
                        // Any server that is not paid is counted as free here, which is a looser
                        // test than the isFree check in parseServerList.
                        for (int i = 0; i < servers.size(); i++) {
                            ServerInfo server = servers.get(i);
                            if (server.isPaid()) {
                                paid2Server = server;
                            } else {
                                free2Server = server;
                            }
                            if (paid2Server != null && free2Server != null) {
                                break;
                            }
                        }
                        // The list from the parse result is emptied and refilled in place, paid
                        // first and then free.
                        servers.clear();
                        if (paid2Server != null) {
                            servers.add(paid2Server);
                        }
                        if (free2Server != null) {
                            servers.add(free2Server);
                        }
                        // Only the editor text changes; nothing is applied until a confirm button
                        // is pressed.
                        serverList.setText(formatServerList(servers));
                    }
                    }

                    // Applies the edited list. Invalid text leaves all state unchanged; valid text
                    // updates the cache if needed, the on-screen list, EmSocketManager and the
                    // group's config item, and then closes the dialog.
                    private void applyServerList(boolean persist) {
                        // Re-parses the current editor text, so manual edits made after the trim
                        // button are checked as well.
                        ParseResult parseResult = parseServerList(serverList.getText().toString());
                        if (!parseResult.valid) {
                            ConfirmDialogUtil.showAlert(activity, "警告", "无法设置! " + parseResult.message);
                            return;
                        }

                        List<ServerInfo> newServers = parseResult.servers;

                        // The text is saved as last-used only when its size differs from both the
                        // default list and the pack-in list. Example: with 4 default and 6 pack-in
                        // servers, applying 4 or 6 servers skips the cache write.
                        if (!hasSameSize(newServers, serverGroup.defaultServers) && !hasSameSize(newServers, serverGroup.packInServers)) {
                            CacheDb.of(serverGroup.cacheKey + serverGroup.cacheSuffix).put(formatServerList(newServers));
                        }
                        // The shortName must match a key set in onCreate for the right on-screen
                        // group to be replaced.
                        serverListAdapter.setGroup(serverGroup.shortName, newServers);
                        serverListAdapter.notifyDataSetChanged();

                        // 用新列表替换本组原有的服务器
                        List<ServerInfo> allServers = EmSocketManager.getInstance().getServerList();
                        // Removes this group's old servers from the list that getServerList
                        // returns, matching on groupTag equal to the group's cacheSuffix; servers
                        // with a null tag are kept.
                        Iterator<ServerInfo> it = allServers.iterator();
                        while (it.hasNext()) {
                            ServerInfo server = it.next();
                            // Calling equals on the suffix would also handle a null tag; the
                            // explicit null check keeps servers without a tag.
                            if(server.groupTag != null && server.groupTag.equals(serverGroup.cacheSuffix)){
                                it.remove();
                            }
                        }
                        // The new servers go at the end of the list, after every server kept from
                        // the other groups.
                        allServers.addAll(newServers);
                        // Installs the merged list as a manual-list source, so the socket manager
                        // uses it in place of its earlier source.
                        EmSocketManager.getInstance().setServerListSource(
                                new EmSocketManager.ServerListSource(EmSocketManager.ServerListSource.SourceType.MANUAL_LIST, allServers));

                        // Copies ip, port and the paid flag of each new server into config
                        // entries, in the same order.
                        ManualServerListConfig.ManualServerInfo[] infoList = new ManualServerListConfig.ManualServerInfo[newServers.size()];
                        int i = 0;
                        for(ServerInfo server : newServers){
                            infoList[i] = new ManualServerListConfig.ManualServerInfo(server.ip, server.port, server.isPaid());
                            i++;
                        }
                        // Sets the group's current config value before it is persisted or cleared
                        // below.
                        serverGroup.configItem.updateCurrentConfig(infoList);
                        // confirm_persist calls persistCurrentConfig; plain confirm calls
                        // clearCurrentConfig instead. Both paths have already updated the live
                        // server list above.
                        if (persist) {
                            serverGroup.configItem.persistCurrentConfig();
                        } else {
                            serverGroup.configItem.clearCurrentConfig();
                        }

                        // Closes the hosting activity only after every update has run; on invalid
                        // input the dialog stays open.
                        ConfirmDialogUtil.showToast("已启用");
                        activity.finish();
                    }
                };
                // Registers the one listener on all nine buttons, which tells them apart by view
                // id.
                inUseServerListBtn.setOnClickListener(listener);
                defaultServerListBtn.setOnClickListener(listener);
                packInServerListBtn.setOnClickListener(listener);
                lastUsedListBtn.setOnClickListener(listener);
                confirmBtn.setOnClickListener(listener);
                confirmPersistBtn.setOnClickListener(listener);
                cancelBtn.setOnClickListener(listener);
                clearServerListBtn.setOnClickListener(listener);
                remain2ServersBtn.setOnClickListener(listener);
            }
        });
    }

    /**
     * Result of parseServerList: valid with its message, plus the servers only when valid is true.
     */
    static class ParseResult {
        final boolean valid;
        final String message;
        final List<ServerInfo> servers;

        ParseResult(boolean valid, String message) {
            this.valid = valid;
            this.message = message;
            this.servers = null;
        }

        /**
         * Used only for a successful parse, which passes "OK" and the list of parsed servers.
         */
        ParseResult(boolean valid, String message, List<ServerInfo> servers) {
            this.valid = valid;
            this.message = message;
            this.servers = servers;
        }
    }

    /**
     * Per-group settings and server lists for the configure dialog. The three static instances are
     * filled in the static block, and their lists are refreshed by loadServerLists.
     */
    public static class ServerGroup {
        public String name;
        public String shortName;
        public String cacheSuffix;
        /**
         * Same for every group; adding cacheSuffix makes the last-used cache key unique per group.
         */
        public final String cacheKey = "CACHE_KEY_LAST_SERVER_GROUP";
        /**
         * Servers this group has in EmSocketManager at the time the dialog opens.
         */
        public List<ServerInfo> inUseServers;
        /**
         * Servers for this group from the current server-list ini config.
         */
        public List<ServerInfo> defaultServers;
        /**
         * Servers for this group from the original default ini config, loaded once while this
         * field is still empty.
         */
        public List<ServerInfo> packInServers;
        /**
         * Selects this group's servers out of any full server list; used both for the live list
         * and for parsed config lists.
         */
        public ServerFilter serverSource;
        /**
         * Manual server-list setting that applyServerList updates and then persists or clears.
         */
        public ConfigurableItem<ManualServerListConfig.ManualServerInfo[]> configItem;
    }

}
