/*
 * Handles every button of the server-group settings dialog by view id. Loader buttons replace the
 * editor's text with one of the group's lists or the last cached entry. remain_2_servers trims a
 * valid list to at most two servers. The two confirm buttons parse the text and, if it is valid,
 * apply it to the list adapter, the socket manager and the group's manual config, then close the
 * dialog activity.
 */
package com.elveza.android.module.launcher.internal.testing;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.elveza.android.berlin.R;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.server.ServerInfo;
import com.elveza.android.util.DialogUtils;
import com.elveza.config.ManualServerListConfig;
import com.elveza.library.cache.db.CommonCache;

import java.util.Iterator;
import java.util.List;

class ServerGroupSettingClickListener implements View.OnClickListener {
    final ServerGroupSettingCallback owner;
    final Activity activity;
    final EditText editText;

    ServerGroupSettingClickListener(ServerGroupSettingCallback owner, Activity activity, EditText editText) {
        this.owner = owner;
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the dialog activity without touching any list.
        if (v.getId() == R.id.cancel) {
            this.activity.finish();
            return;
        }
        if (v.getId() == R.id.confirm) {
            this.applyServers(false);
        } else if (v.getId() == R.id.confirm_persist) {
            this.applyServers(true);
        } else if (v.getId() == R.id.in_using_server_list) {
            this.editText.setText(this.owner.formatServers(this.owner.group.inUseServers));
        } else if (v.getId() == R.id.default_server_list) {
            this.editText.setText(this.owner.formatServers(this.owner.group.defaultServers));
        } else if (v.getId() == R.id.pack_in_server_list) {
            this.editText.setText(this.owner.formatServers(this.owner.group.servers));
        } else if (v.getId() == R.id.last_server_list) {
            // Loads the text last written by applyServers under cacheKey plus groupKey, for
            // example CACHE_KEY_LAST_SERVER_GROUPlvs9 for the super L2 group.
            this.editText.setText(CommonCache.where(this.owner.group.cacheKey + this.owner.group.groupKey).get());
        } else if (v.getId() == R.id.clear_server_list) {
            this.editText.setText("");
        } else if (v.getId() == R.id.remain_2_servers) {
            NSMActivity.ServerCheckResult scr = this.owner.parseServers(this.editText.getText().toString(), this.owner.group.groupKey);
            if (scr.valid) {
                List<ServerInfo> servers = scr.servers;
                ServerInfo si1 = null;
                ServerInfo si2 = null;
                // Keeps the latest paid server and the latest other server seen until both kinds
                // are present. Example: paid A, paid B, free C gives B then C; a paid-only lvs9
                // list keeps just its last server.
                for (int i = 0; i < servers.size(); ++i) {
                    ServerInfo si = servers.get(i);
                    if (si.isPaid()) {
                        si1 = si;
                    } else {
                        si2 = si;
                    }
                    if (si1 == null) continue;
                    if (si2 == null) continue;
                    break;
                }
                // The parsed list is reused to hold the result, with the paid server first and the
                // other after it.
                servers.clear();
                if (si1 != null) {
                    servers.add(si1);
                }
                if (si2 != null) {
                    servers.add(si2);
                }
                this.editText.setText(this.owner.formatServers(servers));
                return;
            }
            // Invalid text leaves the editor unchanged and shows the message from parseServers.
            DialogUtils.showMessageDialog(this.activity, "\u8b66\u544a", "\u975e\u6cd5\u6570\u636e! " + scr.message);
        } else if (v.getId() == R.id.select_common_item) {
            this.owner.showCommonItemDialog(this.activity, this.editText);
        }
    }

    /**
     * After the new servers are set on the group's config item, persist chooses between
     * persistCurrentConfig and clearCurrentConfig. On invalid text nothing is changed and the
     * dialog stays open.
     */
    private void applyServers(boolean persist) {
        NSMActivity.ServerCheckResult scr = this.owner.parseServers(this.editText.getText().toString(), this.owner.group.groupKey);
        if (scr.valid) {
            List<ServerInfo> newServers = scr.servers;
            // 与默认、打包列表数量都不同时，写入缓存
            if (!(this.owner.sameSize(newServers, this.owner.group.defaultServers) || this.owner.sameSize(newServers, this.owner.group.servers))) {
                CommonCache.where(this.owner.group.cacheKey + this.owner.group.groupKey).put(this.owner.formatServers(newServers));
            }
            this.owner.outer.adapter.updateServers(this.owner.group.shortName, newServers);
            this.owner.outer.adapter.notifyDataSetChanged();
            // Removes this group's old entries from the socket manager's list by matching listName
            // against groupKey, keeping entries with no listName. The new servers are then
            // appended, and the whole list is installed as a manual source.
            List<ServerInfo> allServers = EmSocketManager.getInstance().getServerList();
            Iterator<ServerInfo> iterator = allServers.iterator();
            while (iterator.hasNext()) {
                ServerInfo info = iterator.next();
                if (info.listName == null || !info.listName.equals(this.owner.group.groupKey)) continue;
                iterator.remove();
            }
            allServers.addAll(newServers);
            EmSocketManager.getInstance().updateServerListSource2(new EmSocketManager.ServerListSource(EmSocketManager.ServerListSource.SourceType.MANUAL_LIST, allServers));
            // The config item stores host, port and the paid flag for each server, in the same
            // order as the text.
            ManualServerListConfig.ManualServerInfo[] manualServers = new ManualServerListConfig.ManualServerInfo[newServers.size()];
            int index = 0;
            for (ServerInfo si : newServers) {
                manualServers[index] = new ManualServerListConfig.ManualServerInfo(si.host, si.port, si.isPaid());
                ++index;
            }
            this.owner.group.configItem.updateCurrentConfig(manualServers);
            if (persist) {
                this.owner.group.configItem.persistCurrentConfig();
            } else {
                this.owner.group.configItem.clearCurrentConfig();
            }
            DialogUtils.showToast("\u5df2\u542f\u7528");
            this.activity.finish();
        } else {
            DialogUtils.showMessageDialog(this.activity, "\u8b66\u544a", "\u65e0\u6cd5\u8bbe\u7f6e! " + scr.message);
        }
    }
}
