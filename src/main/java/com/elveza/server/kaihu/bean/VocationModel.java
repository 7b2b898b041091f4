/*
 * Describes an occupation category with its code, name and a flag, plus a list of SubVocationModel
 * entries for the subcategories under it. The setter stores the given list and the getter returns
 * that same reference, so changes made through either affect this model. The list stays null until
 * it is set.
 */
package com.elveza.server.kaihu.bean;

import java.util.List;

public class VocationModel {
	private String BigPostCode;
	private String BigPostName;
	private String Flag;

	private List<SubVocationModel> SmallPostList;

	public String getBigPostCode() {
		return BigPostCode;
	}

	public void setBigPostCode(String value) {
		this.BigPostCode = value;
	}

	public String getBigPostName() {
		return BigPostName;
	}

	public void setBigPostName(String value) {
		this.BigPostName = value;
	}

	public String getFlag() {
		return Flag;
	}

	public void setFlag(String value) {
		this.Flag = value;
	}

	public List<SubVocationModel> getSmallPostList() {
		return SmallPostList;
	}

	public void setSmallPostList(List<SubVocationModel> value) {
		this.SmallPostList = value;
	}

	@Override
	public String toString() {
		// The list is appended by string concatenation, which uses the list's own toString, and
		// the result is wrapped in quotes.
		return "VocationModel{" +
				"BigPostCode='" + BigPostCode + '\'' +
				", BigPostName=" + BigPostName +
				", Flag='" + Flag + '\'' +
				", SmallPostList='" + SmallPostList + '\'' +
				'}';
	}

	/**
	 * One subcategory, with a post name, a post code and a ZdPostCode value, all plain strings.
	 */
	public static class SubVocationModel {

		private String PostName;

		private String PostCode;

		private String ZdPostCode;

		public String getPostCode() {
			return PostCode;
		}

		public void setPostCode(String value) {
			this.PostCode = value;
		}

		public String getPostName() {
			return PostName;
		}

		public void setPostName(String value) {
			this.PostName = value;
		}

		public String getZdPostCode() {
			return ZdPostCode;
		}

		public void setZdPostCode(String value) {
			this.ZdPostCode = value;
		}

		@Override
		public String toString() {
			return "SubVocationModel{" +
					"PostCode='" + PostCode + '\'' +
					", PostName=" + PostName +
					", ZdPostCode='" + ZdPostCode + '\'' +
					'}';
		}
	}
}
