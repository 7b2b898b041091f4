package com.elveza.emlive.live.widget.userentrance;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.emlive.TagSequence;
import com.elveza.emlive.common.widget.PersonSheetDialog;
import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.elveza.emlive.user.presenter.UserPresenter;

import java.util.LinkedList;

/**
 * The "X came in" line of a live room: viewers who enter are queued and shown one after another,
 * each for a moment, sliding in from the side; tapping the line opens the viewer's card.
 */
public class UserEnterManager {

    private static final long SHOW_MS = 1500;
    private static final int MAX_QUEUE = 50;

    private final RelativeLayout layout;
    private final FragmentManager fragmentManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<UserEnter> queue = new LinkedList<>();
    private TextView lineView;
    private boolean running;
    private boolean showing;
    private int channelId;
    private String anchorId;
    private UserPresenter presenter;
    private PersonSheetDialog.OnAtPersonClickListener atPersonClickListener;
    private PersonSheetDialog.OnManagerClickListener managerClickListener;
    private boolean atPersonForbid;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            showing = false;
            if (lineView != null) {
                lineView.setVisibility(View.GONE);
            }
            showNext();
        }
    };

    public UserEnterManager(RelativeLayout layout, FragmentManager fragmentManager) {
        this.layout = layout;
        this.fragmentManager = fragmentManager;
    }

    public void setReportUserPresenter(UserPresenter presenter) {
        this.presenter = presenter;
    }

    public void setOnAtPersonClickListener(PersonSheetDialog.OnAtPersonClickListener listener) {
        this.atPersonClickListener = listener;
    }

    public void setOnManagerClickListener(PersonSheetDialog.OnManagerClickListener listener) {
        this.managerClickListener = listener;
    }

    public void isAtPersonForbid(boolean forbid) {
        this.atPersonForbid = forbid;
    }

    /** Starts showing the viewers of the room. */
    public void start(int channelId, String anchorId) {
        this.channelId = channelId;
        this.anchorId = anchorId;
        running = true;
        showNext();
    }

    /** The room changed: the queue of the old room goes. */
    public void reset(int channelId, String anchorId) {
        queue.clear();
        start(channelId, anchorId);
    }

    public void add(UserEnter enter) {
        if (enter == null || enter.getUser() == null) {
            return;
        }
        if (queue.size() >= MAX_QUEUE) {
            queue.removeFirst();
        }
        queue.add(enter);
        showNext();
    }

    public void stop() {
        running = false;
        showing = false;
        queue.clear();
        handler.removeCallbacks(next);
        if (lineView != null) {
            lineView.setVisibility(View.GONE);
        }
    }

    private void showNext() {
        if (!running || showing || queue.isEmpty() || layout == null) {
            return;
        }
        final UserEnter enter = queue.removeFirst();
        showing = true;
        TextView line = getLineView();
        String name = enter.getUser().Nickname == null ? "" : enter.getUser().Nickname;
        line.setText(TextUtils.isEmpty(enter.getMessage()) ? name + " 来了" : name + " " + enter.getMessage());
        line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCard(enter);
            }
        });
        line.setVisibility(View.VISIBLE);
        line.setTranslationX(-layout.getWidth());
        line.animate().translationX(0).setDuration(300).start();
        handler.postDelayed(next, SHOW_MS);
    }

    private void openCard(UserEnter enter) {
        if (fragmentManager == null) {
            return;
        }
        Integer level = enter.getUser().Level;
        PersonSheetDialog dialog = PersonSheetDialog.newInstance(enter.getUser().IntegratedSysUserID, anchorId,
                new UserHeadInfo(null, 0, level == null ? 0 : level, enter.getUser().Nickname), channelId);
        dialog.setReportUserPresenter(presenter);
        dialog.setOnAtPersonClickListener(atPersonClickListener);
        dialog.setOnManagerClickListener(managerClickListener);
        dialog.isAtPersonForbid(atPersonForbid);
        dialog.show(fragmentManager, String.valueOf(TagSequence.value++));
    }

    private TextView getLineView() {
        if (lineView == null) {
            lineView = new TextView(layout.getContext());
            lineView.setTextColor(Color.WHITE);
            lineView.setBackgroundColor(Color.parseColor("#66000000"));
            int padding = (int) (6 * layout.getResources().getDisplayMetrics().density);
            lineView.setPadding(padding, padding / 2, padding, padding / 2);
            layout.addView(lineView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return lineView;
    }
}
