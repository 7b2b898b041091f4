/*
 * Builds a two-level tab header from an inflated layout. The first bar chooses followed stocks or
 * followed people, and the second bar chooses new or hot posts. A second-bar selection is combined
 * as first*2+second (0..3), logged, and, when mCanChangeFragment is set, passed to the
 * ChangeFragmentManager; a red dot on the clicked tab is reported to the HotRedClickListener. The
 * last UserMessage given to setCircleVisable is kept so dots can be recomputed after each
 * selection. A peer manager set through init mirrors second-bar selections, and flags set on the
 * peer during the call keep the mirror from passing the click back.
 */
package com.elveza.android.gubainfo.manager;

import android.view.View;

import com.elveza.android.gubainfo.network.bean.UserMessage;
import com.elveza.android.ui.GubaTabBarBase.CheckedChangedListener;
import com.elveza.android.gubainfo.ui.GubaTabBarBlue;
import com.elveza.android.gubainfo.ui.GubaTabBarLine;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.util.AppContext;

public class HeadViewTabBarManager {
	

	
	
	/**
	 * Label order fixes the positions used in the combined index: 0 is followed stocks, 1 is
	 * followed people.
	 */
	private String[] mTabStr1 = {"关注的股","关注的人"};
	private String[] mTabStr2 = {"新帖","热帖"};
	
	
	HeadViewTabBarManager mHeadViewTabBarManager;
	HotRedClickListener mHotRedClickListener;
	int mFollowGubaPosition = 0;		//关注的股吧标签被点击的位置
	int mFollowPersonPosition = 0;		//关注的人标签被点击的位置
	UserMessage mUserMessage;
	/**
	 * Only set by init; while false, selections are logged and dots are refreshed, but no fragment
	 * change or dot report happens.
	 */
	boolean mCanChangeFragment;			
	boolean mCanPassTab1 = true;
	/**
	 * Cleared on this manager only while a peer is driving its second bar, so its selection
	 * listener does not forward the click again.
	 */
	boolean mCanPassTab2 = true;
	/**
	 * Same guard as mCanPassTab2, used by the listener for clicks on the already selected tab.
	 */
	boolean mCanPassTab2Current = true;
	
	/**
	 * Inflated during field initialization, before the constructor body, so it must stay declared
	 * above the two tab bar fields that look their views up in it.
	 */
	private View mView = View.inflate(AppContext.getContext(),R.layout.ui_gubainfo_listhead_tabbar, null);
	
	GubaTabBarBlue mTabBar1 = (GubaTabBarBlue)mView.findViewById(R.id.guba_tabbar1);
	GubaTabBarLine mTabBar2 = (GubaTabBarLine)mView.findViewById(R.id.guba_tabbar2);
	
	
	public HeadViewTabBarManager(final ChangeFragmentManager changeFragmentManager){
		
		mTabBar1.initTabs(mTabStr1);	//关注的股，关注的人
		mTabBar2.initTabs(mTabStr2);	//新帖，热帖
		
		mTabBar1.setOnCheckedChangedListener(new Tab1CheckedChangedListener(this));		//监听第一层
		
		mTabBar2.setOnCheckedChangedListener(new CheckedChangedListener() {
			
			@Override
			public void onCheckedChanged(View view, int position) {
				
				int currentPositionTab1 = mTabBar1.getCurrentPosition();	//当前id[0,1]
				int currentPositionTab2 = position;	//当前id[0,1]
				
				// Example: first bar on followed people (1) and second on new (0) gives 1*2+0 = 2,
				// which logs the third event.
				switch(currentPositionTab1*2 + currentPositionTab2){
				case 0:
					EventLogger.logEvent(AppContext.getContext(),"gb.nav.new");
					break;
				case 1:
					EventLogger.logEvent(AppContext.getContext(),"gb.nav.hot");
					break;
				case 2:
					EventLogger.logEvent(AppContext.getContext(),"gb.nav.zhutie");
					break;
				case 3:
					EventLogger.logEvent(AppContext.getContext(),"gb.nav.pinglun");
					break;
				default:
					break;
				}
				
				if (mCanChangeFragment) {
					if (changeFragmentManager != null) {
						changeFragmentManager.changeFragment(currentPositionTab1*2 + currentPositionTab2);
						// Checked before setTab2CircleVisable runs below, because that call hides
						// the dot on the now-current tab and the hint would be lost.
						if (mTabBar2.getSingleCircelVisiable(position)) {	//此标签有提示，则点击后，向activity通知下
							if (mHotRedClickListener != null) {
								mHotRedClickListener.onClick(currentPositionTab1*2 + currentPositionTab2);	//只需要第二个标签栏的已显示有提示向activity汇报即可
							}
						}
					}
				}
				
				// Does nothing until setCircleVisable has stored a message.
				setTab2CircleVisable(mUserMessage);		//第二标签列圆点接口
				//如果同属于同一个类则传到下一个类进行选择，可避免重复进行了显示提示圈，布局显示加载信息
				if (mHeadViewTabBarManager != null&&mCanPassTab2) {	
					
					// The peer's flag is set false for the duration of the call and restored
					// afterwards, so if the peer's listener fires it does not mirror back into
					// this manager.
					mHeadViewTabBarManager.mCanPassTab2 = false;
					mHeadViewTabBarManager.setTab2ItemClicked(position);
					mHeadViewTabBarManager.mCanPassTab2 = true;
				}
				
				
				
			}
		});
		
		
		// Handles a click on the tab that is already selected: it logs and reports a visible dot
		// but never calls changeFragment.
		mTabBar2.setOnCurrentPositionClickListener(new CheckedChangedListener() {
			
			@Override
			public void onCheckedChanged(View view, int position) {
				
				int currentPositionTab1 = mTabBar1.getCurrentPosition();	//当前id[0,1]
				int currentPositionTab2 = position;	//当前id[0,1]
				
				switch(currentPositionTab1*2 + currentPositionTab2){
				case 0:
					EventLogger.logEvent(AppContext.getContext(),"gb.nav.new");
					break;
				case 1:
					EventLogger.logEvent(AppContext.getContext(),"gb.nav.hot");
					break;
				case 2:
					EventLogger.logEvent(AppContext.getContext(),"gb.nav.zhutie");
					break;
				case 3:
					EventLogger.logEvent(AppContext.getContext(),"gb.nav.pinglun");
					break;
				default:
					break;
				}
				
				if (mCanChangeFragment) {
					if (changeFragmentManager != null) {
						if (mTabBar2.getSingleCircelVisiable(position)) {	//此标签有提示，则点击后，向activity通知下
							if (mHotRedClickListener != null) {
								mHotRedClickListener.onClick(currentPositionTab1*2 + currentPositionTab2);	//只需要第二个标签栏的已显示有提示向activity汇报即可
							}
						}
					}
					
				}
				//如果同属于同一个类则传到下一个类进行选择，可避免重复进行了显示提示圈，布局显示加载信息
				if (mHeadViewTabBarManager != null&&mCanPassTab2Current) {	
					
					mHeadViewTabBarManager.mCanPassTab2Current = false;		//屏蔽掉不需要更改fragment布局的进行设置数据
					mHeadViewTabBarManager.setTab2ItemClicked(position);
					mHeadViewTabBarManager.mCanPassTab2Current = true;
				}
			}
		});
	}
	
	
	/**
	 * 手工操作选择第一栏
	 * @param item 第一标签当前点击位置
	 */
	public void setTab1ItemClicked(int item) {		
		//第一层标签状态栏控制
		mTabBar1.clearState();
		mTabBar1.setItemClicked(item);
	}
	
	/**
	 * 手工操作选择第二栏
	 * @param item 第二标签当前点击位置
	 */
	public void setTab2ItemClicked(int item) {
		mTabBar2.clearState();
		mTabBar2.setItemClicked(item);
	}
	
	public View getView() {
		return mView;
	}
	
	public void init(HeadViewTabBarManager tabBarManager,boolean isCurrentNewTab){	//关注参数
		mHeadViewTabBarManager = tabBarManager;
		mCanChangeFragment = isCurrentNewTab;
	}
	
	/**
	 * 两层标签组合后的当前位置
	 */
	public int getCurrentPosition(){
		// Example: followed stocks (0) and hot (1) give 0*2+1 = 1, the same numbering passed to
		// changeFragment.
		return mTabBar1.getCurrentPosition()*2 + mTabBar2.getCurrentPosition();
	}
	
	/**
	 * 关注小红点入口
	 * @param userMessage
	 */
	public void setCircleVisable(UserMessage userMessage){
		
		// Kept so the second bar's listener can recompute dots after later selections.
		mUserMessage = userMessage;
		
		//第一层标签状态栏控制
		setTab1CircleVisable(userMessage);
		//第二层标签状态栏控制
		setTab2CircleVisable(userMessage);
	}
	
	
	/**
	 * 设置第一列圆点控制
	 */
	final void setTab1CircleVisable(UserMessage message){
		if (message != null) {
			// A first-bar dot shows only on a tab that is not selected; the stocks tab shows one
			// when either stock flag (new post or new hot post) is set.
			if (mTabBar1.getCurrentPosition() != 0) {	//添加同时约束，不在当前标签下才提示，2个都满足才提示
				if (message.isFollow_guba_has_newpost() ||  message.isFollow_guba_has_newhotpost()) {
					//tab1
					mTabBar1.setSingleCircelVisiable(0, true);	
				}else{
					mTabBar1.setSingleCircelVisiable(0, false);			
				}
			}else{	//第1个是被选上了
				mTabBar1.setSingleCircelVisiable(0, false);	
			}		
			if (mTabBar1.getCurrentPosition() != 1) {
				if (message.isFollow_user_has_newpost() ||  message.isFollow_user_has_newreply()) {	
					//tab2
					mTabBar1.setSingleCircelVisiable(1, true);	
				}else{
					mTabBar1.setSingleCircelVisiable(1, false);	
				}
			}else{
				mTabBar1.setSingleCircelVisiable(1, false);
			}
		}
	}
	
	
	/**
	 * 设置第二列圆点控制
	 */
	final void setTab2CircleVisable(UserMessage message){
		if (message != null) {
			// The flags behind the second-bar dots depend on the first bar: under stocks, the new
			// post and new hot post flags are used; under people, the new post and new reply flags
			// are used.
			if (mTabBar1.getCurrentPosition() == 0) {	//第一标签栏在关注的股中，	第二层第一个在新帖中，第二个在热帖中
				
				if (mTabBar2.getCurrentPosition() != 0) {
					if (message.isFollow_guba_has_newpost()) {	
						//tab1
						mTabBar2.setSingleCircelVisiable(0, true);	
					}else{
						mTabBar2.setSingleCircelVisiable(0, false);			
					}
				}else{
					mTabBar2.setSingleCircelVisiable(0, false);			
				}
				
				if (mTabBar2.getCurrentPosition() != 1) {
					if (message.isFollow_guba_has_newhotpost()) {	
						//tab2
						mTabBar2.setSingleCircelVisiable(1, true);	
					}else{
						mTabBar2.setSingleCircelVisiable(1, false);			
					}
				}else{
					mTabBar2.setSingleCircelVisiable(1, false);	
				}
				
			}else{ //第一标签栏是在关注的人中，第二层第一个时最新文章，第二个时最新评论
				
				if (mTabBar2.getCurrentPosition() != 0) {		//新帖，最新文章
					if (message.isFollow_user_has_newpost()) {	
						//tab1
						mTabBar2.setSingleCircelVisiable(0, true);	
					}else{
						mTabBar2.setSingleCircelVisiable(0, false);			
					}
				}else{
					mTabBar2.setSingleCircelVisiable(0, false);			
				}
				
				if (mTabBar2.getCurrentPosition() != 1) {	//热帖，最新回复
					if (message.isFollow_user_has_newreply()) {	
						//tab2
						mTabBar2.setSingleCircelVisiable(1, true);	
					}else{
						mTabBar2.setSingleCircelVisiable(1, false);	
					}
				}else{
					mTabBar2.setSingleCircelVisiable(1, false);	
				}
				
			}
		}
		
		
	}
	
	
	/**
	 * Called from both second-bar listeners, only when mCanChangeFragment is true, a
	 * ChangeFragmentManager exists and the clicked tab shows a dot.
	 */
	public void setOnHotRedClickListener(HotRedClickListener listener){
		mHotRedClickListener = listener;
	}
}
