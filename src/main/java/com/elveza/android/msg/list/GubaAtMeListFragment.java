/*
 * Shows the guba_atme_zt message list with its own layout, 10 dp gaps and an AtMePostListAdapter.
 * createAdapter fills the adapter's context map with several values: the host activity, a reply
 * handler that opens the reply dialog for a result, the message-center flag, a tracking callback,
 * this fragment and an avatar-click handler. The activity comes from onAttach, so the adapter must
 * be created after the fragment is attached.
 */
package com.elveza.android.msg.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.content.R;
import com.elveza.android.data.DataKey;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.handler.ActionEventCallBack;
import com.elveza.android.gubainfo.list.adapter.slice.GubaPostHeaderViewSlice;
import com.elveza.android.gubainfo.list.adapter.slice.MultiFooterItemViewSlice;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.msg.center.item.MsgCenterItemHelper;
import com.elveza.android.msg.list.base.MsgListBaseFragment;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.ScreenUtils;
import com.elveza.home.bean.MsgCenterItemConfig;

public class GubaAtMeListFragment extends MsgListBaseFragment<Object> {

    /**
     * Key under which createAdapter stores true in the adapter's context map.
     */
    public static final DataKey<Boolean> MESSAGE_CENTER_FLAG = DataKey.of("$IsMessageCenterFragment");

    private Activity activity;
    /**
     * Request code passed to startActivityForResult when the reply dialog opens.
     */
    private int replyRequestCode = 1001;

    /**
     * Resolved once per instance by the field initializer. If the config list is still null at
     * that point, findItemConfig returns a blank config, and the tracking key comes from that
     * blank config for the fragment's whole life.
     */
    private MsgCenterItemConfig config = MsgCenterItemHelper.findItemConfig("guba_atme_zt");

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Captured here for createAdapter, which puts it in the context map and passes it to the
        // reply intent.
        activity = getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the same list layout as the like and reply lists.
        return inflater.inflate(R.layout.gb_my_message_list_seg, container, false);
    }

    @Override
    public void setupRecyclerView(RecyclerView recyclerView) {
        ListDividerDecoration decoration = new ListDividerDecoration();
        // Start position, trailing offset and the 10 dp transparent size match the like and reply
        // lists.
        decoration.setStartPosition(1);
        decoration.setTrailingOffset(-1);
        decoration.setDividerSize(ScreenUtils.dpToPx(10.0F));
        decoration.setDividerColorRes(R.color.transparent);
        recyclerView.addItemDecoration(decoration);
    }

    @NonNull
    @Override
    public DataListAdapter<Object, ?> createAdapter() {
        AtMePostListAdapter adapter = new AtMePostListAdapter();
        adapter.getContextMap().put(GubaListener.$Activity, activity);
        adapter.getContextMap().put(GubaListener.$ReplyPostListener, new GubaListener.ReplyPostListener() {
            @Override
            public void onReplyClicked(PostArticle article, DraftsData draftsData) {
                // With a null article, the dialog opens with an empty post id and no repost
                // option.
                String postID = "";
                boolean isShowRepost = false;
                if (article != null) {
                    postID = article.getPost_id();
                    // Repost is offered unless repost_state is 1, and never when post_type is
                    // "35". For example, repost_state 0 with post_type "35" ends as false.
                    if (1 != article.getRepost_state()) {
                        isShowRepost = true;
                    }
                    if (TextUtils.equals(String.valueOf(35), article.getPost_type())) {
                        isShowRepost = false;
                    }
                }
                // Called even when article is null.
                String commentPlaceholder = PostArticleUtils.getNameFormat(article);

                Intent replyIntent = StartActivityUtils.getStartPostReplyDialogIntent(activity, postID, "", commentPlaceholder, draftsData, isShowRepost, true, 0, 1);
                // The dialog's result comes back tagged with replyRequestCode.
                startActivityForResult(replyIntent, replyRequestCode);
            }
        });
        adapter.getContextMap().put(MESSAGE_CENTER_FLAG, true);

        adapter.getContextMap().put(MultiFooterItemViewSlice.$ReplyJumpToDetailActionEvent, new ActionEventCallBack() {
            @Override
            public void click(View view, Object o) {
                // When the reply-to-detail action fires, sends this tracking event with the
                // tracking key taken from config.
                Tracking.newEvent("wdxx-flym.ym.dtxx", view)
                        .addParam("LocModuleKey", config.getBurriedPoint())
                        .send();
            }
        });

        // Stores this fragment under PostItemBindHelper's key.
        adapter.getContextMap().put(PostItemBindHelper.$thisFragment, this);
        // 头像的跳转
        adapter.getContextMap().put(GubaPostHeaderViewSlice.$onItemHeadClickListener, new GubaPostHeaderViewSlice.OnItemHeadClickListener() {
            @Override
            public void onClickImageHead(View view, PostArticleVo item, int position) {
                GubaPostHeaderViewSlice.defaultImageProfileClick(view,item,position,false);
            }
        });

        return adapter;
    }

    @NonNull
    @Override
    public ListRequest<?, Object> createDataSource(ModelCallback callback) {
        AtMePostListModel model = new AtMePostListModel(true, callback);
        getReqModelManager().register(model);
        return model;
    }

    @Override
    protected String getMsgType() {
        return "guba_atme_zt";
    }

    @Override
    public boolean marksReadOnResume() {
        // False, as in the other two Guba lists and unlike the bignews, activity and stock_info
        // lists.
        return false;
    }
}
