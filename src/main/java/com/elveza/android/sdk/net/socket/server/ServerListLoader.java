/*
 * Builds the server list from INI data once, at creation. It walks a fixed set of section names in
 * order, treats each key as a list name and each value as comma-separated host:port pairs, and
 * turns every well-formed pair into a ServerInfo. Sections absent from the INI data are skipped,
 * and raw sections stay reachable through getSection.
 */
package com.elveza.android.sdk.net.socket.server;

import com.elveza.android.data.IniData;
import com.elveza.android.util.log.Logger3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 服务器列表加载器，使用Ini加载服务器列表
 */
public class ServerListLoader {
	
	private final IniData ini;
	
	private final String[] sectionNames = new String[]{
			"[default]",
			"[wt_f]", "[wt_p]",
			"[dx_f]", "[dx_p]",
			"[yd_f]", "[yd_p]",
			"[tt_f]", "[tt_p]",

			"[jyw_f]", "[jyw_p]",
			"[hw_f]", "[hw_p]",
			"[wz_f]", "[wz_p]",
	};
	private final List<ServerInfo> servers = new ArrayList<ServerInfo>();
	
	private ServerListLoader(final IniData ini) {
		this.ini = ini;
		load();
	}
	
	@Deprecated
	public List<ServerInfo> getServers() {
		// Returns a new list, so callers cannot change the loaded one.
		return new LinkedList<ServerInfo>(servers);
	}
	
	
	// 根据section_name获取某段的服务器
	public Map<String, String> getSection(String sectionName) {
		
		return ini.getSection(sectionName);
	}
	
	
	@Override
	public String toString() {
		return ini.toString();
	}
	
	public static ServerListLoader create(final IniData ini) {
		return new ServerListLoader(ini);
	}
	
	
	private void load() {
		
		servers.clear();
		
		for(String sectionName : sectionNames) {
			Map<String, String> section = ini.getSection(sectionName);
			if(null != section) for(Map.Entry<String, String> entry : section.entrySet()) {
				parseEntry(sectionName, entry.getKey(), entry.getValue());
			}
		}
		
	}
	
	
	private void parseEntry(final String sectionname, final String listName, final String value_) {
		
		// A null value counts as empty; splitting "" gives one empty item, which the length check
		// below drops.
		final String[] servers = (null == value_ ? "" : value_).split(",");
		
		for(String server : servers) {
			
			String[] parts = server.split(":");
			
			// Only the first two colon parts are used; a port outside the short range, such as
			// 40000, makes parseShort throw, and that pair is logged and skipped.
			if(parts.length >= 2) {
				try {
					this.servers.add(new ServerInfo(parts[0], Short.parseShort(parts[1]), sectionname, listName));
				} catch(Throwable e) {
					Logger3.error("TAG", "error in reading server-list:" + Arrays.toString(parts), e);
				}
			}
		}
		
	}
	
	
}
