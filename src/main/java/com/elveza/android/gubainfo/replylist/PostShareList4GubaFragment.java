/*
 * Shows the list of shares of one post, each with a menu of actions. onViewCreated must keep its
 * order: getData fills the post id and type before initRequest sends the first request, and
 * initView binds the list model's data, so the model must already exist. mPostShareListCallBack
 * switches between the LoadingView and the list and drives the load-more footer. Item actions
 * reply, share, delete after a confirm dialog, copy or report. A void event through invoke, or a
 * tap on the loading hint, runs the request again.
 */
package com.elveza.android.gubainfo.replylist;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.fragment.base.BaseFragment;
import com.elveza.android.gubainfo.model.PostShareListItemDeleteModel;
import com.elveza.android.gubainfo.model.PostShareListModel;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.bus.key.DataKeys;
import com.elveza.bus.key.TypedKey;
import com.elveza.config.GubaConfig;
import com.elveza.d.navigation.PostListWrapper;
import com.elveza.service.guba.bean.WriteRespData;

public class PostShareList4GubaFragment extends BaseFragment implements PostListWrapper {

	private RecyclerView mShareRecyclerView;
	//转发。推荐的帖子ID
	private String mPostId;

	/**
	 * Passed unchanged to the list model; reporting uses each article's own type.
	 */
	private String mPostType;
	private PostShareListModel mPostShareListModel;
	private LoadingView mLoadingView;
	private PtlWrapperAdapter mPtlWrapperAdapter;
	/**
	 * Registered at start but only given a post id after the user confirms a delete.
	 */
	private PostShareListItemDeleteModel mItemDeleteModel;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_post_share_4_guba, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getData();
		initRequest();
		initView(view);
	}

	private void getData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			mPostId = bundle.getString("postid");
			mPostType = bundle.getString("posttype");
		}
	}

	private void initRequest() {
		// Registering the models with the request manager ties their requests to this fragment's
		// manager.
		mPostShareListModel = new PostShareListModel(true, mPostShareListCallBack);
		getReqModelManager().register(mPostShareListModel);
		// Arguments must be set before request(), or the first request runs without a post id.
		mPostShareListModel.setArguments(mPostId, mPostType);
		mPostShareListModel.request();

		mItemDeleteModel = new PostShareListItemDeleteModel(mDeleteCallBack);
		getReqModelManager().register(mItemDeleteModel);
	}

	private void initView(View view) {
		mShareRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_share);
		mShareRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

		ListDividerDecoration decoration = new ListDividerDecoration();
		decoration.setDividerColorRes(R.color.em_skin_color_10);
		mShareRecyclerView.addItemDecoration(decoration);

		mShareRecyclerView.setNestedScrollingEnabled(false);

		PostListShareAdapter adapter = new PostListShareAdapter();
		adapter.setOnItemClickListener(new PostListShareAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, final int type, final PostArticle postArticle) {
				// The literal codes 0x01 to 0x05 match ReplyMoreItem's reply, share, delete, copy
				// and report tags.
				if (type == 0x01) {//回复
					reply(postArticle);
				} else if (type == 0x02) {//转发
					GubaUtils.shareDialog(view, postArticle, getActivity(), 0);
				} else if (type == 0x03) {//删除
					DialogUtils.showTwoButtonDialog((Activity) getContext(),
							StringResUtil.getString3(R.string.ac_alter_personal_remind_title),
							StringResUtil.getString3(R.string.frg_content_delete_makesure),
							StringResUtil.getString3(R.string.gubainfo_double_dialog_tv_sure),
							StringResUtil.getString3(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Runs only on the positive button; mDeleteCallBack then just
                                    // shows the server message, and the list itself is not changed
                                    // here.
                                    mItemDeleteModel.setArguments(postArticle.getPost_id());
                                    mItemDeleteModel.request();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
				} else if (type == 0x04) {//复制
					ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
					// The post text is put on the clipboard as plain text with the label "copy".
					cm.setPrimaryClip(ClipData.newPlainText("copy", postArticle.getPost_content()));
					ToastUtil.showInCenter(getContext(), "");
				} else if (type == 0x05) {//举报
					// A report opens only after the login callback, and only while the activity is
					// still open.
					openLoginDialog(new RouteCallback() {
						@Override
						public void callBack(Bundle bundle) {
							if (mActivity != null && !mActivity.isFinishing()) {
								report(postArticle.getPost_id(), postArticle.getPost_type());
							}
						}
					});
				}
			}
		});
		// The adapter gets the model's data list before any load has finished.
		adapter.setDataList(mPostShareListModel.getDataList());

		mPtlWrapperAdapter = new PtlWrapperAdapter(adapter);
		mPtlWrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Reaching the end asks the model for the next page rather than restarting.
				mPostShareListModel.requestMore();
			}
		});
		mShareRecyclerView.setAdapter(mPtlWrapperAdapter);

		mLoadingView = (LoadingView) view.findViewById(R.id.loading_view);
		// The loading state stays until a callback hides it or shows a hint.
		mLoadingView.load();
		mLoadingView.setOnHintClickListener(new LoadingController.HintClickListener() {
			@Override
			public void onHintClicked() {
				refresh();
			}
		});
	}

	@Override
	public <I, O> O invoke(TypedKey<I, O> key, I input) {
		// Other keys are ignored, and the result is always null.
		if (key == DataKeys.voidEvent) {
			refresh();
		}
		return null;
	}

	private ModelCallback mPostShareListCallBack = new ModelCallback() {
		@Override
		public void onNoData(String tip) {
			// A blank tip falls back to the default empty-list message, and the list is hidden.
			mLoadingView.hint(R.drawable.guba_ic_no_data_hint, StringUtil.isBlank(tip) ? "暂无转发，做第一个推荐的人！" : tip);

			if (mShareRecyclerView.getVisibility() == View.VISIBLE) {
				mShareRecyclerView.setVisibility(View.GONE);
			}

		}

		@Override
		public void onSuccess(boolean hasArguments, boolean hasMoreData, boolean isCacheData) {
			mLoadingView.hide();
			if (mShareRecyclerView.getVisibility() == View.GONE) {
				mShareRecyclerView.setVisibility(View.VISIBLE);
			}

			// More data keeps the load-more footer active; otherwise the footer shows a message in
			// its place.
			if (hasMoreData) {
				mPtlWrapperAdapter.setLoading(true);
			} else {
				mPtlWrapperAdapter.showFooterMessage("");
			}
		}

		@Override
		public void onError(int requestId, String errDesc, boolean isRetry) {
			if (StringUtil.isBlank(errDesc)) {
				errDesc = "网络出错了,点击重试";
			}

			// A full-page error appears only on a retryable failure with nothing loaded; otherwise
			// the error goes to the footer and the loaded items stay visible.
			if (isRetry && mPostShareListModel.isEmpty()) {
				mLoadingView.hint(errDesc);

				if (mShareRecyclerView.getVisibility() == View.VISIBLE) {
					mShareRecyclerView.setVisibility(View.GONE);
				}
			} else {
				mPtlWrapperAdapter.showFooterMessage(errDesc);
			}

		}
	};

	private void refresh() {
		// request(), unlike requestMore(), starts again from the first page.
		mLoadingView.load();
		mPostShareListModel.request();
	}

	//删除转发
	private RequestCallback<WriteRespData> mDeleteCallBack = new RequestCallback<WriteRespData>() {
		@Override
		public void onSuccess(WriteRespData data) {
			// Only a non-blank server message is shown; a blank one gives no feedback.
			if (StringUtil.isNotBlank(data.getMe())) {
				EMToast.show(data.getMe());
			}
		}

		@Override
		public void onError(int errCode, String errDesc) {
			if (StringUtil.isNotBlank(errDesc)) {
				EMToast.show(errDesc);
			}
		}
	};


	private void report(String uid, String postType) {
		// For example, post id "p1" and type "0" give the base URL followed by
		// "?report_type=article&uid=p1&news_type=0"; the uid parameter carries the post id.
		String url = GubaConfig.reportH5Url.get() + "?report_type=article&uid=" + uid + "&news_type=" + postType;
		Router.newBuilder("", "").withParam("url", url).start(AppContextHolder.getAppContext());
	}

	private void reply(PostArticle mPostArticle) {
		// A fake article has not been accepted yet, so a reply is refused with the pending-check
		// message.
		if (mPostArticle.isFackeData()) {
			EMToast.show(getString(R.string.guba_post_is_checking));
			return;
		}
		// The reply dialog gets the post id, the author's formatted name and the article's draft
		// data.
		StartActivityUtils.startReplyDialog(getContext(), mPostArticle.getPost_id(), "", PostArticleUtils.getNameFormat(mPostArticle), true, 0, 0, PostArticleUtils.getDraftsData(mPostArticle));
	}
}
