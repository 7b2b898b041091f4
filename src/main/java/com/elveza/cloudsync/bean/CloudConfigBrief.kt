/*
 * Parcelable list entry for one cloud configuration, filled by Gson. Equality rests on configId
 * alone, and checked sits outside the constructor, so neither parceling nor copy() carries it.
 */
package com.elveza.cloudsync.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 云配置（配置列表类）
 */
data class CloudConfigBrief(
	@SerializedName("configId") val configId: String,

	@SerializedName("uploadTime") val uploadTime: String,

	@SerializedName("remarks") val remarks: String,
) : Parcelable {
	var checked = false

	override fun toString(): String {
		return "CloudConfigBrief(configId='$configId', uploadTime='$uploadTime', remarks='$remarks', checked=$checked)"
	}

	/**
	 * Only configId counts, so entries with the same id but different remarks or checked state are
	 * equal and collapse into one in sets.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false

		other as CloudConfigBrief

		if (configId != other.configId) return false

		return true
	}

	override fun hashCode(): Int {
		return configId.hashCode()
	}

	/**
	 * Strings are read in the order writeToParcel writes them, and a restored instance starts with
	 * checked set to false.
	 */
	constructor(source: Parcel) : this(source.readString()!!, source.readString()!!, source.readString()!!)

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(configId)
		dest.writeString(uploadTime)
		dest.writeString(remarks)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<CloudConfigBrief> = object : Parcelable.Creator<CloudConfigBrief> {
			override fun createFromParcel(source: Parcel): CloudConfigBrief = CloudConfigBrief(source)
			override fun newArray(size: Int): Array<CloudConfigBrief?> = arrayOfNulls(size)
		}
	}
}
