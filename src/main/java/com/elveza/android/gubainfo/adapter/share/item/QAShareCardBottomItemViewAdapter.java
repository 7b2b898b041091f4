/*
 * Binds the bottom row of a share card, which holds an icon and a QR code for the card's link. The
 * isChangeSize flag picks one of two size sets for the icon, QR bitmap and caption text, and the
 * QR code is then encoded at that size.
 */
package com.elveza.android.gubainfo.adapter.share.item;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.share.bean.QAShareCardBottom;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.ScreenUtils;
import com.em_zxinglib.encode.QRCodeEncoder;

public class QAShareCardBottomItemViewAdapter extends ItemViewAdapter<QAShareCardBottom> {

    @Override
    protected int onGetLayoutId() {
        return R.layout.ui_item_qa_share_bottom;
    }

    @Override
    public void bindData(ItemViewHolder itemViewHolder, final QAShareCardBottom entity, int i) {

        ImageView iconImage = (ImageView) itemViewHolder.findView(R.id.img_icon);
        ImageView image = (ImageView) itemViewHolder.findView(R.id.img_qr_code);
        TextView qrCodeText = (TextView) itemViewHolder.findView(R.id.tv_qr_code);

        // Side length in pixels of the QR bitmap; both branches below overwrite it, 90 dp in the
        // large layout or 50 dp in the small one.
        int l = ScreenUtils.dpToPx(50.0F);
        // Large layout: a bigger icon, a 90 dp QR code and a 10 dp caption.
        if(entity.getIsChangeSize()){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iconImage.getLayoutParams();
            params.width = ScreenUtils.dpToPx(167.0F);
            params.height = ScreenUtils.dpToPx(45.0F);
            // These margins are plain pixel values, not converted from dp like the sizes above.
            params.topMargin = 76;
            params.bottomMargin = 10;
            iconImage.setLayoutParams(params);

            l = ScreenUtils.dpToPx(90.0F);
            qrCodeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(10.0F));
        }else{
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iconImage.getLayoutParams();
            params.width = ScreenUtils.dpToPx(128.0F);
            params.height = ScreenUtils.dpToPx(35.0F);
            params.topMargin = 0;
            params.bottomMargin =0;
            // Centres the icon vertically within its RelativeLayout parent in the small layout.
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            iconImage.setLayoutParams(params);

            l = ScreenUtils.dpToPx(50.0F);
            qrCodeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(6.0F));
        }

        String url = entity.getUrl();
        // A null or empty link is replaced by a fixed URL, so a QR code is always attempted.
        if (TextUtils.isEmpty(url)) {
            url = "http://www.portal.example";
        }

        Bitmap bitmap = null;
        // Any error thrown by the encoder is swallowed and leaves bitmap null.
        try {
            bitmap = QRCodeEncoder.encodeAsBitmap(url, l);
        } catch (Throwable e) {

        }

        // On a null bitmap the image view is left unchanged.
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        }


    }

}
