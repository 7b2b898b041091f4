/*
 * Holds a rank and the total it sits among, for example rank 3 of 50; both default to 0, and
 * nothing keeps the rank within the total.
 */
package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

public class PopularityIndicator implements Serializable {

	private int current_rank;
	private int total_num;

	public int getCurrent_rank() {
		return current_rank;
	}

	public void setCurrent_rank(int current_rank) {
		this.current_rank = current_rank;
	}

	public int getTotal_num() {
		return total_num;
	}

	public void setTotal_num(int total_num) {
		this.total_num = total_num;
	}
}
