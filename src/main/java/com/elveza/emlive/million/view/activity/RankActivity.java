/*
 * Shows two winner leaderboards, weekly and all-time, each supplied by RankPresenter through the
 * RankView callbacks. Each list is cached in its own field along with the caller's own entry, and
 * currentTab (0 at start, 1 for all-time, 2 for weekly) decides which cache is drawn. A drawn list
 * is split so its first three entries fill the RankTopThree header and the rest fill the
 * RecyclerView. showMyRank fills the bottom row and sets myRank and myBalanceText, which the share
 * button passes on. The header must be inflated before the adapter is built, since the adapter
 * takes it as its header view.
 */
package com.elveza.emlive.million.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.util.StatusBarUtil;
import com.elveza.emlive.common.widget.MsgView;
import com.elveza.emlive.million.MillionConfig;
import com.elveza.emlive.million.mvp.presenter.RankPresenter;
import com.elveza.emlive.million.util.AvatarLoader;
import com.elveza.emlive.million.view.activity.adapter.RankAdapter;
import com.elveza.emlive.million.view.contract.RankView;
import com.elveza.emlive.million.view.widget.RankTopThree;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.million.model.MillionWinner;
import com.elveza.live.ui.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elribex.android.util.haitunutil.ImageUrlBuilder;
import com.elribex.android.util.haitunutil.PriceUtil;

import java.util.ArrayList;
import java.util.List;

public class RankActivity extends BaseActivity implements View.OnClickListener, RankView {

  private RecyclerView rvRankList;
  private RankAdapter adapter;
  private int currentTab;
  private RankTopThree topThreeView;
  private View headView;
  private TextView weakRankTab;
  private TextView allRankTab;
  private SimpleDraweeView myAvatarView;
  private TextView myRankText;
  private TextView myNameText;
  private MsgView myMoneyView;
  private RankPresenter presenter;

  /**
   * Read from the launching intent and passed unchanged to the share screen.
   */
  private String inviteCode; // 邀请码
  private List<MillionWinner> weakRankList = new ArrayList<>();
  private MillionWinner weakRankMe;
  private List<MillionWinner> allRankList = new ArrayList<>();
  private MillionWinner allRankMe;
  /**
   * Both are set by showMyRank for whichever tab was last drawn, so sharing uses the values of the
   * visible tab.
   */
  private int myRank; // 我的排名
  private String myBalanceText; // 我的余额

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    inviteCode = getIntent().getStringExtra("invite_code");
    setContentView(R.layout.activity_rank);
    presenter = new RankPresenter(this);
    // Both loads start together. Each result is drawn at once if its tab is showing (the weekly
    // one before any tab is clicked); otherwise it is cached until its tab is clicked.
    presenter.loadWeekRank();
    presenter.loadAllRank();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    presenter.destroy();
  }

  @Override
  public void initEvents() {
    setTitleBarVisible(false);
  }

  @Override
  protected void applyStatusBarTint() {
    // The four title-bar views are passed to StatusBarUtil for status-bar adjustment, since the
    // default title bar is hidden in initEvents.
    StatusBarUtil.adjustViews(this, new View[]{
        findViewById(R.id.back_img),
        findViewById(R.id.title),
        findViewById(R.id.back),
        findViewById(R.id.tv_share)}
    );
  }

  @Override
  public void initViews() {
    rvRankList = (RecyclerView) findViewById(R.id.rv_rank);
    myAvatarView = (SimpleDraweeView) findViewById(R.id.me_avatar);
    myRankText = (TextView)findViewById(R.id.tv_me_index);
    myMoneyView = (MsgView)findViewById(R.id.tv_me_money);
    myNameText = (TextView) findViewById(R.id.tv_me_name);
    findViewById(R.id.back).setOnClickListener(this);
    findViewById(R.id.tv_share).setOnClickListener(this);
  }

  @Override
  public void initData() {
    // This inflates the header and binds its tabs; it must come first because headView is null
    // until it runs and is handed to the adapter just below.
    dismissErrorDialog();

    rvRankList.setLayoutManager(new LinearLayoutManager(this));
    // The adapter starts empty, and setHeaderAndEmpty lets the header and the empty view show
    // together, so the tabs stay clickable when a list has no entries.
    adapter = new RankAdapter(new ArrayList<MillionWinner>());
    adapter.addHeaderView(headView);
    adapter.setHeaderAndEmpty(true);
    adapter.openLoadAnimation();
    adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.view_million_rank_empty,
        (ViewGroup) rvRankList.getParent(), false));
    rvRankList.setAdapter(adapter);
  }

  private void dismissErrorDialog() {
    headView = LayoutInflater.from(this).inflate(R.layout.rank_head, null, false);
    weakRankTab = (TextView) headView.findViewById(R.id.weak_rank);
    allRankTab = (TextView) headView.findViewById(R.id.all_rank);
    topThreeView = (RankTopThree) headView.findViewById(R.id.rank_top_three);
    weakRankTab.setOnClickListener(this);
    allRankTab.setOnClickListener(this);
  }

  private void showRankList(List<MillionWinner> winnerList) {
    // There are three cases. An empty list shows the empty view and hides the top three. Five
    // winners put indices 0 to 2 in the header and 3 and 4 in the list. Two winners all go to the
    // header and the list is cleared.
    if (winnerList.size() <= 0) {
      adapter.setNewData(new ArrayList<MillionWinner>());
      adapter.getEmptyView().setVisibility(View.VISIBLE);
      topThreeView.setVisibility(View.GONE);
    } else {
      topThreeView.setVisibility(View.VISIBLE);
      adapter.getEmptyView().setVisibility(View.GONE);
      if (winnerList.size() > 3) {
        adapter.setNewData(winnerList.subList(3, winnerList.size()));
        topThreeView.setData(winnerList.subList(0, 3));
      } else {
        adapter.setNewData(new ArrayList<MillionWinner>());
        topThreeView.setData(winnerList);
      }
    }
  }

  /**
   * A null winner falls back to the logged-in account's name and avatar, resized with "180". That
   * path needs AccountManager.getAccount() to be non-null. myRank and myBalanceText are cleared
   * there.
   */
  private void showMyRank(MillionWinner winner) {
    if (winner != null) {
      myRank = winner.getRank();
      // myBalanceText is set even when the rank is zero or below, but the bottom row shows the
      // balance only for a positive rank; otherwise it shows the no_up_rank text and a dash.
      myBalanceText = String.format(getResources().getString(
          R.string.balance), PriceUtil.format(winner.getPrice()));
      myNameText.setText(winner.getNickname());
      AvatarLoader.load(myAvatarView, winner.getAvatarUrl());
      if (winner.getRank() > 0) {
        myMoneyView.setText(String.format(getResources().getString(R.string.balance),
            PriceUtil.format(winner.getPrice())));
        myRankText.setText(String.valueOf(winner.getRank()));
      } else {
        myMoneyView.setText(getResources().getString(R.string.no_up_rank));
        myRankText.setText("-");
      }
    } else {
      myRank = 0;
      myBalanceText = null;
      myNameText.setText(AccountManager.getAccount().getDisplayName());
      AvatarLoader.load(myAvatarView, ImageUrlBuilder.resize(
          AccountManager.getAccount().getAvatarURL(), "180"));
      myMoneyView.setText(getResources().getString(R.string.no_up_rank));
      myRankText.setText("-");
    }
  }

  @Override
  public void onRankLoaded(List<MillionWinner> millionWinners, MillionWinner me, int eliminatedRank) {
    // The incoming list is copied into the cached field rather than kept, so tab clicks reuse this
    // instance. It is drawn now for tab 0 or 2.
    weakRankMe = me;
    this.weakRankList.clear();
    this.weakRankList.addAll(millionWinners);
    if (currentTab != 1) {
      showRankList(weakRankList);
      showMyRank(weakRankMe);
    }
  }

  @Override
  public void onAllRankLoaded(List<MillionWinner> millionWinners, MillionWinner me, int eliminatedRank) {
    // Unlike the weekly callback, this one never draws at start, because currentTab begins at 0.
    allRankMe = me;
    this.allRankList.clear();
    this.allRankList.addAll(millionWinners);
    if (currentTab == 1) {
      showRankList(allRankList);
      showMyRank(allRankMe);
    }
  }

  @Override
  public void handleLogout(String msg) {
    // On failure the cached list is left in place. The empty view appears only if the top three
    // holds nothing, then the message is toasted.
    if (!topThreeView.isTopThreeHaveValue()) {
      adapter.getEmptyView().setVisibility(View.VISIBLE);
    } else {
      adapter.getEmptyView().setVisibility(View.GONE);

    }
    ToastUtil.show(msg);
  }

  @Override
  public void applyStatusBarColor() {
    // Same visibility rule as handleLogout, but with the generic network error toast.
    if (!topThreeView.isTopThreeHaveValue()) {
      adapter.getEmptyView().setVisibility(View.VISIBLE);
    } else {
      adapter.getEmptyView().setVisibility(View.GONE);
    }
    ToastUtil.showNetworkError();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.all_rank:
        // The guard skips a redraw when the tab is already active. The chosen tab takes the rose
        // background and the other the light purple border.
        if (currentTab != 1) {
          currentTab = 1;
          showRankList(allRankList);
          showMyRank(allRankMe);
          allRankTab.setBackgroundResource(R.drawable.shape_conner_rose_32);
          weakRankTab.setBackgroundResource(R.drawable.shape_conner_lightpurple_border);
        }
        break;
      case R.id.weak_rank:
        // From the start state (tab 0) a weekly click still redraws, since 0 differs from 2, and
        // swaps the tab backgrounds.
        if (currentTab != 2) {
          currentTab = 2;
          showRankList(weakRankList);
          showMyRank(weakRankMe);
          allRankTab.setBackgroundResource(R.drawable.shape_conner_lightpurple_border);
          weakRankTab.setBackgroundResource(R.drawable.shape_conner_rose_32);
        }
        break;
      case R.id.back:
        finish();
        break;
      case R.id.tv_share:
        // Sharing needs a non-zero myRank. Tab 1 uses share type 5; any other value, including the
        // initial 0 while the weekly list shows, uses 4.
        if (myRank != 0) {
          int channelType;
          if (currentTab != 1) {
            channelType = MillionConfig.getShareType(4);
          } else {
            channelType = MillionConfig.getShareType(5);
          }
          EMShareAssistActivity.launchWithRank(
              this, inviteCode, channelType, myRank, myBalanceText);
        }
        break;
    }
  }
}
