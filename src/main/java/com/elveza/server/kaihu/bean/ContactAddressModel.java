/*
 * Holds a contact address as three separately settable strings, the address, a same-address value
 * and a detail part, with no checks or defaults, so any getter may return null.
 */
package com.elveza.server.kaihu.bean;

public class ContactAddressModel {
	private String contactAddress;
	private String sameAddress;
	private String detailAddress;

	public String getContactAddress() {
		return contactAddress;
	}

	public void setContactAddress(String contactAddress) {
		this.contactAddress = contactAddress;
	}

	public String getSameAddress() {
		return sameAddress;
	}

	public void setSameAddress(String sameAddress) {
		this.sameAddress = sameAddress;
	}

	public String getDetailAddress() {
		return detailAddress;
	}

	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}

	@Override
	public String toString() {
		// sameAddress is printed without quotes, unlike the other two fields.
		return "ContactAddressModel{" +
				"contactAddress='" + contactAddress + '\'' +
				", sameAddress=" + sameAddress +
				", detailAddress='" + detailAddress + '\'' +
				'}';
	}
}
