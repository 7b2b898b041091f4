/*
 * Binds one feed card showing margin-trading figures. When the item's extend object is a GbNews
 * carrying a NewAbstract, its balances are scaled to units of ten thousand and a balance-to-LTSZ
 * percentage is computed. Each of the three balances is compared with its Q-prefixed counterpart
 * to pick an up arrow, a down arrow or none. onBindData drives the flow: the first setData turns
 * raw numbers into strings and arrow codes, and the second writes them into six TextViews and
 * repaints the card and title backgrounds from the current skin. Tapping the card is handed to
 * PostItemBindHelper and logged as a tracking event.
 */
package com.elveza.android.gubainfo.list.adapter.slice;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.cfh.ui.ColorStrokeSpan;
import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.list.utils.BindDataUtils;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.lib.content.slice.ItemViewSlice;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;
import com.elveza.service.guba.bean.GbNews;

import java.math.BigDecimal;

import skin.lib.SkinManager;

public class NewsBodyItemViewSlice extends ItemViewSlice<PostArticleVo> {
	
	private static final String TAG = "NewsBodyItemViewSlice";
	
	/**
	 * Arrow codes that getCross returns and setCross consumes; any code other than VAULE_UP or
	 * VAULE_DOWN clears the arrow.
	 */
	private static final int VAULE_UP = 1;
	private static final int VAULE_DOWN = 2;
	private static final int VAULE_SAME = 3; // middle
	
	/**
	 * Used by setCross to load the arrow drawables; each constructor stores it.
	 */
	private Context context;

	public NewsBodyItemViewSlice(Context context) {
		super(context);
		this.context = context;
	}

	public NewsBodyItemViewSlice(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	public NewsBodyItemViewSlice(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}
	
	@Override
	protected void onBindData(ItemViewHolder holder, final PostArticleVo data, final int position) {
		final ItemViewHolder viewHolder = holder;
		// If the extend object is not a GbNews with a NewAbstract, nothing is written on this bind
		// and the text views keep whatever they showed before.
		Object extendObject = data.getExtendObject();
		if (extendObject instanceof GbNews) {
			Object object = ((GbNews)extendObject).getNewAbstract();
			if (object instanceof GbNews.NewAbstract) {
				setData((GbNews.NewAbstract)object);
			}
		}
		// A new listener is set on every bind, so a click uses this bind's data and position
		// rather than values captured earlier.
		getView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PostItemBindHelper.setItemClickListener(data,viewHolder,position);
				Tracking.newEvent("gblb.lrxw.sjkp",v).send();
			}
		});
	}

	@Override
	protected int onGetLayoutId() {
		return R.layout.item_gb_news_body;
	}
	
	private void setData(GbNews.NewAbstract newAbstract) {
		// Stays "--" when LTSZ is zero or the division throws, so the shown text becomes "--%".
		String rzrqlc_gb = "--";
		try {
			// rzrqlc_gb = 融资融券总余额 / 流通市值 * 100
			// 精确2位
			if (newAbstract.getLTSZ() != 0) {
				// Worked example: RZRQYE1 = 500 and LTSZ = 20000 give 500 * 100 / 20000 = 2.50,
				// rounded half-up to two places and displayed as "2.50%".
				rzrqlc_gb = new BigDecimal(newAbstract.getRZRQYE1()).multiply(new BigDecimal(100))
						.divide(new BigDecimal(newAbstract.getLTSZ()), 2, BigDecimal.ROUND_HALF_UP)
						.toString();
			}
		} catch (Exception e) {
			Logger3.error(TAG, "setData error", e);
		}
		// The arguments are, in order: financing, short and total balances; the net purchase;
		// RQCHL1, passed through without formatting; and the percentage. They are followed by one
		// arrow code per balance, each comparing RZYE, RQYE or RZRQYE1 with its Q-prefixed
		// counterpart.
		setData(formatMoney(newAbstract.getRZYE()),
				formatMoney(newAbstract.getRQYE()),
				formatMoney(newAbstract.getRZRQYE1()),
				formatMoney(newAbstract.getJM()), 
				newAbstract.getRQCHL1(),
				rzrqlc_gb + "%",
				getCross(newAbstract.getRZYE(), newAbstract.getQRZYE()),
				getCross(newAbstract.getRQYE(), newAbstract.getQRQYE()),
				getCross(newAbstract.getRZRQYE1(), newAbstract.getQRZRQYE1()));
	}
	
	private void setData(String rongzi, String rongquan, String heji,
			String jingmaienr, String rqlv, String rzrqlc, int rz_zt,
			int rq_zt, int hj_zt) {
		TextView rongziTextView = (TextView) getView(R.id.financing_balance);
		TextView rongquanTextView = (TextView) getView(R.id.short_interest);
		TextView hejiTextView = (TextView) getView(R.id.margin_balance);
		// Every value, including the unformatted RQCHL1 string, gets the same skin-colored stroke.
		// Only the three balance views also receive an arrow below.
		setTextWidth(rongzi, R.color.em_skin_color_15, rongziTextView);
		setTextWidth(rongquan, R.color.em_skin_color_15, rongquanTextView);
		setTextWidth(heji, R.color.em_skin_color_15, hejiTextView);
		setTextWidth(jingmaienr, R.color.em_skin_color_15, (TextView) getView(R.id.net_purchases));
		setTextWidth(rqlv, R.color.em_skin_color_15, (TextView) getView(R.id.reimbursement_stock));
		setTextWidth(rzrqlc, R.color.em_skin_color_15, (TextView) getView(R.id.market_value));
		setCross(rz_zt, rongziTextView);
		setCross(rq_zt, rongquanTextView);
		setCross(hj_zt, hejiTextView);

		// Backgrounds are rebuilt from SkinColors on every bind, so the card uses the current
		// skin's colors: radius 4 with a stroke of width 1.
		getView().setBackgroundDrawable(DrawableUtils.createRoundRectWithStroke(4,
				SkinColors.getSkinColor(R.color.em_skin_color_5_1), 1,
				SkinColors.getSkinColor(R.color.em_skin_color_10_1)));

		// Each title strip rounds a single corner argument, the first for the left title and the
		// third for the right, with radius 4 to match the card outline.
		getView(R.id.left_title).setBackgroundDrawable(DrawableUtils.createCornerRoundRect(4, 0, 0, 0,
				SkinColors.getSkinColor(R.color.em_skin_color_6_1)));

		getView(R.id.right_title).setBackgroundDrawable(DrawableUtils.createCornerRoundRect(0, 0, 4, 0,
				SkinColors.getSkinColor(R.color.em_skin_color_6_1)));
	}
	
	private void setTextWidth(String value, int skinColorId, TextView textView) {
		// The span covers the whole string, from 0 to value.length(), with stroke width 0.3f in
		// the skin color looked up through SkinManager.
		SpannableStringBuilder builder = new SpannableStringBuilder(value);
		builder.setSpan(new ColorStrokeSpan(SkinManager.getInstance().getColor(skinColorId),
						0.3f), 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		BindDataUtils.setTextWithShowHide(textView, builder);
	}
	
	private void setCross(int vaule, TextView textView) {
		if (vaule == VAULE_UP) {
			Drawable drawable = ContextCompat.getDrawable(context, R.drawable.gb_cross_up);
			// setCompoundDrawables needs bounds already set on the drawable, so it is sized here
			// to 8 by 14 dp before being placed to the right of the text.
			drawable.setBounds(0, 0, ScreenUtils.dpToPx(8),
					ScreenUtils.dpToPx(14));// 设置边界
			textView.setCompoundDrawables(null, null, drawable, null);
		} else if (vaule == VAULE_DOWN) {
			Drawable drawable = ContextCompat.getDrawable(context, R.drawable.gb_cross_down);
			drawable.setBounds(0, 0, ScreenUtils.dpToPx(8),
					ScreenUtils.dpToPx(14));// 设置边界
			textView.setCompoundDrawables(null, null, drawable, null);
		} else {
			// Clears any arrow an earlier call left on this view; this covers VAULE_SAME and any
			// other code.
			textView.setCompoundDrawables(null, null, null, null);
		}
	}
	
	private static String formatMoney(double value) {
		String result = "--";
		try {
			// Converts to units of ten thousand, rounded half-up to two places: 1234567 becomes
			// "123.46". new BigDecimal(double) throws for NaN or infinity, which leaves "--".
			result = new BigDecimal(value)
					.divide(new BigDecimal(10000), 2, BigDecimal.ROUND_HALF_UP)
					.toString();
		} catch (Exception e) {
		}
		return result;
	}
	
	private int getCross(double newData, double oldData) {
		// Uses exact double comparison. Equal values, including both zero, yield VAULE_SAME. If
		// either value is NaN, both comparisons are false and VAULE_SAME is returned as well.
		if (newData > oldData) {
			return VAULE_UP;
		} else if (newData < oldData) {
			return VAULE_DOWN;
		} else {
			return VAULE_SAME;
		}
	}
}
