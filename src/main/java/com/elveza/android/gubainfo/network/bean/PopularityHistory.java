package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 人气排名历史卡片的数据: 每日排名与较前一日的排名变化
 */
public class PopularityHistory implements Serializable {

	private int variety_preday;
	private List<HistoryData> day_history;

	public int getVariety_preday() {
		return variety_preday;
	}

	public void setVariety_preday(int variety_preday) {
		this.variety_preday = variety_preday;
	}

	public List<HistoryData> getDay_history() {
		return day_history;
	}

	public void setDay_history(List<HistoryData> day_history) {
		this.day_history = day_history;
	}

	/**
	 * 一天的排名
	 */
	public static class HistoryData implements Serializable {

		private String date;
		private int rank;

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public int getRank() {
			return rank;
		}

		public void setRank(int rank) {
			this.rank = rank;
		}
	}
}
