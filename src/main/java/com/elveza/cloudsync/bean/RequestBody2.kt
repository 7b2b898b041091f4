/*
 * Request envelope whose client fields and timestamp take their defaults at construction from
 * AppUtil2 and the clock. withCaptcha signs args in place and returns the same instance.
 */
package com.elveza.cloudsync.bean

import com.elveza.android.util.AppUtil2
import com.elveza.cloudsync.api.SignatureUtil
import com.google.gson.annotations.SerializedName

/**
 * 请求体
 */
class RequestBody2(
	@SerializedName("method")
	val method: String,
	@SerializedName("args")
	val args: HashMap<String, Any?>,
	@SerializedName("timestamp")
	val timestamp: Long = System.currentTimeMillis(),
	@SerializedName("client")
	val client: String = "android",
	@SerializedName("clientType")
	val clientType: String = AppUtil2.getAppType(),
	@SerializedName("clientVersion")
	val clientVersion: String = AppUtil2.getVersionName(),
) {

	/**
	 * 生成签名信息并放入 args
	 */
	fun withCaptcha(): RequestBody2 {
		// timestamp joins args only for signing, and toSortedMap fixes the key order. For example,
		// args {b=1, a=2} with timestamp 5 is signed as {a=2, b=1, timestamp=5}.
		args["timestamp"] = timestamp

		val captcha = SignatureUtil.sign(args.toSortedMap(), "emCloudConfig")
		args["captcha"] = captcha

		// args is the map passed to the constructor, so the caller sees captcha added and any
		// timestamp entry of its own dropped. A second call would also sign the earlier captcha.
		args.remove("timestamp")
		return this
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is RequestBody2) return false

		if (method != other.method) return false
		if (args != other.args) return false
		if (timestamp != other.timestamp) return false
		if (client != other.client) return false
		if (clientType != other.clientType) return false
		if (clientVersion != other.clientVersion) return false

		return true
	}

	override fun hashCode(): Int {
		var result = method.hashCode()
		result = 31 * result + args.hashCode()
		result = 31 * result + timestamp.hashCode()
		result = 31 * result + client.hashCode()
		result = 31 * result + clientType.hashCode()
		result = 31 * result + clientVersion.hashCode()
		return result
	}

	override fun toString(): String {
		return "CSRequestBody(method=$method, args=$args, timestamp=$timestamp, client=$client, clientType=$clientType, clientVersion=$clientVersion)"
	}
}
