/*
 * Holds a correlation record and supplies two raw comparators that both sort in descending order.
 * They differ only in which key is primary: correlation then pricelimit, or pricelimit then
 * correlation. Both cast their arguments to CorrelationInfo, so sorting a list that holds other
 * types throws ClassCastException.
 */
package com.elveza.service.bean;

import java.util.Comparator;

public class CorrelationInfo {
	// 相关系数第一排序，涨停事件第二排序
	public static Comparator correlationComparator = new Comparator() {
		@Override
		public int compare(Object _infoone, Object _infotwo) {
			CorrelationInfo infoOne = (CorrelationInfo) _infoone;
			CorrelationInfo infoTwo = (CorrelationInfo) _infotwo;
			return compareByCorrelation(infoOne, infoTwo);
		}

		public int compareByCorrelation(CorrelationInfo infoOne, CorrelationInfo infoTwo) {
			// Explicit > and < tests avoid the overflow that subtracting one long pricelimit from
			// another and narrowing to int could cause. Example: infoOne (correlation 5,
			// pricelimit 1) and infoTwo (correlation 5, pricelimit 3) tie on correlation, then 1 <
			// 3 returns 1, so infoTwo sorts first.
			if (infoOne.getCorrelation() > infoTwo.getCorrelation()) {
				return -1;
			} else if (infoOne.getCorrelation() < infoTwo.getCorrelation()) {
				return 1;
			} else {
				if (infoOne.getPricelimit() > infoTwo.getPricelimit()) {
					return -1;
				} else if (infoOne.getPricelimit() < infoTwo.getPricelimit()) {
					return 1;
				} else {
					return 0;
				}
			}
		}
	};

	// 涨停事件第一排序，相关系数第二排序
	public static Comparator pricelimitComparator = new Comparator() {
		@Override
		public int compare(Object _infoone, Object _infotwo) {
			CorrelationInfo infoOne = (CorrelationInfo) _infoone;
			CorrelationInfo infoTwo = (CorrelationInfo) _infotwo;
			return compareByPricelimit(infoOne, infoTwo);
		}

		public int compareByPricelimit(CorrelationInfo infoOne, CorrelationInfo infoTwo) {
			if (infoOne.getPricelimit() > infoTwo.getPricelimit()) {
				return -1;
			} else if (infoOne.getPricelimit() < infoTwo.getPricelimit()) {
				return 1;
			} else {
				if (infoOne.getCorrelation() > infoTwo.getCorrelation()) {
					return -1;
				} else if (infoOne.getCorrelation() < infoTwo.getCorrelation()) {
					return 1;
				} else {
					return 0;
				}
			}
		}
	};

	/**
	 * A record of the same type, returned as-is by getBody.
	 */
	private CorrelationInfo body;

	private String code;

	private int market;

	private int correlation;

	private int startdate;

	private int enddate;

	private int laterdate;

	private long pricelimit;

	public int getMarket() {
		return market;
	}

	public String getCode() {
		return code;
	}

	public CorrelationInfo getBody() {
		return body;
	}

	public int getCorrelation() {
		return correlation;
	}

	public int getStartdate() {
		return startdate;
	}

	public int getEnddate() {
		return enddate;
	}

	public int getLaterdate() {
		return laterdate;
	}

	public long getPricelimit() {
		return pricelimit;
	}
}
