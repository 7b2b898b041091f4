/*
 * Implements the portfolio route target by turning each route call into an activity launch. Most
 * routes open PfShellActivity, passing the fragment class to host under the "fragment_class" extra
 * plus route-specific extras such as ids and titles. The detail routes hand off to PfNavigator
 * instead, and the trade and search routes open their own activities. Every Intent built here
 * carries FLAG_ACTIVITY_NEW_TASK.
 */
package com.elveza.android.porfolio;

import android.content.Intent;

import com.elveza.android.config2.ActivityNames;
import com.elveza.android.lib.router.RouterContext;
import com.elveza.android.porfolio.app.activity.PfShellActivity;
import com.elveza.android.porfolio.app.activity.VPfTradeActivity;
import com.elveza.android.porfolio.app.fragment.PfChartsListFragment;
import com.elveza.android.porfolio.app.fragment.PfHomeFragment;
import com.elveza.android.porfolio.app.fragment.PfRankListFragment;
import com.elveza.android.porfolio.app.fragment.RPfAdjustDetailFragment;
import com.elveza.android.porfolio.app.fragment.RPfHoldDetailFragment;
import com.elveza.android.porfolio.app.fragment.SelfSelectedPfFragment;
import com.elveza.android.porfolio.app.fragment.create.CreatePfFragment;
import com.elveza.android.porfolio.app.fragment.pflist.selfselect.UserCreatePfListFragment;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.router.PortfolioRouteTarget;

public class PortfolioRouter extends PortfolioRouteTarget {
	@Override
	public void openMoniStock(RouterContext context, boolean fromMarket) {
		Intent intent = new Intent(context, PfShellActivity.class);
		intent.putExtra("fragment_class", PfHomeFragment.class);
		// fromMarket is passed on under the "isMoniStock" key.
		intent.putExtra("isMoniStock", fromMarket);
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the router context is not an
		// Activity; the same flag is set on each launch in this class.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void openRank(RouterContext context, String pfType) {
		Intent intent = new Intent(context, PfShellActivity.class);
		intent.putExtra("fragment_class", PfRankListFragment.class);
		// The portfolio type is sent as "pf_rank_code"; openCharts uses the same key with a
		// different fragment.
		intent.putExtra("pf_rank_code", pfType);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void openCharts(RouterContext context, String pfType) {
		Intent intent = new Intent(context, PfShellActivity.class);
		intent.putExtra("fragment_class", PfChartsListFragment.class);
		intent.putExtra("pf_rank_code", pfType);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void openCreatePfDetail(RouterContext context, int uType, int subType) {
		PfNavigator.openCreateByType(context, uType, subType);
	}

	@Override
	public void openDetail(RouterContext context, String pfType, int value) {
		// PfNavigator takes the value before the type code, the reverse of this method's parameter
		// order.
		PfNavigator.openDetailByTypeCode(context, value, pfType);
	}

	@Override
	public void openDetailNew(RouterContext context, String pfType, int value, int value1, String value2) {
		// All three extra values are forwarded in the same order, unchanged.
		PfNavigator.openPfByType(context, pfType, value, value1, value2);
	}

	@Override
	public void openDetailWithScroller(RouterContext context, String pfType, int value, boolean fromCache) {
		PfNavigator.openDetailByType(context, pfType, value, fromCache);
	}

	@Override
	public void openUserCreatePfList(RouterContext context, String userId) {
		Intent intent = new Intent(context, PfShellActivity.class);
		intent.putExtra("fragment_class", UserCreatePfListFragment.class);
		intent.putExtra("uid", userId);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void openCreatePf(RouterContext context) {
		Intent intent = new Intent(context, PfShellActivity.class);
		intent.putExtra("fragment_class", CreatePfFragment.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void openVirtualTrade(RouterContext context, String zh,String pfCode, String code,byte transationType,byte orderType) {
		// zh becomes the "pf_name" extra and pfCode the "zjzh" extra. The two type values are
		// stored as byte extras, so whoever reads them must fetch them as bytes.
		Intent intent = new Intent(context, VPfTradeActivity.class);
		intent.putExtra("pf_name", zh);
		intent.putExtra("zjzh", pfCode);
		intent.putExtra("stock_with_market", code);
		intent.putExtra("trade_operate_index",transationType);
		intent.putExtra("trade_operate_sub_index",orderType);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void openSelfStockSearch(RouterContext context) {
		Intent intent = new Intent();
		// The search activity is addressed by the class-name string from ActivityNames, so it is
		// not referenced as a class here.
		intent.setClassName(context, ActivityNames.getSearchActivityName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void openSelfZuheStock(RouterContext context, String uid) {
		Intent intent = new Intent(context, PfShellActivity.class);
		intent.putExtra("fragment_class", SelfSelectedPfFragment.class);
		intent.putExtra("uid", uid);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Besides the uid, this route sets a fixed title and the "is_to_self_pf" flag, which the
		// other shell routes here do not set.
		intent.putExtra("title_name", "自选组合");
		intent.putExtra("is_to_self_pf", true);
		context.startActivity(intent);
	}

	@Override
	public void openRPfAllAdjust(RouterContext context, String zuheName, String pfId) {
		// zuheName is stored under "uid" and pfId under "zjzh", the same pairing openRPfHoldDetail
		// uses. The Intent is built by chaining, since each setter returns it.
		context.startActivity(new Intent()
				.setClass(context, PfShellActivity.class)
				.putExtra("title_name", "全部调仓")
				.putExtra("fragment_class", RPfAdjustDetailFragment.class)
				.putExtra("uid", zuheName).putExtra("zjzh", pfId)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	public void openRPfHoldDetail(RouterContext context, String zuheName, String pfId) {
		// Uses the same extras as openRPfAllAdjust, apart from the title and the hosted fragment.
		context.startActivity(new Intent()
				.setClass(context, PfShellActivity.class)
				.putExtra("title_name", "持仓明细")
				.putExtra("zjzh", pfId)
				.putExtra("uid", zuheName)
				.putExtra("fragment_class", RPfHoldDetailFragment.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
