/*
 * Combines two lists of StockInfo rows into one ordered list. For a custom (isOPTIONAL) list, rows
 * follow the order of codes in a Vector. Otherwise they are either merged pairwise from two
 * presorted lists or concatenated and sorted by a column. getInitalOrderList2 edits the caller's
 * Vector, while getInitalOrderList works on a clone.
 */
package com.elveza.android.bean.stock;

import com.elveza.android.util.LogManager.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

@SuppressWarnings("unchecked")
public class StockSort {
	private final static String TAG = "StockManager";

	/**
	 * A row that the merge sort can order by a column.
	 */
	public interface Comparable {
		/**
		 * The column's value as an integer for comparing.
		 */
		long anyToInt(int type, boolean isRev);

		/**
		 * Whether this row sorts after other in that column.
		 */
		boolean gt(Comparable other, int type, boolean isOrderBackward);
	}

	/**
	 * When a is non-empty and b is empty or null, a is returned unchanged; when a is empty or
	 * null, b is returned as is, even if null. The non-custom path uses the pairwise merge, so
	 * both lists must already be sorted the same way.
	 */
	public static List<StockInfo> mergeList(List<StockInfo> a, List<StockInfo> b, Vector<String> vector, boolean isOPTIONAL, int sortColumn, boolean isAsc) {
		if (isOPTIONAL) {
			if (a != null && a.size() >= 1) {
				if (b != null && b.size() >= 1) {
					// 自定义
					List<StockInfo> list = new ArrayList<StockInfo>();
					list.addAll(a);
					list.addAll(b);
					a = getInitalOrderList2(list, vector);
				}
			} else {
				// 自定义
				a = b;
			}
		} else {
			a = mergeSortList(a, b, sortColumn, isAsc);
		}

		return a;
	}

	public static List<StockInfo> mergeList(List<StockInfo> a, List<StockInfo> b, boolean isOPTIONAL, int sortColumn, boolean isAsc, Vector<String> vector) {

		if (isOPTIONAL) {
			// 自定义
			List<StockInfo> list = new ArrayList<StockInfo>();
			if (a != null)
				list.addAll(a);
			if (b != null)
				list.addAll(b);
			a = getInitalOrderList(list, vector);
		} else {
			a = mergeSortList2(a, b, sortColumn, isAsc);
		}
		return a;
	}

	public static List<StockInfo> mergeList2(List<StockInfo> a, List<StockInfo> b, boolean isOPTIONAL, int sortColumn, boolean isAsc, Vector<String> vector) {

		if (isOPTIONAL) {
			// 自定义
			List<StockInfo> list = new ArrayList<StockInfo>();
			if (a != null)
				list.addAll(a);
			if (b != null)
				list.addAll(b);
			a = getInitalOrderList(list, vector);
		} else {
			a = mergeSortList3(a, b, sortColumn, isAsc);
		}
		return a;
	}

	// 按 vector 中代码的顺序排列股票，丢弃无效项
	public static List<StockInfo> getInitalOrderList(List<StockInfo> listInfo, Vector<String> vector) {
		// The result is an array sized to the incoming list and indexed by each code's position in
		// the filtered clone; slots that no row fills stay null. Example: vector [X, Y, Z] with
		// rows Z and X filters to [X, Z] and yields [X, Z].
		Map map = new HashMap();
		StockInfo[] copyList = new StockInfo[listInfo.size()];

		// Cloning lets the filtering below drop codes without changing the caller's Vector.
		Vector<String> clone1 = (Vector<String>) vector.clone();

		if (listInfo.size() != clone1.size()) {
			Vector<String> copyVector = new Vector<String>();
			int size = listInfo.size();
			for (int i = 0; i < size; i++) {
				copyVector.add(listInfo.get(i).getCode());
			}

			for (int i = 0; i < clone1.size(); i++) {
				if (!copyVector.contains(clone1.get(i))) {
					clone1.remove(i);
					i--;
				}
			}
		}

		for (int i = 0; i < clone1.size(); i++) {
			map.put(clone1.get(i), i);
		}

		for (int i = 0; i < listInfo.size(); i++) {
			StockInfo info = listInfo.get(i);
			// Rows that are null, lack a code or name, or have a code absent from the order are
			// removed from listInfo itself.
			if (info == null || info.getCode() == null || info.getName() == null || map.get(info.getCode()) == null) {
				listInfo.remove(info);
				i--;
			} else {
				copyList[(Integer) map.get(info.getCode())] = info;
			}
		}
		return new ArrayList<StockInfo>(Arrays.asList(copyList));
	}

	// 按 vector 中代码的顺序排列股票，会从 vector 中移除列表里没有的代码
	public static List<StockInfo> getInitalOrderList2(List<StockInfo> listInfo, Vector<String> vector) {
		Map map = new HashMap();
		StockInfo[] copyList = new StockInfo[listInfo.size()];

		// Unlike getInitalOrderList, this removes codes that are missing from the list out of the
		// caller's Vector, so the caller sees the filtered Vector afterwards.
		if (listInfo.size() != vector.size()) {
			Vector<String> copyVector = new Vector<String>();
			int size = listInfo.size();
			for (int i = 0; i < size; i++) {
				copyVector.add(listInfo.get(i).getCode());
			}

			for (int i = 0; i < vector.size(); i++) {
				if (!copyVector.contains(vector.get(i))) {
					vector.remove(i);
					i--;
				}
			}
		}

		Logger.info(TAG,"copyList.size:" + listInfo.size());
		Logger.info(TAG,"vector.size:" + vector.size());

		for (int i = 0, size = vector.size(); i < size; i++) {
			map.put(vector.get(i), i);
		}
		for (int j = 0, size = listInfo.size(); j < size; j++) {
			StockInfo info = listInfo.get(j);
			Integer i = (Integer) map.get((info.getCode()));

			// Rows whose code has no position are logged and skipped; any array slot left unfilled
			// stays null.
			if (!map.containsKey(info.getCode())) {
				Logger.info(TAG,"not find code:" + info.getCode());
				continue;
			}

			copyList[i] = info;
		}

		return new ArrayList<StockInfo>(Arrays.asList(copyList));
	}

	/**
	 * Concatenates and sorts only when both lists are non-empty. A non-empty a with an empty b
	 * comes back unsorted, and an empty a returns b as is.
	 */
	public static List<StockInfo> mergeSortList2(List<StockInfo> a, List<StockInfo> b, int sortColumn, boolean isAsc) {
		if (a != null && a.size() >= 1) {
			if (b != null && b.size() >= 1) {
				int m = a.size(), n = b.size();

				List<StockInfo> c = new ArrayList<StockInfo>(m + n);

				c.addAll(a);
				c.addAll(b);

				sortListWithCollections(c, sortColumn, isAsc);

				a = c;
			}
		} else {
			a = b;
		}

		return a;
	}

	/**
	 * Never returns null: each branch yields a sorted concatenation, a list sorted in place, or a
	 * new empty list.
	 */
	public static List<StockInfo> mergeSortList3(List<StockInfo> a, List<StockInfo> b, int sortColumn, boolean isAsc) {
		if (a != null && a.size() >= 1) {
			if (b != null && b.size() >= 1) {
				int m = a.size(), n = b.size();

				List<StockInfo> c = new ArrayList<StockInfo>(m + n);

				c.addAll(a);
				c.addAll(b);

				sortListWithCollections2(c, sortColumn, isAsc);

				a = c;
			} else if (a == null || a.size() <= 1) {
				a = new ArrayList<StockInfo>();
			} else {
				sortListWithCollections2(a, sortColumn, isAsc);
			}

		} else {
			if (b == null || b.size() <= 1) {
				b = new ArrayList<StockInfo>();
			} else {
				sortListWithCollections2(b, sortColumn, isAsc);
			}

			a = b;
		}

		return a;
	}

	/**
	 * Sorts in place. For column 8, descending order puts zeros last and orders the rest by
	 * reciprocal, while ascending order puts zeros first and orders the rest by raw value. Other
	 * columns use the plain difference, and ab_SortAsc only reaches anyToDouble, never the sign.
	 */
	public static void sortListWithCollections(List<StockInfo> io_StockInfos, final int aci_ColumnId, final boolean ab_SortAsc) {
		Collections.sort(io_StockInfos, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {

				StockInfo a = (StockInfo) o1;
				StockInfo b = (StockInfo) o2;

				if (aci_ColumnId == 8) {
					double d1 = 0;
					double d2 = 0;
					if (!ab_SortAsc) {
						if (a.anyToDouble(aci_ColumnId, ab_SortAsc) == 0 && b.anyToDouble(aci_ColumnId, ab_SortAsc) != 0)
							return 1;
						if (a.anyToDouble(aci_ColumnId, ab_SortAsc) != 0 && b.anyToDouble(aci_ColumnId, ab_SortAsc) == 0)
							return -1;
						if (a.anyToDouble(aci_ColumnId, ab_SortAsc) == 0 && b.anyToDouble(aci_ColumnId, ab_SortAsc) == 0)
							return 0;
						// Example: values 2 and 4 give reciprocals 0.5 and 0.25, so 2 sorts after
						// 4.
						d1 = 1 / a.anyToDouble(aci_ColumnId, ab_SortAsc);
						d2 = 1 / b.anyToDouble(aci_ColumnId, ab_SortAsc);

					} else {
						if (a.anyToDouble(aci_ColumnId, ab_SortAsc) == 0 && b.anyToDouble(aci_ColumnId, ab_SortAsc) != 0)
							return -1;
						if (a.anyToDouble(aci_ColumnId, ab_SortAsc) != 0 && b.anyToDouble(aci_ColumnId, ab_SortAsc) == 0)
							return 1;
						if (a.anyToDouble(aci_ColumnId, ab_SortAsc) == 0 && b.anyToDouble(aci_ColumnId, ab_SortAsc) == 0)
							return 0;
						d1 = a.anyToDouble(aci_ColumnId, ab_SortAsc);
						d2 = b.anyToDouble(aci_ColumnId, ab_SortAsc);
					}
					double df = d1 - d2;
					return df == 0 ? 0 : (df > 0 ? 1 : -1);

				} else {
					double df = a.anyToDouble(aci_ColumnId, ab_SortAsc) - b.anyToDouble(aci_ColumnId, ab_SortAsc);
					return df == 0 ? 0 : (df > 0 ? 1 : -1);
				}
			}
		});
	}

	/**
	 * ab_SortAsc is passed as the comparator's descending flag, so true reverses the sign of the
	 * comparator's final result.
	 */
	public static void sortListWithCollections2(List<StockInfo> io_StockInfos, final int aci_ColumnId, final boolean ab_SortAsc) {
		Collections.sort(io_StockInfos, new StockInfoComparator(aci_ColumnId, ab_SortAsc));
	}

	/**
	 * Two-way merge that takes one row per step from the front of a or b, then appends the rest of
	 * whichever list remains. The output is ordered only if both inputs already are.
	 */
	public static List<StockInfo> mergeSortList(List<StockInfo> a, List<StockInfo> b, int sortColumn, boolean isAsc) {
		if (a != null && a.size() >= 1) {
			if (b != null && b.size() >= 1) {
				int m = a.size();
				int n = b.size();
				int i, j;
				i = j = 0;
				List<StockInfo> c = new ArrayList<StockInfo>(m + n);
				while (i < m && j < n) {
					StockInfo A1 = a.get(i);
					StockInfo B1 = b.get(j);
					// With isAsc, A1 is taken when A1.gt(B1) holds and B1 otherwise, so B1 wins
					// ties; without isAsc the choice is reversed and A1 wins ties.
					StockInfo mp = isAsc ? (A1.gt(B1, sortColumn, isAsc) ? A1 : B1) : (A1.gt(B1, sortColumn, isAsc) ? B1 : A1);

					if (mp == A1)
						i++;
					else
						j++;
					c.add(mp);
				}
				for (; i < m; i++)
					c.add(a.get(i));
				for (; j < n; j++)
					c.add(b.get(j));

				a = c;
			}
		} else {
			a = b;
		}
		return a;
	}

}
