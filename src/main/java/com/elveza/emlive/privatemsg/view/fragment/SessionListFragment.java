package com.elveza.emlive.privatemsg.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.sdk.SdkManager;
import com.elveza.emlive.sdk.directmessage.MessageService;
import com.elveza.emlive.sdk.directmessage.model.DMSession;

import java.util.ArrayList;
import java.util.List;

/**
 * The private talks of one kind (with friends, or with strangers), the newest first: each shows
 * the other side's name, the unread count and the newest message; a tap opens the talk and marks
 * it read.
 */
abstract class SessionListFragment extends Fragment {

    private final List<DMSession> sessions = new ArrayList<>();
    private RecyclerView listView;

    /** Whether this list holds the talks with friends. */
    protected abstract boolean isFriendList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new RecyclerView(inflater.getContext());
        listView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        listView.setAdapter(new SessionAdapter());
        refresh();
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /** Reads the talks again (after new messages came in or all were marked read). */
    public void refresh() {
        sessions.clear();
        sessions.addAll(SdkManager.getDirectMessageManager().getSessions(isFriendList()));
        if (listView != null && listView.getAdapter() != null) {
            listView.getAdapter().notifyDataSetChanged();
        }
    }

    private class SessionAdapter extends RecyclerView.Adapter<SessionAdapter.Row> {

        @Override
        public Row onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    parent.getResources().getDisplayMetrics());
            text.setPadding(padding, padding, padding, padding);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setMaxLines(2);
            text.setEllipsize(TextUtils.TruncateAt.END);
            return new Row(text);
        }

        @Override
        public void onBindViewHolder(Row row, int position) {
            final DMSession session = sessions.get(position);
            final MessageService service = SdkManager.getDirectMessageManager();
            int unread = service.getUnreadCount(session.getToUser().getUid());
            String name = session.getToUser().getNickname() == null ? "" : session.getToUser().getNickname();
            String last = session.getLatestMsg().getContent() == null ? "" : session.getLatestMsg().getContent();
            row.text.setText(name + (unread > 0 ? "  (" + (unread > 99 ? "99+" : String.valueOf(unread)) + ")" : "")
                    + "\n" + last);
            row.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    service.markRead(session.getToUser().getUid());
                    Navigator.openDirectMessage(v.getContext(), session.getToUser(), 0, isFriendList());
                }
            });
        }

        @Override
        public int getItemCount() {
            return sessions.size();
        }

        class Row extends RecyclerView.ViewHolder {
            final TextView text;

            Row(TextView text) {
                super(text);
                this.text = text;
            }
        }
    }
}
