package com.elveza.android.gubainfo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.TopPostTitleData;
import com.elveza.android.gubainfo.network.resp.RespTopPostTitleData;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.StringUtils3;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门帖子：发现页“最热资讯”的更多，列出热帖标题、所在吧和点击数，点击进入帖子正文
 */
public class HotPostActivity extends HttpListenerActivity {

    /**
     * The hot article list answers under this type (see GubaApiImpl.requestByIntFive).
     */
    private static final int TYPE_HOT_ARTICLE = 23;
    private static final int PAGE_SIZE = 20;

    private EMPtrLayout mPtrLayout;
    private ErrorLayout mErrorLayout;
    private PostAdapter mAdapter;
    private int mReqId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        GTitleBar titleBar = (GTitleBar) findViewById(R.id.gtitle_bar);
        titleBar.setSecondToRightButtonVisibility(View.GONE);
        titleBar.hideQueryStock();
        titleBar.setTitleName("热门帖子");
        titleBar.setActivity(this);

        mErrorLayout = (ErrorLayout) findViewById(R.id.view_error);
        mErrorLayout.setVisibility(View.GONE);
        GListView listView = (GListView) findViewById(R.id.listview);
        mAdapter = new PostAdapter();
        listView.setAdapter(mAdapter);
        mPtrLayout = (EMPtrLayout) findViewById(R.id.ptr_frame_layout);
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        mPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mReqId = GubaApiImpl.getInstance().requestByIntFive(PAGE_SIZE).requestId;
            }
        });
        mPtrLayout.initList();
    }

    @Override
    public void onHandleGubaEvent(final GubaNetworkTask task) {
        if (task.type != TYPE_HOT_ARTICLE || task.requestId != mReqId) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseDTO dto = task.success && task.data instanceof String ? RespTopPostTitleData.getRespData((String) task.data) : null;
                if (dto != null && "1".equals(dto.code) && dto.topPostTitleDataList != null && !dto.topPostTitleDataList.isEmpty()) {
                    mPtrLayout.refreshComplete();
                    mErrorLayout.setVisibility(View.GONE);
                    mAdapter.setList(dto.topPostTitleDataList);
                    return;
                }
                mPtrLayout.refreshComplete(false);
                // Rows already shown stay; the error is shown only for an empty list.
                if (mAdapter.getCount() == 0) {
                    mErrorLayout.setVisibility(View.VISIBLE);
                    String hint = dto == null || TextUtils.isEmpty(dto.resultHint) ? getString(R.string.guba_info_internet_exception) : dto.resultHint;
                    mErrorLayout.showNoData(hint, "");
                }
            }
        });
    }

    private class PostAdapter extends BaseAdapter {
        private List<TopPostTitleData> list = new ArrayList<>();

        void setList(List<TopPostTitleData> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public TopPostTitleData getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(HotPostActivity.this).inflate(R.layout.item_gubainfo_hots, parent, false);
            final TopPostTitleData data = getItem(position);
            view.findViewById(R.id.list_item_hots_pic).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.list_item_hots_title)).setText(data.postTitle);
            StringBuilder content = new StringBuilder();
            if (!TextUtils.isEmpty(data.stockBarName)) {
                content.append(data.stockBarName).append("吧  ");
            }
            content.append(StringUtils3.formatCountString(data.postClickCount)).append("阅读");
            ((TextView) view.findViewById(R.id.list_item_hots_content)).setText(content);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StartActivityUtils.startGubaContent(v.getContext(), data.postId, "0");
                }
            });
            return view;
        }
    }
}
