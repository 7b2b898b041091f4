/*
 * Shows one user's activity page as a single scrolling list: a recent position change, a watchlist
 * with live quotes, Q&A entries, articles and hot posts, each under its own header. The request
 * model is built in onAttach. The first visible load starts the pull-to-refresh, and the model's
 * callback then stores the parsed GDynamicData. getStockInfo checks each watchlist stock against
 * the local stock database and starts quote jobs, and mergeList flattens the sections into mList.
 * Quote responses update the same stock objects that mList holds, so only their rows are redrawn.
 * The adapter's context map carries the shared values: context, fragment, user id, tag colors and
 * the filtered stock list.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.account.AccountManager;
import com.elveza.android.adapter.LoadMoreWrapperAdapter;
import com.elveza.android.data.DataKey;
import com.elveza.android.display.model.ModelManager;
import com.elveza.android.display.model.callback.ListCallback;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.UserHomeDynamicHomeAdapter;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.bean.DynamicSelfStockTitle;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.bean.DynamicTitle;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.bean.DynamicTitleMore;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.bean.GDynamic;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.bean.GDynamicData;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.bean.HQData;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.module.DynamicListReqModel;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.util.ReqHQUtil;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.qa.ui.QALinearLayoutItemDecoration;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.gubalib.R;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.RefreshHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.bean.DynamicCFH;
import com.elveza.service.guba.bean.DynamicRecentPosition;
import com.elveza.service.guba.bean.DynamicSelfStock;
import com.elveza.service.guba.bean.qa.HotList;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.MarketCodeUtil;
import com.elveza.stock.util.StockCodeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * description: 我 --> 动态
 */
public class UserHomeDynamicFragment extends ParentFragment implements RefreshChild {

    /**
     * Keys for the tag colors in the adapter's context map; setColor writes the values under them.
     */
    public static final DataKey<Integer> $TAGBGCOLOR = DataKey.of("$TAGBGCOLOR");
    public static final DataKey<Integer> $TAGBGCOLORCLOSED = DataKey.of("$TAGBGCOLORCLOSED");
    public static final DataKey<Integer> $TAGTEXTCOLORCLOSED = DataKey.of("$TAGTEXTCOLORCLOSED");

    /**
     * These start from the skin that is active when the fragment is built; setColor reads them
     * again so that a new theme replaces them.
     */
    public int tagBgColor = SkinManager.getResources().getColor(R.color.em_skin_color_3_3);
    public int tagBgColorClosed = SkinManager.getResources().getColor(R.color.em_skin_color_10);
    public int tagTextColorClosed = SkinManager.getResources().getColor(R.color.em_skin_color_17);

    /**
     * Keys for the other context-map entries read by the item views; $SELFSTOCKLIST is written
     * only by getStockInfo, after stocks without a name have been removed.
     */
    public static final DataKey<Context> $DYNAMICCONTEXT = DataKey.of("$DYNAMICCONTEXT");
    public static final DataKey<Fragment> $USERHOMEDYNAMICFRAGMENT = DataKey.of("$USERHOMEDYNAMICFRAGMENT");
    public static final DataKey<String> $OTHERUSERID = DataKey.of("$OTHERUSERID");
    public static final DataKey<List<DynamicSelfStock>> $SELFSTOCKLIST = DataKey.of("$SELFSTOCKLIST");

    /**
     * The user whose page is shown; it equals mLoginUid when the "uid" argument is missing or
     * empty.
     */
    private String otherUserId;
    private String mLoginUid;
    private View rootView;
    /**
     * Makes lazyLoadData start a refresh only once per instance, even though both
     * onActivityCreated and setUserVisibleHint call it.
     */
    private boolean mHasLoadedOnce;
    private DynamicListReqModel dynamicListReqModel;
    /**
     * Owns dynamicListReqModel and is released in onDetach.
     */
    private ModelManager modelManager;

    /**
     * item之间的分隔线
     */
    QALinearLayoutItemDecoration decoration = new QALinearLayoutItemDecoration(1);

	/**
	 * 下拉刷新
	 */
	private EMPtrLayout emPtrLayout;

	/**
	 * 错误布局
	 */
	private ErrorLayout errorLayout;

	/**
	 * 下面为recyclerview相关
	 */
	private RecyclerView recyclerView;
	private LinearLayoutManager mLayoutManager;
	private UserHomeDynamicHomeAdapter mAdapter;
	/**
	 * Flat list that backs the adapter, holding the section headers and the data objects
	 * themselves; mergeList rebuilds it, and quote updates change its stock objects in place.
	 */
	private List<Object> mList = new ArrayList<>();

	/**
	 * 分页加载
	 */
	private LoadMoreWrapperAdapter mWrapperAdapter;

	/**
	 * Last parsed response; a later response that is not exactly one node, or an error or no-data
	 * result, leaves it unchanged, so mergeList shows the previous content again.
	 */
	private GDynamicData gDynamicData;

	/**
	 * 上层刷新
	 */
	private RefreshParent mUserHomeParent;

	/**
	 * 批量查询实时行情
	 */
	private Job jobLinux;
	private Job jobWindows;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// Read here so that the request model created below already knows the target user before
		// any view exists.
		Bundle arguments = getArguments();
		if (arguments != null) {
			otherUserId = arguments.getString("uid");
		}

		mLoginUid = AccountManager.UserSession.getUID();
		// With no arguments, or with an empty "uid", the page shows the logged-in user's own data.
		if(StringUtil.isEmpty(otherUserId)) {
			otherUserId = mLoginUid;
		}

		modelManager =  new ModelManager();
		// The callback field is set when the object is constructed, so it is already non-null when
		// passed here.
		dynamicListReqModel = new DynamicListReqModel(mLoginUid,otherUserId,false,dynamicIListReqModelCallback);
		modelManager.addModel(dynamicListReqModel);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		modelManager.release();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		 // rootView is kept across calls so that the list, adapter and loaded data survive view
		 // recreation; it is removed from any old parent first, because a view with a parent
		 // cannot be added to another one.
		 if(rootView==null) {
            rootView = inflater.inflate(R.layout.guba_fragment_user_home_dynamic,container,false);
            initView();
         }

         ViewGroup parent = (ViewGroup) rootView.getParent();
		 if (parent != null) {
			 parent.removeView(rootView);
		 }

         return rootView;
	}

	private void initView() {

	    initPtrLayout();

	    initRecyclerView();

    }

	private void initRecyclerView() {
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

		// mActivity comes from ParentFragment. Nested scrolling is turned off, so scroll events
		// are not passed to a nested-scrolling parent.
		mLayoutManager = new LinearLayoutManager(mActivity,LinearLayoutManager.VERTICAL,false);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setNestedScrollingEnabled(false);

		// 分割线
		decoration.setDividerColor(R.color.em_skin_color_10);
		decoration.setDrawFirstDivider(false);
		decoration.setDrawLastDivider(false);
		recyclerView.addItemDecoration(decoration);

		// adapter
		mAdapter = new UserHomeDynamicHomeAdapter();

		//set color
		setColor();

		mAdapter.getContextMap().put($DYNAMICCONTEXT, mActivity);
		mAdapter.getContextMap().put($USERHOMEDYNAMICFRAGMENT, this);
		mAdapter.getContextMap().put($OTHERUSERID, otherUserId);
		mAdapter.getContextMap().put($DYNAMICCONTEXT, mActivity);

		mAdapter.setData(mList);
		recyclerView.setAdapter(mAdapter);

		// The wrapper replaces mAdapter as the RecyclerView's adapter, so mergeList,
		// notifyHQDataChanged and reSkin send their notifications through mWrapperAdapter.
		mWrapperAdapter = new LoadMoreWrapperAdapter(mAdapter);
		mWrapperAdapter.setOnLoadMoreListener(new LoadMoreWrapperAdapter.LoadMoreListener() {
			@Override
			public void onLoadMore() {
				// A request is sent only while the list is empty; once items are shown, reaching
				// the end requests nothing.
				if (mList.size() == 0) {
					dynamicListReqModel.request();
				}
			}
		});
		recyclerView.setAdapter(mWrapperAdapter);
	}

	private void initPtrLayout() {
		errorLayout = (ErrorLayout)rootView.findViewById(R.id.error_layput);

		emPtrLayout = (EMPtrLayout) rootView.findViewById(R.id.emPtrLayout);
		emPtrLayout.setLastUpdateTimeRelateObject(this);
		// Every pull-down sends the whole request again, and the result arrives in
		// dynamicIListReqModelCallback.
		emPtrLayout.setRefreshHandler(
				new RefreshHandler() {
					@Override
					public void onRefreshBegin(PtrFrameLayout frame) {
						dynamicListReqModel.request();
					}
				});
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		lazyLoadData();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			lazyLoadData();
		}
	}

	private void lazyLoadData() {
		// Loads only when the fragment is visible and its view exists. If setUserVisibleHint(true)
		// comes before the view is created, the call from onActivityCreated does the load instead.
		if(!mHasLoadedOnce && getUserVisibleHint() && getView()!=null) {
			mHasLoadedOnce = true;

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Starts the refresh through the handler set in initPtrLayout, and so sends
					// the request.
					emPtrLayout.autoRefresh();
				}
			});
		}
	}


	private ListCallback dynamicIListReqModelCallback = new ListCallback() {
		@Override
		public void onSuccess(boolean isRefresh, boolean hasMore, boolean isLoadFromDao) {
			emPtrLayout.refreshComplete();

			// The response is expected to hold one GDynamic node that wraps every section; any
			// other size keeps the old gDynamicData.
			if (dynamicListReqModel.getDataList() != null && dynamicListReqModel.getDataList().size() == 1) {
				// 它的下面只有一个节点，即整个数据的列表
				GDynamic gDynamic = (GDynamic) dynamicListReqModel.getDataList().get(0);
				if (gDynamic != null) {
					// 动态的数据
					gDynamicData = gDynamic.getgDynamicData();
				}
			}

			// Must come before mergeList: it removes stocks without a display code or a name from
			// the list that mergeList copies, so those stocks never appear.
			getStockInfo();

			mergeList();

			if(mUserHomeParent!=null) {
				// Success and no-data both report true to the parent; onError reports false.
				mUserHomeParent.onRefreshCompleted(UserHomeDynamicFragment.this, true);
			}
		}

		@Override
		public void onNoData(String tips) {
			emPtrLayout.refreshComplete();

			mergeList();

			if(mUserHomeParent!=null) {
				mUserHomeParent.onRefreshCompleted(UserHomeDynamicFragment.this, true);
			}
		}

		@Override
		public void onError(int errorCode, String message, boolean isRefresh) {

			// 停止行情请求
			cancelLinuxRequest();
			cancelWindowsRequest();

			emPtrLayout.refreshComplete();

			mergeList();

			if(mUserHomeParent!=null) {
				mUserHomeParent.onRefreshCompleted(UserHomeDynamicFragment.this, false);
			}

		}
	};

	@Override
	public void onCustomResumed() {
		// Restarts quote requests for the data already loaded; before the first response,
		// gDynamicData is null and nothing happens.
		super.onCustomResumed();
		// 重新请求行情
		getStockInfo();
	}

    @Override
    protected void onCustomPaused() {
        // Quotes stop while the fragment is paused and start again in onCustomResumed.
        super.onCustomPaused();
		// 停止行情请求
		cancelLinuxRequest();
		cancelWindowsRequest();
    }

    @Override
	public void onDestroy() {
		super.onDestroy();

		// 停止行情请求
		cancelLinuxRequest();
		cancelWindowsRequest();
	}

	/**
	 * Does nothing when no job was ever created.
	 */
	public void cancelLinuxRequest() {
		if (jobLinux != null) {
			jobLinux.cancel();
		}
	}

	public void cancelWindowsRequest() {
		if (jobWindows != null) {
			jobWindows.cancel();
		}
	}

	/**
	 * 获取实时行情：本方法需要在动态返回之后再进行
	 * 支持在获取实时行情之前删除没有数据的股票
	 */
	private void getStockInfo() {
		// 1.首先检查是否需要进行：本地查询股票名称；实时行情；
		if (gDynamicData != null) {
			List<DynamicSelfStock> selfStockList = gDynamicData.getSelfStockList();

			List<String> requestLinuxCodes = new ArrayList<>();
			List<String> requestWindowsCodes = new ArrayList<>();

			if (selfStockList != null && selfStockList.size() > 0) {
				// After a removal, i-- makes the next pass read the element that moved into this
				// slot. For example, with [A,B,C] and B unknown, at i=1 B is removed, i becomes 0,
				// and the loop moves on to C at index 1.
				for (int i = 0; i < selfStockList.size(); i++) {
					DynamicSelfStock dynamicSelfStock = selfStockList.get(i);
					// The full code is the key for the name lookup, the display code and the quote
					// request; the response handlers repeat this conversion to look up priceMap.
					String fullCode = MarketCodeUtil.toFullCode(dynamicSelfStock.getSecuCode());

					// 获取股票信息
					String stockName = StockDataBaseHelper.getInstance().queryStockNameByCode(fullCode);

					String display = StockCodeUtil.getDisplayCode(fullCode);
					if (StringUtil.isEmpty(display) || StringUtil.isEmpty(stockName)) {
						// 显示的代码为空，或者股票的名字为空，直接删除
						selfStockList.remove(i);
						i--;
						continue;
					}

					dynamicSelfStock.setStockCode(display);
					dynamicSelfStock.setStockName(stockName);
					selfStockList.set(i, dynamicSelfStock);

					// 需要请求实时行情
					if(StockCodeUtil.isWindowsHqCode(fullCode)) {
						requestWindowsCodes.add(fullCode);
					} else {
						requestLinuxCodes.add(fullCode);
					}
				}

				// The published list is the same filtered instance that gDynamicData holds.
				mAdapter.getContextMap().put($SELFSTOCKLIST, selfStockList);

				// 取消两个类型的请求
				cancelLinuxRequest();
				cancelWindowsRequest();

				// A job is created only when there are codes of its kind; otherwise the field
				// keeps the job that was just cancelled.
				if (requestLinuxCodes.size() > 0) {
					// 初始化，并且进行请求
					initJobLinux(selfStockList, requestLinuxCodes);
					jobLinux.start();
				}

				if (requestWindowsCodes.size() > 0) {
					// 初始化，并且进行请求
					initJobWindows(selfStockList, requestWindowsCodes);
					jobWindows.start();
				}
			}
		}
	}

	private void initJobWindows(final List<DynamicSelfStock> dynamicSelfStockList, List<String> requestWindowsCodes) {
		final List<DynamicSelfStock> list = new ArrayList<>();
		jobWindows = ReqHQUtil.createWindowsHqRequest(this, requestWindowsCodes, new ReqHQUtil.OnPriceChangeResponseListener() {
			@Override
			public void onResponse(Map<String, HQData> priceMap) {
				// 数据返回处理
				for (int i = 0; i < dynamicSelfStockList.size(); i++) {
					DynamicSelfStock dynamicSelfStock = dynamicSelfStockList.get(i);
					String fullCode = MarketCodeUtil.toFullCode(dynamicSelfStock.getSecuCode());

					if(!StockCodeUtil.isWindowsHqCode(fullCode)) {
						continue;
					}

					HQData hqData = priceMap.get(fullCode);
					if (hqData != null) {
						dynamicSelfStock.setStockCode(hqData.getDisplayStockCode());
						dynamicSelfStock.setStockName(hqData.getStockName());
						dynamicSelfStock.setRong(hqData.isRongFlag());

						// 处理现价
						dynamicSelfStock.setCurrentPrice(hqData.getDisplayCurrentPrice());
						dynamicSelfStock.setCurrentPriceColor(hqData.getCurrentPriceColor());

						list.add(dynamicSelfStock);
					}
				}

				notifyHQDataChanged();
			}
		});
	}

	private void initJobLinux(final List<DynamicSelfStock> dynamicSelfStockList, List<String> requestLinuxCodes) {
		jobLinux = ReqHQUtil.createLinuxHqRequest(this, requestLinuxCodes, new ReqHQUtil.OnPriceChangeResponseListener() {
			@Override
			public void onResponse(Map<String, HQData> priceMap) {
				// 数据返回处理
				for (int i = 0, size = dynamicSelfStockList.size(); i < size; i++) {
					DynamicSelfStock dynamicSelfStock = dynamicSelfStockList.get(i);
					String fullCode = MarketCodeUtil.toFullCode(dynamicSelfStock.getSecuCode());

					if(StockCodeUtil.isWindowsHqCode(fullCode)) {
						continue;
					}

					HQData hqData = priceMap.get(fullCode);
					if (hqData != null) {
						dynamicSelfStock.setStockCode(hqData.getDisplayStockCode());
						dynamicSelfStock.setStockName(hqData.getStockName());
						dynamicSelfStock.setRong(hqData.isRongFlag());

						// 处理现价，停牌的时候，显示昨收
						String currentPrice = hqData.getDisplayCurrentPrice();
						// For a halted stock, yesterday's close is shown instead of the current
						// price.
						if(hqData.isHalt()) {
							currentPrice = hqData.getDisplayYstClosePrice();
						}

						// 类型为250的股票不显示现价
						StockDataBaseHelper.StockRecord queryStock = StockDataBaseHelper.getInstance().queryStockByCode(fullCode);
						// The type check comes last, so a stock of type 250 shows an empty price
						// even while halted.
						boolean isZhiShu = queryStock != null && queryStock.type == 250;
						if (isZhiShu) {
							currentPrice = "";
						}

						dynamicSelfStock.setCurrentPrice(currentPrice);
						dynamicSelfStock.setCurrentPriceColor(hqData.getCurrentPriceColor());
					}
				}

				notifyHQDataChanged();
			}
		});
	}

	private void notifyHQDataChanged() {
		// Posted to the UI thread because adapter notifications must be made there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				List<DynamicSelfStock> dynamicSelfStockList = gDynamicData.getSelfStockList();
				if(dynamicSelfStockList!=null) {
					int size = dynamicSelfStockList.size();
					if(size>0){
						// Relies on the stocks sitting next to each other in mList, which
						// mergeList ensures. For example, with a recent position present, mList
						// starts [title0, position, title1, s0, s1, s2], so start=3 and rows 3 to
						// 5 are refreshed; before any merge, indexOf returns -1 and nothing is
						// refreshed.
						int start = mList.indexOf(dynamicSelfStockList.get(0));
						if (start >= 0) {
							mWrapperAdapter.notifyItemRangeChanged(start, size);
						}
					}
				}
			}
		});
	}

	/**
	 * 合并
	 */
	private void mergeList() {
		// The order is fixed: recent position, watchlist (header, stocks, "more" entry), Q&A,
		// articles, hot posts, then one closing "more" entry when any section was added.
		mList.clear();

		if (gDynamicData != null) {
			// 我的调仓
			DynamicRecentPosition recentPosition = gDynamicData.getRecentPosition();
			if (recentPosition != null) {
				DynamicTitle title0 = new DynamicTitle(0, "最近调仓", "更多");
				mList.add(title0);
				mList.add(recentPosition);
			}

			// 我的自选
			List<DynamicSelfStock> selfStockList = gDynamicData.getSelfStockList();
			if (selfStockList != null && selfStockList.size() > 0) {
				// The labels use the "我" form when the target is the logged-in user and the "他"
				// form for anyone else.
				String text = UserHomeHelper.isMe(otherUserId) ? "我的自选股" : "他的自选股";
				DynamicSelfStockTitle title1 = new DynamicSelfStockTitle(text, "关注天数", "最新");
				mList.add(title1);
				mList.addAll(selfStockList);

				DynamicTitleMore moreAdd = new DynamicTitleMore(1, "更多自选股信息");
				mList.add(moreAdd);
			}

			// 我参与的问答
			List<HotList> qaList = gDynamicData.getQaList();
			if (qaList != null && qaList.size() > 0) {
				String text = UserHomeHelper.isMe(otherUserId) ? "我参与的问答" : "他参与的问答";
				DynamicTitle title2 = new DynamicTitle(3, text, "更多");
				mList.add(title2);
				mList.addAll(qaList);
			}

			// 我的财富号文章
			List<DynamicCFH> cfhList = gDynamicData.getCfhList();
			if (cfhList != null && cfhList.size() > 0) {
				String text = UserHomeHelper.isMe(otherUserId) ? "我的财富号文章" : "他的财富号文章";
				DynamicTitle title2 = new DynamicTitle(4, text, "更多");
				mList.add(title2);
				mList.addAll(cfhList);
			}

			// 我的热帖
			List<GInfoData> hotPostList = gDynamicData.getHotPostList();
			if (hotPostList != null && hotPostList.size() > 0) {
				String text = UserHomeHelper.isMe(otherUserId) ? "我的热帖" : "他的热帖";
				DynamicTitle title2 = new DynamicTitle(2, text, "更多");
				mList.add(title2);
				mList.addAll(hotPostList);
			}

			// The closing entry is added only when at least one section was added, so an empty
			// response still counts as no data.
			if(mList!=null && mList.size()>0) {
				DynamicTitleMore moreAdd = new DynamicTitleMore(2, "查看更多信息");
				mList.add(moreAdd);
			}

			// 没有数据的判断
			if (mList != null && mList.size() != 0) {
				// 有数据则隐藏无数据界面
				hideErrorView();

				mWrapperAdapter.notifyDataSetChanged();
			} else {
				// 无数据则展示无数据界面
				showErrorView();
			}
		} else {
			// 无数据则展示无数据界面
			showErrorView();
		}
	}

    /**
     * Hides the refresh layout, list included, and shows a no-data message; hideErrorView undoes
     * both.
     */
    private void showErrorView() {
		emPtrLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
        errorLayout.showNoData("暂无数据","");
    }

    private void hideErrorView() {
    	emPtrLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
    }

	@Override
	public Fragment getFragment() {
		return this;
	}

	/**
	 * A refresh started by the parent goes straight to the model without the pull-to-refresh
	 * animation; the callback reports completion back through mUserHomeParent.
	 */
	@Override
	public void onRefresh() {
		dynamicListReqModel.request();
	}

	@Override
	public void onSetRefreshParent(RefreshParent parent) {
		mUserHomeParent = parent;
	}

	/**
	 * Called from initRecyclerView and reSkin; the values written to the context map are the ones
	 * the item views read when they bind.
	 */
	public void setColor() {
		tagBgColor = SkinManager.getResources().getColor(R.color.em_skin_color_3_3);
		tagBgColorClosed = SkinManager.getResources().getColor(R.color.em_skin_color_10);
		tagTextColorClosed = SkinManager.getResources().getColor(R.color.em_skin_color_17);

		mAdapter.getContextMap().put($TAGBGCOLOR, tagBgColor);
		mAdapter.getContextMap().put($TAGBGCOLORCLOSED, tagBgColorClosed);
		mAdapter.getContextMap().put($TAGTEXTCOLORCLOSED, tagTextColorClosed);
	}

	@Override
	public void reSkin(SkinTheme skinTheme) {
		// Resets the divider and tag colors, then rebinds every item so the rows already on screen
		// take the new theme.
		super.reSkin(skinTheme);

		decoration.setDividerColor(R.color.em_skin_color_10);

		setColor();

		mWrapperAdapter.notifyDataSetChanged();
	}
}
