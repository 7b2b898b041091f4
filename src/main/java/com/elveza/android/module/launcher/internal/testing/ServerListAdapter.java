/*
 * Backs an expandable list of socket servers in which each group is one named server list and each
 * child is a ServerInfo. setServerData has to run first; it fixes the group order from the map's
 * key order. A child row shows a marker when the server appears among PriorityServerListManager's
 * bad servers, and a tick when it matches the server of any of the four EmSocketManager tokens. A
 * group header shows the current server list source and, for the token that matches the group's
 * list, its connection state.
 */
package com.elveza.android.module.launcher.internal.testing;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.PriorityServerListManager;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.server.ServerInfo;
import com.elveza.android.sdk.net.socket.server.SocketToken;

import java.util.LinkedHashMap;
import java.util.List;

public class ServerListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private Resources rs;
	/**
	 * Insertion order of this map sets the group order on screen.
	 */
	private LinkedHashMap<String, List<ServerInfo>> serverGroups; // 源列表名字-服务器列表
	/**
	 * A snapshot of the keys, taken in setServerData, that turns a group position into a key.
	 */
	private String[] groupNames;

	public ServerListAdapter(Context context) {
		this.context = context;
		this.rs = context.getResources();
	}

	public void setServerData(LinkedHashMap<String, List<ServerInfo>> serverGroups) {
		this.serverGroups = serverGroups;
		// Group positions depend on this array, so a new map must always pass through this method.
		this.groupNames = serverGroups.keySet().toArray(new String[0]);
	}

	/**
	 * Replaces the servers of a group that already exists and ignores unknown names. groupNames is
	 * untouched, so group positions keep their meaning.
	 */
	public void updateServers(String listName, List<ServerInfo> serverList) {
		final boolean hasGroup = this.serverGroups.containsKey(listName);
		if (hasGroup) {
			this.serverGroups.put(listName, serverList);
		}
	}

	@Override
	public int getGroupCount() {
		return this.serverGroups.size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.getServerInfo(groupPosition, childPosition);
	}

	/**
	 * Returns null only while no data is set. Otherwise the positions must be in range.
	 */
	public ServerInfo getServerInfo(int groupPosition, int childPosition) {
		if (this.serverGroups == null)
			return null;
		String curGroupName = this.groupNames[groupPosition];
		return this.serverGroups.get(curGroupName).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater li = LayoutInflater.from(context);
			v = li.inflate(R.layout.nsm_child, null);
		}
		TextView tvServerInfo = (TextView) v.findViewById(R.id.server_info);
		TextView tvSelected = (TextView) v.findViewById(R.id.isSelected);
		ServerInfo server = this.getServerInfo(groupPosition, childPosition);

		tvServerInfo.setText(server.toString());
		final boolean containsServer = containsServer(server);
		// A server that is on the bad list gets ⊗ when its hitch type is SERVER_HITCH, and ⇎
		// otherwise.
		if (containsServer) {
			tvServerInfo.append(Html.fromHtml("<font color=\"#FFFF00\">" + (server.hitchType == ServerInfo.HitchType.SERVER_HITCH ? "⊗" : "⇎")
					+ "</font>"));
		}

		SocketToken tokenWindows = EmSocketManager.getInstance().getTokenForType(Nature.ServerType.WINDOWS);
		SocketToken tokenLinux = EmSocketManager.getInstance().getTokenForType(Nature.ServerType.LINUX);
		SocketToken tokenSuperL2 = EmSocketManager.getInstance().getTokenForType(Nature.ServerType.LINUX_SUPER_L2);
		SocketToken tokenHistory = EmSocketManager.getInstance().getTokenForType(Nature.ServerType.HISTORY);

		// A missing token counts as not selected. One tick is shown when the row matches any of
		// the four server types.
		final boolean selectedWindows = (tokenWindows == null) ? false : isSameServer(tokenWindows.getServerInfo(), server);
		final boolean selectedLinux = (tokenLinux == null) ? false : isSameServer(tokenLinux.getServerInfo(), server);
		final boolean selectedSuperL2 = (tokenSuperL2 == null) ? false : isSameServer(tokenSuperL2.getServerInfo(), server);
		final boolean selectedHistory = (tokenHistory == null) ? false : isSameServer(tokenHistory.getServerInfo(), server);

		if (selectedWindows || selectedLinux || selectedHistory || selectedSuperL2) {
			tvSelected.setText("√");
		} else {
			tvSelected.setText("");
		}

		v.setTag(new ViewTag(groupPosition, childPosition));
		return v;
	}

	/**
	 * Matches on port and host only, so the same address listed in two groups is ticked in both.
	 */
	private boolean isSameServer(ServerInfo left, ServerInfo right) {
		if (left == null || right == null)
			return false;
		return left.port == right.port && left.host != null && left.host.equals(right.host);
	}

	/**
	 * Stricter than isSameServer: a bad entry must also share the list name and section to mark
	 * this row.
	 */
	private boolean containsServer(ServerInfo server) {
		List<ServerInfo> lst = PriorityServerListManager.getBadServers();
		for (ServerInfo item : lst) {
			if (item.port == server.port && item.host.equals(server.host) && item.listName.equals(server.listName)
					&& item.section.equals(server.section))
				return true;
		}
		return false;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (this.serverGroups == null)
			return 0;
		// Every group name must map to a list in serverGroups here, because size is read without a
		// check.
		String curGroupName = this.groupNames[groupPosition];
		return this.serverGroups.get(curGroupName).size();
	}

	private static class GroupItem {
		private final String groupName;
		private final List<ServerInfo> servers;

		public GroupItem(String groupName, List<ServerInfo> servers) {
			this.groupName = groupName;
			this.servers = servers;
		}
	}

	/**
	 * Wraps the name and server list for a position in a new holder each time it is called.
	 */
	public GroupItem getGroupItem(int groupPosition) {
		String curGroupName = this.groupNames[groupPosition];
		List<ServerInfo> curServers = this.serverGroups.get(curGroupName);
		return new GroupItem(curGroupName, curServers);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.getGroupItem(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater li = LayoutInflater.from(this.context);
			v = li.inflate(R.layout.nsm_group, parent, false);
		}

		TextView textView = (TextView) v.findViewById(R.id.tv_servertype);
		GroupItem groupItem = this.getGroupItem(groupPosition);
		String groupName = groupItem.groupName;
		SocketToken token = null;
		// The group's token type comes from the listName of its first server. An empty group, or
		// one with an unmatched name, gets no status.
		if (groupItem.servers != null && groupItem.servers.size() > 0) {
			ServerInfo info = groupItem.servers.get(0);
			if (NSMActivity.LINUX_SERVER_GROUP.groupKey.equals(info.listName)) {
				token = EmSocketManager.getInstance().getTokenForType(Nature.ServerType.LINUX);
			} else if (NSMActivity.WINDOWS_SERVER_GROUP.groupKey.equals(info.listName)) {
				token = EmSocketManager.getInstance().getTokenForType(Nature.ServerType.WINDOWS);
			} else if (NSMActivity.HISTORY_SERVER_GROUP.groupKey.equals(info.listName)) {
				token = EmSocketManager.getInstance().getTokenForType(Nature.ServerType.HISTORY);
			} else if (NSMActivity.SUPER_L2_SERVER_GROUP.groupKey.equals(info.listName)) {
				token = EmSocketManager.getInstance().getTokenForType(Nature.ServerType.LINUX_SUPER_L2);
			}
		}

		String statisc = "[?]";
		EmSocketManager.ServerListSource source = EmSocketManager.getInstance().getCurrentServerListSource();
		// The source type and tag are joined without a separator. UNKNOWN_LIST is used when no
		// source is set.
		String sourceName = "" + (source != null ? source.type + source.tag : EmSocketManager.ServerListSource.SourceType.UNKNOWN_LIST);

		// Status is shown only when the token has a server. It shows whether the socket is
		// connected and whether it is still open, followed by the server itself.
		if (token != null && token.getServerInfo() != null) {
			String consStatus = "<font color=\"#FFFF00\">最近连接" + (token.getSocket().isConnected() ? "√" : "×");
			statisc = consStatus + " 打开" + (token.getSocket().isClosed() ? "×" : "√") + "</font>";
			statisc += "  " + token.getServerInfo().toString();
		}

		textView.setText(groupName + "—[" + sourceName + "]" + "\n");
		textView.append(Html.fromHtml("<small>" + "[" + statisc + "]" + "</small>"));

		// A child position of -1 marks this view as a group header.
		v.setTag(new ViewTag(groupPosition, -1));
		return v;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Attached to each row so click handlers can recover its group and child positions.
	 */
	class ViewTag {
		int groupPosition = -1;
		int childPosition = -1;

		public ViewTag(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}
	}

}
