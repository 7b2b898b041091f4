/*
 * Generic envelope that Gson fills from a response body. Callers read the payload only through
 * data, while code, message, requestId and costTime stay private and take part only in equals,
 * hashCode and toString.
 */
package com.elveza.cloudsync.bean

import com.google.gson.annotations.SerializedName

/**
 * 接口响应的通用结构
 */
class BaseResponse2<T> {
	@SerializedName("code")
	private var code: Int = 0
	@SerializedName("message")
	private var message: String? = null
	@SerializedName("data")
	var data: T? = null
		private set
	@SerializedName("requestId")
	private var requestId: String? = null
	@SerializedName("costTime")
	private var costTime: Long = 0L

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is BaseResponse2<*>) return false

		if (code != other.code) return false
		if (message != other.message) return false
		if (data != other.data) return false
		if (requestId != other.requestId) return false
		if (costTime != other.costTime) return false

		return true
	}

	override fun hashCode(): Int {
		var result = code
		result = 31 * result + (message?.hashCode() ?: 0)
		result = 31 * result + (data?.hashCode() ?: 0)
		result = 31 * result + (requestId?.hashCode() ?: 0)
		result = 31 * result + costTime.hashCode()
		return result
	}

	override fun toString(): String {
		return "CSBaseResponse(code=$code, message=$message, data=$data, requestId=$requestId, costTime=$costTime)"
	}
}
