/*
 * Loads and pages the reply list for a post or news item and feeds a PostReplyListAdapter.
 * doRefresh and doGetDown set the page id and mPageChangeFlag, then call send, which builds a post
 * request when mNewsId is empty and a news request otherwise. The response is moved to the main
 * thread, and handCompleted rebuilds or extends mList. On the first page, highlighted replies come
 * first and mDividePosition marks where ordinary replies start; later pages append only ordinary
 * replies. mHandler is told with what 0 (refreshed), 1 (more loaded) or 2 (count changed). init
 * must run first so the activity, ids and handler are set.
 */
package com.elveza.android.gubainfo.manager;

import com.elveza.android.gubainfo.network.util.PostReplyPointUtils;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.elveza.android.gubainfo.activity.ReplyDialogActivity;
import com.elveza.android.gubainfo.adapter.PostReplyListAdapter;
import com.elveza.android.gubainfo.adapter.PostReplyListAdapter.CommentClickListener;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.PostReplyList;
import com.elveza.android.gubainfo.network.bean.PostReplyPoint;
import com.elveza.android.gubainfo.network.req.ReqPostReplyList;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.http.NetworkRequest;
import com.elveza.android.network.http.ResponseListener;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.ui.pullablelist.NewsPullToRefreshListView_circle;
import com.eastmoneyguba.android.gubaproj.guba.util.GubaArticleReply;

import java.util.ArrayList;

public class NewsReplyListManager implements ResponseListener,GubaArticleReply{
	protected String hintText;
	/**
	 * 0 means the response replaces the list (first page), 1 means it is appended (next page).
	 */
	protected int mPageChangeFlag = 0;
	/**
	 * Pages are 1-based; each page asks for PAGECOUNT replies.
	 */
	protected int mPageId = 1;
	protected final int PAGECOUNT = 20;
	/**
	 * 1 sorts newest first, -1 earliest first; earliest-first skips highlighted replies.
	 */
	private int mSort = 1;
	String mNewsId,mType;
	/**
	 * Bound to the main looper so list and adapter changes happen on the UI thread.
	 */
	private Handler mCompletedHandler = new Handler(Looper.getMainLooper());
	private NetworkError httpHandler;
	private PostReplyListAdapter mAdapter;
	Activity mActivity;
	private String mPostId;
	//第一段数据索引
	private int mDividePosition;
	private ArrayList<PostReplyPoint> mList;
	private NewsPullToRefreshListView_circle mListView;
	private Handler mHandler;
	private PostReplyList mPostReplyList;
	
	View.OnClickListener mCommentListener;
	
	private void send(){	// 1为最新回复	-1为最早回复
			// An empty or null news id selects the post request built from mPostId.
			if (TextUtils.isEmpty(mNewsId)) {
				NetworkRequest request = ReqPostReplyList.createRequest(mPostId,mSort,PAGECOUNT,mPageId);	
				if( httpHandler == null )
					httpHandler =  new NetworkError(NewsReplyListManager.this);
				httpHandler.sendRequest(request);
			}else{	//新闻资讯的方式
				NetworkRequest request = ReqPostReplyList.createRequestNews(mNewsId,mSort,PAGECOUNT,mPageId);		
				if( httpHandler == null )
					httpHandler =  new NetworkError(NewsReplyListManager.this);
				httpHandler.sendRequest(request);
			}
	}
	@Override
	public void exception(Exception e, NetworkError error) {
	}

	@Override
	public boolean acceptResponse(HttpRequest request) {
		return true;
	}

	@Override
	public void completed(final HttpResponse3 response) {
		mCompletedHandler.post(new Runnable(){

			@Override
			public void run() {
				try{
					handCompleted(response);
				}catch(Exception e){
					e.printStackTrace();
					if (mHandler != null) {
						// On a parse failure the handler is still notified with what 0 or 1,
						// matching the page mode, so the caller can end its loading state.
						mHandler.sendEmptyMessage(mPageChangeFlag == 0 ? 0 : 1);
					}
				}
			}
		});
	}

	protected void handCompleted(final HttpResponse3 response){
		// The cast assumes the network layer delivers a StringResponse.
		String jsonString = ((StringResponse) response).content;
		mPostReplyList = PostReplyList.parseData(jsonString);

		//更改list数据，更新显示
	
		if( mList == null || mPageChangeFlag == 0 ){	//第1页
			mList = new ArrayList<PostReplyPoint>();
			// Example: 3 highlighted and 20 ordinary replies with newest-first sort give
			// mDividePosition 3 and a list of 23; with sort -1 the divide stays 0.
			if(mPostReplyList.getPoint_re()!=null && mSort != -1){	//如果是最早回复，就没有精彩评论可言
				mDividePosition = mPostReplyList.getPoint_re().size();
				mList.addAll( mPostReplyList.getPoint_re());
			}else{
				mDividePosition = 0;	
			}
			if (mPostReplyList.getRe() != null) {
				mList.addAll(mPostReplyList.getRe());
			}
		}else{
			if (mPostReplyList.getRe() != null) {
				mList.addAll(mPostReplyList.getRe());	//仅仅对回复的进行添加
			}
		}
		// A refresh creates a new adapter, so callers must fetch it again through getAdapter after
		// message 0.
		if (mAdapter == null || mPageChangeFlag == 0) {
			mAdapter = new PostReplyListAdapter(mActivity, mList, mDividePosition, null);
			mAdapter.setOnCommentClickListener(commentClickListener);
			mAdapter.setPostId(mPostId);
			mAdapter.setNewsId(mNewsId);
			mAdapter.setNewsType(mType);
			mAdapter.notifyDataSetChanged();
			if (mHandler != null) {
				mHandler.sendEmptyMessage(0);	//刷新
			}
		}else{
			//更改状态
			mAdapter.setDividePosition(mDividePosition);
			mAdapter.notifyDataSetChanged();
			if (mHandler != null) {
				mHandler.sendEmptyMessage(1);	//加载更多后更新列表
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// 100 is the request code used when the reply dialog is started.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			//刷新列表数据
			addFackData(intent);
		}
	}

	private void addFackData(Intent intent) {
		if( mList == null || mAdapter == null || intent == null )//异常保护
			return;
		PostReplyPoint r = (PostReplyPoint)intent.getSerializableExtra("REPLY_DATA");
		if( r == null ){
			return;
		}
		
		// Earliest-first with fewer than 20 ordinary replies appends the new reply at the end;
		// newest-first inserts it right after the highlighted block; any other case leaves the
		// list unchanged.
		if ( mSort == -1&& (mList.size() - mDividePosition) < 20 ){	//如果是最早回复且列表元素小于20，直接加在最后
			mList.add(r);
			mAdapter.notifyDataSetChanged();
			if (mHandler != null) {
				int count = 0;
				try{
					// An unparseable count is treated as 0, so the shown count becomes 1.
					count = Integer.parseInt(mPostReplyList.getCount());	//更新回评数目
				}catch (Exception e) {
					e.printStackTrace();
				}
				count++;
				mPostReplyList.setCount(count+"");
				mHandler.sendEmptyMessage(2);		//更新回复数
			}
		}else {
			if (mSort == 1) {	//如果最新回复,直接加到index位置后面
				mList.add(mDividePosition,r);
				mAdapter.notifyDataSetChanged();
				if (mHandler != null) {
					int count = 0;
					try{
						count = Integer.parseInt(mPostReplyList.getCount());	//更新回评数目
					}catch (Exception e) {
						e.printStackTrace();
					}
					count++;
					mPostReplyList.setCount(count+"");
					mHandler.sendEmptyMessage(2);		//更新回复数
				}
			}
		}
	}

	@Override
	public void setFackReplyData() {
		
	}
	@Override
	public void doRefresh() {
		// A refresh goes back to page 1 and replaces the list.
		mPageId = 1;
		mPageChangeFlag = 0;
		send();
	}
	@Override
	public void doGetDown() {
		// The page id is increased before the request is sent.
		mPageId++;
		mPageChangeFlag = 1;
		send();
	}
	@Override
	public void clearData() {
		// Cancels the pending request; send creates a new NetworkError when one is needed later.
		if (httpHandler != null) {
			httpHandler.cancel();
			httpHandler = null;
		}
	}
	@Override
	public BaseAdapter getAdapter() {
		return mAdapter;
	}
	
	@Override
	public void init(Activity activity,String newsId,String type,String postId, Handler handler,View.OnClickListener commentListener) {
		// Type "2" maps to "1"; any other value, null included, maps to "0".
		mType = "0";
		if("2".equals(type)){
			mType = "1";
		}
		mActivity = activity;
		mNewsId = newsId;
		mPostId = postId;
		mHandler = handler;
		mCommentListener = commentListener;
		if( httpHandler == null )
			httpHandler = new NetworkError(this);
	}
	@Override
	public int getTotalCount() {
		int total = 0;
		try{
			// A null response or a count that is not numeric ends in the catch and returns 0.
			total = Integer.parseInt(mPostReplyList.getCount());
		}catch(Exception e){
			e.printStackTrace();
		}
		return total;
	}
	@Override
	public int getListSize() {
		// Counts only ordinary replies, leaving out the highlighted block.
		return mList==null?0:(mList.size() - mDividePosition);
	}
	@Override
	public boolean isEmpty() {
		// Judged only by the ordinary replies of the last parsed response.
		return mPostReplyList == null || mPostReplyList.getRe() == null || mPostReplyList.getRe().size() == 0;
	}
	@Override
	public void setSort(int sort) {
		mSort = sort;
	}
	
	/**
	 * 点击评论
	 */
	private CommentClickListener commentClickListener = new CommentClickListener() {

		@Override
		public void onClick(View view, int type, int position, String nickName,String hid,DraftsData draftsData) {
			if(mActivity != null){
				// Types 0 and 1 read the reply from the view tag to build the hint; other types
				// keep whatever hintText the previous click left.
				if (type == 0 || type == 1) {
					PostReplyPoint p = (PostReplyPoint) view.getTag(R.id.ll_source);
					if (p == null) {
						return;
					}
					if (type == 0) {
						hintText = "评论" + PostReplyPointUtils.getNameFormat(p) + "的发言";
					} else if (type == 1) {
						hintText = "评论" + PostReplyPointUtils.getSourceReplyNameFormat(p) + "的发言";
					}
				}
				Intent intent = new Intent(mActivity,
						ReplyDialogActivity.class);
				intent.putExtra("intent_newsid", mNewsId);
				intent.putExtra("intent_type", mType);
				intent.putExtra("intent_hid", hid);
				//如果上面有评论查看，则不需要设置，否则打开需要为评论回复点击
				if (!TextUtils.isEmpty(hintText)) {
					intent.putExtra("intent_hint_text", hintText);
				}
				// The result arrives in onActivityResult, where code 100 adds the new reply to the
				// list.
				mActivity.startActivityForResult(intent, 100);
				//第三方
				if(mCommentListener != null)
					mCommentListener.onClick(view);
			}			
		}
	};

	
}
