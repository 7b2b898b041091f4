/*
 * Builds a reply-list screen from one layout and moves it through loading, empty, error and loaded
 * states: a pull-to-refresh layout wrapping a ListView, a bottom tip area (text, image, spinner),
 * a reply title layout and a floating tab header. Subclasses supply the adapter through
 * createAdapter. It is created on the first successful replyDataSucceed and afterwards only
 * updated and notified. The divide position marks where the all-replies section starts. Scrolling
 * across it switches the floating header's label, and setSelectionForSort jumps to it. A tap on
 * the bottom tip reaches either the reply or the retry listener, depending on which state last set
 * mIsReply.
 */
package com.elveza.android.gubainfo.replylist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.PostReplyList;
import com.elveza.android.gubainfo.network.bean.PostReplyPoint;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.LoadMoreHandler;
import com.elveza.android.util.AppContextHolder;
import com.elveza.config.GubaConfig;

import java.util.ArrayList;

@Deprecated
public abstract class AbsPostReplyListViewHolder<A extends AbsPostReplyListAdapter> {
    /**
     * Inflated with attachToRoot false, so the caller must add the view returned by getRootView to
     * a parent itself.
     */
    protected View mRoot;
    /**
     * Receives tip taps while the empty-list tip is shown (mIsReply true).
     */
    private View.OnClickListener mReplyClickListener;
    /**
     * Receives tip taps while the load-error tip is shown (mIsReply false).
     */
    private View.OnClickListener mRetryClickListener;
    protected EMPtrLayout mPtrLayout;
    protected ListView mListView;
    protected A mAdapter;
    protected RelativeLayout mBottomTip;
    protected TextView mBottomTxtTip;
    protected ImageView mBottomImgTip;
    protected ProgressBar mProgressBar;
    protected PostReplyList mPostReplyList;
    protected ArrayList<PostReplyPoint> mList;
    /**
     * Starts true and tracks which label the floating tab currently shows, so scrolling back above
     * the divide rewrites the label only when it changes.
     */
    protected boolean isHotReply = true;
    private ItemCommentViewHolder.OnItemViewClickListener mOnItemViewClickListener;
    /**
     * Set true by changeBottomTip for the empty state and false by replyDataNetError; the shared
     * tip click listener reads it to pick a target.
     */
    private boolean mIsReply;
    private Context mContext;

    protected LinearLayout mReplyLayout;

    protected TextView mTxtTab;
    /**
     * Adapter position where the all-replies section begins; replaced by each replyDataSucceed
     * call.
     */
    protected int mDividePosition;
    /**
     * Kept so an adapter created later still receives the count text in init.
     */
    protected String mCommentCount;
    protected String mForwardCount;

    /**
     * Called once only, on the first replyDataSucceed with a non-null list.
     */
    protected abstract A createAdapter();

    public AbsPostReplyListViewHolder(Context context, LayoutInflater inflater, ViewGroup root) {
        mContext = context;
        mRoot = inflater.inflate(R.layout.guba_fragment_post_reply_list, root, false);
        mPtrLayout = (EMPtrLayout) mRoot.findViewById(R.id.ptr_frame_layout);
        // Pull-to-refresh is switched off; only load-more is driven from here, although
        // refreshComplete is still called when a result is flagged as a refresh.
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        mPtrLayout.setRefreshEnabled(false);
        mListView = ((ListView) mRoot.findViewById(R.id.listview));
        mBottomTip = ((RelativeLayout) mRoot.findViewById(R.id.ll_bottom_tip));
        mBottomTxtTip = ((TextView) mRoot.findViewById(R.id.txt_bottom_tip));
        mBottomImgTip = ((ImageView) mRoot.findViewById(R.id.img_bottom_tip));
        mProgressBar = ((ProgressBar) mRoot.findViewById(R.id.pb_tip_progress));
        mReplyLayout = (LinearLayout) mRoot.findViewById(R.id.reply_title_layout);

        mTxtTab = ((TextView) mRoot.findViewById(R.id.txt_tab));
        ((TextView) mRoot.findViewById(R.id.tv_hint)).setText(GubaConfig.gubaArticlereplyReclare.get());
        // Runs last, once every view field is bound, because it attaches listeners to the list and
        // tip views; a subclass overriding it sees these fields already set.
        initView();
    }

    protected void initView() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int state) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleCount, int totalItemCount) {
                // With a divide of 5, a first visible row of 5 or more shows the all-comments
                // label, while 4 or less goes to the else-if branch.
                if (firstVisibleItem >= mDividePosition) {
                    if (isHotReply) {
                        isHotReply = false;
                        mTxtTab.setVisibility(View.VISIBLE);
                        mTxtTab.setText("全部评论");
                    } else {
                        isHotReply = false;
                        mTxtTab.setVisibility(View.VISIBLE);
                        mTxtTab.setText("全部评论");
                    }
                } else if (!isHotReply) {
                    isHotReply = true;
                    mTxtTab.setVisibility(View.VISIBLE);
                    mTxtTab.setText("热门评论");
                }

                // When the top row's own tab view is visible, it is hidden so that only the
                // floating header shows at the top.
                View first = absListView.getChildAt(0);
                if (first != null) {
                    View v = first.findViewById(R.id.txt_tab);
                    if (v != null && v.getVisibility() == View.VISIBLE) {
                        v.setVisibility(View.INVISIBLE);
                        mTxtTab.setVisibility(View.VISIBLE);
                        if (mTxtTab.getText().equals("热门评论")) {
                        }
                    }
                }
                // The second row's tab view is made visible again, so a header hidden while it was
                // the top row reappears once it scrolls down a position.
                View second = absListView.getChildAt(1);
                if (second != null) {
                    View v = second.findViewById(R.id.txt_tab);
                    if (v != null && v.getVisibility() == View.INVISIBLE) {
                        v.setVisibility(View.VISIBLE);
                    }
                    // Height of the floating header, compared against the second row's top edge.
                    int offset = mTxtTab.getBottom() - mTxtTab.getTop();
                    if (v != null && v.getVisibility() == View.VISIBLE) {
                        if (second.getTop() < offset) {
                            mTxtTab.setVisibility(View.VISIBLE);
                        } else {
                            mTxtTab.setVisibility(View.VISIBLE);
                            if (mTxtTab.getText().equals("热门评论")) {
                            }
                        }
                    }
                }
            }
        });
        // One listener serves both the tip text and the tip image, so either view leads to the
        // same target.
        View.OnClickListener ocl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsReply) {
                    if (mReplyClickListener != null) {
                        mReplyClickListener.onClick(v);
                    }
                } else if (mRetryClickListener != null) {
                    mRetryClickListener.onClick(v);
                }
            }
        };
        mBottomTxtTip.setOnClickListener(ocl);
        mBottomImgTip.setOnClickListener(ocl);
    }

    /**
     * Forwarded to the pull-to-refresh layout, which invokes the handler while load-more is
     * enabled.
     */
    public void setOnLoadMoreHandler(LoadMoreHandler handler) {
        mPtrLayout.setLoadMoreHandler(handler);
    }

    public void setOnSortClickListener(View.OnClickListener listener) {
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        mRetryClickListener = listener;
    }

    public void setOnReplyClickListener(View.OnClickListener listener) {
        mReplyClickListener = listener;
    }

    public View getRootView() {
        return mRoot;
    }

    /**
     * Hides the list first so only the spinner state from refreshViewUpdate is visible.
     */
    public void doRefreshViewUpdate() {
        if (mListView != null) {
            mListView.setVisibility(View.GONE);
        }
        refreshViewUpdate();
    }

    /**
     * Only the hot sort moves the list, to the divide position; any other sort leaves the scroll
     * position unchanged.
     */
    public void setSelectionForSort(boolean isHotSort) {
        if (isHotSort) {
            if (mListView != null) {
                mListView.setSelection(mDividePosition);
            }
        }
    }

    public void resetSelection() {
        if (mListView != null) {
            mListView.setSelection(0);
        }
    }

    /**
     * Loading state: tip text and image are hidden, the spinner is shown, and setBottomVisible
     * hides the reply title layout.
     */
    public void refreshViewUpdate() {
        setBottomTipVisible(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        setBottomVisible(View.VISIBLE);
    }

    public void changeBottomTip() {
        // A null list and a zero-size list both count as empty.
        if (mList == null || mList.size() == 0) {
            setBottomVisible(View.VISIBLE);
            setBottomTipVisible(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);

            // The server-supplied text is used when present; if it is null or empty, the default
            // no-reply string resource is used instead.
            String tipText = mPostReplyList != null ? mPostReplyList.getMe() : null;
            if (TextUtils.isEmpty(tipText)) {
                tipText = AppContextHolder.getContext().getResources().getString(R.string.frg_content_none_reply_remind);
            }
            // Makes a later tip tap go to the reply listener.
            mIsReply = true;
            mBottomTxtTip.setText(tipText);
            mBottomTip.setEnabled(true);
        } else {
            // Non-empty: the tip is disabled and hidden, and the reply title layout and list are
            // shown.
            mBottomTip.setEnabled(false);
            setBottomVisible(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    public void setTxtComment(String str) {
        // Wrapped in parentheses, so "12" becomes "(12)", and stored for an adapter created later.
        str = "(" + str + ")";
        mCommentCount = str;
        if (mAdapter != null) {
            mAdapter.setCommentText(str);
        }
    }

    public void setTxtForward(String str) {
        // Stored as given, without the parentheses that setTxtComment adds.
        mForwardCount = str;
        if (mAdapter != null) {
            mAdapter.setForwardText(str);
        }
    }

    public void setTxtAllSort(String str) {
        if (TextUtils.isEmpty(str)) {
        } else {
        }
    }

    public void replyDataSucceed(ArrayList<PostReplyPoint> list, int divide, PostReplyList postRemind, boolean isfefresh) {
        // A null list is ignored entirely, so the previous state (including a running spinner)
        // stays as it is.
        if (list == null) {
            return;
        }
        mList = list;
        mPostReplyList = postRemind;
        mDividePosition = divide;
        // Later calls pass only the new divide position to the adapter; the new list is stored in
        // mList but is not handed to the existing adapter.
        if (mAdapter == null) {
            mAdapter = createAdapter();
            mAdapter.init(mContext, list, divide, postRemind, mCommentCount, mForwardCount);
            mAdapter.setOnViewClickListener(mOnItemViewClickListener);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setDividePosition(divide);
            mAdapter.notifyDataSetChanged();
        }

        if (isfefresh) {
            mPtrLayout.refreshComplete();
        }
        // Load-more stays on while getRe has entries. When it is empty but replies exist, the
        // footer shows getMe as its end text. Otherwise, including a null postRemind, load-more is
        // turned off.
        if (postRemind != null && postRemind.getRe() != null && postRemind.getRe().size() != 0) {
            mPtrLayout.setLoadMoreEnabled(true);
        } else {
            if (postRemind != null && list.size() > 0) {
                mPtrLayout.showNoMoreFooter(postRemind.getMe());
            } else {
                mPtrLayout.setLoadMoreEnabled(false);
            }
        }

        // Runs last so the empty check sees the mList just stored.
        changeBottomTip();
    }

    public void replyDataNetError(boolean isRefresh) {
        // A failed refresh ends the refresh indicator; a failed load-more re-enables load-more so
        // the user can try again.
        if (isRefresh) {
            mPtrLayout.refreshComplete();
        } else {
            mPtrLayout.setLoadMoreEnabled(true);
        }
        // A refresh failure, a missing adapter or an empty adapter replaces the list with the
        // full-screen error tip; otherwise the list stays and the failure shows in the footer.
        if (isRefresh || mAdapter == null || mAdapter.isEmpty()) {
            // Makes a later tip tap go to the retry listener.
            mIsReply = false;
            mBottomTxtTip.setText("评论获取失败，点击重试");
            setBottomTipVisible(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            setBottomVisible(View.VISIBLE);
            mBottomTip.setEnabled(true);
            mListView.setVisibility(View.GONE);
        } else {
            mBottomTip.setEnabled(false);
            setBottomVisible(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mPtrLayout.loadMoreFailed("评论获取失败，点击重试");
        }
    }

    public void notifyReplyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // Re-checks the empty state after the adapter update, so removing the last item brings
        // back the empty tip.
        changeBottomTip();
    }

    public void setOnViewClickListener(ItemCommentViewHolder.OnItemViewClickListener listener) {
        // Read only when the adapter is created; setting it after the first data has arrived does
        // not reach the existing adapter.
        mOnItemViewClickListener = listener;
    }

    public void onSetSortText(View v, String sortText) {
        setTxtAllSort(sortText);
        if (mAdapter != null) {
            mAdapter.onSetSortText(v, sortText);
        }
    }

    public void onSetSortArrow(View v, boolean isDesc) {
        if (mAdapter != null) {
            mAdapter.onSetSortArrow(v, isDesc);
        }
    }

    public void setNoPadding() {
        if (mReplyLayout != null) {
            mReplyLayout.setPadding(0, 0, 0, 0);
        }
    }


    /**
     * Tip text and image are always shown or hidden together.
     */
    private void setBottomTipVisible(int visibility) {
        mBottomImgTip.setVisibility(visibility);
        mBottomTxtTip.setVisibility(visibility);
    }

    /**
     * The bottom tip and the reply title layout are mutually exclusive: showing the tip hides the
     * title layout, and any other visibility shows it.
     */
    private void setBottomVisible(int visibility) {
        mBottomTip.setVisibility(visibility);

        if (visibility == View.VISIBLE) {
            mReplyLayout.setVisibility(View.GONE);
        } else {
            mReplyLayout.setVisibility(View.VISIBLE);
        }
    }

}
