/*
 * Shows news for the user's self-selected stocks in a paged list. loadPage adjusts pageNum and
 * isLoadingMore, and requestNews collects the eligible stocks and sends a paged request. completed
 * or exception forwards the outcome as a message to dataHandler or errorHandler, which update
 * landMineInfos, newsMaps and the list. onResume compares the current stock codes with those last
 * requested and refreshes when they differ. A click packs every loaded row into parallel string
 * arrays and opens the content activity at the clicked index.
 */
package com.elveza.android.info.fragment;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.elveza.android.berlin.MyApp;
import com.elveza.android.berlin.Stock;
import com.elveza.android.info.activity.InfoNewContentActivity;
import com.elveza.android.info.adapter.SelfNewsAdapter;
import com.elveza.android.network.bean.LandMineInfo;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetTask;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.http.NewsListResponse;
import com.elveza.android.network.http.PagedRequest;
import com.elveza.android.network.req.LandMineReq;
import com.elveza.android.network.resp.LandMineResp;
import com.elveza.android.stockquery.DatabaseHelper;
import com.elveza.android.stockquery.SearchResult;
import com.elveza.android.ui.pullablelist.OnRefreshListener;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.LoggerFactory;
import com.eastmoneyguba.android.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class TabSelfNewsFragment extends TabBaseFragment<SelfNewsAdapter> {
	/**
	 * Concatenated codes of the stocks in the last request; requestNews resets it to "" and
	 * rebuilds it, and onResume compares it with buildStockCodes.
	 */
	private String stockCodes;
	/**
	 * Stock info arrays sent with the request; they are cleared and refilled by each requestNews.
	 */
	private Vector<String[]> stockInfos = new Vector<String[]>();
	private Logger2 logger = LoggerFactory.getLogger(getClass().getSimpleName());
	/**
	 * 1-based page number; the request sends pageNum - 1.
	 */
	protected int pageNum = 1;
	/**
	 * Page number saved when a refresh starts, restored by errorHandler if that refresh fails.
	 */
	private int pageNumBeforeRefresh = 1;
	/**
	 * Every item loaded so far; a first page clears it, a later page appends to it, and
	 * fillNewsMaps rebuilds newsMaps from it.
	 */
	List<LandMineInfo> landMineInfos = new ArrayList<LandMineInfo>();

	/**
	 * Row maps shared with the adapter; the click handler reads their keys by name.
	 */
	ArrayList<Map<String, Object>> newsMaps = new ArrayList<Map<String, Object>>();

	/**
	 * resolveStockName queries this database only while dbAvailable is true; onDestroy closes it
	 * if set.
	 */
	private SQLiteDatabase stockDb;
	private boolean dbAvailable;
	/**
	 * msgError means no self-selected stocks when sent to dataHandler, and a failed request when
	 * sent to errorHandler.
	 */
	private final int msgError = 0;
	private final int msgEmpty = 1;
	private final int msgLoaded = 2;
	private final int msgNoMore = 3;

	private Handler errorHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			emptyTextView.setVisibility(View.GONE);
			listView.stopRefresh();
			if (refreshIndicator != null)
				refreshIndicator.setRefreshing(false);
			// A failed get-more steps pageNum back, so the next get-more asks for the same page
			// again.
			if (isLoadingMore) {
				listView.stopGetMore();
				pageNum--;
			} else {
				listView.stopRefresh();
				// The accumulated items are kept, so paging goes on after them.
				pageNum = pageNumBeforeRefresh;
				if (newsMaps == null || newsMaps.size() == 0) {
					showTip(TabBaseFragment.TipState.Failure);
				} else {
					if (context != null)
						Toast.makeText(context, "刷新失败，请确保您的网络正常", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	Handler dataHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The default empty text is set on every message; msgEmpty overrides it below.
			emptyTextView.setText("尚未添加自选股");
			listView.stopRefresh();
			if (refreshIndicator != null)
				refreshIndicator.setRefreshing(false);
			switch (msg.what) {
				case msgError: // 无自选股
					newsMaps.clear();
					((SelfNewsAdapter) adapter).setData(newsMaps);
					listView.setGetMoreEnabled(false);
					emptyTextView.setVisibility(View.VISIBLE);
					break;
				case msgEmpty: // 请求成功，数据为空
					newsMaps.clear();
					((SelfNewsAdapter) adapter).setData(newsMaps);
					listView.setGetMoreEnabled(false);
					emptyTextView.setText("您的自选股尚无消息");
					emptyTextView.setVisibility(View.VISIBLE);
					break;
				case msgLoaded: // 请求成功,有数据
					if (!isLoadingMore) {
						// A refresh drops earlier items and a get-more appends; fillNewsMaps then
						// rebuilds every row, so three pages of 20 re-create 60 maps.
						landMineInfos.clear();
					}
					landMineInfos.addAll((List<LandMineInfo>) msg.obj);
					fillNewsMaps(landMineInfos, 0);
					((SelfNewsAdapter) adapter).setData(newsMaps);

					if (!isLoadingMore) {
						listView.setSelection(0);
					}
					// Get-more stays on after any non-empty page; paging only stops when a later
					// page comes back empty (msgNoMore).
					listView.setGetMoreEnabled(true);

					emptyTextView.setVisibility(View.GONE);
					break;
				case msgNoMore: // 请求后台成功,数据为空
					listView.setGetMoreEnabled(false);
					emptyTextView.setVisibility(View.GONE);
					break;

				default:
					break;
			}

			showTip(TabBaseFragment.TipState.Hide);
		}
	};


	@Override
	protected void loadFromCache() {

	}

	@Override
	public void onResume() {
		super.onResume();
		String codesTemp = buildStockCodes();

		// Refreshes when the codes changed or nothing was requested yet (stockCodes null);
		// otherwise it only redraws existing rows after updating read state.
		if (!(stockCodes != null && stockCodes.equals(codesTemp))) {
			// 新添自选股,刷新
			listView.startRefresh();
		 } else if (adapter != null && newsMaps.size() > 0) {
			 updateReadState();
			 adapter.notifyDataSetChanged();
		 }
	}

	@Override
	protected void initAdapter() {
		adapter = new SelfNewsAdapter(getActivity(), newsMaps) {
			@Override
			public boolean accept(String type) {
				return acceptType(type);
			}
		};
	}

	@Override
	protected void bindListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				// Positions include header rows; with one header, position 1 maps to newsMaps
				// index 0.
				int index = position - listView.getHeaderViewsCount();
				if (index < newsMaps.size() && index > -1) {
					MyApp.getInstance().setNewsSource(2);
					onNewsClicked();
					Intent intent = new Intent(getActivity(), InfoNewContentActivity.class);
					Bundle bundle = new Bundle();
					// Every array is parallel to newsMaps, so the content activity can move
					// through all loaded items starting at "position".
					String[] articleArr = new String[newsMaps.size()];
					String[] infoTitleOrgArr = new String[newsMaps.size()];
					String[] infoShowTimeArr = new String[newsMaps.size()];
					String[] titleNameArr = new String[newsMaps.size()];
					String[] infoSourceArr = new String[newsMaps.size()];
					String[] infoTypeArr = new String[newsMaps.size()];
					String[] attachmentArr = new String[newsMaps.size()];
					String[] attachTypeArr = new String[newsMaps.size()];
					String[] codeNameArr = new String[newsMaps.size()];
					String[] stockArr = new String[newsMaps.size()];
					for (int i = 0; i < newsMaps.size(); i++) {
						// Only attachment and attachType get defaults ("" and "999") when missing;
						// the other keys are read with toString directly.
						codeNameArr[i] = newsMaps.get(i).get("codeName").toString();
						articleArr[i] = newsMaps.get(i).get("infoCode").toString();
						infoShowTimeArr[i] = newsMaps.get(i).get("infoShowTime").toString();
						infoTitleOrgArr[i] = newsMaps.get(i).get("infoTitleOrg").toString();
						String stockName = newsMaps.get(i).get("stockName").toString();
						infoSourceArr[i] = newsMaps.get(i).get("infoSource").toString();
						titleNameArr[i] = stockName;
						stockArr[i] = stockName;
						infoTypeArr[i] = newsMaps.get(i).get("infoType").toString();
                        attachmentArr[i] = newsMaps.get(i).get("attachment") == null ? "" : newsMaps.get(i).get("attachment").toString();
						attachTypeArr[i] = newsMaps.get(i).get("attachType") == null ? "999" : newsMaps.get(i).get("attachType").toString();
					}
					bundle.putStringArray("codeName", codeNameArr);
					bundle.putStringArray("articleArr", articleArr);
					bundle.putStringArray("infoShowTimeArr", infoShowTimeArr);
					bundle.putStringArray("infoTitleOrgArr", infoTitleOrgArr);
					bundle.putStringArray("titleNameArr", titleNameArr);
					bundle.putStringArray("infoSourceArr", infoSourceArr);
					bundle.putStringArray("infoType", infoTypeArr);
                    bundle.putStringArray("attachment", attachmentArr);
					bundle.putStringArray("attachType", attachTypeArr);
					bundle.putInt("position", index);
					// The clicked row's infoType is parsed back from the string stored by
					// fillNewsMaps.
					bundle.putInt("state", Integer.parseInt(newsMaps.get(index).get("infoType").toString()));
					bundle.putStringArray("stockNameArr", stockArr);
					bundle.putBoolean("isWhite", true);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		listView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				TabSelfNewsFragment.this.onRefresh();
			}

			@Override
			public void onGetMore() {
				// loadPage(false) sets isLoadingMore and advances pageNum before the request.
				loadPage(false);
			}
		});

	}

	/**
	 * Builds the code string with the same filters requestNews uses for stockCodes, so onResume
	 * can detect a change. Codes without land-line info or starting with BI or BK
	 * (case-insensitive) are skipped; for example, codes AB1 and BK2 give "AB1".
	 */
	private String buildStockCodes() {
		MyApp app = MyApp.getInstance();
		String[] stock = null;
		StringBuilder buffer = new StringBuilder();
		String stockCode = "";
		// 遍历自选股
		int firstLinePosition = app.getSelfStockCount();
		for (int i = 0; i < firstLinePosition; i++) {
			stockCode = ((String[]) app.getSelfStockList().get(i))[0];
			if (!Stock.checkHasLandLineInfo(stockCode)) {
				continue;
			}

			stock = app.getSelfStockInfo(i);
			if (stock != null && stock.length > 1) {
				// BIBK开头的代码去掉BK
				if (stock[0].startsWith("BIBK")) {
					// replace removes every BK, so BIBK12 becomes BI12; the returned string uses
					// stockCode, not stock[0].
					stock[0] = stock[0].replace("BK", "");
				}
			}
			// substring(0, 2) needs a code of at least two characters.
			if (!stockCode.substring(0, 2).equalsIgnoreCase("BI") && !stockCode.substring(0, 2).equalsIgnoreCase("BK"))
				buffer.append(stockCode);
		}
		return buffer.toString();
	}

	@Override
	public void exception(Exception e, NetworkError error) {
		// The code is not read by errorHandler.
		errorHandler.sendEmptyMessage(msgError);
	}

    private void requestNews() {
        stockCodes = "";
        // With no self-selected stocks, dataHandler shows the no-stocks state and no request is
        // sent.
        if (MyApp.getInstance().getSelfStockCount() == 0) {
            dataHandler.sendEmptyMessage(msgError);
        } else {
            if (stockInfos.size() != 0)
                stockInfos.clear();
            MyApp app = MyApp.getInstance();
            String[] stock = null;
            String stockCode = "";
            // 遍历自选股
            int firstLinePosition = app.getSelfStockCount();
            for (int i = 0; i < firstLinePosition; i++) {
                stockCode = ((String[]) app.getSelfStockList().get(i))[0];
                if (!Stock.checkHasLandLineInfo(stockCode)) {
                    continue;
                }

                stock = app.getSelfStockInfo(i);
                if (stock != null && stock.length > 1) {
                    // BIBK开头的代码去掉BK
                    if (stock[0].startsWith("BIBK")) {
                        stock[0] = stock[0].replace("BK", "");
                    }
                }
                if (!stockCode.substring(0, 2).equalsIgnoreCase("BI") && !stockCode.substring(0, 2).equalsIgnoreCase("BK")) {
                    stockInfos.add(stock);
                    stockCodes += stockCode;
                }
            }

            // Without a network, errorHandler receives msgError, which restores or steps back
            // pageNum.
            if (NetworkUtil.isAvailable(context, false)) {
                // The request page index is zero-based: pageNum 1 sends 0.
                NetTask task = LandMineReq.build(0, stockInfos, pageNum - 1);
                sendRequest(new PagedRequest(task, 51));
            } else {
                errorHandler.sendEmptyMessage(msgError);
            }
        }
    }


	@Override
	public void onRefresh() {
		loadPage(true);
	}

	@Override
	protected void loadPage(Boolean isFirst) {
		if (isFirst) {
			// A refresh resets the page; the accumulated items are dropped once the first page arrives.
			pageNumBeforeRefresh = pageNum;
			pageNum = 1;
			isLoadingMore = false;
		} else {
			isLoadingMore = true;
			pageNum = pageNum + 1;
		}
		requestNews();
	}

	
	@Override
	public synchronized void completed(HttpResponse3 response) {
		// Only a NewsListResponse is parsed; any other response is reported to errorHandler as a
		// failure.
		if (response != null && response instanceof NewsListResponse) {
			List<LandMineInfo> list = LandMineResp.parse(response);
			if (!isLoadingMore) {
				// On a refresh an empty result shows the empty state; on a get-more it only turns
				// paging off and keeps the list.
				if (list != null && list.size() != 0) {// 填满数据
					Message msg = new Message();
					msg.what = msgLoaded;
					msg.obj = list;
					dataHandler.sendMessage(msg);
				} else {
					dataHandler.sendEmptyMessage(msgEmpty);// 填满数据，无记录
				}
			} else {
				if (list != null && list.size() != 0) {
					Message msg = new Message();
					msg.what = msgLoaded;
					msg.obj = list;
					dataHandler.sendMessage(msg);
				} else {
					dataHandler.sendEmptyMessage(msgNoMore);// 无更多记录
				}
			}
		} else {
			errorHandler.sendEmptyMessage(msgError);// 请求异常
		}
	}

    /**
     * Turns each item into a row map and prefixes titles of info types 2 and 16 with a tag and the
     * resolved stock name, e.g. type 2, name X, title T gives "[公告]X:  T". newsMaps is then
     * refilled in place, so the adapter keeps the same list reference.
     */
    private void fillNewsMaps(List<LandMineInfo> list, int action) {
        if (list != null) {
            ArrayList<Map<String, Object>> newsMapsTemp = new ArrayList<Map<String, Object>>();
            for (LandMineInfo item : list) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("infoCode", item.getRecordId());
                String artTitle = "";
                artTitle = item.getTitle();
                String titleString = resolveStockName(item.getMyStockString());
                String url = item.getUrl();
                map.put("infoUrl", url);
                if (item.getInfoType() == 2) { // 公告
                    artTitle = "[公告]" + titleString.trim() + ":  " + artTitle;
                } else if (item.getInfoType() == 16) {// 研报
                    artTitle = "[研报]" + titleString.trim() + ":  " + artTitle;
                } else if (item.getInfoType() == 256) {

                }

                if (artTitle.length() > 18) {
                }
                map.put("infoTitle", artTitle);
                map.put("infoTitleOrg", item.getTitle());
                map.put("infoAuthor", "author");
                map.put("infoSource", item.getSource());
                map.put("infoShowTime", item.getPubTime());
                map.put("codeName", item.getMyStockString());
                map.put("stockName", titleString);
                map.put("attachment", item.getAttachment());
                map.put("attachType", item.getAttachType());
                map.put("infoType", String.valueOf(item.getInfoType()));
                newsMapsTemp.add(map);

            }
            newsMaps.clear();
            newsMaps.addAll(newsMapsTemp);
		}

	}

	/**
	 * Resolves a display name for a code: first from a cloned self-stock list, where an empty name
	 * or "--" counts as none, then from the database when available. If neither gives a name, the
	 * code minus its first two characters is used when it is longer than three; a null or blank id
	 * yields "".
	 */
	private String resolveStockName(String id) {
		// 重置股票名称
		String stockname = null;
		if (id!=null&&!id.trim().equals("")) {
			MyApp app = MyApp.getInstance();
			@SuppressWarnings("unchecked")
			Vector<String[]> temp = (Vector<String[]>) app.getSelfStockList().clone();
			String[] stockInfo = null;
			// 遍历自选股
			for (Iterator<String[]> it = temp.iterator(); it.hasNext();) {
				stockInfo = (String[]) it.next();
				if (stockInfo[0].equals(id)) {
					Logger.debug("SelfStockNewsFragment", "search result:" + stockInfo[1]);
					if (!StringUtils.isEmpty(stockInfo[1]) && !stockInfo[1].equals("--")) {
						stockname = stockInfo[1].trim();
					} else {
						stockname = "";
					}
					break;
				}
			}
			// 搜索股票名称
			if (StringUtils.isEmpty(stockname)) {
				Logger.debug("SelfStockNewsFragment", "result 1 is null and stockname is null");
				Logger.debug("SelfStockNewsFragment", "isDataBaseAvailable is:" + dbAvailable);
				if (dbAvailable) {
					List<SearchResult> list = DatabaseHelper.searchByCode(stockDb, id.trim());
					if (list != null && list.size() != 0) {
						stockname = list.get(0).stockName.trim();
					} else {
						// With no database match, the name becomes the code minus its first two
						// characters.
						stockname = id.substring(2);
						Logger.debug("12", "stockname" + stockname);
					}
				}
			}
			// Example: id AB123 with no name found gives "123", while id AB1 stays "AB1" because
			// it is not longer than three.
			if (StringUtils.isEmpty(stockname)) {
				if (id.length() > 3)
					id = id.substring(2);
			} else {
				id = stockname;
			}
			return id;
		}
		return "";
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (stockDb != null)
            stockDb.close();
    }
}
