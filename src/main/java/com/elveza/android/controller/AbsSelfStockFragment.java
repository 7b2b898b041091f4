/*
 * Base for stock fragments that need a local stock database and a code-to-name lookup. The
 * database is opened in onResume and closed in onPause, and isDataBaseAvailable tracks whether
 * lookups may use it between the two. getStockNameByCode checks the app's in-memory search list
 * first, then the database, and finally derives a name from the code itself. Subclasses must
 * implement sendRequest and may override the empty refresh, thread and HTTP hooks.
 */
package com.elveza.android.controller;

import android.database.sqlite.SQLiteDatabase;

import com.elveza.android.berlin.MyApp;
import com.elveza.android.listener.OnTitleBarRefreshListener;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.stockquery.DatabaseHelper;
import com.elveza.android.stockquery.DatabaseManager;
import com.elveza.android.stockquery.SearchResult;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.ui.fragment.HttpListenerFragment;
import com.elveza.android.util.LogManager.Logger;
import com.elveza.android.util.LogManager.LoggerFactory;
import com.elveza.android.util.LogManager.Logger2;
import com.elveza.android.util.StringUtils;

import java.util.List;
import java.util.Vector;

public abstract class AbsSelfStockFragment extends HttpListenerFragment {

	private final String TAG = this.getClass().getSimpleName();

	private Logger2 log4j = LoggerFactory.getLogger(TAG);

	private TitleBar titlebar;

	private SQLiteDatabase database;

	/**
	 * True only between a successful open and the next onPause; getStockNameByCode skips the
	 * database when it is false.
	 */
	private boolean isDataBaseAvailable = false;

	/**
	 * Protected so subclasses can check it; it is set here only through setActive.
	 */
	protected boolean isActive = true;

	@Override
	public void onResume() {
		// The database is reopened on each resume because onPause closes it.
		initDataBase();
		super.onResume();
	}

	@Override
	public void onPause() {
		if (database != null) {
			database.close();
		}
		// Cleared even when database was null, so no lookup uses a closed handle after pausing.
		isDataBaseAvailable = false;
		super.onPause();
	}

	/**
	 * get name of the code
	 * 
	 * @param code
	 *            stock code
	 * @return Search result
	 */
	public String getStockNameByCode(String code) {
		String stockname = null;
		// Null or blank codes give an empty name without any lookup.
		if (code == null || code.trim().equals("")) {
			stockname = "";
		} else {

			// Entries hold the code at index 0 and the name at index 1; the first matching code
			// wins, and an empty or "--" name counts as not found.
			Vector<String[]> searchStocks = MyApp.getInstance().getSearchStocks();
			try {
				for (String temps[] : searchStocks) {
					if (temps[0].equals(code)) {
						Logger.debug(TAG, "search result:" + temps[1]);
						if (StringUtils.isEmpty(temps[1])
								|| temps[1].equals("--")) {
							stockname = "";
						} else {
							stockname = temps[1].trim();
						}
						break;
					}
				}
			} catch (Exception e) {
				log4j.error(e, e);
				return "";
			}
			// Names starting with 'N' are treated like missing ones and looked up again when the
			// database is open. Example: code "sh600000" with no database row becomes "600000" by
			// dropping its first two characters.
			if (StringUtils.isEmpty(stockname)
					|| stockname.startsWith("N")) {
				Logger.debug(TAG, "result 1 is null and stockname is null");
				Logger.debug(TAG, "isDataBaseAvailable is:"
						+ isDataBaseAvailable);
				if (isDataBaseAvailable) {
					List<SearchResult> tmpResult = DatabaseHelper
							.queryByCode(database, code.trim());
					if (tmpResult != null && tmpResult.size() != 0) {
						stockname = tmpResult.get(0).name.trim();
					} else {
						if (code.length() >= 2) {
							stockname = code.substring(2);
						}
						Logger.debug("12", "stockname" + stockname);
					}
				}
			}
			// Null here means nothing matched and the database was unavailable: codes of up to 3
			// characters are returned whole, and longer ones lose their first two characters. An
			// empty or 'N' name from the list is kept as it is when the database is closed.
			if (stockname == null) {
				if (code.length() <= 3) {
					stockname = code;
				} else {
					stockname = code.substring(2);
				}
			}
		}

		return stockname;
	}

	/**
	 * Initialize database
	 */
	public void initDataBase() {
		// Without an attached activity nothing is opened and the availability flag keeps its last
		// value.
		if (this.mActivity != null) {
			DatabaseManager dbManager = DatabaseManager
					.getInstance(this.mActivity);
			// With no download running, openDatabase is tried first and openLocalDatabase is the
			// fallback.
			if (!dbManager.isDownloading()) {
				if (database == null || !database.isOpen()) {
					database = DatabaseHelper.openDatabase(this.mActivity);
				}
				if (database == null || !database.isOpen()) {
					database = DatabaseHelper.openLocalDatabase(this.mActivity);
				}
			} else {
				// During a download, a listener reopens the local database when it finishes and
				// refreshes the flag, while the local database is opened now so lookups can still
				// use it.
				dbManager
						.setDownloadListener(new DatabaseManager.DatabaseDownloadListener() {
							@Override
							public void onDownloadFinish(String filename) {
								if (database == null
										|| !database.isOpen()) {
									database = DatabaseHelper
											.openLocalDatabase(AbsSelfStockFragment.this.mActivity);
								}
								isDataBaseAvailable = database != null && database.isOpen();
							}

							@Override
							public void onDownloadError(String error) {
							}
						});

				if (database == null || !database.isOpen()) {
					database = DatabaseHelper.openLocalDatabase(this.mActivity);
				}
			}
			if (database != null && database.isOpen()) {
				isDataBaseAvailable = true;
			} else {
				isDataBaseAvailable = false;
			}
		}
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	@Override
	public void httpCompleted(HttpResponse3 response) {

	}

	public void startBackgroundThread() {

	}

	public void setOnTitleBarRefreshListener(OnTitleBarRefreshListener listener) {

	}

	public void setRefreshButtonClicked() {
	}

	public abstract void sendRequest(boolean isSocket);

}
