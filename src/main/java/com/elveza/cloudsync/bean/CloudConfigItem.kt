/*
 * Parcelable single config entry with a name, value, display type and category. The category
 * defaults to "0" when a Kotlin caller omits it, and unlike the other fields it can be reassigned.
 */
package com.elveza.cloudsync.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 云配置（配置项）
 */
data class CloudConfigItem(
	@SerializedName("name") val name: String,

	@SerializedName("value") val value: String,

	@SerializedName("showType") val showType: String,

	@SerializedName("category") var category: String = "0",
) : Parcelable {

	/**
	 * Fields are read in declaration order, which must match writeToParcel exactly or values land
	 * in the wrong properties.
	 */
	constructor(source: Parcel) : this(
		source.readString()!!,
		source.readString()!!,
		source.readString()!!,
		source.readString()!!
	)

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(this.name)
		dest.writeString(this.value)
		dest.writeString(this.showType)
		dest.writeString(this.category)
	}

	/**
	 * Equality and hashCode use all four fields, including the mutable category. Changing category
	 * on an item already stored in a HashSet, or used as a HashMap key, leaves it under a stale
	 * hash.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false

		other as CloudConfigItem

		if (name != other.name) return false
		if (showType != other.showType) return false
		if (value != other.value) return false
		if (category != other.category) return false

		return true
	}

	override fun hashCode(): Int {
		var result = name.hashCode()
		result = 31 * result + showType.hashCode()
		result = 31 * result + value.hashCode()
		result = 31 * result + category.hashCode()
		return result
	}

	override fun describeContents() = 0

	override fun toString(): String {
		return "CloudConfigItem(name=$name, value=$value, showType=$showType, category=$category)"
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<CloudConfigItem> = object : Parcelable.Creator<CloudConfigItem> {
			override fun createFromParcel(source: Parcel): CloudConfigItem = CloudConfigItem(source)
			override fun newArray(size: Int): Array<CloudConfigItem?> = arrayOfNulls(size)
		}
	}
}
