/*
 * Builds the HTTP requests for syncing a user's stock watch list with one remote endpoint:
 * fetching the list, fetching group names, and adding, deleting, slotting, sorting, moving,
 * pinning and unpinning stocks. Every operation has a one-argument overload that passes false for
 * the flag, and a two-argument form that fills a URL template through UrlBuilder.build. Each
 * result is a NetworkRequest with UTF-8 charset and a request id from 1001 to 1010, one per
 * operation. Values are read from shared static state (MyApp.userId, SyncStockConst.mGID) at call
 * time, so these must be set before a request is built.
 */
package com.elveza.android.network.req;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.bean.stocksync.SyncStockConst;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.network.http.NetworkRequest;
import com.elveza.android.util.AppContext;

public class SyncRequest {

	/**
	 * 查询用户数据
	 */
	public static NetworkRequest getStockList() {
		return getStockList(false);
	}

	/**
	 * Sends only the user id; the flag b is passed unchanged to UrlBuilder.build and is not
	 * otherwise used here.
	 */
	public static NetworkRequest getStockList(boolean b) {
		String url = "mystockapi.example/mystocks_mobile.php?u=PARAMS1&f=gg";
		// The array gives values in the same order as the PARAMS1, PARAMS2… placeholders in the
		// template.
		url = UrlBuilder.build(url, new String[]{MyApp.userId}, b);
		NetworkRequest r = new NetworkRequest(url);
		r.charset = "UTF-8";
		// Each builder in this class sets a different id, 1001 through 1010, so the operations can
		// be told apart by id.
		r.requestId = 1001;
		return r;
	}

	/**
	 * 查询分组名称
	 */
	public static NetworkRequest getGroupNames() {
		return getGroupNames(false);
	}

	public static NetworkRequest getGroupNames(boolean b) {
		String url = "mystockapi.example/mystocks_mobile.php?u=PARAMS1&f=gs_n&g=PARAMS2";
		// The group id is read from the static SyncStockConst.mGID at the moment of the call, not
		// captured earlier.
		url = UrlBuilder.build(url, new String[]{MyApp.userId, SyncStockConst.mGID}, b);
		NetworkRequest r = new NetworkRequest(url);
		r.charset = "UTF-8";
		r.requestId = 1002;
		return r;
	}

	/**
	 *  正向增量模式
	 * @param s 股票列表
	 */
	public static NetworkRequest addStocks(String s) {
		return addStocks(s, false);
	}
	public static NetworkRequest addStocks(String s,boolean b) {
		// The "slefstock_auto_receive" preference defaults to true when it has never been stored.
		SharedPreferences preferences = AppContext.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
		boolean slefstock_auto_receive = preferences.getBoolean("slefstock_auto_receive", true);
		String url = "mystockapi.example/mystocks_mobile.php?u=PARAMS1&f=as_new&g=PARAMS2&sc=PARAMS3&ar=PARAMS4";
		// The boolean is turned into the text "true" or "false" by string concatenation and sent
		// as the fourth value, ar.
		url = UrlBuilder.build(url, new String[]{MyApp.userId, SyncStockConst.mGID, s ,slefstock_auto_receive + ""}, b);
		NetworkRequest r = new NetworkRequest(url);
		r.charset = "UTF-8";
		r.requestId = 1003;
		return r;
	}

	/**
	 *  增量删除
	 */
	public static NetworkRequest deleteStocks(String s) {
		return deleteStocks(s, false);
	}

	public static NetworkRequest deleteStocks(String s, boolean b) {
		// The stock string s is sent under the sc key, as in addStocks, moveStocks and the pin
		// requests.
		String url = "mystockapi.example/mystocks_mobile.php?u=PARAMS1&f=ds&g=PARAMS2&sc=PARAMS3";
		url = UrlBuilder.build(url, new String[]{MyApp.userId, SyncStockConst.mGID, s}, b);
		NetworkRequest r = new NetworkRequest(url);
		r.charset = "UTF-8";
		r.requestId = 1004;
		return r;
	}

	/**
	 * 空位添加股票
	 */
	public static NetworkRequest addStockSlot(String s) {
		return addStockSlot(s, false);
	}

	public static NetworkRequest addStockSlot(String s, boolean b) {
		// Unlike the sc-based requests, the slot, sort and slot-delete requests send s under the
		// scs key.
		String url = "mystockapi.example/mystocks_mobile.php?u=PARAMS1&f=aslot&g=PARAMS2&scs=PARAMS3";
		url = UrlBuilder.build(url, new String[]{MyApp.userId, SyncStockConst.mGID, s}, b);
		NetworkRequest r = new NetworkRequest(url);
		r.charset = "UTF-8";
		r.requestId = 1005;
		return r;
	}

	/**
	 * 逆向增量删除
	 */
	public static NetworkRequest deleteStockSlot(String s) {
		return deleteStockSlot(s, false);
	}

	public static NetworkRequest deleteStockSlot(String s, boolean b) {
		String url = "mystockapi.example/mystocks_mobile.php?u=PARAMS1&f=dslot&g=PARAMS2&scs=PARAMS3";
		url = UrlBuilder.build(url, new String[]{MyApp.userId, SyncStockConst.mGID, s}, b);
		NetworkRequest r = new NetworkRequest(url);
		r.charset = "UTF-8";
		r.requestId = 1006;
		return r;
	}

	/**
	 * 自选股 排序
	 */
	public static NetworkRequest querySortedStocks(String s) {
		return querySortedStocks(s, false);
	}

	public static NetworkRequest querySortedStocks(String s, boolean b) {
		// Sends s under scs for the sort operation; the f value ss selects it, with request id
		// 1007.
		String url = "mystockapi.example/mystocks_mobile.php?u=PARAMS1&f=ss&g=PARAMS2&scs=PARAMS3";
		url = UrlBuilder.build(url, new String[]{MyApp.userId, SyncStockConst.mGID, s}, b);
		NetworkRequest r = new NetworkRequest(url);
		r.charset = "UTF-8";
		r.requestId = 1007;
		return r;
	}

	/**
	 * 自选股 移动股票
	 */
	public static NetworkRequest moveStocks(String s) {
		return moveStocks(s, false);
	}
	public static NetworkRequest moveStocks(String s ,boolean b) {
		// Move uses f=mst with s under sc and request id 1008.
		String url = "mystockapi.example/mystocks_mobile.php?u=PARAMS1&f=mst&g=PARAMS2&sc=PARAMS3";
		url = UrlBuilder.build(url, new String[]{MyApp.userId, SyncStockConst.mGID,s}, b);
		NetworkRequest r = new NetworkRequest(url);
		r.charset = "UTF-8";
		r.requestId = 1008;
		return r;
	}

	/**
	 * 自选股 置顶股票
	 */
	public static NetworkRequest addTopStocks(String s) {
		return addTopStocks(s, false);
	}
	public static NetworkRequest addTopStocks(String s,boolean b) {
		// Pinning (f=at, id 1009) and unpinning (f=dt, id 1010) differ only in those two values.
		String url = "mystockapi.example/mystocks_mobile.php?u=PARAMS1&f=at&g=PARAMS2&sc=PARAMS3";
		url = UrlBuilder.build(url, new String[]{MyApp.userId, SyncStockConst.mGID, s}, b);
		NetworkRequest r = new NetworkRequest(url);
		r.charset = "UTF-8";
		r.requestId = 1009;
		return r;
	}

	/**
	 * 自选股 取消置顶股票
	 */
	public static NetworkRequest deleteTopStocks(String s) {
		return deleteTopStocks(s, false);
	}

	public static NetworkRequest deleteTopStocks(String s, boolean b) {
		String url = "mystockapi.example/mystocks_mobile.php?u=PARAMS1&f=dt&g=PARAMS2&sc=PARAMS3";
		url = UrlBuilder.build(url, new String[]{MyApp.userId, SyncStockConst.mGID, s}, b);
		NetworkRequest r = new NetworkRequest(url);
		r.charset = "UTF-8";
		r.requestId = 1010;
		return r;
	}

}
