/*
 * Shows up to five closable notices in a scrolling marquee and hides the module when none remain.
 * onModuleCreated takes the module's content list, drops notices already recorded as closed in
 * HomeDataObserver, trims the list and binds it to the marquee. A tap on the notice row acts on
 * whichever notice the marquee is currently showing. onResume repeats the filtering so notices
 * closed since creation disappear, and the marquee is started and stopped only while hasNotices is
 * set.
 */
package com.elveza.android.berlin.ui.home.impl;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.AbsHomeModule;
import com.elveza.android.berlin.ui.home.HomeDataObserver;
import com.elveza.android.berlin.ui.home.adapter.NoticeBoardAdapter;
import com.elveza.android.berlin.ui.view.MarqueeLayout;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.AppJumpHelper;
import com.elveza.android.util.CollectionUtil;
import com.elveza.home.bean.HomeModuleContent;
import com.elveza.home.bean.HomeModuleData;

import java.util.ArrayList;
import java.util.List;

public class HomeNoticeBoard extends AbsHomeModule<HomeModuleData> {

    /**
     * Prefix plus notice id is the key used both to record a closed notice and to check it later,
     * so both sides must build it the same way.
     */
    public static final String ID_PREFIX = "home_notice_";
    private static final int MAX_NOTICES = 5;
    private List<HomeModuleContent.NoticeBoardData> notices;
    private MarqueeLayout marqueeLayout;
    @Nullable
    private NoticeBoardAdapter noticeAdapter;
    /**
     * Set once content is known; onResume and onPause consult it so an empty board never starts or
     * stops the marquee.
     */
    private boolean hasNotices;

    public HomeNoticeBoard(Context context, HomeModuleData moduleData) {
        super(context, moduleData);
    }

    @Override
    public void onModuleCreated() {
        marqueeLayout = (MarqueeLayout) contentView.findViewById(R.id.marquee_layout);
        notices = moduleData.getContent();
        removeReadNotices();
        if (CollectionUtil.isEmpty(notices)) {
            hasNotices = false;
            setVisibility(GONE);
        } else {
            hasNotices = true;
            if (notices.size() > MAX_NOTICES) {
                // For example, seven notices become the first five. subList returns a view, so
                // later removals from notices write through to the module's content list.
                notices = notices.subList(0, MAX_NOTICES);
            }
            noticeAdapter = new NoticeBoardAdapter(notices);
            marqueeLayout.setAdapter(noticeAdapter);
            contentView.findViewById(R.id.notice_rl).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = marqueeLayout.getCurrentPosition();
                    // Notices can be removed after binding, so the marquee position may point past
                    // the end of the list; such taps are ignored.
                    if (position < notices.size()) {
                        HomeModuleContent.NoticeBoardData data = notices.get(position);
                        EMLogEvent.w(v.getContext(), " jgg.pmd", data.getText());
                        // Only notices whose flag is "0" are recorded as closed; removeReadNotices
                        // drops them on the next check.
                        if ("0".equals(data.getVisibleAfClose())) {
                            HomeDataObserver.markClosed(ID_PREFIX + data.getId());
                        }
                        // The in-app URL is preferred, and the web URL is used only when the
                        // in-app one is empty.
                        String url = !TextUtils.isEmpty(data.getJumpappurl()) ? data.getJumpappurl() : data.getJumpweburl();
                        AppJumpHelper.openUrl(v.getContext(), url);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        // The view is touched only when something was actually removed; otherwise the existing
        // binding stays.
        if (removeReadNotices()) {
            if (CollectionUtil.isEmpty(notices)) {
                hasNotices = false;
                setVisibility(GONE);
            } else if (noticeAdapter != null) {
                // The marquee is reset before notifying so that its position cannot refer to an
                // index beyond the shortened list.
                marqueeLayout.reset();
                noticeAdapter.notifyDataSetChanged();
            }
        }
        if (hasNotices) {
            marqueeLayout.start();
        }
    }

    @Override
    public void onPause() {
        if (hasNotices) {
            marqueeLayout.stop();
        }
    }

    @Override
    protected View createContentView() {
        return View.inflate(getContext(), R.layout.view_home_notice_board, this);
    }


    // Drops the notices that were already closed; returns whether the list changed.
    private boolean removeReadNotices() {
        if (notices == null) {
            return false;
        }
        // Reloading first lets closes recorded since the last check, such as a tap on this board,
        // be seen.
        HomeDataObserver.reload();
        List<HomeModuleContent.NoticeBoardData> readNotices = new ArrayList<>();
        for (HomeModuleContent.NoticeBoardData notice : notices) {
            if (HomeDataObserver.isClosed(ID_PREFIX + notice.getId())) {
                readNotices.add(notice);
            }
        }
        if (readNotices.size() > 0) {
            // removeAll reports whether the list changed, which onResume uses to decide whether to
            // rebind.
            return notices.removeAll(readNotices);
        } else {
            return false;
        }
    }
}
