/*
 * Drives the server-group settings dialog for one NSMActivity.ServerGroup. The constructor
 * refreshes the group's live and configured lists, and bindView fills the editor with the live
 * list. bindView then hands every button to one ServerGroupSettingClickListener, which calls back
 * into formatServers, parseServers and showCommonItemDialog. formatServers and parseServers share
 * the same one-server-per-line host:port,type text, so text produced by one can be read by the
 * other.
 */
package com.elveza.android.module.launcher.internal.testing;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.server.ServerInfo;
import com.elveza.android.sdk.net.socket.server.ServerListLoader;
import com.elveza.android.util.DialogUtils;
import com.elveza.config.ServerListConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ServerGroupSettingCallback extends DialogUtils.ViewCallback<Activity> {

    /**
     * loadDefaultServers runs here, so every opening of the dialog re-reads the lists before
     * bindView shows them.
     */
    ServerGroupSettingCallback(NSMActivity outer, NSMActivity.ServerGroup serverGroup) {
        super();
        this.outer = outer;
        this.group = serverGroup;
        this.loadDefaultServers();
    }

    final NSMActivity outer;
    final NSMActivity.ServerGroup group;

    /**
     * All three lists are full lists passed through the group's filter: inUseServers comes from
     * the socket manager, and defaultServers from the current server-list ini data.
     */
    private void loadDefaultServers() {
        group.inUseServers = group.source.filter(
            EmSocketManager.getInstance().getServerList()
        );

        group.defaultServers = group.source.filter(
            ServerListLoader.create(ServerListConfig.serverListIniData.get()).getServers()
        );

        // Filled only when null or empty. Because the group is static, the list parsed at the
        // first opening is kept from then on.
        if (group.servers == null || group.servers.size() == 0) {
            group.servers = group.source.filter(
                ServerListLoader.create(ServerListConfig.serverListIniData.getOriginalDefaultConfig()).getServers()
            );
        }
    }

    /**
     * Writes one line per server: host:port, a comma, the paid or free label chosen by isPaid, and
     * a newline. Null or empty input gives an empty string.
     */
    String formatServers(List<ServerInfo> servers) {
        if (servers == null || servers.size() == 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        List<ServerInfo> copy = new ArrayList<>(servers);
        for (ServerInfo server : copy) {
            sb.append(server.host).append(":").append(server.port).append(",").append(server
                .isPaid() ? "收费" : "免费").append("\n");
        }
        return sb.toString();
    }

    /**
     * True only when both lists are non-null and have equal length; their contents are not
     * compared.
     */
    boolean sameSize(List<ServerInfo> server1, List<ServerInfo> server2) {
        if (server1 == null || server2 == null) {
            return false;
        }
        return (server1 != null && server2 != null && server1.size() == server2.size());
    }

    /**
     * Returns a failure naming the first bad line; otherwise it checks the paid/free mix. Example:
     * a line A.B.C.D:80 with the paid label gives a ServerInfo with host A.B.C.D, port 80, tag
     * [yd_p] and listName group.groupKey.
     */
    NSMActivity.ServerCheckResult parseServers(String text, String groupKey) {
        if (TextUtils.isEmpty(text)) {
            return new NSMActivity.ServerCheckResult(false, "服务器列表不能为空!");
        }

        // Empty pieces, such as the one between \r and \n, are skipped below.
        String[] lines = text.split("[\\r|\\n]");
        List<ServerInfo> serverInfos = new ArrayList<>();
        for (String line : lines) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }

            // The whole line must match: four groups of 1–3 digits, a colon, a 1–5 digit port, a
            // comma and a non-space type, with no surrounding spaces.
            final Pattern IP_PORT_TYPE =
                Pattern.compile("(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3}):(\\d{1,5}),(\\S+)");
            Matcher matcher = IP_PORT_TYPE.matcher(line);
            boolean matched = false;
            if (matcher.matches()) {
                try {
                    int a = Integer.parseInt(matcher.group(1));
                    int b = Integer.parseInt(matcher.group(2));
                    int c = Integer.parseInt(matcher.group(3));
                    int d = Integer.parseInt(matcher.group(4));
                    int port = Integer.parseInt(matcher.group(5));
                    String type = matcher.group(6);

                    // The pattern still lets through values such as 999 or port 0, so each octet
                    // is range-checked to 0–255 and the port to 1–65535. The type must be one of
                    // the two labels.
                    matched = isValidOctet(a) && isValidOctet(b) && isValidOctet(c) && isValidOctet(d) &&
                        isValidPort(port);
                    matched = matched && ("收费".equals(type) || "免费".equals(type));

                    type = "收费".equals(type) ? "[yd_p]" : "[yd_f]";
                    // The server is added even when matched is false, but the method then returns
                    // a failure for that line, so the list is discarded.
                    serverInfos.add(new ServerInfo(a + "." + b + "." + c + "." + d, (short) port, type,
                        group.groupKey));
                } catch (Exception ex) {
                    matched = false;
                }
            }

            // Lines that fail the pattern also end up here, since matched starts out false.
            if (!matched) {
                return new NSMActivity.ServerCheckResult(false, "服务器格式非法: " + line);
            }
        }

        // isPaid and isFree are checked separately, so a server that is neither counts toward
        // nothing. The loop exits once both kinds are seen.
        boolean containsPay = false;
        boolean containsFree = false;
        for (ServerInfo si : serverInfos) {
            if (containsPay && containsFree) {
                break;
            }

            if (si.isPaid()) {
                containsPay = true;
            } else if (si.isFree()) {
                containsFree = true;
            }
        }

        // The lvs9 group needs only one paid server; every other group needs at least one paid and
        // one free server.
        if ("lvs9".equals(groupKey)) {
            if (containsPay) {
                return new NSMActivity.ServerCheckResult(true, "OK", serverInfos);
            }

            return new NSMActivity.ServerCheckResult(false, "沪深(超级L2)必须包含收费服务器!");
        }

        // Example: a list of two free lines leaves containsPay false, so the message reports that
        // a paid server is missing.
        if (!containsPay || !containsFree) {
            return new NSMActivity.ServerCheckResult(false,
                "服务器组至少要包含一个收费服务器和一个免费服务器。当前缺少" + (containsPay ? "免费服务器!" : "收费服务器!")
            );
        }

        return new NSMActivity.ServerCheckResult(true, "OK", serverInfos);
    }

    @Override
    public void bindView(View view, final Activity dialog) {
        TextView titleText = (TextView) view.findViewById(R.id.title);
        Button defaultServerBtn = (Button) view.findViewById(R.id.default_server_list);
        Button inUseServerBtn = (Button) view.findViewById(R.id.in_using_server_list);
        Button packInServerBtn = (Button) view.findViewById(R.id.pack_in_server_list);
        Button lastServerBtn = (Button) view.findViewById(R.id.last_server_list);
        Button selectCommonItemBtn = (Button) view.findViewById(R.id.select_common_item);
        Button clearServerBtn = (Button) view.findViewById(R.id.clear_server_list);
        Button remain2ServerBtn = (Button) view.findViewById(R.id.remain_2_servers);
        EditText serverEditText = (EditText) view.findViewById(R.id.server_list);
        Button yesBtn = (Button) view.findViewById(R.id.confirm);
        Button yesPersistBtn = (Button) view.findViewById(R.id.confirm_persist);
        Button cancelBtn = (Button) view.findViewById(R.id.cancel);

        // Forces the dialog's root view to fill the height of its parent.
        ViewGroup.LayoutParams lparams = view.getLayoutParams();
        lparams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(lparams);

        titleText.setText("服务器设置 - " + group.displayName);
        serverEditText.setText(this.formatServers(group.inUseServers));

        // A single listener serves all ten buttons and tells them apart by view id.
        ServerGroupSettingClickListener clickListener = new ServerGroupSettingClickListener(this, dialog, serverEditText);

        inUseServerBtn.setOnClickListener(clickListener);
        defaultServerBtn.setOnClickListener(clickListener);
        packInServerBtn.setOnClickListener(clickListener);
        lastServerBtn.setOnClickListener(clickListener);
        yesBtn.setOnClickListener(clickListener);
        yesPersistBtn.setOnClickListener(clickListener);
        cancelBtn.setOnClickListener(clickListener);
        clearServerBtn.setOnClickListener(clickListener);
        remain2ServerBtn.setOnClickListener(clickListener);
        selectCommonItemBtn.setOnClickListener(clickListener);
    }

    /**
     * Octets accept 0 through 255 inclusive.
     */
    private boolean isValidOctet(int n) {
        return n >= 0 && n <= 255;
    }

    /**
     * Ports accept 1 through 65535; 0 is rejected.
     */
    private boolean isValidPort(int n) {
        return n > 0 && n <= 65535;
    }

    /**
     * Opens an ordinary dialog over the dialog activity with eight preset checkboxes. Confirming
     * overwrites the editor with the chosen presets; cancelling just closes the dialog.
     */
    void showCommonItemDialog(Activity dialog, EditText serverEditText) {
        View view = View.inflate(dialog, R.layout.dialog_nsm_select_common_item, null);
        CheckBox hushenFreeBox = (CheckBox) view.findViewById(R.id.item_hushen_free);
        CheckBox hushenVipBox = (CheckBox) view.findViewById(R.id.item_hushen_vip);
        CheckBox hushenDevBox = (CheckBox) view.findViewById(R.id.item_hushen_dev);
        CheckBox hushenSuperL2Box = (CheckBox) view.findViewById(R.id.item_hushen_super_l2);
        CheckBox waipanBox = (CheckBox) view.findViewById(R.id.item_waipan);
        CheckBox waipanBetaBox = (CheckBox) view.findViewById(R.id.item_waipan_beta);
        CheckBox lishiBox = (CheckBox) view.findViewById(R.id.item_lishi);
        CheckBox hushenExpendBox = (CheckBox) view.findViewById(R.id.item_hushen_expend);
        DialogUtils.createViewDialog(
            dialog, "常用服务器选择", view, "确认",
            new CommonServerSelectListener(this, hushenFreeBox, hushenVipBox, hushenDevBox, hushenSuperL2Box,
                waipanBox, waipanBetaBox, lishiBox, hushenExpendBox, serverEditText),
            "取消", new DismissDialogListener(this)
        ).show();
    }
}
