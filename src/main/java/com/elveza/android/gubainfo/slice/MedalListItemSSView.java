/*
 * Shows a row of up to three small medal icons for a user. The setData overloads narrow step by
 * step: User or MultiReplyUser gives a medal list, the list gives an id array, and the array is
 * rendered. Each id is looked up in MedalDataManager's MedalData, and an icon appears only if the
 * medal exists, is within its effective time and has a small image url. The whole slice is hidden
 * for empty input or when no medal data is loaded. A click opens MedalDetailDialogActivity with
 * the ids actually shown.
 */
package com.elveza.android.gubainfo.slice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.MedalDetailDialogActivity;
import com.elveza.android.gubainfo.manager.MedalDataManager;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.lib.content.slice.ViewSlice;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.ImageUtil;
import com.elveza.service.guba.bean.MedalData;
import com.elveza.service.guba.bean.MedalInfo;
import com.elveza.service.guba.bean.MultiReplyUser;
import com.elveza.service.guba.bean.UserMedal;

import java.util.ArrayList;
import java.util.List;

public class MedalListItemSSView extends ViewSlice {

    /**
     * Equals the number of icon slots in imgIds; slot i uses imgIds[i], so a larger value without
     * more slots would index past the array.
     */
    private static final int MAX_SIZE = 3;

    private static final int[] imgIds = new int[] {
            R.id.img_medal1,
            R.id.img_medal2,
            R.id.img_medal3,
    };

    public MedalListItemSSView(Context context) {
        super(context);
    }

    public MedalListItemSSView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_ssv_medal_list_item;
    }


    public void setData(User u) {
        if (u == null) {
            setVisibility(View.GONE);
            return;
        }
        setData(u.getUserMedalDetails());
    }

    public void setData(MultiReplyUser u) {
        if (u == null) {
            setVisibility(View.GONE);
            return;
        }
        setData(u.getUserMedalDetails());
    }

    public void setData(List<UserMedal> medals) {
        if (medals == null || medals.size() == 0) {
            setVisibility(View.GONE);
            return;
        }

        // The array has the list's size; the loop stops at the first null entry, and later
        // positions keep the default 0.
        long[] ids = new long[medals.size()];
        for (int i = 0; i < ids.length; i++) {
            UserMedal medal = medals.get(i);
            if (medal == null) {
                break;
            }
            ids[i] = medal.getMiId();
        }

        setData(ids);
    }

    /**
     * 直接传入勋章id的方法
     */
    public void setData(long[] miIds) {
        if (miIds == null || miIds.length == 0) {
            setVisibility(View.GONE);
            return;
        }

        MedalData medalData = MedalDataManager.getInstance().getMedalData();
        if (medalData == null) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);
        // Hides all slots first so a reused view does not keep icons from earlier data.
        for (int imgId : imgIds) {
            getView(imgId).setVisibility(GONE);
        }

        //最多显示3个，需要从前面取出合格勋章
        int len = miIds.length <= MAX_SIZE ? miIds.length : MAX_SIZE;
        List<Long> miIdsList = new ArrayList<>(len);
        for (int i = 0; i < len; i++) {
            MedalInfo medalInfo;
            ImageView img = (ImageView) getView(imgIds[i]);
            if ((medalInfo = medalData.getMedalInfoById(miIds[i])) != null) {
                if (MedalDataManager.isInEffectiveTime(medalInfo)) {
                    String imgUrl = medalInfo.getMIImgurlS();
                    if (!TextUtils.isEmpty(imgUrl)) {
                        miIdsList.add(miIds[i]);
                        ImageUtil.loadImage(imgUrl,img);
                        img.setVisibility(VISIBLE);
                    }
                }
            }
        }

        // Copies the shown ids into a primitive array so they can be put in the intent extra.
        final long[] miIdsResult = new long[miIdsList.size()];
        for (int i = 0, j = 0; i < miIdsList.size(); i++) {
            Long t = miIdsList.get(i);
            if (t != null) {
                miIdsResult[j++] = t;
            }
        }

        // Replaces any earlier listener, so the click always carries the ids from the latest
        // setData.
        getView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("fx.btn.guba.xz", v)
                        .send();
                Intent intent = new Intent(v.getContext(), MedalDetailDialogActivity.class);
                intent.putExtra("type",0);
                intent.putExtra("mi_ids",miIdsResult);
                // Needed because the view's context may not be an Activity, and starting an
                // activity from such a context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                v.getContext().startActivity(intent);
            }
        });
    }
}
