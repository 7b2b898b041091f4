package com.elveza.android.module.launcher.internal.me;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.berlin.R;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.ImageUtil;
import com.elveza.home.bean.MeConfigData;

import java.util.List;

/**
 * The icons of one 我的 config row, laid out in a line. A tap opens the icon's app URL (else its
 * web URL), through the login page first when the icon needs login, as the rows themselves do.
 */
public class MeIconAdapter extends RecyclerView.Adapter<MeIconAdapter.IconHolder> {

    @LayoutRes
    private final int layoutId;
    private final List<MeConfigData.IconChild> icons;
    private RouteCallback loginCallback;

    public MeIconAdapter(@LayoutRes int layoutId, List<MeConfigData.IconChild> icons) {
        this.layoutId = layoutId;
        this.icons = icons;
    }

    /**
     * Run by the login page once it ends; it opens the URL handed to it.
     */
    public void setLoginCallback(RouteCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public IconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IconHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(IconHolder holder, int position) {
        final MeConfigData.IconChild icon = icons.get(position);
        holder.title.setText(icon.getTitle());
        if (TextUtils.isEmpty(icon.getIconurl())) {
            holder.icon.setVisibility(View.GONE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            ImageUtil.loadImage(icon.getIconurl(), holder.icon);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("more." + icon.getAdname(), v).send();
                String url = TextUtils.isEmpty(icon.getJumpappurl()) ? icon.getJumpweburl() : icon.getJumpappurl();
                if (icon.needLogin() && !AccountManager.isLogin()) {
                    Router.newBuilder("account", "login")
                            .withParam("extraUri", url)
                            .withParam("callback", loginCallback)
                            .navigate(v.getContext());
                } else {
                    ActivityLauncher.openUrl(v.getContext(), url);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return icons == null ? 0 : icons.size();
    }

    static class IconHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        IconHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.me_icon_image);
            title = (TextView) itemView.findViewById(R.id.me_icon_title);
        }
    }
}
