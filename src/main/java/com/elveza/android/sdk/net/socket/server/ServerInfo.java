/*
 * Describes one server entry from the server list: host, port, the INI section it came from and
 * its list name. The section suffix sets a three-way full flag, and the section prefix picks the
 * label shown in the description. That description then serves as toString, hashCode and equals,
 * so two entries are equal exactly when list name, label, host, port and flag mark all match; the
 * mutable hitch fields play no part in equality.
 */
package com.elveza.android.sdk.net.socket.server;

public class ServerInfo {
	
	public final String host;
	/** The host under the name the test screens use. */
	public final String ip;
	public final short port;
	public final String section;
	public final String listName;
	/** The list name (lvs1, lvs2 ...) under the name the server choosers use. */
	public final String name;
	/**
	 * True for a section ending "_f]", false for "_p]", and null for any other section or a null
	 * one.
	 */
	private final Boolean fullFlag;
	private final String description;
	
	public HitchType hitchType;
	public long hitchStart;
	
	public ServerInfo(final String host, final short port, final String section, final String listName) {
		
		this.host = host;
		this.ip = host;
		this.port = port;
		this.section = section;
		this.listName = listName;
		this.name = listName;
		
		if(null != section) {
			if(section.endsWith("_p]")) this.fullFlag = false;
				else if(section.endsWith("_f]")) this.fullFlag = true;
					else this.fullFlag = null;
		} else this.fullFlag = null;
		
		
		String sectionX = section;
	
		if(null != section) {
			if(section.startsWith("[yd_")) sectionX = "[移动_yd]";
				else if(section.startsWith("[dx_")) sectionX = "[电信_dx]";
					else if(section.startsWith("[wt_")) sectionX = "[网通_wt]";
						else if(section.startsWith("[lt_")) sectionX = "[联通_lt]";
							else if(section.startsWith("[tt_")) sectionX = "[铁通_tt]";
								else if(section.startsWith("[jyw_")) sectionX = "[教育_jyw]";
									else if(section.startsWith("[test")) sectionX = "[测试_test]";
										else if(section.startsWith("[hw_")) sectionX = "[海外_hw]";
											else if(section.startsWith("[wz_")) sectionX = "[未知_wz]";
		}
		
		// The mark is "?" when the flag is null, "-" for full and "$" for partial; e.g. section
		// "[wt_p]" with host h, port 80 and list lvs1 gives "lvs1" + label + " h:80 [$]".
		this.description = listName + sectionX + " " + host + ":" + port + " ["
				+ (null == fullFlag ? "?" : fullFlag ? "-" : "$") + "]";
	}
	
	
	public boolean isFull() {
		// An entry with no known suffix is neither full nor partial.
		if(null == this.fullFlag) return false;
		return this.fullFlag;
	}
	
	public boolean isPartial() {
		if(null == this.fullFlag) return false;
		return !this.fullFlag;
	}
	
	/** 收费服务器: the full ("_f]") servers. */
	public boolean isPaid() {return isFull();}
	
	/** 免费服务器: the partial ("_p]") servers. */
	public boolean isFree() {return isPartial();}
	
	
	public String toString() {return description;}
	
	public int hashCode() {return description.hashCode();}
	
	public boolean equals(final Object obj) {
		
		if(obj instanceof ServerInfo) {
			final ServerInfo that = (ServerInfo) obj;
			return this.description.equals(that.description);
		}
		
		return false;
	}
	
	
	
	public static enum HitchType {
		SERVER_HITCH, NETWORK_HITCH;
		public static final long HITCH_TIME_MS = 120 * 1000L;
	}
	
	
}
