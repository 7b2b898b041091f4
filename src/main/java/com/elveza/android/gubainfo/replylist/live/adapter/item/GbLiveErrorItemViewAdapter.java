/*
 * Binds a GbError to an error row that shows the error message with a skinned empty-state image.
 * When the error code is 0, tapping the row forwards a click to the comment button image. The
 * fragment places that image in the holder's context map.
 */
package com.elveza.android.gubainfo.replylist.live.adapter.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.gubainfo.replylist.live.fragment.GbLiveReplyListFragment;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import skin.lib.SkinManager;

/**
 * 错误提示
 */

public class GbLiveErrorItemViewAdapter extends ItemViewAdapter<GbError> {

    @Override
    public void bindData(final ItemViewHolder holder, GbError data, final int position) {
        // The image comes from the holder's context map under the fragment's key and may be null;
        // the click handler checks it before use.
        final ImageView imgComment = holder.getContextMap().get(GbLiveReplyListFragment.$imgComment);
        ErrorLayout errorLayout = (ErrorLayout) holder.findViewById(R.id.error_layput);
        String errorMsg = data.getErrorMsg();
        errorLayout.setVisibility(View.VISIBLE);
        // The drawable id is resolved through the current skin, so the image follows the active
        // theme.
        errorLayout.setImgPicSrc(SkinManager.getCurrentSkin().getId(R.drawable.gb_live_empty));
        errorLayout.showNoData(errorMsg, "");

        LinearLayout llError = (LinearLayout) holder.findViewById(R.id.ll_error);
        // Only error code 0 makes the row clickable; the click replays a tap on the comment image.
        if (data.getErrorCode() ==0) {
            llError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imgComment != null) {
                        imgComment.performClick();
                    }
                }
            });
        } else {
            // Holders are reused, so the listener is cleared here; a row bound earlier with code 0
            // would otherwise keep its click action.
            llError.setOnClickListener(null);
        }
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_live_error_item;
    }

}
