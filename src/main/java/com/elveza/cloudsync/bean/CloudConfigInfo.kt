/*
 * Parcelable group of config items under one category name. The parcel constructor and
 * writeToParcel mirror each other, handling the category string first and then the item list.
 */
package com.elveza.cloudsync.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 云配置分类信息
 */
data class CloudConfigInfo(
	@SerializedName("category") val category: String,

	@SerializedName("configItems") val configItems: List<CloudConfigItem>,
) : Parcelable {
	constructor(source: Parcel) : this(
		source.readString()!!,
		source.run {
			val result = mutableListOf<CloudConfigItem>()
			// Passing CloudConfigItem's class loader lets readList unmarshal the Parcelable items
			// into a fresh mutable list.
			readList(result, CloudConfigItem::class.java.classLoader)
			result
		}
	)

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(category)
		dest.writeList(configItems)
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is CloudConfigInfo) return false

		if (category != other.category) return false
		// List equality is element-wise, so it depends on CloudConfigItem comparing all four of
		// its fields.
		if (configItems != other.configItems) return false

		return true
	}

	override fun hashCode(): Int {
		var result = category.hashCode()
		result = 31 * result + configItems.hashCode()
		return result
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<CloudConfigInfo> = object : Parcelable.Creator<CloudConfigInfo> {
			override fun createFromParcel(source: Parcel): CloudConfigInfo = CloudConfigInfo(source)
			override fun newArray(size: Int): Array<CloudConfigInfo?> = arrayOfNulls(size)
		}
	}
}
