package com.elveza.emlive.live.view.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.elribex.android.util.haitunutil.ImageUrlBuilder;
import com.elveza.android.im.bean.proto.LvbIM_UserInfo;
import com.elveza.emlive.TagSequence;
import com.elveza.emlive.common.widget.PersonSheetDialog;
import com.elveza.emlive.sdk.channel.model.VodTopUser;
import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.elveza.emlive.user.presenter.UserPresenter;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of viewers at the top of a live room (or the top givers of a record): their avatars;
 * tapping one opens the viewer's card.
 */
public class ViewerAdapter extends RecyclerView.Adapter<ViewerAdapter.Holder> {

    private final Context context;
    private final List<Viewer> viewers = new ArrayList<>();
    private FragmentManager fragmentManager;
    private int channelId;
    private String anchorId;
    private UserPresenter presenter;
    private PersonSheetDialog.OnManagerClickListener managerClickListener;
    private PersonSheetDialog.OnAtPersonClickListener atPersonClickListener;

    /** What the row shows of a viewer. */
    static class Viewer {
        final String userId;
        final String nickname;
        final int level;

        Viewer(String userId, String nickname, int level) {
            this.userId = userId;
            this.nickname = nickname;
            this.level = level;
        }
    }

    public ViewerAdapter(Context context, List<LvbIM_UserInfo> users) {
        this.context = context;
        setUsers(users);
    }

    public void setUsers(List<LvbIM_UserInfo> users) {
        viewers.clear();
        if (users != null) {
            for (LvbIM_UserInfo user : users) {
                viewers.add(new Viewer(user.IntegratedSysUserID, user.Nickname, user.Level == null ? 0 : user.Level));
            }
        }
        notifyDataSetChanged();
    }

    public void setTopUsers(List<VodTopUser> users) {
        viewers.clear();
        if (users != null) {
            for (VodTopUser user : users) {
                viewers.add(new Viewer(user.getUserId(), user.getNickname(), user.getLevel()));
            }
        }
        notifyDataSetChanged();
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public void setPresenter(UserPresenter presenter) {
        this.presenter = presenter;
    }

    public void setReportUserPresenter(UserPresenter presenter) {
        this.presenter = presenter;
    }

    public void setOnManagerClickListener(PersonSheetDialog.OnManagerClickListener listener) {
        this.managerClickListener = listener;
    }

    public void setAtPersonClickListener(PersonSheetDialog.OnAtPersonClickListener listener) {
        this.atPersonClickListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, context.getResources().getDisplayMetrics());
        SimpleDraweeView avatar = new SimpleDraweeView(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.rightMargin = size / 8;
        avatar.setLayoutParams(params);
        return new Holder(avatar);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Viewer viewer = viewers.get(position);
        final String avatarUrl = ImageUrlBuilder.build(viewer.userId, "180");
        holder.avatar.setImageURI(avatarUrl);
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentManager == null) {
                    return;
                }
                PersonSheetDialog dialog = PersonSheetDialog.newInstance(viewer.userId, anchorId,
                        new UserHeadInfo(avatarUrl, 0, viewer.level, viewer.nickname), channelId);
                dialog.setReportUserPresenter(presenter);
                dialog.setOnManagerClickListener(managerClickListener);
                dialog.setOnAtPersonClickListener(atPersonClickListener);
                dialog.show(fragmentManager, String.valueOf(TagSequence.value++));
            }
        });
    }

    @Override
    public int getItemCount() {
        return viewers.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final SimpleDraweeView avatar;

        Holder(SimpleDraweeView avatar) {
            super(avatar);
            this.avatar = avatar;
        }
    }
}
