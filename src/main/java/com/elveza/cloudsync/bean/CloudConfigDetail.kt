/*
 * Full detail of one cloud configuration as Gson parses it. configInfo exposes the categorized
 * items for reading, while the raw config map is reachable only through toRequestParams, which
 * rebuilds it as a TypedDataMap with keys translated by SettingKeys. The remaining client and
 * upload fields are private and only feed equals, hashCode and toString.
 */
package com.elveza.cloudsync.bean

import com.elveza.android.data.TypedDataMap
import com.elveza.cloudsync.SettingKeys
import com.google.gson.annotations.SerializedName

/**
 * 云配置详情
 */
class CloudConfigDetail {

	@SerializedName("client")
	private var client: String? = null

	@SerializedName("clientModel")
	private var clientModel: String? = null

	@SerializedName("clientType")
	private var clientType: String? = null

	@SerializedName("clientVersion")
	private var clientVersion: String? = null

	@SerializedName("configId")
	private var configId: String? = null

	/**
	 * These are the categorized items, and the field is null when the response omits configInfo.
	 */
	@SerializedName("configInfo")
	var configInfo: ArrayList<CloudConfigInfo>? = null
		private set

	/**
	 * Raw key/value settings; the values keep whatever runtime type Gson produced, since the map
	 * is typed Any?.
	 */
	@SerializedName("config")
	private var config: HashMap<String, Any?>? = null

	@SerializedName("uploadTime")
	private var uploadTime: String? = null

	@SerializedName("uploadType")
	private var uploadType: String? = null

	/**
	 * 将 config 转为 TypedDataMap，键经 SettingKeys 映射
	 */
	fun toRequestParams(): TypedDataMap {
		return TypedDataMap().apply {
			// config!! throws NullPointerException when the response had no config field. Each
			// entry's value is passed to put2 unchanged, only its key goes through
			// SettingKeys.getKey, and entries arrive in HashMap order, which is not defined.
			config!!.forEach {
				put2(SettingKeys.getKey(it.key), it.value)
			}
		}
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is CloudConfigDetail) return false

		if (client != other.client) return false
		if (clientModel != other.clientModel) return false
		if (clientType != other.clientType) return false
		if (clientVersion != other.clientVersion) return false
		if (configId != other.configId) return false
		if (configInfo != other.configInfo) return false
		if (config != other.config) return false
		if (uploadTime != other.uploadTime) return false
		if (uploadType != other.uploadType) return false

		return true
	}

	override fun hashCode(): Int {
		var result = client?.hashCode() ?: 0
		result = 31 * result + (clientModel?.hashCode() ?: 0)
		result = 31 * result + (clientType?.hashCode() ?: 0)
		result = 31 * result + (clientVersion?.hashCode() ?: 0)
		result = 31 * result + (configId?.hashCode() ?: 0)
		result = 31 * result + (configInfo?.hashCode() ?: 0)
		result = 31 * result + (config?.hashCode() ?: 0)
		result = 31 * result + (uploadTime?.hashCode() ?: 0)
		result = 31 * result + (uploadType?.hashCode() ?: 0)
		return result
	}

	override fun toString(): String {
		return "CloudConfigDetail(client=$client, clientModel=$clientModel, clientType=$clientType, clientVersion=$clientVersion, configId=$configId, configInfo=$configInfo, config=$config, uploadTime=$uploadTime, uploadType=$uploadType)"
	}
}
