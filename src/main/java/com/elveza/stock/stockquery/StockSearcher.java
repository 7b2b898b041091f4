/*
 * Builds ranked SQLite searches over StockTable, and optionally StockUsedNameTable, to turn a
 * typed keyword into a list of StockRecord matches. search normalizes the keyword and chooses a
 * strategy from formatedKeyword. Each private query method then builds one SQL string with
 * String.format, computing a numeric sort value where a lower value ranks earlier. fillResults
 * drains each returned cursor into a shared result list and closes it, so a later query can ask
 * only for the rows still needed. getSortWeight and the contains* helpers are separate static
 * utilities that do not touch the database.
 */
package com.elveza.stock.stockquery;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elveza.android.util.TextUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StockSearcher
{
	/**
	 * Matches the keyword against code and pinyin. The all-market form unions StockTable with
	 * used-name rows and applies filter and the row limit to the combined set. The single-market
	 * form applies filter and the limit inside the subquery. The returned cursor is owned by the
	 * caller, which here is always fillResults.
	 */
	private static Cursor queryByCodeAndPinyin(SQLiteDatabase db, String keyword, int keywordLength, String filter,
			StockTableSearchType type, boolean needSelectUsedName)
	{
		// Every query method begins with this guard, and a null return is harmless because
		// fillResults ignores a null cursor.
		if (keywordLength < 1) // 错误的参数
		{
			return null;
		}
		int keywordLen = keyword.length();
		StringBuilder strBuild = new StringBuilder();
		String sql = null;
		Cursor cursor = null;
		strBuild.append("SELECT ");
		// DISTINCT is needed only when the UNION ALL with used-name rows is built, because one
		// stock can then appear both as a StockTable row and as a nameType=1 alias row with
		// identical output columns.
		if (needSelectUsedName && StockTableSearchType.isAllMarket(type))
		{
			strBuild.append("DISTINCT ");
		}
		strBuild.append("code, market, type, name, pinyin, aliasName, nameType FROM(");
		if (StockTableSearchType.isAllMarket(type))
		{
			// 组合成sql语句
			strBuild.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,a.name AS aliasName,a.pinyin AS pinyin,9 AS nameType,");
			// Keywords shorter than four characters rank by normal_priority and longer ones by
			// special_priority, so the per-stock base weight shifts once the keyword reaches four
			// characters.
			strBuild.append(keywordLen < 4 ? "(a.normal_priority+" : "(a.special_priority+");
			// Tiers are added to the base priority and sorted ascending. For example, the keyword
			// 60 against code 600000, market 1, type 2 is not an exact match but is in the
			// market/type set and matches LIKE '60%', so it scores 211000 plus normal_priority. An
			// exact code would score 111000.
			strBuild.append("(CASE WHEN a.code='%1$s' THEN 111000");// 代码完全相同
			strBuild.append(" ELSE (CASE WHEN %3$s OR (a.type=250 AND a.market IN (0,1)) THEN (CASE WHEN a.code LIKE '%7$s' THEN 201000 ELSE (CASE WHEN a.code LIKE '%8$s' THEN 211000 ELSE 221000 END) END)");
			strBuild.append(" ELSE (CASE WHEN %9$s THEN (CASE WHEN a.code LIKE '%7$s' THEN 213000 ELSE 223000 END)");
			strBuild.append(" ELSE (CASE WHEN a.code LIKE '%8$s' THEN 213000 ELSE 223000 END) END) END)");
			strBuild.append(" END)) AS sort");
			strBuild.append(" FROM StockTable a");
			// Rows match when the keyword appears anywhere in the code or the pinyin, and the CASE
			// above only orders them.
			strBuild.append(" WHERE a.code LIKE '%6$s' OR a.pinyin LIKE '%6$s'");
			if (needSelectUsedName)
			{
				strBuild.append(" UNION ALL ");
				// Used names with nameType 1 are reported with the current name and nameType 9,
				// the same as main rows, so they display identically and share the main-row tiers.
				// Other used names score 1000 higher.
				strBuild.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,(CASE WHEN b.nameType=1 THEN a.name ELSE b.name END) AS aliasName,a.pinyin AS pinyin,(CASE WHEN b.nameType=1 THEN 9 ELSE b.nameType END) AS nameType,");
				strBuild.append(keywordLen < 4 ? "(a.normal_priority+" : "(a.special_priority+");
				strBuild.append("(CASE WHEN b.pinyin='%2$s' THEN (CASE WHEN b.nameType=1 THEN 111000 ELSE 112000 END)");// 拼音完全相同
				strBuild.append(" ELSE (CASE WHEN %3$s THEN (CASE WHEN b.pinyin LIKE '%4$s' THEN (CASE WHEN b.nameType=1 THEN 201000 ELSE 202000 END) ELSE (CASE WHEN b.pinyin LIKE '%5$s' THEN (CASE WHEN b.nameType=1 THEN 211000 ELSE 212000 END) ELSE (CASE WHEN b.nameType=1 THEN 221000 ELSE 222000 END) END) END) ");
				strBuild.append(" ELSE (CASE WHEN %9$s THEN (CASE WHEN b.pinyin LIKE '%4$s' THEN (CASE WHEN b.nameType=1 THEN 213000 ELSE 214000 END) ELSE (CASE WHEN b.nameType=1 THEN 223000 ELSE 224000 END) END)");
				strBuild.append(" ELSE (CASE WHEN b.pinyin LIKE '%5$s' THEN (CASE WHEN b.nameType=1 THEN 213000 ELSE 214000 END) ELSE (CASE WHEN b.nameType=1 THEN 223000 ELSE 224000 END) END) END) END)");
				strBuild.append(" END)) AS sort");
				strBuild.append(" FROM StockTable a,StockUsedNameTable b");
				strBuild.append(" WHERE b.code=a.code AND b.market=a.market AND b.pinyin LIKE '%6$s'");
				// Used names identical to the current no-blank name are dropped unless nameType is
				// 1, which avoids returning the same name twice.
				strBuild.append(" AND ((b.noBlankName != a.noBlankName AND b.nameType!=1) OR (b.nameType=1))");
			}
			// filter is spliced in as raw SQL after the union, so it can refer only to the seven
			// output columns. Ties in sort are broken by code.
			sql = strBuild.append(") WHERE %10$s ORDER BY sort,code LIMIT %11$d;").toString();
			// Pinyin values are compared with '|' around the keyword: %2 must equal '|kw|', %4
			// ends at a '|', and %5 starts at one. fillResults later strips those pipes from the
			// returned pinyin.
			sql = String.format(sql, keyword, '|' + keyword + '|',
					"((a.market=1 AND a.type IN(2,23)) OR (a.market=0 AND a.type IN(6,13,80)))", '%'
					+ keyword + '|', '|' + keyword + '%', '%' + keyword + '%', '%' + keyword, keyword + '%',
					"(a.market=116 AND a.type IN(3,4))", filter, keywordLength);
		}
		else
		{// 按某个市场搜索时加上市场限制
			// The single-market form has no used-name union, so needSelectUsedName has no effect
			// here. Both the filter and the LIMIT sit inside the subquery.
			strBuild.append("SELECT code,market,type,name,pinyin,name as aliasName,9 AS nameType,");
			strBuild.append(keywordLen < 4 ? "(a.normal_priority+" : "(a.special_priority+");
			strBuild.append("(CASE WHEN a.code='%1$s' THEN 111000"); // 代码完全相同
			strBuild.append(" ELSE (CASE WHEN %2$s OR (a.type=250 AND a.market IN (0,1)) THEN (CASE WHEN a.code LIKE '%3$s' THEN 201000 ELSE (CASE WHEN a.code LIKE '%4$s' THEN 211000 ELSE 221000 END) END)");
			strBuild.append(" ELSE (CASE WHEN %5$s THEN (CASE WHEN a.code LIKE '%3$s' THEN 212000 ELSE 222000 END)");
			strBuild.append(" ELSE (CASE WHEN a.code LIKE '%4$s' THEN 212000 ELSE 222000 END) END) END)");
			strBuild.append(" END)) AS sort");
			strBuild.append(" FROM StockTable a");
			strBuild.append(" WHERE %6$s AND (code LIKE '%7$s' OR pinyin LIKE '%7$s')");
			strBuild.append(" ORDER BY sort,code LIMIT %8$d");
			strBuild.append(");");
			sql = String.format(strBuild.toString(), keyword,

					"((a.market=1 AND a.type IN(2,23)) OR (a.market=0 AND a.type IN(6,13,80)))",

					'%' + keyword,

					keyword + '%',

					"(a.market=116 AND a.type IN(3,4))",

					filter,

					'%' + keyword + '%',

					keywordLength);
		}
		cursor = db.rawQuery(sql, null);
		return cursor;
	}

	/**
	 * Looks for codes equal to the keyword, plus codes ending with it in the listed market/type
	 * set. Used-name rows are added only when their pinyin equals the keyword or, within that set,
	 * ends at a pipe-delimited syllable.
	 */
	private static Cursor queryByExactCode(SQLiteDatabase db, String keyword, int keywordLength, String filter,
			boolean needSelectUsedName)
	{
		if (keywordLength < 1)
		{ // 错误的参数
			return null;
		}
		int keywordLen = keyword.length();
		StringBuilder strBuild = new StringBuilder();
		String sql = null;
		Cursor cursor = null;
		strBuild.append("SELECT ");
		if (needSelectUsedName)
		{
			strBuild.append("DISTINCT ");
		}
		strBuild.append("code, market, type, name, pinyin, aliasName, nameType FROM(");
		strBuild.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,a.name AS aliasName,a.pinyin AS pinyin,9 AS nameType,");
		strBuild.append(keywordLen < 4 ? "(a.normal_priority+" : "(a.special_priority+");
		// The exact code scores 111000 and every other matching row scores 211000. With the WHERE
		// below, that means suffix matches in the market/type set rank after exact codes.
		strBuild.append("(CASE WHEN a.code='%1$s' THEN 111000 ELSE 211000 END)) AS sort");// 代码完全相同
		strBuild.append(" FROM StockTable a");
		strBuild.append(" WHERE a.code='%1$s' OR (%3$s AND a.code LIKE '%5$s')");
		if (needSelectUsedName)
		{
			strBuild.append(" UNION ALL ");
			strBuild.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,(CASE WHEN b.nameType=1 THEN a.name ELSE b.name END) AS aliasName,a.pinyin AS pinyin,(CASE WHEN b.nameType=1 THEN 9 ELSE b.nameType END) AS nameType,");
			strBuild.append(keywordLen < 4 ? "(a.normal_priority+" : "(a.special_priority+");
			strBuild.append("(CASE WHEN b.pinyin='%2$s' THEN (CASE WHEN b.nameType=1 THEN 111000 ELSE 112000 END) ELSE 212000 END)) AS sort");// 拼音完全相同
			strBuild.append(" FROM StockTable a,StockUsedNameTable b");
			strBuild.append(" WHERE b.code=a.code AND b.market=a.market AND (b.pinyin='%2$s' OR (%3$s AND b.pinyin LIKE '%4$s'))");
			strBuild.append(" AND ((b.noBlankName != a.noBlankName AND b.nameType!=1) OR b.nameType=1)");
		}
		sql = strBuild.append(") WHERE %6$s ORDER BY sort,code LIMIT %7$d;").toString();
		sql = String.format(sql, keyword, '|' + keyword + '|',
				"((a.market=1 AND a.type IN(2,23)) OR (a.market=0 AND a.type IN(6,13,80)))", '%'
				+ keyword + '|', '%' + keyword, filter, keywordLength);
		cursor = db.rawQuery(sql, null);
		return cursor;
	}

	/**
	 * Despite the method name, the WHERE requires only that the code contain the keyword. Codes
	 * that start with it score 121000, other rows in the market/type set score 211000, and the
	 * rest score 212000. Used names are never searched here.
	 */
	private static Cursor queryByCodePrefix(SQLiteDatabase db, String keyword, int keywordLength, String filter)
	{
		if (keywordLength < 1)
		{ // 错误的参数
			return null;
		}
		StringBuilder strBuild = new StringBuilder();
		String sql = null;
		Cursor cursor = null;
		strBuild.append("SELECT code, market, type, name, pinyin, aliasName, nameType FROM");
		strBuild.append("(");
		strBuild.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,a.name AS aliasName,a.pinyin AS pinyin,9 AS nameType,");
		strBuild.append(keyword.length() < 4 ? "(a.normal_priority+" : "(a.special_priority+");
		strBuild.append("(CASE WHEN a.code LIKE '%1$s' THEN 121000 ELSE (CASE WHEN %2$s THEN 211000 ELSE 212000 END) END)) AS sort");
		strBuild.append(" FROM StockTable a");
		// Excludes exactly the rows that queryByExactCode's StockTable part already returns: the
		// equal code, and suffix matches in the market/type set. This means the two queries
		// appended by search do not repeat those rows. LIKE without wildcards acts as a
		// case-insensitive equality for ASCII.
		strBuild.append(" WHERE a.code LIKE '%3$s' AND a.code NOT LIKE '%4$s' AND NOT (%2$s AND a.code LIKE '%5$s') AND %6$s");
		strBuild.append(")");
		strBuild.append(" ORDER BY sort,code LIMIT %7$d;");
		sql = strBuild.toString();
		sql = String.format(sql, keyword + '%',
				"((a.market=1 AND a.type IN(2,23)) OR (a.market=0 AND a.type IN(6,13,80)))", '%' + keyword + '%',
				keyword, '%' + keyword, filter, keywordLength);
		cursor = db.rawQuery(sql, null);
		return cursor;
	}

	/**
	 * Searches by the blank-free name column. When the two keyword forms differ, every comparison
	 * accepts either form. Unlike the code queries, ties in sort have no secondary key, so their
	 * order is left to SQLite.
	 */
	private static Cursor queryByName(SQLiteDatabase db, String normalKeyword, String noBlankKeyword, int keywordLength,
			String filter, boolean needSelectUsedName)
	{
		if (keywordLength < 1)
		{ // 错误的参数
			return null;
		}
		StringBuilder strBuild = new StringBuilder();
		String sql = null;
		Cursor cursor = null;
		strBuild.append("SELECT ");
		if (needSelectUsedName)
		{
			strBuild.append("DISTINCT ");
		}
		strBuild.append("code, market, type, name, pinyin, aliasName, nameType FROM(");
		// Identical keywords use the single-keyword template. Otherwise the OR form below doubles
		// each comparison so either spelling can match.
		if (normalKeyword.equals(noBlankKeyword))
		{
			// 组合成sql语句
			strBuild.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,a.name AS aliasName,a.pinyin AS pinyin,9 AS nameType,");
			strBuild.append("(a.normal_priority+");
			// Exact name scores 111000. Otherwise a name starting with the keyword scores 211000
			// in the market/type set and 221000 outside it, and a name only containing it scores
			// 213000 or 223000.
			strBuild.append("(CASE WHEN a.noBlankName='%1$s' THEN 111000");// 名称完全相同
			strBuild.append(" ELSE (CASE WHEN %2$s THEN (CASE WHEN a.noBlankName LIKE '%3$s' THEN 211000 ELSE 213000 END)");
			strBuild.append(" ELSE (CASE WHEN a.noBlankName LIKE '%3$s' THEN 221000 ELSE 223000 END) END)");
			strBuild.append(" END)) AS sort");
			strBuild.append(" FROM StockTable a");
			strBuild.append(" WHERE a.noBlankName LIKE '%4$s'");
			if (needSelectUsedName)
			{
				strBuild.append(" UNION ALL ");
				strBuild.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,(CASE WHEN b.nameType=1 THEN a.name ELSE b.name END) AS aliasName,a.pinyin AS pinyin,(CASE WHEN b.nameType=1 THEN 9 ELSE b.nameType END) AS nameType,");
				strBuild.append("(a.normal_priority+");
				strBuild.append("(CASE WHEN b.noBlankName='%1$s' THEN (CASE WHEN b.nameType=1 THEN 111000 ELSE 112000 END)");// 名称完全相同
				strBuild.append(" ELSE (CASE WHEN %2$s THEN (CASE WHEN b.noBlankName LIKE '%3$s' THEN (CASE WHEN b.nameType=1 THEN 211000 ELSE 212000 END) ELSE (CASE WHEN b.nameType=1 THEN 213000 ELSE 214000 END) END)");
				strBuild.append(" ELSE (CASE WHEN b.noBlankName LIKE '%3$s' THEN (CASE WHEN b.nameType=1 THEN 221000 ELSE 222000 END) ELSE (CASE WHEN b.nameType=1 THEN 223000 ELSE 224000 END) END) END)");
				strBuild.append(" END)) AS sort");
				strBuild.append(" FROM StockTable a,StockUsedNameTable b");
				strBuild.append(" WHERE b.code=a.code AND b.market=a.market AND b.noBlankName LIKE '%4$s'");
				strBuild.append(" AND ((b.noBlankName != a.noBlankName AND b.nameType!=1) OR (b.nameType=1))");
			}
			// Placeholders here: %3 is a prefix pattern, %4 a contains pattern, %5 the caller's
			// filter, and %6 the limit.
			sql = strBuild.append(") WHERE %5$s ORDER BY sort LIMIT %6$d;").toString();
			sql = String.format(sql, normalKeyword,
					"((a.market=1 AND a.type IN(2,23)) OR (a.market=0 AND a.type IN(6,13,80)))", normalKeyword + '%',
					'%' + normalKeyword + '%', filter, keywordLength);
		}
		else
		{
			// 组合成sql语句
			strBuild.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,a.name AS aliasName,a.pinyin AS pinyin,9 AS nameType,");
			strBuild.append("(a.normal_priority+");
			strBuild.append("(CASE WHEN (a.noBlankName='%1$s' OR a.noBlankName='%2$s') THEN 111000");// 名称完全相同
			strBuild.append(" ELSE (CASE WHEN %3$s THEN (CASE WHEN (a.noBlankName LIKE '%4$s' OR a.noBlankName LIKE '%5$s') THEN 211000 ELSE 213000 END)");
			strBuild.append(" ELSE (CASE WHEN (a.noBlankName LIKE '%4$s' OR a.noBlankName LIKE '%5$s') THEN 221000 ELSE 223000 END) END)");
			strBuild.append(" END)) AS sort");
			strBuild.append(" FROM StockTable a");
			strBuild.append(" WHERE (a.noBlankName LIKE '%6$s' OR a.noBlankName LIKE '%7$s')");
			if (needSelectUsedName)
			{
				strBuild.append(" UNION ALL ");
				strBuild.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,(CASE WHEN b.nameType=1 THEN a.name ELSE b.name END) AS aliasName,a.pinyin AS pinyin,(CASE WHEN b.nameType=1 THEN 9 ELSE b.nameType END) AS nameType,");
				strBuild.append("(a.normal_priority+");
				strBuild.append("(CASE WHEN (b.noBlankName='%1$s' OR b.noBlankName='%2$s') THEN (CASE WHEN b.nameType=1 THEN 111000 ELSE 112000 END)");// 名称完全相同
				strBuild.append(" ELSE (CASE WHEN %3$s THEN (CASE WHEN (b.noBlankName LIKE '%4$s' OR b.noBlankName LIKE '%5$s') THEN (CASE WHEN b.nameType=1 THEN 211000 ELSE 212000 END) ELSE (CASE WHEN b.nameType=1 THEN 213000 ELSE 214000 END) END)");
				strBuild.append(" ELSE (CASE WHEN (b.noBlankName LIKE '%4$s' OR b.noBlankName LIKE '%5$s') THEN (CASE WHEN b.nameType=1 THEN 221000 ELSE 222000 END) ELSE (CASE WHEN b.nameType=1 THEN 223000 ELSE 224000 END) END) END)");
				strBuild.append(" END)) AS sort");
				strBuild.append(" FROM StockTable a,StockUsedNameTable b");
				strBuild.append(" WHERE b.code=a.code AND b.market=a.market AND (b.noBlankName LIKE '%6$s' OR b.noBlankName LIKE '%7$s')");
				strBuild.append(" AND ((b.noBlankName != a.noBlankName AND b.nameType!=1) OR (b.nameType=1))");
			}
			sql = strBuild.append(") WHERE %8$s ORDER BY sort LIMIT %9$d;").toString();
			sql = String.format(sql, normalKeyword, noBlankKeyword,
					"((a.market=1 AND a.type IN(2,23)) OR (a.market=0 AND a.type IN(6,13,80)))",
					normalKeyword + '%', noBlankKeyword + '%', '%' + normalKeyword + '%', '%' + noBlankKeyword + '%',
					filter, keywordLength);
		}
		cursor = db.rawQuery(sql, null);
		return cursor;
	}

	/**
	 * Matches the keyword anywhere in code, no-blank name or pinyin. The exact tier compares code
	 * and pinyin case-insensitively and the name case-sensitively. search uses it for every
	 * free-field keyword that is not in its short-letter list.
	 */
	private static Cursor queryByAnyField(SQLiteDatabase db, String keyword, int keywordLength, String filter,
			boolean needSelectUsedName)
	{
		if (keywordLength < 1)
		{ // 错误的参数
			return null;
		}
		StringBuilder strBuild = new StringBuilder();
		String sql = null;
		Cursor cursor = null;
		strBuild.append("SELECT ");
		if (needSelectUsedName)
		{
			strBuild.append("DISTINCT ");
		}
		strBuild.append("code, market, type, name, pinyin, aliasName, nameType FROM(");
		// 组合成sql语句
		strBuild.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,a.name AS aliasName,a.pinyin AS pinyin,9 AS nameType,");
		strBuild.append("(a.normal_priority+");
		strBuild.append("(CASE WHEN (a.code='%1$s' COLLATE NOCASE OR a.noBlankName='%1$s' OR a.pinyin='%2$s' COLLATE NOCASE) THEN 111000");// 代码、名称或拼音完全相同
		strBuild.append(" ELSE (CASE WHEN %3$s THEN (CASE WHEN (a.code LIKE '%4$s' OR a.noBlankName LIKE '%4$s' OR a.pinyin LIKE '%5$s') THEN 211000 ELSE 213000 END) ");
		strBuild.append(" ELSE (CASE WHEN (a.code LIKE '%4$s' OR a.noBlankName LIKE '%4$s' OR a.pinyin LIKE '%5$s') THEN 221000 ELSE 223000 END) END)");
		strBuild.append(" END)) AS sort");
		strBuild.append(" FROM StockTable a");
		// A LIKE '%kw%' on pinyin also matches across the '|' separators, so a keyword spanning
		// two syllables' letters can still match.
		strBuild.append(" WHERE (a.code LIKE '%6$s' OR a.noBlankName LIKE '%6$s' OR a.pinyin LIKE '%6$s')");
		if (needSelectUsedName)
		{
			strBuild.append(" UNION ALL ");
			strBuild.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,(CASE WHEN b.nameType=1 THEN a.name ELSE b.name END) AS aliasName,a.pinyin AS pinyin,(CASE WHEN b.nameType=1 THEN 9 ELSE b.nameType END) AS nameType,");
			strBuild.append("(a.normal_priority+");
			strBuild.append("(CASE WHEN (a.code='%1$s' COLLATE NOCASE OR b.pinyin='%2$s' COLLATE NOCASE OR b.noBlankName='%1$s') THEN (CASE WHEN b.nameType=1 THEN 111000 ELSE 112000 END)");// 代码、名称或拼音完全相同
			strBuild.append(" ELSE (CASE WHEN %3$s THEN (CASE WHEN (a.code LIKE '%4$s' OR b.noBlankName LIKE '%4$s' OR b.pinyin LIKE '%5$s') THEN (CASE WHEN b.nameType=1 THEN 211000 ELSE 212000 END) ELSE (CASE WHEN b.nameType=1 THEN 213000 ELSE 214000 END) END)");
			strBuild.append(" ELSE (CASE WHEN (a.code LIKE '%4$s' OR b.noBlankName LIKE '%4$s' OR b.pinyin LIKE '%5$s') THEN (CASE WHEN b.nameType=1 THEN 221000 ELSE 222000 END) ELSE (CASE WHEN b.nameType=1 THEN 223000 ELSE 224000 END) END) END)");
			strBuild.append(" END)) AS sort");
			strBuild.append(" FROM StockTable a,StockUsedNameTable b");
			strBuild.append(" WHERE b.code=a.code AND b.market=a.market AND (b.code LIKE '%6$s' OR b.noBlankName LIKE '%6$s' OR b.pinyin LIKE '%6$s')");
			strBuild.append(" AND ((b.noBlankName != a.noBlankName AND b.nameType!=1) OR (b.nameType=1))");
		}
		sql = strBuild.append(") WHERE %7$s ORDER BY sort LIMIT %8$d;").toString();
		// %4 is a plain prefix for code and name, while %5 is the pipe-prefixed prefix for pinyin,
		// so only syllable-aligned pinyin starts earn the better tier.
		sql = String.format(sql, keyword, '|' + keyword + '|',
				"((a.market=1 AND a.type IN(2,23)) OR (a.market=0 AND a.type IN(6,13,80)))", keyword
				+ '%', '|' + keyword + '%', '%' + keyword + '%', filter, keywordLength);
		cursor = db.rawQuery(sql, null);
		return cursor;
	}

	/**
	 * 根据代码或者拼音进行正常查询
	 */
	private static Cursor queryByCodeOrPinyin(SQLiteDatabase db, String keyword, int keywordLength, String filter,
			boolean needSelectUsedName)
	{
		if (keywordLength < 1)
		{ // 错误的参数
			return null;
		}
		StringBuilder strBuild = new StringBuilder();
		String sql = null;
		Cursor cursor = null;
		strBuild.append("SELECT ");
		if (needSelectUsedName)
		{
			strBuild.append("DISTINCT ");
		}
		strBuild.append("code, market, type, name, pinyin, aliasName, nameType FROM(");
		// 组合成sql语句
		strBuild.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,a.name AS aliasName,a.pinyin AS pinyin,9 AS nameType,");
		strBuild.append("(a.normal_priority+");
		// Unlike queryByAnyField, there is no market/type split in the ranking: every non-exact
		// row that reaches here scores 211000 if a field starts with the keyword and 213000
		// otherwise.
		strBuild.append("(CASE WHEN (a.code='%1$s' COLLATE NOCASE OR a.pinyin='%2$s' COLLATE NOCASE OR a.noBlankName='%1$s') THEN 111000");// 代码、名称或拼音完全相同
		strBuild.append(" ELSE (CASE WHEN (a.code LIKE '%4$s' OR a.noBlankName LIKE '%4$s' OR a.pinyin LIKE '%5$s') THEN 211000 ELSE 213000 END)");
		strBuild.append(" END)) AS sort");
		strBuild.append(" FROM StockTable a");
		// Rows outside the market/type set are returned only on an exact code, name or pinyin
		// match. Rows inside the set may also merely contain the keyword. queryByContains then
		// supplies the remaining containment matches.
		strBuild.append(" WHERE (a.code='%1$s' COLLATE NOCASE OR a.noBlankName='%1$s' OR a.pinyin='%2$s' COLLATE NOCASE) OR (%3$s AND (a.code LIKE '%6$s' OR a.noBlankName LIKE '%6$s' OR a.pinyin LIKE '%6$s'))");
		if (needSelectUsedName)
		{
			strBuild.append(" UNION ALL ");
			strBuild.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,(CASE WHEN b.nameType=1 THEN a.name ELSE b.name END) AS aliasName,a.pinyin AS pinyin,(CASE WHEN b.nameType=1 THEN 9 ELSE b.nameType END) AS nameType,");
			strBuild.append("(a.normal_priority+");
			strBuild.append("(CASE WHEN (a.code='%1$s' COLLATE NOCASE OR b.noBlankName='%1$s' OR b.pinyin='%2$s' COLLATE NOCASE) THEN (CASE WHEN b.nameType=1 THEN 111000 ELSE 112000 END)");// 代码、名称或拼音完全相同
			strBuild.append(" ELSE (CASE WHEN (a.code LIKE '%4$s' OR b.noBlankName LIKE '%4$s' OR b.pinyin LIKE '%5$s') THEN (CASE WHEN b.nameType=1 THEN 211000 ELSE 212000 END) ELSE (CASE WHEN b.nameType=1 THEN 213000 ELSE 214000 END) END)");
			strBuild.append(" END)) AS sort");
			strBuild.append(" FROM StockTable a,StockUsedNameTable b");
			strBuild.append(" WHERE b.code=a.code AND b.market=a.market");
			strBuild.append(" AND ((b.code='%1$s' COLLATE NOCASE OR b.noBlankName='%1$s' OR b.pinyin='%2$s' COLLATE NOCASE) OR (%3$s AND (b.code LIKE '%6$s' OR b.noBlankName LIKE '%6$s' OR b.pinyin LIKE '%6$s')))");
			strBuild.append(" AND ((b.noBlankName != a.noBlankName AND b.nameType!=1) OR (b.nameType=1))");
		}
		sql = strBuild.append(") WHERE %7$s ORDER BY sort LIMIT %8$d;").toString();
		sql = String.format(sql, keyword, '|' + keyword + '|',
				"((a.market=1 AND a.type IN(2,23)) OR (a.market=0 AND a.type IN(6,13,80)))", keyword
				+ '%', '|' + keyword + '%', '%' + keyword + '%', filter, keywordLength);
		cursor = db.rawQuery(sql, null);
		return cursor;
	}

	/**
	 * 根据包含关系来查询
	 */
	private static Cursor queryByContains(SQLiteDatabase db, String keyword, int keywordLength, String filter,
			boolean needSelectUsedName)
	{
		if (keywordLength < 1)
		{ // 错误的参数
			return null;
		}
		StringBuilder strBuild = new StringBuilder();
		String sql = null;
		Cursor cursor = null;
		strBuild.append("SELECT ");
		if (needSelectUsedName)
		{
			strBuild.append("DISTINCT ");
		}
		strBuild.append("code, market, type, name, pinyin, aliasName, nameType FROM(");
		// 组合成sql语句
		strBuild.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,a.name AS aliasName,a.pinyin AS pinyin,9 AS nameType,");
		// These tiers (21000 and 23000) are smaller than the other queries' tiers, but since
		// search appends these rows after the earlier query's, only their order among themselves
		// matters.
		strBuild.append("(a.normal_priority+(CASE WHEN (a.code LIKE '%2$s' OR a.noBlankName LIKE '%2$s' OR a.pinyin LIKE '%3$s') THEN 21000 ELSE 23000 END)) AS sort");
		strBuild.append(" FROM StockTable a");
		// Each field must contain the keyword without being exactly equal to it. Exact hits were
		// already returned by queryByCodeOrPinyin, so this avoids returning them twice.
		strBuild.append(" WHERE ((a.code NOT LIkE '%1$s' AND a.code LIkE '%4$s') OR (a.noBlankName NOT LIkE '%1$s' AND a.noBlankName LIkE '%4$s') OR (a.pinyin NOT LIKE '%5$s' AND a.pinyin LIKE '%4$s'))");
		if (needSelectUsedName)
		{
			strBuild.append(" UNION ALL ");
			strBuild.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,(CASE WHEN b.nameType=1 THEN a.name ELSE b.name END) AS aliasName,a.pinyin AS pinyin,(CASE WHEN b.nameType=1 THEN 9 ELSE b.nameType END) AS nameType,");
			strBuild.append("(a.normal_priority+(CASE WHEN (a.code LIKE '%2$s' OR b.noBlankName LIKE '%2$s' OR b.pinyin LIKE '%3$s') THEN (CASE WHEN b.nameType=1 THEN 21000 ELSE 22000 END) ELSE (CASE WHEN b.nameType=1 THEN 23000 ELSE 24000 END) END)) AS sort");
			strBuild.append(" FROM StockTable a,StockUsedNameTable b");
			strBuild.append(" WHERE b.code=a.code AND b.market=a.market");
			strBuild.append(" AND ((b.code NOT LIkE '%1$s' AND b.code LIkE '%4$s') OR (b.noBlankName NOT LIkE '%1$s' AND b.noBlankName LIkE '%4$s') OR (b.pinyin NOT LIKE '%5$s' AND b.pinyin LIKE '%4$s'))");
			strBuild.append(" AND ((b.noBlankName != a.noBlankName AND b.nameType!=1) OR (b.nameType=1))");
		}
		// %6 keeps only rows outside market 0 types 6/13/80 and market 1 type 2, the rows for
		// which queryByCodeOrPinyin had already accepted containment. Note that market 1 type 23
		// is not excluded here.
		sql = strBuild.append(") WHERE (%6$s AND %7$s) ORDER BY sort LIMIT %8$d;").toString();
		sql = String.format(sql, keyword, keyword + '%', '|' + keyword + '%', '%' + keyword + '%', '|' + keyword + '|',
				"((market!=0 OR type NOT IN(6,13,80)) AND (market!=1 OR type != 2))",
				filter, keywordLength);
		cursor = db.rawQuery(sql, null);
		return cursor;
	}

	/** 将光标所指向的所有记录添加到传入的搜索结果列表中 */
	public static void fillResults(List<StockDataBaseHelper.StockRecord> result, Cursor cursor)
	{
		// A null cursor, returned by the query methods for a limit below one, leaves the list
		// unchanged.
		if (cursor == null)
		{
			return;
		}
		StockDataBaseHelper.StockRecord tempRecord;
		String code;
		int market;
		int type;
		String name;
		String pinyin;
		int nameType;
		String aliasName;
		while (cursor.moveToNext())
		{
			code = cursor.getString(0);
			// Rows with an empty code, a negative market or an empty name are skipped without
			// failing, so the list can end up shorter than the SQL limit.
			if (TextUtils.isEmpty(code))
			{
				continue;
			}
			market = cursor.getInt(1);
			if (market <= -1)
			{
				continue;
			}
			type = cursor.getInt(2);
			name = cursor.getString(3);
			if (TextUtils.isEmpty(name))
			{
				continue;
			}
			pinyin = cursor.getString(4);
			// Removes the '|' delimiters used for syllable matching, so a stored "|ab|cd|" is
			// returned as "abcd".
			pinyin = pinyin.replaceAll("\\|", "");
			aliasName = cursor.getString(5);
			nameType = cursor.getInt(6);
			tempRecord = new StockDataBaseHelper.StockRecord(code, market, type, name, aliasName, pinyin, nameType);
			result.add(tempRecord);
		}
		// The cursor is closed here after being fully read, so callers must not reuse it.
		cursor.close();
	}

	/**
	 * 根据关键字在股票表中查询，需要执行次查询、按照某种顺序连接起来、并切取前若干个
	 * @param db
	 *            已打开的sqlite数据库
	 * @param normalKeyword
	 *            查询关键字
	 * @param formatedKeyword
	 *            查询字段："code"只按代码，"name"只按名称，其他为任意字段
	 * @param keywordLength
	 *            取前多少个返回结果，至少为1
	 * @param searchType
	 *            搜索的市场类型
	 */
	public static List<StockDataBaseHelper.StockRecord> search(SQLiteDatabase db, String normalKeyword, String formatedKeyword,
			int keywordLength, StockTableSearchType searchType, String filter, boolean needSelectUsedName)
	{
		// Returns null for a missing database, missing keywords, a limit below one, or a keyword
		// that becomes empty after normalization. Otherwise it returns a list, which may be empty.
		if (db == null)
		{// 无效的数据库
			return null;
		}
		if (normalKeyword == null || formatedKeyword == null || keywordLength < 1)
		{
			return null;
		}
		// Normalization removes spaces and doubles single quotes before the keyword is placed
		// inside the quoted SQL literals.
		String preprocessedKeyword = normalizeKeyword(normalKeyword);
		if (TextUtils.isEmpty(preprocessedKeyword))
		{
			return null;
		}
		List<StockDataBaseHelper.StockRecord> resultList = new LinkedList<StockDataBaseHelper.StockRecord>();
		// A one-character code search across all markets with a limit of at most 50 runs two
		// queries: exact or suffix matches first, then containment matches, the second limited to
		// the shortfall. For example, with a limit of 20 and 6 exact hits, the second query asks
		// for 14 rows.
		if (formatedKeyword.equals("code"))
		{// 只按代码查询
			// 在50个以内时多语句查询
			if (keywordLength <= 50 && StockTableSearchType.isAllMarket(searchType) && preprocessedKeyword.length() == 1)
			{// 先对所有市场查询，在代码相同或者以它开头的
				// 完全匹配
				fillResults(resultList,
						queryByExactCode(db, preprocessedKeyword, keywordLength, filter, needSelectUsedName));
				// 以它开头的
				int resultLength = resultList.size();
				if (resultLength < keywordLength)
				{// 记录还不够
					fillResults(resultList,
							queryByCodePrefix(db, preprocessedKeyword, keywordLength - resultLength, filter));
				}
			}
			else
			{
				// Any other code search runs one combined code-and-pinyin query, which already
				// ranks exact, prefix and other matches.
				fillResults(resultList, queryByCodeAndPinyin(db, preprocessedKeyword, keywordLength, filter, searchType,
						needSelectUsedName));
			}
		}
		else if (formatedKeyword.equals("name"))
		{// 只按名字匹配
			String noBlankKeyword = null;
			// Keywords that contain ASCII letters get a second form from TextUtil.formatLetters,
			// and queryByName accepts a match on either form.
			if (containsLetters(preprocessedKeyword))
			{// 含有字母
				noBlankKeyword = TextUtil.formatLetters(preprocessedKeyword);
			}
			else
			{
				noBlankKeyword = preprocessedKeyword;
			}
			fillResults(
					resultList,
					queryByName(db, preprocessedKeyword, noBlankKeyword, keywordLength, filter, needSelectUsedName));
		}
		else
		{// 可查询任意字段
			boolean isOnChinese = true;
			int keywordLen = preprocessedKeyword.length();
			// Only a digit-free keyword of one or two characters, in an all-market search with a
			// limit of at most 50, is checked against the fixed list below, compared in upper
			// case.
			if (StockTableSearchType.isAllMarket(searchType) && keywordLen <= 2 && keywordLength <= 50
					&& !containsDigits(preprocessedKeyword))
			{// 1-2个字符时判断是否为简拼
				String upperKeyword = preprocessedKeyword.toUpperCase();
				String[] onePinyinToChinese = { "Q", "W", "E", "R", "T", "Y", "P", "A", "S", "D", "F", "G", "H", "J",
						"K", "L", "Z", "X", "C", "B", "N", "M", "WH", "WL", "TQ", "TT", "TY", "TS", "TD", "TF", "TG",
						"TH", "TJ", "TK", "TL", "TZ", "TX", "TC", "TB", "TM", "YT", "YY", "YS", "YD", "YF", "YG", "YH",
						"YJ", "YK", "YL", "YZ", "YX", "SW", "ST", "SY", "SS", "SD", "SF", "SG", "SH", "SJ", "SK", "SL",
						"SZ", "SX", "SC", "SN", "SM", "DQ", "DT", "DY", "DS", "DD", "DF", "DG", "DH", "DJ", "DK",
						"DL", "DZ", "DC", "FD", "FG", "FH", "FZ", "GT", "GY", "GS", "GD", "GF", "GG", "GH", "GJ",
						"GK", "GL", "GZ", "GX", "GC", "GB", "GM", "HT", "HY", "HS", "HD", "HF", "HG", "HH", "HJ",
						"HK", "HL", "HZ", "HX", "HC", "HB", "HN", "JT", "JY", "JS", "JD", "JF", "JG", "JH", "JJ",
						"JK", "JL", "JZ", "JC", "JN", "KY", "KD", "KG", "KJ", "LT", "LY", "LS", "LD", "LG", "LH",
						"LJ", "LK", "LX", "ZY", "ZS", "ZF", "ZG", "ZH", "ZJ", "ZK", "ZX", "ZB", "XT", "XY", "XD",
						"XG", "XH", "XJ", "XK", "XL", "XZ", "XX", "XC", "CY", "CD", "CG", "CH", "CJ", "CL", "CC",
						"BY", "BS", "BG", "BH", "BL", "NY", "MY", "MD", "MG" };
				// A listed keyword switches to the two-step exact-then-contains search, while any
				// other keyword uses queryByAnyField.
				for (String item : onePinyinToChinese)
				{// 判断是否属于简拼汉字
					if (upperKeyword.equals(item))
					{
						isOnChinese = false;
						break;
					}
				}
			}
			if (isOnChinese)
			{
				fillResults(resultList, queryByAnyField(db, preprocessedKeyword, keywordLength, filter,
						needSelectUsedName));
			}
			else
			{// 属于简拼
				// 正常查询
				fillResults(resultList, queryByCodeOrPinyin(db, preprocessedKeyword, keywordLength, filter,
						needSelectUsedName));
				// 若有必要进行包含关系的查询
				int resultLength = resultList.size();
				// Containment matches are fetched only to fill the remaining count, and they are
				// appended after the exact results.
				if (resultLength < keywordLength)
				{// 记录还不够
					fillResults(resultList, queryByContains(db, preprocessedKeyword, keywordLength - resultLength,
							filter.replace("0,1,", ""), needSelectUsedName));// 包含关系查询时从过滤条件中去掉"0,1,"
				}
			}
		}
		return resultList;
	}

	/**
	 * 字符串是否包含汉字
	 * @param content
	 *            需要检查的字符
	 * @return 是否包含汉字
	 */
	public static boolean containsChinese(String content)
	{
		if (content == null)
		{
			return false;
		}
		// find succeeds if any single character lies in the U+4E00 to U+9FA5 ideograph range. Null
		// returns false.
		Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
		Matcher m = p.matcher(content);
		return m.find();
	}

	/**
	 * 字符串是否包含字母
	 * @param content
	 *            需要检查的字符
	 * @return 是否包含字母
	 */
	public static boolean containsLetters(String content)
	{
		if (content == null)
		{
			return false;
		}
		// Only ASCII letters count, so accented or full-width letters return false. The
		// surrounding .* has no effect under find.
		Pattern p = Pattern.compile(".*[a-zA-Z]+.*");
		Matcher m = p.matcher(content);
		return m.find();
	}

	/**
	 * 字符串是否包含数字
	 * @param content
	 *            需要检查的字符
	 * @return 是否包含数字
	 */
	public static boolean containsDigits(String content)
	{
		if (content == null)
		{
			return false;
		}
		// Uses matches on the whole string, so any ASCII digit anywhere in a single-line string
		// returns true.
		Pattern p = Pattern.compile(".*\\d+.*");
		Matcher m = p.matcher(content);
		return m.matches();
	}

	/**
	 * Null or empty input is returned unchanged, so the result can still be null.
	 */
	public static String normalizeKeyword(String keyword)
	{
		if (TextUtils.isEmpty(keyword))
		{
			return keyword;
		}
		// Spaces are removed, the remaining leading or trailing control whitespace is trimmed, and
		// quotes are doubled. For example, " a b'c " becomes "ab''c".
		return keyword.replace(" ", "").trim().replace("'", "''");
	}

	/**
	 * Maps a market/type pair to a fixed weight from 9 to 149, and the first matching branch wins.
	 * The flag reorders only the first four pairs: market 0 type 13 gets 19 when the flag is true
	 * and 29 when it is false.
	 */
	public static int getSortWeight(int market, int type, boolean isHongKongFirstQuarter)
	{
		// When true, market 0 types 6, 13 and 80 take 9, 19 and 29, and market 1 type 2 drops to
		// 39. When false, market 1 type 2 takes 9 and the others shift up by 10.
		if (isHongKongFirstQuarter)
		{
			if (market == 0 && type == 6)
			{
				return 9;
			}
			else if (market == 0 && type == 13)
			{
				return 19;
			}
			else if (market == 0 && type == 80)
			{
				return 29;
			}
			else if (market == 1 && type == 2)
			{
				return 39;
			}
		}
		else
		{
			if (market == 1 && type == 2)
			{
				return 9;
			}
			else if (market == 0 && type == 6)
			{
				return 19;
			}
			else if (market == 0 && type == 13)
			{
				return 29;
			}
			else if (market == 0 && type == 80)
			{
				return 39;
			}
		}

		// These weights do not depend on the flag. Several different branches below return the
		// same value (119 or 129), so those groups weigh equally.
		if (market == 1 && type == 23)
		{
			return 45;
		}
		else if (market == 1 && type == 22)
		{
			return 49;
		}
		else if (market == 0 && type == 22)
		{
			return 59;
		}
		else if (market == 1 && type == 3)
		{
			return 69;
		}
		else if (market == 0 && type == 7)
		{
			return 79;
		}
		else if (market == 0 && type == 81)
		{
			return 89;
		}
		else if (market == 116 && (type == 3 || type == 4))
		{
			// Market 116 with types 3 or 4 is caught here, before the later market-116 branch,
			// which therefore only sees types 1, 2, 5 and 6.
			return 99;
		}
		else if (market == 105 || market == 106 || market == 107)
		{
			return 109;
		}
		else if (market == 155 || market == 156)
		{
			return 115;
		}
		else if (market == 47)
		{
			return 119;
		}
		else if ((market == 0 && type == 5) || (market == 1 && type == 1))
		{
			return 119;
		}
		else if (market == 90)
		{
			return 119;
		}
		else if (market == 2 && type == 24)
		{
			return 119;
		}
		else if ((market == 0 && type == 10) || (market == 1 && type == 9))
		{
			return 119;
		}
		else if (market == 150)
		{
			return 119;
		}
		else if ((market == 0 && type == 8) || (market == 1 && type == 4))
		{
			return 119;
		}
		else if (market == 100 || market == 124 || market == 125)
		{
			return 129;
		}
		else if (market == 8 || market == 101 || market == 102 || market == 103 || market == 104 || market == 108
				|| market == 109 || market == 110 || market == 111 || market == 112 || market == 113 || market == 114
				|| market == 115 || market == 118 || market == 122 || market == 123)
		{
			return 129;
		}
		else if (market == 223)
		{
			return 129;
		}
		else if (market == 119 || market == 120 || market == 121 || market == 133)
		{
			return 129;
		}
		else if (market == 10 || market == 11 || market == 12 || market == 139 || market == 140 || market == 141
				|| market == 151)
		{
			return 129;
		}
		else if (market == 116 && (type == 1 || type == 2 || type == 6 || type == 5))
		{
			return 139;
		}
		else
		{
			// Any market/type pair not listed falls to the largest weight, 149.
			return 149;
		}
	}
}
