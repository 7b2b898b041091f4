/*
 * Gson-filled result holding a list of CloudConfigBrief entries, a count read from its own JSON
 * field rather than from the list size, and nextAutoSyncTime. Because the setters are private, no
 * outside code assigns these values.
 */
package com.elveza.cloudsync.bean

import com.google.gson.annotations.SerializedName

class ConfigListResponse {
	@SerializedName("configList")
	var configList: ArrayList<CloudConfigBrief>? = null
		private set

	@SerializedName("count")
	var count: Int = 0
		private set

	/**
	 * This value stays 0 when the JSON omits it.
	 */
	@SerializedName("nextAutoSyncTime")
	var nextAutoSyncTime: Long = 0L
		private set

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is ConfigListResponse) return false
		if (configList != other.configList) return false
		if (count != other.count) return false
		if (nextAutoSyncTime != other.nextAutoSyncTime) return false

		return true
	}

	override fun hashCode(): Int {
		var result = configList?.hashCode() ?: 0
		result = 31 * result + count
		result = 31 * result + nextAutoSyncTime.hashCode()
		return result
	}

	override fun toString(): String {
		return "CSConfigListResp(configList=$configList, count=$count, nextAutoSyncTime=$nextAutoSyncTime)"
	}
}
