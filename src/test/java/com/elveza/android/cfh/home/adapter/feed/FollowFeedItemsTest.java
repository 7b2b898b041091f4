package com.elveza.android.cfh.home.adapter.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.elveza.android.cfh.square.adapter.ReplyListAdapter;
import com.elveza.android.content.R;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.sdk.home.bean.DouGuExtend;
import com.elveza.sdk.home.bean.dynamic.TypeDouGu;
import com.elveza.service.follow.bean.GubaRedPacketPostBean;
import com.elveza.service.guba.bean.BatchPostRelyList;
import com.elveza.service.guba.bean.BatchPostReply;
import com.elveza.service.guba.bean.GbFollowList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

/** Rows of the follow feed, bound as its list binds them: one holder per row, rebound when recycled. */
@RunWith(RobolectricTestRunner.class)
public class FollowFeedItemsTest {

    private FrameLayout parent;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
    }

    private ItemViewHolder holder(ItemViewAdapter item) {
        return new ItemViewHolder(item.onCreateView(parent), item, null, new TypedDataMap());
    }

    @Test
    public void aStockPostShowsTheRiseFromItsOwnQuote() {
        TypeDouGu post = new TypeDouGu();
        post.postId = "1";
        post.author = "Analyst";
        post.dgExtend = DouGuExtend.parseDouGu("{\"dougu_Info\":{\"bullish_bearish_tag\":1,"
                + "\"post_start\":{\"price\":10},\"close_position\":{\"price\":0},"
                + "\"relateguba\":{\"stockbar_name\":\"Bar\"}}}");
        post.setLastPrice(1100); // 11.00, as the quote reply sets it
        DouGuItemBinder binder = new DouGuItemBinder();
        ItemViewHolder row = holder(binder);
        binder.bindData(row, post, 0);
        CharSequence rise = ((TextView) row.getView(R.id.txt_rise_fall_value)).getText();
        assertEquals(DouGuItemBinder.formatChange(10.0).toString(), rise.toString());
    }

    @Test
    public void theFollowSliceIsSetUpInANewRowForTheSameData() {
        GbFollowList follows = new GbFollowList();
        follows.followList = new ArrayList<>(Collections.singletonList(new UserInfo()));
        FollowSliceBinder binder = new FollowSliceBinder();
        binder.bindData(holder(binder), follows, 0);
        ItemViewHolder newRow = holder(binder);
        binder.bindData(newRow, follows, 0);
        RecyclerView list = newRow.getView(R.id.recycler_view);
        assertNotNull(list.getAdapter());
        assertNotNull(list.getLayoutManager());
    }

    @Test
    public void tappingARedPacketWithoutAuthListenerDoesNotCrash() {
        GubaRedPacketPostBean post = new GubaRedPacketPostBean();
        post.postId = "1";
        post.redPacketPostInfoBean = new GubaRedPacketPostBean.GubaRedPacketPostInfoBean();
        post.redPacketPostInfoBean.id = "9";
        RedPacketItem item = new RedPacketItem();
        ItemViewHolder row = holder(item);
        item.bindData(row, post, 0);
        row.getView(R.id.rl_redpacket).performClick();
    }

    @Test
    public void twoRepliesOfTwoAreBothShownAsReplies() {
        BatchPostRelyList list = new BatchPostRelyList();
        list.count = 2;
        list.batchPostReplyList = new ArrayList<>();
        list.batchPostReplyList.add(new BatchPostReply());
        list.batchPostReplyList.add(new BatchPostReply());
        ReplyListAdapter adapter = new ReplyListAdapter(list, "", 0, "1");
        assertEquals(2, adapter.getItemCount());
        assertEquals(adapter.getItemViewType(0), adapter.getItemViewType(1));
    }
}
